/*
 * Swing window that edits one subscriber record: it fills a three-tab form from a Subscriber,
 * turns the form back into a Subscriber, and sends SQL built from it as tasks queued through
 * Dokument.addTask. Each request carries a type number and, where a reply is expected, listener
 * ids that come back into handleStrings (id 1, the server's answer to a save) and handleFlag (100
 * shows the window, 101 reloads the form). The constructor builds the controls, then either queues
 * loading requests through init or shows the window at once, depending on the isNew flag; opening
 * the window is what enables the inputs. Every edit turns the save buttons on, and refreshFields
 * turns the save button off again. Closing removes the frame from the shared job list and queues a
 * STOP request for the subscriber to the parent frame.
 */
package unnamed;

import STAM.Dokument;

import Util.Binary;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.text.ParseException;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.MaskFormatter;

/**
 * Okno edytowania abonenta w systemie
 *
 */
public final class SubscriberFrame extends AppFrame implements ViewHost, ResponseHandler {
    /**
     * Content of the Maps tab; also receives the maps query reply from init (listener id 2) and,
     * when Dokument is active, serves as the identifier definitions panel's sync listener.
     */
    private MapEditorPanel mapPanel;
    /**
     * Content of the Identifiers tab; its context is reset to the current subscriber in init and
     * refreshFields.
     */
    public IdentPanel idPanel;
    /**
     * Free-text area on the general tab; its text is stored in the subscriber's address field and
     * written to the info column.
     */
    private SpacesTextArea noteArea;
	/**
	 * Record the form was last loaded from; readSubscriber copies it before overlaying form
	 * values, and handleResponse replaces it with the record the server sent back.
	 */
	private Subscriber subscriber;
	/**
	 * Decides which SQL a save sends (false: INSERT, true: UPDATE), whether the Maps and
	 * Identifiers tabs are enabled, whether the constructor runs init, and whether close drops the
	 * row from the parent table; handleResponse sets it to received.number > 0.
	 */
	private boolean newSubscriber;
	/**
	 * Static, so every constructed frame overwrites the value all open frames read.
	 */
	public static Dokument dokument;
	/**
	 * List window whose subscriberTable and info panel are updated on refresh, save and close, and
	 * which owns the STOP request sent by close.
	 */
	private SubscribersFrame parentFrame;
    /**
     * Keeps at most one of the three omit radios selected.
     */
    private ButtonGroup omitGroup;
    private JButton clearButton;
    private JButton saveButton;
    private JButton saveTemplateButton;
    private JCheckBox activeCheck;
    private JCheckBox failureCheck;
    private JCheckBox easyServiceCheck;
    /**
     * Filled with the items "0" to "9" by localizeTexts; the selected index is the subscriber's
     * category.
     */
    private JComboBox priorityCombo;
    private JLabel activeLabel;
    private JLabel addressLabel;
    private JLabel idLabel;
    private JLabel infoLabel;
    private JLabel nameLabel;
    private JLabel lpLabel;
    private JLabel timeLabel;
    private JLabel priorityLabel;
    private JLabel phoneLabel;
    private JLabel installerLabel;
    private JMenu menu;
    private JMenuBar menuBar;
    private JPanel buttonPanel;
    private JPanel easyPanel;
    private JPanel rightPanel;
    private JPanel identifiersPanel;
    private JPanel mapsPanel;
    private JPanel subscriberPanel;
    private JPanel mainPanel;
    private JPanel omitPanel;
    private JRadioButton noOmitRadio;
    private JRadioButton omitCodeRadio;
    private JRadioButton omitCodeGroupRadio;
    private JScrollPane scrollPane;
    private JScrollPane mapScroll;
    private JTabbedPane tabs;
    private JTextField addressField;
    private JTextArea displayArea;
    private JTextField installerField;
    private JTextField subscriberIdField;
    private JTextField nameField;
    /**
     * Shows subscriber.number padded to five digits; read-only until double-clicked, and locked
     * again when it loses focus.
     */
    private JTextField lpField;
    /**
     * Omit time in minutes, stored as extraCode; the verifier range is 1 to 30.
     */
    private JTextField timeField;
    private JTextField phoneField;

    public SubscriberFrame(SubscribersFrame parentFrame, Subscriber subscriber, Dokument dokument, boolean isNew) {
        super("", "Icony/Frame/frameEditSub.png");
        this.parentFrame = parentFrame;
        // Assigned to the static field before any step below, since init and onOpened read
        // dokument from it.
        SubscriberFrame.dokument = dokument;
        this.subscriber = subscriber;

        this.newSubscriber = isNew;

        mapPanel = new MapEditorPanel(this, true);
        idPanel = new IdentPanel(dokument, subscriber);

        if (Dokument.isActive()) idPanel.definitionsPanel.syncListener = mapPanel;

        // Must run before the note area and the two panels are attached below, because it creates
        // mapScroll, mapsPanel and identifiersPanel.
        initComponents();

        // Built here rather than in initComponents and placed in mapScroll, so the scroll pane
        // named for maps shows the notes under the info label.
        noteArea = new SpacesTextArea();
        noteArea.setColumns(20);
        noteArea.setFont(new java.awt.Font("Courier New", 0, 12));
        noteArea.setRows(5);
        noteArea.setTabSize(5);
        noteArea.setEnabled(true);
        // Any key typed in the notes marks the form edited and enables both save buttons.
        noteArea.addKeyListener(new java.awt.event.KeyAdapter() {
            public final void keyTyped(java.awt.event.KeyEvent evt) {
                forwardKeyTyped(SubscriberFrame.this, evt);
            }
        });
        mapScroll.setViewportView(noteArea);

        mapsPanel.add(mapPanel);
        identifiersPanel.add(idPanel);

        setKeyHelpIds();

        // Fixed size replaces the size chosen by pack in initComponents.
        setSize(800, 660);
        setLocationByPlatform(true);

        // Must come before refreshFields: it adds the ten priority items, and setSelectedIndex on
        // an empty combo throws IllegalArgumentException.
        localizeTexts();
        setInputVerifiers();
        setMnemonics();

        mapPanel.updateDefaultButton();

        // Tabs 1 and 2 (Maps, Identifiers) are usable only while the flag is true; the general tab
        // stays enabled.
        setTabsEnabled(newSubscriber);

        // With the flag set, init queues the loading requests and the window becomes visible only
        // when the flag 100 reply reaches handleFlag; otherwise it is shown at once.
        if (newSubscriber) init();
        else showView();

        refreshFields();

        // Comes after refreshFields because the setSelected calls there fire item listeners that
        // enable the template button, and refreshFields only turns the save button back off.
        setTemplateEnabled(false);
    }

