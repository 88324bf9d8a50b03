/*
 * Shows one subscriber's identifiers in a table and lets the user add, edit, delete, copy or
 * import them, with the selected identifier's settings spread over six tabs held by sub-panels.
 * Selecting a row (key or mouse release, or a refresh callback with code 102) fills the type
 * combo, hex id field and confirm checkbox, then passes the selected StationRow to every
 * sub-panel. Database changes are queued as ResponseRouter tasks through Dokument.addTask with
 * string commands "INSERT", "UPDATE" or "DELETE". Replies come back through the ResponseHandler
 * methods: code 11 shows a message, 102 re-syncs the selection and 110 refreshes the table. The
 * public methods updateIdentifier, removeIdentifier and addIdentifier apply an identifier change
 * to the sub-panels and the table.
 */
package unnamed;

import Graphics.FileChooser;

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
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;
import javax.swing.text.JTextComponent;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

/**
 * Implements ResponseHandler so that queued tasks can call back with the action codes set in
 * insertIdentifier, initTable, importFromFile and reloadData.
 */
public final class IdentPanel extends JPanel implements ResponseHandler {

    private Dokument document;
    private Subscriber subscriber;
    /**
     * Left public; it receives cidListPanel as its userCodePanel in the constructor, so
     * definitions and CID entries are reached through one object.
     */
    public DefinitionPanel definitionsPanel;
    private ZonePanel zonesPanel;
    private TestPanel testPanel;
    private GsmPanel gsmPanel;
    private EthmPanel ethmPanel;
    private CidListPanel cidListPanel;
    private VavPanel videoPanel;

    /**
     * Holds a FilteredList of StationRow built in initTable; getSelectedItem on it drives every
     * edit action, and most of them assume a row is selected.
     */
    private ItemTable identTable;
    private TypedTableModel tableModel;

    private JButton addButton;
    private JButton copyButton;
    private JButton deleteButton;
    private JButton saveButton;
    private JCheckBox confirmCheckBox;
    private JComboBox typeComboBox;
    private JLabel confirmLabel;
    private JLabel identLabel;
    private JLabel typeLabel;
    private JPanel editPanel;
    private JPanel definitionsTab;
    private JPanel ethmTab;
    private JPanel gsmTab;
    private JPanel westPanel;
    private JPanel testTab;
    private JPanel videoTab;
    private JPanel zonesTab;
    private JScrollPane tableScroll;
    private JTabbedPane tabbedPane;

    /**
     * Edited as hex text under the "HHHH" formatter from installInputMask; saveIdentifier reads
     * the id from it.
     */
    private JFormattedTextField identField;

    /**
     * Order matters: setContext runs while identTable is still null, so it only stores the
     * subscriber that initTable later reads. initComponents must run before the sub-panels are
     * added to the tab panels. setLanguage renames tabs by index, so the tabs must already exist.
     */
    public IdentPanel(Dokument document, Subscriber subscriber) {
        super();
        this.document = document;
        this.setContext(subscriber);

        initComponents();

        // These five sub-panels get null as their second argument, while definitionsPanel gets
        // this panel and cidListPanel gets true.
        zonesPanel = new ZonePanel(document, null);
        ethmPanel = new EthmPanel(document, null);
        testPanel = new TestPanel(document, null);
        gsmPanel = new GsmPanel(document, null);
        videoPanel = new VavPanel(document, null);

        cidListPanel = new CidListPanel(document, true);

        definitionsPanel = new DefinitionPanel(document, this);
        definitionsPanel.userCodePanel = cidListPanel;

        testTab.add(testPanel);
        ethmTab.add(ethmPanel);
        zonesTab.add(zonesPanel);
        gsmTab.add(gsmPanel);
        videoTab.add(videoPanel);

        definitionsTab.add(definitionsPanel);

        // bindTabKeys registers a help id on cidListPanel, so it must run after that panel is
        // created above.
        initTable();
        setLanguage();
        bindTabKeys();
        setMnemonics();
        installInputMask();
    }

