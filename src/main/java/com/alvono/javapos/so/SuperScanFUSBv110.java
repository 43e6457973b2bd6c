/*
 * Raises the SuperScanFUSBv19 scanner service to the 1.10 interface by reporting the newer version
 * and description, treating clearInputProperties as a no-op and passing retrieveStatistics to the
 * parent.
 */
package com.alvono.javapos.so;

import jpos.JposException;
import jpos.ScannerConst;
import jpos.services.ScannerService110;

public class SuperScanFUSBv110 extends SuperScanFUSBv19 implements ScannerService110, ScannerConst {

    public void clearInputProperties() throws JposException {

    }

    public String getDeviceServiceDescription() throws JposException {
        return "Examplecorp JPOS Service Object v1.10 2009 Examplecorp";
    }

    public void retrieveStatistics(String[] statsBuffer) throws JposException {
        super.retrieveStatistics(statsBuffer);

    }

    public int getDeviceServiceVersion() throws JposException {
        return Scanner_Version_v110;
    }

}
