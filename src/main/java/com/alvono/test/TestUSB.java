/*
 * Console harness that opens a USB HID device and prints each report it reads as integer codes,
 * looping forever; when a read returns null it waits for the device to reappear and reopens it. A
 * serial-port variant prints raw characters instead.
 */
package com.alvono.test;

import com.alvono.javapos.so.IDataEvent;
import com.alvono.javapos.usb.POSUSBOper;
import com.alvono.javapos.usb.SuperHIDOper;

public class TestUSB implements IDataEvent {
	public static void main(String[] args) {
		TestUSB t = new TestUSB();
		t.TestIBMOEMUSB();
	}

	public void POSUSBTest() {
		POSUSBOper bean = new POSUSBOper(null);
		bean.Open("/dev/ttyUSB0");
		while (true) {
			char[] data = bean.receive();
			if (data != null) {
				for (int i = 0; i < data.length; i++)
					System.out.print(data[i] + " ");
				System.out.println();
			}
		}
	}

	public void TestIBMOEMUSB() {
		// Passes this object as the IDataEvent callback, whose NewData does nothing.
		SuperHIDOper hidOper = new SuperHIDOper(this);
		if (hidOper.Open()) {
			System.out.println("Successfully open the device!");
			while (true) {
				char[] c = hidOper.read();
				if (c != null) {
					for (int i = 0; i < c.length; i++)
						System.out.print((int)c[i] + "  ");
					System.out.println();
				} else {
					System.out.println("No data is read!");
					// Keeps Close to one call per unplug while the loop polls IsDeviceExist.
					boolean bclose = false;
					while (!hidOper.IsDeviceExist()) {
						if (!bclose)
							bclose = hidOper.Close();
						System.out.println("Device has been unplugged!");
					}
					boolean bReopen = hidOper.Open();
					// Retries Open every 300 ms until it succeeds.
					while (!bReopen) {
						System.out.println("Try to open the device!");
						bReopen = hidOper.Open();
						try {
							Thread.sleep(300);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}

		} else {
			System.out.println("fail to open the device!");
		}

	}

	public void NewData(byte[] data) {
	}

}
