/*
 * GetPOSUSBBeanLinux builds the native-bridge POSUSBJNIBean for a named device; GetIOUBeanWin
 * builds the HID-based SuperIOUBeanWin.
 */
package com.alvono.javapos.usb;

import com.alvono.javapos.so.IDataEvent;

public class SuperUSBBeanFactory {

	public static SuperUSBBean GetPOSUSBBeanLinux(IDataEvent dataEvent,
			String strDevice) {

		return new POSUSBJNIBean(dataEvent, strDevice);
	}
	
	public static SuperUSBBean GetIOUBeanWin(IDataEvent dataEvent) {

		return new SuperIOUBeanWin(dataEvent);
	}
}
