/*
 * Gregorian calendar with second precision. The program builds it from fixed-width strings,
 * millisecond counts, field values or a spinner, and turns it back into formatted text or compact
 * duration strings such as "1d 2h 3m ". The string, field and spinner constructors zero the
 * millisecond field. Negative instants are treated as unset: the long constructor maps them to
 * 2000-01-01 00:00:00, and toString(format) prints nothing for them. minus and millisecondsBetween
 * take differences, toDiffString renders them, and getAge combines the two to give the time
 * elapsed since this instant.
 */
package unnamed;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.JSpinner;

/**
 * Calendar whose string constructor picks the date/time format from the
 * length of the given string.
 */
public final class DateTime extends GregorianCalendar {
  /**
   * Inherits the current time in the default zone and locale from GregorianCalendar.
   */
  public DateTime() {
  }

  /**
   * @param str String
   *            string representation of a date/time or time of day:
   *            HH:mm: 09:34, HH:mm:ss: 09:34:12, yyyy-MM-dd: 2003-04-21,
   *            MM-dd HH:mm: 04-21 09:34, yyyyMMddHHmmss: 20030421093412,
   *            yyyy-MM-dd HH:mm:ss: 2003-04-21 09:34:12; any other length
   *            gives 2000-01-01 00:00:00
   */
  public DateTime(String str) {
    // Defaults for the fields a format does not carry. For example, MM-dd HH:mm leaves the year at
    // 2000, and HH:mm leaves the date at 2000-01-01.
    int year = 2000,
        month = 0,
        day = 1,
        hour = 0,
        minute = 0,
        second = 0;

    // Only the length selects the format, so separators are never checked. A non-numeric slice at
    // a numeric position makes Integer.parseInt throw NumberFormatException. Example: "2003-04-21
    // 09:34:12" has length 19, and its month "04" becomes index 3.
    switch (str.length()) {
      // hh:mm format
      case 5:
        hour = Integer.parseInt(str.substring(0, 2));
        minute = Integer.parseInt(str.substring(3, 5));
        break;


        // hh:mm:ss
      case 8:
        hour = Integer.parseInt(str.substring(0, 2));
        minute = Integer.parseInt(str.substring(3, 5));
        second = Integer.parseInt(str.substring(6, 8));
        break;

        // yyyy-MM-dd
      case 10:
        year = Integer.parseInt(str.substring(0, 4));
        // Calendar months are zero-based, hence the minus one here and in the other cases that
        // read a month.
        month = Integer.parseInt(str.substring(5, 7)) - 1;
        day = Integer.parseInt(str.substring(8, 10));
        break;

        // MM-dd hh:mm
      case 11:
        month = Integer.parseInt(str.substring(0, 2)) - 1;
        day = Integer.parseInt(str.substring(3, 5));
        hour = Integer.parseInt(str.substring(6, 8));
        minute = Integer.parseInt(str.substring(9, 11));
        break;

        // yyyy-MM-dd hh:mm:ss
      case 19:
        year = Integer.parseInt(str.substring(0, 4));
        month = Integer.parseInt(str.substring(5, 7)) - 1;
        day = Integer.parseInt(str.substring(8, 10));
        hour = Integer.parseInt(str.substring(11, 13));
        minute = Integer.parseInt(str.substring(14, 16));
        second = Integer.parseInt(str.substring(17, 19));
        break;

        // yyyyMMddhhmmss
      case 14:
        year = Integer.parseInt(str.substring(0, 4));
        month = Integer.parseInt(str.substring(4, 6)) - 1;
        day = Integer.parseInt(str.substring(6, 8));
        hour = Integer.parseInt(str.substring(8, 10));
        minute = Integer.parseInt(str.substring(10, 12));
        second = Integer.parseInt(str.substring(12, 14));
        break;

      default:
        break;
    }

    // set leaves the fields unnormalized until the next read, when the lenient calendar rolls them
    // over. For example, text month 13 gives index 12, which rolls into January of the next year.
    this.set(year, month, day, hour, minute, second);
    this.set(Calendar.MILLISECOND, 0);
  }

  public DateTime(int year, int month, int day, int hour, int minute, int seconds) {
    this.set(year, month, day, hour, minute, seconds);
    this.set(Calendar.MILLISECOND, 0);
  }

  /**
   * @param millis long number of milliseconds since GMT
   */
  public DateTime(long millis) {
    // A negative count is treated as no time and replaced by the same 2000-01-01 default that the
    // string constructor uses.
    if (millis < 0) {
      this.set(2000, Calendar.JANUARY, 1, 0, 0, 0);
      this.set(Calendar.MILLISECOND, 0);
    }
    else this.setTimeInMillis(millis);
  }

