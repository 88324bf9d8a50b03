/*
 * Turns a schedule's weekly day definitions and up to three dated exceptions into lists of
 * time-range objects for one user and channel. buildDayEvents walks days 1 to 7, emits one or two
 * ranges per day depending on each day's kind, then merges neighbouring ranges of the same type
 * that are at most a minute apart, including the wrap from the last day back to the first.
 * buildTimeEvents does the same per active exception without merging. Both read the dayRanges and
 * timeRanges arrays, whose slots the constructor leaves null and must be filled before either
 * builder runs.
 */
package unnamed;

public final class Schedule {
    
    /**
     * Creates a new instance of Schedule
     */
    public Schedule() {
        // Array sizes are fixed here: five names and codes, 128 zone and output codes, seven day
        // definitions and three exception definitions.
        names = new String[5];
        codes = new String[5];
        zoneCodes = new int[128];
        outputCodes = new int[128];
        dayRanges = new ShortZoneDef[7];
        timeRanges = new LongZoneDef[3];
    }	
    
    private ShortZoneDef getDayRange(int index) {
        // The index must lie in range for the array, and the returned slot is null until it has
        // been assigned.
        return (ShortZoneDef) dayRanges[index];
    }//end of getDayRange
    
    private LongZoneDef getTimeRange(int index) {
        return (LongZoneDef) timeRanges[index];
    }//end of getTimeRange
    
    public boolean containsZoneCode(int zoneCode) {
        // A linear scan over all 128 slots; since a new int array holds zeros, code 0 matches
        // until every slot has been filled.
        for (int i = 0; i < zoneCodes.length; i++) {
            if (zoneCode == zoneCodes[i]) {
                return true;
            }
        }
        return false;
    }//end of containsZoneCode

    public boolean containsOutputCode(int outputCode) {
        for (int i = 0; i < outputCodes.length; i++) {
            if (outputCode == outputCodes[i]) {
                return true;
            }
        }
        return false;
    }//end of containsOutputCode
    
    /**
     * Wyznacza jaki bedzie nastepny dzien tygodnia.
     * @param day dzien tygodnia
     */
    private static int nextDay(int day) {
        // Days run 1 to 7 and wrap, so 3 gives 4 and 7 gives 1.
        if (++day == 8) {
            day = 1;
        }
        return day;
    }//end of nextDay
 
    public FilteredList buildDayEvents() {
        FilteredList filteredList = new FilteredList();
        int counter = 0;
        ShortZoneDef ssr;
        TimeRange tr;
        do {
            // The loop runs exactly seven times, counter 0 to 6 giving days 1 to 7; a null day
            // slot throws NullPointerException at ssr.kind.
            if (counter >= 7) {
                break;
            }
            ssr = getDayRange(counter);
            int curDay = counter + 1;
            int nextDay = nextDay(curDay);
            // Kind 0 yields two type 2 ranges: midnight to the until time, and the from time to
            // the next midnight. An until or from time of 00:00 is written as midnight of the
            // following day, so an until of 0:00 on day 3 gives the range 3 00:00:00 to 4
            // 00:00:00.
            if (ssr.kind == 0) {
                tr = new TimeRange();
                tr.ident = userId;
                tr.ssName = String.format("%02d", channelNumber);
                tr.type = 2;
                tr.fromTime = String.format("%d %s", curDay, "00:00:00");
                if (ssr.untilHour != 0 || ssr.untilMinute != 0) {
                    tr.toTime = String.format("%1$d %2$02d:%3$02d:00",
                            curDay,
                            ssr.untilHour,
                            ssr.untilMinute);
                } else {
                    tr.toTime = String.format("%1$d %2$02d:%3$02d:00",
                            nextDay(curDay),
                            ssr.untilHour,
                            ssr.untilMinute);
                }
                filteredList.add(tr);
                tr = new TimeRange();
                tr.ident = userId;
                tr.ssName = String.format("%02d", channelNumber);
                tr.type = 2;
                if (ssr.fromHour != 0 || ssr.fromMinute != 0) {
                    tr.fromTime = String.format("%1$d %2$02d:%3$02d:00",
                            curDay,
                            ssr.fromHour,
                            ssr.fromMinute);
                } else {
                    tr.fromTime = String.format("%1$d %2$02d:%3$02d:00",
                            nextDay(curDay),
                            ssr.fromHour,
                            ssr.fromMinute);
                }
                tr.toTime = String.format("%d %s", nextDay, "00:00:00");
                filteredList.add(tr);
            } else if (ssr.kind == 1) {
                tr = new TimeRange();
                tr.ident = userId;
                tr.ssName = String.format("%02d", channelNumber);
                tr.type = 2;
                tr.fromTime = String.format("%d %s", curDay, "00:00:00");
                tr.toTime = String.format("%d %s", curDay, "23:59:59");
                filteredList.add(tr);
            } else if (ssr.kind == 2) {
                tr = new TimeRange();
                tr.ident = userId;
                tr.ssName = String.format("%02d", channelNumber);
                tr.type = 1;
                tr.fromTime = String.format("%d %s", curDay, "00:00:00");
                tr.toTime = String.format("%d %s", curDay, "23:59:59");
                filteredList.add(tr);
            }
            counter++;
        } while (true);
        // merge neighbouring ranges of the same type that are at most a minute apart
        for (int i = 0; i < filteredList.size() - 1; i++) {
            TimeRange tr1 = (TimeRange) filteredList.get(i);
            TimeRange tr2 = (TimeRange) filteredList.get(i + 1);
            long time1 = tr1.parseToTime().getTimeInMillis();
            long time2 = tr2.parseFromTime().getTimeInMillis();
            if (tr1.type == tr2.type) {
                if (time2 - time1 <= 60000L) {
                    tr1.toTime = tr2.toTime;
                    filteredList.remove(tr2);
                    i--;
                }
            }
        }
        // This wrap step only runs when more than two ranges remain. It joins the last range with
        // the first when they share a type and the gap is at most a minute; for example a day 7
        // range ending at 1 00:00:00 and a day 1 range starting at 1 00:00:00 have a gap of 0 and
        // merge.
        if (filteredList.size() > 2) {
            TimeRange tr1 = (TimeRange) filteredList.get(0);
            TimeRange tr2 = (TimeRange) filteredList.get(filteredList.size() - 1);
            long time1 = tr2.parseToTime().getTimeInMillis();
            long time2 = tr1.parseFromTime().getTimeInMillis();
            if (tr2.type == tr1.type && time2 - time1 <= 60000L) {
                tr2.toTime = tr1.toTime;
                filteredList.remove(tr1);
            }
        }
        return filteredList;
    }//end of buildDayEvents
    
