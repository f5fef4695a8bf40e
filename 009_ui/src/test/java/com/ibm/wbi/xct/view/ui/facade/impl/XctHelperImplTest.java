/*
 * Exercises the view's facade without a workbench, on sample log folders or on small logs written
 * to a temporary folder. Each test builds a page helper through load, which registers the eight
 * filters on the shared main helper, selects the call sequence filter and loads
 * server1/SystemOut.log under the given folder. It then checks the model, the rows each filter
 * returns, find, the property map, timestamp formatting, SOAP body extraction, the check-file list
 * and conditions. Calls on the page helper depend on order: rows sets the current filter that
 * later getCurrentFilter calls in the same test read.
 */
package com.ibm.wbi.xct.view.ui.facade.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.wbi.xct.model.Computation;
import com.ibm.wbi.xct.model.ExceptionMessage;
import com.ibm.wbi.xct.model.FFDCMessage;
import com.ibm.wbi.xct.model.Inventory;
import com.ibm.wbi.xct.model.LogMessage;
import com.ibm.wbi.xct.model.Marker;
import com.ibm.wbi.xct.model.Progress;
import com.ibm.wbi.xct.model.sca.SCAMarker;
import com.ibm.wbi.xct.view.ui.Messages;
import com.ibm.wbi.xct.view.ui.exceptions.CouldNotExtractFromXmlException;
import com.ibm.wbi.xct.view.ui.facade.XctCondition;
import com.ibm.wbi.xct.view.ui.facade.XctFilter;
import com.ibm.wbi.xct.view.ui.facade.XctFindTarget;
import com.ibm.wbi.xct.view.ui.facade.XctLoadLocation;
import com.ibm.wbi.xct.view.ui.facade.XctPropertyMap;
import com.ibm.wbi.xct.view.ui.facade.filter.type.impl.*;
import com.ibm.wbi.xct.view.ui.view.provider.CheckFileContentProvider;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The view's facade without a workbench, on the sample logs of the XCT model. */
class XctHelperImplTest {

	/**
	 * A relative path, so the tests expect the 009_ui module folder as working directory for
	 * ../008_xct to resolve.
	 */
	private static final File SAMPLES = new File("../008_xct/src/test/resources/xct");

	/**
	 * Calls every pair equal, so find walks the entries in the filter's own order, as the page's
	 * comparator does when nothing is sorted.
	 */
	private static final Comparator<Object> NO_SORT = (a, b) -> 0;

	/**
	 * JUnit creates a new test instance per method, so each test starts with an empty main helper.
	 */
	private final XctHelperImpl main = new XctHelperImpl();

	/** A page's helper with a loaded sample, as the view builds it */
	private XctSubHelperImpl load(String sample) throws Exception {
		return load(new File(SAMPLES, sample));
	}

	private XctSubHelperImpl load(File base) throws Exception {
		// The filters go in before setCurrentFilter below, whose id names one of them.
		for (XctFilter filter : new XctFilter[] { new XctCallSequenceFilterImpl(), new XctAllLogAndSequenceFilterImpl(),
				new XctAllLogRecordsFilterImpl(), new XctExceptionFilterImpl(), new XctFfdcFilterImpl(),
				new XctScaStartFilterImpl(), new XctScaStopFilterImpl(), new XctScaFailureFilterImpl() }) {
			main.addFilter(filter);
		}
		main.setCurrentFilter(XctCallSequenceFilterImpl.ID);
		XctSubHelperImpl helper = new XctSubHelperImpl(main);
		// The location holds one log, server1/SystemOut.log relative to base; the locale and
		// charset are passed on to the load.
		XctLoadLocation location = helper.createLoadLocation(
				Collections.singletonList(helper.createLocation(base, new File("server1/SystemOut.log"))),
				Locale.US, StandardCharsets.UTF_8);
		helper.loadBaseXctModel(location, new NullProgressMonitor());
		// Loading makes the location current; the model and property getters used in the tests
		// read from it.
		assertSame(location, helper.getCurrentLocation());
		return helper;
	}

	/**
	 * Switches the page helper's filter as a side effect, then returns that filter's top-level
	 * entries of the loaded model.
	 */
	private static Object[] rows(XctSubHelperImpl helper, String filterId) {
		helper.setCurrentFilter(filterId);
		return helper.getCurrentFilter().getChildren(helper.getBaseXctModel());
	}

	@Test
	void loadsSampleLogIntoModel() throws Exception {
		Inventory model = load("logs-sync").getBaseXctModel();
		assertEquals(3, model.getRootComputations().size());
		assertTrue(model.getQuery().getLogMessages().size() > 10);
	}

