/*
 * Lists every port that javax.comm reports as serial and, when the os.name property contains
 * "windows", reorders them by the number after the three-character prefix. The OS name is reread
 * into the field on each call.
 */
package com.alvono.javapos.serial;

import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import javax.comm.CommPortIdentifier;

public class SerialPortFactory {

	String osName = "";

	public String[] getAllSerialPorts() {

		String[] ports = null;

		Properties prop = new Properties(System.getProperties());

		osName = prop.getProperty("os.name");

		Vector names = new Vector();
		Enumeration en = CommPortIdentifier.getPortIdentifiers();
		while (en.hasMoreElements()) {
			CommPortIdentifier portId = (CommPortIdentifier) en.nextElement();
			if (portId.getPortType() == CommPortIdentifier.PORT_SERIAL)
				names.add(portId.getName());
		}
		ports = (String[]) names.toArray(new String[names.size()]);
		// Windows names are COMn, which sort() orders by n.
		if (osName != null && osName.toLowerCase().indexOf("windows") >= 0)
			sort(ports);
		return ports;
	}

	/**
	 * Bubble sort in place. Each pass walks from the end down toward i and swaps a neighbouring
	 * pair unless the later number is greater. For example, [COM3, COM1, COM10] becomes [COM1,
	 * COM3, COM10] and not the text order.
	 */
	private void sort(String[] ports) {

		for (int i = 0; i < ports.length; i++) {
			for (int j = ports.length - 1; j > i; j--) {
				if (!compare(ports[j], ports[j - 1])) {
					String s = ports[j - 1];
					ports[j - 1] = ports[j];
					ports[j] = s;
				}
			}
		}

	}

	private boolean compare(String s1, String s2) {

		// Any text after the first three characters that is not an integer makes parseInt throw
		// NumberFormatException.
		int iS1 = Integer.parseInt(s1.substring(3));
		int iS2 = Integer.parseInt(s2.substring(3));
		if (iS1 > iS2) {
			return true;
		} else {
			return false;
		}
	}
}

// End of 'SerialPortFactory.java' file.
