package com.alvono.javapos.so;

import com.alvono.javapos.network.SuperInterfaceMonitor;
import com.alvono.javapos.usb.SuperUSBBeanFactory;

import java.util.Vector;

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

/**
 * Full-speed USB scanner service. Bit 1 of m_DeviceStatus means opened, 2 claimed, 4 enabled and
 * 0x20 DecodeData. Multi-packet scans are put back together in NewData before they are queued.
 */
public class SuperScanFUSBv17 extends SuperDevice17 implements ScannerService17, ScannerConst {
    private byte[] m_ScanData;
    private byte[] m_ScanDataLabel;
    private int m_ScanDataType;
    private byte[] m_mbeanData = null;
    private int m_iDataMode = 0;
    private boolean isWaitNextPacket = false;
    private byte[] ReadAllBuffer;
    private Vector<Byte> BufferVector = new Vector<Byte>();
    private Byte[] TransferByte;

    public SuperScanFUSBv17() {
        super();
    }

    /**
     * This method closes the device.
     * In addition, this method calls the release method if the device is claimed.
     * <p/>
     * An application can call the close method at anytime to release the device
     * access or device enabling.
     */
    public void close() throws JposException {
        // Closing a service that is not open fails with JPOS_E_CLOSED and changes no state.
        if ((m_DeviceStatus & DeviceOpened) == 0) // if State is not Opened
        {
            throw new JposException(JPOS_E_CLOSED, "The device is already closed.");
        }
        if ((m_DeviceStatus & DeviceClaimed) != 0) // if State is Claimed
        {
            // The release runs while the event queue still exists, before the queue is closed and
            // dropped below.
            release(); // Release Device
        }
        m_State = JPOS_S_CLOSED;
        m_DeviceEvents.CloseQueue();
        m_DeviceEvents = null;
        // Only the opened bit is cleared. The claimed bit was already handled by release above.
        m_DeviceStatus = m_DeviceStatus & (~DeviceOpened);
    }

    /**
     * This method destroys the instance of a service.
     *
     * @throws JposException
     */
    public void deleteInstance() throws JposException {
        // Any JposException from close, including "already closed", is swallowed, so
        // deleteInstance can be called more than once.
        try {
            close();
        } catch (JposException je) {

        }
    }

    /**
     * This method returns the DecodeData property value used to indicate
     * whether the driver and device perform interpretation of scan data.
     *
     * @return DecodeData property value, if DecodeData property is true.
     */
    public boolean getDecodeData() throws JposException {
        return (m_DeviceStatus & DecodeData) != 0;
    }

    /**
     * This method returns the ScanData property value, which represents a
     * string of bytes. If the application previously set the DecodeData
     * property to true, the string is decoded into printable characters.
     *
     * @return string of bytes
     */
    public byte[] getScanData() throws JposException {
        return m_ScanData;
    }

    /**
     * This method returns the ScanDataLabel property value
     *
     * @return string of bytes
     */
    public byte[] getScanDataLabel() throws JposException {
        return m_ScanDataLabel;
    }

    /**
     * This method returns the ScanDataType property represents the symbology of the received data.
     *
     * @return int
     */
    public int getScanDataType() throws JposException {
        return m_ScanDataType;
    }

