/*
 * Converts between Java strings and arrays of 16-bit values that hold single-byte character codes.
 * Every code passes through mapChar, which remaps a fixed set of byte values and treats code 0 as
 * the end of the string. The class also reads little-endian integers and boolean flags from the
 * same kind of array.
 */
package unnamed;

import java.nio.charset.StandardCharsets;
import java.text.ParseException;

public final class StringDecoder {

	/**
	 * Works from the last element to the first, shifting left 8 bits each time, so words[0] is the
	 * least significant byte; e.g. {0x34, 0x12} gives 0x1234.
	 */
	public static int fromLittleEndian(short words[]) {
		int result = 0;
		for (int octet = words.length; octet > 0; octet--) {
			result <<= 8;
			result += words[octet - 1];
		}

		return result;
	}

	/**
	 * True only when the first element is exactly 1; an empty array throws.
	 */
	public static boolean isTrue(short words[]) {
		boolean result;
		if (words[0] == 1)
			result = true;
		else
			result = false;
		return result;
	}

	public static String decodeShorts(short text[]) {
		String result = decodeRange(text, 0, text.length);
		return result;
	}

	/**
	 * Maps count codes from start and writes the mapped codes back into the array. A 0 code ends
	 * the string just before it, and any exception, including a range that runs past the array,
	 * yields "".
	 */
	private static String decodeRange(short text[], int start, int count) {
		char results[] = new char[count];
		try {
			if (count + start > text.length)
				throw new Exception("out of range");
			for (int i = start; i < count + start; i++)
				try {
					text[i] = mapChar(text[i]);
					results[i - start] = (char) text[i];
				} catch (ParseException exception) {
					exception.getMessage();
					count = i - start;
					break;
				}

			String text2 = new String(results, 0, count);
			return text2;
		} catch (Exception exception1) {}
		return "";
	}

	/**
	 * Element 0 holds the length and the codes follow it, e.g. {3, 65, 66, 67} gives "ABC".
	 */
	public static String decodeLengthPrefixed(short text[]) {
		String result = decodeRange(text, 1, text[0]);
		return result;
	}

	/**
	 * Maps the ISO-8859-1 byte of each char. Characters outside that charset become '?' first, and
	 * a NUL character turns the whole result into "".
	 */
	public static String encode(String text) {
		StringBuffer result = new StringBuffer(text);
		byte bText[] = text.getBytes(StandardCharsets.ISO_8859_1);
		try {
			for (int i = 0; i < result.length(); i++) {
				short code = (short) (bText[i] & 0xff);
				result.setCharAt(i, (char) mapChar(code));
			}
		} catch (ParseException exception) {
			result = new StringBuffer();
		}
		return result.toString();
	}

	// polskie znaki z kodowania Mazovia na Unicode, cudzyslowy na '`'
	private static short mapChar(short code) throws ParseException {
		// Codes with no case below are returned unchanged.
		short result = code;
		switch (code) {
		case 143:
			result = 260;
			break;

		case 134:
			result = 261;
			break;

		case 149:
			result = 262;
			break;

		case 141:
			result = 263;
			break;

		case 144:
			result = 280;
			break;

		case 145:
			result = 281;
			break;

		case 156:
			result = 321;
			break;

		case 146:
			result = 322;
			break;

		case 165:
			result = 323;
			break;

		case 164:
			result = 324;
			break;

		case 163:
			result = 211;
			break;

		case 162:
			result = 243;
			break;

		case 158:
			result = 347;
			break;

		case 152:
			result = 346;
			break;

		case 161:
			result = 379;
			break;

		case 167:
			result = 380;
			break;

		case 160:
			result = 377;
			break;

		case 166:
			result = 378;
			break;

		case 0: // '\0'
			throw new ParseException("End of string", 0);

		case 39: // '\''
		case 34: // '"'
			result = 96;
			break;

		}
		return result;
	}
}
