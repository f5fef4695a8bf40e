/*
 * Static helpers that turn XCT trace-model objects into values for the viewer's labels and
 * property pages. Most name lookups first reduce the selected object (a Call, an SCA or a Marker)
 * to a Call with resolveCall. They then read module or component names from the begin or end
 * markers of that call's invocations, falling back to callback invocations and submits. Other
 * helpers walk Computation and Progress trees, parse and format log timestamps, and read trace
 * lines or input and output files into strings. The class holds no mutable state; its only fields
 * are string constants.
 */
package com.ibm.wbi.xct.view.ui.facade.impl;

import com.ibm.ccl.soa.test.base.framework.utils.DateFormatUtils;
import com.ibm.wbi.xct.model.Computation;
import com.ibm.wbi.xct.model.Inventory;
import com.ibm.wbi.xct.model.LogMessage;
import com.ibm.wbi.xct.model.Marker;
import com.ibm.wbi.xct.model.Progress;
import com.ibm.wbi.xct.model.sca.Call;
import com.ibm.wbi.xct.model.sca.Callback;
import com.ibm.wbi.xct.model.sca.DeferredRequest;
import com.ibm.wbi.xct.model.sca.SCA;
import com.ibm.wbi.xct.model.sca.SCAMarker;
import com.ibm.wbi.xct.model.sca.parts.ResultRetrieve;
import com.ibm.wbi.xct.view.ui.Messages;
import com.ibm.wbi.xct.view.ui.exceptions.CouldNotExtractFromXmlException;
import com.ibm.wbi.xct.view.ui.extensions.datetime.DateTimeService;
import com.ibm.wbi.xct.view.ui.facade.XctFilter;
import com.ibm.wbi.xct.view.ui.facade.XctPropertyMap;
import com.ibm.wbi.xct.view.ui.utils.ScaSoapBodyXMLExtractor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * Utility methods for handling model objects
 */
public class XctModelUtils {
	/**
	 * Thread id for which getRawContents keeps the whole text instead of cutting everything up to
	 * the thread id.
	 */
	private static final String STARTUP_THREAD = "startup";

	/**
	 * getTicket takes the text after this key up to the next TICKET_END_KEY.
	 */
	public static final String TICKET_START_KEY = "Ticket#:{";

	public static final String TICKET_END_KEY = "}";

	/**
	 * Returns true if the given Computation is the root, without checking instances of Computation
	 */
	public static boolean isRoot(Computation computation) {
		// A null computation is never a root.
		if (computation == null)
			return false;

		Computation root = computation.getRoot();

		// A computation counts as root only when it equals the root it reports; a null root gives
		// false.
		if (root != null && computation.equals(root))
			return true;
		else
			return false;
	}

	/**
	 * Returns true if the given Computation contains instances of Computation.
	 */
	public static boolean hasComputation(Computation computation) {
		if (computation == null)
			return false;

		// Cannot be null here because null computations returned above; the loop runs over a copy
		// of the progress list.
		List<Progress> progress = getSafeProgressList(computation);

		for (Progress p : progress) {
			if (p instanceof Computation)
				return true;
		}

		return false;
	}

	/**
	 * Returns true if the given Model Object is a root Computation that has a sub Computation.
	 */
	public static boolean isRootAndHasComputation(Object data) {
		if (!(data instanceof Computation))
			return false;

		Computation computation = (Computation) data;

		// Both checks must hold; any non-Computation input gave false above.
		if (isRoot(computation) && hasComputation(computation))
			return true;

		return false;
	}

	/**
	 * Remove the namespace from a string.
	 */
	public static String removeNamespace(String s) {
		int pos;

		if (s != null && s.trim().length() > 0) {
			// Cuts at the first "}", so "{ns}Name" gives "Name"; a null, blank or brace-free
			// string is returned unchanged.
			pos = s.indexOf("}");
			if (pos >= 0) {
				return s.substring(pos + 1);
			}
		}

		return s;
	}

