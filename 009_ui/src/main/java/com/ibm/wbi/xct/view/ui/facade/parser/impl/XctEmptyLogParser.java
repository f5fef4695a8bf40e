/*
 * Placeholder XctLogContentsParser that parses nothing: the getters return null, except the
 * timestamp, which is "0", and the thread id and rest, which are empty strings, so callers get
 * non-null values for those three.
 */
package com.ibm.wbi.xct.view.ui.facade.parser.impl;

import com.ibm.wbi.xct.view.ui.facade.XctLogContentsParser;

public class XctEmptyLogParser implements XctLogContentsParser {

	@Override
	public String getClassName() {
		return null;
	}

	@Override
	public String getMethodName() {
		return null;
	}

	@Override
	public String getTs() {
		return "0";
	}

	@Override
	public String getThreadId() {
		return "";
	}

	@Override
	public String getComponent() {
		return null;
	}

	@Override
	public String getLevel() {
		return null;
	}

	@Override
	public String getMessageId() {
		return null;
	}

	@Override
	public String getRest() {
		return "";
	}

}
