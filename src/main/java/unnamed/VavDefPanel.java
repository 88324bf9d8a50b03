/*
 * Swing panel for editing the VAV_def rows that belong to one station. A table lists the rows, and
 * a form below it (code combo, input field, active check box) edits the selected row. Loading,
 * inserting, updating and deleting run as ResponseRouter tasks queued through Dokument.addTask.
 * Result rows come back through handleStrings with request type 8, and table refreshes come
 * through handleFlag with 108. updateEditorState refills the form from the table selection, and
 * bindContext switches which station and input are shown and edited.
 */
package unnamed;

import STAM.Dokument;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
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
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.text.JTextComponent;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

public final class VavDefPanel extends JPanel implements ResponseHandler {
   private Dokument document;
   /**
    * Station record the form edits against; without it buildRecord yields null and updateControls
    * disables the editing controls.
    */
   private VavRecord2 vav;
   /**
    * Its kind, 1 or 0, decides which input field, type1 or type0, is shown and read.
    */
   private StationRow input;
   private ItemTable table;
   private TypedTableModel model;
   private JButton deleteButton;
   private JButton saveButton;
   private JCheckBox active;
   private JComboBox code;
   private JLabel activeLabel;
   private JLabel codeLabel;
   private JLabel input_nrLabel;
   private JPanel jPanel1;
   private JPanel jPanel2;
   private JScrollPane jScrollPane1;
   /**
    * Two-character input field used when the input kind is not 1.
    */
   private JFormattedTextField type0;
   /**
    * Input field used when the input kind is 1, masked as #-###-##-###.
    */
   private JFormattedTextField type1;

   /**
    * initTable needs the scroll pane created in initComponents. fillStateItems runs after the
    * combo listener is attached, so the first addItem, which selects that item, already fires
    * codeItemStateChanged.
    */
   public VavDefPanel(Dokument document, VavRecord2 vav, StationRow input) {
      this.document = document;
      this.vav = vav;
      this.input = input;
      this.initComponents();
      this.initTable();
      this.setLanguage();
      this.fillStateItems();
      this.installMasks();
   }

