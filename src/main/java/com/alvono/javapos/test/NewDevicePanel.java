/*
 * Builds a Swing form that defines a new JavaPOS device profile and, on Save, adds it to the JPOS
 * entry registry and saves the registry. make() places every control with absolute bounds and
 * attaches the item listeners. The device class listener swaps the overlapping scanner and scale
 * sub-panels and narrows the interface and version choices. The interface listener decides which
 * port list fills the port combo, or whether a product ID is looked up. AddEntry() reads the combo
 * fields and m_productID that these listeners maintain, maps them to registry properties and
 * saves. make() must run first, because it creates every field that AddEntry() reads.
 */
package com.alvono.javapos.test;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import jpos.config.JposEntry;
import jpos.config.JposEntryRegistry;
import jpos.config.simple.SimpleEntry;
import jpos.events.StatusUpdateEvent;
import jpos.events.StatusUpdateListener;
import jpos.loader.JposServiceLoader;

public class NewDevicePanel extends Component implements StatusUpdateListener, ActionListener
{
	/**
	 * The selected index of this combo (0 RS232, 1 POS USB, 2 Full Speed USB) chooses the port
	 * list, the scanner service class and the bus properties written by AddEntry().
	 */
	private JComboBox comboInterface;
	private JComboBox combJPosVersion;
	private JComboBox comboWeightUnit;
	private JComboBox comboDisplay;
	private JComboBox comboScale;
	private JComboBox comboScannerModel;
	private JComboBox comboCommPorts;
	private JComboBox comboDeviceClass;
	private JTextField txtProfileName;

	private static final long serialVersionUID = 1L;
	protected MainButtonPanel mainButtonPanel;
	/**
	 * Set in make() to ProductInfo.xml under the working directory, and read again by the
	 * listeners each time a product ID is looked up.
	 */
	private String fileName;
	/**
	 * Filled only while Full Speed USB is selected, and written as productID by AddEntry(); it
	 * stays null until the first lookup and keeps its last value afterwards.
	 */
	private String m_productID;
	JPanel panelScanner;
	JPanel panelScale;


