/*
 * Edits the zones of a station: a table of zones sits above a form (zone code, description,
 * standby check box) and nested tabs hold four dependent panels. Zone rows arrive asynchronously.
 * init and loadZones queue queries through Dokument.addTask, and replies return through the
 * ResponseHandler methods, where type 2 rows go into the table and flag 103 refreshes the form.
 * Selecting a row fills the form and hands the zone to all four panels. Save and delete first
 * update those panels and the table's change queue, then queue a type 11 write request.
 */
package unnamed;

import STAM.Dokument;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Map;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

/**
 * Panel zakladki ze strefami
 */
public final class ZonePanel extends JPanel implements ResponseHandler {
    
    private Dokument dokument;
    private ItemTable zoneTable;
    private TypedTableModel zoneTableModel;
    /**
     * Station whose zones are edited. It may be null after setSubscriber(null), which leaves the
     * form disabled in refreshFields, while readForm and onCopy read its stationId without a null
     * check.
     */
    private StationRow subscriber;
    private TimeSchedulePanel definitionPanel;
    private ScheduleEditPanel exceptionPanel;
    private AlarmFaultPanel actionPanel;
    private TimeTabPanel timeActionPanel;
    private JButton deleteButton;
    private JButton saveButton;
    private JCheckBox standbyCheckBox;
    private JLabel descLabel;
    private JLabel zoneLabel;
    private JPanel fieldsPanel;
    private JPanel actionsPanel;
    private JPanel timeActionsPanel;
    private JPanel timePanel;
    private JPanel topPanel;
    private JPanel definitionsPanel;
    private JPanel exceptionsPanel;
    private JScrollPane scrollPane;
    private JTabbedPane timeTabs;
    private JTabbedPane mainTabs;
    private JFormattedTextField zoneField;
    private JTextField descField;    
    
    /** Tworzy nowy panel */
    public ZonePanel(Dokument d, StationRow subscriber) {
        // initComponents must run first, because initZoneTable puts the table into scrollPane and
        // the four dependent panels are added to containers that initComponents creates.
        this.dokument = d;
        this.subscriber = subscriber;
        initComponents();
        initZoneTable();
        definitionPanel = new TimeSchedulePanel(d, null);
        exceptionPanel = new ScheduleEditPanel(d, null);
        actionPanel = new AlarmFaultPanel(d, null);
        timeActionPanel = new TimeTabPanel(d, null);
        definitionsPanel.add(definitionPanel);
        exceptionsPanel.add(exceptionPanel);
        actionsPanel.add(actionPanel);
        timeActionsPanel.add(timeActionPanel);
        // Titles and mnemonics are set by tab index, so this must come after every tab has been
        // added.
        setLanguage();
        setHelpKeys();
        setMnemonics();
        installInputMask();
    }
    
    /**
     * Instaluje maske wejsciowa w polu strefy
     */
    private void installInputMask() {
        // Formats the zone field with the two-position pattern "HH", using '0' as the placeholder
        // character.
        PlaceholderMaskFormatter formatter = PlaceholderMaskFormatter.create("HH", '0');
        formatter.install(zoneField);
    }
    
