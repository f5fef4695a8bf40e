/*
 * Holds the queued log files and everything parsed from them. add only queues a directory and a
 * file, and load turns each queued pair into a TraceImpl. Each TraceImpl is built with this
 * inventory and fills the shared maps and list through put, register and putSCA.
 * getRootComputations, getSCA and getQuery first load anything still queued, so callers need not
 * call load. The loading flag stops that lazy load from starting again while a load or refresh is
 * running, including when the parser itself calls getSCA.
 */
package com.ibm.wbi.xct.impl;

import com.ibm.wbi.xct.impl.model.Computation;
import com.ibm.wbi.xct.impl.model.LogMessage;
import com.ibm.wbi.xct.model.InventoryLoadMonitor;
import com.ibm.wbi.xct.model.Query;
import com.ibm.wbi.xct.model.sca.DeferredRequest;
import com.ibm.wbi.xct.model.sca.SCA;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CancellationException;

/**
 * The inventory: the added log files, and the computations, messages and SCA parts read from them.
 */
public class InventoryImpl implements Inventory {

	/**
	 * Each entry is {directory, file}; the file's path is resolved against the directory.
	 */
	private final List<File[]> pending = new ArrayList<File[]>();
	private final List<TraceImpl> traces = new ArrayList<TraceImpl>();
	/**
	 * Keeps first-put order, so roots come back in parse order; a second put with the same cid
	 * replaces the value but keeps its first place.
	 */
	private final Map<UUID, Computation> computations = new LinkedHashMap<UUID, Computation>();
	/**
	 * Keyed by object identity, so a part is found only through the very computation object it was
	 * recorded for.
	 */
	private final Map<com.ibm.wbi.xct.model.Computation, SCA> parts = new IdentityHashMap<com.ibm.wbi.xct.model.Computation, SCA>();
	private final Map<String, DeferredRequest> tickets = new HashMap<String, DeferredRequest>();
	private final List<com.ibm.wbi.xct.model.LogMessage> messages = new ArrayList<com.ibm.wbi.xct.model.LogMessage>();
	private Charset charset = Charset.defaultCharset();
	private Locale locale = Locale.getDefault();
	private boolean loading;

	@Override
	public void add(File dir, File file) {
		pending.add(new File[] { dir, file });
	}

	/**
	 * Loads the files added since the last load; a stopped load throws CancellationException.
	 */
	@Override
	public void load(InventoryLoadMonitor monitor) throws IOException {
		// Sizes are whole kilobytes rounded down per file: files of 1500 and 600 bytes give 1 + 0
		// = 1.
		long total = 0;
		for (File[] p : pending)
			total += new File(p[0], p[1].getPath()).length() / 1024;
		monitor.begin(total);
		// Set before any trace is read, so getters called during parsing do not re-enter
		// loadPending.
		loading = true;
		try {
			while (!pending.isEmpty()) {
				if (monitor.isStopped())
					throw new CancellationException("Load stopped");
				// The pair leaves the queue before it is read, so a file whose reading throws is
				// not read again by a later load.
				File[] p = pending.remove(0);
				File file = new File(p[0], p[1].getPath());
				monitor.setCurrentFile(file);
				traces.add(new TraceImpl(this, p[0], p[1]));
				monitor.loaded(file.length() / 1024);
			}
		} finally {
			loading = false;
		}
		monitor.end();
	}

	/**
	 * Loads with a monitor that ignores progress and never stops; IOException is rethrown
	 * unchecked because the getters that call this cannot throw it.
	 */
	private void loadPending() {
		if (loading || pending.isEmpty())
			return;
		try {
			load(new InventoryLoadMonitor() {
				public void begin(long totalKBytes) {
				}

				public void end() {
				}

				public int getGranularity() {
					return 0;
				}

				public boolean isStopped() {
					return false;
				}

				public void loaded(long kbytes) {
				}

				public void setCurrentFile(File file) {
				}
			});
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	@Override
	public void refresh() {
		// Files queued while traces refresh are not loaded midway; they are loaded once, after
		// every trace has been refreshed.
		loading = true;
		try {
			for (TraceImpl trace : traces)
				trace.refresh();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		} finally {
			loading = false;
		}
		loadPending();
	}

	@Override
	public void release() {
		for (TraceImpl trace : traces)
			trace.close();
	}

	@Override
	public List<com.ibm.wbi.xct.model.Computation> getRootComputations() {
		loadPending();
		List<com.ibm.wbi.xct.model.Computation> roots = new ArrayList<com.ibm.wbi.xct.model.Computation>();
		for (Computation c : computations.values())
			if (c.getParent() == null)
				roots.add(c);
		return roots;
	}

	@Override
	public SCA getSCA(com.ibm.wbi.xct.model.Computation computation) {
		loadPending();
		// A computation that is itself an SCA part is returned as is; otherwise the part putSCA
		// recorded for it, or null.
		return computation instanceof SCA ? (SCA) computation : parts.get(computation);
	}

	@Override
	public void putSCA(SCA part) {
		parts.put(part.getComputation(), part);
	}

	@Override
	public Map<String, DeferredRequest> getTickets() {
		return tickets;
	}

	@Override
	public Computation getComputation(UUID cid) {
		return computations.get(cid);
	}

	@Override
	public void put(Computation computation) {
		computations.put(computation.getCid(), computation);
	}

	@Override
	public void register(LogMessage message) {
		messages.add(message);
	}

	@Override
	public Query getQuery() {
		loadPending();
		return new Query() {
			@Override
			public List<com.ibm.wbi.xct.model.LogMessage> getLogMessages() {
				// A copy each time, so the caller's list does not grow when later loads register
				// more messages.
				return new ArrayList<com.ibm.wbi.xct.model.LogMessage>(messages);
			}
		};
	}

	@Override
	public void setCharset(Charset charset) {
		this.charset = charset;
	}

	@Override
	public Charset getCharset() {
		return charset;
	}

	@Override
	public void setLocale(Locale locale) {
		this.locale = locale;
	}

	@Override
	public Locale getLocale() {
		return locale;
	}
}
