/*
 * Draws one subscriber as a small Swing tile whose icon, status text and border come from bit
 * masks computed against the shared event, fault and status queues held by the TableDialog.
 * refresh is the central step: it reloads the open details dialog, asks the getter for the current
 * mode (1 alarms, 2 failures, 3 zones, 4 tests) for an icon, and redraws the border from the kinds
 * that mode does not show. Each getter first builds a mask with its compute method, then maps that
 * mask to an icon and to one of the TableDialog texts. Mouse, key and drag handlers route clicks
 * to selection, a popup menu and the details dialog, which are created lazily and torn down by
 * destroy.
 */
package unnamed;

import STAM.Dokument;

import Util.Binary;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DragSource;
import java.awt.dnd.MouseDragGestureRecognizer;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URL;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;

public final class DeviceEntry extends JPanel implements Surface {
   /**
    * Created on the first showStatusWindow call and rebuilt there once it is no longer
    * displayable.
    */
   private PlanFrame statusWindow;
   /**
    * Built by showCardPanel on first use; later calls only re-initialise it. destroy releases it.
    */
   public ManipulatorListWindow cardPanel;
   /**
    * Shared view state: LED mode, selected mode, the three queues, status texts and shared
    * animations, all read by the icon getters.
    */
   private TableDialog viewState;
   /**
    * Null until showDetailsDialog first runs; updateDetails only reloads it while it is non-null.
    */
   public DetailsDialog detailsDialog;
   private Dokument document;
   public Subscriber cell;
   /**
    * Always non-null after construction, because setPosition replaces a null argument with (0,
    * 50).
    */
   public Point position;
   /**
    * Overwritten by whichever icon getter refresh last called, so it describes the icon now on the
    * tile.
    */
   public String statusText;
   public boolean highlighted;
   private JLabel iconLabel;

   /**
    * Builds the tile for an existing subscriber. The order matters: applySize refreshes only once
    * the panel is displayable, which it is not yet, so it runs before cell is set; setCell must
    * come before installListeners, which reads cell.abonentId and the current user's rights.
    */
   public DeviceEntry(Subscriber cell, Dokument document, TableDialog viewState, JPopupMenu menu) {
      this.document = document;
      this.viewState = viewState;
      this.initComponents();
      this.setComponentPopupMenu(menu);
      this.applySize(viewState.ledMode);
      this.setCell(cell);
      this.installListeners();
      // Subscriber number 0 goes to the origin; any other number starts at x = 54, one 54-pixel
      // tile width to the right.
      if (cell.number == 0) {
         this.setPosition(new Point(0, 0));
      } else {
         this.setPosition(new Point(54, 0));
      }

      this.statusText = "";
      this.refresh((Event)null);
   }

   /**
    * Builds an empty tile for a numbered slot with no subscriber: abonentId -1 and disabled, so
    * every compute method sets 512 | 256 = 768 and the getters pick the "no subscriber" icon.
    */
   public DeviceEntry(int number, Dokument document, TableDialog viewState) {
      this.document = document;
      this.viewState = viewState;
      this.initComponents();
      this.applySize(viewState.ledMode);
      // The empty slot is visible only while the view mode is 1.
      this.setVisible(viewState.viewMode == 1);
      Subscriber subscriber;
      (subscriber = new Subscriber()).abonentId = -1;
      subscriber.number = number;
      subscriber.systemName = "";
      subscriber.enabled = false;
      this.setCell(subscriber);
      this.installListeners();
      // A null point puts the tile at (0, 50).
      this.setPosition((Point)null);
      this.statusText = "";
      this.iconLabel.setFocusable(false);
      this.refresh((Event)null);
   }

   /**
    * Sets the tile size for an LED mode: 1 gives 19x19, 2 gives 34x34, 3 gives 54x34; any other
    * value leaves the size unchanged. Bounds are reset to the origin, so callers re-apply
    * setPosition afterwards. The refresh runs first, only when displayable, so the "s" icon
    * variants chosen by ledMode 1 match the new size.
    */
   public void applySize(int size) {
      if (this.isDisplayable()) {
         this.refresh((Event)null);
      }

      switch(size) {
      case 1:
         this.setBounds(0, 0, 19, 19);
         this.setPreferredSize(new Dimension(19, 19));
         break;
      case 2:
         this.setBounds(0, 0, 34, 34);
         this.setPreferredSize(new Dimension(34, 34));
         break;
      case 3:
         this.setBounds(0, 0, 54, 34);
         this.setPreferredSize(new Dimension(54, 34));
      }

   }

