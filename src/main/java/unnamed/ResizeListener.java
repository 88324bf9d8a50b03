/*
 * Forwards every component resize event to RecordList.handleResize together with the owning
 * RecordList.
 */
package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

public final class ResizeListener extends ComponentAdapter
{
    private final RecordList owner;

    public ResizeListener(RecordList owner)
    {
        this.owner=owner;
    }

    public void componentResized(ComponentEvent e)
    {
        RecordList.handleResize(owner, e);
    }


}
