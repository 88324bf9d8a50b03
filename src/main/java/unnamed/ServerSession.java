package unnamed;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

import STAM.Dokument;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

/**
 * Połączenie konsoli z serwerem STAM: jedna kolejka zleceń (FIFO) i jeden wątek, który wysyła
 * zlecenie, czyta odpowiedź (ramka 'R') i rozsyła komunikaty serwera (ramki 'P') ich odbiorcom.
 * Odbiorcy odpowiedzi są wołani w wątku Swinga (invokeAndWait), po kolei.
 */
public final class ServerSession extends Thread implements ResponseHandler {

  /** Strumienie gniazda i czas oczekiwania na odpowiedź w ms (-1 = bez limitu). */
  public static final class Link {
    DataInputStream in;
    OutputStream out;
    /**
     * Milliseconds to wait for a reply frame. run() turns values below zero into 0, which a Socket
     * read timeout treats as no limit.
     */
    private volatile int counerTimeout = 30000;

    public int getCounerTimeout() {
      return counerTimeout;
    }

    public void setCounerTimeout(int timeout) {
      counerTimeout = timeout;
    }
  }

  /** Gniazdo serwera; null, gdy połączenie się nie udało. */
  public Socket socket;
  /** Odbiorca komunikatów serwera. */
  public Dokument document;
  public final Link connection = new Link();
  /** true po zakończeniu sesji (gniazdo zamknięte lub zerwane). */
  public volatile boolean finished = false;
  /**
   * Tasks are handled strictly one at a time. A task added while another waits for its reply is
   * sent only after that reply has been handled.
   */
  private final LinkedBlockingQueue<ResponseRouter> queue = new LinkedBlockingQueue<ResponseRouter>();
  /** Komunikaty serwera odłożone do końca ładowania (handleFlag 100), potem null; tylko w wątku Swinga. */
  private List<Runnable> held = new ArrayList<Runnable>();
  private volatile boolean stopped = false;

  /** Łączy się z serwerem; nie rzuca wyjątku, przy błędzie socket zostaje null. */
  public ServerSession(String ip, int port) {
    super("ServerSession");
    try {
      Socket link = new Socket(ip, port);
      connection.in = new DataInputStream(new BufferedInputStream(link.getInputStream()));
      connection.out = link.getOutputStream();
      socket = link;
    } catch (IOException ex) {
      System.out.println("ServerSession: " + ex);
    }
  }

  /** Dodaje zlecenie na koniec kolejki. */
  public void enqueueTask(ResponseRouter task) {
    queue.add(task);
  }

  /** Usuwa zlecenia jeszcze niewysłane. */
  public void clearQueue() {
    queue.clear();
  }

  /** Kończy sesję; zamyka gniazdo, żeby przerwać czekanie na odpowiedź. */
  @Override
  public void interrupt() {
    // stopped is set before the socket is closed, so the read failure that follows ends run()
    // without the lost-connection dialog.
    stopped = true;
    super.interrupt();
    try {
      socket.close();
    } catch (IOException ex) {
      /* już zamknięte */
    }
  }

  @Override
  public void run() {
    try {
      while (!stopped) {
        // The 200 ms poll limits how long server messages wait while no task is queued. An empty
        // poll reads only frames whose first byte has already arrived.
        final ResponseRouter task = queue.poll(200, TimeUnit.MILLISECONDS);
        if (task == null) {
          while (connection.in.available() > 0) {
            readFrame();
          }
        } else if (task.requestType == 100) {
          // Type 100 tasks are never sent. They run on the Swing thread in queue order, so they
          // fire only after every earlier reply has been handled.
          onEdt(new Runnable() {
            public void run() {
              if (task.responseListener != null && task.listenerId != -1) {
                task.responseListener.handleObjects(task.listenerId, task.args);
              }
              // The refresh flag is true only when args[0] is a Boolean true. A missing, empty or
              // non-Boolean argument counts as false.
              task.notifyRefresh(task.args != null && task.args.length > 0 && task.args[0] instanceof Boolean
                  && (Boolean) task.args[0]);
            }
          });
        } else {
          send(task);
          // Set before every reply wait, because the timeout may change between tasks. A timeout
          // is an IOException and ends the session.
          socket.setSoTimeout(Math.max(connection.getCounerTimeout(), 0));
          byte[] reply;
          // readFrame returns null for 'P' frames, which it has already delivered. Only an 'R'
          // frame ends the wait.
          while ((reply = readFrame()) == null) {
            /* komunikaty przed odpowiedzią już przekazane */
          }
          final byte[] payload = reply;
          onEdt(new Runnable() {
            public void run() {
              answer(task, payload);
            }
          });
        }
      }
    } catch (IOException ex) {
      System.out.println("ServerSession: " + ex);
    } catch (InterruptedException ex) {
      /* interrupt() */
    }
    finished = true;
    try {
      socket.close();
      // Only an end not caused by interrupt() shows a message. While held is non-null, loading
      // after login never completed, which is why the login wording is used.
      if (!stopped) {
        onEdt(new Runnable() {
          public void run() {
            MessageDialogs.showMessage(null, "Błąd", held != null
                ? "Serwer odrzucił logowanie (błędny użytkownik lub hasło) albo zerwał połączenie."
                : "Utracono połączenie z serwerem.", 12);
            document.destroy();
            document.login();
          }
        });
      }
    } catch (IOException | InterruptedException ex) {
      /* sesja i tak zakończona */
    }
  }

