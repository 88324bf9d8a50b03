// Zaślepka serwera stacji monitorowania STAM (stand-in for the station's STAM server, which cannot be had):
// serwer TCP na 127.0.0.1, dane w SQLite; odpowiada na zlecenia konsoli (ServerSession) z danych.
package stubs.server;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serwer STAM: {@code StamServer [port] [plik bazy]}, domyślnie 4040 i stam.db. Nowa baza dostaje tabele
 * i wiersze startowe z schema.sql. Jeden wątek na konsolę; zlecenia wykonywane po kolei,
 * zmiany rozsyłane do konsol jako ramki 'P'.
 */
public class StamServer implements Runnable {
  private static final String PUSTO = "#PUSTO";
  private static final Pattern LOGIN = Pattern.compile("(?is)from\\s+Pracownik\\s+where\\s+imie\\s*=.*password\\s*=");
  private static final Pattern UNIQUE = Pattern.compile("UNIQUE constraint failed: (.*)");
  private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
  /**
   * Wiersze konfiguracji identyfikatora (tabela, dodatkowy warunek), jak je zmienia w swoich listach IdentPanel.updateIdentifier;
   * removeIdentifier usuwa tylko pierwsze siedem. Wiersze stref (czasy, wyjątki, działania) idą przed tableZone.
   */
  private static final String ZONE_ROWS = " AND SS IN (SELECT SS FROM tableZone WHERE ident=?1)";
  private static final String[][] IDENT_ROWS = {{"Def", ""}, {"tableTime", ZONE_ROWS}, {"tableTimeEx", ZONE_ROWS}, {"action", ZONE_ROWS},
      {"tableZone", ""}, {"tableTest", ""}, {"Tel", ""}, {"ethm", ""}, {"VAV_index", ""}, {"userCodeCid", ""}};
  /** Opis strefy domyślnej "00" (panel_dzialania/default w src/lang/data.dat). */
  private static final String DEFAULT_ZONE = "Strefa domyślna";

  private final ServerSocket server;
  private final Connection db;
  private final List<Console> consoles = new CopyOnWriteArrayList<>();
  /** Blokady edycji (zlecenie 12): identyfikator okna → konsola. */
  private final Map<String, Console> locks = new HashMap<>();
  /** Karty odbiorcze (wiersze config name='card'): adres → {stan, rodzaj}; etykiety w cardLabels. */
  private final Map<Integer, int[]> cards = new TreeMap<>();
  private final Map<Integer, String> cardLabels = new HashMap<>();
  private Thread generator;
  /** Przesunięcie zegara serwera ustawione przez SETTIME. */
  private Duration clock = Duration.ZERO;

  public StamServer(int port, String dbFile) throws Exception {
    db = DriverManager.getConnection("jdbc:sqlite:" + dbFile);
    if (rows("SELECT name FROM sqlite_master WHERE type='table'").isEmpty()) {
      try (InputStream in = StamServer.class.getResourceAsStream("schema.sql")) {
        exec(new String(in.readAllBytes(), UTF_8));
      }
    }
    server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
  }

  public static void main(String[] args) throws Exception {
    StamServer stam = new StamServer(args.length > 0 ? Integer.parseInt(args[0]) : 4040, args.length > 1 ? args[1] : "stam.db");
    System.out.println("StamServer (zaślepka serwera STAM) na 127.0.0.1:" + stam.getPort());
    stam.run();
  }

  public int getPort() {
    return server.getLocalPort();
  }

  /** Przyjmuje konsole do zamknięcia gniazda serwera. */
  public void run() {
    try {
      while (true) {
        Console console = new Console(server.accept());
        consoles.add(console);
        new Thread(console, "konsola " + console.socket.getPort()).start();
      }
    } catch (IOException ex) {
      /* serwer zamknięty */
    }
  }

