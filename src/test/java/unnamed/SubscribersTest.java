package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.ProgramFixture.*;

import java.awt.Container;
import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HexFormat;
import java.util.List;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import STAM.Dokument;

/**
 * Abonenci (MainFrame „Abonenci”): lista i wyszukiwanie (zadanie 24), nowy abonent z wzorca, edycja pod blokadą 12 i
 * usuwanie (25), plany abonenta w zakładce „Mapy” (26).
 */
public class SubscribersTest {
  /** Obrazek planu (PNG 2×2). */
  static final byte[] PNG = png();
  /**
   * Abonenci 101-103 i 105 (101 i 103 z identyfikatorami, 101 z dwoma planami, 103 z jednym), jeden usunięty (numer ujemny);
   * wzorzec (abonent_id 0) z instalatorem „Firma X”.
   */
  static final String SEED = "INSERT INTO Abonent VALUES"
      + " (1, 101, 'false', '2020-01-01 00:00:00', 'true', 'Kowalski Jan', 'Polna 1', '111', 1, '', 1, 2, ''),"
      + " (2, 102, 'false', '2020-01-01 00:00:00', 'false', 'Nowak Anna', 'Leśna 2', '222', 2, '', 1, 2, ''),"
      + " (3, 103, 'false', '2020-01-01 00:00:00', 'true', 'Sklep Kowal', 'Rynek 3', '333', 3, '', 1, 2, ''),"
      + " (4, -4, 'false', '2020-01-01 00:00:00', 'false', 'Zamknięty', 'Stara 4', '444', 4, '', 1, 2, ''),"
      + " (5, 105, 'false', '2020-01-01 00:00:00', 'false', 'Kowalczyk Piotr', 'Polna 7', '555', 5, '', 1, 2, '');"
      + "INSERT INTO Stacje VALUES (4660, 1, 0, 0), (4661, 3, 1, 0);"
      + "INSERT INTO Tel VALUES (4660, '600100200', '');"
      + "INSERT INTO Maps VALUES (1, 1, 'Parter', X'" + HexFormat.of().formatHex(PNG) + "'), (2, 1, 'Piętro', X'00'),"
      + " (3, 3, 'Zaplecze', X'00');"
      + "UPDATE Abonent SET instalator='Firma X' WHERE abonent_id=0;";

  @BeforeClass
  public static void startProgram() throws Exception {
    start(SEED);
  }

  /** Po teście (także nieudanym) zamyka edytory abonentów, żeby następny zaczynał od listy. */
  @After
  public void closeEditors() throws Exception {
    // Only showing editors are closed, each through the window-closing path.
    for (Window w : Window.getWindows()) {
      if (w instanceof SubscriberFrame && w.isShowing()) close(w);
    }
  }