   private void initComponents() {
      this.jScrollPane1 = new JScrollPane();
      this.jPanel2 = new JPanel();
      this.input_nrLabel = new JLabel();
      this.codeLabel = new JLabel();
      this.type1 = new JFormattedTextField();
      this.type0 = new JFormattedTextField();
      this.active = new JCheckBox();
      this.activeLabel = new JLabel();
      this.code = new JComboBox();
      this.jPanel1 = new JPanel();
      this.saveButton = new JButton();
      this.deleteButton = new JButton();
      this.setLayout(new BorderLayout());
      this.add(this.jScrollPane1, "Center");
      this.jPanel2.setPreferredSize(new Dimension(290, 160));
      this.jPanel2.setLayout(new AbsoluteLayout());
      this.input_nrLabel.setText("Wej\u015bcie nr");
      this.jPanel2.add(this.input_nrLabel, new AbsoluteConstraints(10, 40, 140, 20));
      this.codeLabel.setText("Kod");
      this.jPanel2.add(this.codeLabel, new AbsoluteConstraints(10, 70, 140, 20));
      this.type1.addFocusListener(new FocusAdapter() {
         public final void focusGained(FocusEvent evt) {
            VavDefPanel.this.type1FocusGained(evt);
         }
      });
      this.type1.addKeyListener(new KeyAdapter() {
         public final void keyTyped(KeyEvent evt) {
            VavDefPanel.this.type1KeyTyped(evt);
         }
      });
      this.jPanel2.add(this.type1, new AbsoluteConstraints(160, 70, 120, 20));
      this.type0.addFocusListener(new FocusAdapter() {
         public final void focusGained(FocusEvent evt) {
            VavDefPanel.this.type0FocusGained(evt);
         }
      });
      this.type0.addKeyListener(new KeyAdapter() {
         public final void keyTyped(KeyEvent evt) {
            VavDefPanel.this.type0KeyTyped(evt);
         }
      });
      // Shares type1's position; updateControls makes exactly one of the two visible.
      this.jPanel2.add(this.type0, new AbsoluteConstraints(160, 70, 40, 20));
      this.active.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
      this.active.setHorizontalTextPosition(SwingConstants.LEFT);
      this.active.setMargin(new Insets(0, 0, 0, 0));
      this.active.addItemListener(new ItemListener() {
         public final void itemStateChanged(ItemEvent evt) {
            VavDefPanel.this.activeItemStateChanged(evt);
         }
      });
      this.jPanel2.add(this.active, new AbsoluteConstraints(160, 10, 20, 20));
      this.activeLabel.setText("Aktywny");
      this.jPanel2.add(this.activeLabel, new AbsoluteConstraints(10, 10, 140, 20));
      this.code.addItemListener(new ItemListener() {
         public final void itemStateChanged(ItemEvent evt) {
            VavDefPanel.this.codeItemStateChanged(evt);
         }
      });
      // A height of -1 lets the combo keep its preferred height.
      this.jPanel2.add(this.code, new AbsoluteConstraints(160, 40, 120, -1));
      this.jPanel1.setLayout(new FlowLayout(FlowLayout.RIGHT));
      this.saveButton.setText("Zapisz");
      this.saveButton.setPreferredSize(new Dimension(90, 23));
      this.saveButton.addActionListener(new ActionListener() {
         public final void actionPerformed(ActionEvent evt) {
            VavDefPanel.this.saveButtonActionPerformed(evt);
         }
      });
      this.jPanel1.add(this.saveButton);
      this.deleteButton.setText("Usu\u0144");
      this.deleteButton.setPreferredSize(new Dimension(90, 23));
      this.deleteButton.addActionListener(new ActionListener() {
         public final void actionPerformed(ActionEvent evt) {
            VavDefPanel.this.deleteButtonActionPerformed(evt);
         }
      });
      this.jPanel1.add(this.deleteButton);
      this.jPanel2.add(this.jPanel1, new AbsoluteConstraints(10, 100, 280, -1));
      this.add(this.jPanel2, "South");
   }

   // the "active" flag only applies to real codes, not to the TEST entry (255)
   private void CodeField() {
      // Any change of code or active state marks the form dirty, which enables save.
      this.setDirty();
      ComboItem item = (ComboItem)this.code.getSelectedItem();
      // A null selection is treated like TEST. Clearing the check box fires activeItemStateChanged
      // and re-enters this method, but the second pass changes nothing, so it stops there.
      if (item != null && item.value != 255) {
         this.active.setEnabled(true);
      } else {
         this.active.setEnabled(false);
         this.active.setSelected(false);
      }

   }

   private void setDirty() {
      this.setDirty(true);
   }

   /**
    * Selects the field's whole text on focus so typing replaces it.
    */
   private static void selectAll(FocusEvent evt) {
      ListFocusTraversalPolicy.selectAllText((JTextComponent)evt.getComponent());
   }

   private void deleteButtonActionPerformed(ActionEvent evt) {
      this.deleteSelected();
   }

   private void saveButtonActionPerformed(ActionEvent evt) {
      this.saveRecord();
   }

   /**
    * Queues a load of every VAV_def row for stations whose abonent_id equals the given number,
    * ordered by vav_id. Each result row arrives through handleStrings with type 8 and is added to
    * the table.
    */
   public final void init(int station) {
      ResponseRouter handler = new ResponseRouter();
      handler.requestType = 1;
      handler.setResponseListener(this, 8);
      String query = String.format("SELECT v.* FROM VAV_def v INNER JOIN vav_index vi ON (v.vav_id= vi.vav_id) INNER JOIN stacje s ON (vi.ident= s.ident) WHERE s.abonent_id=%d ORDER BY v.vav_id;", station);
      handler.args = new Object[]{query};
      Dokument.addTask(handler, this);
   }

