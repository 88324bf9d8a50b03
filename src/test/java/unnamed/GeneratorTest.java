package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.ProgramFixture.*;

import java.awt.Component;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JFormattedTextField;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import STAM.Dokument;

/**
 * Generator zdarzeń: pozycja menu X tylko dla administratora (status 3); zlecenie 22 GENERATOR w trybach
 * normalnym, Contact ID i automatycznym daje zdarzenia, które docierają do konsoli i są do obsługi przez jej użytkownika
 * (licznik alarmów, okno obsługi otwierane samo: zadania 13, 14).
 */
public class GeneratorTest {
  @BeforeClass
  public static void startProgram() throws Exception {
    // The second account has status 0. After logging in as that account, the generator item must
    // be hidden.
    start("INSERT INTO Abonent VALUES (1, 101, 'false', '2000-01-01 00:00:00', 'true', 'Jan Kowalski', 'Kraków', '', 1, '', 0, 0, '');"
        + "INSERT INTO Stacje VALUES (4660, 1, 0, 0);"
        + "INSERT INTO Pracownik VALUES ('Jan Nowak', '', '', 'haslo1', 0, 27, '');");
  }

  @Test
  public void generatorEventsReachConsoleAndOnlyAdminSeesIt() throws Exception {
    AbstractButton item = menuItem("main_1", "Generator zdarzeń");
    assertTrue(item.isVisible());
    clickLater(item);
    waitFor(() -> window(GeneratorDialog.class) != null);
    final GeneratorDialog generator = window(GeneratorDialog.class);

    // first = 0 fills the card address, ident and code fields with 1, 1234 and 05. The stored text
    // is checked verbatim.
    apply(generator, "Normalny", 0, "1", "1234", "05");
    waitForRows("SELECT * FROM Zdarzenie WHERE linia=1 AND ident=4660 AND abonent_id=1 AND kto='admin' AND text='01d10011001112342705'", 1);
    // The main_9 button should show a count of 1, and the event dialog should have opened on its
    // own.
    waitFor(() -> received("01d10011001112342705") && "1".equals(find(Dokument.getMainPanel(), AbstractButton.class,
        b -> "main_9".equals(b.getName())).getText()) && document.eventDialog != null && document.eventDialog.isShowing());
    // The Contact ID fields start at index 3 among the formatted fields.
    apply(generator, "Contact ID", 3, "2", "1234", "1-130-01-001");
    waitForRows("SELECT * FROM Zdarzenie WHERE linia=2 AND ident=4660 AND text='02d2001100111234113001001'", 1);
    waitFor(() -> received("02d2001100111234113001001"));

    // The interval is the only plain text field, the others being formatted.
    final JTextField interval = onEdt(() -> find(generator, JTextField.class, f -> !(f instanceof JFormattedTextField)));
    onEdt(() -> {
      interval.setText("5");
      return null;
    });
    // The verifier is run later because the out-of-range value 5 shows a modal message; the
    // allowed range is 10 to 60.
    SwingUtilities.invokeLater(() -> interval.getInputVerifier().shouldYieldFocus(interval, button(generator, "Zastosuj")));
    assertTrue(answer("OK").contains("10 - 60"));
    apply(generator, "Automatycznie", -1, null, null, null);
    waitFor(() -> received("Alarm testowy (generator)"));
    // The generator is switched off so it stops adding events for the rest of the test.
    apply(generator, "Wyłączony", -1, null, null, null);

    onEdt(() -> {
      button(generator, "Zamknij").doClick();
      return null;
    });
    clickLater(menuItem("main_1", "Wyloguj użytkownika"));
    waitFor(() -> AppContext.getRegistry() == null && AppContext.getPrimaryStore().isShowing());
    logIn("Jan Nowak", "haslo1");
    waitFor(() -> Dokument.getMainPanel().isShowing() && AppContext.getRegistry() != null);
    assertFalse(menuItem("main_1", "Generator zdarzeń").isVisible());
  }

  /** Tryb generatora, pola adresu karty, identyfikatora i kodu od podanego (-1 = bez pól), „Zastosuj”. */
  private static void apply(final GeneratorDialog generator, final String mode, final int first, final String... values) throws Exception {
    onEdt(() -> {
      find(generator, JRadioButton.class, r -> mode.equals(r.getText())).doClick();
      List<Component> fields = components(generator.getContentPane()).stream().filter(c -> c instanceof JFormattedTextField).toList();
      // When first is -1, no field is touched.
      for (int i = 0; first >= 0 && i < 3; i++) ((JFormattedTextField) fields.get(first + i)).setText(values[i]);
      button(generator, "Zastosuj").doClick();
      return null;
    });
  }

  /** Czy w kolejce zdarzeń konsoli jest zdarzenie dla jej użytkownika, którego tekst zawiera podany; w wątku Swinga. */
  private static boolean received(String text) {
    for (Object event : document.controller.eventQueue) {
      // Only events assigned to the logged-in user count.
      if (((Event) event).text.contains(text) && ((Event) event).name.equals(document.currentUser.name)) return true;
    }
    return false;
  }
}
