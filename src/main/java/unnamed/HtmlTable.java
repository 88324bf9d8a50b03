/*
 * Assembles an HTML table from XmlElement nodes: makeCell builds the cells, addRow appends a tr
 * holding them, and toString wraps the table in an html element.
 */
package unnamed;

public final class HtmlTable {
    private XmlElement table = new XmlElement("table");

    public final void setAttributes(String attributes) {
        this.table.attributes = new XmlQuery(attributes);
    }

    // wraps args[0] in a cell nested in the tags that follow; text inside <pre> is not escaped
    public static XmlElement makeCell(String ... args) {
        // args must contain at least the text, or the write to columns[0] throws. E.g.
        // makeCell("x", "b") gives a td holding a b that holds the escaped x.
        int formatFlag = 0;
        XmlElement[] columns = new XmlElement[args.length];
        columns[0] = new XmlElement("td");
        for (int i = 1; i < args.length; ++i) {
            columns[i] = new XmlElement(args[i]);
            columns[i - 1].add(columns[i]);
            if (!args[i].toLowerCase().equals("pre")) continue;
            formatFlag = 1;
        }
        if (formatFlag != 0) {
            columns[args.length - 1].add(args[0]);
        } else {
            columns[args.length - 1].add(HtmlEscaper.parseIncorrectChars(args[0]));
        }
        return columns[0];
    }

    private static XmlElement makeRow(XmlElement ... args) {
        XmlElement row = new XmlElement("tr");
        for (int i = 0; i < args.length; ++i) {
            row.add(args[i]);
        }
        return row;
    }

    public final void addRow(XmlElement ... args) {
        XmlElement row = HtmlTable.makeRow(args);
        this.table.add(row);
    }

    @Override
    public final String toString() {
        // Each call builds a new html wrapper around the same table node.
        XmlElement html = new XmlElement("html");
        html.add(this.table);
        return html.toString();
    }
}
