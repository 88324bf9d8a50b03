package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.ProgramFixture.*;
import static unnamed.SubscribersTest.*;

import java.awt.Container;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JTabbedPane;
import javax.swing.JTextPane;
import javax.swing.text.JTextComponent;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Identyfikatory abonenta (edytor abonenta, zakładka „Identyfikatory”, zadanie 27): rezerwacja (ReservationDialog),
 * zmiana, usunięcie i kopiowanie konfiguracji z innego identyfikatora (CopyDialog); strefa domyślna nowego identyfikatora,
 * usunięcie i zmiana numeru zmieniają też konfigurację w danych.
 */
public class IdentifiersTest {
  /** Abonent 101 z identyfikatorami 1234 (skonfigurowany) i 1235, abonent 102 z identyfikatorem 2000. */
  static final String SEED = "INSERT INTO Abonent VALUES"
      + " (1, 101, 'false', '2020-01-01 00:00:00', 'true', 'Kowalski Jan', 'Polna 1', '111', 1, '', 1, 2, ''),"
      + " (2, 102, 'false', '2020-01-01 00:00:00', 'true', 'Nowak Anna', 'Leśna 2', '222', 2, '', 1, 2, '');"
      + "INSERT INTO Stacje VALUES (4660, 1, 0, 0), (4661, 1, 0, 0), (8192, 2, 0, 0);"
      + "INSERT INTO tableZone VALUES (4660, '01', 'Parter', 4, 4, 0, ''), (4661, '00', 'Domyślna', 4, 4, 0, '');"
      + "INSERT INTO action VALUES (4660, '01', 1, 'Dzwoń', '', '', '', ''), (4660, '01', 10, 'Uzbrój', '', '', '', '');"
      + "INSERT INTO tableTime VALUES (4660, '01', 1, '08:00', '16:00', 0);"
      + "INSERT INTO tableTimeEx VALUES (4660, '01', 1, '08:00', '16:00', '2020-01-01', '2020-01-02', '', 0);"
      + "INSERT INTO userCodeCid VALUES (4660, '1', '001', 1, 1, 'Jan');"
      + "INSERT INTO Tel VALUES (4660, '600100200', '');"
      + "INSERT INTO SMS VALUES ('600100200', 'ALARM', 'false', '1', '130', '01', '001');"
      + "INSERT INTO Def VALUES (NULL, 4660, 0, 'A01', '', '01', '001', 'Czujka');"
      + "INSERT INTO tableTest VALUES (4660, 1, 'true', 60, 5, 0, 0, 0, '');";

  @BeforeClass
  public static void startProgram() throws Exception {
    start(SEED);
  }

