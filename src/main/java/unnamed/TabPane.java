package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.JTabbedPane;

/**
 * Zakładki, z których część można zamknąć krzyżykiem rysowanym w ikonie
 * zakładki (bez dodatkowych komponentów: getComponent(i) zwraca tylko
 * zawartość zakładek).
 */
public final class TabPane extends JTabbedPane {

  public TabPane() {
    addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        // indexAtLocation gives -1 outside any tab, which the check below excludes.
        int index = indexAtLocation(e.getX(), e.getY());

        // bounds changes only in paintIcon, so clicks are tested against where the cross was last
        // drawn. Tabs without a CloseIcon never close on click.
        if ((index >= 0) && (getIconAt(index) instanceof CloseIcon)
            && ((CloseIcon) getIconAt(index)).bounds.contains(e.getPoint()))
          remove(index);
      }
    });
  }

  /**
   * Wstawia zakładkę.
   *
   * @param closable true gdy zakładka ma krzyżyk zamykający ją
   */
  public void addTab(String caption, Component component, Icon icon, int index, boolean closable) {
    // The wrapped icon may be null. The cross then takes the whole icon.
    insertTab(caption, closable ? new CloseIcon(icon) : icon, component, null, index);
  }

  /** Krzyżyk zamykania, a za nim ikona zakładki */
  private static final class CloseIcon implements Icon {
    private static final int SIZE = 10;
    private final Icon icon;
    /** Położenie krzyżyka przy ostatnim rysowaniu */
    final Rectangle bounds = new Rectangle(0, 0, SIZE, SIZE);

    CloseIcon(Icon icon) {
      this.icon = icon;
    }

    public void paintIcon(Component c, Graphics g, int x, int y) {
      // This centres the cross vertically. For example, a 16-point icon puts it 3 points down.
      bounds.setLocation(x, y + (getIconHeight() - SIZE) / 2);
      g.setColor(Color.darkGray);
      g.drawLine(bounds.x + 2, bounds.y + 2, bounds.x + SIZE - 3, bounds.y + SIZE - 3);
      g.drawLine(bounds.x + SIZE - 3, bounds.y + 2, bounds.x + 2, bounds.y + SIZE - 3);
      g.drawRect(bounds.x, bounds.y, SIZE - 1, SIZE - 1);
      if (icon != null)
        icon.paintIcon(c, g, x + SIZE + 2, y);
    }

    public int getIconWidth() {
      // For example, a 16-point icon gives a width of 10 + 2 + 16 = 28.
      return (icon == null) ? SIZE : SIZE + 2 + icon.getIconWidth();
    }

    public int getIconHeight() {
      return (icon == null) ? SIZE : Math.max(SIZE, icon.getIconHeight());
    }
  }
}
