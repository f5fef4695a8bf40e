package com.ibm.transform.textengine.mutator.voicexml;

import com.ibm.logging.TraceLogger;
import com.ibm.transform.textengine.mutator.DOMUtilities;
import com.ibm.wbi.TransProxyRASDirector;

import java.util.Vector;

import org.w3c.dom.CharacterData;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Rewrites a TABLE subtree for voice output: either keeps it as a simple table of 2 or 3 columns
 * with nested markup flattened, or dissolves it into its surroundings, optionally repeating
 * first-row cells as labels.
 */
public class TableMutator extends VoiceXMLMutator
{
   public static final String
      COPYRIGHT =
      " (C) Copyright IBM Corp. 1999, 2000. All Rights Reserved. ";
   
//------------------------------------------------------------------
// Constants
//------------------------------------------------------------------

  private static final String
  CATALYST = "TABLE";

  private static final String
  TABLE_BODY_ELEMENT_TAG_NAME = "TBODY";

  private static final String
  TABLE_HEADER_ELEMENT_TAG_NAME = "TH";

  private static final String
  CAPTION_ELEMENT_TAG_NAME = "CAPTION";

  private static final String
  msecs_pause = "500";

  private static final String
  SUMMARY_ATTR_NAME = "SUMMARY";

  private static final String
  CONVERT_TABLES_TO_UNORDERED_LISTS = "convertTablesToUnorderedLists";

  private static final String
  PROPAGATE_FIRST_TABLE_ROW_DATA = "propagateFirstTableRowData";

//------------------------------------------------------------------------------
// Static variables
//------------------------------------------------------------------------------

  private static TransProxyRASDirector ras =
    TransProxyRASDirector.instance();

  private static TraceLogger tracer = ras.getTraceLogger();

//------------------------------------------------------------------
// Public methods
//------------------------------------------------------------------

  public TableMutator()
  {
    super();
    setCatalystString(CATALYST);
  }
  