	/**
	 * Remove the interface prefix from a string.
	 */
	public static String removeInterface(String s) {
		int pos;

		if (s != null && s.trim().length() > 0) {
			// Cuts at the first ".", so "Iface.op" gives "op" and "a.b.c" gives "b.c"; a null,
			// blank or dot-free string is returned unchanged.
			pos = s.indexOf(".");
			if (pos >= 0) {
				return s.substring(pos + 1);
			}
		}

		return s;
	}

	/**
	 * Extract interface from method input string.
	 */
	public static String getInterface(String s) {
		int pos;
		int pos1;
		String result = null;

		if (s != null && s.trim().length() > 0) {
			// "mod/Iface.op" gives "Iface" and "mod/Iface" gives "Iface"; without a "/" the whole
			// input comes back, so "Iface.op" stays "Iface.op".
			pos = s.indexOf("/");
			if (pos >= 0) {
				result = s.substring(pos + 1);

				pos1 = result.indexOf(".");

				if (pos1 >= 0) {
					return result.substring(0, pos1);
				}

				return result;
			}
		}

		return s;
	}

	/**
	 * Like the other decorate methods, gives "" for null or blank input so callers can concatenate
	 * the result without checking; "x" becomes " (x)".
	 */
	public static String decorateCallString(String s) {
		if (s != null && s.trim().length() > 0)
			return " (" + s + ")";

		return "";
	}

	/**
	 * "x" becomes " [x] ", with a space on both sides.
	 */
	public static String decorateTraceRecord(String s) {
		if (s != null && s.trim().length() > 0)
			return " [" + s + "] ";

		return "";
	}

	/**
	 * "op" becomes ":op".
	 */
	public static String decorateOperationName(String s) {
		if (s != null && s.trim().length() > 0)
			return ":" + s;

		return "";
	}

	/**
	 * "A" becomes "A --> ".
	 */
	public static String decorateCallerString(String s) {
		if (s != null && s.trim().length() > 0)
			return s + " --> ";

		return "";
	}

	/**
	 * Only a Computation can yield an SCA: the computation's inventory is asked for the SCA it
	 * belongs to; any other input gives null.
	 */
	public static SCA getSCA(Object input) {
		if (input instanceof Computation) {
			Computation target = (Computation) input;

			return target.getInventory().getSCA(target);
		}

		return null;
	}

	/**
	 * Returns the map's timestamp for the first LogMessage in list order, or 0 when the list holds
	 * none, including when it is empty.
	 */
	public static long getTimestampFromFirstLogMessage(XctPropertyMap xpm, List progress) {
		for (Object p : progress) {
			if (p instanceof LogMessage)
				return xpm.getTimestamp((LogMessage) p);
		}
		return 0;
	}

	/**
	 * File pointer of the first LogMessage, or 0 when there is none.
	 */
	public static long getFilePointerFromFirstLogMessage(List progress) {
		for (Object p : progress) {
			if (p instanceof LogMessage)
				return ((LogMessage) p).getFp();
		}
		return 0;
	}

	/**
	 * Scans from the end, so the last LogMessage wins; 0 when there is none.
	 */
	public static long getTimestampFromLastLogMessage(XctPropertyMap xpm, List progress) {
		for (int i = progress.size() - 1; i >= 0; --i) {
			Object p = progress.get(i);

			if (p instanceof LogMessage)
				return xpm.getTimestamp((LogMessage) p);
		}
		return 0;
	}

	/**
	 * Same backward scan as above, returning the file pointer instead of the timestamp.
	 */
	public static long getFilePointerFromLastLogMessage(List progress) {
		for (int i = progress.size() - 1; i >= 0; --i) {
			Object p = progress.get(i);

			if (p instanceof LogMessage)
				return ((LogMessage) p).getFp();
		}
		return 0;
	}

	/**
	 * The SCA branch is tested first: for an SCA the parent is taken from its computation, for any
	 * other Progress from the progress itself. Either way the result is the SCA the inventory
	 * holds for that parent, or the bare parent Computation when there is none, or null when there
	 * is no parent.
	 */
	public static Object findParent(Object selected) {
		if (selected instanceof SCA) {
			SCA sca = (SCA) selected;
			Computation computation = sca.getComputation().getParent();

			if (computation == null)
				return null;

			sca = computation.getInventory().getSCA(computation);

			if (sca == null)
				return computation;

			return sca;
		} else if (selected instanceof Progress) {
			Progress progress = (Progress) selected;
			Computation computation = progress.getParent();

			if (computation == null)
				return null;

			SCA sca = computation.getInventory().getSCA(computation);

			if (sca == null)
				return computation;

			return sca;
		}

		return null;
	}

