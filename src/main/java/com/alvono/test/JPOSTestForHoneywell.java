/*
 * Drives a JavaPOS scanner through open, claim and enable, then prints each scan as it arrives.
 * The constructor runs openDevice and then claimDevice, and enables the device only when both
 * return true. It leaves m_Claim holding the service's claimed state. main uses that flag to
 * decide whether to wait 100 seconds and then call releaseDevice and closeDevice. Data events
 * reach dataOccurred, which fetches the data through updateData. The helper methods print the
 * exception and return false on a JposException.
 */
package com.alvono.test;

import jpos.JposException;
import jpos.Scanner;
import jpos.events.DataEvent;
import jpos.events.DataListener;
import jpos.events.ErrorEvent;
import jpos.events.ErrorListener;

public class JPOSTestForHoneywell implements DataListener, ErrorListener {
	private Scanner m_Scanner;

	private String m_LocalName;

	private byte[] m_Data = new byte[512];

	private boolean m_Claim;

	private boolean m_AutoDisable;

	private boolean m_DataEventEnabled;

	private boolean m_DeviceEnabled;

	private boolean m_FreezeEvents;

	private boolean m_DecodeData;

	private String m_CheckHealthText;

	private String m_Report;

	private String m_StrData;
	
	/**
	 * Initialize the JPOSTestForHoneywell 
	 */
	public JPOSTestForHoneywell(Scanner scanner, String strLocalName) {
		m_Scanner = scanner;
		m_LocalName = strLocalName;
		System.out.println(m_LocalName);
		// Registers this object for data events before the device is opened.
		m_Scanner.addDataListener(this);

		if (openDevice()) {
			if (claimDevice()) {
				try {
					m_Scanner.setDeviceEnabled(true);
					m_Scanner.setDataEventEnabled(true);
					System.out.println("Waiting the data from scanner...");
					
				} catch (JposException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public boolean openDevice() {
		try {
			m_Scanner.open(m_LocalName);
			System.out.println("you have opened device successfully");
			// An interrupted sleep is only printed, and the method still returns true because the
			// open itself succeeded.
			Thread.sleep(500);
		} catch (JposException e) {
			e.printStackTrace();
			System.err.println("You don't open the device");
			return false;
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		return true;
	}

	public boolean claimDevice() {
		try {
			// The claim waits up to 1000 ms. m_Claim then records the claimed property as the
			// service reports it.
			m_Scanner.claim(1000);
			m_Claim = m_Scanner.getClaimed();
			System.out.println("you have claimed device successfully so m_Claim is " + m_Claim);
			Thread.sleep(500);
		} catch (JposException e) {
			e.printStackTrace();
			System.err.println("You don't claim the device");
			return false;
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		return true;
	}

	public void updateData() {
		try {
			// JavaPOS clears DataEventEnabled when it delivers a data event, so it is set again
			// here to get an event for the next scan.
			m_Scanner.setDataEventEnabled(true);
			m_Data = m_Scanner.getScanData();
			// getScanData replaces the preallocated 512-byte array. The bytes are decoded with the
			// platform default charset.
			m_StrData = new String(m_Data);
			System.out.println("Data is:" + m_StrData);
		} catch (JposException e) {
			e.printStackTrace();
		}
	}

	public void getInfo() {
		try {
			m_AutoDisable = m_Scanner.getAutoDisable();
			m_DataEventEnabled = m_Scanner.getDataEventEnabled();
			m_DecodeData = m_Scanner.getDecodeData();
			m_DeviceEnabled = m_Scanner.getDeviceEnabled();
			m_FreezeEvents = m_Scanner.getFreezeEvents();
			m_CheckHealthText = m_Scanner.getCheckHealthText();
		
			// Report lines are joined with CRLF, and the last line has no terminator.
			m_Report = "AutoDisable: " + m_AutoDisable + "\r\n"
							+ "DataEventEnabled: " + m_DataEventEnabled + "\r\n"
							+ "DecodeData: " + m_DecodeData + "\r\n" 
							+ "DeviceEnabled: " + m_DeviceEnabled + "\r\n" 
							+ "FreezeEvents: " + m_FreezeEvents + "\r\n" 
							+ "getCheckHealthText:" + m_CheckHealthText;

			System.out.println(m_Report);
		} catch (JposException e) {
			e.printStackTrace();
			System.err.println("You encountered a error in getting information");
		}
	}

	public boolean releaseDevice() {
		try {
			m_Scanner.release();
			System.out.println("You have release the device successfully");
			Thread.sleep(500);
		} catch (JposException e) {
			e.printStackTrace();
			System.err.println("fail to release ");
			try {
				// After a failed release, the thread is held for 5 seconds before the method
				// returns false.
				Thread.sleep(5000);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			
			return false;
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		return true;
	}

	public boolean closeDevice() {
		try {
			m_Scanner.close();
			System.out.println("You have close the device successfully");
			Thread.sleep(500);
		} catch (JposException e) {
			e.printStackTrace();
			System.err.println("fail to open");
			try {
				// As with a failed release, a failed close holds the thread for 5 seconds before
				// returning false.
				Thread.sleep(5000);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			return false;
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		return true;
	}

	public static void main(String[] args) {
		String[] strArray = {"defaultScanner2"};
		for (int i = 0; i < strArray.length; i++) {
			String localName = strArray[i];
			Scanner scanner = new Scanner();
			JPOSTestForHoneywell jtfg = new JPOSTestForHoneywell(scanner, localName);
			
			// A false value here means open or claim failed, and the scanner is then neither
			// released nor closed.
			if (jtfg.m_Claim) {
				try {
					// 100*1000 gives 100000 ms, the window during which scans are printed by the
					// event callback.
					Thread.sleep(100*1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				jtfg.releaseDevice();
				jtfg.closeDevice();
			}
		}
		

	}

	/**
	 * This Method will be called every time when some data transfered.
	 */
	public void dataOccurred(DataEvent e) {
		updateData();
	}

	/**
	 * This Method will be called every time when encountered a error.
	 */
	public void errorOccurred(ErrorEvent arg0) {
		System.out.println("Error occur:" + arg0.toString());
	}

}
