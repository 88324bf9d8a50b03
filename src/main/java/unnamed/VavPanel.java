/*
 * Lists, adds, edits and deletes a station's VAV records through a table of records, an ID and
 * password form, and a detail panel for the selected record. Reads and writes go out as
 * ResponseRouter tasks through Dokument.addTask; string results come back through handleStrings,
 * code 7 for record rows and code 8 for the record count. Every write first queues a matching
 * change on the table and registers the table with code 100, which ItemTable.handleFlag answers
 * with flushChanges. The table calls handleFlag here with 107 after each refresh or flush, so the
 * form is redrawn from the selected record.
 */
package unnamed;

import Graphics.JPasswordFieldEx;

import STAM.Dokument;

import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

public final class VavPanel extends javax.swing.JPanel implements ResponseHandler {

    /**
     * Holds every loaded record; which ones show depends on its filterValues, set by buildTable
     * and setStation.
     */
    private ItemTable table;
    private TypedTableModel tableModel;
    private VavDefPanel detailPanel;
    /**
     * Current station; null, or a station of kind 2, makes the form read-only.
     */
    private StationRow station;
    private Dokument document;
    /**
     * Row count of vav_index as last read by loadRecordCount; saveRecord compares it with
     * VavRecord2.count before an insert.
     */
    private int recordCount;

    /**
     * initComponents must run first: it creates listPanel and scrollPane, which receive the detail
     * panel and the table, and the labels that setLanguage fills.
     */
    public VavPanel(Dokument document, StationRow parent) {
        this.document = document;
        station = parent;
        initComponents();       
        detailPanel = new VavDefPanel(document, null, parent);
        listPanel.add(detailPanel);
        buildTable();
        setLanguage();
        installPasswordMask();
    }      

    /**
     * Queues the station's record query with response code 7, so each returned row reaches
     * handleVavResponse, then reloads the count and initialises the detail panel for the same
     * station. stationId goes in through %d, so only digits reach the query text.
     */
    public final void init(int stationId) {
        ResponseRouter router = new ResponseRouter();
        router.requestType = 1;
        router.setResponseListener(this, 7);
        String query = String.format("SELECT v.* FROM VAV_index v INNER JOIN stacje s ON (v.ident= s.ident) WHERE s.abonent_id=%d ORDER BY vav_id;",stationId);
        router.args = new Object[]{query};
        Dokument.addTask(router, this);
        loadRecordCount();
        detailPanel.init(stationId);
    }

    /**
     * While Dokument reports a pause, no count query is sent and recordCount keeps its last value;
     * saveRecord skips the limit check in the same state.
     */
    private void loadRecordCount() {
        if (!Dokument.isPaused()) {
            ResponseRouter router = new ResponseRouter();
            router.requestType = 1;
            String query = "SELECT COUNT (*) FROM vav_index;";
            router.setResponseListener(this, 8);
            router.args = new Object[]{query};
            Dokument.addTask(router, this);
        }
    }

    /**
     * Builds the model from VavRecord2's column names, classes and editable flags, starting with
     * no rows.
     */
    private void buildTable() {
        String columnName[] = VavRecord2.getHeaderLabels();
        Class columnClass[] = VavRecord2.getColumnClasses();
        boolean editable[] = VavRecord2.getEditableFlags();
        tableModel = new TypedTableModel(columnName, 0, columnClass, editable);
        table = new ItemTable(tableModel);
        table.addBlankRow = true;
        table.setName("VAV");
        // Key and mouse releases both reload the form, so it follows selection changes made with
        // either.
        table.addKeyListener(new java.awt.event.KeyAdapter() {

            public void keyReleased(java.awt.event.KeyEvent evt) {
                showSelectedRecord();
            }
        });
        table.addMouseListener(new java.awt.event.MouseAdapter() {

            public void mouseReleased(java.awt.event.MouseEvent evt) {
                showSelectedRecord();
            }
        });
        // After each table refresh or flush, handleFlag with 107 here redraws the form.
        table.setRefreshListener(this, 107);
        // An empty filter array makes every record match until setStation sets a station filter.
        table.filterValues = new Object[]{};
        scrollPane.setViewportView(table);
    }