  /** Zamyka serwer, połączenia konsol, generator i bazę. */
  public synchronized void close() {
    try {
      server.close();
      for (Console console : consoles) console.socket.close();
      if (generator != null) generator.interrupt();
      db.close();
    } catch (IOException | SQLException ex) {
      System.out.println("StamServer: " + ex.getMessage());
    }
  }

  /** Wykonuje jedno zlecenie; null = zamknąć połączenie (złe hasło przy logowaniu). */
  private synchronized byte[] handle(Console from, int type, List<byte[]> req) {
    String[] a = new String[Math.max(req.size() - 1, 3)];
    Arrays.fill(a, "");
    for (int i = 1; i < req.size(); ++i) a[i - 1] = new String(req.get(i), UTF_8);
    try {
      switch (type) {
        case 1: {
          if (a[0].isBlank()) return utf(PUSTO);
          List<String[]> found = rows(a[0]);
          if (from.user == null && LOGIN.matcher(a[0]).find()) {
            if (found.isEmpty()) return null;
            from.user = found.get(0)[0];
            System.out.println("StamServer: zalogowany " + from.user);
          }
          return utf(text(found));
        }
        case 2:
        case 3:
        case 4: {
          exec(a[0]);
          if (type != 2 || a[1].isEmpty()) return utf(text(row("SQLITE3_OK")));
          String id = rows("SELECT last_insert_rowid()").get(0)[0];
          List<String[]> added = rows(a[2].isEmpty() ? "SELECT * FROM " + a[1] + " WHERE rowid=" + id : String.format(a[2], Long.parseLong(id)));
          if (a[1].equalsIgnoreCase("notatka")) push('D', 8, text(added), null);
          return utf(text(added));
        }
        case 5: {
          List<byte[][]> blobs = new ArrayList<>();
          try (Statement st = db.createStatement(); ResultSet rs = st.executeQuery(a[0])) {
            while (rs.next()) blobs.add(new byte[][] {rs.getBytes(1) == null ? new byte[0] : rs.getBytes(1)});
          }
          return binary(1, blobs);
        }
        case 6:
          try (PreparedStatement ps = db.prepareStatement(a[0])) {
            ps.setBytes(1, req.get(2));
            ps.executeUpdate();
          }
          return utf(text(row("SQLITE3_OK")));
        case 9:
          return subscriber(from, a);
        case 10:
          return station(a);
        case 11:
          return zone(a);
        case 12: {
          Console holder = locks.get(a[1]);
          if (a[0].equals("STOP")) locks.remove(a[1], from);
          else if (holder != null && holder != from) return utf(text(row("ERROR", "zablokowane przez inną konsolę")));
          else locks.put(a[1], from);
          return utf(PUSTO);
        }
        case 13:
          return utf(text(rows("SELECT * FROM Zdarzenie WHERE obsl IN (0, 1, 17) ORDER BY id")));
        case 21:
          exec(a[0]);
          push('D', 3, text(rows("SELECT * FROM Zdarzenie WHERE id=last_insert_rowid()")), null);
          return utf(PUSTO);
        case 22:
          return command(from, a);
        case 41:
          System.out.println("StamServer: wylogowany " + from.user);
          locks.values().removeIf(c -> c == from);
          from.user = null;
          return utf(PUSTO);
        case 50:
          return vav(from, a[0]);
        case 55:
          return utf(text(row("StamServer", "0", "Zaślepka serwera STAM (stubs.server.StamServer)", "2000-01-01", "256", "", "",
              "zaślepka", "StamServer", "SQLite " + rows("SELECT sqlite_version()").get(0)[0])));
        case 80:
          push('T', 5, a[2], from);
          return utf(PUSTO);
        case 190:
          return serve(from, a);
        default:
          return utf(PUSTO);
      }
    } catch (SQLException ex) {
      String error = message(ex);
      return type == 5 || type == 50 ? binary(3, Collections.singletonList(new byte[][] {utf("SQLITE3_ERROR"), utf(error), new byte[0]}))
          : utf(text(row("SQLITE3_ERROR", error)));
    }
  }

