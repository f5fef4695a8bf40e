package com.ibm.wbi.xct.impl.parser;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Splits a server log into records. A record starts with a header line
 * "[timestamp] threadId component level message"; the lines up to the next header belong to it.
 * Lines before the first header are skipped. Bytes are read as ISO-8859-1, so that every
 * character stands for one byte and the inventory's charset can decode the lines later.
 */
public enum TraceParser {
	TraceParser_2;

	/**
	 * Parses from the file's position to its end and leaves the position there, or at the start of
	 * a last line that has no line end yet, so that a refresh reads that line once it is complete.
	 */
	public void parse(RandomAccessFile reader, TraceBuilder builder) throws IOException {
		LineReader in = new LineReader(reader, reader.getFilePointer(), 65536);
		long position = -1;
		String thread = null;
		List<String> lines = null;
		for (String line = in.readLine(); line != null && in.terminated; line = in.readLine()) {
			String t = getThread(line);
			if (t != null) {
				if (lines != null)
					builder.addLogMessage(position, thread, lines);
				position = in.lineStart;
				thread = t;
				lines = new ArrayList<String>();
			}
			if (lines != null)
				lines.add(line);
		}
		if (lines != null)
			builder.addLogMessage(position, thread, lines);
		reader.seek(in.terminated ? in.position : in.lineStart);
	}

	/**
	 * The lines of the record that starts at the file's position.
	 */
	public List<String> getLogEntryContent(RandomAccessFile reader) throws IOException {
		LineReader in = new LineReader(reader, reader.getFilePointer(), 1024);
		List<String> lines = new ArrayList<String>();
		for (String line = in.readLine(); line != null; line = in.readLine()) {
			if (!lines.isEmpty() && getThread(line) != null)
				break;
			lines.add(line);
		}
		return lines;
	}

	/**
	 * The thread id of a header line, or null when the line is no header.
	 */
	static String getThread(String line) {
		if (!line.startsWith("["))
			return null;
		int end = line.indexOf("] ");
		if (end < 2)
			return null;
		int start = end + 2;
		while (start < line.length() && line.charAt(start) == ' ')
			start++;
		int stop = line.indexOf(' ', start);
		String thread = line.substring(start, stop < 0 ? line.length() : stop);
		return thread.isEmpty() ? null : thread;
	}

	/**
	 * Reads lines in blocks, seeking before each block, so the builder may move the file position
	 * between two lines.
	 */
	private static class LineReader {
		private final RandomAccessFile file;
		private final byte[] buffer;
		private long bufferStart;
		private int length;
		long position;
		long lineStart;
		boolean terminated;

		LineReader(RandomAccessFile file, long position, int size) {
			this.file = file;
			this.buffer = new byte[size];
			this.position = position;
			this.bufferStart = position;
		}

		String readLine() throws IOException {
			lineStart = position;
			StringBuilder line = new StringBuilder();
			while (true) {
				int i = (int) (position - bufferStart);
				if (i >= length) {
					file.seek(position);
					bufferStart = position;
					length = Math.max(0, file.read(buffer));
					i = 0;
					if (length == 0) {
						terminated = position == lineStart;
						return terminated ? null : trim(line);
					}
				}
				int j = i;
				while (j < length && buffer[j] != '\n')
					j++;
				line.append(new String(buffer, i, j - i, StandardCharsets.ISO_8859_1));
				position = bufferStart + Math.min(j + 1, length);
				if (j < length) {
					terminated = true;
					return trim(line);
				}
			}
		}

		private static String trim(StringBuilder line) {
			int n = line.length();
			if (n > 0 && line.charAt(n - 1) == '\r')
				line.setLength(n - 1);
			return line.toString();
		}
	}
}