  @Test
  public void listSearchFilterAndPlans() throws Exception {
    SubscribersFrame list = openList();
    // Numbers are shown zero-padded to four digits. Deleted subscribers (negative number) are left
    // out.
    assertTrue(rows(list).containsAll(List.of("0101 Kowalski Jan", "0105 Kowalczyk Piotr")));
    assertTrue(!String.join(";", rows(list)).contains("Zamknięty"));
    // Info: dane zaznaczonego abonenta i jego identyfikatory
    edt(() -> select(list.subscriberTable, "0101 Kowalski Jan"));
    assertEquals("Polna 1", ProgramFixture.<JTextComponent>get(list, "addressField").getText());
    assertEquals("1234-Normalny\n", ProgramFixture.<JTextComponent>get(list, "planList").getText());
    // Wyszukiwanie: po adresie, tylko nieaktywni, tylko z identyfikatorem 1234, usunięci, znak niedozwolony
    JTextComponent text = get(list, "textField");
    search(list, () -> {
      type(text, "Polna");
      ProgramFixture.<JComboBox<?>>get(list, "fieldCombo").setSelectedIndex(1);
    });
    // Results are sorted by name, so Kowalczyk comes before Kowalski.
    assertEquals(List.of("0105 Kowalczyk Piotr", "0101 Kowalski Jan"), rows(list));
    // With activeCheck off only the inactive subscriber 105 matches.
    search(list, () -> ProgramFixture.<AbstractButton>get(list, "activeCheck").setSelected(false));
    assertEquals(List.of("0105 Kowalczyk Piotr"), rows(list));
    edt(() -> button(list, "Czyść").doClick());
    // More than two rows shows the filter is gone, not just that 101 is back.
    waitFor(() -> rows(list).contains("0101 Kowalski Jan") && rows(list).size() > 2);
    search(list, () -> {
      // With withoutIdCheck off, only subscribers carrying identifier 1234 match.
      ProgramFixture.<AbstractButton>get(list, "withoutIdCheck").setSelected(false);
      type(get(list, "idsField"), "1234");
    });
    assertEquals(List.of("0101 Kowalski Jan"), rows(list));
    search(list, () -> ProgramFixture.<AbstractButton>get(list, "deletedCheck").setSelected(true));
    // A deleted subscriber is listed with an empty number column, hence the leading space.
    assertTrue(rows(list).contains(" Zamknięty") && !rows(list).contains("0101 Kowalski Jan"));
    edt(() -> {
      // '%' is rejected before searching. The message is modal, so the click is deferred.
      type(text, "50%");
      clickLater(button(list, "Szukaj"));
    });
    assertTrue(closeModal().contains("niedozwolone znaki"));
    edt(() -> button(list, "Czyść").doClick());
    waitFor(() -> rows(list).contains("0101 Kowalski Jan"));
    // Identyfikatory: abonent, identyfikator i telefon GSM
    ItemTable identTable = get(list, "identTable");
    edt(() -> button(list, "Odśwież").doClick());
    String ident = "101 Kowalski Jan Polna 1 1234 600100200";
    // The row must appear exactly once; a refresh must not duplicate it.
    waitFor(() -> rows(identTable).indexOf(ident) >= 0 && rows(identTable).indexOf(ident) == rows(identTable).lastIndexOf(ident));
    // Filtr: zakładka historii zdarzeń tego abonenta
    edt(() -> {
      select(list.subscriberTable, "0101 Kowalski Jan");
      button(list, "Filtr").doClick();
    });
    // The filter uses the internal abonent_id 1, not the number 101.
    waitFor(() -> window(HistoryFrame.class) != null && find(window(HistoryFrame.class), HistoryPanel.class,
        h -> h.filter != null && h.filter.buildQuery().contains("z.abonent_id='1'")) != null);
    close(window(HistoryFrame.class));
    // Plany: okno planów abonenta, pierwszy plan pobrany (zlecenie 5) i pokazany
    edt(() -> button(list, "Plany").doClick());
    // The picture list always starts with an empty row, which stands for a new plan.
    waitFor(() -> window(PlanFrame.class) != null && rows(getPictureList(window(PlanFrame.class))).equals(List.of("", "Parter", "Piętro")));
    waitFor(() -> ProgramFixture.<JLabel>get(find(window(PlanFrame.class), MapEditorPanel.class, m -> true), "imageLabel").getIcon() != null);
    close(window(PlanFrame.class));
  }

