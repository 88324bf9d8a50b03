/*
 * Swing panel that lists a station's time-exception rows from tableTimeEx in an ItemTable and
 * edits them in a side form. init or loadByIdent queues a SELECT through Dokument.addTask, and
 * each returned row comes back to handleStrings as request type 4 and is added to the table.
 * Releasing a key or mouse button on the table calls showSelected, which copies the chosen row
 * into the form. Save, Delete and Clean build SQL, register the change with the table through
 * queueChange, then queue the statement with the table as refresh listener (type 100). Table
 * refreshes report back as type 105 to handleFlag, which re-runs showSelected; deleted rows stay
 * in the database with state 3 and are excluded from loads.
 */
package unnamed;

import STAM.Dokument;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.text.JTextComponent;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

public final class ScheduleEditPanel extends JPanel implements ResponseHandler {
    private Dokument document;
    /**
     * Shows the loaded entries; removeEntries and moveEntries also filter and edit its items list
     * directly.
     */
    private ItemTable itemTable;
    private TypedTableModel tableModel;
    /**
     * Station the form writes into; buildEntry and clear dereference it, and showSelected enables
     * editing only when it is set.
     */
    private Zone station;

    private JButton cleanButton;
    private JButton deleteButton;
    private JButton repeatButton;
    private JButton saveButton;
    private JCheckBox deleteCheckBox;
    private JComboBox typeCombo;
    private JFormattedTextField dateField;
    private JFormattedTextField fromTimeField;
    private JFormattedTextField toTimeField;
    private JFormattedTextField validFromField;
    private JFormattedTextField validToField;
    private JLabel fromLabel;
    private JLabel toLabel;
    private JLabel typeLabel;
    private JLabel validFromLabel;
    private JLabel validToLabel;
    private JPanel mainPanel;
    private JPanel everydayPanel;
    private JPanel validPanel;
    private JScrollPane scrollPane;

    private void setSaveEnabled(boolean enabled) {
        saveButton.setEnabled(enabled);
    }

    /**
     * Order matters: initComponents creates every widget the later steps use, and setLanguage
     * replaces the hard-coded Polish labels set there. installVerifiers must run before any
     * showSelected call, because showSelected casts each field's verifier to DateInputVerifier.
     */
    public ScheduleEditPanel(Dokument document, Zone station) {
        super();
        this.document = document;
        this.station = station;
        initComponents();
        initTable();
        hideIfDenied(document.currentUser);
        installMasks();
        setLanguage();
        installVerifiers();
        populateTypes();
    }

