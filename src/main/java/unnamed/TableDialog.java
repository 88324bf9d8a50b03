/*
 * Shows subscriber records as a board of DeviceEntry cells and tracks their event, fault and test
 * state. loadData seeds a system entry and queues requests with Dokument.addTask; replies arrive
 * through handleStrings, handleBytes and handleFlag, whose type codes match the ids given to
 * setResponseListener and setRefreshListener. The cells list keeps entries in subscriber-number
 * order, with filler entries in any gaps. cellPanel shows them in a flow grid (view mode 1) or at
 * saved coordinates over a background image (view mode 2). Three FilteredList queues hold events,
 * faults and test records, and their update handlers then refresh the matching cell when one is
 * found.
 */
package unnamed;

import STAM.Dokument;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.dnd.DropTarget;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

public final class TableDialog extends AppFrame implements MouseListener, MouseMotionListener, ResponseHandler, PreviewListener
{
    /**
     * Application document that supplies the current user and its display settings, the ident list
     * used to map stations to subscribers, and the host for detail dialogs.
     */
    private Dokument mainFrame;
    /**
     * Created by openInfoWindow on first use and reused afterwards; destroy tears it down if it
     * exists.
     */
    private MapOptionsDialog detailWindow;
    /**
     * Entry highlighted on the board, or null. Keyboard actions, popup menu handlers and
     * showCellDetails read it, and setSelectedCell keeps the highlight flags of the old and new
     * entries in step with it.
     */
    public DeviceEntry selectedCell;

    /**
     * Events kept in the order insertEvent produces (priority first, then time) and looked up by
     * event index in processEvent.
     */
    public FilteredList eventQueue = new FilteredList();
    /**
     * Zone records for faults. Each lookup rewrites filterValues before calling filterMatches or
     * findFirst, so criteria from an earlier call never carry over.
     */
    public FilteredList faultQueue = new FilteredList();
    /**
     * TestRecord entries, matched in handleStatusUpdate on record id, type and time value.
     */
    public FilteredList statusQueue = new FilteredList();
    /**
     * Localized captions read once from the "dialog_tablica" section when the object is built;
     * later changes to the translations do not reach these fields.
     */
    public String subText1 = Translations.getText("dialog_tablica", "sub_1");
    public String subText2 = Translations.getText("dialog_tablica", "sub_2");
    public String alarmText1 = Translations.getText("dialog_tablica", "alarm_1");
    public String alarmText2 = Translations.getText("dialog_tablica", "alarm_2");
    public String failText1 = Translations.getText("dialog_tablica", "fail_1");
    public String failText2 = Translations.getText("dialog_tablica", "fail_2");
    public String failText3 = Translations.getText("dialog_tablica", "fail_3");
    public String failText4 = Translations.getText("dialog_tablica", "fail_4");
    public String zoneText1 = Translations.getText("dialog_tablica", "zone_1");
    public String zoneText1a = Translations.getText("dialog_tablica", "zone_1a");
    public String zoneText2 = Translations.getText("dialog_tablica", "zone_2");
    public String zoneText2a = Translations.getText("dialog_tablica", "zone_2a");
    public String zoneText3 = Translations.getText("dialog_tablica", "zone_3");
    public String zoneText3a = Translations.getText("dialog_tablica", "zone_3a");
    public String zoneText4 = Translations.getText("dialog_tablica", "zone_4");
    public String zoneText4a = Translations.getText("dialog_tablica", "zone_4a");
    public String testText1 = Translations.getText("dialog_tablica", "test_1");
    public String testText2 = Translations.getText("dialog_tablica", "test_2");
    public String testText3 = Translations.getText("dialog_tablica", "test_3");
    public String testText4 = Translations.getText("dialog_tablica", "test_4");
    public String testText5 = Translations.getText("dialog_tablica", "test_5");
    /**
     * Two-frame animations built by loadAnimations with interval argument 500; the four
     * SelectedAnimation fields use the image files with the s suffix.
     */
    public AnimatedIcon zone1Animation;
    public AnimatedIcon zone2Animation;
    public AnimatedIcon zone3Animation;
    public AnimatedIcon zone4Animation;
    public AnimatedIcon zone1SelectedAnimation;
    public AnimatedIcon zone2SelectedAnimation;
    public AnimatedIcon zone3SelectedAnimation;
    public AnimatedIcon zone4SelectedAnimation;
    /**
     * Entry last passed to setPanelPosition, which moves it onto the drag layer of layeredPane.
     */
    public DeviceEntry draggedCell;
    /**
     * Set to true by the constructor. onLockClick flips it on a double-click, and only while view
     * mode 2 is active.
     */
    public boolean locked;
    /**
     * 1 for the flow grid, 2 for the background map. The field starts at 0, so a first setViewMode
     * call with mode 1 or 2 passes the equality guard.
     */
    public int viewMode;
    /**
     * Last label level given to setLedView.
     */
    public int ledMode;
    /**
     * Backing field for isDirty and setDirty; together with pendingSave it makes confirmClose ask
     * the user before closing.
     */
    public boolean dirty2;
    /**
     * When true, confirmClose saves positions if the user picks option 0; saveCellPositions and
     * confirmClose both clear it.
     */
    public boolean pendingSave;
    /**
     * When true, updateCell prints a marker and drops the update.
     */
    private boolean prototypeMode;
    private BufferedImage backgroundImage;
    /**
     * DeviceEntry objects at the index equal to their subscriber number: addCell inserts filler
     * entries for skipped numbers and renumberCells rewrites numbers to match positions.
     * setViewMode rebuilds cellPanel from this list in view mode 1.
     */
    private ArrayList cells = new ArrayList();
    private javax.swing.ButtonGroup modeGroup;
    private javax.swing.JButton backButton;
    private javax.swing.JButton nextButton;
    private javax.swing.JButton configButton;
    private javax.swing.JButton searchButton;
    private javax.swing.JLabel infoIcon;
    private javax.swing.JLabel lockLabel;

    private javax.swing.JLabel backgroundLabel;
    private javax.swing.JLabel infoLabel;
    /**
     * Viewport view of cellScroll and the drop target set up in loadData. It holds cellPanel,
     * backgroundLabel in view mode 2 on the same default layer, and dragged cells on the drag
     * layer.
     */
    private javax.swing.JLayeredPane layeredPane;
    private javax.swing.JMenuItem filterItem;
    private javax.swing.JMenuItem manipulatorItem;
    private javax.swing.JMenuItem plansItem;
    private javax.swing.JMenuItem detailsItem;
    private javax.swing.JMenuItem editItem;
    /**
     * Holds the cell components. It uses a FlowLayout with 4-pixel gaps in view mode 1 and no
     * layout manager in view mode 2, so each cell there sits at its stored position.
     */
    private javax.swing.JPanel cellPanel;
    private javax.swing.JPanel footerPanel;
    private javax.swing.JPanel infoPanel;
    private javax.swing.JPanel lockPanel;
    private javax.swing.JPanel mainPanel;
    private javax.swing.JPanel toolbarPanel;
    /**
     * Popup shared by the entries built from subscriber records; filler entries are created
     * without it.
     */
    private javax.swing.JPopupMenu cellMenu;
    private javax.swing.JRadioButton alarmRadio;
    private javax.swing.JRadioButton failureRadio;
    private javax.swing.JRadioButton testRadio;
    private javax.swing.JRadioButton zoneRadio;
    private javax.swing.JScrollPane cellScroll;
    private javax.swing.JScrollPane mainScroll;
    private javax.swing.JSeparator separator;

    public TableDialog(Dokument mainFrame)
    {
        super(Translations.getText("dialog_tablica", "title"), "Icony/Frame/frameTable.png");
        this.mainFrame = mainFrame;
        // Must run first: setLocked and setLanguage below use lockLabel and the menu items it
        // creates.
        initComponents();
        loadAnimations();
        installHelpKey();
        dirty2 = false;
        setLocked(true);
        installFocusPolicy();
        // Clicks on the vertical scroll bar arrows move 34 pixels, the same height clampCell
        // reserves for a cell at the bottom edge.
        cellScroll.getVerticalScrollBar().setUnitIncrement(34);
        setHelpId("table.main");
        // Replaces the initial captions of four menu items with translated ones.
        setLanguage();
    }

    @Override
    public final void destroy()
    {
        // Each entry in the cells list is destroyed before the list and cellPanel are emptied; the
        // detail window and the three queues follow, then the frame is disposed.
        Iterator iterator = cells.iterator();

        while (iterator.hasNext())
        {
            DeviceEntry cell = (DeviceEntry)iterator.next();
            cell.destroy();
        }

        cells.clear();
        cellPanel.removeAll();

        if (detailWindow != null)
        {
            detailWindow.destroy();
        }

        eventQueue.clear();
        faultQueue.clear();
        statusQueue.clear();
        dispose();
    }

    /**
     * filterItem, which opens the subscriber record, needs canLogin. editItem, which calls
     * selectCell on the entry, needs canEditUsers.
     */
    public final void applyAccess(Employee employee)
    {
        filterItem.setVisible(employee.canLogin());
        editItem.setVisible(employee.canEditUsers());
    }

    /**
     * manipulatorItem keeps the fixed caption set in initComponents.
     */
    private void setLanguage()
    {
        detailsItem.setText(Translations.getText("dialog_tablica", "menu_1"));
        plansItem.setText(Translations.getText("tab_abonent", "plany"));
        filterItem.setText(Translations.getText("button", "filtr"));
        editItem.setText(Translations.getText("button", "edycja"));
    }

