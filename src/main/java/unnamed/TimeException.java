/*
 * Represents one dated time-exception row of tableTimeEx. The row is parsed from a reply array,
 * checked by validate, turned into INSERT or UPDATE statements and shown as a three-column table
 * row. Reply field 1 is the identifier, 2 the SS name, 3 the type and 9 the state, with the time,
 * date and toValid texts between them. The static header, class and editable arrays describe the
 * same three columns that getRowData fills, in the same order.
 */
package unnamed;

public final class TimeException
    implements RowSource {

    private int rowIndex;

    public int ident;
    public String ssName;
    public int type;
    public String fromTime;
    public String toTime;
    public String fromDate;
    public String toDate;
    public String toValid;
    public int state;

    public TimeException() {
        super();
    }

    /**
     * Index 0 of the reply is skipped. The array needs ten entries and numeric text at 1, 3 and 9,
     * or this throws.
     */
    public TimeException(String[] txList) {
      this();
      this.ident = Integer.parseInt(txList[1]);
      this.ssName = txList[2];
      this.type = Integer.parseInt(txList[3]);
      this.fromTime = txList[4];
      this.toTime = txList[5];
      this.fromDate = txList[6];
      this.toDate = txList[7];
      this.toValid = txList[8];
      this.state = Integer.parseInt(txList[9]);
    }

    /**
     * Types 1 and 2 map to translated labels. Any other value, including the -1 that validate
     * rejects, shows a fixed error text.
     */
    public final String getTypeText() {
        String text;
        switch (this.type) {
            case 1:
                text = Translations.getText("panel_czas", "wylaczenie");
                break;
            case 2:
                text = Translations.getText("panel_czas", "zalaczenie");
                break;
            default:
                text = "error getTextType tableTimeEx";
        }
        return text;
    }

    // Doubles single quotes so a value cannot end the SQL string literal
    private static String escapeSql(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    public final String toInsertSql() {
        return String.format("INSERT INTO tableTimeEx VALUES('%d', '%s', '%d', '%s', '%s', '%s', '%s', '%s', '%d');", new Object[]{
            Integer.valueOf(this.ident), escapeSql(this.ssName), Integer.valueOf(this.type), escapeSql(this.fromTime), escapeSql(this.toTime), escapeSql(this.fromDate), escapeSql(this.toDate), escapeSql(this.toValid), Integer.valueOf(this.state)
        });
    }

    /**
     * Rewrites the row that still holds every value of previous except its state. Rows in state 3
     * are never matched, and previous.state takes no part in the WHERE clause.
     */
    public final String toUpdateSql(TimeException previous) {
        return String.format("UPDATE tableTimeEx SET ident='%d', SS='%s', type='%d', fromTime='%s', toTime='%s', fromDate='%s', toDate='%s', toValid='%s', state='%d'  WHERE ident='%d' AND SS='%s' AND  type='%d' AND fromTime='%s' AND toTime='%s' AND fromDate='%s' AND toDate='%s' AND toValid='%s' AND state!=3;", new Object[]{
            Integer.valueOf(this.ident), escapeSql(this.ssName), Integer.valueOf(this.type), escapeSql(this.fromTime), escapeSql(this.toTime), escapeSql(this.fromDate), escapeSql(this.toDate), escapeSql(this.toValid), Integer.valueOf(this.state), Integer.valueOf(previous.ident), escapeSql(previous.ssName), Integer.valueOf(previous.type), escapeSql(previous.fromTime), escapeSql(previous.toTime), escapeSql(previous.fromDate),
            escapeSql(previous.toDate), escapeSql(previous.toValid)
        });
    }

    private DateTime parseFromTime() {
        return new DateTime(this.fromTime);
    }

    private DateTime parseToTime() {
        return new DateTime(this.toTime);
    }

    private DateTime parseFromDate() {
        return new DateTime(this.fromDate);
    }

    private DateTime parseToDate() {
        return new DateTime(this.toDate);
    }

    /**
     * Checks in order: a type of -1 fails with inputMessTZone_1, then equal from and to dates fail
     * with inputMessTZone_3, then equal from and to times fail the same way. Dates and times are
     * compared separately, so matching times fail even when the dates differ.
     */
    public final void validate() throws ValidationException {
      if(this.type == -1)
          throw new ValidationException("inputHeader", "inputMessTZone_1");
      DateTime sF = this.parseFromDate();
      DateTime sT = this.parseToDate();
      if(sF.getTimeInMillis() == sT.getTimeInMillis())
          throw new ValidationException("inputHeader", "inputMessTZone_3");

      sF = this.parseFromTime();
      sT = this.parseToTime();
      if(sF.getTimeInMillis() == sT.getTimeInMillis())
          throw new ValidationException("inputHeader", "inputMessTZone_3");
    }

    public final String getColumnName(int columnIndex) {
        return "";
    }

    public final Object[] getRowData() {
      // A null date shows as the text null, since %s formats null that way.
      return new Object[] {
          String.format("%s", new Object[] {this.fromDate}),
          String.format("%s", new Object[] {this.toDate}),
          this.getTypeText()
        };
    }

    /**
     * rowId must hold an Integer identifier at index 0 and a String SS name at index 1, and a
     * match needs both.
     */
    public final boolean addRow(Object[] rowId) {
        int aid = (Integer)rowId[0];
        String assn = (String)rowId[1];
        return this.ident == aid && this.ssName.equals(assn);
    }

    /**
     * Returns whatever index removeRow last stored, or 0 before any call.
     */
    public final int getRowCount() {
        return rowIndex;
    }

    public final void removeRow(int index) {
        rowIndex = index;
    }

    public static String[] getHeaders() {
        return new String[]{Translations.getText("panel_czas", "valid_from"), Translations.getText("panel_czas", "valid_to"), Translations.getText("panel_czas", "typ")};
    }

    public static Class[] getColumnClasses() {
        return new Class[]{String.class, String.class, String.class};
    }

    public static boolean[] getColumnEditable() {
        return new boolean[]{false, false, false};
    }
}
