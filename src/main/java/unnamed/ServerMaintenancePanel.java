/*
 * Builds a Swing maintenance panel for a server and turns its controls into queued server
 * requests. Each control's listener calls a static handler, which forwards to a private method.
 * That method fills a ResponseRouter with a request type, arguments and sometimes a listener id,
 * then queues it through Dokument.addTask. Replies come back through the ResponseHandler methods,
 * which switch on the listener ids used here: 8, 9 and 9999 for rows, 100 and 101 for flags, and 1
 * for objects. Callers must construct the panel, call init() to load the stored settings, and use
 * startRefresh/stopRefresh to drive the clock field.
 */
package unnamed;

import STAM.Dokument;

import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Timer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

/**
 * Implements ResponseHandler so that tasks it queues with itself as listener report back to
 * handleStrings, handleFlag or handleObjects.
 */
public final class ServerMaintenancePanel extends JPanel implements ResponseHandler {

    /**
     * Held only so archiveEvents can tag its audit event with document.currentUser.
     */
    private Dokument document;
    /**
     * Created here so stopRefresh and startRefresh can cancel it even before the first start; a
     * cancelled java.util.Timer cannot schedule again, so startRefresh replaces it.
     */
    private Timer refreshTimer;

    public ServerMaintenancePanel(Dokument doc) {
        document = doc;
        refreshTimer = new Timer();

        // Masks are installed after the components exist, and setLanguage runs last so translated
        // texts replace the fixed labels set while building.
        this.buildComponents();
        this.installInputMasks();
        this.installInputVerifiers();
        this.setLanguage();
    }

