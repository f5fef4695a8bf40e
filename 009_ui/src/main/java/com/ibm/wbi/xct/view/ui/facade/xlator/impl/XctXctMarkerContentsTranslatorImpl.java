/*
 * Replaces a log message's display lines with one localized line when the message is a marker it
 * recognises, and otherwise hands back the incoming contents unchanged. SCA markers are mapped by
 * invocation state to a resource key, and for reference invoke states also by invocation style.
 * That key is formatted with the short component, element and module names. Other markers are
 * tried as BPEL markers, then as monitor markers, then as start, end or state markers of an
 * unknown type. Each path may set a label, and a non-null label becomes the single returned line.
 */
package com.ibm.wbi.xct.view.ui.facade.xlator.impl;

import com.ibm.wbi.xct.model.LogMessage;
import com.ibm.wbi.xct.model.Marker;
import com.ibm.wbi.xct.model.sca.InvocationState;
import com.ibm.wbi.xct.model.sca.InvocationStyle;
import com.ibm.wbi.xct.model.sca.SCAMarker;
import com.ibm.wbi.xct.view.ui.Messages;
import com.ibm.wbi.xct.view.ui.XctViewPlugin;
import com.ibm.wbi.xct.view.ui.facade.XctLogMessageContentsTranslator;
import com.ibm.wbi.xct.view.ui.facade.XctPropertyMap;
import com.ibm.wbi.xct.view.ui.facade.impl.XctBpelUtils;
import com.ibm.wbi.xct.view.ui.facade.impl.XctMarkerUtils;
import com.ibm.wbi.xct.view.ui.facade.impl.XctWbmUtils;

import java.util.Collections;
import java.util.List;

/**
 * Translates Xct marker messages into readable text.
 */
