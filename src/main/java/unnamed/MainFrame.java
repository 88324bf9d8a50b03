/*
 * Builds and runs the application's main window: an undecorated strip kept at the top or bottom
 * edge of the screen, with a logo, button toolbars, a user/server status area and a row of slot
 * panels. The constructor takes the shared Dokument from AppContext, builds every component, adds
 * sixteen slots, applies translated texts, shortcuts and focus policy, then starts a ClockThread
 * on the footer label. Button and menu handlers mostly open or raise windows held in fields of
 * that Dokument, and store new ones back there so later clicks reuse them. The chosen edge lives
 * in document.currentUser.display.orientation: snapToEdge writes it while dragging, and
 * onScreenChanged and alignToEdge read it to put the frame back. As a ResponseHandler it takes
 * server strings that create, enable or update slots, and a flag that completes the accounts
 * request begun in startServer.
 */
package unnamed;

import STAM.Dokument;

import SOLVANO.FrameSynoptic;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JProgressBar;
import javax.swing.JSeparator;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.LineBorder;

/**
 * Implements ResponseHandler so slot messages reach handleStrings and the accounts request's
 * completion reaches handleFlag; handleBytes, handleVector and handleObjects always decline by
 * returning false.
 */
public final class MainFrame extends AppFrame implements ResponseHandler{
    
    /** Creates the main frame */
    public MainFrame(){
        // Passes the window title and the icon resource path to AppFrame; no component of this
        // class exists yet at this point.
        super("STAM 2", "Icony/Frame/frameMain.png");
        // The document is read before initComponents because addSlots hands it to every CardPanel
        // and nearly every handler dereferences it.
        document = AppContext.getDocument();
        // Order matters: initComponents creates the fields that addSlots (slotToolbar) and
        // initState (menu items, buttons) use, so swapping these calls would fail on null fields.
        initComponents();
        addSlots();
        initState();
        // activate clock thread
        statusUpdater = new ClockThread(loadingLabel);
        // Started last, after every component exists, so the thread never touches a half-built
        // frame.
        statusUpdater.start();
        
        // A provisional size: on activation updateSize sees that the width 100 differs from
        // getMaxSize().width and resets the frame to that width and a height of 71.
        this.setSize(100, 300);
    }
    
    /**
     * Releases any resources associated with this frame.
     */
    @Override
    public final void destroy(){
        // Owned windows are those created with this frame as owner; only EventDialog instances get
        // their own destroy call before the frame goes away.
        Window[] windows = getOwnedWindows();
        for(int i=0; i < windows.length; i++){
            Window window = windows[i];
            if(window instanceof EventDialog){
                ((EventDialog)window).destroy();
            }
        }
        // Window.dispose also releases the frame's owned windows, so the others are released here
        // along with the frame.
        dispose();
    }
    
    /**
     * Initializes the frame's state.
     */
    private void initState(){
        // adminMode is still false at construction, so the generator item and its separator start
        // hidden until updateMenuState calls setAdminMode with an employee whose status is 3.
        eventGeneratorItem.setVisible(adminMode);
        eventSeparator.setVisible(adminMode);
        
        // Overwrites the fixed texts given to the menu items in initComponents with values from
        // Translations.
        setLanguage();
        setTooltips();
        setShortcuts();
        // Leaves the logo button as the only focus stop.
        installFocusPolicy();
    }
    
    /**
     * Adds a full set of 16 slots to the main window toolbar.
     */
    private void addSlots(){
        // Creates slots with addresses 0 to 15 in toolbar order; enableSlot later finds these by
        // address and only appends a new panel for an address outside this set.
        for(int i=0; i < 16; i++){
            CardPanel slot = new CardPanel(i, document, 1);
            slotToolbar.add(slot);
        }
    }
    
    /**
     * Enables or disables the configuration slots in the
     * main window toolbar.
     */
    public final void setSlotsEnabled(boolean enabled){
        // Walks every component in slotToolbar and casts it to CardPanel, so slotToolbar must hold
        // nothing but CardPanels.
        for(int i=0; i < slotToolbar.getComponentCount(); i++){
            CardPanel slot = (CardPanel)slotToolbar.getComponent(i);
            // Each slot is cleared before its enabled state is set, so both enabling and disabling
            // start from an empty slot.
            slot.clear();
            slot.setEnabled(enabled);
        }
    }
    
    /**
     * Removes all slots and adds the default set again
     */
    public final void rebuildSlots(){
        // Drops every slot, including ones appended by enableSlot for other addresses, so
        // afterwards only the sixteen fresh default slots with addresses 0 to 15 remain.
        slotToolbar.removeAll();
        addSlots();
    }
    
