/*
 * Manages the MAC address records of one card in a table dialog. The constructor builds the form
 * and the table, then init queues a select for the card's rows. Responses come back through
 * handleStrings and handleFlag by the numeric ids given to each ResponseRouter: id 1 feeds
 * handleCommand, id 2 feeds setRecordNumber, 101 shows the dialog and 102 syncs the form with the
 * selected row. Save, delete and clear each build a query, queue the change on macTable and add
 * the request as a task; the result state then decides how the queued change is flushed.
 */
package unnamed;

import STAM.Dokument;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import org.netbeans.lib.awtextra.AbsoluteLayout;

public final class MacDialog extends HelpDialog implements ResponseHandler 
{
   /**
    * Table of EthmMacRecord rows; the changes queued on it are settled by the flushChanges calls
    * in handleCommand.
    */
   private ItemTable macTable;
   private TypedTableModel macModel;     
   private Dokument document;
   /**
    * Card whose records are shown; it goes into every query built here and is the table filter
    * value.
    */
   private int cardAddress;   
   
   /**
    * Nonmodal dialog (false). It is not made visible here but when the load request's flag with id
    * 101 reaches handleFlag.
    */
   public MacDialog(JDialog parent, Dokument doc, int address) 
   {
      super(Translations.getText("panel_ethm_mac", "title"), parent, false);
      document = doc;
      cardAddress = address;
      // initComponents must run first, because initTable puts the table into scrollPane,
      // setLanguage relabels the components and installMacMask attaches to macField.
      initComponents();
      initTable();
      setLanguage();
      installMacMask();

      setSize(430, 400);
      setLocationRelativeTo(parent);
      
      // Queued last, after the table exists, since the returned rows are added to macTable.
      init();
   }

   private void initComponents() {//GEN-BEGIN:initComponents
      scrollPane = new JScrollPane();
      bottomPanel = new JPanel();
      formPanel = new JPanel();
      macLabel = new JLabel();
      macField = new JFormattedTextField();
      recordLabel = new JLabel();
      recordField = new JTextField();
      saveButton = new JButton();
      deleteButton = new JButton();
      closeButton = new JButton();
      clearButton = new JButton();
      
      getContentPane().setLayout(new BorderLayout(5, 5));
      
      setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
      getContentPane().add(scrollPane, BorderLayout.CENTER);
      
      bottomPanel.setLayout(new BorderLayout());
      
      bottomPanel.setPreferredSize(new Dimension(210, 130));
      formPanel.setLayout(new AbsoluteLayout());
      
      formPanel.setMinimumSize(new Dimension(210, 123));
      formPanel.setOpaque(false);
      formPanel.setPreferredSize(new Dimension(200, 150));
      // These hardcoded texts are replaced by translated text in setLanguage.
      macLabel.setText("Numer MAC");
      formPanel.add(macLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 30, -1, 20));
      
      macField.setFont(new Font("Courier New", 0, 12));
      // Any typed key in the MAC field enables Save; showSelected disables it again.
      macField.addKeyListener(new KeyAdapter() {
         public void keyTyped(KeyEvent evt) {
            onMacKeyTyped(evt);
         }
      });
      
