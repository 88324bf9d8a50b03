package unnamed;

import java.io.File;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Plik xml (konfiguracja, tłumaczenia) wczytany do drzewa DOM. Każda zmiana
 * jest od razu zapisywana do pliku.
 */
public class XmlFile {
  private final File file;
  private final Document document;

  /**
   * Wczytuje plik.
   *
   * @param path ścieżka pliku
   * @param namespaceAware true gdy parser ma rozpoznawać przestrzenie nazw
   * @param validate true gdy dokument ma być sprawdzony względem swojego DTD
   *        (błąd zgodności przerywa wczytywanie)
   */
  public XmlFile(String path, boolean namespaceAware, boolean validate) throws Exception {
    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    factory.setNamespaceAware(namespaceAware);
    factory.setValidating(validate);

    DocumentBuilder builder = factory.newDocumentBuilder();
    // Recoverable errors, such as DTD validity errors, are rethrown here. Fatal errors already
    // stop parsing, and warnings are still ignored.
    builder.setErrorHandler(new DefaultHandler() {
      @Override
      public void error(SAXParseException e) throws SAXException {
        throw e;
      }
    });

    file = new File(path);
    document = builder.parse(file);
  }

  /**
   * @return nowy wektor elementów (org.w3c.dom.Node) o podanej nazwie
   */
  public final synchronized Vector getElements(String tag) {
    // Matches elements at any depth, in document order.
    NodeList list = document.getElementsByTagName(tag);
    // The returned Vector is a copy, so later removals do not change it.
    Vector elements = new Vector();

    for (int i = 0; i < list.getLength(); i++)
      elements.add(list.item(i));

    return elements;
  }

  /**
   * @return pierwszy element o podanej nazwie pasujący do wzorca (pusty
   *         wzorzec pasuje do każdego) lub null
   */
  public final synchronized Element findElement(String tag, XmlQuery match) {
    NodeList list = document.getElementsByTagName(tag);

    for (int i = 0; i < list.getLength(); i++)
      if (match.matches((Element) list.item(i)))
        return (Element) list.item(i);

    return null;
  }

  /**
   * Dodaje element z atrybutami na koniec pierwszego elementu parentTag.
   */
  public final synchronized void addElement(String parentTag, String tag, XmlQuery attributes) {
    Element element = document.createElement(tag);

    attributes.applyTo(element);
    // Appends to the first parentTag in document order. With none, item(0) is null and the call
    // throws before anything is saved.
    document.getElementsByTagName(parentTag).item(0).appendChild(element);
    save();
  }

  /**
   * Usuwa wszystkie elementy o podanej nazwie pasujące do wzorca.
   */
  public final synchronized void removeElements(String tag, XmlQuery match) {
    NodeList list = document.getElementsByTagName(tag);

    // lista jest żywa: usuwanie od końca
    for (int i = list.getLength() - 1; i >= 0; i--)
      if (match.matches((Element) list.item(i)))
        list.item(i).getParentNode().removeChild(list.item(i));

    // The file is rewritten even when nothing matched.
    save();
  }

  /**
   * Ustawia nowe atrybuty wszystkim elementom o podanej nazwie pasującym do
   * wzorca.
   *
   * @return liczba zmienionych elementów
   */
  public final synchronized int updateElements(String tag, XmlQuery match, XmlQuery attributes) {
    NodeList list = document.getElementsByTagName(tag);
    int count = 0;

    for (int i = 0; i < list.getLength(); i++)
      if (match.matches((Element) list.item(i))) {
        attributes.applyTo((Element) list.item(i));
        count++;
      }

    // The file is rewritten even when count is 0.
    save();
    return count;
  }

  /**
   * @return wartość (atrybut value) wpisu name w sekcji section, tj. elementu
   *         &lt;section name="name" value="..."/&gt;
   * @throws Exception gdy wpisu brak
   */
  public final synchronized String getValue(String section, String name) throws Exception {
    Element element = findElement(section, new XmlQuery(String.format("name='%s'", name)));

    if (element == null)
      throw new Exception(String.format("Brak wpisu %s - %s w pliku %s", section, name, file));

    // Only the first matching entry is read. A missing value attribute gives an empty string.
    return element.getAttribute("value");
  }

  /** Zapisuje dokument do pliku */
  private void save() {
    try {
      // The whole document is rewritten on every change. A failure is only printed, after which
      // the tree and the file can differ.
      TransformerFactory.newInstance().newTransformer().transform(new DOMSource(document), new StreamResult(file));
    }
    catch (TransformerException e) {
      System.out.println(e.getMessage());
    }
  }
}
