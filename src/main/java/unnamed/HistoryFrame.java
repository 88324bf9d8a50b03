/*
 * Shows a window of tabbed event-history panels with a status bar that describes one event,
 * loading each panel's rows asynchronously before it becomes a tab. showFilterPanel either selects
 * a tab whose panel already uses the same filter instance or builds a hidden panel and passes it
 * to sendPanelMessages. sendPanelMessages queues a query task answered by the panel, then a task
 * answered by this frame with key 20, which handleObjects turns into onPanelSelected to add the
 * tab. The panel made by createPanel is kept in a field and always goes to tab 0. Window moves and
 * resizes are written back into the current user's display settings, and a small range dialog
 * edits the shared history limit.
 */
package unnamed;

import STAM.Dokument;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ContainerAdapter;
import java.awt.event.ContainerEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.FocusManager;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;

/**
 * Acts as a response handler, but of its handler methods only handleObjects with command 20 ever
 * returns true.
 */
public final class HistoryFrame extends AppFrame implements ResponseHandler {
    /**
     * Main panel built by createPanel; onPanelSelected compares against it to decide on tab 0, and
     * applyRange resets it.
     */
    private HistoryPanel panel;
    private HistoryFilterDialog dialog;
    /**
     * Keyed by the boxed filter id; because getFilter hands out one instance per id,
     * showFilterPanel can find an open tab by comparing filters with ==.
     */
    private Map filterCache = new HashMap();
    private Dokument document;
    private TabPane tabs;
    /**
     * EventInfoFrame windows opened from rows; destroy destroys each one before disposing this
     * frame.
     */
    public Vector detailWindows = new Vector();
    /**
     * Translated captions loaded once by loadLabels so updateStatusBar need not look them up on
     * every event.
     */
    private String systemLabelText;
    private String subscriberLabelText;
    private String telLabelText;
    private JButton applyButton; //zastosuj
    private JDialog rangeDialog;
    private JLabel statusLabel;
    private JLabel rangeLabel; //Zakres historii zdarzeń
    private JPanel statusPanel;
    private JTextField rangeField;

    /**
     * Order matters: buildDialog must run before rangeDialog is sized, and tabs must exist before
     * installFocusPolicy runs.
     */
    public HistoryFrame(Dokument dokument) {
        super("", "Icony/Frame/frameHistory.png");
        document = dokument;
        loadLabels();
        buildDialog();
        // Size and location come from the user's display settings, the same fields saveSize and
        // saveLocation update.
        setSize(document.currentUser.getDisplaySize());
        setLocation(document.currentUser.display.windowLocation);
        rangeDialog.setSize(190, 95);
        tabs = new TabPane();
        // Every child of tabs is cast to HistoryPanel; when one is removed its list items are
        // cleared and a garbage collection is requested.
        tabs.addContainerListener(new ContainerAdapter() {
            @Override
            public final void componentRemoved(ContainerEvent e) {
                HistoryPanel panel;
                panel = (HistoryPanel)e.getChild();
                panel.list.items.clear();
                System.gc();
            }
        });

        // One filter dialog is shared by every panel created here.
        dialog = new HistoryFilterDialog(this, true);
        getContentPane().add(tabs, BorderLayout.CENTER);
        setHelpId("history.main");
        setLanguage();
        installFocusPolicy();
    }

    @Override
    public final void destroy() {
        // Each removal fires the container listener above, which clears that panel's list.
        for (int i = 0; i < tabs.getComponentCount(); ++i) {
            tabs.remove(i);
        }
        dialog.dispose();
        EventInfoFrame frame;
        for (int i = 0; i < detailWindows.size(); ++i) {
            frame = (EventInfoFrame)detailWindows.get(i);
            frame.destroy();
        }
        dispose();
    }

    /**
     * Two tasks are queued: request type 1 carries the query string and answers to the panel with
     * key 1, then request type 100 carries the panel itself and answers to this frame with key 20.
     * The panel only becomes a tab when that second answer reaches handleObjects.
     */
    public final void sendPanelMessages(HistoryPanel panel, String object) {
        ResponseRouter task;
        task = new ResponseRouter();
        task.requestType = 1;
        task.setResponseListener(panel, 1);
        task.args = new Object[] {object};
        Dokument.addTask(task, this);
        task = new ResponseRouter();
        task.requestType = 100;
        task.setResponseListener(this, 20);
        task.args = new Object[] {panel};
        Dokument.addTask(task, this);
    }    
    
