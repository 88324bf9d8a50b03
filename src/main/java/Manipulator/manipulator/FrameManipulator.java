/*
 * Runs a Swing window that imitates a hardware keypad. On-screen buttons and keyboard keys are
 * both reduced to one set of keypad codes (16–25 digits, 26 hash, 27 star, 28–31 arrows), which
 * sendKeyCommand turns into 20-byte frames handed to a ConnectionThread. Digits are only buffered
 * in password and counted in digitCount. A following hash, star or arrow key packs them two per
 * byte into one frame and then clears the buffer. Data flows in through updateIndicators, which
 * gives six light states to a BlinkThread, and through setDisplayLines, which fills the two text
 * labels, while sendCode and direct writes pass pattern numbers to a SoundPlayer. initComponents
 * must run before initButtonCodes, which labels the buttons it creates, and destroy or closing the
 * window interrupts the three helper threads.
 */
package Manipulator.manipulator;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import javax.swing.JButton;

import unnamed.AppFrame;
import unnamed.BlinkThread;
import unnamed.ConnectionThread;
import unnamed.SoundPlayer;

/**
 * Keeps the connection parameters given to the constructor, the digit buffer that persists between
 * key presses, and the three helper threads; the AppFrame superclass constructor receives the host
 * and an icon resource path.
 */
public class FrameManipulator extends AppFrame {
    public String host;
    public int port;
    /**
     * Copied into bytes 1–8 of every outgoing frame, so it must hold at least eight bytes or
     * System.arraycopy in sendKeyCommand throws.
     */
    public byte[] deviceId;
    public String key;
    public String name;
    public boolean connected;
    /**
     * When true, sendKeyCommand skips the digit buffer and sends each key at once; the constructor
     * starts it as false.
     */
    public boolean directMode;
    /**
     * Number of digits held in password, kept between 0 and 16: each hash, star or arrow key
     * resets it, and so does a seventeenth digit.
     */
    public int digitCount;
    /**
     * Built from a map of indicator index to light label; updateIndicators replaces its states
     * array with six new values.
     */
    private BlinkThread indicatorPanel;
    /**
     * Receives pattern numbers through sendCode, and directly through requestedPattern on button
     * presses and key releases.
     */
    private SoundPlayer responder;
    /**
     * Text for the two display rows; the array starts with two null entries until setDisplayLines
     * is called.
     */
    public String[] displayLines = new String[2];
    /**
     * Digit values 0–9 in entry order, slot digitCount-1 holding the latest; only the first
     * digitCount slots count, and older values past that point are left in place and ignored.
     */
    private byte[] password = new byte[16];
    /**
     * Every frame built by sendKeyCommand is handed to its queueWrite method.
     */
    private ConnectionThread commandSender;

    public FrameManipulator(byte[] deviceId, String host, int port, String key, String name) {
        super(host, "Manipulator/icony/frameManipulator.png");

        this.deviceId = deviceId;
        this.host = host;
        this.port = port;
        this.key = key;
        this.name = name;

        // Creates every button and label; it must come before initButtonCodes and the light map
        // below, which use those fields.
        initComponents();

        setSize(420, 300);
        // The second call overrides the first, so the window ends up 440 by 320 whatever size pack
        // chose in initComponents.
        setSize(new Dimension(440, 320));
        setVisible(true);

        // Starts in buffered mode with an empty digit buffer.
        directMode = false;
        connected = false;
        digitCount = 0;

        initButtonCodes();

        // Keyboard input is taken from the root pane; the buttons are all made non-focusable in
        // initComponents.
        getRootPane().addKeyListener(new KeyAdapter()
        {
            @Override
            public final void keyPressed(KeyEvent event) {
                forwardKeyPressed(FrameManipulator.this, event);
            }
            @Override
            public final void keyReleased(KeyEvent event) {
                forwardKeyReleased(FrameManipulator.this, event);
            }
        });

        // Keys 0–5 are indicator indexes: 0 is the alarm light and 1 the failure light, so this
        // order differs from the left-to-right placement of the lights in initComponents.
        HashMap leds = new HashMap();
        leds.put(1, failureLight);
        leds.put(3, zoneLight);
        leds.put(2, serviceLight);
        leds.put(4, groupLight);
        leds.put(5, secondGroupLight);
        leds.put(0, alarmLight);
        indicatorPanel = new BlinkThread(leds);

        responder = new SoundPlayer();

        // Receives the frame itself, so it is created only after deviceId, host, port, key and
        // name have been stored.
        commandSender = new ConnectionThread(this);
    } // end of FrameManipulator ctor

    @Override
    public final void destroy() {
        indicatorPanel.interrupt();
        responder.interrupt();
        commandSender.interrupt();
        dispose();
    }

    /**
     * Gives each button the identifiers that onButtonPressed reads later: the name holds the
     * keypad code and, for digit buttons, the action command holds the digit value.
     */
    private void initButtonCodes() {
        byte[] bytes = {(byte) 0xC3, (byte) 0xB4, (byte) 0xC2, (byte) 0xC1,
                (byte) 0xF9, (byte) 0xFA, (byte) 0x88
        };
        // If the charset is unavailable the exception is swallowed, so only the printout below is
        // skipped and the button setup still runs.
        try {

            // Turns a fixed seven-byte table into text with the Cp1250 charset and prints the
            // UTF-16 value of each resulting char to standard output; nothing is kept.
            String str = new String(bytes, "Cp1250");

            char[] unicodes = new char[7];

            // Sprawdzamy kod UTF-16
            str.getChars(0, unicodes.length, unicodes, 0);
            for (int i = 0; i < 7; i++)
                System.out.println("int: " + String.format("0x%X", (int) unicodes[i] ));
        } catch (UnsupportedEncodingException e) {
            // Do nothing here
        }

        // key codes: 16-25 digits, 26 hash/ok, 27 star, 28 up, 29 left, 30 right, 31 down
        digitButton0.setName(Integer.toString(16));
        digitButton1.setName(Integer.toString(17));
        digitButton2.setName(Integer.toString(18));
        digitButton3.setName(Integer.toString(19));
        digitButton4.setName(Integer.toString(20));
        digitButton5.setName(Integer.toString(21));
        digitButton6.setName(Integer.toString(22));
        digitButton7.setName(Integer.toString(23));
        digitButton8.setName(Integer.toString(24));
        digitButton9.setName(Integer.toString(25));
        // hashButton and okButton both carry code 26, so either of them acts as the hash key in
        // sendKeyCommand.
        starButton.setName(Integer.toString(27));
        hashButton.setName(Integer.toString(26));
        leftButton.setName(Integer.toString(29));
        rightButton.setName(Integer.toString(30));
        upButton.setName(Integer.toString(28));
        downButton.setName(Integer.toString(31));
        okButton.setName(Integer.toString(26));

        // Only digit buttons get an action command, because sendKeyCommand parses keyChar only for
        // the digit codes 16–25.
        digitButton0.setActionCommand(Integer.toString(0));
        digitButton1.setActionCommand(Integer.toString(1));
        digitButton2.setActionCommand(Integer.toString(2));
        digitButton3.setActionCommand(Integer.toString(3));
        digitButton4.setActionCommand(Integer.toString(4));
        digitButton5.setActionCommand(Integer.toString(5));
        digitButton6.setActionCommand(Integer.toString(6));
        digitButton7.setActionCommand(Integer.toString(7));
        digitButton8.setActionCommand(Integer.toString(8));
        digitButton9.setActionCommand(Integer.toString(9));
    }

