/*
 * Holds the criteria for searching stored events and applies them in three ways: describe() builds
 * a translated summary, buildQuery() turns the same fields into an SQL SELECT on the live or
 * archive event table, and matches() tests them against one in-memory Event. Most fields are
 * public and set directly by callers. The three subscriber criteria go through setters that also
 * choose mode, and the last setter called with a positive or non-empty value decides which one the
 * query uses. A value of -1, an empty string or null turns a criterion off.
 */
package unnamed;

import java.util.Vector;

final public class HistoryFilter {

	public String name;
	public String text;
	// typ filtrowania abonentId, numer, imie
	public int mode;
	/**
	 * The query uses this only when mode is 1, but describe() mentions it whenever it differs from
	 * -1, and matches() compares it with the event's zoneNumber.
	 */
	private int abonentId;
	private int number;
	private String firstName;
	// identyfiaktor
	public int identId;
	// identyfikator linii
	public int lineId;
	// dowolna liczba typow zdarzen
	public Vector kinds;
	// rodzaj operatora
	public String operator;
	// zdarzenie systemowe
	public boolean systemOnly;
	// tylko linia 200
	public boolean line200Only;
	// tylko zdarzenia nieobsluzone
	public boolean unhandledOnly;
	public DateTime timeFrom;
	public DateTime timeTo;
	// jak sortowac wyniki
	public boolean descending;
	/**
	 * Row cap for descending queries only; because it is static, setDefaultLimit changes it for
	 * every filter.
	 */
	private static int defaultLimit = 3000; 
	// czy szukac w historii
	public boolean archived;

	
	public HistoryFilter() {
		name = "";
		text = "";
		setAbonentId(-1);
		setNumber(-1);
		// The -1 arguments above never change mode, so mode is set here to -1, meaning no
		// subscriber condition.
		mode = -1;
		setFirstName("");
		identId = -1;
		lineId = -1;
		kinds = new Vector();
		operator = "";
		systemOnly = false;
		line200Only = false;
		unhandledOnly = false;
		timeFrom = null;
		timeTo = null;
		descending = false;
		archived = false;
	}

	/**
	 * Only a positive id switches mode to 1; zero or a negative id is stored but leaves mode as it
	 * was, so an earlier setNumber or setFirstName still governs the query.
	 */
	public final void setAbonentId(int i) {
		if (i > 0)
			mode = 1;
		abonentId = i;
	}

	/**
	 * Appends one translated word per active criterion. Subscriber, identifier and line are shown
	 * only as present, not by value, and the time range appears only when both ends are set.
	 */
	public final String describe() {
		String out = (new StringBuilder(Translations.getText("dialog_historia", "filtr"))).append(": ").toString();
		if (abonentId != -1)
			out = (new StringBuilder(String.valueOf(out))).append(Translations.getText("dialog_historia", "abonent"))
					.toString();
		if (identId != -1)
			out = (new StringBuilder(String.valueOf(out))).append(" ").append(
					Translations.getText("dialog_historia", "identyfikator")).toString();
		if (lineId != -1)
			out = (new StringBuilder(String.valueOf(out))).append(" ").append(
					Translations.getText("dialog_historia", "linia")).toString();
		if (kinds.size() != 0) {
			String kind = new String();
			boolean exceptionFound = false;
			for (int i = 0; i < kinds.size(); i++) {
				int typ = ((Integer) kinds.get(i)).intValue();
				// Kinds 10 to 13 share one label slot: only the first of them met is printed, so
				// kinds [3, 10, 12] print labels for 3 and 10 only.
				if (typ == 11 || typ == 13 || typ == 12 || typ == 10) {
					if (!exceptionFound)
						kind = (new StringBuilder(String.valueOf(kind))).append(" ").append(Event.getKindLabel(typ))
								.toString();
					exceptionFound = true;
				} else {
					kind = (new StringBuilder(String.valueOf(kind))).append(" ").append(Event.getKindLabel(typ))
							.toString();
				}
			}

			// kind already begins with a space, so the result reads " <typ>( label1 label2)".
			kind = String.format(" %s(%s)", new Object[] { Translations.getText("dialog_historia", "typ"), kind });
			out = (new StringBuilder(String.valueOf(out))).append(kind).toString();
		}
		if (systemOnly)
			out = (new StringBuilder(String.valueOf(out))).append(" ").append(
					Translations.getText("dialog_historia", "systemowe")).toString();
		if (unhandledOnly)
			out = (new StringBuilder(String.valueOf(out))).append(" ").append(
					Translations.getText("dialog_historia", "nieobsluzone")).toString();
		if (timeFrom != null && timeTo != null) {
			String date = String.format("%s - %s", new Object[] { timeFrom.toString(), timeTo.toString() });
			date = String.format("%s(%s)", new Object[] { Translations.getText("dialog_historia", "czas"), date });
			out = (new StringBuilder(String.valueOf(out))).append(date).toString();
		}
		if (text.length() > 0) {
			String tekst = "";
			tekst = String.format("%s(%s)", new Object[] { Translations.getText("dialog_historia", "text"), text });
			out = (new StringBuilder(String.valueOf(out))).append(tekst).toString();
		}
		return out;
	}

