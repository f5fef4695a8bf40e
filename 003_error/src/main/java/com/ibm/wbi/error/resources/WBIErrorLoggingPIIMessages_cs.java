/*
 * Provides the Czech texts for the three logProfileErrors keys. ResourceBundle picks this class
 * when the default locale's language is cs.
 */
package com.ibm.wbi.error.resources;

import java.util.ListResourceBundle;

public class WBIErrorLoggingPIIMessages_cs extends ListResourceBundle {

	/**
	 * Returns the shared static table, which ListResourceBundle reads to build its key lookup.
	 * Each row must therefore stay a two-element key/value pair.
	 */
	public Object[][] getContents() {
		return resources;
	}
	
	private static final Object[][] resources = {
	 // logProfileErrors
        {"profile.error.log.corrupted",
         "CWPEL0010E: Nelze analyzovat chyby v protokolu profilu."},
        {"profile.error.log.notfound",
         "CWPEL0020E: Protokol profilu neexistuje pro zadaný režim."},
        {"profile.help.msg",
         "CWPEL0030I: Příkaz logProfileErrors vyžaduje následující "
         + "argumenty:\n<NÁZEV_PROFILU>\n<REŽIM_PROFILU>\nNapříklad v "
         + "systémech Linux:\nlogProfileErrors.sh ProcSrv01 create\n\n"
         + "Platné režimy profilu:\n <create|augment>"}
	};
}
