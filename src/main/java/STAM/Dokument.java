package STAM;

import Java.PlayingAudio;

import SOLVANO.FrameSynoptic;

import CydaNo.Importer;

import Util.Binary;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.help.CSH;
import javax.help.DefaultHelpBroker;
import javax.help.HelpSet;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

import unnamed.AppContext;
import unnamed.AppException2;
import unnamed.ResponseHandler;
import unnamed.DeviceEntry;
import unnamed.Connection;
import unnamed.EmployeeFrame;
import unnamed.Employee;
import unnamed.Event;
import unnamed.EventDialog;
import unnamed.FilteredList;
import unnamed.HelpDialog;
import unnamed.HistoryFilter;
import unnamed.HistoryFrame;
import unnamed.MainFrame;
import unnamed.MessageDialogs;
import unnamed.NoteFrame;
import unnamed.Note;
import unnamed.PlanFrame;
import unnamed.PollingTimer;
import unnamed.ReportWindow;
import unnamed.ResponseRouter;
import unnamed.ServerInfo;
import unnamed.ServerSession;
import unnamed.SplashWindow;
import unnamed.SqlOrder;
import unnamed.StationRow;
import unnamed.SubscribersFrame;
import unnamed.Subscriber;
import unnamed.SubscriberFrame;
import unnamed.TableDialog;
import unnamed.TableRow;
import unnamed.Translations;
import unnamed.XmlConfig;
import unnamed.LoginFrame;

public class Dokument implements ResponseHandler {

    /**
     * Gates the broadcast to PlanFrame listeners in handleServe; events of kind 1 are forwarded
     * only while this is true.
     */
    private static boolean active = false;
    private static boolean paused = false;
    /**
     * Kept apart from the AppContext windows; setMainVisible acts on it only after setMainFrame
     * has stored a frame.
     */
    private static HelpDialog mainFrame = null;

    public static boolean isActive() {
        return active;
    }

    public static void setActive(boolean aActive) {
        active = aActive;
    }

    public static void setPaused(boolean aPaused) {
        paused = aPaused;
    }

    public static boolean isPaused() {
        return paused;
    }
    public SubscribersFrame documentView;
    public EmployeeFrame bottomPanel;
    public HistoryFrame importFrame;
    public TableDialog controller;
    public NoteFrame messageHandler;
    public ReportWindow tableView;
    public Connection connection;
    public FrameSynoptic synopticFrame;
    public Employee currentUser;
    public ServerInfo serverInfo;
    public FilteredList identList;
    /**
     * Open SubscriberFrame windows; findJob matches them by getState() against an abonent id, and
     * destroy empties the vector.
     */
    public Vector jobs = new Vector();
    /**
     * General row limit read by loadLimits from the 'limit' config attribute; it is 200 when that
     * attribute is missing or not a number.
     */
    public int limit;
    /**
     * The three limits below are filled by loadLimits and handed to the PollingTimers in
     * initTimers, so loadLimits must run first or the timers get 0.
     */
    private int alarmLimit;
    private int failureLimit;
    private int zoneLimit;
    /**
     * Lets handleServe open an event dialog on its own; openServeDialog sets it back to true
     * whenever it wins the dialog lock.
     */
    public boolean dialogAllowed = true;
    public EventDialog eventDialog;
    /**
     * Row built from the type-55 answer in loadSettings; it is null when that row could not be
     * parsed.
     */
    public TableRow settings;
    public static HelpSet helpSet;
    public static DefaultHelpBroker helpBroker;
    /**
     * Changed by applyStatus and raised by every updateCounters call.
     */
    private int counter;
    /**
     * PlanFrame receivers. Every access synchronizes on the list itself, so handleServe can
     * iterate a copy while frames add or remove themselves.
     */
    private List listeners = new ArrayList();
    /**
     * Created in initTimers with kinds 1, 4 and 40, the same kinds updateCounters uses for its
     * three counts.
     */
    private PollingTimer alarmTimer;
    private PollingTimer failureTimer;
    private PollingTimer zoneTimer;