	/**
	 * Maps a Call to itself, an SCA to its call, and a Marker to the call of the SCA around its
	 * parent computation; any other input, or a marker with no such SCA, gives null.
	 */
	public static Call resolveCall(Object input) {
		Call call = null;
		SCA sca;

		if (input instanceof Call) {
			call = (Call) input;
		} else if (input instanceof SCA) {
			sca = (SCA) input;
			call = sca.getCall();
		} else if (input instanceof Marker) {
			Marker marker = (Marker) input;

			sca = getSCA(marker.getParent());

			if (sca != null)
				call = sca.getCall();
		}

		return call;
	}

	/**
	 * The instanceof test already rejects null; the call is returned only when it is a
	 * DeferredRequest.
	 */
	public static DeferredRequest resolveDeferredRequest(Object input) {
		Call call = resolveCall(input);

		if (call != null && call instanceof DeferredRequest)
			return ((DeferredRequest) call);

		return null;
	}

	/**
	 * Returns the resolved call only when it is a Callback, otherwise null.
	 */
	public static Callback resolveCallback(Object input) {
		Call call = resolveCall(input);

		if (call != null && call instanceof Callback)
			return ((Callback) call);

		return null;
	}

	public static String resolveModuleName(Object input) {
		Call call = resolveCall(input);

		if (call != null) {
			// Invocations are tried as reference, target, then import; in each the begin marker is
			// preferred to the end marker, and the first marker found gives the module name.
			SCA[] scas = new SCA[] { call.getReferenceInvocation(), call.getTargetInvocation(), call.getImportInvocation() };

			for (SCA sca : scas) {
				if (sca == null)
					continue;
				SCAMarker marker = sca.getBegin();

				if (marker != null) {
					return marker.getModuleName();
				}

				marker = sca.getEnd();

				if (marker != null) {
					return marker.getModuleName();
				}
			}

			// fall back to callback

			if (call instanceof Callback) {
				Callback callback = (Callback) call;

				for (SCA sca : callback.getCallbackInvocations()) {
					if (sca == null)
						continue;

					SCAMarker marker = sca.getBegin();

					if (marker != null) {
						return marker.getModuleName();
					}

					marker = sca.getEnd();

					if (marker != null) {
						return marker.getModuleName();
					}
				}

				for (SCA sca : callback.getCallbackSubmits()) {
					if (sca == null)
						continue;

					SCAMarker marker = sca.getBegin();

					if (marker != null) {
						return marker.getModuleName();
					}

					marker = sca.getEnd();

					if (marker != null) {
						return marker.getModuleName();
					}
				}
			}
		}

		// Null when no call resolves or no marker was found anywhere.
		return null;

	}

	public static String resolveCallerModuleName(Object input) {
		Call call = resolveCall(input);

		Call caller = null;

		if (call != null)
			caller = call.getCaller();

		if (caller != null) {
			// For the caller the order is target, import, then reference, unlike
			// resolveModuleName.
			SCA[] scas = new SCA[] { caller.getTargetInvocation(), caller.getImportInvocation(), caller.getReferenceInvocation() };

			for (SCA sca : scas) {
				if (sca == null)
					continue;
				SCAMarker marker = sca.getBegin();

				if (marker != null) {
					return marker.getModuleName();
				}

				marker = sca.getEnd();

				if (marker != null) {
					return marker.getModuleName();
				}
			}

			// fall back to callback

			if (caller instanceof Callback) {
				Callback callback = (Callback) caller;

				for (SCA sca : callback.getCallbackInvocations()) {
					if (sca == null)
						continue;

					SCAMarker marker = sca.getBegin();

					if (marker != null) {
						return marker.getModuleName();
					}

					marker = sca.getEnd();

					if (marker != null) {
						return marker.getModuleName();
					}
				}

				for (SCA sca : callback.getCallbackSubmits()) {
					if (sca == null)
						continue;

					SCAMarker marker = sca.getBegin();

					if (marker != null) {
						return marker.getModuleName();
					}

					marker = sca.getEnd();

					if (marker != null) {
						return marker.getModuleName();
					}
				}
			}
		} else {
			// The unknown label is returned when there is no call or no caller; a caller with no
			// markers at all gives null instead.
			return Messages._UI_HT_UnknownLabel;
		}

		return null;

	}

