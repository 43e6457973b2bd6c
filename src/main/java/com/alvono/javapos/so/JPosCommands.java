/*
 * Holds fixed command frames for scanner and scale hardware as constant arrays, grouped by the
 * link they go over: byte arrays for the serial frames and char arrays for the IOU and POS-Line
 * USB commands. Longer frames come from parameterless static builder methods, and the field
 * initializers call these once when the interface is initialized. Short frames are written inline.
 * Within a family every frame has the same first and last value and differs only in the middle
 * positions, so a new command is a copy of a builder with those positions changed.
 */
package com.alvono.javapos.so;

/**
 * Interface fields are implicitly public, static and final, so each name refers to one shared
 * array. The final reference does not cover the elements, so writing into an array changes the
 * frame that every later user of that field reads.
 */
public interface JPosCommands {

	/**
	 * Each scanner frame built below is four bytes: 0xF3, two command bytes, then 0xF1. Enable,
	 * disable and the beep switches put their code in the second byte. Status and reset put theirs
	 * in the third byte, e.g. ScannerStatus is {F3, 00, 20, F1}.
	 */
	static byte[] ScannerStatus = buildScannerStatus();
	static byte[] ScannerReset = buildScannerReset();
	static byte[] ScannerEnable = buildScannerEnable();
	static byte[] ScannerDisable = buildScannerDisable();
	/**
	 * Reuses the disable code 0x12 from buildScannerDisable and varies the third byte (01 here, 02
	 * in ScannerNotOnFile), so under one code the third byte picks the variant.
	 */
	static byte[] ScannerDisableFlash = {(byte)0xF3,0x12,0x01,(byte)0xF1};
	static byte[] ScannerNotOnFile = {(byte) 0xF3,0x12,0x02,(byte) 0xF1};
	static byte[] ScannerEnableBeep = buildScannerEnableBeep();
	/**
	 * Same pattern under the beep code 0x14 from buildScannerEnableBeep: the third byte is 01 for
	 * BeepNow and 02 for RazzNow.
	 */
	static byte[] ScannerBeepNow = {(byte) 0xF3,(byte) 0x14,0x01,(byte) 0xF1};
	static byte[] ScannerRazzNow = {(byte) 0xF3,0x14,0x02,(byte) 0xF1};
	static byte[] ScannerDisableBeep = buildScannerDisableBeep();
	static byte[] ScannerFirmware = buildScannerFirmware();
	static byte[] ScannerInvalid = buildScannerInvalid();
	/**
	 * Single bytes with no 0xF3/0xF1 frame around them. ScannerD and ScannerE hold the same bytes
	 * as RS232_SCANNER_DISABLE and RS232_SCANNER_ENABLE.
	 */
	static byte[] ScannerAck = {0x06};
	static byte[] ScannerBel = {0x07};
	static byte[] ScannerRazzZ = {(byte) 0x7A};
	static byte[] ScannerD = {(byte) 0x44};
	static byte[] ScannerE = {(byte) 0x45};

	/**
	 * Scale frames are seven bytes: 0xF8, four command bytes, then 0xF1. See
	 * buildScaleEnglishWeight for which positions carry the code.
	 */
	static byte[]  ScaleEnglishWeight = buildScaleEnglishWeight();
	static byte[]  ScaleMetricWeight = buildScaleMetricWeight();
	static byte[]  ScaleZero = buildScaleZero();
	static byte[]  ScaleClearDisplay = buildScaleClearDisplay();
	static byte[]  ScaleEnableExStatus = buildScaleEnableExStatus();
	static byte[]  ScaleDisableExStatus =buildScaleDisableExStatus();
	static byte[]  ScaleReportConfig = buildScaleReportConfig();
	static byte[]  ScaleTestMode = buildScaleTestMode();
	static byte[]  ScaleStatus = buildScaleStatus();
	static byte[]  ScaleReset = buildScaleReset();
	static byte[]  ScaleInvalid = buildScaleInvalid();

	//RS232 Fixed Commands
	static byte[] RS232_SCANNER_ENABLE = {(byte) 0x45};
	static byte[] RS232_SCANNER_DISABLE = {0x44};

	//USB Fixed Commands
	static char[] POSUSB_SCANNER_ENABLE = { 0x45 };
	/**
	 * Same values as the RS232 enable/disable pair, but typed char like every POS-Line USB command
	 * here.
	 */
	static char[] POSUSB_SCANNER_DISABLE = { 0x44 };

