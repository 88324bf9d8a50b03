package CydaNo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Import danych STAM-1 (tablice dekodujące zerowe): skrypt SQL wczytywany do schematu zaślepki serwera. */
public class ImporterTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void treeGivesScriptThatLoadsIntoServerSchema() throws Exception {
    File dir = tmp.newFolder("stam1");
    // Only names and lengths matter here. Every file is filled with zero bytes.
    write(dir, "SYSTEM/STMONEXE.ABO", 5020);
    write(dir, "CZASY/0000.ALD", 306);
    write(dir, "CZASY/0000.CZA", 4031);
    File out = new File(tmp.getRoot(), "out.sql");

    Importer.main(new String[] {"-imp", dir.getPath(), out.getPath()});

    String script = new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8);
    // The script starts with a byte order mark, which substring(1) drops before it is executed.
    assertTrue(script.startsWith("\uFEFFBEGIN TRANSACTION;\n"));
    assertTrue(script.contains("INSERT INTO Abonent VALUES(0, 0, 'false', '"));
    assertTrue(script.contains("INSERT INTO tableZone VALUES( '0', '00', '', 4, 4, 0, '');"));
    assertTrue(script.endsWith("COMMIT;"));

    try (Connection db = DriverManager.getConnection("jdbc:sqlite:" + new File(tmp.getRoot(), "stam.db"));
         Statement st = db.createStatement();
         InputStream schema = getClass().getResourceAsStream("/stubs/server/schema.sql")) {
      // Builds the stub server schema in a new SQLite file inside the temporary folder.
      st.executeUpdate(new String(schema.readAllBytes(), StandardCharsets.UTF_8));
      // zerowe tablice dają abonenta 0, a ten numer ma wiersz "System" bazy zaślepki
      st.executeUpdate("DELETE FROM Abonent WHERE abonent_id=0");
      st.executeUpdate(script.substring(1));
      assertEquals(1, count(st, "SELECT COUNT(*) FROM Abonent WHERE imie=''"));
      assertEquals(1, count(st, "SELECT COUNT(*) FROM tableZone WHERE ident=0 AND SS='00' AND timeState=4"));
      assertEquals(1, count(st, "SELECT COUNT(*) FROM tableTime WHERE ident=0 AND SS='00'"));
      assertEquals(1, count(st, "SELECT COUNT(*) FROM Zdarzenie WHERE text='Import danych STAM-1'"));
    }
  }

  @Test
  public void missingTreeShowsWrongPathMessage() throws Exception {
    // Importer.main runs on its own thread so that this thread can find and close its dialog.
    Thread run = new Thread(() -> Importer.main(new String[] {
        "-imp", new File(tmp.getRoot(), "brak").getPath(), new File(tmp.getRoot(), "out.sql").getPath()}));
    run.start();
    JOptionPane pane = null;
    // Polls up to 100 times at 100 ms intervals, about 10 s, for a showing dialog.
    for (int i = 0; i < 100 && pane == null; i++) {
      Thread.sleep(100);
      for (Window w : Window.getWindows())
        if (w instanceof JDialog && w.isShowing()) {
          // Assumes the option pane is the dialog's first content component.
          pane = (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
          assertEquals("Import", ((JDialog) w).getTitle());
          // Disposing on the Swing thread lets the importer return, so join below can finish.
          SwingUtilities.invokeLater(w::dispose);
        }
    }
    // Waits at most 10 s. If no dialog appeared, pane is still null and the final assert throws.
    run.join(10000);
    assertEquals("Niepoprawna sciezka", pane.getMessage());
  }

  private static void write(File dir, String name, int length) throws Exception {
    File f = new File(dir, name);
    f.getParentFile().mkdirs();
    Files.write(f.toPath(), new byte[length]);
  }

  private static int count(Statement st, String sql) throws Exception {
    try (ResultSet rs = st.executeQuery(sql)) {
      return rs.getInt(1);
    }
  }
}