    public FilteredList buildTimeEvents() {
        FilteredList result = new FilteredList();
        for (int counter = 0; counter < 3; counter++) {
            LongZoneDef ssr = getTimeRange(counter);
            // Inactive exception slots are skipped entirely, but every slot must still be
            // non-null, since active is read on each of the three.
            if (ssr.active) {
                // Kind 0 produces two type 2 exceptions, midnight to the until time and the from
                // time to midnight, both spanning from countOne-countTwo at 00:00 to
                // countThree-countFour at 23:59 and both given the same fixed toValid.
                if (ssr.kind == 0) {
                    TimeException te = new TimeException();
                    te.ident = userId;
                    te.ssName = String.format("%02d", channelNumber);
                    te.type = 2;
                    te.fromTime = String.format("00:00");
                    te.toTime = String.format("%1$02d:%2$02d:00", ssr.untilHour, ssr.untilMinute);
                    te.fromDate = String.format("%1$02d-%2$02d %3$s",
                            ssr.countOne,
                            ssr.countTwo,
                            "00:00");
                    te.toDate = String.format("%1$02d-%2$02d %3$s",
                            ssr.countThree,
                            ssr.countFour,
                            "23:59");
                    te.toValid = "0000-00-00 00:00:00";
                    result.add(te);
                    te = new TimeException();
                    te.ident = userId;
                    te.ssName = String.format("%02d", channelNumber);
                    te.type = 2;
                    te.fromTime = String.format("%1$02d:%2$02d:00", ssr.fromHour, ssr.fromMinute);
                    te.toTime = String.format("00:00");
                    te.fromDate = String.format("%1$02d-%2$02d %3$s",
                            ssr.countOne,
                            ssr.countTwo,
                            "00:00");
                    te.toDate = String.format("%1$02d-%2$02d %3$s",
                            ssr.countThree,
                            ssr.countFour,
                            "23:59");
                    te.toValid = "0000-00-00 00:00:00";
                    result.add(te);
                } else if (ssr.kind == 1) {
                    TimeException timeException = new TimeException();
                    timeException.ident = userId;
                    timeException.ssName = String.format("%02d", channelNumber);
                    timeException.type = 2;
                    timeException.fromTime = "00:00";
                    timeException.toTime = "00:00";
                    timeException.fromDate = String.format("%1$02d-%2$02d %3$s",
                            ssr.countOne,
                            ssr.countTwo,
                            "00:00");
                    timeException.toDate = String.format("%1$02d-%2$02d %3$s",
                            ssr.countThree,
                            ssr.countFour,
                            "23:59");
                    timeException.toValid = "0000-00-00 00:00:00";
                    result.add(timeException);
                } else if (ssr.kind == 2) {
                    TimeException te = new TimeException();
                    te.ident = userId;
                    te.ssName = String.format("%02d", channelNumber);
                    te.type = 1;
                    te.fromTime = "00:00";
                    te.toTime = "00:00";
                    te.fromDate = String.format("%1$02d-%2$02d %3$s",
                            ssr.countOne,
                            ssr.countTwo,
                            "00:00");
                    te.toDate = String.format("%1$02d-%2$02d %3$s",
                            ssr.countThree,
                            ssr.countFour,
                            "23:59");
                    te.toValid = "0000-00-00 00:00:00";
                    result.add(te);
                }
            }
        }
        return result;
    }//end of buildTimeEvents
    
    public int channelNumber;
    public int userId;
    public String title;
    public String[] names;
    public String[] codes;
    public int[] zoneCodes;
    public int[] outputCodes;
    public ShortZoneDef[] dayRanges;
    public LongZoneDef[] timeRanges;
}
