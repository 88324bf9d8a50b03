/*
 * Lists the test records of one station row in an ItemTable and edits the selected record through
 * a form with type, active flag, day, time and tolerance fields. Rows arrive asynchronously: init
 * queues a SELECT task, and handleStrings with id 1 adds each returned row. Save and delete queue
 * the matching table change with queueChange, then send SQL and a type-80 log task through
 * Dokument.addTask, registering the table for refresh code 100. The table calls this panel back
 * with code 100 to reload the form. Editing any field enables Save, and refreshFields disables it
 * again.
 */
package unnamed;

import STAM.Dokument;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Calendar;
import java.util.Vector;

public final class TestPanel extends javax.swing.JPanel implements ResponseHandler
{

    /**
     * Station whose stationId new records take and which filters the table; a null row or kind 2
     * disables editing.
     */
    private StationRow currentRow;
    private ItemTable testTable;
    private TypedTableModel tableModel;

    private Dokument dokument;


    /**
     * The order matters: initComponents creates the fields and scroll pane that the later init
     * steps and setLanguage use.
     */
    public TestPanel(Dokument dokument, StationRow mainPanel)
    {
        this.dokument=dokument;
        this.currentRow=mainPanel;
        initComponents();
        initTable();
        initFormatters();
        initValidators();
        initTypeItems();
        setLanguage();
    }

    /**
     * Only queues the query; rows are added later through handleStrings id 1, which matches the
     * listener id set here. Rows with state 2, the state markDeleted writes, are excluded.
     */
    public final void init(int abonent_id)
    {
        ResponseRouter tr = new ResponseRouter();
        tr.requestType = 1;
        tr.setResponseListener(this, 1);

        String query = String.format("SELECT t.* FROM tableTest t INNER JOIN stacje s ON (t.ident=s.ident) WHERE s.abonent_id=%d AND t.state!=%d ORDER BY t.ident, t.type;",
                                     abonent_id, 2);
        tr.args = new Object[]
              {
                query
              };
              Dokument.addTask(tr, this);

    }

