package unnamed;

import static org.junit.Assert.assertArrayEquals;

import javax.swing.SwingUtilities;

import org.junit.Test;

import STAM.Dokument;

/** Konfiguracja karty GSM: "Zastosuj" czyni tę kartę nadawcą SMS. */
public class GsmConfigDialogTest {
  @Test
  public void applyMakesTheCardTheSmsSender() throws Exception {
    final Dokument document = ProgramFixture.start();
    final GsmConfigDialog[] dialog = new GsmConfigDialog[1];
    SwingUtilities.invokeAndWait(() -> dialog[0] = new GsmConfigDialog(new CardPanel(4, document, 2), document));
    ProgramFixture.nextRequest(); // odczyt rekordu senderSMS
    SwingUtilities.invokeAndWait(() -> {
      dialog[0].sendBox.setSelected(true);
      dialog[0].numberField.setText("600100200");
      dialog[0].applyButton.doClick();
    });
    assertArrayEquals(new String[] {"2", "DELETE FROM config WHERE name='senderSMS';"
        + "INSERT INTO config VALUES('senderSMS', '1', '4', '', 'true', '0', '600100200', 0, 0, 0, 0);"},
        ProgramFixture.nextRequest());
  }
}