    /**
     * This method opens the device, logically connecting the device to the service.
     * This method does not allow access to or control over output devices.<br>
     * For claiming a device, use claim or <br>
     * claimWithExclusive method.
     *
     * @param logicalName    a string representing a logical device name.
     * @param eventCallbacks An object which is an instance of a class implementing
     *                       the EventCallbacks interface and typically defined by the Service layer.
     */
    public void open(String logicalName, EventCallbacks eventCallbacks) throws JposException {
        // This service always uses the full-speed USB path, never RS-232 or POS USB.
        m_rs232 = false;
        m_posusb = false;
        m_fullusb = true;
        // The lowercase "model" value is read first. A "Model" entry, if present, replaces it
        // further down.
        m_ModelName = (String) m_JposEntry.getPropertyValue("model");
        // An existing USB bean is reused, so reopening does not create a second one.
        if (m_usbBean == null) {
            m_usbBean = SuperUSBBeanFactory.GetIOUBeanWin(this);
        }

        m_DeviceEvents = new EventQueue(this);
        m_Callbacks = eventCallbacks;
        // The claim name is built from m_SerialPort, not from the SerialNumber entry read below.
        m_ClaimName = new StringBuilder("Scanner-").append(m_SerialPort).toString();

        m_DeviceStatus |= DeviceOpened;
        // Open is set, and bits 0x02 through 0x20 are cleared: claimed, enabled, DecodeData and
        // the 0x08 and 0x10 flags all start off after open.
        m_DeviceStatus &= ~0x3e;

        if (m_JposEntry.hasPropertyWithName("Model")) {
            m_ModelName = (String) m_JposEntry.getPropertyValue("Model");
        }
        if (m_JposEntry.hasPropertyWithName("SerialNumber")) {
            m_SerialNumber = (String) m_JposEntry.getPropertyValue("SerialNumber");
        }
        // The presence of an "Mbean" entry alone turns off the server start, whatever its value.
        if (m_JposEntry.hasPropertyWithName("Mbean")) m_bIsStartServer = false;
        if (m_JposEntry.hasPropertyWithName("JServerPort"))
            m_iJServerPort = Integer.parseInt((String) m_JposEntry.getPropertyValue("JServerPort"));
        // A non-numeric value throws NumberFormatException out of open.
        if (m_JposEntry.hasPropertyWithName("MBeanServerport"))
            m_iMBeanServerPort = Integer.parseInt((String) m_JposEntry.getPropertyValue("MBeanServerport"));

        // Status mode is switched on only by the exact string "true".
        if (m_JposEntry.hasPropertyWithName("DeviceEnable"))
            if (((String) m_JposEntry.getPropertyValue("DeviceEnable")).equals("true"))
                m_StatusMode = true;

        // Scan properties start as empty arrays rather than null, so getters are safe to call
        // before the first scan.
        m_ScanData = new byte[0];
        m_ScanDataLabel = new byte[0];
        m_ScanDataType = SCAN_SDT_UNKNOWN;
        m_DeviceDescription = "Contoso Full Speed USB Scanner Service driver,2007 Contoso";
        m_DeviceName = "Contoso scanner";
        m_State = JPOS_S_IDLE;
        SuperInterfaceMonitor.SetUSBInterface(m_usbBean, false);


    }

    /**
     * This method gives the application direct access to underlying device and driver functionality.
     * Note: To avoid problems such as device corruption or application incompatibilities,
     * use this method with great care.
     *
     * @param Command Direct I/O command identifier
     * @param values  data to be directly sent to device and/or returned from device.
     * @param obj     additional data for the command.
     */
    public void directIO(int Command, int[] values, Object obj) throws JposException {
        // values[0] is set to -3 before the command runs, so it holds that value unless DirectIO
        // overwrites it. The queries of retrieveStatistics pass no values array.
        if (values != null) values[0] = -3;
        // Commands 8, 9 and 10 put the scanner in config mode. Every other command uses direct I/O
        // mode.
        if ((Command == 8) || (Command == 9) || (Command == 10)) {
            SuperScannerStatus.SetConfigMode();
        } else {
            SuperScannerStatus.SetDirectIOMode();
        }
        //create the DirectIOCommand bean
        SuperDirectIOBean diBean = new SuperDirectIOBean(Command, values, obj);
        if ((m_DeviceStatus & DeviceClaimed) != 0) {
            diBean.SetIsSOClaimed(true);
        } else {
            diBean.SetIsSOClaimed(false);
        }
        // The USB bean is switched and wired to the command only while claimed. When not claimed,
        // the bean is built without USB info.
        if ((m_DeviceStatus & DeviceClaimed) != 0) {
            m_usbBean.SetMode(true);
            m_usbBean.SetDirectIOEvent(diBean);
            diBean.SetUSBInfo(m_usbBean, false);
        }
        try {
            // The fixed waits give the device time to settle: 2 s before the command and 0.2 s
            // after. Config commands wait another 5 s, about 7.2 s in total.
            Thread.sleep(2000);
            diBean.DirectIO();
            Thread.sleep(200);
            // configuration commands get extra time to complete
            if ((Command == 8) || (Command == 9) || (Command == 10))
                Thread.sleep(5000);
            // Data mode is restored only when claimed, matching the switch made above.
            if ((m_DeviceStatus & DeviceClaimed) != 0) {
                m_usbBean.SetMode(false);
                SuperScannerStatus.SetDataMode();
            }
        } catch (InterruptedException ie) {
            // An interruption skips the remaining waits and the mode restore, and the call still
            // returns normally.
            ie.printStackTrace();
        }
    }


