/*
 * Holds one zone definition: an id, a name, a description and three numeric state codes. It can be
 * built with defaults, from a result row, or from an id, name and text. It turns its codes into
 * display text, writes its own INSERT statement and validates itself. As a table row it shows name
 * and description, and addRow matches by id alone or by id and name, depending on how many values
 * it receives.
 */
package unnamed;

public final class Zone implements RowSource, Cloneable {

    public int zoneId;
    public String name;
    public String description;
    public int switchState;
    public int timeState;
    public int state;
    private int sortKey;

    /**
     * The defaults are switch state 4, time state 16 and state 0. The id-name-text constructor
     * uses the same codes.
     */
    public Zone() {
        this.zoneId = 0;
        this.name = "";
        this.description = "";
        this.switchState = 4;
        this.timeState = 16;
        this.state = 0;
    }

    /**
     * Reads data[1] through data[6]. Non-numeric codes throw NumberFormatException.
     */
    public Zone(String[] data) {
        this.zoneId = Integer.parseInt(data[1]);
        this.name = data[2];
        this.description = data[3];
        this.switchState = Integer.parseInt(data[4]);
        this.timeState = Integer.parseInt(data[5]);
        this.state = Integer.parseInt(data[6]);
    }

    public Zone(int id, String zoneName, String text) {
        this.zoneId = id;
        this.name = zoneName;
        this.description = text;
        this.switchState = 4;
        this.timeState = 16;
        this.state = 0;
    }

    /**
     * Codes 1 and 2 get translated texts, 4 shows ???, and any other code gets the error text.
     * stateLabel applies this to switchState.
     */
    public static String stateText(int state) {
        String result;
        switch (state) {
            case 1:
                result = Translations.getText("panel_czas", "wylaczenie");
                break;
            case 2:
                result = Translations.getText("panel_czas", "zalaczenie");
                break;
            case 4:
                result = "???";
                break;
            default:
                result = "<error getTextState>";
        }
        return result;
    }

    public final String stateLabel() {
        return stateText(this.switchState);
    }

    public final String timeStateText() {
        String result;
        switch (this.timeState) {
            case 1:
                result = Translations.getText("time_state", "DWW");
                break;
            case 2:
                result = Translations.getText("time_state", "DZZ");
                break;
            case 4:
                result = "???";
                break;
            default:
                result = "to nie powinno sie wyswietlic - sprawdzic ! TimeTable.GetText()";
        }
        return result;
    }

    /**
     * Id, name and description are quoted, with quotes doubled in the two texts. The three codes
     * go in unquoted, and the last column is an empty string.
     */
    public final String toInsertSql() {
        return String.format("INSERT INTO tableZone VALUES( '%d', '%s', '%s', %d, %d, %d, '');", new Object[]{this.zoneId, escapeSql(this.name), escapeSql(this.description), this.switchState, this.timeState, this.state});
    }

    private static String escapeSql(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    @Override
    public final String getColumnName(int column) {
        return "";
    }

    /**
     * An empty description is rejected first, then the name 00, then the shared string checks.
     */
    public final void validate() throws ValidationException2 {
        if (this.description.length() == 0) {
            throw new ValidationException2("inputHeader", "inputMessDef_3");
        }
        if (this.name.equals("00")) {
            throw new ValidationException2("inputHeader", "inputMessDef_6");
        }
        ValidationException2.validateStringFields(this);
    }

    @Override
    public final Object[] getRowData() {
        Object[] rowValues;
        (rowValues = new Object[2])[0] = this.name;
        rowValues[1] = this.description;
        return rowValues;
    }

    /**
     * The array length selects the test. {3} matches zone id 3, {3, 01} also needs the name 01,
     * and any other length matches nothing.
     */
    @Override
    public final boolean addRow(Object[] params) {
        boolean result = false;
        switch (params.length) {
            case 1:
                result = matchesId((Integer) params[0]);
                break;
            case 2:
                result = matchesIdAndName((Integer) params[0], (String) params[1]);
        }
        return result;
    }

    private boolean matchesId(int id) {
        return this.zoneId == id;
    }

    private boolean matchesIdAndName(int id, String name) {
        return this.zoneId == id && this.name.equals(name);
    }

    @Override
    public final int getRowCount() {
        return this.sortKey;
    }

    @Override
    public final void removeRow(int row) {
        this.sortKey = row;
    }

    public static String[] getColumnHeaders() {
        String[] headers;
        (headers = new String[2])[0] = Translations.getText("panel_definicje", "strefa");
        headers[1] = Translations.getText("panel_definicje", "opis");
        return headers;
    }

    public static Class[] getColumnClasses() {
        return new Class[]{String.class, String.class};
    }

    public static boolean[] getColumnEditable() {
        boolean[] editable;
        (editable = new boolean[2])[0] = false;
        editable[1] = false;
        return editable;
    }

    /**
     * Different ids give true. The same id and the same name give false, unless active is the very
     * same object as incoming, since Zone does not override equals. The same id with a different
     * name gives true. Any other exception in the block, such as a NullPointerException from a
     * null argument, yields false, because parseBoolean returns true only for the text true.
     */
    public final boolean checkConflict(Zone incoming, Zone active) {
        boolean hasConflict = true;
        // the exception message carries the result
        try {
            if (this.zoneId != incoming.zoneId) {
                throw new Exception("true");
            }
            if (this.name.equals(incoming.name) && !active.equals(incoming)) {
                throw new Exception("false");
            }
        } catch (Exception e) {
            hasConflict = Boolean.parseBoolean(e.getMessage());
        }
        return hasConflict;
    }

    @Override
    public final Zone clone() {
        Zone copy = null;
        try {
            copy = (Zone) super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return copy;
    }
}
