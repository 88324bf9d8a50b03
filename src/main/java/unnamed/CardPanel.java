/*
 * CardPanel shows and edits one card slot of a device in one of three modes: mode 1 adds a compact
 * icon button labelled with the hex address, mode 2 adds an editable row of checkboxes, combos and
 * masked numeric fields, and mode 0 adds no widgets at all. The public fields hold the card model,
 * and refresh copies them into the widgets while commit copies the widgets back. The kind code
 * decides which fields are enabled, which type entry is shown and which config dialog opens.
 * Widget listeners mark the document's connection dirty, and changing the kind closes any open
 * detail window.
 */
package unnamed;

import STAM.Dokument;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

public final class CardPanel extends JPanel {
   /**
    * Display mode chosen at construction: 0 builds no visible row, 1 the icon button, 2 the
    * editable row; refresh, setEnabled, commit and setupFocusOrder all switch on it.
    */
   private int mode;
   private Dokument document;
   private DefaultComboBoxModel itemModel;
   /**
    * Detail window opened by clicking the icon button; created lazily by showDetail and dropped by
    * setKind when the kind changes.
    */
   private CardFrame detailDialog;
   public CardState iconProvider;
   private JButton configButton;
   private JCheckBox flagCheckBox;
   private JCheckBox addressCheckBox;
   private JComboBox typeCombo;
   private JComboBox labelCombo;
   private JFormattedTextField thirdField;
   private JPanel contentPanel;
   private JPanel singlePanel;
   private JButton singleButton;
   private JFormattedTextField fourthField;
   private JFormattedTextField fifthField;
   private JFormattedTextField secondField;
   private JFormattedTextField firstField;
   private JLabel versionLabel;
   /**
    * Card kind code; -1 means no card in the slot, and kindGroup folds the codes into the groups
    * that drive enabling and the type combo.
    */
   public int kind;
   /**
    * Label text; "---" stands for no label and is never added to the label combo by refresh.
    */
   public String label;
   public boolean active;
   public int address;
   public int firstValue;
   public int secondValue;
   public int thirdValue;
   public int fourthValue;
   public int fifthValue;
   public String version;

   /**
    * The setup calls run in order because fillTypeCombo, installVerifiers and setupFocusOrder all
    * need the widgets built by initComponents. clear runs refresh before the row is added and
    * before the masks and the label model are installed. In mode 2 the address checkbox first gets
    * bare hex text, for example address 26 gives "1A"; a later refresh rewrites it as "1A (26)".
    */
   public CardPanel(int address, Dokument document, int mode) {
      this.itemModel = new DefaultComboBoxModel();
      this.document = document;
      this.iconProvider = new CardState();
      this.mode = mode;
      this.address = address;
      this.label = "---";
      this.initComponents();
      this.fillTypeCombo();
      this.installVerifiers();
      this.setupFocusOrder();
      this.setLanguage();
      this.clear();
      switch(mode) {
      case 1:
         this.add(this.singleButton);
         this.singleButton.setText(Integer.toHexString(address).toUpperCase());
         this.singleButton.setEnabled(false);
         return;
      case 2:
         this.add(this.contentPanel);
         this.installMasks();
         this.addressCheckBox.setText(Integer.toHexString(address).toUpperCase());
         this.labelCombo.setModel(this.itemModel);
         // Selects the first shared label when nothing is selected yet, so commit finds a non-null
         // label item.
         if (this.labelCombo.getSelectedIndex() == -1 && this.labelCombo.getItemCount() > 0) {
            this.labelCombo.setSelectedIndex(0);
         }
      // Mode 2 falls through into this empty branch, so nothing more happens after the label
      // setup.
      case 0:
      default:
      }
   }

   private void destroy() {
      if (this.detailDialog != null) {
         this.detailDialog.setVisible(false);
      }

   }

   /**
    * Linear scan of the shared label model by exact text; item is reset to null after each
    * mismatch, so running off the end returns null rather than the last element looked at.
    */
   private ComboItem findItem(String text) {
      int index = 0;

      ComboItem item;
      for(item = null; index < this.itemModel.getSize() && !(item = (ComboItem)this.itemModel.getElementAt(index)).text.equals(text); ++index) {
         item = null;
      }

      return item;
   }

