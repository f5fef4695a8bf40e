/*
 * Holds the German texts for the logProfileErrors keys. A default locale such as de_DE reaches
 * this class after the lookup finds no de_DE class and falls back to de.
 */
package com.ibm.wbi.error.resources;

import java.util.ListResourceBundle;

public class WBIErrorLoggingPIIMessages_de extends ListResourceBundle {

	public Object[][] getContents() {
		return resources;
	}
	
	/**
	 * A key dropped from this table is still resolved through the parent base bundle, which
	 * returns its English text.
	 */
	private static final Object[][] resources = {
	 // logProfileErrors
        {"profile.error.log.corrupted",
         "CWPEL0010E: Das Profilprotokoll konnte nicht auf Fehler geparst "
         + "werden."},
        {"profile.error.log.notfound",
         "CWPEL0020E: Das Profilprotokoll ist für den angegebenen Modus nicht "
         + "vorhanden."},
        
        {"profile.help.msg",
         "CWPEL0030I: Für den Befehl logProfileErrors sind die folgenden "
         + "Argumente erforderlich:\n<PROFILNAME>\n<PROFILMODUS>\nBeispiel - "
         + "auf Linux-Systemen: \nlogProfileErrors.sh ProcSrv01 create\n\n"
         + "Folgende Profilmodi sind gültig:\n <create|augment>"}
	};
}
