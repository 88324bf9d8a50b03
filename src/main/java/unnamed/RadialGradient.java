package unnamed;

import java.awt.Color;
import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.RadialGradientPaint;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.ColorModel;

/**
 * Wypełnienie kołowe: kolor punktu w środku przechodzący w kolor tła na
 * promieniu.
 */
public final class RadialGradient implements Paint {
    /**
     * All painting is delegated to this RadialGradientPaint.
     */
    private final RadialGradientPaint paint;

    /**
     * @param x środek, współrzędna x
     * @param y środek, współrzędna y
     * @param pointColor kolor w środku
     * @param radius wektor, którego długość jest promieniem
     * @param backgroundColor kolor na promieniu i poza nim
     */
    public RadialGradient(double x, double y, Color pointColor, Point2D radius, Color backgroundColor) {
        // The radius is the vector's length, so (3, 4) gives 5. It must be positive or
        // RadialGradientPaint throws. Past the radius the default cycle keeps the background
        // colour.
        paint = new RadialGradientPaint(new Point2D.Double(x, y), (float) radius.distance(0, 0),
                new float[] {0f, 1f}, new Color[] {pointColor, backgroundColor});
    }

    public PaintContext createContext(ColorModel cm, Rectangle deviceBounds, Rectangle2D userBounds,
            AffineTransform xform, RenderingHints hints) {
        return paint.createContext(cm, deviceBounds, userBounds, xform, hints);
    }

    public int getTransparency() {
        // Opaque only if both colours are opaque.
        return paint.getTransparency();
    }
}
