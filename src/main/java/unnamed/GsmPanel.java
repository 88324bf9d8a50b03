/*
 * Edits the GSM phone number of the current station and the list of SMS entries tied to that
 * number, all through asynchronous tasks passed to Dokument.addTask. Each task is a ResponseRouter
 * holding one SQL string; its rows come back through handleStrings (id 5 for phone rows, id 6 for
 * SMS rows). Refresh flags come back through handleFlag (109 from the phone list, 106 from the SMS
 * table). The phone list and the SMS table share filter state: most lookups first set filterValues
 * and then call findFirst or filterMatches. Callers must call init after construction to load data
 * and use changeStation to switch the station the form shows.
 */
package unnamed;

import STAM.Dokument;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

public final class GsmPanel extends JPanel implements ResponseHandler
{
   /**
    * Shared document handle, stored but not read by the shown methods; tasks go through the static
    * Dokument.addTask.
    */
   private Dokument database;
   /**
    * Station whose phone and SMS entries the form shows; may be null after changeStation(null),
    * which disables the fields.
    */
   private StationRow station;
   /**
    * Loaded phone rows; its filterValues is overwritten by nearly every lookup, so a later
    * findFirst returns rows for whatever station was filtered last.
    */
   private FilteredList telData;
   /**
    * SMS table; its items list is filtered by phone number both for display and for in-memory
    * removal or renaming.
    */
   private ItemTable smsTable;
   private TypedTableModel smsModel;
   private JButton deleteSmsButton;
   private JButton repeatButton;
   private JButton saveSmsButton;
   private JButton saveTelButton;
   private JCheckBox exactCheckBox;
   private JLabel codeLabel;
   private JLabel textLabel;
   private JLabel phoneLabel;
   private JPanel southPanel;
   private JPanel smsPanel;
   private JPanel telPanel;
   private JScrollPane tableScroll;
   private JFormattedTextField numberField;
   private JFormattedTextField codeField;
   private JTextField textField;
   private JFormattedTextField gsmField;
   
   /**
    * Order matters: initComponents creates tableScroll and every field, which initSmsTable,
    * setLanguage and the mask and verifier installers all use.
    */
   public GsmPanel(final Dokument database, final StationRow station)
   {
      this.database = database;
      this.station = station;
      initComponents();
      initSmsTable();
      initTelData();
      setLanguage();
      installMasks();
      installPhoneValidator();
   }
   