      formPanel.add(macField, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 50, 190, 20));
      recordLabel.setText("Record");
      formPanel.add(recordLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 10, 60, 20));
      
      // The record number is display only: it is filled from the selected row and read back by
      // buildRecord.
      recordField.setEnabled(false);
      formPanel.add(recordField, new org.netbeans.lib.awtextra.AbsoluteConstraints(80, 10, 30, -1));
      
      saveButton.setText("Zapisz");
      saveButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent evt) {
            onSaveAction(evt);
         }
      });
      
      formPanel.add(saveButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 90, 90, -1));
      deleteButton.setText("Usuń");
      deleteButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent evt) {
            onDeleteAction(evt);
         }
      });
      
      formPanel.add(deleteButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(110, 90, 90, -1));
      
      closeButton.setText("Zamknij");
      closeButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent evt) {
            onCloseAction(evt);
         }
      });
      
      formPanel.add(closeButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(110, 120, 90, -1));
      
      clearButton.setText("Czyść");
      clearButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent evt) {
            onClearAction(evt);
         }
      });
      
      formPanel.add(clearButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 120, 90, -1));
      
      bottomPanel.add(formPanel, BorderLayout.SOUTH);
      
      getContentPane().add(bottomPanel, BorderLayout.EAST);
      
      pack();
   }//GEN-END:initComponents
   
   private void onSaveAction(ActionEvent evt) {
      onSave();
   }
   
   private void onDeleteAction(ActionEvent evt) {
      onDelete();
   }
   
   private void onCloseAction(ActionEvent evt) {
      closeDialog();
   }
   
   private void onClearAction(ActionEvent evt) {
      onClear();
   }
   
   private void onMacKeyTyped(KeyEvent evt) {
      enableSave();
   }
   
   private void closeDialog() {
      this.disposeDialog();
   }
   
   private void onClear() {
      this.confirmClear();
   }

   private void onDelete() {
      this.deleteSelected();
   }
   
   private void onSave() {
      saveRecord();
   }
   
   private void enableSave() {
      this.setSaveEnabled(true);
   }
   
   /**
    * Receives the answer to findFreeRecord's query, with results[1] parsed as the free number. For
    * example "7" gives a new record 7 built from the form and inserted. A value above 255 returns
    * here and nothing is inserted; a non-numeric value throws NumberFormatException.
    */
   private void setRecordNumber(String[] results) 
   {
      int record;
      if ((record = Integer.parseInt(results[1])) > 255)
         return;
      
      EthmMacRecord mac;
      mac = this.buildRecord();
      mac.recordNumber = record;
      insertRecord(mac);
   }
   
   /**
    * The state from EthmMacRecord.parseResult picks the branch: 0 adds the returned row to the
    * table, 1 shows an input error dialog and then flushes the queued change with true, 2 flushes
    * it with false. Any other state does nothing.
    */
   private void handleCommand(String[] results)
   {
      int state = EthmMacRecord.parseResult(results);
      
      switch (state) 
      {
         case 0:                   
            EthmMacRecord mac = new EthmMacRecord(results);
            macTable.addItem(mac);
            return;
         
         case 1:
            String header = Translations.getText("komunikat", "inputHeader");
            String message = Translations.getText("komunikat", "inputMessMac_1");
            ErrorDialog errorDialog = new ErrorDialog(header, message, 2);
            errorDialog.attach(this);
            errorDialog.setVisible(true);
            macTable.flushChanges(true);
            return;
         
         case 2:
            macTable.flushChanges(false);
            return;
      }
   }
           
   /**
    * Titles, classes and editable flags all come from EthmMacRecord, so the model matches the
    * records added later. Key release and mouse release both re-read the selection, so the form
    * follows keyboard navigation as well as clicks. The table's refresh listener id 102 reaches
    * showSelected through handleFlag.
    */
   private void initTable() {
      String[] columns = EthmMacRecord.getColumnTitles();
      Class[] types = EthmMacRecord.getColumnClasses();
      boolean[] readonly = EthmMacRecord.getColumnEditable();

      macModel = new TypedTableModel(columns, 0, types, readonly);
      macTable = new ItemTable(macModel);
      macTable.addBlankRow = true;
      macTable.setName("Mac"); // NOI18N
      macTable.addKeyListener(new KeyAdapter() {
                public void keyReleased(KeyEvent evt) {
                    showSelected();
                }});
      macTable.addMouseListener(new MouseAdapter() {
                public void mouseReleased(MouseEvent evt) {
                    showSelected();
                }});
      macTable.setRefreshListener(this, 102);
      scrollPane.setViewportView(macTable);
   }

   /**
    * Builds a record for this card from the form. The record number is set only when the record
    * field has text, so with no row selected it keeps the value EthmMacRecord starts with. The MAC
    * text is passed as shown in the masked field.
    */
   private EthmMacRecord buildRecord() 
   {
      EthmMacRecord mac = new EthmMacRecord();
      
      mac.cardAddress = cardAddress;
      if (recordField.getText().length() > 0)
         mac.recordNumber = Integer.parseInt(recordField.getText());
      mac.setMac(macField.getText());
      return mac;
   }
    
   /**
    * Loads this card's rows. The response goes to handleCommand through id 1, and refresh flag 101
    * opens the dialog through showDialog.
    */
   private void init() {
      
      String sendString = EthmMacRecord.selectByCardQuery(cardAddress);
      
      ResponseRouter request = new ResponseRouter();
      request.requestType = 1;
      request.setResponseListener(this, 1);
      request.setRefreshListener(this, 101);
      request.args = new Object[] { sendString };
      Dokument.addTask(request, this);
   }

   /**
    * Shown first, then refreshed so that the table filter is set to this card.
    */
   private void showDialog() 
   {
      this.setVisible(true);
      this.refresh();
   }
   
   /**
    * save() may throw ValidationException2; its header, message and severity are then shown and no
    * request is sent. A record number of -1 leads to a lookup for a free number, and the insert
    * happens later in setRecordNumber. Any other number makes the form values replace the selected
    * row.
    */
   private void saveRecord() 
   {
      EthmMacRecord mac = buildRecord();
      
      try 
      {
         mac.save();

         if (mac.recordNumber == -1) 
            findFreeRecord();
         else 
         {
            EthmMacRecord curr = (EthmMacRecord) macTable.getSelectedItem();
            updateRecord(mac, curr);
         }
      }
      catch (ValidationException2 e) 
      {
         MessageDialogs.showMessage(this, e.header, e.getMessage(), e.severity);
      }
   }
   
   /**
    * Does nothing when no row is selected.
    */
   private void deleteSelected()
   {      
      EthmMacRecord mac = (EthmMacRecord)macTable.getSelectedItem();
      if (mac != null) 
      {
         this.removeRecord(mac);
      }
   }
   
   private void confirmClear() 
   {
      // Clears only when the confirmation returns 0.
      if (MessageDialogs.showMessage(this, "headerMac_1", "messMac_1", 2) == 0)
      {            
         this.clear();
      }
   }
   
   private void disposeDialog() 
   {
      this.dispose();
   }
   
   /**
    * Restricts the table to rows matching cardAddress before reloading.
    */
   private void refresh() 
   {  
      Object[] filter = new Object[] { cardAddress };
      macTable.filterValues = filter;
      macTable.refresh();
   }
   
   /**
    * Asks for the first value in table_int that is not already a record_nr of this card; LIMIT 1
    * keeps a single answer. The response returns with id 2 to setRecordNumber.
    */
   private void findFreeRecord() 
   {
      String sendString;
      sendString = String.format(
      "SELECT i FROM table_int WHERE i NOT IN (" +
      "SELECT record_nr FROM tableMac WHERE card_address='%d') LIMIT 1;", cardAddress);
        
      ResponseRouter request = new ResponseRouter();
      request.requestType = 1;
      request.setResponseListener(this, 2);
      request.args = new Object[] { sendString };
      Dokument.addTask(request, this);
   }
   
   /**
    * Insert, update, delete and clear follow one pattern: build the query, set the request type (2
    * insert, 3 update, 4 delete), give the table refresh id 100, queue the change on macTable as
    * (new, old), then add the task.
    */
   private void insertRecord(EthmMacRecord mac) 
   {
      String sendString = mac.insertQuery();
      ResponseRouter request = new ResponseRouter();
      request.requestType = 2;
      request.setResponseListener(this, 1);
      request.setRefreshListener(macTable, 100);
      request.args = new Object[] { sendString };
      // Queued as (new, null), a pure addition.
      macTable.queueChange(mac, null);
      Dokument.addTask(request, this);
   }

   private void removeRecord(EthmMacRecord mac) 
   {
      String sendString = mac.deleteQuery();
      
      ResponseRouter request = new ResponseRouter();
      request.requestType = 4;
      request.setRefreshListener(macTable, 100);
      request.args = new Object[] { sendString };
      // Queued as (null, old), a removal. It has no response listener, so handleCommand never sees
      // its result.
      macTable.queueChange(null, mac);
      Dokument.addTask(request, this);
   }

   private void updateRecord (EthmMacRecord mac, EthmMacRecord curr) 
   {
      String query;
      // The update query comes from the selected row, and mac carries the new values.
      query = curr.updateQuery(mac);
      
      ResponseRouter request = new ResponseRouter();
      request.requestType = 3;
      request.setResponseListener(this, 1);
      request.setRefreshListener(macTable, 100);
      request.args = new Object[] { query };
      macTable.queueChange(mac, curr);
      Dokument.addTask(request, this);
   }

   /**
    * Deletes every record of this card in one query. It is queued as (null, null) because no
    * single row is affected.
    */
   private void clear() 
   {
      String sendString;
      sendString = EthmMacRecord.deleteByCardQuery(cardAddress);
      
      ResponseRouter request = new ResponseRouter();
      request.requestType = 4;
      request.setRefreshListener(macTable, 100);
      request.args = new Object[] { sendString };
      macTable.queueChange(null, null);
      Dokument.addTask(request, this);      
   }

   /**
    * Copies the selected row into the form, or blanks both fields when nothing is selected, then
    * resets the buttons.
    */
   private void showSelected() 
   {
      EthmMacRecord mac = (EthmMacRecord)macTable.getSelectedItem();
      if (mac != null) 
      {
         recordField.setText(Integer.toString(mac.recordNumber));
         macField.setText(mac.formatMac());
      }
      else 
      {
         recordField.setText("");
         macField.setText("");
      }
      this.updateButtons(mac);
   }

   /**
    * Delete is enabled only with a selected row. Save starts disabled until a key is typed in the
    * MAC field.
    */
   private void updateButtons(EthmMacRecord mac) 
   {
      if (mac != null)
         deleteButton.setEnabled(true);
      else
         deleteButton.setEnabled(false);
      setSaveEnabled(false);
   }

   private void setSaveEnabled (boolean value) {
      saveButton.setEnabled(value);
   }

   private void setLanguage() {
      recordLabel.setText(Translations.getText("panel_ethm_mac", "record"));
      macLabel.setText(Translations.getText("panel_ethm_mac", "mac"));
      saveButton.setText(Translations.getText("button", "zapisz"));
      deleteButton.setText(Translations.getText("button", "usun"));
      clearButton.setText(Translations.getText("button", "czysc"));
      closeButton.setText(Translations.getText("button", "zamknij"));
   }

   /**
    * The mask takes six groups of two characters separated by dashes, with '0' passed as the
    * placeholder character.
    */
   private void installMacMask()
   {
      PlaceholderMaskFormatter maskFormatter;
      maskFormatter = PlaceholderMaskFormatter.create("HH-HH-HH-HH-HH-HH", '0');
      maskFormatter.install(macField);
   }
   
   /**
    * Routes string responses by listener id: 1 comes from the load, insert and update requests, 2
    * from the free number lookup. Unknown ids return false.
    */
   public boolean handleStrings(int sourceAction, String[] results) 
   {
      switch (sourceAction) {
         case 1:
            handleCommand(results);
            return true;
         case 2:
            setRecordNumber(results);
            return true;
         default:
            return false;
      }
   }

   public boolean handleBytes(int sourceAction, byte[] results, Object args) {
      return false;
   }

   public boolean handleVector(int sourceAction, Vector vect) {
      return false;
   }
   
   /**
    * 100 reloads the table, 101 opens the dialog after the first load, and 102 follows a table
    * refresh with the current selection.
    */
   public boolean handleFlag(int sourceAction, boolean result) 
   {
      switch (sourceAction) 
      {
         case 100:
            this.refresh();
            return true;
         case 101:
            this.showDialog();
            return true;
         case 102:
            this.showSelected();
            return true;
         default:
            return false;
      }
   }

   public boolean handleObjects(int sourceAction, Object[] buff) {
      return false;
   }

   private JButton clearButton;
   private JButton closeButton;
   private JButton deleteButton;
   private JButton saveButton;
   private JFormattedTextField macField;
   private JLabel macLabel;
   private JLabel recordLabel;
   private JPanel bottomPanel;
   private JPanel formPanel;
   private JScrollPane scrollPane;
   private JTextField recordField;
}
