/*
 * A Swing window edits the synoptic configuration: a table count, a period and a show-who flag,
 * plus a state value for each of eleven LED templates. On construction it builds the template
 * rows, starts a background thread that animates a preview panel from the selected templates, and
 * queues three tasks through Dokument: an event insert, a config query and a synoptic-table query.
 * Result rows come back through handleStrings, which fills the fields and template states, and
 * flag 100 then copies the fields into the widgets and shows the window. Apply queues a single
 * UPDATE script built from the fields and every template, then a "SYNOPTIC" request.
 */
package SOLVANO;

import STAM.Dokument;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

import unnamed.AppFrame;
import unnamed.BitCirclesPanel;
import unnamed.BitStatePanel;
import unnamed.EventPresetter;
import unnamed.IntRangeVerifier;
import unnamed.ListFocusTraversalPolicy;
import unnamed.ResponseHandler;
import unnamed.ResponseRouter;
import unnamed.Translations;

/**
 * Implements ResponseHandler so queued ResponseRouter tasks can hand results back by listener id:
 * ids 1 and 2 go to handleStrings, and 100 and 101 go to handleFlag.
 */
public class FrameSynoptic extends AppFrame implements ResponseHandler
{
    // Template ids: first six for LED 1, next three for LED 2, last two for both LEDs
    public static final int[] TEMPLATE_IDS = new int[] {
        1, 3, 2, 5, 6, 7, 32, 16, 48, 256, 512
    };
    /**
     * Mirrors of the config row. parseConfig fills them from the query, refresh shows them, and
     * saveConfig overwrites count and period from the text fields.
     */
    public int tableCount;
    /**
     * In half-second units. The animation thread sleeps 500 * period / 8 ms per step.
     */
    public int period;
    public boolean showWho;
    private BitCirclesPanel synopticPanel;
    /**
     * Keyed by the boxed Integer template id. applyLedState and saveConfig look panels up here by
     * id.
     */
    private HashMap templateMap;
    /**
     * Static, so the selection is shared by all instances and the animation thread reads it
     * without a frame reference. selectTemplate1 and selectTemplate2 keep these two fields up to
     * date.
     */
    private static BitStatePanel selectedTemplate1 = null;
    private static BitStatePanel selectedTemplate2 = null;
    private Dokument document;
    private ButtonGroup buttonGroup;
    private JButton cancelButton;
    private JButton applyButton;
    private JCheckBox showWhoCheckBox;
    private JLabel countLabel;
    private JLabel periodLabel;
    private JPanel mainPanel;
    private JPanel buttonPanel;
    private JPanel template1Panel;
    private JPanel template2Panel;
    private JPanel template3Panel;
    private JPanel radioPanel;
    private JRadioButton radio1;
    private JRadioButton radio2;
    private JTextField periodField;
    private JTextField countField;
    /**
     * Started in the constructor and interrupted in dispose, which ends its loop.
     */
    private Thread animationThread;

    @Override
    public final void destroy()
    {
        close();
    }

    /**
     * Static entry point used by the Escape key action.
     */
    public static void closeWindow(FrameSynoptic f)
    {
        f.close();
    }

