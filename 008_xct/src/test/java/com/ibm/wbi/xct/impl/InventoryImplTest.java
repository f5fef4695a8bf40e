/*
 * Tests InventoryImpl against the sample logs under src/test/resources/xct and against small logs
 * written to a temporary directory. Helpers build ids from a letter and a number, look up
 * computations and SCA parts by such ids, and write marker lines. The tests cover printing,
 * rebuilding computations across lost markers, SCA calls per invocation style, FFDC and exception
 * entries, annotations, byte offsets with a charset, and refresh of appended or shortened files.
 */
package com.ibm.wbi.xct.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.wbi.xct.impl.model.Computation;
import com.ibm.wbi.xct.model.ExceptionMessage;
import com.ibm.wbi.xct.model.FFDCMessage;
import com.ibm.wbi.xct.model.LogMessage;
import com.ibm.wbi.xct.model.Marker;
import com.ibm.wbi.xct.model.Progress;
import com.ibm.wbi.xct.model.annotations.Annotation;
import com.ibm.wbi.xct.model.sca.Call;
import com.ibm.wbi.xct.model.sca.Callback;
import com.ibm.wbi.xct.model.sca.DeferredRequest;
import com.ibm.wbi.xct.model.sca.InvocationState;
import com.ibm.wbi.xct.model.sca.OneWay;
import com.ibm.wbi.xct.model.sca.PartType;
import com.ibm.wbi.xct.model.sca.SCA;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

class InventoryImplTest {

	private static final String XCT = " 0000000a XCT I d378ec96-26a5-4292-aad9-d872c0dc2a97 ";

	private static InventoryImpl samples(String... styles) {
		InventoryImpl inventory = new InventoryImpl();
		for (String style : styles)
			inventory.add(new File("src/test/resources/xct/logs-" + style), new File("server1/SystemOut.log"));
		return inventory;
	}

	/**
	 * The first group is c repeated eight times and the last is n in twelve hex digits, so id("c",
	 * 0x14) gives cccccccc-0000-0000-0000-000000000014; this is why the tests write part numbers
	 * in hex.
	 */
	private static UUID id(String c, int n) {
		return UUID.fromString(c.repeat(8) + "-0000-0000-0000-" + String.format("%012x", n));
	}

	/**
	 * Queries the root computations first, so that the added files are loaded before the lookup by
	 * id.
	 */
	private static Computation computation(InventoryImpl inventory, int n) {
		inventory.getRootComputations();
		return inventory.getComputation(id("c", n));
	}

	private static SCA sca(InventoryImpl inventory, int n) {
		return inventory.getSCA(computation(inventory, n));
	}

	/**
	 * Writes marker id a<m>, the kind, then the computation id c<c> and the parent id c<p>;
	 * marker(3, "END", 3, 2) closes c3 under c2.
	 */
	private static String marker(int m, String kind, int c, int p) {
		return "[1/1/26 10:00:00:000 UTC]" + XCT + id("a", m) + " " + kind + " " + id("c", c) + " " + id("c", p);
	}

	@Test
	void printWritesComputationsAndTheirLines() {
		PrintStream out = System.out;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		System.setOut(new PrintStream(bytes, true));
		try {
			new Print().print(samples("cb"));
		} finally {
			System.setOut(out);
		}
		String s = bytes.toString();
		// Tab depth grows by one per nesting level: computation ...13 and its own message sit at
		// three tabs, its child ...14 at four.
		assertTrue(s.contains("\t\t\tBEGIN Computation cccccccc-0000-0000-0000-000000000013 thread:0000002b\n"
				+ "\t\t\t[12/17/08 10:00:01:500 UTC] 0000002b SystemOut     O   Reserving stock for order 4712\n"
				+ "\t\t\t\tBEGIN Computation cccccccc-0000-0000-0000-000000000014 thread:0000002b\n"), s);
		// Print must output neither of these two texts from the cb sample.
		assertFalse(s.contains("connection reset") || s.contains("FFDC0001W"), s);
	}

