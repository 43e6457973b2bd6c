/*
 * Reads a USB device exposed as a file, streaming it from a background thread. Open only checks
 * that the path exists and starts the reader. The thread opens a FileInputStream, reads up to 30
 * bytes at a time and routes each chunk by the global scanner mode: framed through POSUSBInfo in
 * data mode, or raw to the DirectIO target in DirectIO mode. Write always returns false and
 * SetMode does nothing.
 */
package com.alvono.javapos.usb;

import com.alvono.javapos.so.IDataEvent;
import com.alvono.javapos.so.SuperScannerStatus;

import java.io.File;
import java.io.FileInputStream;

public class POSUSBOperBean extends SuperUSBBean {

	private String m_device = null;

	private IDataEvent m_DataTarget = null;

	private IDataEvent m_posDataTarget = null;
	private IDataEvent m_DirectIOTarget = null;
	ReadPOSUSBData rpd = null;

	// 端口开启标志
	private boolean m_isOpened = false;

	/**
	 * @Method: POSUSBOperBean
	 * @Description: 构造函数
	 *
	 * @param dataEvent
	 *            IDataEvent
	 * @param strDevice
	 *            String
	 */
	public POSUSBOperBean(IDataEvent dataEvent, String strDevice) {
		// 接收AP资料转换
		m_posDataTarget = dataEvent;
		m_device = strDevice;

		m_DataTarget = new POSUSBInfo(m_posDataTarget);
	}

	public boolean Open() {
		m_isOpened = false;
		// Only existence is checked here; a failure to open the stream is caught inside the
		// thread, after this method has returned true.
		if (m_device == null || m_DataTarget == null || !new File(m_device).exists()) {
			return false;
		}
		
		// 开始工作线程
		rpd = new ReadPOSUSBData();
		rpd.start();
		m_isOpened = true;
		return true;
	}

	public void Close() {
		m_isOpened = false;
		// The reader sees the stop flag only after its current blocking read returns, so it can
		// outlive the 300 ms wait.
		if (rpd != null) {
			rpd.stopThd();
			rpd = null;
			try {
				Thread.sleep(300);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 读取端口资料线程
	 * 
	 */
	class ReadPOSUSBData extends Thread {

		volatile boolean m_stop = false;

		/**
		 * @Method: run
		 * @Description: 从端口读取资料
		 */
		public void run() {

			if (m_device == null)
				return;

			FileInputStream fis = null;
			try {

				File f = new File(m_device);
				if (!f.exists()){
					return;
				}
				fis = new FileInputStream(f);
				while (!m_stop) {
					byte[] b = new byte[30];
					// At end of stream this returns -1; that result is skipped and read is called
					// again.
					int iLen = fis.read(b);

					if (iLen > 0 && m_DataTarget != null) {
						// The chunk is cut to exactly iLen bytes so the unused tail of the 30-byte
						// array is not passed on.
						byte[] buffer = new byte[iLen];
						for (int i = 0; i < iLen; i++) {
							buffer[i] = b[i];
						}
						
						if (SuperScannerStatus.IsDataMode() && m_DataTarget != null) {		
							m_DataTarget.NewData(buffer);
						} else if (SuperScannerStatus.IsDirectIOMode() && m_DirectIOTarget != null) {
							m_DirectIOTarget.NewData(buffer);
						}
					}
				}

			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {
				try { if (fis != null) fis.close(); } catch (Exception ex) { }
			}

		}

		public void stopThd() {
			m_stop = true;
		}
	}

	@Override
	public void Release() {
	}

	@Override
	public boolean IsOpened() {
		return m_isOpened;
	}

	@Override
	public void SetDirectIOEvent(IDataEvent directIOEvent) {
		m_DirectIOTarget = directIOEvent;
	}

	@Override
	public void RemoveDirectIOEvent() {
		m_DirectIOTarget = null;
	}

	@Override
	public boolean Write(char[] arrData) {
		return false;
	}

	@Override
	public void SetMode(boolean isDirectIOMode) {
		
	}

}
