package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.ProgramFixture.*;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.imageio.ImageIO;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JSlider;
import javax.swing.JTextArea;

import org.junit.BeforeClass;
import org.junit.Test;

import STAM.Dokument;

/** Obsługa zdarzeń (zadania 14-17): okno zdarzenia, procedura działań, weryfikacja wideo, plany abonenta. */
public class ServeEventTest {
  private static Dokument document;

  @BeforeClass
  public static void startProgram() throws Exception {
    // Each of the three strings is sent as one request. Stations 4660, 4661 and 4662 belong to
    // subscribers 1, 2 and 3, and only 4661 has an action procedure.
    document = ProgramFixture.start(
        "INSERT INTO Abonent VALUES (1, 11, 'true', '2020-01-01 00:00:00', 'true', 'Bank', 'ul. Długa 1', '111', 1, 'sejf', 0, 0, 'Instal');"
            + "INSERT INTO Abonent VALUES (2, 12, 'false', '2020-01-01 00:00:00', 'true', 'Sklep', 'ul. Krótka 2', '222', 1, '', 0, 0, '');"
            + "INSERT INTO Abonent VALUES (3, 13, 'true', '2020-01-01 00:00:00', 'true', 'Apteka', 'ul. Polna 3', '333', 1, '', 0, 0, '');"
            + "INSERT INTO Stacje VALUES (4660, 1, 0, 0); INSERT INTO Stacje VALUES (4661, 2, 0, 0); INSERT INTO Stacje VALUES (4662, 3, 0, 0);"
            + "INSERT INTO action VALUES (4661, '00', 1, 'Zadzwoń do klienta', 'Wyślij patrol', 'Powiadom policję', '', '');"
            // admin bez prawa 0x8000: obsługuje od razu tylko abonentów "easyObsl", pozostałych przez procedurę
            + "UPDATE Pracownik SET upr=98303 WHERE imie='admin';",
        "INSERT INTO Maps VALUES (NULL, 1, 'Parter', " + blob(image(0xFF0000)) + "); INSERT INTO Maps VALUES (NULL, 1, 'Piętro', "
            + blob(image(0x0000FF)) + ");",
        vavFrames());
  }

  @Test
  public void pushedAlarmsAreServedOneAfterAnotherAndTheCounterDrops() throws Exception {
    // alarmy równego priorytetu: kolejność między nimi zależy od kolejki, więc sprawdzany jest każdy po kolei, w dowolnej kolejności
    final java.util.Map<String, String> subscribers = new java.util.HashMap<>();
    subscribers.put("Włamanie A", "<b>Bank</b>");
    subscribers.put("Włamanie B", "<b>Bank</b>");
    subscribers.put("Włamanie C", "<b>Apteka</b>");
    // Two alarms from station 4660 and one from 4662. All three are closed directly by Obsłuż in
    // this test.
    raise(alarm(4660, 1, "Włamanie A"));
    raise(alarm(4660, 1, "Włamanie B"));
    raise(alarm(4662, 3, "Włamanie C"));
    String last = null;
    for (int left = subscribers.size(); left > 0; --left) {
      waitFor(() -> document.eventDialog != null && document.eventDialog.isShowing() && subscribers.containsKey(document.eventDialog.event.text));
      last = document.eventDialog.event.text;
      final String subscriber = subscribers.remove(last);
      // The counter includes the alarm on screen, so it reads 3, then 2, then 1.
      assertEquals(Integer.toString(left), alarmCounter().getText());
      assertTrue(find(document.eventDialog.getContentPane(), JLabel.class, l -> l.getText().contains(subscriber)) != null);
      // These alarms keep panelId 1. The verification test sets 200 before it clicks this button.
      assertFalse(button(document.eventDialog.getContentPane(), "Weryfikacja").isEnabled());
      // Clicked directly on the Swing thread, so serving these alarms must not open a modal
      // dialog.
      onEdt(() -> { button(document.eventDialog.getContentPane(), "Obsłuż").doClick(); return null; });
    }
    waitFor(() -> !document.eventDialog.isShowing() && alarmCounter().getText().isEmpty());
    // The underscore matches exactly one character, so only A, B and C are counted.
    assertEquals(3, query("SELECT id FROM Zdarzenie WHERE obsl=18 AND text LIKE 'Włamanie _'").size());
    // abonent alarmu C nie miał wcześniej alarmów ani awarii (a poprzedni, Bank, miał alarm): etykiety nie zostają po poprzednim
    if ("Włamanie C".equals(last)) assertEquals(2, components(document.eventDialog.getContentPane()).stream()
        .filter(c -> c instanceof JLabel && "Brak".equals(((JLabel) c).getText())).count());
  }

