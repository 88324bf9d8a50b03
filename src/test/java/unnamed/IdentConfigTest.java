package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.ProgramFixture.*;

import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JTabbedPane;
import javax.swing.text.JTextComponent;

import org.junit.BeforeClass;
import org.junit.Test;

import STAM.Dokument;

/**
 * Zakładki identyfikatora w edytorze abonenta (Abonenci → Edycja → Identyfikatory): definicje zdarzeń z importem
 * wzorca i pliku Dload (zadanie 28), strefy z działaniami i strefami czasowymi (29). Pomocnicze metody służą też
 * testom pozostałych zakładek (CidListPanelTest, TimeTabPanelTest, IdentDevicesTest).
 */
public class IdentConfigTest {
  /** Abonent 101 z identyfikatorami 1234, 2000, 2001 (normalne), 1F45 i 1F46 (Contact ID) i jedną definicją 1F46. */
  static final String SEED = "INSERT INTO Abonent VALUES (1, 101, 'false', '2020-01-01 00:00:00', 'true', 'Sklep', 'Rynek 1', '555', 1, '', 0, 0, '');"
      + "INSERT INTO Stacje VALUES (4660, 1, 0, 0), (8192, 1, 0, 0), (8193, 1, 0, 0), (8005, 1, 1, 0), (8006, 1, 1, 0);"
      + "INSERT INTO tableZone VALUES (4660, '00', 'Domyślna', 4, 4, 0, ''), (8005, '00', 'Domyślna', 4, 4, 0, '');"
      + "INSERT INTO Def VALUES (NULL, 8006, 1, '00', '00', '00', '009', 'Stara definicja');";

  @BeforeClass
  public static void openEditor() throws Exception {
    // All tests share this editor and database. Each works on its own data: definitions of 4660,
    // zones of 4660, 8192/8193, or 8005/8006.
    start(SEED);
    openIdents();
  }

  /** Abonenci → zaznaczenie abonenta → Edycja → zakładka Identyfikatory. */
  static IdentPanel openIdents() throws Exception {
    edt(() -> find(Dokument.getMainPanel(), AbstractButton.class, b -> "main_3".equals(b.getName())).doClick());
    // Rows arrive from the server; selecting row 0 earlier would be out of range.
    waitFor(() -> window(SubscribersFrame.class) != null && window(SubscribersFrame.class).subscriberTable.getRowCount() > 0);
    edt(() -> select(window(SubscribersFrame.class).subscriberTable, 0));
    // The selection must enable Edycja before the click.
    waitFor(() -> button(window(SubscribersFrame.class), "Edycja").isEnabled());
    edt(() -> button(window(SubscribersFrame.class), "Edycja").doClick());
    waitFor(() -> window(SubscriberFrame.class) != null);
    return onEdt(() -> {
      SubscriberFrame frame = window(SubscriberFrame.class);
      // Index 2 is the third tab, Identyfikatory, of the first JTabbedPane found.
      find(frame, JTabbedPane.class, t -> true).setSelectedIndex(2);
      return frame.idPanel;
    });
  }

  /** Zamyka edytor abonenta i otwiera go od nowa (wszystko wczytane z serwera). */
  static IdentPanel reopen() throws Exception {
    edt(() -> {
      SubscriberFrame frame = window(SubscriberFrame.class);
      // WINDOW_CLOSING runs the frame's close handling as a title-bar click would.
      frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
    });
    // Without this wait, window() could still return the closing frame.
    waitFor(() -> window(SubscriberFrame.class) == null);
    return openIdents();
  }

  /** Zaznacza identyfikator (kliknięcie wiersza tabeli identyfikatorów). */
  static void selectIdent(IdentPanel panel, String hex) throws Exception {
    edt(() -> {
      ItemTable table = find(panel, ItemTable.class, t -> "Ident".equals(t.getName()));
      for (int row = 0; row < table.getRowCount(); row++) {
        // With no matching hex, the selection stays as it was.
        if (hex.equals(table.getValueAt(row, 0))) select(table, row);
      }
    });
  }

