package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.ProgramFixture.*;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

import org.junit.BeforeClass;
import org.junit.Test;

import STAM.Dokument;

/** Historia zdarzeń (zadania 20-22): okno historii, jego filtr, szczegóły zdarzenia. */
public class HistoryTest {
  private static Dokument document;
  private static HistoryFrame history;

  @BeforeClass
  public static void openHistory() throws Exception {
    document = ProgramFixture.start(
        "INSERT INTO Abonent VALUES (1, 11, 'false', '2020-01-01 00:00:00', 'true', 'Bank', 'ul. Długa 1', '111', 1, 'sejf', 0, 0, 'Instal');"
            + "INSERT INTO Abonent VALUES (2, 12, 'false', '2020-01-01 00:00:00', 'true', 'Sklep', 'ul. Krótka 2', '222', 1, '', 0, 0, '');"
            + "INSERT INTO Stacje VALUES (4660, 1, 0, 0); INSERT INTO Stacje VALUES (4661, 2, 0, 0);"
            + event(1, 1, 4660, 1, 1, 2, "Włamanie") + event(2, 1, 4661, 2, 4, 2, "Awaria zasilania") + event(3, 200, 4660, 1, 1, 2, "Wideo")
            + event(4, 1, 4661, 2, 1, 2, "Napad") + event(5, 1, 4661, 2, 1, 2, "Sabotaż") + event(6, 255, 0, 0, 20, 10, "Logowanie")
            // procedura obsługi alarmu 1
            + "INSERT INTO Reakcje VALUES (1, datetime('now', 'localtime', '-1 hours'), 'admin', 1, 'Zadzwoń do klienta', '', 1);"
            + "INSERT INTO Reakcje VALUES (1, datetime('now', 'localtime', '-1 hours'), 'admin', 0, 'Wyślij patrol', 'Brak patrolu', 2);"
            + "INSERT INTO Reakcje VALUES (1, datetime('now', 'localtime', '-1 hours'), 'admin', 2, 'Wyślij patrol', 'Policja w drodze', 2);"
            // nagranie kamery CAM1 do alarmu 3 z linii 200: połączenie conn1, kamery A i B, po dwie klatki
            + "INSERT INTO VAV_index VALUES ('CAM1', 4660, 'cam', 'cam');"
            + "INSERT INTO Reakcje VALUES (3, '2026-01-05 10:00:00', 'CAM1', 10, '0', 'conn1', 3);"
            + "INSERT INTO Maps VALUES (NULL, 1, 'Parter', " + png() + ");"
            + "INSERT INTO VAV_jpg SELECT 'CAM1', 'conn1', c.i, n.i, '2026-01-05 10:00:00', 0, (SELECT data FROM Maps) FROM table_int c, table_int n"
            + " WHERE c.i < 2 AND n.i < 2;");
    // The main_5 button opens the history window.
    onEdt(() -> { find(Dokument.getMainPanel().getContentPane(), AbstractButton.class, b -> "main_5".equals(b.getName())).doClick(); return null; });
    // The assignment inside the wait keeps the window for every test. At this point there is one
    // tab holding the 6 seeded rows.
    waitFor(() -> (history = window(HistoryFrame.class)) != null && tabs().getTabCount() == 1 && panel(0).list.items.size() == 6);
  }

  @Test
  public void historyListsTheLastEventsAddsLiveOnesAndOpensThem() throws Exception {
    assertEquals("Historia", tabs().getTitleAt(0));
    final int rows = panel(0).list.items.size();
    Event live = new Event();
    live.panelId = 1;
    live.abonentId = 4660;
    live.zoneNumber = 1;
    live.kind = 1;
    live.text = "Alarm dla innego operatora";
    live.flags = 1;
    // The alarm belongs to another operator, yet a supervisor may still handle it.
    live.name = "jan";
    send(21, live.toInsertSql());
    waitFor(() -> panel(0).list.items.size() == rows + 1);
    // nieobsłużony alarm otwiera okno obsługi (admin jest nadzorcą), obsłużone zdarzenie jego szczegóły
    press(panel(0), rows, KeyEvent.VK_ENTER);
    waitFor(() -> document.eventDialog != null && document.eventDialog.isShowing());
    assertEquals("Alarm dla innego operatora", document.eventDialog.event.text);
    onEdt(() -> { button(document.eventDialog.getContentPane(), "Obsłuż").doClick(); return null; });
    // Handling the event turns its flags into 18 in the listed row.
    waitFor(() -> !document.eventDialog.isShowing() && ((Event) panel(0).list.getElementAt(rows)).flags == 18);
    press(panel(0), row(panel(0), "Sabotaż"), KeyEvent.VK_ENTER);
    waitFor(() -> window(EventInfoFrame.class) != null);
    assertEquals("Alarm : ( 1235 - SYSTEM )", window(EventInfoFrame.class).getTitle());
    onEdt(() -> { window(EventInfoFrame.class).destroy(); return null; });
  }

