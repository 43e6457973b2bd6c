package com.alvono.javapos.so;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import jpos.JposConst;
import jpos.JposException;
import jpos.Scale;
import jpos.ScaleConst;
import jpos.events.DataEvent;
import jpos.events.DataListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** J3: the scale service loaded by JavaPOS, weighing on the stand-in. */
public class ScaleTest {
	private StandIn device;
	private Scale scale = new Scale();

	@Before
	public void startDevice() throws Exception {
		device = new StandIn("/tmp/ttyScale");
	}

	@After
	public void stopDevice() throws Exception {
		try {
			scale.close();
		} catch (JposException e) {
		}
		device.close();
	}

	/**
	 * Claim comes before enabling, since JavaPOS only enables a claimed exclusive device.
	 */
	private void enable(String name) throws JposException {
		scale.open(name);
		scale.claim(1000);
		scale.setDeviceEnabled(true);
	}

	private int readWeight() throws JposException {
		int[] weight = new int[1];
		scale.readWeight(weight, 2000);
		return weight[0];
	}

	private void expectError(int code) {
		try {
			readWeight();
			fail("weight read");
		} catch (JposException e) {
			assertEquals(code, e.getErrorCode());
		}
	}

	@Test
	public void readsTheWeightInPoundsAndKilograms() throws Exception {
		enable("defaultScale");
		device.set("weight 1.25");
		// Weights come back in thousandths of the unit: 1.25 pounds reads as 1250, and 2.345
		// kilograms on metricScale as 2345.
		assertEquals(1250, readWeight());
		assertEquals(ScaleConst.SCAL_WU_POUND, scale.getWeightUnit());
		scale.close();
		enable("metricScale");
		device.set("weight 2.345");
		assertEquals(2345, readWeight());
		assertEquals(ScaleConst.SCAL_WU_KILOGRAM, scale.getWeightUnit());
	}

	@Test
	public void asynchronousReadDeliversADataEvent() throws Exception {
		final BlockingQueue<Integer> weights = new LinkedBlockingQueue<Integer>();
		scale.addDataListener(new DataListener() {
			public void dataOccurred(DataEvent e) {
				weights.add(e.getStatus());
			}
		});
		enable("defaultScale");
		// In async mode readWeight returns at once and the weight arrives as the data event's
		// status, 3.5 giving 3500.
		scale.setAsyncMode(true);
		scale.setDataEventEnabled(true);
		device.set("weight 3.5");
		scale.readWeight(new int[1], 2000);
		assertEquals(Integer.valueOf(3500), weights.poll(5, TimeUnit.SECONDS));
	}

	@Test
	public void weightDigitsSentAsCharacters() throws Exception {
		enable("defaultScale");
		device.set("quiet");
		new Thread() {
			public void run() {
				try {
					// The 300 ms delay lets the read start on a silent device and wait, well
					// inside its 2000 ms timeout, before the raw bytes arrive.
					Thread.sleep(300);
					device.set("hex F8 30 30 30 30 30 30 30 31 32 35 F1");
				} catch (InterruptedException e) {
				}
			}
		}.start();
		assertEquals(1250, readWeight());
	}

	@Test
	public void zeroScaleMakesTheReadingZero() throws Exception {
		enable("defaultScale");
		device.set("weight 1.25");
		scale.zeroScale();
		device.expect("<- F8 03");
		// After zeroing with 1.25 loaded, the same load must read 0.
		assertEquals(0, readWeight());
	}

	@Test
	public void errorsOfTheRead() throws Exception {
		scale.open("defaultScale");
		scale.claim(1000);
		// Without DeviceEnabled, both readWeight and zeroScale fail with JPOS_E_DISABLED.
		expectError(JposConst.JPOS_E_DISABLED);
		try {
			scale.zeroScale();
			fail("zeroed while disabled");
		} catch (JposException e) {
			assertEquals(JposConst.JPOS_E_DISABLED, e.getErrorCode());
		}
		scale.setDeviceEnabled(true);
		device.set("weight 40");
		// With over set, the read must fail with JPOS_ESCAL_OVERWEIGHT; with the device quiet, it
		// times out after the 2000 ms read timeout.
		device.set("over");
		expectError(ScaleConst.JPOS_ESCAL_OVERWEIGHT);
		device.set("quiet");
		expectError(JposConst.JPOS_E_TIMEOUT);
	}
}
