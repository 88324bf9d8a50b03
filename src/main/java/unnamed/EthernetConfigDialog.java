/*
 * Shows and edits one card's TCP/IP settings: address, mask, gateway, port, the DHCP and
 * MAC-control flags, and a 12-character key. All of these are loaded from and saved to a single
 * 'SMETH' row of the config table as one fixed-position hex string. The constructor builds the
 * widgets, queues two requests and shows the dialog. Replies come back through the ResponseHandler
 * methods: code 1 fills the fields via loadConfig and code 2 fills the info label. Apply packs the
 * fields back into the hex string with a trailing checksum and queues a delete-then-insert; reply
 * flag 100 then closes the dialog.
 */
package unnamed;

import STAM.Dokument;

import Util.Binary;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.text.ParseException;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.text.MaskFormatter;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

public final class EthernetConfigDialog extends HelpDialog implements ResponseHandler
{
  private CardPanel card;
  private Dokument   document;
  /**
   * Created on the first MAC button press and reused on later presses; see openMacDialog.
   */
  private MacDialog macDialog;
  
  private JButton applyButton;
  private JButton cancelButton;
  private JButton macButton;
  
  private JCheckBox dhcpBox;
  private JCheckBox macCheckBox;
  private JLabel addressLabel;
  private JLabel keyLabel;
  private JLabel gateLabel;
  private JLabel maskLabel;
  private JLabel portLabel;
  private JLabel infoLabel;
  
  /**
   * installMaskFormatter limits this field to 12 characters, the key length that saveConfig
   * encodes and decodeKey reads back.
   */
  private JFormattedTextField keyField;
  private JTextField gatewayField;
  private JTextField addressField;
  private JTextField maskField;
  private JTextField portField; 
  
  public EthernetConfigDialog( final CardPanel card, final Dokument document )
  {
    super("Konfiguracja TCP/IP", document.connection, false);
    
    this.card = card;
    this.document = document;
    buildComponents();
    setSize(310, 340);
    setLocationRelativeTo(document.connection); // ustawia na screenie
    init();
    setHelpId("config.server.cards.ethm");
    setLanguage();
    installMaskFormatter();
    // Comes after the widgets and translations are set, so the apply button starts disabled until
    // a key is typed or a check box changes state.
    setDirty(false);
    showDialog();
  }
  