   /**
    * Index 0 of the array is skipped, so only labels from position 1 on are added. Texts already
    * in the model are not added a second time, and new entries carry value 0.
    */
   public final void addLabels(String[] labels) {
      for(int index = 1; index < labels.length; ++index) {
         ComboItem item;
         if ((item = this.findItem(labels[index])) == null) {
            item = new ComboItem(0, labels[index]) {
            };
            this.itemModel.addElement(item);
         }
      }

   }

   /**
    * Builds a model-only panel from split text fields: parts[0] and parts[1] are not read, and
    * index 6 holds fifthValue before version and the four other values at 8 to 11. No widgets are
    * created and mode stays 0, so refresh does nothing on such a panel. A non-numeric part throws
    * NumberFormatException, and fewer than twelve parts throws ArrayIndexOutOfBoundsException.
    */
   public CardPanel(String[] parts) {
      this.itemModel = new DefaultComboBoxModel();
      this.address = Integer.parseInt(parts[2]);
      this.setKind(Integer.parseInt(parts[3]));
      this.label = parts[4];
      this.active = Boolean.parseBoolean(parts[5]);
      this.fifthValue = Integer.parseInt(parts[6]);
      this.version = parts[7];
      this.firstValue = Integer.parseInt(parts[8]);
      this.secondValue = Integer.parseInt(parts[9]);
      this.thirdValue = Integer.parseInt(parts[10]);
      this.fourthValue = Integer.parseInt(parts[11]);
   }

   /**
    * Copies every model field including the address, then refresh updates the widgets. setKind is
    * used rather than a plain assignment, so a kind change also closes this panel's detail window.
    */
   public final void copyFrom(CardPanel other) {
      this.address = other.address;
      this.setKind(other.kind);
      this.label = other.label;
      this.active = other.active;
      this.fifthValue = other.fifthValue;
      this.version = other.version;
      this.firstValue = other.firstValue;
      this.secondValue = other.secondValue;
      this.thirdValue = other.thirdValue;
      this.fourthValue = other.fourthValue;
      this.refresh();
   }

   /**
    * Each entry pairs a kind code with its display text: 0, 7, 9, 10, 11 and 6 in that order.
    * Kinds 1 to 5 have no entry of their own; refresh shows them under the code-0 entry.
    */
   private void fillTypeCombo() {
      ComboItem stamItem = new ComboItem(0, Translations.getText("panel_card", "type_stam"));
      this.typeCombo.addItem(stamItem);
      ComboItem gsmItem = new ComboItem(7, Translations.getText("panel_card", "type_gsm"));
      this.typeCombo.addItem(gsmItem);
      ComboItem visonicItem = new ComboItem(9, Translations.getText("panel_card", "type_visonic"));
      this.typeCombo.addItem(visonicItem);
      ComboItem virgoItem = new ComboItem(10, Translations.getText("panel_card", "kind_virgo"));
      this.typeCombo.addItem(virgoItem);
      ComboItem messerItem = new ComboItem(11, "MESSER");
      this.typeCombo.addItem(messerItem);
      ComboItem modemItem = new ComboItem(6, Translations.getText("panel_card", "type_modem"));
      this.typeCombo.addItem(modemItem);
      this.typeCombo.setSelectedItem(0);
   }

