/*
 * Opens and claims one named JavaPOS scanner, enables it with decoding, then polls its scan data
 * every 500 ms without end. The loop ends only through an exception. A JposException waits 50
 * seconds and returns with the scanner still claimed and open. An InterruptedException or other
 * exception falls through to release and close.
 */
package com.alvono.test;

import jpos.JposException;
import jpos.Scanner;

public class SuperJposSample {

	public static void main(String[] args) {
		Scanner scanner = new Scanner();
		
		String LocalName = "MetroIBMOEMUSBScannerWinh6918717162222";
		try {
			scanner.open(LocalName);
			Thread.sleep(500);
		} catch (JposException e) {
			e.printStackTrace();
			return;
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		try {
			// A timeout of 0 asks for the claim without waiting for another holder to give up the
			// device.
			scanner.claim(0);
			Thread.sleep(500);
		} catch (JposException e) {
			e.printStackTrace();
			return;
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		int scanTime = 0;
		int scanCount = 0;
		byte[] data = new byte[512];
	
		try {
		
			scanner.setDeviceEnabled(true);
			scanner.setDecodeData(true);
		
			while (true){
				scanTime += 1;
				data = null;
				// Data events are enabled again on every pass before the data is read.
				scanner.setDataEventEnabled(true);
				data = scanner.getScanData();
				scanCount = scanner.getDataCount();
				Thread.sleep(500);
				System.out.println(data);
			}
		
		} catch (JposException e) {
			e.printStackTrace();
			try {
				Thread.sleep(50000);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			return;
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (Exception e){
			e.printStackTrace();			
		}
		
		try {
			scanner.release();
			Thread.sleep(500);
		} catch (JposException e) {
			e.printStackTrace();
			return;
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		try {
			scanner.close();
			Thread.sleep(500);
		} catch (JposException e) {
			e.printStackTrace();
			return;
		} catch (InterruptedException e) {
		
		}
	}

}