   /**
    * Lays out the phone box on the left and the SMS box on the right of a south strip, with the
    * SMS table filling the centre; every editor starts disabled until a station with a phone is
    * shown.
    */
   private void initComponents()
   {
      southPanel = new JPanel();
      smsPanel = new JPanel();
      textLabel = new JLabel();
      codeLabel = new JLabel();
      textField = new JTextField();
      numberField = new JFormattedTextField();
      codeField = new JFormattedTextField();
      deleteSmsButton = new JButton();
      saveSmsButton = new JButton();
      exactCheckBox = new JCheckBox();
      repeatButton = new JButton();
      telPanel = new JPanel();
      phoneLabel = new JLabel();
      gsmField = new JFormattedTextField();
      saveTelButton = new JButton();
      tableScroll = new JScrollPane();
      
      this.setLayout(new BorderLayout());
      
      southPanel.setLayout(new AbsoluteLayout());
      southPanel.setMinimumSize(new Dimension(220, 5));
      southPanel.setPreferredSize(new Dimension(20, 120));
      
      smsPanel.setLayout(new AbsoluteLayout());
      smsPanel.setBorder(BorderFactory.createTitledBorder(""));
      smsPanel.setMinimumSize(new Dimension(450, 83));
      smsPanel.setPreferredSize(new Dimension(390, 90));
      
      textLabel.setText("Treść");
      smsPanel.add(textLabel, new AbsoluteConstraints(10, 40, 90, 20));
      
      codeLabel.setText("Kod");
      smsPanel.add(codeLabel, new AbsoluteConstraints(10, 70, 90, 20));
      
      textField.setEnabled(false);
      textField.addFocusListener(new FocusAdapter()
      {
         public final void focusGained(final FocusEvent event)
         {
            onFieldFocusAction(GsmPanel.this, event);
         }
      });
      textField.addKeyListener(new KeyAdapter()
      {
         public final void keyTyped(final KeyEvent event)
         {
            onFieldKeyAction(GsmPanel.this, event);
         }
      });
      smsPanel.add(textField, new AbsoluteConstraints(100, 40, 210, 20));
      
      numberField.setEnabled(false);
      numberField.addFocusListener(new FocusAdapter()
      {
         public final void focusGained(final FocusEvent event)
         {
            onFieldFocusAction(GsmPanel.this, event);
         }
      });
      numberField.addKeyListener(new KeyAdapter()
      {
         public final void keyTyped(final KeyEvent e)
         {
            onFieldKeyAction(GsmPanel.this, e);
         }
      });
      smsPanel.add(numberField, new AbsoluteConstraints(100, 70, 100, 20));
      
      codeField.setEnabled(false);
      codeField.addFocusListener(new FocusAdapter()
      {
         public final void focusGained(final FocusEvent event)
         {
            onFieldFocusAction(GsmPanel.this, event);
         }
      });
      codeField.addKeyListener(new KeyAdapter()
      {
         public final void keyTyped(final KeyEvent event)
         {
            onFieldKeyAction(GsmPanel.this, event);
         }
      });
      // Shares its bounds with numberField; only one of the two is visible at a time, chosen by
      // station kind in updateButtonStates.
      smsPanel.add(codeField, new AbsoluteConstraints(100, 70, 20, 20));
      
      deleteSmsButton.setText("Usuń");
      deleteSmsButton.setEnabled(false);
      deleteSmsButton.addActionListener(new ActionListener()
      {
         public final void actionPerformed(final ActionEvent event)
         {
            onDeleteSmsAction(GsmPanel.this, event);
         }
      });
      smsPanel.add(deleteSmsButton, new AbsoluteConstraints(320, 10, 90, -1));
      
      saveSmsButton.setText("Zapisz");
      saveSmsButton.setEnabled(false);
      saveSmsButton.addActionListener(new ActionListener()
      {
         public final void actionPerformed(final ActionEvent event)
         {
            onSaveSmsAction(GsmPanel.this, event);
         }
      });
      smsPanel.add(saveSmsButton, new AbsoluteConstraints(320, 40, 90, -1));
      
      exactCheckBox.setSelected(true);
      exactCheckBox.setText("Dokładnie");
      exactCheckBox.setEnabled(false);
      exactCheckBox.addItemListener(new ItemListener()
      {
         public final void itemStateChanged(final ItemEvent event)
         {
            onExactAction(GsmPanel.this, event);
         }
      });
      smsPanel.add(exactCheckBox, new AbsoluteConstraints(100, 10, -1, -1));
      
      repeatButton.setText("Powtórz");
      repeatButton.setEnabled(false);
      repeatButton.addActionListener(new ActionListener()
      {
         public final void actionPerformed(final ActionEvent event)
         {
            onRepeatAction(GsmPanel.this, event);
         }
      });
      smsPanel.add(repeatButton, new AbsoluteConstraints(320, 70, 90, -1));
      
      southPanel.add(smsPanel, new AbsoluteConstraints(180, 10, 420, 100));
      
      telPanel.setLayout(new AbsoluteLayout());
      telPanel.setBorder(BorderFactory.createTitledBorder(""));
      telPanel.setPreferredSize(new Dimension(130, 90));
      
      phoneLabel.setText("Numer telefonu GSM");
      telPanel.add(phoneLabel, new AbsoluteConstraints(10, 10, 140, 20));
      
      gsmField.setEnabled(false);
      gsmField.addFocusListener(new FocusAdapter()
      {
         public final void focusGained(final FocusEvent event)
         {
            onFieldFocusAction(GsmPanel.this, event);
         }
      });
      gsmField.addKeyListener(new KeyAdapter()
      {
         public final void keyTyped(final KeyEvent event)
         {
            onGsmKeyAction(GsmPanel.this, event);
         }
      });
      telPanel.add(gsmField, new AbsoluteConstraints(10, 40, 140, 20));
      
      saveTelButton.setText("Zapisz");
      saveTelButton.setEnabled(false);
      saveTelButton.addActionListener(new ActionListener()
      {
         public final void actionPerformed(final ActionEvent event)
         {
            onSaveTelAction(GsmPanel.this, event);
         }
      });
      telPanel.add(saveTelButton, new AbsoluteConstraints(60, 70, 90, -1));
      
      southPanel.add(telPanel, new AbsoluteConstraints(0, 10, 170, 100));
      
      this.add(southPanel, BorderLayout.SOUTH);
      this.add(tableScroll, BorderLayout.CENTER);
   }
   
   /**
    * Reloads the form from the selection, then selects the table's default row, then sets buttons
    * as for a new entry, so delete and repeat end up disabled.
    */
   private void onRepeatClicked()
   {
      resetSmsForm();
   }
   
   private void onExactToggled()
   {
      setSaveSmsEnabled(true);
   }
   
   private void onFieldTyped()
   {
      setSaveSmsEnabled(true);
   }
   