    @SuppressWarnings("unchecked")
  // <editor-fold defaultstate="collapsed" desc="Generated Code">
  private void initComponents() {
    scrollPane = new javax.swing.JScrollPane();
    bottomPanel = new javax.swing.JPanel();
    formPanel = new javax.swing.JPanel();
    deleteButton = new javax.swing.JButton();
    saveButton = new javax.swing.JButton();
    typeCombo = new javax.swing.JComboBox();
    typeLabel = new javax.swing.JLabel();
    activeCheckBox = new javax.swing.JCheckBox();
    timeField = new javax.swing.JFormattedTextField();
    dayField = new javax.swing.JFormattedTextField();
    plusMinusLabel = new javax.swing.JLabel();
    toleranceField = new javax.swing.JFormattedTextField();
    daysLabel = new javax.swing.JLabel();
    hoursLabel = new javax.swing.JLabel();
    toleranceLabel = new javax.swing.JLabel();

    setLayout(new java.awt.BorderLayout());

    scrollPane.setPreferredSize(new java.awt.Dimension(100, 100));
    add(scrollPane, java.awt.BorderLayout.CENTER);

    bottomPanel.setPreferredSize(new java.awt.Dimension(100, 70));

    formPanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

    deleteButton.setText("Usuń");
    deleteButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        onDeleteClicked();
      }
    });
    formPanel.add(deleteButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(465, 40, 90, -1));

    saveButton.setText("Zapisz");
    saveButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        onSaveClicked();
      }
    });
    formPanel.add(saveButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(465, 10, 90, -1));

    typeCombo.addItemListener(new java.awt.event.ItemListener() {
      public void itemStateChanged(java.awt.event.ItemEvent evt) {
        onTypeChanged();
      }
    });
    formPanel.add(typeCombo, new org.netbeans.lib.awtextra.AbsoluteConstraints(90, 30, 130, -1));

    typeLabel.setText("Typ");
    formPanel.add(typeLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(90, 10, 60, 20));

    activeCheckBox.setSelected(true);
    activeCheckBox.setText("Aktywny");
    activeCheckBox.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
    activeCheckBox.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
    activeCheckBox.setHorizontalTextPosition(javax.swing.SwingConstants.LEFT);
    activeCheckBox.setMargin(new java.awt.Insets(0, 0, 0, 0));
    activeCheckBox.addItemListener(new java.awt.event.ItemListener() {
      public void itemStateChanged(java.awt.event.ItemEvent evt) {
        onActiveChanged();
      }
    });
    formPanel.add(activeCheckBox, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 30, 80, 20));

    timeField.setHorizontalAlignment(javax.swing.JTextField.CENTER);
    timeField.setText("00:00");
    timeField.addFocusListener(new java.awt.event.FocusAdapter() {
      public void focusGained(java.awt.event.FocusEvent evt) {
        selectAllText(evt);
      }
    });
    timeField.addKeyListener(new java.awt.event.KeyAdapter() {
      public void keyTyped(java.awt.event.KeyEvent evt) {
        onKeyTyped();
      }
    });
    formPanel.add(timeField, new org.netbeans.lib.awtextra.AbsoluteConstraints(290, 30, 50, -1));

    dayField.setHorizontalAlignment(javax.swing.JTextField.CENTER);
    dayField.setText("00");
    dayField.addFocusListener(new java.awt.event.FocusAdapter() {
      public void focusGained(java.awt.event.FocusEvent evt) {
        selectAllText(evt);
      }
    });
    dayField.addKeyListener(new java.awt.event.KeyAdapter() {
      public void keyTyped(java.awt.event.KeyEvent evt) {
        onKeyTyped();
      }
    });
    formPanel.add(dayField, new org.netbeans.lib.awtextra.AbsoluteConstraints(240, 30, 30, -1));

    plusMinusLabel.setText("+/-");
    formPanel.add(plusMinusLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(360, 30, 20, 20));

    toleranceField.setText("000");
    toleranceField.addFocusListener(new java.awt.event.FocusAdapter() {
      public void focusGained(java.awt.event.FocusEvent evt) {
        selectAllText(evt);
      }
    });
    toleranceField.addKeyListener(new java.awt.event.KeyAdapter() {
      public void keyTyped(java.awt.event.KeyEvent evt) {
        onKeyTyped();
      }
    });
    formPanel.add(toleranceField, new org.netbeans.lib.awtextra.AbsoluteConstraints(380, 30, 30, -1));

    daysLabel.setText("Dni");
    formPanel.add(daysLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(240, 10, -1, -1));

    hoursLabel.setText("Godzin");
    formPanel.add(hoursLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(290, 10, -1, -1));

    toleranceLabel.setText("Tolerancja");
    formPanel.add(toleranceLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(360, 10, -1, -1));

    bottomPanel.add(formPanel);

    add(bottomPanel, java.awt.BorderLayout.SOUTH);
  }// </editor-fold>

  /**
   * Casts the event source to JTextComponent, so it is attached only to the formatted text fields.
   */
  private static void selectAllText(java.awt.event.FocusEvent evt) {
    ListFocusTraversalPolicy.selectAllText(((javax.swing.text.JTextComponent) evt.getComponent()));
  }

  private void onKeyTyped() {
    setSaveEnabled(true);
  }

  private void onActiveChanged() {
    setSaveEnabled(true);
  }

  private void onTypeChanged(){
    setSaveEnabled(true);
  }

  private void onDeleteClicked() {
    deleteRecord();
  }

  private void onSaveClicked() {
    saveRecord();
  }

  /**
   * Sets the table list's shared filterValues to the row's stationId and leaves it set. Matches
   * are collected first and removed afterwards, so the list is not changed while it is being
   * scanned.
   */
  public void removeItemsFor(StationRow rd)
  {
    FilteredList f = testTable.items;
    f.filterValues = new Object[]
          {
            rd.stationId
          };
          Vector foundItems = f.filterMatches();
          for (int i = 0; i < foundItems.size(); i++)
          {
            TestRecord a = (TestRecord) foundItems.get(i);
            f.remove(a);
          }
        }

        /**
         * Items matching newId's stationId get recordId set to oldId's stationId; the filter stays
         * on newId afterwards.
         */
        public void reassignItems(StationRow oldId, StationRow newId)
        {
          FilteredList f = testTable.items;
          f.filterValues = new Object[]
          {
            newId.stationId
          };
          Vector foundItems = f.filterMatches();
          for (int i = 0; i < foundItems.size(); i++)
          {
            TestRecord a = (TestRecord) foundItems.get(i);
            a.recordId = oldId.stationId;
          }
        }


        /**
         * Each row array from the SELECT becomes one TestRecord appended to the table.
         */
        private void addRow(String[] rekord)
        {
          TestRecord a = new TestRecord(rekord);
          testTable.addItem(a);
        }

        /**
         * Column names, types and editability all come from TestRecord. Key and mouse releases on
         * the table reload the form from the selection. Code 100 makes this panel the table's
         * refresh listener, answered by handleFlag and handleObjects.
         */
        private void initTable()
        {

          String[] cols = TestRecord.getColumnNames();
          Class[] types = TestRecord.getColumnTypes();
          boolean[] editable = TestRecord.getColumnEditable();
          tableModel = new TypedTableModel(cols, 0, types, editable);

          testTable = new ItemTable(tableModel);

          testTable.addBlankRow = true;
          testTable.setName("Test");
          testTable.addKeyListener(new KeyAdapter()
          {
            public void keyReleased(KeyEvent e)
            {
              refreshFields();
            }
          });

          testTable.addMouseListener(new MouseAdapter()
          {
            public void mouseReleased(MouseEvent e)
            {
              refreshFields();
            }
          });
          testTable.setRefreshListener(this, 100);
          scrollPane.setViewportView(testTable);
        }

        /**
         * Items carry type codes 1 to 3; this order makes index 0 type 1, which refreshFields
         * selects when resetting the form.
         */
        private void initTypeItems()
        {
          typeCombo.addItem(new ComboItem(){{value=1;text=TestRecord.getTypeText(1);}});
          typeCombo.addItem(new ComboItem(){{value=2;text=TestRecord.getTypeText(2);}});
          typeCombo.addItem(new ComboItem(){{value=3;text=TestRecord.getTypeText(3);}});
        }

        /**
         * Zero-filled masks of two digits for days, three for tolerance and ##:## for time,
         * matching the initial texts "00", "000" and "00:00".
         */
        private void initFormatters()
        {
          PlaceholderMaskFormatter num = PlaceholderMaskFormatter.create("##", '0');
          num.install(dayField);

          PlaceholderMaskFormatter num2 = PlaceholderMaskFormatter.create("###", '0');
          num2.install(toleranceField);

          PlaceholderMaskFormatter num3 = PlaceholderMaskFormatter.create("##:##", '0');
          num3.install(timeField);
        }

        private void initValidators()
        {
          // Days are limited to 0 to 30, tolerance to 0 to 120, and time must parse as HH:mm.
          dayField.setInputVerifier(new IntRangeVerifier(0,30,2));
          toleranceField.setInputVerifier(new IntRangeVerifier(0,120,2));
          timeField.setInputVerifier(new DateInputVerifier("HH:mm",2));
        }

        private void setLanguage()
        {
          typeLabel.setText(Translations.getText("panel_test", "type"));
          activeCheckBox.setText(Translations.getText("panel_test", "active"));
          daysLabel.setText(Translations.getText("panel_test", "lab_1"));
          hoursLabel.setText(Translations.getText("panel_test", "lab_2"));
          toleranceLabel.setText(Translations.getText("panel_test", "lab_3"));
          saveButton.setText(Translations.getText("button", "zapisz"));
          deleteButton.setText(Translations.getText("button", "usun"));
        }

        /**
         * Reads the form into a new record for currentRow and combines the day count and the time
         * of day through setTimeOfDay.
         */
        private TestRecord buildRecord()
        {
          TestRecord n = new TestRecord();
          n.recordId=currentRow.stationId;
          n.type=((ComboItem)typeCombo.getSelectedItem()).value;
          n.active=activeCheckBox.isSelected();
          n.tolerance=Integer.parseInt(toleranceField.getText());
          Object temp0 = dayField.getValue();
          int dayVal = Integer.parseInt(dayField.getText());

          DateTime time = new DateTime(timeField.getText());
          n.setTimeOfDay(dayVal,time);
          // Types 1 and 3 store lastUpdate as milliseconds divided by 60000, i.e. whole minutes
          // (120000 ms gives 2). Type 2 stores today's midnight through setLastUpdate.
          if(n.type==1 || n.type==3)
          {
            DateTime dt = new DateTime();
            n.lastUpdate=dt.getTimeInMillis()/60000;
          }
          else if(n.type==2)
          {
            DateTime dt = new DateTime();
            // Same year, month and day at 00:00:00, the start of the current day.
            DateTime dt2 = new DateTime(dt.get(Calendar.YEAR),dt.get(Calendar.MONTH),dt.get(Calendar.DAY_OF_MONTH),0,0,0);
            System.out.println(dt2.toString());
            n.setLastUpdate(dt2);
          }

          return n;
        }

        /**
         * validate runs before anything is queued; on ValidationException2 only a message with the
         * exception's header and severity is shown. With no selection the record is inserted;
         * otherwise the selected record's state is set to 2 and it is updated.
         */
        private void saveRecord()
        {
          TestRecord n = buildRecord();
          TestRecord o = (TestRecord) testTable.getSelectedItem();
          try
          {
            n.validate();
          if (o == null)
          {
            insertRecord(n);
          }
          else
          {
            o.state=2;
            updateRecord(n, o);
          }
          }
          catch (ValidationException2 v)
          {
            MessageDialogs.showMessage(TestPanel.this, v.header, v.getMessage(), v.severity);
          }
        }

        /**
         * Delete is enabled by updateButtons only when a row is selected, which markDeleted needs
         * because it writes o.state.
         */
        private void deleteRecord()
        {
          TestRecord o = (TestRecord) testTable.getSelectedItem();
          markDeleted(o);
        }

        /**
         * Sends the INSERT as request type 2, then a type-80 log task tagged "TEST" with code 1
         * and n's record string. Update logs code 3 and delete logs code 2.
         */
        public void insertRecord(TestRecord n)
        {
          // The table change is queued before the SQL task is added, so it is pending whatever the
          // timing of the router's refresh callback.
          testTable.queueChange(n, null);
          ResponseRouter tr = new ResponseRouter();
          tr.requestType = 2;
          String query = String.format("INSERT INTO tableTest VALUES('%d', '%d', '%s', '%d', '%d', '%d', '%d', '%d', '');",
                  n.recordId, n.type, n.active, n.timeValue, n.tolerance, n.lastUpdate, n.stateCode, n.state);
          tr.setRefreshListener(testTable,100);
          tr.args = new Object[]
          {
            query
          };
          System.out.println("Insert test \n" + query);
          Dokument.addTask(tr, this);

          ResponseRouter logInfo = new ResponseRouter();
          logInfo.requestType = 80;
          logInfo.args = new Object[]
          {
            "TEST",
                  Integer.toString(1),
                  n.toRecordString(true)
          };
          Dokument.addTask(logInfo, this);
        }

        private void updateRecord(TestRecord n, TestRecord o)
        {
          testTable.queueChange(n, o);
          // The WHERE clause finds the old row by ident, type, counterDef and tolerance taken from
          // o. The new values come from n, with counter set to n.lastUpdate.
          String query = String.format("UPDATE tableTest SET type='%d', active='%s', counterDef='%d', counter=%d, tolerance='%d', stateTest='%d', state='%d', rt='' WHERE ident='%d' AND type='%d' AND counterDef='%d' AND tolerance='%d';",
                  n.type, n.active, n.timeValue, n.lastUpdate, n.tolerance, n.stateCode,n.state,o.recordId, o.type, o.timeValue, o.tolerance);
          ResponseRouter tr = new ResponseRouter();
          tr.requestType = 3;
          tr.setRefreshListener(testTable, 100);
          tr.args = new Object[]
          {
            query
          };
          Dokument.addTask(tr, this);

          ResponseRouter logInfo = new ResponseRouter();
          logInfo.requestType = 80;
          // The log text is the old record's string followed directly by the new one's.
          String log = o.toRecordString(false)+n.toRecordString(true);
          logInfo.args = new Object[]
          {
            "TEST",
                  Integer.toString(3),
                  log
          };
          Dokument.addTask(logInfo, this);
        }

        /**
         * Deletion is soft: the row is updated to state 2 rather than removed, so init's query no
         * longer loads it. The queued (null, o) pair removes it from the table list.
         */
        private void markDeleted(TestRecord o)
        {
          o.state=2;
          testTable.queueChange(null, o);
          String query = String.format("UPDATE tableTest SET state='%d', counter=%d WHERE ident='%d' AND type='%d' AND counterDef='%s';",
                  o.state,  o.lastUpdate, o.recordId, o.type, o.timeValue);
          ResponseRouter tr = new ResponseRouter();
          tr.requestType = 3;
          tr.setRefreshListener(testTable, 100);
          tr.args = new Object[]
          {
            query
          };
          Dokument.addTask(tr, this);

          ResponseRouter logInfo = new ResponseRouter();
          logInfo.requestType = 80;
          logInfo.args = new Object[]
          {
            "TEST",
                  Integer.toString(2),
                  o.toRecordString(true)
          };
          Dokument.addTask(logInfo, this);

        }

        /**
         * With a selection, copies its values zero-padded: 5 days gives "05", tolerance 7 gives
         * "007", and the time is shown as HH:mm. Without one, resets the form to zeros, the first
         * type and inactive. Setting the combo and checkbox can fire their listeners, which enable
         * Save, so updateButtons runs last and disables it again.
         */
        public void refreshFields()
        {
          TestRecord dd = (TestRecord) testTable.getSelectedItem();
          if(dd!=null)
          {
            typeCombo.setSelectedIndex(ComboItem.getIndexValue(typeCombo, dd.type));
            activeCheckBox.setSelected(dd.active);
            dayField.setColumns(2);
            int days = dd.getDays();
            dayField.setText(String.format("%02d", days));
            DateTime cal = dd.getTimestamp();
            timeField.setText(cal.toString("HH:mm"));
            toleranceField.setText(String.format("%03d", dd.tolerance));
          }
          else
          {
            dayField.setText("00");
            typeCombo.setSelectedIndex(0);
            activeCheckBox.setSelected(false);
            timeField.setText("00:00");
            toleranceField.setText("000");
          }
          updateButtons(dd);
        }

        /**
         * A null row or kind 2 sets the table filter to null instead of the row's stationId; the
         * table is then refreshed.
         */
        public void setRow(StationRow r)
        {
          this.currentRow = r;
          testTable.filterValues = currentRow != null && currentRow.kind != 2
                                          ? new Object[]{r.stationId}
                                          : null;
          testTable.refresh();
        }

        private void updateButtons(TestRecord dd)
        {
          // Form fields are editable only for a non-null row whose kind is not 2; Delete depends
          // only on whether a record is selected.
          boolean b = currentRow != null && currentRow.kind != 2;
          deleteButton.setEnabled(dd != null ? true : false);
          activeCheckBox.setEnabled(b);
          typeCombo.setEnabled(b);
          dayField.setEnabled(b);
          timeField.setEnabled(b);
          toleranceField.setEnabled(b);
          setSaveEnabled(false);
        }

        private void setSaveEnabled(boolean b)
        {
          saveButton.setEnabled(b);
        }

        /**
         * Marks every record of the current station deleted, each with its own UPDATE and log
         * task; currentRow must not be null. filterBy restores the table's previous filter
         * afterwards.
         */
        public void clear()
        {
          FilteredList f = testTable.items;
          Vector foundItens = f.filterBy(currentRow.stationId);
          for (int i = 0; i < foundItens.size(); i++)
          {
            TestRecord a = (TestRecord) foundItens.get(i);
            markDeleted(a);
          }
        }

        /**
         * Id 1 is the SELECT result set up in init; each call adds one row. Other ids return false
         * as unhandled.
         */
        public boolean handleStrings(int messageId, String[] args)
        {
          boolean b = true;
          switch(messageId)
          {
            case 1:
              addRow(args);
              break;
            default:
              b = false;
          }
          return b;
        }

        public boolean handleBytes(int i, byte[] bytes, Object obj)
        {

          return false;
        }

        public boolean handleVector(int i, Vector vector)
        {
          return false;
        }

        /**
         * Code 100 is the table's refresh callback and reloads the form from the selection.
         */
        public boolean handleFlag(int i, boolean flag)
        {
          boolean b = true;
          switch(i)
          {
            case 100:
              refreshFields();
            break;
          default: b=false;
          }
          return b;

        }

        /**
         * Handles code 100 the same way as handleFlag.
         */
        public boolean handleObjects(int sod, Object[] args)
        {
          boolean b=true;
          switch(sod)
          {
            case 100:
              refreshFields();
            break;
          default: b=false;
          }
          return b;
        }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JCheckBox activeCheckBox;
    private javax.swing.JPanel bottomPanel;
    private javax.swing.JButton deleteButton;
    private javax.swing.JFormattedTextField dayField;
    private javax.swing.JLabel daysLabel;
    private javax.swing.JPanel formPanel;
    private javax.swing.JLabel hoursLabel;
    private javax.swing.JLabel plusMinusLabel;
    private javax.swing.JButton saveButton;
    private javax.swing.JScrollPane scrollPane;
    private javax.swing.JFormattedTextField timeField;
    private javax.swing.JFormattedTextField toleranceField;
    private javax.swing.JLabel toleranceLabel;
    private javax.swing.JComboBox typeCombo;
    private javax.swing.JLabel typeLabel;
    // End of variables declaration//GEN-END:variables


}