   /**
    * Pushes the model into the widgets for the current mode. Any exception is caught at the end
    * and only prints the address and the icon state, so the widgets may be left partly updated.
    */
   public final void refresh() {
      try {
         switch(this.mode) {
         // Mode 1 only swaps the icon for the kind and refreshes a showing detail window, then
         // falls through to the break.
         case 1:
            Icon icon = this.iconProvider.icon(this.kind);
            this.singleButton.setIcon(icon);
            if (this.detailDialog != null && this.detailDialog.isShowing()) {
               this.detailDialog.refresh();
            }
         case 0:
         default:
            break;
         case 2:
            // setSelected fires the address checkbox listener when the state actually changes,
            // which also calls setEnabled and marks the connection dirty.
            if (this.kind == -1) {
               this.addressCheckBox.setSelected(false);
               this.setEnabled(false);
            } else {
               this.addressCheckBox.setSelected(true);
               this.setEnabled(true);
            }

            this.labelCombo.getSelectedItem();
            int index;
            // A label that is not yet in the combo is added so it can be selected. The placeholder
            // "---" is left out, so for it the lookup on the next step stays at whatever the combo
            // returns for a missing text.
            if ((index = ComboItem.getIndexText(this.labelCombo, this.label)) == -1 && !this.label.equals("---")) {
               ComboItem labelItem = new ComboItem(0, this.label) {
               };
               this.labelCombo.addItem(labelItem);
            }

            index = ComboItem.getIndexText(this.labelCombo, this.label);
            this.labelCombo.setSelectedIndex(index);
            // Kinds 0 to 5 all show the code-0 type entry; every other kind looks up its own code
            // in the combo.
            if (this.getKindGroup() == 1) {
               index = ComboItem.getIndexValue(this.typeCombo, 0);
            } else {
               index = ComboItem.getIndexValue(this.typeCombo, this.kind);
            }

            this.typeCombo.setSelectedIndex(index);
            if (this.active) {
               this.flagCheckBox.setSelected(true);
            } else {
               this.flagCheckBox.setSelected(false);
            }

            if (this.address != -1) {
               // Shows the address in hex and decimal, for example 255 gives "FF (255)"; -1 leaves
               // the text unchanged.
               this.addressCheckBox.setText(String.format("%1$X (%1$d)", this.address));
            }

            this.firstField.setText(Integer.toString(this.firstValue));
            this.secondField.setText(Integer.toString(this.secondValue));
            this.thirdField.setText(Integer.toString(this.thirdValue));
            this.fourthField.setText(Integer.toString(this.fourthValue));
            this.fifthField.setText(Integer.toString(this.fifthValue));
            this.versionLabel.setText(this.version);
            // Only kind 2 gets the firmware check. For example "ver 1.00" ends in "1.00", which is
            // below 1.01, so the label gets a red border and a warning tip.
            if (this.kind == 2 && this.isEnabled()) {
               // the last four characters of the version string hold the firmware number
               try {
                  double versionNumber;
                  if ((versionNumber = Double.parseDouble(this.version.substring(this.version.length() - 4))) < 1.01D) {
                     this.versionLabel.setBorder(BorderFactory.createEtchedBorder(Color.red, Color.red));
                     this.versionLabel.setToolTipText(Translations.getText("panel_card", "tip_1"));
                  } else {
                     this.versionLabel.setBorder(BorderFactory.createEtchedBorder());
                     this.versionLabel.setToolTipText((String)null);
                  }
               } catch (Exception parseError) {
                  this.versionLabel.setBorder(BorderFactory.createEtchedBorder(Color.red, Color.red));
                  this.versionLabel.setToolTipText(Translations.getText("panel_card", "tip_1"));
               }
            }
         }
      } catch (Exception error) {
         System.out.println(String.format("card: %d %d", this.address, this.iconProvider.state));
      }

   }

   /**
    * Group of the current kind; see kindGroup.
    */
   private int getKindGroup() {
      return kindGroup(this.kind);
   }

   /**
    * Folds kind codes into groups: 0 to 5 give 1, 6 gives 3, 7 gives 2, and everything else,
    * including -1 and 8 to 11, gives 0.
    */
   private static int kindGroup(int kind) {
      int group;
      switch(kind) {
      case 0:
      case 1:
      case 2:
      case 3:
      case 4:
      case 5:
         group = 1;
         break;
      case 6:
         group = 3;
         break;
      case 7:
         group = 2;
         break;
      default:
         group = 0;
      }

      return group;
   }

   /**
    * In mode 2 the per-field rules depend on the current kind. For example kind 5 is in group 1,
    * so notEthernet is false, the fifth field stays disabled and the config button is enabled.
    * Kind 7 enables only the third field and the config button among the kind-dependent widgets.
    * This override never calls the superclass, and mode 0 changes nothing.
    */
   @Override
   public final void setEnabled(boolean enabled) {
      switch(this.mode) {
      case 1:
         this.singleButton.setEnabled(enabled);
         break;
      case 2:
         boolean standard;
         boolean notEthernet = (standard = this.getKindGroup() == 1) && this.kind != 5;
         boolean visonicOrMesser = this.kind == 9 || this.kind == 11;
         boolean gsm = this.kind == 7;
         this.flagCheckBox.setEnabled(enabled && standard);
         this.labelCombo.setEnabled(enabled);
         this.typeCombo.setEnabled(enabled);
         this.firstField.setEnabled(enabled && standard);
         this.secondField.setEnabled(enabled && standard);
         this.thirdField.setEnabled(enabled && (standard || gsm));
         this.fourthField.setEnabled(enabled && (standard || visonicOrMesser));
         this.fifthField.setEnabled(enabled && standard && notEthernet);
         this.versionLabel.setEnabled(enabled);
         // The variable is reused here for the kinds that have a config dialog, 4, 5 and 7,
         // matching the cases in openConfig.
         standard = this.kind == 5 || this.kind == 7 || this.kind == 4;
         this.configButton.setEnabled(enabled && standard);
      case 0:
      default:
         break;
      }

   }

