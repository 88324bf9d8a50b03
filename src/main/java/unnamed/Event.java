/*
 * Holds one event row: which panel and abonent it came from, its kind, flags and source or target
 * descriptors, plus an optional list of reaction records. An event is built either with defaults
 * or from a string array row, and can emit SQL for its own insert, for the newest rows and for an
 * earlier timestamp. Kind codes map to translated labels, colours and a group in which kinds 10 to
 * 13 become 40. addRow acts as a filter: it picks one of several match checks by the number of
 * arguments, and those checks reuse getDisplayText, getKindGroup and the flag nibbles.
 */
package unnamed;

import java.awt.Color;
import java.util.ArrayList;

public class Event implements RowSource {

    /**
     * Creates a new instance of EventRecord
     */
    public Event() {
        // Defaults for a new event: index -1 and no details list, so getDetailCount returns -1
        // until addDetail is called; version starts at 1 here and in the array constructor.
        index = -1;
        panelId = 0;
        timestamp = new DateTime();
        abonentId = 0;
        zoneNumber = 0;
        kind = 0;
        text = "";
        flags = 18;
        receivedAt = new DateTime();
        name = "";
        sourceType = 2;
        category = "";
        description = "";
        subtype = "";
        location = "";
        code = "00";
        targetType = 5;
        note = "";
        comment = "";
        updatedAt = new DateTime();
        version = 1;
    }//end of EventRecord

    public void addDetail(String[] strings) {
        // The details list is created lazily on the first addDetail, so an event without details
        // keeps a null list.
        if (details == null) {
            details = new ArrayList<ReactionRecord>();
        }
        details.add(new ReactionRecord(strings));
    }//end of addDetail

    public int getDetailCount() {
        if (details == null) {
            // A count of -1 means the list was never created, while 0 means it exists but is
            // empty; callers that only test for greater than 0 treat both the same.
            return -1; //TODO zastanawiam sie co to oznacza
        }
        return details.size();
    }//end of getDetailCount

    public ReactionRecord getDetail(int index) {
        int n = getDetailCount();
        // When details is null the count is -1, so no index passes this check and null is returned
        // instead of dereferencing the missing list.
        if (index >= 0 && index < n) {
            return (ReactionRecord) details.get(index);
        } else {
            return null;
        }
    }//end of getDetail
    /**
     * Creates a new instance of EventRecord
     */
    public Event(String[] strings) {
        // Element 0 of the row is never read and fields come from elements 1 to 20, so the array
        // needs at least 21 entries; any numeric field that is not an integer makes parseInt throw
        // NumberFormatException.
        index = Integer.parseInt(strings[1]);
        panelId = Integer.parseInt(strings[2]);
        timestamp = new DateTime(strings[3]);
        abonentId = Integer.parseInt(strings[4]);
        zoneNumber = Integer.parseInt(strings[5]);
        kind = Integer.parseInt(strings[6]);
        text = strings[7];
        flags = Integer.parseInt(strings[8]);
        receivedAt = new DateTime(strings[9]);
        name = strings[10];
        sourceType = Integer.parseInt(strings[11]);
        category = strings[12];
        description = strings[13];
        subtype = strings[14];
        location = strings[15];
        code = strings[16];
        targetType = Integer.parseInt(strings[17]);
        note = strings[18];
        comment = strings[19];
        updatedAt = new DateTime(strings[20]);
        version = 1;
        // An optional detail follows in elements 21 to 27. It is copied to indexes 1 to 7 of a new
        // eight-slot array, leaving index 0 null, so any row longer than 21 with a non-empty
        // element 21 must have at least 28 entries or arraycopy throws.
        if (strings.length > 21 && strings[21].length() != 0) {
            String strings2[] = new String[8];
            System.arraycopy(strings, 21, strings2, 1, 7);
            details = new ArrayList<ReactionRecord>(); //TODO czy tu sie ArrayList nadaje
            details.add(new ReactionRecord(strings2));
        }
    }//end of EventRecord

