/*
 * Backs a Swing list with a replaceable Vector: setItems swaps in the whole vector and fires one
 * event chosen by how the length changed.
 */
package unnamed;

import java.util.Vector;

import javax.swing.AbstractListModel;

// Class modelling list with items stored in Vector
public final class VectorListModel extends AbstractListModel {
    public final int getSize() { return items.size(); }
    public final Object getElementAt( final int index ) { return items.elementAt(index); }
    public final void setItems( final Vector vect ) {
        // Example: going from 3 to 5 items fires an interval added from 3 to 5, from 5 to 3 an
        // interval removed from 3 to 5, and equal sizes a contents change from 0.
        final int oldLast = getSize(), newLast = vect.size();
        items = vect;
        if( oldLast < newLast )
            this.fireIntervalAdded(this, oldLast, newLast);
        else if( oldLast > newLast )
            this.fireIntervalRemoved(this, newLast, oldLast);
        else this.fireContentsChanged(this, 0, newLast);
    }
    public final int getLastIndex() {
        // Gives -1 for an empty list.
        return this.getSize()-1; }
    private Vector items = new Vector();
}
