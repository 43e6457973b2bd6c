/*
 * Declares native HID calls only; the static block loads the native library when the class is
 * first initialized.
 */
package com.alvono.javapos.usb;

public class SuperHIDScaleOper{
	static{
		System.loadLibrary("MetroJNIHIDScaleWin");
	}

	/*Open HID Device */
	public native boolean Open();
	
	/*Close HID Device*/
	public native boolean Close();

	public native boolean write(char[] value);

	public native boolean IsDeviceExist();
	
	public native char[] read();

	
}
