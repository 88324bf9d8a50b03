/*
 * Models one scheduled test and turns it into table row values, a description text, a state label
 * and a delimited record string. Times are kept in minutes: timeValue is an offset from 2000-01-01
 * built from days plus hour and minute, and lastUpdate is whole minutes taken from a time's
 * millisecond value. The array constructor and toRecordString carry the same eight fields in the
 * same order, and the record string adds a $$ marker for live records.
 */
package unnamed;

import java.util.Calendar;

public final class TestRecord implements RowSource
{
    public int recordId       = 0;
    public int type           = -1;
    public boolean active     = false;
    public long timeValue     = 0L;     // -  czas testu
    public int tolerance      = 0;      // -  tolerancja testu
    public long lastUpdate    = 0L;
    public int stateCode      = 4;      // - ok=1, oczekuje=2, brak=3, nieznany=4, zly=5
    public int state          = 1;
    
    public int rowIndex       = 0;
    
    private final static String RECORD_DELIMITER = "||";
    
    
    public TestRecord()
    {
        
    }
    
    /**
     * Reads parts[1] to parts[8] and skips parts[0]. timeValue and lastUpdate go through
     * Integer.parseInt, so a value outside int range throws NumberFormatException; active is true
     * only for the text true, in any case.
     */
    public TestRecord(String[] parts)
    {
        this.recordId   = Integer.parseInt(parts[1]);
        this.type       = Integer.parseInt(parts[2]);
        this.active     = Boolean.parseBoolean(parts[3]);
        this.timeValue  = Integer.parseInt(parts[4]);
        this.tolerance  = Integer.parseInt(parts[5]);
        this.lastUpdate = Integer.parseInt(parts[6]);
        this.stateCode  = Integer.parseInt(parts[7]);
        this.state      = Integer.parseInt(parts[8]);
    }
    
    
    
    
    
    public static String getTypeText(int type)
    {
        String tempText;
        
        switch (type) {
            case 1:    tempText = Translations.getText("panel_test", "type_1");   break;
            case 2:    tempText = Translations.getText("panel_test", "type_2");   break;
            case 3:    tempText = Translations.getText("panel_test", "type_3");   break;
            default:   tempText = "BŁĄD NIE ZNANY TYP TESTU";
        }
        
        return tempText;
    }

    
    public final String getTypeName()
    {
        return getTypeText(type);
    }
    
    
    public final String getDescription()
    {
        String timeText = "<error text counter>";        
        
        switch (type)
        {
            case 1:
            // Types 1 and 3 turn minutes into milliseconds for toDiffString. Type 2 shows whole
            // days plus the hour and minute of getTimestamp, so 1875 minutes gives 1 for the days,
            // since 1875 / 1440 = 1. Any other type keeps the placeholder text.
            case 3: timeText = String.format("%s [ +/- %d ]", DateTime.toDiffString(timeValue*60L*1000L), tolerance);  break;
            case 2: timeText = String.format("%d %s [ +/- %d ]", getDays(), getTimestamp().toString("HH:mm"), tolerance);  break;
        }

        return timeText;
    }

    
    public final String getColumnName(int index)
    {
        return "";
    }

    public final Object[] getRowData()
    {
        return new Object[] {this.getTypeName(), this.getDescription(), this.active};
    }

    public final boolean addRow(Object[] rowData)
    {
        // One value matches on id alone. Three values match on id, type and time and must be
        // Integer, Integer and Long, or the casts throw ClassCastException. Any other length never
        // matches.
        if (rowData.length==1)
        {
            int tempRecordID = ((Integer)rowData[0]).intValue();
            
            return (this.recordId == tempRecordID);
        }
        else if (rowData.length==3)
        {
            int tempRecordID = ((Integer)rowData[0]).intValue();
            int tempTestType = ((Integer)rowData[1]).intValue();
            long tempTime = ((Long)rowData[2]).longValue();
            
            return (this.recordId == tempRecordID) && (this.type == tempTestType) && (tempTime == this.timeValue);
        }
        else
        {
            return false;
        }
    }

    public final int getRowCount()
    {
        return this.rowIndex;
    }

    public final void removeRow(int rowIntex)
    {
        this.rowIndex = rowIntex;
    }

    public static String[] getColumnNames()
    {
        return new String[] {Translations.getText("panel_test", "type"), Translations.getText("panel_test", "definition"), Translations.getText("panel_test", "active")};
    }

    public static Class[] getColumnTypes()
    {
        return new Class[] {String.class, String.class, Boolean.class};
    }

    public static boolean[] getColumnEditable()
    {
        return new boolean[] {false, false, false};
    }

    /**
     * Rekord testu nie ma pól tekstowych do sprawdzenia.
     */
    public final void validate() throws ValidationException2
    {
    }

    public final String toRecordString(boolean liveRecord)
    {
        String startHash  = (liveRecord ? "$$" : "");
       
        // Joins nine values with ||: recordId 5, type 2, active true, timeValue 1875, tolerance
        // 10, lastUpdate 0, stateCode 4 and state 1 give ##5||2||true||1875||10||0||4||1||$$ for a
        // live record, while a non-live one ends in ||.
        return String.format("##%d"+RECORD_DELIMITER+"%d"+RECORD_DELIMITER+"%s"+RECORD_DELIMITER+"%d"+RECORD_DELIMITER+"%d"+RECORD_DELIMITER+"%d"+RECORD_DELIMITER+"%d"+RECORD_DELIMITER+"%d"+RECORD_DELIMITER+"%s",
                this.recordId, this.type, this.active, this.timeValue,this.tolerance,this.lastUpdate,this.stateCode,this.state, startHash);
    }
    
    public final String getStateText()
    {
        switch (this.stateCode)
        {
            case 1: return Translations.getText("panel_test", "ok");
            case 2: return Translations.getText("panel_test", "oczekuje");
            case 3: return Translations.getText("panel_test", "brak");
            case 4: return Translations.getText("panel_test", "unknown");
            case 5: return Translations.getText("panel_test", "zly");
        }
        // Any code outside 1 to 5 gets this fixed text instead of a translation.
        return "error getTextState";
    }
    
    // godziny:minuty w minutach
    public final void setTimeOfDay(long days, DateTime testTime)
    {
        long minutes = testTime.get(Calendar.MINUTE);
        long hours   = testTime.get(Calendar.HOUR_OF_DAY);
        
        // A type 2 test given days 0 counts as one day: 07:15 then gives 15 + 420 + 1440 = 1875
        // minutes, and getDays returns 1.
        if (this.type==2 && days==0)
        {
            days=1;
        }
        
        this.timeValue = minutes + (hours*60) + ((24*days)*60);
    }
    
    public final void setLastUpdate(DateTime time)
    {
        // Integer division drops the seconds, so 12:34:59 and 12:34:00 give the same minute value.
        long minutes = time.getTimeInMillis() / (1000*60);
        
        this.lastUpdate = minutes;
    }
    
    public final DateTime getTimestamp()
    {
        DateTime timeBase = new DateTime("2000-01-01");
        
        // Adds timeValue minutes to the 2000-01-01 base; getDescription uses only the hour and
        // minute of the result.
        return new DateTime(timeBase.getTimeInMillis() + (timeValue*60*1000));
    }
    
    public final int getDays()
    {
        return (int)(this.timeValue / 1440);
    }
}