   /**
    * Every click selects this tile in the view state; a click with count 2 also opens or raises
    * the details dialog.
    */
   private void onMouseClick(MouseEvent event) {
      this.viewState.setSelectedCell(this);
      if (event.getClickCount() == 2) {
         this.showDetailsDialog();
      }

   }

   /**
    * Selection paints the label background yellow and shows this tile's details in the view state;
    * deselection restores the panel background. The border is rebuilt from the selected mode,
    * which replaces any red highlight border set by setHighlighted.
    */
   public final void setSelected(boolean selected) {
      System.out.println("setSelected " + selected);
      Color color;
      if (selected) {
         color = Color.YELLOW;
         this.viewState.showCellDetails(this);
      } else {
         color = this.getBackground();
      }

      this.updateBorder(this.viewState.getSelectedMode());
      this.iconLabel.setBackground(color);
   }

   /**
    * Releases the plan window, details dialog and card panel, skipping any that were never
    * created.
    */
   public void destroy() {
      if (this.statusWindow != null) {
         this.statusWindow.destroy();
      }

      if (this.detailsDialog != null) {
         this.detailsDialog.dispose();
      }

      if (this.cardPanel != null) {
         this.cardPanel.destroy();
      }

   }

   /**
    * The initial icon and text "0010" are replaced by refresh and updateLabel during construction.
    * Font style 1 is bold and vertical text position 1 puts the text above the icon, with text to
    * the left horizontally and a 3-pixel gap.
    */
   private void initComponents() {
      this.iconLabel = new JLabel();
      this.setLayout(new BorderLayout());
      this.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
      this.iconLabel.setFont(new Font("Courier New", 1, 9));
      this.iconLabel.setHorizontalAlignment(SwingConstants.CENTER);
      this.iconLabel.setIcon(new ImageIcon(this.getClass().getResource("/Icony/tableFailure_4.png")));
      this.iconLabel.setText("0010");
      this.iconLabel.setBorder(new LineBorder(Color.lightGray, 1, true));
      this.iconLabel.setFocusable(false);
      this.iconLabel.setHorizontalTextPosition(SwingConstants.LEFT);
      this.iconLabel.setIconTextGap(3);
      this.iconLabel.setMaximumSize(new Dimension(50, 30));
      this.iconLabel.setMinimumSize(new Dimension(50, 30));
      this.iconLabel.setOpaque(true);
      this.iconLabel.setPreferredSize(new Dimension(50, 30));
      this.iconLabel.setVerticalTextPosition(1);
      this.iconLabel.addFocusListener(new FocusAdapter() {
         public void focusGained(FocusEvent event) {
         }

         public void focusLost(FocusEvent event) {
         }
      });
      // Key handling uses release events; Enter opens the details dialog through handleKeyPress.
      this.iconLabel.addKeyListener(new KeyAdapter() {
         public void keyReleased(KeyEvent event) {
            DeviceEntry.this.handleKeyPress(event);
         }
      });
      this.add(this.iconLabel, "Center");
   }

   /**
    * Enter arrives as key char '\n', so pressing Enter on the focused label opens or raises the
    * details dialog.
    */
   private void handleKeyPress(KeyEvent event) {
      if (event.getKeyChar() == '\n') {
         this.showDetailsDialog();
      }

   }

   /**
    * Turning the highlight on draws a red, square-cornered border; turning it off falls back to
    * the selection look, selected only when the label owns focus.
    */
   public final void setHighlighted(boolean highlight) {
      if (highlight) {
         this.iconLabel.setBorder(new LineBorder(Color.RED, 1, false));
      } else if (this.iconLabel.isFocusOwner()) {
         this.setSelected(true);
      } else {
         this.setSelected(false);
      }
   }

   // 512: no subscriber assigned, 256: subscriber disabled
   private int computeStatusMask() {
      // Bits are OR-ed together, so a placeholder subscriber (id -1, disabled) yields 768;
      // getAlarmIcon tests 512 before 256 and shows the "no subscriber" icon.
      int mask = 0;
      if (this.cell.abonentId == -1) {
         mask = 512;
      }

      if (!this.cell.enabled) {
         mask |= 256;
      }

      // The queue is searched only for an assigned, enabled subscriber; bit 1 is set when any
      // entry matches this subscriber with kind 1. The filter is written into the shared
      // eventQueue, so it stays there for later readers.
      if (this.cell.abonentId != -1 && this.cell.enabled) {
         FilteredList queue;
         (queue = this.viewState.eventQueue).filterValues = new Object[]{this.cell.abonentId, 1, "*", -1, 1};
         if (queue.findFirst() != null) {
            mask |= 1;
         }
      }

      return mask;
   }

