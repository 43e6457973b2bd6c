/*
 * An empty array that serves as a global monitor object; POSUSBInfo.NewData synchronizes on it.
 */
package com.alvono.javapos.usb;

public class Locker {
	
	//锁
	public static byte[] m_poslock;
	
	static {
		m_poslock = new byte[0];
	}
	

}
