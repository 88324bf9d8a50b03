/*
 * Table-like data contract: column names, row data, row count, and adding and removing rows.
 */
package unnamed;

public interface RowSource
{
    String getColumnName(int n);

    Object[] getRowData();

    boolean addRow(Object[] value);

    void removeRow(int n);

    int getRowCount();

    boolean equals(Object o);
}
