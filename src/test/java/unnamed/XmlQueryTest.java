package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Lista atrybutów: odczyt z tekstu i zapis w znaczniku. */
public class XmlQueryTest {

  @Test
  public void parsedTextPrintsBackInTagForm() {
    // spacja po '=' (ServerInfo.toQuery) i wartość bez apostrofów (EventDialog)
    XmlQuery query = new XmlQuery("name= 'Serwer 1' port='4040' colspan=3 ");

    // Every attribute is printed with a leading space and its value in apostrophes. The trailing
    // space is dropped.
    assertEquals(" name='Serwer 1' port='4040' colspan='3'", query.toString());
    // Parsing the printed form gives the same text again.
    assertEquals(query.toString(), new XmlQuery(query.toString()).toString());
    assertEquals("", new XmlQuery().toString());
  }
}
