package unnamed;

import static org.junit.Assert.assertArrayEquals;

import javax.swing.SwingUtilities;

import org.junit.Test;

/** Okno konfiguracji serwera: rekord karty trafia do wiersza swojego adresu i tak wraca na serwer. */
public class ConnectionTest {
  @Test
  public void cardRecordIsSavedBackUnderItsAddress() throws Exception {
    final Connection connection = ProgramFixture.start().connection;
    SwingUtilities.invokeAndWait(() -> {
      connection.handleStrings(1, new String[] {null, "card", "3", "7", "COM2", "true", "1", "v1", "0", "0", "0", "0"});
      connection.applyButton.doClick();
    });
    assertArrayEquals(new String[] {"2", "DELETE FROM config WHERE name='card';"
        + "INSERT INTO config VALUES('card', '3', '7', 'COM2', 'true', 1, 'v1', 0, 0, 0, 0);"},
        ProgramFixture.nextRequest());
  }
}
