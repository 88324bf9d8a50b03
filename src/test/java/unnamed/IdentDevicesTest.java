package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static unnamed.IdentConfigTest.*;
import static unnamed.ProgramFixture.*;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Zakładki identyfikatora w edytorze abonenta: telefony GSM i reguły SMS (zadanie 30), transmisje testowe (31),
 * moduły ETHM (32; dostęp do manipulatora i adres IP tylko z licencją, której program nie włącza), definicje weryfikacji wideo (33).
 */
public class IdentDevicesTest {
  @BeforeClass
  public static void openEditor() throws Exception {
    // The config row adds an ETHM-1 card at address 3, which the ETHM test picks from addressBox
    // and then finds as card_address=3.
    start(SEED, "INSERT INTO config VALUES ('card', '3', 5, 'ETHM-1', 'false', 0, '', 0, 0, 0, 0);");
    openIdents();
  }

  /** Komunikat pokazany w szybie edytora abonenta (ErrorDialog); zamyka go przyciskiem OK. */
  static String glassMessage() throws Exception {
    // The glass pane has to be an ErrorDialog and also visible; its type alone does not show that
    // a message is up.
    waitFor(() -> window(SubscriberFrame.class).getGlassPane() instanceof ErrorDialog && window(SubscriberFrame.class).getGlassPane().isVisible());
    // The text is read and OK is clicked in one EDT call, so the next step never runs with the
    // message still open.
    return onEdt(() -> {
      ErrorDialog dialog = (ErrorDialog) window(SubscriberFrame.class).getGlassPane();
      String text = ((JTextComponent) get(dialog, "messageText")).getText();
      ((AbstractButton) get(dialog, "okButton")).doClick();
      return text;
    });
  }

  @Test
  public void gsmPhonesAndSmsRules() throws Exception {
    // Identifiers are typed in hex and stored in decimal: 1F45 is 8005 and 1234 is 4660.
    selectIdent(idents(), "1F45");
    GsmPanel gsm = get(idents(), "gsmPanel");
    edt(() -> {
      type(get(gsm, "gsmField"), "600100200");
      ((AbstractButton) get(gsm, "saveTelButton")).doClick();
    });
    waitForRows("SELECT * FROM Tel WHERE ident=8005 AND GSM_tel_nr='600100200'", 1);
    selectIdent(idents(), "1234");
    edt(() -> {
      type(get(gsm, "gsmField"), "600100200");
      ((AbstractButton) get(gsm, "saveTelButton")).doClick();
    });
    // A GSM number can belong to only one identifier, and 600100200 is already held by 8005.
    assertEquals("Ten numer telefonu GSM jest już używany.", glassMessage());
    edt(() -> {
      type(get(gsm, "gsmField"), "600300400");
      ((AbstractButton) get(gsm, "saveTelButton")).doClick();
    });
    waitForRows("SELECT * FROM Tel WHERE ident=4660 AND GSM_tel_nr='600300400'", 1);

    ItemTable sms = get(gsm, "smsTable");
    JTextComponent code = get(gsm, "codeField");
    JTextComponent text = get(gsm, "textField");
    AbstractButton save = get(gsm, "saveSmsButton");
    waitFor(() -> text.isEnabled());
    edt(() -> {
      // Row 0 is the empty row for a new entry. Selecting it again clears the form, so the second
      // rule is saved with exact off ("AWARIA false").
      select(sms, 0);
      type(code, "1A");
      type(text, "ALARM");
      ((JCheckBox) get(gsm, "exactCheckBox")).setSelected(true);
      save.doClick();
      select(sms, 0);
      type(code, "2B");
      type(text, "AWARIA");
      save.doClick();
    });
    waitForRows("SELECT * FROM SMS WHERE GSM_tel_nr='600300400'", 2);
    assertEquals("ALARM true 0 1A|AWARIA false 0 2B|", rows("SELECT smstext, smsexact, Q, XYZ FROM SMS ORDER BY rowid"));
    edt(() -> {
      select(sms, 0);
      type(code, "3C");
      // Duplicates are judged by message text: a new code with the same text "ALARM" is refused.
      type(text, "ALARM");
      // The click is queued, not made inside the block, because the duplicate warning is a modal
      // dialog that closeModal reads and closes.
      clickLater(save);
    });
    assertTrue(closeModal().contains("Taka wiadomość SMS już istnieje."));
    edt(() -> {
      // Row 2 is AWARIA, after the empty row and ALARM, so only ALARM is left after reopening.
      select(sms, 2);
      ((AbstractButton) get(gsm, "deleteSmsButton")).doClick();
    });
    waitForRows("SELECT * FROM SMS", 1);

    selectIdent(reopen(), "1234");
    GsmPanel again = get(idents(), "gsmPanel");
    assertEquals("600300400", onEdt(() -> ((JTextComponent) get(again, "gsmField")).getText()));
    // Column 0 starts with the empty new-entry row, hence the leading separator.
    assertEquals(";ALARM;", onEdt(() -> column(get(again, "smsTable"), 0)));
  }

