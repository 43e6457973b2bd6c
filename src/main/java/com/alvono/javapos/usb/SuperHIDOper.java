/*
 * JNI binding for the HID scanner; its static block loads the native library. ReadData performs
 * one native read, narrows each char to a byte and hands the unframed chunk to the data target in
 * data mode or to the DirectIO target in DirectIO mode. ExitReading and EnterReading turn ReadData
 * off and on.
 */
package com.alvono.javapos.usb;

import com.alvono.javapos.so.IDataEvent;
import com.alvono.javapos.so.SuperScannerStatus;

public class SuperHIDOper {

	public byte[] data;

	private IDataEvent m_DataTarget = null;
	private IDataEvent m_DirectIOTarget = null;

	private boolean m_bStopping = false;

	private int AllSize = 0;

	
	static {
		System.loadLibrary("HoneywellJNIHIDWin");
	}

	/* Open HID Device */
	public native boolean Open();

	/* Close HID Device */
	public native boolean Close();

	public native boolean IsDeviceExist();

	public native boolean write(char[] value);

	public native char[] read();

	public native void SetMode(boolean isDirectIOMode);

	public SuperHIDOper(IDataEvent dataTarget) {
		m_DataTarget = dataTarget;
	}

	public void SetDirectIOTarget(IDataEvent directIOTarget) {
		m_DirectIOTarget = directIOTarget;
	}

	public void ReadData() {

		if (m_bStopping || SuperScannerStatus.IsConfigMode())
			return;

		char[] c = read();

		if (c != null) {
			byte[] ReadBuffer = new byte[c.length];

			for (int i = 0; i < c.length; i++) {
				ReadBuffer[i] = (byte) c[i];
			}

			// Data mode is chosen only when a data target exists; otherwise DirectIO mode is
			// checked.
			if (m_DataTarget != null && SuperScannerStatus.IsDataMode()){
				m_DataTarget.NewData(ReadBuffer);
			}else if(SuperScannerStatus.IsDirectIOMode()){
				if (m_DirectIOTarget != null) {

					m_DirectIOTarget.NewData(ReadBuffer);
				}
			}

		} else {
			// A null read pauses 100 ms so the polling thread does not spin.
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

	}

	public void RemoveDirectIOTarget() {
		m_DirectIOTarget = null;
	}

	public void ExitReading() {
		m_bStopping = true;
	}

	public void EnterReading() {
		m_bStopping = false;
	}

}
