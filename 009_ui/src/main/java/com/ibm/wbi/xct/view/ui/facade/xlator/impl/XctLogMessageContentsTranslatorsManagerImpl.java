/*
 * Chains a fixed list of content translators into one translator: the constructor registers them,
 * and each call feeds every translator the previous one's output and returns the last output.
 */
package com.ibm.wbi.xct.view.ui.facade.xlator.impl;

import com.ibm.wbi.xct.model.LogMessage;
import com.ibm.wbi.xct.view.ui.facade.XctLogMessageContentsTranslator;
import com.ibm.wbi.xct.view.ui.facade.XctPropertyMap;

import java.util.LinkedList;
import java.util.List;

/**
 * Runs all registered contents translators in sequence.
 */
public class XctLogMessageContentsTranslatorsManagerImpl implements
	XctLogMessageContentsTranslator {
    /**
     * The order of this list is the order the translators run in; the constructor fills it once.
     */
    private List<XctLogMessageContentsTranslator> _xlators;
    
    /**
     * Shared instance built when the class loads; the public constructor can still create others.
     */
    public static XctLogMessageContentsTranslatorsManagerImpl INSTANCE = new XctLogMessageContentsTranslatorsManagerImpl();
    
    public XctLogMessageContentsTranslatorsManagerImpl() {
        _xlators = new LinkedList<XctLogMessageContentsTranslator>();
        populateXlators();
    }
    
    // Public Methods
    
    /* (non-Javadoc)
     * @see com.ibm.wbi.xct.view.ui.facade.XctLogMessageContentsTranslator#xlateContents(com.ibm.wbi.xct.model.LogMessage, com.ibm.wbi.xct.view.ui.facade.XctPropertyMap, java.util.List)
     */
    public List<String> xlateContents(LogMessage logMessage,
	    					  XctPropertyMap propertyMap,
	    					  List<String> contents) {
	// each translator receives the result of the previous one, starting with null
	List<String> results = null;
	// The incoming contents are not forwarded, and each translator's output replaces the running
	// result even when that output is null.
	for (XctLogMessageContentsTranslator xlator : this._xlators) {
	    results = xlator.xlateContents(logMessage, propertyMap, results);
	}
	
	// Null here means no translator produced replacement lines.
	return results;
    }
    
    // Implementation
    private void populateXlators() {
	// The marker translator runs first, and the component remover acts only on a null result, so a
	// marker translation is never overwritten.
	this._xlators.add(new XctXctMarkerContentsTranslatorImpl());
        this._xlators.add(new XctLogRecordComponentRemoverContentsTranslatorImpl());
    }
}
