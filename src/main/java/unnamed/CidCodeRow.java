package unnamed;

/**
 * A row describing a CID code with its event type, source kind and text.
 */
public class CidCodeRow implements RowSource {

	public String qualifier = "";
	/** CID code */
	public String codeXyz = "";
	/** Event type */
	public int type = -1;
	/** Source kind */
	public int sourceKind = -1;
	/** additional text */
	public String text = "";

	/**
	 * getRowCount returns this value, and removeRow is what sets it.
	 */
	public int index;

	/**
	 * @return an array with the column names
	 */
	public static String[] getDefaults() {
		String[] columns;

		columns =
				new String[]{
						Translations.getText("panel_codeCid", "Q"),
						Translations.getText("panel_codeCid", "XYZ"),
						Translations.getText("panel_codeCid", "type"),
						Translations.getText("panel_codeCid", "cccType"),
						Translations.getText("panel_codeCid", "text")};

		return columns;

	}

	/**
	 * @return an array with the default classes of the columns
	 */
	public static Class[] getColumnClasses() {
		Class[] classes;

		// Every column is a String because getRowData shows the type and the source kind as
		// translated labels, not as their numbers.
		classes = new Class[]{String.class, String.class, String.class, String.class, String.class};
		return classes;
	}

	/**
	 * @return an array with column edition permissions
	 */
	public static boolean[] getEditable() {
		boolean[] result;

		result = new boolean[]{false, false, false, false, false};
		return result;
	}

	public final String getColumnName(int columnIndex) {
		// The name is the same empty string for every column index; the headers come from
		// getDefaults.
		return "";
	}

	public final Object[] getRowData() {
		Object[] result;

		// The order must match getDefaults and getColumnClasses: qualifier, code, type label,
		// source label, text.
		result =
				new Object[]{qualifier, codeXyz, currentTypeLabel(),
						getSourceName(), text};

		return result;
	}

	public boolean addRow(Object[] color) {
		return true;
	}

	public final void removeRow(int row) {
		index = row;
	}

	public final int getRowCount() {
		return index;
	}

	/**
	 * @return the label of the given event type
	 */
	public static String getTypeLabel(int type) {
		String typeDesc;

		// Types 0 to 8 map to translation keys; any other value, including the initial -1, gives
		// "<error>".
		switch (type) {
			case 0:
				typeDesc = Translations.getText("panel_codeCid", "strefa");
				break;
			case 1:
				typeDesc = Translations.getText("panel_codeCid", "alarm");
				break;
			case 2:
				typeDesc = Translations.getText("panel_codeCid", "zalaczenie");
				break;
			case 3:
				typeDesc = Translations.getText("panel_codeCid", "wylaczenie");
				break;
			case 4:
				typeDesc = Translations.getText("panel_codeCid", "awaria");
				break;
			case 5:
				typeDesc = Translations.getText("panel_codeCid", "powrot");
				break;
			case 6:
				typeDesc = Translations.getText("panel_codeCid", "test");
				break;
			case 7:
				typeDesc = Translations.getText("panel_codeCid", "uwaga");
				break;
			case 8:
				typeDesc = Translations.getText("panel_codeCid", "pozostale");
				break;
			default:
				typeDesc = "<error>";
			}

		return typeDesc;
	}

	private String currentTypeLabel() {
		String typeDesc;

		typeDesc = getTypeLabel(type);

		return typeDesc;
	}

	/**
	 * @return the source type label
	 */
	private String getSourceName() {
		String typeDesc;

		typeDesc = getSourceLabel(sourceKind);

		return typeDesc;
	}

	/**
	 * Return a string with a description of the source for the code.
	 * @param kind source type
	 * @return source description
	 */
	public static String getSourceLabel(int kind) {
		String typeDesc;

		// Kinds 0 to 5 map to translation keys; anything else, including the initial -1, gives
		// "<error___!>".
		switch (kind) {
			case 0:
				typeDesc = Translations.getText("panel_codeCid", "partition");
				break;
			case 1:
				typeDesc = Translations.getText("panel_codeCid", "partition_zone");
				break;
			case 2:
				typeDesc = Translations.getText("panel_codeCid", "user");
				break;
			case 3:
				typeDesc = Translations.getText("panel_codeCid", "partition_user");
				break;
			case 4:
				typeDesc = Translations.getText("panel_codeCid", "partition_expander");
				break;
			case 5:
				typeDesc = Translations.getText("panel_codeCid", "system");
				break;
			default:
				typeDesc = "<error___!>";
			}

		return typeDesc;
	}

}
