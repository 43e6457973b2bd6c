/*
 * Drives a USB device through the POSUSBOper native bridge. Open hands the device name to the
 * native layer and, on success, starts a reader thread. That thread polls receive, narrows each
 * char to a byte and routes the chunk by the global scanner mode. In data mode the chunk goes to a
 * POSUSBInfo that frames it for the application's IDataEvent; in DirectIO mode it goes raw to the
 * registered DirectIO target. Close stops the thread, closes the native device and waits 300 ms.
 */
package com.alvono.javapos.usb;

import com.alvono.javapos.so.IDataEvent;
import com.alvono.javapos.so.SuperScannerStatus;

public class POSUSBJNIBean extends SuperUSBBean {

	private String m_device = null;

	// 资料目的地
	private IDataEvent m_DataTarget = null;
	private IDataEvent m_DirectIOTarget = null;
	private IDataEvent m_posDataTarget = null;

	POSUSBOper m_usbOper = null;
	ReadPOSUSBData m_rpd = null;

	/*
	 * 端口开启标志
	 */
	private boolean m_isOpened = false;

	private boolean m_bIsDirectIOMode = false;

	/**
	 * @Method: POSUSBJNIBean
	 * @Description: 构造函数
	 *
	 * @param dataEvent
	 *            IDataEvent
	 * @param strDevice
	 *            String
	 */
	public POSUSBJNIBean(IDataEvent dataEvent, String strDevice) {
		// If either argument is null, the fields stay null and Open later returns false.
		if (dataEvent != null && strDevice != null) {
			// 接收AP资料转换
			m_posDataTarget = dataEvent;
			m_device = strDevice;
			m_DataTarget = new POSUSBInfo(m_posDataTarget);
			m_usbOper = new POSUSBOper(dataEvent);
		}
	}

	/**
	 * @Method: Open
	 * @Description: 打开端口,开始工作
	 *
	 * @return boolean 端口是否开启成功
	 */
	public boolean Open() {
		if (m_device == null || m_DataTarget == null
				|| m_posDataTarget == null) {
			m_isOpened = false;
			return false;
		}

		if (m_usbOper.Open(m_device)) {
			m_rpd = new ReadPOSUSBData();
			m_rpd.start();
			m_isOpened = true;
			return true;
		} else
			m_isOpened = false;
		return false;
	}

	public void Close() {
		m_isOpened = false;
		// Nothing is stopped or closed when Open never started a reader.
		if (m_rpd != null) {
			// The thread may finish its current receive before it sees the stop flag.
			m_rpd.stopThd();
			m_rpd = null;
			m_usbOper.Close();
			try {
				Thread.sleep(300);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	public void Release() {
	}

	/**
	 * 读取USB资料线程
	 * 
	 */
	private class ReadPOSUSBData extends Thread {

		volatile boolean m_stop = false;

		/**
		 * @Method: run
		 * @Description: 从端口读取资料
		 */
		public void run() {

			if (m_device == null) {
				return;
			}
			while (!m_stop) {
				char[] data = m_usbOper.receive();

				// A null or empty read goes straight back to receive with no pause.
				if (data == null || data.length <= 0)
					continue;
				byte[] buffer = new byte[data.length];
				
				for(int idx = 0; idx < buffer.length; ++idx)
					buffer[idx] = (byte)data[idx];

				if (SuperScannerStatus.IsDataMode() && m_DataTarget != null) {
					synchronized (m_DataTarget) {
						m_DataTarget.NewData(buffer);
					}
				} else if (SuperScannerStatus.IsDirectIOMode()
						&& m_DirectIOTarget != null) {
					m_DirectIOTarget.NewData(buffer);
				}
			}

		}

		public void stopThd() {
			m_stop = true;
		}
	}

	public boolean IsOpened() {
		return m_isOpened;
	}

	public void SetDirectIOEvent(IDataEvent directIOEvent) {
		m_DirectIOTarget = directIOEvent;

	}

	public void RemoveDirectIOEvent() {
		m_DirectIOTarget = null;

	}

	/**
	 * Returns true whatever the native send does.
	 */
	public boolean Write(char[] arrData) {
		m_usbOper.send(arrData);
		return true;
	}

	public void SetMode(boolean isDirectIOMode) {
		m_bIsDirectIOMode = isDirectIOMode;
		
	}
}
