/*
 * A non-modal dialog with one caption line. It is placed relative to its parent and shown as soon
 * as it is built. The close box does nothing, so only goAway hides and disposes it.
 */
package com.alvono.javapos.config;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

public class ProgressBox extends JDialog {
    JProgressBar progressBar;
	private static final int ProgWidth = 180;
	private static final int ProgHeight = 20;

    public ProgressBox(final Frame parent, String window, final String caption) {
 super(parent, window, false);

	        if (parent != null)
		        {
		            Dimension parentSize = parent.getSize();
		            Point p = parent.getLocation();
		            // The dialog sits a tenth of the parent's width right and a quarter of its
		            // height down; e.g. a parent at (100,50) sized 800x600 puts it at (180,200).
		            setLocation(p.x + parentSize.width / 10, p.y + parentSize.height / 4);
		        }

	
		// Create the message
		JPanel messagePane = new JPanel();
		JLabel label = new JLabel(caption);
		messagePane.add(label);	
		getContentPane().add(messagePane, BorderLayout.CENTER);
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		pack();

			setVisible(true);	

	}

	public void goAway() {
			setVisible(false);
			dispose();
		

	}

	
	
}