  private void buildComponents()
  {
    addressLabel = new JLabel();
    addressField = new JTextField();
    maskLabel = new JLabel();
    maskField = new JTextField();
    gatewayField = new JTextField();
    gateLabel = new JLabel();
    portLabel = new JLabel();
    portField = new JTextField();
    dhcpBox = new JCheckBox();
    applyButton = new JButton();
    cancelButton = new JButton();
    keyLabel = new JLabel();
    keyField = new JFormattedTextField();
    macCheckBox = new JCheckBox();
    macButton = new JButton();
    infoLabel = new JLabel();

    setResizable(false);
    getContentPane().setLayout(new AbsoluteLayout());

    addressLabel.setText("Adres IP");
    getContentPane().add(addressLabel, new AbsoluteConstraints(20, 80, 110, 20));

    // The address, mask, gateway, port and key fields all share this handler, so any typed
    // character enables the apply button through onFieldChanged.
    addressField.addKeyListener(new KeyAdapter()
      { public final void keyTyped(final KeyEvent evt)
        {
          onKeyTyped(EthernetConfigDialog.this, evt);
        }
      });
    getContentPane().add(addressField, new AbsoluteConstraints(130, 80, 160, -1));

    maskLabel.setText("Maska");
    getContentPane().add(maskLabel, new AbsoluteConstraints(20, 110, 110, 20));

    maskField.addKeyListener(new KeyAdapter()
      { public final void keyTyped(final KeyEvent evt)
        {
          onKeyTyped(EthernetConfigDialog.this, evt);
        }
      });
    getContentPane().add(maskField, new AbsoluteConstraints(130, 110, 160, -1));

    gatewayField.addKeyListener(new KeyAdapter()
      { public final void keyTyped(final KeyEvent evt)
        {
          onKeyTyped(EthernetConfigDialog.this, evt);
        }
      });
    getContentPane().add(gatewayField, new AbsoluteConstraints(130, 140, 160, -1));

    gateLabel.setText("Brama");
    getContentPane().add(gateLabel, new AbsoluteConstraints(20, 140, 110, 20));

    portLabel.setText("Port");
    getContentPane().add(portLabel, new AbsoluteConstraints(20, 170, 110, 20));

    portField.addKeyListener(new KeyAdapter()
      { public final void keyTyped(final KeyEvent evt)
        {
          onKeyTyped(EthernetConfigDialog.this, evt);
        }
      });
    getContentPane().add(portField, new AbsoluteConstraints(130, 170, 160, -1));

    dhcpBox.setText("DHCP");
    dhcpBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
    dhcpBox.setMargin(new Insets(0, 0, 0, 0));
    // The item listener drives the DHCP behaviour through onDhcpChanged; the action listener
    // registered below does nothing.
    dhcpBox.addItemListener(new ItemListener()
      { public final void itemStateChanged(final ItemEvent evt)
        {
          onDhcpToggled(EthernetConfigDialog.this, evt);
        }
      });
    dhcpBox.addActionListener(new ActionListener()
      { public final void actionPerformed(final ActionEvent evt)
        {
        }
      });
    getContentPane().add(dhcpBox, new AbsoluteConstraints(130, 50, -1, -1));

    applyButton.setText("Zastosuj");
    applyButton.addActionListener(new ActionListener()
      { public final void actionPerformed(final ActionEvent evt)
        {
          onApplyClicked(EthernetConfigDialog.this, evt);
        }
      });
    getContentPane().add(applyButton, new AbsoluteConstraints(103, 270, 90, -1));

    cancelButton.setText("Anuluj");
    cancelButton.addActionListener(new ActionListener()
      { public final void actionPerformed(final ActionEvent evt)
        {
          onCancelClicked(EthernetConfigDialog.this, evt);
        }
      });
    getContentPane().add(cancelButton, new AbsoluteConstraints(200, 270, 90, -1));

    keyLabel.setText("Klucz kodowania");
    getContentPane().add(keyLabel, new AbsoluteConstraints(20, 200, 110, 20));

    keyField.addKeyListener(new KeyAdapter()
      { public final void keyTyped(final KeyEvent evt)
        {
          onKeyTyped(EthernetConfigDialog.this, evt);
        }
      });
    getContentPane().add(keyField, new AbsoluteConstraints(130, 200, 160, 20));

    macCheckBox.setText("Kontrola MAC");
    macCheckBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
    macCheckBox.setHorizontalAlignment(SwingConstants.LEFT);
    macCheckBox.setHorizontalTextPosition(SwingConstants.LEFT);
    macCheckBox.setMargin(new Insets(0, 0, 0, 0));
    macCheckBox.addItemListener(new ItemListener()
      { public final void itemStateChanged(final ItemEvent evt)
        {
          onMacToggled(EthernetConfigDialog.this, evt);
        }
      });
    getContentPane().add(macCheckBox, new AbsoluteConstraints(20, 230, 250, 20));

    macButton.setText("MAC");
    // Starts disabled; updateMacButton and setFieldsEnabled keep it matching the MAC check box.
    macButton.setEnabled(false);
    macButton.addActionListener(new ActionListener()
      { public final void actionPerformed(final ActionEvent evt)
        {
          onMacClicked(EthernetConfigDialog.this, evt);
        }
      });
    getContentPane().add(macButton, new AbsoluteConstraints(10, 270, 90, -1));
    // Empty until the code-2 reply arrives and showInfo writes the status HTML into it.
    getContentPane().add(infoLabel, new AbsoluteConstraints(10, 0, 260, 50));
    pack();
  }
  