    private void initComponents() {
        mainPanel = new JPanel();
        typeLabel = new JLabel();
        typeCombo = new JComboBox<>();
        deleteButton = new JButton();
        cleanButton = new JButton();
        repeatButton = new JButton();
        saveButton = new JButton();
        dateField = new JFormattedTextField();
        deleteCheckBox = new JCheckBox();
        everydayPanel = new JPanel();
        fromLabel = new JLabel();
        toLabel = new JLabel();
        fromTimeField = new JFormattedTextField();
        toTimeField = new JFormattedTextField();
        validPanel = new JPanel();
        validFromLabel = new JLabel();
        validFromField = new JFormattedTextField();
        validToLabel = new JLabel();
        validToField = new JFormattedTextField();
        scrollPane = new JScrollPane();

        this.setLayout(new BorderLayout());

        mainPanel.setLayout(new AbsoluteLayout());
        mainPanel.setMinimumSize(new Dimension(195, 223));
        mainPanel.setPreferredSize(new Dimension(210, 223));
        typeLabel.setText("Stan czuwania:");
        mainPanel.add(typeLabel, new AbsoluteConstraints(10, 0, 130, 20));

        // The combo and the delete check box share this route to onDeleteToggled, so picking a
        // type also re-syncs the date field with the check box and enables Save.
        ItemListener changeAction = event -> handleTypeChanged(ScheduleEditPanel.this, event);
        typeCombo.addItemListener(changeAction);
        mainPanel.add(typeCombo, new AbsoluteConstraints(20, 20, 100, 20));

        deleteButton.setText("Usuń");
        // All four buttons start disabled; setFieldsEnabled turns them on according to the
        // selection, the row count and the user's access once a row is shown.
        deleteButton.setEnabled(false);
        ActionListener deleteEntryAction = event -> handleDeleteAction(ScheduleEditPanel.this, event);
        deleteButton.addActionListener(deleteEntryAction);
        // A height of -1 lets AbsoluteLayout use the button's preferred height.
        mainPanel.add(deleteButton, new AbsoluteConstraints(110, 290, 90, -1));

        cleanButton.setText("Czyść");
        cleanButton.setEnabled(false);
        ActionListener cleanAction = event -> handleCleanAction(ScheduleEditPanel.this, event);
        cleanButton.addActionListener(cleanAction);
        mainPanel.add(cleanButton, new AbsoluteConstraints(110, 260, 90, -1));

        repeatButton.setText("Powtórz");
        repeatButton.setEnabled(false);
        ActionListener repeatAction = event -> handleRepeatAction(ScheduleEditPanel.this, event);
        repeatButton.addActionListener(repeatAction);
        mainPanel.add(repeatButton, new AbsoluteConstraints(10, 290, 90, -1));

        saveButton.setText("Zapisz");
        saveButton.setEnabled(false);
        ActionListener saveAction = event -> handleSaveAction(ScheduleEditPanel.this, event);
        saveButton.addActionListener(saveAction);
        mainPanel.add(saveButton, new AbsoluteConstraints(10, 260, 90, -1));

        dateField.setHorizontalAlignment(SwingConstants.RIGHT);
        // Texts use 0 as the placeholder, matching the masks from installMasks; showSelected
        // restores the same values when nothing is selected.
        dateField.setText("0000-00-00");
        dateField.setEnabled(false);
        // One focus listener and one key listener are shared by all five text fields: focus
        // selects the whole text, and any typed key enables Save.
        FocusAdapter selectTextOnFocus = new FocusAdapter() {
            @Override
            public final void focusGained(FocusEvent event) {
                handleFocusGained(ScheduleEditPanel.this, event);
            }
        };
        dateField.addFocusListener(selectTextOnFocus);
        KeyAdapter markChanged = new KeyAdapter() {
            @Override
            public final void keyTyped(KeyEvent event) {
                handleKeyTyped(ScheduleEditPanel.this, event);
            }
        };
        dateField.addKeyListener(markChanged);
        mainPanel.add(dateField, new AbsoluteConstraints(10, 230, 180, -1));

        deleteCheckBox.setText("Usunąć");
        deleteCheckBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        deleteCheckBox.setHorizontalTextPosition(SwingConstants.LEFT);
        deleteCheckBox.setMargin(new Insets(0, 0, 0, 0));
        ItemListener deleteToggle = event -> handleTypeChanged(ScheduleEditPanel.this, event);
        deleteCheckBox.addItemListener(deleteToggle);
        mainPanel.add(deleteCheckBox, new AbsoluteConstraints(10, 210, 180, 20));

        everydayPanel.setLayout(new AbsoluteLayout());
        everydayPanel.setBorder(BorderFactory.createTitledBorder("Codziennie"));
        fromLabel.setText("Od:");
        everydayPanel.add(fromLabel, new AbsoluteConstraints(10, 20, 86, 20));
        toLabel.setText("Do:");
        everydayPanel.add(toLabel, new AbsoluteConstraints(110, 20, 80, 20));

        fromTimeField.setHorizontalAlignment(SwingConstants.RIGHT);
        fromTimeField.setText("00:00");
        fromTimeField.setEnabled(false);
        fromTimeField.addFocusListener(selectTextOnFocus);
        fromTimeField.addKeyListener(markChanged);
        everydayPanel.add(fromTimeField, new AbsoluteConstraints(10, 40, 80, -1));

        toTimeField.setHorizontalAlignment(SwingConstants.RIGHT);
        toTimeField.setText("00:00");
        toTimeField.setEnabled(false);
        toTimeField.addFocusListener(selectTextOnFocus);
        toTimeField.addKeyListener(markChanged);
        everydayPanel.add(toTimeField, new AbsoluteConstraints(110, 40, 80, -1));

        mainPanel.add(everydayPanel, new AbsoluteConstraints(0, 40, 200, 70));

        validPanel.setLayout(new AbsoluteLayout());
        validPanel.setBorder(BorderFactory.createTitledBorder("Ważny"));
        validFromLabel.setText("Od");
        validPanel.add(validFromLabel, new AbsoluteConstraints(10, 20, 86, 20));

        validFromField.setHorizontalAlignment(SwingConstants.RIGHT);
        validFromField.setText("00-00 00:00");
        validFromField.setEnabled(false);
        validFromField.addFocusListener(selectTextOnFocus);
        validFromField.addKeyListener(markChanged);
        validPanel.add(validFromField, new AbsoluteConstraints(10, 40, 80, -1));

        validToLabel.setText("Do");
        validPanel.add(validToLabel, new AbsoluteConstraints(110, 20, 80, 20));

        validToField.setHorizontalAlignment(SwingConstants.RIGHT);
        validToField.setText("00-00 00:00");
        validToField.setEnabled(false);
        validToField.addFocusListener(selectTextOnFocus);
        validToField.addKeyListener(markChanged);
        validPanel.add(validToField, new AbsoluteConstraints(110, 40, 80, -1));

        mainPanel.add(validPanel, new AbsoluteConstraints(0, 110, 200, 80));

        add(mainPanel, BorderLayout.EAST);
        add(scrollPane, BorderLayout.CENTER);
    }

