/*
 * Holds one row of the VAV table: an id, an identification number, a login and a password padded
 * to 16 characters. Rows are built empty or from a database result, checked with validate, and
 * written out as an INSERT statement by toInsertSql. The static methods describe a one-column
 * table view showing only the id.
 */
package unnamed;

public final class VavRecord2 implements RowSource {
    public static int count = 3;

    /**
     * Nazwy kolumn
     */
    public static final String columnNames[] = {
        "VAV_index",
        "VAV_id",
        "ident",
        "login",
        "password"
    };

    private int rowIndex;

    /**
     * ID
     */
    public String vavId;

    /**
     * Nr ident.
     */
    public int identNumber;

    /**
     * Nazwa użytkownika
     */
    private String login;

    /**
     * Hasło
     */
    public String password;

    public VavRecord2() {
        this.rowIndex = -1;
        this.vavId = "";
        this.identNumber = -1;
        this.login = "";
        this.setPassword("");
    }

    /**
     * row[0] is skipped; row[2] must be a decimal integer or parseInt throws
     * NumberFormatException, and the password is padded like any other.
     */
    public VavRecord2(String[] row) {
        this.rowIndex = -1;
        this.vavId = row[1];
        this.identNumber = Integer.parseInt(row[2]);
        this.login = row[3];
        this.setPassword(row[4]);
    }

    /**
    * Sprawdza, czy przyczyną błędu dodawania rekordu nie jest zdublowanie się wartości unikatowych
    * @param error Błąd zgłoszony przez SqLite
    * @return Kod duplikatu
    */
    public static int getDuplicateCode(String[] error) {
        // error needs at least three entries; 1 is returned only when both the error kind and the
        // message match exactly, otherwise 0.
        int duplicate = 0;
        if(error[1].equals("SQLITE3_ERROR") && error[2].equals("column VAV_id is not unique"))
            duplicate = 1;
        return duplicate;
    }

    public String getColumnName(int index) {
        return VavRecord2.columnNames[index];
    }

    public Object[] getRowData() {
        Object[] row = new Object[2];
        
        row[0] = this.vavId;
        
        return row;
    }

    /**
     * Compares newRow[0], which must be a non-null Integer, with identNumber; true means the
     * number is already used by this record.
     */
    public boolean addRow(Object[] newRow) {
        boolean duplicate = false;
        int rowNumber = (Integer)newRow[0];
        if(rowNumber == this.identNumber)
            duplicate = true;
        return duplicate;
    }

    public void removeRow(int index) {
        this.rowIndex = index;
    }

    public int getRowCount() {
        return this.rowIndex;
    }
    
    public static String[] getHeaderLabels() {
        String[] h = {
            Translations.getText("frame_vav", "ident_VAV")
        };
        return h;
    }
    public static Class[] getColumnClasses() {
        Class[] c = {
            String.class
        };
        return c;
    }
    public static boolean[] getEditableFlags() {
        boolean[] b = {
            false
        };
        return b;
    }

    public void validate() throws ValidationException2 {
        if(this.vavId.length() == 0)
            throw new ValidationException2("inputHeader", "inputMessVAV_1");
        // trim is required because setPassword pads with spaces: an empty password becomes 16
        // spaces and must still fail here.
        if(this.password.trim().length() == 0)
            throw new ValidationException2("inputHeader", "inputMessVAV_3");
        ValidationException2.validateStringFields(this);
    }

    @Override
    public String toString() {
        return String.format("VAV_Index: " + "VAV_id:%s", this.vavId);
    }

    /**
     * Appends spaces until 16 characters, so "abc" gains 13 spaces; longer values are kept
     * unchanged.
     */
    public void setPassword(String p) {
        while(p.length() < 16)
            p += " ";
        this.password = p;
    }

    /**
     * The first column name fills the table position in the statement, and identNumber is written
     * as a quoted literal.
     */
    public String toInsertSql() {
        // single quotes are doubled so the values stay inside their SQL literals
        return String.format(
            "INSERT INTO %s VALUES ('%s', '%d', '%s', '%s');",
            VavRecord2.columnNames[0],
            this.vavId.replace("'", "''"),
            this.identNumber,
            this.login.replace("'", "''"),
            this.password.replace("'", "''"));
    }
}