  @Test
  public void testTransmissionsAreScheduledAndReadBack() throws Exception {
    selectIdent(idents(), "1234");
    TestPanel tests = get(idents(), "testPanel");
    ItemTable table = get(tests, "testTable");
    JComboBox kind = get(tests, "typeCombo");
    JCheckBox active = get(tests, "activeCheckBox");
    JTextComponent days = get(tests, "dayField");
    JTextComponent time = get(tests, "timeField");
    JTextComponent tolerance = get(tests, "toleranceField");
    AbstractButton save = get(tests, "saveButton");
    edt(() -> {
      select(table, 0);
      kind.setSelectedIndex(0);
      active.setSelected(true);
      type(days, "01");
      type(time, "06:30");
      type(tolerance, "030");
      save.doClick();
    });
    // For type 1, days 01 and time 06:30 match counterDef = 1×1440 + 6×60 + 30 = 1830.
    waitForRows("SELECT * FROM tableTest WHERE ident=4660 AND type=1 AND active='true' AND counterDef=1830 AND tolerance=30", 1);
    edt(() -> {
      select(table, 0);
      kind.setSelectedIndex(1);
      active.setSelected(true);
      type(days, "00");
      type(time, "12:00");
      type(tolerance, "500");
    });
    // No focus change happens in the test, so the verifier is run by hand. invokeLater keeps its
    // modal range message (tolerance 0-120) from blocking this thread.
    SwingUtilities.invokeLater(() -> tolerance.getInputVerifier().shouldYieldFocus((JComponent) tolerance));
    assertTrue(closeModal().contains(" : 0 - 120"));
    edt(() -> {
      type(tolerance, "045");
      save.doClick();
    });
    waitForRows("SELECT * FROM tableTest WHERE ident=4660 AND type=2 AND active='true' AND counterDef=2160 AND tolerance=45", 1);
    // Three rows: the empty entry row plus the two saved tests.
    waitFor(() -> table.getRowCount() == 3);
    edt(() -> {
      select(table, 2);
      active.setSelected(false);
      save.doClick();
    });
    waitForRows("SELECT * FROM tableTest WHERE ident=4660 AND type=2 AND active='false'", 1);
    edt(() -> {
      select(table, 1);
      ((AbstractButton) get(tests, "deleteButton")).doClick();
    });
    // Deleting keeps the row and sets state=2, and such a row is not listed after reopening; only
    // the inactive type 2 test shows.
    waitForRows("SELECT * FROM tableTest WHERE ident=4660 AND type=1 AND state=2", 1);

    selectIdent(reopen(), "1234");
    ItemTable shown = get(get(idents(), "testPanel"), "testTable");
    assertEquals(";O godzinie;", onEdt(() -> column(shown, 0)));
    assertEquals("false;false;", onEdt(() -> column(shown, 2)));
  }

