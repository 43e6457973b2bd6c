package com.alvono.javapos.network;

import com.alvono.javapos.so.ComArbiter;
import com.alvono.javapos.usb.SuperUSBBean;

public class SuperInterfaceMonitor
{
	/**
	 * Stays -1 until a Set method runs; until then both Open and Close do nothing.
	 */
	private static int m_Interface = -1;   //0: RS232	 1: POS USB   2: OEM USB
	private static ComArbiter m_ComArbiter = null;
	private static String m_SerialPort = null;
	private static SuperUSBBean m_usbBean = null;
	
	public static void CloseInterface()
	{
		switch (m_Interface)
		{  //0: RS232	 1: POS USB   2: OEM USB
			// Only the serial path needs the port name; the two USB kinds share the same bean
			// calls.
			case 0:
				if (m_ComArbiter != null)
					m_ComArbiter.CloseSerialPortForRemm(m_SerialPort);
				break;
			case 1:	
			case 2:
				if (m_usbBean != null)
					m_usbBean.Close();
				break;
			
		}
	}

	public static void SetRS232Interface(ComArbiter comArbiter, String strSerialPort)
	{
		 m_ComArbiter = comArbiter;
		 m_SerialPort = strSerialPort;
		 m_Interface = 0;
	}
	
	/**
	 * Both USB kinds are opened and closed the same way; the flag only changes the recorded type.
	 */
	public static void SetUSBInterface(SuperUSBBean usbBean, boolean isPOSUSB)
	{
		 m_usbBean = usbBean;
		 if (isPOSUSB)
			 m_Interface = 1;  //POSUSB
		 else
			 m_Interface = 2;  //OEMUSB
	}
	
	
	public static void OpenInterface()
	{
		switch (m_Interface)
		{  //0: RS232	 1: POS USB   2: OEM USB
			case 0:
				if (m_ComArbiter != null)
					m_ComArbiter.OpenSerialForRemm(m_SerialPort);
				break;
			case 1:	
			case 2:	
				if (m_usbBean != null)
					m_usbBean.Open();
				
				
				break;
				
		}

	}
}
