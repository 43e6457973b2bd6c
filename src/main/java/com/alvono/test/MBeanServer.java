/*
 * Listens on port 10088 and hands each accepted connection to a new MBeanServer thread, whose run
 * method calls HandleRequest on the stored socket. SetClientSocket must be called before start, or
 * run passes null. HandleRequest prints the code of every two-byte character it reads, answers
 * each ENQ with one byte, and stops at a zero character.
 */
package com.alvono.test;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;

public class MBeanServer extends Thread{

	private Socket m_clientSocket = null;
	
	public MBeanServer() {
		
	}

	public static void main(String[] args) {
		ServerSocket serverService = null;
		try {
			serverService = new ServerSocket(10088);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		
		// Loops until the server socket is closed. An accept failure is printed, and the loop goes
		// on to the next accept.
		while (true) {
			Socket clientSocket = null;

			try {
				
				if (serverService.isClosed()) {
					break;
				} else {
					clientSocket = serverService.accept();
				}
				
				if (clientSocket != null) {
					MBeanServer ms = new MBeanServer();
					ms.SetClientSocket(clientSocket);
					
					ms.start();
				}
				
			} catch (SocketTimeoutException e) {
				
			}
			catch (IOException e) {
				e.printStackTrace();
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		

	}
	public void HandleRequest(Socket clientSocket){
		System.out.print("Accepted connect from client!");
		try{
			DataInputStream clientInput = new DataInputStream(clientSocket.getInputStream());
			PrintStream clientOutput = new PrintStream(clientSocket.getOutputStream());
		
			char strData = 1;
			
			while(strData!=0){
				// readChar takes two bytes, high byte first, so bytes 0x00 0x05 give 5, the ENQ
				// value. If the stream ends, it throws EOFException, which the catch below handles
				// by closing the socket.
				strData = clientInput.readChar();
			
			
				System.out.print((int) strData + " ");
			
				if (strData == 5)//ENQ
				{
					// write(5) sends a single byte, not a two-byte char.
					clientOutput.write(5);				
				}
			}
		
			// After an exception the socket, and with it its streams, is closed in the catch.
			clientInput.close();
			clientInput = null;
			clientOutput.close();
			clientOutput = null;
			clientSocket.close();
			clientSocket = null;
		}catch(IOException e)
		{
			System.out.println(e);
			try { clientSocket.close(); } catch (IOException e2) { }
		}
			
	}
	public void SetClientSocket(Socket clientSocket)
	{
		m_clientSocket = clientSocket;
	}
	public void run()
	{
		HandleRequest(m_clientSocket);
	}
}