  @Test
  public void obsluzWithoutTheRightRunsTheProcedureRecordedInReakcje() throws Exception {
    // Station 4661 has the three-step procedure, so Obsłuż opens ActionListDialog instead of
    // closing the alarm.
    raise(alarm(4661, 2, "Napad"));
    waitFor(() -> document.eventDialog != null && document.eventDialog.isShowing() && "Napad".equals(document.eventDialog.event.text));
    final int id = document.eventDialog.event.index;
    onEdt(() -> { button(document.eventDialog.getContentPane(), "Obsłuż").doClick(); return null; });
    waitFor(() -> window(ActionListDialog.class) != null);
    final ActionListDialog actions = window(ActionListDialog.class);
    // krok 1 wykonany
    clickLater(button(actions.getContentPane(), "Wykonaj"));
    waitFor(() -> window(ConfirmDialog.class) != null);
    onEdt(() -> { button(window(ConfirmDialog.class).getContentPane(), "Potwierdzam").doClick(); return null; });
    // krok 2: rezygnacja bez powodu jest odrzucona, z powodem zapisana
    clickLater(button(actions.getContentPane(), "Poddaj się"));
    waitFor(() -> window(ReactionDialog.class) != null);
    final ReactionDialog giveUp = window(ReactionDialog.class);
    clickLater(button(giveUp.getContentPane(), "Poddaj się"));
    assertEquals("Błąd danych\nPodaj powód rezygnacji z obsługi.", closeMessage("Błąd danych"));
    onEdt(() -> {
      find(giveUp.getContentPane(), JTextArea.class, t -> true).setText("Brak patrolu");
      // Called directly this time, because once a reason is given no modal message is expected.
      button(giveUp.getContentPane(), "Poddaj się").doClick();
      return null;
    });
    // komentarz do kroku 3, potem krok 3 wykonany: koniec procedury (190 {8, id})
    waitFor(() -> String.valueOf(find(actions.getContentPane(), JList.class, l -> true).getSelectedValue()).contains("3. "));
    clickLater(button(actions.getContentPane(), "Komentarz"));
    waitFor(() -> window(AddEventDialog.class) != null);
    final AddEventDialog comment = window(AddEventDialog.class);
    final JTextArea commentText = find(comment.getContentPane(), JTextArea.class, t -> true);
    // komentarz ze znakiem niedozwolonym odrzucony: okno zostaje z wpisanym tekstem do poprawienia
    edt(() -> commentText.setText("Policja 100%"));
    clickLater(button(comment.getContentPane(), "Dodaj"));
    assertEquals("Błąd danych\nTekst zawiera niedozwolone znaki (apostrof, cudzysłów, $$, ##, ||, procent).", closeMessage("Błąd danych"));
    assertTrue(onEdt(() -> comment.isShowing() && "Policja 100%".equals(commentText.getText())));
    onEdt(() -> {
      commentText.setText("Policja w drodze");
      button(comment.getContentPane(), "Dodaj").doClick();
      return null;
    });
    clickLater(button(actions.getContentPane(), "Wykonaj"));
    waitFor(() -> window(ConfirmDialog.class) != null);
    onEdt(() -> { button(window(ConfirmDialog.class).getContentPane(), "Potwierdzam").doClick(); return null; });
    waitFor(() -> !actions.isShowing() && !document.eventDialog.isShowing());
    // Four rows in order: step 1 done (typ 1), step 2 given up with its reason (typ 0), the
    // comment to step 3 (typ 2), then step 3 done (typ 1). dzialanie holds the step number.
    List<String[]> steps = waitForRows("SELECT kto, typ, opis, wiecej, dzialanie FROM Reakcje WHERE id=" + id + " ORDER BY rowid", 4);
    assertEquals("[admin, 1, Zadzwoń do klienta, , 1]", Arrays.toString(steps.get(0)));
    assertEquals("[admin, 0, Wyślij patrol, Brak patrolu, 2]", Arrays.toString(steps.get(1)));
    assertEquals("[admin, 2, Powiadom policję, Policja w drodze, 3]", Arrays.toString(steps.get(2)));
    assertEquals("[admin, 1, Powiadom policję, , 3]", Arrays.toString(steps.get(3)));
    assertEquals("18", query("SELECT obsl FROM Zdarzenie WHERE id=" + id).get(0)[0]);
  }