	@Test
	void threadRebuildsComputationsAcrossLostMarkers(@TempDir Path dir) throws IOException {
		Files.write(dir.resolve("SystemOut.log"), Arrays.asList(
				"[1/1/26 10:00:00:000 UTC] 0000000a SystemOut O before any marker",
				marker(1, "BEGIN", 1, 0),
				marker(2, "BEGIN", 2, 0), // the END of c1 was lost
				marker(3, "END", 3, 2), // the BEGIN of c3 was lost
				marker(4, "END", 2, 0)));
		InventoryImpl inventory = new InventoryImpl();
		inventory.add(dir.toFile(), new File("SystemOut.log"));
		List<com.ibm.wbi.xct.model.Computation> roots = inventory.getRootComputations();
		// The line before the first marker lands in an anonymous root computation that has an id,
		// has ended and holds just that one line.
		Computation anonymous = (Computation) roots.get(0);
		assertTrue(anonymous.isAnonymous() && anonymous.hasEnded());
		assertTrue(anonymous.getCid() != null && anonymous.getProgress().size() == 1);

		Computation c1 = computation(inventory, 1), c2 = computation(inventory, 2), c3 = computation(inventory, 3);
		// c1 is not itself a root; its parent is the second of the two roots.
		assertSame(roots.get(1), c1.getParent());
		assertEquals(2, roots.size());
		// c1 counts as ended although its END marker was lost, so getEnd stays null.
		assertTrue(c1.hasEnded());
		assertNull(c1.getEnd());
		// c3 exists only through its END marker, yet it is placed under c2, the parent id named in
		// that marker.
		assertEquals(Arrays.asList(c3), c2.getProgress());
		assertNull(c3.getBegin());
		assertEquals(Marker.Kind.END, c3.getEnd().getKind());
		assertEquals(Marker.Kind.END, c2.getEnd().getKind());
		// The END marker's parent is the computation it closes.
		assertSame(c2, c2.getEnd().getParent());
	}

	@Test
	void partsJoinTheirCallPerStyle() {
		// Loads four samples into one inventory; the tests use ids 2 to 4, 0x12 to 0x15, 0x22 to
		// 0x25 and 0x32 to 0x34 for the sync, callback, deferred and one-way calls.
		InventoryImpl inventory = samples("sync", "cb", "deferred", "oneway");
		Call sync = sca(inventory, 2).getCall();
		// The Call style makes a plain CallImpl through InvocationStyle.newCall, so the sync call
		// is none of the three subtypes.
		assertFalse(sync instanceof Callback || sync instanceof DeferredRequest || sync instanceof OneWay);
		assertSame(sca(inventory, 2), sync.getReferenceInvocation());
		assertSame(sca(inventory, 3), sync.getTargetInvocation());
		assertEquals("Shipping", sync.getComponentName());
		assertEquals("ShippingIF.ship", sync.getOperationName());
		assertNull(sync.getCaller());
		// The call of part 4 is made from inside the sync call, so the sync call is its caller,
		// while the sync call itself has none.
		assertSame(sync, sca(inventory, 4).getCall().getCaller());
		// Input and output data files resolve against the directory the log was added with, here
		// logs-sync.
		assertTrue(sca(inventory, 3).getInput().getPath().endsWith("logs-sync/XCT/sync/1-in.xml"));
		assertTrue(sca(inventory, 3).getOutput().getPath().endsWith("logs-sync/XCT/sync/1-out.xml"));

		// Part 0x12 opens a callback call; submit part 0x14 and callback invocation part 0x15 end
		// up in that call's two lists.
		Callback callback = (Callback) sca(inventory, 0x12).getCall();
		assertEquals(Arrays.asList(sca(inventory, 0x14)), callback.getCallbackSubmits());
		assertEquals(Arrays.asList(sca(inventory, 0x15)), callback.getCallbackInvocations());
		assertEquals(PartType.CallbackInvocation, sca(inventory, 0x15).getType());

		// Result submit 0x24 and result retrieve 0x25 join the same deferred call that part 0x22
		// opened.
		DeferredRequest deferred = (DeferredRequest) sca(inventory, 0x22).getCall();
		assertEquals(Arrays.asList(sca(inventory, 0x25)), deferred.getResultRetrieves());
		assertSame(deferred, sca(inventory, 0x24).getCall());
		assertEquals(PartType.ResultSubmit, sca(inventory, 0x24).getType());

		OneWay oneWay = (OneWay) sca(inventory, 0x32).getCall();
		assertSame(sca(inventory, 0x33), oneWay.getImportInvocation());
		assertSame(sca(inventory, 0x34), oneWay.getTargetInvocation());
		// A failedTargetInvoke marker closes part 0x34 just as post would: it becomes that part's
		// END marker.
		assertEquals(InvocationState.failedTargetInvoke, sca(inventory, 0x34).getEnd().getInvocationState());
		assertEquals(Marker.Kind.END, sca(inventory, 0x34).getEnd().getKind());
	}

	@Test
	void ffdcAndExceptionRecordsAreTheirOwnEntries() {
		InventoryImpl inventory = samples("oneway");
		List<Progress> target = computation(inventory, 0x34).getProgress();
		assertTrue(target.get(0) instanceof ExceptionMessage && ((LogMessage) target.get(0)).hasStackTrace());
		List<LogMessage> messages = inventory.getQuery().getLogMessages();
		// The FFDC record is the last of the sample's eleven log messages, markers included; it is
		// its own FFDC, and its incident file exists.
		FFDCMessage ffdc = (FFDCMessage) messages.get(messages.size() - 1);
		assertTrue(ffdc.getFile().isFile(), ffdc.getFile().getPath());
		assertSame(ffdc, ffdc.getFFDC());
		assertEquals(11, messages.size());
		// In file order, the begin marker of 0x31 is the second message, after one plain record.
		assertSame(computation(inventory, 0x31).getBegin(), messages.get(1));
	}

