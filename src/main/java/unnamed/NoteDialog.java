/*
 * Edits a note, or posts a comment, through a Swing dialog opened from a NoteFrame. The
 * constructor builds the widgets, replaces their default texts with translations, and installs
 * date spinners, key bindings and a focus order. It then fills the form from the given note, or
 * from blank defaults, and shows it. The type radios switch CardLayout cards; saving either posts
 * a comment through EventPresetter, or turns the form into a Note with buildNote and hands insert
 * or update SQL as a ResponseRouter task to Dokument. Recipients, deletable-by choices and
 * weekdays are packed into integer bit masks, which loadNote unpacks back into checkboxes.
 */
package unnamed;

import STAM.Dokument;

import Util.Binary;

import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SpinnerDateModel;

import org.jdesktop.layout.GroupLayout;
import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

/**
 * A null note makes the dialog create a new note on save; a non-null note is loaded into the form
 * and replaced through an update.
 */
public final class NoteDialog extends HelpDialog {
   private ButtonGroup typeGroup;
   private JButton closeButton;
   private JButton saveButton;
   private JCheckBox deletedAnyoneCheck;
   private JCheckBox deletedOverseerCheck;
   private JCheckBox deletedAddresseeCheck;
   private JCheckBox fridayCheck;
   private JCheckBox mondayCheck;
   private JCheckBox saturdayCheck;
   private JCheckBox sundayCheck;
   private JCheckBox thursdayCheck;
   private JCheckBox allCheck;
   private JCheckBox dutyOperatorCheck;
   private JCheckBox installerCheck;
   private JCheckBox overseerCheck;
   private JCheckBox addresseeCheck;
   private JCheckBox tuesdayCheck;
   private JCheckBox wednesdayCheck;
   private JLabel forLabel;
   private JLabel toDateLabel;
   private JLabel deletableLabel;
   private JLabel timeLabel;
   private JLabel fromDateLabel;
   private JLabel textLabel;
   private JLabel typeLabel;
   private JLabel titleLabel;
   private JLabel weekdaysLabel;
   private JPanel recipientPanel;
   private JPanel contentPanel;
   private JPanel buttonPanel;
   private JPanel cardPanel;
   private JPanel modePanel;
   private JPanel deletedPanel;
   private JPanel emptyPanel;
   private JPanel typePanel;
   private JPanel normalPanel;
   private JPanel headerPanel;
   private JPanel timePanel;
   private JPanel weekdayPanel;
   private JRadioButton normalRadio;
   private JRadioButton timedRadio;
   private JRadioButton commentRadio;
   private JScrollPane scrollPane;
   private JScrollPane textScrollPane;
   private JSpinner fromDateSpinner;
   private JSpinner toDateSpinner;
   private JSpinner timeSpinner;
   private JTextField recipientField;
   private JTextArea textArea;
   private JTextField titleField;
   /**
    * Supplies currentUser, whose name becomes the note author and who is passed to EventPresetter
    * for comments.
    */
   private Dokument document;
   /**
    * Receives the insert response and owns myNoteTable, which queues edited notes and is refreshed
    * after updates.
    */
   private NoteFrame parentFrame;
   /**
    * Note being edited, or null when creating; its id and values are the base for the update SQL.
    */
   private Note note;

   /**
    * initComponents must run first because every later step touches its widgets. initDateSpinners
    * must come before refresh: the spinners start with JSpinner's default number model, which
    * rejects the Date values that refresh writes. setupFocusOrder also comes after
    * initDateSpinners, so it registers the final spinner editors. setSize replaces the size that
    * pack computed in initComponents.
    */
   public NoteDialog(NoteFrame parent, boolean modal, Dokument document, Note note) {
      super(Translations.getText("dialog_notatki", "notatki"), parent, modal);
      this.parentFrame = parent;
      this.document = document;
      this.note = note;
      this.initComponents();
      this.setSize(580, 480);
      this.setLocationRelativeTo(parent);
      this.setLanguage();
      this.initDateSpinners();
      this.setMnemonics();
      this.initKeyBindings();
      this.setupFocusOrder();
      // refresh both fills the form and calls setVisible, so the dialog appears only as the last
      // step of construction.
      this.refresh();
   }

   /**
    * Whether a note was passed decides between loading it and resetting to defaults; either way
    * the form is filled before setVisible.
    */
   private void refresh() {
      if(this.note != null) {
         this.loadNote(this.note);
      } else {
         this.clearFields();
      }

      this.setVisible(true);
   }

   /**
    * Clears the widgets before dispose. The save paths, the close button and the Escape binding
    * all end here, but the window's own close button disposes without clearing.
    */
   private void closeDialog() {
      this.clearFields();
      this.dispose();
   }

   /**
    * The comment radio wins over everything else: with it selected, an edited note is not updated
    * and a comment is posted instead. Otherwise a null note means insert and a non-null note means
    * update.
    */
   private void saveNote() {
      if(this.commentRadio.isSelected()) {
         this.saveComment();
      } else if(this.note == null) {
         this.saveNewNote();
      } else {
         this.updateNote();
      }
   }

