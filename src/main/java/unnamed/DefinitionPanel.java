/*
 * Shows the rows of the def table for one station in an ItemTable and lets the user add, edit,
 * delete, clear and import them. Reads and writes are built as SQL, wrapped in a ResponseRouter
 * and handed to Dokument.addTask. Result rows come back through handleStrings into addRecord, and
 * refresh signals come back through handleFlag(100) into refreshForm. refreshForm fills the form
 * from the selected row and releases the frame lock that each write sets through setWaiting(true).
 * The shared selection field holds the current StationRow. Its kind (0, 1 or 2) decides the table
 * model, the visible fields, the type combo entries and whether editing is allowed.
 */
package unnamed;

import Graphics.FileChooser;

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
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.FocusManager;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.RootPaneContainer;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

/**
 * Also acts as the ResponseHandler for its own queued tasks, so the handle numbers passed to
 * setResponseListener and setRefreshListener must match the cases in the handle methods at the end
 * of the class.
 */
public final class DefinitionPanel extends JRootPane implements ResponseHandler, RootPaneContainer {

    /**
     * Gives access to the shared settings (the Pattern path) and to identList, which
     * importFromFile uses to find the stations that follow.
     */
    private Dokument connection;
    private JButton clearButton;
    private JLabel decodeLabel;
    private JButton deleteButton;
    private JButton dloadButton;
    private JComboBox typeCombo;
    private JPanel mainPanel;
    private JButton repeatButton;
    private JButton saveButton;
    private JLabel zoneLabel;
    private JLabel valueLabel;
    private JLabel typeLabel;
    private JLabel descLabel;
    private JFormattedTextField decodeField;
    private JFormattedTextField codeField;
    private JFormattedTextField cccField;
    private JFormattedTextField nameField;
    private JFormattedTextField ssField;
    private JPanel inputPanel;
    /**
     * Never null once the constructor has run, because setSelection replaces null with an empty
     * StationRow, and so most methods read selection.kind without a check.
     */
    private StationRow selection;
    private ItemTable table;
    private JPanel bottomPanel;
    private JScrollPane tableScroll;
    private TypedTableModel userModel;
    private TypedTableModel codeModel;
    private TypedTableModel patternModel;
    /**
     * Extra tab that applyKind adds to the parent JTabbedPane only for kind 1 stations and removes
     * for kinds 0 and 2.
     */
    public CidListPanel userCodePanel;
    /**
     * Kept in step with local edits, but only while Dokument.isActive() is true, and in addRecord
     * whenever it is non-null.
     */
    public MapEditorPanel syncListener;
    /**
     * Gets the import call when the Dload button is pressed for a station whose kind is not 0.
     */
    private IdentPanel host;

    public DefinitionPanel(Dokument doc, IdentPanel host) {
        connection = doc;
        // Sets selection to an empty StationRow before the components are built, so later calls
        // that read selection.kind find a value.
        setSelection(null);
        this.host = host;
        // The order matters: the components must exist before initTable puts the table into
        // tableScroll, and before the formatters and translated texts are applied to them.
        buildComponents();
        initTable();
        installFormatters();
        setLanguage();
    }

    /**
     * Loads every definition for all stations of one subscriber and replaces what the table holds.
     * The joined s.typ column gives each row its station kind, and it is sorted by ident, typ, SS
     * and CCC.
     */
    public final void init(int id) {
        this.table.items.clear();
        ResponseRouter router = new ResponseRouter();
        router.requestType = 1;
        // Handle 1 sends each returned row to handleStrings case 1, which means addRecord.
        router.setResponseListener(this, 1);
        String sql = String.format("SELECT d.*, s.typ FROM def d INNER JOIN stacje s "
                + "ON (d.ident=s.ident) WHERE s.abonent_id=%d ORDER BY d.ident, d.typ, d.SS, d.CCC;", id);
        router.args = new Object[]{sql};
        Dokument.addTask(router, this);
    }

    /**
     * Loads the definitions of one station without clearing the table first. The station kind is
     * added as an extra constant column so that each row carries it, just as the s.typ column does
     * in init.
     */
    public final void loadBySelection(StationRow loc) {
        ResponseRouter router = new ResponseRouter();
        router.requestType = 1;
        router.setResponseListener(this, 1);
        // Example: with kind 1 and stationId 42 this gives "SELECT *, 1 FROM def WHERE ident=42
        // ORDER BY typ, SS, CCC;".
        String sql = String.format("SELECT *, %d FROM def WHERE ident=%d ORDER BY typ, SS, CCC;", loc.kind, loc.stationId);
        router.args = new Object[]{sql};
        Dokument.addTask(router, this);
    }

