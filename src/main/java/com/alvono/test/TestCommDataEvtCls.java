/*
 * Opens a serial port through javax.comm and prints any bytes that arrive on it. Open must run
 * first. It loads the Windows driver, opens the named port, stores its streams, sets the line
 * parameters, registers this object as listener and asks for data-available events, printing a
 * message when a step fails. serialEvent then reads from the stored input stream each time data is
 * reported.
 */
package com.alvono.test;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.TooManyListenersException;

import javax.comm.CommDriver;
import javax.comm.CommPortIdentifier;
import javax.comm.NoSuchPortException;
import javax.comm.PortInUseException;
import javax.comm.SerialPort;
import javax.comm.SerialPortEvent;
import javax.comm.SerialPortEventListener;
import javax.comm.UnsupportedCommOperationException;

public class TestCommDataEvtCls implements SerialPortEventListener{
	
	private OutputStream m_OutputStream;
	private InputStream m_InputStream;
	private SerialPort m_SerialPort;
	
	public void Open(String strComm)
	{
		try {
			// The driver is created by reflection and initialized. Any Throwable here is ignored,
			// and the port lookup runs anyway.
			String driverName = "com.sun.comm.Win32Driver";
			CommDriver driver = 
				(CommDriver) Class.forName(driverName).newInstance();
			driver.initialize();
		}
		catch (Throwable theException) {}		
			
		CommPortIdentifier portId = null;
		
		try{
			// When the port is missing, Open stops here.
			portId = CommPortIdentifier.getPortIdentifier(strComm);	
		}
		catch (NoSuchPortException e){
			System.out.println("Serial port does not exist.");
			return;
		}
		
		try{
			// Waits up to 2000 ms for the port; if it is in use Open stops here.
			m_SerialPort = (SerialPort)portId.open("SimpleReadApp", 2000);
		}
		catch (PortInUseException e){
		   System.out.println("Serial port already in use.");
		   return;
		}
		
		try{
			m_InputStream = m_SerialPort.getInputStream();
			m_OutputStream = m_SerialPort.getOutputStream();
		}
		catch (IOException e){
			// The port is already open at this point, so a failure from here on closes it before
			// printing the message.
			m_SerialPort.close();
			System.out.println("Could not acquire streams to serial port.");
			return;
		}
		
		try{
			// 9600,8,N,1 is a popular serial port setting.
			m_SerialPort.setSerialPortParams(9600,
			SerialPort.DATABITS_8,
			SerialPort.STOPBITS_1,
			SerialPort.PARITY_NONE);
		}
		catch (UnsupportedCommOperationException e){
			m_SerialPort.close();
			System.out.println("Error changing serial port settings.");
			return;
		}
		
		try{
			m_SerialPort.addEventListener(this);			
		}
		catch (TooManyListenersException e){
			m_SerialPort.close();
			System.out.println("Error adding listener to serial port.");
		}
		
		// Without this call the port raises no DATA_AVAILABLE events, so serialEvent is never
		// called for incoming data.
		m_SerialPort.notifyOnDataAvailable(true);
	}
	
	
	public void serialEvent(SerialPortEvent serialPortEvent)
	{
		if (serialPortEvent.getEventType() ==  SerialPortEvent.DATA_AVAILABLE)
		{
			try{
				
				// The buffer is sized to the bytes available now. If that is 0, read returns 0 and
				// nothing is printed. For example, waiting bytes 0x41 0x42 print "AB" and then
				// "Interval".
				byte[] ReadBuffer = new byte[m_InputStream.available()];
				int NumBytes = m_InputStream.read(ReadBuffer);
				if (NumBytes > 0)
				{
					String str = "";
					for(int i = 0; i < NumBytes; i++)
					{					
						// Each byte is cast directly to one char, with no charset decoding.
						str += (char)ReadBuffer[i];
						
					}
					System.out.println(str);
					System.out.println("Interval");
				
				}

				
			}
			catch (IOException E){
				System.out.println("IOException");
			}
		}
	}
	
}
