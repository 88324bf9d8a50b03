/*
 * Represents one station row from a join of the Stacje and Abonent tables, filled from data row
 * indices 1 to 8. The table shows two columns: the station id in hex and the kind text. Static
 * methods build SELECT and DELETE statements, and toInsertSql builds INSERT. addRow matches a row
 * in one of three modes chosen by parameters[0], and clone gives a field-by-field copy.
 */
package unnamed;

public final class StationRow implements RowSource, Cloneable {
  /**
   * Names are indexed by column. Index 0 is empty, and deleteQuery uses index 2.
   */
  public static final String[] columnNames = {
    "",
    "Stacje.ident",
    "Stacje.abonent_id",
    "Stacje.typ",
    "Stacje.confirm",
    "Abonent.number",
    "Abonent.imie",
    "Abonent.prior",
    "Abonent.easyObsl"
  };
  
  public int stationId = 0;
  public int abonentId = 0;
  public int abonentNumber;
  public String name = "";
  public int priority;
  public int kind;
  public int confirm;
  private int index;
  
  /**
   * Kind 2 falls under the reservation text in getKindText; abonentNumber -1 means no number is
   * set.
   */
  public StationRow() {
    this.stationId = 0;
    this.abonentId = 0;
    this.kind = 2;
    this.confirm = 0;
    this.abonentNumber = -1;
    this.name = "";
    this.priority = 0;
  }
  
  public StationRow(String[] dataRow) {
    stationId = Integer.parseInt(dataRow[1]);
    abonentId = Integer.parseInt(dataRow[2]);
    kind = Integer.parseInt(dataRow[3]);
    confirm = Integer.parseInt(dataRow[4]);
    abonentNumber = Integer.parseInt(dataRow[5]);
    name = dataRow[6];
    priority = Integer.parseInt(dataRow[7]);
    boolean easyObsl = Boolean.parseBoolean(dataRow[8]);
  }
  
  public final String getIdHex() {
    return formatHex(stationId);
  }
  
  /**
   * Formatuje identyfikator stacji.
   *
   * @param stationId identyfikator stacji
   * @return postać szesnastkowa identyfikatora lub pusty tekst dla 0
   */
  public static String formatHex(int stationId) {
    // For example, 255 gives "00FF" and 0 gives "". A negative id prints as eight hex digits in
    // two's complement.
    return stationId != 0 ? String.format("%04X", new Object[] { Integer.valueOf(stationId) }) : "";
  }
  
  /**
   * Formatuje opis typu stacji.
   *
   * @return opis typu stacji
   */
  public final String getKindText() {
    // Kind 0 is normal and 1 is CID; any other value is shown as a reservation.
    String kindText = kind == 0 ? Translations.getText("panel_identyfikatory", "normalny") : kind == 1 ? Translations.getText("panel_identyfikatory", "CID") : Translations.getText("panel_identyfikatory", "rezerwacja");
    
    return kindText;
  }
  
  /**
   * Generuje zapytanie do pobrania listy stacji abonentów.
   *
   * @param where wyrażenie dołączane po złączeniu tabel
   * @param suffix dalsza część zapytania
   * @return zapytanie do wykonania
   */
  public static String selectQuery(String where, String suffix) {
    // where is inserted directly after the join's closing parenthesis, so the caller supplies the
    // leading space and the WHERE keyword.
    return String.format("SELECT Stacje.*, Abonent.number, Abonent.Imie, Abonent.prior, Abonent.easyobsl FROM Stacje INNER JOIN Abonent ON (Stacje.abonent_id = Abonent.abonent_id) %s%s;", new Object[] { where, suffix });
  }

  public static String deleteQuery(int stationId) {
    // The argument is compared with the column at columnNames[2], Stacje.abonent_id.
    return String.format("DELETE FROM Stacje WHERE %s='%d';", new Object[] { columnNames[2], Integer.valueOf(stationId) });
  }
  
  public final String toInsertSql() {
    // Values are written unquoted, in table column order.
    return String.format("INSERT INTO Stacje VALUES(%d, %d, %d, %d);", new Object[] { Integer.valueOf(stationId), Integer.valueOf(abonentId), Integer.valueOf(kind), Integer.valueOf(confirm) });
  }
 
  public final String getColumnName(int column) {
    // Column numbers beyond columnNames throw ArrayIndexOutOfBoundsException.
    return columnNames[column];
  }
  
  public final Object[] getRowData() {
    Object[] data = new Object[2];
    
    data[0] = getIdHex();
    data[1] = getKindText();
    
    return data;
  }
  
  public final boolean addRow(Object[] parameters) {
    boolean equal = false;
    

    // Mode 1 matches the station id in parameters[1]. Mode 2 matches the abonent id in
    // parameters[1]. Mode 3 needs both the abonent id in parameters[1] and the station id in
    // parameters[2]. Any other mode returns false.
    switch (((Integer)parameters[0]).intValue())
    {

    case 1:  
      equal = matchesStationId(((Integer)parameters[1]).intValue());
      
      break;
    

    case 2: 
      equal = matchesAbonentId(((Integer)parameters[1]).intValue());
      
      break;
    

    case 3: 
      equal = matchesAbonentAndStation(((Integer)parameters[1]).intValue(), ((Integer)parameters[2]).intValue());
    }
    
    



    return equal;
  }
  
  private boolean matchesStationId(int searchedStationId) {
    return stationId == searchedStationId;
  }
  
  private boolean matchesAbonentId(int searchedAbonentId) {
    return abonentId == searchedAbonentId;
  }
  
  private boolean matchesAbonentAndStation(int searchedAbonentId, int searchedStationId) {
    return (abonentId == searchedAbonentId) && (stationId == searchedStationId);
  }
  
  public final int getRowCount() {
    return index;
  }
  
  public final void removeRow(int row) {
    index = row;
  }
  
  public static String[] getColumnHeaders() {
    String[] headers = new String[2];
    
    headers[0] = Translations.getText("panel_identyfikatory", "ID");
    headers[1] = Translations.getText("panel_identyfikatory", "typ");
    
    return headers;
  }
  
  public static Class[] getColumnClasses() {
    Class[] classes = new Class[2];
    
    classes[0] = String.class;
    classes[1] = String.class;
    
    return classes;
  }
  
  public static boolean[] getColumnEditable() {
    boolean[] editable = new boolean[2];
    
    editable[0] = false;
    editable[1] = false;
    
    return editable;
  }
  
  public final boolean isAllowed(StationRow station, StationRow currentStation) {
    // A station is allowed when its id differs, or when it is currentStation itself; equals is not
    // overridden, so this compares references.
    return (stationId != station.stationId) || (currentStation.equals(station));
  }
  
  @Override
  public final StationRow clone() {
    StationRow object = null;
    try
    {
      // super.clone copies each field; the String is shared, which is harmless because strings
      // cannot change. If cloning fails, null is returned.
      object = (StationRow)super.clone();
    }
    catch (CloneNotSupportedException exception) {}
    
    return object;
  }
}
