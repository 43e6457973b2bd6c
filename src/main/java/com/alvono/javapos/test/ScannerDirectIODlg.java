/*
 * A Swing dialog collects settings for a scanner service object's directIO commands and runs the
 * chosen command repeatedly on a background thread. The constructor places every control with
 * fixed bounds and wires the buttons. OK clears the result area, disables OK and Cancel, and
 * starts a DirectIOThread. That thread turns the combo indexes and trimmed paths into an argument
 * array, then calls directIO once per pass. Each pass adds its outcome to the result area and
 * pauses before the next one. Stop shares the iTestCount field with that loop, and Cancel disposes
 * the dialog.
 */
package com.alvono.javapos.test;

import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import jpos.JposException;
import jpos.Scanner;

public class ScannerDirectIODlg extends JDialog {
	private JFileChooser fLogFileDialog;
	private JTextField textLogFilePath;
	private JButton btnLogFile;
	/**
	 * The combos from here down to comboScanner pass their selected index to directIO, written as
	 * a string, never their item text.
	 */
	private JComboBox comboLogFileMode;
	private JComboBox comboFuncMode;
	private JComboBox comboProcessorType;
	private JComboBox comboPortNum;
	private JComboBox comboInterface;
	private JComboBox comboScanner;
	private JTextField textFilePath;
	private JFileChooser fTextFileDialog;
	private JButton btnTextFile;
	private JComboBox comboOper;
	private JComboBox comboTestCount;
	
	private JDialog dialog = this;
	
    /**
     * Comes from the constructor and may be null; in that case the thread makes no directIO calls
     * but still loops and sleeps.
     */
    private Scanner m_scanner = null;
    
    private JFrame frame;
    /**
     * Loop bound for DirectIOThread, set to the selected count when a run starts; Stop writes 0
     * here to end the loop.
     */
    int iTestCount;
    JButton btnOK;
    JButton btnStop;
    JButton btnCancel;
    JTextArea txtResult;
    
