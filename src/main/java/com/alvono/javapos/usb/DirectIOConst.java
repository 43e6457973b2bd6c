/*
 * Process-wide static flags; SuperHIDMonitor sets isUSBconnected when the HID device drops or
 * reopens.
 */
package com.alvono.javapos.usb;

public class DirectIOConst {

	// USB连接线，通讯串口
	public static boolean isUSBconnected = true;
	public static boolean isUpload = false;

}