    public final void destroy() {
        dispose();
    }

    private void setTabsEnabled(boolean isEnabled) {
        // Indices follow the addTab order in initComponents: 0 general, 1 maps, 2 identifiers.
        tabs.setEnabledAt(1, isEnabled);
        tabs.setEnabledAt(2, isEnabled);
    }

    private void updateTitle() {
		String title = Translations.getText("panel_ogolne", "abonent");
	    // Joins the translated label and the subscriber's systemName, for example a label
	    // "Subscriber" and name "Shop 5" give "Subscriber: Shop 5".
	    setTitle(String.format("%1$s: %2$s", title, this.subscriber.systemName));
    }

    // <editor-fold defaultstate="collapsed" desc=" Generated Code ">
    private void initComponents() {
        new javax.swing.ButtonGroup();
        new javax.swing.ButtonGroup();
        new javax.swing.ButtonGroup();
        // Only this group is kept; it links the three omit radios so selecting one clears the
        // others.
        omitGroup = new javax.swing.ButtonGroup();
        menuBar = new javax.swing.JMenuBar();
        menu = new javax.swing.JMenu();
        clearButton = new javax.swing.JButton();
        displayArea = new javax.swing.JTextArea();
        scrollPane = new javax.swing.JScrollPane();
        tabs = new javax.swing.JTabbedPane();
        mainPanel = new javax.swing.JPanel();
        subscriberPanel = new javax.swing.JPanel();
        idLabel = new javax.swing.JLabel();
        activeLabel = new javax.swing.JLabel();
        activeCheck = new javax.swing.JCheckBox();
        nameLabel = new javax.swing.JLabel();
        nameField = new javax.swing.JTextField();
        addressLabel = new javax.swing.JLabel();
        addressField = new javax.swing.JTextField();
        phoneLabel = new javax.swing.JLabel();
        phoneField = new javax.swing.JTextField();
        priorityCombo = new javax.swing.JComboBox<>();
        priorityLabel = new javax.swing.JLabel();
        installerLabel = new javax.swing.JLabel();
        installerField = new javax.swing.JTextField();
        infoLabel = new javax.swing.JLabel();
        mapScroll = new javax.swing.JScrollPane();
        subscriberIdField = new javax.swing.JTextField();
        lpLabel = new javax.swing.JLabel();
        lpField = new javax.swing.JTextField();
        rightPanel = new javax.swing.JPanel();
        easyPanel = new javax.swing.JPanel();
        easyServiceCheck = new javax.swing.JCheckBox();
        omitPanel = new javax.swing.JPanel();
        timeLabel = new javax.swing.JLabel();
        timeField = new javax.swing.JTextField();
        noOmitRadio = new javax.swing.JRadioButton();
        omitCodeRadio = new javax.swing.JRadioButton();
        omitCodeGroupRadio = new javax.swing.JRadioButton();
        failureCheck = new javax.swing.JCheckBox();
        buttonPanel = new javax.swing.JPanel();
        saveTemplateButton = new javax.swing.JButton();
        saveButton = new javax.swing.JButton();
        mapsPanel = new javax.swing.JPanel();
        identifiersPanel = new javax.swing.JPanel();

        menu.setText("Menu");
        menuBar.add(menu);

        clearButton.setText("Czyść");
        // Starts disabled; setFieldsEnabled turns it on when the window opens.
        clearButton.setEnabled(false);
        clearButton.setMinimumSize(new java.awt.Dimension(75, 23));
        clearButton.setPreferredSize(new java.awt.Dimension(75, 23));
        clearButton.addActionListener(new java.awt.event.ActionListener() {
            public final void actionPerformed(java.awt.event.ActionEvent evt) {
                forwardAction(SubscriberFrame.this, evt);
            }
        });

        displayArea.setColumns(20);
        displayArea.setFont(new java.awt.Font("Courier New", 0, 18));
        displayArea.setRows(5);
        displayArea.setTabSize(5);
        displayArea.setEnabled(false);
        displayArea.addKeyListener(new java.awt.event.KeyAdapter() {
            public final void keyTyped(java.awt.event.KeyEvent evt) {
                forwardKeyTyped(SubscriberFrame.this, evt);
            }
        });

        // Closing disposes the window; the windowClosing listener below also runs closeWindow,
        // which updates the parent table and job list.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setLocationByPlatform(true);
        addWindowListener(new java.awt.event.WindowAdapter() {
            public final void windowActivated(java.awt.event.WindowEvent evt) {
            }
            public final void windowClosing(java.awt.event.WindowEvent evt) {
                forwardClosing(SubscriberFrame.this, evt);
            }
            public final void windowOpened(java.awt.event.WindowEvent evt) {
                // Opening the window is the only place the inputs get enabled, so the form stays
                // read-only until then.
                forwardOpened(SubscriberFrame.this, evt);
            }
        });

        scrollPane.setMinimumSize(new java.awt.Dimension(800, 450));
        scrollPane.setPreferredSize(new java.awt.Dimension(700, 450));

        tabs.setMinimumSize(new java.awt.Dimension(500, 496));

        mainPanel.setBorder(javax.swing.BorderFactory.createEmptyBorder(5, 5, 5, 5));
        mainPanel.setFocusCycleRoot(true);
        mainPanel.setMinimumSize(new java.awt.Dimension(700, 450));
        mainPanel.setPreferredSize(new java.awt.Dimension(700, 450));
        mainPanel.setLayout(new java.awt.BorderLayout(5, 5));

        subscriberPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(""));
        subscriberPanel.setMinimumSize(new java.awt.Dimension(470, 420));
        subscriberPanel.setPreferredSize(new java.awt.Dimension(470, 420));

        idLabel.setText("Id");

        activeLabel.setText("Aktywny:");

        // Starts checked and disabled, like the other inputs, until onOpened enables them.
        activeCheck.setSelected(true);
        activeCheck.setEnabled(false);
        activeCheck.addItemListener(new java.awt.event.ItemListener() {
            public final void itemStateChanged(java.awt.event.ItemEvent evt) {
                forwardItemChange(SubscriberFrame.this, evt);
            }
        });

        nameLabel.setText("Nazwa:");

        nameField.setEnabled(false);
        // Text fields react to typed keys only, so setText calls in refreshFields and clearFields
        // do not mark the form edited.
        nameField.addKeyListener(new java.awt.event.KeyAdapter() {
            public final void keyTyped(java.awt.event.KeyEvent evt) {
                forwardFieldTyped(SubscriberFrame.this, evt);
            }
        });

        addressLabel.setText("Adres:");