    /**
     * Konstruktor klasy Dokument: pokazuje okno powitalne, wczytuje pomoc i tlumaczenia,
     * tworzy {@link TableDialog}, {@link Connection}, {@link SubscribersFrame}, {@link MainFrame}
     * i {@link LoginFrame}, a nastepnie pokazuje okno logowania.
     */
    public Dokument() {
        // Registers this instance in AppContext as the shared document before any window is
        // created.
        AppContext.setDocument(this);
        long threadID = Thread.currentThread().getId();
        System.out.println("generuje splash");
        final SplashWindow splash = new SplashWindow();
        String helpHS = "StamHelp";
        ClassLoader cl = Dokument.class.getClassLoader();
        try {
            // The help set is looked up by name through the class loader. If it cannot be found or
            // parsed, the error is only printed and helpSet and helpBroker are left unassigned, so
            // help lookups must cope without them.
            URL hsURL = HelpSet.findHelpSet(cl, helpHS);
            helpSet = new HelpSet(null, hsURL);
            System.out.println(helpSet.toString());
            helpBroker = new DefaultHelpBroker(helpSet);
        } catch (Exception ee) {
            System.out.println("HelpSet " + ee.getMessage());
            System.out.println("HelpSet " + helpHS + " not found");
        }
        try {
            // Translations are read from a path relative to the working directory. On failure the
            // message is shown over the splash and terminate ends the process with status 0, so
            // nothing below runs.
            Translations text = new Translations("src/lang/data.dat", true);
        } catch (Exception ex) {
            MessageDialogs.showMessage(splash, "Error", ex.getMessage(), 12);
            this.terminate();
        }
        identList = new FilteredList();
        // Each advance moves the splash one step; two steps are spent between the TableDialog and
        // the Connection.
        splash.advance();
        MainFrame window = new MainFrame();
        // The main window becomes the secondary store that getMainPanel returns, so it must be
        // stored before any code below calls getMainPanel.
        AppContext.setSecondaryStore(window);
        splash.advance();
        controller = new TableDialog(this);
        splash.advance();
        splash.advance();
        // Connection carries the XML config that loadLimits and login read, so it has to exist
        // before them.
        connection = new Connection(this);
        splash.advance();
        documentView = new SubscribersFrame(this);
        splash.advance();
        // Fills the file-chooser texts from the translations loaded above.
        setLanguage();
        splash.advance();
        this.getMainPanel();

        LoginFrame loginPanel = new LoginFrame();
        // The login frame becomes the primary store; loadLimits passes the server list to it, so
        // this must come before loadLimits.
        AppContext.setPrimaryStore(loginPanel);
        splash.dispose();
        this.loadLimits();
        // Timers start only after loadLimits, because they take its alarm, failure and zone
        // limits.
        this.initTimers();
        // Starts with an empty Employee, which setCredentials or setUserFromArgs replace later.
        currentUser = new Employee();
        this.login();
    }
    // destruktor obiektu Dokument
    public final void destroy() {
        System.out.println(">>>>>>>>>DESTROY m_DOC");
        // Timers are cancelled first so that no polling runs while the windows are torn down.
        cancelTimers();
        try {
            Vector monitorList = jobs;
            SubscriberFrame window;
            // Always takes element 0 and removes it after destroying it, so no entry is skipped by
            // shifting indexes and the vector ends empty.
            while (monitorList.size() > 0) {
                window = (SubscriberFrame) monitorList.get(0);
                window.destroy();
                monitorList.remove(0);
            }
            if (documentView != null) {
                documentView.destroy();
                // documentView is replaced with a fresh SubscribersFrame instead of being nulled,
                // so later calls on it after a new login still find a frame.
                documentView = new SubscribersFrame(this);
            }
            if (bottomPanel != null) {
                bottomPanel.destroy();
                bottomPanel = null;
            }
            if (importFrame != null) {
                importFrame.destroy();
                importFrame = null;
            }
            if (messageHandler != null) {
                messageHandler.destroy();
                messageHandler = null;
            }
            if (tableView != null) {
                tableView.destroy();
                tableView = null;
            }
            if (synopticFrame != null) {
                synopticFrame.destroy();
            }
            // The connection, controller, id list and main panel are torn down in this fixed
            // order. An exception anywhere in the block is caught and printed, and the remaining
            // steps are left undone.
            connection.destroy();
            controller.destroy();
            identList.clear();
            this.getMainPanel().destroy();
            currentUser = new Employee();
            if (eventDialog != null) {
                eventDialog.destroy();
            }
        } catch (Exception ex) {
            System.out.println("wyjatek przechwycony!!!");
        }
        System.gc();
    }
    // uruchamia importer (-imp) albo tworzy dokument z glownym oknem
    public static void main(String[] args) {
        // Exactly three arguments starting with -imp run the importer instead of the GUI; any
        // other argument list starts the client.
        if (args.length == 3 && args[0].equals("-imp")) {
            Importer.main(args);
        } else {
            String className = UIManager.getSystemLookAndFeelClassName();
            UIManager.getCrossPlatformLookAndFeelClassName();
            // If the system look and feel cannot be set, the exception is swallowed and Swing
            // keeps its default.
            try {
                UIManager.setLookAndFeel(className);
            } catch (InstantiationException | ClassNotFoundException | UnsupportedLookAndFeelException | IllegalAccessException ex) {
            }
            // The constructor does all startup work and shows the login form, so the instance is
            // not kept here.
            new Dokument();
        }
    }
    // przypisuje komponentowi identyfikator pomocy
    public static void setHelpId(Component component, String id) {
        // Delegates to JavaHelp's CSH, which stores the id on the component for context-sensitive
        // help.
        CSH.setHelpIDString(component, id);
    }
    // tlumaczy wszystkie przyciski tekst na wybrany jezyk
    private static void setLanguage() {
        // Overrides Swing's JFileChooser defaults with texts from the file_chooser section. This
        // must run before any file chooser is built, because a chooser reads these keys when its
        // UI is installed.
        UIManager.put("FileChooser.acceptAllFileFilterText", Translations.getText("file_chooser", "acceptAllFileFilterText"));
        UIManager.put("FileChooser.cancelButtonText", Translations.getText("file_chooser", "cancelButtonText"));
        UIManager.put("FileChooser.cancelButtonToolTipText", Translations.getText("file_chooser", "cancelButtonToolTipText"));
        UIManager.put("FileChooser.detailsViewButtonAccessibleName", Translations.getText("file_chooser", "detailsViewButtonAccessibleName"));
        UIManager.put("FileChooser.detailsViewButtonToolTipText", Translations.getText("file_chooser", "detailsViewButtonToolTipText"));
        UIManager.put("FileChooser.directoryDescriptionText", Translations.getText("file_chooser", "directoryDescriptionText"));
        UIManager.put("FileChooser.fileDescriptionText", Translations.getText("file_chooser", "fileDescriptionText"));
        UIManager.put("FileChooser.fileNameLabelText", Translations.getText("file_chooser", "fileNameLabelText"));
        UIManager.put("FileChooser.filesOfTypeLabelText", Translations.getText("file_chooser", "filesOfTypeLabelText"));
        UIManager.put("FileChooser.helpButtonText", Translations.getText("file_chooser", "helpButtonText"));
        UIManager.put("FileChooser.helpButtonToolTipText", Translations.getText("file_chooser", "helpButtonToolTipText"));
        UIManager.put("FileChooser.homeFolderAccessibleName", Translations.getText("file_chooser", "homeFolderAccessibleName"));
        UIManager.put("FileChooser.homeFolderToolTipText", Translations.getText("file_chooser", "homeFolderToolTipText"));
        UIManager.put("FileChooser.listViewButtonAccessibleName", Translations.getText("file_chooser", "listViewButtonAccessibleName"));
        UIManager.put("FileChooser.listViewButtonToolTipText", Translations.getText("file_chooser", "listViewButtonToolTipText"));
        UIManager.put("FileChooser.lookInLabelText", Translations.getText("file_chooser", "lookInLabelText"));
        UIManager.put("FileChooser.newFolderAccessibleName", Translations.getText("file_chooser", "newFolderAccessibleName"));
        UIManager.put("FileChooser.newFolderErrorText", Translations.getText("file_chooser", "newFolderErrorText"));
        UIManager.put("FileChooser.newFolderToolTipText", Translations.getText("file_chooser", "newFolderToolTipText"));
        UIManager.put("FileChooser.openButtonText", Translations.getText("file_chooser", "openButtonText"));
        UIManager.put("FileChooser.openButtonToolTipText", Translations.getText("file_chooser", "openButtonToolTipText"));
        // The dialog titles reuse the open and save button texts, and the other and win32
        // new-folder keys reuse newFolderAccessibleName and other_newFolder_subsequent, so one
        // translation feeds several keys.
        UIManager.put("FileChooser.openDialogTitleText", Translations.getText("file_chooser", "openButtonText"));
        UIManager.put("FileChooser.other.newFolder", Translations.getText("file_chooser", "newFolderAccessibleName"));
        UIManager.put("FileChooser.other.newFolder.subsequent", Translations.getText("file_chooser", "other_newFolder_subsequent"));
        UIManager.put("FileChooser.saveInLabelText", Translations.getText("file_chooser", "saveInLabelText"));
        UIManager.put("FileChooser.saveButtonText", Translations.getText("file_chooser", "saveButtonText"));
        UIManager.put("FileChooser.saveButtonToolTipText", Translations.getText("file_chooser", "saveButtonToolTipText"));
        UIManager.put("FileChooser.saveDialogTitleText", Translations.getText("file_chooser", "saveButtonText"));
        UIManager.put("FileChooser.upFolderToolTipText", Translations.getText("file_chooser", "upFolderToolTipText"));
        UIManager.put("FileChooser.updateButtonText", Translations.getText("file_chooser", "updateButtonText"));
        UIManager.put("FileChooser.updateButtonToolTipText", Translations.getText("file_chooser", "updateButtonToolTipText"));
        UIManager.put("FileChooser.win32.newFolder", Translations.getText("file_chooser", "newFolderAccessibleName"));
        UIManager.put("FileChooser.win32.newFolder.subsequent", Translations.getText("file_chooser", "other_newFolder_subsequent"));
    }

