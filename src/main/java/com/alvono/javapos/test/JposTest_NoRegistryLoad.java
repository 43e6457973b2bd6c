/*
 * Shows the same scanner test window as the registry-based version but never touches the JavaPOS
 * registry. The device combo box stays empty and open always uses one fixed logical name. The
 * buttons call open, close and claim, and the DeviceEnabled box calls deviceEnabled, all on the
 * single Scanner field; any JposException is shown in a dialog. Scans are delivered to
 * dataOccurred, which writes the decoded label into the bottom field and rearms data events.
 */
package com.alvono.javapos.test;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;

import jpos.JposException;
import jpos.Scanner;
import jpos.events.DataEvent;
import jpos.events.DataListener;
import jpos.events.ErrorEvent;
import jpos.events.ErrorListener;

/**
 * This class is a simple test program written to scan barcode
 * in order to test the javapos driver.
 */
public class JposTest_NoRegistryLoad implements DataListener, ErrorListener {
    /**
     * Static, so each constructed instance adds its own listeners and panels to this one shared
     * window.
     */
    protected static JFrame myWindow = new JFrame("Metrologic Jpos Test");

    private Scanner scan = new Scanner();

    private JButton openButton        = new JButton("Open"),
                    claimButton       = new JButton("Claim"),
                    closeButton       = new JButton("Close");
    private JCheckBox enableCheckBox  = new JCheckBox("DeviceEnabled");

    private JLabel scanDataLabel = new JLabel();

    private JComboBox deviceList;

    public static void main(String[] args) {
        new JposTest_NoRegistryLoad();
    }

    public JposTest_NoRegistryLoad() {
        myWindow.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                System.exit(0);
            }
        });
        myWindow.getContentPane().setLayout(new BoxLayout(myWindow.getContentPane(), BoxLayout.Y_AXIS));

        // add device list (left empty, no registry is loaded)
        JPanel jPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        Vector devices = new Vector();

        // Nothing is ever added to this model, so the box shows no choices and its selection is
        // never read.
        deviceList = new JComboBox(devices);

        jPanel.add(new JLabel("Device: "));
        jPanel.add(deviceList);
        myWindow.getContentPane().add(jPanel);

        // add default buttons
        jPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        jPanel.add(openButton);
        jPanel.add(closeButton);
        jPanel.add(claimButton);
        jPanel.add(enableCheckBox);
        myWindow.getContentPane().add(jPanel);

        // add scan data label.
        jPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        jPanel.add(scanDataLabel);
        scanDataLabel.setHorizontalAlignment(JLabel.CENTER);
        scanDataLabel.setBorder(new EtchedBorder(EtchedBorder.LOWERED));
        scanDataLabel.setPreferredSize(new Dimension(200, 30));
        myWindow.getContentPane().add(jPanel);

        // add action listeners
        openButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                JposTest_NoRegistryLoad.this.open();
            }
        });

        closeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                JposTest_NoRegistryLoad.this.close();
            }
        });

        claimButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                JposTest_NoRegistryLoad.this.claim();
            }
        });

        enableCheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                JposTest_NoRegistryLoad.this.deviceEnabled();
            }
        });

        // show the window
        myWindow.pack();
        myWindow.setVisible(true);
    }

    private void open() {
        try {
            // The fixed name goes straight to the service loader; the combo box selection plays no
            // part.
            scan.open("defaultScanner3");
            scan.addDataListener(this);
            scan.addErrorListener(this);
            // AutoDisable makes the service disable the device once a data event is queued, so
            // each scan needs the check box ticked again.
            scan.setAutoDisable(true);

        } catch (JposException e) { handleJposException(e); }
    }

    private void close() {
        try {
            // If close throws, the listeners stay attached and the label keeps its text.
            scan.close();
            scan.removeDataListener(this);
            scan.removeErrorListener(this);
            scanDataLabel.setText("");

        } catch (JposException e) { handleJposException(e); }
    }

    private void claim() {
        // 1000 is the claim timeout in milliseconds.
        try { scan.claim(1000); } catch (JposException e) { handleJposException(e); }
    }

    private void deviceEnabled() {
        try {
            scan.setDeviceEnabled(enableCheckBox.isSelected());
            // Unticking the box disables both the device and its data events; DecodeData is set
            // true on every click, ticked or not.
            scan.setDataEventEnabled(enableCheckBox.isSelected());
            scan.setDecodeData(true);
        } catch (JposException e) { handleJposException(e); }
    }

    private void handleJposException(JposException e) {
        JOptionPane.showMessageDialog(myWindow, e);
    }

    public void dataOccurred(DataEvent e) {
        try {
            // The byte array is decoded with the platform default charset.
            scanDataLabel.setText(new String(scan.getScanDataLabel()));
            // DataEventEnabled is cleared when a data event is delivered, so it is set back to
            // true for the next one.
            scan.setDataEventEnabled(true);
            // Only the check box changes here; setSelected fires no ActionEvent, so deviceEnabled
            // is not run.
            enableCheckBox.setSelected(false);
        } catch (JposException e1) { /* DO NOTHING */ }
    }

    public void errorOccurred(ErrorEvent e) {
        // Shows only the numeric error code from the event; no other field of it is read.
        JOptionPane.showMessageDialog(myWindow, "JavaPos Error: " + e.getErrorCode());
    }
}