  public Node mutate (Object prefs, Node root)
  {
    if (isTracing(524288L))
      ras.trcLog().
        text(524288L,this,"mutate","Original table is " + DOMUtilities.dumpSubtree(root));

    // Keep the original node in case it gets replace later
    Node result = root;
    Document xmldom = root.getOwnerDocument();

    // Check the preference flag to decided whether or not to
    // convert all tables to unordered lists
    boolean convert = getBooleanPreference(prefs,CONVERT_TABLES_TO_UNORDERED_LISTS,false);

    boolean propagateFirstRowData = getBooleanPreference(prefs,PROPAGATE_FIRST_TABLE_ROW_DATA,false);
    // Propagating first-row data happens only on the conversion path, so it implies conversion.
    if (propagateFirstRowData)
      convert = true;

    // Check whether the first child is a comment mentioning "row"
    Node firstChild = root.getFirstChild();
    short firstChildType = firstChild == null ? 0 : firstChild.getNodeType();
    int pos = 0;
    if (firstChildType == Node.COMMENT_NODE)
    {
      String commentData = ((CharacterData)firstChild).getData();
      // pos stays 0 when the first child is not a comment and becomes -1 when "row" is absent;
      // only a match past index 0 later enables label propagation.
      pos = commentData.indexOf("row");
    }

    // Outer try block to catch belt-and-suspenders DOM Error.
    // Should always be expecting a table node as starting point
    try
    {
      Node parent = null;
      boolean inRow = false;
      int columnCount = 0;

      // The root table node might contain caption nodes, 
      // which might require shuffling around the document
      Node moveNodeBeforeTable = replaceCaptionNodes(root,root);
      // Only a CAPTION with ALIGN="top" yields a node here; then the first caption node placed
      // before the table is returned and the rest of the table is left unprocessed.
      if ( moveNodeBeforeTable != null )
        return moveNodeBeforeTable;

      // Find all TH nodes and replace them with TD nodes
      TableInsertState insertState = new TableInsertState();
      // The insert state is shared across the table's direct children, so THs sitting directly in
      // the table all collect into one TR created before the first of them.
      Node cn = root.getFirstChild();
      while ( cn != null )
        cn = replaceTHNodes(cn,insertState);

      // Find all TFOOT nodes and move them below all other tbody nodes
      cn = root.getFirstChild();
      Node root_parent = root.getParentNode();

      while ( cn != null )
      {
        String nodeName = cn.getNodeName();
        
        // Remember the next sibling for when we come back
        Node nextSibling = cn.getNextSibling();
        
        // Move TFOOT to the end
        if ( nodeName.equalsIgnoreCase("TFOOT") )
        {
          root.removeChild(cn);
          root.appendChild(cn);
          cn = nextSibling;
        } 
        else 
        {
          // Pop this node off to get the next one
          cn = cn.getNextSibling();
        }
      }

      // Process the table starting with the first child
      cn = root.getFirstChild();
      TableState tableState = new TableState();
      // processChild returns the first moved-up child of a flattened TBODY, so rows inside a TBODY
      // end up as direct children and are seen by the column count below.
      while (cn != null)
      {
        // Count the columns of the first row that has TD children
        String nodeName = cn.getNodeName();
        // Only direct TD children of the first TR that has any are counted; later rows, even
        // longer ones, do not change the count.
        if ( !inRow && nodeName.equalsIgnoreCase("TR") ) 
        {
          Node child = cn.getFirstChild();
          while ( child != null )
          {
            nodeName = child.getNodeName();
            if ( nodeName.equalsIgnoreCase("TD") )
              columnCount++;
            child = child.getNextSibling();
          }
          if ( columnCount > 0 )
            inRow = true;
        }
        cn = processChild(cn,tableState);
      }

      if (isTracing(524288L))
        ras.trcLog().
          text(524288L,this,"mutate","Column count is " + columnCount);

      // Check to see if we are converting to lists or not.
      if ( convert ||
           columnCount < 2 ||
           columnCount > 3  ||
           hasInvalidButNeededNodes(root)
      ) 
      {
        // Convert the table to non-table content
        if (propagateFirstRowData && pos>0)
          result = propagateFirstTableRowData(root);
        else
          result = moveUpTableNodes(root);
        
      } else
      {
        // add column count to TABLE element for "simple" tables
        Element tableElement = (Element)root;
        // Clear vestigial attributes
        removeAttributes(tableElement);
        tableElement.setAttribute("columns", Integer.toString(columnCount));
        
        // add align attributes for each column. All columns are left aligned.
        StringBuffer align = new StringBuffer();
        for (int i = 0; i < columnCount; i++)
        {
          align.append('L');
        }
        // One 'L' per column, e.g. 3 columns give align="LLL".
        tableElement.setAttribute("align", align.toString());
        
        // Remove problem nodes
        Node child = root.getFirstChild();
        // removeInvalidNodes returns the next node to visit, which after unwrapping a P is its
        // first former child.
        while (child != null)
        {
          child = removeInvalidNodes(child);
        }
      }
    } 
    catch (DOMException e)
    {
      // On a DOM error the changes made so far stay in place and the table node is returned as it
      // stands.
      ras.msgLog().
        exception(
          4L,
          this,
          "mutate",
          e);
      ras.trcLog().
        text(
          512L,
          this,
          "mutate",
          "DOM error processing: " + root);
    }

    if (isTracing(524288L))
      ras.trcLog().
        text(524288L,this,"mutate","Result after mutation of table is " + DOMUtilities.dumpSubtree(result));

    return result;
  }


