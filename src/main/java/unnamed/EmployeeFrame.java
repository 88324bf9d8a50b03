/*
 * Runs a Swing window for maintaining employee accounts. It shows a table of employees loaded from
 * the Pracownik table, and below it an editor with name, address, phone, password, status and a
 * grid of rights checkboxes. Selecting a row copies that employee into the editor, and applyRights
 * spreads the access integer over the checkboxes. Saving reads the editor back, packs the
 * checkboxes into one integer with collectRights, validates, and queues INSERT or UPDATE SQL plus
 * an event record through Dokument.addTask. Replies come back through the handle methods at the
 * end, keyed by the request and listener codes given when each task is built. The save button's
 * enabled state serves as the only unsaved-changes flag.
 */
package unnamed;

import STAM.Dokument;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.border.TitledBorder;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

/**
 * Keeps every editor widget and the employee table as fields. The editor always mirrors the row
 * selected in table, or shows a blank form when no row is selected. saveEmployee treats that blank
 * case as a new employee to insert.
 */
public final class EmployeeFrame extends AppFrame implements ResponseHandler {

    /**
     * Parent document. Its currentUser is recorded in the event written on every insert, update
     * and delete. When it is null, closeWindow skips the stop request and only disposes the
     * window.
     */
    private Dokument mainFrame;

    /**
     * The steps run in a fixed order. initComponents creates every widget the later calls touch,
     * and initTable needs tableScroll to exist. setLanguage fills the status list whose indexes
     * onStatusChanged reads, and installFocusPolicy refers to the table built by initTable. The
     * employee list is not loaded here; it is loaded when the window is shown.
     */
    public EmployeeFrame(Dokument parent) {
        super("", "Icony/Frame/frameEmployee.png");
        this.mainFrame = parent;
        initComponents();
        // Replaces the size chosen by pack() at the end of initComponents.
        setSize(750, 500);
        setLocation(getCenteredLocation());
        initTable();
        setHelpId("config.users");
        setLanguage();
        setMnemonics();
        this.installFocusPolicy();
        installHelpKey();
    }

    /**
     * Skip and timezone editing are offered only while adding or editing subscribers is ticked.
     * When both parents are cleared, the two dependent boxes are also unticked, so their bits
     * cannot be saved without a parent right. For example, unticking editRight while canAdd stays
     * ticked leaves both dependents enabled and unchanged.
     */
    private void updateAccessDependents() {
        boolean enable;
        enable = editRight.isSelected() || canAdd.isSelected();
        editSkipRight.setEnabled(enable);
        editTimezoneRight.setEnabled(enable);
        if (!editRight.isSelected() && !canAdd.isSelected()) {
            editSkipRight.setSelected(false);
            editTimezoneRight.setSelected(false);
        }
        setDirty(true);
    }

    /**
     * Ties the simple option to event handling: simple is enabled only while eventHandlingRight is
     * ticked.
     */
    private void updateEventHistoryDependents() {
        boolean enable;
        if (eventHandlingRight.isSelected()) {
            enable = true;
        } else {
            enable = false;
        }
        simpleRight.setEnabled(enable);
        // Simple is unticked on every change of eventHandlingRight, including when it is being
        // ticked. Turning event handling off and on again therefore always leaves simple cleared.
        simpleRight.setSelected(false);
        setDirty(true);
    }

    /**
     * Used by every right checkbox except canAdd, editRight and eventHandlingRight, which also
     * adjust dependent boxes.
     */
    private void onOtherRightChanged() {
        setDirty(true);
    }

    /**
     * Shared by the keyTyped listeners of all four text fields. Any typed key, even one that
     * changes nothing, enables the save button.
     */
    private void onEditorKeyTyped() {
        setDirty(true);
    }

    private void onCancelPressed() {
        closeWindow();
    }

    /**
     * Runs each time the window is shown and reloads the whole employee list.
     */
    private void restoreFocus() {
        loadEmployees();
    }

    /**
     * The window's close control takes the same path as the Close button and Escape.
     */
    private void onWindowClosing() {
        closeWindow();
    }

    // picks the preset rights for the chosen status (operator, installer, supervisor)
    private void onStatusChanged() {
        // An unmatched index, such as -1 after the selection is cleared, keeps rights at 0, so
        // applyRights unticks every right checkbox.
        int rights = 0;
        if (statusCombo.getSelectedIndex() == 0) {
            // 31 is 1+2+4+8+16, so applyRights ticks view, event handling, fault delete and alarm
            // delete; applyRights does not read the 4 bit.
            rights = 31;
        } else if (statusCombo.getSelectedIndex() == 1) {
            rights = 4069;
        } else if (statusCombo.getSelectedIndex() == 2) {
            rights = 81915;
        }
        // The order is harmless, because the checkbox listeners fired by applyRights set dirty
        // again anyway. A status change overwrites any manually chosen rights with the preset.
        setDirty(true);
        applyRights(rights);
    }

    private void onDeletePressed() {
        confirmDelete();
    }

    private void onSavePressed() {
        saveEmployee();
    }