  /**
   * Runs on every state change of the MAC check box, including changes made by loadConfig, so
   * those changes also enable the apply button.
   */
  private void updateMacButton()
  {
    macButton.setEnabled(macCheckBox.isSelected());
    setDirty(true);
  }
  
  private void onMacButtonPressed()
  {
    openMacDialog();
  }
  
  private void onFieldChanged()
  {
    setDirty(true);
  }
  
  private void onCancel()
  {
    closeDialog();
  }
  
  private void onApply()
  {
    saveConfig();
  }
  
  /**
   * A checked DHCP box disables address, mask and gateway, but the port field stays editable
   * either way; saveConfig then encodes fixed values in place of the disabled fields.
   */
  private void onDhcpChanged()
  {
    setFieldsEnabled( !dhcpBox.isSelected() );
    setDirty(true);
  }

  /**
   * Queues two requests. Request type 1 carries a SELECT of this card's SMETH value and answers to
   * handleStrings with code 1. Request type 22 carries the card address and answers with code 2.
   * card.address is inserted into the query as a decimal number.
   */
  private void init()
  {
    ResponseRouter task = new ResponseRouter();
    String query = String.format("SELECT value from config WHERE name='SMETH' AND kind='%d';", card.address);
    
    task.requestType = 1;
    task.setResponseListener(this, 1);
    task.args = new Object[] { query };
    Dokument.addTask(task, null);
    
    task = new ResponseRouter();
    task.requestType = 22;
    task.setResponseListener(this, 2);
    task.args = new Object[] 
    { 
      "CARD",
      Integer.toString(card.address),
      "EMPTY",
      "STATEEX"
    };
    Dokument.addTask(task, null);
  }
  
  /**
   * In a MaskFormatter each '*' accepts any character, so twelve of them fix the key at the 12
   * bytes that saveConfig writes.
   */
  private void installMaskFormatter()
  {
    MaskFormatter maskFormatter = createMaskFormatter("************");
    maskFormatter.install(keyField);
  }
  
  /**
   * If the pattern is rejected, this prints the message and ends the whole process with status -1,
   * so the method only returns once a formatter has been built.
   */
  private static MaskFormatter createMaskFormatter(String s)
  {
    MaskFormatter formatter = null;
    try
    { formatter = new MaskFormatter(s);
    }
    catch (ParseException exc)
    { System.err.println("formatter is bad: " + exc.getMessage());
      System.exit(-1);
    }
    return formatter;
  }
  
  /**
   * row must hold at least four entries: row[1] is shown as IP, row[2] as MAC and row[3] as a
   * third line, all in one HTML label.
   */
  private void showInfo( final String[] row )
  {
    String text = String.format("<html><b>IP:</b> %s <br><b>MAC:</b> %s <br> %s </html>", row[1], row[2], row[3]);
    infoLabel.setText(text);
  }
  
  private static String addressFromHex( final String line )
  {
    int p1 = Integer.parseInt(line.substring( 0, 2 ), 16);
    int p2 = Integer.parseInt(line.substring( 2, 4 ), 16);
    int p3 = Integer.parseInt(line.substring( 4, 6 ), 16);
    int p4 = Integer.parseInt(line.substring( 6, 8 ), 16);
    return String.format("%d.%d.%d.%d", p1, p2, p3, p4);
  }
  
  private static String maskFromHex( final String line )
  {
    int p1 = Integer.parseInt(line.substring( 8, 10 ), 16);
    int p2 = Integer.parseInt(line.substring( 10, 12 ), 16);
    int p3 = Integer.parseInt(line.substring( 12, 14 ), 16);
    int p4 = Integer.parseInt(line.substring( 14, 16 ), 16);
    return String.format("%d.%d.%d.%d", p1, p2, p3, p4);
  }
  
  private static String gatewayFromHex( final String line )
  {
    int p1 = Integer.parseInt(line.substring( 16, 18 ), 16);
    int p2 = Integer.parseInt(line.substring( 18, 20 ), 16);
    int p3 = Integer.parseInt(line.substring( 20, 22 ), 16);
    int p4 = Integer.parseInt(line.substring( 22, 24 ), 16);
    return String.format("%d.%d.%d.%d", p1, p2, p3, p4);
  }
  
