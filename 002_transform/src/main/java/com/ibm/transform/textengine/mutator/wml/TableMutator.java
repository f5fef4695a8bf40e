/*
 * Rewrites an HTML-style TABLE subtree into markup a WML table can hold, or else flattens it into
 * plain content separated by line breaks. mutate drives the work in order: it moves CAPTION
 * contents beside the table and merges THEAD or TFOOT into the following TBODY, turns TH cells
 * into TD cells, and absorbs TBODY elements and nested tables, rows and cells while counting the
 * first row's cells. It then chooses one of three outcomes. A table with two or three columns and
 * no INPUT or A elements is kept and cleaned, a table flagged for first-row propagation is handed
 * to TableElement, and any other table is dissolved by moveUpTableNodes. The recursive helpers
 * return the node the caller should visit next because they remove or unwrap the node they are
 * given, so the walks read the next sibling before changing the tree.
 */
package com.ibm.transform.textengine.mutator.wml;

import com.ibm.logging.TraceLogger;
import com.ibm.transform.textengine.mutator.DOMUtilities;
import com.ibm.transform.textengine.mutator.MutatorContext;
import com.ibm.transform.textengine.util.TableElement;
import com.ibm.wbi.TransProxyRASDirector;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Removes unsupported tags in order to convert tables into unordered lists.
 */
public class TableMutator extends WMLMutator {
    public static final String COPYRIGHT =
    " (C) Copyright IBM Corp. 1999, 2000. All Rights Reserved. ";
    
    /**
     *  catalyst tagname for this mutator.
     */
    private static final String CATALYST = "TABLE";
    private static final String TABLE_BODY_ELEMENT_TAG_NAME = "TBODY";
    private static final String TABLE_HEADER_ELEMENT_TAG_NAME = "TH";
    private static final String CAPTION_ELEMENT_TAG_NAME = "CAPTION";
    
    /**
     * Preference key read in mutate; when true, no table is kept as a WML table. It defaults to
     * false.
     */
    private static final String CONVERT_TABLES_TO_UNORDERED_LISTS = "convertTablesToUnorderedLists";

    /* ---- logging/tracing/nls ---- */
    private static TransProxyRASDirector ras = TransProxyRASDirector.instance();
    /**
     * Shared trace logger; isTracing() reports false while it is null.
     */
    private static TraceLogger tracer = ras.getTraceLogger();

    /**
     * Creates a TableMutator for use as a mutator for the TABLE WML element.
     */
    public TableMutator() {
        super.setCatalystString(CATALYST);
    }

