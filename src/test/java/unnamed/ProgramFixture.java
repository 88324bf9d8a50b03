package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import javax.swing.SwingUtilities;

import STAM.Dokument;

/**
 * Program uruchomiony raz na przebieg testów (Dokument z kopią config.xml) i udawany serwer
 * po drugiej stronie ServerSession: odbiera ramki zleceń (PROTOCOL.md 3.3) i odpowiada "#PUSTO".
 */
final class ProgramFixture {
  static Dokument document;
  private static DataInputStream in;
  private static DataOutputStream out;

  static synchronized Dokument start() throws Exception {
    if (document == null) {
      Path config = Files.createTempFile("hf-config", ".xml");
      Files.copy(Paths.get("config.xml"), config, StandardCopyOption.REPLACE_EXISTING);
      System.setProperty("stam.config", config.toString());
      SwingUtilities.invokeAndWait(() -> document = new Dokument());

      ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
      ServerSession session = new ServerSession("127.0.0.1", server.getLocalPort());
      Socket peer = server.accept();
      peer.setSoTimeout(10000);
      in = new DataInputStream(peer.getInputStream());
      out = new DataOutputStream(peer.getOutputStream());
      session.document = document;
      AppContext.setRegistry(session);
      session.start();
    }
    return document;
  }

  /** Następne zlecenie programu: [0] typ, dalej argumenty. */
  static String[] nextRequest() throws IOException {
    String[] columns = new String[Integer.reverseBytes(in.readInt())];
    for (int i = 0; i < columns.length; i++) {
      byte[] value = new byte[Integer.reverseBytes(in.readInt())];
      in.readFully(value);
      columns[i] = new String(value, StandardCharsets.UTF_8);
    }
    byte[] reply = "#PUSTO".getBytes(StandardCharsets.UTF_8);
    out.write('R');
    out.writeInt(Integer.reverseBytes(reply.length));
    out.write(reply);
    out.flush();
    return columns;
  }
}
