/*
 * Clips weather pages that are already WML text by editing the text directly: it keeps the page
 * head up to the card tag and splices in only the wanted content. handleRequest first checks that
 * preferences and a target content type exist, and sends a 417 error page if either is missing.
 * Only when the first preferred type is the WML type does it pick a branch by request URL:
 * forecast pages, watch and warning pages, or other weather and search pages. Each step finds its
 * markers with indexOf and skips its splice when a marker is absent, so a page without the card
 * tag passes through unchanged.
 */
package com.ibm.transform.textengine.mutator.wml;

import com.ibm.logging.TraceLogger;
import com.ibm.transform.textengine.mutator.TextClipper;
import com.ibm.wbi.RequestEvent;
import com.ibm.wbi.RequestRejectedException;
import com.ibm.wbi.TransProxyRASDirector;
import com.ibm.wbi.protocol.http.HttpRequest;

import java.io.IOException;
import java.util.Enumeration;

/**
 * The YahooWeatherClipper can easily change some forecast Yahoo! Weather pages into more UP friendly 
 * pages.
 */
public class YahooWeatherClipper extends TextClipper
{
    public static final String COPYRIGHT = " (C) Copyright IBM Corp. 1999, 2000. All Rights Reserved. "; 

    private static final String className = "com.ibm.transform.textengine.mutator.html.YahooWeatherClipper";

    /**
     * Break forms that the search-page branch steps over when looking for the first real content
     * tag after the last link.
     */
    private static final String EMPTY_BREAK_NODE = "<br/>";
    /**
     * Splice anchor that each branch keeps text through before adding its retained content. The
     * match is case-sensitive, and a tag at index 0 is ignored because callers test cardIndex > 0.
     */
    private static final String CARD_TOKEN = "<card>";

    // Properties
    private static final String PROPERTY_FILE = "plugins/ibm/TextEngine/YahooWeatherClipper";
    private static final String PREF_OUTPUT_CONTENT_TYPE   = "desiredContentTypes";

    // Buffer size for temporary buffers
    private static final int BUFFER_FRAGMENT_SIZE = 10 * 1024;

    // Trace flags for this class
    private static final long TRACE_METHOD_ENTRY = 524288L;
    /**
     * Equal to TRACE_METHOD_ENTRY, so entry and exit tracing are switched on and off together.
     */
    private static final long TRACE_METHOD_EXIT = 524288L;
    private static final long TRACE_MISC_MESSAGE = 1024L;
    private static final long TRACE_LONG_MESSAGE = 1048576L;
    private static final long TRACE_EXCEPTION = 512L;

    // Log flags for this class
    private static final long LOG_CONFIG_ERROR = 4L;
    private static final long LOG_ERROR = 4L;
    private static final long LOG_EXCEPTION = 4L;

    // RAS directors
    private static TransProxyRASDirector s_ras = TransProxyRASDirector.instance();
    private static TraceLogger tracer = s_ras.getTraceLogger();

    // Messages file
    private static final String MSG_FILE = "com.ibm.transform.plugin_msgs";


    // private members
    private static String s_nl = System.getProperties().getProperty("line.separator", "\n");

    /**
     * Create a YahooWeatherClipper.
     */
    public YahooWeatherClipper()
    {
	// The class declares no instance fields, so construction only traces and all work happens per
	// request.
	if (isTracing(TRACE_METHOD_ENTRY)) {
	    s_ras.trcLog().entry(TRACE_METHOD_ENTRY, this, "constructor");
	}

	if (isTracing(TRACE_METHOD_EXIT)) {
	    s_ras.trcLog().exit(TRACE_METHOD_EXIT, this, "constructor");
	}

    }

    /**
     * Return the name of the properties file for this clipper.
     */
    public String getPropertiesName() {
        return PROPERTY_FILE;
    }


