package com.alvono.javapos.so;

import jpos.JposException;
import jpos.ScannerConst;
import jpos.services.ScannerService110;

/** <p> <b>SuperScanPOSUSBForLinux110 is JavaPOS Service Object Version 1.10</b> </p>
 *
 * <p>
 *
 * <blockquote><pre>
 * public class SuperScanPOSUSBForLinux110 extends SuperScanPOSUSBForLinux19
 * </pre></blockquote>
 * <p>
 */
public class SuperScanPOSUSBForLinux110 extends SuperScanPOSUSBForLinux19 
												implements ScannerService110, ScannerConst 
{
	/** <p> <b>getDeviceServiceDescription returns the description of the service object</b> </p>
	 * 
	 * @return String
	 * @exception JposException if there are some problems
	 */ 
	public String getDeviceServiceDescription() throws JposException
	{
		// Only the description and version change from v1.9; retrieveStatistics reads both through
		// these overrides.
		return "Honeywell JPOS Service Object v1.10 2009 Honeywell";
	}
	
	/** <p> <b>getDeviceServiceVersion return the current version of the JavaPOS</b> </p>
	 * 
	 * @return int
	 * @exception JposException if there are some problems
	 */
	public int getDeviceServiceVersion() throws JposException
	{
		// 1010000 is 1.10.0, printed as 1.10 in the statistics header.
		return Scanner_Version_v110;
	}

	/**
	 * Exists because ScannerService110 requires this method; there are no input properties held
	 * here to reset.
	 */
	public void clearInputProperties() throws JposException
	{	
		// nothing to clear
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
		// Delegates unchanged, so the result format and the params[0] requirements are those of
		// the v1.8 implementation.
		super.retrieveStatistics(statsBuffer);
	}

}
