/*
 * Drives the JposTest window by clicking its private buttons on the Swing thread and reading its
 * message dialogs off the screen, with StandIn processes as the devices. A claim before open must
 * show an exception dialog, a typed code must reach the scan label, and a legacy frame with a
 * wrong LRC must show an error dialog.
 */
package com.alvono.javapos.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Window;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.Test;

import com.alvono.javapos.so.StandIn;

/** J10: JposTest's own window and buttons, under a display (xvfb-run). */
public class JposTestWindowTest {

	/**
	 * invokeAndWait returns only after the button's action has run on the event thread, so the
	 * next step sees its effect.
	 */
	static void click(Object window, String button) throws Exception {
		final AbstractButton b = (AbstractButton) ProfilePanelTest.field(window, button);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				b.doClick();
			}
		});
	}

	/** Waits for the message dialog, returns its text and closes it. */
	static String dialogMessage() throws Exception {
		// Polls every 50 ms for up to 5 seconds and takes the first showing JDialog, expecting a
		// JOptionPane as the first component of its content pane.
		for (int i = 0; i < 100; i++) {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing()) {
					JOptionPane pane = (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
					w.dispose();
					return String.valueOf(pane.getMessage());
				}
			Thread.sleep(50);
		}
		throw new AssertionError("no dialog");
	}

	@Test
	public void claimBeforeOpenShowsTheExceptionThenATypedCodeShows() throws Exception {
		final JposTest window = new JposTest();
		final AbstractButton claim = (AbstractButton) ProfilePanelTest.field(window, "claimButton");
		// invokeLater is used instead of click: the modal dialog would block invokeAndWait until
		// closed, and dialogMessage on this thread is what closes it.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				claim.doClick();
			}
		});
		assertTrue(dialogMessage().startsWith("jpos.JposException"));

		try (StandIn device = new StandIn("/tmp/ttyScanner")) {
			((JComboBox) ProfilePanelTest.field(window, "deviceList")).setSelectedItem("defaultScanner");
			click(window, "openButton");
			click(window, "claimButton");
			click(window, "enableCheckBox");
			device.send("012345678905");
			JLabel label = (JLabel) ProfilePanelTest.field(window, "scanDataLabel");
			// Waits up to 5 seconds for the scan to reach the label.
			for (int i = 0; i < 100 && label.getText().isEmpty(); i++)
				Thread.sleep(50);
			assertEquals("012345678905", label.getText());
			click(window, "closeButton");
		}
	}

	@Test
	public void anErrorEventIsShown() throws Exception {
		JposTest window = new JposTest();
		try (StandIn device = new StandIn("/tmp/ttyLegacy", "legacy")) {
			((JComboBox) ProfilePanelTest.field(window, "deviceList")).setSelectedItem("legacyScanner");
			click(window, "openButton");
			click(window, "claimButton");
			click(window, "enableCheckBox");
			device.send("badlrc 012345678905");
			assertTrue(dialogMessage().startsWith("JavaPos Error: "));
		}
	}
}