  @Test
  public void newFromTemplateEditUnderLockAndDelete() throws Exception {
    SubscribersFrame list = openList();
    // Enter bez zaznaczenia: nie ma czego edytować, okno się nie blokuje
    edt(() -> {
      list.subscriberTable.clearSelection();
      // Enter with nothing selected must not open an editor or leave the list blocked.
      SwingUtilities.processKeyBindings(new KeyEvent(list.subscriberTable, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_ENTER, '\n'));
    });
    assertFalse(onEdt(() -> list.getGlassPane().isShowing()));
    // Nowy: formularz z wiersza-wzorca abonent_id=0; bez nazwy odmowa, z nazwą nowy numer po największym
    edt(() -> button(list, "Nowy").doClick());
    waitFor(() -> window(SubscriberFrame.class) != null);
    SubscriberFrame editor = window(SubscriberFrame.class);
    // A new subscriber form is filled from the template row, abonent_id 0.
    assertEquals("Firma X", ProgramFixture.<JTextComponent>get(editor, "installerField").getText());
    edt(() -> type(get(editor, "installerField"), "Firma Y"));
    edt(() -> button(editor, "Zapisz jako szablon").doClick());
    // The template is saved back as abonent_id 0 with number 0.
    waitForRows("SELECT * FROM Abonent WHERE abonent_id=0 AND number=0 AND instalator='Firma Y'", 1);
    edt(() -> type(get(editor, "nameField"), ""));
    clickLater(button(editor, "Zapisz"));
    assertTrue(closeModal().contains("Wpisz nazwę abonenta."));
    edt(() -> {
      type(get(editor, "nameField"), "Wiśniewski");
      type(get(editor, "addressField"), "Długa 5");
      type(get(editor, "phoneField"), "555");
      button(editor, "Zapisz").doClick();
    });
    // 106 is one past the highest existing number, 105.
    assertEquals("106", waitForRows("SELECT number FROM Abonent WHERE imie='Wiśniewski' AND instalator='Firma Y'", 1).get(0)[0]);
    close(editor);

    // Edycja pod blokadą: zajęta przez drugą konsolę → edytor się nie otwiera
    ServerSession other = open(12, "START", "2");
    editRefused(list, "0102 Nowak Anna");
    // Interrupting that session frees the lock for this console.
    other.interrupt();
    SubscriberFrame nowak = edit(list, "0102 Nowak Anna");
    edt(() -> {
      type(get(nowak, "nameField"), "Nowak Ewa");
      button(nowak, "Zapisz").doClick();
    });
    waitForRows("SELECT * FROM Abonent WHERE abonent_id=2 AND imie='Nowak Ewa'", 1);
    waitFor(() -> rows(list).contains("0102 Nowak Ewa"));
    // numer zajęty przez innego abonenta: odmowa serwera pokazana w oknie
    edt(() -> {
      JTextComponent number = get(nowak, "lpField");
      // A double click and a focus loss mimic editing the number by hand, for the field's
      // listeners.
      number.dispatchEvent(new MouseEvent(number, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 2, false));
      type(number, "101");
      number.dispatchEvent(new FocusEvent(number, FocusEvent.FOCUS_LOST));
      button(nowak, "Zapisz").doClick();
    });
    waitFor(() -> nowak.getGlassPane().isShowing() && nowak.getGlassPane() instanceof ErrorDialog);
    assertEquals("Abonent o numerze 101 już istnieje.", find((Container) nowak.getGlassPane(), JTextPane.class, t -> true).getText());
    close(nowak);
    // zamknięcie edytora zwalnia blokadę (12 STOP): teraz ma ją druga konsola
    other = open(12, "START", "2");
    editRefused(list, "0102 Nowak Ewa");
    other.interrupt();

    // Usuń: zdarzenie w dzienniku, numer ujemny, bez stacji i planów
    int events = query("SELECT * FROM Zdarzenie").size();
    edt(() -> select(list.subscriberTable, "0103 Sklep Kowal"));
    clickLater(button(list, "Usuń"));
    answer("Tak");
    // Deletion negates the number (3 becomes -3), clears active and removes the stations and
    // plans.
    waitForRows("SELECT * FROM Abonent WHERE abonent_id=3 AND number=-3 AND active='false'", 1);
    waitForRows("SELECT * FROM Stacje WHERE abonent_id=3", 0);
    waitForRows("SELECT * FROM Maps WHERE abonent_id=3", 0);
    assertTrue(query("SELECT * FROM Zdarzenie").size() > events);
    waitFor(() -> !rows(list).contains("0103 Sklep Kowal"));
  }

