/*
 * Wraps a javax.comm serial port at 9600 baud, 8 data bits, 1 stop bit, no parity. It collects
 * incoming bytes through the port's event callback and passes each batch to the data target or the
 * direct-IO target, according to SuperScannerStatus. Open must succeed before WriteData, since the
 * output stream is set only there. Open first closes any port already held. Every later failure
 * step in Open closes the port and returns false.
 */
package com.alvono.javapos.so;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.TooManyListenersException;

import javax.comm.CommPortIdentifier;
import javax.comm.NoSuchPortException;
import javax.comm.PortInUseException;
import javax.comm.SerialPort;
import javax.comm.SerialPortEvent;
import javax.comm.SerialPortEventListener;
import javax.comm.UnsupportedCommOperationException;

public class SuperSerialPort implements SerialPortEventListener, IDataEvent {
	private String m_strPort;
	private IDataEvent m_DataTarget;
	private IDataEvent m_DirectIOTarget;
	private OutputStream m_OutputStream;
	private InputStream m_InputStream;
	private SerialPort m_SerialPort;

	/**
	 * Only the port name and data target are stored here; nothing is opened until Open.
	 */
	public SuperSerialPort(String strPort, IDataEvent dataTarget) {
		m_DataTarget = dataTarget;
		m_DirectIOTarget = null;
		m_SerialPort = null;
		m_InputStream = null;
		m_OutputStream = null;
		m_strPort = strPort;
	}

	public void SetDirectIOTarget(IDataEvent DirectIOTarget) {
		m_DirectIOTarget = DirectIOTarget;
	}

	public boolean Open() {
		boolean bResult = true;
		CommPortIdentifier portId;
		if (m_SerialPort != null) {
			ClosePort();
		}

		// Open the specified serial port
		portId = null;
		try {
			portId = CommPortIdentifier.getPortIdentifier(m_strPort);
		} catch (NoSuchPortException e) {
			e.printStackTrace();
			bResult = false;
			m_SerialPort = null;
			return bResult;
		}
		try {
			// Waits up to 2000 ms if another owner holds the port.
			m_SerialPort = (SerialPort) portId.open("SimpleReadApp", 2000);
		} catch (PortInUseException e) {
			e.printStackTrace();
			bResult = false;
			m_SerialPort = null;
			System.out.println("not open serial port");
			return bResult;
		}
		// Open the input and output streams
		try {
			m_InputStream = m_SerialPort.getInputStream();
			m_OutputStream = m_SerialPort.getOutputStream();
		} catch (IOException e) {
			ClosePort();
			bResult = false;
			return bResult;
		}
		// Set the parameters of the connection. If set fails, return.
		try {
			m_SerialPort.setSerialPortParams(9600, SerialPort.DATABITS_8,
					SerialPort.STOPBITS_1, SerialPort.PARITY_NONE);
		} catch (UnsupportedCommOperationException e) {
			ClosePort();
			bResult = false;
			return bResult;
		}
		try {
			m_SerialPort.addEventListener(this);
		} catch (TooManyListenersException e) {
			ClosePort();
			bResult = false;
			return bResult;
		}
		// Without this call no DATA_AVAILABLE events arrive, and serialEvent never delivers data.
		m_SerialPort.notifyOnDataAvailable(true);
		return bResult;
	}

	/**
	 * Streams that were never got are skipped.
	 */
	public void ClosePort() {
		if (m_SerialPort != null)
			m_SerialPort.close();

		// Let the port finish the close
		try {
			// The one-second pause runs on every close, even when no port was held, so Open on an
			// already open port takes at least a second.
			Thread.sleep(1000);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}

		try {
			if (m_InputStream != null)
				m_InputStream.close();
			if (m_OutputStream != null)
				m_OutputStream.close();
		} catch (IOException e) {
		}

		m_SerialPort = null;
	}

	public void NewData(byte[] data) {
	}

	/**
	 * Called by the comm library for port events; only DATA_AVAILABLE is handled, and every other
	 * event type is ignored.
	 */
	public void serialEvent(SerialPortEvent serialPortEvent) {
		if (serialPortEvent.getEventType() == SerialPortEvent.DATA_AVAILABLE) {
			byte[] ReadBuffer = null;
			int NumBytes;

			try {
				// The first buffer is sized to the bytes available when the event fired.
				ReadBuffer = new byte[m_InputStream.available()];
				NumBytes = m_InputStream.read(ReadBuffer);
				try {
					while (true) {
						// Let more data accumulate
						Thread.sleep(50);
						if (m_InputStream.available() <= 0) break;
						
						byte[] ReadBuffer1 = new byte[m_InputStream.available()];
						int iNumBytes1 = m_InputStream.read(ReadBuffer1);

						byte[] ReadBuffer2 = new byte[NumBytes + iNumBytes1];
						
						for (int i = 0; i < NumBytes; i++)
							ReadBuffer2[i] = ReadBuffer[i];
						for (int i = 0; i < iNumBytes1; i++)
							ReadBuffer2[NumBytes + i] = ReadBuffer1[i];
						NumBytes += iNumBytes1;
						ReadBuffer = ReadBuffer2;
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				// All data ready to read. Determine whom to pass it to
				if (NumBytes > 0) {
					// In config mode, or when the matching target is null, the bytes are read and
					// dropped.
					if (SuperScannerStatus.IsDataMode() && m_DataTarget != null)
						m_DataTarget.NewData(ReadBuffer);
					else if (SuperScannerStatus.IsDirectIOMode() && m_DirectIOTarget != null)
						m_DirectIOTarget.NewData(ReadBuffer);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Nothing is written before Open succeeds; in that case m_OutputStream is null and a
	 * NullPointerException is raised instead of ComArbiterException.
	 */
	public void WriteData(byte[] ToWrite) throws ComArbiterException {
		try {
			// Write data out to the port, One at a time.
			for (int i = 0; i < ToWrite.length; i++) {
				m_OutputStream.write(ToWrite[i]);
			}
		} catch (IOException E) {
			throw new ComArbiterException("Error writing data to serial port");
		}
	}

	/**
	 * Reports only whether a port object is held, not whether the device responds.
	 */
	public boolean IsOpened() {
		if (m_SerialPort != null)
			return true;
		else
			return false;
	}

	/**
	 * After this, bytes arriving in direct-IO mode are dropped until a new target is set.
	 */
	public void RemoveDirectIOTarget() {
		m_DirectIOTarget = null;
	}
}
