/*
 * Shows the details of the reactions recorded for one event as HTML entries in a list, in a window
 * opened from an EventInfoFrame. The constructor builds the widgets, installs the focus order and
 * keys, then queues a database query through a ResponseRouter on Dokument. Answers come back
 * through the ResponseHandler callbacks: code 1 in handleStrings renders one result into the list,
 * and code 100 in handleFlag makes the window visible. close clears the parent's detailWindow
 * reference before disposing.
 */
package unnamed;

import STAM.Dokument;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;

/**
 * Okno wyświetlające informację o reakcjach
 */
public final class ReactionInfoFrame extends AppFrame implements ResponseHandler {
    /**
     * Event whose reactions are shown; its index selects rows in the query, and its timestamp is
     * the base for elapsed times.
     */
    private Event incident;
    private Dokument document;
    /**
     * Always an EventInfoFrame, as the constructor requires; close casts it back to that type.
     */
    private JFrame parentFrame;
    /**
     * Backs reactionList; each handled result row appends one HTML string.
     */
    private DefaultListModel listModel = new DefaultListModel();

    public ReactionInfoFrame(EventInfoFrame parentFrame, Event inc, Dokument doc) {
        super("", "Icony/Frame/frameInfoEvent.png");
        // initComponents must run first, because it creates the widgets that the following calls
        // configure.
        initComponents();

        setSize(450, 400);
        setLocationRelativeTo(parentFrame);

        reactionList.setModel(this.listModel);
        reactionList.setSelectionForeground(Color.BLACK);

        this.parentFrame = parentFrame;
        this.incident = inc;
        this.document = doc;

        setHelpId("history.infoEx");
        setLanguage();
        initMnemonic();
        installFocusPolicy();
        installHelpKey();
        // Queued last, after incident is set, because the query reads incident.index.
        loadReactions();
    }

    private void setLanguage() {
        closeButton.setText(Translations.getText("button", "zamknij"));
    }

    private void initMnemonic() {
        closeButton.setMnemonic(KeyEvent.VK_Z);
    }

    /**
     * Tab order: the list, then the close button, with the list focused by default. JList and
     * JButton are Containers, as the policy's casts require.
     */
    @Override
    public final void installFocusPolicy() {
        ListFocusTraversalPolicy ftp = new ListFocusTraversalPolicy();

        ftp.defaultFocus = reactionList;
        ftp.addComponent(reactionList);
        ftp.addComponent(closeButton);

        setFocusTraversalPolicy(ftp);
    }

