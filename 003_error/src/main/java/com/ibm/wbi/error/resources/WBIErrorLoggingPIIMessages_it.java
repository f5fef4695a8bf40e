/*
 * Contains the Italian texts for the logProfileErrors keys, returned when the default locale's
 * language is it.
 */
package com.ibm.wbi.error.resources;

import java.util.ListResourceBundle;

public class WBIErrorLoggingPIIMessages_it extends ListResourceBundle {

	public Object[][] getContents() {
		return resources;
	}
	
	/**
	 * Each text keeps the identifier prefix of the matching base row. For example, the
	 * profile.error.log.notfound text starts with CWPEL0020E.
	 */
	private static final Object[][] resources = {
         
     // logProfileErrors
        {"profile.error.log.corrupted",
         "CWPEL0010E: Impossibile analizzare il log di profilo per gli errori."},
        {"profile.error.log.notfound", 
         "CWPEL0020E: Il log di profilo non esiste per la modalità "
         + "specificata."},                
        {"profile.help.msg",
         "CWPEL0030I: Il comando logProfileErrors richiede i seguenti "
         + "argomenti:\n<PROFILE_NAME>\n<PROFILE_MODE>\nAd esempio, sui "
         + "sistemi Linux:\nlogProfileErrors.sh ProcSrv01 create\n\nLe "
         + "modalità di profilo valide sono:\n <create|augment>"}
	};
}