  @Test
  public void mapsUploadRenamePreviewAndDelete() throws Exception {
    SubscribersFrame list = openList();
    SubscriberFrame editor = edit(list, "0105 Kowalczyk Piotr");
    MapEditorPanel maps = mapsTab(editor);
    File image = File.createTempFile("plan", ".png");
    image.deleteOnExit();
    Files.write(image.toPath(), PNG);
    // bez opisu odmowa; dwa plany z pliku wybranego przyciskiem „...”; opis już użyty – odmowa
    edt(() -> type(get(maps, "descField"), ""));
    clickLater(button(maps, "Zapisz"));
    // An empty description is refused before anything is sent.
    assertTrue(closeModal().startsWith("Błąd danych\nWpisz opis planu."));
    upload(maps, image, "Parter");
    waitFor(() -> rows(maps.pictureList).equals(List.of("", "Parter")));
    upload(maps, image, "Piętro");
    waitFor(() -> rows(maps.pictureList).equals(List.of("", "Parter", "Piętro")));
    // hex() returns upper-case digits, hence withUpperCase in the comparison.
    List<String[]> saved = waitForRows("SELECT desc, hex(data) FROM Maps WHERE abonent_id=5 ORDER BY id", 2);
    assertEquals("Piętro", saved.get(1)[0]);
    assertEquals(HexFormat.of().withUpperCase().formatHex(PNG), saved.get(1)[1]);
    // Selecting the empty row means "new plan"; reusing an existing description is refused.
    edt(() -> select(maps.pictureList, ""));
    edt(() -> type(get(maps, "descField"), "Parter"));
    clickLater(button(maps, "Zapisz"));
    assertTrue(closeModal().startsWith("Błąd danych\nPlan o takim opisie już istnieje."));
    // zmiana opisu bez nowego pliku
    edt(() -> {
      // Renaming a plan needs no new file.
      select(maps.pictureList, "Piętro");
      type(get(maps, "descField"), "Piętro 1");
      button(maps, "Zapisz").doClick();
    });
    waitForRows("SELECT * FROM Maps WHERE abonent_id=5 AND desc='Piętro 1'", 1);
    // od nowa: lista z serwera, podgląd pobiera obraz (zlecenie 5), usunięcie planu
    close(editor);
    MapEditorPanel reopened = mapsTab(edit(list, "0105 Kowalczyk Piotr"));
    waitFor(() -> rows(reopened.pictureList).equals(List.of("", "Parter", "Piętro 1")));
    edt(() -> {
      select(reopened.pictureList, "Piętro 1");
      // A list loaded from the server holds no image bytes until "Podgląd" fetches them.
      assertEquals(null, ((Plan) reopened.pictureList.getSelectedItem()).fileData);
      button(reopened, "Podgląd").doClick();
    });
    waitFor(() -> Arrays.equals(PNG, ((Plan) reopened.pictureList.getSelectedItem()).fileData)
        && ProgramFixture.<JLabel>get(reopened, "imageLabel").getIcon() != null);
    edt(() -> {
      select(reopened.pictureList, "Parter");
      button(reopened, "Usuń").doClick();
    });
    waitForRows("SELECT desc FROM Maps WHERE abonent_id=5", 1);
    waitFor(() -> rows(reopened.pictureList).equals(List.of("", "Piętro 1")));
    close(window(SubscriberFrame.class));
  }

  /** Zakładka „Mapy” edytora abonenta. */
  static MapEditorPanel mapsTab(SubscriberFrame editor) throws Exception {
    return onEdt(() -> {
      // Tab index 1 is "Mapy".
      find(editor, JTabbedPane.class, t -> true).setSelectedIndex(1);
      return get(editor, "mapPanel");
    });
  }

  /** Nowy plan: pusty wiersz listy, plik z okna wyboru otwartego przyciskiem „...”, opis, „Zapisz”. */
  static void upload(MapEditorPanel maps, File image, String description) throws Exception {
    edt(() -> select(maps.pictureList, ""));
    clickLater(button(maps, "..."));
    waitFor(() -> {
      for (Window w : Window.getWindows()) {
        // The chooser lives in a showing dialog. waitFor retries until it appears, then picks the
        // file and approves it.
        JFileChooser chooser = w.isShowing() && w instanceof JDialog ? find(w, JFileChooser.class, c -> true) : null;
        if (chooser != null) {
          chooser.setSelectedFile(image);
          chooser.approveSelection();
          return true;
        }
      }
      return false;
    });
    edt(() -> {
      // The approved path must appear in fileField.
      assertEquals(image.getPath(), ProgramFixture.<JTextComponent>get(maps, "fileField").getText());
      type(get(maps, "descField"), description);
      button(maps, "Zapisz").doClick();
    });
  }

