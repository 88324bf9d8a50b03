/*
 * Holds a name with a zone id and identifier, and shows itself in the panel's lists as the name in
 * bold HTML. Its addRow serves as the match test for filter arrays, whose first element picks the
 * fields compared.
 */
package unnamed;

public final class ManipulatorEntry implements RowSource {

    public String name;
    public int zoneId;
    public String identifier;

    public ManipulatorEntry(ManipulatorAccessPanel owner, String name, int zoneId, String identifier) {
        this.name = name;
        this.zoneId = zoneId;
        this.identifier = identifier;
    }

    @Override
    public final String toString() {
        return String.format("<html><b>%s</b></html>", new Object[]{name});
    }

    /**
     * Code 1 compares the name, code 2 the zone, and code 3 name, zone and identifier, as in {3,
     * Anna, 5, E1}. Any other code matches nothing.
     */
    @Override
    public final boolean addRow(Object[] filter) {
        boolean matches = false;
        switch ((Integer) filter[0]) {
            case 1:
                matches = matchesName((String) filter[1]);
                break;
            case 2:
                matches = matchesId((Integer) filter[1]);
                break;
            case 3:
                matches = matchesAll((String) filter[1], (Integer) filter[2], (String) filter[3]);
        }
        return matches;
    }

    private boolean matchesName(String name) {
        return this.name.equals(name);
    }

    private boolean matchesId(int zoneId) {
        return this.zoneId == zoneId;
    }

    private boolean matchesAll(String name, int zoneId, String identifier) {
        return this.name.equals(name) && this.zoneId == zoneId && this.identifier.equals(identifier);
    }

    /**
     * The remaining RowSource methods return fixed values, and removeRow does nothing.
     */
    @Override
    public final String getColumnName(int column) {
        return "";
    }

    @Override
    public final Object[] getRowData() {
        return null;
    }

    @Override
    public final int getRowCount() {
        return -1;
    }

    @Override
    public final void removeRow(int row) {
    }
}