  @Test
  public void verificationPlaysTheLiveFramesOfTheTickedCameras() throws Exception {
    Event alarm = alarm(4660, 1, "Wideo");
    // Replaces the panelId 1 set by alarm(); with this value the Weryfikacja button is used below.
    alarm.panelId = 200;
    raise(alarm);
    waitFor(() -> document.eventDialog != null && document.eventDialog.isShowing() && "Wideo".equals(document.eventDialog.event.text));
    // połączenie kamery CAM1 do zdarzenia (Reakcje typ 10: kamera, połączenie, maska kamer A i B)
    send(2, "INSERT INTO Reakcje VALUES (" + document.eventDialog.event.index + ", '2026-01-05 10:00:00', 'CAM1', 10, '0', 'conn1', 3);");
    onEdt(() -> { button(document.eventDialog.getContentPane(), "Weryfikacja").doClick(); return null; });
    waitFor(() -> window(VavFrame.class) != null);
    final VavFrame vav = window(VavFrame.class);
    onEdt(() -> {
      for (Component c : components(vav.getContentPane())) {
        // Only the unlabeled check boxes are ticked, since they are the camera choices.
        if (c instanceof JCheckBox && ((JCheckBox) c).getText().isEmpty()) ((JCheckBox) c).setSelected(true);
      }
      return null;
    });
    // klatki zapisane w temp/vav<kamera><data><numer>.bmp, ostatnia kamery A na ekranie
    for (String frame : new String[] {"vav0202601051000000.bmp", "vav0202601051000001.bmp", "vav1202601051000000.bmp", "vav1202601051000001.bmp"}) {
      // The paths are relative to the working directory.
      waitFor(() -> new File("temp", frame).isFile());
    }
    waitFor(() -> find(vav.getContentPane(), JLabel.class, l -> String.valueOf(l.getText()).contains("Kamera: A</b> <br>Data: 2026-01-05 10:00:00 [ 1 ]")) != null);
    // dwie grupy klatek (numery 0 i 1): suwak od 0 do 1
    assertEquals(1, (int) onEdt(() -> find(vav.getContentPane(), JSlider.class, s -> true).getMaximum()));
    onEdt(() -> {
      // WINDOW_CLOSING runs the window's own close handling, which dispose would skip.
      vav.dispatchEvent(new WindowEvent(vav, WindowEvent.WINDOW_CLOSING));
      button(document.eventDialog.getContentPane(), "Obsłuż").doClick();
      return null;
    });
    waitFor(() -> !document.eventDialog.isShowing());
  }

