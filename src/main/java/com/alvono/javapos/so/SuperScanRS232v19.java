/*
 * Raises the scanner service to version 1.9 by overriding the version and description getters. It
 * gates firmware comparison and update on capability bits in the inherited m_DeviceStatus. Both
 * firmware methods throw JPOS_E_ILLEGAL when their bit is clear and otherwise return without
 * further action.
 */
package com.alvono.javapos.so;

import jpos.JposConst;
import jpos.JposException;
import jpos.ScannerConst;
import jpos.services.ScannerService19;

public class SuperScanRS232v19 extends SuperScanRS232v18 implements
		ScannerService19, ScannerConst {
	public String getDeviceServiceDescription() throws JposException {
		return "Honeywell JPOS Service Object v1.9 2007 Honeywell";
	}

	public int getDeviceServiceVersion() throws JposException {
		return Scanner_Version_v19;
	}

	/**
	 * The capability getters test the same bits that the matching methods check, so a caller can
	 * ask first and avoid the exception.
	 */
	public boolean getCapCompareFirmwareVersion() throws JposException {
		return ((m_DeviceStatus & CapCompareFirmwareVersion) != 0) ? true
				: false;
	}

	public boolean getCapUpdateFirmware() throws JposException {
		return ((m_DeviceStatus & CapUpdateFirmware) != 0) ? true
				: false;
	}

	public void compareFirmwareVersion(String firmwareFileName,
			int[] firmwareVersion) throws JposException {
		if ((m_DeviceStatus & CapCompareFirmwareVersion) == 0)
			throw new JposException(JposConst.JPOS_E_ILLEGAL,
					"Compare Firmware Version isn't allowed");
	}

	public void updateFirmware(String firmwareFileName) throws JposException {
		if ((m_DeviceStatus & CapUpdateFirmware) == 0)
			throw new JposException(
					JposConst.JPOS_E_ILLEGAL,
					"Update Firmware here isn't allowed. Please use directIO to update firmware.");
	}
	
	public void retrieveStatistics(String[] statistics) throws JposException
	{
		// The inherited statistics XML picks up this class's version and description, because the
		// parent builds them through the overridden getters.
		super.retrieveStatistics(statistics);
	}

}
