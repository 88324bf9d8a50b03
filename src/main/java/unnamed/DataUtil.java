package unnamed;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HexFormat;

/**
 * Zamiana danych tekstowych na liczby, daty i bajty i z powrotem.
 */
public final class DataUtil {

  public static int parseInt(String text) {
    // Throws NumberFormatException on non-numeric text, unlike parseHex, which returns -1.
    return Integer.parseInt(text);
  }

  public static Date now() {
    return new Date();
  }

  /**
   * @return data w postaci yyyy-MM-dd HH:mm:ss (czytanej przez new DateTime(String))
   */
  public static String formatDate(Date date) {
    // A new format is created on each call because SimpleDateFormat is not thread-safe and cannot
    // be shared between threads unsynchronised.
    return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
  }

  public static byte[] fromHex(String text) {
    // The text must have an even length, or parseHex throws IllegalArgumentException. Upper and
    // lower case are both accepted.
    return HexFormat.of().parseHex(text);
  }

  /** @return bajty zapisane szesnastkowo, wielkimi literami */
  public static String toHex(byte[] data) {
    return HexFormat.of().withUpperCase().formatHex(data);
  }

  /** @return liczba zapisana szesnastkowo (spacje wokół pomijane) lub -1 dla błędnego lub pustego tekstu */
  public static int parseHex(String text) {
    try {
      return Integer.parseInt(text.trim(), 16);
    }
    catch (NumberFormatException | NullPointerException e) {
      // Input "-1" also yields -1, so it cannot be told apart from an error; "ff" gives 255.
      return -1;
    }
  }
}