   /**
    * Builds the mask for failure mode with the same 512 and 256 bits as computeStatusMask; for an
    * assigned, enabled subscriber only bits 1 and 2 can be set, giving 0 to 3.
    */
   private int computeAlarmMask() {
      int mask = 0;
      if (this.cell.abonentId == -1) {
         mask = 512;
      }

      if (!this.cell.enabled) {
         mask |= 256;
      }

      if (this.cell.abonentId != -1 && this.cell.enabled) {
         FilteredList queue;
         (queue = this.viewState.eventQueue).filterValues = new Object[]{this.cell.abonentId, 4, "*", 0, -1};
         // Bit 2 comes from a kind-4 entry matching the filter with 0 and -1 in its last two
         // slots.
         if (queue.findFirst() != null) {
            mask |= 2;
         }

         (queue = this.viewState.eventQueue).filterValues = new Object[]{this.cell.abonentId, 4, "*", -1, 1};
         // Bit 1 comes from a kind-4 entry matching the filter with -1 and 1 in its last two
         // slots; both hits give 3, which getFailureIcon maps to the fourth failure icon.
         if (queue.findFirst() != null) {
            mask |= 1;
         }
      }

      return mask;
   }

   /**
    * Builds the zone mask from the fault queue entries that match any of the subscriber's idents.
    */
   private int computeZoneMask(Vector idents) {
      FilteredList queue = this.viewState.faultQueue;
      int mask = 0;
      Vector zones;
      // No matching zones sets bit 4, so a subscriber with no zones falls into the zoneText4 group
      // of getZoneIcon.
      if ((zones = queue.filterByEach(idents)).size() == 0) {
         mask = 4;
      }

      if (this.cell.abonentId == -1) {
         mask |= 512;
      }

      if (!this.cell.enabled) {
         mask |= 256;
      }

      for(int i = 0; i < zones.size(); ++i) {
         Zone zone;
         // A zone named "00" is skipped unless it is the only match.
         if (!(zone = (Zone)zones.get(i)).name.equals("00") || zones.size() <= 1) {
            switch(zone.switchState) {
            case 1:
            case 2:
            case 4:
               mask |= zone.switchState;
               break;
            default:
               break;
            }

            // Switch states 1, 2 and 4 are copied into the mask as bits; a time state other than 4
            // sets bit 8.
            if (zone.timeState != 4) {
               mask |= 8;
            }

            // Bit 16 needs a time state other than 4, 20 and 21 that differs from the switch
            // state. Example: switchState 2, timeState 1 gives 2 | 8 | 16 = 26, the zone-2
            // animation; switchState 1, timeState 1 gives 1 | 8 = 9, the static zone-1 icon.
            if (zone.switchState != zone.timeState && zone.timeState != 4 && zone.timeState != 21 && zone.timeState != 20) {
               mask |= 16;
            }
         }
      }

      return mask;
   }

   /**
    * Builds the test mask from status queue records matching the subscriber's idents; bits from
    * several records accumulate.
    */
   private int computeTestMask(Vector idents) {
      int mask = 0;
      if (this.cell.abonentId == -1) {
         mask = 512;
      }

      if (!this.cell.enabled) {
         mask |= 256;
      }

      FilteredList queue = this.viewState.statusQueue;
      Vector tests = queue.filterByEach(idents);

      for(int i = 0; i < tests.size(); ++i) {
         TestRecord test;
         // Inactive records add nothing. For active ones stateCode 1 sets bit 1, 2 sets bit 8, 3
         // or 5 set bit 2, 4 sets bit 4, and other codes add nothing.
         if (!(test = (TestRecord)tests.get(i)).active) {
            mask |= 0;
         } else {
            switch(test.stateCode) {
            case 1:
               mask |= 1;
               break;
            case 2:
               mask |= 8;
               break;
            case 3:
            case 5:
               mask |= 2;
               break;
            case 4:
               mask |= 4;
               break;
            default:
               break;
            }
         }
      }

      return mask;
   }