public class XctXctMarkerContentsTranslatorImpl implements
	XctLogMessageContentsTranslator {
    
    
    // Public Methods

    /* (non-Javadoc)
     * @see com.ibm.wbi.xct.view.ui.facade.XctLogMessageContentsTranslator#xlateContents(com.ibm.wbi.xct.model.LogMessage, com.ibm.wbi.xct.view.ui.facade.XctPropertyMap, java.util.List)
     */
    public List<String> xlateContents(LogMessage logMessage,
	    					  XctPropertyMap propertyMap,
	    					  List<String> contents ) {
        //
        // Override display data if this is a known Xct marker
        //
        if ( logMessage instanceof SCAMarker) {
    	// The three names read below become the resource arguments through getMessage.
    	SCAMarker scaMarker = (SCAMarker)logMessage;
    	String moduleName = scaMarker.getModuleName();
    	String componentName = scaMarker.getComponentQName();
    	// Component names may carry a namespace in braces; everything up to and including the last
    	// closing brace is dropped, so "{urn:x}Billing" becomes "Billing", and a name with no
    	// brace is kept whole.
    	int closeCurlyIndex = componentName.lastIndexOf("}");
    	if (closeCurlyIndex != -1) {
    	    componentName = componentName.substring(closeCurlyIndex+ 1);
    	}
    	
    	String importName = scaMarker.getElementName();
    	// Only the part after the first dot is kept: "Mod.Imp" becomes "Imp" and "a.b.c" becomes
    	// "b.c"; a name without a dot is left as is.
    	int dotIndex = importName.indexOf(".");
    	if (dotIndex != -1) {
    	    importName = importName.substring(dotIndex + 1);
    	}
    	
    	InvocationState state = scaMarker.getInvocationState();
    	InvocationStyle style = scaMarker.getInvocationStyle();
    	
    	// Stays null when the state matches none of the branches below, which sends the SCA marker
    	// on to the unchanged contents.
    	String resourceKey = null;
    	// Reference invocation is split three ways by style: Call, OneWay, and any other style,
    	// including null, which gets the asynchronous message.
    	if (state == InvocationState.preRefInvoke) {
    	    if (style == InvocationStyle.Call) {
    		resourceKey = Messages._UI_HT_xctXlateStartClientSide;
    	    } else if (style == InvocationStyle.OneWay) {
    		resourceKey = Messages._UI_HT_xctXlateStartClientSideAsynchOneWay;
    	    } else {
    		resourceKey = Messages._UI_HT_xctXlateStartClientSideAsynch;
    	    }
    	} else if (state == InvocationState.postRefInvoke) {
    	    if (style == InvocationStyle.Call) {
    		resourceKey = Messages._UI_HT_xctXlateEndClientSide;
    	    } else if (style == InvocationStyle.OneWay) {
		resourceKey = Messages._UI_HT_xctXlateEndClientSideAsynchOneWay;
	    } else {
		resourceKey = Messages._UI_HT_xctXlateEndClientSideAsynch;
	    }
    	} else if (state == InvocationState.failedRefInvoke) {
    	    resourceKey = Messages._UI_HT_xctXlateFailClientSide;
    	} else if (state == InvocationState.preImportInvoke) {
    	    resourceKey = Messages._UI_HT_xctXlateStartImport;
    	} else if (state == InvocationState.postImportInvoke) {
    	    resourceKey = Messages._UI_HT_xctXlateEndImport;
    	} else if (state == InvocationState.failedImportInvoke) {
    	    resourceKey = Messages._UI_HT_xctXlateFailImport;
    	} else if (state == InvocationState.preTargetInvoke) {
    	    resourceKey = Messages._UI_HT_xctXlateStartComponentSide;
    	} else if (state == InvocationState.postTargetInvoke) {
    	    resourceKey = Messages._UI_HT_xctXlateEndComponentSide;
    	} else if (state == InvocationState.failedTargetInvoke) {
    	    resourceKey = Messages._UI_HT_xctXlateFailComponentSide;
    	} else if (state == InvocationState.preResultRetrieve) {
    	    resourceKey = Messages._UI_HT_xctXlateStartClientSideResultRetrieve;
    	} else if (state == InvocationState.postResultRetrieve) {
    	    resourceKey = Messages._UI_HT_xctXlateEndClientSideResultRetrieve;
    	} else if ((state == InvocationState.failedResultRetrieve) || (state == InvocationState.timeoutResultRetrieve)) {
    	    resourceKey = Messages._UI_HT_xctXlateFailClientSideResultRetrieve;
    	} else if (state == InvocationState.preCallback) {
    	    resourceKey =Messages._UI_HT_xctXlateStartClientSideCallBack;
    	} else if (state == InvocationState.postCallback) {
    	    resourceKey = Messages._UI_HT_xctXlateEndClientSideCallBack;
    	} else if (state == InvocationState.failedCallback) {
    	    resourceKey = Messages._UI_HT_xctXlateFailClientSideCallBack;
    	}

    	if (resourceKey != null ) {
    	    String newString = getMessage(resourceKey, componentName,importName, moduleName);
    	    // The result is an immutable one-element list, so a later translator has to build a
    	    // new list rather than edit this one.
    	    return Collections.singletonList(newString);
    	}
    	// If not a known Xct marker then look to see if it is a WBM or BPEL xct marker and
    	// it needs processing
        } else if (logMessage instanceof Marker){
            // Covers markers that are not SCA markers; markerImageLabel collects the translation
            // and stays null when no case applies.
            Marker marker = (Marker)logMessage;
            String markerImageLabel = null;
            if ( XctBpelUtils.isBPELMarker(marker) ) {
        	// invoke BPEL log contents translation
        	XctBpelUtils.BPELProcessInfo processInfo =
        	    XctBpelUtils.getBPELProcessInfoFromMarker(marker);
        	// Without process info no label is produced, and the marker keeps its original
        	// contents.
        	if ( processInfo != null ) {
        	    String newMsgKey = null;
        	    if ( XctBpelUtils.isBPELStartMarker(marker) ) {
        		newMsgKey = Messages._UI_HT_xctXlateStartProcessProcessing;
        	    } else if ( XctBpelUtils.isBPELEndMarker(marker) ) {
        		newMsgKey = Messages._UI_HT_xctXlateEndProcessProcessing;
        	    } else if ( XctBpelUtils.isBPELStateMarker(marker) ) {
        		newMsgKey = Messages._UI_HT_xctXlateInProcessProcessing;
        	    }
        	    // A BPEL marker that is neither a start, an end nor a state marker yields no key
        	    // and therefore no label.
        	    if ( newMsgKey != null ) {
        		// The single argument joins name and id with a colon, so name "Order" and id "42"
        		// give "Order:42".
        		markerImageLabel = XctViewPlugin.getResource(newMsgKey,
        				new String[] {
        		    		processInfo.processName + ":" + processInfo.processId
        				}
        			);
        	    }
        	}
            } else if ( XctWbmUtils.isWBMMarker(marker) ) {
                XctWbmUtils.WBMProcessInfo wbmProcessInfo = null;
                // Start markers are the only monitor case that checks mcName: with it the message
                // gets five arguments, and without it the no-context message gets four.
                if ( XctWbmUtils.isWBMStartMarker(marker) ) {
                    // invoke wbm log contents translation
                    wbmProcessInfo =
                	XctWbmUtils.getWBMProcessInfoFromMarker(marker);
                    if ( wbmProcessInfo != null ) {
                	String translations;
                	if ( wbmProcessInfo.mcName != null ) {
                	    translations =
                		XctViewPlugin.getResource(Messages._UI_HT_xctXlateStartMonitorProcessing,
                			new String[] {
                			    	wbmProcessInfo.componentName,
                			    	wbmProcessInfo.componentMethod,
                			    	wbmProcessInfo.mmName,
                			    	wbmProcessInfo.mmVersion,
                			    	wbmProcessInfo.mcName
                			});
                	} else {
                	    translations =
                		XctViewPlugin.getResource(Messages._UI_HT_xctXlateStartMonitorProcessingWithNoContext,
                			new String[] {
                			    	wbmProcessInfo.componentName,
                			    	wbmProcessInfo.componentMethod,
                			    	wbmProcessInfo.mmName,
                			    	wbmProcessInfo.mmVersion
                			});
                	}
                	// The label is set before the extra data check, so the base text is shown even
                	// when no extra annotation exists.
                	markerImageLabel = translations;
                	String extraAnnotation =
                	    XctWbmUtils.getWBMExtraInfoFromMarker(marker);
                	// Null, empty or whitespace-only extra data is ignored; otherwise its
                	// formatted text is appended after one space.
                	if ( (extraAnnotation != null)
                		 && (extraAnnotation.trim().length() > 0) ) {
                	    String str =
                		XctViewPlugin.getResource(Messages._UI_HT_xctXlateMonitorExtraData,
                			new String[] {
                				extraAnnotation
                		});
                	    translations += " " + str;
                	    markerImageLabel = translations;
                	}
                    }
                } else if ( XctWbmUtils.isWBMEndMarker(marker) ) {
                    wbmProcessInfo =
                	XctWbmUtils.getWBMProcessInfoFromMarker(marker);
                    if ( wbmProcessInfo != null ) {
                	String translations =
                	    XctViewPlugin.getResource(Messages._UI_HT_xctXlateEndMonitorProcessing,
                		    new String[] {
                		    	wbmProcessInfo.componentName,
                		    	wbmProcessInfo.componentMethod
                		    });
                	markerImageLabel = translations;
                    }
                    // Unlike the start case, the extra annotation is read even when process info
                    // is missing, and it comes from a different helper.
                    String extraAnnotation =
                	XctWbmUtils.getExtraNonWBMAnnotations(marker);
                    if ( (extraAnnotation != null)
                	     && (extraAnnotation.trim().length() > 0) ) {
                	String str =
                	    XctViewPlugin.getResource(Messages._UI_HT_xctXlateMonitorExtraData,
                		    new String[] {
                			    extraAnnotation
                	    });
                	// If process info was null, the label is still null here and the extra data
                	// stands alone.
                	markerImageLabel = markerImageLabel == null ? str : markerImageLabel + " " + str;
                    }
                } else if ( XctWbmUtils.isWBMStateMarker(marker) ) {
                    // State markers get a label in both branches; a null annotation string is
                    // formatted as an empty argument.
                    String stateAnnotation =
                	XctMarkerUtils.getNestedAnnotationsAsString(marker.getAnnotations());
                    if ( stateAnnotation != null ) {
                	String translations =
                	    XctViewPlugin.getResource(Messages._UI_HT_xctXlateMonitorProcessingStateInformation,
                		    new String[] {
                			    stateAnnotation
                		    });
                	markerImageLabel = translations;
                    } else {
                	String translations =
                	    XctViewPlugin.getResource(Messages._UI_HT_xctXlateMonitorProcessingStateInformation,
                		    new String[] {
                			    ""
                		    });
                	markerImageLabel = translations;
                    }
                }
            } else {
                // unknown marker type
                if ( XctMarkerUtils.isStartMarker(marker) ) {
                    markerImageLabel = XctViewPlugin.getResource(Messages._UI_HT_xctXlateStartUnknownProcessing,
                                        new String[] {
                                                XctMarkerUtils.getMarkerType(marker)
                			});
                } else if ( XctMarkerUtils.isEndMarker(marker) ) {
                    markerImageLabel = XctViewPlugin.getResource(Messages._UI_HT_xctXlateEndUnknownProcessing,
                                        new String[] {
                                                XctMarkerUtils.getMarkerType(marker)
                			});
                } else if ( XctMarkerUtils.isStateMarker(marker) ) {
                    markerImageLabel = XctViewPlugin.getResource(Messages._UI_HT_xctXlateInUnknownProcessing,
                                        new String[] {
                                                XctMarkerUtils.getMarkerType(marker)
                			});
                }
            }
            if ( markerImageLabel != null ) {
        	return Collections.singletonList(markerImageLabel);
            }
            
        }
        // Reached for messages that are not markers, for SCA markers with an unmatched state, and
        // for markers left without a label; the caller's list, possibly null, is passed on as is.
        return contents;
    }

    
    // Implementation
    /**
     * Formats the given resource with "component:element" and the module name.
     */
    private String getMessage(String resourceKey, String componentName,
	    String importName, String moduleName) {
	// The order of the two arguments is fixed: component "Billing", element "Imp" and module
	// "Orders" give the arguments "Billing:Imp" and "Orders".
	return XctViewPlugin.getResource(resourceKey, new String[] {componentName + ":" + importName, moduleName});
    }

}