  /**
   * Flattens nested TABLE, TBODY, TR and TD markup below cn and returns the next node the caller
   * should visit.
   */
  public Node processChild (Node cn, TableState state)
  {
    Document xmldom = cn.getOwnerDocument();
    Node cn_parent = cn.getParentNode();
    Node nextSibling = cn.getNextSibling();
    boolean visitChildNodes = true;

    try
    {
      // Clone the state going into this level
      TableState newState = new TableState(state);
  
      // Save the child in case it gets replaced
      Node replaceChild = cn.getFirstChild();
  
      // Remove or replace bogus nodes
      if (cn.getNodeName().equalsIgnoreCase("TABLE"))
      {
        // Move up contents if a child <TABLE> tag found inside an
        // existing one
        moveChildrenInPlaceOf(cn);
  
        // Replace tag with first child
        if ( replaceChild != null )
          nextSibling = replaceChild;
  
        visitChildNodes = false;
      
      } else if (cn.getNodeName().equalsIgnoreCase("TBODY"))
      {
        // Move up contents if a child <TBODY> tag found inside an
        // existing one
        moveChildrenInPlaceOf(cn);
  
        // Replace tag with first child
        if ( replaceChild != null )
        {
          nextSibling = replaceChild;
          if (isTracing(524288L))
            ras.trcLog().
              text(524288L,this,"processChild","Moved up table body " + DOMUtilities.dumpSubtree(replaceChild));
        }
        
        // After moving up replacement, fall through to look for subsequent table nodes
        visitChildNodes = false;
  
      } else if (cn.getNodeName().equalsIgnoreCase("TR"))
      {
        // Move up contents if a child <TR> tag found inside an
        // existing one
        if (newState.inRow())
        {
          moveChildrenInPlaceOf(cn);
  
          // Replace tag with first child
          if ( replaceChild != null )
          {
            nextSibling = replaceChild;
            if (isTracing(524288L))
              ras.trcLog().
                text(524288L,this,"processChild","Moved up table row " + DOMUtilities.dumpSubtree(replaceChild));
          }
        
          // After moving up replacement, fall through to look for subsequent table nodes
          visitChildNodes = false;
          
        } else {
          // remove all attributes from TR element as they are probably from an HTML table that was a layout table    
          removeAttributes((Element)cn);
          newState.setInRow(true);
        }
  
      } else if ( cn.getNodeName().equalsIgnoreCase("TD") )
      {
        // Likewise a TD inside a TD is flattened into the outer cell.
        if (newState.inData())
        {
          // Move up contents if a child <TD> tag found inside an
          // existing one
          moveChildrenInPlaceOf(cn);
  
          // Replace tag with first child
          if ( replaceChild != null )
          {
            nextSibling = replaceChild;
            if (isTracing(524288L))
              ras.trcLog().
                text(524288L,this,"processChild","Moved up table data " + DOMUtilities.dumpSubtree(replaceChild));
          }
          
          // After moving up replacement, fall through to look for subsequent table nodes
          visitChildNodes = false;
        } else {
          removeAttributes((Element)cn);
          newState.setInData(true);
        }
      }
  
      // Look for subsequent table nodes
      // Go down into children
      if ( visitChildNodes )
      {
        while (replaceChild != null)
        {
          replaceChild = processChild(replaceChild,newState);
        }
      }
    }
    catch (DOMException e)
      {
        ras.msgLog().
          exception(
            4L,
            this,
            "mutate",
            e);
        ras.trcLog().
          text(
            512L,
            this,
            "mutate",
            "DOM error processing: " + cn);
      }

    // Move up to next sibling
    return nextSibling;
  }


  public Node removeInvalidNodes (Node root)
  {
    // Taken before any removal, so the caller's walk goes on even after a BR is removed.
    Node nextSibling = root.getNextSibling();

    try {
      if ( root.getNodeName().equalsIgnoreCase("P") ) 
      {
        // Replace paragraph tag sequence with the PCDATA
        if (isTracing(524288L))
          ras.trcLog().
            text(524288L,this,"removeInvalidNodes","Moving up data for " + DOMUtilities.dumpSubtree(root));
        // The first child is taken before the move so the caller's loop continues into the
        // paragraph's former contents; an empty paragraph keeps its next sibling.
        if (root.getFirstChild() != null)
          nextSibling = root.getFirstChild();
        moveChildrenInPlaceOf(root);

      } 
      else if ( root.getNodeName().equalsIgnoreCase("BR") )
      {
        // Remove this node entirely from the document tree
        if (isTracing(524288L))
          ras.trcLog().
            text(524288L,this,"removeInvalidNodes","Removing node " + DOMUtilities.dumpSubtree(root));
        Node parent = root.getParentNode();
        parent.removeChild(root);
      } 
      else
      {
        // Go down into children
        Node cn = root.getFirstChild();
        while (cn != null)
        {
          cn = removeInvalidNodes(cn);
        }
      }
    }
  catch (DOMException e)
    {
      ras.msgLog().
        exception(
          4L,
          this,
          "mutate",
          e);
      ras.trcLog().
        text(
          512L,
          this,
          "mutate",
          "DOM error processing: " + root);
    }

    // Move up to next sibling
    return nextSibling;
  }