    /**
     * True once createPanel has stored the main panel.
     */
    public final boolean hasCurrentPanel() {
        return (panel == null) ? false : true;
    }

    /**
     * Gives the event to every open tab so each panel can refresh its row for it.
     */
    public final void updateEvent(Event event) {
        int count = tabs.getComponentCount();
        HistoryPanel component;
        for (int i = 0; i < count; ++i) {
            component = (HistoryPanel)tabs.getComponent(i);
            component.updateRow(event);
        }
    }

    /**
     * Builds the main panel with index 0 and an empty border title and remembers it in the panel
     * field.
     */
    public final HistoryPanel createPanel() {
        Translations.getText("dialog_historia", "historia");
        panel = new HistoryPanel(this, dialog, 0, document.currentUser);
        panel.setBorderTitle("");
        return panel;
    }

    public final void removeTab(int index) {
        tabs.remove(index);
    }

    /**
     * Looks the id up in the document's controller table and selects the matching cell.
     */
    public final void openEvent(int eventId) {
        TableDialog tableDialog = document.controller;
        DeviceEntry cell = tableDialog.findCellById(eventId);
        tableDialog.setSelectedCell(cell);
    }

    /**
     * Reached through handleObjects after a panel's data request has been answered; the frame is
     * shown first if it was hidden.
     */
    private void onPanelSelected(HistoryPanel panel) {
        if (isVisible() == false) {
            setVisible(true);
        }
        
        // Filter panels are appended; tabCount is read before insertion, so it equals the new
        // tab's index, e.g. with 2 tabs the new one lands at 2 and 2 is selected.
        if (panel != this.panel) {
            int tabCount = tabs.getComponentCount();
            String name = panel.filter.name;
            // A filter without a name falls back to the panel's own title as the tab caption.
            if (name.length() == 0) {
                name = panel.getTitle();
            }
            
            panel.list.refresh();
            addPanelTab(panel, name, tabs.getComponentCount(), true);            
            tabs.setSelectedIndex(tabCount);
        } else {
            // The main panel always takes tab 0 with the translated caption and becomes the frame
            // policy's default focus.
            addPanelTab(panel, Translations.getText("dialog_historia", "historia"), 0, false);
            ListFocusTraversalPolicy policy =
                (ListFocusTraversalPolicy)getFocusTraversalPolicy();
            policy.defaultFocus = panel.list;
            tabs.setSelectedIndex(0);
        }
        
        panel.selectLast();
    }

    /**
     * Also registers the panel in the tab pane's own focus policy at the same index, so focus
     * order follows tab order; the cast relies on installFocusPolicy having set that policy.
     */
    private void addPanelTab(HistoryPanel panel, String caption, int index, boolean magic) {
        tabs.addTab(caption, panel, null, index, magic);
        ListFocusTraversalPolicy policy = 
            (ListFocusTraversalPolicy)tabs.getFocusTraversalPolicy();
        policy.insertComponent(panel, index);
    }

    private void loadLabels() {
        systemLabelText = Translations.getText("dialog_EventInfo", "system");
        subscriberLabelText = Translations.getText("panel_ogolne", "abonent");
        telLabelText = Translations.getText("panel_GSM", "tel1");
    }

    /**
     * Sets the filter values on the document's shared identList, overwriting whatever was there,
     * and returns the first matching station or null.
     */
    public final StationRow findSubscriber(Event event) {
        FilteredList list = document.identList;
        list.filterValues = new Object[] {3, event.zoneNumber, event.abonentId};
        StationRow station = (StationRow)list.findFirst();
        return station;
    }

