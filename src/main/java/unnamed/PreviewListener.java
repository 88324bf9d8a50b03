package unnamed;

import java.awt.Point;
import java.awt.image.BufferedImage;

/**
 * Receives a preview image and the position of a Surface panel.
 */
public interface PreviewListener
{
  /***
   *  Sets preview picture image
   */
  public void setPreview(BufferedImage picture);

  /***
   *  Sets panel position
   */
  public void setPanelPosition(Surface panel, Point position);
}