    public int getKindGroup() {
        int result;
        // Kinds 10 to 13 fold into group 40 and every other kind is returned unchanged; for
        // example kind 12 gives 40 and kind 7 gives 7.
        if (kind >= 10 && kind <= 13) {
            result = 40;
        } else {
            result = kind;
        }
        return result;
    }//end of getKindGroup

    public String getKindName() {
        return getKindLabel(kind);
    }//end of getKindName

    public static String getKindLabel(int i) {
        // Any code without a case below, such as 0 or 14, keeps the placeholder text. Kinds 10 to
        // 13 and group code 40 all share the same translation key.
        String text = "????";
        switch (i) {
            case 1:
                text = Translations.getText("typ_zdarzenia", "alarm");
                break;
            case 2:
                text = Translations.getText("typ_zdarzenia", "zalaczenie");
                break;
            case 3:
                text = Translations.getText("typ_zdarzenia", "wylaczenie");
                break;
            case 4:
                text = Translations.getText("typ_zdarzenia", "awaria");
                break;
            case 5:
                text = Translations.getText("typ_zdarzenia", "powrot");
                break;
            case 6:
                text = Translations.getText("typ_zdarzenia", "test");
                break;
            case 7:
                text = Translations.getText("typ_zdarzenia", "uwaga");
                break;
            case 8:
                text = Translations.getText("typ_zdarzenia", "informacje");
                break;
            case 9:
                text = Translations.getText("typ_zdarzenia", "komentarz");
                break;
            case 10:
                text = Translations.getText("typ_zdarzenia", "error_zone");
                break;
            case 11:
                text = Translations.getText("typ_zdarzenia", "error_zone");
                break;
            case 12:
                text = Translations.getText("typ_zdarzenia", "error_zone");
                break;
            case 13:
                text = Translations.getText("typ_zdarzenia", "error_zone");
                break;
            case 40:
                text = Translations.getText("typ_zdarzenia", "error_zone");
                break;
            case 20:
                text = Translations.getText("typ_zdarzenia", "login");
                break;
            case 21:
                text = Translations.getText("typ_zdarzenia", "logout");
                break;
            case 22:
                text = Translations.getText("typ_zdarzenia", "vav");
                break;
            case 30:
                text = Translations.getText("typ_zdarzenia", "sms");
                break;
            case 31:
                text = Translations.getText("typ_zdarzenia", "tel");
                break;
        }
        return text;
    }//end of getKindLabel

    public int getLowNibble() {
        // Only the low four bits are kept; with the default flags 18 (0x12) this returns 2.
        return flags & 0x0f;
    }

    public int getHighNibble() {
        // The high bits are masked but not shifted, so flags 18 (0x12) gives 16, not 1; filters
        // comparing against this value must use the unshifted form.
        return flags & 0xf0;
    }

    public String getDisplayText() {
        String text;
        // sourceType 1 joins description, subtype and location with spaces, type 0 shows only the
        // code, and every other type, 11 included, shows the description alone.
        if (sourceType == 1) {
            text = String.format("%s %s %s", description, subtype, location);
        } else if (sourceType == 0) {
            text = String.format("%s", code);
        } else if (sourceType == 11) {
            text = String.format("%s", description);
        } else {
            text = String.format("%s", description);
        }
        return text;
    }

    public static Color kindColor(int i) {
        // Unlike the labels, group code 40 has its own colour, distinct from the shared colour of
        // kinds 10 to 13; any code not listed falls through to white.
        switch (i) {
            case 1:
                return new Color(220, 0, 0);
            case 2:
                return new Color(0, 153, 51);
            case 3:
                return new Color(0, 102, 51);
            case 4:
                return new Color(231, 121, 25);
            case 5:
                return new Color(92, 28, 0);
            case 6:
                return new Color(153, 0, 102);
            case 7:
                return new Color(0, 0, 153);
            case 8:
                return new Color(0, 153, 255);
            case 9:
                return new Color(221, 19, 123);
            case 10: //= 0x0A,
                return new Color(153, 153, 0);
            case 11: //= 0x0B,
                return new Color(153, 153, 0);
            case 12: //= 0x0C,
                return new Color(153, 153, 0);
            case 13: //= 0x0D,
                return new Color(153, 153, 0);
            case 40:
                return Color.BLUE;
            case 20:// = 0x14;
                return new Color(0, 153, 255);
            case 21:// = 0x15;
                return new Color(0, 153, 255);
            case 22:// = 0x16;
                return new Color(220, 0, 0);
            case 30:// = 0x1e;
                return new Color(0, 0, 153);
            case 31:// = 0x1f;
                return new Color(0, 0, 153);
        }

        return new Color(255, 255, 255);
    }

