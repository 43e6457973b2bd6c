/*
 * Thin JNI binding: loading the class loads the POSUSBOper native library, and ReadData and
 * CloseUSB only forward to the native receive and Close.
 */
package com.alvono.javapos.usb;

import com.alvono.javapos.so.IDataEvent;

public class POSUSBOper {

	public byte[] data;
	private IDataEvent m_DataTarget = null;

	static {
		System.loadLibrary("POSUSBOper");
	}

	public native boolean Open(String devicename);

	public native boolean Close();

	public native void send(char[] value);

	public native char[] receive();

	public POSUSBOper(IDataEvent dataTarget) {
		m_DataTarget = dataTarget;
	}

	public char[] ReadData() {
		return receive();
	}

	/*
	 * Close USB Device
	 */
	public void CloseUSB() {
		Close();
	}

}
