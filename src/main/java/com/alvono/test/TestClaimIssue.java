/*
 * Repeats open followed by claim(0) on one JavaPOS Scanner up to 5000 times, with 500 ms pauses,
 * and prints each step. No release or close happens between cycles. Any JposException ends main,
 * and an open failure first waits 500 ms and prints the claimed state.
 */
package com.alvono.test;

import jpos.JposException;
import jpos.Scanner;

public class TestClaimIssue {

	public static void main(String[] args) {
		int i = 0;
		Scanner scanner = new Scanner();
		String LocalName = "MetroIBMOEMUSBScannerWin";
		// i is incremented before use, so cycles are numbered 1 to 5000.
		while (i < 5000 ) {
			i++;
			try {
				scanner.open(LocalName);
				System.out.println(i+"cycle open" +"\r\n");
				Thread.sleep(500);
				
			} catch (JposException e) {
				e.printStackTrace();
				System.err.println("fail to open " + i+" times");
				
				try {
					Thread.sleep(500);
					System.out.println("fail to open " + i+" times " + scanner.getClaimed());
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				
				return;
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
			
			try {
				scanner.claim(0);
				System.out.println(i + "cycle claim"+ "\r\n");
				Thread.sleep(500);
				
				System.out.println(i+ "cycle claim" + "\r\n" + scanner.getClaimed());
				
			} catch (JposException e) {
				e.printStackTrace();
				System.err.println("fail to claim " + i +" times");
				
				return;
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
	
		}
		
	}

}
