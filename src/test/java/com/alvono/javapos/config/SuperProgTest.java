package com.alvono.javapos.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import javax.swing.JButton;
import javax.swing.JComboBox;

import org.junit.Test;

import com.alvono.javapos.so.StandIn;
import com.alvono.javapos.test.ProfilePanelTest;

/** J9: Program in the configuration utility sends changed settings to a NEWMAP scanner. */
public class SuperProgTest {
	@Test
	public void programSendsTheChangedSettings() throws Exception {
		System.setProperty("javax.comm.COM5", "/tmp/ttyProg");
		try (StandIn device = new StandIn("/tmp/ttyProg", "legacy")) {
			SuperConfig config = new SuperConfig();
			((JComboBox) ProfilePanelTest.field(config, "portList")).setSelectedItem("COM5");
			((JComboBox) ProfilePanelTest.field(config, "modelList")).setSelectedItem("MS2020");
			((JButton) ProfilePanelTest.field(config, "progButton")).doClick();
			String settings = device.expect("settings ").substring("settings ".length());
			// Two characters per byte, so 1024 characters hold 512 bytes, and offset 2 * 75 picks
			// out byte 75.
			assertEquals(1024, settings.length());
			assertEquals("CA", settings.substring(2 * 75, 2 * 75 + 2));
			assertEquals("02", settings.substring(2 * 506, 2 * 506 + 2));
			assertEquals("4C", settings.substring(2 * 76, 2 * 76 + 2));
		}
	}

	@Test
	public void everyListedModelHasATypeAndSaveWithoutADeviceDoesNothing() throws Exception {
		System.setProperty("javax.comm.COM5", "/tmp/ttyProg");
		SuperConfig config = new SuperConfig();
		JComboBox models = (JComboBox) ProfilePanelTest.field(config, "modelList");
		for (int i = 0; i < models.getItemCount(); i++) {
			models.setSelectedIndex(i);
			// The model name is the failure message, so any model with type 0 is named; the Save
			// click after the device list is emptied passes only if it returns without throwing.
			assertNotEquals(models.getSelectedItem().toString(), 0, config.getModelType());
		}
		((JComboBox) ProfilePanelTest.field(config, "deviceList")).removeAllItems();
		((JButton) ProfilePanelTest.field(config, "saveButton")).doClick();
	}
}
