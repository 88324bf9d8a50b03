/*
 * Converts a directory of encoded panel files into one SQL script, written as UTF-8 to a stream
 * the caller supplies. The constructor reads and decodes a system file and splits it into
 * successive PanelConfig records. For each record it loads that panel's identifier, action and
 * time-table files, then appends the panel's SQL. A panel is added to the subscribers list before
 * its SQL is built and removed afterwards, so the collect methods see one panel at a time. The
 * script is wrapped in a transaction and ends with an import event row and a cleanup delete.
 */
package CydaNo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

import unnamed.ActionRecord;
import unnamed.DateTime;
import unnamed.EventDefinition;
import unnamed.FilteredList;
import unnamed.MessageDialogs;
import unnamed.PanelConfig;
import unnamed.RecordBlockReader;
import unnamed.StationRow;
import unnamed.TimeException;
import unnamed.TimeRange;
import unnamed.Zone;

public class Importer 
{
    /**
     * Holds PanelConfig objects; during each pass of the constructor loop it holds just the panel
     * being processed.
     */
    private ArrayList subscribers = new ArrayList();
    /**
     * Receives the script bytes; main writes the byte order mark to it before the constructor
     * runs.
     */
    public FileOutputStream output;
    // placeholder: 256-entry key table
    public int[] tableU = new int[256];
    // placeholder: 256-entry substitution table
    public int[] tableV = new int[256];
    
    /**
     * Builds and writes the complete script; throws IOException only when the system file cannot
     * be read, while missing per-panel files are skipped.
     */
    public Importer(String path, FileOutputStream out) throws IOException
    {
        this.output = out;
        
        // Accumulates the whole script, opened with BEGIN so every insert commits together at the
        // closing COMMIT.
        StringBuffer sql = new StringBuffer("");
        sql.append("BEGIN TRANSACTION;\n");
                
        //inicjalizacja
        String path1 = String.format("%s/SYSTEM/STMONEXE.ABO", path);
        short[] raw_data = null;
        short[] data = null;
        
        PanelConfig system_info;
            
        // readFile returns null on any IOException, so an unreadable system file aborts the
        // import.
        if( (raw_data = this.readFile(path1)) == null)
            throw new IOException("Niepoprawna sciezka");

        // decrypt rewrites raw_data in place and returns that same array.
        data = this.decrypt(raw_data);
        
        short[] data_left = new short[data.length];
        System.arraycopy(data, 0, data_left, 0, data.length);
        
        // Each PanelConfig is parsed from the front of data_left and reports in position how many
        // values it used; the rest is copied into a shorter array. For example, 600 values with
        // position 200 leave 400 for the next pass, and the loop ends when none remain.
        while(data_left.length > 0)
        {
            system_info = new PanelConfig(data_left);
            short[] tmp_data = data_left;
            data_left = new short[tmp_data.length - system_info.position];
            
            System.arraycopy(tmp_data, system_info.position, data_left, 0, tmp_data.length - system_info.position);
            this.subscribers.add(system_info);
       //End of Config

       //Main loop
            for(int i = 0; i < system_info.recordIds.length; i++)
            {
                // The record id becomes lowercase hex without padding, so 255 gives "ff" and the
                // path path/IDENT/ff.IDN; ids whose file cannot be read are skipped silently.
                path1 = Integer.toHexString(system_info.recordIds[i]);
                path1 = String.format("%s/IDENT/%s.IDN", path, path1);
                RecordBlockReader temp;
                if( (raw_data = this.readFile(path1)) != null)
                {
                    temp = new RecordBlockReader(this.decrypt(raw_data), system_info.recordIds[i]);
                    system_info.addSection(temp);       
                    System.out.println("Nowy identyfikator dla   : " + system_info.panelName + "  : " + Integer.toHexString(temp.ownerId));
                } 
            }
        
        //odczyt dzialan
            path1 = String.format("%1$s/CZASY/%2$04X.ALD", path, system_info.accountId);
            // The action file is named from the account id as at least four uppercase hex digits,
            // so 26 gives 001A.ALD; when it is absent, loadEntries is not called and only a
            // message is printed.
            File f;
            if( (raw_data = this.readFile((f = new File(path1)).getAbsolutePath())) != null)
            {
                raw_data = this.decrypt(raw_data);
                system_info.loadEntries(raw_data);    
            }
            else
                System.out.println("Brak dzialan dla abonenta: " + system_info.panelName + "  Dodaje 'nic'");
            
        //odczyt tablic wartosci czasowych
            path1 = String.format("%1$s/CZASY/%2$04X.CZA", path, system_info.accountId);
            // Same naming with the .CZA extension; loadBlocks is called only when the file was
            // read.
            if( (raw_data = this.readFile((f = new File(path1)).getAbsolutePath())) != null)
            {
                raw_data = this.decrypt(raw_data);
                system_info.loadBlocks(raw_data);
            }
            else
                System.out.println("Brak tablic czasowych dla  : " + system_info.panelName);
            
            // Must run after all loads above and while system_info is still in subscribers,
            // because every collect method reads that list.
            sql.append(buildSubscriberSql());
        
            // Removing the panel keeps the next pass from emitting this panel's rows again.
            this.subscribers.remove(system_info);
        
            System.gc();
        } 
        
        String tt = new DateTime().toString();
        // The same timestamp fills both date columns of the import event row.
        sql.append(String.format("INSERT INTO Zdarzenie VALUES(NULL, 255, '%s', 0, 0, 7, 'Import danych STAM-1',18,'0000-00-00 00:00:00','',10,'','','','',00,5,'','', '%s');\n", tt, tt));
        sql.append("delete from tabletest where active='false' and counterDef=0;\n");
            
        sql.append("COMMIT;");
        
        // Runs once, after COMMIT, so the stream receives the finished script in a single write.
        writeOutput(sql);
        
    }
    