  @Test
  public void popupTablicaSelectsTheCellAndHistoriaUstawSetsTheRange() throws Exception {
    select(panel(0), row(panel(0), "Napad"));
    onEdt(() -> { item(panel(0), "Tablica").doClick(); return null; });
    // Tablica selects the table cell of the row's subscriber, here subscriber 2.
    assertEquals(2, document.controller.selectedCell.cell.abonentId);
    onEdt(() -> { ((AbstractButton) ((JMenu) item(panel(0), "Historia")).getMenuComponent(0)).doClick(); return null; });
    waitFor(() -> window(JDialog.class) != null);
    final JDialog range = window(JDialog.class);
    onEdt(() -> { find(range.getContentPane(), JTextField.class, f -> true).setText("dwa"); return null; });
    clickLater(button(range.getContentPane(), "Zastosuj"));
    // A non-numeric day count is refused with a modal message.
    assertTrue(closeModal().startsWith("Błąd danych\nWpisz liczbę dni."));
    onEdt(() -> {
      find(range.getContentPane(), JTextField.class, f -> true).setText("2");
      button(range.getContentPane(), "Zastosuj").doClick();
      return null;
    });
    // ostatnie zdarzenia od id = max - 2; zakres zapisany w konfiguracji
    waitFor(() -> tabs().getTabCount() > 0 && "Historia".equals(tabs().getTitleAt(0)) && panel(0).list.items.size() == 3);
    // The range is saved as "limit" in the config file named by the stam.config property.
    assertTrue(Files.readString(Path.of(System.getProperty("stam.config"))).contains("<interfejs name=\"limit\" value=\"2\"/>"));
    onEdt(() -> {
      ((AbstractButton) ((JMenu) item(panel(0), "Historia")).getMenuComponent(0)).doClick();
      // The range is widened to 200 so that later tests see all rows again.
      find(range.getContentPane(), JTextField.class, f -> true).setText("200");
      button(range.getContentPane(), "Zastosuj").doClick();
      return null;
    });
    waitFor(() -> tabs().getTabCount() > 0 && "Historia".equals(tabs().getTitleAt(0)) && panel(0).list.items.size() > 3);
  }

  @Test
  public void filterAddsATabWithTheChosenSubscribersAlarms() throws Exception {
    final int tabs = tabs().getTabCount();
    select(panel(0), row(panel(0), "Napad"));
    clickLater(item(panel(0), "Filtr"));
    final HistoryFilterDialog filter = waitForFilter();
    // wypełniony z wiersza: numer abonenta 12, alarm, ostatnie 7 dni
    onEdt(() -> {
      check(filter, "Abonent").setSelected(true);
      check(filter, "Typ").setSelected(true);
      button(filter.getContentPane(), "Zastosuj").doClick();
      return null;
    });
    // Subscriber 12 has Napad and Sabotaż as alarms; Awaria zasilania is kind 4, so Typ leaves it
    // out.
    waitFor(() -> tabs().getTabCount() == tabs + 1 && panel(tabs).list.items.size() == 2);
    assertEquals("Napad", ((Event) panel(tabs).list.getElementAt(0)).text);
    assertEquals("Sabotaż", ((Event) panel(tabs).list.getElementAt(1)).text);
    // nowy alarm abonenta 12 (czas z centrali sprzed otwarcia filtru) trafia też do zakładki
    Event live = new Event();
    // The central's time is one minute before now, earlier than the filter's opening, and the
    // event must still reach the tab.
    live.timestamp = new DateTime(System.currentTimeMillis() - 60000);
    live.abonentId = 4661;
    live.zoneNumber = 2;
    live.kind = 1;
    live.text = "Napad spóźniony";
    send(21, live.toInsertSql());
    waitFor(() -> panel(tabs).list.items.size() == 3);
    // usunięty z bazy, by nie liczył się w filtrach abonenta 12 w innych testach
    send(2, "DELETE FROM Zdarzenie WHERE text = 'Napad spóźniony';");
  }