    /**
     * Creates and lays out the frame's components.
     */
    private void initComponents(){
        // Every component is instantiated first, because listeners, popups and containers set up
        // below refer to fields that must already be non-null.
        switchUserItem = new JMenuItem();
        logPopup = new JPopupMenu();
        helpItem = new JMenuItem();
        eventGeneratorItem = new JMenuItem();
        eventSeparator = new JSeparator();
        logoutItem = new JMenuItem();
        logoutSeparator = new JSeparator();
        minimizeItem = new JMenuItem();
        exitItem = new JMenuItem();
        configPopup = new JPopupMenu();
        serverConfigItem = new JMenuItem();
        accountsItem = new JMenuItem();
        passwordItem = new JMenuItem();
        synopticItem = new JMenuItem();
        digit0Button = new JButton();
        digit1Button = new JButton();
        digit2Button = new JButton();
        digit3Button = new JButton();
        digit5Button = new JButton();
        digit4Button = new JButton();
        digit6Button = new JButton();
        digit9Button = new JButton();
        digit8Button = new JButton();
        letterAButton = new JButton();
        digit7Button = new JButton();
        letterBButton = new JButton();
        letterCButton = new JButton();
        letterEButton = new JButton();
        letterDButton = new JButton();
        letterFButton = new JButton();
        headerPanel = new JPanel();
        logoPanel = new JPanel();
        logoButton = new JButton();
        contentPanel = new JPanel();
        toolbarPanel = new JPanel();
        toolbarContainer = new JPanel();
        tableToolbar = new JToolBar();
        tableButton = new JButton();
        historyButton = new JButton();
        alarmToolbar = new JToolBar();
        alarmButton = new JButton();
        failureButton = new JButton();
        timeZoneButton = new JButton();
        menuToolbar = new JToolBar();
        subButton = new JButton();
        reportButton = new JButton();
        noteButton = new JButton();
        configButton = new JButton();
        statusWrapperPanel = new JPanel();
        statusToolbar = new JToolBar();
        statusPanel = new JPanel();
        userIconsPanel = new JPanel();
        userIconLabel = new JLabel();
        serverIconLabel = new JLabel();
        infoPanel = new JPanel();
        userNameLabel = new JLabel();
        progressBar = new JProgressBar();
        exitPanel = new JPanel();
        exitToolbar = new JToolBar();
        exitButton = new JButton();
        slotPanel = new JPanel();
        slotToolbar = new JToolBar();
        footerPanel = new JPanel();
        loadingLabel = new JLabel();
        footerLabel = new JLabel();
        
        
        // Starts disabled; its text here is temporary, since setLanguage replaces it from
        // Translations.
        switchUserItem.setText("Prze\u0142\u0105cz u\u017cytkownika");
        switchUserItem.setEnabled(false);
        switchUserItem.addActionListener(new ActionListener(){
            public final void actionPerformed(ActionEvent event){
            }
        });
        
        // The only menu text setLanguage does not replace, so it keeps this fixed wording.
        helpItem.setText("Help");
        helpItem.addActionListener(new ActionListener(){
            public final void actionPerformed(ActionEvent event){
                // Opens the help viewer at its "top" topic; see showHomePage.
                showHomePage();
            }
        });
         // logPopup ends up holding help, event generator, a separator, logout, a separator,
         // minimize and exit, in that order, and is shown under exitButton.
         logPopup.add(helpItem);
        
        // Visibility of this item and eventSeparator follows adminMode, set in initState and
        // setAdminMode.
        eventGeneratorItem.setText("Generator zdarzen");
        eventGeneratorItem.addActionListener(new ActionListener(){
            public final void actionPerformed(ActionEvent event){
                openEventGenerator();
            }
        });
         logPopup.add(eventGeneratorItem);
         logPopup.add(eventSeparator);
        
        
        // Logging out only sends a request through the document; this frame does not change its
        // own state here.
        logoutItem.setText("Wyluguj u\u017cytkownika");
        logoutItem.addActionListener(new ActionListener(){
            public final void actionPerformed(ActionEvent event){
                logoutUser();
            }
        });
        logPopup.add(logoutItem);
        logPopup.add(logoutSeparator);
        
        minimizeItem.setText("Minimalizuj");
        minimizeItem.addActionListener(new ActionListener(){
            public final void actionPerformed(ActionEvent event){
                minimizeWindow();
            }
        });
        logPopup.add(minimizeItem);
        
        
        // exitItem is the last entry of logPopup; its action goes to document.exit, the same path
        // as closing the window.
        exitItem.setComponentPopupMenu(logPopup);
        exitItem.setText("Zamknij");
        exitItem.addActionListener(new ActionListener(){
            public final void actionPerformed(ActionEvent event){
                exitApplication();
            }
        });
        logPopup.add(exitItem);
        
         // configPopup holds server configuration, accounts, password change and synoptic, in that
         // order, and is shown under configButton.
         serverConfigItem.setText("Konfiguracja serwera");
        serverConfigItem.addActionListener(new ActionListener(){
            public final void actionPerformed(ActionEvent event){
                showServerConfigWindow();
            }
        });
        configPopup.add(serverConfigItem);
        
        
        accountsItem.setText("Konta u\u017cytkownikow");
        accountsItem.addActionListener(new ActionListener(){
            public final void actionPerformed(ActionEvent event){
                // Leads to startServer, which sends the accounts request and shows the accounts
                // window when the reply arrives.
                onAccountsClick();
            }
        });
        configPopup.add(accountsItem);
        
        passwordItem.setText("Zmiana has\u0142a");
        passwordItem.addActionListener(new ActionListener(){
            public final void actionPerformed(ActionEvent event){
                onPasswordClick();
            }
        });
        configPopup.add(passwordItem);
        
         synopticItem.setText("Synoptic");
        synopticItem.addActionListener(new ActionListener(){
            public final void actionPerformed(ActionEvent event){
                onSynopticClick();
            }
        });
        configPopup.add(synopticItem);
        
        
        
        // Each of the sixteen digit and letter buttons gets the same bold 10-point font,
        // text-left-of-icon layout, zero icon gap and 42 by 18 preferred size; they differ only in
        // text, icon resource and whether they start enabled.
        digit0Button.setFont(new Font("Tahoma", Font.BOLD, 10));
        digit0Button.setIcon(new ImageIcon(getClass().getResource("/Icony/cardOK.png")));
        digit0Button.setText("0");
        digit0Button.setBorderPainted(false);
        digit0Button.setHorizontalTextPosition(SwingConstants.LEFT);
        digit0Button.setIconTextGap(0);
        digit0Button.setMaximumSize(new Dimension(100, 18));
        digit0Button.setMinimumSize(new Dimension(42, 26));
        digit0Button.setPreferredSize(new Dimension(42, 18));
        digit0Button.setVerticalTextPosition(SwingConstants.TOP);
        
        digit1Button.setFont(new Font("Tahoma", Font.BOLD, 10));
        digit1Button.setIcon(new ImageIcon(getClass().getResource("/Icony/cardOK.png")));
        digit1Button.setBorderPainted(false);
        digit1Button.setHorizontalTextPosition(SwingConstants.LEFT);
        digit1Button.setIconTextGap(0);
        // setLabel is the older AbstractButton alias of setText, so this button ends up with text
        // "1" like the others.
        digit1Button.setLabel("1");
        digit1Button.setMaximumSize(new Dimension(100, 18));
        digit1Button.setMinimumSize(new Dimension(42, 26));
        digit1Button.setPreferredSize(new Dimension(42, 18));
        digit1Button.setVerticalTextPosition(SwingConstants.TOP);
        
        digit2Button.setFont(new Font("Tahoma", Font.BOLD, 10));
        digit2Button.setIcon(new ImageIcon(getClass().getResource("/Icony/cardRing.png")));
        digit2Button.setText("2");
        digit2Button.setBorderPainted(false);
        digit2Button.setHorizontalTextPosition(SwingConstants.LEFT);
        digit2Button.setIconTextGap(0);
        digit2Button.setMaximumSize(new Dimension(100, 18));
        digit2Button.setMinimumSize(new Dimension(42, 26));
        digit2Button.setPreferredSize(new Dimension(42, 18));
        digit2Button.setVerticalTextPosition(SwingConstants.TOP);
        
        digit3Button.setFont(new Font("Tahoma", Font.BOLD, 10));
        digit3Button.setIcon(new ImageIcon(getClass().getResource("/Icony/cardFailure.png")));
        digit3Button.setText("3");
        digit3Button.setBorderPainted(false);
        digit3Button.setHorizontalTextPosition(SwingConstants.LEFT);
        digit3Button.setIconTextGap(0);
        digit3Button.setMaximumSize(new Dimension(100, 18));
        digit3Button.setMinimumSize(new Dimension(42, 26));
        digit3Button.setPreferredSize(new Dimension(42, 18));
        digit3Button.setVerticalTextPosition(SwingConstants.TOP);
        
        digit5Button.setFont(new Font("Tahoma", Font.BOLD, 10));
        digit5Button.setIcon(new ImageIcon(getClass().getResource("/Icony/cardConnect.png")));
        digit5Button.setText("5");
        digit5Button.setBorderPainted(false);
        digit5Button.setHorizontalTextPosition(SwingConstants.LEFT);
        digit5Button.setIconTextGap(0);
        digit5Button.setMaximumSize(new Dimension(100, 18));
        digit5Button.setMinimumSize(new Dimension(42, 26));
        digit5Button.setPreferredSize(new Dimension(42, 18));
        digit5Button.setVerticalTextPosition(SwingConstants.TOP);
        
        digit4Button.setFont(new Font("Tahoma", Font.BOLD, 10));
        digit4Button.setIcon(new ImageIcon(getClass().getResource("/Icony/cardData.png")));
        digit4Button.setText("4");
        digit4Button.setBorderPainted(false);
        digit4Button.setHorizontalTextPosition(SwingConstants.LEFT);
        digit4Button.setIconTextGap(0);
        digit4Button.setMaximumSize(new Dimension(100, 18));
        digit4Button.setMinimumSize(new Dimension(42, 26));
        digit4Button.setPreferredSize(new Dimension(42, 18));
        digit4Button.setVerticalTextPosition(SwingConstants.TOP);
        
        digit6Button.setFont(new Font("Tahoma", Font.BOLD, 10));
        digit6Button.setIcon(new ImageIcon(getClass().getResource("/Icony/cardOK.png")));
        digit6Button.setText("6");
        digit6Button.setBorderPainted(false);
        // From here on, the buttons for 6 to 9 and A to F start disabled, while 0 to 5 keep the
        // default enabled state and carry differing card icons.
        digit6Button.setEnabled(false);
        digit6Button.setHorizontalTextPosition(SwingConstants.LEFT);
        digit6Button.setIconTextGap(0);
        digit6Button.setMaximumSize(new Dimension(100, 18));
        digit6Button.setMinimumSize(new Dimension(42, 26));
        digit6Button.setPreferredSize(new Dimension(42, 18));
        digit6Button.setVerticalTextPosition(SwingConstants.TOP);
        
        digit9Button.setFont(new Font("Tahoma", Font.BOLD, 10));
        digit9Button.setIcon(new ImageIcon(getClass().getResource("/Icony/cardOK.png")));
        digit9Button.setText("9");
        digit9Button.setBorderPainted(false);
        digit9Button.setEnabled(false);
        digit9Button.setHorizontalTextPosition(SwingConstants.LEFT);
        digit9Button.setIconTextGap(0);
        digit9Button.setMaximumSize(new Dimension(100, 18));
        digit9Button.setMinimumSize(new Dimension(42, 26));
        digit9Button.setPreferredSize(new Dimension(42, 18));
        digit9Button.setVerticalTextPosition(SwingConstants.TOP);
        
        digit8Button.setFont(new Font("Tahoma", Font.BOLD, 10));
        digit8Button.setIcon(new ImageIcon(getClass().getResource("/Icony/cardOK.png")));
        digit8Button.setText("8");
        digit8Button.setBorderPainted(false);
        digit8Button.setEnabled(false);
        digit8Button.setHorizontalTextPosition(SwingConstants.LEFT);
        digit8Button.setIconTextGap(0);
        digit8Button.setMaximumSize(new Dimension(100, 18));
        digit8Button.setMinimumSize(new Dimension(42, 26));
        digit8Button.setPreferredSize(new Dimension(42, 18));
        digit8Button.setVerticalTextPosition(SwingConstants.TOP);
        
        letterAButton.setFont(new Font("Tahoma", Font.BOLD, 10));
        letterAButton.setIcon(new ImageIcon(getClass().getResource("/Icony/cardOK.png")));
        letterAButton.setText("A");
        letterAButton.setBorderPainted(false);
        letterAButton.setEnabled(false);
        letterAButton.setHorizontalTextPosition(SwingConstants.LEFT);
        letterAButton.setIconTextGap(0);
        letterAButton.setMaximumSize(new Dimension(100, 18));
        letterAButton.setMinimumSize(new Dimension(42, 26));
        letterAButton.setPreferredSize(new Dimension(42, 18));
        letterAButton.setVerticalTextPosition(SwingConstants.TOP);
        
        digit7Button.setFont(new Font("Tahoma", Font.BOLD, 10));
        digit7Button.setIcon(new ImageIcon(getClass().getResource("/Icony/cardOK.png")));
        digit7Button.setText("7");
        digit7Button.setBorderPainted(false);
        digit7Button.setEnabled(false);
        digit7Button.setHorizontalTextPosition(SwingConstants.LEFT);
        digit7Button.setIconTextGap(0);
        digit7Button.setMaximumSize(new Dimension(100, 18));
        digit7Button.setMinimumSize(new Dimension(42, 26));
        digit7Button.setPreferredSize(new Dimension(42, 18));
        digit7Button.setVerticalTextPosition(SwingConstants.TOP);
        
        letterBButton.setFont(new Font("Tahoma", Font.BOLD, 10));
        letterBButton.setIcon(new ImageIcon(getClass().getResource("/Icony/cardOK.png")));
        letterBButton.setText("B");
        letterBButton.setBorderPainted(false);
        letterBButton.setEnabled(false);
        letterBButton.setHorizontalTextPosition(SwingConstants.LEFT);
        letterBButton.setIconTextGap(0);
        letterBButton.setMaximumSize(new Dimension(100, 18));
        letterBButton.setMinimumSize(new Dimension(42, 26));
        letterBButton.setPreferredSize(new Dimension(42, 18));
        letterBButton.setVerticalTextPosition(SwingConstants.TOP);
        
        letterCButton.setFont(new Font("Tahoma", Font.BOLD, 10));
        letterCButton.setIcon(new ImageIcon(getClass().getResource("/Icony/cardOK.png")));
        letterCButton.setText("C");
        letterCButton.setBorderPainted(false);
        letterCButton.setEnabled(false);
        letterCButton.setHorizontalTextPosition(SwingConstants.LEFT);
        letterCButton.setIconTextGap(0);
        letterCButton.setMaximumSize(new Dimension(100, 18));
        letterCButton.setMinimumSize(new Dimension(42, 26));
        letterCButton.setPreferredSize(new Dimension(42, 18));
        letterCButton.setVerticalTextPosition(SwingConstants.TOP);
        
        letterEButton.setFont(new Font("Tahoma", Font.BOLD, 10));
        letterEButton.setIcon(new ImageIcon(getClass().getResource("/Icony/cardOK.png")));
        letterEButton.setText("E");
        letterEButton.setBorderPainted(false);
        letterEButton.setEnabled(false);
        letterEButton.setHorizontalTextPosition(SwingConstants.LEFT);
        letterEButton.setIconTextGap(0);
        letterEButton.setMaximumSize(new Dimension(100, 18));
        letterEButton.setMinimumSize(new Dimension(42, 26));
        letterEButton.setPreferredSize(new Dimension(42, 18));
        letterEButton.setVerticalTextPosition(SwingConstants.TOP);
        
        letterDButton.setFont(new Font("Tahoma", Font.BOLD, 10));
        letterDButton.setIcon(new ImageIcon(getClass().getResource("/Icony/cardOK.png")));
        letterDButton.setText("D");
        letterDButton.setBorderPainted(false);
        letterDButton.setEnabled(false);
        letterDButton.setHorizontalTextPosition(SwingConstants.LEFT);
        letterDButton.setIconTextGap(0);
        letterDButton.setMaximumSize(new Dimension(100, 18));
        letterDButton.setMinimumSize(new Dimension(42, 26));
        letterDButton.setPreferredSize(new Dimension(42, 18));
        letterDButton.setVerticalTextPosition(SwingConstants.TOP);
        
        letterFButton.setFont(new Font("Tahoma", Font.BOLD, 10));
        letterFButton.setIcon(new ImageIcon(getClass().getResource("/Icony/cardOK.png")));
        letterFButton.setText("F");
        letterFButton.setBorderPainted(false);
        letterFButton.setEnabled(false);
        letterFButton.setHorizontalTextPosition(SwingConstants.LEFT);
        letterFButton.setIconTextGap(0);
        letterFButton.setMaximumSize(new Dimension(100, 18));
        letterFButton.setMinimumSize(new Dimension(42, 26));
        letterFButton.setPreferredSize(new Dimension(42, 18));
        letterFButton.setVerticalTextPosition(SwingConstants.TOP);
        
        
        // Window listeners are notified before JFrame applies its default close operation, so
        // onWindowClosing calls document.exit before the EXIT_ON_CLOSE handling runs.
        setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        // Must happen before pack at the end of this method makes the frame displayable; after
        // that, setUndecorated throws IllegalComponentStateException. Without a title bar the
        // frame is positioned only by the code below.
        setUndecorated(true);
        addWindowListener(new WindowAdapter(){
            @Override
            public final void windowActivated(WindowEvent event){
                // Runs on every activation, so size and edge are corrected each time the user
                // returns to the window.
                onActivated();
            }
            @Override
            public final void windowClosing(WindowEvent event){
                onWindowClosing();
            }
        });
        addComponentListener(new ComponentAdapter(){
            @Override
            public final void componentMoved(ComponentEvent event){
                // Any move, including one this class makes itself, sends the frame back to the
                // edge stored in the user's orientation.
                onScreenChanged();
            }
            @Override
            public final void componentShown(ComponentEvent event){
                // Each time the frame is shown it registers itself again as the parent for
                // MessageDialogs.
                restoreFocus();
            }
        });
        addMouseMotionListener(new MouseMotionAdapter(){
            @Override
            public final void mouseDragged(MouseEvent event){
                // Dragging over the frame itself docks it when the pointer reaches the top band or
                // the bottom limit.
                snapToEdge(event);
            }
        });
        addPropertyChangeListener(new PropertyChangeListener(){
            public final void propertyChange(PropertyChangeEvent event){
                onPropertyChanged(event);
            }
        });
        // The content pane holds only headerPanel, laid out along the line axis.
        getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.LINE_AXIS));
        
        // Three borders nested from outside in: a rounded light gray line, 3 pixels of top padding
        // and 1 on the other sides, then a raised bevel.
        headerPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createCompoundBorder(new LineBorder(Color.lightGray, 1, true),
                BorderFactory.createEmptyBorder(3, 1, 1, 1)),
                BorderFactory.createBevelBorder(BevelBorder.RAISED)));
        // A fixed 65-pixel header height fits inside the 71-pixel frame height that updateSize
        // sets.
        headerPanel.setMinimumSize(new Dimension(800, 65));
        headerPanel.setPreferredSize(new Dimension(800, 65));
        headerPanel.setLayout(new BorderLayout());
        
        // The logo panel is capped at the logo button's 103 by 63 size so the BorderLayout WEST
        // slot cannot stretch it.
        logoPanel.setMaximumSize(new Dimension(103, 63));
        logoPanel.setLayout(new BorderLayout(5, 5));
        
        logoButton.setIcon(new ImageIcon(getClass().getResource("/Icony/logo.png")));
        logoButton.setFocusPainted(false);
        // Not focusable, yet installFocusPolicy names this button the default and only focus stop.
        logoButton.setFocusable(false);
        logoButton.setIconTextGap(0);
        logoButton.setMaximumSize(new Dimension(103, 63));
        logoButton.setMinimumSize(new Dimension(103, 63));
        logoButton.setPreferredSize(new Dimension(103, 63));
        logoButton.setRolloverEnabled(false);
        logoButton.setVerifyInputWhenFocusTarget(false);
        logoButton.addActionListener(new ActionListener(){
            public final void actionPerformed(ActionEvent event){
                onLogoClick();
            }
        });
        logoPanel.add(logoButton, BorderLayout.CENTER);
        
        headerPanel.add(logoPanel, BorderLayout.WEST);
        
        // contentPanel stacks the button toolbars (NORTH) above the slot row (SOUTH), to the right
        // of the logo.
        contentPanel.setPreferredSize(new Dimension(571, 63));
        contentPanel.setLayout(new BorderLayout());
        
        toolbarPanel.setBorder(BorderFactory.createEtchedBorder());
        toolbarPanel.setMinimumSize(new Dimension(556, 44));
        toolbarPanel.setPreferredSize(new Dimension(571, 42));
        toolbarPanel.setLayout(new BorderLayout());
        
        // Centered with no horizontal gap and 1 pixel of vertical gap, holding the table, counter
        // and menu toolbars next to each other.
        toolbarContainer.setLayout(new FlowLayout(FlowLayout.CENTER, 0, 1));
        
        tableToolbar.setRollover(true);
        tableToolbar.setEnabled(false);
        tableToolbar.setMaximumSize(new Dimension(100, 37));
        tableToolbar.setMinimumSize(new Dimension(100, 37));
        tableToolbar.setPreferredSize(new Dimension(105, 37));
        
        tableButton.setIcon(new ImageIcon(getClass().getResource("/Icony/mainTable.png")));
        tableButton.setMargin(new Insets(2, 2, 2, 2));
        tableButton.setMaximumSize(new Dimension(45, 35));
        tableButton.setMinimumSize(new Dimension(45, 35));
        // The name matches the tool_tip key that setTooltips uses for this button; the other main
        // buttons follow the same pairing.
        tableButton.setName("main_6");
        tableButton.setPreferredSize(new Dimension(45, 35));
        tableButton.setRequestFocusEnabled(false);
        tableButton.setVerifyInputWhenFocusTarget(false);
        tableButton.addActionListener(new ActionListener(){
            public final void actionPerformed(ActionEvent event){
                onTableClick();
            }
        });
        tableToolbar.add(tableButton);
        
        historyButton.setIcon(new ImageIcon(getClass().getResource("/Icony/mainHistory.png")));
        historyButton.setFocusable(false);
        historyButton.setMargin(new Insets(2, 2, 2, 2));
        historyButton.setMaximumSize(new Dimension(45, 35));
        historyButton.setMinimumSize(new Dimension(45, 35));
        historyButton.setName("main_5");
        historyButton.setPreferredSize(new Dimension(45, 35));
        historyButton.setRequestFocusEnabled(false);
        historyButton.setVerifyInputWhenFocusTarget(false);
        historyButton.addActionListener(new ActionListener(){
            public final void actionPerformed(ActionEvent event){
                onHistoryClick();
            }
        });
        tableToolbar.add(historyButton);
        
        toolbarContainer.add(tableToolbar);
        
        alarmToolbar.setRollover(true);
        alarmToolbar.setEnabled(false);
        alarmToolbar.setFocusable(false);
        alarmToolbar.setMaximumSize(new Dimension(125, 37));
        alarmToolbar.setMinimumSize(new Dimension(125, 37));
        alarmToolbar.setPreferredSize(new Dimension(210, 37));
        
        alarmButton.setFont(new Font("Microsoft Sans Serif", Font.BOLD, 10));
        alarmButton.setIcon(new ImageIcon(getClass().getResource("/Icony/mainAlarm.png")));
        // The counter buttons start disabled and without text; setAlarmCount, setFailureCount and
        // setTimeZoneCount enable them and show a count when it is positive.
        alarmButton.setEnabled(false);
        alarmButton.setFocusable(false);
        alarmButton.setHorizontalTextPosition(SwingConstants.LEFT);
        // A negative gap of -5 with the text placed left and on top makes the count overlap the
        // icon's corner.
        alarmButton.setIconTextGap(-5);
        alarmButton.setMaximumSize(new Dimension(65, 35));
        alarmButton.setMinimumSize(new Dimension(65, 35));
        alarmButton.setName("main_9");
        alarmButton.setPreferredSize(new Dimension(65, 35));
        alarmButton.setRequestFocusEnabled(false);
        alarmButton.setVerifyInputWhenFocusTarget(false);
        alarmButton.setVerticalTextPosition(SwingConstants.TOP);
        // The event is passed on so the handler can test whether Ctrl was held.
        alarmButton.addActionListener(new ActionListener(){
            public final void actionPerformed(ActionEvent event){
                onAlarmClick(event);
            }
        });
        alarmToolbar.add(alarmButton);
        
        failureButton.setFont(new Font("Microsoft Sans Serif", Font.BOLD, 10));
        failureButton.setIcon(new ImageIcon(getClass().getResource("/Icony/mainFailure.png")));
        failureButton.setEnabled(false);
        failureButton.setFocusable(false);
        failureButton.setHorizontalTextPosition(SwingConstants.LEFT);
        failureButton.setIconTextGap(-5);
        failureButton.setMaximumSize(new Dimension(65, 35));
        failureButton.setMinimumSize(new Dimension(65, 35));
        failureButton.setName("main_10");
        failureButton.setPreferredSize(new Dimension(65, 35));
        failureButton.setRequestFocusEnabled(false);
        failureButton.setVerifyInputWhenFocusTarget(false);
        failureButton.setVerticalTextPosition(SwingConstants.TOP);
        failureButton.addActionListener(new ActionListener(){
            public final void actionPerformed(ActionEvent event){
                onFailureClick(event);
            }
        });
        alarmToolbar.add(failureButton);
        
        timeZoneButton.setFont(new Font("Microsoft Sans Serif", Font.BOLD, 10));
        timeZoneButton.setIcon(new ImageIcon(getClass().getResource("/Icony/mainTimeZone.png")));
        timeZoneButton.setAlignmentX(0.5F);
        timeZoneButton.setEnabled(false);
        timeZoneButton.setFocusable(false);
        timeZoneButton.setHorizontalTextPosition(SwingConstants.LEFT);
        timeZoneButton.setIconTextGap(-5);
        timeZoneButton.setMaximumSize(new Dimension(65, 35));
        timeZoneButton.setMinimumSize(new Dimension(65, 35));
        timeZoneButton.setName("main_11");
        timeZoneButton.setPreferredSize(new Dimension(65, 35));
        timeZoneButton.setRequestFocusEnabled(false);
        timeZoneButton.setVerifyInputWhenFocusTarget(false);
        timeZoneButton.setVerticalTextPosition(SwingConstants.TOP);
        timeZoneButton.addActionListener(new ActionListener(){
            public final void actionPerformed(ActionEvent event){
                onTimeZoneClick(event);
            }
        });
        alarmToolbar.add(timeZoneButton);
        
        toolbarContainer.add(alarmToolbar);
        
        menuToolbar.setRollover(true);
        menuToolbar.setEnabled(false);
        menuToolbar.setFocusable(false);
        menuToolbar.setMaximumSize(new Dimension(195, 37));
        menuToolbar.setMinimumSize(new Dimension(195, 37));
        menuToolbar.setPreferredSize(new Dimension(195, 37));
        
        subButton.setIcon(new ImageIcon(getClass().getResource("/Icony/mainSub.png")));
        subButton.setFocusable(false);
        subButton.setMargin(new Insets(2, 2, 2, 2));
        subButton.setMaximumSize(new Dimension(45, 35));
        subButton.setMinimumSize(new Dimension(45, 35));
        subButton.setName("main_3");
        subButton.setPreferredSize(new Dimension(45, 35));
        subButton.setRequestFocusEnabled(false);
        subButton.setVerifyInputWhenFocusTarget(false);
        subButton.addActionListener(new ActionListener(){
            public final void actionPerformed(ActionEvent event){
                // Reuses or creates the subscribers window through document.documentView.
                toggleSubWindow();
            }
        });
        menuToolbar.add(subButton);
        
        reportButton.setIcon(new ImageIcon(getClass().getResource("/Icony/mainReport.png")));
        reportButton.setFocusable(false);
        reportButton.setMargin(new Insets(2, 2, 2, 2));
        reportButton.setMaximumSize(new Dimension(45, 35));
        reportButton.setMinimumSize(new Dimension(45, 35));
        reportButton.setName("main_8");
        reportButton.setPreferredSize(new Dimension(45, 35));
        reportButton.setRequestFocusEnabled(false);
        reportButton.setVerifyInputWhenFocusTarget(false);
        reportButton.addActionListener(new ActionListener(){
            public final void actionPerformed(ActionEvent event){
                onReportClick();
            }
        });
        menuToolbar.add(reportButton);
        
        noteButton.setIcon(new ImageIcon(getClass().getResource("/Icony/mainNote.png")));
        noteButton.setMargin(new Insets(2, 2, 2, 2));
        noteButton.setMaximumSize(new Dimension(45, 35));
        noteButton.setMinimumSize(new Dimension(45, 35));
        noteButton.setName("main_7");
        noteButton.setPreferredSize(new Dimension(45, 35));
        noteButton.setRequestFocusEnabled(false);
        noteButton.setVerifyInputWhenFocusTarget(false);
        noteButton.addActionListener(new ActionListener(){
            public final void actionPerformed(ActionEvent event){
                onNoteClick();
            }
        });
        menuToolbar.add(noteButton);
        
        configButton.setIcon(new ImageIcon(getClass().getResource("/Icony/mainConfig.png")));
        configButton.setFocusable(false);
        configButton.setMargin(new Insets(2, 2, 2, 2));
        configButton.setMaximumSize(new Dimension(45, 35));
        configButton.setMinimumSize(new Dimension(45, 35));
        configButton.setName("main_2");
        configButton.setPreferredSize(new Dimension(45, 35));
        configButton.setRequestFocusEnabled(false);
        configButton.setVerifyInputWhenFocusTarget(false);
        configButton.addActionListener(new ActionListener(){
            public final void actionPerformed(ActionEvent event){
                // Opens configPopup just below configButton.
                showConfigPopup();
            }
        });
        menuToolbar.add(configButton);
        
        toolbarContainer.add(menuToolbar);
        
        toolbarPanel.add(toolbarContainer, BorderLayout.WEST);
        
        statusWrapperPanel.setLayout(new BorderLayout());
        
        statusToolbar.setEnabled(false);
        statusToolbar.setMaximumSize(new Dimension(105, 37));
        statusToolbar.setMinimumSize(new Dimension(105, 37));
        statusToolbar.setPreferredSize(new Dimension(140, 37));
        
        statusPanel.setMinimumSize(new Dimension(50, 15));
        statusPanel.setPreferredSize(new Dimension(50, 15));
        statusPanel.setLayout(new BorderLayout());
        
        // Two rows: the user icon sits above the server icon, level with the user name above the
        // progress bar in infoPanel.
        userIconsPanel.setLayout(new GridLayout(2, 0));
        
        userIconLabel.setFont(new Font("Tahoma", Font.PLAIN, 10));
        userIconLabel.setIcon(new ImageIcon(getClass().getResource("/Icony/mainUser.png")));
        userIconLabel.setVerticalAlignment(SwingConstants.TOP);
        userIconLabel.setFocusable(false);
        userIconLabel.setMaximumSize(new Dimension(20, 13));
        userIconLabel.setMinimumSize(new Dimension(20, 13));
        userIconLabel.setPreferredSize(new Dimension(20, 13));
        userIconsPanel.add(userIconLabel);
        
        serverIconLabel.setIcon(new ImageIcon(getClass().getResource("/Icony/mainServer.png")));
        serverIconLabel.setVerticalAlignment(SwingConstants.TOP);
        serverIconLabel.setFocusable(false);
        serverIconLabel.setMaximumSize(new Dimension(20, 13));
        serverIconLabel.setMinimumSize(new Dimension(20, 13));
        serverIconLabel.setPreferredSize(new Dimension(20, 13));
        userIconsPanel.add(serverIconLabel);
        
        statusPanel.add(userIconsPanel, BorderLayout.WEST);
        
        infoPanel.setMinimumSize(new Dimension(50, 15));
        infoPanel.setPreferredSize(new Dimension(50, 15));
        infoPanel.setLayout(new GridLayout(2, 0));
        
        userNameLabel.setFont(new Font("Tahoma", Font.BOLD, 10));
        userNameLabel.setHorizontalAlignment(SwingConstants.LEFT);
        // Initial text only; setUserName replaces it with the logged-in employee's name wrapped in
        // bold HTML.
        userNameLabel.setText(" Adam Kowalski");
        userNameLabel.setFocusable(false);
        userNameLabel.setMaximumSize(new Dimension(170, 20));
        userNameLabel.setMinimumSize(new Dimension(150, 20));
        userNameLabel.setPreferredSize(new Dimension(170, 20));
        infoPanel.add(userNameLabel);
        
        progressBar.setFont(new Font("Tahoma", Font.BOLD, 10));
        // The progress bar doubles as a label: string painting is on, and setServerInfo later
        // writes the server's name, host and port into it.
        progressBar.setForeground(new Color(102, 102, 102));
        progressBar.setAlignmentX(0.0F);
        progressBar.setAlignmentY(0.0F);
        progressBar.setFocusable(false);
        progressBar.setMaximumSize(new Dimension(50, 15));
        progressBar.setMinimumSize(new Dimension(50, 15));
        progressBar.setPreferredSize(new Dimension(50, 15));
        // Empty until setServerInfo runs, so the bar shows no text at first.
        progressBar.setString("");
        progressBar.setStringPainted(true);
        infoPanel.add(progressBar);
        
        statusPanel.add(infoPanel, BorderLayout.CENTER);
        
        statusToolbar.add(statusPanel);
        
        statusWrapperPanel.add(statusToolbar, BorderLayout.CENTER);
        
        toolbarPanel.add(statusWrapperPanel, BorderLayout.CENTER);
        
        exitPanel.setMinimumSize(new Dimension(60, 10));
        exitPanel.setPreferredSize(new Dimension(60, 10));
        exitPanel.setLayout(new BorderLayout());
        
        exitToolbar.setRollover(true);
        exitToolbar.setEnabled(false);
        exitToolbar.setFocusable(false);
        exitToolbar.setMaximumSize(new Dimension(60, 10));
        exitToolbar.setMinimumSize(new Dimension(60, 10));
        exitToolbar.setPreferredSize(new Dimension(60, 10));
        
        exitButton.setIcon(new ImageIcon(getClass().getResource("/Icony/mainExit.png")));
        exitButton.setFocusable(false);
        exitButton.setMargin(new Insets(2, 2, 2, 2));
        exitButton.setMaximumSize(new Dimension(45, 35));
        exitButton.setMinimumSize(new Dimension(45, 35));
        exitButton.setName("main_1");
        exitButton.setPreferredSize(new Dimension(45, 35));
        exitButton.setRequestFocusEnabled(false);
        exitButton.setVerifyInputWhenFocusTarget(false);
        exitButton.addActionListener(new ActionListener(){
            public final void actionPerformed(ActionEvent event){
                // The exit button never exits directly; it opens logPopup under itself, where exit
                // is one of the choices.
                showLogPopup();
            }
        });
        exitToolbar.add(exitButton);
        
        exitPanel.add(exitToolbar, BorderLayout.CENTER);
        
        toolbarPanel.add(exitPanel, BorderLayout.EAST);
        
        contentPanel.add(toolbarPanel, BorderLayout.NORTH);
        
        slotPanel.setDoubleBuffered(false);
        slotPanel.setEnabled(false);
        slotPanel.setMinimumSize(new Dimension(10, 50));
        // Preferred width 1200 with slotToolbar on the WEST side and the footer filling the rest,
        // so slots line up from the left.
        slotPanel.setPreferredSize(new Dimension(1200, 21));
        slotPanel.setLayout(new BorderLayout());
        
        slotToolbar.setRollover(true);
        slotToolbar.setAlignmentY(0.5F);
        slotToolbar.setEnabled(false);
        slotPanel.add(slotToolbar, BorderLayout.WEST);
        
        // Right-aligned with 30 pixels between the loading label and the footer label.
        footerPanel.setLayout(new FlowLayout(FlowLayout.RIGHT, 30, 5));
        
        // Blank text gives the label width before ClockThread, which is given this label, writes
        // to it.
        loadingLabel.setText("           ");
        footerPanel.add(loadingLabel);
        
        footerLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        // Empty bold HTML so the label starts with no visible text.
        footerLabel.setText("<html><b></b></html>");
        footerPanel.add(footerLabel);
        
        slotPanel.add(footerPanel, BorderLayout.CENTER);
        
        contentPanel.add(slotPanel, BorderLayout.SOUTH);
        
        headerPanel.add(contentPanel, BorderLayout.CENTER);
        
        getContentPane().add(headerPanel);
        
        // Computes an initial size from preferred sizes; the constructor then overrides it with
        // setSize, and updateSize overrides that on activation.
        pack();
    }
    
    
    
    /**
     * Fires when the time zone button is clicked
     */
    private void onTimeZoneClick(ActionEvent e){
        // While an event dialog is open and showing, these counter buttons only raise it, so a
        // click cannot start a second dialog on top of it.
        if(document.eventDialog != null && document.eventDialog.isShowing()){
            document.eventDialog.toFront();
            return;
        }
        // ActionEvent.CTRL_MASK reached through the instance; a Ctrl-click sets that bit in the
        // modifiers and takes the dialog path, a plain click shows the window instead.
        if((e.getModifiers() & e.CTRL_MASK) == e.CTRL_MASK){
            document.startDialog(40, true);
        }
        else{
            document.showWindow(3);
        }
    }

    /**
     * Fires when the failure button is clicked
     */
    private void onFailureClick(ActionEvent event){
        // Same guard as onTimeZoneClick: a showing event dialog is brought to the front and the
        // click goes no further.
        if(document.eventDialog != null && document.eventDialog.isShowing()){
            document.eventDialog.toFront();
            return;
        }
        // Ctrl-click starts the dialog for this counter; a plain click shows its window.
        if((event.getModifiers() & event.CTRL_MASK) == event.CTRL_MASK){
            document.startDialog(4, true);
        }
        else{
            document.showWindow(2);
        }
    }
    
    /**
     * Fires when the alarm button is clicked
     */
    private void onAlarmClick(ActionEvent event){
        // Same guard as the other counter buttons before the Ctrl test.
        if(document.eventDialog != null && document.eventDialog.isShowing()){
            document.eventDialog.toFront();
            return;
        }
        // Ctrl-click starts the dialog, otherwise the window opens, with this button's own
        // arguments.
        if((event.getModifiers() & event.CTRL_MASK) == event.CTRL_MASK){
            document.startDialog(1, true);
        }
        else{
            document.showWindow(1);
        }
    }
    
    /**
     * Fires when the help page is requested
     */
    private static void showHomePage(){
        // helpBroker is static on Dokument; the topic is set first so a viewer that is already
        // open switches to it, and it is only displayed when not shown yet.
        Dokument.helpBroker.setCurrentID("top");
        if(Dokument.helpBroker.isDisplayed() == false){
            Dokument.helpBroker.setDisplayed(true);
        }
    }
    
    /**
     * Opens the hidden event generator
     */
    private void openEventGenerator(){
        // The dialog gets this frame as owner and the document; no reference is kept here.
        new GeneratorDialog(this, document);
    }
    
    /**
     * Listens for changes to the frame's properties
     */
    private static void onPropertyChanged(PropertyChangeEvent event){
        event.getPropertyName();
    }
    
    /**
     * Fires when the synoptic button is clicked
     */
    private void onSynopticClick(){
        // A new FrameSynoptic is created on every selection; see openSynopticFrame.
        openSynopticFrame();
    }
    
    /**
     * Snaps the window to the edge as it is being dragged
     * with the mouse
     */
    private void snapToEdge(MouseEvent event){
        // Serves as both the x coordinate and the top y, so docking always puts the frame's left
        // edge at x 0.
        int top = 0;
        
        // getMaxSize comes from AppFrame; its height is used as the y position of the frame when
        // docked at the bottom.
        int bottom = getMaxSize().height;
        Point dragTo = event.getPoint();
        System.out.println(dragTo);
        // The event point is relative to the frame; converting it to screen coordinates lets it be
        // compared with the fixed screen limits below.
        SwingUtilities.convertPointToScreen(dragTo, this);
        // 71 is also the frame height set in updateSize. For example, a pointer dragged to screen
        // y 30 docks the frame at (0, 0) and stores TOP.
        if(dragTo.y < 71){
            setLocation(top, top);
            document.currentUser.display.orientation = MapLayoutSettings.TOP;
        }
        // A pointer at or below the bottom limit docks at (0, bottom) and stores BOTTOM; a pointer
        // between 71 and that limit leaves the frame and orientation unchanged. Both checks need
        // document.currentUser to be non-null.
        if(dragTo.y >= bottom){
            setLocation(top, bottom);
            document.currentUser.display.orientation = MapLayoutSettings.BOTTOM;
        }
    }
    
    /**
     * Sets the main window as the parent component
     * for message dialogs
     */
    private void restoreFocus(){
        // Called on every componentShown so message dialogs are parented to this frame again after
        // it is hidden and shown.
        MessageDialogs.setParentComponent(this);
    }
    
    /**
     * Fires when the window is moved; puts it back at the
     * edge chosen by the user
     */
    private void onScreenChanged(){
        // x is always 0, so a sideways move is undone as well.
        int x = 0;
        int orientation = document.currentUser.display.orientation;
        int bottom = getMaxSize().height;
        if(orientation == MapLayoutSettings.TOP){
            // When a move is undone, a setLocation to the frame's current point does not move it
            // again, which ends the chain of move events.
            setLocation(x, 0);
        }
        // If the stored orientation is neither TOP nor BOTTOM, neither branch runs and the frame
        // stays where it was moved.
        if(orientation == MapLayoutSettings.BOTTOM){
            setLocation(x, bottom);
        }
    }
    
    /**
     * Fires when the logo is clicked
     */
    private void onLogoClick(){
        // Shows the about dialog, but only when the document has settings; see showServerInfo.
        showServerInfo();
    }
    
    /**
     * Minimizes the main window
     */
    private void minimizeWindow(){
        // Iconifies the frame; onActivated resizes and realigns it when it is activated again.
        this.setExtendedState(JFrame.ICONIFIED);
    }
    
    /**
     * Fires when the window is activated
     */
    private void onActivated(){
        // Size first, then edge: alignToEdge uses the bottom limit that matches the corrected
        // size.
        updateSize();
        alignToEdge();
        // Any lock value other than -1 counts as held; then every EventDialog owned by this frame
        // puts focus on its accept button, so keyboard input goes to the waiting dialog.
        if(document.eventDialog != null && document.eventDialog.peekLock() != -1){
            Window[] openWindows = getOwnedWindows();
            for(int i=0; i < openWindows.length; i++){
                Window window = openWindows[i];
                if(window instanceof EventDialog){
                    EventDialog messageDialog = (EventDialog)window;
                    messageDialog.focusAcceptButton();
                }
            }
        }
    }
    
    /**
     * Fires when the password button is clicked
     */
    private void onPasswordClick(){
        openPasswordDialog();
    }
    
    /**
     * Fires when the accounts button is clicked
     */
    private void onAccountsClick(){
        // Despite the method name, this starts the accounts request.
        startServer();
    }
    
    /**
     * Fires when the server configuration item
     * is selected
     */
    private void showServerConfigWindow(){
        Connection connectionUI;
        // Assigns and tests in one step; document.connection must be non-null. A visible window is
        // restored from the taskbar and raised, otherwise display() shows it.
        if((connectionUI = document.connection).isVisible()){
            connectionUI.setExtendedState(JFrame.NORMAL);
            connectionUI.toFront();
        }
        else{
            
            document.connection.display();
        }
    }
    
    /**
     * Logs the user out of the server
     */
    private void logoutUser(){
        // Only sends the logout through the document; menu and label updates must come from
        // elsewhere.
        document.sendLogout();
    }
    
    /**
     * Exits the application
     */
    private void exitApplication(){
        document.exit();
    }
    
    /**
     * Fires when the window is closing
     */
    private void onWindowClosing(){
        // Same path as the exit menu item, so closing the window and choosing exit behave alike.
        document.exit();
    }
    
    /**
     * Fires when the report button is clicked
     */
    private void onReportClick(){
        showReportWindow();
    }
    
    /**
     * Fires when the note button is clicked
     */
    private void onNoteClick(){
        showNoteWindow();
    }
    
    /**
     * Fires when the table button is clicked
     */
    private void onTableClick(){
        showTableWindow();
    }
    
    /**
     * Fires when the history button is clicked
     */
    private void onHistoryClick(){
        showHistoryWindow();
    }
    
    /**
     * Shows the configuration popup menu
     */
    private void showConfigPopup(){
        // Shows the popup under configButton.
        showPopupAt(configPopup, configButton);
    }
    
    /**
     * Toggles the sub-window
     */
    private void toggleSubWindow(){
        Dimension size = getSize();
        Point location = getLocation();
        SubscribersFrame documentView;
        // Assigns and tests in one step; an existing window is restored if iconified, otherwise
        // made visible.
        if(((documentView = document.documentView) != null)){
            if(documentView.getState() == Frame.ICONIFIED){
                documentView.setState(Frame.NORMAL);
            }
            else{
                document.documentView.setVisible(true);
            }
        }
        else{
            // A new window is stored in document.documentView so the next click takes the reuse
            // branch above.
            SubscribersFrame view = new SubscribersFrame(document);
            
            document.documentView = view;
        }
    }
    
    /**
     * Shows the log out popup menu
     */
    private void showLogPopup(){
        // Shows the popup under exitButton.
        showPopupAt(logPopup, exitButton);
    }
    
    /**
     * Enables a toolbar slot by the
     * given slot ID string.
     */
    private void enableSlot(String[] args){
        // args[1] holds the slot address in decimal; non-numeric text throws NumberFormatException
        // and a shorter array throws ArrayIndexOutOfBoundsException.
        int address = Integer.parseInt(args[1]);
        CardPanel slot;
        // A known address is only enabled; nothing is added.
        if((slot = findSlot(address)) != null){
            slot.setEnabled(true);
            return;
        }
        // An unknown address gets a new CardPanel appended after the existing slots, e.g. address
        // 20 against the default 0 to 15 becomes the seventeenth slot.
        slot = new CardPanel(address, document, 1);
        slotToolbar.add(slot);
        slot.setEnabled(true);
    }
    
    /**
     * Locates the slot with the given address.
     */
    private CardPanel findSlot(int address){
        // Linear scan in toolbar order; it returns the first slot whose address matches, so with
        // duplicate addresses later slots are never found.
        int index = 0;
        CardPanel slot = null;
        while((index < slotToolbar.getComponentCount())){
            slot = (CardPanel)slotToolbar.getComponent(index);
            if(slot.address == address){
                return slot;
            }
            // Reset on each miss so that running off the end returns null rather than the last
            // slot inspected.
            slot = null;
            index++;
        }
        return slot;
    }
    
    /**
     * Returns the vector of all enabled slots in the
     * main window toolbar
     */
    public final Vector getEnabledSlots(){
        // A raw Vector in toolbar order; it is empty when no slot is enabled.
        Vector slots = new Vector();
        CardPanel slot = null;
        for(int i=0; i < slotToolbar.getComponentCount(); i++){
            slot = (CardPanel)slotToolbar.getComponent(i);
            if(slot.isEnabled()){
                slots.add(slot);
            }
        }
        return slots;
    }
    
    /**
     * Updates the details for the slot specified when updating
     * the data tables
     */
    private void updateSlot(String[] args){
        // Reads args[1] address, args[2] state, args[4] kind and args[5] label; args[3] is not
        // used, and the array needs at least six entries.
        int address = Integer.parseInt(args[1]);
        int state = Integer.parseInt(args[2]);
        int kind = Integer.parseInt(args[4]);
        String label = args[5];
        CardPanel slot;
        // Unlike enableSlot, an unknown address is ignored here; no slot is created.
        if((slot = findSlot(address)) != null){
            boolean stateChanged = (slot.iconProvider.state != state) ? true : false;
            boolean kindChanged = (slot.kind != kind) ? true : false;
            // slot.label must be non-null for this equals call.
            boolean labelChanged = (slot.label.equals(label) == false) ? true : false;
            // Refreshes only when something changed. For example, same state and kind but label
            // going from "A" to "B" writes all three values and calls refresh; identical values
            // skip the repaint.
            if(stateChanged || kindChanged || labelChanged){
                slot.iconProvider.state = state;
                // Kind goes through setKind while state and label are written directly; refresh
                // comes after all three are written.
                slot.setKind(kind);
                slot.label = label;
                slot.refresh();
            }
        }
    }
    
    /**
     * Ensures the correct alignment of the existing
     * main window
     */
    private void alignToEdge(){
        // Only the y coordinate is compared, so the frame moves only when it is at the wrong edge,
        // and then it also goes back to x 0.
        int currentY = getLocation().y;
        int top = 0;
        int bottom = getMaxSize().height;
        Point location = null;
        int orientation;
        // Only TOP selects the top; every other orientation value docks at the bottom, unlike
        // onScreenChanged, which leaves other values alone.
        if((orientation = document.currentUser.display.orientation) == MapLayoutSettings.TOP){
            location = new Point(0, top);
        }
        else
            location = new Point(0, bottom);
        if(location.y != currentY){
            setLocation(location);
        }
    }
    
    /**
     * Updates the size of the frame
     */
    private void updateSize(){
        // The frame width follows getMaxSize().width and the height is fixed at 71; only a width
        // mismatch triggers the resize, so a height change alone is left as is.
        int thicknessScreenwidth = getMaxSize().width;
        if(thicknessScreenwidth != getSize().width){
            setSize(thicknessScreenwidth, 71);
        }
    }

    /**
     * Shows the popup specified ( top left corner ) at the
     * component specified
     */
    private static void showPopupAt(JPopupMenu popup, Component whereTo){
        // With offset 0 the popup's top-left corner lands on the component's bottom-left corner,
        // e.g. at (0, 35) for a 35-pixel-high button.
        int offset = 0;
        popup.show(whereTo, offset, whereTo.getSize().height + offset);
    }
    
    /**
     * Shows information about the server
     */
    private void showServerInfo(){
        Dokument session = document;
        // Without server settings the logo click does nothing.
        if(session.settings != null){
            new AboutDialog(this, session.settings);
        }
    }
    
    /**
     * Initializes the synoptic
     */
    private void openSynopticFrame(){
        // Each call makes a new frame and replaces document.synopticFrame; the earlier frame is
        // not closed here.
        FrameSynoptic frame = new FrameSynoptic(document);
        document.synopticFrame = frame;
    }
    
    /**
     * Shows the reports viewer
     */
    private void showReportWindow(){
        ReportWindow reportFrame;
        // The report window is stored in document.tableView. The first click creates it, stores it
        // and displays it.
        if((reportFrame = document.tableView) == null){
            reportFrame = new ReportWindow(document);
            document.tableView = reportFrame;
            reportFrame.display();
        }
        // Later clicks display the window again if it is hidden, or restore it from iconified if
        // it is showing; either way it is raised below.
        if(reportFrame.isShowing() == false){
            reportFrame.display();
        }
        else{
            reportFrame.setState(Frame.NORMAL);
        }
        reportFrame.toFront();
    }
    
    /**
     * Shows the note window
     */
    private void showNoteWindow(){
        NoteFrame messageFrame;
        // The note window is kept in document.messageHandler and created once.
        if((messageFrame = document.messageHandler) == null){
            messageFrame = new NoteFrame(document);
            document.messageHandler = messageFrame;
        }
        // A hidden window is made visible; one that is already showing is restored from iconified;
        // it is then raised in both cases.
        if(messageFrame.isShowing() == false){
            messageFrame.setVisible(true);
        }
        else{
            messageFrame.setState(Frame.NORMAL);
        }
        messageFrame.toFront();
    }
    
    /**
     * Shows the table window
     */
    private void showTableWindow(){
        
        TableDialog tableUI;
        // There is no creation path here, so document.controller must be non-null before the table
        // button is clicked.
        tableUI = document.controller;
        if(tableUI.isShowing() == false){
            tableUI.setVisible(true);
        }
        else{
            tableUI.toFront();
            tableUI.setState(Frame.NORMAL);
        }
        tableUI.toFront();
    }
    
    /**
     * Shows the history window
     */
    private void showHistoryWindow(){
        HistoryFrame reportFrame;
        // The history window is kept in document.importFrame and created once.
        if((reportFrame = document.importFrame) == null){
            reportFrame = new HistoryFrame(document);
            document.importFrame = reportFrame;
        }
        // Without a current panel, a new panel is created and loaded with a query for the last
        // document.limit records (e.g. a limit of 100 yields buildLastRecordsQuery(100)); this
        // branch does not show or raise the window itself.
        if(reportFrame.hasCurrentPanel() == false){
            HistoryPanel formPanel = reportFrame.createPanel();
            int maxRecords = document.limit;
            String query = Event.buildLastRecordsQuery(maxRecords);
            reportFrame.sendPanelMessages(formPanel, query);
        }
        else{
            // With a panel already present, the window is shown if hidden, switched to its first
            // tab, restored and raised.
            if(reportFrame.isShowing() == false){
                reportFrame.setVisible(true);
            }
            reportFrame.selectTab(0);
            reportFrame.setState(Frame.NORMAL);
            reportFrame.toFront();
        }
    }
    
    /**
     * Opens the password window in edit mode
     */
    private void openPasswordDialog(){
        // The document is assigned before setVisible so the dialog has it by the time it appears.
        PasswordDialog frame = new PasswordDialog(this, true);
        frame.document = document;
        frame.setVisible(true);
    }
    
    /**
     * Shows the main window to the user
     */
    public final void showWindow(){
        setVisible(true);
        toFront();
    }
    
    /**
     * Sets the number of active warnings for the user
     */
    public final void setAlarmCount(int count){
        // A positive count enables the button and shows the number, e.g. 5 gives text "5"; zero
        // disables it and clears the text; a negative count leaves the button as it was.
        if(count > 0){
            alarmButton.setEnabled(true);
            alarmButton.setText(Integer.toString(count));
        }
        else if(count == 0){
            alarmButton.setEnabled(false);
            alarmButton.setText("");
        }
    }
    
    /**
     * Sets the number of active faults for the user
     */
    public final void setFailureCount(int count){
        // Same rules as setAlarmCount: positive shows and enables, zero clears and disables,
        // negative changes nothing.
        if(count > 0){
            failureButton.setEnabled(true);
            failureButton.setText(Integer.toString(count));
        }
        else if(count == 0){
            failureButton.setEnabled(false);
            failureButton.setText("");
        }
    }
    
    /**
     * Same rules as the other counters, applied to the time zone button.
     */
    public final void setTimeZoneCount(int count){
        if(count > 0){
            timeZoneButton.setEnabled(true);
            timeZoneButton.setText(Integer.toString(count));
        }
        else if(count == 0){
            timeZoneButton.setEnabled(false);
            timeZoneButton.setText("");
        }
    }
    
    /**
     * Sets the progress bar maximum; setProgressValue values are measured against it.
     */
    public final void setProgressMax(int max){
        progressBar.setMaximum(max);
    }
    
    /**
     * Sets the current progress value of the server
     * refresh thread
     */
    public final void setProgressValue(int progress){
        // Sets the current progress value.
        progressBar.setValue(progress);
    }
    
    /**
     * Resets the progress indicator of the server
     * refresh thread
     */
    public final void resetProgress(){
        // With the default range model, values below the minimum are raised to the minimum, so -1
        // shows the bar at its minimum value.
        progressBar.setValue(-1);
    }
    
    /**
     * Installs a focus traversal policy with the logo
     * button as the default focus
     */
    @Override
    public final void installFocusPolicy(){
        // The list holds only the logo button, which is also the default focus, so traversal has a
        // single stop.
        ListFocusTraversalPolicy traversalPolicy = new ListFocusTraversalPolicy();
        traversalPolicy.defaultFocus = logoButton;
        traversalPolicy.addComponent(logoButton);
        setFocusTraversalPolicy(traversalPolicy);
    }
    
    
    /**
     * Sets the mnemonics for easy keyboard navigation
     */
    private void setShortcuts(){
        // Button mnemonics fire with Alt plus the key: Alt+X opens logPopup, Alt+K opens
        // configPopup, Alt+1 to Alt+3 act on the counter buttons.
        exitButton.setMnemonic(KeyEvent.VK_X);
        configButton.setMnemonic(KeyEvent.VK_K);
        subButton.setMnemonic(KeyEvent.VK_A);
        historyButton.setMnemonic(KeyEvent.VK_H);
        tableButton.setMnemonic(KeyEvent.VK_T);
        noteButton.setMnemonic(KeyEvent.VK_N);
        reportButton.setMnemonic(KeyEvent.VK_R);
        alarmButton.setMnemonic(KeyEvent.VK_1);
        failureButton.setMnemonic(KeyEvent.VK_2);
        timeZoneButton.setMnemonic(KeyEvent.VK_3);
        // Menu item accelerators are shown next to each item's text in its popup.
        serverConfigItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_K, InputEvent.ALT_MASK));
        accountsItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_E, InputEvent.ALT_MASK));
        passwordItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P, InputEvent.ALT_MASK));
        synopticItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.ALT_MASK));
        switchUserItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P, InputEvent.ALT_MASK));
        logoutItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_L, InputEvent.ALT_MASK));
        minimizeItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_M, InputEvent.ALT_MASK));
        exitItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, InputEvent.ALT_MASK));
    }
    
    /**
     * Sets all visible language strings
     */
    private void setLanguage(){
        // Replaces the fixed texts from initComponents; each key pair is looked up in
        // Translations.
        serverConfigItem.setText(Translations.getText("MenuPopUpConfig", "config_1"));
        accountsItem.setText(Translations.getText("MenuPopUpConfig", "config_2"));
        passwordItem.setText(Translations.getText("MenuPopUpConfig", "config_3"));
        synopticItem.setText(Translations.getText("MenuPopUpConfig", "config_4"));
        eventGeneratorItem.setText(Translations.getText("dialog_generator", "title"));
        switchUserItem.setText(Translations.getText("MenuPopUpLog", "relog"));
        logoutItem.setText(Translations.getText("MenuPopUpLog", "logout"));
        minimizeItem.setText(Translations.getText("MenuPopUpLog", "minimalize"));
        exitItem.setText(Translations.getText("MenuPopUpLog", "exit"));
        
    }
    
    /**
     * Enables or disables the main window buttons
     * based on the user's privileges
     */
    public final void updateMenuState(Employee employee){
        // A null employee takes the else branch, which disables the main buttons and hides the
        // three counters.
        if(employee != null){
            // Status 3 sets admin mode, which also shows the event generator item.
            setAdminMode(employee.status == 3);
            // Status 3 enables every main button and configuration item and shows all three
            // counters.
            if(employee.status == 3){
                configButton.setEnabled(true);
                serverConfigItem.setEnabled(true);
                accountsItem.setEnabled(true);
                synopticItem.setEnabled(true);
                historyButton.setEnabled(true);
                failureButton.setVisible(true);
                alarmButton.setVisible(true);
                timeZoneButton.setVisible(true);
                subButton.setEnabled(true);
                tableButton.setEnabled(true);
                noteButton.setEnabled(true);
                reportButton.setEnabled(true);
            }
            else{
                // apply group permissions
                serverConfigItem.setEnabled(employee.canViewLogs());
                accountsItem.setEnabled(employee.canAlarm());
                synopticItem.setEnabled(employee.canExport());
                historyButton.setEnabled(employee.canLogin());
                // Report, sub, table and note buttons are enabled for every non-null employee.
                reportButton.setEnabled(true);
                // The three counter buttons are shown only to supervisors.
                failureButton.setVisible(employee.isSupervisor());
                alarmButton.setVisible(employee.isSupervisor());
                timeZoneButton.setVisible(employee.isSupervisor());
                subButton.setEnabled(true);
                tableButton.setEnabled(true);
                noteButton.setEnabled(true);
            }
        }
        else{
            configButton.setEnabled(false);
            historyButton.setEnabled(false);
            failureButton.setVisible(false);
            alarmButton.setVisible(false);
            timeZoneButton.setVisible(false);
            subButton.setEnabled(false);
            tableButton.setEnabled(false);
            noteButton.setEnabled(false);
            reportButton.setEnabled(false);
        }
    }
    
    /**
     * Sets the tooltip text of the buttons
     */
    private void setTooltips(){
        // Keys main_1 to main_11 match the names given to the buttons in initComponents; main_4 is
        // not used.
        exitButton.setToolTipText(Translations.getText("tool_tip", "main_1"));
        configButton.setToolTipText(Translations.getText("tool_tip", "main_2"));
        subButton.setToolTipText(Translations.getText("tool_tip", "main_3"));
        historyButton.setToolTipText(Translations.getText("tool_tip", "main_5"));
        tableButton.setToolTipText(Translations.getText("tool_tip", "main_6"));
        noteButton.setToolTipText(Translations.getText("tool_tip", "main_7"));
        reportButton.setToolTipText(Translations.getText("tool_tip", "main_8"));
        alarmButton.setToolTipText(Translations.getText("tool_tip", "main_9"));
        failureButton.setToolTipText(Translations.getText("tool_tip", "main_10"));
        timeZoneButton.setToolTipText(Translations.getText("tool_tip", "main_11"));
    }
    
    /**
     * Opens the accounts  window
     */
    private void startServer(){
        // The accounts window is created and stored in document.bottomPanel before the request is
        // queued, so it exists when the reply arrives.
        int tabIndex = -10;
        document.bottomPanel = new EmployeeFrame(document);
        // The request arguments are the text START and the tab index as a string, "-10".
        Object[] serverArgs = {"START", Integer.toString(tabIndex)};
        ResponseRouter task = new ResponseRouter();
        task.requestType = 12;
        // The reply is routed back to this frame under id 100, which handleFlag passes to
        // setTrackerVisible.
        task.setRefreshListener(this, 100);
        task.args = serverArgs;
        
        // The task is queued through the static Dokument.addTask with this frame passed along.
        Dokument.addTask(task, this);
    }
    
    /**
     * Shows the user management window to the user
     */
    private void setTrackerVisible(boolean visible){
        // The accounts window stored by startServer is shown only when the reply flag is false; a
        // true flag leaves it hidden.
        if(visible == false){
            document.bottomPanel.setVisible(true);
        }
    }
    
    /**
     * Shows the name of the logged in user
     */
    public final void setUserName(Employee employee){
        // The name is wrapped in HTML bold tags, replacing the initial text.
        userNameLabel.setText(String.format("<html><b>%s</b></html>", employee.name));
    }
    
    /**
     * Shows the name, host and port of the server
     */
    public final void setServerInfo(ServerInfo server){
        // Writes into the progress bar's painted string, e.g. name "srv", host "host" and port
        // 5000 give "srv - host:5000".
        progressBar.setString(String.format("%s - %s:%d", server.name, server.ip, Integer.valueOf(server.port)));
    }
    
    /**
     * Shows or hides the event generator menu item
     */
    public final void setAdminMode(boolean adminMode){
        // Stored so that initState and later calls agree, and applied to the item and its
        // separator at once.
        this.adminMode = adminMode;
        eventGeneratorItem.setVisible(adminMode);
        eventSeparator.setVisible(adminMode);
    }
    
    /**
     * Handles slot messages: 1 enables a slot, 2 updates it
     */
    public final boolean handleStrings(int type, String[] args){
        // Returns true only for types 1 and 2; any other type returns false with nothing done.
        boolean handled = true;
        switch(type){
            case 1:
                // Type 1 enables or creates the slot addressed by args[1].
                enableSlot(args);
                break;
            case 2:
                // Type 2 updates the state, kind and label of an existing slot.
                updateSlot(args);
                break;
            default:
                handled = false;
                break;
        }
        return handled;
    }
    
    /**
     * Byte responses are never handled here.
     */
    public final boolean handleBytes(int type, byte[] data, Object source){
        return false;
    }
    
    /**
     * Vector responses are never handled here.
     */
    public final boolean handleVector(int type, Vector rows){
        return false;
    }
    
    /**
     * Handles the completion of the accounts request
     */
    public final boolean handleFlag(int type, boolean value){
        // Only type 100, the id registered in startServer, is handled.
        boolean handled = true;
        switch(type){
            case 100:
                setTrackerVisible(value);
                break;
            default:
                handled = false;
                break;
        }
        return handled;
    }
    
    /**
     * Object array responses are never handled here.
     */
    public final boolean handleObjects(int type, Object[] args){
        return false;
    }
    
    /**
     * Created and started in the constructor with loadingLabel.
     */
    private ClockThread statusUpdater;
    /**
     * The shared session from AppContext; almost every handler reads or stores windows through it.
     */
    private Dokument document;
    /**
     * Shows whether the event generator should be visible.
     */
    private boolean adminMode = false;
    private JButton logoButton;
    private JButton alarmButton;
    private JButton digit0Button;
    private JButton digit1Button;
    private JButton letterAButton;
    private JButton letterBButton;
    private JButton letterCButton;
    private JButton letterDButton;
    private JButton letterEButton;
    private JButton letterFButton;
    private JButton digit2Button;
    private JButton digit3Button;
    private JButton digit4Button;
    private JButton digit5Button;
    private JButton digit6Button;
    private JButton digit7Button;
    private JButton digit8Button;
    private JButton digit9Button;
    private JButton configButton;
    private JButton failureButton;
    private JButton historyButton;
    private JButton exitButton;
    private JButton noteButton;
    private JButton reportButton;
    private JButton subButton;
    private JButton tableButton;
    private JButton timeZoneButton;
    private JLabel loadingLabel;
    private JLabel userNameLabel;
    private JLabel serverIconLabel;
    private JLabel userIconLabel;
    private JLabel footerLabel;
    private JMenuItem accountsItem;
    private JMenuItem passwordItem;
    private JMenuItem serverConfigItem;
    private JMenuItem synopticItem;
    private JMenuItem exitItem;
    private JMenuItem eventGeneratorItem;
    private JMenuItem helpItem;
    private JMenuItem logoutItem;
    private JMenuItem minimizeItem;
    private JMenuItem switchUserItem;
    private JPanel footerPanel;
    private JPanel statusPanel;
    private JPanel userIconsPanel;
    private JPanel infoPanel;
    private JPanel exitPanel;
    private JPanel headerPanel;
    private JPanel statusWrapperPanel;
    private JPanel logoPanel;
    private JPanel contentPanel;
    private JPanel slotPanel;
    private JPanel toolbarPanel;
    private JPanel toolbarContainer;
    private JPopupMenu configPopup;
    private JPopupMenu logPopup;
    
    /**
     * Public, unlike the other components.
     */
    public JProgressBar progressBar;
    private JSeparator logoutSeparator;
    private JSeparator eventSeparator;
    private JToolBar tableToolbar;
    private JToolBar alarmToolbar;
    private JToolBar statusToolbar;
	/**
	 * Holds the buttons for configuring various windows and dialogs
	 */
    private JToolBar menuToolbar;
    private JToolBar exitToolbar;
    /**
     * Holds only CardPanel slots; findSlot, getEnabledSlots and setSlotsEnabled cast every
     * component to CardPanel.
     */
    private JToolBar slotToolbar;
}
