package com.ibm.wbi.xct.impl.model;

import com.ibm.wbi.xct.impl.Thread;
import com.ibm.wbi.xct.model.FFDC;

import java.io.File;

/**
 * A record that announces an FFDC incident and names its file.
 */
public class FFDCMessage extends LogMessage implements com.ibm.wbi.xct.model.FFDCMessage {

	private final File file;

	public FFDCMessage(Thread thread, long position, File file) {
		super(thread, position);
		this.file = file;
	}

	@Override
	public File getFile() {
		return file;
	}

	@Override
	public FFDC getFFDC() {
		return this;
	}
}