    /**
     * Appends panel headers, device rows, actions, zones, alarm groups, then the A and B time
     * tables. collectTariffs runs before buildAlarmZones because zones are partly derived from the
     * groups.
     */
    private StringBuffer buildSubscriberSql()
    {
        StringBuffer sql = new StringBuffer("");
        FilteredList id_records = collectDeviceRecords();
        FilteredList actions_records = collectActions();
        FilteredList alarm_groups = collectTariffs();
        FilteredList zones_records = buildAlarmZones(alarm_groups);
        FilteredList table_a = collectAlarmRecords();
        FilteredList table_b = collectCounterRecords();
        
        sql.append(collectHeaders());
                
        for(int i = 0; i < id_records.size(); i++)
        {
            sql.append(((StationRow)id_records.get(i)).toInsertSql());
            sql.append("\n");
        }
 
        for(int i = 0; i < actions_records.size(); i++)
        {
            sql.append(((EventDefinition)actions_records.get(i)).insertQuery());
            sql.append("\n");
        }
    
        for(int i = 0; i < zones_records.size(); i++)
        {
            sql.append(((Zone)zones_records.get(i)).toInsertSql());
            sql.append("\n");
        }
  
        for(int i = 0; i < alarm_groups.size(); i++)
        {
            sql.append(((ActionRecord)alarm_groups.get(i)).toInsertSql());
            sql.append("\n");
        }
  
        for(int i = 0; i < table_a.size(); i++)
        {
            sql.append(((TimeRange)table_a.get(i)).toInsertSql());
            sql.append("\n");
        }
  
        for(int i = 0; i < table_b.size(); i++)
        {
            sql.append(((TimeException)table_b.get(i)).toInsertSql());
            sql.append("\n");
        }
        
        return sql;
    }
    
    /**
     * Encodes the script as UTF-8; a write failure is shown in a dialog instead of being thrown,
     * so the constructor still returns normally.
     */
    private void writeOutput(StringBuffer out)
    {
        try 
        {
            Object f = null;
            this.output.write(out.toString().getBytes("UTF-8"));
        } 
        catch (IOException ex) 
        {
            MessageDialogs.showMessage(null, "Error", ex.getMessage(), 12);
        }    
    }
    
