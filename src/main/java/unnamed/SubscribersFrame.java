/*
 * Shows a window for browsing, searching, creating, editing and deleting subscriber records. The
 * list is filled by handing ResponseRouter tasks to Dokument.addTask and receiving the results
 * through the ResponseHandler callbacks: handleStrings adds subscriber and ident rows, and
 * handleFlag sends numbered flags to their follow-up steps. A shared lock field, switched by
 * setLocked2, stops a new create, edit or delete from starting while one is under way. Most queued
 * operations end with a type-100 task whose flag (103) sets the lock from the flag value. Data
 * loading and key bindings start in onWindowOpened, so the plan window and the lists exist only
 * after the frame is first shown.
 */
package unnamed;

import STAM.Dokument;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;
import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

/**
 * Window showing list of subscribers
 */
public final class SubscribersFrame extends AppFrame implements ResponseHandler {
    /**
     * Shared application object; this frame reads identList, currentUser and jobs from it and
     * calls its showDetail.
     */
    private Dokument document;
    //Template subscriber received from the database (id 0)
    private Subscriber currentSubscriber;
    /**
     * Plan window created in onWindowOpened; it is null until then, and the key, mouse and plan
     * handlers dereference it.
     */
    private PlanFrame mapPanel;
    /**
     * Passed together with the template row to the Subscriber copy constructor when a new
     * subscriber is prepared; nothing in this class assigns it.
     */
    private int groupId;
    //Subscriber which is being started for editing
    private Subscriber pendingSubscriber;
    /**
     * Busy guard mirrored by setLocked2; loadNewSubscriber, handleEditAction and confirmDelete
     * return at once while it is true.
     */
    private boolean lock = false;

    /**
     * Creates new form SubscribersFrame
     */
    public SubscribersFrame(Dokument document) {
        // The title starts empty here and is set later from Translations in setLanguage.
        super("", "Icony/Frame/frameSub.png");
        new Vector<>();
        this.document = document;
        // Must run before the table setup methods, because they place the tables into scroll panes
        // created here.
        initComponents();
        this.initSubscriberTable();
        this.initIdentTable();
        this.setSize(800, 590);
        this.setLocation(getCenteredLocation());

        // Needs the three tabs built by initComponents, since it renames them by index 0, 1 and 2.
        setLanguage();
        // Fills the combo created in initComponents; buildSearchQuery later reads the selected
        // ComboItem's value.
        setupFieldCombo();
        setMnemonics();
        installFocusPolicy();

        // The frame starts locked; it is unlocked only when the 103 flag for the tasks queued in
        // onWindowOpened comes back.
        setLocked2(true);
    }

    @Override
    public final void destroy() {
        // Release the lock first so the glass pane attached by setLocked2 is detached before the
        // frame is disposed.
        setLocked2(false);
        // mapPanel stays null if the window was never opened, so it is destroyed only when it
        // exists.
        if (mapPanel != null) {
            mapPanel.destroy();
        }
        this.dispose();
    }