	/**
	 * Each call builds a new null-layout panel and reassigns every control field; the listeners
	 * read those fields, so they always act on the controls from the latest call.
	 */
	public Component make()
	{
		JPanel mainPanel = new JPanel(false);
		mainPanel.setLayout(null);

		JLabel labelProfileName = new JLabel();
		labelProfileName.setName("labelProfileName");
		labelProfileName.setText("Profile Name:");
		labelProfileName.setBounds(10, 15, 104, 14);
		mainPanel.add(labelProfileName);

		txtProfileName = new JTextField(30);
		txtProfileName.setName("txtProfileName");
		txtProfileName.setBounds(120, 10, 126, 22);
		mainPanel.add(txtProfileName);

		JLabel labelDeviceClass = new JLabel();
		labelDeviceClass.setName("labelDeviceClass");
		labelDeviceClass.setText("Device Class:");
		labelDeviceClass.setBounds(10, 50, 104, 14);
		mainPanel.add(labelDeviceClass);

		comboDeviceClass = new JComboBox();
		comboDeviceClass.addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent arg0)
			{
				// Index 0 is "Scanner" and any other index is "Scale". This listener is attached
				// before the model is set below, so setting the model fires it while
				// comboCommPorts and panelScanner are still null.
				if (comboDeviceClass.getSelectedIndex() != 0)
				{
					/* Scale Panel Shown */
					panelScanner.setVisible(false);
					panelScale.setVisible(true);
					comboCommPorts.setEnabled(true);
					comboCommPorts.removeAllItems();
					// Only the Scale choice reaches this branch, and it offers RS232 only, so any
					// virtual port list left over from POS USB is cleared and the non-virtual list
					// is reloaded.
					Vector ComList = new COMHandle().GetCOMPortsWithoutVirtual();
					for (int i = 0; i < ComList.size(); i++)
					{
						comboCommPorts.addItem(ComList.get(i).toString());
					}
					// comboInterface is created later in make(), so this guard covers any run of
					// the listener before that field exists.
					if (comboInterface != null)
					{
						comboInterface.setModel(new DefaultComboBoxModel(new String[] { "RS232" }));
						comboInterface.setSelectedIndex(0);
					}
					combJPosVersion.setModel(new DefaultComboBoxModel(new String[] { "1.7" }));
				}
				else
				{
					/* Scanner Panel Shown */
					panelScanner.setVisible(true);
					panelScale.setVisible(false);
					if (comboInterface != null)
					{
						comboInterface.setModel(new DefaultComboBoxModel(new String[] { "RS232",
								"POS USB", "Full Speed USB" }));
						comboInterface.setSelectedIndex(0);
					}
					combJPosVersion.setModel(new DefaultComboBoxModel(new String[] { "1.7", "1.8",
							"1.9", "1.10" }));

				}
			}
		});
		// Order matters: the listener treats index 0 as Scanner, and AddEntry() compares the
		// selected text with "Scanner".
		comboDeviceClass.setModel(new DefaultComboBoxModel(new String[] { "Scanner", "Scale" }));
		comboDeviceClass.setName("comboDeviceClass");
		comboDeviceClass.setBounds(120, 45, 126, 20);
		mainPanel.add(comboDeviceClass);

		JLabel labelCommPort = new JLabel();
		labelCommPort.setName("labelDeviceClass");
		labelCommPort.setText("Comm Port:");
		labelCommPort.setBounds(10, 115, 104, 14);
		mainPanel.add(labelCommPort);

		comboCommPorts = new JComboBox();
		comboCommPorts.addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent arg0)
			{

			}
		});
		comboCommPorts.setName("comboCommPorts");
		comboCommPorts.setBounds(120, 110, 126, 20);

		// The starting list holds non-virtual ports, which matches the RS232 interface selected by
		// default further down.
		Vector ComList = new COMHandle().GetCOMPortsWithoutVirtual();
		for (int i = 0; i < ComList.size(); i++)
		{
			comboCommPorts.addItem(ComList.get(i).toString());
		}

		mainPanel.add(comboCommPorts);

		panelScanner = new JPanel();
		panelScanner.setLayout(null);
		// panelScale copies these bounds below, so the scanner and scale panels overlap and
		// only one is visible at a time.
		panelScanner.setBounds(0, 145, 281, 70);

		panelScanner.setVisible(true);
		mainPanel.add(panelScanner);

		JLabel labelScannerModel = new JLabel();
		labelScannerModel.setBounds(10, 10, 103, 14);
		panelScanner.add(labelScannerModel);
		labelScannerModel.setName("labelDeviceClass");
		labelScannerModel.setText("Scanner Model:");

		comboScannerModel = new JComboBox();
		comboScannerModel.setBounds(120, 5, 126, 20);
		panelScanner.add(comboScannerModel);

		comboScannerModel.setName("comboCommPorts");

		// The scanner model list depends on the directory the program was started from; if no
		// products are listed, the combo stays empty.
		String strCurrentDir = System.getProperty("user.dir");
		fileName = strCurrentDir + "/ProductInfo.xml";

		XMLReader xmlReader = new XMLReader(fileName);
		Vector ProductList = xmlReader.ListAllProduct();

		for (int i = 0; i < ProductList.size(); i++)
		{
			comboScannerModel.addItem(ProductList.get(i).toString());
		}
		
		// The listener is attached after the items are added, so filling the combo does not run
		// it.
		comboScannerModel.addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent arg0)
			{
				// The product ID is refreshed on a model change only when Full Speed USB (index 2)
				// is the interface; for the other interfaces m_productID keeps its earlier value.
				if (comboInterface.getSelectedIndex() == 2)
				{
					String strProductName = comboScannerModel.getSelectedItem().toString();
					XMLReader xmlReader = new XMLReader(fileName);
					m_productID = xmlReader.GetProductID(strProductName);
				}
				
				// Only the second model in ProductInfo.xml order enables the Scale choice. For any
				// other model the combo is disabled, and AddEntry() then writes HasScale as "0".
				if (comboScannerModel.getSelectedIndex() == 1)
					comboScale.setEnabled(true);
				else
					comboScale.setEnabled(false);

			}
		});

		JLabel labelScale = new JLabel();
		labelScale.setName("labelDeviceClass");
		labelScale.setText("Scale:");
		labelScale.setBounds(10, 45, 103, 14);
		panelScanner.add(labelScale);

		comboScale = new JComboBox();
		comboScale.setModel(new DefaultComboBoxModel(new String[] { "None", "Single Cable" }));
		comboScale.setName("comboCommPorts");
		// Starts disabled, which matches the first scanner model (index 0) being selected when the
		// panel opens.
		comboScale.setEnabled(false);
		comboScale.setBounds(120, 40, 126, 20);
		panelScanner.add(comboScale);

		panelScale = new JPanel();
		panelScale.setLayout(null);
		// Copies the scanner panel's bounds, so the two panels take the same area and the device
		// class listener shows only one of them.
		panelScale.setBounds(panelScanner.getBounds());
		panelScale.setVisible(false);

		mainPanel.add(panelScale);

		JLabel labelDisplay = new JLabel();
		labelDisplay.setName("labelDeviceClass");
		labelDisplay.setText("Display:");
		labelDisplay.setBounds(10, 8, 104, 14);
		panelScale.add(labelDisplay);

		comboDisplay = new JComboBox();
		comboDisplay.setModel(new DefaultComboBoxModel(new String[] { "Yes", "No" }));
		comboDisplay.setName("comboCommPorts");
		comboDisplay.setBounds(120, 5, 126, 20);
		panelScale.add(comboDisplay);

		JLabel labelWeightUnit = new JLabel();
		labelWeightUnit.setName("labelDeviceClass");
		labelWeightUnit.setText("Weight Unit:");
		labelWeightUnit.setBounds(10, 45, 104, 14);
		panelScale.add(labelWeightUnit);

		comboWeightUnit = new JComboBox();
		// AddEntry() maps "Pounds" to UsesKilograms "0"; any other choice gives "1".
		comboWeightUnit.setModel(new DefaultComboBoxModel(new String[] { "Pounds", "Kilograms" }));
		comboWeightUnit.setName("comboCommPorts");
		comboWeightUnit.setBounds(120, 40, 126, 20);
		panelScale.add(comboWeightUnit);

		JButton btnSave = new JButton();
		btnSave.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent arg0)
			{
				AddEntry();
			}
		});

		btnSave.setText("Save");
		btnSave.setBounds(10, 274, 93, 23);
		mainPanel.add(btnSave);

		JLabel labelUPOSLevel = new JLabel();
		labelUPOSLevel.setName("labelDeviceClass");
		labelUPOSLevel.setText("JPOS Version:");
		labelUPOSLevel.setBounds(11, 233, 103, 14);
		mainPanel.add(labelUPOSLevel);

		combJPosVersion = new JComboBox();
		combJPosVersion.setModel(new DefaultComboBoxModel(
				new String[] { "1.7", "1.8", "1.9", "1.10" }));
		combJPosVersion.setActionCommand("");
		combJPosVersion.setBounds(120, 230, 126, 20);
		mainPanel.add(combJPosVersion);

		JButton btnProgram = new JButton();
		btnProgram.setText("Program");
		btnProgram.setBounds(120, 274, 93, 23);
		mainPanel.add(btnProgram);

		JLabel labelInterface = new JLabel();
		labelInterface.setName("labelDeviceClass");
		labelInterface.setText("Interface:");
		labelInterface.setBounds(10, 83, 104, 14);
		mainPanel.add(labelInterface);

		comboInterface = new JComboBox();
		comboInterface.setModel(new DefaultComboBoxModel(new String[] { "RS232", "POS USB",
				"Full Speed USB" }));
		comboInterface.setName("comboCommPorts");
		comboInterface.setBounds(120, 78, 126, 20);
		// The default is selected before the listener is attached, so this initial choice does not
		// rebuild the port list.
		comboInterface.setSelectedIndex(0);
		comboInterface.addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent arg0)
			{
				// JComboBox reports a change as a deselect event followed by a select event, so
				// each interface change runs this body twice and rebuilds the list twice.
				if (comboInterface.getSelectedIndex() == 0){
					labelCommPort.setText("Comm Port:");
					comboCommPorts.setEnabled(true);
					comboCommPorts.removeAllItems();
					Vector ComList = new COMHandle().GetCOMPortsWithoutVirtual();
					for (int i = 0; i < ComList.size(); i++)
					{
						comboCommPorts.addItem(ComList.get(i).toString());
					}
				}	
				else if  (comboInterface.getSelectedIndex() == 1){
					comboCommPorts.setEnabled(true);
					comboCommPorts.removeAllItems();
					// POS USB lists only virtual COM ports, while RS232 (index 0) lists only
					// non-virtual ones.
					Vector VirtualComList = new COMHandle().GetVirtualCOMPorts(); 
					for (int i = 0; i < VirtualComList.size(); i++)
					{
						comboCommPorts.addItem(VirtualComList.get(i).toString());
					}
				}
				else{
					// Full Speed USB needs no COM port: the port combo is disabled and the product
					// ID of the current scanner model is looked up instead.
					String strProductName = comboScannerModel.getSelectedItem().toString();
					XMLReader xmlReader = new XMLReader(fileName);
					m_productID = xmlReader.GetProductID(strProductName);
					comboCommPorts.setEnabled(false);
				}
			}
		});
		mainPanel.add(comboInterface);

		return mainPanel;
	}

	/**
	 * Only logs the event; no device state changes here.
	 */
	public void statusUpdateOccurred(StatusUpdateEvent sue)
	{
		System.out.println("Scale received status update event.");
	}

	public void actionPerformed(ActionEvent ae)
	{

	}

	// Function to add the entry
	private void AddEntry()
	{
		// A blank profile name returns without any message. The name becomes logicalName and the
		// registry key, so a name already in the registry shows an error and nothing is added.
		String strNewDeviceName = txtProfileName.getText();
		if (strNewDeviceName == null || strNewDeviceName.equals(""))
			return;

		JposEntryRegistry registry = JposServiceLoader.getManager().getEntryRegistry();
		if (registry.hasJposEntry(strNewDeviceName))
		{
			JOptionPane.showMessageDialog(this,
					"A device with that name already exists.", "Error",
					JOptionPane.ERROR_MESSAGE);
			return;
		}
		else
		{
			JposEntry jposEntry = new SimpleEntry();
			// Add the three entries for the Jpos Profile
			jposEntry.addProperty("logicalName", strNewDeviceName);
			// Stores the selected model object itself; the model holds Strings, so this is the
			// version text, such as "1.9".
			jposEntry.addProperty("jposVersion", combJPosVersion.getSelectedItem());
			jposEntry.addProperty("deviceCategory", comboDeviceClass.getSelectedItem().toString());

			// The vendor and product link properties are fixed strings and do not depend on any
			// selection.
			jposEntry.addProperty("vendorName", "Metrologic Instruments, Inc");
			jposEntry.addProperty("vendorURL", "http://www.metrologic.com");
			jposEntry.addProperty("productURL",
					"http://www.metrologic.com/corporate/products.htm");

			String strDescription;

			/* Is This Scanner ? */
			if (comboDeviceClass.getSelectedItem().toString().equals("Scanner"))
			{
				jposEntry.addProperty("serviceInstanceFactoryClass",
						"com.alvono.javapos.so.SuperScannerServiceFactory");

				String strServiceCls = "";
				// The service class depends on JPOS version × interface. Indexes 0 and 1 (RS232,
				// POS USB) share the RS232 class, and index 2 uses the FUSB class. For example,
				// 1.9 with POS USB gives SuperScanRS232v19.
				if (combJPosVersion.getSelectedItem().toString().equals("1.7"))
				{
					if (comboInterface.getSelectedIndex() <= 1)
					{
						strServiceCls = "com.alvono.javapos.so.SuperScanRS232v17";
					}
					else
					{
						strServiceCls = "com.alvono.javapos.so.SuperScanFUSBv17";
					}
				}
				else if (combJPosVersion.getSelectedItem().toString().equals("1.8"))
				{
					if (comboInterface.getSelectedIndex() <= 1)
					{
						strServiceCls = "com.alvono.javapos.so.SuperScanRS232v18";
					}
					else
					{
						strServiceCls = "com.alvono.javapos.so.SuperScanFUSBv18";
					}
				}
				else if (combJPosVersion.getSelectedItem().toString().equals("1.9"))
				{
					if (comboInterface.getSelectedIndex() <= 1)
					{
						strServiceCls = "com.alvono.javapos.so.SuperScanRS232v19";
					}
					else
					{
						strServiceCls = "com.alvono.javapos.so.SuperScanFUSBv19";
					}
				}
				else if (combJPosVersion.getSelectedItem().toString().equals("1.10"))
				{
					if (comboInterface.getSelectedIndex() <= 1)
					{
						strServiceCls = "com.alvono.javapos.so.SuperScanRS232v110";
					}
					else
					{
						strServiceCls = "com.alvono.javapos.so.SuperScanFUSBv110";
					}
				}

				// If the selected version matches none of the four branches, serviceClass is
				// written as an empty string.
				jposEntry.addProperty("serviceClass", strServiceCls);

				jposEntry.addProperty("productName", comboScannerModel.getSelectedItem()
						.toString());

				strDescription = "Metrologic bar code scanner";

				String strHasScale = "0";
				// HasScale becomes "1" only when the second scanner model has enabled the combo
				// and "Single Cable" (index 1) is chosen; otherwise it stays "0".
				if (comboScale.isEnabled() && comboScale.getSelectedIndex() != 0)
				{
					strHasScale = "1";
				}

				jposEntry.addProperty("HasScale", strHasScale);

				// Model and productName get the same scanner model text, one as the selected
				// object and one as its string form.
				jposEntry.addProperty("Model", comboScannerModel.getSelectedItem());

				jposEntry.addProperty("Interface", comboInterface.getSelectedItem().toString());

			}
			else
			{
				/* Scale Entry Goes Here */
				jposEntry.addProperty("serviceInstanceFactoryClass",
						"com.alvono.javapos.so.SuperScaleServiceFactory");

				String strServiceCls = "";
				if (combJPosVersion.getSelectedItem().toString().equals("1.7"))
				{
					strServiceCls = "com.alvono.javapos.so.SuperScale17";
				}
				else if (combJPosVersion.getSelectedItem().toString().equals("1.8"))
				{
					strServiceCls = "com.alvono.javapos.so.SuperScale17";
				}
				else if (combJPosVersion.getSelectedItem().toString().equals("1.9"))
				{
					strServiceCls = "com.alvono.javapos.so.SuperScale17";
				}
				else if (combJPosVersion.getSelectedItem().toString().equals("1.10"))
				{
					strServiceCls = "com.alvono.javapos.so.SuperScale17";
				}

				jposEntry.addProperty("serviceClass", strServiceCls);
				jposEntry.addProperty("productName", "MS2020");
				strDescription = "Metrologic bar code scanner/scale";
				// The Yes/No text of the display combo is stored unchanged as the property value.
				jposEntry.addProperty("HasScaleDisplay", comboDisplay.getSelectedItem().toString());
				jposEntry.addProperty("UsesKilograms",
						comboWeightUnit.getSelectedItem().equals("Pounds") ? "0" : "1");
			}

			jposEntry.addProperty("productDescription", strDescription);

			// Interfaces 0 and 1 both write an RS232 bus with fixed settings of 9600 baud, 8 data
			// bits, no parity, 1 stop bit and no flow control. portName is the selected port item,
			// which is null if the list is empty. For example, POS USB with a virtual port
			// selected still gives deviceBus RS232.
			if (comboInterface.getSelectedIndex() <= 1)
			{
				jposEntry.addProperty("deviceBus", "RS232");
				jposEntry.addProperty("portName", comboCommPorts.getSelectedItem());
				jposEntry.addProperty("baudRate", "9600");
				jposEntry.addProperty("dataBits", "8");
				jposEntry.addProperty("parity", "None");
				jposEntry.addProperty("stopBits", "1");
				jposEntry.addProperty("flowControl", "None");
			}
			else if (comboInterface.getSelectedIndex() == 2)
			{
				/* FUSB */
				jposEntry.addProperty("productID", m_productID);
			}
			// The entry is added to the in-memory registry first. If save() then fails, it is
			// taken out again, so a second Save with the same name can retry.
			registry.addJposEntry(jposEntry);

			try
			{
				registry.save();
			}
			catch (Exception e)
			{
				// Removing the entry on failure keeps the in-memory registry in step with the
				// saved one.
				registry.removeJposEntry(jposEntry);
				JOptionPane.showMessageDialog(this, e.getMessage(),
						"Error saving the jpos registry", JOptionPane.ERROR_MESSAGE);
			}
		}
	}
}