  /** Zlecenie 9: zapis abonenta (INSERT/UPDATE, wiersz w odpowiedzi i D,5) albo położenie na mapie (COORDINATES). */
  private byte[] subscriber(Console from, String[] a) throws SQLException {
    if (a[0].equals("COORDINATES")) {
      String x = Integer.toString((int) Long.parseLong(a[2].substring(0, 8), 16));
      String y = Integer.toString((int) Long.parseLong(a[2].substring(8, 16), 16));
      exec("DELETE FROM MapsMain WHERE abonent_id=?", a[1]);
      exec("INSERT INTO MapsMain VALUES(?, ?, ?)", a[1], x, y);
      push('T', 7, text(row(a[1], x, y)), from);
      return utf(PUSTO);
    }
    exec(a[0].equals("INSERT") ? a[1] : a[2]);
    String id = a[0].equals("INSERT") ? rows("SELECT last_insert_rowid()").get(0)[0] : a[1];
    String saved = text(rows("SELECT * FROM Abonent WHERE abonent_id=?", id));
    push('D', 5, saved, null);
    return utf(saved);
  }

  /** Zlecenie 10: identyfikatory stacji; INSERT zakłada rezerwacje (typ 2), zmiany idą do konsol jako D,2/D,7/D,6. */
  private byte[] station(String[] a) throws SQLException {
    switch (a[0]) {
      case "INSERT": {
        int first = Integer.parseInt(a[1]), count = Integer.parseInt(a[2]);
        if (!rows("SELECT ident FROM Stacje WHERE ident>=? AND ident<?", first, first + count).isEmpty()) return utf(text(row("1")));
        for (int id = first; id < first + count; ++id) {
          exec("INSERT INTO Stacje VALUES(?, ?, 2, 0)", id, a[3]);
          push('D', 2, text(rows("SELECT Stacje.*, Abonent.number, Abonent.imie, Abonent.prior, Abonent.easyObsl FROM Stacje"
              + " INNER JOIN Abonent ON (Stacje.abonent_id = Abonent.abonent_id) WHERE ident=?", id)), null);
        }
        return utf(text(row("0")));
      }
      case "UPDATE":
        exec("UPDATE Stacje SET ident=?, typ=?, confirm=? WHERE ident=?", a[1], a[2], a[3], a[4]);
        if (!a[2].equals(a[5]) && !a[5].equals("2")) { /* nowy typ (nie z rezerwacji): konfiguracja znika, strefa domyślna */
          identRows(a[4], null, IDENT_ROWS.length);
          if (!a[2].equals("2")) defaultZone(a[1]);
        } else if (!a[1].equals(a[4])) { /* nowy numer: konfiguracja przechodzi na niego */
          identRows(a[4], a[1], IDENT_ROWS.length);
        } else { /* ten sam typ i numer albo rezerwacja staje się identyfikatorem: strefa domyślna */
          defaultZone(a[1]);
        }
        push('D', 7, text(row(a[4], a[1], a[2], a[3])), null);
        break;
      case "DELETE":
        exec("DELETE FROM Stacje WHERE ident=?", a[1]);
        identRows(a[1], null, 7);
        push('D', 6, text(row(a[1])), null);
        break;
    }
    return utf(PUSTO);
  }

  /** Strefa domyślna "00" identyfikatora, jak ZonePanel.addDefaultZone (Zone(id, "00", opis)). */
  private void defaultZone(String ident) throws SQLException {
    exec("INSERT INTO tableZone VALUES(?, '00', ?, 4, 16, 0, '')", ident, DEFAULT_ZONE);
  }

