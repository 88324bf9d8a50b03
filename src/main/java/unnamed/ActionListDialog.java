/*
 * Shows the steps of an event's action list in a dialog, lets the user execute, give up or comment
 * on the selected step, and reports to the server once every step is finished. On construction
 * init builds the controls, then queues two server queries through Dokument.addTask: the reaction
 * row (response id 2), which records already performed steps in stepFlags, and the action row
 * (response id 1), which fills the list model. Refresh id 100 on the action query shows the
 * dialog, and id 102 marks the selected step done. When no pending step remains, sendCompletion
 * queues a single confirmation whose refresh id 101 closes the dialog and notifies the owner.
 */
package unnamed;

import STAM.Dokument;

import java.awt.Color;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.border.TitledBorder;

/**
 * Registers itself as the listener on each ResponseRouter it queues, so results arrive in
 * handleStrings and handleFlag under the ids chosen in this class.
 */
public final class ActionListDialog extends HelpDialog implements ResponseHandler {

    public ActionListDialog(javax.swing.JFrame masterWindow, boolean modal, Dokument db, Event event) {
        super("", masterWindow, modal);
        this.database = db;
        this.ownerWindow = masterWindow;
        this.actionContext = event;
        // The owner window must also implement ResponseHandler or this cast throws
        // ClassCastException; close later reports its outcome to it through handleFlag.
        this.parent = (ResponseHandler) masterWindow;

        init();
    }

    public ActionListDialog(javax.swing.JDialog masterWindow, boolean modal, Dokument db, Event event) {
        super("", masterWindow, modal);

        this.database = db;
        this.actionContext = event;
        this.ownerWindow = masterWindow;
        // Same contract as the frame constructor: a dialog owner that is not a ResponseHandler
        // fails at this cast.
        this.parent = (ResponseHandler) masterWindow;

        init();
    }

    /**
     * Builds the controls first, since every later step touches them, and queues the server
     * queries last so their answers land in an existing list model.
     */
    private void init() {
        initComponents();
        this.setLocationRelativeTo(ownerWindow);
        // Applied after centering, so the position was computed from the packed size, not from 520
        // by 250.
        this.setSize(520, 250);

        items = new DefaultListModel();
        actionList.setModel(items); // setup list model interface
        actionList.setSelectionForeground(Color.BLACK);

        // setup others
        this.setHelpId("event.handle");
        this.setLanguage();
        this.setupFocusOrder();
        this.setMnemonics();
        this.bindCancelKey();

        // LOAD action from database
        loadReactions();
        // Queued after the reaction query because fillActions marks items finished from stepFlags,
        // which the reaction response fills; a flag set after the list is built does not change
        // items already in it.
        loadActions();
    }

    private void loadReactions() {
        // Response id 2 routes the returned column to updateStepFlags through handleStrings.
        ResponseRouter row = new ResponseRouter();
        row.requestType = 1;
        row.setResponseListener(this, 2);

        // build query
        String query
                = String.format(
                        "SELECT dzialanie FROM Reakcje where id='%d'", this.actionContext.index);

        row.args = new Object[]{query};
        Dokument.addTask(row, this);
    }

    /**
     * Each returned row of D1 to D5 is handed to fillActions, which clears the list before adding,
     * so with several matching rows the list keeps only the last one delivered. SS may match
     * either the event subtype or the general value 00.
     */
    private void loadActions() {
        // build select query
        String query
                = String.format(
                        "SELECT D1, D2, D3, D4, D5 FROM action "
                        + "WHERE ident='%d' AND (SS='%s' OR SS='00') AND kind='%d' ORDER BY SS LIMIT 5;",
                        actionContext.abonentId, escapeSql(actionContext.subtype), actionContext.kind);

        // send task to server
        ResponseRouter obj = new ResponseRouter();
        obj.requestType = 1;
        obj.setResponseListener(this, 1);

        // auto refresh dialog
        obj.setRefreshListener(this, 100);
        obj.args = new Object[]{query};
        Dokument.addTask(obj, this);
    }

    // doubles single quotes so the value stays inside its SQL string literal
    private static String escapeSql(String value) {
        // For example a'b becomes a''b; null stays null, which String.format then writes as the
        // text null.
        return value == null ? null : value.replace("'", "''");
    }