    public Color getColor() {
        return kindColor(kind);
    }//end of getColor

    private int lowNibbleValue() {
        return flags & 0x0f;
    }

    private int highNibbleValue() {
        return flags & 0xf0;
    }

    public static String buildLastRecordsQuery(int n) {
        // Selects every row whose id is at least the highest id minus n, so n = 10 with gap-free
        // ids returns 11 rows, the newest and the ten before it.
        return String.format("SELECT * FROM Zdarzenie WHERE id>= (SELECT id FROM Zdarzenie ORDER BY id DESC limit 1)-%d", n);
    }//end of buildLastRecordsQuery

    public static String buildPreviousTimeQuery(int panelId, int abonentId, int kind, DateTime dateTime) {
        String str;

        // Takes the kiedy value of the newest row for the given abonent and kind at or before
        // dateTime, skipping the row whose id equals the panelId argument; values are formatted
        // straight into the text.
        str = String.format("SELECT kiedy FROM Zdarzenie WHERE abonent_id=%d AND kind=%d AND kiedy<='%s' AND id!=%d ORDER BY id DESC LIMIT 1;",
                abonentId, kind, dateTime.toString(), panelId);

        return str;
    }//end of buildPreviousTimeQuery

    public String toInsertSql() {
        // The id column is sent as NULL and index and version are not written. Every string field
        // goes through escapeLiteral, and numbers are formatted with %d but still placed inside
        // quotes.
        String s = String.format(
                "INSERT INTO Zdarzenie VALUES (NULL, '%d', '%s', '%d', '%d', '%d', '%s', '%d', '%s', '%s', '%d', '%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s');",
                panelId, timestamp.toString(), abonentId, zoneNumber, kind, escapeLiteral(text), flags, receivedAt.toString(),
                escapeLiteral(name), sourceType, escapeLiteral(category), escapeLiteral(description), escapeLiteral(subtype),
                escapeLiteral(location), escapeLiteral(code), targetType, escapeLiteral(note), escapeLiteral(comment), updatedAt.toString());
        return s;
    }//end of toInsertSql

    private static String escapeLiteral(final String value) {
        // A null value stays null, and String.format then writes the text null inside the quotes
        // rather than an SQL NULL.
        if (value == null) {
            return null;
        }
        // Backslashes are doubled first so the doubled quotes are not touched again; for example
        // it's becomes it''s and a\b becomes a\\b.
        return value.replace("\\", "\\\\").replace("'", "''");
    }//end of escapeLiteral

    public String getColumnName(int i) {
        return "";
    }

    public boolean addRow(final Object[] arr) {
        // The argument count selects the check: one value matches the index, two the abonent plus
        // display text, three the panel plus abonent plus display text, and five the zone, kind,
        // name and nibble criteria. Any other length, four included, matches nothing, and elements
        // of the wrong type throw ClassCastException.
        switch (arr.length) {
            case 1:
                return matchesIndex((Integer) arr[0]);
            case 2:
                return matchesSourceLabel(((Integer) arr[0]).intValue(), (String) arr[1]);
            case 3:
                return matchesPanelSource(((Integer) arr[0]).intValue(), ((Integer) arr[1]).intValue(), (String) arr[2]);
            case 5:
                return matchesCriteria(
                        ((Integer) arr[0]).intValue(),
                        ((Integer) arr[1]).intValue(),
                        (String) arr[2],
                        ((Integer) arr[3]).intValue(),
                        ((Integer) arr[4]).intValue());
        }

        return false;
    }

