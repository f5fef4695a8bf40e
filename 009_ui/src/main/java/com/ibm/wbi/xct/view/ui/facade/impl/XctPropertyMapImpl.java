/*
 * Caches display properties for log model elements and labels for SCA calls, working each one out
 * lazily on first request from the log message behind a Progress. Both maps hold their keys
 * weakly, so entries can go once the model objects are no longer referenced elsewhere; dispose
 * empties them. Each getter first creates an empty holder for its key, then fills only a field
 * that is still null. A value that could not be resolved is therefore tried again on the next
 * call, except translated contents, which use a resolved flag.
 */
package com.ibm.wbi.xct.view.ui.facade.impl;

import com.ibm.wbi.xct.model.Computation;
import com.ibm.wbi.xct.model.LogMessage;
import com.ibm.wbi.xct.model.Marker;
import com.ibm.wbi.xct.model.Progress;
import com.ibm.wbi.xct.model.sca.Call;
import com.ibm.wbi.xct.model.sca.InvocationState;
import com.ibm.wbi.xct.model.sca.SCA;
import com.ibm.wbi.xct.model.sca.SCAMarker;
import com.ibm.wbi.xct.view.ui.facade.XctLogContentsParser;
import com.ibm.wbi.xct.view.ui.facade.XctPropertyMap;
import com.ibm.wbi.xct.view.ui.facade.parser.impl.XctEmptyLogParser;
import com.ibm.wbi.xct.view.ui.facade.parser.impl.XctJSRLogParserImpl;
import com.ibm.wbi.xct.view.ui.facade.xlator.impl.XctLogMessageContentsTranslatorsManagerImpl;

import java.util.Iterator;
import java.util.List;
import java.util.WeakHashMap;

/**
 * Collection of <code>Progress</code> external properties. 
 */
public class XctPropertyMapImpl implements XctPropertyMap {
	
	private WeakHashMap<Progress, XctProperty> progMap = null;
	/**
	 * Keyed by Object because getCallerLabel passes a Call and getCallLabel passes a Progress, so
	 * both labels can share one holder when the key is the same.
	 */
	private WeakHashMap<Object, XctCallProperty> callMap = null;
	
	private class XctProperty {
		XctTimeStamp timestamp = null;
		String threadId = null;
		List<String> traceLines = null;
		List<String> xlatedContents = null;
		/**
		 * Needed because the translation may yield null, and a null check alone would run the
		 * translation again on every call.
		 */
		boolean xlatedContentsResolved = false;
		InvocationState state = null;
		XctLogContentsParser parser = null;
	}
	
	private class XctCallProperty {
		String callerLabel = null;
		String callLabel = null;
	}
	
	public XctPropertyMapImpl() {
		progMap = new WeakHashMap<Progress, XctProperty>();
		callMap = new WeakHashMap<Object, XctCallProperty>();
	}

	public String getThreadId(Progress p) {
		XctProperty obj = progMap.get(p);
		if (obj==null) {
			obj = new XctProperty();
			progMap.put(p, obj);
		}
		
		if (obj.threadId==null) {
			LogMessage lm= getLogMessage(p);
			if (lm!=null)
				obj.threadId = lm.getThreadID();
		}
		
		return obj.threadId;
	}

	public long getTimestamp(Progress p) {
		return getTimeStamp(p).getTimestamp();
	}
	
	public String getTimestampText(Progress p) {
		XctTimeStamp ts = getTimeStamp(p);
		String txt = XctModelUtils.formatTimestamp(ts);
		// The zone id is appended only when the timestamp knows one, so its own id or its TimeZone
		// must be set.
		if (ts.getTZID()!=null)
			txt = txt+" "+ts.getTZID(); //$NON-NLS-1$
		return txt;
	}
	
	/**
	 * Borrows a neighbour's timestamp when this message has none. For messages [a, b, c], if b
	 * lacks one it takes a's and checks nothing further back. If a lacks one it scans b, c and
	 * onward, stopping at the first that has one. The borrowed value is stored in this element's
	 * holder.
	 */
	private XctTimeStamp getTimeStamp(Progress p) {
		XctProperty xctp = doGetTimeStamp(p);
		
		if (xctp.timestamp==null) {
			// If the message is not in this list, indexOf returns -1 and nothing is borrowed.
			List<LogMessage> lgs = p.getInventory().getQuery().getLogMessages();
			LogMessage lm = getLogMessage(p);
			if (lm!=null) {
				int idx = lgs.indexOf(lm);
				if (idx==0) {
					// Try to resolve by using the timestamp of the next elements
					boolean resolved = false;
					for (int i=1; (i<lgs.size() && !resolved); i++) {
						xctp.timestamp = doGetTimeStamp(lgs.get(i)).timestamp;
						if (xctp.timestamp!=null)
							resolved = true;
					}
				} else if (idx>0) {
					xctp.timestamp = doGetTimeStamp(lgs.get(idx-1)).timestamp;
				}
			}
		}
		
		// The fallback is stored in the holder, so once set it is returned on later calls instead
		// of being resolved again.
		if (xctp.timestamp==null) {
			// Last resort: fall back to the default timestamp
			xctp.timestamp = new XctTimeStamp();
		}
		return xctp.timestamp;
	}
	