    /**
     * Creates every component first and lays them out afterwards, so the listeners wired below can
     * reach any field; each anonymous listener passes this panel to a static handler.
     */
    private void buildComponents() {
        queryPanel = new JPanel();
        queryField = new JTextField();
        operationCombo = new JComboBox<>();
        doItButton = new JButton();
        testControlBox = new JCheckBox();
        timeControlBox = new JCheckBox();
        deletePanel = new JPanel();
        alarmButton = new JButton();
        failureButton = new JButton();
        timeZoneButton = new JButton();
        deleteDateBox = new JCheckBox();
        deleteDateField = new JFormattedTextField();
        smsPanel = new JPanel();
        sendSmsBox = new JCheckBox();
        senderCombo = new JComboBox<>();
        senderAddressField = new JTextField();
        addressLabel = new JLabel();
        numberLabel = new JLabel();
        senderApplyPanel = new JPanel();
        senderApplyButton = new JButton();
        archivePanel = new JPanel();
        archiveDateField = new JFormattedTextField();
        archiveToDateLabel = new JLabel();
        optimizeBox = new JCheckBox();
        archiveButtonPanel = new JPanel();
        moveButton = new JButton();
        systemTimePanel = new JPanel();
        systemTimeLabel = new JLabel();
        systemTimeField = new JFormattedTextField();
        systemTimeButtonPanel = new JPanel();
        systemTimeApplyButton = new JButton();
        turnOffPanel = new JPanel();
        turnOffButton = new JButton();

        //======== queryPanel ========
        {
            queryPanel.setLayout(new AbsoluteLayout());
            // AbsoluteConstraints take x, y, width and height; -1 makes AbsoluteLayout use the
            // component's preferred size for that dimension.
            queryPanel.add(queryField, new AbsoluteConstraints(20, 0, 300, -1));


            //---- operationCombo ----
            operationCombo.setModel(new DefaultComboBoxModel<>(new String[]{
                "SELECT",
                "INSERT",
                "UPDATE",
                "DELETE"
            }));
            queryPanel.add(operationCombo, new AbsoluteConstraints(340, 0, 80, -1));


            //---- doItButton ----
            doItButton.setText("DO IT");
            doItButton.addActionListener(new ActionListener() {
                public final void actionPerformed(ActionEvent evt) {
                    handleDoIt(ServerMaintenancePanel.this, evt);
                }
            });
            queryPanel.add(doItButton, new AbsoluteConstraints(430, 0, -1, -1));

        }


        // The panel itself uses absolute positions, so every add below must supply an
        // AbsoluteConstraints.
        setLayout(new AbsoluteLayout());

        //---- testControlBox ----
        testControlBox.setText("Kontrola transmisji testowych");
        testControlBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        testControlBox.setMargin(new Insets(0, 0, 0, 0));
        // Item events also fire when setSelected changes the box from code; onTestControlChanged
        // ignores them unless the panel is showing.
        testControlBox.addItemListener(new ItemListener() {
            public final void itemStateChanged(ItemEvent evt) {
                handleTestControl(ServerMaintenancePanel.this, evt);
            }
        });
        add(testControlBox, new AbsoluteConstraints(10, 30, 160, -1));

        //---- timeControlBox ----
        timeControlBox.setText("Kontrola stan\u00f3w czuwania");
        timeControlBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        timeControlBox.setMargin(new Insets(0, 0, 0, 0));
        timeControlBox.addItemListener(new ItemListener() {
            public final void itemStateChanged(ItemEvent evt) {
                handleTimeControl(ServerMaintenancePanel.this, evt);
            }
        });
        add(timeControlBox, new AbsoluteConstraints(10, 10, 160, -1));

        //======== deletePanel ========
        {
            deletePanel.setBorder(BorderFactory.createTitledBorder("Skasuj wszystkie"));
            deletePanel.setLayout(new AbsoluteLayout());

            //---- alarmButton ----
            alarmButton.setIcon(new ImageIcon(getClass().getResource("/Icony/mainAlarm.png")));
            alarmButton.addActionListener(new ActionListener() {
                public final void actionPerformed(ActionEvent evt) {
                    handleAlarmButton(ServerMaintenancePanel.this, evt);
                }
            });
            deletePanel.add(alarmButton, new AbsoluteConstraints(10, 20, -1, -1));

            //---- failureButton ----
            failureButton.setIcon(new ImageIcon(getClass().getResource("/Icony/mainFailure.png")));
            failureButton.addActionListener(new ActionListener() {
                public final void actionPerformed(ActionEvent evt) {
                    handleFailureButton(ServerMaintenancePanel.this, evt);
                }
            });
            deletePanel.add(failureButton, new AbsoluteConstraints(80, 20, -1, -1));

            //---- timeZoneButton ----
            timeZoneButton.setIcon(new ImageIcon(getClass().getResource("/Icony/mainTimeZone.png")));
            timeZoneButton.addActionListener(new ActionListener() {
                public final void actionPerformed(ActionEvent evt) {
                    handleTimeZoneButton(ServerMaintenancePanel.this, evt);
                }
            });
            deletePanel.add(timeZoneButton, new AbsoluteConstraints(150, 20, 70, -1));

            //---- deleteDateBox ----
            deleteDateBox.setText("Do daty");
            deleteDateBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
            deleteDateBox.setMargin(new Insets(0, 0, 0, 0));
            deleteDateBox.addItemListener(new ItemListener() {
                public final void itemStateChanged(ItemEvent evt) {
                    handleDeleteDateToggle(ServerMaintenancePanel.this, evt);
                }
            });
            deletePanel.add(deleteDateBox, new AbsoluteConstraints(10, 70, -1, -1));

            //---- deleteDateField ----
            deleteDateField.setText("0000-00-00 00:00:00");
            // Stays disabled until deleteDateBox is ticked, and sendCode reads it only while the
            // box is selected.
            deleteDateField.setEnabled(false);
            deletePanel.add(deleteDateField, new AbsoluteConstraints(20, 90, 200, -1));

        }
        add(deletePanel, new AbsoluteConstraints(10, 60, 230, 120));

        //======== smsPanel ========
        {
            smsPanel.setBorder(BorderFactory.createTitledBorder("Send alarms in SMS"));
            smsPanel.setLayout(new AbsoluteLayout());

            //---- sendSmsBox ----
            sendSmsBox.setText("Send");
            sendSmsBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
            sendSmsBox.setMargin(new Insets(0, 0, 0, 0));
            // A ChangeListener fires on every button model change, including rollover and press,
            // so updateSmsFields runs often; it only copies the box state, so repeat calls change
            // nothing.
            sendSmsBox.addChangeListener(new ChangeListener() {
                public final void stateChanged(ChangeEvent evt) {
                    handleSendToggle(ServerMaintenancePanel.this, evt);
                }
            });
            // Ticking or unticking the box enables the apply button in the same way as picking a
            // sender.
            sendSmsBox.addItemListener(new ItemListener() {
                public final void itemStateChanged(ItemEvent evt) {
                    handleSenderSelection(ServerMaintenancePanel.this, evt);
                }
            });
            smsPanel.add(sendSmsBox, new AbsoluteConstraints(20, 30, -1, -1));

            //---- senderCombo ----
            senderCombo.setEnabled(false);
            senderCombo.addItemListener(new ItemListener() {
                public final void itemStateChanged(ItemEvent evt) {
                    handleSenderSelection(ServerMaintenancePanel.this, evt);
                }
            });
            smsPanel.add(senderCombo, new AbsoluteConstraints(140, 50, 80, -1));

            //---- senderAddressField ----
            senderAddressField.setEnabled(false);
            // Any typed key enables the apply button, before the field's input verifier has
            // checked the text.
            senderAddressField.addKeyListener(new KeyAdapter() {
                public final void keyTyped(KeyEvent evt) {
                    handleSenderAddressKey(ServerMaintenancePanel.this, evt);
                }
            });
            smsPanel.add(senderAddressField, new AbsoluteConstraints(140, 80, 80, -1));

            //---- addressLabel ----
            addressLabel.setText("Adres urzadzenia");
            smsPanel.add(addressLabel, new AbsoluteConstraints(20, 50, 110, 20));

            //---- numberLabel ----
            numberLabel.setText("Nr tel GMS");
            smsPanel.add(numberLabel, new AbsoluteConstraints(20, 80, 110, 20));

            //======== senderApplyPanel ========
            {
                senderApplyPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));

                //---- senderApplyButton ----
                senderApplyButton.setText("Zastosuj");
                // Starts disabled, becomes enabled on any edit, and is disabled again by
                // applySenderConfig after stored values are loaded.
                senderApplyButton.setEnabled(false);
                senderApplyButton.addActionListener(new ActionListener() {
                    public final void actionPerformed(ActionEvent evt) {
                        handleSenderApply(ServerMaintenancePanel.this, evt);
                    }
                });
                senderApplyPanel.add(senderApplyButton);

            }
            smsPanel.add(senderApplyPanel, new AbsoluteConstraints(20, 110, 200, 30));

        }
        add(smsPanel, new AbsoluteConstraints(10, 190, 230, 150));

        //======== archivePanel ========
        {
            archivePanel.setBorder(BorderFactory.createTitledBorder("Przenies zdarzenia do archiwum"));
            archivePanel.setLayout(new AbsoluteLayout());

            //---- archiveDateField ----
            archiveDateField.setText("0000-00-00 00:00:00");
            archivePanel.add(archiveDateField, new AbsoluteConstraints(20, 40, 210, -1));

            //---- archiveToDateLabel ----
            archiveToDateLabel.setText("Do daty");
            archivePanel.add(archiveToDateLabel, new AbsoluteConstraints(20, 20, -1, -1));

            //---- optimizeBox ----
            optimizeBox.setText("Optymalizacja  bazy");
            optimizeBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
            optimizeBox.setMargin(new Insets(0, 0, 0, 0));
            archivePanel.add(optimizeBox, new AbsoluteConstraints(20, 70, 210, -1));

            //======== archiveButtonPanel ========
            {
                archiveButtonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));

                //---- moveButton ----
                moveButton.setText("Przenies");
                moveButton.addActionListener(new ActionListener() {
                    public final void actionPerformed(ActionEvent evt) {
                        handleArchiveButton(ServerMaintenancePanel.this, evt);
                    }
                });
                archiveButtonPanel.add(moveButton);

            }
            archivePanel.add(archiveButtonPanel, new AbsoluteConstraints(20, 80, 220, 30));

        }
        add(archivePanel, new AbsoluteConstraints(260, 60, 250, 120));

        //======== systemTimePanel ========
        {
            systemTimePanel.setBorder(BorderFactory.createTitledBorder("System time"));
            systemTimePanel.setLayout(new AbsoluteLayout());

            //---- systemTimeLabel ----
            systemTimeLabel.setText("Changing the Time on STAM-2 Server");
            systemTimePanel.add(systemTimeLabel, new AbsoluteConstraints(20, 20, 210, 20));

            //---- systemTimeField ----
            systemTimeField.setText("00:00:00");
            // Typing in the clock field enables its apply button, which a flag reply with id 100
            // can set again.
            systemTimeField.addKeyListener(new KeyAdapter() {
                public final void keyTyped(KeyEvent evt) {
                    handleSystemTimeKey(ServerMaintenancePanel.this, evt);
                }
            });
            systemTimePanel.add(systemTimeField, new AbsoluteConstraints(20, 50, 210, -1));

            //======== systemTimeButtonPanel ========
            {
                systemTimeButtonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));

                //---- systemTimeApplyButton ----
                systemTimeApplyButton.setText("Zastosuj");
                systemTimeApplyButton.addActionListener(new ActionListener() {
                    public final void actionPerformed(ActionEvent evt) {
                        handleSystemTimeApply(ServerMaintenancePanel.this, evt);
                    }
                });
                systemTimeButtonPanel.add(systemTimeApplyButton);

            }
            systemTimePanel.add(systemTimeButtonPanel, new AbsoluteConstraints(10, 80, 230, 30));

        }
        add(systemTimePanel, new AbsoluteConstraints(260, 190, 250, 150));

        //======== turnOffPanel ========
        {
            turnOffPanel.setBorder(BorderFactory.createTitledBorder("Turn off Server"));
            turnOffPanel.setLayout(new AbsoluteLayout());

            //---- turnOffButton ----
            turnOffButton.setText("Turn off");
            turnOffButton.addActionListener(new ActionListener() {
                public final void actionPerformed(ActionEvent evt) {
                    handleTurnOff(ServerMaintenancePanel.this, evt);
                }
            });
            turnOffPanel.add(turnOffButton, new AbsoluteConstraints(130, 20, -1, 30));

        }
        add(turnOffPanel, new AbsoluteConstraints(10, 350, 230, 70));
        // The query row is added last, at the top right, over the archive panel's column.
        add(queryPanel, new AbsoluteConstraints(260, 20, -1, -1));
    }

    /**
     * Queues request 22 with the argument "CLOSEDOWN" only when the dialog returns OK_OPTION; any
     * other answer queues nothing.
     */
    private void confirmShutdown() {
        int option;

        if ((option = MessageDialogs.showMessage(this, "Wyłączenie serwera", "Czy jesteś pewny, że chcesz zamkną serwer???", 13)) == JOptionPane.OK_OPTION) {
            ResponseRouter rr;
            rr = new ResponseRouter();
            rr.requestType = 22;
            rr.args = new Object[]{"CLOSEDOWN"};

            Dokument.addTask(rr, this);
        }
    }

    /**
     * Combo and checkbox item events route here, so the button is only enabled while the panel's
     * visible flag is set.
     */
    private void enableSenderApplyIfVisible() {
        if (isVisible()) {
            setSenderApplyEnabled(true);
        }
    }

    private void enableSenderApply() {
        setSenderApplyEnabled(true);
    }

    /**
     * Turns the selected operation into a request code (SELECT 1, INSERT 2, UPDATE 3, DELETE 4)
     * and sends the typed text as the query. For example, UPDATE queues requestType 3. Rows come
     * back to handleStrings with id 9999 and are printed to standard output.
     */
    private void runQuery() {
        int operationCode;
        String query;
        ResponseRouter rr;

        // Code 1 is the default kept when the selected item matches none of the four strings.
        operationCode = 1;
        if (operationCombo.getSelectedItem().equals("INSERT")) {
            operationCode = 2;
        } else if (operationCombo.getSelectedItem().equals("SELECT")) {
            operationCode = 1;
        } else if (operationCombo.getSelectedItem().equals("DELETE")) {
            operationCode = 4;
        } else if (operationCombo.getSelectedItem().equals("UPDATE")) {
            operationCode = 3;
        }
        rr = new ResponseRouter();
        rr.requestType = operationCode;
        rr.setResponseListener(this, 9999);
        query = queryField.getText();
        rr.args = new Object[]{query};

        Dokument.addTask(rr, this);
    }

    /**
     * Writes each cell followed by a tab, including after the last cell, then ends the line; an
     * empty row prints only a newline.
     */
    private static void printRow(String[] row) {
        for (int i = 0; i < row.length; i++) {
            System.out.print(row[i] + "\t");
        }
        System.out.println("");
    }

    private void enableSystemTimeApply() {
        setSystemTimeApplyEnabled(true);
    }

    private void applySystemTime() {
        sendSystemTime();
    }

    /**
     * Queues the whole archive run in order. It marks rows up to the date, sends codes 256, 128
     * and 512 with that date, copies the rows to archiveEvent, deletes them and can optionally
     * vacuum. It then restores the timeout, logs an audit event and finally notifies the progress
     * dialog. Requests of type 100 that have the progress dialog as listener, id 1, carry the
     * translated HTML text for the step that follows.
     */
    private void archiveEvents() {
        int option;

        // Only a NO_OPTION result aborts; every other return value goes ahead with the archive.
        if ((option = MessageDialogs.showMessage(this, "headerConfig_1", "inputMessConfig_10", 2)) == JOptionPane.NO_OPTION) {
            return;
        }

        // The current counter timeout is saved so the queued task near the end can hand it back,
        // while -1 is in force for the long SQL steps.
        int timeout = AppContext.getRegistry().connection.getCounerTimeout();
        AppContext.getRegistry().connection.setCounerTimeout(-1);

        String timeLimit;
        String insertQuery;
        String updateQuery;
        String deleteQuery;
        String vacuum;

        // One limit text, in the masked yyyy-MM-dd HH:mm:ss form, is shared by every statement and
        // coded request so they all cover the same rows.
        timeLimit = archiveDateField.getText();

        // REPLACE INTO overwrites rows whose key already exists in archiveEvent, so archiving the
        // same range twice does not fail on duplicates; the row with id 1 is always excluded.
        insertQuery = String.format(
                "REPLACE INTO archiveEvent SELECT * FROM zdarzenie WHERE systemTime<='%s' and id!= 1;\n",
                timeLimit);
        // Marks every matching event with obsl 18, leaving rows already at 18 untouched.
        updateQuery = String.format(
                "UPDATE zdarzenie SET obsl=18 WHERE obsl!= 18 AND systemTime<='%s';\n",
                timeLimit);
        // Deletes the same range that was copied, again keeping id 1, and is queued after the copy
        // so rows are archived before they are removed.
        deleteQuery = String.format(
                "DELETE FROM zdarzenie WHERE systemTime<='%s' and id!= 1;\n",
                timeLimit);
        vacuum = "VACUUM;\n";

        // The window ancestor must be an AppFrame, otherwise this cast throws and nothing is
        // queued.
        AppFrame mainFrame = (AppFrame) SwingUtilities.getWindowAncestor(this);

        ProgressDialog pd = new ProgressDialog(mainFrame, -1);
        ResponseRouter rr;

        rr = new ResponseRouter();
        rr.requestType = 100;
        rr.setResponseListener(pd, 1);
        rr.args = new Object[]{String.format("<html><b>%s</b></html>",
            Translations.getText("komunikat", "messPanelOption_1"))};

        Dokument.addTask(rr, null);

        rr = new ResponseRouter();
        rr.requestType = 2;
        rr.args = new Object[]{updateQuery};

        Dokument.addTask(rr, null);

        // Passing the limit makes sendCodeWithDate build a three-element argument list whatever
        // the state of deleteDateBox.
        this.sendCodeWithDate(256, timeLimit);

        rr = new ResponseRouter();
        rr.requestType = 100;
        rr.setResponseListener(pd, 1);
        rr.args = new Object[]{String.format("<html><b>%s</b></html>",
            Translations.getText("komunikat", "messPanelOption_2"))};

        Dokument.addTask(rr, null);

        this.sendCodeWithDate(128, timeLimit);
        this.sendCodeWithDate(512, timeLimit);

        rr = new ResponseRouter();
        rr.requestType = 100;
        rr.setResponseListener(pd, 1);
        rr.args = new Object[]{String.format("<html><b>%s</b></html>",
            Translations.getText("komunikat", "messPanelOption_3"))};

        Dokument.addTask(rr, null);

        rr = new ResponseRouter();
        rr.requestType = 2;
        rr.args = new Object[]{insertQuery};

        Dokument.addTask(rr, null);

        rr = new ResponseRouter();
        rr.requestType = 100;
        rr.setResponseListener(pd, 1);
        rr.args = new Object[]{String.format("<html><b>%s</b></html>",
            Translations.getText("komunikat", "messPanelOption_4"))};

        Dokument.addTask(rr, null);

        rr = new ResponseRouter();
        rr.requestType = 2;
        rr.args = new Object[]{deleteQuery};

        Dokument.addTask(rr, null);

        rr = new ResponseRouter();
        rr.requestType = 100;
        rr.setResponseListener(pd, 1);
        rr.args = new Object[]{String.format("<html><b>%s</b></html>",
            Translations.getText("komunikat", "messPanelOption_5"))};

        Dokument.addTask(rr, null);

        // The VACUUM step and its progress message are queued only when optimizeBox is ticked.
        if (optimizeBox.isSelected()) {
            rr = new ResponseRouter();
            rr.requestType = 100;
            rr.setResponseListener(pd, 1);
            rr.args = new Object[]{String.format("<html><b>%s</b></html>",
                Translations.getText("komunikat", "messPanelOption_6"))};

            Dokument.addTask(rr, null);

            rr = new ResponseRouter();
            rr.requestType = 2;
            rr.args = new Object[]{vacuum};

            Dokument.addTask(rr, null);
        }

        // restores the previous counter timeout through dispatchObjectMessage
        rr = new ResponseRouter();
        rr.requestType = 100;
        rr.setResponseListener(this, 1);
        rr.args = new Object[]{timeout};

        Dokument.addTask(rr, null);

        // Records the archive run as a text event for the current user and inserts it with request
        // 21.
        EventPresetter presetter = new EventPresetter();
        presetter.setTextEvent("Events move to archive", document.currentUser);
        rr = new ResponseRouter();
        rr.requestType = 21;
        rr.args = new Object[]{
            presetter.toInsertSql()
        };

        Dokument.addTask(rr, this);

        // The last task has no arguments and reaches the progress dialog through a refresh
        // listener with id 100 instead of a response listener.
        rr = new ResponseRouter();
        rr.requestType = 100;
        rr.setRefreshListener(pd, 100);

        Dokument.addTask(rr, null);
    }

    private void toggleDeleteDate() {
        deleteDateField.setEnabled(deleteDateBox.isSelected());
    }

    /**
     * Sends one SQL string that deletes the senderSMS row and inserts a new one, so the setting is
     * replaced rather than duplicated. It returns without queuing anything when the combo has no
     * selection. For example, kind 26, a ticked box and the address 1'2 give '26', '', 'true',
     * '0', '1''2' in the values. The refresh id 101 equals the case in handleFlag that sets the
     * apply button.
     */
    private void saveSmsConfig() {
        String sql = "DELETE FROM config WHERE name='senderSMS';";
        int kind;
        String address;
        boolean autoReply;
        ComboItem item;
        ResponseRouter rr;

        item = ((ComboItem) senderCombo.getSelectedItem());
        if (item == null) {
            return;
        }
        // The combo item's value is the numeric kind, written with %d in decimal, whereas its
        // label shows the same number in hex.
        kind = item.value;
        // quotes are doubled so the text stays inside the SQL string literal
        address = senderAddressField.getText().replace("'", "''");
        autoReply = sendSmsBox.isSelected();


        sql += String.format(
                "INSERT INTO config VALUES('senderSMS', '1', '%d', '', '%s', '0', '%s', 0, 0, 0, 0);",
                kind,
                autoReply,
                address);
        rr = new ResponseRouter();
        rr.requestType = 2;
        rr.setRefreshListener(this, 101);
        rr.args = new Object[]{sql};

        Dokument.addTask(rr, null);
    }

    private void updateSmsFields() {
        boolean enabled = sendSmsBox.isSelected();

        senderCombo.setEnabled(enabled);
        senderAddressField.setEnabled(enabled);
    }

    private void sendCode512() {
        this.sendCode(512);
    }

    private void sendCode128() {
        this.sendCode(128);
    }

    /**
     * When deleteDateBox is not ticked the date is left null, so the request carries only the code
     * and -1.
     */
    private void sendCode(int code) {
        String strDate = null;

        if (deleteDateBox.isSelected()) {
            strDate = deleteDateField.getText();
        }

        sendCodeWithDate(code, strDate);
    }

    /**
     * Builds string arguments of code, -1 and, when given, the date text. For example, code 128
     * with no date gives {"128", "-1"}. It queues request 190 with this panel as the second
     * argument of addTask.
     */
    private void sendCodeWithDate(int code, String strDate) {
        String[] args;
        ResponseRouter rr;

        if (strDate != null) {
            args = new String[3];
            args[0] = Integer.toString(code);
            args[1] = Integer.toString(-1);
            args[2] = strDate;
        } else {
            args = new String[2];
            args[0] = Integer.toString(code);
            args[1] = Integer.toString(-1);
        }

        rr = new ResponseRouter();
        rr.requestType = 190;
        rr.args = args;

        Dokument.addTask(rr, this);
    }

    private void sendCode256() {
        this.sendCode(256);
    }

    /**
     * Ticking sends the new value at once, while unticking first asks for confirmation. On YES,
     * false is written to tableZone. On any other answer the box is ticked again. The value is
     * formatted with %s, giving true or false, which applyConfigValue later reads back with
     * Boolean.parseBoolean.
     */
    private void onTimeControlChanged() {
        if (this.isShowing()) {
            boolean modify;
            String query;
            ResponseRouter rr;
            boolean enabled = timeControlBox.isSelected();

            modify = false;

            // Only switching the check off needs confirmation.
            if (enabled == false) {
                if (MessageDialogs.showMessage(this, "headTZone_1", "messTZone_1", 2) == JOptionPane.YES_OPTION) {
                    modify = true;
                } else {
                    modify = false;
                }
            } else {
                modify = true;
            }

            if (modify) {
                this.setTimeControlSelected(enabled);

                query = String.format(
                        "UPDATE config SET value='%s' WHERE name='tableZone';",
                        enabled);

                rr = new ResponseRouter();
                rr.requestType = 3;
                rr.args = new Object[]{query};

                Dokument.addTask(rr, this);
            } else {
                this.setTimeControlSelected(true);
            }
        }
    }

    /**
     * Same flow as onTimeControlChanged, but for the testControlBox and the tableTest config row.
     */
    private void onTestControlChanged() {
        if (this.isShowing()) {
            boolean modify;
            String query;
            ResponseRouter rr;
            boolean enabled = testControlBox.isSelected();

            modify = false;

            if (enabled == false) {
                if (MessageDialogs.showMessage(this, "headTest_1", "messTest_1", 2)
                        == JOptionPane.YES_OPTION) {
                    modify = true;
                } else {
                    modify = false;
                }
            } else {
                modify = true;
            }

            if (modify) {
                this.setTestControlSelected(enabled);

                query = String.format(
                        "UPDATE config SET value='%s' WHERE name='tableTest';",
                        enabled);

                rr = new ResponseRouter();
                rr.requestType = 3;
                rr.args = new Object[]{query};

                Dokument.addTask(rr, this);
            } else {
                this.setTestControlSelected(true);
            }
        }
    }

    /**
     * Queues two config reads whose rows come back to handleStrings: id 8 for the tableZone and
     * tableTest flags and id 9 for the senderSMS row. Here addTask gets null as its second
     * argument.
     */
    public final void init() {
        ResponseRouter rr;
        String sql;

        //Pobranie ustawien przebiegu testow
        rr = new ResponseRouter();
        rr.requestType = 1;
        rr.setResponseListener(this, 8);
        sql = String.format("SELECT name, value FROM config WHERE name='tableZone' OR name='tableTest';");
        rr.args = new Object[]{sql};

        Dokument.addTask(rr, null);

        //Pobranie informacji o sposobie przesylania zdarzen PRZESYLANIE W SMS
        rr = new ResponseRouter();
        rr.requestType = 1;
        rr.setResponseListener(this, 9);
        sql = String.format("SELECT kind, version, beeper FROM config WHERE name='senderSMS';");
        rr.args = new Object[]{sql};

        Dokument.addTask(rr, null);
    }

    /**
     * Adds a sender only if no combo item already holds its address, so calling it twice for the
     * same card adds one entry. The label is the address in upper-case hex, for example 255
     * becomes FF.
     */
    public final void addSenderItem(CardPanel CP) {
        ComboItem item;

        if (ComboItem.getIndexValue(senderCombo, CP.address) == -1) {
            item = new ComboItem(CP.address, String.format("%X", CP.address));
            senderCombo.addItem(item);
        }
    }

    public final void clear() {
        senderCombo.removeAllItems();
    }

    /**
     * Reads the config name at index 1 and the value at index 2 of each row; index 0 is not used.
     * Names other than tableZone and tableTest are ignored. parseBoolean yields false for any text
     * other than true in any case.
     */
    private void applyConfigValue(String[] item) {
        int column;
        String value;

        column = 1;
        value = item[column];

        if (value.equals("tableZone")) {
            this.setTimeControlSelected(Boolean.parseBoolean(item[2]));
        } else if (value.equals("tableTest")) {
            this.setTestControlSelected(Boolean.parseBoolean(item[2]));
        }
    }

    /**
     * Parses the clock field into a DateTime and sends its string form with SETTIME as request 22.
     * The refresh id 100 equals the handleFlag case that sets the clock apply button.
     */
    private void sendSystemTime() {
        String strTime = systemTimeField.getText();
        DateTime time;
        ResponseRouter rr;

        time = new DateTime();
        time = new DateTime(strTime);

        rr = new ResponseRouter();
        rr.requestType = 22;
        rr.setRefreshListener(this, 100);
        rr.args = new Object[]{"SETTIME", time.toString()};

        Dokument.addTask(rr, this);
    }

    private void setSystemTimeApplyEnabled(boolean enabled) {
        systemTimeApplyButton.setEnabled(enabled);
    }

    private void setSenderApplyEnabled(boolean enabled) {
        senderApplyButton.setEnabled(enabled);
    }

    /**
     * Maps the senderSMS row's columns from index 1 onward: kind is parsed as an int, the next
     * column is put into the address field and the last becomes the checkbox state. A kind that is
     * not yet in the combo is added with an upper-case hex label, for example 26 gives 1A, and
     * then selected.
     */
    private void applySenderConfig(String[] item) {
        int kind = Integer.parseInt(item[1]);
        String address = item[2];
        boolean autoReply = Boolean.parseBoolean(item[3]);
        sendSmsBox.setSelected(autoReply);

        int index = ComboItem.getIndexValue(senderCombo, kind);

        if (index == -1) {
            ComboItem comboItem = new ComboItem(kind, Integer.toHexString(kind).toUpperCase());
            senderCombo.addItem(comboItem);
            senderCombo.setSelectedItem(comboItem);
        } else {
            senderCombo.setSelectedIndex(index);
        }

        senderAddressField.setText(address);

        // The selections above fire item events that enable the apply button, so it is disabled
        // again here to show that nothing has been edited.
        setSenderApplyEnabled(false);
    }

    /**
     * Relabels the components with translated texts. The archive panel title reuses
     * messPanelOption_3, the same text as the third progress message of archiveEvents.
     */
    private void setLanguage() {
        systemTimeApplyButton.setText(Translations.getText("button", "zastosuj"));

        testControlBox.setText(Translations.getText("panel_options", "control_tests"));
        timeControlBox.setText(Translations.getText("panel_options", "control_time"));

        deletePanel.setBorder(BorderFactory.createTitledBorder(Translations.getText("panel_options", "del")));

        deleteDateBox.setText(Translations.getText("panel_options", "toDate"));
        archiveToDateLabel.setText(Translations.getText("panel_options", "toDate"));

        archivePanel.setBorder(BorderFactory.createTitledBorder(Translations.getText("komunikat", "messPanelOption_3")));
        moveButton.setText(Translations.getText("button", "move"));
        optimizeBox.setText(Translations.getText("panel_options", "optymalize"));

        senderApplyButton.setText(Translations.getText("button", "zastosuj"));

        addressLabel.setText(Translations.getText("panel_options", "sender_address"));
        numberLabel.setText(Translations.getText("panel_options", "sender_number"));
    }

    /**
     * Each field gets its own verifier instance; the three date fields share the yyyy-MM-dd
     * HH:mm:ss pattern.
     */
    private void installInputVerifiers() {
        DateInputVerifier dateVerifier;
        RangeTextVerifier senderAddressVerifier;

        dateVerifier = new DateInputVerifier("yyyy-MM-dd HH:mm:ss", 3);
        deleteDateField.setInputVerifier(dateVerifier);

        dateVerifier = new DateInputVerifier("yyyy-MM-dd HH:mm:ss", 3);
        archiveDateField.setInputVerifier(dateVerifier);

        senderAddressVerifier = new RangeTextVerifier(0, 0x9, -1, 2);
        senderAddressField.setInputVerifier(senderAddressVerifier);

        dateVerifier = new DateInputVerifier("yyyy-MM-dd HH:mm:ss", 3);
        systemTimeField.setInputVerifier(dateVerifier);
    }

    /**
     * Each field gets its own mask formatter, with '0' as the placeholder for unfilled digits.
     */
    private void installInputMasks() {
        PlaceholderMaskFormatter formatPlaceHolder;

        formatPlaceHolder = PlaceholderMaskFormatter.create("####-##-## ##:##:##", '0');

        formatPlaceHolder.install(deleteDateField);

        formatPlaceHolder = PlaceholderMaskFormatter.create("####-##-## ##:##:##", '0');

        formatPlaceHolder.install(archiveDateField);

        // 3600 × 1000 × 24 × 30 = 2,592,000,000 ms, or 30 days. That is above the int limit of
        // 2,147,483,647, so the long literals are needed to keep the product from overflowing.
        long time = new DateTime().getTimeInMillis() - (3600L * 1000L * 24L * 30L);
        archiveDateField.setText(new DateTime(time).toString());

        formatPlaceHolder = PlaceholderMaskFormatter.create("####-##-## ##:##:##", '0');

        formatPlaceHolder.install(systemTimeField);
    }

    private void setTimeControlSelected(boolean enabled) {
        timeControlBox.setSelected(enabled);
    }

    /**
     * Cancels any running timer and starts a fresh one, so calling this again replaces the clock
     * task instead of adding a second one. The task runs at once and then every 1000 ms.
     */
    public final void startRefresh() {
        refreshTimer.cancel();
        refreshTimer = new Timer();
        refreshTimer.schedule(new ClockRefreshTask(this, systemTimeField), 0L, 1000L);
    }

    /**
     * After this only startRefresh can restart the clock, because the cancelled Timer cannot
     * schedule again.
     */
    public final void stopRefresh() {
        refreshTimer.cancel();
    }

    private void setTestControlSelected(boolean enabled) {
        testControlBox.setSelected(enabled);
    }

    /**
     * Returns true only for the row ids this panel queued (8, 9 and 9999) and false for any other
     * type.
     */
    public final boolean handleStrings(int type, String[] args) {
        boolean result = true;

        switch (type) {
            case 8:
                applyConfigValue(args);
                break;

            case 9:
                applySenderConfig(args);
                break;

            case 9999:
                printRow(args);
                break;

            default:
                result = false;
                break;
        }

        return result;
    }

    /**
     * Byte replies are never handled here and always report false.
     */
    public final boolean handleBytes(int type, byte[] buffer, Object object) {
        boolean result = false;
        return result;
    }

    /**
     * Vector replies are likewise never handled and always report false.
     */
    public final boolean handleVector(int type, Vector data) {
        boolean result = false;
        return result;
    }

    /**
     * Ids 100 and 101 set the clock and sender apply buttons from the flag; any other id returns
     * false.
     */
    public final boolean handleFlag(int type, boolean value) {
        boolean result = true;

        switch (type) {
            case 100:
                setSystemTimeApplyEnabled(value);
                break;

            case 101:
                setSenderApplyEnabled(value);
                break;

            default:
                result = false;
                break;
        }

        return result;
    }

    /**
     * Id 1 receives the timeout saved by archiveEvents and unboxes objects[0] as an Integer to
     * restore it.
     */
    public final boolean handleObjects(int type, Object[] objects) {
        boolean result = true;

        switch (type) {
            case 1:
                AppContext.getRegistry().connection.setCounerTimeout((Integer) objects[0]);
                break;

            default:
                result = false;
                break;
        }

        return result;
    }

    //Component handlers.
    public static void handleDoIt(ServerMaintenancePanel p, ActionEvent evt) {
        // Each static handler ignores its event and forwards to one private method of the given
        // panel, so the anonymous listeners stay one line long.
        p.runQuery();
    }

    public static void handleTestControl(ServerMaintenancePanel p, ItemEvent evt) {
        p.onTestControlChanged();
    }

    public static void handleTimeControl(ServerMaintenancePanel p, ItemEvent evt) {
        p.onTimeControlChanged();
    }

    public static void handleAlarmButton(ServerMaintenancePanel p, ActionEvent evt) {
        p.sendCode256();
    }

    public static void handleFailureButton(ServerMaintenancePanel p, ActionEvent evt) {
        p.sendCode128();
    }

    public static void handleTimeZoneButton(ServerMaintenancePanel p, ActionEvent evt) {
        p.sendCode512();
    }

    public static void handleDeleteDateToggle(ServerMaintenancePanel p, ItemEvent evt) {
        p.toggleDeleteDate();
    }

    public static void handleSendToggle(ServerMaintenancePanel p, ChangeEvent evt) {
        p.updateSmsFields();
    }

    public static void handleSenderSelection(ServerMaintenancePanel p, ItemEvent evt) {
        p.enableSenderApplyIfVisible();
    }

    public static void handleSenderAddressKey(ServerMaintenancePanel p, KeyEvent evt) {
        p.enableSenderApply();
    }

    public static void handleSenderApply(ServerMaintenancePanel p, ActionEvent evt) {
        p.saveSmsConfig();
    }

    public static void handleArchiveButton(ServerMaintenancePanel p, ActionEvent evt) {
        p.archiveEvents();
    }

    public static void handleSystemTimeKey(ServerMaintenancePanel p, KeyEvent evt) {
        p.enableSystemTimeApply();
    }

    public static void handleSystemTimeApply(ServerMaintenancePanel p, ActionEvent evt) {
        p.applySystemTime();
    }

    public static void handleTurnOff(ServerMaintenancePanel p, ActionEvent evt) {
        p.confirmShutdown();
    }
    //End of Component handlers.

    //Components fields
    private javax.swing.JButton alarmButton;
    private javax.swing.JCheckBox testControlBox;
    private javax.swing.JTextField senderAddressField;
    private javax.swing.JPanel deletePanel;
    private javax.swing.JFormattedTextField archiveDateField;
    private javax.swing.JButton senderApplyButton;
    private javax.swing.JButton systemTimeApplyButton;
    private javax.swing.JLabel archiveToDateLabel;
    private javax.swing.JPanel senderApplyPanel;
    private javax.swing.JLabel numberLabel;
    private javax.swing.JCheckBox sendSmsBox;
    private javax.swing.JCheckBox deleteDateBox;
    private javax.swing.JPanel smsPanel;
    private javax.swing.JFormattedTextField deleteDateField;
    private javax.swing.JPanel queryPanel;
    private javax.swing.JTextField queryField;
    /**
     * Holds the four operation strings that runQuery compares by value.
     */
    private javax.swing.JComboBox operationCombo;
    private javax.swing.JButton doItButton;
    private javax.swing.JButton failureButton;
    /**
     * Holds ComboItem entries whose value is the sender kind or address, each labelled in
     * upper-case hex.
     */
    private javax.swing.JComboBox senderCombo;
    private javax.swing.JLabel addressLabel;
    private javax.swing.JButton timeZoneButton;
    private javax.swing.JPanel archiveButtonPanel;
    private javax.swing.JLabel systemTimeLabel;
    private javax.swing.JPanel systemTimePanel;
    private javax.swing.JCheckBox timeControlBox;
    private javax.swing.JFormattedTextField systemTimeField;
    private javax.swing.JPanel systemTimeButtonPanel;
    private javax.swing.JButton moveButton;
    private javax.swing.JPanel archivePanel;
    private javax.swing.JPanel turnOffPanel;
    private javax.swing.JCheckBox optimizeBox;
    private javax.swing.JButton turnOffButton;
    //End of components fields
}
