package unnamed;

import static org.junit.Assert.assertEquals;
import static unnamed.IdentConfigTest.*;
import static unnamed.ProgramFixture.*;

import org.junit.Test;

/** Działania stref czasowych (Strefy → Strefy czasowe → Działania): TYP A to rekord action rodzaju 10, TYP B rodzaju 11. */
public class TimeTabPanelTest {
  @Test
  public void timeZoneActionsAreSavedReadBackAndCleared() throws Exception {
    // Seeds the database before the UI is opened; every later check queries rows written through
    // the panel.
    start(SEED);
    openIdents();
    selectIdent(idents(), "1234");
    ZonePanel zones = get(idents(), "zonesPanel");
    TimeTabPanel actions = get(zones, "timeActionPanel");
    edt(() -> {
      // Row 1 of the zone table is the zone the queries below find as SS='00'.
      select(get(zones, "zoneTable"), 1);
      type(actions.fieldA1, "Dzwonić do właściciela");
      type(actions.fieldB1, "Sprawdzić zamknięcie");
      type(actions.fieldB2, "Wysłać patrol");
      actions.saveButton.doClick();
    });
    // 4660 is 0x1234, the ident selected as "1234". Field A goes to kind 10 and field B to kind
    // 11, with B2 in column D2.
    waitForRows("SELECT * FROM action WHERE ident=4660 AND SS='00' AND kind=10 AND D1='Dzwonić do właściciela'", 1);
    waitForRows("SELECT * FROM action WHERE ident=4660 AND SS='00' AND kind=11 AND D2='Wysłać patrol'", 1);

    // Reopening the window makes the check read the saved rows back, not text left in the fields.
    selectIdent(reopen(), "1234");
    ZonePanel again = get(idents(), "zonesPanel");
    TimeTabPanel shown = get(again, "timeActionPanel");
    edt(() -> select(get(again, "zoneTable"), 1));
    assertEquals("Sprawdzić zamknięcie", onEdt(() -> shown.fieldB1.getText()));
    edt(() -> shown.clearButton.doClick());
    // Clear deletes every action row of the ident, of both kinds.
    waitForRows("SELECT * FROM action WHERE ident=4660", 0);
    assertEquals("", onEdt(() -> shown.fieldA1.getText()));

    // zapisany tylko TYP B (rodzaj 11): „Czyść” usuwa i jego
    edt(() -> {
      // Field A is empty after clearing, so only a kind 11 row is written.
      type(shown.fieldB1, "Sprawdzić okna");
      shown.saveButton.doClick();
    });
    waitForRows("SELECT * FROM action WHERE ident=4660 AND SS='00' AND kind=11 AND D1='Sprawdzić okna'", 1);
    selectIdent(reopen(), "1234");
    ZonePanel onlyB = get(idents(), "zonesPanel");
    TimeTabPanel shownB = get(onlyB, "timeActionPanel");
    edt(() -> select(get(onlyB, "zoneTable"), 1));
    assertEquals("Sprawdzić okna", onEdt(() -> shownB.fieldB1.getText()));
    edt(() -> shownB.clearButton.doClick());
    waitForRows("SELECT * FROM action WHERE ident=4660", 0);
  }
}