   /**
    * Used by every text field's focus listener so the whole contents are selected, and typing
    * replaces them.
    */
   private static void selectAllText(final FocusEvent event)
   {
      ListFocusTraversalPolicy.selectAllText((JTextComponent)event.getComponent());
   }
   
   private void saveTelClicked()
   {
      saveTel();
   }
   
   private void onGsmKeyTyped()
   {
      setSaveTelEnabled(true);
   }
   
   private void onSaveSmsClicked()
   {
      saveSelectedSms();
   }
   
   private void onDeleteSmsClicked()
   {
      deleteSelectedSms();
   }
   
   /**
    * Starts two loads for subscriber abonentId: phone rows (answered as id 5 into
    * addTelFromRecord) and all SMS rows of that subscriber's stations.
    */
   public final void init(final int abonentId)
   {
      final ResponseRouter request;
      (request = new ResponseRouter()).requestType = 1;
      request.setResponseListener(this, 5);
      final String query;
      // The integer id is formatted inside quotes, e.g. 42 gives abonent_id='42'.
      query = String.format("SELECT t.* FROM Tel t INNER JOIN Stacje s ON (t.ident= s.ident) WHERE abonent_id='%d';", abonentId);
      request.args = new Object[]{query};
      Dokument.addTask(request, this);
      loadSms(abonentId, false);
   }
   
   /**
    * Runs only when the map holds a String[] under key 8; key 12 holds the new phone number to
    * install for the current station.
    */
   public final void updateFromMap(final Map map)
   {
      String[] data;
      
      if((data = (String[])map.get(8)) != null)
      {
         final String newNumber;
         newNumber = (String)map.get(12);
         // Narrows telData to the current station so findFirst returns its existing phone, if any.
         telData.filterValues = new Object[]{station.stationId};
         
         PhoneRow oldRow;
         
         // Removes the old phone from the database and from memory, together with its SMS rows,
         // before the new one is inserted.
         if((oldRow = (PhoneRow)telData.findFirst()) != null)
            deleteTel(oldRow);
         
         // Sends data[1] as an extra SQL task with no response listener, so its result reaches no
         // handler in this panel.
         final ResponseRouter request;
         (request = new ResponseRouter()).requestType = 2;
         request.args = new Object[]{data[1].toString()};
         Dokument.addTask(request, this);
         // The field is filled first because buildTelFromForm reads the number from gsmField; an
         // empty number yields null and nothing is inserted.
         gsmField.setText(newNumber);
         final PhoneRow newRow;
         
         if((newRow = buildTelFromForm()) != null)
            insertTel(newRow);
         
         // Called with oldRow even when it is null, which removeSmsForTel treats as nothing to do.
         removeSmsForTel(oldRow);
         loadSmsByNumber(newNumber);
      }
   }
   
   private void initTelData()
   {
      telData = new FilteredList();
      telData.setListener(this, 109);
   }
   
   /**
    * Returns a row for the current station holding the typed number, or null when the field is
    * empty, which saveTel reads as a request to delete.
    */
   private PhoneRow buildTelFromForm()
   {
      PhoneRow newPhone;
      newPhone = new PhoneRow();
      newPhone.ident = station.stationId;
      newPhone.phoneNumber = gsmField.getText();
      
      if(newPhone.phoneNumber.length() == 0)
         newPhone = null;
      
      return newPhone;
   }
   
   /**
    * Compares the station's stored phone with the form: new without old inserts, old without new
    * asks before deleting, both present updates, and neither does nothing.
    */
   private void saveTel()
   {
      final StationRow selected;
      selected = station;
      telData.filterValues = new Object[]{selected.stationId};
      final PhoneRow oldPhone;
      oldPhone = (PhoneRow)telData.findFirst();
      final PhoneRow newPhone;
      newPhone = buildTelFromForm();
      
      try
      {
         // Validation runs before any branch, so an invalid number shows its dialog and no task is
         // queued.
         if(newPhone != null)
            newPhone.validate();
         
         if(newPhone != null && oldPhone == null)
         {
            insertTel(newPhone);
            return;
         }
         
         // Reached with an empty field while a phone is stored; the phone is deleted only when the
         // confirmation dialog returns 0.
         if(newPhone == null && oldPhone != null)
         {
            if(MessageDialogs.showMessage(this, "headerGSM_1", "messGSM_1", 2) == 0)
            {
               deleteTel(oldPhone);
               return;
            }
         }
         else if(newPhone != null && oldPhone != null)
            updateTel(newPhone, oldPhone);
         
         return;
      }
      catch(ValidationException2 ex)
      {
         MessageDialogs.showMessage(this, ex.header, ex.getMessage(), ex.severity);
      }
   }
   
