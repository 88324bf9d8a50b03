/*
 * A 25-pixel round marker on the map editor that stands for one device definition placed on a map.
 * It tracks which zones currently report an active kind and paints grey when there are none and
 * red-orange when there are some; green replaces both while the marker is selected. Clicks and the
 * popup's delete item are passed to the owning MapEditorPanel. The class also builds the SQL that
 * loads, inserts, updates and deletes its SubMaps row, storing the position divided by the zoom.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DragSource;
import java.awt.dnd.MouseDragGestureRecognizer;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

public final class SubMapMarker extends JPanel implements Surface {

	private int mapId;
	public EventDefinition device;
	private int state;
	private boolean selected;
	public Point position;
	private MapEditorPanel listener;
	/**
	 * Maps zone number to that zone's latest kind; whether it is empty decides the painted state.
	 */
	private Map pending;
	private JMenuItem deleteItem;
	private JPopupMenu popupMenu;

	static {
		new DataFlavor(JPanel.class, "Panel Instances");
	}

	public SubMapMarker(MapEditorPanel els, int id, EventDefinition def, boolean drag) {
		this(els, id, def, new Point(0, 0), drag);
	}

	public SubMapMarker(MapEditorPanel els, int id, EventDefinition def, Point pos, boolean drag) {
		pending = new HashMap();
		// Zoom 1.0 stores pos unchanged, matching the bounds set from pos on the next line.
		setPosition(pos, Double.valueOf(1.0D));
		setBounds(pos.x, pos.y, 25, 25);
		mapId = id;
		device = def;
		listener = els;
		setState(0);
		initMenu();
		setPreferredSize(new Dimension(25, 25));
		if (drag) {
			DragSource source = DragSource.getDefaultDragSource();
			DragHandler handler = new DragHandler(els, this);
			// Action 3 is copy or move.
			source.createDefaultDragGestureRecognizer(this, 3, handler);
			// This second recognizer is used only to send clicks other than the right button to
			// handleClick; right clicks are left to the component popup menu.
			new MouseDragGestureRecognizer(source, this, 3, handler) {

				public final void mouseClicked(MouseEvent e) {
					if (e.getButton() == MouseEvent.BUTTON3) {
						return;
					} else {
						SubMapMarker.handleClick(SubMapMarker.this, e);
						return;
					}
				}

				public final void mousePressed(MouseEvent e) {
				}

				public final void mouseReleased(MouseEvent e) {
				}

				public final void mouseEntered(MouseEvent e) {
				}

				public final void mouseExited(MouseEvent e) {
				}
			};
		}
		// The tooltip shows groupId as four uppercase hex digits (26 becomes 001A), then number,
		// subCode and name.
		setToolTipText(String.format("%1$04X - %2$s %3$s: %4$s", new Object[] { Integer.valueOf(def.groupId), def.number, def.subCode, def.name }));
	}

	private void initMenu() {
		popupMenu = new JPopupMenu();
		deleteItem = new JMenuItem();
		deleteItem.setText("Usu\u0144");
		deleteItem.addActionListener(new ActionListener() {

			public final void actionPerformed(ActionEvent event) {
				SubMapMarker.handleDelete(SubMapMarker.this, event);
			}

		});
		popupMenu.add(deleteItem);
		setLayout(new BorderLayout());
		setBackground(new Color(36, 204, 27));
		setComponentPopupMenu(popupMenu);
		setOpaque(false);
	}

	private void requestDelete() {
		listener.removeObject(this);
	}

	/**
	 * Parses "x,y" as written by positionText; any other number of tokens returns (0,0), and a
	 * non-numeric part throws NumberFormatException.
	 */
	public static Point parsePoint(String pointStr) {
		StringTokenizer tokenizer;
		Point point = new Point();
		if ((tokenizer = new StringTokenizer(pointStr, ",")).countTokens() == 2)
			point.setLocation(Integer.parseInt(tokenizer.nextToken()), Integer.parseInt(tokenizer.nextToken()));
		return point;
	}

	/**
	 * Draws a translucent white disc inset by 1 pixel, then a gradient disc inset by 4 pixels,
	 * both coloured from the pair that stateColors() returns.
	 */
	public final void paint(Graphics graphics) {
		super.paint(graphics);
		double width = getWidth();
		double height = getHeight();
		Graphics2D g = (Graphics2D) graphics;
		Color old[] = stateColors();
		g.setRenderingHints(new RenderingHints(
				java.awt.RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON));
		g.setColor(new Color(255, 255, 255, 100));
		g.fill(new Ellipse2D.Double(1.0D, 1.0D, width - 2D, height - 2D));
		Point2D focusPoint = new Point2D.Double(width / 3D, height / 3D);
		RadialGradient grad = new RadialGradient(width / 2D + width / 12D, height / 2D + height / 12D, old[1], focusPoint, old[0]);
		g.setPaint(grad);
		g.fill(new Ellipse2D.Double(4D, 4D, width - 8D, height - 8D));
	}

	private Color[] stateColors() {
		Color old[] = new Color[3];
		switch (state) {
		case 0:
			old[0] = new Color(169, 169, 169);
			old[1] = new Color(255, 255, 255);
			break;

		case 1:
			old[0] = new Color(204, 36, 27);
			old[1] = new Color(255, 133, 33);
			break;

		default:
			old[0] = Color.WHITE;
			old[1] = Color.BLACK;
			break;
		}
		if (selected) {
			old[0] = new Color(36, 204, 27);
			old[1] = new Color(133, 255, 33);
		}
		return old;
	}

	/**
	 * Kind 18 removes the zone; any other kind records it, replacing an older kind. E.g. zone 5
	 * with kind 3 and then kind 18 leaves pending empty and sets state back to 0.
	 */
	public final void applyEntry(int zoneNumber, int kind) {
		Integer oldKind;
		if ((oldKind = (Integer) pending.get(zoneNumber)) == null && kind != 18)
			pending.put(zoneNumber, kind);
		else if (oldKind != null) {
			pending.remove(Integer.valueOf(zoneNumber));
			if (kind != 18)
				pending.put(zoneNumber, kind);
		}
		if (!pending.isEmpty())
			setState(1);
		else
			setState(0);
	}

	private void setState(int newState) {
		state = newState;
		repaint();
	}

	private String positionText() {
		return String.format("%d,%d", new Object[] { Integer.valueOf(position.x), Integer.valueOf(position.y) });
	}

	public static String selectSubMapsQuery(int mapId) {
		return String.format("SELECT s.*, d.* FROM SubMaps s INNER JOIN def d ON (s.idDef=d.id) WHERE s.idMap=%d", new Object[] { Integer.valueOf(mapId) });
	}

	public final String insertQuery() {
		// Values are map id, definition id, 0 and the "x,y" position that parsePoint reads.
		return String.format("INSERT INTO SubMaps VALUES ( %d, %d, 0, '%s' );", new Object[] { Integer.valueOf(mapId), Integer.valueOf(device.ID), positionText() });
	}

	public final String updateQuery() {
		return String.format("UPDATE SubMaps SET kind=0, points='%s' WHERE idMap=%d AND idDef=%d", new Object[] { positionText(), Integer.valueOf(mapId), Integer.valueOf(device.ID) });
	}

	public final String deleteQuery() {
		return String.format("DELETE FROM SubMaps WHERE idMap=%d AND idDef=%d", new Object[] { Integer.valueOf(mapId), Integer.valueOf(device.ID) });
	}

	private void requestDetails() {
		listener.selectObject(this);
	}

	public final void setSelected(boolean b) {
		selected = b;
		repaint();
	}

	/**
	 * Divides by zoom so position holds unscaled map coordinates, e.g. (100, 50) at zoom 2.0
	 * becomes (50, 25), truncated toward zero; the component bounds are not moved.
	 */
	public final void setPosition(Point pos, Double zoom) {
		position = new Point((int) ((double) pos.x / zoom.doubleValue()), (int) ((double) pos.y / zoom.doubleValue()));
	}


	/**
	 * Called from the popup item's listener and forwards to the panel's removeObject.
	 */
	public static void handleDelete(SubMapMarker marker, ActionEvent event) {
		marker.requestDelete();
	}
	
	/**
	 * Called from the drag recognizer for non-right clicks and forwards to the panel's
	 * selectObject.
	 */
	public static void handleClick(SubMapMarker marker, MouseEvent event) {
		marker.requestDetails();
	}

}
