/*
 * Provides a Swing Icon that cycles through a list of frame icons on its own thread. The
 * constructor stores the frames and delay and starts the thread at once. run advances frameIndex,
 * wrapping to 0 after the last frame, then repaints every registered component under the mutex and
 * sleeps. installUI and uninstallUI add and remove the components to repaint, and paintIcon draws
 * whichever frame is current. Width and height always come from the first frame.
 */
package unnamed;

import java.awt.Component;
import java.awt.Graphics;
import java.net.URL;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;

public final class AnimatedIcon extends Thread implements Icon {
    private int frameIndex = 0;
    private Vector frames;
    private int delay;
    private java.util.Vector components;
    /**
     * Guards the components list, which the install methods change and the animation thread walks.
     */
    private Mutex lock;

    public AnimatedIcon(java.util.Vector frames, int delay) {
        this.frames = new Vector();
        this.components = new Vector();

        this.lock = new Mutex();
        // The caller's vector replaces the empty one created above; it must hold Icon objects and
        // at least one of them, because the sizes are read from index 0.
        this.frames = frames;

        this.delay = delay;

        // The animation thread is already running before the constructor returns.
        start();
    }

    public static Icon getIcon(String resPath) {
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        URL url = cl.getResource(resPath);
        return new ImageIcon(url);
    }

    private Icon getFrame(int index) {
        return (Icon) frames.get(index);
    }

    public final int getIconWidth() {
        return getFrame(0).getIconWidth();
    }

    public final int getIconHeight() {
        return getFrame(0).getIconHeight();
    }

    public final void installUI(JComponent c) {
        // The cast means every installed component must be a DeviceEntry; any other component
        // throws ClassCastException before it is registered.
        DeviceEntry pdc = (DeviceEntry) c;
        System.out.println("instalUI1 " + pdc.cell.number + "  :  " + pdc.cell.abonentId);


        try {
            lock.lock();
        } catch (InterruptedException ie) {
        }
        components.add(c);

        lock.unlock();
    }

    public final void uninstallUI(JComponent c) {
        DeviceEntry pdc = (DeviceEntry) c;
        System.out.println("uninstalUI1 " + pdc.cell.number + "  :  " + pdc.cell.abonentId);
        try {
            lock.lock();
        } catch (InterruptedException ie) {
        }
        boolean res = components.remove(c);
        lock.unlock();
        System.out.println("uninstalUI2 " + res);
    }

    public final synchronized void paintIcon(Component c, Graphics g, int x, int y) {
        Icon ig = getFrame(frameIndex);
        ig.paintIcon(c, g, x, y);
    }

    public final void run() {
        try {
            while (true) {
                frameIndex++;

                // With three frames the index goes 1, 2, then 3 resets to 0.
                if (frameIndex >= frames.size()) {
                    frameIndex = 0;
                }

                try {
                    lock.lock();
                } catch (InterruptedException ie) {
                }

                for (int i = 0; i < components.size(); i++) {
                    // An exception from one component's repaint is swallowed, so the remaining
                    // components are still repainted.
                    try {
                        Component comp = (Component) components.get(i);
                        comp.repaint();
                    } catch (Exception ex) {
                    }
                }

                lock.unlock();

                // The delay is in milliseconds; an interrupt during the sleep leaves the loop and
                // ends the thread.
                sleep(delay);
            }
        } catch (InterruptedException ie) {
        }
    }
}