   /**
    * Builds both layouts. The row uses absolute columns: address at 0, label at 60, type at 140,
    * flag at 250, the five fields 50 pixels apart from 300, version at 550 and config at 660. Only
    * the one chosen by the constructor's mode is added to this panel.
    */
   private void initComponents() {
      this.contentPanel = new JPanel();
      this.addressCheckBox = new JCheckBox();
      this.flagCheckBox = new JCheckBox();
      this.firstField = new JFormattedTextField();
      this.secondField = new JFormattedTextField();
      this.thirdField = new JFormattedTextField();
      this.fourthField = new JFormattedTextField();
      this.fifthField = new JFormattedTextField();
      this.versionLabel = new JLabel();
      this.configButton = new JButton();
      this.typeCombo = new JComboBox();
      this.labelCombo = new JComboBox();
      this.singlePanel = new JPanel();
      this.singleButton = new JButton();
      this.contentPanel.setMinimumSize(new Dimension(500, 23));
      this.contentPanel.setPreferredSize(new Dimension(500, 23));
      this.contentPanel.setLayout(new AbsoluteLayout());
      // Placeholder text; the constructor and refresh replace it with the real address.
      this.addressCheckBox.setText("0(16)");
      this.addressCheckBox.setHorizontalAlignment(SwingConstants.LEFT);
      this.addressCheckBox.addItemListener(new ItemListener() {
         public final void itemStateChanged(ItemEvent event) {
            CardPanel.onAddressToggled(CardPanel.this, event);
         }
      });
      this.contentPanel.add(this.addressCheckBox, new AbsoluteConstraints(0, 0, 60, -1));
      this.flagCheckBox.setEnabled(false);
      this.flagCheckBox.setHorizontalAlignment(SwingConstants.CENTER);
      this.flagCheckBox.addItemListener(new ItemListener() {
         public final void itemStateChanged(ItemEvent event) {
            CardPanel.onFlagToggled(CardPanel.this, event);
         }
      });
      this.contentPanel.add(this.flagCheckBox, new AbsoluteConstraints(250, 0, 50, -1));
      this.firstField.setEnabled(false);
      // All five value fields and the version label share one key handler that only marks the
      // connection dirty; the values themselves are read back in commit.
      this.firstField.addKeyListener(new KeyAdapter() {
         @Override
         public final void keyTyped(KeyEvent event) {
            CardPanel.onKeyTyped(CardPanel.this, event);
         }
      });
      this.contentPanel.add(this.firstField, new AbsoluteConstraints(300, 0, 50, 21));
      this.secondField.setEnabled(false);
      this.secondField.addKeyListener(new KeyAdapter() {
         @Override
         public final void keyTyped(KeyEvent event) {
            CardPanel.onKeyTyped(CardPanel.this, event);
         }
      });
      this.contentPanel.add(this.secondField, new AbsoluteConstraints(350, 0, 50, 21));
      this.thirdField.setEnabled(false);
      this.thirdField.addKeyListener(new KeyAdapter() {
         @Override
         public final void keyTyped(KeyEvent event) {
            CardPanel.onKeyTyped(CardPanel.this, event);
         }
      });
      this.contentPanel.add(this.thirdField, new AbsoluteConstraints(400, 0, 50, 21));
      this.fourthField.setEnabled(false);
      this.fourthField.addKeyListener(new KeyAdapter() {
         @Override
         public final void keyTyped(KeyEvent event) {
            CardPanel.onKeyTyped(CardPanel.this, event);
         }
      });
      this.contentPanel.add(this.fourthField, new AbsoluteConstraints(450, 0, 50, 21));
      this.fifthField.setEnabled(false);
      this.fifthField.addKeyListener(new KeyAdapter() {
         @Override
         public final void keyTyped(KeyEvent event) {
            CardPanel.onKeyTyped(CardPanel.this, event);
         }
      });
      this.contentPanel.add(this.fifthField, new AbsoluteConstraints(500, 0, 50, 21));
      this.versionLabel.setBorder(BorderFactory.createEtchedBorder());
      this.versionLabel.setEnabled(false);
      this.versionLabel.addKeyListener(new KeyAdapter() {
         @Override
         public final void keyTyped(KeyEvent event) {
            CardPanel.onKeyTyped(CardPanel.this, event);
         }
      });
      this.contentPanel.add(this.versionLabel, new AbsoluteConstraints(550, 0, 110, 22));
      // Replaced by setLanguage once the widgets are built.
      this.configButton.setText("Konfig.");
      this.configButton.setEnabled(false);
      this.configButton.setMargin(new Insets(2, 2, 2, 2));
      this.configButton.addActionListener(new ActionListener() {
         public final void actionPerformed(ActionEvent event) {
            CardPanel.onConfigClicked(CardPanel.this, event);
         }
      });
      this.contentPanel.add(this.configButton, new AbsoluteConstraints(660, 0, 60, 20));
      this.typeCombo.setPreferredSize(new Dimension(100, 22));
      this.typeCombo.addItemListener(new ItemListener() {
         public final void itemStateChanged(ItemEvent event) {
            CardPanel.onTypeSelected(CardPanel.this, event);
         }
      });
      this.contentPanel.add(this.typeCombo, new AbsoluteConstraints(140, 0, 110, 20));
      this.labelCombo.addItemListener(new ItemListener() {
         public final void itemStateChanged(ItemEvent event) {
            CardPanel.onLabelSelected(CardPanel.this, event);
         }
      });
      this.contentPanel.add(this.labelCombo, new AbsoluteConstraints(60, 0, 70, 20));
      // The button is first placed in singlePanel; in mode 1 the constructor adds it to this panel
      // instead, which takes it out of singlePanel.
      this.singlePanel.setLayout(new AbsoluteLayout());
      this.singleButton.setFont(new Font("Tahoma", 1, 10));
      this.singleButton.setIcon(new ImageIcon(this.getClass().getResource("/Icony/cardOK.png")));
      this.singleButton.setBorderPainted(false);
      this.singleButton.setContentAreaFilled(false);
      this.singleButton.setFocusable(false);
      this.singleButton.setHorizontalTextPosition(SwingConstants.LEFT);
      this.singleButton.setIconTextGap(0);
      this.singleButton.setLabel("1");
      this.singleButton.setMargin(new Insets(0, 0, 0, 0));
      this.singleButton.setMaximumSize(new Dimension(100, 18));
      this.singleButton.setMinimumSize(new Dimension(46, 26));
      this.singleButton.setPreferredSize(new Dimension(46, 18));
      this.singleButton.setVerticalTextPosition(1);
      this.singleButton.addMouseListener(new MouseAdapter() {
         @Override
         public final void mouseClicked(MouseEvent event) {
            CardPanel.onCardClicked(CardPanel.this, event);
         }
      });
      this.singlePanel.add(this.singleButton, new AbsoluteConstraints(0, 0, 45, 20));
      this.addAncestorListener(new AncestorListener() {
         public final void ancestorMoved(AncestorEvent event) {
         }

         public final void ancestorAdded(AncestorEvent event) {
         }

         // Removing the panel from its window hierarchy hides any open detail window.
         public final void ancestorRemoved(AncestorEvent event) {
            CardPanel.onAncestorRemoved(CardPanel.this, event);
         }
      });
      this.setLayout(new BorderLayout());
   }

