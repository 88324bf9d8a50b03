/*
 * Shows a dialog where the user types the reply text for a reaction record and queues it for
 * saving. The constructor builds the components, stores the owner list dialog, document and
 * record, then applies translated labels, focus order, mnemonics and key bindings, and only then
 * shows itself. The add button or Enter runs submit, which writes the text into the record,
 * validates it and hands an insert request to Dokument.addTask with the owner registered for a
 * refresh. A validation error keeps the dialog open, while success, the close button or Escape
 * disposes it.
 */
package unnamed;

import STAM.Dokument;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;

/**
 * Dialog for entering the text of a reaction record.
 */
public final class AddEventDialog extends HelpDialog {
    
    /**
     * Creates new form AddEventDialog
     */
    public AddEventDialog(final ActionListDialog dlg, final boolean isModal, final Dokument dok, ReactionRecord rec) {
        super("", dlg, isModal);
        
        initComponents();
        // Calling setSize after initComponents replaces the size that pack chose there, so the
        // dialog opens at 250 by 150.
        setSize(250, 150);
        setLocationRelativeTo(dlg);
        
        // These fields are assigned before setVisible at the end of the constructor, because
        // submit reads owner and event as soon as a button can be pressed.
        document = dok;
        owner = dlg;
        event = rec;
        
        // setLanguage must run after initComponents, since it overwrites the hard-coded button
        // texts set there with translated ones.
        setLanguage();
        setupFocusOrder();
        setupMnemonics();
        setupKeyBindings();
        setVisible(true);
    }//end of AddEventDialog
    
    private void submit() {
        try {
            // The text is stored on the record before validation, so the record keeps the typed
            // text even when validate throws.
            event.replyText = editBox.getText();
            event.validate();
            // The insert is not run here. A ResponseRouter with request type 2 carries the
            // record's insert SQL as its only argument, names the owner list dialog as refresh
            // listener with the value 100, and is queued through Dokument.addTask together with
            // this dialog.
            final ResponseRouter responseRouter = new ResponseRouter();
            responseRouter.requestType = 2;
            responseRouter.setRefreshListener(owner, 100);
            final String s = event.toInsertSql();
            responseRouter.args = new Object[]{s};
            Dokument.addTask(responseRouter, this);
        } catch (final ValidationException2 e) {
            // Returning here skips disposeDialog, so the dialog stays open and the user can
            // correct the text and press add again.
            MessageDialogs.showMessage(this, e.header, e.getMessage(), e.severity);
            return;
        }
        disposeDialog();
    }
    
    private void disposeDialog() {
        dispose();
    }//end of disposeDialog
    
    /**
     * This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        scrollPane = new JScrollPane();
        editBox = new JTextArea();
        buttonPanel = new JPanel();
        addButton = new JButton();
        closeButton = new JButton();
        
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setAlwaysOnTop(true);
        setResizable(false);
        editBox.setColumns(20);
        editBox.setFont(new java.awt.Font("Monospaced", 0, 12));
        editBox.setRows(5);
        scrollPane.setViewportView(editBox);
        
        getContentPane().add(scrollPane, java.awt.BorderLayout.CENTER);
        
        buttonPanel.setPreferredSize(new java.awt.Dimension(230, 35));
        buttonPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT));
        
        addButton.setText("Dodaj");
        addButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onAddPressed(evt);
            }
        });
        
        buttonPanel.add(addButton);
        
        closeButton.setText("Zamknij");
        closeButton.setPreferredSize(new java.awt.Dimension(100, 23));
        closeButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onClosePressed(evt);
            }
        });
        
        buttonPanel.add(closeButton);
        
        getContentPane().add(buttonPanel, java.awt.BorderLayout.SOUTH);
        
        pack();
    }
    
    private void setLanguage() {
        addButton.setText(Translations.getText("button", "dodaj"));
        closeButton.setText(Translations.getText("button", "zamknij"));
    }
    //end of setLanguage
    
    private void onAddPressed() {
        submit();
    }//end of onAddPressed
    
    private void setupFocusOrder() {
        ListFocusTraversalPolicy policy;
        
        policy = new ListFocusTraversalPolicy();
        // The edit box gets the initial focus; the three components are registered in the order
        // edit box, add button, close button.
        policy.defaultFocus = editBox;
        policy.addComponent(editBox);
        policy.addComponent(addButton);
        policy.addComponent(closeButton);
        
        this.setFocusTraversalPolicy(policy);
    }//end of setupFocusOrder
    
    private void setupMnemonics() {
        // The mnemonics D and Z are fixed key codes, so they do not change when setLanguage swaps
        // the button texts.
        addButton.setMnemonic(KeyEvent.VK_D);
        closeButton.setMnemonic(KeyEvent.VK_Z);
    }
    //end of setupMnemonics
    
    private void setupKeyBindings() {
        // With add as the default button, Enter submits from anywhere in the dialog. Escape is
        // bound in the close button's WHEN_IN_FOCUSED_WINDOW input map on key release (the true
        // argument), so it closes the dialog whichever component has focus.
        getRootPane().setDefaultButton(addButton);
        
        final AbstractAction cancelAction = new AbstractAction() {
            public void actionPerformed(final ActionEvent e) {
                disposeDialog();
            }
        };
        
        closeButton.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, true), "cancelAction");
        closeButton.getActionMap().put("cancelAction", cancelAction);
    }
    //end of setupKeyBindings
    
    private void onClosePressed() {
        disposeDialog();
    }//end of onClosePressed
    
    private Dokument document;
    private ActionListDialog owner;
    private ReactionRecord event;
    
    private JButton closeButton;
    private JButton addButton;
    private JPanel buttonPanel;
    private JScrollPane scrollPane;
    private JTextArea editBox;
    
    /**
     * These ActionEvent overloads only adapt the button listeners to the no-argument handlers; the
     * event itself is ignored.
     */
    private void onAddPressed(final ActionEvent actionEvent) {
        onAddPressed();
    }
    
    private void onClosePressed(final ActionEvent actionEvent) {
        onClosePressed();
    }
    
}
