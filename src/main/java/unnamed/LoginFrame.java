/*
 * Builds an undecorated, always-on-top login window where the user types a name and password,
 * picks a server entry from a combo box, and then logs in or exits. The combo's model is shared
 * with a ServerDialog2 editor created in the constructor. Public methods add, remove, replace and
 * select entries, and all but selectClient mirror the change into the XML configuration held by
 * the document's connection. Every input starts disabled, and setFormEnabled switches all of them
 * together. doLogin checks the selection and credentials, marks the chosen server as last in the
 * config and asks the document to connect, turning validation failures into translated error
 * dialogs.
 */
package unnamed;

import STAM.Dokument;

import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDesktopPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRootPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

final public class LoginFrame extends AppFrame
{
    /**
     * Taken from AppContext when the frame is constructed and used for credentials, connecting and
     * reaching the XML config through document.connection.xmlConfig.
     */
    private Dokument        document = AppContext.getDocument();

    /**
     * Built over the same DefaultComboBoxModel instance as clientCombo, so entries the editor
     * changes in that model appear in the combo without copying.
     */
    private ServerDialog2   clientEditor;
    /**
     * Mouse point recorded on each press on the splash label; moveWindow subtracts it so the frame
     * keeps the same grab point under the cursor. It is null until the first press.
     */
    private Point           dragOffset;
    
    /**
     * initComponents must run first, because the editor is given clientCombo's model and the later
     * setup calls touch the buttons, labels and fields it creates.
     */
    public LoginFrame()
    {
        super("Stam-2 Klient", "Icony/Frame/frameMain.png");
        // Tworzenie sk³adników
        initComponents();
        // Ustawienie wyœrodkowanego po³o¿enia i rozmiaru
        setSize(500, 215);
        // The fixed 500 by 215 size set just before replaces the size chosen by pack() in
        // initComponents, and that size is already in place when the location is computed here.
        setLocation(getCenteredLocation());
        // Tworzenie okna edycji klientów
        clientEditor = new ServerDialog2(this, true, (DefaultComboBoxModel)clientCombo.getModel());
        // Ustawienie identyfikatora HelpSet
        setHelpId("login");
        // Ustawienie napisów
        setLanguage();
        // Ustawienie skrótów klawiszowych
        setMnemonics();
        // Ustawienie polityki przekazywania focusa
        installFocusPolicy();
    }
    
    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        dialog = new javax.swing.JDialog();
        mainPanel = new javax.swing.JPanel();
        formPanel = new javax.swing.JPanel();
        passwordField = new javax.swing.JPasswordField();
        userField = new javax.swing.JTextField();
        loginButton = new javax.swing.JButton();
        clientCombo = new javax.swing.JComboBox();
        editButton = new javax.swing.JButton();
        exitButton = new javax.swing.JButton();
        userLabel = new javax.swing.JLabel();
        passwordLabel = new javax.swing.JLabel();
        northPanel = new javax.swing.JPanel();
        splashLabel = new javax.swing.JLabel();
        desktop = new javax.swing.JDesktopPane();

