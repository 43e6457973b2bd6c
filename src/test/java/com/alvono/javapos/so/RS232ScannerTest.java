package com.alvono.javapos.so;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import jpos.JposConst;
import jpos.JposException;
import jpos.Scanner;
import jpos.ScannerConst;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** J1: the RS232 scanner service loaded by JavaPOS from jpos.xml, against the stand-in. */
public class RS232ScannerTest {
	private StandIn device;
	private Scanner scanner = new Scanner();

	@Before
	public void startDevice() throws Exception {
		device = new StandIn("/tmp/ttyScanner");
	}

	@After
	public void stopDevice() throws Exception {
		try {
			scanner.close();
		} catch (JposException e) {
		}
		device.close();
	}

	@Test
	public void scansArriveAsDataEventsAndAreAcknowledged() throws Exception {
		Scans scans = new Scans(scanner, "defaultScanner");
		device.send("012345678905");
		assertEquals("012345678905|012345678905|" + ScannerConst.SCAN_SDT_UPCA, scans.next());
		device.expect("<- 06");
		// The sym line sent before the data changes the scan type the service reports.
		device.send("sym 6A");
		device.send("CODE-128");
		assertEquals("CODE-128|CODE-128|" + ScannerConst.SCAN_SDT_Code128, scans.next());
		device.expect("<- 06");
	}

	@Test
	public void autoDisableDisablesAfterOneFrame() throws Exception {
		Scans scans = new Scans(scanner, "defaultScanner");
		// With AutoDisable on, the first delivered frame leaves DeviceEnabled false.
		scanner.setAutoDisable(true);
		device.send("012345678905");
		assertEquals("012345678905|012345678905|" + ScannerConst.SCAN_SDT_UPCA, scans.next());
		assertFalse(scanner.getDeviceEnabled());
	}

	@Test
	public void frameInTwoPiecesIsDeliveredWhole() throws Exception {
		Scans scans = new Scans(scanner, "defaultScanner");
		device.send("sym 68");
		// split delivers the frame in two pieces, which must still give one scan.
		device.send("split 4006381333931");
		assertEquals("4006381333931|4006381333931|" + ScannerConst.SCAN_SDT_EAN13, scans.next());
	}

	@Test
	public void scansQueuedWhileDataEventsWereOffAllArrive() throws Exception {
		Scans scans = new Scans(scanner, "defaultScanner");
		scanner.setDataEventEnabled(false);
		device.send("012345678905");
		// Frames are still acknowledged while data events are off; once they are back on, both
		// arrive in order because Scans re-enables data events after each.
		device.expect("<- 06");
		device.send("036000291452");
		device.expect("<- 06");
		scanner.setDataEventEnabled(true);
		assertEquals("012345678905|012345678905|" + ScannerConst.SCAN_SDT_UPCA, scans.next());
		assertEquals("036000291452|036000291452|" + ScannerConst.SCAN_SDT_UPCA, scans.next());
	}

	@Test
	public void secondClaimOfTheSameDeviceTimesOut() throws Exception {
		new Scans(scanner, "defaultScanner");
		// A second claim by the holder itself is accepted; only another control's claim must time
		// out.
		scanner.claim(300);
		Scanner second = new Scanner();
		second.open("defaultScanner3");
		try {
			second.claim(300);
			fail("claimed twice");
		} catch (JposException e) {
			assertEquals(JposConst.JPOS_E_TIMEOUT, e.getErrorCode());
		} finally {
			second.close();
		}
	}

	@Test
	public void scannerScaleDeliversSingleCableScan() throws Exception {
		Scans scans = new Scans(scanner, "scannerScale");
		device.send("sym 68");
		// The scannerScale entry must deliver the f3 line as a plain EAN-13 scan.
		device.send("f3 4006381333931");
		assertEquals("4006381333931|4006381333931|" + ScannerConst.SCAN_SDT_EAN13, scans.next());
	}
}