  /**
   * Takes the time of day from the spinner's date and, unless timeOnly is
   * set, the date as well.
   */
  public DateTime(JSpinner arg, boolean timeOnly) {
    System.out.println(toString());

    // The spinner must hold a java.util.Date, otherwise the cast throws ClassCastException.
    java.util.Date date = (java.util.Date) arg.getValue();

    // With timeOnly set, the date fields keep the current date from the implicit super
    // constructor, and only hours, minutes and seconds come from the spinner.
    if (!timeOnly) {
      // Date.getYear counts from 1900, so 1900 is added back. getMonth is already zero-based, like
      // Calendar.
      this.set(Calendar.YEAR, date.getYear() + 1900);
      System.out.println(toString());

      this.set(Calendar.MONTH, date.getMonth());
      System.out.println(toString());

      this.set(Calendar.DAY_OF_MONTH, date.getDate());
      System.out.println(toString());
    }

    this.set(Calendar.HOUR_OF_DAY, date.getHours());
    System.out.println(toString());

    this.set(Calendar.MINUTE, date.getMinutes());
    System.out.println(toString());

    this.set(Calendar.SECOND, date.getSeconds());
    this.set(Calendar.MILLISECOND, 0);
    System.out.println(toString());

    System.out.println(toString());
  }

  @Override
  public String toString() {
    return toString("yyyy-MM-dd HH:mm:ss");
  }

  public String toString(String format) {
    String ret = "";
    // Instants before the epoch format as an empty string, mirroring how the long constructor
    // treats negative values.
    if (this.getTimeInMillis() >= 0) {
      SimpleDateFormat dateFormat = new SimpleDateFormat(format);
      ret = dateFormat.format(this.getTime());
    }
    return ret;
  }

  /**
   * Returns a DateTime whose millisecond count is the difference, for use with toDiffString rather
   * than as a calendar date. A later dt gives a negative count.
   */
  public DateTime minus(DateTime dt) {
    DateTime ret = new DateTime();
    ret.setTimeInMillis(this.getTimeInMillis() - dt.getTimeInMillis());
    return ret;
  }

  public String toDiffString() {
    return toDiffString(this.getTimeInMillis());
  }

  /**
   * Maps 1 to 7 to translated day names from the panel_czas section; any other number returns an
   * empty string.
   */
  public static String toTextDay(int n) {
    switch (n) {
      case 1:
        return Translations.getText("panel_czas", "poniedzialek");
      case 2:
        return Translations.getText("panel_czas", "wtorek");
      case 3:
        return Translations.getText("panel_czas", "sroda");
      case 4:
        return Translations.getText("panel_czas", "czwartek");
      case 5:
        return Translations.getText("panel_czas", "piatek");
      case 6:
        return Translations.getText("panel_czas", "sobota");
      case 7:
        return Translations.getText("panel_czas", "niedziela");
      default:
        return "";
    }
  }

  /**
   * Splits the duration into whole days, hours, minutes and seconds, drops the leftover
   * milliseconds and omits zero units. Example: 90,061,000 ms gives 1 day, the leftover 3,661,000
   * gives 1 h, then 61,000 gives 1 m and 1,000 gives 1 s, so the result is "1d 1h 1m 1s " with a
   * trailing space.
   */
  public static String toDiffString(long duration) {
    // Zero or negative durations, such as a future instant passed through getAge, give "0 s". A
    // positive value under one second gives an empty string.
    if (duration <= 0)
      return "0 s";

    int days = 0, hours = 0, minutes = 0, seconds = 0;
    // 86,400,000 fits in an int, so computing it in int arithmetic before widening loses nothing.
    long msInDay = 60 * 60 * 24 * 1000;
    long leftover;
    StringBuffer ret = new StringBuffer();

    days = (int) (duration / msInDay);
    leftover = duration - (days * msInDay);

    hours = (int) (leftover / (msInDay / 24));
    leftover = leftover - (hours * (msInDay / 24));

    minutes = (int) (leftover / (msInDay / 24 / 60));
    leftover = leftover - (minutes * (msInDay / 24 / 60));

    seconds = (int) (leftover / (msInDay / 24 / 60 / 60));

    if (days > 0) {
      ret.append(days);
      ret.append("d ");
    }
    if (hours > 0) {
      ret.append(hours);
      ret.append("h ");
    }

    if (minutes > 0) {
      ret.append(minutes);
      ret.append("m ");
    }
    if (seconds > 0) {
      ret.append(seconds);
      ret.append("s ");
    }

    return ret.toString();
  }

  public Date toDate() {
    return new Date(this.getTimeInMillis());
  }

  /**
   * Time elapsed from this instant to now, as toDiffString text. An instant in the future gives "0
   * s".
   */
  public String getAge() {
    return new DateTime().minus(this).toDiffString();
  }

  /**
   * Runs lib\systemTime.exe, relative to the working directory, with this instant in the default
   * yyyy-MM-dd HH:mm:ss form. It returns false only when the process cannot be started. True says
   * nothing about whether the clock changed, because the process is not waited on.
   */
  public boolean setSystemTime() {
    try {
      String cmd = String.format("lib\\systemTime.exe \"%s\" ", this.toString());
      Runtime.getRuntime().exec(cmd);
    }
    catch (IOException e) {
      System.out.println(e.getMessage());
      return false;
    }

    return true;
  }

  /**
   * @param right DateTime the other DateTime
   * @return long time difference in milliseconds
   */
  public long millisecondsBetween(DateTime right) {
    // Positive when this instant is later than right.
    return this.getTimeInMillis() - right.getTimeInMillis();
  }
}
