package unnamed;

import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import STAM.Dokument;
import stubs.server.StamServer;

/**
 * Program uruchomiony raz na JVM tak, jak go uruchamia README: zaślepka serwera STAM na wolnym porcie
 * (nowa baza w katalogu tymczasowym), kopia config.xml wskazująca na nią, Dokument i logowanie admin/admin
 * przez okno logowania. Pomocnicze: drugie połączenie z serwerem, odczyt bazy, szukanie komponentów.
 */
public final class ProgramFixture {
  /**
   * Shared by every test class in the JVM; set once by start and never reset.
   */
  public static StamServer server;
  public static Dokument document;
  private static File db;

  private ProgramFixture() {
  }

  /** Zaślepka serwera z bazą, w której przed startem programu wykonano podany skrypt SQL. */
  public static synchronized Dokument start(String... seed) throws Exception {
    // Only the first call starts anything. Later calls return the same Dokument and ignore their
    // seed scripts, so a class's seed data exists only if that class ran first.
    if (document == null) {
      db = File.createTempFile("stam-test", ".db");
      // Only the unique name is kept. The file is removed so the server creates a fresh database
      // at that path.
      db.delete();
      db.deleteOnExit();
      // Port 0 lets the server pick a free port. getPort gives the real one for the config copy
      // and for second sessions.
      server = new StamServer(0, db.getPath());
      new Thread(server, "zaślepka serwera").start();
      // Seeds are applied before Dokument exists, so the program sees them from its first request.
      // Each string is sent as one request.
      for (String sql : seed) send(2, sql);
      Path config = Files.createTempFile("stam-config", ".xml");
      config.toFile().deleteOnExit();
      // Only the exact text port="4040" is rewritten. Any other form in config.xml leaves the copy
      // with the original port.
      Files.writeString(config, Files.readString(Path.of("config.xml")).replace("port=\"4040\"", "port=\"" + server.getPort() + "\""));
      System.setProperty("stam.config", config.toString());
      // The login window must exist before logIn looks for it, so this waits for the constructor
      // to finish.
      SwingUtilities.invokeAndWait(() -> document = new Dokument());
      logIn("admin", "admin");
      waitFor(() -> Dokument.getMainPanel().isShowing() && document.settings != null);
    }
    return document;
  }

  /** Wpisuje użytkownika i hasło w oknie logowania i naciska „Zaloguj”. */
  public static void logIn(final String user, final String password) throws Exception {
    onEdt(() -> {
      LoginFrame login = AppContext.getPrimaryStore();
      for (Component c : components(login.getContentPane())) {
        // JPasswordField extends JTextField, so it is tested first; otherwise the user name would
        // also go into it.
        if (c instanceof JPasswordField) ((JPasswordField) c).setText(password);
        else if (c instanceof JTextField) ((JTextField) c).setText(user);
      }
      // Both fields are filled before the click. The button is found by its mnemonic, not by its
      // text.
      for (Component c : components(login.getContentPane())) {
        if (c instanceof AbstractButton && ((AbstractButton) c).getMnemonic() == 'Z') ((AbstractButton) c).doClick();
      }
      return null;
    });
  }

  /** Drugie połączenie z serwerem (jak druga konsola): jedno zlecenie z args[0] = sql, czeka na jego koniec. */
  public static void send(int type, String sql) throws Exception {
    // open returns only after the request has finished, and interrupt then closes that second
    // connection.
    open(type, sql).interrupt();
  }

  /** Wiersze zapytania wprost z bazy zaślepki (kolumny od 0). */
  public static List<String[]> query(String sql) throws Exception {
    List<String[]> rows = new ArrayList<>();
    // A separate JDBC connection to the server's SQLite file, independent of both consoles.
    try (Connection c = DriverManager.getConnection("jdbc:sqlite:" + db.getPath());
         Statement s = c.createStatement(); ResultSet r = s.executeQuery(sql)) {
      while (r.next()) {
        String[] row = new String[r.getMetaData().getColumnCount()];
        // JDBC columns start at 1, the returned arrays at 0. SQL NULL becomes a null element.
        for (int i = 0; i < row.length; i++) row[i] = r.getString(i + 1);
        rows.add(row);
      }
    }
    return rows;
  }

  /** Czeka (do 20 s), aż zapytanie zwróci podaną liczbę wierszy, a potem aż konsola obsłuży odpowiedzi na zlecenia już wysłane. */
  public static List<String[]> waitForRows(final String sql, final int count) throws Exception {
    // 200 tries of 100 ms give the 20 s limit. The final query below decides the assertion.
    for (int i = 0; i < 200 && query(sql).size() != count; ++i) Thread.sleep(100);
    List<String[]> rows = query(sql);
    assertTrue(sql + " -> " + rows.size(), rows.size() == count);
    if (AppContext.getRegistry() != null) drain();
    return rows;
  }

