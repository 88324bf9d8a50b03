package unnamed;

import STAM.Dokument;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

/**
 * Okno konfiguracji serwera: wiersze kart odbiorczych ({@link CardPanel} w trybie 2)
 * i panel obsługi serwera ({@link ServerMaintenancePanel}).
 *
 * <p>Trzyma też konfigurację klienta (plik XML wskazany właściwością
 * <code>stam.config</code>, domyślnie <code>config.xml</code> w katalogu roboczym).
 */
public final class Connection extends AppFrame implements ResponseHandler {

    /** Konfiguracja klienta; xmlConfig, settings i pathStore to ten sam obiekt. */
    public XmlConfig config;
    /**
     * These hold the same object as config, assigned in the constructor.
     */
    public XmlConfig xmlConfig;
    public XmlConfig settings;
    public XmlConfig pathStore;

    private Dokument document;
    /** Wiersze kart, po jednym na adres (jak przyciski kart w MainFrame). */
    Vector cards = new Vector();
    private ServerMaintenancePanel maintenancePanel;
    private JPanel contentPanel;
    private JPanel cardsPanel;
    private JPanel bottomPanel;
    JButton applyButton;
    /** Kolejność fokusu okna: wiersze kart po kolei (pola wiersza są na jego własnej liście). */
    private ListFocusTraversalPolicy focusPolicy = new ListFocusTraversalPolicy();

    public Connection(Dokument document) {
        super(Translations.getText("MenuPopUpConfig", "config_1"), "Icony/Frame/frameConfig.png");
        this.document = document;
        try {
            // The system property stam.config overrides the path. Without it, config.xml is read
            // relative to the working directory.
            config = new XmlConfig(System.getProperty("stam.config", "config.xml"));
        } catch (Exception ex) {
            MessageDialogs.showMessage(null, "Error", ex.getMessage(), 12);
            // An unreadable config is reported and document.terminate() is called, and config
            // stays null.
            document.terminate();
        }
        xmlConfig = config;
        settings = config;
        pathStore = config;

        buildComponents();
        setLanguage();
        maintenancePanel.startRefresh();
        setSize(780, 700);
    }

