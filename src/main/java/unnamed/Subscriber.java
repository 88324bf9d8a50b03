/*
 * Holds one row of the Abonent table. It can be built with defaults, copied from another
 * subscriber or parsed from a result row of strings. It also supplies the SQL for reading the
 * table, maps server error rows to small codes, checks its fields before saving, and acts as a
 * two-column table row of padded number and system name.
 */
package unnamed;

public final class Subscriber implements RowSource {

    public int abonentId;
    public int number;
    public boolean enabled;
    public DateTime settings;
    public int category;
    public String systemName;
    public String location;
    public String phone;
    public String comment;
    public String address;
    public int extraNumber;
    public int extraCode;
    public boolean locked;
    public int sortKey;

    /**
     * The defaults give category 9 and system name SYSTEM. Location and phone start empty, so
     * validate rejects them until they are filled.
     */
    public Subscriber() {
        this.abonentId = 0;
        this.number = 0;
        this.settings = new DateTime();
        this.enabled = true;
        this.locked = false;
        this.extraNumber = 0;
        this.extraCode = 0;
        this.category = 9;
        this.systemName = "SYSTEM";
        this.location = "";
        this.phone = "";
        this.comment = "";
        this.address = "";
    }

    /**
     * Copies every field except sortKey. settings refers to the same DateTime object as in other.
     */
    public Subscriber(Subscriber other) {
        this.abonentId = other.abonentId;
        this.number = other.number;
        this.settings = other.settings;
        this.enabled = other.enabled;
        this.locked = other.locked;
        this.extraNumber = other.extraNumber;
        this.extraCode = other.extraCode;
        this.category = other.category;
        this.systemName = other.systemName;
        this.location = other.location;
        this.phone = other.phone;
        this.comment = other.comment;
        this.address = other.address;
    }

    /**
     * Copies like the constructor above, but with the given id and a fresh DateTime.
     */
    public Subscriber(Subscriber other, int newId) {
        this.abonentId = newId;
        this.number = other.number;
        this.settings = new DateTime();
        this.enabled = other.enabled;
        this.locked = other.locked;
        this.extraNumber = other.extraNumber;
        this.extraCode = other.extraCode;
        this.category = other.category;
        this.systemName = other.systemName;
        this.location = other.location;
        this.phone = other.phone;
        this.comment = other.comment;
        this.address = other.address;
    }

    @Override
    public final String toString() {
        return super.toString();
    }

    /**
     * Reads data[1] through data[13]. A bad number throws NumberFormatException and a shorter
     * array throws ArrayIndexOutOfBoundsException. The exception is extraNumber, whose parse
     * failure is ignored and leaves it at 0.
     */
    public Subscriber(String[] data) {
        this.abonentId = Integer.parseInt(data[1]);
        this.number = Integer.parseInt(data[2]);
        this.locked = Boolean.parseBoolean(data[3]);
        this.settings = new DateTime(data[4]);
        this.enabled = Boolean.parseBoolean(data[5]);
        this.systemName = data[6];
        this.location = data[7];
        this.phone = data[8];
        this.category = Integer.parseInt(data[9]);
        this.address = data[10];
        try {
            this.extraNumber = Integer.parseInt(data[11]);
        } catch (Exception e) {
        }
        this.extraCode = Integer.parseInt(data[12]);
        this.comment = data[13];
    }

    /**
     * Returns 1 for an SQLite error whose text is the uniqueness message and 2 for VERSION_DEMO.
     * Anything else gives 0, including other SQLite errors.
     */
    public static int parseErrorCode(String[] data) {
        int errorCode = 0;
        if (data[1].equals("SQLITE3_ERROR")) {
            if (data[2].equals("column number is not unique")) {
                errorCode = 1;
            }
        } else if (data[1].equals("VERSION_DEMO")) {
            errorCode = 2;
        }
        return errorCode;
    }

    public static String selectAllSql() {
        return "SELECT * FROM Abonent ORDER BY imie;";
    }

    public static String selectByIdSql(int id) {
        return String.format("SELECT * FROM Abonent WHERE abonent_id='%d';", new Object[]{id});
    }

    /**
     * Checks run in this order, and the first failure throws: number -1, then an empty system
     * name, location or phone, then the shared string checks. A null string field here causes a
     * NullPointerException.
     */
    public final void validate() throws ValidationException2 {
        if (this.number == -1) {
            ValidationException2 ex;
            throw (ex = new ValidationException2("inputHeader", "inputMessSub_6"));
        }
        if (this.systemName.length() == 0) {
            ValidationException2 ex;
            throw (ex = new ValidationException2("inputHeader", "inputMessSub_2"));
        }
        if (this.location.length() == 0) {
            ValidationException2 ex;
            throw (ex = new ValidationException2("inputHeader", "inputMessSub_3"));
        }
        if (this.phone.length() == 0) {
            ValidationException2 ex;
            throw (ex = new ValidationException2("inputHeader", "inputMessSub_4"));
        }
        ValidationException2.validateStringFields(this);
    }

    @Override
    public final String getColumnName(int column) {
        return "";
    }

    /**
     * A positive number is zero-padded to four digits, so 7 shows as 0007 and 12345 stays 12345.
     * Zero or less shows as an empty string.
     */
    @Override
    public final Object[] getRowData() {
        String formattedNumber = new String();
        if (this.number > 0) {
            formattedNumber = String.format("%1$04d", new Object[]{this.number});
        }
        return new Object[]{formattedNumber, this.systemName};
    }

    /**
     * Matches when params[0] equals abonentId, and matches every subscriber when it is -1.
     */
    @Override
    public final boolean addRow(Object[] params) {
        int filterValue = (Integer) params[0];
        return this.abonentId == filterValue || filterValue == -1;
    }

    /**
     * getRowCount returns sortKey, and removeRow stores its argument in sortKey. Neither touches
     * any rows.
     */
    @Override
    public final int getRowCount() {
        return this.sortKey;
    }

    @Override
    public final void removeRow(int row) {
        this.sortKey = row;
    }

    /**
     * Gives two translated headers in the same order as getRowData, matched by the String classes
     * and non-editable flags below.
     */
    public static String[] getColumnHeaders() {
        return new String[]{Translations.getText("dialog_abonenci", "number"), Translations.getText("dialog_abonenci", "nazwa")};
    }

    public static Class[] getColumnClasses() {
        return new Class[]{String.class, String.class};
    }

    public static boolean[] getColumnEditable() {
        return new boolean[]{false, false};
    }
}
