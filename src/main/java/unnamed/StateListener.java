/*
 * Event listener whose single method, isEnabled, reports an enabled state.
 */
package unnamed;

import java.util.EventListener;

public interface StateListener extends EventListener
{
  public abstract boolean isEnabled();
}
