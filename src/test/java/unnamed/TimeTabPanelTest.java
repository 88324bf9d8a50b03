package unnamed;

import static org.junit.Assert.assertEquals;

import javax.swing.SwingUtilities;

import org.junit.Test;

/** Działania stref czasowych: TYP A zapisuje się jako rekord action rodzaju 10. */
public class TimeTabPanelTest {
  @Test
  public void typeAIsSavedAsKind10() throws Exception {
    ProgramFixture.start();
    SwingUtilities.invokeAndWait(() -> {
      TimeTabPanel panel = new TimeTabPanel(ProgramFixture.document, null);
      panel.setStation(new Zone(0x1234, "01", "Biuro"));
      panel.fieldA1.setText("Dzwonić do właściciela");
      ActionEditPanel.onKeyTyped(panel, null);
      panel.saveButton.doClick();
    });
    assertEquals("INSERT INTO action VALUES( '4660', '01', '10', 'Dzwonić do właściciela', '', '', '', '');",
        ProgramFixture.nextRequest()[1]);
    ProgramFixture.nextRequest(); // TYP B (rodzaj 11), tu bez wpisów
  }
}