   /**
    * Picks the alarm-mode icon by testing the mask bits in order 512, 256, 1, 0, so a missing or
    * disabled subscriber wins over a queue hit. Icons are loaded through the context class loader,
    * and an "s" variant is used when ledMode is 1. A new ImageIcon is built on every refresh, and
    * swapIcon is not called here.
    */
   private Icon getAlarmIcon() {
      URL resource = null;
      int mask = this.computeStatusMask();
      Binary binary;
      if ((binary = new Binary(mask)).is(512)) {
         if (this.viewState.ledMode == 1) {
            resource = Thread.currentThread().getContextClassLoader().getResource("Icony/tableSub_1s.png");
         } else {
            resource = Thread.currentThread().getContextClassLoader().getResource("Icony/tableSub_1.png");
         }

         this.statusText = this.viewState.subText1;
      } else if (binary.is(256)) {
         if (this.viewState.ledMode == 1) {
            resource = Thread.currentThread().getContextClassLoader().getResource("Icony/tableSub_2s.png");
         } else {
            resource = Thread.currentThread().getContextClassLoader().getResource("Icony/tableSub_2.png");
         }

         this.statusText = this.viewState.subText2;
      } else if (binary.is(1)) {
         if (this.viewState.ledMode == 1) {
            resource = Thread.currentThread().getContextClassLoader().getResource("Icony/tableAlarm_2s.png");
         } else {
            resource = Thread.currentThread().getContextClassLoader().getResource("Icony/tableAlarm_2.png");
         }

         this.statusText = this.viewState.alarmText2;
      } else if (binary.is(0)) {
         if (this.viewState.ledMode == 1) {
            resource = Thread.currentThread().getContextClassLoader().getResource("Icony/tableAlarm_1s.png");
         } else {
            resource = Thread.currentThread().getContextClassLoader().getResource("Icony/tableAlarm_1.png");
         }

         this.statusText = this.viewState.alarmText1;
      } else {
         if (this.cell.abonentId == 0) {
            this.statusText = "-";
         }

         resource = Thread.currentThread().getContextClassLoader().getResource("Icony/cardConnect.png");
         MessageDialogs.showMessage(this, "Błąd krytyczny", String.format("Nie prawidłowy stan tablicy 'Alarmy': %s  dla \n %d : %s", binary.toString(), this.cell.number, this.cell.systemName), 12);
      }

      return new ImageIcon(resource);
   }

   /**
    * Failure mode handles 512 and 256 first, then switches on the exact mask 0 to 3. Any other
    * value shows the connection icon and an error dialog.
    */
   private Icon getFailureIcon() {
      URL resource = null;
      int mask = this.computeAlarmMask();
      Binary binary;
      if ((binary = new Binary(mask)).is(512)) {
         if (this.viewState.ledMode == 1) {
            resource = Thread.currentThread().getContextClassLoader().getResource("Icony/tableSub_1s.png");
         } else {
            resource = Thread.currentThread().getContextClassLoader().getResource("Icony/tableSub_1.png");
         }

         this.statusText = this.viewState.subText1;
      } else if (binary.is(256)) {
         if (this.viewState.ledMode == 1) {
            resource = Thread.currentThread().getContextClassLoader().getResource("Icony/tableSub_2s.png");
         } else {
            resource = Thread.currentThread().getContextClassLoader().getResource("Icony/tableSub_2.png");
         }

         this.statusText = this.viewState.subText2;
      } else {
         switch(mask) {
         case 0:
            if (this.viewState.ledMode == 1) {
               resource = Thread.currentThread().getContextClassLoader().getResource("Icony/tableFailure_1s.png");
            } else {
               resource = Thread.currentThread().getContextClassLoader().getResource("Icony/tableFailure_1.png");
            }

            this.statusText = this.viewState.failText1;
            break;
         case 1:
            if (this.viewState.ledMode == 1) {
               resource = Thread.currentThread().getContextClassLoader().getResource("Icony/tableFailure_2s.png");
            } else {
               resource = Thread.currentThread().getContextClassLoader().getResource("Icony/tableFailure_2.png");
            }

            this.statusText = this.viewState.failText2;
            break;
         case 2:
            if (this.viewState.ledMode == 1) {
               resource = Thread.currentThread().getContextClassLoader().getResource("Icony/tableFailure_3s.png");
            } else {
               resource = Thread.currentThread().getContextClassLoader().getResource("Icony/tableFailure_3.png");
            }

            this.statusText = this.viewState.failText3;
            break;
         case 3:
            if (this.viewState.ledMode == 1) {
               resource = Thread.currentThread().getContextClassLoader().getResource("Icony/tableFailure_4s.png");
            } else {
               resource = Thread.currentThread().getContextClassLoader().getResource("Icony/tableFailure_4.png");
            }

            this.statusText = this.viewState.failText4;
            break;
         default:
            resource = Thread.currentThread().getContextClassLoader().getResource("Icony/cardConnect.png");
            MessageDialogs.showMessage(this, "Błąd krytyczny", String.format("Nie prawidłowy stan tablicy 'Awarie': %s  dla \n %d : %s", binary.toString(), this.cell.number, this.cell.systemName), 12);
         }
      }

      return new ImageIcon(resource);
   }

