package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.IdentConfigTest.*;
import static unnamed.ProgramFixture.*;

import javax.swing.JTabbedPane;

import org.junit.Test;

/** Zakładka kodów użytkownika Contact ID: pojawia się dla identyfikatora CID, kody zapisuje w userCodeCid. */
public class CidListPanelTest {
  @Test
  public void userCodesOfCidIdentAreSavedAndReadBack() throws Exception {
    start(SEED);
    openIdents();
    // Ident 1F46 in hex is 8006 in decimal, the value used in the queries.
    selectIdent(idents(), "1F46");
    JTabbedPane tabs = get(idents(), "tabbedPane");
    CidListPanel codes = get(idents(), "cidListPanel");
    ItemTable table = get(codes, "codeTable");
    assertTrue(onEdt(() -> tabs.indexOfComponent(codes) > 0));
    edt(() -> {
      select(table, 0);
      codes.qualifierField.setText("1");
      codes.codeField.setText("130");
      codes.typeCombo.setSelectedIndex(1);
      codes.sourceCombo.setSelectedIndex(2);
      // The apostrophes show up doubled inside the SQL literal of the query below.
      codes.textField.setText("Drzwi 'tył'");
      codes.saveButton.doClick();
    });
    waitForRows("SELECT * FROM userCodeCid WHERE ident=8006 AND Q='1' AND XYZ='130' AND typ=1 AND cccTyp=2 AND text='Drzwi ''tył'''", 1);
    edt(() -> {
      select(table, 0);
      codes.qualifierField.setText("3");
      codes.codeField.setText("401");
      codes.typeCombo.setSelectedIndex(3);
      codes.sourceCombo.setSelectedIndex(0);
      // clickLater is used because the missing-description message is modal; closeModal reads and
      // closes it.
      clickLater(codes.saveButton);
    });
    assertTrue(closeModal().contains("Wpisz opis kodu."));
    edt(() -> {
      codes.textField.setText("Wyłączenie");
      codes.saveButton.doClick();
    });
    waitForRows("SELECT * FROM userCodeCid WHERE ident=8006", 2);
    // The 3 rows are the two saved codes plus the empty row.
    waitFor(() -> table.getRowCount() == 3);
    edt(() -> {
      select(table, 1);
      codes.deleteButton.doClick();
    });
    waitForRows("SELECT * FROM userCodeCid WHERE ident=8006", 1);
    selectIdent(reopen(), "1F46");
    ItemTable shown = get(get(idents(), "cidListPanel"), "codeTable");
    waitFor(() -> column(shown, 4).equals(";Wyłączenie;"));
    IdentPanel panel = idents();
    // Ident 1234 gets no CID tab, so indexOfComponent gives -1.
    selectIdent(panel, "1234");
    assertEquals(-1, (int) onEdt(() -> ((JTabbedPane) get(panel, "tabbedPane")).indexOfComponent(get(panel, "cidListPanel"))));
  }
}
