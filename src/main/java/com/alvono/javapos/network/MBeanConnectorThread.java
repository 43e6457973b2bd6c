package com.alvono.javapos.network;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;

/**The MBeanConnectorThread.java connects to the MBeanServer, and gets
* whatever comes from the scanner and sends it up to the MBeanServer.
*/

class MBeanConnectorThread extends Thread
{
	//===========================
	//Constants and variables
	//===========================
	volatile boolean m_bRunning = true;
	/**
	 * Stays false until the first probe succeeds; commands are sent only while it is true.
	 */
	boolean m_bConnected = false;
	//===========================
	// Socket to Mbean Server
	//===========================
	Socket m_socketToMBeanServer = null;
	int m_iPort = 10088;
	//==========================
	// Data transaction streams
	//==========================
	DataInputStream m_input = null;
	DataOutputStream m_output = null;
	//============================
	// Commands to SendData to Remote Mbeanserver
	//============================
	byte[] postfix = {0x05};
	//OI Release command to Remote Mbeanserver
	byte[] commandR = {0x05, 'R', 'e', 'l', 'e', 'a', 's', 'e', ' ', 'I', 'n', 't', 'e', 'r', 'f', 'a', 'c', 'e', postfix[0]};
	//OI Destroy command to Remote Mbeanserver
	byte[] commandD = {0x05, 'D', 'e', 's', 't', 'r', 'o', 'y', ' ', 'I', 'n', 't', 'e', 'r', 'f', 'a', 'c', 'e', postfix[0]};
	
	
	/**
	 * The thread makes no network connection here; it opens the socket only in run.
	 */
	public MBeanConnectorThread(int iPort)
	{
		m_socketToMBeanServer = null;
		m_iPort = iPort;
		setName("Metrologic MBean Connector Thread.");
	}

	@Override
	public void run()
	{
		while(m_bRunning)
		{
			try
			{
				//====================================
				// Connect to MBeanServer on localhost
				// at the configured port.
				//
				// We keep checking the connection
				// every 200ms so that we can recover
				// if the server is restarted.
				//====================================
				if (!m_bConnected)
				{
					// Reconnects only after a probe has failed, so a working socket is reused; the
					// failed one is closed first.
					if (m_socketToMBeanServer != null)
						m_socketToMBeanServer.close();
					m_socketToMBeanServer = new Socket("localhost", m_iPort);
				}
				try{
					// Sends one byte of urgent data to check the link; a failure marks the
					// connection as down and retries at once.
					m_socketToMBeanServer.sendUrgentData(0xFF);
					// Streams are rewrapped on every 200 ms pass, replacing the previous wrappers
					// around the same socket.
					m_input = new DataInputStream(m_socketToMBeanServer.getInputStream());
					m_output = new DataOutputStream(m_socketToMBeanServer.getOutputStream());
					//If connected to the MbeanServer, SetSoTimeout to 10 seconds.
					m_socketToMBeanServer.setSoTimeout(10000);
					m_bConnected = true;
				}
				catch(Exception ex)
				{
					m_bConnected = false;
					// Skips the sleep, so a dead server is retried without pause until the socket
					// constructor throws.
					continue;
				}
				sleep(200);
			}
			catch (UnknownHostException e)
			{
				//============================
				// We couldn't connect to the
				// remote process
				//============================
			} 
			catch (IOException e)
			{
			}
			catch(InterruptedException e)
			{
				
			}
		}
	}

	public void reconnect()
	{
	}
	
	public void close()
	{
		// Clearing the flag first lets the run loop end after its current pass.
		m_bRunning = false;
		try
		{
			if(m_input != null)
			{
				m_input.close();
				m_input = null;
			}
			if(m_output != null)
			{
				m_output.close();
				m_output = null;
			}
			if(m_socketToMBeanServer != null)
			{
				m_socketToMBeanServer.close();
				m_socketToMBeanServer = null;
			}
		} 
		catch (IOException e)
		{
			//Ingored
		}
		m_bConnected = false;
	}
	
	public void SendData(String strData)
	{
		//===========================
		// SendData into the output stream
		//===========================
		if(m_output != null)
		{
			try
			{
				// writeBytes keeps only the low 8 bits of each char, so every character must fit
				// in one byte.
				m_output.writeBytes(strData);
			} catch (IOException e)
			{
			}
		}
	}
	
	//==============================
	// Send Command to remote Thread to
	// release Master Interface
	//==============================
	public void SendCommandToReleaseI()
	{
		if(m_bConnected && m_output != null)
		{
			try
			{
				m_output.write(commandR);
				// Blocks for one reply byte, up to the 10 second socket timeout.
				m_input.read();
			} catch (IOException e)
			{
			}
		}
	}
	//==============================
	// Notify remote Mbeanserver Thread to 
	// destroy Master Interface
	//==============================
	public void SendCommandToDestroy()
	{
		if(m_bConnected && m_output != null)
		{
			try
			{
				// Unlike the release command, no reply is read here.
				m_output.write(commandD);
			} catch (IOException e)
			{
			}
		}
		
	}
	
}