    /**
     * This method works with the device enabled and sets whether
     * the driver and device will perform interpretation of scan data.
     *
     * @param param boolean, enable or disable
     */
    public void setDecodeData(boolean param) throws JposException {
        if (param == true)
            m_DeviceStatus |= DecodeData;
        else
            m_DeviceStatus = m_DeviceStatus & (~DecodeData);
    }

    /**
     * This method enables the device by accepting the
     * Boolean state of which the device is to be queried.<br>
     * Later the device may react to certain user actions that can be performed.
     *
     * @param Enable boolean, enable or disable.
     */
    public void setDeviceEnabled(boolean Enable) throws JposException {
        // Both enabling and disabling require a claimed service and fail with JPOS_E_NOTCLAIMED otherwise.
        if ((m_DeviceStatus & DeviceClaimed) == 0) throw new JposException(JPOS_E_NOTCLAIMED, "Service not claimed");
        if (Enable) {
            try {
                // Event-queue errors are ignored, so the enable command is still written even if
                // the event masks could not be set.
                m_DeviceEvents.SetAllowableEvents(MetroEventAll);
                m_DeviceEvents.SetEnabledEvents(MetroErrorEvent);
                // When the 0x08 status bit is set, event bit 1 is added on top of bit 4.
                if ((m_DeviceStatus & DataEventEnabled) != 0) m_DeviceEvents.SetEnabledEvents(m_DeviceEvents.GetEnabledEvents() | MetroDataEvent);
            } catch (EventQueueException e) {
            }
            // The enable command is always written. Status mode writes the second enable command
            // as well.
            m_usbBean.Write(IOU_SCANNER_ENABLE);
            m_DeviceStatus |= DeviceEnabled;

            if (m_StatusMode) m_usbBean.Write(JPosCommands.IOU_SCANNER_ENABLE);

            return;
        }
        try {
            m_DeviceEvents.SetAllowableEvents(0);
        } catch (EventQueueException e) {
        }
        // On disable, commands go to the device only in status mode. The enabled bit is cleared
        // either way.
        if (m_StatusMode) m_usbBean.Write(IOU_SCANNER_DISABLE);
        m_DeviceStatus = m_DeviceStatus & (~DeviceEnabled);
        if (m_StatusMode) m_usbBean.Write(JPosCommands.IOU_SCANNER_DISABLE);
        return;
    }

    // The label is the run of printable bytes starting at offset 5.
    protected byte[] DecodeScanDataLabel(byte[] data) {
        // Packets shorter than 6 bytes, null packets, and packets whose byte 5 is not printable
        // give null.
        if (data != null && data.length >= 6) {
            int len = 0;
            // The first pass counts the label bytes so the array can be sized exactly. The second
            // pass copies them. A byte at or below 0x1F, or any byte of 0x80 or above (negative as
            // a Java byte), ends the label.
            for (int i = 5; (i < data.length) && (data[i] > 0x1F); i++) {
                len++;
            }
            if (len == 0) return null;
            byte[] label = new byte[len];
            len = 0;
            for (int i = 5; (i < data.length) && (data[i] > 0x1F); i++) {
                label[len++] = data[i];
            }
            return label;
        }
        return null;
    }

    // The symbology bytes follow the label; data[1] holds the packet length.
    protected int DecodeScanDataType(byte[] data) {
        if (data == null || data.length < 6)
            return SCAN_SDT_UNKNOWN;
        // data[1] is a signed byte, so a length byte of 0x80 or above makes limit negative. The
        // scan loop then does not run, and data[5] is used as the type. For example, with length
        // 12, data[1] = 12 and printable bytes 5..8, i stops at 9 and limit is 11. Since 11 >= 9 +
        // 2, bytes 9, 10 and 11 are passed on.
        int limit = Math.min(data[1], data.length - 1);
        int i = 5;
        while ((i < limit) && (data[i] > 0x1f)) i++;
        if (i + 2 <= limit) {
            return GetSymbology(data[i], data[i + 1], data[i + 2]);
        } else {
            // When fewer than three bytes follow the label, the trailing values are passed as 0,
            // which selects the single-byte table in GetSymbology.
            return GetSymbology(data[i], 0, 0);
        }

    }