   /**
    * Builds the table from VavRecord's column metadata. Key and mouse releases copy the selection
    * into the form, and table refreshes report back through handleFlag with 108. The empty filter
    * array stays until bindContext replaces it.
    */
   private void initTable() {
      String[] headers = VavRecord.columnHeaders();
      Class[] classes = VavRecord.columnClasses();
      boolean[] editable = VavRecord.columnEditable();
      this.model = new TypedTableModel(headers, 0, classes, editable);
      this.table = new ItemTable(this.model);
      this.table.addBlankRow = true;
      this.table.setName("VAVdef");
      this.table.addKeyListener(new KeyAdapter() {
         public final void keyReleased(KeyEvent evt) {
            VavDefPanel.this.updateEditorState();
         }
      });
      this.table.addMouseListener(new MouseAdapter() {
         public final void mouseReleased(MouseEvent evt) {
            VavDefPanel.this.updateEditorState();
         }
      });
      this.table.setRefreshListener(this, 108);
      this.table.filterValues = new Object[0];
      this.jScrollPane1.setViewportView(this.table);
   }

   private void handleResult(String[] values) {
      // On a result of 1, the pending table changes queued by insertRecord or updateRecord are
      // cleared before the error dialog is shown; results other than 0 and 1 are ignored.
      switch(VavRecord.isUniqueViolation(values)) {
      case 0:
         VavRecord item = new VavRecord(values);
         this.table.addItem(item);
         this.table.refresh();
         break;
      case 1:
         this.table.pendingChanges.clear();
         String inHead = Translations.getText("komunikat", "inputHeader");
         String inMes = Translations.getText("komunikat", "inputMessVAV_7");
         ErrorDialog dialog = new ErrorDialog(inHead, inMes, 2);
         dialog.attach(SubscriberFrame.getFrameOf(this));
         dialog.setVisible(true);
         System.out.println("Blad identyfikatora");
         break;
      default:
      }
   }

   /**
    * Combines the form into a new record for the bound station. code is -1 when nothing is
    * selected. The input is parsed from type1 or type0 according to the input kind, using '-' as
    * separator, so 1-234-56-789 becomes a four-part address and AB a single-part one. For any
    * other input kind the input field is not assigned.
    */
   private VavRecord buildRecord() {
      VavRecord item = null;
      if (this.vav != null) {
         item = new VavRecord();
         item.vavId = this.vav.vavId;
         ComboItem ci = (ComboItem)this.code.getSelectedItem();
         if (ci == null) {
            item.code = -1;
         } else {
            item.code = ci.value;
         }

         if (this.input.kind == 1) {
            item.input = new ZoneAddress(this.type1.getText(), "-");
         } else if (this.input.kind == 0) {
            item.input = new ZoneAddress(this.type0.getText(), "-");
         }

         item.active = this.active.isSelected();
      }

      return item;
   }

   /**
    * With no table row selected the form is inserted as a new row; otherwise it replaces the
    * selected row. A validation failure shows its header, message and severity, and nothing is
    * sent.
    */
   private void saveRecord() {
      VavRecord original = (VavRecord)this.table.getSelectedItem();
      VavRecord item = this.buildRecord();

      try {
         item.validate();
         if (original == null) {
            this.insertRecord(item);
         } else {
            this.updateRecord(item, original);
         }
      } catch (ValidationException2 e) {
         MessageDialogs.showMessage(this, e.header, e.getMessage(), e.severity);
      }

   }

   private void deleteSelected() {
      VavRecord selected = (VavRecord)this.table.getSelectedItem();
      if (selected != null)
         this.deleteRecord(selected);
   }

   private void insertRecord(VavRecord newItem) {
      // queueChange takes (new, null) for an insert, (new, old) for a replacement and (null, old)
      // for a removal; handleResult clears these on a uniqueness error.
      this.table.queueChange(newItem, null);
      ResponseRouter handler = new ResponseRouter();
      String query = newItem.toInsertSql();
      handler.requestType = 2;
      handler.setResponseListener(this, 8);
      handler.setRefreshListener(this.table, 100);
      handler.args = new Object[]{query.toString()};
      Dokument.addTask(handler, this);
   }

