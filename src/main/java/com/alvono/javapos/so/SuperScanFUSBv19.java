package com.alvono.javapos.so;

import jpos.JposConst;
import jpos.JposException;
import jpos.ScannerConst;
import jpos.services.ScannerService19;

/**
 * Version 1.9 service; it reuses the v1.8 statistics output and adds firmware capabilities driven
 * by device status bits.
 */
public class SuperScanFUSBv19 extends SuperScanFUSBv18
									implements ScannerService19, ScannerConst
{
	public SuperScanFUSBv19()
	{
	}

	public String getDeviceServiceDescription() throws JposException
	{
		return "Honeywell JPOS Service Object v1.9 2007 Honeywell";
	}

	/**
	 * Retrieves the specified statistics from the point-of-sale device.
	 * @param statsBuffer This parameter represents an array of strings of
	 * 		size 1 that contains the statistic keys, separated by commas.
	 * 		If an empty string is input, a minimum set of statistics will be
	 * 		returned which indicates identification information about the
	 * 		POS device. The result is written back into statsBuffer[0].
	 */
	public void retrieveStatistics( String [] statsBuffer ) throws JposException
	{
		super.retrieveStatistics(statsBuffer);
	}

	public int getDeviceServiceVersion() throws JposException
	{
		// Encoded as 1.9.0 by the same major*1000000 + minor*1000 scheme.
		return Scanner_Version_v19;
	}

	public boolean getCapCompareFirmwareVersion() throws JposException
	{
		// Capability and compareFirmwareVersion test the same bit, so they always agree.
		return (m_DeviceStatus & CapCompareFirmwareVersion)!=0;
	}

	public boolean getCapUpdateFirmware() throws JposException
	{
		return (m_DeviceStatus & CapUpdateFirmware)!=0;
	}

	public void compareFirmwareVersion(String fileName, int[] result) throws JposException
	{
		// When the bit is set this returns without writing result[0].
		if((m_DeviceStatus & CapCompareFirmwareVersion)==0) {
			throw new JposException(JposConst.JPOS_E_ILLEGAL, "Compare Firmware Version isn't allowed");
		}
	}

	public void updateFirmware(String fileName) throws JposException
	{
		// When the bit is set this returns without touching the device.
		if((m_DeviceStatus & CapUpdateFirmware)==0) {
			throw new JposException(JposConst.JPOS_E_ILLEGAL, "Update Firmware isn't allowed");
		}
	}
}