    /**
     * Reads the source directory from args[1] and the output file from args[2]; args[0] is not
     * used. Look-and-feel failures are ignored, leaving the default look.
     */
    public static void main(String[] args) 
    {
        // native look & feel
        String s = UIManager.getSystemLookAndFeelClassName();
        // light look & feel
        String s1 = UIManager.getCrossPlatformLookAndFeelClassName();

        try
        {
            UIManager.setLookAndFeel(s);
        } 
        catch(InstantiationException instantiationexception)
        {
        } 
        catch(ClassNotFoundException classnotfoundexception)
        {
        } 
        catch(UnsupportedLookAndFeelException unsupportedlookandfeelexception)
        {
        } 
        catch(IllegalAccessException illegalaccessexception)
        {
        }
        
        try 
        {        
            String sourcePath = args[1];
            String out = args[2];
            System.out.println(" -imp " + args[1] + "   " + args[2]);
            // The three bytes EF BB BF go first, so the file starts with a UTF-8 byte order mark
            // ahead of the script.
            FileOutputStream fos = new FileOutputStream(out);
            // UTF-8 byte order mark
            fos.write(0x00EF);
            fos.write(0x00BB);
            fos.write(0x00BF);
            Importer imp = new Importer(sourcePath, fos);
        } 
        catch (IOException ex) 
        {
            MessageDialogs.showMessage(null, "Import", ex.getMessage(), 12);
        }
    }
    
    /**
     * Each input value indexes tableV, so it must lie in 0 to 255. The substituted value has
     * tableU[227 + r] subtracted, is XORed with tableU[s], and is masked to a byte. The counter r
     * cycles through 0 to 28, covering entries 227 to 255, and s cycles through 0 to 226. For
     * example, i=0 uses entries 227 and 0, and i=29 uses entries 227 and 29. Results are stored
     * back into raw_data.
     */
    public final short[] decrypt(short raw_data[])
    {
        int r = 0;
        int s = 0;
        int length = raw_data.length;
        byte[] data = new byte[length];
        
        // substitute through tableV, then combine with the tableU key stream
        for (int i = 0; i < length; i++)
        {
            int value = ((tableV[raw_data[i]] - tableU[(227 + r)]) ^ tableU[(s)]) & 0xFF;
            data[i] = (byte)value;
            raw_data[i] = (short)value;

            if (++r > 28)
                r = 0;
            if (++s > 226)
                s = 0;
        }
        
        return raw_data;
    }
    
    /**
     * Sizes the array from available() and reads that many bytes, each stored as a value from 0 to
     * 255; any IOException, such as a missing file, yields null.
     */
    public static short[] readFile(String path)
    {
        FileInputStream fis;
        short[] data = null;
        int av = -1;
        try 
        {
            fis = new FileInputStream(path);
            av =fis.available();
            data = new short[av];
            
            for(int i = 0; i < av; i++)
                data[i] = (short)fis.read();
        } 
        catch (IOException ex) 
        {
            return null;
        }
                
        return data;
    }
    
    /**
     * Uses three separate passes, so every panel insert precedes every test row, which precede
     * every SMS row.
     */
    public final String collectHeaders()
    {
        StringBuffer sb = new StringBuffer();
        
        for(int i = 0; i < this.subscribers.size(); i++)
            sb.append( ((PanelConfig)this.subscribers.get(i)).toInsertSql());
        
        
        for(int i = 0; i < this.subscribers.size(); i++)
            sb.append( ((PanelConfig)this.subscribers.get(i)).buildTestSql());
        
        for(int i = 0; i < this.subscribers.size(); i++)
            sb.append(((PanelConfig)this.subscribers.get(i)).buildSmsSql());
        
        return sb.toString();
    }
    
    /**
     * Flattens each panel's phone-record Vector into one list in panel order.
     */
    public final FilteredList collectDeviceRecords()
    {
        FilteredList id_records = new FilteredList();
        Vector temp_records;
        for(int i = 0; i < this.subscribers.size(); i++)
        {
            temp_records = ((PanelConfig)this.subscribers.get(i)).buildPhoneRecords();
            for(int j = 0; j < temp_records.size(); j++)
                id_records.add(temp_records.get(j));
        }
        
        return id_records;
    }
    