    private void buildComponents() {
        contentPanel = new JPanel();
        cardsPanel = new JPanel();
        bottomPanel = new JPanel();
        applyButton = new JButton();
        maintenancePanel = new ServerMaintenancePanel(document);

        setFocusTraversalPolicyProvider(true);
        setFocusTraversalPolicy(focusPolicy);
        contentPanel.setLayout(new BorderLayout());
        // With zero rows and one column, each added card becomes a new full-width row.
        cardsPanel.setLayout(new GridLayout(0, 1));
        // Rows for addresses 0..15 always exist. Any other address read from the server is
        // appended by findCard.
        for (int i = 0; i < 16; i++) {
            addCard(i);
        }
        contentPanel.add(cardsPanel, BorderLayout.NORTH);

        bottomPanel.setLayout(new AbsoluteLayout());

        applyButton.setText("Zastosuj");
        applyButton.setEnabled(false);
        applyButton.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent evt) {
                onApplyClicked(Connection.this, evt);
            }
        });
        bottomPanel.add(applyButton, new AbsoluteConstraints(630, 10, 100, -1));
        bottomPanel.add(maintenancePanel, new AbsoluteConstraints(0, 40, -1, -1));
        contentPanel.add(bottomPanel, BorderLayout.CENTER);

        getContentPane().add(new JScrollPane(contentPanel));
    }

    private CardPanel addCard(int address) {
        CardPanel card = new CardPanel(address, document, 2);
        // The row itself never takes focus but is its own focus cycle. Tab moves through the row's
        // fields, and the window policy moves between rows.
        card.setFocusable(false);
        card.setFocusCycleRoot(true);
        focusPolicy.addComponent(card);
        cards.add(card);
        cardsPanel.add(card);
        return card;
    }

    /**
     * Wyszukuje wiersz karty o podanym adresie; brakujący dodaje (jak MainFrame.enableSlot).
     */
    private CardPanel findCard(int address) {
        for (int i = 0; i < cards.size(); i++) {
            CardPanel card = (CardPanel) cards.get(i);
            if (card.address == address) {
                return card;
            }
        }
        return addCard(address);
    }

    /**
     * Pokazuje okno i wczytuje z serwera rekordy kart oraz ustawienia serwera.
     */
    public final void display() {
        // Clearing every row first stops values from an earlier display from surviving the reload.
        // Rows appended by findCard stay in the list.
        for (int i = 0; i < cards.size(); i++) {
            ((CardPanel) cards.get(i)).clear();
        }
        maintenancePanel.clear();

        ResponseRouter request = new ResponseRouter();
        request.requestType = 1;
        request.setResponseListener(this, 1);
        // Refresh 100 arrives as setDirty(failed), so a successful load leaves Apply disabled.
        request.setRefreshListener(this, 100);
        request.args = new Object[]{"SELECT * FROM config WHERE name='card';"};
        Dokument.addTask(request, this);

        maintenancePanel.init();

        setVisible(true);
        toFront();
    }

    /**
     * Wpisuje rekord config name='card' do wiersza karty o jego adresie.
     */
    private void loadCard(String[] row) {
        CardPanel data = new CardPanel(row);
        CardPanel card = findCard(data.address);
        card.copyFrom(data);
        // Cards of kind 4 or 7 are also offered to the maintenance panel as senders.
        if (card.kind == 4 || card.kind == 7) {
            maintenancePanel.addSenderItem(card);
        }
    }

    /**
     * Zapisuje zaznaczone karty jako rekordy config name='card' (kolumny jak w CardPanel(String[])).
     */
    private void saveCards() {
        // Saving replaces every card record. One batch holds a single DELETE followed by one
        // INSERT per kept card.
        StringBuilder sql = new StringBuilder("DELETE FROM config WHERE name='card';");
        for (int i = 0; i < cards.size(); i++) {
            CardPanel card = (CardPanel) cards.get(i);
            // commit moves the values entered in the row into the card fields read below.
            card.commit();
            // Cards of kind -1 are not written, so after the DELETE they no longer exist on the
            // server.
            if (card.kind != -1) {
                // The column order must match what CardPanel(String[]) reads back in loadCard.
                sql.append(String.format(
                        "INSERT INTO config VALUES('card', '%d', '%d', '%s', '%s', %d, '%s', %d, %d, %d, %d);",
                        card.address, card.kind, card.label.replace("'", "''"), card.active, card.fifthValue,
                        card.version.replace("'", "''"), card.firstValue, card.secondValue, card.thirdValue,
                        card.fourthValue));
            }
        }

        ResponseRouter request = new ResponseRouter();
        request.requestType = 2;
        request.setRefreshListener(this, 100);
        request.args = new Object[]{sql.toString()};
        Dokument.addTask(request, this);
    }

    @Override
    public void setDirty(boolean dirty) {
        super.setDirty(dirty);
        // Apply is enabled exactly while the window is dirty.
        applyButton.setEnabled(dirty);
    }

    private void setLanguage() {
        applyButton.setText(Translations.getText("button", "zastosuj"));
    }

    public final boolean handleStrings(int type, String[] row) {
        boolean result = true;
        switch (type) {
            case 1:
                loadCard(row);
                break;
            default:
                result = false;
                break;
        }
        return result;
    }

    public final boolean handleBytes(int type, byte[] data, Object tag) {
        return false;
    }

    public final boolean handleVector(int type, Vector row) {
        return false;
    }

    public final boolean handleFlag(int type, boolean failed) {
        boolean result = true;
        switch (type) {
            case 100:
                // A successful load or save clears dirty, while a failed one leaves Apply enabled
                // for another try.
                setDirty(failed);
                break;
            default:
                result = false;
                break;
        }
        return result;
    }

    public final boolean handleObjects(int type, Object[] args) {
        return false;
    }

    public static void onApplyClicked(Connection c, ActionEvent evt) {
        c.saveCards();
    }
}