    public final void initTimers() {
        // Kinds 1, 4 and 40 match the alarm, failure and time-zone groups counted in
        // updateCounters; each timer gets its own limit from loadLimits.
        alarmTimer = new PollingTimer(this, alarmLimit, 1);
        failureTimer = new PollingTimer(this, failureLimit, 4);
        zoneTimer = new PollingTimer(this, zoneLimit, 40);
    }

    public final void cancelTimers() {
        // Assumes initTimers has run; with no timers created these calls throw
        // NullPointerException.
        alarmTimer.cancel();
        failureTimer.cancel();
        zoneTimer.cancel();
    }
    // wczytuje z konfiguracji liste serwerow oraz limity
    public final void loadLimits() {
        // All values come from the interfejs section. Integer.parseInt throws
        // NumberFormatException for both a missing (null) value and a malformed one, and each
        // catch writes the default back into the config.
        XmlConfig config = this.connection.config;
        Vector servList = config.getServers();
        // The configured server list is handed to the login frame, so the primary store must
        // already be set.
        AppContext.getPrimaryStore().loadClients(servList);
        try {
            limit = Integer.parseInt(config.getAttributeValue("interfejs", "name='limit'"));
        } catch (NumberFormatException ex) {
            // Example: a missing 'limit' attribute gives limit = 200 and adds the node
            // name='limit' value='200'.
            limit = 200;
            config.addConfigNode("name='limit' value='200'");
        }
        try {
            HistoryFilter.setDefaultLimit(Integer.parseInt(config.getAttributeValue("interfejs", "name='limit_filtr'")));
        } catch (NumberFormatException ex) {
            // On failure no value is assigned for limit_filtr; whatever HistoryFilter already
            // holds is kept and written to the config through %d.
            config.addConfigNode(String.format("name='limit_filtr' value='%d'", HistoryFilter.getDefaultLimit()));
        }
        try {
            this.alarmLimit = Integer.parseInt(config.getAttributeValue("interfejs", "name='alarm'"));
        } catch (NumberFormatException ex) {
            // The alarm, failure and zone limits all default to 1000 in the same way.
            this.alarmLimit = 1000;
            config.addConfigNode("name='alarm' value='1000'");
        }
        try {
            this.failureLimit = Integer.parseInt(config.getAttributeValue("interfejs", "name='failure'"));
        } catch (NumberFormatException ex) {
            this.failureLimit = 1000;
            config.addConfigNode("name='failure' value='1000'");
        }
        try {
            this.zoneLimit = Integer.parseInt(config.getAttributeValue("interfejs", "name='zone'"));
        } catch (NumberFormatException ex) {
            this.zoneLimit = 1000;
            config.addConfigNode("name='zone' value='1000'");
        }
    }
    // pokazuje okno logowania i zatrzymuje poprzednia sesje
    public final void login() {
        LoginFrame loginPanel = AppContext.getPrimaryStore();
        // The user name field is filled in from the 'login' config attribute.
        loginPanel.setUserName(this.connection.config.getAttributeValue("interfejs", "name='login'"));
        loginPanel.setFormEnabled(true);
        loginPanel.setVisible(true);
        // A session that is still running is interrupted and dropped from AppContext, so addTask
        // ignores requests until connect creates a new one.
        if (AppContext.getRegistry() != null && !AppContext.getRegistry().isInterrupted()) {
            AppContext.getRegistry().interrupt();
            AppContext.setRegistry(null);
        }
    }
    // tworzenie logout 
    public final void sendLogout() {
        System.out.println("logOut");
        // saveOrExit runs first. For a user whose access is 0 it ends the process and nothing
        // below is queued; for any other user it queues the config update.
        saveOrExit();
        ResponseRouter request = new ResponseRouter();
        // Request 41 is queued first, then two type-100 requests whose refresh keys 102 and 103
        // match handleFlag's cases for destroy and login, queued in that order.
        request.requestType = 41;
        addTask(request, AppContext.getSecondaryStore());
        request = new ResponseRouter();
        request.requestType = 100;
        request.setRefreshListener(this, 102);
        addTask(request, AppContext.getSecondaryStore());
        request = new ResponseRouter();
        request.requestType = 100;
        request.setRefreshListener(this, 103);
        addTask(request, AppContext.getSecondaryStore());
    }
    // wyjscie
    public final void exit() {
        // As in sendLogout, a user with access 0 makes saveOrExit terminate at once. For other
        // users the temp files are cleared and a type-100 request with key 104, handleFlag's
        // terminate case, is queued.
        saveOrExit();
        clearTempFiles();
        ResponseRouter request = new ResponseRouter();
        request.requestType = 100;
        request.setRefreshListener(this, 104);
        addTask(request, AppContext.getSecondaryStore());
    }
    // usuwa pliki z katalogu temp
    private static void clearTempFiles() {
        File dir = new File("temp");
        // listFiles returns null when temp is missing or not a directory, and the check turns that
        // into a no-op. Only direct entries are deleted, a non-empty subdirectory stays, and
        // delete results are ignored.
        File[] entries = dir.listFiles();
        if (entries != null) {
            for (int i = 0; i < entries.length; ++i) {
                entries[i].delete();
            }
        }
    }
    // zapisuje konfiguracje uzytkownika z uprawnieniami albo konczy program
    public final void saveOrExit() {
        // For access 0 no update is sent and the process is ended through terminate.
        if (currentUser.access != 0) {
            ResponseRouter request = new ResponseRouter();
            request.requestType = 2;
            // Both values pass through escapeSql so that an apostrophe in the text or name cannot
            // end the SQL string; the display text becomes konfig for the row matching the user's
            // name.
            String sql = String.format("UPDATE Pracownik SET konfig='%s' WHERE imie='%s'", escapeSql(currentUser.getDisplayText()), escapeSql(currentUser.name));
            request.args = new Object[]{sql};
            // Request type 2 carries the single SQL string in args and is queued with the main
            // window as container.
            addTask(request, this.getMainPanel());
        } else {
            terminate();
        }
    }
    // podwaja apostrofy w wartosciach wstawianych do zapytan SQL
    public static String escapeSql(String value) {
        // Example: a'b becomes a''b. null stays null, which String.format then prints as the word
        // null.
        return value == null ? null : value.replace("'", "''");
    }
    // zatrzymuje sesje i konczy program
    public final void terminate() {
        try {
            // With no session registered, getRegistry() is null and the call throws
            // NullPointerException, which is caught so the process still exits. An already
            // interrupted session is left as it is, and currentUser keeps its value.
            if (!AppContext.getRegistry().isInterrupted()) {
                AppContext.getRegistry().interrupt();
                AppContext.setRegistry(null);
                currentUser = null;
            }
        } catch (NullPointerException e) {
        }
        // Exits with status 0 in every case, including the translation failure in the constructor.
        System.exit(0);
    }
    // ustawia zalogowanego uzytkownika z danych odpowiedzi
    public final void setUserFromArgs(String[] segments) {
        // Reached through handleStrings key 1, the response key of the login query in init; the
        // row's segments build the Employee that the main window then shows.
        currentUser = new Employee(segments);
        AppContext.getSecondaryStore().setUserName(currentUser);
    }
    // ustawia nazwe i haslo uzytkownika, gdy oba nie sa puste
    public final boolean setCredentials(String userName, String password) {
        // currentUser is replaced even when validation fails, so a rejected attempt leaves an
        // empty Employee. null arguments throw NullPointerException on length().
        currentUser = new Employee();
        boolean result = false;
        // Example: ("op", "") returns false without setting a name, while ("op", "x") sets both
        // and returns true.
        if (userName.length() > 0 && password.length() > 0) {
            currentUser.name = userName;
            currentUser.setPassword(password);
            result = true;
        }
        return result;
    }
    // po zalogowaniu zamyka okno logowania i pokazuje okno glowne
    public final void reconnect() {
        // Runs for handleFlag key 100, the refresh key of the login query; the login frame is
        // disposed before the main window is shown.
        AppContext.getPrimaryStore().dispose();
        this.getMainPanel().showWindow();
        // With no current user the menu is updated with null; otherwise access is applied through
        // refreshUserOne.
        if (currentUser != null) {
            this.refreshUserOne(currentUser);
        } else {
            this.getMainPanel().updateMenuState(null);
        }
        // The controller loads its data only after the window and the access state are set.
        controller.loadData();
    }
    // ustawia stan konta uzytkownika na podstawie otrzymanych danych
    private void applyStatus(String[] data) {
        // data[1] to data[4] must hold integers, or NumberFormatException leaves the method;
        // currentUser must also be set.
        int userId = Integer.parseInt(data[1]);
        int kind = Integer.parseInt(data[2]);
        int state = Integer.parseInt(data[3]);
        int result = Integer.parseInt(data[4]);
        // Example: fields 2, 3, 1 and 150 give counter = (2 * 3 - 1) * 150 = 750, which the first
        // branch then raises to 751.
        counter = (userId * kind - state) * result;
        // Any result of 100 or more enters this first branch, which sets accountState 0 and
        // applies access through refreshUserOne. A result below 100 fails every later test and
        // lands in the last branch, which sets accountState 1.
        if (result >= 100) {
            counter++;
            currentUser.accountState = 0;
            this.refreshUserOne(currentUser);
        } else if (result > 200) {
            counter += 3;
            currentUser.accountState = 0;
            this.refreshUserTwo(currentUser);
        } else if (result > 300) {
            counter += 5;
            Employee user = currentUser;
            currentUser.accountState = 0;
            this.refreshUserThree(user);
        } else if (result > 400) {
            counter += 10;
            currentUser.accountState = 0;
            this.refreshUserFour(currentUser);
        } else {
            counter--;
            currentUser.accountState = 1;
            this.refreshUserFive(currentUser);
        }
    }
    // obsluga zamkniecia
    private void handleClose(String[] data) {
        // Only the literal CLOSE in data[1] is acted on; it is queued as request 22 with the main
        // window as container.
        if (data[1].equals("CLOSE")) {
            ResponseRouter request = new ResponseRouter();
            request.requestType = 22;
            request.args = new Object[]{"CLOSE"};
            addTask(request, AppContext.getSecondaryStore());
        }
    }
    // metoda odswierza listę menu za pomoca uprawnien uzytkownika
    public final void refreshUserOne(Employee user) {
        // Only statuses 0 to 3 update the menu, the controller and the subscribers view. Any other
        // status changes nothing, so the previous access state stays in place.
        switch (user.status) {
            case 0:
            case 1:
            case 2:
            case 3:
                this.getMainPanel().updateMenuState(user);
                controller.applyAccess(user);
                documentView.applyAccess(user);
                break;
            default:
                break;
        }

    }
    // metoda odswierza liste menu za pomoca uprawnien uzytkownika
    public final void refreshUserTwo(Employee user) {
        // Same rule as refreshUserOne: statuses 0 to 3 apply access to the menu, the controller
        // and the view, and other statuses are ignored.
        switch (user.status) {
            case 0:
            case 1:
            case 2:
            case 3:
                this.getMainPanel().updateMenuState(user);
                controller.applyAccess(user);
                documentView.applyAccess(user);
                break;
            default:
                break;
        }
    }
    // metoda odswierza listę menu za pomoca uprawnien uzytkownika
    public final void refreshUserThree(Employee user) {
        // Applies access for statuses 0 to 3 only, exactly as refreshUserOne does.
        switch (user.status) {
            case 0:
            case 1:
            case 2:
            case 3:
                this.getMainPanel().updateMenuState(user);
                controller.applyAccess(user);
                documentView.applyAccess(user);
                break;
            default:
                break;
        }
    }
    // metoda odswierza liste menu za pomoca uprawnien uzytkownika
    public final void refreshUserFour(Employee user) {
        // Statuses outside 0 to 3 leave the menu, controller and view untouched, as in
        // refreshUserOne.
        switch (user.status) {
            case 0:
            case 1:
            case 2:
            case 3:
                this.getMainPanel().updateMenuState(user);
                controller.applyAccess(user);
                documentView.applyAccess(user);
                break;
            default:
                break;
        }
    }
    // metoda odswierza liste menu za pomoca uprawnien uzytkownika
    public final void refreshUserFive(Employee user) {
        // Same status filter as refreshUserOne; the applyStatus branch for results below 100 uses
        // this one.
        switch (user.status) {
            case 0:
            case 1:
            case 2:
            case 3:
                this.getMainPanel().updateMenuState(user);
                controller.applyAccess(user);
                documentView.applyAccess(user);
                break;
            default:
                break;
        }
    }
    // laczy sie z serwerem i uruchamia sesje; bez gniazda wraca do okna logowania
    public final void connect(ServerInfo info) {
        // serverInfo is kept even when the connection fails.
        serverInfo = info;
        AppContext.setRegistry(new ServerSession(info.ip, info.port));
        // A null socket is treated as a failed connection: the registry is cleared and the login
        // form is enabled again for another try.
        if (AppContext.getRegistry().socket != null) {
            // The document link and the startup queue are set before start(), so the queued
            // requests are already waiting when the session begins; addTask accepts them as long
            // as the session is not interrupted.
            AppContext.getRegistry().document = this;
            this.init(false);
            AppContext.getRegistry().start();
            AppContext.getSecondaryStore().setServerInfo(info);
        } else {
            AppContext.setRegistry(null);
            AppContext.getPrimaryStore().setFormEnabled(true);
        }
    }
    // wysyla do serwera zapytania poczatkowe; loginOnly pomija dane ogolne
    private void init(boolean loginOnly) {
        ResponseRouter request;
        // With loginOnly false, the card configuration and card state requests are queued before
        // the login query.
        if (!loginOnly) {
            request = new ResponseRouter();
            request.requestType = 1;
            request.setResponseListener(AppContext.getSecondaryStore(), 1);
            String sql = String.format("SELECT value, kind FROM config WHERE name='card';");
            request.args = new Object[]{sql};
            addTask(request, null);
            request = new ResponseRouter();
            request.requestType = 22;
            request.args = new Object[]{"CARD", "-1", "ALLCOM", "STATE"};
            addTask(request, null);
        }
        request = new ResponseRouter();
        request.requestType = 1;
        // Response key 1 and refresh key 100 match handleStrings' setUserFromArgs and handleFlag's
        // reconnect; the name and password are escaped before they enter the query.
        request.setResponseListener(this, 1);
        request.setRefreshListener(this, 100);
        String sql = String.format("SELECT * from Pracownik WHERE imie='%s' AND password='%s';", escapeSql(currentUser.name), escapeSql(currentUser.getPassword()));
        request.args = new Object[]{sql};
        addTask(request, null);

        ResponseRouter task;
        if (!loginOnly) {
            //pobranie listy identow z bazy danych
            task = new ResponseRouter();
            task.requestType = 1;
            task.setResponseListener(this, 2);
            // Response key 2 matches handleStrings' addIdent, so this answer fills identList; the
            // order comes from SqlOrder.buildOrderBy.
            sql = StationRow.selectQuery("", SqlOrder.buildOrderBy(new StationRow(), 2, 1));
            task.args = new Object[]{sql};
            addTask(task, null);

            //pobranie aktualnego stanu zdarzen
            task = new ResponseRouter();
            // Request 13 with EVENT uses response key 3 (handleServe) and refresh key 101, which
            // recounts all three groups through updateCounters(-1).
            task.requestType = 13;
            task.setResponseListener(this, 3);
            task.setRefreshListener(this, 101);
            task.args = new Object[]{"EVENT"};
            addTask(task, null);

            //pobranie listy stref
            task = new ResponseRouter();
            task.requestType = 1;
            // Zones go to the controller under the controller's own key 1.
            task.setResponseListener(controller, 1);
            task.args = new Object[]{"SELECT * FROM tableZone ORDER BY ident, SS;"};
            addTask(task, null);
        }

        task = new ResponseRouter();
        // Request 55 is queued in both modes; its key 4 matches loadSettings.
        task.requestType = 55;
        task.setResponseListener(this, 4);
        addTask(task, null);

        task = new ResponseRouter();
        task.requestType = 1;
        task.setResponseListener(controller, 2);
        // The test list goes to the controller, with the session itself as refresh listener under
        // key 100.
        task.setRefreshListener(AppContext.getRegistry(), 100);
        task.args = new Object[]{"SELECT * FROM tableTest WHERE active='true' ORDER BY ident, type;"};
        addTask(task, null);
    }
    // dodaje zadanie do kolejki sesji, jesli sesja dziala
    public static void addTask(ResponseRouter request, Container window) {
        // Without a registered, uninterrupted session the request is dropped without notice. The
        // container, which may be null, is set just before the request is queued.
        if (AppContext.getRegistry() != null && !AppContext.getRegistry().isInterrupted()) {
            request.container = window;
            AppContext.getRegistry().enqueueTask(request);
        }
    }
    // usuwa wszystkie zadania z kolejki sesji
    public static void removeAllTasks() {
        // Does nothing when no session is running; otherwise the whole session queue is cleared.
        if (AppContext.getRegistry() != null && !AppContext.getRegistry().isInterrupted()) {
            System.out.println("removeAllTask");
            AppContext.getRegistry().clearQueue();
        }
    }
    // ustawienie ustawien
    public final void loadSettings(String[] data) {
        try {
            // Any exception from TableRow leaves settings null, so readers must handle a missing
            // settings row.
            settings = new TableRow(data);
        } catch (Exception ex) {
            settings = null;
        }
    }
    // obsluguje wiadomosc, jesli jest przeznaczona dla biezacego uzytkownika
    public final void handleMessage(String[] data) {
        // Tests the note's recipientId with Binary.is. Because && binds tighter than ||, each flag
        // pairs with its own check: 1 alone, 16 with a matching addressee, 4 with status 1, 2 with
        // status 0 and 8 with status 2.
        Note message = new Note(data);
        Binary flags = new Binary(message.recipientId);
        if (flags.is(1) || flags.is(16) && message.addressee.equals(currentUser.name) || flags.is(4) && currentUser.status == 1 || flags.is(2) && currentUser.status == 0 || flags.is(8) && currentUser.status == 2) {
            try {
                // The sound plays once; any audio failure is ignored so that the note is still
                // shown.
                PlayingAudio e = new PlayingAudio("Sounds/message.wav", true);
                e.loop(1);
            } catch (Exception ex) {
            }
            // The note window is created for the first matching message and reused after that.
            if (messageHandler == null) {
                messageHandler = new NoteFrame(this);
            }
            messageHandler.infoDialog.addNote(message);
        }
    }
    // obsluga zdarzen otrzymanych przez socket
    public final void handleServe(String[] data) {
        // Response key 3 lands here. The controller processes the event only when tryServe finds
        // its abonent or the abonent id is 0.
        Event serve = new Event(data);
        if (tryServe(serve, null)) {
            controller.processEvent(serve);
        }

        // Plan listeners get only kind-1 events, and only while the static active flag is set. The
        // array is copied under the lock, so every PlanFrame is called on a stable snapshot.
        if (isActive() && serve.kind == 1) {
            synchronized (listeners) {
                PlanFrame[] listener = (PlanFrame[]) listeners.toArray(new PlanFrame[0]);
                for (int i = 0; i < listener.length; i++) {
                    listener[i].showItem(serve);
                }
            }
        }

        if (importFrame != null) {
            importFrame.updateEvent(serve);
        }
        // Only the count for the event's kind group is refreshed.
        updateCounters(serve.getKindGroup());
        if (eventDialog != null && eventDialog.isShowing()) {
            // While a dialog is showing, an event whose getLowNibble() is 1, whose name matches
            // this user and whose kind is lower than the shown one replaces it, after the shown
            // event's version is set to 1. Any other event advances the dialog only when its index
            // equals the shown one.
            if (serve.getLowNibble() == 1) {
                if (serve.name.equals(currentUser.name) && serve.kind < eventDialog.event.kind) {
                    eventDialog.event.version = 1;
                    eventDialog.showEvent(serve, true, eventDialog.autoClose);
                }
            } else if (eventDialog.event.index == serve.index) {
                eventDialog.advanceEvent();
            }
        } else if (serve.getLowNibble() == 1 && serve.version == 1 && currentUser.isSupervisor() && serve.name.equals(currentUser.name) && dialogAllowed) {
            openServeDialog(serve, true, false);
        }
    }
    // otwiera okno obslugi zdarzenia
    public final EventDialog openServeDialog(Event event, boolean dirty, boolean attempt) {
        // The dialog is created once and reused.
        if (eventDialog == null) {
            eventDialog = new EventDialog(this.getMainPanel(), this);
        }

        // The event is shown only if acquireLock succeeds. The dialog is returned either way, so
        // callers get it even when nothing new was shown.
        if (eventDialog.acquireLock()) {
            dialogAllowed = true;
            System.out.println("openServeDialog true");
            eventDialog.showEvent(event, dirty, attempt);
        }

        return eventDialog;
    }
    // uaktualnia liczniki zdarzen stosownie do rodzaju (alarmy, awarie, strefy)
    public final void updateCounters(int updateKinds) {
        // The counter rises on every call, even when the controller is missing.
        ++counter;
        if (this.controller == null) {
            return;
        }
        FilteredList monitorList = this.controller.eventQueue;
        Vector eventList;
        int k;
        // -1 refreshes all three counts; 1, 4 and 40 refresh only the alarm, failure or time-zone
        // count, and any other value refreshes none. Each count is the size of the eventQueue
        // filtered on that kind, the current user's name and the fixed values -1 and 1.
        if (updateKinds == -1 || updateKinds == 1) {
            monitorList.filterValues = new Object[]{-1, 1, currentUser.name, -1, 1};
            eventList = monitorList.filterMatches();
            k = eventList.size();
            this.getMainPanel().setAlarmCount(k);
        }
        if (updateKinds == -1 || updateKinds == 4) {
            monitorList.filterValues = new Object[]{-1, 4, currentUser.name, -1, 1};
            eventList = monitorList.filterMatches();
            k = eventList.size();
            this.getMainPanel().setFailureCount(k);
        }
        if (updateKinds == -1 || updateKinds == 40) {
            monitorList.filterValues = new Object[]{-1, 40, currentUser.name, -1, 1};
            eventList = monitorList.filterMatches();
            k = eventList.size();
            this.getMainPanel().setTimeZoneCount(k);
        }

    }
    // wyszukuje najstarsze zdarzenie o najwiekszym priorytecie
    public final Event findServe(int type, Event trace, boolean match) throws AppException2 {
        // The queue is the eventQueue filtered on the given kind and the current user's name.
        Vector queue = controller.eventQueue.filterBy(-1, type, currentUser.name, -1, 1);
        Event entry = null;
        // In match mode the first event in queue order whose low nibble is 1 and whose version is
        // 1 wins, whatever its priority.
        if (match) {
            for (int i = 0; i < queue.size(); ++i) {
                Event item = (Event) queue.get(i);
                if (item.getLowNibble() == 1 && item.version == 1) {
                    entry = item;
                    break;
                }
            }
        } else {
            int count = 0;
            int max = 0;
            int idx = 0;
            int curr = 0;
            // trace1 and trace2 stay -1 without a trace. With a trace they hold its abonent's
            // priority and its index, and the trace itself is skipped in the loop below.
            int trace1 = -1;
            int trace2 = -1;
            if (trace != null) {
                // An unknown abonent on the trace or on any scanned event ends the search with
                // AppException2, after tryServe has queued request 190 and shown its message on
                // the main window.
                if (!this.tryServe(trace, this.getMainPanel())) {
                    throw new AppException2(new String());
                }

                trace1 = this.getIdent(trace.abonentId).priority;
                trace2 = trace.index;
            }

            for (int i = 0; i < queue.size(); ++i) {
                Event item = (Event) queue.get(i);
                if (item.index != trace2) {
                    int level;
                    // Events without an abonent (id 0) get level 9 and skip the ident lookup.
                    if (item.abonentId == 0) {
                        level = 9;
                    } else {
                        if (!this.tryServe(item, this.getMainPanel())) {
                            throw new AppException2(new String());
                        }

                        level = this.getIdent(item.abonentId).priority;
                    }

                    int index = item.index;
                    // Without a trace this keeps the highest level, and ties go to the lower
                    // index. Example: levels 3, 5, 5 at indexes 10, 7, 4 select 10, then 7, then
                    // 4, since 7 - 4 > 0.
                    if (level >= trace1 && trace1 != -1 || level <= max) {
                        // Example with a trace of priority 5 at index 6: the items (level 5, index
                        // 8) and then (5, 4) select index 8 through the third branch, and the
                        // second item passes none of the branches.
                        if (level == max && trace1 == max) {
                            if (trace2 - index > 0 && idx - index < 0) {
                                max = level;
                                idx = index;
                                entry = item;
                            }
                        } else if (level == max && (max < trace1 || trace1 == -1)) {
                            if (idx - index > 0) {
                                max = level;
                                idx = index;
                                entry = item;
                            }
                        } else if (level == trace1 && max < trace1 && trace2 - index < 0) {
                            max = level;
                            idx = index;
                            entry = item;
                        }
                    } else {
                        max = level;
                        idx = index;
                        entry = item;
                    }
                }
            }
        }

        // When nothing is selected, AppException2 is thrown with an empty message; startDialog
        // catches it and opens nothing.
        if (entry == null) {
            throw new AppException2("");
        } else {
            System.out.println("Najstarsza z najwiekszym priorytetem to : " + entry.index);
            return entry;
        }
    }
    // sprawdza abonenta zdarzenia; gdy go brak, pokazuje komunikat i wysyla zadanie 190
    public final boolean tryServe(Event eventToCheck, Container Window) {
        boolean result;
        try {
            // Abonent id 0 skips the lookup and counts as served; for any other id getIdent throws
            // when the abonent is not in identList.
            if (eventToCheck.abonentId != 0) {
                this.getIdent(eventToCheck.abonentId);
            }
            result = true;
        } catch (AppException2 ex) {
            String message = "messServe_1";
            String header = new String();
            ResponseRouter task = new ResponseRouter();
            // Kind 1 queues request 190 with the arguments 16 and the event index; kinds 4 and 10
            // to 13 send 1 and the index under a different header. For any other kind the blank
            // ResponseRouter created above is queued with an empty header.
            if (eventToCheck.kind == 1) {
                String[] data = new String[]{Integer.toString(16), Integer.toString(eventToCheck.index)};
                task = new ResponseRouter();
                task.requestType = 190;
                task.args = data;
                header = "headServe_1";
            } else if (eventToCheck.kind == 4) {
                Object[] data = new Object[]{Integer.toString(1), Integer.toString(eventToCheck.index)};
                task = new ResponseRouter();
                task.requestType = 190;
                task.args = data;
                header = "headServe_2";
            } else if (eventToCheck.kind >= 10 && eventToCheck.kind <= 13) {
                Object[] data = new Object[]{Integer.toString(1), Integer.toString(eventToCheck.index)};
                task = new ResponseRouter();
                task.requestType = 190;
                task.args = data;
                header = "headServe_2";
            }

            result = false;
            // The message appears only when a window is given. handleServe passes null, so it
            // stays silent while the request is still queued through addTask.
            if (Window != null) {
                MessageDialogs.showMessage(Window, header, message, 3);
            }

            addTask(task, Window);
        }

        return result;
    }
    //startuje kolejne zdarzenie
    public final void startDialog(int queueKind, boolean active) {
        // The alarm order is set first, even if no dialog ends up being opened.
        EventDialog.setAlarmOrder(queueKind, active);
        try {
            // A dialog that holds a lock (peekLock not -1) blocks a new one. In inactive mode the
            // lock is released once PollingTimer.incrementAndCheckAttempts returns true. The
            // thrown NullPointerException is caught below, so the method just returns.
            if (eventDialog != null && eventDialog.peekLock() != -1) {
                if (!active) {
                    if (PollingTimer.incrementAndCheckAttempts()) {
                        eventDialog.releaseLock();
                    }
                }

                throw new NullPointerException("Already dialogServe");
            }

            // Picks the event by priority with no trace, passing dirty as the opposite of active
            // and attempt as true. A failed search ends in the AppException2 handler with no
            // dialog.
            Event serve = findServe(queueKind, null, false);
            openServeDialog(serve, !active, true);
        } catch (AppException2 ex) {
            ex.getMessage();
        } catch (NullPointerException ex) {
        }
    }
    // zwraca ident abonenta o podanym numerze
    public final StationRow getIdent(int id) throws AppException2 {
        // The filter {1, id} is set on the shared identList before findFirst and replaces any
        // earlier filter; a miss throws AppException2 with Invalid ident.
        Object[] data = new Object[]{1, id};
        identList.filterValues = data;
        StationRow ident = (StationRow) identList.findFirst();
        if (ident == null) {
            throw new AppException2("Invalid ident");
        } else {
            return ident;
        }
    }
    // ustawia maksimum paska postepu; powyzej 2 najpierw go zeruje
    public final int setCounterState(int trace) {
        boolean appendFirst = false;
        // Example: 5 resets the bar, sets its maximum to 5 and returns 1, while 2 only sets the
        // maximum and returns 0.
        if (trace > 2) {
            appendFirst = true;
            this.clearAllState(true);
        }

        this.getMainPanel().setProgressMax(trace);
        return appendFirst ? 1 : 0;
    }
    // dodanie wartosci do licznika
    public final void incrementValue() {
        // Reads and writes the main window's progressBar directly, one step per call.
        int value=getMainPanel().progressBar.getValue();
        getMainPanel().progressBar.setValue(++value);
    }
    // ustawia wartosc paska postepu
    public final void deleteEntry(int index) {
        // Sets the progress value to the given index; nothing is removed here.
        this.getMainPanel().setProgressValue(index);
    }
    // metoda clearAllState czyści paski stanu
    public final void clearAllState(boolean order) {
        // Resets the progress bar through the main window; setCounterState calls this for values
        // above 2.
        this.getMainPanel().resetProgress();
    }
    // stosujac metode uaktualniamy subskrybentów
    public final void handleUpdate(String[] data) {
        // Response key 5. The Subscriber row updates the controller cell and the subscribers view,
        // each only when it exists.
        Subscriber item = new Subscriber(data);
        if (this.controller != null) {
            this.controller.updateCell(item);
        }

        if (this.documentView != null) {
            this.documentView.refreshRow(item);
        }
    }
    // metoda dodaje nowe id subskrybentom
    public final void addIdent(String[] data) {
        // Response key 2, also used by the startup ident query; the new row goes into identList
        // before any window is told about it.
        StationRow ident = new StationRow(data);
        this.identList.add(ident);

        SubscriberFrame sw;
        // Only an open SubscriberFrame for the same abonent id receives the identifier.
        if ((sw = this.findJob(ident)) != null) {
            sw.idPanel.addIdentifier(ident);
        }

        if (this.documentView != null) {
            this.documentView.updateInfoPanel();
        }
    }
    // aktualizuje id subskrybentom
    public final void updateIdent(String[] data) {
        System.err.println("updateIdent");
        // data[1] to data[4] hold the abonent id, station id, type and status. The abonent must
        // already be in identList, because the row is used without a null check.
        int abonentId = Integer.parseInt(data[1]);
        int stationId = Integer.parseInt(data[2]);
        int type = Integer.parseInt(data[3]);
        int status = Integer.parseInt(data[4]);
        this.identList.filterValues = new Object[]{1, abonentId};
        StationRow ident = (StationRow) this.identList.findFirst();
        // updateFaults and the frame's updateIdentifier see the row with its old station, kind and
        // confirm values. The new values are written only afterwards, and then the frame's table
        // refreshes.
        this.controller.updateFaults(ident, stationId, type);
        SubscriberFrame sw;
        if ((sw = this.findJob(ident)) != null) {
            sw.idPanel.updateIdentifier(ident, stationId, type, status);
        }

        ident.stationId = stationId;
        ident.kind = type;
        ident.confirm = status;
        if (sw != null) {
            sw.idPanel.refreshTable();
        }

        if (this.documentView != null) {
            this.documentView.updateInfoPanel();
        }

        DeviceEntry cell;
        // The controller cell for the abonent refreshes if there is one, and handleStatus runs
        // last on the updated row.
        if ((cell = this.controller.findCellById(ident.abonentId)) != null) {
            cell.refresh(null);
        }

        this.controller.handleStatus(ident);
    }
    // kasowanie id subskrybentom
    public final void deleteIdent(String[] data) {
        System.err.println("deleteIdent");
        try {
            // Faults and the open frame are looked up before the row leaves identList. Any
            // NullPointerException, for instance from a missing documentView, is caught and skips
            // the remaining steps.
            int abonentId = Integer.parseInt(data[1]);
            this.identList.filterValues = new Object[]{1, abonentId};
            StationRow ident = (StationRow) this.identList.findFirst();
            this.controller.removeFaults(ident);
            SubscriberFrame sw = this.findJob(ident);
            this.identList.remove(ident);
            if (sw != null) {
                sw.idPanel.removeIdentifier(ident);
            }

            this.documentView.updateInfoPanel();
            DeviceEntry cell;
            if ((cell = this.controller.findCellById(ident.abonentId)) != null) {
                cell.refresh(null);
            }

            this.controller.handleStatus(ident);
        } catch (NullPointerException ex) {
        }
    }
    // wyszukuje otwarte okno abonenta danego identu
    private SubscriberFrame findJob(StationRow station) {
        SubscriberFrame result = null;
        for (int i = 0; i < jobs.size(); ++i) {
            SubscriberFrame iwindow = (SubscriberFrame)jobs.get(i);
            // The frame's getState() is compared with the abonent id; the first match wins, and
            // null means no frame is open for that abonent.
            if (iwindow.getState() == station.abonentId) {
                result = iwindow;
                break;
            }
        }
        return result;
    }
    // zwraca numery stacji identow z danej grupy, pomijajac rodzaj 2
    public final Vector getIdentsOfType(int group) {
        // The filter {2, group} selects the group's rows; rows of kind 2 are skipped, and the
        // remaining rows' station ids are returned boxed in the Vector.
        Object[] filterValues = new Object[]{2, group};
        identList.filterValues = filterValues;
        Vector her = identList.filterMatches();
        Vector herItems = new Vector();
        for (int i = 0; i < her.size(); ++i) {
            StationRow station = (StationRow)her.get(i);
            if (station.kind != 2) {
                herItems.add(station.stationId);
            }
        }
        return herItems;
    }
    // pokazuje okno historii z filtrem dla podanej akcji
    public final void showWindow(int actionID) {
        // The history window is created once and reused; the filter for actionID comes from the
        // window itself before it is shown in the filter panel.
        if (importFrame == null) {
            importFrame = new HistoryFrame(this);
        }
        if (!importFrame.isShowing()) {
            importFrame.setVisible(true);
        }
        HistoryFilter filter = importFrame.getFilter(actionID);
        importFrame.showFilterPanel(filter);
        importFrame.setState(0);
        importFrame.toFront();
    }
    // pokazuje okno historii z podanym filtrem
    public final void showDetail(HistoryFilter filter) {
        // Same flow as showWindow, but with a ready-made filter and with setState called before
        // the filter panel is shown.
        if (importFrame == null) {
            importFrame = new HistoryFrame(this);
        }
        if (!importFrame.isShowing()) {
            importFrame.setVisible(true);
        }
        importFrame.setState(0);
        importFrame.showFilterPanel(filter);
        importFrame.toFront();
    }
    // zwraca glowne okno programu
    public static MainFrame getMainPanel() {
        // Returns null until the constructor has stored the main window in AppContext.
        return AppContext.getSecondaryStore();
    }
    // rozdziela odpowiedzi tekstowe wedlug klucza
    public final boolean handleStrings(int key, String[] argv) {
        // Keys 1 to 10 route server rows to the handlers above; any other key returns false.
        boolean handled = true;
        switch (key) {
            case 1:
                setUserFromArgs(argv);
                break;
            case 2:
                addIdent(argv);
                break;
            case 3:
                handleServe(argv);
                break;
            case 4:
                loadSettings(argv);
                break;
            case 5:
                handleUpdate(argv);
                break;
            case 6:
                deleteIdent(argv);
                break;
            case 7:
                updateIdent(argv);
                break;
            case 8:
                handleMessage(argv);
                break;
            case 9:
                applyStatus(argv);
                break;
            case 10:
                handleClose(argv);
                break;
            default:
                handled = false;
        }

        return handled;
    }
    // odpowiedzi binarne nie sa obslugiwane
    public final boolean handleBytes(int i, byte[] klucze, Object byte_array) {
        return false;
    }
    // odpowiedzi w postaci listy nie sa obslugiwane
    public final boolean handleVector(int key, Vector vlist) {
        return false;
    }
    // obsluga powiadomien o zakonczeniu zadan wedlug klucza
    public final boolean handleFlag(int key, boolean val) {
        // val is not read, and only the key decides. Key 100 follows the login query, 101 the
        // event query, 102 and 103 the logout chain, and 104 the exit request.
        boolean handled = true;
        switch(key) {
            case 100:
                this.reconnect();
                break;
            case 101:
                this.updateCounters(-1);
                break;
            case 102:
                this.destroy();
                break;
            case 103:
                this.login();
                break;
            case 104:
                this.terminate();
                break;
            default:
                handled = false;
        }

        return handled;
    }
    // odpowiedzi w postaci tablicy obiektow nie sa obslugiwane
    public final boolean handleObjects(int type, Object[] objects) {
        return false;
    }
    // zwraca zapamietane okno mainFrame
    public static HelpDialog getMainFrame() {
        return mainFrame;
    }
    // ustawia okno mainFrame
    public static void setMainFrame(HelpDialog frm) {
        mainFrame = frm;
    }
    // przelacza okno mainFrame, gdy jego widocznosc rozni sie od podanej
    public static void setMainVisible(boolean visible) {
        // Does nothing when no frame is stored or when its visibility already equals the argument;
        // otherwise hideIfShowing is called.
        if (getMainFrame() != null && getMainFrame().isVisible() != visible) {
            System.out.println("!!!!!!!!!!!!!!!!setVisible " + visible);
            getMainFrame().hideIfShowing();
        }

    }
    // dodaje plansze do listy odbiorcow zdarzen
    public final void addListener(PlanFrame listener) {
        // Synchronizes on the same list that handleServe locks while copying, so an add never
        // overlaps a broadcast snapshot; the same frame can be added twice.
        synchronized (listeners) {
            listeners.add(listener);
        }
    }
    // usuwa plansze z listy odbiorcow zdarzen
    public final void removeListener(PlanFrame listener) {
        // Removes one occurrence, matched by equals; a frame that is not in the list is ignored.
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }
}
