/*
 * Lets the user grant and revoke manipulator access for one record by moving names between an
 * available list and an assigned list. Database rows arrive through handleStrings and are merged
 * by addEntry into entries, which holds one unassigned entry (zone 0, empty identifier) per name
 * plus one entry per grant. loadForAbonent rebuilds both list models from entries. Each move
 * updates the models and entries together and queues an SQL statement through Dokument.addTask.
 * The other public methods keep entries and the manipulatorAccess table in step when a record is
 * renamed, replaced or deleted.
 */
package unnamed;

import STAM.Dokument;

import java.awt.Color;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

public final class ManipulatorAccessPanel extends JPanel implements ResponseHandler {

    private Dokument document;
    /**
     * The record whose grants are shown. It is null until loadForAbonent receives one, and
     * moveToAssigned does nothing while it is null.
     */
    private EthmRecord abonent;
    private DefaultListModel availableModel;
    private DefaultListModel assignedModel;
    /**
     * Holds the zone-0 entry for each name and every granted entry. The list models show only
     * subsets, so removing an item from a model does not remove it here.
     */
    public FilteredList entries = new FilteredList();
    private JButton addButton;
    private JButton removeButton;
    private JList availableList;
    private JList assignedList;
    private JPanel buttonPanel;
    private JScrollPane availableScroll;
    private JScrollPane assignedScroll;

    /**
     * Builds the widgets and gives each list its own model. The argument -1 then limits loading to
     * the employee name query.
     */
    public ManipulatorAccessPanel(Dokument document, EthmRecord element) {
        this.document = document;
        this.abonent = element;
        initComponents();
        this.availableModel = new DefaultListModel();
        this.availableList.setModel(availableModel);
        this.availableList.setSelectionForeground(Color.BLACK);
        this.assignedModel = new DefaultListModel();
        this.assignedList.setModel(assignedModel);
        this.assignedList.setSelectionForeground(Color.BLACK);
        init(-1);
    }

    /**
     * Queues the name query and, for a real id, a query joining employees, access rows and
     * stations of that record. Both register response type 1, so their rows reach addEntry through
     * handleStrings.
     */
    public final void init(int abonentId) {
        ResponseRouter request;
        (request = new ResponseRouter()).requestType = 1;
        request.setResponseListener(this, 1);
        request.args = new Object[]{"SELECT imie FROM pracownik ORDER BY imie;"};
        Dokument.addTask(request, this);
        if (abonentId != -1) {
            (request = new ResponseRouter()).requestType = 1;
            request.setResponseListener(this, 1);
            String sql = String.format("SELECT p.imie, m.ident, m.identETHM FROM pracownik p LEFT JOIN manipulatorAccess m ON (p.imie= m.name) INNER JOIN stacje s ON (s.ident=m.ident) WHERE s.abonent_id=%d;", abonentId);
            request.args = new Object[]{sql};
            Dokument.addTask(request, this);
        }
    }

    /**
     * Reads the name from args[1], the zone from args[2] and the identifier from args[3]. A
     * name-only row fails to parse and becomes (Anna, 0, ""), while a joined row with Anna, 5 and
     * E1 becomes (Anna, 5, E1). Any failure sets the zone back to 0.
     */
    private void addEntry(String[] args) {
        int parsedZoneId = 0;
        String trimmedName = "";
        try {
            parsedZoneId = Integer.parseInt(args[2]);
            trimmedName = args[3];
        } catch (NumberFormatException | NullPointerException | ArrayIndexOutOfBoundsException ex) {
            // rows without access columns count as unassigned
            parsedZoneId = 0;
        }
        // Filter code 3 makes ManipulatorEntry.addRow compare name, zone and identifier, so an
        // identical entry is replaced in place instead of being added twice.
        this.entries.filterValues = new Object[]{3, args[1], parsedZoneId, trimmedName};
        Object found;
        if ((found = this.entries.findFirst()) == null) {
            this.entries.add(new ManipulatorEntry(this, args[1], parsedZoneId, trimmedName));
            return;
        }
        this.entries.set(new ManipulatorEntry(this, args[1], parsedZoneId, trimmedName), found);
    }

