package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

import stubs.server.StamServer;

/** Kolejka ServerSession z zaślepką serwera: FIFO, bariera typu 100, jedno notifyRefresh na zlecenie, wątek Swinga. */
public class ServerSessionTest {
  /**
   * nanoTime in the name gives every run its own database file.
   */
  private final File db = new File(System.getProperty("java.io.tmpdir"), "hb-session-" + System.nanoTime() + ".db");
  private StamServer server;
  private ServerSession session;

  @After
  public void stop() {
    session.interrupt();
    server.close();
    db.delete();
  }

  @Test
  public void tasksAreAnsweredInOrderWithLocalBarrier() throws Exception {
    // Port 0 lets the stub pick a free port, which is read back with getPort.
    server = new StamServer(0, db.getPath());
    new Thread(server).start();
    final List<String> log = Collections.synchronizedList(new ArrayList<String>());
    final CountDownLatch done = new CountDownLatch(1);
    ResponseHandler recorder = new ResponseHandler() {
      public boolean handleStrings(int id, String[] row) {
        // The empty suffix means the event thread. Any other suffix in the log makes the equality
        // check fail.
        return log.add(id + ":" + row[1] + edt());
      }

      public boolean handleBytes(int id, byte[] data, Object tag) {
        return false;
      }

      public boolean handleVector(int id, Vector row) {
        return false;
      }

      public boolean handleFlag(int id, boolean failed) {
        log.add(id + (failed ? " failed" : " done") + edt());
        // Task 3 is enqueued last, so its flag ends the wait.
        if (id == 3) done.countDown();
        return true;
      }

      public boolean handleObjects(int id, Object[] args) {
        return log.add(id + " objects " + args[0] + edt());
      }
    };
    session = new ServerSession("127.0.0.1", server.getPort());
    session.enqueueTask(task(1, 1, recorder, "SELECT i FROM table_int WHERE i<3 ORDER BY i;"));
    // Type 100 does not reach the server. Its argument comes back through handleObjects, strictly
    // between task 1's done flag and task 3's rows.
    session.enqueueTask(task(100, 2, recorder, "bariera"));
    session.enqueueTask(task(1, 3, recorder, "SELECT * FROM brak;"));
    // Tasks enqueued before start still run in FIFO order.
    session.start();

    assertTrue(done.await(10, TimeUnit.SECONDS));
    // Exactly one flag per task, in order. The failing query reports its error as a row before the
    // failed flag.
    assertEquals(Arrays.asList("1:0", "1:1", "1:2", "1 done", "2 objects bariera", "2 done", "3:SQLITE3_ERROR", "3 failed"), log);
  }

  private static ResponseRouter task(int type, int id, ResponseHandler handler, String arg) {
    ResponseRouter task = new ResponseRouter();
    task.requestType = type;
    task.setResponseListener(handler, id);
    task.setRefreshListener(handler, id);
    task.args = new Object[] {arg};
    return task;
  }

  private static String edt() {
    return SwingUtilities.isEventDispatchThread() ? "" : " (poza wątkiem Swinga)";
  }
}
