/*
 * Holds the Korean texts for the logProfileErrors keys, chosen when the default locale's language
 * is ko.
 */
package com.ibm.wbi.error.resources;

import java.util.ListResourceBundle;

public class WBIErrorLoggingPIIMessages_ko extends ListResourceBundle {

	public Object[][] getContents() {
		return resources;
	}
	
	/**
	 * Rows follow the {key, text} order that ListResourceBundle requires. Swapping the two
	 * elements would make the text itself the lookup key.
	 */
	private static final Object[][] resources = {
         
     // logProfileErrors
        {"profile.error.log.corrupted",
         "CWPEL0010E: 오류로 인해 프로파일 로그를 구문 분석할 수 없습니다."},
        {"profile.error.log.notfound",
         "CWPEL0020E: 지정된 모드에 대한 프로파일 로그가 없습니다."},                
        {"profile.help.msg",
         "CWPEL0030I: logProfileErrors 명령을 수행하려면 다음 인수가 필요합니다.\n<PROFILE_NAME>\n<PROFILE_MODE>\n예를 들어, Linux 시스템의 경우:\nlogProfileErrors.sh ProcSrv01 create\n\n유효한 프로파일 모드는 다음과 같습니다.\n <create|augment>"}
	};
}