    /**
     * Builds one 20-byte frame per key: byte 0 is zero, bytes 1–8 the device id, byte 9 the
     * payload length and byte 10 onward the payload. In buffered mode a digit is only stored, and
     * a frame goes out when hash, star or an arrow follows; for digit codes keyChar must parse as
     * an int, or NumberFormatException reaches the caller.
     */
    private void sendKeyCommand(int keyCode, String keyChar) {
        // Unused trailing bytes stay zero; the longest payload is one command byte plus eight
        // packed bytes, ending at index 18.
        byte[] commandBytes = new byte[20];
        int numberOfDigits;
        int initCode = 0;
        int finalOffset;
        // Eight bytes hold up to sixteen digits, two to a byte.
        byte[] tmpTable = new byte[8];

        commandBytes[0] = (byte) initCode;

        System.arraycopy(deviceId, 0, commandBytes, 1, 8);

        // Default payload length of one byte, used by every single-byte command below.
        commandBytes[9] = 0x01;                 // data len

        // Direct mode ignores the digit buffer: each key is sent immediately and digitCount is
        // left unchanged.
        if (directMode == true) {
            sendCode(0);
            // Printable ASCII codes 0x20–0x7E go as two bytes, marker 0x0E and then the code, so
            // 'A' (0x41) gives length 2 and payload 0E 41; keypad codes 16–31 lie below this range
            // and go as one byte.
            if (keyCode >= 0x20 && keyCode <= 0x7E) {
                commandBytes[9] = 0x02;                     // data len
                commandBytes[10] = 0x0E;
                commandBytes[11] = (byte) keyCode;
            } else {
                commandBytes[10] = (byte) keyCode;
            }
            commandSender.queueWrite(commandBytes);
            return;
        }

        // Buffered mode; codes outside 16–31 match no case, so nothing is sent for them.
        switch (keyCode) {
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
                // The count is raised first, so the digit lands at index digitCount-1; a
                // seventeenth digit is not stored but clears the count, drops every buffered digit
                // and requests pattern 2.
                digitCount++;
                if (digitCount > 16) {
                    digitCount = 0;
                    sendCode(2);
                } else {
                    password[digitCount - 1] = (byte) Integer.parseInt(keyChar);
                }
                return;

            case 26:
                // Hash with an empty buffer requests pattern 2 but still sends the single byte
                // 0x1A, which is the key code 26 itself.
                if (digitCount == 0) {
                    sendCode(2);
                    commandBytes[10] = 0x1A;
                } else if (digitCount == 1) {
                    sendCode(0);
                    // A single digit goes as its ASCII character, because OR-ing 0x30 with 0–9
                    // gives 0x30–0x39; digit 7 becomes 0x37.
                    commandBytes[10] = (byte) ('0' | password[0]);
                } else {
                    sendCode(0);
                    // Two or more digits are inverted and packed, with the earlier digit of each
                    // pair in the high nibble.
                    numberOfDigits = digitCount;
                    // packing byte arrays
                    for (int i = 0; i < numberOfDigits; i++) {
                        // The inner i++ uses up a second digit on each pass, so every iteration
                        // fills one byte. For a digit d from 0 to 9, ~d has 15-d in its low nibble
                        // and the shift moves that to the high nibble; digits 1,2,3 give 0xED and
                        // then 0xC0.
                        tmpTable[i / 2] = (byte) (~password[i++] << 4);
                        if (i < numberOfDigits) {
                            // Runs only when a partner digit exists, so an odd count leaves the
                            // low nibble of the last byte zero.
                            tmpTable[i / 2] |= (byte) (~(password[i]) & 0x0F);
                        }
                    }

                    // Rounds an odd count up to even so the byte count includes the half-filled
                    // last byte; 3 digits become 4, meaning two packed bytes.
                    numberOfDigits += numberOfDigits % 2;
                    // build the command
                    commandBytes[9] = (byte) ((numberOfDigits + 1) / 2 + 1);
                    // Command byte 0x02 comes before the packed digits, and byte 9 counts it along
                    // with them; for 3 digits (4+1)/2+1 gives 3.
                    commandBytes[10] = (byte) 0x02;
                    // The loop index starts at 8, so i+3 addresses frame bytes from 11 and i-8 the
                    // packed table; two packed bytes land at indexes 11 and 12.
                    finalOffset = 8 + numberOfDigits / 2;
                    for (int i = 8; i < finalOffset; i++) {
                        commandBytes[i + 3] = tmpTable[i - 8];
                    }

                }

                commandSender.queueWrite(commandBytes);
                // Cleared after sending, so the next digit starts a new buffer.
                digitCount = 0;
                return;

            case 27:
                byte[] tmpTable2 = new byte[8];

                // Star with no digits sends its key code 27 alone and requests no pattern.
                if (digitCount == 0) {
                    commandBytes[9] = (byte) 0x01;
                    commandBytes[10] = (byte) 27;

                    commandSender.queueWrite(commandBytes);
                } else if (digitCount == 1) {
                    // One digit followed by star is rejected: pattern 2 is requested, nothing is
                    // sent, and the buffer is cleared below.
                    sendCode(2);
                } else if (digitCount > 1) {
                    sendCode(0);
                    numberOfDigits = digitCount;
                    // packing byte arrays
                    for (int i = 0; i < numberOfDigits; i++) {
                        // (255-d)<<4 yields the same byte as ~d<<4 in the hash branch, and adding
                        // 15-d to a zero low nibble equals OR-ing it in, so the packing matches
                        // the hash case and only the command byte differs.
                        tmpTable2[i / 2] = (byte) ((255 - password[i++]) << 4);
                        if (i < numberOfDigits) {
                            tmpTable2[i / 2] += (byte) (15 - password[i]);
                        }
                    }
                    numberOfDigits += numberOfDigits % 2;
                    // build the command
                    commandBytes[9] = (byte) ((numberOfDigits + 1) / 2 + 1);
                    // Command byte 0x03 marks star after digits; length and copying follow the
                    // hash case exactly.
                    commandBytes[10] = (byte) 0x03;
                    finalOffset = 8 + numberOfDigits / 2;
                    for (int i = 8; i < finalOffset; i++) {
                        commandBytes[i + 3] = tmpTable2[i - 8];
                    }

                    commandSender.queueWrite(commandBytes);
                }

                // Every star branch reaches this line, so the buffer is cleared whichever branch
                // ran.
                digitCount = 0;
                return;

            // Arrow keys split the same three ways as star, except that an empty buffer requests
            // pattern 0 before sending.
            case 28:
            case 29:
            case 30:
            case 31:

                int numberOfDigits2;
                int finalOffset3;
                byte[] tmpTable3 = new byte[8];

                if (digitCount == 0) {
                    sendCode(0);
                    commandBytes[9] = (byte) 0x01;
                    // The raw key code 28–31 is the whole payload.
                    commandBytes[10] = (byte) keyCode;
                    commandSender.queueWrite(commandBytes);
                } else if (digitCount == 1) {
                    sendCode(2);
                } else if (digitCount > 1) {
                    sendCode(0);
                    numberOfDigits2 = digitCount;
                    // packing byte arrays
                    for (int i = 0; i < numberOfDigits2; i++) {
                        tmpTable3[i / 2] = (byte) ((255 - password[i++]) << 4);
                        if (i < numberOfDigits2) {
                            tmpTable3[i / 2] += (byte) (15 - password[i]);
                        }
                    }
                    numberOfDigits2 += numberOfDigits2 % 2;
                    // build the command
                    commandBytes[9] = (byte) ((numberOfDigits2 + 1) / 2 + 1);
                    // With digits buffered, the command byte is the key code minus 18: up 28 gives
                    // 10, left 29 gives 11, right 30 gives 12 and down 31 gives 13.
                    commandBytes[10] = (byte) (keyCode - 18);
                    finalOffset3 = 8 + numberOfDigits2 / 2;
                    for (int i = 8; i < finalOffset3; i++) {
                        commandBytes[i + 3] = tmpTable3[i - 8];
                    }

                    commandSender.queueWrite(commandBytes);
                }
                // Clears the buffer after every arrow branch; this is the last case, so no return
                // follows.
                digitCount = 0;
        }
    }

