/*
 * Starts a drag of a Surface panel. When a gesture is recognized, it paints the panel into an
 * off-screen image and shades it with a left-to-right gradient. It then hands that image and the
 * grab point to the PreviewListener and starts the drag, carrying a PanelTransferable for the same
 * panel with the image as the drag picture. The preview and position reach the sink before
 * startDrag is called. Every DragSourceListener callback is empty, so nothing further happens
 * while the drag moves or ends.
 */
package unnamed;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.image.BufferedImage;

import javax.swing.JLabel;

public final class DragHandler implements DragGestureListener, DragSourceListener
{
    private Surface source;
    private PreviewListener sink;

    public DragHandler(PreviewListener sink, Surface source)
    {
        this.source = source;
        this.sink = sink;
    }

    public void dragGestureRecognized(DragGestureEvent dge)
    {
        dge.getDragOrigin();

        // The image matches the panel's current size. A panel with zero width or height makes the
        // BufferedImage constructor throw IllegalArgumentException.
        Rectangle bds = source.getBounds();

        JLabel label = new JLabel();

        label.setSize((int)bds.getWidth(), (int)bds.getHeight());

        // preview of panel
        BufferedImage image = new BufferedImage((int)bds.getWidth(),
                                                (int)bds.getHeight(),
                                                BufferedImage.TYPE_INT_ARGB_PRE);


        Graphics2D graphics = image.createGraphics();

        source.getGraphics();
        source.paint(graphics);

        // The gradient runs from the system control shadow color at x = 0 to fully transparent
        // white at the panel's right edge. This tints the left side of the preview, while the
        // right keeps the panel's own colors.
        graphics.setPaint(new GradientPaint(0, 0, SystemColor.controlShadow,
                                            (int)source.getBounds().getWidth(), 0, new Color(255, 255, 255, 0)));

        graphics.fillRect(0, 0, image.getWidth(), image.getHeight());

        graphics.dispose();

        System.out.println(image);

        sink.setPreview(image);
        sink.setPanelPosition(source, dge.getDragOrigin());

        // A null cursor lets the drag system choose its default cursor, and the image is placed at
        // offset (0, 0) from the pointer.
        dge.startDrag(
                        null,
                        image,
                        new Point(0, 0),
             
                        new PanelTransferable(source),
                        this);
    }

    public void dragEnter(DragSourceDragEvent dsde)
    {
    }

    public void dragOver(DragSourceDragEvent dsde)
    {
    }

    public void dropActionChanged(DragSourceDragEvent dsde)
    {
    }

    public void dragExit(DragSourceEvent dse)
    {
    }

    public void dragDropEnd(DragSourceDropEvent dsde)
    {
    }
}