   /**
    * Only the text area and the current user go into the comment; title, recipients and dates are
    * ignored. The request has type 21 and the SQL from EventPresetter.toInsertSql, and no response
    * listener is set on it.
    */
   private void saveComment() {
      EventPresetter presetter = new EventPresetter();
      presetter.setTextEvent(this.textArea.getText(), this.document.currentUser);
      ResponseRouter request = new ResponseRouter();
      request.requestType = 21;
      request.args = new Object[]{presetter.toInsertSql()};
      // The dialog closes right after the request is handed to Dokument.addTask, without waiting
      // here for any result.
      Dokument.addTask(request, this);
      this.closeDialog();
   }

   /**
    * Validation runs before any SQL is built. On ValidationException2 the header, message and
    * severity are shown, and the dialog stays open with the user's input, because closeDialog is
    * reached only after the task is handed over.
    */
   private void saveNewNote() {
      Note newNote = this.buildNote();

      try {
         newNote.validate();
         String sql = newNote.toInsertSql();
         ResponseRouter request = new ResponseRouter();
         // Type 2 request whose response is routed to parentFrame with code 1; the arguments are
         // the insert SQL and the name notatka.
         request.requestType = 2;
         request.setResponseListener(this.parentFrame, 1);
         request.args = new Object[]{sql, "notatka"};
         Dokument.addTask(request, this);
         this.closeDialog();
      } catch (ValidationException2 ex) {
         MessageDialogs.showMessage(this, ex.header, ex.getMessage(), ex.severity);
      }

   }

   /**
    * Builds a fresh Note from the form, gives it the old note's id and asks it for update SQL
    * relative to the old note. The change is queued on myNoteTable before the request goes out,
    * and the table is registered as refresh listener with 100, so it is tied to the type 3 task.
    * Unlike saveNewNote, this path does not call validate.
    */
   private void updateNote() {
      Note oldNote = this.note;
      Note newNote = this.buildNote();
      // buildNote knows nothing of the edited note, so the id is copied onto its result here,
      // before toUpdateSql reads it.
      newNote.id = oldNote.id;
      String sql = newNote.toUpdateSql(oldNote);
      this.parentFrame.myNoteTable.queueChange(newNote, oldNote);
      ResponseRouter request = new ResponseRouter();
      request.requestType = 3;
      request.setRefreshListener(this.parentFrame.myNoteTable, 100);
      request.args = new Object[]{sql};
      Dokument.addTask(request, this);
      this.closeDialog();
   }

   /**
    * Reads every widget into the 14-slot string array that Note is built from. Type is 0 for the
    * normal radio and 1 for timed; with the comment radio it would stay 0, but saveNote never
    * calls this method in that case.
    */
   private Note buildNote() {
      int recipientId = 0;
      String title = this.titleField.getText();
      String text = this.textArea.getText();
      String addressee = new String();
      int deletedId = 0;
      int type = 0;
      int offset;
      int day;
      if(this.normalRadio.isSelected()) {
         type = 0;
      } else if(this.timedRadio.isSelected()) {
         type = 1;
      }

      // Recipient boxes add the bit values 1 (all), 2 (duty operators), 4 (installers), 8
      // (overseer) and 16 (addressee); offset and recipientId simply take turns holding the
      // running sum. Example: all and overseer checked give 1 + 8 = 9.
      offset = recipientId;
      if(this.allCheck.isSelected()) {
         offset = recipientId + 1;
      }

      recipientId = offset;
      if(this.dutyOperatorCheck.isSelected()) {
         recipientId = offset + 2;
      }

      offset = recipientId;
      if(this.installerCheck.isSelected()) {
         offset = recipientId + 4;
      }

      recipientId = offset;
      if(this.overseerCheck.isSelected()) {
         recipientId = offset + 8;
      }

      String authorName;
      // The recipient field is read only when the addressee box is checked; otherwise addressee
      // stays an empty string, even if the field still holds text.
      if(this.addresseeCheck.isSelected()) {
         recipientId += 16;
         addressee = this.recipientField.getText();
      }

      // Deletable-by flags use 1 (anyone), 2 (overseer) and 4 (addressee) in the same running-sum
      // style; anyone plus addressee gives 5.
      offset = deletedId;
      if(this.deletedAnyoneCheck.isSelected()) {
         offset = deletedId + 1;
      }

      deletedId = offset;
      if(this.deletedOverseerCheck.isSelected()) {
         deletedId = offset + 2;
      }
      offset = deletedId;
      if(this.deletedAddresseeCheck.isSelected()) {
         offset = deletedId + 4;
      }
      deletedId = offset;

      authorName = this.document.currentUser.name;
      // The transmit date is the moment of saving, not a widget value, so an update also stamps a
      // new one.
      String transmitDate = (new DateTime()).toString();
      DateTime time = new DateTime(this.timeSpinner, true);
      // Only get(11) and get(12) of the time spinner are used, combined as get(12) + 60 * get(11);
      // values 14 and 30 give 870. Nothing else from that spinner reaches the note.
      day = time.get(11);
      int minutes = time.get(12);
      String timeString = Long.toString((long)(minutes + day * 60));
      // The date spinners become yyyy-MM-dd strings, so their time of day is dropped.
      String fromDateString = (new DateTime(this.fromDateSpinner, false)).toString("yyyy-MM-dd");
      String toDateString = (new DateTime(this.toDateSpinner, false)).toString("yyyy-MM-dd");
      // day is reused here as the weekday mask, from Monday 1 doubling up to Sunday 64. All seven
      // checked, the cleared-form default, give 127; Monday plus Friday give 17.
      day = 0;
      if(this.mondayCheck.isSelected()) {
         day |= 1;
      }

      if(this.tuesdayCheck.isSelected()) {
         day |= 2;
      }

      if(this.wednesdayCheck.isSelected()) {
         day |= 4;
      }

      if(this.thursdayCheck.isSelected()) {
         day |= 8;
      }

      if(this.fridayCheck.isSelected()) {
         day |= 16;
      }

      if(this.saturdayCheck.isSelected()) {
         day |= 32;
      }

      if(this.sundayCheck.isSelected()) {
         day |= 64;
      }

      // Slot 0 is left null and slot 1 is always -1. The slot order is what Note(String[])
      // receives, so positions here and in Note must stay in step.
      String[] data = new String[14];
      data[1] = Integer.toString(-1);
      data[2] = Integer.toString(type);
      data[3] = authorName;
      data[4] = transmitDate;
      data[5] = Integer.toString(recipientId);
      data[6] = Integer.toString(deletedId);
      data[7] = addressee;
      data[8] = fromDateString;
      data[9] = toDateString;
      data[10] = timeString;
      data[11] = Integer.toString(day);
      data[12] = title;
      data[13] = text;
      return new Note(data);
   }