    /**
     * Returns the node that now stands for the table: the table itself when it is kept or a DOM
     * error stops the work, the first caption node moved before it, TableElement's propagation
     * result, or the first node left after flattening.
     */
    public Node mutate(Object context, Node catalyst) {
        if (isTracing(524288L)) {
            ras.trcLog().text(524288L,
                                        this, "mutate", "Original table is " + DOMUtilities.dumpSubtree(catalyst));
        }
        
        Node originalParent = catalyst.getParentNode();
        boolean alwaysConvertTablesToUnorderedLists = getBooleanPreference(context, CONVERT_TABLES_TO_UNORDERED_LISTS, false);
        
        MutatorContext cntxt = (MutatorContext)context;
        TableElement table = new TableElement((Element)catalyst);
        boolean propagate = table.shouldPropagateFirstRow(cntxt.getRequestEvent());
        
        
        // If it's a propagated table, convert just the parts of the table that need to be an
        // unordered list, leaving the needed portions un-mutated.
        if (propagate) {
            // Forcing the flag rules out the keep-as-table branch, so a propagated table always
            // reaches the propagation branch below.
            alwaysConvertTablesToUnorderedLists = true;
        }
        
        Node returnNode = catalyst;
        try {
            Node replacement = null;
            int columnCount = 0;
            boolean columnsFound = false;

            // move caption contents out of the table.
            replacement = replaceCaptionNodes(catalyst, catalyst);
            // A CAPTION aligned to the top moved nodes in front of the table; the first of them is
            // returned at once and the remaining steps are skipped for this call.
            if (replacement != null) return replacement;

            // replace all TH elements with TD elements.
            TableInsertState state = new TableInsertState();
            // One state is shared across the table's direct children, so loose TH cells at that
            // level are collected into a single new TR. Example: TABLE holding TH a, TH b, then
            // TR(TH c) becomes TR(TD a, TD b), TR(TD c).
            for (Node child = catalyst.getFirstChild(); child != null; ) {
                child = replaceTHNodes(child, state);
            }

            // simplify the nested table nodes, and count the TD cells of the first row
            // that has any.
            Node child = catalyst.getFirstChild();
            // One state serves the whole loop, since the table's direct children sit at row level
            // with neither flag set.
            TableState tableState = new TableState();
            while (child != null) {
                Node next = child.getNextSibling();
                String nodeName = child.getNodeName();
                // Cells are counted before processChild changes the child, and only on rows
                // directly under the table at that moment; rows inside a TBODY become direct
                // children once processChild unwraps it and returns its first child. TH cells are
                // TD cells by now, so a header row counts. Example: TD, TD, TD gives 3; a first
                // row holding only text leaves the count at 0, so the next row is counted.
                if (!columnsFound && nodeName.equalsIgnoreCase("TR")) {
                    for (Node grandchild = child.getFirstChild();
                         grandchild != null;
                         grandchild = grandchild.getNextSibling()) {
                        String grandchildname = grandchild.getNodeName();
                        if (grandchildname.equalsIgnoreCase("TD")) {
                            columnCount++;
                        }
                    }
                    if (columnCount > 0) columnsFound = true;
                }
                // processChild returns the next node to visit, which is the first moved child when
                // it unwrapped a TBODY, a nested TABLE or a nested TR or TD.
                child = processChild(child, tableState);
            }
            
            if (isTracing(524288L)) {
                ras.trcLog().text(524288L,
                                            this, "mutate", "Column count is " + columnCount);
            }
            // a WML table is kept only for 2 or 3 columns without needed INPUT or A elements.
            if (!alwaysConvertTablesToUnorderedLists && columnCount >= 2 && columnCount <= 3 && !hasInvalidButNeededNodes(catalyst)) {
                Element tableElement = (Element)catalyst;
                removeAttributes(tableElement);
                tableElement.setAttribute("columns", Integer.toString(columnCount));

                // every column is left aligned.
                StringBuffer align = new StringBuffer();
                // One L per column, so 3 columns give align LLL.
                for (int i = 0; i < columnCount; i++) {
                    align.append('L');
                }
                tableElement.setAttribute("align", align.toString());

                // unwrap <P> elements and remove <BR> elements inside the table.
                for (child = catalyst.getFirstChild(); child != null; ) {
                    // removeInvalidNodes returns the next node to visit, since it may remove or
                    // unwrap the current one.
                    child = removeInvalidNodes(child);
                }

                // remove empty <TR> elements.
                removeEmptyRows(catalyst);
            } else if (propagate) {
                /*
                 * One row of table data propagation is needed.
                 */
                returnNode = table.propagateFirstTableRowData();
            } else {
                /*
                 * Flatten the table: move the contents of rows and cells up,
                 * separating rows with line breaks.
                 */
          
                returnNode = moveUpTableNodes(catalyst);
            }
        } catch (DOMException e) {
            // returnNode is only reassigned as the last step of a branch, so after a DOM error the
            // partly changed catalyst is returned.
            ras.msgLog().exception(4L, this, "mutate", e);
            ras.trcLog().text(512L,
                                        this, "mutate", "DOM error processing: " + catalyst);
        }
        if (isTracing(524288L)) {
            ras.trcLog().text(524288L,
                                        this, "mutate", "Result after mutation of table is " + DOMUtilities.dumpSubtree(returnNode));
        }

        return returnNode;
    }

