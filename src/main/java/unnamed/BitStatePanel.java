/*
 * Draws a state as eight bit cells beside a description label and lets the user flip single bits
 * by left-clicking them. The constructor builds the Swing layout through initComponents and then
 * fixes the cell size from the bits panel's preferred size. paint draws every cell from state,
 * while a click on the bits panel goes through onBitsClicked to toggleBit, which repaints one
 * cell, changes state and marks the enclosing FrameSynoptic dirty. A click on the label goes
 * through onLabelClicked to refreshFrame, which picks FrameSynoptic templates by kind, and
 * toUpdateSql writes the current state and kind into an SQL update.
 */
package unnamed;

import SOLVANO.FrameSynoptic;

import Util.Binary;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.jdesktop.layout.GroupLayout;

/**
 * Panel showing a state as eight clickable bit cells with a description.
 */
public final class BitStatePanel extends JPanel {

	/**
	 * table of bit masks
	 */
	private static final int[] bitMasks = { 
		0x0001, 0x0002, 0x0004, 0x0008, 
		0x0010, 0x0020, 0x0040, 0x0080 };

	/** some good default colors for different tasks that have specific states */
	public static final  Color greenColor = new Color( 36, 204, 27 );
	public static final Color limeColor = new Color( 133, 255, 33 );
	public static final  Color redColor = new Color( 204, 36, 27 );
	
	public static final  Color orangeColor = new Color(255, 133, 33);

	public static final  Color darkYellowColor = new Color( 224, 225, 0 );
	public static final  Color yellowColor = new Color( 254, 255, 0 );
	public static final  Color grayColor = new Color( 139, 139, 139 );
	public static final Color silverColor = new Color(200, 200, 200);
	
	private int kind; /* kind of this task */
	/**
	 * Only bits 0 to 7 (masks 0x0001 to 0x0080) are drawn or toggled, but toUpdateSql writes the
	 * whole int.
	 */
	public int state; /* state as 8 bits integer */
	/**
	 * Set once in the constructor; with the 160 by 20 preferred size from initComponents a cell is
	 * 20 by 20, and it does not follow later resizing of the panel.
	 */
	private int cellWidth; /* current cell width on 'bitsPanel' */
	private int cellHeight; /* current cell height on 'bitsPanel' */

	/* custom color for active bit state in 0 - 7 range */
	private Color activeColor;
	private Color inactiveColor;

	/**
	 * Initialize task.
	 * @param activeColor
	 *            color for active bit
	 */
	public BitStatePanel( int kind, String description, Color activeColor ) {
		initComponents( );

		this.kind = kind;
		state = 0;
		descriptionLabel.setText( description );

		// Must run after initComponents, which sets the preferred size; 160 / 8 gives 20.
		cellWidth = bitsPanel.getPreferredSize( ).width / 8;
		cellHeight = bitsPanel.getPreferredSize( ).height;

		this.activeColor = activeColor;
		// Cells whose bit is clear are filled with this color.
		inactiveColor = Color.LIGHT_GRAY;

	}

	/**
	 * To select in dialog synoptic.
	 * 
	 * @param selected
	 */
	public void setSelected( boolean selected ) {
		if (selected) {
			descriptionLabel.setForeground( Color.BLUE );
		}
		else {
			descriptionLabel.setForeground( Color.BLACK );
		}
	}

	/*
	 * (non-Javadoc)
	 * @see javax.swing.JComponent#paint(java.awt.Graphics)
	 */
	@Override
	public void paint(Graphics g) {
		super.paint(g);
		
		Binary b = new Binary(state);
		
		for (int i = 0; i < 8; ++i) {
			// Cells are drawn after super.paint so they sit on top of the children; x adds the
			// bits panel's offset inside eastPanel and eastPanel's offset in this panel because g
			// paints in this panel's coordinates.
			int x = cellWidth * i 
				+ bitsPanel.getLocation().x
				+ eastPanel.getLocation().x;
			int y = bitsPanel.getLocation().y;
			
			g.setColor(Color.BLACK);
			g.drawRect(x, y, //
				cellWidth, cellHeight);

			Color c = activeColor;
			// A bit that Binary does not report as set gets the inactive color; the fill is inset
			// by one pixel so the black border stays visible.
			if (!b.is(bitMasks[i])) {
				c = inactiveColor;
			}
			
			g.setColor(c);
			g.fillRect(x + 1, y + 1, //
				cellWidth - 1, cellHeight - 1);
		}
	}
		
	/**
	 * Produce update data for SQLite3 database.
	 * 
	 * @return sql command for SQLite3 database
	 */
	public String toUpdateSql() {
		return String.format("UPDATE synoptic SET value=%d WHERE kind=%d;",
				state, kind);
	}