    /**
     * Clip Yahoo! Weather pages down to their essential content for WML output.
     *
     * @param  event   The WBI request event
     * @exception RequestRejectedException if the request is rejected
     */
    public void handleRequest(RequestEvent event)
	throws RequestRejectedException, IOException
    {
    	System.out.println("+++YahooWeatherClipper entered");
    	
	if (isTracing(TRACE_METHOD_ENTRY)) {
	    s_ras.trcLog().entry(TRACE_METHOD_ENTRY, this, "handleRequest");
	}

	event.getMegContext();

	// Without a preference aggregator the request ends here with a 417 page; the input is never
	// read and the exit trace is skipped.
	if (getPreferenceAggregator(event) == null) {
	    s_ras.msgLog().msg(LOG_CONFIG_ERROR, this, "handleRequest", "XHNDLR_PREFERENCE_EXPECTED", MSG_FILE, "", null);
	    s_ras.trcLog().text (TRACE_EXCEPTION, this, "handleRequest", "No Preference Aggregator available");
	    forwardErrorPage(event, 417, "TC_PREFERENCES_UNAVAILABLE");
	    return;
	}

	// Get the accepted content-types.
	//
	Enumeration forcedTargetMimeTypeList = getPreferredContentTypes(event);

	// This test does not consume the enumeration; later only its first element is compared with
	// the WML type, and any other elements are ignored.
	if (!forcedTargetMimeTypeList.hasMoreElements()) {
	    s_ras.msgLog().msg(LOG_CONFIG_ERROR, this, "handleRequest", "XHNDLR_PREFERENCE_EXPECTED", MSG_FILE, "", new Object[] { PREF_OUTPUT_CONTENT_TYPE });
	    s_ras.trcLog().text (TRACE_EXCEPTION, this, "handleRequest", "No output content-type specified.  Check the preferences files.");
	    forwardErrorPage(event, 417, "TC_MISSING_TARGET_CONTENT_TYPE");
	    return;
	}



	// Check input stream
	String outputString =  getInputPage(event);
	String errorMsg = "";
	String afterQuote;

	// For the specified URLs, search for the card tag.
	// Position to it...
	// Position to the element below ...
	if (forcedTargetMimeTypeList.hasMoreElements() && 
	    forcedTargetMimeTypeList.nextElement().toString().equalsIgnoreCase(WMLPrinter.CONTENT_TYPE)) {

	    // Get the source URL from the HttpRequest
	    String url = (new HttpRequest(event, true)).getUrl();
System.out.println("URL is " + url);
	    if (url.indexOf("weather.yahoo.com/forecast/") >= 0) {

System.out.println("Found the url: "+ url);
		int cardIndex = outputString.indexOf(CARD_TOKEN);
		if (cardIndex > 0) {
		    String key1 = "<b><br/><a href=\"";
		    int linkIndex = -1;
	            int pos = outputString.indexOf(key1, cardIndex);
	            // Steps through each occurrence of key1 after the card until its quoted href is
	            // followed directly by a Weather link label; linkIndex is that occurrence's start,
	            // or stays -1.
	            while(linkIndex < 0 && pos > 0) {
			int quoteIndex = outputString.indexOf('"',pos + key1.length());
			if (quoteIndex > 0) {
		            afterQuote = outputString.substring(quoteIndex + 1);
			    if (afterQuote.startsWith(">Weather</a>")) {
				linkIndex = pos;
			    }
			}
                        if (linkIndex < 0) {
			    pos = outputString.indexOf(key1, pos + key1.length());
                        }
		    }
		// Drops the text between the card tag and the matched link, so the card is now followed by
		// "<p>" and then key1.
		if (linkIndex > 0) {
		    outputString = outputString.substring(0, cardIndex + CARD_TOKEN.length()) + "<p>" + outputString.substring(linkIndex);

		    // The offsets rely on that layout: locationIndex is the "<b>" after "<p>", and
		    // startTag is just past it. For cardIndex 100, "<card>" ends at 106, "<p>" fills 106
		    // to 108, locationIndex is 109 and startTag is 112.
		    int locationIndex = cardIndex + CARD_TOKEN.length() + 3;
		    int startTag = locationIndex + 3;
		    int endTag = outputString.indexOf("</b>", locationIndex);
		    if (endTag > 0)
		    {
		        // Ends equal to startTag when no '>' lies between startTag and endTag, which
		        // selects the second splice form below.
		        int boldStart;
		        // Scans back from the first "</b>" to the last '>' before it, so boldStart marks where the
		        // bold text begins.
		        for (boldStart=endTag; boldStart > startTag; boldStart--) {
		            if (outputString.charAt(boldStart-1) == '>') {
			        break;
			    }
		        }
		        int start = endTag + 4;
		        int atTag = outputString.indexOf("at:", start);
		        if (atTag < 0) {
		            atTag = outputString.indexOf("at ", start);
		        }
		        if (atTag > 0) {
			    int atBlockStart;
System.out.println("+++atPos is "+ atTag);
			    // Scans back from two characters before the marker to the nearest "<b>"; if none
			    // is found before start, atBlockStart ends equal to start.
			    for (atBlockStart=atTag - 2; atBlockStart > start; atBlockStart--) {
		    	        if (outputString.charAt(atBlockStart) == '<' &&
				    outputString.charAt(atBlockStart+1) == 'b' &&
				    outputString.charAt(atBlockStart+2) == '>') {
			    	     break;
			        }
			    }
			    // Start at an enclosing <strong> tag when there is one
			    boolean found = false;
			    // The scan runs backward and stops at its first hit, so the "<strong>" nearest the
			    // bold block is chosen.
			    for (int h=atBlockStart-1; h > start && !found; h--) {
                             if (outputString.charAt(h) == '<' &&
                            	 outputString.substring(h).startsWith("<strong>")) {
	                          atBlockStart = h;
	                          found = true;
System.out.println("+++found strong");
	                     }
                            }
		            // When a '>' was found, the bold text is kept and the rest up to atBlockStart is replaced
		            // by a break.
		            if (boldStart > startTag) {
			        outputString = outputString.substring(0, startTag) +
				               outputString.substring(boldStart, start) +
				               "<br></br>" +
				               outputString.substring(atBlockStart);
		            } else {
			        // Here the whole span from startTag through the closing bold tag is kept, and
			        // only the text between it and the at block is dropped.
			        outputString = outputString.substring(0, start) +
				               "<br></br>" +
				               outputString.substring(atBlockStart);
		            }
			    // Only when the colon form "at:" remains is the first image removed, and only if
			    // it has an explicit "</img>" close, so a self-closing image tag stays.
			    if (outputString.indexOf("at:") > 0) {
		                int beginImage = outputString.indexOf("<img");
		                if (beginImage > 0) {
		         	    int endImage = outputString.indexOf("</img>", beginImage + 4);
                                    if (endImage > 0) {
				        outputString = outputString.substring(0, beginImage) +
				                       outputString.substring(endImage + "</img>".length());
                                    }
		                }
			    }
			    // Trims from the Dewpoint line to the back navigation. The scan moves to the first
			    // digit after the label, then to the next closing tag, then past its '>'.
			    String dewToken = "Dewpoint";
			    int dewPos = outputString.indexOf(dewToken);
			    if (dewPos > 0) {
				while (dewPos < outputString.length() && !Character.isDigit(outputString.charAt(dewPos))) {
				    dewPos++;
				}
				while (dewPos < outputString.length() - 1 && 
				       (outputString.charAt(dewPos) != '<' || outputString.charAt(dewPos+1) != '/')) {
				    dewPos++;
				}
				if (outputString.substring(dewPos).startsWith("</")) {
				    int gtPos = outputString.indexOf('>', dewPos + "</".length());
				    if (gtPos > 0) {
				        dewPos = gtPos + 1;
				    }
				}
				// Finds the "<do " element that holds the first type="prev" after dewPos. If that
				// attribute is missing, indexOf gives -1, lastIndexOf then gives -1, and nothing
				// is cut.
				int doPos = outputString.lastIndexOf("<do ", outputString.indexOf("type=\"prev\"", dewPos));
				if (doPos > 0) {
				    // Everything between the Dewpoint value and that do element becomes a single
				    // line separator.
				    outputString = outputString.substring(0, dewPos) + s_nl + outputString.substring(doPos);
				}
			    }
                        }
	            }
		}
	            // The degree sign becomes the numeric entity "&#176;".
	            outputString = TextClipper.replaceCharacterWithSymbol((char)0xB0, "&#176;", outputString);


            
            	    StringBuffer outputStringBuffer = new StringBuffer(outputString);
            	    String key = "<small>";
            	    // Puts a break before every "<small>". Each call resumes one past the returned
            	    // position, and the loop ends when a negative position comes back.
            	    pos = TextClipper.insertBreakBefore(key, 0, outputStringBuffer);
            	    while (pos >= 0) {
            	        pos = TextClipper.insertBreakBefore(key, pos+1, outputStringBuffer);
            	    }
            	    key = "Heat Index";
            	    pos = TextClipper.insertBreakBefore(key, 0, outputStringBuffer);
            	    key = "Humidity";
            	    pos = TextClipper.insertBreakBefore(key, 0, outputStringBuffer);
            	    key = "Visibility";
            	    pos = TextClipper.insertBreakBefore(key, 0, outputStringBuffer);
            	    key = "Dewpoint";
            	    pos = TextClipper.insertBreakBefore(key, 0, outputStringBuffer);
            	    key = "&#186;";
            	    pos = TextClipper.insertBreakAfter(key, 0, outputStringBuffer);
 	            // A break follows every "&#186;" entity; the degree entity "&#176;" gets none.
 	            while (pos >= 0) {
			pos = TextClipper.insertBreakAfter(key, pos+1, outputStringBuffer);
	            }
                    outputString = outputStringBuffer.toString();


		}
	    } else if (url.indexOf("weather.yahoo.com/watchwarn/") >= 0) {
System.out.println("Found the url: "+ url);
		int cardIndex = outputString.indexOf(CARD_TOKEN);
		if (cardIndex > 0) {
		    // Keeps the warning text from a bulletin heading, falling back to a severe-weather
		    // heading; with neither, only the degree sign is replaced.
		    int warnIndex = outputString.indexOf("<strong>BULLETIN");
		    if (warnIndex < 0) {
			warnIndex = outputString.indexOf("<strong><b>Severe");
		    }
		    if (warnIndex > 0) {
		        outputString = outputString.substring(0, cardIndex + CARD_TOKEN.length()) + "<p>" + outputString.substring(warnIndex);
	            }
	            outputString = TextClipper.replaceCharacterWithSymbol((char)0xB0, "&#176;", outputString);
		}

	    } else if (url.indexOf("weather.yahoo.com/") >= 0 || url.indexOf("search.weather.yahoo.com/weather?") >= 0) {

		int cardIndex = outputString.indexOf(CARD_TOKEN);
		if (cardIndex > 0) {
		    // The first input field and the first "</do>" after it bound the search form, and
		    // inputEnd is moved past that closing tag.
		    int inputIndex = outputString.indexOf("<input");
		    if (inputIndex > 0) {
			int inputEnd = outputString.indexOf("</do>", inputIndex + "<input".length());
			if (inputEnd > 0) {
			    inputEnd += "</do>".length();

			    // Defaults to inputIndex, so when no better start is found, nothing before the
			    // form is kept.
			    int linkIndex = inputIndex;
			    int startIndex = -1;
		            int nmPos = outputString.indexOf("No match");
		            if (nmPos < 0) {
			        nmPos = outputString.indexOf("For the query");
		            }
		            if (nmPos > 0) {
				linkIndex = nmPos;
			    } else {
		                int pos = outputString.indexOf("</a>");
				while(pos > 0 && pos < inputIndex) {
				    startIndex = pos;
				    pos = outputString.indexOf("</a>", pos+4);
				}
 				if (startIndex > 0) {
				    linkIndex = startIndex + 4;
				    boolean foundStart = false;
				    // Moves forward from just after the last link before the form to the first
				    // opening tag that is not a break. If none appears, linkIndex ends at
				    // inputIndex.
				    while (!foundStart && linkIndex < inputIndex) {
					if (outputString.charAt(linkIndex) == '<') {
					    if (outputString.charAt(linkIndex + 1) != '/' &&
					        !outputString.substring(linkIndex).startsWith("<br>") &&
						!outputString.substring(linkIndex).startsWith(EMPTY_BREAK_NODE)) {
						foundStart = true;
						break;
					    }
					}
					linkIndex++;
				    }
                                }
                            }
			    // Rebuilds the page as head, "<p>", the chosen content, the form through "</do>",
			    // a line separator, then the back navigation onward; without type="prev" the page
			    // is unchanged.
			    int doPos = outputString.lastIndexOf("<do ", outputString.indexOf("type=\"prev\"", inputEnd));
			    if (doPos > 0) {
				outputString = outputString.substring(0, cardIndex + CARD_TOKEN.length()) + "<p>" +
					       outputString.substring(linkIndex, inputIndex) +
					       outputString.substring(inputIndex, inputEnd) + s_nl +
					       outputString.substring(doPos);
			    }
			}
		    }
		}
	    }
	}

	// Empty pages could result from other errors -- not just an empty input stream
	if (outputString.length() == 0) {
	    forwardErrorPage(event, 417, "TC_EMPTY_PAGE");
        } else {
	    // The clipped text replaces any DOM, so the DOM is cleared and the content length is set
	    // from the text before it is written and the stream closed.
	    setTranscodedDOM(event, null);
	    setContentLength(event, outputString.length());
	    reduceHeader(event);
	    event.getMegOutputStream().write(outputString);
	    event.getMegOutputStream().close();
	}

	// Reached only after output or the empty-page error; the two early returns for missing
	// configuration skip this exit trace.
	if (isTracing(TRACE_METHOD_EXIT)) {
	    s_ras.trcLog().exit(TRACE_METHOD_EXIT, this, "handleRequest");
	}
	
    }

}
