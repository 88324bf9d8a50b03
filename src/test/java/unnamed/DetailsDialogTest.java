package unnamed;

import static org.junit.Assert.assertEquals;
import static unnamed.ProgramFixture.button;
import static unnamed.ProgramFixture.find;
import static unnamed.ProgramFixture.onEdt;
import static unnamed.ProgramFixture.send;
import static unnamed.ProgramFixture.waitFor;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;

import org.junit.BeforeClass;
import org.junit.Test;

import STAM.Dokument;

/**
 * Okno szczegółów abonenta (zadanie 10): dwuklik na komórce tablicy pokazuje nieobsłużone alarmy i awarie, strefy
 * i testy wszystkich identyfikatorów abonenta na zakładce trybu tablicy; przycisk "Strefy" okna zdarzenia otwiera
 * zakładkę stref.
 */
public class DetailsDialogTest {
  private static Dokument document;

  @BeforeClass
  public static void startProgram() throws Exception {
    // Stations 4097 and 4099 both belong to subscriber 1, so its dialog merges both idents. Only
    // 4099 and 4098 have tests, and subscriber 3 has no station.
    document = ProgramFixture.start(
        "INSERT INTO Abonent VALUES (1, 1, 'false', '2020-01-01 00:00:00', 'true', 'Bank Pekao', '', '', 5, '', 0, 0, '');"
            + "INSERT INTO Abonent VALUES (2, 2, 'false', '2020-01-01 00:00:00', 'true', 'Apteka Zdrowie', '', '', 5, '', 0, 0, '');"
            + "INSERT INTO Abonent VALUES (3, 3, 'false', '2020-01-01 00:00:00', 'true', 'Kwiaciarnia', '', '', 5, '', 0, 0, '');"
            + "INSERT INTO Stacje VALUES (4097, 1, 0, 0), (4099, 1, 0, 0), (4098, 2, 0, 0);"
            + "INSERT INTO tableZone VALUES (4097, '01', 'Parter', 2, 4, 0, ''), (4099, '02', 'Piętro', 2, 4, 0, ''),"
            + " (4098, '01', 'Sala', 2, 4, 0, '');"
            + "INSERT INTO tableTest VALUES (4099, 1, 'true', 60, 5, 0, 1, 1, ''), (4098, 1, 'true', 60, 5, 0, 1, 1, '');",
        event(4097, 1, 1, "Włamanie parter", "dyspozytor"), event(4099, 1, 1, "Włamanie piętro", "dyspozytor"),
        event(4099, 1, 4, "Awaria zasilania", "dyspozytor"), event(4098, 2, 1, "Napad", "dyspozytor"));
    onEdt(() -> {
      // The main_6 button switches the main window to the table.
      find(Dokument.getMainPanel().getContentPane(), JButton.class, b -> "main_6".equals(b.getName())).doClick(); // Tablica
      return null;
    });
    // Cell 3 and all four seeded events must be present before any test runs.
    waitFor(() -> document.controller.isShowing() && document.controller.findCellById(3) != null
        && document.controller.eventQueue.size() == 4);
  }

  @Test
  public void doubleClickedCellShowsTheSubscribersListsOnTheTabOfTheTableMode() throws Exception {
    final DeviceEntry bank = document.controller.findCellById(1);
    onEdt(() -> {
      // The radio buttons are told apart by icon file. The failures mode should make the details
      // dialog open on tab 1.
      find(document.controller.getContentPane(), JRadioButton.class,
          r -> ((ImageIcon) r.getIcon()).getDescription().endsWith("/buttonFailure_1.png")).doClick(); // tryb "awarie"
      // A click count of 2 makes this a double click.
      bank.dispatchEvent(new MouseEvent(bank, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 10, 10, 2, false, MouseEvent.BUTTON1));
      return null;
    });
    waitFor(() -> bank.detailsDialog != null && bank.detailsDialog.isShowing());
    final DetailsDialog details = bank.detailsDialog;
    assertEquals(1, (int) onEdt(() -> find(details.getContentPane(), JTabbedPane.class, t -> true).getSelectedIndex()));
    assertEquals(Arrays.asList("Włamanie parter", "Włamanie piętro"), texts(details.alarms));
    assertEquals(Arrays.asList("Awaria zasilania"), texts(details.failures));
    assertEquals(Arrays.asList("Parter", "Piętro"), onEdt(() -> {
      List<String> zones = new ArrayList<>();
      for (Object zone : details.zones.items) zones.add(((Zone) zone).description);
      return zones;
    }));
    // Of subscriber 1's stations, only 4099 has a test row.
    assertEquals(4099, ((TestRecord) details.tests.items.get(0)).recordId);
    assertEquals(1, details.tests.items.size());

    // A live alarm for 4097 is added to the alarm list of the dialog that is already open.
    send(21, event(4097, 1, 1, "Sabotaż", "dyspozytor"));
    waitFor(() -> details.alarms.getModel().getSize() == 3);
  }