    public FrameSynoptic(Dokument d)
    {
        // Starts with an empty title; setLanguage sets the real one later.
        super("", "Icony/Frame/frameConfig.png");
        document = d;
        templateMap = new HashMap();
        // Labels for the LED 1 rows, indexed like TEMPLATE_IDS, so s[i] labels id TEMPLATE_IDS[i].
        // For example, s[2] labels id 2.
        String s[] = new String[6];
        s[0] = Translations.getText("dialog_tablica", "zone_2");
        s[1] = Translations.getText("dialog_tablica", "zone_3");
        s[2] = Translations.getText("dialog_tablica", "zone_1");
        s[3] = Translations.getText("dialog_tablica", "zone_2a");
        s[4] = Translations.getText("dialog_tablica", "zone_3a");
        s[5] = Translations.getText("dialog_tablica", "zone_1a");
        String s1[] = new String[3];
        s1[0] = Translations.getText("dialog_event", "alarm");
        s1[1] = Translations.getText("dialog_event", "awaria");
        // The third LED 2 label joins the first two with a comma. It goes with id 48, which equals
        // 32 + 16, the ids of the two rows before it.
        s1[2] = String.format("%s, %s", new Object[] {
            s1[0], s1[1]
        });
        String s2[] = new String[2];
        s2[0] = Translations.getText("dialog_tablica", "sub_1");
        s2[1] = Translations.getText("dialog_tablica", "sub_2");
        // Must run before the loops below, because it creates template1Panel to template3Panel and
        // radioPanel.
        initComponents();
        synopticPanel = new BitCirclesPanel();
        synopticPanel.setLayout(new AbsoluteLayout());
        // The preview sits inside radioPanel at x = 40, to the right of the two radio buttons
        // placed at x = 10.
        radioPanel.add(synopticPanel, new AbsoluteConstraints(40, 3, 170, 60));
        synopticPanel = synopticPanel;
        // Ids at indexes 0 to 5 get green rows in the first panel. Each row is registered in
        // templateMap under its id.
        for(int i = 0; i < 6; i++)
        {
            BitStatePanel bitstatepanel = new BitStatePanel(TEMPLATE_IDS[i], s[i], Color.GREEN);
            templateMap.put(Integer.valueOf(TEMPLATE_IDS[i]), bitstatepanel);
            template1Panel.add(bitstatepanel);
        }

        for(int j = 0; j < 3; j++)
        {
            // The offset j + 6 picks indexes 6 to 8, which are ids 32, 16 and 48.
            BitStatePanel bitstatepanel1 = new BitStatePanel(TEMPLATE_IDS[j + 6], s1[j], Color.RED);
            templateMap.put(Integer.valueOf(TEMPLATE_IDS[j + 6]), bitstatepanel1);
            template2Panel.add(bitstatepanel1);
        }

        for(int k = 0; k < 2; k++)
        {
            // The offset k + 9 picks the last two ids, 256 and 512.
            BitStatePanel bitstatepanel2 = new BitStatePanel(TEMPLATE_IDS[k + 6 + 3], s2[k], Color.YELLOW);
            templateMap.put(Integer.valueOf(TEMPLATE_IDS[k + 6 + 3]), bitstatepanel2);
            template3Panel.add(bitstatepanel2);
        }

        // The default keeps the animation timing defined before the config row arrives: 500 * 4 /
        // 8 gives 250 ms per step.
        period = 4;
        // Animates the preview with the currently selected templates in eight steps per period
        Thread thread = new Thread() {

            @Override
            public final void run()
            {
                // Step index within one period, cycling 0 to 7.
                int i = 0;
                FrameSynoptic.getSynopticPanel(FrameSynoptic.this).getGraphics();
                try
                {
                    // The loop runs until the thread is interrupted. An interrupt during sleep
                    // throws InterruptedException, which the catch swallows, and that also ends
                    // run.
                    do
                    {
                        // With neither template selected, nothing is drawn and the thread only
                        // waits a second before checking again.
                        if(FrameSynoptic.getSelectedTemplate1() != null || FrameSynoptic.getSelectedTemplate2() != null)
                        {
                            // A template that is not selected contributes state 0.
                            int l = 0;
                            int j = 0;
                            if(FrameSynoptic.getSelectedTemplate1() != null)
                                l = FrameSynoptic.getSelectedTemplate1().state;
                            if(FrameSynoptic.getSelectedTemplate2() != null)
                                j = FrameSynoptic.getSelectedTemplate2().state;
                            if(FrameSynoptic.getRadio2(FrameSynoptic.this).isSelected())
                                FrameSynoptic.getSynopticPanel(FrameSynoptic.this).set(l, j, i, 1);
                            else
                                FrameSynoptic.getSynopticPanel(FrameSynoptic.this).set(l, j, i, 2);
                            i++;
                            // Wraps after eight steps, so one full cycle spans one period.
                            if(i == 8)
                                i = 0;
                            // Uses integer division: period 4 gives 250 ms, so eight steps take 2
                            // s, which is 4 × 0.5 s. Period 1 gives 500 / 8 = 62 ms.
                            sleep((500 * FrameSynoptic.getPeriod(FrameSynoptic.this)) / 8);
                        } else
                        {
                            sleep(1000L);
                        }
                    } while(!isInterrupted());
                }
                catch(InterruptedException ex) { }
            }

        }
;
        // Kept so dispose can interrupt it.
        animationThread = thread;
        thread.start();
        setHelpId("config.synoptic");
        // Runs after initComponents and replaces the placeholder texts set there.
        setLanguage();
        initInputVerifiers();
        installFocusPolicy();
        installKeyBindings();
        // Queued last, so every widget and the thread already exist when responses start arriving.
        init();
    }

