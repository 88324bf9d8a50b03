/*
 * Holds one phone entry (identifier, number and note) built from a reply array whose fields start
 * at index 1. It matches itself against a row key by identifier.
 */
package unnamed;

public final class PhoneRow
    implements RowSource {

    public int ident;    
    public String phoneNumber;
    public String note;

    public PhoneRow() {
        super();
        this.ident = 0;
        this.phoneNumber = "";
        this.note = "";
    }

    public PhoneRow(String[] txList) {
        this();
        this.ident = Integer.parseInt(txList[1]);
        this.phoneNumber = txList[2];
        this.note = txList[3];
    }

    /**
     * Returns 1 only when fields 1 and 2 report an SQLite error for a non-unique GSM_tel_nr
     * column, and 0 otherwise. The array needs at least three entries.
     */
    public static int isDuplicatePhoneError(String[] txList) {
      int result = 0;
      if(txList[1].equals("SQLITE3_ERROR") && txList[2].equals("column GSM_tel_nr is not unique"))
          result = 1;
      return result;
    }  

    public final void validate() throws ValidationException2 {
        ValidationException.validateStringFields(this);
    }

    public final String getColumnName(int columnIndex) {
        return "";
    }

    public final Object[] getRowData() {
        return null;
    }

    public final boolean addRow(Object[] rowId) {
        int aid = (Integer)rowId[0];
        return this.ident == aid;
    }

    public final int getRowCount() {
        return -1;
    }

    public final void removeRow(int index) {
        ;
    }

}