   /**
    * Zone mode keeps the 512 and 256 precedence, then switches on the exact mask. Masks without
    * bit 16 use static icons loaded through AnimatedIcon.getIcon, while masks with bit 16 use the
    * four animations shared through the view state.
    */
   private Icon getZoneIcon(Vector idents) {
      Icon icon = null;
      int mask = this.computeZoneMask(idents);
      Binary binary;
      (binary = new Binary(mask)).is(1);
      if (binary.is(512)) {
         if (this.viewState.ledMode == 1) {
            icon = AnimatedIcon.getIcon("Icony/tableSub_1s.png");
         } else {
            icon = AnimatedIcon.getIcon("Icony/tableSub_1.png");
         }

         this.statusText = this.viewState.subText1;
      } else if (binary.is(256)) {
         if (this.viewState.ledMode == 1) {
            icon = AnimatedIcon.getIcon("Icony/tableSub_2s.png");
         } else {
            icon = AnimatedIcon.getIcon("Icony/tableSub_2.png");
         }

         this.statusText = this.viewState.subText2;
      } else {
         // Groups by switch bits: 1 or 9 give zone 1, 2 or 10 zone 2, masks containing both 1 and
         // 2 or both 2 and 4 give zone 3, and 4, 5, 12, 13 zone 4.
         switch(mask) {
         case 1:
         case 9:
            if (this.viewState.ledMode == 1) {
               icon = AnimatedIcon.getIcon("Icony/tableZone_1s.png");
            } else {
               icon = AnimatedIcon.getIcon("Icony/tableZone_1.png");
            }

            this.statusText = this.viewState.zoneText1;
            break;
         case 2:
         case 10:
            if (this.viewState.ledMode == 1) {
               icon = AnimatedIcon.getIcon("Icony/tableZone_2s.png");
            } else {
               icon = AnimatedIcon.getIcon("Icony/tableZone_2.png");
            }

            this.statusText = this.viewState.zoneText2;
            break;
         case 3:
         case 6:
         case 7:
         case 11:
         case 14:
         case 15:
            if (this.viewState.ledMode == 1) {
               icon = AnimatedIcon.getIcon("Icony/tableZone_3s.png");
            } else {
               icon = AnimatedIcon.getIcon("Icony/tableZone_3.png");
            }

            this.statusText = this.viewState.zoneText3;
            break;
         case 4:
         case 5:
         case 12:
         case 13:
            if (this.viewState.ledMode == 1) {
               icon = AnimatedIcon.getIcon("Icony/tableZone_4s.png");
            } else {
               icon = AnimatedIcon.getIcon("Icony/tableZone_4.png");
            }

            this.statusText = this.viewState.zoneText4;
            break;
         // Masks 25 to 31 are the same groups with bit 16 added, for example 26 = 2 | 8 | 16, and
         // they select the shared animations.
         case 25:
            if (this.viewState.ledMode == 1) {
               icon = this.viewState.zone1SelectedAnimation;
            } else {
               icon = this.viewState.zone1Animation;
            }

            this.statusText = this.viewState.zoneText1a;
            break;
         case 26:
            if (this.viewState.ledMode == 1) {
               icon = this.viewState.zone2SelectedAnimation;
            } else {
               icon = this.viewState.zone2Animation;
            }

            this.statusText = this.viewState.zoneText2a;
            break;
         case 27:
         case 30:
         case 31:
            if (this.viewState.ledMode == 1) {
               icon = this.viewState.zone3SelectedAnimation;
            } else {
               icon = this.viewState.zone3Animation;
            }

            this.statusText = this.viewState.zoneText3a;
            break;
         case 28:
         case 29:
            if (this.viewState.ledMode == 1) {
               icon = this.viewState.zone4SelectedAnimation;
            } else {
               icon = this.viewState.zone4Animation;
            }

            this.statusText = this.viewState.zoneText4a;
            break;
         // Unlisted masks such as 0 get the NULL icon, and the error text becomes the status text
         // as well as the dialog message.
         default:
            icon = AnimatedIcon.getIcon("Icony/NULL.png");
            String message = String.format("Nie prawidłowy stan tablicy 'Zone': %s  dla \n %d : %s", binary.toString(), this.cell.number, this.cell.systemName);
            this.statusText = message;
            MessageDialogs.showMessage(this, "Błąd krytyczny", message, 12);
         }
      }

      if (this.cell.abonentId == 0) {
         this.statusText = "-";
      }

      this.swapIcon(icon);
      return icon;
   }

