package com.ibm.transform.textengine.mutator.wml;

import com.ibm.logging.TraceLogger;
import com.ibm.transform.textengine.mutator.DOMPrinter;
import com.ibm.transform.textengine.mutator.DOMUtilities;
import com.ibm.transform.textengine.mutator.TextClipper;
import com.ibm.wbi.NlsText;
import com.ibm.wbi.RequestEvent;
import com.ibm.wbi.RequestRejectedException;
import com.ibm.wbi.TransProxyRASDirector;
import com.ibm.wbi.protocol.http.HttpRequest;

import java.io.IOException;
import java.util.Enumeration;
import java.util.ResourceBundle;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.Text;

/**
 * A Text Mutator that truncates a wml page if its content is too long
 * <p>
 * 
 * Parameters:
 * <p>
 * 
 * <li>None.
 * 
 * 
 */
public class TruncationClipperDom extends TextClipper {

    /**
     * constants
     */

    public static final String COPYRIGHT = " (C) Copyright Example Software Ltd. 1999, 2000. All Rights Reserved. ";

    /**
     * Module identifiers for logging
     */
    private static final String className = "com.ibm.transform.textengine.mutator.html.TruncationClipperDom";

    /**
     * The preferences in this file will be read
     */
    private static final String PROPERTY_FILE = "plugins/ibm/TextEngine/TruncationClipperDom";

    /**
     * max allowed length in bytes
     */
    private static final int MAX_ALLOWED_SIZE = 1400;

    /**
     * overhead for WML wrapper
     */
    private static final int OVERHEAD_SIZE = 50;

    private static final String PARAGRAPH_ELEMENT_TAG_NAME = "P";

    private static final String DO_ELEMENT_TAG_NAME = "DO";

    private static final String ANCHOR_ELEMENT_TAG_NAME = "A";

    /**
     * the WML break tag name (BR)
     */
    private static final String BREAK_ELEMENT_TAG_NAME = "BR";

    private static final String BOLD_ELEMENT_TAG_NAME = "B";

    private static final String ITALIC_ELEMENT_TAG_NAME = "I";

    public static final String TYPE_ATTR_NAME = "TYPE";

    private static final String PREF_OUTPUT_CONTENT_TYPE = "desiredContentTypes";

    /**
     * Trace levels
     */
    private static final long TRACE_METHOD_ENTRY = 1024L;

    private static final long TRACE_METHOD_EXIT = 1024L;

    private static final long TRACE_MISC_MESSAGE = 1024L;

    private static final long TRACE_LONG_MESSAGE = 1048576L;

    private static final long TRACE_EXCEPTION = 512L;

    /**
     * Logging info levels
     */
    private static final long LOG_CONFIG_ERROR = 4L;

    private static final long LOG_ERROR = 4L;

    private static final long LOG_EXCEPTION = 4L;

    /**
     * RAS director for logging and tracing
     */
    private static TransProxyRASDirector s_ras = TransProxyRASDirector.instance();

    /**
     * Message file
     */
    private static final String MSG_FILE = "com.ibm.transform.plugin_msgs";

    /**
     * resource bundle name
     */
    private static final String TEXT_FILE = "com.ibm.transform.transform_text";

    /**
     * Line separator on this machine
     */
    private static String s_nl = System.getProperties().getProperty("line.separator", "\n");

    private static TraceLogger s_tracer = s_ras.getTraceLogger();

    private static WMLCounter s_byteCounter = new WMLCounter();

    /**
     * Construct the mutator
     */
    public TruncationClipperDom() {

        if (isTracing(TRACE_METHOD_ENTRY))
            s_ras.trcLog().entry(TRACE_METHOD_ENTRY, this, "constructor");

        if (isTracing(TRACE_METHOD_EXIT))
            s_ras.trcLog().exit(TRACE_METHOD_EXIT, this, "constructor");

    }

    /**
     * Returns the name of the properties file for this mutator.
     * 
     * @return the name of the properties file
     */
    public String getPropertiesName() {
        return PROPERTY_FILE;
    }