    /**
     * Builds an HTML string for the status label; bold parts hold captions, plain parts hold
     * values separated by "&nbsp;:&nbsp;".
     */
    public final void updateStatusBar(Event event) {
        XmlElement root = new XmlElement("html");
        XmlElement paragraph = new XmlElement("b");

        // Abonent id 0 is shown under the system caption; kind 30 also adds the phone caption
        // followed by the event note.
        if(event.abonentId == 0) {
            paragraph.add(systemLabelText);
            root.add(paragraph);

            if(event.kind == 30) {
                paragraph = new XmlElement("b");
                paragraph.add(String.format("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;%s", 
                                            telLabelText));
                root.add(paragraph);
                root.add(String.format("&nbsp;:&nbsp;%s", event.note));
            }
        } else {
            paragraph.add(subscriberLabelText);
            StationRow station = findSubscriber(event);
            String name;
            
            // For a station named X with number 12 this gives "&nbsp;:&nbsp;X [ 12 ]"; without a
            // match dashes are shown.
            if(station != null) {
                name = String.format("&nbsp;:&nbsp;%s [ %d ]", station.name, 
                                     station.abonentNumber);
            } else {
                name = "&nbsp;:&nbsp; ---";
            }
            
            root.add(paragraph);
            root.add(name);
        }
        
        // Zone and entry segments are appended only when the event supplies a label for them,
        // showing the note and comment respectively.
        String zoneName;
        if((zoneName = event.getZoneLabel()) != null) {
            paragraph = new XmlElement("b");
            paragraph.add("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;" + zoneName);
            zoneName = "&nbsp;:&nbsp;" + event.note;
            root.add(paragraph);
            root.add(zoneName);
        }
        
        String entrance;
        if((entrance = event.getEntryLabel()) != null) {
            paragraph = new XmlElement("b");
            paragraph.add("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;" + entrance);
            entrance = "&nbsp;:&nbsp;" + event.comment;
            root.add(paragraph);
            root.add(entrance);
        }
        
        statusLabel.setText(root.toString());
    }

    /**
     * Compares filters by identity, so only a filter obtained from getFilter matches an open tab.
     */
    public final void showFilterPanel(HistoryFilter filter) {
        boolean magicFlag = false;
        HistoryPanel component;
        
        for (int i = 0; i < tabs.getComponentCount(); ++i) {
            component = (HistoryPanel)tabs.getComponent(i);
            if (component.filter == filter) {
                magicFlag = true;
                tabs.setSelectedComponent(component);
                break;
            }
        }

        // The new panel's index is one above the last tab's panel index, e.g. 3 gives 4 and no
        // tabs gives 1; it stays hidden until onPanelSelected adds it.
        if (magicFlag == false) {
            int index = getLastIndex();
            component = new HistoryPanel(this, dialog, index + 1, document.currentUser);
            component.filter = filter;
            component.setBorderTitle(filter.describe());
            component.setVisible(false);
            sendPanelMessages(component, filter.buildQuery());
        }
    }

    /**
     * Builds each preset filter on first use and returns the cached instance afterwards; ids with
     * no preset yield null.
     */
    public final HistoryFilter getFilter(int filterId) {
        HistoryFilter filter;
        
        filter = (HistoryFilter)filterCache.get(filterId);
        if (filter == null) {
            filter = createFilter(filterId);
            filterCache.put(filterId, filter);
        }
        
        return filter;
    }

    /**
     * Ids 1, 2 and 3 each build a named filter with a fixed list of kinds and unhandledOnly set;
     * any other id gives null.
     */
    private static HistoryFilter createFilter(int filterId) {
        HistoryFilter filter = null;

        switch(filterId) {
        default:
            break;
        case 3:
            filter = new HistoryFilter();
            filter.name = Translations.getText("dialog_historia", "filtr_time");
            filter.kinds.addElement(10);
            filter.kinds.addElement(12);
            filter.kinds.addElement(13);
            filter.kinds.addElement(11);
            filter.unhandledOnly = true;
            break;
        case 2:
            filter = new HistoryFilter();
            filter.name = Translations.getText("dialog_historia", "filtr_failure");
            filter.kinds.addElement(4);
            filter.unhandledOnly = true;
            break;
        case 1:
            filter = new HistoryFilter();
            filter.name = Translations.getText("dialog_historia", "filtr_alarm");
            filter.kinds.addElement(1);
            filter.unhandledOnly = true;
            break;
        }
        
        return filter;
    }

    /**
     * An index error is printed and a NullPointerException ends the call quietly; the new frame is
     * kept in detailWindows.
     */
    public final void openDetailWindow(HistoryPanel panel, int row) {
        try {
            Event record = panel.getEntry(row);
            EventInfoFrame frame = new EventInfoFrame(record, document, this);
            detailWindows.add(frame);
        } catch (ListIndexException e) {
            System.out.println(e.getMessage());
        } catch (NullPointerException e) {
            return;
        }
    }

