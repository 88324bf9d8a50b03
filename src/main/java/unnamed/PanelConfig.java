/*
 * Parses a panel configuration stored as a short array of fixed-width fields, and turns it into
 * SQL text and table rows. The constructor walks the main array with readBlock, which advances the
 * shared position cursor. loadEntries and loadBlocks then point the same cursor at other arrays
 * and parse repeated records into entries and blocks, while addSection collects sections built
 * elsewhere. The build methods read this state, and bits of flags choose the formats: bit 0x80
 * switches between hexadecimal and decimal codes, zone handling, test rows and SMS fields.
 * Entries, blocks and sections should be loaded before the build methods run, since each build
 * reads the lists as they stand at the time of the call.
 */
package unnamed;

import CydaNo.Importer;

import java.util.ArrayList;
import java.util.Vector;

/**
 * A panel description.
 *
 * @see Importer
 */
public final class PanelConfig {

	/**
	 * Read cursor into data, shared by the constructor, loadEntries and loadBlocks. readBlock
	 * advances it by each block length, so every read depends on the exact sizes of all the reads
	 * before it.
	 */
	public int position;

	/**
	 * Array currently being parsed. loadEntries and loadBlocks replace it, so the constructor's
	 * array is no longer held after either of them runs.
	 */
	private short[] data;

	private boolean active;

	public String panelName;
	private String street;
	private String address;

	private String firstLabel0;
	private String firstLabel1;
	private String firstLabel2;
	private String firstLabel3;
	private String firstLabel4;

	private String secondLabel0;
	private String secondLabel1;
	private String secondLabel2;
	private String secondLabel3;
	private String secondLabel4;

	/**
	 * Bit field read from one short. The low four bits become the panel type in toInsertSql, and
	 * bits 0x10, 0x20, 0x40 and 0x80 are tested by the helpers and build methods.
	 */
	private int flags;
	public int accountId;

	/**
	 * Holds up to ten text lines joined by the constructor, with each non-empty line ending in a
	 * newline.
	 */
	private String info = new String();

	private int modeType;
	private int delayValue;

	private TimeWindow timerFirst;
	private TimeWindow timerSecond;
	private TimeWindow timerThird;
	private TimeWindow timerFourth;

	private String phoneNumber;

	/**
	 * Twenty slots filled by the constructor. buildSmsSql gives slots 16 to 19 generated names
	 * instead of their stored labels.
	 */
	private RecordData[] smsSlots = new RecordData[20];

	private String footer;

	/**
	 * Identifiers read after the footer. Their count comes from a two-short field, so the array
	 * may be empty.
	 */
	public int[] recordIds;


	/**
	 * Holds the MessageFields parsed by loadEntries.
	 */
	private ArrayList entries = new ArrayList();

	/**
	 * Holds the Schedule objects parsed by loadBlocks, which several build methods iterate.
	 */
	private ArrayList blocks = new ArrayList();

	/**
	 * Holds the RecordBlockReader objects passed to addSection, in the order they were added.
	 */
	private ArrayList sections = new ArrayList();


