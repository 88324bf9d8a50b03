package unnamed;

import STAM.Dokument;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

/**
 * Raport: zdarzenia z podanego okresu (czas systemowy od - do), pobrane z serwera
 * zapytaniem {@link HistoryFilter}.
 */
public final class ReportWindow extends AppFrame implements ResponseHandler {

    private JPanel periodPanel;
    private JLabel fromLabel;
    private JLabel toLabel;
    JFormattedTextField fromField;
    JFormattedTextField toField;
    JButton showButton;
    JList eventList;

    public ReportWindow(Dokument document) {
        // buildComponents must run before installMasks and setLanguage, which use the fields it
        // creates.
        super(Translations.getText("dialog_raport", "raport"), "Icony/Frame/frameHistory.png");
        buildComponents();
        installMasks();
        setLanguage();
        setSize(900, 500);
        setLocation(getCenteredLocation());
    }

    private void buildComponents() {
        periodPanel = new JPanel();
        fromLabel = new JLabel();
        toLabel = new JLabel();
        fromField = new JFormattedTextField();
        toField = new JFormattedTextField();
        showButton = new JButton();
        eventList = new JList(new DefaultListModel());

        periodPanel.setLayout(new AbsoluteLayout());
        periodPanel.setPreferredSize(new Dimension(600, 40));

        fromLabel.setText("Od");
        periodPanel.add(fromLabel, new AbsoluteConstraints(10, 10, 30, 20));
        periodPanel.add(fromField, new AbsoluteConstraints(40, 10, 150, -1));

        toLabel.setText("Do");
        periodPanel.add(toLabel, new AbsoluteConstraints(200, 10, 30, 20));
        periodPanel.add(toField, new AbsoluteConstraints(230, 10, 150, -1));

        showButton.setText("Pokaż");
        showButton.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent evt) {
                onShowClicked(ReportWindow.this, evt);
            }
        });
        periodPanel.add(showButton, new AbsoluteConstraints(400, 10, 100, -1));

        // bieżący rozmiar: nowy renderer ustawia statyczne wymiary wspólne z listami historii
        eventList.setCellRenderer(new EntryRenderer(EntryRenderer.fontSize));

        getContentPane().add(periodPanel, BorderLayout.NORTH);
        getContentPane().add(new JScrollPane(eventList), BorderLayout.CENTER);
    }

    /** Maski dat jak w ServerMaintenancePanel; domyślnie ostatnia doba. */
    private void installMasks() {
        // Each field gets its own formatter instance, because a formatter is installed on one
        // field at a time.
        PlaceholderMaskFormatter.create("####-##-## ##:##:##", '0').install(fromField);
        PlaceholderMaskFormatter.create("####-##-## ##:##:##", '0').install(toField);

        DateTime now = new DateTime();
        // 24 x 3600 x 1000 = 86,400,000 ms. The range defaults to the day ending now.
        fromField.setText(new DateTime(now.getTimeInMillis() - 24L * 3600L * 1000L).toString());
        toField.setText(now.toString());
    }

    public final void display() {
        setVisible(true);
    }

    /** Pyta serwer o zdarzenia okresu (ostatnie HistoryFilter.getDefaultLimit() z nich). */
    private void showReport() {
        HistoryFilter filter = new HistoryFilter();
        // The range is parsed from the masked text as typed.
        filter.timeFrom = new DateTime(fromField.getText());
        filter.timeTo = new DateTime(toField.getText());
        // Newest events come first.
        filter.descending = true;

        ((DefaultListModel) eventList.getModel()).clear();

        ResponseRouter request = new ResponseRouter();
        request.requestType = 1;
        request.setResponseListener(this, 1);
        request.args = new Object[]{filter.buildQuery()};
        Dokument.addTask(request, this);
    }

    private void setLanguage() {
        fromLabel.setText(Translations.getText("dialog_historia", "od"));
        toLabel.setText(Translations.getText("dialog_historia", "do"));
        showButton.setText(Translations.getText("dialog_historia", "pokaz"));
    }

    public final boolean handleStrings(int type, String[] row) {
        boolean result = true;
        switch (type) {
            case 1:
                ((DefaultListModel) eventList.getModel()).addElement(new Event(row));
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
        // This window sends no flag requests, so no flag is handled.
        return false;
    }

    public final boolean handleObjects(int type, Object[] args) {
        return false;
    }

    public static void onShowClicked(ReportWindow w, ActionEvent evt) {
        w.showReport();
    }
}
