/*
 * Supplies Spanish versions of the logProfileErrors texts. It is used when the default locale's
 * language is es, for example es_ES or es_MX, after the lookup falls back from the region to the
 * language.
 */
package com.ibm.wbi.error.resources;

import java.util.ListResourceBundle;

public class WBIErrorLoggingPIIMessages_es extends ListResourceBundle {

	public Object[][] getContents() {
		return resources;
	}
	
	/**
	 * Adjacent literals joined with + form one compile-time constant, so each row still holds
	 * exactly one text value.
	 */
	private static final Object[][] resources = {
	 // logProfileErrors
        {"profile.error.log.corrupted",
         "CWPEL0010E: No se ha podido analizar el archivo de anotaciones "
         + "cronológicas del perfil para buscar errores."},
        {"profile.error.log.notfound", "CWPEL0020E: El archivo de anotaciones "
         + "cronológicas del perfil no existe para la modalidad especificada."},                
        {"profile.help.msg",
         "CWPEL0030I: El mandato logProfileErrors requiere los siguientes "
         + "argumentos:\n<NOMBRE_PERFIL>\n<MODALIDAD_PERFIL>\nPor ejemplo, en "
         + "sistemas Linux:\nlogProfileErrors.sh ProcSrv01 create\n\n"
         + "Las modalidades de perfil válidas son:\n <create|augment>"}
	};
}