	//IOU Fixed Commands
	static char[] IOU_SCANNER_ENABLE = {0x011};
	/**
	 * The IOU enable and disable values 0x11 and 0x12 equal byte 1 of buildScannerEnable and
	 * buildScannerDisable. The two weight values equal byte 1 of the English and metric scale
	 * frames. All four are sent without any framing values.
	 */
	static char[] IOU_SCANNER_DISABLE = {0x012};
	static char[] IOU_SCALE_ENGLISH_WEIGHT = {0x0001};
	static char[] IOU_SCALE_METRIC_WEIGHT = {0x0002};


	/**
	 * Each IOU query is three chars {0x30, 0x00, n}, where only n varies. The Stratos RS232 fields
	 * below hold the same three values as bytes wrapped in 0xF7 … 0xF1, e.g. manufacture name {30,
	 * 00, 02} becomes {F7, 30, 00, 02, F1}.
	 */
	static char[] U_IOU_MANUFACTURE_NAME = buildU_IOU_MANUFACTURE_NAME();
	static char[] U_IOU_MODEL_NUMBER = buildU_IOU_MODEL_NUMBER();
	static char[] U_IOU_SERIAL_NUMBER = buildU_IOU_SERIAL_NUMBER();
	static char[] U_IOU_FIRMWARE_NUMBER = buildU_IOU_FIRMWARE_NUMBER();
	static char[] U_IOU_MAIN_PC_BOARD_NUMBER = buildU_IOU_MAIN_PC_BOARD_NUMBER();
	static char[] U_IOU_SCANNER_IDENTIFICATION = buildU_IOU_SCANNER_IDENTIFICATION();
	static char[] U_IOU_SCANNER_STATUS = buildU_IOU_SCANNER_STATUS();
	static char[] U_IOU_GOOD_READ_BEEP = buildU_IOU_GOOD_READ_BEEP();
	static char[] U_IOU_BAD_READ_BEEP = buildU_IOU_BAD_READ_BEEP();
	static char[] U_IOU_NOT_ONFILE_BEEP = buildU_IOU_NOT_ONFILE_BEEP();
	static char[] U_IOU_ACTIVATE_EAS_INTERLOCK = buildU_IOU_ACTIVATE_EAS_INTERLOCK();
	/**
	 * Device information breaks the 0x00 second value with {0x30, 0xFF, 0xFE}.
	 * U_RS232_STRATOS_DEVICE_INFORMATION wraps these same three values.
	 */
	static char[] U_IOU_DEVICE_INFORMATION = { 0x30, 0x00ff,0x00fe };
	/**
	 * GET_BROADCAST is the only IOU query in this group with no Stratos RS232 counterpart.
	 */
	static char[] U_IOU_GET_BROADCAST = buildU_IOU_GET_BROADCAST();

	//JPOS Stratos Scanner Attached to RS232  Device Specific Commands
	static byte[] U_RS232_STRATOS_MANUFACTURE_NAME = buildU_RS232_STRATOS_MANUFACTURE_NAME();
	static byte[] U_RS232_STRATOS_MODEL_NUMBER = buildU_RS232_STRATOS_MODEL_NUMBER();
	static byte[] U_RS232_STRATOS_SERIAL_NUMBER = buildU_RS232_STRATOS_SERIAL_NUMBER();
	static byte[] U_RS232_STRATOS_FIRMWARE_NUMBER = buildU_RS232_STRATOS_FIRMWARE_NUMBER();
	static byte[] U_RS232_STRATOS_MAIN_PC_BOARD_NUMBER = buildU_RS232_STRATOS_MAIN_PC_BOARD_NUMBER();
	static byte[] U_RS232_STRATOS_SCANNER_IDENTIFICATION = buildU_RS232_STRATOS_SCANNER_IDENTIFICATION();
	static byte[] U_RS232_STRATOS_SCANNER_STATUS = buildU_RS232_STRATOS_SCANNER_STATUS();
	static byte[] U_RS232_STRATOS_GOOD_READ_BEEP = buildU_RS232_STRATOS_GOOD_READ_BEEP();
	static byte[] U_RS232_STRATOS_BAD_READ_BEEP = buildU_RS232_STRATOS_BAD_READ_BEEP();
	static byte[] U_RS232_STRATOS_NOT_ONFILE_BEEP = buildU_RS232_STRATOS_NOT_ONFILE_BEEP();
 	static byte[] U_RS232_STRATOS_ACTIVATE_EAS_INTERLOCK = buildU_RS232_STRATOS_ACTIVATE_EAS_INTERLOCK();
	static byte[] U_RS232_STRATOS_DEVICE_INFORMATION = {(byte) 0xF7,0x30,(byte) 0xFF,(byte) 0xFE,(byte) 0xF1};

