/*
 * Runs a server thread on a loopback port that serves one client at a time, each of which sends a
 * single command byte. Byte 99 closes the device interface through SuperInterfaceMonitor and asks
 * the Master Agent to destroy it. Byte 111 asks the agent to release the interface, waits five
 * seconds, then reopens it. Any other byte just closes the connection. Commands go through the
 * static connector thread in MBeanConnector, so ConnectMBeanServer must have run first.
 */
package com.alvono.javapos.network;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;

public class SuperJPOSServer extends Thread 
{
	ServerSocket m_serverService;
	
	public boolean m_bStopping;
	/**
	 * Becomes true only after the listening socket binds; it stays false if run returns early.
	 */
	public boolean m_bBindSuccess;
	
	MBeanConnector m_MBeanConnector = null;
	
	Socket m_clientSocket = null;  //10089

	DataInputStream m_clientInput = null;
	DataOutputStream m_clientOutput = null;
	
	
	// port this server listens on
	int   m_iPort = 10089;
	
	public SuperJPOSServer(int iPort)
	{
		m_serverService = null;
		m_bStopping = false;
		m_bBindSuccess = false;
		setName("Metrologic JPOS Server Thread");
		m_iPort = iPort;
	}

	
	@Override
	public void run()
	{
		try
		{
            // Binding to localhost with a backlog of 50 accepts only local clients.
            m_serverService = new ServerSocket(m_iPort, 50, InetAddress.getByName("localhost"));
            m_bBindSuccess = true;
            // The 500 ms accept timeout makes accept return periodically, so the loop can check
            // m_bStopping.
            m_serverService.setSoTimeout(500);
        }
		catch(Exception e)
		{
			return;
		}
		while(!m_bStopping)
		{
			try
			{
				if(m_serverService.isClosed()) break;
				m_clientSocket = m_serverService.accept();
				// A client accepted after close was requested is not handled.
				if(!m_bStopping && m_clientSocket != null)
				{
					HandleRequest();
				}
			}
			catch(SocketTimeoutException ste)
			{
				//ingored
			}
			catch(IOException ioe)
			{
				//ingored
			}
			catch(Exception e)
			{
				
			}
		}
	}

	//handle the socket request
	private void HandleRequest()
	{
		try
		{
            m_clientInput = new DataInputStream(m_clientSocket.getInputStream());
            byte command = m_clientInput.readByte();
            System.out.println("10089: "+ command);
            m_MBeanConnector = new MBeanConnector();
            //close communication interface
            if (command == 99) //'c'
            {
            	  SuperInterfaceMonitor.CloseInterface();
            	  //notify Master Agent to destroy the interface
            	  MBeanConnector.m_mbeanThd.SendCommandToDestroy();
			}
            //open communication interface
            else if (command == 111)  //'o'
            {
            	//ask the Master Agent to release the interface, then reopen it
            	MBeanConnector.m_mbeanThd.SendCommandToReleaseI();
            	// Five seconds pass between the release request and reopening the interface.
            	Thread.sleep(5000);
            	SuperInterfaceMonitor.OpenInterface();
            }
            
            m_clientInput.close();
            m_clientInput = null;
            m_clientSocket.close();
            m_clientSocket = null;
		}
		catch(Exception e)
		{
			// the client is closed here too, with its stream
			try { m_clientSocket.close(); } catch (IOException ioe) { }
		}
	}
	
	//close the current service thread
	public void close()
	{
		try
		{
			m_bStopping = true;
			// Waiting 1500 ms, longer than the accept timeout, lets a blocked accept return so the
			// loop can see the stop flag.
			sleep(1500);
			
			if(m_clientInput != null)
			{
				m_clientInput.close();
				m_clientInput = null;
			}
			if(m_clientOutput != null)
			{
				m_clientOutput.close();
				m_clientOutput = null;
			}
			if(m_clientSocket != null)
			{
				m_clientSocket.close();
				m_clientSocket = null;
			}
			if(m_serverService != null)
			{
				// Closing the server socket also ends the loop through the isClosed check.
				m_serverService.close();
				m_serverService = null;
			}
		}
		catch(IOException ioe)
		{
		//Ingored
		}
		catch(InterruptedException ie)
		{
		//Ingored
		}
	}
}
