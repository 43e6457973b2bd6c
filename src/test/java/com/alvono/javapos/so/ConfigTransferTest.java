package com.alvono.javapos.so;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Paths;

import jpos.Scanner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** J8: upload, download and flash through directIO 8, 9 and 10 on a claimed RS232 scanner. */
public class ConfigTransferTest {
	private final Scanner scanner = new Scanner();
	private Scans scans;
	private StandIn device;

	@Before
	public void claimScanner() throws Exception {
		device = new StandIn("/tmp/ttyScanner");
		scans = new Scans(scanner, "defaultScanner");
	}

	@After
	public void closeScanner() throws Exception {
		scanner.close();
		device.close();
	}

	private static String[] args(String file) {
		// Eight arguments: the file path first and a log path last, with the six numbers between
		// fixed for every test.
		return new String[] { file, "4", "0", "1", "0", "0", "1", "target/config.log" };
	}

	@Test
	public void downloadReadsTheFileAndTheLinkComesBack() throws Exception {
		Files.write(Paths.get("target/settings.mst"), "settings".getBytes());
		// values[0] starts at -9, so 0 afterwards shows the call wrote success; the scan that
		// follows shows the link works again.
		int[] values = { -9, 0 };
		scanner.directIO(9, values, args("target/settings.mst"));
		assertEquals(0, values[0]);
		device.send("012345678905");
		assertEquals("012345678905|012345678905|101", scans.next());
	}

	@Test
	public void failuresAndTheUploadsScannerType() throws Exception {
		int[] values = { 0, 0 };
		scanner.directIO(10, values, args("target/missing.mst"));
		assertNotEquals(0, values[0]);
		// Seven null arguments, one fewer than args gives, must bring -2.
		scanner.directIO(9, values, new String[7]);
		assertEquals(-2, values[0]);
		scanner.directIO(8, values, args("target/uploaded.mst"));
		assertEquals(0, values[0]);
		assertEquals(4, values[1]);
		assertTrue(Files.exists(Paths.get("target/uploaded.mst")));
	}
}
