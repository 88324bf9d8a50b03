package Util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Flagi bitowe: is(maska) wymaga wszystkich bitów maski. */
public class BinaryTest {

  @Test
  public void isNeedsEveryBitOfMask() {
    // 0x205 sets bits 0, 2 and 9. An empty mask is met by any value, zero included.
    Binary b = new Binary(0x205);

    assertTrue(b.is(0x200));
    assertTrue(b.is(0x005));
    assertFalse(b.is(0x003));   // bit 1 nie jest ustawiony
    assertTrue(b.is(0));        // gałąź "bez flag" (DeviceEntry)
    assertTrue(new Binary(0).is(0));
  }
}