	//JPOS Scanner Attached to RS232  Device Specific Commands
	static byte[] U_RS232_MANUFACTURE_NAME = {0x01 , 0x75 , 0x31 , 0x03 };
	/**
	 * These RS232 queries are four bytes: 0x01, 0x75, a code, 0x03. Only the third byte changes,
	 * running 0x31 to 0x39 and then 0x61 to 0x69.
	 */
	static byte[] U_RS232_MODEL_NUMBER = {0x01 , 0x75 , 0x32 , 0x03};
	static byte[] U_RS232_SERIAL_NUMBER ={0x01 , 0x75 , 0x33 , 0x03};
	static byte[] U_RS232_FIRMWARE_NUMBER ={0x01 , 0x75 , 0x34 , 0x03};
	static byte[] U_RS232_MANUFACTURE_DATE ={0x01 , 0x75 , 0x35 , 0x03 };
	static byte[] U_RS232_MAIN_PC_BOARD_NUMBER ={0x01 , 0x75 , 0x36 , 0x03};
	static byte[] U_RS232_SCANNER_STATUS ={0x01 , 0x75 , 0x37 , 0x03 };
	static byte[] U_RS232_SCANNER_IDENTIFICATION ={0x01 , 0x75 , 0x38 , 0x03};
	static byte[] U_RS232_GOOD_READ_BEEP ={0x01 , 0x75 , 0x39 , 0x03 };
	static byte[] U_RS232_BAD_READ_BEEP ={0x01 , 0x75 , 0x61 , 0x03 };
	static byte[] U_RS232_NOT_ONFILE_BEEP ={0x01 , 0x75 , 0x62 , 0x03 };
	static byte[] U_RS232_DEVICE_INFORMATION ={0x01 , 0x75 , 0x63 , 0x03 };
	static byte[] U_RS232_SOFTWARE_BUILD_DATE ={0x01 , 0x75 , 0x64 , 0x03 };
	static byte[] U_RS232_ACTIVE_LICENSE ={0x01 , 0x75 , 0x65 , 0x03};
	static byte[] U_RS232_RETRIEVE_STATISTICS ={0x01 , 0x75 , 0x66, 0x03};
	static byte[] U_RS232_RESET_STATISTICS ={0x01 , 0x75 , 0x67, 0x03};
	static byte[] U_RS232_UPDATE_STATISTICS ={0x01 , 0x75 , 0x68 , 0x03};
 	static byte[] U_RS232_ACTIVATE_EAS_INTERLOCK = {0x01 , 0x75 , 0x69 , 0x03 };
	/**
	 * The one five-byte frame in this group, with two code bytes 0x31 0x38 before the closing
	 * 0x03. Code that reads only the third position would see 0x31, the same as MANUFACTURE_NAME.
	 */
	static byte[] U_RS232_GET_BROADCAST ={0x01, 0x75 , 0x31, 0x38, 0x03};

