/*
 * Selects a field's whole text whenever it gains focus. A static helper returns the text field
 * inside a JSpinner's default editor.
 */
package unnamed;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JSpinner;
import javax.swing.JTextField;

public final class SelectAllOnFocus extends FocusAdapter
{
  private JTextField textField;

  public SelectAllOnFocus( final JTextField textField )
  {
    this.textField = textField;
  }

  /**
   * The caret moves to the end first and the selection then extends back to 0, so all of the text
   * ends up selected.
   */
  public final void focusGained( final FocusEvent e )
  {
    textField.setText(textField.getText());
    int length = textField.getText().length();
    textField.setCaretPosition( length );
    textField.setSelectionEnd( length );
    textField.setSelectionStart(0);
  }

  public final void focusLost( final FocusEvent e )
  {
  }


  /**
   * The cast throws ClassCastException if the spinner's editor is not a JSpinner.DefaultEditor.
   */
  public static JTextField textFieldOf( final JSpinner spinner )
  {
    JSpinner.DefaultEditor editor = (JSpinner.DefaultEditor)spinner.getEditor();
    JTextField field = editor.getTextField();
    return field;
  }
}
