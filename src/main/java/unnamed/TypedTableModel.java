package unnamed;

import java.io.Serializable;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;

/**
 * Column classes and editability are fixed per column by arrays given at construction.
 */
public final class TypedTableModel extends DefaultTableModel implements Serializable
{
  private static Vector createRow(int columns)
  {
    Vector vector;

    vector = new Vector(columns);
    vector.setSize(columns);

    return vector;
  }

  private TypedTableModel(Vector identifiers, int columns)
  {
    setDataVector(createRow(columns), identifiers);
  }

  public TypedTableModel(Object[] columnNames, int numRows,  Class[] classes, boolean[] editable)
  {
    // numRows is passed on as the size of the null-filled data vector.
    this(TypedTableModel.convertToVector(columnNames), numRows);
    // Both arrays need an entry per column. Lookups ignore the row.
    columnClasses = classes;
    cellEditable = editable;
  }

  /***
   *  Sets values of given row
   */
  public final void setRow(Object[] data, int row)
  {
    // data must hold at least getColumnCount() values. Extra values are ignored.
    int columns = getColumnCount();

    // Set value for each column
    for(int i=0; i < columns; i++)
      setValueAt(data[i], row, i);
  }

  /***
   *  Removes all rows
   */
  public final void clear()
  {
    // Removes from the front until empty, firing one event per row.
    while (getRowCount() != 0)
    {
      removeRow(0);
    }
  }

  /***
   *  Returns class for given column number
   */
  @Override
  public final Class getColumnClass(int columnIndex)
  {
    return columnClasses[columnIndex];
  }

  /***
   *  Checks if single cell is editable
   */
  @Override
  public final boolean isCellEditable(int rowIndex, int columnIndex)
  {
    return cellEditable[columnIndex];
  }

  /***
   *  Returns row of default values for String and Boolean columns
   */
  public final Object[] getDefaultRow()
  {
    int columns;
    String name;
    Object[] data;

    // Create value array for all columns
    data = new Object[columns = getColumnCount()];

    // Matched by exact class name, so only String and Boolean columns get defaults. Others stay
    // null.
    for (int i=0; i<columns; i++)
      if ((name = getColumnClass(i).getName()).equals("java.lang.String")) data[i] = "";
      else if (name.equals("java.lang.Boolean")) data[i] = Boolean.FALSE;

    return data;
  }

  /* Fields */
  public Class[] columnClasses;
  public boolean[] cellEditable;
}
