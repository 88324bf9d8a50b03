package unnamed;

import java.awt.Component;
import java.awt.event.KeyAdapter;
import java.awt.event.MouseAdapter;

import javax.swing.JPanel;
import javax.swing.RootPaneContainer;

/**
 * Okienko komunikatu wyświetlane jako <code>glass pane</code> okna; w trybie
 * modalnym przechwytuje mysz i klawiaturę, blokując okno pod spodem.
 */
public class BaseDialog extends JPanel {
  /**
   * These adapters are empty on purpose. Registering them makes the glass pane take mouse and key
   * events, so the components underneath never receive them.
   */
  private final MouseAdapter mouseBlocker = new MouseAdapter() {};
  private final KeyAdapter keyBlocker = new KeyAdapter() {};

  private RootPaneContainer container;
  private Component oldGlassPane;

  public BaseDialog() {
    setOpaque(false);
  }

  /**
   * Wstawia panel jako <code>glass pane</code> okna (zapamiętując poprzedni)
   * i pokazuje go.
   */
  public void attach(RootPaneContainer container) {
    this.container = container;
    // Each attach must be paired with one detach. A second attach would record this panel itself
    // as the previous glass pane.
    oldGlassPane = container.getGlassPane();
    container.setGlassPane(this);
    setVisible(true);
  }

  /**
   * Ukrywa panel i przywraca poprzedni <code>glass pane</code> okna.
   */
  public void detach() {
    setVisible(false);
    container.setGlassPane(oldGlassPane);
  }

  /**
   * @param modal true gdy panel ma przechwytywać zdarzenia myszy i klawiatury
   *        (klawiaturę, gdy ma fokus: bierze go, jeżeli jest już pokazany)
   */
  public final void setModalMode(boolean modal) {
    // Removing first means repeated calls never register a blocker twice, and passing false always
    // leaves none registered.
    removeMouseListener(mouseBlocker);
    removeMouseMotionListener(mouseBlocker);
    removeKeyListener(keyBlocker);

    if (modal) {
      addMouseListener(mouseBlocker);
      addMouseMotionListener(mouseBlocker);
      addKeyListener(keyBlocker);
      // The key blocker only sees keys while this panel has focus. The request only succeeds once
      // the panel is showing.
      requestFocusInWindow();
    }
  }
}