    /**
     * This method will iterate through the node list and truncate if necessary
     * 
     * param event The megaco context. @exception RequestRejectedException @exception
     * IOException
     */
    public void handleRequest(RequestEvent event) throws RequestRejectedException, IOException {
        if (isTracing(TRACE_METHOD_ENTRY)) {
            s_ras.trcLog().entry(TRACE_METHOD_ENTRY, this, "handleRequest");
        }

        // ptrs to output strings
        String documentDOM = null;

        // The return value is discarded, so this call has no effect on the page produced here.
        event.getMegContext();

        // Without a preference aggregator the content types cannot be read, so the request ends
        // with an error page instead of passing the page through unchanged.
        if (getPreferenceAggregator(event) == null) {
            s_ras
                    .msgLog()
                    .msg(
                            LOG_ERROR,
                            this,
                            "handleRequest",
                            "XHNDLR_PREFERENCE_EXPECTED",
                            MSG_FILE,
                            "", // group name
                            null); // arguments
            s_ras.trcLog()
                    .text(
                            TRACE_EXCEPTION,
                            this,
                            "handleRequest",
                            "No Preference Aggregator available");

            forwardErrorPage(event, 417, "TC_PREFERENCES_UNAVAILABLE");
            return;
        }

        // The desired output content types
        Enumeration acceptTypes = getPreferredContentTypes(event);
        // An empty type list means the preferences name no target format; this is treated as a
        // configuration error.
        if (!acceptTypes.hasMoreElements()) {
            s_ras.msgLog().msg(LOG_ERROR, this, "handleRequest", "XHNDLR_PREFERENCE_EXPECTED",
                    MSG_FILE, "", new Object[] { PREF_OUTPUT_CONTENT_TYPE });
            s_ras.trcLog()
                    .text(TRACE_EXCEPTION, this, "handleRequest",
                            "No output content-type specified.  Check the preferences files.");
            forwardErrorPage(event, 417,
                    "TC_MISSING_TARGET_CONTENT_TYPE");
            return;
        }
        // documentDOM keeps the input page unless it is truncated below, so a short page or a
        // non-WML target passes through as it came in.
        documentDOM = getInputPage(event);
        String documentWML = documentDOM;

        String documentOther = "";

        // Only the first preferred type is examined, and nextElement consumes it; WML processing
        // happens only when that first type is WML.
        if (acceptTypes.hasMoreElements()
                && acceptTypes.nextElement().toString().equalsIgnoreCase("text/vnd.wap.wml")) {

            Document newDocument = getTranscodedDOM(event);

            // A missing DOM is rejected outright, because the truncation below needs a parsed tree
            // to work on.
            if (newDocument == null) {
                throw new com.ibm.wbi.RequestRejectedException();
            }

            // The trigger compares characters of the printed input page, while the budget below is
            // counted by WMLCounter on the DOM, so the two measures can differ.
            if (documentDOM.length() > MAX_ALLOWED_SIZE) {

                if (isTracing(TRACE_MISC_MESSAGE))
                    s_ras.trcLog().text(TRACE_MISC_MESSAGE, this, "handleRequest", "Truncating WML because length is "+documentDOM.length());
                String url = null;

                // The budget starts at the wrapper overhead and then adds the size of the warning
                // nodes, so kept content plus the appended notice fit the limit.
                int size = OVERHEAD_SIZE;
                url = new HttpRequest(event, true).getUrl();

                // Only the first P element is trimmed; a page with no P is printed unchanged from
                // the input string.
                Node startNode = DOMUtilities.findNodeOfType(newDocument, PARAGRAPH_ELEMENT_TAG_NAME);
                //Any P elements in the page

                if (startNode != null) {
                    ResourceBundle rb = NlsText.getSystemTextResourceBundle(TEXT_FILE);

                    Element breakNode = newDocument.createElement(BREAK_ELEMENT_TAG_NAME);
                    size += s_byteCounter.countNode(breakNode);
                    Text warning1Node = newDocument.createTextNode(rb.getString("TE_WMLCLIP_MSG1"));
                    size += s_byteCounter.countNode(warning1Node);

                    Element urlNode = newDocument.createElement(BOLD_ELEMENT_TAG_NAME);
                    urlNode.appendChild(newDocument.createTextNode(url));
                    size += s_byteCounter.countNode(urlNode);

                    Text warning2Node = newDocument.createTextNode(rb.getString("TE_WMLCLIP_MSG2"));
                    size += s_byteCounter.countNode(warning2Node);

                    Node nodeToRemoveFrom = null;

                    Node nextNode = startNode.getFirstChild();

                    int childSize;
                    while (nextNode != null) {

                        childSize = s_byteCounter.countNode(nextNode);

                        // Children are kept while they fit under 1300 bytes (1400 minus a 100-byte
                        // margin). For example, with size 250 a child of 1100 is dropped, since
                        // 1350 is not below 1300. The first child that does not fit stops the
                        // scan, so a later small child is never kept.
                        if (childSize + size < MAX_ALLOWED_SIZE - 100) {
                            nodeToRemoveFrom = nextNode;
                            nextNode = nextNode.getNextSibling();
                            size += childSize;
                        } else {
                            break;
                        }

                    }

                    Node doNode = null;

                    // From the first child that does not fit, every sibling is removed up to the
                    // first DO with type prev, which stays as the anchor for the notice.
                    if (nodeToRemoveFrom != null || nextNode != null) {
                        //we now have the last node to keep
                        // follow the siblings to find the
                        // DO element to set
                        while (nextNode != null && doNode == null) {
                            if (nextNode.getNodeName().equalsIgnoreCase(DO_ELEMENT_TAG_NAME)) {
                                String typeAttr = ((Element) nextNode).getAttribute(TYPE_ATTR_NAME);
                                if (typeAttr != null && typeAttr.equalsIgnoreCase("prev")) {
                                    doNode = nextNode;
                                }
                            }
                            // Every removed node is something other than a prev DO, so the back
                            // action survives truncation.
                            if (doNode == null) {
                                Node temp = nextNode.getNextSibling();
                                startNode.removeChild(nextNode);
                                nextNode = temp;
                            }
                        }

                    } else {
                        // When the paragraph has no children, nothing is removed; a DO is searched
                        // for anywhere under the paragraph, and its type is not checked.
                        doNode = DOMUtilities.findNodeOfType(startNode, DO_ELEMENT_TAG_NAME);
                    }

                    // The notice is inserted before the DO so the back action stays last. If no DO
                    // is found, the notice is never attached, even though its size was already
                    // counted.
                    if (doNode != null) {

                        Node doNodeParent = doNode.getParentNode();
                        doNodeParent.insertBefore(breakNode, doNode);
                        doNodeParent.insertBefore(warning1Node, doNode);
                        doNodeParent.insertBefore(urlNode, doNode);
                        doNodeParent.insertBefore(warning2Node, doNode);
                    }

                    // print the resulting tree
                    DOMPrinter wmlPrinter = new WMLPrinter();
                    // The page is printed again from the modified tree, so the output reflects the
                    // removals.
                    documentDOM = wmlPrinter.printNodes(newDocument);

                }
            }

        }
        // If any of the above failed, none of this will happen
        if (documentDOM.length() == 0) {
            // An empty result is answered with an error page rather than an empty body.
            forwardErrorPage(event, 417, "TC_EMPTY_PAGE");
        } else {

            // Clean the ContextTreeItem
            setTranscodedDOM(event, null);

            // We have more or less parsed and re-built the page in
            // the translator under test... So just write out the output
            // Update content length header
            setContentLength(event, documentDOM.length());
            // The content length must be set from the final string before the body is written,
            // because the truncated page is shorter than the input.
            reduceHeader(event);
            event.getMegOutputStream().write(documentDOM);
            event.getMegOutputStream().close();
        }

        if (isTracing(TRACE_METHOD_EXIT))
            s_ras.trcLog().exit(TRACE_METHOD_EXIT, this, "handleRequest");

    }

}