   /**
    * Test mode tests bits in order 512, 256, 2, 8, 1, 4, 0. Example: records with codes 1 and 3
    * give mask 3; bit 2 is tested first, so the third test icon is shown.
    */
   private Icon getTestIcon(Vector idents) {
      Icon icon = null;
      int mask = this.computeTestMask(idents);
      Binary binary;
      if ((binary = new Binary(mask)).is(512)) {
         if (this.viewState.ledMode == 1) {
            icon = AnimatedIcon.getIcon("Icony/tableSub_1s.png");
         } else {
            icon = AnimatedIcon.getIcon("Icony/tableSub_1.png");
         }

         this.statusText = this.viewState.subText1;
      } else if (binary.is(256)) {
         if (this.viewState.ledMode == 1) {
            icon = AnimatedIcon.getIcon("Icony/tableSub_2s.png");
         } else {
            icon = AnimatedIcon.getIcon("Icony/tableSub_2.png");
         }

         this.statusText = this.viewState.subText2;
      } else if (binary.is(2)) {
         if (this.viewState.ledMode == 1) {
            icon = AnimatedIcon.getIcon("Icony/tableTest_3s.png");
         } else {
            icon = AnimatedIcon.getIcon("Icony/tableTest_3.png");
         }

         this.statusText = this.viewState.testText3;
      } else if (binary.is(8)) {
         if (this.viewState.ledMode == 1) {
            icon = AnimatedIcon.getIcon("Icony/tableTest_5s.png");
         } else {
            icon = AnimatedIcon.getIcon("Icony/tableTest_5.png");
         }

         this.statusText = this.viewState.testText5;
      } else if (binary.is(1)) {
         if (this.viewState.ledMode == 1) {
            icon = AnimatedIcon.getIcon("Icony/tableTest_2s.png");
         } else {
            icon = AnimatedIcon.getIcon("Icony/tableTest_2.png");
         }

         this.statusText = this.viewState.testText2;
      } else if (binary.is(4)) {
         if (this.viewState.ledMode == 1) {
            icon = AnimatedIcon.getIcon("Icony/tableTest_4s.png");
         } else {
            icon = AnimatedIcon.getIcon("Icony/tableTest_4.png");
         }

         this.statusText = this.viewState.testText4;
      } else if (binary.is(0)) {
         if (this.viewState.ledMode == 1) {
            icon = AnimatedIcon.getIcon("Icony/tableTest_1s.png");
         } else {
            icon = AnimatedIcon.getIcon("Icony/tableTest_1.png");
         }

         this.statusText = this.viewState.testText1;
      } else {
         icon = AnimatedIcon.getIcon("Icony/cardConnect.png");
         MessageDialogs.showMessage(this, "Błąd krytyczny", String.format("Nie prawidłowy stan tablicy 'Test': %s  dla \n %d : %s", binary.toString(), this.cell.number, this.cell.systemName), 12);
      }

      if (this.cell.abonentId == 0) {
         this.statusText = "-";
      }

      this.swapIcon(icon);
      return icon;
   }

   /**
    * Recomputes the tile. With no event every details section reloads; otherwise only the section
    * for the event's kind group reloads (1 alarms, 4 failures, 40 zones, 6 tests). The icon is
    * then chosen for the selected mode, and the border is drawn last so it reflects the same
    * queues.
    */
   public void refresh(Event event) {
      Vector idents = this.document.getIdentsOfType(this.cell.abonentId);
      int mode = this.viewState.getSelectedMode();
      if (event == null) {
         this.updateDetails(4);
      } else {
         if (event.getKindGroup() == 1) {
            this.updateDetails(0);
         }

         if (event.getKindGroup() == 4) {
            this.updateDetails(1);
         }

         if (event.getKindGroup() == 40) {
            this.updateDetails(2);
         }

         if (event.getKindGroup() == 6) {
            this.updateDetails(3);
         }
      }

      // A mode outside 1 to 4 leaves the current icon unchanged but still updates the border.
      switch(mode) {
      case 1:
         this.iconLabel.setIcon(this.getAlarmIcon());
         break;
      case 2:
         this.iconLabel.setIcon(this.getFailureIcon());
         break;
      case 3:
         this.iconLabel.setIcon(this.getZoneIcon(idents));
         break;
      case 4:
         this.iconLabel.setIcon(this.getTestIcon(idents));
      }

      this.updateBorder(mode);
   }

   /**
    * True when the event queue holds an entry for this subscriber with the given kind and -1, 1 in
    * the last filter slots; always false for a subscriber with id -1.
    */
   private boolean hasState(int kind) {
      if (this.cell.abonentId == -1) {
         return false;
      } else {
         Object[] filter = new Object[]{this.cell.abonentId, kind, "*", -1, 1};
         if (this.viewState.eventQueue.findFirstWith(filter) != null) {
            return true;
         } else {
            return false;
         }
      }
   }

