package unnamed;

import STAM.Dokument;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

/**
 * Kody użytkownika Contact ID (tabela userCodeCid) identyfikatorów typu CID.
 *
 * <p>Wiersze tabeli to {@link ConfigRecord}; <code>recordId</code> to ident stacji.
 */
public final class CidListPanel extends JPanel implements ResponseHandler {

    private StationRow station;
    private ItemTable codeTable;
    private JScrollPane tableScroll;
    private JPanel formPanel;
    private JLabel qualifierLabel;
    private JLabel codeLabel;
    private JLabel typeLabel;
    private JLabel sourceLabel;
    private JLabel textLabel;
    JTextField qualifierField;
    JTextField codeField;
    JComboBox typeCombo;
    JComboBox sourceCombo;
    JTextField textField;
    JButton saveButton;
    JButton deleteButton;

    /**
     * @param document dokument programu
     * @param blankRow pusty wiersz tabeli do wpisania nowego kodu
     */
    public CidListPanel(Dokument document, boolean blankRow) {
        // Keep this order. initTable places the table into tableScroll, and fillCombos and
        // setLanguage use the components created in buildComponents.
        buildComponents();
        initTable(blankRow);
        fillCombos();
        setLanguage();
    }

    private void buildComponents() {
        tableScroll = new JScrollPane();
        formPanel = new JPanel();
        qualifierLabel = new JLabel();
        codeLabel = new JLabel();
        typeLabel = new JLabel();
        sourceLabel = new JLabel();
        textLabel = new JLabel();
        qualifierField = new JTextField();
        codeField = new JTextField();
        typeCombo = new JComboBox();
        sourceCombo = new JComboBox();
        textField = new JTextField();
        saveButton = new JButton();
        deleteButton = new JButton();

        setLayout(new BorderLayout());

        formPanel.setLayout(new AbsoluteLayout());
        formPanel.setPreferredSize(new Dimension(660, 75));
        formPanel.add(qualifierLabel, new AbsoluteConstraints(10, 10, 40, 20));
        // A width or height of -1 means the component's preferred size is used.
        formPanel.add(qualifierField, new AbsoluteConstraints(50, 10, 40, -1));
        formPanel.add(codeLabel, new AbsoluteConstraints(100, 10, 40, 20));
        formPanel.add(codeField, new AbsoluteConstraints(140, 10, 60, -1));
        formPanel.add(typeLabel, new AbsoluteConstraints(210, 10, 60, 20));
        formPanel.add(typeCombo, new AbsoluteConstraints(270, 10, 130, -1));
        formPanel.add(sourceLabel, new AbsoluteConstraints(410, 10, 80, 20));
        formPanel.add(sourceCombo, new AbsoluteConstraints(490, 10, 160, -1));
        formPanel.add(textLabel, new AbsoluteConstraints(10, 40, 40, 20));
        formPanel.add(textField, new AbsoluteConstraints(50, 40, 350, -1));

        saveButton.setText("Zapisz");
        // Save stays disabled until refreshForm runs for a station of kind 1.
        saveButton.setEnabled(false);
        saveButton.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent evt) {
                onSaveClicked(CidListPanel.this, evt);
            }
        });
        formPanel.add(saveButton, new AbsoluteConstraints(460, 40, 90, -1));

        deleteButton.setText("Usuń");
        deleteButton.setEnabled(false);
        deleteButton.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent evt) {
                onDeleteClicked(CidListPanel.this, evt);
            }
        });
        formPanel.add(deleteButton, new AbsoluteConstraints(560, 40, 90, -1));

        add(tableScroll, BorderLayout.CENTER);
        add(formPanel, BorderLayout.SOUTH);
    }

    private void initTable(boolean blankRow) {
        codeTable = new ItemTable(new TypedTableModel(CidCodeRow.getDefaults(), 0,
                CidCodeRow.getColumnClasses(), CidCodeRow.getEditable()));
        codeTable.addBlankRow = blankRow;
        // Every table refresh arrives as handleFlag 101, which calls refreshForm, so the form
        // always follows the current selection.
        codeTable.setRefreshListener(this, 101);
        // Key and mouse releases both re-read the selection, covering arrow-key navigation as well
        // as clicks.
        codeTable.addKeyListener(new KeyAdapter() {
            @Override
            public final void keyReleased(KeyEvent evt) {
                refreshForm();
            }
        });
        codeTable.addMouseListener(new MouseAdapter() {
            @Override
            public final void mouseReleased(MouseEvent evt) {
                refreshForm();
            }
        });
        tableScroll.setViewportView(codeTable);
    }

    private void fillCombos() {
        // Types 0..8 and sources 0..5 are stored as the combo values. refreshForm matches rows to
        // these values through ComboItem.getIndexValue.
        for (int i = 0; i <= 8; i++) {
            typeCombo.addItem(new ComboItem(i, CidCodeRow.getTypeLabel(i)));
        }
        for (int i = 0; i <= 5; i++) {
            sourceCombo.addItem(new ComboItem(i, CidCodeRow.getSourceLabel(i)));
        }
    }

    /** Wczytuje kody wszystkich identyfikatorów abonenta. */
    public final void init(int abonentId) {
        // Codes for all stations of the subscriber are loaded into one list. Each row arrives in
        // handleStrings case 1, and showForStation then narrows the view to one station.
        codeTable.items.clear();
        ResponseRouter request = new ResponseRouter();
        request.requestType = 1;
        request.setResponseListener(this, 1);
        request.args = new Object[]{String.format(
                "SELECT u.* FROM userCodeCid u INNER JOIN Stacje s ON (u.ident=s.ident) WHERE s.abonent_id=%d;",
                abonentId)};
        Dokument.addTask(request, this);
    }

    /** Pokazuje kody podanego identyfikatora. */
    public final void showForStation(StationRow station) {
        // save, clear and readForm all read station.stationId, so this must be called with a
        // station before any of them.
        this.station = station;
        codeTable.filterValues = station != null ? new Object[]{station.stationId} : null;
        codeTable.refresh();
    }

    /** Wczytuje ponownie kody identyfikatora (po skopiowaniu ich na serwerze). */
    public final void setIdent(int ident) {
        // Only this ident's rows are dropped before the reload, and rows of other idents stay. The
        // table gets refresh 101 when the reload is done.
        codeTable.items.removeAll(codeTable.items.filterBy(ident));
        ResponseRouter request = new ResponseRouter();
        request.requestType = 1;
        request.setResponseListener(this, 1);
        request.setRefreshListener(codeTable, 101);
        request.args = new Object[]{String.format("SELECT * FROM userCodeCid WHERE ident=%d;", ident)};
        Dokument.addTask(request, this);
    }

    /** Usuwa wszystkie kody pokazanego identyfikatora (przed skopiowaniem innych). */
    public final void clear() {
        // The local rows are removed and the view is redrawn at once, before the server DELETE is
        // queued.
        codeTable.items.removeAll(codeTable.items.filterBy(station.stationId));
        codeTable.refresh();
        ResponseRouter request = new ResponseRouter();
        request.requestType = 4;
        request.args = new Object[]{String.format("DELETE FROM userCodeCid WHERE ident='%d';", station.stationId)};
        Dokument.addTask(request, this);
    }

    /** Usuwa z listy kody usuniętego identyfikatora. */
    public final void removeForStation(StationRow removed) {
        codeTable.items.removeAll(codeTable.items.filterBy(removed.stationId));
    }

    /** Przenosi kody na zmieniony numer identyfikatora. */
    public final void updateForStation(StationRow updated, StationRow old) {
        // Only the local rows are renumbered here, in place. No server request is sent.
        Vector codes = codeTable.items.filterBy(old.stationId);
        for (int i = 0; i < codes.size(); i++) {
            ((ConfigRecord) codes.get(i)).recordId = updated.stationId;
        }
    }

    private ConfigRecord readForm() {
        ConfigRecord code = new ConfigRecord();
        code.recordId = station.stationId;
        code.qualifier = qualifierField.getText();
        code.codeXyz = codeField.getText();
        ComboItem item = (ComboItem) typeCombo.getSelectedItem();
        // -1 marks an empty combo selection, and the value is passed on to validate().
        code.type = item != null ? item.value : -1;
        item = (ComboItem) sourceCombo.getSelectedItem();
        code.sourceKind = item != null ? item.value : -1;
        code.text = textField.getText();
        return code;
    }

    private void refreshForm() {
        ConfigRecord code = (ConfigRecord) codeTable.getSelectedItem();
        if (code != null) {
            qualifierField.setText(code.qualifier);
            codeField.setText(code.codeXyz);
            typeCombo.setSelectedIndex(ComboItem.getIndexValue(typeCombo, code.type));
            sourceCombo.setSelectedIndex(ComboItem.getIndexValue(sourceCombo, code.sourceKind));
            textField.setText(code.text);
        } else {
            qualifierField.setText("");
            codeField.setText("");
            typeCombo.setSelectedIndex(-1);
            sourceCombo.setSelectedIndex(-1);
            textField.setText("");
        }
        // Save depends only on the station being of kind 1, not on whether a row is selected.
        // Delete needs a selected code.
        saveButton.setEnabled(station != null && station.kind == 1);
        deleteButton.setEnabled(code != null);
    }

    private static String quoteText(String value) {
        // Doubles single quotes so the value fits inside a '...' SQL literal: it's becomes it''s.
        return value.replace("'", "''");
    }

    /** Zapisuje kod z formularza: nowy (pusty wiersz) albo w miejsce zaznaczonego. */
    private void saveCode() {
        ConfigRecord code = readForm();
        // Having no selected code means the form is inserted as a new row. Otherwise it replaces
        // the selected row.
        ConfigRecord old = (ConfigRecord) codeTable.getSelectedItem();
        try {
            code.validate();
        } catch (ValidationException2 ex) {
            MessageDialogs.showMessage(this, ex.header, ex.getMessage(), ex.severity);
            // When validation fails, nothing is queued in the table or sent to the server.
            return;
        }

        ResponseRouter request = new ResponseRouter();
        if (old == null) {
            request.requestType = 2;
            request.args = new Object[]{String.format(
                    "INSERT INTO userCodeCid VALUES('%d', '%s', '%s', '%d', '%d', '%s');",
                    code.recordId, quoteText(code.qualifier), quoteText(code.codeXyz), code.type,
                    code.sourceKind, quoteText(code.text))};
        } else {
            request.requestType = 3;
            // The WHERE clause uses the old ident, Q and XYZ, so an edit may change Q and XYZ
            // themselves.
            request.args = new Object[]{String.format(
                    "UPDATE userCodeCid SET Q='%s', XYZ='%s', typ='%d', cccTyp='%d', text='%s' WHERE ident='%d' AND Q='%s' AND XYZ='%s';",
                    quoteText(code.qualifier), quoteText(code.codeXyz), code.type, code.sourceKind,
                    quoteText(code.text), old.recordId, quoteText(old.qualifier), quoteText(old.codeXyz))};
        }
        // The change is queued in the table before the request is sent. Refresh 100 on the table
        // follows the server's answer.
        codeTable.queueChange(code, old);
        request.setRefreshListener(codeTable, 100);
        Dokument.addTask(request, this);
    }

    private void deleteCode() {
        // This relies on a selected row; the Delete button is enabled only when refreshForm found
        // one.
        ConfigRecord old = (ConfigRecord) codeTable.getSelectedItem();
        // Passing a null new value queues the old row for removal.
        codeTable.queueChange(null, old);
        ResponseRouter request = new ResponseRouter();
        request.requestType = 4;
        request.setRefreshListener(codeTable, 100);
        request.args = new Object[]{String.format(
                "DELETE FROM userCodeCid WHERE ident='%d' AND Q='%s' AND XYZ='%s';",
                old.recordId, quoteText(old.qualifier), quoteText(old.codeXyz))};
        Dokument.addTask(request, this);
    }

    /**
     * This overwrites the default Polish button texts set in buildComponents.
     */
    private void setLanguage() {
        qualifierLabel.setText(Translations.getText("panel_codeCid", "Q"));
        codeLabel.setText(Translations.getText("panel_codeCid", "XYZ"));
        typeLabel.setText(Translations.getText("panel_codeCid", "type"));
        sourceLabel.setText(Translations.getText("panel_codeCid", "cccType"));
        textLabel.setText(Translations.getText("panel_codeCid", "text"));
        saveButton.setText(Translations.getText("button", "zapisz"));
        deleteButton.setText(Translations.getText("button", "usun"));
    }

    public final boolean handleStrings(int type, String[] row) {
        boolean result = true;
        switch (type) {
            case 1:
                // Each row from request type 1 becomes one ConfigRecord. Any other type returns
                // false.
                codeTable.addItem(new ConfigRecord(row));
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

    /** 101: tabela odświeżona. */
    public final boolean handleFlag(int type, boolean failed) {
        boolean result = true;
        switch (type) {
            // The failed flag is ignored here, so the form is refreshed whether or not the request
            // succeeded.
            case 101:
                refreshForm();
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

    public static void onSaveClicked(CidListPanel panel, ActionEvent evt) {
        panel.saveCode();
    }

    public static void onDeleteClicked(CidListPanel panel, ActionEvent evt) {
        panel.deleteCode();
    }
}
