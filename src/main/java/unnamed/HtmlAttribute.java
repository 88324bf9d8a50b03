/*
 * Holds one HTML attribute. toString renders the lowercased name, or name='value', or empty text
 * when no name is set.
 */
package unnamed;

public final class HtmlAttribute
{
  public String attrName = null;
  public String value = null;
  
  public HtmlAttribute() { attrName = null;
    value = null;
  }
  
  public HtmlAttribute(String name) {
    this();
    attrName = name;
  }
  
  @Override
  public final String toString() {
    if (attrName == null) return "";
    if (value != null) return attrName.toLowerCase() + "='" + value + "'";
    return attrName.toLowerCase();
  }
}
