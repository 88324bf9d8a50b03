package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.ProgramFixture.*;

import java.awt.Frame;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.help.JHelpContentViewer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JRootPane;
import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.Test;

import STAM.Dokument;

/**
 * Sesja operatora: lista serwerów okna logowania (zapis w pliku konfiguracji), wylogowanie i ponowne
 * logowanie, minimalizacja, pomoc (pozycja „Help” i F1), okno „O programie” z wiersza zlecenia 55.
 */
public class SessionTest {
  @BeforeClass
  public static void startProgram() throws Exception {
    start("INSERT INTO Pracownik VALUES ('Jan Nowak', '', '', 'haslo1', 0, 27, '');");
  }

  /**
   * Wylogowanie z menu X: układ zapisany w Pracownik.konfig, znów okno logowania; logowanie wraca do paska głównego.
   * Administrator po operatorze bez uprawnień ma znów pozycje menu konfiguracji.
   */
  @Test
  public void logOutSavesLayoutAndLogsInAgain() throws Exception {
    logOut();
    assertFalse(query("SELECT konfig FROM Pracownik WHERE imie='admin'").get(0)[0].isEmpty());
    assertFalse(onEdt(() -> Dokument.getMainPanel().isShowing()));
    logIn("Jan Nowak", "haslo1");
    waitFor(() -> Dokument.getMainPanel().isShowing() && AppContext.getRegistry() != null);
    assertFalse(menuItem("main_2", "Konfiguracja serwera").isEnabled());
    logOut();
    logIn("admin", "admin");
    waitFor(() -> Dokument.getMainPanel().isShowing() && AppContext.getRegistry() != null);
    for (String item : new String[] {"Konfiguracja serwera", "Konta użytkowników", "Tablice synoptyczne"}) {
      assertTrue(item, menuItem("main_2", item).isEnabled());
    }
  }

  /** Edycja listy serwerów: dodanie, zmiana adresu i usunięcie idą do pliku konfiguracji; nazwa już użyta jest odrzucana. */
  @Test
  public void serverListIsWrittenToConfigFile() throws Exception {
    logOut();
    Path config = Path.of(System.getProperty("stam.config"));
    clickLater(onEdt(() -> button(AppContext.getPrimaryStore(), "Edycja")));
    waitFor(() -> window(ServerDialog2.class) != null);
    final ServerDialog2 servers = window(ServerDialog2.class);

    enterServer(servers, "Dodaj", "Zapasowy", "10.0.0.7", "4041");
    waitFor(() -> Files.readString(config).contains("<server ip=\"10.0.0.7\" last=\"false\" name=\"Zapasowy\" port=\"4041\"/>"));
    assertEquals(2, (int) onEdt(() -> find(AppContext.getPrimaryStore(), JComboBox.class, c -> true).getItemCount()));

    enterServer(servers, "Dodaj", "Zapasowy", "10.0.0.9", "4042");
    assertTrue(answer("OK").contains("Serwer o tej nazwie już istnieje."));

    enterServer(servers, "Edycja", null, "10.0.0.8", null);
    answer("Tak");
    waitFor(() -> Files.readString(config).contains("<server ip=\"10.0.0.8\" last=\"false\" name=\"Zapasowy\" port=\"4041\"/>"));

    clickLater(onEdt(() -> button(servers, "Usuń")));
    answer("Tak");
    waitFor(() -> !Files.readString(config).contains("Zapasowy"));

    // nazwa z apostrofem zapisana w całości; logowanie przez ten serwer zapamiętuje go jako ostatni
    enterServer(servers, "Dodaj", "Biuro O'Neil", "127.0.0.1", String.valueOf(server.getPort()));
    waitFor(() -> Files.readString(config).contains("name=\"Biuro O'Neil\""));
    onEdt(() -> {
      button(servers, "Zamknij").doClick();
      JComboBox combo = find(AppContext.getPrimaryStore(), JComboBox.class, c -> true);
      combo.setSelectedIndex(combo.getItemCount() - 1);
      return null;
    });
    logIn("admin", "admin");
    waitFor(() -> Files.readString(config).contains("<server ip=\"127.0.0.1\" last=\"true\" name=\"Biuro O'Neil\""));
    waitFor(() -> Dokument.getMainPanel().isShowing() && AppContext.getRegistry() != null);
  }

  /** „Minimalizuj” z menu X ikonizuje pasek główny. */
  @Test
  public void minimiseIconifiesMainBar() throws Exception {
    clickLater(menuItem("main_1", "Minimalizuj"));
    waitFor(() -> (Dokument.getMainPanel().getExtendedState() & Frame.ICONIFIED) != 0);
    onEdt(() -> {
      Dokument.getMainPanel().setExtendedState(Frame.NORMAL);
      return null;
    });
  }

