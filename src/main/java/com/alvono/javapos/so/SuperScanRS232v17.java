/*
 * Serial scanner service that turns framed bytes from a shared port arbiter into JavaPOS scan
 * data. open reads settings from the JPOS entry and resets state, and setDeviceEnabled registers
 * or removes frame patterns on the arbiter. The arbiter passes matching frames to NewData, which
 * either hands status frames to the mbean analyzer or queues them as data events. NewJposEvent
 * takes a queued data event, strips its framing, sets ScanData, ScanDataLabel and ScanDataType,
 * and fires a DataEvent. directIO and setDeviceEnabled throw unless the service is claimed.
 */
package com.alvono.javapos.so;

import com.alvono.javapos.network.SuperInterfaceMonitor;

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

public class  SuperScanRS232v17 extends SuperDevice17 implements ScannerService17, ScannerConst
{
    // Local data fields
    private byte[] m_ScanData;
    /**
     * Decoded label; emptied when a scan arrives while decoding is off.
     */
    private byte[] m_ScanDataLabel;
    /**
     * One of the SCAN_SDT constants; SCAN_SDT_UNKNOWN until a decoded scan arrives.
     */
    private int m_ScanDataType;

    // JavaPOS required methods
    public void deleteInstance() throws JposException
    {
         // Errors from close are discarded so deleting never throws.
         try{close();}catch(JposException e){}
    }

    /**
     * Reads the DecodeData bit of the shared status word, which setDecodeData sets and clears.
     */
    public boolean getDecodeData() throws JposException {return ((m_DeviceStatus & DecodeData) != 0);}
    public byte[] getScanData() throws JposException {return m_ScanData;}
    public byte[] getScanDataLabel() throws JposException {return m_ScanDataLabel;}
    public int getScanDataType() throws JposException {return m_ScanDataType;}

    public void open(String logicalName, EventCallbacks eventCallbacks) throws JposException
    {
        // A new event queue bound to this service is made on each open, and the callbacks are kept
        // for firing events to the application.
        m_DeviceEvents = new EventQueue(this);
        m_Callbacks = eventCallbacks;
        m_SerialPort = (String)m_JposEntry.getPropertyValue("portName");
		// Without a portName property the service uses COM1, and the claim name follows the port,
		// e.g. Scanner-COM1.
		if (m_SerialPort == null) m_SerialPort = "COM1";
		m_ClaimName = "Scanner-"+ m_SerialPort;
		m_DeviceStatus |= DeviceOpened; // set Open mask flag
		m_DeviceStatus &= 0xffffffc1; // clear claim, enable, event and decode flags
		// The scale flag is set only when HasScale is exactly "1"; any other value, or no
		// property, clears it, and this flag later picks the frame patterns in setDeviceEnabled.
		if(m_JposEntry.hasPropertyWithName("HasScale")){String s = (String)m_JposEntry.getPropertyValue("HasScale"); if(s.equals("1")) m_DeviceStatus |= ScannerHasScale; else m_DeviceStatus &= 0xfffeffff;}
		else {m_DeviceStatus &= 0xfffeffff;}

// mbean data
		if(m_JposEntry.hasPropertyWithName("Model")) m_ModelName = (String)m_JposEntry.getPropertyValue("Model");
		if(m_JposEntry.hasPropertyWithName("SerialNumber")) m_SerialNumber = (String)m_JposEntry.getPropertyValue("SerialNumber");

		if(m_JposEntry.hasPropertyWithName("Mbean"))
		{
			// The presence of an Mbean property, whatever its value, turns m_bIsStartServer off.
			m_bIsStartServer = false;
		}

		if(m_JposEntry.hasPropertyWithName("JServerPort"))
		{
			try
			{
				// A value that does not parse is printed and the field keeps what it held before.
				m_iJServerPort = Integer.parseInt((String)m_JposEntry.getPropertyValue("JServerPort"));
			}
			catch(Exception ex){ex.printStackTrace();}
		}

		if(m_JposEntry.hasPropertyWithName("MBeanServerport"))
		{
			try
			{
				m_iMBeanServerPort = Integer.parseInt((String)m_JposEntry.getPropertyValue("MBeanServerport"));
			}
			catch(Exception ex){ex.printStackTrace();}
		}

		// pickup the information about the initial scanner status
        if(m_JposEntry.hasPropertyWithName("DeviceEnable"))
        {
        	String strDeviceEnable = (String)m_JposEntry.getPropertyValue("DeviceEnable");
        	if(strDeviceEnable.equals("true"))
        	{
        		// m_StatusMode decides whether setDeviceEnabled writes enable and disable commands
        		// to the scanner; only the exact string "true" sets it.
        		m_StatusMode = true;
        	}
        }

        // Scan properties start empty so the getters return empty arrays rather than null until a
        // scan arrives.
        m_ScanData = new byte[0];
        m_ScanDataLabel = new byte[0];
        m_ScanDataType = SCAN_SDT_UNKNOWN;
        m_DeviceDescription = "Acme RS232scanner service driver 2003 Acme";
        m_DeviceName = "Acme scanner";
        m_State = JPOS_S_IDLE;
        // Scan statistics restart at zero on every open.
        m_iScanCount = 0;
        m_iGoodScanCount = 0;
        m_iBadScanCount = 0;

        // Registers the port with the monitor through the same arbiter used for reading and
        // writing.
        SuperInterfaceMonitor.SetRS232Interface(m_ComArbiter, m_SerialPort);
    }