   /**
    * Hides the detail window but keeps the reference, so a later click can show it again.
    */
   private void closeDetail() {
      this.destroy();
   }

   private void markDirtyLabel() {
      this.setDirty(true);
   }

   private void markDirtyType() {
      this.setDirty(true);
   }

   private void markDirtyValue() {
      this.setDirty(true);
   }

   private void markDirtyFlag() {
      this.setDirty(true);
   }

   /**
    * The first click only creates the detail window. Later clicks refresh it, show it again,
    * restore it from a minimized state and bring it to the front.
    */
   private void showDetail() {
      if (this.detailDialog == null) {
         this.detailDialog = new CardFrame(this);
      } else {
         this.detailDialog.refresh();
         this.detailDialog.setVisible(true);
         this.detailDialog.setExtendedState(Frame.NORMAL);
         this.detailDialog.toFront();
      }

   }

   /**
    * Kinds 4 and 7 open the GSM dialog and kind 5 the Ethernet dialog; any other kind opens
    * nothing.
    */
   private void openConfig() {
      switch(this.kind) {
      case 4:
      case 7:
         new GsmConfigDialog(this, this.document);
         break;
      case 5:
         new EthernetConfigDialog(this, this.document);
      }

   }

   /**
    * A state change of 1 is ItemEvent.SELECTED, so checking the address box enables the row and
    * unchecking it disables it. The kind itself is only changed later, in commit.
    */
   private void applyEnabledFromState(ItemEvent event) {
      int stateChange;
      boolean enabled;
      if ((stateChange = event.getStateChange()) == 1) {
         enabled = true;
      } else {
         enabled = false;
      }

      this.setEnabled(enabled);
      this.setDirty(true);
   }