    /**
     * Ustawia maski edycji w komórkach wprowadzania
     */
    private void installFormatters() {
        // The mask widths match the defaults that refreshForm writes when no row is selected: "00"
        // for code and decode, "00" for SS and "000" for CCC.
        PlaceholderMaskFormatter placeHolderMask;

        placeHolderMask = PlaceholderMaskFormatter.create("HH", '0');
        placeHolderMask.install(codeField);

        placeHolderMask = PlaceholderMaskFormatter.create("##", '0');
        placeHolderMask.install(ssField);

        placeHolderMask = PlaceholderMaskFormatter.create("HH", '0');
        placeHolderMask.install(decodeField);

        placeHolderMask = PlaceholderMaskFormatter.create("###", '0');
        placeHolderMask.install(cccField);
    }

    /**
     * Replaces the hard-coded Polish texts set in buildComponents. dloadButton and valueLabel are
     * left alone here because applyKind and updateLabels set their text for each kind.
     */
    private void setLanguage() {
        this.decodeLabel.setText(Translations.getText("panel_definicje", "decode"));
        this.zoneLabel.setText(Translations.getText("panel_definicje", "strefa"));
        this.typeLabel.setText(Translations.getText("panel_definicje", "typ"));
        this.descLabel.setText(Translations.getText("panel_definicje", "opis"));
        this.saveButton.setText(Translations.getText("button", "zapisz"));
        this.repeatButton.setText(Translations.getText("button", "powtorz"));
        this.deleteButton.setText(Translations.getText("button", "usun"));
        this.clearButton.setText(Translations.getText("button", "czysc"));
    }