  @Test
  public void reserveChangeDeleteAndCopy() throws Exception {
    // Subscriber number 101 is listed as 0101.
    SubscriberFrame editor = edit(openList(), "0101 Kowalski Jan");
    IdentPanel idents = onEdt(() -> {
      // Tab 2 holds the identifiers panel.
      find(editor, JTabbedPane.class, t -> true).setSelectedIndex(2);
      return editor.idPanel;
    });
    ItemTable table = get(idents, "identTable");
    // Dodaj: dwa kolejne identyfikatory od 3000 jako rezerwacje; od 2000 odmowa (zajęty przez innego abonenta)
    reserve(idents, 2, "3000");
    // 3000 and 3001 in hex are 12288 and 12289; reservations are stored with typ=2.
    waitForRows("SELECT ident FROM Stacje WHERE abonent_id=1 AND typ=2 AND ident IN (12288, 12289)", 2);
    waitFor(() -> rows(table).containsAll(List.of("3000 Rezerwacja", "3001 Rezerwacja")));
    // 2000 (8192) belongs to subscriber 2. The refusal comes as a glass-pane message, not a modal
    // dialog.
    reserve(idents, 1, "2000");
    waitFor(() -> editor.getGlassPane().isShowing() && editor.getGlassPane() instanceof ErrorDialog);
    assertEquals("Identyfikator jest już używany przez innego abonenta.",
        find((Container) editor.getGlassPane(), JTextPane.class, t -> true).getText());
    edt(() -> button((Container) editor.getGlassPane(), "OK").doClick());
    // Zapisz: rezerwacja 3000 staje się identyfikatorem typu normalnego ze strefą domyślną; numer innego identyfikatora – odmowa
    edt(() -> {
      select(table, "3000 Rezerwacja");
      // Type index 0 is the normal type, stored as typ=0.
      ProgramFixture.<JComboBox<?>>get(idents, "typeComboBox").setSelectedIndex(0);
      type(get(idents, "identField"), "3000");
      button(idents, "Zapisz").doClick();
    });
    waitForRows("SELECT * FROM Stacje WHERE ident=12288 AND typ=0 AND abonent_id=1", 1);
    // Turning a reservation into a normal identifier creates its default zone 00.
    waitForRows("SELECT * FROM tableZone WHERE ident=12288 AND SS='00' AND description='Strefa domyślna' AND switchState=4 AND timeState=16", 1);
    waitFor(() -> rows(table).contains("3000 Normalny"));
    edt(() -> {
      select(table, "3001 Rezerwacja");
      type(get(idents, "identField"), "1234");
      // The click is queued because the refusal is a modal dialog that closeModal reads.
      clickLater(button(idents, "Zapisz"));
    });
    assertTrue(closeModal().contains("Taki identyfikator już istnieje."));
    // Usuń: rezerwację od razu, identyfikator normalny po potwierdzeniu
    edt(() -> {
      select(table, "3001 Rezerwacja");
      button(idents, "Usuń").doClick();
    });
    edt(() -> select(table, "3000 Normalny"));
    clickLater(button(idents, "Usuń"));
    assertTrue(answer("Tak").contains("Usunąć wybrany identyfikator?"));
    // Deleting the normal identifier also removes its zone rows.
    waitForRows("SELECT ident FROM Stacje WHERE ident IN (12288, 12289) UNION ALL SELECT ident FROM tableZone WHERE ident=12288", 0);
    waitFor(() -> rows(table).equals(List.of("1234 Normalny", "1235 Normalny")));
    // Kopiuj z...: całą konfigurację 1234 do 1235; bez numeru GSM odmowa
    edt(() -> select(table, "1235 Normalny"));
    clickLater(button(idents, "Kopiuj z..."));
    waitFor(() -> window(CopyDialog.class) != null);
    CopyDialog copy = window(CopyDialog.class);
    edt(() -> {
      JComboBox<?> source = find(copy, AutoCompleteComboBox.class, c -> true);
      for (int i = 0; i < source.getItemCount(); i++) {
        // The source is picked by its stored value: 4660 is identifier 1234.
        if (((ComboItem) source.getItemAt(i)).value == 4660) source.setSelectedIndex(i);
      }
      clickLater(button(copy, "Kopiuj"));
    });
    // Copying is refused while the target has no GSM number.
    assertTrue(answer("OK").contains(Translations.getText("komunikat", "inputMessGSM_1")));
    // numer GSM identyfikatora 1234 – ostrzeżenie, okno zostaje; po poprawieniu numeru kopiowanie się kończy
    edt(() -> {
      ProgramFixture.<JTextComponent>get(copy, "gsmField").setText("600100200");
      button(copy, "Kopiuj").doClick();
    });
    // The target cannot take 600100200, which identifier 1234 already uses.
    waitFor(() -> copy.getGlassPane().isShowing() && copy.getGlassPane() instanceof ErrorDialog);
    assertEquals(Translations.getText("komunikat", "inputMessGSM_6"),
        find((Container) copy.getGlassPane(), JTextPane.class, t -> true).getText());
    edt(() -> button((Container) copy.getGlassPane(), "OK").doClick());
    // Pending events are let through before checking that the warning left the copy dialog open.
    drain();
    assertTrue(copy.isShowing());
    edt(() -> {
      ProgramFixture.<JTextComponent>get(copy, "gsmField").setText("600300400");
      button(copy, "Kopiuj").doClick();
    });
    waitFor(() -> !copy.isShowing());
    // Every configuration table is copied, and the SMS rules follow the target's new number.
    waitForRows("SELECT * FROM Def WHERE ident=4661 AND nazwa='Czujka'", 1);
    waitForRows("SELECT * FROM tableTest WHERE ident=4661 AND counterDef=60", 1);
    waitForRows("SELECT * FROM tableZone WHERE ident=4661 AND SS='01' AND description='Parter'", 1);
    waitForRows("SELECT kind FROM action WHERE ident=4661 AND SS='01' AND kind IN (1, 10)", 2);
    waitForRows("SELECT * FROM tableTime WHERE ident=4661 AND fromTime='08:00'", 1);
    waitForRows("SELECT * FROM tableTimeEx WHERE ident=4661 AND fromDate='2020-01-01'", 1);
    waitForRows("SELECT * FROM userCodeCid WHERE ident=4661 AND text='Jan'", 1);
    waitForRows("SELECT * FROM Tel WHERE ident=4661 AND GSM_tel_nr='600300400'", 1);
    waitForRows("SELECT * FROM SMS WHERE GSM_tel_nr='600300400' AND smstext='ALARM'", 1);
    // Zapisz z nowym numerem: konfiguracja 1235 przechodzi na 1236
    String config = "SELECT * FROM (SELECT ident FROM Def UNION ALL SELECT ident FROM tableTest UNION ALL SELECT ident FROM tableZone"
        + " UNION ALL SELECT ident FROM action UNION ALL SELECT ident FROM tableTime UNION ALL SELECT ident FROM tableTimeEx"
        + " UNION ALL SELECT ident FROM userCodeCid UNION ALL SELECT ident FROM Tel) WHERE ident=";
    // All rows copied to 4661 (1235) must move to 4662 (1236) on renumbering, none left behind.
    int copied = query(config + 4661).size();
    edt(() -> {
      type(get(idents, "identField"), "1236");
      button(idents, "Zapisz").doClick();
    });
    waitForRows(config + 4662, copied);
    waitForRows(config + 4661, 0);
  }

  /** „Dodaj” w panelu identyfikatorów: w oknie rezerwacji liczba i pierwszy identyfikator, potem „Dodaj”. */
  static void reserve(IdentPanel idents, int count, String first) throws Exception {
    clickLater(button(idents, "Dodaj"));
    waitFor(() -> window(ReservationDialog.class) != null);
    edt(() -> {
      ReservationDialog dialog = window(ReservationDialog.class);
      // The count combo starts at 1, so count n is index n - 1.
      ProgramFixture.<JComboBox<?>>get(dialog, "countCombo").setSelectedIndex(count - 1);
      ProgramFixture.<JTextComponent>get(dialog, "startField").setText(first);
      button(dialog, "Dodaj").doClick();
    });
  }
}
