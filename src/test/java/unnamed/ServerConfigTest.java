package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.ProgramFixture.button;
import static unnamed.ProgramFixture.clickLater;
import static unnamed.ProgramFixture.edt;
import static unnamed.ProgramFixture.find;
import static unnamed.ProgramFixture.onEdt;
import static unnamed.ProgramFixture.query;
import static unnamed.ProgramFixture.waitFor;
import static unnamed.ProgramFixture.waitForRows;
import static unnamed.ProgramFixture.window;

import java.awt.Container;
import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Okno „Konfiguracja serwera” (menu konfiguracji paska głównego): wiersze kart, konfiguracja karty ETHM z listą MAC,
 * karty GSM i panel obsługi serwera. Kolejność według nazw: „Zastosuj” kart zapisuje kartę ETHM jako „STAM” (rodzaj 0),
 * więc zapis wierszy kart idzie po konfiguracji ETHM.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ServerConfigTest {
  @BeforeClass
  public static void start() throws Exception {
    // Each byte of the 12-character key text becomes two upper-case hex digits, so the key takes
    // 24 characters of the line. decodeKey must turn them back into the same text (see the
    // assertion further down).
    StringBuilder key = new StringBuilder();
    for (byte b : "1           ".getBytes()) key.append(String.format("%02X", b));
    // Seeds card 3 as ETH1, card 4 as GSM1 and the SMETH line read by the ETHM dialog. It also
    // adds four pending events of kinds 1, 1, 4 and 10, which later tests refer to as ids 1 to 4.
    ProgramFixture.start("INSERT INTO config VALUES ('card', '3', 5, 'ETH1', 'true', 1, 'v1.05', 0, 0, 0, 0),"
        + " ('card', '4', 7, 'GSM1', 'true', 1, 'v2.00', 0, 0, 0, 0),"
        + " ('SMETH', 'C0A80164FFFFFF00C0A80101" + "30390" + key + "00X', 3, 'ETH1', 'false', 0, '', 0, 0, 0, 0);"
        + event(1, "2020-01-01") + event(1, "2020-01-02") + event(4, "2020-01-03") + event(10, "2020-01-04"));
  }

  /** Tab za ostatnim polem wiersza karty przechodzi do pierwszego pola następnego wiersza, Shift+Tab wraca. */
  @Test
  public void cardRowsAreCrossedWithTab() throws Exception {
    Connection connection = open();
    final KeyboardFocusManager focus = KeyboardFocusManager.getCurrentKeyboardFocusManager();
    final AbstractButton config = button(card(connection, 3), "Konfig.");
    // Focus requests complete asynchronously, so the test waits until the button really owns focus
    // before moving focus on.
    onEdt(config::requestFocusInWindow);
    waitFor(config::isFocusOwner);
    edt(focus::focusNextComponent);
    // The component after card 3's "Konfig." button is the checkbox of card 4, which shows that
    // traversal crosses into the next row.
    waitFor(() -> focus.getFocusOwner() == find(card(connection, 4), JCheckBox.class, b -> b.getText().startsWith("4")));
    edt(focus::focusPreviousComponent);
    waitFor(config::isFocusOwner);
  }

  @Test
  public void ethmCardConfigAndMacList() throws Exception {
    Connection connection = open();
    click(button(card(connection, 3), "Konfig."));
    waitFor(() -> window(EthernetConfigDialog.class) != null);
    final EthernetConfigDialog ethm = window(EthernetConfigDialog.class);
    // Text fields come in component order. Index 0 holds the IP address and index 3 holds the
    // port.
    final List<JTextField> fields = onEdt(() -> ProgramFixture.components(ethm.getContentPane()).stream()
        .filter(c -> c instanceof JTextField).map(c -> (JTextField) c).collect(Collectors.toList()));
    // The port arrives with the stored line, so this wait ensures the fields are filled before
    // anything is asserted.
    waitFor(() -> fields.get(3).getText().equals("12345"));
    assertEquals("192.168.1.100", fields.get(0).getText());

    // type also fires keyTyped, so listeners that react to typing see the new value.
    type(fields.get(3), "abc");
    // clickLater is used because the error message is modal; a synchronous click would block the
    // event thread until the message is closed.
    clickLater(button(ethm.getContentPane(), "Zastosuj"));
    assertTrue(ProgramFixture.closeModal().contains("Nieprawidłowy numer portu."));
    // port ponad 65535 odrzucony tym samym komunikatem; zapisany wiersz SMETH bez zmian
    final String stored = query("SELECT value FROM config WHERE name='SMETH' AND kind=3").get(0)[0];
    type(fields.get(3), "70000");
    clickLater(button(ethm.getContentPane(), "Zastosuj"));
    assertTrue(ProgramFixture.closeModal().contains("Nieprawidłowy numer portu."));
    // Lets any work queued by the refused applies finish before the stored line is compared.
    ProgramFixture.drain();
    assertEquals(stored, query("SELECT value FROM config WHERE name='SMETH' AND kind=3").get(0)[0]);

    // A valid port is entered here but is saved only by the final "Zastosuj".
    type(fields.get(3), "12346");
    click(button(ethm.getContentPane(), "Kontrola MAC"));
    click(button(ethm.getContentPane(), "MAC"));
    waitFor(() -> window(MacDialog.class) != null);
    MacDialog macs = window(MacDialog.class);
    // The third address repeats the first, so only two rows may ever reach tableMac.
    String[] typed = {"00-11-AA-BB-CC-DD", "00-11-AA-BB-CC-EE", "00-11-AA-BB-CC-DD"};
    for (int i = 0; i < typed.length; i++) {
      type(find(macs.getContentPane(), JFormattedTextField.class, f -> true), typed[i]);
      click(button(macs.getContentPane(), "Zapisz"));
      // Waiting after each save keeps the saves in order. The duplicate is not waited for because
      // it is refused.
      if (i < 2) waitForRows("SELECT * FROM tableMac", i + 1);
    }
    // trzeci adres jest już na liście: serwer odmawia, okno pokazuje komunikat
    waitFor(() -> macs.getGlassPane() instanceof ErrorDialog && macs.getGlassPane().isVisible());
    // The first row for card 3 is record 0, with the MAC stored without separators.
    assertArrayEquals(new String[] {"0", "0011AABBCCDD"}, waitForRows("SELECT record_nr, mac FROM tableMac WHERE card_address=3", 2).get(0));
    click(button((Container) macs.getGlassPane(), "OK"));
    click(button(macs.getContentPane(), "Zamknij"));

    click(button(ethm.getContentPane(), "Zastosuj"));
    waitFor(() -> !ethm.isShowing());
    String line = query("SELECT value FROM config WHERE name='SMETH' AND kind=3").get(0)[0];
    assertEquals(12346, EthernetConfigDialog.parsePort(line));
    assertEquals("1           ", EthernetConfigDialog.decodeKey(line));
    // The first 24 characters still match the seed. The next five now read "303A2" instead of the
    // seeded "30390", after the port and MAC control change.
    assertEquals("C0A80164FFFFFF00C0A80101303A2", line.substring(0, 29));
  }

  @Test
  public void gsmConfigAndCardRowsAreSaved() throws Exception {
    Connection connection = open();
    click(button(card(connection, 4), "Konfig."));
    waitFor(() -> window(GsmConfigDialog.class) != null);
    GsmConfigDialog gsm = window(GsmConfigDialog.class);
    click(gsm.sendBox);
    type(gsm.numberField, "600100200");
    click(gsm.applyButton);
    waitFor(() -> !gsm.isShowing());
    // After the send box is ticked, kind keeps the card address 4, beeper holds the flag and
    // version holds the number.
    assertArrayEquals(new String[] {"4", "true", "600100200"}, query("SELECT kind, beeper, version FROM config WHERE name='senderSMS'").get(0));

    // karta 7 jako GSM, karta 4 usunięta, karta 3 z nowym pierwszym polem
    final CardPanel card7 = card(connection, 7);
    // Ticks the row checkbox of card 7 so that its row takes part in the apply.
    click(find(card7, JCheckBox.class, b -> b.getText().startsWith("7")));
    onEdt(() -> {
      // The type combo is the only combo with more than one item. The item whose value is 7 is the
      // one that ends up stored as card 7's kind.
      JComboBox type = find(card7, JComboBox.class, c -> c.getItemCount() > 1);
      for (int i = 0; i < type.getItemCount(); i++) {
        if (((ComboItem) type.getItemAt(i)).value == 7) type.setSelectedIndex(i);
      }
      // Unticking card 4 removes its row on apply, so only cards 3 and 7 are left.
      find(card(connection, 4), JCheckBox.class, b -> b.getText().startsWith("4")).doClick();
      // The first enabled formatted field of card 3. Its text is stored in c8.
      find(card(connection, 3), JFormattedTextField.class, f -> f.isEnabled()).setText("12");
      return null;
    });
    click(connection.applyButton);
    // The apply button turns disabled once the save is done, which is the signal to query.
    waitFor(() -> !connection.applyButton.isEnabled());
    List<String[]> cards = query("SELECT value, kind, serial, c8 FROM config WHERE name='card' ORDER BY value");
    assertEquals(2, cards.size());
    // Rows are sorted by value, so "3" comes before "7". Row 0 is card 3 with serial ETH1 and c8
    // "12".
    assertArrayEquals(new String[] {"ETH1", "12"}, new String[] {cards.get(0)[2], cards.get(0)[3]});
    assertArrayEquals(new String[] {"7", "7"}, new String[] {cards.get(1)[0], cards.get(1)[1]});
  }

  @Test
  public void maintenanceConsoleQueuesControlArchiveAndTime() throws Exception {
    final ServerMaintenancePanel panel = find(open(), ServerMaintenancePanel.class, p -> true);
    // The console's combo and text field share a parent with "DO IT".
    final Container console = button(panel, "DO IT").getParent();
    // The UPDATE matches only the row the INSERT adds, so finding note 'zmiana' shows that both
    // ran in order.
    for (String[] sql : new String[][] {{"INSERT", "INSERT INTO Tel VALUES (5, '600100200', 'konsola');"},
        {"UPDATE", "UPDATE Tel SET note='zmiana' WHERE ident=5;"}}) {
      onEdt(() -> {
        find(console, JComboBox.class, c -> true).setSelectedItem(sql[0]);
        find(console, JTextField.class, f -> true).setText(sql[1]);
        button(console, "DO IT").doClick();
        return null;
      });
    }
    waitForRows("SELECT * FROM Tel WHERE note='zmiana'", 1);

    // kasowanie kolejek: alarmy bez daty; awarie do daty sprzed awarii (zostaje); strefy czasowe
    click(queueButton(panel, "mainAlarm.png"));
    // "Do daty" is switched on only for the failure queue. The date precedes every seeded event,
    // so failure event 3 stays pending while events 1, 2 and 4 are cleared.
    final AbstractButton toDate = button(panel, "Do daty");
    onEdt(() -> {
      toDate.doClick();
      find(toDate.getParent(), JFormattedTextField.class, f -> true).setText("2019-12-31 00:00:00");
      queueButton(panel, "mainFailure.png").doClick();
      toDate.doClick();
      queueButton(panel, "mainTimeZone.png").doClick();
      return null;
    });
    // Cleared events carry obsl 18. Event 3 keeps obsl 1.
    waitForRows("SELECT id FROM Zdarzenie WHERE obsl=18 AND id IN (1, 2, 4)", 3);
    assertEquals("1", query("SELECT obsl FROM Zdarzenie WHERE id=3").get(0)[0]);

    // wyłączenie kontroli testów: „Nie” zostawia ją, „Tak” zapisuje
    final AbstractButton tests = button(panel, "Kontrola transmisji testowych");
    // Waits for the toggle to load as on before it is switched off.
    waitFor(() -> tests.isSelected());
    // The confirmation is modal, so the click must not block the event thread.
    clickLater(tests);
    assertTrue(ProgramFixture.answer("Nie").contains("Wyłączyć kontrolę transmisji testowych?"));
    waitFor(() -> tests.isSelected());
    clickLater(tests);
    ProgramFixture.answer("Tak");
    waitForRows("SELECT * FROM config WHERE name='tableTest' AND value='false'", 1);

    // alarm po dacie archiwizacji (przy „Do daty” odznaczonym) zostaje do obsługi
    ProgramFixture.send(2, event(1, "2030-01-01"));
    final AbstractButton move = button(panel, "Przenieś");
    onEdt(() -> {
      // The archive date field sits in the grandparent of "Przenieś", not beside it.
      find(move.getParent().getParent(), JFormattedTextField.class, f -> true).setText("2021-01-01 00:00:00");
      return null;
    });
    clickLater(move);
    ProgramFixture.answer("Tak");
    // Three of the 2020 events move to the archive. The next assertion expects id 1 to remain in
    // Zdarzenie.
    waitForRows("SELECT id FROM archiveEvent", 3);
    assertEquals("1", waitForRows("SELECT id FROM Zdarzenie WHERE systemTime<'2021'", 1).get(0)[0]); // pierwsze zostaje
    // The move is logged as an event by the logged-in admin.
    waitForRows("SELECT id FROM Zdarzenie WHERE text='Events move to archive' AND kto='admin'", 1);
    assertEquals("1", query("SELECT obsl FROM Zdarzenie WHERE systemTime LIKE '2030%'").get(0)[0]);

    final Container time = find(panel, JLabel.class, l -> l.getText().startsWith("Changing the Time")).getParent();
    onEdt(() -> {
      find(time, JFormattedTextField.class, f -> true).setText("2030-01-01 12:00:00");
      button(time, "Zastosuj").doClick();
      return null;
    });
    // "Zastosuj" turns disabled once the time change is done.
    waitFor(() -> !button(time, "Zastosuj").isEnabled());
  }

  /** Okno konfiguracji serwera otwarte z menu konfiguracji, z wczytanymi kartami. */
  private static Connection open() throws Exception {
    final AbstractButton item = ProgramFixture.menuItem("main_2", "Konfiguracja serwera");
    click(item);
    final Connection connection = ProgramFixture.document.connection;
    // Card kind stays -1 until the cards are loaded, so card 3 having a kind marks the window as
    // ready.
    waitFor(() -> connection.isShowing() && ((CardPanel) connection.cards.get(3)).kind != -1);
    return connection;
  }

  private static CardPanel card(Connection connection, int address) {
    return (CardPanel) connection.cards.get(address);
  }

  private static AbstractButton queueButton(Container panel, String icon) {
    // These buttons are told apart only by the string form of their icon, which ends in the image
    // file name.
    return find(panel, AbstractButton.class, b -> b.getIcon() != null && b.getIcon().toString().endsWith(icon));
  }

  private static void click(final AbstractButton button) throws Exception {
    onEdt(() -> {
      button.doClick();
      return null;
    });
  }

  /** Wpisuje tekst w pole i powiadamia jego słuchaczy klawiszy, jak przy pisaniu. */
  private static void type(final JTextField field, final String text) throws Exception {
    onEdt(() -> {
      field.setText(text);
      // Only one KEY_TYPED event is sent, carrying the last character, so text must not be empty.
      KeyEvent typed = new KeyEvent(field, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, text.charAt(text.length() - 1));
      for (KeyListener listener : field.getKeyListeners()) listener.keyTyped(typed);
      return null;
    });
  }

  /** Zdarzenie do obsługi (obsl 1) rodzaju kind z czasem systemowym day 12:00. */
  private static String event(int kind, String day) {
    String time = day + " 12:00:00";
    // The same time string fills three columns. The NULL id is left for the database to assign.
    return String.format("INSERT INTO Zdarzenie VALUES (NULL, 1, '%s', 0, 0, %d, 'Zdarzenie %d', 1, '%s', '', 0, '', '', '', '', '', 0, '', '', '%s');",
        time, kind, kind, time, time);
  }
}
