/*
 * Draws one bit position of two integers as shaded circles. A caller passes both values, the bit
 * index and a mode through set, which stores them and repaints. paint then tests the mask
 * powersOfTwo[counter] against each value and picks BitStatePanel colours: a coloured pair for a
 * set bit, gray and silver for a clear one. Mode 1 shows the two values side by side as two
 * circles; any other mode shows one merged circle.
 */
package unnamed;

import Util.Binary;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;

import javax.swing.JPanel;

import org.jdesktop.layout.GroupLayout;

public final class BitCirclesPanel extends JPanel {

    public int mode;
    /**
     * Bit masks for indices 0 to 7. counter indexes this array, so a counter outside 0..7 makes
     * paint throw ArrayIndexOutOfBoundsException.
     */
    private static final int[] powersOfTwo = {1, 2, 4, 8, 16, 32, 64, 128};
    private int leftBits;
    private int rightBits;
    private int counter;

    public BitCirclesPanel() {
        initComponents();
        leftBits = 0;
        rightBits = 0;
        mode = 1;
        counter = 0;
    }

    @Override
    public void paint(Graphics g) {
        super.paint(g);
        double w = 50.0;
        double h = 50.0;
        Graphics2D g2 = (Graphics2D) g;
        g2.setRenderingHints(new RenderingHints(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON));
        Binary left = new Binary(leftBits);
        Binary right = new Binary(rightBits);
        boolean leftSet = left.is(powersOfTwo[counter]);
        boolean rightSet = right.is(powersOfTwo[counter]);
        Color leftC = BitStatePanel.greenColor;
        Color leftC2 = BitStatePanel.limeColor;
        Color rightC = BitStatePanel.redColor;
        Color rightC2 = BitStatePanel.orangeColor;
        Color bothC = BitStatePanel.darkYellowColor;
        Color bothC2 = BitStatePanel.yellowColor;

        if (!leftSet) {
            leftC = BitStatePanel.grayColor;
            leftC2 = BitStatePanel.silverColor;
        }
        if (!rightSet) {
            rightC = BitStatePanel.grayColor;
            rightC2 = BitStatePanel.silverColor;
        }
        // Merged colour: both bits set keeps dark yellow and yellow, exactly one set borrows that
        // side's pair, and neither set falls back to gray and silver.
        if (!leftSet && !rightSet) {
            bothC = BitStatePanel.grayColor;
            bothC2 = BitStatePanel.silverColor;
        } else if (leftSet && !rightSet) {
            bothC = leftC;
            bothC2 = leftC2;
        } else if (!leftSet && rightSet) {
            bothC = rightC;
            bothC2 = rightC2;
        }
        if (mode == 1) {
            // The gradient's first two arguments lie w/12 right of and below the circle's middle.
            // For the left circle at x=10 they are 25 + 4.17 + 10 ≈ 39.17, while the circle's
            // middle is at 35.
            g2.setPaint(new RadialGradient(w / 2.0 + w / 12.0 + 10.0, h / 2.0 + h / 12.0 + 10.0, leftC2, new Point2D.Double(w / 3.0, h / 3.0), leftC));
            g2.fill(new Ellipse2D.Double(10.0, 10.0, w, h));
            g2.setPaint(new RadialGradient(w / 2.0 + w / 12.0 + 70.0, h / 2.0 + h / 12.0 + 10.0, rightC2, new Point2D.Double(w / 3.0, h / 3.0), rightC));
            g2.fill(new Ellipse2D.Double(70.0, 10.0, w, h));
        } else {
            // The merged circle sits at x=40, halfway between the left (10) and right (70) circle
            // positions.
            g2.setPaint(new RadialGradient(w / 2.0 + w / 12.0 + 40.0, h / 2.0 + h / 12.0 + 10.0, bothC2, new Point2D.Double(w / 3.0, h / 3.0), bothC));
            g2.fill(new Ellipse2D.Double(40.0, 10.0, w, h));
        }
    }

    /**
     * Nothing is checked here, so counter's range is only enforced when paint indexes powersOfTwo.
     */
    public void set(int left, int right, int counter, int mode) {
        this.leftBits = left;
        this.rightBits = right;
        this.mode = mode;
        this.counter = counter;
        this.repaint();
    }

    private void initComponents() {

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.LEADING).add(0, 400, Short.MAX_VALUE));
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.LEADING).add(0, 300, Short.MAX_VALUE));
    }
}
