/*
 * Keeps one shared instance each of the document, the login frame, the main frame and the server
 * session in static fields. The frame getters create their frame on first use, and the login frame
 * getter builds the main frame first.
 */
package unnamed;

import STAM.Dokument;

public final class AppContext {

    private static Dokument document;
    private static LoginFrame primaryStore;
    private static MainFrame secondaryStore;
    private static ServerSession registry;

    public static Dokument getDocument() {
        if (document == null) {
            return null;
        }
        return document;
    }

    public static void setDocument(Dokument doc) {
        document = doc;
    }

    public static LoginFrame getPrimaryStore() {
        if (primaryStore == null) {
            // Makes sure the main frame exists before the login frame is constructed.
            getSecondaryStore();
            primaryStore = new LoginFrame();
        }
        return primaryStore;
    }

    public static void setPrimaryStore(LoginFrame frame) {
        primaryStore = frame;
    }

    public static MainFrame getSecondaryStore() {
        if (secondaryStore == null) {
            secondaryStore = new MainFrame();
        }
        return secondaryStore;
    }

    public static void setSecondaryStore(MainFrame frame) {
        secondaryStore = frame;
    }

    public static ServerSession getRegistry() {
        return registry;
    }

    public static void setRegistry(ServerSession session) {
        registry = session;
    }
}