   /**
    * Switches the shown station; a null station gets the filter -1 so telData matches no row
    * before the form is refreshed.
    */
   public final void changeStation(final StationRow newStation)
   {
      station = newStation;
      
      if(newStation != null)
      {
         telData.filterValues = new Object[]{newStation.stationId};
         telData.findFirst();
         refreshForm();
      }
      else
      {
         telData.filterValues = new Object[]{-1};
         refreshForm();
      }
   }
   
   /**
    * Adds one phone row read from the database; isDuplicatePhoneError returning 0 accepts it, 1
    * rejects it, and any other value is ignored.
    */
   private void addTelFromRecord(final String[] data)
   {
      final int errorCode;
      
      switch(errorCode = PhoneRow.isDuplicatePhoneError(data))
      {
         case 0:
         {
            
            final PhoneRow row;
            row = new PhoneRow(data);
            telData.add(row);
            System.out.println("Brak bledow");
            break;
         }
         case 1:
         {
            final ErrorDialog dialog;
            dialog = new ErrorDialog(Translations.getText("komunikat", "inputHeader"), Translations.getText("komunikat", "inputMessGSM_6"), 2);
            dialog.attach(SubscriberFrame.getFrameOf(this));
            dialog.setVisible(true);
            gsmField.setText("");
            // After the error dialog the field is cleared and pending changes are settled with
            // applyPending(true), then changeStation reloads the form for the same station.
            telData.applyPending(true);
            changeStation(station);
            System.out.println("Blad identyfikatora");
         }
      }
   }
   
   /**
    * Shows the stored number or an empty field, enables the field by station kind, refilters the
    * SMS list, and disables phone save because nothing has been edited yet.
    */
   private void refreshForm()
   {
      final PhoneRow phone;
      
      if((phone = findTelFor(station)) != null)
         gsmField.setText(phone.phoneNumber);
      else
         gsmField.setText("");
      
      updateGsmEnabled(station);
      refreshSmsList(station);
      setSaveTelEnabled(false);
   }
   
   /**
    * The phone field is editable only for a non-null station whose kind is not 2.
    */
   private void updateGsmEnabled(final StationRow station)
   {
      boolean on;
      on = false;
      
      if(station != null && station.kind != 2)
         on = true;
      
      gsmField.setEnabled(on);
   }
   
   /**
    * The row is queued in telData before the INSERT is sent; the task reports rows back as id 5
    * and refreshes telData with flag 100.
    */
   private void insertTel(final PhoneRow newPhone)
   {
      final String query;
      query = String.format("INSERT INTO Tel VALUES('%d', '%s', '%s');", newPhone.ident, quoteText(newPhone.phoneNumber), quoteText(newPhone.note));
      telData.queueChange(newPhone, null);
      final ResponseRouter dataRequest;
      (dataRequest = new ResponseRouter()).requestType = 2;
      dataRequest.setResponseListener(this, 5);
      dataRequest.setRefreshListener(telData, 100);
      dataRequest.args = new Object[]{query};
      Dokument.addTask(dataRequest, this);
   }
   
   /**
    * Sends two statements in one task: the first renames the number in Tel and the second moves
    * every SMS row from the old number to the new one.
    */
   private void updateTel(final PhoneRow newPhone, final PhoneRow oldPhone)
   {
      String query;
      query = String.format("UPDATE Tel SET GSM_tel_nr='%s' WHERE GSM_tel_nr='%s';", quoteText(newPhone.phoneNumber), quoteText(oldPhone.phoneNumber));
      query += String.format("UPDATE SMS SET GSM_tel_nr='%s' WHERE GSM_tel_nr='%s';", quoteText(newPhone.phoneNumber), quoteText(oldPhone.phoneNumber));
      telData.queueChange(newPhone, oldPhone);
      
      // Mirrors the second UPDATE in memory so SMS rows in the table keep matching their phone by
      // header.
      renameTelNumber(newPhone, oldPhone);
      
      final ResponseRouter request;
      (request = new ResponseRouter()).requestType = 3;
      request.setResponseListener(this, 5);
      request.setRefreshListener(telData, 100);
      request.args = new Object[]{query};
      Dokument.addTask(request, this);
   }
   
   /**
    * Deletes the station's Tel row by ident and its SMS rows by number in one task, and drops the
    * same SMS rows from the table right away.
    */
   private void deleteTel(final PhoneRow oldPhone)
   {
      String query;
      query = String.format("DELETE FROM Tel WHERE ident='%d';", oldPhone.ident);
      query += String.format("DELETE FROM SMS WHERE GSM_tel_nr='%s'", quoteText(oldPhone.phoneNumber));
      telData.queueChange(null, oldPhone);
      removeSmsForTel(oldPhone);
      final ResponseRouter request;
      (request = new ResponseRouter()).requestType = 4;
      request.setRefreshListener(telData, 100);
      request.args = new Object[]{query};
      Dokument.addTask(request, this);
   }
   
