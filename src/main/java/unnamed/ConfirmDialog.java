/*
 * Shows a record's message in bold and lets the user confirm or close. The constructor builds the
 * widgets first, then stores the document, record and owner, and then applies translated texts,
 * tab order, mnemonics and the Escape key. It fills the label last and makes the dialog visible.
 * Confirming hands the record's insert SQL to Dokument.addTask as a one-argument request, tells
 * the owning action list to complete its selected action, and only then disposes the dialog.
 * Escape, the close button and the window's close box all dispose the dialog without submitting
 * anything.
 */
package unnamed;

import STAM.Dokument;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;

public final class ConfirmDialog extends HelpDialog {
    private Dokument document;
    /**
     * Supplies both the text shown in messageLabel and the SQL that is submitted when the user
     * confirms.
     */
    private ReactionRecord data;
    /**
     * Used to position the dialog, is passed along with the queued task, and is told to complete
     * its selected action after a confirmation.
     */
    private ActionListDialog owner;
    
    private javax.swing.JButton cancelButton;
    private javax.swing.JButton confirmButton;
    private javax.swing.JLabel messageLabel;
    private javax.swing.JPanel borderPanel;
    private javax.swing.JPanel buttonPanel;
    private javax.swing.JScrollPane scrollPane;
    
    public ConfirmDialog(ActionListDialog owner, boolean modal, Dokument doc, ReactionRecord data) {
        super("", owner, modal);
        
        initComponents();
        // Runs after initComponents, so this fixed 450x150 size replaces the size that pack()
        // computed there.
        setSize(450, 150);
        setLocationRelativeTo(owner);
        this.document = doc;
        this.data = data;
        this.owner = owner;

        // These calls need the widgets built by initComponents, and refresh needs data to be
        // assigned first. Swapping this order would dereference null fields.
        setLanguage();
        setupFocusTraversal();
        setupMnemonics();
        setupEscapeKey();
        refresh();
        
        setVisible(true);
    }
    
    private void refresh() {
        // The html and b tags make the JLabel render the text in bold. A null messageText is
        // formatted as the word null.
        messageLabel.setText(String.format("<html><b>%s</b></html>", data.messageText));
    }
    
    private void submitConfirmation() {
        ResponseRouter order = new ResponseRouter();
        // The request carries one argument, the SQL string from the record. The task is queued
        // before the owner completes its selected action.
        order.requestType = 2;        
        String sql = data.toInsertSql();
        
        order.args = new Object[] { sql };        
        Dokument.addTask(order, owner);

        owner.completeSelectedAction();
    }

    private void closeDialog() {
        this.dispose();
    }

    private void setLanguage() {
        setTitle(Translations.getText("dialog_dzialania", "potwierdzenie"));
        confirmButton.setText(Translations.getText("button", "potwierdzam"));
        cancelButton.setText(Translations.getText("button", "zamknij"));
    }

    private void setupFocusTraversal() {
        ListFocusTraversalPolicy policy = new ListFocusTraversalPolicy();
        policy.defaultFocus = scrollPane;
        policy.addComponent(scrollPane);
        policy.addComponent(confirmButton);
        policy.addComponent(cancelButton);
        setFocusTraversalPolicy(policy);
    }

    private void setupMnemonics() {
        // The keys match the first letters of the default labels set in initComponents. They stay
        // the same when a translation starts with another letter.
        confirmButton.setMnemonic(KeyEvent.VK_P);
        cancelButton.setMnemonic(KeyEvent.VK_Z);
    }

    private void setupEscapeKey() {
        AbstractAction escapeAction;
        final ConfirmDialog parent = this;   
        
        // Enter anywhere in the dialog clicks confirmButton, so Enter confirms while Escape only
        // closes.
        getRootPane().setDefaultButton(confirmButton);
        
        escapeAction = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                parent.dispose();
            }
        };
        
        // The true flag makes the binding fire on key release. WHEN_IN_FOCUSED_WINDOW makes it
        // work whichever component has focus, and the action disposes the dialog directly.
        cancelButton.getInputMap(javax.swing.JComponent.WHEN_IN_FOCUSED_WINDOW).put(
                KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, true), "cancelAction");
            cancelButton.getActionMap().put("cancelAction", escapeAction);
    }

    private void initComponents() {
        buttonPanel = new javax.swing.JPanel();
        confirmButton = new javax.swing.JButton();
        cancelButton = new javax.swing.JButton();
        borderPanel = new javax.swing.JPanel();
        scrollPane = new javax.swing.JScrollPane();
        messageLabel = new javax.swing.JLabel();

        // Closing from the title bar disposes the dialog without calling submitConfirmation.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        buttonPanel.setMinimumSize(new java.awt.Dimension(23, 113));
        buttonPanel.setPreferredSize(new java.awt.Dimension(23, 35));
        buttonPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT));

        confirmButton.setText("Potwierdzam");
        confirmButton.setPreferredSize(new java.awt.Dimension(100, 23));
        confirmButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onConfirmButton(ConfirmDialog.this, evt);
            }
        });

        buttonPanel.add(confirmButton);

        cancelButton.setText("Zamknij");
        cancelButton.setPreferredSize(new java.awt.Dimension(100, 23));
        cancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onCancelButton(ConfirmDialog.this, evt);
            }
        });

        buttonPanel.add(cancelButton);

        getContentPane().add(buttonPanel, java.awt.BorderLayout.SOUTH);

        borderPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(""));
        borderPanel.setLayout(new java.awt.BorderLayout());

        messageLabel.setBackground(new java.awt.Color(212, 208, 200));
        messageLabel.setFont(new java.awt.Font("Tahoma", 0, 14));
        // Opaque is needed for the grey background to be painted behind the label text.
        messageLabel.setOpaque(true);
        messageLabel.setPreferredSize(new java.awt.Dimension(34, 14));
        scrollPane.setViewportView(messageLabel);

        borderPanel.add(scrollPane, java.awt.BorderLayout.CENTER);

        getContentPane().add(borderPanel, java.awt.BorderLayout.CENTER);

        pack();
    }

    private void cancelDialog() {
        closeDialog();
    }

    private void confirmAndClose() {
        // Submit runs before dispose, so the task is queued and the owner updated even though the
        // dialog then closes.
        submitConfirmation();
        closeDialog();
    }

    // Event listeners
    public static void onConfirmButton(ConfirmDialog dialog, java.awt.event.ActionEvent evt) {
        // Static handlers receive the dialog explicitly, and the anonymous listeners pass
        // ConfirmDialog.this.
        dialog.confirmAndClose();
    }

    public static void onCancelButton(ConfirmDialog dialog, java.awt.event.ActionEvent evt) {
        dialog.cancelDialog();
    }

}
