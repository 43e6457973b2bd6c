/*
 * Declares a scanner field and an empty main entry point.
 */
package com.alvono.javapos.test;

import jpos.Scanner;

public class SuperJPOSSerialSample {
	
	/** The scanner. */
	private Scanner scanner = null;

	public static void main(String[] args) {
		
	}

}
