/*
 * HID scanner bean built on SuperHIDOper. Open tries the native Open up to five times, one second
 * apart. It then starts a SuperHIDReadDataThread and a SuperHIDMonitor, linked so that reading
 * pauses while the monitor is detecting the device again. Close stops the reader, waits 2 s, stops
 * the monitor, waits 2 s more, closes the native handle and drops the SuperHIDOper, so the next
 * Open builds a fresh one.
 */
package com.alvono.javapos.usb;

import com.alvono.javapos.so.IDataEvent;

public class SuperIOUBeanWin extends SuperUSBBean {

	SuperHIDOper m_USB = null;
	boolean isDeviceExist = false;
	private IDataEvent m_DataTarget;

	private boolean m_bOpened = false;
	private SuperHIDReadDataThread rdt = null;
	private  SuperHIDMonitor hidMonitor = null;

	public SuperIOUBeanWin(IDataEvent dataEvent) {
		super();
		m_DataTarget = dataEvent;

		// Any Throwable, such as a failure to load the native library, is swallowed and leaves
		// m_USB null for Open to build again.
		try {
			m_bOpened = false;
			m_USB = new SuperHIDOper(m_DataTarget);			

		} catch (Throwable t) {
		}

	}

	@Override
	public boolean Open() {

		if (m_bOpened)
			return true;

		if (m_USB == null) {
			m_USB = new SuperHIDOper(m_DataTarget);
		}

		int iRetryNum = 0;
		while (iRetryNum++ < 5) {
			if (m_USB.Open()) {
				
				if (rdt == null) {
					rdt = new SuperHIDReadDataThread(m_USB);
					hidMonitor = new SuperHIDMonitor(m_USB);
				} else {
					rdt.close();	
					hidMonitor.close();
					rdt = new SuperHIDReadDataThread(m_USB);
				}
				
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
				// The monitor must be attached before start, since the reader treats a null
				// monitor as detecting and only sleeps.
				rdt.setHidMonitor(hidMonitor);
				rdt.start();
				hidMonitor.start();
				m_bOpened = true;
				return true;
			}

			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		m_bOpened = false;
		return false;
	}

	@Override
	public boolean IsOpened() {
		return m_bOpened;
	}

	@Override
	public void Release() {

	}

	/**
	 * A DirectIO target set here lives on the current SuperHIDOper, so after Close it must be set
	 * again.
	 */
	@Override
	public void SetDirectIOEvent(IDataEvent directIOEvent) {
		if (m_USB != null) {
			m_USB.SetDirectIOTarget(directIOEvent);
		}
	}

	@Override
	public void RemoveDirectIOEvent() {
		if (m_USB != null) {
			m_USB.RemoveDirectIOTarget();
		}

	}

	@Override
	public boolean Write(char[] arrData) {
		if (m_USB != null) {
			return m_USB.write(arrData);
		}
		return false;
	}

	@Override
	public void SetMode(boolean isDirectIOMode) {

		if (m_USB != null) {
			m_USB.SetMode(isDirectIOMode);
		}
	}

	@Override
	public void Close() {

		if (rdt != null) {
			rdt.close();
			rdt = null;
		}
		
		try {
			Thread.sleep(2000);
		} catch (InterruptedException ex) {
			ex.printStackTrace();
		}
		
		if(hidMonitor != null){
			hidMonitor.close();
			hidMonitor = null;
		}
		
		try {
			Thread.sleep(2000);
		} catch (InterruptedException ex) {
			ex.printStackTrace();
		}
		
		// The native handle is closed only after both threads are told to stop, and only once.
		if (m_USB != null)
			m_USB.Close();
		m_USB = null;
		m_bOpened = false;
	}
}