    /**
     * Builds the layout by hand: a table in the centre and an AbsoluteLayout input area below it.
     * All inputs and buttons start disabled until refreshForm or updateButtons enables them.
     */
    private void buildComponents() {

	    mainPanel = new JPanel();
	    tableScroll = new JScrollPane();
	    bottomPanel = new JPanel();
	    inputPanel = new JPanel();
	    deleteButton = new JButton();
	    clearButton = new JButton();
	    repeatButton = new JButton();
	    saveButton = new JButton();
	    dloadButton = new JButton();
	    decodeLabel = new JLabel();
	    zoneLabel = new JLabel();
	    valueLabel = new JLabel();
	    typeLabel = new JLabel();
	    descLabel = new JLabel();
	    decodeField = new JFormattedTextField();
	    ssField = new JFormattedTextField();
	    codeField = new JFormattedTextField();
	    cccField = new JFormattedTextField();
	    typeCombo = new JComboBox();
	    nameField = new JFormattedTextField();

	    mainPanel.setLayout(new BorderLayout());

	    mainPanel.setBorder(BorderFactory.createTitledBorder(""));
	    mainPanel.setPreferredSize(new Dimension(506, 216));
        mainPanel.add(tableScroll, BorderLayout.CENTER);

        inputPanel.setLayout(new AbsoluteLayout());

        inputPanel.setPreferredSize(new Dimension(530, 85));
        deleteButton.setText("Usuń");
        deleteButton.setEnabled(false);
        deleteButton.setMinimumSize(new Dimension(75, 23));
        deleteButton.setPreferredSize(new Dimension(75, 23));
        deleteButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                deleteAction(evt);
            }
        });

        // AbsoluteConstraints take x, y, width and height; a height of -1 lets the component keep
        // its preferred height.
        inputPanel.add(deleteButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(440, 30, 90, -1));

        clearButton.setText("Czyść");
        clearButton.setEnabled(false);
        clearButton.setMinimumSize(new Dimension(75, 23));
        clearButton.setPreferredSize(new Dimension(75, 23));
        clearButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                clearAction(evt);
            }
        });

        inputPanel.add(clearButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(440, 0, 90, -1));

        repeatButton.setText("Powtórz");
        repeatButton.setEnabled(false);
        repeatButton.setMinimumSize(new Dimension(75, 23));
        repeatButton.setPreferredSize(new Dimension(75, 23));
        repeatButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                repeatAction(evt);
            }
        });

        inputPanel.add(repeatButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(340, 30, 90, -1));

        saveButton.setText("Zapisz");
        saveButton.setEnabled(false);
        saveButton.setMinimumSize(new Dimension(75, 23));
        saveButton.setPreferredSize(new Dimension(75, 23));
        // Clicking Save does not take focus away from the field being edited.
        saveButton.setRequestFocusEnabled(false);
        saveButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                saveAction(evt);
            }
        });

        inputPanel.add(saveButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(340, 0, 90, -1));

        dloadButton.setText("Dload");
        dloadButton.setEnabled(false);
        dloadButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                dloadAction(evt);
            }
        });

        inputPanel.add(dloadButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(440, 60, 90, -1));
        decodeLabel.setHorizontalAlignment(SwingConstants.LEFT);
        decodeLabel.setText("Dekod");
        inputPanel.add(decodeLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(210, 0, 80, 20));
        zoneLabel.setHorizontalAlignment(SwingConstants.LEFT);

        zoneLabel.setText("Strefa:");

        inputPanel.add(zoneLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 20, 90, 20));
        valueLabel.setHorizontalAlignment(SwingConstants.LEFT);

        inputPanel.add(valueLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(210, 20, 80, 20));
        typeLabel.setText("Typ:");

        inputPanel.add(typeLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 0, 90, 20));
        descLabel.setText("Opis:");

        inputPanel.add(descLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 40, 60, 20));
        decodeField.setHorizontalAlignment(SwingConstants.CENTER);
        decodeField.setEnabled(false);
        // Each text field selects its whole content on focus, and any typed key enables Save
        // through markDirty.
        decodeField.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                focusGainedAction(evt);
            }
        });
        decodeField.addKeyListener(new KeyAdapter() {
            public void keyTyped(KeyEvent evt) {
                keyTypedAction(evt);
            }
        });

        inputPanel.add(decodeField, new org.netbeans.lib.awtextra.AbsoluteConstraints(290, 0, 40, 20));

        ssField.setHorizontalAlignment(SwingConstants.CENTER);
        ssField.setEnabled(false);
        ssField.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                focusGainedAction(evt);
            }
        });
        ssField.addKeyListener(new KeyAdapter() {
            public void keyTyped(KeyEvent evt) {
                keyTypedAction(evt);
            }
        });

        inputPanel.add(ssField, new org.netbeans.lib.awtextra.AbsoluteConstraints(100, 20, 40, 20));

        codeField.setHorizontalAlignment(SwingConstants.CENTER);
        codeField.setEnabled(false);
        codeField.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                focusGainedAction(evt);
            }
        });
        codeField.addKeyListener(new KeyAdapter() {
            public void keyTyped(KeyEvent evt) {
                keyTypedAction(evt);
            }
        });

        inputPanel.add(codeField, new org.netbeans.lib.awtextra.AbsoluteConstraints(290, 20, 40, 20));

        cccField.setHorizontalAlignment(SwingConstants.CENTER);
        cccField.setEnabled(false);
        cccField.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                focusGainedAction(evt);
            }
        });
        cccField.addKeyListener(new KeyAdapter() {
            public void keyTyped(KeyEvent evt) {
                keyTypedAction(evt);
            }
        });

        // cccField sits at the same spot as codeField; applyKind makes exactly one of the two
        // visible for each station kind.
        inputPanel.add(cccField, new org.netbeans.lib.awtextra.AbsoluteConstraints(290, 20, 40, 20));
        typeCombo.setEnabled(false);
        // A type change updates the label and decode field through updateLabels, and it also fires
        // when code calls setSelectedIndex, as refreshForm does.
        typeCombo.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                typeChangedAction(evt);
            }
        });

        inputPanel.add(typeCombo, new org.netbeans.lib.awtextra.AbsoluteConstraints(100, 0, 100, 20));
        nameField.setEnabled(false);
        nameField.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                focusGainedAction(evt);
            }
        });
        nameField.addKeyListener(new KeyAdapter() {
            public void keyTyped(KeyEvent evt) {
                keyTypedAction(evt);
            }
        });

        // A height of -1 keeps the field's preferred height.
        inputPanel.add(nameField, new org.netbeans.lib.awtextra.AbsoluteConstraints(100, 40, 190, -1));
        bottomPanel.add(inputPanel);

        mainPanel.add(bottomPanel, BorderLayout.SOUTH);

        this.getContentPane().add(mainPanel, BorderLayout.CENTER);
    }

	private void deleteAction(ActionEvent evt) {
		onDeleteClick();
	}

	private void clearAction(ActionEvent evt) {
		onClearClick();
	}

	private void repeatAction(ActionEvent evt) {
		onRepeatClick();
	}

	private void saveAction(ActionEvent evt) {
		onSaveClick();
	}

	private void dloadAction(ActionEvent evt) {
		onDloadClick();
	}

	private void focusGainedAction(FocusEvent evt) {
		selectAllOnFocus(evt);
	}

	private void keyTypedAction(KeyEvent evt) {
		markDirty();
	}

	private void typeChangedAction(ItemEvent evt) {
		handleTypeChange();
	}

	/**
	 * The dirty flag is only the enabled state of saveButton; setDirty(false) disables Save until
	 * the next edit.
	 */
	private void markDirty(){
        setDirty(true);
    }

    private void onDloadClick(){
        // Kind 0 stations import a pattern file here; for any other kind the import is left to the
        // host panel.
        if (selection.kind == 0) {
            this.importFromFile();
        } else {
            host.importFromFile();
        }
    }

    private void handleTypeChange(){
        updateLabels();
        setDirty(true);
    }

    /**
     * The cast holds because this listener is only attached to the JFormattedTextField inputs.
     */
    private static void selectAllOnFocus(FocusEvent fe){
        JTextComponent tc = (JTextComponent) fe.getComponent();
        ListFocusTraversalPolicy.selectAllText(tc);
    }

    private void onSaveClick(){
        saveEntry();
    }

    private void onRepeatClick(){
        repeatAdd();
    }

    private void onClearClick(){
        confirmClear();
    }

    private void onDeleteClick(){
        deleteCurrent();
    }

    /**
     * Dodaj element
     */
    private void addRecord(String[] columns){
        // Rows whose definition kind is 0 never reach the table. Rows with type 1 and kind 1 are
        // also passed to syncListener when it is set.
        EventDefinition element = new EventDefinition(columns);
        if (syncListener != null && element.type == 1 && element.kind == 1) {
            syncListener.addObjectType(element);
        }
        if (element.kind != 0) {
            // While the table has changes queued through queueChange, incoming rows are dropped
            // rather than added.
            if (table.pendingChanges.size() > 0) {
                return;
            }
            table.addItem(element);
        }

    }

    /**
     * Requires the root of this panel to be a SubscriberFrame; otherwise the cast throws
     * ClassCastException.
     */
    private void setWaiting(boolean yes){
        SubscriberFrame app = (SubscriberFrame) SwingUtilities.getRoot(this);
        app.setLocked2(yes);
    }

    /**
     * Builds one model per station kind: userModel for 1, codeModel for 0 and patternModel for 2.
     * The table starts on patternModel, and applyKind swaps models when the selection changes.
     */
    private void initTable() {
        String[] columns = EventDefinition.getHeaders(1);
	    Class[] classes = EventDefinition.getColumnClasses(1);
	    boolean[] editd = EventDefinition.getColumnEditable(1);

        userModel = new TypedTableModel(columns, 0, classes, editd);
	    columns = EventDefinition.getHeaders(0);
	    classes = EventDefinition.getColumnClasses(0);
	    editd = EventDefinition.getColumnEditable(0);

        codeModel = new TypedTableModel(columns, 0, classes, editd);
        columns = EventDefinition.getHeaders(2);
	    classes = EventDefinition.getColumnClasses(2);
	    editd = EventDefinition.getColumnEditable(2);

        patternModel = new TypedTableModel(columns, 0, classes, editd);

        table = new ItemTable(patternModel);
        table.addBlankRow = true;
        table.setName("Def");
        // Key and mouse release both re-read the selected row into the form, so arrow navigation
        // and clicks behave the same.
        table.addKeyListener(new KeyAdapter() {

            @Override
            public void keyReleased(KeyEvent e) {
                refreshForm();
            }
        });

        table.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseReleased(MouseEvent e) {
                refreshForm();
            }
        });

        // Handle 100 reaches handleFlag case 100, which runs refreshForm.
        table.setRefreshListener(this, 100);
        this.tableScroll.setViewportView(table);
    }

    /**
     * Wczytaj
     */
    private void importFromFile(){
        String title = "Import danych z wzorca";
        String path = connection.connection.settings.getPath("Pattern");
        FileChooser fc = new FileChooser(title,path);
        fc.addFileEx(new String[]{"wz2","wz1"});
        if (fc.showOpenDialog(this) != 0){
            return;
        }
        // The chosen directory is stored as the new Pattern path before the confirmation dialog,
        // so it is kept even if the user then declines.
        connection.connection.settings.setNodeValue("Pattern",path,fc.getCurrentDirectory().toString());
        // A return value of 1 from the confirmation dialog cancels the import.
        if (MessageDialogs.showMessage(this, "headerDef_1", "messDef_3",
                2) == 1){
            return;
        }
        String fileName = fc.getSelectedFile().getAbsolutePath();
        setWaiting(true);
        FilteredList list = connection.identList;
        // Candidate stations for the "####" switch are the identList entries that match the
        // current subscriber id in filter column 2.
        Vector locations = list.filterBy(2, selection.abonentId);
        StationRow current = selection;
        String message;
        try {
            DataInputStream in = new DataInputStream(new FileInputStream(fileName));
            // The whole file is read into one byte array sized by available().
            byte[] data = new byte[in.available()];
            in.read(data);
            // .WZ1 files are read as ISO-8859-1 and passed through StringDecoder.encode. Any other
            // file is decoded with Java's "Unicode" charset, which reads UTF-16 and uses a byte
            // order mark to choose the byte order.
            if (fileName.toUpperCase().endsWith(".WZ1")) {
                String s = new String(data, "ISO-8859-1");
                message = StringDecoder.encode(s);
            } else {
                message = new String(data, "Unicode");
            }
            in.close();
            BufferedReader rdr = new BufferedReader(new StringReader(message));
            String line = new String();
            StringBuffer buffer = new StringBuffer();
            // Lines that are null, start with ';' or are empty are skipped. A null line ends the
            // loop at the next test of the while condition.
            while (line != null) {
                line = rdr.readLine();
                System.out.println(line);
                if (line == null || line.startsWith(";")) {
                    continue;
                }
                if (line.length() == 0) {
                    continue;
                }
                // separator: dalsze definicje należą do następnej stacji
                if (line.equals("####")) {
                    StationRow next = null;
                    // Takes the first kind-0 station in list order whose stationId is greater than
                    // the current one. If none exists, the import stops at this separator and
                    // keeps everything read so far.
                    for (int i = 0; i < locations.size(); i++) {
                        next = (StationRow) locations.get(i);
                        if (next.kind == 0 && next.stationId > current.stationId) {
                            break;
                        }
                        next = null;
                    }
                    if (next != null){
                        current = next;
                    } else {
                        break;
                    }
                }

                // A line that makes the EventDefinition constructor throw NumberFormatException or
                // NoSuchElementException is skipped without any message.
                try {
                    StringTokenizer tokens = new StringTokenizer(line, ":");
                    EventDefinition definition = new EventDefinition(tokens);
                    // The station of the file section, not anything in the line, decides groupId
                    // and type.
                    definition.groupId = current.stationId;
                    definition.type = current.kind;
                    // Passing the definition as its own exception compares it against every row
                    // already in the table, including rows added earlier in this import, so
                    // repeated lines in the file are dropped.
                    boolean isok = isUnique(definition,definition);
                    if (isok) {
                        String sql = definition.insertQuery();
                        buffer.append(sql);
                        table.addItem(definition);
                    }
                } catch (NumberFormatException e) {}
                  catch (NoSuchElementException e){}
            }
            System.out.println(buffer.length() + " \n" +  buffer);
            ResponseRouter router = new ResponseRouter();
            // One requestType 2 task carries all the concatenated insert statements. If the file
            // held nothing usable, the string is empty.
            router.requestType = 2;
            router.args = new Object[]{buffer.toString()};
            Dokument.addTask(router,this);
            table.refresh();
        } catch (IOException e) {
            System.out.println(e.getMessage());
            // Only an I/O failure releases the lock here. On success the lock stays set until
            // refreshForm runs.
            setWaiting(false);
        }
    }

    public final boolean isEmpty() {
        if (table.items.size() == 0){
            return true;
        }
        return false;
    }

    /**
     * Ustawia zaznaczenie na komponent.
     * Wybiera tylko definicje dotyczące tego komponentu
     */
    public final void showSelection(StationRow loc) {
        setSelection(loc);
        applyKind();
        Object[] defaultFilterValues = null;
        if (loc != null) {
            defaultFilterValues = new Object[]{loc.stationId};
        }
        table.filterValues = defaultFilterValues;
        fillTypeCombo();
        table.refresh();
    }

    /**
     * Zwraca zdefiniowaną encje na podstawie
     * danych formularza
     */
    private EventDefinition readForm() {
        // Builds a new definition from the raw field texts for the currently selected station. An
        // empty type combo gives kind 0, and type is taken from the station kind.
        EventDefinition item = new EventDefinition();
        item.groupId = selection.stationId;
        item.code = codeField.getText();
        item.zone = decodeField.getText();
        ComboItem value = (ComboItem) typeCombo.getSelectedItem();
        if (value != null){
            item.kind = value.value;
        } else {
            item.kind = 0;
        }
        item.type = selection.kind;
        item.number = ssField.getText();
        item.subCode = cccField.getText();
        item.name = nameField.getText();
        return item;
    }

    /**
     * With no table row selected the form is inserted as a new row; otherwise it replaces the
     * selected row. The frame is locked first; a validation failure shows the dialog and unlocks
     * it. On success the lock is released later by refreshForm through handleFlag(100).
     */
    private void saveEntry() {
        EventDefinition item = readForm();
        EventDefinition selected = (EventDefinition) table.getSelectedItem();
        setWaiting(true);
        try {
            item.validate();
            if (selected == null){
                insertEntry(item, true);
            } else {
                updateEntry(item, selected);
            }
        } catch (ValidationException2 e) {
            MessageDialogs.showMessage(this, e.header, e.getMessage(),
                    e.severity);
            setWaiting(false);
        }
    }

    private void setDirty(boolean yes) {
        saveButton.setEnabled(yes);
    }

    /**
     * Delete is only enabled by updateButtons when a row is selected, so getSelectedItem is
     * expected to return a definition here.
     */
    private void deleteCurrent() {
        setWaiting(true);
        EventDefinition item = (EventDefinition) this.table.getSelectedItem();
        deleteEntry(item);
    }

    /**
     * Refills the form from the current row, then moves the table to its default row and disables
     * Delete and Repeat as when nothing is selected. The shown values can then be saved again as a
     * new entry.
     */
    private void repeatAdd() {
        refreshForm();
        table.selectDefaultRow();
        updateButtons(null);
    }

    /**
     * Only answer 0 from the dialog deletes all definitions of the selected station.
     */
    private void confirmClear() {
        int anwswer = MessageDialogs.showMessage(this, "headerDef_1",
                "messDef_1", 2);
        if (anwswer == 0) {
            setWaiting(true);
            deleteByIdent(selection);
        }
    }

    /**
     * Inserts a list of definitions in one requestType 2 task and skips, with a console note, any
     * that clash with rows already in the table. The items are not added to the table here.
     */
    public final void saveList(ArrayList itemList) {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < itemList.size(); i++) {
            EventDefinition definition = (EventDefinition) itemList.get(i);
            if (isUnique(definition, definition)) {
                String sql = definition.insertQuery();
                buffer.append(sql);
            } else {
                System.out.println("Ominiety kod");
            }
        }

        ResponseRouter router = new ResponseRouter();
        router.requestType = 2;
        router.args = new Object[]{buffer.toString()};
        Dokument.addTask(router, this);
    }

    /**
     * With fetchNew the insert is followed by a re-select of the new row. The row returns through
     * handle 1 to addRecord, which puts it into the table.
     */
    private void insertEntry(EventDefinition item, boolean fetchNew)
            throws ValidationException2 {
        if (isUnique(item, item)) {
            String sql;
            sql = item.insertQuery();
            ResponseRouter router = new ResponseRouter();
            router.requestType = 2;
            router.setRefreshListener(table, 100);
            if (fetchNew) {
                router.setResponseListener(this, 1);
                // %%d stays as a literal %d for the router to fill with the new rowid. Example:
                // type 1 gives "SELECT *, 1 FROM def WHERE rowid=%d".
                String selectQuery = String.format("SELECT *, %d FROM def WHERE rowid=%%d", item.type);
                router.args = new Object[]{sql, "def", selectQuery};
            } else {
                router.args = new Object[]{sql};
            }
            Dokument.addTask(router, this);
        } else {
            // saveEntry catches this and shows the duplicate message.
            throw new ValidationException2("inputHeader", "inputMessDef_1");
        }
    }

    private void updateEntry(EventDefinition item, EventDefinition old)
            throws ValidationException2 {
        EventDefinition deleted = null, inserted = null;
        // Passing old as the exception lets the edited row keep values that only it already holds
        // without counting as a duplicate of itself.
        if (isUnique(item, old)) {
            String sql;
            // Each single quote in a text value is doubled so that it does not end the SQL string
            // literal early.
            sql = String.format("UPDATE Def SET typ='%d', SS='%s', dekod='%s', kod='%s', CCC='%s', nazwa='%s' WHERE id=%d",
                    item.kind, item.number.replace("'", "''"), item.zone.replace("'", "''"),
                    item.code.replace("'", "''"), item.subCode.replace("'", "''"), item.name.replace("'", "''"), old.ID);
            // The new object takes the old ID so that the queued change and later edits still
            // refer to the same database row.
            item.ID = old.ID;
            table.queueChange(item, old);
            if (Dokument.isActive()) {
                this.syncListener.replaceObjectType(item, old);
            }
            ResponseRouter router = new ResponseRouter();
            router.requestType = 3;
            router.setRefreshListener(table, 100);
            router.args = new Object[]{sql};
            Dokument.addTask(router, this);
        } else {
            throw new ValidationException2("inputHeader", "inputMessDef_1");
        }
    }

    private void deleteEntry(EventDefinition item) {
        String sql = String.format("DELETE FROM Def WHERE id=%d;",
                item.ID);
        // A queued change with null as the new value marks the row as removed.
        table.queueChange(null, item);
        if (Dokument.isActive()) {
            this.syncListener.removeObjectType(item);
        }
        ResponseRouter router = new ResponseRouter();
        router.requestType = 4;
        router.setRefreshListener(table, 100);
        router.args = new Object[]{sql};
        Dokument.addTask(router, this);
    }

    /**
     * Removes the station's rows from the local list at once, then from syncListener when active,
     * and then from the database. Refresh handle 101 is used here instead of 100.
     */
    public final void deleteByIdent(StationRow identity) {
        String sql = String.format("DELETE FROM Def WHERE ident='%d';",
                identity.stationId);

        removeDefinitions(identity);
        if (Dokument.isActive()) {
            this.syncListener.removeByItemId(identity.stationId);
        }
        ResponseRouter router = new ResponseRouter();
        router.requestType = 4;
        router.setRefreshListener(table, 101);
        router.args = new Object[]{sql};
        Dokument.addTask(router, this);
    }

    /**
     * Finds the rows whose station id equals to.stationId and gives them groupId from.stationId,
     * in the direction the code shows. The list's filterValues stays set to that id afterwards.
     */
    public final void reassignIdent(StationRow from, StationRow to) {
        FilteredList items = this.table.items;
        items.filterValues = new Object[]{to.stationId};
        Vector vector = items.filterMatches();
        for (int i = 0; i < vector.size(); i++) {
            EventDefinition definition = (EventDefinition) vector.get(i);
            definition.groupId = from.stationId;
        }
    }

    /**
     * Collects the rows of the station through the list filter and removes each match from the
     * list. filterValues is left set to this station's id.
     */
    public final void removeDefinitions(StationRow identity) {
        FilteredList items = this.table.items;
        items.filterValues = new Object[]{identity.stationId};
        Vector vector = items.filterMatches();
        for (int i = 0; i < vector.size(); i++) {
            EventDefinition definition = (EventDefinition) vector.get(i);
            items.remove(definition);
        }
    }

    /**
     * Keeps the focus where it was while labels and enabled states change, so typing in the form
     * is not interrupted.
     */
    private void updateLabels(){
        JComponent focused;
        JTabbedPane tab;
        try {
            focused = (JComponent) FocusManager.getCurrentManager().getFocusOwner();
        } catch (ClassCastException e){
            // If the focus owner is not a JComponent, the grandparent tabbed pane takes the focus
            // instead.
            tab = (JTabbedPane) this.getParent().getParent();
            focused = tab;
        }

        // -1 stands for no type selected, which falls to the default branch and clears the label
        // for kind 1.
        int value = -1;
        if (typeCombo.getSelectedItem() != null ) {
            value = ((ComboItem) typeCombo.getSelectedItem()).value;
        }
        if (selection.kind == 1) {
            switch (value) {
                case 1:
                    valueLabel.setText(Translations.getText("panel_definicje", "wejscie"));
                    break;
                case 2:
                    valueLabel.setText(Translations.getText("panel_definicje", "uzytkownik"));
                    break;
                case 3:
                    valueLabel.setText(Translations.getText("panel_definicje", "ekspadner"));
                    break;
                default:
                    valueLabel.setText("");
                    break;
            }
        } else if ((selection.kind == 0) ) {
            decodeField.setEnabled(false);
            valueLabel.setText(Translations.getText("panel_definicje", "kod"));
            switch (value) {
                case 5:
                    decodeField.setEnabled(true);
            }
        }

        if (focused != null)
            focused.grabFocus();
    }

    /**
     * Assumes the panel sits two levels below a JTabbedPane, which it uses to add or remove
     * userCodePanel. The null check is a fallback to kind 2, but setSelection never leaves
     * selection null.
     */
    private void applyKind() {
        JTabbedPane tab = (JTabbedPane) getParent().getParent();
        int kind = 2;
        if (selection != null) {
            kind = selection.kind;
        }
        switch (kind) {
            case 0:
                this.table.replaceModel(codeModel);
                decodeLabel.setVisible(true);
                decodeField.setVisible(true);
                codeField.setVisible(true);
                cccField.setVisible(false);
                this.dloadButton.setText(Translations.getText("button", "pattern"));
                tab.remove(userCodePanel);
                break;
            case 2:
                decodeLabel.setVisible(false);
                decodeField.setVisible(false);
                codeField.setVisible(true);
                cccField.setVisible(false);
                this.dloadButton.setText(Translations.getText("button", "pattern"));
                this.table.replaceModel(patternModel);
                tab.remove(userCodePanel);
                break;
            case 1:
                this.table.replaceModel(userModel);
                decodeLabel.setVisible(false);
                decodeField.setVisible(false);
                codeField.setVisible(false);
                cccField.setVisible(true);
                this.dloadButton.setText(Translations.getText("button", "dload"));
                // The tab is only added, and its contents filled for the station, when it is not
                // already showing, so repeated calls do not add it twice.
                if (!userCodePanel.isShowing()) {
                    tab.add(Translations.getText("tab_ident","user_code"),userCodePanel);
                    userCodePanel.showForStation(this.selection);
                }
                break;
        }
        // Every input ends up disabled. refreshForm enables them again once a row is chosen or the
        // table reports a refresh.
        typeCombo.setEnabled(false);
        decodeField.setEnabled(false);
        ssField.setEnabled(false);
        codeField.setEnabled(false);
        cccField.setEnabled(false);
        nameField.setEnabled(false);
    }

    /**
     * Kind 2 stations are read-only. decodeField is not enabled here, because updateLabels
     * switches it when the combo value changes.
     */
    public final void refreshForm() {
        boolean isEditable = selection.kind != 2;
        typeCombo.setEnabled(isEditable);
        ssField.setEnabled(isEditable);
        nameField.setEnabled(isEditable);
        cccField.setEnabled(isEditable);
        codeField.setEnabled(isEditable);
        EventDefinition camstate = (EventDefinition) table.getSelectedItem();
        if (camstate != null) {
            decodeField.setText(camstate.zone);
            ssField.setText(camstate.number);
            cccField.setText(camstate.subCode);
            codeField.setText(camstate.code);
            nameField.setText(camstate.name);
            // setSelectedIndex fires the combo's item listener, which marks the form dirty. That
            // is why setDirty(false) runs last in this method.
            typeCombo.setSelectedIndex(ComboItem.getIndexValue(typeCombo, camstate.kind));
        } else {
            // With no row selected the form is reset to zeroed values in the mask widths and an
            // empty type.
            decodeField.setText("00");
            ssField.setText("00");
            typeCombo.setSelectedIndex(-1);
            cccField.setText("000");
            codeField.setText("00");
            nameField.setText("");
        }

        updateButtons(camstate);
        // This is the usual place where the lock from a save, delete, clear or import is released.
        setWaiting(false);
        setDirty(false);
    }

    /**
     * Kind 0 offers types 1 to 8 and kind 1 offers types 1 to 3, each labelled by
     * EventDefinition.labelFor. Any other kind leaves the combo empty.
     */
    private void fillTypeCombo(){
        ComboItem camitem;
        typeCombo.removeAllItems();
        switch (selection.kind){
            case 0:
                camitem = new ComboItem(1,
                        EventDefinition.labelFor(0, 1));
                typeCombo.addItem(camitem);
                camitem = new ComboItem(2,
                        EventDefinition.labelFor(0, 2));
                typeCombo.addItem(camitem);
                camitem = new ComboItem(3,
                        EventDefinition.labelFor(0, 3));
                typeCombo.addItem(camitem);
                camitem = new ComboItem(4,
                        EventDefinition.labelFor(0, 4));
                typeCombo.addItem(camitem);
                camitem = new ComboItem(5,
                        EventDefinition.labelFor(0, 5));
                typeCombo.addItem(camitem);
                camitem = new ComboItem(6,
                        EventDefinition.labelFor(0, 6));
                typeCombo.addItem(camitem);
                camitem = new ComboItem(7,
                        EventDefinition.labelFor(0, 7));
                typeCombo.addItem(camitem);
                camitem = new ComboItem(8,
                        EventDefinition.labelFor(0, 8));
                typeCombo.addItem(camitem);
                break;
            case 1:
                camitem = new ComboItem(1,
                        EventDefinition.labelFor(1, 1));
                typeCombo.addItem(camitem);
                camitem = new ComboItem(2,
                        EventDefinition.labelFor(1, 2));
                typeCombo.addItem(camitem);
                camitem = new ComboItem(3,
                        EventDefinition.labelFor(1, 3));
                typeCombo.addItem(camitem);
                break;
            default:
                break;
        }
    }

    /**
     * Save and Dload follow whether the station can be edited, Delete and Repeat need a selected
     * row, and Clear needs more than one table row.
     */
    private void updateButtons(EventDefinition camstate) {
        boolean enabled = camstate != null;
        boolean edit = selection.kind != 2;
        dloadButton.setEnabled(edit);
        saveButton.setEnabled(edit);
        deleteButton.setEnabled(enabled);
        repeatButton.setEnabled(enabled);
        int rows = table.getRowCount();
        if (rows > 1){
            this.clearButton.setEnabled(true);
        } else {
            this.clearButton.setEnabled(false);
        }
    }

    /**
     * Scans every table row and stops at the first one that checkDuplicate reports as a clash. The
     * exception row is passed along so an edited row can be skipped. An empty table always gives
     * true.
     */
    private boolean isUnique(EventDefinition item, EventDefinition exception) {
        int count = table.itemCount();
        boolean uniq = true;
        for (int i = 0; i < count; i++) {
            EventDefinition camstate = (EventDefinition) table.getItem(i);
            boolean uniqCam = item.checkDuplicate(camstate, exception);
            if (!uniqCam) {
                uniq = false;
                break;
            }
        }
        return uniq;
    }

    private void setSelection(StationRow selection) {
        if (selection == null){
            selection = new StationRow();
        }
        this.selection = selection;
    }

    /**
     * Returns true only for handle 1, whose string columns are a def row given to addRecord.
     */
    public final boolean handleStrings(int handle, String[] columns) {
        boolean t = true;
        switch (handle) {
            case 1:
                addRecord(columns);
                break;
            default:
                t = false;
        }
        return t;
    }

    /**
     * Handles no byte results and always reports false.
     */
    public final boolean handleBytes(int handle, byte[] bytes, Object source) {
        boolean t = true;
        switch (handle) {
            default:
                t = false;
        }
        return t;
    }

    /**
     * Handles no vector results and always reports false.
     */
    public final boolean handleVector(int handle, Vector data) {
        boolean t = true;
        switch (handle) {
            default:
                t = false;
        }
        return t;
    }

    /**
     * Flag 100 is the refresh signal registered by initTable and by the write methods. It refills
     * the form and releases the frame lock.
     */
    public final boolean handleFlag(int flag, boolean value) {
        boolean t = true;
        switch (flag) {
            case 100:
                refreshForm();
                break;
            default:
                t = false;
        }
        return t;
    }

    /**
     * Handles no object results and always reports false.
     */
    public final boolean handleObjects(int flag, Object[] data) {
        boolean t = true;
        switch (flag) {

            default:
                t = false;
        }
        return t;
    }

}
