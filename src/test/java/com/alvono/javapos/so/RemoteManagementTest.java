package com.alvono.javapos.so;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;

import jpos.Scanner;

import org.junit.Test;

import com.alvono.javapos.network.MbeanDataAnalyzer;

/** J7: the JPOS server's 'c' and 'o' commands and the health frames sent to the agent. */
public class RemoteManagementTest {
	private final Scanner scanner = new Scanner();
	private final StringBuffer agentReceived = new StringBuffer();

	/** A master agent on the entry's MBeanServerport that answers each ENQ. */
	private void startAgent() throws Exception {
		final ServerSocket agent = new ServerSocket(10188);
		Thread thread = new Thread() {
			public void run() {
				try (Socket client = agent.accept()) {
					InputStream in = client.getInputStream();
					for (int b; (b = in.read()) >= 0;) {
						agentReceived.append((char) b);
						if (b == 5)
							client.getOutputStream().write(5);
					}
				} catch (Exception e) {
				}
			}
		};
		thread.setDaemon(true);
		thread.start();
	}

	private static void command(char c) throws Exception {
		try (Socket socket = new Socket("localhost", 10189)) {
			socket.getOutputStream().write(c);
			socket.getInputStream().read();
		}
	}

	private static void waitForLink(boolean open) throws InterruptedException {
		for (int i = 0; i < 200 && SuperDevice17.m_ComArbiter.IsSerialPortOpened("/tmp/ttyScanner") != open; i++)
			Thread.sleep(100);
		assertEquals(open, SuperDevice17.m_ComArbiter.IsSerialPortOpened("/tmp/ttyScanner"));
	}

	@Test
	public void closesAndReopensTheLinkAndForwardsHealthFrames() throws Exception {
		startAgent();
		try (StandIn device = new StandIn("/tmp/ttyScanner")) {
			Scans scans = new Scans(scanner, "remoteScanner");
			device.set("mgmt ES health ok");
			for (int i = 0; i < 50 && scanner.getCheckHealthText() == null; i++)
				Thread.sleep(100);
			assertEquals("\u0001MTLGES health ok\u0003", scanner.getCheckHealthText());
			assertTrue(agentReceived.toString(), agentReceived.toString().contains("MTLGES health ok"));

			command('c');
			waitForLink(false);
			command('o');
			waitForLink(true);
			device.send("012345678905");
			assertEquals("012345678905|012345678905|101", scans.next());
			scanner.close();
		}
	}

	@Test
	public void usbManagementLabelEndedByAPacketWithoutText() {
		MbeanDataAnalyzer analyzer = new MbeanDataAnalyzer();
		assertTrue(analyzer.AnalyzeFullSpeedUSBData(new byte[] { 2, 11, 0, 0, 0, 'M', 'T', 'L', 'G', 0x2E, 0x0B }));
		assertTrue(analyzer.AnalyzeFullSpeedUSBData(new byte[] { 2, 8, 0, 0, 0, 0, 0x2E, 0x0B }));
	}
}