    /**
     * This method translates keyCodes (as well as keyChars) of pressed keys
     * to codes used by the keypad.
     */
    private static HashMap translateKey(KeyEvent event) {
        // Returns a map in which "codeKey" holds the keypad code as an Integer and "charKey" a
        // String, which for digit keys is the digit itself so that sendKeyCommand can parse it.
        int keyCode;
        // Starts as the platform's text for the key; it is overwritten below for every digit and
        // numpad key, while '#' and '*' keep it.
        String keyString = KeyEvent.getKeyText(event.getKeyCode());
        char keyChar = event.getKeyChar();

        // the typed character is checked first, the key code only for other characters
        switch (keyChar) {
            case '0':
                keyCode = 16;
                keyString = "0";
                break;
            case '1':
                keyCode = 17;
                keyString = "1";
                break;
            case '2':
                keyCode = 18;
                keyString = "2";
                break;
            case '3':
                keyCode = 19;
                keyString = "3";
                break;
            case '4':
                keyCode = 20;
                keyString = "4";
                break;
            case '5':
                keyCode = 21;
                keyString = "5";
                break;
            case '6':
                keyCode = 22;
                keyString = "6";
                break;
            case '7':
                keyCode = 23;
                keyString = "7";
                break;
            case '8':
                keyCode = 24;
                keyString = "8";
                break;
            case '9':
                keyCode = 25;
                keyString = "9";
                break;
            case '#':
                keyCode = 26;
                break;
            case '*':
                keyCode = 27;
                break;
            default:
                // Non-digit characters fall back to the virtual key code, which also covers keys
                // such as arrows that type no character.
                switch (event.getKeyCode()) {
                    // Backspace shares the up-arrow code 28, Escape and Delete the star code 27,
                    // and Enter the hash code 26.
                    case KeyEvent.VK_BACK_SPACE:
                    case KeyEvent.VK_UP:
                        keyCode = 28;
                        break;
                    case KeyEvent.VK_ENTER:
                        keyCode = 26;
                        break;
                    case KeyEvent.VK_ESCAPE:
                    case KeyEvent.VK_DELETE:
                        keyCode = 27;
                        break;
                    case KeyEvent.VK_LEFT:
                        keyCode = 29;
                        break;
                    case KeyEvent.VK_RIGHT:
                        keyCode = 30;
                        break;
                    case KeyEvent.VK_DOWN:
                        keyCode = 31;
                        break;
                    // Numpad digits map to the same codes and labels as the main-row digits.
                    case KeyEvent.VK_NUMPAD0:
                        keyCode = 16;
                        keyString = "0";
                        break;
                    case KeyEvent.VK_NUMPAD1:
                        keyCode = 17;
                        keyString = "1";
                        break;
                    case KeyEvent.VK_NUMPAD2:
                        keyCode = 18;
                        keyString = "2";
                        break;
                    case KeyEvent.VK_NUMPAD3:
                        keyCode = 19;
                        keyString = "3";
                        break;
                    case KeyEvent.VK_NUMPAD4:
                        keyCode = 20;
                        keyString = "4";
                        break;
                    case KeyEvent.VK_NUMPAD5:
                        keyCode = 21;
                        keyString = "5";
                        break;
                    case KeyEvent.VK_NUMPAD6:
                        keyCode = 22;
                        keyString = "6";
                        break;
                    case KeyEvent.VK_NUMPAD7:
                        keyCode = 23;
                        keyString = "7";
                        break;
                    case KeyEvent.VK_NUMPAD8:
                        keyCode = 24;
                        keyString = "8";
                        break;
                    case KeyEvent.VK_NUMPAD9:
                        keyCode = 25;
                        keyString = "9";
                        break;
                    case KeyEvent.VK_MULTIPLY:
                        keyCode = 27;
                        keyString = "*";
                        break;
                    default:
                        // Any other key passes its character value through as the code, so 'a'
                        // gives 97; outside direct mode such codes match no case and are not sent.
                        keyCode = keyChar;
                        keyString = KeyEvent.getKeyText(keyChar);
                        break;
                }
                break;
        }

        // A raw HashMap is used, so onKeyPressed has to cast both values back.
        HashMap hm = new HashMap();
        hm.put("codeKey", keyCode);
        hm.put("charKey", keyString);

        return hm;
    } // end of translateKey

