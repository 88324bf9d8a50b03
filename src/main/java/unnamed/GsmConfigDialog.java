package unnamed;

import STAM.Dokument;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

/**
 * Konfiguracja karty GSM: czy karta wysyła zdarzenia w SMS i pod jaki numer
 * (rekord config name='senderSMS', ten sam co w ServerMaintenancePanel).
 */
public final class GsmConfigDialog extends HelpDialog implements ResponseHandler
{
  private CardPanel card;

  JCheckBox sendBox;
  private JLabel numberLabel;
  JTextField numberField;
  JButton applyButton;
  private JButton cancelButton;

  /**
   * Components must exist before setLanguage replaces their default texts. init then requests the
   * stored record, whose response fills the form.
   */
  public GsmConfigDialog( final CardPanel card, final Dokument document )
  {
    super("Konfiguracja GSM", document.connection, false);

    this.card = card;
    buildComponents();
    setSize(310, 170);
    setLocationRelativeTo(document.connection);
    setLanguage();
    init();
    setVisible(true);
  }

  private void buildComponents()
  {
    sendBox = new JCheckBox();
    numberLabel = new JLabel();
    numberField = new JTextField();
    applyButton = new JButton();
    cancelButton = new JButton();

    setResizable(false);
    getContentPane().setLayout(new AbsoluteLayout());

    sendBox.setText("Wysyłaj alarmy w SMS");
    getContentPane().add(sendBox, new AbsoluteConstraints(20, 10, 270, -1));

    numberLabel.setText("Nr tel GSM");
    getContentPane().add(numberLabel, new AbsoluteConstraints(20, 40, 110, 20));

    numberField.setInputVerifier(new RangeTextVerifier(0, 0x9, -1, 2));
    getContentPane().add(numberField, new AbsoluteConstraints(130, 40, 160, -1));

    applyButton.setText("Zastosuj");
    applyButton.addActionListener(new ActionListener()
      { public final void actionPerformed(final ActionEvent evt)
        {
          onApplyClicked(GsmConfigDialog.this, evt);
        }
      });
    getContentPane().add(applyButton, new AbsoluteConstraints(103, 90, 90, -1));

    cancelButton.setText("Anuluj");
    cancelButton.addActionListener(new ActionListener()
      { public final void actionPerformed(final ActionEvent evt)
        {
          onCancelClicked(GsmConfigDialog.this, evt);
        }
      });
    getContentPane().add(cancelButton, new AbsoluteConstraints(200, 90, 90, -1));
  }

  private void init()
  {
    ResponseRouter task = new ResponseRouter();
    task.requestType = 1;
    task.setResponseListener(this, 1);
    // Response code 1 routes to loadConfig. loadConfig reads row positions 1 to 3, so it expects
    // one entry ahead of the three selected columns.
    task.args = new Object[] { "SELECT kind, version, beeper FROM config WHERE name='senderSMS';" };
    Dokument.addTask(task, this);
  }

  /** Rekord senderSMS: [1] adres karty, [2] numer telefonu, [3] wysyłanie. */
  private void loadConfig( final String[] row )
  {
    // The form is filled only when the stored record names this card. Otherwise it stays unchecked
    // and empty.
    if (Integer.parseInt(row[1]) == card.address)
    {
      // Only the text "true", in any case, checks the box.
      sendBox.setSelected( Boolean.parseBoolean(row[3]) );
      numberField.setText( row[2] );
    }
  }

  /** Czyni tę kartę nadawcą SMS (jeden rekord senderSMS na serwer). */
  private void saveConfig()
  {
    // Delete then insert in one batch replaces any existing senderSMS record, so only one card is
    // sender at a time. The checkbox is written as true or false, and quotes in the number are
    // doubled.
    String sql = "DELETE FROM config WHERE name='senderSMS';";
    sql += String.format("INSERT INTO config VALUES('senderSMS', '1', '%d', '', '%s', '0', '%s', 0, 0, 0, 0);",
                         card.address, sendBox.isSelected(), numberField.getText().replace("'", "''"));

    ResponseRouter task = new ResponseRouter();
    task.requestType = 2;
    // Refresh code 100 reaches handleFlag, which closes the dialog.
    task.setRefreshListener(this, 100);
    task.args = new Object[] { sql };
    Dokument.addTask(task, this);
  }

  private void setLanguage()
  {
    setTitle(Translations.getText("dialog_config_gsm", "title"));
    sendBox.setText(Translations.getText("dialog_config_gsm", "send"));
    numberLabel.setText(Translations.getText("panel_options", "sender_number"));
    applyButton.setText(Translations.getText("button", "zastosuj"));
    cancelButton.setText(Translations.getText("button", "anuluj"));
  }

  // -------------------------------------------------------------------
  // ResponseHandler
  // -------------------------------------------------------------------

  public final boolean handleStrings( final int code, final String[] row )
  {
    boolean result = true;
    switch(code)
    {
      case 1 : loadConfig( row );
               break;
      default:
               result = false;
               break;
    }
    return result;
  }

  public final boolean handleBytes( final int code, final byte[] data, final Object extra )
  {
    return false;
  }

  public final boolean handleVector( final int code, final Vector matrix )
  {
    return false;
  }

  public final boolean handleFlag( final int code, final boolean failed )
  {
    boolean result = true;
    switch(code)
    {
      // Closes whether or not the request failed.
      case 100 : dispose();
                 break;
      default:
                 result = false;
                 break;
    }
    return result;
  }

  public final boolean handleObjects( final int code, final Object[] data )
  {
    return false;
  }

  public static void onApplyClicked( GsmConfigDialog self, ActionEvent evt )
  {
    self.saveConfig();
  }

  public static void onCancelClicked( GsmConfigDialog self, ActionEvent evt )
  {
    self.dispose();
  }
}
