package unnamed;

import STAM.Dokument;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.WindowConstants;

/**
 * Okno szczegółów abonenta z tablicy: nieobsłużone alarmy i awarie (z kolejki zdarzeń),
 * strefy (z kolejki stref) i transmisje testowe (z kolejki testów) jego identyfikatorów.
 *
 * <p>Dwuklik na alarmie lub awarii otwiera procedurę działań ({@link ActionListDialog}).
 */
public class DetailsDialog extends AppFrame implements ResponseHandler {

    private DeviceEntry entry;
    private FilteredList eventQueue;
    private FilteredList faultQueue;
    private FilteredList statusQueue;
    private Dokument document;
    /** Identyfikatory (stacje) abonenta, których strefy i testy są pokazane. */
    private Vector idents;

    private JTabbedPane tabs;
    JList alarms;
    JList failures;
    ItemTable zones;
    ItemTable tests;

    public DetailsDialog(DeviceEntry entry, FilteredList eventQueue, FilteredList faultQueue,
            FilteredList statusQueue, Dokument document) {
        // The number is padded to four digits, so 7 becomes "0007".
        super(String.format("%s: %04d %s", Translations.getText("dialog_tablica", "menu_1"),
                entry.cell.number, entry.cell.systemName), "Icony/Frame/frameSub.png");
        this.entry = entry;
        this.eventQueue = eventQueue;
        this.faultQueue = faultQueue;
        this.statusQueue = statusQueue;
        this.document = document;
        // The ident list is taken once here. setDetail replaces it later.
        idents = document.getIdentsOfType(entry.cell.abonentId);

        buildComponents();
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setSize(700, 400);
        setLocation(getCenteredLocation());
        setVisible(true);
    }

    private void buildComponents() {
        tabs = new JTabbedPane();
        alarms = createEventList();
        failures = createEventList();
        zones = new ItemTable(new TypedTableModel(Zone.getColumnHeaders(), 0,
                Zone.getColumnClasses(), Zone.getColumnEditable()));
        // Both tables start with an empty filter array; their rows are filled in by fillTable.
        zones.filterValues = new Object[0];
        tests = new ItemTable(new TypedTableModel(TestRecord.getColumnNames(), 0,
                TestRecord.getColumnTypes(), TestRecord.getColumnEditable()));
        tests.filterValues = new Object[0];

        tabs.addTab(Translations.getText("button", "alarmy"), new JScrollPane(alarms));
        tabs.addTab(Translations.getText("button", "awarie"), new JScrollPane(failures));
        tabs.addTab(Translations.getText("button", "zone"), new JScrollPane(zones));
        tabs.addTab(Translations.getText("tab_ident", "testowe"), new JScrollPane(tests));
        getContentPane().add(tabs);
    }

    private JList createEventList() {
        final JList list = new JList(new DefaultListModel());
        // bieżący rozmiar: nowy renderer ustawia statyczne wymiary wspólne z listami historii
        list.setCellRenderer(new EntryRenderer(EntryRenderer.fontSize));
        list.addMouseListener(new MouseAdapter() {
            @Override
            public final void mouseClicked(MouseEvent evt) {
                // A double-click acts only when an item is selected. Items are cast to Event, so
                // these lists must hold only Event objects.
                if (evt.getClickCount() == 2 && list.getSelectedValue() != null) {
                    new ActionListDialog(DetailsDialog.this, false, document, (Event) list.getSelectedValue());
                }
            }
        });
        return list;
    }

    private static void fillList(JList list, Vector events) {
        DefaultListModel model = (DefaultListModel) list.getModel();
        // The model is rebuilt from scratch on every reload, so the current selection is lost.
        model.clear();
        for (int i = 0; i < events.size(); i++) {
            model.addElement(events.get(i));
        }
    }

    private static void fillTable(ItemTable table, Vector rows) {
        // The table's items are replaced entirely, and then the view is refreshed.
        table.items.clear();
        table.items.addAll(rows);
        table.refresh();
    }

    /** Nieobsłużone alarmy abonenta (jak wskaźnik alarmu w DeviceEntry). */
    public final void reloadAlarms() {
        // Only the second argument differs from reloadFailures: 1 selects alarms and 4 selects
        // failures.
        fillList(alarms, eventQueue.filterBy(entry.cell.abonentId, 1, "*", -1, 1));
    }

    /** Nieobsłużone awarie abonenta. */
    public final void reloadFailures() {
        fillList(failures, eventQueue.filterBy(entry.cell.abonentId, 4, "*", -1, 1));
    }

    /** Strefy identyfikatorów abonenta. */
    public final void reloadZones() {
        fillTable(zones, faultQueue.filterByEach(idents));
    }

    /** Transmisje testowe identyfikatorów abonenta. */
    public final void reloadTests() {
        fillTable(tests, statusQueue.filterByEach(idents));
    }

    public final void selectTab(int index) {
        tabs.setSelectedIndex(index);
    }

    /**
     * Zakładka dla trybu tablicy (TableDialog.getSelectedMode: 1 alarmy, 2 awarie, 3 strefy, 4 testy).
     */
    public static int tabForMode(int mode) {
        // Modes 2..4 map to tabs 1..3. Mode 1 and any unknown mode open tab 0, alarms.
        switch (mode) {
            case 2:
                return 1;
            case 3:
                return 2;
            case 4:
                return 3;
            default:
                return 0;
        }
    }

    /**
     * Wybiera zakładkę o podanym numerze (EventDialog, przycisk "Strefy": 2).
     */
    public final void setMode(int tab) {
        selectTab(tab);
    }

    /** Nowa lista identyfikatorów abonenta (po zmianie jego identyfikatorów). */
    public final void setDetail(Vector idents) {
        // Nothing is reloaded here; refreshDetail must be called to show zones and tests for the
        // new list.
        this.idents = idents;
    }

    /** Odświeża strefy i testy według bieżącej listy identyfikatorów. */
    public final void refreshDetail() {
        reloadZones();
        reloadTests();
    }

    /** Filtr historii zdarzeń jednego abonenta. */
    public static HistoryFilter forSubscriber(int abonentId) {
        HistoryFilter filter = new HistoryFilter();
        filter.setAbonentId(abonentId);
        return filter;
    }

    public final boolean handleStrings(int type, String[] row) {
        return false;
    }

    public final boolean handleBytes(int type, byte[] data, Object tag) {
        return false;
    }

    public final boolean handleVector(int type, Vector row) {
        return false;
    }

    /** 101: procedura działań zakończona (ActionListDialog). */
    public final boolean handleFlag(int type, boolean failed) {
        boolean result = true;
        switch (type) {
            // Only alarms and failures are reloaded, whatever the failed flag says.
            case 101:
                reloadAlarms();
                reloadFailures();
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
}