    /**
     * The zone-0 entry of the chosen name leaves the left model but stays in entries, where
     * moveToAvailable finds it again. A new entry carrying the record's ident and identifier is
     * shown on the right, added to entries and inserted into the table.
     */
    private void moveToAssigned() {
        Object selected;
        ManipulatorEntry newEntry;
        int idx = this.availableList.getSelectedIndex();
        if (this.abonent == null || (selected = (newEntry = (ManipulatorEntry) this.availableList.getSelectedValue())) == null) {
            return;
        }
        this.availableModel.removeElement(selected);
        // Keeps the selection at the same position, or at the new last item when the removed one
        // was last. For example, removing index 4 of 5 items selects index 3.
        if (idx >= this.availableModel.getSize()) {
            idx = this.availableModel.getSize() - 1;
        }
        this.availableList.setSelectedIndex(idx);
        newEntry = new ManipulatorEntry(this, newEntry.name, this.abonent.ident, this.abonent.identEthm);
        this.assignedModel.addElement(selected = newEntry);
        this.entries.add(selected);
        ResponseRouter request;
        (request = new ResponseRouter()).requestType = 2;
        String sql = String.format("INSERT INTO manipulatorAccess VALUES('%d', '%s', '%s')", this.abonent.ident, escapeSql(this.abonent.identEthm), escapeSql(((ManipulatorEntry) selected).name));
        request.args = new Object[]{sql};
        Dokument.addTask(request, this);
    }

    /**
     * Takes the selected grant off the right list and puts the name's zone-0 entry back on the
     * left. It then drops the grant from entries and deletes its row. It reads this.abonent, which
     * loadForAbonent sets when it enables the buttons.
     */
    private void moveToAvailable() {
        Object selected;
        int idx = this.assignedList.getSelectedIndex();
        if ((selected = (ManipulatorEntry) this.assignedList.getSelectedValue()) == null) {
            return;
        }
        this.assignedModel.removeElement(selected);
        if (idx >= this.assignedModel.getSize()) {
            idx = this.assignedModel.getSize() - 1;
        }
        this.assignedList.setSelectedIndex(idx);
        // The filter (3, name, 0, "") picks the unassigned entry that addEntry created for this
        // name. get(0) relies on the name query having produced one.
        Object available = this.entries.filterBy(3, ((ManipulatorEntry) selected).name, 0, "").get(0);
        this.availableModel.addElement(available);
        this.entries.remove(selected);
        ResponseRouter request;
        (request = new ResponseRouter()).requestType = 4;
        String sql = String.format("DELETE FROM manipulatorAccess WHERE ident='%d' AND identETHM='%s' AND name='%s';", this.abonent.ident, escapeSql(this.abonent.identEthm), escapeSql(((ManipulatorEntry) selected).name));
        request.args = new Object[]{sql};
        Dokument.addTask(request, this);
    }

    /**
     * Rewrites the identifier of the old record's rows in the table, then renames the matching
     * entries in memory so that a later loadForAbonent with the new record finds them.
     */
    public final void updateIdentifier(EthmRecord newRecord, EthmRecord oldRecord) {
        ResponseRouter request;
        (request = new ResponseRouter()).requestType = 4;
        String sql = String.format("UPDATE manipulatorAccess SET identETHM='%s' WHERE ident='%d' AND identETHM='%s';", escapeSql(newRecord.identEthm), oldRecord.ident, escapeSql(oldRecord.identEthm));
        request.args = new Object[]{sql};
        Dokument.addTask(request, this);
        renameEntries(newRecord, oldRecord);
    }

    private void renameEntries(EthmRecord newRecord, EthmRecord oldRecord) {
        ManipulatorEntry entry;
        for (int i = 0; i < this.entries.size(); i++) {
            if ((entry = (ManipulatorEntry) this.entries.get(i)).zoneId == oldRecord.ident && entry.identifier.equals(oldRecord.identEthm)) {
                entry.identifier = newRecord.identEthm;
            }
        }
    }

    private void removeEntries(EthmRecord entry) {
        ManipulatorEntry item;
        // Only entries whose zone and identifier both match are dropped. Stepping i back after a
        // removal keeps the loop from skipping the element that moved into slot i.
        for (int i = 0; i < this.entries.size(); i++) {
            if ((item = (ManipulatorEntry) this.entries.get(i)).zoneId == entry.ident && item.identifier.equals(entry.identEthm)) {
                this.entries.remove(item);
                i--;
            }
        }
    }

