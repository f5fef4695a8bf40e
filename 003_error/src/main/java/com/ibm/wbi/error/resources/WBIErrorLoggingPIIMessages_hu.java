/*
 * Holds the Hungarian logProfileErrors texts that ResourceBundle selects for a hu default locale.
 */
package com.ibm.wbi.error.resources;

import java.util.ListResourceBundle;

public class WBIErrorLoggingPIIMessages_hu extends ListResourceBundle {

	public Object[][] getContents() {
		return resources;
	}
	
	/**
	 * Only the prose is translated. The example command and the <create|augment> mode list are
	 * identical to the base text.
	 */
	private static final Object[][] resources = {
	 // logProfileErrors
        {"profile.error.log.corrupted",
         "CWPEL0010E: A profilnapló hibáit nem lehet értelmezni."},
        {"profile.error.log.notfound",
         "CWPEL0020E: A profilnapló a megadott módhoz nem létezik."},                
        {"profile.help.msg",
         "CWPEL0030I: A logProfileErrors parancs a következő argumentumokat "
         + "igényli:\n<PROFIL_NEVE>\n<PROFIL_MÓDJA>\nPéldául Linux "
         + "rendszereken:\nlogProfileErrors.sh ProcSrv01 create\n\nAz "
         + "érvényes profilmódok a következők:\n <create|augment>"}
	};
}