  /** Przenosi wiersze konfiguracji identyfikatora old na neu albo (neu null) je usuwa, z SMS-ami telefonu i wejściami VAV. */
  private void identRows(String old, String neu, int tables) throws SQLException {
    for (String[] t : Arrays.asList(IDENT_ROWS).subList(0, tables)) {
      if (neu != null) {
        exec("UPDATE " + t[0] + " SET ident=?2 WHERE ident=?1" + t[1], old, neu);
        continue;
      }
      if (t[0].equals("Tel")) exec("DELETE FROM SMS WHERE GSM_tel_nr IN (SELECT GSM_tel_nr FROM Tel WHERE ident=?)", old);
      if (t[0].equals("VAV_index")) exec("DELETE FROM VAV_def WHERE VAV_id IN (SELECT VAV_id FROM VAV_index WHERE ident=?)", old);
      exec("DELETE FROM " + t[0] + " WHERE ident=?1" + t[1], old);
    }
  }

  /** Zlecenie 11: strefy; konsole dostają T,4 z kodem w kolumnie stanu (0 nowa, 2 zmiana + stary klucz, 3 usunięta). */
  private byte[] zone(String[] a) throws SQLException {
    String zones = "SELECT ident, SS, description, switchState, timeState, ? FROM tableZone WHERE ident=? AND (SS=? OR ?='-1')";
    List<String[]> changed;
    switch (a[0]) {
      case "INSERT":
        exec("INSERT INTO tableZone VALUES(?, ?, ?, 4, ?, 0, '')", a[1], a[2], a[3], a[4]);
        changed = rows(zones, 0, a[1], a[2], a[2]);
        break;
      case "UPDATE":
        exec("UPDATE tableZone SET ident=?, SS=?, description=?, timeState=? WHERE ident=? AND SS=?", a[1], a[4], a[5], a[6], a[2], a[3]);
        changed = new ArrayList<>();
        for (String[] z : rows(zones, 2, a[1], a[4], a[4])) changed.add(new String[] {z[0], z[1], z[2], z[3], z[4], z[5], a[2], a[3]});
        break;
      case "DELETE":
        changed = rows(zones, 3, a[1], a[2], a[2]);
        exec("DELETE FROM tableZone WHERE ident=? AND SS=?", a[1], a[2]);
        break;
      default: /* COPY cel, źródło, SS albo -1 */
        exec("INSERT INTO tableZone SELECT ?, SS, description, switchState, timeState, state, c7 FROM tableZone WHERE ident=? AND (SS=? OR ?='-1')",
            a[1], a[2], a[3], a[3]);
        changed = rows(zones, 0, a[1], a[3], a[3]);
    }
    if (!changed.isEmpty()) push('T', 4, text(changed), null);
    return utf(PUSTO);
  }

  /** Zlecenie 22: karty, generator zdarzeń, zegar i zamknięcie serwera. */
  private byte[] command(Console from, String[] a) throws SQLException {
    switch (a[0]) {
      case "CARD": {
        /* gniazdo określone jako STAM (rodzaje 0-5): rodzaj karty, która w nim jest (tabela slot), zapisany w config */
        exec("UPDATE config SET kind=(SELECT kind FROM slot WHERE address=value) WHERE name='card' AND kind BETWEEN 0 AND 5"
            + " AND value IN (SELECT address FROM slot)");
        for (String[] c : rows("SELECT value, kind, serial FROM config WHERE name='card'")) {
          int address = Integer.parseInt(c[0]);
          cards.computeIfAbsent(address, k -> new int[2])[1] = Integer.parseInt(c[1]);
          cardLabels.put(address, c[2]);
        }
        int address = Integer.parseInt(a[1]);
        int[] card = cards.getOrDefault(address, new int[2]);
        if (a[3].equals("STATEEX")) return utf(text(row(server.getInetAddress().getHostAddress(), "", "zaślepka, stan " + card[0])));
        if (a[3].equals("ODB") || a[3].equals("BRK")) card[0] = a[3].equals("ODB") ? 16 : 0;
        List<String[]> states = new ArrayList<>();
        for (Map.Entry<Integer, int[]> c : cards.entrySet()) {
          if (address == -1 || c.getKey() == address) {
            states.add(new String[] {c.getKey().toString(), Integer.toString(c.getValue()[0]), "", Integer.toString(c.getValue()[1]),
                cardLabels.get(c.getKey())});
          }
        }
        if (a[3].equals("STATE") && !states.isEmpty()) from.frame(pushHeader('M', 2), utf(text(states)));
        else if (!states.isEmpty()) push('M', 2, text(states), null);
        break;
      }
      case "GENERATOR":
        generate(Integer.parseInt(a[1]), a[2], from.user);
        break;
      case "SETTIME":
        clock = Duration.between(LocalDateTime.now(), LocalDateTime.parse(a[1], TIME));
        break;
      case "CLOSEDOWN":
        push('D', 10, text(row("CLOSE")), null);
        close();
        break;
      default: /* CLOSE: konsola potwierdziła; SYNOPTIC: zaślepka nie ma tablic synoptycznych */
        System.out.println("StamServer: " + a[0] + " od " + from.user);
    }
    return utf(PUSTO);
  }

