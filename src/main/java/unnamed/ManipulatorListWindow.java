/*
 * Lists the remote manipulators the current user may open for one station and opens a
 * FrameManipulator for the chosen entry. init queues one query whose rows arrive one at a time in
 * handleStrings under id 1, each becoming a ManipulatorEntry in the list model. Refresh id 100
 * then runs autoConnectOrShow, which connects at once when exactly one entry came back and
 * otherwise shows the window. Every FrameManipulator opened is kept in the manipulators list, and
 * destroy tears them all down before disposing.
 */
package unnamed;

import Manipulator.manipulator.FrameManipulator;

import STAM.Dokument;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.DefaultListModel;

public final class ManipulatorListWindow extends AppFrame implements ResponseHandler {

    /**
     * Creates the window listing the remote manipulators available for the station.
     */
    public ManipulatorListWindow(Dokument db, Subscriber aStation) {
        super("Lista dostępnych zdalnych manipulatorów",
                "Manipulator/icony/frameManipulator.png");
        this.database = db;
        // Holds every FrameManipulator opened from this window; destroy empties it.
        this.manipulators = new FilteredList();
        this.station = aStation;

        initComponents();

        this.setSize(470, 400);
        this.setLocationByPlatform(true);

        // add list customized list model
        this.manipulatorModel = new DefaultListModel();
        this.manipulatorList.setModel(manipulatorModel);

        this.manipulatorList.setSelectionForeground(Color.BLACK);

        init();

    }

    @Override
    public final void destroy() {
        // Takes the head entry each pass, destroys it and removes it, stopping when the list
        // reports size 0.
        while (this.manipulators.size() > 0) {
            FrameManipulator m = (FrameManipulator) manipulators.get(0);
            m.destroy();
            this.manipulators.remove(m);
        }
        this.dispose();
    }

    public final void init() {
        // Clearing first lets init be called again to reload the list without duplicate entries.
        manipulatorModel.clear();

        // select stations and their selected station ip
        String sql = String.format(
                "SELECT m.ident, e.identETHM, e.ip, c.value "
                + "FROM manipulatorAccess m "
                + "INNER JOIN Pracownik p ON(m.name= p.imie) "
                + "INNER JOIN ethm e ON(m.ident= e.ident) "
                + "INNER JOIN stacje s ON(s.ident=e.ident) "
                + "INNER JOIN config c ON(c.kind=e.card_address) "
                + "WHERE p.imie='%s' AND s.abonent_id='%d'  "
                + "AND c.name='SMETH';",
                escapeSql(database.currentUser.name),
                this.station.abonentId);

        // Each result row gives the station ident, the ETHM ident, the IP and the SMETH config
        // value for its card; the user name is quote-escaped and the subscriber id is formatted as
        // a number.
        ResponseRouter item = new ResponseRouter();
        item.requestType = 1;
        item.setResponseListener(this, 1);
        // Refresh id 100 runs autoConnectOrShow through handleFlag once the query completes.
        item.setRefreshListener(this, 100);
        item.args = new Object[]{sql};

        // send request to server
        Dokument.addTask(item, this);
    }

