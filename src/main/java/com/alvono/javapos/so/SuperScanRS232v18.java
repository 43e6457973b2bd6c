/*
 * Builds the UnifiedPOS statistics XML for a version 1.8 scanner service, on top of
 * SuperScanRS232v17. retrieveStatistics joins a fixed header, an Equipment block and, for a
 * comma-separated list of names, an Event block with one Parameter per name from retreiveInfo. The
 * Equipment block is built from getDeviceServiceVersion, getDeviceServiceDescription and
 * getCommonStatistics. Both getCommonStatistics and retreiveInfo query the device through directIO
 * with a two-element String array and read the answer from element 0. Because the XML comes
 * through the version and description getters, a subclass that overrides them changes the emitted
 * text as well.
 */
package com.alvono.javapos.so;

import jpos.JposException;
import jpos.ScannerConst;
import jpos.services.ScannerService18;

public class SuperScanRS232v18 extends SuperScanRS232v17 implements
		ScannerService18, ScannerConst {
	public String getDeviceServiceDescription() throws JposException {
		return "Honeywell JPOS Service Object v1.8 2007 Honeywell";
	}

	public int getDeviceServiceVersion() throws JposException {
		return Scanner_Version_v18;
	}

	/**
	 * Statistics reporting and updating are advertised unconditionally, whatever the device state.
	 */
	public boolean getCapStatisticsReporting() throws JposException {
		return true;
	}

	public boolean getCapUpdateStatistics() throws JposException {
		return true;
	}

	public void resetStatistics(String statistics) throws JposException {
	}

	/**
	 * The array is in/out: element 0 carries the request and is overwritten with the finished XML
	 * document. A null array or a null element 0 throws NullPointerException at the first equals.
	 */
	public void retrieveStatistics(String[] statistics) throws JposException {
		String strHead = "<?xml version=\"1.0\"?> "
				+ "<UPOSStat version=\"1.10.0\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" "
				+ "xmlns=\"http://www.nrf-arts.org/IXRetail/namespace/\" "
				+ "xsi:schemaLocation=\"http://www.nrf-arts.org/IXRetail/namespace/ UPOSStat.xsd\">";

		// The version number is split as major = version / 1000000 and minor = (version %
		// 1000000) / 1000, so 1008000 gives "1.8" and 1010000 gives "1.10".
		String strEquipMinimum = "<Equipment>"
				+ "\t<UnifiedPOSVersion>"
				+ getDeviceServiceVersion()
				/ 1000000
				+"."
				+ (getDeviceServiceVersion() % 1000000) / 1000
				+ "</UnifiedPOSVersion>"
				+ "\t<UnifiedPOSDescription>"
				+ getDeviceServiceDescription()
				+ "</UnifiedPOSDescription>"
				+ "\t<DeviceCategory UPOS=\"Scanner\"/>" + getCommonStatistics();
		strEquipMinimum += "\t<Interface>" + m_Interface + "</Interface>"
				+ "\t<InstallationDate>2003-03-01</InstallationDate>"
				+ "</Equipment>";

		// An empty string, "U_" and "M_" all produce the same document, which has no Event block.
		if (statistics[0].equals(""))
			statistics[0] = strHead + strEquipMinimum + "</UPOSStat>";
		else if (statistics[0].equals("U_"))
			statistics[0] = strHead + strEquipMinimum + "</UPOSStat>";
		else if (statistics[0].equals("M_"))
			statistics[0] = strHead + strEquipMinimum + "</UPOSStat>";
		else {
			// For "ModelName,HasScale" the Event gets two Parameter entries in that order.
			// Duplicate names repeat their entry, and "ModelName,,HasScale" adds one Parameter
			// with an empty Name and Value.
			String arrParams[] = statistics[0].split(",");
			String strEvent = "<Event>";
			for (int i = 0; i < arrParams.length; i++)
			{
				strEvent+= retreiveInfo(arrParams[i]);
				
			}
			
			strEvent+="</Event>";
			
			// The Event block sits before the Equipment block inside UPOSStat.
			statistics[0]=strHead + strEvent+strEquipMinimum + "</UPOSStat>";
		}

	}

	/**
	 * Each query resets both slots of the shared array to "" before directIO. If a call fails or
	 * fills nothing, its element comes out empty instead of repeating the previous answer. The
	 * result is a run of sibling elements with no enclosing tag, which retrieveStatistics places
	 * inside Equipment.
	 */
	protected String getCommonStatistics() {
		String strReturn = "";
		String[] strResult = new String[2];
		// manufacture name
		String strManufacture = "<ManufacturerName>Metrologic Instruments Inc.</ManufacturerName>";
		strReturn += strManufacture;
		// model number
		strResult[0] = "";
		strResult[1] = "";
		try {
			// The reply is read from strResult[0]; element 1 is cleared but never read here.
			directIO(12, null, strResult);
		} catch (JposException e) {
			e.printStackTrace();
		}
		String strModelNumber = "<ModelName>" + strResult[0] + "</ModelName>";
		strReturn += strModelNumber;

		// manufacturer serial number

		strResult[0] = "";
		strResult[1] = "";
		try {
			directIO(13, null, strResult);
		} catch (JposException e) {
			e.printStackTrace();
		}
		String strSerialNumber = "<SerialNumber>" + strResult[0]
				+ "</SerialNumber>";
		strReturn += strSerialNumber;
		// microcode level
		strResult[0] = "";
		strResult[1] = "";
		try {
			directIO(14, null, strResult);
		} catch (JposException e) {
			e.printStackTrace();
		}

		String strFirmwareRevision = "<FirmwareRevision>" + strResult[0]
				+ "</FirmwareRevision>";
		strReturn += strFirmwareRevision;
		// main PC board firmware revision
		strResult[0] = "";
		strResult[1] = "";
		try {
			directIO(15, null, strResult);
		} catch (JposException e) {
			e.printStackTrace();
		}

		String strMainPCBoardNumber = "<MainPCBoardNumber>" + strResult[0]
				+ "</MainPCBoardNumber>";
		strReturn += strMainPCBoardNumber;
		// scanner status (queried, not included in the output)
		strResult[0] = "";
		strResult[1] = "";
		try {
			directIO(16, null, strResult);
		} catch (JposException e) {
			e.printStackTrace();
		}
		// scanner identification
		strResult[0] = "";
		strResult[1] = "";
		try {
			directIO(17, null, strResult);
		} catch (JposException e) {
			e.printStackTrace();
		}

		String strScannerIdentification = "<ScannerIdentification>" + strResult[0]
				+ "</ScannerIdentification>";
		strReturn += strScannerIdentification;
		// device information
		strResult[0] = "";
		strResult[1] = "";
		try {
			directIO(21, null, strResult);
		} catch (JposException e) {
			e.printStackTrace();
		}

		String strDeviceInformation = "<DeviceInformation>" + strResult[0]
				+ "</DeviceInformation>";
		strReturn += strDeviceInformation;
		return strReturn;
	}

	public void updateStatistics(String statistics) throws JposException {
	}
	
	/**
	 * Names match case-insensitively, and each matched branch returns a complete Parameter. An
	 * unmatched name falls through to the final return with an empty Value.
	 */
	private String retreiveInfo(String name)
	{
		String rs= "<Parameter><Name>" + name + "</Name>"+ "<Value>";
		if(name.equalsIgnoreCase("UnifiedPOSVersion"))
			try {
				// Unlike the dotted form in the Equipment block, this emits the raw integer
				// version. If the getter throws, the catch does not return, so control reaches the
				// final return and the Value is empty.
				rs+=getDeviceServiceVersion()+ "</Value></Parameter>";
				return rs;
			} catch (JposException e) {
				e.printStackTrace();
			}
		else if(name.equalsIgnoreCase("UnifiedPOSDescription"))
			try {
				rs+=getDeviceServiceDescription()+ "</Value></Parameter>";
				return rs;
			} catch (JposException e) {
				e.printStackTrace();
			}
		else if(name.equalsIgnoreCase("DeviceCategory"))
		{
			rs+="Scanner</Value></Parameter>";
			return rs;
		}
		else if(name.equalsIgnoreCase("ManufacturerName"))
		{
			rs+="Metrologic Inc</Value></Parameter>";
			return rs;
		}
		else if(name.equalsIgnoreCase("ModelName"))
		{
			// model number
			String[] strModelName = new String[2];
			try {
				// A freshly allocated array holds nulls, so if directIO fails or leaves element 0
				// unset, the Value text is "null". The same holds for the other directIO branches
				// below.
				directIO(12, null, strModelName);
			} catch (JposException e) {
				e.printStackTrace();
			}
			rs+=strModelName[0]+ "</Value></Parameter>";
			return rs;
		}
		else if(name.equalsIgnoreCase("SerialNumber"))
		{
			
			// manufacturer serial number
			String[] strSerialNum = new String[2];

			try {
				directIO(13, null, strSerialNum);
			} catch (JposException e) {
				e.printStackTrace();
			}
			rs+=strSerialNum[0]+ "</Value></Parameter>";
			return rs;
		}
		
		else if(name.equalsIgnoreCase("FirmwareNumber") || name.equalsIgnoreCase("FirmwareRevision"))
		{
			// microcode level
			String[] strSerialNum = new String[2];

			try {
				directIO(14, null, strSerialNum);
			} catch (JposException e) {
				e.printStackTrace();
			}
			rs+=strSerialNum[0]+ "</Value></Parameter>";
			return rs;
		}
		
		else if(name.equalsIgnoreCase("MainPCBoardNumber"))
		{
			// main PC board firmware revision
			String[] strSerialNum = new String[2];

			try {
				directIO(15, null, strSerialNum);
			} catch (JposException e) {
				e.printStackTrace();
			}
			rs+=strSerialNum[0]+ "</Value></Parameter>";
			return rs;
		}
		
		else if(name.equalsIgnoreCase("ScannerStatus"))
		{
			String[] strSerialNum = new String[2];

			try {
				directIO(16, null, strSerialNum);
			} catch (JposException e) {
				e.printStackTrace();
			}
			rs+=strSerialNum[0]+ "</Value></Parameter>";
			return rs;
		}
		else if(name.equalsIgnoreCase("ScannerIdentification"))
		{
			String[] strSerialNum = new String[2];

			try {
				directIO(17, null, strSerialNum);
			} catch (JposException e) {
				e.printStackTrace();
			}
			rs+=strSerialNum[0]+ "</Value></Parameter>";
			return rs;
		}
		else if(name.equalsIgnoreCase("DeviceInformation"))
		{
			String[] strSerialNum = new String[2];

			try {
				directIO(21, null, strSerialNum);
			} catch (JposException e) {
				e.printStackTrace();
			}
			rs+=strSerialNum[0]+ "</Value></Parameter>";
			return rs;
		}
		else if (name.equalsIgnoreCase("Interface"))
		{
			rs+="IBM OEM USB</Value></Parameter>";
			return rs;
		}
		else if(name.equalsIgnoreCase("InstallationDate"))
		{
			rs+=m_InstallationDate+"</Value></Parameter>";
			return rs;
		}
		else if(name.equalsIgnoreCase("HasScale"))
		{
			// Yes or No is taken from the ScannerHasScale bit of the inherited m_DeviceStatus.
			rs+=(((m_DeviceStatus & ScannerHasScale) != 0) ? "Yes"
					: "No") + "</Value></Parameter>";
			return rs;
		}
		
		return rs+"</Value></Parameter>";
	}

}
