package com.alvono.javapos.so;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import jpos.JposConst;
import jpos.JposException;
import jpos.Scanner;
import jpos.ScannerConst;
import jpos.events.DataEvent;
import jpos.events.DataListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** J1: the RS232 scanner service loaded by JavaPOS from jpos.xml, against the stand-in. */
public class RS232ScannerTest implements DataListener {
	private final BlockingQueue<String> scans = new LinkedBlockingQueue<String>();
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

	/** Opens, claims and enables a scanner with decoded data events. */
	static Scanner enable(Scanner scanner, String name, DataListener listener) throws JposException {
		scanner.open(name);
		scanner.addDataListener(listener);
		scanner.claim(1000);
		scanner.setDeviceEnabled(true);
		scanner.setDataEventEnabled(true);
		scanner.setDecodeData(true);
		return scanner;
	}

	public void dataOccurred(DataEvent event) {
		try {
			scans.add(new String(scanner.getScanData()) + "|" + new String(scanner.getScanDataLabel()) + "|"
					+ scanner.getScanDataType());
			scanner.setDataEventEnabled(true);
		} catch (JposException e) {
			scans.add(e.toString());
		}
	}

	private String nextScan() throws InterruptedException {
		return scans.poll(5, TimeUnit.SECONDS);
	}

	@Test
	public void scansArriveAsDataEventsAndAreAcknowledged() throws Exception {
		enable(scanner, "defaultScanner", this);
		device.send("012345678905");
		assertEquals("012345678905|012345678905|" + ScannerConst.SCAN_SDT_UPCA, nextScan());
		device.expect("<- 06");
		device.send("sym 6A");
		device.send("CODE-128");
		assertEquals("CODE-128|CODE-128|" + ScannerConst.SCAN_SDT_Code128, nextScan());
		device.expect("<- 06");
	}

	@Test
	public void autoDisableDisablesAfterOneFrame() throws Exception {
		enable(scanner, "defaultScanner", this);
		scanner.setAutoDisable(true);
		device.send("012345678905");
		assertEquals("012345678905|012345678905|" + ScannerConst.SCAN_SDT_UPCA, nextScan());
		assertFalse(scanner.getDeviceEnabled());
	}

	@Test
	public void frameInTwoPiecesIsDeliveredWhole() throws Exception {
		enable(scanner, "defaultScanner", this);
		device.send("sym 68");
		device.send("split 4006381333931");
		assertEquals("4006381333931|4006381333931|" + ScannerConst.SCAN_SDT_EAN13, nextScan());
	}

	@Test
	public void secondClaimOfTheSameDeviceTimesOut() throws Exception {
		enable(scanner, "defaultScanner", this);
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
		enable(scanner, "scannerScale", this);
		device.send("sym 68");
		device.send("f3 4006381333931");
		assertEquals("4006381333931|4006381333931|" + ScannerConst.SCAN_SDT_EAN13, nextScan());
	}
}