    /**
     * Returns the on-screen button for the given key code, or null if there is none.
     */
    private JButton buttonForCode(int code) {
        // Codes 16–31 each map to one button; code 26 returns hashButton, so okButton is never
        // clicked from the keyboard.
        switch (code) {
            case 16: return digitButton0;
            case 17: return digitButton1;
            case 18: return digitButton2;
            case 19: return digitButton3;
            case 20: return digitButton4;
            case 21: return digitButton5;
            case 22: return digitButton6;
            case 23: return digitButton7;
            case 24: return digitButton8;
            case 25: return digitButton9;
            case 26: return hashButton;
            case 27: return starButton;
            case 28: return upButton;
            case 29: return leftButton;
            case 30: return rightButton;
            case 31: return downButton;
            default: return null;
        }
    }

    /**
     * Passes the key code stored in the button's name and its action command
     * on to sendKeyCommand.
     */
    private void onButtonPressed(ActionEvent event) {
        // Sets pattern 12 on the player field directly instead of going through sendCode and
        // setPattern.
        responder.requestedPattern = 12;

        // The name set in initButtonCodes is parsed as the keypad code, and the action command is
        // the digit value or whatever the button returns when none was set.
        sendKeyCommand(Integer.parseInt(((JButton) event.getSource()).getName()),
                (((JButton) event.getSource()).getActionCommand()));
    } // end of client button pressed event handler

    /**
     * Changes only the player pattern; key release sends no frame.
     */
    private void onKeyReleased() {
        responder.requestedPattern = 12;
    }

    /**
     * Keys that have an on-screen button are sent through doClick, so the button animates and
     * reaches sendKeyCommand via onButtonPressed; all other keys go straight to sendKeyCommand.
     */
    private void onKeyPressed(KeyEvent event) {
        int code;
        String chars;
        JButton button;
        HashMap<String, Object> codes = translateKey(event);
        code = ((Integer) (codes.get("codeKey"))).intValue();
        chars = (String) (codes.get("charKey"));
        // Debug trace of every translated key on standard output.
        System.out.println("code: " + code + "   char: " + chars);
        if ((button = buttonForCode(code)) != null) {
            // doClick holds the button pressed for 250 ms and then fires its action listeners.
            button.doClick(250);
        } else {
            try {
                // A NumberFormatException from sendKeyCommand is discarded, so the key is simply
                // ignored.
                sendKeyCommand(code, chars);
            } catch (NumberFormatException e) {}
        }
    } // end of keyPressed

    /**
     * Opens a standalone window: optional arguments give the host, the port and the key, each with
     * a built-in default, and the name is fixed.
     */
    public static void main(String[] args) {
        byte[] bytes = {0x35, 0x35, 0x31, 0x31, 0x31, 0x35, 0x30, 0x20};
        // A non-numeric second argument makes Integer.parseInt throw before the window is created.
        new FrameManipulator(bytes, args.length > 0 ? args[0] : "192.168.1.146",
                args.length > 1 ? Integer.parseInt(args[1]) : 12345, args.length > 2 ? args[2] : "1           ", "test");
    } // end of main method

    /**
     * Both lines are stored before refreshDisplay runs, so a later refreshDisplay call shows the
     * same text again.
     */
    public final void setDisplayLines(String line1, String line2) {
        displayLines[0] = line1;
        displayLines[1] = line2;

        refreshDisplay();
    }

    /**
     * Copies the stored lines into the two labels; entries never set are still null.
     */
    public final void refreshDisplay() {
        line1Label.setText(displayLines[0]);
        line2Label.setText(displayLines[1]);
    }

    /**
     * Reads six bytes at offsets 34–39 of rawData, so the buffer must hold at least 40 bytes or
     * arraycopy throws.
     */
    public final void updateIndicators(byte[] rawData) {
        int[] indicatorOffsets = new int[6];
        byte[] bytes2 = new byte[6];

        System.arraycopy(rawData, 34, bytes2, 0, 6);

        for (int i=0; i<6; i++) {
            // Masking with 0xFF gives 0–255 instead of negative values for bytes above 0x7F; byte
            // 0x90 becomes 144.
            indicatorOffsets[i] = bytes2[i] & 0xFF;
        }

        // Replaces the whole array reference instead of writing into the existing array.
        indicatorPanel.states = indicatorOffsets;
    } // end of updateIndicators

    /**
     * Prints the requested pattern in hex and passes it to responder.setPattern; sendKeyCommand
     * uses 0 and 2.
     */
    public final void sendCode(int playerRequestedPlay) {

        // DEBUG
        System.out.println(Integer.toHexString(playerRequestedPlay));

        responder.setPattern(playerRequestedPlay);

    } // end of sendCode method



