package unnamed;

import java.util.LinkedList;
import java.util.ListIterator;

/**
 * Element xml tworzony przez aplikacje, przechowujacy elementy potomne
 */

public final class XmlElement extends LinkedList {
    
    /** Glowne atrybuty wezla */
    public XmlQuery attributes;
    
    private String name;
    private boolean close = true;
    
    /** Tworzy nowy element xml o podanej nazwie */
    public XmlElement(String name) {
        // Tag names are stored lower-cased, so the opening and closing tags always match in case;
        // a null name throws here.
        this.name = name.toLowerCase();
        this.attributes = new XmlQuery();
    }
    
    
    public final String toString() {
        StringBuffer s = new StringBuffer("<" + name);
        s.append(attributes.toString());
        s.append(">");
        
        // Children are written in list order, each through its own toString, between the opening
        // tag and the closing tag.
        ListIterator iter = super.listIterator();
        while(iter.hasNext()) {
            s.append(iter.next().toString());
        }
        
        if(close) {
            s.append("</" + name + ">\n");
        }
        return(s.toString());
    }
    
    /** Ustawia atrybuty elementu odczytane z podanego tekstu */
    public final void setAttributes(String attr) {    	
        attributes = new XmlQuery(attr);
    }
}
