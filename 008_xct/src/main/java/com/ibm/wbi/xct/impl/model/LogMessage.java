package com.ibm.wbi.xct.impl.model;

import com.ibm.wbi.xct.impl.Inventory;
import com.ibm.wbi.xct.impl.Thread;
import com.ibm.wbi.xct.model.FFDC;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * A log record; only its thread and byte offset are kept, the lines are read again when asked.
 */
public class LogMessage implements com.ibm.wbi.xct.model.LogMessage {

	private final Thread thread;
	private final long position;
	private Computation parent;
	private String timestamp;

	public LogMessage(Thread thread, long position) {
		this.thread = thread;
		this.position = position;
	}

	/**
	 * This record as an FFDC record when it names an incident file in an "ffdc" folder, as an
	 * exception record when it holds a stack trace, else itself.
	 */
	LogMessage classify() {
		List<String> lines = getTraceLines();
		String file = null;
		if (lines.get(0).contains("FFDC"))
			for (String token : lines.get(0).split(" "))
				if (token.matches("(?i)(.*[/\\\\])?ffdc[/\\\\].+"))
					file = token;
		if (file != null) {
			File f = new File(file);
			if (!f.isAbsolute() && thread.getTrace() != null)
				f = new File(thread.getTrace().getDir(), file);
			return new FFDCMessage(thread, position, f);
		}
		return hasStackTrace(lines) ? new ExceptionMessage(thread, position) : this;
	}

	void setParent(Computation parent) {
		this.parent = parent;
	}

	public Thread getThread() {
		return thread;
	}

	@Override
	public Computation getParent() {
		return parent;
	}

	@Override
	public Inventory getInventory() {
		return thread.getInventory();
	}

	@Override
	public long getFp() {
		return position;
	}

	@Override
	public String getTimestamp() {
		if (timestamp == null) {
			String header = getTraceLines().get(0);
			int end = header.indexOf(']');
			timestamp = end > 0 ? header.substring(1, end) : "";
		}
		return timestamp;
	}

	@Override
	public String getThreadID() {
		return thread.getName();
	}

	/**
	 * The record's lines, decoded with the inventory's charset.
	 */
	@Override
	public List<String> getTraceLines() {
		List<String> lines = thread.getTrace().getTraceLines(position);
		Charset charset = getInventory().getCharset();
		if (charset.equals(StandardCharsets.ISO_8859_1))
			return lines;
		List<String> decoded = new ArrayList<String>(lines.size());
		for (String line : lines)
			decoded.add(new String(line.getBytes(StandardCharsets.ISO_8859_1), charset));
		return decoded;
	}

	@Override
	public boolean hasStackTrace() {
		return hasStackTrace(getTraceLines());
	}

	private static boolean hasStackTrace(List<String> lines) {
		for (String line : lines.subList(1, lines.size()))
			if (line.trim().startsWith("at "))
				return true;
		return false;
	}

	@Override
	public FFDC getFFDC() {
		return null;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "@" + position + " thread=" + getThreadID();
	}
}