	public PanelConfig(short[] config) {
		data = config;
		position = 0;

		// The fields follow in a fixed order and width, counted in shorts. Reads whose result is
		// dropped still have to happen so that later fields start at the right offset.
		readBlock(1);

		StringDecoder.decodeShorts(readBlock(12));

		active = StringDecoder.isTrue(readBlock(1));

		// Each text field takes a fixed number of shorts whatever its decoded length, for example
		// 41 for the name and 61 for each label.
		panelName = StringDecoder.decodeLengthPrefixed(readBlock(41));
		street = StringDecoder.decodeLengthPrefixed(readBlock(61));
		address = StringDecoder.decodeLengthPrefixed(readBlock(31));

		firstLabel0 = StringDecoder.decodeLengthPrefixed(readBlock(61));
		firstLabel1 = StringDecoder.decodeLengthPrefixed(readBlock(61));
		firstLabel2 = StringDecoder.decodeLengthPrefixed(readBlock(61));
		firstLabel3 = StringDecoder.decodeLengthPrefixed(readBlock(61));
		firstLabel4 = StringDecoder.decodeLengthPrefixed(readBlock(61));

		secondLabel0 = StringDecoder.decodeLengthPrefixed(readBlock(61));
		secondLabel1 = StringDecoder.decodeLengthPrefixed(readBlock(61));
		secondLabel2 = StringDecoder.decodeLengthPrefixed(readBlock(61));
		secondLabel3 = StringDecoder.decodeLengthPrefixed(readBlock(61));
		secondLabel4 = StringDecoder.decodeLengthPrefixed(readBlock(61));

		flags = StringDecoder.fromLittleEndian(readBlock(1));
		accountId = StringDecoder.fromLittleEndian(readBlock(2));

		String line;
		for (int i = 0; i < 10; ++i) {
			// An empty line is appended as it is and a non-empty line gets a trailing newline. For
			// example, lines "A", "" and "B" give A, newline, B, newline.
			info += (((line = StringDecoder.decodeLengthPrefixed(readBlock(73))).length() == 0) ? (line) : (line + '\n'));
		}

		modeType = StringDecoder.fromLittleEndian(readBlock(1));
		delayValue = StringDecoder.fromLittleEndian(readBlock(1));

		StringDecoder.decodeLengthPrefixed(readBlock(80));
		StringDecoder.decodeLengthPrefixed(readBlock(80));
		StringDecoder.decodeLengthPrefixed(readBlock(80));
		StringDecoder.decodeLengthPrefixed(readBlock(61));
		StringDecoder.decodeLengthPrefixed(readBlock(61));
		StringDecoder.decodeLengthPrefixed(readBlock(61));

		// Each of the four timers takes five single-short fields: active, days, hours, minutes and
		// reserved, which is 20 shorts in total.
		TimeWindow aZeroSub = new TimeWindow();
		aZeroSub.active = StringDecoder.isTrue(readBlock(1));
		aZeroSub.days = StringDecoder.fromLittleEndian(readBlock(1));
		aZeroSub.hours = StringDecoder.fromLittleEndian(readBlock(1));
		aZeroSub.min = StringDecoder.fromLittleEndian(readBlock(1));
		aZeroSub.reserved = StringDecoder.fromLittleEndian(readBlock(1));
		timerFirst = aZeroSub;

		aZeroSub = new TimeWindow();
		aZeroSub.active = StringDecoder.isTrue(readBlock(1));
		aZeroSub.days = StringDecoder.fromLittleEndian(readBlock(1));
		// A zero day count in the second and third timers is raised to 1, while the first and
		// fourth timers keep zero.
		if (aZeroSub.days == 0x0) {
			aZeroSub.days = 1;
		}
		aZeroSub.hours = StringDecoder.fromLittleEndian(readBlock(1));
		aZeroSub.min = StringDecoder.fromLittleEndian(readBlock(1));
		aZeroSub.reserved = StringDecoder.fromLittleEndian(readBlock(1));
		timerSecond = aZeroSub;

		aZeroSub = new TimeWindow();
		aZeroSub.active = StringDecoder.isTrue(readBlock(1));
		aZeroSub.days = StringDecoder.fromLittleEndian(readBlock(1));
		if (aZeroSub.days == 0x0) {
			aZeroSub.days = 1;
		}
		aZeroSub.hours = StringDecoder.fromLittleEndian(readBlock(1));
		aZeroSub.min = StringDecoder.fromLittleEndian(readBlock(1));
		aZeroSub.reserved = StringDecoder.fromLittleEndian(readBlock(1));
		timerThird = aZeroSub;

		aZeroSub = new TimeWindow();
		aZeroSub.active = StringDecoder.isTrue(readBlock(1));
		aZeroSub.days = StringDecoder.fromLittleEndian(readBlock(1));
		aZeroSub.hours = StringDecoder.fromLittleEndian(readBlock(1));
		aZeroSub.min = StringDecoder.fromLittleEndian(readBlock(1));
		aZeroSub.reserved = StringDecoder.fromLittleEndian(readBlock(1));
		this.timerFourth = aZeroSub;

		StringDecoder.decodeLengthPrefixed(readBlock(8));
		// The zone area is 32 names of 31 shorts each, four single shorts, 32 flag shorts, and
		// then another 32 names of 31 shorts.
		String[] zoneNames = new String[32];
		for (int i = 0; i < 32; ++i) {
			zoneNames[i] = StringDecoder.decodeLengthPrefixed(readBlock(31));
		}
		readBlock(1);
		readBlock(1);
		readBlock(1);
		readBlock(1);
		int[] zoneFlags = new int[32];
		for (int i = 0; i < 32; ++i) {
			zoneFlags[i] = StringDecoder.fromLittleEndian(readBlock(1));
		}
		for (int i = 0; i < 32; ++i) {
			zoneNames[i] = StringDecoder.decodeLengthPrefixed(readBlock(31));
		}
		StringDecoder.decodeLengthPrefixed(readBlock(80));
		phoneNumber = StringDecoder.decodeLengthPrefixed(readBlock(13));
		// Each SMS slot takes 16 shorts: a 9-short label, enabled, priority, a two-short position,
		// zone and a two-short kind.
		for (int i = 0; i < 20; ++i) {
			smsSlots[i] = new RecordData();
			smsSlots[i].label = StringDecoder.decodeLengthPrefixed(readBlock(9));
			smsSlots[i].enabled = StringDecoder.isTrue(readBlock(1));
			smsSlots[i].priority = StringDecoder.fromLittleEndian(readBlock(1));
			smsSlots[i].position = StringDecoder.fromLittleEndian(readBlock(2));
			smsSlots[i].zone = StringDecoder.fromLittleEndian(readBlock(1));
			smsSlots[i].kind = StringDecoder.fromLittleEndian(readBlock(2));
		}

		// Skips a 614-short region so that the footer and the id list are read from their fixed
		// offsets.
		readBlock(614);

		footer = StringDecoder.decodeLengthPrefixed(readBlock(28));
		// The id list starts with a length field; with count 3 the constructor reads six more
		// shorts.
		int count = StringDecoder.fromLittleEndian(readBlock(2));
		recordIds = new int[count];
		for (int i = 0; i < count; ++i) {
			recordIds[i] = StringDecoder.fromLittleEndian(readBlock(2));
		}

	}

