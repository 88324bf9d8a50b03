package unnamed;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JComponent;
import javax.swing.JTextField;

/**
 * Sprawdza, czy pole zawiera datę lub czas w podanym formacie; błędny tekst
 * zastępuje ostatnią poprawną wartością.
 */
public final class DateInputVerifier extends FlagVerifier {
    /** Ostatnia poprawna wartość pola */
    public String validValue = "";

    private final SimpleDateFormat format;

    /**
     * @param pattern format daty (SimpleDateFormat), np. "HH:mm"
     * @param flags flagi FlagVerifier (1 autokorekta: poprawny tekst zapisywany
     *        jest w pełnym formacie, 2 ostrzeżenia)
     */
    public DateInputVerifier(String pattern, int flags) {
        this.format = new SimpleDateFormat(pattern);
        // Strict parsing rejects "25:00" for "HH:mm" instead of rolling it into the next day.
        this.format.setLenient(false);
        this.flags = flags;
    }

    @Override
    public boolean verify(JComponent input) {
        JTextField field = (JTextField) input;
        String text = field.getText();
        ParsePosition position = new ParsePosition(0);
        Date date = format.parse(text, position);

        // The whole text must be consumed. For "12:30x" a date is parsed but parsing stops at
        // index 5, so the text is rejected.
        if ((date != null) && (position.getIndex() == text.length())) {
            if (isAutoCorrect()) {
                // For "HH:mm", the input "9:05" is rewritten as "09:05".
                text = format.format(date);
                field.setText(text);
            }
            validValue = text;
        }
        else {
            if (isWarning())
                MessageDialogs.showMessage(input.getParent(),
                        Translations.getText("komunikat", "headVeryfy"), format.toPattern(), 11);
            field.setText(validValue);
        }

        // Always true, so focus can always leave the field. Invalid text is replaced rather than
        // kept.
        return true;
    }
}
