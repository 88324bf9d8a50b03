package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static unnamed.ProgramFixture.button;
import static unnamed.ProgramFixture.components;
import static unnamed.ProgramFixture.find;
import static unnamed.ProgramFixture.onEdt;
import static unnamed.ProgramFixture.send;
import static unnamed.ProgramFixture.waitFor;
import static unnamed.ProgramFixture.window;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import STAM.Dokument;

/**
 * Tablica monitorowania (zadania 9, 11, 12, 13): komórki abonentów i ich stany, szukanie komórki, liczniki zdarzeń
 * okna głównego i Ctrl+klik "obsłuż następne". Program działa bez licencji (Dokument.isActive): opcje tablicy (12)
 * i widok z mapą, w którym przesuwa się komórki (9), są ukryte. Testy idą po kolei (nazwy): 9 sprawdza stany przed
 * zdarzeniami testu 13.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MonitoringTableTest {
  private static Dokument document;
  private static TableDialog table;

  @BeforeClass
  public static void startProgram() throws Exception {
    document = ProgramFixture.start(
        "INSERT INTO Abonent VALUES (1, 1, 'false', '2020-01-01 00:00:00', 'true', 'Bank Pekao', '', '', 5, '', 0, 0, '');"
            + "INSERT INTO Abonent VALUES (2, 2, 'false', '2020-01-01 00:00:00', 'true', 'Apteka Zdrowie', '', '', 5, '', 0, 0, '');"
            + "INSERT INTO Abonent VALUES (3, 5, 'false', '2020-01-01 00:00:00', 'false', 'Sklep Żabka', '', '', 5, '', 0, 0, '');"
            + "INSERT INTO Abonent VALUES (4, 6, 'false', '2020-01-01 00:00:00', 'true', 'Hurtownia Apteczna', '', '', 5, '', 0, 0, '');"
            + "INSERT INTO Stacje VALUES (4097, 1, 0, 0), (4098, 2, 0, 0), (4099, 3, 0, 0), (4100, 4, 0, 0);"
            + "INSERT INTO tableZone VALUES (4097, '01', 'Parter', 1, 4, 0, '');"
            + "INSERT INTO tableTest VALUES (4098, 1, 'true', 60, 5, 0, 3, 1, '');",
        event(4097, 1, 1, "dyspozytor"), event(4098, 2, 4, "dyspozytor"));
    table = document.controller;
    onEdt(() -> {
      mainButton("main_6").doClick();
      return null;
    });
    // Startup is complete when the table is showing, the last cell 6 exists and both seeded events
    // are queued.
    waitFor(() -> table.isShowing() && table.findCellByNumber(6) != null && table.eventQueue.size() == 2);
  }

  @Test
  public void job09CellsShowTheStateOfEverySubscriberInEachMode() throws Exception {
    // 0 = System, 3 i 4 = pola wolne w numeracji, 5 = abonent wyłączony
    assertEquals(Arrays.asList("Brak alarmu", "Alarm", "Brak alarmu", "Pole wolne", "Pole wolne", "Abonent wyłączony", "Brak alarmu"),
        states("buttonAlarm_1.png"));
    assertEquals(Arrays.asList("Brak awarii", "Brak awarii", "Awaria trwa, nieobsłużona", "Pole wolne", "Pole wolne",
        "Abonent wyłączony", "Brak awarii"), states("buttonFailure_1.png"));
    assertEquals(Arrays.asList("-", "Czuwanie wyłączone", "Stan czuwania nieznany", "Pole wolne", "Pole wolne", "Abonent wyłączony",
        "Stan czuwania nieznany"), states("buttonZone_1.png"));
    assertEquals(Arrays.asList("-", "Testy niekontrolowane", "Brak testu", "Pole wolne", "Pole wolne", "Abonent wyłączony",
        "Testy niekontrolowane"), states("buttonTest_1.png"));
    // Puts the table back in alarm mode for the tests that follow in name order.
    states("buttonAlarm_1.png");
  }

  @Test
  public void job09MapViewAndJob12OptionsStayBehindTheLicence() throws Exception {
    // bez licencji (Dokument.isActive) nie ma przycisku opcji tablicy, którymi jedynie włącza się widok z mapą
    assertFalse(onEdt(() -> iconButton(table.getContentPane(), "mainConfig.png").isVisible()));
    assertEquals(1, table.viewMode);
  }

  @Test
  public void job11SearchSelectsCellsByNameNumberIdAndIdent() throws Exception {
    onEdt(() -> {
      iconButton(table.getContentPane(), "buttonSearch.png").doClick();
      return null;
    });
    waitFor(() -> window(SeekTableFrame.class) != null);
    final SeekTableFrame seek = window(SeekTableFrame.class);
    List<String> found = onEdt(() -> {
      Container pane = seek.getContentPane();
      List<JTextField> fields = new ArrayList<>(); // ID, Lp., Nazwa
      for (Component c : components(pane)) if (c.getClass() == JTextField.class) fields.add((JTextField) c);
      List<String> names = new ArrayList<>();
      // "apte" matches both Apteka Zdrowie and Hurtownia Apteczna, so matching ignores case.
      fields.get(2).setText("apte");
      // Szukaj finds the first match and Następny the second. The next Następny stays put, and
      // Poprzedni goes back.
      for (String action : new String[] {"Szukaj", "Następny", "Następny", "Poprzedni"}) {
        button(pane, action).doClick();
        names.add(table.selectedCell.cell.systemName);
      }
      radio(pane, "Lp.").doClick();
      fields.get(1).setText("5");
      button(pane, "Szukaj").doClick();
      names.add(table.selectedCell.cell.systemName);
      radio(pane, "ID").doClick();
      fields.get(0).setText("1");
      button(pane, "Szukaj").doClick();
      names.add(table.selectedCell.cell.systemName);
      radio(pane, "Identyfikator").doClick();
      // Identifier 1004 in hex is 4100, the station of Hurtownia Apteczna.
      find(pane, JFormattedTextField.class, f -> true).setText("1004");
      button(pane, "Szukaj").doClick();
      names.add(table.selectedCell.cell.systemName);
      seek.dispose();
      return names;
    });
    // "Następny" za ostatnim trafieniem zostawia zaznaczenie
    assertEquals(Arrays.asList("Apteka Zdrowie", "Hurtownia Apteczna", "Hurtownia Apteczna", "Apteka Zdrowie", "Sklep Żabka",
        "Bank Pekao", "Hurtownia Apteczna"), found);
  }

  @Test
  public void job13CountersCountTheOperatorsEventsAndCtrlClickServesTheNext() throws Exception {
    // Kinds 1, 1, 4 and 10 sent to admin give 2 on main_9, 1 on main_10 and 1 on main_11.
    for (int kind : new int[] {1, 1, 4, 10}) send(21, event(4100, 4, kind, "admin"));
    // zdarzenia "dyspozytora" z bazy nie liczą się do liczników admina
    waitFor(() -> "2".equals(mainButton("main_9").getText()) && "1".equals(mainButton("main_10").getText())
        && "1".equals(mainButton("main_11").getText()));
    // The dialog is emptied first, so the event shown after the Ctrl-click comes from that click.
    closeEventDialog();

    ctrlClick(mainButton("main_10"));
    // Ctrl-click on the failure counter serves the next failure, which is kind 4.
    waitFor(() -> document.eventDialog.isShowing() && document.eventDialog.event.kind == 4);
    closeEventDialog();

    onEdt(() -> {
      mainButton("main_9").doClick();
      return null;
    });
    waitFor(() -> window(HistoryFrame.class) != null && find(window(HistoryFrame.class).getContentPane(), HistoryPanel.class,
        p -> "Nieobsłużone alarmy".equals(p.filter.name)) != null);
  }

  /** Zdarzenie (obsl 1 = do obsługi) stacji ident abonenta, przydzielone operatorowi. */
  private static String event(int ident, int abonentId, int kind, String operator) {
    Event event = new Event();
    event.abonentId = ident;
    event.zoneNumber = abonentId;
    event.kind = kind;
    event.flags = 1;
    event.name = operator;
    event.text = "Zdarzenie " + kind;
    return event.toInsertSql();
  }

  /** Teksty stanu komórek 0-6 po wybraniu trybu tablicy jego przyciskiem. */
  private static List<String> states(final String mode) throws Exception {
    return onEdt(() -> {
      iconButton(table.getContentPane(), mode).doClick();
      List<String> texts = new ArrayList<>();
      for (int n = 0; n <= 6; ++n) texts.add(table.findCellByNumber(n).statusText);
      return texts;
    });
  }

  /**
   * Zamyka okno zdarzenia jego przyciskiem "Zamknij": każde kliknięcie pokazuje następne zdarzenie (okno wraca po
   * odpowiedzi serwera), aż żadnego nie zostanie i okno zwolni blokadę (peekLock -1).
   */
  private static void closeEventDialog() throws Exception {
    waitFor(() -> document.eventDialog != null && document.eventDialog.isShowing());
    // At most 10 clicks, so a dialog that keeps coming back fails the assertion instead of hanging
    // the test.
    for (int i = 0; i < 10 && onEdt(() -> document.eventDialog.peekLock()) != -1; ++i) {
      onEdt(() -> {
        button(document.eventDialog.getContentPane(), "Zamknij").doClick();
        return null;
      });
      // After each click, wait for either the next event or the released lock.
      waitFor(() -> document.eventDialog.isShowing() || document.eventDialog.peekLock() == -1);
    }
    assertFalse(onEdt(() -> document.eventDialog.isShowing()));
  }

  /** Ctrl+klik: słuchacze przycisku dostają zdarzenie z klawiszem Ctrl, jak przy kliknięciu myszą. */
  private static void ctrlClick(final AbstractButton b) throws Exception {
    onEdt(() -> {
      // doClick carries no Ctrl modifier, so the listeners are called directly with CTRL_MASK.
      for (ActionListener l : b.getActionListeners()) l.actionPerformed(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, "", ActionEvent.CTRL_MASK));
      return null;
    });
  }

  /** Przycisk paska okna głównego: main_6 tablica, main_9 alarmy, main_10 awarie, main_11 strefy czasowe. */
  private static JButton mainButton(String name) {
    return find(Dokument.getMainPanel().getContentPane(), JButton.class, b -> name.equals(b.getName()));
  }

  private static AbstractButton iconButton(Container parent, String file) {
    // An ImageIcon's description holds its image location, so the button is found by the file name
    // at its end.
    return find(parent, AbstractButton.class, b -> icon(b.getIcon()).endsWith("/" + file));
  }

  private static JRadioButton radio(Container parent, String text) {
    return find(parent, JRadioButton.class, r -> text.equals(r.getText()));
  }

  private static String icon(javax.swing.Icon icon) {
    // A missing or non-ImageIcon icon yields "", which never ends with "/" + file.
    return icon instanceof ImageIcon ? String.valueOf(((ImageIcon) icon).getDescription()) : "";
  }
}