	/**
	 * Copies len shorts starting at position and moves position past them. A read beyond the end
	 * of data throws ArrayIndexOutOfBoundsException, and len 0 returns an empty array without
	 * moving the cursor.
	 */
	private short[] readBlock(int len) {
		short[] res = new short[len];
		int p = 0;
		for (int i = position; i < (len + position); i++) {
			res[p] = data[i];
			p++;
		}
		position += len;
		return res;
	}


	/**
	 * Load the record data from the specified short array.
	 *
	 * @param records the value of the field data
	 */
	public final void loadEntries(short[] records) {
		// Starts over at the beginning of the new array, since position still points past the
		// constructor's last read.
		position = 0;
		data = records;
		// i only counts records. Each MessageFields takes 1 + 5 × 61 = 306 shorts, so an array of
		// 612 shorts gives two entries. A length that is not a multiple of 306 makes the last
		// iteration throw ArrayIndexOutOfBoundsException.
		for (int i = 0; i < records.length; ) {
			MessageFields rec = new MessageFields();

			// An entry with a count of zero is left out by buildTableF.
			rec.count = StringDecoder.fromLittleEndian(readBlock(1));
			rec.first = StringDecoder.decodeLengthPrefixed(readBlock(61));
			rec.second = StringDecoder.decodeLengthPrefixed(readBlock(61));
			rec.third = StringDecoder.decodeLengthPrefixed(readBlock(61));
			rec.fourth = StringDecoder.decodeLengthPrefixed(readBlock(61));
			rec.fifth = StringDecoder.decodeLengthPrefixed(readBlock(61));

			entries.add(rec);
			i += 306;
		}

	}

