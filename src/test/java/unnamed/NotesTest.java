package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.ProgramFixture.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Notatki: własne notatki (NoteDialog: nowa, edycja, kasowanie), notatki wysłane z innej konsoli, które
 * docierają do tego operatora (NotesDialog i zakładka Przegląd), gdy są do niego albo do wszystkich.
 */
public class NotesTest {
  private static final String NOTE = "INSERT INTO Notatka VALUES(NULL, 0, 'Jan Nowak', '2026-01-05 08:00:00', %d, 0, '%s', "
      + "'2026-01-01', '2026-12-31', 0, 127, '%s', 'Treść', 0);";

  @BeforeClass
  public static void startProgram() throws Exception {
    start();
  }

  /** Notatka do innego operatora i notatka do wszystkich zapisane; tekst z apostrofem odrzucony; edycja i kasowanie własnej. */
  @Test
  public void ownNotesAreSavedEditedAndDeleted() throws Exception {
    NoteFrame frame = openNotes();
    final JTable mine = find(myTab(frame), JTable.class, t -> true);
    writeNote(button(myTab(frame), "Nowa"), "Zmiana dyżuru", "Jan Nowak");
    waitForRows("SELECT * FROM Notatka WHERE nadawca='admin' AND adresat='Jan Nowak' AND odbiorca=16 AND tytul='Zmiana dyżuru' AND tresc='Treść notatki'", 1);
    writeNote(button(myTab(frame), "Nowa"), "Do wszystkich", null);
    waitForRows("SELECT * FROM Notatka WHERE odbiorca=1 AND tytul='Do wszystkich'", 1);
    writeNote(button(myTab(frame), "Nowa"), "Notatka O'Briena", null);
    assertTrue(answer("OK").contains("Tekst zawiera niedozwolone znaki"));
    // okno zostaje otwarte z wpisanym tekstem, do poprawy
    assertEquals("Notatka O'Briena", onEdt(() -> {
      for (Component c : components(window(NoteDialog.class).getContentPane())) {
        if (c instanceof JTextField) return ((JTextField) c).getText();
      }
      return null;
    }));
    onEdt(() -> {
      button(window(NoteDialog.class), "Zamknij").doClick();
      return null;
    });
    waitFor(() -> mine.getRowCount() == 3);
    assertTrue(query("SELECT * FROM Notatka WHERE tytul LIKE '%Brien%'").isEmpty());

    clickRow(mine, "Zmiana dyżuru");
    writeNote(button(myTab(frame), "Edycja"), "Zmiana dyżuru od 7:00", "Jan Nowak");
    waitForRows("SELECT * FROM Notatka WHERE adresat='Jan Nowak' AND tytul='Zmiana dyżuru od 7:00'", 1);
    waitFor(() -> mine.getValueAt(1, 1).equals("Zmiana dyżuru od 7:00") || mine.getValueAt(2, 1).equals("Zmiana dyżuru od 7:00"));

    clickRow(mine, "Zmiana dyżuru od 7:00");
    clickLater(button(myTab(frame), "Skasuj"));
    waitForRows("SELECT * FROM Notatka WHERE tytul LIKE 'Zmiana%'", 0);
    waitFor(() -> mine.getRowCount() == 2);
  }

