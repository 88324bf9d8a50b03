/*
 * A search window over a TableDialog. Radio buttons choose between a subscriber search by ID, list
 * position or name and a search by a four-digit hexadecimal identifier, and the enabled state of
 * the text fields follows that choice. Find, Next, Previous and the Enter, F3 and Shift+F3 keys
 * all go through runSearch, which turns the radio state into a mode number and passes it to search
 * with a start index and a direction. search asks the dialog for a matching DeviceEntry and, when
 * one is found, makes it the dialog's selected cell, which then sets the start point for the next
 * Next or Previous.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

/**
 * Formularz szukania abonentów, pozycji, itp.
 * 
 */
public final class SeekTableFrame extends AppFrame
{
    /**
     * The table being searched; its selected cell is also where Next and Previous start from.
     */
    private TableDialog  tableDialog;

    /**
     * The ID, Lp. and name radios go into searchFieldGroup, so one sub-field is chosen at a time;
     * searchModeGroup holds the subscriber and hex radios, which pick the overall mode.
     */
    private ButtonGroup  searchFieldGroup;
    private ButtonGroup  searchModeGroup;

    private JButton      closeButton;
    private JButton      findButton;
    private JButton      nextButton;
    private JButton      prevButton;
    private JPanel       buttonPanel;
    private JPanel       criteriaPanel;
    private JRadioButton hexIdRadio;
    private JRadioButton subscriberRadio;
    private JRadioButton idRadio;
    private JRadioButton numberRadio;
    private JRadioButton nameRadio;
    private JTextField   idField;
    private JTextField   numberField;
    private JTextField   nameField;
    private JFormattedTextField hexField;

    public SeekTableFrame(TableDialog dialog)
    {
        // The icon path is not null, so AppFrame binds F1 and adds its listeners before this body
        // runs.
        super(Translations.getText("dialog_abonenci", "find"), "Icony/Frame/frameSearch.png");
        tableDialog = dialog;
        // The focus policy, texts, mask and key bindings all refer to components created by
        // initComponents, so it has to come first.
        initComponents();
        installFocusPolicy();
        setLanguage();
        installHexMask();
        // Calls this class's own private installHelpKey; AppFrame's private one already ran in the
        // superclass constructor, and both sets of bindings remain on the root pane and buttons.
        installHelpKey();

        // Runs after pack in initComponents, so this fixed size replaces the packed one, still
        // clamped to getMaxSize by AppFrame.setSize.
        setSize(360, 250);
        setLocationRelativeTo(dialog);
        setAlwaysOnTop(true);
        setVisible(true);
    }