    /**
     * The count is read from the second response string, index 1; a non-numeric value makes
     * parseInt throw NumberFormatException.
     */
    private void readRecordCount(String result[]) {
        recordCount = Integer.parseInt(result[1]);
    }

    /**
     * Duplicate code 0 stores the row as a new record and rebuilds the table; code 1 drops every
     * table change still queued and shows an error dialog; other codes are ignored.
     */
    private void handleVavResponse(String result[]) {
        int duplicateResult = VavRecord2.getDuplicateCode(result);
        switch (duplicateResult) {
            case 0:
                VavRecord2 vavRecordObj = new VavRecord2(result);
                table.addItem(vavRecordObj);
                table.refresh();
                break;
            case 1:
                table.pendingChanges.clear();
                String header = Translations.getText("komunikat", "inputHeader");
                String message = Translations.getText("komunikat", "inputMessVAV_4");
                ErrorDialog dd = new ErrorDialog(header, message, 2);
                dd.attach(SubscriberFrame.getFrameOf(this));
                dd.setVisible( true );
                System.out.println("Blad identyfikatora");
                break;
        }
    }

    /**
     * A null station sets a null filter, so refresh shows no records, only the blank row;
     * otherwise only records matching the station id show.
     */
    public final void setStation(StationRow station) {
        this.station = station;
        if (station != null) {
            Object filterValues[] = new Object[]{station.stationId};
            table.filterValues = filterValues;
        } else {
            table.filterValues = null;
        }
        table.refresh();
    }

    /**
     * The plain-text field is emptied first so a password revealed for the previous record does
     * not stay on screen. setDirty(false) runs after updateButtons, so Save ends up disabled even
     * where updateButtons enabled it, until a key in a field enables it again.
     */
    public final void showSelectedRecord() {
        VavRecord2 record = (VavRecord2) table.getSelectedItem();
        plainPwdField.setText("");
        if (record != null) {
            idField.setText(record.vavId);
            passwordField.setText(record.password);
            
        } else {
            passwordField.setText("");
            idField.setText("");
        }
        updateButtons(record);
        setDirty(false);
        detailPanel.bindContext(this.station, record);
    }

    /**
     * Fields and Save are enabled only for an existing station whose kind is not 2; Remove also
     * needs a selected record.
     */
    private void updateButtons(VavRecord2 r) {
        boolean isStation = false, isRecordSelected = false;
        if (station == null) {
            isStation = false;
        } else if (station.kind == 2) {
            isStation = false;
        } else {
            isStation = true;
        }
        if (r == null) {
            isRecordSelected = false;
        } else {
            isRecordSelected = true;
        }
        idField.setEnabled(isStation);
        plainPwdField.setEnabled(isStation);
        passwordField.setEnabled(isStation);
        saveButton.setEnabled(isStation);
        removeButton.setEnabled(isStation & isRecordSelected);
    }

    private void setDirty(boolean yes) {
        saveButton.setEnabled(yes);
    }

    private void markDirty() {
        setDirty(true);
    }

    /**
     * Shows either the plain field or the masked field, which share one spot on the form, and
     * copies the masked password into the plain one.
     */
    private void setPasswordVisible(boolean visible) {
        table.getSelectedItem();
        plainPwdField.setVisible(visible);
        passwordField.setVisible(!visible);
        plainPwdField.setText(new String(passwordField.getPassword()));       
    }

    /**
     * Builds a fresh record from the form fields for the current station; returns null when no
     * station is set.
     */
    private VavRecord2 buildRecordFromForm() {
        VavRecord2 record = (VavRecord2) table.getSelectedItem();
        if (station != null) {
            record = new VavRecord2();
            record.identNumber = station.stationId;
            record.vavId = idField.getText();
            record.identNumber = station.stationId;
            record.setPassword(new String(passwordField.getPassword()));
        } else {
            record = null;
        }
        return record;
    }

