/*
 * Sends one scanner DirectIO request, chosen by a command code, over whichever link the caller
 * set, and collects reply bytes as text. A caller builds the bean with the command, the int result
 * array and a parameter object, then calls SetSerialInfo or SetUSBInfo, and SetIsSOClaimed where
 * needed, before DirectIO. Until one of the Set*Info calls runs, m_Interface stays -1 and every
 * command handler falls through to its empty default. Query and beep commands only write a fixed
 * command to the link. Incoming bytes reach NewData, which builds text in element 0 of the
 * String[] held in m_obj. Commands 8 to 10 pass eight string parameters to ScannerConfigUtility
 * and report into m_values.
 */
package com.alvono.javapos.so;

import com.alvono.javapos.scannerconfigutility.ScannerConfigUtility;
import com.alvono.javapos.usb.DirectIOConst;
import com.alvono.javapos.usb.SuperUSBBean;

public class SuperDirectIOBean implements IDataEvent
{
	private int m_Interface = -1; //0: Serial, 1: POS-USB, 2: IOU-USB
	/**
	 * Port name handed to ComArbiter on each call; read only when m_Interface is 0.
	 */
	private String m_SerialPort = null;
	private ComArbiter m_ComArbiter = null;
	/**
	 * Link used when m_Interface is 1 or 2; both USB variants share this one bean and differ only
	 * in which command constants they write.
	 */
	private SuperUSBBean m_usbBean = null;
	/**
	 * Selects the handler in DirectIO; it is fixed at construction, so one bean carries exactly
	 * one request.
	 */
	private int m_Command;
	/**
	 * Output slots for the caller. Index 0 gets the result or the -1/-2 parameter codes, and index
	 * 1 gets the scanner type after an upload. It may be null, and every write checks for that
	 * first.
	 */
	private int[] m_values;
	/**
	 * Parameter array for commands 8 to 10, and also the reply buffer that NewData fills through
	 * element 0.
	 */
	private Object m_obj;
	/**
	 * Set on the first NewData call so element 0 is cleared once and later chunks append to it;
	 * nothing resets it.
	 */
	private boolean m_bStarted = false;
	/**
	 * Only when true do commands 8 to 10 look at the live interface and close and reopen it around
	 * the configuration call.
	 */
	private boolean m_bSOClaimed = false;
	
	/**
	 * Resets the link selection to none, so the bean sends nothing until SetSerialInfo or
	 * SetUSBInfo is called.
	 */
	public SuperDirectIOBean(int Command, int[] values, Object obj)
	{
		m_Interface = -1; //0: Serial, 1: POS-USB, 2: IOU-USB
		m_SerialPort = null;
		m_ComArbiter = null;
		m_usbBean = null;
		
		m_Command = Command;	
		m_values = values;
		m_obj = obj;

	}
	
	/**
	 * Selects the serial link. Every serial handler checks both values for null and silently sends
	 * nothing if either is missing.
	 */
	public void SetSerialInfo(ComArbiter comArbiter, String strSerialPort)
	{
		m_ComArbiter = comArbiter;
		m_SerialPort = strSerialPort;
		m_Interface = 0;
	}
	
	/**
	 * m_usbBean is used without a null check in the command cases, so a null bean with interface 1
	 * or 2 throws there, and DirectIO prints it.
	 */
	public void SetUSBInfo(SuperUSBBean usbBean, boolean isPOSUSB)
	{
		m_usbBean = usbBean;
		if(isPOSUSB)
			m_Interface = 1;
		else
			m_Interface = 2;
			
	}
	
	/**
	 * Must be called before DirectIO for commands 8 to 10 to cycle an open interface; the default
	 * false leaves the interface untouched.
	 */
	public void SetIsSOClaimed(boolean isClaimed)
	{
		m_bSOClaimed = isClaimed;
	}
	