	// podwaja apostrofy, aby wartosc nie mogla wyjsc poza literal SQL
	private static String escapeSql(String value) {
		return value.replace("'", "''");
	}

	/**
	 * Each active condition becomes a separate fragment in set, and the fragments are joined with
	 * AND after a single WHERE; with no fragments the SELECT has no WHERE at all.
	 */
	public final String buildQuery() {
		Vector set = new Vector();
		String join = "";
		if (text.length() > 0) {
			// text is the LIKE pattern as given, apart from quoting, so any % wildcards must
			// already be in it.
			StringBuffer buffer = new StringBuffer(String.format("z.text LIKE '%s'", new Object[] { escapeSql(text) }));
			set.addElement(buffer);
		}
		switch (mode) {
		case -1:
		case 3:
		default:
			break;

		case 1:
			set.addElement(new StringBuffer(String.format("z.abonent_id='%s' ", new Object[] { Integer.toString(abonentId) })));
			break;

		case 2:
			// Modes 2 and 4 test Abonent columns and so need the join; the switch picks one mode,
			// so at most one join is added.
			join = "INNER JOIN Abonent a ON (z.abonent_id=a.abonent_id)";
			set.addElement(new StringBuffer(String.format("a.number='%d' ", new Object[] { Integer.valueOf(number) })));
			break;

		case 4:
			join = "INNER JOIN Abonent a ON (z.abonent_id=a.abonent_id)";
			set.addElement(new StringBuffer(String.format("a.imie like '%s' ", new Object[] { escapeSql(firstName) })));
			break;
		}
		if (identId != -1)
			set.addElement(new StringBuffer(String.format("z.ident='%d' ", new Object[] { Integer.valueOf(identId) })));
		if (lineId != -1)
			set.addElement(new StringBuffer(String.format("z.linia='%d' ", new Object[] { Integer.valueOf(lineId) })));
		if (kinds.size() > 0) {
			// The kinds are OR-ed inside one parenthesised group so the AND chain treats them as
			// one condition, e.g. kinds [5, 7] give "(z.kind='5'  OR z.kind='7' )".
			StringBuffer kindBuffer = new StringBuffer(String.format("(z.kind='%d' ", new Object[] { (Integer) kinds
					.get(0) }));
			for (int i = 1; i < kinds.size(); i++)
				kindBuffer.append(String.format(" OR z.kind='%d' ", new Object[] { (Integer) kinds.get(i) }));

			kindBuffer.append(")");
			set.addElement(kindBuffer);
		}
		if (operator.length() > 0)
			set.addElement(new StringBuffer(String.format("(z.ident=0 AND z.kto='%s') ", new Object[] { escapeSql(operator) })));
		if (systemOnly)
			set.addElement(new StringBuffer(String.format("z.ident=0 ", new Object[0])));
		if (unhandledOnly)
			set.addElement(new StringBuffer(String.format("(z.obsl=0 OR z.obsl=1 OR z.obsl=17) ", new Object[0])));
		if (line200Only)
			set.addElement(new StringBuffer("( z.linia= 200) "));
		// A lone timeFrom gives an open lower bound; a lone timeTo adds no time condition.
		if (timeFrom != null && timeTo != null) {
			String timeFromStr = timeFrom.toString();
			String timeToStr = timeTo.toString();
			set.addElement(new StringBuffer(String.format("(z.systemTime BETWEEN '%s' AND '%s' )", new Object[] { timeFromStr, timeToStr })));
		} else if (timeFrom != null && timeTo == null) {
			String timeFromStr = timeFrom.toString();
			set.addElement(new StringBuffer(String.format("z.systemTime>'%s' ", new Object[] { timeFromStr })));
		}
		String dataBase = "Zdarzenie";
		if (archived)
			dataBase = "ArchiveEvent";
		// With no conditions on the archive table this gives "SELECT z.* FROM ArchiveEvent z ", to
		// which ";" is later added.
		StringBuffer sbquery = new StringBuffer(String.format("SELECT z.* FROM %s z %s%s", new Object[] { dataBase, join, set.isEmpty() ? "" : " WHERE " }));
		for (int i = 0; i < set.size(); i++) {
			sbquery.append((StringBuffer) set.get(i));
			if (i < set.size() - 1)
				sbquery.append(" AND ");
		}

		// The inner query takes the newest getDefaultLimit() rows by id, and the outer SELECT
		// sorts them back to ascending id, so the result is the latest rows, oldest first.
		if (descending) {
			sbquery.append(String.format(" ORDER BY id DESC LIMIT %d", new Object[] { Integer.valueOf(getDefaultLimit()) }));
			System.out.println(sbquery);
			return String.format("SELECT * FROM (%s) ORDER BY id; ", new Object[] { sbquery.toString() });
		} else {
			sbquery.append(";");
			return sbquery.toString();
		}

	}

