/*
 * Parses little-endian bytes, held as shorts, into Token records during construction: a 2-byte
 * count, then for each record a 1-byte first, a 1-byte second, a 2-byte kind and a 47-byte block.
 * Each record takes 51 values, so three records need 2 + 153 = 155.
 */
package unnamed;

import java.util.ArrayList;

public final class RecordBlockReader {
	private int cursor;
	private short[] data;
	public ArrayList records;
	public int ownerId;
	
	public RecordBlockReader(short[] data, int ownerId) {
		records = new ArrayList();
		this.ownerId = ownerId;
		this.data = data;
		cursor = 0;
		int count = StringDecoder.fromLittleEndian(readBytes(2));
		int i = 0;
		while(i < count) {
			Token token = new Token();
			token.first = StringDecoder.fromLittleEndian(readBytes(1));
			token.second = StringDecoder.fromLittleEndian(readBytes(1));
			token.kind = StringDecoder.fromLittleEndian(readBytes(2));
			// 47-byte block: text, with a trailing 2-byte value in the last two bytes
			short[] block = readBytes(47);
			short[] tail = new short[] { block[45], block[46] };
			token.text = StringDecoder.decodeLengthPrefixed(block);
			token.third = StringDecoder.fromLittleEndian(tail);
			records.add(token);
			++i;
		}
	}
	
	/**
	 * Copies length values starting at cursor and advances the cursor; reading past the end of the
	 * array throws ArrayIndexOutOfBoundsException.
	 */
	private short[] readBytes(int length) {
		short[] result = new short[length];
		int target = 0;
		int source = cursor;
		while(source < (length + cursor)) {
			result[target] = data[source];
			++source;
			++target;
		}
		cursor += length;
		return result;
	}
}
