/*
 * Shows an undecorated about box with a black banner image on top, a license summary built from a
 * TableRow, a fixed vendor contact block that opens the vendor web page when clicked, and a Close
 * button that disposes the dialog. The constructor must build the components before it localizes
 * the button and fills the license label, because both steps write into widgets that
 * initComponents creates. The license text is HTML assembled from translated captions and the
 * row's fields. Its expiry date is a start date plus a number of days. Showing the dialog is the
 * constructor's last step.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

public final class AboutDialog extends HelpDialog
{
    private JButton closeButton;
    private JLabel iconLabel;
    private JLabel vendorLabel;
    private JLabel licenseLabel;
    private JPanel mainPanel;
    private JPanel imagePanel;
    private JPanel infoPanel;
    private JPanel buttonPanel;

    public AboutDialog(AppFrame owner, TableRow licenseRow)
    {
        super("About...", owner, true);

        initComponents();
        localizeButtons();

        // Replaces the size that pack chose in initComponents. The centered position is computed
        // after this line, so it uses the final size.
        setSize(510, 330);
        setLocation(getCenteredLocation());

        updateLicenseText(licenseRow);
        this.setVisible(true);
    }

    /**
     * Builds the license HTML from the row: id is the license number, name the owner, displayName
     * the server version and note the base version, while group and level together give the expiry
     * date.
     */
    private void updateLicenseText(TableRow row)
    {
        String expDate = "";
        // A level of 256 is shown as the translated "never" text rather than as a date.
        if (row.level == 256)
            expDate = Translations.getText("dialog_license", "never");
        else
        {
            // Otherwise group is parsed as a date string by DateTime and level counts days to add.
            // For example, group 2003-04-21 with level 30 adds 2,592,000,000 ms and shows
            // 2003-05-21.
            DateTime dt = new DateTime(row.group);
            // The long cast keeps the product from overflowing int. Without it the result would
            // wrap from 25 days on, because 25 × 86,400,000 exceeds 2^31 − 1.
            long expMillis = dt.getTimeInMillis() + ((long)row.level)*24*60*60*1000L;
            dt = new DateTime(expMillis);
            expDate = dt.toString("yyyy-MM-dd");
        }

        String html = String.format("<html>" +
                "<b>%s: </b> %s <br>" +
                "<b>%s: </b> %s <br>" +
                "<b>%s: </b> %s <br>" +
                "<br>" +
                "<b>%s: </b> v.%s <br>" +
                "<b>%s: </b> v.%s <br>" +
                "<b>%s: </b> v.%s <br>" +
                "</html>",

                Translations.getText("dialog_license", "number"),
                row.id,

                Translations.getText("dialog_license", "owner"),
                row.name,

                Translations.getText("dialog_license", "expire"),
                expDate,

                Translations.getText("dialog_license", "server_version"),
                row.displayName,

                Translations.getText("dialog_license", "client_version"),
                "1.3.0",

                Translations.getText("dialog_license", "base_version"),
                row.note);


        licenseLabel.setText(html);
    }

    /**
     * Creates and lays out every widget. It must run before any method that touches these fields,
     * since they are all null until here.
     */
    private void initComponents()
    {
        mainPanel = new JPanel();
        imagePanel = new JPanel();
        iconLabel = new JLabel();
        infoPanel = new JPanel();
        licenseLabel = new JLabel();
        vendorLabel = new JLabel();
        buttonPanel = new JPanel();
        closeButton = new JButton();

        getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.X_AXIS));

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setResizable(false);
        // Undecorated means no title bar, so closing from the mouse goes through closeButton.
        setUndecorated(true);
        this.addKeyListener(new java.awt.event.KeyAdapter()
        {
            public void keyReleased(java.awt.event.KeyEvent evt)
            {
            }
        });
        this.addMouseListener(new java.awt.event.MouseAdapter()
        {
            public void mouseClicked(java.awt.event.MouseEvent evt)
            {
            }
        });

        mainPanel.setLayout(new BorderLayout());

        imagePanel.setLayout(new BorderLayout());

        imagePanel.setBackground(Color.black);
        iconLabel.setBackground(Color.black);
        iconLabel.setIcon(new ImageIcon(getClass().getResource("/Icony/about.png")));
        iconLabel.setVerticalAlignment(javax.swing.SwingConstants.TOP);
        imagePanel.add(iconLabel, BorderLayout.CENTER);

        mainPanel.add(imagePanel, BorderLayout.NORTH);

        infoPanel.setLayout(new BorderLayout());

        licenseLabel.setBackground(Color.black);
        licenseLabel.setFont(new java.awt.Font("Dialog", 0, 11));
        licenseLabel.setForeground(Color.lightGray);
        // Placeholder text; updateLicenseText replaces it before the dialog is shown.
        licenseLabel.setText("<html>\n" +
                "<b>Numer licencji: </b> <br>\n" +
                "<b>Właściciel: </b> <br>\n" +
                "<b>Termin ważności: </b> <br>\n" +
                "<b>Data rejestracji: </b> <br>\n" +
                "</html>");
        licenseLabel.setVerticalAlignment(javax.swing.SwingConstants.TOP);
        licenseLabel
                .setBorder(BorderFactory.createCompoundBorder(null, BorderFactory.createEmptyBorder(10, 10, 10, 10)));
        // Opaque is needed for the black background to be painted, because a JLabel is transparent
        // by default.
        licenseLabel.setOpaque(true);
        infoPanel.add(licenseLabel, BorderLayout.CENTER);

        vendorLabel.setBackground(Color.black);
        vendorLabel.setFont(new java.awt.Font("Tahoma", 0, 10));
        vendorLabel.setForeground(Color.lightGray);
        vendorLabel.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        vendorLabel.setText("<html>\n" +
                "<table>\n" +
                "  <tr>\n" +
                "\t<tr>\tExample Vendor sp.z o.o.<BR>\n" +
                "\t\tul. Przykladowa 1<BR>\n" +
                "\t\t00-000 Miasto<BR>\n" +
                "\t\ttel. (0 00) 000-00-00<BR>\n" +
                "\t\tfax (0 00) 000-00-01<BR>\n" +
                "\t<A color='yellow' name=\"vendor\" id=\"vendor\" href=\"url:http://www.vendor.example\">\n" +
                "\t\thttp://www.vendor.example</A> <BR>\n" +
                "\t<BR>\n" +
                "\n" +
                "</tr>\n" +
                "  </tr>\n" +
                "</table>\n" +
                "</html>");
        vendorLabel.setVerticalAlignment(javax.swing.SwingConstants.TOP);
        vendorLabel.setOpaque(true);
        // The listener covers the whole label, so a click anywhere on the contact block opens the
        // web page, not just a click on the link text.
        vendorLabel.addMouseListener(new java.awt.event.MouseAdapter()
        {
            public void mouseClicked(java.awt.event.MouseEvent evt)
            {
                onVendorClicked(AboutDialog.this, evt);
            }
        });
        infoPanel.add(vendorLabel, BorderLayout.EAST);

        buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));

        buttonPanel.setBackground(Color.black);
        // localizeButtons overwrites this text right after initComponents returns.
        closeButton.setText("Zamknij");
        closeButton.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                onCloseClicked(AboutDialog.this, evt);
            }
        });
        buttonPanel.add(closeButton);

        infoPanel.add(buttonPanel, BorderLayout.SOUTH);

        mainPanel.add(infoPanel, BorderLayout.CENTER);

        this.getContentPane().add(mainPanel);

        pack();
    }

    /**
     * Opens the page through the Windows rundll32 URL handler, so it has an effect only on
     * Windows. Any exception from starting the process is dropped.
     */
    private static void openVendorWebsite()
    {
        String cmd = "rundll32 url.dll,FileProtocolHandler " + "http://www.vendor.example";

        try
        {
            Runtime.getRuntime().exec(cmd);
        } catch (Exception e)
        {
        }
    }

    private void closeDialog()
    {
        dispose();
    }

    private void localizeButtons()
    {
        closeButton.setText(Translations.getText("button", "zamknij"));
    }

    /**
     * The static handlers take the dialog as a parameter so the anonymous listeners only forward
     * to them. The event arguments are not used.
     */
    public static void onVendorClicked(AboutDialog d, java.awt.event.MouseEvent evt)
    {
        openVendorWebsite();
    }

    public static void onCloseClicked(AboutDialog d, java.awt.event.ActionEvent evt)
    {
        d.closeDialog();
    }

}
