/*
 * Editable combo box that completes what the user types. After each letter, digit or space is
 * released in the editor's text field, the listener takes the text left of the caret as a prefix
 * and selects the first item that starts with it. setSelectedIndex then replaces the field text
 * with that item and highlights the part after the prefix. The caret position saved by the
 * listener is the state the two share.
 */
package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.ComboBoxEditor;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.plaf.basic.BasicComboBoxEditor;

public final class AutoCompleteComboBox extends JComboBox {
  /**
   * Caret offset saved on the last handled key release; setSelectedIndex uses it to tell the typed
   * prefix from the completed remainder.
   */
  public int caretPosition = 0;
  public JTextField textField = null;

  public AutoCompleteComboBox() {
    this.setEditor(new BasicComboBoxEditor());
    this.setEditable(true);
  }

  /**
   * Expects a valid item index and a text field installed by setEditor. Example: with items Alpha
   * and Beta, typing B selects Beta and leaves eta highlighted, so the next keystroke overwrites
   * the suggestion.
   */
  public final void setSelectedIndex(int anIndex) {
    super.setSelectedIndex(anIndex);
    this.textField.setText(this.getItemAt(anIndex).toString());
    this.textField.setSelectionEnd(this.caretPosition + this.textField.getText().length());
    this.textField.moveCaretPosition(this.caretPosition);
  }

  public final void setEditor(ComboBoxEditor anEditor) {
    super.setEditor(anEditor);
    if (anEditor.getEditorComponent() instanceof JTextField) {
      this.textField = (JTextField) anEditor.getEditorComponent();
      this.textField.addKeyListener(new KeyAdapter() {
        public final void keyReleased(KeyEvent e) {
          char chTyped;
          if (Character.isLetterOrDigit(chTyped = e.getKeyChar()) || Character.isSpaceChar(chTyped)) {
            AutoCompleteComboBox.this.textField.getText();
            AutoCompleteComboBox.this.caretPosition = AutoCompleteComboBox.this.textField.getCaretPosition();
            String sTyped = "";

            try {
              // If reading the prefix fails, sTyped stays empty. Every string starts with the
              // empty string, so the first item is then chosen.
              sTyped = AutoCompleteComboBox.this.textField.getText(0, AutoCompleteComboBox.this.caretPosition);
            } catch (Exception ignored) {
            }

            int nItems = AutoCompleteComboBox.this.getItemCount();

            // select the first item that starts with the text typed so far
            for (int i = 0; i < nItems; ++i) {
              int tmp;
              if ((tmp = AutoCompleteComboBox.this.getItemAt(i).toString().indexOf(sTyped)) == 0) {
                AutoCompleteComboBox.this.setSelectedIndex(i);
                return;
              }
            }
          }

        }
      });
    }

  }
}
