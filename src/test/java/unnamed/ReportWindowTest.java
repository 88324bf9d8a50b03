package unnamed;

import static org.junit.Assert.assertEquals;
import static unnamed.ProgramFixture.onEdt;
import static unnamed.ProgramFixture.waitFor;

import javax.swing.AbstractButton;
import javax.swing.JList;

import org.junit.Test;

import STAM.Dokument;

/** Raport z przycisku „R” paska głównego: zdarzenia okresu od - do (czas systemowy), w kolejności ich numerów. */
public class ReportWindowTest {
  @Test
  public void showListsTheEventsOfThePeriod() throws Exception {
    // These seeds apply only if this class starts the fixture. March is inserted between the two
    // January events, yet the report lists Styczeń 1 before Styczeń 2 by event number.
    ProgramFixture.start(event("Styczeń 1", "2024-01-05"), event("Marzec", "2024-03-01"), event("Styczeń 2", "2024-01-20"));
    onEdt(() -> {
      ProgramFixture.find(Dokument.getMainPanel(), AbstractButton.class, b -> "main_8".equals(b.getName())).doClick();
      return null;
    });
    final ReportWindow report = ProgramFixture.window(ReportWindow.class);
    final JList events = report.eventList;

    show(report, "2024-01-01 00:00:00", "2024-01-31 23:59:59");
    // The list fills asynchronously after Pokaż, so its size is polled.
    waitFor(() -> events.getModel().getSize() == 2);
    assertEquals("Styczeń 1", ((Event) events.getModel().getElementAt(0)).text);
    assertEquals("Styczeń 2", ((Event) events.getModel().getElementAt(1)).text);

    // następne „Pokaż” zastępuje listę zdarzeniami nowego okresu
    show(report, "2024-02-01 00:00:00", "2024-03-31 23:59:59");
    waitFor(() -> events.getModel().getSize() == 1 && ((Event) events.getModel().getElementAt(0)).text.equals("Marzec"));
  }

  private static void show(final ReportWindow report, final String from, final String to) throws Exception {
    onEdt(() -> {
      report.fromField.setText(from);
      report.toField.setText(to);
      report.showButton.doClick();
      return null;
    });
  }

  /** Zdarzenie obsłużone (obsl 18) z czasem systemowym day 12:00. */
  private static String event(String text, String day) {
    String time = day + " 12:00:00";
    // Text and day go into the SQL unescaped, so they must not contain apostrophes.
    return String.format("INSERT INTO Zdarzenie VALUES (NULL, 1, '%s', 0, 0, 8, '%s', 18, '%s', 'admin', 0, '', '', '', '', '', 0, '', '', '%s');",
        time, text, time, time);
  }
}
