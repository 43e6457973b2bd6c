/*
 * Frames byte chunks the same way as POSUSBInfo but locks on the instance, not a global lock.
 * Chunks build up in a pending buffer, and each span from a 0x02 byte to the next 0x03 byte is
 * delivered with both delimiters. Leading bytes are dropped, and an unfinished frame waits for the
 * next chunk.
 */
package com.alvono.javapos.usb;

import com.alvono.javapos.so.IDataEvent;

public class SuperUSBPortInfo implements IDataEvent {
	IDataEvent m_dataTarget;
	char iStartChar = 0x02;
	char iStopChar = 0x03;
	
	private byte[] m_DataBuffer;

	public SuperUSBPortInfo(IDataEvent dataTarget) {
		m_dataTarget = dataTarget;
	}

	public synchronized void NewData(byte[] data) {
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
			m_DataBuffer = data;
		}

		while (m_DataBuffer != null) {
			int StartPos = 0;
			int StopPos;

			try {
				// The start byte is compared unsigned. Example: chunks [02 41] then [42 03] leave
				// [02 41] pending after the first call and deliver [02 41 42 03] on the second.
				while (ConvertByte(m_DataBuffer[StartPos]) != iStartChar) {
					StartPos++;
					if (StartPos >= m_DataBuffer.length) {
						m_DataBuffer = null;
						return;
					}
				}
			} catch (ArrayIndexOutOfBoundsException outofbound) {
				m_DataBuffer = null;
				return;
			}

			StopPos = StartPos + 1;
			if (StopPos >= m_DataBuffer.length) {
				return;
			}

			while (m_DataBuffer[StopPos] != iStopChar) {
				StopPos++;
				if (StopPos >= m_DataBuffer.length) {
					return;
				}
			}

			byte[] DataBuf = new byte[StopPos - StartPos + 1];
			for (int i = 0; i < DataBuf.length; i++) {
				DataBuf[i] = m_DataBuffer[i + StartPos];
			}
			
			m_dataTarget.NewData(DataBuf);

			if ((StopPos + 1) >= m_DataBuffer.length) {
				m_DataBuffer = null;
			} else {
				try {
					byte[] tempBuf = new byte[m_DataBuffer.length - StopPos - 1];
					for (int i = 0; i < tempBuf.length; i++) {
						tempBuf[i] = m_DataBuffer[i + StopPos + 1];
					}
					m_DataBuffer = tempBuf;
				} catch (Exception e) {
					m_DataBuffer = null;
				}
			}
		}
	}

	/**
	 * Maps a signed byte to 0..255; for example, -2 becomes 254.
	 */
	private int ConvertByte(byte data) {
		int retval;
		if (data < 0) {
			retval = 256 + data;
		} else {
			retval = data;
		}
		return retval;
	}
}