  /** F, jak pozycja „Filtr”, ustawia zakres czasu do teraz: filtr obejmuje zdarzenie nowsze niż ostatnio ustawiony zakres. */
  @Test
  public void fKeyFilterReachesTheEventsUpToNow() throws Exception {
    final int tabs = tabs().getTabCount();
    final int rows = panel(0).list.items.size();
    // Waiting over a second puts the new event's time strictly after the range set earlier.
    Thread.sleep(1100);
    Event live = new Event();
    live.abonentId = 4661;
    live.zoneNumber = 2;
    live.kind = 1;
    live.text = "Napad po otwarciu";
    // Flags 18 stores the event as already handled.
    live.flags = 18;
    send(21, live.toInsertSql());
    waitFor(() -> panel(0).list.items.size() == rows + 1);
    press(panel(0), row(panel(0), "Napad po otwarciu"), KeyEvent.VK_F);
    final HistoryFilterDialog filter = waitForFilter();
    onEdt(() -> {
      for (Component c : components(filter.getContentPane())) {
        if (c instanceof JCheckBox) ((JCheckBox) c).setSelected(false);
      }
      check(filter, "Abonent").setSelected(true);
      check(filter, "Wg czasu").setSelected(true);
      button(filter.getContentPane(), "Zastosuj").doClick();
      return null;
    });
    // The 4 rows for subscriber 12 are Awaria zasilania, Napad, Sabotaż and the new event. The
    // late Napad was deleted.
    waitFor(() -> tabs().getTabCount() == tabs + 1 && panel(tabs).list.items.size() == 4);
  }

  @Test
  public void filterWithoutCriteriaIsRefusedAndOneWithoutConditionsListsAll() throws Exception {
    final int tabs = tabs().getTabCount();
    press(panel(0), 0, KeyEvent.VK_F);
    final HistoryFilterDialog filter = waitForFilter();
    onEdt(() -> {
      for (Component c : components(filter.getContentPane())) {
        if (c instanceof JCheckBox) ((JCheckBox) c).setSelected(false);
      }
      button(filter.getContentPane(), "Zastosuj").doClick();
      return null;
    });
    // With every criterion cleared, the filter stays open and adds no tab.
    assertTrue(filter.isShowing());
    // abonent z pustym polem ID: komunikat, okno zostaje
    onEdt(() -> {
      check(filter, "Abonent").setSelected(true);
      find(filter.getContentPane(), JRadioButton.class, r -> "ID".equals(r.getText())).setSelected(true);
      find(filter.getContentPane(), JTextField.class, f -> f.isEnabled() && f.isShowing()).setText("");
      return null;
    });
    clickLater(button(filter.getContentPane(), "Zastosuj"));
    assertEquals("Błąd danych\nWpisz liczbę.", answer("OK"));
    assertTrue(filter.isShowing());
    // abonent o ID 0 nie daje żadnego warunku: wszystkie zdarzenia (zapytanie bez WHERE)
    onEdt(() -> {
      check(filter, "Abonent").setSelected(true);
      find(filter.getContentPane(), JRadioButton.class, r -> "ID".equals(r.getText())).setSelected(true);
      find(filter.getContentPane(), JTextField.class, f -> f.isEnabled() && f.isShowing()).setText("0");
      button(filter.getContentPane(), "Zastosuj").doClick();
      return null;
    });
    // The count is taken from the database because other tests add events.
    final int events = query("SELECT id FROM Zdarzenie").size();
    waitFor(() -> tabs().getTabCount() == tabs + 1 && panel(tabs).list.items.size() == events);
    // The tab's border names the chosen criterion.
    assertEquals("Filtr: Abonent", ((TitledBorder) panel(tabs).getBorder()).getTitle());
    // przyjmuje też nowe zdarzenia
    Event live = new Event();
    live.abonentId = 4660;
    live.zoneNumber = 1;
    live.kind = 2;
    live.text = "Załączenie czuwania";
    send(21, live.toInsertSql());
    waitFor(() -> panel(tabs).list.items.size() == events + 1);
  }

