/*
 * Calls DownloadConfigFile with a file path, six integer arguments and a log path, then prints the
 * integer it returns.
 */
package com.alvono.test;

import com.alvono.javapos.scannerconfigutility.ScannerConfigUtility;

public class TestScannerConfigUtility {

	public static void main(String[] args) {
		ScannerConfigUtility scu = new ScannerConfigUtility();
		int result = scu.DownloadConfigFile("c:\\aa.mst",20,1,1,0,3,3,"c:\\aa.log");
		System.out.println(result);
	}
}
