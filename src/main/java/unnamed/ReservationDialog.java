/*
 * Asks how many identifiers to reserve, from 1 to 10, and the hexadecimal identifier to start
 * from, then leaves the answer in the public fields count and firstId. The constructor builds the
 * widgets, fills the combo, masks the start field, applies translations, key bindings and focus
 * order, and finally shows the dialog. With modal set, setVisible blocks until the dialog is
 * disposed, so the caller can read the fields right after construction. OK stores the input and
 * disposes. Cancel, Escape or closing the window dispose without storing, leaving count at 0 and
 * firstId at -1.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.text.ParseException;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.text.MaskFormatter;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

public final class ReservationDialog extends HelpDialog
{
    private JButton cancelButton;
    private JButton okButton;
    private JComboBox countCombo;
    private JLabel messageLabel;
    private JLabel startLabel;
    private JPanel panel;
    private JFormattedTextField startField;

    /**
     * Stays -1 until OK stores the parsed start identifier, so -1 after the dialog closes means
     * nothing was accepted.
     */
    public int firstId;
    /**
     * 0 until OK is pressed, then 1 to 10.
     */
    public int count = 0;

    public ReservationDialog(ViewHost frame, boolean modal)
    {
        // The ViewHost must be a JFrame at run time, because it is cast to JFrame for the
        // superclass and to Component for positioning.
        super("", (JFrame) frame, modal);

        this.firstId = -1;

        initComponents();

        setSize(380, 130);
        setLocationRelativeTo((Component) frame);

        countCombo.addItem("1");
        countCombo.addItem("2");
        countCombo.addItem("3");
        countCombo.addItem("4");
        countCombo.addItem("5");
        countCombo.addItem("6");
        countCombo.addItem("7");
        countCombo.addItem("8");
        countCombo.addItem("9");
        countCombo.addItem("10");
        countCombo.setSelectedIndex(0);

        // In a MaskFormatter, "H" accepts one hex character, so the field takes exactly four of
        // 0-9, a-f and A-F, and unfilled positions show '0'.
        MaskFormatter idFormat = ReservationDialog.createMaskFormatter("HHHH");
        idFormat.setPlaceholderCharacter('0');
        idFormat.install(startField);
        startField.setText("1000");

        setLanguage();
        setMnemonics();
        setupKeyBindings();
        setupFocusOrder();

        this.setVisible(true);
    }

    private void setLanguage()
    {
        setTitle(Translations.getText("dialog_rezerwacja", "title"));

        messageLabel.setText(Translations.getText("dialog_rezerwacja", "text"));
        startLabel.setText(Translations.getText("dialog_rezerwacja", "zacznij"));
        okButton.setText(Translations.getText("button", "dodaj"));
        cancelButton.setText(Translations.getText("button", "anuluj"));
    }

    private void setMnemonics()
    {
        okButton.setMnemonic(KeyEvent.VK_D);
        cancelButton.setMnemonic(KeyEvent.VK_A);
    }

    private void setupFocusOrder()
    {
        ListFocusTraversalPolicy traversalPolicy = new ListFocusTraversalPolicy();

        // The components are registered in the order combo, start field, OK, Cancel, and the combo
        // is the policy's default focus.
        traversalPolicy.defaultFocus = countCombo;
        traversalPolicy.addComponent(countCombo);
        traversalPolicy.addComponent(startField);
        traversalPolicy.addComponent(okButton);
        traversalPolicy.addComponent(cancelButton);

        setFocusTraversalPolicyProvider(true);
        setFocusTraversalPolicy(traversalPolicy);
    }

    private void setupKeyBindings()
    {
        // Enter anywhere in the dialog triggers OK through the root pane's default button.
        this.getRootPane().setDefaultButton(this.okButton);

        AbstractAction cancelAction = new AbstractAction()
        {
            public void actionPerformed(ActionEvent e)
            {
                closeOnEscape(ReservationDialog.this);
            }
        };

        // Bound on key release (third argument true) at WHEN_IN_FOCUSED_WINDOW scope, so Escape
        // closes the dialog whichever component has focus.
        cancelButton.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(
                                        KeyEvent.VK_ESCAPE, 0, true), "cancelAction");

        cancelButton.getActionMap().put("cancelAction", cancelAction);
    }

    /**
     * Ends the whole JVM with status -1 if the mask is invalid, so a bad pattern literal stops the
     * program when the dialog is created.
     */
    private static MaskFormatter createMaskFormatter(String s)
    {
        MaskFormatter formatter = null;

        try
        {
            formatter = new MaskFormatter(s);
        } catch (ParseException exc)
        {
            System.err.println("formatter is bad: " + exc.getMessage());
            System.exit(-1);
        }

        return formatter;
    }

    private void close()
    {
        this.dispose();
    }

    private void applyInput()
    {
        // The items are "1" to "10" in order, so index + 1 equals the chosen number; for example,
        // index 2 is "3" and gives count 3.
        count = countCombo.getSelectedIndex() + 1;
        // Reads the masked text, four hex characters with '0' filling any blanks, and converts it
        // with DataUtil.parseHex.
        firstId = DataUtil.parseHex(startField.getText());

        // Disposing ends the modal wait in the constructor and returns control to the caller with
        // both fields set.
        this.dispose();
    }

    private void initComponents()
    {
        panel = new JPanel();
        countCombo = new JComboBox<>();
        messageLabel = new JLabel();
        startField = new JFormattedTextField();
        startLabel = new JLabel();
        cancelButton = new JButton();
        okButton = new JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        getContentPane().setLayout(new AbsoluteLayout());

        panel.setLayout(new AbsoluteLayout());

        // Ten rows show all ten counts without scrolling.
        countCombo.setMaximumRowCount(10);
        panel.add(countCombo, new AbsoluteConstraints(300, 0, 70, 20));

        messageLabel.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        messageLabel.setText("Ile identyfikatorów chcesz zarezerwować:");
        panel.add(messageLabel, new AbsoluteConstraints(0, 0, 290, 20));

        panel.add(startField, new AbsoluteConstraints(300, 30, 70, 20));

        startLabel.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        startLabel.setText("Zacznij od");
        startLabel.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);
        panel.add(startLabel, new AbsoluteConstraints(50, 30, 240, 20));

        getContentPane().add(panel, new AbsoluteConstraints(0, 10, 370, 60));

        cancelButton.setText("Anuluj");
        cancelButton.setHorizontalTextPosition(javax.swing.SwingConstants.LEADING);
        cancelButton.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                onCancelAction(ReservationDialog.this, evt);
            }
        });
        // AbsoluteLayout places everything at fixed pixels, and a height of -1 uses the button's
        // preferred height.
        getContentPane().add(cancelButton, new AbsoluteConstraints(280, 70, 90, -1));

        okButton.setText("OK");
        okButton.setHorizontalTextPosition(javax.swing.SwingConstants.LEADING);
        okButton.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                onOkAction(ReservationDialog.this, evt);
            }
        });
        getContentPane().add(okButton, new AbsoluteConstraints(180, 70, 90, -1));

        pack();
    }

    private void onOkPressed()
    {
        this.applyInput();
    }

    private void onCancelPressed()
    {
        this.close();
    }

    /**
     * Used by the Escape binding; like Cancel, it disposes without storing any input.
     */
    public static void closeOnEscape(ReservationDialog d)
    {
        d.close();
    }

    public static void onCancelAction(ReservationDialog d, java.awt.event.ActionEvent evt)
    {
        d.onCancelPressed();
    }

    public static void onOkAction(ReservationDialog d, java.awt.event.ActionEvent evt)
    {
        d.onOkPressed();
    }
}