    private void updateStepFlags(String[] result) {
        // result[1] carries the step number. A value of -1 resets positions 1 to 5; any other
        // value must lie between 0 and 5 or the array store throws, and a non-numeric value throws
        // NumberFormatException.
        int updatePos = Integer.parseInt(result[1]);
        if (updatePos == -1) {
            // if step = -1 clear all

            for (int i = 1; i < 6; ++i) {
                stepFlags[i] = 0;
            }
            return;
        }

        // update performed step
        stepFlags[updatePos] = 1;
    }

    private void fillActions(String[] data) {
        // Rebuilds the model from scratch for each row. An item's position is its array index, and
        // it is finished when stepFlags at that index is 1; null or empty entries are skipped
        // without renumbering, e.g. with text at indices 1 and 3 and index 2 empty, the list shows
        // items 1 and 3.
        items.clear();

        final int fieldCount = data.length;
        ActionItem item = null;

        for (int i = 0; i < fieldCount; ++i) {
            // skip empty positions
            if (data[i] == null || data[i].length() == 0) {
                continue; // skip loop
            }

            if (stepFlags[i] == 1) {
                item = new ActionItem(this, i, data[i], true);
            } else {
                item = new ActionItem(this, i, data[i], false);
            }

            items.addElement(item);

            int lastVisiblePos = items.size();
        }
    }

    private void showAndRefresh() {
        this.setVisible(true);
        // Selecting after showing puts the highlight on the first unfinished step; when every step
        // is finished the selection is left as it was.
        selectNextPending();
    }

    // ------------------------------------------------------
    // PRIVATE METHODS
    // ------------------------------------------------------
    private void refresh() {
        // Called for refresh id 100 after the action query. An empty list gets one translated
        // placeholder item numbered 1, so the dialog does not open blank.
        if (items.size() == 0) {
            String line1 = Translations.getText("komunikat", "k43");
            String line2 = Translations.getText("komunikat", "n43");

            items.addElement(new ActionItem(this, 1, line1, false));
        }

        // Enables all four buttons; the selection listener then narrows execute and give-up to
        // unfinished steps.
        setActionButtonsEnabled(true);
        showAndRefresh();
    }

    private void setActionButtonsEnabled(boolean enabled) {
        executeButton.setEnabled(enabled);
        giveUpButton.setEnabled(enabled);
        commentButton.setEnabled(enabled);
        closeButton.setEnabled(enabled);
    }

    private void setLanguage() {
        // Replaces the designer's fixed labels and panel title with translated texts; called once
        // from init.
        String mainPanelTitle = Translations.getText("dialog_dzialania", "dzialania");
        this.actionsPanel.setBorder(new TitledBorder(null, mainPanelTitle,
                TitledBorder.CENTER, TitledBorder.DEFAULT_POSITION,
                new Font("Tahoma", Font.BOLD, 14)));

        executeButton.setText(Translations.getText("button", "wykonaj"));
        giveUpButton.setText(Translations.getText("button", "poddaj"));
        commentButton.setText(Translations.getText("button", "komentarz"));
        closeButton.setText(Translations.getText("button", "zamknij"));
    }

    private void setupFocusOrder() {
        // Setup main focus cycle
        ListFocusTraversalPolicy policy = new ListFocusTraversalPolicy();
        policy.defaultFocus = actionList;
        policy.addComponent(actionList);
        policy.addComponent(buttonPanel);
        this.setFocusTraversalPolicy(policy);

        // Setup button panel focus cycle
        ListFocusTraversalPolicy buttonPolicy = new ListFocusTraversalPolicy();
        buttonPolicy.addComponent(executeButton);
        buttonPolicy.addComponent(giveUpButton);
        buttonPolicy.addComponent(commentButton);
        buttonPolicy.addComponent(closeButton);

        buttonPanel.setFocusable(false);
        buttonPanel.setFocusCycleRoot(true);
        buttonPanel.setFocusTraversalPolicy(buttonPolicy);
    }

    private void setMnemonics() // create mnemonics
    {
        // Each letter pressed with Alt triggers its button, as usual for Swing mnemonics.
        executeButton.setMnemonic('W');
        giveUpButton.setMnemonic('P');
        commentButton.setMnemonic('K');
        closeButton.setMnemonic('Z');
    }

