/*
 * Plain holder for a count and five strings, all public and unset.
 */
package unnamed;

public final class MessageFields {
  public int count;
  public String first;
  public String second;
  public String third;  
  public String fourth;
  public String fifth;
  public MessageFields() {
    super();
  }

}
