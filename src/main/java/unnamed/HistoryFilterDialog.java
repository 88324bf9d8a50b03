/*
 * Shows a Swing dialog where the user ticks criteria for browsing event history, and turns the
 * ticked ones into a HistoryFilter. Each criterion checkbox enables its own input fields: its
 * listener calls a static bridge method, which calls a private update method. The subscriber box
 * also governs three mutually exclusive radio buttons, and the type box governs the event-kind
 * checkboxes. loadFilter can prefill the inputs from an Event and a StationRow, and
 * setDefaultTimeRange resets the spinners to the last week. Apply runs buildFilter; a non-null
 * result closes the dialog and goes to the parent HistoryFrame, and a number-parse failure shows a
 * message and keeps the dialog open.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SpinnerDateModel;
import javax.swing.border.TitledBorder;
import javax.swing.text.MaskFormatter;

/**
 * Every widget is a field created in initComponents, so the constructor's other setup steps depend
 * on running after it. The listeners read widget state directly instead of keeping copies, so the
 * checkboxes themselves are the single source of truth for buildFilter.
 */
@SuppressWarnings("serial")
public final class HistoryFilterDialog extends HelpDialog {
  /**
   * Groups idRadio, numberRadio and nameRadio so at most one is selected; numberRadio starts
   * selected, so one mode is always chosen once the dialog is built.
   */
  private ButtonGroup searchModeGroup;
  private JButton cancelButton;
  private JButton applyButton;
  private JCheckBox alarmCheck;
  /**
   * Copied into every filter but never counts as a criterion, so ticking only this box still makes
   * buildFilter return null.
   */
  private JCheckBox fromArchiveCheck;
  private JCheckBox noticeCheck;
  private JCheckBox commentCheck;
  private JCheckBox recoveryCheck;
  private JCheckBox errorZoneCheck;
  private JCheckBox faultCheck;
  private JCheckBox identifierCheck;
  private JCheckBox infoCheck;
  private JCheckBox typeCheck;
  private JCheckBox lineCheck;
  private JCheckBox unhandledCheck;
  private JCheckBox smsCheck;
  private JCheckBox subscriberCheck;
  private JCheckBox systemCheck;
  private JCheckBox phoneCheck;
  private JCheckBox testCheck;
  private JCheckBox textCheck;
  private JCheckBox timeCheck;
  private JCheckBox userCheck;
  private JCheckBox videoVerifyCheck;
  private JCheckBox disarmCheck;
  private JCheckBox armCheck;
  private JLabel toLabel;
  private JLabel filterNameLabel;
  private JLabel fromLabel;
  private JPanel subscriberPanel;
  private JPanel namePanel;
  private JPanel buttonPanel;
  private JPanel mainPanel;
  private JPanel eventTypePanel;
  private JRadioButton idRadio;
  private JRadioButton numberRadio;
  private JRadioButton nameRadio;
  /**
   * Both spinners get SpinnerDateModel instances and date editors in initTimeSpinners, replacing
   * the default models created in initComponents.
   */
  private JSpinner fromSpinner;
  private JSpinner toSpinner;
  private JTextField idField;
  private JTextField numberField;
  private JTextField nameField;
  private JTextField filterNameField;
  /**
   * Receives a four-hex-digit mask in setupMaskFormatters; lineField below receives a one-digit
   * mask.
   */
  private JFormattedTextField identifierField;
  private JFormattedTextField lineField;
  private JTextField textField;
  private JTextField userField;

  //----------------------------------------------------------------------------
  public HistoryFilterDialog(JFrame parent, boolean modal) {
    // The empty title is a placeholder only; setLanguage replaces it with the translated title a
    // few steps later.
    super("", parent, modal);

    initComponents();
    // Runs after the pack() at the end of initComponents, so this fixed size overrides the packed
    // size; the absolute layout coordinates are laid out for it.
    setSize(460, 520);
    setLocationRelativeTo(parent);
    // setupFocusOrder lists the spinners further down, so the date editors installed here are
    // already in place when it runs.
    initTimeSpinners();

    setHelpId("history.filtr");
    // Overwrites the hard-coded default texts set in initComponents with translated ones, so it
    // must come after the components exist.
    setLanguage();
    setMnemonics();
    setupKeyBindings();
    setupFocusOrder();
    // The identifier and line fields start with no formatter; until this runs they accept free
    // text.
    setupMaskFormatters();
  }

