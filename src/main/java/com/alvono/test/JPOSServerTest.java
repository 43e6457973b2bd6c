/*
 * Connects to a server on local port 10089, sends one byte, and prints the single byte it receives
 * back. Any connection or read failure is printed as a stack trace.
 */
package com.alvono.test;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;

public class JPOSServerTest {
	public JPOSServerTest(){
		
	}

	public static void main(String[] args) {
		try {
			Socket clientSocket = new Socket("localhost",10089);
			if (clientSocket.isConnected()){
				System.out.println("you are connecting");
				DataInputStream input = new DataInputStream(clientSocket.getInputStream());
				DataOutputStream output = new DataOutputStream(clientSocket.getOutputStream());
				// The 10-second timeout applies to the read below. If no byte arrives in time,
				// read throws SocketTimeoutException, which the IOException catch handles.
				clientSocket.setSoTimeout(10000);
				output.writeByte('c');
				// This returns a value from 0 to 255, or -1 if the server closed the stream.
				int iResponse = input.read();
				
				System.out.println("client" + iResponse);
			}
		}
		catch (UnknownHostException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
