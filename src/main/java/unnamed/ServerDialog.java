/*
 * Modal dialog that edits a server's name, address and port. The constructors build the form,
 * optionally fill it from an existing ServerInfo, then init shows it. Because the dialog is modal,
 * setVisible(true) blocks until the dialog is hidden, so the caller reads server after
 * construction. Apply stores a new ServerInfo read from the fields, while Cancel, Escape and
 * closing the window leave server null.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

import org.netbeans.lib.awtextra.AbsoluteLayout;

public final class ServerDialog extends HelpDialog {
    
    /**
     * Result for the caller: a fresh ServerInfo after Apply, null after any other way out. The
     * object passed in is not changed; Apply replaces it.
     */
    public ServerInfo server;
    
    public ServerDialog(HelpDialog parent) {
        super(Translations.getText("panel_main", "title_serwer"), parent, true);
        server = null;
        initComponents();
        init();        
    }
    
    /**
     * The fields are filled from info before init makes the dialog visible.
     */
    public ServerDialog(HelpDialog parent, ServerInfo info) {
        super(Translations.getText("panel_main", "title_serwer"), parent, true);
        server = info;
        initComponents();
        fillFields(server);
        init();
    }

    /**
     * setVisible must stay last. On a modal dialog it blocks, so the labels, focus order, keys and
     * port verifier have to be in place beforehand.
     */
    private void init() {
        setHelpId("login.servers.edit");
        setLanguage();
        this.installFocusOrder();
        this.installEscapeKey();
        this.installPortVerifier();

        // Set after pack, so this size overrides the packed one.
        setSize(250, 180);
        setLocationRelativeTo(this.getParent());
        setVisible(true);
    }

    private void initComponents() {//GEN-BEGIN:initComponents
        formPanel = new JPanel();
        nameField = new JTextField();
        nameLabel = new JLabel();
        addressField = new JTextField();
        addressLabel = new JLabel();
        portField = new JTextField();
        portLabel = new JLabel();
        applyButton = new JButton();
        cancelButton = new JButton();
        
        setAlwaysOnTop(true);
        setResizable(false);
        // Closing through the window frame discards the edit, as Cancel does.
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                onWindowClosing(evt);
            }
        });
        
        
        formPanel.setLayout(new AbsoluteLayout());
        
        formPanel.add(nameField, new org.netbeans.lib.awtextra.AbsoluteConstraints(100, 10, 110, -1));
        nameLabel.setText("Nazwa serwera");
        formPanel.add(nameLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 10, 80, 20));
        formPanel.add(addressField, new org.netbeans.lib.awtextra.AbsoluteConstraints(100, 40, 110, -1));
        addressLabel.setText("Adres");
        formPanel.add(addressLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 40, 50, 20));
        formPanel.add(portField, new org.netbeans.lib.awtextra.AbsoluteConstraints(100, 70, 110, -1));
        
        portLabel.setText("Port");
        formPanel.add(portLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 70, 50, 20));
        
        applyButton.setText("Zastosuj");
        applyButton.setMargin(new Insets(2, 5, 2, 5));
        applyButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onApplyAction(evt);
            }
        });
        
        formPanel.add(applyButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 100, 90, 25));
        
        cancelButton.setText("Anuluj");
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onCancelAction(evt);
            }
        });
        
        formPanel.add(cancelButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(110, 100, 100, -1));
        
        getContentPane().add(formPanel, BorderLayout.CENTER);
        
        pack();
    }//GEN-END:initComponents

    private void onWindowClosing(WindowEvent evt) {
        resetServer();
    }

    private void onCancelAction(ActionEvent evt) {
        this.onCancel();
    }

    private void onApplyAction(ActionEvent evt) {
        this.onApply();
    }
    
    private void resetServer() {
        server = null;
    }

    private void onCancel() {
        this.discardAndHide();
    }

    /**
     * Hiding rather than disposing lets the caller still read server once the blocked setVisible
     * returns.
     */
    private void discardAndHide() {
        server = null;
        this.setVisible(false);
    }

    private void onApply() {
        this.applyAndHide();
    }

    /**
     * Replaces server with a new object built from the fields, even when the dialog was opened
     * with an existing one.
     */
    private void applyAndHide() {
        server = readFields();
        this.setVisible(false);
    }
    
    /**
     * Null blanks all three fields. The parameter hides the field of the same name.
     */
    private void fillFields (ServerInfo server) {
        if (server != null) {
            nameField.setText(server.name);
            addressField.setText(server.ip);
            portField.setText(Integer.toString(server.port));
        }
        else {
            nameField.setText("");
            addressField.setText("");
            portField.setText("");
        }
    }
    
    /**
     * A port that is empty or not a number becomes 0, so "80a" gives 0. Name and address are taken
     * as typed.
     */
    private ServerInfo readFields() {
        ServerInfo server = new ServerInfo();
        server.name = nameField.getText();
        server.ip = addressField.getText();
        try {
            server.port = Integer.parseInt(portField.getText());
        } catch (NumberFormatException e) {
            server.port = 0;
        }
        return server;
    }
    
    private void setLanguage() {
        nameLabel.setText(Translations.getText("panel_main", "nazwa"));
        addressLabel.setText(Translations.getText("panel_main", "adres"));
        portLabel.setText(Translations.getText("panel_main", "port"));
        applyButton.setText(Translations.getText("button", "zastosuj"));
        cancelButton.setText(Translations.getText("button", "zamknij"));
    }

    /**
     * The port must lie between 1 and 0xFFFF (65535) to pass the verifier.
     */
    private void installPortVerifier() {
        IntRangeVerifier verifier;
        verifier = new IntRangeVerifier(1, 0xFFFF, 3);
        portField.setInputVerifier(verifier);
    }
    
    /**
     * Escape is bound on key release in the cancel button's WHEN_IN_FOCUSED_WINDOW map. It works
     * wherever focus is in the dialog and discards the edit like Cancel. Enter triggers Apply, the
     * root pane's default button.
     */
    private void installEscapeKey() {
        AbstractAction escapeAction;
        escapeAction = new AbstractAction () {
            public void actionPerformed(ActionEvent evt) {
                discardAndHide();
            }
        };
        
        InputMap inputMap;
        inputMap = cancelButton.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
        KeyStroke keyStroke;
        keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, true);
        inputMap.put(keyStroke, "cancelAction");
        
        ActionMap actionMap;
        actionMap = cancelButton.getActionMap();
        actionMap.put("cancelAction", escapeAction);
        
        JRootPane rootPane = this.getRootPane();
        rootPane.setDefaultButton(applyButton);
    }

    /**
     * Tab moves through name, address, port, Apply and Cancel in that order, starting at the name
     * field. As a policy provider, the dialog uses this policy for its own components.
     */
    private void installFocusOrder() {
        ListFocusTraversalPolicy policy;
        policy = new ListFocusTraversalPolicy();
        policy.defaultFocus = nameField;
        
        policy.addComponent(nameField);
        policy.addComponent(addressField);
        policy.addComponent(portField);
        policy.addComponent(applyButton);
        policy.addComponent(cancelButton);
        
        this.setFocusTraversalPolicyProvider(true);        
        this.setFocusTraversalPolicy(policy);
    }

    private JButton applyButton;
    private JButton cancelButton;
    private JLabel addressLabel;
    private JLabel nameLabel;
    private JLabel portLabel;
    private JPanel formPanel;
    private JTextField addressField;
    private JTextField nameField;
    private JTextField portField;
    
}
