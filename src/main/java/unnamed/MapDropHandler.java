package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.SystemColor;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.geom.Rectangle2D;

import javax.swing.JPanel;

public final class MapDropHandler implements DropTargetListener {
  public final MapEditorPanel owner;
  private Point lastPoint;
  
  /**
   * lastPoint starts at (0, 0), so a first dragOver exactly at the origin does not move the
   * object.
   */
  public MapDropHandler(MapEditorPanel mapEditorPanel, JPanel objectsPanel) {
    owner = mapEditorPanel;
    new Rectangle2D.Float();
    new Rectangle2D.Float();
    lastPoint = new Point();
    
    new TabShapeImage(15, 15, 3);
    new TabShapeImage(15, 15, 2);
    new Color(SystemColor.controlShadow.getRed(), SystemColor.controlShadow.getGreen(), SystemColor.controlShadow.getBlue(), 64);
  }
  



  /**
   * Wywoływana w momencie opuszczania obszaru edytora.
   * @param dtde otrzymywane zdarzenie z klasy DropTargetEvent
   */
  public final void dragExit(DropTargetEvent dtde) {}
  


  /**
   * Wywoływana w momencie wejścia na obszar edytora.
   * @param dtde otrzymywane zdarzenie z klasy DropTargetDragEvent
   */
  public final void dragEnter(DropTargetDragEvent dtde) {}
  


  /**
   * Wywoływana w momencie przeciągania obiektu na obszarze edytora.
   * Gdy położenie kursora się zmieniło, przesuwa przeciągany obiekt tak,
   * aby jego środek znalazł się pod kursorem.
   * @param dtde otrzymywane zdarzenie z klasy DropTargetDragEvent
   */
  public final void dragOver(DropTargetDragEvent dtde) {
    // owner.draggedObject must be set before a drag enters, because every handler dereferences it.
    owner.draggedObject.getLocation();
    Point newLocation = dtde.getLocation();
    
    Point point;
    // dragOver fires repeatedly while the cursor rests. Equal points are skipped to avoid needless
    // moves.
    if ((point = new Point(newLocation.x, newLocation.y)).equals(lastPoint)) return;
    lastPoint = point;
    Dimension size = owner.draggedObject.getSize();
    // Centres the object on the cursor. A 40x20 object at (100, 50) goes to (80, 40); odd sizes
    // round down.
    owner.draggedObject.setLocation(newLocation.x - size.width / 2, newLocation.y - size.height / 2);
  }
  
  public final void dropActionChanged(DropTargetDragEvent dtde) {}
  

  /**
   * Umieszcza przeciągany obiekt w miejscu upuszczenia. Gdy dane nie są
   * obsługiwane, przenosi obiekt do punktu (0, 0).
   * @param dtde otrzymywane zdarzenie z klasy DropTargetDropEvent
   */
  public final void drop(DropTargetDropEvent dtde) {
    if (dtde.isDataFlavorSupported(PanelTransferable.PANEL_FLAVOR))
    {
      SubMapMarker mapMarker = owner.draggedObject;
      System.out.println("drop true");
      // Same centring as dragOver, so the object lands where it was last shown.
      Point newMapLocation = new Point(dtde.getLocation().x - mapMarker.getWidth() / 2, dtde.getLocation().y - mapMarker.getHeight() / 2);
      
      MapEditorPanel.getObjectsPanel(owner).add(mapMarker);
      mapMarker.setLocation(newMapLocation);
      // The selected plan must be a Plan with a non-null scale, or the cast or unboxing throws.
      Double scale = ((Plan)MapEditorPanel.getPictureList(owner).getSelectedItem()).scale;
      mapMarker.setPosition(newMapLocation, scale);
      
      // Forwarded only after the location and position are set, so the update carries the drop
      // point.
      MapEditorPanel.forwardObjectUpdate(owner, mapMarker);
    } else {
      owner.draggedObject.setLocation(0, 0);
    }
  }
}
