/*
 * Checked exception carrying one public flag, set at construction and read by catchers.
 */
package unnamed;

public final class CancelException extends Exception
{
   public boolean cancelled;
   
   public CancelException(boolean cancelled)
   {
      this.cancelled = cancelled;
   }
}