    /**
     * The low four bits of flags pick the path: e.g. flags 0x23 gives 3 and opens a detail window,
     * while 0x21 gives 1 and goes to the serve path.
     */
    public final void openEventWindow(HistoryPanel panel, int row) {
        try {
            Event record = panel.getEntry(row);
            int kind = record.flags & 0xf;
            
            if (kind != 1 && kind != 0) {
                EventInfoFrame frame = new EventInfoFrame(record, document, this);
                detailWindows.add(frame);
                return;
            }
            
            Employee currentUser = document.currentUser;
            // Only supervisors may serve an event; if tryServe refuses, nothing else happens.
            if (currentUser.isSupervisor()) {
                if (document.tryServe(record, this) == false) {
                    return;
                }

                // An event dialog already on screen is brought to the front instead of opening a
                // second one.
                if (document.eventDialog != null && document.eventDialog.isShowing()) {
                    document.eventDialog.toFront();
                    return;
                }

                FocusManager.getCurrentManager().getFocusOwner();
                Object component = null;

                document.openServeDialog(record, false, false);
            } else {
                MessageDialogs.showMessage(this, "headerAccess",
                                           "messAccess_1",
                                           4);
            }
        } catch (ListIndexException e) {
            System.out.println(e.getMessage());
        } catch (NullPointerException e) {}
    }

    /**
     * Returns the index field of the last tab's panel, not the tab count, and 0 when there are no
     * tabs.
     */
    private int getLastIndex() {
        int index;
        
        if (tabs.getComponentCount() > 0) {
            HistoryPanel panel = (HistoryPanel)tabs.getComponent(tabs.getComponentCount() - 1);
            index = panel.index;
        } else {
            index = 0;
        }
        
        return index;            
    }

    public final int getTotalCount() {
        return document.limit;        
    }

    /**
     * Fills the field with the current limit so the user edits the value in force.
     */
    public final void showRangeDialog() {
        rangeDialog.setVisible(true);
        rangeField.setText(Integer.toString(document.limit));
    }

    /**
     * Two policies: the frame's, with the tab pane as its default focus, and the tab pane's own as
     * a focus cycle root, which addPanelTab fills one panel at a time.
     */
    @Override
    public final void installFocusPolicy() {
        ListFocusTraversalPolicy policy;

        policy = new ListFocusTraversalPolicy();
        policy.defaultFocus = tabs;
        policy.addComponent(tabs);
        setFocusTraversalPolicy(policy);
        
        policy = new ListFocusTraversalPolicy();
        tabs.setFocusCycleRoot(true);
        tabs.setFocusTraversalPolicyProvider(true);
        tabs.setFocusable(true);
        tabs.setFocusTraversalPolicy(policy);
    }

    private void setLanguage() {
        setTitle(Translations.getText("dialog_historia", "title"));
    }

    /**
     * Skipped when no user is logged in.
     */
    private void saveSize() {
        Employee employee = document.currentUser;
        if (employee != null) {
            employee.display.windowSize = getSize();
        }
    }

    /**
     * Stores the value in the user's tileSize and applies it as font size to every tab's list.
     */
    public final void setRange(int range) {
        Employee employee = document.currentUser;
        if (employee != null) {
            employee.display.tileSize = range;
        }

        int count = tabs.getComponentCount();
        for (int i = 0; i < count; ++i) {
            HistoryPanel component = (HistoryPanel)tabs.getComponent(i);
            component.list.applyFontSize(range);
        }
    }

    private void saveLocation() {
        Point location = getLocation();
        Employee employee = document.currentUser;
        if (employee != null) {
            employee.display.windowLocation = location;
        }
    }

    public final void selectTab(int back) {
        tabs.setSelectedIndex(back);
    }

    /**
     * The field is parsed before each use; if parsing fails on the first, nothing changes, a
     * message is shown and the dialog stays open. Uses the panel field, so createPanel must have
     * run.
     */
    private void applyRange() {
        try {
            document.limit = Integer.parseInt(rangeField.getText());
            panel.setDayCount(Integer.parseInt(rangeField.getText()));
            // The limit is also written into the connection's settings, then the main panel
            // reloads through reset.
            XmlConfig settings = document.connection.settings;
            settings.setLimit(Integer.parseInt(rangeField.getText()));
            panel.reset();
            rangeDialog.dispose();
        } catch(NumberFormatException e) {
            MessageDialogs.showMessage(this, "n1", "n39", 1);
        }

    }

