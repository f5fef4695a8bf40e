/*
 * Provides Brazilian Portuguese texts, chosen first for a pt_BR default locale. Its parent chain
 * runs to the pt class and then to the base table.
 */
package com.ibm.wbi.error.resources;

import java.util.ListResourceBundle;

public class WBIErrorLoggingPIIMessages_pt_BR extends ListResourceBundle {

	public Object[][] getContents() {
		return resources;
	}
	
	/**
	 * All three keys are defined here, so none of the pt class's texts are shown for pt_BR.
	 */
	private static final Object[][] resources = {
    
     // logProfileErrors
        {"profile.error.log.corrupted",
         "CWPEL0010E: Não foi possível analisar os erros do log de perfil."},
        {"profile.error.log.notfound",
         "CWPEL0020E: O log do perfil não existe para o modo especificado."},                
        {"profile.help.msg",
         "CWPEL0030I: O comando logProfileErrors requer os seguintes "
         + "argumentos:\n<PROFILE_NAME>\n<PROFILE_MODE>\nPor exemplo, em "
         + "sistemas Linux:\nlogProfileErrors.sh ProcSrv01 create\n\n"
         + "Os modos de perfil válidos são:\n <create|augment>"}
	};
}