	public static String resolveComponentName(Object input) {
		Call call = resolveCall(input);

		if (call != null) {
			// The namespace is cut from the call's component name; with no call the unknown label
			// is returned.
			return removeNamespace(call.getComponentName());
		} else {
			return Messages._UI_HT_UnknownLabel;
		}
	}

	public static String resolveCallerComponentName(Object input) {
		Call call = resolveCall(input);

		Call caller = null;

		if (call != null)
			caller = call.getCaller();

		if (caller != null) {
			// Same search order and callback fallback as resolveCallerModuleName, but returns the
			// marker's component QName with its namespace removed.
			SCA[] scas = new SCA[] { caller.getTargetInvocation(), caller.getImportInvocation(), caller.getReferenceInvocation() };

			for (SCA sca : scas) {
				if (sca == null)
					continue;

				SCAMarker marker = sca.getBegin();

				if (marker != null) {
					return removeNamespace(marker.getComponentQName());
				}

				marker = sca.getEnd();

				if (marker != null) {
					return removeNamespace(marker.getComponentQName());
				}
			}

			// fall back to callback

			if (caller instanceof Callback) {
				Callback callback = (Callback) caller;

				for (SCA sca : callback.getCallbackInvocations()) {
					if (sca == null)
						continue;

					SCAMarker marker = sca.getBegin();

					if (marker != null) {
						return removeNamespace(marker.getComponentQName());
					}

					marker = sca.getEnd();

					if (marker != null) {
						return removeNamespace(marker.getComponentQName());
					}
				}

				for (SCA sca : callback.getCallbackSubmits()) {
					if (sca == null)
						continue;

					SCAMarker marker = sca.getBegin();

					if (marker != null) {
						return removeNamespace(marker.getComponentQName());
					}

					marker = sca.getEnd();

					if (marker != null) {
						return removeNamespace(marker.getComponentQName());
					}
				}
			}
		} else {
			// The unknown label appears only when there is no call or no caller; null is returned
			// when no marker is found.
			return Messages._UI_HT_UnknownLabel;
		}

		return null;
	}

	public static String resolveOperationName(Object input) {
		Call call = resolveCall(input);

		if (call != null) {
			// "Iface.op" gives "op"; the unknown label when no call resolves.
			return removeInterface(call.getOperationName());
		} else {
			return Messages._UI_HT_UnknownLabel;
		}
	}

	public static String resolveInterfaceName(Object input) {
		Call call = resolveCall(input);

		if (call != null) {
			// Uses getInterface, so "mod/Iface.op" gives "Iface".
			return getInterface(call.getOperationName());
		} else {
			return Messages._UI_HT_UnknownLabel;
		}
	}

	/**
	 * Returns the text between the first "Ticket#:{" in the marker's trace lines and the next "}"
	 * after it, or null when no line holds the start key. A line whose start key has no closing
	 * brace holds no ticket.
	 */
	public static String getTicket(XctPropertyMap xpm, SCAMarker marker) {
		String line;
		int pos0, pos1;

		List<String> traceLines = xpm.getTraceLines(marker);

		// Lines are read in order and the first line holding a complete ticket wins.
		for (Iterator<String> iter = traceLines.iterator(); iter.hasNext();) {
			line = iter.next();

			pos0 = line.indexOf(TICKET_START_KEY);

			if (pos0 >= 0) {
				// Skipping past the key makes the result start after the "{", and searching for
				// the end from pos0 ignores any "}" earlier in the line; "x Ticket#:{42} y" gives
				// "42".
				pos0 += TICKET_START_KEY.length();

				pos1 = line.indexOf(TICKET_END_KEY, pos0);

				if (pos1 >= 0)
					return line.substring(pos0, pos1);
			}
		}

		return null;
	}

