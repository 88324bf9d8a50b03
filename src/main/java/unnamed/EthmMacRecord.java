/*
 * Represents one row of tableMac, a MAC address stored under a card address and record number, and
 * builds the SQL text to select, insert, update and delete such rows. The MAC is kept as twelve
 * characters without separators: setMac strips a separated input, formatMac adds dashes for
 * display, and getRowData with the static column helpers feeds a two-column table of record number
 * and MAC. parseResult turns the status strings of an insert reply into one of the three MAC_
 * constants.
 */
package unnamed;

public final class EthmMacRecord implements RowSource {

    public EthmMacRecord() {
        // Minus one marks a record with no card or record number yet; the empty mac is not valid
        // input for formatMac, which needs twelve characters.
        this.cardAddress = -1;
        this.recordNumber = -1;
        this.mac = "";
    }

    public EthmMacRecord(String[] sqlResult) {
        // Index 0 of the reply is not read; indices 1 to 3 are card address, record number and
        // mac, and a non-numeric number throws NumberFormatException.
        this.cardAddress = Integer.parseInt(sqlResult[1]);
        this.recordNumber = Integer.parseInt(sqlResult[2]);
        this.mac = sqlResult[3];
    }

    // ------------------------------------------------------------------------
    //  STATIC UTILITIES
    // ------------------------------------------------------------------------
    public static int parseResult(String[] sqlResult) {
        // Starts as MAC_SQL_ERROR, so an unknown status, or an error other than the unique-column
        // message, stays an error; only an exact match of that message yields MAC_ALREADY_PRESENT.
        int result = EthmMacRecord.MAC_SQL_ERROR;

        if (sqlResult[1].equals("SQLITE3_ERROR")) {
            if (sqlResult[2].equals("columns card_address, mac are not unique")) {
                result = EthmMacRecord.MAC_ALREADY_PRESENT;
            }
        } else if (sqlResult[1].equals("SQLITE3_OK")) {
            result = EthmMacRecord.MAC_INSERTED;
        }

        return result;
    }

    // doubles single quotes so the value stays inside its SQL string literal
    private static String escapeSql(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    // ---------------------------------------------------------------------------
    // PUBLIC METHODS
    // ---------------------------------------------------------------------------
    // format input string
    // convert to basic form i.e. 00:01:AF:D1:F9:AA => 0001AFD1F9AA
    public final void setMac(String newMac) {
        // Takes characters 0-1, 3-4, 6-7, 9-10, 12-13 and 15-16, so any single-character separator
        // works, e.g. 00-01-AF-D1-F9-AA also gives 0001AFD1F9AA; input shorter than 17 characters
        // throws StringIndexOutOfBoundsException.
        this.mac
                = String.format("%s%s%s%s%s%s",
                        newMac.substring(0, 2), newMac.substring(3, 5),
                        newMac.substring(6, 8), newMac.substring(9, 11),
                        newMac.substring(12, 14), newMac.substring(15, 17));
    }

    // format mac for display
    public final String formatMac() {
        // Needs at least twelve characters; e.g. 0001AFD1F9AA gives 00-01-AF-D1-F9-AA.
        return String.format("%s-%s-%s-%s-%s-%s",
                mac.substring(0, 2), mac.substring(2, 4),
                mac.substring(4, 6), mac.substring(6, 8),
                mac.substring(8, 10), mac.substring(10, 12));
    }

    // ---------------------------------------------------------------------------
    //  DATABASE METHODS
    // ---------------------------------------------------------------------------
    public static String[] getColumnTitles() {
        // Titles, classes and editable flags are parallel two-element arrays matching getRowData:
        // record number first, then the formatted MAC, neither editable.
        return new String[]{
                    Translations.getText("panel_ethm_mac", "record"),
                    Translations.getText("panel_ethm_mac", "mac")};
    }

    public static Class[] getColumnClasses() {
        return new Class[]{String.class, String.class};
    }

    public static boolean[] getColumnEditable() {
        return new boolean[]{false, false};
    }

    public static String selectByCardQuery(int cardAddress) {
        return String.format("SELECT * FROM tableMac WHERE card_address='%d' ORDER BY record_nr;",
                cardAddress);
    }

    public final String insertQuery() {
        // Values are positional, so they must follow the table's column order of card address,
        // record number, mac.
        return String.format("INSERT INTO tableMac VALUES('%d', '%d', '%s');",
                cardAddress, recordNumber, escapeSql(mac));
    }

    public final String deleteQuery() {
        return String.format("DELETE FROM tableMac WHERE card_address='%d' AND record_nr='%d';",
                cardAddress, recordNumber);
    }

    public static String deleteByCardQuery(int cardAddress) {
        return String.format("DELETE FROM tableMac WHERE card_address='%d';", cardAddress);
    }

    public final String updateQuery(EthmMacRecord destinationRecord) {
        // Rewrites the row keyed by this record's card address and record number with the
        // destination's three values, so a row can move to another record number or card.
        return String.format(
                "UPDATE tableMac SET "
                + "card_address='%d', "
                + "record_nr='%d', "
                + "mac='%s' "
                + "WHERE card_address='%d' AND record_nr='%d';",
                destinationRecord.cardAddress, destinationRecord.recordNumber,
                escapeSql(destinationRecord.mac), cardAddress, recordNumber);
    }

    // ---------------------------------------------------------------------------
    //  ROWSOURCE IMPLEMENTATION
    // ---------------------------------------------------------------------------
    @Override
    public final Object[] getRowData() {
        return new Object[]{Integer.toString(recordNumber), formatMac()};
    }

    @Override
    public final boolean addRow(Object[] data) {
        return true;
    }

    @Override
    public final void removeRow(int pos) {
        this.row = pos;
    }

    @Override
    public final int getRowCount() {
        return this.row;
    }

    public final void save() throws ValidationException2 {
        ValidationException2.validateStringFields(this);
    }

    @Override
    public final String getColumnName(int i) {
        return "";
    }

    // ---------------------------------------------------------------------------
    //  PUBLIC MEMBERS
    // ---------------------------------------------------------------------------
    public int cardAddress;
    public int recordNumber;

    // ---------------------------------------------------------------------------
    //  PRIVATE MEMBERS
    // ---------------------------------------------------------------------------
    private String mac;
    private int row; // not saved row number

    // ---------------------------------------------------------------------------
    //  CONSTS
    // ---------------------------------------------------------------------------
    public final static int MAC_SQL_ERROR = 0;
    public final static int MAC_ALREADY_PRESENT = 1;
    public final static int MAC_INSERTED = 2;
}