	private XctProperty doGetTimeStamp(Progress p) {
		XctProperty obj = progMap.get(p);
		if (obj==null) {
			obj = new XctProperty();
			progMap.put(p, obj);
		}
		
		if (obj.timestamp==null) {
			LogMessage lm= getLogMessage(p);
			if (lm!=null)
				obj.timestamp = XctModelUtils.getTimestamp(lm);
		}
		return obj;
	}

	public List<String> getTraceLines(Progress p) {		
		XctProperty obj = progMap.get(p);
		if (obj==null) {
			obj = new XctProperty();
			progMap.put(p, obj);
		}
		
		if (obj.traceLines==null) {
			LogMessage lm= getLogMessage(p);
			if (lm!=null)
				obj.traceLines = lm.getTraceLines();
		}
		
		return obj.traceLines;
	}
	
	public void dispose() {
		progMap.clear();
		callMap.clear();
	}
	
	/**
	 * Returns the element itself if it is a message, else a computation's begin marker. Failing
	 * that, it searches the children depth-first for the first message. Any other Progress, or a
	 * computation with no message below it, gives null.
	 */
	private LogMessage getLogMessage(Progress p) {
		if (p instanceof LogMessage)
			return (LogMessage)p;
		
		if (p instanceof Computation) {
			Computation comp = (Computation)p;
			Marker begin = comp.getBegin();
			if (begin!=null) {
				return begin;
			} else {
				List<Progress> pList = XctModelUtils.getSafeProgressList(comp);
				// The first child that is a message, or a computation that yields one.
				for (Progress pgs: pList) {
					if (pgs instanceof LogMessage)
						return (LogMessage)pgs;
					else if (pgs instanceof Computation) {
						LogMessage message = getLogMessage(pgs);
						if (message != null)
							return message;
					}
				}
			}
		}
		return null;
	}
	
	public String getCallerLabel(Call call) {
		XctCallProperty clp = callMap.get(call);
		if (clp==null) {
			clp = new XctCallProperty();
			callMap.put(call, clp);
		}
		
		// Uses the first invocation present in the order target, reference, import, and its begin
		// marker, or its end marker when there is no begin.
		if (clp.callerLabel==null) {
			// try get one SCA
			SCA sca = null;
			if (call.getTargetInvocation()!=null) {
				sca = call.getTargetInvocation();
			} else if (call.getReferenceInvocation()!=null) {	
				sca = call.getReferenceInvocation();
			} else if (call.getImportInvocation()!=null) {
				sca = call.getImportInvocation();
			}
			
			if (sca!=null) {
				SCAMarker m = null;
				if (sca.getBegin()!=null)
					m = sca.getBegin();
				else
					m = sca.getEnd();
				
				if (m!=null) {
					String compName = XctModelUtils.removeNamespace(m.getComponentQName());
					String opName = XctModelUtils.removeInterface(m.getElementName());
					// The label is the component name with its namespace removed, followed by the
					// decorated operation name with its interface removed.
					clp.callerLabel = compName + XctModelUtils.decorateOperationName(opName);
				}
			}
		}
		
		return clp.callerLabel;
	}
	
	public String getCallLabel(Progress p) {
		XctCallProperty clp = callMap.get(p);
		if (clp==null) {
			clp = new XctCallProperty();
			callMap.put(p, clp);
		}
		
		if (clp.callLabel==null) {
			SCAMarker m = null;
			if (p instanceof SCA) {
				if (((SCA)p).getBegin()!=null)
					m = ((SCA)p).getBegin();
				else
					m = ((SCA)p).getEnd();
			} else if (p instanceof SCAMarker) {
				m = (SCAMarker)p;
			}
			
			if (m!=null) {
				String compName = XctModelUtils.removeNamespace(m.getComponentQName());
				String opName = XctModelUtils.removeInterface(m.getElementName());
				clp.callLabel = compName+XctModelUtils.decorateOperationName(opName);
			}
		}
		return clp.callLabel;
	}
	
	public InvocationState getInvocationState(SCAMarker p) {
		XctProperty obj = progMap.get(p);
		if (obj==null) {
			obj = new XctProperty();
			progMap.put(p, obj);
		}
		
		// A null state from the marker is queried again on the next call.
		if (obj.state==null)
			obj.state = p.getInvocationState();
		return obj.state;
	}
	
	public List<String> getXlatedContents(Progress p) {
		XctProperty obj = progMap.get(p);
		if (obj==null) {
			obj = new XctProperty();
			progMap.put(p, obj);
		}
		
		if (!obj.xlatedContentsResolved) {
			obj.xlatedContentsResolved = true;
			LogMessage lm= getLogMessage(p);
			// The message can be null here. Passing this map lets translators read the same cached
			// properties.
			obj.xlatedContents = XctLogMessageContentsTranslatorsManagerImpl.INSTANCE.xlateContents(lm, this, null);
		}
		
		return obj.xlatedContents;
	}
	
	public XctLogContentsParser getParser(Progress p) {
		XctProperty obj = progMap.get(p);
		if (obj==null) {
			obj = new XctProperty();
			progMap.put(p, obj);
		}
		
		if (obj.parser==null) {
			List<String> log = getTraceLines(p);
			// Only the first trace line feeds the parser. A null or empty trace list gives an
			// empty-log parser, which is cached like any other.
			if (log!=null && log.size()>0) {
				obj.parser = new XctJSRLogParserImpl(log.get(0));
			} else {
				obj.parser = new XctEmptyLogParser();
			}
		}
		
		return obj.parser;
	}
}
