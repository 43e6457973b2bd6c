package com.alvono.javapos.network;

/**
 * All instances share one connector thread and port, because both fields are static.
 */
public class MBeanConnector
{
	//====================
	// Mbean instance
	//====================
	static MBeanConnectorThread m_mbeanThd = null;
	/**
	 * Read only when a new thread is created, so setting it afterwards takes effect on the next
	 * connect.
	 */
	static int m_iPort = 10088;
	
	public MBeanConnector(){};
		
	public void SetMBeanPort(int iPort)
	{
		m_iPort = iPort;
	}
	
	//=================
	// Create MBean Thread with port
	//=================
	public void ConnectMBeanServer()
	{
		//=================
		// Check if Mbean instance is null ?
		//=================
		if (m_mbeanThd == null)	
		{
			// The thread is created only while none exists, so repeated calls never start a second
			// one.
			m_mbeanThd = new MBeanConnectorThread(m_iPort);
			m_mbeanThd.start();
			
		}
		try
		{
			// Gives the new thread about half a second to open its socket before any data is sent;
			// this still happens when a thread already exists.
			Thread.sleep(500);
		} 
		catch (InterruptedException e) { }
	}

	//========================
	// Close the Mbean Thread
	//========================
	public void DisConnectMBeanServer()
	{
		if(m_mbeanThd != null)
		{
			// Closing stops the thread's loop, and clearing the field lets the next connect start
			// a fresh thread.
			m_mbeanThd.close();
			m_mbeanThd = null;
		}
	}
	
	//==========================
	// Send Data to Remote Mbean Server,
	// connecting first if there is no thread yet
	//==========================
	public void SendData(String strData)
	{
		// Every send waits 10 ms, which spaces out back-to-back messages.
		try { Thread.sleep(10); } catch (InterruptedException e){}
		if(m_mbeanThd != null)
		{
			m_mbeanThd.SendData(strData);
		}
		else
		{
			// When no thread exists, a connection is started first and the string sent through it.
			ConnectMBeanServer();
			m_mbeanThd.SendData(strData);
		}
	}
	
	//===========================
	// Ask the Master Agent to release the interface
	//===========================
	public void DtMBeanOIRelease()
	{
		if (m_mbeanThd != null)
		{
			m_mbeanThd.SendCommandToReleaseI();
		}
	}
	
	//===========================
	// Send Notification to Master Agent
	//===========================
	public void NotifyMBeanServerDestroy()
	{
		if (m_mbeanThd != null)
		{
			m_mbeanThd.SendCommandToDestroy();
		}
	}
}