	public void directIO(int Command, int[] data, Object obj) throws JposException
	{
		// An unclaimed service is refused before any mode is changed or command sent.
		if((m_DeviceStatus & DeviceClaimed) == 0) throw new JposException(JPOS_E_NOTCLAIMED, "Service not claimed");
		// Commands 8, 9 and 10 put the scanner status into config mode; all others use direct IO
		// mode.
		if((Command == 8)||(Command == 9)||(Command == 10)) SuperScannerStatus.SetConfigMode();
		else SuperScannerStatus.SetDirectIOMode();

		SuperDirectIOBean DirectIOBean = new SuperDirectIOBean(Command, data, obj);
		DirectIOBean.SetSerialInfo(m_ComArbiter, m_SerialPort);
		// The arbiter is given the bean as its direct IO target for this port before the bean's
		// thread starts.
		m_ComArbiter.SetDirectIOTarget(m_SerialPort, DirectIOBean);
		if((m_DeviceStatus & DeviceClaimed) != 0) DirectIOBean.SetIsSOClaimed(true);
		else DirectIOBean.SetIsSOClaimed(false);
		DirectIOBean.DirectIO(); // launch the thread of RS232 DIO

		// The device is enabled after every command, whatever its state was before.
		setDeviceEnabled(true);

		try
		{
			// The DIO thread is not joined: the status returns to data mode after a fixed wait of
			// 1200 ms for command 28 and 200 ms for any other command.
			if(Command == 28)
			{
				Thread.sleep(1200); // wait for the DIO thread
			}
			else Thread.sleep(200);
			SuperScannerStatus.SetDataMode();
		}
		catch(InterruptedException e){e.printStackTrace();}
	}

    public void setDecodeData(boolean param) throws JposException
    {
        if(param) m_DeviceStatus |= DecodeData; else m_DeviceStatus &= ~DecodeData;
    }

