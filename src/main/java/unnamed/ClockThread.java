/*
 * Keeps a Swing label showing the current time: run sets it to the DateTime text in bold HTML once
 * a second until the thread is interrupted.
 */
package unnamed;

import javax.swing.JLabel;

//  Class implementing clock refresh thread
public final class ClockThread extends Thread {
    public ClockThread( final JLabel clk ) {
        clockLabel = clk;
    }
    public final void run() {
        try {
            // The do-while refreshes before the first sleep, so the label is filled at once; an
            // interrupt during sleep ends the loop through the catch.
            do {
                updateClock();
                sleep(1000);
            } while( !this.isInterrupted() );
        } catch( final InterruptedException intExc ) {
            // No action
        }
    }
    private void updateClock() {
        final DateTime now = new DateTime();
        final String ts = String.format("<html><b>%s</b></html>", now.toString());
        clockLabel.setText(ts); }
    private JLabel clockLabel;
}
