package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.ProgramFixture.*;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPasswordField;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Konta: zmiana własnego hasła (PasswordDialog) i konta operatorów (EmployeeFrame za blokadą 12 START -10),
 * ze zmianą nazwy i usunięciem; dostęp do manipulatora (manipulatorAccess) zmienia się z nimi tylko w wersji z licencją,
 * której program nie włącza (Dokument.isActive), więc zostaje.
 */
public class AccountsTest {
  @BeforeClass
  public static void startProgram() throws Exception {
    // A manipulatorAccess row for the same name lets the delete step check that this row stays.
    start("INSERT INTO manipulatorAccess VALUES (4660, '0001', 'Jan Nowak');");
  }

  /** Złe stare hasło i różne nowe są odrzucane bez zapisu; poprawne zmienia hasło i zapisuje zdarzenie. */
  @Test
  public void passwordChangeChecksOldPasswordAndConfirmation() throws Exception {
    // clickLater returns before the dialog exists, so the dialog is polled for.
    clickLater(menuItem("main_2", "Zmiana hasła"));
    waitFor(() -> window(PasswordDialog.class) != null);
    final PasswordDialog dialog = window(PasswordDialog.class);

    // A rejected attempt leaves the dialog open, so the same dialog is reused. The query below
    // proves that nothing was stored.
    enterPasswords(dialog, "złe", "nowe1", "nowe1");
    assertTrue(answer("OK").contains("Nieprawidłowe hasło."));
    enterPasswords(dialog, "admin", "nowe1", "nowe2");
    assertTrue(answer("OK").contains("Hasła nie są zgodne."));
    assertEquals("admin", query("SELECT password FROM Pracownik WHERE imie='admin'").get(0)[0]);

    enterPasswords(dialog, "admin", "nowe1", "nowe1");
    assertTrue(answer("OK").contains("Hasło zostało zmienione."));
    waitForRows("SELECT * FROM Pracownik WHERE imie='admin' AND password='nowe1'", 1);
    // The password change is also logged as an event of kind 8 for the user.
    waitForRows("SELECT * FROM Zdarzenie WHERE kind=8 AND kto='admin'", 1);
    waitFor(() -> window(PasswordDialog.class) == null);
  }

  /** Okno kont otwiera się dopiero, gdy inna konsola zwolni blokadę -10. */
  @Test
  public void accountsWaitForTheEditLock() throws Exception {
    final EmployeeFrame before = document.bottomPanel;
    // While another session holds lock -10, the menu item gives a different bottom panel instead
    // of the accounts window.
    ServerSession other = open(12, "START", "-10");
    clickLater(menuItem("main_2", "Konta użytkowników"));
    waitFor(() -> document.bottomPanel != before);
    EmployeeFrame refused = document.bottomPanel;
    drain();
    other.interrupt();
    Thread.sleep(1000); // zaślepka zwalnia blokadę, gdy zauważy rozłączenie
    EmployeeFrame accounts = openAccounts();
    // The refused panel must be gone once the real accounts window opens.
    assertFalse(onEdt(refused::isShowing));
    close(accounts);
  }

  /** Dwa konta dodane, duplikat odrzucony, zmiana nazwy i usunięcie (manipulatorAccess bez zmian: bez licencji). */
  @Test
  public void accountsAreAddedRenamedAndDeleted() throws Exception {
    EmployeeFrame accounts = openAccounts();
    final JTable table = find(accounts, JTable.class, t -> true);
    // A new account saved with status 0 is expected with rights 27.
    enterEmployee(accounts, null, "Jan Nowak", "Kraków", 0);
    waitForRows("SELECT * FROM Pracownik WHERE imie='Jan Nowak' AND adres='Kraków' AND status=0 AND upr=27", 1);
    enterEmployee(accounts, null, "Ewa Lis", "Tarnów", 1);
    waitForRows("SELECT * FROM Pracownik WHERE imie='Ewa Lis' AND status=1", 1);
    // A second account with the same name is refused with a message. That leaves 4 rows: admin,
    // the two new accounts and the empty row.
    enterEmployee(accounts, null, "Jan Nowak", "Bochnia", 0);
    assertTrue(answer("OK").contains("Pracownik o tej nazwie już istnieje."));
    waitFor(() -> table.getRowCount() == 4);

    // Address null keeps the stored address, so the query still expects the old town after the
    // rename.
    enterEmployee(accounts, "Jan Nowak", "Jan Nowakowski", null, -1);
    waitForRows("SELECT * FROM Pracownik WHERE imie='Jan Nowakowski' AND adres='Kraków'", 1);
    clickRow(table, "Jan Nowakowski");
    clickLater(button(accounts, "Usuń"));
    answer("Tak");
    waitForRows("SELECT * FROM Pracownik WHERE imie LIKE 'Jan%'", 0);
    // The account is deleted but its manipulatorAccess row stays, because the licensed branch is
    // not active.
    waitForRows("SELECT * FROM manipulatorAccess WHERE name='Jan Nowak'", 1);
    waitFor(() -> table.getRowCount() == 3);

    // Usuń na pustym wierszu nic nie kasuje; następne dodanie nie czyści tabeli
    clickRow(table, null);
    clickLater(button(accounts, "Usuń"));
    answer("Tak");
    enterEmployee(accounts, null, "Adam Kos", "Wieliczka", 0);
    waitForRows("SELECT * FROM Pracownik WHERE imie='Adam Kos'", 1);
    // Back to 4 rows (admin, the other new account, the new one and the empty row), so the
    // empty-row delete did not clear the table.
    waitFor(() -> table.getRowCount() == 4);
    close(accounts);
  }