    /**
     * Opens the SMS report dialog owned by this frame without keeping a reference to it.
     */
    private void openDebugWindow() {
        new SmsReportDialog(this);
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents() {

        // Builds every widget, wires each listener to its private handler and lays out the panels;
        // most action buttons start disabled until updateButtons or setEditingEnabled turn them
        // on.
        debugButton = new JButton();
        new ButtonGroup();
        splitPane = new JSplitPane();
        outerScroll = new JScrollPane();
        splitContent = new JPanel();
        subscriberScroll = new JScrollPane();
        listPanel = new JPanel();
        sideButtonPanel = new JPanel();
        newButton = new JButton();
        deleteButton = new JButton();
        editButton = new JButton();
        cancelButton = new JButton();
        filterButton = new JButton();
        plansButton = new JButton();
        tabs = new JTabbedPane();
        infoPanel = new JPanel();
        infoForm = new JPanel();
        idLabel = new JLabel();
        priorityLabel = new JLabel();
        subscriberLabel = new JLabel();
        addressLabel = new JLabel();
        phoneLabel = new JLabel();
        installerLabel = new JLabel();
        priorityField = new JTextField();
        activeLabel = new JLabel();
        subscriberField = new JTextField();
        addressField = new JTextField();
        phoneField = new JTextField();
        installerField = new JTextField();
        numberLabel = new JLabel();
        numberField = new JTextField();
        notesPanel = new JPanel();
        infoScroll = new JScrollPane();
        infoArea = new JTextArea();
        notesScroll = new JScrollPane();
        planList = new JTextArea();
        searchPanel = new JPanel();
        searchForm = new JPanel();
        fieldCombo = new JComboBox();
        whereLabel = new JLabel();
        textField = new JTextField();
        textLabel = new JLabel();
        activeCheck = new JCheckBox();
        inactiveCheck = new JCheckBox();
        withIdCheck = new JCheckBox();
        withoutIdCheck = new JCheckBox();
        searchButton = new JButton();
        idsField = new JTextField();
        deletedCheck = new JCheckBox();
        clearButton = new JButton();
        identPanel = new JPanel();
        identScroll = new JScrollPane();
        identButtonBar = new JPanel();
        refreshButton = new JButton();

        debugButton.setText("Debug");
        debugButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onDebugClicked(evt);
            }
        });

        splitPane.setDividerLocation(300);
        splitPane.setDividerSize(20);
        splitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
        splitPane.setLastDividerLocation(300);
        splitPane.setMaximumSize(new Dimension(300, 300));
        splitPane.setMinimumSize(new Dimension(500, 490));
        splitPane.setName("Szukaj"); // NOI18N
        splitPane.setOneTouchExpandable(true);
        splitPane.setOpaque(false);
        splitPane.setPreferredSize(new Dimension(550, 490));

        // The content pane holds only outerScroll, laid out on a horizontal box axis.
        getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.X_AXIS));

        // Closing the window disposes it; destroy is a separate public path that also unlocks and
        // closes the plan window.
        this.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        this.addWindowListener(new WindowAdapter() {
                @Override
                public void windowOpened(WindowEvent evt) {
                    onWindowOpened(evt);
                }
            });

        // outerScroll wraps splitContent, which stacks the subscriber table (center) above
        // listPanel (south).
        outerScroll.setBorder(null);
        outerScroll.setMinimumSize(new Dimension(470, 490));
        outerScroll.setPreferredSize(new Dimension(470, 490));

        splitContent.setLayout(new BorderLayout());
        splitContent.setMinimumSize(new Dimension(470, 490));
        splitContent.setPreferredSize(new Dimension(550, 490));

        // The table's scroll pane is its own focus cycle root; its traversal policy is supplied
        // later in installFocusPolicy.
        subscriberScroll.setFocusCycleRoot(true);
        subscriberScroll.setFocusTraversalPolicyProvider(true);
        subscriberScroll.setMinimumSize(new Dimension(350, 216));
        subscriberScroll.setPreferredSize(new Dimension(454, 216));
        splitContent.add(subscriberScroll, BorderLayout.CENTER);

        listPanel.setLayout(new BorderLayout());
        listPanel.setMinimumSize(new Dimension(400, 320));
        listPanel.setPreferredSize(new Dimension(400, 380));
        listPanel.setRequestFocusEnabled(false);

        // Side buttons are placed absolutely at x=10 and width 120; by y they run edit (20), new
        // (50), delete (80), filter (110), plans (140) and cancel (170), whatever order they are
        // added in.
        sideButtonPanel.setLayout(new AbsoluteLayout());
        sideButtonPanel.setMinimumSize(new Dimension(120, 10));
        sideButtonPanel.setPreferredSize(new Dimension(140, 10));

        newButton.setText("Nowy"); // NOI18N
        // Starts disabled; updateButtons turns it on on its first call, whatever the selection.
        newButton.setEnabled(false);
        newButton.setPreferredSize(new Dimension(90, 23));
        newButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    onNewClicked(evt);
                }
            });
        sideButtonPanel.add(newButton, new AbsoluteConstraints(10, 50, 120, -1));

        deleteButton.setText("Usuń");
        deleteButton.setEnabled(false);
        deleteButton.setPreferredSize(new Dimension(90, 23));
        deleteButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    onDeleteClicked(evt);
                }
            });
        sideButtonPanel.add(deleteButton, new AbsoluteConstraints(10, 80, 120, -1));

        editButton.setText("Edytuj");
        editButton.setEnabled(false);
        editButton.setPreferredSize(new Dimension(90, 23));
        editButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    onEditClicked(evt);
                }
            });
        sideButtonPanel.add(editButton, new AbsoluteConstraints(10, 20, 120, -1));

        // The only side button enabled from the start, so the window can always be closed.
        cancelButton.setText("Anuluj"); // NOI18N
        cancelButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    onCancelClicked(evt);
                }
            });
        sideButtonPanel.add(cancelButton, new AbsoluteConstraints(10, 170, 120, -1));

        filterButton.setText("Filtr");
        filterButton.setEnabled(false);
        filterButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    onFilterClicked(evt);
                }
            });
        sideButtonPanel.add(filterButton, new AbsoluteConstraints(10, 110, 120, -1));

        plansButton.setText("Plany");
        plansButton.setEnabled(false);
        plansButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    onPlansClicked(evt);
                }
            });
        sideButtonPanel.add(plansButton, new AbsoluteConstraints(10, 140, 120, -1));

        listPanel.add(sideButtonPanel, BorderLayout.EAST);

        tabs.setMinimumSize(new Dimension(400, 520));
        tabs.setPreferredSize(new Dimension(400, 520));

        // Info tab: infoForm in the center holds the read-only fields that updateInfoPanel fills.
        infoPanel.setLayout(new BorderLayout());
        infoPanel.setMinimumSize(new Dimension(500, 283));
        infoPanel.setPreferredSize(new Dimension(500, 500));

        infoForm.setBorder(BorderFactory.createEmptyBorder(10, 20, 20, 20));
        infoForm.setMinimumSize(new Dimension(350, 520));

        idLabel.setText("ID");
        idLabel.setFocusable(false);

        priorityLabel.setText("Priorytet");
        priorityLabel.setFocusable(false);

        subscriberLabel.setText("Abonent");
        subscriberLabel.setFocusable(false);

        addressLabel.setText("Adres");
        addressLabel.setFocusable(false);

        phoneLabel.setText("Telefon");
        phoneLabel.setFocusable(false);

        installerLabel.setText("Instalator");
        installerLabel.setFocusable(false);

        // Read-only and outside the focus cycle; only updateInfoPanel writes to these fields.
        priorityField.setEditable(false);
        priorityField.setFocusable(false);

        activeLabel.setText("Aktywny");
        activeLabel.setFocusable(false);

        subscriberField.setEditable(false);
        subscriberField.setFocusable(false);

        addressField.setEditable(false);
        addressField.setFocusable(false);

        phoneField.setEditable(false);
        phoneField.setFocusable(false);

        installerField.setEditable(false);
        installerField.setFocusable(false);

        numberLabel.setText("Lp.");

        numberField.setEditable(false);
        numberField.setFocusable(false);

        notesPanel.setLayout(new BorderLayout());

        // infoArea shows the subscriber's address text and planList the station list built in
        // updateInfoPanel; both are read-only.
        infoArea.setBackground(new Color(212, 208, 200));
        infoArea.setEditable(false);
        infoArea.setFont(new Font("Courier New", 0, 11)); // NOI18N
        infoArea.setFocusable(false);
        infoScroll.setViewportView(infoArea);

        notesPanel.add(infoScroll, BorderLayout.CENTER);

        planList.setBackground(new Color(212, 208, 200));
        planList.setEditable(false);
        planList.setFont(new Font("Courier", 0, 11)); // NOI18N
        planList.setFocusable(false);
        planList.setPreferredSize(new Dimension(120, 15));
        notesScroll.setViewportView(planList);

        notesPanel.add(notesScroll, BorderLayout.EAST);

        // Horizontal layout: one top row with the ID, number, priority and active labels, four
        // label-plus-field rows whose fields stretch to Short.MAX_VALUE, then notesPanel filling
        // the full width.
        GroupLayout infoFormLayout = new GroupLayout(infoForm);
        infoForm.setLayout(infoFormLayout);
        infoFormLayout.setHorizontalGroup(
            infoFormLayout.createParallelGroup(GroupLayout.LEADING)
            .add(infoFormLayout.createSequentialGroup()
                 .add(idLabel, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)
                 .add(5, 5, 5)
                 .add(numberLabel, GroupLayout.PREFERRED_SIZE, 39, GroupLayout.PREFERRED_SIZE)
                 .addPreferredGap(LayoutStyle.RELATED)
                 .add(numberField, GroupLayout.PREFERRED_SIZE, 40, GroupLayout.PREFERRED_SIZE)
                 .add(10, 10, 10)
                 .add(priorityLabel, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
                 .add(priorityField, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE)
                 .add(10, 10, 10)
                 .add(activeLabel, GroupLayout.PREFERRED_SIZE, 110, GroupLayout.PREFERRED_SIZE)
                 .add(72, 72, 72))
            .add(infoFormLayout.createSequentialGroup()
                 .add(10, 10, 10)
                 .add(subscriberLabel, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
                 .addPreferredGap(LayoutStyle.RELATED)
                 .add(subscriberField, GroupLayout.DEFAULT_SIZE, 376, Short.MAX_VALUE))
            .add(infoFormLayout.createSequentialGroup()
                 .add(10, 10, 10)
                 .add(addressLabel, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
                 .addPreferredGap(LayoutStyle.RELATED)
                 .add(addressField, GroupLayout.DEFAULT_SIZE, 376, Short.MAX_VALUE))
            .add(infoFormLayout.createSequentialGroup()
                 .add(10, 10, 10)
                 .add(phoneLabel, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
                 .addPreferredGap(LayoutStyle.RELATED)
                 .add(phoneField, GroupLayout.DEFAULT_SIZE, 376, Short.MAX_VALUE))
            .add(infoFormLayout.createSequentialGroup()
                 .add(10, 10, 10)
                 .add(installerLabel, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
                 .addPreferredGap(LayoutStyle.RELATED)
                 .add(installerField, GroupLayout.DEFAULT_SIZE, 376, Short.MAX_VALUE))
            .add(infoFormLayout.createSequentialGroup()
                 .addContainerGap()
                 .add(notesPanel, GroupLayout.DEFAULT_SIZE, 460, Short.MAX_VALUE))
        );
        // Vertical layout: the same rows stacked with related gaps; notesPanel takes the remaining
        // height (preferred 177).
        infoFormLayout.setVerticalGroup(
            infoFormLayout.createParallelGroup(GroupLayout.LEADING)
            .add(infoFormLayout.createSequentialGroup()
                 .add(11, 11, 11)
                 .add(infoFormLayout.createParallelGroup(GroupLayout.LEADING)
                      .add(numberField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                      .add(priorityLabel, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                      .add(priorityField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                      .add(activeLabel, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                      .add(idLabel, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                      .add(numberLabel, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                 .addPreferredGap(LayoutStyle.RELATED)
                 .add(infoFormLayout.createParallelGroup(GroupLayout.LEADING)
                      .add(subscriberLabel, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                      .add(subscriberField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                 .addPreferredGap(LayoutStyle.RELATED)
                 .add(infoFormLayout.createParallelGroup(GroupLayout.LEADING)
                      .add(addressField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                      .add(addressLabel, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                 .addPreferredGap(LayoutStyle.RELATED)
                 .add(infoFormLayout.createParallelGroup(GroupLayout.LEADING)
                      .add(phoneField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                      .add(phoneLabel, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                 .addPreferredGap(LayoutStyle.RELATED)
                 .add(infoFormLayout.createParallelGroup(GroupLayout.LEADING)
                      .add(installerLabel, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                      .add(installerField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                 .add(10, 10, 10)
                 .add(notesPanel, GroupLayout.DEFAULT_SIZE, 177, Short.MAX_VALUE))
        );

        infoPanel.add(infoForm, BorderLayout.CENTER);

        // Tab indices are fixed by insertion order (0 info, 1 search, 2 idents); setLanguage and
        // setMnemonics rely on them.
        tabs.addTab("Info", infoPanel);

        searchPanel.setMinimumSize(new Dimension(500, 253));
        searchPanel.setPreferredSize(new Dimension(500, 500));

        // Search form uses absolute coordinates: text at y=10, field combo at 40, active
        // checkboxes at 70, ident checkboxes at 100, ids field at 130, deleted checkbox at 160,
        // buttons at 190 and 220.
        searchForm.setLayout(new AbsoluteLayout());
        searchForm.setMinimumSize(new Dimension(400, 243));
        searchForm.setPreferredSize(new Dimension(400, 250));

        // Search controls start disabled; setEditingEnabled turns them on, called from applyAccess
        // or when the deleted checkbox toggles.
        fieldCombo.setEnabled(false);
        searchForm.add(fieldCombo, new AbsoluteConstraints(70, 40, 170, -1));

        whereLabel.setHorizontalAlignment(SwingConstants.CENTER);
        whereLabel.setText("Gdzie:");
        searchForm.add(whereLabel, new AbsoluteConstraints(20, 40, 50, 20));

        textField.setEnabled(false);
        textField.setMinimumSize(new Dimension(6, 25));
        textField.setPreferredSize(new Dimension(132, 25));
        searchForm.add(textField, new AbsoluteConstraints(70, 10, 240, 20));

        textLabel.setHorizontalAlignment(SwingConstants.CENTER);
        textLabel.setText("Tekst:");
        searchForm.add(textLabel, new AbsoluteConstraints(10, 10, 60, 20));

        // Both active checkboxes start selected, so buildFieldCondition at first matches both
        // 'true' and 'false' active values.
        activeCheck.setSelected(true);
        activeCheck.setText("Aktywni");
        activeCheck.setEnabled(false);
        searchForm.add(activeCheck, new AbsoluteConstraints(70, 70, -1, -1));

        inactiveCheck.setSelected(true);
        inactiveCheck.setText("Nieaktywni");
        inactiveCheck.setEnabled(false);
        searchForm.add(inactiveCheck, new AbsoluteConstraints(210, 70, -1, -1));

        // Both ident checkboxes start selected, which picks the "both or neither" branch of
        // buildSearchQuery.
        withIdCheck.setSelected(true);
        withIdCheck.setText("Z identyfikatorami");
        withIdCheck.setEnabled(false);
        // Toggling either ident checkbox re-runs updateFilterEnabled to decide whether the ids
        // field is usable.
        withIdCheck.addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent evt) {
                    onRegularToggled(evt);
                }
            });
        searchForm.add(withIdCheck, new AbsoluteConstraints(70, 100, -1, -1));

        withoutIdCheck.setSelected(true);
        withoutIdCheck.setText("Bez identyfikatorów");
        withoutIdCheck.setEnabled(false);
        withoutIdCheck.addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent evt) {
                    onNoIdToggled(evt);
                }
            });
        searchForm.add(withoutIdCheck, new AbsoluteConstraints(210, 100, -1, -1));

        searchButton.setText("Szukaj");
        searchButton.setEnabled(false);
        searchButton.setMaximumSize(null);
        searchButton.setMinimumSize(new Dimension(75, 23));
        searchButton.setPreferredSize(new Dimension(90, 23));
        searchButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    onSearchClicked(evt);
                }
            });
        searchForm.add(searchButton, new AbsoluteConstraints(220, 190, -1, -1));
        // The ids field is used by buildIdFilter, and only in the "with idents only" search
        // branch.
        searchForm.add(idsField, new AbsoluteConstraints(70, 130, 240, -1));

        deletedCheck.setText("Usunięci");
        deletedCheck.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        deletedCheck.setMargin(new Insets(0, 0, 0, 0));
        // Toggling the deleted checkbox re-runs setEditingEnabled so the active and ident filters
        // are greyed out while searching deleted rows.
        deletedCheck.addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent evt) {
                    onDeletedToggled(evt);
                }
            });
        searchForm.add(deletedCheck, new AbsoluteConstraints(70, 160, -1, -1));

        clearButton.setText("Czyść");
        clearButton.setEnabled(false);
        clearButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    onClearClicked(evt);
                }
            });
        searchForm.add(clearButton, new AbsoluteConstraints(220, 220, 90, -1));

        searchPanel.add(searchForm);

        searchForm.getAccessibleContext().setAccessibleName("Wyszukiwanie");

        tabs.addTab("Wyszukiwanie", searchPanel);

        identPanel.setLayout(new BorderLayout());
        // Ident tab: a table of subscriber idents with a right-aligned refresh button below it.
        identPanel.add(identScroll, BorderLayout.CENTER);

        identButtonBar.setLayout(new FlowLayout(FlowLayout.RIGHT));
        identButtonBar.setPreferredSize(new Dimension(20, 35));

        refreshButton.setText("Odśwież");
        refreshButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    onRefreshClicked(evt);
                }
            });
        identButtonBar.add(refreshButton);

        identPanel.add(identButtonBar, BorderLayout.SOUTH);

        tabs.addTab("Identyfikatory", identPanel);

        listPanel.add(tabs, BorderLayout.CENTER);

        splitContent.add(listPanel, BorderLayout.SOUTH);

        outerScroll.setViewportView(splitContent);

        getContentPane().add(outerScroll);

        // pack sizes the frame from preferred sizes; the constructor then overrides it with a
        // fixed 800x590.
        this.pack();
    }

    /**
     * Called after selecting subscriber from list or when no subscriber is
     * selected
     */
    public final void updateInfoPanel() {
        // Fills the info tab from the table's selection, or clears the fields when nothing is
        // selected, then updates the side buttons.
        Subscriber selected = (Subscriber) subscriberTable.getSelectedItem();
        if (selected != null) {
            // Zero-padded to eight digits, e.g. abonentId 42 gives "ID: 00000042"; the number
            // below is padded to three, e.g. 7 gives "007".
            idLabel.setText(String.format("ID: %1$08d", selected.abonentId));
            numberField.setText(String.format("%1$03d", selected.number));
            subscriberField.setText(selected.systemName);
            addressField.setText(selected.location);
            phoneField.setText(selected.phone);
            installerField.setText(selected.comment);
            priorityField.setText(Integer.toString(selected.category));
            // The active label reads one of two translated strings picked by the enabled flag.
            if (selected.enabled == true) {
                activeLabel.setText(Translations.getText("dialog_abonenci", "abonent_aktywny"));
            } else {
                activeLabel.setText(Translations.getText("dialog_abonenci", "abonent_nieaktywny"));
            }

            infoArea.setText(selected.address);

            //Get selected user's stations
            FilteredList stations = document.identList;
            // Overwrites the filter on the document's shared identList, so later users of that
            // list see these filter values until someone sets them again.
            stations.filterValues = new Object[]{2, selected.abonentId};
            Vector list = stations.filterMatches();
            StringBuffer identList = new StringBuffer();
            for (int idx = 0; idx < list.size(); ++idx) {
                StationRow st = (StationRow) list.get(idx);
                // Each station becomes a line with its id as four upper-case hex digits, e.g.
                // stationId 255 gives "00FF-" plus the kind text.
                identList.append(String.format("%1$04X-%2$s\n", st.stationId, st.getKindText()));
            }
            planList.setText(identList.toString());
        } else {
            idLabel.setText("");
            subscriberField.setText("");
            addressField.setText("");
            phoneField.setText("");
            installerField.setText("");
            priorityField.setText("");

            infoArea.setText("");
            planList.setText("");
        }//if
        // Runs on both branches so the buttons always follow the current selection, including
        // none.
        updateButtons(selected);
    }

    /**
     * Called when current selection changes
     */
    private void updateButtons(Subscriber selected) {
        boolean selection = false;
        boolean inactive = false;
        // A row counts as selected only when it exists and has a non-empty systemName.
        if ((selected == null) || (selected.systemName.length() == 0)) {
            selection = false;
        } else {
            selection = true;
            // A negative number marks a deleted or inactive row; the edit button then becomes a
            // "bring back" action shown only to users who can configure.
            inactive = selected.number < 0;
            if (inactive) {
                editButton.setText(Translations.getText("button", "bring_back"));
                editButton.setVisible(document.currentUser.canConfigure());
            } else {
                editButton.setText(Translations.getText("button", "edycja"));
                editButton.setVisible(document.currentUser.canReset());
            }
        }

        // New is always enabled once any selection update has run; the other actions need a
        // selection.
        newButton.setEnabled(true);
        editButton.setEnabled(selection);
        filterButton.setEnabled(selection);
        // Delete is offered only for selected rows whose number is not negative, e.g. number -3
        // leaves it disabled while number 5 enables it.
        deleteButton.setEnabled(selection & inactive == false);
        plansButton.setEnabled(selection);
    }

    /**
     * Handle new subscriber action
     */
    private void loadNewSubscriber() {
        // Ignored while busy; the lock itself is set later by openEditor when the template row
        // arrives.
        if (lock == true) {
            return;
        }

        //Ask for new pattern subscriber. Will be used as template.
        ResponseRouter gotResponse = new ResponseRouter();
        // The query's rows come back through handleStrings with type 1 into addSubscriberRow,
        // where the id-0 row opens the editor; flag 100 is accepted but ignored by handleFlag.
        gotResponse.requestType = 1;
        gotResponse.setResponseListener(this, 1);
        gotResponse.setRefreshListener(this, 100);
        String query = "SELECT * FROM Abonent WHERE abonent_id=0;";
        gotResponse.args = new Object[]{query};

        Dokument.addTask(gotResponse, this);

        //Refresh flag for checking refresh status
        ResponseRouter request = new ResponseRouter();
        // Follow-up task whose 103 flag sets the lock state from the flag value.
        request.requestType = 100;
        request.setRefreshListener(this, 103);
        Object[] data = new Object[]{false};
        request.args = data;

        Dokument.addTask(request, this);
    }

    /**
     * Handle edit action
     */
    private void handleEditAction() {
        // Ignored while busy; otherwise the frame is locked before the selection is checked.
        if (lock == true) {
            return;
        }
        setLocked2(true);

        Subscriber toEdit = (Subscriber) subscriberTable.getSelectedItem();

        Subscriber selected = (Subscriber) subscriberTable.getSelectedItem();
        // Rows without a selection, with number 0 or with a non-positive id cannot be edited, so
        // the lock is released and nothing else happens.
        if (selected == null || selected.number == 0 || selected.abonentId <= 0) {
            setLocked2(false);
            return;
        }
        if (selected != null) {
            // A positive number is a normal row and goes straight to startSubscriber, which keeps
            // the lock held.
            if (selected.number > 0) {
                //Normal edit option
                startSubscriber(toEdit);
                return;
            } else {
                //Editing inactive subscriber
                if (selected != null) {
                    //Handling inactive users
                    if (selected.number < 0) {
                        // A negative number needs a warning confirmation; OK continues to
                        // startSubscriber, any other answer unlocks and stops.
                        if (MessageDialogs.showMessage(this, "headerSub_1", "messSub_2", JOptionPane.WARNING_MESSAGE) == JOptionPane.OK_OPTION) {
                            //Open current inactive subscriber
                            startSubscriber(toEdit);
                        } else {
                            setLocked2(false);
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * Opens dialog for editing subscriber
     */
    public final void startSubscriber(Subscriber subscriberToEdit) {
        // Non-positive ids are ignored here as well, so callers other than handleEditAction are
        // also covered.
        if (subscriberToEdit.abonentId <= 0) {
            return;
        }

        // Remembered so onStartCompleted knows which subscriber to open when the 102 flag arrives.
        this.pendingSubscriber = subscriberToEdit;
        //Create task for starting subscriber in server
        String[] parameters
                = {
            "START",
            Integer.toString(subscriberToEdit.abonentId)
        };
        //Send request and set flag handler
        ResponseRouter startJob = new ResponseRouter();
        // The START task's flag comes back as 102 and is routed through handleFlag to
        // onStartCompleted.
        startJob.requestType = 12;
        startJob.setRefreshListener(this, 102);
        startJob.args = new Object[]{parameters[0], parameters[1]};
        Dokument.addTask(startJob, this);

        //Refresh and lock handler
        ResponseRouter refreshJob = new ResponseRouter();
        // Follow-up task whose 103 flag sets the lock state from the flag value.
        refreshJob.requestType = 100;
        refreshJob.setRefreshListener(this, 103);
        refreshJob.args = new Object[]{false};

        Dokument.addTask(refreshJob, this);
    }

    /**
     * Called after triggering action for editing subscriber. Opens dialog for
     * editing.
     */
    private void onStartCompleted(boolean success) {
        // A false flag opens the editor for pendingSubscriber as an existing record; a true flag
        // only releases the lock.
        if (success == false) {
            //Open detailed dialog for checking
            openEditor(pendingSubscriber, true);
        } else {
            //Error when starting subscriber
            setLocked2(false);
        }
    }

    /**
     * Confirm and start removing selected subscriber
     */
    private void confirmDelete() {
        // Ignored while busy; the lock is taken only after the user confirms the warning.
        if (lock == true) {
            return;
        }
        if (MessageDialogs.showMessage(this, "headerSub_1", "messSub_1", JOptionPane.WARNING_MESSAGE) == JOptionPane.OK_OPTION) {
            setLocked2(true);
            Subscriber sub = (Subscriber) subscriberTable.getSelectedItem();
            if (sub != null) {
                //Task for starting subscriber
                String[] parameters
                        = {
                    "START",
                    Integer.toString(sub.abonentId)
                };
                ResponseRouter job = new ResponseRouter();
                job.requestType = 12;
                // The START task's flag comes back as 105 and goes to onStopCompleted, which runs
                // the actual removal.
                job.setRefreshListener(this, 105);
                job.args = new Object[]{parameters[0], parameters[1]};
                Dokument.addTask(job, this);
            }
        }
    }

    /**
     * Show plans panel
     */
    private void showPlanFor() {
        // Precondition: the window has opened (mapPanel exists) and a row is selected; plansButton
        // is enabled only with a selection.
        mapPanel.toggleWindow();
        Subscriber sel = (Subscriber) subscriberTable.getSelectedItem();
        mapPanel.setMode(sel.abonentId);
    }

    /**
     * Disposes the frame without destroy, so the plan window and lock are left as they are.
     */
    private void close() {
        this.dispose();
    }

    /**
     * Clear subscriber list and send search request built from the search
     * form.
     */
    private void reloadSubscribers() {
        // Locks, empties the list, then queues the search built from the form, followed by a task
        // that sets the lock from its 103 flag.
        setLocked2(true);
        //Clear subscriber list
        subscriberTable.clearItems();
        // Sets the table filter to -1 and refreshes before new rows arrive; flag 101 repeats this
        // when the search task reports back.
        this.clearSubscribers();

        //Create search request
        ResponseRouter request = new ResponseRouter();
        request.requestType = 1;
        request.setResponseListener(this, 1);
        // Rows arrive through handleStrings type 1; flag 101 runs clearSubscribers again in
        // handleFlag.
        request.setRefreshListener(this, 101);
        String query = buildSearchQuery();
        request.args = new Object[]{query};
        Dokument.addTask(request, this);

        //Refresh flag for unlocking
        ResponseRouter unlock = new ResponseRouter();
        unlock.requestType = 100;
        unlock.setRefreshListener(this, 103);
        unlock.args = new Object[]{false};
        Dokument.addTask(unlock, this);
    }

    /**
     * Called after any change in configuration of search. Adjust controls.
     */
    private void updateFilterEnabled() {
        // The ids field is usable only for the "with idents only" choice, the one search branch
        // that reads it.
        boolean withId = withIdCheck.isSelected();
        boolean withoutId = withoutIdCheck.isSelected();
        // e.g. withId selected and withoutId cleared enables the field; both selected disables it.
        idsField.setEnabled(withId & (withoutId == false));
    }

    /**
     * Reset search fields
     */
    private void resetSearchForm() {
        // Restores the form to its starting state: all four filter checkboxes on, deleted off,
        // text and ids empty.
        textField.setText("");
        // Index 0 is the first combo entry added in setupFieldCombo, the name field (value 0).
        fieldCombo.setSelectedIndex(0);
        activeCheck.setSelected(true);
        inactiveCheck.setSelected(true);
        withIdCheck.setSelected(true);
        withoutIdCheck.setSelected(true);
        idsField.setText("");
        deletedCheck.setSelected(false);
    }

    /**
     * Prepare DB query for searching subscribers
     */
    private String buildSearchQuery() {
        // Builds one SELECT over Abonent from the form; if validation fails it shows the message
        // and returns an empty string.
        String sql = new String();
        try {
            String text = textField.getText();
            // Checks the free text before it is put into any SQL; a ValidationException2 goes
            // straight to the catch below.
            ValidationException2.checkNoSpecialChars(text);

            //Prepare search
            String filterText = likePattern(text);
            // The combo item's value picks the column in buildFieldCondition; with an empty box
            // the text is still "%%" here, so a LIKE '%%' condition is still added.
            ComboItem field = (ComboItem) fieldCombo.getSelectedItem();
            // buildFieldCondition always returns at least the active clause, so filterBox is never
            // empty and the connector below is always set.
            String filterBox = buildFieldCondition(field.value, filterText);
            // Either empty or a " WHERE ( ... )" clause over Stacje.ident; only the first branch
            // below uses it.
            String filterIds = buildIdFilter();

            //Combo "regular" - default
            if (deletedCheck.isSelected() == false) {
                // Four combinations of the ident checkboxes select three query shapes; both-on and
                // both-off share the last one.
                boolean withId = withIdCheck.isSelected();
                boolean withoutId = withoutIdCheck.isSelected();
                if (withId == true && withoutId == false) {
                    String bid;
                    bid = "";
                    if (filterBox.length() > 0) {
                        bid = "AND ";
                    }
                    //Only with id
                    String query = String.format("SELECT Stacje.abonent_id FROM Stacje LEFT JOIN Tel ON (Tel.ident= Stacje.ident) %s ", filterIds);
                    // "With idents only": subscribers whose id appears in Stacje, narrowed by the
                    // ids filter joined through Tel, plus the field conditions.
                    String query2 = String.format("SELECT * FROM Abonent WHERE abonent_id in (%s) %s %s", query, bid, filterBox);
                    sql = query2;
                } else if (withId == false && withoutId == true) {
                    String comm;
                    comm = "";
                    if (filterBox.length() > 0) {
                        comm = "AND ";
                    }
                    //Only without id
                    String query = "SELECT Stacje.abonent_id FROM Stacje";
                    // e.g. with filterBox F the shape is "... not in (SELECT Stacje.abonent_id
                    // FROM Stacje) AND F AND Abonent.number>0".
                    String query2 = String.format("SELECT * FROM Abonent WHERE abonent_id not in (%s) %s %s %s Abonent.number>0", query, comm, filterBox, comm);
                    sql = query2;
                } else if ((withId == true && withoutId == true) || (withId == false && withoutId == false)) {
                    String commX;
                    commX = "";
                    if (filterBox.length() > 0) {
                        commX = "AND";
                    }
                    //Both or neither
                    String query = String.format("SELECT Abonent.* FROM Abonent LEFT JOIN Stacje s ON (Abonent.abonent_id= s.abonent_id) LEFT JOIN Tel t ON (s.ident= t.ident) WHERE %s %s Abonent.number>0 GROUP BY Abonent.abonent_id", filterBox, commX);
                    sql = query;
                }
            } else {
                // Deleted search ignores the ident checkboxes and keeps only rows with a negative
                // number, which stop writes on deletion.
                String commY;
                commY = "";
                if (filterBox.length() > 0) {
                    commY = "AND";
                }
                //Combo "deleted" - searching only for deleted
                String query = String.format("SELECT Abonent.* FROM abonent WHERE %s %s Abonent.number<0 GROUP BY Abonent.abonent_id", filterBox, commY);
                sql = query;
            }//if

            //Add order clause
            sql += " ORDER BY Abonent.imie;";
            // Prints the final SQL to standard output.
            System.out.println(sql);

        } catch (ValidationException2 ex) {
            //Show validation message
            MessageDialogs.showMessage(this, ex.header, ex.getMessage(), ex.severity);
        }
        // Empty when validation failed; reloadSubscribers passes the result on as built.
        return sql;
    }

    /**
     * Wraps the quoted text in SQL wildcards, e.g. O'Brien becomes %O''Brien%.
     */
    private static String likePattern(String text) {
        return String.format("%%%s%%", quoteLiteral(text));
    }

    /**
     * Doubles each single quote, the SQL way to embed it in a quoted literal.
     */
    private static String quoteLiteral(String text) {
        return text.replace("'", "''");
    }

    /**
     * Build filter based on text and selected field
     */
    private String buildFieldCondition(int id, String text) {
        // Builds the WHERE body: an active-state clause from the checkboxes, then a LIKE test on
        // the column chosen by id.
        String query = new String();
        boolean active = activeCheck.isSelected();
        boolean inactive = inactiveCheck.isSelected();
        // Only active or only inactive applies when exactly one box is on and deleted search is
        // off; every other case, deleted search included, accepts both values.
        if ((active == true && inactive == false) && deletedCheck.isSelected() == false) {
            //Only active subscribers
            query += " Abonent.active ='true' ";
        } else if ((active == false && inactive == true) && deletedCheck.isSelected() == false) {
            //Only inactive
            query += " Abonent.active ='false' ";
        } else {
            //Both and neither
            query += " (Abonent.active ='false' OR Abonent.active ='true') ";
        }

        // With empty text only the active clause is returned; buildSearchQuery always passes
        // wildcard-wrapped text, so that path skips this return.
        if (text.length() == 0) {
            return query;
        }

        // Ids 0 to 4 each test one Abonent column; 5 ORs all five; any other id adds nothing
        // beyond the active clause.
        switch (id) {
        case 0:
                //imie
            query += String.format(" AND Abonent.imie like '%s'", text);;
            break;
        case 1:
                //adres
            query += String.format(" AND Abonent.adres like '%s'", text);;
            break;
        case 2:
                //dane instalatora
            query += String.format(" AND Abonent.instalator like '%s'", text);;
            break;
        case 3:
                // dodatkowe info
            query += String.format(" AND Abonent.info like '%s'", text);;
            break;
        case 4: //Telefon
            query += String.format(" AND Abonent.tel like '%s'", text);;
            break;
        // "Anywhere": a single parenthesised OR group across all five columns, joined to the
        // active clause with AND.
        case 5:
                //all fields
            query += String.format(" AND( Abonent.imie like '%s' OR ", text);;
            query += String.format("Abonent.adres like '%s' OR ", text);;
            query += String.format("Abonent.instalator like '%s' OR ", text);;
            query += String.format("Abonent.info like '%s' OR ", text);
            query += String.format("Abonent.tel like '%s') ", text);
            break;
        }//switch
        return query;
    }

    /**
     * Build filter for specified ids
     */
    private String buildIdFilter() {
        // Parses the comma-separated ids field into a WHERE clause over Stacje.ident, or returns
        // an empty string when no token parses.
        Vector<Integer> idList = new Vector<Integer>();
        String query = new String();
        String input = idsField.getText();

        //Parse input string
        StringTokenizer tok = new StringTokenizer(input, ",");
        // Each comma-separated token goes through DataUtil.parseHex; a result of -1 drops the
        // token.
        while (tok.hasMoreElements()) {
            //Extract integer as ID, invalid identifiers are skipped
            String id = tok.nextToken();
            int idValue;
            if ((idValue = DataUtil.parseHex(id)) != -1) {
                idList.addElement(idValue);
            }
        }//while

        // e.g. tokens parsing to 26 and 43 give " WHERE (  Stacje.ident= 26  OR  Stacje.ident= 43
        // )"; an empty field gives "".
        if (idList.size() > 0) {
            //Connect all identifiers using OR statement
            StringBuffer buf = new StringBuffer();
            for (int idx = 0; idx < idList.size(); ++idx) {
                buf.append(String.format(" Stacje.ident= %d ", idList.get(idx)));
                // OR goes between terms only, never after the last one.
                if (idx < idList.size() - 1) {
                    buf.append(" OR ");    //Not the last token
                }
            }//for
            query = String.format(" WHERE ( %s )", buf.toString());
        }
        return query;
    }

    /**
     * Called after key release on the subscriber or ident table.
     */
    private void onKeyReleased() {
        // Refreshes the info tab after key navigation, and moves an open plan window to the newly
        // selected subscriber.
        updateInfoPanel();
        // Needs mapPanel, so it works only after onWindowOpened has run.
        if (mapPanel.isShowing()) {
            Subscriber sel = (Subscriber) subscriberTable.getSelectedItem();
            if (sel != null) {
                mapPanel.setMode(sel.abonentId);
            }
        }
    }

    /**
     * Called after mouse event on subscribers list
     */
    private void onMouseReleased(java.awt.event.MouseEvent evt) {
        // Updates the info tab, opens the editor on a double click when the user can reset, and
        // keeps an open plan window on the selection.
        updateInfoPanel();
        if (document.currentUser.canReset()) {
            if (evt.getClickCount() == 2) {
                handleEditAction();
            }

        }
        if (mapPanel.isShowing()) {
            Subscriber sel = (Subscriber) subscriberTable.getSelectedItem();
            if (sel != null) {
                mapPanel.setMode(sel.abonentId);
            }
        }
        // Logs the current column widths through ItemTable on every mouse release.
        subscriberTable.printColumnWidths();
    }

    /**
     * Called after receiving flag with result of starting subscriber for
     * removal
     */
    private void onStopCompleted(boolean fail) {
        // A false flag runs stop on the row selected now; a true flag only releases the lock.
        if (fail == false) {
            Subscriber subscriber = (Subscriber) subscriberTable.getSelectedItem();
            stop(subscriber);
        } else {
            setLocked2(false);
        }

    }

    /**
     * Looks up the row with the same id in the table's item list and swaps the shown row for it.
     */
    public final void refreshRow(Subscriber selected) {
        FilteredList subItems = subscriberTable.items;
        // Sets the item list's filter to the subscriber's id so findFirst returns that row.
        subItems.filterValues = new Object[]{selected.abonentId};
        Subscriber updated = (Subscriber) subItems.findFirst();
        // queueChange(old, new) followed by flushChanges applies the replacement; stop uses
        // queueChange(null, row) the same way.
        subscriberTable.queueChange(selected, updated);
        subscriberTable.flushChanges(false);
    }

    /**
     * Locks the frame and hands a new SubscriberFrame to document.jobs; existing is false for the
     * template-based new subscriber.
     */
    private void openEditor(Subscriber subscriber, boolean existing) {
        setLocked2(true);
        SubscriberFrame frame = new SubscriberFrame(this, subscriber, document, existing);
        document.jobs.add(frame);
    }

    /**
     * Stores the flag and shows or removes the busy overlay; lock checks in the action methods
     * read the stored flag.
     */
    @Override
    public final void setLocked2(boolean lock) {
        this.lock = lock;
        if (lock == true) {
            // Locking attaches a fresh ErrorDialog (built with 5) as the overlay each time it is
            // called.
            ErrorDialog gc = new ErrorDialog(5);
            gc.attach(this);
            gc.setVisible(true);
        } else {
            // Unlocking detaches the overlay only when the glass pane is an ErrorDialog; otherwise
            // only the flag changes.
            Component glassPane = this.getGlassPane();
            if (glassPane instanceof ErrorDialog) {
                ErrorDialog gc = (ErrorDialog) glassPane;
                gc.detach();
            }
        }
    }

    /**
     * Sends request for the list of active subscribers
     */
    private void loadSubscribers() {
        //Send request
        ResponseRouter request = new ResponseRouter();
        // Rows come through handleStrings type 1; flag 101 clears the table filter when the task
        // reports back.
        request.requestType = 1;
        request.setResponseListener(this, 1);
        request.setRefreshListener(this, 101);
        // Initial load: only rows with a positive number, so deleted ones (negative) and the id-0
        // template (number 0) are left out.
        String sql = "SELECT Abonent.* FROM Abonent WHERE Abonent.number>0 ORDER BY Abonent.number;";
        request.args = new Object[]{sql};
        Dokument.addTask(request, this);

        //Send refresh flag and unlock
        ResponseRouter unlock = new ResponseRouter();
        // Follow-up task whose 103 flag sets the lock and so releases the lock taken in the
        // constructor.
        unlock.requestType = 100;
        unlock.setRefreshListener(this, 103);
        Object[] parameters = new Object[]{false};
        unlock.args = parameters;
        Dokument.addTask(unlock, this);
    }

    /**
     * Send query for subscribers' idents. Rows are added to the ident table.
     */
    private void loadIdents() {
        // Queues the ident query; each row is handed to addIdentRow through handleStrings type 2,
        // with no flag listener.
        ResponseRouter request = new ResponseRouter();
        request.requestType = 1;
        // Type 2 makes handleStrings route rows to the ident table instead of the subscriber list.
        request.setResponseListener(this, 2);

        /* Collect ident's data */
        String sql = "SELECT a.number, a.imie, a.adres, s.ident, t.GSM_tel_nr "
                + "FROM abonent a INNER JOIN stacje s ON(a.abonent_id=s.abonent_id) "
                + "LEFT JOIN tel t ON(s.ident=t.ident) "
                + "ORDER BY a.number;";
        request.args = new Object[]{sql};
        Dokument.addTask(request, this);
    }

    /**
     * Builds the subscriber table from Subscriber's column metadata and routes its key, mouse and
     * flag events to this frame.
     */
    private void initSubscriberTable() {
        String[] subColumnTitles = Subscriber.getColumnHeaders();
        Class[] subColumnClasses = Subscriber.getColumnClasses();
        boolean[] subColumnEditable = Subscriber.getColumnEditable();
        subscriberModel = new TypedTableModel(subColumnTitles, 0, subColumnClasses, subColumnEditable);
        subscriberTable = new ItemTable(subscriberModel);
        // No trailing empty row is added to this list.
        subscriberTable.addBlankRow = false;
        subscriberTable.setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);
        subscriberTable.setName("Sub");
        // Key releases run onKeyReleased, refreshing the info tab while the user arrows through
        // rows.
        subscriberTable.addKeyListener(new KeyAdapter() {
                @Override
                public void keyReleased(KeyEvent evt) {
                    onKeyPressed(evt);
                }
            });

        // Mouse releases update the info tab and handle double-click editing.
        subscriberTable.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseReleased(java.awt.event.MouseEvent evt) {
                    onMousePressed(evt);
                }
            });
        // The table reports back with flag 104, which handleFlag turns into updateInfoPanel.
        subscriberTable.setRefreshListener(this, 104);
        subscriberScroll.setViewportView(subscriberTable);
        subscriberTable.setColumnWidth(0, 65);
    }

    private void initIdentTable() {
        //Setup ident table
        String[] identColumnTitles = new String[]{
            Translations.getText("dialog_abonenci", "number"),
            Translations.getText("dialog_abonenci", "nazwa"),
            Translations.getText("panel_main", "adres"),
            Translations.getText("panel_identyfikatory", "identyfikator"),
            Translations.getText("panel_GSM", "tel1")
        };
        Class[] identColumnClasses = new Class[]{
            String.class,
            String.class,
            String.class,
            String.class,
            String.class
        };
        // Every column is read-only; all five hold strings, the ident already formatted as hex by
        // addIdentRow.
        boolean[] identColumnEditable = new boolean[]{false, false, false, false, false};
        identModel = new TypedTableModel(identColumnTitles, 0, identColumnClasses, identColumnEditable);
        identTable = new ItemTable(identModel);
        identTable.addBlankRow = false;
        identTable.setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);
        identTable.setName("Ident");
        identTable.addKeyListener(new KeyAdapter() {
                @Override
                public void keyReleased(KeyEvent evt) {
                    onKeyPressed(evt);
                }
            });

        // Several rows can be selected at once here, unlike the default of the subscriber table.
        identTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        identScroll.setViewportView(identTable);
        // Only columns 0 and 1 receive widths; the last call to setColumnWidth(1, ...) wins,
        // leaving column 1 at 30.
        identTable.setColumnWidth(0, 25);
        identTable.setColumnWidth(1, 35);
        identTable.setColumnWidth(1, 65);
        identTable.setColumnWidth(1, 30);
    }

    /**
     * Process row from subscribers list. A row with id 0 is the template for
     * a new subscriber; it opens the editor for a new subscriber.
     */
    private void addSubscriberRow(String[] dbData) {
        //Add to the list
        Subscriber sub = new Subscriber(dbData);
        // The id-0 row is the template from loadNewSubscriber: it is kept, copied with groupId
        // into a new row, shown, and opened in the editor.
        if (sub.abonentId == 0) {
            this.currentSubscriber = sub;
            // The copy goes into the list so the new row is visible while the editor is open.
            Subscriber newSubscriber = new Subscriber(currentSubscriber, groupId); //Sample for creating new user
            subscriberTable.addItem(newSubscriber);
            openEditor(newSubscriber, false);
        } else {
            subscriberTable.addItem(sub);
        }//if
    }

    /**
     * Sets the subscriber table filter to -1 and refreshes the table.
     */
    private void clearSubscribers() {
        // Sets the table filter to the single value -1 and refreshes the view.
        Object[] showIt = new Object[]{-1};
        subscriberTable.filterValues = showIt;
        subscriberTable.refresh();
    }

    /**
     * Execute delete transaction for given subscriber: add event, mark it
     * deleted (number < 0, inactive), remove its stations and maps, then
     * refresh and stop it.
     */
    private void stop(Subscriber subscriber) {
        //Remove subscriber from table
        subscriberTable.queueChange(null, subscriber);
        //add event to Event table
        EventPresetter eventGen = new EventPresetter();
        // First queues an event record built from the subscriber and the current user, as an
        // insert statement from EventPresetter.
        eventGen.setDeleteSubscriberEvent(subscriber, document.currentUser);
        ResponseRouter eventTask = new ResponseRouter();
        // Delete sequence, in queue order: event insert, Abonent update, station rows, maps, one
        // DELETE per station, refresh flag, then STOP.
        eventTask.requestType = 21;
        eventTask.args = new Object[]{eventGen.toInsertSql()};
        Dokument.addTask(eventTask, this);

        //Remove subscriber (set number<0 and disable)
        ResponseRouter request2
                = new ResponseRouter();
        request2.requestType = 9;
        // Marks the row deleted by storing the negated id as its number, e.g. abonentId 17 gets
        // number -17 and active 'false'.
        String sql = String.format("UPDATE Abonent Set number=%d, active='false' WHERE abonent_id='%d';", -subscriber.abonentId, subscriber.abonentId);
        String[] parameters
                = {
            "UPDATE",
            Integer.toString(subscriber.abonentId),
            sql
        };
        request2.args = new Object[]{parameters[0], parameters[1], parameters[2]};
        Dokument.addTask(request2, this);

        //Remove stations
        ResponseRouter request = new ResponseRouter();
        // Station rows are removed with the query from StationRow.deleteQuery.
        request.requestType = 4;
        sql = StationRow.deleteQuery(subscriber.abonentId);
        request.args = new Object[]{sql};
        Dokument.addTask(request, this);
        request = new ResponseRouter();

        //Remove maps
        ResponseRouter request3;
        request3 = new ResponseRouter();
        request3.requestType = 4;
        // Maps rows tied to this subscriber are removed in a separate task.
        sql = String.format("DELETE FROM Maps WHERE abonent_id='%d';", subscriber.abonentId);
        request3.args = new Object[]{sql};
        Dokument.addTask(request3, this);

        //For each station send a DELETE command
        FilteredList stations = document.identList;
        // Station list for this subscriber, taken through the same shared identList filter as
        // updateInfoPanel.
        stations.filterValues = new Object[]{2, subscriber.abonentId};
        Vector stationsList = stations.filterMatches();
        for (int station = 0; station < stationsList.size(); ++station) {
            StationRow st = (StationRow) stationsList.get(station);
            String[] parameters2
                    = {
                "DELETE",
                Integer.toString(st.stationId)
            };
            ResponseRouter removeStation = new ResponseRouter();
            // One task per station, with arguments "DELETE" and the station id as a decimal
            // string.
            removeStation.requestType = 10;
            removeStation.args = parameters2;
            Dokument.addTask(removeStation, this);
        }

        //refresh list
        ResponseRouter refresh = new ResponseRouter();
        // Follow-up task whose 103 flag sets the lock state, ending the lock taken in
        // confirmDelete.
        refresh.requestType = 100;
        refresh.setRefreshListener(this, 103);
        Object[] data = new Object[]{false};
        refresh.args = data;
        Dokument.addTask(refresh, this);

        //stop this subscriber
        if (subscriber != null) {
            //Task for stopping subscriber
            String[] parameters2
                    = {
                "STOP",
                Integer.toString(subscriber.abonentId)
            };
            ResponseRouter stopJob = new ResponseRouter();
            // The STOP task pairs with the START queued in confirmDelete, with the same id
            // argument.
            stopJob.requestType = 12;
            stopJob.args = new Object[]{parameters2[0], parameters2[1]};
            Dokument.addTask(stopJob, this);
        }
    }

    /**
     * Shows each action button only to users with the matching right, then enables the search
     * controls.
     */
    public final void applyAccess(Employee user) {
        newButton.setVisible(user.canConfigure());
        editButton.setVisible(user.canReset());
        deleteButton.setVisible(user.canArm());
        setEditingEnabled(true);
    }

    /**
     * Enables search controls. Active/ident filters are enabled only when not
     * searching for deleted subscribers.
     */
    private void setEditingEnabled(boolean state) {
        // Text, combo and buttons follow state; the four filter checkboxes are also disabled while
        // the deleted search is on.
        boolean regular = deletedCheck.isSelected() == false;
        searchButton.setEnabled(state);
        clearButton.setEnabled(state);
        textField.setEnabled(state);
        fieldCombo.setEnabled(state);

        // e.g. state true with deleted checked disables all four checkboxes; unchecking deleted
        // enables them again.
        activeCheck.setEnabled(state & regular);
        inactiveCheck.setEnabled(state & regular);
        withIdCheck.setEnabled(state & regular);
        withoutIdCheck.setEnabled(state & regular);
    }

    /**
     * Adds the search-field choices; the order shown (0, 1, 2, 3, 5, 4) puts "anywhere" before
     * phone, and the value, not the position, feeds buildFieldCondition.
     */
    private void setupFieldCombo() {
        String text = Translations.getText("dialog_abonenci", "w_nazwa");
        ComboItem item = new ComboItem(0, text);
        fieldCombo.addItem(item);
        text = Translations.getText("dialog_abonenci", "adres");
        item = new ComboItem(1, text);
        fieldCombo.addItem(item);
        text = Translations.getText("dialog_abonenci", "instalator");
        item = new ComboItem(2, text);
        fieldCombo.addItem(item);
        text = Translations.getText("dialog_abonenci", "info");
        item = new ComboItem(3, text);
        fieldCombo.addItem(item);
        text = Translations.getText("dialog_abonenci", "anywhere");
        item = new ComboItem(5, text);
        fieldCombo.addItem(item);
        text = Translations.getText("dialog_abonenci", "telefon");
        item = new ComboItem(4, text);
        fieldCombo.addItem(item);
        fieldCombo.setSelectedItem(0);
    }

    /**
     * Registers help ids for the frame, the info form and the search panel.
     */
    private void setupPermissions() {
        this.setHelpId("subscribers.main");
        Dokument.setHelpId(infoForm, "subscribers.info");
        Dokument.setHelpId(searchPanel, "subscribers.search");
    }

    /**
     * Replaces the built-in Polish captions with Translations texts; tab titles are set by index,
     * so the tab order must match initComponents.
     */
    private void setLanguage() {
        setTitle(Translations.getText("dialog_abonenci", "title"));
        numberLabel.setText(Translations.getText("dialog_abonenci", "number"));
        textLabel.setText(Translations.getText("dialog_abonenci", "tekst"));
        whereLabel.setText(Translations.getText("dialog_abonenci", "gdzie"));
        inactiveCheck.setText(Translations.getText("dialog_abonenci", "a1"));
        activeCheck.setText(Translations.getText("dialog_abonenci", "a2"));
        withIdCheck.setText(Translations.getText("dialog_abonenci", "a3"));
        withoutIdCheck.setText(Translations.getText("dialog_abonenci", "a4"));
        deletedCheck.setText(Translations.getText("dialog_abonenci", "deleted"));

        searchButton.setText(Translations.getText("button", "szukaj"));
        clearButton.setText(Translations.getText("button", "czysc"));
        newButton.setText(Translations.getText("button", "nowy"));
        deleteButton.setText(Translations.getText("button", "usun"));
        editButton.setText(Translations.getText("button", "edycja"));
        filterButton.setText(Translations.getText("button", "filtr"));
        cancelButton.setText(Translations.getText("button", "anuluj"));
        plansButton.setText(Translations.getText("button", "plany"));
        refreshButton.setText(Translations.getText("button", "refresh"));

        priorityLabel.setText(Translations.getText("panel_ogolne", "priorytet"));
        subscriberLabel.setText(Translations.getText("panel_ogolne", "abonent"));
        addressLabel.setText(Translations.getText("panel_ogolne", "adres"));
        phoneLabel.setText(Translations.getText("panel_ogolne", "telefon"));
        installerLabel.setText(Translations.getText("panel_ogolne", "instalator"));

        // Tab 2 is the ident tab, titled with the report key from "dialog_raport".
        tabs.setTitleAt(0, Translations.getText("dialog_abonenci", "info_1"));
        tabs.setTitleAt(1, Translations.getText("dialog_abonenci", "find"));
        tabs.setTitleAt(2, Translations.getText("dialog_raport", "raport"));
    }

    /**
     * Alt mnemonics for side buttons and the first two tabs; tabs use 'I' for info and 'S' for
     * search.
     */
    private void setMnemonics() {
        editButton.setMnemonic(KeyEvent.VK_E);
        filterButton.setMnemonic(KeyEvent.VK_F);
        newButton.setMnemonic(KeyEvent.VK_N);
        deleteButton.setMnemonic(KeyEvent.VK_U);
        cancelButton.setMnemonic(KeyEvent.VK_A);
        searchButton.setMnemonic(KeyEvent.VK_K);
        plansButton.setMnemonic(KeyEvent.VK_P);
        tabs.setMnemonicAt(0, 'I');
        tabs.setMnemonicAt(1, 'S');
    }

    /**
     * Install focus traversal policies for the window and its panels
     */
    @Override
    public final void installFocusPolicy() {
        // Top-level cycle: table area, side buttons, tabs; each is its own cycle root with its own
        // list policy below.
        ListFocusTraversalPolicy fp = new ListFocusTraversalPolicy();
        fp.defaultFocus = subscriberScroll;
        fp.addComponent(subscriberScroll);
        fp.addComponent(sideButtonPanel);
        fp.addComponent(tabs);
        this.setFocusTraversalPolicyProvider(true);
        this.setFocusTraversalPolicy(fp);

        // Inside the table area only the table itself takes focus.
        ListFocusTraversalPolicy stp = new ListFocusTraversalPolicy();
        stp.addComponent(subscriberTable);
        subscriberScroll.setFocusable(false);
        subscriberScroll.setFocusCycleRoot(true);
        subscriberScroll.setFocusTraversalPolicyProvider(true);
        subscriberScroll.setFocusTraversalPolicy(stp);

        // Side buttons cycle edit, new, delete, filter, cancel, starting at edit; the plans button
        // is not in this list.
        ListFocusTraversalPolicy ltp = new ListFocusTraversalPolicy();
        ltp.defaultFocus = editButton;
        ltp.addComponent(editButton);
        ltp.addComponent(newButton);
        ltp.addComponent(deleteButton);
        ltp.addComponent(filterButton);
        ltp.addComponent(cancelButton);
        sideButtonPanel.setFocusable(false);
        sideButtonPanel.setFocusCycleRoot(true);
        sideButtonPanel.setFocusTraversalPolicyProvider(true);
        sideButtonPanel.setFocusTraversalPolicy(ltp);

        // The tab pane cycles between the info and search panels, starting at info.
        ListFocusTraversalPolicy mp = new ListFocusTraversalPolicy();
        mp.defaultFocus = infoPanel;
        mp.addComponent(infoPanel);
        mp.addComponent(searchPanel);
        tabs.setFocusable(true);
        tabs.setFocusCycleRoot(true);
        tabs.setFocusTraversalPolicyProvider(true);
        tabs.setFocusTraversalPolicy(mp);

        // Info panel focus goes to the station list and the plans button.
        ListFocusTraversalPolicy mp2 = new ListFocusTraversalPolicy();
        mp2.addComponent(planList);
        mp2.addComponent(plansButton);
        infoPanel.setFocusable(false);
        infoPanel.setFocusCycleRoot(true);
        infoPanel.setFocusTraversalPolicyProvider(true);
        infoPanel.setFocusTraversalPolicy(mp2);

        // Search panel focus follows the form from text through the filters to the search and
        // clear buttons; the deleted checkbox is not listed.
        ListFocusTraversalPolicy mp3 = new ListFocusTraversalPolicy();
        mp3.addComponent(textField);
        mp3.addComponent(fieldCombo);
        mp3.addComponent(activeCheck);
        mp3.addComponent(inactiveCheck);

        mp3.addComponent(withIdCheck);
        mp3.addComponent(withoutIdCheck);
        mp3.addComponent(idsField);
        mp3.addComponent(searchButton);
        mp3.addComponent(clearButton);
        searchPanel.setFocusable(false);
        searchPanel.setFocusCycleRoot(true);
        searchPanel.setFocusTraversalPolicyProvider(true);
        searchPanel.setFocusTraversalPolicy(mp3);
    }

    /**
     * Install escape, delete, enter and insert key actions on the subscriber
     * table, depending on user rights
     */
    private void installHelpKey() {
        // Binds Escape, Delete, Enter and Insert on the focused subscriber table, each firing on
        // key release (the true argument).
        AbstractAction escapeClose = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                onEscapePressed();
            }
        };
        // Escape always closes the frame, whatever the user's rights.
        subscriberTable.getInputMap(JComponent.WHEN_FOCUSED)
                .put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, true), "cancelAction");
        subscriberTable.getActionMap().put("cancelAction", escapeClose);
        // Delete is bound only for users who can arm, matching the visibility rule for
        // deleteButton in applyAccess.
        if (document.currentUser.canArm()) {
            AbstractAction deleteCmd = new AbstractAction() {
                    public void actionPerformed(ActionEvent e) {
                        onDeleteKey();
                    }
                };
            subscriberTable.getInputMap(JComponent.WHEN_FOCUSED)
                    .put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0, true), "deleteAction");
            subscriberTable.getActionMap().put("deleteAction", deleteCmd);
        }

        // Enter opens the editor only for users who can reset, the same right that shows the edit
        // button.
        if (document.currentUser.canReset()) {
            AbstractAction editAction = new AbstractAction() {
                    public void actionPerformed(ActionEvent e) {
                        onEditKey();
                    }
                };
            subscriberTable.getInputMap(JComponent.WHEN_FOCUSED)
                    .put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, true), "editAction");
            subscriberTable.getActionMap().put("editAction", editAction);
        }

        // Insert starts a new subscriber only for users who can configure, the same right that
        // shows the new button.
        if (document.currentUser.canConfigure()) {
            AbstractAction insertAction = new AbstractAction() {
                    public void actionPerformed(ActionEvent e) {
                        onInsertKey();
                    }
                };
            subscriberTable.getInputMap(JComponent.WHEN_FOCUSED)
                    .put(KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, 0, true), "insertAction");
            subscriberTable.getActionMap().put("insertAction", insertAction);
        }
    }

    private void onDebugClicked(java.awt.event.ActionEvent evt) {
        openDebugWindow();
    }

    /**
     * Static entry point that forwards to the instance handler; the other static on* methods below
     * follow the same pattern.
     */
    public static void onDebugClicked(SubscribersFrame subscribersFrame, java.awt.event.ActionEvent evt) {
        subscribersFrame.onDebugClicked(evt);
    }

    private void onWindowOpened(java.awt.event.WindowEvent evt) {
        onWindowOpened();
    }

    public static void onWindowOpened(SubscribersFrame subscribersFrame, java.awt.event.WindowEvent evt) {
        subscribersFrame.onWindowOpened(evt);
    }

    private void onNewClicked(java.awt.event.ActionEvent evt) {
        onNewClicked();
    }

    public static void onNewClicked(SubscribersFrame subscribersFrame, java.awt.event.ActionEvent evt) {
        subscribersFrame.onNewClicked(evt);
    }

    private void onDeleteClicked(java.awt.event.ActionEvent evt) {
        onDeleteClicked();
    }

    public static void onDeleteClicked(SubscribersFrame subscribersFrame, java.awt.event.ActionEvent evt) {
        subscribersFrame.onDeleteClicked(evt);
    }

    private void onEditClicked(java.awt.event.ActionEvent evt) {
        onEditClicked();
    }

    public static void onEditClicked(SubscribersFrame subscribersFrame, java.awt.event.ActionEvent evt) {
        subscribersFrame.onEditClicked(evt);
    }

    private void onCancelClicked(java.awt.event.ActionEvent evt) {
        onCancelClicked();
    }

    public static void onCancelClicked(SubscribersFrame subscribersFrame, java.awt.event.ActionEvent evt) {
        subscribersFrame.onCancelClicked(evt);
    }

    private void onFilterClicked(java.awt.event.ActionEvent evt) {
        openSelectedInfo();
    }

    public static void onFilterClicked(SubscribersFrame subscribersFrame, java.awt.event.ActionEvent evt) {
        subscribersFrame.onFilterClicked(evt);
    }

    private void onPlansClicked(java.awt.event.ActionEvent evt) {
        showPlans();
    }

    public static void onPlansClicked(SubscribersFrame subscribersFrame, java.awt.event.ActionEvent evt) {
        subscribersFrame.onPlansClicked(evt);
    }

    private void onRegularToggled(java.awt.event.ItemEvent evt) {
        onRegularFilterChanged();
    }

    public static void onRegularToggled(SubscribersFrame subscribersFrame, java.awt.event.ItemEvent evt) {
        subscribersFrame.onRegularToggled(evt);
    }

    private void onNoIdToggled(java.awt.event.ItemEvent evt) {
        onNoIdFilterChanged();
    }

    public static void onNoIdToggled(SubscribersFrame subscribersFrame, java.awt.event.ItemEvent evt) {
        subscribersFrame.onNoIdToggled(evt);
    }

    private void onSearchClicked(java.awt.event.ActionEvent evt) {
        search();
    }

    public static void onSearchClicked(SubscribersFrame subscribersFrame, java.awt.event.ActionEvent evt) {
        subscribersFrame.onSearchClicked(evt);
    }

    private void onDeletedToggled(java.awt.event.ItemEvent evt) {
        onDeletedToggled();
    }

    public static void onDeletedToggled(SubscribersFrame subscribersFrame, java.awt.event.ItemEvent evt) {
        subscribersFrame.onDeletedToggled(evt);
    }

    private void onClearClicked(java.awt.event.ActionEvent evt) {
        resetSearch();
    }

    public static void onClearClicked(SubscribersFrame subscribersFrame, java.awt.event.ActionEvent evt) {
        subscribersFrame.onClearClicked(evt);
    }

    private void onRefreshClicked(java.awt.event.ActionEvent evt) {
        refresh();
    }

    public static void onRefreshClicked(SubscribersFrame subscribersFrame, java.awt.event.ActionEvent evt) {
        subscribersFrame.onRefreshClicked(evt);
    }

    /**
     * Routes to onKeyReleased, the same path the table key listeners take.
     */
    public static void onKeyPressed(SubscribersFrame subscribersFrame, java.awt.event.KeyEvent evt) {
        subscribersFrame.onKeyReleased();
    }

    /**
     * Routes to onMouseReleased, which also handles double-click editing.
     */
    public static void onMousePressed(SubscribersFrame subscribersFrame, java.awt.event.MouseEvent evt) {
        subscribersFrame.onMouseReleased(evt);
    }

    public static void onEscapePressed(SubscribersFrame subscribersFrame) {
        subscribersFrame.onEscapePressed();
    }

    public static void onDeleteKey(SubscribersFrame subscribersFrame) {
        subscribersFrame.onDeleteKey();
    }

    public static void onEditKey(SubscribersFrame subscribersFrame) {
        subscribersFrame.onEditKey();
    }

    public static void onInsertKey(SubscribersFrame subscribersFrame) {
        subscribersFrame.onInsertKey();
    }

    /**
     * First-show setup: key bindings, the subscriber and ident loads, help ids, then the plan
     * window that later handlers depend on.
     */
    private void onWindowOpened() {
        //Install key actions
        installHelpKey();

        // Queues the list load whose 103 flag releases the lock taken in the constructor.
        loadSubscribers();
        loadIdents();

        // The plan window below is created hidden for no subscriber (-1); showPlanFor toggles it
        // and sets the subscriber.
        setupPermissions();

        //Create plan window
        mapPanel = new PlanFrame(-1, document, this, false);
    }

    private void onNewClicked() {
        loadNewSubscriber();
    }

    private void onDeleteClicked() {
        confirmDelete();
    }

    private void onEditClicked() {
        handleEditAction();
    }

    /**
     * Cancel disposes the frame directly, the same as Escape through close.
     */
    private void onCancelClicked() {
        this.dispose();
    }

    /**
     * Needs a selected row; filterButton is enabled only when there is one.
     */
    private void openSelectedInfo() {
        Subscriber subscriber = (Subscriber) subscriberTable.getSelectedItem();
        document.showDetail(DetailsDialog.forSubscriber(subscriber.abonentId));
    }

    private void showPlans() {
        showPlanFor();
    }

    private void onRegularFilterChanged() {
        updateFilterEnabled();
    }

    private void onNoIdFilterChanged() {
        updateFilterEnabled();
    }

    /**
     * Searching clears the list and sends the query built from the current form.
     */
    private void search() {
        reloadSubscribers();
    }

    /**
     * Re-applies control enabling so the deleted checkbox can grey out the other filters.
     */
    private void onDeletedToggled() {
        setEditingEnabled(true);
    }

    /**
     * Resets the form and then reloads, so clearing also runs the default search.
     */
    private void resetSearch() {
        resetSearchForm();
        reloadSubscribers();
    }

    /**
     * Reloads only the ident tab: lock, empty it, re-query, then queue a 103 task that sets the
     * lock from its flag.
     */
    private void refresh() {
        setLocked2(true);
        //clear ident list
        identTable.clearItems();
        loadIdents();
        //refresh and unlock
        ResponseRouter statusJob = new ResponseRouter();
        statusJob.requestType = 100;
        statusJob.setRefreshListener(this, 103);
        statusJob.args = new Object[]{false};
        Dokument.addTask(statusJob, this);

    }

    private void onKeyPressed(java.awt.event.KeyEvent evt) {
        onKeyReleased();
    }

    private void onMousePressed(java.awt.event.MouseEvent evt) {
        onMouseReleased(evt);
    }

    /**
     * Escape goes through close, which disposes the frame without running destroy.
     */
    private void onEscapePressed() {
        close();
    }

    private void onDeleteKey() {
        confirmDelete();
    }

    private void onEditKey() {
        handleEditAction();
    }

    private void onInsertKey() {
        loadNewSubscriber();
    }

    //Buttons
    private JButton cancelButton;
    private JButton clearButton;
    private JButton debugButton;
    private JButton deleteButton;
    private JButton editButton;
    private JButton filterButton;
    private JButton searchButton;
    private JButton plansButton;
    private JButton newButton;
    private JButton refreshButton;
    //Checkboxes
    private JCheckBox activeCheck;
    private JCheckBox deletedCheck;
    private JCheckBox withIdCheck;
    private JCheckBox inactiveCheck;
    private JCheckBox withoutIdCheck;
    //'Where' combo
    private JComboBox fieldCombo;
    private JLabel whereLabel;
    private JLabel textLabel;
    private JLabel subscriberLabel;
    private JLabel addressLabel;
    private JLabel activeLabel;
    private JLabel idLabel;
    private JLabel installerLabel;
    private JLabel numberLabel;
    private JLabel priorityLabel;
    private JLabel phoneLabel;
    //Panels
    private JPanel notesPanel;
    private JPanel identPanel;
    private JPanel splitContent;
    private JPanel identButtonBar;
    private JPanel sideButtonPanel;
    private JPanel searchPanel;
    private JPanel searchForm;
    private JPanel infoPanel;
    private JPanel infoForm;
    private JPanel listPanel;
    //Scroll panes
    private JScrollPane outerScroll;
    private JScrollPane notesScroll;
    private JScrollPane infoScroll;
    private JScrollPane identScroll;
    private JScrollPane subscriberScroll;
    //Split pane
    private JSplitPane splitPane;
    //Tables
    public ItemTable subscriberTable;
    /**
     * Model behind subscriberTable, built from Subscriber's column metadata.
     */
    private TypedTableModel subscriberModel;
    /**
     * Read-only ident list filled by addIdentRow; it is not filtered.
     */
    private ItemTable identTable;
    private TypedTableModel identModel;
    //Tab panel
    private JTabbedPane tabs;
    //Text fields
    private JTextField addressField;
    private JTextField textField;
    private JTextField idsField;
    private JTextField installerField;
    private JTextField subscriberField;
    private JTextField numberField;
    private JTextField priorityField;
    private JTextField phoneField;
    //Text areas
    private JTextArea infoArea;
    private JTextArea planList;

    /**
     * Sends string rows by the listener type given when the task was queued: 1 to the subscriber
     * list, 2 to the ident table; other types report false.
     */
    public final boolean handleStrings(int type, String[] data) {
        boolean handled = true;

        switch (type) {
        case 1:
            // Subscriber rows, including the id-0 template, which opens the new-subscriber editor.
            addSubscriberRow(data);
            break;
        case 2:
            addIdentRow(data);
            break;
        default:
            handled = false;
        }

        return handled;
    }

    /**
     * Uses elements 1 to 5 of the row and ignores element 0.
     */
    private void addIdentRow(String[] ident) {
        // Element 4 is parsed as a decimal integer and shown as four upper-case hex digits, e.g.
        // "4660" becomes "1234"; a non-numeric value throws NumberFormatException.
        Object[] parameters = new Object[]{
            ident[1], ident[2], ident[3], String.format("%04X", Integer.parseInt(ident[4])), ident[5]
        };
        identModel.addRow(parameters);
    }

    /**
     * Handle flag responses
     */
    public final boolean handleFlag(int type, boolean success) {
        // Sends flags to follow-up steps: 101 clears the filter, 102 finishes an edit start, 103
        // sets the lock, 104 refreshes the info tab, 105 finishes a delete start, 100 is accepted
        // and ignored.
        boolean handled = true;
        switch (type) {
        case 101:
            this.clearSubscribers();
            break;

            //Used when starting subscriber for editing
        case 102:
            this.onStartCompleted(success);
            break;
            //Used after finished refreshing
        case 103:
            // The lock takes the flag's value directly, so true keeps the frame locked and false
            // unlocks it.
            setLocked2(success);
            break;

            //Sent by the subscriber table
        case 104:
            updateInfoPanel();
            break;
        case 105:
            onStopCompleted(success);
            break;
        // Accepted so flag 100 from the template request counts as handled, though it does
        // nothing.
        case 100:

            break;

        default:
            handled = false;
        }
        return handled;
    }

    /**
     * Byte responses are not used by this frame and are always reported as not handled.
     */
    public final boolean handleBytes(int type, byte[] data, Object source) {
        return false;
    }

    /**
     * Object-array responses are never handled here.
     */
    public final boolean handleObjects(int type, Object[] info) {
        return false;
    }

    /**
     * Vector responses are never handled here either; only strings and flags drive this frame.
     */
    public final boolean handleVector(int type, Vector newList) {
        return false;
    }
}
