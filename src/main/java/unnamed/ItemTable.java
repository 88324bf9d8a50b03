/*
 * Shows a filtered subset of a list of items in a single-selection JTable, keeping the table
 * model, the item list and each item's row id in step. Items are cast to RowSource: getRowData
 * supplies cell values, removeRow is passed a row position or -1, getRowCount is read back as the
 * item's id, and addRow decides filter matches. Edits are queued with queueChange and applied
 * later by flushChanges, which handleFlag runs for command 100; command 101 runs refresh, which
 * rebuilds every row. After a refresh or flush, an optional listener is called with its own flag
 * code.
 */
package unnamed;

import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;
import java.util.HashSet;
import java.util.Vector;

import javax.swing.InputMap;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public final class ItemTable
        extends JTable implements ResponseHandler {

    /**
     * Cached reference to the TypedTableModel; initModel and replaceModel keep it equal to
     * getModel.
     */
    private TypedTableModel model;

    /**
     * Every known item, whether or not it passes the filter; table rows exist only for matching
     * items, appended in list order.
     */
    public FilteredList items = new FilteredList();

    /**
     * Filter handed to each item's addRow; null hides every item and an empty array shows every
     * item.
     */
    public Object filterValues[];

    /**
     * Queue of two-element arrays from queueChange, applied first-in first-out by flushChanges.
     */
    public FilteredList pendingChanges = new FilteredList();
 
    /**
     * Called by checkRefreshListener with refreshCode; nothing is called unless the listener is
     * non-null and the code is not -1.
     */
    private ResponseHandler refreshListener = null;
    private int refreshCode = -1;
    /**
     * When true, refresh puts the model's default row first, before any matching item.
     */
    public boolean addBlankRow;

  

    /**
     * setModel must run before initModel, which reads the model back through getModel.
     */
    public ItemTable(TypedTableModel model) {
        setModel(model);
        initModel();
    }
    private void initModel() {
        model = (TypedTableModel) getModel();
        setAutoCreateRowSorter(true);
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Tab becomes the only forward focus traversal key, so it moves focus on to the next
        // component instead of acting as a cell move inside the table.
        HashSet treeSet = new HashSet();
        treeSet.add(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0));
        KeyStroke enter = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);
        this.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS,
                treeSet);
        // Rebinding Enter in this map overrides the table's default Enter handling while the table
        // or one of its children has focus.
        InputMap inputMap = getInputMap(JTable.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);        
        inputMap.put(enter, "null");
    }
    /**
     * Unlike the constructor, this clears the new model at once; rows come back only with a later
     * refresh.
     */
    public final void replaceModel(TypedTableModel m) {
        model = m;
        setModel(model);
        model.clear();
        int nrColumn = model.getColumnCount();
        int nrRow = model.getRowCount();
        System.out.println("Change model col:"+nrColumn+" row: "+nrRow);
    }

    /**
     * The item always joins items, even when the filter hides it; a row is appended only when it
     * matches.
     */
    public final void addItem(Object item) {
        items.add(item);        
        if (matchesFilter(item)) {
            insertItem(item);
        }
    }
    /**
     * id is the value an item reports through getRowCount; a -1 id or a null item changes nothing.
     * The item replaces the list entry with that id, then either rewrites its row or loses its row
     * when it no longer matches the filter.
     */
    public final void updateItem(Object item, int id) {
        if (id == -1) {
            return;
        }
        if (item == null) {
            return;
        }
        int position = indexOfItemId(id);
        items.set(position, item);
        if (matchesFilter(item)) {
            refreshItem(item, id);
        } else {
            removeAndReindex(id, position);
        }
    }
    /**
     * With a known id, both the list entry and its row go; for an id no item reports, only the
     * model row at that index is removed, which lets clearItems empty the model.
     */
    public final void removeItem(int itemId) {
        int position = indexOfItemId(itemId);
        if (itemId != -1 && position != -1) {          
            items.remove(position);
            removeAndReindex(itemId, position);
        } else if(itemId != -1 && position == -1){
            model.removeRow(itemId);
        }        
    }
    public final void clearItems() {
        // Always removes the last view row, so each pass shrinks the model by one until it is
        // empty; refresh then rebuilds from items.
        while(model.getRowCount() != 0) {
            removeItem(getRowCount()-1);            
        }
        refresh();

    }

    private void insertItem(Object item) {        
        // The selected row's values are captured before the insert so selectRowMatching can
        // restore that selection afterwards.
        Object[] selectedRow = rowValuesOrNull(getSelectedRow());
        // The new row always goes at the end: with 3 rows it becomes model row 3, and that
        // position is passed to the item's removeRow before the insert.
        int insertIndex = model.getRowCount();
        Object[] displayRow;
        if (item != null) {
            RowSource s = (RowSource) item;
            displayRow = s.getRowData();
            s.removeRow(insertIndex);
            try {
                model.insertRow(insertIndex, displayRow);
            } catch (Exception e) {
            }
        } else {
            // A null item stands for the blank row, filled from the model's default values.
            displayRow = model.getDefaultRow();
            model.insertRow(insertIndex,displayRow);
        }  
        selectRowMatching(selectedRow);
    }
   
    /**
     * dbid is both the value passed to the item's removeRow and the model row that setRow
     * overwrites.
     */
    private void refreshItem(Object item, int dbid) {      
        RowSource s = (RowSource) item;
        s.removeRow(dbid);
        Object values[] = s.getRowData();
        model.setRow(values, dbid);
        selectRowMatching(values);
    }
   /**
    * firstAffectedIndex is the list position from which later items get their id lowered.
    */
   private void removeAndReindex(int itemId, int firstAffectedIndex) {
    int previousSelection = getSelectedRow();
    model.removeRow(itemId);
    int newRowCount = getRowCount();
    // Keeps the selection on the same view row, clamped to the new last row: with rows 0..4 and
    // row 4 selected, one removal leaves 4 rows and selects row 3; an empty table gives -1, which
    // selectRow ignores.
    int targetRow = previousSelection >= newRowCount ? newRowCount - 1 : previousSelection;
    selectRow(targetRow);

    // Each item from this position on gets removeRow called with one less than its getRowCount, so
    // an item reporting 6 gets removeRow(5).
    for (int i = firstAffectedIndex; i < items.size(); i++) {
        RowSource s = (RowSource) items.get(i);
        s.removeRow(s.getRowCount() - 1);        
    }


}
    /**
     * -1 is JTable's value for no selection; the null result tells selectRowMatching to fall back
     * to row 0.
     */
    private Object[] rowValuesOrNull(int viewRow){
        if (viewRow == -1){
            return  null;
        }
        else{
            return readRowValues(viewRow);
        }
    }
    /**
     * Values come in model column order: model column i is mapped to its view column, so columns
     * dragged into another order give the same array.
     */
    private Object[] readRowValues(int viewRow) {
    
        int columnCount = getColumnCount();
        Object[] values = new Object[columnCount];
        for (int i = 0; i < columnCount; i++) {
            int viewColumn = convertColumnIndexToView(i);
            values[i] = getValueAt(viewRow, viewColumn);
        }
         return values;
    }
   /**
    * With null values, row 0 is selected when any row exists; when no row matches, selectRow gets
    * -1 and the selection stays as it was.
    */
   public final void selectRowMatching(Object[] values) {
    if (values != null) {
        int row = findRowMatching(values);
        selectRow(row);
    } else if (getRowCount() > 0) {
        selectRow(0);
    }
}
    public final void selectDefaultRow(){
       selectRowMatching(model.getDefaultRow());
    }
    /**
     * The model index of the selected view row serves as the item id, so sorting the view does not
     * change which item is returned; no selection or an unknown id gives null.
     */
    public final Object getSelectedItem() {
        Object result = null;
        int selectedRow = getSelectedRow();
        if(selectedRow >= 0){
            int index = indexOfItemId(convertRowIndexToModel(selectedRow));
            if (index == -1){
                result = null;
            }
            else{
                result = items.get(index);
            }
        }
        else{
            result = null;
        }
        return result;
    }
    /**
     * Negative rows, such as -1 for not found, leave the current selection unchanged.
     */
    private  void selectRow(int row){
         if (row >= 0){
         setRowSelectionInterval(row, row);
         }
    }

   
    /**
     * A cell matches when the searched value's toString equals it or both are the same object; a
     * mismatch sets j to columnCount to skip the rest of that row. Returns the first fully
     * matching view row, or -1.
     */
    private int findRowMatching(Object[] values) {
    Object[] currentRow = null;
    int result = -1;
    int columnCount = getColumnCount();
    int rowCount = getRowCount();
    // the exception leaves both loops once a whole row matches
    try{
        for(int i = 0; i < rowCount;i++){            
            currentRow = readRowValues(i);
            for(int j = 0; j < columnCount; j++){
                if(values[j].toString().equals(currentRow[j]) || values[j] == currentRow[j]){
                    if (j == columnCount-1){
                        result = i;
                        throw new Exception("Serching object finished");
                    }
                }
                else{
                    j = columnCount;
                }
            }
       }
    }
    catch(Exception e){
    }
    return result;
}

    /**
     * Linear search for the item whose getRowCount equals id; returns its list position, or -1.
     */
    private int indexOfItemId(int id) {
      	int size = items.size();
	int result = -1;
        for(int i = 0; i < size; i++){
            RowSource s = (RowSource)items.get(i);
            if (s.getRowCount() == id){
                result = i;
                break;
            }
        }
        return result;
    }

    /**
     * Looks an item up by object rather than by id, as applyChange needs for the records it holds.
     */
    private int indexOfItem(Object item) {
        int result = items.indexOf(item);
        return result;
    }

    /**
     * No filter array rejects the item, an empty array accepts it, and otherwise the item's addRow
     * decides from filterValues.
     */
    private boolean matchesFilter(Object item) {
        boolean result = false;

   
        RowSource s = (RowSource) item;
        if (filterValues != null){
            if (filterValues.length == 0){
                result = true;
            }
            else{   
                result = s.addRow(this.filterValues);
            }
        }
        else{
            result = false;
        }
         return result;
    }
 
    public final void refresh() {   
        // The selected item is read before the model is cleared, because clearing drops the
        // selection.
        RowSource oldSelection = (RowSource) getSelectedItem(); 
        model.clear();
        // Every item is passed -1 first; only items inserted below get a new position, so hidden
        // ones keep -1.
        resetRowIndexes();
        int size = items.size();
        if (addBlankRow) {
            insertItem(null);
        }
        for (int i = 0; i < size; i++) {
            Object o = items.get(i);
            if (matchesFilter(o)) {
                insertItem(o);
            }
        }       
        // Reselects by the old item's row data; if it no longer shows, nothing matches and the
        // selection made during the inserts stays.
        if (getRowCount() > 0) {
            if (oldSelection == null) {
               selectRow(0);
            } else {
               selectRowMatching(oldSelection.getRowData());
            }
        }
        checkRefreshListener();
    }
    private void resetRowIndexes() {
        int s = items.size();
        for (int i = 0; i < s; i++) {
            RowSource row = (RowSource) items.get(i);
            row.removeRow(-1);
        }
    }

    /**
     * Only records the pair; nothing changes in the table until flushChanges. applyChange reads
     * the first slot as the item to add or the new version, and the second as the item to remove
     * or the version being replaced.
     */
    public final void queueChange(Object before, Object after) {
        System.out.println("prepare "+before+"  "+after);
        Object[] change = new Object[]{before, after};
        pendingChanges.add(change);
    }

    /**
     * Each change is taken from the front and removed after it is applied, so changes run in queue
     * order; the listener is notified even when the queue was empty.
     */
    public final void flushChanges(boolean resultEmpty) {
        while (pendingChanges.size() > 0) {
            Object change[] = (Object[]) pendingChanges.get(0);
            applyChange(change[0], change[1],resultEmpty);
            pendingChanges.remove(0);
        }
        checkRefreshListener();
    }
    /**
     * With resultEmpty true each change is dropped without effect. Otherwise only a second slot
     * removes that item, only a first slot adds it, both replace the second with the first at the
     * second's id, and neither clears all rows. An IndexOutOfBoundsException abandons just that
     * change.
     */
    private void applyChange(Object before, Object after,boolean resultEmpty) {
        System.out.println("fire  "+before+"  "+after +"    "+resultEmpty);
        try{       
        if (resultEmpty) {
            return;
        }
        if (before==null && after!=null) {
            int i = indexOfItem(after);
            RowSource o = (RowSource) items.get(i);
            removeItem(o.getRowCount());
        } else if (after==null && before!=null)  {
            addItem(before);
        } else if (after!=null && before!=null) {
            int i = indexOfItem(after);
            RowSource o = (RowSource) items.get(i);
            updateItem(before, o.getRowCount());
        }else {
            clearItems();
            return;
        }  }
        catch(IndexOutOfBoundsException e){
        }
    }
  
    /**
     * A false return means the listener does not handle refreshCode, which is then reported in a
     * message dialog.
     */
    private void checkRefreshListener() {
        if (refreshListener != null && refreshCode != -1) {
            boolean supported = refreshListener.handleFlag(refreshCode, false);
            if (!supported) {
                MessageDialogs.showMessage(null,
                        "Błąd",
                        String.format("Brak metody refresh: %d w /n", refreshCode, refreshListener.toString()),
                        10);
            }
        }
    }
    
    /**
     * Out-of-range indexes, negative ones included, give null instead of an exception.
     */
    public final Object getItem(int index) {
        Object result;
        if(index >=0 && index < items.size()){
            result = items.get(index);
        }
        else{
            result = null;
        }
        return result;
    }

    public final int itemCount() {
        return items.size();
    }

  
    /**
     * refreshCode is passed back to listener.handleFlag after every refresh and flush; -1 turns
     * this off.
     */
    public final void setRefreshListener(ResponseHandler listener, int refreshCode) {
        this.refreshListener = listener;
        this.refreshCode = refreshCode;
    }


    /**
     * Only the preferred width is set; the actual width still depends on the table's auto-resize
     * mode.
     */
    public final void setColumnWidth(int columnIndex, int width) {
        TableColumnModel tcm = this.getColumnModel();
        TableColumn col = tcm.getColumn(columnIndex);
        col.setPreferredWidth(width);
    }
      
     /**
      * Prints each column's current laid-out width, which can differ from the preferred width.
      */
     public final void printColumnWidths(){
         int columnCount = getColumnCount();
         for(int i=0; i< columnCount; i++){
            TableColumnModel tcm = this.getColumnModel();
            TableColumn col = tcm.getColumn(i);
            int size = col.getWidth(); 
            System.out.println("Kolumna :"+i+"    szerokosc:"+size);
         }

     }
    

    
    /**
     * Returning false tells the caller this kind of response is not handled here.
     */
    @Override
    public boolean handleStrings(int command, String[] strings) {
        return false;
    }    

    @Override
    public boolean handleBytes(int command, byte[] bytes, Object object) {
        return false;
    }
    @Override
    public boolean handleVector(int i, Vector vector) {
        return false;
    }

    /**
     * Command 100 applies queued changes, with isEmptyResult deciding whether they take effect;
     * 101 rebuilds all rows; any other command returns false.
     */
    @Override
    public boolean handleFlag(int command, boolean isEmptyResult) {
        boolean result = true;
        switch (command) {
            case 100:
                flushChanges(isEmptyResult);
                break;
            case 101:
                refresh();
                break;
            default:
                result = false;
                break;
        }
        return result;
    }

    @Override
    public boolean handleObjects(int i, Object[] objects) {
        return false;
    }
}