  private Node propagateFirstTableRowData(Node tableNode)
  {
    Document document = tableNode.getOwnerDocument();
    Vector labelCollector = new Vector();
    int columnCount = 0;

    // Look for the first child of a table looks like a TR
    Node rowNode = tableNode.getFirstChild();
    while ( rowNode != null ) 
    {
      Node nextSibling = rowNode.getNextSibling();
      String nodeName = rowNode.getNodeName();

      // just process first row
      if ( nodeName.equalsIgnoreCase("TR") ) 
      {
        // Collect the TDs and remove those 'data' elements
        columnCount = 0;
        // Every TD of the first row that has TDs becomes a column label and is taken out of that
        // row; the row's other children are moved up in its place.
        Node dataNode = rowNode.getFirstChild();
        while ( dataNode != null )
        {
          if ( dataNode.getNodeName().equalsIgnoreCase("TD") )
          {
            columnCount++;
            // Append a separator text after the label
            dataNode.appendChild(document.createTextNode("&nbsp;"));

            labelCollector.addElement(dataNode);
            Node dn = dataNode;
            dataNode = dataNode.getNextSibling();
            rowNode.removeChild(dn);
          } else 
          {
            dataNode = dataNode.getNextSibling();
          }
        }
        // A TR without TDs leaves the count at 0 and the search moves on; if no row has TDs, the
        // label list is empty and the table is only flattened.
        if (columnCount > 0) 
        {
          moveChildrenInPlaceOf(rowNode);
          break;
        }
      }
      rowNode = nextSibling;
    }

    // Move up nodes adding in necessary labels
    return moveUpTableNodesAndAddLabels(tableNode,labelCollector,columnCount,0);
  }

  /**
   * Flattens TR, TD and TABLE elements below tableNode, putting the matching first-row label ahead
   * of each cell, and returns the next node for the caller.
   */
  private Node moveUpTableNodesAndAddLabels(Node tableNode,
                                            Vector labels,
                                            int numColumns, 
                                            int column) 
  {
    Node result = tableNode;
    Document xmldom = tableNode.getOwnerDocument();

    // Move up the contents of anything that looks like a TD, TR, or TABLE
    Node cn = tableNode.getFirstChild();
    while (cn != null)
    {
      Node nextSibling = cn.getNextSibling();

      String nodeName = cn.getNodeName();
      if ( nodeName.equalsIgnoreCase("TR") ) 
      {
        // reset column for each row
        column = 0;
        if (isTracing(524288L))
          ras.trcLog().
            text(524288L,this,"moveUpTableNodes","Moving up from table row " + DOMUtilities.dumpSubtree(cn));
        Node newCN = moveChildrenInPlaceOf(cn);
        // Replace tag with first child
        if ( newCN != null )
          nextSibling = newCN;
      } 
      else if ( nodeName.equalsIgnoreCase("TD") ) 
      {
        if (isTracing(524288L))
          ras.trcLog().
            text(524288L,this,"moveUpTableNodes","Moving up from table data " + DOMUtilities.dumpSubtree(cn));

        // Insert duplicate data, if a label exists for this column
        if ( column < labels.size() )
        {
          Node collector = (Node)labels.elementAt(column);
          Node label = collector.cloneNode(true);
          // The clone's contents, not the TD element itself, end up ahead of the cell data.
          cn.insertBefore(label,cn.getFirstChild());
          moveChildrenInPlaceOf(label);
        }
        
        // Then move up contents of TD node
        Node newCN = moveChildrenInPlaceOf(cn);
        // Replace tag with first child
        if ( newCN != null )
          nextSibling = newCN;

        column++;
      }
      else
      {
        nextSibling = moveUpTableNodesAndAddLabels(cn,labels,numColumns,column);
      }
      cn = nextSibling;
    }
    
    // Move up nodes if this is a table, a tr, or a td
    String nodeName = tableNode.getNodeName();
    if ( nodeName.equalsIgnoreCase("TABLE") ||
         nodeName.equalsIgnoreCase("TR") ||
         nodeName.equalsIgnoreCase("TD") )
    {
      // Replace tag with first child
      cn = tableNode.getFirstChild();
      // The caller continues from the returned node, so an empty element hands back its next
      // sibling instead.
      if ( cn != null )
        result = cn;
      else
        result = tableNode.getNextSibling();
    } 
    else
    {
      result = tableNode.getNextSibling();
    }
    
    // When moving up a TABLE, create a BLOCK if necessary.
    // Insert SUMMARY attribute as emphasized text
    if ( tableNode.getNodeName().equalsIgnoreCase("TABLE") ) 
    {
      // A BLOCK is added only where none encloses the table; inside one, the contents are just
      // moved up.
      if (!DOMUtilities.hasAncestorOfType(tableNode,"BLOCK"))
      {
        Node parent = tableNode.getParentNode();

        Node block = xmldom.createElement("BLOCK");
        moveChildren(tableNode,block);
        parent.replaceChild(block,tableNode);
        
        Element element = (Element)tableNode;
        String summary = element.getAttribute(SUMMARY_ATTR_NAME);
        // getAttribute gives an empty string for a missing attribute, so the EMP summary is added
        // only when SUMMARY has text.
        if ( summary.length() > 0 ) 
        {
          Node emphasis = xmldom.createElement("EMP");
          Node summaryTextNode = xmldom.createTextNode(summary);
          emphasis.appendChild(summaryTextNode);
          block.insertBefore(emphasis,block.getFirstChild());
        }
      }
      else
      {
        moveChildrenInPlaceOf(tableNode);
      }
    }
    else if ( nodeName.equalsIgnoreCase("TR") ||
              nodeName.equalsIgnoreCase("TD") )
    {
      moveChildrenInPlaceOf(tableNode);
    }
    return result;
  }


