package unnamed;

import java.util.Calendar;

/**
 * This structure holds information about a specific time period.
 */
public final class TimeWindow {
    public boolean active;
    public int days;
    public int hours;
    public int min;
    public int reserved;

    /**
     * Overall duration of the time window from minutes up to days
     * @return Duration in minutes
     */
    public long totalMinutes() {
        // Computed in int and then widened. For example, 1 day, 2 h and 30 min gives 30 + 120 +
        // 1440 = 1590.
        return this.min + this.hours * 60 + this.days * 24 * 60;
    }

    /**
     * Minutes since the epoch for the given mode. In mode 2 the time is set to
     * the start of the current day and one day is added once the window has passed.
     * @param mode Mode of calculation
     * @return Time in minutes since the epoch
     */
    public long getMinutesFor(int mode) {
        // In mode 2 the time is truncated to midnight. If midnight plus the window length has
        // already passed, 1440 minutes are added so the result is the next midnight. For example,
        // a 480-minute window at 09:00 yields tomorrow's midnight. Other modes return the current
        // minute.
        long potentialHour;

        DateTime calNow = new DateTime();
        long milisNow = calNow.getTimeInMillis();
        if(mode == 2) {
            calNow.set(Calendar.HOUR_OF_DAY, 0);
            calNow.set(Calendar.MINUTE, 0);
            calNow.set(Calendar.SECOND, 0);
            long milisWindow = calNow.getTimeInMillis();
            if((milisWindow + (totalMinutes() * 60000)) <= milisNow) {
                potentialHour = 1440;
            } else {
                potentialHour = 0;
            }
        } else if(mode == 3) {

            potentialHour = 0;
        } else if(mode == 1) {

            potentialHour = 0;
        } else {

            potentialHour = 0;
        }
        // Milliseconds are not cleared in mode 2, but the division by 60000 drops them.
        return calNow.getTimeInMillis() / 60000 + potentialHour;
    }

    public String toString() {
        return super.toString();
    }

    public int hashCode() {
        return super.hashCode();
    }

    public void finalize() throws Throwable {
        super.finalize();
    }

    /**
     * Both equals and hashCode come from Object, so two windows are equal only when they are the
     * same instance.
     */
    public boolean equals(Object obj) {
        return super.equals(obj);
    }

    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
