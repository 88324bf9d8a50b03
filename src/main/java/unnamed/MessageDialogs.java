/*
 * Shows JOptionPane dialogs picked by a numeric type and appends error records to a log file, all
 * through static methods and one shared fallback parent component. Types 1 to 4 look up the title
 * and text through Translations; types 10 to 13 show them as given.
 */
package unnamed;

import java.awt.Component;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;

import javax.swing.JOptionPane;

public final class MessageDialogs {
    /**
     * Owner used by showMessage when the caller passes null; set through setParentComponent.
     */
    private static Component parentComponent;

    public static int defaultMessageType = 3;

    public static void setParentComponent(Component component) {
        parentComponent = component;
    }

    /**
     * Types 2 and 13 ask a question with two translated buttons and return the index chosen: 0 for
     * the first, 1 for the second, or JOptionPane.CLOSED_OPTION (-1) when the dialog is closed.
     * Every other type shows a message and returns 0; an unknown type shows nothing and also
     * returns 0.
     */
    public static int showMessage(Component parentComponent, String title, String text, int typeMessage) {
        Component dialogParent;

        dialogParent = parentComponent == null ? MessageDialogs.parentComponent : parentComponent;

        switch (typeMessage) {
            case 1:
                // Title and text are keys in the "komunikat" section of Translations, not display
                // text.
                JOptionPane.showMessageDialog(dialogParent, Translations.getText("komunikat", text), Translations.getText("komunikat", title), JOptionPane.ERROR_MESSAGE);
                break;
            case 2:
                JOptionPane pane = new JOptionPane();
                String tak = Translations.getText("button", "tak");
                String nie = Translations.getText("button", "nie");

                Object[] options = {tak, nie};
                int answer = JOptionPane.showOptionDialog(dialogParent,
                        Translations.getText("komunikat", text),
                        Translations.getText("komunikat", title),
                        JOptionPane.DEFAULT_OPTION,
                        JOptionPane.QUESTION_MESSAGE,
                        null,
                        options,
                        null);
                return (answer);
            case 3:
                JOptionPane.showMessageDialog(dialogParent, Translations.getText("komunikat", text), Translations.getText("komunikat", title), JOptionPane.INFORMATION_MESSAGE);
                break;
            case 4:
                JOptionPane.showMessageDialog(dialogParent, Translations.getText("komunikat", text), Translations.getText("komunikat", title), JOptionPane.WARNING_MESSAGE);
                break;
            case 10:
                // Types 10 to 12 show title and text untranslated.
                JOptionPane.showMessageDialog(dialogParent, text, title, JOptionPane.INFORMATION_MESSAGE);
                break;
            case 11:
                JOptionPane.showMessageDialog(dialogParent, text, title, JOptionPane.WARNING_MESSAGE);
                break;
            case 12:
                JOptionPane.showMessageDialog(dialogParent, text, title, JOptionPane.ERROR_MESSAGE);
                break;
            case 13:
                JOptionPane options2 = new JOptionPane();
                String tak2 = Translations.getText("button", "tak");
                String nie2 = Translations.getText("button", "nie");

                Object[] options1 = {tak2, nie2};
                int answer2 = JOptionPane.showOptionDialog(dialogParent,
                        text,
                        title,
                        JOptionPane.DEFAULT_OPTION,
                        JOptionPane.QUESTION_MESSAGE,
                        null,
                        options1,
                        null);
                return (answer2);
            default:
                break;
        }
        return (0);
    }

    /**
     * Operacja wpisu do pliku komunikatów z rejestrowaniem błędów
     *
     * @param source : kod źródłowy (odwołanie do miejsca w kodzie)
     * @param text   : opis tekstowy
     * @param code   : kod wystąpienia wyjątku (błędu)
     */
    public static int logException(String source, String text, int code, Exception e) {
        // Appends to logMessage.dat in the working directory; failures to open or write are
        // swallowed, and the result is always 0.
        try {
            java.io.BufferedOutputStream fos = new java.io.BufferedOutputStream(new FileOutputStream("logMessage.dat", true));
            // Header: a dashed line around the current DateTime, then the code, then source and
            // text.
            String tekst = String.format("---------------------------%s----------------------------\n" +
                    "%d\n" +
                    "%s : %s\n", new DateTime().toString(), code, source, text);
            // getBytes encodes with the platform default charset.
            fos.write(tekst.getBytes());
            // The PrintStream wraps the same buffered stream, so the stack trace lands between the
            // header and the footer in file order.
            PrintStream ps = new PrintStream(fos);
            if (e != null) {
                e.printStackTrace(ps);
            }
            String toEND = "--------------------------------------------------------------------------\n\n";
            fos.write(toEND.getBytes());
            // Closing the PrintStream also closes the wrapped stream and flushes the buffered
            // bytes.
            ps.close();
            fos.close();
        } catch (FileNotFoundException fnfe) {
        } catch (IOException ioe) {
        }
        return (0);
    }
}
