/*
 * Shows one history event in a window: a label holding an HTML table of the event's fields, with
 * buttons that open related windows. The constructor builds the Swing components, and initData
 * then queues database queries through Dokument.addTask, followed by a request whose flag answer
 * with id 100 makes handleFlag call showDetails. Answers with ids 1, 2 and 3 reach handleStrings
 * and fill in the subscriber, the plans-button state and the employee, which showDetails reads if
 * they are set by then. showDetails ends in refreshAndShow, which sets the buttons, size and
 * visibility. destroy unregisters the frame from its HistoryFrame owner and disposes the detail
 * and plan windows it opened.
 */
package unnamed;

import STAM.Dokument;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;

/**
 * Acts as the ResponseHandler for its own queued requests; the listener id given to each request
 * selects the branch taken in handleStrings or handleFlag.
 */
public final class EventInfoFrame
        extends AppFrame
        implements ResponseHandler {
    private Event event;
    private Dokument document;

    /**
     * Must be a HistoryFrame, because destroy casts it to reach detailWindows; it is also the
     * owner passed to the PlanFrame.
     */
    private JFrame owner;
    /**
     * Null until the answer with listener id 1 arrives; showDetails leaves out the subscriber rows
     * while it is null.
     */
    private Subscriber subscriber;
    /**
     * Null until the answer with listener id 3 arrives; without it showDetails prints only the
     * event's own name for the employee.
     */
    private Employee employee;
    /**
     * Created on the first plans-button click and then reused; openMap toggles it.
     */
    private PlanFrame mapPanel;
    /**
     * Created on the first info click; later clicks show and restore this same window instead of
     * building a new one.
     */
    public ReactionInfoFrame detailWindow;
    /**
     * Replaced by a new VavFrame whenever it is absent or hidden when openPlans runs.
     */
    private VavFrame planWindow;

    private JButton closeButton;
    private JButton infoButton;
    private JButton plansButton;
    private JButton verifyButton;
    private JLabel infoLabel;
    private JLabel headerLabel;
    private JPanel buttonPanel;
    private JPanel contentPanel;
    private JScrollPane scrollPane;

    /**
     * The frame is not made visible here; setVisible is only called from refreshAndShow, which is
     * reached through showDetails once the flag answer with id 100 comes back.
     */
    public EventInfoFrame(Event event, Dokument document, JFrame owner) {
        super("", "Icony/Frame/frameInfoEvent.png");
        this.initComponents();
        this.setSize(550, 380);
        // Centres the 550x380 frame on the owner; setSize in refreshAndShow resizes it later,
        // keeping this top-left corner.
        this.setLocationRelativeTo(owner);
        this.owner = owner;
        this.event = event;
        this.document = document;
        this.setHelpId("history.info");
        this.setLanguage();
        this.installFocusPolicy();
        this.installHelpKey();
        float[] levels = new float[]{15.0f, 180.0f, 195.0f};
        this.initData();
    }

    @Override
    public final void destroy() {
        // The cast throws ClassCastException if the owner is not a HistoryFrame.
        HistoryFrame historyFrame = (HistoryFrame) this.owner;
        historyFrame.detailWindows.remove(this);
        if (this.detailWindow != null) {
            this.detailWindow.dispose();
            if (this.mapPanel != null) {
                this.mapPanel.destroy();
            }
        }
        if (this.planWindow != null) {
            this.planWindow.dispose();
        }
        this.dispose();
    }

    private void updateButtons() {
        // Shows the info button for event kinds 1, 4 and 10 through 13; && binds tighter than ||,
        // so the 10..13 range test is a single alternative.
        if (this.event.kind == 1 || this.event.kind == 4 || this.event.kind >= 10 && this.event.kind <= 13) {
            this.infoButton.setVisible(true);
        } else {
            this.infoButton.setVisible(false);
        }
        // The verify button appears only for events whose panel id is 200.
        if (this.event.panelId == 200) {
            this.verifyButton.setVisible(true);
        } else {
            this.verifyButton.setVisible(false);
        }
    }

    private void initData() {
        // Subscriber data is looked up only for a positive zone number, which serves as the
        // abonent_id key.
        if (this.event.zoneNumber > 0) {
            this.queryAbonent();
        }
        // Needs source type 10 and a non-empty name, the same test showDetails uses before it
        // prints the employee rows.
        if (this.event.sourceType == 10 && this.event.name.length() > 0) {
            this.queryEmployee();
        }
        // A zone of -1 gets a message dialog now, and showDetails later stops right after the
        // timestamp row.
        if (this.event.zoneNumber == -1) {
            MessageDialogs.showMessage(this, "n8", "k35", 3);
        }
        // the details are shown once the queued queries have been answered
        ResponseRouter request = new ResponseRouter();
        // handleFlag treats id 100 as the signal to call showDetails; it is queued last, after any
        // subscriber and employee queries.
        request.requestType = 100;
        request.setRefreshListener(this, 100);
        Dokument.addTask(request, this);
    }

    private void updateTitle() {
        String title = null;
        // The abonent id is printed as at least four upper-case hex digits, e.g. abonentId 300
        // gives "Kind : ( 012C - Source )".
        if (this.event.abonentId > 0) {
            title = String.format("%s : ( %04X - %s )", this.event.getKindName(), this.event.abonentId, this.event.getSourceName());
        } else {
            title = String.format("%s : ( %s )", this.event.getKindName(), this.event.getSourceName());
        }
        this.setTitle(title);
    }

    private static void addInfoRow(HtmlTable table, String nazwa, String wartosc) {
        // The name cell is wrapped in <b> and takes 20% of the width, and the value cell takes
        // 80%; neither passes "pre" to makeCell, so both texts are escaped.
        XmlElement column1 = HtmlTable.makeCell(nazwa, "b");
        column1.setAttributes("width='20%' align='left'");
        XmlElement column2 = HtmlTable.makeCell(wartosc);
        column2.setAttributes("width='80%' align='left'");
        table.addRow(column1, column2);
    }

    private void showDetails() {
        this.updateTitle();
        HtmlTable table = new HtmlTable();
        // Uses the label's pixel width at this moment, e.g. a 530-pixel label gives width='530'.
        table.setAttributes(String.format("width='%d' border='0'", this.infoLabel.getWidth()));
        System.out.println("dimension getWidth= " + this.infoLabel.getWidth());
        EventInfoFrame.addInfoRow(table, this.event.getKindName(), String.format(": %s", this.event.text));
        // Empty rows serve as vertical spacers between groups of rows.
        EventInfoFrame.addInfoRow(table, "", "");
        // A null label skips its row; the spacer after the zone and entry rows is added only when
        // at least one of them was printed.
        String labelStrefa = this.event.getZoneLabel();
        if (labelStrefa != null) {
            EventInfoFrame.addInfoRow(table, labelStrefa, String.format(": %s", this.event.note));
        }
        String labelWejscie = this.event.getEntryLabel();
        if (labelWejscie != null) {
            EventInfoFrame.addInfoRow(table, labelWejscie, String.format(": %s", this.event.comment));
        }
        if (labelStrefa != null || labelWejscie != null) {
            EventInfoFrame.addInfoRow(table, "", "");
        }
        EventInfoFrame.addInfoRow(table, Translations.getText("dialog_EventInfo", "czas_wystapienia"), String.format(": %s", this.event.timestamp.toString()));
        // For zone -1 the method returns here and shows the frame without putting the table into
        // the label.
        if (this.event.zoneNumber == -1) {
            this.refreshAndShow();
            return;
        }
        // Event kind groups 1, 4 and 40 get the receive time, the receiver's name and the delay;
        // an empty time or name is shown as "---".
        if (this.event.getKindGroup() == 1 || this.event.getKindGroup() == 4 || this.event.getKindGroup() == 40) {
            String timestamp = this.event.receivedAt.toString();
            if (timestamp.equals("")) {
                timestamp = "---";
            }
            EventInfoFrame.addInfoRow(table, Translations.getText("dialog_EventInfo", "czas_odebrania"), String.format(": %s", timestamp));
            String name = this.event.name;
            if (name.length() == 0) {
                name = "---";
            }
            EventInfoFrame.addInfoRow(table, Translations.getText("dialog_EventInfo", "przez"), String.format(": %s", name));
            // The delay is receivedAt minus timestamp, formatted by toDiffString.
            EventInfoFrame.addInfoRow(table, Translations.getText("dialog_EventInfo", "opoznienie"), String.format(": %s", this.event.receivedAt.minus(this.event.timestamp).toDiffString()));
            EventInfoFrame.addInfoRow(table, "", "");
        }
        // Needs both a positive zone and a loaded subscriber, so these rows are missing if the
        // answer with id 1 has not arrived before showDetails runs.
        if (this.event.zoneNumber > 0 && this.subscriber != null) {
            EventInfoFrame.addInfoRow(table, Translations.getText("panel_ogolne", "abonent"), String.format(": %s", this.subscriber.systemName));
            EventInfoFrame.addInfoRow(table, Translations.getText("panel_ogolne", "adres"), String.format(": %s", this.subscriber.location));
            EventInfoFrame.addInfoRow(table, Translations.getText("panel_ogolne", "telefon"), String.format(": %s", this.subscriber.phone));
            EventInfoFrame.addInfoRow(table, Translations.getText("panel_ogolne", "instalator"), String.format(": %s", this.subscriber.comment));
            EventInfoFrame.addInfoRow(table, Translations.getText("panel_ogolne", "info"), String.format(": %s", this.subscriber.address));
            EventInfoFrame.addInfoRow(table, "", "");
        }
        // If the employee row was not loaded, only the name stored in the event is printed.
        if (this.event.sourceType == 10 && this.event.name.length() > 0) {
            if (this.employee != null) {
                EventInfoFrame.addInfoRow(table, Translations.getText("dialog_pracownicy", "imie"), String.format(": %s", this.employee.name));
                EventInfoFrame.addInfoRow(table, Translations.getText("dialog_pracownicy", "adres"), String.format(": %s", this.employee.address));
                EventInfoFrame.addInfoRow(table, Translations.getText("dialog_pracownicy", "telefon"), String.format(": %s", this.employee.phone));
                EventInfoFrame.addInfoRow(table, Translations.getText("dialog_pracownicy", "status"), String.format(": %s", this.employee.getStatusText()));
            } else {
                EventInfoFrame.addInfoRow(table, Translations.getText("dialog_pracownicy", "imie"), String.format(": %s", this.event.name));
            }
        }
        String html = table.toString();
        System.out.println(html);
        // The label gets its text before refreshAndShow because setSize measures the label after
        // pack.
        this.infoLabel.setText(table.toString());
        this.infoLabel.invalidate();
        this.refreshAndShow();
    }

    private void queryAbonent() {
        // A zone of -1 skips both queries and renders at once; initData only calls this method for
        // positive zones.
        if (this.event.zoneNumber == -1) {
            this.showDetails();
            return;
        }
        ResponseRouter request = new ResponseRouter();
        request.requestType = 1;
        request.setResponseListener(this, 1);
        // zoneNumber is an int formatted with %d, so only digits and a minus sign reach the query
        // text.
        String query = String.format("SELECT * FROM Abonent WHERE abonent_id='%d';", this.event.zoneNumber);
        request.args = new Object[]{query};
        Dokument.addTask(request, this);
        // The second query counts map rows for the same abonent; its answer with id 2 decides
        // whether the plans button is shown.
        ResponseRouter request2 = new ResponseRouter();
        request2.requestType = 1;
        request2.setResponseListener(this, 2);
        String query2 = String.format("select count (abonent_id) from Maps WHERE abonent_id='%d';", this.event.zoneNumber);
        request2.args = new Object[]{query2};
        Dokument.addTask(request2, this);
    }

    private void queryEmployee() {
        // The plans button is hidden first; a later map-count answer with id 2 can show it again.
        this.plansButton.setVisible(false);
        // An empty name stops here without sending a query.
        if (this.event.name.length() == 0) {
            return;
        }
        ResponseRouter request = new ResponseRouter();
        request.requestType = 1;
        request.setResponseListener(this, 3);
        // quotes in the name are doubled so it stays inside the SQL string literal
        String query = String.format("SELECT * FROM Pracownik WHERE imie='%s';", this.event.name.replace("'", "''"));
        request.args = new Object[]{query};
        Dokument.addTask(request, this);
    }

    private void updateMapsButton(String[] flags) {
        // Reads the count from the second element of the answer; a non-numeric value there throws
        // NumberFormatException. E.g. "3" shows the button and "0" hides it.
        int counter = Integer.parseInt(flags[1]);
        if (counter > 0) {
            this.plansButton.setVisible(true);
        } else {
            this.plansButton.setVisible(false);
        }
    }

    private void setLanguage() {
        this.closeButton.setText(Translations.getText("button", "zamknij"));
        this.infoButton.setText(Translations.getText("button", "wiecej"));
        this.infoButton.setText(Translations.getText("button", "wiecej"));
        this.verifyButton.setText(Translations.getText("button", "vav"));
    }

    @Override
    public final void installFocusPolicy() {
        // The scroll pane is the default focus, and components are registered in the order scroll
        // pane, info, plans, close; the verify button is not registered.
        ListFocusTraversalPolicy traversalPolicy = new ListFocusTraversalPolicy();
        traversalPolicy.defaultFocus = this.scrollPane;
        traversalPolicy.addComponent(this.scrollPane);
        traversalPolicy.addComponent(this.infoButton);
        traversalPolicy.addComponent(this.plansButton);
        traversalPolicy.addComponent(this.closeButton);
        this.setFocusTraversalPolicyProvider(true);
        this.setFocusTraversalPolicy(traversalPolicy);
    }

    private void setMnemonics() {
        // Gives Alt+Z, Alt+S and Alt+P to close, info and plans; this runs again on every
        // refreshAndShow.
        this.closeButton.setMnemonic(KeyEvent.VK_Z);
        this.infoButton.setMnemonic(KeyEvent.VK_S);
        this.plansButton.setMnemonic(KeyEvent.VK_P);
    }

    private void installHelpKey() {
        // Enter triggers the default button; the choice depends on the info button's visibility
        // when this runs, which in the constructor is before updateButtons has run.
        if (this.infoButton.isVisible()) {
            this.getRootPane().setDefaultButton(this.infoButton);
        } else {
            this.getRootPane().setDefaultButton(this.closeButton);
        }
        // Escape closes the window
        AbstractAction cancelAction = new AbstractAction() {
            public final void actionPerformed(ActionEvent evt) {
                EventInfoFrame.this.closeWindow();
            }
        };
        // Bound on key release (third argument true) in the WHEN_IN_FOCUSED_WINDOW map, so Escape
        // acts wherever focus is inside the window.
        this.closeButton.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, true), "cancelAction");
        this.closeButton.getActionMap().put("cancelAction", cancelAction);
    }

    private void refreshAndShow() {
        // Button visibility is settled before sizing because FlowLayout leaves invisible buttons
        // out of the preferred size that pack uses.
        this.updateButtons();
        this.setMnemonics();
        this.setSize();
        this.setVisible(true);
    }

    // grows the frame to fit the label, capped at 70% of the maximum size
    private void setSize() {
        // pack runs first so the label, the scroll pane and the frame report their laid-out sizes.
        this.pack();
        this.infoLabel.isValid();
        Dimension preferredSize = this.infoLabel.getSize();
        Dimension frameSize = this.getSize();
        Dimension scrollSize = this.scrollPane.getSize();
        // E.g. label 600x300, scroll pane 542x216 and frame 560x290 give offsets 68 and 94, so the
        // new frame size is 628x384 before capping.
        int offsetX = preferredSize.width - scrollSize.width + 10;
        int offsetY = preferredSize.height - scrollSize.height + 10;
        int newFrameWidth = frameSize.width + offsetX;
        int newFrameHeight = frameSize.height + offsetY;
        Dimension maxSize = this.getMaxSize();
        // Each dimension is capped on its own, e.g. a maximum width of 1280 caps the width at 896.
        if ((double) newFrameWidth > (double) maxSize.width * 0.7) {
            newFrameWidth = (int) ((double) maxSize.width * 0.7);
        }
        if ((double) newFrameHeight > (double) maxSize.height * 0.7) {
            newFrameHeight = (int) ((double) maxSize.height * 0.7);
        }
        // The vertical scroll bar's width is added after capping, so the final width can exceed
        // the cap by that much.
        frameSize.setSize(newFrameWidth + this.scrollPane.getVerticalScrollBar().getWidth(), newFrameHeight);
        this.setSize(frameSize);
    }

    private void onSubscriberData(String[] values) {
        // Built from the row returned for listener id 1; any earlier subscriber is replaced.
        this.subscriber = new Subscriber(values);
    }

    private void onEmployeeData(String[] values) {
        this.employee = new Employee(values);
    }

    private void openDetails() {
        // The first call only constructs the window; later calls make it visible and restore it
        // from the minimized state.
        if (this.detailWindow == null) {
            this.detailWindow = new ReactionInfoFrame(this, this.event, this.document);
            return;
        }
        this.detailWindow.setVisible(true);
        this.detailWindow.setExtendedState(Frame.NORMAL);
    }

    private void openPlans() {
        // setState(0) is Frame.NORMAL and restores an iconified window; otherwise a new VavFrame
        // is built with the current subscriber, which may still be null.
        if (this.planWindow != null && this.planWindow.isVisible()) {
            this.planWindow.setState(0);
            return;
        }
        this.planWindow = new VavFrame(this.document, this.event, this.subscriber, 1);
    }

    private void closeWindow() {
        this.destroy();
    }

    private void initComponents() {
        this.headerLabel = new JLabel();
        this.scrollPane = new JScrollPane();
        this.contentPanel = new JPanel();
        this.infoLabel = new JLabel();
        this.buttonPanel = new JPanel();
        this.verifyButton = new JButton();
        this.infoButton = new JButton();
        this.plansButton = new JButton();
        this.closeButton = new JButton();
        this.headerLabel.setBackground(new Color(255, 255, 255));
        this.headerLabel.setVerticalAlignment(SwingConstants.TOP);
        this.headerLabel.setOpaque(true);
        // With DISPOSE_ON_CLOSE and this listener, closing from the title bar runs destroy before
        // Swing disposes the frame.
        this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        this.setName("event");
        this.addWindowListener(new WindowAdapter() {
            @Override
            public final void windowClosing(WindowEvent evt) {
                EventInfoFrame.this.onWindowClosing();
            }
        });
        // This preferred size drives the first pack; setSize later resizes the frame from it.
        this.scrollPane.setPreferredSize(new Dimension(542, 216));
        this.contentPanel.setLayout(new BorderLayout());
        this.contentPanel.setFocusable(false);
        this.infoLabel.setBackground(new Color(212, 208, 200));
        this.infoLabel.setFont(new Font("Tahoma", 0, 14));
        this.infoLabel.setVerticalAlignment(SwingConstants.TOP);
        this.infoLabel.setOpaque(true);
        // The label fills the BorderLayout centre of a panel inside the scroll pane, so a long
        // table scrolls instead of being cut.
        this.contentPanel.add(this.infoLabel, "Center");
        this.scrollPane.setViewportView(this.contentPanel);
        this.getContentPane().add(this.scrollPane, "Center");
        this.buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
        this.buttonPanel.setMaximumSize(new Dimension(32767, 33));
        this.buttonPanel.setPreferredSize(new Dimension(10, 30));
        this.verifyButton.setText("Weryfikacja");
        this.verifyButton.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent evt) {
                EventInfoFrame.this.onVerify();
            }
        });
        this.buttonPanel.add(this.verifyButton);
        this.infoButton.setText("Info");
        this.infoButton.setMargin(new Insets(2, 5, 2, 5));
        this.infoButton.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent evt) {
                EventInfoFrame.this.onInfo();
            }
        });
        this.buttonPanel.add(this.infoButton);
        this.plansButton.setText("Plany");
        this.plansButton.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent evt) {
                EventInfoFrame.this.openMap();
            }
        });
        this.buttonPanel.add(this.plansButton);
        this.closeButton.setText("Zamknij");
        this.closeButton.setMargin(new Insets(2, 5, 2, 5));
        // Mouse clicks on the close button do not take focus away from the content.
        this.closeButton.setRequestFocusEnabled(false);
        this.closeButton.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent evt) {
                EventInfoFrame.this.onCloseClick();
            }
        });
        this.buttonPanel.add(this.closeButton);
        this.getContentPane().add(this.buttonPanel, "South");
        this.pack();
    }

    private void onWindowClosing() {
        System.out.println("closing");
        this.destroy();
    }

    private void onVerify() {
        this.openPlans();
    }

    private void openMap() {
        if (this.mapPanel == null) {
            // Created once, with the event's zone passed to setMode; each later click only calls
            // toggleWindow.
            this.mapPanel = new PlanFrame(-1, this.document, this.owner, false);
            this.mapPanel.setMode(this.event.zoneNumber);
        }
        this.mapPanel.toggleWindow();
    }

    private void onInfo() {
        this.openDetails();
    }

    private void onCloseClick() {
        this.closeWindow();
    }

    @Override
    public final boolean handleStrings(int responseType, String[] result) {
        // Returns true only for ids 1, 2 and 3; any other id reports the answer as not handled.
        boolean state = true;
        switch (responseType) {
            case 1: {
                this.onSubscriberData(result);
                break;
            }
            case 2: {
                this.updateMapsButton(result);
                break;
            }
            case 3: {
                this.onEmployeeData(result);
                break;
            }
            default: {
                state = false;
            }
        }
        return state;
    }

    @Override
    public final boolean handleBytes(int requestType, byte[] buffer, Object attachment) {
        // This frame does not handle byte answers.
        return false;
    }

    @Override
    public final boolean handleVector(int responseType, Vector data) {
        return false;
    }

    @Override
    public final boolean handleFlag(int responseType, boolean flag) {
        // Only id 100 is handled; the flag value is ignored, and showDetails runs whenever that id
        // arrives.
        boolean state = false;
        switch (responseType) {
            case 100: {
                state = true;
                this.showDetails();
            }
        }
        return state;
    }

    @Override
    public final boolean handleObjects(int responseType, Object[] objects) {
        return false;
    }
}
