/*
 * Exposes the 1.10 scanner service by reporting its own description and version, keeping all other
 * behaviour from the 1.9 service it extends.
 */
package com.alvono.javapos.so;

import jpos.JposException;
import jpos.ScannerConst;
import jpos.services.ScannerService110;

public class  SuperScanRS232v110 extends SuperScanRS232v19 implements ScannerService110, ScannerConst
{
    // JavaPOS required methods
    public String getDeviceServiceDescription() throws JposException
    {
        return "Acme JPOS Service Object v1.10 2009 Acme";
    }

    public int getDeviceServiceVersion() throws JposException
    {
        return Scanner_Version_v110;
    }

	/**
	 * The body is empty, so the scan properties keep the values of the last scan.
	 */
	public void clearInputProperties() throws JposException {
		
	}
	public void retrieveStatistics(String[] statsBuffer) throws JposException {
		super.retrieveStatistics(statsBuffer);
	}
}