    private void installHelpKey() {
        // Enter closes the window through the default button, and Escape, on key release anywhere
        // in the window, runs the same close.
        getRootPane().setDefaultButton(closeButton);
        AbstractAction cancelAction = new AbstractAction() {
            public final void actionPerformed(ActionEvent e) {
                close();
            }
        };
        closeButton.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, true), "cancelAction");
        closeButton.getActionMap().put("cancelAction", cancelAction);
    }

    private void loadReactions() {
        // Cleared first so that a repeated load does not add to old entries.
        listModel.clear();

        ResponseRouter rr = new ResponseRouter();
        // Response code 1 reaches case 1 of handleStrings, and refresh code 100 reaches case 100
        // of handleFlag; changing one side needs the same change on the other.
        rr.requestType = 1;
        rr.setResponseListener(this, 1);
        rr.setRefreshListener(this, 100);

        // %d requires incident.index to be an integral value; any other type makes String.format
        // throw.
        String sql = String.format("SELECT * FROM Reakcje WHERE id='%d';", incident.index);
        rr.args = new Object[]{sql};

        Dokument.addTask(rr, this);
    }

    /**
     * Builds one HTML entry from a result row. aField[2] is parsed as the action time, aField[3]
     * is shown bold italic, aField[4] is the numeric reaction type, aField[5] is the caption and
     * aField[6] is an optional note or, for type 10, a time. des holds the caption, two
     * label/value rows and the optional note, in that order.
     */
    private void showReactionDetails(String[] aField) {
        String title = Translations.getText("button", "wiecej");
        setTitle(String.format("%s :  %s ", title, parentFrame.getTitle()));
        String text = "";
        // Throws NumberFormatException if the type column is not an integer.
        int type = Integer.parseInt(aField[4]);
        String[] des = new String[6];
        des[0] = aField[5];

        // czas od wystąpienia zdarzenia do wykonanej akcji
        DateTime incidentTime = incident.timestamp;
        DateTime action = new DateTime(aField[2]);
        // The second row's value defaults to the time from the event to the action; type 10
        // replaces it, and unknown types blank it.
        DateTime difference = action.minus(incidentTime);

        des[4] = difference.toDiffString();

        // Example: type 3 gives the "wystapienie" label with the raw time as its value, and the
        // "czas_awarii" label over the elapsed time. Types not listed here, such as 5, produce an
        // entry that shows only the caption.
        switch (type) {
            case 0: // poddal
                des[1] = Translations.getText("dialog_dzialania", "poddal");
                text = String.format("<B><I>%s</I></B><br><br>%s", aField[3], aField[2]);
                des[2] = text;
                des[3] = Translations.getText("dialog_dzialania", "szybkosc");
                des[5] = aField[6];
                break;
            case 1:
            case 4:
                des[1] = Translations.getText("dialog_dzialania", "obsluzyl");
                text = String.format("<B><I>%s</I></B><br><br>%s", aField[3], aField[2]);
                des[2] = text;
                des[3] = Translations.getText("dialog_dzialania", "szybkosc");
                break;
            case 2: // komentarz
                des[1] = Translations.getText("dialog_dzialania", "komentarz");
                text = String.format("<B><I>%s</I></B><br><br>%s", aField[3], aField[2]);
                des[2] = text;
                des[3] = Translations.getText("dialog_dzialania", "szybkosc");
                des[5] = aField[6];
                break;
            case 3: // wystąpienie
                des[1] = Translations.getText("dialog_dzialania", "wystapienie");
                des[2] = aField[2];
                des[3] = Translations.getText("dialog_dzialania", "czas_awarii");
                break;
            case 6: // skasowal_al
                des[1] = Translations.getText("dialog_dzialania", "skasowal_al");
                text = String.format("<B><I>%s</I></B><br><br>%s", aField[3], aField[2]);
                des[2] = text;
                des[3] = Translations.getText("dialog_dzialania", "szybkosc");
                break;
            case 7: // skasowal_aw
                des[1] = Translations.getText("dialog_dzialania", "skasowal_aw");
                text = String.format("<B><I>%s</I></B><br><br>%s", aField[3], aField[2]);
                des[2] = text;
                des[3] = Translations.getText("dialog_dzialania", "czas_awarii");
                break;
            case 10: // vav_id
                des[1] = Translations.getText("dialog_dzialania", "vav_id");
                text = String.format("<B><I>%s</I></B>", aField[3]);
                des[2] = text;
                des[3] = Translations.getText("dialog_dzialania", "connect_time");
                DateTime obb = new DateTime(aField[6]);
                des[4] = String.format("%s", obb.toString());
                break;
            default:
                des[1] = "";
                des[2] = "";
                des[3] = "";
                des[4] = "";
                break;
        }

        text = String.format(
                "<HTML>" +
                        "<TABLE CELLSPACING='9' CELLPADDING='1'>" +
                        "<CAPTION><FONT SIZE='+1'>%s</FONT></CAPTION>" +
                        "<TR>" +
                        "  <TD width=200 align=left><B>%s</B></TD>" +
                        "  <TD width=150 align=right>%s</TD>" +
                        "</TR>" +
                        "<TR>" +
                        "  <TD width=200 align=left><B>%s</B></TD>" +
                        "  <TD width=150 align=right>%s</TD>" +
                        "</TR>" +
                        "</TABLE>",
                des[0],
                des[1], des[2],
                des[3], des[4]);

        // The note paragraph is added only for types 0 and 2, and only when the note is non-empty.
        if (des[5] == null || des[5].length() == 0) {
            text += "<BR><BR></HTML>";
        } else {
            text += String.format("<P ALIGN='center'><B><I>%s</I></B></P><BR><BR></HTML>", des[5]);
        }

        listModel.addElement(text);
        // Every entry appended keeps index 0 selected, so the first entry stays highlighted.
        reactionList.setSelectedIndex(0);
    }

    private void showWindow() {
        setVisible(true);
    }

    public final void close() {
        EventInfoFrame frameParent = (EventInfoFrame) parentFrame;
        // Clears the parent's reference to this window before disposing of it.
        frameParent.detailWindow = null;
        dispose();
    }

    /**
     * This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        // The list sits inside a BorderLayout panel in the scroll pane's viewport, so it fills the
        // width. The size from pack is later overridden by the constructor's setSize.
        scrollPane = new JScrollPane();
        listPanel = new JPanel();
        reactionList = new JList();
        buttonPanel = new JPanel();
        closeButton = new JButton();

        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        setName("event");
        listPanel.setLayout(new BorderLayout());

        reactionList.setBackground(new Color(212, 208, 200));
        reactionList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        reactionList.setSelectionBackground(new Color(204, 255, 204));
        listPanel.add(reactionList, BorderLayout.CENTER);

        scrollPane.setViewportView(listPanel);

        getContentPane().add(scrollPane, BorderLayout.CENTER);

        buttonPanel.setPreferredSize(new Dimension(10, 33));
        buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));

        // Placeholder label; setLanguage replaces it with the translated text.
        closeButton.setText("Zamknij");
        closeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                handleCloseAction(ReactionInfoFrame.this, evt);
            }
        });

        buttonPanel.add(closeButton);

        getContentPane().add(buttonPanel, BorderLayout.SOUTH);

        pack();
    }


    private void closeFromButton() {
        close();
    }

    /**
     * Code 1 renders one row; other codes return false to report the call as not handled.
     */
    public final boolean handleStrings(int operationCode, String[] aField) {
        boolean handled = true;
        switch (operationCode) {
            case 1:
                showReactionDetails(aField);
                break;
            default:
                handled = false;
                break;
        }
        return handled;
    }

    /**
     * Byte, vector and object results are not used by this window and are reported as not handled.
     */
    public final boolean handleBytes(int operationCode, byte[] bytes, Object udata) {
        boolean handled = false;
        return handled;
    }

    public final boolean handleVector(int operationCode, Vector arg) {
        boolean handled = false;
        return handled;
    }

    /**
     * Code 100, from the refresh listener set in loadReactions, shows the window.
     */
    public final boolean handleFlag(int operationCode, boolean aFlag) {
        boolean handled = true;
        switch (operationCode) {
            case 100:
                showWindow();
                break;
            default:
                handled = false;
                break;
        }
        return handled;
    }

    public final boolean handleObjects(int operationCode, Object[] aArg) {
        return false;
    }

    private javax.swing.JPanel buttonPanel;
    private javax.swing.JButton closeButton;
    private javax.swing.JPanel listPanel;
    private javax.swing.JList reactionList;
    private javax.swing.JScrollPane scrollPane;


    /**
     * Static hook for the button listener; it goes through closeFromButton to close.
     */
    public static void handleCloseAction(ReactionInfoFrame self, ActionEvent evt) {
        self.closeFromButton();
    }

}