  /**
   * Reads four hex digits, for example "1F90" gives 8080.
   */
  public static int parsePort( final String line )
  {
    return Integer.parseInt(line.substring( 24, 28 ), 16);
  }
  
  /**
   * Reads a single hex digit holding the flag sum that saveConfig writes: 1 for DHCP plus 2 for
   * MAC control.
   */
  private static int parseFlags( final String line )
  {
    return Integer.parseInt(line.substring( 28, 29 ), 16);
  }
  
  /**
   * Turns 24 hex digits into 12 bytes and builds a String from them with the platform default
   * charset; any exception while building the string gives an empty string. The line must have at
   * least 53 characters for the substring to succeed.
   */
  public static String decodeKey( final String line )
  {
    String keyLine = line.substring(29, 53);
    byte key[] = new byte[12];
    for (int index=0,i=0; i<24; i+=2, index++)
    { 
      int p = Integer.parseInt(keyLine.substring( i, i + 2 ), 16);
      key[index] = (byte)p;
    }
    String result;
    try
    { result = new String(key);
    }
    catch (Exception exc)
    { result = "";
    }
    return result;
  }
  
  /**
   * Every value comes from row[1], the value column of the code-1 reply. Setting text does not
   * fire the key listeners, but selecting the check boxes fires their item listeners when the
   * state changes, which updates the MAC button, the address fields and the apply button.
   */
  private void loadConfig( final String[] row )
  {
    String address = addressFromHex( row[1] );
    String mask = maskFromHex( row[1] );
    String gateway = gatewayFromHex( row[1] );
    int port = parsePort( row[1] );
    int flags = parseFlags( row[1] );
    String key = decodeKey( row[1] );
    keyField.setText( key );
    addressField.setText( address );
    maskField.setText( mask );   
    gatewayField.setText( gateway );
    portField.setText( Integer.toString(port) );
    // The flags go to Binary; is(1) sets the DHCP box and is(2) the MAC box, matching the values 1
    // and 2 that saveConfig adds.
    Binary binary = new Binary( flags );
    dhcpBox.setSelected( binary.is(1) );
    macCheckBox.setSelected( binary.is(2) );
  }
  
  private void showDialog()
  {
    setVisible(true);
  }
  
  private void closeDialog()
  {
    dispose();
  }
 
  /**
   * The MAC button is re-synced here as well, so a DHCP toggle leaves it matching the MAC box.
   */
  private void setFieldsEnabled( final boolean value )
  {
    macButton.setEnabled( macCheckBox.isSelected() );
    addressField.setEnabled( value );
    gatewayField.setEnabled( value );
    maskField.setEnabled( value );
  }
  
  /**
   * The first call constructs a MacDialog for this card's address; later calls show that same
   * instance again and raise it above other windows.
   */
  private void openMacDialog()
  {
    if (macDialog == null)
    { 
      macDialog = new MacDialog(this, document, card.address);
    }
    else
    { 
      macDialog.setVisible(true);
      macDialog.toFront();
    }
  }
  