   private void updateRecord(VavRecord newItem, VavRecord oldItem) {
      // The code is stored in the input column and may itself change, so the row is matched by its
      // old vav_id and old code. The address parts fill Q, XYZ, SS and CCC, and vav_id is not
      // rewritten.
      String query = String.format("UPDATE vav_def SET input='%d', Q='%s', XYZ='%s', SS='%s', CCC='%s', active='%s' WHERE vav_id='%s' AND input='%d';", newItem.code, newItem.input.first, newItem.input.second, newItem.input.third, newItem.input.fourth, Boolean.toString(newItem.active), oldItem.vavId, oldItem.code);
      this.table.queueChange(newItem, oldItem);
      ResponseRouter handler = new ResponseRouter();
      handler.requestType = 3;
      handler.setResponseListener(this, 8);
      handler.setRefreshListener(this.table, 100);
      handler.args = new Object[]{query};
      Dokument.addTask(handler, this);
   }

   private void deleteRecord(VavRecord item) {
      // Uses the same vav_id plus code key as the update. Only the table refresh is registered,
      // with no response listener.
      String query = String.format("DELETE FROM VAV_def WHERE vav_id='%s' AND input='%d'; ", item.vavId, item.code);
      this.table.queueChange(null, item);
      ResponseRouter handler = new ResponseRouter();
      handler.requestType = 4;
      handler.setRefreshListener(this.table, 100);
      handler.args = new Object[]{query};
      Dokument.addTask(handler, this);
   }

   /**
    * Removes rows from the table's in-memory list only; no database task is queued. Every row
    * whose filter value matches the station's vav_id is collected first and then removed.
    */
   public final void removeStationRows(VavRecord2 station) {
      FilteredList list = this.table.items;
      list.filterValues = new Object[]{station.vavId};
      Vector matches = list.filterMatches();

      for(int i = 0; i < matches.size(); ++i) {
         VavRecord item = (VavRecord)matches.get(i);
         list.remove(item);
      }

   }

   /**
    * Rewrites vav_id from source to target on the matching rows in memory only, leaving the list's
    * filterValues set to the source id.
    */
   public final void moveStationRows(VavRecord2 target, VavRecord2 source) {
      FilteredList list = this.table.items;
      list.filterValues = new Object[]{source.vavId};
      Vector matches = list.filterMatches();

      for(int i = 0; i < matches.size(); ++i) {
         VavRecord item = (VavRecord)matches.get(i);
         item.vavId = target.vavId;
      }

   }

   /**
    * A null vav sets a null filter. Otherwise only rows with that vav_id are shown.
    */
   public final void bindContext(StationRow input, VavRecord2 vav) {
      this.input = input;
      this.vav = vav;
      Object[] filter = null;
      if (vav != null) {
         filter = new Object[]{vav.vavId};
      }

      this.table.filterValues = filter;
      this.table.refresh();
   }

   /**
    * Save and the code and input fields need a bound station, and delete needs a selected row.
    * With no bound input, type0 is the visible field.
    */
   private void updateControls(VavRecord vav) {
      boolean isType1 = this.input != null && this.input.kind == 1;
      boolean hasStation = this.vav != null;
      boolean hasVav = vav != null;
      this.type1.setVisible(isType1);
      this.type0.setVisible(!isType1);
      this.code.setEnabled(hasStation);
      this.type0.setEnabled(hasStation);
      this.type1.setEnabled(hasStation);
      this.saveButton.setEnabled(hasStation);
      this.deleteButton.setEnabled(hasVav);
   }

   /**
    * Dirty state exists only as the save button's enabled flag.
    */
   private void setDirty(boolean dirty) {
      this.saveButton.setEnabled(dirty);
   }