    /**
     * This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        // Form-builder layout: one keypadPanel positions every button, label and light absolutely,
        // and it lies over a logo panel of the same size inside a layered pane.
        layeredPane = new javax.swing.JLayeredPane();
        keypadPanel = new javax.swing.JPanel();
        digitButton0 = new javax.swing.JButton();
        digitButton1 = new javax.swing.JButton();
        digitButton2 = new javax.swing.JButton();
        digitButton3 = new javax.swing.JButton();
        digitButton4 = new javax.swing.JButton();
        digitButton5 = new javax.swing.JButton();
        digitButton6 = new javax.swing.JButton();
        digitButton7 = new javax.swing.JButton();
        digitButton8 = new javax.swing.JButton();
        digitButton9 = new javax.swing.JButton();
        starButton = new javax.swing.JButton();
        hashButton = new javax.swing.JButton();
        leftButton = new javax.swing.JButton();
        rightButton = new javax.swing.JButton();
        okButton = new javax.swing.JButton();
        upButton = new javax.swing.JButton();
        downButton = new javax.swing.JButton();
        line1Label = new javax.swing.JLabel();
        line2Label = new javax.swing.JLabel();
        failureLight = new javax.swing.JLabel();
        zoneLight = new javax.swing.JLabel();
        serviceLight = new javax.swing.JLabel();
        groupLight = new javax.swing.JLabel();
        secondGroupLight = new javax.swing.JLabel();
        alarmLight = new javax.swing.JLabel();
        logoPanel = new javax.swing.JPanel();
        logoLabel = new javax.swing.JLabel();

        // The content pane holds only the layered pane.
        getContentPane().setLayout(new javax.swing.BoxLayout(getContentPane(), javax.swing.BoxLayout.X_AXIS));

        // Closing disposes the frame, and the window listener below also stops the helper threads.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setResizable(false);
        addWindowListener(new java.awt.event.WindowAdapter() {
            @Override
            public void windowClosing(java.awt.event.WindowEvent evt) {
                forwardWindowClosing(FrameManipulator.this, evt);
            }
        });

        // Keypad input comes from the root pane listener added in the constructor; this listener
        // only logs typed keys.
        layeredPane.setFocusable(false);
        layeredPane.addKeyListener(new java.awt.event.KeyAdapter() {
            @Override
            public void keyTyped(java.awt.event.KeyEvent evt) {
                forwardKeyTyped(FrameManipulator.this, evt);
            }
        });

        // AbsoluteLayout places each child at the x, y, width and height given in its
        // AbsoluteConstraints.
        keypadPanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        keypadPanel.setFocusable(false);
        // Transparent, so the logo image underneath shows between the controls.
        keypadPanel.setOpaque(false);
        // Each button uses three images, normal, pressed (_p) and rollover (_s), with no content
        // area painted, so only the images show.
        digitButton0.setIcon(new javax.swing.ImageIcon(getClass().getResource("/Manipulator/icony/man_integra_00.png")));
        digitButton0.setContentAreaFilled(false);
        digitButton0.setFocusable(false);
        digitButton0.setMargin(new java.awt.Insets(0, 0, 0, 0));
        // The name is cleared here and replaced with the keypad code by initButtonCodes, which
        // runs after this method.
        digitButton0.setName("");
        digitButton0.setPressedIcon(new javax.swing.ImageIcon(getClass().getResource("/Manipulator/icony/man_integra_00_p.png")));
        digitButton0.setRequestFocusEnabled(false);
        digitButton0.setRolloverIcon(new javax.swing.ImageIcon(getClass().getResource("/Manipulator/icony/man_integra_00_s.png")));
        digitButton0.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                forwardAction(FrameManipulator.this, evt);
            }
        });
        // Digits 1–9 sit in rows at y 151, 189 and 230, while star, 0 and hash fill the fourth
        // column at x 184.
        keypadPanel.add(digitButton0, new org.netbeans.lib.awtextra.AbsoluteConstraints(184, 189, 34, 16));

        digitButton1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/Manipulator/icony/man_integra_01.png")));
        digitButton1.setBorderPainted(false);
        digitButton1.setContentAreaFilled(false);
        digitButton1.setFocusable(false);
        digitButton1.setMargin(new java.awt.Insets(0, 0, 0, 0));
        digitButton1.setName("");
        digitButton1.setPressedIcon(new javax.swing.ImageIcon(getClass().getResource("/Manipulator/icony/man_integra_01_p.png")));
        digitButton1.setRolloverIcon(new javax.swing.ImageIcon(getClass().getResource("/Manipulator/icony/man_integra_01_s.png")));
        digitButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                forwardAction(FrameManipulator.this, evt);
            }
        });
        keypadPanel.add(digitButton1, new org.netbeans.lib.awtextra.AbsoluteConstraints(40, 151, 34, 16));

        digitButton2.setIcon(new javax.swing.ImageIcon(getClass().getResource("/Manipulator/icony/man_integra_02.png")));
        digitButton2.setContentAreaFilled(false);
        digitButton2.setFocusable(false);
        digitButton2.setMargin(new java.awt.Insets(0, 0, 0, 0));
        digitButton2.setPressedIcon(new javax.swing.ImageIcon(getClass().getResource("/Manipulator/icony/man_integra_02_p.png")));
        digitButton2.setRequestFocusEnabled(false);
        digitButton2.setRolloverIcon(new javax.swing.ImageIcon(getClass().getResource("/Manipulator/icony/man_integra_02_s.png")));
        digitButton2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                forwardAction(FrameManipulator.this, evt);
            }
        });
        keypadPanel.add(digitButton2, new org.netbeans.lib.awtextra.AbsoluteConstraints(88, 151, 34, 16));

        digitButton3.setIcon(new javax.swing.ImageIcon(getClass().getResource("/Manipulator/icony/man_integra_03.png")));
        digitButton3.setContentAreaFilled(false);
        digitButton3.setFocusable(false);
        digitButton3.setMargin(new java.awt.Insets(0, 0, 0, 0));
        digitButton3.setPressedIcon(new javax.swing.ImageIcon(getClass().getResource("/Manipulator/icony/man_integra_03_p.png")));
        digitButton3.setRequestFocusEnabled(false);
        digitButton3.setRolloverIcon(new javax.swing.ImageIcon(getClass().getResource("/Manipulator/icony/man_integra_03_s.png")));
        digitButton3.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                forwardAction(FrameManipulator.this, evt);
            }
        });
        keypadPanel.add(digitButton3, new org.netbeans.lib.awtextra.AbsoluteConstraints(136, 151, 34, 16));

        digitButton4.setIcon(new javax.swing.ImageIcon(getClass().getResource("/Manipulator/icony/man_integra_04.png")));
        digitButton4.setContentAreaFilled(false);
        digitButton4.setFocusable(false);
        digitButton4.setMargin(new java.awt.Insets(0, 0, 0, 0));
        digitButton4.setPressedIcon(new javax.swing.ImageIcon(getClass().getResource("/Manipulator/icony/man_integra_04_p.png")));
        digitButton4.setRequestFocusEnabled(false);
        digitButton4.setRolloverIcon(new javax.swing.ImageIcon(getClass().getResource("/Manipulator/icony/man_integra_04_s.png")));
        digitButton4.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                forwardAction(FrameManipulator.this, evt);
            }
        });
        keypadPanel.add(digitButton4, new org.netbeans.lib.awtextra.AbsoluteConstraints(40, 189, 34, 16));

        digitButton5.setIcon(new javax.swing.ImageIcon(getClass().getResource("/Manipulator/icony/man_integra_05.png")));
        digitButton5.setContentAreaFilled(false);
        digitButton5.setFocusable(false);
        digitButton5.setMargin(new java.awt.Insets(0, 0, 0, 0));
        digitButton5.setPressedIcon(new javax.swing.ImageIcon(getClass().getResource("/Manipulator/icony/man_integra_05_p.png")));
        digitButton5.setRequestFocusEnabled(false);
        digitButton5.setRolloverIcon(new javax.swing.ImageIcon(getClass().getResource("/Manipulator/icony/man_integra_05_s.png")));
        digitButton5.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                forwardAction(FrameManipulator.this, evt);
            }
        });
        keypadPanel.add(digitButton5, new org.netbeans.lib.awtextra.AbsoluteConstraints(88, 189, 34, 16));

        digitButton6.setIcon(new javax.swing.ImageIcon(getClass().getResource("/Manipulator/icony/man_integra_06.png")));
        digitButton6.setContentAreaFilled(false);
        digitButton6.setFocusable(false);
        digitButton6.setMargin(new java.awt.Insets(0, 0, 0, 0));
        digitButton6.setPressedIcon(new javax.swing.ImageIcon(getClass().getResource("/Manipulator/icony/man_integra_06_p.png")));
        digitButton6.setRequestFocusEnabled(false);
        digitButton6.setRolloverIcon(new javax.swing.ImageIcon(getClass().getResource("/Manipulator/icony/man_integra_06_s.png")));
        digitButton6.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                forwardAction(FrameManipulator.this, evt);
            }
        });
        keypadPanel.add(digitButton6, new org.netbeans.lib.awtextra.AbsoluteConstraints(136, 189, 34, 16));

        digitButton7.setIcon(new javax.swing.ImageIcon(getClass().getResource("/Manipulator/icony/man_integra_07.png")));
        digitButton7.setContentAreaFilled(false);
        digitButton7.setFocusable(false);
        digitButton7.setMargin(new java.awt.Insets(0, 0, 0, 0));
        digitButton7.setPressedIcon(new javax.swing.ImageIcon(getClass().getResource("/Manipulator/icony/man_integra_07_p.png")));
        digitButton7.setRequestFocusEnabled(false);
        digitButton7.setRolloverIcon(new javax.swing.ImageIcon(getClass().getResource("/Manipulator/icony/man_integra_07_s.png")));
        digitButton7.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                forwardAction(FrameManipulator.this, evt);
            }
        });
        keypadPanel.add(digitButton7, new org.netbeans.lib.awtextra.AbsoluteConstraints(40, 230, 34, 16));

        digitButton8.setIcon(new javax.swing.ImageIcon(getClass().getResource("/Manipulator/icony/man_integra_08.png")));
        digitButton8.setContentAreaFilled(false);
        digitButton8.setFocusable(false);
        digitButton8.setMargin(new java.awt.Insets(0, 0, 0, 0));
        digitButton8.setPressedIcon(new javax.swing.ImageIcon(getClass().getResource("/Manipulator/icony/man_integra_08_p.png")));
        digitButton8.setRequestFocusEnabled(false);
        digitButton8.setRolloverIcon(new javax.swing.ImageIcon(getClass().getResource("/Manipulator/icony/man_integra_08_s.png")));
        digitButton8.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                forwardAction(FrameManipulator.this, evt);
            }
        });
        keypadPanel.add(digitButton8, new org.netbeans.lib.awtextra.AbsoluteConstraints(88, 230, 34, 16));

        digitButton9.setIcon(new javax.swing.ImageIcon(getClass().getResource("/Manipulator/icony/man_integra_09.png")));
        digitButton9.setContentAreaFilled(false);
        digitButton9.setFocusable(false);
        digitButton9.setMargin(new java.awt.Insets(0, 0, 0, 0));
        digitButton9.setPressedIcon(new javax.swing.ImageIcon(getClass().getResource("/Manipulator/icony/man_integra_09_p.png")));
        digitButton9.setRequestFocusEnabled(false);
        digitButton9.setRolloverIcon(new javax.swing.ImageIcon(getClass().getResource("/Manipulator/icony/man_integra_09_s.png")));
        digitButton9.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                forwardAction(FrameManipulator.this, evt);
            }
        });
        keypadPanel.add(digitButton9, new org.netbeans.lib.awtextra.AbsoluteConstraints(136, 230, 34, 16));

        starButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/Manipulator/icony/man_integra_star.png")));
        starButton.setContentAreaFilled(false);
        starButton.setFocusable(false);
        starButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
        starButton.setName("");
        starButton.setPressedIcon(new javax.swing.ImageIcon(getClass().getResource("/Manipulator/icony/man_integra_star_p.png")));
        starButton.setRequestFocusEnabled(false);
        starButton.setRolloverIcon(new javax.swing.ImageIcon(getClass().getResource("/Manipulator/icony/man_integra_star_s.png")));
        starButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                forwardAction(FrameManipulator.this, evt);
            }
        });
        keypadPanel.add(starButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(184, 151, 34, 16));

        hashButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/Manipulator/icony/man_integra_hash.png")));
        hashButton.setContentAreaFilled(false);
        hashButton.setFocusable(false);
        hashButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
        hashButton.setPressedIcon(new javax.swing.ImageIcon(getClass().getResource("/Manipulator/icony/man_integra_hash_p.png")));
        hashButton.setRequestFocusEnabled(false);
        hashButton.setRolloverIcon(new javax.swing.ImageIcon(getClass().getResource("/Manipulator/icony/man_integra_hash_s.png")));
        hashButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                forwardAction(FrameManipulator.this, evt);
            }
        });
        keypadPanel.add(hashButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(184, 230, 34, 16));

        leftButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/Manipulator/icony/man_integra_left.png")));
        leftButton.setBorderPainted(false);
        leftButton.setContentAreaFilled(false);
        leftButton.setFocusable(false);
        leftButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
        leftButton.setPressedIcon(new javax.swing.ImageIcon(getClass().getResource("/Manipulator/icony/man_integra_left_p.png")));
        leftButton.setRolloverIcon(new javax.swing.ImageIcon(getClass().getResource("/Manipulator/icony/man_integra_left_s.png")));
        leftButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                forwardAction(FrameManipulator.this, evt);
            }
        });
        // The arrows and OK form a cross to the right of the digits: left and right are tall, up
        // and down wide, and OK sits in the middle.
        keypadPanel.add(leftButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(252, 169, 28, 61));

        rightButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/Manipulator/icony/man_integra_right.png")));
        rightButton.setBorderPainted(false);
        rightButton.setContentAreaFilled(false);
        rightButton.setFocusable(false);
        rightButton.setMargin(new java.awt.Insets(2, 3, 2, 3));
        rightButton.setPressedIcon(new javax.swing.ImageIcon(getClass().getResource("/Manipulator/icony/man_integra_right_p.png")));
        rightButton.setRolloverIcon(new javax.swing.ImageIcon(getClass().getResource("/Manipulator/icony/man_integra_right_s.png")));
        rightButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                forwardAction(FrameManipulator.this, evt);
            }
        });
        keypadPanel.add(rightButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(337, 169, 28, 61));

        okButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/Manipulator/icony/man_integra_ok.png")));
        okButton.setBorderPainted(false);
        okButton.setContentAreaFilled(false);
        okButton.setFocusable(false);
        okButton.setMargin(new java.awt.Insets(2, 2, 2, 2));
        okButton.setPressedIcon(new javax.swing.ImageIcon(getClass().getResource("/Manipulator/icony/man_integra_ok_p.png")));
        okButton.setRolloverIcon(new javax.swing.ImageIcon(getClass().getResource("/Manipulator/icony/man_integra_ok_s.png")));
        okButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                forwardAction(FrameManipulator.this, evt);
            }
        });
        keypadPanel.add(okButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(297, 189, 25, 25));

        upButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/Manipulator/icony/man_integra_up.png")));
        upButton.setBorderPainted(false);
        upButton.setContentAreaFilled(false);
        upButton.setFocusable(false);
        upButton.setMargin(new java.awt.Insets(2, 3, 2, 3));
        upButton.setPressedIcon(new javax.swing.ImageIcon(getClass().getResource("/Manipulator/icony/man_integra_up_p.png")));
        upButton.setRolloverIcon(new javax.swing.ImageIcon(getClass().getResource("/Manipulator/icony/man_integra_up_s.png")));
        upButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                forwardAction(FrameManipulator.this, evt);
            }
        });
        keypadPanel.add(upButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(278, 144, 61, 28));

        downButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/Manipulator/icony/man_integra_down.png")));
        downButton.setBorderPainted(false);
        downButton.setContentAreaFilled(false);
        downButton.setFocusable(false);
        downButton.setMargin(new java.awt.Insets(2, 3, 2, 3));
        downButton.setPressedIcon(new javax.swing.ImageIcon(getClass().getResource("/Manipulator/icony/man_integra_down_p.png")));
        downButton.setRolloverIcon(new javax.swing.ImageIcon(getClass().getResource("/Manipulator/icony/man_integra_down_s.png")));
        downButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                forwardAction(FrameManipulator.this, evt);
            }
        });
        keypadPanel.add(downButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(278, 230, 61, 28));

        line1Label.setBackground(new java.awt.Color(0, 102, 204));
        // Style 1 is bold; 20-point monospaced text fills the 25-pixel-high display row.
        line1Label.setFont(new java.awt.Font("Monospaced", 1, 20));
        line1Label.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        line1Label.setVerticalAlignment(javax.swing.SwingConstants.TOP);
        line1Label.setFocusable(false);
        keypadPanel.add(line1Label, new org.netbeans.lib.awtextra.AbsoluteConstraints(85, 47, 230, 25));

        line2Label.setBackground(new java.awt.Color(0, 102, 204));
        line2Label.setFont(new java.awt.Font("Monospaced", 1, 20));
        line2Label.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        // Placeholder text shown until setDisplayLines is first called.
        line2Label.setText("<html>&#x2022;&#x2027;</html>");
        line2Label.setVerticalAlignment(javax.swing.SwingConstants.TOP);
        line2Label.setFocusable(false);
        line2Label.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        line2Label.setIconTextGap(0);
        keypadPanel.add(line2Label, new org.netbeans.lib.awtextra.AbsoluteConstraints(85, 73, 230, 25));

        // The six lights are 9x9 labels along y 19; they are passed to the BlinkThread built in
        // the constructor.
        failureLight.setBackground(new java.awt.Color(255, 255, 0));
        failureLight.setFont(new java.awt.Font("Monospaced", 0, 10));
        failureLight.setForeground(new java.awt.Color(51, 51, 51));
        failureLight.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        failureLight.setText("<html>&#x25CF;</html>");
        failureLight.setFocusable(false);
        failureLight.setName("failure");
        keypadPanel.add(failureLight, new org.netbeans.lib.awtextra.AbsoluteConstraints(41, 19, 9, 9));

        zoneLight.setBackground(new java.awt.Color(255, 255, 0));
        zoneLight.setFont(new java.awt.Font("Monospaced", 0, 10));
        zoneLight.setText("<html>&#x25CF;</html>");
        zoneLight.setFocusable(false);
        zoneLight.setName("zone");
        keypadPanel.add(zoneLight, new org.netbeans.lib.awtextra.AbsoluteConstraints(94, 19, 9, 9));

        serviceLight.setBackground(new java.awt.Color(255, 255, 0));
        serviceLight.setFont(new java.awt.Font("Monospaced", 0, 10));
        serviceLight.setText("<html>&#x25CF;</html>");
        serviceLight.setFocusable(false);
        serviceLight.setName("serwis");
        keypadPanel.add(serviceLight, new org.netbeans.lib.awtextra.AbsoluteConstraints(148, 19, 9, 9));

        groupLight.setBackground(new java.awt.Color(255, 255, 0));
        groupLight.setFont(new java.awt.Font("Monospaced", 0, 10));
        groupLight.setText("<html>&#x25CF;</html>");
        groupLight.setFocusable(false);
        groupLight.setName("group");
        keypadPanel.add(groupLight, new org.netbeans.lib.awtextra.AbsoluteConstraints(229, 19, 9, 9));

        secondGroupLight.setBackground(new java.awt.Color(255, 255, 0));
        secondGroupLight.setFont(new java.awt.Font("Monospaced", 0, 10));
        secondGroupLight.setText("<html>&#x25CF;</html>");
        secondGroupLight.setFocusable(false);
        secondGroupLight.setName("group");
        keypadPanel.add(secondGroupLight, new org.netbeans.lib.awtextra.AbsoluteConstraints(277, 19, 9, 9));

        alarmLight.setBackground(new java.awt.Color(255, 255, 0));
        alarmLight.setFont(new java.awt.Font("Monospaced", 0, 10));
        alarmLight.setText("<html>&#x25CF;</html>");
        alarmLight.setFocusable(false);
        alarmLight.setName("alarm");
        keypadPanel.add(alarmLight, new org.netbeans.lib.awtextra.AbsoluteConstraints(359, 19, 9, 9));

        // A JLayeredPane positions its children by their own bounds, so the panel's bounds are set
        // here; the logo panel gets the same rectangle.
        keypadPanel.setBounds(0, 0, 403, 275);
        // Added first in the same layer, the keypad panel sits above the logo panel added next.
        layeredPane.add(keypadPanel, javax.swing.JLayeredPane.DEFAULT_LAYER);

        logoPanel.setLayout(new java.awt.BorderLayout());

        logoPanel.setFocusable(false);
        logoLabel.setIcon(new javax.swing.ImageIcon(getClass().getResource("/Manipulator/icony/MANIPULATOR.png")));
        logoLabel.setFocusable(false);
        logoPanel.add(logoLabel, java.awt.BorderLayout.CENTER);

        logoPanel.setBounds(0, 0, 403, 275);
        layeredPane.add(logoPanel, javax.swing.JLayeredPane.DEFAULT_LAYER);

        getContentPane().add(layeredPane);

        // Sizes the frame to its contents; the constructor's later setSize calls replace this
        // size.
        pack();
    }//GEN-END:initComponents

    /**
     * Interrupts the helper threads without disposing the window; DISPOSE_ON_CLOSE disposes it
     * after the closing listeners have run.
     */
    private void stopThreads() {
        commandSender.interrupt();
        indicatorPanel.interrupt();
        responder.interrupt();
    }

