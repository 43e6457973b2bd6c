/*
 * Scanner service for a scanner on a Linux POS USB port. open reads its settings from the JPOS
 * entry and creates the USB bean and event queue. Raw frames from the device arrive through
 * NewData and are queued as data events. NewJposEvent then unpacks each data event into the scan
 * data, label and symbology fields that the getters return. m_DeviceStatus is a shared bit set
 * whose open, claim, enable, DecodeData and AutoDisable flags decide how events are queued and
 * decoded, and open must run first because it creates m_DeviceEvents and m_usbBean.
 */
package com.alvono.javapos.so;

import com.alvono.javapos.network.MbeanDataAnalyzer;
import com.alvono.javapos.network.SuperInterfaceMonitor;
import com.alvono.javapos.usb.Logger;
import com.alvono.javapos.usb.SuperUSBBeanFactory;

import jpos.JposException;
import jpos.ScannerConst;
import jpos.events.DataEvent;
import jpos.events.DirectIOEvent;
import jpos.events.ErrorEvent;
import jpos.events.JposEvent;
import jpos.events.OutputCompleteEvent;
import jpos.events.StatusUpdateEvent;
import jpos.services.EventCallbacks;
import jpos.services.ScannerService17;

public class SuperScanPOSUSBForLinux17 extends SuperDevice17 implements
		ScannerService17, ScannerConst
{
	public SuperScanPOSUSBForLinux17()
	{
		super();
	}

	/**
	 * Closes the service; a JposException from close is dropped so deletion still completes.
	 */
	public void deleteInstance() throws JposException
	{
		try
		{
			close();
		}
		catch (JposException je)
		{
		}
	}

	/**
	 * Reads the DecodeData bit of the shared status word, the same bit NewJposEvent checks to
	 * decide whether to fill the label and type.
	 */
	public boolean getDecodeData() throws JposException
	{
		return (m_DeviceStatus & DecodeData) != 0;
	}

	/**
	 * Returns the array set by the most recent data event, or the empty array that open puts in
	 * place.
	 */
	public byte[] getScanData() throws JposException
	{
		return this.m_ScanData;
	}

	/**
	 * Empty when DecodeData was off for the last scan; otherwise the very same array as
	 * getScanData.
	 */
	public byte[] getScanDataLabel() throws JposException
	{
		return this.m_ScanDataLabel;
	}

	public int getScanDataType() throws JposException
	{
		return this.m_ScanDataType;
	}

	/**
	 * portName defaults to /dev/ttyUSB0, and the USB bean is built only while m_usbBean is null,
	 * so a later open reuses the bean created by the first.
	 */
	public void open(String logicalName, EventCallbacks eventCallbacks)
			throws JposException
	{
		if (m_JposEntry.hasPropertyWithName("Debug"))
		{
			Logger.OpenDebug();
		}
		Logger
				.PrintDebugInfo(" MetroScanPOSUSBForLinux17: Open the device!");
		m_rs232 = false;
		m_posusb = true;
		m_SerialPort = (String) m_JposEntry.getPropertyValue("portName");
		if (m_SerialPort == null)
		{
			m_SerialPort = "/dev/ttyUSB0";
		}
		if (null == m_usbBean)
		{
			Logger
					.PrintDebugInfo(" MetroScanPOSUSBForLinux17: Create one new POS USB Bean!");
			m_usbBean = SuperUSBBeanFactory.GetPOSUSBBeanLinux(this,
					m_SerialPort);
		}
		// A fresh event queue and callbacks replace any from an earlier open; the claim name is
		// Scanner- plus the port, e.g. Scanner-/dev/ttyUSB0.
		m_DeviceEvents = new EventQueue(this);
		m_Callbacks = eventCallbacks;
		m_ClaimName = new StringBuilder().append("Scanner-").append(
				m_SerialPort).toString();
		m_DeviceStatus |= DeviceOpened;
		// 0xffffffc1 clears bits 1 through 5 (mask 0x3E) and keeps bit 0 and every bit from 6
		// upward.
		m_DeviceStatus = m_DeviceStatus & 0xffffffc1;
		if (m_JposEntry.hasPropertyWithName("Model"))
		{
			m_ModelName = (String) m_JposEntry.getPropertyValue("Model");
		}
		if (m_JposEntry.hasPropertyWithName("SerialNumber"))
		{
			m_SerialNumber = (String) m_JposEntry
					.getPropertyValue("SerialNumber");
		}
		// The mere presence of Mbean, whatever its value, turns off m_bIsStartServer.
		if (m_JposEntry.hasPropertyWithName("Mbean"))
		{
			m_bIsStartServer = false;
		}
		if (m_JposEntry.hasPropertyWithName("JServerPort"))
		{
			// A non-numeric value is printed and leaves the earlier port number in place.
			try
			{
				m_iJServerPort = Integer.parseInt((String) m_JposEntry
						.getPropertyValue("JServerPort"));
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

		}
		if (m_JposEntry.hasPropertyWithName("MBeanServerport"))
		{
			try
			{
				m_iMBeanServerPort = Integer.parseInt((String) m_JposEntry
						.getPropertyValue("MBeanServerport"));
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		// Scan results start empty with unknown type so the getters return usable values before
		// any scan.
		this.m_ScanData = new byte[0];
		this.m_ScanDataLabel = new byte[0];
		this.m_ScanDataType = SCAN_SDT_UNKNOWN;
		this.m_DeviceDescription = "Northwind Full Speed USB Scanner Service driver, \u951f?2007 Northwind Optics, Ltd.";
		this.m_DeviceName = "Northwind scanner";
		m_State = JPOS_S_IDLE;
		SuperInterfaceMonitor.SetUSBInterface(m_usbBean, true);
	}

	private MbeanDataAnalyzer m_mbeanDataAnalyzer = new MbeanDataAnalyzer();

	/**
	 * Commands 8, 9 and 10 put the shared scanner status in config mode and any other command in
	 * direct-IO mode; the command, values and obj travel in a SuperDirectIOBean registered on the
	 * USB bean before it runs. A 300 ms pause comes before the switch back to data mode, so the
	 * seven queries in getCommonStatistics take at least 2.1 s.
	 */
	public void directIO(int Command, int[] values, Object obj)
			throws JposException
	{
		if ((Command != 8) && (Command != 9) && (Command != 10))
			SuperScannerStatus.SetDirectIOMode();
		else
			SuperScannerStatus.SetConfigMode();
		SuperDirectIOBean diBean = new SuperDirectIOBean(Command, values, obj);
		m_usbBean.SetDirectIOEvent(diBean);
		diBean.SetUSBInfo(m_usbBean, true);
		diBean.DirectIO();
		try
		{
			Thread.sleep(300);
			SuperScannerStatus.SetDataMode();
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Only flips the bit; a scan already decoded keeps its label and type.
	 */
	public void setDecodeData(boolean decodeData) throws JposException
	{
		if (decodeData)
			m_DeviceStatus |= DecodeData;
		else
			m_DeviceStatus = m_DeviceStatus & ~DecodeData;
	}

	/**
	 * Enabling needs a prior claim and turns on only error events, adding data events when the
	 * DataEventEnabled bit is set; disabling sets allowable events to 0. Queue exceptions are
	 * ignored, so the DeviceEnabled bit changes either way.
	 */
	public void setDeviceEnabled(boolean Enable) throws JposException
	{
		if ((m_DeviceStatus & DeviceClaimed) == 0)
			throw new JposException(JPOS_E_NOTCLAIMED, "Service not claimed");
		if (Enable)
		{
			try
			{
				m_DeviceEvents.SetAllowableEvents(MetroEventAll);
				m_DeviceEvents.SetEnabledEvents(MetroErrorEvent);
				if ((m_DeviceStatus & DataEventEnabled) != 0)
					m_DeviceEvents.SetEnabledEvents(m_DeviceEvents
							.GetEnabledEvents() | MetroDataEvent);
			}
			catch (EventQueueException eqe)
			{
			}
			m_DeviceStatus |= DeviceEnabled;
		}
		else
		{
			try
			{
				m_DeviceEvents.SetAllowableEvents(0);
			}
			catch (EventQueueException eqe)
			{
			}
			m_DeviceStatus = m_DeviceStatus & ~DeviceEnabled;
		}
	}

	/**
	 * The frame layout depends on the first byte: when it is 2, the payload is Data[2] to
	 * Data[length-2] and Data[1] picks the type; otherwise the payload is Data[3] to
	 * Data[length-2] and Data[1], with Data[2] for group 1, picks the type. The last byte is
	 * always left out.
	 */
	public void NewJposEvent(JposEvent evt)
	{
		if (evt instanceof DataEvent)
		{
			// m_iScanCount grows for every data event, and exactly one of m_iGoodScanCount or
			// m_iBadScanCount grows too, depending on DecodeData.
			m_iScanCount++;
			SuperDataEvent dataEvt = (SuperDataEvent) evt;
			if (dataEvt.Data[0] == 2)
			{
				// Example: a 10-byte frame gives 7 bytes, Data[2] through Data[8]; NewData queues
				// only frames of 5 or more bytes, so this length is at least 2.
				m_ScanData = new byte[dataEvt.Data.length - 3];
				for (int i = 0; i < m_ScanData.length; i++)
					m_ScanData[i] = dataEvt.Data[i + 2];
				if ((m_DeviceStatus & DecodeData) != 0)
				{
					m_iGoodScanCount++;
					// The label refers to the same array as m_ScanData, not a copy.
					m_ScanDataLabel = m_ScanData;
					switch (dataEvt.Data[1])
					{
					case 99:
						m_ScanDataType = SCAN_SDT_UPCA;
						break;
					case 100:
						m_ScanDataType = SCAN_SDT_UPCE;
						break;
					case 103:
						m_ScanDataType = SCAN_SDT_EAN8;
						break;
					case 104:
						m_ScanDataType = SCAN_SDT_EAN13;
						break;
					case 106:
						m_ScanDataType = SCAN_SDT_Code128;
						break;
					case 98:
						m_ScanDataType = SCAN_SDT_Code39;
						break;
					case 105:
						m_ScanDataType = SCAN_SDT_Code93;
						break;
					case 97:
						m_ScanDataType = SCAN_SDT_Codabar;
						break;
					case 101:
						m_ScanDataType = SCAN_SDT_ITF;
						break;
					case 109:
						// Here the type comes from the whole frame length, e.g. a 14-byte frame
						// gives UPC-A supplemental; lengths 9, 12, 16 and any unlisted length give
						// OTHER.
						switch (dataEvt.Data.length)
						{
						case 11:
						case 8:
							m_ScanDataType = SCAN_SDT_UPCE_S;
							break;
						case 17:
						case 14:
							m_ScanDataType = SCAN_SDT_UPCA_S;
							break;
						case 18:
						case 15:
							m_ScanDataType = SCAN_SDT_EAN13_S;
							break;
						case 13:
						case 10:
							m_ScanDataType = SCAN_SDT_EAN8_S;
							break;
						case 12:
						case 9:
						case 16:
						default:
							m_ScanDataType = SCAN_SDT_OTHER;
						}
						break;
					default:
						m_ScanDataType = SCAN_SDT_OTHER;
					}
				}
				else
				{
					m_iBadScanCount++;
					// The label is emptied and the type reset so values from an earlier decoded
					// scan do not remain.
					m_ScanDataLabel = new byte[0];
					m_ScanDataType = SCAN_SDT_UNKNOWN;
				}
			}
			else
			{
				// Example: a 10-byte frame gives 6 bytes, Data[3] through Data[8]; at the minimum
				// length of 5 only Data[3] remains.
				m_ScanData = new byte[dataEvt.Data.length - 4];
				for (int i = 0; i < m_ScanData.length; i++)
					m_ScanData[i] = dataEvt.Data[i + 3];
				if ((m_DeviceStatus & DecodeData) != 0)
				{
					m_iGoodScanCount++;
					m_ScanDataLabel = m_ScanData;
					switch (dataEvt.Data[1])
					{
					case 1:
						// Within group 1, Data[2] selects the exact UPC/EAN variant; unmatched
						// codes give UNKNOWN here rather than OTHER as in the first layout.
						switch (dataEvt.Data[2])
						{
						case 3:
							m_ScanDataType = SCAN_SDT_UPCA;
							break;
						case 1:
							m_ScanDataType = SCAN_SDT_UPCE;
							break;
						case 2:
							m_ScanDataType = SCAN_SDT_EAN8;
							break;
						case 4:
							m_ScanDataType = SCAN_SDT_EAN13;
							break;
						case 34:
						case 24:
						case 14:
							m_ScanDataType = SCAN_SDT_EAN13_S;
							break;
						case 33:
						case 23:
						case 13:
							m_ScanDataType = SCAN_SDT_UPCA_S;
							break;
						case 32:
						case 22:
						case 12:
							m_ScanDataType = SCAN_SDT_EAN8_S;
							break;
						case 31:
						case 21:
						case 11:
							m_ScanDataType = SCAN_SDT_UPCE_S;
							break;
						default:
							m_ScanDataType = SCAN_SDT_UNKNOWN;
						}
						break;
					case 2:
						m_ScanDataType = SCAN_SDT_Code39;
						break;
					case 3:
						m_ScanDataType = SCAN_SDT_Codabar;
						break;
					case 4:
						m_ScanDataType = SCAN_SDT_ITF;
						break;
					case 5:
						m_ScanDataType = SCAN_SDT_Code128;
						break;
					case 6:
						m_ScanDataType = SCAN_SDT_Code93;
						break;
					case 7:
						m_ScanDataType = SCAN_SDT_EAN128;
						break;
					default:
						m_ScanDataType = SCAN_SDT_UNKNOWN;
					}
				}
				else
				{
					m_iBadScanCount++;
					m_ScanDataLabel = new byte[0];
					m_ScanDataType = SCAN_SDT_UNKNOWN;
				}
			}
			try
			{
				// DataEventEnabled is switched off before firing, as JavaPOS requires, so the
				// application re-enables it for the next event. The fired DataEvent carries status
				// 0, and the data itself is read back through the getters.
				setDataEventEnabled(false);
			}
			catch (JposException je)
			{
			}
			m_Callbacks.fireDataEvent(new DataEvent(m_Callbacks
					.getEventSource(), 0));
		}
		else if (!(evt instanceof ErrorEvent))
			if (!(evt instanceof DirectIOEvent))
				if (!(evt instanceof OutputCompleteEvent))
					if ((evt instanceof StatusUpdateEvent));
	}

	/**
	 * Frames shorter than 5 bytes are dropped. A first byte of 1 sends the frame to the MBean
	 * analyzer instead of the queue, and any other frame becomes a SuperDataEvent appended to the
	 * event queue.
	 */
	public void NewData(byte[] data)
	{
		if ((data == null) || (data.length < 5))
			return;
		if (data[0] == 1)
		{
			m_mbeanDataAnalyzer.SetDevice(this);
			m_mbeanDataAnalyzer.AnalyzeRS232Data(data);
			return;
		}
		SuperDataEvent evt = new SuperDataEvent(m_Callbacks.getEventSource(), 0);
		evt.Data = data;
		try
		{
			m_DeviceEvents.InsertEnd(evt);
		}
		catch (EventQueueException eqe)
		{
		}
		// With AutoDisable set, the device is disabled right after a frame is queued, which sets
		// allowable events to 0 until it is enabled again.
		try
		{
			if ((m_DeviceStatus & AutoDisable) != 0)
				setDeviceEnabled(false);
		}
		catch (JposException je)
		{

		}
	}

	private void SetDataType(int b1, int b2, int b3)
	{
		if ((b1 == 0) && (b3 == 11))
		{
			switch (b2)
			{
			case 10:
				m_ScanDataType = SCAN_SDT_Code39;
				break;
			case 24:
				m_ScanDataType = SCAN_SDT_Code128;
				break;
			case 25:
				m_ScanDataType = SCAN_SDT_Code93;
				break;
			case 14:
				m_ScanDataType = SCAN_SDT_Codabar;
				break;
			case 13:
				m_ScanDataType = SCAN_SDT_ITF;
				break;
			case 37:
				m_ScanDataType = SCAN_SDT_EAN128;
				break;
			case 255:
				m_ScanDataType = SCAN_SDT_RSS14;
				break;
			default:
				m_ScanDataType = SCAN_SDT_OTHER;
			}
		}
		else
		{
			if ((b2 != 0) || (b3 != 0))
				return;
			switch (b1)
			{
			case 10:
				m_ScanDataType = SCAN_SDT_UPCE;
				break;
			case 12:
				m_ScanDataType = SCAN_SDT_EAN8;
				break;
			case 13:
				m_ScanDataType = SCAN_SDT_UPCA;
				break;
			case 22:
				m_ScanDataType = SCAN_SDT_EAN13;
				break;
			default:
				m_ScanDataType = SCAN_SDT_OTHER;
			}
		}
	}

	private int ConvertByte(byte data)
	{
		int retval = (data < 0) ? 256 + data : data;
		return retval;
	}

	/**
	 * Latest scan payload, shared with m_ScanDataLabel when decoding is on.
	 */
	private byte[] m_ScanData;

	private byte[] m_ScanDataLabel;

	private int m_ScanDataType;

}