    /** Inicjalizuje elementy formularza */
    private void initComponents() {
        topPanel = new JPanel();
        fieldsPanel = new JPanel();
        zoneLabel = new JLabel();
        descLabel = new JLabel();
        zoneField = new JFormattedTextField();
        descField = new JTextField();
        saveButton = new JButton();
        deleteButton = new JButton();
        standbyCheckBox = new JCheckBox();
        scrollPane = new JScrollPane();
        mainTabs = new JTabbedPane();
        actionsPanel = new JPanel();
        timePanel = new JPanel();
        timeTabs = new JTabbedPane();
        definitionsPanel = new JPanel();
        exceptionsPanel = new JPanel();
        timeActionsPanel = new JPanel();
        
        // Fields, buttons and the check box start disabled. refreshFields and setFieldsEnabled
        // switch them on once a row or a station is known.
        setLayout(new java.awt.BorderLayout());
        topPanel.setLayout(new java.awt.BorderLayout(5, 5));
        topPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(""));
        topPanel.setPreferredSize(new java.awt.Dimension(530, 157));
        fieldsPanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());
        zoneLabel.setText("Strefa:");
        // Absolute pixel positions: labels at x 10, inputs at x 100, buttons at x 440, in rows at
        // y 10 and 30.
        fieldsPanel.add(zoneLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 10, 80, 20));
        descLabel.setText("Opis:");
        fieldsPanel.add(descLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 30, 80, 20));
        zoneField.setEnabled(false);
        zoneField.addFocusListener(new FocusAdapter() {
            public final void focusGained(FocusEvent e) {
                selectAllText(e);
            }
        });
        // Any typed key enables the save button, even one that changes nothing.
        zoneField.addKeyListener(new KeyAdapter() {
            public final void keyTyped(KeyEvent e) {
                onZoneTyped();
            }
        });
        fieldsPanel.add(zoneField, new org.netbeans.lib.awtextra.AbsoluteConstraints(100, 10, 40, 20));
        descField.setEnabled(false);
        descField.addFocusListener(new FocusAdapter() {
            public final void focusGained(FocusEvent e) {
                selectAllText(e);
            }
        });
        descField.addKeyListener(new KeyAdapter() {
            public final void keyTyped(KeyEvent e) {
                onDescTyped();
            }
        });
        fieldsPanel.add(descField, new org.netbeans.lib.awtextra.AbsoluteConstraints(100, 30, 330, -1));
        saveButton.setText("Zapisz");
        saveButton.setEnabled(false);
        saveButton.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent evt) {
                onSaveClicked();
            }
        });
        fieldsPanel.add(saveButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(440, 0, 90, -1));
        deleteButton.setText("Usuń");
        deleteButton.setEnabled(false);
        deleteButton.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent evt) {
                onDeleteClicked();
            }
        });
        fieldsPanel.add(deleteButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(440, 30, 90, -1));
        // Checked by default. readForm turns the checked state into timeState 4 and the unchecked
        // state into 16.
        standbyCheckBox.setSelected(true);
        standbyCheckBox.setText("Kontrola stanu czuwania");
        standbyCheckBox.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        standbyCheckBox.setEnabled(false);
        standbyCheckBox.setMargin(new java.awt.Insets(0, 0, 0, 0));
        // refreshFields calls setSelected, which fires this listener when the state changes, but
        // refreshFields disables save again at its end.
        standbyCheckBox.addItemListener(new java.awt.event.ItemListener() {
            public final void itemStateChanged(java.awt.event.ItemEvent evt) {
                onCheckBoxChanged();
            }
        });
        fieldsPanel.add(standbyCheckBox, new org.netbeans.lib.awtextra.AbsoluteConstraints(150, 10, 280, 20));
        topPanel.add(fieldsPanel, java.awt.BorderLayout.SOUTH);
        topPanel.add(scrollPane, java.awt.BorderLayout.CENTER);
        add(topPanel, java.awt.BorderLayout.NORTH);
        actionsPanel.setLayout(new java.awt.BorderLayout());
        // The order tabs are added here fixes the indices used by setLanguage and setMnemonics:
        // mainTabs 0 actions and 1 time zones; timeTabs 0 definitions, 1 exceptions and 2 timed
        // actions.
        mainTabs.addTab("Działania", actionsPanel);
        timePanel.setLayout(new java.awt.BorderLayout());
        timeTabs.setMinimumSize(new java.awt.Dimension(500, 32));
        definitionsPanel.setLayout(new java.awt.BorderLayout(5, 0));
        timeTabs.addTab("Definicje", definitionsPanel);
        exceptionsPanel.setLayout(new java.awt.BorderLayout(5, 0));
        timeTabs.addTab("Definicje wyjątki", exceptionsPanel);
        timeActionsPanel.setLayout(new java.awt.BorderLayout());
        timeTabs.addTab("Działania", timeActionsPanel);
        timePanel.add(timeTabs, java.awt.BorderLayout.CENTER);
        mainTabs.addTab("Strefy czasowe", timePanel);
        add(mainTabs, java.awt.BorderLayout.CENTER);
    }

    private static void selectAllText(FocusEvent e) {
        // The cast holds because this is only called from the focus listeners of zoneField and
        // descField, both text components.
        ListFocusTraversalPolicy.selectAllText((JTextComponent) e.getComponent());
    }

    private void onCheckBoxChanged() {
        enableSave();        
    }

    private void onDeleteClicked() {
        deleteSelectedZone();
    }

    private void onSaveClicked() {
        saveZone();
    }

    private void onDescTyped() {
        setSaveEnabled(true);
    }

    private void onZoneTyped() {
        setSaveEnabled(true);
    }
    
    /** Inicjalizuje definicje strefy i wszystkie jej zakladki */
    public final void init(int id) {
        // Request type 1 with listener code 2. Each returned row reaches handleStrings with type 2
        // and is appended by addZone. The query joins zones to stations on ident and keeps those
        // of subscriber id, ordered by ident then SS, so rows arrive grouped by station.
        ResponseRouter r = new ResponseRouter();
        r.requestType = 1;
        r.setResponseListener(this, 2);
        String sql = String.format(
                "SELECT z.* FROM tableZone z " +
                "INNER JOIN stacje s ON (z.ident=s.ident) " +
                "WHERE s.abonent_id=%d " +
                "ORDER BY z.ident, z.SS;", id);
        r.args = new Object[] { sql };
        Dokument.addTask(r, this);
        // The four dependent panels load their own data for the same id, separately from the zone
        // query.
        actionPanel.init(id);
        timeActionPanel.init(id);
        definitionPanel.init(id);
        exceptionPanel.init(id);
    }
    
    /** Wczytuje strefy dla podanego identyfikatora */
    private void loadZones(int ident) {
        // Uses the same routing as init, but limited to one station's ident. onCopy calls it to
        // reload zones after queueing the COPY request.
        ResponseRouter r = new ResponseRouter();
        r.requestType = 1;
        r.setResponseListener(this, 2);
        r.args = new Object[] {String.format(
                "SELECT * FROM tableZone WHERE ident=%d ORDER BY ident, SS;", ident) };
        Dokument.addTask(r, this);
    }
    
    /** Inicjalizuje tabele ze strefami */
    private void initZoneTable() {
        String[] headers = Zone.getColumnHeaders();
        Class[] classes = Zone.getColumnClasses() ;
        boolean[] editable = Zone.getColumnEditable();
        // Starts with zero rows. Headers, column classes and editable flags all come from Zone.
        zoneTableModel = new TypedTableModel(headers,0, classes, editable);
        zoneTable = new ItemTable(zoneTableModel);
        zoneTable.addBlankRow = true;
        zoneTable.setName("Zone");
        // Both key release and mouse release refresh the form, so selection changes made with
        // either input update it.
        zoneTable.addKeyListener(new KeyAdapter() {
            public final void keyReleased(KeyEvent e) {
                refreshFields();
            }
        });
        zoneTable.addMouseListener(new MouseAdapter() {
            public final void mouseReleased(MouseEvent e) {
                refreshFields();
            }
        });
        // Code 103 matches the case in handleFlag that calls refreshFields.
        zoneTable.setRefreshListener(this, 103);
        scrollPane.setViewportView(zoneTable);
    }
    
    /** Dodaje strefe do tabeli ze strefami */
    private void addZone(String[] zone) {
        // Builds a Zone from one result row. The Zone constructor interprets the order of the
        // row's columns.
        Zone z = new Zone(zone);
        zoneTable.addItem(z);
    }
    
    /** Odczytuje tekst pol i zwraca jako obiekt strefy */
    private Zone readForm() {
        Zone result = new Zone();
        // zoneId comes from the current subscriber, so the zone belongs to the station shown.
        // subscriber must not be null here.
        result.zoneId = subscriber.stationId;
        result.name = zoneField.getText();
        result.description = descField.getText();
        // Example: a checked box gives timeState 4 and an unchecked one gives 16. refreshFields
        // maps 16 back to unchecked and any other value to checked.
        if(standbyCheckBox.isSelected()) {
            result.timeState = 4;
        } else {
            result.timeState = 16;
        }
        return(result);
    }
    
    /** Zapisuje nowa strefe lub zmiany nazwy albo opisu istniejacej strefy */
    private void saveZone() {
        // Disabled first, so after a failed validation the button stays off until typing or the
        // check box enables it again.
        setSaveEnabled(false);

        Zone alias = readForm();
        // No selected row means the form describes a new zone. Otherwise the form replaces the
        // selected zone.
        Zone old = (Zone) zoneTable.getSelectedItem();

        try {
            // validate may throw ValidationException2, which is shown as a dialog. insertZone and
            // updateZone catch their own uniqueness failures.
            alias.validate();
            if(old == null) {
                insertZone(alias);
            } else {
                updateZone(alias, old);
            }
        } catch(final ValidationException2 ex) {
            MessageDialogs.showMessage(this,
                    ex.header, ex.getMessage(), ex.severity);
        }
    }
    
    /** Usuwa zaznaczona strefe w tabeli */
    private void deleteSelectedZone() {
        // getSelectedItem can return null. This path is reached from the delete button, which
        // refreshFields enables only when a row other than "00" is selected.
        deleteZone((Zone)zoneTable.getSelectedItem());
    }    
    
    // Getters and setters ////////////////////////////////////////////////////////
    
    /** Ustawia stację dla panelu i przeładowuje panel strefy */
    public final void setSubscriber(StationRow subscriber) {
        this.subscriber = subscriber;
        Object[] filter;
        // A null subscriber and station kind 2 both clear the filter, so the table shows every
        // zone. Any other station filters on its stationId; for example, station 7 gives the
        // filter {7}.
        if(subscriber == null) {
            filter = null;
        } else if(subscriber.kind == 2) {
            filter = null;
        } else {
            filter = new Object[] {subscriber.stationId};
        }
        zoneTable.filterValues = filter;
        zoneTable.refresh();
    }
    
    // Kolejka zmian tabeli widoku ////////////////////////////////////////////////
    
    /** Sprawdza, czy strefa nie koliduje z zadna strefa w tabeli aktualnego
     * widoku */
    private boolean isUnique(Zone z, Zone old) {
        // Scans the rows and stops at the first conflict, passing old along with each row.
        // checkConflict returning false means a conflict. An empty table counts as unique.
        boolean fits = true;
        int count = zoneTable.itemCount();
        for(int i = 0; i < count; i++) {
            if(!z.checkConflict((Zone) zoneTable.getItem(i), old)) {
                fits = false;
                break;
            }
        }
        return(fits);
    }
    
    /** Wlacza przycisk zapisu */
    private void enableSave() {
        setSaveEnabled(true);
    }
    
    /** Odswieza zawartosc pol formularza na podstawie zaznaczonego
     * wiersza */
    public final void refreshFields() {
        Zone z = (Zone) zoneTable.getSelectedItem();
        // A row named "00" is read-only: the check box, delete, save and both fields are turned
        // off. For any other row they are on.
        if(z != null) {
            zoneField.setText(z.name);
            descField.setText(z.description);
            if(z.timeState == 16) {
                standbyCheckBox.setSelected(false);
            } else {
                standbyCheckBox.setSelected(true);
            }
            boolean enabled = z.name.equals("00") == false;
            standbyCheckBox.setEnabled(enabled);
            deleteButton.setEnabled(enabled);
            saveButton.setEnabled(enabled);
            zoneField.setEditable(enabled);
            descField.setEditable(enabled);
        } else {
            // With no selection the form is cleared for entering a new zone. Delete stays off
            // because there is nothing to remove.
            zoneField.setText("");
            descField.setText("");
            deleteButton.setEnabled(false);
            standbyCheckBox.setEnabled(true);
            saveButton.setEnabled(true);
            zoneField.setEditable(true);
            descField.setEditable(true);
        }
        // Station kind is applied last. Kind 2, or no subscriber, disables both fields and save,
        // overriding the choices made above.
        if(subscriber != null) {
            setFieldsEnabled(subscriber.kind != 2);
        } else {
            setFieldsEnabled(false);
        }
        // Save always ends disabled after a refresh, whatever was set above. Only typing or the
        // check box enables it again.
        setSaveEnabled(false);
        // All four dependent panels receive the selected zone, or null when none is selected.
        definitionPanel.setStation(z);
        exceptionPanel.setStation(z);
        actionPanel.setStation(z);
        timeActionPanel.setStation(z);
    }
    
    /** Wlacza lub wylacza przycisk zapisu */
    private void setSaveEnabled(boolean setting) {
        saveButton.setEnabled(setting);
    }
    
    /** Wlacza lub wylacza pola tekstowe oraz przycisk zapisu */
    private void setFieldsEnabled(boolean setting) {
        // This is separate from the setEditable calls in refreshFields: a field can be enabled yet
        // not editable, as for zone "00".
        zoneField.setEnabled(setting);
        descField.setEnabled(setting);
        saveButton.setEnabled(setting);
    }
    
    // SQL_API ////////////////////////////////////////////////////////////////////
    
    /** Dodaje zmiane w kolejce uaktualnienia aktualnego widoku tabeli i
     * wysyla zadanie zapisu zmiany */
    public final void insertZone(Zone z) {
        try {
            // The new zone is passed as both the new and the old argument to isUnique.
            if(isUnique(z, z) == false) {
                throw(new ValidationException2("inputHeader", "inputMessDef_1"));
            }
            // The table change is queued before the request is sent. queueChange(new, null) marks
            // an insert, (new, old) an update and (null, old) a delete.
            zoneTable.queueChange(z, null);
            
            // Arguments are operation, station id, zone name, description and timeState, for
            // example {"INSERT","7","01","Hall","4"}.
            String[] sql = new String[] {"INSERT",
                Integer.toString(z.zoneId), z.name, z.description,
                Integer.toString(z.timeState)};
            ResponseRouter r = new ResponseRouter();
            r.requestType = 11;
            // The table is registered for refresh code 100 on this request.
            r.setRefreshListener(zoneTable, 100);
            r.args = sql;
            Dokument.addTask(r, this);
        } catch(final ValidationException2 ex) {
            MessageDialogs.showMessage(this,
                    ex.header, ex.getMessage(), ex.severity);
            return;
        }
    }
    
    /** Dodaje zmiane w kolejce uaktualnienia aktualnego widoku tabeli i
     * wysyla zadanie zapisu zmiany */
    private void updateZone(Zone alias, Zone old) {
        try {
            if(isUnique(alias, old) == false) {
                throw(new ValidationException2("inputHeader", "inputMessDef_1"));
            }
            // Dependent panels are moved to the new key before the table change is queued, while
            // old still holds the previous station id and name.
            definitionPanel.renameStationEntries(alias, old);
            exceptionPanel.moveEntries(alias, old);
            actionPanel.moveEntries(alias, old);
            timeActionPanel.moveEntries(alias, old);
            zoneTable.queueChange(alias, old);
            
            // Both station ids and the old name identify the row to change. Renaming zone 01 to 02
            // at station 7 sends {"UPDATE","7","7","01","02","Hall","4"}.
            String[] sql = new String[] {"UPDATE",
                Integer.toString(alias.zoneId),
                Integer.toString(old.zoneId), old.name,
                alias.name, alias.description,
                Integer.toString(alias.timeState)};
            
            ResponseRouter r = new ResponseRouter();
            r.requestType = 11;
            r.setRefreshListener(zoneTable, 100);
            r.args = sql;
            Dokument.addTask(r, this);
        } catch(final ValidationException2 ex) {
            MessageDialogs.showMessage(this,
                    ex.header, ex.getMessage(), ex.severity);
            return;
        }
    }

    /** Dodaje zmiane w kolejce uaktualnienia aktualnego widoku tabeli i
     * wysyla zadanie zapisu zmiany */
    private void deleteZone(Zone old) {
        // Dependent entries are cleared first, then the deletion is queued. The request names the
        // row by station id and zone name, for example {"DELETE","7","01"}.
        definitionPanel.clearStationEntries(old);
        exceptionPanel.removeEntries(old);
        actionPanel.clearStationEntries(old);
        timeActionPanel.clearStationEntries(old);
        zoneTable.queueChange(null, old);

        String[] sql = new String[] {"DELETE",
            Integer.toString(old.zoneId), old.name};

        ResponseRouter r = new ResponseRouter();
        r.requestType = 11;
        r.setRefreshListener(zoneTable, 100);
        r.args = sql;
        Dokument.addTask(r, this);
    }	
    
    /** Usuwa wszystkie strefy podanej stacji z tabeli i z paneli zaleznych */
    public final void removeZones(StationRow station) {
        FilteredList zones = zoneTable.items;
        // Sets the station filter on the table's item list and collects the matching zones. Each
        // match is removed from the list and cleared from the four dependent panels. No write
        // request is queued here.
        zones.filterValues = new Object[] {station.stationId};
        Vector v = zones.filterMatches();
        for(int i = 0; i < v.size(); i++) {
            Zone z = (Zone) v.get(i);
            zones.remove(z);
            definitionPanel.clearStationEntries(z);
            exceptionPanel.removeEntries(z);
            actionPanel.clearStationEntries(z);
            timeActionPanel.clearStationEntries(z);
        }
    }
    
    /** Przenosi strefy starej stacji do nowej stacji */
    public final void moveZones(StationRow neu, StationRow old) {
        FilteredList zones = zoneTable.items;
        zones.filterValues = new Object[] {old.stationId};
        Vector v = zones.filterMatches();
        for(int i = 0; i < v.size(); i++) {
            Zone oldZone = (Zone) v.get(i);
            // The clone carries the new station id, so each dependent panel sees both keys. The
            // original's id is changed only afterwards, because the panels still need its old id.
            // Zones stay in the list and no write request is queued.
            Zone newZone = oldZone.clone();
            newZone.zoneId = neu.stationId;
            definitionPanel.renameStationEntries(newZone, oldZone);
            exceptionPanel.moveEntries(newZone, oldZone);
            actionPanel.moveEntries(newZone, oldZone);
            timeActionPanel.moveEntries(newZone, oldZone);
            oldZone.zoneId = neu.stationId;
        }
    }
    
    /** Sprawdza, czy wszystkie odcinki calej tabeli stref czasowych sa domyslne
     * (czy jest wiec tylko strefa domyslna) */
    public final boolean allDefault() {
        // Also returns true for an empty table. A single zone with a name other than "00" makes it
        // false.
        boolean allDefault = true;
        for(int i = 0; i < zoneTable.items.size(); i++) {
            Zone z = (Zone) zoneTable.items.get(i);
            if(z.name.equals("00") == false) {
                allDefault = false;
                break;
            }
        }
        return(allDefault);
    }
    
    /** Wstawia domyslna strefe czasowa do tabeli ze strefami. Identyfikator
     * przekazywany jest ze stacji */
    public final void addDefaultZone(StationRow station) {
        String description = Translations.getText(
                "panel_dzialania",  "default");
        // The default zone is named "00" and gets a translated description. It is added only to
        // the table, with no write request.
        Zone zone = new Zone(station.stationId, "00", description);
        zoneTable.addItem(zone);
    }
    
    /** Kopiuje wszystkie strefy, definicje stref i wyjatki wybranego
     * obiektu do aktualnie wybranego */
    public final void onCopy(Map m) {
        // Map keys are the Integers 2 to 7 through autoboxing. Key 3 is optional and defaults to
        // "-1". Key 2 is required, and without it nothing is changed.
        String srcInst = (String) m.get(3);
        if(srcInst == null) {
            srcInst = "-1";
        }
        String faultSrc = (String) m.get(2);
        if(faultSrc == null) {
            return;
        }
        
        // fetch zones, clear previous ones
        removeZones(subscriber);
        // After the station's zones are dropped locally, COPY is sent with the target station id,
        // fault source and source instance, for example {"COPY","7","3","-1"}, and the zones are
        // then reloaded.
        String[] sql = new String[] {"COPY", Integer.toString(
                subscriber.stationId), faultSrc, srcInst};
        ResponseRouter r = new ResponseRouter();
        r.requestType = 11;
        r.args = sql;
        Dokument.addTask(r, this);
        loadZones(subscriber.stationId);
        
        // re-fill fault panel
        String faults = (String) m.get(4);
        // Keys 4, 7, 5 and 6 are each optional. A present value is sent as a type 2 request, and
        // the matching panel is told to reload for the subscriber.
        if(faults != null) {
            r = new ResponseRouter();
            r.requestType = 2;
            r.args = new Object[] {faults.toString()};
            Dokument.addTask(r, this);
            actionPanel.showFaults(subscriber.stationId);
        }
        
        // fill time actions panel
        String stefaCzasowe = (String) m.get(7);
        if(stefaCzasowe != null) {
            r = new ResponseRouter();
            r.requestType = 2;
            r.args = new Object[] {stefaCzasowe.toString()};
            Dokument.addTask(r, this);
            timeActionPanel.setTabEnabled(subscriber.stationId);
        }
        
        // re-fill time panel
        String dods = (String) m.get(5);
        if(dods != null) {
            r = new ResponseRouter();
            r.requestType = 2;
            r.args = new Object[] {dods.toString()};
            Dokument.addTask(r, this);
            definitionPanel.loadForIdent(subscriber.stationId);
        }
        
        // re-fill exceptions panel
        String oods = (String) m.get(6);
        if(oods != null) {
            r = new ResponseRouter();
            r.requestType = 2;
            r.args = new Object[] {oods.toString()};
            Dokument.addTask(r, this);
            exceptionPanel.loadByIdent(subscriber.stationId);
        }
    }
    
    // ResponseHandler ////////////////////////////////////////////////////////////
    
    
    public final boolean handleStrings(int type, String[] zone) {
        // Only type 2 rows are consumed. Returning false for other types reports that the row was
        // not handled.
        boolean result = true;
        switch(type) {
            case 2:
                addZone(zone);
            break;
            default: result = false;
        }
        return(result);
    }
    
    public final boolean handleBytes(int type, byte[] bb, Object args) {
        // This panel handles no byte, object or vector responses, so these methods always return
        // false.
        boolean result = false;
        switch(type) {
            default: result = false;
        }
        return(result);
    }
    
    public final boolean handleFlag(int type, boolean b) {
        // Flag 103 comes from the table refresh listener registered in initZoneTable. The boolean
        // value is ignored.
        boolean result = true;
        switch(type) {
            case 103:
                refreshFields();
            break;
            default: result = false;
        }
        return(result);
    }
    
    public final boolean handleObjects(int type, Object[] args) {
        boolean result = false;
        switch(type) {
            default: result = false;
        }
        return(result);
    }
    
    public final boolean handleVector(int type, Vector result) {
        boolean eaten = false;
        switch(type) {
            default: eaten = false;
        }
        return(eaten);
    }
    
    /** I18N */
    private void setLanguage() {
        // Indices match the tab order fixed in initComponents.
        mainTabs.setTitleAt(0, Translations.getText("panel_strefy", "action_zone"));
        mainTabs.setTitleAt(1, Translations.getText("panel_strefy", "time_zone"));
        zoneLabel.setText(Translations.getText("panel_strefy", "strefa"));
        descLabel.setText(Translations.getText("panel_strefy", "opis"));
        standbyCheckBox.setText(Translations.getText("panel_strefy", "control"));
        saveButton.setText(Translations.getText("button", "zapisz"));
        deleteButton.setText(Translations.getText("button", "usun"));
        timeTabs.setTitleAt(0, Translations.getText("tab_czas", "definicje"));
        timeTabs.setTitleAt(1, Translations.getText("tab_czas", "wyjatki"));
        timeTabs.setTitleAt(2, Translations.getText("tab_czas", "dzialania"));
    }
    
    private void setHelpKeys() {
        Dokument.setHelpId(topPanel, "subscriber.ident.partition");
        Dokument.setHelpId(actionsPanel, "subscriber.ident.partition.action");
        Dokument.setHelpId(timePanel, "subscriber.ident.partition.time.main");
        Dokument.setHelpId(definitionsPanel, "subscriber.ident.partition.time.def");
        Dokument.setHelpId(exceptionsPanel, "subscriber.ident.partition.time.Ex");
        Dokument.setHelpId(timeActionsPanel, "subscriber.ident.partition.time.action");
    }
    
    private void setMnemonics() {
        // Mnemonics use the same tab indices: 1 and 2 for the main tabs, and A, S and D for the
        // time tabs.
        mainTabs.setMnemonicAt(0, KeyEvent.VK_1);
        mainTabs.setMnemonicAt(1, KeyEvent.VK_2);
        timeTabs.setMnemonicAt(0, KeyEvent.VK_A);
        timeTabs.setMnemonicAt(1, KeyEvent.VK_S);
        timeTabs.setMnemonicAt(2, KeyEvent.VK_D);
    }
}