	/**
	 * Two objects match when a ticket from the left DeferredRequest equals the ticket of any
	 * result retrieve of the right DeferredRequest.
	 */
	public static boolean isSameCall(XctPropertyMap xpm, Object leftValue, Object rightValue) {
		SCAMarker marker;
		ResultRetrieve resultRetrieve;
		String ticket = null;
		String testTicket;

		if ((leftValue == null) || (rightValue == null)) {
			return false;
		}

		// The left ticket comes from the end marker of the left request's reference invocation; if
		// the left side is not a DeferredRequest, ticket stays null and equals(null) below can
		// never be true.
		if (leftValue instanceof DeferredRequest) {
			// get left ticket
			marker = ((DeferredRequest) leftValue).getReferenceInvocation().getEnd();

			if (marker != null) {
				ticket = getTicket(xpm, marker);
			}
		}

		// compare to right tickets

		if (rightValue instanceof DeferredRequest) {
			List<ResultRetrieve> retrieves = ((DeferredRequest) rightValue).getResultRetrieves();

			for (Iterator<ResultRetrieve> iter = retrieves.iterator(); iter.hasNext();) {
				resultRetrieve = iter.next();

				// Each result retrieve is checked through its begin marker; retrieves with no
				// begin marker are skipped.
				marker = resultRetrieve.getBegin();

				if (marker != null) {
					testTicket = getTicket(xpm, marker);

					if (testTicket != null && testTicket.equals(ticket))
						return true;
				}
			}

			// Once the right side is a DeferredRequest, the method ends here, false when no
			// retrieve matched.
			return false;
		}

		return false;
	}

	/**
	 * Extract timestamp and timezone information from a LogMessage
	 * 
	 * @param logMessage
	 * 
	 * @return new XctTimeStamp built from a LogMessage timestamp and timezone information
	 */
	public static XctTimeStamp getTimestamp(LogMessage logMessage) {
		String timeStamp = logMessage.getTimestamp();
		Inventory inventory = logMessage.getInventory();
		String timeZoneId = null;
		// The inventory's locale steers the choice of format; the JVM default is used when there
		// is no inventory.
		Locale locale = inventory == null ? Locale.getDefault() : inventory.getLocale();
		// A negative index means no time-zone part was found; otherwise the rest of the string
		// from that index is kept as the zone id.
		int startZone = DateFormatUtils.getTimeZoneIndex(timeStamp);
		if (startZone > -1) {
			timeZoneId = timeStamp.substring(startZone);
		}

		// A null format means the string matches no known console format, and the method gives
		// null.
		SimpleDateFormat dateFormat = DateFormatUtils.getConsoleDateFormat(timeStamp, locale);

		if (dateFormat == null) {
			return null;
		}

		Date utcDate;
		try {
			utcDate = dateFormat.parse(timeStamp);

			if (utcDate.getTime() > System.currentTimeMillis()) {
				// The timestamp lies in the future, so just pass through the raw string.
				return new XctTimeStamp(timeStamp);
			}

			// The result keeps both the format's time zone and the zone text cut from the string.
			return new XctTimeStamp(utcDate.getTime(), dateFormat.getTimeZone(), timeZoneId);
		}
		// parsing may have failed on the timezone part only, so retry with the
		// console date format pattern stripped of its timezone
		catch (ParseException e) {
			boolean parsedSuccess = false;
			try {
				// get the sdf pattern, remove the timezone part if possible
				String pattern = dateFormat.toPattern();
				// Drops the pattern from its last " z" onward, so the retry parses only the date
				// and time part.
				int timezonePos = pattern.lastIndexOf(" z");
				// pattern with no timezone
				if (timezonePos > -1) {
					// This format is built without a locale, so it uses the JVM default locale
					// rather than the one chosen above.
					SimpleDateFormat strictDateFormat = new SimpleDateFormat(pattern.substring(0, timezonePos));

					timeStamp = timeStamp.trim();

					utcDate = strictDateFormat.parse(timeStamp);

					if (utcDate.getTime() > System.currentTimeMillis()) {
						// The timestamp lies in the future, so just pass through the raw string.
						return new XctTimeStamp(timeStamp);
					}
					// reach here only when we successfully parsed using a variant of the dateFormat
					parsedSuccess = true;
					// Unlike the first attempt, no TimeZone is passed here, only the zone text cut
					// from the string.
					return new XctTimeStamp(utcDate.getTime(), timeZoneId);
				}
			} catch (ParseException pe) {
				// do nothing here
			}
			// Reached when the pattern had no " z" or the retry also failed; the raw string is
			// then kept as the timestamp.
			if (!parsedSuccess && timeStamp != null) {
				return new XctTimeStamp(timeStamp);
			}
		}

		return null;
	}