    private boolean matchesIndex(final int idx) {
        // Passing -1 matches every event whatever its index.
        return index == idx || (idx == -1);
    }

    private boolean matchesSourceLabel(final int id, final String label) {
        return abonentId == id && getDisplayText().equals(label);
    }

    private boolean matchesPanelSource(final int panel, final int id, final String label) {
        return panelId == panel && abonentId == id && getDisplayText().equals(label);
    }

    /**
     * A value of -1 (or "*" for the name) matches any value.
     */
    private boolean matchesCriteria(
            final int zone,
            final int kindOfEvent,
            final String eventName,
            final int hNib,
            final int lNib) {
        // Kind is compared through getKindGroup, so a filter of 40 matches kinds 10 to 13 while a
        // filter of 12 matches no event. The high nibble is compared unshifted, so flags 0x12
        // matches hNib 16 and lNib 2.
        return (zoneNumber == zone || zone == -1)
                && (getKindGroup() == kindOfEvent || kindOfEvent == -1)
                && (name.equals(eventName) || eventName.equals("*"))
                && (highNibbleValue() == hNib || hNib == -1)
                && (lowNibbleValue() == lNib || lNib == -1);
    }

    public Object[] getRowData() {
        return new Object[1];
    }

    public int getRowCount() {
        return -1;
    }

    public void removeRow(int i) {
    }

    public String getSourceName() {
        String text = "----";
        // Types 2, 10, 11 and 13 show SYSTEM, types 0 and 20 the description, type 1 category,
        // description, subtype and location, and type 12 GSM; any other type shows four dashes.
        switch (sourceType) {
            case 2:
            case 10:
            case 11:
            case 13:
                text = "SYSTEM";
                break;
            case 0:
            case 20:
                text = String.format("%s", description);
                break;
            case 1:
                text = String.format("%s %s %s %s", category, description, subtype, location);
                break;
            case 12:
                text = "GSM";
                break;
        }
        return text;
    }//end of getSourceName

    public String getZoneLabel() {
        String text = null;
        // Returns null unless targetType is 0, 1, 3 or 4; together with getEntryLabel, types 1, 3
        // and 4 get both labels, 0 only this one and 2 only the entry label.
        switch (targetType) {
            case 0:
            case 1:
            case 3:
            case 4:
                text = Translations.getText("panel_definicje", "strefa");
                break;
        }
        return text;
    }//end of getZoneLabel

    public String getEntryLabel() {
        String text = null;
        // Returns null for targetType 0 and for any type not listed here.
        switch (targetType) {
            case 1:
                text = Translations.getText("panel_definicje", "wejscie");
                break;
            case 2:
            case 3:
                text = Translations.getText("panel_definicje", "uzytkownik");
                break;
            case 4:
                text = Translations.getText("panel_definicje", "ekspadner");
                break;
        }
        return text;
    }//end of getEntryLabel

    public String toString() {
        return String.format("%d %s %s %s %s %s",
                index, timestamp.toString(), abonentId, getSourceName(), text, name);
    }//end of toString

    public int index;
    public int panelId;
    public DateTime timestamp;
    public int abonentId;

    //czy dodac w eventRecord uzytkownika tez abonenta?
    // i za pomoca definitions odszukac kod/opis/polozenie?

    public int zoneNumber;
    public int kind;
    public String text;
    public int flags;
    public DateTime receivedAt;
    public String name;
    public int sourceType;
    public String category;
    public String description;
    public String subtype;
    public String location;
    public String code;
    public int targetType;
    public String note;
    public String comment;
    public DateTime updatedAt;
    /**
     * Stays null until addDetail or an array row with detail values creates it, which is why the
     * detail accessors check for null.
     */
    private ArrayList<ReactionRecord> details; //reakcje , zglszenie za etc
    public int version;
}
