/*
 * Checks a JTextField's text: optional trimming, a length limit, and a test that each character is
 * a digit between min and max. On failure it can show a warning through MessageDialogs, then
 * resets the field or restores the last accepted text.
 */
package unnamed;

import javax.swing.JComponent;
import javax.swing.JTextField;

public final class RangeTextVerifier
extends IntRangeVerifier {
    private int len;
    private String lastValid2;

    /**
     * Defaults are a digit range of 0 to 1000 and at most ten characters; the flags are left as
     * inherited.
     */
    public RangeTextVerifier() {
        this.min = 0;
        this.max = 1000;
        this.len = 10;
        this.lastValid2 = "";
    }

    public RangeTextVerifier(int min, int max, int len, int options) {
        this.min = min;
        this.max = max;
        this.len = len;
        this.lastValid2 = "";
        this.flags = options;
    }

    @Override
    public final boolean verify(JComponent component) {
        boolean state = false;
        JTextField textField = (JTextField)component;
        String value = textField.getText();
        int liczba = 0;
        try {
            if (this.isTrim()) {
                value = value.trim();
            }
            // A len of -1 turns the length check off; a value that is too long throws with the
            // message "len", so the handler can pick the length warning.
            if (this.len != -1 && value.length() > this.len) {
                throw new NumberFormatException("len");
            }
            // every character must be a digit within min..max
            for (int i = 0; i < value.length(); ++i) {
                String znak = value.substring(i, i + 1);
                // Each character is parsed and compared on its own, e.g. with min 1 and max 5,
                // "153" passes, "163" fails on 6 and "1a" fails to parse.
                liczba = Integer.parseInt(znak);
                if (liczba < this.min) throw new CancelException(false);
                if (liczba > this.max) throw new CancelException(false);
                // An empty text skips the loop, so the method returns false while still storing
                // the empty text as the last valid value.
                state = true;
            }
            this.lastValid2 = value;
        }
        catch (NumberFormatException e) {
            if (this.isWarning()) {
                String komunikat2;
                if (e.getMessage().equals("len")) {
                    komunikat2 = String.format(Translations.getText("komunikat", "messVeryfy_3"), this.len);
                    String tytul = Translations.getText("komunikat", "headVeryfy");
                    MessageDialogs.showMessage(component.getParent(), tytul, komunikat2, 11);
                } else {
                    MessageDialogs.showMessage(component.getParent(), "headVeryfy", "messVeryfy_4", 4);
                }
            }
            // A parse or length failure always returns true, after setting the field to min or to
            // the last valid text.
            if (this.isAutoCorrect()) {
                textField.setText(Integer.toString(this.min));
                state = true;
            } else {
                textField.setText(this.lastValid2);
                state = true;
            }
        }
        catch (CancelException e) {
            if (this.isWarning()) {
                String komunikat = String.format("%s : %d - %d", Translations.getText("komunikat", "messVeryfy_4"), this.min, this.max);
                String tytul = Translations.getText("komunikat", "headVeryfy");
                MessageDialogs.showMessage(component.getParent(), tytul, komunikat, 11);
            }
            if (this.isAutoCorrect()) {
                textField.setText("");
                state = true;
            } else {
                textField.setText(this.lastValid2);
                // Without auto-correct, the result is the exception's cancelled value.
                state = e.cancelled;
            }
        }
        return state;
    }
}
