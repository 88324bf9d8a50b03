package unnamed;

/**
 * VRec klasy <code>VavRecord</code> umo¿liwiaj¹ odczyt i zapis sensownych
 * instancji danej klasy,a tak¿e interpretacjê poprawnych nazw pól oraz wartoœci
 * do nich przypisanych.
 */
public final class VavRecord implements RowSource {

    /**
     * Nazwy pól obiektu.
     */
    public static final String[] COLUMN_NAMES = new String[]{
        "VAV_def",
        "VAV_def.VAV_id",
        "VAV_def.input",
        "VAV_def.Q",
        "VAV_def.XYZ",
        "VAV_def.SS",
        "VAV_def.CCC",
        "VAV_def.active",};
    /**
     * Nazwa klimatyzatora przypisanego do VAVu
     */
    public String vavId;
    /**
     * Kod literowy danego VAVu.
     */
    public int code;
    /**
     * Wejœcie przypisane do VAVu.
     */
    public ZoneAddress input;
    /**
     * Stan aktywnoœci VAVu
     */
    public boolean active;
    /**
     * Holds the last index passed to removeRow. getRowCount returns it, and it is 0 before any
     * call.
     */
    private int rowIndex;

    /**
     * Tworzy puste pole danego typu.
     */
    public VavRecord() {
        // A code of -1 marks an unset code, which validate rejects.
        vavId = "";
        code = -1;
        input = new ZoneAddress();
        input.separator = "-";
        active = false;
    }

    /**
     * Tworzy pole danego typu na podstawie zawartoœci tablicy.
     *
     * @param data tablica zawieraj¹ca obs³ugiwane nazwy i wartoœci pól obiektu.
     */
    public VavRecord(String[] data) {
        // vav_def
        // 0 ignoring
        vavId = data[1];
        // data[0] is skipped. data[2] must be a decimal int or NumberFormatException is thrown.
        // data[7] gives true only for "true" in any letter case.
        code = Integer.parseInt(data[2]);
        input = new ZoneAddress(data[3], data[4], data[5], data[6]);
        input.separator = "-";
        active = Boolean.parseBoolean(data[7]);
    }

    /**
     * Sprawdza, czy dana operacja SQLowa spowodowa³a b³¹d nieunikalnoœci
     * przypisania jednego wejœcia do jednego VAVu.
     *
     * @param data tablica zawieraj¹ca komunikat b³êdu od serwera bazy danych.
     * @return 1 jeœli zajœcie b³êdu nieunikalnoœci jest potwierdzone, 0 w
     * przeciwnym wypadku.
     */
    public static int isUniqueViolation(String[] data) {
        int result = 0;
        // data needs at least three elements, and the message text must match exactly.
        if (data[1].equals("SQLITE3_ERROR")) {
            if (data[2].equals("columns VAV_id, input are not unique")) {
                result = 1;
            }
        }
        return result;
    }

    /**
     * Interpretuje wartoœæ typu <i>int</i> jako literê kodu VAVu.
     * <p>
     * Obs³ugiwane liczby : A - 0, B - 1, C - 2, D - 3, (testowy) - 255.
     *
     * @param wodc wartoœæ kodu
     * @return litera oznaczaj¹ca dany kod lub pusty ³añcuch, jeœli wartoœæ
     * nieznana
     */
    public static String codeToLetter(int wodc) {
        // Unknown codes, including the unset -1, give an empty string.
        String result = "";

        switch (wodc) {
            case 0:
                result = "A";
                break;
            case 1:
                result = "B";
                break;
            case 2:
                result = "C";
                break;
            case 3:
                result = "D";
                break;
            case 255:
                result = "TEST";
                break;
        }

        return result;
    }

    @Override
    public String getColumnName(int column) {
        // Index 0 is the table name, not a column, and toInsertSql uses it that way.
        return COLUMN_NAMES[column];
    }

    @Override
    public Object[] getRowData() {
        Object data[] = new Object[3];

        data[0] = codeToLetter(code);
        data[1] = input.toString();
        data[2] = active;

        return data;
    }

    @Override
    public boolean addRow(Object[] dataRow) {
        boolean result = false;

        String rwipa = (String) dataRow[0];
        // A row is accepted only when its first cell equals vavId. A first cell that is not a
        // String throws ClassCastException.
        if (vavId.equals(rwipa)) {
            result = true;
        }

        return result;
    }

    @Override
    public void removeRow(int index) {
        this.rowIndex = index;
    }

    @Override
    public int getRowCount() {
        return rowIndex;
    }

    /**
     * Zwraca nag³ówki kolumn tabeli.
     *
     * @return nag³ówki kolumn
     */
    public static String[] columnHeaders() {
        String result[] = new String[3];

        result[0] = Translations.getText("frame_vav", "input");
        result[1] = Translations.getText("frame_vav", "code");
        result[2] = Translations.getText("frame_vav", "active");

        return result;
    }

    /**
     * Zwraca informacje o klasach odwzorowywyanych danych w kolumnach.
     *
     * @return informacje o klasach danych
     */
    public static Class[] columnClasses() {
        Class result[] = new Class[]{
            String.class,
            String.class,
            Boolean.class
        };
        return result;
    }

    /**
     * Zwraca informacje o edytowalnoœci danej kolumny.
     *
     * @return informacje o edytowalnoœci kolumn.
     */
    public static boolean[] columnEditable() {
        boolean result[] = new boolean[3];

        result[0] = false;
        result[1] = false;
        result[2] = false;

        return result;
    }

    public void validate() throws ValidationException2 {
        //code
        if (code == -1) {
            throw new ValidationException2("inputHeader", "inputMessVAV_5");
        }//input
        else if (input.toString().length() == 0) {
            throw new ValidationException2("inputHeader", "inputMessVAV_6");
        }
    }

    public String toInsertSql() {
        // Every value is quoted, code included, so code 3 is written as '3'. Text values have
        // their quotes doubled, and active becomes 'true' or 'false'.
        String sql = "INSERT INTO %s VALUES ('%s', '%d', '%s', '%s', '%s', '%s', '%s');";

        return String.format(sql,
                COLUMN_NAMES[0],
                escapeLiteral(vavId),
                code,
                escapeLiteral(input.first),
                escapeLiteral(input.second),
                escapeLiteral(input.third),
                escapeLiteral(input.fourth),
                Boolean.toString(active));
    }

    private static String escapeLiteral(Object value) {
        // Doubles single quotes, so a'b becomes a''b.
        return String.valueOf(value).replace("'", "''");
    }
}