    /**
     * Visits one node with a copy of the caller's state, so flags set for a row or cell reach only
     * its descendants, never its siblings. Example: TR > TD > TABLE > TR > TD: the outer TR and TD
     * only set flags, the nested TABLE is unwrapped, its TR is then seen with inRow set and
     * unwrapped after a BR, and its TD, seen with inData set, is unwrapped too.
     */
    public Node processChild(Node node, TableState inState) {
        Document doc = node.getOwnerDocument();
        // Read before any change, because once node is replaced by its children it has no sibling
        // left to follow.
        Node returnNode = node.getNextSibling();

        try {
            TableState state = new TableState(inState);
            Node child = node.getFirstChild();
            boolean scanNodes = true;
            if (node.getNodeName().equalsIgnoreCase("TABLE")) {
                // absorb node elements.
                moveChildrenInPlaceOf(node);
                // Resuming at the first moved child lets the caller's loop process the absorbed
                // children at this level with its own state, so they are not scanned here; an
                // empty table just yields the old next sibling.
                if (child != null) returnNode = child;
                scanNodes = false;
            } else if (node.getNodeName().equalsIgnoreCase("TBODY")) {
                // absorb node
                moveChildrenInPlaceOf(node);
                if (child != null) {
                    returnNode = child;
                    if (isTracing(524288L)) {
                        ras.trcLog().text(524288L,
                                                    this, "processChild", "Moved up table body " + DOMUtilities.dumpSubtree(child));
                    }
                }
                scanNodes = false;
            } else if (node.getNodeName().equalsIgnoreCase("TR")) {
                // A TR met inside another row comes from a nested table; the BR goes after it so
                // the row's contents, once moved up, end with a line break.
                if (state.inRow()) {
                    // nested row: add a line break and move up its nodes.
                    Element newElement = doc.createElement("BR");
                    Node parent = node.getParentNode();
                    parent.insertBefore(newElement, node.getNextSibling());
                    moveChildrenInPlaceOf(node);
                    if (child != null) {
                        returnNode = child;
                        if (isTracing(524288L)) {
                            ras.trcLog().text(524288L,
                                                        this, "processChild", "Moved up table row " + DOMUtilities.dumpSubtree(child));
                        }
                    }
                    scanNodes = false;
                } else {
                    // An outer row is kept; setting inRow makes any row found beneath it count as
                    // nested.
                    removeAttributes((Element)node);
                    state.setInRow(true);
                }
            } else if (node.getNodeName().equalsIgnoreCase("TD")) {
                // A TD met inside another cell is unwrapped without a break, so its contents join
                // the outer cell.
                if (state.inData()) {
                    // nested data: move up its nodes.
                    moveChildrenInPlaceOf(node);
                    if (child != null) {
                        returnNode = child;
                        if (isTracing(524288L)) {
                            ras.trcLog().text(524288L,
                                                        this, "processChild", "Moved up table data " + DOMUtilities.dumpSubtree(child));
                        }
                    }
                    scanNodes = false;
                } else {
                    removeAttributes((Element)node);
                    state.setInData(true);
                }
            }
            if (scanNodes) {
                // Kept rows, kept cells and any other node have their children walked with this
                // node's state; each call returns the next child to visit.
                for (child = node.getFirstChild(); child != null; ) {
                    child = processChild(child, state);
                }
            }
        } catch (DOMException e) {
            ras.msgLog().exception(4L, this, "mutate", e);
            ras.trcLog().text(512L,
                                        this, "mutate", "DOM error processing: " + node);
        }
        return returnNode;
    }

    /**
     * Unwraps each P and removes each BR met in the walk, returning the next node to visit: the
     * P's first child when a P is unwrapped, so its former contents are checked as well, otherwise
     * the next sibling read before any removal.
     */
    public Node removeInvalidNodes(Node node) {
        Node returnNode = node.getNextSibling();
        try {
            if (node.getNodeName().equalsIgnoreCase("P")) {
                if (isTracing(524288L)) {
                    ras.trcLog().text(524288L,
                                                this, "removeInvalidNodes", "Moving up data for " + DOMUtilities.dumpSubtree(node));
                }
                Node firstChild = node.getFirstChild();
                if (firstChild != null) returnNode = firstChild;
                moveChildrenInPlaceOf(node);
            } else if (node.getNodeName().equalsIgnoreCase("BR")) {
                if (isTracing(524288L)) {
                    ras.trcLog().text(524288L,
                                                this, "removeInvalidNodes", "Removing node " + DOMUtilities.dumpSubtree(node));
                }
                Node parent = node.getParentNode();
                parent.removeChild(node);
            } else {
                Node child = node.getFirstChild();
                while (child != null) {
                    child = removeInvalidNodes(child);
                }
            }
        } catch (DOMException e) {
            ras.msgLog().exception(4L, this, "mutate", e);
            ras.trcLog().text(512L,
                                        this, "mutate", "DOM error processing: " + node);
        }
        return returnNode;
    }