    /**
     * A selected record means an update of it; with none, the form becomes a new record, refused
     * with a dialog when the count already reaches VavRecord2.count, e.g. 10 stored against a
     * limit of 10. Validation failures are shown with the exception's header, message and
     * severity.
     */
    private void saveRecord() {
        VavRecord2 old = (VavRecord2) table.getSelectedItem();
        VavRecord2 current = buildRecordFromForm();        
        try {
            current.validate();            
            if (old == null) {
                if (!Dokument.isPaused() && recordCount >= VavRecord2.count) {
                    String header = Translations.getText("komunikat", "inputHeader");
                    String message = String.format(Translations.getText("komunikat", "inputMessSub_9"));
                    ErrorDialog da = new ErrorDialog(header, message, 3);
                    da.attach(SubscriberFrame.getFrameOf(this));
                    da.setVisible( true );
                    return;
                } else {
                    insertRecord(current);
                    // The count is reloaded after the insert is queued so the next limit check
                    // uses a fresh total.
                    loadRecordCount();
                }
            } else {
                updateRecord(current, old);
            }
        } catch (ValidationException2 ve) {
            MessageDialogs.showMessage(this, ve.header, ve.getMessage(), ve.severity);
        }
    }

    private void deleteSelected() {
        VavRecord2 record = (VavRecord2) table.getSelectedItem();
        deleteRecord(record);
        loadRecordCount();
    }

    /**
     * The record goes in the first slot of the queued change, which flushChanges turns into
     * addItem. Response code 7 sends the result rows to handleVavResponse, where duplicate code 1
     * shows an error.
     */
    private void insertRecord(VavRecord2 record) {
        table.queueChange(record, null);
        String command = record.toInsertSql();
        ResponseRouter storage = new ResponseRouter();
        storage.requestType = 2;
        storage.setResponseListener(this, 7);
        storage.setRefreshListener(table, 100);
        storage.args = new Object[]{command};
        Dokument.addTask(storage, this);
    }

    /**
     * Both statements go out in one task: the vav_index row takes the new id and password, then
     * VAV_def rows with the old id take the new one. The queued change puts the new record at the
     * old record's row, and the detail panel moves its rows the same way.
     */
    private void updateRecord(VavRecord2 newRecord, VavRecord2 oldRecord) {
        StringBuffer commandBuffer = new StringBuffer();
        commandBuffer.append(String.format("UPDATE vav_index SET vav_id='%s', password='%s' WHERE vav_id='%s';", sqlText(newRecord.vavId), sqlText(newRecord.password), sqlText(oldRecord.vavId)));
        commandBuffer.append(String.format("UPDATE VAV_def SET VAV_id='%s' WHERE VAV_id='%s';", sqlText(newRecord.vavId), sqlText(oldRecord.vavId)));
        table.queueChange(newRecord, oldRecord);
        detailPanel.moveStationRows(newRecord, oldRecord);
        ResponseRouter storage = new ResponseRouter();
        storage.requestType = 3;
        storage.setResponseListener(this, 7);
        storage.setRefreshListener(table, 100);
        storage.args = new Object[]{commandBuffer.toString()};
        Dokument.addTask(storage, this);
    }

    /**
     * Deletes from both tables by id in one task; no response listener is set, so only the table's
     * flag 100 follows. The record sits in the change's second slot, which flushChanges turns into
     * removeItem.
     */
    private void deleteRecord(VavRecord2 record) {
        StringBuffer commandBuffer = new StringBuffer();
        commandBuffer.append(String.format("DELETE FROM VAV_index WHERE VAV_id='%s'; ", sqlText(record.vavId)));
        commandBuffer.append(String.format("DELETE FROM VAV_def WHERE VAV_id='%s';", sqlText(record.vavId)));
        table.queueChange(null, record);
        detailPanel.removeStationRows(record);
        ResponseRouter storage = new ResponseRouter();
        storage.requestType = 4;
        storage.setRefreshListener(table, 100);
        storage.args = new Object[]{commandBuffer.toString()};
        Dokument.addTask(storage, this);
    }

