/*
 * Adds UnifiedPOS 1.8 statistics to the scanner service: retrieveStatistics builds a UPOSStat XML
 * string and writes it back into params[0]. The Equipment section is filled from the version, the
 * description and a series of device queries made through the inherited directIO. Named
 * statistics, requested as a comma-separated list, are each rendered by retreiveInfo into a
 * Parameter element. The capability getters and the reset and update calls only consult bits in
 * the shared m_DeviceStatus word.
 */
package com.alvono.javapos.so;

import jpos.JposException;
import jpos.ScannerConst;
import jpos.services.ScannerService18;

public class SuperScanPOSUSBForLinux18 extends SuperScanPOSUSBForLinux17
		implements ScannerService18, ScannerConst
{
	/**
	 * retrieveStatistics calls this getter and getDeviceServiceVersion through the object, so a
	 * subclass override changes the version and description it reports.
	 */
	public String getDeviceServiceDescription() throws JposException
	{
		return "Contoso JPOS Service Object v1.8 2007 Contoso";
	}

	public int getDeviceServiceVersion() throws JposException
	{
		return Scanner_Version_v18;
	}

	public boolean getCapStatisticsReporting() throws JposException
	{
		return (m_DeviceStatus & CapStatisticsReporting) != 0;
	}

	public boolean getCapUpdateStatistics() throws JposException
	{
		return (m_DeviceStatus & CapUpdateStatistics) != 0;
	}

	/**
	 * Only checks the capability bit: throws JPOS_E_ILLEGAL when it is clear and otherwise returns
	 * without changing anything.
	 */
	public void resetStatistics(String arg0) throws JposException
	{
		if ((m_DeviceStatus & CapUpdateStatistics) == 0)
			throw new JposException(JPOS_E_ILLEGAL,
					"Reset Statistics isn't allowed");
	}

	/**
	 * params[0] is both input and output: "", "U_" and "M_" all yield only the Equipment section,
	 * and anything else is read as a comma-separated list of names. Example: "ModelName,HasScale"
	 * gives an Event element holding two Parameter elements, placed before Equipment.
	 */
	public void retrieveStatistics(String[] params) throws JposException
	{
		String strHead = "<?xml version=\"1.0\"?> <UPOSStat version=\"1.10.0\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns=\"http://www.nrf-arts.org/IXRetail/namespace/\" xsi:schemaLocation=\"http://www.nrf-arts.org/IXRetail/namespace/ UPOSStat.xsd\">";
		// The minor number is (version % 1000000) / 1000, so 1008000 gives 1.8 and 1009000 gives
		// 1.9.
		String strEquipMinimum = "<Equipment>" + "\t<UnifiedPOSVersion>"
				+ getDeviceServiceVersion() / 1000000 + "."
				+ (getDeviceServiceVersion() % 1000000) / 1000
				+ "</UnifiedPOSVersion>" + "\t<UnifiedPOSDescription>"
				+ getDeviceServiceDescription() + "</UnifiedPOSDescription>"
				+ "\t<DeviceCategory UPOS=\"Scanner\"/>" + getCommonStatistics();
		// The Interface value comes from the inherited m_Interface field.
		strEquipMinimum = strEquipMinimum + "\t<Interface>" + m_Interface
				+ "</Interface>" + "\t<InstallationDate>2003-03-01</InstallationDate>"
				+ "</Equipment>";
		if (params[0].equals(""))
			params[0] = strHead + strEquipMinimum + "</UPOSStat>";
		else if (params[0].equals("U_"))
			params[0] = strHead + strEquipMinimum + "</UPOSStat>";
		else if (params[0].equals("M_"))
			params[0] = strHead + strEquipMinimum + "</UPOSStat>";
		else
		{
			// split drops trailing empty pieces; an empty piece in the middle, as in "A,,B", adds
			// nothing because retreiveInfo returns "" for it.
			String[] arrParams = params[0].split(",");
			String strEvent = "<Event>";
			for (int i = 0; i < arrParams.length; i++)
			{
				strEvent = strEvent + retreiveInfo(arrParams[i]);
			}
			strEvent = strEvent + "</Event>";
			params[0] = strHead + strEvent + strEquipMinimum + "</UPOSStat>";
		}
	}

	/**
	 * Queries the device through directIO commands 12, 13, 14, 15, 16, 17 and 21, each answer read
	 * from strResult[0]. Both slots are reset to empty before each query so one query's value
	 * cannot carry into the next tag, and a failed query is only printed.
	 */
	protected String getCommonStatistics()
	{
		String strReturn = "";
		String[] strResult = new String[2];
		String strManufacture = "<ManufacturerName>Northwind Optics Ltd.</ManufacturerName>";
		strReturn = strReturn + strManufacture;
		strResult[0] = "";
		strResult[1] = "";
		try
		{
			directIO(12, null, strResult);
		}
		catch (JposException e)
		{
			e.printStackTrace();
		}
		String strModelNumber = "<ModelName>" + strResult[0] + "</ModelName>";
		strReturn = strReturn + strModelNumber;
		strResult[0] = "";
		strResult[1] = "";
		try
		{
			directIO(13, null, strResult);
		}
		catch (JposException e)
		{
			e.printStackTrace();
		}
		String strSerialNumber = "<SerialNumber>" + strResult[0]
				+ "</SerialNumber>";
		strReturn = strReturn + strSerialNumber;
		strResult[0] = "";
		strResult[1] = "";
		try
		{
			directIO(14, null, strResult);
		}
		catch (JposException e)
		{
			e.printStackTrace();
		}
		String strFirmwareRevision = "<FirmwareRevision>" + strResult[0]
				+ "</FirmwareRevision>";
		strReturn = strReturn + strFirmwareRevision;
		strResult[0] = "";
		strResult[1] = "";
		try
		{
			directIO(15, null, strResult);
		}
		catch (JposException e)
		{
			e.printStackTrace();
		}
		String strMainPCBoardNumber = "<MainPCBoardNumber>" + strResult[0]
				+ "</MainPCBoardNumber>";
		strReturn = strReturn + strMainPCBoardNumber;

		strResult[0] = "";
		strResult[1] = "";
		try
		{
			directIO(16, null, strResult);
		}
		catch (JposException e)
		{
			e.printStackTrace();
		}
		strResult[0] = "";
		strResult[1] = "";
		try
		{
			directIO(17, null, strResult);
		}
		catch (JposException e)
		{
			e.printStackTrace();
		}
		String strScannerIdentification = "<ScannerIdentification>"
				+ strResult[0] + "</ScannerIdentification>";
		strReturn = strReturn + strScannerIdentification;
		strResult[0] = "";
		strResult[1] = "";
		try
		{
			directIO(21, null, strResult);
		}
		catch (JposException e)
		{
			e.printStackTrace();
		}
		String strDeviceInformation = "<DeviceInformation>" + strResult[0]
				+ "</DeviceInformation>";
		strReturn = strReturn + strDeviceInformation;
		return strReturn;
	}

	/**
	 * Same check as resetStatistics, with no further effect when the bit is set.
	 */
	public void updateStatistics(String arg0) throws JposException
	{
		if ((m_DeviceStatus & CapUpdateStatistics) == 0)
			throw new JposException(JPOS_E_ILLEGAL,
					"Update Statistics isn't allowed");
	}

	/**
	 * Matches the name case-insensitively and returns one Parameter element; an empty name gives
	 * "" and an unknown name gives a Parameter with an empty Value. If the version or description
	 * getter throws, control falls through to the final return, also giving an empty Value.
	 */
	private String retreiveInfo(String str)
	{
		if (!str.equals(""))
		{
			String rs = "<Parameter><Name>" + str + "</Name>" + "<Value>";
			if (str.equalsIgnoreCase("UnifiedPOSVersion"))
			{
				try
				{
					// Uses the raw integer, e.g. 1008000, not the dotted form written into
					// Equipment.
					rs = rs + getDeviceServiceVersion() + "</Value></Parameter>";
					return rs;
				}
				catch (JposException e)
				{
					e.printStackTrace();
				}
			}
			else if (str.equalsIgnoreCase("UnifiedPOSDescription"))
			{
				try
				{
					rs = rs + getDeviceServiceDescription()
							+ "</Value></Parameter>";
					return rs;
				}
				catch (JposException e)
				{
					e.printStackTrace();
				}
			}
			else if (str.equalsIgnoreCase("DeviceCategory"))
			{
				rs = rs + "Scanner</Value></Parameter>";
				return rs;
			}
			else if (str.equalsIgnoreCase("ManufacturerName"))
			{
				rs = rs + "Northwind Optics Ltd."
						+ "</Value></Parameter>";
				return rs;
			}
			else if (str.equalsIgnoreCase("ModelName"))
			{
				String[] strModelName = new String[2];
				try
				{
					directIO(12, null, strModelName);
				}
				catch (JposException e)
				{
					e.printStackTrace();
				}
				rs = rs + strModelName[0] + "</Value></Parameter>";
				return rs;
			}
			else if (str.equalsIgnoreCase("SerialNumber"))
			{
				String[] strSerialNum = new String[2];
				try
				{
					directIO(13, null, strSerialNum);
				}
				catch (JposException e)
				{
					e.printStackTrace();
				}
				rs = rs + strSerialNum[0] + "</Value></Parameter>";
				return rs;
			}
			else if (str.equalsIgnoreCase("FirmwareNumber") || str.equalsIgnoreCase("FirmwareRevision"))
			{
				// FirmwareNumber and FirmwareRevision both map to directIO command 14.
				String[] strSerialNum = new String[2];
				try
				{
					directIO(14, null, strSerialNum);
				}
				catch (JposException e)
				{
					e.printStackTrace();
				}
				rs = rs + strSerialNum[0] + "</Value></Parameter>";
				return rs;
			}
			else if (str.equalsIgnoreCase("MainPCBoardNumber"))
			{
				String[] strSerialNum = new String[2];
				try
				{
					directIO(15, null, strSerialNum);
				}
				catch (JposException e)
				{
					e.printStackTrace();
				}
				rs = rs + strSerialNum[0] + "</Value></Parameter>";
				return rs;
			}
			else if (str.equalsIgnoreCase("ScannerStatus"))
			{
				String[] strSerialNum = new String[2];
				try
				{
					directIO(16, null, strSerialNum);
				}
				catch (JposException e)
				{
					e.printStackTrace();
				}
				rs = rs + strSerialNum[0] + "</Value></Parameter>";
				return rs;
			}
			else if (str.equalsIgnoreCase("ScannerIdentification"))
			{
				String[] strSerialNum = new String[2];
				try
				{
					directIO(17, null, strSerialNum);
				}
				catch (JposException e)
				{
					e.printStackTrace();
				}
				rs = rs + strSerialNum[0] + "</Value></Parameter>";
				return rs;
			}
			else if (str.equalsIgnoreCase("DeviceInformation"))
			{
				String[] strSerialNum = new String[2];
				try
				{
					directIO(21, null, strSerialNum);
				}
				catch (JposException e)
				{
					e.printStackTrace();
				}
				rs = rs + strSerialNum[0] + "</Value></Parameter>";
				return rs;
			}
			else if (str.equalsIgnoreCase("Interface"))
			{
				// Interface is answered here with the fixed text POS USB.
				rs = rs + "POS USB" + "</Value></Parameter>";
				return rs;
			}
			else if (str.equalsIgnoreCase("InstallationDate"))
			{
				rs = rs + m_InstallationDate + "</Value></Parameter>";
				return rs;
			}
			else if (str.equalsIgnoreCase("HasScale"))
			{
				// HasScale follows bit 0x10000.
				rs = rs
						+ (((m_DeviceStatus & ScannerHasScale) != 0) ? "Yes"
								: "No") + "</Value></Parameter>";
				return rs;
			}
			return rs + "</Value></Parameter>";
		}
		return "";
	}
}
