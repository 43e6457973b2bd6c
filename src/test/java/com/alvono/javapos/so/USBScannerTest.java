/*
 * Drives a jpos Scanner against a StandIn device process in hid mode and in its default rs232
 * framing. It checks the scan data, the model that directIO returns and the statistics XML, and
 * that a claim fails when no StandIn runs. Each test closes the scanner itself before the try
 * block closes the device process.
 */
package com.alvono.javapos.so;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import jpos.JposConst;

import jpos.JposException;
import jpos.Scanner;
import jpos.ScannerConst;

import org.junit.Test;

/**
 * J4 and J5: the full-speed USB (HID) and POS USB services through the native stand-ins, on the
 * stand-in device (HID_DEVICE is /tmp/ttyHID in the build).
 */
public class USBScannerTest {
	/**
	 * JUnit builds a new instance for each test, so every test gets its own Scanner.
	 */
	private final Scanner scanner = new Scanner();

	/**
	 * Returns what the service writes into the one-slot string array for directIO command 12; the
	 * int array is not read afterwards.
	 */
	private String model() throws JposException {
		String[] answer = new String[1];
		scanner.directIO(12, new int[1], answer);
		return answer[0];
	}

	@Test
	public void hidScansQueriesAndStatistics() throws Exception {
		try (StandIn device = new StandIn("/tmp/ttyHID", "hid")) {
			Scans scans = new Scans(scanner, "MetroIBMOEMUSBScannerWin");
			device.send("CODE-128");
			assertEquals("CODE-128|CODE-128|" + ScannerConst.SCAN_SDT_Code128, scans.next());
			// In hid mode the StandIn sends this label as two packets, and the test expects it
			// back as one scan.
			device.send("split 4006381333931");
			assertEquals("4006381333931|4006381333931|" + ScannerConst.SCAN_SDT_Code128, scans.next());
			assertEquals("MS7120-SI", model());
			String[] stats = { "" };
			scanner.retrieveStatistics(stats);
			assertTrue(stats[0], stats[0].contains("<SerialNumber>SI000001</SerialNumber>"));
			assertTrue(stats[0], stats[0].contains("<UnifiedPOSVersion>1.10</UnifiedPOSVersion>"));
			scanner.close();
		}
	}

	@Test
	public void posUsbScansAndQueries() throws Exception {
		try (StandIn device = new StandIn("/tmp/ttyPOSUSB")) {
			Scans scans = new Scans(scanner, "posusbScanner");
			device.send("012345678905");
			assertEquals("012345678905|012345678905|" + ScannerConst.SCAN_SDT_UPCA, scans.next());
			assertEquals("MS7120-SI", model());
			String[] stats = { "" };
			scanner.retrieveStatistics(stats);
			assertTrue(stats[0], stats[0].contains("<UnifiedPOSVersion>1.10</UnifiedPOSVersion>"));
			scanner.close();
		}
	}

	/**
	 * No StandIn runs here, so the claim is expected to fail with JPOS_E_NOTCLAIMED; the finally
	 * block closes the scanner either way.
	 */
	@Test
	public void posUsbClaimWithoutTheDeviceFails() throws Exception {
		scanner.open("posusbScanner");
		try {
			scanner.claim(1000);
			fail("claimed without a device");
		} catch (JposException e) {
			assertEquals(JposConst.JPOS_E_NOTCLAIMED, e.getErrorCode());
		} finally {
			scanner.close();
		}
	}
}