	/**
	 * Maps command codes 8 to 28 to their handlers; codes not listed, 24 to 26 among them, do
	 * nothing. Any exception from a handler is printed, and m_values may be left untouched.
	 */
	public void DirectIO()
	{
		try
		{
			switch(m_Command)
			{
				case 8:
				{
					DirectIOUploadSettings();
					break;
				}
				case 9:
				{
					DirectIODownloadSettings();
					break;
				}
				case 10:
				{
					DirectIOFlashSettings();
					break;
				}
				case 11:
				{
					
					DirectIOGetManufactureName();
					
					break;
				}
				case 12:
				{
					
					DirectIOGetModelNumber();
					
					break;
				}
				case 13:
				{
					
					DirectIOGetSerialNum();
					
					break;
				}
				case 14:
				{
	
					DirectIOGetFirmwareNum();
					
					break;
				}
				case 15:
				{
	
					DirectIOGetMainPCBoardNum();
					
					break;
				}
				case 16:
				{
					DirectIOGetScannerStatus();
					
					break;
				}
				case 17:
				{
					DirectIOScannerIdentification();
					
					break;
				}
				case 18:
				{
					DirectIOGoodReadBeep();
					
					break;
				}
				case 19:
				{
					DirectIOBadReadBeep();
					
					break;
				}
				case 20:
				{
					DirectIONotOnFileBeep();
					
					break;		
				}
				case 21:
				{
					DirectIODeviceInformation();
					
					break;		
				}
				case 22:
				{
					DirectIOSoftBuildDate();
					
					break;		
				}
				case 23:
				{
					DirectIOGetActiveLicense();
					
					break;		
				}
				case 27:
				{
					DirectIOActiveEASInterlocked();
					
					break;		
				}
				case 28:
				{
					DirectIOGetBroadcast();
					
					break;		
				}
				default:
					break;
				
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	/**
	 * Shared by the query handlers below: the command constant is picked by link type. A serial
	 * ComArbiterException is printed and swallowed here, while USB writes are unwrapped, so their
	 * exceptions reach DirectIO's catch.
	 */
	private void DirectIOGetBroadcast()
	{
		switch(m_Interface)
		{
			case 0:
			{
				if((m_ComArbiter != null) && (m_SerialPort != null))
				{
					try 
					{
						m_ComArbiter.WriteData(m_SerialPort, JPosCommands.U_RS232_GET_BROADCAST);
					} 
					catch (ComArbiterException e) {
						e.printStackTrace();
					}
					
				
				}
				break;
			}
			case 1:
			{
				m_usbBean.Write(JPosCommands.U_POSUSB_GET_BROADCAST);
				
				break;
			}
			case 2:
			{
				m_usbBean.Write(JPosCommands.U_IOU_GET_BROADCAST);
				
				break;
			}
			default:
				break;
			
		}
	}	
	private void DirectIOActiveEASInterlocked()
	{
		switch(m_Interface)
		{
			case 0:
			{
				if((m_ComArbiter != null) && (m_SerialPort != null))
				{
					try 
					{
						m_ComArbiter.WriteData(m_SerialPort, JPosCommands.U_RS232_ACTIVATE_EAS_INTERLOCK);
					} 
					catch (ComArbiterException e) {
						e.printStackTrace();
					}
					
				
				}
				break;
			}
			case 1:
			{
				m_usbBean.Write(JPosCommands.U_POSUSB_ACTIVATE_EAS_INTERLOCK);
				
				break;
			}
			case 2:
			{
				m_usbBean.Write(JPosCommands.U_IOU_ACTIVATE_EAS_INTERLOCK);
				
				break;
			}
			default:
				break;
			
		}
	}
	/**
	 * Blocks the caller after the write: 2000 ms on serial, 1000 ms on either USB link. On serial
	 * the sleep sits in the same try, so a failed write skips it. An interrupt only restores the
	 * thread's interrupt flag.
	 */
	private void DirectIOBadReadBeep()
	{
		switch(m_Interface)
		{
			case 0:
			{
				if((m_ComArbiter != null) && (m_SerialPort != null))
				{
					try 
					{
						m_ComArbiter.WriteData(m_SerialPort, JPosCommands.U_RS232_BAD_READ_BEEP);
						Thread.sleep(2000);
					} 
					catch (ComArbiterException e) {
						e.printStackTrace();
					}
					catch (InterruptedException e) {
						Thread.currentThread().interrupt();
					}
				
				}
				break;
			}
			case 1:
			{
				m_usbBean.Write(JPosCommands.U_POSUSB_BAD_READ_BEEP);
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
				
				break;
			}
			case 2:
			{
				m_usbBean.Write(JPosCommands.U_IOU_BAD_READ_BEEP);
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
				
				break;
			}
			default:
				break;
			
		}
	}
	private void DirectIOGetActiveLicense()
	{
		
	}
	private void DirectIOSoftBuildDate()
	{
		
	}	
	/**
	 * Only sends the request; no reply is read here, and incoming bytes are gathered by NewData.
	 */
	private void DirectIODeviceInformation()
	{
		switch(m_Interface)
		{
			case 0:
			{
				if((m_ComArbiter != null) && (m_SerialPort != null))
				{
					try 
					{
						m_ComArbiter.WriteData(m_SerialPort, JPosCommands.U_RS232_DEVICE_INFORMATION);
					} 
					catch (ComArbiterException e) {
						e.printStackTrace();
					}					
				
				}
				break;
			}
			case 1:
			{
				m_usbBean.Write(JPosCommands.U_POSUSB_DEVICE_INFORMATION);
				
				break;
			}
			case 2:
			{
				m_usbBean.Write(JPosCommands.U_IOU_DEVICE_INFORMATION);
				
				break;
			}
			default:
				break;
			
		}
	}
	/**
	 * Unlike the bad-read beep, the serial branch returns at once, while both USB branches wait
	 * 1000 ms after writing.
	 */
	private void DirectIONotOnFileBeep()
	{
		switch(m_Interface)
		{
			case 0:
			{
				if((m_ComArbiter != null) && (m_SerialPort != null))
				{
					try 
					{
						m_ComArbiter.WriteData(m_SerialPort, JPosCommands.U_RS232_NOT_ONFILE_BEEP);
					} 
					catch (ComArbiterException e) {
						e.printStackTrace();
					}
					
				
				}
				break;
			}
			case 1:
			{
				m_usbBean.Write(JPosCommands.U_POSUSB_NOT_ONFILE_BEEP);
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
				
				break;
			}
			case 2:
			{
				m_usbBean.Write(JPosCommands.U_IOU_NOT_ONFILE_BEEP);
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			
				break;
			}
			default:
				break;
			
		}		
	}
	/**
	 * Same timing as the not-on-file beep: no wait on serial, 1000 ms on USB.
	 */
	private void DirectIOGoodReadBeep()
	{
		switch(m_Interface)
		{
			case 0:
			{
				if((m_ComArbiter != null) && (m_SerialPort != null))
				{
					try 
					{
						m_ComArbiter.WriteData(m_SerialPort, JPosCommands.U_RS232_GOOD_READ_BEEP);			
					} 
					catch (ComArbiterException e) {
						e.printStackTrace();
					}
					
				
				}
				break;
			}
			case 1:
			{
				m_usbBean.Write(JPosCommands.U_POSUSB_GOOD_READ_BEEP);
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
				
				break;
			}
			case 2:
			{
				m_usbBean.Write(JPosCommands.U_IOU_GOOD_READ_BEEP);
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
				
				break;
			}
			default:
				break;
			
		}			
	}
	private void DirectIOScannerIdentification()
	{
		switch(m_Interface)
		{
			case 0:
			{
				if((m_ComArbiter != null) && (m_SerialPort != null))
				{
					try 
					{
						m_ComArbiter.WriteData(m_SerialPort, JPosCommands.U_RS232_SCANNER_IDENTIFICATION);
					} 
					catch (ComArbiterException e) {
						e.printStackTrace();
					}
					
				
				}
				break;
			}
			case 1:
			{
				m_usbBean.Write(JPosCommands.U_POSUSB_SCANNER_IDENTIFICATION);
				
				break;
			}
			case 2:
			{
				m_usbBean.Write(JPosCommands.U_IOU_SCANNER_IDENTIFICATION);
				
				break;
			}
			default:
				break;
			
		}	
	}
	private void DirectIOGetScannerStatus()
	{
		switch(m_Interface)
		{
			case 0:
			{
				if((m_ComArbiter != null) && (m_SerialPort != null))
				{
					try 
					{
						m_ComArbiter.WriteData(m_SerialPort, JPosCommands.U_RS232_SCANNER_STATUS);
					} 
					catch (ComArbiterException e) {
						e.printStackTrace();
					}
					
				
				}
				break;
			}
			case 1:
			{
				m_usbBean.Write(JPosCommands.U_POSUSB_SCANNER_STATUS);
				
				break;
			}
			case 2:
			{
				m_usbBean.Write(JPosCommands.U_IOU_SCANNER_STATUS);
				
				break;
			}
			default:
				break;
			
		}		
	}
	
	private void DirectIOGetMainPCBoardNum()
	{
		switch(m_Interface)
		{
			case 0:
			{
				if((m_ComArbiter != null) && (m_SerialPort != null))
				{
					try 
					{
						m_ComArbiter.WriteData(m_SerialPort, JPosCommands.U_RS232_MAIN_PC_BOARD_NUMBER);
					} 
					catch (ComArbiterException e) {
						e.printStackTrace();
					}
					
				
				}
				break;
			}
			case 1:
			{
				m_usbBean.Write(JPosCommands.U_POSUSB_MAIN_PC_BOARD_NUMBER);
				
				break;
			}
			case 2:
			{
				m_usbBean.Write(JPosCommands.U_IOU_MAIN_PC_BOARD_NUMBER);
				
				break;
			}
			default:
				break;
			
		}			
	}

	private void DirectIOGetFirmwareNum()
	{

			switch(m_Interface)
			{
				case 0:
				{
					if((m_ComArbiter != null) && (m_SerialPort != null))
					{
						try 
						{
							m_ComArbiter.WriteData(m_SerialPort, JPosCommands.U_RS232_FIRMWARE_NUMBER);
						} 
						catch (ComArbiterException e) {
							e.printStackTrace();
						}
						
					
					}
					break;
				}
				case 1:
				{
					m_usbBean.Write(JPosCommands.U_POSUSB_FIRMWARE_NUMBER);
					
					break;
				}
				case 2:
				{
					m_usbBean.Write(JPosCommands.U_IOU_FIRMWARE_NUMBER);
					
					break;
				}
				default:
					break;
				
			}		
	}
	private void DirectIOGetSerialNum()
	{
		switch(m_Interface)
		{
			case 0:
			{
				if((m_ComArbiter != null) && (m_SerialPort != null))
				{
					try 
					{
						m_ComArbiter.WriteData(m_SerialPort, JPosCommands.U_RS232_SERIAL_NUMBER);
					} 
					catch (ComArbiterException e) {
						e.printStackTrace();
					}
					
				
				}
				break;
			}
			case 1:
			{
				m_usbBean.Write(JPosCommands.U_POSUSB_SERIAL_NUMBER);
				
				break;
			}
			case 2:
			{
				m_usbBean.Write(JPosCommands.U_IOU_SERIAL_NUMBER);
				
				break;
			}
			default:
				break;
			
		}	
	}
	
	private void DirectIOGetModelNumber()
	{
		switch(m_Interface)
		{
			case 0:
			{
				if((m_ComArbiter != null) && (m_SerialPort != null))
				{
					try 
					{
						m_ComArbiter.WriteData(m_SerialPort, JPosCommands.U_RS232_MODEL_NUMBER);
					} 
					catch (ComArbiterException e) {
						e.printStackTrace();
					}
					
				
				}
				break;
			}
			case 1:
			{
				m_usbBean.Write(JPosCommands.U_POSUSB_MODEL_NUMBER);
				
				break;
			}
			case 2:
			{
				m_usbBean.Write(JPosCommands.U_IOU_MODEL_NUMBER);
				
				break;
			}
			default:
				break;
			
		}	
	}
	
	private void DirectIOGetManufactureName()
	{
			switch(m_Interface)
			{
				case 0:
				{
					if((m_ComArbiter != null) && (m_SerialPort != null))
					{
						try 
						{
							m_ComArbiter.WriteData(m_SerialPort, JPosCommands.U_RS232_MANUFACTURE_NAME);
						} 
						catch (ComArbiterException e) {
							e.printStackTrace();
						}
						
					
					}
					break;
				}
				case 1:
				{
					m_usbBean.Write(JPosCommands.U_POSUSB_MANUFACTURE_NAME);
					
					break;
				}
				case 2:
				{
					m_usbBean.Write(JPosCommands.U_IOU_MANUFACTURE_NAME);
					
					break;
				}
				default:
					break;
				
			}		
	}
	
	/**
	 * Returns false for an unset link (-1) or a null ComArbiter or bean. For serial, the port name
	 * is passed even if it is null.
	 */
	private boolean IsInterfaceOpened()
	{
		boolean bOpened = false;
		switch(m_Interface)
		{
			case 0:
			{
				if(m_ComArbiter != null)
					bOpened = m_ComArbiter.IsSerialPortOpened(m_SerialPort);
				break;
			}
			case 1:
			case 2:
			{
				if(m_usbBean != null)
					bOpened = m_usbBean.IsOpened();
				break;
			}
			default:
				break;
					
		}
		return bOpened;
	}
	
	/**
	 * Counterpart of RestartInterface, used only by the settings commands while the interface is
	 * open.
	 */
	private void CloseInterface()
	{
		// A fresh DirectIOConst is built on every call, and its isUSBconnected field decides
		// whether the USB bean is closed.
		DirectIOConst doc = new DirectIOConst();
		switch(m_Interface)
		{
			case 0:
			{
				if(m_ComArbiter != null)
				{
					m_ComArbiter.CloseSerialPort(m_SerialPort);
				}
				break;
			}
			case 1:
			case 2:
			{
				// When isUSBconnected is false the bean stays open during the configuration call,
				// yet RestartInterface still calls Open on it afterwards.
				if(doc.isUSBconnected)
				{
					if(m_usbBean != null)
					{
						m_usbBean.Close();
					}
				}
				break;
			}
			default:
				break;
					
		}		
		
	}
	
	/**
	 * Reopens the link for any non-null ComArbiter or bean, without checking whether the close
	 * happened.
	 */
	private void RestartInterface()
	{
		switch(m_Interface)
		{
			case 0:
			{
				if(m_ComArbiter != null)
				{
					m_ComArbiter.OpenSerial(m_SerialPort);
				}
				break;
			}
			case 1:
			case 2:
			{
				if(m_usbBean != null)
				{
					m_usbBean.Open();
				}
				break;
			}
			default:
				break;
					
		}		
	
	}
	
	/**
	 * Command 8: validates and parses the parameters, runs UploadConfigFile, and stores its result
	 * plus the parsed scanner type.
	 */
	private void DirectIOUploadSettings()
	{
		
		boolean bInterfaceOpened = false;
		int iResult = 0;
		
		// m_obj must be a String[] of at least 8 entries: main file path, scanner type, interface
		// type, port, processor type, function mode, log mode and log path. A non-numeric entry
		// among 1 to 6 throws NumberFormatException, and DirectIO prints it.
		String arrParams[] = (String[]) m_obj;
		// A null parameter object is reported as -1, and nothing is sent.
		if(arrParams == null)
		{
			if(m_values != null)
			{
				m_values[0] = -1;
			}
			return;
		}
		// An array shorter than 8 returns -2.
		if(arrParams.length < 8)
		{
			if(m_values != null)
			{
				m_values[0] = -2;
			}
			return;
		}
		
		String strMainFilePath = arrParams[0];
		int iScannerType = Integer.parseInt(arrParams[1]);
		int iInterfaceType = Integer.parseInt(arrParams[2]);
		int iPortNumber = Integer.parseInt(arrParams[3]);
		int iProcessorType = Integer.parseInt(arrParams[4]);
		int iFunctionMode = Integer.parseInt(arrParams[5]);
		int iLogFileMode = Integer.parseInt(arrParams[6]);
		String strLogFilePath = arrParams[7];
		
		// When the service is not claimed, bInterfaceOpened stays false and the utility runs with
		// the interface left as it is.
		if(m_bSOClaimed)
		{
			bInterfaceOpened = IsInterfaceOpened();
		}
			
		ScannerConfigUtility scu = new ScannerConfigUtility();
		// The open link is closed for the utility call and reopened after it. If UploadConfigFile
		// throws, RestartInterface is skipped, the interface stays closed, and DirectIO prints the
		// exception.
		if(bInterfaceOpened)
		{
			CloseInterface();
			iResult = scu.UploadConfigFile(strMainFilePath, iScannerType, iInterfaceType, iPortNumber, iProcessorType,
					iFunctionMode, iLogFileMode, strLogFilePath);
			RestartInterface();
		}
		else
		{
			iResult = scu.UploadConfigFile(strMainFilePath, iScannerType, iInterfaceType, iPortNumber, iProcessorType,
					iFunctionMode, iLogFileMode, strLogFilePath);
		}
		
		
		// Needs m_values of length at least 2. For example, parameters
		// {"cfg.txt","1","0","3","2","0","1","log.txt"} give iScannerType 1, so m_values[1]
		// becomes 1 and m_values[0] holds the utility's return value.
		if(m_values != null)
		{
			m_values[0] = iResult;
			m_values[1] = iScannerType;
		}
	}
	/**
	 * Command 9: the same validation, parsing and close/reopen sequence as upload, but calls
	 * DownloadConfigFile.
	 */
	private void DirectIODownloadSettings()
	{
		boolean bInterfaceOpened = false;
		int iResult = 0;
		
		String arrParams[] = (String[]) m_obj;
		if(arrParams == null)
		{
			if(m_values != null)
			{
				m_values[0] = -1;
			}
			return;
		}
		if(arrParams.length < 8)
		{
			if(m_values != null)
			{
				m_values[0] = -2;
			}
			return;
		}
		
		String strMainFilePath = arrParams[0];
		int iScannerType = Integer.parseInt(arrParams[1]);
		int iInterfaceType = Integer.parseInt(arrParams[2]);
		int iPortNumber = Integer.parseInt(arrParams[3]);
		int iProcessorType = Integer.parseInt(arrParams[4]);
		int iFunctionMode = Integer.parseInt(arrParams[5]);
		int iLogFileMode = Integer.parseInt(arrParams[6]);
		String strLogFilePath = arrParams[7];
		
		if(m_bSOClaimed)
		{
			bInterfaceOpened = IsInterfaceOpened();
		}
			
		ScannerConfigUtility scu = new ScannerConfigUtility();
		if(bInterfaceOpened)
		{
			CloseInterface();
			iResult = scu.DownloadConfigFile(strMainFilePath, iScannerType, iInterfaceType, iPortNumber, iProcessorType,
					iFunctionMode, iLogFileMode, strLogFilePath);
			RestartInterface();
		}
		else
		{
			iResult = scu.DownloadConfigFile(strMainFilePath, iScannerType, iInterfaceType, iPortNumber, iProcessorType,
					iFunctionMode, iLogFileMode, strLogFilePath);
		}
		
		
		// Only index 0 is written here, so an array of length 1 is enough for download.
		if(m_values != null)
		{
			m_values[0] = iResult;
		}
	}
	
	/**
	 * Command 10: the same flow as upload and download, calling FlashScannerFile; only m_values[0]
	 * is set.
	 */
	private void DirectIOFlashSettings()
	{
		boolean bInterfaceOpened = false;
		int iResult = 0;
		
		String arrParams[] = (String[]) m_obj;
		if(arrParams == null)
		{
			if(m_values != null)
			{
				m_values[0] = -1;
			}
			return;
		}
		if(arrParams.length < 8)
		{
			if(m_values != null)
			{
				m_values[0] = -2;
			}
			return;
		}
		
		String strMainFilePath = arrParams[0];
		int iScannerType = Integer.parseInt(arrParams[1]);
		int iInterfaceType = Integer.parseInt(arrParams[2]);
		int iPortNumber = Integer.parseInt(arrParams[3]);
		int iProcessorType = Integer.parseInt(arrParams[4]);
		int iFunctionMode = Integer.parseInt(arrParams[5]);
		int iLogFileMode = Integer.parseInt(arrParams[6]);
		String strLogFilePath = arrParams[7];
		
		if(m_bSOClaimed)
		{
			bInterfaceOpened = IsInterfaceOpened();
		}
			
		ScannerConfigUtility scu = new ScannerConfigUtility();
		if(bInterfaceOpened)
		{
			CloseInterface();
			iResult = scu.FlashScannerFile(strMainFilePath, iScannerType, iInterfaceType, iPortNumber, iProcessorType,
					iFunctionMode, iLogFileMode, strLogFilePath);
			RestartInterface();
		}
		else
		{
			iResult = scu.FlashScannerFile(strMainFilePath, iScannerType, iInterfaceType, iPortNumber, iProcessorType,
					iFunctionMode, iLogFileMode, strLogFilePath);
		}
		
		
		if(m_values != null)
		{
			m_values[0] = iResult;
		}
		
	}

	/**
	 * Receives raw bytes and appends their text to element 0 of the String[] in m_obj. The first
	 * call clears element 0, discarding any file path a settings command left there. It does so
	 * even when no link is set.
	 */
	public void NewData(byte[] data)
	{
		String arrParams[] = (String[]) m_obj;
		if(arrParams != null)
		{
			if(!m_bStarted)
			{
				arrParams[0] = "";
				m_bStarted = true;
			}
						
			switch(m_Interface)
			{
				case 0:
				{
					// Serial and POS-USB filter the same way: byte 1 is dropped together with the
					// byte after it, byte 3 is dropped, LF, CR and bytes 0x20 to 0x7F are
					// appended, and other control bytes are dropped.
					for(int i=0; i<data.length; i++)
					{
						if(data[i] == 1)
						{
							// This increment plus the loop's own increment skips two bytes. For
							// example, {1,0x41,0x42,13,3} yields "B\r": 1 and 'A' are skipped, 'B'
							// and CR are appended, and 3 is dropped.
							i++;
						}
						else if(data[i] == 3)
						{
							
						}
						else
						{
							if(data[i] == 10)
							{
								arrParams[0] += (char) data[i];									
							}
							if(data[i] == 13)
							{
								arrParams[0] += (char) data[i];									
							}					
							// Java bytes are signed, so bytes 0x80 to 0xFF are negative here and
							// are never appended.
							if(data[i] >= 0x20)
							{									
								arrParams[0] += (char) data[i];									
							}
						}
					}
					break;
				}
				case 1:
				{
					for(int i=0; i<data.length; i++)
					{
						if(data[i] == 1)
						{
							i++;
						}
						else if(data[i] == 3)
						{
							
						}
						else
						{
							if(data[i] == 10)
							{
								arrParams[0] += (char) data[i];									
							}
							if(data[i] == 13)
							{
								arrParams[0] += (char) data[i];									
							}					
							if(data[i] >= 0x20)
							{									
								arrParams[0] += (char) data[i];									
							}
						}
					}
					break;
				}
				case 2:
				{
					// The IOU-USB stream uses different markers: 0xF7 drops itself and the next
					// four bytes, 0xF1 is dropped, and other bytes follow the same text filter.
					for(int i=0; i<data.length; i++)
					{
						// The cast is needed because data[i] is signed; comparing it with the int
						// 0xf7 would never match.
						if(data[i] == (byte) (0xf7))
						{
							i += 4;
						}
						else if(data[i] == (byte) (0xf1))
						{
							
						}
						else
						{
							if(data[i] == 10)
							{
								arrParams[0] += (char) data[i];									
							}
							if(data[i] == 13)
							{
								arrParams[0] += (char) data[i];									
							}					
							if(data[i] >= 0x20)
							{									
								arrParams[0] += (char) data[i];									
							}
						}
					}
					break;
				}
				
				default:
					break;
			}
		}
	}

}