   /**
    * Reverses buildNote: copies the text fields, selects the type radio and its card, then checks
    * each box whose bit appears in the note's masks, using the same bit values buildNote writes.
    */
   private void loadNote(Note note) {
      this.titleField.setText(note.title);
      this.textArea.setText(note.text);
      this.recipientField.setText(note.addressee);
      int type = note.kind;
      // Switching panels calls setDefaultDates, which overwrites all three spinners; the note's
      // own dates are written further down so that they replace those defaults. A kind other than
      // 0 or 1 leaves the radios and cards as they were.
      if(type == 0) {
         this.normalRadio.setSelected(true);
         this.timedRadio.setSelected(false);
         this.showDeletedPanel();
      } else if(type == 1) {
         this.normalRadio.setSelected(false);
         this.timedRadio.setSelected(true);
         this.showTimedPanel();
      }

      // Setting addresseeCheck can fire onEveryoneToggled, which changes deletedAddresseeCheck.
      // The deletable flags are applied after the recipients, so the stored value is what remains.
      Binary recipient = new Binary(note.recipientId);
      this.allCheck.setSelected(recipient.is(1));
      this.dutyOperatorCheck.setSelected(recipient.is(2));
      this.installerCheck.setSelected(recipient.is(4));
      this.overseerCheck.setSelected(recipient.is(8));
      this.addresseeCheck.setSelected(recipient.is(16));
      Binary deleted = new Binary(note.flags);
      this.deletedAnyoneCheck.setSelected(deleted.is(1));
      this.deletedOverseerCheck.setSelected(deleted.is(2));
      this.deletedAddresseeCheck.setSelected(deleted.is(4));
      this.fromDateSpinner.setValue(note.validFrom.toDate());
      this.toDateSpinner.setValue(note.validTo.toDate());
      // The time spinner takes getDateTime; its HH:mm editor shows only hour and minute.
      this.timeSpinner.setValue(note.getDateTime().toDate());
      Binary weekday = new Binary(note.dayOfWeek);
      this.mondayCheck.setSelected(weekday.is(1));
      this.tuesdayCheck.setSelected(weekday.is(2));
      this.wednesdayCheck.setSelected(weekday.is(4));
      this.thursdayCheck.setSelected(weekday.is(8));
      this.fridayCheck.setSelected(weekday.is(16));
      this.saturdayCheck.setSelected(weekday.is(32));
      this.sundayCheck.setSelected(weekday.is(64));
   }

   /**
    * Resets to the new-note defaults: empty text, no recipients or deletable flags, all seven
    * weekdays on, and every spinner at the current time. The type radios are not touched, so the
    * previously selected type stays.
    */
   private void clearFields() {
      this.titleField.setText("");
      this.textArea.setText("");
      this.recipientField.setText("");
      this.allCheck.setSelected(false);
      this.dutyOperatorCheck.setSelected(false);
      this.installerCheck.setSelected(false);
      this.overseerCheck.setSelected(false);
      // Unchecking addressee can fire onEveryoneToggled, which checks deletedAddresseeCheck; the
      // lines that follow uncheck it again, so this order matters.
      this.addresseeCheck.setSelected(false);
      this.deletedAnyoneCheck.setSelected(false);
      this.deletedOverseerCheck.setSelected(false);
      this.deletedAddresseeCheck.setSelected(false);
      this.mondayCheck.setSelected(true);
      this.tuesdayCheck.setSelected(true);
      this.wednesdayCheck.setSelected(true);
      this.thursdayCheck.setSelected(true);
      this.fridayCheck.setSelected(true);
      this.saturdayCheck.setSelected(true);
      this.sundayCheck.setSelected(true);
      DateTime time = new DateTime();
      this.timeSpinner.setValue(time.toDate());
      this.fromDateSpinner.setValue(time.toDate());
      this.toDateSpinner.setValue(time.toDate());
   }

