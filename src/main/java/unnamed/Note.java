/*
 * Represents a note read from a data row, indices 1 to 13. A minute count is turned into a date
 * from 2000-01-01, and three flag bits decide which employees may see the note. The class builds
 * INSERT and UPDATE statements for the Notatka table with apostrophes doubled in text values. It
 * supplies two table columns: creation time and title.
 */
package unnamed;

/**
 * Reprezentacja notatki.
 *
 */
public final class Note implements RowSource
{
  public int id;
  public int kind;
  public String sender;
  public DateTime issued;
  public int recipientId;
  public int flags;
  public String addressee;
  public DateTime validFrom;
  public DateTime validTo;
  /**
   * Minutes counted from 2000-01-01; getDateTime turns them into a date.
   */
  private long minutesOfDay;
  public int dayOfWeek;
  public String title;
  public String text;
  private int index;
  
  /**
   * Element 0 is skipped. A non-numeric value in a numeric slot throws NumberFormatException.
   */
  public Note(String[] row) {
    id = Integer.parseInt(row[1]);
    kind = Integer.parseInt(row[2]);
    sender = row[3];
    issued = new DateTime(row[4]);
    recipientId = Integer.parseInt(row[5]);
    flags = Integer.parseInt(row[6]);
    addressee = row[7];
    validFrom = new DateTime(row[8]);
    validTo = new DateTime(row[9]);
    minutesOfDay = Long.parseLong(row[10]);
    dayOfWeek = Integer.parseInt(row[11]);
    title = row[12];
    text = row[13];
  }
  
  /**
   * Zwraca datę i czas liczone w minutach od 2000-01-01.
   */
  public final DateTime getDateTime() {
    // For example, 90 minutes adds 5,400,000 ms, giving 01:30 on 2000-01-01.
    return new DateTime(new DateTime("2000-01-01").getTimeInMillis() + minutesOfDay * 60000L);
  }
  
  /**
   * Flagi: 1 - każdy, 2 - pracownik o statusie 2, 4 - adresat notatki.
   * Nadawca zawsze widzi swoją notatkę.
   */
  public final boolean isVisibleTo(Employee employee)
  {
    int employeeRight = employee.status;
    String employeeName = employee.name;
    int noteFlags = flags;
    
    // The sender check comes first, so the sender sees the note whatever its flags. With flags 6
    // (2|4), a status-2 employee sees it; anyone else sees it only when named as addressee.
    if (sender.equals(employeeName)) return true;
    if ((noteFlags & 1) == 1) return true;
    if ((noteFlags & 2) == 2) {
      if (employeeRight == 2) return true;
    }
    return ((noteFlags & 4) == 4) && (addressee.equals(employeeName));
  }
  
  /**
   * Podwaja apostrofy, aby wartość mogła stać w cudzysłowie zapytania SQL.
   */
  private static String escapeSql(String value) {
    return value == null ? null : value.replace("'", "''");
  }
  
  public final String toInsertSql() {
    DateTime now = new DateTime();
    // today is built from three fields of now with hour, minute and second set to 0. Its
    // millisecond value divided by 60000 fills the last column.
    DateTime today = new DateTime(now.get(1), now.get(2), now.get(5), 0, 0, 0);
    // String fields pass through escapeSql, numbers go through %d, and the first column is NULL.
    return String.format("INSERT INTO Notatka VALUES(NULL, '%d', '%s', '%s', '%d', '%d', '%s', '%s', '%s', '%d', '%d', '%s', '%s', '%d');", new Object[] { Integer.valueOf(kind), escapeSql(sender), issued, Integer.valueOf(recipientId), Integer.valueOf(flags), escapeSql(addressee), validFrom.toString("yyyy-MM-dd"), validTo.toString("yyyy-MM-dd"), Long.valueOf(minutesOfDay), Integer.valueOf(dayOfWeek), escapeSql(title), escapeSql(text), Long.valueOf(today.getTimeInMillis() / 60000L) });
  }
  
  public final String toUpdateSql(Note note)
  {
    DateTime now = new DateTime();
    DateTime today = new DateTime(now.get(1), now.get(2), now.get(5), 0, 0, 0);
    // Only note.id is taken from the argument, for the WHERE clause; every other value comes from
    // this note.
    return String.format("UPDATE Notatka SET typ='%d', nadawca='%s', wystawiona='%s', odbiorca='%d', kasowalnosc='%d', adresat='%s', waznaod='%s', waznado='%s', naczas='%d', dzientygodnia='%d', tytul='%s', tresc='%s', counter='%d' WHERE notatka_id='%d';", new Object[] { Integer.valueOf(kind), escapeSql(sender), issued.toString(), Integer.valueOf(recipientId), Integer.valueOf(flags), escapeSql(addressee), validFrom.toString("yyyy-MM-dd"), validTo.toString("yyyy-MM-dd"), Long.valueOf(minutesOfDay), Integer.valueOf(dayOfWeek), escapeSql(title), escapeSql(text), Long.valueOf(today.getTimeInMillis() / 60000L), Integer.valueOf(note.id) });
  }
  

  public final void validate()
    throws ValidationException2
  {
    ValidationException2.validateStringFields(this);
  }
  
  public final String getColumnName(int column) {
    return "";
  }
  
  public final Object[] getRowData() {
    // The third cell is null.
    return new Object[] { issued.toString(), title, null };
  }
  
  public final boolean addRow(Object[] parameters)
  {
    // Rows match by id; parameters[0] must be an Integer.
    int parameter = ((Integer)parameters[0]).intValue();
    
    return id == parameter;
  }
  




  public final int getRowCount()
  {
    return index;
  }
  

  public final void removeRow(int row) {
    index = row;
  }
  
  public static String[] getColumnHeaders() {
    return new String[] { Translations.getText("dialog_notatki", "utworzona"), Translations.getText("dialog_notatki", "tytul") };
  }
  

  public static Class[] getColumnClasses()
  {
    return new Class[] { String.class, String.class };
  }
  

  public static boolean[] getColumnEditable()
  {
    return new boolean[] { false, false };
  }
}