  /** „Help” otwiera stronę główną pomocy; F1 pokazuje stronę okna, w którym go naciśnięto. */
  @Test
  public void helpItemAndF1ShowHelpPages() throws Exception {
    clickLater(menuItem("main_1", "Help"));
    waitFor(() -> Dokument.helpBroker.isDisplayed() && "top".equals(Dokument.helpBroker.getCurrentID().id));

    pressF1(opened("main_7", NoteFrame.class).getRootPane());
    waitFor(() -> shownHelpIds().contains("note.main"));
    pressF1(opened("main_6", TableDialog.class).getRootPane());
    waitFor(() -> shownHelpIds().contains("table.main"));
  }

  /** Klik w logo: okno „O programie” z wiersza licencji serwera (zlecenie 55). */
  @Test
  public void logoShowsServerLicenceRow() throws Exception {
    clickLater(onEdt(() -> find(Dokument.getMainPanel(), JButton.class, b -> String.valueOf(b.getIcon()).endsWith("/Icony/logo.png"))));
    waitFor(() -> window(AboutDialog.class) != null);
    String licence = onEdt(() -> {
      StringBuilder text = new StringBuilder();
      for (java.awt.Component c : components(window(AboutDialog.class).getContentPane())) {
        if (c instanceof JLabel) text.append(((JLabel) c).getText());
      }
      button(window(AboutDialog.class), "Zamknij").doClick();
      return text.toString();
    });
    assertTrue(licence, licence.contains("Zaślepka serwera STAM (stubs.server.StamServer)"));
    assertTrue(licence, licence.contains("bezterminowo"));
    assertTrue(licence, licence.contains("v.zaślepka StamServer"));
    assertTrue(licence, licence.contains("v.SQLite"));
  }

  /** Wylogowanie z menu X; czeka na okno logowania bez połączenia. */
  private static void logOut() throws Exception {
    clickLater(menuItem("main_1", "Wyloguj użytkownika"));
    waitFor(() -> AppContext.getRegistry() == null && AppContext.getPrimaryStore().isShowing());
  }

  /** Przycisk okna listy serwerów (Dodaj, Edycja), potem pola okna serwera (null = bez zmiany) i „Zastosuj”. */
  private static void enterServer(ServerDialog2 servers, String action, String name, String ip, String port) throws Exception {
    if (action.equals("Edycja")) {
      onEdt(() -> {
        JList list = find(servers, JList.class, l -> true);
        list.setSelectedIndex(list.getModel().getSize() - 1);
        return null;
      });
    }
    clickLater(onEdt(() -> button(servers, action)));
    waitFor(() -> window(ServerDialog.class) != null);
    onEdt(() -> {
      ServerDialog dialog = window(ServerDialog.class);
      String[] values = {name, ip, port};
      List<java.awt.Component> fields = components(dialog.getContentPane()).stream().filter(c -> c instanceof JTextField).toList();
      for (int i = 0; i < 3; i++) {
        if (values[i] != null) ((JTextField) fields.get(i)).setText(values[i]);
      }
      button(dialog, "Zastosuj").doClick();
      return null;
    });
  }

  /** Naciśnięcie F1 w oknie (klawisz z mapy okna, jak przy fokusie w nim). */
  private static void pressF1(final JRootPane root) throws Exception {
    onEdt(() -> {
      root.dispatchEvent(new KeyEvent(root, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_F1, KeyEvent.CHAR_UNDEFINED));
      return null;
    });
  }

  /** Okno otwarte przyciskiem paska głównego o podanej nazwie. */
  private static <T extends Window> T opened(final String button, Class<T> type) throws Exception {
    onEdt(() -> {
      find(Dokument.getMainPanel(), JButton.class, b -> button.equals(b.getName())).doClick();
      return null;
    });
    waitFor(() -> window(type) != null);
    return window(type);
  }

  /** Identyfikatory stron w widocznych okienkach pomocy kontekstowej (bez okna głównego pomocy). */
  private static List<String> shownHelpIds() {
    List<String> ids = new java.util.ArrayList<>();
    for (Window w : Window.getWindows()) {
      JHelpContentViewer viewer = w.isShowing() && !(w instanceof Frame) ? find(w, JHelpContentViewer.class, v -> true) : null;
      if (viewer != null && viewer.getModel().getCurrentID() != null) ids.add(viewer.getModel().getCurrentID().id);
    }
    return ids;
  }
}