	/**
	 * Tests each active criterion in turn and leaves through CancelException at the first
	 * mismatch, returning that exception's cancelled flag OR-ed with wynik, which is still false
	 * then; passing every test returns true.
	 */
	public final boolean matches(Event event) {
		boolean wynik = false;
		try {
			if (mode == 1 && abonentId != event.zoneNumber)
				throw new CancelException(wynik);
			if (identId != -1 && identId != event.abonentId)
				throw new CancelException(wynik);
			if (lineId != -1 && lineId != event.panelId)
				throw new CancelException(wynik);
			if (operator.length() > 0 && (!operator.equals(event.name) || event.abonentId != 0))
				throw new CancelException(wynik);
			if (kinds.size() != 0) {
				boolean found = false;
				for (int i = 0; i < kinds.size(); i++) {
					if (((Integer) kinds.get(i)).intValue() == event.kind) {
						found = true;
						break;
					}
				}

				if (!found)
					throw new CancelException(wynik);
			}
			if (systemOnly && event.abonentId != 0)
				throw new CancelException(wynik);
			if (unhandledOnly) {
				// Unhandled here means getLowNibble() returns 0 or 1.
				int nibble = event.getLowNibble();
				if (nibble != 1 && nibble != 0)
					throw new CancelException(wynik);
			}
			if (line200Only && event.panelId != 200)
				throw new CancelException(wynik);
			// Only the upper bound is compared, and only when both ends are set.
			if (timeFrom != null && timeTo != null && timeTo.compareTo(event.timestamp) < 0)
				throw new CancelException(wynik);
			if (text.length() > 0) {
				// usuwa znaki '%' wzorca LIKE z poczatku i konca
				StringBuffer buffer = new StringBuffer(text);
				// One % is removed from each end, so "%ab%" searches for "ab". The length check
				// keeps a lone "%" from reading index -1; it then searches for "", which every
				// text contains.
				if (buffer.charAt(0) == '%')
					buffer = buffer.deleteCharAt(0);
				if (buffer.length() > 0 && buffer.charAt(buffer.length() - 1) == '%')
					buffer = buffer.deleteCharAt(buffer.length() - 1);
				String search = buffer.toString();
				search = search.toLowerCase();
				// Case-insensitive substring test.
				if (!event.text.toLowerCase().contains(search))
					throw new CancelException(wynik);
			}
		} catch (CancelException cancel) {
			return wynik || cancel.cancelled;
		}
		wynik = true;
		return wynik;
	}

	public final void setNumber(int i) {
		if (i > 0)
			mode = 2;
		number = i;
	}

	public final void setFirstName(String s) {
		if (s.length() > 0)
			mode = 4;
		firstName = s;
	}

	public static int getDefaultLimit() {
		return defaultLimit;
	}

	public static void setDefaultLimit(int value) {
		defaultLimit = value;
	}
}