    /**
     * Debug output only, for keys typed on the layered pane.
     */
    private static void logLayeredPaneKeyType() {
        System.out.println("l pane key type");
    }

    /**
     * Pseudo-event handler for passing the onButtonPressed call up.
     */
    public static void forwardAction(FrameManipulator _this, java.awt.event.ActionEvent evt) {
        _this.onButtonPressed(evt);
    }

    /**
     * Pseudo-event handler for passing the logLayeredPaneKeyType call up.
     */
    public static void forwardKeyTyped(FrameManipulator _this, java.awt.event.KeyEvent evt) {
        // Both arguments are ignored.
        logLayeredPaneKeyType();
    }

    /**
     * Pseudo-event handler for passing the stopThreads call up.
     */
    public static void forwardWindowClosing(FrameManipulator _this, java.awt.event.WindowEvent evt) {
        // Runs from windowClosing, before the close operation disposes the frame.
        _this.stopThreads();
    }

    /**
     * Pseudo-event handler for passing the onKeyReleased call up.
     */
    public static void forwardKeyReleased(FrameManipulator _this, KeyEvent event) {
        _this.onKeyReleased();
    }

    /**
     * Pseudo-event handler for passing the onKeyPressed call up.
     */
    public static void forwardKeyPressed(FrameManipulator _this, KeyEvent event) {
        // Called by the root pane key listener installed in the constructor.
        _this.onKeyPressed(event);
    }


    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JLabel alarmLight;
    /**
     * The index of each digit button equals the digit it stores and the keypad code minus 16 that
     * initButtonCodes gives it.
     */
    private javax.swing.JButton digitButton0;
    private javax.swing.JButton digitButton1;
    private javax.swing.JButton digitButton2;
    private javax.swing.JButton digitButton3;
    private javax.swing.JButton digitButton4;
    private javax.swing.JButton digitButton5;
    private javax.swing.JButton digitButton6;
    private javax.swing.JButton digitButton7;
    private javax.swing.JButton digitButton8;
    private javax.swing.JButton digitButton9;
    private javax.swing.JButton downButton;
    private javax.swing.JLabel failureLight;
    private javax.swing.JLabel groupLight;
    private javax.swing.JButton hashButton;
    private javax.swing.JPanel keypadPanel;
    private javax.swing.JButton leftButton;
    private javax.swing.JLabel line1Label;
    private javax.swing.JLabel line2Label;
    private javax.swing.JLabel logoLabel;
    private javax.swing.JPanel logoPanel;
    private javax.swing.JButton okButton;
    private javax.swing.JButton rightButton;
    private javax.swing.JLabel secondGroupLight;
    private javax.swing.JLabel serviceLight;
    private javax.swing.JButton starButton;
    private javax.swing.JButton upButton;
    private javax.swing.JLabel zoneLight;
    /**
     * The content pane's only child; it stacks the keypad panel above the logo panel.
     */
    private javax.swing.JLayeredPane layeredPane;
    // End of variables declaration//GEN-END:variables

} // end of FrameManipulator main class.
