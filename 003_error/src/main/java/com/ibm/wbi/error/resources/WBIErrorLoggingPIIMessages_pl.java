/*
 * Supplies Polish logProfileErrors texts for a pl default locale. Any key missing here falls back
 * to the base class.
 */
package com.ibm.wbi.error.resources;

import java.util.ListResourceBundle;

public class WBIErrorLoggingPIIMessages_pl extends ListResourceBundle {

	public Object[][] getContents() {
		return resources;
	}
	
	/**
	 * The help text translates the argument placeholders to <NAZWA_PROFILU> and <TRYB_PROFILU>.
	 * The example command and the mode names stay as typed.
	 */
	private static final Object[][] resources = {
         
     // logProfileErrors
        {"profile.error.log.corrupted",
         "CWPEL0010E: Nie można dokonać analizy dziennika profilu pod kątem "
         + "występujących błędów."},
        {"profile.error.log.notfound",
         "CWPEL0020E: Nie istnieje dziennik profilu dla określonego trybu."},                
        {"profile.help.msg",
         "CWPEL0030I: Komenda logProfileErrors wymaga następujących "
         + "argumentów:\n<NAZWA_PROFILU>\n<TRYB_PROFILU>\nNa przykład w "
         + "systemach Linux:\nlogProfileErrors.sh ProcSrv01 create\n\n"
         + "Poprawne tryby profilu to:\n<create|augment>"}
	};
}