	/**
	 * Path of the SCA's input file; "" for a non-SCA or when there is no input file.
	 */
	public static String getInputFile(Object selected) {
		SCA sca;
		String result = "";
		File file;

		if (selected instanceof SCA) {
			sca = (SCA) selected;

			file = sca.getInput();

			if (file != null) {
				result = file.getPath();
			}
		}

		return result;
	}

	/**
	 * Same as getInputFile but for the output file.
	 */
	public static String getOutputFile(Object selected) {
		SCA sca;
		String result = "";

		if (selected instanceof SCA) {
			sca = (SCA) selected;

			if (sca.getOutput() != null) {
				result = sca.getOutput().getPath();
			}
		}

		return result;
	}

	public static String formatTimestamp(XctTimeStamp timeStamp) {
		// A stamp that still holds DEFAULT_TIMESTAMP and has a raw string is shown as that string;
		// any other stamp is formatted by DateTimeService in the stamp's time zone.
		if (timeStamp.getTimestamp() == XctTimeStamp.DEFAULT_TIMESTAMP && timeStamp.getRawTimeStamp() != null) {
			return timeStamp.getRawTimeStamp();
		}

		Date date = new Date(timeStamp.getTimestamp());
		return DateTimeService.getInstance().formatDateTime(date, timeStamp.getTimeZone());
	}
	
	/**
	 * Returns a new list in the order reference, import, target, skipping null invocations; a call
	 * with none gives an empty list.
	 */
	public static List<SCA> getReferenceInvocations(Call call) {
		List<SCA> result = new LinkedList<SCA>();
		
		SCA reference = call.getReferenceInvocation();
		
		if (reference != null) {
			result.add(reference);
		}
		
		SCA importInvocation = call.getImportInvocation();
		
		if (importInvocation != null) {
			result.add(importInvocation);
		}
		
		SCA target = call.getTargetInvocation();
		
		if (target != null) {
			result.add(target);
		}
		
		return result;
	}

	public static String getXlatedContents(Progress progress, XctPropertyMap xpm) {
		StringBuffer buffer = new StringBuffer();
		List traceLines = xpm.getXlatedContents(progress);
		if (traceLines != null) {
			for (Iterator iter = traceLines.iterator(); iter.hasNext();) {
				String line = (String) iter.next();
				buffer.append(line);
				// Lines are joined with CRLF; the trim below removes the trailing one, and a null
				// list gives "".
				buffer.append("\r\n");
			}
		}
		return buffer.toString().trim();
	}

	public static String getRawContents(Progress progress, XctPropertyMap xpm) {
		StringBuffer buffer = new StringBuffer();

		List traceLines = xpm.getTraceLines(progress);

		if (traceLines != null) {
			for (Iterator iter = traceLines.iterator(); iter.hasNext();) {
				String line = (String) iter.next();
				buffer.append(line);
				buffer.append("\r\n");
			}
		}

		// The buffer is never null; an empty buffer means there were no lines or only empty ones.
		if (buffer == null || buffer.length() <= 0) {
			return "";
		}

		String result = buffer.toString().trim();

		// strip thread ID
		String threadID = xpm.getThreadId(progress);

		// With no thread id, or the startup thread, the whole trimmed text is returned.
		if (threadID == null || STARTUP_THREAD.equals(threadID)) {
			return result;
		}

		// Strip the thread ID off from the return string.
		int cursor = buffer.indexOf(threadID);
		// Everything up to and including the first occurrence of the thread id is dropped; for
		// thread "T1" and text "hdr T1 body" the result is "body". If the id is not found, the
		// text stays whole.
		if (cursor > -1) {
			result = buffer.substring(cursor + threadID.length()).trim();
		}

		return result;
	}