        dialog.getContentPane().setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        dialog.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        dialog.setTitle("Zaloguj si\u0119");
        dialog.setAlwaysOnTop(true);
        dialog.setName("Logowanie");
        dialog.setResizable(false);
        // Closing the frame ends the JVM. Since the frame is undecorated and has no title bar, it
        // is moved by dragging the splash image instead.
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        setAlwaysOnTop(true);
        setResizable(false);
        setUndecorated(true);
        // Each time the frame becomes visible, it registers itself as the parent component for
        // MessageDialogs.
        addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentShown(java.awt.event.ComponentEvent evt) {
                restoreFocus();
            }
        });
        // Once the frame is closed, the typed password is wiped from the field.
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosed(java.awt.event.WindowEvent evt) {
                clearPassword();
            }
        });

        mainPanel.setLayout(new java.awt.BorderLayout(10, 10));

        mainPanel.setBorder(javax.swing.BorderFactory.createCompoundBorder(javax.swing.BorderFactory.createEtchedBorder(), javax.swing.BorderFactory.createEmptyBorder(3, 3, 3, 3)));

        // The field starts disabled, like the other five controls. setFormEnabled(true) turns all
        // of them on at once.
        passwordField.setEnabled(false);
        // On gaining focus, the selection end is moved to the end of the current text.
        passwordField.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                selectPasswordEnd();
            }
        });
        passwordField.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyTyped(java.awt.event.KeyEvent evt) {
                enableControlsOnPasswordKey();
            }
        });

        userField.setEnabled(false);
        userField.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                selectUserEnd();
            }
        });
        userField.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyTyped(java.awt.event.KeyEvent evt) {
                enableControlsOnUserKey();
            }
        });

        // The mnemonic Z is set here and again, as VK_Z, in setMnemonics.
        loginButton.setMnemonic('Z');
        loginButton.setText("Zaloguj");
        loginButton.setEnabled(false);
        loginButton.setRolloverEnabled(false);
        loginButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onLoginAction();
            }
        });

        // Key releases on the combo are handled by handleComboKey: Enter logs in and space opens
        // the popup list.
        clientCombo.setEnabled(false);
        clientCombo.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                handleComboKey(evt);
            }
        });

        editButton.setText("Edycja");
        editButton.setEnabled(false);
        editButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onEditAction();
            }
        });

        exitButton.setText("Zamknij");
        exitButton.setEnabled(false);
        exitButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                exitApplication();
            }
        });

        userLabel.setFont(new java.awt.Font("Tahoma", 1, 11));
        userLabel.setText("U\u017cytkownik");

        passwordLabel.setFont(new java.awt.Font("Tahoma", 1, 11));
        passwordLabel.setText("Has\u0142o");

        // The left column holds the user and password rows above the login button, the right
        // column holds the combo above the edit button, and the exit button spans the full width
        // beneath both.
        org.jdesktop.layout.GroupLayout formPanelLayout = new org.jdesktop.layout.GroupLayout(formPanel);
        formPanel.setLayout(formPanelLayout);
        formPanelLayout.setHorizontalGroup(
            formPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(formPanelLayout.createSequentialGroup()
                .add(formPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                    .add(formPanelLayout.createSequentialGroup()
                        .add(formPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                            .add(passwordLabel, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 96, Short.MAX_VALUE)
                            .add(userLabel, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 96, Short.MAX_VALUE))
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(formPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING, false)
                            .add(passwordField)
                            .add(userField, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 147, Short.MAX_VALUE)))
                    .add(loginButton, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 247, Short.MAX_VALUE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(formPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING, false)
                    .add(clientCombo, 0, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(editButton, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 247, Short.MAX_VALUE)))
            .add(org.jdesktop.layout.GroupLayout.TRAILING, exitButton, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 500, Short.MAX_VALUE)
        );
        // The combo's preferred height of 42 lets it sit beside both the user row and the password
        // row on the left.
        formPanelLayout.setVerticalGroup(
            formPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(formPanelLayout.createSequentialGroup()
                .add(formPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(formPanelLayout.createSequentialGroup()
                        .add(formPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING, false)
                            .add(userLabel, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .add(userField, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 19, Short.MAX_VALUE))
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(formPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                            .add(passwordField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 17, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                            .add(passwordLabel, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 15, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))
                    .add(clientCombo, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 42, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(formPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(editButton, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 23, Short.MAX_VALUE)
                    .add(loginButton))
                .add(3, 3, 3)
                .add(exitButton)
                .addContainerGap())
        );

        mainPanel.add(formPanel, java.awt.BorderLayout.CENTER);

        northPanel.setLayout(new java.awt.BorderLayout());

        splashLabel.setIcon(new javax.swing.ImageIcon(getClass().getResource("/Icony/splash.png")));
        // Pressing on the image stores the grab offset and dragging moves the frame, which is the
        // only way this code offers to move the window.
        splashLabel.addMouseMotionListener(new java.awt.event.MouseMotionAdapter() {
            public void mouseDragged(java.awt.event.MouseEvent evt) {
                moveWindow(evt);
            }
        });
        splashLabel.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mousePressed(java.awt.event.MouseEvent evt) {
                rememberDragOffset(evt);
            }
        });

        northPanel.add(splashLabel, java.awt.BorderLayout.CENTER);

        mainPanel.add(northPanel, java.awt.BorderLayout.NORTH);

        getContentPane().add(mainPanel, java.awt.BorderLayout.CENTER);

        getContentPane().add(desktop, java.awt.BorderLayout.SOUTH);

        // Sizes the frame to its preferred layout; the constructor then overrides this with a
        // fixed size.
        pack();
    }//GEN-END:initComponents

    /**
     * Any key typed in the user field enables every control through setFormEnabled, including the
     * combo and all three buttons.
     */
    private void enableControlsOnUserKey()//GEN-FIRST:event_enableControlsOnUserKey
    {//GEN-HEADEREND:event_enableControlsOnUserKey
        setFormEnabled(true);
    }//GEN-LAST:event_enableControlsOnUserKey

    /**
     * Same effect as for the user field: the whole form is enabled.
     */
    private void enableControlsOnPasswordKey()//GEN-FIRST:event_enableControlsOnPasswordKey
    {//GEN-HEADEREND:event_enableControlsOnPasswordKey
        setFormEnabled(true);
    }//GEN-LAST:event_enableControlsOnPasswordKey

    /**
     * Called from the windowClosed listener.
     */
    private void clearPassword()//GEN-FIRST:event_clearPassword
    {//GEN-HEADEREND:event_clearPassword
        passwordField.setText("");
    }//GEN-LAST:event_clearPassword

    /**
     * Terminates the JVM with status 0 straight away, without disposing the frame or its editor
     * dialog.
     */
    private static void exitApplication()//GEN-FIRST:event_exitApplication
    {//GEN-HEADEREND:event_exitApplication
        System.exit(0);
    }//GEN-LAST:event_exitApplication

    /**
     * For example, if the press stored (40,10) and the drag point converts to screen position
     * (640,310), the frame is placed at (600,300).
     */
    private void moveWindow(MouseEvent event)//GEN-FIRST:event_moveWindow
    {//GEN-HEADEREND:event_moveWindow
        Point   point;
        
        point = event.getPoint();
        SwingUtilities.convertPointToScreen(point, this);
        // Subtract the offset remembered on mouse press
        point.x -= dragOffset.x;
        point.y -= dragOffset.y;
        setLocation(point);
    }//GEN-LAST:event_moveWindow

    private void rememberDragOffset(MouseEvent event)//GEN-FIRST:event_rememberDragOffset
    {//GEN-HEADEREND:event_rememberDragOffset
        dragOffset = event.getPoint();
    }//GEN-LAST:event_rememberDragOffset

    /**
     * Moves the selection end to the password length, so focus lands at the end of the typed
     * characters.
     */
    private void selectPasswordEnd()//GEN-FIRST:event_selectPasswordEnd
    {//GEN-HEADEREND:event_selectPasswordEnd
        passwordField.setSelectionEnd(passwordField.getPassword().length);
    }//GEN-LAST:event_selectPasswordEnd

    private void selectUserEnd()//GEN-FIRST:event_selectUserEnd
    {//GEN-HEADEREND:event_selectUserEnd
        userField.setSelectionEnd(userField.getText().length());
    }//GEN-LAST:event_selectUserEnd

    /**
     * Despite the name, nothing here moves focus; it only sets this frame as the parent used by
     * MessageDialogs.
     */
    private void restoreFocus()//GEN-FIRST:event_restoreFocus
    {//GEN-HEADEREND:event_restoreFocus
        MessageDialogs.setParentComponent(this);
    }//GEN-LAST:event_restoreFocus

    private void onEditAction()//GEN-FIRST:event_onEditAction
    {//GEN-HEADEREND:event_onEditAction
        openClientEditor();
    }//GEN-LAST:event_onEditAction

    /**
     * Enter is recognised by its key character '\n' and space by its key code. The return stops a
     * single release from doing both actions.
     */
    private void handleComboKey(java.awt.event.KeyEvent evt)//GEN-FIRST:event_handleComboKey
    {//GEN-HEADEREND:event_handleComboKey
        // enter - login
        if(evt.getKeyChar() == '\n')
        {
            doLogin();
            return;
        }
        // space - expand combo
        if(evt.getKeyCode() == KeyEvent.VK_SPACE)
            clientCombo.showPopup();
    }//GEN-LAST:event_handleComboKey

    private void onLoginAction()//GEN-FIRST:event_onLoginAction
    {//GEN-HEADEREND:event_onLoginAction
        doLogin();
    }//GEN-LAST:event_onLoginAction

    /**
     * Before the editor is shown, the combo's current entry is preselected in it. That entry may
     * be null when nothing is selected.
     */
    private void openClientEditor()
    {
        clientEditor.selectServer((ServerInfo)clientCombo.getSelectedItem());
        clientEditor.setVisible(true);
    }
    
    /**
     * The login button is switched off first and is not switched back on anywhere in this method.
     */
    private void doLogin()
    {
        // Guzik „zaloguj” w³¹cza siê po akcji u¿ytkownika
        loginButton.setEnabled(false);
        // Pobranie informacji o serwerze
        ServerInfo      info = (ServerInfo)clientCombo.getSelectedItem();
        // The server check comes before the credential check, so a missing selection is reported
        // even when the name or password would also fail.
        try
        {
            // Walidacja wybranego serwera
            if(info == null)
                throw new ValidationException2("inputHeader", "inputLogin_2");
            // Ustawienie danych u¿ytkownika
            if(!document.setCredentials(userField.getText(), new String(passwordField.getPassword())))
                throw new ValidationException2("inputHeader", "inputLogin_1");
            // Zapamiêtaj aktualnie wybrany serwer jako ostatni
            info.last = true;
            // Config update: addServerNode gets an empty first argument and the attribute text
            // last='false', then updateServer writes info over its own entry with last now true,
            // and the user name is stored as the login.
            XmlConfig       config = document.connection.xmlConfig;
            config.addServerNode("", String.format("last='false'"));
            config.updateServer(info, info);
            config.setLogin(userField.getText());
            // Se³ekcja serwera
            info = (ServerInfo)clientCombo.getSelectedItem();
            // Po³¹czenie
            document.connect(info);
        }
        catch(ValidationException2 ex)
        {
            // Both the header and the message are keys carried by the exception and translated
            // from the komunikat section; the severity is passed through as the dialog type.
            showError(Translations.getText("komunikat", ex.header), Translations.getText("komunikat", ex.getMessage()), ex.severity);
        }
    }
    
    // Ustawienie identyfikatora u¿ytkownika
    public final void setUserName(String id)
    {
        userField.setText(id);
    }
    
    // Za³adowanie listy klientów
    public final void loadClients(Vector list)
    {
        // Each entry is added to both the combo and the editor. The index of the last entry whose
        // flag is set wins: flags false, true, true give index 2. With no flagged entry, -1 clears
        // the selection that adding the first item may have set.
        int         n = list.size();
        ServerInfo  info;
        int         last = -1;
        
        for(int i = 0; i < n; i++)
        {
            info = (ServerInfo)list.get(i);
            clientCombo.addItem(info);
            clientEditor.insertServer(info);
            if(info.last)
                last = i;
        }
        clientCombo.setSelectedIndex(last);
    }
    
    // Doinstalowanie klienta
    public final void addClient(ServerInfo info)
    {
        // The new entry is appended, selected and then persisted to the config.
        clientCombo.addItem(info);
        clientCombo.setSelectedItem(info);
        document.connection.xmlConfig.addServer(info);
    }
    
    // Odinstalowanie klienta
    public final void removeClient(ServerInfo info)
    {
        // The selection index is clamped after removal. With 3 entries and index 2 selected,
        // removing one leaves 2, so the index becomes 1. Removing the only entry gives -1, which
        // clears the selection.
        int     sel = clientCombo.getSelectedIndex();
        
        clientCombo.removeItem(info);
        int     n = clientCombo.getItemCount();
        if(sel > n - 1)
            sel = n - 1;
        clientCombo.setSelectedIndex(sel);
        document.connection.xmlConfig.removeServer(info);
    }
    
    // Zastąpienie starego klienta nowym w miejscu zaznaczenia
    public final void replaceClient(ServerInfo newInfo, ServerInfo oldInfo)
    {
        // The new entry is put at the index that was selected before oldInfo was removed. If
        // selected 1 and oldInfo is removed, newInfo goes in at 1 and is selected.
        int         sel = clientCombo.getSelectedIndex();
        
        clientCombo.removeItem(oldInfo);
        clientCombo.insertItemAt(newInfo, sel);
        clientCombo.setSelectedIndex(sel);
        document.connection.xmlConfig.updateServer(newInfo, oldInfo);
    }
    
    // Wybór przekazanego klienta
    public final void selectClient(ServerInfo info)
    {
        // Only the combo selection changes here; the config is not touched.
        clientCombo.setSelectedItem(info);
    }
    
    // Włączenie lub wyłączenie składników formularza
    public final void setFormEnabled(boolean b)
    {
        // All six input controls change together, and the root pane's default button is then set,
        // so Enter on the form triggers login.
        userField.setEnabled(b);
        passwordField.setEnabled(b);
        loginButton.setEnabled(b);
        editButton.setEnabled(b);
        exitButton.setEnabled(b);
        clientCombo.setEnabled(b);
        installHelpKey();
    }
    
    // Ustawienie przyœpieszeñ z klawiatury
    private void setMnemonics()
    {
        // These are Alt+E for edit, Alt+Z for login and Alt+A for exit.
        editButton.setMnemonic(KeyEvent.VK_E);
        loginButton.setMnemonic(KeyEvent.VK_Z);
        exitButton.setMnemonic(KeyEvent.VK_A);
    }
    
    // Ustawienie napisów w aplikacji
    private void setLanguage()
    {
        // Replaces the fixed text from initComponents with entries from the button and panel_main
        // translation sections.
        loginButton.setText(Translations.getText("button", "zaloguj"));
        editButton.setText(Translations.getText("button", "edycja"));
        exitButton.setText(Translations.getText("button", "zamknij"));
        userLabel.setText(Translations.getText("panel_main", "user"));
        passwordLabel.setText(Translations.getText("panel_main", "pass"));
    }
    
    // Ustawienie polityki focusa
    @Override
    public final void installFocusPolicy()
    {
        ListFocusTraversalPolicy    policy;
        
        // Tab order runs from user to password, combo, login, edit and exit, and the user field is
        // the default focus.
        policy = new ListFocusTraversalPolicy();
        policy.defaultFocus = userField;
        // Wszystkie sk³adniki
        policy.addComponent(userField);
        policy.addComponent(passwordField);
        policy.addComponent(clientCombo);
        policy.addComponent(loginButton);
        policy.addComponent(editButton);
        policy.addComponent(exitButton);
        // Ustawienie polityki dla okna
        setFocusTraversalPolicy(policy);
    }
    
    // Ustawienie domyślnego przycisku okna
    private void installHelpKey()
    {
        // Despite its name, this makes loginButton the root pane's default button and does not
        // install any help key.
        JRootPane   root = this.getRootPane();
        
        root.setDefaultButton(loginButton);
    }
    
    /**
     * type is passed to ErrorDialog unchanged, and doLogin supplies the exception's severity as
     * this value. The dialog is attached to this frame.
     */
    public final void showError(String header, String msg, int type)
    {
        ErrorDialog dialog;
        
        dialog = new ErrorDialog(header, msg, type);
        dialog.attach(this);
    }
    
    /**
     * Every component field below is assigned only in initComponents, so it is null before that
     * call.
     */
    private JButton editButton;
    private JComboBox clientCombo;
    private JButton loginButton;
    private JButton exitButton;
    private JPasswordField passwordField;
    private JTextField userField;
    private JPanel mainPanel;
    private JLabel splashLabel;
    private JPanel northPanel;
    private JPanel formPanel;
    private JDesktopPane desktop;
    private JLabel userLabel;
    private JLabel passwordLabel;
    private javax.swing.JDialog dialog;
}
