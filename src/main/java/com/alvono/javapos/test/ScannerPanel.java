/*
 * Builds the Scanner Test tab and supplies static helpers that ScalePanel shares: a registry
 * lookup of logical names by device category, a button factory that shows a thrown JposException
 * in a dialog, and a caption-and-value row. The panel registers itself as the scanner's data
 * listener on Open and removes itself on Close. Each data event fills the three value labels and
 * switches data events back on.
 */
package com.alvono.javapos.test;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import jpos.JposException;
import jpos.Scanner;
import jpos.config.JposEntry;
import jpos.config.JposEntryRegistry;
import jpos.events.DataEvent;
import jpos.events.DataListener;
import jpos.loader.JposServiceLoader;

/**
 * The Scanner Test tab: opens a scanner of the registry and shows each scan.
 */
public class ScannerPanel extends Component implements DataListener
{
	private static final long serialVersionUID = 1L;
	private Scanner scanner = new Scanner();
	private JComboBox comboDevice;
	private JCheckBox checkEnabled;
	private JLabel labelScanData;
	private JLabel labelScanDataLabel;
	private JLabel labelScanDataType;

	/** The logical names of the registry's entries of one device category. */
	static Vector LogicalNames(String deviceCategory)
	{
		JposEntryRegistry registry = JposServiceLoader.getManager().getEntryRegistry();
		// The registry is loaded on first use, so getEntries has entries to return.
		if (!registry.isLoaded())
			registry.load();
		Vector names = new Vector();
		Enumeration entries = registry.getEntries();
		while (entries.hasMoreElements())
		{
			JposEntry entry = (JposEntry) entries.nextElement();
			// An entry without a deviceCategory gives null here, which never equals the category,
			// so it is skipped; the match is case-sensitive.
			if (deviceCategory.equals(entry.getPropertyValue("deviceCategory")))
				names.add(entry.getLogicalName());
		}
		return names;
	}

	/** Adds a button at the given bounds that runs action and shows a JposException. */
	static void AddButton(final JPanel panel, String text, int x, int y, final Action action)
	{
		JButton button = new JButton(text);
		// Every helper button is 118 by 23; callers space them 120 apart in x and 35 in y.
		button.setBounds(x, y, 118, 23);
		button.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent event)
			{
				try
				{
					action.run();
				}
				catch (JposException e)
				{
					JOptionPane.showMessageDialog(panel, e);
				}
			}
		});
		panel.add(button);
	}

	/**
	 * Unlike Runnable, run may throw JposException, so a button body can call the control directly
	 * and leave the dialog to AddButton.
	 */
	interface Action
	{
		void run() throws JposException;
	}

	public Component make()
	{
		final JPanel mainPanel = new JPanel(false);
		mainPanel.setLayout(null);

		JLabel labelDevice = new JLabel("Logical Name:");
		labelDevice.setBounds(10, 15, 104, 14);
		mainPanel.add(labelDevice);

		comboDevice = new JComboBox(LogicalNames("Scanner"));
		comboDevice.setBounds(120, 10, 126, 22);
		mainPanel.add(comboDevice);

		AddButton(mainPanel, "Open", 10, 50, new Action()
		{
			public void run() throws JposException
			{
				scanner.open((String) comboDevice.getSelectedItem());
				// The listener is added only after open returns, so a failed open registers
				// nothing.
				scanner.addDataListener(ScannerPanel.this);
			}
		});
		AddButton(mainPanel, "Claim", 130, 50, new Action()
		{
			public void run() throws JposException
			{
				scanner.claim(1000);
			}
		});
		checkEnabled = new JCheckBox("DeviceEnabled");
		checkEnabled.setBounds(250, 50, 130, 23);
		checkEnabled.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent event)
			{
				try
				{
					// One tick sets DeviceEnabled and DataEventEnabled together and asks for
					// decoded data so ScanDataLabel is filled; if the first call throws, the other
					// two are skipped.
					scanner.setDeviceEnabled(checkEnabled.isSelected());
					scanner.setDataEventEnabled(checkEnabled.isSelected());
					scanner.setDecodeData(true);
				}
				catch (JposException e)
				{
					JOptionPane.showMessageDialog(mainPanel, e);
				}
			}
		});
		mainPanel.add(checkEnabled);
		AddButton(mainPanel, "Release", 10, 85, new Action()
		{
			public void run() throws JposException
			{
				scanner.release();
				checkEnabled.setSelected(false);
			}
		});
		AddButton(mainPanel, "Close", 130, 85, new Action()
		{
			public void run() throws JposException
			{
				scanner.close();
				// If close throws, the listener stays registered and the box keeps its tick.
				scanner.removeDataListener(ScannerPanel.this);
				checkEnabled.setSelected(false);
			}
		});
		AddButton(mainPanel, "DirectIO", 250, 85, new Action()
		{
			public void run() throws JposException
			{
				// The dialog gets this tab's control, so its directIO goes to the device opened
				// and claimed here.
				new ScannerDirectIODlg(scanner).setVisible(true);
			}
		});

		labelScanData = AddField(mainPanel, "ScanData:", 130);
		labelScanDataLabel = AddField(mainPanel, "ScanDataLabel:", 160);
		labelScanDataType = AddField(mainPanel, "ScanDataType:", 190);
		return mainPanel;
	}

	/** Adds a caption and an empty value label below it on the same row. */
	static JLabel AddField(JPanel panel, String caption, int y)
	{
		JLabel labelCaption = new JLabel(caption);
		labelCaption.setBounds(10, y, 120, 14);
		panel.add(labelCaption);
		JLabel labelValue = new JLabel();
		labelValue.setBounds(135, y, 260, 14);
		panel.add(labelValue);
		return labelValue;
	}

	/**
	 * Shows the scan and enables data events again for the next one, as JposTest does.
	 */
	public void dataOccurred(DataEvent e)
	{
		try
		{
			labelScanData.setText(new String(scanner.getScanData()));
			labelScanDataLabel.setText(new String(scanner.getScanDataLabel()));
			labelScanDataType.setText(String.valueOf(scanner.getScanDataType()));
			// JavaPOS turns DataEventEnabled off as it delivers each data event, so it is set
			// again here or no further scan would show.
			scanner.setDataEventEnabled(true);
		}
		catch (JposException e1)
		{
		}
	}
}
