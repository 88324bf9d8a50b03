package unnamed;


import java.util.TimerTask;

import javax.swing.JFormattedTextField;

/**
 * Zadanie odświeżające pole zegara bieżącym czasem.
 */
public final class ClockRefreshTask extends TimerTask
{
  public JFormattedTextField clockField;
  
  public ClockRefreshTask(ServerMaintenancePanel maintenancePanel, JFormattedTextField clock) {
    clockField = clock;
  }
  
  /**
   * Odświeża zegar, o ile pole nie jest właśnie edytowane.
   */
  @Override
  public final void run() {
    // The clock is skipped while the field has focus, so a time being typed is not overwritten.
    if (!clockField.hasFocus()) {
      clockField.setText(new DateTime().toString("yyyy-MM-dd HH:mm:ss"));
    }
  }
}