   private void setSaveTelEnabled(final boolean b)
   {
      saveTelButton.setEnabled(b);
   }
   
   /**
    * Doubles each single quote so the value fits inside a quoted SQL literal, e.g. O'K becomes
    * O''K; null passes through unchanged.
    */
   private static String quoteText(final String value)
   {
      return value == null ? null : value.replace("'", "''");
   }
   
   /**
    * Empties the SMS table and reloads every SMS of the subscriber ident through the sms, tel and
    * stacje join; rows arrive as id 6 into addSmsRow.
    */
   private void loadSms(final int ident, final boolean b)
   {
      smsTable.items.clear();
      final ResponseRouter request;
      (request = new ResponseRouter()).requestType = 1;
      request.setResponseListener(this, 6);
      
      // With b false, as in init, no refresh listener is set on this task.
      if(b)
         request.setRefreshListener(smsTable, 100);
      
      final String query;
      query = String.format("SELECT sms.* FROM sms INNER JOIN tel t ON (sms.GSM_tel_nr= t.GSM_tel_nr) INNER JOIN stacje s ON (t.ident= s.ident) WHERE s.abonent_id=%d;", ident);
      request.args = new Object[]{query};
      Dokument.addTask(request, this);
   }
   
   /**
    * Loads only the SMS rows of one phone number, always refreshing the table once the task ends.
    */
   private void loadSmsByNumber(final String number)
   {
      final ResponseRouter request;
      (request = new ResponseRouter()).requestType = 1;
      request.setResponseListener(this, 6);
      request.setRefreshListener(smsTable, 100);
      final String query;
      query = String.format("SELECT * FROM sms WHERE GSM_tel_nr='%s';", quoteText(number));
      request.args = new Object[]{query};
      Dokument.addTask(request, this);
   }
   
   /**
    * Builds the table from GsmMessage column metadata; key or mouse release and the table's
    * refresh flag (106) all refill the form from the selected row.
    */
   private void initSmsTable()
   {
      final String[] headers;
      headers = GsmMessage.getColumnHeaders();
      final Class[] types;
      types = GsmMessage.getColumnClasses();
      final boolean[] editable;
      editable = GsmMessage.getColumnEditable();
      smsModel = new TypedTableModel(headers, 0, types, editable);
      smsTable = new ItemTable(smsModel);
      // A blank row lets the user start a new entry; with it selected getSelectedItem is expected
      // to be null, which saveSelectedSms treats as an insert.
      smsTable.addBlankRow = true;
      smsTable.setName("SMS");
      smsTable.addKeyListener(new KeyAdapter()
      {
         public final void keyReleased(final KeyEvent event)
         {
            onSmsSelected();
         }
      });
      smsTable.addMouseListener(new MouseAdapter()
      {
         public final void mouseReleased(final MouseEvent event)
         {
            onSmsSelected();
         }
      });
      smsTable.setRefreshListener(this, 106);
      tableScroll.setViewportView(smsTable);
   }
   
   private void addSmsRow(final String[] data)
   {
      final GsmMessage newSms;
      newSms = new GsmMessage(data);
      smsTable.addItem(newSms);
   }
   
   /**
    * Builds an SMS from the form, using the station's phone number as header and the code from
    * codeField for kind 0, numberField for kind 1, or an empty string otherwise.
    */
   private GsmMessage buildSmsFromForm()
   {
      final StationRow selectedStation;
      selectedStation = station;
      final int stationKind;
      stationKind = selectedStation.kind;
      final String text;
      text = textField.getText();
      final PhoneRow selectedPhone;
      // Relies on telData's filter still being set to the current station by an earlier
      // findTelFor; the result must not be null, which the save button's enabling rule ensures.
      selectedPhone = (PhoneRow)telData.findFirst();
      final String header;
      header = selectedPhone.phoneNumber;
      String code;
      code = "";
      
      if(stationKind == 0)
         code = codeField.getText();
      else if(stationKind == 1)
         code = numberField.getText();
      
      final boolean exact;
      exact = exactCheckBox.isSelected();
      final GsmMessage message;
      message = new GsmMessage();
      message.header = header;
      message.text = text;
      message.exact = exact;
      message.parseCode(code, stationKind);
      return message;
   }
   
   /**
    * Kept separate from onSmsSelected so buttons are set as for a new entry after the default row
    * is chosen.
    */
   private void resetSmsForm()
   {
      onSmsSelected();
      smsTable.selectDefaultRow();
      updateButtonStates(station, null);
   }
   
