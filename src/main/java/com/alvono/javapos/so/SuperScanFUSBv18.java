/*
 * Adds UnifiedPOS statistics support to the parent scanner service. retrieveStatistics writes a
 * UPOSStat XML document back into element 0 of the caller's array. That document has a fixed
 * header and an Equipment block, whose identification values getCommonStatistics reads through a
 * series of directIO calls. When a key list is given, it also has an Event block, with one entry
 * built per key by retreiveInfo. resetStatistics and updateStatistics only test a bit in the
 * inherited m_DeviceStatus field.
 */
package com.alvono.javapos.so;

import jpos.JposConst;
import jpos.JposException;
import jpos.ScannerConst;
import jpos.services.ScannerService18;

/**
 * retrieveStatistics reads the version and description through these overridable getters, so a
 * subclass that overrides them changes the statistics text without touching this method.
 */
public class SuperScanFUSBv18 extends SuperScanFUSBv17 
									implements ScannerService18, ScannerConst
{
	public String getDeviceServiceDescription() throws JposException
	{
		return "Honeywell JPOS Service Object v1.8 2007 Honeywell";
	}

	public int getDeviceServiceVersion() throws JposException
	{
		return Scanner_Version_v18;
	}

	public boolean getCapStatisticsReporting() throws JposException
	{
		// Returned as true regardless of m_DeviceStatus; resetStatistics and updateStatistics make
		// their own bit check.
		return true;
	}

	public boolean getCapUpdateStatistics() throws JposException
	{
		return true;
	}

	public void resetStatistics(String statsKey) throws JposException
	{
		// 0x40000: device status bit allowing statistics handling
		if ((m_DeviceStatus&CapUpdateStatistics)==0) {
			// With the bit set, the method returns without further work.
			throw new JposException(JposConst.JPOS_E_ILLEGAL, "Reset Statistics isn't allowed");
		}
	}

	/**
	 * Requires params to hold at least one element with a non-null string, since params[0].equals
	 * is called directly; the input keys in that element are replaced by the finished XML.
	 */
	public void retrieveStatistics( String [] params ) throws JposException
	{
		String strHead = "<?xml version=\"1.0\"?> " +
						 "<UPOSStat version=\"1.10.0\" "+
						 "xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" "+
						 "xmlns=\"http://www.nrf-arts.org/IXRetail/namespace/\" "+ 
						 "xsi:schemaLocation=\"http://www.nrf-arts.org/IXRetail/namespace/ UPOSStat.xsd\">";
		// The version is split from the overridden getter, major*1000000 + minor*1000: 1008000
		// gives 1.8 and 1010000 gives 1.10.
		String strEquipMinimum = "<Equipment>" +
								 "\t<UnifiedPOSVersion>" +
								 this.getDeviceServiceVersion()/1000000 +
								 "." + 
								 (this.getDeviceServiceVersion()%1000000)/1000 +
								 "</UnifiedPOSVersion>" +
								 "\t<UnifiedPOSDescription>" +
								 getDeviceServiceDescription() +
								 "</UnifiedPOSDescription>" +
								 "\t<DeviceCategory UPOS=\"Scanner\"/>" +
								 getCommonStatistics();
		strEquipMinimum += "\t<Interface>IBM OEM USB</Interface>" +
						   "\t<InstallationDate>2003-03-01</InstallationDate>" +
						   "</Equipment>";
		// The empty string, "U_" and "M_" all yield the same minimum document with no Event block.
		if (params[0].equals("")) {
			params[0] = strHead + strEquipMinimum + "</UPOSStat>";
		} else if (params[0].equals("U_")) {
			params[0] = strHead + strEquipMinimum + "</UPOSStat>";
		} else if (params[0].equals("M_") ) {
			params[0] = strHead + strEquipMinimum + "</UPOSStat>";
		} else {
			// comma separated list of statistic names
			String[] arrParams = params[0].split(",");
			String strEvent = "<Event>";
			for(int i=0; i<arrParams.length;i++) {
				// Keys are appended in input order, and a key that is not recognised still
				// produces a Parameter with an empty Value.
				strEvent += retreiveInfo(arrParams[i]);
			}
			strEvent += "</Event>";
			// The Event block is placed ahead of the Equipment block inside the root element.
			params[0] = strHead + strEvent + strEquipMinimum + "</UPOSStat>";
		}
	}

	/**
	 * Each value is taken from element 0 of the array that directIO fills. A JposException is
	 * printed and swallowed, so every element tag is always emitted, possibly with empty content.
	 */
	protected String getCommonStatistics()
	{
		String strReturn = "";

		String [] strResult = new String[2];
		String strManufacture = "<ManufacturerName>Honeywell</ManufacturerName>";
		strReturn += strManufacture;

		// Both elements are reset to "" before each call, so a failed call yields an empty tag
		// rather than the previous call's value.
		strResult[0] = "";
		strResult[1] = "";
		try
		{
			// Code 12 supplies ModelName; codes 13, 14, 15, 17 and 21 below supply the serial
			// number, firmware revision, board number, scanner identification and device
			// information in that order.
			directIO(12, null, strResult);
		}
		catch(JposException e)
		{
			e.printStackTrace();
		}
		String strModelNumber = "<ModelName>" + strResult[0] + "</ModelName>";
		strReturn += strModelNumber;
		
		strResult[0] = "";
		strResult[1] = "";
		try
		{
			directIO(13, null, strResult);
		}
		catch(JposException e)
		{
			e.printStackTrace();
		}
		String strSerialNumber = "<SerialNumber>" + strResult[0] + "</SerialNumber>";
		strReturn += strSerialNumber;
		
		strResult[0] = "";
		strResult[1] = "";
		try
		{
			directIO(14, null, strResult);
		}
		catch(JposException e)
		{
			e.printStackTrace();
		}
		String strFirmwareRevision = "<FirmwareRevision>" + strResult[0] + "</FirmwareRevision>";
		strReturn += strFirmwareRevision;
		
		strResult[0] = "";
		strResult[1] = "";
		try
		{
			directIO(15, null, strResult);
		}
		catch(JposException e)
		{
			e.printStackTrace();
		}
		String strMainPCBoardNumber = "<MainPCBoardNumber>" + strResult[0] + "</MainPCBoardNumber>";
		strReturn += strMainPCBoardNumber;
		
		// scanner status is requested but not added to the result
		strResult[0] = "";
		strResult[1] = "";
		try
		{
			directIO(16, null, strResult);
		}
		catch(JposException e)
		{
			e.printStackTrace();
		}
		strResult[0] = "";
		strResult[1] = "";
		try
		{
			directIO(17, null, strResult);
		}
		catch(JposException e)
		{
			e.printStackTrace();
		}
		String strScannerIdentification = "<ScannerIdentification>" + strResult[0] + "</ScannerIdentification>";
		strReturn += strScannerIdentification;
		
		strResult[0] = "";
		strResult[1] = "";
		try
		{
			directIO(21, null, strResult);
		}
		catch(JposException e)
		{
			e.printStackTrace();
		}
		String strDeviceInformation = "<DeviceInformation>" + strResult[0] + "</DeviceInformation>";
		strReturn += strDeviceInformation;
		
		return strReturn;
	}
	
	public void updateStatistics(String statsKey) throws JposException
	{
		// Same capability check as resetStatistics; with the bit set nothing else happens.
		if ((m_DeviceStatus & CapUpdateStatistics)==0) {
			throw new JposException(JposConst.JPOS_E_ILLEGAL, "Update Statistics isn't allowed");
		}
	}
	
	/**
	 * Key matching ignores case, but the Name element echoes the key exactly as passed, so
	 * "hasscale" produces a Name of hasscale.
	 */
	private String retreiveInfo(String name) {
		String rs = "";
		if (name.equals("")) {
			return rs;
		}
		rs = "<Parameter>" +
			 "<Name>" +
			 name +
			 "</Name>" +
			 "<Value>";
		// If the getter throws, control leaves the if chain and reaches the final return, closing
		// the Value element empty.
		if (name.equalsIgnoreCase("UnifiedPOSVersion")) {
			try {
				rs += this.getDeviceServiceVersion() +
				      "</Value></Parameter>";
				return rs;
			} catch (JposException e) {
				e.printStackTrace();
			}
		} else if (name.equalsIgnoreCase("UnifiedPOSDescription")) {
			try {
				rs += this.getDeviceServiceDescription() +
				      "</Value></Parameter>";
				return rs;
			} catch (JposException e) {
				e.printStackTrace();
			}
		} else if (name.equalsIgnoreCase("DeviceCategory")) {
			rs += "Scanner</Value></Parameter>";
			return rs;
		} else if (name.equalsIgnoreCase("ManufacturerName")) {
			rs += "Metrologic Instruments Inc.</Value></Parameter>";
			return rs;
		} else if (name.equalsIgnoreCase("ModelName")) {
			// A fresh array's elements start as null and element 0 is concatenated as is.
			String[] strModelName = new String[2];
			try {
				this.directIO(12, null, strModelName);
			} catch (JposException e) {
				e.printStackTrace();
			} 
			rs += strModelName[0] +"</Value></Parameter>";
			return rs;
		} else if (name.equalsIgnoreCase("SerialNumber")) {
			String[] strSerialNum = new String[2];
			try {
				this.directIO(13, null, strSerialNum);
			} catch (JposException e) {
				e.printStackTrace();
			}
			rs += strSerialNum[0] + "</Value></Parameter>";
			return rs;
		} else if (name.equalsIgnoreCase("FirmwareNumber") || name.equalsIgnoreCase("FirmwareRevision")) {
			String[] strSerialNum = new String[2];
			try {
				this.directIO(14, null, strSerialNum);
			} catch (JposException e) {
				e.printStackTrace();
			}
			rs += strSerialNum[0] + "</Value></Parameter>";
			return rs;
		} else if (name.equalsIgnoreCase("MainPCBoardNumber")) {
			String[] strSerialNum = new String[2];
			try {
				this.directIO(15, null, strSerialNum);
			} catch (JposException e) {
				e.printStackTrace();
			}
			rs += strSerialNum[0] + "</Value></Parameter>";
			return rs;
		} else if (name.equalsIgnoreCase("ScannerStatus")) {
			String[] strSerialNum = new String[2];
			try {
				this.directIO(16, null, strSerialNum);
			} catch (JposException e) {
				e.printStackTrace();
			}
			rs += strSerialNum[0] + "</Value></Parameter>";
			return rs;
		} else if (name.equalsIgnoreCase("ScannerIdentification")) {
			String[] strSerialNum = new String[2];
			try {
				this.directIO(17, null, strSerialNum);
			} catch (JposException e) {
				e.printStackTrace();
			}
			rs += strSerialNum[0] + "</Value></Parameter>";
			return rs;
		} else if (name.equalsIgnoreCase("DeviceInformation")) {
			String[] strSerialNum = new String[2];
			try {
				this.directIO(21, null, strSerialNum);
			} catch (JposException e) {
				e.printStackTrace();
			}
			rs += strSerialNum[0] + "</Value></Parameter>";
			return rs;
		} else if (name.equalsIgnoreCase("Interface")) {
			rs += "IBM OEM USB</Value></Parameter>";
			return rs;
		} else if (name.equalsIgnoreCase("InstallationDate")) {
			// Uses the inherited m_InstallationDate field rather than the fixed date written in
			// the Equipment block.
			rs += m_InstallationDate + "</Value></Parameter>";
			return rs;
		} else if (name.equalsIgnoreCase("HasScale")) {
			// 0x10000: device status bit for an attached scale
			rs += (((m_DeviceStatus & ScannerHasScale)!=0) ? "Yes" : "No") + "</Value></Parameter>";
			return rs;
		}

		// For an unrecognised key such as "Foo" the result is a Parameter with Name Foo and an
		// empty Value element.
		return rs+="</Value></Parameter>";
	}
}
