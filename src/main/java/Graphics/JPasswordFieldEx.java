package Graphics;

import javax.swing.JPasswordField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Pole hasła z ograniczoną liczbą znaków.
 */
public class JPasswordFieldEx extends JPasswordField {

  /**
   * Ustawia największą liczbę znaków; wpisywanie ponad nią jest odrzucane
   * (dotychczasowa treść pola jest czyszczona).
   */
  public void setMaxLen(final int maxLen) {
    setDocument(new PlainDocument() {
      @Override
      public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
        // The whole insertion, including a paste, is dropped when it would go past maxLen. With 3
        // characters free, pasting 5 inserts nothing rather than the first 3.
        if (getLength() + str.length() <= maxLen)
          super.insertString(offs, str, a);
      }
    });
  }
}
