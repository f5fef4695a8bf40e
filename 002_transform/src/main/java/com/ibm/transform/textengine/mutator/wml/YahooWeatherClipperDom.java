/*
 * Clips Yahoo weather pages into a shorter WML page when the first preferred output type is WML,
 * and otherwise passes the input page through unchanged. handleRequest checks the preferences,
 * gets the transcoded DOM, and picks one of three edits by a URL substring: forecast,
 * watch/warning, or search. Each edit works on the first P element. It keeps the text from a
 * landmark node onward, removes runs of links or footer text up to a DO element, and reprints the
 * tree with WMLPrinter. If a landmark is not found, the original input page is sent instead. An
 * empty result becomes an HTTP 417 error page; any other result has its length set, the header
 * reduced, and is written and closed.
 */
package com.ibm.transform.textengine.mutator.wml;

import com.ibm.logging.TraceLogger;
import com.ibm.transform.textengine.mutator.DOMPrinter;
import com.ibm.transform.textengine.mutator.DOMUtilities;
import com.ibm.transform.textengine.mutator.TextClipper;
import com.ibm.wbi.RequestEvent;
import com.ibm.wbi.RequestRejectedException;
import com.ibm.wbi.TransProxyRASDirector;
import com.ibm.wbi.protocol.http.HttpRequest;

import java.io.IOException;
import java.util.Enumeration;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A derived class of the TextClipper class.  It transcodes html to
 * vnd.wap.wml by modifying the DOM tree.  A very site specific transcoder to
 * transcode Yahoo's Weather messages.  This class also reduces the page
 * size by removing unneeded content.
 *
 * @see TextClipper
 */
public class YahooWeatherClipperDom extends TextClipper {

    /**
     * Copyright
     */
    public static final String COPYRIGHT =
    " (C) Copyright IBM Corp. 1999, 2000. All Rights Reserved. ";

     /**
      * The name of this class
      */
    private final static String className = "com.ibm.transform.textengine.mutator.html.YahooWeatherClipperDom";
	
    /**
     * The preferences file associated with this class
     */
    private static final String PROPERTY_FILE = "plugins/ibm/TextEngine/YahooWeatherClipperDom";

    /**
     * The name of the text paragraph element
     */
    private static final String PARAGRAPH_ELEMENT_TAG_NAME = "P";
    
    /**
     * The name of the do element
     */
    private static final String DO_ELEMENT_TAG_NAME = "DO";

    /**
     * The name of the anchor element
     */
    private static final String ANCHOR_ELEMENT_TAG_NAME = "A";
    
    /**
     * The name of the break element
     */
    private static final String BREAK_ELEMENT_TAG_NAME = "BR";
    
    /**
    * The preference key name for the desired output content type
    */
    private static final String PREF_OUTPUT_CONTENT_TYPE = "desiredContentTypes";
    
    /**
     * The maximum size fragments should be buffered to.
     */
    private static final int BUFFER_FRAGMENT_SIZE = 10*1024;
    
    /**
        Trace and logging constants		
     */
    private static final long TRACE_METHOD_ENTRY = 0x00080000l;
    /**
     * The exit mask has the same value as the entry mask, so one trace setting turns on both the
     * entry and the exit records.
     */
    private static final long TRACE_METHOD_EXIT = 0x00080000l;
    private static final long TRACE_MISC_MESSAGE = 0x00000400l;
    private static final long TRACE_LONG_MESSAGE = 0x00100000l;
    private static final long TRACE_EXCEPTION = 0x00000200l;
    /**
     * All three log constants share one value, so configuration errors, errors and exceptions are
     * filtered by the same log level.
     */
    private static final long LOG_CONFIG_ERROR = 0x00000004l;
    private static final long LOG_ERROR  = 0x00000004l;
    private static final long LOG_EXCEPTION = 0x00000004l;
    
    /** transproxy directory for logging, tracing, and config properties.
     */
    private static TransProxyRASDirector s_ras = TransProxyRASDirector.instance();
    
    /**
        Name of the message file for this plugin
     */
    private static final String MSG_FILE = "com.ibm.transform.plugin_msgs";
	
    /**
     * Platform-dependent separator string
     */
    private static String s_nl = System.getProperties().getProperty("line.separator", "\n");
    
    /**
     * The tracing facility.
     */
    private static TraceLogger s_tracer = s_ras.getTraceLogger();
  