  /**
   * Same flattening as the label variant without labels; returns the next node for the caller to
   * visit.
   */
  private Node moveUpTableNodes (Node tableNode)
  {
    Node result = tableNode;
    Document xmldom = tableNode.getOwnerDocument();

    // Move up the contents of anything that looks like a TD, TR, or TABLE
    Node cn = tableNode.getFirstChild();
    while (cn != null)
    {
      Node nextSibling = cn.getNextSibling();

      String nodeName = cn.getNodeName();
      if ( nodeName.equalsIgnoreCase("TR") ) 
      {
        if (isTracing(524288L))
          ras.trcLog().
            text(524288L,this,"moveUpTableNodes","Moving up from table row " + DOMUtilities.dumpSubtree(cn));
        Node newCN = moveChildrenInPlaceOf(cn);
        // Replace tag with first child
        if ( newCN != null )
          nextSibling = newCN;
      } 
      else if ( nodeName.equalsIgnoreCase("TD") ) 
      {
        if (isTracing(524288L))
          ras.trcLog().
            text(524288L,this,"moveUpTableNodes","Moving up from table data " + DOMUtilities.dumpSubtree(cn));
        Node newCN = moveChildrenInPlaceOf(cn);
        // Replace tag with first child
        if ( newCN != null )
          nextSibling = newCN;
      } 
      else
      {
        nextSibling = moveUpTableNodes(cn);
      }
      cn = nextSibling;
    }
    
    // Move up nodes if this is a table, a tr, or a td
    String nodeName = tableNode.getNodeName();
    if ( nodeName.equalsIgnoreCase("TABLE") ||
         nodeName.equalsIgnoreCase("TR"  ) ||
         nodeName.equalsIgnoreCase("TD"  ) )
    {
      // Replace tag with first child
      cn = tableNode.getFirstChild();
      if ( cn != null )
        result = cn;
      else
        result = tableNode.getNextSibling();
    } 
    else
    {
      result = tableNode.getNextSibling();
    }
    
    // When moving up a TABLE outside a VOICEXMLFORM, create a BLOCK.
    // Insert SUMMARY attribute as emphasized text
    if ( tableNode.getNodeName().equalsIgnoreCase("TABLE") ) 
    {
      // Here the check is for an enclosing VOICEXMLFORM, not a BLOCK as in the label variant.
      if (!DOMUtilities.hasAncestorOfType(tableNode,"VOICEXMLFORM"))
      {
        Node parent = tableNode.getParentNode();

        Node block = xmldom.createElement("BLOCK");
        moveChildren(tableNode,block);
        parent.replaceChild(block,tableNode);
        
        Element element = (Element)tableNode;
        String summary = element.getAttribute(SUMMARY_ATTR_NAME);
        if ( summary.length() > 0 ) 
        {
          Node emphasis = xmldom.createElement("EMP");
          Node summaryTextNode = xmldom.createTextNode(summary);
          emphasis.appendChild(summaryTextNode);
          block.insertBefore(emphasis,block.getFirstChild());
        }
      }
      else
      {
        moveChildrenInPlaceOf(tableNode);
      }
    }
    return result;
  }

  
  /**
   * Moves CAPTION contents out next to the table and drops the CAPTION elements; returns the first
   * node placed before the table, or null if none was.
   */
  public Node replaceCaptionNodes (Node root, Node tableNode)
  {
    Node result = null;

    Node cn_parent = tableNode.getParentNode();
    Node cn = root.getFirstChild();
    while (cn != null)
    {
      Node nextSibling = cn.getNextSibling();
      boolean visitChildNodes = true;

      String nodeName = cn.getNodeName();
      if ( nodeName.equalsIgnoreCase(CAPTION_ELEMENT_TAG_NAME) ) 
      {
        visitChildNodes = false;

        // Move caption above table, or below
        String alignAttr = ((Element)cn).getAttribute("ALIGN");

        boolean afterTableCaption = true;

        if ( alignAttr != null && 
             alignAttr.equalsIgnoreCase("top")
        ) 
        {
          afterTableCaption = false;
          if (isTracing(524288L))
            ras.trcLog().
              text(524288L,this,"replaceCaptionNodes","Moving contents of following CAPTION before TABLE: " + DOMUtilities.dumpSubtree(cn));
        } else {
          if (isTracing(524288L))
            ras.trcLog().
              text(524288L,this,"replaceCaptionNodes","Moving contents of following CAPTION after TABLE: " + DOMUtilities.dumpSubtree(cn));
        }

        Node contents = cn.getFirstChild();
        Node afterTable = tableNode.getNextSibling();
        while ( contents != null )
        {
          Node contentsNextSibling = contents.getNextSibling();
          cn.removeChild(contents);

          // With ALIGN="top" the caption contents go in front of the table and the first of them
          // becomes the result; otherwise they go right after the table.
          if ( afterTableCaption )
            cn_parent.insertBefore(contents,afterTable);
          else
          {
            if ( result == null ) 
              result = contents;
            cn_parent.insertBefore(contents,root);
          }

          contents = contentsNextSibling;
        }

        // replace instances of CAPTION with contents
        root.removeChild(cn);

      } 
      else if ( nodeName.equalsIgnoreCase("TABLE") )
      {
        // A nested table places its own captions relative to itself; its result is not passed on.
        replaceCaptionNodes(cn,cn);
        visitChildNodes = false;
      }
      
      if (visitChildNodes)
      {
        Node contents = cn.getFirstChild();
        while ( contents != null )
        {
          Node contentsNextSibling = contents.getNextSibling();
          replaceCaptionNodes(contents,tableNode);
          contents = contentsNextSibling;
        }
      }

      cn = nextSibling;
    }
    
    return result;
  }