  /**
   * GENERATOR: okres > 0 uruchamia co tyle sekund alarm testowy, 0 zatrzymuje; niepusta ramka daje jedno zdarzenie.
   * Zdarzenia dostaje do obsługi użytkownik konsoli, która uruchomiła generator.
   */
  private void generate(int seconds, String frame, String user) throws SQLException {
    if (generator != null) generator.interrupt();
    generator = null;
    if (seconds > 0) {
      generator = new Thread(() -> {
        try {
          while (true) {
            Thread.sleep(seconds * 1000L);
            synchronized (this) {
              List<String[]> any = rows("SELECT ident FROM Stacje WHERE typ!=2 ORDER BY random() LIMIT 1");
              testEvent(0, any.isEmpty() ? "0" : any.get(0)[0], "Alarm testowy (generator)", user);
            }
          }
        } catch (InterruptedException | SQLException ex) {
          /* generator zatrzymany */
        }
      }, "generator");
      generator.setDaemon(true);
      generator.start();
    } else if (frame.length() >= 16) {
      testEvent(Integer.parseInt(frame.substring(0, 2), 16), Integer.toString(Integer.parseInt(frame.substring(12, 16), 16)), frame, user);
    }
  }

  /** Wstawia alarm (rodzaj 1, do obsługi przez operatora user, kolumna kto) dla stacji ident i rozsyła go jako D,3. */
  private void testEvent(int line, String ident, String text, String user) throws SQLException {
    String now = LocalDateTime.now().plus(clock).format(TIME);
    exec("INSERT INTO Zdarzenie VALUES (NULL, ?, ?, ?, COALESCE((SELECT abonent_id FROM Stacje WHERE ident=?), 0), 1, ?, 1, ?, ?, 2,"
        + " '1', '130', '01', '001', '00', 5, '', '', ?)", line, now, ident, ident, text, now, user, now);
    push('D', 3, text(rows("SELECT * FROM Zdarzenie WHERE id=last_insert_rowid()")), null);
  }

  /**
   * Zlecenie 190: zdarzenie (albo wszystkie nieobsłużone do daty, id -1) oznaczone jako obsłużone (18), rozsyłane jako D,3.
   * Odpowiedź idzie przed D,3: konsola, która obsłużyła zdarzenie, przechodzi do następnego na odpowiedź (EventDialog,
   * refresh 101), a D,3 przesuwa okno zdarzenia tylko w pozostałych konsolach (Dokument.handleServe).
   */
  private byte[] serve(Console from, String[] a) throws SQLException {
    List<String[]> ids = a[1].equals("-1")
        ? rows("SELECT id FROM Zdarzenie WHERE obsl!=18 AND kind IN (" + (a[0].equals("256") ? "1" : a[0].equals("128") ? "4" : "10, 11, 12, 13")
            + ") AND (?='' OR systemTime<=?)", a[2], a[2]) /* 256 alarmy, 128 awarie, 512 strefy czasowe */
        : rows("SELECT id FROM Zdarzenie WHERE id=?", a[1]);
    List<String> changed = new ArrayList<>();
    for (String[] id : ids) {
      exec("UPDATE Zdarzenie SET obsl=18 WHERE id=?", id[0]);
      changed.add(text(rows("SELECT * FROM Zdarzenie WHERE id=?", id[0])));
    }
    from.frame(new byte[] {'R'}, utf(PUSTO));
    for (String event : changed) push('D', 3, event, null);
    return new byte[0];
  }