	//JPOS Scanner Attached to POS-Line USB  Device Specific Commands
	static char[] U_POSUSB_MANUFACTURE_NAME = { 0x01 , 0x75 , 0x31 , 0x03 };
	/**
	 * Same values in the same order as the U_RS232 group, stored one value per char.
	 */
	static char[] U_POSUSB_MODEL_NUMBER = { 0x01 , 0x75 , 0x32 , 0x03};
	static char[] U_POSUSB_SERIAL_NUMBER ={ 0x01 , 0x75 , 0x33 , 0x03};
	static char[] U_POSUSB_FIRMWARE_NUMBER ={ 0x01 , 0x75 , 0x34 , 0x03};
	static char[] U_POSUSB_MANUFACTURE_DATE ={ 0x01 , 0x75 , 0x35 , 0x03 };
	static char[] U_POSUSB_MAIN_PC_BOARD_NUMBER ={ 0x01 , 0x75 , 0x36 , 0x03};
	static char[] U_POSUSB_SCANNER_STATUS ={ 0x01 , 0x75 , 0x37 , 0x03 };
	static char[] U_POSUSB_SCANNER_IDENTIFICATION ={ 0x01 , 0x75 , 0x38 , 0x03};
	static char[] U_POSUSB_GOOD_READ_BEEP ={ 0x01 , 0x75 , 0x39 , 0x03 };
	static char[] U_POSUSB_BAD_READ_BEEP ={ 0x01 , 0x75 , 0x61 , 0x03 };
	static char[] U_POSUSB_NOT_ONFILE_BEEP ={ 0x01 , 0x75 , 0x62 , 0x03 };
	static char[] U_POSUSB_DEVICE_INFORMATION ={ 0x01 , 0x75 , 0x63 , 0x03 };
	static char[] U_POSUSB_SOFTWARE_BUILD_DATE ={ 0x01 , 0x75 , 0x64 , 0x03 };
	static char[] U_POSUSB_ACTIVE_LICENSE ={ 0x01 , 0x75 , 0x65 , 0x03};
	static char[] U_POSUSB_RETRIEVE_STATISTICS ={ 0x01 , 0x75 , 0x66, 0x03};
	static char[] U_POSUSB_RESET_STATISTICS ={ 0x01 , 0x75 , 0x67, 0x03};
	static char[] U_POSUSB_UPDATE_STATISTICS ={ 0x01 , 0x75 , 0x68 , 0x03};
 	static char[] U_POSUSB_ACTIVATE_EAS_INTERLOCK = { 0x01 , 0x75 , 0x69 , 0x03 };
	static char[] U_POSUSB_GET_BROADCAST ={ 0x01, 0x75 , 0x31, 0x38, 0x03};


	//Commands
	static byte[] buildScannerStatus(){
		// Each call allocates a new array. The field initializers call each builder once during
		// interface initialization, and each field keeps the array that call returned.
		byte[] cmd  =  new byte[4];
		cmd[0] = (byte) 0xF3;
		cmd[1] = 0x00;
		cmd[2] = 0x20;
		cmd[3] = (byte) 0xF1;
		return cmd;
	}

	/**
	 * Reset uses the third byte like status, with 0x40 instead of 0x20. The scale reset and status
	 * frames repeat these two values in their own third byte.
	 */
	static byte[] buildScannerReset(){
		byte[] cmd  =  new byte[4];
		cmd[0] = (byte) 0xF3;
		cmd[1] = 0x00;
		cmd[2] = 0x40;
		cmd[3] = (byte) 0xF1;
		return cmd;
	}

	/**
	 * Enable and disable differ only in byte 1 (0x11 vs 0x12). The IOU enable/disable and the
	 * flash and not-on-file frames reuse these same codes.
	 */
	static byte[] buildScannerEnable(){
		byte[] cmd  =  new byte[4];
		cmd[0] = (byte) 0xF3;
		cmd[1] = 0x11;
		cmd[2] = 0x00;
		cmd[3] = (byte) 0xF1;
		return cmd;
	}

	static byte[] buildScannerDisable(){
		byte[] cmd  =  new byte[4];
		cmd[0] = (byte) 0xF3;
		cmd[1] = 0x12;
		cmd[2] = 0x00;
		cmd[3] = (byte) 0xF1;
		return cmd;
	}

 
	/**
	 * Beep enable uses 0x14 in byte 1, and disable uses 0x18. The immediate beep frames keep 0x14
	 * and set byte 2 instead.
	 */
	static byte[] buildScannerEnableBeep(){
		byte[] cmd  =  new byte[4];
		cmd[0] = (byte) 0xF3;
		cmd[1] = 0x14;
		cmd[2] = 0x00;
		cmd[3] = (byte) 0xF1;
		return cmd;
	}

	static byte[] buildScannerDisableBeep(){
		byte[] cmd  =  new byte[4];
		cmd[0] = (byte) 0xF3;
		cmd[1] = 0x18;
		cmd[2] = 0x00;
		cmd[3] = (byte) 0xF1;
		return cmd;
	}

	static byte[] buildScannerFirmware(){
		byte[] cmd  =  new byte[4];
		cmd[0] = (byte) 0xF3;
		cmd[1] = 0x46;
		cmd[2] = 0x00;
		cmd[3] = (byte) 0xF1;
		return cmd;
	}