    // doubles single quotes so the value stays inside its SQL string literal
    private static String escapeSql(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    private void autoConnectOrShow() {
        // Auto select list item
        if (manipulatorModel.size() > 0) {
            // The first entry is preselected so Connect works without a click.
            this.manipulatorList.setSelectedIndex(0);
        }

        // Auto connect
        // automatically connect if only item in the list
        if (manipulatorModel.size() == 1) {
            // Exactly one entry connects without the window ever being shown; zero or several
            // entries show it, with an empty list in the zero case.
            ManipulatorEntry item = (ManipulatorEntry) manipulatorModel.get(0);
            // The local name shadows the field, hence this.manipulators on the next line.
            FrameManipulator manipulators = new FrameManipulator(
                    item.address, item.ip, item.port, item.key, database.currentUser.name);
            this.manipulators.add(manipulators);
        } else {
            setVisible(true);
        }
    }
    // ------------------------------------------------------
    // PRIVATE METHODS
    // ------------------------------------------------------

    private void initComponents() {
        scrollPane = new javax.swing.JScrollPane();
        manipulatorList = new javax.swing.JList();
        buttonPanel = new javax.swing.JPanel();
        connectButton = new javax.swing.JButton();
        closeButton = new javax.swing.JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        // Closing the window clears the session's card panel reference before DISPOSE_ON_CLOSE
        // disposes the frame.
        addWindowListener(new java.awt.event.WindowAdapter() {
            @Override
            public void windowClosing(java.awt.event.WindowEvent evt) {
                ManipulatorListWindow.onWindowClosing(ManipulatorListWindow.this, evt);
            }
        });

        manipulatorList.setBackground(new java.awt.Color(212, 208, 200));
        manipulatorList.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        manipulatorList.setSelectionBackground(new java.awt.Color(204, 255, 204));
        scrollPane.setViewportView(manipulatorList);

        getContentPane().add(scrollPane, java.awt.BorderLayout.CENTER);

        buttonPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT));
        buttonPanel.setMinimumSize(new java.awt.Dimension(10, 100));
        buttonPanel.setPreferredSize(new java.awt.Dimension(100, 50));
        connectButton.setText("Połącz");
        connectButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ManipulatorListWindow.onConnectClicked(ManipulatorListWindow.this, evt);
            }
        });

        buttonPanel.add(connectButton);

        closeButton.setText("Zamknij"); // NOI18N
        closeButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ManipulatorListWindow.onCloseClicked(ManipulatorListWindow.this, evt);
            }
        });

        buttonPanel.add(closeButton);

        getContentPane().add(buttonPanel, java.awt.BorderLayout.SOUTH);

        pack();
    }

    // Variables declaration - do not modify
    private javax.swing.JPanel buttonPanel;
    private javax.swing.JButton closeButton;
    private javax.swing.JButton connectButton;
    private javax.swing.JList manipulatorList;
    private javax.swing.JScrollPane scrollPane;
    private javax.swing.DefaultListModel manipulatorModel;
    // End of variables declaration

    // ------------------------------------------------------
    // PUBLIC MEMBERS
    public FilteredList manipulators;
    /**
     * Its cardPanel is cleared when the window closes; the field is not assigned in this class.
     */
    public DeviceEntry session;
    // ------------------------------------------------------

    // ------------------------------------------------------
    // PRIVATE MEMBERS
    private Subscriber station;
    private Dokument database;

    // ------------------------------------------------------
    private void clearSession() {
        this.session.cardPanel = null;
    }

    private void connectSelected() {
        // Does nothing without a selection; each click opens a new FrameManipulator, even for an
        // entry already connected.
        ManipulatorEntry selected = (ManipulatorEntry) this.manipulatorList.getSelectedValue();
        if (selected == null) {
            return;
        }
        FrameManipulator item = new FrameManipulator(selected.address, selected.ip,
                selected.port, selected.key, database.currentUser.name);

        this.manipulators.add(item);
    }

    private void closeWindow() {
        this.dispose();
    }

    private void addStationEntry(String[] data) {
        // Column 1 is parsed as the identifier, column 2 is the ETHM ident used as the MAC part of
        // the address, column 3 the IP and column 4 the config value from which port and key are
        // parsed.
        int id = Integer.parseInt(data[1]);
        String mac = data[2];
        String ip = data[3];
        String key = data[4];

        manipulatorModel.addElement(
                new ManipulatorEntry(id, mac, ip, key));
    }

    @Override
    public final boolean handleStrings(int requestId, String[] result) {
        boolean handled = true;

        switch (requestId) {
            case 1:
                addStationEntry(result);
                break;

            default:
                handled = false;
                break;
        }

        return handled;
    }

    @Override
    public final boolean handleFlag(int requestId, boolean result) {
        boolean handled = true;

        switch (requestId) {
            case 100:
                autoConnectOrShow();
                break;

            default:
                handled = false;
                break;
        }

        return handled;
    }

    @Override
    public final boolean handleBytes(int requestId, byte[] result, Object master) {
        return false;
    }

    @Override
    public final boolean handleVector(int requestId, Vector result) {
        return false;
    }

    @Override
    public final boolean handleObjects(int requestId, Object[] result) {
        return false;
    }

    /**
     * One list row: identifier, IP, port and key parsed from the config text, plus the 8-byte
     * address passed to FrameManipulator.
     */
    private static final class ManipulatorEntry {

        private int ident;
        public String ip;
        public int port;
        public String key;
        public byte address[];

        ManipulatorEntry(int id, String mac, String ip, String propertiesString) {
            this.ident = id;
            this.ip = ip;
            this.port = EthernetConfigDialog.parsePort(propertiesString);
            this.key = EthernetConfigDialog.decodeKey(propertiesString);

            // address
            byte[] addressTemp = new byte[8];
            // Bytes 0 and 1 hold bits 8-15 and 0-7 of the identifier, e.g. 4660 (0x1234) gives
            // 0x12 and 0x34; higher bits are dropped.
            addressTemp[0] = (byte) (this.ident >> 8);
            addressTemp[1] = (byte) (this.ident & 0xFF);
            // Bytes 2 to 7 are the first six bytes of the MAC string in the platform default
            // charset; a string encoding to fewer than six bytes makes arraycopy throw
            // IndexOutOfBoundsException.
            System.arraycopy(mac.getBytes(), 0, addressTemp, 2, 6);

            this.address = addressTemp;
        }

        @Override
        public final String toString() {
            String formated
                    = "<HTML><TABLE CELLSPACING='9' CELLPADDING='1'>"
                    + "<CAPTION><FONT SIZE='+1'><B>Identyfikator: </B>%X</FONT></CAPTION>"
                    + "<TR>"
                    + "  <TD width=200 align=left><B>IP: </B>  </TD>"
                    + "  <TD width=150 align=right>%s</TD>"
                    + "</TR>"
                    + "<TR>"
                    + "  <TD width=200 align=left><B>Port:</B></TD>"
                    + "  <TD width=150 align=right>%d</TD>"
                    + "</TR></TABLE>";

            // The identifier is shown in uppercase hex, e.g. 4660 appears as 1234.
            return String.format(formated, ident, ip, port);
        }
    }

    // ------------------------------------------------------
    // EVENT HANDLERS
    // ------------------------------------------------------
    public static void onWindowClosing(ManipulatorListWindow self, WindowEvent e) {
        self.clearSession();
    }

    public static void onConnectClicked(ManipulatorListWindow self, ActionEvent e) {
        self.connectSelected();
    }

    public static void onCloseClicked(ManipulatorListWindow self, ActionEvent e) {
        self.closeWindow();
    }
    // ------------------------------------------------------
    // ------------------------------------------------------
}