    /**
     * Flattens a subtree, replacing each TABLE, TR and TD with its contents, a BR after each row's
     * contents and a space between adjacent cells, and returns the next node to visit. Example:
     * TABLE(TR(TD a, TD b), TR(TD c)) becomes a, space, b, BR, c, BR in the table's parent, and
     * the result is a.
     */
    private Node moveUpTableNodes(Node catalyst) {
        Document doc = catalyst.getOwnerDocument();
        Node returnNode = catalyst;

        // Move up all table nodes
        for (Node child = catalyst.getFirstChild(); child != null; ) {
            // Read before the row or cell is replaced, since the replaced node no longer has
            // siblings to follow.
            Node nextChild = child.getNextSibling();
			
            String nodeName = child.getNodeName();
            if (nodeName.equalsIgnoreCase("TR")) {

                if (isTracing(524288L)) {
                    ras.trcLog().text(524288L,
                                                this, "moveUpTableNodes", "Moving up from table row " + DOMUtilities.dumpSubtree(child));
                }

                // Move up the row's contents, and insert <BR> to
                // separate the rows.
                Node newElement = doc.createElement("BR");

                // The BR goes right after the row, so once the row is unwrapped it closes that
                // row's contents.
                catalyst.insertBefore(newElement, child.getNextSibling());
                Node newChild = moveChildrenInPlaceOf(child);
                if (newChild != null) {
                    Node previous = newChild.getPreviousSibling();
                    // A second BR starts the row on its own line when it follows content other
                    // than a BR, such as text before the first row; a preceding row already left
                    // its own BR there.
                    if (previous != null && !previous.getNodeName().equals("BR")) {
                        newElement = doc.createElement("BR");
                        catalyst.insertBefore(newElement, newChild);
                    }
                    // Resume at the row's first moved node so its TD cells are unwrapped in turn.
                    nextChild = newChild;
                }
            } else if (nodeName.equalsIgnoreCase("TD")) {
                if (isTracing(524288L)) {
                    ras.trcLog().text(524288L,
                                                this, "moveUpTableNodes", "Moving up from table data " + DOMUtilities.dumpSubtree(child));
                }
                Node newChild = moveChildrenInPlaceOf(child);
                if (newChild != null) {
                    // The space lands between this cell's moved contents and the next cell so
                    // adjacent cells do not run together; the last cell of a row gets none.
                    if (nextChild != null && nextChild.getNodeName().equalsIgnoreCase("TD")) {
                        Node textNode = doc.createTextNode(" ");
                        catalyst.insertBefore(textNode, nextChild);
                    }
                    nextChild = newChild;
                }
            } else {
                // Any other node, such as a nested TABLE or a TBODY, is flattened recursively, and
                // the call's result tells where to continue.
                nextChild = moveUpTableNodes(child);
            }
            child = nextChild;
        }

        // At each level a TABLE, TR or TD is itself replaced by its children; its first child, or
        // its next sibling when it has none, is where the caller continues.
        if (catalyst.getNodeName().equalsIgnoreCase("TABLE") ||
            catalyst.getNodeName().equalsIgnoreCase("TR") ||
            catalyst.getNodeName().equalsIgnoreCase("TD")) {
            Node firstChild = catalyst.getFirstChild();
            if (firstChild != null) returnNode = firstChild;
            else returnNode = catalyst.getNextSibling();
            // Replace the node with its children
            moveChildrenInPlaceOf(catalyst);
        } else {
            returnNode = catalyst.getNextSibling();
        }
        return returnNode;
    }