	public final void loadBlocks(short[] data) {
		// Resets the shared cursor for the new array, as loadEntries does.
		position = 0;
		this.data = data;
		// Each Schedule record is 4031 shorts: 45 for channel, title and user, 1220 for four
		// groups of five 61-short strings, 256 for two 128-short tables, 70 for seven day ranges,
		// 45 for three time ranges, 1 spare short, and 2394 for two runs of 133 nine-short items.
		for (int i = 0; i < data.length; ) {
			Schedule block = new Schedule();

			block.channelNumber = StringDecoder.fromLittleEndian(readBlock(2));
			block.title = StringDecoder.decodeLengthPrefixed(readBlock(41));
			block.userId = StringDecoder.fromLittleEndian(readBlock(2));

			String[] names = new String[5];
			for (int o = 0; o < 5; ++o) {
				names[o] = StringDecoder.decodeLengthPrefixed(readBlock(61));
			}

			String[] fNames = new String[5];
			for (int o = 0; o < 5; ++o) {
				fNames[o] = StringDecoder.decodeLengthPrefixed(readBlock(61));
			}

			String[] zoneCodes = new String[5];
			for (int o = 0; o < 5; ++o) {
				zoneCodes[o] = StringDecoder.decodeLengthPrefixed(readBlock(61));
			}
			// block.names receives the third group of five strings, and block.codes receives the
			// fourth.
			block.names = zoneCodes;

			String[] outputCodes = new String[5];
			for (int o = 0; o < 5; ++o) {
				outputCodes[o] = StringDecoder.decodeLengthPrefixed(readBlock(61));
			}
			block.codes = outputCodes;

			int[] outputs = new int[128];
			for (int o = 0; o < 128; ++o) {
				outputs[o] = StringDecoder.fromLittleEndian(readBlock(1));
			}
			// The first 128-short table goes to block.zoneCodes and the second to
			// block.outputCodes.
			block.zoneCodes = outputs;

			int[] zoneTimeStr = new int[128];
			for (int o = 0; o < 128; ++o) {
				zoneTimeStr[o] = StringDecoder.fromLittleEndian(readBlock(1));
			}
			block.outputCodes = zoneTimeStr;

			// Each day range takes ten shorts: two skipped, four single-short times, two more
			// skipped, and a two-short kind.
			ShortZoneDef[] data41 = new ShortZoneDef[7];
			for (int o = 0; o < 7; ++o) {
				data41[o] = new ShortZoneDef();

				readBlock(1);
				readBlock(1);
				data41[o].fromHour = StringDecoder.fromLittleEndian(readBlock(1));
				data41[o].fromMinute = StringDecoder.fromLittleEndian(readBlock(1));
				data41[o].untilHour = StringDecoder.fromLittleEndian(readBlock(1));
				data41[o].untilMinute = StringDecoder.fromLittleEndian(readBlock(1));
				readBlock(1);
				readBlock(1);
				data41[o].kind = StringDecoder.fromLittleEndian(readBlock(2));
			}
			block.dayRanges = data41;

			// Each time range adds four counters and an active flag to the day-range layout, for
			// 15 shorts.
			LongZoneDef[] data42 = new LongZoneDef[3];
			for (int o = 0; o < 3; ++o) {
				data42[o] = new LongZoneDef();

				readBlock(1);
				readBlock(1);
				data42[o].fromHour = StringDecoder.fromLittleEndian(readBlock(1));
				data42[o].fromMinute = StringDecoder.fromLittleEndian(readBlock(1));
				data42[o].untilHour = StringDecoder.fromLittleEndian(readBlock(1));
				data42[o].untilMinute = StringDecoder.fromLittleEndian(readBlock(1));
				readBlock(1);
				readBlock(1);
				data42[o].kind = StringDecoder.fromLittleEndian(readBlock(2));
				data42[o].countOne = StringDecoder.fromLittleEndian(readBlock(1));
				data42[o].countTwo = StringDecoder.fromLittleEndian(readBlock(1));
				data42[o].countThree = StringDecoder.fromLittleEndian(readBlock(1));
				data42[o].countFour = StringDecoder.fromLittleEndian(readBlock(1));
				data42[o].active = StringDecoder.isTrue(readBlock(1));
			}
			block.timeRanges = data42;

			readBlock(1);

			// These two runs of 133 nine-short items complete the 4031-short record width.
			EmptyMarker[] blablas = new EmptyMarker[133];
			for (int o = 0; o < 133; ++o) {
				blablas[o] = new EmptyMarker();
				StringDecoder.decodeShorts(readBlock(1));
				StringDecoder.decodeShorts(readBlock(3));
				StringDecoder.decodeShorts(readBlock(2));
				StringDecoder.decodeShorts(readBlock(3));
			}

			EmptyMarker[] blablas2 = new EmptyMarker[133];
			for (int o = 0; o < 133; ++o) {
				blablas2[o] = new EmptyMarker();
				StringDecoder.decodeShorts(readBlock(1));
				StringDecoder.decodeShorts(readBlock(3));
				StringDecoder.decodeShorts(readBlock(2));
				StringDecoder.decodeShorts(readBlock(3));
			}


			blocks.add(block);

			i += 4031;
		}
	}

	/**
	 * Add a section to send messages about.
	 *
	 * @param section the description of the section to be attached
	 */
	public final void addSection(RecordBlockReader section) {
		// buildTestSql, buildDescriptionRows and buildCodeRows read the sections in the order they
		// were added.
		sections.add(section);
	}

	/**
	 * @return whether bit 4 is set
	 */
	private boolean isFlag10() {
		boolean type;

		if ((flags & 0x10) == 0x10) {
			type = true;
		} else {
			type = false;
		}

		return type;
	}

	/**
	 * @return 1 if bit 7 of the flags is set, otherwise 0
	 */
	private int isFlag80() {
		int type;

		// The result is an int so that callers can compare it with 1 or store it directly as a row
		// type, as buildCodeRows does.
		if ((flags & 0x80) == 0x80) {
			type = 1;
		} else {
			type = 0;
		}

		return type;
	}

