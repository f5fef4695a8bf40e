/*
 * Provides French texts for the three logProfileErrors keys. A fr_FR or fr_CA default locale
 * reaches this class when the lookup falls back from the region to the language.
 */
package com.ibm.wbi.error.resources;

import java.util.ListResourceBundle;

public class WBIErrorLoggingPIIMessages_fr extends ListResourceBundle {

	/**
	 * Returns the same array on every call. ListResourceBundle calls this when it first builds its
	 * lookup, not on each key request.
	 */
	public Object[][] getContents() {
		return resources;
	}
	
	private static final Object[][] resources = {

        
     // logProfileErrors
        {"profile.error.log.corrupted",
         "CWPEL0010E: Le journal du profil n'a pas pu être analysé pour "
         + "l'identification des erreurs."},
        {"profile.error.log.notfound",
         "CWPEL0020E: Le journal du profil n'existe pas pour le mode "
         + "spécifié."},
        {"profile.help.msg",
         "CWPEL0030I: La commande logProfileErrors nécessite les arguments "
         + "suivants :\n<PROFILE_NAME>\n<PROFILE_MODE>\nPar exemple, sur les "
         + "systèmes Linux :\nlogProfileErrors.sh ProcSrv01 create\n\nLes "
         + "modes de profil valides sont les suivants :\n <create|augment>"}
	};
}