   /**
    * The selected table row decides the operation: none means insert, otherwise the selected row
    * is replaced.
    */
   private void saveSelectedSms()
   {
      final GsmMessage oldMessage;
      oldMessage = (GsmMessage)smsTable.getSelectedItem();
      final GsmMessage newMessage;
      newMessage = buildSmsFromForm();
      
      try
      {
         newMessage.validate();
         
         if(oldMessage == null)
         {
            insertSms(newMessage);
            return;
         }
         
         updateSms(newMessage, oldMessage);
      }
      catch(ValidationException2 ex)
      {
         MessageDialogs.showMessage(this, ex.header, ex.getMessage(), ex.severity);
      }
   }
   
   private void deleteSelectedSms()
   {
      deleteSms((GsmMessage)smsTable.getSelectedItem());
   }
   
   /**
    * Checks uniqueness against the table, queues the row, then sends the INSERT; a duplicate shows
    * the inputMessGSM_5 dialog and sends nothing.
    */
   private void insertSms(final GsmMessage newMessage)
   {
      try
      {
         // The new message is passed in both roles because no stored row is being replaced;
         // updateSms passes the edited row as the second argument instead.
         if(!isUnique(newMessage, newMessage))
            throw new ValidationException2("inputHeader", "inputMessGSM_5");
         
         final String query;
         query = String.format("INSERT INTO SMS VALUES('%s', '%s', '%s', '%d', '%s', '%s', '%s');", quoteText(newMessage.header), quoteText(newMessage.text), newMessage.exact, newMessage.gsmType, quoteText(newMessage.areaCode), quoteText(newMessage.prefixCode), quoteText(newMessage.suffixCode));
         smsTable.queueChange(newMessage, null);
         final ResponseRouter request;
         (request = new ResponseRouter()).requestType = 2;
         request.setRefreshListener(smsTable, 100);
         request.args = new Object[]{query};
         Dokument.addTask(request, this);
      }
      catch(ValidationException2 ex)
      {
         MessageDialogs.showMessage(this, ex.header, ex.getMessage(), ex.severity);
      }
   }
   
   /**
    * Identifies the stored row by all seven old column values and overwrites all seven with the
    * new ones.
    */
   private void updateSms(final GsmMessage newMessage, final GsmMessage oldMessage)
   {
      try
      {
         if(!isUnique(newMessage, oldMessage))
            throw new ValidationException2("inputHeader", "inputMessGSM_5");
         
         final String sql;
         sql
               = String
                     .format("UPDATE SMS SET GSM_tel_nr='%s', smstext='%s', smsexact='%s', Q='%d', XYZ='%s', SS='%s', CCC='%s' WHERE GSM_tel_nr='%s' AND smstext='%s' AND smsexact='%s' AND Q='%d' AND XYZ='%s' AND SS='%s' AND CCC='%s';", quoteText(newMessage.header), quoteText(newMessage.text), newMessage.exact, newMessage.gsmType, quoteText(newMessage.areaCode), quoteText(newMessage.prefixCode), quoteText(newMessage.suffixCode), quoteText(oldMessage.header), quoteText(oldMessage.text), oldMessage.exact, oldMessage.gsmType, quoteText(oldMessage.areaCode), quoteText(oldMessage.prefixCode), quoteText(oldMessage.suffixCode));
         smsTable.queueChange(newMessage, oldMessage);
         final ResponseRouter request;
         (request = new ResponseRouter()).requestType = 3;
         request.setRefreshListener(smsTable, 100);
         request.args = new Object[]{sql};
         Dokument.addTask(request, this);
      }
      catch(ValidationException2 ex)
      {
         MessageDialogs.showMessage(this, ex.header, ex.getMessage(), ex.severity);
      }
   }
   
   /**
    * Matches the stored row only by phone number and text, so it assumes those two identify one
    * SMS.
    */
   private void deleteSms(final GsmMessage oldMessage)
   {
      final String query;
      query = String.format("DELETE FROM SMS WHERE GSM_tel_nr='%s' AND smstext='%s';", quoteText(oldMessage.header), quoteText(oldMessage.text));
      smsTable.queueChange(null, oldMessage);
      final ResponseRouter dataRequest;
      (dataRequest = new ResponseRouter()).requestType = 4;
      dataRequest.setRefreshListener(smsTable, 100);
      dataRequest.args = new Object[]{query};
      Dokument.addTask(dataRequest, this);
   }
   
   /**
    * Returns null for a null station; as a side effect it leaves telData filtered to that station.
    */
   private PhoneRow findTelFor(final StationRow station)
   {
      if(station == null)
         return null;
      
      telData.filterValues = new Object[]{station.stationId};
      return (PhoneRow)telData.findFirst();
   }
   