  //------------------------------------------------------------------------------
  private void initComponents() {
    searchModeGroup = new ButtonGroup();
    mainPanel = new JPanel();
    eventTypePanel = new JPanel();
    typeCheck = new JCheckBox();
    alarmCheck = new JCheckBox();
    armCheck = new JCheckBox();
    disarmCheck = new JCheckBox();
    faultCheck = new JCheckBox();
    recoveryCheck = new JCheckBox();
    testCheck = new JCheckBox();
    noticeCheck = new JCheckBox();
    infoCheck = new JCheckBox();
    commentCheck = new JCheckBox();
    smsCheck = new JCheckBox();
    errorZoneCheck = new JCheckBox();
    phoneCheck = new JCheckBox();
    subscriberPanel = new JPanel();
    subscriberCheck = new JCheckBox();
    idRadio = new JRadioButton();
    idField = new JTextField();
    numberRadio = new JRadioButton();
    numberField = new JTextField();
    nameRadio = new JRadioButton();
    nameField = new JTextField();
    identifierCheck = new JCheckBox();
    identifierField = new JFormattedTextField();
    lineCheck = new JCheckBox();
    lineField = new JFormattedTextField();
    systemCheck = new JCheckBox();
    unhandledCheck = new JCheckBox();
    userCheck = new JCheckBox();
    userField = new JTextField();
    textCheck = new JCheckBox();
    textField = new JTextField();
    timeCheck = new JCheckBox();
    fromSpinner = new JSpinner();
    fromLabel = new JLabel();
    toSpinner = new JSpinner();
    toLabel = new JLabel();
    videoVerifyCheck = new JCheckBox();
    namePanel = new JPanel();
    filterNameLabel = new JLabel();
    filterNameField = new JTextField();
    fromArchiveCheck = new JCheckBox();
    buttonPanel = new JPanel();
    applyButton = new JButton();
    cancelButton = new JButton();

    // Closing the window frees the dialog instead of hiding it, matching close(), which also calls
    // dispose().
    setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
    // Every child is placed at fixed pixel positions with AbsoluteLayout, so resizing would only
    // add empty space or clip widgets.
    setResizable(false);
    // componentShown fires each time the dialog becomes visible, so the time criterion is
    // re-ticked on every showing, not only the first.
    addComponentListener(new java.awt.event.ComponentAdapter() {
            public final void componentShown(final java.awt.event.ComponentEvent evt) {
                HistoryFilterDialog.handleShown(HistoryFilterDialog.this, evt);
            }
        });

    // AbsoluteConstraints take x, y, width and height; a width or height of -1 keeps the
    // component's preferred size.
    mainPanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

    eventTypePanel.setBorder(BorderFactory.createTitledBorder(null, "", javax.swing.border.TitledBorder.LEFT, javax.swing.border.TitledBorder.DEFAULT_POSITION));
    eventTypePanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

    typeCheck.setText("Typ");
    // A ChangeListener on a button fires on any model change, such as rollover or press, not only
    // on selection, so the update methods re-read isSelected() each time instead of trusting the
    // event.
    typeCheck.addChangeListener(new javax.swing.event.ChangeListener() {
            public final void stateChanged(final javax.swing.event.ChangeEvent evt) {
                HistoryFilterDialog.handleTypeChanged(HistoryFilterDialog.this, evt);
            }
        });
    eventTypePanel.add(typeCheck, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 10, -1, 20));

