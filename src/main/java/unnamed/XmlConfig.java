package unnamed;

import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Reads and updates server entries and interface settings in the configuration XML.
 */
public final class XmlConfig extends XmlFile
{
  /***
   *  Creates configuration xml file
   */
  public XmlConfig(String path) throws Exception
  {
    super(path, false, false);
  }

  /**
   * Returns server list from configuration file
   */
  public final Vector getServers()
  {
    Object[] data;
    Vector elements;
    NamedNodeMap map;
    Node node;

    elements = getElements("server");

    // The vector from getElements is reused: each node is replaced by a ServerInfo built from its
    // attribute values. DOM gives attribute maps no guaranteed order.
    for (int i=0; i<elements.size(); i++)
    {
      node = (Node)elements.get(i);
      map = node.getAttributes();

      data = new Object[map.getLength()];
      for (int m=0; m<map.getLength(); m++)
        data[m] = map.item(m).getNodeValue();

      elements.set(i, new ServerInfo(data));
    }

    return elements;
  }

  /**
   * Adds new server element to configuration file
   */
  public final void addServer(ServerInfo server)
  {
    XmlQuery query;

    // Append server element
    query = server.toQuery("ip","last","name","port");
    // Written attributes: ip, last, name and port.
    addElement("servers", "server", query);
  }

  /**
   * Removes server from configuration file
   */
  public final void removeServer(ServerInfo server)
  {
    XmlQuery query;

    // Remove server elements matching the name
    query = server.toQuery("name");
    // Servers match by name only, so every entry sharing that name is removed.
    removeElements("server", query);
  }

  /**
   * Updates existing server from configuration file
   */
  public final void updateServer(ServerInfo server, ServerInfo old)
  {
    XmlQuery query;

    // Update server information
    query = old.toQuery("name");
    // The old entry is found by name and overwritten with all four attributes of the new one.
    updateElements("server", query, server.toQuery("ip", "last", "name", "port"));
  }

  /***
   *  Updates server elements matching the given query
   */
  public final void addServerNode(String nodePath, String query)
  {
    updateElements("server", new XmlQuery(nodePath), new XmlQuery(query));
  }

  /***
   *  Returns node attribute value
   */
  public final String getAttributeValue(String elementName, String attributeName)
  {
    Element element;

    // The second argument is the match query. Returns the match's value attribute, or null when
    // nothing matches.
    if ((element = findElement(elementName, new XmlQuery(attributeName))) != null)
      return element.getAttribute("value");

    return null;
  }

  /***
   *  Sets default user id in configuration file
   */
  public final void setLogin(String login)
  {
    String name = "login";
    String nodePath = "interfejs";
    String nodePath1 = String.format("value='%s'", login);

    // Stored as the value of the interfejs element named login.
    updateElements(nodePath, new XmlQuery("name='" + name + "'"), new XmlQuery(nodePath1));
  }

  /***
   *  Sets default history retrieved data limit in configuration file
   */
  public final void setLimit(int limit)
  {
    String name = "limit";
    String nodePath = "interfejs";
    String nodePath1 = String.format("value=\'%d\'", limit);

    updateElements(nodePath, new XmlQuery("name='" + name + "'"), new XmlQuery(nodePath1));
  }

  /***
   *  Adds specified node to configuration file
   */
  public final void addConfigNode(String value)
  {
    addElement("kongifuracja", "interfejs", new XmlQuery(value));
  }

  /***
   *  Returns history table font size from configuration file
   */
  public final int getFontSize()
  {
    String value;

    // A missing setting writes the default 14 to the file and returns it. A non-numeric value
    // makes parseInt throw.
    if ((value = getAttributeValue("interfejs","name='fontSizeHist'")) == null)
    {
      addConfigNode(String.format("name='fontSizeHist' value='%d'", 14));
      return 14;
    }

    return Integer.parseInt(value);
  }

  /***
   *  Returns configured path or empty string
   */
  public final String getPath(String path)
  {
    String result;

    // If missing, creates the paths element under kongifuracja when absent, then an element named
    // path with an empty value, and returns "".
    if ((result = getAttributeValue(path,"")) == null)
    {
      Vector list;

      // Create paths element if missing
      if ((list = getElements("paths")).size() == 0)
        addElement("kongifuracja", "paths", new XmlQuery());

      result = "";
      addElement("paths", path, new XmlQuery(String.format("value= '%s'",result)));
    }

    return result;
  }

  /***
   *  Sets path node value
   */
  public final int setNodeValue(String name, String child, String query)
  {
    // Elements matching value = child get value = query. Returns the result of updateElements.
    XmlQuery nodePath = new XmlQuery(String.format("value= '%s'", child));
    String nodePath1 = String.format("value= '%s'", query);

    System.out.println(nodePath1);
    return updateElements(name, nodePath, new XmlQuery(nodePath1));
  }
}
