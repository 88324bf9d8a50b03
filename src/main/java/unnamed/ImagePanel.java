/*
 * Paints an optional image at offset (3,3) with a line of text drawn over it. setImage stores the
 * image and repaints. paint waits for the image to load and, when scaleEnabled is on and the panel
 * is displayable, scales it to the panel through ImageScaler. It then waits for the scaled copy
 * and draws it.
 */
package unnamed;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JPanel;

import org.jdesktop.layout.GroupLayout;

public final class ImagePanel extends JPanel {

    public boolean scaleEnabled = true;
    public boolean highQuality = false;
    private Font font = new Font("Courier New", Font.BOLD, 14);
    public String text = "";
    private Image image;

    public ImagePanel() {
        initLayout();
        this.repaint();
    }

    private void initLayout() {
        addComponentListener(new ComponentAdapter() {

            @Override
            public void componentResized(ComponentEvent evt) {
            }
        });

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.LEADING).add(0, 400, Short.MAX_VALUE));
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.LEADING).add(0, 300, Short.MAX_VALUE));
    }

    @Override
    public void paint(Graphics g) {
        super.paint(g);
        // With no image, the whole panel is filled with its background colour so that no earlier
        // picture remains.
        if (image == null) {
            g.setColor(this.getBackground());
            g.fillRect(0, 0, this.getWidth(), this.getHeight());
        } else {
            MediaTracker tracker = new MediaTracker(this);
            tracker.addImage(image, 1);
            try {
                // Blocks painting until the image has loaded. If the thread is interrupted, the
                // wait ends early and drawing goes on with whatever has loaded.
                tracker.waitForID(1);
            } catch (InterruptedException e) {
            }
            Image shown = image;
            if (scaleEnabled && isDisplayable()) {
                ImageScaler scaler = new ImageScaler(image);
                shown = scaler.scaleTo(this, highQuality, 2);
            }
            // The scaled result is tracked separately under ID 2, so it is also fully ready before
            // drawImage.
            tracker.addImage(shown, 2);
            try {
                tracker.waitForID(2);
            } catch (InterruptedException e) {
            }
            g.drawImage(shown, 3, 3, this);
        }
        int sirokosc = this.getSize().width;
        int wysokosc = this.getSize().height;
        // The text's corner is half the panel size minus the full text size, not minus half of it.
        // For example, a width of 400 and a 50 px wide string give x = 150; width/2 is integer
        // division before the cast.
        double x = (double) (sirokosc / 2) - g.getFontMetrics().getStringBounds(text, 0, text.length(), g).getWidth();
        double y = (double) (wysokosc / 2) - g.getFontMetrics().getStringBounds(text, 0, text.length(), g).getHeight();
        g.setFont(this.font);
        g.setColor(Color.BLACK);
        g.drawString(text, (int) x, (int) y);
    }

    /**
     * Calls paint directly instead of the default update, which would clear the area first.
     */
    @Override
    public void update(Graphics g) {
        paint(g);
    }

    public void setImage(Image image) {
        this.image = image;
        repaint();
    }
}