    /**
     * Builds the table model from Employee's column headers, classes and editable flags, wraps it
     * in an ItemTable, and places it in tableScroll. Both key release and mouse release re-read
     * the selection, so keyboard navigation and clicks refresh the editor the same way.
     */
    private void initTable() {
        String[] header = Employee.getHeaders();
        Class[] types = Employee.getColumnClasses();
        boolean[] editable = Employee.getColumnEditable();
        tableModel = new TypedTableModel(header, 0, types, editable);
        table = new ItemTable(tableModel);
        table.addBlankRow = true;
        table.setName("Employe");
        table.addKeyListener(new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent e) {
                showSelectedEmployee();
            }
        });
        table.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseReleased(MouseEvent e) {
                showSelectedEmployee();
            }
        });
        // handleFlag routes refresh code 101 to showSelectedEmployee, so the editor is rebuilt
        // from the selection whenever the table reports it.
        table.setRefreshListener(this, 101);
        tableScroll.setViewportView(table);
    }

    /**
     * Copies the selected Employee into the editor, or clears the editor, then enables editing and
     * marks the form clean. Status must be set before the rights. The combo listener first ticks
     * that status's preset, and the following applyRights with the stored access overwrites it, so
     * the saved rights end up shown and not the preset.
     */
    public void showSelectedEmployee() {
        Employee pracownik;
        pracownik = (Employee) table.getSelectedItem();
        if (pracownik != null) {
            nameField.setText(pracownik.name);
            addressField.setText(pracownik.address);
            phoneField.setText(pracownik.phone);
            // readEmployee compares this text with the masked placeholder; if the field still
            // holds the placeholder on save, the stored password is kept.
            passwordField.setText(pracownik.getPasswordText());
            // Stored statuses above 2 are shown as the last of the three entries. For example,
            // status 4 selects index 2, and a save then stores 2 unless the employee is audited.
            statusCombo.setSelectedIndex(Math.min(pracownik.status, 2));
            int uprawnienia = pracownik.access;
            applyRights(uprawnienia);
        } else {
            nameField.setText("");
            addressField.setText("");
            phoneField.setText("");
            passwordField.setText("");
            // If an item was selected, this fires the status listener, which sees index -1 and
            // applies rights 0 before the line below does the same.
            statusCombo.setSelectedIndex(-1);
            applyRights(0);
        }
        // setEditorEnabled(true) also turns the save button on. setDirty(false) must come after
        // it, and after applyRights, whose checkbox listeners set dirty, so that save stays
        // disabled until the user changes something.
        setEditorEnabled(true);
        this.setDirty(false);
        // For an audited employee the account-management right, the status and the delete button
        // are locked. readEmployee keeps the old status and audited bit on save. In the other
        // branch, deleteButton was already enabled by setEditorEnabled.
        if (pracownik != null && pracownik.isAudited()) {
            employeeAccountsRight.setEnabled(false);
            deleteButton.setEnabled(false);
            statusCombo.setEnabled(false);
        } else {
            employeeAccountsRight.setEnabled(true);
            statusCombo.setEnabled(true);
        }
    }

    /**
     * Packs the checkboxes into the access integer, one bit per box, mirroring applyRights. No box
     * here sets bits 4 or 16384; readEmployee adds 16384 back for audited employees. Example:
     * view, edit and print reports ticked gives 1|64|2048 = 2113.
     */
    private int collectRights() {
        int rights;
        rights = 0;
        if (viewRight.isSelected()) {
            // A plain assignment is enough because rights is still 0 at this point.
            rights = 1;
        }
        if (eventHandlingRight.isSelected()) {
            rights |= 2;
        }
        if (faultDeleteRight.isSelected()) {
            rights |= 8;
        }
        if (alarmDeleteRight.isSelected()) {
            rights |= 16;
        }
        if (canAdd.isSelected()) {
            rights |= 32;
        }
        if (editRight.isSelected()) {
            rights |= 64;
        }
        if (deleteRight.isSelected()) {
            rights |= 128;
        }
        if (editSkipRight.isSelected()) {
            rights |= 256;
        }
        if (editTimezoneRight.isSelected()) {
            rights |= 512;
        }
        if (printDocsRight.isSelected()) {
            rights |= 1024;
        }
        if (printReportsRight.isSelected()) {
            rights |= 2048;
        }
        if (serverConfigRight.isSelected()) {
            rights |= 4096;
        }
        if (employeeAccountsRight.isSelected()) {
            rights |= 8192;
        }
        if (simpleRight.isSelected()) {
            rights |= 32768;
        }
        if (synopticBoardsRight.isSelected()) {
            rights |= 65536;
        }
        return rights;
    }

    /**
     * Inverse of collectRights: it ticks each checkbox whose bit is set and unticks all the
     * others, so every box is overwritten. Each setSelected that changes a box fires its item
     * listener. That listener marks the form dirty and may enable or clear dependent boxes, so the
     * order of the blocks below matters.
     */
    private void applyRights(int rights) {
        if ((rights & 1) == 1) {
            viewRight.setSelected(true);
        } else {
            viewRight.setSelected(false);
        }

        if ((rights & 2) == 2) {
            eventHandlingRight.setSelected(true);
        } else {
            eventHandlingRight.setSelected(false);
        }

        if ((rights & 8) == 8) {
            faultDeleteRight.setSelected(true);
        } else {
            faultDeleteRight.setSelected(false);
        }

        if ((rights & 16) == 16) {
            alarmDeleteRight.setSelected(true);
        } else {
            alarmDeleteRight.setSelected(false);
        }

        if ((rights & 32) == 32) {
            canAdd.setSelected(true);
        } else {
            canAdd.setSelected(false);
        }

        if ((rights & 64) == 64) {
            editRight.setSelected(true);
        } else {
            editRight.setSelected(false);
        }

        if ((rights & 128) == 128) {
            deleteRight.setSelected(true);
        } else {
            deleteRight.setSelected(false);
        }

        // Runs after canAdd and editRight are set. If those two end up clear, their listeners
        // untick the dependents first, and these lines then restore the stored bits. setSelected
        // changes a box even while it is disabled.
        if ((rights & 256) == 256) {
            editSkipRight.setSelected(true);
        } else {
            editSkipRight.setSelected(false);
        }

        if ((rights & 512) == 512) {
            editTimezoneRight.setSelected(true);
        } else {
            editTimezoneRight.setSelected(false);
        }

        if ((rights & 1024) == 1024) {
            printDocsRight.setSelected(true);
        } else {
            printDocsRight.setSelected(false);
        }

        if ((rights & 2048) == 2048) {
            printReportsRight.setSelected(true);
        } else {
            printReportsRight.setSelected(false);
        }

        if ((rights & 4096) == 4096) {
            serverConfigRight.setSelected(true);
        } else {
            serverConfigRight.setSelected(false);
        }

        if ((rights & 8192) == 8192) {
            employeeAccountsRight.setSelected(true);
        } else {
            employeeAccountsRight.setSelected(false);
        }

        // Bit 65536 is the highest right handled; bit 16384, the audited flag, is not shown on any
        // box.
        if ((rights & 65536) == 65536) {
            synopticBoardsRight.setSelected(true);
        } else {
            synopticBoardsRight.setSelected(false);
        }

        // Must stay after the event handling block. A change to eventHandlingRight fires
        // updateEventHistoryDependents, which unticks simpleRight, so setting simple earlier would
        // lose the 32768 bit.
        if ((rights & 32768) == 32768) {
            simpleRight.setSelected(true);
        } else {
            simpleRight.setSelected(false);
        }

    }

    /**
     * The save button's enabled state is the only record of unsaved changes. Every call also
     * re-syncs simpleRight's enabled state with eventHandlingRight, which covers loads where no
     * event handling change fired a listener.
     */
    @Override
    public void setDirty(boolean dirty) {
        if (eventHandlingRight.isSelected()) {
            simpleRight.setEnabled(true);
        } else {
            simpleRight.setEnabled(false);
        }
        saveButton.setEnabled(dirty);
    }

    // doubles single quotes so a value cannot break out of its SQL string literal
    private static String escapeSql(String value) {
        // A null value is returned as null, which String.format then writes into the statement as
        // the text null.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Queues a type 1 request that selects every Pracownik row ordered by imie. Each result row
     * arrives in handleStrings under code 1 and is added by addEmployeeRow. Refresh code 100 goes
     * to handleFlag, which calls clearEmployees.
     */
    private void loadEmployees() {
        ResponseRouter rm;
        String sql;
        rm = new ResponseRouter();
        rm.requestType = 1;
        rm.setResponseListener(this, 1);
        rm.setRefreshListener(this, 100);
        sql = String.format("SELECT * from Pracownik ORDER BY imie;");
        rm.args = new Object[]{sql};
        Dokument.addTask(rm, this);
    }

    /**
     * Each string array is one result row, and the Employee(String[]) constructor maps its columns
     * to fields.
     */
    private void addEmployeeRow(String[] values) {
        Employee employee;
        employee = new Employee(values);
        table.addItem(employee);
    }

    /**
     * Sets an empty filter array on the table and refreshes it; reached through refresh code 100
     * of the load request.
     */
    private void clearEmployees() {
        Object[] filters;
        filters = new Object[0];
        table.filterValues = filters;
        table.refresh();
    }

    /**
     * No selected row means the editor holds a new employee, which is inserted. Otherwise the
     * selected row is the record being replaced and is matched by its old name. If
     * Employee.validate throws, its header, message and severity are shown in a dialog and nothing
     * is queued.
     */
    private void saveEmployee() {
        Employee oldEmployee;
        oldEmployee = (Employee) table.getSelectedItem();
        Employee newEmployee = readEmployee(oldEmployee);
        try {
            newEmployee.validate();
            if (oldEmployee == null) {
                insertEmployee(newEmployee);
            } else {
                updateEmployee(newEmployee, oldEmployee);
            }
        } catch (ValidationException2 e) {
            MessageDialogs.showMessage(this, e.header, e.getMessage(), e.severity);
        }
    }

    /**
     * The selected row is read before the dialog. OK deletes it; Cancel or closing the dialog
     * changes nothing. If no row is selected, the dialog still appears, but deleteEmployee returns
     * at once.
     */
    private void confirmDelete() {
        Employee oldEmployee;
        int decision;
        oldEmployee = (Employee) table.getSelectedItem();
        decision = MessageDialogs.showMessage(this, "headerEmploye_1", "messEmploye_1", JOptionPane.OK_CANCEL_OPTION);
        if (decision == JOptionPane.OK_OPTION) {
            deleteEmployee(oldEmployee);
        }
    }

    /**
     * Shared by the Close button, Escape and the window's close control. With a parent document,
     * it queues a type 12 request with the arguments STOP and -10 and empties the table. The
     * window is disposed in every case.
     */
    private void closeWindow() {
        ResponseRouter rm;
        String[] msg;
        if (mainFrame != null) {
            msg = new String[2];
            msg[0] = "STOP";
            msg[1] = Integer.toString(-10);
            rm = new ResponseRouter();
            rm.requestType = 12;
            rm.args = new Object[]{msg[0], msg[1]};
            Dokument.addTask(rm, this);
            table.clearItems();
        }
        this.dispose();
    }

    /**
     * Stops with the duplicate message when checkAgainstTable finds a clash; there is no old
     * record, so the new one is passed in both slots. Otherwise it queues the change in the table,
     * then an INSERT of seven values whose refresh goes to the table as code 100. Last comes a
     * type 21 event row built by EventPresetter from the new employee and the current user.
     */
    private void insertEmployee(Employee newEmployee) {
        ResponseRouter rm;
        EventPresetter h;
        ResponseRouter r2;
        String sql;
        try {
            if (!checkAgainstTable(newEmployee, newEmployee)) {
                throw new ValidationException2("inputHeader", "inputMessEmploye_1");
            }
            // The same (new, old) pairing is used by update and delete, with null on the side that
            // does not exist.
            table.queueChange(newEmployee, null);
            rm = new ResponseRouter();
            rm.requestType = 2;
            rm.setRefreshListener(table, 100);
            // Text values pass through escapeSql. Status and access are formatted as integers but
            // still placed inside quotes, and the seventh value is an empty string.
            sql = String.format("INSERT INTO Pracownik VALUES ('%s', '%s', '%s', '%s', '%d', '%d', '');", escapeSql(newEmployee.name), escapeSql(newEmployee.address), escapeSql(newEmployee.phone), escapeSql(newEmployee.getPassword()), newEmployee.status, newEmployee.access);
            rm.args = new Object[]{sql};
            Dokument.addTask(rm, this);
            h = new EventPresetter();
            h.setNewEmployeeEvent(newEmployee, mainFrame.currentUser);
            r2 = new ResponseRouter();
            r2.requestType = 21;
            r2.args = new Object[]{h.toInsertSql()};
            Dokument.addTask(r2, this);
        } catch (ValidationException2 ve) {
            MessageDialogs.showMessage(this, ve.header, ve.getMessage(), ve.severity);
        }
    }

    /**
     * Rows are keyed by name, so both statements use the old name in WHERE and the new name in
     * SET, and a rename takes one step. When Dokument.isActive(), the manipulatorAccess row is
     * renamed before the Pracownik update, which carries the table refresh. A type 21 event
     * recording old and new values follows.
     */
    private void updateEmployee(Employee newEmployee, Employee oldEmployee) {
        ResponseRouter rm;
        EventPresetter h;
        ResponseRouter r2;
        String sql;
        try {
            if (!checkAgainstTable(newEmployee, oldEmployee)) {
                throw new ValidationException2("inputHeader", "inputMessEmploye_1");
            }
            table.queueChange(newEmployee, oldEmployee);
            if (Dokument.isActive()) {
                rm = new ResponseRouter();
                rm.requestType = 3;
                // Only this statement depends on Dokument.isActive(); the Pracownik update below
                // is always queued.
                sql = String.format("UPDATE manipulatorAccess SET name='%s' WHERE name='%s';", escapeSql(newEmployee.name), escapeSql(oldEmployee.name));
                rm.args = new Object[]{sql};
                Dokument.addTask(rm, this);
            }
            rm = new ResponseRouter();
            rm.requestType = 3;
            rm.setRefreshListener(table, 100);
            sql = String.format("UPDATE Pracownik SET imie='%s', adres='%s', tel='%s', password='%s', status='%d', upr='%d'WHERE imie='%s';", escapeSql(newEmployee.name), escapeSql(newEmployee.address), escapeSql(newEmployee.phone), escapeSql(newEmployee.getPassword()), newEmployee.status, newEmployee.access, escapeSql(oldEmployee.name));
            rm.args = new Object[]{sql};
            Dokument.addTask(rm, this);
            h = new EventPresetter();
            h.setEditEmployeeEvent(newEmployee, oldEmployee, mainFrame.currentUser);
            r2 = new ResponseRouter();
            r2.requestType = 21;
            r2.args = new Object[]{h.toInsertSql()};
            Dokument.addTask(r2, this);
        } catch (ValidationException2 ve) {
            MessageDialogs.showMessage(this, ve.header, ve.getMessage(), ve.severity);
        }
    }

    /**
     * Mirrors updateEmployee. When Dokument.isActive(), it first removes the manipulatorAccess row
     * with the same name. It then deletes from Pracownik by imie with the table refresh attached,
     * and finally logs a delete event with the current user.
     */
    private void deleteEmployee(Employee oldEmployee) {
        ResponseRouter rm;
        EventPresetter h;
        ResponseRouter r2;
        String sql;
        // confirmDelete can pass null when no row is selected; nothing is queued then.
        if (oldEmployee == null) {
            return;
        }
        table.queueChange(null, oldEmployee);
        if (Dokument.isActive()) {
            rm = new ResponseRouter();
            rm.requestType = 4;
            sql = String.format("DELETE FROM manipulatorAccess WHERE name='%s';", escapeSql(oldEmployee.name));
            rm.args = new Object[]{sql};
            Dokument.addTask(rm, this);
        }
        rm = new ResponseRouter();
        rm.requestType = 4;
        rm.setRefreshListener(table, 100);
        sql = String.format("DELETE FROM Pracownik WHERE imie='%s';", escapeSql(oldEmployee.name));
        rm.args = new Object[]{sql};
        Dokument.addTask(rm, this);
        h = new EventPresetter();
        h.setDeleteEmployeeEvent(oldEmployee, mainFrame.currentUser);
        r2 = new ResponseRouter();
        r2.requestType = 21;
        r2.args = new Object[]{h.toInsertSql()};
        Dokument.addTask(r2, this);
    }

    /**
     * Builds a fresh Employee from the editor. oldEmployee supplies the password when the
     * placeholder is left unchanged, and the audited bit and status when the old record is
     * audited.
     */
    private Employee readEmployee(Employee oldEmployee) {
        String password;
        Employee newEmployee = new Employee();
        newEmployee.name = nameField.getText();
        newEmployee.address = addressField.getText();
        newEmployee.phone = phoneField.getText();
        password = passwordField.getText();
        // the masked placeholder means the password was left unchanged
        if (password.equals("********")) {
            newEmployee.setPassword(oldEmployee.getPassword());
        } else {
            newEmployee.setPassword(password);
        }
        // The combo index 0 to 2, or -1 when nothing is selected.
        newEmployee.status = statusCombo.getSelectedIndex();
        int rights = collectRights();
        // keep the audited flag, it has no checkbox of its own, and the status its disabled list can't show
        if (oldEmployee != null && oldEmployee.isAudited()) {
            // Example: collectRights returns 2113 for an audited employee, and the saved access
            // becomes 2113|16384 = 18497.
            rights |= 16384;
            newEmployee.status = oldEmployee.status;
        }
        newEmployee.access = rights;
        return newEmployee;
    }

    /**
     * Scans the rows in table order and stops at the first one that Employee.checkDuplicate
     * rejects. What counts as a clash, and how oldEmployee exempts the row being edited, is
     * decided by checkDuplicate. An empty table returns true.
     */
    private boolean checkAgainstTable(Employee newEmployee, Employee oldEmployee) {
        Employee employee;
        boolean ok;
        int counter, max;
        ok = true;
        max = table.itemCount();
        counter = 0;
        while (counter < max) {
            employee = (Employee) table.getItem(counter++);
            if (!newEmployee.checkDuplicate(employee, oldEmployee)) {
                ok = false;
                break;
            }
        }
        return ok;
    }

    /**
     * Replaces the generated label texts with entries from the dialog_pracownicy and button
     * translation groups. The three status entries are added in the index order that
     * onStatusChanged and the stored status value rely on.
     */
    private void setLanguage() {
        this.setTitle(Translations.getText("dialog_pracownicy", "title"));
        nameLabel.setText(Translations.getText("dialog_pracownicy", "imie"));
        addressLabel.setText(Translations.getText("dialog_pracownicy", "adres"));
        phoneLabel.setText(Translations.getText("dialog_pracownicy", "telefon"));
        passwordLabel.setText(Translations.getText("dialog_pracownicy", "haslo"));
        statusLabel.setText(Translations.getText("dialog_pracownicy", "status"));
        saveButton.setText(Translations.getText("button", "zapisz"));
        deleteButton.setText(Translations.getText("button", "usun"));
        closeButton.setText(Translations.getText("button", "zamknij"));
        // Adding the first item to the empty default combo model also selects it. The status
        // listener therefore runs once during construction and ticks the index 0 preset.
        statusCombo.addItem(Translations.getText("dialog_pracownicy", "operator"));
        statusCombo.addItem(Translations.getText("dialog_pracownicy", "instalator"));
        statusCombo.addItem(Translations.getText("dialog_pracownicy", "nadzorca"));
        rightsPanel.setBorder(BorderFactory.createTitledBorder(null, Translations.getText("dialog_pracownicy", "upr"), TitledBorder.CENTER, TitledBorder.DEFAULT_POSITION));
        eventHistoryPanel.setBorder(BorderFactory.createTitledBorder(Translations.getText("dialog_pracownicy", "upr_1")));
        viewRight.setText(Translations.getText("dialog_pracownicy", "upr_1a"));
        eventHandlingRight.setText(Translations.getText("dialog_pracownicy", "upr_1b"));
        simpleRight.setText(Translations.getText("dialog_pracownicy", "upr_1c"));
        faultDeleteRight.setText(Translations.getText("dialog_pracownicy", "upr_1d"));
        alarmDeleteRight.setText(Translations.getText("dialog_pracownicy", "upr_1e"));
        subscribersPanel.setBorder(BorderFactory.createTitledBorder(Translations.getText("dialog_pracownicy", "upr_2")));
        canAdd.setText(Translations.getText("dialog_pracownicy", "upr_2a"));
        editRight.setText(Translations.getText("dialog_pracownicy", "upr_2b"));
        editSkipRight.setText(Translations.getText("dialog_pracownicy", "upr_2c"));
        editTimezoneRight.setText(Translations.getText("dialog_pracownicy", "upr_2d"));
        deleteRight.setText(Translations.getText("dialog_pracownicy", "upr_2e"));
        otherRightsPanel.setBorder(BorderFactory.createTitledBorder(Translations.getText("dialog_pracownicy", "upr_3")));
        printDocsRight.setText(Translations.getText("dialog_pracownicy", "upr_3a"));
        printReportsRight.setText(Translations.getText("dialog_pracownicy", "upr_3b"));
        serverConfigRight.setText(Translations.getText("dialog_pracownicy", "upr_3c"));
        employeeAccountsRight.setText(Translations.getText("dialog_pracownicy", "upr_3d"));
        synopticBoardsRight.setText(Translations.getText("dialog_pracownicy", "upr_3e"));
    }

    /**
     * Alt+A saves, Alt+U deletes and Alt+Z closes.
     */
    private void setMnemonics() {
        saveButton.setMnemonic(KeyEvent.VK_A);
        deleteButton.setMnemonic(KeyEvent.VK_U);
        closeButton.setMnemonic(KeyEvent.VK_Z);
    }

    /**
     * Builds nested focus cycles. The frame cycles between the table and the editor panel. The
     * editor panel holds its fields, the status list, the rights panel and two buttons. The rights
     * panel holds its three group panels, and each group holds its checkboxes. Each container is
     * made non-focusable and a focus cycle root with its own ListFocusTraversalPolicy, so
     * traversal uses the order components were added to that policy.
     */
    @Override
    public void installFocusPolicy() {
        ListFocusTraversalPolicy tablePolicy;
        ListFocusTraversalPolicy editorPolicy;
        ListFocusTraversalPolicy rightsPolicy;
        ListFocusTraversalPolicy eventHistoryPolicy;
        ListFocusTraversalPolicy subscribersPolicy;
        ListFocusTraversalPolicy otherPolicy;
        tablePolicy = new ListFocusTraversalPolicy();
        tablePolicy.defaultFocus = table;
        tablePolicy.addComponent(table);
        tablePolicy.addComponent(editorPanel);
        // Makes the frame supply its own traversal policy instead of inheriting one.
        this.setFocusTraversalPolicyProvider(true);
        this.setFocusTraversalPolicy(tablePolicy);
        editorPolicy = new ListFocusTraversalPolicy();
        editorPolicy.addComponent(nameField);
        editorPolicy.addComponent(addressField);
        editorPolicy.addComponent(phoneField);
        editorPolicy.addComponent(passwordField);
        editorPolicy.addComponent(statusCombo);
        editorPolicy.addComponent(rightsPanel);
        editorPolicy.addComponent(saveButton);
        editorPolicy.addComponent(deleteButton);
        editorPanel.setFocusable(false);
        editorPanel.setFocusCycleRoot(true);
        editorPanel.setFocusTraversalPolicyProvider(true);
        editorPanel.setFocusTraversalPolicy(editorPolicy);

        rightsPolicy = new ListFocusTraversalPolicy();
        rightsPolicy.addComponent(eventHistoryPanel);
        rightsPolicy.addComponent(subscribersPanel);
        rightsPolicy.addComponent(otherRightsPanel);
        rightsPanel.setFocusable(false);
        rightsPanel.setFocusCycleRoot(true);
        rightsPanel.setFocusTraversalPolicyProvider(true);
        rightsPanel.setFocusTraversalPolicy(rightsPolicy);

        eventHistoryPolicy = new ListFocusTraversalPolicy();
        eventHistoryPolicy.addComponent(viewRight);
        eventHistoryPolicy.addComponent(eventHandlingRight);
        eventHistoryPolicy.addComponent(simpleRight);
        eventHistoryPolicy.addComponent(faultDeleteRight);
        eventHistoryPolicy.addComponent(alarmDeleteRight);
        eventHistoryPanel.setFocusable(false);
        eventHistoryPanel.setFocusCycleRoot(true);
        eventHistoryPanel.setFocusTraversalPolicyProvider(true);
        eventHistoryPanel.setFocusTraversalPolicy(eventHistoryPolicy);

        subscribersPolicy = new ListFocusTraversalPolicy();
        subscribersPolicy.addComponent(canAdd);
        subscribersPolicy.addComponent(editRight);
        subscribersPolicy.addComponent(deleteRight);
        subscribersPolicy.addComponent(editSkipRight);
        subscribersPolicy.addComponent(editTimezoneRight);
        subscribersPanel.setFocusable(false);
        subscribersPanel.setFocusCycleRoot(true);
        subscribersPanel.setFocusTraversalPolicyProvider(true);
        subscribersPanel.setFocusTraversalPolicy(subscribersPolicy);

        otherPolicy = new ListFocusTraversalPolicy();
        otherPolicy.addComponent(printDocsRight);
        otherPolicy.addComponent(printReportsRight);
        otherPolicy.addComponent(serverConfigRight);
        otherPolicy.addComponent(employeeAccountsRight);
        otherRightsPanel.setFocusable(false);
        otherRightsPanel.setFocusCycleRoot(true);
        otherRightsPanel.setFocusTraversalPolicyProvider(true);
        otherRightsPanel.setFocusTraversalPolicy(otherPolicy);

    }

    /**
     * Makes saveButton the root pane's default button, so Enter saves. Escape is bound on key
     * release, since the third argument is true, and with WHEN_IN_FOCUSED_WINDOW it runs
     * closeWindow through closeButton's action map from anywhere in the window.
     */
    private void installHelpKey() {
        AbstractAction cancelAction;
        getRootPane().setDefaultButton(saveButton);
        cancelAction = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                closeWindow();
            }
        };
        closeButton.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, true), "cancelAction");
        closeButton.getActionMap().put("cancelAction", cancelAction);
    }

    /**
     * Switches the text fields, the status list and the three buttons together; the rights
     * checkboxes are left as they are. Callers that want save disabled must call setDirty(false)
     * afterwards.
     */
    private void setEditorEnabled(boolean state) {
        nameField.setEnabled(state);
        addressField.setEnabled(state);
        phoneField.setEnabled(state);
        passwordField.setEnabled(state);
        nameField.setEnabled(state);
        statusCombo.setEnabled(state);
        saveButton.setEnabled(state);
        deleteButton.setEnabled(state);
        closeButton.setEnabled(state);
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {

        outerScroll = new JScrollPane();
        contentPanel = new JPanel();
        tableScroll = new JScrollPane();
        editorPanel = new JPanel();
        nameLabel = new JLabel();
        addressLabel = new JLabel();
        phoneLabel = new JLabel();
        passwordLabel = new JLabel();
        statusLabel = new JLabel();
        nameField = new JTextField();
        addressField = new JTextField();
        phoneField = new JTextField();
        passwordField = new JTextField();
        statusCombo = new JComboBox<>();
        saveButton = new JButton();
        deleteButton = new JButton();
        closeButton = new JButton();
        rightsPanel = new JPanel();
        otherRightsPanel = new JPanel();
        serverConfigRight = new JCheckBox();
        printDocsRight = new JCheckBox();
        printReportsRight = new JCheckBox();
        employeeAccountsRight = new JCheckBox();
        synopticBoardsRight = new JCheckBox();
        subscribersPanel = new JPanel();
        canAdd = new JCheckBox();
        editRight = new JCheckBox();
        deleteRight = new JCheckBox();
        editSkipRight = new JCheckBox();
        editTimezoneRight = new JCheckBox();
        eventHistoryPanel = new JPanel();
        viewRight = new JCheckBox();
        eventHandlingRight = new JCheckBox();
        faultDeleteRight = new JCheckBox();
        alarmDeleteRight = new JCheckBox();
        simpleRight = new JCheckBox();

        // componentShown fires on each showing, so every time the window becomes visible the list
        // is reloaded through restoreFocus.
        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentShown(ComponentEvent evt) {
                formComponentShown(evt);
            }
        });
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent evt) {
                formWindowClosing(evt);
            }
        });

        outerScroll.setPreferredSize(new Dimension(708, 390));

        contentPanel.setBorder(BorderFactory.createTitledBorder(""));
        contentPanel.setMinimumSize(new Dimension(706, 388));
        contentPanel.setPreferredSize(new Dimension(610, 388));
        contentPanel.setLayout(new BorderLayout());

        tableScroll.setPreferredSize(new Dimension(452, 202));
        // The table fills the centre and takes any extra height; the editor is fixed to the south
        // edge below.
        contentPanel.add(tableScroll, BorderLayout.CENTER);

        editorPanel.setName("PanelEditor"); // NOI18N
        editorPanel.setPreferredSize(new Dimension(590, 300));
        editorPanel.setLayout(new AbsoluteLayout());

        nameLabel.setText("Imie i Nazwisko:");
        editorPanel.add(nameLabel, new AbsoluteConstraints(10, 10, 110, 20));

        addressLabel.setText("Adres:");
        editorPanel.add(addressLabel, new AbsoluteConstraints(10, 40, 110, 20));

        phoneLabel.setText("Telefon:");
        editorPanel.add(phoneLabel, new AbsoluteConstraints(10, 70, 110, 20));

        passwordLabel.setText("Hasło:");
        editorPanel.add(passwordLabel, new AbsoluteConstraints(10, 100, 110, 20));

        statusLabel.setText("Status:");
        editorPanel.add(statusLabel, new AbsoluteConstraints(350, 70, 110, 20));

        // The fields, status list and buttons start disabled and stay so until
        // showSelectedEmployee calls setEditorEnabled(true).
        nameField.setEnabled(false);
        nameField.setNextFocusableComponent(addressField);
        nameField.addKeyListener(new KeyAdapter() {
            @Override
            public void keyTyped(KeyEvent evt) {
                nameFieldKeyTyped(evt);
            }
        });
        editorPanel.add(nameField, new AbsoluteConstraints(130, 10, 360, -1));

        addressField.setEnabled(false);
        addressField.setNextFocusableComponent(phoneField);
        addressField.addKeyListener(new KeyAdapter() {
            @Override
            public void keyTyped(KeyEvent evt) {
                addressFieldKeyTyped(evt);
            }
        });
        editorPanel.add(addressField, new AbsoluteConstraints(130, 40, 360, -1));

        phoneField.setEnabled(false);
        phoneField.setNextFocusableComponent(passwordField);
        phoneField.addKeyListener(new KeyAdapter() {
            @Override
            public void keyTyped(KeyEvent evt) {
                phoneFieldKeyTyped(evt);
            }
        });
        editorPanel.add(phoneField, new AbsoluteConstraints(130, 70, 140, -1));

        passwordField.setEnabled(false);
        passwordField.setNextFocusableComponent(statusCombo);
        passwordField.addKeyListener(new KeyAdapter() {
            @Override
            public void keyTyped(KeyEvent evt) {
                passwordFieldKeyTyped(evt);
            }
        });
        editorPanel.add(passwordField, new AbsoluteConstraints(130, 100, 140, -1));

        statusCombo.setEnabled(false);
        statusCombo.setNextFocusableComponent(viewRight);
        statusCombo.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent evt) {
                statusComboItemStateChanged(evt);
            }
        });
        editorPanel.add(statusCombo, new AbsoluteConstraints(350, 100, 140, 20));

        saveButton.setText("Zapisz");
        saveButton.setEnabled(false);
        saveButton.setNextFocusableComponent(deleteButton);
        saveButton.setPreferredSize(new Dimension(90, 23));
        saveButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                saveButtonActionPerformed(evt);
            }
        });
        editorPanel.add(saveButton, new AbsoluteConstraints(500, 10, -1, -1));

        deleteButton.setText("Usuń");
        deleteButton.setEnabled(false);
        deleteButton.setPreferredSize(new Dimension(90, 23));
        deleteButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                deleteButtonActionPerformed(evt);
            }
        });
        editorPanel.add(deleteButton, new AbsoluteConstraints(500, 40, -1, -1));

        closeButton.setText("Zamknij");
        closeButton.setEnabled(false);
        closeButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                closeButtonActionPerformed(evt);
            }
        });
        editorPanel.add(closeButton, new AbsoluteConstraints(500, 70, 90, -1));

        rightsPanel.setBorder(BorderFactory.createTitledBorder(null, "Uprawnienia", TitledBorder.CENTER, TitledBorder.DEFAULT_POSITION));
        rightsPanel.setLayout(new AbsoluteLayout());

        otherRightsPanel.setBorder(BorderFactory.createTitledBorder("Inne"));
        otherRightsPanel.setLayout(new AbsoluteLayout());

        serverConfigRight.setText("konfiguracja serwera");
        serverConfigRight.setNextFocusableComponent(employeeAccountsRight);
        serverConfigRight.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent evt) {
                serverConfigRightItemStateChanged(evt);
            }
        });
        otherRightsPanel.add(serverConfigRight, new AbsoluteConstraints(10, 60, -1, -1));

        printDocsRight.setText("drukowanie dokumentacji");
        printDocsRight.setNextFocusableComponent(printReportsRight);
        printDocsRight.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent evt) {
                printDocsRightItemStateChanged(evt);
            }
        });
        otherRightsPanel.add(printDocsRight, new AbsoluteConstraints(10, 20, -1, -1));

        printReportsRight.setText("drukowanie raportów");
        printReportsRight.setNextFocusableComponent(serverConfigRight);
        printReportsRight.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent evt) {
                printReportsRightItemStateChanged(evt);
            }
        });
        otherRightsPanel.add(printReportsRight, new AbsoluteConstraints(10, 40, -1, -1));

        employeeAccountsRight.setText("konta pracowników");
        employeeAccountsRight.setNextFocusableComponent(saveButton);
        employeeAccountsRight.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent evt) {
                employeeAccountsRightItemStateChanged(evt);
            }
        });
        otherRightsPanel.add(employeeAccountsRight, new AbsoluteConstraints(10, 80, -1, -1));

        synopticBoardsRight.setText("tablice synoptyczne");
        synopticBoardsRight.setNextFocusableComponent(saveButton);
        synopticBoardsRight.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent evt) {
                synopticBoardsRightItemStateChanged(evt);
            }
        });
        otherRightsPanel.add(synopticBoardsRight, new AbsoluteConstraints(10, 100, -1, -1));

        rightsPanel.add(otherRightsPanel, new AbsoluteConstraints(410, 20, 190, 140));

        subscribersPanel.setBorder(BorderFactory.createTitledBorder("Abonenci"));
        subscribersPanel.setLayout(new AbsoluteLayout());

        canAdd.setText("dodawanie");
        canAdd.setNextFocusableComponent(editRight);
        canAdd.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent evt) {
                canAddItemStateChanged(evt);
            }
        });
        subscribersPanel.add(canAdd, new AbsoluteConstraints(20, 20, -1, -1));

        editRight.setText("edycja");
        editRight.setNextFocusableComponent(deleteRight);
        editRight.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent evt) {
                editRightItemStateChanged(evt);
            }
        });
        subscribersPanel.add(editRight, new AbsoluteConstraints(20, 40, -1, -1));

        deleteRight.setText("usuwanie");
        deleteRight.setNextFocusableComponent(editSkipRight);
        deleteRight.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent evt) {
                deleteRightItemStateChanged(evt);
            }
        });
        subscribersPanel.add(deleteRight, new AbsoluteConstraints(20, 100, -1, -1));

        editSkipRight.setText("edycja pomijań");
        // Skip and timezone editing start disabled; updateAccessDependents enables them once
        // canAdd or editRight is ticked.
        editSkipRight.setEnabled(false);
        editSkipRight.setNextFocusableComponent(editTimezoneRight);
        editSkipRight.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent evt) {
                editSkipRightItemStateChanged(evt);
            }
        });
        subscribersPanel.add(editSkipRight, new AbsoluteConstraints(40, 60, 140, -1));

        editTimezoneRight.setText("edycja stref czasowych");
        editTimezoneRight.setEnabled(false);
        editTimezoneRight.setNextFocusableComponent(printDocsRight);
        editTimezoneRight.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent evt) {
                editTimezoneRightItemStateChanged(evt);
            }
        });
        subscribersPanel.add(editTimezoneRight, new AbsoluteConstraints(40, 80, -1, -1));

        rightsPanel.add(subscribersPanel, new AbsoluteConstraints(210, 20, 190, 140));

        eventHistoryPanel.setBorder(BorderFactory.createTitledBorder("Historia zdarzeń"));
        eventHistoryPanel.setLayout(new AbsoluteLayout());

        viewRight.setText("przeglądanie");
        viewRight.setNextFocusableComponent(eventHandlingRight);
        viewRight.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent evt) {
                viewRightItemStateChanged(evt);
            }
        });
        eventHistoryPanel.add(viewRight, new AbsoluteConstraints(10, 20, -1, -1));

        eventHandlingRight.setText("obsługa");
        eventHandlingRight.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent evt) {
                eventHandlingRightItemStateChanged(evt);
            }
        });
        eventHistoryPanel.add(eventHandlingRight, new AbsoluteConstraints(10, 40, -1, -1));

        faultDeleteRight.setText("kasowanie awarii");
        faultDeleteRight.setNextFocusableComponent(alarmDeleteRight);
        faultDeleteRight.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent evt) {
                faultDeleteRightItemStateChanged(evt);
            }
        });
        eventHistoryPanel.add(faultDeleteRight, new AbsoluteConstraints(10, 80, -1, -1));

        alarmDeleteRight.setText("kasowanie alarmów");
        alarmDeleteRight.setNextFocusableComponent(canAdd);
        alarmDeleteRight.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent evt) {
                alarmDeleteRightItemStateChanged(evt);
            }
        });
        eventHistoryPanel.add(alarmDeleteRight, new AbsoluteConstraints(10, 100, -1, -1));

        simpleRight.setText("prosta");
        simpleRight.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent evt) {
                simpleRightItemStateChanged(evt);
            }
        });
        eventHistoryPanel.add(simpleRight, new AbsoluteConstraints(30, 60, 140, -1));

        rightsPanel.add(eventHistoryPanel, new AbsoluteConstraints(10, 20, 190, 140));

        // The rights panel sits under the text fields, at y 130 in the editor's absolute layout,
        // and holds the three group panels side by side.
        editorPanel.add(rightsPanel, new AbsoluteConstraints(0, 130, 610, 170));

        contentPanel.add(editorPanel, BorderLayout.SOUTH);

        outerScroll.setViewportView(contentPanel);

        getContentPane().add(outerScroll, BorderLayout.CENTER);

        // Packs to preferred sizes; the constructor then overrides the size with setSize.
        pack();
    }// </editor-fold>

    private void formComponentShown(ComponentEvent evt) {
        restoreFocus();
    }

    private void closeButtonActionPerformed(ActionEvent evt) {
        onCancelPressed();
    }

    private void formWindowClosing(WindowEvent evt) {
        onWindowClosing();
    }

    private void nameFieldKeyTyped(KeyEvent evt) {
        onEditorKeyTyped();
    }

    private void addressFieldKeyTyped(KeyEvent evt) {
        onEditorKeyTyped();
    }

    private void phoneFieldKeyTyped(KeyEvent evt) {
        onEditorKeyTyped();
    }

    private void passwordFieldKeyTyped(KeyEvent evt) {
        onEditorKeyTyped();
    }

    private void statusComboItemStateChanged(ItemEvent evt) {
        onStatusChanged();
    }

    private void saveButtonActionPerformed(ActionEvent evt) {
        onSavePressed();
    }

    private void deleteButtonActionPerformed(ActionEvent evt) {
        onDeletePressed();
    }

    private void viewRightItemStateChanged(ItemEvent evt) {
        onOtherRightChanged();
    }

    /**
     * The only right whose listener goes to updateEventHistoryDependents, because simple depends
     * on it.
     */
    private void eventHandlingRightItemStateChanged(ItemEvent evt) {
        updateEventHistoryDependents();
    }

    private void simpleRightItemStateChanged(ItemEvent evt) {
        onOtherRightChanged();
    }

    private void faultDeleteRightItemStateChanged(ItemEvent evt) {
        onOtherRightChanged();
    }

    private void alarmDeleteRightItemStateChanged(ItemEvent evt) {
        onOtherRightChanged();
    }

    /**
     * canAdd and editRight share updateAccessDependents, because skip and timezone editing depend
     * on either of them.
     */
    private void canAddItemStateChanged(ItemEvent evt) {
        updateAccessDependents();
    }

    private void editRightItemStateChanged(ItemEvent evt) {
        updateAccessDependents();
    }

    private void editSkipRightItemStateChanged(ItemEvent evt) {
        onOtherRightChanged();
    }

    private void editTimezoneRightItemStateChanged(ItemEvent evt) {
        onOtherRightChanged();
    }

    private void deleteRightItemStateChanged(ItemEvent evt) {
        onOtherRightChanged();
    }

    private void printDocsRightItemStateChanged(ItemEvent evt) {
        onOtherRightChanged();
    }

    private void printReportsRightItemStateChanged(ItemEvent evt) {
        onOtherRightChanged();
    }

    private void serverConfigRightItemStateChanged(ItemEvent evt) {
        onOtherRightChanged();
    }

    private void employeeAccountsRightItemStateChanged(ItemEvent evt) {
        onOtherRightChanged();
    }

    private void synopticBoardsRightItemStateChanged(ItemEvent evt) {
        onOtherRightChanged();
    }
    // Variables declaration
    private JCheckBox alarmDeleteRight;
    private JTextField addressField;
    private JLabel addressLabel;
    private JCheckBox canAdd;
    private JButton closeButton;
    private JPanel contentPanel;
    private JCheckBox deleteRight;
    private JButton deleteButton;
    private JCheckBox editRight;
    private JCheckBox editSkipRight;
    private JCheckBox editTimezoneRight;
    private JPanel editorPanel;
    private JCheckBox employeeAccountsRight;
    private JCheckBox eventHandlingRight;
    private JPanel eventHistoryPanel;
    private JCheckBox faultDeleteRight;
    private JTextField nameField;
    private JLabel nameLabel;
    private JScrollPane outerScroll;
    private JTextField passwordField;
    private JLabel passwordLabel;
    private JTextField phoneField;
    private JLabel phoneLabel;
    private JCheckBox printDocsRight;
    private JCheckBox printReportsRight;
    private JPanel otherRightsPanel;
    private JPanel rightsPanel;
    private JButton saveButton;
    /**
     * Indexes 0, 1 and 2 are the three statuses added in setLanguage, and the index is stored
     * directly as Employee.status.
     */
    private JComboBox<String> statusCombo;
    private JLabel statusLabel;
    private JPanel subscribersPanel;
    private JCheckBox synopticBoardsRight;
    private JScrollPane tableScroll;
    private JCheckBox serverConfigRight;
    private JCheckBox simpleRight;
    private JCheckBox viewRight;
    /**
     * Holds the loaded Employee rows; its selection drives the editor, and insert, update and
     * delete register changes on it through queueChange.
     */
    private ItemTable table;
    private TypedTableModel tableModel;


    // End of variables declaration
    public boolean handleStrings(int requestType, String[] args) {
        // Only request type 1, the employee load, is consumed, and each call adds one row; any
        // other type returns false.
        boolean handled = true;
        switch (requestType) {
            case 1:
                addEmployeeRow(args);
                break;
            default:
                handled = false;
        }
        return handled;
    }

    public boolean handleBytes(int requestType, byte[] data, Object dataType) {
        // Every request type is reported as unhandled here.
        boolean handled = false;
        return handled;
    }

    public boolean handleVector(int requestType, Vector args) {
        // Every request type is reported as unhandled here.
        boolean handled = false;
        return handled;
    }

    public boolean handleFlag(int requestType, boolean flag) {
        // Code 100, the refresh listener set by loadEmployees, clears the table, and code 101,
        // registered by initTable, rebuilds the editor from the selection. The flag value is not
        // read.
        boolean handled = true;
        switch (requestType) {
            case 100:
                clearEmployees();
                break;
            case 101:
                showSelectedEmployee();
                break;
            default:
                handled = false;
        }
        return handled;
    }

    public boolean handleObjects(int requestType, Object[] objects) {
        // Every request type is reported as unhandled here.
        boolean handled = false;
        return handled;
    }

}
