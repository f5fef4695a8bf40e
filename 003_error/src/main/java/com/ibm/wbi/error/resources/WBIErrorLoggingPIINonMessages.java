/*
 * A ListResourceBundle of key and label pairs, the labels printed by the profile error logging.
 */
package com.ibm.wbi.error.resources;

import java.util.ListResourceBundle;

/**
 * Untranslated labels of the logProfileErrors output and of the error log it writes.
 */
public class WBIErrorLoggingPIINonMessages extends ListResourceBundle {

	/**
	 * Hands back the static table itself; ListResourceBundle reads it to build its key lookup.
	 */
	public Object[][] getContents() {
		return resources;
	}
	
	/**
	 * Each row pairs a key with its label; a repeated key would keep only its last label.
	 */
	private static final Object[][] resources = {
	 // logProfileErrors
        {"profile.name", "Profile name:"},
        {"profile.mode", "Profile mode:"},
        {"profile.log", "Profile log:"},
        {"profile.errors.file", "Profile errors file:"},
        {"profile.error.validation", "VALIDATION ERROR"},
        {"profile.error.validation.parm", "Invalid parameter:"},
        {"profile.error.config", "CONFIG ACTION ERROR"},
        {"profile.error.fatal", "FATAL CONFIG ACTION ERROR"},
        {"profile.error.ant.name", "Configuration action:"},
        {"profile.error.ant.log", "Configuration action log:"}
	};
}
