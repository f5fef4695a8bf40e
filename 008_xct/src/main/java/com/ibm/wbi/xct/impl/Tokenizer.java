package com.ibm.wbi.xct.impl;

/**
 * Reads fields from a line, left to right.
 */
public class Tokenizer {

	private final String text;
	private int position;

	public Tokenizer(String text) {
		this.text = text;
	}

	/**
	 * Moves past the next occurrence of s; false, and no move, if there is none.
	 */
	public boolean positionAfter(String s) {
		int i = text.indexOf(s, position);
		if (i < 0)
			return false;
		position = i + s.length();
		return true;
	}

	/**
	 * The text up to the next delimiter, moving past it; the rest of the line if there is no
	 * delimiter, and null at the end.
	 */
	public String next(String delimiter) {
		if (position >= text.length())
			return null;
		int i = text.indexOf(delimiter, position);
		if (i < 0)
			i = text.length();
		String token = text.substring(position, i);
		position = Math.min(text.length(), i + delimiter.length());
		return token;
	}
}
