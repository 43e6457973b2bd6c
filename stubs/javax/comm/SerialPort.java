/*
 * Stand-in for javax.comm.SerialPort (see CommPortIdentifier): an open jSerialComm port.
 */
package javax.comm;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.TooManyListenersException;

import com.fazecast.jSerialComm.SerialPortDataListener;

public class SerialPort {
	public static final int DATABITS_8 = 8;
	public static final int STOPBITS_1 = com.fazecast.jSerialComm.SerialPort.ONE_STOP_BIT;
	public static final int PARITY_NONE = com.fazecast.jSerialComm.SerialPort.NO_PARITY;

	private final String name;
	private final com.fazecast.jSerialComm.SerialPort port;
	private SerialPortEventListener listener;
	private boolean notify;

	SerialPort(String name, com.fazecast.jSerialComm.SerialPort port) {
		this.name = name;
		this.port = port;
		// Reads wait at most 100 ms, and the stream from getInputStream then returns 0 bytes
		// instead of throwing; javax.comm has no receive timeout by default, so its reads block
		// until data comes.
		port.setComPortTimeouts(com.fazecast.jSerialComm.SerialPort.TIMEOUT_READ_SEMI_BLOCKING, 100, 0);
	}

	public String getName() {
		return name;
	}

	public InputStream getInputStream() throws IOException {
		return port.getInputStreamWithSuppressedTimeoutExceptions();
	}

	public OutputStream getOutputStream() throws IOException {
		return port.getOutputStream();
	}

	public void setSerialPortParams(int baud, int dataBits, int stopBits, int parity)
			throws UnsupportedCommOperationException {
		if (!port.setComPortParameters(baud, dataBits, stopBits, parity))
			throw new UnsupportedCommOperationException(name);
	}

	public void addEventListener(SerialPortEventListener l) throws TooManyListenersException {
		if (listener != null)
			throw new TooManyListenersException();
		listener = l;
		port.addDataListener(new SerialPortDataListener() {
			public int getListeningEvents() {
				return com.fazecast.jSerialComm.SerialPort.LISTENING_EVENT_DATA_AVAILABLE;
			}

			public void serialEvent(com.fazecast.jSerialComm.SerialPortEvent e) {
				SerialPortEventListener l = listener;
				if (notify && l != null && port.bytesAvailable() > 0)
					l.serialEvent(new SerialPortEvent(SerialPort.this, SerialPortEvent.DATA_AVAILABLE));
			}
		});
	}

	public void removeEventListener() {
		port.removeDataListener();
		listener = null;
	}

	public void notifyOnDataAvailable(boolean enable) {
		notify = enable;
	}

	public void sendBreak(int millis) {
		port.setBreak();
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
		}
		port.clearBreak();
	}

	public void close() {
		port.removeDataListener();
		port.closePort();
	}
}
