/*
 * Holds Romanian logProfileErrors texts, used when the default locale's language is ro.
 */
package com.ibm.wbi.error.resources;

import java.util.ListResourceBundle;

public class WBIErrorLoggingPIIMessages_ro extends ListResourceBundle {

	public Object[][] getContents() {
		return resources;
	}
	
	/**
	 * The same three keys as the base table are listed. ListResourceBundle requires each row's key
	 * to be a String, while the value may be any Object.
	 */
	private static final Object[][] resources = {
	 // logProfileErrors
        {"profile.error.log.corrupted",
         "CWPEL0010E: Istoricul profilului nu a putut fi parsat pentru erori."},
        {"profile.error.log.notfound",
         "CWPEL0020E: Istoricul profilului nu există pentru modul specificat."},                
        {"profile.help.msg",
         "CWPEL0030I: Comanda logProfileErrors necesită următoarele "
         + "argumente:\n<PROFILE_NAME>\n<PROFILE_MODE>\nDe exemplu, la "
         + "sistemele Linux:\nlogProfileErrors.sh ProcSrv01 create\n\nModurile "
         + "de profil valide sunt:\n <create|augment>"}
	};
}