  /**
   * Zlecenie 50 "CHECK" + kamera VAV (VAV_id) + maska kamer (cyfra hex) + nagrywanie (cyfra): następna klatka z VAV_jpg
   * dla kamer z maski, której ta konsola jeszcze nie dostała (connect, kamera, numer, data, stan, jpg), albo EMPTY.
   */
  private byte[] vav(Console from, String check) throws SQLException {
    try (PreparedStatement ps = db.prepareStatement("SELECT rowid, connect, camera, index_jpg, date, type, jpg FROM VAV_jpg"
        + " WHERE vav_id=? AND rowid>? AND (?>>camera)&1 ORDER BY rowid LIMIT 1")) {
      ps.setString(1, check.substring(5, check.length() - 2));
      ps.setLong(2, from.vavFrame);
      ps.setInt(3, Integer.parseInt(check.substring(check.length() - 2, check.length() - 1), 16));
      ResultSet rs = ps.executeQuery();
      if (!rs.next()) return binary(1, Collections.singletonList(new byte[][] {utf("EMPTY")}));
      from.vavFrame = rs.getLong(1);
      return binary(6, Collections.singletonList(new byte[][] {utf(rs.getString(2)), int32(rs.getInt(3)), int32(rs.getInt(4)),
          utf(rs.getString(5)), int32(rs.getInt(6)), rs.getBytes(7)}));
    }
  }

  /** Rozsyła ramkę 'P' do wszystkich konsol poza except. */
  private void push(char target, int key, String payload, Console except) {
    for (Console console : consoles) {
      if (console != except) console.frame(pushHeader(target, key), utf(payload));
    }
  }

  private static byte[] pushHeader(char target, int key) {
    return new byte[] {'P', (byte) target, (byte) key};
  }

  private List<String[]> rows(String sql, Object... params) throws SQLException {
    List<String[]> result = new ArrayList<>();
    try (PreparedStatement ps = db.prepareStatement(sql)) {
      for (int i = 0; i < params.length; ++i) ps.setObject(i + 1, params[i]);
      if (ps.execute()) {
        ResultSet rs = ps.getResultSet();
        int columns = rs.getMetaData().getColumnCount();
        while (rs.next()) {
          String[] values = new String[columns];
          for (int i = 0; i < columns; ++i) values[i] = rs.getString(i + 1) == null ? "" : rs.getString(i + 1);
          result.add(values);
        }
      }
    }
    return result;
  }

  /** Wykonuje skrypt (kilka instrukcji rozdzielonych ';') albo jedną instrukcję z parametrami. */
  private void exec(String sql, Object... params) throws SQLException {
    if (params.length == 0) {
      try (Statement st = db.createStatement()) {
        st.executeUpdate(sql);
      }
      return;
    }
    try (PreparedStatement ps = db.prepareStatement(sql)) {
      for (int i = 0; i < params.length; ++i) ps.setObject(i + 1, params[i]);
      ps.executeUpdate();
    }
  }

  /** Tekst błędu SQLite, z dawnym brzmieniem naruszenia unikalności ("column(s) … is/are not unique"). */
  private static String message(SQLException ex) {
    String text = ex.getMessage();
    int open = text.indexOf('(');
    if (text.startsWith("[") && open > 0 && text.endsWith(")")) text = text.substring(open + 1, text.length() - 1);
    Matcher unique = UNIQUE.matcher(text);
    if (unique.matches()) {
      String columns = unique.group(1).replaceAll("\\w+\\.", "");
      text = columns.contains(",") ? "columns " + columns + " are not unique" : "column " + columns + " is not unique";
    }
    return text;
  }