    /**
     * Only text fields receive this listener, so the cast holds.
     */
    private static void selectAllText(FocusEvent event) {
        JTextComponent component = (JTextComponent) event.getComponent();
        ListFocusTraversalPolicy.selectAllText(component);
    }

    private void onFieldEdited() {
        setSaveEnabled(true);
    }

    /**
     * The date field is editable only while the check box is ticked; its value becomes the entry's
     * toValid in buildEntry.
     */
    private void onDeleteToggled() {
        dateField.setEnabled(deleteCheckBox.isSelected());
        setSaveEnabled(true);
    }

    private void onSave() {
        saveEntry();
    }

    private void onRepeat() {
        resetForm();
    }

    private void onClean() {
        confirmClear();
    }

    private void onDelete() {
        deleteSelected();
    }

    /**
     * Loads all non-deleted rows (state 3 excluded) of every station belonging to the subscriber,
     * joining tableTimeEx with stacje on ident and ordering by fromDate. Request type 1 with
     * listener type 4 makes each result row arrive in handleStrings.
     */
    public final void init(int abonentId) {
        ResponseRouter router = new ResponseRouter();
        router.requestType = 1;
        router.setResponseListener(this, 4);
        String sql = String.format("SELECT * FROM tableTimeEx t INNER JOIN stacje s ON (t.ident=s.ident) WHERE t.state!=%d AND s.abonent_id=%d ORDER BY fromDate;", 3, abonentId);
        router.args = new Object[]{sql};
        Dokument.addTask(router, this);
    }

    /**
     * Same as init but for a single station ident, without the join.
     */
    public final void loadByIdent(int ident) {
        ResponseRouter router = new ResponseRouter();
        router.requestType = 1;
        router.setResponseListener(this, 4);
        String sql = String.format("SELECT * FROM tableTimeEx WHERE state!=%d AND ident=%d ORDER BY fromDate;", 3, ident);
        router.args = new Object[]{sql};
        Dokument.addTask(router, this);
    }

