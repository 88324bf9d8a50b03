/*
 * Holds one event definition from the Def table together with the station type from Stacje, built
 * empty, copied, from a result array or parsed from a tokenized text line. type selects the
 * layout: type 0 rows show code, zone, label, number and name, type 1 rows show number, label,
 * subCode and name, and kind picks the label within the type. validate and checkDuplicate check an
 * entry before insertQuery writes it, while selectQuery and COLUMN_NAMES supply the read query and
 * column identifiers. As a RowSource it matches rows by groupId and stores its table position in
 * rowIndex.
 */
package unnamed;

import STAM.Dokument;

import java.util.NoSuchElementException;
import java.util.StringTokenizer;

// Class representing entity in Definitions table
public final class EventDefinition implements RowSource {
    /**
     * type 2 fits neither layout, so getRowData gives blank cells and getLabel gives an empty
     * string until type is set.
     */
    public EventDefinition() {
        ID = -1; groupId = 0; kind = -1;
        code = "00"; zone = "00"; number = "00"; subCode = "000";
        name = ""; type = 2;
    }
    /**
     * Copies every field except rowIndex, which stays at -1 in the copy.
     */
    public EventDefinition(final EventDefinition event) {
        ID = event.ID; groupId = event.groupId;
        kind = event.kind; code = event.code;
        zone = event.zone; number = event.number;
        subCode = event.subCode; name = event.name;
        type = event.type;
    }
    /**
     * fields[0] is unused; fields[9] is read only when the array has exactly 10 entries, otherwise
     * type keeps its default 0.
     */
    public EventDefinition(final String[] fields) {
        ID = Integer.parseInt(fields[1]);
        groupId = Integer.parseInt(fields[2]);
        kind = Integer.parseInt(fields[3]);
        code = fields[4]; zone = fields[5];
        number = fields[6]; subCode = fields[7];
        name = fields[8]; if( fields.length == 10 )
            type = Integer.parseInt(fields[9]);
    }
    /**
     * Accepts three or four tokens: a two-character code, a flag, an optional two-character number
     * and a one-token name; any other count or form throws NoSuchElementException. Example: "12
     * N05 Door" gives code 12, kind 5, zone 05, number 00, name Door. ID, groupId and type stay 0.
     */
    public EventDefinition( StringTokenizer tokens )
    throws NoSuchElementException {
        int tokenLen;
        if( ((tokenLen = tokens.countTokens()) == 3)
            || (tokenLen == 4) ) {
            // Message code length check
            final String key = tokens.nextToken();
            try {
                if( key.length() != 2 )
                    throw new NoSuchElementException();
            } catch( NumberFormatException ignore ) {
                throw new NoSuchElementException(); }
            code = key; zone = "00";
            final String flag = tokens.nextToken();
            // Flags map to kinds 1 to 8; only N carries data, its remaining characters becoming
            // the zone with no length check, so a bare "N" gives an empty zone.
            if( flag.equals("A") )
                kind = 1;
            else if( flag.equals("Z") )
                kind = 2;
            else if( flag.equals("W") )
                kind = 3;
            else if( flag.equals("F") )
                kind = 4;
            else if( flag.startsWith("N") ) {
                kind = 5; zone = flag.substring(1); }
            else if( flag.equals("T") )
                kind = 6;
            else if( flag.equals("U") )
                kind = 7;
            else if( flag.equals("P") )
                kind = 8;
            else throw new NoSuchElementException();
            // With three tokens the number is implied: "01" for kinds 2 and 3, "00" for all
            // others.
            if( tokenLen == 3 ) {
                if( (kind == 2) || (kind == 3) )
                    number = "01";
                else number = "00";
            } else {
                // Number given explicitly as separate token
                final String numf = tokens.nextToken();
                try {
                    if( numf.length() != 2 )
                        throw new NoSuchElementException();
                } catch( NumberFormatException ignore ) {
                    throw new NoSuchElementException(); }
                number = numf; }
            name = tokens.nextToken(); subCode = "000";
        } else throw new NoSuchElementException();
    }
    // Method returning string representing event
    public final String getLabel() {
        return EventDefinition.labelFor(type, kind);
    }
    // Method returning string representing event origin type and kind
    public static String labelFor(final int type, final int kind) {
        // Type 0 knows kinds 1 to 8 and type 1 only kinds 1 to 3; any other pair gives an empty
        // string, for example type 1 with kind 5.
        if( type == 0 ) {
            return switch( kind ) {
                case 1 -> Translations.getText("panel_definicje", "alarm");
                case 2 -> Translations.getText("panel_definicje", "zalaczenie");
                case 3 -> Translations.getText("panel_definicje", "wylaczenie");
                case 4 -> Translations.getText("panel_definicje", "awaria");
                case 5 -> Translations.getText("panel_definicje", "powrot");
                case 6 -> Translations.getText("panel_definicje", "test");
                case 7 -> Translations.getText("panel_definicje", "uwaga");
                case 8 -> Translations.getText("panel_definicje", "pozostale");
                default -> "";
            };
        } else if( type == 1 ) {
            return switch( kind ) {
                case 1 -> Translations.getText("panel_definicje", "wejscie");
                case 2 -> Translations.getText("panel_definicje", "uzytkownik");
                case 3 -> Translations.getText("panel_definicje", "ekspadner");
                default -> "";
            };
        }
        return "";
    }
    // Method checking if data used to set up Event contains usable values
    public final void validate()
    throws ValidationException2 {
        // Checks stop at the first failure: kind 0, empty name, then an unset zone "00" for type 0
        // kind 5, then the shared string-field checks.
        if( kind == 0 )
            throw new ValidationException("inputHeader", "inputMessDef_2");
        else if( name.length() == 0 )
            throw new ValidationException("inputHeader", "inputMessDef_3");
        else if( (type == 0) && (kind == 5) ) {
            if( zone.equals("00") )
                throw new ValidationException("inputHeader", "inputMessDef_5");
        } ValidationException.validateStringFields(this);
    }
    // Method returning fully formatted query for requesting definition list
    public static String selectQuery(final String filter, final String ordering) {
        // filter and ordering are inserted as given with nothing between them, so each must carry
        // its own keywords and leading space; two empty strings give the plain join.
        return String.format("SELECT Def.*, Stacje.typ " +
            "FROM Def INNER JOIN Stacje ON (Def.ident=Stacje.ident) " +
            "%s%s ;", filter,  ordering);
    }
    // Method returning fully formatted query for inserting data from Definition into corresponding table
    public final String insertQuery() {
        // NULL fills the first column, groupId and kind are written as numbers and the five
        // strings are quoted after escapeSql; ID and type are not written.
        return String.format("INSERT INTO Def " +
            "VALUES(NULL, %d, %d, '%s', '%s', '%s', '%s', '%s');",
            groupId, kind, Dokument.escapeSql(code), Dokument.escapeSql(zone),
            Dokument.escapeSql(number), Dokument.escapeSql(subCode), Dokument.escapeSql(name));
    }
    // RowSource implementation
    // Method returning name for column at given index
    public final String getColumnName(final int index) {
        // Index 0 gives an empty name; indexes outside 0 to 8 throw
        // ArrayIndexOutOfBoundsException.
        return EventDefinition.COLUMN_NAMES[index];
    }
    // Method returning array comprised of row data
    public final Object[] getRowData() {
        final Object[] arr;
        // Cell counts match the headers of the same view: four for type 1, five for type 0 and for
        // the blank fallback.
        if( type == 1 )
            arr = new Object[]{number, this.getLabel(), subCode, name};
        else if( type == 0 )
            arr = new Object[]{code, zone, this.getLabel(), number, name};
        else arr = new Object[]{"", "", "", "", ""};
        return arr;
    }
    // Method checking if given row belongs to the same group
    public final boolean addRow( final Object[] arr ) {
        // Adds nothing: the first cell must be an Integer group id, otherwise ClassCastException,
        // and the result tells whether it equals groupId.
        final int id = (Integer) arr[0];
        return (groupId == id);
    }
    // Method returning stored row index
    public final int getRowCount() { return rowIndex; }
    // Method storing row index
    public final void removeRow( final int index ) {
        rowIndex = index;
    }
    // Static methods describing table columns
    public static String[] getHeaders( final int viewID ) {
        // Only views 0 and 1 get translated headers; any other id gets five placeholder headers.
        switch( viewID ) {
            case 0 -> {
                return new String[]{
                        Translations.getText("panel_definicje", "kod"),
                        Translations.getText("panel_definicje", "decode"),
                        Translations.getText("panel_definicje", "typ"),
                        Translations.getText("panel_definicje", "strefa"),
                        Translations.getText("panel_definicje", "opis")};
            }
            case 1 -> {
                return new String[]{
                        Translations.getText("panel_definicje", "strefa"),
                        Translations.getText("panel_definicje", "typ"),
                        Translations.getText("panel_definicje", "numer"),
                        Translations.getText("panel_definicje", "opis")};
            }
        }
        return new String[]{"---", "---", "---", "---", "---"};
    }
    public static Class[] getColumnClasses( final int viewID ) {
        switch( viewID ) {
            case 0 -> { return new Class[]{
                    String.class, String.class, String.class, String.class,
                    String.class}; }
            // View 2 is listed explicitly but gives the same five String columns as the fallback.
            case 1 -> { return new Class[]{
                    String.class, String.class, String.class, String.class}; }
            case 2 -> { return new Class[]{
                    String.class, String.class, String.class, String.class,
                    String.class}; }
        }
        return new Class[]{String.class, String.class, String.class, String.class, String.class};
    }
    public static boolean[] getColumnEditable( final int viewID ) {
        // No column is editable in any view.
        switch( viewID ) {
            case 0 -> { return new boolean[]{false, false, false, false, false}; }
            case 1 -> { return new boolean[]{false, false, false, false}; }
        }
        return new boolean[]{false, false, false, false, false};
    }
    /**
     * Returns true when obj does not clash with this definition, and false when it does and
     * current is not that same object, since the class keeps identity equals. A different groupId
     * never clashes; type 1 clashes on equal number, subCode and kind; type 0 kinds 2 and 3 clash
     * on equal code and number, other kinds on code alone. Any other type, or a thrown
     * NullPointerException, gives false. Example: type 0, kind 2, code 12 with numbers 01 and 02
     * gives true.
     */
    public final boolean checkDuplicate( final EventDefinition obj, final EventDefinition current ) {
        try {
            if( groupId != obj.groupId )
                throw new Exception("true");
            else if( type == 1 ) {
                if( number.equals(obj.number) && subCode.equals(obj.subCode) ) {
                    if( kind == obj.kind ) {
                        if( !current.equals(obj) )
                            throw new Exception("false");
        } } } else if( type == 0 ) {
                    if( (kind == 2) || (kind == 3) ) {
                        if( code.equals(obj.code) && number.equals(obj.number) ) {
                            if( !current.equals(obj) )
                                throw new Exception("false");
                    }} else if( code.equals(obj.code) ) {
                            if( !current.equals(obj) )
                                throw new Exception("false");
                }} else throw new Exception("false");
        } catch( final Exception exc ) { return Boolean.parseBoolean(exc.getMessage()); }
        return true;
    }
    // Class fields
    public int ID, groupId, kind, type;
    public String number, subCode, code, name;
    public String zone;
    /**
     * Stays -1 until removeRow stores a position.
     */
    private int rowIndex = -1;
    /**
     * Index 0 is left empty; indexes 1 to 8 name the Def and Stacje columns used by getColumnName.
     */
    public static final String[] COLUMN_NAMES =
            {"", "Def.ident", "Def.typ", "Def.kod", "Def.dekod", "Def.SS", "Def.CCC",
            "Def.nazwa", "Stacje.typ"};
}