	/**
	 * Invalid puts 0x90 in byte 1, the same value buildScaleInvalid puts in the scale frame.
	 */
	static byte[] buildScannerInvalid(){
		byte[] cmd  =  new byte[4];
		cmd[0] = (byte) 0xF3;
		cmd[1] = (byte) 0x90;
		cmd[2] = 0x00;
		cmd[3] = (byte) 0xF1;
		return cmd;
	}

	//scale commands

	static byte[] buildScaleEnglishWeight(){
		// Bytes 2 to 5 are zero in every scale builder that uses byte 1. English and metric weight
		// differ only in byte 1, 0x01 vs 0x02.
		byte[] cmd  =  new byte[7];
		cmd[0] = (byte) 0xF8;
		cmd[1] = (byte) 0x01;
		cmd[2] = 0x00;
		cmd[3] = 0x00;
		cmd[4] = 0x00;
		cmd[5] = 0x00;
		cmd[6] = (byte) 0xF1;
		return cmd;
	}

	static byte[] buildScaleMetricWeight(){
		byte[] cmd  =  new byte[7];
		cmd[0] = (byte) 0xF8;
		cmd[1] = (byte)0x02;
		cmd[2] = 0x00;
		cmd[3] = 0x00;
		cmd[4] = 0x00;
		cmd[5] = 0x00;
		cmd[6] = (byte) 0xF1;
		return cmd;
	}

	static byte[] buildScaleZero(){
		byte[] cmd  =  new byte[7];
		cmd[0] = (byte) 0xF8;
		cmd[1] = (byte)0x03;
		cmd[2] = 0x00;
		cmd[3] = 0x00;
		cmd[4] = 0x00;
		cmd[5] = 0x00;
		cmd[6] = (byte) 0xF1;
		return cmd;
	}

	/**
	 * Byte 1 codes do not follow field order: clear display is 0x06, while the extended status
	 * pair uses 0x04 and 0x05.
	 */
	static byte[] buildScaleClearDisplay(){
		byte[] cmd  =  new byte[7];
		cmd[0] = (byte) 0xF8;
		cmd[1] = (byte)0x06;
		cmd[2] = 0x00;
		cmd[3] = 0x00;
		cmd[4] = 0x00;
		cmd[5] = 0x00;
		cmd[6] = (byte) 0xF1;
		return cmd;
	}

	static byte[] buildScaleEnableExStatus(){
		byte[] cmd  =  new byte[7];
		cmd[0] = (byte) 0xF8;
		cmd[1] = (byte)0x04;
		cmd[2] = 0x00;
		cmd[3] = 0x00;
		cmd[4] = 0x00;
		cmd[5] = 0x00;
		cmd[6] = (byte) 0xF1;
		return cmd;
	}

	static byte[] buildScaleDisableExStatus(){
		byte[] cmd  =  new byte[7];
		cmd[0] = (byte) 0xF8;
		cmd[1] = (byte)0x05;
		cmd[2] = 0x00;
		cmd[3] = 0x00;
		cmd[4] = 0x00;
		cmd[5] = 0x00;
		cmd[6] = (byte) 0xF1;
		return cmd;
	}

	/**
	 * Report config uses 0x21, the only scale code here above 0x06 apart from invalid.
	 */
	static byte[] buildScaleReportConfig(){
		byte[] cmd  =  new byte[7];
		cmd[0] = (byte) 0xF8;
		cmd[1] = (byte)0x21;
		cmd[2] = 0x00;
		cmd[3] = 0x00;
		cmd[4] = 0x00;
		cmd[5] = 0x00;
		cmd[6] = (byte) 0xF1;
		return cmd;
	}

	/**
	 * Test mode, status and reset leave byte 1 zero and put their code in byte 2 (0x10, 0x20,
	 * 0x40). Scanner status and reset use the same placement.
	 */
	static byte[] buildScaleTestMode(){
		byte[] cmd  =  new byte[7];
		cmd[0] = (byte) 0xF8;
		cmd[1] = 0x00;
		cmd[2] = 0x10;
		cmd[3] = 0x00;
		cmd[4] = 0x00;
		cmd[5] = 0x00;
		cmd[6] = (byte) 0xF1;
		return cmd;
	}

