/*
 * Stand-in for the old Java Communications API (javax.comm), which no registry serves: only the
 * members this project calls, doing the work through jSerialComm. A port name that is not a path
 * of this machine (COM1, COM7) is pointed at one by the system property javax.comm.NAME, for
 * example -Djavax.comm.COM1=/tmp/ttyScanner.
 */
package javax.comm;

import java.io.File;
import java.util.Enumeration;
import java.util.Vector;

public class CommPortIdentifier {
	public static final int PORT_SERIAL = 1;

	private final String name;
	private final String path;

	private CommPortIdentifier(String name, String path) {
		this.name = name;
		this.path = path;
	}

	/** The names set by javax.comm.NAME properties, then the serial ports jSerialComm finds. */
	public static Enumeration getPortIdentifiers() {
		Vector ports = new Vector();
		for (String key : System.getProperties().stringPropertyNames())
			if (key.startsWith("javax.comm."))
				ports.add(new CommPortIdentifier(key.substring(11), System.getProperty(key)));
		for (com.fazecast.jSerialComm.SerialPort p : com.fazecast.jSerialComm.SerialPort.getCommPorts())
			ports.add(new CommPortIdentifier(p.getSystemPortPath(), p.getSystemPortPath()));
		return ports.elements();
	}

	public static CommPortIdentifier getPortIdentifier(String name) throws NoSuchPortException {
		String path = System.getProperty("javax.comm." + name, name);
		if (!new File(path).exists())
			throw new NoSuchPortException(name);
		return new CommPortIdentifier(name, path);
	}

	/**
	 * Always serial here; javax.comm also reports parallel ports.
	 */
	public int getPortType() {
		return PORT_SERIAL;
	}

	public String getName() {
		return name;
	}

	/**
	 * owner is ignored here; javax.comm records it as port owner.
	 */
	public SerialPort open(String owner, int timeout) throws PortInUseException {
		com.fazecast.jSerialComm.SerialPort port = com.fazecast.jSerialComm.SerialPort.getCommPort(path);
		long end = System.currentTimeMillis() + timeout;
		while (!port.openPort()) {
			if (System.currentTimeMillis() >= end)
				throw new PortInUseException(name);
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				throw new PortInUseException(name);
			}
		}
		return new SerialPort(name, port);
	}
}
