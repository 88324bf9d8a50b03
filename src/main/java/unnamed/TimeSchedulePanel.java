/*
 * Panel that lists weekly time ranges of stations in an ItemTable and edits them through a form
 * made of a type combo, start and end day combos and two HH:mm fields. Rows are loaded by queued
 * SELECT tasks, and each row comes back through handleStrings with code 3. Selecting a row, or the
 * table's refresh signal 104, copies that row into the form. Save validates the form and rejects
 * ranges that overlap another row of the same station. It then queues an insert or update and
 * registers the change with the table through queueChange. Delete and clear set state 3, which
 * both load queries exclude, and station decides which rows the table shows and whether the form
 * is editable.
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
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.text.JTextComponent;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

public final class TimeSchedulePanel extends JPanel implements ResponseHandler
{
   private Dokument document;
   private ItemTable timeTable;
   private TypedTableModel tableModel;
   /**
    * Current station, which may be null; refreshFromSelection then disables the form. Its zoneId
    * and name key every row this panel writes.
    */
   private Zone station;
   
   public TimeSchedulePanel(Dokument doc, Zone stationPresets)
   {
      this.document = doc;
      this.station = stationPresets;
      
      // Must run first: initTimeTable places the table into tableScroll, and every later step uses
      // the controls created here.
      initComponents();

      initTimeTable();
      
      this.applyPermissions(document.currentUser);
      this.installMasks();
      this.setLanguage();
      this.installInputVerifiers();
      
      // Runs last; populateDayCombos ends by disabling Save, which the item events fired while
      // filling the combos would otherwise have enabled.
      this.populateDayCombos();
   }

   /**
    * Shared by both time fields, so focusing either one selects its whole text and typing replaces
    * it.
    */
   private static void selectTextOnFocus(FocusEvent event)
   {
      JTextComponent field = (JTextComponent)event.getComponent();
      ListFocusTraversalPolicy.selectAllText(field);
   }
   
   /**
    * Any combo item event enables Save, including the deselect half of a change and selections
    * made by code.
    */
   private void onFieldChanged()
   {
      setSaveEnabled(true);
   }
   
   private void onTimeKeyTyped()
   {
      setSaveEnabled(true);
   }

   private void setSaveEnabled(boolean enabled)
   {
      saveButton.setEnabled(enabled);
   }
   
   private void onRepeatClicked()
   {
      reloadTable();
   }

   private void onClearClicked()
   {
      confirmClear();
   }
   
   private void onDeleteClicked()
   {
      deleteSelected();
   }

   private void onSaveClicked()
   {
      saveEntry();
   }

   // Strefy czasowe wszystkich stacji abonenta
   public final void init(int hostId)
   {
      ResponseRouter request = new ResponseRouter();
      request.requestType = 1;
      // Response code 3 routes each result row to handleStrings, which adds it to the table.
      request.setResponseListener(this, 3);
      
      // Loads the rows of every station of the host through the join on ident, skips state 3, and
      // sorts by station, SS and start so rows arrive grouped.
      String query = String.format("SELECT * FROM tableTime t INNER JOIN stacje s ON (t.ident=s.ident) WHERE t.state!=%d AND s.abonent_id=%d ORDER BY t.ident, t.SS, t.fromTime;", 3, hostId);
      request.args = new Object[]{query};
      Dokument.addTask(request, this);
   }

   public final void loadForIdent(int ident)
   {
      ResponseRouter request = new ResponseRouter();
      request.requestType = 1;
      request.setResponseListener(this, 3);
      
      // Same load as init, but for a single ident and without the join.
      String query = String.format("SELECT * FROM tableTime WHERE state!=%d AND ident=%d ORDER BY ident, SS, fromTime;", 3, ident);
      request.args = new Object[]{query};
      Dokument.addTask(request, this);
   }

   private void addEntryFromRow(String[] row)
   {
      // Each row becomes one TimeRange appended to the table, in arrival order.
      TimeRange schedule = new TimeRange(row);
      timeTable.addItem(schedule);
   }

   /**
    * Callers must make sure all three combos have a selection; saveEntry checks this before
    * calling.
    */
   private TimeRange buildEntryFromForm()
   {
      Zone station = this.station;
      
      TimeRange timeZoneTmp = new TimeRange();
      timeZoneTmp.ident = station.zoneId;
      timeZoneTmp.ssName = station.name;
      timeZoneTmp.type = ((ComboItem)typeCombo.getSelectedItem()).value;
      
      int dayValue = ((ComboItem)startDayCombo.getSelectedItem()).value;
      DateTime start = new DateTime(startTimeField.getText());
      // Day value and time are joined as text: day 3 with a start of 08:15 gives "3 08:15:00".
      timeZoneTmp.fromTime = String.format("%s %s:00", dayValue, start.toString("HH:mm"));
      
      dayValue = ((ComboItem)endDayCombo.getSelectedItem()).value;
      DateTime end = new DateTime(endTimeField.getText()); 
      // The end gets seconds 59, so day 3 with 17:30 gives "3 17:30:59", which covers the whole
      // end minute.
      timeZoneTmp.toTime = String.format("%s %s:59", dayValue, end.toString("HH:mm"));
      // New form entries start at state 0; saveEntry switches this to 2 when it updates an
      // existing row.
      timeZoneTmp.state = 0;
      return timeZoneTmp;
   }
   
   private void saveEntry()
   {
      // Returns silently, with no message, when any combo is empty, as it is after
      // refreshFromSelection deselects them.
      if(typeCombo.getSelectedItem() == null || startDayCombo.getSelectedItem() == null || endDayCombo.getSelectedItem() == null)
      {
         return;
      }
      TimeRange newValue = this.buildEntryFromForm();
      // A null selection means insert; otherwise the selected row is replaced.
      TimeRange selectedValue = (TimeRange)timeTable.getSelectedItem();
      
      try
      {
         newValue.validate();
         
         // The selected row is passed so checkOverlap skips it; without that, an edited range
         // would collide with its own stored version.
         checkOverlap(newValue, selectedValue); // Dopuszczenie przykrywania stref po korekcie
         
         if(selectedValue == null)
         {
            insertEntry(newValue);
         }
         else
         {
            newValue.state = 2;
            updateEntry(newValue, selectedValue);
         }
      }
      catch(ValidationException2 ex)
      {
         MessageDialogs.showMessage(this, ex.header, ex.getMessage(), ex.severity);
      }
   }
   
   private void deleteSelected()
   {
      // The delete button is enabled only while a row is selected (see setControlsEnabled), so old
      // is normally non-null here.
      TimeRange old = (TimeRange)timeTable.getSelectedItem();
      markDeleted(old);
   }
   
   private void confirmClear()
   {
      int selection = MessageDialogs.showMessage(this, "headerDef_1", "messDef_1", 2);
      // Clears only when the confirmation dialog returns 0.
      if(selection == 0)
      {
         clear();
      }
   }
   
   private void reloadTable()
   {
      // Copies the selected row into the form before selectDefaultRow changes the selection. The
      // form keeps those values, and a following Save applies them to whatever item is selected at
      // that point.
      refreshFromSelection();
      timeTable.selectDefaultRow();
      setControlsEnabled(true);
   }

   private void insertEntry(TimeRange newValue)
   {
      String query = newValue.toInsertSql();
      // The table is told about the change before the task is queued; refresh code 100 goes to the
      // table, not to this panel.
      timeTable.queueChange(newValue, null);
      
      ResponseRouter req = new ResponseRouter();
      req.requestType = 2;
      req.setRefreshListener(timeTable, 100);
      req.args = new Object[]{query};
      Dokument.addTask(req, this);
   }

   private void updateEntry(TimeRange newValue, TimeRange selectedValue)
   {
      // The WHERE clause matches the old row on all five key columns and skips deleted rows; names
      // pass through escapeSql, and numbers are formatted with %d.
      String query = String.format("UPDATE tableTime SET ident='%d', SS='%s', type='%d', fromTime='%s', toTime='%s', state='%d' WHERE ident='%d' AND SS='%s' AND  type='%d' AND fromTime='%s' AND toTime='%s' AND state!=3;", 
            newValue.ident, Dokument.escapeSql(newValue.ssName), newValue.type, newValue.fromTime, newValue.toTime, newValue.state,  
            selectedValue.ident, Dokument.escapeSql(selectedValue.ssName), selectedValue.type, selectedValue.fromTime, selectedValue.toTime);
      
      timeTable.queueChange(newValue, selectedValue);
      
      ResponseRouter req = new ResponseRouter();
      req.requestType = 3;
      req.setRefreshListener(timeTable, 100);
      req.args = new Object[]{query};
      Dokument.addTask(req, this);
   }
   
   private void markDeleted(TimeRange old)
   {
      // Deletion only sets state 3, so the row stays in tableTime but is no longer loaded by init
      // or loadForIdent.
      String query = String.format("UPDATE tableTime SET state=%d WHERE ident='%d' AND SS='%s' AND  type='%d' AND fromTime='%s' AND toTime='%s';", 
            3, old.ident, Dokument.escapeSql(old.ssName), old.type, old.fromTime, old.toTime);
      
      // A null new value marks this queued change as a removal of old.
      timeTable.queueChange(null, old);
      
      ResponseRouter req = new ResponseRouter();
      req.requestType = 3;
      req.setRefreshListener(timeTable, 100);
      req.args = new Object[]{query};
      Dokument.addTask(req, this);
   }

   private void clear()
   {
      Zone station = this.station;
      
      // Sets state 3 on every row of the current station, whatever its state; queueChange below
      // receives null for both values.
      String query = String.format("UPDATE tableTime SET state=%d WHERE ident='%d' AND SS='%s';", 3, station.zoneId, Dokument.escapeSql(station.name));
      
      timeTable.queueChange(null, null);
      
      ResponseRouter req = new ResponseRouter();
      req.requestType = 3;
      req.setRefreshListener(timeTable, 100);
      req.args = new Object[]{query};
      Dokument.addTask(req, this);
   }
   
   public final void refreshFromSelection()
   {
      TimeRange selected = (TimeRange)timeTable.getSelectedItem();
      if(selected != null)
      {
         // getIndexValue maps the stored values back to combo positions. These selections fire
         // item events that enable Save, which setControlsEnabled below turns off again.
         startDayCombo.setSelectedIndex(ComboItem.getIndexValue(startDayCombo, selected.getFromDay()));
         endDayCombo.setSelectedIndex(ComboItem.getIndexValue(endDayCombo, selected.getToDay()));
         typeCombo.setSelectedIndex(ComboItem.getIndexValue(typeCombo, selected.type));
         
         DateTime start = selected.parseFromTime();
         startTimeField.setText(start.toString("HH:mm"));
         
         DateTime end = selected.parseToTime();
         endTimeField.setText(end.toString("HH:mm"));
      }
      else
      {
         // With no selection, the combos are deselected and both times reset to 00:00, so
         // saveEntry refuses to save until choices are made.
         startDayCombo.setSelectedIndex(-1);
         endDayCombo.setSelectedIndex(-1);
         typeCombo.setSelectedIndex(-1);
         
         startTimeField.setText("00:00");
         endTimeField.setText("00:00");
      }
      
      Zone station = this.station;
      if(station != null && station.timeState != 16)
      {
         setControlsEnabled(true);
      }
      else
      {
         setControlsEnabled(false);
      }
   }

   public final void setStation(Zone stationPresets)
   {
      this.station = stationPresets;
      
      // A null station leaves filterValues null; otherwise the table filters on zoneId then name,
      // the same order clearStationEntries and renameStationEntries use.
      Object[] filterValues = null;
      if(stationPresets != null)
      {
         filterValues = new Object[]{stationPresets.zoneId, stationPresets.name};
      }
      timeTable.filterValues = filterValues;
      timeTable.refresh();
   }

   private void setControlsEnabled(boolean enabled)
   {
      typeCombo.setEnabled(enabled);
      startDayCombo.setEnabled(enabled);
      endDayCombo.setEnabled(enabled);
      startTimeField.setEnabled(enabled);
      endTimeField.setEnabled(enabled);
      saveButton.setEnabled(enabled);
      // Delete and Repeat need a selected row and Clear needs at least one row; otherwise they
      // stay disabled even when enabled is true.
      if(timeTable.getSelectedItem() != null)
      {
         deleteButton.setEnabled(enabled);
         repeatButton.setEnabled(enabled);
      }
      else
      {
         deleteButton.setEnabled(false);
         repeatButton.setEnabled(false);
      }
      if(timeTable.getRowCount() > 0)
      {
         clearButton.setEnabled(enabled);
      }
      else
      {
         clearButton.setEnabled(false);
      }
      
      // Save always ends disabled, even when enabled is true, so it turns on only after a later
      // field change.
      setSaveEnabled(false);
   }
   
   // Usuwa z listy wpisy podanej stacji
   public final void clearStationEntries(Zone station)
   {
      FilteredList items = timeTable.items;
      // This replaces the list's own filterValues, which stay set to this station afterwards.
      items.filterValues = new Object[]{station.zoneId, station.name};
      // Matches are collected first and removed afterwards, so removing entries does not disturb
      // the loop over the returned vector.
      Vector matching = items.filterMatches();
      for(int i=0; i<matching.size(); i++)
      {
         TimeRange entry = (TimeRange)matching.get(i);
         items.remove(entry);
      }
   }

   // Przepisuje wpisy starej stacji na nowa
   public final void renameStationEntries(Zone newPresets, Zone oldPresets)
   {
      FilteredList items = timeTable.items;
      items.filterValues = new Object[]{oldPresets.zoneId, oldPresets.name};
      // Entries are changed in place in the local list only; no query is sent.
      Vector matching = items.filterMatches();
      for(int i=0; i<matching.size(); i++)
      {
         TimeRange entry = (TimeRange)matching.get(i);
         entry.ident = newPresets.zoneId;
         entry.ssName = newPresets.name;
      }
   }
   
   /**
    * Throws on the first conflict with another row of the same ident and ssName, skipping the row
    * identical to selectedValue. Returns true otherwise, a value saveEntry ignores.
    */
   private boolean checkOverlap(TimeRange newValue, TimeRange selectedValue) throws ValidationException2
   {
      FilteredList items = timeTable.items;
      long newStart = newValue.fromMillis();
      long newEnd = newValue.toMillis();
      
      for(int i=0; i<items.size(); i++)
      {
         TimeRange old = (TimeRange)items.get(i);
         if(old == selectedValue) continue;
            
         if(newValue.ident != old.ident) continue;
         if(!newValue.ssName.equals(old.ssName)) continue;
         
         long oldStart = old.fromMillis();
         long oldEnd = old.toMillis();

         // Sprawdzenie niezachodzenia na siebie stref czasowych
         if(oldStart < oldEnd)
         {
            // For an ordinary old range, it is a conflict if the new start or end falls in
            // [oldStart, oldEnd) or the new range covers the old one. With old 100 to 200, new 150
            // to 300 fails on its start, and new 50 to 250 fails by covering.
            if((newStart >= oldStart && newStart < oldEnd) ||
               (newEnd >= oldStart && newEnd < oldEnd) ||
                  (newStart <= oldStart && newEnd >= oldEnd))
            {
               throw new ValidationException2("inputHeader", "inputMessTZone_2");
            }
            // A reversed new range (end before start) also fails when its end reaches oldEnd or
            // its start is before oldStart. With old 100 to 200, new 500 to 50 passes and new 500
            // to 250 fails.
            if(newEnd < newStart)
            {
               if(newEnd >= oldEnd || newStart < oldStart)
               {
                  throw new ValidationException2("inputHeader", "inputMessTZone_2");
               }
            }
         }
         else if(oldEnd < oldStart)
         {
            // A reversed old range conflicts when the new start is before oldEnd or the new end is
            // after oldStart: old 500 to 50 with new 20 to 80 fails, since 20 < 50. An old range
            // with equal start and end matches neither branch and never conflicts.
            if(newStart < oldEnd || newEnd > oldStart)
            {
               throw new ValidationException2("inputHeader", "inputMessTZone_2");
            }
         }
      }
      
      return true;
   }
   
   private void applyPermissions(Employee user)
   {
      // A user for whom canSendEmail is false loses the whole editing panel and keeps only the
      // table. The removed controls still exist, and other methods still update them.
      if(!user.canSendEmail())
         this.remove(mainPanel);
   }

   private void populateDayCombos()
   {
      ComboItem state;
      // Type values 1 and 2 are the numbers buildEntryFromForm stores in type and
      // refreshFromSelection looks up.
      state = new ComboItem(1, Zone.stateText(1));
      typeCombo.addItem(state);
      state = new ComboItem(2, Zone.stateText(2));
      typeCombo.addItem(state);
      
      ComboItem day;
      // Each day item is shared by both combos; its value, 1 to 7, is written before the time in
      // fromTime and toTime.
      day = new ComboItem(1, Translations.getText("panel_czas", "poniedzialek"));
      startDayCombo.addItem(day);
      endDayCombo.addItem(day);
      day = new ComboItem(2, Translations.getText("panel_czas", "wtorek"));
      startDayCombo.addItem(day);
      endDayCombo.addItem(day);
      day = new ComboItem(3, Translations.getText("panel_czas", "sroda"));
      startDayCombo.addItem(day);
      endDayCombo.addItem(day);
      day = new ComboItem(4, Translations.getText("panel_czas", "czwartek"));
      startDayCombo.addItem(day);
      endDayCombo.addItem(day);
      day = new ComboItem(5, Translations.getText("panel_czas", "piatek"));
      startDayCombo.addItem(day);
      endDayCombo.addItem(day);
      day = new ComboItem(6, Translations.getText("panel_czas", "sobota"));
      startDayCombo.addItem(day);
      endDayCombo.addItem(day);
      day = new ComboItem(7, Translations.getText("panel_czas", "niedziela"));
      startDayCombo.addItem(day);
      endDayCombo.addItem(day);
      // Adding the first item to an empty combo selects it and fires an item event that enables
      // Save, so Save is switched off again here.
      setSaveEnabled(false);
   }

   private void installMasks()
   {
      PlaceholderMaskFormatter startFormatter = PlaceholderMaskFormatter.create("##:##", '0');
      startFormatter.install(startTimeField);
      
      PlaceholderMaskFormatter endFormatter = PlaceholderMaskFormatter.create("##:##", '0');
      endFormatter.install(endTimeField);
   }

   private void setLanguage()
   {
      typeLabel.setText(Translations.getText("panel_czas", "typ"));
      
      startPanel.setBorder(BorderFactory.createTitledBorder(Translations.getText("panel_czas", "od")));
      endPanel.setBorder(BorderFactory.createTitledBorder(Translations.getText("panel_czas", "do")));
      
      saveButton.setText(Translations.getText("button", "zapisz"));
      deleteButton.setText(Translations.getText("button", "usun"));
      clearButton.setText(Translations.getText("button", "czysc"));
      repeatButton.setText(Translations.getText("button", "powtorz"));
   }
   
   private void initTimeTable()
   {
      String[] header = TimeRange.getHeaders();
      Class[] types = TimeRange.getColumnClasses();
      boolean[] editable = TimeRange.getColumnEditable();
      
      // Column names, classes and editability all come from TimeRange, and the model starts with 0
      // rows.
      tableModel = new TypedTableModel(header, 0, types, editable);
      timeTable = new ItemTable(tableModel);
      timeTable.addBlankRow = true;
      timeTable.setName("TimeZone");
      
      // Key and mouse releases both copy the possibly changed selection into the form.
      timeTable.addKeyListener(new KeyAdapter()
      {
         @Override
         public void keyReleased(KeyEvent e)
         {
            refreshFromSelection();
         }
      });
      timeTable.addMouseListener(new MouseAdapter()
      {
         @Override
         public void mouseReleased(MouseEvent e)
         {
            refreshFromSelection();
         }
      });
      // The table's refresh signals arrive as code 104 in handleFlag, which re-syncs the form.
      timeTable.setRefreshListener(this, 104);
      
      tableScroll.setViewportView(timeTable);
   }
   
   private void installInputVerifiers()
   {
      // Both time fields are checked against the same HH:mm pattern that buildEntryFromForm and
      // refreshFromSelection use.
      startTimeField.setInputVerifier(new DateInputVerifier("HH:mm",2));
      endTimeField.setInputVerifier(new DateInputVerifier("HH:mm",2));
   }
   
   private JPanel mainPanel;
   private JLabel typeLabel;
   private JComboBox typeCombo;
   private JFormattedTextField startTimeField;
   private JPanel startPanel;
   private JComboBox startDayCombo;
   private JPanel endPanel;
   private JComboBox endDayCombo;
   private JFormattedTextField endTimeField;
   private JButton saveButton;
   private JButton deleteButton;
   private JButton clearButton;
   private JButton repeatButton;
   private JScrollPane tableScroll;

   private void initComponents() {
      mainPanel = new JPanel();
      typeLabel = new JLabel();
      typeCombo = new JComboBox<ComboItem>();
      saveButton = new JButton();
      deleteButton = new JButton();
      clearButton = new JButton();
      repeatButton = new JButton();
      startPanel = new JPanel();
      startDayCombo = new JComboBox<ComboItem>();
      startTimeField = new JFormattedTextField();
      endPanel = new JPanel();
      endDayCombo = new JComboBox<ComboItem>();
      endTimeField = new JFormattedTextField();
      tableScroll = new JScrollPane();

      setLayout(new BorderLayout());

      // Fixed pixel positions; every input and button starts disabled until setControlsEnabled or
      // a field change enables it.
      mainPanel.setLayout(new AbsoluteLayout());
      mainPanel.setPreferredSize(new Dimension(210, 183));

      typeLabel.setText("Stan czuwania:");
      mainPanel.add(typeLabel, new AbsoluteConstraints(10, 0, 170, 20));

      typeCombo.setEnabled(false);
      typeCombo.addItemListener(new ItemListener() {
         public void itemStateChanged(ItemEvent evt) {
            onFieldChanged();
         }
      });
      mainPanel.add(typeCombo, new AbsoluteConstraints(10, 20, 110, 20));

      saveButton.setText("Zapisz");
      saveButton.setEnabled(false);
      saveButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent evt) {
            onSaveClicked();
         }
      });
      mainPanel.add(saveButton, new AbsoluteConstraints(10, 150, 90, -1));

      deleteButton.setText("Usu\u0144");
      deleteButton.setEnabled(false);
      deleteButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent evt) {
            onDeleteClicked();
         }
      });
      mainPanel.add(deleteButton, new AbsoluteConstraints(110, 180, 90, -1));

      clearButton.setText("Czy\u015b\u0107");
      clearButton.setEnabled(false);
      clearButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent evt) {
            onClearClicked();
         }
      });
      mainPanel.add(clearButton, new AbsoluteConstraints(110, 150, 90, -1));

      repeatButton.setText("Powt\u00f3rz");
      repeatButton.setEnabled(false);
      repeatButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent evt) {
            onRepeatClicked();
         }
      });
      mainPanel.add(repeatButton, new AbsoluteConstraints(10, 180, 90, -1));

      startPanel.setLayout(new AbsoluteLayout());
      startPanel.setBorder(BorderFactory.createTitledBorder("Od dzien - hh:mm"));

      startDayCombo.setEnabled(false);
      startDayCombo.addItemListener(new ItemListener() {
         public void itemStateChanged(ItemEvent evt) {
            onFieldChanged();
         }
      });
      startPanel.add(startDayCombo, new AbsoluteConstraints(10, 20, 100, 20));

      startTimeField.setHorizontalAlignment(SwingConstants.RIGHT);
      startTimeField.setText("00:00");
      startTimeField.setEnabled(false);
      startTimeField.addFocusListener(new FocusAdapter() {
         @Override
         public void focusGained(FocusEvent evt) {
            selectTextOnFocus(evt);
         }
      });
      // Typed keys enable Save; the setText calls in refreshFromSelection fire no key events, so
      // they do not.
      startTimeField.addKeyListener(new KeyAdapter() {
         @Override
         public void keyTyped(KeyEvent evt) {
            onTimeKeyTyped();
         }
      });
      startPanel.add(startTimeField, new AbsoluteConstraints(120, 20, 70, -1));
      mainPanel.add(startPanel, new AbsoluteConstraints(0, 40, 200, 50));

      endPanel.setLayout(new AbsoluteLayout());
      endPanel.setBorder(BorderFactory.createTitledBorder("Do dzie\u0144 - hh:mm"));

      endDayCombo.setEnabled(false);
      endDayCombo.addItemListener(new ItemListener() {
         public void itemStateChanged(ItemEvent evt) {
            onFieldChanged();
         }
      });
      endPanel.add(endDayCombo, new AbsoluteConstraints(10, 20, 100, 20));

      endTimeField.setHorizontalAlignment(SwingConstants.RIGHT);
      endTimeField.setText("00:00");
      endTimeField.setEnabled(false);
      endTimeField.addFocusListener(new FocusAdapter() {
         @Override
         public void focusGained(FocusEvent evt) {
            selectTextOnFocus(evt);
         }
      });
      endTimeField.addKeyListener(new KeyAdapter() {
         @Override
         public void keyTyped(KeyEvent evt) {
            onTimeKeyTyped();
         }
      });
      endPanel.add(endTimeField, new AbsoluteConstraints(120, 20, 70, -1));
      mainPanel.add(endPanel, new AbsoluteConstraints(0, 90, 200, 50));

      // The editing panel sits east of the table, which fills the remaining space.
      add(mainPanel, BorderLayout.EAST);
      add(tableScroll, BorderLayout.CENTER);
   }

   /**
    * Code 3, set by init and loadForIdent, delivers one row per call; other codes are reported as
    * unhandled.
    */
   public boolean handleStrings(int responseCode, String[] responseRecord) {
      boolean matched = true;
      switch(responseCode)
      {
         case 3:
            this.addEntryFromRow(responseRecord);
            break;
         default: matched = false;
      }
      return matched;
   }

   public boolean handleBytes(int responseCode, byte[] responseRecord, Object param) {
      return false;
   }

   public boolean handleVector(int responseCode, Vector responseRecord) {
      return false;
   }

   /**
    * Code 104 comes from the table's refresh listener registered in initTimeTable.
    */
   public boolean handleFlag(int responseCode, boolean isError) {
      boolean matched = true;
      switch(responseCode)
      {
         case 104:
            refreshFromSelection();
            break;
         default: matched = false;
      }
      return matched;
   }

   public boolean handleObjects(int responseCode, Object[] records) {
      return false;
   }
}
