/*
 * Opens and claims the scanner named "defaultScanner", enables it with decoding, and prints each
 * scan from the data event callback. main sleeps in one-second steps to keep the process alive. If
 * any setup step throws, openDevice returns false and main exits with status 1.
 */
package com.alvono.test;

import jpos.JposException;
import jpos.Scanner;
import jpos.events.DataEvent;
import jpos.events.DataListener;

public class TestScannerFunc implements DataListener {
	Scanner scanner;
	public TestScannerFunc() {
		scanner = new Scanner();
	}
	
	public static void main(String[] args) {
		TestScannerFunc tsf = new TestScannerFunc();
		if(!tsf.openDevice()){
			System.out.println("Couldn't Open Claim Device!!!");
			System.exit(1);
		}
		while(true){
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	
	public boolean openDevice(){
		try {
			scanner.open("defaultScanner");
			// Waits up to 60000 ms for the claim.
			scanner.claim(60000);
			scanner.addDataListener(this);
			scanner.setDeviceEnabled(true);
			scanner.setDataEventEnabled(true);
			scanner.setDecodeData(true);
		} catch (JposException e) {
			return false;
		}
		return true;
	}

	public void dataOccurred(DataEvent event) {
		try {
			// Data is printed only when it was queued; data events are re-enabled either way.
			if(scanner.getDataCount() > 0){
				byte[] arrData = scanner.getScanData();
				if( (arrData != null) && (arrData.length > 0) ) {					
					for(int i=0; i<arrData.length; i++){
						// Each byte becomes one char, with no charset decoding.
						System.out.print((char)arrData[i]);
					}
					System.out.println();
				}
			}
			// JavaPOS clears DataEventEnabled when it delivers an event, so setting it again lets
			// the next scan call dataOccurred.
			scanner.setDataEventEnabled(true);
		} catch (JposException e) {
			e.printStackTrace();
		} 
	}

}
