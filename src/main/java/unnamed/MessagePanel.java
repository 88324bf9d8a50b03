/*
 * Shows status messages as two centred bold HTML lines, reusing the search progress panel with its
 * progress bar hidden. Incoming string messages reach handleStrings, which passes type 1 to
 * showMessage; that builds the text and sets it on the panel through the superclass.
 */
package unnamed;

/**
* Panel wyświetlania komunikatów o stanie operacji.
*/
public final class MessagePanel extends SearchProgressPanel {
    public MessagePanel(AppFrame oknoParent) {
        super(oknoParent);
        // The inherited bar stays hidden, so only the message text is visible.
        this.progressBar.setVisible(false);
    }

    /**
     * message must hold at least five entries: 1 is the user name, 2 the subscriber type, 3 the id
     * and 4 a connection code; a shorter array throws ArrayIndexOutOfBoundsException.
     */
    private void showMessage(String[] message) {

        String userName = message[1];
        String abnType = message[2];
        String ID = message[3];

        String userID = String.format("<center><B>%s :  %s %s (%s)</B></center>",
            userName,
            Translations.getText("komunikat", "inputMessConfig_9"),
            abnType,
            ID
        );

        String ablText;
        // Each known code maps to its own translated line under the komunikat group; the
        // comparisons are exact and case-sensitive.
        if(message[4].equals("EVENT")) {
            ablText = Translations.getText("komunikat", "inputMessConfig_2");
        } else if(message[4].equals("TEL.")) {
            ablText = Translations.getText("komunikat", "inputMessConfig_3");
        } else if(message[4].equals("TRNK")) {
            ablText = Translations.getText("komunikat", "inputMessConfig_4");
        } else if(message[4].equals("GSM")) {
            ablText = Translations.getText("komunikat", "inputMessConfig_5");
        } else if(message[4].equals("TCP/IP")) {
            ablText = Translations.getText("komunikat", "inputMessConfig_6");
        } else if(message[4].equals("EMPTY")) {
            ablText = Translations.getText("komunikat", "inputMessConfig_7");
        } else if(message[4].equals("ERROR")) {
            ablText = Translations.getText("komunikat", "inputMessConfig_8");
        } else if(message[4].equals("START")) {
            // START leaves the second line empty, while any unknown code yields an extra line
            // break instead of text.
            ablText = "";
        } else {
            ablText = "<br>";
        }

        String stationType = String.format("<center><B>%s</B></center>", ablText);

        String formattedMessage = String.format("<html> %s <br> %s </html>",
            userID,
            stationType);

        super.setText(formattedMessage);
    }

    /**
     * Returns true only for message type 1, so other types are reported as unhandled and the text
     * stays unchanged.
     */
    @Override
    public boolean handleStrings(int messageType, String[] message) {
        boolean handled = true;
        switch(messageType) {
            case 1:
                showMessage(message);
                break;
            default:
                handled = false;
        }
        return handled;
    }
}
