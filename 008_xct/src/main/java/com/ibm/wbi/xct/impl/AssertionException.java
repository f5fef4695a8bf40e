package com.ibm.wbi.xct.impl;

/**
 * Thrown when the markers of a trace contradict each other.
 */
public class AssertionException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public static void assertTrue(boolean condition) {
		if (!condition)
			throw new AssertionException();
	}

	public static void assertFalse(boolean condition) {
		assertTrue(!condition);
	}
}
