package com.alvono.javapos.so;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import jpos.JposException;
import jpos.Scanner;
import jpos.ScannerConst;
import jpos.events.DataEvent;
import jpos.events.DataListener;

import org.junit.Test;

/**
 * J4 and J5: the full-speed USB (HID) and POS USB services through the native stand-ins, on the
 * stand-in device (HID_DEVICE is /tmp/ttyHID in the build).
 */
public class USBScannerTest implements DataListener {
	private final Scanner scanner = new Scanner();
	private final BlockingQueue<String> scans = new LinkedBlockingQueue<String>();

	public void dataOccurred(DataEvent event) {
		try {
			scans.add(new String(scanner.getScanDataLabel()) + "|" + scanner.getScanDataType());
			scanner.setDataEventEnabled(true);
		} catch (JposException e) {
			scans.add(e.toString());
		}
	}

	private String model() throws JposException {
		String[] answer = new String[1];
		scanner.directIO(12, new int[1], answer);
		return answer[0];
	}

	@Test
	public void hidScansQueriesAndStatistics() throws Exception {
		try (StandIn device = new StandIn("/tmp/ttyHID", "hid")) {
			RS232ScannerTest.enable(scanner, "MetroIBMOEMUSBScannerWin", this);
			device.send("CODE-128");
			assertEquals("CODE-128|" + ScannerConst.SCAN_SDT_Code128, scans.poll(5, TimeUnit.SECONDS));
			device.send("split 4006381333931");
			assertEquals("4006381333931|" + ScannerConst.SCAN_SDT_Code128, scans.poll(5, TimeUnit.SECONDS));
			assertEquals("MS7120-SI", model());
			String[] stats = { "" };
			scanner.retrieveStatistics(stats);
			assertTrue(stats[0], stats[0].contains("<SerialNumber>SI000001</SerialNumber>"));
			scanner.close();
		}
	}

	@Test
	public void posUsbScansAndQueries() throws Exception {
		try (StandIn device = new StandIn("/tmp/ttyPOSUSB")) {
			RS232ScannerTest.enable(scanner, "posusbScanner", this);
			device.send("012345678905");
			assertEquals("012345678905|" + ScannerConst.SCAN_SDT_UPCA, scans.poll(5, TimeUnit.SECONDS));
			assertEquals("MS7120-SI", model());
			scanner.close();
		}
	}
}