    /**
     * Default constructor.
     */
    public YahooWeatherClipperDom() {
        // The isTracing guard skips building the trace record when the entry mask is off; the
        // constructor does no other work.
        if (this.isTracing(TRACE_METHOD_ENTRY)) {
            s_ras.trcLog().entry(TRACE_METHOD_ENTRY, this, "constructor");
        }    

        // all done
        if (this.isTracing(TRACE_METHOD_EXIT)) {
            s_ras.trcLog().exit(TRACE_METHOD_EXIT, this, "constructor");
        }    
    } // constructor()
	

    /**
     * Returns the name of the property file name for this plugin
     */
    public String getPropertiesName() {
        // Always returns the fixed PROPERTY_FILE path, whatever the request or instance.
        return PROPERTY_FILE;
    } // getPropertiesName()

    /**
     * Clips Yahoo weather pages and writes the resulting WML page
     */
    public void handleRequest(RequestEvent megEvent) throws RequestRejectedException, IOException {

        if (this.isTracing(TRACE_METHOD_ENTRY)) {
            s_ras.trcLog().entry(TRACE_METHOD_ENTRY, this, "handleRequest");
        }    

        // try to get preference aggregator.  If none available, return
        // error
        megEvent.getMegContext();
		// Without a preference aggregator no output type can be chosen, so the request is answered
		// with a 417 WML error page and returns before the input page is read.
		if (getPreferenceAggregator(megEvent) == null) {
            s_ras.msgLog().msg(LOG_ERROR, this, "handleRequest", "XHNDLR_PREFERENCE_EXPECTED", MSG_FILE, "", null);
            s_ras.trcLog().text(TRACE_EXCEPTION, this, "handleRequest", "No Preference Aggregator available");
            forwardErrorPage(megEvent, 417,
                "TC_PREFERENCES_UNAVAILABLE", "text/vnd.wap.wml");
            return;
		}
        
        // get the preferred content type.  If nothing specified, return error
        Enumeration outputContentTypesEnum = getPreferredContentTypes(megEvent);
        // An empty enumeration means no desiredContentTypes preference is set; the key name is
        // passed as the message argument so the log names the missing preference.
        if (!outputContentTypesEnum.hasMoreElements()) {
            s_ras.msgLog().msg(LOG_ERROR , this, "handleRequest", "XHNDLR_PREFERENCE_EXPECTED", MSG_FILE, "", new Object[] { PREF_OUTPUT_CONTENT_TYPE });
            s_ras.trcLog().text(TRACE_EXCEPTION, this, "handleRequest", "No output content-type specified.  Check the preferences files.");
            forwardErrorPage(megEvent, 417,
                "TC_MISSING_TARGET_CONTENT_TYPE", "text/vnd.wap.wml");
            return;
        }
        
        // Read before any clipping; this is the body that gets written when the type is not WML,
        // when the URL matches no branch, or when a landmark node is missing.
        String inputPage = getInputPage(megEvent);

        // look for the mime type for the return result
        String outputContentType = "";
        // Only the first preferred type is used; any further entries are ignored.
        if (outputContentTypesEnum.hasMoreElements()) {
            outputContentType = outputContentTypesEnum.nextElement().toString();
        }

        // The match ignores case, so "TEXT/VND.WAP.WML" also selects the clipping path; for every
        // other type the input page is written as it is.
        if (outputContentType.equalsIgnoreCase("text/vnd.wap.wml")) {
            Document inputDocument = getTranscodedDOM(megEvent);
            // With no DOM there is nothing to clip, so the request is rejected instead of sending
            // the raw page.
            if (inputDocument == null) {
                throw new RequestRejectedException();
            }
            HttpRequest httpRequest = new HttpRequest(megEvent, true);
            String urlStr = httpRequest.getUrl();
            int found = 0;

            // The forecast and watchwarn paths are tested before the general "weather.yahoo.com/"
            // test because that substring also occurs in them; a ".../forecast/..." URL would
            // otherwise take the search branch. Only the sign of the index stored in found is
            // used.
            if ((found = urlStr.indexOf("weather.yahoo.com/forecast/"))>= 0) {
                if (isTracing(TRACE_MISC_MESSAGE)) {
                    s_ras.trcLog().text(TRACE_MISC_MESSAGE, this, "handleRequest","Found the URL: " + urlStr);
                }
                // Remove all text in the P element before "Weather"
                Node firstParagraphNode = DOMUtilities.findNodeOfType(inputDocument, "P");
                // All edits work on the first P element; if the page has none, the tree is left as
                // it is and the input page is sent.
                if (firstParagraphNode != null) {
                    Node weatherElementNode = DOMUtilities.findChildWithNodeMatchingPattern(firstParagraphNode, "Weather", false);
                    if (weatherElementNode != null) {
                        // Drops everything in front of the "Weather" node so the page starts at
                        // that heading.
                        DOMUtilities.removeSiblingsBefore(weatherElementNode);

                        // remove any links
                        Node anchorNode = DOMUtilities.findNodeOfType(weatherElementNode, ANCHOR_ELEMENT_TAG_NAME);
                        // The search restarts from weatherElementNode after each removal rather
                        // than walking a saved list, because every removeChild changes the
                        // subtree; the loop stops once no A element is left under it.
                        while (anchorNode != null) {
                            anchorNode.getParentNode().removeChild(anchorNode);
                            anchorNode = DOMUtilities.findNodeOfType(weatherElementNode, ANCHOR_ELEMENT_TAG_NAME);
                        }        

                        // Two spellings of the time marker are tried, "at:" before "at ". If
                        // neither matches, the edits already made are never printed and the
                        // original input page is sent.
                        Node nextStopNode = DOMUtilities.findSiblingWithNodeMatchingPattern(weatherElementNode, "at:*", false);
                        if (nextStopNode == null) {
                            nextStopNode = DOMUtilities.findSiblingWithNodeMatchingPattern(weatherElementNode, "at *", false);
                        }        
                        if (nextStopNode != null) {
                            // remove all elements up to the 'at' node
                            Node nextNode = weatherElementNode.getNextSibling();
                            Node nextNextNode = null;
                            while (nextNode != null && nextNode != nextStopNode) {
                                // The next sibling is saved before removeChild because a detached
                                // DOM node has no siblings, so reading it afterwards would end the
                                // walk after the first removal.
                                nextNextNode = nextNode.getNextSibling();
                                firstParagraphNode.removeChild(nextNode);
                                nextNode = nextNextNode;
                            }        
                            // The "at" node is kept here because nextStopNode is reused for the
                            // Dewpoint, Local forecast and Extended Forecast markers.
                            Node atNode = nextStopNode;

                            // insert BR elements before the various colon terminated sections
                            nextStopNode = DOMUtilities.findSiblingWithNodeMatchingPattern(nextStopNode, "Dewpoint*", true);
                            if (nextStopNode != null) {
                                // The stop moves one node past the Dewpoint node so the BR loop
                                // below also handles Dewpoint itself; if Dewpoint is the last
                                // sibling, the stop stays on it and it gets no BR.
                                Node nextNonWhiteSpaceNode = nextStopNode.getNextSibling();
                                if (nextNonWhiteSpaceNode != null) {
                                    nextStopNode = nextNonWhiteSpaceNode;
                                }        
                                nextNode = atNode.getNextSibling();
                                while (nextNode != null && nextNode != nextStopNode) {
                                    nextNextNode = nextNode.getNextSibling();
                                    // For each node between "at" and the stop, a BR goes in front
                                    // of a node inside it whose text ends in a colon, so each
                                    // labelled reading such as "Wind:" starts on its own line.
                                    Node nextColonNode = DOMUtilities.findChildWithNodeMatchingPattern(nextNode, "*:", false);
                                    if (nextColonNode != null) {
                                        Element newElement = inputDocument.createElement(BREAK_ELEMENT_TAG_NAME);
                                        nextColonNode.getParentNode().insertBefore(newElement, nextColonNode);
                                    }  
                                    nextNode = nextNextNode;
                                }        

                                // remove the rest of the current conditions
                                Node localForecastNode = DOMUtilities.findSiblingWithNodeMatchingPattern(nextStopNode, "Local forecast*",true);
                                if (localForecastNode != null) {
                                    nextNode = nextStopNode.getNextSibling();
                                    while (nextNode != null && nextNode != localForecastNode) {
                                        nextNextNode = nextNode.getNextSibling();
                                        firstParagraphNode.removeChild(nextNode);
                                        nextNode = nextNextNode;
                                    }        
                                    Element newElement = inputDocument.createElement(BREAK_ELEMENT_TAG_NAME);
                                    firstParagraphNode.insertBefore(newElement, localForecastNode);
                                }        
                            }
                            // This marker is searched in the whole paragraph, not only after "at",
                            // and the search runs whether or not Dewpoint was found.
                            nextStopNode = DOMUtilities.findChildWithNodeMatchingPattern(firstParagraphNode, "Extended Forecast For *", true);
                            if (nextStopNode != null) {
                                nextNode = nextStopNode;
                                // Removes the "Extended Forecast For" node and every later sibling
                                // until the first DO element, which itself is kept; if no DO
                                // follows, the removal runs to the end of the paragraph.
                                while (nextNode != null && !nextNode.getNodeName().equalsIgnoreCase(DO_ELEMENT_TAG_NAME)) {
                                    nextNextNode = nextNode.getNextSibling();
                                    firstParagraphNode.removeChild(nextNode);
                                    nextNode = nextNextNode;
                                }        
                            }        
                            // In this branch the edited tree replaces the input page only when the
                            // "at" marker was found.
                            DOMPrinter printer = new WMLPrinter();
                            inputPage = printer.printNodes(inputDocument);
                        }
                    }               
                }
            }                    
            else if ((found = urlStr.indexOf("weather.yahoo.com/watchwarn/"))>= 0) {
                if (isTracing(TRACE_MISC_MESSAGE)) {
                    s_ras.trcLog().text(TRACE_MISC_MESSAGE, this, "handleRequest","Found the URL: " + urlStr);
                }
                // Remove all text in the P element before "Severe" or "Bulletin"
                Node firstParagraphNode = DOMUtilities.findNodeOfType(inputDocument, "P");
                if (firstParagraphNode != null) {
                    // "Severe *" is tried before "Bulletin", so a page containing both starts at
                    // the severe-weather text.
                    Node warningElementNode = DOMUtilities.findChildWithNodeMatchingPattern(firstParagraphNode, "Severe *", false);
                    if (warningElementNode == null) {
                        warningElementNode = DOMUtilities.findChildWithNodeMatchingPattern(firstParagraphNode, "Bulletin", false);
                    }
                    if (warningElementNode != null) {
                        DOMUtilities.removeSiblingsBefore(warningElementNode);

                        // remove all siblings starting with the first one containing an anchor, up to the first DO
                        Node anchorStartNode = null;
                        // Scans forward from the warning node for the first sibling whose subtree
                        // holds an A element; that sibling marks where the link list begins.
                        Node nextAnchorNode = warningElementNode.getNextSibling();
                        while (anchorStartNode == null && nextAnchorNode != null) {
                            Node anchorNode = DOMUtilities.findNodeOfType(nextAnchorNode, ANCHOR_ELEMENT_TAG_NAME);
                            if (anchorNode != null) {
                                anchorStartNode = nextAnchorNode;
                            } else {
                                nextAnchorNode = nextAnchorNode.getNextSibling();
                            }
                        }
                        // If no sibling holds a link, nothing more is removed, but the tree is
                        // still reprinted below.
                        if (anchorStartNode != null) {
                            Node nextNode = anchorStartNode;
                            Node nextNextNode = null;
                            while (nextNode != null && !nextNode.getNodeName().equalsIgnoreCase(DO_ELEMENT_TAG_NAME)) {
                                nextNextNode = nextNode.getNextSibling();
                                firstParagraphNode.removeChild(nextNode);
                                nextNode = nextNextNode;
                            }        
                        }
                        // Unlike the forecast branch, printing here happens whenever a warning
                        // node was found, even if no links were removed.
                        DOMPrinter printer = new WMLPrinter();
                        inputPage = printer.printNodes(inputDocument);
                    }
                }             
            }                
            else if ((found = urlStr.indexOf("weather.yahoo.com/"))>= 0 || (found = urlStr.indexOf("search.weather.yahoo.com/weather?"))>= 0) {
                if (isTracing(TRACE_MISC_MESSAGE)) {
                    s_ras.trcLog().text(TRACE_MISC_MESSAGE, this, "handleRequest","Found the URL: " + urlStr);
                }
                // Remove all text in the P element before the search result text
                Node firstParagraphNode = DOMUtilities.findNodeOfType(inputDocument, "P");
                if (firstParagraphNode != null) {
                    // foundLocation separates the two page shapes: a query result ("For the query"
                    // or "No match") versus the bare search form ("Search by Zip").
                    boolean foundLocation = true;
                    Node searchTargetNode = DOMUtilities.findChildWithNodeMatchingPattern(firstParagraphNode, "For the query*", true);
                    if (searchTargetNode == null) {
                        searchTargetNode = DOMUtilities.findChildWithNodeMatchingPattern(firstParagraphNode, "No match*", true);
                    }
                    if (searchTargetNode == null) {
                        searchTargetNode = DOMUtilities.findChildWithNodeMatchingPattern(firstParagraphNode, "Search by Zip*", true);
                        // The flag is cleared before it is known whether "Search by Zip" matched.
                        // If that search also fails, searchTargetNode is null and the else branch
                        // below handles it.
                        foundLocation = false;
                    }
                    if (searchTargetNode != null) {
                        DOMUtilities.removeSiblingsBefore(searchTargetNode);
                        if (foundLocation == true) {
                            // remove from 'Browse' up to 'Copyright'
                            searchTargetNode = DOMUtilities.findSiblingWithNodeMatchingPattern(searchTargetNode, "Browse*", true);
                            if (searchTargetNode != null) {
                                Node nextStopNode = DOMUtilities.findSiblingWithNodeMatchingPattern(searchTargetNode, "Copyright*", true);
                                if (nextStopNode != null) {
                                    Node nextNode = searchTargetNode;
                                    Node nextNextNode = null;
                                    while (nextNode != null && nextNode != nextStopNode) {
                                        nextNextNode = nextNode.getNextSibling();
                                        firstParagraphNode.removeChild(nextNode);
                                        nextNode = nextNextNode;
                                    }        

                                    // remove the rest up to but excluding the first DO
                                    nextNode = nextStopNode.getNextSibling();
                                    while (nextNode != null &&  !nextNode.getNodeName().equalsIgnoreCase(DO_ELEMENT_TAG_NAME)) {
                                        nextNextNode = nextNode.getNextSibling();
                                        firstParagraphNode.removeChild(nextNode);
                                        nextNode = nextNextNode;
                                    }        
                                }                            
                            }                        
                        } else {    
                            // remove everything after the first DO up to the next DO
                            Node nextStopNode = null;
                            // On the search form, the walk finds the first DO after the form text.
                            // That DO and everything before it stay; the nodes after it are
                            // removed up to the next DO or the end of the paragraph.
                            Node nextNode = searchTargetNode.getNextSibling();
                            while (nextStopNode == null && nextNode != null) {
                                if (nextNode.getNodeName().equalsIgnoreCase(DO_ELEMENT_TAG_NAME)) {
                                    nextStopNode = nextNode;
                                } else {
                                    nextNode = nextNode.getNextSibling();
                                }
                            }                     
                            if (nextStopNode != null) {
                                nextNode = nextStopNode.getNextSibling();   // leave the first DO on the page                    
                                Node nextNextNode = null;
                                while (nextNode != null && !nextNode.getNodeName().equalsIgnoreCase(DO_ELEMENT_TAG_NAME)) {
                                    nextNextNode = nextNode.getNextSibling();
                                    firstParagraphNode.removeChild(nextNode);
                                    nextNode = nextNextNode;                    
                                }        
                            }
                        }
                        DOMPrinter printer = new WMLPrinter();
                        inputPage = printer.printNodes(inputDocument);
                    } else {
                      // In this case the tree is not reprinted, so the untransformed input page is
                      // sent.
                      System.out.println("+++found NO start node!!!");
                    }
                }             
            }
        }
        // An empty body is answered with a 417 error page instead of a zero-length response.
        if (inputPage.length()==0) {
            forwardErrorPage(megEvent, 417,
            "TC_EMPTY_PAGE", "text/vnd.wap.wml");
        } else {
            // The content length is the string's character count, set before the header is reduced
            // and the body is written.
            setContentLength(megEvent, inputPage.length());
            reduceHeader(megEvent);
            megEvent.getMegOutputStream().write(inputPage);
            // The stream is closed after the single write, so this handler sends nothing more for
            // the request.
            megEvent.getMegOutputStream().close();                     
        }        
        // Only paths that reach the end record the exit trace; the two early returns above end
        // without it.
        if (this.isTracing(TRACE_METHOD_EXIT)) {
            s_ras.trcLog().exit(TRACE_METHOD_EXIT, this, "handleRequest");
        }    
    } // handleRequest()       
} // YahooWeatherClipperDom