  /** Odpowiedź dla zlecenia: parser ResponseRouter wg typu, potem jedno notifyRefresh. */
  private void answer(ResponseRouter task, byte[] reply) {
    // Types 5, 7 and 50 carry binary replies. All other types are decoded as UTF-8 text.
    boolean binary = task.requestType == 5 || task.requestType == 7 || task.requestType == 50;
    String text = binary ? null : new String(reply, UTF_8);
    // The marker is checked at offset 8 of the first 21 bytes (8 + 13 characters of
    // "SQLITE3_ERROR"). ISO-8859-1 maps each byte to one char, so offsets match.
    boolean failed = binary
        ? new String(reply, 0, Math.min(reply.length, 21), ISO_8859_1).startsWith("SQLITE3_ERROR", 8)
        : text.startsWith("##SQLITE3_ERROR||") || text.startsWith("##ERROR||");
    try {
      if (binary) {
        task.parseBinaryResponse(reply);
      } else {
        task.parseTextResponse(new StringBuffer(text));
      }
    } catch (ValidationException ex) {
      MessageDialogs.logException("ServerSession", ex.getMessage(), 12, ex);
    }
    // This runs even when parsing threw, so the task always gets its end signal.
    task.notifyRefresh(failed);
  }

  /** Wysyła ramkę zlecenia: int32 n, potem n kolumn (int32 długość, bajty), little-endian. */
  private void send(ResponseRouter task) throws IOException {
    // With null args the frame holds only the type column.
    Object[] args = task.args == null ? new Object[0] : task.args;
    ByteArrayOutputStream frame = new ByteArrayOutputStream();
    // The count includes the type column. For example, type 7 with two args gives n = 3.
    writeInt(frame, args.length + 1);
    writeColumn(frame, Integer.toString(task.requestType).getBytes(UTF_8));
    for (Object arg : args) {
      // A null arg becomes an empty column and a byte[] is sent raw. Anything else is sent as the
      // UTF-8 bytes of String.valueOf.
      writeColumn(frame, arg == null ? new byte[0] : arg instanceof byte[] ? (byte[]) arg : String.valueOf(arg).getBytes(UTF_8));
    }
    connection.out.write(frame.toByteArray());
    connection.out.flush();
  }

  private static void writeColumn(ByteArrayOutputStream out, byte[] data) {
    writeInt(out, data.length);
    out.write(data, 0, data.length);
  }

  private static void writeInt(ByteArrayOutputStream out, int value) {
    for (int i = 0; i < 4; ++i) {
      // write keeps the low 8 bits, so the least significant byte goes first: 0x01020304 is
      // written as 04 03 02 01.
      out.write(value >>> (8 * i));
    }
  }

  /** Czyta jedną ramkę: odpowiedź 'R' zwraca, komunikat 'P' przekazuje i zwraca null. */
  private byte[] readFrame() throws IOException, InterruptedException {
    DataInputStream in = connection.in;
    // A 'P' frame has two extra bytes (target char, key) before the length. Every other kind goes
    // straight to the length.
    int kind = in.readUnsignedByte();
    final char target = kind == 'P' ? (char) in.readUnsignedByte() : 0;
    final int key = kind == 'P' ? in.readUnsignedByte() : 0;
    // The wire length is little-endian and readInt is big-endian, hence reverseBytes.
    byte[] payload = new byte[Integer.reverseBytes(in.readInt())];
    in.readFully(payload);
    // Every kind other than 'R' is handled as a server message.
    if (kind == 'R') {
      return payload;
    }
    final String text = new String(payload, UTF_8);
    onEdt(new Runnable() {
      public void run() {
        deliver(target, key, text);
      }
    });
    return null;
  }

  /** Komunikat serwera do Dokument ('D'), okna głównego ('M') lub tablicy ('T'); przed końcem ładowania odłożony. */
  private void deliver(final char target, final int key, final String text) {
    // Before loading ends, each message is stored as a closure that calls deliver again. By replay
    // time held is null, so the message goes through.
    if (held != null) {
      held.add(new Runnable() {
        public void run() {
          deliver(target, key, text);
        }
      });
      return;
    }
    ResponseRouter push = new ResponseRouter();
    // Any target other than 'D' or 'M' goes to document.controller.
    push.setResponseListener(target == 'D' ? document : target == 'M' ? Dokument.getMainPanel() : document.controller, key);
    try {
      push.parseTextResponse(new StringBuffer(text));
    } catch (ValidationException ex) {
      MessageDialogs.logException("ServerSession", ex.getMessage(), 12, ex);
    }
  }

  /**
   * invokeAndWait blocks this thread until the work finishes, keeping handlers in arrival order.
   * Exceptions from the work are logged and do not end the session.
   */
  private static void onEdt(Runnable work) throws InterruptedException {
    try {
      SwingUtilities.invokeAndWait(work);
    } catch (InvocationTargetException ex) {
      MessageDialogs.logException("ServerSession", String.valueOf(ex.getCause()), 12, ex);
    }
  }

  /** Koniec ładowania po zalogowaniu (ostatnie zlecenie startowe Dokument.init): odłożone komunikaty idą do odbiorców. */
  public boolean handleFlag(int id, boolean failed) {
    if (id != 100) {
      return false;
    }
    List<Runnable> pending = held;
    // held is cleared before the replay, so replayed messages are delivered instead of being
    // stored again.
    held = null;
    for (Runnable push : pending) {
      push.run();
    }
    return true;
  }

  /**
   * These handlers accept no id.
   */
  public boolean handleStrings(int id, String[] row) {
    return false;
  }

  public boolean handleBytes(int id, byte[] data, Object tag) {
    return false;
  }

  public boolean handleVector(int id, Vector row) {
    return false;
  }

  public boolean handleObjects(int id, Object[] args) {
    return false;
  }
}
