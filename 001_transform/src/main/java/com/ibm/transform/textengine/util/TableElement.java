package com.ibm.transform.textengine.util;

import com.ibm.wbi.RequestEvent;

import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A table of the page, flattened with its first row's cells as labels of the cells below them.
 */
public class TableElement {
    private final Element table;

    public TableElement(Element table) {
        this.table = table;
    }

    /** Whether the request's preference propagateFirstTableRowData is on. */
    public boolean shouldPropagateFirstRow(RequestEvent event) {
        return Boolean.valueOf(event.getPreferences().getProperty("propagateFirstTableRowData", "false").trim()).booleanValue();
    }

    /**
     * Replaces the table by its cells, each on its own line behind the label of its column taken
     * from the first row with cells; returns the first node put in its place, or the node after
     * the table when there was none.
     */
    public Node propagateFirstTableRowData() {
        Document doc = table.getOwnerDocument();
        Node parent = table.getParentNode();
        Node before = table.getPreviousSibling();
        Node after = table.getNextSibling();
        Vector rows = new Vector();
        collectRows(table, rows);
        Vector labels = null;
        for (int r = 0; r < rows.size(); r++) {
            Vector cells = new Vector();
            for (Node c = ((Node) rows.elementAt(r)).getFirstChild(); c != null; c = c.getNextSibling())
                if (c.getNodeName().equalsIgnoreCase("TD"))
                    cells.addElement(c);
            if (labels == null && cells.size() > 0) {
                labels = cells;
                continue;
            }
            for (int col = 0; col < cells.size(); col++) {
                if (labels != null && col < labels.size()) {
                    for (Node l = ((Node) labels.elementAt(col)).getFirstChild(); l != null; l = l.getNextSibling())
                        parent.insertBefore(l.cloneNode(true), table);
                    parent.insertBefore(doc.createTextNode("&nbsp;"), table);
                }
                Node cell = (Node) cells.elementAt(col);
                while (cell.getFirstChild() != null)
                    parent.insertBefore(cell.getFirstChild(), table);
                parent.insertBefore(doc.createElement("BR"), table);
            }
        }
        Node first = before == null ? parent.getFirstChild() : before.getNextSibling();
        parent.removeChild(table);
        return first == table ? after : first;
    }

    /** The TR elements under node in document order, not those of nested tables. */
    private static void collectRows(Node node, Vector rows) {
        for (Node c = node.getFirstChild(); c != null; c = c.getNextSibling()) {
            if (c.getNodeName().equalsIgnoreCase("TR"))
                rows.addElement(c);
            else if (!c.getNodeName().equalsIgnoreCase("TABLE"))
                collectRows(c, rows);
        }
    }
}