    private int GetSymbology(byte type, int increase, int extern) {
        if ((type == 0) && (extern == 11)) {
            switch (increase) {
                // The second byte arrives as a signed byte, so a 0xFF value shows up here as -1.
                case -1:
                    return SCAN_SDT_RSS14;
                case 0x18:
                    return SCAN_SDT_Code128;
                case 0x19:
                    return SCAN_SDT_Code93;
                case 0x0d:
                    return SCAN_SDT_ITF;
                case 0x0e:
                    return SCAN_SDT_Codabar;
                case 0x0a:
                    return SCAN_SDT_Code39;
                case 0x25:
                    return SCAN_SDT_EAN128;

                default:
                    break;
            }
        } else if ((increase == 0) && (extern == 0)) {
            switch (type) {
                case 0x0a:
                    return SCAN_SDT_UPCE_S;
                case 0x0c:
                    return SCAN_SDT_EAN8_S;
                case 0x0d:
                    return SCAN_SDT_UPCA_S;
                case 0x16:
                    return SCAN_SDT_EAN13_S;
                default:
                    break;
            }
        } else if (increase == 46 && extern == 11) {
            return SCAN_SDT_PDF417;
        }

        // Any combination not matched above gives SCAN_SDT_OTHER.
        return SCAN_SDT_OTHER;
    }

    // Handles an event taken from the event queue; a data event is decoded and delivered to the application.
    public void NewJposEvent(JposEvent evt) {
        if (evt instanceof DataEvent) {
            // The scan count goes up even when no label is found and no event is fired.
            m_iScanCount++;
            SuperDataEvent sde = (SuperDataEvent) evt;
            m_ScanData = DecodeScanDataLabel(sde.Data);
            // Label and data refer to the same array.
            m_ScanDataLabel = m_ScanData;
            if (m_ScanData != null) {
                m_ScanDataType = DecodeScanDataType(sde.Data);
                try {
                    // Data events are turned off before firing, so the application gets one data
                    // event at a time until it enables them again.
                    setDataEventEnabled(false);
                } catch (JposException ie) {
                    ;
                }
                m_Callbacks.fireDataEvent(new DataEvent(m_Callbacks.getEventSource(), 0));
            }
            return;
        }
        if ((evt instanceof ErrorEvent) || (evt instanceof DirectIOEvent) || (evt instanceof OutputCompleteEvent) || (evt instanceof StatusUpdateEvent)) {
            return;
        }
    }

    /**
     * Packets are framed by a trailing 0x0b. A non-zero byte three from the end marks a packet
     * that is continued by the next one.
     */
    public void NewData(byte[] data) {
        if (data == null) {
            return;
        }
        // packets ending in 0x2e 0x0b may be handled by the monitor data analyzer
        if (data.length > 3 && data[data.length - 2] == (byte) 0x2e && data[data.length - 1] == (byte) 0x0b) {
            // The analyzer is tried first. If it consumes the packet, the packet is not treated as
            // scan data.
            m_mbeanDataAnalyzer.SetDevice(this);
            if (m_mbeanDataAnalyzer.AnalyzeFullSpeedUSBData(data)) {
                return;
            }
        }

        // In the first packet of a multi-packet scan, everything except the last 3 bytes is kept,
        // header included. For example, a 10-byte first packet adds 7 bytes.
        if (data.length > 3 && data[data.length - 3] != (byte) 0x00 && !isWaitNextPacket && data[data.length - 1] == (byte) 0x0b) {
            isWaitNextPacket = true;
            for (int i = 0; i < data.length - 3; i++) {
                BufferVector.add(data[i]);
            }
        } else if (data.length > 3 && data[data.length - 3] != (byte) 0x00 && isWaitNextPacket && data[data.length - 1] == (byte) 0x0b) {
            isWaitNextPacket = true;
            // Middle packets drop their 5-byte header and 3-byte trailer.
            for (int i = 5; i < data.length - 3; i++) {
                BufferVector.add(data[i]);
            }
        } else if (isWaitNextPacket && data.length >= 3 && data[data.length - 3] == (byte) 0x00 && data[data.length - 1] == (byte) 0x0b) // last packet
        {
            isWaitNextPacket = false;
            for (int i = 5; i < data.length; i++) {
                BufferVector.add(data[i]);
            }
            ReadAllBuffer = new byte[BufferVector.size()];
            TransferByte = new Byte[BufferVector.size()];
            TransferByte = BufferVector.toArray(TransferByte);
            for (int i = 0; i < ReadAllBuffer.length; i++)
                ReadAllBuffer[i] = TransferByte[i];
            // The buffer is emptied after each reassembly, so the next scan starts fresh.
            BufferVector.removeAllElements();
            BufferVector.clear();
        } else {
            // A packet that is neither part of a sequence nor its end is passed on whole.
            ReadAllBuffer = new byte[data.length];
            for (int i = 0; i < data.length; i++)
                ReadAllBuffer[i] = data[i];
        }
        // An event is queued only after a complete scan. Continued packets only buffer.
        if (!isWaitNextPacket) {
            SuperDataEvent sde = new SuperDataEvent(m_Callbacks.getEventSource(), 0);
            sde.Data = ReadAllBuffer;
            try {
                m_DeviceEvents.InsertEnd(sde);
            } catch (EventQueueException eqe) {
            }

            try {
                // When the 0x10 status bit is set, the device is disabled after each scan.
                if ((m_DeviceStatus & AutoDisable) != 0)
                    setDeviceEnabled(false);
            } catch (JposException je) {
            }
        }

    }

