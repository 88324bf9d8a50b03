package STAM;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

import stubs.server.StamServer;
import unnamed.AppContext;
import unnamed.ErrorDialog;
import unnamed.Event;
import unnamed.LoginFrame;
import unnamed.ResponseHandler;
import unnamed.ResponseRouter;
import unnamed.ServerSession;

/**
 * Logowanie przez Dokument z zaślepką serwera uruchomioną w teście: okno główne, tablica abonentów
 * i zdarzeń, zdarzenie z drugiego połączenia na konsoli, odmowa przy złym haśle i pustym polu.
 */
public class LoginTest {
  private final File db = new File(System.getProperty("java.io.tmpdir"), "hb-login-" + System.nanoTime() + ".db");
  private StamServer server;

  @After
  public void stop() {
    server.close();
    db.delete();
  }

  @Test
  public void loginShowsMonitoringAndNewEventsAndRefusesBadCredentials() throws Exception {
    server = new StamServer(0, db.getPath());
    new Thread(server).start();
    int port = server.getPort();
    send(port, "INSERT INTO Abonent VALUES (1, 101, 'false', '2000-01-01 00:00:00', 'true', 'Jan Kowalski', 'Kraków', '', 1, '', 0, 0, '');"
        + "INSERT INTO Stacje VALUES (4660, 1, 0, 0);", 2);
    send(port, alarm("Alarm przed logowaniem").toInsertSql(), 21);
    Path config = Files.createTempFile("hb-config", ".xml");
    Files.writeString(config, Files.readString(Path.of("config.xml")).replace("port=\"4040\"", "port=\"" + port + "\""));
    System.setProperty("stam.config", config.toString());

    final Dokument document = new Dokument();
    logIn("admin", "admin");
    waitFor(() -> Dokument.getMainPanel().isShowing() && document.controller.findCellById(1) != null
        && document.controller.eventQueue.findFirstWith(new Object[] {1}) != null);

    send(port, alarm("Alarm z drugiego połączenia").toInsertSql(), 21);
    waitFor(() -> document.controller.eventQueue.findFirstWith(new Object[] {2}) != null);

    onEdt(() -> {
      document.sendLogout();
      return null;
    });
    waitFor(() -> AppContext.getRegistry() == null && AppContext.getPrimaryStore().isShowing());

    logIn("admin", "złe");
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

    logIn("admin", "");
    assertTrue(onEdt(() -> AppContext.getPrimaryStore().getGlassPane() instanceof ErrorDialog));
    assertNull(AppContext.getRegistry());
    Files.delete(config);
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

  /** Wpisuje użytkownika i hasło w oknie logowania i naciska „Zaloguj”. */
  private static void logIn(final String user, final String password) throws Exception {
    onEdt(() -> {
      LoginFrame login = AppContext.getPrimaryStore();
      for (Component c : components(login.getContentPane(), new Vector<Component>())) {
        if (c instanceof JPasswordField) ((JPasswordField) c).setText(password);
        else if (c instanceof JTextField) ((JTextField) c).setText(user);
      }
      for (Component c : components(login.getContentPane(), new Vector<Component>())) {
        if (c instanceof JButton && ((JButton) c).getMnemonic() == 'Z') ((JButton) c).doClick();
      }
      return null;
    });
  }

  private static Vector<Component> components(Container parent, Vector<Component> found) {
    for (Component c : parent.getComponents()) {
      found.add(c);
      if (c instanceof Container) components((Container) c, found);
    }
    return found;
  }

  /** Drugie połączenie z zaślepką: jedno zlecenie, czeka na jego koniec. */
  private static void send(int port, String sql, int type) throws Exception {
    final CountDownLatch done = new CountDownLatch(1);
    final boolean[] failed = {true};
    ServerSession other = new ServerSession("127.0.0.1", port);
    ResponseRouter task = new ResponseRouter();
    task.requestType = type;
    task.args = new Object[] {sql};
    task.setRefreshListener(new ResponseHandler() {
      public boolean handleStrings(int id, String[] row) {
        return false;
      }

      public boolean handleBytes(int id, byte[] data, Object tag) {
        return false;
      }

      public boolean handleVector(int id, Vector row) {
        return false;
      }

      public boolean handleFlag(int id, boolean error) {
        failed[0] = error;
        done.countDown();
        return true;
      }

      public boolean handleObjects(int id, Object[] args) {
        return false;
      }
    }, 1);
    other.enqueueTask(task);
    other.start();
    assertTrue(done.await(10, TimeUnit.SECONDS));
    assertFalse(failed[0]);
    other.interrupt();
  }

  private static <T> T onEdt(final Callable<T> work) throws Exception {
    final Object[] result = new Object[1];
    SwingUtilities.invokeAndWait(() -> {
      try {
        result[0] = work.call();
      } catch (Exception ex) {
        throw new RuntimeException(ex);
      }
    });
    @SuppressWarnings("unchecked")
    T value = (T) result[0];
    return value;
  }

  private static void waitFor(Callable<Boolean> condition) throws Exception {
    boolean met = false;
    for (int i = 0; i < 200 && !(met = onEdt(condition)); ++i) Thread.sleep(100);
    assertTrue(met);
  }
}