  /** Menu podręczne pola działa na polu, na którym je otwarto, choć zaznaczone było inne (tu pole systemowe). */
  @Test
  public void cellMenuActsOnTheCellItWasOpenedOn() throws Exception {
    final DeviceEntry florist = document.controller.findCellById(3);
    final JPopupMenu menu = onEdt(() -> {
      DeviceEntry system = document.controller.findCellById(0);
      // A left press selects system cell 0. The right press on the other cell is marked as the
      // popup trigger.
      system.dispatchEvent(new MouseEvent(system, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK, 5, 5, 1, false, MouseEvent.BUTTON1));
      florist.dispatchEvent(new MouseEvent(florist, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON3_DOWN_MASK, 5, 5, 1, true, MouseEvent.BUTTON3));
      return florist.getComponentPopupMenu();
    });
    // The menu must be showing, with its items enabled, for the cell it was opened on.
    assertEquals(Arrays.asList(true, true), onEdt(() -> Arrays.asList(menu.isShowing(), button(menu, "Plany").isEnabled())));
    onEdt(() -> {
      button(menu, "Szczegóły").doClick();
      return null;
    });
    waitFor(() -> florist.detailsDialog != null && florist.detailsDialog.isShowing());
  }

  @Test
  public void zonesButtonOfTheEventDialogOpensTheZonesTab() throws Exception {
    // The event is assigned to admin, so the event dialog of this console opens by itself.
    send(21, event(4098, 2, 1, "Napad na kasę", "admin"));
    waitFor(() -> document.eventDialog != null && document.eventDialog.isShowing());
    onEdt(() -> {
      button(document.eventDialog.getContentPane(), "Strefy").doClick();
      return null;
    });
    final DeviceEntry pharmacy = document.controller.findCellById(2);
    waitFor(() -> pharmacy.detailsDialog != null && pharmacy.detailsDialog.isShowing());
    // Tab 2 of the details dialog is the zones tab.
    assertEquals(2, (int) onEdt(() -> find(pharmacy.detailsDialog.getContentPane(), JTabbedPane.class, t -> true).getSelectedIndex()));
  }

  /** Zdarzenie do obsługi (obsl 1) stacji ident abonenta, przydzielone operatorowi. */
  private static String event(int ident, int abonentId, int kind, String text, String operator) {
    Event event = new Event();
    // The station ident goes into abonentId and the subscriber number into zoneNumber, matching
    // the Stacje rows.
    event.abonentId = ident;
    event.zoneNumber = abonentId;
    event.kind = kind;
    event.flags = 1;
    event.text = text;
    event.name = operator;
    return event.toInsertSql();
  }

  /** Opisy zdarzeń listy, alfabetycznie (kolejka trzyma zdarzenia tej samej sekundy w dowolnej kolejności). */
  private static List<String> texts(final JList list) throws Exception {
    return onEdt(() -> {
      List<String> texts = new ArrayList<>();
      for (int i = 0; i < list.getModel().getSize(); ++i) texts.add(((Event) list.getModel().getElementAt(i)).text);
      Collections.sort(texts);
      return texts;
    });
  }
}
