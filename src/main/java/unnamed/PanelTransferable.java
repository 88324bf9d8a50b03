/*
 * Wraps one Surface so it can pass through AWT data transfer under a single flavor, PANEL_FLAVOR.
 */
package unnamed;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

import javax.swing.JPanel;

public final class PanelTransferable implements Transferable
{
  public static final DataFlavor PANEL_FLAVOR = new DataFlavor(JPanel.class, "Panel Instances");
  private DataFlavor[] flavors = {PANEL_FLAVOR};

  public Surface panel;

  /***
   *  Creates new transferable object
   */
  public PanelTransferable(Surface panel)
  {
    this.panel = panel;
  }

  public final DataFlavor[] getTransferDataFlavors()
  {
    return flavors;
  }

  public final boolean isDataFlavorSupported(DataFlavor flavor)
  {
    for (int f=0; f<flavors.length; f++)
      if (flavors[f].equals(flavor))
        return true;

    return false;
  }

  public final Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException
  {
    // A flavor not equal to PANEL_FLAVOR throws UnsupportedFlavorException. Otherwise the call
    // returns the same Surface given to the constructor, not a copy.
    if (!flavor.equals(PANEL_FLAVOR))
      throw new UnsupportedFlavorException(flavor);

    return panel;
  }
}