	@Test
	void eachFilterShowsItsEntries() throws Exception {
		XctSubHelperImpl helper = load("logs-sync");

		Object[] calls = rows(helper, XctCallSequenceFilterImpl.ID);
		assertEquals(1, calls.length);
		assertTrue(calls[0] instanceof Computation);
		assertTrue(helper.getCurrentFilter().hasChildren(calls[0]));

		Object[] all = rows(helper, XctAllLogAndSequenceFilterImpl.ID);
		// Maps each row to Computation, ExceptionMessage or else LogMessage, so the expected list
		// gives the kinds and their order: a log line, the call, then the exception.
		assertEquals(Arrays.asList(LogMessage.class, Computation.class, ExceptionMessage.class),
				Arrays.stream(all).map(o -> o instanceof Computation ? Computation.class
						: o instanceof ExceptionMessage ? ExceptionMessage.class : LogMessage.class).toList());

		Object[] records = rows(helper, XctAllLogRecordsFilterImpl.ID);
		assertFalse(helper.getCurrentFilter().isHierarchy());
		assertEquals(15, records.length);

		Object[] exceptions = rows(helper, XctExceptionFilterImpl.ID);
		assertEquals(1, exceptions.length);
		// Column 3 is the contents column, as in the view's column order type, time, thread,
		// contents.
		assertTrue(helper.getCurrentFilter().getColumnText(exceptions[0], 3).contains("stock level unknown"));

		Object[] ffdc = rows(helper, XctFfdcFilterImpl.ID);
		assertEquals(1, ffdc.length);
		assertTrue(ffdc[0] instanceof FFDCMessage);

		Object[] starts = rows(helper, XctScaStartFilterImpl.ID);
		assertEquals(4, starts.length);
		// Column 0 is the type text with the component and method in parentheses; column 2 below
		// is the thread id.
		assertEquals(Messages._UI_HT_StartInvokeLabel + " (Shipping:ship)", helper.getCurrentFilter().getColumnText(starts[0], 0));
		assertEquals("0000002a", helper.getCurrentFilter().getColumnText(starts[0], 2));

		Object[] stops = rows(helper, XctScaStopFilterImpl.ID);
		assertEquals(4, stops.length);
		assertTrue(Arrays.stream(stops).allMatch(SCAMarker.class::isInstance));
		assertEquals(0, rows(helper, XctScaFailureFilterImpl.ID).length);
	}

	@Test
	void failureFilterShowsFailedInvocation() throws Exception {
		XctSubHelperImpl helper = load("logs-oneway");
		Object[] failures = rows(helper, XctScaFailureFilterImpl.ID);
		assertEquals(1, failures.length);
		assertEquals(Messages._UI_HT_FailProcessLabel + " (AuditLog:record)", helper.getCurrentFilter().getColumnText(failures[0], 0));
	}

	@Test
	void findStepsThroughScopesAndEntriesBothWays() throws Exception {
		XctSubHelperImpl helper = load("logs-sync");
		helper.setCurrentFilter(XctAllLogAndSequenceFilterImpl.ID);
		XctFindTarget find = helper.getFindTarget();
		Inventory model = helper.getBaseXctModel();

		// A null start searches from the beginning; the first hit is in an entry's translated
		// contents.
		assertTrue(find.find(model, "order 4711", null, NO_SORT));
		Progress first = find.getMatchingProgress();
		assertEquals(Collections.singletonList("Shipping order 4711"), helper.getPropertyMap().getXlatedContents(first));
		assertEquals(XctFindTarget.SCOPE_XLATED_CONTENT, find.getMatchingScope());

		// Starting again from the same entry stays on it and moves to its raw content scope; the
		// next call then leaves it for the following match.
		assertTrue(find.find(model, "order 4711", first, NO_SORT));
		assertSame(first, find.getMatchingProgress());
		assertEquals(XctFindTarget.SCOPE_RAW_CONTENT, find.getMatchingScope());
		assertTrue(find.find(model, "order 4711", first, NO_SORT));
		Progress second = find.getMatchingProgress();
		assertEquals(Collections.singletonList("Charging order 4711"), helper.getPropertyMap().getXlatedContents(second));

		// backwards the scopes of an entry come in reverse order: raw, then translated contents
		XctFindTarget back = helper.getFindTarget();
		back.setDirection(XctFindTarget.DIR_BACKWARD);
		// Each step starts from the previous match, so three backward steps from second end on
		// first, at its raw content scope.
		for (int i = 0; i < 3; i++) {
			assertTrue(back.find(model, "order 4711", i == 0 ? second : back.getMatchingProgress(), NO_SORT));
		}
		assertSame(first, back.getMatchingProgress());
		assertEquals(XctFindTarget.SCOPE_RAW_CONTENT, back.getMatchingScope());

		// A fresh target finds nothing for text that occurs nowhere and returns false.
		assertFalse(helper.getFindTarget().find(model, "no such text", null, NO_SORT));
	}

