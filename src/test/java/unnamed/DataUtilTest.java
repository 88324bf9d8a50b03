package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Zamiana tekstu szesnastkowego: -1 oznacza wartość nieustawioną. */
public class DataUtilTest {

  @Test
  public void parseHexGivesMinusOneOnBadOrNullText() {
    assertEquals(0x1A2F, DataUtil.parseHex("1a2F"));
    // Leading whitespace is accepted. Bad digits, empty text and null all give -1.
    assertEquals(0x2B, DataUtil.parseHex(" 2B"));
    assertEquals(-1, DataUtil.parseHex("12G"));
    assertEquals(-1, DataUtil.parseHex(""));
    assertEquals(-1, DataUtil.parseHex(null));
  }
}