  public Node replaceTHNodes (Node root, TableInsertState state)
  {
    // Taken before the TH is removed so the caller's walk still has a valid next node.
    Node nextSibling = root.getNextSibling();

    try
    {    
      // Replace all TH nodes with TD nodes
      if ( root.getNodeName().equalsIgnoreCase("TH") ) 
      {
        // Create a TD tag and move the contents of TH into it
        Document xmldom = root.getOwnerDocument();

        Node replaceNode = xmldom.createElement("TD");
        Node parent = root.getParentNode();

        moveChildren(root,replaceNode);

        // Create a TR if necessary
        if ( state.getParent() == null ) 
        {
          Element tagElement = xmldom.createElement("TR");
          if (isTracing(524288L))
            ras.trcLog().
              text(524288L,this,"replaceTHNodes","Inserting TR in place of TH in " + DOMUtilities.dumpSubtree(parent));
          
          parent.insertBefore(tagElement,root);
          state.setParent(tagElement);
        }

        parent.removeChild(root);

        if (isTracing(524288L))
          ras.trcLog().
            text(524288L,this,"replaceTHNodes","mutate","Inserting TD in place of TH in" + DOMUtilities.dumpSubtree(parent));

        // Under an existing TR the new TD takes the place of the TH; loose THs collect in the new TR.
        state.getParent().insertBefore(replaceNode, state.getParent() == parent ? nextSibling : null);
        
        // Make the recursion catch all contained nodes
        root = replaceNode;
      }

      // Go down into children
      Node cn = root.getFirstChild();
      // A fresh state per level: only direct children of a TR use it as their parent.
      TableInsertState childState = new TableInsertState();
      if (root.getNodeName().equalsIgnoreCase("TR"))
        childState.setParent(root);
      while (cn != null)
      {
        cn = replaceTHNodes(cn,childState);
      }

    } 
    catch (DOMException e)
    {
      ras.msgLog().
        exception(
          4L,
          this,
          "mutate",
          e);
      ras.trcLog().
        text(
          512L,
          this,
          "mutate",
          "DOM error processing: " + root);
    }

    // Move up to next sibling
    return nextSibling;
  }


