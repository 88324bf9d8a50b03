/*
 * Shows a single-selection list of ServerInfo entries in a dialog and lets the user add, edit and
 * delete them. Each change the user makes is mirrored to the owning LoginFrame through addClient,
 * replaceClient or removeClient, and every selection change is reported through selectClient.
 * Adding and editing open a ServerDialog, call validate on its server, check the result against
 * the list with checkDuplicate, and only then update the model, the selection and the frame, in
 * that order. insertServer fills the list directly, with no duplicate check and no addClient call.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.WindowConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public final class ServerDialog2 extends HelpDialog {

    /**
     * Backing model of the list; the constructor replaces the JList default with it, and every
     * add, replace and remove goes through it.
     */
    private DefaultListModel serverModel;

    /**
     * Owning frame, cast from the constructor argument; it receives every change the user makes
     * and every selection change.
     */
    private LoginFrame listener;

    private JButton addButton;
    private JButton closeButton;
    private JButton deleteButton;
    private JButton editButton;
    private JPanel buttonPanel;
    private JPanel cardPanel;
    private JScrollPane listScroll;
    private JList serverList;

    /**
     *  Tworzy nowe okno dialogowe do zarządzania listą serwerów.
     *
     */
    public ServerDialog2(JFrame frame, boolean b, DefaultComboBoxModel defaultComboBoxModel) {

        // Title comes from Translations; the frame and flag b are passed on to HelpDialog
        // unchanged.
        super(Translations.getText("panel_main", "title_serwers"), frame, b);

        // Must run before the calls below, because setLanguage, setupFocusOrder and bindShortcuts
        // use the buttons and list it creates.
        initComponents();

        // Comes after the pack call inside initComponents, so this fixed size replaces the packed
        // size.
        setSize(550, 270);
        setLocationRelativeTo(frame);
        setHelpId("login.servers");
        setLanguage();
        setupFocusOrder();
        bindShortcuts();

        // The frame must be a LoginFrame or this cast throws ClassCastException; until this line
        // the field is null.
        listener = (LoginFrame) frame;

        serverModel = new DefaultListModel();
        serverList.setModel(serverModel);
        serverList.setSelectionForeground(Color.BLACK);
    }

    /**
     * Builds the button row at the south edge and the scrolled list at the centre; the Polish
     * button texts set here are later replaced by setLanguage.
     */
    private void initComponents() {

        buttonPanel = new JPanel();
        addButton = new JButton();
        deleteButton = new JButton();
        closeButton = new JButton();
        editButton = new JButton();
        cardPanel = new JPanel();
        listScroll = new JScrollPane();
        serverList = new JList();

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        addComponentListener(new ComponentAdapter() {

            public final void componentShown(ComponentEvent evt) {
            }
        });

        buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        buttonPanel.setPreferredSize(new Dimension(100, 50));
        addButton.setText("Dodaj");
        addButton.setMargin(new Insets(2, 5, 2, 5));
        addButton.setPreferredSize(new Dimension(47, 23));
        addButton.addActionListener(new ActionListener() {

            public final void actionPerformed(ActionEvent evt) {
                onAdd();
            }
        });

        deleteButton.setText("Usuń");
        deleteButton.setMargin(new Insets(2, 5, 2, 5));
        deleteButton.setPreferredSize(new Dimension(47, 23));
        deleteButton.addActionListener(new ActionListener() {

            public final void actionPerformed(ActionEvent evt) {
                onDelete();
            }
        });

        closeButton.setText("Zamknij");
        closeButton.addActionListener(new ActionListener() {

            public final void actionPerformed(ActionEvent evt) {
                onClose();
            }
        });

        editButton.setText("Edycja");
        editButton.setMargin(new Insets(2, 5, 2, 5));
        editButton.addActionListener(new ActionListener() {

            public final void actionPerformed(ActionEvent evt) {
                onEdit();
            }
        });

        GroupLayout buttonPanelLayout = new GroupLayout(buttonPanel);
        buttonPanel.setLayout(buttonPanelLayout);
        // Add, delete and edit are 120 px wide and sit side by side; the gap before close prefers
        // 94 px but may grow without limit, so close stays at the right edge.
        buttonPanelLayout.setHorizontalGroup(
                buttonPanelLayout.createParallelGroup(GroupLayout.LEADING).add(
                buttonPanelLayout.createSequentialGroup().add(addButton, GroupLayout.PREFERRED_SIZE, 120, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(deleteButton, GroupLayout.PREFERRED_SIZE, 120, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(editButton, GroupLayout.PREFERRED_SIZE, 120, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED, 94, Short.MAX_VALUE).add(closeButton, GroupLayout.PREFERRED_SIZE, 120, GroupLayout.PREFERRED_SIZE)));
        // Buttons share a baseline; add and delete are fixed at 25 px high, while edit and close
        // keep their preferred height.
        buttonPanelLayout.setVerticalGroup(
                buttonPanelLayout.createParallelGroup(GroupLayout.LEADING).add(
                buttonPanelLayout.createSequentialGroup().addContainerGap().add(buttonPanelLayout.createParallelGroup(GroupLayout.BASELINE).add(closeButton).add(addButton, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE).add(deleteButton, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE).add(editButton)).addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

        getContentPane().add(buttonPanel, BorderLayout.SOUTH);

        cardPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        // The panel holds only the single card "card2", so the list is always the visible card.
        cardPanel.setLayout(new CardLayout());

        listScroll.setPreferredSize(new Dimension(100, 100));
        serverList.setBackground(new Color(212, 208, 200));
        serverList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        serverList.setSelectionBackground(new Color(204, 255, 204));
        // Fires on programmatic selection changes too, so the setSelectedValue and
        // setSelectedIndex calls below also reach the frame's selectClient.
        serverList.addListSelectionListener(new ListSelectionListener() {

            public final void valueChanged(ListSelectionEvent evt) {
                onSelectionChanged();
            }
        });

        listScroll.setViewportView(serverList);

        cardPanel.add(listScroll, "card2");

        getContentPane().add(cardPanel, BorderLayout.CENTER);

        pack();
    }

    private void onEdit() {
        editServer();
    }

    private void onClose() {
        close();
    }

    private void onAdd() {
        addServer();
    }

    private void onDelete() {
        deleteServer();
    }

    /**
     * getSelectedValue returns null when the selection is empty, and that null is passed to the
     * frame as is.
     */
    private void onSelectionChanged() {
        readSelection();
        listener.selectClient((ServerInfo)serverList.getSelectedValue());
    }

    /**
     * Selects the entry and scrolls it into view; when no model element is equal to server, JList
     * clears the selection instead, and either way the frame's selectClient is called.
     */
    public final void selectServer(ServerInfo server) {
        serverList.setSelectedValue(server, true);
    }

    /**
     * Returns true only if checkDuplicate accepts every model entry, stopping at the first
     * refusal, and returns true for an empty list. For example, with three entries where the
     * second is refused, the loop breaks at i = 1 and the result is false. The second argument is
     * the entry being replaced, or null when adding.
     */
    private boolean isValid(ServerInfo serverInfo, ServerInfo serverInfo1) {
        boolean flag = true;
        for (int i = 0, j = serverModel.getSize(); i < j; i++) {
            if (serverInfo.checkDuplicate((ServerInfo) serverModel.getElementAt(i), serverInfo1)) {
                continue;
            }
            flag = false;
            break;
        }

        return flag;
    }

    private void readSelection() {
        serverList.getSelectedValue();
    }

    /**
     * The server field is read after the ServerDialog constructor returns. A ValidationException2
     * is shown with its own header, message and severity. Any NullPointerException in the block,
     * such as one from a null server, ends the method without a message.
     */
    private void addServer() {
        ServerDialog serverdialog = new ServerDialog(this);

        try {
            serverdialog.server.validate();

            appendServer(serverdialog.server);
        } catch (ValidationException2 ex) {
            MessageDialogs.showMessage(this, ex.header, ex.getMessage(), ex.severity);
        } catch (NullPointerException ex) {
            return;
        }
    }

    /**
     * With nothing selected, the method returns before any dialog opens; otherwise validation runs
     * first and then a confirmation is asked.
     */
    private void editServer() {
        ServerInfo serverinfo = (ServerInfo) serverList.getSelectedValue();
        if (serverinfo == null) {
            return;
        }
        ServerDialog serverdialog = new ServerDialog(this, serverinfo);
        try {
            serverdialog.server.validate();

            // Only a result of 0 from the message dialog is taken as consent to replace.
            if (MessageDialogs.showMessage(this, "headServer", "messServer_2", 2) == 0) {
                replaceServer(serverdialog.server, serverinfo);
            }
        } catch (ValidationException2 ex) {
            MessageDialogs.showMessage(this, ex.header, ex.getMessage(), ex.severity);
        } catch (NullPointerException ex) {
            return;
        }
    }

    private void close() {
        dispose();
    }

    private void deleteServer() {
        // The confirmation is asked even with no selection; removeSelectedServer then returns
        // without change.
        if (MessageDialogs.showMessage(this, "headServer", "messServer_1", 2) == 0) {
            removeSelectedServer();
        }
    }

    /**
     * The first argument is the new entry and the second the entry it replaces, which must still
     * be in the model, because its index is found with indexOf.
     */
    private void replaceServer(ServerInfo serverinfo1, ServerInfo serverinfo) {
        try {
            if (!isValid(serverinfo1, serverinfo)) {
                throw new ValidationException2("inputHeader", "inputServer_1");
            }

            serverModel.setElementAt(serverinfo1, serverModel.indexOf(serverinfo));
            // Reselecting triggers selectClient with the new entry before replaceClient tells the
            // frame about the swap.
            serverList.setSelectedValue(serverinfo1, true);
            listener.replaceClient(serverinfo1, serverinfo);

        } catch (ValidationException2 validationexception) {
            MessageDialogs.showMessage(this, validationexception.header, validationexception.getMessage(), validationexception.severity);
            return;
        }
    }

    /**
     * Moves the selection to the row above the removed one. Removing index 3 selects 2; removing
     * index 0 while rows remain selects the new first row; removing the only row gives -1, which
     * leaves no row selected. The frame is told last.
     */
    private void removeSelectedServer() {
        ServerInfo serverinfo = (ServerInfo) serverList.getSelectedValue();
        if (serverinfo == null) {
            return;
        }
        int i = serverList.getSelectedIndex();
        // removeElement removes the first element equal to the selected value.
        serverModel.removeElement(serverinfo);
        i--;
        if (i < 0) {
            if (serverModel.getSize() == 0) {
                i = -1;
            } else {
                i = 0;
            }
        }
        serverList.setSelectedIndex(i);
        listener.removeClient(serverinfo);
    }

    /**
     * Checks for duplicates with null as the replaced entry; on failure the message is shown and
     * neither the model nor the frame changes.
     */
    private void appendServer(ServerInfo serverinfo) {
        try {
            if (!isValid(serverinfo, null)) {
                throw new ValidationException2("inputHeader", "inputServer_1");
            }

            serverModel.addElement(serverinfo);
            serverList.setSelectedValue(serverinfo, true);
            // The new entry is selected before addClient runs, so the frame gets selectClient for
            // it first.
            listener.addClient(serverinfo);
        } catch (ValidationException2 validationexception) {
            MessageDialogs.showMessage(this, validationexception.header, validationexception.getMessage(), validationexception.severity);
            return;
        }
    }

    /**
     * Unlike appendServer, skips validation, the duplicate check and addClient; the selection
     * change still reaches selectClient.
     */
    public final void insertServer(ServerInfo serverinfo) {
        serverModel.addElement(serverinfo);
        serverList.setSelectedValue(serverinfo, true);
    }

    /**
     * WHEN_IN_FOCUSED_WINDOW makes the keys work wherever focus is inside the dialog, and true
     * binds them to key release. Escape closes, Alt+Enter edits, Alt+Insert adds and Alt+Delete
     * deletes, each calling the same method as its button.
     */
    private void bindShortcuts() {
        AbstractAction abstractaction = new AbstractAction() {

            public final void actionPerformed(ActionEvent actionevent) {
                close();
            }
        };
        closeButton.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, true), "cancelAction");
        closeButton.getActionMap().put("cancelAction", abstractaction);
        AbstractAction abstractaction2 = new AbstractAction() {

            public final void actionPerformed(ActionEvent actionevent) {
                editServer();
            }
        };
        editButton.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, InputEvent.ALT_DOWN_MASK, true), "editAction");
        editButton.getActionMap().put("editAction", abstractaction2);
        AbstractAction abstractaction1 = new AbstractAction() {

            public final void actionPerformed(ActionEvent actionevent) {
                addServer();
            }
        };
        addButton.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, InputEvent.ALT_DOWN_MASK, true), "insertAction");
        addButton.getActionMap().put("insertAction", abstractaction1);
        AbstractAction abstractaction3 = new AbstractAction() {

            public final void actionPerformed(ActionEvent actionevent) {
                deleteServer();
            }
        };
        deleteButton.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, InputEvent.ALT_DOWN_MASK, true), "deleteAction");
        deleteButton.getActionMap().put("deleteAction", abstractaction3);
    }

    /**
     * Replaces the hard-coded texts from initComponents with translated ones.
     */
    private void setLanguage() {
        addButton.setText(Translations.getText("button", "dodaj"));
        deleteButton.setText(Translations.getText("button", "usun"));
        editButton.setText(Translations.getText("button", "edycja"));
        closeButton.setText(Translations.getText("button", "zamknij"));
    }

    /**
     * The list gets focus first and by default; Tab then goes add, edit, delete, close, which
     * differs from the on-screen order add, delete, edit.
     */
    private void setupFocusOrder() {
        ListFocusTraversalPolicy listfocustraversalpolicy = new ListFocusTraversalPolicy();
        listfocustraversalpolicy.defaultFocus = serverList;
        listfocustraversalpolicy.addComponent(serverList);
        listfocustraversalpolicy.addComponent(addButton);
        listfocustraversalpolicy.addComponent(editButton);
        listfocustraversalpolicy.addComponent(deleteButton);
        listfocustraversalpolicy.addComponent(closeButton);
        // Without the provider flag, the dialog would not supply this policy to its components.
        setFocusTraversalPolicyProvider(true);
        setFocusTraversalPolicy(listfocustraversalpolicy);
    }
}