  @Test
  public void ethmModulesWithoutKeypadAccessBehindTheLicence() throws Exception {
    selectIdent(idents(), "1234");
    EthmPanel ethm = get(idents(), "ethmPanel");
    ItemTable table = get(ethm, "recordTable");
    JTextComponent period = get(ethm, "periodField");
    JTextComponent count = get(ethm, "countField");
    AbstractButton save = get(ethm, "saveButton");
    edt(() -> {
      select(table, 0);
      type(get(ethm, "identField"), "ETH01");
      ((JComboBox) get(ethm, "addressBox")).setSelectedIndex(0);
      type(period, "10");
      type(count, "3");
      save.doClick();
    });
    // Period × count must reach 30 s: 10 × 3 = 30 passes. identETHM is stored padded, hence trim.
    waitForRows("SELECT * FROM ethm WHERE card_address=3 AND trim(identETHM)='ETH01' AND ident=4660 AND record_nr=0 AND test=10"
        + " AND ntest=3", 1);
    edt(() -> {
      select(table, 0);
      type(get(ethm, "identField"), "ETH02");
      ((JComboBox) get(ethm, "addressBox")).setSelectedIndex(0);
      type(period, "5");
      type(count, "2");
      clickLater(save);
    });
    // 5 × 2 = 10 is refused; with the period raised to 15, 15 × 2 = 30 is accepted.
    assertTrue(closeModal().contains("Okres testu razy liczba braków musi wynosić co najmniej 30 s."));
    edt(() -> {
      type(period, "15");
      save.doClick();
    });
    // The second module gets record_nr 1, after the first at 0.
    waitForRows("SELECT * FROM ethm WHERE trim(identETHM)='ETH02' AND record_nr=1 AND test=15", 1);
    waitFor(() -> table.getRowCount() == 3);

    // bez licencji (Dokument.isActive) ani pola IP, ani dostępu do manipulatora
    assertNull(get(ethm, "cardPanel"));
    assertFalse(onEdt(() -> ((JComponent) get(ethm, "ipField")).isVisible()));
    edt(() -> {
      select(table, 2);
      ((AbstractButton) get(ethm, "deleteButton")).doClick();
    });
    waitForRows("SELECT * FROM ethm", 1);

    selectIdent(reopen(), "1234");
    EthmPanel again = get(idents(), "ethmPanel");
    ItemTable shown = get(again, "recordTable");
    edt(() -> select(shown, 1));
    // The identifier comes back padded, so it is trimmed before comparing.
    assertEquals("ETH01", onEdt(() -> shown.getValueAt(1, 2).toString().trim()));
  }

  @Test
  public void videoVerificationDevicesAndInputs() throws Exception {
    selectIdent(idents(), "1234");
    VavPanel vav = get(idents(), "videoPanel");
    ItemTable devices = get(vav, "table");
    JTextComponent id = get(vav, "idField");
    JTextComponent password = get(vav, "passwordField");
    AbstractButton save = get(vav, "saveButton");
    edt(() -> {
      select(devices, 0);
      type(id, "KAM00001");
      type(password, "tajne1");
      save.doClick();
    });
    // The password is stored padded with trailing spaces.
    waitForRows("SELECT * FROM VAV_index WHERE VAV_id='KAM00001' AND ident=4660 AND password='tajne1          '", 1);
    edt(() -> {
      select(devices, 0);
      type(id, "KAM00002");
      type(password, "");
      clickLater(save);
    });
    // An empty password is refused.
    assertTrue(closeModal().contains("Wpisz hasło VAV."));
    edt(() -> {
      type(password, "tajne2");
      save.doClick();
    });
    waitForRows("SELECT * FROM VAV_index WHERE VAV_id='KAM00002'", 1);
    waitFor(() -> devices.getRowCount() == 3);

    VavDefPanel inputs = get(vav, "detailPanel");
    ItemTable defs = get(inputs, "table");
    JComboBox code = get(inputs, "code");
    JTextComponent input = get(inputs, "type0");
    AbstractButton saveInput = get(inputs, "saveButton");
    edt(() -> {
      // Definitions belong to the selected device; row 1 is KAM00001.
      select(devices, 1);
      select(defs, 0);
      // Code index 0 is stored as input 0, and index 4 as input 255.
      code.setSelectedIndex(0);
      ((JCheckBox) get(inputs, "active")).setSelected(true);
      type(input, "05");
      saveInput.doClick();
      // Reselecting the empty row clears the active box, so the second input is saved inactive.
      select(defs, 0);
      code.setSelectedIndex(4);
      type(input, "07");
      saveInput.doClick();
    });
    waitForRows("SELECT * FROM VAV_def WHERE VAV_id='KAM00001'", 2);
    assertEquals("0 05 true|255 07 false|", rows("SELECT input, XYZ, active FROM VAV_def ORDER BY input"));
    edt(() -> {
      select(devices, 2);
      ((AbstractButton) get(vav, "removeButton")).doClick();
    });
    waitForRows("SELECT * FROM VAV_index", 1);

    selectIdent(reopen(), "1234");
    VavPanel again = get(idents(), "videoPanel");
    edt(() -> select(get(again, "table"), 1));
    ItemTable shown = get(get(again, "detailPanel"), "table");
    assertEquals(";A;TEST;", onEdt(() -> column(shown, 0)));
  }
}