	@Test
	void stateMarkersLoadWithTheirAnnotations() {
		InventoryImpl inventory = samples("sync");
		Computation c1 = computation(inventory, 1);
		// The first annotation of c1's BEGIN marker is BPC, with a JOIN association holding two
		// values and a relative attachment path.
		Annotation bpc = c1.getBegin().getAnnotations().get(0);
		assertEquals("BPC", bpc.getType());
		assertEquals("JOIN", bpc.getAssociations().get(0).getName());
		assertEquals(Arrays.asList("OrderProcess", "_PI:90030001"), Arrays.asList(bpc.getAssociations().get(0).getAssociatedValues()));
		assertEquals("XCT/sync/process.xml", bpc.getAttachments().get(0).getRelativePath());

		// The second entry of c1's progress is a STATE marker, and its WBM annotation nests an
		// mmId annotation.
		Marker state = (Marker) c1.getProgress().get(1);
		assertEquals(Marker.Kind.STATE, state.getKind());
		Annotation wbm = state.getAnnotations().get(0);
		assertEquals("WBM", wbm.getType());
		assertEquals("mmId", wbm.getAnnotations().get(0).getType());
		assertEquals(Arrays.asList("OrderMonitor"), wbm.getAnnotations().get(0).getStringValues());
		assertEquals(2, c1.getAnnotations().size());
	}

	@Test
	void recordsAreAddressedByByteOffsetAndDecodedWithTheCharset(@TempDir Path dir) throws IOException {
		Files.write(dir.resolve("SystemOut.log"), Arrays.asList("preamble",
				"[1/1/26 10:00:00:000 UTC] 0000000a SystemOut O caf\u00e9 \u00fcber", "  na\u00efve",
				"[1/1/26 10:00:01:000 UTC] 0000000a SystemOut O second"), StandardCharsets.UTF_8);
		InventoryImpl inventory = new InventoryImpl();
		// TraceParser reads bytes as ISO-8859-1 and the inventory decodes record lines with this
		// charset, so é, ü and ï come back intact.
		inventory.setCharset(StandardCharsets.UTF_8);
		inventory.add(dir.toFile(), new File("SystemOut.log"));
		List<LogMessage> messages = inventory.getQuery().getLogMessages();
		assertEquals(Arrays.asList("[1/1/26 10:00:00:000 UTC] 0000000a SystemOut O caf\u00e9 \u00fcber", "  na\u00efve"),
				messages.get(0).getTraceLines());
		// With \n line ends, "preamble\n" is 9 bytes. The first header is 56 characters but 58
		// UTF-8 bytes because é and ü take two each, so 59 with its line end. "  naïve\n" adds 9,
		// which makes 68.
		assertEquals(9 + 68, messages.get(1).getFp());
		assertEquals("1/1/26 10:00:01:000 UTC", messages.get(1).getTimestamp());
		assertEquals("0000000a", messages.get(1).getThreadID());
	}

	@Test
	void refreshReadsCompletedLinesAppendedAndFailsOnAShorterFile(@TempDir Path dir) throws IOException {
		Path log = dir.resolve("SystemOut.log");
		// Starts with BEGIN c1 and one plain message inside it.
		Files.write(log, Arrays.asList(marker(1, "BEGIN", 1, 0), "[1/1/26 10:00:00:000 UTC] 0000000a SystemOut O one"));
		InventoryImpl inventory = new InventoryImpl();
		inventory.add(dir.toFile(), new File("SystemOut.log"));
		Computation c1 = computation(inventory, 1);
		LogMessage one = (LogMessage) c1.getProgress().get(0);
		String end = marker(2, "END", 1, 0);
		// Appends a continuation line of message one and only the first 30 characters of the END
		// marker, without a line end.
		Files.writeString(log, "\tat continued.Line(A.java:1)\n" + end.substring(0, 30), StandardOpenOption.APPEND);
		// The unfinished line is not parsed; the parser leaves the file position at its start so
		// that the next refresh reads it whole.
		inventory.refresh();
		assertNull(c1.getEnd());
		// Completes the END marker line.
		Files.writeString(log, end.substring(30) + "\n", StandardOpenOption.APPEND);
		inventory.refresh();
		// Refresh extends what was loaded instead of rebuilding it: the same c1 and the same
		// message object, now with the continuation as its second line.
		assertSame(c1, computation(inventory, 1));
		assertSame(one, c1.getProgress().get(0));
		assertEquals(Arrays.asList(one), c1.getProgress());
		assertEquals(2, one.getTraceLines().size());
		assertEquals(Marker.Kind.END, c1.getEnd().getKind());

		// The file is now shorter than what was loaded, so refresh throws and the inventory would
		// have to be loaded again.
		Files.write(log, Arrays.asList("short"));
		assertThrows(IllegalStateException.class, inventory::refresh);
		inventory.release();
	}
}