   /**
    * Flags only the kinds the current mode does not already show; test mode 4 checks all three.
    */
   private void updateBorder(int mode) {
      boolean alarmActive = false;
      boolean failureActive = false;
      boolean zoneActive = false;
      switch(mode) {
      case 1:
         failureActive = this.hasState(4);
         zoneActive = this.hasState(40);
         break;
      case 2:
         alarmActive = this.hasState(1);
         zoneActive = this.hasState(40);
         break;
      case 3:
         alarmActive = this.hasState(1);
         failureActive = this.hasState(4);
         break;
      case 4:
         alarmActive = this.hasState(1);
         failureActive = this.hasState(4);
         zoneActive = this.hasState(40);
      }

      Color color = null;
      byte width = 1;
      // One colour wins, in the order alarm, zone, failure, drawn 2 pixels wide with the kind's
      // colour from Event. With none active the border is light grey, 1 pixel wide.
      if (alarmActive) {
         color = Event.kindColor(1);
         width = 2;
      } else if (zoneActive) {
         color = Event.kindColor(40);
         width = 2;
      } else if (failureActive) {
         color = Event.kindColor(4);
         width = 2;
      } else {
         color = Color.LIGHT_GRAY;
         width = 1;
      }

      this.iconLabel.setBorder(new LineBorder(color, width, true));
   }

   /**
    * Keeps the animation hooked to this panel in step with the label: an outgoing AnimatedIcon is
    * uninstalled only when it is replaced. A new one is installed only when it differs from the
    * current icon, so repeated refreshes with the same shared animation do not install it twice.
    */
   private void swapIcon(Icon icon) {
      Icon current;
      if ((current = this.iconLabel.getIcon()) != icon && current instanceof AnimatedIcon) {
         AnimatedIcon previous;
         (previous = (AnimatedIcon)current).uninstallUI(this);
      }

      if (icon instanceof AnimatedIcon) {
         AnimatedIcon animated = (AnimatedIcon)icon;
         if (current != animated) {
            animated.installUI(this);
         }
      }

   }

   /**
    * Section 0 to 3 reloads one tab of the details dialog; any other value, such as the 4 passed
    * by refresh with no event, reloads all four. Nothing happens while no dialog exists.
    */
   private void updateDetails(int section) {
      if (this.detailsDialog != null) {
         switch(section) {
         case 0:
            this.detailsDialog.reloadAlarms();
            break;
         case 1:
            this.detailsDialog.reloadFailures();
            break;
         case 2:
            this.detailsDialog.reloadZones();
            break;
         case 3:
            this.detailsDialog.reloadTests();
            break;
         default:
            this.detailsDialog.reloadAlarms();
            this.detailsDialog.reloadFailures();
            this.detailsDialog.reloadZones();
            this.detailsDialog.reloadTests();
            break;
         }
      }

   }

   /**
    * Creates the card panel once and links it back to this tile; later calls re-run its init.
    */
   public void showCardPanel() {
      if (this.cardPanel == null) {
         this.cardPanel = new ManipulatorListWindow(this.document, this.cell);
         this.cardPanel.session = this;
      } else {
         this.cardPanel.init();
      }

   }

   /**
    * Reuses the plan window while it is displayable, rebuilds it after it has been disposed, then
    * brings a visible one back to normal size and to the front, or shows a hidden one.
    */
   public void showStatusWindow() {
      if (this.statusWindow == null) {
         this.statusWindow = new PlanFrame(this.cell.abonentId, this.document, this, false);
      } else if (!this.statusWindow.isDisplayable()) {
         this.statusWindow.destroy();
         this.statusWindow = new PlanFrame(this.cell.abonentId, this.document, this, false);
      }

      if (this.statusWindow.isVisible()) {
         this.statusWindow.setExtendedState(Frame.NORMAL);
         this.statusWindow.toFront();
      } else {
         this.statusWindow.setVisible(true);
      }

   }

   /**
    * Hands this tile's subscriber to the document view to start it.
    */
   public void selectCell() {
      this.document.documentView.startSubscriber(this.cell);
   }