	static byte[] buildScaleStatus(){
		byte[] cmd  =  new byte[7];
		cmd[0] = (byte) 0xF8;
		cmd[1] = 0x00;
		cmd[2] = 0x20;
		cmd[3] = 0x00;
		cmd[4] = 0x00;
		cmd[5] = 0x00;
		cmd[6] = (byte) 0xF1;
		return cmd;
	}

	static byte[] buildScaleReset(){
		byte[] cmd  =  new byte[7];
		cmd[0] = (byte) 0xF8;
		cmd[1] = 0x00;
		cmd[2] = 0x40;
		cmd[3] = 0x00;
		cmd[4] = 0x00;
		cmd[5] = 0x00;
		cmd[6] = (byte) 0xF1;
		return cmd;
	}

	static byte[] buildScaleInvalid(){
		byte[] cmd  =  new byte[7];
		cmd[0] = (byte) 0xF8;
		cmd[1] =  (byte) 0x90;
		cmd[2] = 0x00;
		cmd[3] = 0x00;
		cmd[4] = 0x00;
		cmd[5] = 0x00;
		cmd[6] = (byte) 0xF1;
		return cmd;
	}

	/**
	 * Every IOU builder returns three chars, with the first two fixed at 0x0030 and 0x0000. The
	 * third picks the query, e.g. 0x0002 here.
	 */
	static char[] buildU_IOU_MANUFACTURE_NAME(){
		char[] cmd  =  new char[3];
		cmd[0]= 0x0030;
		cmd[1]=0x0000 ;
		cmd[2]= 0x0002 ;
		return cmd;
	}

	static char[] buildU_IOU_MODEL_NUMBER(){
		char[] cmd  =  new char[3];
		cmd[0]= 0x0030;
		cmd[1]=0x0000 ;
		cmd[2]= 0x0007 ;
		return cmd;
	}

	static char[] buildU_IOU_SERIAL_NUMBER(){
		char[] cmd  =  new char[3];
		cmd[0]= 0x0030;
		cmd[1]=0x0000 ;
		cmd[2]= 0x0008 ;
		return cmd;
	}

	static char[] buildU_IOU_FIRMWARE_NUMBER(){
		char[] cmd  =  new char[3];
		cmd[0]= 0x0030;
		cmd[1]=0x0000 ;
		cmd[2]= 0x0009 ;
		return cmd;
	}

	static char[] buildU_IOU_MAIN_PC_BOARD_NUMBER(){
		char[] cmd  =  new char[3];
		cmd[0]= 0x0030;
		cmd[1]=0x0000 ;
		cmd[2]= 0x000A ;
		return cmd;
	}

	static char[] buildU_IOU_SCANNER_IDENTIFICATION(){
		char[] cmd  =  new char[3];
		cmd[0]= 0x0030;
		cmd[1]=0x0000 ;
		cmd[2]= 0x0001;
		return cmd;
	}

	static char[] buildU_IOU_SCANNER_STATUS(){
		char[] cmd  =  new char[3];
		cmd[0]= 0x0030;
		cmd[1]=0x0000 ;
		cmd[2]= 0x0003 ;
		return cmd;
	}

	static char[] buildU_IOU_GOOD_READ_BEEP(){
		char[] cmd  =  new char[3];
		cmd[0]= 0x0030;
		cmd[1]=0x0000 ;
		cmd[2] = 0x0004;
		return cmd;
	}

	static char[] buildU_IOU_BAD_READ_BEEP(){
		char[] cmd  =  new char[3];
		cmd[0]= 0x0030;
		cmd[1]=0x0000 ;
		cmd[2] = 0x0005;
		return cmd;
	}

	static char[] buildU_IOU_NOT_ONFILE_BEEP(){
		char[] cmd  =  new char[3];
		cmd[0]= 0x0030;
		cmd[1]=0x0000 ;
		cmd[2] = 0x0006;
		return cmd;
	}

	static char[] buildU_IOU_ACTIVATE_EAS_INTERLOCK(){
		char[] cmd  =  new char[3];
		cmd[0]= 0x0030;
		cmd[1]=0x0000 ;
		cmd[2] = 0x000B;
		return cmd;
	}

	/**
	 * The third char 0x0012 equals the single value in IOU_SCANNER_DISABLE, so the two commands
	 * differ only in array length and leading chars.
	 */
	static char[] buildU_IOU_GET_BROADCAST(){
		char[] cmd  =  new char[3];
		cmd[0]= 0x0030;
		cmd[1]=0x0000 ;
		cmd[2] = 0x0012;
		return cmd;
	}