  /** Z innej konsoli: notatka do tego operatora i do wszystkich docierają (okno notatek, Przegląd), do innego nie. */
  @Test
  public void notesFromAnotherConsoleReachTheirAddressee() throws Exception {
    open(2, String.format(NOTE, 16, "admin", "Do admina"), "notatka").interrupt();
    open(2, String.format(NOTE, 16, "Ewa Lis", "Do Ewy"), "notatka").interrupt();
    open(2, String.format(NOTE, 1, "", "Do skasowania").replace("', 1, 0, ''", "', 1, 1, ''"), "notatka").interrupt(); // kasowalnosc 1
    open(2, String.format(NOTE, 1, "", "Do dyżurnych"), "notatka").interrupt();
    waitFor(() -> received().contains("Do dyżurnych"));
    assertTrue(onEdt(() -> received().contains("Do admina") && !received().contains("Do Ewy")));

    edt(() -> {
      if (window(NoteFrame.class) != null) window(NoteFrame.class).dispatchEvent(new WindowEvent(window(NoteFrame.class), WindowEvent.WINDOW_CLOSING));
    });
    waitFor(() -> window(NoteFrame.class) == null);
    NoteFrame frame = openNotes();
    final JTable review = find((Container) find(frame, JTabbedPane.class, t -> true).getComponentAt(0), JTable.class, t -> true);
    waitFor(() -> rows(review).contains("Do dyżurnych") && rows(review).contains("Do admina"));
    assertFalse(onEdt(() -> rows(review).contains("Do Ewy")));

    // Skasuj tylko przy notatce, którą autor pozwolił kasować (kasowalnosc 1 = każdy, 0 = tylko on)
    waitFor(() -> rows(review).contains("Do skasowania"));
    final Container preview = (Container) onEdt(() -> find(frame, JTabbedPane.class, t -> true).getComponentAt(0));
    clickRow(review, "Do admina");
    assertFalse(onEdt(() -> button(preview, "Skasuj").isEnabled()));
    clickRow(review, "Do skasowania");
    assertTrue(onEdt(() -> button(preview, "Skasuj").isEnabled()));
  }

  /** Notatki z paska głównego (N). */
  private static NoteFrame openNotes() throws Exception {
    clickLater(find(STAM.Dokument.getMainPanel(), javax.swing.JButton.class, b -> "main_7".equals(b.getName())));
    waitFor(() -> window(NoteFrame.class) != null);
    // okno wczytuje listy, gdy staje się aktywne; pod Xvfb bez menedżera okien aktywacja nie zawsze przychodzi sama
    final NoteFrame frame = window(NoteFrame.class);
    edt(() -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_ACTIVATED)));
    return frame;
  }

  /** Zakładka „Moje notatki”. */
  private static Container myTab(NoteFrame frame) throws Exception {
    return onEdt(() -> (Container) find(frame, JTabbedPane.class, t -> true).getComponentAt(1));
  }

  /** Okno notatki (Nowa, Edycja): tytuł, treść, adresat (null = do wszystkich), „Zapisz”. */
  private static void writeNote(javax.swing.AbstractButton opener, final String title, final String addressee) throws Exception {
    clickLater(opener);
    waitFor(() -> window(NoteDialog.class) != null);
    onEdt(() -> {
      NoteDialog dialog = window(NoteDialog.class);
      List<JTextField> fields = new ArrayList<>();
      for (Component c : components(dialog.getContentPane())) {
        if (c instanceof JTextField) fields.add((JTextField) c);
      }
      fields.get(0).setText(title);
      find(dialog, JTextArea.class, a -> true).setText("Treść notatki");
      JCheckBox check = find(dialog, JCheckBox.class, b -> b.getText().equals(addressee == null ? "wszystkich" : "adresata"));
      if (!check.isSelected()) check.doClick();
      if (addressee != null) fields.get(fields.size() - 1).setText(addressee);
      clickLater(button(dialog, "Zapisz"));
      return null;
    });
  }

  /** Teksty okna otrzymanych notatek (NotesDialog); w wątku Swinga. */
  private static String received() {
    NotesDialog dialog = window(NotesDialog.class);
    return dialog == null ? "" : String.valueOf(find(dialog, JList.class, l -> true).getModel()).replace("&nbsp;", " ");
  }

  /** Tytuły wierszy tabeli notatek; w wątku Swinga. */
  private static List<Object> rows(final JTable table) {
    List<Object> titles = new ArrayList<>();
    for (int r = 0; r < table.getRowCount(); r++) titles.add(table.getValueAt(r, 1));
    return titles;
  }
}
