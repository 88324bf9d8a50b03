package unnamed;

import java.awt.Point;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Map.
 */
public final class Plan implements RowSource {
    
    /**
     * Creates a new instance of Plan
     */
    public Plan() {
    }//end of Plan
    
    /**
     * Expects at least four entries. Index 0 is ignored, and 1 and 2 must parse as ints. Scale
     * starts at 1.0, and fileData stays null until loadFile.
     */
    public Plan(String[] strings) {
        setScale(Double.valueOf(1.0));
        id = Integer.parseInt(strings[1]);
        fileNumber = Integer.parseInt(strings[2]);
        header = strings[3];
        fileData = null;
    }
    
    /**
     * Reads the file into fileData, sized by available(). If the file cannot be opened, fileData
     * keeps its previous value.
     */
    public void loadFile(File file) {
        FileInputStream in;
        try {
            in = new FileInputStream(file);
            int n = in.available();
            fileData = new byte[n];
            in.read(fileData, 0, n);
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        }
    }
    
    /**
     * fileNumber is zero-padded to eight digits: 42 gives "temp/00000042", followed by toString()
     * and ".tmp".
     */
    public String getFileName() {
        return String.format("temp/%1$08d%2$s.tmp",
                fileNumber,
                toString());
    }
    
    /**
     * An empty header is rejected before the generic string-field check.
     */
    public void validateHeader() throws ValidationException2 {
        if (header.length() == 0) {
            throw new ValidationException2("inputHeader", "inputMessPic_1");//TODO header?
        }
        ValidationException2.validateStringFields(this);
    }//end of validateHeader
    
    public String getColumnName(int index) {
        return "";
    }
    
    public Object[] getRowData() {
        return new Object[]{String.format("%s", header)};
    }
    
    /**
     * Adds nothing; returns whether objects[0], which must be an Integer, equals fileNumber.
     */
    public boolean addRow(Object[] objects) {
        int n = ((Integer) objects[0]).intValue();
        
        return fileNumber == n;
    }
    
    /**
     * Returns the index last passed to removeRow, 0 until then.
     */
    public int getRowCount() {
        return rowIndex;
    }
    
    public void removeRow(int row) {
        rowIndex = row;
    }
    
    /**
     * The three column arrays describe one column and must keep the same length.
     */
    public static String[] getDescriptionLabels() {
        return new String[]{Translations.getText("panel_plany", "opis")};
    }
    
    public static Class[] getColumnClasses() {
        return new Class[]{String.class};
    }
    
    public static boolean[] getColumnEditable() {
        return new boolean[]{false};
    }	
    
    /**
     * Checks that the map's header does not clash with this one,
     * unless the map equals aThis.
     * @param map Map.
     * @param aThis This.
     * @return Check result.
     */
    public boolean isSameAs(final Plan map, final Plan aThis) {
        // True means no clash. A different map with an equal header gives false, while the map
        // aThis itself gives true.
        boolean result = true;
        if (header.equals(map.header) && !aThis.equals(map)) {
            result = false;
        }
        return result;
    }//end of isSameAs
    
    /**
     * Searches subitem in this map.
     * @param submap1 Subposition.
     */
    public SubMapMarker findItem(final SubMapMarker submap1) {
        // Returns the last item whose device ID matches, or null when none does.
        SubMapMarker submap2 = null;
        
        final Collection<SubMapMarker> coll = items;
        
        for (final SubMapMarker submap3 : coll) {
            if (submap3.device.ID == submap1.device.ID) {
                submap2 = submap3;
            }
        }//for
        
        return submap2;
    }//end of findItem
    
    /**
     * Set display scale factor.
     * @param num Scale factor.
     */
    public void setScale(final Double num) {
        // Locations are computed from position, not the current location, so repeated calls do not
        // compound. Fractions are truncated, e.g. (15, 7) at 1.5 gives (22, 10).
        for (final SubMapMarker submap : items) {
            submap.setLocation(new Point(
                    (int) ((double) submap.position.x * (num.doubleValue())),
                    (int) ((double) submap.position.y * (num.doubleValue()))));
        }
        
        scale = num;
    }//end of setScale
    
    public int id;
    public int fileNumber;
    public byte[] fileData;
    public String header;
    /** Collection of element markers. */
    public Collection<SubMapMarker> items = new ArrayList<SubMapMarker>();
    private int rowIndex;
    public Double scale;
}