   /**
    * Only mode 2 reads widgets back. An unchecked address box, or no selected type, sets the kind
    * to -1. The label, flag and numbers are read only when a label is selected.
    */
   public final void commit() {
      switch(this.mode) {
      case 2:
         if (this.addressCheckBox.isSelected()) {
            ComboItem typeItem;
            if ((typeItem = (ComboItem)this.typeCombo.getSelectedItem()) != null) {
               this.setKind(typeItem.value);
            } else {
               this.setKind(-1);
            }
         } else {
            this.setKind(-1);
         }

         ComboItem labelItem;
         if ((labelItem = (ComboItem)this.labelCombo.getSelectedItem()) != null) {
            this.label = labelItem.text;
            this.active = this.flagCheckBox.isSelected();
            // The masks pad with spaces, so trim is needed, for example "12 " becomes 12. A blank
            // field leaves an empty string and parseInt throws NumberFormatException to the
            // caller, leaving earlier fields already updated. The version is never read back from
            // the row.
            this.firstValue = Integer.parseInt(this.firstField.getText().trim());
            this.secondValue = Integer.parseInt(this.secondField.getText().trim());
            this.thirdValue = Integer.parseInt(this.thirdField.getText().trim());
            this.fourthValue = Integer.parseInt(this.fourthField.getText().trim());
            this.fifthValue = Integer.parseInt(this.fifthField.getText().trim());
         }
      case 0:
      case 1:
      default:
      }
   }

   /**
    * Resets the model to an empty slot and redraws it. fifthValue starts at 1 because its
    * verifier's range starts at 1. The address and the label are kept.
    */
   public final void clear() {
      this.setKind(-1);
      this.fifthValue = 1;
      this.active = false;
      this.version = "";
      this.firstValue = 0;
      this.secondValue = 0;
      this.thirdValue = 0;
      this.fourthValue = 0;
      this.refresh();
   }

   /**
    * Maps the kind to translated display text; kinds 1 and 2 share one text, and 11 uses a fixed
    * string.
    */
   public final String getKindName() {
      String text;
      switch(this.kind) {
      case -1:
         text = Translations.getText("panel_card", "kind_shortage");
         break;
      case 0:
         text = Translations.getText("panel_card", "kind_unknown");
         break;
      case 1:
      case 2:
         text = Translations.getText("panel_card", "kind_tel");
         break;
      case 3:
         text = Translations.getText("panel_card", "kind_trnk");
         break;
      case 4:
         text = Translations.getText("panel_card", "kind_tgsm");
         break;
      case 5:
         text = Translations.getText("panel_card", "kind_ethm");
         break;
      case 6:
         text = Translations.getText("panel_card", "kind_modem");
         break;
      case 7:
         text = Translations.getText("panel_card", "kind_gsm");
         break;
      case 8:
         text = Translations.getText("panel_card", "kind_sia");
         break;
      case 9:
         text = Translations.getText("panel_card", "kind_visonic");
         break;
      case 10:
         text = Translations.getText("panel_card", "kind_virgo");
         break;
      case 11:
         text = "MESSER";
         break;
      default:
         text = Translations.getText("panel_card", "kind_default");
      }

      return text;
   }