		/**
		 * Enabling opens event delivery and registers frame patterns with the arbiter; disabling
		 * closes delivery and removes them.
		 */
		public void setDeviceEnabled(boolean Enable) throws JposException
	{
		if((m_DeviceStatus & DeviceClaimed) == 0) throw new JposException(JPOS_E_NOTCLAIMED, "Service not claimed");

		if(Enable == true)
		{
			try
			{
				// All events are allowed, but only error events are enabled, plus data events when
				// DataEventEnabled is set at this moment; queue errors are ignored.
				m_DeviceEvents.SetAllowableEvents(MetroEventAll);
				m_DeviceEvents.SetEnabledEvents(MetroErrorEvent);
				if((m_DeviceStatus & DataEventEnabled) != 0) m_DeviceEvents.SetEnabledEvents(m_DeviceEvents.GetEnabledEvents() | MetroDataEvent);
			}
			catch(EventQueueException e){}

			try
			{
				// 0x10000 tells whether the device has a scale.
				if((m_DeviceStatus & ScannerHasScale) != 0)
				{
					 m_ComArbiter.AddSerialDevice(m_SerialPort, 243, 241, this); // 0xF3 is the special protocol of the scales
					 // share the serial port between scanner and scale.
					 m_ComArbiter.AddSerialDevice(m_SerialPort, 1, 3, this); // head=0x01, tail=0x03, data signal of scanner
					// With a scale and status mode on, ScannerEnable is written here and
					// RS232_SCANNER_ENABLE below, so two enable writes go out.
					if(m_StatusMode)
						m_ComArbiter.WriteData(m_SerialPort, ScannerEnable);
				}
				else
				{
					 m_ComArbiter.AddSerialDevice(m_SerialPort, 2, 3, this); // stx=0x02, etx=0x03, data signal of scanner
					 m_ComArbiter.AddSerialDevice(m_SerialPort, 1, 3, this); // head=0x01, tail=0x03, data signal of scanner
				}
			}
			// An enabled device has its frames registered already; otherwise a failure fails the enable.
			catch(ComArbiterException e){if((m_DeviceStatus & DeviceEnabled) == 0) throw new JposException(JPOS_E_FAILURE, "The frames could not be registered.", e);}

			try
			{
				// A failed write is only printed; the enable still completes.
				if(m_StatusMode)
					m_ComArbiter.WriteData(m_SerialPort, JPosCommands.RS232_SCANNER_ENABLE);
			}
			catch(ComArbiterException e){e.printStackTrace();}

			// The enabled flag is set even when writing the enable command failed, because that
			// exception is caught above.
			m_DeviceStatus |= DeviceEnabled;

		}
		else
		{
			// Allowing no events stops the queue from delivering while disabled.
			try{m_DeviceEvents.SetAllowableEvents(0);}catch(EventQueueException e){}

			try
			{
				// 0x10000 tells whether the device has a scale.
            	if((m_DeviceStatus & ScannerHasScale) != 0)
            	{
					if(m_StatusMode)
            			m_ComArbiter.WriteData(m_SerialPort, ScannerDisable);
					// With a scale only the 0xF3/0xF1 frame is removed and the 0x01/0x03 frame is
					// added again, so that pattern stays registered while disabled; without a
					// scale both scanner frames are removed.
					m_ComArbiter.RemoveSerialDevice(m_SerialPort, 243, 241);
				    m_ComArbiter.AddSerialDevice(m_SerialPort, 1, 3, this);
            	}
            	else
            	{
            		m_ComArbiter.RemoveSerialDevice(m_SerialPort, 2, 3);
            		m_ComArbiter.RemoveSerialDevice(m_SerialPort, 1, 3);
            	}
			}
			catch(ComArbiterException strEx){}

			try
			{
				if(m_StatusMode)
					m_ComArbiter.WriteData(m_SerialPort, JPosCommands.RS232_SCANNER_DISABLE);
			}
			catch(ComArbiterException strEx){strEx.printStackTrace();}

			// The enabled flag is cleared even when removal or the disable write failed.
			m_DeviceStatus &= ~DeviceEnabled;
		}
	}

