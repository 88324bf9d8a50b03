/*
 * Drives drag-and-drop of the owner's draggedCell inside a TableDialog. While dragging, dragOver
 * keeps the cell centred under the cursor and highlights a hovered DeviceEntry whose
 * cell.abonentId is -1; hoveredPanel carries that target from dragOver to drop. In view mode 1,
 * drop reinserts the cell into the cell panel at a child index and renumbers the cells. In view
 * mode 2, drop places it at a clamped pixel position. Both drop paths end with
 * setPanelPosition(null,null) on the owner.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.SystemColor;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.geom.Rectangle2D;

import javax.swing.JLabel;
import javax.swing.JPanel;

@SuppressWarnings("unchecked")
public final class DragDropHandler implements DropTargetListener
{

  /**
   * Dialog whose draggedCell, locked flag, view mode and cell panel every callback reads.
   */
  private final TableDialog owner;
  /**
   * DeviceEntry currently highlighted as a drop target, or null; dragOver sets and clears it and
   * drop consumes it.
   */
  private DeviceEntry hoveredPanel;
  /**
   * Cursor location handled last by dragOver; it starts at (0,0).
   */
  private Point lastPoint;
  public DragDropHandler(TableDialog owner,JPanel desktop)
  {
    this.owner=owner;
    Rectangle2D.Float sr = new Rectangle2D.Float();
    Rectangle2D.Float r = new Rectangle2D.Float();
    lastPoint = new Point(0, 0);
    Color fillColor = new Color(SystemColor.controlShadow.getRed(),SystemColor.controlShadow.getGreen(),SystemColor.controlShadow.getBlue(),64);
    TabShapeImage leftShape = new TabShapeImage(15,
                                                          15,
                                                          3);
    TabShapeImage rightShape = new TabShapeImage(15,
                                                           15,
                                                           2);

  }
  public void dragEnter(DropTargetDragEvent event)
  {
  }
  public void dragExit(DropTargetEvent event)
  {
  }
  public void dragOver(DropTargetDragEvent event)
  {
    Point dogLoc = owner.draggedCell.getLocation();
    Point point = event.getLocation();
    Point devicePoint = new Point(point.x, point.y);
    // A cursor that has not moved since the previous event causes no hit test, highlight change or
    // relocation.
    if (devicePoint.equals(lastPoint))
    {
      return;
    }
    lastPoint = devicePoint;
    // Finds the deepest component under the cursor in the cell panel; null means the point lies
    // outside it.
    Component capture = TableDialog.getCellPanel(owner).findComponentAt(point);
    if (capture == null)
    {
      return;
    }
    // A JLabel hit is taken to be a cell's label, so its parent is cast to DeviceEntry; this
    // assumes every label in the panel sits directly inside a DeviceEntry.
    if (capture instanceof JLabel)
    {
      DeviceEntry dev = (DeviceEntry) capture.getParent();
      // Hovering over the dragged cell itself changes nothing.
      if (dev != owner.draggedCell)
      {
        // Moving onto another cell unhighlights the old one, but hoveredPanel keeps its old value
        // unless the new cell can take the highlight.
        if (hoveredPanel != null && dev != hoveredPanel)
        {
          hoveredPanel.setHighlighted(false);
        }
        // Only a cell whose abonentId is -1 becomes the highlighted target.
        if (dev.cell.abonentId == -1)
        {
          dev.setHighlighted(true);
          hoveredPanel = dev;
        }
      }
    }
    else if (capture instanceof JPanel)
    {
      // Any other JPanel hit clears the target, so a drop there falls through to the
      // position-based branch.
      if (hoveredPanel != null)
      {
        hoveredPanel.setHighlighted(false);
        hoveredPanel = null;
      }
    }
    Dimension dimension = owner.draggedCell.getSize();
    // Centres the cell on the cursor: a 100x40 cell at point (300,200) gets its top-left corner at
    // (250,180).
    owner.draggedCell.setLocation(point.x - dimension.width / 2, point.y - dimension.height / 2);
  }
  public void dropActionChanged(DropTargetDragEvent event)
  {
  }
  public void drop(DropTargetDropEvent event)
  {
    // View mode 1 arranges cells by child order, so dropping means choosing an index in the cell
    // panel.
    if (event.isDataFlavorSupported(PanelTransferable.PANEL_FLAVOR) && TableDialog.getViewMode(owner) == 1)
    {
      DeviceEntry dog = owner.draggedCell;
      dog.setVisible(false);
      final int dogIndex = 0;
      int dropIndex;
      // When locked, any target is ignored and the cell goes back to the index given by its own
      // cell.number.
      if (owner.locked)
      {
        if (hoveredPanel != null)
        {
          hoveredPanel.setHighlighted(false);
        }
        TableDialog.getCellPanel(owner).add(dog, dog.cell.number);
      }
      else
      {
        if (hoveredPanel != null)
        {
          dropIndex = TableDialog.indexOfComponentStatic(owner,hoveredPanel);
          // An index of -1 means the target is no longer a child, and nothing is added.
          if (dropIndex != -1)
          {
            // A target with abonentId -1 is removed and the dragged cell takes its index.
            // Otherwise the dragged cell is inserted at the target's index, ahead of it.
            if (hoveredPanel.cell.abonentId == -1)
            {
              TableDialog.getCellPanel(owner).remove(hoveredPanel);
              hoveredPanel = null;
              TableDialog.getCellPanel(owner).add(dog, dropIndex);
              TableDialog.renumberCellsStatic(owner,dog, dropIndex);
            }
            else
            {
              TableDialog.getCellPanel(owner).add(dog, dropIndex);
              TableDialog.renumberCellsStatic(owner,dog, dropIndex);
            }
          }
        }
        else
        {

          // With no target, the cell goes right after the component under the drop point, or at
          // index 1 if there is none. For example, dropping on the child at index 4 inserts at 5.
          Component capture = TableDialog.componentAtStatic(owner,event.getLocation());
          if (capture != null)
          {
            int captureIndex = TableDialog.indexOfComponentStatic(owner,capture);
            dropIndex = captureIndex + 1;
          }
          else
          {
            dropIndex = 1;
          }
          TableDialog.getCellPanel(owner).add(dog, dropIndex);
          TableDialog.renumberCellsStatic(owner,dog, dropIndex);
        }
      }
      dog.setVisible(true);
      owner.setPanelPosition(null,null);
    }
    else if (event.isDataFlavorSupported(PanelTransferable.PANEL_FLAVOR) && TableDialog.getViewMode(owner) == 2)
    {
      DeviceEntry dog = owner.draggedCell;
      dog.setVisible(false);
      // When unlocked, the cell is centred on the drop point, clamped, flagged highlighted and
      // marked for saving. When locked it keeps its previous position.
      if (!owner.locked)
      {
        Point pd = event.getLocation();
        Dimension dd = dog.getSize();
        dog.setPosition(new Point(pd.x - dd.width / 2, pd.y - dd.height / 2));
        TableDialog.clampCellStatic(owner,dog);
        dog.highlighted = true;
        owner.pendingSave = true;
      }
      // Bounds come from dog.position, so the cell is re-added at its stored position whether or
      // not it moved.
      dog.setBounds(dog.position.x, dog.position.y, dog.getWidth(), dog.getHeight());
      TableDialog.getCellPanel(owner).add(dog);
      dog.setVisible(true);
      owner.setPanelPosition(null,null);
    }
  }
  }
