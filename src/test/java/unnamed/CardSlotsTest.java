package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static unnamed.ProgramFixture.button;
import static unnamed.ProgramFixture.find;
import static unnamed.ProgramFixture.onEdt;
import static unnamed.ProgramFixture.waitFor;

import java.awt.Window;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JLabel;

import org.junit.Test;

import STAM.Dokument;

/**
 * Gniazda kart odbiorczych na pasku okna głównego (zadanie 19): stan kart z serwera, okno karty, podniesienie
 * i odłożenie słuchawki linii telefonicznej (22 CARD … ODB/BRK); karta bez linii i puste gniazdo nie mają przycisku.
 * Gniazda 0 i 1 zapisane jako „STAM” (rodzaj 0): rodzaj podaje serwer z karty w gnieździe (w zaślepce linia w 0, ETHM w 1).
 */
public class CardSlotsTest {
  @Test
  public void slotShowsItsCardAndSwitchesTheLine() throws Exception {
    // Both slots are stored with kind 0. The wait below takes kinds 1 and 5 from the cards the
    // server reports.
    ProgramFixture.start("INSERT INTO config VALUES ('card', '0', 0, 'COM1', 'false', 0, '', 0, 0, 0, 0);"
        + "INSERT INTO config VALUES ('card', '1', 0, 'ETHM-1', 'false', 0, '', 0, 0, 0, 0);");
    waitFor(() -> slot(0).kind == 1 && slot(1).kind == 5);
    // Slot 2 has no card, so its button is disabled.
    assertTrue(onEdt(() -> slotButton(0).isEnabled() && slotButton(1).isEnabled() && !slotButton(2).isEnabled()));

    open(0);
    waitFor(() -> frame("0-Telefoniczna") != null);
    final CardFrame line = frame("0-Telefoniczna");
    assertTrue(onEdt(() -> info(line).contains("COM1") && info(line).contains("OK")));
    onEdt(() -> {
      button(line.getContentPane(), "Podnieś słuchawkę").doClick();
      return null;
    });
    // The icon state goes to 16 while the line is off-hook. The button text switches to the
    // hang-up action.
    waitFor(() -> slot(0).iconProvider.state == 16 && info(line).contains("Połączenie")
        && button(line.getContentPane(), "Odłóż słuchawkę") != null);
    onEdt(() -> {
      button(line.getContentPane(), "Odłóż słuchawkę").doClick();
      return null;
    });
    waitFor(() -> slot(0).iconProvider.state == 0 && info(line).contains("OK"));

    open(1);
    open(2);
    waitFor(() -> frame("1-ETHM") != null && frame("2-Brak karty") != null);
    assertTrue(onEdt(() -> info(frame("1-ETHM")).contains("ETHM-1")));
    // The text of an empty slot is compared as exact HTML.
    assertEquals("<html><b>Brak karty <br></html>", onEdt(() -> info(frame("2-Brak karty"))));
    for (String title : new String[] {"1-ETHM", "2-Brak karty"}) {
      // The action button other than Zamknij exists but is hidden for a card without a line and
      // for an empty slot.
      JButton doIt = onEdt(() -> find(frame(title).getContentPane(), JButton.class, b -> !"Zamknij".equals(b.getText())));
      assertNotNull(doIt);
      assertFalse(doIt.isVisible());
    }
  }

  private static CardPanel slot(int address) {
    // A slot is found by its address among the main window's components. It is null if no panel
    // has that address.
    return find(Dokument.getMainPanel().getContentPane(), CardPanel.class, p -> p.address == address);
  }

  private static JButton slotButton(int address) {
    return find(slot(address), JButton.class, b -> true);
  }

  /** Kliknięcie gniazda na pasku (słuchacz myszy przycisku gniazda otwiera okno karty). */
  private static void open(final int address) throws Exception {
    onEdt(() -> {
      JButton b = slotButton(address);
      // The window is opened from the button's mouse listener, not from an action, so a click
      // event is dispatched instead of doClick.
      b.dispatchEvent(new MouseEvent(b, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 5, 5, 1, false, MouseEvent.BUTTON1));
      return null;
    });
  }

  private static CardFrame frame(String title) {
    for (Window w : Window.getWindows()) {
      // Only showing windows count. Titles take the form address-kind, such as "0-Telefoniczna".
      if (w instanceof CardFrame && w.isShowing() && title.equals(((CardFrame) w).getTitle())) return (CardFrame) w;
    }
    return null;
  }

  /** Opis karty w oknie karty. */
  private static String info(CardFrame frame) {
    return find(frame.getContentPane(), JLabel.class, l -> true).getText();
  }
}