   /**
    * Ranges match the masks: two 0..255 fields, 0..65535 in five digits, 0..2550 in four digits,
    * and 1..9 in one digit.
    */
   private void installVerifiers() {
      this.firstField.setInputVerifier(new IntRangeVerifier(0, 255, 7));
      this.secondField.setInputVerifier(new IntRangeVerifier(0, 255, 7));
      this.thirdField.setInputVerifier(new IntRangeVerifier(0, 65535, 7));
      this.fourthField.setInputVerifier(new IntRangeVerifier(0, 2550, 7));
      this.fifthField.setInputVerifier(new IntRangeVerifier(1, 9, 3));
   }

   /**
    * In mode 2 the row becomes its own focus cycle with this order, starting at the address
    * checkbox. Both combos and the version label are not in the list. The outer policy lists only
    * the row, so focus entering this panel goes into the row.
    */
   private void setupFocusOrder() {
      switch(this.mode) {
      case 2:
         ListFocusTraversalPolicy rowPolicy;
         (rowPolicy = new ListFocusTraversalPolicy()).defaultFocus = this.addressCheckBox;
         rowPolicy.addComponent(this.addressCheckBox);
         rowPolicy.addComponent(this.flagCheckBox);
         rowPolicy.addComponent(this.firstField);
         rowPolicy.addComponent(this.secondField);
         rowPolicy.addComponent(this.thirdField);
         rowPolicy.addComponent(this.fourthField);
         rowPolicy.addComponent(this.fifthField);
         rowPolicy.addComponent(this.configButton);
         this.contentPanel.setFocusable(false);
         this.contentPanel.setFocusCycleRoot(true);
         this.contentPanel.setFocusTraversalPolicy(rowPolicy);
         ListFocusTraversalPolicy panelPolicy;
         (panelPolicy = new ListFocusTraversalPolicy()).defaultFocus = this.contentPanel;
         panelPolicy.addComponent(this.contentPanel);
         this.setFocusTraversalPolicy(panelPolicy);
      case 0:
      case 1:
      default:
      }
   }

   /**
    * Called only in mode 2; each mask allows as many digits as its field's verifier range needs,
    * with spaces as padding.
    */
   private void installMasks() {
      PlaceholderMaskFormatter.create("###", ' ').install(this.firstField);
      PlaceholderMaskFormatter.create("###", ' ').install(this.secondField);
      PlaceholderMaskFormatter.create("#####", ' ').install(this.thirdField);
      PlaceholderMaskFormatter.create("####", ' ').install(this.fourthField);
      PlaceholderMaskFormatter.create("#", ' ').install(this.fifthField);
   }

   /**
    * A real kind change closes and drops the detail window, so the next showDetail builds a new
    * one for the new kind. Setting the same kind again keeps it open.
    */
   public final void setKind(int kind) {
      if (this.kind != kind && this.detailDialog != null) {
         this.detailDialog.destroy();
         this.detailDialog = null;
      }

      this.kind = kind;
   }

   /**
    * Dirty state lives on the document's connection; with no connection the call does nothing,
    * which is the case whenever the document has none.
    */
   private void setDirty(boolean dirty) {
      Connection connection;
      if ((connection = this.document.connection) != null) {
         connection.setDirty(dirty);
      }

   }

   private void setLanguage() {
      this.configButton.setText(Translations.getText("button", "config"));
   }

   /**
    * The static handlers below are what the widget listeners call; each one forwards to an
    * instance method, and all of them except this one ignore the event.
    */
   public static void onAddressToggled(CardPanel panel, ItemEvent event) {
      panel.applyEnabledFromState(event);
   }

   public static void onFlagToggled(CardPanel panel, ItemEvent event) {
      panel.markDirtyFlag();
   }

   public static void onKeyTyped(CardPanel panel, KeyEvent event) {
      panel.markDirtyValue();
   }

   public static void onConfigClicked(CardPanel panel, ActionEvent event) {
      panel.openConfig();
   }

   public static void onTypeSelected(CardPanel panel, ItemEvent event) {
      panel.markDirtyType();
   }

   public static void onLabelSelected(CardPanel panel, ItemEvent event) {
      panel.markDirtyLabel();
   }

   public static void onCardClicked(CardPanel panel, MouseEvent event) {
      panel.showDetail();
   }

   public static void onAncestorRemoved(CardPanel panel, AncestorEvent event) {
      panel.closeDetail();
   }
}