	/**
	 * Only data events are acted on; the other event types are accepted and ignored.
	 */
	public void NewJposEvent(JposEvent evt)
    {
		if( evt instanceof DataEvent )
		{
			 m_iScanCount ++;
			 SuperDataEvent data = (SuperDataEvent)evt;
			 // The whole frame is copied first, so a frame starting with neither 0x02 nor 0xF3 is
			 // exposed unstripped and leaves label, type and the good and bad counts unchanged.
			 m_ScanData = new byte[data.Data.length];
			 for(int i = 0; i < data.Data.length; i++) m_ScanData[i] = data.Data[i];

			 // An STX frame loses two leading bytes (STX and symbology) and one trailing byte: a
			 // 14-byte frame gives 11 bytes of data, copied from index 2.
			 if (data.Data[0] == 2)
			 {
				 m_ScanData = new byte[data.Data.length - 3];  // strip STX symbology and ETX
				 for (int i = 0; i < m_ScanData.length; i++) m_ScanData[i] = data.Data[i+2];

				 // With decoding on the scan counts as good and the label is the same array as the
				 // data; otherwise it counts as bad and the label is emptied.
				 if ((m_DeviceStatus & DecodeData) != 0)
				 {
					 m_iGoodScanCount++;
					 m_ScanDataLabel = m_ScanData;
					 switch(data.Data[1])
					 {
						 case 0x63:  // UPC-A
						 {
							 m_ScanDataType = SCAN_SDT_UPCA;
							 break;
						 }

						 case 0x64:  // UPC-E
						 {
						 	 m_ScanDataType = SCAN_SDT_UPCE;
							 break;
						 }

						 case 0x65:  // ITF
						 {
						 	 m_ScanDataType = SCAN_SDT_ITF;
							 break;
						 }

						 case 0x61:  // Codabar
						 {
						 	 m_ScanDataType = SCAN_SDT_Codabar;
							 break;
						 }

						 case 0x67:  // EAN-8
						 {
						 	 m_ScanDataType = SCAN_SDT_EAN8;
							 break;
						 }

						 case 0x68:  // EAN-13
						 {
						 	 m_ScanDataType = SCAN_SDT_EAN13;
							 break;
						 }

						 case 0x69:  // Code 93
						 {
						 	 m_ScanDataType = SCAN_SDT_Code93;
							 break;
						 }

						 case 0x6A:  // Code 128
						 {
						 	 m_ScanDataType = SCAN_SDT_Code128;
							 break;
						 }

						 case 0x62:  // Code 39
						 {
						 	 m_ScanDataType = SCAN_SDT_Code39;
							 break;
						 }

						 // For symbology 0x6D the total frame length, including framing bytes,
						 // selects the type; any length not listed maps to SCAN_SDT_OTHER.
						 case 0x6D:  // with supplemental, told apart by length
						 {
						 	 // Example: a 14-byte frame with symbology 0x6D is reported as
						 	 // SCAN_SDT_UPCA_S.
						 	 switch(data.Data.length)
						 	 {
						 		case 8:
						 		case 11:
						 		{
								 	 m_ScanDataType = SCAN_SDT_UPCE_S;
									 break;
						 		}

						 		case 10:
						 		case 13:
						 		{
								 	 m_ScanDataType = SCAN_SDT_EAN8_S;
									 break;
						 		}

						 		case 14:
						 		case 17:
						 		{
								 	 m_ScanDataType = SCAN_SDT_UPCA_S;
									 break;
						 		}

						 		case 15:
						 		case 18:
						 		{
								 	 m_ScanDataType = SCAN_SDT_EAN13_S;
									 break;
						 		}

						 		default:
						 		{
						 			m_ScanDataType = SCAN_SDT_OTHER;
						 			break;
						 		}
						 	 }
							 break;
						 }

						 default:
						 {
						 	 m_ScanDataType = SCAN_SDT_OTHER;
							 break;
						 }
					 }
				 }
				 else
				 {
					 m_iBadScanCount++;
					 m_ScanDataLabel = new byte[0];
					 m_ScanDataType = SCAN_SDT_UNKNOWN;
				 }
			 }
			 // scanner codebytes
			 else if(data.Data[0] == (byte)0xf3)
			 {
				 // An 0xF3 frame loses three leading bytes and one trailing byte, so a 10-byte
				 // frame gives 6 bytes of data; the symbology is still read from index 1.
				 m_ScanData = new byte[data.Data.length - 4];  // strip scan-out header codebytes
				 for (int i = 0; i < m_ScanData.length; i++) m_ScanData[i] = data.Data[i+3];

				 // decode data enabled
				 if ((m_DeviceStatus & DecodeData) != 0)
				 {
					 m_iGoodScanCount++;
					 m_ScanDataLabel = m_ScanData;
					 switch(data.Data[1])
					 {
						 case 0x63:  // UPC-A
						 {
							 m_ScanDataType = SCAN_SDT_UPCA;
							 break;
						 }

						 case 0x64:  // UPC-E
						 {
							 m_ScanDataType = SCAN_SDT_UPCE;
							 break;
						 }

						 case 0x65:  // ITF
						 {
							 m_ScanDataType = SCAN_SDT_ITF;
							 break;
						 }

						 case 0x61:  // Codabar
						 {
							 m_ScanDataType = SCAN_SDT_Codabar;
							 break;
						 }

						 case 0x67:  // EAN-8
						 {
							 m_ScanDataType = SCAN_SDT_EAN8;
							 break;
						 }

						 case 0x68:  // EAN-13
						 {
							 m_ScanDataType = SCAN_SDT_EAN13;
							 break;
						 }

						 case 0x69:  // Code 93
						 {
							 m_ScanDataType = SCAN_SDT_Code93;
							 break;
						 }

						 case 0x6A:  // Code 128
						 {
							 m_ScanDataType = SCAN_SDT_Code128;
							 break;
						 }

						 case 0x62:  // Code 39
						 {
							 m_ScanDataType = SCAN_SDT_Code39;
							 break;
						 }

						 case 0x6D:  // with supplemental, told apart by length
						 {
							 switch(data.Data.length)
						 	 {
						 		case 8:
						 		case 11:
						 		{
								 	 m_ScanDataType = SCAN_SDT_UPCE_S;
									 break;
						 		}

						 		case 10:
						 		case 13:
						 		{
								 	 m_ScanDataType = SCAN_SDT_EAN8_S;
									 break;
						 		}

						 		case 14:
						 		case 17:
						 		{
								 	 m_ScanDataType = SCAN_SDT_UPCA_S;
									 break;
						 		}

						 		case 15:
						 		case 18:
						 		{
								 	 m_ScanDataType = SCAN_SDT_EAN13_S;
									 break;
						 		}

						 		default:
						 		{
						 			 m_ScanDataType = SCAN_SDT_OTHER;
						 			 break;
						 		}
						 	 }

							 break;
						 }

						 // PDF417 is recognised only in 0xF3 frames; in an STX frame 0x0C falls to
						 // SCAN_SDT_OTHER.
						 case 0x0c:  // PDF417
						 {
							 m_ScanDataType = SCAN_SDT_PDF417;
							 break;
						 }

						 default:
						 {
							 m_ScanDataType = SCAN_SDT_OTHER;
							break;
						 }
					 }
				 }
				 else
				 {
					 m_iBadScanCount++;
					 m_ScanDataLabel = new byte[0];
					 m_ScanDataType = SCAN_SDT_UNKNOWN;
				 }
			 }

			// DataEventEnabled is cleared before firing, so the application must set it again to
			// get the next scan; a failure to clear it is ignored.
			try{setDataEventEnabled(false);}catch(JposException e){}
			// The fired event carries status 0; the application reads the scan through the
			// getters.
			m_Callbacks.fireDataEvent(new jpos.events.DataEvent(m_Callbacks.getEventSource(), 0));

			return;
		}

		if( evt instanceof ErrorEvent )
		{
		}

		if( evt instanceof DirectIOEvent )
		{
		}

		if( evt instanceof OutputCompleteEvent )
		{
		}

		if( evt instanceof StatusUpdateEvent )
		{
		}
	}