	@Test
	void propertyMapDescribesEntry() throws Exception {
		XctSubHelperImpl helper = load("logs-sync");
		helper.setCurrentFilter(XctAllLogRecordsFilterImpl.ID);
		XctFindTarget find = helper.getFindTarget();
		assertTrue(find.find(helper.getBaseXctModel(), "Charging", null, NO_SORT));
		Progress message = find.getMatchingProgress();
		XctPropertyMap map = helper.getPropertyMap();

		// Thread id, the one raw trace line and the formatted time all come from the Charging log
		// line found above.
		assertEquals("0000002a", map.getThreadId(message));
		List<String> lines = map.getTraceLines(message);
		assertEquals(1, lines.size());
		assertTrue(lines.get(0).endsWith("SystemOut     O   Charging order 4711"));
		assertTrue(map.getTimestampText(message).contains("10:00:01"));

		SCAMarker start = (SCAMarker) rows(helper, XctScaStartFilterImpl.ID)[0];
		assertEquals("Calling Shipping:ship in module OrderModule", map.getXlatedContents(start).get(0));
	}

	@Test
	void beginlessComputationTakesTheFirstChildThatHasAMessage(@TempDir Path dir) throws Exception {
		// computation 9 is never begun; its first child only ends, its second one begins at 10:00:02
		String marker = "[12/17/08 10:00:0%d:000 UTC] 0000002b XCT           I   d378ec96-26a5-4292-aad9-d872c0dc2a97 "
				+ "aaaaaaaa-0000-0000-0000-00000000000%1$d %s cccccccc-0000-0000-0000-00000000000%s 99999999-0000-0000-0000-000000000009%n";
		Files.createDirectory(dir.resolve("server1"));
		// Each format call fills both the second of the time and the last digit of the aaaaaaaa id
		// with its number, then the kind and the cccccccc suffix: END a at 10:00:01, BEGIN b at
		// 10:00:02, END b at 10:00:03, all under the id ending in 9.
		Files.writeString(dir.resolve("server1/SystemOut.log"), String.format(marker, 1, "END", "a")
				+ String.format(marker, 2, "BEGIN", "b") + String.format(marker, 3, "END", "b"));
		XctSubHelperImpl helper = load(dir.toFile());
		Computation parent = helper.getBaseXctModel().getRootComputations().get(0);
		assertEquals(2, parent.getProgress().size());
		// The second argument shows the actual timestamp text when the assertion fails.
		assertTrue(helper.getPropertyMap().getTimestampText(parent).contains("10:00:02"), helper.getPropertyMap().getTimestampText(parent));
	}

	@Test
	void timestampFallsBackToBuiltInFormatWithoutDateTimeService() {
		// Epoch zero in UTC must end in midnight with milliseconds; a timestamp made from text
		// formats back to the same text.
		XctTimeStamp epoch = new XctTimeStamp(0L, TimeZone.getTimeZone("UTC"), "UTC");
		assertTrue(XctModelUtils.formatTimestamp(epoch).endsWith(" 00:00:00.000"));
		assertEquals("5/31/08 15:55:31:778 CEST", XctModelUtils.formatTimestamp(new XctTimeStamp("5/31/08 15:55:31:778 CEST")));
	}

	@Test
	void invocationDataIsTheSoapBodiesOfTheSnapshot(@TempDir Path dir) throws Exception {
		Path snapshot = dir.resolve("1-in.xml");
		// The envelope has a Header and a Body; only the Body, with its prefix and content, is
		// expected back.
		Files.writeString(snapshot, "<soapenv:Envelope xmlns:soapenv='http://schemas.xmlsoap.org/soap/envelope/'>"
				+ "<soapenv:Header/><soapenv:Body><ship><order>4711</order></ship></soapenv:Body></soapenv:Envelope>");
		String data = XctModelUtils.getInvocationData(snapshot.toFile());
		assertTrue(data.startsWith("<soapenv:Body"), data);
		assertTrue(data.contains("<order>4711</order>") && !data.contains("Header"), data);

		// A truncated envelope is not well-formed XML, and the expected failure is
		// CouldNotExtractFromXmlException.
		Files.writeString(snapshot, "<soapenv:Envelope");
		assertThrows(CouldNotExtractFromXmlException.class, () -> XctModelUtils.getInvocationData(snapshot.toFile()));
	}

