package com.alvono.javapos.so;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import jpos.JposException;
import jpos.Scanner;
import jpos.events.DataEvent;
import jpos.events.DataListener;

/**
 * Opens, claims and enables a scanner with decoded data events, and keeps each scan as
 * "data|label|type", enabling data events again for the next one.
 */
public class Scans implements DataListener {
	private final Scanner scanner;
	private final BlockingQueue<String> scans = new LinkedBlockingQueue<String>();

	public Scans(Scanner scanner, String name) throws JposException {
		this.scanner = scanner;
		scanner.open(name);
		// The listener is added before data events are enabled, so the first scan is not missed.
		scanner.addDataListener(this);
		scanner.claim(1000);
		scanner.setDeviceEnabled(true);
		scanner.setDataEventEnabled(true);
		// DecodeData fills the label and type used in each kept entry.
		scanner.setDecodeData(true);
	}

	public void dataOccurred(DataEvent event) {
		try {
			scans.add(new String(scanner.getScanData()) + "|" + new String(scanner.getScanDataLabel()) + "|"
					+ scanner.getScanDataType());
			// The service clears DataEventEnabled on each delivery.
			scanner.setDataEventEnabled(true);
		} catch (JposException e) {
			// Errors are kept as text, so next() returns the error instead of a timeout null.
			scans.add(e.toString());
		}
	}

	/** The next scan, waiting up to five seconds. */
	public String next() throws InterruptedException {
		// null when no scan comes within five seconds.
		return scans.poll(5, TimeUnit.SECONDS);
	}
}
