/*
 * Declares native serial-scanner routines from the JScannerConfigUtilityWrapper library, which
 * loads when the class initializes; each takes a port name, current baud rate, target serial
 * settings and a path or stored values, and returns an int.
 */
package com.alvono.javapos.scannerconfigutility;

public class ScannerConfigUtility {
	
	public native int  UploadConfigFile( 
			 String sCom,  int originalBaudRate, 
			 int  desO,  int desDbits,
			 int  desPar,  int desSbits, 
			 int  beforeCTS,  String spStoreValues);
	public native int  DownloadConfigFile( 
			 String sCom,  int originalBaudRate,
			 int  desO,  int desDbits,
			 int  desPar,  int desSbits,
			 int  beforeCTS,  String filePath); 
			 
	public native int  FlashScannerFile( String strCom,  int originalBaudRate,  int  desO,  int desDbits,  int  desPar, int desStopBits, int beforeCTS, String strFlashFilePath);

		static {
			System.loadLibrary("JScannerConfigUtilityWrapper");
		}
}
