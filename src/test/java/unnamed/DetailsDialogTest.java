package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.Arrays;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.Test;

import STAM.Dokument;

/** Okno szczegółów abonenta z tablicy. */
public class DetailsDialogTest {
  @Test
  public void tabFollowsTableMode() {
    assertEquals(0, DetailsDialog.tabForMode(1));
    assertEquals(1, DetailsDialog.tabForMode(2));
    assertEquals(2, DetailsDialog.tabForMode(3));
    assertEquals(3, DetailsDialog.tabForMode(4));
  }

  @Test
  public void alarmsAreTheUnhandledAlarmsOfTheSubscriber() throws Exception {
    final Dokument document = ProgramFixture.start();
    final TableDialog table = document.controller;
    final Event own = alarm(4711, 1);
    final List<Event> events = Arrays.asList(own, alarm(4711, 18), alarm(4712, 1));
    final DeviceEntry[] cell = new DeviceEntry[1];
    SwingUtilities.invokeAndWait(() -> {
      table.eventQueue.addAll(events);
      Subscriber subscriber = new Subscriber();
      subscriber.abonentId = 4711;
      subscriber.number = 4711;
      subscriber.systemName = "Test";
      subscriber.enabled = true;
      cell[0] = new DeviceEntry(subscriber, document, table, null);
      cell[0].showDetailsDialog();
    });
    DetailsDialog details = cell[0].detailsDialog;
    assertEquals(1, details.alarms.getModel().getSize());
    assertSame(own, details.alarms.getModel().getElementAt(0));
    SwingUtilities.invokeAndWait(() -> {
      table.eventQueue.removeAll(events);
      details.dispose();
    });
  }

  /** Alarm abonenta (Zdarzenie.abonent_id to pole zoneNumber); flags 1 = nieobsłużony, 18 = obsłużony. */
  private static Event alarm(int abonentId, int flags) {
    Event event = new Event();
    event.zoneNumber = abonentId;
    event.kind = 1;
    event.flags = flags;
    return event;
  }
}
