/*
 * Supplies Russian texts for the logProfileErrors keys, picked for a ru default locale such as
 * ru_RU.
 */
package com.ibm.wbi.error.resources;

import java.util.ListResourceBundle;

public class WBIErrorLoggingPIIMessages_ru extends ListResourceBundle {

	public Object[][] getContents() {
		return resources;
	}
	
	/**
	 * The help text translates the argument placeholders into lowercase Cyrillic names. The
	 * example command and the create and augment mode names stay as typed.
	 */
	private static final Object[][] resources = {
         
     // logProfileErrors
        {"profile.error.log.corrupted",
         "CWPEL0010E: Протокол профайла не удалось проанализировать на "
         + "наличие ошибок."},
        {"profile.error.log.notfound",
         "CWPEL0020E: Протокол профайла отсутствует для указанного режима."},                
        {"profile.help.msg",
         "CWPEL0030I: Для команды logProfileErrors требуются следующие "
         + "аргументы:\n<имя_профайла>\n<режим_профайла>\nНапример, в системах "
         + "Linux:\nlogProfileErrors.sh ProcSrv01 create\n\nДопустимые режимы "
         + "профайлов:\n <create|augment>"}
	};
}
