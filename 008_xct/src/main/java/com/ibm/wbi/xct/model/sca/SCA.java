package com.ibm.wbi.xct.model.sca;

import com.ibm.wbi.xct.model.Computation;

import java.io.File;

/**
 * One part of an SCA invocation, seen as the computation its markers open and close.
 */
public interface SCA extends Computation {

	@Override
	SCAMarker getBegin();

	@Override
	SCAMarker getEnd();

	Call getCall();

	Computation getComputation();

	/**
	 * The data file named by the begin marker, or null.
	 */
	File getInput();

	/**
	 * The data file named by the end marker, or null.
	 */
	File getOutput();

	PartType getType();

	String getModuleName();
}