  /** Jeden wiersz jako lista wierszy. */
  private static List<String[]> row(String... values) {
    return Collections.singletonList(values);
  }

  /** Odpowiedź tekstowa: "##w1||w2||##…$$" albo #PUSTO. */
  private static String text(List<String[]> rows) {
    if (rows.isEmpty()) return PUSTO;
    StringBuilder out = new StringBuilder();
    for (String[] row : rows) {
      out.append("##");
      for (String value : row) out.append(clean(value)).append("||");
    }
    return out.append("$$").toString();
  }

  /** Zastępuje spacją '|', '#', '$' stojące przed takim samym znakiem albo na końcu wartości. */
  private static String clean(String value) {
    StringBuilder out = new StringBuilder(value);
    for (int i = 0; i < out.length(); ++i) {
      char c = out.charAt(i);
      if ((c == '|' || c == '#' || c == '$') && (i + 1 == out.length() || out.charAt(i + 1) == c)) out.setCharAt(i, ' ');
    }
    return out.toString();
  }

  /** Odpowiedź binarna: int32 liczba kolumn, potem wiersze (int32 długość, bajty), little-endian. */
  private static byte[] binary(int columns, List<byte[][]> rows) {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    writeInt(out, columns);
    for (byte[][] row : rows) {
      for (byte[] value : row) {
        writeInt(out, value.length);
        out.writeBytes(value);
      }
    }
    return out.toByteArray();
  }

  private static void writeInt(ByteArrayOutputStream out, int value) {
    for (int i = 0; i < 4; ++i) out.write(value >>> (8 * i));
  }

  private static byte[] int32(int value) {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    writeInt(out, value);
    return out.toByteArray();
  }

  private static byte[] utf(String text) {
    return text.getBytes(UTF_8);
  }

  /** Połączenie jednej konsoli: czyta zlecenia (int32 n, n kolumn), odpowiada ramką 'R'. */
  private final class Console implements Runnable {
    final Socket socket;
    final DataInputStream in;
    final OutputStream out;
    /** Użytkownik po udanym zapytaniu logowania. */
    volatile String user;
    /** rowid ostatniej klatki VAV_jpg wysłanej tej konsoli (zlecenie 50). */
    long vavFrame;

    Console(Socket socket) throws IOException {
      this.socket = socket;
      this.in = new DataInputStream(socket.getInputStream());
      this.out = socket.getOutputStream();
    }

    public void run() {
      try {
        while (true) {
          List<byte[]> req = new ArrayList<>();
          for (int n = Integer.reverseBytes(in.readInt()); n > 0; --n) {
            byte[] column = new byte[Integer.reverseBytes(in.readInt())];
            in.readFully(column);
            req.add(column);
          }
          byte[] reply = handle(this, Integer.parseInt(new String(req.get(0), UTF_8)), req);
          if (reply == null) break;
          if (reply.length > 0) frame(new byte[] {'R'}, reply); /* pusta: odpowiedź już wysłana (190) */
        }
      } catch (IOException ex) {
        /* konsola się rozłączyła */
      } finally {
        consoles.remove(this);
        synchronized (StamServer.this) {
          locks.values().removeIf(c -> c == this);
        }
        try {
          socket.close();
        } catch (IOException ex) {
          /* już zamknięte */
        }
        System.out.println("StamServer: konsola rozłączona " + (user == null ? "" : user));
      }
    }

    /** Jedna ramka: nagłówek, int32 długość, treść. */
    synchronized void frame(byte[] header, byte[] payload) {
      ByteArrayOutputStream buffer = new ByteArrayOutputStream();
      buffer.writeBytes(header);
      writeInt(buffer, payload.length);
      buffer.writeBytes(payload);
      try {
        out.write(buffer.toByteArray());
        out.flush();
      } catch (IOException ex) {
        /* rozłączona; wątek konsoli to zauważy */
      }
    }
  }
}
