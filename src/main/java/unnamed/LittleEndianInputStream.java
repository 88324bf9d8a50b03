package unnamed;

import java.io.EOFException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

/**
 * Zapewnia odczyt danych ze strumienia z uwzględnieniem kolejności bajtów w danych (little-endian)
 */

public final class LittleEndianInputStream extends FilterInputStream {
    public LittleEndianInputStream(InputStream in) {
        super(in);
    }

    /**
     * Odczyt liczby całkowitej z uwzględnieniem kolejności bajtów (najmniej znaczący najpierw)
     */
    public final int readInt() throws IOException {
        int ch1 = in.read();
        int ch2 = in.read();
        int ch3 = in.read();
        int ch4 = in.read();
        // read() returns -1 at end of stream, so the OR is negative if any byte is missing. Bytes
        // read before the end are not put back.
        if ((ch1 | ch2 | ch3 | ch4) < 0)
            throw new EOFException();

        // Least significant byte first: 01 02 03 04 in the stream gives 0x04030201.
        int x = (ch4 << 24) + (ch3 << 16) + (ch2 << 8) + (ch1 << 0);
        return x;
    }

    /**
     * Odczyt jednej liczby całkowitej ze ściśle określonej tablicy bajtów
     * <p/>
     * Liczba jest zapisana na początku tablicy od najmniej znaczącego bajtu do posiadającego najbardziej znaczącą wagę
     */

    public static final int bytesToInt(byte[] b) throws ArrayIndexOutOfBoundsException {
        // Only the first four bytes are used; longer arrays are accepted.
        if (b.length < 4) {
            throw new ArrayIndexOutOfBoundsException(b.length);
        }
        // The mask stops sign extension: byte 0xFF becomes 255, not -1.
        int ch1 = 0xff & b[0];
        int ch2 = 0xff & b[1];
        int ch3 = 0xff & b[2];
        int ch4 = 0xff & b[3];

        return (ch4 << 24) + (ch3 << 16) + (ch2 << 8) + (ch1 << 0);
    }

    /**
     * Odczyt tekstu z zadanej tablicy bajtów w kodowaniu UTF-8
     */
    public static final String bytesToString(byte[] buffer) {
        return decodeBytes(buffer, "UTF-8");
    }

    /**
     * An unknown encoding yields an empty string, not an exception. UTF-8 is always supported by
     * the Java platform.
     */
    private static String decodeBytes(byte[] buffer, String enc) {
        String abuffer = "";
        try {
            abuffer = new String(buffer, enc);
        } catch (UnsupportedEncodingException e) {
        }
        return abuffer;
    }
}