   /**
    * Copies the selected row into the form, or clears the form when nothing is selected, then sets
    * visibility and enablement. Clearing the dirty flag must come last, because setting the combo
    * and check box can fire CodeField, which would otherwise leave save enabled.
    */
   public final void updateEditorState() {
      VavRecord vav = (VavRecord)this.table.getSelectedItem();
      if (vav != null) {
         this.code.setSelectedIndex(ComboItem.getIndexValue(this.code, vav.code));
         // The stored address kind, not the bound input's kind, picks the field that receives the
         // text; the other field is blanked.
         if (vav.input.kind == 1) {
            this.type1.setText(vav.input.toString());
            this.type0.setText("");
         } else {
            this.type0.setText(vav.input.toString());
            this.type1.setText("");
         }

         this.active.setSelected(vav.active);
      } else {
         this.code.setSelectedIndex(-1);
         this.type0.setText("");
         this.type1.setText("");
         this.active.setSelected(false);
      }

      this.updateControls(vav);
      this.setDirty(false);
   }

   private void type0KeyTyped(KeyEvent evt) {
      this.setDirty();
   }

   private void activeItemStateChanged(ItemEvent evt) {
      this.CodeField();
   }

   private void codeItemStateChanged(ItemEvent evt) {
      this.CodeField();
   }

   private void type0FocusGained(FocusEvent evt) {
      selectAll(evt);
   }

   private void type1KeyTyped(KeyEvent evt) {
      this.setDirty();
   }

   private void type1FocusGained(FocusEvent evt) {
      selectAll(evt);
   }

   /**
    * Codes 0 to 3, plus 255 shown as TEST, for which CodeField disables the active box.
    */
   private void fillStateItems() {
      ComboItem comboItem = new ComboItem(0, "A");
      this.code.addItem(comboItem);
      comboItem = new ComboItem(1, "B");
      this.code.addItem(comboItem);
      comboItem = new ComboItem(2, "C");
      this.code.addItem(comboItem);
      comboItem = new ComboItem(3, "D");
      this.code.addItem(comboItem);
      comboItem = new ComboItem(255, "TEST");
      this.code.addItem(comboItem);
   }

   /**
    * type0 takes the two-character pattern HH and type1 the grouped pattern #-###-##-###, both
    * with '0' as placeholder. The dashes match the separator buildRecord parses with.
    */
   private void installMasks() {
      PlaceholderMaskFormatter vavIDMask = PlaceholderMaskFormatter.create("HH", '0');
      vavIDMask.install(this.type0);
      PlaceholderMaskFormatter inputMask = PlaceholderMaskFormatter.create("#-###-##-###", '0');
      inputMask.install(this.type1);
   }

   /**
    * Overrides the fixed texts set in initComponents with translations.
    */
   private void setLanguage() {
      this.input_nrLabel.setText(Translations.getText("frame_vav", "input"));
      this.deleteButton.setText(Translations.getText("button", "usun"));
      this.saveButton.setText(Translations.getText("button", "zapisz"));
      this.activeLabel.setText(Translations.getText("frame_vav", "active"));
      this.codeLabel.setText(Translations.getText("frame_vav", "code"));
   }

   /**
    * Only type 8 rows are handled; any other type returns false.
    */
   public final boolean handleStrings(int requestType, String[] line) {
      boolean handled = true;
      switch(requestType) {
      case 8:
         this.handleResult(line);
         break;
      default:
         handled = false;
      }

      return handled;
   }

   public final boolean handleBytes(int requestType, byte[] data, Object ignored) {
      return false;
   }

   public final boolean handleVector(int requestType, Vector items) {
      return false;
   }

   /**
    * Type 108 is the table refresh registered in initTable; it refills the form from the current
    * selection.
    */
   public final boolean handleFlag(int requestType, boolean value) {
      boolean handled = true;
      switch(requestType) {
      case 108:
         this.updateEditorState();
         break;
      default:
         handled = false;
      }

      return handled;
   }

   public final boolean handleObjects(int requestType, Object[] payloads) {
      return false;
   }
}