   /**
    * Filters the SMS table to the station's phone number, or to null when there is no phone, and
    * redraws it.
    */
   private void refreshSmsList(final StationRow station)
   {
      final PhoneRow selected;
      selected = findTelFor(station);
      Object[] filter;
      filter = null;
      
      if(selected != null)
         filter = new Object[]{selected.phoneNumber};
      else
         filter = new Object[]{null};
      
      smsTable.filterValues = filter;
      smsTable.refresh();
   }
   
   /**
    * Copies the selected SMS into the form, or clears it when nothing is selected, then resets
    * button states.
    */
   public final void onSmsSelected()
   {
      final GsmMessage message;
      message = (GsmMessage)smsTable.getSelectedItem();
      
      if(message != null)
      {
         final int type;
         type = message.getTypeIndex();
         
         // Type index 0 shows the code in codeField and any other type shows it in numberField,
         // matching which field is visible for kind 0 or kind 1.
         if(type == 0)
            codeField.setText(message.toDisplayString());
         else
            numberField.setText(message.toDisplayString());
         
         textField.setText(message.text);
         exactCheckBox.setSelected(message.exact);
      }
      else
      {
         codeField.setText("");
         numberField.setText("");
         textField.setText("");
         exactCheckBox.setSelected(false);
      }
      
      // Save is disabled after updateButtonStates enables it, so it stays off until a field is
      // edited or the checkbox toggles.
      updateButtonStates(station, message);
      setSaveSmsEnabled(false);
   }
   
   /**
    * SMS editing applies only to a non-null station of kind other than 2 that has a phone; kind 0
    * shows codeField and kind 1 shows numberField.
    */
   private void updateButtonStates(final StationRow station, final GsmMessage message)
   {
      final boolean isNew;
      isNew = message == null;
      final PhoneRow phone;
      phone = findTelFor(station);
      boolean applicable;
      boolean showCode;
      applicable = false;
      showCode = false;
      
      if(station != null && station.kind != 2 && phone != null)
      {
         applicable = true;
         showCode = station.kind == 0;
      }
      
      // Example: kind 1 with a phone gives applicable true and showCode false, so numberField
      // shows and codeField hides; with no selected message delete and repeat stay disabled.
      numberField.setVisible(applicable & !showCode);
      codeField.setVisible(applicable & showCode);
      textField.setEnabled(applicable);
      exactCheckBox.setEnabled(applicable);
      numberField.setEnabled(applicable);
      codeField.setEnabled(applicable);
      saveSmsButton.setEnabled(applicable);
      deleteSmsButton.setEnabled(applicable & !isNew);
      repeatButton.setEnabled(applicable & !isNew);
   }
   
   private void setSaveSmsEnabled(final boolean b)
   {
      saveSmsButton.setEnabled(b);
   }
   
   /**
    * Checks the new message against every table row and stops at the first conflict.
    */
   private boolean isUnique(final GsmMessage newMessage, final GsmMessage oldMessage)
   {
      boolean result;
      int i;
      result = true;
      final int count;
      count = smsTable.itemCount();
      
      for(i = 0; i < count; ++i)
      {
         if(!newMessage.isUniqueAmong((GsmMessage)smsTable.getItem(i), oldMessage))
         {
            result = false;
            break;
         }
      }
      
      return result;
   }
   
   /**
    * Removes the station's phone and its SMS rows from memory only; no database task is sent.
    */
   public final void removeTelForStation(final StationRow station)
   {
      final PhoneRow phone;
      phone = findTelFor(station);
      
      removeSmsForTel(phone);
      telData.remove(phone);
   }
   
   /**
    * In memory only, moves every phone row that matches the phone of station to over to station
    * from.
    */
   public final void reassignStation(final StationRow from, final StationRow to)
   {
      final PhoneRow phone;
      phone = findTelFor(to);
      
      if(phone != null)
      {
         telData.filterValues = new Object[]{phone.ident};
         final Vector matches;
         matches = telData.filterMatches();
         int i;
         
         for(i = 0; i < matches.size(); ++i)
         {
            final PhoneRow row;
            row = (PhoneRow)matches.get(i);
            row.ident = from.stationId;
         }
      }
   }
   
   /**
    * Collects all SMS rows with this phone's number, then removes each one from the table's list;
    * null is ignored.
    */
   private void removeSmsForTel(final PhoneRow phone)
   {
      if(phone == null)
         return;
      
      final FilteredList smsList;
      smsList = smsTable.items;
      smsList.filterValues = new Object[]{phone.phoneNumber};
      final Vector matches;
      matches = smsList.filterMatches();
      int i;
      
      for(i = 0; i < matches.size(); ++i)
      {
         final GsmMessage message;
         message = (GsmMessage)matches.get(i);
         smsList.remove(message);
      }
   }
   