  /**
   * Builds the record in the same field order the decoders read. Any ValidationException2 from the
   * port or the three addresses stops the save and shows a message, so no request is queued in
   * that case.
   */
  private void saveConfig()
  {
    try
    {
      String address = addressField.getText();
      String mask = maskField.getText();
      String gateway = gatewayField.getText();
      if (dhcpBox.isSelected())
      {
        // With DHCP selected the field texts are ignored and these fixed values are encoded
        // instead, so for example the address becomes "00000000".
        address = "000.000.000.000";
        mask = "255.255.255.255";
        gateway = "000.000.000.000";
      }
      int port;
      try
      { port = Integer.parseInt( portField.getText() );
      }
      catch(NumberFormatException exc)
      { throw new ValidationException2("inputHeader", "inputMessEthm_5");
      }
      // The port must fit the four hex digits written below; for example 70000 is rejected with
      // the same message as non-numeric text.
      if (port < 0 || port > 0xFFFF)
        throw new ValidationException2("inputHeader", "inputMessEthm_5");
      
      StringBuffer keyLineB = new StringBuffer("");
      keyLineB.append( encodeIp(address, "inputMessEthm_2").toString() );
      keyLineB.append( encodeIp(mask, "inputMessEthm_3").toString() );
      keyLineB.append( encodeIp(gateway, "inputMessEthm_4").toString() );
      keyLineB.append( String.format("%1$04X", port) );
      
      int flags = 0;
      if (dhcpBox.isSelected())
        flags += 1;
      if (macCheckBox.isSelected())
        flags += 2;
      // flags ranges from 0 to 3, so the decimal digit doubles as the single hex digit parseFlags
      // reads; DHCP plus MAC gives "3".
      keyLineB.append( Integer.toString(flags) );
      
      // Each of the first 12 key bytes becomes two uppercase hex digits. %X on a byte prints its
      // unsigned value, so negative bytes also give exactly two digits.
      byte        buffer[]  = keyField.getText().getBytes();
      for (int k=0; k<12; k++)
      {
        keyLineB.append( String.format("%1$02X", buffer[k]) );
      }
      
      // checksum: add each char, keep the low byte and rotate it left by one bit
      int sum = 7;
      // For example, starting from 7, a first char 'C' (67) gives sum 74 and low byte 74, which
      // rotates to 148. Only the low byte is taken after each addition, so sum can carry a ninth
      // bit into the next round.
      for (int index=0; index<keyLineB.length(); index++)
      {
        int value = keyLineB.charAt( index );
        sum += value;
        value = sum & 0xFF;
        sum = (value << 1) | (value >> 7);
      }
      
      // The cast keeps the low 8 bits, which are printed as two hex digits followed by a literal
      // 'X' from the format string.
      keyLineB.append( String.format("%1$02XX", (byte)sum) );
      
      StringBuilder query = new StringBuilder();
      // The delete and the insert travel in one query string, replacing the row for this card
      // address and label.
      query.append( String.format("DELETE FROM config WHERE name='SMETH' AND kind='%d' AND serial='%s';", 
                     card.address, quoteLiteral(card.label)) );
      
      query.append( String.format("INSERT INTO config VALUES( 'SMETH', '%s', '%d', '%s', 'false', 0, '', 0, 0, 0, 0);",
                             quoteLiteral(keyLineB.toString()), card.address, quoteLiteral(card.label)) );
      
      ResponseRouter task = new ResponseRouter();
      task.requestType = 2;
      // The refresh listener reports back through handleFlag with code 100, and that handler
      // closes the dialog.
      task.setRefreshListener(this, 100);
      task.args = new Object[] { query.toString() };
      Dokument.addTask(task, null);
    
      task = new ResponseRouter();
      task.requestType = 22;
      task.args = new Object[] 
      { 
        "CARD",
        Integer.toString(card.address),
        card.label,
        "CONFIG"
      };
      // This second type-22 request is tagged "CONFIG" for this card, and the dialog itself is
      // passed to addTask.
      Dokument.addTask(task, this);
    }
    catch(ValidationException2 exc)
    { MessageDialogs.showMessage(this, exc.header, exc.getMessage(), exc.severity);
    }
  }
  
  /**
   * Doubles each single quote so the value stays one SQL string literal; null is returned
   * unchanged.
   */
  private static String quoteLiteral( final String value )
  {
    return value == null ? null : value.replace("'", "''");
  }
  
