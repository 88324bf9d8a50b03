/*
 * Abstracts a paintable area that reports bounds and location, can be moved or resized, and
 * supplies graphics.
 */
package unnamed;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

public interface Surface {
   Rectangle getBounds();
   Point getLocation();
   void setLocation(int x, int y);
   Graphics getGraphics();
   void paint(Graphics graphics);
   void setSize(int width, int height);
}
