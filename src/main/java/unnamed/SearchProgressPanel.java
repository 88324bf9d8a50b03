/*
 * Modal progress box with a bordered message label above an indeterminate progress bar. The
 * constructor builds the layout, attaches to the given frame, turns modal mode on and replaces the
 * label's default text with a bold, centered translated message. As a response handler it acts on
 * one signal only: a flag with command 100 closes it. Every other flag, and every string, byte,
 * vector and object response, returns false.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;

public class SearchProgressPanel extends BaseDialog implements ResponseHandler
{
    private JLabel messageLabel = null;
    private JPanel contentPanel = null;
    public JProgressBar progressBar;

    public SearchProgressPanel(AppFrame parent)
    {
        this.initComponents();
        this.attach(parent);
        
        this.setModalMode(true);
        
        String translatedText = Translations.getText("komunikat", "inputMessConfig_1");
        String formattedHTML  = String.format("<html><center><B>%s</B></center></html>",translatedText);
        
        this.messageLabel.setText(formattedHTML);
    }
    
    /**
     * The text replaces the whole label, so a caller who wants the centered bold look must pass
     * its own HTML.
     */
    public final void setText(String text)
    {
        this.messageLabel.setText(text);
    }
    
    public final void close()
    {
        this.setModalMode(false);
        this.setVisible(false);
    }
    
    private void initComponents()
    {
        this.contentPanel = new JPanel();
        this.messageLabel = new JLabel();
        this.progressBar = new JProgressBar();

        this.setLayout(new BorderLayout());
            this.contentPanel.setLayout(new GridBagLayout());
            // The panel is transparent, so the dialog shows around the label; the label is opaque,
            // so its grey background gets painted.
            this.contentPanel.setOpaque(false);
            {
                this.messageLabel.setBackground(new Color(212, 208, 200));
                this.messageLabel.setFont(new Font("Courier New", 0, 14));
                this.messageLabel.setHorizontalAlignment(SwingConstants.CENTER);
                // This default text is replaced later in the constructor.
                this.messageLabel.setText("<html>\n\t<center><B>COM1 : Trwa szukanie karty 1 (2)</B></center><br>\n\t<center><b><i>Odczytywanie zaleglych zdarzeń</i></b></center>\n</html>\n\n");
                this.messageLabel.setBorder(BorderFactory.createEtchedBorder());
                this.messageLabel.setHorizontalTextPosition(SwingConstants.CENTER);
                this.messageLabel.setOpaque(true);
                // The 310 x 100 preferred size sets the width of the grid column, and fill BOTH
                // stretches the progress bar below it to that width.
                this.messageLabel.setPreferredSize(new java.awt.Dimension(310, 100));
                
                this.contentPanel.add(this.messageLabel, new GridBagConstraints());
                
                this.progressBar.setValue(10);
                // In indeterminate mode the bar shows a moving animation, so the value of 10 does
                // not appear.
                this.progressBar.setIndeterminate(true);
            }
            {
                GridBagConstraints gridBagConstraints = new GridBagConstraints();
                gridBagConstraints.gridx = 0;
                gridBagConstraints.gridy = 1;
                gridBagConstraints.fill = GridBagConstraints.BOTH;
                this.contentPanel.add(this.progressBar, gridBagConstraints);
            }
            
            this.add(contentPanel, BorderLayout.CENTER);

    }

    //[ResponseHandler interface
    public boolean handleStrings(int id, String[] text)
    {
        return false;
    }

    public final boolean handleBytes(int id, byte[] data, Object ctx)
    {
        return false;
    }

    public final boolean handleVector(int id, Vector records)
    {
        return false;
    }

    public boolean handleObjects(int id, Object[] values)
    {
        return false;
    }
    
    /**
     * Command 100 closes the dialog and returns true, and any other ID returns false; the closing
     * argument does not change the result.
     */
    public final boolean handleFlag(int commandID, boolean closing)
    {
        boolean handled = true;
        switch (commandID)
        {
            case 100:
                this.close();
                break;
            default:
                handled = false;
        }
        
        return handled;
    }
    //]ResponseHandler interface
}
