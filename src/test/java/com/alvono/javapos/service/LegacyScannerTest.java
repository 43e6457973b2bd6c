package com.alvono.javapos.service;

import static org.junit.Assert.assertEquals;

import java.awt.Window;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.swing.JFrame;

import jpos.JposConst;
import jpos.JposException;
import jpos.Scanner;
import jpos.ScannerConst;
import jpos.events.DataEvent;
import jpos.events.DataListener;
import jpos.events.ErrorEvent;
import jpos.events.ErrorListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.alvono.javapos.so.StandIn;

/** J6: the legacy service loaded from its jpos.xml entry, with LRC-checked frames. */
public class LegacyScannerTest implements DataListener, ErrorListener {
	private final Scanner scanner = new Scanner();
	private final BlockingQueue<String> events = new LinkedBlockingQueue<String>();
	private StandIn device;

	public void dataOccurred(DataEvent event) {
		try {
			events.add(new String(scanner.getScanDataLabel()) + "|" + scanner.getScanDataType());
			scanner.setDataEventEnabled(true);
		} catch (JposException e) {
			events.add(e.toString());
		}
	}

	public void errorOccurred(ErrorEvent event) {
		events.add("error " + event.getErrorLocus());
	}

	@Before
	public void enableScanner() throws Exception {
		device = new StandIn("/tmp/ttyLegacy", "legacy");
		scanner.open("legacyScanner");
		scanner.addDataListener(this);
		scanner.addErrorListener(this);
		scanner.claim(1000);
		scanner.setDeviceEnabled(true);
		scanner.setDataEventEnabled(true);
		scanner.setDecodeData(true);
	}

	@After
	public void closeScanner() throws Exception {
		scanner.close();
		device.close();
	}

	@Test
	public void frameArrivesAndIsAcknowledged() throws Exception {
		device.send("012345678905");
		assertEquals("012345678905|" + ScannerConst.SCAN_SDT_UPCA, events.poll(5, TimeUnit.SECONDS));
		device.expect("<- 06");
	}

	@Test
	public void wrongLrcBringsAnErrorEvent() throws Exception {
		device.send("badlrc 012345678905");
		assertEquals("error " + JposConst.JPOS_EL_INPUT, events.poll(5, TimeUnit.SECONDS));
	}

	@Test
	public void interactiveHealthCheckShowsTheNextScan() throws Exception {
		scanner.checkHealth(JposConst.JPOS_CH_INTERACTIVE);
		device.send("012345678905");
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