	public ScannerDirectIODlg(Scanner scanner) {
		this.m_scanner = scanner;
		// With no layout manager, every component appears only where its setBounds call puts it,
		// so any resize means new coordinates by hand.
		getContentPane().setLayout(null);
		setTitle("DirectIO");
		setBounds(100, 100, 500, 600);					

		JLabel labelOperation = new JLabel();
		labelOperation.setText("Operation:");
		labelOperation.setBounds(10, 22, 54, 14);
		getContentPane().add(labelOperation);
		
		comboOper = new JComboBox();	
		// Item order matters: DirectIOThread's switch maps each index to a command code, so
		// inserting or reordering entries changes which command runs.
		comboOper.setModel(new DefaultComboBoxModel(new String[] 
        {"Upload", "Download", "Flash", 
		 "Manufacture Name", "Model Number", "Serial Number", 
		 "Firmware Number", "Main PC Board Number", "Scanner Status", 
		 "Scanner Identification", "Sound Good Read Beep", 
		 "Sound Razz(Bad) Read Beep", "Sound Not-on-File Beep(s)", 
		 "Device Information", "Activate EAS for Interlocked Time", 
		 "Get Broadcast Info"}));
		
		comboOper.setBounds(95, 18, 208, 22);
		getContentPane().add(comboOper);
		
		JLabel labelFilePath = new JLabel();
		labelFilePath.setText("File Path:");
		labelFilePath.setBounds(10, 56, 54, 14);
		getContentPane().add(labelFilePath);
		
		textFilePath = new JTextField();
		textFilePath.setBounds(95, 54, 306, 19);
		getContentPane().add(textFilePath);
		
		btnTextFile = new JButton();
		btnTextFile.setText("Browse");
		btnTextFile.setBounds(411, 54, 80, 19);
		getContentPane().add(btnTextFile);
		
        btnTextFile.addActionListener(new java.awt.event.ActionListener() 
        {
        	public void actionPerformed(java.awt.event.ActionEvent e)
        	{        		
        		// A new chooser is built on each click, so it opens at its default directory, not
        		// the last one used.
        		fTextFileDialog = new JFileChooser();
        		
                int result = fTextFileDialog.showOpenDialog(frame);
                // Only an approved choice writes the path; cancelling leaves the field's current
                // text as it was.
                if(result == JFileChooser.APPROVE_OPTION)
                {
                	String fname = fTextFileDialog.getSelectedFile().getPath();
                	textFilePath.setText(fname);
                }
        	}
        });
		
		JLabel labelScanner = new JLabel();
		labelScanner.setText("Scanner:");
		labelScanner.setBounds(10, 88, 54, 14);
		getContentPane().add(labelScanner);
		
		comboScanner = new JComboBox();
        // Its selected index goes into args[1].
        comboScanner.setModel(new DefaultComboBoxModel(new String[] {"FOCUS_1690", "ST_FOCUS_BT", "ST_ORBIT_7120", "ORBIT_7120L", "ORBIT_CG7180", "QUANTUM_ET", "SCANENGINE_4125", "SCANENGINE_4125D", "STRATOS_H", "STRATOS_S", "VOYAGER_9535", "VOYAGER_9540", "6750", "GENESIS_7580", "VUQUEST_4920", "VOYAGER_GS9590", "SOLARIS_7820", "STRATOS_2400"}));
        comboScanner.setBounds(95, 82, 208, 22);
		getContentPane().add(comboScanner);
		
		JLabel labelInterface = new JLabel();
		labelInterface.setText("Interface:");
		labelInterface.setBounds(10, 124, 54, 14);
		getContentPane().add(labelInterface);
		
        comboInterface = new JComboBox();
        // The trailing spaces in the first entry only change its display; args[2] receives the
        // index.
        comboInterface.setModel(new DefaultComboBoxModel(new String[] {"RS232      ", "IBM OEM USB", "POS USB"}));
        comboInterface.setBounds(95, 118, 208, 22);
        getContentPane().add(comboInterface);
        
		JLabel labelPortNum = new JLabel();
		labelPortNum.setText("Port Number:");
		labelPortNum.setBounds(10, 160, 78, 14);
		getContentPane().add(labelPortNum);
		
        comboPortNum = new JComboBox();
        // Each entry matches its own index (index 3 is "3"), so args[3] carries the port number
        // shown.
        comboPortNum.setModel(new DefaultComboBoxModel(new String[] {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14"}));
        comboPortNum.setBounds(95, 152, 208, 22);
        getContentPane().add(comboPortNum);
        
		JLabel labelProcessorType = new JLabel();
		labelProcessorType.setText("Processor Type:");
		labelProcessorType.setBounds(10, 198, 78, 14);
		getContentPane().add(labelProcessorType);
		
        comboProcessorType = new JComboBox();
        // Its index goes into args[4]; the function mode below goes into args[5] and the log mode
        // into args[6].
        comboProcessorType.setModel(new DefaultComboBoxModel(new String[] {"MAIN", "COPROCESSOR_MAIN", "COPROCESSOR_BOOT", "MAIN_BOOT"}));
        comboProcessorType.setBounds(95, 195, 208, 22);
        getContentPane().add(comboProcessorType);
        
		JLabel labelFuncMode = new JLabel();
		labelFuncMode.setText("Function Mode:");
		labelFuncMode.setBounds(10, 230, 78, 14);
		getContentPane().add(labelFuncMode);
		
        comboFuncMode = new JComboBox();
        comboFuncMode.setModel(new DefaultComboBoxModel(new String[] {"NOT_NEEDED", "CHECK_AND_DOWNLOAD", "CHECK_AND_DOWNLOAD_FAST", "FORCE_DOWNLOAD", "CONFIG_MAP_DEFAULT", "CONFIG_MAP_ALL"}));
        comboFuncMode.setBounds(95, 225, 208, 22);
        getContentPane().add(comboFuncMode);
		
        JLabel labelLogFileMode = new JLabel();
		labelLogFileMode.setText("LogFile Mode:");
		labelLogFileMode.setBounds(10, 264, 78, 14);
		getContentPane().add(labelLogFileMode);
		
        comboLogFileMode = new JComboBox();
        comboLogFileMode.setModel(new DefaultComboBoxModel(new String[] {"NONE", "USER", "RETURNCODE", "DEBUG"}));
        comboLogFileMode.setBounds(95, 260, 208, 22);
        getContentPane().add(comboLogFileMode);
        
        JLabel labelLogFilePath = new JLabel();
		labelLogFilePath.setText("LogFile Path:");
		labelLogFilePath.setBounds(10, 295, 78, 14);
		getContentPane().add(labelLogFilePath);

		textLogFilePath = new JTextField();
		textLogFilePath.setBounds(95, 293, 308, 19);
		getContentPane().add(textLogFilePath);
		
		btnLogFile = new JButton();
		btnLogFile.setText("Browse");
		btnLogFile.setBounds(411, 293, 80, 19);
		getContentPane().add(btnLogFile);
		
        btnLogFile.addActionListener(new java.awt.event.ActionListener() 
        {
        	

			public void actionPerformed(java.awt.event.ActionEvent e)
        	{        		
        		// Reuses the fTextFileDialog field, but the chosen path is written to the log file
        		// field, which becomes args[7].
        		fTextFileDialog = new JFileChooser();
        		
                int result = fTextFileDialog.showOpenDialog(frame);
                if(result == JFileChooser.APPROVE_OPTION)
                {
                	String fname = fTextFileDialog.getSelectedFile().getPath();
                	textLogFilePath.setText(fname);
                }
        	}
        });
		
        JLabel labelTestCount = new JLabel();
		labelTestCount.setText("Test Count:");
		labelTestCount.setBounds(10, 326, 78, 14);
		getContentPane().add(labelTestCount);
		
		comboTestCount = new JComboBox();
		// The items run from "1" to "999", so the selected index plus one is the pass count, e.g.
		// index 0 gives 1 pass.
		for(int i=1; i<1000; i++) {
			comboTestCount.addItem(String.valueOf(i));
		}
		comboTestCount.setBounds(95, 326, 208, 22);
        getContentPane().add(comboTestCount);
        
        JLabel labelTestResult = new JLabel();
        labelTestResult.setText("Failure Result:");
        labelTestResult.setBounds(10, 357, 81, 14);
        getContentPane().add(labelTestResult);
        
        // These numbers are rows and columns; the visible size comes from the scroll pane's bounds
        // below.
        txtResult = new JTextArea(308, 150);
        JScrollPane jp = new JScrollPane(txtResult);
        jp.setBounds(95, 357, 308, 150);
        getContentPane().add(jp);
        
        btnOK = new JButton();
        btnOK.addActionListener(new ActionListener() { 
        	public void actionPerformed(ActionEvent event) {
        		//disable button for running;
        		txtResult.setText("");
        		// OK and Cancel are disabled before the thread starts; a new thread is created on
        		// every click.
        		btnOK.setEnabled(false);
        		btnCancel.setEnabled(false);
        		//start thread
        		DirectIOThread dt = new DirectIOThread();
        		// Running off the event thread keeps the dialog responsive, so Stop can still be
        		// clicked during the long sleeps.
        		dt.start();			
			}   
        });
        btnOK.setText("OK");
        btnOK.setBounds(95, 537, 93, 23);
        getContentPane().add(btnOK);
        
        btnStop = new JButton("Stop");
        btnStop.setBounds(200, 537, 93, 23);
        getContentPane().add(btnStop);
        btnStop.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				// The loop only rechecks i < iTestCount after its 21-second pause, so a stop can
				// take effect up to that long after the click.
				iTestCount = 0;
			}
        });
        
        btnCancel = new JButton("Cancel");
        btnCancel.setBounds(300, 537, 93, 23);
        getContentPane().add(btnCancel);
        btnCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				// This closes the window but does not interrupt a DirectIOThread that is already
				// running.
				dispose();
			}
        });
	}

	/**
	 * One run of the selected operation, repeated for the chosen count.
	 */
	class DirectIOThread extends Thread {	
		
		@Override
		public void run() {
            
            if(m_scanner != null)
            {
            	try
            	{
    				// The message does not end the run; the test loop below still executes when
    				// the service object is not claimed.
    				if(!m_scanner.getClaimed())
    				{
    					JOptionPane.showMessageDialog(null, "Please claim service object at first", "Info", JOptionPane.INFORMATION_MESSAGE);
    				}
            	} 
            	catch (HeadlessException e) 
            	{
    				e.printStackTrace();
    			} 
            	catch (JposException e) 
            	{
            		e.printStackTrace();
    			} finally {
    				// This finally runs before the test loop, so OK and Cancel are enabled again
    				// while the passes are still going on.
    				btnOK.setEnabled(true);
    				btnCancel.setEnabled(true);
    			}
            }
            
            // Layout: [0] data file path, [1] scanner, [2] interface, [3] port, [4] processor, [5]
            // function mode, [6] log mode, [7] log path; only operations 0 to 2 receive it.
            String[] args = new String[] { textFilePath.getText().trim(), String.valueOf(comboScanner.getSelectedIndex()), 
            		String.valueOf(comboInterface.getSelectedIndex()), String.valueOf(comboPortNum.getSelectedIndex()),
            		String.valueOf(comboProcessorType.getSelectedIndex()), String.valueOf(comboFuncMode.getSelectedIndex()),
            		String.valueOf(comboLogFileMode.getSelectedIndex()), textLogFilePath.getText().trim()};
            
            iTestCount = comboTestCount.getSelectedIndex() + 1;
            // After each call value[0] is read as the result code; it is never cleared, so a pass
            // sees whatever the last call left there.
            int[] value = new int[2];
            // Single slot for operations 3 to 15; args1[0] is read back as their text result.
            String[] args1 = new String[1];
            String strFailureResult = "[Failure Result]";
            String strResult = "[Test Result]\n";
            
            for(int i = 0; i < iTestCount; i++)
            {
            	if(m_scanner != null)
            	{
            		try
            		{
            			// directIO command codes of the service object
            			switch(comboOper.getSelectedIndex())
            			{
            			case 0:
	            			m_scanner.directIO(8, value, args);      		
	            			break;
            			case 1:
	            			m_scanner.directIO(9, value, args);      		
	            			break;	
            			case 2:
	            			m_scanner.directIO(10, value, args);      		
	            			break;	
            			case 3:
	            			m_scanner.directIO(11, value, args1);      		
	            			break;
            			case 4:
	            			m_scanner.directIO(12, value, args1);      		
	            			break;
            			case 5:
	            			m_scanner.directIO(13, value, args1);      		
	            			break;
            			case 6:
	            			m_scanner.directIO(14, value, args1);      		
	            			break;
            			case 7:
	            			m_scanner.directIO(15, value, args1);      		
	            			break;
            			case 8:
	            			m_scanner.directIO(16, value, args1);      		
	            			break;
            			case 9:
	            			m_scanner.directIO(17, value, args1);      		
	            			break;
            			case 10:
	            			m_scanner.directIO(18, value, args1);      		
	            			break;
            			case 11:
	            			m_scanner.directIO(19, value, args1);      		
	            			break;
            			case 12:
	            			m_scanner.directIO(20, value, args1);      		
	            			break;
            			case 13:
	            			m_scanner.directIO(21, value, args1);      		
	            			break;
            			case 14:
	            			m_scanner.directIO(27, value, args1);      		
	            			break;
            			case 15:
	            			m_scanner.directIO(28, value, args1);      		
	            			break;
            				default:
            			}
               	
            			// Any non-zero code is logged with the pass number, e.g. third pass with
            			// code 5 gives "3th Failure -- 5".
            			if(value[0] != 0){
            				strResult += String.valueOf(i+1) + "th Failure -- " + String.valueOf(value[0]) + "\n";
            			}else{
        					// Upload, Download and Flash add a success line for each pass; the
        					// other operations replace strResult with args1[0], dropping the
        					// header and earlier lines.
        					if((comboOper.getSelectedIndex() == 0) || (comboOper.getSelectedIndex() == 1) || (comboOper.getSelectedIndex() == 2)){
        						strResult += String.valueOf(i+1) + "th Success\n"; 
        					}else{
        						strResult = args1[0];
        					}  					
            			}
            			
            			// strFailureResult stays the fixed header; only strResult grows or changes
            			// from pass to pass.
            			String strTxt = strFailureResult + "\n\n" + strResult;
            			txtResult.setText(strTxt);
            		}
            		catch( JposException je )
            		{
            			// The error is shown in a dialog and the loop moves on to the next pass.
            			JOptionPane.showMessageDialog(null,
            					"clearInputProperties threw a JposException: " + je.getMessage(),
            					"Exception", JOptionPane.ERROR_MESSAGE);
            		}
            	}
            	
				//Delay 20 seconds
				try {
					// Together with the next sleep, each pass waits 21 seconds, including after
					// the last one, so 3 passes take at least 63 seconds.
					Thread.sleep(20000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
    		}

        	// Shows the fixed failure header once all passes are done.
        	JOptionPane.showMessageDialog(null, strFailureResult, "Result", JOptionPane.INFORMATION_MESSAGE);
        	// Component.disable() matches setEnabled(false), so OK and Cancel end up disabled
        	// after the run.
        	btnOK.disable();
        	btnCancel.disable();
		}
	}
}