  public static <T> T onEdt(final Callable<T> work) throws Exception {
    // The one-element array carries the result out of the lambda. Checked exceptions are wrapped
    // because Runnable cannot throw them, and invokeAndWait rethrows them inside
    // InvocationTargetException.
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

  /** Czeka (do 20 s) na spełnienie warunku sprawdzanego w wątku Swinga. */
  public static void waitFor(Callable<Boolean> condition) throws Exception {
    boolean met = false;
    // The condition is evaluated on the Swing thread each time, so it may read components
    // directly.
    for (int i = 0; i < 200 && !(met = onEdt(condition)); ++i) Thread.sleep(100);
    assertTrue(met);
  }

  /** Kliknięcie przycisku później w wątku Swinga (gdy może otworzyć okno modalne). */
  public static void clickLater(final AbstractButton button) {
    // Keeps the test thread free, because a doClick that opens a modal dialog does not return
    // until the dialog closes.
    SwingUtilities.invokeLater(button::doClick);
  }

  /** Wszystkie komponenty w głąb kontenera. */
  public static List<Component> components(Container parent) {
    List<Component> found = new ArrayList<>();
    for (Component c : parent.getComponents()) {
      found.add(c);
      if (c instanceof Container) found.addAll(components((Container) c));
    }
    return found;
  }

  /** Pierwszy komponent danej klasy spełniający warunek, albo null. */
  public static <T extends Component> T find(Container parent, Class<T> type, Predicate<T> match) {
    for (Component c : components(parent)) {
      if (type.isInstance(c) && match.test(type.cast(c))) return type.cast(c);
    }
    return null;
  }

  /** Przycisk (także pozycja menu) o podanym tekście. */
  public static AbstractButton button(Container parent, String text) {
    return find(parent, AbstractButton.class, b -> text.equals(b.getText()));
  }

  /** Widoczne okno danej klasy, albo null. */
  public static <T extends Window> T window(Class<T> type) {
    // Window.getWindows also lists hidden and disposed windows, hence the isShowing check.
    for (Window w : Window.getWindows()) {
      if (type.isInstance(w) && w.isShowing()) return type.cast(w);
    }
    return null;
  }

  /** Czeka na widoczne okno modalne (np. JOptionPane), zwraca jego teksty i je zamyka. */
  public static String closeModal() throws Exception {
    final String[] text = new String[1];
    waitFor(() -> {
      for (Window w : Window.getWindows()) {
        if (w instanceof JDialog && w.isShowing() && ((JDialog) w).isModal()) {
          StringBuilder all = new StringBuilder(((JDialog) w).getTitle());
          for (Component c : components(((JDialog) w).getContentPane())) {
            if (c instanceof javax.swing.JLabel) all.append('\n').append(((javax.swing.JLabel) c).getText());
          }
          text[0] = all.toString();
          w.dispose();
          return true;
        }
      }
      return false;
    });
    return text[0];
  }

  /** Czeka na okno komunikatu (JOptionPane, także nad innym oknem modalnym), naciska w nim przycisk o podanym tekście; zwraca tytuł i treść. */
  public static String answer(final String button) throws Exception {
    final String[] text = new String[1];
    waitFor(() -> {
      for (Window w : Window.getWindows()) {
        // Any showing JDialog that holds a JOptionPane matches, including one stacked above
        // another modal dialog.
        javax.swing.JOptionPane pane = w.isShowing() && w instanceof JDialog ? find(w, javax.swing.JOptionPane.class, p -> true) : null;
        if (pane != null) {
          text[0] = ((JDialog) w).getTitle() + "\n" + pane.getMessage();
          button(pane, button).doClick();
          return true;
        }
      }
      return false;
    });
    return text[0];
  }

  /** Pozycja menu podręcznego, które otwiera przycisk paska głównego o podanej nazwie (main_1 = X, main_2 = konfiguracja); menu znika. */
  public static AbstractButton menuItem(final String opener, final String text) throws Exception {
    return onEdt(() -> {
      find(Dokument.getMainPanel(), AbstractButton.class, b -> opener.equals(b.getName())).doClick();
      AbstractButton item = null;
      for (Window w : Window.getWindows()) {
        // The popup may sit in its own window or inside the main one, so every showing window is
        // searched and the first match wins.
        if (item == null && w.isShowing()) item = button(w, text);
      }
      // Closes the popup so later steps start with no menu open.
      javax.swing.MenuSelectionManager.defaultManager().clearSelectedPath();
      return item;
    });
  }

  /** Kliknięcie myszą (naciśnięcie i puszczenie) w pierwszy wiersz tabeli, w którym któraś kolumna ma podaną wartość (null = pusta). */
  public static void clickRow(final javax.swing.JTable table, final Object value) throws Exception {
    onEdt(() -> {
      int row = -1;
      // Rows are scanned from the bottom and each match overwrites row, so the topmost matching
      // row is kept.
      for (int r = table.getRowCount() - 1; r >= 0; --r) {
        for (int c = 0; c < table.getColumnCount(); ++c) {
          if (java.util.Objects.toString(value, "").equals(java.util.Objects.toString(table.getValueAt(r, c), ""))) row = r;
        }
      }
      java.awt.Rectangle cell = table.getCellRect(row, 0, true);
      // Only press and release are dispatched, with no MOUSE_CLICKED. The point lies just inside
      // the cell in column 0.
      for (int id : new int[] {java.awt.event.MouseEvent.MOUSE_PRESSED, java.awt.event.MouseEvent.MOUSE_RELEASED}) {
        table.dispatchEvent(new java.awt.event.MouseEvent(table, id, System.currentTimeMillis(), java.awt.event.InputEvent.BUTTON1_DOWN_MASK,
            cell.x + 2, cell.y + 2, 1, false, java.awt.event.MouseEvent.BUTTON1));
      }
      return null;
    });
  }

  /** Druga konsola, która wysyła jedno zlecenie z podanymi argumentami, czeka na jego koniec i zostaje połączona (np. trzyma blokadę edycji); zamyka ją interrupt(). */
  public static ServerSession open(int type, Object... args) throws Exception {
    ServerSession other = new ServerSession("127.0.0.1", server.getPort());
    ResponseRouter task = new ResponseRouter();
    task.requestType = type;
    task.args = args;
    Done done = new Done();
    task.setRefreshListener(done, 1);
    // Queued before start, so it is the session's first request.
    other.enqueueTask(task);
    other.start();
    assertTrue(done.await(10, TimeUnit.SECONDS));
    // The caller owns the returned session and must interrupt it to disconnect.
    return other;
  }

  /** Czeka, aż konsola programu dostanie odpowiedzi na wszystkie zlecenia zakolejkowane do tej chwili (znacznik typu 100). */
  public static void drain() throws Exception {
    Done done = new Done();
    ResponseRouter marker = new ResponseRouter();
    marker.requestType = 100;
    marker.setRefreshListener(done, 1);
    // The marker goes into the program's own console, not a second session, so it queues behind
    // the program's pending requests.
    onEdt(() -> {
      Dokument.addTask(marker, null);
      return null;
    });
    assertTrue(done.await(20, TimeUnit.SECONDS));
  }

  /** Odbiorca, który tylko odlicza koniec zlecenia. */
  private static final class Done extends CountDownLatch implements ResponseHandler {
    Done() {
      super(1);
    }

    public boolean handleStrings(int id, String[] row) {
      return false;
    }

    public boolean handleBytes(int id, byte[] data, Object tag) {
      return false;
    }

    public boolean handleVector(int id, Vector row) {
      return false;
    }

    public boolean handleFlag(int id, boolean failed) {
      // Only the completion flag counts down. Any later flag leaves the latch at zero.
      countDown();
      return true;
    }

    public boolean handleObjects(int id, Object[] args) {
      return false;
    }
  }

  /** Krok testu wykonywany w wątku Swinga. */
  public interface Step {
    void run() throws Exception;
  }

  public static void edt(Step step) throws Exception {
    onEdt(() -> {
      step.run();
      return null;
    });
  }

  /** Wpisanie tekstu w pole (z powiadomieniem słuchaczy klawiatury, jak przy pisaniu). */
  public static void type(javax.swing.text.JTextComponent field, String text) {
    field.setText(text);
    for (java.awt.event.KeyListener l : field.getKeyListeners()) {
      // Listeners are called directly rather than through the event queue, and the event always
      // carries 'x', so they have to read the new text from the field.
      l.keyTyped(new java.awt.event.KeyEvent(field, java.awt.event.KeyEvent.KEY_TYPED, 0, 0, 0, 'x'));
    }
  }

  /** Prywatne pole okna lub panelu (np. przycisk lub pole formularza). */
  @SuppressWarnings("unchecked")
  public static <T> T get(Object owner, String name) throws Exception {
    // Only finds fields declared in the owner's own runtime class, not inherited ones.
    java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
    field.setAccessible(true);
    return (T) field.get(owner);
  }
}