    /**
     * Moves every entry from the old station id to the new one, comparing only the zone. It
     * changes memory only and queues no SQL.
     */
    public final void replaceStation(StationRow newStation, StationRow oldStation) {
        ManipulatorEntry entry;
        for (int i = 0; i < this.entries.size(); i++) {
            if ((entry = (ManipulatorEntry) this.entries.get(i)).zoneId == oldStation.stationId) {
                entry.zoneId = newStation.stationId;
            }
        }
    }

    public final void delete(EthmRecord record) {
        ResponseRouter request;
        (request = new ResponseRouter()).requestType = 4;
        String sql = String.format("DELETE FROM manipulatorAccess WHERE ident='%d' AND identETHM='%s';", record.ident, escapeSql(record.identEthm));
        request.args = new Object[]{sql};
        Dokument.addTask(request, this);
        removeEntries(record);
    }

    /**
     * Fills the left list with every zone-0 entry. For a non-null record, each entry with the
     * record's ident and identifier then goes to the right and removes the same name from the
     * left. A null record leaves the right list empty and disables both buttons.
     */
    public final void loadForAbonent(EthmRecord record) {
        this.abonent = record;
        boolean buttonsEnabled = false;
        this.availableModel.clear();
        this.assignedModel.clear();
        // Filter code 2 compares only the zone, so this yields the unassigned entries, one per
        // name.
        Vector uniqueEntries = this.entries.filterBy(2, 0);
        for (int i = 0; i < uniqueEntries.size(); i++) {
            ManipulatorEntry entry = (ManipulatorEntry) uniqueEntries.get(i);
            this.availableModel.addElement(entry);
        }
        if (record != null) {
            buttonsEnabled = true;
            Vector matches = this.entries.filterBy(2, record.ident);
            for (int i = 0; i < matches.size(); i++) {
                ManipulatorEntry matchEntry = (ManipulatorEntry) matches.get(i);
                if (matchEntry.identifier.equals(record.identEthm)) {
                    this.assignedModel.addElement(matchEntry);
                    for (int j = 0; j < this.availableModel.size(); j++) {
                        ManipulatorEntry avail = (ManipulatorEntry) this.availableModel.get(j);
                        if (matchEntry.name.equals(avail.name)) {
                            this.availableModel.remove(j);
                        }
                    }
                }
            }
        }
        this.addButton.setEnabled(buttonsEnabled);
        this.removeButton.setEnabled(buttonsEnabled);
    }