    /**
     * Builds the fixed layout: the table and an absolutely positioned edit panel on the west, and
     * the tabbed pane in the centre. The Polish texts set here are replaced by setLanguage. Every
     * edit control starts disabled; setEditEnabled switches them on once a row is selected.
     */
    private void initComponents() {
        this.westPanel = new JPanel();
        this.tableScroll = new JScrollPane();
        this.editPanel = new JPanel();
        this.addButton = new JButton();
        this.deleteButton = new JButton();
        this.identField = new JFormattedTextField();
        this.typeComboBox = new JComboBox<>();
        this.identLabel = new JLabel();
        this.typeLabel = new JLabel();
        this.saveButton = new JButton();
        this.confirmCheckBox = new JCheckBox();
        this.confirmLabel = new JLabel();
        this.copyButton = new JButton();
        this.tabbedPane = new JTabbedPane();
        this.definitionsTab = new JPanel();
        this.zonesTab = new JPanel();
        this.gsmTab = new JPanel();
        this.testTab = new JPanel();
        this.ethmTab = new JPanel();
        this.videoTab = new JPanel();
        setLayout(new BorderLayout());
        setPreferredSize(new Dimension(320, 123));
        this.westPanel.setLayout(new BorderLayout());
        this.westPanel.setBorder(BorderFactory.createTitledBorder(""));
        this.westPanel.setMaximumSize(new Dimension(250, 800));
        this.westPanel.setMinimumSize(new Dimension(150, 110));
        this.westPanel.setPreferredSize(new Dimension(150, 110));
        this.westPanel.add(this.tableScroll, "Center");
        this.editPanel.setLayout(new AbsoluteLayout());
        this.editPanel.setMinimumSize(new Dimension(120, 250));
        this.editPanel.setPreferredSize(new Dimension(120, 240));
        this.addButton.setText("Dodaj");
        this.addButton.setEnabled(false);
        this.addButton.setMinimumSize(new Dimension(75, 23));
        this.addButton.setPreferredSize(new Dimension(75, 23));
        // Each listener forwards to a static dispatch method, which calls the matching private
        // handler on this panel.
        this.addButton.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent event) {
                IdentPanel.dispatchAdd(IdentPanel.this, event);
            }
        });
        this.editPanel.add(this.addButton, new AbsoluteConstraints(10, 180, 110, -1));
        this.deleteButton.setText("Usuń");
        this.deleteButton.setEnabled(false);
        this.deleteButton.setMinimumSize(new Dimension(75, 23));
        this.deleteButton.setPreferredSize(new Dimension(75, 23));
        this.deleteButton.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent event) {
                IdentPanel.dispatchDelete(IdentPanel.this, event);
            }
        });
        this.editPanel.add(this.deleteButton, new AbsoluteConstraints(10, 150, 110, -1));
        this.identField.setEnabled(false);
        this.identField.addFocusListener(new FocusAdapter() {
            @Override
            public final void focusGained(FocusEvent event) {
                IdentPanel.dispatchFocus(IdentPanel.this, event);
            }
        });
        // Any key typed in the id field enables Save; setText from onSelectionChanged raises no
        // keyTyped event, so filling the field does not.
        this.identField.addKeyListener(new KeyAdapter() {
            @Override
            public final void keyTyped(KeyEvent event) {
                IdentPanel.dispatchKey(IdentPanel.this, event);
            }
        });
        this.editPanel.add(this.identField, new AbsoluteConstraints(10, 60, 110, 20));
        this.typeComboBox.setEnabled(false);
        // Fires on both deselection and selection; onTypeChanged filters this down to the SELECTED
        // event.
        this.typeComboBox.addItemListener(new ItemListener() {
            public final void itemStateChanged(ItemEvent event) {
                IdentPanel.dispatchItem(IdentPanel.this, event);
            }
        });
        this.editPanel.add(this.typeComboBox, new AbsoluteConstraints(10, 20, 110, 20));
        this.identLabel.setHorizontalAlignment(SwingConstants.LEFT);
        this.identLabel.setText("Identyfikator:");
        this.editPanel.add(this.identLabel, new AbsoluteConstraints(10, 40, 110, 20));
        this.typeLabel.setHorizontalAlignment(SwingConstants.LEFT);
        this.typeLabel.setText("Typ:");
        this.editPanel.add(this.typeLabel, new AbsoluteConstraints(10, 0, 110, 20));
        this.saveButton.setText("Zapisz");
        this.saveButton.setEnabled(false);
        this.saveButton.setMinimumSize(new Dimension(75, 23));
        this.saveButton.setPreferredSize(new Dimension(75, 23));
        this.saveButton.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent event) {
                IdentPanel.dispatchSave(IdentPanel.this, event);
            }
        });
        this.editPanel.add(this.saveButton, new AbsoluteConstraints(10, 120, 110, -1));
        this.confirmCheckBox.setEnabled(false);
        this.confirmCheckBox.setHorizontalAlignment(SwingConstants.CENTER);
        this.confirmCheckBox.setHorizontalTextPosition(SwingConstants.CENTER);
        // The checkbox enables Save on every state change, including the programmatic setSelected
        // calls in onSelectionChanged, which is why that method disables Save again afterwards.
        this.confirmCheckBox.addItemListener(new ItemListener() {
            public final void itemStateChanged(ItemEvent event) {
                IdentPanel.dispatchCheck(IdentPanel.this, event);
            }
        });

        this.editPanel.add(this.confirmCheckBox, new AbsoluteConstraints(100, 100, -1, -1));
        this.confirmLabel.setText("Dł. potwierdzanie:");
        this.editPanel.add(this.confirmLabel, new AbsoluteConstraints(10, 84, 110, 20));
        this.copyButton.setText("Kopiuj z...");
        this.copyButton.setEnabled(false);
        this.copyButton.setMargin(new Insets(2, 2, 2, 2));
        this.copyButton.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent event) {
                IdentPanel.dispatchCopy(IdentPanel.this, event);
            }
        });

        this.editPanel.add(this.copyButton, new AbsoluteConstraints(10, 210, 110, -1));
        this.westPanel.add(this.editPanel, "South");
        add(this.westPanel, "West");
        // Policy 1 is JTabbedPane.SCROLL_TAB_LAYOUT, so the tabs scroll in one row instead of
        // wrapping.
        this.tabbedPane.setTabLayoutPolicy(1);
        this.tabbedPane.setAlignmentX(0.0F);
        this.tabbedPane.setAlignmentY(0.0F);
        this.definitionsTab.setLayout(new BorderLayout());
        this.definitionsTab.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        // The order of these addTab calls sets the indices 0 to 5 that setLanguage and
        // setMnemonics use.
        this.tabbedPane.addTab("Definicje", this.definitionsTab);
        this.zonesTab.setLayout(new BorderLayout());
        this.zonesTab.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        this.tabbedPane.addTab("Strefy", this.zonesTab);
        this.gsmTab.setLayout(new BorderLayout());
        this.gsmTab.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        this.tabbedPane.addTab("GSM", this.gsmTab);
        this.testTab.setLayout(new BorderLayout());
        this.testTab.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        this.tabbedPane.addTab("Transmisje testowe", this.testTab);
        this.ethmTab.setLayout(new BorderLayout());
        this.ethmTab.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        this.tabbedPane.addTab("ETHM", this.ethmTab);
        this.videoTab.setLayout(new BorderLayout(5, 0));
        this.videoTab.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        this.videoTab.setFocusCycleRoot(true);
        this.videoTab.setMinimumSize(new Dimension(700, 450));
        this.videoTab.setPreferredSize(new Dimension(246, 100));
        this.tabbedPane.addTab("Weryfikacja wideo", this.videoTab);
        add(this.tabbedPane, "Center");
    }

    /**
     * Registered only on identField, so the cast to JTextComponent holds for every event it
     * receives.
     */
    private static void selectAllText(FocusEvent event) {
        ListFocusTraversalPolicy.selectAllText((JTextComponent) event.getComponent());
    }

    // Copies the configuration of another identifier chosen in the copy dialog into the selected one.
    private void reloadData() {
        // Reached only through the Copy button, which setEditEnabled enables only when a row is
        // selected whose kind is not 2.
        StationRow station = (StationRow) identTable.getSelectedItem();
        SubscriberFrame frame = SubscriberFrame.getFrameOf(this);
        CopyDialog dialog = new CopyDialog(frame, document, station);
        // When the dialog reports done, the method returns before the frame is locked and before
        // any data is copied.
        if (dialog.done) {
            return;
        }

        // The frame is locked before any data changes. This method never unlocks it; the refresh
        // and frame tasks queued at the end follow the copy.
        frame.setLocked2(true);

        // Map keys used here: 1 holds a definitions list, 9 a test list, 10 an EthmRecord and 11 a
        // CID string. The zones and GSM panels read their own entries from the whole map.
        Map copyData = dialog.copyData;
        ArrayList defList;
        // The copied list goes to saveList first, then the station's existing definitions are
        // removed and reloaded for the selection.
        if ((defList = (ArrayList) copyData.get(1)) != null) {
            definitionsPanel.saveList(defList);
            definitionsPanel.removeDefinitions(station);
            definitionsPanel.loadBySelection(station);
        }

        zonesPanel.onCopy(copyData);

        gsmPanel.updateFromMap(copyData);

        EthmRecord ethmRecord;
        if ((ethmRecord = (EthmRecord) copyData.get(10)) != null) {
            ethmPanel.replaceRecord(ethmRecord);
        }

        ArrayList tests;
        if ((tests = (ArrayList) copyData.get(9)) != null) {
            // Copied test transmissions replace the existing ones: the panel is cleared and each
            // record is inserted in list order.
            testPanel.clear();
            for (int i = 0; i < tests.size(); ++i) {
                testPanel.insertRecord((TestRecord) tests.get(i));
            }

        }

        String cidData;
        if ((cidData = (String) copyData.get(11)) != null) {
            // The CID list is cleared locally, and the copied data is sent to the document as a
            // requestType 2 task before the panel is pointed at the selected station's id.
            cidListPanel.clear();

            ResponseRouter task3 = new ResponseRouter();
            task3.requestType = 2;
            task3.args = new Object[]{cidData.toString()};
            Dokument.addTask(task3, this);

            cidListPanel.setIdent(station.stationId);
        }

        // Its refresh callback comes back as handleFlag code 110, which refreshes the identifier
        // table.
        ResponseRouter task1 = new ResponseRouter();
        task1.requestType = 100;
        task1.setRefreshListener(this, 110);
        Dokument.addTask(task1, this);

        // The second task reports to the frame with code 200 and a false argument once the queue
        // reaches it.
        ResponseRouter task2 = new ResponseRouter();
        task2.requestType = 100;
        task2.setResponseListener(frame, 200);
        task2.args = new Object[]{Boolean.valueOf(false)};
        Dokument.addTask(task2, this);
    }

    private void enableSaveOnCheck() {
        setSaveEnabled(true);
    }

    private void onSaveClicked() {
        saveIdentifier();
    }

    private void onTypeChanged(ItemEvent event) {
        // Without this check a change of combo item would run updateConfirmState twice, once for
        // the deselected item and once for the selected one.
        if (event.getStateChange() == ItemEvent.SELECTED) {
            updateConfirmState();
        }
    }

    private void enableSaveOnKey() {
        setSaveEnabled(true);
    }

    private void onDeleteClicked() {
        confirmDelete();
    }

    private void onAddClicked() {
        // An identifier block is inserted only when the dialog returns both a positive count and a
        // positive first id. Any other result, such as a cancelled dialog, does nothing.
        ReservationDialog dialog = new ReservationDialog(SubscriberFrame.getFrameOf(this), true);
        if (dialog.count > 0 && dialog.firstId > 0) {
            insertIdentifier(dialog.count, dialog.firstId);
        }
    }

    /**
     * setContext also moves the table's filter to the new subscriber. Each sub-panel then reloads
     * for the new abonentId; the table's items are not rebuilt here.
     */
    public final void updateContext(Subscriber newSubscriber) {
        setContext(newSubscriber);
        int abonentId = newSubscriber.abonentId;

        definitionsPanel.init(abonentId);
        zonesPanel.init(abonentId);
        testPanel.init(abonentId);
        gsmPanel.init(abonentId);
        ethmPanel.init(abonentId);
        videoPanel.init(abonentId);
        cidListPanel.init(abonentId);
    }


    /**
     * Maps each file id to the matching kind-1 identifier of the selected row's subscriber, and
     * clears each matched identifier's definitions and zones, leaving one default zone. Example:
     * header ids 0A1F and 0B20 give the keys 2591 and 2848. A kind-1 row with stationId 2591 is
     * cleared and stored under 2591, while a kind-0 row with id 2848 is skipped. The input map's
     * values, not its keys, become the result keys.
     */
    private HashMap buildIdentMap(Map map) {
        HashMap<Integer, StationRow> identMap = new HashMap<>();
        StationRow station = (StationRow) identTable.getSelectedItem();
        Vector rows = document.identList.filterBy(2, station.abonentId);
        for (int i = 0; i < rows.size(); i++) {
            StationRow candidate = (StationRow) rows.get(i);
            if (candidate.kind == 1) {
                Integer stationId;
                if ((stationId = (Integer) map.get(candidate.stationId)) != null) {
                    identMap.put(stationId, candidate);
                    definitionsPanel.deleteByIdent(candidate);
                    zonesPanel.removeZones(candidate);
                    zonesPanel.addDefaultZone(candidate);
                }
            }
        }

        return identMap;
    }

    /**
     * Imports definitions and zones from a .ST1 or .ST2 file. A .ST1 file applies to the selected
     * identifier only. A .ST2 file lists its target ids in hex on its second line and prefixes
     * each data line with one of them.
     */
    public final void importFromFile() {
        String dialogTitle = "Import danych z Dload";
        String pathKey = document.connection.pathStore.getPath("Dload");
        FileChooser fileChooser = new FileChooser(dialogTitle, pathKey);
        fileChooser.addFileEx(".ST1");
        fileChooser.addFileEx(".ST2");
        if (fileChooser.showOpenDialog(this) != 0) {
            return;
        }

        // Stores the chosen directory under the "Dload" key so that the next chooser opens there.
        document.connection.pathStore.setNodeValue("Dload", pathKey, fileChooser.getCurrentDirectory().toString());

        // The user is asked only when data already exists, meaning definitions are present or some
        // zones differ from the defaults. Answer 1 leaves everything unchanged.
        if (!definitionsPanel.isEmpty() || !zonesPanel.allDefault()) {
            int answer = MessageDialogs.showMessage(this, "headerDef_1", "messDef_2", 2);
            if (answer == 1) {
                return;
            }
        }


        String selectedPath = fileChooser.getSelectedFile().getAbsolutePath();
        SubscriberFrame frame;
        (frame = SubscriberFrame.getFrameOf(this)).setLocked2(true);

        ArrayList defList = new ArrayList();
        try {
            // The charset is ISO-8859-1 for names ending in ".ST1" in any case, and the platform
            // default for everything else.
            LineNumberReader reader = new LineNumberReader(new FileReader(selectedPath,
                    selectedPath.toUpperCase().endsWith(".ST1") ? StandardCharsets.ISO_8859_1 : Charset.defaultCharset()));
            String line;

            reader.setLineNumber(1);
            line = reader.readLine();
            HashMap identMap = new HashMap();
            StationRow currentStation = (StationRow) identTable.getSelectedItem();

            // The header line picks the format. "STAM-1" maps only the selected identifier to
            // itself; "STAM-2" reads colon-separated hex ids from the next line. Any other header,
            // or a bad hex id, throws IOException into the handler at the end.
            if (line.equals("STAM-1")) {
                identMap.put(currentStation.stationId, currentStation.stationId);
            } else if (line.equals("STAM-2")) {
                line = reader.readLine();
                StringTokenizer idTokenizer = new StringTokenizer(line, ":");

                while (idTokenizer.hasMoreTokens()) {
                    int stationId;
                    try {
                        stationId = Integer.parseInt(idTokenizer.nextToken(), 16);
                    } catch (NumberFormatException e) {
                        throw new IOException("Invalid file");
                    }
                    identMap.put(stationId, stationId);
                }
            } else {
                throw new IOException("Invalid file");
            }

            // Definitions and zones of every identifier targeted by the file are cleared here,
            // before the data lines are read.
            Map identMap1 = buildIdentMap(identMap);

            // Each pass reads one data line, and the loop ends after the read that returns null.
            // setLineNumber only resets the reader's counter and does not move its position.
            while (line != null) {
                reader.setLineNumber(1);
                if ((line = reader.readLine()) == null) {
                    continue;
                }

                StringTokenizer dataTokenizer = new StringTokenizer(line, ":");
                // A .ST1 line needs exactly two tokens (code, description) and a .ST2 line three
                // (id, code, description); lines with other counts are skipped. These checks match
                // the extension case-sensitively.
                if (selectedPath.endsWith(".ST1") && dataTokenizer.countTokens() != 2) {
                    continue;
                }

                if (selectedPath.endsWith(".ST2") && dataTokenizer.countTokens() != 3) {
                    continue;
                }

                int stdi;
                if (selectedPath.toUpperCase().endsWith(".ST1")) {
                    // A .ST1 line is passed through StringDecoder.encode and split again, and it
                    // always applies to the selected identifier.
                    line = StringDecoder.encode(line);
                    dataTokenizer = new StringTokenizer(line, ":");

                    stdi = currentStation.stationId;
                } else {
                    if (!selectedPath.toUpperCase().endsWith(".ST2")) {
                        break;
                    }

                    try {
                        // A .ST2 line names its identifier in hex, for example "0A1F" gives 2591.
                        // Lines with a bad id, or with an id that buildIdentMap did not match, are
                        // skipped.
                        stdi = Integer.parseInt(dataTokenizer.nextToken(), 16);
                    } catch (NumberFormatException e) {
                        continue;
                    }

                    StationRow station;
                    if ((station = (StationRow) identMap1.get(stdi)) == null) {
                        continue;
                    }

                }

                // The code token needs at least four characters, and its first letter picks the
                // kind: W 1, S 0, U 2, E 3. Any other letter skips the line. For "W123", code is
                // "123" and zone is "23".
                String tokenText = dataTokenizer.nextToken();
                if (tokenText.length() < 4) {
                    continue;
                }
                String prefix = tokenText.substring(0, 1);

                int kind;
                if (prefix.equals("W")) {
                    kind = 1;
                } else if (prefix.equals("S")) {
                    kind = 0;
                } else if (prefix.equals("U")) {
                    kind = 2;
                } else if (prefix.equals("E")) {
                    kind = 3;
                } else {
                    continue;
                }

                String zone = tokenText.substring(2, 4);
                String code = tokenText.substring(1, 4);
                String description = dataTokenizer.nextToken();

                try {
                    if (kind == -1) {
                        continue;
                    }

                    // "S" lines describe zones, the others event definitions
                    if (kind == 0) {
                        // Zones are inserted straight into the zones panel. Event definitions are
                        // collected and saved in one saveList call after the whole file is read.
                        Zone z = new Zone(stdi, zone, description);
                        zonesPanel.insertZone(z);
                        continue;
                    }

                    EventDefinition def;
                    (def = new EventDefinition()).type = currentStation.kind;
                    def.groupId = stdi;
                    def.kind = kind;
                    def.code = "00";
                    def.zone = "00";
                    def.number = "00";
                    def.subCode = code;
                    def.name = description;
                    defList.add(def);
                } catch (NumberFormatException e) {
                }
            }

            // The collected definitions are saved first, then each identifier targeted by the file
            // reloads its selection. A refresh task answered with code 110 follows.
            definitionsPanel.saveList(defList);
            Collection abonenci = identMap1.values();
            for (Iterator it = abonenci.iterator(); it.hasNext(); ) {
                definitionsPanel.loadBySelection((StationRow) it.next());
            }

            ResponseRouter refresh = new ResponseRouter();
            refresh.requestType = 100;
            refresh.setRefreshListener(this, 110);
            Dokument.addTask(refresh, this);
        } catch (IOException e) {
            System.out.println("brak pliku");
            frame.setLocked2(false);
        }
    }

    private void setSaveEnabled(boolean enabled) {
        saveButton.setEnabled(enabled);
    }

    /**
     * Column headers, classes and editability come from StationRow. The rows are the document's
     * identifiers filtered by the pair (2, abonentId); filterValues is set to the same pair and is
     * kept up to date by setContext.
     */
    private void initTable() {
        String[] headers = StationRow.getColumnHeaders();
        Class[] classes = StationRow.getColumnClasses();
        boolean[] editable = StationRow.getColumnEditable();

        tableModel = new TypedTableModel(headers, 0, classes, editable);
        identTable = new ItemTable(tableModel);
        identTable.addBlankRow = false;
        identTable.setName("Ident");

        identTable.addKeyListener(new KeyAdapter() {
            @Override
            public final void keyReleased(KeyEvent event) {
                onSelectionChanged();
            }
        });

        identTable.addMouseListener(new MouseAdapter() {
            @Override
            public final void mouseReleased(MouseEvent event) {
                onSelectionChanged();
            }
        });

        // Refresh callbacks from the table come back as handleFlag code 102, which re-runs
        // onSelectionChanged.
        identTable.setRefreshListener(this, 102);
        FilteredList identCollection = new FilteredList();
        int abonentId = subscriber.abonentId;
        tableScroll.setViewportView(identTable);

        Vector rows = document.identList.filterBy(2, abonentId);
        for (int i = 0; i < rows.size(); i++) {
            StationRow station = (StationRow) rows.get(i);
            identCollection.add(station);
        }

        identTable.items = identCollection;
        identTable.filterValues = new Object[]{2, subscriber.abonentId};
    }

    /**
     * Appends the row to the table only; the sub-panels are not notified.
     */
    public final void addIdentifier(StationRow station) {
        identTable.items.add(station);
        refreshTable();
    }


    /**
     * args[1] must hold a decimal code. 0 does nothing, 1 opens an error dialog with the
     * translated identifier message, and any other value is ignored. Non-numeric text throws
     * NumberFormatException.
     */
    private void showIdentMessage(String[] args) {
        int errorCode = Integer.parseInt(args[1]);

        switch (errorCode) {
            case 0:
                return;
            case 1: {
                String message = Translations.getText("komunikat", "messIdent_3");
                String title = Translations.getText("komunikat", "headerIdent_1");
                ErrorDialog errorDialog;
                (errorDialog = new ErrorDialog(5)).attach(SubscriberFrame.getFrameOf(this));
                errorDialog.setVisible(true);
                errorDialog.setText(title, message);
                errorDialog.updateOkButton(4);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Applies an identifier edit to the sub-panels in one of three ways. When the kind changes and
     * the old kind is not 2, all of the old identifier's data is removed. When only the id
     * changes, or the old kind is 2 and the id differs, the data is moved to the new id. In every
     * other case only a default zone is added. The table's items are not replaced here.
     */
    public final void updateIdentifier(StationRow station, int newId, int newKind, int newConfirm) {
        StationRow updatedStation;
        (updatedStation = (StationRow) station.clone()).stationId = newId;
        updatedStation.kind = newKind;
        updatedStation.confirm = newConfirm;

        // kind 2 is a reservation
        if ((updatedStation.kind != station.kind) && (station.kind != 2)) {
            definitionsPanel.removeDefinitions(station);
            zonesPanel.removeZones(station);

            if (updatedStation.kind != 2) {
                zonesPanel.addDefaultZone(updatedStation);
            }

            testPanel.removeItemsFor(station);

            gsmPanel.removeTelForStation(station);

            ethmPanel.removeCardRecords(station);

            videoPanel.removeStationRecords(station);

            cidListPanel.removeForStation(station);
        } else if (updatedStation.stationId != station.stationId) {
            definitionsPanel.reassignIdent(updatedStation, station);

            zonesPanel.moveZones(updatedStation, station);

            testPanel.reassignItems(updatedStation, station);

            gsmPanel.reassignStation(updatedStation, station);

            ethmPanel.propagateCardChange(updatedStation, station);

            videoPanel.moveStationRecords(updatedStation, station);

            cidListPanel.updateForStation(updatedStation, station);
        } else {
            zonesPanel.addDefaultZone(updatedStation);
        }

        refreshTable();
    }


    /**
     * Removes the row with its definitions, zones, test and GSM data. ETHM, video and CID records
     * are not touched here.
     */
    public final void removeIdentifier(StationRow station) {
        identTable.items.remove(station);
        definitionsPanel.removeDefinitions(station);
        zonesPanel.removeZones(station);
        testPanel.removeItemsFor(station);
        gsmPanel.removeTelForStation(station);
        refreshTable();
    }

    /**
     * Only index 1 of the combo lets the confirm flag be set, and any type change clears the flag.
     */
    private void updateConfirmState() {
        if (isVisible()) {
            if (typeComboBox.getSelectedIndex() == 1) {
                confirmCheckBox.setSelected(false);
                confirmCheckBox.setEnabled(true);
            } else {
                confirmCheckBox.setSelected(false);
                confirmCheckBox.setEnabled(false);
            }

            StationRow station;
            // The focus check separates a type change made by the user from the setSelectedIndex
            // call in onSelectionChanged, which runs while the table has focus. Only a real change
            // of kind by the user saves immediately.
            if (((station = (StationRow) identTable.getSelectedItem()) != null) && typeComboBox.isFocusOwner()
                    && (typeComboBox.getSelectedIndex() != station.kind)) {
                saveIdentifier();
            }
        }
    }

    /**
     * Builds the edited row from a clone of the selection: the id comes from the hex text, the
     * kind from the combo index and the confirm flag as 1 or 0. updateIdentDb then validates the
     * row and queues the update.
     */
    private void saveIdentifier() {
        StationRow station = (StationRow) identTable.getSelectedItem();
        StationRow updatedStation;

        (updatedStation = (StationRow) station.clone()).stationId = DataUtil.parseHex(identField.getText());
        updatedStation.kind = typeComboBox.getSelectedIndex();
        updatedStation.confirm = confirmCheckBox.isSelected() ? 1 : 0;
        updateIdentDb(updatedStation, station);
    }

    private void confirmDelete() {
        StationRow selectedItem = (StationRow) identTable.getSelectedItem();
        int option = 0;
        // Kind 2 rows are deleted without asking. Other rows are deleted only when the dialog
        // returns 0.
        if (selectedItem.kind != 2) {
            option = MessageDialogs.showMessage(this, "headerIdent_1", "messIdent_2", 2);
        }

        if (option == 0) {
            deleteIdentDb(selectedItem);
        }
    }

    private void insertIdentifier(int count, int firstId) {
        // Arguments are the command, first id, count and subscriber id, all as decimal strings.
        // The reply goes to handleStrings with code 11 and the refresh to handleFlag with code
        // 102.
        String[] args = new String[]{"INSERT", Integer.toString(firstId), Integer.toString(count),
                Integer.toString(subscriber.abonentId)};

        ResponseRouter task;
        (task = new ResponseRouter()).requestType = 10;
        task.setResponseListener(this, 11);
        task.setRefreshListener(this, 102);
        task.args = args;
        Dokument.addTask(task, this);
    }

    private void updateIdentDb(StationRow newData, StationRow oldData) {
        try {
            // A failed check raises ValidationException2, which the first catch below turns into a
            // message dialog.
            if (!isValidChange(newData, oldData)) {
                throw new ValidationException2("inputHeader", "inputMessIdent_1");
            }

            // A kind change away from kind 2 needs confirmation. Answer 1 throws a plain exception
            // that the last catch swallows, so nothing is queued.
            if (newData.kind != oldData.kind && oldData.kind != 2) {
                int answer = MessageDialogs.showMessage(this, "headerIdent_2", "messIdent_1", 2);
                if (answer == 1) {
                    throw new Exception("Abort");
                }
            }

            // Arguments are the new id, kind and confirm flag, then the old id and kind. No
            // listener is set, so no reply message or selection refresh follows.
            String[] args = new String[]{"UPDATE", Integer.toString(newData.stationId),
                    Integer.toString(newData.kind), Integer.toString(newData.confirm),
                    Integer.toString(oldData.stationId), Integer.toString(oldData.kind)};

            ResponseRouter updateTask;
            (updateTask = new ResponseRouter()).requestType = 10;
            updateTask.args = args;
            Dokument.addTask(updateTask, this);
            return;
        } catch (ValidationException2 e) {
            MessageDialogs.showMessage(this, e.header, e.getMessage(), e.severity);
            return;
        } catch (Exception e) {
            return;
        }
    }

    private void deleteIdentDb(StationRow station) {
        // The delete is queued with only the station id and has no listener; the table is updated
        // through other callers such as removeIdentifier.
        String[] args = new String[]{"DELETE", Integer.toString(station.stationId)};
        ResponseRouter task;
        (task = new ResponseRouter()).requestType = 10;
        task.args = args;
        Dokument.addTask(task, this);
    }

    public final void refreshTable() {
        identTable.refresh();
    }

    /**
     * With no selection the edit fields keep their old values, the controls are disabled and every
     * sub-panel receives null. The combo is set before the checkbox, because the combo's item
     * event clears the checkbox in updateConfirmState.
     */
    public final void onSelectionChanged() {
        boolean selectionEnabled = false;
        StationRow station;
        if ((station = (StationRow) identTable.getSelectedItem()) != null) {
            typeComboBox.setSelectedIndex(station.kind);
            identField.setText(station.getIdHex());

            if (station.confirm == 1) {
                confirmCheckBox.setSelected(true);
            } else {
                confirmCheckBox.setSelected(false);
            }

            selectionEnabled = true;
        }

        setEditEnabled(selectionEnabled);

        // The checkbox update above and setEditEnabled both enable Save, so it is disabled here at
        // the end to show that nothing has been edited yet.
        setSaveEnabled(false);

        testPanel.setRow(station);

        zonesPanel.setSubscriber(station);

        gsmPanel.changeStation(station);

        videoPanel.setStation(station);

        ethmPanel.setSelection(station);

        definitionsPanel.showSelection(station);

        cidListPanel.showForStation(station);
    }

    /**
     * A missing selection is treated as role 2 through the caught NullPointerException. Add stays
     * enabled in every case, confirm is enabled only for kind 1, and copy only for a selected row
     * whose kind is not 2.
     */
    private void setEditEnabled(boolean enabled) {
        StationRow station = (StationRow) identTable.getSelectedItem();

        typeComboBox.setEnabled(enabled);
        identField.setEnabled(enabled);
        saveButton.setEnabled(enabled);
        deleteButton.setEnabled(enabled);
        this.addButton.setEnabled(true);
        int stationRole;
        try {
            stationRole = station.kind;
        } catch (NullPointerException e) {
            stationRole = 2;
        }

        if (stationRole == 1) {
            this.confirmCheckBox.setEnabled(enabled);
        } else {
            this.confirmCheckBox.setEnabled(false);
        }

        copyButton.setEnabled(enabled & stationRole != 2);
    }

    /**
     * Checks the new row against every identifier in the document and stops at the first one
     * isAllowed rejects. An empty list passes.
     */
    private boolean isValidChange(StationRow newData, StationRow oldData) {
        boolean valid = true;
        int size = document.identList.size();

        for (int i = 0; i < size; i++) {
            if (!newData.isAllowed((StationRow) document.identList.get(i), oldData)) {
                valid = false;
                break;
            }
        }

        return valid;
    }

    private void setLanguage() {
        this.typeLabel.setText(Translations.getText("panel_identyfikatory", "typ"));
        this.identLabel.setText(Translations.getText("panel_identyfikatory", "identyfikator"));
        this.confirmLabel.setText(Translations.getText("panel_identyfikatory", "potwierdzanie"));
        this.saveButton.setText(Translations.getText("button", "zapisz"));
        this.deleteButton.setText(Translations.getText("button", "usun"));
        this.addButton.setText(Translations.getText("button", "dodaj"));
        this.copyButton.setText(Translations.getText("button", "copy_1"));

        // The item order gives the indices 0, 1 and 2 that onSelectionChanged and saveIdentifier
        // use as StationRow.kind.
        this.typeComboBox.addItem(Translations.getText("panel_identyfikatory", "normalny"));
        this.typeComboBox.addItem(Translations.getText("panel_identyfikatory", "CID"));
        this.typeComboBox.addItem(Translations.getText("panel_identyfikatory", "rezerwacja"));

        // Titles are set by tab index in the order of the addTab calls; the last one is taken from
        // the "tab_abonent" section.
        tabbedPane.setTitleAt(0, Translations.getText("tab_ident", "definicje"));
        tabbedPane.setTitleAt(1, Translations.getText("tab_ident", "czasowe"));
        tabbedPane.setTitleAt(2, Translations.getText("tab_ident", "gsm"));
        tabbedPane.setTitleAt(3, Translations.getText("tab_ident", "testowe"));
        tabbedPane.setTitleAt(4, Translations.getText("tab_ident", "ethm"));
        tabbedPane.setTitleAt(5, Translations.getText("tab_abonent", "vav"));
    }

    /**
     * Help ids are attached to four tab panels and to cidListPanel; the zones and video tabs get
     * none.
     */
    private void bindTabKeys() {
        Dokument.setHelpId(this.definitionsTab, "subscriber.ident.def_n");
        Dokument.setHelpId(this.gsmTab, "subscriber.ident.gsm");
        Dokument.setHelpId(this.testTab, "subscriber.ident.test");
        Dokument.setHelpId(this.ethmTab, "subscriber.ident.ethm");
        Dokument.setHelpId(cidListPanel, "subscriber.ident.userCid");
    }

    private void setMnemonics() {
        // The codes are the digit keys: 53 to 56 are VK_5 to VK_8, and 52 is VK_4. Index 3 is set
        // twice, so VK_4 applies to it, and tabs 4 and 5 get no mnemonic.
        this.tabbedPane.setMnemonicAt(0, 53);
        this.tabbedPane.setMnemonicAt(1, 54);
        this.tabbedPane.setMnemonicAt(2, 55);
        this.tabbedPane.setMnemonicAt(3, 56);
        this.tabbedPane.setMnemonicAt(3, 52);
    }

    private void installInputMask() {
        // Installs a formatter built from "HHHH" with '0' as its placeholder, giving
        // four-character id text that saveIdentifier parses.
        PlaceholderMaskFormatter formatter = PlaceholderMaskFormatter.create("HHHH", '0');
        formatter.install(identField);
    }

    public final void setContext(Subscriber newSubscriber) {
        // identTable is null when the constructor calls this, so the filter is stored only after
        // initTable has created the table.
        if (identTable != null) {
            identTable.filterValues = new Object[]{2, newSubscriber.abonentId};
        }

        subscriber = newSubscriber;
    }

    /**
     * Only code 11, the reply to an INSERT task, is handled; every other code returns false.
     */
    public final boolean handleStrings(int actionType, String[] params) {
        boolean handled = true;
        switch (actionType) {
            case 11:
                showIdentMessage(params);
                break;
            default:
                handled = false;
                break;
        }

        return handled;
    }

    public final boolean handleBytes(int actionType, byte[] bytes, Object obj) {
        return false;
    }

    public final boolean handleVector(int actionType, Vector vector) {
        return false;
    }

    /**
     * Code 102 comes from table and insert refreshes and re-syncs the edit fields and sub-panels.
     * Code 110 comes from the import and copy refresh tasks and only redraws the table.
     */
    public final boolean handleFlag(int actionType, boolean flag) {
        boolean handled = true;
        switch (actionType) {
            case 102:
                onSelectionChanged();
                break;
            case 110:
                refreshTable();
                break;
            default:
                handled = false;
                break;
        }

        return handled;
    }

    public final boolean handleObjects(int actionType, Object[] objects) {
        return false;
    }

    /**
     * The listeners in initComponents call these static bridges with this panel. Most of them
     * ignore the event argument and call one private handler.
     */
    public static void dispatchAdd(IdentPanel panel, ActionEvent event) {
        panel.onAddClicked();
    }

    public static void dispatchDelete(IdentPanel panel, ActionEvent event) {
        panel.onDeleteClicked();
    }

    public static void dispatchFocus(IdentPanel panel, FocusEvent event) {
        selectAllText(event);
    }

    public static void dispatchKey(IdentPanel panel, KeyEvent event) {
        panel.enableSaveOnKey();
    }

    public static void dispatchItem(IdentPanel panel, ItemEvent event) {
        panel.onTypeChanged(event);
    }

    public static void dispatchSave(IdentPanel panel, ActionEvent event) {
        panel.onSaveClicked();
    }

    public static void dispatchCheck(IdentPanel panel, ItemEvent event) {
        panel.enableSaveOnCheck();
    }

    public static void dispatchCopy(IdentPanel panel, ActionEvent event) {
        panel.reloadData();
    }
}
