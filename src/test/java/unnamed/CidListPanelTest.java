package unnamed;

import static org.junit.Assert.assertArrayEquals;

import javax.swing.SwingUtilities;

import org.junit.Test;

/** Kody CID: nowy kod z formularza to INSERT do userCodeCid dla pokazanego identyfikatora. */
public class CidListPanelTest {
  @Test
  public void newCodeIsInsertedForTheShownIdent() throws Exception {
    ProgramFixture.start();
    SwingUtilities.invokeAndWait(() -> {
      CidListPanel panel = new CidListPanel(ProgramFixture.document, true);
      StationRow station = new StationRow();
      station.stationId = 0x1234;
      station.kind = 1;
      panel.showForStation(station);
      panel.qualifierField.setText("1");
      panel.codeField.setText("130");
      panel.typeCombo.setSelectedIndex(1);
      panel.sourceCombo.setSelectedIndex(2);
      panel.textField.setText("Drzwi 'tył'");
      panel.saveButton.doClick();
    });
    assertArrayEquals(new String[] {"2", "INSERT INTO userCodeCid VALUES('4660', '1', '130', '1', '2', 'Drzwi ''tył''');"},
        ProgramFixture.nextRequest());
  }
}
