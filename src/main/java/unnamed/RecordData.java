/*
 * Plain mutable holder of six public record fields, without behavior.
 */
package unnamed;

public final class RecordData {
  public boolean enabled;
  public String label;
  public int kind;
  public int priority;
  public int position;
  public int zone;
}