	/**
	 * @return the mode bits derived from the flags and the mode type
	 */
	private int computeMode() {
		int mode = 0;

		// Bit 0x20 adds 8. modeType 1 adds 2, modeType 2 adds 4, and any other value adds 1. So
		// flags 0x20 with modeType 2 gives 12, and flags 0 with modeType 7 gives 1.
		if ((flags & 0x20) == 0x20) {
			mode |= 8;
		}

		if (modeType == 0x1) {
			mode |= 2;
		} else if (modeType == 0x2) {
			mode |= 4;
		} else {
			mode |= 1;
		}

		return mode;
	}


	/**
	 * @return an SQL query for insertion into Abonent
	 */
	public final String toInsertSql() {
		boolean testMode = active;
		// The low four bits of flags give the panel type; for example, flags 0xA3 gives 3.
		int panelType = flags & 0xF;
		boolean fourthBit = isFlag10();
		int monitoringType = computeMode();
		String name = sqlText(panelName);
		String streetCS = sqlText(street);
		String addressCS = sqlText(address);
		String info_ = sqlText(info);
		String installTime = DataUtil.formatDate(DataUtil.now());
		int mon1 = delayValue;

		String result;
		// Booleans print as true or false through %s, and the account id fills the first two
		// columns. Text goes through sqlText so that quotes inside a value stay within the
		// literal; a null text prints as null inside the quotes.
		result =
				String.format("INSERT INTO Abonent VALUES(%d, %d, '%s', '%s', '%s', '%s', '%s', '%s', %d, '%s', %d, %d, '%s');\n",
						accountId, accountId, fourthBit, installTime, testMode, name,
						streetCS, addressCS, panelType, info_, monitoringType, mon1, sqlText(footer));

		return result;
	}

	/**
	 * Doubles the single quotes of a value written into an SQL string literal.
	 *
	 * @param value the text to be written
	 * @return the text with every single quote doubled
	 */
	private static String sqlText(String value) {
		// For example, a'b becomes a''b, and null is passed through unchanged.
		return (value == null) ? null : value.replace("'", "''");
	}

	/**
	 * Build the specified section in relation to the definition.
	 *
	 * @return the section in question of the definition
	 * @see FilteredList
	 */
	public final FilteredList buildTableA() {
		FilteredList res = new FilteredList();
		// The day events of all blocks are concatenated in block order.
		for (int i = 0; i < blocks.size(); ++i) {
			Schedule b = (Schedule)blocks.get(i);
			res.addAllFrom(b.buildDayEvents());
		}
		return res;
	}

	/**
	 * Build the section B with respect to the definition.
	 *
	 * @return the section B in relation to the definition
	 * @see FilteredList
	 */
	public final FilteredList buildTableB() {
		FilteredList res = new FilteredList();
		// The time events of all blocks are concatenated in block order, as buildTableA does for
		// day events.
		for (int i = 0; i < blocks.size(); ++i) {
			Schedule b = (Schedule)blocks.get(i);
			res.addAllFrom(b.buildTimeEvents());
		}
		return res;
	}

	/**
	 * Build the F section in relation to the definition.
	 *
	 * @return the rows built from the record ids, the entries and the blocks
	 * @see FilteredList
	 */
	public final FilteredList buildTableF() {
		FilteredList res = new FilteredList();
		// For each record id this adds a kind-1 row with the first label set and a kind-4 row with
		// the second, both in session 00. It then adds one kind-1 row for each entry with a
		// non-zero count. With 2 ids and 3 entries, one of which has count 0, this adds 2 × (2 +
		// 2) = 8 rows.
		for (int i = 0; i < recordIds.length; ++i) {
			ActionRecord record = new ActionRecord();
			ActionRecord record2 = new ActionRecord();
			// New arrays are built for each id, so the records do not share one params array.
			String[] firstSet = new String[]
					{firstLabel0, firstLabel1, firstLabel2, firstLabel3, firstLabel4};
			String[] secondSet = new String[]
					{secondLabel0, secondLabel1, secondLabel2, secondLabel3, secondLabel4};

			record.ident = recordIds[i];
			record.sessionName = "00";
			record.kind = 1;
			record.params = firstSet;

			record2.ident = recordIds[i];
			record2.sessionName = "00";
			record2.kind = 4;
			record2.params = secondSet;

			res.add(record);
			res.add(record2);

			for (int w = 0; w < entries.size(); ++w) {
				ActionRecord entry = new ActionRecord();
				MessageFields messageFields = (MessageFields) entries.get(w);
				if (messageFields.count != 0) {
					String[] trzecie = new String[]
							{messageFields.first, messageFields.second, messageFields.third, messageFields.fourth, messageFields.fifth};

					entry.ident = recordIds[i];
					// The session name is the count as two decimal digits; for example, 7 gives
					// 07.
					entry.sessionName = String.format("%1$02d", messageFields.count);
					entry.kind = 1;
					entry.params = trzecie;

					res.add(entry);
				}
			}
		}
		// Each block then adds a kind-10 row with its codes and a kind-11 row with its names. Both
		// are keyed by user id and use the channel number as the session.
		for (int j = 0; j < blocks.size(); ++j) {
			Schedule b = (Schedule)blocks.get(j);
			ActionRecord record = new ActionRecord();

			record.ident = b.userId;
			record.sessionName = String.format("%1$02d", b.channelNumber);
			record.kind = 10;
			record.params = b.codes;
			res.add(record);

			record = new ActionRecord();

			record.ident = b.userId;
			record.sessionName = String.format("%1$02d", b.channelNumber);
			record.kind = 11;
			record.params = b.names;
			res.add(record);
		}
		return res;
	}

