/*
 * Shows one monitoring event at a time in a borderless dialog, colouring it by the event's kind
 * group and optionally loading a looping sound. showEvent resets the labels and either renders at
 * once or queues up to four lookups: subscriber, previous alarms, previous faults and zone state.
 * Their answers return through the ResponseHandler methods, and the zone lookup's refresh callback
 * 100 builds the HTML content, shows the window and enables buttons by the current user's rights.
 * Accepting, Escape or the close button lead to advanceEvent, which asks the document for the next
 * event and reuses this dialog or hides it. A synchronized inUse flag gives callers a take,
 * release or peek lock, which destroy releases.
 */
package unnamed;

import Java.PlayingAudio;

import STAM.Dokument;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowStateListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.FocusManager;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

/**
 * Acts as its own ResponseHandler: string callbacks 1 to 4 fill fields and labels, and flag
 * callbacks 100 and 101 drive rendering and moving to the next event.
 */
public final class EventDialog extends HelpDialog
        implements ResponseHandler {

    /**
     * Used for the content label and every table cell font; the constructor replaces the 20 with
     * the connection setting before any component is built.
     */
    private int fontSize = 20;
    /**
     * Offset of the last press inside the header panel; mouseDragged subtracts it so the window
     * keeps the same grab point under the pointer.
     */
    private Point pressPoint;
    /**
     * Replaced on every showEvent; almost every handler reads it, so it must be set before any
     * button or callback fires.
     */
    public Event event;
    private Dokument document;
    /**
     * Filled by callback 1; renderDetails (for zoneNumber > 0), acknowledgeEvent and the
     * verification window read it.
     */
    private Subscriber subscriber;
    /**
     * Kept so destroy can close a plans window opened from this dialog.
     */
    private PlanFrame armingWindow;
    /**
     * Null when the current event was shown without sound or loading failed; every use checks for
     * null first.
     */
    private PlayingAudio audio;
    /**
     * Set by the first acknowledgeEvent and cleared by showEvent, so a second click on the same
     * event does nothing.
     */
    public boolean acknowledged;
    /**
     * Passed inverted to findServe when choosing the next event, and carried over to that event by
     * advanceEvent.
     */
    public boolean autoClose;
    /**
     * Guarded by the synchronized updateLock; true while some caller holds the dialog.
     */
    private boolean inUse = false;
    /**
     * Focus owner captured before the event is shown; destroy returns focus to it and
     * getFocusOwner reports it.
     */
    public Component previousFocus;
    /**
     * Static, so shared by every dialog instance: slots 0 to 2 hold kind groups in search order
     * and slot 3 the position reached in advanceEvent.
     */
    private static int[] alarmOrder = {0, 0, 0, 0};
    private JButton alarmsButton;
    private JButton closeButton;
    private JButton faultsButton;
    private JButton filterButton;
    private JButton plansButton;
    private JButton minimizeButton;
    private JButton acceptButton;
    private JButton verifyButton;
    private JButton zonesButton;
    private JLabel alarmsLabel;
    private JLabel faultsLabel;
    private JLabel contentLabel;
    private JLabel stateLabel;
    private JPanel titlePanel;
    private JPanel headerPanel;
    private JPanel buttonPanel;
    private JPanel southPanel;
    private JPanel acceptPanel;
    private JScrollPane scrollPane;

    /** Konstruktor */
    public EventDialog(final AppFrame frame, final Dokument application) {
        // Empty title, non-modal. The font size is read before initComponents, and the content
        // font is set after it, because initComponents installs its own 24-point font that would
        // otherwise win.
        super("", frame, false);
        this.document = application;
        fontSize = application.connection.settings.getFontSize();
        initComponents();
        contentLabel.setFont(new Font("Courier New", 0, fontSize));
        // Button and label texts can only be set once initComponents has created them.
        setLanguage();
        setHelpId("event.main");
        setMnemonics();
        installFocusPolicy();
        bindCancelKey();
        // Calls the inherited Dimension overload, not the private no-argument setSize that shows
        // the window.
        setSize(getMaxSize());
        setLocation(getCenteredLocation());
    }

    /**
     * Konfiguruje okno zdarzenia
     */
    public final void showEvent(final Event event, final boolean sound, final boolean close) {
        // Stops the tone of the event being replaced before the player is reloaded or dropped.
        if (audio != null) {
            audio.stop();
        }
        // Taken before the dialog gains focus, so it still points at the component the user was
        // in.
        previousFocus = FocusManager.getCurrentManager().getFocusOwner();
        this.event = event;
        autoClose = close;
        acknowledged = false;
        event.version = 0;
        // Groups 1, 4 and 40 get their own colours and sounds; any other value falls through to
        // the defaults in applyEventStyle and playAlarmSound.
        final int event2Group = event.getKindGroup();
        applyEventStyle(event2Group);
        // Without sound the player is dropped rather than kept, so setSize finds null and starts
        // no loop for this event.
        if (sound) {
            playAlarmSound();
        }
        else {
            audio = null;
        }
        // poprzednie alarmy, awarie i stan strefy nowego zdarzenia, nie poprzedniego
        alarmsLabel.setText(Translations.getText("dialog_event", "niema"));
        faultsLabel.setText(Translations.getText("dialog_event", "niema"));
        stateLabel.setText(Translations.getText("time_state", "H"));
        // The dialog becomes visible only when renderDetails runs, either right here or later from
        // refresh callback 100.
        requestDetails();
    }

    /**
     * Ukrywa okno
     */
    public final void destroy() {
        // Closes the plans window tied to this event before hiding, so it does not outlive the
        // dialog.
        if (armingWindow != null) {
            armingWindow.destroy();
        }
        setVisible(false);
        // Gives focus back to where the user was before the event appeared.
        if (previousFocus != null) {
            SwingUtilities.getWindowAncestor(previousFocus);
            previousFocus.requestFocus();
        }
        // Frees the lock so the next acquireLock can succeed.
        releaseLock();
    }

    /**
     * Odtwarza wybrany dzwięk
     */
    private void playAlarmSound() {
        String filePath = null;
        // Group 40 and every unknown group share the same file; only groups 1 and 4 have their
        // own.
        switch (event.getKindGroup()) {
            case 1: filePath = "Sounds/Alarm.wav"; break;
            case 4: filePath = "Sounds/Failure.wav"; break;
            case 40: filePath = "Sounds/Time.wav"; break;
            default: filePath = "Sounds/Time.wav";
        }
        try {
            // An existing player is reloaded instead of replaced; both paths pass true as the
            // second argument.
            if (audio == null) {
                audio = new PlayingAudio(filePath, true);
            }
            else {
                audio.load(filePath, true);
            }
        }
        catch (Exception ex) {
            if (audio != null) {
                audio.stop();
            }
            audio = null;
        }
    }

    /**
     * Ustawia styl okna zdarzenia
     */
    private void applyEventStyle(final int group) {
        // Starting values apply to any group other than 1, 4 or 40: empty title, black text on
        // black.
        String localEvent = new String();
        Color bgColor = new Color(0, 0, 0);
        Color fgColor = new Color(0, 0, 0);
        boolean verifyVisible = false;
        // Example: group 1 gives a red background with yellow text and shows the verify button;
        // group 4 gives blue on yellow with the button hidden.
        if (group == 1) {
            localEvent = Translations.getText("dialog_event", "alarm");
            bgColor = new Color(255, 0, 0);
            fgColor = Color.YELLOW;
            verifyVisible = true;
        }
        else if (group == 4) {
            localEvent = Translations.getText("dialog_event", "awaria");
            bgColor = Color.YELLOW;
            fgColor = Color.BLUE;
            verifyVisible = false;
        }
        else if (group == 40) {
            localEvent = Translations.getText("dialog_event", "czuwanie");
            bgColor = Color.BLUE;
            fgColor = Color.WHITE;
            verifyVisible = false;
        }
        // A new titled border is made each time so the title font follows the configured size.
        titlePanel.setBorder(new TitledBorder(null, localEvent,
                TitledBorder.CENTER, TitledBorder.DEFAULT_POSITION,
                new Font("Tahoma", 1, fontSize), fgColor));
        titlePanel.setBackground(bgColor);
        headerPanel.setBackground(bgColor);
        contentLabel.setForeground(fgColor);
        contentLabel.setBackground(bgColor);
        // Only alarm-group events expose the verify button; updateButtons later decides whether it
        // is enabled.
        verifyButton.setVisible(verifyVisible);
        alarmsLabel.setForeground(fgColor);
        faultsLabel.setForeground(fgColor);
        stateLabel.setForeground(fgColor);
        // Marks the layout stale, since the border font and colours may change the needed size.
        invalidate();
    }

    /**
     * Overloads Window.setSize with no arguments; it is only reached from renderDetails, so the
     * sound loop starts only once the content is ready.
     */
    private void setSize() {
        if (audio != null) {
            audio.loop(-1);
        }
        // The main window stays hidden while the event is on screen; advanceEvent makes it visible
        // again.
        Dokument.setMainVisible(false);
        setVisible(true);
    }

    /** Uaktualnia przyciski */
    private void updateButtons(final Employee user) {
        // Accept needs a supervisor; verify also needs panelId 200. Example: a supervisor on panel
        // 100 can accept but not verify.
        acceptButton.setEnabled(user.isSupervisor());
        verifyButton.setEnabled(user.isSupervisor() && event.panelId == 200);
        // History and filter buttons follow the canLogin right rather than the supervisor right.
        alarmsButton.setEnabled(user.canLogin());
        faultsButton.setEnabled(user.canLogin());
        filterButton.setEnabled(user.canLogin());
        closeButton.setEnabled(true);
        // Zone and plan buttons need a subscriber identifier; abonentId 0 disables both.
        if (event.abonentId == 0) {
            zonesButton.setEnabled(false);
            plansButton.setEnabled(false);
        }
        else {
            zonesButton.setEnabled(true);
            plansButton.setEnabled(true);
        }
    }

    /** Ustawia tekst przycisków */
    private void setLanguage() {
        // Runs once from the constructor; showEvent resets the three status labels again for each
        // event.
        acceptButton.setText(Translations.getText("button", "obsluz"));
        verifyButton.setText(Translations.getText("button", "vav"));
        closeButton.setText(Translations.getText("button", "zamknij"));
        alarmsButton.setText(Translations.getText("button", "alarmy"));
        faultsButton.setText(Translations.getText("button", "awarie"));
        zonesButton.setText(Translations.getText("button", "zone"));
        filterButton.setText(Translations.getText("button", "filtr"));
        plansButton.setText(Translations.getText("button", "plany"));
        alarmsLabel.setText(Translations.getText("dialog_event", "niema"));
        faultsLabel.setText(Translations.getText("dialog_event", "niema"));
        stateLabel.setText(Translations.getText("time_state", "H"));
    }

    /** Ustawia skrót klawiaturowy przycisków */
    private void setMnemonics() {
        // Mnemonics fire with Alt and the given letter.
        acceptButton.setMnemonic(KeyEvent.VK_O);
        verifyButton.setMnemonic(KeyEvent.VK_E);
        alarmsButton.setMnemonic(KeyEvent.VK_A);
        faultsButton.setMnemonic(KeyEvent.VK_W);
        zonesButton.setMnemonic(KeyEvent.VK_R);
        filterButton.setMnemonic(KeyEvent.VK_F);
        closeButton.setMnemonic(KeyEvent.VK_Z);
        plansButton.setMnemonic(KeyEvent.VK_P);
    }

    /** Ustawia kolejność fokusu */
    private void installFocusPolicy() {
        // Tab order runs from the scroll pane through accept, the five action buttons and close;
        // the minimize button is not in the cycle, and accept gets first focus.
        final ListFocusTraversalPolicy maskPolicy = new ListFocusTraversalPolicy();
        maskPolicy.defaultFocus = acceptButton;
        maskPolicy.addComponent(scrollPane);
        maskPolicy.addComponent(acceptButton);
        maskPolicy.addComponent(verifyButton);
        maskPolicy.addComponent(alarmsButton);
        maskPolicy.addComponent(faultsButton);
        maskPolicy.addComponent(zonesButton);
        maskPolicy.addComponent(filterButton);
        maskPolicy.addComponent(plansButton);
        maskPolicy.addComponent(closeButton);
        setFocusTraversalPolicy(maskPolicy);
    }

    /** Ustawia przycisk domyślny i podpina klawisz Escape */
    private void bindCancelKey() {
        // Enter anywhere in the dialog triggers accept.
        getRootPane().setDefaultButton(acceptButton);
        // Escape calls advanceEvent directly, bypassing onCloseClicked, so document.dialogAllowed
        // keeps its current value.
        final AbstractAction cancelAction = new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent actionEvent) {
                advanceEvent();
            }
        };
        // Bound on key release and for the whole focused window, so Escape works wherever focus
        // sits inside the dialog.
        closeButton.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
            .put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, true), "cancelAction");
        closeButton.getActionMap().put("cancelAction", cancelAction);
    }

    /** Pobieranie szczegółów zdarzenia */
    private void requestDetails() {
        // zoneNumber -1 skips every lookup and renders at once; the subscriber rows are then left
        // out, since renderDetails needs zoneNumber > 0.
        if (event.zoneNumber == -1) {
            renderDetails();
            return;
        }
        // All four requests are of type 1; the listener id (1 to 4) tells handleStrings which
        // handler receives the returned row.
        ResponseRouter dispatcher = new ResponseRouter();
        dispatcher.requestType = 1;
        dispatcher.setResponseListener(this, 1);
        final String subscriberSql = Subscriber.selectByIdSql(event.zoneNumber);
        dispatcher.args = new Object[]{subscriberSql};
        Dokument.addTask(dispatcher, this);
        ResponseRouter dispatcher2 = new ResponseRouter();
        dispatcher2.requestType = 1;
        dispatcher2.setResponseListener(this, 2);
        // Kind 1 asks for alarms before this event, and the faults request below uses kind 4 with
        // the same index, zone and timestamp.
        final String alarmsSql = Event.buildPreviousTimeQuery(event.index, event.zoneNumber, 1, event.timestamp);
        dispatcher2.args = new Object[]{alarmsSql};
        Dokument.addTask(dispatcher2, this);
        ResponseRouter dispatcher3 = new ResponseRouter();
        dispatcher3.requestType = 1;
        dispatcher3.setResponseListener(this, 3);
        final String faultsSql = Event.buildPreviousTimeQuery(event.index, event.zoneNumber, 4, event.timestamp);
        dispatcher3.args = new Object[]{faultsSql};
        Dokument.addTask(dispatcher3, this);
        ResponseRouter dispatcher4 = new ResponseRouter();
        dispatcher4.requestType = 1;
        dispatcher4.setResponseListener(this, 4);
        // Only this request also carries refresh id 100, so finishing it triggers renderDetails;
        // renderDetails reads subscriber, which callback 1 must have set first.
        dispatcher4.setRefreshListener(this, 100);
        // Single quotes in the subtype are doubled before it is placed in the quoted value, e.g.
        // a'b becomes a''b.
        final String zoneSql = String.format("SELECT * FROM tableZone WHERE ident='%d' AND SS='%s';",
                event.abonentId, String.valueOf(event.subtype).replace("'", "''"));
        dispatcher4.args = new Object[]{zoneSql};
        Dokument.addTask(dispatcher4, this);
    }

    /** Odpowiedz na zadanie danych abonenta */
    private void handleSubscriber(final String[] line) {
        // Replaces any subscriber from a previous event; before this callback arrives, the field
        // still holds the old one.
        subscriber = new Subscriber(line);
    }

    /** Obsługa odpowiedzi na zapytanie o szukanie poprzednich alarmów */
    private void setAlarmsText(final String[] line) {
        // Column 1 of the row is parsed as the earlier alarm's time; the label shows the span from
        // then to this event via toDiffString. With no row, the placeholder set in showEvent
        // stays.
        final DateTime date = new DateTime(line[1]);
        final DateTime event2Date = event.timestamp;
        final DateTime diffDate = event2Date.minus(date);
        final String value = diffDate.toDiffString();
        alarmsLabel.setText(value);
    }

    /** Obsługa odpowiedzi na zapytanie o szukanie poprzednich awarii */
    private void setFaultsText(final String[] line) {
        // Same calculation as for alarms, but for the most recent fault found by the kind-4
        // request.
        final DateTime date = new DateTime(line[1]);
        final DateTime event2Date = event.timestamp;
        final DateTime diffDate = event2Date.minus(date);
        final String value = diffDate.toDiffString();
        faultsLabel.setText(value);
    }

    /** Ustawia stan dozoru */
    private void setStateText(final String[] values) {
        // The whole zone row is turned into a Zone and only its formatted state is shown.
        Zone zone = new Zone(values);
        String formattedState = zone.stateLabel();
        stateLabel.setText(formattedState);
    }

    /** Renderuje okno zdarzenia */
    private void renderDetails() {
        // Builds the event description as an HTML table and places its text into contentLabel;
        // every cell carries an explicit font size so the configured size applies.
        HtmlTable table = new HtmlTable();
        table.setAttributes(String.format("border='0' cellspacing='10'"));
        // First row: the event time, right-aligned across all three columns.
        XmlElement cell1 = HtmlTable.makeCell(String.format("%s", event.timestamp.toString()));
        cell1.setAttributes(String.format("colspan=3 align='right' style='font-size:%d;'", fontSize));
        table.addRow(cell1);
        // With a subscriber identifier the source line also shows that id; without one, only the
        // source name is shown.
        if (event.abonentId != 0) {
            final String title = String.format("%1$s", event.text);
            XmlElement cell3 = HtmlTable.makeCell("");
            XmlElement cell2 = new XmlElement("b");
            cell2.setAttributes(String.format("style='font-size:%d;'", fontSize + 2));
            cell2.add(title);
            cell3.add(cell2);
            cell3.setAttributes("colspan=3 align='center'");
            table.addRow(cell3);
            // The id is printed as four uppercase hex digits, e.g. 300 becomes 012C, between
            // encoded angle brackets.
            final String name = String.format("&lt %1$04X - %2$s &gt",
                    event.abonentId, event.getSourceName());
            XmlElement cell5 = HtmlTable.makeCell("");
            XmlElement cell4 = new XmlElement("b");
            cell4.setAttributes(String.format("style='font-size:%d;'", fontSize));
            cell4.add(name);
            cell5.add(cell4);
            cell5.setAttributes("colspan=3 align='center'");
            table.addRow(cell5);
        }
        else {
            final String title = String.format("%s", event.text);
            XmlElement cell3 = HtmlTable.makeCell("");
            XmlElement cell2 = new XmlElement("b");
            cell2.setAttributes(String.format("style='font-size:%d;'", fontSize + 2));
            cell2.add(title);
            cell3.add(cell2);
            cell3.setAttributes("colspan=3 align='center'");
            table.addRow(cell3);
            final String name = String.format("&lt %s &gt", event.getSourceName());
            XmlElement cell5 = HtmlTable.makeCell("");
            XmlElement cell4 = new XmlElement("b");
            cell4.setAttributes(String.format("style='font-size:%d;'", fontSize));
            cell4.add(name);
            cell5.add(cell4);
            cell5.setAttributes("colspan=3 align='center'");
            table.addRow(cell5);
        }
        // The note row appears only when the note is non-empty; it shows the "strefa" label before
        // the note.
        if (event.note.length() > 0) {
            XmlElement cell4 = HtmlTable.makeCell("   ");
            cell4.setAttributes(String.format("align='center' style='font-size:%d;'", fontSize));
            final String zoneClaim = Translations.getText("panel_definicje", "strefa");
            XmlElement cell3 = HtmlTable.makeCell(String.format("%s :  ", zoneClaim));
            cell3.setAttributes(String.format("align='right' style='font-size:%d;'", fontSize));
            XmlElement cell2 = HtmlTable.makeCell(event.note, "b");
            cell2.setAttributes(String.format("align='left' style='font-size:%d;'", fontSize));
            table.addRow(cell4, cell3, cell2);
        }
        // The comment row follows the same three-cell layout under the "wejscie" label.
        if (event.comment.length() > 0) {
            XmlElement cell4 = HtmlTable.makeCell("   ");
            cell4.setAttributes(String.format("align='center' style='font-size:%d;'", fontSize));
            final String inputClaim = Translations.getText("panel_definicje", "wejscie");
            XmlElement cell3 = HtmlTable.makeCell(String.format("%s :  ", inputClaim));
            cell3.setAttributes(String.format("align='right' style='font-size:%d;'", fontSize));
            XmlElement cell2 = HtmlTable.makeCell(event.comment, "b");
            cell2.setAttributes(String.format("align='left' style='font-size:%d;'", fontSize));
            table.addRow(cell4, cell3, cell2);
        }
        // Spacer row with a fixed 31px size, independent of fontSize.
        XmlElement cell5 = HtmlTable.makeCell("                                   ");
        cell5.setAttributes(String.format("colspan=3 align='right' style='font-size:%s;'", "31px"));
        table.addRow(cell5);
        // Row of three tiny cells, one in each of the three columns.
        XmlElement cell1b = HtmlTable.makeCell(" ");
        cell1b.setAttributes(String.format("style='font-size:1;'", fontSize));
        XmlElement cell2 = HtmlTable.makeCell(" ", "pre");
        cell2.setAttributes(String.format("style='font-size:1;'", fontSize));
        XmlElement cell3 = HtmlTable.makeCell(" ", "pre");
        cell3.setAttributes(String.format("style='font-size:1;'", fontSize));
        table.addRow(cell1b, cell2, cell3);
        // Subscriber rows need zoneNumber > 0; the "info" row shows subscriber.address and the
        // "adres" row shows subscriber.location.
        if (event.zoneNumber > 0) {
            final String subsClaim = String.format("%s [%d]", Translations.getText("panel_ogolne", "abonent"), subscriber.number);
            XmlElement cell4Label = HtmlTable.makeCell(subsClaim);
            cell4Label.setAttributes(String.format("style='font-size:%d;'", fontSize));
            XmlElement cell2Val = HtmlTable.makeCell(subscriber.systemName, "b");
            cell2Val.setAttributes(String.format("colspan=2 style='font-size:%d;'", fontSize));
            table.addRow(cell4Label, cell2Val);
            final String addr = Translations.getText("panel_ogolne", "adres");
            XmlElement cell5Label = HtmlTable.makeCell(addr);
            cell5Label.setAttributes(String.format("style='font-size:%d;'", fontSize));
            XmlElement cell3Val = HtmlTable.makeCell(subscriber.location, "b");
            cell3Val.setAttributes(String.format("colspan=2 style='font-size:%d;'", fontSize));
            table.addRow(cell5Label, cell3Val);
            final String ph = Translations.getText("panel_ogolne", "telefon");
            XmlElement cell1LabelPhone = HtmlTable.makeCell(ph);
            cell1LabelPhone.setAttributes(String.format("style='font-size:%d;'", fontSize));
            XmlElement cell1ValPhone = HtmlTable.makeCell(subscriber.phone, "b");
            cell1ValPhone.setAttributes(String.format("colspan=2 style='font-size:%d;'", fontSize));
            table.addRow(cell1LabelPhone, cell1ValPhone);
            final String ins = Translations.getText("panel_ogolne", "instalator");
            XmlElement cell1LabelInst = HtmlTable.makeCell(ins);
            cell1LabelInst.setAttributes(String.format("style='font-size:%d;'", fontSize));
            XmlElement cell1ValInst = HtmlTable.makeCell(subscriber.comment, "b");
            cell1ValInst.setAttributes(String.format("colspan=2 style='font-size:%d;'", fontSize));
            table.addRow(cell1LabelInst, cell1ValInst);
            final String inf = Translations.getText("panel_ogolne", "info");
            XmlElement cell1LabelInfo = HtmlTable.makeCell(inf);
            cell1LabelInfo.setAttributes(String.format("style='font-size:%d;' VALIGN=TOP", fontSize));
            String text = subscriber.address;
            XmlElement cell4ValInfo = HtmlTable.makeCell(text, "b");
            cell4ValInfo.setAttributes(String.format("colspan=2 style='font-size:%d;'", fontSize));
            table.addRow(cell1LabelInfo, cell4ValInfo);
        }
        table.toString();
        contentLabel.setText(table.toString());
        // Shows the dialog and starts any loaded sound, then centres it for the packed size.
        setSize();
        setLocation(getCenteredLocation());
        // Button state is recomputed on every render, so a change of logged-in user is picked up
        // with the next event.
        updateButtons(document.currentUser);
    }

    /** Ustawia kolejnoć wyświetlania zdarzeń */
    public static void setAlarmOrder(final int inNumber, final boolean inCheckSetting) {
        // Slot 3 is cleared first. With the check flag, the three groups rotate from the given
        // one, e.g. 4 gives 4, 40, 1; any other number then leaves slots 0 to 2 as they were.
        alarmOrder[3] = 0;
        if (inCheckSetting) {
            switch (inNumber) {
                case 1:
                    alarmOrder[0] = 1; alarmOrder[1] = 4; alarmOrder[2] = 40; break;
                case 4:
                    alarmOrder[0] = 4; alarmOrder[1] = 40; alarmOrder[2] = 1; break;
                case 40:
                    alarmOrder[0] = 40; alarmOrder[1] = 1; alarmOrder[2] = 4; break;
            }
        }
        else {
            // Without the check flag only the given group is searched and the other slots get -1.
            alarmOrder[0] = inNumber;
            alarmOrder[1] = -1;
            alarmOrder[2] = -1;
        }
    }

    /** Przechodzi do następnego zdarzenia */
    public final void advanceEvent() {
        // Sound stops before any decision, so it ends even when the dialog closes.
        if (audio != null) {
            audio.stop();
        }
        // When dialogs are switched off, the event is closed outright and no next event is
        // fetched.
        if (!document.dialogAllowed) {
            destroy();
            Dokument.setMainVisible(true);
            return;
        }
        Event next = null;
        // The search order is reset to 1, 4, 40 on every call, overriding whatever setAlarmOrder
        // stored.
        alarmOrder[0] = 1;
        alarmOrder[1] = 4;
        alarmOrder[2] = 40;
        // The first group for which findServe returns without AppException2 wins, even with a null
        // result. Example: no pending alarms throws, so group 4 is tried next.
        for (int i = 0; i < 3; i++) {
            alarmOrder[3] = i;
            try {
                next = document.findServe(alarmOrder[i], event, !autoClose);
            }
            catch (AppException2 ex) {
                System.out.println("brak zdarzen typu: " + event.getKindGroup());
                next = null;
                continue;
            }
            break;
        }
        // The same dialog is reused for the next event: hidden, then shown again without sound.
        if (next != null) {
            setVisible(false);
            showEvent(next, false, autoClose);
        }
        else {
            destroy();
        }
        // Runs on both branches; when the next event is shown, renderDetails hides the main window
        // again.
        Dokument.setMainVisible(true);
    }

    /** Wyświetla listę lub wysyła potwierdzenie obsługi */
    private void acknowledgeEvent() {
        // Only the first click for the current event counts; showEvent clears the flag.
        if (acknowledged) {
            return;
        }
        acknowledged = true;
        if (audio != null) {
            audio.stop();
        }
        boolean proceed = false;
        final int abonent = event.abonentId;
        // Users with the schedule right confirm directly. Others confirm directly only for a
        // subscriber whose locked flag is set; otherwise, and for abonentId 0, an action list
        // dialog opens.
        if (document.currentUser.canEditSchedule()) {
            proceed = true;
        }
        else if (abonent != 0) {
            // Reads the subscriber loaded by callback 1 for this event.
            proceed = subscriber.locked;
        }
        if (!proceed) {
            new ActionListDialog(this, false, document, event);
        }
        else {
            sendAcknowledgement();
        }
        // The button is enabled again, but the acknowledged flag still blocks repeated handling
        // until the next event.
        acceptButton.setEnabled(true);
    }

    /** Otwiera okno weryfikacji zdarzenia */
    private void openEventWindow() {
        // Opens the verification window with mode 2 and pushes this dialog behind it.
        VavFrame window = new VavFrame(document, event, subscriber, 2);
        window.toFront();
        toBack();
    }

    /** Otwiera okno z historią alarmów abonenta */
    private void requestAlarmHistory() {
        // Alarm history for the subscriber over the seven days ending at the event time.
        HistoryFilter filter = new HistoryFilter();
        filter.setAbonentId(event.zoneNumber);
        filter.kinds.addElement(1);
        final DateTime endDate = event.timestamp;
        long time = endDate.getTimeInMillis();
        // 24*60*60*1000*7 = 604,800,000 ms, still within int range before it is subtracted from
        // the long.
        time -= 24 * 60 * 60 * 1000 * 7;
        final DateTime startDate = new DateTime(time);
        filter.timeFrom = startDate;
        filter.timeTo = endDate;
        document.showDetail(filter);
    }

    /** Otwiera okno z historią awarii abonenta */
    private void requestFaultHistory() {
        // Same seven-day window as the alarm history, filtered to kind 4.
        HistoryFilter filter = new HistoryFilter();
        filter.setAbonentId(event.zoneNumber);
        filter.kinds.addElement(4);
        final DateTime endDate = event.timestamp;
        long time = endDate.getTimeInMillis();
        time -= 24 * 60 * 60 * 1000 * 7;
        final DateTime startDate = new DateTime(time);
        filter.timeFrom = startDate;
        filter.timeTo = endDate;
        document.showDetail(filter);
    }

    /** Otwiera okno dozoru */
    private void openZoneWindow() {
        TableDialog controller = document.controller;
        // If no cell exists for the zone number, the button does nothing.
        DeviceEntry mainCell = controller.findCellById(event.zoneNumber);
        if (mainCell != null) {
            DetailsDialog details = mainCell.detailsDialog;
            // The details dialog is created lazily by the cell, then read back from it.
            if (details == null) {
                mainCell.showDetailsDialog();
                details = mainCell.detailsDialog;
            }
            // A hidden details dialog is shown; a visible one is raised and restored from
            // iconified; mode 2 is set in both cases.
            if (!details.isVisible()) {
                details.setVisible(true);
            }
            else {
                details.toFront();
                details.setState(Frame.NORMAL);
            }
            details.setMode(2);
        }
    }

    /** Wysyla zadanie filtrowania zdarzen */
    private void requestHistory() {
        HistoryFilter filter = new HistoryFilter();
        filter.setAbonentId(event.zoneNumber);
        // Unlike the alarm and fault views, the window ends now rather than at the event time, and
        // no kind or end time is set.
        DateTime then = new DateTime(new DateTime().getTimeInMillis() - (24 * 60 * 60 * 1000 * 7));
        filter.timeFrom = then;
        document.showDetail(filter);
    }

    /** Blokada okna: 1 zajmuje, 0 zwalnia, inna wartość zwraca stan */
    private synchronized int updateLock(final int command) {
        // Synchronized, so callers on different threads see one consistent inUse. Command 1
        // returns 1 when it takes the lock and 0 when it is already held; command 0 frees it and
        // returns 1.
        int result = 0;
        if (command == 1) {
            if (inUse) {
                result = 0;
            }
            else {
                result = 1;
                inUse = true;
            }
        }
        else if (command == 0) {
            inUse = false;
            result = 1;
        }
        else if (inUse) {
            if (!isShowing()) {
                result = 1000;
            }
            else {
                result = event.getKindGroup();
            }
        }
        else {
            result = -1;
        }
        return result;
    }

    /**
     * Reads the lock state without changing it; see updateLock for the return values.
     */
    public final int peekLock() {
        int id = updateLock(-1);
        return id;
    }

    /**
     * True only when this call took the lock.
     */
    public final boolean acquireLock() {
        boolean locked = updateLock(1) == 1;
        return locked;
    }

    /**
     * Frees the lock unconditionally; the result is true every time.
     */
    public final boolean releaseLock() {
        boolean not = updateLock(0) == 1;
        return not;
    }

    /**
     * Layout: header with the minimize button at the top, and the title panel holding the
     * scrolling content above a south area of buttons and status labels. Action buttons start
     * disabled until updateButtons runs.
     */
    private void initComponents() {
        headerPanel = new JPanel();
        minimizeButton = new JButton();
        titlePanel = new JPanel();
        scrollPane = new JScrollPane();
        contentLabel = new JLabel();
        southPanel = new JPanel();
        acceptPanel = new JPanel();
        acceptButton = new JButton();
        buttonPanel = new JPanel();
        verifyButton = new JButton();
        alarmsButton = new JButton();
        faultsButton = new JButton();
        zonesButton = new JButton();
        filterButton = new JButton();
        plansButton = new JButton();
        alarmsLabel = new JLabel();
        faultsLabel = new JLabel();
        stateLabel = new JLabel();
        closeButton = new JButton();

        setResizable(false);
        // Without decorations the header panel stands in for a title bar: pressing and dragging it
        // moves the window.
        setUndecorated(true);
        addWindowListener(new WindowAdapter() {
            public void windowOpened(WindowEvent evt) {
            }
            // Restores the parent's always-on-top and normal state when the dialog is disposed.
            public void windowClosed(WindowEvent evt) {
                onDialogClosed();
            }
        });
        addComponentListener(new ComponentAdapter() {
            public void componentShown(ComponentEvent evt) {
                onComponentShown();
            }
        });
        addWindowStateListener(new WindowStateListener() {
            public void windowStateChanged(WindowEvent evt) {
                onWindowRestored(evt);
            }
        });
        headerPanel.setBorder(BorderFactory.createEtchedBorder());
        headerPanel.addMouseMotionListener(new MouseMotionAdapter() {
            public void mouseDragged(MouseEvent evt) {
                EventDialog.this.mouseDragged(evt);
            }
        });
        headerPanel.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent evt) {
                EventDialog.this.mousePressed(evt);
            }
        });
        headerPanel.setLayout(new FlowLayout(FlowLayout.RIGHT, 0, 0));
        minimizeButton.setText("_");
        minimizeButton.setBorder(BorderFactory.createEmptyBorder(0, 0, 5, 0));
        minimizeButton.setPreferredSize(new Dimension(15, 15));
        minimizeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                minimizeParent();
            }
        });
        headerPanel.add(minimizeButton);
        getContentPane().add(headerPanel, BorderLayout.NORTH);
        titlePanel.setBorder(BorderFactory.createTitledBorder(null, "Tytuł",
            TitledBorder.CENTER, TitledBorder.DEFAULT_POSITION,
            new Font("Tahoma", 1, 24)));
        titlePanel.setEnabled(false);
        titlePanel.setFocusable(false);
        titlePanel.setLayout(new BorderLayout());
        scrollPane.setFocusable(false);
        contentLabel.setBackground(new Color(255, 255, 255));
        contentLabel.setFont(new Font("Courier New", 0, 24));
        contentLabel.setHorizontalAlignment(SwingConstants.CENTER);
        contentLabel.setVerticalAlignment(SwingConstants.TOP);
        contentLabel.setHorizontalTextPosition(SwingConstants.LEADING);
        contentLabel.setMaximumSize(new Dimension(100000, 100000));
        contentLabel.setOpaque(true);
        contentLabel.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
            }
        });
        scrollPane.setViewportView(contentLabel);
        titlePanel.add(scrollPane, BorderLayout.CENTER);
        southPanel.setOpaque(false);
        southPanel.setPreferredSize(new Dimension(690, 70));
        southPanel.setRequestFocusEnabled(false);
        southPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 10, 10));
        acceptPanel.setPreferredSize(new Dimension(120, 55));
        acceptPanel.setLayout(new BorderLayout());
        acceptButton.setFont(new Font("Tahoma", 1, 14));
        acceptButton.setText("Obsluz");
        acceptButton.setEnabled(false);
        acceptButton.setPreferredSize(new Dimension(100, 70));
        acceptButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onAcceptClicked();
            }
        });
        acceptPanel.add(acceptButton, BorderLayout.CENTER);
        southPanel.add(acceptPanel);
        buttonPanel.setOpaque(false);
        buttonPanel.setPreferredSize(new Dimension(650, 55));
        buttonPanel.setLayout(new AbsoluteLayout());
        verifyButton.setText("Weryfikacja");
        verifyButton.setEnabled(false);
        verifyButton.setMargin(new Insets(2, 7, 2, 7));
        verifyButton.setPreferredSize(new Dimension(100, 23));
        verifyButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                verify();
            }
        });
        // Buttons sit on a 110-pixel grid in row y=0; the three status labels go under alarms,
        // faults and zones at y=30, and close goes under plans.
        buttonPanel.add(verifyButton, new AbsoluteConstraints(0, 0, -1, -1));
        alarmsButton.setText("Alarmy");
        alarmsButton.setEnabled(false);
        alarmsButton.setPreferredSize(new Dimension(100, 23));
        alarmsButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onAlarmsClicked();
            }
        });
        buttonPanel.add(alarmsButton, new AbsoluteConstraints(110, 0, -1, -1));
        faultsButton.setText("Awarie");
        faultsButton.setEnabled(false);
        faultsButton.setPreferredSize(new Dimension(100, 23));
        faultsButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onFaultsClicked();
            }
        });
        buttonPanel.add(faultsButton, new AbsoluteConstraints(220, 0, -1, -1));
        zonesButton.setText("Strefy");
        zonesButton.setEnabled(false);
        zonesButton.setPreferredSize(new Dimension(100, 23));
        zonesButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onZoneClicked();
            }
        });
        buttonPanel.add(zonesButton, new AbsoluteConstraints(330, 0, -1, -1));
        filterButton.setText("Filtr");
        filterButton.setEnabled(false);
        filterButton.setPreferredSize(new Dimension(100, 23));
        filterButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onRequestHistory();
            }
        });
        buttonPanel.add(filterButton, new AbsoluteConstraints(440, 0, -1, -1));
        plansButton.setText("Plany");
        plansButton.setEnabled(false);
        plansButton.setPreferredSize(new Dimension(100, 23));
        plansButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                openArming();
            }
        });
        buttonPanel.add(plansButton, new AbsoluteConstraints(550, 0, -1, -1));
        alarmsLabel.setHorizontalAlignment(SwingConstants.CENTER);
        alarmsLabel.setLabelFor(faultsButton);
        alarmsLabel.setText("?");
        alarmsLabel.setFocusable(false);
        alarmsLabel.setPreferredSize(new Dimension(100, 23));
        buttonPanel.add(alarmsLabel, new AbsoluteConstraints(110, 30, -1, -1));
        faultsLabel.setHorizontalAlignment(SwingConstants.CENTER);
        faultsLabel.setLabelFor(faultsButton);
        faultsLabel.setText("?");
        faultsLabel.setFocusable(false);
        faultsLabel.setPreferredSize(new Dimension(100, 23));
        buttonPanel.add(faultsLabel, new AbsoluteConstraints(220, 30, -1, -1));
        stateLabel.setHorizontalAlignment(SwingConstants.CENTER);
        stateLabel.setLabelFor(zonesButton);
        stateLabel.setText("?");
        stateLabel.setAutoscrolls(true);
        stateLabel.setFocusable(false);
        stateLabel.setPreferredSize(new Dimension(100, 23));
        buttonPanel.add(stateLabel, new AbsoluteConstraints(330, 30, -1, -1));
        closeButton.setText("Cofnij");
        closeButton.setEnabled(false);
        closeButton.setMaximumSize(new Dimension(70, 23));
        closeButton.setMinimumSize(new Dimension(70, 23));
        closeButton.setPreferredSize(new Dimension(100, 23));
        closeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onCloseClicked(evt);
            }
        });
        buttonPanel.add(closeButton, new AbsoluteConstraints(550, 30, -1, -1));
        southPanel.add(buttonPanel);
        titlePanel.add(southPanel, BorderLayout.SOUTH);
        getContentPane().add(titlePanel, BorderLayout.CENTER);
        // Packs to the preferred size here; the constructor then enlarges the dialog to
        // getMaxSize.
        pack();
    }

    /**
     * Becoming focusable again on returning to NORMAL lets the keyboard reach the dialog after a
     * restore.
     */
    private void onWindowRestored(WindowEvent evt) {
        final int newState = evt.getNewState();
        if (newState == Frame.NORMAL) {
            setFocusableWindowState(true);
        }
    }

    /**
     * The pointer is converted to screen coordinates and the press offset removed. Example: press
     * at (40,5) and pointer at screen (500,300) place the window at (460,295).
     */
    private void mouseDragged(MouseEvent evt) {
        Point point = evt.getPoint();
        SwingUtilities.convertPointToScreen(point, this);
        point.x -= pressPoint.x;
        point.y -= pressPoint.y;
        setLocation(point);
    }

    private void mousePressed(MouseEvent evt) {
        pressPoint = evt.getPoint();
    }

    /**
     * Iconifies the owning frame rather than the dialog; the parent is cast to AppFrame, so it
     * must be one.
     */
    private void minimizeParent() {
        final AppFrame parent = (AppFrame)getParent();
        parent.setExtendedState(Frame.ICONIFIED);
    }

    private void verify() {
        openEventWindow();
    }

    /**
     * The owner drops always-on-top while the dialog is shown so it cannot cover it, and focus
     * goes to accept.
     */
    private void onComponentShown() {
        final AppFrame parent = (AppFrame)getParent();
        parent.setAlwaysOnTop(false);
        focusAcceptButton();
        repaint();
    }

    /**
     * Reverses onComponentShown and stops any sound still playing.
     */
    private void onDialogClosed() {
        if (audio != null) {
            audio.stop();
        }
        final AppFrame parent = (AppFrame)getParent();
        parent.setAlwaysOnTop(true);
        parent.setExtendedState(Frame.NORMAL);
    }

    private void openArming() {
        // A new plans window is made on each click and stored so destroy can close the latest one.
        armingWindow = new PlanFrame(-1, document, this, false);
        armingWindow.setMode(event.zoneNumber);
        armingWindow.toggleWindow();
    }

    private void onRequestHistory() {
        requestHistory();
    }

    private void onZoneClicked() {
        openZoneWindow();
    }

    private void onFaultsClicked() {
        requestFaultHistory();
    }

    private void onAlarmsClicked() {
        requestAlarmHistory();
    }

    private void onAcceptClicked() {
        acknowledgeEvent();
    }

    /** Przesuwa focus do przycisku Obsłuż */
    public final void focusAcceptButton() {
        // grabFocus moves focus even if the window is not the active one.
        acceptButton.grabFocus();
    }

    /** Wysyła potwierdzenie obsługi zdarzenia */
    private void sendAcknowledgement() {
        // Request type 190 carries "4" and the event index as strings; refresh id 101 calls
        // advanceEvent once the server has handled it.
        final String[] values = new String[] {Integer.toString(4), Integer.toString(event.index)};
        ResponseRouter dispatcher = new ResponseRouter();
        dispatcher.requestType = 190;
        dispatcher.setRefreshListener(this, 101);
        dispatcher.args = values;
        Dokument.addTask(dispatcher, this);
    }

    /** Obsługa przycisku cofnij */
    private void onCloseClicked(final ActionEvent evt) {
        // Only the exact modifier mask 26 turns dialogs off; any other click turns them back on
        // before moving to the next event.
        int modifiers = evt.getModifiers();
        // Ctrl+Alt z kliknięciem myszy
        if (modifiers == 26) {
            document.dialogAllowed = false;
        }
        else {
            document.dialogAllowed = true;
        }
        advanceEvent();
    }

    /**
     * Routes returned rows by the listener id given in requestDetails; unknown ids return false.
     */
    public final boolean handleStrings(final int callbackKind, final String[] line) {
        boolean handled = true;
        switch (callbackKind) {
            case 1: handleSubscriber(line); break;
            case 2: setAlarmsText(line); break;
            case 3: setFaultsText(line); break;
            case 4: setStateText(line); break;
            default: handled = false;
        }
        return handled;
    }

    /**
     * No byte, vector or object callbacks are registered by this dialog, so every kind reports
     * false.
     */
    public final boolean handleBytes(final int callbackKind, final byte[] buffer, final Object context) {
        boolean handled = true;
        switch (callbackKind) {
            default: handled = false;
        }
        return handled;
    }

    public final boolean handleVector(final int callbackKind, final Vector items) {
        boolean handled = true;
        switch (callbackKind) {
            default: handled = false;
        }
        return handled;
    }

    /**
     * The error flag is not checked: callback 100 renders and 101 advances regardless of it.
     */
    public final boolean handleFlag(final int callbackKind, final boolean error) {
        boolean handled = true;
        switch (callbackKind) {
            case 100: renderDetails(); break;
            case 101: advanceEvent(); break;
            default: handled = false;
        }
        return handled;
    }

    public final boolean handleObjects(final int callbackKind, final Object[] rows) {
        boolean handled = true;
        switch (callbackKind) {
            default: handled = false;
        }
        return handled;
    }

    /**
     * Reports the component that owned focus before the event appeared, not a component inside
     * this dialog; null until the first showEvent.
     */
    @Override
    public final Component getFocusOwner() {
        return previousFocus;
    }

}
