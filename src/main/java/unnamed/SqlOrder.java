/*
 * Builds an SQL ORDER BY clause from column positions, using names from source. For example,
 * columns 2 and 0 named b and a give ORDER BY b, a, and no columns give an empty string.
 */
package unnamed;

public final class SqlOrder {
    
    public static String buildOrderBy(RowSource source, int... columns) {
        StringBuffer buffer = new StringBuffer();

        if (columns.length > 0) {
            buffer.append("ORDER BY ");
            
            for (int i = 0; i < columns.length; i++) {
                buffer.append(String.format("%s", source.getColumnName(columns[i])));

                if (i < columns.length-1) { 
                    buffer.append(", ");
                }
            }
        }
        
        return buffer.toString();
    }    
    
}