    private void SetDataType(int iSymbology, int iDataLength) {
        switch (iSymbology) {
            case 0x63:
                m_ScanDataType = SCAN_SDT_UPCA;
                break;
            case 0x64:
                m_ScanDataType = SCAN_SDT_UPCE;
                break;
            case 0x65:
                m_ScanDataType = SCAN_SDT_ITF;
                break;
            case 0x68:
                m_ScanDataType = SCAN_SDT_EAN13;
                break;
            case 0x67:
                m_ScanDataType = SCAN_SDT_EAN8;
                break;
            case 0x69:
                m_ScanDataType = SCAN_SDT_Code93;
                break;
            case 0x6a:
                m_ScanDataType = SCAN_SDT_Code128;
                break;
            case 0x6d:
                switch (iDataLength) {
                    case 8:
                    case 11:
                        m_ScanDataType = SCAN_SDT_UPCE_S;
                        break;
                    case 10:
                    case 13:
                        m_ScanDataType = SCAN_SDT_EAN8_S;
                        break;
                    case 14:
                    case 17:
                        m_ScanDataType = SCAN_SDT_UPCA_S;
                        break;
                    case 15:
                    case 18:
                        m_ScanDataType = SCAN_SDT_EAN13_S;
                        break;
                    default:
                        m_ScanDataType = SCAN_SDT_OTHER;
                        break;
                }
                break;
            case 0x61:
                m_ScanDataType = SCAN_SDT_Codabar;
                break;
            case 0x62:
                m_ScanDataType = SCAN_SDT_Code39;
                break;
            default:
                m_ScanDataType = SCAN_SDT_OTHER;
                break;
        }

    }

    private void SetDataType(int b1, int b2, int b3) {
        if ((b1 == 0) && (b3 == 11)) {
            switch (b2) {
                // This matches 0xff as an unsigned value, unlike the -1 case in GetSymbology.
                case 0xff:
                    m_ScanDataType = SCAN_SDT_RSS14;
                    break;
                case 0x18:
                    m_ScanDataType = SCAN_SDT_Code128;
                    break;
                case 0x19:
                    m_ScanDataType = SCAN_SDT_Code93;
                    break;
                case 0x0d:
                    m_ScanDataType = SCAN_SDT_ITF;
                    break;
                case 0x0e:
                    m_ScanDataType = SCAN_SDT_Codabar;
                    break;
                case 0x0a:
                    m_ScanDataType = SCAN_SDT_Code39;
                    break;
                case 0x25:
                    m_ScanDataType = SCAN_SDT_EAN128;
                    break;
                default:
                    m_ScanDataType = SCAN_SDT_OTHER;
                    break;
            }
        } else if ((b2 == 0) && (b3 == 0)) {
            switch (b1) {
                case 0x0a:
                    m_ScanDataType = SCAN_SDT_UPCE;
                    break;
                case 0x0c:
                    m_ScanDataType = SCAN_SDT_EAN8;
                    break;
                case 0x0d:
                    m_ScanDataType = SCAN_SDT_UPCA;
                    break;
                case 0x16:
                    m_ScanDataType = SCAN_SDT_EAN13;
                    break;
                default:
                    m_ScanDataType = SCAN_SDT_OTHER;
                    break;
            }
        }
    }

    private int ConvertByte(byte b) {
        if (b < 0) {
            // Maps a signed byte to 0..255. For example, -1 becomes 255.
            return 256 + b;
        }
        return b;
    }
}