  /** Ustawia formularz wyszukiwania i naciska „Szukaj”; czeka na koniec wyszukiwania. */
  static void search(SubscribersFrame list, Step form) throws Exception {
    edt(() -> {
      form.run();
      button(list, "Szukaj").doClick();
    });
    // The glass pane blocks the list while a search runs.
    waitFor(() -> !list.getGlassPane().isShowing());
    drain(); // zapytania, które odpowiedzi wyszukiwania dołożyły do kolejki
  }

  static ItemTable getPictureList(Window frame) {
    return MapEditorPanel.getPictureList(find((Container) frame, MapEditorPanel.class, m -> true));
  }

  /** Obraz PNG 2×2 jako bajty. */
  static byte[] png() {
    try {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      // A 2×2 RGB image. Writing to a byte array should not fail, so any IOException fails the
      // test.
      ImageIO.write(new BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB), "png", out);
      return out.toByteArray();
    } catch (IOException ex) {
      throw new AssertionError(ex);
    }
  }

  /** Okno abonentów przyciskiem „Abonenci” paska głównego, z wczytaną listą. */
  static SubscribersFrame openList() throws Exception {
    edt(() -> find(Dokument.getMainPanel(), AbstractButton.class, b -> "main_3".equals(b.getName())).doClick());
    // Ready means the rows are loaded and no error overlay is showing.
    waitFor(() -> window(SubscribersFrame.class) != null && window(SubscribersFrame.class).subscriberTable.getRowCount() > 0
        && !(window(SubscribersFrame.class).getGlassPane() instanceof ErrorDialog && window(SubscribersFrame.class).getGlassPane().isShowing()));
    return window(SubscribersFrame.class);
  }

  /** Zaznacza abonenta na liście i naciska „Edycja”; zwraca otwarty edytor. */
  static SubscriberFrame edit(SubscribersFrame list, String row) throws Exception {
    clickEdit(list, row);
    waitFor(() -> window(SubscriberFrame.class) != null);
    return window(SubscriberFrame.class);
  }

  /** „Edycja” przy blokadzie trzymanej przez drugą konsolę: lista się odblokowuje, edytor się nie otwiera. */
  static void editRefused(SubscribersFrame list, String row) throws Exception {
    clickEdit(list, row);
    waitFor(() -> !list.getGlassPane().isShowing());
    // Gives a late editor time to appear; without the pause the null check could pass too early.
    Thread.sleep(1000);
    assertEquals(null, window(SubscriberFrame.class));
  }

  static void clickEdit(SubscribersFrame list, String row) throws Exception {
    // Waits for the previous request to finish so the click is not swallowed by the blocked list.
    waitFor(() -> !list.getGlassPane().isShowing());
    edt(() -> {
      select(list.subscriberTable, row);
      button(list, "Edycja").doClick();
    });
  }

  /** Zamyka okno tak, jak przycisk zamknięcia na ramce. */
  static void close(Window window) throws Exception {
    // WINDOW_CLOSING runs the window's own close handling, which releases the edit lock.
    edt(() -> window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING)));
    waitFor(() -> !window.isShowing());
  }

  /** Wiersze tabeli jako kolumny rozdzielone spacją. */
  static List<String> rows(JTable table) {
    List<String> all = new Vector<>();
    for (int row = 0; row < table.getRowCount(); row++) {
      StringBuilder line = new StringBuilder();
      // Columns are joined by a single space, so an empty first column yields a leading space.
      for (int column = 0; column < table.getColumnCount(); column++) line.append(column > 0 ? " " : "").append(table.getValueAt(row, column));
      all.add(line.toString());
    }
    return all;
  }

  static List<String> rows(SubscribersFrame list) {
    return rows(list.subscriberTable);
  }

  /** Kliknięcie wiersza o tekście „kolumna0 kolumna1”. */
  static void select(ItemTable table, String row) {
    int index = rows(table).indexOf(row);
    // On failure, the message lists all rows.
    assertTrue(row + " w " + rows(table), index >= 0);
    table.setRowSelectionInterval(index, index);
    // Besides setting the selection, a mouse release is dispatched, as a real click would produce,
    // for listeners that act on it.
    table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_RELEASED, 0, 0, 5, 5, 1, false));
  }

}