  @Test
  public void informacjeShowsTheEventWithItsSubscriberOperatorAndReactions() throws Exception {
    select(panel(0), row(panel(0), "Włamanie"));
    onEdt(() -> { item(panel(0), "Informacje").doClick(); return null; });
    waitFor(() -> window(EventInfoFrame.class) != null);
    final EventInfoFrame info = window(EventInfoFrame.class);
    String text = find(info.getContentPane(), JLabel.class, l -> String.valueOf(l.getText()).startsWith("<html>")).getText();
    // The info text must include the subscriber's name and street and the operator.
    assertTrue(text, text.contains("Bank") && text.contains("Długa") && text.contains("admin"));
    onEdt(() -> { button(info.getContentPane(), "Więcej").doClick(); return null; });
    waitFor(() -> info.detailWindow != null && info.detailWindow.isShowing()
        && find(info.detailWindow.getContentPane(), JList.class, l -> true).getModel().getSize() == 3);
    JList reactions = find(info.detailWindow.getContentPane(), JList.class, l -> true);
    // The reactions are listed in row order, each with its kind and comment.
    assertTrue(reactions.getModel().getElementAt(0).toString().contains("Obsłużył"));
    assertTrue(reactions.getModel().getElementAt(1).toString().contains("Poddał się") && reactions.getModel().getElementAt(1).toString().contains("Brak patrolu"));
    assertTrue(reactions.getModel().getElementAt(2).toString().contains("Komentarz") && reactions.getModel().getElementAt(2).toString().contains("Policja w drodze"));
    onEdt(() -> { button(info.getContentPane(), "Plany").doClick(); return null; });
    // The single plan in Maps is the one listed.
    waitFor(() -> window(PlanFrame.class) != null && find(window(PlanFrame.class).getContentPane(), MapEditorPanel.class, p -> true).pictureList.items.size() == 1);
    onEdt(() -> {
      window(PlanFrame.class).destroy();
      button(info.getContentPane(), "Zamknij").doClick();
      return null;
    });
    // zdarzenie systemowe operatora: jego dane z Pracownik
    select(panel(0), row(panel(0), "Logowanie"));
    onEdt(() -> { item(panel(0), "Informacje").doClick(); return null; });
    waitFor(() -> window(EventInfoFrame.class) != null);
    text = find(window(EventInfoFrame.class).getContentPane(), JLabel.class, l -> String.valueOf(l.getText()).startsWith("<html>")).getText();
    // For an operator's system event, the data comes from Pracownik, including the supervisor
    // role.
    assertTrue(text, text.contains("admin") && text.contains("Nadzorca"));
    onEdt(() -> { window(EventInfoFrame.class).destroy(); return null; });
  }

  @Test
  public void weryfikacjaPlaysTheRecordedFramesOfTheEvent() throws Exception {
    select(panel(0), row(panel(0), "Wideo"));
    onEdt(() -> { item(panel(0), "Informacje").doClick(); return null; });
    waitFor(() -> window(EventInfoFrame.class) != null);
    final EventInfoFrame info = window(EventInfoFrame.class);
    onEdt(() -> { button(info.getContentPane(), "Weryfikacja").doClick(); return null; });
    waitFor(() -> window(VavFrame.class) != null);
    // One BMP file per camera (0, 1) and frame (0, 1) is written to temp.
    for (String frame : new String[] {"vav0202601051000000.bmp", "vav0202601051000001.bmp", "vav1202601051000000.bmp", "vav1202601051000001.bmp"}) {
      waitFor(() -> new File("temp", frame).isFile());
    }
    final VavFrame vav = window(VavFrame.class);
    // The label names camera B once the second camera is played.
    waitFor(() -> find(vav.getContentPane(), JLabel.class, l -> String.valueOf(l.getText()).contains("Kamera: B</b>")) != null);
    onEdt(() -> {
      // WINDOW_CLOSING is sent instead of dispose so that the frame's closing handler runs.
      vav.dispatchEvent(new WindowEvent(vav, WindowEvent.WINDOW_CLOSING));
      info.destroy();
      return null;
    });
  }

