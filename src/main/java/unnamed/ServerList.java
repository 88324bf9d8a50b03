/*
 * Single-selection JList that shows records of a shared FilteredList: refresh sets the store's
 * filter from queryParams, fills the VectorListModel with filterByEach when filter is set or with
 * filterMatches otherwise, then clamps the selection.
 */
package unnamed;

import java.awt.Color;
import java.util.Vector;

import javax.swing.JList;
import javax.swing.ListSelectionModel;

public final class ServerList extends JList {
	private FilteredList store;
	public Object[] queryParams;
	public Vector filter;
	
	public ServerList(FilteredList store) {
		setBackground(new Color(212, 208, 200));
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		setSelectionBackground(new Color(204, 255, 204));
		setSelectionForeground(Color.black);
		this.store = store;
		this.setModel(new VectorListModel());
	}
	
	public final void refresh() {
		int selectedIndex = this.getSelectedIndex();
		store.filterValues = queryParams;
		VectorListModel model = (VectorListModel) this.getModel();
		if(filter != null)
			model.setItems(store.filterByEach(filter));
		else
			model.setItems(store.filterMatches());
		
		// Keep the selection inside the new item range.
		int lastIndex;
		// With items 0 to 2, a prior selection of 5, or no selection, becomes 0; an empty list
		// gives -1.
		if((lastIndex = model.getLastIndex()) < 0)
			selectedIndex = -1;
		else if((selectedIndex > lastIndex) || ((selectedIndex == -1) && (lastIndex >= 0)))
			selectedIndex = 0;
		
		this.setSelectedIndex(selectedIndex);
		this.ensureIndexIsVisible(selectedIndex);
		this.repaint();
	}
}
