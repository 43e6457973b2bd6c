/*
 * A Swing window that lists JavaPOS registry entries served by the scan service, shows the scanner
 * model and serial port of the chosen entry, and adds, saves or deletes such entries. Picking a
 * device runs LoadDevice, which copies the entry's productName and portName into the model and
 * port lists. Save writes those two values back and persists the registry. The Program button
 * hands work to SuperProg, which calls back getComPort, getModelType, disableButtons and
 * enableButtons on this object. The static frame aWindow also parents every dialog, and closing it
 * or pressing Quit ends the JVM.
 */
package com.alvono.javapos.config;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Enumeration;
import java.util.Vector;

import javax.comm.CommPortIdentifier;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.Border;

import jpos.config.JposEntry;
import jpos.config.JposEntryRegistry;
import jpos.config.simple.SimpleEntry;
import jpos.loader.JposServiceLoader;

public class SuperConfig
	implements ActionListener, SuperConfigConst {

	/**
	 * Static so that SuperProg's thread can parent its progress box and error dialogs on the same
	 * frame; it is created when the class loads, before any constructor runs.
	 */
	protected static JFrame aWindow = new JFrame("Metrologic Jpos Configuration Utility");
	/**
	 * Used only while the constructor fills the port list.
	 */
	static Enumeration myPorts;
	private JComboBox modelList;
	private JComboBox portList;
	private JComboBox deviceList;
	private JButton progButton, quitButton,newButton,saveButton,
	deleteButton;
	private Dimension wndSize;

	public static void main(String[] args) {
		new SuperConfig();
	}

	public SuperConfig() {
		// Create main window
		Toolkit theKit = aWindow.getToolkit();
		wndSize = theKit.getScreenSize();
		// Places the window a third of the way into the screen; e.g. a 1920x1080 screen gives
		// position (640,360). The later pack() replaces the 640x360 size with the preferred size.
		aWindow.setBounds(wndSize.width / 3, wndSize.height / 3, wndSize.width / 3, wndSize.height / 3);

		aWindow.addWindowListener(new WindowAdapter() {

			public void windowClosing(WindowEvent e) {
				HandleClose();
			}
		});

		// Create labels for devices
		Box left = Box.createVerticalBox();
		left.add(Box.createVerticalStrut(10));
		JLabel label = new JLabel("Devices");
		left.add(label);
		left.add(Box.createVerticalStrut(35));
		label = new JLabel("Scanner Model");
		left.add(label);
		left.add(Box.createVerticalStrut(35));
		label = new JLabel("COM Port");
		left.add(label);
		left.add(Box.createVerticalStrut(30));

		// define lists with pull down menus
		Box right = Box.createVerticalBox();
		Dimension comboSize = new Dimension(200, 25);

		// define devices list
		right.add(Box.createVerticalStrut(10));
		
		// Loads the stored entries once if the manager has not yet done so, so getEntries sees
		// them.
		JposEntryRegistry registry = JposServiceLoader.getManager().
				getEntryRegistry();
			if (!registry.isLoaded()) {
				registry.load();
			}
		
		Enumeration entries =
				registry.getEntries();
			Vector devices=new Vector();
			
			while (entries.hasMoreElements()) {
				
				JposEntry entry = (JposEntry) entries.nextElement();
				// Only entries pointing at the legacy scan service are listed, so entries made
				// elsewhere with other services stay hidden.
				if (entry.hasPropertyWithName("logicalName")&&entry.hasPropertyWithValue("com.alvono.javapos.service.SuperScan")){

					devices.add(entry.getLogicalName());
				}
				
			}
		deviceList = new JComboBox(devices);	
		// The first device is selected before the listener is attached, so LoadDevice does not run
		// yet; it needs modelList and portList, which are built later, and the constructor calls
		// it explicitly at the end.
		if(devices.size()>0)
		deviceList.setSelectedIndex(0);

		deviceList.setPreferredSize(comboSize);
		deviceList.setMaximumSize(comboSize);
		// Each change of device selection reloads the model and port lists from that device's
		// registry entry.
		deviceList.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				LoadDevice();
			}
		});

		right.add(deviceList);

		// define models list
		right.add(Box.createVerticalStrut(30));
		// This list must match the names checked in getModelType, or a model falls through to
		// type 0.
		String[] models = {
				"MS2020", "MS5145", "MS6520", "MS6720", "MS6750",
				"MS7120", "MS7220", "MS7320", "MS7620", "MS9520",
				"MS9540", "MS9544", "MS700", "MS715", "MS720",
				"MS860", "MS951", "MS961", "MS6200", "MX003",
				"IS4120", "IS4220", "IS4320", "IS4720","Tech-7", "Tech-8", "Tech-10"};

		// LoadDevice selects by the stored productName, so a stored name not in this array leaves
		// the current selection as it is.
		modelList = new JComboBox(models);
		modelList.setSelectedIndex(0);
		modelList.setPreferredSize(comboSize);
		modelList.setMaximumSize(comboSize);
		right.add(modelList);

		// define COM port list
		right.add(Box.createVerticalStrut(30));
		Vector ports = new Vector();
		// Only serial ports are offered, since SuperProg opens the chosen name as a SerialPort.
		myPorts = CommPortIdentifier.getPortIdentifiers();
		while (myPorts.hasMoreElements()) {
			CommPortIdentifier portId =
					(CommPortIdentifier) myPorts.nextElement();
			if (portId.getPortType() == CommPortIdentifier.PORT_SERIAL)
				ports.add(portId.getName());
		}
		portList = new JComboBox(ports);
		portList.setSelectedIndex(0);
		portList.setPreferredSize(comboSize);
		portList.setMaximumSize(comboSize);
		right.add(portList);
		right.add(Box.createVerticalStrut(30));

		// Create layout for container 
		Box top = Box.createHorizontalBox();
		top.add(left);
		top.add(right);

		// Create bottom half of dialog box
		JPanel bottomPanel = new JPanel();
		JButton b;
		Border edge = BorderFactory.createRaisedBevelBorder();
		Dimension size = new Dimension(70, 20);

		bottomPanel.add(b = new JButton("Program"));
		// SuperProg does the programming on its own thread, so the Swing event thread stays free
		// while it waits for the scanner.
		b.addActionListener(new SuperProg(this));
		b.setBorder(edge);
		b.setPreferredSize(size);

		progButton = b;
		bottomPanel.add(newButton = new JButton("New"));
		newButton.setBorder(edge);
		newButton.setPreferredSize(size);
		
		newButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				CreateNew();
			}
		});
		
		bottomPanel.add(saveButton = new JButton("Save"));
		saveButton.setBorder(edge);
		saveButton.setPreferredSize(size);
		saveButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				SaveSettings();
			}
		});
		
		
		bottomPanel.add(deleteButton = new JButton("Delete"));
		deleteButton.setBorder(edge);
		deleteButton.setPreferredSize(size);
		deleteButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				DeleteDevice();
			}
		});
		
		bottomPanel.add(b = new JButton("Quit"));
		// Quit goes through this class's actionPerformed, which exits the program.
		b.addActionListener(this);
		b.setBorder(edge);
		b.setPreferredSize(size);

		quitButton = b;

		// Create main container
		Container content = aWindow.getContentPane();		
		
		
		content.setLayout(new BorderLayout());
		content.add(top, BorderLayout.CENTER);
		content.add(bottomPanel, BorderLayout.SOUTH);

		// Fills model and port from the first device; it returns at once when no device was found.
		LoadDevice();
		// Make main window visible
		aWindow.pack();	
		aWindow.setVisible(true);
	}
	

	
	/**
	 * Asks for a name and adds an entry bound to the scan service with 9600 baud, 8 data bits, no
	 * parity, 1 stop bit and no flow control. Cancel (null), an empty name or a name already in
	 * the registry ends it with nothing changed.
	 */
	private void CreateNew()
	{
		String newDeviceName = JOptionPane.showInputDialog(aWindow,
				 "New Device Name");
		
		if (newDeviceName == null ||newDeviceName.equals("")) 
		{
			return;
		}
		
		

		JposEntryRegistry registry = JposServiceLoader.getManager().
		getEntryRegistry();
		if (registry.hasJposEntry(newDeviceName)) 
		{
			return;
		}
		JposEntry jposEntry = new SimpleEntry();

		jposEntry.addProperty("logicalName",newDeviceName);
		jposEntry.addProperty("serviceInstanceFactoryClass",
			"com.alvono.javapos.so.SuperScannerServiceFactory");
		jposEntry.addProperty("serviceClass", 
				"com.alvono.javapos.service.SuperScan");	
		jposEntry.addProperty("jposVersion", "1.7");
		jposEntry.addProperty("deviceCategory", "Scanner");
		
		// descriptive vendor and product information
		jposEntry.addProperty("vendorName", "Metrologic Instruments, Inc");
		jposEntry.addProperty("vendorURL", "http://www.vendor.example");
		// The first model and port in the lists are used, not the current selection; the user then
		// picks real values and presses Save.
		jposEntry.addProperty("productName", this.modelList.getItemAt(0));
		jposEntry.addProperty("productURL", "http://www.vendor.example/corporate/products.htm");
		jposEntry.addProperty("productDescription", "Metrologic bar code scanner");
		
		jposEntry.addProperty("deviceBus", "RS232");
		
		jposEntry.addProperty("portName", this.portList.getItemAt(0));
		jposEntry.addProperty("baudRate", "9600");
		jposEntry.addProperty("dataBits", "8");
		jposEntry.addProperty("parity", "None");
		jposEntry.addProperty("stopBits", "1");
		jposEntry.addProperty("flowControl", "None");
		
		
		// The combo box gains the name only after save() returns without an exception.
		registry.addJposEntry(jposEntry);
		try {
			registry.save();
			// Selecting the new item fires the device listener, so LoadDevice shows the defaults
			// just stored.
			deviceList.addItem(newDeviceName);
			deviceList.setSelectedItem(newDeviceName);			

		} catch (Exception e) {
			JOptionPane.showMessageDialog(aWindow, "Error saving the jpos registry",
				"JCL Error",JOptionPane.ERROR_MESSAGE);
			
			return;
		}
		
	}
	/**
	 * Maps the selected model name to a SuperConfigConst code by fixed name groups: e.g. MS951
	 * gives SINGLELINE (1), MS700 gives OMNI (2), MS5145 gives NEWMAP (3), and a name in no group
	 * gives 0. SuperProg uses the code to choose the handshake and to check the upload size, 512
	 * values for NEWMAP and 32 for the other two.
	 */
	public int getModelType() {
		// Return model type as an integer code
		int model = 0;
		String selModel = (String) modelList.getSelectedItem();
		if (selModel.equals("MS951") || selModel.equals("MS961") ||
				selModel.equals("MX003") || selModel.equals("IS4120") ||
				selModel.equals("IS4220") ||
				selModel.equals("IS4320")){
			model = SINGLELINE;
		}
		else if (selModel.equals("MS700") || selModel.equals("MS715") ||
				 selModel.equals("MS720") || selModel.equals("MS860") ||
				 selModel.equals("MS6720")||selModel.equals("MS6750")||selModel.equals("Tech-7")||	selModel.equals("Tech-8")||selModel.equals("Tech-10")){
			model = OMNI;
		}
		else if (selModel.equals("MS5145") || selModel.equals("MS6200") ||
				 selModel.equals("MS6520") || selModel.equals("MS7120") ||
				 selModel.equals("MS7220") || selModel.equals("MS7320") ||
				 selModel.equals("MS7620") || selModel.equals("MS9520") ||
				 selModel.equals("MS9540") || selModel.equals("IS4720") ||
				 selModel.equals("IS6520") || selModel.equals("MS2020") ||
				 selModel.equals("MS9544")) {
			model = NEWMAP;
		}
		else
			model = 0;
		return model;
	}

	/**
	 * Copies the selected entry's productName and portName into the model and port lists; it does
	 * nothing when no device is selected.
	 */
	private void LoadDevice() {
		
		if(this.deviceList.getSelectedItem()==null)
		{
			return;
		}
		
		JposEntryRegistry registry = JposServiceLoader.getManager().
				getEntryRegistry();
			if (registry == null)
				registry.load();
			JposEntry entry=registry.getJposEntry(
					(String) this.deviceList.getSelectedItem());
	
		modelList.setSelectedItem(entry.getPropertyValue("productName"));
		
		portList.setSelectedItem(entry.getPropertyValue("portName"));
		
			
		
	}
	/**
	 * Writes the shown model and port into the selected entry; does nothing when no device is
	 * selected.
	 */
	private void SaveSettings() {
		if (this.deviceList.getSelectedItem() == null)
			return;
		// Save current settings
		JposEntryRegistry	registry = JposServiceLoader.getManager().
			getEntryRegistry();
		// The entry is looked up again by its logical name, the text shown in the device list.
		JposEntry entry=registry.getJposEntry(
				(String) this.deviceList.getSelectedItem());
		
		
		
			// Only these two properties change; the serial settings written by CreateNew are kept.
			entry.modifyPropertyValue("productName", this.modelList.getSelectedItem());
			entry.modifyPropertyValue("portName", this.portList.getSelectedItem());
		
			try {
				registry.save();

			} catch (Exception e) {
				JOptionPane.showMessageDialog(aWindow, "Error saving the jpos registry",
					"JCL Error",JOptionPane.ERROR_MESSAGE);
			}
		}
	/**
	 * Removes the selected entry and saves the registry. The name leaves the combo box only when
	 * the save succeeds, and that removal moves the selection, which reloads model and port for
	 * the next device.
	 */
	private void DeleteDevice()
	{
		if (this.deviceList.getSelectedItem() == null)
			return;
		JposEntryRegistry	registry = JposServiceLoader.getManager().
			getEntryRegistry();
		JposEntry entry=registry.getJposEntry(
				(String) this.deviceList.getSelectedItem());
		registry.removeJposEntry(entry);
		try {
			registry.save();
			deviceList.removeItem(deviceList.getSelectedItem());
		} catch (Exception e) {
			JOptionPane.showMessageDialog(aWindow, "Error saving the jpos registry",
				"JCL Error",JOptionPane.ERROR_MESSAGE);
		}
	}

	// Disable and re-enable the controls while programming
	public void disableButtons() {
		// SuperProg calls this before talking to the scanner, so model, port, Program and Quit
		// can't change mid-run; New, Save, Delete and the device list stay enabled.
		modelList.setEnabled(false);
		portList.setEnabled(false);
		progButton.setEnabled(false);
		quitButton.setEnabled(false);
	}
	/**
	 * SuperProg calls this from its finally block, so the controls come back whether programming
	 * succeeds or fails.
	 */
	public void enableButtons() {
		modelList.setEnabled(true);
		portList.setEnabled(true);
		progButton.setEnabled(true);
		quitButton.setEnabled(true);
	}

	/**
	 * SuperProg opens the port by this name at 9600 baud, 8 data bits, 1 stop bit, no parity.
	 */
	public String getComPort() {
		return (String) portList.getSelectedItem();
	}

	// Handle action from the Quit button
	public void actionPerformed(ActionEvent e) {
		HandleClose();
	}

	/**
	 * Ends the JVM with status 0 without saving, so model or port changes not saved are lost and a
	 * running programming thread stops.
	 */
	private void HandleClose() {
		System.exit(0);
	}
}
