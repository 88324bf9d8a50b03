/*
 * Holds the fixed display text and frame headers used for the module connection, and rewrites
 * selected characters of received display text. translate gets a replacement table from
 * getCharMap, copies the source characters into the target, then swaps each mapped character for
 * its paired value.
 */
package unnamed;

public final class LocalizedStrings
{
  /***
   *  Returns char map to use during decoding
   */
  private static char[][] getCharMap(int codePage)
  {
    char[][] map;

    // Determine map to use
    switch (codePage)
    {
      // Both the UNICODE_1250 case and the default return the same charMap, so any page value
      // yields the same table.
      case UNICODE_1250:
        map = charMap;
        break;
      default:
        map = charMap;
        break;
    }

    return map;
  }

  /***
   *  Modify chars returned by M-ETHM-1 module
   */
  public static void translate(char[] source, int page, char[] target)
  {
    char replace;
    char[][] map;
    char[] value = new char[(map = getCharMap(page)).length];

    // Copy source chars into target
    System.arraycopy(source, 0, target, 0, source.length);

    // Replace mapped chars
    for (int i=0; i<map.length; i++)
    {
      replace  = map[i][0];
      value[i] = map[i][1];

      // Matches are tested against source, not target, so a character written by one pair is never
      // re-mapped by a later pair. The target must hold at least source.length chars, or the copy
      // into it throws IndexOutOfBoundsException.
      for (int s=0; s<source.length; s++)
      {
        char m = source[s];
        if (m == replace)
          target[s] = map[i][1];
      }
    }
  }

  /***
   *  Connection establish frame header
   */
  public static byte[] connectedHeader = new byte[]
  {
    0x00,
    0x41,0x42,0x31,0x31,0x31,0x34,0x39,0x20,
    0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,
    0x00,0x00,0x00,0x00,
  };

  /***
   *  Poll frame header
   */
  public static byte[] pollHeader = new byte[]
  {
    0x00,
    0x41,0x42,0x31,0x31,0x31,0x34,0x39,0x20,
    0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,
    0x00,0x00,0x00,0x00,
  };

  /***
   *  Chars map source and destination
   */
  private static char[][] charMap = new char[][]
  {
    {(char)258, (char)8680},
    {(char)180, (char)8678},
    {(char)194, (char)8681},
    {(char)193, (char)8679},
    {(char)367, (char)8226},
    {(char)250, (char)8231},
    {(char)65533, (char)84},
    {(char)355, (char)9632}
  };

  /***
   *  Display Strings
   */
  public static String connectingLabel = "Nawiązywanie";
  public static String connectionLabel = "połączenia";
  /**
   * These five messages are padded with trailing spaces to exactly 16 characters, the width of one
   * display line decoded in ConnectionThread.
   */
  public static String serverBusyMessage = "Serwer zajęty!  ";
  public static String invalidMessage = "Nieprawidłowy   ";
  public static String keyMessage = "klucz !!!       ";
  public static String connectionFailedMessage = "połączenia !!!  ";
  public static String errorMessage = "Błąd            ";
  public static String connectingToModuleMessage = "Próba połączenia sie z modułem przez:";

  /***
   *  Character maps
   */
  public final static int UNICODE_1250 = 0;

}