  /** Kliknięcie wiersza tabeli (panele odświeżają formularz po zwolnieniu przycisku myszy). */
  static void select(ItemTable table, int row) {
    table.setRowSelectionInterval(row, row);
    // The row is selected first so the release handler reads the new selection.
    table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_RELEASED, 0, 0, 5, 5, 1, false));
  }

  /** Wiersze tabeli jako teksty kolumny column. */
  static String column(ItemTable table, int column) {
    StringBuilder all = new StringBuilder();
    // Every row adds its text and ';'. Tables start with an empty new-entry row, so the result
    // begins with ';', e.g. ";00;01;".
    for (int row = 0; row < table.getRowCount(); row++) all.append(table.getValueAt(row, column)).append(';');
    return all.toString();
  }

  /** Wybiera plik w oknie wyboru pliku otwartym przez program. */
  static void choose(File file) throws Exception {
    waitFor(() -> {
      for (Window w : Window.getWindows()) {
        // Only showing dialogs are searched. The chooser appears after the click, so waitFor polls
        // until one is found.
        JFileChooser chooser = w instanceof JDialog && w.isShowing() ? find((Container) w, JFileChooser.class, c -> true) : null;
        if (chooser != null) {
          chooser.setSelectedFile(file);
          chooser.approveSelection();
          return true;
        }
      }
      return false;
    });
  }

  @Test
  public void eventDefinitionsAreSavedEditedAndDeleted() throws Exception {
    // Idents are stored as the decimal value of their hex text: 1234 is 4660, 2000 is 8192, 2001
    // is 8193, 1F45 is 8005 and 1F46 is 8006.
    selectIdent(idents(), "1234");
    DefinitionPanel defs = idents().definitionsPanel;
    ItemTable table = get(defs, "table");
    JComboBox typeCombo = get(defs, "typeCombo");
    JTextComponent code = get(defs, "codeField");
    JTextComponent name = get(defs, "nameField");
    AbstractButton save = get(defs, "saveButton");
    edt(() -> {
      select(table, 0);
      typeCombo.setSelectedIndex(0);
      type(code, "01");
      type(name, "Napad");
      save.doClick();
    });
    waitForRows("SELECT * FROM Def WHERE ident=4660 AND typ=1 AND kod='01' AND nazwa='Napad'", 1);
    // New-entry row plus the saved definition.
    waitFor(() -> table.getRowCount() == 2);
    edt(() -> {
      ((AbstractButton) get(defs, "repeatButton")).doClick();
      // Combo index is typ minus one: index 0 saved typ 1, index 3 saves typ 4.
      typeCombo.setSelectedIndex(3);
      type(code, "02");
      type(name, "Brak 230V");
      save.doClick();
    });
    waitForRows("SELECT * FROM Def WHERE ident=4660 AND typ=4 AND kod='02'", 1);
    waitFor(() -> table.getRowCount() == 3);
    edt(() -> {
      select(table, 0);
      typeCombo.setSelectedIndex(0);
      type(code, "01");
      type(name, "Drugi napad");
      // Type 1 with code 01 already exists, so a modal message follows, which closeModal reads and
      // closes.
      clickLater(save);
    });
    assertTrue(closeModal().startsWith("Błąd danych\nTaki wpis już istnieje."));
    edt(() -> {
      // Row 0 is the new-entry row, so row 1 is "Napad" and row 2 "Brak 230V".
      select(table, 1);
      type(name, "Napad na kasę");
      save.doClick();
    });
    waitForRows("SELECT * FROM Def WHERE ident=4660 AND kod='01' AND nazwa='Napad na kasę'", 1);
    edt(() -> {
      select(table, 2);
      ((AbstractButton) get(defs, "deleteButton")).doClick();
    });
    waitForRows("SELECT * FROM Def WHERE ident=4660", 1);
    IdentPanel again = reopen();
    selectIdent(again, "1234");
    ItemTable shown = get(again.definitionsPanel, "table");
    waitFor(() -> column(shown, 4).equals(";Napad na kasę;"));
  }

  @Test
  public void patternFileFillsDefinitionsOfConsecutiveIdents() throws Exception {
    File pattern = File.createTempFile("wzorzec", ".wz2");
    pattern.deleteOnExit();
    // Java's "Unicode" charset is UTF-16 with a byte-order mark. Lines starting with ';' are
    // skipped. A gives typ 1, "N05" gives typ 5 with dekod 05, and "Z:03" gives typ 2 with SS 03.
    // The repeated code 10 is dropped, and "####" moves on to the next ident, 2000 then 2001.
    Files.write(pattern.toPath(), String.join("\r\n", "; wzorzec centrali", "10:A:Napad", "11:N05:Powrót strefy 5",
        "10:A:Ten sam kod", "####", "20:Z:03:Załączenie", "").getBytes("Unicode"));
    selectIdent(idents(), "2000");
    DefinitionPanel defs = idents().definitionsPanel;
    clickLater(get(defs, "dloadButton"));
    choose(pattern);
    answer("Tak");
    waitForRows("SELECT ident, typ, kod, dekod, SS, nazwa FROM Def WHERE ident IN (8192, 8193) ORDER BY id", 3);
    assertEquals("8192 1 10 00 00 Napad|8192 5 11 05 00 Powrót strefy 5|8193 2 20 00 03 Załączenie|",
        rows("SELECT ident, typ, kod, dekod, SS, nazwa FROM Def WHERE ident IN (8192, 8193) ORDER BY id"));
    File single = File.createTempFile("wzorzec", ".wz1");
    single.deleteOnExit();
    // .wz1 w kodowaniu Mazovia: bajt 0xA7 to 'ż'
    Files.write(single.toPath(), "30:F:Awaria linii\r\n31:F:Po\u00a7ar\r\n".getBytes(StandardCharsets.ISO_8859_1));
    // F gives typ 4. Ident 8193 already holds the Załączenie row, so the checks match the new rows
    // by code and name instead of counting.
    selectIdent(idents(), "2001");
    clickLater(get(idents().definitionsPanel, "dloadButton"));
    choose(single);
    answer("Tak");
    waitForRows("SELECT * FROM Def WHERE ident=8193 AND typ=4 AND kod='30' AND nazwa='Awaria linii'", 1);
    waitForRows("SELECT * FROM Def WHERE ident=8193 AND typ=4 AND kod='31' AND nazwa='Pożar'", 1);
  }

  @Test
  public void dloadFileFillsDefinitionsAndZonesOfCidIdents() throws Exception {
    File dload = File.createTempFile("dload", ".ST2");
    dload.deleteOnExit();
    // Only the W001, U002, S003 and E004 lines are valid. W gives typ 1, U typ 2 and E typ 3,
    // while S adds a zone to tableZone instead of Def. The lines skipped are the non-hex ident,
    // the two-digit code, ident 1F47 (not in the header list) and the line with no colon.
    Files.write(dload.toPath(), String.join("\r\n", "STAM-2", "1F45:1F46", "1F45:W001:Czujka hol", "1F45:U002:Kowalski",
        "1F46:S003:Magazyn", "ZZZZ:W002:Zły", "1F45:W1:Krótki", "1F46:E004:Ekspander", "1F47:W001:Obcy identyfikator", "bez dwukropka", "")
        .getBytes(StandardCharsets.UTF_8));
    selectIdent(idents(), "1F45");
    clickLater(get(idents().definitionsPanel, "dloadButton"));
    choose(dload);
    answer("Tak");
    waitForRows("SELECT * FROM Def WHERE ident IN (8005, 8006)", 3);
    // The seeded "Stara definicja" of 8006 is absent, so the import replaces the existing
    // definitions of each listed ident.
    assertEquals("8005 1 001 Czujka hol|8005 2 002 Kowalski|8006 3 004 Ekspander|",
        rows("SELECT ident, typ, CCC, nazwa FROM Def WHERE ident IN (8005, 8006) ORDER BY id"));
    waitForRows("SELECT * FROM tableZone WHERE ident=8006 AND SS='03' AND description='Magazyn'", 1);
    ItemTable shown = get(idents().definitionsPanel, "table");
    waitFor(() -> column(shown, 3).equals(";Czujka hol;Kowalski;"));
    // błędne wiersze pominięte, edytor odblokowany
    waitFor(() -> !(window(SubscriberFrame.class).getGlassPane() instanceof ErrorDialog));
    File single = File.createTempFile("dload", ".ST1");
    single.deleteOnExit();
    Files.write(single.toPath(), String.join("\r\n", "STAM-1", "U005:Nowak", "W006:Okno", "").getBytes(StandardCharsets.US_ASCII));
    selectIdent(idents(), "1F46");
    clickLater(get(idents().definitionsPanel, "dloadButton"));
    choose(single);
    answer("Tak");
    waitForRows("SELECT * FROM Def WHERE ident=8006", 2);
    // STAM-1 applies to the selected ident only and again replaces its definitions: Ekspander is
    // gone, and rows keep file order.
    assertEquals("2 005 Nowak|1 006 Okno|", rows("SELECT typ, CCC, nazwa FROM Def WHERE ident=8006 ORDER BY id"));
  }

  @Test
  public void zonesWithActionsSchedulesAndExceptions() throws Exception {
    selectIdent(idents(), "1234");
    ZonePanel zones = get(idents(), "zonesPanel");
    ItemTable zoneTable = get(zones, "zoneTable");
    JTextComponent zone = get(zones, "zoneField");
    JTextComponent description = get(zones, "descField");
    AbstractButton save = get(zones, "saveButton");
    edt(() -> {
      select(zoneTable, 0);
      type(zone, "01");
      type(description, "Biuro");
      ((AbstractButton) get(zones, "standbyCheckBox")).setSelected(true);
      save.doClick();
    });
    waitForRows("SELECT * FROM tableZone WHERE ident=4660 AND SS='01' AND description='Biuro' AND timeState=4", 1);
    edt(() -> {
      select(zoneTable, 0);
      type(zone, "02");
      type(description, "Magazyn");
      ((AbstractButton) get(zones, "standbyCheckBox")).setSelected(false);
      save.doClick();
    });
    // Standby checked stored timeState 4; unchecked stores 16.
    waitForRows("SELECT * FROM tableZone WHERE ident=4660 AND SS='02' AND timeState=16", 1);
    waitFor(() -> column(zoneTable, 0).equals(";00;01;02;"));
    edt(() -> {
      select(zoneTable, 0);
      type(zone, "01");
      type(description, "Drugie biuro");
      clickLater(save);
    });
    assertTrue(closeModal().contains("Taki wpis już istnieje."));

    // Rows are new, 00, 01, 02, so row 2 is zone 01.
    edt(() -> select(zoneTable, 2));
    AlarmFaultPanel actions = get(zones, "actionPanel");
    edt(() -> {
      type(actions.fieldA1, "Zadzwoń do właściciela");
      type(actions.fieldA2, "Wyślij patrol");
      type(actions.fieldB1, "Wezwij serwis");
      actions.saveButton.doClick();
    });
    // A fields are stored as D1, D2… of kind 1, and B fields as kind 4.
    waitForRows("SELECT * FROM action WHERE ident=4660 AND SS='01' AND kind=1 AND D1='Zadzwoń do właściciela' AND D2='Wyślij patrol'", 1);
    waitForRows("SELECT * FROM action WHERE ident=4660 AND SS='01' AND kind=4 AND D1='Wezwij serwis'", 1);
    // apostrof w piątym kroku odrzucony jak w pierwszych czterech; zapisane kroki zostają
    edt(() -> {
      type(actions.fieldA5, "Klucz u p. O'Neil");
      clickLater(actions.saveButton);
    });
    assertTrue(closeModal().contains("niedozwolone znaki"));
    waitForRows("SELECT * FROM action WHERE ident=4660 AND SS='01' AND kind=1 AND D2='Wyślij patrol' AND D5=''", 1);

    TimeSchedulePanel schedule = get(zones, "definitionPanel");
    ItemTable times = get(schedule, "timeTable");
    JComboBox state = get(schedule, "typeCombo");
    JComboBox fromDay = get(schedule, "startDayCombo");
    JComboBox toDay = get(schedule, "endDayCombo");
    JTextComponent from = get(schedule, "startTimeField");
    JTextComponent to = get(schedule, "endTimeField");
    AbstractButton saveTime = get(schedule, "saveButton");
    saveDefinition(schedule, 0, 1, 0, "07:00", "15:00");
    saveDefinition(schedule, 0, 0, 1, "08:00", "16:00");
    waitForRows("SELECT type, fromTime, toTime FROM tableTime WHERE ident=4660 AND SS='01' AND state=0", 2);
    // Type combo index n stores type n+1, and day index d stores day d+1. The end time gets :59
    // seconds, so index 1, day 0, 07:00-15:00 gives "2 1 07:00:00 1 15:00:59".
    assertEquals("2 1 07:00:00 1 15:00:59|1 2 08:00:00 2 16:00:59|", rows("SELECT type, fromTime, toTime FROM tableTime WHERE ident=4660"));
    edt(() -> {
      select(times, 0);
      state.setSelectedIndex(0);
      fromDay.setSelectedIndex(0);
      toDay.setSelectedIndex(0);
      type(from, "10:00");
      type(to, "12:00");
      clickLater(saveTime);
    });
    // 10:00-12:00 on day 1 lies inside the 07:00-15:00 row of day 1 and is refused, although its
    // type differs.
    assertTrue(closeModal().contains("Przedział czasu nakłada się na inny."));
    // usunięta definicja dodana ponownie i poprawiona: poprawka zostawia usuniętą
    edt(() -> {
      select(times, 2);
      ((AbstractButton) get(schedule, "deleteButton")).doClick();
    });
    // Here state is the row status, not the combo type: a deleted row stays in the table with
    // state 3.
    waitForRows("SELECT * FROM tableTime WHERE ident=4660 AND state=3", 1);
    saveDefinition(schedule, 0, 0, 1, "08:00", "16:00");
    waitForRows("SELECT * FROM tableTime WHERE ident=4660 AND state=0", 2);
    saveDefinition(schedule, 2, 0, 1, "08:00", "17:00");
    waitForRows("SELECT * FROM tableTime WHERE ident=4660 AND state=2", 1);
    // Only the re-added copy is edited (state 2, 17:00:59); the deleted row keeps state 3 and its
    // old end time.
    assertEquals("2 16:00:59 3|2 17:00:59 2|", rows("SELECT toTime, state FROM tableTime WHERE ident=4660 AND type=1 ORDER BY state DESC"));

    ScheduleEditPanel exceptions = get(zones, "exceptionPanel");
    saveException(exceptions, "12-24 00:00", "12-26 00:00");
    waitForRows("SELECT * FROM tableTimeEx WHERE ident=4660 AND SS='01' AND type=1 AND fromDate='12-24 00:00' AND toDate='12-26 00:00'", 1);
    // drugi wyjątek z tymi samymi godzinami, inne daty; usunięcie pierwszego nie rusza drugiego
    ItemTable exceptionTable = get(exceptions, "itemTable");
    saveException(exceptions, "12-28 00:00", "12-29 00:00");
    waitForRows("SELECT * FROM tableTimeEx WHERE ident=4660 AND state=0", 2);
    edt(() -> {
      // Row order is not relied on. The leading empty new-entry row keeps the split index equal to
      // the table row, e.g. ";12-24 00:00;12-28 00:00;" gives 1.
      select(exceptionTable, java.util.Arrays.asList(column(exceptionTable, 0).split(";")).indexOf("12-24 00:00"));
      ((AbstractButton) get(exceptions, "deleteButton")).doClick();
    });
    waitForRows("SELECT fromDate FROM tableTimeEx WHERE ident=4660 AND state=3", 1);
    assertEquals("12-28 00:00|", rows("SELECT fromDate FROM tableTimeEx WHERE ident=4660 AND state=0"));
    // usunięty wyjątek dodany ponownie i zmieniony na załączenie: zmiana zostawia usunięty
    saveException(exceptions, "12-24 00:00", "12-26 00:00");
    waitForRows("SELECT * FROM tableTimeEx WHERE ident=4660 AND state=0", 2);
    edt(() -> {
      select(exceptionTable, java.util.Arrays.asList(column(exceptionTable, 0).split(";")).indexOf("12-24 00:00"));
      ((JComboBox) get(exceptions, "typeCombo")).setSelectedIndex(1);
      ((AbstractButton) get(exceptions, "saveButton")).doClick();
    });
    waitForRows("SELECT * FROM tableTimeEx WHERE ident=4660 AND state=2", 1);
    // The deleted exception keeps type 1 and state 3; the changed copy has type 2 and state 2.
    assertEquals("1 3|2 2|", rows("SELECT type, state FROM tableTimeEx WHERE fromDate='12-24 00:00' ORDER BY state DESC"));

    edt(() -> {
      // Row 3 is zone 02; its row leaves tableZone, so 00 and 01 remain.
      select(zoneTable, 3);
      ((AbstractButton) get(zones, "deleteButton")).doClick();
    });
    waitForRows("SELECT * FROM tableZone WHERE ident=4660", 2);

    selectIdent(reopen(), "1234");
    ZonePanel again = get(idents(), "zonesPanel");
    ItemTable shown = get(again, "zoneTable");
    waitFor(() -> column(shown, 0).equals(";00;01;"));
    edt(() -> select(shown, 2));
    AlarmFaultPanel shownActions = get(again, "actionPanel");
    assertEquals("Wyślij patrol", onEdt(() -> shownActions.fieldA2.getText()));
    // Minus 1 for the new-entry row. Of three stored rows, the one in state 3 is not shown.
    assertEquals(2, (int) onEdt(() -> ((ItemTable) get(get(again, "definitionPanel"), "timeTable")).getRowCount()) - 1);
    assertEquals(2, (int) onEdt(() -> ((ItemTable) get(get(again, "exceptionPanel"), "itemTable")).getRowCount()) - 1);
  }

  /** Definicja strefy czasowej w wierszu row (0 = nowa): stan, dzień (ten sam od i do), godziny, „Zapisz”. */
  private static void saveDefinition(TimeSchedulePanel schedule, int row, int state, int day, String from, String to) throws Exception {
    edt(() -> {
      select(get(schedule, "timeTable"), row);
      ((JComboBox) get(schedule, "typeCombo")).setSelectedIndex(state);
      ((JComboBox) get(schedule, "startDayCombo")).setSelectedIndex(day);
      ((JComboBox) get(schedule, "endDayCombo")).setSelectedIndex(day);
      type(get(schedule, "startTimeField"), from);
      type(get(schedule, "endTimeField"), to);
      ((AbstractButton) get(schedule, "saveButton")).doClick();
    });
  }

  /** Nowy wyjątek strefy czasowej: wyłączenie 06:00-18:00 ważne od from do to, „Zapisz”. */
  private static void saveException(ScheduleEditPanel exceptions, String from, String to) throws Exception {
    edt(() -> {
      select(get(exceptions, "itemTable"), 0);
      ((JComboBox) get(exceptions, "typeCombo")).setSelectedIndex(0);
      type(get(exceptions, "fromTimeField"), "06:00");
      type(get(exceptions, "toTimeField"), "18:00");
      type(get(exceptions, "validFromField"), from);
      type(get(exceptions, "validToField"), to);
      ((AbstractButton) get(exceptions, "saveButton")).doClick();
    });
  }

  /** Wiersze zapytania jako tekst: kolumny rozdzielone spacją, wiersze znakiem '|'. */
  static String rows(String sql) throws Exception {
    StringBuilder all = new StringBuilder();
    for (String[] row : query(sql)) all.append(String.join(" ", row)).append('|');
    return all.toString();
  }

  /** Panel identyfikatorów otwartego edytora abonenta. */
  static IdentPanel idents() throws Exception {
    return onEdt(() -> window(SubscriberFrame.class).idPanel);
  }
}