   /**
    * true selects the current time; false uses a DateTime built from 0L. The same value goes into
    * all three spinners.
    */
   private void setDefaultDates(boolean now) {
      DateTime time;
      if(!now) {
         time = new DateTime(0L);
      } else {
         time = new DateTime();
      }

      this.timeSpinner.setValue(time.toDate());
      this.fromDateSpinner.setValue(time.toDate());
      this.toDateSpinner.setValue(time.toDate());
   }

   /**
    * Each spinner gets its own SpinnerDateModel; sharing one would make the spinners move
    * together. The model must be set before the DateEditor is created, because JSpinner.DateEditor
    * rejects a spinner whose model is not a SpinnerDateModel.
    */
   private void initDateSpinners() {
      DateTime time = new DateTime();
      SpinnerDateModel dateModel = new SpinnerDateModel();
      dateModel.setValue(time.toDate());
      this.timeSpinner.setModel(dateModel);
      // HH:mm shows only hours and minutes, matching the two values buildNote reads from this
      // spinner.
      JSpinner.DateEditor dateEditor = new JSpinner.DateEditor(this.timeSpinner, "HH:mm");
      this.timeSpinner.setEditor(dateEditor);
      JFormattedTextField textField = dateEditor.getTextField();
      // SelectAllOnFocus is attached to the editor's own text field, so every newly created editor
      // needs its own listener.
      textField.addFocusListener(new SelectAllOnFocus(textField));
      SpinnerDateModel dateModel1 = new SpinnerDateModel();
      SpinnerDateModel dateModel2 = new SpinnerDateModel();
      dateModel1.setValue(time.toDate());
      dateModel2.setValue(time.toDate());
      this.fromDateSpinner.setModel(dateModel1);
      JSpinner.DateEditor spinnerEditor = new JSpinner.DateEditor(this.fromDateSpinner, "yyyy-MM-dd");
      this.fromDateSpinner.setEditor(spinnerEditor);
      textField = spinnerEditor.getTextField();
      textField.addFocusListener(new SelectAllOnFocus(textField));
      this.toDateSpinner.setModel(dateModel2);
      spinnerEditor = new JSpinner.DateEditor(this.toDateSpinner, "yyyy-MM-dd");
      this.toDateSpinner.setEditor(spinnerEditor);
      textField = spinnerEditor.getTextField();
      textField.addFocusListener(new SelectAllOnFocus(textField));
   }

   /**
    * Replaces the Polish defaults set in initComponents with Translations lookups by section and
    * key, so it must run after initComponents. The timed radio and the time label share the key
    * czas, and both overseer boxes share nadzorca.
    */
   private void setLanguage() {
      this.titleLabel.setText(Translations.getText("dialog_notatki", "tytul"));
      this.textLabel.setText(Translations.getText("dialog_notatki", "tresc"));
      this.typeLabel.setText(Translations.getText("dialog_notatki", "typ"));
      this.normalRadio.setText(Translations.getText("dialog_notatki", "normalna"));
      this.timedRadio.setText(Translations.getText("dialog_notatki", "czas"));
      this.commentRadio.setText(Translations.getText("dialog_notatki", "comment"));
      this.fromDateLabel.setText(Translations.getText("dialog_notatki", "od"));
      this.toDateLabel.setText(Translations.getText("dialog_notatki", "do"));
      this.timeLabel.setText(Translations.getText("dialog_notatki", "czas"));
      this.weekdaysLabel.setText(Translations.getText("dialog_notatki", "tydzien"));
      this.mondayCheck.setText(Translations.getText("panel_czas", "poniedzialek"));
      this.tuesdayCheck.setText(Translations.getText("panel_czas", "wtorek"));
      this.wednesdayCheck.setText(Translations.getText("panel_czas", "sroda"));
      this.thursdayCheck.setText(Translations.getText("panel_czas", "czwartek"));
      this.fridayCheck.setText(Translations.getText("panel_czas", "piatek"));
      this.saturdayCheck.setText(Translations.getText("panel_czas", "sobota"));
      this.sundayCheck.setText(Translations.getText("panel_czas", "niedziela"));
      this.forLabel.setText(Translations.getText("dialog_notatki", "dla"));
      this.deletableLabel.setText(Translations.getText("dialog_notatki", "kasowalna"));
      this.allCheck.setText(Translations.getText("dialog_notatki", "wszystkich"));
      this.dutyOperatorCheck.setText(Translations.getText("dialog_notatki", "dyzur"));
      this.installerCheck.setText(Translations.getText("dialog_notatki", "instal"));
      this.overseerCheck.setText(Translations.getText("dialog_notatki", "nadzorca"));
      this.addresseeCheck.setText(Translations.getText("dialog_notatki", "adresata"));
      this.deletedAnyoneCheck.setText(Translations.getText("dialog_notatki", "kazdy"));
      this.deletedOverseerCheck.setText(Translations.getText("dialog_notatki", "nadzorca"));
      this.deletedAddresseeCheck.setText(Translations.getText("dialog_notatki", "adresata"));
      this.saveButton.setText(Translations.getText("button", "zapisz"));
      this.closeButton.setText(Translations.getText("button", "zamknij"));
   }

   /**
    * Mnemonic keys: A for save, Z for close.
    */
   private void setMnemonics() {
      this.saveButton.setMnemonic('A');
      this.closeButton.setMnemonic('Z');
   }

