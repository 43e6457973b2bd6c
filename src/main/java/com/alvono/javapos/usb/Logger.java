/*
 * Appends timestamped debug lines to log.txt in the working directory, or in /root when user.dir
 * is unset. OpenDebug must run first to create the shared static writer; until then PrintDebugInfo
 * writes nothing, even though the switch starts on. CloseDebug turns the switch off and drops the
 * writer, so a later OpenDebug reopens the file in append mode.
 */
package com.alvono.javapos.usb;

import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Logger {

	private static boolean bOpenDebug = true;
	private static FileWriter writer = null;

	
	/**
	 * @Method: PrintDebugInfo
	 * @Description: 输出打印信息
	 *
	 * @param strInfo
	 *            String
	 */
	public static void PrintDebugInfo(String strInfo) {

		if ( bOpenDebug && writer != null) {

			// 文件存在
			SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss");
			try {
				// Each entry is the date, two spaces, the message and CRLF, and it is flushed at
				// once so the file stays current line by line.
				writer.write(sdf.format(new Date()) + "  " + strInfo + "\r\n");
				writer.flush();
			} catch (Exception ex) {
				ex.printStackTrace();
			}

		}

	}

	/**
	 * @Method: OpenDebug
	 * @Description: 打开调试开关
	 *
	 */
	public static void OpenDebug() {

		String strCurDir;

		if (!bOpenDebug)
			bOpenDebug = true;

		if (writer != null) {
			return;
		}

		strCurDir = System.getProperty("user.dir");

		if (strCurDir == null)
			strCurDir = "/root";

		try {
			writer = new FileWriter(strCurDir + "/log.txt", true);

		} catch (Exception ex) {
			writer = null;
			ex.printStackTrace();
		}

	}

	/**
	 * @Method: CloseDebug
	 * @Description: 关闭调试开关
	 *
	 */
	public static void CloseDebug() {

		bOpenDebug = false;

		if (writer != null) {
			try {
				writer.close();
			} catch (Exception ex) {
				writer = null;
				ex.printStackTrace();
			}
			writer = null;
		}

	}

	public static boolean IsDebugOpen() {
		return bOpenDebug;
	}
}