    /**
     * Builds the range dialog and the status bar and wires every listener through the static
     * handle methods; pack sizes the frame last.
     */
    private void buildDialog() {
        rangeDialog = new JDialog();
        rangeLabel = new JLabel();
        rangeField = new JTextField();
        applyButton = new JButton();
        statusPanel = new JPanel();
        statusLabel = new JLabel();

        rangeDialog.setResizable(false);
        rangeDialog.getContentPane().setLayout(new FlowLayout());

        rangeLabel.setText("Zakres historii zdarzeń");
        rangeDialog.getContentPane().add(rangeLabel);

        rangeField.setPreferredSize(new Dimension(60, 19));
        rangeDialog.getContentPane().add(rangeField);

        applyButton.setText("Zastosuj");
        applyButton.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent evt) {
                handleApplyAction(HistoryFrame.this, evt);
            }
        });

        rangeDialog.getContentPane().add(applyButton);

        setDefaultCloseOperation(DISPOSE_ON_CLOSE);

        // Activating the window moves focus to the visible tab.
        addWindowListener(new WindowAdapter() {
            @Override
            public final void windowActivated(WindowEvent evt) {
                handleWindowActivated(HistoryFrame.this, evt);
            }
        });

        // Moves and resizes persist the new location and size into the user's display settings.
        addComponentListener(new ComponentAdapter() {
            @Override
            public final void componentMoved(ComponentEvent evt) {
                handleComponentMoved(HistoryFrame.this, evt);
            }

            @Override
            public final void componentResized(ComponentEvent evt) {
                handleComponentResized(HistoryFrame.this, evt);
            }
        });

        statusPanel.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
        statusPanel.setFocusable(false);
        statusPanel.setPreferredSize(new Dimension(10, 30));
        statusPanel.setRequestFocusEnabled(false);
        statusPanel.setVerifyInputWhenFocusTarget(false);
        statusPanel.setLayout(new BorderLayout(20, 20));

        statusLabel.setFont(new Font("Tahoma", 0, 14));
        statusLabel.setText("Status bar");
        statusLabel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
        statusLabel.setFocusable(false);
        statusLabel.setRequestFocusEnabled(false);
        statusLabel.setVerifyInputWhenFocusTarget(false);
        // A click on the status bar maximizes the window.
        statusLabel.addMouseListener(new MouseAdapter() {
            @Override
            public final void mouseClicked(MouseEvent evt) {
                handleMouseClicked(HistoryFrame.this, evt);
            }
        });

        statusPanel.add(statusLabel, BorderLayout.CENTER);

        getContentPane().add(statusPanel, BorderLayout.SOUTH);

        getAccessibleContext().setAccessibleParent(this);

        pack();
    }

    /**
     * Switches the frame to maximized in both directions.
     */
    private void maximizeWindow() {
        getMaxSize();
        setExtendedState(MAXIMIZED_BOTH);
    }

    /**
     * The first panel that is actually showing takes focus; the loop stops there.
     */
    private void focusVisibleTab() {
        if (tabs.getTabCount() > 0) {
            for (int i = 0; i < tabs.getTabCount(); ++i) {
                HistoryPanel component = (HistoryPanel)tabs.getComponentAt(i);
                if (component.isShowing()) {
                    component.grabFocus();
                    break;
                }
            }
        }
    }

    private void onResized() {
        saveSize();
    }

    private void onScreenChanged() {
        saveLocation();
    }

    private void onApplyClicked() {
        applyRange();
    }

    /**
     * This frame handles none of the string, byte, vector or flag responses, so each returns
     * false.
     */
    public final boolean handleStrings(int requestType, String[] data) {
        return false;
    }

    public final boolean handleBytes(int requestType, byte[] data, Object object) {
        return false;
    }

    public final boolean handleVector(int requestType, Vector items) {
        return false;
    }

    public final boolean handleFlag(int requestType, boolean data) {
        return false;
    }
    
    /**
     * Only command 20, the key registered in sendPanelMessages, is handled; args[0] is the panel
     * that finished loading.
     */
    public final boolean handleObjects(int commandId, Object[] args) {
        boolean result = true;
        
        switch (commandId) {
        default:
            result = false;
            break;
        case 20:
            onPanelSelected((HistoryPanel)args[0]);
            break;
        }
        
        return result;
    }
    
    /**
     * Static bridges called from the listeners in buildDialog; each forwards to a private instance
     * method of the given frame.
     */
    public static void handleApplyAction(HistoryFrame frame, ActionEvent event) {
        frame.onApplyClicked();
    }
    
    public static void handleWindowActivated(HistoryFrame frame, WindowEvent event) {
        frame.focusVisibleTab();
    }
    
    public static void handleComponentMoved(HistoryFrame frame, ComponentEvent event) {
        frame.onScreenChanged();
    }

    public static void handleComponentResized(HistoryFrame frame, ComponentEvent event) {
        frame.onResized();
    }

    public static void handleMouseClicked(HistoryFrame frame, MouseEvent event) {
        frame.maximizeWindow();
    }
}
