/*
 * Lists serial port names and, on Windows, sorts them by trying to open each one with javax.comm.
 * OpenPort works in four steps: it loads the Win32 comm driver when the OS name contains
 * "windows", opens the port, sets 8 data bits, 1 stop bit and no parity at the given baud rate,
 * then closes the port again. It reports the outcome as a boolean. The two list methods share the
 * same steps and differ only in whether they keep the ports whose probe succeeded or those whose
 * probe failed; on other systems both return every name unchanged.
 */
package com.alvono.javapos.test;

import com.alvono.javapos.serial.SerialPortFactory;

import java.util.Properties;
import java.util.Vector;

import javax.comm.CommDriver;
import javax.comm.CommPortIdentifier;
import javax.comm.NoSuchPortException;
import javax.comm.PortInUseException;
import javax.comm.SerialPort;
import javax.comm.UnsupportedCommOperationException;

public class COMHandle {
	private CommPortIdentifier portId;
	private SerialPort serialPort = null;

	public boolean OpenPort(String portName, int baudrate) {
		try {

			// 獲取操作系統類型
			Properties prop = new Properties(System.getProperties());
			String osVersion = prop.getProperty("os.name");
			if (osVersion != null
					&& osVersion.toLowerCase().indexOf("windows") >= 0) {
				// 設定使用驅動(設定win32驅動)
				String driverName = "com.sun.comm.Win32Driver";
				CommDriver driver;

				driver = (CommDriver) Class.forName(driverName).newInstance();
				driver.initialize();
			}
			String SerialName = "Serial " + portName;
			// 開啟RS232
			portId = CommPortIdentifier.getPortIdentifier(portName);
			// The 2000 is the open timeout in milliseconds; a port still held elsewhere after that
			// raises PortInUseException and the method returns false.
			serialPort = (SerialPort) portId.open(SerialName, 2000);

			// 設定RS232 BaudRate & Format
			serialPort.setSerialPortParams(baudrate, SerialPort.DATABITS_8,
					SerialPort.STOPBITS_1, SerialPort.PARITY_NONE);

			// 關閉RS232
			serialPort.close();
			return true;
		} catch (UnsatisfiedLinkError e) {
			return false;
		} catch (NoSuchPortException e) {
			return false;
		} catch (PortInUseException e) {
			return false;
		} catch (UnsupportedCommOperationException e) {
			// The port is already open when setSerialPortParams rejects the settings, so it is
			// closed here to release it before reporting failure.
			serialPort.close();
			return false;
		} catch (Exception e) {
			return false;
		}
	}

	public void closePort() {
		// 關閉RS232
		serialPort.close();
	}

	/*
	 * 獲取可用COM Ports List 支援虛擬COM Port
	 */
	public Vector GetVirtualCOMPorts() {
		Vector v = new Vector();

		// 取得作業系統資訊
		Properties prop = new Properties(System.getProperties());
		String strOS = prop.getProperty("os.name");

		// 取得所有COM Ports
		SerialPortFactory spf = new SerialPortFactory();
		String[] arrSerial = spf.getAllSerialPorts();
		if (arrSerial == null || arrSerial.length <= 0) {
			return v;
		}

		if (strOS == null
				|| strOS.toLowerCase().indexOf("windows") < 0) {
			for (int i = 0; i < arrSerial.length; i++) {// 判斷Ports是否存在(Linux,Matc...) return all Ports
				v.add(arrSerial[i]);
			}
			return v;
		}

		for (int i = 0; i < arrSerial.length; i++) {// 判斷Ports是否存在(windows)
			// The probe uses 230400 baud, so a port that opens but rejects that rate also counts
			// as failed. For example, if COM1 opens and COM3 is in use, this method returns [COM1]
			// and GetCOMPortsWithoutVirtual returns [COM3].
			if (!OpenPort(arrSerial[i], 230400))
				continue;
			else {
				// add Virtual Ports
				v.add(arrSerial[i]);
			}
		}
		return v;
	}

	/*
	 * 獲取可用COM Ports List 不支援虛擬COM Port
	 */
	public Vector GetCOMPortsWithoutVirtual() {
		Vector v = new Vector();

		// 取得作業系統資訊
		Properties prop = new Properties(System.getProperties());
		String strOS = prop.getProperty("os.name");

		// 取得所有COM Ports
		SerialPortFactory spf = new SerialPortFactory();
		String[] arrSerial = spf.getAllSerialPorts();
		if (arrSerial == null || arrSerial.length <= 0) {
			return v;
		}

		if (strOS == null
				|| strOS.toLowerCase().indexOf("windows") < 0) {
			for (int i = 0; i < arrSerial.length; i++) {// 判斷Ports是否存在(Linux,Matc...) return all Ports
				v.add(arrSerial[i]);
			}
			return v;
		}

		for (int i = 0; i < arrSerial.length; i++) {// 判斷Ports是否存在(windows)
			if (!OpenPort(arrSerial[i], 230400)) {
				// add Physical Ports
				v.add(arrSerial[i]);
			}
		}
		return v;
	}
}
