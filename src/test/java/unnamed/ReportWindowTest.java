package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.swing.SwingUtilities;

import org.junit.Test;

/** Raport: "Pokaż" pyta serwer o zdarzenia okresu z pól od - do. */
public class ReportWindowTest {
  @Test
  public void showAsksForTheEventsOfThePeriod() throws Exception {
    ProgramFixture.start();
    SwingUtilities.invokeAndWait(() -> {
      ReportWindow report = new ReportWindow(ProgramFixture.document);
      report.fromField.setText("2024-01-01 00:00:00");
      report.toField.setText("2024-01-31 23:59:59");
      report.showButton.doClick();
      report.dispose();
    });
    String[] request = ProgramFixture.nextRequest();
    assertEquals("1", request[0]);
    assertTrue(request[1], request[1].contains("systemTime BETWEEN '2024-01-01 00:00:00' AND '2024-01-31 23:59:59'"));
  }
}
