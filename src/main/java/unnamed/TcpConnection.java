/*
 * Keeps one blocking TCP connection, opened in the constructor, and passes every block read or
 * written through AesCipher with the key given at construction. Reads return either a 65-byte
 * frame or an exact number of bytes.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.Socket;
import java.net.UnknownHostException;

public final class TcpConnection {
   private int port;
   private String host;
   private Socket socket;
   private PrintStream out;
   private DataInputStream in;
   private byte[] key;

   public TcpConnection(String host, int port, byte[] key) throws UnknownHostException, IOException {
      this.port = port;
      this.host = host;
      this.key = key;
      this.connect();
   }

   /**
    * Nagle's algorithm stays on, close may block up to 1000 seconds while unsent data drains, and
    * each read gives up after 2000 ms.
    */
   private boolean connect() throws UnknownHostException, IOException {
      this.socket = new Socket(this.host, this.port);
      this.socket.setTcpNoDelay(false);
      this.socket.setSoLinger(true, 1000);
      this.socket.setSoTimeout(2000);
      this.out = new PrintStream(this.socket.getOutputStream());
      this.in = new DataInputStream(this.socket.getInputStream());
      return true;
   }

   /**
    * The returned array is always 65 bytes long. If the stream ends early, only the first len
    * bytes go to dekodowanie and the rest stay zero. Timeouts are not retried here.
    */
   public final byte[] readFrame() throws IOException {
      byte[] buffer = new byte[65];
      int len;
      if ((len = this.in.read(buffer)) > 65) {
         throw new IOException("Za duzo bajtow");
      } else if (len < 0) {
         throw new IOException("nie odebrano bajtow");
      } else {
         // ramka mogła przyjść w kilku segmentach: doczytanie do 65 bajtów albo do końca strumienia
         for (int rlen; len < 65 && (rlen = this.in.read(buffer, len, 65 - len)) > 0; len += rlen) {
         }

         AesCipher.dekodowanie(buffer, 0, len, this.key);
         return buffer;
      }
   }

   /**
    * Loops until exactly len bytes arrive, for example 60 then 40 for a request of 100. Any read
    * that returns data resets the timeout count.
    */
   public final byte[] readBytes(int len) throws IOException {
      byte[] buffer = new byte[len];
      int offset = 0;

      // gives up after more than 60 consecutive read timeouts
      int attempt = 0;
      do {
         try {
            if (attempt > 60) {
               throw new IOException("Time out critical");
            }

            int rlen;
            if ((rlen = this.in.read(buffer, offset, len - offset)) == -1) {
               try {
                  Thread.sleep(1000L);
               } catch (InterruptedException ignored) {
               }

               throw new IOException("Read timed out");
            }

            attempt = 0;
            offset += rlen;
         } catch (IOException e) {
            // Matching on the message text catches the socket's timeout and the end-of-stream case
            // above, but rethrows "Time out critical".
            if (!e.getMessage().equals("Read timed out")) {
               throw e;
            }

            ++attempt;
            System.out.println("Read timed out: TCP.java: " + attempt);
         }
      } while(offset != len);

      AesCipher.dekodowanie(buffer, 0, len, this.key);
      return buffer;
   }

   /**
    * The first del bytes go out unencoded.
    */
   public final void write(byte[] buffer, int del) {
      AesCipher.kodowanie(buffer, del, buffer.length - del, this.key);
      this.out.write(buffer, 0, buffer.length);
   }

   public final void close() {
      try {
         this.socket.close();
      } catch (IOException ignored) {
      }

   }
}
