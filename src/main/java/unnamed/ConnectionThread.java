package unnamed;

import Manipulator.manipulator.FrameManipulator;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Random;

/**
 * Polls the server every 250 ms on its own thread. Each cycle shows the received display text and
 * indicators, then sends one queued message or a poll frame.
 */
public final class ConnectionThread extends Thread
{
  private TcpConnection connection;
  private FrameManipulator manipulator;

  private byte lastStatus;
  private byte[] lastData = new byte[32];
  private ArrayList pendingWrites = new ArrayList();

  /***
   *  Set while the write queue is in use
   */
  private volatile boolean busy = false;

  /***
   *  Creates thread instance
   */
  public ConnectionThread(FrameManipulator manipulator)
  {
    // Binds objects and start the thread
    this.manipulator = manipulator;
    // The thread starts as soon as the manipulator is bound, so run() may begin before the
    // constructor returns.
    start();
  }

  /***
   *  Executes thread code
   */
  @Override
  public final void run()
  {
    try
    {
      /*
       * Convert and expand strings to valid format
       */
      int port;
      String host, key, token;

      // Apply connection params
      port  = manipulator.port;
      host  = manipulator.host;
      key   = manipulator.key;
      token = manipulator.name;

      // Pad name to 16 chars
      while (token.length() < 16) token += " ";

      // A 24-byte key pre-filled with spaces (32). The key is copied at offset 0 and again at
      // offset 12, so it must fit in 12 bytes. A longer key makes the second copy throw, and the
      // catch below does not handle that.
      byte[] initialKey;
      initialKey = new byte[24];
      for (int i = 0; i < initialKey.length; i++) initialKey[i] = 32;

      // Generate authentication code frame
      byte[] authCode;
      // The frame is 22 bytes: "STAM2" (5), the padded name (16) and one random byte, since 5 + 16
      // + 1 = 22.
      authCode = new byte[22];
      System.arraycopy("STAM2".getBytes(), 0, authCode, 0, 5);
      // Only the first 16 bytes of the padded name are copied, so a longer name is cut.
      System.arraycopy(token.getBytes(), 0, authCode, 5, 16);
      // Only the low 8 bits of the random int are kept.
      authCode[21] = (byte)new Random().nextInt();

      // Set initial key data
      System.arraycopy(key.getBytes(), 0, initialKey, 0, key.length());
      System.arraycopy(key.getBytes(), 0, initialKey, 12, key.length());

      // Set default window content
      manipulator.setDisplayLines(LocalizedStrings.connectingLabel, LocalizedStrings.connectionLabel);

      // Start the connections
      connection = new TcpConnection(host, port, initialKey);

      // Authenticate on connection
      connection.write(authCode, 0);

      byte[] data;
      String  encoded,text;
      // The first reply picks one of three outcomes: a busy notice, a reply without "M_ETHM-1" at
      // offset 1 (shown as a bad key), or an accepted connection.
      data = connection.readFrame();
      encoded  = new String(data);

      // Check for busy server message first
      if (encoded.startsWith("Busy"))
      {
        // Extract address bytes
        int i1, i2, i3, i4;
        // A busy frame carries address bytes at 7..10 and a 16-byte name at 11..26, so it must be
        // at least 27 bytes long.
        i1 = data[7] & 255;
        i2 = data[8] & 255;
        i3 = data[9] & 255;
        i4 = data[10] & 255;

        // Compile ip address
        text = String.format("%4$03d.%3$03d.%2$03d.%1$03d", i1, i2, i3, i4);
        text = null;

        // Read name field
        String user = new String(data, 11, 16);
        // Only the accepted branch sets connected, so a rejection leads straight to closing unless
        // connected was already true.
        manipulator.setDisplayLines(LocalizedStrings.serverBusyMessage, user);

      } else if (!encoded.startsWith("M_ETHM-1", 1))
      {
        manipulator.setDisplayLines(LocalizedStrings.invalidMessage, LocalizedStrings.keyMessage);
      }
      else
      {
        // Mark as connected
        manipulator.connected = true;

        // Send hello message including device id
        byte[] firstSend = new byte[LocalizedStrings.connectedHeader.length];
        System.arraycopy(LocalizedStrings.connectedHeader, 0, firstSend, 0, LocalizedStrings.connectedHeader.length);
        // The device id overwrites bytes 1..8 of the header copy, and byte 0 keeps its header
        // value.
        System.arraycopy(manipulator.deviceId, 0, firstSend, 1, 8);

        // Send first request
        connection.write(firstSend, 0);
      }

      // Start the receiving loop
      while (manipulator.connected)
      {
        // Schedule poll
        sleep(250);

        // Read 65 bytes of server response
        byte[] lastSend = connection.readBytes(65);

        // Extract ip address and name
        String ip = String.format("%4$03d.%3$03d.%2$03d.%1$03d", lastSend[45] & 255, lastSend[46] & 255, lastSend[47] & 255, lastSend[48] & 255);
        String name = new String(lastSend, 49, 16);

        // Show address and name from the response
        if (!ip.equals("000.000.000.000"))
        {
          ErrorDialog dialog;
          // An ErrorDialog already on the glass pane is reused, so repeated polls update one
          // dialog instead of stacking new ones.
          if (manipulator.getGlassPane() instanceof ErrorDialog)
          {
            dialog = (ErrorDialog)manipulator.getGlassPane();
          }
          else
          {
            dialog = new ErrorDialog("", "", 3);
            dialog.attach(manipulator);
            dialog.setVisible(true);
          }

          String value;
          value = String.format("%s\n%s", name, ip);

          // Set element text
          dialog.setText(LocalizedStrings.connectingToModuleMessage, value);
        }

        // Save status value
        lastStatus = lastSend[0];

        // Check if a code was received
        if (lastSend[42] != 0 || lastSend[43] != 0 || lastSend[44] != 0)
        {
          // Pass received code to manipulator
          int index = 0;
          // The code is 24-bit big-endian: 0x01,0x02,0x03 gives 66051. All zeros means no code and
          // is never passed on.
          index += (lastSend[42] & 255) << 16;
          index += (lastSend[43] & 255) << 8;
          index += (lastSend[44] & 255) << 0;
          manipulator.sendCode(index);
        }

        // Bit 0 of byte 40 selects direct mode, and entering it resets the digit count.
        if ((lastSend[40] & 1) == 1)
        {
          // switch to the direct mode
          manipulator.directMode = true;
          manipulator.digitCount = 0;
        }
        else manipulator.directMode = false;

        // Read status byte
        int digitStatus  = lastSend[41] & 255;

        // Copy 32 bytes of display text
        byte[] digits = new byte[32];
        // Two 16-character display lines, 32 bytes in all.
        System.arraycopy(lastSend, 2, digits, 0, digits.length);

        // update display lines if changed
        if (!lastData.equals(digits))
        {
          // decodeAndShow also stores these bytes as lastData.
          decodeAndShow(digits, digitStatus);
        }

        // Check io state and set indicators
        manipulator.updateIndicators(lastSend);

        // Set star indicator on digit count
        if (!manipulator.directMode && manipulator.digitCount > 0)
        {
          // Outside direct mode, line two becomes one '*' per entered digit. It is written into
          // the manipulator's array, then redrawn.
          String string = new String();
          String[] displayLines = manipulator.displayLines;

          // Append all the chars specified
          for (int i = 0; i < manipulator.digitCount; i++)
          {
            string += "*";
          }

          // Apply latest text
          displayLines[1] = string;
          manipulator.refreshDisplay();
        }

        // Check if any request or poll needed
        if (pendingWrites.size() > 0)
        {
          byte[] message;

          // Only the head message goes out, in place of the poll. Its byte 0 is overwritten with
          // the last status, and it is removed only after writing.
          message = (byte[])pendingWrites.get(0);

          // Set status byte
          message[0] = lastStatus;

          connection.write(message, 0);

          // Remove item from list
          acquireWriteLock();
          // Removal takes the write flag so it cannot interleave with an add in queueWrite.
          pendingWrites.remove(0);
          busy = false;

        } else
        {
          byte[] pollMessage = new byte[LocalizedStrings.pollHeader.length];

          // Send poll frame
          System.arraycopy(LocalizedStrings.pollHeader, 0, pollMessage, 0, LocalizedStrings.pollHeader.length);
          System.arraycopy(manipulator.deviceId, 0, pollMessage, 1, 8);
          // Like queued messages, the poll carries the last received status in byte 0.
          pollMessage[0] = lastStatus;

          connection.write(pollMessage, 0);
        }
      }
    }

    catch (IOException | InterruptedException exception)
    {
      // Any I/O failure or interrupt ends polling and shows the error text. The connection is
      // still closed below.
      manipulator.setDisplayLines(LocalizedStrings.errorMessage, LocalizedStrings.connectionFailedMessage);
    }

    // The connection is null if the failure came before it was created.
    if (connection != null) connection.close();
  }