    public static void main(String args[])
    {
        FrameSynoptic f = new FrameSynoptic(null);
        f.setVisible(true);
    }

    private void initInputVerifiers()
    {
        // These bounds agree with the ranges shown in the label texts: period 1 to 255, count 0 to
        // 63.
        periodField.setInputVerifier(new IntRangeVerifier(1, 255, 2));
        countField.setInputVerifier(new IntRangeVerifier(0, 63, 2));
    }

    private void setLanguage()
    {
        setTitle(Translations.getText("dialog_synoptic", "title"));
        countLabel.setText(Translations.getText("dialog_synoptic", "count"));
        periodLabel.setText(Translations.getText("dialog_synoptic", "period"));
        showWhoCheckBox.setText(Translations.getText("dialog_synoptic", "who"));
        template1Panel.setBorder(BorderFactory.createTitledBorder(Translations.getText("dialog_synoptic", "template_1")));
        template2Panel.setBorder(BorderFactory.createTitledBorder(Translations.getText("dialog_synoptic", "template_2")));
        template3Panel.setBorder(BorderFactory.createTitledBorder(Translations.getText("dialog_synoptic", "template_3")));
        applyButton.setText(Translations.getText("button", "zastosuj"));
        cancelButton.setText(Translations.getText("button", "zamknij"));
    }

    @Override
    public final void installFocusPolicy()
    {
        // Tab order runs count, period, check box, radios, Apply, Close; the count field gets the
        // initial focus.
        ListFocusTraversalPolicy listfocustraversalpolicy = new ListFocusTraversalPolicy();
        listfocustraversalpolicy.defaultFocus = countField;
        listfocustraversalpolicy.addComponent(countField);
        listfocustraversalpolicy.addComponent(periodField);
        listfocustraversalpolicy.addComponent(showWhoCheckBox);
        listfocustraversalpolicy.addComponent(radio1);
        listfocustraversalpolicy.addComponent(radio2);
        listfocustraversalpolicy.addComponent(applyButton);
        listfocustraversalpolicy.addComponent(cancelButton);
        setFocusTraversalPolicy(listfocustraversalpolicy);
    }