    /**
     * Doubles each single quote, so O'Neil becomes O''Neil. A null is passed on, and String.format
     * then writes it as null.
     */
    private static String escapeSql(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Places the available list at x 0, the buttons at x 200 and the assigned list at x 270, each
     * 200 pixels high. Every mouse, key and button event is routed through the static forward
     * methods to the private handlers.
     */
    private void initComponents() {
        this.availableScroll = new JScrollPane();
        this.availableList = new JList();
        this.buttonPanel = new JPanel();
        this.addButton = new JButton();
        this.removeButton = new JButton();
        this.assignedScroll = new JScrollPane();
        this.assignedList = new JList();
        setLayout(new AbsoluteLayout());
        this.availableList.setBackground(new Color(212, 208, 200));
        this.availableList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        this.availableList.setSelectionBackground(new Color(204, 255, 204));
        this.availableList.addMouseListener(new MouseAdapter() {
            @Override
            public final void mouseClicked(MouseEvent evt) {
                ManipulatorAccessPanel.forwardAvailableMouse(ManipulatorAccessPanel.this, evt);
            }
        });
        this.availableList.addKeyListener(new KeyAdapter() {
            @Override
            public final void keyTyped(KeyEvent evt) {
                ManipulatorAccessPanel.forwardAvailableKey(ManipulatorAccessPanel.this, evt);
            }
        });
        this.availableScroll.setViewportView(this.availableList);
        add(this.availableScroll, new AbsoluteConstraints(0, 0, 180, 200));
        this.buttonPanel.setLayout(new AbsoluteLayout());
        this.addButton.setText(">>");
        this.addButton.setMargin(new Insets(2, 2, 2, 2));
        this.addButton.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent evt) {
                ManipulatorAccessPanel.forwardAddAction(ManipulatorAccessPanel.this, evt);
            }
        });
        this.buttonPanel.add(this.addButton, new AbsoluteConstraints(10, 70, 40, -1));
        this.removeButton.setText("<<");
        this.removeButton.setMargin(new Insets(2, 2, 2, 2));
        this.removeButton.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent evt) {
                ManipulatorAccessPanel.forwardRemoveAction(ManipulatorAccessPanel.this, evt);
            }
        });
        this.buttonPanel.add(this.removeButton, new AbsoluteConstraints(10, 100, 40, -1));
        add(this.buttonPanel, new AbsoluteConstraints(200, 0, 60, 200));
        this.assignedList.setBackground(new Color(212, 208, 200));
        this.assignedList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        this.assignedList.setSelectionBackground(new Color(204, 255, 204));
        this.assignedList.addMouseListener(new MouseAdapter() {
            @Override
            public final void mouseClicked(MouseEvent evt) {
                ManipulatorAccessPanel.forwardAssignedMouse(ManipulatorAccessPanel.this, evt);
            }
        });
        this.assignedList.addKeyListener(new KeyAdapter() {
            @Override
            public final void keyTyped(KeyEvent evt) {
                ManipulatorAccessPanel.forwardAssignedKey(ManipulatorAccessPanel.this, evt);
            }
        });
        this.assignedScroll.setViewportView(this.assignedList);
        add(this.assignedScroll, new AbsoluteConstraints(270, 0, 180, 200));
    }

    /**
     * Enter or space revokes the selected grant. handleAvailableKey does the same in the other
     * direction, and a double click works like either key.
     */
    private void handleAssignedKey(KeyEvent evt) {
        if (evt.getKeyChar() == '\n' || evt.getKeyChar() == ' ') {
            moveToAvailable();
        }
    }

    private void handleAvailableKey(KeyEvent evt) {
        if (evt.getKeyChar() == '\n' || evt.getKeyChar() == ' ') {
            moveToAssigned();
        }
    }

    private void handleAssignedClick(MouseEvent evt) {
        if (evt.getClickCount() == 2) {
            moveToAvailable();
        }
    }

    private void handleAvailableClick(MouseEvent evt) {
        if (evt.getClickCount() == 2) {
            moveToAssigned();
        }
    }

    private void onRemoveClicked() {
        moveToAvailable();
    }

    private void onAddClicked() {
        moveToAssigned();
    }

    /**
     * Only type 1 rows, the ones both queries in init register for, are taken into addEntry. Any
     * other type returns false, as do the other handle methods below.
     */
    public final boolean handleStrings(int dataType, String[] data) {
        boolean handled = true;
        switch (dataType) {
            case 1:
                addEntry(data);
                break;
            default:
                handled = false;
        }
        return handled;
    }

    public final boolean handleBytes(int dataType, byte[] bytes, Object extra) {
        return false;
    }

    public final boolean handleVector(int dataType, Vector vec) {
        return false;
    }

    public final boolean handleFlag(int dataType, boolean flag) {
        return false;
    }

    public final boolean handleObjects(int dataType, Object[] objects) {
        return false;
    }

    public static void forwardAvailableKey(ManipulatorAccessPanel panel, KeyEvent evt) {
        panel.handleAvailableKey(evt);
    }

    public static void forwardAddAction(ManipulatorAccessPanel panel, ActionEvent evt) {
        panel.onAddClicked();
    }

    public static void forwardRemoveAction(ManipulatorAccessPanel panel, ActionEvent evt) {
        panel.onRemoveClicked();
    }

    public static void forwardAssignedMouse(ManipulatorAccessPanel panel, MouseEvent evt) {
        panel.handleAssignedClick(evt);
    }

    public static void forwardAssignedKey(ManipulatorAccessPanel panel, KeyEvent evt) {
        panel.handleAssignedKey(evt);
    }

    public static void forwardAvailableMouse(ManipulatorAccessPanel panel, MouseEvent evt) {
        panel.handleAvailableClick(evt);
    }
}
