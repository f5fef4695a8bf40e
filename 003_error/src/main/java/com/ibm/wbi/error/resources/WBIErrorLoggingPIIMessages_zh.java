/*
 * Holds Chinese texts for the logProfileErrors keys, reached by zh default locales that have no
 * more specific class.
 */
package com.ibm.wbi.error.resources;

import java.util.ListResourceBundle;

public class WBIErrorLoggingPIIMessages_zh extends ListResourceBundle {

	public Object[][] getContents() {
		return resources;
	}
	
	/**
	 * MessageFormat treats only braces and single quotes specially. The full-width colons and
	 * commas here therefore pass through formatting unchanged.
	 */
	private static final Object[][] resources = {

     // logProfileErrors
        {"profile.error.log.corrupted",
         "CWPEL0010E: 未能针对错误而解析概要文件日志。"},
        {"profile.error.log.notfound",
         "CWPEL0020E: 对于指定的方式，不存在概要文件日志。"},                
        {"profile.help.msg",
         "CWPEL0030I: logProfileErrors 命令需要使用下列参数：\n<PROFILE_NAME>\n<PROFILE_MODE>\n例如，在 Linux 系统上：\nlogProfileErrors.sh ProcSrv01 create\n\n有效概要文件方式为：\n <create|augment>"}
	};
}
