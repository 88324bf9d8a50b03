/*
 * Progress panel that shows a determinate bar when given a positive maximum and an indeterminate
 * one otherwise. It replaces its text on message 1, whose first data element must be a String;
 * other ids return false.
 */
package unnamed;

public final class ProgressDialog extends SearchProgressPanel {
  public ProgressDialog(AppFrame parentForm, int maxValue) {
    super(parentForm);

    if (maxValue > 0) {
      progressBar.setMaximum(maxValue);
      progressBar.setIndeterminate(false);
    }
    else {
      progressBar.setIndeterminate(true);
    }

    progressBar.setVisible(true);
  }

  @Override
  public boolean handleObjects(int messageId, Object[] data) {
    boolean handled = true;

    switch (messageId) {
    case 1:
      updateText(data);
      break;

    default:
      handled = false;
      break;
    }

    return handled;
  }

  private void updateText(Object[] data) {
    super.setText((String) data[0]);
  }
}
