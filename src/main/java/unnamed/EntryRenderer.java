/*
 * Paints each Event in a JList as one fixed-layout row: a hex panel id, a timestamp, a formatted
 * subscriber id, a centred source name and bold message text, each at its own x column. The row is
 * drawn by an anonymous Icon set on this label, so the label itself paints no text. Column
 * positions, font size and row height live in static fields that applyScale rewrites, so every
 * instance shares the most recently applied scale. rightEdge is per instance and only ever grows:
 * each painted row can push it right, and the end marker and camera image are placed relative to
 * it.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.net.URL;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

public final class EntryRenderer extends JLabel implements ListCellRenderer {
  /**
   * Static x positions at the default size of 16; applyScale overwrites them, so constructing a
   * renderer with another size moves the columns of every existing renderer too.
   */
  static int hexX = 10;
  private static int nameX = 60;
  private static int typeX = 270;
  private static int centerX = 320;

  static int textX = 470;

  public static int fontSize = 16;
  public static int iconWidth = 960;
  public static int rowHeight = 22;
  /**
   * Right end of the widest message text painted so far plus 50 px; it starts at 0 and is never
   * reduced, so one long message moves the marker and camera image for all later rows.
   */
  public double rightEdge;
  public int baseSize = fontSize;

  private Font boldFont, plainFont;
  private Image cameraIcon;

  public EntryRenderer() {
    this(16);
  }

  public EntryRenderer(int size) {
    super();
    this.rightEdge = 0;
    // The label paints no background of its own, so only the first row style fills its rectangle;
    // second-style rows show whatever lies beneath.
    setOpaque(false);
    // Loaded from the classpath through the context class loader; Toolkit.getImage returns at once
    // and loads the pixels lazily.
    URL url = Thread.currentThread().getContextClassLoader().getResource(
      "Icony/" + "camera.png");
    this.cameraIcon = getToolkit().getImage(url);
    applyScale(size);
  }

  /**
   * Scales all column positions and fonts relative to the default size of 16.
   */
  private void applyScale(int size) {
    // Every metric is the default value times size/16: size 24 gives k = 1.5, so hexX 15, nameX
    // 90, typeX 405, centerX 480, textX 705, iconWidth 1440 and rowHeight 33.
    double k = new Double(size);
    k /= 16.0;
    System.out.println("ratio: " + (k));
    baseSize = size;
    hexX = (int) (10.0 * k);
    nameX = (int) (60.0 * k);
    typeX = (int) (270.0 * k);
    centerX = (int) (320.0 * k);
    textX = (int) (470.0 * k);
    fontSize = size;
    iconWidth = (int) (960.0 * k);
    rowHeight = (int) (22.0 * k);
    // Both fonts are rebuilt at the new size; the icons read them through the static getters on
    // each paint, so the change shows at the next repaint.
    this.boldFont = new Font("Courier New", Font.BOLD, fontSize);
    this.plainFont = new Font("Courier New", Font.PLAIN, fontSize);
    new Font("Courier New", Font.BOLD | Font.ITALIC, fontSize);
  }

  /**
   * value must be an Event or the cast throws ClassCastException; each call builds a fresh Icon
   * that captures this event and the selection flag, sets it on the label and returns the label as
   * the stamp the list paints.
   */
  public Component getListCellRendererComponent(
    final JList list,
    Object value,
    int index,
    final boolean isSelected,
    boolean cellHasFocus) {
    final Event event = (Event) value;
    setIcon(new Icon() {

      private Color color = Color.blue;
      private boolean selected = isSelected;
      // Size is copied from the static fields when the icon is created, so an icon already built
      // keeps its old size after a later applyScale.
      private int width = iconWidth;
      private int height = rowHeight;
      private Event eventIcon = event;

      public int getIconHeight() {
        return height;
      }

      public int getIconWidth() {
        return width;
      }

      public void paintIcon(
        final Component c,
        final Graphics g1,
        final int x,
        final int y1) {
        // An event whose low nibble is 2 gets the plain style with event-coloured text; every
        // other value gets the filled, kind-coloured style.
        if (eventIcon.getLowNibble() != 2)
          drawStyleOne(c, g1, x, y1);
        else
          drawStyleTwo(c, g1, x, y1);

      }

      private void drawStyleTwo(
        final Component c,
        final Graphics g1,
        final int x0,
        final int y0) {
        FontMetrics fm = g1.getFontMetrics(getBoldFont(EntryRenderer.this));
        int height_ = fm.getHeight();
        // Baseline sits at half the row height plus a third of the bold font height: with
        // rowHeight 22 and a font height of 18 it is y0 + 11 + 6 = y0 + 17.
        int y_ = (int) (rowHeight / 2.0 + height_ / 3.0) + y0;
        
        int x;
        int y;
        x = x0;
        y = y0;
        g1.setColor(color);
        // Selection only adds a black one-pixel outline; the last pixel row and column are
        // excluded so the rectangle fits inside the row.
        if (selected) {
          	g1.setColor(Color.black);
          g1.drawRect(x, y, c.getWidth() - 1, rowHeight - 1);
        }
        g1.setColor(new java.awt.Color(0,0,0));
        g1.setFont(getPlainFont(EntryRenderer.this));
        int panelId = eventIcon.panelId;
        // Panel id 255 leaves the first column empty; any other id is printed as upper-case hex,
        // so 171 prints as AB.
        if (panelId != 255) {
          String panelID_Formatted = Integer.toHexString(panelId);
          panelID_Formatted = panelID_Formatted.toUpperCase();
          g1.drawString(panelID_Formatted, x0 + hexX, y_);
        }
        String data = eventIcon.timestamp.toString();
        g1.drawString(data, x0 + getNameX(), y_);

        String komorka = StationRow.formatHex(eventIcon.abonentId);
        g1.drawString(komorka, x0 + getTypeX(), y_);
        String processorName = eventIcon.getSourceName();
        double processorName_Length = g1.getFontMetrics().
          getStringBounds(
          processorName,
          0,
          processorName.length(),
          g1).getWidth();
        int xCenter = getCenterX();
        
        // center the source name between the center column and the text column
        int codeCenteringOffset = (textX - xCenter) / 2;
        // With default positions, (470 - 320) / 2 = 75; a 40 px wide name subtracts 20, giving 55,
        // so it starts at x0 + 375 and its middle lands at 395, halfway between 320 and 470.
        codeCenteringOffset -= (int) (processorName_Length / 2.0);
        g1.drawString(processorName, x0 + xCenter + codeCenteringOffset, y_);

        Color alarmTextColor;
        // In this style the text colour comes from the event itself rather than from the kind
        // table used by drawStyleOne.
        alarmTextColor = eventIcon.getColor();
        g1.setColor(alarmTextColor);
        g1.setFont(getBoldFont(EntryRenderer.this));
        String text = eventIcon.text;
        g1.drawString(text, x0 + textX, y_);
        double textWidth = g1.getFontMetrics().getStringBounds(
          text,
          0,
          text.length(),
          g1).getWidth();
        // Width is measured after setting the bold font; for textX 470 and a 300 px message the
        // end is 770, so if rightEdge was smaller it becomes 820.
        if (textX + textWidth > getRightEdge(EntryRenderer.this)) {
          double maxWidth_ = textX + textWidth;
          System.out.println("maxWidth_= " + maxWidth_ + ">maxWidth" + getRightEdge(EntryRenderer.this));
          rightEdge = maxWidth_ + 50;
        }
        // Panel id 200 adds the camera image 46 px left of rightEdge and 3 px below the row top;
        // rows painted before rightEdge grew keep the old position until repainted.
        if (panelId == 200) {          
          g1.drawImage(getCameraIcon(EntryRenderer.this), (int) (x + rightEdge - 46), 0 + y0 + 3, null);
        }
      }

      private void drawStyleOne(
        final Component c,
        final Graphics g1,
        final int x0,
        final int y0) {
        FontMetrics fm = g1.getFontMetrics(getBoldFont(EntryRenderer.this));
        int height_ = fm.getHeight();
        int y_ = (int) (rowHeight / 2.0 + height_ / 3.0) + y0;

        int alarm;
        alarm = eventIcon.kind;
        Color alarmBackgroundColor;
        Color alarmTextColor;
        // Kind 1 gives white text on red, kind 4 black on (255,153,0), kinds 10 to 13 black on
        // (153,153,0), and any other kind black on white.
        switch (alarm) {
          case 1:
            alarmBackgroundColor = new Color(255, 0, 0);
            alarmTextColor = new Color(255, 255, 255);
            break;
          case 4:
            alarmBackgroundColor = new Color(255, 153, 0);
            alarmTextColor = new Color(0, 0, 0);
            break;
          case 10:
            alarmBackgroundColor = new Color(153, 153, 0);
            alarmTextColor = new Color(0, 0, 0);
            break;
          case 11:
            alarmBackgroundColor = new Color(153, 153, 0);
            alarmTextColor = new Color(0, 0, 0);
            break;
          case 12:
            alarmBackgroundColor = new Color(153, 153, 0);
            alarmTextColor = new Color(0, 0, 0);
            break;
          case 13:
            alarmBackgroundColor = new Color(153, 153, 0);
            alarmTextColor = new Color(0, 0, 0);
            break;
          default:
            {
              alarmBackgroundColor = new Color(255, 255, 255);
              alarmTextColor = new Color(0, 0, 0);
            }
        }
        int x;
        int y;
        int w;
        int h;
        x = x0;
        y = y0;
        w = c.getWidth();
        h = rowHeight;
        g1.setColor(alarmBackgroundColor);
        // The background spans the whole component width at rowHeight, not the icon width, so it
        // always reaches the list's right border.
        g1.fillRect(x, y, w, h);
        if (selected) {
          g1.setColor(Color.black);
          g1.drawRect(x, y, c.getWidth() - 1, rowHeight - 1);
        }
        {
          g1.setColor(alarmTextColor);
          int panelId = eventIcon.panelId;
          if (panelId != 255) {
            String panelID_Formatted = Integer.toHexString(panelId);
            panelID_Formatted = panelID_Formatted.toUpperCase();
            g1.setFont(getPlainFont(EntryRenderer.this));
            g1.drawString(panelID_Formatted, x0 + hexX, y_);
          }
          String data = eventIcon.timestamp.toString();
          g1.setFont(getPlainFont(EntryRenderer.this));
          g1.drawString(data, x0 + getNameX(), y_);

          String komorka = StationRow.formatHex(eventIcon.abonentId);
          g1.setFont(getPlainFont(EntryRenderer.this));
          g1.drawString(komorka, x0 + getTypeX(), y_);
          String processorName = eventIcon.getSourceName();
          double processorName_Length = g1.getFontMetrics().
            getStringBounds(
            processorName,
            0,
            processorName.length(),
            g1).getWidth();
          int xCenter = getCenterX();
          // center the source name between the center column and the text column
          int codeCenteringOffset = (textX - xCenter) / 2;
          codeCenteringOffset -= (int) (processorName_Length / 2.0);
          g1.drawString(processorName, x0 + xCenter + codeCenteringOffset, y_);
          g1.setFont(getBoldFont(EntryRenderer.this));
          String text = eventIcon.text;
          g1.drawString(text, x0 + textX, y_);
          double textWidth = g1.getFontMetrics().getStringBounds(
            text,
            0,
            text.length(),
            g1).getWidth();
          if (textX + textWidth > getRightEdge(EntryRenderer.this))
            rightEdge = textX + textWidth+50;
          // The end marker appears only in this style and sits 13 px left of rightEdge, so it
          // moves right together with the widest text seen.
          g1.drawString("¤", (int) (x + rightEdge - 13), y_);
          panelId = eventIcon.panelId;
          if (panelId == 200) {
            // Transparent pixels of the camera image are painted white here, whereas the plain
            // style draws the image with no background colour.
            g1.drawImage(getCameraIcon(EntryRenderer.this), (int) (x + rightEdge - 46), 0 + y0 + 3, Color.white, null);
          }
        }
      }

    });
    return this;

  }

  /**
   * Returns the same row icon without touching the label, so an event can be painted outside a
   * list; its painting code duplicates the icon in getListCellRendererComponent, and a change to
   * one copy must be made in the other for both to match.
   */
  public Icon iconFor(Object value, final boolean isSelected) {

    
    final Event event = (Event) value;
    return new Icon() {

      private Color color = Color.blue;
      private boolean selected = isSelected;
      private int width = iconWidth;
      private int height = rowHeight;
      private Event eventIcon = event;

      public int getIconHeight() {
        return height;
      }

      public int getIconWidth() {
        return width;
      }

      public void paintIcon(
        final Component c,
        final Graphics g1,
        final int x,
        final int y1) {
        // Same style choice as the list icon: low nibble 2 selects the plain style.
        if (eventIcon.getLowNibble() != 2)
          drawStyleOne(c, g1, x, y1);
        else
          drawStyleTwo(c, g1, x, y1);

      }

      private void drawStyleTwo(
        final Component c,
        final Graphics g1,
        final int x0,
        final int y0) {
        FontMetrics fm = g1.getFontMetrics(getBoldFont(EntryRenderer.this));
        int height_ = fm.getHeight();
        // Same baseline rule as the list icon: half the row height plus a third of the bold font
        // height.
        int y_ = (int) (rowHeight / 2.0 + height_ / 3.0) + y0;
        
        int x;
        int y;
        x = x0;
        y = y0;
        g1.setColor(color);
        if (selected) {
          	g1.setColor(Color.black);
          g1.drawRect(x, y, c.getWidth() - 1, rowHeight - 1);
        }
        g1.setColor(new java.awt.Color(0,0,0));
        g1.setFont(getPlainFont(EntryRenderer.this));
        int panelId = eventIcon.panelId;
        if (panelId != 255) {
          String panelID_Formatted = Integer.toHexString(panelId);
          panelID_Formatted = panelID_Formatted.toUpperCase();
          g1.drawString(panelID_Formatted, x0 + hexX, y_);
        }
        String data = eventIcon.timestamp.toString();
        g1.drawString(data, x0 + getNameX(), y_);

        String komorka = StationRow.formatHex(eventIcon.abonentId);
        g1.drawString(komorka, x0 + getTypeX(), y_);
        String processorName = eventIcon.getSourceName();
        double processorName_Length = g1.getFontMetrics().
          getStringBounds(
          processorName,
          0,
          processorName.length(),
          g1).getWidth();
        int xCenter = getCenterX();
        
        // center the source name between the center column and the text column
        int codeCenteringOffset = (textX - xCenter) / 2;
        codeCenteringOffset -= (int) (processorName_Length / 2.0);
        g1.drawString(processorName, x0 + xCenter + codeCenteringOffset, y_);

        Color alarmTextColor;
        alarmTextColor = eventIcon.getColor();
        g1.setColor(alarmTextColor);
        g1.setFont(getBoldFont(EntryRenderer.this));
        String text = eventIcon.text;
        g1.drawString(text, x0 + textX, y_);
        double textWidth = g1.getFontMetrics().getStringBounds(
          text,
          0,
          text.length(),
          g1).getWidth();
        // Grows the shared rightEdge exactly as the list icon does, so painting through either
        // path moves the marker and camera for both.
        if (textX + textWidth > getRightEdge(EntryRenderer.this)) {
          double maxWidth_ = textX + textWidth;
          System.out.println("maxWidth_= " + maxWidth_ + ">maxWidth" + getRightEdge(EntryRenderer.this));
          rightEdge = maxWidth_ + 50;
        }
        if (panelId == 200) {          
          g1.drawImage(getCameraIcon(EntryRenderer.this), (int) (x + rightEdge - 46), 0 + y0 + 3, null);
        }
      }

      private void drawStyleOne(
        final Component c,
        final Graphics g1,
        final int x0,
        final int y0) {
        FontMetrics fm = g1.getFontMetrics(getBoldFont(EntryRenderer.this));
        int height_ = fm.getHeight();
        int y_ = (int) (rowHeight / 2.0 + height_ / 3.0) + y0;

        int alarm;
        alarm = eventIcon.kind;
        Color alarmBackgroundColor;
        Color alarmTextColor;
        // Same kind-to-colour table as the list icon; a new kind must be added to both switches.
        switch (alarm) {
          case 1:
            alarmBackgroundColor = new Color(255, 0, 0);
            alarmTextColor = new Color(255, 255, 255);
            break;
          case 4:
            alarmBackgroundColor = new Color(255, 153, 0);
            alarmTextColor = new Color(0, 0, 0);
            break;
          case 10:
            alarmBackgroundColor = new Color(153, 153, 0);
            alarmTextColor = new Color(0, 0, 0);
            break;
          case 11:
            alarmBackgroundColor = new Color(153, 153, 0);
            alarmTextColor = new Color(0, 0, 0);
            break;
          case 12:
            alarmBackgroundColor = new Color(153, 153, 0);
            alarmTextColor = new Color(0, 0, 0);
            break;
          case 13:
            alarmBackgroundColor = new Color(153, 153, 0);
            alarmTextColor = new Color(0, 0, 0);
            break;
          default:
            {
              alarmBackgroundColor = new Color(255, 255, 255);
              alarmTextColor = new Color(0, 0, 0);
            }
        }
        int x;
        int y;
        int w;
        int h;
        x = x0;
        y = y0;
        w = c.getWidth();
        h = rowHeight;
        g1.setColor(alarmBackgroundColor);
        g1.fillRect(x, y, w, h);
        if (selected) {
          g1.setColor(Color.black);
          g1.drawRect(x, y, c.getWidth() - 1, rowHeight - 1);
        }
        {
          g1.setColor(alarmTextColor);
          int panelId = eventIcon.panelId;
          if (panelId != 255) {
            String panelID_Formatted = Integer.toHexString(panelId);
            panelID_Formatted = panelID_Formatted.toUpperCase();
            g1.setFont(getPlainFont(EntryRenderer.this));
            g1.drawString(panelID_Formatted, x0 + hexX, y_);
          }
          String data = eventIcon.timestamp.toString();
          g1.setFont(getPlainFont(EntryRenderer.this));
          g1.drawString(data, x0 + getNameX(), y_);

          String komorka = StationRow.formatHex(eventIcon.abonentId);
          g1.setFont(getPlainFont(EntryRenderer.this));
          g1.drawString(komorka, x0 + getTypeX(), y_);
          String processorName = eventIcon.getSourceName();
          double processorName_Length = g1.getFontMetrics().
            getStringBounds(
            processorName,
            0,
            processorName.length(),
            g1).getWidth();
          int xCenter = getCenterX();
          // center the source name between the center column and the text column
          int codeCenteringOffset = (textX - xCenter) / 2;
          codeCenteringOffset -= (int) (processorName_Length / 2.0);
          g1.drawString(processorName, x0 + xCenter + codeCenteringOffset, y_);
          g1.setFont(getBoldFont(EntryRenderer.this));
          String text = eventIcon.text;
          g1.drawString(text, x0 + textX, y_);
          double textWidth = g1.getFontMetrics().getStringBounds(
            text,
            0,
            text.length(),
            g1).getWidth();
          if (textX + textWidth > getRightEdge(EntryRenderer.this))
            rightEdge = textX + textWidth+50;
          // End marker 13 px left of rightEdge, drawn in the current bold font and the kind's text
          // colour.
          g1.drawString("¤", (int) (x + rightEdge - 13), y_);
          panelId = eventIcon.panelId;
          if (panelId == 200) {
            g1.drawImage(getCameraIcon(EntryRenderer.this), (int) (x + rightEdge - 46), 0 + y0 + 3, Color.white, null);
          }
        }
      }

    };
  }

  /**
   * Static getters that read the instance or class state at paint time; the anonymous icons call
   * them so they always use the current fonts, columns and rightEdge.
   */
  public static Font getBoldFont(EntryRenderer entryRenderer) {
    return entryRenderer.boldFont;
  }

  public static Font getPlainFont(EntryRenderer entryRenderer) {
    return entryRenderer.plainFont;
  }

  public static int getNameX() {
    return EntryRenderer.nameX;
  }

  public static int getTypeX() {
    return EntryRenderer.typeX;
  }

  public static int getCenterX() {
    return EntryRenderer.centerX;
  }

  public static double getRightEdge(EntryRenderer entryRenderer) {
    return entryRenderer.rightEdge;
  }

  public static Image getCameraIcon(EntryRenderer entryRenderer) {
    return entryRenderer.cameraIcon;
  }

}