    // doubles single quotes so the value stays inside its SQL string literal
    private static String sqlText(String value) {
        // A null value comes back unchanged; otherwise a'b becomes a''b.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Records of the given station leave the item list only; their table rows stay until the next
     * refresh, and the list's own filterValues stays set to this station.
     */
    public final void removeStationRecords(StationRow station) {
        FilteredList aList = (FilteredList) table.items;
        aList.filterValues = new Object[]{station.stationId};
        Vector marked = aList.filterMatches();
        for (int i = 0; i < marked.size(); i++) {
            VavRecord2 record = (VavRecord2) marked.get(i);
            aList.remove(record);
        }
    }

    /**
     * Records that carry to's station id are given from's id; the table is not refreshed here.
     */
    public final void moveStationRecords(StationRow from, StationRow to) {
        FilteredList aList = (FilteredList) table.items;
        aList.filterValues = new Object[]{to.stationId};
        Vector marked = aList.filterMatches();
        for (int i = 0; i < marked.size(); i++) {
            VavRecord2 record = (VavRecord2) marked.get(i);
            record.identNumber = from.stationId;
        }
    }

    private void setLanguage() {
        idLabel.setText(Translations.getText("frame_vav", "ident_VAV"));
        passwordLabel.setText(Translations.getText("frame_vav", "password"));
        removeButton.setText(Translations.getText("button", "usun"));
        saveButton.setText(Translations.getText("button", "zapisz"));
    }

    /**
     * The eight-placeholder mask goes on the ID field, matching the eight-character text that
     * initComponents puts in it.
     */
    private void installPasswordMask() {
        PlaceholderMaskFormatter mask = PlaceholderMaskFormatter.create("********", ' ');
        mask.install(idField);
    }

    /**
     * Returning false for an unknown code tells the caller the response was not handled here.
     */
    @Override
    public boolean handleStrings(int i, String[] strings) {
        boolean result = true;
        switch (i) {
            case 7:
                handleVavResponse(strings);
                break;
            case 8:
                readRecordCount(strings);
                break;
            default:
                result = false;
        }
        return result;
    }

    @Override
    public boolean handleBytes(int i, byte[] bytes, Object object) {
        return false;
    }

    @Override
    public boolean handleVector(int i, Vector vector) {
        return false;
    }

    /**
     * 107 is the code registered with the table in buildTable.
     */
    @Override
    public boolean handleFlag(int command, boolean isEmptyResult) {
        boolean result = true;
        switch (command) {
            case 107:
                showSelectedRecord();
                break;
            default:
                result = false;
        }
        return result;
    }

    @Override
    public boolean handleObjects(int i, Object[] objects) {
        return false;
    }

    /**
     * The event source must be a JTextComponent; the select-all itself is left to
     * ListFocusTraversalPolicy.
     */
    private static void selectAllText(java.awt.event.FocusEvent evt) {
        JTextComponent component = (JTextComponent) evt.getComponent();
        ListFocusTraversalPolicy.selectAllText(component);
    }

    private void onSaveClick() {
        saveRecord();
    }

    private void onDeleteClick() {
        deleteSelected();
    }

    /**
     * Puts a west panel on the left with the table's scroll pane in its center and the
     * absolute-layout form below; listPanel fills the rest and receives the detail panel in the
     * constructor.
     */
    private void initComponents() {
        westPanel = new javax.swing.JPanel();
        scrollPane = new javax.swing.JScrollPane();
        formPanel = new javax.swing.JPanel();
        removeButton = new javax.swing.JButton();
        saveButton = new javax.swing.JButton();
        idLabel = new javax.swing.JLabel();
        passwordLabel = new javax.swing.JLabel();
        idField = new javax.swing.JFormattedTextField();
        plainPwdField = new javax.swing.JTextField();
        helpButton = new javax.swing.JButton();
        passwordField = new Graphics.JPasswordFieldEx();
        listPanel = new javax.swing.JPanel();

        setMinimumSize(new java.awt.Dimension(100, 162));
        setPreferredSize(new java.awt.Dimension(100, 100));
        setLayout(new java.awt.BorderLayout());

        westPanel.setBorder(BorderFactory.createTitledBorder(""));
        westPanel.setPreferredSize(new java.awt.Dimension(230, 100));
        westPanel.setLayout(new java.awt.BorderLayout());

        westPanel.add(scrollPane, java.awt.BorderLayout.CENTER);

        formPanel.setPreferredSize(new java.awt.Dimension(80, 160));
        formPanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        removeButton.setText("Usuń");
        removeButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                deleteClicked(evt);
            }
        });

        formPanel.add(removeButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(110, 130, 90, -1));

        saveButton.setText("Zapisz");
        saveButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                saveClicked(evt);
            }
        });

        formPanel.add(saveButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 130, 90, -1));

        idLabel.setText("ID");
        formPanel.add(idLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 10, 190, 20));

        passwordLabel.setText("Hasło");
        formPanel.add(passwordLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 70, 190, 20));

        idField.setText("00000000");
        idField.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                focusGainedHandler(evt);
            }
        });
        // Typing in the ID field, like releasing a key in the password field, enables Save through
        // markDirty.
        idField.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyTyped(java.awt.event.KeyEvent evt) {
                keyActivityHandler(evt);
            }
        });

        formPanel.add(idField, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 40, 190, -1));

        // Starts hidden; the help button shows it only while pressed.
        plainPwdField.setVisible(false);
        plainPwdField.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                focusGainedHandler(evt);
            }
        });

        formPanel.add(plainPwdField, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 100, 150, 20));

        helpButton.setText("H");
        helpButton.setMargin(new java.awt.Insets(2, 2, 2, 2));
        // Pressing reveals the password in plain text and releasing hides it again; the action
        // listener below does nothing.
        helpButton.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mousePressed(java.awt.event.MouseEvent evt) {
                mousePressedHandler(evt);
            }
            public void mouseReleased(java.awt.event.MouseEvent evt) {
                mouseReleasedHandler(evt);
            }
        });
        helpButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
            }
        });

        formPanel.add(helpButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(170, 100, 30, 20));

        passwordField.setMaxLen(16);
        passwordField.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                keyActivityHandler(evt);
            }
        });

        // Placed on the same spot as plainPwdField, so setPasswordVisible keeps exactly one of the
        // two visible.
        formPanel.add(passwordField, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 100, 150, -1));

        westPanel.add(formPanel, java.awt.BorderLayout.SOUTH);

        add(westPanel, java.awt.BorderLayout.WEST);

        listPanel.setBorder(BorderFactory.createTitledBorder(""));
        // LINE_AXIS lays the detail panel and any further children out left to right.
        listPanel.setLayout(new javax.swing.BoxLayout(listPanel, javax.swing.BoxLayout.LINE_AXIS));
        add(listPanel, java.awt.BorderLayout.CENTER);

    }

    private void focusGainedHandler(java.awt.event.FocusEvent evt) {
        selectAllText(evt);
    }

    private void mousePressedHandler(java.awt.event.MouseEvent evt) {
        showPlainPassword();
    }

    private void mouseReleasedHandler(java.awt.event.MouseEvent evt) {
        hidePlainPassword();
    }

    private void deleteClicked(java.awt.event.ActionEvent evt) {
        onDeleteClick();
    }

    private void saveClicked(java.awt.event.ActionEvent evt) {
        onSaveClick();
    }

    private void hidePlainPassword(){
    setPasswordVisible(false);
}

private void showPlainPassword(){
    setPasswordVisible(true);
}

    /**
     * Every key event routed here from the form fields counts as an edit.
     */
    private void keyActivityHandler(java.awt.event.KeyEvent evt) {
        markDirty();
    }

    /**
     * Each is assigned once in initComponents.
     */
    private JPanel westPanel;
    private JScrollPane scrollPane;
    private JPanel formPanel;
    private JButton removeButton;
    private JButton saveButton;
    private JLabel idLabel;
    private JLabel passwordLabel;
    private JFormattedTextField idField;
    private JTextField plainPwdField;
    private JButton helpButton;
    private JPasswordFieldEx passwordField;
    private JPanel listPanel;
}
