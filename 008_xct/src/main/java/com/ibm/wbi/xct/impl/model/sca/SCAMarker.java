/*
 * The constructor reads the record's first line from the trace at once and splits it with a
 * Tokenizer; everything after that is a getter. A line without the state or style, or with an
 * unknown one, makes enum valueOf throw, so the marker cannot be built. The builder enums are
 * turned into the model enums by constant name.
 */
package com.ibm.wbi.xct.impl.model.sca;

import com.ibm.wbi.xct.impl.Thread;
import com.ibm.wbi.xct.impl.Tokenizer;
import com.ibm.wbi.xct.impl.model.Marker;
import com.ibm.wbi.xct.impl.model.sca.builder.InvocationState;
import com.ibm.wbi.xct.impl.model.sca.builder.InvocationStyle;

import java.io.File;
import java.util.UUID;

/**
 * A marker whose first line goes on, after "SCA:", with the fields
 * "state style module {namespace}Component Interface.operation", then optional
 * "input=file", "output=file" and "Ticket#:{ticket}". Relative files are in the trace's directory.
 */
public class SCAMarker extends Marker implements com.ibm.wbi.xct.model.sca.SCAMarker {

	private final UUID pid;
	private final UUID cid;
	private final InvocationState state;
	private final InvocationStyle style;
	private final String module;
	private final String component;
	private final String element;
	private File input;
	private File output;
	private String ticket;

	public SCAMarker(UUID id, long offset, Thread t, UUID pid, UUID cid) {
		super(t, id, offset);
		this.pid = pid;
		this.cid = cid;
		Tokenizer tokenizer = new Tokenizer(getTraceLines().get(0));
		// Moves past "SCA:" and then past the next space, so the first token read is the state.
		tokenizer.positionAfter("SCA:");
		tokenizer.positionAfter(" ");
		state = InvocationState.valueOf(tokenizer.next(" "));
		style = InvocationStyle.valueOf(tokenizer.next(" "));
		module = tokenizer.next(" ");
		component = tokenizer.next(" ");
		element = tokenizer.next(" ");
		// Every later space-separated field is checked: unknown ones are skipped, and a repeated
		// one overwrites the earlier value.
		for (String field = tokenizer.next(" "); field != null; field = tokenizer.next(" ")) {
			if (field.startsWith("input="))
				input = file(t, field.substring(6));
			else if (field.startsWith("output="))
				output = file(t, field.substring(7));
			else if (field.startsWith("Ticket#:{") && field.endsWith("}"))
				ticket = field.substring(9, field.length() - 1);
		}
	}

	/**
	 * A relative path resolves against the trace's directory; with no trace, as on the unknown
	 * thread, it is kept as given.
	 */
	private static File file(Thread t, String path) {
		File f = new File(path);
		return f.isAbsolute() || t.getTrace() == null ? f : new File(t.getTrace().getDir(), path);
	}

	public InvocationStyle getStyle() {
		return style;
	}

	public InvocationState getState() {
		return state;
	}

	public UUID getPid() {
		return pid;
	}

	public UUID getCid() {
		return cid;
	}

	public File getInput() {
		return input;
	}

	public File getOutput() {
		return output;
	}

	/**
	 * The deferred-response ticket, or null.
	 */
	public String getTicket() {
		return ticket;
	}

	@Override
	public String getModuleName() {
		return module;
	}

	@Override
	public String getComponentQName() {
		return component;
	}

	@Override
	public String getElementName() {
		return element;
	}

	@Override
	public com.ibm.wbi.xct.model.sca.InvocationState getInvocationState() {
		// Converted by constant name, so the model enum needs a constant of the same name, or
		// valueOf throws.
		return com.ibm.wbi.xct.model.sca.InvocationState.valueOf(state.name());
	}

	@Override
	public com.ibm.wbi.xct.model.sca.InvocationStyle getInvocationStyle() {
		return com.ibm.wbi.xct.model.sca.InvocationStyle.valueOf(style.name());
	}

	@Override
	public String toString() {
		return state + " " + style + " " + module + " " + component + " " + element;
	}
}