  /** Zdarzenie obsłużone (obsl 18) sprzed id godzin; źródło 2 = system, 10 = operator. */
  private static String event(int id, int line, int ident, int abonentId, int kind, int source, String text) {
    // All three times are 10 - id hours ago, so id 1 is 9 hours old and id 6 is 4 hours old. Flags
    // 18 marks the event as handled.
    return String.format("INSERT INTO Zdarzenie VALUES (%d, %d, datetime('now', 'localtime', '-%d hours'), %d, %d, %d, '%s', 18,"
        + " datetime('now', 'localtime', '-%d hours'), 'admin', %d, '', '', '', '', '00', 5, '', '', datetime('now', 'localtime', '-%d hours'));",
        id, line, 10 - id, ident, abonentId, kind, text, 10 - id, source, 10 - id);
  }

  /** Literał blob SQL z obrazkiem PNG 8x8. */
  private static String png() throws Exception {
    ByteArrayOutputStream png = new ByteArrayOutputStream();
    // An empty 8x8 image, written out as an SQLite X'..' blob with two uppercase hex digits per
    // byte.
    ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
    StringBuilder hex = new StringBuilder("X'");
    for (byte b : png.toByteArray()) hex.append(String.format("%02X", b));
    return hex.append("'").toString();
  }

  private static TabPane tabs() {
    return find(history.getContentPane(), TabPane.class, t -> true);
  }

  private static HistoryPanel panel(int tab) {
    return (HistoryPanel) tabs().getComponentAt(tab);
  }

  /** Indeks wiersza zdarzenia o podanym tekście. */
  private static int row(HistoryPanel panel, String text) {
    for (int i = 0; i < panel.list.items.size(); ++i) {
      if (text.equals(((Event) panel.list.getElementAt(i)).text)) return i;
    }
    // A missing row fails the test and names the event text.
    throw new AssertionError("brak zdarzenia " + text);
  }

  private static void select(final HistoryPanel panel, final int row) throws Exception {
    onEdt(() -> { panel.list.selectIndex(row, true); return null; });
  }

  /** Zaznacza wiersz i naciska na liście klawisz (Enter otwiera zdarzenie, F filtr). */
  private static void press(final HistoryPanel panel, final int row, final int key) throws Exception {
    select(panel, row);
    // Run later so that a modal opened by the key does not block the caller. The listeners are
    // called directly, without real key dispatch.
    SwingUtilities.invokeLater(() -> {
      for (KeyListener listener : panel.list.view.getKeyListeners()) {
        listener.keyPressed(new KeyEvent(panel.list.view, KeyEvent.KEY_PRESSED, 0, 0, key, KeyEvent.CHAR_UNDEFINED));
      }
    });
  }

  /** Pozycja menu podręcznego wierszy (Informacje, Filtr, Tablica, Historia, ...). */
  private static AbstractButton item(HistoryPanel panel, String text) {
    // Menus such as Historia are AbstractButtons as well, so they are found by text just like
    // plain items.
    for (Component c : panel.list.view.getComponentPopupMenu().getComponents()) {
      if (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText())) return (AbstractButton) c;
    }
    throw new AssertionError("brak pozycji " + text);
  }

  private static HistoryFilterDialog waitForFilter() throws Exception {
    waitFor(() -> window(HistoryFilterDialog.class) != null);
    return window(HistoryFilterDialog.class);
  }

  private static JCheckBox check(HistoryFilterDialog filter, String text) {
    return find(filter.getContentPane(), JCheckBox.class, c -> text.equals(c.getText()));
  }
}
