/*
 * A Swing dialog that sends SQL text to a server through ResponseRouter and lists the rows that
 * come back. Each button handler builds a fresh router, sets a request type and puts one SQL
 * string in its args, then calls bindContainer with the dialog. The check and report requests
 * register this dialog as listener for type 1, so returned rows arrive in handleStrings and are
 * appended to the shared listModel. The ghost request uses type 4 with no listener, and clear only
 * empties the list.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.AbstractListModel;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

public final class SmsReportDialog extends JDialog implements ResponseHandler {

    /**
     * Holds the rows shown in resultList. appendRow adds to it and clearResults empties it.
     */
    private DefaultListModel listModel;

    private JButton clearButton;
    private JButton checkButton;
    private JButton ghostButton;
    private JButton reportButton;
    private JLabel countLabel;
    private JList resultList;
    private JPanel listPanel;
    private JPanel topPanel;
    private JScrollPane scrollPane;
    private JTextField countField;

    public SmsReportDialog(Window parent) {
        super(parent);

        initComponents();

        // This must run after initComponents, because initComponents installs a fixed five-item
        // placeholder model. Until this line listModel is null, so appendRow and clearResults
        // would throw.
        listModel = new DefaultListModel();
        resultList.setModel(listModel);

        setSize(570, 450);
        // JDialog(Window) makes a modeless dialog, so the constructor shows it and returns at
        // once.
        setVisible(true);
    }

    private void initComponents() {
        JScrollPane jScrollPane1 = new JScrollPane();

        topPanel = new JPanel();
        checkButton = new JButton();
        countField = new JTextField();
        countLabel = new JLabel();
        clearButton = new JButton();
        reportButton = new JButton();
        ghostButton = new JButton();
        listPanel = new JPanel();
        scrollPane = new JScrollPane();
        resultList = new JList();

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

        // Each AbsoluteConstraints gives x, y, width and height in pixels. A value of -1 keeps the
        // component's preferred size.
        topPanel.setLayout(new AbsoluteLayout());

        topPanel.setPreferredSize(new Dimension(100, 110));

        checkButton.setText("Sprawdz");
        checkButton.addActionListener(new ActionListener() {

            public final void actionPerformed(ActionEvent evt) {
                onCheck(SmsReportDialog.this, evt);
            }
        });
        topPanel.add(checkButton, new AbsoluteConstraints(480, 10, -1, -1));
        topPanel.add(countField, new AbsoluteConstraints(390, 10, 80, -1));

        countLabel.setText("Ilosc definicji");
        topPanel.add(countLabel, new AbsoluteConstraints(320, 10, -1, 20));

        clearButton.setText("Czysc");
        clearButton.addActionListener(new ActionListener() {

            public final void actionPerformed(ActionEvent evt) {
                onClear(SmsReportDialog.this, evt);
            }
        });
        topPanel.add(clearButton, new AbsoluteConstraints(10, 10, -1, -1));

        reportButton.setText("Raport");
        reportButton.addActionListener(new ActionListener() {

            public final void actionPerformed(ActionEvent evt) {
                onReport(SmsReportDialog.this, evt);
            }
        });
        topPanel.add(reportButton, new AbsoluteConstraints(220, 10, -1, -1));

        ghostButton.setText("Ghost");
        ghostButton.addActionListener(new ActionListener() {

            public final void actionPerformed(ActionEvent evt) {
                onGhost(SmsReportDialog.this, evt);
            }
        });
        topPanel.add(ghostButton, new AbsoluteConstraints(220, 40, -1, -1));

        getContentPane().add(topPanel, java.awt.BorderLayout.NORTH);

        listPanel.setLayout(new BoxLayout(listPanel, BoxLayout.X_AXIS));

        // Placeholder model that the constructor replaces with listModel.
        resultList.setModel(new AbstractListModel() {

            public String[] items = {"Item 1", "Item 2", "Item 3", "Item 4", "Item 5"};

            public final int getSize() {
                return items.length;
            }

            public final Object getElementAt(int i) {
                return items[i];
            }
        });
        scrollPane.setViewportView(resultList);

        listPanel.add(scrollPane);

        getContentPane().add(listPanel, java.awt.BorderLayout.CENTER);

        pack();
    }

    /**
     * Deletes SMS definitions whose phone number has no matching entry in tel.
     */
    private void deleteGhosts() {
        // The subquery finds numbers in sms that have no tel row, because the left join leaves
        // t.gsm_tel_nr NULL for them. GROUP BY removes duplicate numbers. The outer DELETE then
        // targets every sms row carrying one of those numbers.
        String str = "DELETE FROM sms WHERE gsm_tel_nr IN (SELECT s.gsm_tel_nr FROM sms "
                + "s LEFT JOIN tel t ON(t.gsm_tel_nr=s.gsm_tel_nr) WHERE t.gsm_tel_nr IS "
                + "NULL GROUP BY s.gsm_tel_nr);";
        ResponseRouter router = new ResponseRouter();
        // No response listener is registered here, so nothing from this request is routed to
        // handleStrings.
        router.requestType = 4;
        router.args = new Object[]{str};
        router.bindContainer(this);
    }

    private void runReport() {
        init();
    }

    private void clearResults() {
        listModel.clear();
    }

    private void runCheck() {
        String q;
        try {
            // Empty or non-numeric text throws NumberFormatException, which the catch below
            // swallows, so no request is sent. Negative numbers are not rejected.
            int count = Integer.parseInt(countField.getText());

            // Zero picks tel rows with no sms row at all. Any other value groups sms rows per
            // number and keeps only numbers whose row count equals it. For example, typing 3
            // yields rows labelled '3 definicji' for numbers with exactly three sms rows.
            if (count == 0) {
                q = "SELECT '0 definicji', * FROM tel t LEFT JOIN sms s ON(t.gsm_tel_nr=s.gsm_tel_nr) WHERE s.gsm_tel_nr is NULL;";
            } else {
                q = String.format(
                        "SELECT '%d definicji', a.number, a.imie, s.gsm_tel_nr, COUNT "
                        + "(smstext) AS smsCount from sms s INNER JOIN tel t INNER JOIN stacje i INNER JOIN abonent a ON(s.gsm_tel_nr=t.gsm_tel_nr AND "
                        + "i.ident=t.ident AND a.abonent_id=i.abonent_id) group by s.gsm_tel_nr having smsCount=%d;",
                        count, count);
            }

            ResponseRouter router = new ResponseRouter();
            router.requestType = 1;
            // Type 1 must match the case in handleStrings, or the rows are not appended.
            router.setResponseListener(this, 1);
            router.args = new Object[]{q};

            router.bindContainer(this);
        } catch (NumberFormatException e) {
            return;
        }
    }

    /**
     * Initialization procedure for various requests to server.
     */
    private void init() {
        // The first query counts how many numbers have each number of definitions. The second
        // lists sms numbers with no tel row.
        String[] queries = {
            //0
            "SELECT 'Suma Abonentow - suma definicji', smsCount, COUNT (*) FROM "
            + "(SELECT COUNT (smstext) AS smsCount from sms s group by gsm_tel_nr ) GROUP "
            + "BY smsCount;",
            //1
            "SELECT 'GHOST', * FROM sms s LEFT JOIN tel t ON(t.gsm_tel_nr=s.gsm_tel_nr) "
            + "WHERE t.gsm_tel_nr IS NULL GROUP BY s.gsm_tel_nr;",
            //2
            ""};

        // Each entry, including the last, is sent as its own request, and rows from all of them go
        // into the same list.
        for (int i = 0; i < queries.length; i++) {
            ResponseRouter router = new ResponseRouter();
            router.requestType = 1;
            router.setResponseListener(this, 1);
            router.args = new Object[]{queries[i]};
            router.bindContainer(this);
        }
    }

    private void appendRow(String[] row) {
        StringBuffer b = new StringBuffer();
        // Starts at index 1, so element 0 of each row is never shown. Each value is followed by
        // five spaces, so {"x","a","b"} becomes "a     b     ".
        for (int i = 1; i < row.length; i++) {
            b.append(row[i]);
            b.append("     ");
        }
        listModel.addElement(b.toString());
    }

    // ResponseHandler interface methods
    public final boolean handleStrings(int requestType, String[] data) {
        // Returns true only for request type 1. Any other type returns false, meaning the data was
        // not handled here.
        boolean resolved = true;
        switch (requestType) {
            case 1: {
                appendRow(data);
                break;
            }
            default: {
                resolved = false;
            }
        }
        return resolved;
    }

    /**
     * This handler and the three below accept no responses and always return false.
     */
    public final boolean handleFlag(int requestType, boolean isSuccess) {
        return false;
    }

    public final boolean handleObjects(int requestType, Object[] args) {
        return false;
    }

    public final boolean handleBytes(int requestType, byte[] data, Object additionalData) {
        return false;
    }

    public final boolean handleVector(int requestType, Vector args) {
        return false;
    }

    /**
     * Static entry points called by the button listeners with the dialog instance. The event
     * argument is ignored.
     */
    public static void onCheck(SmsReportDialog self, ActionEvent jbuttonevent) {
        self.runCheck();
    }

    public static void onClear(SmsReportDialog self, ActionEvent jbuttonevent) {
        self.clearResults();
    }

    public static void onReport(SmsReportDialog self, ActionEvent jbuttonevent) {
        self.runReport();
    }

    public static void onGhost(SmsReportDialog self, ActionEvent jbuttonevent) {
        self.deleteGhosts();
    }
}
