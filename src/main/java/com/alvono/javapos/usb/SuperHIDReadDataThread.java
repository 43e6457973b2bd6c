package com.alvono.javapos.usb;

import com.alvono.javapos.so.SuperScannerStatus;

/**
 * Drives SuperHIDOper.ReadData in a loop, pausing while the monitor is reconnecting or while in
 * config mode.
 */
public class SuperHIDReadDataThread extends Thread {

	private volatile boolean m_bStopping = false;
	SuperHIDOper m_USB = null;
	SuperHIDMonitor monitor = null;
	/**
	 * @Method: SuperHIDReadDataThread
	 *
	 * @param usb
	 *            SuperHIDOper
	 */
	public SuperHIDReadDataThread(SuperHIDOper usb) {
		m_USB = usb;
		setName("Metrologic HID Reading Thread.");
	}
	
	public void setHidMonitor(SuperHIDMonitor hidMonitor){
		monitor = hidMonitor;
	}
	
	public void run() {

		try {
			
			while (!m_bStopping) {
				
				if(!SuperScannerStatus.IsConfigMode()){
					// With no monitor set, the thread never reads and only sleeps.
					if (monitor != null && !monitor.getIsDetecting()) {
						
						if (m_USB != null)
							m_USB.ReadData();						
					} else {
						Thread.sleep(5000);
					}	
				} else {
					Thread.sleep(2000);
				}
			}

			if(!SuperScannerStatus.IsConfigMode()){
				// A null m_USB, together with config mode being off, throws here and is printed
				// by the catch below.
				m_USB.ExitReading();
			}
			Thread.sleep(500);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void close() {
		m_bStopping = true;
		if (m_USB != null)
		m_USB.ExitReading();
	}

}
