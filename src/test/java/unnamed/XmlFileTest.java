package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Plik xml: wyszukiwanie wpisów i zapis każdej zmiany do pliku. */
public class XmlFileTest {
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  private String write(String xml) throws Exception {
    File file = folder.newFile();
    Files.write(file.toPath(), xml.getBytes(StandardCharsets.UTF_8));
    return file.getPath();
  }

  private String config() throws Exception {
    return write("<?xml version='1.0' encoding='UTF-8'?>\n<kongifuracja>\n"
        + "<servers><server ip='10.0.0.1' last='true' name='A' port='4040'/>"
        + "<server ip='10.0.0.2' last='false' name='B' port='4041'/></servers>\n"
        + "<interfejs name='login' value='jan'/>\n</kongifuracja>\n");
  }

  @Test
  public void lookups() throws Exception {
    XmlFile xml = new XmlFile(config(), false, false);

    assertEquals("jan", xml.getValue("interfejs", "login"));
    // A name with no entry throws; getValue never returns null here.
    try {
      xml.getValue("interfejs", "limit");
      fail("brak wpisu musi rzucić wyjątek");
    }
    catch (Exception e) {
    }
    assertEquals("10.0.0.2", xml.findElement("server", new XmlQuery("name='B'")).getAttribute("ip"));
    // An empty query matches any element, so the first server in document order is returned.
    assertEquals("A", xml.findElement("server", new XmlQuery()).getAttribute("name"));
    // Unlike getValue, findElement gives null when nothing matches.
    assertNull(xml.findElement("server", new XmlQuery("name='C'")));
    assertEquals(2, xml.getElements("server").size());
  }

  @Test
  public void everyChangeIsInTheFile() throws Exception {
    String path = config();
    XmlFile xml = new XmlFile(path, false, false);

    // The empty query selects both servers, and the return value counts elements changed.
    assertEquals(2, xml.updateElements("server", new XmlQuery(), new XmlQuery("last='false'")));
    xml.updateElements("interfejs", new XmlQuery("name='login'"), new XmlQuery("value='ewa'"));
    xml.addElement("kongifuracja", "interfejs", new XmlQuery("name='limit' value='200'"));
    xml.removeElements("server", new XmlQuery("name='A'"));

    // There is no save call: a new reader on the same path shows each change was already written
    // to the file.
    XmlFile reread = new XmlFile(path, false, false);
    assertEquals("ewa", reread.getValue("interfejs", "login"));
    assertEquals("200", reread.getValue("interfejs", "limit"));
    assertEquals(1, reread.getElements("server").size());
    assertEquals("false", reread.findElement("server", new XmlQuery("name='B'")).getAttribute("last"));
  }

  @Test
  public void validationUsesInternalDtd() throws Exception {
    String dtd = "<?xml version='1.0' encoding='UTF-8'?>\n<!DOCTYPE lang [\n"
        + "<!ELEMENT lang (button)*>\n<!ELEMENT button EMPTY>\n"
        + "<!ATTLIST button name CDATA #REQUIRED value CDATA #REQUIRED>\n]>\n";

    // The third argument turns on validation against the DTD inside the document.
    XmlFile xml = new XmlFile(write(dtd + "<lang><button name='zaloguj' value='Zaloguj'/></lang>"), false, true);
    assertEquals("Zaloguj", xml.getValue("button", "zaloguj"));
    try {
      // The value attribute is #REQUIRED, so the constructor itself fails with the parser's
      // SAXParseException.
      new XmlFile(write(dtd + "<lang><button name='zaloguj'/></lang>"), false, true);
      fail("dokument niezgodny z DTD");
    }
    catch (org.xml.sax.SAXParseException e) {
    }
  }
}
