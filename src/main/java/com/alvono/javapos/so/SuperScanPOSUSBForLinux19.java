/*
 * Raises the scanner service to UnifiedPOS 1.9 by overriding the version and description, which
 * the inherited retrieveStatistics picks up, and by adding firmware capability getters.
 * compareFirmwareVersion and updateFirmware only check their capability bit, throwing
 * JPOS_E_ILLEGAL when it is clear and otherwise returning without further action.
 */
package com.alvono.javapos.so;

import jpos.JposException;
import jpos.ScannerConst;
import jpos.services.ScannerService19;

public class SuperScanPOSUSBForLinux19 extends SuperScanPOSUSBForLinux18
		implements ScannerService19, ScannerConst
{
	public String getDeviceServiceDescription() throws JposException
	{
		return "Contoso JPOS Service Object v1.9 2007 Contoso";
	}

	public int getDeviceServiceVersion() throws JposException
	{
		return Scanner_Version_v19;
	}

	public boolean getCapCompareFirmwareVersion() throws JposException
	{
		return (m_DeviceStatus & CapCompareFirmwareVersion) != 0;
	}

	public boolean getCapUpdateFirmware() throws JposException
	{
		return (m_DeviceStatus & CapUpdateFirmware) != 0;
	}

	public void compareFirmwareVersion(String firmwareFileName, int[] result)
			throws JposException
	{

		if ((m_DeviceStatus & CapCompareFirmwareVersion) == 0)
			throw new JposException(JPOS_E_ILLEGAL,
					"Compare Firmware Version isn't allowed");
	}

	public void updateFirmware(String firmwareFileName) throws JposException
	{

		if ((m_DeviceStatus & CapUpdateFirmware) == 0)
			throw new JposException(JPOS_E_ILLEGAL, "Update Firmware isn't allowed");
	}

	/**
	 * Delegates unchanged; the 1.9 version still reaches the output because the parent calls the
	 * overridden getters.
	 */
	public void retrieveStatistics(String[] params) throws JposException
	{
		super.retrieveStatistics(params);
	}
}