  /**
   * True if an INPUT or A element lies at or below root; either one forces the table to be
   * flattened.
   */
  public boolean hasInvalidButNeededNodes (Node root)
  {
    boolean found = false;

    try {
      if ( root.getNodeName().equalsIgnoreCase("INPUT") ||
           root.getNodeName().equalsIgnoreCase("A") ) 
      {
        // Return true to short circuit exit from deeper and shallower recursion
        found = true;
        if (isTracing(524288L))
          ras.trcLog().
            text(524288L,this,"hasInvalidButNeededNodes","Replacing table with non-table because of " + DOMUtilities.dumpNode(root));
      } 
      else
      {
        // Go down into children
        Node cn = root.getFirstChild();
        // Stops at the first match; one is enough.
        while (!found && cn != null)
        {
          found = hasInvalidButNeededNodes(cn);
          cn = cn.getNextSibling();
        }
      }
    }
  catch (DOMException e)
    {
      ras.msgLog().
        exception(
          4L,
          this,
          "mutate",
          e);
      ras.trcLog().
        text(
          512L,
          this,
          "mutate",
          "DOM error processing: " + root);
    }

    return found;
  }

  public void lookForTable(Node cn)
  {
    try
    {
      Node replaceChild = cn.getFirstChild();

      if ( cn.getNodeName().equalsIgnoreCase("TABLE") ) 
      {
      }
      else if ( cn.getNodeName().equalsIgnoreCase("TBODY") ) 
      {
      }
      else if ( cn.getNodeName().equalsIgnoreCase("TR") ) 
      {
      } else
      if ( cn.getNodeName().equalsIgnoreCase("TD") ) 
      {
      }
  
      // Go down into children
      while (replaceChild != null)
      {
        Node nextSibling = replaceChild.getNextSibling();
          
        lookForTable(replaceChild);
        replaceChild = nextSibling;
      }
    }
    catch (DOMException e)
      {
        ras.msgLog().
          exception(
            4L,
            this,
            "mutate",
            e);
        ras.trcLog().
          exception(
            512L,
            this,
            "mutate",
            e);
        ras.trcLog().
          text(
            512L,
            this,
            "mutate",
            "DOM error processing: " + 
            DOMUtilities.dumpNode(cn));
      }
  }


/**
 * Return true if tracing is enabled.
 */
    boolean isTracing() {
        if (tracer == null) return(false);
        return(tracer.isLogging());
    }

/**
 * Return true if the given trace level is enabled.
 */
    boolean isTracing(long level) {
        // The level is checked on the director; the tracer only decides whether any tracing is
        // possible.
        if (tracer == null) return(false);
        return(TransProxyRASDirector.instance().isLoggable(level));
    }

}
