package com.ibm.wbi.xct.view.ui.facade.xlator.impl;

import com.ibm.wbi.xct.model.LogMessage;
import com.ibm.wbi.xct.view.ui.facade.XctLogContentsParser;
import com.ibm.wbi.xct.view.ui.facade.XctLogMessageContentsTranslator;
import com.ibm.wbi.xct.view.ui.facade.XctPropertyMap;

import java.util.LinkedList;
import java.util.List;

/**
 * Removes the component part from the first trace line of a log record.
 */
public class XctLogRecordComponentRemoverContentsTranslatorImpl implements
	XctLogMessageContentsTranslator {
    
    
    // Public Methods
    
    /* (non-Javadoc)
     * @see com.ibm.wbi.xct.view.ui.facade.XctLogMessageContentsTranslator#xlateContents(com.ibm.wbi.xct.model.LogMessage, com.ibm.wbi.xct.view.ui.facade.XctPropertyMap, java.util.List)
     */
    public List<String> xlateContents(LogMessage logMessage,
	    					  XctPropertyMap propertyMap,
	    					  List<String> contents) {
        // only do this if there is no change so far
        if( contents == null ) {
            // see if this message contains component entry contents
            XctLogContentsParser parser = propertyMap.getParser(logMessage);
            // With no parser or no component part, contents stay null and the next step sees
            // nothing changed.
            if( parser != null && parser.getComponent() != null ) {
        	// need to remove component
        	List<String> origLines = propertyMap.getTraceLines(logMessage);
        	// A new list is built so the property map's trace lines are not changed.
        	contents = new LinkedList<String>();
        	// The first line is replaced by the parser's remainder without the component; the
        	// other lines are copied unchanged.
        	contents.add(parser.getRest());
        	// Starting at 1 skips the original first line; a one-line record yields only the
        	// remainder.
        	for(int i = 1; i < origLines.size(); i++) {
        	    contents.add(origLines.get(i));
        	}
            }
        }
	return contents;
    }
}
