/*
 * Represents one weekly time range of tableTime. Its from and to texts carry a one-digit day, one
 * separator character and a time from index 2. The day and time are combined into a millisecond
 * offset within the week for validation, and into day-name text for the three-column table row. It
 * also builds its INSERT statement and matches a row key by identifier and SS name.
 */
package unnamed;

public final class TimeRange
    implements RowSource {

    private int rowIndex;

    public int ident;    
    public String ssName;
    public int type;
    public String fromTime;
    public String toTime;
    public int state;

    public TimeRange() {
        super();
    }

    public TimeRange(String[] txList) {
        this();
        this.ident = Integer.parseInt(txList[1]);
        this.ssName = txList[2];
        this.type = Integer.parseInt(txList[3]);
        this.fromTime = txList[4];
        this.toTime = txList[5];
        this.state = Integer.parseInt(txList[6]);
    }

    public final int getFromDay() {
      String day = this.fromTime.substring(0, 1);
      return Integer.parseInt(day);
    }

    public final DateTime parseFromTime() {
        return new DateTime(this.fromTime.substring(2));
    }
    
    public final int getToDay() {
	    String day = this.toTime.substring(0, 1);
	    return Integer.parseInt(day);
    }

    public final long fromMillis() {
      // Adds whole days to the time of day, so day 3 adds 3 x 86,400,000 = 259,200,000 ms. A
      // single-digit day keeps the int product within range, at most 777,600,000 for day 9.
      return this.parseFromTime().getTimeInMillis() + this.getFromDay() * 1000 * 60 * 60 * 24;
    }

    public final long toMillis() {
      return this.parseToTime().getTimeInMillis() + this.getToDay() * 1000 * 60 * 60 * 24;
    }

    public final String getTypeText() {
      return Zone.stateText(this.type);
    }

    /**
     * Uses the five characters after the day prefix. With fromTime 1 08:30:00 the time part is
     * 08:30, prefixed by DateTime.toTextDay(1).
     */
    private String fromText() {
	    String day = DateTime.toTextDay(this.getFromDay());
	    String time = this.fromTime.substring(2, 7);
	    return String.format("%s %s", day, time);
    }

    private String toText() {
      String day = DateTime.toTextDay(this.getToDay());
      String time = this.toTime.substring(2, 7);
      return String.format("%s %s", day, time);
    }

    public final DateTime parseToTime() {
      return new DateTime(this.toTime.substring(2));
    }

    public final void validate() throws ValidationException {
        if (this.type == -1)
            throw new ValidationException("inputHeader", "inputMessTZone_1");

        // The comparison uses full week offsets, so equal clock times on different days pass. Only
        // the same day and time is rejected.
        if (this.fromMillis() == this.toMillis())
            throw new ValidationException("inputHeader", "inputMessTZone_3");
    }

    // Doubles single quotes so a value cannot end the SQL string literal
    private static String escapeSql(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    public final String toInsertSql() {
      return String.format("INSERT INTO tableTime VALUES('%d', '%s', '%d', '%s', '%s', '%d');", new Object[] {
          Integer.valueOf(this.ident), escapeSql(this.ssName), Integer.valueOf(this.type), escapeSql(this.fromTime), escapeSql(this.toTime), Integer.valueOf(this.state)
      });
    }

    public final String getColumnName(int columnIndex) {
        return "";
    }

    public final Object[] getRowData() {
      // The order matches getHeaders: type, start, end.
      return new Object[] {this.getTypeText(), this.fromText(), this.toText()};
    }

    public final boolean addRow(Object[] rowId) {
        int aid = (Integer)rowId[0];
        String assn = (String)rowId[1];
        return this.ident == aid && this.ssName.equals(assn);
    }

    public final int getRowCount() {
        return this.rowIndex;
    }

    public final void removeRow(int index) {
        this.rowIndex = index;
    }

    public static String[] getHeaders() {
        return new String[] {
            Translations.getText("panel_czas", "typ"), Translations.getText("panel_czas", "od_czas"), Translations.getText("panel_czas", "do_czas")
        };
    }

    public static Class[] getColumnClasses() {
        return new Class[] {
            String.class, String.class, String.class
        };
    }

    public static boolean[] getColumnEditable() {
        return new boolean[] {
            false, false, false
        };
    }

}