    /**
     * The model starts with zero rows and takes column names, types and editability from
     * TimeException; refresh notifications come back as flag type 105.
     */
    private void initTable() {
        String[] columnNames = TimeException.getHeaders();
        Class[] columnTypes = TimeException.getColumnClasses();
        boolean[] editable = TimeException.getColumnEditable();
        tableModel = new TypedTableModel(columnNames, 0, columnTypes, editable);
        itemTable = new ItemTable(tableModel);
        itemTable.addBlankRow = true;
        itemTable.setName("TimeZoneEx");
        itemTable.addKeyListener(new KeyAdapter() {
            @Override
            public final void keyReleased(KeyEvent event) {
                showSelected();
            }
        });
        itemTable.addMouseListener(new MouseAdapter() {
            @Override
            public final void mouseReleased(MouseEvent event) {
                showSelected();
            }
        });
        itemTable.setRefreshListener(this, 105);
        scrollPane.setViewportView(itemTable);
    }

    /**
     * Called once per result row; the TimeException constructor parses the row's string columns.
     */
    private void addEntry(String[] line) {
        TimeException entry = new TimeException(line);
        itemTable.addItem(entry);
    }

    /**
     * A null station clears the table filter so every loaded row shows; otherwise rows are
     * filtered on zone id and name before the table refreshes.
     */
    public final void setStation(Zone station) {
        this.station = station;
        Object[] filter = null;
        if (station != null) {
            filter = new Object[]{station.zoneId, station.name};
        }
        itemTable.filterValues = filter;
        itemTable.refresh();
    }

    /**
     * Copies the selected row into the form and seeds each verifier's validValue with the loaded
     * text; with no selection every field returns to its zero placeholder. Editing is enabled only
     * when a station is set and its timeState is not 16.
     */
    public final void showSelected() {
        TimeException selected = (TimeException) itemTable.getSelectedItem();
        if (selected != null) {
            typeCombo.setSelectedIndex(ComboItem.getIndexValue(typeCombo, selected.type));
            fromTimeField.setText(selected.fromTime);
            DateInputVerifier verifier = (DateInputVerifier) fromTimeField.getInputVerifier();
            verifier.validValue = selected.fromTime;
            toTimeField.setText(selected.toTime);
            verifier = (DateInputVerifier) toTimeField.getInputVerifier();
            verifier.validValue = selected.toTime;
            validFromField.setText(selected.fromDate);
            verifier = (DateInputVerifier) validFromField.getInputVerifier();
            verifier.validValue = selected.fromDate;
            validToField.setText(selected.toDate);
            verifier = (DateInputVerifier) validToField.getInputVerifier();
            verifier.validValue = selected.toDate;
            // toValid holds a date plus a time, and only its first ten characters fit the date
            // mask, e.g. 0000-00-00 from 0000-00-00 00:00:00; a shorter string would throw here.
            dateField.setText(selected.toValid.substring(0, 10));
            verifier = (DateInputVerifier) dateField.getInputVerifier();
            verifier.validValue = selected.toValid;
            // Any toValid other than the all-zero sentinel means the entry carries an expiry date,
            // so the check box is ticked.
            if (!selected.toValid.equals("0000-00-00 00:00:00")) {
                deleteCheckBox.setSelected(true);
            } else {
                deleteCheckBox.setSelected(false);
            }
        } else {
            typeCombo.setSelectedIndex(-1);
            fromTimeField.setText("00:00");
            toTimeField.setText("00:00");
            validFromField.setText("00-00 00:00");
            validToField.setText("00-00 00:00");
            dateField.setText("0000-00-00");
            deleteCheckBox.setSelected(false);
        }
        Zone current = station;
        if (current != null && current.timeState != 16) {
            setFieldsEnabled(true);
        } else {
            setFieldsEnabled(false);
        }
    }

    /**
     * Reads the form into a new TimeException with state 0. toValid is the date field plus
     * 00:00:00 when the check box is ticked, else the all-zero sentinel; an empty combo gives type
     * -1. The station must be set.
     */
    private TimeException buildEntry() {
        String fromTime = fromTimeField.getText();
        String toTime = toTimeField.getText();
        String fromDate = validFromField.getText();
        String toDate = validToField.getText();
        String validTo;
        if (deleteCheckBox.isSelected()) {
            validTo = dateField.getText() + " 00:00:00";
        } else {
            validTo = "0000-00-00 00:00:00";
        }
        Zone station = this.station;
        TimeException entry = new TimeException();
        entry.ident = station.zoneId;
        entry.ssName = station.name;
        ComboItem item = (ComboItem) typeCombo.getSelectedItem();
        if (item != null) {
            entry.type = item.value;
        } else {
            entry.type = -1;
        }
        entry.fromTime = fromTime;
        entry.toTime = toTime;
        entry.fromDate = fromDate;
        entry.toDate = toDate;
        entry.toValid = validTo;
        entry.state = 0;
        return entry;
    }

