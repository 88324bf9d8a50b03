/*
 * Holds window, dialog and map geometry plus four integer options, and round-trips them through a
 * hex string made from a Java object stream. toSettingsString and restore must keep exactly the
 * same field order and types. The default constructor sets fixed values; the string constructor
 * relies only on restore and its fallbacks.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.Point;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;

public final class MapLayoutSettings
{
  /**
   * TOP and BOTTOM are the values used for orientation.
   */
  public static int TOP = 0;
  public static int BOTTOM = 1;
  
  public Point windowLocation;
  public Dimension windowSize;
  public Dimension dialogSize;
  public Point dialogLocation;
  
  public int tileSize;
  public int orientation;
  public int labelLevel;
  public int layerMode;
  
  public Point mapLocation;
  public Dimension mapSize;
  
  public MapLayoutSettings() {
    windowLocation = new Point(0, 100);
    windowSize = new Dimension(1000, 440);
    dialogSize = new Dimension(445, 520);
    dialogLocation = new Point(20, 120);
    tileSize = 16;
    orientation = -1;
    labelLevel = 3;
    layerMode = 1;
    mapLocation = new Point(0, 0);
    setMapSize(new Dimension(1000, 440));
  }
  
  public MapLayoutSettings(String settingsString) {
    restore(settingsString);
  }
  
  /**
   * The string constructor skips the defaults, so fields start as null or 0. On any exception,
   * only fields still null or 0 get fallbacks, and values already read are kept. For example, if
   * reading fails after tileSize, labelLevel becomes 3, layerMode 1, mapLocation (0,0) and mapSize
   * 1000x440.
   */
  private void restore(String settingsString) {
    try {
      byte[] settingsData = DataUtil.fromHex(settingsString);
      ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(settingsData));
      
      orientation = ois.readInt();
      windowSize = ((Dimension)ois.readObject());
      windowLocation = ((Point)ois.readObject());
      dialogSize = ((Dimension)ois.readObject());
      dialogLocation = ((Point)ois.readObject());
      tileSize = ois.readInt();
      
      labelLevel = ois.readInt();
      layerMode = ois.readInt();
      // Java evaluates arguments left to right, so x is read before y and width before height,
      // matching the write order.
      mapLocation = new Point(ois.readInt(), ois.readInt());
      mapSize = new Dimension(ois.readInt(), ois.readInt());
      ois.close();
    }
    catch (Exception e) {
      if (windowLocation == null) windowLocation = new Point(0, 0);
      if (windowSize == null) windowSize = new Dimension(820, 440);
      if (dialogSize == null) dialogSize = new Dimension(445, 520);
      if (dialogLocation == null) dialogLocation = new Point(20, 150);
      
      if (orientation == -1) orientation = BOTTOM;
      if (tileSize == 0) tileSize = 16;
      if (labelLevel == 0) labelLevel = 3;
      if (layerMode == 0) layerMode = 1;
      if (mapLocation == null) mapLocation = new Point(0, 0);
      if (mapSize == null) { setMapSize(new Dimension(1000, 440));
      }
    }
  }
  
  /**
   * Returns an empty string if writing fails.
   */
  public final String toSettingsString() {
    String settingsString = new String();
    
    try
    {
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      ObjectOutput out = new ObjectOutputStream(baos);
      
      // Any change in this order or in the types written must be mirrored in restore.
      out.writeInt(orientation);
      out.writeObject(windowSize);
      out.writeObject(windowLocation);
      out.writeObject(dialogSize);
      out.writeObject(dialogLocation);
      out.writeInt(tileSize);
      
      out.writeInt(labelLevel);
      out.writeInt(layerMode);
      out.writeInt(mapLocation.x);
      out.writeInt(mapLocation.y);
      out.writeInt(mapSize.width);
      out.writeInt(mapSize.height);
      
      out.close();
      
      byte[] settingsData = baos.toByteArray();
      settingsString = DataUtil.toHex(settingsData);
    }
    catch (IOException e) {}
    
    return settingsString;
  }
  
  public final void setMapSize(Dimension size)
  {
    System.out.println("Size Map:    " + size);
    mapSize = size;
  }
}
