/*
 * Supplies the base, locale-neutral table of logProfileErrors texts. ResourceBundle falls back to
 * it when no locale-specific class defines a key.
 */
package com.ibm.wbi.error.resources;

import java.util.ListResourceBundle;

public class WBIErrorLoggingPIIMessages extends ListResourceBundle {

	public Object[][] getContents() {
		return resources;
	}
	
	/**
	 * Each row is {key, text}, and every locale class repeats these three keys. The help text
	 * lists the two accepted modes after its usage lines.
	 */
	private static final Object[][] resources = {
	 // logProfileErrors
        {"profile.error.log.corrupted",
         "CWPEL0010E: The profile log could not be parsed for errors."},
        {"profile.error.log.notfound",
         "CWPEL0020E: The profile log does not exist for the mode specified."},
	
        {"profile.help.msg",
         "CWPEL0030I: The logProfileErrors command requires the following "
         + "arguments:\n<PROFILE_NAME>\n<PROFILE_MODE>\nFor example, on Linux "
         + "systems:\nlogProfileErrors.sh ProcSrv01 create\n\n"
         + "Valid profile modes are:\n <create|augment>"}
	};
}