   /**
    * Placeholder tiles with a negative id never open details. A dialog already showing switches to
    * the tab for the current mode and comes to the front. Otherwise a new dialog is built on the
    * three shared queues, all four sections are loaded, and the mode's tab is selected.
    */
   public void showDetailsDialog() {
      if (this.cell.abonentId >= 0) {
         int mode = this.viewState.getSelectedMode();
         // A double click reaches this method from both the press and the click handlers; the
         // second call finds the dialog showing and only raises it.
         if (this.detailsDialog != null && this.detailsDialog.isShowing()) {
            this.detailsDialog.selectTab(DetailsDialog.tabForMode(mode));
            this.detailsDialog.setState(0);
            this.detailsDialog.toFront();
         } else {
            FilteredList eventQueue = this.viewState.eventQueue;
            FilteredList faultQueue = this.viewState.faultQueue;
            FilteredList statusQueue = this.viewState.statusQueue;
            this.detailsDialog = new DetailsDialog(this, eventQueue, faultQueue, statusQueue, this.document);
            this.detailsDialog.reloadAlarms();
            this.detailsDialog.reloadFailures();
            this.detailsDialog.reloadZones();
            this.detailsDialog.reloadTests();
            this.detailsDialog.selectTab(DetailsDialog.tabForMode(mode));
         }
      }
   }

   /**
    * Text appears only in LED mode 3, the wide 54x34 tile: subscriber 0 shows "sys" and others
    * show the number padded to four digits, so 7 becomes "0007".
    */
   public void updateLabel() {
      String text = "";
      if (this.viewState.ledMode == 3) {
         if (this.cell.abonentId == 0) {
            text = "sys";
         } else {
            text = String.format("%04d", this.cell.number);
         }
      } else {
         text = "";
      }

      this.iconLabel.setText(text);
   }

   public void setDirty(boolean dirty) {
      this.viewState.dirty2 = true;
   }

   /**
    * Moves the tile without resizing it, so the size must already be set by applySize.
    */
   public void setPosition(Point point) {
      if (point == null) {
         this.position = new Point(0, 50);
      } else {
         this.position = point;
      }

      this.setBounds(this.position.x, this.position.y, this.getWidth(), this.getHeight());
   }

   /**
    * Replacing the subscriber updates the label and runs a full refresh, so the tile immediately
    * reflects the new id and enabled flag.
    */
   public void setCell(Subscriber subscriber) {
      this.cell = subscriber;
      this.updateLabel();
      this.refresh((Event)null);
   }

   /**
    * Tiles for real subscribers get drag support only when the current user can edit users; all
    * other tiles get a plain mouse listener on the label.
    */
   private void installListeners() {
      if (this.cell.abonentId >= 0 && this.document.currentUser.canEditUsers()) {
         DragSource dragSource = DragSource.getDefaultDragSource();
         DragHandler handler = new DragHandler(this.viewState, this);
         // Source action 3 is copy-or-move. Drag gestures go to a DragHandler tied to the view
         // state and this tile.
         dragSource.createDefaultDragGestureRecognizer(this, 3, handler);
         // A second recognizer subclass on the panel also handles plain clicks: a right click
         // opens the popup menu under the label, and any other click goes to onMouseClick. A press
         // selects the tile at once, before any drag begins.
         new MouseDragGestureRecognizer(dragSource, this, 3, handler) {
            private DeviceEntry entry = DeviceEntry.this;

            public void mouseClicked(MouseEvent event) {
               if (event.getButton() == MouseEvent.BUTTON3) {
                  if (this.entry.getComponentPopupMenu() != null) {
                     this.entry.getComponentPopupMenu().show(DeviceEntry.this.iconLabel, 0, DeviceEntry.this.iconLabel.getHeight());
                  }
               } else {
                  DeviceEntry.this.onMouseClick(event);
               }
            }

            public void mousePressed(MouseEvent event) {
               DeviceEntry.this.viewState.setSelectedCell(this.entry);
            }

            public void mouseReleased(MouseEvent event) {
            }

            public void mouseEntered(MouseEvent event) {
            }

            public void mouseExited(MouseEvent event) {
            }
         };
      } else {
         // Without drag rights, a press is handled like a click, so selection happens at mouse
         // down.
         this.iconLabel.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent event) {
               DeviceEntry.this.onMouseClick(event);
            }

            public void mouseClicked(MouseEvent event) {
               // A middle click on a real subscriber opens the popup menu just below the label;
               // every other click, including one on a placeholder tile, goes to onMouseClick.
               if (event.getButton() == MouseEvent.BUTTON2 && DeviceEntry.this.cell.abonentId >= 0) {
                  if (DeviceEntry.this.getComponentPopupMenu() != null) {
                     DeviceEntry.this.getComponentPopupMenu().show(DeviceEntry.this.iconLabel, 0, DeviceEntry.this.iconLabel.getHeight());
                  }
               } else {
                  DeviceEntry.this.onMouseClick(event);
               }
            }
         });
      }

   }

   static {
      new DataFlavor(JPanel.class, "Panel Instances");
   }
}
