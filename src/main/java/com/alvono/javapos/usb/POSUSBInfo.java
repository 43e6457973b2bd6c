/*
 * Rebuilds framed messages from byte chunks of any size. Each chunk is appended to a pending
 * buffer, and every complete frame, from a 0x02 byte through the next 0x03 byte, is passed with
 * both delimiters to the wrapped IDataEvent. Bytes before a start byte are dropped, and an
 * unfinished frame stays buffered until the next chunk arrives. All instances share one lock,
 * Locker.m_poslock.
 */
package com.alvono.javapos.usb;

import com.alvono.javapos.so.IDataEvent;

public class POSUSBInfo implements IDataEvent{
	private IDataEvent m_dataEvent = null;
	private boolean m_processing = false;
	private byte[] m_DataBuffer;
	
	/**
	 * @Method: POSUSBInfo
	 * @Description: 构造函数
	 *
	 */
	public POSUSBInfo(IDataEvent dataEvent){
		m_DataBuffer = null;
		m_dataEvent = dataEvent;
	}

	/**
	 * @Method: NewData
	 * @Description: 新数据资料转换
	 *
	 * @param data
	 *            byte[]
	 */
	public void NewData(byte[] data) {
		
		// The lock is global, so framing in two different instances never runs at the same time.
		synchronized(Locker.m_poslock){
			if (m_dataEvent == null)
				return;
			
			if (m_DataBuffer != null) {
				
				byte[] tempBuf = new byte[m_DataBuffer.length + data.length];
				
				for (int i = 0; i < m_DataBuffer.length; i++) {
					tempBuf[i] = m_DataBuffer[i];
				}
				for (int i = 0; i < data.length; i++) {
					tempBuf[i + m_DataBuffer.length] = data[i];
				}
				
				m_DataBuffer = tempBuf;
			} else {
				// When nothing is pending, the caller's array itself is kept; it is not copied.
				m_DataBuffer = data;
			}
		
			while (m_DataBuffer != null) {
				int StartPos = 0;
				int StopPos;
				
				try {
					// Example: pending [41 02 31 03 02] skips 41, delivers [02 31 03], then keeps
					// [02] for later. An empty chunk with nothing pending throws at index 0 and
					// clears the buffer.
					while (m_DataBuffer[StartPos] != 0x02) {
						StartPos++;
						if (StartPos >= m_DataBuffer.length) {
							m_DataBuffer = null;
							return;
						}
					}
				}
				catch(ArrayIndexOutOfBoundsException outofbound){
					m_DataBuffer = null;
					return;
				}
	
				StopPos = StartPos + 1;
				// A start byte with nothing after it leaves the whole buffer, leading junk
				// included, to be scanned again on the next call.
				if (StopPos >= m_DataBuffer.length) {
					return;
				}
	
				while (m_DataBuffer[StopPos] != 0x03 ) {
					StopPos++;
					if (StopPos >= m_DataBuffer.length) {
						return;
					}
				}
	
				byte[] DataBuf = new byte[StopPos - StartPos + 1];
				for (int i = 0; i < DataBuf.length; i++) {
					DataBuf[i] = m_DataBuffer[i + StartPos];
				}
				
				m_dataEvent.NewData(DataBuf);
				
	
				if ((StopPos + 1) >= m_DataBuffer.length) {
					m_DataBuffer = null;
				} else {
					try {
						byte[] tempBuf = new byte[m_DataBuffer.length - StopPos - 1];
						for (int i = 0; i < tempBuf.length; i++) {
							tempBuf[i] = m_DataBuffer[i + StopPos + 1];
						}
						m_DataBuffer = tempBuf;
					}catch(Exception e){
						m_DataBuffer = null;
					}
				}
			}
		}
	}

	/**
	 * @Method: ConvertByte
	 * @Description: 转换字符
	 * 
	 * @param data byte
	 * @return int 转换后的资料
	 */
	private int ConvertByte(byte data){
		int retval;
		if (data < 0){
			retval = 256 + data;
		}
		else
		{
			retval = data;
		}
		return retval;
	}

}
