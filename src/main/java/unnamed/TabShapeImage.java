/*
 * Renders a small shaded shape into this image: a triangle pointing up or down, or a block arrow
 * pointing left or right, chosen by tabPlacement. The outline is built with a GeneralPath, filled
 * with a gradient, then edged with system shadow and highlight colours to give a bevelled look.
 * The path field is reused and reset between strokes, and all drawing happens once in the
 * constructor.
 */
package unnamed;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.SystemColor;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Map;

public final class TabShapeImage extends BufferedImage {
  /**
   * Placement codes: 0 up, 1 down, 2 left; any other value draws the right arrow.
   */
  private static final int UP = 0;
  private static final int DOWN = 1;
  private static final int LEFT = 2;
  private GeneralPath path = new GeneralPath();

  public TabShapeImage(int w, int h, int tabPlacement) {
    // Premultiplied ARGB starts fully transparent, so only the drawn shape is visible.
    super(w,h,BufferedImage.TYPE_INT_ARGB_PRE);
    RenderingHints rh;
    {
      Map m = new HashMap();
      m.put(
        RenderingHints.KEY_ANTIALIASING,
        RenderingHints.VALUE_ANTIALIAS_ON);
      m.put(
        RenderingHints.KEY_RENDERING,
        RenderingHints.VALUE_RENDER_QUALITY);
      // Anti-aliasing and quality rendering smooth the diagonal edges of small shapes.
      rh = new RenderingHints(m);
    }
    Graphics2D g2 = createGraphics();
    g2.setRenderingHints(rh);
    // Far edges are drawn one pixel in, at h - 1 or w - 1, so lines stay inside the image bounds.
    float perimeter = 1.0f;
    float h1 = getHeight();
    float w1 = getWidth();
    // Thirds and halves of the size place the arrow parts: for 12 x 9 they are 4, 6 and 8 across
    // and 3, 4.5 and 6 down.
    float w13 = w1 / 3.0f;
    float w12 = w1 / 2.0f;
    float w23 = 2.0f * w1 / 3.0f;
    float h13 = h1 / 3.0f;
    float h12 = h1 / 2.0f;
    float h23 = 2.0f * h1 / 3.0f;
    switch (tabPlacement) {
      // triangle pointing up
      case UP :

      path.moveTo(w12, 0.0f);
      path.lineTo(w12, 0.0f);
      path.lineTo(w1, h1 - perimeter);
      path.lineTo(0.0f, h1 - perimeter);
      path.closePath();
      // Light at the upper left fading to shadow toward the bottom right corner.
      g2.setPaint(
        new GradientPaint(
          w13,
          h13,
          SystemColor.controlLtHighlight,
          w1,
          h1 - perimeter,
          SystemColor.controlShadow));
      g2.fill(path);
      // Dark base line, shadow on the right slope and highlight on the left slope.
      g2.setColor(SystemColor.controlDkShadow);
      g2.draw(
        new Line2D.Float(
          0.0f,
          h1 - perimeter,
          w1,
          h1 - perimeter));
      g2.setColor(SystemColor.controlShadow);
      g2.draw(new Line2D.Float(w12, 0.0f, w1, h1 - perimeter));
      g2.setColor(SystemColor.controlLtHighlight);
      g2.draw(new Line2D.Float(0.0f, h1 - perimeter, w12, 0.0f));
      break;
      // triangle pointing down
      case DOWN :
      path.moveTo(0.0f, 0.0f);
      path.lineTo(w1, 0.0f);
      path.lineTo(w12, h1 - perimeter);
      path.closePath();
      g2.setPaint(
        new GradientPaint(
          0.0f,
          0.0f,
          SystemColor.controlLtHighlight,
          w23,
          h23,
          SystemColor.controlShadow));
      g2.fill(path);
      g2.setColor(SystemColor.controlDkShadow);
      // Dark right slope, shadow left slope and a highlighted top edge.
      g2.draw(new Line2D.Float(w1, 0.0f, w12, h1 - perimeter));
      g2.setColor(SystemColor.controlShadow);
      g2.draw(new Line2D.Float(w12, h1 - perimeter, 0.0f, 0.0f));
      g2.setColor(SystemColor.controlLtHighlight);
      g2.draw(new Line2D.Float(0.0f, 0.0f, w1, 0.0f));
      break;
      // arrow pointing left
      case LEFT :
      // For 12 x 9 the shaft runs from x 11 to x 4 between y 3 and y 6, and the head reaches its
      // tip at (0, 4.5).
      path.moveTo(w1 - perimeter, h13);
      path.lineTo(w13, h13);
      path.lineTo(w13, 0.0f);
      path.lineTo(0.0f, h12);
      path.lineTo(w13, h1 - perimeter);
      path.lineTo(w13, h23);
      path.lineTo(w1 - perimeter, h23);
      path.closePath();
      // Vertical gradient from white at the top to shadow at the bottom.
      g2.setPaint(
        new GradientPaint(
          0.0f,
          0.0f,
          Color.white,
          0.0f,
          h1,
          SystemColor.controlShadow));
      g2.fill(path);
      // Reset after filling so the same path can hold only the dark edges; moveTo breaks keep the
      // pieces separate.
      path.reset();
      path.moveTo(w13, 0.0f);
      path.lineTo(w13, h13);
      path.moveTo(w1 - perimeter, h13);
      path.lineTo(w1 - perimeter, h23);
      path.lineTo(w13, h23);
      path.lineTo(w13, h1 - perimeter);
      g2.setColor(SystemColor.controlDkShadow);
      g2.draw(path);
      g2.setColor(SystemColor.controlShadow);
      g2.draw(new Line2D.Float(0.0f, h12, w13, h1 - perimeter));
      // Reset again for the highlighted upper edges of the head and shaft.
      path.reset();
      path.moveTo(0.0f, h12);
      path.lineTo(w13, 0.0f);
      path.moveTo(w13, h13);
      path.lineTo(w1 - perimeter, h13);
      g2.setColor(SystemColor.controlLtHighlight);
      g2.draw(path);
      break;
      // arrow pointing right
      default :
      path.moveTo(0.0f, h13);
      path.lineTo(w23, h13);
      path.lineTo(w23, 0.0f);
      path.lineTo(w1 - perimeter, h12);
      path.lineTo(w23, h1 - perimeter);
      path.lineTo(w23, h23);
      path.lineTo(0.0f, h23);
      path.closePath();
      g2.setPaint(
        new GradientPaint(
          0.0f,
          0.0f,
          Color.white,
          0.0f,
          h1,
          SystemColor.controlShadow));
      g2.fill(path);
      // Dark lower shaft edge and lower head slope; the upper head slope is drawn separately in
      // shadow.
      path.reset();
      path.moveTo(0.0f, h23);
      path.lineTo(w23, h23);
      path.moveTo(w23, h1 - perimeter);
      path.lineTo(w1 - perimeter, h12);
      g2.setColor(SystemColor.controlDkShadow);
      g2.draw(path);
      g2.setColor(SystemColor.controlShadow);
      g2.draw(new Line2D.Float(w1 - perimeter, h12, w23, 0.0f));
      path.reset();
      path.moveTo(w23, 0.0f);
      path.lineTo(w23, h13);
      path.lineTo(0.0f, h13);
      path.lineTo(0.0f, h23);
      path.moveTo(w23, h23);
      path.lineTo(w23, h1 - perimeter);
      g2.setColor(SystemColor.controlLtHighlight);
      g2.draw(path);
    }
  }

}
