/*
 * Edits the records of a selected station: a table of records sits above a form with identifier,
 * card address, record number, test period, count and IP fields. Work is asynchronous. Methods
 * build ResponseRouter tasks carrying a request type plus SQL or card-command arguments and pass
 * them to Dokument.addTask. Replies come back through the ResponseHandler methods, keyed by the
 * private int constants. Saving first obtains a free record number for the card address, deleting
 * the selected record beforehand when it already has one, then inserts the form contents; each
 * insert or delete is followed by a CONFIG command to the affected card. In active mode a
 * ManipulatorAccessPanel in the south area is kept in step with these changes.
 */
package unnamed;

import STAM.Dokument;

import java.awt.BorderLayout;
import java.awt.Dimension;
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
import java.util.HashMap;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.RootPaneContainer;
import javax.swing.text.JTextComponent;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

public final class EthmPanel
        extends JRootPane
        implements ResponseHandler, RootPaneContainer {

    private Dokument document;
    /**
     * A null selection or one of kind 2 disables the form fields and clears the table filter.
     */
    private StationRow selection;
    private ItemTable recordTable;
    private TypedTableModel tableModel;
    /**
     * Created only when Dokument.isActive(), and every use below is guarded by the same check.
     */
    private ManipulatorAccessPanel cardPanel;

    public EthmPanel(Dokument aDocument, StationRow aSelection) {
        document = aDocument;
        selection = aSelection;

        // Must run first, because every later setup call configures widgets it creates.
        initComponents();

        // The south panel is placed in the content pane only in active mode; otherwise it is
        // created but never shown.
        if (Dokument.isActive()) {
            cardPanel = new ManipulatorAccessPanel(aDocument, null);
            getContentPane().add(this.southPanel, BorderLayout.SOUTH);
            southPanel.add(cardPanel);
        }

        ipLabel.setVisible(Dokument.isActive());
        ipField.setVisible(Dokument.isActive());

        initTable();
        setLanguage();
        installVerifiers();
        installMasks();

        // Runs after the widgets exist, so adding items to the combo here fires onAddressEdited
        // while the panel is not yet showing.
        loadCardAddresses();
    }

    /**
     * Queues a query for all records of the station with the given abonent id, ordered by ident,
     * and in active mode also initialises the card panel for that station.
     */
    public final void init(int stationId) {
        ResponseRouter rr = new ResponseRouter();
        rr.requestType = 1; // query
        // SQL_ETHM_RECORDS and SQL_ETHM_CHECK share the value 10, so handleStrings passes string
        // replies to this query to processCheckResult.
        rr.setResponseListener(this, SQL_ETHM_RECORDS);

        // stationId is an int formatted with %d, so only digits appear between the quotes.
        final String sql =
                String.format("SELECT e.* FROM Ethm e INNER JOIN stacje s ON (e.ident= s.ident) "
                + "WHERE s.abonent_id= '%d' "
                + "ORDER BY e.ident;", stationId);
        rr.args = new Object[]{sql};

        Dokument.addTask(rr, this);

        if (Dokument.isActive()) {
            cardPanel.init(stationId);
        }
    }

    /**
     * Acts on the code that EthmRecord.parseResult derives from the reply. Code 0 adds a record
     * built from the same strings to the table. Code 1 shows an identifier error dialog and calls
     * flushChanges(true). Code 2 calls flushChanges(false). Any other code does nothing.
     */
    private void processCheckResult(String[] strs) {
        switch (EthmRecord.parseResult(strs)) {

            case 0: // no errors
                EthmRecord ethm = new EthmRecord(strs);
                recordTable.addItem(ethm);
                System.out.println("Brak bledow");
                break;

            case 1: { // identifier error
                final String CAPTION = Translations.getText("komunikat", "inputHeader");
                final String MESS1 = Translations.getText("komunikat", "inputMessEthm_1");

                ErrorDialog dialog = new ErrorDialog(CAPTION, MESS1, 2);
                dialog.attach(this);
                dialog.setVisible(true);

                recordTable.flushChanges(true);
                System.out.println("Blad identyfikatora");
                break;
            }
            case 2:
                recordTable.flushChanges(false);
                break;
        }
    }

    //set ethm filter to specific selectec ABONENT
    public final void setSelection(StationRow aSelection) {
        selection = aSelection;


        // A null filter makes the table show all rows, both when no station is selected and when
        // the selected station is of kind 2.
        Object[] filters = null;

        if (selection != null)
        {
            if (selection.kind == 2) {
                //show all
            } else {
                //get ethm belonging to station
                filters = new Object[]{selection.stationId};
            }
        }

        // The filter is assigned before refresh so that the refresh applies it.
        recordTable.filterValues = filters;
        recordTable.refresh();
    }

    /**
     * Copies the selected table record into the form, or resets the form to defaults (period 0,
     * count 15, IP of zeros) when nothing is selected. It then updates control states and, in
     * active mode, loads the record into the card panel.
     */
    private void refreshFromTable() {
        EthmRecord record = (EthmRecord) recordTable.getSelectedItem();

        if (record != null) {
            identField.setText(record.identEthm);

            // getIndexValue returns -1 when no combo item holds this address; the address is then
            // added with an uppercase hex label (26 becomes "1A") and selected.
            int id = ComboItem.getIndexValue(addressBox, record.address);

            if (id == -1) {
                //unknown id- add new

                ComboItem ci = new ComboItem(record.address, Integer.toHexString(record.address).toUpperCase());

                addressBox.addItem(ci);
                addressBox.setSelectedItem(ci);
            } else {
                //known id- select
                addressBox.setSelectedIndex(id);
            }

            recordField.setText(Integer.toString(record.test));
            periodField.setText(Integer.toString(record.ntest));
            countField.setText(Integer.toString(record.testCount));
            ipField.setText(record.note);
        } else {
            identField.setText("");
            addressBox.setSelectedIndex(-1);
            recordField.setText("");
            periodField.setText("0");
            countField.setText("15");
            ipField.setText("000.000.000.000");
        }

        // Must follow the combo changes above: they fire onAddressEdited and enable Save, and the
        // setDirty(false) inside updateControlStates disables it again.
        updateControlStates(record);
        if (Dokument.isActive()) {
            cardPanel.loadForAbonent(record);
        }
    }

    /**
     * Form fields are editable only when a station is selected and its kind is not 2. Delete is
     * enabled whenever a record is given, and the dirty state is always cleared.
     */
    private void updateControlStates(EthmRecord record) {
        boolean stateEdit = false;

        if (selection != null) {
            if (selection.kind != 2) {
                stateEdit = true;
            } else {
                stateEdit = false;
            }
        } else {
            stateEdit = false;
        }

        deleteButton.setEnabled(record != null);
        identField.setEnabled(stateEdit);
        addressBox.setEnabled(stateEdit);
        periodField.setEnabled(stateEdit);
        countField.setEnabled(stateEdit);
        ipField.setEnabled(stateEdit);
        setDirty(false);
    }

    /**
     * Fills the form the same way refreshFromTable does, but leaves control states, the dirty flag
     * and the card panel untouched.
     */
    private void showRecord(EthmRecord record) {
        if (record != null) {
            identField.setText(record.identEthm);

            int id = ComboItem.getIndexValue(addressBox, record.address);

            if (id == -1) {
                //unknown id- add new

                ComboItem ci = new ComboItem(record.address, Integer.toHexString(record.address).toUpperCase());

                addressBox.addItem(ci);
                addressBox.setSelectedItem(ci);
            } else {
                //known id- select
                addressBox.setSelectedIndex(id);
            }

            recordField.setText(Integer.toString(record.test));
            periodField.setText(Integer.toString(record.ntest));
            countField.setText(Integer.toString(record.testCount));
            ipField.setText(record.note);
        } else {
            identField.setText("");
            addressBox.setSelectedIndex(-1);
            recordField.setText("");
            periodField.setText("0");
            countField.setText("15");
            ipField.setText("000.000.000.000");
        }
    }

    /**
     * Requires a non-null selection, because the station id is taken from it.
     */
    private EthmRecord buildRecordFromForm() {
        EthmRecord ethmRecord = new EthmRecord();
        StringBuffer sb = new StringBuffer(identField.getText());
        ethmRecord.ident = selection.stationId;
        ethmRecord.identEthm = sb.toString();

        // The combo is editable, so the selected item is either a ComboItem from the list or the
        // raw text the user typed.
        Object addrObj = addressBox.getSelectedItem();

        if (addrObj instanceof ComboItem) {
            ComboItem item = (ComboItem) addrObj;

            ethmRecord.address = item.value;
        } else {
            //jesli wprowadzono numer spoza listy
            String strAddr = (String) addrObj;

            try {
                //parsowanie zawsze na typie int!!!
                ethmRecord.address = Integer.parseInt(strAddr);
            } catch (NumberFormatException ex) {
                // Typed text is parsed as decimal, so "26" gives 26 while "1A" gives 0; a null
                // selection also throws NumberFormatException and gives 0.
                ethmRecord.address = 0;
            }
        }

        // An empty record field leaves test at the EthmRecord default. The period and count fields
        // are always parsed and throw NumberFormatException when empty or non-numeric.
        if (recordField.getText().length() > 0) {
            ethmRecord.test = Integer.parseInt(recordField.getText());
        }

        ethmRecord.ntest = Integer.parseInt(periodField.getText());
        ethmRecord.testCount = Integer.parseInt(countField.getText());
        ethmRecord.note = ipField.getText();

        return ethmRecord;
    }

    /**
     * Queues a delete of the currently selected record, if there is one, and then an insert of the
     * given record as two separate tasks.
     */
    public final void replaceRecord(EthmRecord newStation)
    {
        deleteSelected();
        insertRecord(newStation);
    }

    /**
     * Does nothing when no row is selected; otherwise it queues the delete and, in active mode,
     * removes the record from the card panel.
     */
    private void deleteSelected() {
        EthmRecord oldRecord = (EthmRecord) recordTable.getSelectedItem();

        if (oldRecord != null) {
            removeRecord(oldRecord);

            if (Dokument.isActive()) {
                cardPanel.delete(oldRecord);
            }
        }
    }

    /**
     * When validation fails, the exception's header, message and severity are shown and nothing is
     * queued.
     */
    private void saveFromForm() {
        EthmRecord newRecord = buildRecordFromForm();
        try {
            newRecord.validate();

            // A test of -1 means the record has no number yet; only a free number is requested,
            // and the insert follows in processRecordNumber.
            if (newRecord.test == -1) {
                requestFreeRecord(newRecord.address);
            } else {
                EthmRecord oldRecord = (EthmRecord) recordTable.getSelectedItem();
                replaceStoredRecord(newRecord, oldRecord);
            }
        } catch (ValidationException2 vex) {
            MessageDialogs.showMessage(this,
                    vex.header, vex.getMessage(), vex.severity);
        }
    }

    /**
     * result[1] holds the free number found by requestFreeRecord. Numbers above 255 are refused
     * with a dialog: 256 shows the error, while 12 becomes the test value of a record rebuilt from
     * the form and is inserted.
     */
    private void processRecordNumber(String[] result) {
        int num = Integer.parseInt(result[1]);

        // The form is read again only in the else branch, so what gets saved is the form content
        // at the time the reply arrives.
        if (num > 255) {
            final String CAPTION = Translations.getText("komunikat", "inputHeader");
            final String MESS = Translations.getText("komunikat", "inputMessEthm_7");

            ErrorDialog dialog = new ErrorDialog(CAPTION, MESS, 4);
            dialog.attach(this);
            dialog.setVisible(true);
        } else {
            EthmRecord eth = buildRecordFromForm();
            eth.test = num;

            insertRecord(eth);
        }
    }

    private void requestFreeRecord(int address) {
        //znajdz wolny identyfikator
        final String sql =
                String.format("SELECT i FROM table_int WHERE i NOT IN (SELECT record_nr FROM ethm WHERE card_address='%d') LIMIT 1;", address);

        // The query returns the first value in table_int not yet used as record_nr on this card
        // address. Its reply arrives as SQL_ETHM_APPEND (9) and is handled by processRecordNumber.
        ResponseRouter rr = new ResponseRouter();
        rr.requestType = 1; // query
        rr.setResponseListener(this, SQL_ETHM_APPEND);
        rr.args = new Object[]{sql};
        Dokument.addTask(rr, this);
    }

    /**
     * The insert reply returns as SQL_ETHM_CHECK and is resolved by processCheckResult, which
     * either adds the row or flushes the change queued here. The table is also told about the
     * change through REFRESH_ETHM_INSERT.
     */
    private void insertRecord(EthmRecord replacement) {
        final ResponseRouter rr = new ResponseRouter();
        rr.requestType = 2; // insert
        rr.setResponseListener(this, SQL_ETHM_CHECK);
        rr.setRefreshListener(recordTable, REFRESH_ETHM_INSERT);
        recordTable.queueChange(replacement, null);

        final String sql1 = replacement.toInsertSql();

        rr.args = new Object[]{sql1};
        Dokument.addTask(rr, this);
        // The card command is queued right after the insert, without waiting for the insert's
        // reply.
        sendCardCommand(replacement.address);

    }

    /**
     * Only the table's refresh listener is set, so no string reply to this delete is handled by
     * this panel.
     */
    private void removeRecord(EthmRecord oldRecord) {
        final ResponseRouter rr = new ResponseRouter();
        rr.requestType = 4; // delete
        rr.setRefreshListener(recordTable, REFRESH_ETHM_INSERT);
        recordTable.queueChange(null, oldRecord);

        final String sql = oldRecord.toDeleteSql();

        rr.args = new Object[]{sql};
        Dokument.addTask(rr, this);
        sendCardCommand(oldRecord.address);
    }

    // deletes the old record, then asks for a free record number for the replacement
    private void replaceStoredRecord(EthmRecord replacement, EthmRecord oldRecord)
    {
        final ResponseRouter rr = new ResponseRouter();
        rr.requestType = 4; // delete

        recordTable.queueChange(null, oldRecord);

        final String sql1 = oldRecord.toDeleteSql();

        rr.args = new Object[]{sql1};
        Dokument.addTask(rr, this);

        // The replacement is not inserted here. It is inserted when the free-number reply reaches
        // processRecordNumber, which rebuilds it from the form, so here replacement only supplies
        // the card address and the card-panel update.
        requestFreeRecord(replacement.address);

        if (Dokument.isActive()) {
            cardPanel.updateIdentifier(replacement, oldRecord);
        }
    }

    /**
     * Keys and values of the map are the same addresses, so each distinct card receives exactly
     * one CONFIG command.
     */
    private void refreshCards(HashMap addresses) {
        final Object[] adr = addresses.values().toArray();

        for (int i = 0; i < adr.length; i++) {
            int cardAddr = ((Integer) adr[i]).intValue();
            sendCardCommand(cardAddr);
        }
    }

    /**
     * Sends request type 22 with the arguments CARD, the address in decimal, ALLCOM and CONFIG;
     * address 26 is sent as "26".
     */
    private void sendCardCommand(int cardAddr) {
        final ResponseRouter rr = new ResponseRouter();
        rr.requestType = 22; // card command
        rr.args = new Object[]{"CARD", Integer.toString(cardAddr), "ALLCOM",
                    "CONFIG"};
        Dokument.addTask(rr, this);
    }

    /**
     * The dirty state is held only as the Save button's enabled flag.
     */
    private void setDirty(boolean dirty) {
        saveButton.setEnabled(dirty);
    }

    /**
     * Finds the records whose ident matches newStation's id, collects their card addresses, and
     * sets each record's ident to oldStation's id in place. It then updates the card panel in
     * active mode and sends CONFIG to each collected card. The filter values of the table's item
     * list are overwritten along the way.
     */
    public final void propagateCardChange(StationRow oldStation, StationRow newStation) {
        final HashMap addresses = new HashMap();

        FilteredList fl = recordTable.items;
        fl.filterValues = new Object[]{newStation.stationId};

        final java.util.Vector ethmRecord = fl.filterMatches();

        for (int i = 0; i < ethmRecord.size(); i++) {
            EthmRecord ethm = (EthmRecord) ethmRecord.get(i);

            // Integer keys remove duplicate addresses, so two records on card 26 give one entry.
            addresses.put(ethm.address, ethm.address);

            ethm.ident = oldStation.stationId;
        }

        if (Dokument.isActive()) {
            cardPanel.replaceStation(oldStation, newStation);
        }

        refreshCards(addresses);
    }

    /**
     * Removes every record of the station from the table's item list and sends CONFIG once to each
     * affected card; no delete statements are queued.
     */
    public final void removeCardRecords(StationRow station) {
        final HashMap addresses = new HashMap();

        FilteredList fl = recordTable.items;
        fl.filterValues = new Object[]{station.stationId};

        final java.util.Vector ethmRecords = fl.filterMatches();

        for (int i = 0; i < ethmRecords.size(); i++) {
            EthmRecord ethm = (EthmRecord) ethmRecords.get(i);

            //remember address for refresh
            addresses.put(ethm.address, ethm.address);
            fl.remove(ethm);
        }

        refreshCards(addresses);
    }

    /**
     * Builds the model from EthmRecord's column names, types and editable flags, and sets the
     * table to keep a blank row.
     */
    private void initTable() {

        final String[] columnNames = EthmRecord.getColumnNames();
        final Class[] columnTypes = EthmRecord.getColumnTypes();
        final boolean[] editable = EthmRecord.getColumnEditable();

        tableModel = new TypedTableModel(columnNames, 0, columnTypes, editable);

        recordTable = new ItemTable(this.tableModel);
        recordTable.addBlankRow = true;

        recordTable.setName("Test");



        recordTable.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent e) {
                refreshFromTable();
            }
        });

        recordTable.addMouseListener(new MouseAdapter() {
            public void mouseReleased(MouseEvent e) {
                refreshFromTable();
            }
        });

        // The table's own refresh calls back with REFRESH_TABLE_SELECTION, which handleFlag routes
        // to refreshFromTable, the same path used by key and mouse releases.
        recordTable.setRefreshListener(this, REFRESH_TABLE_SELECTION);

        tableScroll.setViewportView(recordTable);
    }
    //selection bazy danych w panelu Ethm

    private static final int SQL_ETHM_RECORDS = 10; //get all
    private static final int SQL_ETHM_CHECK = 10; //update
    private static final int SQL_ETHM_APPEND = 9; //get free identifier
    //refresh ze strony bazy danych w panelu Ethm
    private static final int REFRESH_ETHM_INSERT = 100;
    //selection tablicy manipulatorow w panelu Ethm
    private static final int REFRESH_TABLE_SELECTION = 200; //select record
    private static final int REFRESH_TABLE_DELETE = 201; //delete record
    private static final int REFRESH_TABLE_SAVE = 202; //save record
    //selection abonentow z bazy danych w panelu Ethm
    private static final int REFRESH_STATION_SELECTION = 110;

    /**
     * Replaces the default label and button texts set in initComponents with translated ones.
     */
    private void setLanguage() {
        identLabel.setText(Translations.getText("panel_ethm", "ident_ethm"));

        cardAddressLabel.setText(Translations.getText("panel_ethm", "address"));

        String recordName = Translations.getText("panel_ethm", "record");
        recordLabel.setText(recordName);

        String testName = Translations.getText("panel_ethm", "test");
        periodLabel.setText(testName);

        String ntestName = Translations.getText("panel_ethm", "ntest");
        countLabel.setText(ntestName);

        // The IP label's text is taken from the dialog_config_ethm section instead of panel_ethm.
        String ipName = Translations.getText("dialog_config_ethm", "address");
        ipLabel.setText(ipName);

        String saveName = Translations.getText("button", "zapisz");
        saveButton.setText(saveName);

        String deleteName = Translations.getText("button", "usun");
        deleteButton.setText(deleteName);


    }

    /**
     * Limits the period to 0 through 255 and the count to 1 through 15.
     */
    private void installVerifiers() {
        periodField.setInputVerifier(new IntRangeVerifier(0, 255, 2));
        countField.setInputVerifier(new IntRangeVerifier(1, 15, 2));
    }

    private void installMasks() {
        PlaceholderMaskFormatter input =
                PlaceholderMaskFormatter.create("***** ", ' ');
        input.install(identField);

        input = PlaceholderMaskFormatter.create("###.###.###.###", '0');
        input.install(ipField);
    }

    /**
     * Adds one combo item per enabled slot of kind 5, labelled with its address in uppercase hex,
     * so 26 appears as "1A".
     */
    private void loadCardAddresses() {
        final java.util.Vector cards = Dokument.getMainPanel().getEnabledSlots();

        for (int i = 0; i < cards.size(); i++) {
            CardPanel cp = (CardPanel) cards.get(i);

            // only ETHM cards
            if (cp.kind == 5) {
                String name = String.format("%X", cp.address);
                ComboItem ci = new ComboItem(cp.address, name);

                addressBox.addItem(ci);
            }
        }
    }

    /**
     * Returns true only for the two SQL reply codes it dispatches.
     */
    public final boolean handleStrings(int requestType, String[] data) {
        boolean handled = true;

        switch (requestType) {
            case SQL_ETHM_CHECK:
                processCheckResult(data);
                break;

            case SQL_ETHM_APPEND:
                processRecordNumber(data);
                break;

            default:
                handled = false;
                break;
        }

        return handled;
    }

    public final boolean handleBytes(int requestType, byte[] data, Object context) {
        return false;
    }

    public final boolean handleVector(int requestType, java.util.Vector data) {
        return false;
    }

    /**
     * The boolean data is ignored. REFRESH_STATION_SELECTION reapplies the filter for the current
     * selection, and REFRESH_TABLE_SELECTION reloads the form from the table.
     */
    public final boolean handleFlag(int requestType, boolean data) {
        boolean handled = true;

        switch (requestType) {
            case REFRESH_STATION_SELECTION:
                setSelection(selection);
                break;

            case REFRESH_TABLE_SELECTION:
                refreshFromTable();
                break;

            default:
                handled = false;
                break;
        }

        return handled;
    }

    public final boolean handleObjects(int requestType, Object[] data) {
        boolean handled = true;

        switch (requestType) {
            case REFRESH_TABLE_DELETE:
                deleteSelected();
                break;

            case REFRESH_TABLE_SAVE:
                saveFromForm();

                break;

            case REFRESH_TABLE_SELECTION:
                // data[0] must be an EthmRecord or null; a null resets the form to its defaults.
                showRecord((EthmRecord) data[0]);
                break;



            default:
                handled = false;
                break;
        }

        return handled;
    }

    /**
     * The cast requires a JTextComponent; every listener that calls this method is attached to a
     * text field.
     */
    private static void selectAllText(FocusEvent e) {
        ListFocusTraversalPolicy.selectAllText((JTextComponent) e.getComponent());
    }

    private void markDirty() {
        setDirty(true);
    }

    /**
     * The isShowing check stops item changes made while the panel is off screen, such as those
     * from loadCardAddresses during construction, from enabling Save.
     */
    private void onAddressEdited() {
        if (addressBox.isShowing()) {
            setDirty(true);
        }
    }

    private void onDelete() {
        deleteSelected();
    }

    private void onSave() {
        saveFromForm();
    }

    /**
     * Builds the table above an absolute-layout form. Each text field selects all its text on
     * focus and enables Save on any typed key, and the buttons call onSave and onDelete.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        southPanel = new JPanel();
        centerPanel = new JPanel();
        tableScroll = new JScrollPane();
        formPanel = new JPanel();
        identLabel = new JLabel();
        cardAddressLabel = new JLabel();
        recordLabel = new JLabel();
        periodLabel = new JLabel();
        countLabel = new JLabel();
        identField = new JFormattedTextField();
        periodField = new JFormattedTextField();
        countField = new JFormattedTextField();
        recordField = new JTextField();
        saveButton = new JButton();
        deleteButton = new JButton();
        addressBox = new JComboBox<>();
        ipLabel = new JLabel();
        ipField = new JFormattedTextField();
        southPanel.setLayout(new BoxLayout(southPanel, BoxLayout.X_AXIS));
        southPanel.setBorder(BorderFactory.createTitledBorder(""));
        centerPanel.setLayout(new BorderLayout());
        tableScroll.setPreferredSize(new Dimension(100, 100));
        centerPanel.add(tableScroll, BorderLayout.NORTH);

        formPanel.setLayout(new AbsoluteLayout());
        formPanel.setPreferredSize(new Dimension(340, 190));

        identLabel.setText("Identyfikator ETHM");
        formPanel.add(identLabel, new AbsoluteConstraints(20, 10, 140, 20));

        cardAddressLabel.setText("Adres karty");
        formPanel.add(cardAddressLabel, new AbsoluteConstraints(20, 40, 140, 20));

        recordLabel.setText("Rekord");
        formPanel.add(recordLabel, new AbsoluteConstraints(400, 10, 70, 20));

        periodLabel.setText("Okres testu [s]");
        formPanel.add(periodLabel, new AbsoluteConstraints(20, 70, 220, 20));

        countLabel.setText("Ilość braków testu");
        formPanel.add(countLabel, new AbsoluteConstraints(20, 100, 220, 20));

        identField.setText("0000 000 ");
        identField.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                selectAllText(evt);
            }
        });

        identField.addKeyListener(new KeyAdapter() {
            public void keyTyped(KeyEvent evt) {
                markDirty();
            }
        });

        formPanel.add(identField, new AbsoluteConstraints(250, 10, 110, -1));

        periodField.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                selectAllText(evt);
            }
        });

        periodField.addKeyListener(new KeyAdapter() {
            public void keyTyped(KeyEvent evt) {
                markDirty();
            }
        });

        formPanel.add(periodField, new AbsoluteConstraints(250, 70, 40, 20));

        countField.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                selectAllText(evt);
            }
        });

        countField.addKeyListener(new KeyAdapter() {
            public void keyTyped(KeyEvent evt) {
                markDirty();
            }
        });

        formPanel.add(countField, new AbsoluteConstraints(250, 100, 40, 20));

        // The record number is display-only; its value comes from the free-number query or from
        // the selected record.
        recordField.setEnabled(false);
        formPanel.add(recordField, new AbsoluteConstraints(480, 10, 40, -1));

        saveButton.setText("Zapisz");
        saveButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onSave();
            }
        });

        formPanel.add(saveButton, new AbsoluteConstraints(440, 70, 90, -1));

        deleteButton.setText("Usun");
        deleteButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onDelete();
            }
        });

        formPanel.add(deleteButton, new AbsoluteConstraints(440, 100, 90, -1));

        // Because the combo is editable, typed addresses reach buildRecordFromForm as plain
        // strings instead of ComboItems.
        addressBox.setEditable(true);
        addressBox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                onAddressEdited();
            }
        });

        addressBox.addKeyListener(new KeyAdapter() {
            public void keyTyped(KeyEvent evt) {
                markDirty();
            }
        });

        formPanel.add(addressBox, new AbsoluteConstraints(250, 40, 90, 20));

        ipLabel.setText("Adres IP");
        formPanel.add(ipLabel, new AbsoluteConstraints(20, 130, 220, 20));

        ipField.setText("000.000.000.000");
        ipField.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                selectAllText(evt);
            }
        });

        ipField.addKeyListener(new KeyAdapter() {
            public void keyTyped(KeyEvent evt) {
                markDirty();
            }
        });

        formPanel.add(ipField, new AbsoluteConstraints(250, 130, 110, -1));

        centerPanel.add(formPanel, BorderLayout.CENTER);

        getContentPane().add(centerPanel, BorderLayout.CENTER);

    }//GEN-END:initComponents

	
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JPanel southPanel;
    private JPanel centerPanel;
    private JScrollPane tableScroll;
    private JPanel formPanel;
    private JLabel identLabel;
    private JLabel cardAddressLabel;
    private JLabel recordLabel;
    private JLabel periodLabel;
    private JLabel countLabel;
    private JFormattedTextField identField;
    private JFormattedTextField periodField;
    private JFormattedTextField countField;
    private JTextField recordField;
    private JButton saveButton;
    private JButton deleteButton;
    private JComboBox addressBox;
    private JLabel ipLabel;
    private JFormattedTextField ipField;
    // End of variables declaration//GEN-END:variables

}