    private void installKeyBindings()
    {
        // Enter triggers Apply, but only while setDirty has left it enabled.
        getRootPane().setDefaultButton(applyButton);
        AbstractAction action = new AbstractAction() {

            public final void actionPerformed(ActionEvent actionevent)
            {
                FrameSynoptic.closeWindow(FrameSynoptic.this);
            }

        }
;
        // Escape closes the window
        cancelButton.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, true), "cancelAction");
        // Binds the action under the same key used in the input map. The stroke is registered for
        // key release, because its third argument is true.
        cancelButton.getActionMap().put("cancelAction", action);
    }

    private void init()
    {
        // Logs an event for the current user. No response listener is set, so no reply is handled
        // here.
        EventPresetter eventpresetter = new EventPresetter();
        eventpresetter.setSynopticEvent(document.currentUser);
        ResponseRouter responserouter = new ResponseRouter();
        responserouter.requestType = 21;
        responserouter.args = (new Object[] {
            eventpresetter.toInsertSql()
        });
        Dokument.addTask(responserouter, this);
        // Its row arrives under listener id 1, and parseConfig reads row[1] to row[3] as value,
        // kind and beeper.
        String s = String.format("SELECT value, kind, beeper FROM config WHERE name='synoptic';", new Object[0]);
        ResponseRouter responserouter1 = new ResponseRouter();
        responserouter1.requestType = 1;
        responserouter1.setResponseListener(this, 1);
        responserouter1.args = (new Object[] {
            s
        });
        Dokument.addTask(responserouter1, this);
        String s1 = "SELECT * FROM synoptic;";
        // Each row arrives under id 2 and sets one template's state. Refresh listener 100 then
        // calls refresh, which fills the widgets and makes the window visible.
        ResponseRouter responserouter2 = new ResponseRouter();
        responserouter2.requestType = 1;
        responserouter2.setRefreshListener(this, 100);
        responserouter2.setResponseListener(this, 2);
        responserouter2.args = (new Object[] {
            s1
        });
        Dokument.addTask(responserouter2, this);
    }

    private void refresh()
    {
        // Copies the parsed fields into the widgets; the template panels already hold their states
        // from applyLedState.
        countField.setText(Integer.toString(tableCount));
        periodField.setText(Integer.toString(period));
        showWhoCheckBox.setSelected(showWho);
        setVisible(true);
    }

    private void parseConfig(String row[])
    {
        // A non-numeric value throws NumberFormatException. Boolean.parseBoolean yields true only
        // for "true", ignoring case, and false for anything else.
        tableCount = Integer.parseInt(row[1]);
        period = Integer.parseInt(row[2]);
        showWho = Boolean.parseBoolean(row[3]);
    }

    private void applyLedState(String row[])
    {
        // row[1] is the template id, boxed to match the Integer keys, and row[2] is the state
        // written into that panel.
        int i = Integer.parseInt(row[1]);
        int j = Integer.parseInt(row[2]);
        BitStatePanel bitstatepanel = (BitStatePanel)templateMap.get(Integer.valueOf(i));
        bitstatepanel.state = j;
    }

    private void saveConfig(boolean flag)
    {
        try
        {
            // If either field is not an integer, the method returns without sending anything and
            // Apply stays enabled. If count parses but period does not, tableCount still keeps the
            // new value.
            tableCount = Integer.parseInt(countField.getText());
            period = Integer.parseInt(periodField.getText());
        }
        catch(NumberFormatException ex)
        {
            return;
        }
        // Disables Apply until the next edit.
        setDirty(false);
        // showWho comes from the check box listener, not from a field. For example, count 5,
        // period 4 and a ticked box give value='5', kind='4', beeper='true'.
        String s = String.format("UPDATE config SET value='%d', kind='%d', beeper='%s' WHERE name='synoptic';", new Object[] {
            Integer.valueOf(tableCount), Integer.valueOf(period), Boolean.toString(showWho)
        });
        // Appends each template's own update text, in TEMPLATE_IDS order, so all of them travel
        // with the config change as one task.
        for(int i = 0; i < TEMPLATE_IDS.length; i++)
        {
            BitStatePanel bitstatepanel = (BitStatePanel)templateMap.get(Integer.valueOf(TEMPLATE_IDS[i]));
            s = s + bitstatepanel.toUpdateSql();
        }

        ResponseRouter responserouter = new ResponseRouter();
        responserouter.requestType = 3;
        // With flag true, listener 101 closes the window once the save completes. onApply passes
        // false, so the window stays open after Apply.
        if(flag)
            responserouter.setRefreshListener(this, 101);
        responserouter.args = (new Object[] {
            s
        });
        Dokument.addTask(responserouter, this);
        // Queued right after the update task.
        sendSynopticRequest();
    }

    private void sendSynopticRequest()
    {
        ResponseRouter responserouter = new ResponseRouter();
        responserouter.requestType = 22;
        responserouter.args = (new Object[] {
            "SYNOPTIC"
        });
        Dokument.addTask(responserouter, this);
    }

    private void close()
    {
        // Drops the document's reference to this frame before disposing it.
        document.synopticFrame = null;
        dispose();
    }

    @Override
    public void dispose()
    {
        // Ends the animation loop. Because dispose is overridden, closing the window through
        // DISPOSE_ON_CLOSE also stops the thread.
        animationThread.interrupt();
        super.dispose();
    }

    private void initComponents()
    {
        buttonGroup = new ButtonGroup();
        mainPanel = new JPanel();
        countLabel = new JLabel();
        countField = new JTextField();
        periodLabel = new JLabel();
        template1Panel = new JPanel();
        template2Panel = new JPanel();
        periodField = new JTextField();
        template3Panel = new JPanel();
        radioPanel = new JPanel();
        radio1 = new JRadioButton();
        radio2 = new JRadioButton();
        showWhoCheckBox = new JCheckBox();
        buttonPanel = new JPanel();
        applyButton = new JButton();
        cancelButton = new JButton();
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        mainPanel.setLayout(new AbsoluteLayout());
        countLabel.setText("Ilo\u015B\u0107 tablic (0-63)");
        mainPanel.add(countLabel, new AbsoluteConstraints(20, 10, -1, -1));
        countField.setText("0");
        // Any typed character marks the form dirty and enables Apply, whether or not it changes
        // the value.
        countField.addKeyListener(new KeyAdapter() {

            @Override
            public final void keyTyped(KeyEvent keyevent)
            {
                FrameSynoptic.handleKeyTyped(FrameSynoptic.this, keyevent);
            }

        }
);
        mainPanel.add(countField, new AbsoluteConstraints(200, 10, 30, -1));
        periodLabel.setText("Cz\u0119stotliwo\u015B\u0107 x0.5s (1-255)");
        mainPanel.add(periodLabel, new AbsoluteConstraints(20, 40, -1, 20));
        // One grid row per template: six here, and three and two in the panels below.
        template1Panel.setLayout(new GridLayout(6, 0));
        template1Panel.setBorder(BorderFactory.createTitledBorder("Szablony dla diody Led nr 1"));
        mainPanel.add(template1Panel, new AbsoluteConstraints(10, 90, 570, 190));
        template2Panel.setLayout(new GridLayout(3, 0));
        template2Panel.setBorder(BorderFactory.createTitledBorder("Szablony dla diody Led nr 2"));
        mainPanel.add(template2Panel, new AbsoluteConstraints(10, 280, 570, 120));
        periodField.setText("4");
        periodField.addKeyListener(new KeyAdapter() {

            @Override
            public final void keyTyped(KeyEvent keyevent)
            {
                FrameSynoptic.handleKeyTyped(FrameSynoptic.this, keyevent);
            }

        }
);
        mainPanel.add(periodField, new AbsoluteConstraints(200, 40, 30, -1));
        template3Panel.setLayout(new GridLayout(2, 0));
        template3Panel.setBorder(BorderFactory.createTitledBorder("Szablony dla diody Led nr 1 i nr 2"));
        mainPanel.add(template3Panel, new AbsoluteConstraints(10, 400, 570, 80));
        radioPanel.setLayout(new AbsoluteLayout());
        radioPanel.setBorder(BorderFactory.createEtchedBorder());
        buttonGroup.add(radio1);
        radio1.setText("1");
        radio1.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        radio1.setMargin(new Insets(0, 0, 0, 0));
        radio1.addItemListener(new ItemListener() {

            public final void itemStateChanged(ItemEvent itemevent)
            {
                FrameSynoptic.handleRadioItem(FrameSynoptic.this, itemevent);
            }

        }
);
        radioPanel.add(radio1, new AbsoluteConstraints(10, 20, -1, -1));
        buttonGroup.add(radio2);
        // Selected before its listener is attached, so this does not trigger onRadioChanged, which
        // could not reach the preview panel yet anyway.
        radio2.setSelected(true);
        radio2.setText("2");
        radio2.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        radio2.setMargin(new Insets(0, 0, 0, 0));
        radio2.addItemListener(new ItemListener() {

            public final void itemStateChanged(ItemEvent itemevent)
            {
                FrameSynoptic.handleRadioItem(FrameSynoptic.this, itemevent);
            }

        }
);
        radioPanel.add(radio2, new AbsoluteConstraints(10, 40, -1, -1));
        mainPanel.add(radioPanel, new AbsoluteConstraints(350, 10, 220, 70));
        showWhoCheckBox.setText("Poka\u017C kto");
        showWhoCheckBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        showWhoCheckBox.setMargin(new Insets(0, 0, 0, 0));
        showWhoCheckBox.addItemListener(new ItemListener() {

            public final void itemStateChanged(ItemEvent itemevent)
            {
                FrameSynoptic.handleShowWhoItem(FrameSynoptic.this, itemevent);
            }

        }
);
        mainPanel.add(showWhoCheckBox, new AbsoluteConstraints(20, 70, 210, -1));
        getContentPane().add(mainPanel, "Center");
        buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
        buttonPanel.setPreferredSize(new Dimension(100, 33));
        applyButton.setText("Zastosuj");
        applyButton.addActionListener(new ActionListener() {

            public final void actionPerformed(ActionEvent actionevent)
            {
                FrameSynoptic.handleApply(FrameSynoptic.this, actionevent);
            }

        }
);
        buttonPanel.add(applyButton);
        cancelButton.setText("Anuluj");
        cancelButton.addActionListener(new ActionListener() {

            public final void actionPerformed(ActionEvent actionevent)
            {
                FrameSynoptic.handleCancel(FrameSynoptic.this, actionevent);
            }

        }
);
        buttonPanel.add(cancelButton);
        getContentPane().add(buttonPanel, "South");
        pack();
    }

    /**
     * Static bridges like this one let the anonymous listeners reach the private handlers.
     */
    public static void handleKeyTyped(FrameSynoptic f, KeyEvent keyevent)
    {
        f.onFieldKeyTyped();
    }

    private void onFieldKeyTyped()
    {
        setDirty(true);
    }

    public static void handleShowWhoItem(FrameSynoptic f, ItemEvent itemevent)
    {
        f.onShowWhoChanged();
    }

    private void onShowWhoChanged()
    {
        setDirty(true);
        // showWho is updated at once, unlike count and period, which are read from their fields
        // only when saving.
        showWho = showWhoCheckBox.isSelected();
    }

    public static void handleRadioItem(FrameSynoptic f, ItemEvent itemevent)
    {
        f.onRadioChanged(itemevent);
    }

    private void onRadioChanged(ItemEvent itemevent)
    {
        // A ButtonGroup switch fires DESELECTED for the old button and SELECTED for the new one.
        // Acting only on SELECTED sets the mode and repaints once per switch.
        if(itemevent.getStateChange() == ItemEvent.SELECTED)
        {
            if(radio1.isSelected())
                synopticPanel.mode = 1;
            else
                synopticPanel.mode = 2;
            synopticPanel.repaint();
        }
    }

    public static void handleApply(FrameSynoptic f, ActionEvent actionevent)
    {
        f.onApply();
    }

    private void onApply()
    {
        saveConfig(false);
    }

    public static void handleCancel(FrameSynoptic f, ActionEvent actionevent)
    {
        f.onCancel();
    }

    private void onCancel()
    {
        close();
    }

    /**
     * Works as a toggle. If A is selected, clicking A leaves no selection; clicking B turns A off
     * and B on. The animation thread picks up the change on its next step.
     */
    public static void selectTemplate1(BitStatePanel bitstatepanel)
    {
        if(selectedTemplate1 == bitstatepanel)
        {
            selectedTemplate1.setSelected(false);
            bitstatepanel = null;
        }
        if(selectedTemplate1 != null)
            selectedTemplate1.setSelected(false);
        if(bitstatepanel != null)
            bitstatepanel.setSelected(true);
        selectedTemplate1 = bitstatepanel;
    }

    /**
     * The same toggle as selectTemplate1, for the LED 2 selection.
     */
    public static void selectTemplate2(BitStatePanel bitstatepanel)
    {
        if(selectedTemplate2 == bitstatepanel)
        {
            selectedTemplate2.setSelected(false);
            bitstatepanel = null;
        }
        if(selectedTemplate2 != null)
            selectedTemplate2.setSelected(false);
        if(bitstatepanel != null)
            bitstatepanel.setSelected(true);
        selectedTemplate2 = bitstatepanel;
    }

    /**
     * The dirty state is kept only as the enabled state of the Apply button.
     */
    @Override
    public final void setDirty(boolean flag)
    {
        applyButton.setEnabled(flag);
    }

    /**
     * Returns true only for the two listener ids this frame registers for rows, so other ids are
     * reported as not handled.
     */
    public final boolean handleStrings(int i, String row[])
    {
        boolean flag = true;
        switch(i)
        {
        case 1:
            parseConfig(row);
            break;

        case 2:
            applyLedState(row);
            break;

        default:
            flag = false;
            break;
        }
        return flag;
    }

    /**
     * This frame registers no listener for bytes, vectors or objects, so these handlers report
     * every id as not handled.
     */
    public final boolean handleBytes(int i, byte bytes[], Object obj)
    {
        return false;
    }

    public final boolean handleVector(int i, Vector vector)
    {
        return false;
    }

    /**
     * Id 100 comes from the synoptic query in init, and id 101 from a save requested with flag
     * true.
     */
    public final boolean handleFlag(int i, boolean flag)
    {
        boolean flag1 = true;
        switch(i)
        {
        case 100:
            refresh();
            break;

        case 101:
            close();
            break;

        default:
            flag1 = false;
            break;
        }
        return flag1;
    }

    public final boolean handleObjects(int i, Object objects[])
    {
        return false;
    }

    /**
     * Static accessors like this one give the anonymous animation thread access to frame state.
     */
    public static BitCirclesPanel getSynopticPanel(FrameSynoptic f)
    {
        return f.synopticPanel;
    }

    public static BitStatePanel getSelectedTemplate1()
    {
        return selectedTemplate1;
    }

    public static BitStatePanel getSelectedTemplate2()
    {
        return selectedTemplate2;
    }

    public static JRadioButton getRadio2(FrameSynoptic f)
    {
        return f.radio2;
    }

    public static int getPeriod(FrameSynoptic f)
    {
        return f.period;
    }

}
