package STAM;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static unnamed.ProgramFixture.onEdt;
import static unnamed.ProgramFixture.waitFor;

import java.awt.Window;

import javax.swing.JDialog;

import org.junit.Test;

import unnamed.AppContext;
import unnamed.ErrorDialog;
import unnamed.Event;
import unnamed.ProgramFixture;

/**
 * Logowanie przez Dokument z zaślepką serwera uruchomioną w teście: okno główne, tablica abonentów
 * i zdarzeń, zdarzenie z drugiego połączenia na konsoli, odmowa przy złym haśle i pustym polu.
 */
public class LoginTest {
  @Test
  public void loginShowsMonitoringAndNewEventsAndRefusesBadCredentials() throws Exception {
    // The seed puts subscriber 1 on station 4660 and one alarm in the database, so the console has
    // to load both before anything is sent.
    final Dokument document = ProgramFixture.start(
        "INSERT INTO Abonent VALUES (1, 101, 'false', '2000-01-01 00:00:00', 'true', 'Jan Kowalski', 'Kraków', '', 1, '', 0, 0, '');"
        + "INSERT INTO Stacje VALUES (4660, 1, 0, 0);",
        alarm("Alarm przed logowaniem").toInsertSql());
    waitFor(() -> document.controller.findCellById(1) != null
        && document.controller.eventQueue.findFirstWith(new Object[] {1}) != null);

    // Sent over connection 21 so the event arrives live; the seeded alarm is looked up with key 1
    // and this one with key 2.
    ProgramFixture.send(21, alarm("Alarm z drugiego połączenia").toInsertSql());
    waitFor(() -> document.controller.eventQueue.findFirstWith(new Object[] {2}) != null);

    // The logout runs on the Swing thread. It is finished only when the registry is cleared and
    // the login window is showing again.
    onEdt(() -> {
      document.sendLogout();
      return null;
    });
    waitFor(() -> AppContext.getRegistry() == null && AppContext.getPrimaryStore().isShowing());

    ProgramFixture.logIn("admin", "złe");
    // The refused login shows a JDialog. The first showing one is disposed so that the waits below
    // do not run behind it.
    waitFor(() -> {
      for (Window window : Window.getWindows()) {
        if (window instanceof JDialog && window.isShowing()) {
          window.dispose();
          return true;
        }
      }
      return false;
    });
    waitFor(() -> AppContext.getRegistry() == null && AppContext.getPrimaryStore().isShowing());
    assertFalse(onEdt(() -> Dokument.getMainPanel().isShowing()));

    // An empty password is refused through an ErrorDialog glass pane on the login window, and no
    // registry is set.
    ProgramFixture.logIn("admin", "");
    assertTrue(onEdt(() -> AppContext.getPrimaryStore().getGlassPane() instanceof ErrorDialog));
    assertNull(AppContext.getRegistry());
  }

  /** Alarm do obsługi dla stacji 4660 (abonent 1). */
  private static Event alarm(String text) {
    Event event = new Event();
    event.kind = 1;
    event.abonentId = 4660;
    event.zoneNumber = 1;
    event.flags = 1;
    event.text = text;
    return event;
  }
}