  private static String encodeIp( final String line, final String errKey ) throws ValidationException2
  {
    StringBuffer buf = new StringBuffer("");
    StringTokenizer st = new StringTokenizer(line, ".");
    if (st.countTokens() != 4)
      throw new ValidationException2("inputHeader", errKey);
    while (st.hasMoreTokens())
    { String value = st.nextToken();
      int p;
      try
      { p = Integer.parseInt( value );
      }
      catch(NumberFormatException exc)
      { throw new ValidationException2("inputHeader", errKey);
      }
      if (p < 0 || p > 255)
        throw new ValidationException2("inputHeader", errKey);
      buf.append( String.format("%1$02X", p) );
    }
    return buf.toString();
  }
  
  /**
   * The dirty state is held only as the apply button's enabled flag.
   */
  private void setDirty( final boolean value )
  {
    applyButton.setEnabled( value );
  }
  
  /**
   * Replaces the hard-coded texts set in buildComponents with translated ones; the DHCP box keeps
   * its built-in text.
   */
  private void setLanguage()
  {
    setTitle(Translations.getText("dialog_config_ethm", "title"));
    
    addressLabel.setText(Translations.getText("dialog_config_ethm", "address"));
    maskLabel.setText(Translations.getText("dialog_config_ethm", "mask"));
    gateLabel.setText(Translations.getText("dialog_config_ethm", "gate"));
    portLabel.setText(Translations.getText("dialog_config_ethm", "port"));
    keyLabel.setText(Translations.getText("dialog_config_ethm", "key"));
    
    macButton.setText(Translations.getText("button", "mac"));
    applyButton.setText(Translations.getText("button", "zastosuj"));
    cancelButton.setText(Translations.getText("button", "anuluj"));
    
    macCheckBox.setText(Translations.getText("dialog_config_ethm", "mac"));
  }
  
  // -------------------------------------------------------------------
  // ResponseHandler
  // -------------------------------------------------------------------
  
  public final boolean handleStrings( final int code, final String[] row )
  {
    // Code 1 is the reply to init's SELECT and code 2 the reply to its status request; any other
    // code returns false.
    boolean result = true;
    switch(code)
    { 
      case 1 : loadConfig( row );
               break;
      case 2 :
               showInfo( row );
               break;
      default:                 
               result = false;
               break;
    }
    return result;
  }
  
  public final boolean handleBytes( final int code, final byte[] data, final Object extra )
  {
    // This callback, like the vector and object ones below, handles no code and always returns
    // false.
    boolean result = true;
    switch(code)
    { default:                 
               result = false;
               break;
    }
    return result;
  }
  
  public final boolean handleVector( final int code, final Vector matrix )
  {
    boolean result = true;
    switch(code)
    { default:                 
               result = false;
               break;
    }
    return result;
  }
  
  public final boolean handleFlag( final int code, final boolean result )
  {
    // Code 100 closes the dialog whatever the result flag says; any other code returns false.
    boolean succeeded = true;
    switch(code)
    { 
      case 100 : closeDialog();
                 break;
      default: 
               succeeded = false;
               break;
    }
    return succeeded;
  }
  
  public final boolean handleObjects( final int code, final Object[] data )
  {
    boolean result = true;
    switch(code)
    { default:                 
               result = false;
               break;
    }
    return result;
  }
  
  /**
   * These static bridges are used by the anonymous listeners; each one ignores the event and calls
   * the matching private method on self.
   */
  public static void onKeyTyped( EthernetConfigDialog self, KeyEvent evt )
  {
    self.onFieldChanged();
  }
  
  public static void onDhcpToggled( EthernetConfigDialog self, ItemEvent evt )
  {
    self.onDhcpChanged();
  }
  
  public static void onApplyClicked( EthernetConfigDialog self, ActionEvent evt )
  {
    self.onApply();
  }
  
  public static void onCancelClicked( EthernetConfigDialog self, ActionEvent evt )
  {
    self.onCancel();
  }
  
  public static void onMacToggled( EthernetConfigDialog self, ItemEvent evt )
  {
    self.updateMacButton();
  }
  
  public static void onMacClicked( EthernetConfigDialog self, ActionEvent evt )
  {
    self.onMacButtonPressed();
  }

 
}
