package com.alvono.javapos.test;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * The POS test tool's main panel: New Device, Modify Device and Test switch between the profile
 * panels and the test tabs, with the footer along the bottom.
 */
public class MainButtonPanel extends JPanel implements ActionListener
{
	private static final long serialVersionUID = 1L;
	/**
	 * Card names are the button texts; a button's action command defaults to its text, so
	 * actionPerformed can show the card named by the command.
	 */
	private JPanel cards = new JPanel(new CardLayout());
	private ModifyDevicePanel modifyDevicePanel = new ModifyDevicePanel();
	private POStestGUI testPanel;

	public MainButtonPanel()
	{
		super(new BorderLayout());
		cards.add(new NewDevicePanel().make(), "New Device");
		cards.add(modifyDevicePanel.make(), "Modify Device");
		JPanel buttons = new JPanel();
		String[] names = { "New Device", "Modify Device", "Test" };
		for (int i = 0; i < names.length; i++)
		{
			JButton button = new JButton(names[i]);
			button.addActionListener(this);
			buttons.add(button);
		}
		add(buttons, BorderLayout.NORTH);
		add(cards, BorderLayout.CENTER);
		add(new POSTestBottomGUI(), BorderLayout.SOUTH);
	}

	/** Shows the chosen panel; the lists of Modify Device and Test are read again first. */
	public void actionPerformed(ActionEvent event)
	{
		String name = event.getActionCommand();
		// Modify Device is refreshed before it is shown, so its list matches the registry at that
		// moment.
		if (name.equals("Modify Device"))
			modifyDevicePanel.refresh();
		if (name.equals("Test"))
		{
			// A fresh POStestGUI is built on every Test press; the old one is removed first so
			// only one card is held under "Test".
			if (testPanel != null)
				cards.remove(testPanel);
			testPanel = new POStestGUI();
			cards.add(testPanel, name);
		}
		((CardLayout) cards.getLayout()).show(cards, name);
	}

	public static void main(String[] args)
	{
		JFrame frame = new JFrame("POS Test");
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.getContentPane().add(new MainButtonPanel());
		frame.setSize(520, 520);
		frame.setVisible(true);
	}
}
