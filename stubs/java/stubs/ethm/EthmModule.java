// Zaślepka modułu Satel ETHM-1 (stand-in for the Satel ETHM-1 device): przyjmuje manipulator STAM na 127.0.0.1,
// sprawdza klucz i wysyła dwie linie wyświetlacza, które zmieniają się od wciśniętych klawiszy.
package stubs.ethm;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;

import unnamed.AesCipher;

/**
 * Moduł ETHM-1: {@code EthmModule [port] [klucz]}, domyślnie 12345 i "1           ".
 * Linia 1 to pozycja menu (strzałki w górę i w dół), linia 2 ostatnie polecenie z manipulatora.
 */
public class EthmModule implements Runnable {
  /** Pozycje menu, pokazywane w linii 1. */
  static final String[] MENU = {"Satel ETHM-1", "Zmiana hasła", "Użytkownicy", "Zegar", "Tryb serwisowy"};
  /** Klawisze o kodach 0x1A..0x1F (bez kodu), pokazywane w linii 2. */
  static final String[] KEYS = {"Klawisz #", "Klawisz *", "Strzałka w górę", "Strzałka w lewo", "Strzałka w prawo", "Strzałka w dół"};

  private final ServerSocket server;
  private final byte[] key = new byte[24];

  /** Otwiera gniazdo na 127.0.0.1 (port 0: dowolny wolny); klucz jak w ConnectionThread: 12 znaków dwa razy. */
  public EthmModule(int port, String key) throws IOException {
    server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
    Arrays.fill(this.key, (byte) ' ');
    System.arraycopy(key.getBytes(), 0, this.key, 0, key.length());
    System.arraycopy(key.getBytes(), 0, this.key, 12, key.length());
  }

  public static void main(String[] args) throws IOException {
    EthmModule module = new EthmModule(args.length > 0 ? Integer.parseInt(args[0]) : 12345,
        args.length > 1 ? args[1] : "1           ");
    System.out.println("Zaślepka modułu ETHM-1 na 127.0.0.1:" + module.getPort());
    module.run();
  }

  public int getPort() {
    return server.getLocalPort();
  }

  public void close() throws IOException {
    server.close();
  }

  /** Przyjmuje manipulatory, każdy w osobnym wątku, aż do zamknięcia gniazda. */
  public void run() {
    try {
      while (true) {
        Socket socket = server.accept();
        new Thread(() -> serve(socket)).start();
      }
    }
    catch (IOException e) {
    }
  }

  /** Jedno połączenie: "STAM2" → "M_ETHM-1", powitanie, potem na przemian ramka stanu i ramka manipulatora. */
  private void serve(Socket socket) {
    try (socket) {
      DataInputStream in = new DataInputStream(socket.getInputStream());
      OutputStream out = socket.getOutputStream();

      byte[] auth = new byte[22];
      in.readFully(auth);
      AesCipher.dekodowanie(auth, 0, auth.length, key);
      boolean valid = new String(auth, 0, 5).equals("STAM2");

      // zły klucz: odpowiedź bez "M_ETHM-1" i koniec
      byte[] reply = new byte[65];
      if (valid) System.arraycopy("M_ETHM-1".getBytes(), 0, reply, 1, 8);
      send(out, reply);
      if (!valid) return;

      readFrame(in); // powitanie z identyfikatorem manipulatora

      int menu = 0;
      String line2 = "Gotowy";
      for (int counter = 0; ; counter++) {
        byte[] status = new byte[65];
        status[0] = (byte) counter;
        System.arraycopy(String.format("%-16.16s", MENU[menu]).getBytes("Cp1250"), 0, status, 2, 16);
        System.arraycopy(String.format("%-16.16s", line2).getBytes("Cp1250"), 0, status, 18, 16);
        status[37] = (byte) 0xFF; // dioda strefy: świeci
        status[38] = (byte) 0x0F; // dioda grupy: miga
        send(out, status);

        byte[] frame = readFrame(in);
        if (frame[9] == 0) continue; // odpytanie

        // polecenie [10], kod w półbajtach [11..]: cyfra = 15 - półbajt, 0 = dopełnienie
        int command = frame[10] & 0xFF;
        String code = "";
        for (int i = 11; i < 10 + frame[9]; i++) code += digit(frame[i] >> 4 & 15) + digit(frame[i] & 15);
        if (command >= 0x30 && command <= 0x39) {
          code = String.valueOf(command - 0x30);
          command = 0x02;
        }
        int k = command >= 0x1A ? command - 0x1A : command >= 0x0A ? command - 0x0A + 2 : command - 0x02;
        line2 = code.isEmpty() ? KEYS[k] : "Kod: " + code;
        if (k == 2) menu = (menu + MENU.length - 1) % MENU.length;
        if (k == 5) menu = (menu + 1) % MENU.length;
      }
    }
    catch (IOException e) {
      // manipulator się rozłączył
    }
  }

  private static String digit(int nibble) {
    return nibble == 0 ? "" : String.valueOf(15 - nibble);
  }

  /** Czyta ramkę manipulatora: 21 bajtów (powitanie, odpytanie) albo 20 (klawisz), wg bajtu [9] pierwszego bloku. */
  private byte[] readFrame(DataInputStream in) throws IOException {
    byte[] frame = new byte[21];
    in.readFully(frame, 0, 16);
    byte[] first = Arrays.copyOf(frame, 16);
    AesCipher.dekodowanie(first, 0, 16, key);
    int length = first[9] == 0 ? 21 : 20;
    in.readFully(frame, 16, length - 16);
    AesCipher.dekodowanie(frame, 0, length, key);
    return frame;
  }

  private void send(OutputStream out, byte[] frame) throws IOException {
    AesCipher.kodowanie(frame, 0, frame.length, key);
    out.write(frame);
    out.flush();
  }
}