    alarmCheck.setText("Alarm");
    // Every kind checkbox starts disabled and is enabled only through setEventTypesEnabled when
    // typeCheck is ticked.
    alarmCheck.setEnabled(false);
    eventTypePanel.add(alarmCheck, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 30, -1, 20));

    armCheck.setText("Zalączenie czuwania");
    armCheck.setEnabled(false);
    eventTypePanel.add(armCheck, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 50, -1, 20));

    disarmCheck.setText("Wyłączenie czuwania");
    disarmCheck.setEnabled(false);
    eventTypePanel.add(disarmCheck, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 70, -1, 20));

    faultCheck.setText("Awaria");
    faultCheck.setEnabled(false);
    eventTypePanel.add(faultCheck, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 90, -1, 20));

    recoveryCheck.setText("Koniec awarii");
    recoveryCheck.setEnabled(false);
    eventTypePanel.add(recoveryCheck, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 110, -1, 20));

    testCheck.setText("Transmisja testowa");
    testCheck.setEnabled(false);
    eventTypePanel.add(testCheck, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 130, -1, 20));

    noticeCheck.setText("Uwaga");
    noticeCheck.setEnabled(false);
    eventTypePanel.add(noticeCheck, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 150, -1, 20));

    infoCheck.setText("Informacje");
    infoCheck.setEnabled(false);
    // Vertical order on screen follows the y values, not the creation order here: sms sits at 170
    // and phone at 190, above info at 210.
    eventTypePanel.add(infoCheck, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 210, -1, 20));

    commentCheck.setText("Komentarz");
    commentCheck.setEnabled(false);
    eventTypePanel.add(commentCheck, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 230, -1, 20));

    smsCheck.setText("Sms-y");
    smsCheck.setEnabled(false);
    eventTypePanel.add(smsCheck, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 170, -1, 20));

    errorZoneCheck.setText("Błedne czuwania");
    errorZoneCheck.setEnabled(false);
    eventTypePanel.add(errorZoneCheck, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 250, -1, 20));

    phoneCheck.setText("Telefony");
    phoneCheck.setEnabled(false);
    eventTypePanel.add(phoneCheck, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 190, -1, 20));

    // The kinds panel sits to the right of the subscriber panel, 250 pixels from the left with a
    // 200 by 320 box.
    mainPanel.add(eventTypePanel, new org.netbeans.lib.awtextra.AbsoluteConstraints(250, 60, 200, 320));

    subscriberPanel.setBorder(BorderFactory.createTitledBorder(""));
    subscriberPanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

    subscriberCheck.setText("Abonent");
    subscriberCheck.addChangeListener(new javax.swing.event.ChangeListener() {
            public final void stateChanged(final javax.swing.event.ChangeEvent evt) {
                HistoryFilterDialog.handleSubscriberChanged(HistoryFilterDialog.this, evt);
            }
        });
    subscriberPanel.add(subscriberCheck, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 10, -1, 20));

    // Adding the radio to the group before selecting any of them lets
    // numberRadio.setSelected(true) below become the group's single selection.
    searchModeGroup.add(idRadio);
    idRadio.setText("ID");
    idRadio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
    idRadio.setEnabled(false);
    idRadio.setMargin(new java.awt.Insets(0, 0, 0, 0));
    // All three radios share one handler, which enables the text field belonging to whichever
    // radio became selected.
    idRadio.addItemListener(new java.awt.event.ItemListener() {
            public final void itemStateChanged(final java.awt.event.ItemEvent evt) {
                HistoryFilterDialog.handleSearchModeChanged(HistoryFilterDialog.this, evt);
            }
        });
    subscriberPanel.add(idRadio, new org.netbeans.lib.awtextra.AbsoluteConstraints(30, 30, 60, 20));

    idField.setEnabled(false);
    subscriberPanel.add(idField, new org.netbeans.lib.awtextra.AbsoluteConstraints(90, 30, 60, -1));

    searchModeGroup.add(numberRadio);
    // Gives the search mode a default, so buildFilter always finds one radio selected when the
    // subscriber box is ticked.
    numberRadio.setSelected(true);
    numberRadio.setText("Lp.");
    numberRadio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
    numberRadio.setEnabled(false);
    numberRadio.setMargin(new java.awt.Insets(0, 0, 0, 0));
    numberRadio.addItemListener(new java.awt.event.ItemListener() {
            public final void itemStateChanged(final java.awt.event.ItemEvent evt) {
                HistoryFilterDialog.handleSearchModeChanged(HistoryFilterDialog.this, evt);
            }
        });
    subscriberPanel.add(numberRadio, new org.netbeans.lib.awtextra.AbsoluteConstraints(30, 50, 60, 20));

    numberField.setEnabled(false);
    subscriberPanel.add(numberField, new org.netbeans.lib.awtextra.AbsoluteConstraints(90, 50, 60, -1));

    searchModeGroup.add(nameRadio);
    nameRadio.setText("Nazwa");
    nameRadio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
    nameRadio.setEnabled(false);
    nameRadio.setMargin(new java.awt.Insets(0, 0, 0, 0));
    nameRadio.addItemListener(new java.awt.event.ItemListener() {
            public final void itemStateChanged(final java.awt.event.ItemEvent evt) {
                HistoryFilterDialog.handleSearchModeChanged(HistoryFilterDialog.this, evt);
            }
        });
    subscriberPanel.add(nameRadio, new org.netbeans.lib.awtextra.AbsoluteConstraints(30, 70, 60, 20));

    nameField.setEnabled(false);
    // The name field is wider than the id and number fields, 130 pixels against 60, because it
    // holds free text rather than a number.
    subscriberPanel.add(nameField, new org.netbeans.lib.awtextra.AbsoluteConstraints(90, 70, 130, -1));

    identifierCheck.setText("Identyfikator");
    identifierCheck.addChangeListener(new javax.swing.event.ChangeListener() {
            public final void stateChanged(final javax.swing.event.ChangeEvent evt) {
                HistoryFilterDialog.handleIdentifierChanged(HistoryFilterDialog.this, evt);
            }
        });
    subscriberPanel.add(identifierCheck, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 100, -1, 20));

    identifierField.setHorizontalAlignment(JTextField.CENTER);
    identifierField.setEnabled(false);
    subscriberPanel.add(identifierField, new org.netbeans.lib.awtextra.AbsoluteConstraints(30, 120, 50, 20));

    lineCheck.setText("Linia");
    lineCheck.addChangeListener(new javax.swing.event.ChangeListener() {
            public final void stateChanged(final javax.swing.event.ChangeEvent evt) {
                HistoryFilterDialog.handleLineChanged(HistoryFilterDialog.this, evt);
            }
        });
    subscriberPanel.add(lineCheck, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 140, -1, 20));

    lineField.setHorizontalAlignment(JTextField.CENTER);
    lineField.setEnabled(false);
    subscriberPanel.add(lineField, new org.netbeans.lib.awtextra.AbsoluteConstraints(30, 160, 30, 20));

    systemCheck.setText("Systemowe");
    subscriberPanel.add(systemCheck, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 180, -1, 20));

    unhandledCheck.setText("Nieobsłużone");
    subscriberPanel.add(unhandledCheck, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 200, -1, 20));

    userCheck.setText("Użytkownik programu");
    userCheck.addChangeListener(new javax.swing.event.ChangeListener() {
            public final void stateChanged(final javax.swing.event.ChangeEvent evt) {
                HistoryFilterDialog.handleUserChanged(HistoryFilterDialog.this, evt);
            }
        });
    subscriberPanel.add(userCheck, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 240, -1, 20));

    userField.setEnabled(false);
    subscriberPanel.add(userField, new org.netbeans.lib.awtextra.AbsoluteConstraints(30, 260, 190, -1));

    textCheck.setText("Tekst");
    textCheck.addChangeListener(new javax.swing.event.ChangeListener() {
            public final void stateChanged(final javax.swing.event.ChangeEvent evt) {
                HistoryFilterDialog.handleTextChanged(HistoryFilterDialog.this, evt);
            }
        });
    subscriberPanel.add(textCheck, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 280, -1, 20));

    textField.setEnabled(false);
    subscriberPanel.add(textField, new org.netbeans.lib.awtextra.AbsoluteConstraints(30, 300, 190, 20));

    timeCheck.setText("Wg czasu");
    timeCheck.addChangeListener(new javax.swing.event.ChangeListener() {
            public final void stateChanged(final javax.swing.event.ChangeEvent evt) {
                HistoryFilterDialog.handleTimeChanged(HistoryFilterDialog.this, evt);
            }
        });
    subscriberPanel.add(timeCheck, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 320, -1, 20));

    fromSpinner.setFont(new java.awt.Font("Courier", 0, 11));
    fromSpinner.setEnabled(false);
    subscriberPanel.add(fromSpinner, new org.netbeans.lib.awtextra.AbsoluteConstraints(90, 340, 120, 20));

    fromLabel.setText("Od");
    subscriberPanel.add(fromLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(30, 340, 60, 20));

    toSpinner.setFont(new java.awt.Font("Courier", 0, 11));
    toSpinner.setEnabled(false);
    subscriberPanel.add(toSpinner, new org.netbeans.lib.awtextra.AbsoluteConstraints(90, 360, 120, -1));

    toLabel.setText("Do");
    subscriberPanel.add(toLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(30, 360, 60, 20));

    videoVerifyCheck.setText("Weryfikacja wideo");
    // Starts disabled and setEventTypesEnabled does not include it, so only the shown code path
    // that enables it can make it clickable.
    videoVerifyCheck.setEnabled(false);
    subscriberPanel.add(videoVerifyCheck, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 220, -1, 20));

    mainPanel.add(subscriberPanel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 60, 230, 390));

    namePanel.setBorder(BorderFactory.createTitledBorder(""));
    namePanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

    filterNameLabel.setText("Nazwa filtru:");
    namePanel.add(filterNameLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 10, 70, 20));

    namePanel.add(filterNameField, new org.netbeans.lib.awtextra.AbsoluteConstraints(80, 10, 350, -1));

    mainPanel.add(namePanel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 10, 440, 40));

    fromArchiveCheck.setText("Zdarzenia z archiwum");
    fromArchiveCheck.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
    fromArchiveCheck.setMargin(new java.awt.Insets(0, 0, 0, 0));
    // Placed outside both bordered panels, under the kinds panel, because it qualifies the whole
    // search rather than a single criterion.
    mainPanel.add(fromArchiveCheck, new org.netbeans.lib.awtextra.AbsoluteConstraints(270, 400, -1, -1));

    getContentPane().add(mainPanel, java.awt.BorderLayout.CENTER);

    buttonPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT));

    applyButton.setText("Zastosuj");
    applyButton.addActionListener(new java.awt.event.ActionListener() {
            public final void actionPerformed(final java.awt.event.ActionEvent evt) {
                HistoryFilterDialog.handleApply(HistoryFilterDialog.this, evt);
            }
        });
    buttonPanel.add(applyButton);

    cancelButton.setText("Anuluj");
    cancelButton.addActionListener(new java.awt.event.ActionListener() {
            public final void actionPerformed(final java.awt.event.ActionEvent evt) {
                HistoryFilterDialog.handleCancel(HistoryFilterDialog.this, evt);
            }
        });
    buttonPanel.add(cancelButton);

    getContentPane().add(buttonPanel, java.awt.BorderLayout.SOUTH);

    // The packed size is discarded by setSize in the constructor; pack still realises the
    // component tree before sizing.
    pack();
  }

  //------------------------------------------------------------------------------
  private void onSearchModeChanged(final ItemEvent e) {
    // Switching radios fires DESELECTED for the old one and SELECTED for the new one; acting only
    // on SELECTED avoids doing the work twice, and by then the group already reports the new
    // choice.
    if (e.getStateChange() == ItemEvent.SELECTED) {
      idField.setEnabled(idRadio.isSelected());
      numberField.setEnabled(numberRadio.isSelected());
      nameField.setEnabled(nameRadio.isSelected());
    }
  }

  //------------------------------------------------------------------------------
  private void selectTimeFilter() {
    // Selecting the box fires its ChangeListener, which in turn enables both spinners via
    // updateTimeFields.
    timeCheck.setSelected(true);
  }

  //------------------------------------------------------------------------------
  private void updateUserField() {
    final boolean selected = userCheck.isSelected();
    userField.setEnabled(selected);
  }

  //------------------------------------------------------------------------------
  private void updateLineField() {
    final boolean selected = lineCheck.isSelected();
    lineField.setEnabled(selected);
  }

  //------------------------------------------------------------------------------
  private void updateSubscriberFields() {
    final boolean selected = subscriberCheck.isSelected();
    // Each field is enabled only if the subscriber box is ticked and its own radio is chosen; for
    // example, with the box ticked and nameRadio chosen, only nameField becomes editable.
    idField.setEnabled(selected & idRadio.isSelected());
    numberField.setEnabled(selected & numberRadio.isSelected());
    nameField.setEnabled(selected & nameRadio.isSelected());
    // The radios follow the box directly, so unticking the subscriber box freezes the mode choice
    // while keeping which radio is selected.
    idRadio.setEnabled(selected);
    numberRadio.setEnabled(selected);
    nameRadio.setEnabled(selected);
  }

  //------------------------------------------------------------------------------
  private void updateIdentifierField() {
    final boolean selected = identifierCheck.isSelected();
    identifierField.setEnabled(selected);
  }

  //------------------------------------------------------------------------------
  private void updateTextField() {
    final boolean selected = textCheck.isSelected();
    textField.setEnabled(selected);
  }

  //------------------------------------------------------------------------------
  private void updateTimeFields() {
    final boolean selected = timeCheck.isSelected();
    toSpinner.setEnabled(selected);
    fromSpinner.setEnabled(selected);
  }

  //------------------------------------------------------------------------------
  private void onCancel() {
    close();
  }

  //------------------------------------------------------------------------------
  private void updateEventTypes() {
    // Only enables or disables the kind boxes; their ticks are kept, and buildFilter ignores them
    // while typeCheck is clear.
    setEventTypesEnabled(typeCheck.isSelected());
  }

  //------------------------------------------------------------------------------
  private void onApply() {
    applyAndClose();
  }

  //------------------------------------------------------------------------------
  // Range: the last seven days up to now
  public final void setDefaultTimeRange() {
    final DateTime to = new DateTime();
    // 604800000 ms is 7 × 24 × 60 × 60 × 1000, so from lies exactly one week before to. Only the
    // model values change here; the models installed by initTimeSpinners stay in place.
    final DateTime from = new DateTime(to.getTimeInMillis() - 604800000L);
    fromSpinner.getModel().setValue(from.toDate());
    toSpinner.getModel().setValue(to.toDate());
  }

  //------------------------------------------------------------------------------
  private void applyAndClose() {
    // buildFilter calls Integer.parseInt on the id or number field, which throws
    // NumberFormatException for empty or non-numeric text; catching it here turns bad input into a
    // message instead of an uncaught error.
    final HistoryFilter filter;
    try {
      filter = buildFilter();
    } catch (NumberFormatException e) {
      // Returns without disposing, so the user can correct the field and press apply again.
      MessageDialogs.showMessage(this, "n1", "messVeryfy_2", 1);
      return;
    }
    // A null filter means no criterion was ticked; the dialog then stays open with no message.
    if (filter != null) {
      dispose();
      // The constructor accepts any JFrame, but this cast requires the dialog's owner to be a
      // HistoryFrame whenever apply succeeds. getParent still returns the owner after dispose().
      final HistoryFrame parent = (HistoryFrame) getParent();
      parent.showFilterPanel(filter);
    }
  }

  //------------------------------------------------------------------------------
  private void close() {
    dispose();
  }

  //------------------------------------------------------------------------------
  // Returns null when no criterion has been selected
  public final HistoryFilter buildFilter() {
    boolean empty = true;
    final HistoryFilter filter = new HistoryFilter();

    // Sorting is always descending; no widget in this dialog controls it.
    filter.descending = true;

    // The filter name and the archive flag are copied unconditionally and do not clear the empty
    // flag, so they never make a filter non-empty on their own.
    filter.name = filterNameField.getText();

    filter.archived = fromArchiveCheck.isSelected();

    if (textCheck.isSelected()) {
      empty = false;
      // Wraps the text in a percent sign on each side; for example "door" becomes "%door%". An
      // empty text field yields "%%" and still counts as a criterion.
      filter.text = String.format("%%%s%%", textField.getText());
    }

    if (subscriberCheck.isSelected()) {
      empty = false;
      if (idRadio.isSelected()) {
        // Only one of the three subscriber modes is applied, chosen by the selected radio; the
        // values in the other two fields are ignored.
        filter.setAbonentId(Integer.parseInt(idField.getText()));
      } else if (numberRadio.isSelected()) {
        filter.setNumber(Integer.parseInt(numberField.getText()));
      } else if (nameRadio.isSelected()) {
        filter.setFirstName(String.format("%%%s%%", nameField.getText()));
      }
    }

    if (identifierCheck.isSelected()) {
      empty = false;
      // The text comes from a field masked to four hex digits, so unfilled positions show as the
      // '0' placeholder set in setupMaskFormatters.
      filter.identId = DataUtil.parseHex(identifierField.getText());
    }

    if (lineCheck.isSelected()) {
      empty = false;
      filter.lineId = DataUtil.parseHex(lineField.getText());
    }

    if (userCheck.isSelected()) {
      empty = false;
      filter.operator = userField.getText();
    }

    // Kind codes are appended in checkbox order; one box can add several codes, for example info
    // adds 8, 20 and 21. This relies on HistoryFilter supplying a non-null kinds Vector.
    if (typeCheck.isSelected()) {
      final Vector kinds = filter.kinds;
      if (alarmCheck.isSelected()) {
        kinds.addElement(1);
      }
      if (armCheck.isSelected()) {
        kinds.addElement(2);
      }
      if (disarmCheck.isSelected()) {
        kinds.addElement(3);
      }
      if (faultCheck.isSelected()) {
        kinds.addElement(4);
      }
      if (recoveryCheck.isSelected()) {
        kinds.addElement(5);
      }
      if (testCheck.isSelected()) {
        kinds.addElement(6);
      }
      if (noticeCheck.isSelected()) {
        kinds.addElement(7);
      }
      if (infoCheck.isSelected()) {
        kinds.addElement(8);
        kinds.addElement(20);
        kinds.addElement(21);
      }
      if (commentCheck.isSelected()) {
        kinds.addElement(9);
      }
      if (smsCheck.isSelected()) {
        kinds.addElement(30);
      }
      if (errorZoneCheck.isSelected()) {
        kinds.addElement(10);
        kinds.addElement(12);
        kinds.addElement(13);
        kinds.addElement(11);
      }
      if (phoneCheck.isSelected()) {
        kinds.addElement(31);
      }
      // A ticked type box with no kind ticked adds nothing and leaves empty unchanged, so it alone
      // does not produce a filter.
      if (kinds.size() > 0) {
        empty = false;
      }
    }

    if (videoVerifyCheck.isSelected()) {
      empty = false;
      // The video-verify box maps to a separate flag rather than to a kind code, and it is read
      // even when typeCheck is clear.
      filter.line200Only = true;
    }

    if (systemCheck.isSelected()) {
      empty = false;
      filter.systemOnly = true;
    }

    if (unhandledCheck.isSelected()) {
      empty = false;
      filter.unhandledOnly = true;
    }

    if (timeCheck.isSelected()) {
      empty = false;
      // Both ends are taken from the spinners as they stand; nothing here checks that from
      // precedes to.
      filter.timeFrom = new DateTime(fromSpinner, false);
      filter.timeTo = new DateTime(toSpinner, false);
    }

    // Null tells applyAndClose that nothing was ticked; any ticked criterion above returns the
    // filled filter.
    return empty ? null : filter;
  }

  //----------------------------------------------------------------------------
  private void setMnemonics() {
    // Alt+Z triggers apply and Alt+A triggers cancel, whatever text setLanguage puts on the
    // buttons.
    applyButton.setMnemonic(KeyEvent.VK_Z);
    cancelButton.setMnemonic(KeyEvent.VK_A);
  }

  //----------------------------------------------------------------------------
  private void setupKeyBindings() {
    // Enter anywhere in the dialog presses apply, unless the focused component consumes the key.
    getRootPane().setDefaultButton(applyButton);

    final AbstractAction cancelAction =
            new AbstractAction() {
              public final void actionPerformed(final ActionEvent e) {
                HistoryFilterDialog.handleEscape(HistoryFilterDialog.this);
              }
            };

    // WHEN_IN_FOCUSED_WINDOW makes Escape work wherever focus is in the dialog; the true argument
    // binds the key release, not the press.
    cancelButton.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, true), "cancelAction");
    cancelButton.getActionMap().put("cancelAction", cancelAction);
  }

  //----------------------------------------------------------------------------
  private void setupFocusOrder() {
    {
      // The outer policy covers the dialog and moves between the main panel and the button row;
      // subscriberCheck receives focus first.
      final ListFocusTraversalPolicy p = new ListFocusTraversalPolicy();

      p.defaultFocus = subscriberCheck;
      p.addComponent(mainPanel);
      p.addComponent(buttonPanel);

      setFocusTraversalPolicyProvider(true);
      setFocusTraversalPolicy(p);
    }

    {
      // Inside the main panel, focus follows the order of these addComponent calls, which matches
      // the on-screen top-to-bottom order of the subscriber panel and ends at the kinds panel.
      final ListFocusTraversalPolicy p = new ListFocusTraversalPolicy();

      p.addComponent(subscriberCheck);
      p.addComponent(idRadio);
      p.addComponent(idField);
      p.addComponent(numberRadio);
      p.addComponent(numberField);
      p.addComponent(nameRadio);
      p.addComponent(nameField);
      p.addComponent(identifierCheck);
      p.addComponent(identifierField);
      p.addComponent(lineCheck);
      p.addComponent(lineField);
      p.addComponent(systemCheck);
      p.addComponent(unhandledCheck);
      p.addComponent(userCheck);
      p.addComponent(userField);
      p.addComponent(textCheck);
      p.addComponent(textField);
      p.addComponent(timeCheck);
      // The spinner entries are the formatted text fields inside the date editors, so tabbing
      // lands where the user types a date.
      p.addComponent(SelectAllOnFocus.textFieldOf(fromSpinner));
      p.addComponent(SelectAllOnFocus.textFieldOf(toSpinner));
      p.addComponent(eventTypePanel);

      // The panel itself never takes focus; as a cycle root with its own policy, it passes focus
      // to the listed components.
      mainPanel.setFocusable(false);
      mainPanel.setFocusCycleRoot(true);
      mainPanel.setFocusTraversalPolicyProvider(true);
      mainPanel.setFocusTraversalPolicy(p);
    }

    {
      final ListFocusTraversalPolicy p = new ListFocusTraversalPolicy();

      p.addComponent(typeCheck);
      p.addComponent(alarmCheck);
      p.addComponent(armCheck);
      p.addComponent(disarmCheck);
      p.addComponent(faultCheck);
      p.addComponent(recoveryCheck);
      p.addComponent(testCheck);
      p.addComponent(noticeCheck);
      p.addComponent(infoCheck);
      p.addComponent(commentCheck);
      p.addComponent(smsCheck);
      p.addComponent(errorZoneCheck);
      p.addComponent(phoneCheck);
      // The list ends with videoVerifyCheck even though that box sits in the subscriber panel, so
      // it is reached through this panel's cycle.
      p.addComponent(videoVerifyCheck);

      eventTypePanel.setFocusable(false);
      eventTypePanel.setFocusCycleRoot(true);
      eventTypePanel.setFocusTraversalPolicyProvider(true);
      eventTypePanel.setFocusTraversalPolicy(p);
    }

    {
      final ListFocusTraversalPolicy p = new ListFocusTraversalPolicy();

      p.addComponent(applyButton);
      p.addComponent(cancelButton);

      buttonPanel.setFocusable(false);
      buttonPanel.setFocusCycleRoot(true);
      buttonPanel.setFocusTraversalPolicyProvider(true);
      buttonPanel.setFocusTraversalPolicy(p);
    }
  }

  //----------------------------------------------------------------------------
  private void setLanguage() {
    {
//Title
      setTitle(Translations.getText("dialog_historia", "filtr"));
    }
    {
      // The same translated text serves as the kinds panel's border title and as typeCheck's label
      // further down.
      final String eventText = Translations.getText("dialog_historia", "typ");
      {
//Filter name
        filterNameLabel.setText(Translations.getText("dialog_historia", "filtr"));
      }
      {
//Event types
        eventTypePanel.setBorder(new TitledBorder(null, eventText, TitledBorder.CENTER, TitledBorder.LEFT));
      }
    }
    {
//Subscribers frame
      subscriberCheck.setText(Translations.getText("dialog_historia", "abonent"));
      // The three radio labels come from the subscribers dialog's section, not from the history
      // section used for the other texts.
      idRadio.setText(Translations.getText("dialog_abonenci", "id"));
      numberRadio.setText(Translations.getText("dialog_abonenci", "number"));
      nameRadio.setText(Translations.getText("dialog_abonenci", "nazwa"));
      identifierCheck.setText(Translations.getText("dialog_historia", "identyfikator"));
      lineCheck.setText(Translations.getText("dialog_historia", "linia"));
      typeCheck.setText(Translations.getText("dialog_historia", "typ"));
      systemCheck.setText(Translations.getText("dialog_historia", "systemowe"));
      unhandledCheck.setText(Translations.getText("dialog_historia", "nieobsluzone"));
      userCheck.setText(Translations.getText("dialog_historia", "user"));
      textCheck.setText(Translations.getText("dialog_historia", "text"));
      timeCheck.setText(Translations.getText("dialog_historia", "czas"));
      fromLabel.setText(Translations.getText("dialog_historia", "od"));
      toLabel.setText(Translations.getText("dialog_historia", "do"));
    }
    {
//Event types
      alarmCheck.setText(Translations.getText("typ_zdarzenia", "alarm"));
      faultCheck.setText(Translations.getText("typ_zdarzenia", "awaria"));
      recoveryCheck.setText(Translations.getText("typ_zdarzenia", "powrot"));
      armCheck.setText(Translations.getText("typ_zdarzenia", "zalaczenie"));
      disarmCheck.setText(Translations.getText("typ_zdarzenia", "wylaczenie"));
      noticeCheck.setText(Translations.getText("typ_zdarzenia", "uwaga"));
      infoCheck.setText(Translations.getText("typ_zdarzenia", "informacje"));
      testCheck.setText(Translations.getText("typ_zdarzenia", "test"));
      commentCheck.setText(Translations.getText("typ_zdarzenia", "komentarz"));
      smsCheck.setText(Translations.getText("typ_zdarzenia", "sms"));
      errorZoneCheck.setText(Translations.getText("typ_zdarzenia", "error_zone"));
      phoneCheck.setText(Translations.getText("typ_zdarzenia", "tel"));
      videoVerifyCheck.setText(Translations.getText("typ_zdarzenia", "vav"));
    }
    {
//Buttons
      applyButton.setText(Translations.getText("button", "zastosuj"));
      cancelButton.setText(Translations.getText("button", "anuluj"));
    }
    {
//Time and archive
      timeCheck.setText(Translations.getText("dialog_historia", "czas"));
      // timeCheck was labelled above already; this repeats the same key, so the result is
      // unchanged.
      fromArchiveCheck.setText(Translations.getText("dialog_historia", "from_archive"));
    }
  }

  //----------------------------------------------------------------------------
  private void initTimeSpinners() {
    final SpinnerDateModel m0;
    final SpinnerDateModel m1;
    final DateTime to = new DateTime();
    // Computes the same one-week range as setDefaultTimeRange, but here it feeds fresh models that
    // are then installed on the spinners.
    final DateTime from = new DateTime(to.getTimeInMillis() - 604800000L);

    m0 = new SpinnerDateModel();
    m1 = new SpinnerDateModel();

    m0.setValue(from.toDate());
    m1.setValue(to.toDate());

    fromSpinner.setModel(m0);
    {
      final JSpinner.DefaultEditor editor;

      // The pattern shows minutes, not seconds, so the editor displays and edits dates only to the
      // minute.
      editor = new JSpinner.DateEditor(fromSpinner, "yyyy-MM-dd HH:mm");

      fromSpinner.setEditor(editor);

      {
        final JFormattedTextField tf = editor.getTextField();

        // Selecting all text on focus lets the user overwrite a date by typing, without clearing
        // it first.
        tf.addFocusListener(new SelectAllOnFocus(tf));
      }
    }

    // The to spinner gets the same editor pattern and focus behaviour as the from spinner, with
    // its own model.
    toSpinner.setModel(m1);
    {
      final JSpinner.DefaultEditor editor = new JSpinner.DateEditor(toSpinner, "yyyy-MM-dd HH:mm");

      toSpinner.setEditor(editor);

      {
        final JFormattedTextField tf = editor.getTextField();

        tf.addFocusListener(new SelectAllOnFocus(tf));
      }
    }
  }

  //----------------------------------------------------------------------------
  private void setupMaskFormatters() {
    final MaskFormatter f1;
    final MaskFormatter f2;

    // In a MaskFormatter each 'H' accepts one hexadecimal character, so the identifier takes
    // exactly four hex digits.
    f1 = SubscriberFrame.createMaskFormatter("HHHH");
    // Positions the user has not filled show as '0' instead of the default space.
    f1.setPlaceholderCharacter('0');
    f1.install(identifierField);

    // One 'H' limits the line field to a single hex digit.
    f2 = SubscriberFrame.createMaskFormatter("H");
    f2.setPlaceholderCharacter('0');
    f2.install(lineField);
  }

  //----------------------------------------------------------------------------
  public final void loadFilter(Event event, final StationRow station) {
    // A missing event is replaced by a new default Event, so every event.* read below works
    // without further null checks.
    if (event == null) {
      event = new Event();
    }

    if (station != null) {
      // With a station, the id field is filled from the event's zoneNumber, while the number and
      // name come from the station.
      idField.setText(Integer.toString(event.zoneNumber));
      numberField.setText(Integer.toString(station.abonentNumber));
      nameField.setText(station.name);
      identifierField.setText(StationRow.formatHex(event.abonentId));
    } else {
      idField.setText("");
      numberField.setText("");
      nameField.setText("");
      identifierField.setText("");
    }

    // Having no station ticks the system box and clears the subscriber fields; having one unticks
    // the system box.
    systemCheck.setSelected(station == null);
    // Written in hex to match the line field's mask; for example, a panelId of 10 becomes "a".
    lineField.setText(Integer.toHexString(event.panelId));

    userField.setText(event.name);

    final int kind = event.kind;
    {
      // All kind boxes are cleared first, so at most one kind stays ticked after the switch below.
      alarmCheck.setSelected(false);
      armCheck.setSelected(false);
      disarmCheck.setSelected(false);
      faultCheck.setSelected(false);
      recoveryCheck.setSelected(false);
      testCheck.setSelected(false);
      noticeCheck.setSelected(false);
      infoCheck.setSelected(false);
      commentCheck.setSelected(false);
      smsCheck.setSelected(false);
      errorZoneCheck.setSelected(false);
      phoneCheck.setSelected(false);
      videoVerifyCheck.setSelected(false);
    }
    {
      // Codes map to checkboxes the same way buildFilter maps them back, with several codes
      // sharing one box; typeCheck is left untouched, so the ticked box stays disabled until the
      // user ticks the type box.
      switch (kind) {
        case 1:
          alarmCheck.setSelected(true);
          break;

        case 2:
          armCheck.setSelected(true);
          break;

        case 3:
          disarmCheck.setSelected(true);
          break;

        case 4:
          faultCheck.setSelected(true);
          break;

        case 5:
          recoveryCheck.setSelected(true);
          break;

        case 6:
          testCheck.setSelected(true);
          break;

        case 7:
          noticeCheck.setSelected(true);
          break;

        case 8:
        case 20:
        case 21:
          infoCheck.setSelected(true);
          break;

        case 9:
          commentCheck.setSelected(true);
          break;

        case 10:
        case 11:
        case 12:
        case 13:
          errorZoneCheck.setSelected(true);
          break;

        case 31:
          phoneCheck.setSelected(true);
          break;

        case 30:
          smsCheck.setSelected(true);
          break;

        // Code 22 ticks the video-verify box; in buildFilter that box sets line200Only rather than
        // adding a kind code.
        case 22:
          videoVerifyCheck.setSelected(true);
          break;

        // An unrecognised kind leaves every kind box clear.
        default:
          break;
      }
    }

    textField.setText(event.text);
  }

  //----------------------------------------------------------------------------
  private void setEventTypesEnabled(final boolean enabled) {
    // Covers the twelve kind boxes in eventTypePanel; videoVerifyCheck is not among them.
    // Selection state is left unchanged.
    alarmCheck.setEnabled(enabled);
    faultCheck.setEnabled(enabled);
    recoveryCheck.setEnabled(enabled);
    armCheck.setEnabled(enabled);
    disarmCheck.setEnabled(enabled);
    testCheck.setEnabled(enabled);
    noticeCheck.setEnabled(enabled);
    infoCheck.setEnabled(enabled);
    commentCheck.setEnabled(enabled);
    smsCheck.setEnabled(enabled);
    errorZoneCheck.setEnabled(enabled);
    phoneCheck.setEnabled(enabled);
  }

  //****************************************************************************
  // Event handler bridges used by the listeners above.
  //****************************************************************************
  public static void handleShown(final HistoryFilterDialog dlg, final java.awt.event.ComponentEvent evt) {
    // Runs on every showing of the dialog and ticks the time criterion, which enables the spinners
    // through the time box's listener.
    dlg.selectTimeFilter();
  }

  public static void handleTypeChanged(final HistoryFilterDialog dlg, final javax.swing.event.ChangeEvent evt) {
    dlg.updateEventTypes();
  }

  public static void handleSubscriberChanged(final HistoryFilterDialog dlg, final javax.swing.event.ChangeEvent evt) {
    dlg.updateSubscriberFields();
  }

  /**
   * Unlike the other bridges, this one passes the event on, because the handler checks whether the
   * radio was selected or deselected.
   */
  public static void handleSearchModeChanged(final HistoryFilterDialog dlg, final java.awt.event.ItemEvent evt) {
    dlg.onSearchModeChanged(evt);
  }

  public static void handleIdentifierChanged(final HistoryFilterDialog dlg, final javax.swing.event.ChangeEvent evt) {
    dlg.updateIdentifierField();
  }

  public static void handleLineChanged(final HistoryFilterDialog dlg, final javax.swing.event.ChangeEvent evt) {
    dlg.updateLineField();
  }

  public static void handleUserChanged(final HistoryFilterDialog dlg, final javax.swing.event.ChangeEvent evt) {
    dlg.updateUserField();
  }

  public static void handleTextChanged(final HistoryFilterDialog dlg, final javax.swing.event.ChangeEvent evt) {
    dlg.updateTextField();
  }

  public static void handleTimeChanged(final HistoryFilterDialog dlg, final javax.swing.event.ChangeEvent evt) {
    dlg.updateTimeFields();
  }

  public static void handleApply(final HistoryFilterDialog dlg, final java.awt.event.ActionEvent evt) {
    dlg.onApply();
  }

  public static void handleCancel(final HistoryFilterDialog dlg, final java.awt.event.ActionEvent evt) {
    dlg.onCancel();
  }

  public static void handleEscape(final HistoryFilterDialog dlg) {
    // Escape goes straight to close() and bypasses the cancel button's action; both end in
    // dispose().
    dlg.close();
  }
}
