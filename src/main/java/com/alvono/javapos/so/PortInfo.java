package com.alvono.javapos.so;

import java.util.HashMap;
import java.util.Map;

/**
 * Contains a list of all framing characters available for this port, a lookup
 * table 'UsedStartChars[]' to see if a specific start character is used, and a
 * counter to keep track of the number of devices on this port.
 * 
 * Function NewData(byte[]) is called every time data arrives on the port.
 * It looks for the framing characters, and then sends the data to the
 * IDataEvent registered for those framing characters.
 */

public class PortInfo implements IDataEvent {

	/**
	 * key = StartChar+StopChar value = reference to the Service Object
	 */
	Map FramingChars = new HashMap();

	/**
	 * a boolean array with 256 values. If a value at place x == true then
	 * startchar x is used.
	 */
	boolean UsedStartChars[] = new boolean[256];

	private byte[] m_DataBuffer = null;
	private int DeviceCount = 0;

	/**
	 * Synchronized (Thread safe).
	 * Called when new data is available. Check the bytes for framing
	 * characters and send the bytes to the correct devices.
	 * 
	 * @param data
	 *          The array of data.
	 */
	
	public synchronized void NewData(byte[] data) {


		// Allocate space for the input + any old buffered info.

		if (m_DataBuffer != null) {
			// Carries over bytes left from an earlier call that held a start character but no
			// complete frame yet, so a frame split across reads is still matched.
			byte[] tempBuf = new byte[m_DataBuffer.length + data.length];
			
			// Append the newly read data to the pre-read data.
			for (int i = 0; i < m_DataBuffer.length; i++) {
				tempBuf[i] = m_DataBuffer[i];
			}
			
			for (int i = 0; i < data.length; i++) {
				tempBuf[i + m_DataBuffer.length] = data[i];
			}
			
			// Use the new buffer that contains the pre & post info.
			m_DataBuffer = tempBuf;
		} else {
			// There is no previous buffered info, so just use the array.
			m_DataBuffer = data;
		}

		// Each pass dispatches at most one frame and trims the buffer past its stop character; it
		// ends when no start character remains or a frame is incomplete.
		while (m_DataBuffer != null) {
			
			// Start character index
			int StartPos = 0;	

			// Look for a valid start Character, based on the array set up by
			// AddDevice().
			try {
				// Bytes before the first registered start character are dropped. A zero-length
				// buffer raises the index exception caught below, which clears it.
				while (!UsedStartChars[ConvertByte(m_DataBuffer[StartPos])]) {
					if (++StartPos >= m_DataBuffer.length) {
						m_DataBuffer = null;
						return;
					}
				}
			} catch (ArrayIndexOutOfBoundsException e) { // Just stop processing
				m_DataBuffer = null;
				return;
			}

			// End character index
			int StopPos = StartPos + 1;

			// A start character in the last byte cannot have a stop yet, so the buffer is kept as
			// is for the next call.
			if( StopPos >= m_DataBuffer.length )
			  return;
			
			// Look for a valid end Character, based on the map set up by
			// AddDevice().
			String key = MakeLookup(ConvertByte(m_DataBuffer[StartPos]),
					ConvertByte(m_DataBuffer[StopPos]));
			
			// Scans forward for the first byte that pairs with this start character in the map;
			// the shortest matching frame wins, not the longest.
			while ((StopPos < m_DataBuffer.length) && (FramingChars.get(key) == null)) {
				++StopPos;
				
				// Reaching the end without a match keeps the whole buffer, starting at the start
				// character, to wait for more data.
				if(StopPos >= m_DataBuffer.length )
				  return;
				
				key = MakeLookup(ConvertByte(m_DataBuffer[StartPos]),
						ConvertByte(m_DataBuffer[StopPos]));
				
			}

			//rest of routine finds data subset and send to device 
			IDataEvent DataTarget = (IDataEvent) FramingChars.get(key);
			// The frame sent on includes both framing characters, e.g. StartPos 2 and StopPos 5
			// give 4 bytes.
			byte[] DataBuf = new byte[StopPos - StartPos + 1];
			for (int i = 0; i < DataBuf.length; i++) {
				DataBuf[i] = m_DataBuffer[i + StartPos];
			}

			// DataBuf contains the matched data bytes

			DataTarget.NewData(DataBuf);

			// Nothing follows the stop character, so the buffer is emptied and the loop ends.
			if( StopPos+1 >= m_DataBuffer.length )
			  m_DataBuffer = null;
			else
			try {

				// Keeps only the bytes after the stop character, e.g. length 10 and StopPos 5
				// leave 4 bytes.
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


	/**
	 * Synchronized (Thread safe).
	 * 
	 * Registers a device for the given start/stop character pair.
	 */

	public synchronized void AddDevice(int StartChar, int StopChar,
			IDataEvent DataTarget) throws ComArbiterException {

		String key = MakeLookup(StartChar, StopChar);

		System.out.println(key);

		// Each start/stop pair may be registered once; a second registration of the same pair
		// throws.
		if (FramingChars.get(key) == null) {
			FramingChars.put(key, DataTarget);
			// StartChar indexes a 256-entry table, so it must be 0..255 or this throws
			// ArrayIndexOutOfBoundsException.
			UsedStartChars[StartChar] = true;
			DeviceCount++;
		} else {
			throw new ComArbiterException("Start/Stop pair (" + StartChar + ","
					+ StopChar + ") already in use.");
		}

	}

	/**
	 * Synchronized (Thread safe).
	 */

	public synchronized void RemoveDevice(int StartChar, int StopChar)
			throws ComArbiterException {

		String key = MakeLookup(StartChar, StopChar);

		if (FramingChars.get(key) != null) {
			FramingChars.remove(key);
			DeviceCount--;
			// Cleared first and set again below if any remaining pair shares this start character,
			// since several stop characters may share one start.
			UsedStartChars[StartChar] = false;
			// Keep the start character active while another device still uses it.
			for (Object other : FramingChars.keySet()) {
				// Keys are StartChar*256+StopChar as decimal text, so shifting right by 8 recovers
				// the start character when StopChar is 0..255.
				if ((Integer.parseInt((String) other) >> 8) == StartChar) {
					UsedStartChars[StartChar] = true;
					break;
				}
			}
		} else {
			throw new ComArbiterException("Start/Stop pair (" + StartChar + ","
					+ StopChar + ") is not in use.");
		}
	}

	public synchronized int getDeviceCount() {
		return DeviceCount;
	}

	/**
	 * Generate a lookup key (for hashtables and hashmaps) based on the start and
	 * stop characters.
	 * 
	 * @param StartChar
	 *          Start char
	 * @param StopChar
	 *          Stop char
	 * @return the lookup key
	 */
	private String MakeLookup(int StartChar, int StopChar) {
		// Packs both characters into one number, e.g. start 2 and stop 3 give 2*256+3 = 515, key
		// "515". Stop characters above 255 would collide with other pairs.
		return Integer.toString((StartChar << 8) + StopChar);
	}

	/**
	 * Maps a signed byte to 0..255, e.g. -1 becomes 255, so it can index the start-character
	 * table.
	 */
	private int ConvertByte(byte data) {
		int retval;
		if (data < 0)
			retval = 256 + data;
		else
			retval = data;
		return retval;
	}
}