    /**
     * Moves the contents of CAPTION elements before or after the table, and merges
     * THEAD and TFOOT elements into the following TBODY.
     * Returns the first node moved before the table, or null.
     */
    public Node replaceCaptionNodes(Node node, Node catalyst) {
        // Only top-aligned captions directly under node set this; results of the recursive calls
        // are not kept.
        Node returnNode = null;
        // table is the catalyst's parent: caption contents are moved into it, beside the catalyst.
        Node table = catalyst.getParentNode();
        // handle the children, recursing into nested tables and other internal nodes.
        Node child = node.getFirstChild();
        Node next = null;
        while (child != null) {
            // Read first because the child may be removed or moved below.
            next = child.getNextSibling();
            boolean scanChild = true;
            String nodeName = child.getNodeName();
            if (nodeName.equalsIgnoreCase(CAPTION_ELEMENT_TAG_NAME)) {
                // align = top moves the contents before the <TABLE>; otherwise they move after it.
                String align = ((Element)child).getAttribute("ALIGN");
                boolean after = true;
                // getAttribute yields an empty string when ALIGN is missing, so a caption without
                // it, like any value other than top, goes after the table.
                if (align != null && align.equalsIgnoreCase("top")) {
                    after = false;
                    if (isTracing(524288L)) {
                        ras.trcLog().text(524288L,
                                                    this, "replaceCaptionNodes", "Moving contents of following CAPTION before TABLE: " + DOMUtilities.dumpSubtree(child));
                    }

                } else {
                    if (isTracing(524288L)) {
                        ras.trcLog().text(524288L,
                                                    this, "replaceCaptionNodes", "Moving contents of following CAPTION after TABLE: " + DOMUtilities.dumpSubtree(child));
                    }
                }
                // Read once per caption, so each caption's contents keep their order, but a later
                // bottom caption lands in front of an earlier one: captions A then B give TABLE,
                // B's contents, A's contents.
                Node insertPoint = catalyst.getNextSibling();
                Node nextChild = null;
                for (Node sibling = child.getFirstChild(); sibling != null; sibling = nextChild) {
                    nextChild = sibling.getNextSibling();
                    child.removeChild(sibling);
                    if (after) table.insertBefore(sibling, insertPoint);
                    else {
                        // Only the first node moved before the table is recorded, so mutate can
                        // return it.
                        if (returnNode == null) returnNode = sibling;
                        table.insertBefore(sibling, node);
                    }
                }
                node.removeChild(child);
                scanChild = false;
            } else if (nodeName.equalsIgnoreCase("TABLE")) {
                scanChild = false;
                // A nested table is its own catalyst, so its captions move beside it inside its
                // parent rather than beside the outer table.
                replaceCaptionNodes(child, child);
            } else if (nodeName.equalsIgnoreCase("THEAD") ||
                nodeName.equalsIgnoreCase("TFOOT")) {
                // move this node over into the TBODY site.
                scanChild = false;
                Node tbodyNode = null;
                Node find = child.getNextSibling();
                // Only following siblings are searched; a THEAD or TFOOT with no TBODY after it
                // stays where it is and is not scanned.
                while (tbodyNode == null && find != null) {
                    if (find.getNodeName().equalsIgnoreCase("TBODY")) {
                        tbodyNode = find;
                    } else {
                        find = find.getNextSibling();
                    }
                }
                if (tbodyNode != null) {
                    node.removeChild(child);
                    Node returnChild = null;
                    if (nodeName.equalsIgnoreCase("THEAD")) {
                        // A THEAD goes before the TBODY's first child; a TFOOT keeps a null
                        // reference and is appended at the end.
                        returnChild = tbodyNode.getFirstChild();
                        Node headerChild = child.getFirstChild();
                        // Leading TH children not in a row are gathered into a new TR, so THEAD(TH
                        // a, TH b, TR x) becomes THEAD(TR(TH a, TH b), TR x).
                        if (headerChild != null && headerChild.getNodeName().equalsIgnoreCase("TH")) {
                            Node tr = node.getOwnerDocument().createElement("TR");
                            child.insertBefore(tr, headerChild);
                            while (headerChild != null && headerChild.getNodeName().equalsIgnoreCase("TH")) {
                                Node sibling = headerChild.getNextSibling();
                                child.removeChild(headerChild);
                                tr.appendChild(headerChild);
                                headerChild = sibling;
                            }
                        }
                    }
                    tbodyNode.insertBefore(child, returnChild);
                    // Unwrapping leaves the header or footer rows as plain TBODY rows.
                    moveChildrenInPlaceOf(child);
                }
            }
            if (scanChild) {
                Node nextChild = null;
                // Other children are descended into with the same catalyst, so captions deeper in
                // the table also move beside it.
                for (Node sibling = child.getFirstChild(); sibling != null; sibling = nextChild) {
                    nextChild = sibling.getNextSibling();
                    replaceCaptionNodes(sibling, catalyst);
                }
            }
            child = next;
        }
        return returnNode;
    }

