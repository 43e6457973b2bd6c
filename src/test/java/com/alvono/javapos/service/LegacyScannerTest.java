package com.alvono.javapos.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.awt.Window;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.swing.JFrame;

import jpos.JposConst;
import jpos.JposException;
import jpos.Scanner;
import jpos.ScannerConst;
import jpos.events.ErrorEvent;
import jpos.events.ErrorListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.alvono.javapos.so.Scans;
import com.alvono.javapos.so.StandIn;

/** J6: the legacy service loaded from its jpos.xml entry, with LRC-checked frames. */
public class LegacyScannerTest implements ErrorListener {
	private final Scanner scanner = new Scanner();
	/**
	 * Filled on the JavaPOS event thread and read with a timed poll, hence a thread-safe queue.
	 */
	private final BlockingQueue<Integer> errors = new LinkedBlockingQueue<Integer>();
	private Scans scans;
	private StandIn device;

	public void errorOccurred(ErrorEvent event) {
		errors.add(event.getErrorLocus());
	}

	@Before
	public void enableScanner() throws Exception {
		device = new StandIn("/tmp/ttyLegacy", "legacy");
		// The error listener is added before Scans opens and enables the scanner, so it is in
		// place for the first frame.
		scanner.addErrorListener(this);
		scans = new Scans(scanner, "legacyScanner");
	}

	@After
	public void closeScanner() throws Exception {
		scanner.close();
		device.close();
	}

	@Test
	public void frameArrivesAndIsAcknowledged() throws Exception {
		device.send("012345678905");
		// Here the scan data keeps a leading character that the label leaves out.
		assertEquals("c012345678905|012345678905|" + ScannerConst.SCAN_SDT_UPCA, scans.next());
		device.expect("<- 06");
	}

	@Test
	public void twoFramesInOneReadAreBothDelivered() throws Exception {
		// Both frames come in one piece, so the service must split them itself.
		device.set("hex 02 63 30 31 32 33 34 35 36 37 38 39 30 35 03 66 02 63 30 33 36 30 30 30 32 39 31 34 35 32 03 6E");
		assertEquals("c012345678905|012345678905|" + ScannerConst.SCAN_SDT_UPCA, scans.next());
		assertEquals("c036000291452|036000291452|" + ScannerConst.SCAN_SDT_UPCA, scans.next());
	}

	@Test
	public void anotherInstanceCannotClaimTheSamePortAndEnablingLeavesOneEventThread() throws Exception {
		Scanner other = new Scanner();
		other.open("legacyScanner");
		try {
			// The control held by Scans already claims the port, so this claim must time out after
			// 300 ms.
			other.claim(300);
			fail("claimed twice");
		} catch (JposException e) {
			assertEquals(JposConst.JPOS_E_TIMEOUT, e.getErrorCode());
		} finally {
			other.close();
		}
		for (int i = 0; i < 3; i++) {
			scanner.setDeviceEnabled(false);
			scanner.setDeviceEnabled(true);
		}
		int workers = 0;
		// The break counts each thread once however many frames match; three disable and enable
		// cycles must still leave one worker.
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values())
			for (StackTraceElement frame : stack)
				if (frame.getClassName().endsWith("SuperScan$EventWorker")) {
					workers++;
					break;
				}
		assertEquals(1, workers);
	}

	@Test
	public void wrongLrcBringsAnErrorEvent() throws Exception {
		device.send("badlrc 012345678905");
		// poll returns null after five seconds without an event, which fails the comparison.
		assertEquals(Integer.valueOf(JposConst.JPOS_EL_INPUT), errors.poll(5, TimeUnit.SECONDS));
	}

	@Test
	public void interactiveHealthCheckShowsTheNextScan() throws Exception {
		scanner.checkHealth(JposConst.JPOS_CH_INTERACTIVE);
		device.send("012345678905");
		// Waits up to 100 × 50 ms, five seconds, for the check-health text to become the scanned
		// data.
		for (int i = 0; i < 100 && !"012345678905".equals(scanner.getCheckHealthText()); i++)
			Thread.sleep(50);
		assertEquals("012345678905", scanner.getCheckHealthText());
		int shown = 0;
		for (Window w : Window.getWindows())
			if (w instanceof JFrame && w.isShowing() && ((JFrame) w).getTitle().endsWith("Health Check"))
				shown++;
		assertEquals(1, shown);
	}
}