	/**
	 * Takes a frame matched by the arbiter, queues scan frames as data events, acknowledges STX
	 * frames and auto-disables when configured.
	 */
	public void NewData(byte data[])
	{
		// Frames shorter than five bytes are dropped silently, which also keeps the index 2 checks
		// below in range.
		if((data == null) || (data.length < 5)) return;

		// A 0x01-headed frame without STX at index 2 is not scan data and goes only to the mbean
		// analyzer.
		if((data[0] == 1) && (data[2] != 0x02))
		{
			m_mbeanDataAnalyzer.SetDevice(this);
			m_mbeanDataAnalyzer.AnalyzeRS232Data(data);
			return;
		}

		SuperDataEvent datEvent = new SuperDataEvent(m_Callbacks.getEventSource(), 0);

		// if head code is 1 and stx is 2, strip the two leading bytes
		if((data[0] == 0x01) && (data[2] == 0x02))
		{
			// E.g. a 10-byte frame 01 xx 02 ... becomes an 8-byte frame starting with STX, which
			// NewJposEvent then strips as an STX frame.
			byte tempData[] = new byte[data.length-2];
			for(int i=0; i<data.length-2; i++)
			{
				tempData[i] = data[i+2];
			}
			datEvent.Data = tempData;
		}
		else
		{
			// Other frames, such as those headed 0x02 or 0xF3, are queued as the same array that
			// arrived.
			datEvent.Data = data;
		}

		// If the queue refuses the event, the scan is lost without notice.
		try{m_DeviceEvents.InsertEnd(datEvent);}catch(EventQueueException e){}

		// return <ack> to the scanner
		try
		{
			// Only frames that arrived with STX first are acknowledged; 0x01-wrapped and 0xF3
			// frames get no ack.
			if(data[0] == 2) m_ComArbiter.WriteData(m_SerialPort, ScannerAck);
		}
		catch(ComArbiterException e){}

		try
		{
			// With AutoDisable set, the device disables itself after each queued scan and
			// unregisters its frames until it is enabled again.
			if((m_DeviceStatus & AutoDisable) != 0) setDeviceEnabled(false);
		}
		catch(JposException e){}
	}
}
