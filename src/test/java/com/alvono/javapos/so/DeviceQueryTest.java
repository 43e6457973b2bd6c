package com.alvono.javapos.so;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.xml.sax.InputSource;

import jpos.JposConst;
import jpos.JposException;
import jpos.Scanner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** J2: device queries and statistics of a v1.10 RS232 scanner, answered by the stand-in. */
public class DeviceQueryTest {
	private StandIn device;
	private Scanner scanner = new Scanner();

	@Before
	public void openScanner() throws Exception {
		device = new StandIn("/tmp/ttyScanner");
		scanner.open("defaultScanner3");
	}

	@After
	public void closeScanner() throws Exception {
		scanner.close();
		device.close();
	}

	@Test
	public void modelQueryBringsBackTheDevicesAnswer() throws Exception {
		scanner.claim(1000);
		String[] answer = new String[1];
		// directIO 12 writes the model answer into the first string; the int array is passed but
		// not checked.
		scanner.directIO(12, new int[1], answer);
		assertEquals("MS7120-SI", answer[0]);
	}

	@Test
	public void statisticsAreBuiltFromTheDevicesAnswers() throws Exception {
		scanner.claim(1000);
		// As in UnifiedPOS, an empty string asks for every statistic; the parse below throws if
		// the answer is not well-formed XML.
		String[] stats = { "" };
		scanner.retrieveStatistics(stats);
		assertTrue(stats[0], stats[0].contains("<ModelName>MS7120-SI</ModelName>"));
		assertTrue(stats[0], stats[0].contains("<SerialNumber>SI000001</SerialNumber>"));
		assertTrue(stats[0], stats[0].contains("<UnifiedPOSVersion>1.10</UnifiedPOSVersion>"));
		DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(stats[0])));
		// A comma-separated list asks only for those names, each coming back as a Parameter
		// element with Name and Value.
		stats[0] = "ModelName,HasScale,FirmwareRevision";
		scanner.retrieveStatistics(stats);
		assertTrue(stats[0], stats[0].contains("<Parameter><Name>ModelName</Name><Value>MS7120-SI</Value></Parameter>"));
		assertTrue(stats[0], stats[0].contains("<Parameter><Name>HasScale</Name><Value>No</Value></Parameter>"));
		assertTrue(stats[0], stats[0].contains("<Name>FirmwareRevision</Name><Value>FW1.00</Value>"));
	}

	@Test
	public void directIOOnAnUnclaimedScannerFails() throws Exception {
		try {
			scanner.directIO(12, new int[1], new String[1]);
			fail("directIO without a claim");
		} catch (JposException e) {
			assertEquals(JposConst.JPOS_E_NOTCLAIMED, e.getErrorCode());
		}
		// After the refusal, closing and reopening through Scans must still deliver a scan, so the
		// failed call left the service usable; @After closes it again.
		scanner.close();
		Scans scans = new Scans(scanner, "defaultScanner3");
		device.send("012345678905");
		assertEquals("012345678905|012345678905|101", scans.next());
	}

	@Test
	public void firmwareCallsAreRefused() throws Exception {
		// Both firmware calls must fail with JPOS_E_ILLEGAL even on a claimed scanner.
		scanner.claim(1000);
		try {
			scanner.compareFirmwareVersion("firmware.bin", new int[1]);
			fail("firmware compared");
		} catch (JposException e) {
			assertEquals(JposConst.JPOS_E_ILLEGAL, e.getErrorCode());
		}
		try {
			scanner.updateFirmware("firmware.bin");
			fail("firmware updated");
		} catch (JposException e) {
			assertEquals(JposConst.JPOS_E_ILLEGAL, e.getErrorCode());
		}
	}
}