        addressField.setEnabled(false);
        addressField.addKeyListener(new java.awt.event.KeyAdapter() {
            public final void keyTyped(java.awt.event.KeyEvent evt) {
                forwardFieldTyped(SubscriberFrame.this, evt);
            }
        });

        phoneLabel.setText("Telefon:");

        phoneField.setEnabled(false);
        phoneField.addKeyListener(new java.awt.event.KeyAdapter() {
            public final void keyTyped(java.awt.event.KeyEvent evt) {
                forwardFieldTyped(SubscriberFrame.this, evt);
            }
        });

        priorityCombo.setMaximumRowCount(10);
        priorityCombo.setEnabled(false);
        priorityCombo.addItemListener(new java.awt.event.ItemListener() {
            public final void itemStateChanged(java.awt.event.ItemEvent evt) {
                forwardItemChange(SubscriberFrame.this, evt);
            }
        });

        priorityLabel.setText("Priorytet:");

        installerLabel.setText("Instalator:");

        installerField.setEnabled(false);
        installerField.addKeyListener(new java.awt.event.KeyAdapter() {
            public final void keyTyped(java.awt.event.KeyEvent evt) {
                forwardFieldTyped(SubscriberFrame.this, evt);
            }
        });

        infoLabel.setText("Informacje dodatkowe:");
        infoLabel.setAutoscrolls(true);

        mapScroll.setMaximumSize(new java.awt.Dimension(32, 32));

        // Read-only display of abonentId padded to eight digits; it cannot take focus.
        subscriberIdField.setEditable(false);
        subscriberIdField.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
        subscriberIdField.setText("00000000");
        subscriberIdField.setFocusable(false);
        subscriberIdField.setOpaque(false);

        lpLabel.setText("Lp.");

        // Read-only and disabled at first; onIdClick makes it editable on a double click and
        // onFocusLost locks it again.
        lpField.setEditable(false);
        lpField.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
        lpField.setText("0");
        lpField.setEnabled(false);
        lpField.addMouseListener(new java.awt.event.MouseAdapter() {
            public final void mouseClicked(java.awt.event.MouseEvent evt) {
                forwardMouseClick(SubscriberFrame.this, evt);
            }
        });
        lpField.addFocusListener(new java.awt.event.FocusAdapter() {
            public final void focusLost(java.awt.event.FocusEvent evt) {
                forwardFocusLost(SubscriberFrame.this, evt);
            }
        });
        lpField.addKeyListener(new java.awt.event.KeyAdapter() {
            public final void keyTyped(java.awt.event.KeyEvent evt) {
                forwardFieldTyped(SubscriberFrame.this, evt);
            }
        });