    /**
     * On a validation failure the message is shown and nothing is queued. With no row selected the
     * entry is inserted; otherwise it is sent as an update with state 2, and the selected row
     * supplies the old values.
     */
    private void saveEntry() {
        TimeException entry = buildEntry();
        TimeException selected = (TimeException) itemTable.getSelectedItem();
        try {
            entry.validate();
            if (selected == null) {
                insertEntry(entry);
            } else {
                entry.state = 2;
                updateEntry(entry, selected);
            }
        } catch (ValidationException2 ex) {
            MessageDialogs.showMessage(this, ex.header, ex.getMessage(), ex.severity);
        }
    }

    /**
     * The Delete button is enabled only while a row is selected, which keeps selected non-null
     * here.
     */
    private void deleteSelected() {
        TimeException selected = (TimeException) itemTable.getSelectedItem();
        deleteEntry(selected);
    }

    /**
     * Clears only when the user picks the first option (index 0) in the confirmation dialog.
     */
    private void confirmClear() {
        int choice = MessageDialogs.showMessage(this, "headerDef_1", "messDef_1", 2);
        if (choice == 0) {
            clear();
        }
    }

    /**
     * Re-shows the selection and moves the table to its default row. It then enables the fields
     * regardless of the station's state, though the access bit still applies.
     */
    private void resetForm() {
        showSelected();
        itemTable.selectDefaultRow();
        setFieldsEnabled(true);
    }

    /**
     * The change is queued on the table before the SQL task, and the table is the refresh listener
     * (type 100) for the result; inserts use request type 2.
     */
    private void insertEntry(TimeException entry) {
        String sql = entry.toInsertSql();
        itemTable.queueChange(entry, null);
        ResponseRouter router = new ResponseRouter();
        router.requestType = 2;
        router.setRefreshListener(itemTable, 100);
        router.args = new Object[]{sql};
        Dokument.addTask(router, this);
    }

    /**
     * Like insertEntry but with request type 3, and with the selected row as the replaced item.
     */
    private void updateEntry(TimeException entry, TimeException selected) {
        String sql = entry.toUpdateSql(selected);
        itemTable.queueChange(entry, selected);
        ResponseRouter router = new ResponseRouter();
        router.requestType = 3;
        router.setRefreshListener(itemTable, 100);
        router.args = new Object[]{sql};
        Dokument.addTask(router, this);
    }

    /**
     * Soft delete: sets state 3 on the row that matches every column of the entry; text columns go
     * through Dokument.escapeSql and numbers are formatted with %d.
     */
    private void deleteEntry(TimeException entry) {
        String sql = String.format(
                "UPDATE tableTimeEx SET state='%d' WHERE ident='%d' AND SS='%s' AND  type='%d' AND fromTime='%s' AND toTime='%s' AND fromDate='%s' AND toDate='%s' AND toValid='%s';",
                3, entry.ident, Dokument.escapeSql(entry.ssName), entry.type, Dokument.escapeSql(entry.fromTime), Dokument.escapeSql(entry.toTime),
                Dokument.escapeSql(entry.fromDate), Dokument.escapeSql(entry.toDate), Dokument.escapeSql(entry.toValid));
        itemTable.queueChange(null, entry);
        ResponseRouter router = new ResponseRouter();
        router.requestType = 3;
        router.setRefreshListener(itemTable, 100);
        router.args = new Object[]{sql};
        Dokument.addTask(router, this);
    }

