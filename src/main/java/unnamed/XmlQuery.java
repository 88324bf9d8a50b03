package unnamed;

import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.dom.Element;

/**
 * Uporządkowana lista atrybutów nazwa='wartość': atrybuty znacznika HTML
 * oraz wzorzec wyszukiwania i nowe atrybuty elementów pliku xml.
 */
public final class XmlQuery {
  /** nazwa=wartość, wartość w apostrofach (po '=' może stać spacja) lub bez nich */
  private static final Pattern PAIR = Pattern.compile("(\\w+)\\s*=\\s*(?:'([^']*)'|(\\S+))");

  private final Vector<HtmlAttribute> attributes = new Vector<HtmlAttribute>();

  /** Tworzy pustą listę (pasuje do każdego elementu) */
  public XmlQuery() {
  }

  /** Tworzy listę z tekstu postaci k='v' k2= 'v2' */
  public XmlQuery(String text) {
    Matcher matcher = PAIR.matcher(text);
    while (matcher.find())
      add(matcher.group(1), (matcher.group(2) != null) ? matcher.group(2) : matcher.group(3));
  }

  /** Dodaje atrybut nazwa=wartość; wartość brana dosłownie (może zawierać apostrof) */
  public XmlQuery add(String name, String value) {
    HtmlAttribute attribute = new HtmlAttribute(name);
    attribute.value = value;
    attributes.add(attribute);
    return this;
  }

  /** @return atrybuty w postaci " k='v' k2='v2'" do wstawienia w znacznik */
  @Override
  public String toString() {
    StringBuffer s = new StringBuffer();
    for (HtmlAttribute attribute : attributes)
      s.append(' ').append(attribute);
    return s.toString();
  }

  /** @return true gdy element ma wszystkie atrybuty listy z tymi wartościami */
  boolean matches(Element element) {
    for (HtmlAttribute attribute : attributes)
      if (!attribute.value.equals(element.getAttribute(attribute.attrName)))
        return false;
    return true;
  }

  /** Ustawia elementowi atrybuty listy */
  void applyTo(Element element) {
    for (HtmlAttribute attribute : attributes)
      element.setAttribute(attribute.attrName, attribute.value);
  }
}