	/**
	 * Determines whether a given section contains a record whose kind plus one is 6.
	 *
	 * @param section the section to be determined
	 * @return <code>true</code> if the section contains such a record
	 * @see RecordBlockReader
	 */
	private static boolean hasType6(RecordBlockReader section) {
		ArrayList records = section.records;
		for (int i = 0; i < records.size(); ++i) {
			Token r = (Token) records.get(i);
			// kind + 1 equals 6 only for kind 5, the same shift that buildCodeRows applies when
			// bit 0x80 is clear.
			if (r.kind + 1 == 6) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Build the section for the module in question.
	 *
	 * @return the module in relation to the definition
	 */
	public final String buildTestSql() {
		StringBuffer result = new StringBuffer();

		for (int i = 0; i < sections.size(); ++i) {
			RecordBlockReader section = (RecordBlockReader) sections.get(i);
			int id = section.ownerId;

			// A section gets test rows when it has a kind-5 token or when bit 0x80 is set; with
			// the bit set, every section qualifies.
			if (hasType6(section) || (isFlag80() == 1)) {
				// One row is written per active timer, using the section owner id. The first timer
				// uses slot 1, the second and third both use slot 2 and getMinutesFor(2), and the
				// fourth uses slot 3. The last two values are fixed at 4 and 1.
				if (timerFirst.active) {
					result.append
							(String.format("INSERT INTO tableTest VALUES ('%d', %d, '%s', '%d', '%d', '%d', '%d', '%d', '');\n",
									id, 1, timerFirst.active, timerFirst.totalMinutes(),
									timerFirst.reserved, timerFirst.getMinutesFor(0x1),
									4, 1));
				}

				if (timerSecond.active) {
					result.append(
							String.format(
									"INSERT INTO tableTest VALUES ('%d', %d, '%s', '%d', '%d', '%d', '%d', '%d', '');\n",
									id, 2, timerSecond.active, timerSecond.totalMinutes(),
									timerSecond.reserved, timerSecond.getMinutesFor(0x2),
									4, 1));
				}

				if (timerThird.active) {
					result.append(
							String.format(
									"INSERT INTO tableTest VALUES ('%d', %d, '%s', '%d', '%d', '%d', '%d', '%d', '');\n",
									id, 2, timerThird.active, timerThird.totalMinutes(),
									timerThird.reserved, timerThird.getMinutesFor(0x2),
									4, 1));
				}

				if (timerFourth.active) {
					result.append(
							String.format(
									"INSERT INTO tableTest VALUES ('%d', %d, '%s', '%d', '%d', '%d', '%d', '%d', '');\n",
									id, 3, timerFourth.active, timerFourth.totalMinutes(),
									timerFourth.reserved, timerFourth.getMinutesFor(0x3),
									4, 1));
				}
			}
		}

		// The result is empty when there are no sections or when no qualifying section has an
		// active timer.
		return result.toString();
	}


	/**
	 * Build a section for the module in question.
	 *
	 * @return the module in relation to the definition
	 * @see StationRow
	 */
	public final Vector buildPhoneRecords() {
		int vpn;
		int kind;
		Vector result;
		StationRow row2;

		result = new Vector();

		// Bit 0x40 sets confirm and bit 0x80 sets kind on every row. Priority receives the whole
		// flags value, not a single bit.
		if ((flags & 0x40) == 0x40) {
			vpn = 1;
		} else {
			vpn = 0;
		}

		if ((flags & 0x80) == 0x80) {
			kind = 1;
		} else {
			kind = 0;
		}

		// One StationRow is built per record id, so no ids gives an empty Vector.
		for (int i = 0; i < recordIds.length; ++i) {
			row2 = new StationRow();
			row2.stationId = recordIds[i];
			row2.abonentId = accountId;
			row2.kind = kind;
			row2.confirm = vpn;
			row2.name = panelName;
			row2.priority = flags;

			result.addElement(row2);
		}

		return result;
	}

	/**
	 * Build the section for the module in question.
	 *
	 * @return the module in relation to the definition
	 */
	public final String buildSmsSql() {
		StringBuffer buffer = new StringBuffer();
		RecordData rec;
		String label;

		// Without a phone number, neither the Tel row nor any SMS rows are written.
		if (phoneNumber.length() == 0) {
			return "";
		}

		// The Tel row uses only the first record id and is left out when there are no ids.
		if (recordIds.length != 0) {
			buffer.append
					(String.format("INSERT INTO Tel VALUES(%d, '%s', '');\n",
							recordIds[0], sqlText(phoneNumber)));
		}
		for (int i = 0; i < smsSlots.length; ++i) {
			rec = smsSlots[i];

			label = rec.label;
			// Slots 16 to 19 are named CLIP1 to CLIP4 in place of the label read from the array;
			// for example, i = 17 gives CLIP2.
			if (i > 0xF) {
				label = String.format("CLIP%d", i - 0xF);
			}
			boolean active = rec.enabled;

			String kindStr;
			String zoneStr;
			String codeStr;
			String testStr;

			kindStr = "0";
			zoneStr = "00";
			codeStr = "000";
			// With bit 0x80 set, the four values are written in decimal with fixed widths:
			// priority 3, position 12, zone 4 and kind 7 give 3, 012, 04 and 007. Otherwise only
			// testStr varies, as the priority in two hexadecimal digits; for example, 10 gives 0A.
			if (isFlag80() == 1) {
				kindStr = String.format("%1$01d", rec.priority);
				testStr = String.format("%1$03d", rec.position);
				zoneStr = String.format("%1$02d", rec.zone);
				codeStr = String.format("%1$03d", rec.kind);
			} else {
				testStr = String.format("%1$02X", rec.priority);
			}

			// slots above 15 are skipped while their value is still empty
			if (label.length() == 0 || ((i > 0xF) && (testStr.equals("00")
					|| testStr.equals("000")))) {
				// An empty label can only occur below slot 16, since slots 16 to 19 always get a
				// CLIP name.
				continue;
			}

			buffer.append
					(String.format("INSERT INTO SMS VALUES('%s', '%s', '%s', '%s', '%s', '%s', '%s');\n",
							sqlText(phoneNumber), sqlText(label), active, kindStr, testStr, zoneStr, codeStr));
		}
		return buffer.toString();
	}

	/**
	 * Build the section for the module in question.
	 *
	 * @return the module in relation to the definition
	 * @see FilteredList
	 */
	public final FilteredList buildDescriptionRows() {
		boolean defFound;
		RecordBlockReader section;
		String comment;
		Zone rec;

		buildTableF();
		defFound = false;
		// This description is given to every zone named 00.
		comment = "Domyślna strefa";
		FilteredList result = new FilteredList();

		for (int i = 0; i < sections.size(); ++i) {
			// The flag is reset for each section so that one section's zone 00 does not suppress
			// the default row of the next.
			defFound = false;
			section = (RecordBlockReader) sections.get(i);
			ArrayList records = section.records;

			int panelType = isFlag80();
			// With bit 0x80 clear, each section yields only its default zone 00.
			if (panelType == 0) {
				result.add(new Zone(section.ownerId, "00", comment));
			} else {
				// Only kind-0 tokens become zones. Their first value is formatted as two decimal
				// digits; for example, 5 gives 05.
				for (int j = 0; j < records.size(); ++j) {
					Token r = (Token) records.get(j);
					if (r.kind != 0) {
						continue;
					}

					rec = new Zone();
					rec.zoneId = section.ownerId;
					rec.name = String.format("%1$02d", r.first);
					rec.description = r.text;

					// A token numbered 0 takes the default description in place of its own text
					// and counts as the section's default.
					if (rec.name.equals("00")) {
						rec.description = comment;
						defFound = true;
					}

					result.add(rec);
				}
				// A section without a zone-00 token still gets a default row, so each section ends
				// with at least one 00 zone.
				if (!defFound) {
					result.add(new Zone(section.ownerId, "00", comment));
				}
			}
		}

		// Each block is matched against the rows built so far through Importer.indexOfZone, and
		// any result other than -1 is used as an index into result.
		for (int j = 0; j < blocks.size(); ++j) {

			Schedule b = (Schedule) blocks.get(j);
			rec = new Zone();
			rec.zoneId = b.userId;
			rec.name = String.format("%1$02d", b.channelNumber);
			rec.description = b.title;
			int idx = Importer.indexOfZone(result, rec);
			if (idx != -1) {
				Zone old = ((Zone) result.get(idx));
				// A differing title is appended in brackets, so Hall and Door give Hall [Door]. An
				// equal title leaves the description unchanged.
				if (!old.description.equals(rec.description)) {
					old.description = String.format(
							"%s [%s]", old.description, rec.description);
				}
				// Matched block zones and newly added block zones both end with timeState 4.
				old.timeState = 4;
			} else {
				rec.timeState = 4;
				result.add(rec);
			}

		}

		return result;

	}

	/**
	 * Build a code section in relation to the definition panel.
	 *
	 * @return the series of rows in question
	 * @see EventDefinition
	 * @see FilteredList
	 */
	public final FilteredList buildCodeRows() {
		int i, j, panelKind;
		boolean searched;
		RecordBlockReader section;
		ArrayList records;
		Token token;
		EventDefinition rec;
		EventDefinition rec2;

		FilteredList result = new FilteredList();

		for (i = 0; i < sections.size(); ++i) {
			section = (RecordBlockReader) sections.get(i);
			records = section.records;
			// The panel kind is 1 when bit 0x80 is set and 0 otherwise, and it fixes both the row
			// format and rec.type.
			panelKind = isFlag80();

			for (j = 0; j < records.size(); ++j) {
				token = (Token) records.get(j);

				// With bit 0x80 set, kind-0 tokens are zones, which buildDescriptionRows turns
				// into rows. Here they are only printed to standard error.
				if (panelKind == 1 && token.kind == 0) {
					System.err.println("Strefa: " + token.text);
					continue;
				}

				rec = new EventDefinition();
				searched = false;

				rec.type = panelKind;
				rec.groupId = section.ownerId;
				rec.name = token.text;

				// Hex format shifts the kind up by one. For example, token kind 0 with first 26
				// and second 3 gives kind 1, code 1A, number 03 and zone 00. The second value goes
				// into zone only for kind 5.
				if (panelKind == 0) {
					rec.kind = token.kind + 1;
					rec.code = String.format("%1$02X", token.first);
					if (rec.kind == 5) {
						rec.zone = String.format("%1$02X", token.second);
					} else {
						rec.zone = "00";
					}
					if (rec.kind == 1) {
						rec.number = String.format("%1$02X", token.second);
					} else {
						rec.number = "00";
					}
					rec.subCode = "000";
				} else if (panelKind == 1) {
					rec.kind = token.kind;
					rec.code = "00";
					rec.zone = "00";
					rec.number = String.format("%1$02d", token.first);
					rec.subCode = String.format("%1$03d", token.third);
				}

				// Kind-2 codes are looked up in each block's zone table and kind-3 codes in its
				// output table, after the hex code is parsed back to its number. Each matching
				// block of the same user adds a copy whose number is the block channel in hex; for
				// example, channel 12 gives 0C.
				if (panelKind == 0 && rec.kind == 2) {
					for (int s = 0; s < blocks.size(); ++s) {
						Schedule b = (Schedule) blocks.get(s);
						if (b.containsZoneCode(Integer.parseInt(rec.code, 16))
								&& rec.groupId == b.userId) {
							rec2 = new EventDefinition(rec);

							rec2.number = String.format("%1$02X", b.channelNumber);
							result.add(rec2);
							searched = true;
						}
					}
				}

				if (panelKind == 0 && rec.kind == 3) {
					for (int s = 0; s < blocks.size(); ++s) {
						Schedule b = (Schedule) blocks.get(s);
						if (b.containsOutputCode(Integer.parseInt(rec.code, 16))
								&& rec.groupId == b.userId) {
							rec2 = new EventDefinition(rec);

							rec2.number = String.format("%1$02X", b.channelNumber);
							result.add(rec2);
							searched = true;
						}
					}
				}

				// The original row is added only when no block produced a copy. So a code matched
				// by two blocks yields two rows and no base row.
				if (!searched) {
					result.add(rec);
				}
			}
		}
		return result;
	}

}