    /**
     * Binds navigation keys on the root pane with WHEN_IN_FOCUSED_WINDOW, so they work whichever
     * child holds focus. Arrow keys act on key press, while Home, End and Enter use the release
     * stroke (last argument true).
     */
    private void installHelpKey()
    {
        AbstractAction nextAction = new AbstractAction()
        {
            public final void actionPerformed(ActionEvent event)
            {
                TableDialog.this.selectNext();
            }

        };
        getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0, false), "nextAction");
        getRootPane().getActionMap().put("nextAction", nextAction);

        AbstractAction prevAction = new AbstractAction()
        {
            public final void actionPerformed(ActionEvent event)
            {
                TableDialog.this.selectPrevious();
            }

        };
        getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0, false), "prevAction");
        getRootPane().getActionMap().put("prevAction", prevAction);

        AbstractAction upAction = new AbstractAction()
        {
            public final void actionPerformed(ActionEvent event)
            {
                TableDialog.this.selectAbove();
            }

        };
        getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0, false), "upAction");
        getRootPane().getActionMap().put("upAction", upAction);

        AbstractAction downAction = new AbstractAction()
        {
            public final void actionPerformed(ActionEvent event)
            {
                TableDialog.this.selectBelow();
            }

        };
        getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0, false), "downAction");
        getRootPane().getActionMap().put("downAction", downAction);

        AbstractAction firstAction = new AbstractAction()
        {
            public final void actionPerformed(ActionEvent event)
            {
                TableDialog.this.selectFirst();
            }

        };
        getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_HOME, 0, true), "firstAction");
        getRootPane().getActionMap().put("firstAction", firstAction);

        AbstractAction lastAction = new AbstractAction()
        {
            public final void actionPerformed(ActionEvent event)
            {
                TableDialog.this.selectLast();
            }

        };
        getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_END, 0, true), "lastAction");
        getRootPane().getActionMap().put("lastAction", lastAction);

        // Enter opens the detail dialog of selectedCell directly, so it needs a selected entry.
        AbstractAction enterAction = new AbstractAction()
        {
            public final void actionPerformed(ActionEvent event)
            {
                TableDialog.this.selectedCell.showDetailsDialog();
            }

        };
        getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, true), "enter");
        getRootPane().getActionMap().put("enter", enterAction);
    }

    /**
     * Returns the entry under a point in cellPanel coordinates, or null. getComponentAt gives the
     * panel itself when no child covers the point; casting that JPanel throws ClassCastException,
     * which becomes null here.
     */
    private DeviceEntry cellAt(int x, int y)
    {
        Object cell = null;

        DeviceEntry cell2;
        try
        {
            DeviceEntry cell1 = (DeviceEntry)cellPanel.getComponentAt(x, y);
            cell2 = cell1;
        }
        catch (ClassCastException classCastException)
        {
            cell2 = null;
        }

        return cell2;
    }

    /**
     * Moves along cellPanel's child order, which in view mode 1 is subscriber-number order. With 5
     * children and index 4 the same entry is reselected. With no selection the index is -1, which
     * becomes 0, so the first child is chosen.
     */
    private void selectNext()
    {
        int index = indexOfComponent(selectedCell);

        if (index < (((cellPanel.getComponentCount()) - 1)))
        {
            index++;
        }

        setSelectedCell((DeviceEntry)cellPanel.getComponent(index));
    }

    /**
     * At index 0 the first entry is reselected.
     */
    private void selectPrevious()
    {
        int index = indexOfComponent(selectedCell);

        if (index > 0)
        {
            index--;
        }

        setSelectedCell((DeviceEntry)cellPanel.getComponent(index));
    }

    /**
     * Probes one row up, at the same x and one cell height plus the vertical gap above. Example:
     * an entry at y 38, height 30, gap 4 gives probe y 4. In view mode 2 the layout is null, so
     * the cast yields null and the gap term is 0.
     */
    private void selectAbove()
    {
        Point location = selectedCell.getLocation();
        Rectangle bounds = selectedCell.getBounds();
        FlowLayout layout = (FlowLayout)cellPanel.getLayout();
        DeviceEntry cell = cellAt(location.x, ((location.y - bounds.height) - (layout == null ? 0 : layout.getVgap())));

        // When nothing is found above, as on the top row, the first child is taken; with no
        // children the null result clears the selection.
        if (cell == null) if (cellPanel.getComponentCount() > 0)
            {
                cell = (DeviceEntry)cellPanel.getComponent(0);
            }

        setSelectedCell(cell);
    }

    /**
     * Mirror of selectAbove one row down. When the probe misses, as on the bottom row or past a
     * short last row, the last child is chosen.
     */
    private void selectBelow()
    {
        Point location = selectedCell.getLocation();
        Rectangle bounds = selectedCell.getBounds();
        FlowLayout layout = (FlowLayout)cellPanel.getLayout();
        DeviceEntry cell = cellAt(location.x, ((location.y + bounds.height) + (layout == null ? 0 : layout.getVgap())));

        if (cell == null) if (cellPanel.getComponentCount() > 0)
            {
                cell = (DeviceEntry)cellPanel.getComponent(cellPanel.getComponentCount() - 1);
            }

        setSelectedCell(cell);
    }

    private void selectLast()
    {
        // Stays null on an empty panel, which setSelectedCell treats as clearing the selection.
        DeviceEntry cell = null;

        if (cellPanel.getComponentCount() > 0)
        {
            cell = (DeviceEntry)cellPanel.getComponent(cellPanel.getComponentCount() - 1);
        }

        setSelectedCell(cell);
    }

    /**
     * Same as selectLast but for child 0; restoreFocus calls it each time the window is shown.
     */
    private void selectFirst()
    {
        DeviceEntry cell = null;

        if (cellPanel.getComponentCount() > 0)
        {
            cell = (DeviceEntry)cellPanel.getComponent(0);
        }

        setSelectedCell(cell);
    }

    public final void loadData()
    {
        // Only users for whom canEditUsers is true get a DropTarget on layeredPane, handled by
        // DragDropHandler together with cellPanel.
        if (mainFrame.currentUser.canEditUsers())
        {
            DropTarget target = new DropTarget(layeredPane, new DragDropHandler(this, cellPanel));
            target.setDefaultActions(3);
        }

        // The first entry is a system record with abonentId 0, added before any reply so that
        // subscriber rows are appended after it.
        Subscriber cell = new Subscriber();
        cell.abonentId = 0;
        cell.systemName = "System";
        addCell(new DeviceEntry(cell, mainFrame, this, cellMenu));
        // Background image request for abonent 0; reply type 6 is handled in handleBytes, which
        // calls setBackgroundImage.
        ResponseRouter imageTask = new ResponseRouter();
        imageTask.requestType = 5;
        imageTask.setResponseListener(this, 6);
        imageTask.args = new Object[] {"SELECT data FROM Maps WHERE abonent_id=0;", ""};
        Dokument.addTask(imageTask, null);
        // Subscriber rows with positive numbers, sorted by number so addCell receives them in
        // ascending order and only fills gaps forwards. Reply type 3 leads to createCell.
        ResponseRouter dataTask = new ResponseRouter();
        dataTask.requestType = 1;
        dataTask.setResponseListener(this, 3);
        dataTask.args = new Object[] {"SELECT * FROM Abonent WHERE number>0 ORDER BY number"};
        Dokument.addTask(dataTask, null);

        // Saved map coordinates are requested only when Dokument.isActive(). Rows of type 7 go to
        // moveCell, and refresh type 100 goes to updateSize.
        if (Dokument.isActive())
        {
            ResponseRouter layoutTask = new ResponseRouter();
            layoutTask.requestType = 1;
            layoutTask.setResponseListener(this, 7);
            layoutTask.setRefreshListener(this, 100);
            layoutTask.args = new Object[] {"SELECT * FROM MapsMain;"};
            Dokument.addTask(layoutTask, null);
        }

        // Second query for the same rows, registered only for refresh type 102, which handleFlag
        // maps to refreshView.
        ResponseRouter refreshTask = new ResponseRouter();
        refreshTask.requestType = 100;
        refreshTask.setRefreshListener(this, 102);
        refreshTask.args = new Object[] {"SELECT * FROM Abonent WHERE number>0 ORDER BY number"};
        Dokument.addTask(refreshTask, null);
        // Restores the user's stored window size, location, view mode and label level;
        // onScreenChanged and updateSize write these values back.
        Employee employee = mainFrame.currentUser;
        setSize(employee.display.dialogSize);
        setLocation(employee.display.dialogLocation);
        setViewMode(employee.display.layerMode);
        setLedView(employee.display.labelLevel);
        int width;
        boolean visible;

        // Width follows the toolbar's absolute layout. With the config button (x 230, width 40)
        // visible, the last widget ends at 270, within 275. Without it, the search button ends at
        // 230, within 235.
        if (Dokument.isActive())
        {
            visible = true;
            width = 275;
        }
        else
        {
            visible = false;
            width = 235;
        }

        backButton.setVisible(visible);
        nextButton.setVisible(visible);
        configButton.setVisible(visible);
        manipulatorItem.setVisible(visible);
        Dimension size = toolbarPanel.getPreferredSize();
        size = new Dimension(width, size.height);
        toolbarPanel.setPreferredSize(size);
    }

    /**
     * Each AnimatedIcon receives a frame pair: files tableZone_N and tableZone_Na for the normal
     * zone animations, and the same names with an s suffix for the selected ones.
     */
    private void loadAnimations()
    {
        Vector frames = new Vector();
        frames.add(AnimatedIcon.getIcon("Icony/Animowane/tableZone_1.png"));
        frames.add(AnimatedIcon.getIcon("Icony/Animowane/tableZone_1a.png"));
        zone1Animation = new AnimatedIcon(frames, 500);
        Vector vector2 = new Vector();
        vector2.add(AnimatedIcon.getIcon("Icony/Animowane/tableZone_2.png"));
        vector2.add(AnimatedIcon.getIcon("Icony/Animowane/tableZone_2a.png"));
        zone2Animation = new AnimatedIcon(vector2, 500);
        Vector vector3 = new Vector();
        vector3.add(AnimatedIcon.getIcon("Icony/Animowane/tableZone_3.png"));
        vector3.add(AnimatedIcon.getIcon("Icony/Animowane/tableZone_3a.png"));
        zone3Animation = new AnimatedIcon(vector3, 500);
        Vector vector4 = new Vector();
        vector4.add(AnimatedIcon.getIcon("Icony/Animowane/tableZone_4.png"));
        vector4.add(AnimatedIcon.getIcon("Icony/Animowane/tableZone_4a.png"));
        zone4Animation = new AnimatedIcon(vector4, 500);
        Vector vector5 = new Vector();
        vector5.add(AnimatedIcon.getIcon("Icony/Animowane/tableTest_2.png"));
        vector5.add(AnimatedIcon.getIcon("Icony/Animowane/tableTest_2a.png"));
        new AnimatedIcon(vector5, 500);
        Vector vector6 = new Vector();
        vector6.add(AnimatedIcon.getIcon("Icony/Animowane/tableTest_5.png"));
        vector6.add(AnimatedIcon.getIcon("Icony/Animowane/tableTest_5a.png"));
        new AnimatedIcon(vector6, 500);
        Vector vector7 = new Vector();
        vector7.add(AnimatedIcon.getIcon("Icony/Animowane/tableZone_1s.png"));
        vector7.add(AnimatedIcon.getIcon("Icony/Animowane/tableZone_1as.png"));
        zone1SelectedAnimation = new AnimatedIcon(vector7, 500);
        Vector vector8 = new Vector();
        vector8.add(AnimatedIcon.getIcon("Icony/Animowane/tableZone_2s.png"));
        vector8.add(AnimatedIcon.getIcon("Icony/Animowane/tableZone_2as.png"));
        zone2SelectedAnimation = new AnimatedIcon(vector8, 500);
        Vector vector9 = new Vector();
        vector9.add(AnimatedIcon.getIcon("Icony/Animowane/tableZone_3s.png"));
        vector9.add(AnimatedIcon.getIcon("Icony/Animowane/tableZone_3as.png"));
        zone3SelectedAnimation = new AnimatedIcon(vector9, 500);
        Vector vector10 = new Vector();
        vector10.add(AnimatedIcon.getIcon("Icony/Animowane/tableZone_4s.png"));
        vector10.add(AnimatedIcon.getIcon("Icony/Animowane/tableZone_4as.png"));
        zone4SelectedAnimation = new AnimatedIcon(vector10, 500);
        Vector vector11 = new Vector();
        vector11.add(AnimatedIcon.getIcon("Icony/Animowane/tableTest_2s.png"));
        vector11.add(AnimatedIcon.getIcon("Icony/Animowane/tableTest_2as.png"));
        new AnimatedIcon(vector11, 500);
        Vector vector12 = new Vector();
        vector12.add(AnimatedIcon.getIcon("Icony/Animowane/tableTest_5s.png"));
        vector12.add(AnimatedIcon.getIcon("Icony/Animowane/tableTest_5as.png"));
        new AnimatedIcon(vector12, 500);
    }

    /**
     * Builds a Subscriber from one reply row and appends it through addCell, so rows must arrive
     * in ascending number order to land in slots matching their numbers.
     */
    private void createCell(String[] str)
    {
        Subscriber cell = new Subscriber(str);
        addCell(new DeviceEntry(cell, mainFrame, this, cellMenu));
    }

    // Gaps in the numbering are filled with placeholder entries before the cell itself is appended.
    private void addCell(DeviceEntry cell)
    {
        DeviceEntry cell2 = null;
        boolean loop = false;
        int size;

        if (cell != null)
        {
            // Each pass appends one entry. Example: the last entry has number 2 and the new cell
            // has number 5, so passes add fillers 3 and 4, then the cell itself. A cell whose
            // number is not above the last number plus one is appended without fillers.
            do
            {
                // Past 10000 entries the method returns without adding anything, so the incoming
                // cell is dropped.
                if ((size = cells.size()) > 10000)
                {
                    return;
                }

                loop = false;
                int value;

                if (size > 0)
                {
                    cell2 = (DeviceEntry)cells.get(size - 1);
                    value = cell2.cell.number + 1;
                }
                else
                {
                    value = 0;
                }

                if ((value >= 0) && ((value < cell.cell.number)))
                {
                    cell2 = new DeviceEntry(value, mainFrame, this);
                    loop = true;
                }
                else
                {
                    cell2 = cell;
                }

                cells.add(cell2);
                cellPanel.add(cell2);
            }
            while (loop);
        }
    }

    /**
     * Field 1 of the row is the subscriber id, fields 2 and 3 the x and y coordinates; non-numeric
     * text throws NumberFormatException. Rows for unknown ids are ignored. The position is stored
     * on the entry first and then applied as the component location.
     */
    private void moveCell(String[] str)
    {
        int abonentId = Integer.parseInt(str[1]);
        DeviceEntry cell2;

        if ((cell2 = findCellById(abonentId)) != null)
        {
            int x = Integer.parseInt(str[2]);
            int y = Integer.parseInt(str[3]);
            cell2.setPosition(new Point(x, y));
            cell2.setLocation(cell2.position);
        }
    }

    /**
     * Sizes the board to the decoded image, then pulls cells back inside it through clampCells. If
     * the bytes cannot be decoded the icon reports -1 sizes, which updateSize later replaces with
     * the scroll area size.
     */
    public final void setBackgroundImage(byte[] image)
    {
        Icon icon = new ImageIcon(image);
        Dimension size = new Dimension(icon.getIconWidth(), icon.getIconHeight());
        setBackgroundSize(size);
        backgroundLabel.setIcon(icon);
        backgroundLabel.setSize(size);
        clampCells();
    }

    /**
     * Trims entries with abonentId -1 from the end of the list only, stopping at the first other
     * id. Example: ids 5, -1, 7, -1, -1 leave 5, -1, 7.
     */
    private void removeDeletedCells()
    {
        DeviceEntry cell = null;

        while ((cells.size() > 0) && (((cell = (DeviceEntry)cells.get(cells.size() - 1))).cell.abonentId == -1))
        {
            cells.remove(cell);
            cellPanel.remove(cell);
        }

        cellPanel.repaint();
    }

    public final void updateCell(Subscriber cell)
    {
        if (prototypeMode)
        {
            System.out.println("prototype");
            return;
        }

        // The new number decides the slot, and the current slot is found by id. The > 0 test
        // excludes slot 0, so an entry found there counts as absent and a new entry is built.
        int index = cell.number;
        DeviceEntry cell2 = null;
        int indexOf;
        DeviceEntry cell3;

        if ((indexOf = indexOfCell(cell.abonentId)) > 0)
        {
            cell2 = (DeviceEntry)cells.get(indexOf);

            // When the number changed, the old slot gets a filler entry so list positions keep
            // matching numbers.
            if (index != indexOf)
            {
                cell3 = new DeviceEntry(indexOf, mainFrame, this);
                cells.set(indexOf, cell3);
                cellPanel.remove(indexOf);
                cellPanel.add(cell3, indexOf);
            }

            cell2.setCell(cell);
        }
        else
        {
            cell2 = new DeviceEntry(cell, mainFrame, this, cellMenu);
        }

        // Example: id 12 sits at slot 3, its number becomes 6 and the list has 5 entries. Slot 3
        // becomes a filler, then addCell appends filler 5 and the entry at 6. A number inside
        // 1..size-1 overwrites that slot; number 0 or below places the entry in no slot.
        if (index >= cells.size())
        {
            addCell(cell2);
        }
        else if (((index < cells.size()) && (index > 0)))
        {
            cells.set(index, cell2);
            cellPanel.remove(index);
            cellPanel.add(cell2, index);
        }

        // After the layout is validated, trailing deleted entries are trimmed and the info line is
        // rebuilt for the current selection.
        cellPanel.validate();
        removeDeletedCells();
        showCellDetails(selectedCell);
    }

    /**
     * Linear scan returning the list index of the first entry with the given subscriber id, or -1.
     */
    public final int indexOfCell(int abonentId)
    {
        int index = -1;
        int size = cells.size();

        for (int i = 0; i < size; i++)
        {
            DeviceEntry cell = (DeviceEntry)cells.get(i);

            if (cell.cell.abonentId == abonentId)
            {
                index = i;
                break;
            }
        }

        return index;
    }

    /**
     * Same scan as indexOfCell, but returns the entry itself or null.
     */
    public final DeviceEntry findCellById(int abonentId)
    {
        DeviceEntry cell = null;
        int i = 0;

        while (i < cells.size())
        {
            DeviceEntry cell2 = (DeviceEntry)cells.get(i);

            if (cell2.cell.abonentId == abonentId)
            {
                cell = cell2;
                break;
            }

            i++;
        }

        return cell;
    }

    /**
     * Resolves a record id to an entry through the shared ident list: it sets the list's filter to
     * {1, recordId}, takes the first StationRow and looks up that row's subscriber. The filter
     * stays set on mainFrame.identList afterwards.
     */
    public final DeviceEntry findCellByRecord(int recordId)
    {
        DeviceEntry cell2;
        StationRow q = null;

        mainFrame.identList.filterValues = new Object[] {1, recordId};

        if ((q = (StationRow)mainFrame.identList.findFirst()) != null)
        {
            DeviceEntry cell = findCellById(q.abonentId);
            cell2 = cell;
        }
        else
        {
            cell2 = null;
        }

        return cell2;
    }

    /**
     * Case-insensitive substring search on systemName. Direction 2 scans forward from startIndex,
     * direction 1 scans backward, and any other value returns null. Example: "ab" matches "Lab A"
     * because both sides are uppercased first. A forward start past the end finds nothing.
     */
    public final DeviceEntry searchCell(String name, int startIndex, int direction)
    {
        DeviceEntry cell = null;
        int i;
        DeviceEntry cell2;
        String systemName;

        if (direction == 2)
        {
            for (i = startIndex; i < cells.size(); i++)
            {
                cell2 = (DeviceEntry)cells.get(i);
                systemName = cell2.cell.systemName.toUpperCase();

                if (systemName.contains(name.toUpperCase()))
                {
                    cell = cell2;
                    return cell;
                }
            }
        }
        else if (direction == 1)
        {
            for (i = startIndex; i >= 0; i--)
            {
                cell2 = (DeviceEntry)cells.get(i);
                systemName = cell2.cell.systemName.toUpperCase();

                if (systemName.contains(name.toUpperCase()))
                {
                    cell = cell2;
                    return cell;
                }
            }
        }

        return cell;
    }

    /**
     * Returns the first entry whose number matches, or null.
     */
    public final DeviceEntry findCellByNumber(int number)
    {
        DeviceEntry cell = null;
        int i = 0;

        while (i < cells.size())
        {
            DeviceEntry cell2 = (DeviceEntry)cells.get(i);

            if (cell2.cell.number == number)
            {
                cell = cell2;
                break;
            }

            i++;
        }

        return cell;
    }

    private void refreshView()
    {
        setViewMode(viewMode);
    }

    /**
     * A null event refreshes every entry; otherwise only the entry whose subscriber id equals
     * event.zoneNumber is refreshed. The info line is rebuilt afterwards when a cell is selected.
     */
    private void applyEventToCells(Event event)
    {
        DeviceEntry cell = null;
        int i;
        int size;

        if (event == null)
        {
            i = 0;
            size = cells.size();

            while (i < size)
            {
                cell = (DeviceEntry)cells.get(i);
                cell.refresh(event);
                i++;
            }
        }
        else if ((cell = findCellById(event.zoneNumber)) != null)
        {
            cell.refresh(event);
        }

        if (selectedCell != null)
        {
            showCellDetails(selectedCell);
        }
    }

    /**
     * Maps the radio group to 1 alarm, 2 failure, 3 zone, 4 test, checked in that order, and -1
     * when none is selected; initComponents selects the alarm radio at start.
     */
    public final int getSelectedMode()
    {
        int mode;

        if (alarmRadio.isSelected())
        {
            mode = 1;
        }
        else if (failureRadio.isSelected())
        {
            mode = 2;
        }
        else if (zoneRadio.isSelected())
        {
            mode = 3;
        }
        else if (testRadio.isSelected())
        {
            mode = 4;
        }
        else
        {
            mode = -1;
        }

        return mode;
    }

    public final void showCellDetails(DeviceEntry cell)
    {
        if (cell == null)
        {
            return;
        }

        // Builds a two-row HTML table for infoLabel: the system name with the hex ids of the
        // subscriber's stations, then the entry's status text. Example: stations 26 and 255 give "
        // Name [ 1A, FF ]". The system entry (abonentId 0) shows its name alone.
        HtmlTable table = new HtmlTable();
        Vector stations;

        // Overwrites the ident list filter with {2, abonentId} before listing the matches.
        mainFrame.identList.filterValues = new Object[] {2, cell.cell.abonentId};
        stations = mainFrame.identList.filterMatches();
        StringBuffer stationsString = new StringBuffer();

        for (int i = 0; i < stations.size(); i++)
        {
            StationRow zone = (StationRow)stations.get(i);
            stationsString.append(String.format("%X", new Object[] {zone.stationId}));

            if (i < (stations.size() - 1))
            {
                stationsString.append(", ");
            }
        }

        String text;

        if (cell.cell.abonentId == 0)
        {
            text = String.format(" %s", new Object[] {cell.cell.systemName});
        }
        else
        {
            text = String.format(" %s [ %s ]", new Object[] {cell.cell.systemName, stationsString.toString()});
        }

        XmlElement line = HtmlTable.makeCell(text);
        table.addRow(line);
        String s = cell.statusText;
        line = HtmlTable.makeCell(s);
        table.addRow(line);
        table.toString();
        infoLabel.setText(table.toString());
        // Scrolls the board so the shown entry is in view.
        Rectangle r = cell.getBounds();
        cellPanel.scrollRectToVisible(r);
    }

    private void initComponents()
    {
        // The frame holds mainScroll, whose mainPanel puts cellScroll in the centre and the footer
        // at the bottom; cellScroll views layeredPane, which holds cellPanel. The footer holds the
        // info panel with label, icon and lock, and the toolbar with the mode radios and the
        // search and config buttons.
        backgroundLabel = new JLabel();
        modeGroup = new ButtonGroup();
        nextButton = new JButton();
        backButton = new JButton();
        cellMenu = new JPopupMenu();
        detailsItem = new JMenuItem();
        manipulatorItem = new JMenuItem();
        plansItem = new JMenuItem();
        filterItem = new JMenuItem();
        editItem = new JMenuItem();
        mainScroll = new JScrollPane();
        mainPanel = new JPanel();
        footerPanel = new JPanel();
        infoPanel = new JPanel();
        infoLabel = new JLabel();
        infoIcon = new JLabel();
        lockPanel = new JPanel();
        lockLabel = new JLabel();
        toolbarPanel = new JPanel();
        alarmRadio = new JRadioButton();
        failureRadio = new JRadioButton();
        zoneRadio = new JRadioButton();
        testRadio = new JRadioButton();
        separator = new JSeparator();
        configButton = new JButton();
        searchButton = new JButton();
        cellScroll = new JScrollPane();
        layeredPane = new JLayeredPane();
        cellPanel = new JPanel();
        backgroundLabel.setVerticalAlignment(javax.swing.SwingConstants.TOP);
        backgroundLabel.setBorder(BorderFactory.createEtchedBorder());
        backgroundLabel.setPreferredSize(new java.awt.Dimension(150, 150));
        nextButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/Icony/buttonNext_1.png")));
        nextButton.setAlignmentY(0.0F);
        nextButton.setBorder(null);
        nextButton.setBorderPainted(false);
        nextButton.setContentAreaFilled(false);
        nextButton.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        nextButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        nextButton.setIconTextGap(0);
        nextButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
        nextButton.setPressedIcon(new javax.swing.ImageIcon(getClass().getResource("/Icony/buttonNext_2.png")));
        nextButton.setRolloverEnabled(false);
        nextButton.setVerticalAlignment(javax.swing.SwingConstants.TOP);
        // The next button switches to the flow grid, view mode 1.
        nextButton.addActionListener(new java.awt.event.ActionListener()
        {
            public final void actionPerformed(java.awt.event.ActionEvent evt)
            {
                TableDialog.this.switchToNormalView();
            }
        });

        backButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/Icony/buttonBack_1.png")));
        backButton.setAlignmentY(0.0F);
        backButton.setBorder(null);
        backButton.setBorderPainted(false);
        backButton.setContentAreaFilled(false);
        backButton.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        backButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        backButton.setIconTextGap(0);
        backButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
        backButton.setPressedIcon(new javax.swing.ImageIcon(getClass().getResource("/Icony/buttonBack_2.png")));
        backButton.setVerticalAlignment(javax.swing.SwingConstants.TOP);
        // The back button switches to the background map, view mode 2.
        backButton.addActionListener(new java.awt.event.ActionListener()
        {
            public final void actionPerformed(java.awt.event.ActionEvent evt)
            {
                TableDialog.this.switchToBackgroundView();
            }
        });

        cellMenu.addPopupMenuListener(new javax.swing.event.PopupMenuListener()
        {
            public final void popupMenuCanceled(javax.swing.event.PopupMenuEvent evt) {}
            public final void popupMenuWillBecomeInvisible(javax.swing.event.PopupMenuEvent evt) {}
            // The invoker can be the entry itself or a component inside it, in which case its
            // parent is taken. The entry is selected before updateMenuState decides which items
            // are enabled.
            public final void popupMenuWillBecomeVisible(javax.swing.event.PopupMenuEvent evt)
            {
                Component invoker = cellMenu.getInvoker();
                TableDialog.this.setSelectedCell((DeviceEntry) (invoker instanceof DeviceEntry ? invoker : invoker.getParent()));
                TableDialog.this.updateMenuState();
            }
        });

        // Details opens the detail dialog, manipulator the card panel, plans the status window,
        // filterItem the subscriber record, and editItem calls selectCell; setLanguage later
        // replaces the initial captions.
        detailsItem.setText("Szczegóły");
        detailsItem.addActionListener(new java.awt.event.ActionListener()
        {
            public final void actionPerformed(java.awt.event.ActionEvent evt)
            {
                TableDialog.this.activateCell();
            }
        });
        cellMenu.add(detailsItem);
        manipulatorItem.setText("Manipulator");
        manipulatorItem.addActionListener(new java.awt.event.ActionListener()
        {
            public final void actionPerformed(java.awt.event.ActionEvent evt)
            {
                TableDialog.this.actionCellOne();
            }
        });
        cellMenu.add(manipulatorItem);
        plansItem.setText("Plany");
        plansItem.addActionListener(new java.awt.event.ActionListener()
        {
            public final void actionPerformed(java.awt.event.ActionEvent evt)
            {
                TableDialog.this.actionCellTwo();
            }
        });
        cellMenu.add(plansItem);
        filterItem.setText("Item");
        filterItem.addActionListener(new java.awt.event.ActionListener()
        {
            public final void actionPerformed(java.awt.event.ActionEvent evt)
            {
                TableDialog.this.openCellRecord();
            }
        });
        cellMenu.add(filterItem);
        editItem.setText("Item");
        editItem.addActionListener(new java.awt.event.ActionListener()
        {
            public final void actionPerformed(java.awt.event.ActionEvent evt)
            {
                TableDialog.this.resetCell();
            }
        });
        cellMenu.add(editItem);
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        // Closing the window runs confirmClose.
        addWindowListener(new java.awt.event.WindowAdapter()
        {
            @Override
            public final void windowClosing(java.awt.event.WindowEvent evt)
            {
                TableDialog.this.confirmClose();
            }

            @Override
            public final void windowOpened(java.awt.event.WindowEvent evt)
            {
                TableDialog.this.refreshViewMode();
            }
        });
        // Moving the window stores its location in the user's settings; showing it recalculates
        // sizes and selects the first entry.
        addComponentListener(new ComponentAdapter()
        {

            @Override
            public final void componentMoved(java.awt.event.ComponentEvent evt)
            {
                TableDialog.this.onScreenChanged();
            }

            @Override
            public final void componentShown(ComponentEvent evt)
            {
                TableDialog.this.restoreFocus();
            }
        });
        mainScroll.setBackground(new java.awt.Color(102, 102, 0));
        mainScroll.setBorder(null);
        mainScroll.setMinimumSize(new java.awt.Dimension(300, 50));
        mainScroll.setOpaque(false);
        mainScroll.setPreferredSize(new java.awt.Dimension(600, 50));
        mainPanel.setMinimumSize(new java.awt.Dimension(600, 300));
        mainPanel.setPreferredSize(new java.awt.Dimension(600, 300));
        mainPanel.setLayout(new java.awt.BorderLayout());
        footerPanel.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        footerPanel.setMaximumSize(new java.awt.Dimension(311, 70));
        footerPanel.setMinimumSize(new java.awt.Dimension(311, 70));
        footerPanel.setPreferredSize(new java.awt.Dimension(381, 70));
        footerPanel.setLayout(new java.awt.BorderLayout());
        infoPanel.setBorder(BorderFactory.createEtchedBorder());
        infoPanel.setPreferredSize(new java.awt.Dimension(400, 14));
        infoPanel.setLayout(new java.awt.BorderLayout());
        infoLabel.setMaximumSize(new java.awt.Dimension(2932222, 142222));
        infoPanel.add(infoLabel, java.awt.BorderLayout.CENTER);
        infoIcon.setIcon(new javax.swing.ImageIcon(getClass().getResource("/Icony/tableInfo.png")));
        infoIcon.setMaximumSize(new java.awt.Dimension(30, 10));
        infoIcon.setMinimumSize(new java.awt.Dimension(30, 10));
        infoIcon.setPreferredSize(new java.awt.Dimension(30, 10));
        infoPanel.add(infoIcon, java.awt.BorderLayout.WEST);
        lockPanel.setMinimumSize(new java.awt.Dimension(25, 60));
        lockPanel.setPreferredSize(new java.awt.Dimension(25, 10));
        lockPanel.setLayout(new AbsoluteLayout());
        lockLabel.setIcon(new javax.swing.ImageIcon(getClass().getResource("/Icony/lock.png")));

        lockLabel.addMouseListener(new java.awt.event.MouseAdapter()
        {

            @Override
            public final void mouseClicked(java.awt.event.MouseEvent evt)
            {
                TableDialog.this.onLockClick(evt);
            }
        });

        lockPanel.add(lockLabel, new AbsoluteConstraints(0, 40, 20, 20));
        infoPanel.add(lockPanel, java.awt.BorderLayout.EAST);
        footerPanel.add(infoPanel, java.awt.BorderLayout.CENTER);
        toolbarPanel.setBorder(BorderFactory.createEtchedBorder());
        toolbarPanel.setMinimumSize(new java.awt.Dimension(220, 60));
        toolbarPanel.setPreferredSize(new java.awt.Dimension(285, 240));
        toolbarPanel.setLayout(new AbsoluteLayout());
        modeGroup.add(alarmRadio);
        alarmRadio.setSelected(true);
        alarmRadio.setBorder(null);
        alarmRadio.setContentAreaFilled(false);
        alarmRadio.setFocusPainted(false);
        alarmRadio.setFocusable(false);
        alarmRadio.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        alarmRadio.setIcon(new javax.swing.ImageIcon(getClass().getResource("/Icony/buttonAlarm_1.png")));
        alarmRadio.setIconTextGap(0);
        alarmRadio.setMargin(new java.awt.Insets(0, 0, 0, 0));
        alarmRadio.setRolloverEnabled(false);
        alarmRadio.setSelectedIcon(new javax.swing.ImageIcon(getClass().getResource("/Icony/buttonAlarm_2.png")));
        alarmRadio.setVerticalAlignment(javax.swing.SwingConstants.TOP);
        // Each radio routes item changes to onModeChanged, which reacts only to the SELECTED
        // event.
        alarmRadio.addItemListener(new java.awt.event.ItemListener()
        {
            public final void itemStateChanged(ItemEvent evt)
            {
                TableDialog.this.onModeChanged(evt);
            }
        });
        toolbarPanel.add(alarmRadio, new AbsoluteConstraints(10, 10, -1, -1));
        modeGroup.add(failureRadio);
        failureRadio.setBorder(null);
        failureRadio.setContentAreaFilled(false);
        failureRadio.setFocusPainted(false);
        failureRadio.setFocusable(false);
        failureRadio.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        failureRadio.setIcon(new javax.swing.ImageIcon(getClass().getResource("/Icony/buttonFailure_1.png")));
        failureRadio.setIconTextGap(0);
        failureRadio.setMargin(new java.awt.Insets(0, 0, 0, 0));
        failureRadio.setRolloverEnabled(false);
        failureRadio.setSelectedIcon(new javax.swing.ImageIcon(getClass().getResource("/Icony/buttonFailure_2.png")));
        failureRadio.setVerticalAlignment(javax.swing.SwingConstants.TOP);
        failureRadio.addItemListener(new java.awt.event.ItemListener()
        {
            public final void itemStateChanged(java.awt.event.ItemEvent evt)
            {
                TableDialog.this.onModeChanged(evt);
            }
        });
        toolbarPanel.add(failureRadio, new AbsoluteConstraints(50, 10, -1, -1));
        modeGroup.add(zoneRadio);
        zoneRadio.setBorder(null);
        zoneRadio.setContentAreaFilled(false);
        zoneRadio.setFocusPainted(false);
        zoneRadio.setFocusable(false);
        zoneRadio.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        zoneRadio.setIcon(new javax.swing.ImageIcon(getClass().getResource("/Icony/buttonZone_1.png")));
        zoneRadio.setIconTextGap(0);
        zoneRadio.setMargin(new java.awt.Insets(0, 0, 0, 0));
        zoneRadio.setRolloverEnabled(false);
        zoneRadio.setSelectedIcon(new javax.swing.ImageIcon(getClass().getResource("/Icony/buttonZone_2.png")));
        zoneRadio.setVerticalAlignment(javax.swing.SwingConstants.TOP);
        zoneRadio.addItemListener(new java.awt.event.ItemListener()
        {
            public final void itemStateChanged(java.awt.event.ItemEvent evt)
            {
                TableDialog.this.onModeChanged(evt);
            }
        });
        toolbarPanel.add(zoneRadio, new AbsoluteConstraints(90, 10, -1, -1));
        modeGroup.add(testRadio);
        testRadio.setBorder(null);
        testRadio.setContentAreaFilled(false);
        testRadio.setFocusPainted(false);
        testRadio.setFocusable(false);
        testRadio.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        testRadio.setIcon(new javax.swing.ImageIcon(getClass().getResource("/Icony/buttonTest_1.png")));
        testRadio.setIconTextGap(0);

        testRadio.setMargin(new java.awt.Insets(0, 0, 0, 0));
        testRadio.setRolloverEnabled(false);
        testRadio.setSelectedIcon(new javax.swing.ImageIcon(getClass().getResource("/Icony/buttonTest_2.png")));
        testRadio.setVerticalAlignment(javax.swing.SwingConstants.TOP);
        testRadio.addItemListener(new java.awt.event.ItemListener()
        {
            public final void itemStateChanged(java.awt.event.ItemEvent evt)
            {
                TableDialog.this.onModeChanged(evt);
            }
        });

        toolbarPanel.add(testRadio, new AbsoluteConstraints(130, 10, -1, -1));

        separator.setOrientation(javax.swing.SwingConstants.VERTICAL);
        toolbarPanel.add(separator, new AbsoluteConstraints(177, 10, 10, 50));

        // Config opens the map options window and search opens the search frame.
        configButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/Icony/mainConfig.png")));
        configButton.setBorder(null);
        configButton.setBorderPainted(false);
        configButton.setContentAreaFilled(false);
        configButton.setFocusable(false);
        configButton.addActionListener(new java.awt.event.ActionListener()
        {
            public final void actionPerformed(java.awt.event.ActionEvent evt)
            {
                TableDialog.this.openInfoWindow();
            }
        });

        toolbarPanel.add(configButton, new AbsoluteConstraints(230, 10, 40, 40));

        searchButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/Icony/buttonSearch.png")));
        searchButton.setBorder(null);
        searchButton.setBorderPainted(false);
        searchButton.setContentAreaFilled(false);
        searchButton.setFocusable(false);
        searchButton.addActionListener(new java.awt.event.ActionListener()
        {
            public final void actionPerformed(java.awt.event.ActionEvent evt)
            {
                TableDialog.this.openSettings();
            }
        });

        toolbarPanel.add(searchButton, new AbsoluteConstraints(190, 10, 40, 40));

        footerPanel.add(toolbarPanel, java.awt.BorderLayout.EAST);
        mainPanel.add(footerPanel, java.awt.BorderLayout.SOUTH);
        cellScroll.setBorder(BorderFactory.createEtchedBorder());
        cellScroll.setVerticalScrollBarPolicy(javax.swing.ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        // Resizing the scroll pane recalculates the board size so the grid reflows to the new
        // width.
        cellScroll.addComponentListener(new ComponentAdapter()
        {

            @Override
            public final void componentResized(ComponentEvent evt)
            {
                TableDialog.this.onResized();
            }
        });
        cellPanel.setDoubleBuffered(false);
        cellPanel.setName("Panel");
        cellPanel.setOpaque(false);
        cellPanel.setPreferredSize(new java.awt.Dimension(33, 33));
        // setViewMode recreates this same layout on returning to view mode 1, and updateSize reads
        // its hgap.
        cellPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT, 4, 4));
        // JLayeredPane lays out no children, so cellPanel needs explicit bounds here;
        // setBackgroundSize resizes it later.
        cellPanel.setBounds(0, 0, 590, 340);
        layeredPane.add(cellPanel, javax.swing.JLayeredPane.DEFAULT_LAYER);

        cellScroll.setViewportView(layeredPane);

        mainPanel.add(cellScroll, java.awt.BorderLayout.CENTER);

        mainScroll.setViewportView(mainPanel);

        getContentPane().add(mainScroll, java.awt.BorderLayout.CENTER);

        pack();
    }

    private void updateMenuState()
    {
        int abonentId;
        // Without a selection the popup is hidden before it shows.
        if (selectedCell == null)
        {
            cellMenu.setVisible(false);
            return;
        }

        // The system entry (abonentId 0) gets plans disabled. If its number differs from 0, an
        // update request setting it back to 0 is queued and editItem keeps its previous state;
        // otherwise editItem is disabled. Other entries have both items enabled.
        if ((abonentId = selectedCell.cell.abonentId) == 0)
        {
            plansItem.setEnabled(false);

            if (selectedCell.cell.number != 0)
            {
                ResponseRouter request;
                String sql = "Update abonent set number=0 WHERE abonent_id=0";
                request = new ResponseRouter();
                request.requestType = 3;
                request.args = new Object[] {sql};
                Dokument.addTask(request, this);
            }
            else
            {
                editItem.setEnabled(false);
                return;
            }
        }
        else
        {
            plansItem.setEnabled(true);
            editItem.setEnabled(true);
        }
    }

    /**
     * Runs selectCell on the selected entry; reached from editItem.
     */
    private void resetCell()
    {
        selectedCell.selectCell();
    }

    /**
     * Opens the search frame for this board; reached from the search button.
     */
    private void openSettings()
    {
        new SeekTableFrame(this);
    }

    /**
     * Only a double-click toggles the lock, and only in view mode 2.
     */
    private void onLockClick(MouseEvent evt)
    {
        if (evt.getClickCount() == 2)
            if (viewMode == 2)
            {
                setLocked(locked?false:true);
            }
    }

    /**
     * Reached from filterItem; opens the record of the selected subscriber.
     */
    private void openCellRecord()
    {
        mainFrame.showDetail(DetailsDialog.forSubscriber(selectedCell.cell.abonentId));
    }

    /**
     * Reached from manipulatorItem.
     */
    private void actionCellOne()
    {
        selectedCell.showCardPanel();
    }

    /**
     * Reached from plansItem.
     */
    private void actionCellTwo()
    {
        selectedCell.showStatusWindow();
    }

    /**
     * After the dialog opens, reselecting the same entry skips the highlight change and just
     * brings this board back to the front.
     */
    private void activateCell()
    {
        DeviceEntry cell = selectedCell;
        cell.showDetailsDialog();
        setSelectedCell(cell);
    }

    private void refreshViewMode()
    {
        setViewMode(viewMode);
    }

    /**
     * Created on first use; later calls show the existing window again and restore it from
     * minimized.
     */
    private void openInfoWindow()
    {
        if (detailWindow == null)
        {
            detailWindow = new MapOptionsDialog(this, mainFrame);
        }
        else
        {
            detailWindow.setVisible(true);
            detailWindow.setExtendedState(Frame.NORMAL);
        }
    }

    /**
     * Runs when the window is shown: updateSize needs isShowing to be true, so sizes are computed
     * here, and then the first entry is selected.
     */
    private void restoreFocus()
    {
        updateSize();
        selectFirst();
    }

    private void onResized()
    {
        updateSize();
    }

    private void switchToNormalView()
    {
        System.out.println("widok normalny");

        if (viewMode == 1)
        {
            return;
        }

        setViewMode(1);
    }

    private void switchToBackgroundView()
    {
        if (viewMode == 2)
        {
            return;
        }

        setViewMode(2);
    }

    /**
     * A button group fires DESELECTED for the old button and SELECTED for the new one; filtering
     * on SELECTED refreshes every entry once per switch.
     */
    private void onModeChanged(ItemEvent evt)
    {
        if (evt.getStateChange() == ItemEvent.SELECTED)
        {
            applyEventToCells(null);
        }
    }

    /**
     * Stores the new location in the user's display settings; with no user it does nothing.
     */
    private void onScreenChanged()
    {
        Point location = getLocation();
        Employee user = mainFrame.currentUser;

        if (user != null)
        {
            user.display.dialogLocation = location;
        }
    }

    /**
     * Asks only when something is unsaved. Answer 0 saves positions if pendingSave is set; dirty2
     * alone leads to no save. Both flags are cleared whatever the answer.
     */
    private void confirmClose()
    {
        int state;

        if ((dirty2) || (pendingSave))
        {
            state = MessageDialogs.showMessage(this, "headerSub_1", "messSub_3", 2);

            if (state == 0)
                if (pendingSave)
                {
                    saveCellPositions();
                }
        }

        dirty2 = false;
        pendingSave = false;
    }

    /**
     * Clamps the current children of cellPanel; an entry moved to the drag layer is no longer a
     * child and is skipped.
     */
    private void clampCells()
    {
        for (int i = 0; i < cellPanel.getComponentCount(); i++)
        {
            DeviceEntry cell = (DeviceEntry)cellPanel.getComponent(i);
            clampCell(cell);
        }
    }

    /**
     * Keeps an entry inside the background: x at most width minus 54, y at most height minus 34.
     * Example: an 800x600 background gives limits 746 and 566, so (790, 100) becomes (746, 100).
     * There is no lower bound, an entry without a position gets (-1000, -1000), and a non-null
     * position object is changed in place.
     */
    private void clampCell(DeviceEntry cell)
    {
        int maxX = backgroundLabel.getSize().width - 54;
        int maxY = backgroundLabel.getSize().height - 34;
        Point p = cell.position;

        if (p == null)
        {
            p = new Point(-1000, -1000);
        }

        if (p.x > maxX)
        {
            p.x = maxX;
        }

        if (p.y > maxY)
        {
            p.y = maxY;
        }

        cell.setPosition(p);
        cell.setLocation(cell.position);
    }

    /**
     * Returns early when the mode is unchanged. Mode 2 places backgroundLabel on layeredPane,
     * drops the layout and puts each entry at its stored position, hiding entries with abonentId
     * -1; any other mode becomes mode 1.
     */
    public final void setViewMode(int mode)
    {
        int i;
        DeviceEntry cell2;

        if (viewMode == mode)
        {
            return;
        }

        if (mode == 2)
        {
            System.out.println("widok z tlem");
            layeredPane.add(backgroundLabel, javax.swing.JLayeredPane.DEFAULT_LAYER);
            cellPanel.setLayout(null);
            viewMode = 2;
            updateSize();

            for (i = 0; i < cells.size(); i++)
            {
                cell2 = (DeviceEntry)cells.get(i);
                cell2.setVisible(cell2.cell.abonentId != -1);
                cell2.setBounds(cell2.position.x, cell2.position.y, cell2.getWidth(), cell2.getHeight());
            }

            cellPanel.revalidate();
            return;
        }

        // Mode 1 rebuilds cellPanel in number order: entries are keyed by number, then added for
        // 0, 1, 2 and so on until the map is empty. Entries sharing a number collapse to the last
        // one in cells, and only that one is re-added.
        layeredPane.remove(backgroundLabel);
        cellPanel.setLayout(new java.awt.FlowLayout(FlowLayout.LEFT, 4, 4));
        viewMode = 1;
        HashMap<Integer, DeviceEntry> items = new HashMap<Integer, DeviceEntry>();

        for (i = 0; i < cells.size(); i++)
        {
            DeviceEntry cell = (DeviceEntry)cells.get(i);
            items.put(cell.cell.number, cell);
        }

        cellPanel.removeAll();
        i = 0;

        while (items.size() > 0)
        {
            if ((cell2 = items.get(i)) != null)
            {
                cell2.setVisible(true);
                cellPanel.add(cell2);
                items.remove(Integer.valueOf(i));
            }

            i++;
        }

        updateSize();
    }

    /**
     * Does nothing while the window is not showing. Otherwise it first stores the window size in
     * the user's settings, then stops if the board is empty.
     */
    private void updateSize()
    {
        if (!isShowing())
        {
            return;
        }

        Dimension s = getSize();
        Employee user = mainFrame.currentUser;

        if (user != null)
        {
            user.display.dialogSize = s;
        }

        int numCells;
        if ((numCells = cellPanel.getComponentCount()) == 0)
        {
            return;
        }

        Icon icon;
        Dimension size;
        int w;

        // Grid height comes from the row count. Example: visible width 800, minus 5 and a 17-pixel
        // scroll bar, is 778. Cells 50 wide with a 4-pixel gap fit 14 per row, so 30 cells need 3
        // rows, and with height 30 the board is 3 * 34 = 102 pixels tall. Width never drops below
        // 595, the panel minimum minus 5.
        if (viewMode == 1)
        {
            w = cellPanel.getComponent(0).getWidth();
            int h2 = cellPanel.getComponent(0).getHeight();
            int gap = ((FlowLayout)cellPanel.getLayout()).getHgap();
            double width = (cellScroll.getVisibleRect().width - 5);

            if (cellScroll.getVerticalScrollBar().isVisible())
            {
                width -= cellScroll.getVerticalScrollBar().getWidth();
            }

            if (width < (mainPanel.getMinimumSize().width - 5))
            {
                width = mainPanel.getMinimumSize().width - 5;
            }

            int cellsX = (int)(width / (w + gap));
            int numRows = numCells / cellsX;

            if ((numCells % cellsX) != 0)
            {
                numRows++;
            }

            Dimension dm = new Dimension((int)width - 1, numRows * (h2 + gap));
            setBackgroundSize(dm);
        }
        else if (viewMode == 2)
        {
            // Map mode uses the image size when an image with valid dimensions is set; otherwise
            // it fills the scroll area minus 5 pixels. Cells are then clamped to the new bounds.
            icon = backgroundLabel.getIcon();
            w = cellScroll.getSize().width - 5;
            int height = cellScroll.getSize().height - 5;
            size = new Dimension(w - 1, height);

            if (icon == null)
            {
                setBackgroundSize(size);
            }
            else if (((icon != null) && (((icon.getIconWidth() == -1) || (icon.getIconHeight() == -1)))))
            {
                setBackgroundSize(size);
            }
            else
            {
                setBackgroundSize(new Dimension(icon.getIconWidth(), icon.getIconHeight()));
            }

            clampCells();
        }
    }

    /**
     * Sets both size and preferred size. The children of the layered pane are not laid out by a
     * manager, so their size applies directly, while the viewport sizes the layered pane from its
     * preferred size.
     */
    private void setBackgroundSize(Dimension size)
    {
        System.out.println("new size background " + size.toString());
        layeredPane.setSize(size);
        layeredPane.setPreferredSize(size);
        cellPanel.setSize(size);
        cellPanel.setPreferredSize(size);
        backgroundLabel.setPreferredSize(size);
        backgroundLabel.setBounds(0, 0, size.width, size.height);
    }

    /**
     * Kind 2 stations accept only zone 2. Zone 2 for another kind, or a zone that differs from the
     * station's kind, removes the station's faults; otherwise each matching fault's zoneId field
     * receives state. Example: kind 1 with zone 1 updates, kind 1 with zone 3 removes, and kind 2
     * with zone 1 is ignored.
     */
    public final void updateFaults(StationRow station, int state, int zone)
    {
        if ((station.kind == 2) && (zone != 2))
        {
            return;
        }

        if ((station.kind != 2) && (zone == 2))
        {
            removeFaults(station);
            return;
        }

        if ((station.kind != zone) && (zone != 2))
        {
            removeFaults(station);
            return;
        }

        faultQueue.filterValues = new Object[]
                                  { station.stationId};
        Vector items = faultQueue.filterMatches();

        for (int i = 0; i < items.size(); i++)
        {
            Zone zone2 = (Zone)items.get(i);
            zone2.zoneId = state;
        }
    }

    /**
     * Matches are first collected into a separate Vector, so removing them does not disturb the
     * scan.
     */
    public final void removeFaults(StationRow station)
    {
        faultQueue.filterValues = new Object[]
                                  { station.stationId};
        Vector items = faultQueue.filterMatches();

        for (int i = 0; i < items.size(); i++)
        {
            Zone zone = (Zone)items.get(i);
            faultQueue.remove(zone);
        }
    }

    /**
     * Rebuilds the info line when the station's entry is selected, and reloads an open detail
     * dialog with the subscriber's idents. A station whose subscriber has no entry leaves the
     * board unchanged.
     */
    public final void handleStatus(StationRow station)
    {
        DeviceEntry cell;
        DetailsDialog data;

        if ((cell = findCellById(station.abonentId)) != null)
        {
            if (cell == selectedCell)
            {
                showCellDetails(cell);
            }

            if ((data = cell.detailsDialog) != null)
            {
                data.setDetail(mainFrame.getIdentsOfType(station.abonentId));
                data.refreshDetail();
            }
        }
        else
        {
            String.format("Nie znaleziono obiektu w tablicy: \n Ident= %X \nSubID= %d", new Object[]
                          {station.stationId, station.abonentId});
        }
    }

    /**
     * Rows with timeState 16 are not queued.
     */
    private void addFault(String[] str)
    {
        Zone zone = new Zone(str);

        if (zone.timeState != 16)
        {
            faultQueue.add(zone);
        }
    }

    private void handleFaultUpdate(String[] str)
    {
        Zone zone = new Zone(str);

        // States 0 and 1 add the fault unless timeState is 16. State 2 matches on field 7 and the
        // name, which field 8 overrides in 9-field rows: no match adds the row, while matches are
        // removed when timeState is 16 and replaced otherwise. State 3 removes the matches on
        // record id and name, and 4 and 5 replace the first match. Other states change nothing.
        switch (zone.state)
        {
            case 0:
            case 1:

                if (zone.timeState != 16)
                {
                    faultQueue.add(zone);

                    DeviceEntry cell;

                    if ((cell = findCellByRecord(zone.zoneId)) != null)
                    {
                        cell.refresh(null);
                        break;
                    }
                }

                break;

            case 2:
                int clearMode = Integer.parseInt(str[7]);
                String faultName = zone.name;

                if (str.length == 9)
                {
                    faultName = str[8];
                }

                faultQueue.filterValues = new Object[]
                                          {clearMode, faultName};
                Vector values = faultQueue.filterMatches();

                if (values.isEmpty())
                {
                    faultQueue.add(zone);
                }
                else
                {
                    for (int i = 0; i < values.size(); i++)
                    {
                        Zone zone2 = (Zone)values.get(i);

                        if (zone.timeState == 16)
                        {
                            faultQueue.remove(zone2);
                        }
                        else
                        {
                            faultQueue.set(zone, zone2);
                        }
                    }
                }

                DeviceEntry cell2;

                if ((cell2 = findCellByRecord(zone.zoneId)) != null)
                {
                    cell2.refresh(null);
                    break;
                }

                break;

            case 3:
                faultQueue.filterValues = new Object[]
                                          {zone.zoneId, zone.name};
                Vector source = faultQueue.filterMatches();

                for (int i = 0; i < source.size(); i++)
                {
                    Zone zone2 = (Zone)source.get(i);
                    // Each match is removed by queueing a change with a null replacement and
                    // applying it straight away.
                    faultQueue.queueChange(null, zone2);
                    faultQueue.applyPending(false);
                }

                DeviceEntry cell3;

                if ((cell3 = findCellByRecord(zone.zoneId)) != null)
                {
                    cell3.refresh(null);
                    break;
                }

                break;

            case 4:
            case 5:
                faultQueue.filterValues = new Object[]
                                          {zone.zoneId, zone.name};
                Zone source2;

                if ((source2 = (Zone)faultQueue.findFirst()) != null)
                {
                    faultQueue.set(zone, source2);
                }

                DeviceEntry cell4;

                if ((cell4 = findCellByRecord(zone.zoneId)) != null)
                {
                    cell4.refresh(null);
                }

                break;
        }
    }

    private void addStatus(String[] s)
    {
        TestRecord ts = new TestRecord(s);
        statusQueue.add(ts);
    }

    /**
     * Records are matched on record id, type and time value. State 1 inserts or replaces an active
     * record and ignores an inactive one, 2 removes the match, and 3 inserts or replaces
     * regardless of the active flag. If the record resolves to an entry, that entry is refreshed
     * whatever the state.
     */
    private void handleStatusUpdate(String[] str)
    {
        TestRecord zone = new TestRecord(str);
        Object key = zone.recordId;
        Object params = zone.type;
        Object unit = zone.timeValue;
        statusQueue.filterValues = new Object[]
                                   {key, params, unit};
        Object found = statusQueue.findFirst();

        switch (zone.state)
        {
            case 1:

                if (zone.active)
                {
                    if (found == null)
                    {
                        statusQueue.add(zone);
                    }
                    else
                    {
                        statusQueue.set(zone, found);
                    }
                }

                break;

            case 2:

                if (found != null)
                {
                    statusQueue.remove(found);
                }

                break;

            case 3:

                if (found != null)
                {
                    statusQueue.set(zone, found);
                }
                else
                {
                    statusQueue.add(zone);
                }

                break;
        }

        DeviceEntry cell;

        if ((cell = findCellByRecord(zone.recordId)) != null)
        {
            cell.refresh(null);
        }
    }

    // Returns 1 when inserted, 2 when updated, 3 when removed, 4 when ignored.
    public final int processEvent(Event event)
    {
        // Events are matched by index. A valid event replacing an old one inherits its version,
        // while an invalid one removes the old event. A new valid event goes through insertEvent,
        // where an AppException2 is swallowed and the result still reads as inserted. Invalid new
        // events leave the board untouched.
        eventQueue.filterValues = new Object[] {event.index};
        Event old = (Event)eventQueue.findFirst();
        boolean valid = isEventValid(event);
        boolean update;
        int action;

        if (old != null)
        {
            if (valid)
            {
                event.version = old.version;
                eventQueue.set(event, old);
                update = true;
                action = 2;
            }
            else
            {
                eventQueue.remove(old);
                update = true;
                action = 3;
            }
        }
        else if (valid)
        {
            try
            {
                insertEvent(event);
            }
            catch (AppException2 dataException) {}

            update = true;
            action = 1;
        }
        else
        {
            update = false;
            action = 4;
        }

        if (update)
        {
            applyEventToCells(event);
        }

        return action;
    }

    // Keeps the queue ordered by priority (highest first), then by time (oldest first).
    private void insertEvent(Event event) throws AppException2
    {
        long eventTime = event.timestamp.getTimeInMillis();
        int insertIndex = -1;
        int level;

        // System events (abonentId 0) rank at 9 and others take the ident's priority; a failing
        // lookup for the new event propagates to processEvent.
        if ((event.abonentId == 0))
        {
            level = 9;
        }
        else
        {
            StationRow ident = mainFrame.getIdent(event.abonentId);
            level = ident.priority;
        }

        // Example: the queue has levels 9, 5, 5 with times t1, t2, t4, and a new level-5 event
        // arrives at t3, between t2 and t4. Slot 0 outranks it, slot 1 is older and slot 2 is
        // newer, so it goes in at index 2. Equal times insert before the existing event; an empty
        // queue, or reaching the end, appends.
        for (int i = 0; i < eventQueue.size(); i++)
        {
            Event oldEvent = (Event)eventQueue.get(i);

            // If reading an existing event's priority throws, that event is passed over and the
            // scan continues.
            try
            {
                long oldTime = oldEvent.timestamp.getTimeInMillis();
                int oldLevel;

                if ((oldEvent.abonentId == 0))
                {
                    oldLevel = 9;
                }
                else
                {
                    StationRow ident2 = mainFrame.getIdent(oldEvent.abonentId);
                    oldLevel = ident2.priority;
                }

                if (level < oldLevel)
                {
                    if (i == (eventQueue.size() - 1))
                    {
                        insertIndex = -1;
                        break;
                    }
                }
                else
                {
                    if (level > oldLevel)
                    {
                        insertIndex = i;
                        break;
                    }

                    if (level == oldLevel)
                    {
                        if (eventTime <= oldTime)
                        {
                            insertIndex = i;
                            break;
                        }

                        if (eventTime > oldTime)
                            if (i == (eventQueue.size() - 1))
                            {
                                insertIndex = -1;
                                break;
                            }
                    }
                }
            }
            catch (AppException2 dataException) {}
        }

        if (insertIndex == -1)
        {
            eventQueue.add(event);
        }
        else
        {
            eventQueue.add(insertIndex, event);
        }
    }

    /**
     * Accepts kind groups 1, 4 and 40, and rejects low nibble 2 combined with high nibble 16.
     * Rejections are signalled by throwing inside the try, and the catch turns them into false.
     */
    private static boolean isEventValid(Event event)
    {
        boolean success = true;
        int mode = event.getKindGroup();

        try
        {
            switch (mode)
            {
                case 1:
                    break;

                case 4:
                    break;

                case 40:
                    break;

                default:
                    throw new Exception("");
            }

            if ((event.getLowNibble() == 2) && (event.getHighNibble() == 16))
            {
                throw new Exception("");
            }
        }
        catch (Exception exception)
        {
            success = false;
        }

        return success;
    }

    /**
     * Null clears the highlight and returns without touching the window. Otherwise the old entry
     * is unhighlighted and the new one highlighted, then the board is shown, un-minimized and
     * raised. Clearing only the ICONIFIED bit keeps a maximized state: 7 (maximized plus
     * iconified) becomes 6.
     */
    public final void setSelectedCell(DeviceEntry panel)
    {
        if (panel == null)
        {
            if (selectedCell != null)
            {
                selectedCell.setSelected(false);
            }

            selectedCell = null;
            return;
        }

        if (selectedCell == null)
        {
            selectedCell = panel;
            selectedCell.setSelected(true);
        }

        if (panel != selectedCell)
        {
            selectedCell.setSelected(false);
            panel.setSelected(true);
            selectedCell = panel;
        }

        setVisible(true);
        setExtendedState(getExtendedState() & (~Frame.ICONIFIED));
        toFront();
    }

    /**
     * Methods required by MouseListener and MouseMotionListener; each has an empty body.
     */
    public final void mouseClicked(MouseEvent e) {}

    public final void mousePressed(MouseEvent e) {}

    public final void mouseReleased(MouseEvent e) {}

    public final void mouseEntered(MouseEvent e) {}

    public final void mouseExited(MouseEvent e) {}

    public final void mouseDragged(MouseEvent e) {}

    public final void mouseMoved(MouseEvent e) {}

    /**
     * Casting null is allowed, so the null check after the cast still works. Because the offset is
     * location minus point, point plus offset equals the current location, so the panel keeps its
     * coordinates. Adding it to the drag layer takes it out of cellPanel, since a Swing container
     * removes a component from its old parent on add; cellPanel sits at 0,0, so the coordinates
     * stay valid.
     */
    public final void setPanelPosition(Surface panel2, Point point)
    {
        draggedCell = (DeviceEntry)panel2;

        if (panel2 == null)
        {
            return;
        }

        int offsetX;
        int offsetY;
        Point loc = panel2.getLocation();
        int panelCenterX = loc.x;
        int panelCenterY = loc.y;
        offsetX = panelCenterX - point.x;
        offsetY = panelCenterY - point.y;
        System.out.println("Orygin: " + point + " loc: " + loc + "   AX: " + offsetX + "   AY: " + offsetY);
        panel2.setLocation(point.x + offsetX, point.y + offsetY);
        panel2.setSize(draggedCell.getWidth(), draggedCell.getHeight());
        layeredPane.add(draggedCell, JLayeredPane.DRAG_LAYER);
    }

    public final void setPreview(BufferedImage image)
    {
        backgroundImage = image;
    }

    /**
     * Rewrites each entry's number to its list index, and relabels and marks dirty the entries
     * that changed. Example: numbers 0, 1, 3, 4 become 0, 1, 2, 3, with the last two marked. start
     * is checked only for being negative.
     */
    private void renumberCells(int start)
    {
        if (start < 0)
        {
            return;
        }

        for (int i = 0; i < cells.size(); i++)
        {
            DeviceEntry cell = (DeviceEntry)cells.get(i);

            if (cell.cell.number != i)
            {
                cell.cell.number = i;
                cell.updateLabel();
                cell.setDirty(true);
            }
        }
    }

    /**
     * For each highlighted child, queues a type 9 request with "COORDINATES", the subscriber id
     * and the position as two 8-digit hex fields. Example: (100, 20) gives "0000006400000014", and
     * -1 is written as FFFFFFFF. The highlight flag is cleared per entry, and pendingSave at the
     * end.
     */
    private void saveCellPositions()
    {
        DeviceEntry cell;

        for (int i = 0; i < cellPanel.getComponentCount(); i++)
        {
            if ((cell = (DeviceEntry)cellPanel.getComponent(i)).highlighted)
            {
                ResponseRouter task;
                String.format("DELETE FROM MapsMain WHERE abonent_id='%d';INSERT INTO mapsMain VALUES('%d', '%d', '%d');", new Object[]
                              {cell.cell.abonentId, cell.cell.abonentId, cell.position.x, cell.position.y});
                task = new ResponseRouter();
                task.requestType = 9;
                String data = String.format("%1$08X%2$08X", new Object[]
                                            {cell.position.x, cell.position.y});
                task.args = new Object[]
                            { "COORDINATES", Integer.toString(cell.cell.abonentId), data};
                Dokument.addTask(task, this);
                cell.highlighted = false;
            }
        }

        pendingSave = false;
    }

    /**
     * Identity comparison over the children of cellPanel; returns -1 when the component is absent
     * or null.
     */
    private int indexOfComponent(Component component)
    {
        int index = -1;

        for (int i = 0; i < cellPanel.getComponentCount(); i++)
        {
            if (component == cellPanel.getComponent(i))
            {
                index = i;
                break;
            }
        }

        return index;
    }

    /**
     * Scans back from the point in 5-pixel steps, x first within each y, and returns the parent of
     * the first JLabel hit. A point left of x 4, inside the left flow gap, moves to the right edge
     * one 34-pixel row up; the caller's Point changes, e.g. (2, 100) becomes (panel width, 66).
     * Returns null if nothing is hit, and x or y of 0 is never probed.
     */
    private Component componentAt(Point point)
    {
        Component p = null;

        if (point.x < 4)
        {
            point.setLocation(cellPanel.getWidth(), point.y - 34);
        }

        for (int y = point.y; y > 0; y -= 5)
        {
            for (int x = point.x; x > 0; x -= 5)
            {
                Component c;

                if ((c = cellPanel.findComponentAt(x, y)) != null)
                {
                    if (c instanceof JLabel)
                    {
                        p = c.getParent();
                        return p;
                    }
                }
            }
        }

        return p;
    }

    @Override
    public final boolean isDirty()
    {
        return dirty2;
    }

    @Override
    public final void setDirty(boolean b)
    {
        dirty2 = b;
    }

    /**
     * Row types: 1 fault, 2 test record, 3 new subscriber cell, 4 fault update, 5 test update, 7
     * saved position. Returns false for any other type.
     */
    public final boolean handleStrings(int type, String[] str)
    {
        boolean refresh = true;

        switch (type)
        {
            case 1:
                addFault(str);
                break;

            case 2:
                addStatus(str);
                break;

            case 3:
                createCell(str);
                break;

            case 4:
                handleFaultUpdate(str);
                break;

            case 5:
                handleStatusUpdate(str);
                break;

            case 7:
                moveCell(str);
                break;

            default:
                refresh = false;
                break;
        }

        return refresh;
    }

    /**
     * Only type 6, the background image, is handled; other types return false.
     */
    public final boolean handleBytes(int type, byte[] data, Object id)
    {
        boolean refresh = true;

        switch (type)
        {
            case 6:
                setBackgroundImage(data);
                break;

            default:
                refresh = false;
                break;
        }

        return refresh;
    }

    /**
     * Vector replies are not handled here; handleObjects likewise returns false for every type.
     */
    public final boolean handleVector(int type, Vector vector)
    {
        return false;
    }

    /**
     * 100 recalculates sizes, and 101 and 102 call refreshView; the boolean argument is not read.
     */
    public final boolean handleFlag(int type, boolean errorCode)
    {
        boolean refresh = true;

        switch (type)
        {
            case 100:
                updateSize();
                break;

            case 101:
                refreshView();
                break;

            case 102:
                refreshView();
                break;

            default:
                refresh = false;
                break;
        }

        return refresh;
    }

    public final boolean handleObjects(int type, Object[] answer)
    {
        return false;
    }

    /**
     * The parameter is a label level despite its name: it is stored in ledMode and the viewMode
     * field is left alone. Each entry is resized and relabeled before the board size is
     * recalculated.
     */
    public final void setLedView(int viewMode)
    {
        ledMode = viewMode;
        System.out.println("view Led " + viewMode);

        for (int i = 0; i < cells.size(); i++)
        {
            DeviceEntry cell = (DeviceEntry)cells.get(i);
            cell.applySize(viewMode);
            cell.updateLabel();
        }

        updateSize();
    }

    /**
     * Only the icon shows the state, reloaded from resources on each call.
     */
    private void setLocked(boolean set)
    {
        locked = set;

        if (set)
        {
            lockLabel.setIcon(new ImageIcon(getClass().getResource("/Icony/lock.png")));
        }
        else
        {
            lockLabel.setIcon(new ImageIcon(getClass().getResource("/Icony/unlock.png")));
        }
    }

    // Static accessors for code outside this class.
    public static JPanel getCellPanel(TableDialog dialog)
    {
        return dialog.cellPanel;
    }

    public static int getViewMode(TableDialog dialog)
    {
        return dialog.viewMode;
    }

    public static int indexOfComponentStatic(TableDialog dialog, Component component)
    {
        return dialog.indexOfComponent(component);
    }

    /**
     * The cell argument is not used; renumbering covers the whole list.
     */
    public static void renumberCellsStatic(TableDialog dialog, DeviceEntry cell, int start)
    {
        dialog.renumberCells(start);
    }

    /**
     * The Point passed in may be changed, as componentAt moves points near the left edge.
     */
    public static Component componentAtStatic(TableDialog dialog, Point point)
    {
        return dialog.componentAt(point);
    }

    public static void clampCellStatic(TableDialog dialog, DeviceEntry cell)
    {
        dialog.clampCell(cell);
    }
}
