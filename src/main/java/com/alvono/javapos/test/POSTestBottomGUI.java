package com.alvono.javapos.test;

import java.awt.GridLayout;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

//create a JPanel class
public class POSTestBottomGUI extends JPanel {
	public POSTestBottomGUI(){
		
		// This is a static footer; the text is fixed and not localized.
		JLabel cpLabel=new JLabel("    Copyright ? 2013-2014, Example Corp.");
		ImageIcon image = new ImageIcon("logo.jpg");
		JLabel imageLabel = new JLabel(image);
		// setBounds has no effect here, because the GridLayout below positions the child
		// components.
		imageLabel.setBounds(100, 10, 20, 20);
		
		// A 2×2 grid with only two children fills the first row, leaving the second row empty.
		GridLayout gl = new GridLayout();
		gl.setColumns(2);
		gl.setRows(2);
		setLayout(gl);
		add(cpLabel);
		add(imageLabel);
		
	}

}