  @Test
  public void plansShowTheSubscribersPlansOneAfterAnother() throws Exception {
    raise(alarm(4660, 1, "Plany"));
    waitFor(() -> document.eventDialog != null && document.eventDialog.isShowing() && "Plany".equals(document.eventDialog.event.text));
    onEdt(() -> { button(document.eventDialog.getContentPane(), "Plany").doClick(); return null; });
    waitFor(() -> window(PlanFrame.class) != null);
    final PlanFrame plans = window(PlanFrame.class);
    final ItemTable list = find(plans.getContentPane(), MapEditorPanel.class, p -> true).pictureList;
    waitFor(() -> list.items.size() == 2 && list.getSelectedItem() != null && ((Plan) list.getSelectedItem()).fileData != null);
    assertEquals("Parter", ((Plan) list.getSelectedItem()).header);
    assertArrayEquals(image(0xFF0000), ((Plan) list.getSelectedItem()).fileData);
    final Plan upstairs = (Plan) list.items.get(1);
    onEdt(() -> {
      list.selectRowMatching(upstairs.getRowData());
      list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_RELEASED, 0, 0, 5, 5, 1, false));
      // Only the visible Podgląd button counts, because find would otherwise return the first one
      // in the tree.
      find(plans.getContentPane(), AbstractButton.class, b -> "Podgląd".equals(b.getText()) && b.isShowing()).doClick();
      return null;
    });
    waitFor(() -> upstairs.fileData != null);
    assertArrayEquals(image(0x0000FF), upstairs.fileData);
    onEdt(() -> {
      button(plans.getContentPane(), "Zamknij").doClick();
      button(document.eventDialog.getContentPane(), "Obsłuż").doClick();
      return null;
    });
    waitFor(() -> !plans.isShowing() && !document.eventDialog.isShowing());
  }

  /** Klatki kamery CAM1 abonenta 1 (stacja 4660) w połączeniu conn1: kamery A i B, po dwie klatki. */
  private static String vavFrames() throws Exception {
    // One VAV_index row for CAM1 at station 4660, then 2 numbers × 2 cameras = 4 frame rows, all
    // with the same image.
    StringBuilder sql = new StringBuilder("INSERT INTO VAV_index VALUES ('CAM1', 4660, 'cam', 'cam');");
    for (int index = 0; index < 2; ++index) {
      for (int camera = 0; camera < 2; ++camera) {
        sql.append(String.format("INSERT INTO VAV_jpg VALUES ('CAM1', 'conn1', %d, %d, '2026-01-05 10:00:00', 0, %s);", camera, index,
            blob(image(0x00FF00))));
      }
    }
    return sql.toString();
  }

  /** Obrazek 8x8 w jednym kolorze (PNG). */
  private static byte[] image(int rgb) throws Exception {
    BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
    // Only pixel (0,0) gets the colour and the rest stays black. That is enough for different
    // colours to give different PNG bytes, and assertArrayEquals relies on equal calls giving
    // equal bytes.
    image.setRGB(0, 0, rgb);
    ByteArrayOutputStream png = new ByteArrayOutputStream();
    ImageIO.write(image, "png", png);
    return png.toByteArray();
  }

  /** Literał blob SQL. */
  private static String blob(byte[] data) {
    StringBuilder hex = new StringBuilder("X'");
    // %02X prints a Byte as its unsigned value, so bytes {10, -1} give X'0AFF'.
    for (byte b : data) hex.append(String.format("%02X", b));
    return hex.append("'").toString();
  }

  /** Czeka na komunikat o podanym tytule (JOptionPane nad innym oknem modalnym), zwraca jego teksty i go zamyka. */
  private static String closeMessage(final String title) throws Exception {
    final String[] text = new String[1];
    waitFor(() -> {
      for (Window w : Window.getWindows()) {
        // Matches by title, so it also finds a message stacked above another modal dialog. Labels
        // with null text are skipped.
        if (w instanceof JDialog && w.isShowing() && title.equals(((JDialog) w).getTitle())) {
          text[0] = title;
          for (Component c : components(((JDialog) w).getContentPane())) {
            if (c instanceof JLabel && ((JLabel) c).getText() != null) text[0] += "\n" + ((JLabel) c).getText();
          }
          w.dispose();
          return true;
        }
      }
      return false;
    });
    return text[0];
  }

  private static AbstractButton alarmCounter() {
    // The main_9 button's text is the number of pending alarms, and it is empty when there are
    // none.
    return find(Dokument.getMainPanel().getContentPane(), AbstractButton.class, b -> "main_9".equals(b.getName()));
  }

  /** Alarm (rodzaj 1, nieobsłużony) dla stacji ident abonenta, przydzielony operatorowi admin. */
  private static Event alarm(int ident, int abonentId, String text) {
    Event event = new Event();
    event.panelId = 1;
    // ident goes into abonentId, and the abonentId argument goes into zoneNumber.
    event.abonentId = ident;
    event.zoneNumber = abonentId;
    event.kind = 1;
    event.text = text;
    event.flags = 1;
    event.name = "admin";
    return event;
  }

  private static void raise(Event event) throws Exception {
    // Inserted from a second session with request type 21, so the program learns of the alarm
    // through the server.
    send(21, event.toInsertSql());
  }
}
