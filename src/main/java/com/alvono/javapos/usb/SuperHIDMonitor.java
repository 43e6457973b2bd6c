/*
 * Watchdog thread for the HID scanner. Every 500 ms, outside config mode, it asks SuperHIDOper
 * whether the device exists. When the device is gone, it clears the connected flags, closes the
 * handle, raises bInDetecting so the reading thread pauses, and checks again every 5 s. When the
 * device returns, it retries Open every 300 ms and publishes the result to
 * DirectIOConst.isUSBconnected. close only sets flags, so the thread ends at its next check.
 */
package com.alvono.javapos.usb;

import com.alvono.javapos.so.SuperScannerStatus;

public class SuperHIDMonitor extends Thread {

	SuperHIDOper iouScanner = null;

	volatile boolean bStopping = false;
	boolean bInDetecting = false;
	boolean isDeviceExist = false;
	
	public SuperHIDMonitor(SuperHIDOper hidscanner) {

		iouScanner = hidscanner;
		setName("HID Scanner Monitor Thread.");
	}

	public void run() {

		try {

			while (!bStopping) {

				if (iouScanner == null)
					break;

				Thread.sleep(500);

				boolean bclose = false;

				if (bStopping)
					break;

				if (iouScanner == null)
					break;

				if (!SuperScannerStatus.IsConfigMode() && !iouScanner.IsDeviceExist()) {
					
					if (bStopping)
						break;

					if (iouScanner == null)
						break;

					// Config mode may have begun since the first check.
					if (SuperScannerStatus.IsConfigMode())
						continue;

					boolean bReopen = false;
					while (!iouScanner.IsDeviceExist()) {
						
						DirectIOConst.isUSBconnected = false;
						isDeviceExist = false;
						
						bInDetecting = true;
						if(!bclose){
							if(bStopping){
								bInDetecting = false;
								return;
							}
							// bclose records a successful Close; a false result means Close is
							// tried again on the next 5 s pass.
							bclose = iouScanner.Close();
						}

						if (bStopping)
							break;

						if (SuperScannerStatus.IsConfigMode())
							break;

						Thread.sleep(5000);
					}

					bInDetecting = false;

					if (bStopping) {
						break;
					}

					if (bStopping || SuperScannerStatus.IsConfigMode())
						continue;

					if (iouScanner == null)
						break;
					
					bReopen = iouScanner.Open();

					while (!bReopen) {
						
						if (iouScanner == null)
							return;

						bReopen = iouScanner.Open();

						if (bStopping )
							break;

						if (SuperScannerStatus.IsConfigMode())
							break;

						Thread.sleep(300);
					}
					
					// Stays false when the retry loop was left because of a stop or config mode
					// without reopening.
					DirectIOConst.isUSBconnected = bReopen;
					isDeviceExist = bReopen;
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} catch (Throwable t) {
		}

	}

	public void close() {
		bStopping = true;
		bInDetecting = false;
	}

	public boolean getIsDetecting(){
		return bInDetecting;
	}
}
