/*
 * Connects an MBeanConnector on port 10088, the port MBeanServer listens on. It sends "aa\n"
 * twice, 100 ms apart, then disconnects.
 */
package com.alvono.test;

import com.alvono.javapos.network.MBeanConnector;

public class MBeanConnectorTest {

	public static void main(String[] args) {
		MBeanConnector mbc = new MBeanConnector();
		mbc.SetMBeanPort(10088);
		
		try {
			mbc.ConnectMBeanServer();
			
			mbc.SendData("aa\n");
			Thread.sleep(100);
			mbc.SendData("aa\n");
			Thread.sleep(100);
			mbc.DisConnectMBeanServer();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}
