/*
 * Holds one step of an action list for a JList: its shown number, its text and whether it is done,
 * with toString producing the HTML the list renders.
 */
package unnamed;

/**
 * Helper class to contain single action string
 */
public final class ActionItem {

    public int position;
    public String action;
    public boolean finished;

    // ------------------------------------------------------
    // ------------------------------------------------------
    public ActionItem(ActionListDialog outer, int step, String action, boolean finished) {
        this.position = step;
        this.action = action;
        this.finished = finished;
    }

    // ------------------------------------------------------
    // ------------------------------------------------------
    @Override
    public final String toString() {
        String result;
        // Done steps render struck through in italics and pending ones in bold; for example
        // position 2 with text Call renders as a bold 2. Call with the text in italics.
        if (this.finished == true) {
            result = String.format("<html><strike><i>%d. %s </i></strike></html>", position, action);
        } else {
            result = String.format("<html><b>%d. <i>%s</i> </b></html>", position, action);
        }

        return result;
    }
}
