/*
 * Holds one camera frame record, built either from a split text line or from explicit values, and
 * ties it to a file under temp/ whose name comes from the camera number, timestamp and index.
 * saveImage decodes received bytes and writes them to that file, getImage loads imageFile through
 * the AWT toolkit, and toString renders an HTML caption. As a RowSource it exposes one read-only
 * String column whose value is the name field.
 */
package unnamed;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;

import javax.imageio.ImageIO;

public final class CameraSnapshot implements RowSource
{
    public  String  address;
    /**
     * Set only by the five-argument constructor, to the raw timestamp text; with the token
     * constructor it stays null, so the row's single cell is null.
     */
    private String  name;      // nazwa klatki
    public  File    imageFile; // plik zawierający klatkę
    public  int     cameraNumber;
    private  DateTime timestamp; // moment zankowania
    public  int     index;
    public  int     type;
    private int     state;

    public CameraSnapshot(String[] tokens)
    {
        // Parsing starts at index 1, so tokens[0] is skipped and the array needs at least six
        // entries in the order address, camera number, index, timestamp, type; a non-numeric
        // number field makes parseInt throw NumberFormatException.
        int i = 1;
        address = tokens[i++];
        cameraNumber  = Integer.parseInt(tokens[i++]);
        index = Integer.parseInt(tokens[i++]);
        timestamp = new DateTime(tokens[i++]);
        type = Integer.parseInt(tokens[i++]);
        
        // Nie ustawia nazwy obrazka
    }

    public CameraSnapshot(String timestamp, int number, int type, int shot, String address)
    {
        this.name     = timestamp;
        this.timestamp  = new DateTime(timestamp);
        cameraNumber = number;
        this.type     = type;
        imageFile     = null;
        index         = shot;
        this.address  = address;
    }
    
    public final String getFileName()
    {
        // The camera number, the timestamp as fourteen digits and the index are joined with no
        // separators: camera 3 and index 7 give "temp/vav3", the fourteen timestamp digits, then
        // "7.bmp". The path is relative to the working directory.
        return 
            String.format("temp/vav%d%s%d.bmp",
                cameraNumber,
                timestamp.toString("yyyyMMddHHmmss"),  index);
    }

    /**
     * Image obrazka
     * 
     * <p>Metoda nie gwarantuje, że image jest dostępny, ale co najważniejsze
     * przygotowuje.
     * @return obrazek z pliku klatki
     */
    public final java.awt.Image getImage()
    {
        Toolkit toolkit = Toolkit.getDefaultToolkit();
        // Neither constructor sets imageFile, so it has to be assigned before this call.
        Image image = toolkit.getImage(imageFile.getAbsolutePath());
        
        return image;
    }
    
    private String getCameraName()
    {
        return VavRecord.codeToLetter(cameraNumber);
    }
    
    public static String[] getColumnHeaders()
    {
        // The header, class and editable arrays describe the same single column and must keep
        // equal lengths.
        String[] header =
        {
            Translations.getText("frame_vav", "date")
        };
        
        return header;
    }
    
    public static Class[] getColumnClasses()
    {
        Class[] colClasses = new Class[] {String.class};
        return colClasses;
    }

    public static boolean[] getColumnEditable()
    {
        boolean[] colEdit = new boolean[] {false};
        return colEdit;
    }
    
    public final String getColumnName(int column)
    {
        return "";
    }

    public final Object[] getRowData()
    {
        Object[] rec = new Object[1];
        rec[0] = name;
        
        
        return rec;
    }

    public final boolean addRow(Object[] data)
    {
        return true;
    }

    public final int getRowCount()
    {
        return state;
    }

    public final void removeRow(int row)
    {
        state = row;
    }

    @Override
    public final String toString()
    {
        return String.format(
            "<html><b>%s: %s</b> <br>Data: %s [ %d ]</html>",
            Translations.getText("panel_vav", "camera"),
            getCameraName(),
            timestamp.toString(),
            index);
    }

    /**
     * Zapisuje binarnie obrazek na dysku
     * 
     * @param buffer bufor z obrazkiem
     * @return obiekt <code>File</code> reprezentujacy obrazek lub
     * <code>null</code> jak blad
     */
    public final java.io.File saveImage(byte[] buffer)
    {
        // If the temp directory does not exist, FileOutputStream throws FileNotFoundException and
        // the method returns null.
        File file = new File(String.format("%s", this.getFileName()));

        try
        {
            FileOutputStream output = new FileOutputStream(file);
            // ImageIO.read returns null when no installed reader recognises the bytes; the buffer
            // is then written to the file unchanged.
            BufferedImage image = ImageIO.read(new ByteArrayInputStream(buffer));

            if (image != null) 
            {
                // Klatka o szerokości 640 jest skalowana do podwójnej wysokości
                int imageWidth = image.getWidth();
                int imageHeight = image.getHeight() * 2;

                BufferedImage outImage;

                // Only frames exactly 640 pixels wide are stretched to twice their height: 640x240
                // becomes 640x480, drawn into an RGB buffer. Other widths keep their size, and
                // every decoded frame is encoded as JPEG.
                if (imageWidth == 640)
                {
                    //<editor-fold defaultstate="collapsed" desc="Skalowanie obrazka">
                    Image tmpImage = image.getScaledInstance(imageWidth, imageHeight, Image.SCALE_FAST);
                    outImage = 
                        new BufferedImage(imageWidth, imageHeight, BufferedImage.TYPE_INT_RGB);

                    // Rysuje kopię na kanwie
                    Graphics g = outImage.getGraphics();
                    g.drawImage(tmpImage, 0, 0, null);
                    //</editor-fold>
                }
                else
                    outImage = image;

                ImageIO.write(outImage, "jpg", output);
            }
            else output.write(buffer);

            output.close();
        }
        catch (java.io.FileNotFoundException e)
        {
            file = null;
        }
        catch (java.io.IOException e)
        {
            file = null;
        }
        catch (Exception e)
        {
            file = null;
        }
        return file;

    }
}