  /** Konto nadzorcy o statusie 3 (admin) pokazuje się jak status 2: „nadzorca” i jego uprawnienia; zapis zostawia 3. */
  @Test
  public void supervisorOfStatus3IsShownAsNadzorcaAndKeptOnSave() throws Exception {
    EmployeeFrame accounts = openAccounts();
    clickRow(find(accounts, JTable.class, t -> true), "admin");
    assertEquals("Nadzorca", onEdt(() -> find(accounts, JComboBox.class, c -> true).getSelectedItem()));
    // No rights checkbox is left unselected for a supervisor.
    assertTrue(onEdt(() -> find(accounts, JCheckBox.class, c -> !c.isSelected()) == null));
    enterEmployee(accounts, "admin", "admin", "Nowy Sącz", -1);
    waitForRows("SELECT * FROM Pracownik WHERE imie='admin' AND adres='Nowy Sącz'", 1);
    // The combo shows the supervisor entry, but status -1 leaves it untouched, so 3 is kept in the
    // database.
    assertEquals("3", query("SELECT status FROM Pracownik WHERE imie='admin'").get(0)[0]);
    close(accounts);
  }

  /** Hasła w oknie zmiany hasła (stare, nowe, potwierdzenie — od góry) i „Zastosuj”. */
  private static void enterPasswords(final PasswordDialog dialog, String... passwords) throws Exception {
    onEdt(() -> {
      List<JPasswordField> fields = new ArrayList<>();
      for (Component c : components(dialog.getContentPane())) {
        if (c instanceof JPasswordField) fields.add((JPasswordField) c);
      }
      // The fields are sorted by screen position because their container order is not relied on;
      // the topmost field is the old password.
      fields.sort(Comparator.comparingInt(Component::getY));
      for (int i = 0; i < 3; i++) fields.get(i).setText(passwords[i]);
      return null;
    });
    clickLater(button(dialog, "Zastosuj"));
  }

  /** Konta z menu konfiguracji; czeka na okno z listą pracowników. */
  private static EmployeeFrame openAccounts() throws Exception {
    clickLater(menuItem("main_2", "Konta użytkowników"));
    waitFor(() -> window(EmployeeFrame.class) != null && find(window(EmployeeFrame.class), JTable.class, t -> true).getRowCount() > 1);
    return window(EmployeeFrame.class);
  }

  /** Wiersz (null = pusty, nowy pracownik), pola imię i adres (null = bez zmiany), status (-1 = bez zmiany), „Zapisz”. */
  private static void enterEmployee(final EmployeeFrame accounts, Object row, final String name, final String address, final int status)
      throws Exception {
    clickRow(find(accounts, JTable.class, t -> true), row);
    onEdt(() -> {
      List<JTextField> fields = new ArrayList<>();
      for (Component c : components(accounts.getContentPane())) {
        // JPasswordField is a JTextField, so it has to be excluded explicitly.
        if (c instanceof JTextField && !(c instanceof JPasswordField)) fields.add((JTextField) c);
      }
      // The indices follow container order: 0 is the name, 1 the address and 3 the password of a
      // new row. Index 3 is filled only when row is null.
      type(fields.get(0), name);
      if (address != null) type(fields.get(1), address);
      if (row == null) type(fields.get(3), "haslo1");
      // The status is a combo index; -1 skips the combo.
      if (status >= 0) find(accounts, JComboBox.class, c -> true).setSelectedIndex(status);
      return null;
    });
    clickLater(button(accounts, "Zapisz"));
  }

  /** Pisanie w polu: zdarzenie klawisza (pole zmienione) i nowy tekst. */
  private static void type(JTextField field, String text) {
    // setText fires no key event. The KEY_TYPED event comes first so that the frame treats the
    // field as edited.
    field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0, KeyEvent.VK_UNDEFINED, 'x'));
    field.setText(text);
  }

  private static void close(final EmployeeFrame accounts) throws Exception {
    onEdt(() -> {
      button(accounts, "Zamknij").doClick();
      return null;
    });
  }
}
