/*
 * Provides Japanese logProfileErrors texts, selected for a ja default locale such as ja_JP.
 */
package com.ibm.wbi.error.resources;

import java.util.ListResourceBundle;

public class WBIErrorLoggingPIIMessages_ja extends ListResourceBundle {

	public Object[][] getContents() {
		return resources;
	}
	
	/**
	 * The help text is one literal with embedded \n breaks. It prints as several lines even though
	 * it is stored as a single value.
	 */
	private static final Object[][] resources = {
         
     // logProfileErrors
        {"profile.error.log.corrupted",
         "CWPEL0010E: エラーのためプロファイル・ログを構文解析できませんでした。"},
        {"profile.error.log.notfound",
         "CWPEL0020E: 指定されたモードのプロファイル・ログが存在しません。"},                
        {"profile.help.msg",
         "CWPEL0030I: logProfileErrors コマンドには、以下の引数が必要です。\n<PROFILE_NAME>\n<PROFILE_MODE>\n例えば、Linux システムでは、次のようにします。\nlogProfileErrors.sh ProcSrv01 create\n\n有効なプロファイル・モードは以下のとおりです。\n <create|augment>"}
	};
}