	public static String getInvocationData(File file) throws CouldNotExtractFromXmlException {
		String soapEnvelopes = "";

		// A null, missing or empty file gives "" without creating the extractor.
		if (file == null) {
			return soapEnvelopes;
		}

		if (!file.exists()) {
			return soapEnvelopes;
		}

		long len = file.length();

		if (len <= 0)
			return soapEnvelopes;

		ScaSoapBodyXMLExtractor body = new ScaSoapBodyXMLExtractor(file);

		List<String> soaps = body.bodyAsXmlList();

		// Bodies are joined with a blank line between them, so bodies A and B give "A\n\nB".
		for (String soap : soaps) {
			if (soapEnvelopes.length() == 0) {
				soapEnvelopes += soap;
			} else {
				soapEnvelopes += "\n\n" + soap;
			}
		}

		return soapEnvelopes;
	}

	public static String getData(File file) throws IOException, FileNotFoundException {
		String result = "";

		if (file == null) {
			return result;
		}

		if (!file.exists()) {
			return result;
		}

		// The stream is closed in the finally block even when reading throws.
		FileInputStream fileInputStream = new FileInputStream(file);

		try {
			// The buffer is sized from available(), a single read call fills it, and the bytes are
			// decoded with the platform default charset.
			byte[] bits = new byte[fileInputStream.available()];
			fileInputStream.read(bits);

			result = new String(bits);
		} finally {
			fileInputStream.close();
		}

		return result;
	}

	/**
	 * Returns a new LinkedList holding the computation's progress entries, so changes to it leave
	 * the model's list alone; null only for a null computation.
	 */
	public static List<Progress> getSafeProgressList(Computation computation) {
		if (computation == null)
			return null;

		List<Progress> result = new LinkedList<Progress>();
		result.addAll(computation.getProgress());
		return result;
	}

	/**
	 * Walks the filter's child tree depth first and adds every descendant of a child before the
	 * children themselves; the selected object is not included. For S with children A and B, where
	 * A has child a1, the result is [a1, A, B].
	 */
	public static List collectLogRecords(XctFilter filter, Object selected) {
		List records = new LinkedList();

		Object children[] = filter.getChildren(selected);

		for (int index = 0; index < children.length; ++index) {
			records.addAll(collectLogRecords(filter, children[index]));
		}

		records.addAll(Arrays.asList(children));

		return records;
	}

	/**
	 * Returns the file pointer of the Computation's begin or end marker, otherwise of its first
	 * sub-trace that has one; -1 if none is found.
	 */
	public static long getFilePointer(Computation computation) {
		Marker marker = computation.getBegin();

		if (marker != null)
			return marker.getFp();

		marker = computation.getEnd();

		if (marker != null)
			return marker.getFp();

		List progress = computation.getProgress();

		// A sub-computation that yields -1 is skipped and the scan continues; the first LogMessage
		// ends the search with its own pointer; any other progress kind is ignored.
		for (int index = 0; index < progress.size(); ++index) {
			Progress step = (Progress) progress.get(index);

			if (step instanceof Computation) {
				long filePointer = getFilePointer((Computation) step);

				if (filePointer > -1)
					return filePointer;
			}

			else if (step instanceof LogMessage) {
				return ((LogMessage) step).getFp();
			}
		}

		return -1;
	}
	
	public static int getXCTFolderIndex(String path) {
		// The last uppercase "XCT" is preferred and the lowercase form is tried only when there is
		// none; other casings give -1. For "/a/XCT/b/xct" the result is 3.
		int index = path.lastIndexOf("XCT");
		if (index == -1)
			index = path.lastIndexOf("xct");
		return index;
	}
}