    /**
     * Marks every row of the current station (ident and SS) as deleted with state 3;
     * queueChange(null, null) registers the change with no single item.
     */
    private void clear() {
        Zone station = this.station;
        String sql = String.format(
                "UPDATE tableTimeEx SET state='%d' WHERE ident='%d' AND SS='%s';",
                3, station.zoneId, Dokument.escapeSql(station.name));
        itemTable.queueChange(null, null);
        ResponseRouter router = new ResponseRouter();
        router.requestType = 3;
        router.setRefreshListener(itemTable, 100);
        router.args = new Object[]{sql};
        Dokument.addTask(router, this);
    }

    /**
     * Each control is enabled only when both the argument and the user's access bit allow it.
     * Delete and Repeat also need a selected row, Clean needs at least one table row, and the date
     * field needs the check box.
     */
    private void setFieldsEnabled(boolean enabled) {
        boolean access = false;
        // editing requires access bit 0x200 of the current user
        if ((document.currentUser.access & 0x200) == 0x200) {
            access = true;
        }
        typeCombo.setEnabled(enabled & access);
        fromTimeField.setEnabled(enabled & access);
        toTimeField.setEnabled(enabled & access);
        validFromField.setEnabled(enabled & access);
        validToField.setEnabled(enabled & access);
        deleteCheckBox.setEnabled(enabled & access);
        dateField.setEnabled(enabled & access & deleteCheckBox.isSelected());
        saveButton.setEnabled(enabled & access);
        if (itemTable.getSelectedItem() != null) {
            deleteButton.setEnabled(enabled & access);
            repeatButton.setEnabled(enabled & access);
        } else {
            deleteButton.setEnabled(false);
            repeatButton.setEnabled(false);
        }
        if (itemTable.getRowCount() > 0) {
            cleanButton.setEnabled(enabled & access);
        } else {
            cleanButton.setEnabled(false);
        }
        // Runs last, so Save always ends disabled after this call, overriding the line above, even
        // if showSelected's combo and check box updates fired onDeleteToggled; only a later edit
        // or toggle enables it.
        setSaveEnabled(false);
    }

    /**
     * Removes entries in memory only, with no SQL. The zone's entries are found through the list
     * filter, which keeps this zone's values after the call.
     */
    public final void removeEntries(Zone entry) {
        FilteredList list = itemTable.items;
        list.filterValues = new Object[]{entry.zoneId, entry.name};
        Vector matches = list.filterMatches();
        for (int i = 0; i < matches.size(); i++) {
            list.remove((TimeException) matches.get(i));
        }
    }

    /**
     * Reassigns the zone id and name of every in-memory entry of fromEntry to toEntry; nothing is
     * written to the database.
     */
    public final void moveEntries(Zone toEntry, Zone fromEntry) {
        FilteredList list = itemTable.items;
        list.filterValues = new Object[]{fromEntry.zoneId, fromEntry.name};
        Vector matches = list.filterMatches();
        for (int i = 0; i < matches.size(); i++) {
            TimeException entry = (TimeException) matches.get(i);
            entry.ident = toEntry.zoneId;
            entry.ssName = toEntry.name;
        }
    }

    /**
     * Users for whom canSendEmail is false lose the whole edit side panel, leaving only the table.
     */
    private void hideIfDenied(Employee user) {
        if (!user.canSendEmail()) {
            remove(mainPanel);
        }
    }

    /**
     * Each pattern matches the mask from installMasks, e.g. ##-## ##:## with MM-dd HH:mm.
     */
    private void installVerifiers() {
        fromTimeField.setInputVerifier(new DateInputVerifier("HH:mm", 2));
        toTimeField.setInputVerifier(new DateInputVerifier("HH:mm", 2));
        validFromField.setInputVerifier(new DateInputVerifier("MM-dd HH:mm", 2));
        validToField.setInputVerifier(new DateInputVerifier("MM-dd HH:mm", 2));
        dateField.setInputVerifier(new DateInputVerifier("yyyy-MM-dd", 3));
    }