    private void bindCancelKey() {
        // setup default button
        this.getRootPane().setDefaultButton(executeButton);

        AbstractAction action = new AbstractAction() {
            @Override
            public final void actionPerformed(ActionEvent e) {
                closeDialog();
            }
        };

        // Escape, on key release anywhere in the window, runs closeDialog through the close
        // button's input and action maps.
        closeButton.getInputMap(
                JComponent.WHEN_IN_FOCUSED_WINDOW).put(
                KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, true), "cancelAction");

        closeButton.getActionMap().put("cancelAction", action);
    }

    // BUILD ACTION REQUEST
    private ReactionRecord buildActionRequest(int type) {
        // Returns null when nothing is selected. The type is 1 for execute, 0 for give up and 2
        // for comment; extraValue carries the step position and messageText its text for the
        // dialog opened with it.
        ReactionRecord reaction = null;
        ActionItem item = (ActionItem) actionList.getSelectedValue();

        if (item != null) {
            reaction = new ReactionRecord();
            reaction.index = this.actionContext.index;
            reaction.subject = this.database.currentUser.name;
            reaction.sessionId = new DateTime();
            reaction.kind = type;
            reaction.messageText = item.action;
            reaction.replyText = "";
            reaction.extraValue = item.position;
        }

        return reaction;
    }

    // COMPLETES OR SKIPS CURRENTLY SELECTED ACTION
    public final void completeSelectedAction() {
        // Runs for flag id 102. Requires a selection: with none, getSelectedIndex is -1 and
        // items.get throws. The count is taken after marking, so finishing the last pending step
        // gives 0.
        int selectedIndex = actionList.getSelectedIndex();
        ActionItem item = (ActionItem) items.get(selectedIndex);
        item.finished = true;

        int nonFinishedCount = 0;
        ActionItem tmp;

        for (int i = 0; i < items.size(); ++i) {
            tmp = (ActionItem) items.get(i);
            if (tmp.finished == false) {
                ++nonFinishedCount;
            }
        }

        // Disables execute and give-up for the now finished item, then moves the selection to the
        // next pending step.
        updateButtons(item);
        selectNextPending();

        // all task completed
        if (nonFinishedCount == 0) {
            // Marks the event as done and stamps the receipt time before the confirmation is
            // queued.
            this.actionContext.flags = 1;
            this.actionContext.receivedAt = new DateTime();
            sendCompletion();
        }
    }

    private void selectNextPending() {
        ActionItem tmp;

        for (int i = 0; i < items.size(); ++i) {
            tmp = (ActionItem) items.get(i);
            if (tmp.finished == false) {
                actionList.setSelectedIndex(i);
                break;
            }
        }
    }

    private void sendCompletion() {
        // Any later call returns here, so at most one confirmation is queued per dialog.
        if (this.confirmationSent == true) {
            return;
        }

        this.confirmationSent = true;

        // prepare request arguments
        String args[] = new String[2];
        // Request 190 carries two strings, the fixed value 8 and the event index; its refresh id
        // 101 makes handleFlag run close once the server has handled it.
        args[0] = Integer.toString(8);
        args[1] = Integer.toString(this.actionContext.index);

        // confirmation of event receive
        ResponseRouter item = new ResponseRouter();
        item.requestType = 190;
        item.setRefreshListener(this, 101);
        item.args = args;

        // send to server
        Dokument.addTask(item, this);
    }

    // Close dialog
    public final void closeDialog() {
        // Used by Escape and the back button: it leaves the event unacknowledged in an EventDialog
        // owner, then disposes without notifying the owner through handleFlag.
        if (this.parent instanceof EventDialog) {
            ((EventDialog) this.parent).acknowledged = false;
        }

        this.dispose();
    }

    private void close() {
        // Disposes first, then tells the owner with id 101 when it is a details or event dialog
        // and with -100 otherwise; the boolean passed is always false.
        int result = -100;

        this.dispose();

        if (this.parent instanceof DetailsDialog) {
            // close event window if dialog owner is details window
            result = 101;
        } else if (this.parent instanceof EventDialog) {
            // close parents window
            result = 101;
        }

        parent.handleFlag(result, false);
    }

    // ------------------------------------------------------
    // ------------------------------------------------------
    // Enable / disable action buttons
    private void updateButtons(ActionItem listItem) {
        // Comment needs only a selection; execute and give-up also need the step to be unfinished.
        // A null item disables all three, and the close button is not touched here.
        boolean enabled1 = false;
        boolean enabled2 = false;

        if (listItem != null) {
            enabled1 = true;
            if (listItem.finished) {
                enabled2 = false;
            } else {
                enabled2 = true;
            }
        }

        commentButton.setEnabled(enabled1);
        giveUpButton.setEnabled(enabled1 & enabled2);
        executeButton.setEnabled(enabled1 & enabled2);
    }

    // ------------------------------------------------------
    // ------------------------------------------------------
    /**
     * Builds the form components.
     */
    private void initComponents() {
        actionsPanel = new javax.swing.JPanel();
        scrollPane = new javax.swing.JScrollPane();
        actionList = new javax.swing.JList();
        buttonPanel = new javax.swing.JPanel();
        executeButton = new javax.swing.JButton();
        giveUpButton = new javax.swing.JButton();
        commentButton = new javax.swing.JButton();
        closeButton = new javax.swing.JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setResizable(false);
        // Each componentShown event calls makeModal through onComponentShown.
        addComponentListener(new java.awt.event.ComponentAdapter() {
            @Override
            public void componentShown(java.awt.event.ComponentEvent evt) {
                ActionListDialog.onComponentShown(ActionListDialog.this, evt);
            }
        });

        actionsPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Dzialania", javax.swing.border.TitledBorder.CENTER, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Tahoma", 1, 14))); // NOI18N
        actionsPanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        actionList.setBackground(java.awt.Color.lightGray);
        actionList.setFont(new java.awt.Font("Tahoma", 0, 14));
        actionList.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        actionList.setFixedCellHeight(20);
        actionList.setSelectionBackground(new java.awt.Color(204, 255, 204));
        actionList.addListSelectionListener(new javax.swing.event.ListSelectionListener() {
            public void valueChanged(javax.swing.event.ListSelectionEvent evt) {
                ActionListDialog.onListSelection(ActionListDialog.this, evt);
            }
        });
        scrollPane.setViewportView(actionList);

        actionsPanel.add(scrollPane, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 30, 480, 140));

        buttonPanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        executeButton.setText("Wykonaj");
        // All buttons start disabled; refresh enables them after the action query completes.
        executeButton.setEnabled(false);
        executeButton.setPreferredSize(new java.awt.Dimension(85, 23));
        executeButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ActionListDialog.onExecuteClicked(ActionListDialog.this, evt);
            }
        });
        buttonPanel.add(executeButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 10, 90, -1));

        giveUpButton.setText("Poddaj się");
        giveUpButton.setEnabled(false);
        giveUpButton.setPreferredSize(new java.awt.Dimension(85, 23));
        giveUpButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ActionListDialog.onGiveUpClicked(ActionListDialog.this, evt);
            }
        });
        buttonPanel.add(giveUpButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(120, 10, 90, -1));

        commentButton.setText("Komentarz");
        commentButton.setEnabled(false);
        commentButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ActionListDialog.onCommentClicked(ActionListDialog.this, evt);
            }
        });
        buttonPanel.add(commentButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(230, 10, 90, -1));

        closeButton.setText("Cofnij"); // NOI18N
        closeButton.setEnabled(false);
        closeButton.setPreferredSize(new java.awt.Dimension(85, 23));
        closeButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ActionListDialog.onBackClicked(ActionListDialog.this, evt);
            }
        });
        buttonPanel.add(closeButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(340, 10, 90, -1));

        actionsPanel.add(buttonPanel, new org.netbeans.lib.awtextra.AbsoluteConstraints(40, 170, 440, 40));

        getContentPane().add(actionsPanel, java.awt.BorderLayout.CENTER);

        pack();
    }

    // Variables declaration - do not modify
    private javax.swing.JList actionList;
    private javax.swing.JPanel actionsPanel;
    private javax.swing.JPanel buttonPanel;
    private javax.swing.JButton closeButton;
    private javax.swing.JButton commentButton;
    private javax.swing.JButton executeButton;
    private javax.swing.JButton giveUpButton;
    private javax.swing.JScrollPane scrollPane;
    /**
     * List model shared by fillActions, refresh, completeSelectedAction and selectNextPending;
     * every element added in this class is an ActionItem.
     */
    private javax.swing.DefaultListModel items;
    // End of variables declaration

    private Dokument database;
    /**
     * Owner window seen as a response handler; close reports to it and closeDialog checks its
     * type.
     */
    private ResponseHandler parent;

    private Window ownerWindow;
    /**
     * Event whose actions are listed: its index, abonentId, subtype and kind build the queries,
     * and completeSelectedAction writes its flags and receivedAt.
     */
    private Event actionContext;

    /**
     * Mark performed steps
     */
    private int stepFlags[] = {0, 0, 0, 0, 0, 0};
    /**
     * Set by the first sendCompletion call.
     */
    private boolean confirmationSent = false;

    // ------------------------------------------------------
    private void onSelectionChanged() {
        // Also runs when the selection is cleared, in which case the null item disables execute,
        // give-up and comment.
        updateButtons((ActionItem) actionList.getSelectedValue());
    }

    private void makeModal() {
        this.setModal(true);
    }

    // ------------------------------------------------------
    // Actions buttons methods
    // ------------------------------------------------------
    private void openCommentDialog() {
        // Builds a type 2 request from the selected step and hands it to the comment dialog with
        // this dialog as owner.
        AddEventDialog dialog = new AddEventDialog(this, true, this.database, buildActionRequest(2));
    }

    private void openGiveUpDialog() {
        // Give-up requests use type 0.
        ReactionDialog dialog
                = new ReactionDialog(
                        this, true, this.database, buildActionRequest(0));
    }

    private void onCancelKey() {
        this.closeDialog();
    }

    private void openExecuteDialog() {
        ReactionRecord request = buildActionRequest(1);
        // Opens the confirmation only when a step is selected.
        if (request != null) {
            new ConfirmDialog(this, true, this.database, request);
        }
    }

    // ------------------------------------------------------
    @Override
    public final boolean handleStrings(int requestId, String[] result) {
        // Id 1 carries an action row and id 2 a reaction row; any other id returns false, meaning
        // it was not consumed here.
        boolean handled = true;

        switch (requestId) {
            case 1:
                fillActions(result);
                break;

            case 2:
                updateStepFlags(result);
                break;

            default:
                handled = false;
                break;
        }

        return handled;
    }

    @Override
    public final boolean handleFlag(int requestId, boolean result) {
        boolean handled = true;

        // Id 100 follows the action query, 101 the completion confirmation and 102 completes the
        // selected step; the boolean result is ignored.
        switch (requestId) {
            case 100:
                refresh();
                break;

            case 101:
                close();
                break;

            case 102:
                completeSelectedAction();
                break;

            default:
                handled = false;
                break;
        }

        return handled;
    }

    @Override
    public final boolean handleBytes(int requestId, byte[] result, Object master) {
        // This dialog registers no byte, vector or object responses, so these handlers return
        // false.
        return false;
    }

    @Override
    public final boolean handleVector(int requestId, Vector result) {
        return false;
    }

    @Override
    public final boolean handleObjects(int requestId, Object[] result) {
        return false;
    }

    // ------------------------------------------------------
    // Events handlers
    // ------------------------------------------------------
    public static void onComponentShown(ActionListDialog self, java.awt.event.ComponentEvent e) {
        // The static handlers only forward to the matching instance method of the dialog passed
        // in.
        self.makeModal();
    }

    public static void onListSelection(ActionListDialog self, javax.swing.event.ListSelectionEvent e) {
        self.onSelectionChanged();
    }

    public static void onExecuteClicked(ActionListDialog self, java.awt.event.ActionEvent e) {
        self.openExecuteDialog();
    }

    public static void onGiveUpClicked(ActionListDialog self, java.awt.event.ActionEvent e) {
        self.openGiveUpDialog();
    }

    public static void onCommentClicked(ActionListDialog self, java.awt.event.ActionEvent e) {
        self.openCommentDialog();
    }

    public static void onBackClicked(ActionListDialog self, java.awt.event.ActionEvent e) {
        self.onCancelKey();
    }
}