   /**
    * Enter presses saveButton, since it is the root pane's default button. Escape is bound on key
    * release under WHEN_IN_FOCUSED_WINDOW, so it closes the dialog whichever component has focus.
    */
   private void initKeyBindings() {
      this.getRootPane().setDefaultButton(this.saveButton);
      AbstractAction cancelAction = new AbstractAction() {
         public final void actionPerformed(ActionEvent e) {
            closeDialog();
         }
      };
      this.closeButton.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, true), "cancelAction");
      this.closeButton.getActionMap().put("cancelAction", cancelAction);
   }

   /**
    * The time panel's order goes through SelectAllOnFocus.textFieldOf on the spinners, whose
    * editors are installed by initDateSpinners, so this method must run after it. Each grouping
    * panel is made non-focusable so that it does not take focus itself.
    */
   private void setupFocusOrder() {
      // Each panel is its own focus cycle with an explicit component order
      ListFocusTraversalPolicy dialogOrder = new ListFocusTraversalPolicy();
      dialogOrder.defaultFocus = this.titleField;
      dialogOrder.addComponent(this.headerPanel);
      dialogOrder.addComponent(this.cardPanel);
      dialogOrder.addComponent(this.buttonPanel);
      this.setFocusTraversalPolicyProvider(true);
      this.setFocusTraversalPolicy(dialogOrder);
      ListFocusTraversalPolicy headerOrder = new ListFocusTraversalPolicy();
      headerOrder.addComponent(this.titleField);
      headerOrder.addComponent(this.textArea);
      headerOrder.addComponent(this.typePanel);
      this.headerPanel.setFocusable(false);
      this.headerPanel.setFocusCycleRoot(true);
      this.headerPanel.setFocusTraversalPolicyProvider(true);
      this.headerPanel.setFocusTraversalPolicy(headerOrder);
      ListFocusTraversalPolicy typeOrder = new ListFocusTraversalPolicy();
      typeOrder.addComponent(this.normalRadio);
      typeOrder.addComponent(this.timedRadio);
      typeOrder.addComponent(this.commentRadio);
      this.typePanel.setFocusable(false);
      this.typePanel.setFocusCycleRoot(true);
      this.typePanel.setFocusTraversalPolicyProvider(true);
      this.typePanel.setFocusTraversalPolicy(typeOrder);
      ListFocusTraversalPolicy cardOrder = new ListFocusTraversalPolicy();
      cardOrder.addComponent(this.normalPanel);
      cardOrder.addComponent(this.timePanel);
      this.cardPanel.setFocusable(false);
      this.cardPanel.getFocusCycleRootAncestor();
      this.cardPanel.setFocusCycleRoot(true);
      this.cardPanel.setFocusTraversalPolicyProvider(true);
      this.cardPanel.setFocusTraversalPolicy(cardOrder);
      ListFocusTraversalPolicy normalOrder = new ListFocusTraversalPolicy();
      normalOrder.addComponent(this.allCheck);
      normalOrder.addComponent(this.dutyOperatorCheck);
      normalOrder.addComponent(this.installerCheck);
      normalOrder.addComponent(this.overseerCheck);
      normalOrder.addComponent(this.addresseeCheck);
      normalOrder.addComponent(this.deletedAnyoneCheck);
      normalOrder.addComponent(this.deletedOverseerCheck);
      normalOrder.addComponent(this.deletedAddresseeCheck);
      normalOrder.addComponent(this.recipientField);
      this.normalPanel.setFocusable(false);
      this.normalPanel.setFocusCycleRoot(true);
      this.normalPanel.setFocusTraversalPolicyProvider(true);
      this.normalPanel.setFocusTraversalPolicy(normalOrder);
      ListFocusTraversalPolicy timeOrder = new ListFocusTraversalPolicy();
      timeOrder.addComponent(SelectAllOnFocus.textFieldOf(this.timeSpinner));
      timeOrder.addComponent(SelectAllOnFocus.textFieldOf(this.fromDateSpinner));
      timeOrder.addComponent(SelectAllOnFocus.textFieldOf(this.toDateSpinner));
      timeOrder.addComponent(this.weekdayPanel);
      this.timePanel.setFocusable(false);
      this.timePanel.setFocusCycleRoot(true);
      this.timePanel.setFocusTraversalPolicyProvider(true);
      this.timePanel.setFocusTraversalPolicy(timeOrder);
      ListFocusTraversalPolicy weekdayOrder = new ListFocusTraversalPolicy();
      weekdayOrder.addComponent(this.mondayCheck);
      weekdayOrder.addComponent(this.tuesdayCheck);
      weekdayOrder.addComponent(this.wednesdayCheck);
      weekdayOrder.addComponent(this.thursdayCheck);
      weekdayOrder.addComponent(this.fridayCheck);
      weekdayOrder.addComponent(this.saturdayCheck);
      weekdayOrder.addComponent(this.sundayCheck);
      this.weekdayPanel.setFocusable(false);
      this.weekdayPanel.setFocusCycleRoot(true);
      this.weekdayPanel.setFocusTraversalPolicyProvider(true);
      this.weekdayPanel.setFocusTraversalPolicy(weekdayOrder);
      ListFocusTraversalPolicy buttonOrder = new ListFocusTraversalPolicy();
      buttonOrder.addComponent(this.saveButton);
      buttonOrder.addComponent(this.closeButton);
      this.buttonPanel.setFocusable(false);
      this.buttonPanel.setFocusCycleRoot(true);
      this.buttonPanel.setFocusTraversalPolicyProvider(true);
      this.buttonPanel.setFocusTraversalPolicy(buttonOrder);
   }

   /**
    * Keeps the Normal card and flips the inner mode card to Time. It also shows the title and type
    * widgets again after showEmptyPanel hid them, and puts the current time in all spinners.
    */
   private void showTimedPanel() {
      CardLayout card = (CardLayout)this.cardPanel.getLayout();
      card.show(this.cardPanel, "Normal");
      CardLayout mode = (CardLayout)this.modePanel.getLayout();
      mode.show(this.modePanel, "Time");
      this.titleLabel.setVisible(true);
      this.typeLabel.setVisible(true);
      this.titleField.setVisible(true);
      this.setDefaultDates(true);
   }

   /**
    * Works like showTimedPanel but shows the Deleted card and resets the spinners to the 0L value,
    * so a normal note is saved with those dates and that time.
    */
   private void showDeletedPanel() {
      CardLayout card = (CardLayout)this.cardPanel.getLayout();
      card.show(this.cardPanel, "Normal");
      CardLayout mode = (CardLayout)this.modePanel.getLayout();
      mode.show(this.modePanel, "Deleted");
      this.titleLabel.setVisible(true);
      this.typeLabel.setVisible(true);
      this.titleField.setVisible(true);
      this.setDefaultDates(false);
   }

   /**
    * Creates all widgets with Polish default labels and nests them. headerPanel holds title, text
    * and type radios; cardPanel switches between normalPanel and an empty card. normalPanel holds
    * the recipient grid, modePanel (switching between the deletable and time cards) and the
    * recipient field, with the button row below. Ends with pack, whose size the constructor
    * replaces.
    */
   private void initComponents() {
      this.typeGroup = new ButtonGroup();
      this.scrollPane = new JScrollPane();
      this.contentPanel = new JPanel();
      this.headerPanel = new JPanel();
      this.titleLabel = new JLabel();
      this.titleField = new JTextField();
      this.textLabel = new JLabel();
      this.typeLabel = new JLabel();
      this.textScrollPane = new JScrollPane();
      this.textArea = new JTextArea();
      this.typePanel = new JPanel();
      this.normalRadio = new JRadioButton();
      this.timedRadio = new JRadioButton();
      this.commentRadio = new JRadioButton();
      this.cardPanel = new JPanel();
      this.normalPanel = new JPanel();
      this.recipientPanel = new JPanel();
      this.forLabel = new JLabel();
      this.allCheck = new JCheckBox();
      this.dutyOperatorCheck = new JCheckBox();
      this.installerCheck = new JCheckBox();
      this.overseerCheck = new JCheckBox();
      this.addresseeCheck = new JCheckBox();
      this.modePanel = new JPanel();
      this.deletedPanel = new JPanel();
      this.deletableLabel = new JLabel();
      this.deletedAnyoneCheck = new JCheckBox();
      this.deletedOverseerCheck = new JCheckBox();
      this.deletedAddresseeCheck = new JCheckBox();
      this.timePanel = new JPanel();
      this.timeLabel = new JLabel();
      this.timeSpinner = new JSpinner();
      this.fromDateLabel = new JLabel();
      this.fromDateSpinner = new JSpinner();
      this.toDateLabel = new JLabel();
      this.toDateSpinner = new JSpinner();
      this.weekdaysLabel = new JLabel();
      this.weekdayPanel = new JPanel();
      this.mondayCheck = new JCheckBox();
      this.tuesdayCheck = new JCheckBox();
      this.wednesdayCheck = new JCheckBox();
      this.thursdayCheck = new JCheckBox();
      this.fridayCheck = new JCheckBox();
      this.saturdayCheck = new JCheckBox();
      this.sundayCheck = new JCheckBox();
      this.recipientField = new JTextField();
      this.emptyPanel = new JPanel();
      this.buttonPanel = new JPanel();
      this.saveButton = new JButton();
      this.closeButton = new JButton();
      this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
      this.setTitle("");
      this.contentPanel.setPreferredSize(new Dimension(445, 410));
      this.headerPanel.setBorder(BorderFactory.createTitledBorder(""));
      this.titleLabel.setText("Tytuł");
      this.textLabel.setText("Treść");
      this.typeLabel.setText("Typ");
      this.textArea.setLineWrap(true);
      this.textArea.setWrapStyleWord(true);
      this.textScrollPane.setViewportView(this.textArea);
      this.typePanel.setOpaque(false);
      // All three type radios share typeGroup, so selecting one clears the others; normal starts
      // selected.
      this.typeGroup.add(this.normalRadio);
      this.normalRadio.setSelected(true);
      this.normalRadio.setText("Normalna");
      this.normalRadio.addActionListener(new ActionListener() {
         public final void actionPerformed(ActionEvent e) {
            onNormalSelected();
         }
      });
      this.typePanel.add(this.normalRadio);
      this.typeGroup.add(this.timedRadio);
      this.timedRadio.setText("Na czas");
      this.timedRadio.addActionListener(new ActionListener() {
         public final void actionPerformed(ActionEvent e) {
            onTimedSelected();
         }
      });
      this.typePanel.add(this.timedRadio);
      this.typeGroup.add(this.commentRadio);
      this.commentRadio.setText("Komentarz");
      this.commentRadio.addActionListener(new ActionListener() {
         public final void actionPerformed(ActionEvent e) {
            showEmptyPanel();
         }
      });
      this.typePanel.add(this.commentRadio);
      // Header layout: the three labels in a fixed-width left column; title field, text area and
      // type radios in a right column that stretches with the dialog.
      GroupLayout layout = new GroupLayout(this.headerPanel);
      this.headerPanel.setLayout(layout);
      layout.setHorizontalGroup(layout.createParallelGroup(1).add(layout.createSequentialGroup().addContainerGap().add(layout.createParallelGroup(1).add(this.textLabel, -2, 60, -2).add(this.titleLabel, -2, 60, -2).add(this.typeLabel, -2, 60, -2)).addPreferredGap(0).add(layout.createParallelGroup(2).add(this.typePanel, -1, 435, 32767).add(this.titleField, -1, 435, 32767).add(1, this.textScrollPane)).addContainerGap()));
      layout.setVerticalGroup(layout.createParallelGroup(1).add(layout.createSequentialGroup().addContainerGap().add(layout.createParallelGroup(3).add(this.titleLabel, -2, 20, -2).add(this.titleField, -2, -1, -2)).add(11, 11, 11).add(layout.createParallelGroup(1).add(layout.createSequentialGroup().add(this.textLabel, -2, 20, -2).addPreferredGap(0, 67, 32767).add(this.typeLabel, -2, 20, -2)).add(2, layout.createSequentialGroup().add(this.textScrollPane, -1, 71, 32767).addPreferredGap(0).add(this.typePanel, -2, 30, -2)))));
      this.cardPanel.setMinimumSize(new Dimension(410, 180));
      this.cardPanel.setName("PanelCard");
      this.cardPanel.setLayout(new CardLayout());
      this.normalPanel.setBorder(BorderFactory.createTitledBorder(""));
      this.normalPanel.setLayout(new AbsoluteLayout());
      this.recipientPanel.setLayout(new GridLayout(6, 0));
      this.forLabel.setText("Dla");
      this.recipientPanel.add(this.forLabel);
      this.allCheck.setText("wszystkich");
      this.recipientPanel.add(this.allCheck);
      this.dutyOperatorCheck.setText("dyżurujących operatorów");
      this.recipientPanel.add(this.dutyOperatorCheck);
      this.installerCheck.setText("instalatorów");
      this.recipientPanel.add(this.installerCheck);
      this.overseerCheck.setText("nadzorcy");
      this.recipientPanel.add(this.overseerCheck);
      this.addresseeCheck.setText("adresata");
      // The listener sits on addresseeCheck despite the handler's name, and it reacts to both
      // selection and deselection.
      this.addresseeCheck.addItemListener(new ItemListener() {
         public final void itemStateChanged(ItemEvent e) {
            onEveryoneToggled(e);
         }
      });
      this.recipientPanel.add(this.addresseeCheck);
      this.normalPanel.add(this.recipientPanel, new AbsoluteConstraints(10, 10, 150, 150));
      // The Deleted card is added first, so CardLayout shows it initially, matching the normal
      // radio that starts selected.
      this.modePanel.setLayout(new CardLayout());
      this.deletedPanel.setBorder(BorderFactory.createTitledBorder(""));
      this.deletedPanel.setName("Deleted");
      this.deletedPanel.setLayout(new GridLayout(4, 0));
      this.deletableLabel.setText("Kasowalna przez");
      this.deletedPanel.add(this.deletableLabel);
      this.deletedAnyoneCheck.setText("każdego");
      this.deletedPanel.add(this.deletedAnyoneCheck);
      this.deletedOverseerCheck.setText("nadzorcy");
      this.deletedPanel.add(this.deletedOverseerCheck);
      this.deletedAddresseeCheck.setText("adresata");
      // Starts disabled, like recipientField; onEveryoneToggled enables both when the addressee
      // box is checked.
      this.deletedAddresseeCheck.setEnabled(false);
      this.deletedPanel.add(this.deletedAddresseeCheck);
      this.modePanel.add(this.deletedPanel, "Deleted");
      this.timePanel.setBorder(BorderFactory.createTitledBorder(""));
      this.timePanel.setLayout(new AbsoluteLayout());
      this.timeLabel.setText("Na czas");
      this.timePanel.add(this.timeLabel, new AbsoluteConstraints(10, 30, -1, 20));
      this.timePanel.add(this.timeSpinner, new AbsoluteConstraints(90, 30, 100, 20));
      this.fromDateLabel.setText("Od daty");
      this.timePanel.add(this.fromDateLabel, new AbsoluteConstraints(10, 60, -1, 20));
      this.timePanel.add(this.fromDateSpinner, new AbsoluteConstraints(90, 60, 100, 20));
      this.toDateLabel.setText("Do daty");
      this.timePanel.add(this.toDateLabel, new AbsoluteConstraints(10, 90, -1, 20));
      this.timePanel.add(this.toDateSpinner, new AbsoluteConstraints(90, 90, 100, 20));
      this.weekdaysLabel.setText("W dni tygodnia");
      this.timePanel.add(this.weekdaysLabel, new AbsoluteConstraints(220, 10, -1, 20));
      this.weekdayPanel.setLayout(new GridLayout(7, 0));
      this.mondayCheck.setSelected(true);
      this.mondayCheck.setText("Poniedziałek");
      this.weekdayPanel.add(this.mondayCheck);
      this.tuesdayCheck.setSelected(true);
      this.tuesdayCheck.setText("Wtorek");
      this.weekdayPanel.add(this.tuesdayCheck);
      this.wednesdayCheck.setSelected(true);
      this.wednesdayCheck.setText("Środa");
      this.weekdayPanel.add(this.wednesdayCheck);
      this.thursdayCheck.setSelected(true);
      this.thursdayCheck.setText("Czwartek");
      this.weekdayPanel.add(this.thursdayCheck);
      this.fridayCheck.setSelected(true);
      this.fridayCheck.setText("Piątek");
      this.weekdayPanel.add(this.fridayCheck);
      this.saturdayCheck.setSelected(true);
      this.saturdayCheck.setText("Sobota");
      this.weekdayPanel.add(this.saturdayCheck);
      this.sundayCheck.setSelected(true);
      this.sundayCheck.setText("Niedziela");
      this.weekdayPanel.add(this.sundayCheck);
      this.timePanel.add(this.weekdayPanel, new AbsoluteConstraints(210, 30, 130, 100));
      this.modePanel.add(this.timePanel, "Time");
      this.normalPanel.add(this.modePanel, new AbsoluteConstraints(170, 10, 350, 140));
      this.recipientField.setEnabled(false);
      this.normalPanel.add(this.recipientField, new AbsoluteConstraints(30, 160, 200, -1));
      // normalPanel is added first, so it is the initial card; the names Normal and Empty are the
      // keys the show methods pass to CardLayout.
      this.cardPanel.add(this.normalPanel, "Normal");
      this.cardPanel.add(this.emptyPanel, "Empty");
      this.buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
      this.saveButton.setText("Zapisz");
      this.saveButton.setName("ButtonSave");
      this.saveButton.addActionListener(new ActionListener() {
         public final void actionPerformed(ActionEvent e) {
            onSave();
         }
      });
      this.buttonPanel.add(this.saveButton);
      this.closeButton.setText("Zamknij");
      this.closeButton.setName("ButtonClose");
      this.closeButton.addActionListener(new ActionListener() {
         public final void actionPerformed(ActionEvent evt) {
            onCancel();
         }
      });
      this.buttonPanel.add(this.closeButton);
      GroupLayout contentLayout = new GroupLayout(this.contentPanel);
      this.contentPanel.setLayout(contentLayout);
      contentLayout.setHorizontalGroup(contentLayout.createParallelGroup(1).add(contentLayout.createSequentialGroup().add(contentLayout.createParallelGroup(1).add(2, contentLayout.createSequentialGroup().addContainerGap(355, 32767).add(this.buttonPanel, -2, 214, -2)).add(contentLayout.createSequentialGroup().add(34, 34, 34).add(contentLayout.createParallelGroup(1).add(this.headerPanel, -1, -1, 32767).add(this.cardPanel, -1, 535, 32767)))).addContainerGap()));
      contentLayout.setVerticalGroup(contentLayout.createParallelGroup(1).add(2, contentLayout.createSequentialGroup().addContainerGap().add(this.headerPanel, -1, -1, 32767).addPreferredGap(0).add(this.cardPanel, -2, 189, -2).addPreferredGap(0).add(this.buttonPanel, -2, -1, -2)));
      // contentPanel sits in a scroll pane, so a dialog smaller than contentPanel's preferred size
      // scrolls instead of clipping.
      this.scrollPane.setViewportView(this.contentPanel);
      this.getContentPane().add(this.scrollPane, "Center");
      this.pack();
   }

   /**
    * Checking the addressee box enables the recipient field and the deletable-by-addressee box and
    * unchecks that box. Unchecking disables both but leaves deletedAddresseeCheck checked, so
    * buildNote then adds 4 to the deletable flags. Example: on a blank form, checking and then
    * unchecking addressee gives flags 4.
    */
   private void onEveryoneToggled(ItemEvent e) {
      boolean selected = e.getStateChange() == ItemEvent.SELECTED;
      this.deletedAddresseeCheck.setSelected(!selected);
      this.recipientField.setEnabled(selected);
      this.deletedAddresseeCheck.setEnabled(selected);
   }

   /**
    * Used for the comment type: shows the empty card and hides the title label, type label and
    * title field, leaving the text area and the radios. The spinners are reset to the 0L value,
    * though saveComment does not read them.
    */
   private void showEmptyPanel() {
      CardLayout card = (CardLayout)this.cardPanel.getLayout();
      card.show(this.cardPanel, "Empty");
      this.titleLabel.setVisible(false);
      this.typeLabel.setVisible(false);
      this.titleField.setVisible(false);
      this.setDefaultDates(false);
   }

   /**
    * The button and radio listeners call these small handlers, so saving, mode switching and
    * closing live in saveNote, showTimedPanel, showDeletedPanel and closeDialog.
    */
   private void onSave() {
      this.saveNote();
   }

   private void onTimedSelected() {
      this.showTimedPanel();
   }

   private void onNormalSelected() {
      this.showDeletedPanel();
   }

   private void onCancel() {
      this.closeDialog();
   }
}