	/**
	 * This method is called from within the constructor to initialize the form.
	 */
	private void initComponents() {
		eastPanel = new JPanel();
		bitsPanel = new JPanel();
		centerPanel = new JPanel();
		descriptionLabel = new JLabel();

		setLayout(new java.awt.BorderLayout());

		eastPanel.setLayout(new java.awt.BorderLayout());

		eastPanel.setBorder(BorderFactory.createCompoundBorder(null,
				BorderFactory.createEmptyBorder(0, 10, 0, 10)));
		eastPanel.setPreferredSize(new java.awt.Dimension(200, 100));

		bitsPanel.setPreferredSize(new java.awt.Dimension(160, 20));
		bitsPanel.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
				onBitsClicked(BitStatePanel.this, evt);
			}
		});

		GroupLayout bitsPanelLayout = new GroupLayout(bitsPanel);
		bitsPanel.setLayout(bitsPanelLayout);
		bitsPanelLayout.setHorizontalGroup(bitsPanelLayout.createParallelGroup(
				GroupLayout.LEADING).add(0, 180, Short.MAX_VALUE));
		bitsPanelLayout.setVerticalGroup(bitsPanelLayout.createParallelGroup(
				GroupLayout.LEADING).add(0, 20, Short.MAX_VALUE));

		eastPanel.add(bitsPanel, java.awt.BorderLayout.NORTH);

		add(eastPanel, java.awt.BorderLayout.EAST);

		centerPanel.setLayout(new java.awt.BorderLayout(5, 5));

		centerPanel.setBorder(BorderFactory.createCompoundBorder(null,
				BorderFactory.createEmptyBorder(1, 10, 1, 1)));
		centerPanel.setPreferredSize(new java.awt.Dimension(100, 10));

		descriptionLabel.setFont(new java.awt.Font("Tahoma", 1, 11));
		descriptionLabel.setText("Opis");
		descriptionLabel.setPreferredSize(new java.awt.Dimension(24, 16));
		descriptionLabel.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
				onLabelClicked(BitStatePanel.this, evt);
			}
		});
		centerPanel.add(descriptionLabel, java.awt.BorderLayout.NORTH);

		add(centerPanel, java.awt.BorderLayout.CENTER);

	}

	/*
	 * Select template for this task depending on its kind.
	 */
	private void refreshFrame() {
		// A kind up to 8, including zero and negatives, uses template 1; 9 to 64 uses template 2;
		// 65 to 512 calls both in that order; any larger kind calls neither.
		if (kind <= 8) {
			FrameSynoptic.selectTemplate1( this );
		}
		
		else if (kind <= 64) {
			FrameSynoptic.selectTemplate2( this );
		}
		
		else if (kind <= 512) {
			FrameSynoptic.selectTemplate1( this );
			FrameSynoptic.selectTemplate2( this );
		}
	}

	/*
	 * Toggle the clicked bit and redraw its cell.
	 */
	private void toggleBit(MouseEvent evt) {
		// Only the left button toggles; clicks with other buttons are ignored.
		if (evt.getButton() != MouseEvent.BUTTON1) {
			return;
		}

		// Requires the panel to sit inside a FrameSynoptic window, otherwise the cast fails.
		FrameSynoptic frame = (FrameSynoptic) SwingUtilities
				.getWindowAncestor( this );
		frame.setDirty( true );

		Point p = evt.getPoint();
		// The click x is in bits panel coordinates, so with 20 pixel cells x = 45 gives cell 2 and
		// mask 0x0004; an x of 160 or more falls past the last cell and is ignored.
		int nbyte = p.x / cellWidth;
		if (nbyte >= bitMasks.length) {
			return;
		}

		Binary b = new Binary(state);
		int nBute = bitMasks[nbyte];
		
		/* debug */
		System.out.println("nBute= " + nBute + "   State= " + state);
		
		boolean setted = false;
		
		Color color = activeColor;
		// The cell is painted with the color of the bit's new value: a set bit is shown inactive
		// and then cleared, a clear bit is shown active and then set, so state 5 with mask 0x0004
		// becomes 1.
		if (b.is(nBute)) {
			setted = true;
			color = inactiveColor;
		}
		
		// Paints directly on the bits panel's own graphics, so x starts at zero here, unlike in
		// paint; the next full repaint redraws every cell from state.
		Graphics g = bitsPanel.getGraphics();
		int x = cellWidth * nbyte;
		
		g.setColor(color);
		g.fillRect(x + 1, 1, cellWidth - 1, cellHeight - 1);
		
		if (setted) {
			state &= ~nBute;
		} else {
			state |= nBute;
		}

		/* debug output */
		System.out.println("Set state= " + state);

	}

	/**
	 * Static entry points used by the mouse listeners registered in initComponents.
	 */
	public static void onBitsClicked(BitStatePanel panel, MouseEvent event) {

        panel.toggleBit(event);

    }

	public static void onLabelClicked(BitStatePanel panel, MouseEvent event) {

        panel.refreshFrame();

    }

	// Variables declaration
	private JLabel descriptionLabel;
	private JPanel eastPanel;
	private JPanel centerPanel;
	private JPanel bitsPanel;
	// End of variables declaration
}