   /**
    * Sets the header of every in-memory SMS row that still has the old number to the new number.
    */
   private void renameTelNumber(final PhoneRow newPhone, final PhoneRow oldPhone)
   {
      final FilteredList smsList;
      smsList = smsTable.items;
      smsList.filterValues = new Object[]{oldPhone.phoneNumber};
      final Vector matches;
      matches = smsList.filterMatches();
      int i;
      
      for(i = 0; i < matches.size(); ++i)
      {
         final GsmMessage message;
         message = (GsmMessage)matches.get(i);
         message.header = newPhone.phoneNumber;
      }
   }
   
   /**
    * Replaces the fixed texts set in initComponents with strings from Translations.
    */
   private void setLanguage()
   {
      phoneLabel.setText(Translations.getText("panel_GSM", "tel1"));
      saveTelButton.setText(Translations.getText("button", "zapisz"));
      textLabel.setText(Translations.getText("panel_GSM", "tresc"));
      codeLabel.setText(Translations.getText("panel_GSM", "kod"));
      exactCheckBox.setText(Translations.getText("panel_GSM", "dokladnie"));
      saveSmsButton.setText(Translations.getText("button", "zapisz"));
      deleteSmsButton.setText(Translations.getText("button", "usun"));
      repeatButton.setText(Translations.getText("button", "powtorz"));
   }
   
   private void installPhoneValidator()
   {
      gsmField.setInputVerifier(new RangeTextVerifier(0, 9, -1, 2));
   }
   
   /**
    * codeField starts hidden because it shares its bounds with numberField; updateButtonStates
    * later decides which one shows.
    */
   private void installMasks()
   {
      final PlaceholderMaskFormatter codeMask;
      codeMask = PlaceholderMaskFormatter.create("HH", '0');
      codeMask.install(codeField);
      codeField.setVisible(false);
      final PlaceholderMaskFormatter numberMask;
      numberMask = PlaceholderMaskFormatter.create("#-###-##-###", '0');
      numberMask.install(numberField);
   }
   
   /**
    * Returns true only for id 5 (a phone row) and id 6 (an SMS row), each adding one row from
    * data.
    */
   public final boolean handleStrings(int requestId, String[] data)
   {
      boolean result = true;
      
      switch(requestId)
      {
         case 5:
         {
            addTelFromRecord(data);
            break;
         }
         case 6:
         {
            addSmsRow(data);
            break;
         }
         default:
         {
            result = false;
         }
      }
      
      return result;
   }
   
   /**
    * This panel takes no byte responses.
    */
   public final boolean handleBytes(int requestId, byte[] data, Object tag)
   {
      return false;
   }
   
   public final boolean handleVector(int requestId, Vector data)
   {
      return false;
   }
   
   /**
    * Id 109 is the flag telData raises to refresh the form; id 106 is the SMS table's refresh flag
    * and refills the form from its selection.
    */
   public final boolean handleFlag(int requestId, boolean flag)
   {
      boolean result = true;
      
      switch(requestId)
      {
         case 109:
         {
            refreshForm();
            break;
         }
         case 106:
         {
            onSmsSelected();
            break;
         }
         default:
         {
            result = false;
         }
      }
      
      return result;
   }
   
   public final boolean handleObjects(int requestId, Object[] data)
   {
      return false;
   }
   
   /**
    * The static handlers below forward listener events to the panel's private methods, ignoring
    * the event itself.
    */
   public static void onGsmKeyAction(final GsmPanel panel, final KeyEvent event)
   {
      panel.onGsmKeyTyped();
   }
   
   public static void onSaveSmsAction(final GsmPanel panel, final ActionEvent event)
   {
      panel.onSaveSmsClicked();
   }
   
   public static void onDeleteSmsAction(final GsmPanel panel, final ActionEvent event)
   {
      panel.onDeleteSmsClicked();
   }
   
   public static void onSaveTelAction(final GsmPanel panel, final ActionEvent event)
   {
      panel.saveTelClicked();
   }
   
   public static void onExactAction(final GsmPanel panel, final ItemEvent event)
   {
      panel.onExactToggled();
   }
   
   /**
    * Ignores the panel and selects all text in whichever field gained focus.
    */
   public static void onFieldFocusAction(final GsmPanel panel, final FocusEvent event)
   {
      selectAllText(event);
   }
   
   public static void onFieldKeyAction(final GsmPanel panel, final KeyEvent event)
   {
      panel.onFieldTyped();
   }
   
   public static void onRepeatAction(final GsmPanel panel, final ActionEvent event)
   {
      panel.onRepeatClicked();
   }
}
