package com.alvono.javapos.test;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;

/**
 * A JPanel that has two tabs: a scanner test tab and a scale test tab.
 */

public class POStestGUI extends JPanel implements ActionListener
{

	private static final long serialVersionUID = -1541022284758514323L;

	public POStestGUI()
	{
		JTabbedPane tabbedPane = new JTabbedPane();
		
		ScannerPanel scannerPanel = new ScannerPanel();
		
		// make() builds each tab's content; the ScannerPanel and ScalePanel objects themselves are
		// not added to the tab pane.
		tabbedPane.addTab("Scanner Test", null, scannerPanel.make(), "Scanner");

		ScalePanel scalePanel = new ScalePanel();
		tabbedPane.addTab("Scale Test", null, scalePanel.make(), "Scale");
		tabbedPane.setSelectedIndex(0);
		// A 1×1 grid lets the tabbed pane fill the whole panel.
		setLayout(new GridLayout(1, 1));
		add(tabbedPane);

		// add a hotkey to the panel
		char k = '?';
		KeyStroke ks = KeyStroke.getKeyStroke(k);
		// The key is registered for any focused descendant of the window. Its action goes to
		// actionPerformed below, which is empty, so pressing it currently does nothing.
		registerKeyboardAction(this, ks, JComponent.WHEN_IN_FOCUSED_WINDOW);
	}

	public void actionPerformed(ActionEvent ae)
	{

	}
}
