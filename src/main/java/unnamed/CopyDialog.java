/*
 * Copies configuration records from another ident of the same kind into sourceIdent, the ident
 * passed in. The constructor builds the form, fills the combo with the candidate idents, installs
 * masks and a verifier, applies translated captions and shows the dialog. Pressing the copy button
 * runs copyRecords. It queues database SELECTs through Dokument.addTask and gathers INSERT and
 * DELETE text into a keyed map. Replies come back through the ResponseHandler methods, which add
 * rows to that map or set the done flag. A final request with id 100 reaches handleFlag, which
 * disposes the dialog unless done was set by an error or by closing.
 */
package unnamed;

import STAM.Dokument;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ComboBoxEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

public final class CopyDialog extends unnamed.HelpDialog
    implements unnamed.ResponseHandler
{

    /**
     * copyData and done are set before the form is built because listeners and handlers read them.
     * populateIdents must follow initComponents because it adds the combo into identPanel, and
     * installMasks must follow populateIdents because it sets that combo's editor.
     * setLocationRelativeTo runs on the packed size, and setSize then resizes to 410 by 460
     * without moving the window.
     */
    public CopyDialog(JFrame parent, STAM.Dokument d, unnamed.StationRow s)
    {
        super("Kopiuj z...", parent, true);
        copyData = new HashMap();
        done = false;
        document = d;
        sourceIdent = s;
        initComponents();
        populateIdents();
        installMasks();
        installVerifiers();
        setLanguage();
        setLocationRelativeTo(parent);
        setSize(410, 460);
        setVisible(true);
    }

    /**
     * Gives the card address field a one-character mask and the single-zone field a two-character
     * one, each with '0' as filler, and replaces the combo's editor with one that edits a
     * four-character formatted field.
     */
    private void installMasks()
    {
        unnamed.PlaceholderMaskFormatter.create("H", '0').install(cardAddressField);
        unnamed.PlaceholderMaskFormatter.create("##", '0').install(oneSsField);
        // The editor keeps the item in value and copies it into the text field only when the
        // component is fetched, so the shown text is the toString of the last setItem at that
        // moment.
        identCombo.setEditor(new ComboBoxEditor() {

            public final java.awt.Component getEditorComponent()
            {
                // Without this check a null item would make value.toString() throw; an empty
                // selection shows as an empty field instead.
                if(value != null)
                    editorField.setText(value.toString());
                else
                    editorField.setText("");
                return editorField;
            }

            public final void setItem(Object value)
            {
                this.value = value;
            }

            public final Object getItem()
            {
                return value;
            }

            public final void selectAll()
            {
                editorField.selectAll();
            }

            public final void addActionListener(ActionListener l)
            {
                items.add(l);
            }

            public final void removeActionListener(ActionListener l)
            {
                items.remove(l);
            }

            private JFormattedTextField editorField;
            private Vector items;
            // Holds the item last passed to setItem; getItem returns it unchanged.
            public Object value;

            
            {
                // Runs when the anonymous editor is created, so the field exists with no border
                // and its mask installed before the combo first asks for the component.
                items = new Vector();
                editorField = new JFormattedTextField();
                editorField.setBorder(null);
                unnamed.PlaceholderMaskFormatter.create("HHHH", '1').install(editorField);
            }
        });
    }

    private void installVerifiers()
    {
        // RangeTextVerifier is an InputVerifier, so when it rejects the GSM text Swing keeps focus
        // in the field.
        gsmField.setInputVerifier(new unnamed.RangeTextVerifier(0, 9, -1, 2));
    }

    /**
     * Looks texts up by section and key and overrides the default captions given in
     * initComponents, which is why it must run after it.
     */
    private void setLanguage()
    {
        setTitle(unnamed.Translations.getText("button", "copy_1"));
        patternLabel.setText(unnamed.Translations.getText("dialog_copy", "copy_all"));
        copyAllCheck.setText(unnamed.Translations.getText("dialog_copy", "copy_all"));
        definitionsCheck.setText(unnamed.Translations.getText("tab_ident", "definicje"));
        zonesCheck.setText(unnamed.Translations.getText("tab_ident", "czasowe"));
        allRadio.setText(unnamed.Translations.getText("dialog_copy", "all"));
        oneRadio.setText(unnamed.Translations.getText("dialog_copy", "one"));
        zoneActionsCheck.setText(unnamed.Translations.getText("panel_strefy", "action_zone"));
        timeZonesCheck.setText(unnamed.Translations.getText("panel_strefy", "time_zone"));
        timeDefinitionsCheck.setText(unnamed.Translations.getText("tab_czas", "definicje"));
        timeExceptionsCheck.setText(unnamed.Translations.getText("tab_czas", "wyjatki"));
        timeActionsCheck.setText(unnamed.Translations.getText("tab_czas", "dzialania"));
        gsmCheck.setText(unnamed.Translations.getText("tab_ident", "gsm"));
        testCheck.setText(unnamed.Translations.getText("tab_ident", "testowe"));
        ethernetCheck.setText(unnamed.Translations.getText("tab_ident", "ethm"));
        customCodesCheck.setText(unnamed.Translations.getText("tab_ident", "user_code"));
        copyButton.setText(unnamed.Translations.getText("button", "copy_2"));
        closeButton.setText(unnamed.Translations.getText("button", "zamknij"));
    }

    /**
     * Builds a header with the pattern label and ident name, an options panel with absolute
     * positions, and a button row. Copy all starts ticked and every narrower option starts
     * disabled, so per-part choices become usable only after copy all is cleared. Each listener
     * forwards to a static on* method with this dialog.
     */
    private void initComponents()
    {
        modeGroup = new ButtonGroup();
        contentPanel = new JPanel();
        headerPanel = new JPanel();
        nameLabel = new JLabel();
        identPanel = new JPanel();
        patternLabel = new JLabel();
        optionsPanel = new JPanel();
        copyAllCheck = new JCheckBox();
        definitionsCheck = new JCheckBox();
        zonesCheck = new JCheckBox();
        allRadio = new JRadioButton();
        oneRadio = new JRadioButton();
        oneSsField = new JFormattedTextField();
        zoneActionsCheck = new JCheckBox();
        timeZonesCheck = new JCheckBox();
        timeDefinitionsCheck = new JCheckBox();
        timeExceptionsCheck = new JCheckBox();
        timeActionsCheck = new JCheckBox();
        gsmCheck = new JCheckBox();
        testCheck = new JCheckBox();
        ethernetCheck = new JCheckBox();
        customCodesCheck = new JCheckBox();
        gsmField = new JFormattedTextField();
        cardAddressField = new JFormattedTextField();
        buttonPanel = new JPanel();
        copyButton = new JButton();
        closeButton = new JButton();
        getContentPane().setLayout(new BorderLayout(0, 10));
        // Swing disposes the window on close, and the listener below sets done so a later flag-100
        // reply does not dispose it again.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        addWindowListener(new WindowAdapter() {

            public final void windowClosing(WindowEvent windowevent)
            {
                unnamed.CopyDialog.onWindowClosing(CopyDialog.this, windowevent);
            }

        });
        contentPanel.setLayout(new BorderLayout(0, 10));
        contentPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        headerPanel.setLayout(new BorderLayout(5, 0));
        headerPanel.setPreferredSize(new Dimension(170, 30));
        // Style 3 is Font.BOLD | Font.ITALIC.
        nameLabel.setFont(new Font("Tahoma", 3, 11));
        headerPanel.add(nameLabel, "Center");
        identPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
        identPanel.setPreferredSize(new Dimension(170, 25));
        patternLabel.setText("Wzorzec");
        identPanel.add(patternLabel);
        headerPanel.add(identPanel, "West");
        contentPanel.add(headerPanel, "North");
        // The x offset shows nesting: 10 for top-level parts, 30 for the zone radios, 50 for items
        // under zones and 70 for items under time zones; a width of -1 lets the component take its
        // preferred width.
        optionsPanel.setLayout(new AbsoluteLayout());
        optionsPanel.setBorder(BorderFactory.createTitledBorder(""));
        copyAllCheck.setSelected(true);
        copyAllCheck.setText("Kopiuj wszystko");
        copyAllCheck.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        copyAllCheck.setMargin(new Insets(0, 0, 0, 0));
        copyAllCheck.addItemListener(new ItemListener() {

            public final void itemStateChanged(ItemEvent itemevent)
            {
                unnamed.CopyDialog.onCopyAllToggled(CopyDialog.this, itemevent);
            }

        });
        optionsPanel.add(copyAllCheck, new AbsoluteConstraints(10, 5, -1, 20));
        definitionsCheck.setText("Definicje");
        definitionsCheck.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        definitionsCheck.setEnabled(false);
        definitionsCheck.setMargin(new Insets(0, 0, 0, 0));
        optionsPanel.add(definitionsCheck, new AbsoluteConstraints(10, 25, -1, 20));
        zonesCheck.setText("Strefy");
        zonesCheck.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        zonesCheck.setEnabled(false);
        zonesCheck.setMargin(new Insets(0, 0, 0, 0));
        zonesCheck.addItemListener(new ItemListener() {

            public final void itemStateChanged(ItemEvent itemevent)
            {
                unnamed.CopyDialog.onZonesToggled(CopyDialog.this, itemevent);
            }

        });
        optionsPanel.add(zonesCheck, new AbsoluteConstraints(10, 45, -1, 20));
        // Both radios share modeGroup, so selecting one deselects the other; allRadio starts
        // selected, which leaves oneSubqry empty in copyRecords.
        modeGroup.add(allRadio);
        allRadio.setSelected(true);
        allRadio.setText("Wszystkie");
        allRadio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        allRadio.setEnabled(false);
        allRadio.setMargin(new Insets(0, 0, 0, 0));
        // Both radios use onOneToggled; the handler reacts only to SELECTED events, so the two
        // events of one switch update oneSsField once.
        allRadio.addItemListener(new ItemListener() {

            public final void itemStateChanged(ItemEvent itemevent)
            {
                unnamed.CopyDialog.onOneToggled(CopyDialog.this, itemevent);
            }

        });
        optionsPanel.add(allRadio, new AbsoluteConstraints(30, 70, -1, 20));
        modeGroup.add(oneRadio);
        oneRadio.setText("Wybrana");
        oneRadio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        oneRadio.setEnabled(false);
        oneRadio.setMargin(new Insets(0, 0, 0, 0));
        oneRadio.addItemListener(new ItemListener() {

            public final void itemStateChanged(ItemEvent itemevent)
            {
                unnamed.CopyDialog.onOneToggled(CopyDialog.this, itemevent);
            }

        });
        optionsPanel.add(oneRadio, new AbsoluteConstraints(30, 90, 70, 20));
        // Starts as "00" and disabled; it is enabled only while oneRadio is selected and copy all
        // is cleared.
        oneSsField.setText("00");
        oneSsField.setEnabled(false);
        optionsPanel.add(oneSsField, new AbsoluteConstraints(110, 90, 30, 20));
        zoneActionsCheck.setText("Dzia\u0142ania strefowe");
        zoneActionsCheck.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        zoneActionsCheck.setEnabled(false);
        zoneActionsCheck.setMargin(new Insets(0, 0, 0, 0));
        optionsPanel.add(zoneActionsCheck, new AbsoluteConstraints(50, 115, -1, 20));
        timeZonesCheck.setText("Strefy czasowe");
        timeZonesCheck.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        timeZonesCheck.setEnabled(false);
        timeZonesCheck.setMargin(new Insets(0, 0, 0, 0));
        timeZonesCheck.addItemListener(new ItemListener() {

            public final void itemStateChanged(ItemEvent itemevent)
            {
                unnamed.CopyDialog.onTimeZonesToggled(CopyDialog.this, itemevent);
            }

        });
        optionsPanel.add(timeZonesCheck, new AbsoluteConstraints(50, 135, -1, 20));
        timeDefinitionsCheck.setText("Definicje");
        timeDefinitionsCheck.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        timeDefinitionsCheck.setEnabled(false);
        timeDefinitionsCheck.setMargin(new Insets(0, 0, 0, 0));
        optionsPanel.add(timeDefinitionsCheck, new AbsoluteConstraints(70, 155, -1, 20));
        timeExceptionsCheck.setText("Wyj\u0105tki");
        timeExceptionsCheck.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        timeExceptionsCheck.setEnabled(false);
        timeExceptionsCheck.setMargin(new Insets(0, 0, 0, 0));
        optionsPanel.add(timeExceptionsCheck, new AbsoluteConstraints(70, 175, -1, 20));
        timeActionsCheck.setText("Dzia\u0142ania");
        timeActionsCheck.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        timeActionsCheck.setEnabled(false);
        timeActionsCheck.setMargin(new Insets(0, 0, 0, 0));
        optionsPanel.add(timeActionsCheck, new AbsoluteConstraints(70, 195, -1, 20));
        gsmCheck.setText("GSM");
        gsmCheck.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        gsmCheck.setEnabled(false);
        gsmCheck.setMargin(new Insets(0, 0, 0, 0));
        gsmCheck.addItemListener(new ItemListener() {

            public final void itemStateChanged(ItemEvent itemevent)
            {
                unnamed.CopyDialog.onGsmToggled(CopyDialog.this, itemevent);
            }

        });
        optionsPanel.add(gsmCheck, new AbsoluteConstraints(10, 220, 90, 20));
        testCheck.setText("Transmisje testowe");
        testCheck.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        testCheck.setEnabled(false);
        testCheck.setMargin(new Insets(0, 0, 0, 0));
        optionsPanel.add(testCheck, new AbsoluteConstraints(10, 240, -1, 20));
        ethernetCheck.setText("Ethernet");
        ethernetCheck.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        ethernetCheck.setEnabled(false);
        ethernetCheck.setMargin(new Insets(0, 0, 0, 0));
        ethernetCheck.addItemListener(new ItemListener() {

            public final void itemStateChanged(ItemEvent itemevent)
            {
                unnamed.CopyDialog.onEthernetToggled(CopyDialog.this, itemevent);
            }

        });
        optionsPanel.add(ethernetCheck, new AbsoluteConstraints(10, 260, 90, 20));
        customCodesCheck.setText("Kody niestandardowe");
        customCodesCheck.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        customCodesCheck.setEnabled(false);
        customCodesCheck.setMargin(new Insets(0, 0, 0, 0));
        optionsPanel.add(customCodesCheck, new AbsoluteConstraints(10, 280, -1, 20));
        // These two fields are not disabled here; updateCopyChecks enables the GSM field and makes
        // the card address editable whenever copy all or their own check is ticked.
        optionsPanel.add(gsmField, new AbsoluteConstraints(110, 220, 130, 20));
        optionsPanel.add(cardAddressField, new AbsoluteConstraints(110, 260, 30, 20));
        contentPanel.add(optionsPanel, "Center");
        buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
        copyButton.setText("Kopiuj");
        copyButton.addActionListener(new ActionListener() {

            public final void actionPerformed(ActionEvent actionevent)
            {
                unnamed.CopyDialog.onCopyButton(CopyDialog.this, actionevent);
            }

        });
        buttonPanel.add(copyButton);
        closeButton.setText("Zamknij");
        closeButton.addActionListener(new ActionListener() {

            public final void actionPerformed(ActionEvent actionevent)
            {
                unnamed.CopyDialog.onCloseButton(CopyDialog.this, actionevent);
            }

        });
        buttonPanel.add(closeButton);
        contentPanel.add(buttonPanel, "South");
        getContentPane().add(contentPanel, "Center");
        pack();
    }

    /**
     * With done set, close() will not dispose the window again.
     */
    private void markDone()
    {
        done = true;
    }

    private void updateEthernetEditable()
    {
        // The address stays editable while Ethernet or copy all is ticked, the same condition
        // under which copyRecords parses it.
        cardAddressField.setEditable(ethernetCheck.isSelected() || copyAllCheck.isSelected());
    }

    private void updateGsmEnabled()
    {
        // Enabled under the same condition under which copyRecords reads and requires the GSM
        // number.
        gsmField.setEnabled(gsmCheck.isSelected() || copyAllCheck.isSelected());
    }

    /**
     * done is cleared first so only errors from this run keep the dialog open. A
     * ValidationException, thrown for an empty GSM number, is shown with its header and severity;
     * a null selection does nothing, and an item that is not a ComboItem is ignored.
     */
    private void copyFromSelected()
    {
        try
        {
            unnamed.ComboItem ai = (unnamed.ComboItem)identCombo.getSelectedItem();
            done = false;
            if(ai != null)
                copyRecords(ai.value);
        }
        catch(unnamed.ValidationException ve)
        {
            unnamed.MessageDialogs.showMessage(this, ve.header, ve.getMessage(), ve.severity);
        }
        catch(ClassCastException ex) { }
    }

    /**
     * Shows the station name held in the selected ComboItem's object. " - " marks an empty
     * selection; the translated lack text covers an item that is not a ComboItem with a
     * StationRow, or one whose object is null.
     */
    private void updateNameLabel()
    {
        try
        {
            unnamed.ComboItem ai;
            if((ai = (unnamed.ComboItem)identCombo.getSelectedItem()) != null)
            {
                unnamed.StationRow sr = (unnamed.StationRow)ai.object;
                System.out.println(sr.name + "   " + sr.stationId);
                nameLabel.setText(sr.name);
            } else
            {
                nameLabel.setText(" - ");
            }
        }
        catch(ClassCastException cce)
        {
            nameLabel.setText(unnamed.Translations.getText("panel_identyfikatory", "lack"));
        }
        catch(NullPointerException npe)
        {
            nameLabel.setText(unnamed.Translations.getText("panel_identyfikatory", "lack"));
        }
    }

    /**
     * done is set before disposing so a flag-100 reply from an earlier copy does not call dispose
     * on the closed dialog.
     */
    private void cancelAndClose()
    {
        done = true;
        dispose();
    }

    /**
     * Time definitions, exceptions and actions can be picked only while time zones is ticked;
     * disabling them keeps their selection.
     */
    private void updateTimeChecks()
    {
        boolean enabled = timeZonesCheck.isSelected();
        timeDefinitionsCheck.setEnabled(enabled);
        timeExceptionsCheck.setEnabled(enabled);
        timeActionsCheck.setEnabled(enabled);
    }

    /**
     * The radios, zone actions and time zones follow the zones check; unticking it disables them
     * without clearing them, and the time-zone children are left as they are here.
     */
    private void updateZoneChecks()
    {
        boolean enabled = zonesCheck.isSelected();
        allRadio.setEnabled(enabled);
        oneRadio.setEnabled(enabled);
        zoneActionsCheck.setEnabled(enabled);
        timeZonesCheck.setEnabled(enabled);
    }

    /**
     * Ticking copy all disables and clears the six part checks. Clearing a ticked zonesCheck,
     * gsmCheck or ethernetCheck fires its item listener, which updates the zone options, GSM field
     * or card field in turn. The last three lines then set the fields from the final state: copy
     * all ticked with oneRadio selected gives true && false, so oneSsField is disabled.
     */
    private void updateCopyChecks()
    {
        boolean enabled = !copyAllCheck.isSelected();
        definitionsCheck.setEnabled(enabled);
        zonesCheck.setEnabled(enabled);
        gsmCheck.setEnabled(enabled);
        testCheck.setEnabled(enabled);
        ethernetCheck.setEnabled(enabled);
        customCodesCheck.setEnabled(enabled);
        if(!enabled)
        {
            definitionsCheck.setSelected(false);
            zonesCheck.setSelected(false);
            gsmCheck.setSelected(false);
            testCheck.setSelected(false);
            ethernetCheck.setSelected(false);
            customCodesCheck.setSelected(false);
        }
        gsmField.setEnabled(gsmCheck.isSelected() || copyAllCheck.isSelected());
        cardAddressField.setEditable(ethernetCheck.isSelected() || copyAllCheck.isSelected());
        oneSsField.setEnabled(oneRadio.isSelected() && !copyAllCheck.isSelected());
    }

    /**
     * On a switch the other radio's DESELECTED event is ignored and the SELECTED one reads
     * oneRadio, so picking allRadio disables the field and picking oneRadio enables it.
     */
    private void updateOneSsField(java.awt.event.ItemEvent evt)
    {
        if(evt.getStateChange() == ItemEvent.SELECTED)
            oneSsField.setEnabled(oneRadio.isSelected());
    }

    /**
     * The combo is created here, so this must run before installMasks sets its editor. Candidates
     * are the idents in document.identList whose kind matches sourceIdent's, excluding sourceIdent
     * itself, compared by reference. The items are sorted before being added.
     */
    private void populateIdents()
    {
        identCombo = new AutoCompleteComboBox();
        identCombo.setPreferredSize(new Dimension(70, 22));
        identPanel.add(identCombo);
        identCombo.addItemListener(new ItemListener() {

            public final void itemStateChanged(ItemEvent itemevent)
            {
                unnamed.CopyDialog.onIdentSelected(CopyDialog.this, itemevent);
            }

        });
        Iterator ai = document.identList.iterator();
        ArrayList al = new ArrayList();
        do
        {
            // The loop leaves at this break once the iterator is exhausted.
            if(!ai.hasNext())
                break;
            unnamed.StationRow sr = (unnamed.StationRow)ai.next();
            // only other idents of the same kind can serve as a source
            if(sourceIdent != sr && sourceIdent.kind == sr.kind)
            {
                int val = sr.stationId;
                System.out.println(sr.name);
                // The value is the station id and the label is at least four upper-case hex
                // digits: id 26 gives "001A", and 70000 gives "11170".
                unnamed.ComboItem ai1 = new unnamed.ComboItem(val, String.format("%1$04X", new Object[] {
                    Integer.valueOf(val)
                }), sr);
                al.add(ai1);
            }
        } while(true);
        java.lang.Object adresy[] = al.toArray();
        // Arrays.sort uses ComboItem's natural ordering, so ComboItem must be Comparable or the
        // sort throws ClassCastException.
        Arrays.sort(adresy);
        for(int x = 0; x < adresy.length; x++)
            identCombo.addItem(adresy[x]);

    }

    /**
     * Copies from ident, the chosen station id, into target, the id of sourceIdent. Parts that
     * need the chosen ident's rows queue a SELECT answered through handleStrings; parts copyable
     * in SQL alone store INSERT text. Map keys: 1 definition list, 2 chosen ident as text, 3
     * selected zone, 4 zone actions SQL, 5 time definitions, 6 time exceptions, 7 time actions, 8
     * GSM statements, 9 test list, 10 Ethernet record, 11 user codes SQL, 12 GSM number. A part
     * runs when its check or copy all is ticked.
     */
    private void copyRecords(int ident)
        throws unnamed.ValidationException
    {
        HashMap records = new HashMap();
        boolean all = copyAllCheck.isSelected();
        int target = sourceIdent.stationId;
        if(definitionsCheck.isSelected() || all)
        {
            // addDefinition fills this list, one row per reply under id 5; the query also returns
            // sourceIdent.kind as an extra last column.
            records.put(Integer.valueOf(1), new ArrayList());
            String task = String.format("SELECT *, %d FROM def WHERE ident=%d ORDER BY typ, SS, CCC;", new Object[] {
                Integer.valueOf(sourceIdent.kind), Integer.valueOf(ident)
            });
            unnamed.ResponseRouter ts = new unnamed.ResponseRouter();
            ts.requestType = 1;
            ts.setResponseListener(this, 5);
            ts.args = new Object[] {
                task
            };
            Dokument.addTask(ts, this);
        }
        String oneSubqry = "";
        // oneSubqry narrows the zone action and time statements to one zone, e.g. oneSsField "07"
        // gives AND SS='07'. It depends on oneRadio alone, not on the zones or copy all checks.
        if(oneRadio.isSelected())
        {
            oneSubqry = String.format("AND SS='%s'", new Object[] {
                sqlText(oneSsField.getText())
            });
            records.put(Integer.valueOf(3), oneSsField.getText());
        }
        if(zonesCheck.isSelected() || all)
            records.put(Integer.valueOf(2), Integer.toString(ident));
        if(zoneActionsCheck.isSelected() || all)
        {
            // Duplicates action rows of kind 1 or 4 from the chosen ident under target, keeping SS
            // and the data columns.
            String task = String.format("INSERT INTO action (ident, SS, kind, D1, D2, D3, D4, D5) SELECT %d, SS, kind, D1, D2, D3, D4, D5 FROM action WHERE ident=%d AND (kind=%d OR kind=%d) %s;\n", new Object[] {
                Integer.valueOf(target), Integer.valueOf(ident), Integer.valueOf(1), Integer.valueOf(4), oneSubqry
            });
            records.put(Integer.valueOf(4), task);
        }
        if(timeDefinitionsCheck.isSelected() || all)
        {
            String task = String.format("INSERT INTO tableTime (ident, SS, type, fromTime, toTime, state) SELECT %d, SS, type, fromTime, toTime, state FROM tableTime WHERE ident=%d %s;\n", new Object[] {
                Integer.valueOf(target), Integer.valueOf(ident), oneSubqry
            });
            records.put(Integer.valueOf(5), task);
        }
        if(timeExceptionsCheck.isSelected() || all)
        {
            String task = String.format("INSERT INTO tableTimeEx (ident, SS, type, fromTime, toTime, fromDate, toDate, toValid, state) SELECT %d, SS, type, fromTime, toTime, fromDate, toDate, toValid, state FROM tableTimeEx WHERE ident=%d %s;\n", new Object[] {
                Integer.valueOf(target), Integer.valueOf(ident), oneSubqry
            });
            records.put(Integer.valueOf(6), task);
        }
        if(timeActionsCheck.isSelected() || all)
        {
            // Same statement as for zone actions, for action rows of kind 10 or 11.
            String task = String.format("INSERT INTO action (ident, SS, kind, D1, D2, D3, D4, D5) SELECT %d, SS, kind, D1, D2, D3, D4, D5 FROM action WHERE ident=%d AND (kind=%d OR kind=%d) %s;\n", new Object[] {
                Integer.valueOf(target), Integer.valueOf(ident), Integer.valueOf(10), Integer.valueOf(11), oneSubqry
            });
            records.put(Integer.valueOf(7), task);
        }
        // An empty number throws before the remaining parts and the id-100 request are queued, so
        // the dialog stays open and copyData keeps its previous content. The lookup finds rows
        // only when an ident other than target already has this number, and its reply under id 1
        // reaches warnMissingGsm.
        if(gsmCheck.isSelected() || all)
        {
            String multi[] = new String[2];
            String num = gsmField.getText();
            if(num.length() == 0)
                throw new unnamed.ValidationException("inputHeader", "inputMessGSM_1");
            String task = String.format("SELECT * FROM tel WHERE GSM_tel_nr='%s' AND ident!=%d", new Object[] {
                sqlText(num), Integer.valueOf(sourceIdent.stationId)
            });
            unnamed.ResponseRouter ts = new unnamed.ResponseRouter();
            ts.requestType = 1;
            ts.setResponseListener(this, 1);
            ts.args = new Object[] {
                task
            };
            Dokument.addTask(ts, this);
            // multi[0] holds two statements that remove target's SMS rows and phone rows; multi[1]
            // copies the chosen ident's SMS rows under the new number num.
            multi[0] = String.format("DELETE FROM SMS WHERE GSM_tel_nr IN (SELECT GSM_tel_nr FROM tel WHERE ident=%d);", new Object[] {
                Integer.valueOf(sourceIdent.stationId)
            });
            multi[0] = multi[0] + String.format("DELETE FROM tel WHERE ident=%d", new Object[] {
                Integer.valueOf(sourceIdent.stationId)
            });
            multi[1] = String.format("INSERT INTO sms (GSM_tel_nr, smstext, smsexact, Q, XYZ, SS, CCC) SELECT '%s', smstext, smsexact, Q, XYZ, SS, CCC FROM sms s INNER JOIN tel t ON (s.gsm_tel_nr=t.gsm_tel_nr) WHERE t.ident=%d;\n", new Object[] {
                sqlText(num), Integer.valueOf(ident)
            });
            records.put(Integer.valueOf(12), num);
            records.put(Integer.valueOf(8), multi);
        }
        if(testCheck.isSelected() || all)
        {
            records.put(Integer.valueOf(9), new ArrayList());
            String task = String.format("SELECT * FROM tableTest WHERE ident='%d'", new Object[] {
                Integer.valueOf(ident)
            });
            unnamed.ResponseRouter ts = new unnamed.ResponseRouter();
            ts.requestType = 1;
            ts.setResponseListener(this, 2);
            ts.args = new Object[] {
                task
            };
            Dokument.addTask(ts, this);
        }
        // The id-3 reply is the chosen ident's ethm row, which addEthernetRecord stores under key
        // 10; the id-4 reply is a record number not yet used on the card, which setEthernetCard
        // writes into that record.
        if(ethernetCheck.isSelected() || all)
        {
            String task = String.format("SELECT * FROM ethm WHERE ident='%d'", new Object[] {
                Integer.valueOf(ident)
            });
            unnamed.ResponseRouter ts = new unnamed.ResponseRouter();
            ts.requestType = 1;
            ts.setResponseListener(this, 3);
            ts.args = new Object[] {
                task
            };
            Dokument.addTask(ts, this);
            // The address text is read as base 16, so "A" gives 10, and that decimal value goes
            // into the query twice.
            int addr = Integer.parseInt(cardAddressField.getText(), 16);
            // looks up the first free record number on the given card
            task = String.format("SELECT i, %d FROM table_int WHERE i NOT IN (SELECT record_nr FROM ethm WHERE card_address='%d') LIMIT 1;", new Object[] {
                Integer.valueOf(addr), Integer.valueOf(addr)
            });
            unnamed.ResponseRouter ts2 = new unnamed.ResponseRouter();
            ts2.requestType = 1;
            ts2.setResponseListener(this, 4);
            ts2.args = new Object[] {
                task
            };
            Dokument.addTask(ts2, this);
        }
        if(customCodesCheck.isSelected() || all)
        {
            String task = String.format("INSERT INTO userCodeCid (ident, Q, XYZ, typ, cccTyp, text) SELECT %d, Q, XYZ, typ, cccTyp, text FROM userCodeCid WHERE ident=%d;", new Object[] {
                Integer.valueOf(target), Integer.valueOf(ident)
            });
            records.put(Integer.valueOf(11), task);
        }
        // The handlers read their lists and the Ethernet record from copyData, which is replaced
        // only after every part is queued.
        copyData = records;
        // This last request goes to handleFlag with id 100, which closes the dialog unless an
        // error handler set done.
        unnamed.ResponseRouter ts = new unnamed.ResponseRouter();
        ts.requestType = 100;
        ts.setRefreshListener(this, 100);
        Dokument.addTask(ts, this);
    }

    /**
     * Doubles backslashes and single quotes so the text can sit inside a quoted SQL literal:
     * O'Neil becomes O''Neil and a\b becomes a\\b.
     */
    private static String sqlText(String s)
    {
        return s.replace("\\", "\\\\").replace("'", "''");
    }

    /**
     * The row is given sourceIdent's id and kind, then appended to the key-1 list; when there is
     * no list, as when definitions were not chosen, it is dropped.
     */
    private void addDefinition(java.lang.String result[])
    {
        unnamed.EventDefinition row = new unnamed.EventDefinition(result);
        row.groupId = sourceIdent.stationId;
        row.type = sourceIdent.kind;
        java.util.ArrayList defs = (java.util.ArrayList)copyData.get(Integer.valueOf(1));
        if(defs != null)
            defs.add(row);
    }

    /**
     * The record is re-owned by sourceIdent with type fixed at 4 and state at 1, then appended to
     * the key-9 list if present.
     */
    private void addTestRecord(java.lang.String result[])
    {
        unnamed.TestRecord record = new unnamed.TestRecord(result);
        record.recordId = sourceIdent.stationId;
        record.type = 4;
        record.state = 1;
        java.util.ArrayList lista = (java.util.ArrayList)copyData.get(Integer.valueOf(9));
        if(lista != null)
            lista.add(record);
    }

    /**
     * Takes the record number from result[1] and a second value from result[2]. A number above 255
     * shows an error and sets done, leaving the record unchanged and the dialog open when the
     * id-100 reply arrives: 256 is rejected, 255 is stored. Otherwise the key-10 record, if one
     * was created, gets test = nr and address = ss.
     */
    private void setEthernetCard(java.lang.String result[])
    {
        int nr = Integer.parseInt(result[1]);
        int ss = Integer.parseInt(result[2]);
        // record numbers above 255 are out of range
        if(nr > 255)
        {
            String title = unnamed.Translations.getText("komunikat", "inputHeader");
            String message = unnamed.Translations.getText("komunikat", "inputMessEthm_7");
            unnamed.ErrorDialog dlg = new ErrorDialog(title, message, 4);
            dlg.attach(this);
            dlg.setVisible(true);
            done = true;
            return;
        }
        EthmRecord rec = (EthmRecord)copyData.get(Integer.valueOf(10));
        if(rec != null)
        {
            rec.test = nr;
            rec.address = ss;
        }
    }

    private void addEthernetRecord(java.lang.String result[])
    {
        EthmRecord rec = new EthmRecord(result);
        rec.ident = sourceIdent.stationId;
        rec.note = "000.000.000.000";
        rec.test = -1;
        copyData.put(Integer.valueOf(10), rec);
    }

    /**
     * done is checked first, so after it is cleared the message appears at most once even if
     * several replies arrive; it is then set so the dialog stays open. Focus returns to the GSM
     * field before the message shows.
     */
    private void warnMissingGsm()
    {
        if(done)
        {
            return;
        } else
        {
            gsmField.grabFocus();
            String title = unnamed.Translations.getText("komunikat", "inputHeader");
            String message = unnamed.Translations.getText("komunikat", "inputMessGSM_6");
            unnamed.ErrorDialog dlg = new ErrorDialog(title, message, 2);
            dlg.attach(this);
            dlg.setVisible(true);
            done = true;
            return;
        }
    }

    /**
     * Disposes only when no error or close set done, so after an error the dialog stays for the
     * user to correct the input.
     */
    private void close()
    {
        if(!done)
            dispose();
    }

    /**
     * Dispatches a string reply by the listener id given in copyRecords: 5 definitions, 2 test
     * records, 3 Ethernet row, 4 free record number, 1 GSM conflict. Returning false for other ids
     * reports the reply as not taken.
     */
    public final boolean handleStrings(int what, java.lang.String result[])
    {
        boolean handled = true;
        switch(what)
        {
        case 5:
            addDefinition(result);
            break;

        case 2:
            addTestRecord(result);
            break;

        case 3:
            addEthernetRecord(result);
            break;

        case 4:
            setEthernetCard(result);
            break;

        case 1:
            warnMissingGsm();
            break;

        default:
            handled = false;
            break;
        }
        return handled;
    }

    /**
     * This handler and the vector and object handlers take no reply and return false for every id.
     */
    public final boolean handleBytes(int what, byte result[], java.lang.Object extra)
    {
        return false;
    }

    public final boolean handleVector(int what, java.util.Vector result)
    {
        return false;
    }

    /**
     * Id 100 is the refresh request queued last by copyRecords.
     */
    public final boolean handleFlag(int what, boolean v)
    {
        boolean handled = true;
        switch(what)
        {
        case 100:
            close();
            break;

        default:
            handled = false;
            break;
        }
        return handled;
    }

    public final boolean handleObjects(int what, java.lang.Object result[])
    {
        return false;
    }

    /**
     * Each static on* method lets an anonymous listener reach one private instance method; only
     * onOneToggled passes the event on.
     */
    public static void onWindowClosing(CopyDialog dialog, WindowEvent event)
    {
        dialog.markDone();
    }

    public static void onCopyAllToggled(CopyDialog dialog, ItemEvent event)
    {
        dialog.updateCopyChecks();
    }

    public static void onZonesToggled(CopyDialog dialog, ItemEvent event)
    {
        dialog.updateZoneChecks();
    }

    public static void onOneToggled(CopyDialog dialog, ItemEvent event)
    {
        dialog.updateOneSsField(event);
    }

    public static void onTimeZonesToggled(CopyDialog dialog, ItemEvent event)
    {
        dialog.updateTimeChecks();
    }

    public static void onGsmToggled(CopyDialog dialog, ItemEvent event)
    {
        dialog.updateGsmEnabled();
    }

    public static void onEthernetToggled(CopyDialog dialog, ItemEvent event)
    {
        dialog.updateEthernetEditable();
    }

    public static void onCopyButton(CopyDialog dialog, ActionEvent event)
    {
        dialog.copyFromSelected();
    }

    public static void onCloseButton(CopyDialog dialog, ActionEvent event)
    {
        dialog.cancelAndClose();
    }

    public static void onIdentSelected(CopyDialog dialog, ItemEvent event)
    {
        dialog.updateNameLabel();
    }

    /**
     * Result of the last completed copyRecords, keyed by part number; values are lists, strings, a
     * String pair or an EthmRecord.
     */
    public java.util.Map copyData;
    /**
     * True once an error was shown or the window was closed; while true, the id-100 reply does not
     * dispose the dialog.
     */
    public boolean done;
    /**
     * Supplies identList, the source of the combo's candidates.
     */
    public STAM.Dokument document;
    /**
     * Copied rows are re-owned by its station id and kind, and it is left out of the combo.
     */
    private unnamed.StationRow sourceIdent;
    private unnamed.AutoCompleteComboBox identCombo;
    private javax.swing.ButtonGroup modeGroup;
    private javax.swing.JButton closeButton;
    private javax.swing.JButton copyButton;
    private javax.swing.JCheckBox copyAllCheck;
    private javax.swing.JCheckBox definitionsCheck;
    private javax.swing.JCheckBox ethernetCheck;
    private javax.swing.JCheckBox gsmCheck;
    private javax.swing.JCheckBox testCheck;
    private javax.swing.JCheckBox customCodesCheck;
    private javax.swing.JCheckBox zonesCheck;
    private javax.swing.JCheckBox zoneActionsCheck;
    private javax.swing.JCheckBox timeZonesCheck;
    private javax.swing.JCheckBox timeActionsCheck;
    private javax.swing.JCheckBox timeDefinitionsCheck;
    private javax.swing.JCheckBox timeExceptionsCheck;
    private javax.swing.JFormattedTextField cardAddressField;
    private javax.swing.JFormattedTextField gsmField;
    private javax.swing.JFormattedTextField oneSsField;
    private javax.swing.JLabel nameLabel;
    private javax.swing.JLabel patternLabel;
    private javax.swing.JPanel contentPanel;
    private javax.swing.JPanel headerPanel;
    private javax.swing.JPanel buttonPanel;
    private javax.swing.JPanel optionsPanel;
    private javax.swing.JPanel identPanel;
    private javax.swing.JRadioButton allRadio;
    private javax.swing.JRadioButton oneRadio;
}
