/*
 * Polls a document's event dialog once per second and reopens the dialog for this timer's kind
 * after a different kind has been showing for a while. The anonymous TimerTask reads document,
 * kind and delay through the static accessors and keeps its own countdown. Kind 1 timers also
 * count ticks on kind 1000 in a static counter shared by all instances.
 */
package unnamed;

import STAM.Dokument;

import java.util.Timer;
import java.util.TimerTask;

public final class PollingTimer {
    private int delay;
    private Dokument document;
    /**
     * When false the task still ticks but only logs, so the countdown freezes.
     */
    public boolean enabled;
    private int kind;
    private Timer timer;
    private static int attempts;

    public PollingTimer(Dokument document, int delay, int kind) {
        super();
        this.document = document;
        this.delay = delay;
        this.kind = kind;
        enabled = true;
        // With delay <= 0 no timer exists, so nothing polls and cancel() does nothing.
        if (delay > 0) {
            timer = new Timer();
            // ticks once per second; reopens the dialog when the countdown runs out
            timer.schedule(new TimerTask() {
                // Starts at 0, so if a different kind is showing on the first tick, the dialog
                // opens at once.
                public int counter;

                @Override
                public final void run() {
                    if (PollingTimer.this.enabled) {
                        counter--;
                        if (PollingTimer.getDocument(PollingTimer.this).eventDialog == null) {
                            return;
                        }
                        int currentKind = PollingTimer.getDocument(PollingTimer.this).eventDialog.peekLock();
                        if (PollingTimer.getKind(PollingTimer.this) == 1) {
                            handleAttempts(currentKind);
                        }
                        // After a reset with delay 5, the ticks give 4, 3, 2, 1, 0, -1, so the
                        // dialog opens delay+1 seconds later; seeing our own kind restarts the
                        // count.
                        if (currentKind != PollingTimer.getKind(PollingTimer.this)) {
                            if (counter < 0) {
                                System.out.println("Timer " + PollingTimer.getKind(PollingTimer.this) + " counter = " + counter);
                                PollingTimer.getDocument(PollingTimer.this).startDialog(PollingTimer.getKind(PollingTimer.this), false);
                                reset();
                            }
                        } else {
                            reset();
                        }
                    } else {
                        System.out.println("Timer " + PollingTimer.getKind(PollingTimer.this) + " is disable");
                    }
                }

                private void reset() {
                    counter = PollingTimer.getDelay(PollingTimer.this);
                }

                // The 21st consecutive tick on kind 1000 opens the dialog at once; setting counter
                // to 0 lets run() fire again on the next tick if the kind still differs.
                private void handleAttempts(int currentKind) {
                    if (currentKind == 1000) {
                        if (PollingTimer.incrementAndCheckAttempts()) {
                            PollingTimer.getDocument(PollingTimer.this).startDialog(PollingTimer.getKind(PollingTimer.this), false);
                            PollingTimer.setAttempts(0);
                            counter = 0;
                        }
                    } else {
                        PollingTimer.setAttempts(0);
                    }
                }
            }, 0L, 1000L);
        }
    }

    public final void cancel() {
        if (timer != null) {
            timer.cancel();
        }
    }

    public static void setAttempts(int value) {
        attempts = value;
    }

    public static synchronized boolean incrementAndCheckAttempts() {
        attempts++;
        if (attempts > 20) {
            return true;
        }
        return false;
    }

    public static Dokument getDocument(PollingTimer poller) {
        return poller.document;
    }

    public static int getKind(PollingTimer poller) {
        return poller.kind;
    }

    public static int getDelay(PollingTimer poller) {
        return poller.delay;
    }
}