	@Test
	void workspaceLogDialogListsTheFilesOfTheFolder(@TempDir Path dir) throws Exception {
		// The subfolder must not be listed, since the provider keeps only files; b.log is written
		// before a.log so the expected order comes from sorting by name.
		Files.createDirectory(dir.resolve("sub"));
		Files.writeString(dir.resolve("b.log"), "b");
		Files.writeString(dir.resolve("a.log"), "a");
		CheckFileContentProvider provider = new CheckFileContentProvider();
		assertEquals(Arrays.asList(dir.resolve("a.log").toFile(), dir.resolve("b.log").toFile()),
				Arrays.asList(provider.getElements(dir.toFile())));
		// A null input yields an empty array, not null.
		assertEquals(0, provider.getElements(null).length);
	}

	@Test
	void inclusiveConditionsMatchEqualValuesAndBareComputationHasNoChildren() {
		// Both inclusive operators must hold when the value equals the bound.
		assertTrue(new XctConditionImpl("k", XctCondition.GTEQ, "b").evaluate("b"));
		assertTrue(new XctConditionImpl("k", XctCondition.LTEQ, "b").evaluate("b"));
		// A proxy answering null to every call stands for a computation with nothing in it.
		Computation bare = (Computation) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { Computation.class }, (p, m, a) -> null);
		assertFalse(new XctFilterImpl("bare", "bare").hasChildren(bare));
	}

	@Test
	void findTakesRegexClassesCaseInsensitiveAndStartsAnewInANewSelection() throws Exception {
		XctSubHelperImpl helper = load("logs-sync");
		helper.setCurrentFilter(XctAllLogRecordsFilterImpl.ID);
		Inventory model = helper.getBaseXctModel();
		XctFindTarget regex = helper.getFindTarget();
		regex.setRegex(true);
		// The pattern is in capitals and \W matches the space in "Charging order", so this passes
		// only with regex on and case ignored.
		assertTrue(regex.find(model, "CHARGING\\WORDER", null, NO_SORT));

		XctFindTarget find = helper.getFindTarget();
		assertTrue(find.find(model, "4711", null, NO_SORT));
		assertTrue(find.find(model, "4711", find.getMatchingProgress(), NO_SORT));
		assertEquals(XctFindTarget.SCOPE_RAW_CONTENT, find.getMatchingScope());
		Progress charging = regex.getMatchingProgress();
		// Starting from an entry reached by another target restarts its scopes at translated
		// contents instead of continuing after the raw scope of find's own last match.
		assertTrue(find.find(model, "4711", charging, NO_SORT));
		assertSame(charging, find.getMatchingProgress());
		assertEquals(XctFindTarget.SCOPE_XLATED_CONTENT, find.getMatchingScope());
	}

	@Test
	void wbmDetailsAreReadFromTheWbmAnnotationWhereverItStands(@TempDir Path dir) throws Exception {
		Files.createDirectory(dir.resolve("server1"));
		// The @WBM block is not the first annotation, and its details are indented one tab deeper
		// beneath it.
		Files.writeString(dir.resolve("server1/SystemOut.log"), "[12/17/08 10:00:01:000 UTC] 0000002b XCT           I   "
				+ "d378ec96-26a5-4292-aad9-d872c0dc2a97 aaaaaaaa-0000-0000-0000-000000000001 BEGIN cccccccc-0000-0000-0000-000000000001 "
				+ "99999999-0000-0000-0000-000000000009\n\t@Audit note\n\t@WBM\n\t\t@component Shop\n\t\t@method buy\n\t\t@region north\n");
		Marker begin = (Marker) load(dir.toFile()).getBaseXctModel().getQuery().getLogMessages().get(0);
		// The component comes from @component; region, named neither component nor method, is
		// returned as extra info in the form "name (value)".
		assertEquals("Shop", XctWbmUtils.getWBMProcessInfoFromMarker(begin).componentName);
		assertEquals("region (north)", XctWbmUtils.getWBMExtraInfoFromMarker(begin));

		// Takes the first STATE marker of logs-sync; its nested annotations render as "name
		// (value)".
		Marker state = (Marker) load("logs-sync").getBaseXctModel().getQuery().getLogMessages().stream()
				.filter(m -> m instanceof Marker && ((Marker) m).getKind() == Marker.Kind.STATE).findFirst().get();
		assertEquals("mmId (OrderMonitor)", XctMarkerUtils.getNestedAnnotationsAsString(state.getAnnotations()));
	}
}
