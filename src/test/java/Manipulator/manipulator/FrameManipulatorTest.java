package Manipulator.manipulator;

import static org.junit.Assert.assertEquals;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import javax.swing.JRootPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import stubs.ethm.EthmModule;
import unnamed.LocalizedStrings;

/** Manipulator połączony z zaślepką modułu ETHM-1; potrzebuje ekranu (Xvfb) i zaślepki karty dźwiękowej. */
public class FrameManipulatorTest {
  private static final String KEY = "1           ";

  private EthmModule module;
  private FrameManipulator keypad;

  @Before
  public void startModule() throws Exception {
    module = new EthmModule(0, KEY);
    new Thread(module).start();
  }

  @After
  public void stop() throws Exception {
    if (keypad != null) SwingUtilities.invokeAndWait(keypad::destroy);
    module.close();
  }

  @Test
  public void typedCodeAndArrowChangeTheDisplay() throws Exception {
    open(KEY);
    awaitLines("Satel ETHM-1", "Gotowy");

    for (char digit : "1234".toCharArray()) press(KeyEvent.VK_UNDEFINED, digit);
    press(KeyEvent.VK_ENTER, '\n');
    awaitLines("Satel ETHM-1", "Kod: 1234");

    press(KeyEvent.VK_DOWN, KeyEvent.CHAR_UNDEFINED);
    awaitLines("Zmiana hasła", "Strzałka w dół");
  }

  @Test
  public void wrongKeyShowsInvalidKey() throws Exception {
    open("2           ");
    awaitLines(LocalizedStrings.invalidMessage, LocalizedStrings.keyMessage);
  }

  /** Pierwsza odpowiedź modułu w dwóch segmentach (5 bajtów, po chwili reszta): manipulator i tak się łączy. */
  @Test
  public void firstReplySplitInTwoSegmentsConnects() throws Exception {
    try (ServerSocket relay = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
      new Thread(() -> {
        try (Socket console = relay.accept(); Socket ethm = new Socket(InetAddress.getLoopbackAddress(), module.getPort())) {
          new Thread(() -> copy(console, ethm, 0)).start();
          copy(ethm, console, 5);
        }
        catch (IOException e) {
        }
      }).start();
      open(KEY, relay.getLocalPort());
      awaitLines("Satel ETHM-1", "Gotowy");
    }
  }

  /** Przepisuje bajty z jednego gniazda do drugiego; pierwszy odczyt dzieli po {@code split} bajtach (0: bez podziału). */
  private static void copy(Socket from, Socket to, int split) {
    try {
      InputStream in = from.getInputStream();
      OutputStream out = to.getOutputStream();
      byte[] buffer = new byte[256];
      for (int n; (n = in.read(buffer)) > 0; split = 0) {
        int first = n > split ? split : 0;
        if (first > 0) {
          out.write(buffer, 0, first);
          out.flush();
          Thread.sleep(300);
        }
        out.write(buffer, first, n - first);
        out.flush();
      }
    }
    catch (IOException | InterruptedException e) {
    }
  }

  private void open(String key) throws Exception {
    open(key, module.getPort());
  }

  private void open(String key, int port) throws Exception {
    SwingUtilities.invokeAndWait(() ->
        keypad = new FrameManipulator("5511150 ".getBytes(), "127.0.0.1", port, key, "test"));
  }

  /** Klawisz z klawiatury, podany wprost słuchaczom JRootPane (bez zależności od fokusu okna). */
  private void press(int keyCode, char keyChar) throws Exception {
    SwingUtilities.invokeAndWait(() -> {
      JRootPane root = keypad.getRootPane();
      KeyEvent event = new KeyEvent(root, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, keyCode, keyChar);
      for (KeyListener listener : root.getKeyListeners()) listener.keyPressed(event);
    });
  }

  private void awaitLines(String line1, String line2) throws InterruptedException {
    String shown = null;
    for (int i = 0; i < 100; i++) {
      shown = String.valueOf(keypad.displayLines[0]).trim() + "/" + String.valueOf(keypad.displayLines[1]).trim();
      if (shown.equals(line1.trim() + "/" + line2.trim())) return;
      Thread.sleep(100);
    }
    assertEquals(line1.trim() + "/" + line2.trim(), shown);
  }
}
