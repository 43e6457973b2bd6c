/*
 * Builds a Swing panel that drives one JavaPOS Scale control with buttons, reusing ScannerPanel's
 * static helpers for the device list, the buttons, their error dialogs and the weight row. The
 * control accepts the buttons in the order open, claim, enable, then read or zero. A JposException
 * from any step is shown in a dialog, not thrown.
 */
package com.alvono.javapos.test;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import jpos.JposException;
import jpos.Scale;

/**
 * The Scale Test tab: opens a scale of the registry, reads its weight and zeroes it.
 */
public class ScalePanel extends Component
{
	private static final long serialVersionUID = 1L;
	/** Weight unit names, indexed by the JavaPOS SCAL_WU_ values. */
	private static final String[] UNITS = { "", "g", "kg", "oz", "lb" };
	/**
	 * One control object is shared by every button, so Close and a later Open reuse it.
	 */
	private Scale scale = new Scale();
	private JComboBox comboDevice;
	private JCheckBox checkEnabled;
	private JLabel labelWeight;

	public Component make()
	{
		final JPanel mainPanel = new JPanel(false);
		// With no layout manager, each component is placed only by its own setBounds call.
		mainPanel.setLayout(null);

		JLabel labelDevice = new JLabel("Logical Name:");
		labelDevice.setBounds(10, 15, 104, 14);
		mainPanel.add(labelDevice);

		// Only registry entries whose deviceCategory is Scale are listed; with none, the combo is
		// empty and Open is handed a null selected item.
		comboDevice = new JComboBox(ScannerPanel.LogicalNames("Scale"));
		comboDevice.setBounds(120, 10, 126, 22);
		mainPanel.add(comboDevice);

		ScannerPanel.AddButton(mainPanel, "Open", 10, 50, new ScannerPanel.Action()
		{
			public void run() throws JposException
			{
				scale.open((String) comboDevice.getSelectedItem());
			}
		});
		ScannerPanel.AddButton(mainPanel, "Claim", 130, 50, new ScannerPanel.Action()
		{
			public void run() throws JposException
			{
				scale.claim(1000);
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
					scale.setDeviceEnabled(checkEnabled.isSelected());
				}
				catch (JposException e)
				{
					JOptionPane.showMessageDialog(mainPanel, e);
				}
			}
		});
		mainPanel.add(checkEnabled);
		ScannerPanel.AddButton(mainPanel, "Read Weight", 10, 85, new ScannerPanel.Action()
		{
			public void run() throws JposException
			{
				int[] weight = new int[1];
				scale.readWeight(weight, 3000);
				// The weight arrives in thousandths of the unit: 1250 with weight unit 4 (pound)
				// shows as 1.25 lb.
				labelWeight.setText(weight[0] / 1000.0 + " " + UNITS[scale.getWeightUnit()]);
			}
		});
		ScannerPanel.AddButton(mainPanel, "Zero Scale", 130, 85, new ScannerPanel.Action()
		{
			public void run() throws JposException
			{
				scale.zeroScale();
			}
		});
		ScannerPanel.AddButton(mainPanel, "Release", 10, 120, new ScannerPanel.Action()
		{
			public void run() throws JposException
			{
				scale.release();
				// The box is unticked because a released device is no longer enabled.
				checkEnabled.setSelected(false);
			}
		});
		ScannerPanel.AddButton(mainPanel, "Close", 130, 120, new ScannerPanel.Action()
		{
			public void run() throws JposException
			{
				scale.close();
				checkEnabled.setSelected(false);
			}
		});

		labelWeight = ScannerPanel.AddField(mainPanel, "Weight:", 165);
		return mainPanel;
	}
}