        // Two columns, labels on the left and fields on the right with an 18 pixel gap; the id and
        // number fields share a row block with priority and the active box, and the notes scroll
        // pane fills the width below.
        org.jdesktop.layout.GroupLayout subscriberPanelLayout = new org.jdesktop.layout.GroupLayout(subscriberPanel);
        subscriberPanel.setLayout(subscriberPanelLayout);
        subscriberPanelLayout.setHorizontalGroup(
            subscriberPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(subscriberPanelLayout.createSequentialGroup()
                .add(subscriberPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(idLabel, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 20, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(subscriberPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING, false)
                        .add(org.jdesktop.layout.GroupLayout.LEADING, lpLabel, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .add(org.jdesktop.layout.GroupLayout.LEADING, installerLabel, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 100, Short.MAX_VALUE)
                        .add(org.jdesktop.layout.GroupLayout.LEADING, phoneLabel, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 100, Short.MAX_VALUE)
                        .add(org.jdesktop.layout.GroupLayout.LEADING, addressLabel, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 100, Short.MAX_VALUE)
                        .add(org.jdesktop.layout.GroupLayout.LEADING, nameLabel, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 100, Short.MAX_VALUE)))
                .add(18, 18, 18)
                .add(subscriberPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(installerField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 300, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(phoneField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 300, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, addressField, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 452, Short.MAX_VALUE)
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, nameField, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 452, Short.MAX_VALUE)
                    .add(subscriberPanelLayout.createSequentialGroup()
                        .add(subscriberPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING, false)
                            .add(org.jdesktop.layout.GroupLayout.LEADING, lpField)
                            .add(org.jdesktop.layout.GroupLayout.LEADING, subscriberIdField, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 80, Short.MAX_VALUE))
                        .add(110, 110, 110)
                        .add(subscriberPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(activeLabel, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 60, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                            .add(subscriberPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                                .add(activeCheck)
                                .add(subscriberPanelLayout.createSequentialGroup()
                                    .add(priorityLabel, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 70, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                    .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                    .add(priorityCombo, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 70, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))))
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 118, Short.MAX_VALUE)))
                .add(1, 1, 1))
            .add(subscriberPanelLayout.createSequentialGroup()
                .add(infoLabel, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 240, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
            .add(org.jdesktop.layout.GroupLayout.TRAILING, mapScroll, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 571, Short.MAX_VALUE)
        );
        subscriberPanelLayout.setVerticalGroup(
            subscriberPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(subscriberPanelLayout.createSequentialGroup()
                .add(11, 11, 11)
                .add(subscriberPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(subscriberPanelLayout.createSequentialGroup()
                        .add(priorityLabel, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 20, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(activeLabel, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 20, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                    .add(subscriberPanelLayout.createSequentialGroup()
                        .add(priorityCombo, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(activeCheck))
                    .add(subscriberPanelLayout.createSequentialGroup()
                        .add(subscriberPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                            .add(idLabel, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 20, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                            .add(subscriberIdField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(subscriberPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                            .add(lpLabel, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 17, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                            .add(lpField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))))
                .add(19, 19, 19)
                .add(subscriberPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(nameLabel, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 20, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(nameField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .add(11, 11, 11)
                .add(subscriberPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(addressLabel, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 20, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(addressField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .add(11, 11, 11)
                .add(subscriberPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(phoneLabel, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 20, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(phoneField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .add(11, 11, 11)
                .add(subscriberPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(installerLabel, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 20, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(installerField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .add(35, 35, 35)
                .add(infoLabel, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 20, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(mapScroll, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 270, Short.MAX_VALUE)
                .addContainerGap())
        );

        mainPanel.add(subscriberPanel, java.awt.BorderLayout.CENTER);

        // Holds the omit options and the easy service box; applyViewSettings removes it for users
        // who cannot send SMS.
        rightPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(""));
        rightPanel.setMinimumSize(new java.awt.Dimension(210, 26));
        rightPanel.setPreferredSize(new java.awt.Dimension(240, 26));

        // AbsoluteLayout places each control at fixed pixel coordinates given by its
        // AbsoluteConstraints.
        easyPanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        easyServiceCheck.setText("Prosta obsługa");
        easyServiceCheck.addItemListener(new java.awt.event.ItemListener() {
            public final void itemStateChanged(java.awt.event.ItemEvent evt) {
                forwardItemChange(SubscriberFrame.this, evt);
            }
        });
        easyPanel.add(easyServiceCheck, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 10, -1, -1));

        omitPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Pomijanie grupowe", javax.swing.border.TitledBorder.LEFT, javax.swing.border.TitledBorder.DEFAULT_POSITION));
        omitPanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        timeLabel.setText("Czas pomijania [min]");
        // Sits below the radios at y 20, 40, 60 and the failure box at y 80.
        omitPanel.add(timeLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 110, 190, 20));

        // Default of 2 minutes, the same value clearFields restores.
        timeField.setText("2");
        omitPanel.add(timeField, new org.netbeans.lib.awtextra.AbsoluteConstraints(30, 140, 40, -1));

        omitGroup.add(noOmitRadio);
        // Selected by default; it stands for flag value 1 in readSubscriber.
        noOmitRadio.setSelected(true);
        noOmitRadio.setText("nic nie pomijaj");
        noOmitRadio.addItemListener(new java.awt.event.ItemListener() {
            public final void itemStateChanged(java.awt.event.ItemEvent evt) {
                forwardItemChange(SubscriberFrame.this, evt);
            }
        });
        omitPanel.add(noOmitRadio, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 20, -1, -1));

        omitGroup.add(omitCodeRadio);
        omitCodeRadio.setText("pomijaj tylko ten sam kod");
        omitCodeRadio.addItemListener(new java.awt.event.ItemListener() {
            public final void itemStateChanged(java.awt.event.ItemEvent evt) {
                forwardItemChange(SubscriberFrame.this, evt);
            }
        });
        omitPanel.add(omitCodeRadio, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 40, -1, -1));

        omitGroup.add(omitCodeGroupRadio);
        // Initial texts are placeholders; localizeTexts replaces this and the other captions.
        omitCodeGroupRadio.setText("Omit the same code and partition");
        omitCodeGroupRadio.addItemListener(new java.awt.event.ItemListener() {
            public final void itemStateChanged(java.awt.event.ItemEvent evt) {
                forwardItemChange(SubscriberFrame.this, evt);
            }
        });
        omitPanel.add(omitCodeGroupRadio, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 60, -1, -1));

        failureCheck.setText("Pomijaj awarie");
        failureCheck.addItemListener(new java.awt.event.ItemListener() {
            public final void itemStateChanged(java.awt.event.ItemEvent evt) {
                forwardItemChange(SubscriberFrame.this, evt);
            }
        });
        omitPanel.add(failureCheck, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 80, -1, -1));

        // Screen-reader name set separately from the visible caption.
        failureCheck.getAccessibleContext().setAccessibleName("Pomijaj wszystkie awarie");

        org.jdesktop.layout.GroupLayout rightPanelLayout = new org.jdesktop.layout.GroupLayout(rightPanel);
        rightPanel.setLayout(rightPanelLayout);
        rightPanelLayout.setHorizontalGroup(
            rightPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(rightPanelLayout.createSequentialGroup()
                .add(19, 19, 19)
                .add(rightPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(omitPanel, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 205, Short.MAX_VALUE)
                    .add(rightPanelLayout.createSequentialGroup()
                        .add(easyPanel, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 195, Short.MAX_VALUE)
                        .add(10, 10, 10)))
            )
        );
        rightPanelLayout.setVerticalGroup(
            rightPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(rightPanelLayout.createSequentialGroup()
                .add(2, 2, 2)
                .add(omitPanel, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 167, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(easyPanel, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 80, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(276, 276, 276))
        );

        mainPanel.add(rightPanel, java.awt.BorderLayout.EAST);

        buttonPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT));

        saveTemplateButton.setText("Zapisz jako szablon");
        // Disabled until an edit, and disabled again by the constructor and by updateFromForm.
        saveTemplateButton.setEnabled(false);
        saveTemplateButton.addActionListener(new java.awt.event.ActionListener() {
            public final void actionPerformed(java.awt.event.ActionEvent evt) {
                forwardSaveUpdate(SubscriberFrame.this, evt);
            }
        });
        buttonPanel.add(saveTemplateButton);

        saveButton.setText("Zapisz");
        // Disabled until an edit; saveFromForm leaves it on and refreshFields turns it off.
        saveButton.setEnabled(false);
        saveButton.addActionListener(new java.awt.event.ActionListener() {
            public final void actionPerformed(java.awt.event.ActionEvent evt) {
                forwardSaveClick(SubscriberFrame.this, evt);
            }
        });
        buttonPanel.add(saveButton);

        mainPanel.add(buttonPanel, java.awt.BorderLayout.SOUTH);

        // Tab order here fixes the indices used by setTabsEnabled, localizeTexts and setMnemonics.
        tabs.addTab("Ogólne", mainPanel);

        mapsPanel.setLayout(new javax.swing.BoxLayout(mapsPanel, javax.swing.BoxLayout.LINE_AXIS));
        tabs.addTab("Mapy", mapsPanel);

        identifiersPanel.setBorder(javax.swing.BorderFactory.createEmptyBorder(5, 5, 5, 5));
        identifiersPanel.setFocusCycleRoot(true);
        identifiersPanel.setMinimumSize(new java.awt.Dimension(700, 450));
        identifiersPanel.setPreferredSize(new java.awt.Dimension(50, 50));
        identifiersPanel.setLayout(new javax.swing.BoxLayout(identifiersPanel, javax.swing.BoxLayout.LINE_AXIS));
        tabs.addTab("Identyfikatory", identifiersPanel);

        scrollPane.setViewportView(tabs);

        getContentPane().add(scrollPane, java.awt.BorderLayout.CENTER);

        // Packs to preferred sizes; the constructor then sets its own size.
        pack();
    } // </editor-fold>//GEN-END:initComponents

    /**
     * Handles the save as template button.
     *
     */
    private void onSaveUpdate() {
        updateFromForm();
    }

    private void onSaveClick() {
        // Validation and the choice between insert and update happen in saveFromForm.
        saveFromForm();
    }

    /**
     * Handles changes to all fields.
     *
     */
    private void onEdited() {
        // Both buttons turn on after any typed key in the note area.
        setSaveEnabled(true);
        setTemplateEnabled(true);
    }

    private void closeWindow() {
        close();
    }

    private void onFocusLost() {
        // Returns the number field to read-only after an edit started by a double click, and
        // enables saving so the new number can be stored.
        lpField.setEditable(false);
        setSaveEnabled(true);
    }

    private void onIdClick(MouseEvent evt) {
        // Nothing happens for abonentId 0, the row updateFromForm writes the template to.
        if (subscriber.abonentId == 0) return;

        // A double click on a non-empty number field unlocks it for editing.
        if (evt.getClickCount() == 2 && !lpField.getText().equals("")) lpField.setEditable(true);
        // With an empty number field a dialog asks first; answer index 0 saves at once, and since
        // readSubscriber keeps the copied number when the field is empty, updateSubscriber assigns
        // the highest existing number plus one if that number is not positive.
        if  (evt.getClickCount() == 2 && lpField.getText().equals("")) {
            if (MessageDialogs.showMessage(this, "headerSub_1", "messSub_2", 2) == 0)
                updateSubscriber(readSubscriber());
        }
    }

    /**
     * Handles item state changes.
     *
     */
    private void onItemChanged() {
        setSaveEnabled(true);
        setTemplateEnabled(true);
    }

    /**
     * Handles single text field change.
     *
     */
    private void onFieldTyped() {
        setSaveEnabled(true);
        setTemplateEnabled(true);
    }

    /**
     * Handles clear fields button.
     *
     */
    private void onClearClick() {
        clearFields();
    }

    private void onOpened() {
        // Fields are filled before they are enabled, then the user's rights may remove the right
        // panel, and maps and identifiers are reloaded.
        refreshFields();
        setFieldsEnabled(true);
        applyViewSettings(dokument.currentUser);
        mapPanel.reloadMaps();
        idPanel.refreshTable();
        this.toFront();
    }

    private void init() {
        // A negative number is replaced through updateSubscriber before the other requests are
        // queued.
        if (subscriber.number < 0) updateSubscriber(subscriber);

        EventPresetter presetter;

        presetter = new EventPresetter();
        // Logs an edit event: the type 21 request carries the INSERT statement built by
        // EventPresetter.
        presetter.setEditSubscriberEvent(subscriber, dokument.currentUser);

        ResponseRouter request;

        request = new ResponseRouter();
        request.requestType = 21;
        request.args = new Object[] {presetter.toInsertSql()};
        Dokument.addTask(request, this);

        ResponseRouter mapsRequest;

        mapsRequest = new ResponseRouter();
        mapsRequest.requestType = 1;
        // The maps reply goes to mapPanel with listener id 2, not to this frame.
        mapsRequest.setResponseListener(mapPanel, 2);
        // For example abonentId 345 gives WHERE abonent_id='345'.
        String sql = String.format("SELECT id, abonent_id, desc FROM Maps WHERE abonent_id='%d' ORDER BY abonent_id, desc;", subscriber.abonentId);
        mapsRequest.args = new Object[] {sql};
        Dokument.addTask(mapsRequest, this);

        idPanel.updateContext(subscriber);

        ResponseRouter refreshRequest;

        refreshRequest = new ResponseRouter();
        refreshRequest.requestType = 100;
        // Type 100 with refresh listener id 100 and no arguments; its callback reaches handleFlag,
        // which shows the window.
        refreshRequest.setRefreshListener(this, 100);
        refreshRequest.args = new Object[0];
        Dokument.addTask(refreshRequest, this);
    }

    private void showView() {
        setVisible(true);
    }

    private void close() {
        // Removes this frame from the shared job list before anything else.
        dokument.jobs.remove(this);

        // Disposes only when still on screen, since close can run while the window is already
        // closing.
        if (isShowing()) this.dispose();

        // Once the registry reports finished, the table update and STOP request are skipped.
        if (AppContext.getRegistry().finished) return;

        // With the flag false, the row keyed by the subscriber's sortKey is dropped from the
        // parent table and its info panel refreshed.
        if (!newSubscriber) {
            ItemTable table = parentFrame.subscriberTable;
            table.removeItem(subscriber.sortKey);
            parentFrame.updateInfoPanel();
        }

        // For abonentId 345 the arguments are {"STOP", "345"}, sent as type 12 with the parent
        // frame as owner.
        String[] parts = {"STOP", Integer.toString(subscriber.abonentId)};

        ResponseRouter request = new ResponseRouter();
        request.requestType = 12;
        request.args = parts;
        Dokument.addTask(request, parentFrame);
    }

    /**
     * Doubles single quotes so that a value can be placed inside a quoted SQL literal.
     *
     * @param value Value to escape, may be null.
     * @return Escaped value.
     */
    private static String escapeSql(String value) {
        // For example it's becomes it''s; null stays null, which String.format then writes as the
        // text null.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Stores data from the form in the template record (abonent_id 0).
     *
     */
    private void updateFromForm() {
        // Turned off before sending; only a later edit enables it again.
        setTemplateEnabled(false);

        Subscriber updated = readSubscriber();
        String sql;

        // Writes form values to the row with abonent_id 0 and number 0: imie gets the name field,
        // adres the address field, tel the phone, instalator the installer, info the notes, Bypass
        // the omit flags, ByPassTime the minutes and easyObsl the easy-service box; booleans go in
        // through %s as true or false.
        sql = String.format("UPDATE Abonent SET number='0', active='%s', prior='%d'," +
            " imie='%s', adres='%s', tel='%s', instalator='%s', info='%s', Bypass='%d', ByPassTime='%d', easyObsl='%s'" +
            " WHERE abonent_id='%d';", updated.enabled, updated.category,
            escapeSql(updated.systemName), escapeSql(updated.location), escapeSql(updated.phone), escapeSql(updated.comment),
            escapeSql(updated.address), updated.extraNumber, updated.extraCode, updated.locked, 0);

        // The frame's record takes the form values even though the query targets row 0.
        subscriber = updated;

        ResponseRouter request;

        request = new ResponseRouter();
        // Type 3 with no response or refresh listener, so the form is not reloaded afterwards.
        request.requestType = 3;
        request.args = new Object[] {sql};
        Dokument.addTask(request, this);
    }

    /**
     * Creates a new Subscriber or updates currently loaded subscriber
     * with data loaded from form.
     *
     */
    private void saveFromForm() {
        // Save stays enabled here; refreshFields turns it off once the server's reply triggers
        // flag 101.
        setSaveEnabled(true);

        Subscriber entry =  readSubscriber();

        try {
            // validate throws ValidationException2 carrying header, message and severity, which
            // are shown in a dialog; nothing is queued in that case.
            entry.validate();

            // Flag false sends an INSERT, flag true an UPDATE of the existing row.
            if (!newSubscriber) insertSubscriber(entry);
            else updateSubscriber(entry);
        }
        catch (ValidationException2 error) {
            MessageDialogs.showMessage(this, error.header, error.getMessage(), error.severity);
            return;
        }
    }

    /**
     * Reads data from the form.
     *
     * @return Subscriber instance.
     */
    private Subscriber readSubscriber() {
        // Omit flags: 1 nothing omitted, 2 same code, 4 same code and partition, each from one
        // radio.
        int ExtraNumberValue = 0;

        if (noOmitRadio.isSelected()) ExtraNumberValue = 1;        // nic nie pomijaj
        else if (omitCodeRadio.isSelected()) ExtraNumberValue = 2;    // pomijaj tylko ten sam kod
        else if (omitCodeGroupRadio.isSelected()) ExtraNumberValue = 4;    // pomijaj tylko ten sam kod + partycja

        // Failure omission adds bit 8 to the radio value, for example same-code plus failures
        // gives 2 | 8 = 10.
        if (failureCheck.isSelected()) ExtraNumberValue |= 8;

        // Fields not set from the form keep the values of the copy of the loaded subscriber.
        Subscriber entry = new Subscriber(subscriber);

        // An empty field keeps the copied number; text such as 00012 parses to 12, and non-digit
        // text throws NumberFormatException.
        if (!lpField.getText().equals("")) {
            entry.number = Integer.parseInt(lpField.getText());
        }

        // The settings timestamp is set to the current time on every read.
        DateTime now = new DateTime();

        entry.settings =  now;
        // Combo index 0 to 9 becomes the category directly.
        entry.category = priorityCombo.getSelectedIndex();
        entry.systemName = nameField.getText();
        entry.location = addressField.getText();
        entry.phone = phoneField.getText();
        entry.comment = installerField.getText();
        entry.address = noteArea.getText();
        entry.enabled = activeCheck.isSelected();
        entry.extraNumber = ExtraNumberValue;
        // Throws NumberFormatException on empty or non-numeric text.
        entry.extraCode = Integer.parseInt(timeField.getText());
        entry.locked = easyServiceCheck.isSelected();

        return entry;
    }

    /**
     * Adds new subscriber to the database.
     *
     * @param entry Subscriber instance, not yet created.
     */
    private void insertSubscriber(Subscriber entry) {
        String sql;

        // Subquery taking the highest existing number plus one, for example 41 gives 42.
        final String number = "(SELECT number FROM abonent ORDER BY number DESC LIMIT 1)+1";

        // VALUES are positional, so their order must match the Abonent columns: NULL id, number,
        // locked, settings timestamp, enabled, systemName, location, phone, category, address,
        // extraNumber, extraCode, comment.
        sql = String.format("INSERT INTO Abonent VALUES (NULL, %s, '%s', '%s', '%s', '%s', '%s', '%s', '%d', '%s', '%d', '%d', '%s');",
            number, entry.locked, entry.settings.toString(), entry.enabled,
            escapeSql(entry.systemName), escapeSql(entry.location), escapeSql(entry.phone), entry.category, escapeSql(entry.address), entry.extraNumber, entry.extraCode, escapeSql(entry.comment));

        ResponseRouter request;

        request = new ResponseRouter();
        // Type 9 tagged INSERT; the reply goes to handleStrings with id 1 and the refresh flag 101
        // to refreshFields.
        request.requestType = 9;
        request.args = new Object[] {"INSERT", sql};
        request.setResponseListener(this, 1);
        request.setRefreshListener(this, 101);
        Dokument.addTask(request, this);
    }

    /**
     * Updates existing subscriber in the database.
     *
     * @param entry Subscriber instance to update.
     */
    private void updateSubscriber(Subscriber entry) {
        String sql, number = null;

        // A positive number is written as a quoted literal, for example 12 gives '12'; otherwise
        // the unquoted subquery takes the highest number plus one.
        if (entry.number > 0) number = String.format("'%d'", entry.number);
        else number = "(SELECT number FROM abonent ORDER BY number DESC LIMIT 1)+1";

        sql = String.format("UPDATE Abonent SET number=%s, active='%s', prior='%d', " +
            "imie='%s', adres='%s', tel='%s', instalator='%s', info='%s', Bypass='%d', ByPassTime='%d', easyObsl='%s'" +
            " WHERE abonent_id='%d';", number, entry.enabled, entry.category,
            escapeSql(entry.systemName), escapeSql(entry.location), escapeSql(entry.phone), escapeSql(entry.comment),
            escapeSql(entry.address), entry.extraNumber, entry.extraCode, entry.locked, entry.abonentId);

        ResponseRouter request;

        request = new ResponseRouter();
        request.requestType = 9;
        // Arguments are the UPDATE tag, the abonentId as text and the statement; reply and refresh
        // ids match insertSubscriber.
        request.args = new Object[] {"UPDATE", Integer.toString(entry.abonentId), sql};
        request.setResponseListener(this, 1);
        request.setRefreshListener(this, 101);
        Dokument.addTask(request, this);
    }

    /**
     * Enables/disables save button.
     *
     * @param on Determines if the button should be enabled.
     */
    private void setSaveEnabled(boolean on) {
        saveButton.setEnabled(on);
    }

    /**
     * Enables/disables save as template button.
     *
     * @param on Determines if the button should be enabled.
     */
    private void setTemplateEnabled(boolean on) {
        saveTemplateButton.setEnabled(on);
    }

    /**
     * Handles server's response to the query:
     * queues change to the parent table on success
     * and displays an error message otherwise.
     *
     * @param strings Record updated on the server.
     *
     */
    private void  handleResponse(String[] strings) {
        // Code 0 is handled as success, 1 and 2 show error dialogs, and any other code leaves the
        // form unchanged.
        int code = Subscriber.parseErrorCode(strings);

        switch(code) {
            case 0: {
                Subscriber received = new Subscriber(strings);

                ItemTable table = parentFrame.subscriberTable;

                // Uses the old record's sortKey, so this must run before subscriber is replaced
                // below.
                table.queueChange(received, subscriber.sortKey);

                // When the replaced record had number -1, a new-subscriber event built from the
                // received record is queued as type 21.
                if (subscriber.number == -1) {
                    EventPresetter presetter = new EventPresetter();
                    presetter.setNewSubscriberEvent(received, dokument.currentUser);
                    ResponseRouter request = new ResponseRouter();
                    request.requestType = 21;
                    request.args = new Object[] {presetter.toInsertSql()};
                    Dokument.addTask(request, this);
                }

                subscriber = received;
                // The maps list is filtered by the received abonentId from now on.
                mapPanel.pictureList.filterValues = new Object[] {subscriber.abonentId};

                // For example a received number 42 sets the flag, enables the two tabs and makes
                // later saves send UPDATE.
                if (received.number > 0) newSubscriber = true;
                else newSubscriber = false;

                setTabsEnabled(newSubscriber);
                break;
            }
            case 1: {
                String header = Translations.getText("komunikat", "inputHeader");
                String format = Translations.getText("komunikat", "inputMessSub_7");
                // The message is formatted with the number field's current text.
                String message = String.format(format, lpField.getText());

                ErrorDialog dialog = new ErrorDialog(header, message, 3);
                dialog.attach(this);
                dialog.setVisible(true);
                break;
            }
            case 2: {
                String header = Translations.getText("komunikat", "inputHeader");
                String format = Translations.getText("komunikat", "inputMessSub_9");
                // Reads strings[2], so this reply needs at least three elements.
                String message = String.format(format, strings[2]);

                ErrorDialog dialog = new ErrorDialog(header, message, 3);
                dialog.attach(this);
                dialog.setVisible(true);
            }
        }
    }

    /**
     * Refreshes form field values.
     *
     */
    private void refreshFields() {
        updateTitle();

        activeCheck.setSelected(subscriber.enabled);
        // category must be between 0 and 9, the indices localizeTexts adds.
        priorityCombo.setSelectedIndex(subscriber.category);

        if (subscriber.number > 0) {
            // For example 42 shows as 00042; zero or a negative number shows 0.
            lpField.setText(String.format("%1$05d", subscriber.number));
        }
        else {
            lpField.setText("0");
        }

        nameField.setText(subscriber.systemName);
        addressField.setText(subscriber.location);
        phoneField.setText(subscriber.phone);
        installerField.setText(subscriber.comment);
        noteArea.setText(subscriber.address);
        // For example 345 shows as 00000345.
        subscriberIdField.setText(String.format("%1$08d", subscriber.abonentId));
        easyServiceCheck.setSelected(subscriber.locked);

        // Decodes the same bit values readSubscriber writes; for example 10 checks the failure box
        // and selects same-code; since the radios share a group, the last radio set true wins if
        // several of bits 1, 2 and 4 are on.
        int flags = subscriber.extraNumber;
        Binary binary = new Binary(flags);

        if (binary.is(8)) failureCheck.setSelected(true); else failureCheck.setSelected(false);
        if (binary.is(1)) noOmitRadio.setSelected(true); else noOmitRadio.setSelected(false);
        if (binary.is(2)) omitCodeRadio.setSelected(true); else omitCodeRadio.setSelected(false);
        if (binary.is(4)) omitCodeGroupRadio.setSelected(true); else omitCodeGroupRadio.setSelected(false);

        timeField.setText(Integer.toString(subscriber.extraCode));

        // The parent frame's info panel and selected row follow the refreshed record.
        parentFrame.updateInfoPanel();
        parentFrame.subscriberTable.selectRowMatching(subscriber.getRowData());

        idPanel.setContext(subscriber);

        // Done last because the setSelected calls above fire item listeners that enable saving.
        setSaveEnabled(false);
    }

    /**
     * Enables/disables form fields
     *
     * @param on Determines whether fields should be enabled.
     */
    private void setFieldsEnabled(boolean on) {
        // In this class it is called only from onOpened, with true; the inputs start disabled in
        // initComponents.
        noOmitRadio.setEnabled(on);
        omitCodeRadio.setEnabled(on);
        omitCodeGroupRadio.setEnabled(on);
        timeField.setEnabled(on);
        failureCheck.setEnabled(on);
        easyServiceCheck.setEnabled(on);
        priorityCombo.setEnabled(on);
        activeCheck.setEnabled(on);
        lpField.setEnabled(on);
        nameField.setEnabled(on);
        addressField.setEnabled(on);
        phoneField.setEnabled(on);
        installerField.setEnabled(on);
        noteArea.setEnabled(on);
        clearButton.setEnabled(on);
    }

    /**
     * Clears form fields.
     *
     */
    private void clearFields() {
        // Restores the defaults of initComponents: active, priority 0, omit nothing, 2 minutes, no
        // failure or easy service.
        activeCheck.setSelected(true);
        priorityCombo.setSelectedIndex(0);
        // An empty number makes readSubscriber keep the stored number.
        lpField.setText("");
        nameField.setText("");
        addressField.setText("");
        phoneField.setText("");
        installerField.setText("");
        // The notes start with a prompt text instead of being empty.
        noteArea.setText("Hasło potwierdzające:");
        noOmitRadio.setSelected(true);
        timeField.setText("2");
        failureCheck.setSelected(false);
        easyServiceCheck.setSelected(false);
    }

    public final void reset() {

    }

    public final void send(ResponseRouter request) {
        // Queues the request with this frame as its owner.
        Dokument.addTask(request, this);
    }

    public final int getState() {
        // The subscriber's abonentId; 0 for the template row.
        return subscriber.abonentId;
    }

    @Override
    public final AppFrame getView() {
        return this;
    }

    /**
     * Adjusts window to the current user's privileges.
     *
     * @param settings Current user.
     */
    private void applyViewSettings(Employee settings) {
        // Removes the omit and easy-service panel for users without SMS rights; nothing in this
        // class adds it back.
        if (!settings.canSendSms()) mainPanel.remove(rightPanel);
    }

    /**
     * Sets texts on all controls.
     *
     */
    private void localizeTexts() {
        // Replaces the initial texts from initComponents with translated ones; it also appends the
        // priority items, so it runs once per frame.
        idLabel.setText(Translations.getText("panel_ogolne", "id"));
        lpLabel.setText(Translations.getText("panel_ogolne", "lp"));
        priorityLabel.setText(Translations.getText("panel_ogolne", "priorytet"));
        activeLabel.setText(Translations.getText("panel_ogolne", "aktywny"));
        nameLabel.setText(Translations.getText("panel_ogolne", "abonent"));
        addressLabel.setText(Translations.getText("panel_ogolne", "adres"));
        phoneLabel.setText(Translations.getText("panel_ogolne", "telefon"));
        installerLabel.setText(Translations.getText("panel_ogolne", "instalator"));
        infoLabel.setText(Translations.getText("panel_ogolne", "info"));

        omitPanel.setBorder(BorderFactory.createTitledBorder(Translations.getText("panel_ogolne", "omit_group")));
        noOmitRadio.setText(Translations.getText("panel_ogolne", "omit_nothing"));
        omitCodeRadio.setText(Translations.getText("panel_ogolne", "omit_code"));
        omitCodeGroupRadio.setText(Translations.getText("panel_ogolne", "omit_codegroup"));
        timeLabel.setText(Translations.getText("panel_ogolne", "omit_time"));
        failureCheck.setText(Translations.getText("panel_ogolne", "omit_failure"));
        easyServiceCheck.setText(Translations.getText("panel_ogolne", "serve_easy"));

        // Populating priorities combo box
        for (int i = 0; i < 10; i++) priorityCombo.addItem(Integer.toString(i));

        saveButton.setText(Translations.getText("button", "zapisz"));
        saveTemplateButton.setText(Translations.getText("button", "save_as_template"));
        clearButton.setText(Translations.getText("button", "czysc"));

        tabs.setTitleAt(0, Translations.getText("tab_abonent", "ogolne"));
        tabs.setTitleAt(1, Translations.getText("tab_abonent", "plany"));
        tabs.setTitleAt(2, Translations.getText("tab_abonent", "identyfikatory"));
    }

    /**
     * Attaches input verifiers to input text fields.
     *
     */
    private void setInputVerifiers() {
        // Number field range 0 to 99999 matches the five-digit padding in refreshFields; minutes
        // range 1 to 30.
        lpField.setInputVerifier(new IntRangeVerifier(0, 99999, 2));
        timeField.setInputVerifier(new IntRangeVerifier(1, 30, 2));
    }

    /**
     * Preloads keyboard help pages for window and certain panels.
     *
     */
    private void setKeyHelpIds() {
        // Help id for the whole window, then separate ids for the general tab and the maps panel.
        setHelpId("subscriber.main");
        Dokument.setHelpId(mainPanel, "subscriber.info");
        Dokument.setHelpId(mapPanel, "subscriber.maps");
    }

    /**
     * Sets mnemonics for certain controls.
     *
     */
    private void setMnemonics() {
        // Alt+Z saves, Alt+C clears, Alt+1 to Alt+3 switch tabs.
        saveButton.setMnemonic(KeyEvent.VK_Z);
        clearButton.setMnemonic(KeyEvent.VK_C);

        tabs.setMnemonicAt(0, KeyEvent.VK_1);
        tabs.setMnemonicAt(1, KeyEvent.VK_2);
        tabs.setMnemonicAt(2, KeyEvent.VK_3);
    }

    /**
     * Returns SubscriberFrame on which the component resides.
     *
     * @param component Component to get SubscriberFrame from.
     *
     * @return SubscriberFrame on which the component resides.
     */
    public static SubscriberFrame getFrameOf(Component component) {
        // Returns null for a component without a window, and throws ClassCastException if its
        // window is of another type.
        return (SubscriberFrame) SwingUtilities.getWindowAncestor(component);
    }

    public static MaskFormatter createMaskFormatter(String s) {
        MaskFormatter formatter = null;
        // On a bad mask it prints the error and ends the process with status -1, so a caller never
        // sees a null formatter.
        try { formatter = new MaskFormatter(s); }
        catch (ParseException exception) {
            System.err.println("formatter is bad: " + exception.getMessage());
            System.exit(-1);
        }

        return formatter;
    }

    @Override
    public final boolean handleStrings(int id, String[] messages) {
        // Returns true only for id 1, the save reply handled by handleResponse.
        boolean handled = true;

        switch(id) {
            case 1: {
                handleResponse(messages);
                break;
            }
            default: {
                handled = false;
                break;
            }
        }

        return handled;
    }

    @Override
    public final boolean handleBytes(int id, byte[] bytes, Object extra) {
        // No byte replies are handled; always returns false.
        boolean handled = false;

        return handled;
    }

    @Override
    public final boolean handleVector(int id, Vector vector) {
        // No vector replies are handled; always returns false.
        boolean handled = false;

        return handled;
    }

    @Override
    public final boolean handleFlag(int id, boolean flag) {
        // Id 100 comes from init's refresh request and shows the window; id 101 comes after an
        // insert or update and reloads the form.
        boolean handled = true;

        switch(id) {
            case 100: {
                showView();
                break;
            }
            case 101: {
                refreshFields();
                break;
            }
            default: {
                handled = false;
                break;
            }
        }

        return handled;
    }

    @Override
    public final boolean handleObjects(int id, Object[] objects) {
        // Id 200 expects a Boolean in objects[0]; any other type throws ClassCastException.
        boolean handled = true;

        switch(id) {
            case 200: {
                setLocked2((Boolean) objects[0]);
                break;
            }
            default: {
                handled = false;
                break;
            }
        }

        return handled;
    }

    /**
     * Each forwarder ignores its event and calls one private handler; this one serves typed keys
     * in the display and note areas.
     */
    public static void forwardKeyTyped(SubscriberFrame instance, java.awt.event.KeyEvent evt) {
        instance.onEdited();
    }

    /**
     * Bound only to the clear button.
     */
    public static void forwardAction(SubscriberFrame instance, java.awt.event.ActionEvent evt) {
        instance.onClearClick();
    }

    /**
     * Bound to windowClosing.
     */
    public static void forwardClosing(SubscriberFrame instance, java.awt.event.WindowEvent evt) {
        instance.closeWindow();
    }

    /**
     * Bound to windowOpened.
     */
    public static void forwardOpened(SubscriberFrame instance, java.awt.event.WindowEvent evt) {
        instance.onOpened();
    }

    /**
     * Serves the active box, priority combo, easy service box, the three omit radios and the
     * failure box.
     */
    public static void forwardItemChange(SubscriberFrame instance, java.awt.event.ItemEvent evt) {
        instance.onItemChanged();
    }

    /**
     * Serves typed keys in the name, address, phone, installer and number fields.
     */
    public static void forwardFieldTyped(SubscriberFrame instance, java.awt.event.KeyEvent evt) {
        instance.onFieldTyped();
    }

    /**
     * Bound to mouse clicks on the number field.
     */
    public static void forwardMouseClick(SubscriberFrame instance, java.awt.event.MouseEvent evt) {
        instance.onIdClick(evt);
    }

    /**
     * Bound to the number field losing focus.
     */
    public static void forwardFocusLost(SubscriberFrame instance, java.awt.event.FocusEvent evt) {
        instance.onFocusLost();
    }

    /**
     * Bound to the save-as-template button.
     */
    public static void forwardSaveUpdate(SubscriberFrame instance, java.awt.event.ActionEvent evt) {
        instance.onSaveUpdate();
    }

    /**
     * Bound to the save button.
     */
    public static void forwardSaveClick(SubscriberFrame instance, java.awt.event.ActionEvent evt) {
        instance.onSaveClick();
    }
}