    private void initComponents()
    {
        searchFieldGroup = new ButtonGroup();
        searchModeGroup = new ButtonGroup();
        criteriaPanel = new JPanel();
        subscriberRadio = new JRadioButton();
        idRadio = new JRadioButton();
        numberRadio = new JRadioButton();
        nameRadio = new JRadioButton();
        idField = new JTextField();
        numberField = new JTextField();
        nameField = new JTextField();
        hexIdRadio = new JRadioButton();
        hexField = new JFormattedTextField();
        buttonPanel = new JPanel();
        nextButton = new JButton();
        prevButton = new JButton();
        findButton = new JButton();
        closeButton = new JButton();

        getContentPane().setLayout(new BorderLayout(0, 10));

        // Closing from the title bar disposes the window, as the Close button and Esc do.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setName("FrameSeekTable");
        setResizable(false);

        // AbsoluteConstraints take x, y, width and height; -1 keeps the component's preferred size
        // in that dimension.
        criteriaPanel.setLayout(new AbsoluteLayout());

        searchModeGroup.add(subscriberRadio);
        // The window starts in subscriber mode searching by name: subscriberRadio and nameRadio
        // are selected, so only nameField starts enabled, while idField, numberField and hexField
        // are disabled below.
        subscriberRadio.setSelected(true);
        subscriberRadio.setText("Abonent");
        subscriberRadio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        subscriberRadio.setMargin(new Insets(0, 0, 0, 0));
        subscriberRadio.addItemListener(new ItemListener()
        {
            public final void itemStateChanged(ItemEvent evt)
            {
                onSubscriberStateChanged();
            }
        });
        criteriaPanel.add(subscriberRadio, new AbsoluteConstraints(10, 10, -1, -1));

        searchFieldGroup.add(idRadio);
        idRadio.setText("ID");
        idRadio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        idRadio.setMargin(new Insets(0, 0, 0, 0));
        idRadio.addItemListener(new ItemListener()
        {
            public final void itemStateChanged(ItemEvent evt)
            {
                onIdStateChanged(evt);
            }
        });
        criteriaPanel.add(idRadio, new AbsoluteConstraints(30, 30, 60, 20));

        searchFieldGroup.add(numberRadio);
        numberRadio.setText("Lp.");
        numberRadio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        numberRadio.setMargin(new Insets(0, 0, 0, 0));
        numberRadio.addItemListener(new ItemListener()
        {
            public final void itemStateChanged(ItemEvent evt)
            {
                onNumberStateChanged(evt);
            }
        });
        criteriaPanel.add(numberRadio, new AbsoluteConstraints(30, 50, 60, 20));

        searchFieldGroup.add(nameRadio);
        nameRadio.setSelected(true);
        nameRadio.setText("Nazwa");
        nameRadio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        nameRadio.setMargin(new Insets(0, 0, 0, 0));
        nameRadio.addItemListener(new ItemListener()
        {
            public final void itemStateChanged(ItemEvent evt)
            {
                onNameStateChanged(evt);
            }
        });
        criteriaPanel.add(nameRadio, new AbsoluteConstraints(30, 70, 60, 20));

        idField.setEnabled(false);
        criteriaPanel.add(idField, new AbsoluteConstraints(90, 30, 60, -1));

        numberField.setEnabled(false);
        criteriaPanel.add(numberField, new AbsoluteConstraints(90, 50, 60, -1));
        criteriaPanel.add(nameField, new AbsoluteConstraints(90, 70, 130, -1));

        searchModeGroup.add(hexIdRadio);
        hexIdRadio.setText("Identyfikator");
        hexIdRadio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        hexIdRadio.setMargin(new Insets(0, 0, 0, 0));
        hexIdRadio.addItemListener(new ItemListener()
        {
            public final void itemStateChanged(ItemEvent evt)
            {
                onHexStateChanged();
            }
        });
        criteriaPanel.add(hexIdRadio, new AbsoluteConstraints(10, 100, -1, -1));

        hexField.setHorizontalAlignment(SwingConstants.CENTER);
        hexField.setEnabled(false);
        criteriaPanel.add(hexField, new AbsoluteConstraints(30, 120, 50, 20));

        getContentPane().add(criteriaPanel, BorderLayout.NORTH);

        buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));

        // These captions are replaced by translated text in setLanguage.
        nextButton.setText("Nast\u0119pny");
        nextButton.addActionListener(new ActionListener()
        {
            public final void actionPerformed(ActionEvent evt)
            {
                gotoNext();
            }
        });
        buttonPanel.add(nextButton);

        prevButton.setText("Poprzedni");
        prevButton.addActionListener(new ActionListener()
        {
            public final void actionPerformed(ActionEvent evt)
            {
                gotoPrevious();
            }
        });
        buttonPanel.add(prevButton);

        findButton.setText("Znajd\u017a");
        findButton.addActionListener(new ActionListener()
        {
            public final void actionPerformed(ActionEvent evt)
            {
                searchFirst();
            }
        });
        buttonPanel.add(findButton);

        closeButton.setText("Zamknij");
        closeButton.addActionListener(new ActionListener()
        {
            public final void actionPerformed(ActionEvent evt)
            {
                closeDialog();
            }
        });
        buttonPanel.add(closeButton);

        // The criteria panel takes the north edge and the button row the centre, with the 10-pixel
        // vertical gap from the BorderLayout between them.
        getContentPane().add(buttonPanel, BorderLayout.CENTER);
        pack();
    }

    private void gotoPrevious()
    {
        // Direction 1 means backward and 2 forward. With no selected cell getCurrentIndex returns
        // -1, so the start index here is -2.
        runSearch(getCurrentIndex() - 1, 1);
    }

    /**
     * Zamyka formularz
     */
    private void closeDialog()
    {
        dispose();
    }

    private void searchFirst()
    {
        // Find always starts at index 0 going forward, whatever is currently selected.
        runSearch(0, 2);
    }

    private void onHexStateChanged()
    {
        boolean enabled = hexIdRadio.isSelected();
        hexField.setEnabled(enabled);
    }

    private void onSubscriberStateChanged()
    {
        // Each field is enabled only when subscriber mode is on and its own radio is selected;
        // switching to hex mode therefore disables all three fields and all three radios.
        boolean enabled = subscriberRadio.isSelected();
        idField.setEnabled(enabled & idRadio.isSelected());
        numberField.setEnabled(enabled & numberRadio.isSelected());
        nameField.setEnabled(enabled & nameRadio.isSelected());

        idRadio.setEnabled(enabled);
        numberRadio.setEnabled(enabled);
        nameRadio.setEnabled(enabled);
    }

    private void gotoNext()
    {
        // With no selected cell the start index is -1 + 1 = 0, so Next begins at the first entry.
        runSearch(getCurrentIndex() + 1, 2);
    }

    private void onNameStateChanged(ItemEvent evt)
    {
        // Switching radios also fires DESELECTED on the previously chosen one; reacting only to
        // SELECTED applies the update once per switch. The ID and Lp. handlers share this body,
        // enabling only the field whose radio is selected.
        if (evt.getStateChange() == ItemEvent.SELECTED)
        {
            idField.setEnabled(idRadio.isSelected());
            numberField.setEnabled(numberRadio.isSelected());
            nameField.setEnabled(nameRadio.isSelected());
        }
    }

    private void onNumberStateChanged(ItemEvent evt)
    {
        if (evt.getStateChange() == ItemEvent.SELECTED)
        {
            idField.setEnabled(idRadio.isSelected());
            numberField.setEnabled(numberRadio.isSelected());
            nameField.setEnabled(nameRadio.isSelected());
        }
    }

    private void onIdStateChanged(ItemEvent evt)
    {
        if (evt.getStateChange() == ItemEvent.SELECTED)
        {
            idField.setEnabled(idRadio.isSelected());
            numberField.setEnabled(numberRadio.isSelected());
            nameField.setEnabled(nameRadio.isSelected());
        }
    }

    /**
     * Indeks komórki aktualnie zaznaczonej w tabeli lub 
     * -1 jeżeli żadna nie jest zaznaczona
     * 
     * @return indeks zaznaczonej komórki
     */
    private int getCurrentIndex()
    {
        int currentIndex = -1;
        // The position is looked up from the selected entry's abonentId through indexOfCell, so it
        // follows the dialog's current order.
        DeviceEntry selectedCell = tableDialog.selectedCell;
        if (selectedCell != null) 
            currentIndex = tableDialog.indexOfCell(selectedCell.cell.abonentId);
        
        return currentIndex;
    }
    
    /**
     * Znajduje rekord w tabeli abonentów. 
     * 
     * @param searchMode tryb szukania: po identyfikatorze, numerze wiersza, nazwisku, ...
     * @param startIndex indeks komórki, od której ma zacząć szukać
     * @param searchDirection kierunek szukania
     */
    private void search(int searchMode, int startIndex, int searchDirection)
    {
        int i;
        DeviceEntry entry = null;
        
        // Only the name search (mode 3) uses startIndex and searchDirection; modes 1, 2 and 4 look
        // up a single entry directly. An unmatched mode such as -1 from runSearch leaves entry
        // null, so the selection does not change.
        switch (searchMode)
        {
            case 1: // identyfikator abonenta
                // idField and numberField must hold decimal digits; Integer.parseInt throws
                // NumberFormatException on empty or other text, and this method does not catch it.
                i = Integer.parseInt(idField.getText());
                entry = tableDialog.findCellById(i);
                break;

            case 2: // pozycja w tabeli
                i = Integer.parseInt(numberField.getText());
                entry = tableDialog.findCellByNumber(i);
                break;

            case 3: // nazwa
                String searchPattern = nameField.getText();
                entry = tableDialog.searchCell(searchPattern, startIndex, searchDirection);
                break;

            case 4: // identyfikator szesnastkowy
                // The mask keeps the field at four hex characters padded with '0', so for example
                // "01A0" parses in base 16 to 416.
                i = Integer.parseInt(hexField.getText(), 16);
                entry = tableDialog.findCellByRecord(i);
                break;
        }
        
        // Jeżeli znaleziono, zaznacza znalezioną komórkę
        if (entry != null)
            tableDialog.setSelectedCell(entry);
    }
    
    /**
     * Instaluje politykę przemieszczania się po komponentach, w wyniku której
     * można używać klawisza <code>Tab</code> do ustawiania fokusa na kolejnym
     * komponencie.
     */
    @Override
    public final void installFocusPolicy()
    {
        //<editor-fold defaultstate="collapsed" desc="Focus traversal policy">
        ListFocusTraversalPolicy focusTraversalList =
            new ListFocusTraversalPolicy();
        // AppFrame.restoreFocus moves focus to the policy's default component when the window is
        // shown, which here is subscriberRadio.
        focusTraversalList.defaultFocus = subscriberRadio;

        // Components are added in traversal order: each search radio followed by its field, then
        // the hex radio and field, then the four buttons.
        focusTraversalList.addComponent(subscriberRadio);
        focusTraversalList.addComponent(idRadio);
        focusTraversalList.addComponent(idField);
        focusTraversalList.addComponent(numberRadio);
        focusTraversalList.addComponent(numberField);
        focusTraversalList.addComponent(nameRadio);
        focusTraversalList.addComponent(nameField);
        focusTraversalList.addComponent(hexIdRadio);
        focusTraversalList.addComponent(hexField);
        focusTraversalList.addComponent(nextButton);
        focusTraversalList.addComponent(prevButton);
        focusTraversalList.addComponent(findButton);
        focusTraversalList.addComponent(closeButton);

        setFocusTraversalPolicyProvider(true);
        setFocusTraversalPolicy(focusTraversalList);

        //</editor-fold>
    }

    private void setLanguage()
    {
        subscriberRadio.setText(Translations.getText("dialog_historia", "abonent"));
        idRadio.setText(Translations.getText("dialog_abonenci", "id"));
        numberRadio.setText(Translations.getText("dialog_abonenci", "number"));
        nameRadio.setText(Translations.getText("dialog_abonenci", "nazwa"));
        hexIdRadio.setText(Translations.getText("dialog_historia", "identyfikator"));

        nextButton.setText(Translations.getText("button", "next"));
        prevButton.setText(Translations.getText("button", "previous"));
        findButton.setText(Translations.getText("button", "szukaj"));
        closeButton.setText(Translations.getText("button", "zamknij"));
    }

    private void installHexMask()
    {
        // The HHHH pattern takes four hexadecimal characters, and the '0' placeholder fills
        // positions not typed, which keeps the text in the form search mode 4 parses.
        javax.swing.text.MaskFormatter maskFormatter =
            SubscriberFrame.createMaskFormatter("HHHH");

        maskFormatter.setPlaceholderCharacter('0');
        maskFormatter.install(hexField);
    }

    /**
     * Ustawia domyślny przycisk formularza oraz instaluje obsługę klawiszy
     * <code>Esc</code> (zamknięcie), <code>F3</code> (następny) i
     * <code>Shift+F3</code> (poprzedni)
     */
    private void installHelpKey()
    {
        //<editor-fold defaultstate="collapsed" desc="Esc installation">
        getRootPane().setDefaultButton(findButton);

        // Esc disposes the window just like the Close button; with findButton set above as the
        // root pane's default button, Enter starts a fresh search from the top.
        AbstractAction exitAction = new AbstractAction() 
        {
            public final void actionPerformed(ActionEvent ae) 
            {
                dispose();
            }
        };
        
        {
            // WHEN_IN_FOCUSED_WINDOW lets the key work whichever component in the window has
            // focus, and the final true binds the key release rather than the press.
            InputMap inputMap = closeButton.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
            KeyStroke vKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, true);

            inputMap.put(vKeyStroke, "cancelAction");
            closeButton.getActionMap().put("cancelAction", exitAction);
        }
        
        //</editor-fold>

        
        AbstractAction nextAction = new AbstractAction() 
        {
            public final void actionPerformed(ActionEvent ae) 
            {
                // Same step as gotoNext: search forward from the entry after the current
                // selection.
                int currentIndex = getCurrentIndex();
                runSearch(currentIndex + 1, 2);
            }
        };
        
        {
            InputMap inputMap = nextButton.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
            KeyStroke vKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0, true);
            
            inputMap.put(vKeyStroke, "searchNextAction");
            nextButton.getActionMap().put("searchNextAction", nextAction);
        }
        
        AbstractAction prevAction = new AbstractAction() {
            public final void actionPerformed(ActionEvent ae) 
            {
                int currentIndex = getCurrentIndex();
                runSearch(currentIndex - 1, 1);
            }
        };

        {
            InputMap inputMap = prevButton.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
            // SHIFT_MASK with the release flag binds Shift+F3 on release, matching gotoPrevious.
            KeyStroke vKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_F3, KeyEvent.SHIFT_MASK, true);
            
            inputMap.put(vKeyStroke, "searchPrevAction");
            prevButton.getActionMap().put("searchPrevAction", prevAction);
        }
    }
    
    /**
     * Uruchamia szukanie abonenta wg aktualnie zaznaczonych w formularzu opcji
     */
    private void runSearch(int searchIndex, int flags)
    {
        // searchMode stays -1 when neither subscriberRadio nor hexIdRadio is selected, or when
        // subscriber mode has no sub-field radio selected; search then finds nothing.
        int searchMode = -1;
        if (subscriberRadio.isSelected())
        {
            if (idRadio.isSelected())
                searchMode = 1;

            else if (numberRadio.isSelected())
                searchMode = 2;

            else if (nameRadio.isSelected())
                searchMode = 3;
        }
        else if (hexIdRadio.isSelected())
            
            searchMode = 4;

        // flags becomes the search direction, 2 forward and 1 backward, as the buttons and key
        // actions pass it.
        search(searchMode, searchIndex, flags);
    }
    

}
