/*
 * Tests NewDevicePanel and ModifyDevicePanel by setting their private fields through reflection
 * and pressing their buttons by label. The results are then checked in the live JposServiceLoader
 * registry and in the registry file. Before any test, the class points the loader at a copy of
 * jpos.xml under target and maps the port name COM9 to the path the StandIn links, so a saved
 * profile can really be opened. All tests share that copy, so each checks only the profiles it
 * saves or a before-and-after difference.
 */
package com.alvono.javapos.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JTextField;

import jpos.Scanner;
import jpos.config.JposEntry;
import jpos.config.JposEntryRegistry;
import jpos.loader.JposServiceLoader;

import org.junit.BeforeClass;
import org.junit.Test;

import com.alvono.javapos.so.Scans;
import com.alvono.javapos.so.StandIn;

/** J11: profiles made in the POS test tool's panels, saved to a copy of jpos.xml. */
public class ProfilePanelTest {
	/**
	 * Copy of jpos.xml that the tests write to.
	 */
	static final String REGISTRY = "target/tool-jpos.xml";

	@BeforeClass
	public static void useRegistryCopy() throws Exception {
		Files.createDirectories(Paths.get("target"));
		Files.copy(Paths.get("jpos.xml"), Paths.get(REGISTRY), StandardCopyOption.REPLACE_EXISTING);
		// This is set before any test here reaches JposServiceLoader, whose registry is loaded
		// from this file.
		System.setProperty("jpos.config.populatorFile", REGISTRY);
		// CommPortIdentifier resolves a port name through the property javax.comm.NAME, so COM9
		// opens the pseudo-terminal the StandIn links at /tmp/ttyScanner.
		System.setProperty("javax.comm.COM9", "/tmp/ttyScanner");
	}

	/**
	 * getDeclaredField finds only fields declared on the object's own class, not inherited ones;
	 * setAccessible lets private fields be read.
	 */
	public static Object field(Object panel, String name) throws Exception {
		java.lang.reflect.Field f = panel.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(panel);
	}

	/**
	 * Walks the component tree depth first and clicks every button whose text equals text exactly,
	 * without stopping at the first match; the clicks run on the calling thread.
	 */
	static void press(Component c, String text) {
		if (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText()))
			((AbstractButton) c).doClick();
		else if (c instanceof Container)
			for (Component child : ((Container) c).getComponents())
				press(child, text);
	}

	/** Fills New Device with an RS232 scanner on COM9 and presses Save. */
	static void saveNewScanner(String name, String version) throws Exception {
		NewDevicePanel panel = new NewDevicePanel();
		Component view = panel.make();
		((JTextField) field(panel, "txtProfileName")).setText(name);
		((JComboBox) field(panel, "comboCommPorts")).setSelectedItem("COM9");
		((JComboBox) field(panel, "combJPosVersion")).setSelectedItem(version);
		// press needs the component tree that make returned to find the Save button.
		press(view, "Save");
	}

	static JposEntry entry(String name) {
		JposEntryRegistry registry = JposServiceLoader.getManager().getEntryRegistry();
		return registry.getJposEntry(name);
	}

	@Test
	public void newProfileIsSavedAndOpensThroughJavaPOS() throws Exception {
		// Choosing version 1.8 is expected to give 1008000 below, major times 1000000 plus minor
		// times 1000.
		saveNewScanner("toolScanner", "1.8");
		assertTrue(new String(Files.readAllBytes(Paths.get(REGISTRY))).contains("toolScanner"));
		try (StandIn device = new StandIn("/tmp/ttyScanner")) {
			Scanner scanner = new Scanner();
			Scans scans = new Scans(scanner, "toolScanner");
			device.send("012345678905");
			assertEquals("012345678905|012345678905|101", scans.next());
			assertEquals(1008000, scanner.getDeviceServiceVersion());
			scanner.close();
		}
	}

	@Test
	public void modifyDeviceChangesAndDeletesAProfile() throws Exception {
		// The profile is first saved as 1.7, so the later asserts show that Save rewrote the
		// existing entry.
		saveNewScanner("editScanner", "1.7");
		ModifyDevicePanel panel = new ModifyDevicePanel();
		Component view = panel.make();
		panel.refresh();
		((JComboBox) field(panel, "comboProfile")).setSelectedItem("editScanner");
		((JComboBox) field(panel, "comboInterface")).setSelectedItem("POS USB");
		((JComboBox) field(panel, "comboCommPorts")).setSelectedItem("COM9");
		((JComboBox) field(panel, "combJPosVersion")).setSelectedItem("1.10");
		press(view, "Save");
		JposEntry changed = entry("editScanner");
		assertEquals("com.alvono.javapos.so.SuperScanRS232v110", changed.getPropertyValue("serviceClass"));
		assertEquals("COM9", changed.getPropertyValue("portName"));

		((JComboBox) field(panel, "comboProfile")).setSelectedItem("editScanner");
		press(view, "Delete");
		// A deleted profile must be gone both from the live registry and from the saved file.
		assertNull(entry("editScanner"));
		assertFalse(new String(Files.readAllBytes(Paths.get(REGISTRY))).contains("editScanner"));
	}

	@Test
	public void refreshAfterTheLastProfileWasDeletedLoadsTheNewProfile() throws Exception {
		ModifyDevicePanel panel = new ModifyDevicePanel();
		Component view = panel.make();
		panel.refresh();
		JComboBox profiles = (JComboBox) field(panel, "comboProfile");
		// Each press of Delete removes the selected profile, until comboProfile has no items left.
		while (profiles.getItemCount() > 0)
			press(view, "Delete");
		saveNewScanner("lastScanner", "1.10");
		JComboBox version = (JComboBox) field(panel, "combJPosVersion");
		// 1.7 is set by hand, so 1.10 can only come back if refresh reloads lastScanner, saved
		// after the list went empty.
		version.setSelectedItem("1.7");
		panel.refresh();
		assertEquals("1.10", version.getSelectedItem());
	}

	@Test
	public void emptyProfileNameSavesNothing() throws Exception {
		// An empty name must neither add a registry entry nor rewrite the file, checked byte for
		// byte.
		byte[] before = Files.readAllBytes(Paths.get(REGISTRY));
		int count = JposServiceLoader.getManager().getEntryRegistry().getSize();
		saveNewScanner("", "1.7");
		assertEquals(count, JposServiceLoader.getManager().getEntryRegistry().getSize());
		assertEquals(new String(before), new String(Files.readAllBytes(Paths.get(REGISTRY))));
	}
}