  /***
   *  Add data to the write queue
   */
  public final void queueWrite(byte[] data)
  {
    // Add queue command
    acquireWriteLock();

    // A null argument only takes and releases the flag.
    if (data != null) pendingWrites.add(data);

    // Release write flag
    busy = false;
  }

  /**
   * Waits until busy is false, then sets it. The caller must clear busy afterwards. Always returns
   * true.
   */
  private synchronized boolean acquireWriteLock()
  {
    // Spin until released
    while (busy) { }

    busy = true;
    return busy;
  }

  /***
   *  Decode input data and apply to string buffers
   */
  private void decodeAndShow(byte[] input, int event)
  {
    // Set last received values
    lastData = input;

    // If Cp1250 is unavailable, the display is left unchanged even though lastData was already
    // replaced.
    try
    {
      char[] line1 = new char[16];
      char[] line2 = new char[16];
      char[] temp = new char[16];
      char[] temp1 = new char[16];

      // Create string data
      String line1text = new String(input, 0, 16, "Cp1250");
      String line2text = new String(input, 16, 16, "Cp1250");

      // Ensure output is 16 chars length
      while (line1text.length() < 16) line1text += " ";
      while (line2text.length() < 16) line2text += " ";

      // Convert string to characters
      line1text.getChars(0, line1text.length(), line1, 0);
      // Each line is exactly 16 chars, matching the fixed buffers.
      line2text.getChars(0, line2text.length(), line2, 0);

      // Decode local user language
      LocalizedStrings.translate(line1, LocalizedStrings.UNICODE_1250, temp);
      // Substitutes the module's special characters with display symbols.
      LocalizedStrings.translate(line2, LocalizedStrings.UNICODE_1250, temp1);

      // Create translated messages
      String final1, final2;
      final1 = new String(temp);
      final2 = new String(temp1);

      // Apply received text
      manipulator.setDisplayLines(final1, final2);
    }
    catch (UnsupportedEncodingException exception)
    {
    }
  }

}
