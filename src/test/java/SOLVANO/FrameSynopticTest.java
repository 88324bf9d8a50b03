package SOLVANO;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.ProgramFixture.find;
import static unnamed.ProgramFixture.onEdt;
import static unnamed.ProgramFixture.query;
import static unnamed.ProgramFixture.waitFor;
import static unnamed.ProgramFixture.waitForRows;

import java.awt.event.MouseEvent;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

import unnamed.BitStatePanel;
import unnamed.ProgramFixture;

/** Tablice synoptyczne z menu konfiguracji: ustawienia z serwera, odmowa liczby tablic spoza 0-63, zapis ustawień i szablonów. */
public class FrameSynopticTest {
  @Test
  public void settingsAndTemplatesAreReadAndSaved() throws Exception {
    // Seeds 2 boards with period 4 and a kind 16 template with value 15, which the assertions
    // below expect.
    ProgramFixture.start("UPDATE config SET value='2', kind=4 WHERE name='synoptic'; UPDATE synoptic SET value=15 WHERE kind=16;");
    final javax.swing.AbstractButton item = ProgramFixture.menuItem("main_2", "Tablice synoptyczne");
    onEdt(() -> {
      item.doClick();
      return null;
    });
    waitFor(() -> ProgramFixture.window(FrameSynoptic.class) != null);
    final FrameSynoptic frame = ProgramFixture.window(FrameSynoptic.class);
    final List<JTextField> fields = onEdt(() -> ProgramFixture.components(frame.getContentPane()).stream()
        .filter(c -> c instanceof JTextField).map(c -> (JTextField) c).collect(Collectors.toList()));
    // Fields follow component order: the board count first, then the period.
    final JTextField count = fields.get(0);
    final JTextField period = fields.get(1);
    assertEquals("2", count.getText());
    assertEquals("4", period.getText());
    assertEquals(15, template(frame, "Awaria").state);
    // The event row is expected after opening the window, before anything is saved.
    waitForRows("SELECT * FROM Zdarzenie WHERE text='Zmiana ustawień tablic synoptycznych' AND kto='admin'", 1);

    // 64 tablic: pole nie oddaje fokusu, komunikat z zakresem
    onEdt(() -> {
      // The window is brought to the front so that the focus request can succeed.
      frame.toFront();
      return count.requestFocusInWindow();
    });
    waitFor(count::isFocusOwner);
    onEdt(() -> {
      count.setText("64");
      return null;
    });
    // invokeLater is used because the focus change opens a modal dialog, which would block a
    // waiting call until closed.
    SwingUtilities.invokeLater(period::requestFocusInWindow);
    // closeModal returns the dialog text, which must state the allowed range.
    assertTrue(ProgramFixture.closeModal().contains("0 - 63"));
    assertEquals("0", onEdt(count::getText)); // ostatnia dobra wartość weryfikatora: jeszcze żadna, więc minimum

    onEdt(() -> {
      count.setText("5");
      period.setText("8");
      ProgramFixture.button(frame.getContentPane(), "Pokaż kto").doClick();
      click(template(frame, "Alarm"), 0);
      click(template(frame, "Alarm"), 2);
      click(template(frame, "Awaria"), 0);
      ProgramFixture.button(frame.getContentPane(), "Zastosuj").doClick();
      return null;
    });
    waitForRows("SELECT * FROM config WHERE name='synoptic' AND value='5'", 1);
    assertArrayEquals(new String[] {"5", "8", "true"}, query("SELECT value, kind, beeper FROM config WHERE name='synoptic'").get(0));
    // Alarm bits 0 and 2 give 1 + 4 = 5, and toggling bit 0 of Awaria turns 15 into 14.
    assertArrayEquals(new String[] {"5", "14"}, new String[] {query("SELECT value FROM synoptic WHERE kind=32").get(0)[0],
        query("SELECT value FROM synoptic WHERE kind=16").get(0)[0]});
  }

  /** Szablon o podanym opisie. */
  private static BitStatePanel template(FrameSynoptic frame, String description) {
    // Returns the first BitStatePanel holding a label with exactly this text.
    return find(frame.getContentPane(), BitStatePanel.class, p -> find(p, JLabel.class, l -> description.equals(l.getText())) != null);
  }

  /** Kliknięcie komórki bitu (szerokość komórki 20 punktów). */
  private static void click(BitStatePanel template, int bit) {
    JPanel bits = find(template, JPanel.class, p -> p.getMouseListeners().length > 0);
    // The click lands 5 points into the bit's cell. For example, bit 2 is at x = 45.
    bits.dispatchEvent(new MouseEvent(bits, MouseEvent.MOUSE_CLICKED, 0, 0, 20 * bit + 5, 5, 1, false, MouseEvent.BUTTON1));
  }
}