	/**
	 * Byte 3 of each Stratos frame equals the third char of the IOU builder with the same name.
	 * Changing a query number in one leaves the other unchanged.
	 */
	static byte[] buildU_RS232_STRATOS_MANUFACTURE_NAME(){
		byte[] cmd  =  new byte[5];
		cmd[0] = (byte) 0xF7;
		cmd[1] = 0x30;
		cmd[2] = 0x00;
		cmd[3] = 0x02;
		cmd[4] = (byte) 0xF1;
		return cmd;
	}

	static byte[] buildU_RS232_STRATOS_MODEL_NUMBER(){
		byte[] cmd  =  new byte[5];
		cmd[0] = (byte) 0xF7;
		cmd[1] = 0x30;
		cmd[2] = 0x00;
		cmd[3] = 0x07;
		cmd[4] = (byte) 0xF1;
		return cmd;
	}

	static byte[] buildU_RS232_STRATOS_SERIAL_NUMBER(){
		byte[] cmd  =  new byte[5];
		cmd[0] = (byte) 0xF7;
		cmd[1] = 0x30;
		cmd[2] = 0x00;
		cmd[3] = 0x08;
		cmd[4] = (byte) 0xF1;
		return cmd;
	}

	static byte[] buildU_RS232_STRATOS_FIRMWARE_NUMBER(){
		byte[] cmd  =  new byte[5];
		cmd[0] = (byte) 0xF7;
		cmd[1] = 0x30;
		cmd[2] = 0x00;
		cmd[3] = 0x09;
		cmd[4] = (byte) 0xF1;
		return cmd;
	}

	static byte[] buildU_RS232_STRATOS_MAIN_PC_BOARD_NUMBER(){
		byte[] cmd  =  new byte[5];
		cmd[0] = (byte) 0xF7;
		cmd[1] = 0x30;
		cmd[2] = 0x00;
		cmd[3] = 0x0A;
		cmd[4] = (byte) 0xF1;
		return cmd;
	}

	static byte[] buildU_RS232_STRATOS_SCANNER_IDENTIFICATION(){
		byte[] cmd  =  new byte[5];
		cmd[0] = (byte) 0xF7;
		cmd[1] = 0x30;
		cmd[2] = 0x00;
		cmd[3] = 0x01;
		cmd[4] = (byte) 0xF1;
		return cmd;
	}

	static byte[] buildU_RS232_STRATOS_SCANNER_STATUS(){
		byte[] cmd  =  new byte[5];
		cmd[0] = (byte) 0xF7;
		cmd[1] = 0x30;
		cmd[2] = 0x00;
		cmd[3] = 0x03;
		cmd[4] = (byte) 0xF1;
		return cmd;
	}

	static byte[] buildU_RS232_STRATOS_GOOD_READ_BEEP(){
		byte[] cmd  =  new byte[5];
		cmd[0] = (byte) 0xF7;
		cmd[1] = 0x30;
		cmd[2] = 0x00;
		cmd[3] = 0x04;
		cmd[4] = (byte) 0xF1;
		return cmd;
	}

	static byte[] buildU_RS232_STRATOS_BAD_READ_BEEP(){
		byte[] cmd  =  new byte[5];
		cmd[0] = (byte) 0xF7;
		cmd[1] = 0x30;
		cmd[2] = 0x00;
		cmd[3] = 0x05;
		cmd[4] = (byte) 0xF1;
		return cmd;
	}

	static byte[] buildU_RS232_STRATOS_NOT_ONFILE_BEEP(){
		byte[] cmd  =  new byte[5];
		cmd[0] = (byte) 0xF7;
		cmd[1] = 0x30;
		cmd[2] = 0x00;
		cmd[3] = 0x06;
		cmd[4] = (byte) 0xF1;
		return cmd;
	}

	/**
	 * EAS interlock uses 0x0B, the same value as buildU_IOU_ACTIVATE_EAS_INTERLOCK.
	 */
	static byte[] buildU_RS232_STRATOS_ACTIVATE_EAS_INTERLOCK(){
		byte[] cmd  =  new byte[5];
		cmd[0] = (byte) 0xF7;
		cmd[1] = 0x30;
		cmd[2] = 0x00;
		cmd[3] = 0x0B;
		cmd[4] = (byte) 0xF1;
		return cmd;
	}

}