    /**
     * Turns each TH met in the walk into a TD with the same contents, putting loose cells into
     * rows; inState.getParent() is the row that new cells join for the current sibling list, null
     * until one exists. Returns the next sibling read before the TH is removed.
     */
    public Node replaceTHNodes(Node node, TableInsertState inState) {
        // return node's nextSibling.
        Node returnNode = node.getNextSibling();
        try {
            if (node.getNodeName().equalsIgnoreCase("TH")) {
                Document doc = node.getOwnerDocument();
                Node td = doc.createElement("TD");
                Node parent = node.getParentNode();

                // move node contents into td, and then insert and delete tr / td into the
                // parent accordingly.
                moveChildren(node, td);

                // Each call to replaceTHNodes creates a fresh state, so within one sibling list
                // only the first loose TH creates a TR. Later loose TH cells are added to that row.
                if (inState.getParent() == null) {
                    Node tr = doc.createElement("TR");
                    if (isTracing(524288L)) {
                        ras.trcLog().text(524288L,
                                                    this, "replaceTHNodes", "Inserting TR in place of TH in " + DOMUtilities.dumpSubtree(parent));
                    }
                    // The new row takes the place of the first loose TH.
                    parent.insertBefore(tr, node);

                    inState.setParent(tr);
                    tr.appendChild(td);
                        
                } else {
                    // add in place inside a TR, else to the row made for the first loose TH.
                    inState.getParent().insertBefore(td, inState.getParent() == parent ? node : null);
                }
                parent.removeChild(node);

                if (isTracing(524288L)) {
                    ras.trcLog().text(524288L,
                                                this, "replaceTHNodes", "mutate", "Inserting TD in place of TH in" + DOMUtilities.dumpSubtree(parent));
                }
                // Continuing with td walks the moved contents, so a TH nested inside a header cell
                // is converted too.
                node = td;
            }
            Node child = node.getFirstChild();
            TableInsertState state = new TableInsertState();
            // A TR's own TH children are replaced in place, keeping cell order; any other node's
            // loose TH children get a row made for them.
            if (node.getNodeName().equalsIgnoreCase("TR")) state.setParent(node);
            while (child != null) child = replaceTHNodes(child, state);
        } catch (DOMException e) {
            ras.msgLog().exception(4L, this, "mutate", e);
            ras.trcLog().text(512L,
                                        this, "mutate", "DOM error processing: " + node);
        }
        return returnNode;
    }
    
    /**
     * Depth-first search, counting node itself, that stops at the first INPUT or A; a true result
     * makes mutate give up keeping a WML table.
     */
    public boolean hasInvalidButNeededNodes(Node node) {
        boolean invalidFound = false;
        try {
            if (node.getNodeName().equalsIgnoreCase("INPUT") ||
                node.getNodeName().equalsIgnoreCase("A")) {
                invalidFound = true;
                if (isTracing(524288L)) {
                    ras.trcLog().text(524288L,
                                                this, "hasInvalidButNeededNodes", "Replacing table with non-table because of " + DOMUtilities.dumpNode(node));
                }
            } else {
                Node child = node.getFirstChild();
                while (!invalidFound && child != null) {
                    invalidFound = hasInvalidButNeededNodes(child);
                    child = child.getNextSibling();
                }
            }
        } catch (DOMException e) {
            ras.msgLog().exception(4L, this, "mutate", e);
            ras.trcLog().text(512L,
                                        this, "mutate", "DOM error processing: " + node);
        }
        return invalidFound;
    }


    /**
     * Recursively walks the subtree of the given node.  Table related
     * nodes are recognized but left unchanged.
     *
     * @param node indicates the node object to be walked.
     */
    public void lookForTable(Node node) {
        try {
            Node child = node.getFirstChild();
            if (node.getNodeName().equalsIgnoreCase("TABLE")) {
            } else if (node.getNodeName().equalsIgnoreCase("TBODY") ||
                node.getNodeName().equalsIgnoreCase("TR")) {
            } else if (node.getNodeName().equalsIgnoreCase("TD")) {
            }
            while (child != null) {
                // Read before recursing, as in the other walks.
                Node childSibling = child.getNextSibling();
                lookForTable(child);
                child = childSibling;
            }
        }  catch (DOMException e) {
            ras.msgLog().exception(4L, this, "mutate", e);
            ras.trcLog().exception(512L, this, "mutate", e);
            ras.trcLog().text(512L,
                                        this, "mutate", "DOM error processing: " + DOMUtilities.dumpNode(node));
        }
    }

    public void removeEmptyRows(Node catalyst) {
        // remove the empty rows among the siblings of the first row.
        Node firstRow = DOMUtilities.findNodeOfType(catalyst, "TR");
        if (firstRow != null) {
            Node parent = firstRow.getParentNode();
            Node child = firstRow;
            while (child != null) {
                Node next = child.getNextSibling();
                // A row with any child, even a whitespace text node, is kept; the name must be
                // exactly TR.
                if (child.getNodeName().equals("TR") && child.getFirstChild() == null) {
                    parent.removeChild(child);
                }
                child = next;
            }
        }
    }

    boolean isTracing() {
        return tracer != null && tracer.isLogging();
    }

    /**
     * Asks the director whether the level is loggable instead of checking the tracer's own logging
     * flag; the tracer only has to exist.
     */
    boolean isTracing(long detail) {
        return tracer != null && TransProxyRASDirector.instance().isLoggable(detail);
    }

}
