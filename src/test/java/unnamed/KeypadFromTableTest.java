package unnamed;

import static org.junit.Assert.assertEquals;
import static unnamed.ProgramFixture.button;
import static unnamed.ProgramFixture.onEdt;
import static unnamed.ProgramFixture.waitFor;
import static unnamed.ProgramFixture.window;

import java.awt.event.MouseEvent;
import java.util.Arrays;

import javax.swing.AbstractButton;
import javax.swing.JPopupMenu;

import org.junit.BeforeClass;
import org.junit.Test;

import STAM.Dokument;

/**
 * Menu pola abonenta w tablicy (zadania 17, 18) w programie bez licencji (Dokument.isActive): „Plany” otwiera okno
 * planów abonenta, pozycji „Manipulator” (zdalny manipulator) nie ma. Sam manipulator sprawdza FrameManipulatorTest
 * na zaślepce ETHM-1.
 */
public class KeypadFromTableTest {
  @BeforeClass
  public static void start() throws Exception {
    ProgramFixture.start("INSERT INTO Abonent VALUES (5, 105, 'false', '2000-01-01 00:00:00', 'true', 'Jan Nowak', '', '', 1, '', 0, 0, '');");
  }

  @Test
  public void cellMenuOpensThePlansAndHidesTheKeypadWithoutLicence() throws Exception {
    // Wait until the cell of subscriber 5 exists before opening the table and clicking it.
    waitFor(() -> ProgramFixture.document.controller.findCellById(5) != null);
    final JPopupMenu menu = onEdt(() -> {
      // main_6 brings up the monitoring table.
      ProgramFixture.find(Dokument.getMainPanel(), AbstractButton.class, b -> "main_6".equals(b.getName())).doClick();
      DeviceEntry cell = ProgramFixture.document.controller.findCellById(5);
      // Both the right-button press and the click are sent, each with the popup-trigger flag
      // false.
      cell.dispatchEvent(new MouseEvent(cell, MouseEvent.MOUSE_PRESSED, 0, 0, 5, 5, 1, false, MouseEvent.BUTTON3));
      cell.dispatchEvent(new MouseEvent(cell, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false, MouseEvent.BUTTON3));
      return cell.getComponentPopupMenu();
    });
    // Without the licence the menu shows, but Manipulator is hidden.
    assertEquals(Arrays.asList(true, false), onEdt(() -> Arrays.asList(menu.isShowing(), button(menu, "Manipulator").isVisible())));
    onEdt(() -> {
      button(menu, "Plany").doClick();
      return null;
    });
    waitFor(() -> window(PlanFrame.class) != null);
  }
}