    /**
     * The type combo offers exactly two values, 1 and 2, labelled by Zone.stateText.
     */
    private void populateTypes() {
        ComboItem wakeUp = new ComboItem(1, Zone.stateText(1));
        typeCombo.addItem(wakeUp);
        ComboItem sleep = new ComboItem(2, Zone.stateText(2));
        typeCombo.addItem(sleep);
    }

    /**
     * Each field gets its own formatter with 0 as the placeholder character.
     */
    private void installMasks() {
        PlaceholderMaskFormatter timeFormatter = PlaceholderMaskFormatter.create("##:##", '0');
        timeFormatter.install(fromTimeField);
        timeFormatter = PlaceholderMaskFormatter.create("##:##", '0');
        timeFormatter.install(toTimeField);
        timeFormatter = PlaceholderMaskFormatter.create("##-## ##:##", '0');
        timeFormatter.install(validFromField);
        timeFormatter = PlaceholderMaskFormatter.create("##-## ##:##", '0');
        timeFormatter.install(validToField);
        timeFormatter = PlaceholderMaskFormatter.create("####-##-##", '0');
        timeFormatter.install(dateField);
    }

    /**
     * Overrides the Polish defaults from initComponents with texts looked up by section and key.
     */
    private void setLanguage() {
        everydayPanel.setBorder(BorderFactory.createTitledBorder(Translations.getText("panel_czas", "everyday")));
        validPanel.setBorder(BorderFactory.createTitledBorder(Translations.getText("panel_czas", "valid_label")));
        fromLabel.setText(Translations.getText("panel_czas", "od"));
        toLabel.setText(Translations.getText("panel_czas", "do"));
        typeLabel.setText(Translations.getText("panel_czas", "typ"));
        validFromLabel.setText(Translations.getText("panel_czas", "valid_from"));
        validToLabel.setText(Translations.getText("panel_czas", "valid_to"));
        deleteCheckBox.setText(Translations.getText("panel_czas", "valid"));
        saveButton.setText(Translations.getText("button", "zapisz"));
        deleteButton.setText(Translations.getText("button", "usun"));
        cleanButton.setText(Translations.getText("button", "czysc"));
        repeatButton.setText(Translations.getText("button", "powtorz"));
    }

    /**
     * Type 4 rows come from init and loadByIdent; returning true marks the result as handled, and
     * other types are left unhandled.
     */
    @Override
    public final boolean handleStrings(int requestType, String[] results) {
        switch (requestType) {
            case 4:
                addEntry(results);
                return true;
            default:
                return false;
        }
    }

    /**
     * This panel handles no byte, vector or object results.
     */
    public final boolean handleBytes(int requestType, byte[] results, Object attachment) {
        return false;
    }

    public final boolean handleVector(int requestType, Vector results) {
        return false;
    }

    /**
     * Type 105 is the table refresh registered in initTable; the form is redrawn for the current
     * selection.
     */
    public final boolean handleFlag(int requestType, boolean result) {
        switch (requestType) {
            case 105:
                showSelected();
                return true;
            default:
                return false;
        }
    }

    public final boolean handleObjects(int requestType, Object[] results) {
        return false;
    }

    /**
     * Static forwarders used by the listeners in initComponents; this one serves both the combo
     * and the check box.
     */
    public static void handleTypeChanged(ScheduleEditPanel panel, ItemEvent event) {
        panel.onDeleteToggled();
    }

    public static void handleDeleteAction(ScheduleEditPanel panel, ActionEvent event) {
        panel.onDelete();
    }

    public static void handleCleanAction(ScheduleEditPanel panel, ActionEvent event) {
        panel.onClean();
    }

    public static void handleRepeatAction(ScheduleEditPanel panel, ActionEvent event) {
        panel.onRepeat();
    }

    public static void handleSaveAction(ScheduleEditPanel panel, ActionEvent event) {
        panel.onSave();
    }

    public static void handleFocusGained(ScheduleEditPanel panel, FocusEvent event) {
        selectAllText(event);
    }

    public static void handleKeyTyped(ScheduleEditPanel panel, KeyEvent event) {
        panel.onFieldEdited();
    }
}
