package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;

import java.util.Arrays;

import org.junit.Test;

import Manipulator.manipulator.Rijndael_Algorithm;

/** Szyfrowanie ramek manipulatora: AesCipher nad Rijndael_Algorithm. */
public class AesCipherTest {

  /** FIPS-197, dodatek C.2 (AES-192). */
  @Test
  public void rijndaelGivesFips197CheckValue() throws Exception {
    byte[] key = new byte[24];
    byte[] block = new byte[16];
    for (int i = 0; i < 24; i++) key[i] = (byte) i;
    // The block is encrypted and decrypted in place: the input and output arrays are the same
    // array at offset 0.
    for (int i = 0; i < 16; i++) block[i] = (byte) (i * 0x11);
    Object session = Rijndael_Algorithm.makeKey(key);

    Rijndael_Algorithm.blockEncrypt(block, block, 0, session);
    assertArrayEquals(hex("dda97ca4864cdfe06eaf70a0ec0d7191"), block);
    Rijndael_Algorithm.blockDecrypt(block, block, 0, session);
    assertArrayEquals(hex("00112233445566778899aabbccddeeff"), block);
  }

  /** Ramka 22 bajtów (blok pełny i niepełny) wraca po dekodowaniu do tekstu jawnego. */
  @Test
  public void kodowanieThenDekodowanieGivesPlaintext() {
    // The key is 24 bytes, the AES-192 length. The 22-byte frame is one full 16-byte block plus 6
    // bytes.
    byte[] key = "1           1           ".getBytes();
    byte[] plain = "STAM2test            X".getBytes();
    byte[] frame = plain.clone();

    AesCipher.kodowanie(frame, 0, frame.length, key);
    // The frame must differ after encoding, or an identity transform would pass the round trip.
    assertFalse(Arrays.equals(plain, frame));
    AesCipher.dekodowanie(frame, 0, frame.length, key);
    assertArrayEquals(plain, frame);
  }

  private static byte[] hex(String s) {
    // Two hex digits make one byte, so "dd" parses to 221, which the cast stores as -35.
    byte[] b = new byte[s.length() / 2];
    for (int i = 0; i < b.length; i++) b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
    return b;
  }
}
