/*
 * Holds one process-wide mode flag through static methods: data mode by default, switched by each
 * setter to exactly one of data, config or direct-IO. SuperSerialPort reads it on every receive to
 * decide where incoming bytes go.
 */
package com.alvono.javapos.so;

public class SuperScannerStatus {
	/**
	 * The fields are volatile so a mode set on one thread is seen by the serial event thread.
	 */
	private static volatile boolean m_bDataMode = true;
	private static volatile boolean m_bConfigMode = false;
	private static volatile boolean m_bDirectIOMode = false;

	public static void SetDirectIOMode() {
		m_bDataMode = false;
		m_bConfigMode = false;
		m_bDirectIOMode = true;
	}
	
	public static void SetDataMode()
	{
		m_bDataMode = true;
		m_bConfigMode = false;
		m_bDirectIOMode = false;
	}
	
	public static void SetConfigMode()
	{
		m_bDataMode = false;
		m_bConfigMode = true;
		m_bDirectIOMode = false;
	}
	
	public static boolean IsDirectIOMode()
	{
		return m_bDirectIOMode;
	}
	
	public static boolean IsDataMode()
	{
		return m_bDataMode;
	}
	
	public static boolean IsConfigMode()
	{
		return m_bConfigMode;
	}
}
