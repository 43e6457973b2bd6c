/*
 * Prints the name of every serial port javax.comm reports, then opens COM7 and prints its name.
 */
package com.alvono.test;

import java.util.Enumeration;

import javax.comm.CommPortIdentifier;
import javax.comm.NoSuchPortException;
import javax.comm.PortInUseException;
import javax.comm.SerialPort;

public class SerialPortTest {

	public static void main(String[] args) throws NoSuchPortException {
		@SuppressWarnings("unchecked")
		Enumeration en = CommPortIdentifier.getPortIdentifiers();
		
		CommPortIdentifier portId;

		while (en.hasMoreElements()) {
			portId = (CommPortIdentifier) en.nextElement();
			if (portId.getPortType() == CommPortIdentifier.PORT_SERIAL) {
				System.out.println(portId.getName());
			}
		}
		
		// If COM7 is unknown, NoSuchPortException propagates out of main.
		portId = CommPortIdentifier.getPortIdentifier("COM7");
		try {
			// "testowner" is the owner name recorded for the port. open waits up to 2000 ms before
			// throwing PortInUseException.
			SerialPort sPort = (SerialPort)portId.open("testowner",2000);
			System.out.println(sPort.getName());	
		} catch ( PortInUseException e) {		
			e.printStackTrace();
		
		}
	}

}
