/*
 * Shows a small window with a label and a button, and plays an alarm sound as soon as the window
 * is built. The main method creates the window on the Swing event thread.
 */
package Java;

import java.awt.EventQueue;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.WindowConstants;

import org.jdesktop.layout.GroupLayout;

public class FrameTest extends JFrame {

    private JButton saveButton;
    private JLabel label;

    public FrameTest() {
        initComponents();
        // The false flag loads the sound as a classpath resource rather than from disk. loop(1)
        // repeats once after the first pass, so the alarm plays twice.
        new PlayingAudio("Sounds/alarm.wav", false).loop(1);
    }

    private void initComponents() {
        label = new JLabel();
        saveButton = new JButton();

        setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);

        label.setText("jLabel1");

        saveButton.setText("zapisz");

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Horizontally the row is a fixed 94-pixel gap, the label, a 38-pixel gap and the button,
        // then a trailing gap that prefers 173 pixels and grows when the window widens.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .add(94, 94, 94)
                .add(label)
                .add(38, 38, 38)
                .add(saveButton)
                .addContainerGap(173, Short.MAX_VALUE))
            );
        // Vertically the label and button share a baseline below a fixed 65-pixel gap.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)    
            .add(layout.createSequentialGroup()
                .add(65, 65, 65)
                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(label)
                    .add(saveButton))
                .addContainerGap(212, Short.MAX_VALUE)));
        pack();
    }

    public static void main(String args[]) {
        /* Create and display the form */
        java.awt.EventQueue.invokeLater(new Runnable() {

            public void run() {
                new FrameTest().setVisible(true);
            }
        });
    }
}
