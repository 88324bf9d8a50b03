/*
 * Holds one row of string columns, taking chosen fields from fixed positions.
 */
package unnamed;

public final class TableRow
{
	public String id;
	public String name;
	public String group;
	public int level;
	public String displayName;
	public String note;
	
	/**
	 * The array needs at least 11 entries, and entry 5 must parse as an int or a
	 * NumberFormatException is thrown.
	 */
	public TableRow(String[] dataRows)
	{
		this.id = dataRows[2];
		this.name = dataRows[3];
		this.group = dataRows[4];
		this.level = Integer.parseInt(dataRows[5]);
		this.displayName = String.format("%s %s", dataRows[8], dataRows[9]);
		this.note = dataRows[10];
	}
}