    public final FilteredList collectActions()
    {
        FilteredList actions_records = new FilteredList();
        FilteredList temp_actions;
        for(int i = 0; i < this.subscribers.size(); i++)
        {
            temp_actions = ((PanelConfig)this.subscribers.get(i)).buildCodeRows();
     
            for(int j = 0; j < temp_actions.size(); j++)
                actions_records.add(temp_actions.get(j));
        }
        
        return actions_records;
    }
    
    /**
     * Starts from the panels' description rows, then adds one zone per alarm group whose
     * sessionName is not "00", using the group's ident as zoneId. Duplicates by name and id are
     * dropped, so groups ("01",5), ("01",5) and ("02",5) add two zones.
     */
    public final FilteredList buildAlarmZones(FilteredList alarm_groups)
    {       
        FilteredList zones_records = new FilteredList();
        FilteredList temp_zones;
        for(int i = 0; i < this.subscribers.size(); i++)
        {
            temp_zones = ((PanelConfig)this.subscribers.get(i)).buildDescriptionRows();
            for(int j = 0; j < temp_zones.size(); j++)
                zones_records.add(temp_zones.get(j));
        }

        for(int i = 0; i< alarm_groups.size(); i++)
        {
            ActionRecord temp_group = (ActionRecord)alarm_groups.get(i);
            if(temp_group.sessionName.equals("00"))
                continue;
            
            String zone_name = String.format("Strefa grupy alarmowej %s", temp_group.sessionName);
            
            Zone temp = new Zone();
            temp.zoneId = temp_group.ident;
            temp.name = temp_group.sessionName;
            temp.description = zone_name;
            
            if(!containsZone(zones_records, temp))
                zones_records.add(temp);

        }
        
        return zones_records;
    }
    
    /**
     * Matches on name and zoneId together; the description is ignored.
     */
    public static boolean containsZone(FilteredList source, Zone obj)
    {
        for(int i = 0; i < source.size(); i++)
        {
            Zone temp = (Zone)source.get(i);
            if(temp.name.equals(obj.name) &&
                    temp.zoneId == obj.zoneId)
                return true;
        }
        
        return false;
    }
    
    /**
     * Uses the same match as containsZone and returns the first matching index, or -1 when none
     * matches.
     */
    public static int indexOfZone(FilteredList source, Zone obj)
    {
        for(int i = 0; i < source.size(); i++)
        {
            Zone temp = (Zone)source.get(i);
            if(temp.name.equals(obj.name) &&
                    temp.zoneId == obj.zoneId)
                return i;
        }
        
        return -1;
    }
    
    /**
     * Concatenates each panel's A table in panel order; buildSubscriberSql treats the entries as
     * TimeRange rows.
     */
    public final FilteredList collectAlarmRecords()
    {
        FilteredList table_a = new FilteredList();
        
        for(int i = 0; i < this.subscribers.size(); i++)
        {
            table_a.addAllFrom(((PanelConfig)this.subscribers.get(i)).buildTableA());
        }
        
        return table_a;
    }
    
    /**
     * Concatenates each panel's B table; buildSubscriberSql treats the entries as TimeException
     * rows.
     */
    public final FilteredList collectCounterRecords()
    {
        FilteredList table_b = new FilteredList();
        
        for(int i = 0; i < this.subscribers.size(); i++)
        {
            table_b.addAllFrom(((PanelConfig)this.subscribers.get(i)).buildTableB());
        }
        
        return table_b;
    }
    
    /**
     * Gathers each panel's F table; buildSubscriberSql and buildAlarmZones treat these entries as
     * ActionRecord alarm groups.
     */
    public final FilteredList collectTariffs()
    {
        FilteredList temp_actions;
        FilteredList records = new FilteredList();
        
        for(int i = 0; i < this.subscribers.size(); i++)
        {            
            temp_actions = ((PanelConfig)this.subscribers.get(i)).buildTableF();
            for(int j = 0; j < temp_actions.size(); j++)
                records.add(temp_actions.get(j));
        }
        
        return records;
    }
}
