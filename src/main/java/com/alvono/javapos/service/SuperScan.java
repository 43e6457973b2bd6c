package com.alvono.javapos.service;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;
import java.util.TooManyListenersException;

import javax.comm.CommPortIdentifier;
import javax.comm.NoSuchPortException;
import javax.comm.PortInUseException;
import javax.comm.SerialPort;
import javax.comm.SerialPortEvent;
import javax.comm.SerialPortEventListener;
import javax.comm.UnsupportedCommOperationException;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

import jpos.JposConst;
import jpos.JposException;
import jpos.ScannerConst;
import jpos.config.JposEntry;
import jpos.events.DataEvent;
import jpos.events.DirectIOEvent;
import jpos.events.ErrorEvent;
import jpos.events.StatusUpdateEvent;
import jpos.loader.JposServiceInstance;
import jpos.services.EventCallbacks;
import jpos.services.ScannerService17;

/**
 * A class that speaks with the device driver via JPOS.
 * 
 * Purpose: A class that speaks with the device driver via JPOS.
 */
public class SuperScan implements ScannerService17, JposConst, ScannerConst, SuperConst, JposServiceInstance {

	// service values
	private boolean m_blnAutoDisable;
	/**
	 * This is always JPOS_PR_NONE after open, which is why setPowerNotify rejects JPOS_PN_ENABLED.
	 */
	private int m_intCapPowerReporting;
	private String m_strCheckHealthText;
	private boolean m_blnClaimed;
	private int m_intDataCount;
	private boolean m_blnDataEventEnabled;
	private boolean m_blnDecodeData;
	private boolean m_blnDeviceEnabled;
	private boolean m_blnFreezeEvents;
	private boolean m_blnOpened;
	private int m_intPowerNotify;
	private int m_intPowerState;
	private byte[] m_bytScanData;
	private byte[] m_bytScanDataLabel;
	private int m_intScanDataType;
	private int m_intState;
	private String m_strPort;

	// service worker classes
	private IOWorker myIOWorker = null;
	private EventWorker myEvents = null;

	// service threads
	private Thread IOThread = null;
	private Thread EventThread = null;

	/**
	 * This is created on claim, so every synchronized(myEventQueue) on a service that was never
	 * claimed would throw NullPointerException. It is the lock and the wait/notify monitor shared
	 * by the IO thread, the event thread and the property setters.
	 */
	private List myEventQueue = null;

	// claimed set that keeps track of the serial port names in use
	private static Set myClaimedSet = Collections.synchronizedSet(new HashSet());

	private CheckHealth myHealth;

	private boolean m_blnHealthCheck;

	private EventCallbacks myCallbacks;

	private JposEntry myJposEntry;

	/**
	 * Constructor
	 * 
	 * Constructor
	 */
	public SuperScan() {
		// initialize private variables
		m_strCheckHealthText = "";

		m_blnOpened = false;
		m_blnHealthCheck = false;

		m_intState = JPOS_S_CLOSED;
	}

	/**
	 * deleteInstance
	 * 
	 * delete instance of this class
	 * 
	 * @throws JposException
	 */
	public void deleteInstance() throws JposException {
		// if4: if the device is still open close it
		try {
			close();
		} // try4
		catch (JposException e) {
		} // catch4

	} // deleteInstance

	/**
	 * getAutoDisable
	 * 
	 * get current value of AutoDisable
	 * 
	 * @return AutoDisable
	 * 
	 * @throws JposException
	 */
	public boolean getAutoDisable() throws JposException {
		// if4: if the port is opened
		if (m_blnOpened) {
			// return the value
			return m_blnAutoDisable;
		} // if4
		else {
			// otherwise throw exception
			throw new JposException(JPOS_E_CLOSED, "Service not opened");
		} // else4

	} // getAutoDisable

	/**
	 * setAutoDisable
	 * 
	 * sets value of AutoDisable
	 * 
	 * @param autoDisable
	 *            The autoDisable to set.
	 *            
	 * @throws JposException
	 */
	public void setAutoDisable(boolean autoDisable) throws JposException {
		// if4: if the port is opened
		if (m_blnOpened) {
			// if5: if the current value is the same as what is being asked to
			// set
			if (m_blnAutoDisable == autoDisable) {
				// return without doing anything
				return;
			} // if5

			// The new value is read by serialEvent after each queued frame. When it is true, the
			// device disables itself after the first frame.
			m_blnAutoDisable = autoDisable;
		} // if4
		else {
			// otherwise throw exception
			throw new JposException(JPOS_E_CLOSED, "Service not opened");
		} // else4

	} // setAutoDisable

	/**
	 * getDataCount
	 * 
	 * Get the current number of data event calls remaining to be delivered.
	 * 
	 * @return the number of data remaining to be delivered.
	 * 
	 * @throws JposException
	 */
	public int getDataCount() throws JposException {
		// if4: if the port is open
		if (m_blnOpened) {
			// if5: if the count isn't 0 or more
			if (m_intDataCount < 0) {
				// set it to 0
				m_intDataCount = 0;
			} // if5

			// return the count
			return m_intDataCount;
		} // if4
		else {
			// throw an exception
			throw new JposException(JPOS_E_CLOSED, "Service not opened");
		} // else4

	} // getDataCount

	/**
	 * getDataEventEnabled
	 * 
	 * Is data event enabled.
	 * 
	 * @return true if data evenet is enabled, false if not
	 * 
	 * @throws JposException
	 */
	public boolean getDataEventEnabled() throws JposException {
		// if4: if device is opened
		if (m_blnOpened) {
			// return data event enabled
			return m_blnDataEventEnabled;
		} // if4
		else {
			// throw exception
			throw new JposException(JPOS_E_CLOSED, "Service not opened");
		} // else4

	} // getDataEventEnabled

	/**
	 * setDataEventEnabled
	 * 
	 * Enable data event firing.
	 * 
	 * @param dataEventEnabled
	 *            true for firing false for not firing
	 *            
	 * @throws JposException
	 */
	public void setDataEventEnabled(boolean dataEventEnabled)
			throws JposException {
		// if4: if the port is opened
		if (m_blnOpened) {
			// if5: if the current value equals the new value do nothing
			if (m_blnDataEventEnabled == dataEventEnabled) {
				// return without doing anything
				return;
			} // if5

			// if5: if the device is already enabled
			if (m_blnDeviceEnabled) {
				// synchronized with eventQueue
				synchronized (myEventQueue) {
					// set the new value
					m_blnDataEventEnabled = dataEventEnabled;

					// if6: if we want to enable
					if (dataEventEnabled) {
						// tell the event queue to process again
						myEventQueue.notifyAll();
					} // if6
				} // sync eventQueue
			} // if5
			else {
				// but not enabled yet so just change the value
				m_blnDataEventEnabled = dataEventEnabled;
			} // else5
		} // if4
		else {
			// otherwise throw exception
			throw new JposException(JPOS_E_CLOSED, "Service not opened");
		} // else4

	} // setDataEventEnabled

	/**
	 * getDecodeData
	 * 
	 * Allows the data to be decoded into a label.
	 * 
	 * @return true if decoded and false if not
	 * 
	 * @throws JposException
	 */
	public boolean getDecodeData() throws JposException {
		// if4: if device is opened
		if (m_blnOpened) {
			// return decode data
			return m_blnDecodeData;
		} // if4
		else {
			// throw exception
			throw new JposException(JPOS_E_CLOSED, "Service not opened");
		} // else4

	} // getDecodeData

	/**
	 * setDecodeData
	 * 
	 * Set if the data will be decoded into a label or not.
	 * 
	 * @param decodeData
	 *            true to decode false to not
	 *            
	 * @throws JposException
	 */
	public void setDecodeData(boolean decodeData) throws JposException {
		// if4: if port is opened
		if (m_blnOpened) {
			// if5: if value has not changed do nothing
			if (m_blnDecodeData == decodeData) {
				// This returns early, so an unchanged value does not touch the decode state.
				return;
			} // if5

			// set the new value
			m_blnDecodeData = decodeData;
		} // if4
		else {
			// otherwise throw exception
			throw new JposException(JPOS_E_CLOSED, "Service not opened");
		} // else4

	} // setDecodeData

	/**
	 * getScanData
	 * 
	 * Return barcode data
	 * 
	 * @return scanData
	 * 
	 * @throws JposException
	 */
	public byte[] getScanData() throws JposException {
		// if4: if the port is opened
		if (m_blnOpened) {
			// return the scan data
			return m_bytScanData;
		} // if4
		else {
			// otherwise throw exception
			throw new JposException(JPOS_E_CLOSED, "Service not opened");
		} // else4

	} // getScanData

	/**
	 * GetScanDataLabel
	 * 
	 * Returns a barcode label
	 * 
	 * @return scanDataLabel
	 * 
	 * @throws JposException
	 */
	public byte[] getScanDataLabel() throws JposException {
		// if4: if port is opened
		if (m_blnOpened) {
			// return scandatalabel
			return m_bytScanDataLabel;
		} // if4
		else {
			// otherwise throw exception
			throw new JposException(JPOS_E_CLOSED, "Service not opened");

		} // else4

	} // getScanDataLabel

	/**
	 * getScanDataType
	 * 
	 * Return Barcode type
	 * 
	 * @return int scannedType
	 * 
	 * @throws JposException
	 */
	public int getScanDataType() throws JposException {
		// if4: if the port is opened
		if (m_blnOpened) {
			// return the value
			return m_intScanDataType;
		} // if4
		else {
			// otherwise throw exception
			throw new JposException(JPOS_E_CLOSED, "Service not opened");
		} // else4

	} // getScanDataType

	/**
	 * getCheckHealthText
	 * 
	 * Data that indicates the latest interactive health check.
	 * 
	 * @return checkHealthText
	 * 
	 * @throws JposException
	 */
	public String getCheckHealthText() throws JposException {
		// if4: if the port if open
		if (m_blnOpened) {
			// return checkhealthtext
			return m_strCheckHealthText;
		} // if4
		else {
			// otherwise throw exception
			throw new JposException(JPOS_E_CLOSED, "Service not opened");
		} // else4
	} // getCheckHealthText

	/**
	 * getClaimed
	 * 
	 * True if setClaimed, otherwise, false;
	 * 
	 * @return claimed
	 * 
	 * @throws JposException
	 */
	public boolean getClaimed() throws JposException {
		// if4: if device is opened
		if (m_blnOpened) {
			// return claimed
			return m_blnClaimed;
		} // if4
		else {
			// throw exception
			throw new JposException(JPOS_E_CLOSED, "Service not opened");
		} // else4

	} // getClaimed

	/**
	 * getDeviceEnabled
	 * 
	 * Returns the current value of DeviceEnabled.
	 * 
	 * @return true for enabled, and false for disabled.
	 * 
	 * @throws JposException
	 */
	public boolean getDeviceEnabled() throws JposException {
		// if4: if device is claimed
		if (m_blnClaimed) {
			// return deviceenabled
			return m_blnDeviceEnabled;
		} // if4
		else {
			// throw exception
			throw new JposException(JPOS_E_NOTCLAIMED, "Service not claimed");
		} // else4

	} // getDeviceEnabled

	/**
	 * setDeviceEnabled
	 * 
	 * Enable or Disable an open device
	 * 
	 * @param deviceEnabled
	 *            true for enable and false to disable
	 *            
	 * @throws JposException
	 */
	public void setDeviceEnabled(boolean deviceEnabled) throws JposException {
		// if4: if device is claimed
		if (m_blnClaimed) {
			// if5: if setting to the same current value, do nothing
			if (deviceEnabled == m_blnDeviceEnabled) {
				// return without doing anything
				return;
			} // if5

			// if5: if we want to enable the device
			if (deviceEnabled) {
				// set healthcheck to false
				m_blnHealthCheck = false;

				// create an IOWorker object
				myIOWorker = new IOWorker(this);

				// open and configure the serial port
				try {
					// The port is opened before the worker threads are created. If opening fails,
					// the exception leaves DeviceEnabled false and no thread is started.
					myIOWorker.IOWorkerSetup(m_strPort);
				} // try5
				catch (NoSuchPortException nspe) {
					// throw exception
					throw new JposException(JPOS_E_NOHARDWARE,
							"The serial port does not exist");
				} // catch5
				catch (PortInUseException piue) {
					// throw exception
					throw new JposException(JPOS_E_NOHARDWARE,
							"The serial port is in use");
				} // catch5
				catch (IOException ioe) {
					// throw exception
					throw new JposException(JPOS_E_NOHARDWARE,
							"The serial port"
									+ " could not be used for either reading or writing");
				} // catch5
				catch (UnsupportedCommOperationException ucoe) {
					// throw exception
					throw new JposException(JPOS_E_NOHARDWARE,
							"The serial port could not be configured");
				} // catch5

				// an EventWorker thread of an earlier enable goes on until release
				if (EventThread == null) {
					// create an EventWorker object
					myEvents = new EventWorker(this);

					// create an EventWorker thread
					EventThread = new Thread(myEvents);

					// start the EventWorker thread
					EventThread.start();
				}

				// create an IOWorker thread
				IOThread = new Thread(myIOWorker);

				// start the IOWorker thread
				IOThread.start();
			} // if5
			else {
				// stop the IO worker events
				myIOWorker.stopComms();

				// close the health check window and set CheckHealth to null
				if (myHealth != null)
					myHealth.HandleClose();
				myHealth = null;

				// set the healthcheck to false
				m_blnHealthCheck = false;
			} // else5

			// set the new value
			m_blnDeviceEnabled = deviceEnabled;
		} // if4
		else {
			// throw exception
			throw new JposException(JPOS_E_NOTCLAIMED, "Service not claimed");
		} // else4

	} // setDeviceEnabled

	/**
	 * getDeviceServiceDescription
	 * 
	 * A description of the Jpos Scanner Service Driver and its manufacturer.
	 * 
	 * @return deviceDescription
	 * 
	 * @throws JposException
	 */
	public String getDeviceServiceDescription() throws JposException {
		// if4: if device is opened
		if (m_blnOpened) {
			// return the description
			return "Vantora Scanner JPOS Service Driver, (C) 2002-2003 Vantora Devices";
		} // if4
		else {
			// throw exception
			throw new JposException(JPOS_E_CLOSED, "Service not opened");
		} // else4

	} // getDeviceServiceDescription

	/**
	 * getDeviceServiceVersion
	 * 
	 * Version number of this instantation of the Jpos Service Software.
	 * 
	 * @return deviceVersion
	 * 
	 * @throws JposException
	 */
	public int getDeviceServiceVersion() throws JposException {
		// return the device version
		return MAJOR_VERSION + MINOR_VERSION + BUILD_VERSION;
	} // getDeviceServiceVersion

	/**
	 * getFreezeEvents
	 * 
	 * Freeze all event processing.
	 * 
	 * @return freezeEvents
	 * 
	 * @throws JposException
	 */
	public boolean getFreezeEvents() throws JposException {
		// if4: if device is opened
		if (m_blnOpened) {
			// return the freezeEvents
			return m_blnFreezeEvents;
		} // if4
		else {
			// throw exception
			throw new JposException(JPOS_E_CLOSED, "Service not opened");
		} // else4

	} // getFreezeEvents

	/**
	 * setFreezeEvents
	 * 
	 * freeze event processing.
	 * 
	 * @param freezeEvents
	 *            true to freeze false to unfreeze
	 *            
	 * @throws JposException
	 */
	public void setFreezeEvents(boolean freezeEvents) throws JposException {
		// if4: if port is opened
		if (m_blnOpened) {
			// if5: if the freezeevents hasn't changed do nothing
			if (m_blnFreezeEvents == freezeEvents) {
				// This returns early, so a repeated set never wakes the event thread.
				return;
			} // if5

			// if5: if the device is enabled
			if (m_blnDeviceEnabled) {
				// synchronized with eventQueue
				synchronized (myEventQueue) {
					// set freeze events to the new value
					m_blnFreezeEvents = freezeEvents;

					// if6: if the events are being unfreezed
					if (!freezeEvents) {
						// notify thread to wake up
						myEventQueue.notifyAll();
					} // if6
				} // sync eventQueue
			} // if5
			else {
				// set the new value
				m_blnFreezeEvents = freezeEvents;
			} // else5
		} // if4
		else {
			// throw exception
			throw new JposException(JPOS_E_CLOSED, "Service not opened");
		} // else4

	} // setFreezeEvents

	/**
	 * getPhysicalDeviceDescription
	 * 
	 * A text string describing the physical device.
	 * 
	 * @return physicalDeviceDescription
	 * 
	 * @throws JposException
	 */
	public String getPhysicalDeviceDescription() throws JposException {
		// if4: if device is opened
		if (m_blnOpened) {
			// return description
			return "Vantora Scanner";
		} // if4
		else {
			// throw exception
			throw new JposException(JPOS_E_CLOSED, "Service not opened");
		} // else4

	} // getPhysicalDeviceDescription

	/**
	 * getPhysicalDeviceName
	 * 
	 * A text string indicating the name of the physical device.
	 * 
	 * @return physicalDeviceName
	 * 
	 * @throws JposException
	 */
	public String getPhysicalDeviceName() throws JposException {
		// if4: if device is opened
		if (m_blnOpened) {
			// return name
			return "Vantora Scanner";
		} // if4
		else {
			// throw exception
			throw new JposException(JPOS_E_CLOSED, "Service not opened");
		} // else4

	} // getPhysicalDeviceName

	/**
	 * getState
	 * 
	 * Fetch the current state of the device.
	 * 
	 * @return state The current state:
	 *         <ul>
	 *         <li>JPOS_S_IDLE Available for I/O
	 *         <li>JPOS_S_BUSY An asynchronous outputs is in progress.
	 *         <li>JPOS_S_ERROR
	 *         <li>JPOS_S_CLOSED Device is not opened.
	 *         </ul>
	 *         
	 * @throws JposException
	 */
	public int getState() throws JposException {
		// return the state
		return m_intState;
	} // getState

	/**
	 * getCapPowerReporting
	 * 
	 * Get the type of power reporting is capable.
	 * 
	 * @return powerReporting capType
	 * 
	 * @throws JposException
	 */
	public int getCapPowerReporting() throws JposException {
		// if4: if device is open
		if (m_blnOpened) {
			// return value for powereporting
			return m_intCapPowerReporting;
		} // if4
		else {
			// throw exception
			throw new JposException(JPOS_E_CLOSED, "Service not opened");
		} // else4

	} // getCapPowerReporting

	/**
	 * getPowerNotify
	 * 
	 * Determine whether power reporting is enabled.
	 * 
	 * @return powerReporting
	 * 
	 * @throws JposException
	 */
	public int getPowerNotify() throws JposException {
		// if4: if device is opened
		if (m_blnOpened) {
			// return powernotify
			return m_intPowerNotify;
		} // if4
		else {
			// throw exception
			throw new JposException(JPOS_E_CLOSED, "Service not opened");
		} // else4

	} // getPowerNotify

	/**
	 * setPowerNotify
	 * 
	 * Enable or disable power reporting
	 * 
	 * @param powerNotify
	 *            0 to disable 1 to enable
	 *            
	 * @throws JposException
	 */
	public void setPowerNotify(int powerNotify) throws JposException {
		// if4: if device is opened
		if (m_blnOpened) {
			// if5: if the device is enabled
			if (m_blnDeviceEnabled) {
				// throw exception
				throw new JposException(
						JPOS_E_ILLEGAL,
						"The device is already enabled.");
			} // if5
			else {
				// if5: if enabling is requested
				if (powerNotify == JPOS_PN_ENABLED) {
					// throw exception
					throw new JposException(JPOS_E_ILLEGAL,
							"PowerNotify = JPOS_PN_ENABLED"
							+ " but CapPowerReporting = JPOS_PR_NONE");
				} // if5
			} // else5
		} // if4
		else {
			// otherwise throw exception
			throw new JposException(JPOS_E_CLOSED, "Service not opened");
		} // else4

	} // setPowerNotify

	/**
	 * getPowerState
	 * 
	 * Determine whether the device is online.
	 * 
	 * @return powerState
	 * 
	 * @throws JposException
	 */
	public int getPowerState() throws JposException {
		// if4: if the device is open
		if (m_blnOpened) {
			// return powerstate
			return m_intPowerState;
		} // if4
		else {
			// throw exception
			throw new JposException(JPOS_E_CLOSED, "Service not opened");
		} // else4

	} // getPowerState

	/**
	 * claim
	 * 
	 * Claim the device.
	 * 
	 * @param timeout
	 *            in milliseconds.
	 * 
	 * @throws JposException
	 */
	public void claim(int timeout) throws JposException {
		// if4: if device is opened
		if (m_blnOpened) {
			// if5: if the timeout is less than -1
			if (timeout < JPOS_FOREVER) {
				// throw exception
				throw new JposException(JPOS_E_ILLEGAL,
						"An invalid timeout parameter was specified.");
			} // if5

			// synchronize with the claimed set
			synchronized (myClaimedSet) {
				// if5: if the set already contains the port name
				if (myClaimedSet.contains(m_strPort)) {
					// try5
					try {
						// if6: if they didnt specify forever
						if (timeout != JPOS_FOREVER) {
							// wait up to the timeout (plus one so 0 does not wait forever)
							myClaimedSet.wait(timeout + 1);
						} // if6
						else {
							// wait forever until this port is released
							while (myClaimedSet.contains(m_strPort))
								myClaimedSet.wait();
						} // else6
					} // try5
					catch (InterruptedException ie) {
						// keep the interrupt; a port still claimed gives the timeout below
						Thread.currentThread().interrupt();
					} // catch5
				} // if5

				// if5: if the port is still in the list
				if (myClaimedSet.contains(m_strPort)) {
					// throw exception
					throw new JposException(JPOS_E_TIMEOUT,
							"Timeout while attempting to claim the device.");
				} // if5
				else {
					// add the port name to the claim list
					myClaimedSet.add(m_strPort);

					// init myEventQueue
					myEventQueue = Collections
					.synchronizedList(new LinkedList());

					// set claimed to true
					m_blnClaimed = true;
				} // else5
			} // end sync
		} // if4
		else {
			// otherwise throw exception
			throw new JposException(JPOS_E_CLOSED, "Service not opened");
		} // else4

	} // claim

	/**
	 * close
	 * 
	 * Close the JPOS service instance
	 * 
	 * @throws JposException
	 */
	public void close() throws JposException {
		// if4: if device is already opened
		if (m_blnOpened) {
			// try4
			try {
				// call release to release the class
				release();
			} // try4
			catch (JposException e) {
			} // catch4

			// set opened to false
			m_blnOpened = false;

			// init state
			m_intState = JPOS_S_CLOSED;
		} // if4
		else {
			// otherwise throw exception
			throw new JposException(JPOS_E_CLOSED, "Service not opened");
		} // else4

	} // close

	/**
	 * checkHealth
	 * 
	 * Check the health of the scanner
	 * 
	 * @param level
	 *            The type of health checking that is to be performed:
	 *            JPOS_CH_INTERNAL - for internal device diagnostics
	 *            JPOS_CH_EXTERNAL - for external diagnostics to be to be
	 *            performed requests user support.
	 *            JPOS_CH_INTERACTIVE - for interative diagnostics
	 * 
	 * @throws JposException
	 */
	public void checkHealth(int level) throws JposException {
		// if4: if the device is enabled
		if (m_blnDeviceEnabled) {
			// if5: if internal or external check health levels are asked for
			if ((level == JPOS_CH_INTERNAL) || (level == JPOS_CH_EXTERNAL)) {
				// throw exception
				throw new JposException(JPOS_E_ILLEGAL, "Invalid"
						+ " checkHealth level");
			} // if5
			else {
				// set healthcheck to true
				m_blnHealthCheck = true;

				// init checkhealth, closing the window of an earlier check
				if (myHealth != null)
					myHealth.HandleClose();
				myHealth = new CheckHealth();
			} // else5
		} // if4
		else {
			// if5: if not opened
			if (!m_blnOpened) {
				// throw exception
				throw new JposException(JPOS_E_CLOSED, "Device not opened");
			} // if5

			// if5: if not claimed
			if (!m_blnClaimed) {
				// throw exception
				throw new JposException(JPOS_E_NOTCLAIMED,
						"Device not claimed");
			} // if5

			// device isn't enabled
			if (!m_blnDeviceEnabled) {
				// throw exception
				throw new JposException(JPOS_E_DISABLED, "Device not enabled");
			} // if5
		} // if

	} // checkHealth

	/**
	 * directIO
	 * 
	 * The directIO method is an interface to pass information to a device that
	 * is unique to the category or is unique to the specific device. It only
	 * requires the device to be opened.
	 * 
	 * @param command
	 *            The command to be sent to the device.
	 * @param data
	 *            Array containing the information to be sent to/from
	 *            the device. This may be returned to the application depending
	 *            on the command. If no data is to be returned, then data will
	 *            not be set. The information in the parameters is a function of
	 *            the command constant.
	 * @param object
	 *            A reference to the Object that will be processed by the
	 *            command. If no object information is required then object will
	 *            be null.
	 * 
	 * @throws JposException
	 */
	public void directIO(int command, int[] data, Object object)
			throws JposException {
		// if4: if the port is not open
		if (!m_blnOpened) {
			// throw exception
			throw new JposException(JPOS_E_CLOSED, "Service not opened");
		} // if4

	} // directIO

	/**
	 * open
	 * 
	 * Open a device based upon the registry entry name.
	 * 
	 * @param logicalName
	 *            registry entry name
	 * @param cb
	 *            event callbacks
	 * 
	 * @throws JposException
	 */
	public void open(String logicalName, EventCallbacks cb)
	throws JposException {
		// init class variables
		m_blnAutoDisable = false;

		// Every property is reset on open, so a reopened instance starts with no claim, no data
		// and events disabled.
		m_intCapPowerReporting = JPOS_PR_NONE;

		m_blnClaimed = false;

		m_intDataCount = 0;

		m_blnDataEventEnabled = false;

		m_blnDeviceEnabled = false;

		m_blnFreezeEvents = false;

		m_intPowerNotify = JPOS_PN_DISABLED;

		m_intPowerState = JPOS_PS_UNKNOWN;

		// These are empty arrays rather than null, so the getters return a zero-length array
		// before the first scan.
		m_bytScanData = new byte[0];

		m_bytScanDataLabel = new byte[0];

		// set opened to be true
		m_blnOpened = true;

		// set state to idle
		m_intState = JPOS_S_IDLE;

		// init callbacks
		myCallbacks = cb;

		// get port name
		m_strPort = (String) myJposEntry
		.getPropertyValue("portName");

		// if port isn't set
		if (m_strPort == null) {
			// default to com1
			m_strPort = "COM1";
		} // if4

	} // open

	/**
	 * release
	 * 
	 * Release the device to be shared by other calling objects
	 * 
	 * @throws JposException
	 */
	public void release() throws JposException {
		// if4: if device is claimed
		if (m_blnClaimed) {
			// try4
			try {
				// disable device before releasing
				setDeviceEnabled(false);
			} // try4
			catch (JposException e) {
			} // catch4

			// synchronized with eventQueue
			synchronized (myEventQueue) {
				// interrupt thread if the device was ever enabled
				if (EventThread != null) {
					// Interrupting the event thread ends its wait and so ends the thread. The
					// thread holds the queue lock except while waiting, so this lock is only
					// granted once the thread is waiting.
					EventThread.interrupt();
					EventThread = null;
				}
			} // sync eventQueue

			// synchronized with claimedSet
			synchronized (myClaimedSet) {
				// release the port name
				myClaimedSet.remove(m_strPort);

				// notify other wating objects
				myClaimedSet.notifyAll();
			} // sync claimedSet

			// synchronized with eventQueue
			synchronized (myEventQueue) {
				// clear the event queue
				myEventQueue.clear();

				// reset datacount
				m_intDataCount = 0;
			} // sync eventQueue

			// set claimed to false
			m_blnClaimed = false;
		} // if4
		else {
			// throw exception
			throw new JposException(JPOS_E_NOTCLAIMED, "Service not claimed");
		} // else4

	} // release

	/**
	 * clearInput
	 * 
	 * Clear the pending input data.
	 * 
	 * @throws JposException
	 */
	public void clearInput() throws JposException {
		// if4: if device is claimed
		if (m_blnClaimed) {
			// if5: if the state is JPOS_S_ERROR
			if (m_intState == JPOS_S_ERROR) {
				// set state to default
				m_intState = JPOS_S_IDLE;
			} // if5

			// synchronized with eventQueue
			synchronized (myEventQueue) {
				// clear the event queue
				myEventQueue.clear();

				// reset the datacount
				m_intDataCount = 0;
			} // sync eventQueue
		} // if4
		else {
			// otherwise throw exception
			throw new JposException(JPOS_E_NOTCLAIMED, "Service not claimed");
		} // else4

	} // clearInput

	/**
	 * setJposEntry
	 * 
	 * Assign the JposEntry for the device to the driver
	 * 
	 * @param entry
	 *            Jposentry for device
	 */
	public void setJposEntry(JposEntry entry) {
		// set the class variable to the parameter
		myJposEntry = entry;

	} // setJposEntry

	/**
	 * EventWorker
	 * 
	 * A private worker class used to handle event processing
	 */
	private class EventWorker implements Runnable {

		// init variables
		private Object m_Parent;

		/**
		 * EventWorker
		 * 
		 * Constructor for EventWorker
		 */
		public EventWorker() {
			// set parent to this
			m_Parent = this;

		} // EventWorker

		/**
		 * EventWorker
		 * 
		 * Constructor that takes parent Object
		 * 
		 * @param Parent
		 *            Parent class
		 */
		public EventWorker(Object Parent) {
			// set parent to param
			m_Parent = Parent;

		} // EventWorker

		/**
		 * getDataCount
		 * 
		 * returns number of data events in the queue
		 * 
		 * @return numofEvents
		 */
		public int getDataCount() {

			// synch with event queue
			synchronized (myEventQueue) {
				// get list iterator
				ListIterator li = myEventQueue.listIterator();

				// init vars
				Object evt;
				// Only data frames and error events count toward DataCount. DirectIO and status
				// events in the queue are not counted.
				int count = 0;

				// while4: while there is another list item
				while (li.hasNext()) {

					// get next item (peek way)
					evt = li.next();

					// if4: if byte data or error event
					if ((evt instanceof byte[])
							|| (evt instanceof ErrorEvent)) {
						// increate count
						count++;
					} // if4

				} // while4

				// return event count
				return count;
			} // end sync

		} // getDataCount

		/**
		 * run
		 * 
		 * Entry point for thread
		 */
		public void run() {
			// init datanull
			byte[] dataRec = null;

			// synchronized with eventQueue
			synchronized (myEventQueue) {
				// try4
				try {
					// forever loop
					while (true) {
						// wait for event
						myEventQueue.wait();

						// while5: while there are msgs to process
						while ((myEventQueue.size() > 0) && (!m_blnFreezeEvents)
								&& (m_blnDataEventEnabled)) {

							// get object
							Object evt = myEventQueue.remove(0);

							// if6: if object is dataRec
							if (evt instanceof byte[]) {
								// cast
								dataRec = (byte[]) evt;

								// process the data
								processData(dataRec);
								
								// set DataEventEnabled back to false
								m_blnDataEventEnabled = false;

								// fire off the data
								myCallbacks.fireDataEvent(new DataEvent(
								// source is responsible
										myCallbacks.getEventSource(),
										// status
										JPOS_SUCCESS));

								// update data count
								m_intDataCount = getDataCount();

							} // if6
							// else if6: if object is error event
							else if (evt instanceof ErrorEvent) {
								// fire off event
								myCallbacks
								.fireErrorEvent((ErrorEvent) evt);

								// get event
								ErrorEvent myEvt = (ErrorEvent) evt;

								// switch6: error response
								switch (myEvt.getErrorResponse()) {
								// case7: clear input
								case JPOS_ER_CLEAR:

									// clear the event queue
									myEventQueue.clear();

									// reset datacount
									m_intDataCount = 0;

									// set state to idle
									m_intState = JPOS_S_IDLE;

									// JPOS_ER_CLEAR drops everything still queued, including data
									// that arrived after the error. DataCount goes back to 0 to
									// match.
									break;

									// case7: continue input
								case JPOS_ER_CONTINUEINPUT:

									// set state to idle
									m_intState = JPOS_S_IDLE;

									// ContinueInput keeps the queued items and only leaves the
									// error state, so delivery resumes with the next item in the
									// queue.
									break;

									// case7: anything else
								default:

									// Other error responses leave the state as it is, so it can
									// stay JPOS_S_ERROR until clearInput.
									break;

								} // switch6

							} // else if6
							// else if6: if evt is directio event
							else if (evt instanceof DirectIOEvent) {
								// fire off the event
								myCallbacks
								.fireDirectIOEvent((DirectIOEvent) evt);
							} // else if6
							// else if6: if status update event
							else if (evt instanceof StatusUpdateEvent) {
								// fire off the event
								myCallbacks
								.fireStatusUpdateEvent((StatusUpdateEvent) evt);
							} // else if6

							// sleep for 1 millisecond
							Thread.sleep(1);
						} // while5

					} // while4
				} // try4
				catch (InterruptedException e) {
				} // catch4
			} // sync eventQueue
		} // run

		/**
		 * processData
		 * 
		 * Process the data second stage.
		 * 
		 * @param scanData
		 *            data from the scanner
		 */
		private void processData(byte[] scanData) {

			// if4: a frame too short to hold a symbology id carries no data
			if (scanData.length < 4) {
				// set scandata and scandatalabel to nothing
				m_bytScanData = new byte[0];
				// The label is cleared too, so no value from an earlier scan is left behind.
				m_bytScanDataLabel = new byte[0];

				// set scandatatype to unknown
				m_intScanDataType = SCAN_SDT_UNKNOWN;

				// Returning here leaves ScanData and ScanDataLabel empty, so a short frame never
				// reaches the index math below, which needs at least 4 bytes.
				return;
			} // if4

			// if4: a symbology id sent reversed as "0d" is turned into "d0"
			if (((char) scanData[1] == '0') && ((char) scanData[2] == 'd')) {

				// change to 'd'
				scanData[1] = (byte) 0x64;

				// change to '0'
				scanData[2] = (byte) 0x30;
			} // if4

			// scan data drops the leading STX and the trailing ETX and LRC,
			// the label also drops the symbology id

			// resize scandata and scandatalabel
			m_bytScanData = new byte[scanData.length - 3];
			// Frame layout is STX, symbology id, data..., ETX, LRC. Scan data keeps the id and the
			// data (length - 3), the label keeps only the data (length - 4). Example: a 10-byte
			// frame gives 7 bytes of scan data and 6 bytes of label.
			m_bytScanDataLabel = new byte[scanData.length - 4];

			// for4: loop to trim off the other stuff
			for (int i = 0; i < m_bytScanData.length; i++) {
				// include first digits
				m_bytScanData[i] = scanData[i + 1];

				// but not for label
				if (i > 0) {
					// Index 0 of the source slice is the symbology id, so the label starts one
					// byte later and is shifted back by one.
					m_bytScanDataLabel[i - 1] = scanData[i + 1];
				}
			} // for4

			// if4: lets try to decode it with info we know
			if (m_blnDecodeData) {
				// switch5: symbology id
				switch ((char) scanData[1]) {
				// case6: case a: Codabar
				case 'a':
					// set data type
					m_intScanDataType = SCAN_SDT_Codabar;

					break;

					// case6: case b: code 39
				case 'b':
					// set data type
					m_intScanDataType = SCAN_SDT_Code39;

					break;

					// case6: case c: UPC-A
				case 'c':
					// set data type
					m_intScanDataType = SCAN_SDT_UPCA;

					break;

					// case6: case d: UPC-E
				case 'd':
					// set data type
					m_intScanDataType = SCAN_SDT_UPCE;

					break;

					// case6: case e: interleaved 2 of 5
				case 'e':
					// set data type
					m_intScanDataType = SCAN_SDT_ITF;

					break;

					// case6: case g: EAN 8
				case 'g':
					// set data type
					m_intScanDataType = SCAN_SDT_EAN8;

					break;

					// case6: case h: EAN 13
				case 'h':
					// set data type
					m_intScanDataType = SCAN_SDT_EAN13;

					break;

					// case6: case i: code 93
				case 'i':
					// set data type
					m_intScanDataType = SCAN_SDT_Code93;

					break;

					// case6: case j: code 128
				case 'j':
					// set data type
					m_intScanDataType = SCAN_SDT_Code128;

					break;

					// case6: case m: symbologies with supplemental
				case 'm':
					// switch7: length of data characters
					switch (m_bytScanDataLabel.length) {
					// case8: UPC-E with supplemental
					case 8:
					// These cases are keyed on the label length, meaning the data characters
					// without the id. Each symbology is matched at two lengths, one per
					// supplemental size.
					case 11:
						// set data type
						m_intScanDataType = SCAN_SDT_UPCE_S;

						break;

						// case8: EAN 8 with supplemental
					case 10:
					case 13:

						// set data type
						m_intScanDataType = SCAN_SDT_EAN8_S;

						break;

						// case8: UPC-A with supplemental
					case 14:
					case 17:

						// set data type
						m_intScanDataType = SCAN_SDT_UPCA_S;

						break;

						// case8: EAN 13 with supplemental
					case 15:
					case 18:

						// set data type
						m_intScanDataType = SCAN_SDT_EAN13_S;

						break;

						// case8: default
					default:

						// set data type
						m_intScanDataType = SCAN_SDT_OTHER;

						break;

					} // switch7 length of data characters

					break;

					// case6: default
				default:

					// set data type
					m_intScanDataType = SCAN_SDT_OTHER;

					break;
				} // switch5
			} // if4  lets try to decode it with info we know
			// else4: we're not decoding it
			else {
				// set scandatalabel to nothing
				m_bytScanDataLabel = new byte[0];

				// set scandatatype to unknown
				m_intScanDataType = SCAN_SDT_UNKNOWN;

			} // else4

		} // processData

	} // class EventWorker

	/**
	 * IOWorker
	 * 
	 * A private worker class used to handle serial IO processing
	 */
	private class IOWorker implements Runnable, SerialPortEventListener {

		// init Variables
		private byte[] rec;
		/**
		 * This is the write position in rec and the length of the current frame. It is reset to 0
		 * after each frame and whenever an oversized frame is dropped.
		 */
		private int bufSize;
		private boolean foundStart;
		private boolean foundStop;
		/**
		 * This is set only once the byte after ETX has been stored. Only then is the frame
		 * checked, ACKed and queued.
		 */
		private boolean foundLRC;
		private OutputStream outputStream;
		private InputStream inputStream;
		private SerialPort serialPort;
		private Object m_Parent;

		/**
		 * IOWorker
		 * 
		 * Constructor for IOWorker
		 */
		public IOWorker() {
			// set parent to this
			m_Parent = this;
		} // IOWorker

		/**
		 * IOWorker
		 * 
		 * Constructor that takes parent Object
		 * 
		 * @param Parent -
		 *            Parent class
		 */
		public IOWorker(Object Parent) {
			// set parent to param
			m_Parent = Parent;
		} // IOWorker

		/**
		 * IOWorkerSetup
		 * 
		 * Set up the IO Worker class
		 * 
		 * @param comPort Serial port name
		 * 
		 * @throws NoSuchPortException
		 * @throws PortInUseException
		 * @throws IOException
		 * @throws UnsupportedCommOperationException
		 */
		public void IOWorkerSetup(String comPort) throws NoSuchPortException,
		PortInUseException, IOException,
		UnsupportedCommOperationException {
			// init serial port identifer
			CommPortIdentifier portId = null;

			// initialize portId
			portId = CommPortIdentifier.getPortIdentifier(comPort);

			// init serial port
			serialPort = (SerialPort) portId.open("SimpleReadApp", 2000);

			try {
				// get output and input stream
				inputStream = serialPort.getInputStream();
				// The output stream carries the single ACK byte that is sent back after each
				// complete frame.
				outputStream = serialPort.getOutputStream();

				// set serialParams
				serialPort.setSerialPortParams(9600, SerialPort.DATABITS_8,
						SerialPort.STOPBITS_1, SerialPort.PARITY_NONE);
			} catch (IOException | UnsupportedCommOperationException e) {
				// the port opened above is closed again
				serialPort.close();
				throw e;
			}

		} // IOWorkerSetup

		/**
		 * run
		 * 
		 * entry point for thread
		 */
		public void run() {
			// create buffer
			rec = new byte[256];

			// set bufsize to 0
			bufSize = 0;

			// set foundstart to false
			foundStart = false;

			// try5
			try {
				// notify when data is available
				serialPort.addEventListener(this);
			} // try5
			catch (TooManyListenersException e) {
			} // catch5

			// From here on, frames are read on the serial driver's event thread through
			// serialEvent. This run method returns right away.
			serialPort.notifyOnDataAvailable(true);
		} // run

		/**
		 * stopComms
		 * 
		 * stop the IO
		 */
		public void stopComms() {
			// remove listener
			serialPort.removeEventListener();

			// close the port
			serialPort.close();

		} // stopComms

		/**
		 * Event fired, input from the scanner
		 * 
		 * @param event -
		 *            Event fired
		 */
		public void serialEvent(SerialPortEvent event) {
			// init vars
			int numBytes = 0;

			// switch5: event type
			switch (event.getEventType()) {
			// case6: case date data available
			case SerialPortEvent.DATA_AVAILABLE:
				// create buffer
				byte[] readBuffer = new byte[20];

				// try5
				try {
					// while6: while there is data available
					while (inputStream.available() > 0) {
						// start reading
						numBytes = inputStream.read(readBuffer);

						// init index var to 0
						int i = 0;

						// while7: while there are num bytes to read
						while (numBytes > 0) {
							// while8: while not found the buffer start char
							// and the end of the buffer hasn't been reached
							while ((i < numBytes) && (!foundStart)) {
								// if9: if char is at the start of a frame (STX)
								if (readBuffer[i] == 2) {
									// set found start to true
									foundStart = true;

									// add data to buffer
									rec[bufSize] = readBuffer[i];

									// inc bufSize
									bufSize++;

								} // if9

								// inc i
								i++;

							} // while8

							// if8: if frameStart is found
							if (foundStart) {
								// while9: while im not at the end of the buffer
								// and frame hasn't stopped
								while ((i < numBytes) && (!foundStop)) {
									// if10: if the frame no longer fits the buffer
									// (one byte is kept for the LRC), drop it
									if (bufSize >= rec.length - 1) {
										// look for the next frame start
										foundStart = false;

										// clear buffer size
										bufSize = 0;

										// Leaving the loop with foundStart cleared drops the
										// partial frame. The remaining bytes of this read are then
										// scanned again for a new STX, since i is reset before the
										// next pass.
										break;
									} // if10

									// if10: if char is at the end of a frame (ETX)
									if (readBuffer[i] == 3) {
										// set found stop to true
										foundStop = true;

									} // if10

									// add data to buffer
									rec[bufSize] = readBuffer[i];

									// inc i
									i++;

									// inc bufSize
									bufSize++;

								} // while9

							} // if8

							// if8: if frame stop is found and im before the end
							// of the buffer
							if ((foundStop) && (i < numBytes)) {
								// add data to buffer
								rec[bufSize] = readBuffer[i];

								// set found lrc the true
								foundLRC = true;

								// inc i
								i++;

								// inc bufSize
								bufSize++;

							} // if8

							// get num bytes left, moved to the front of the buffer
							System.arraycopy(readBuffer, i, readBuffer, 0, numBytes - i);
							numBytes = numBytes - i;

							// set i to 0
							i = 0;

							// if7: if found lrc
							if (foundLRC) {
								// define lrc byte
								byte calcLRC = 0x00;

								// for8: loop to calc the rec data and
								// calculate LRC
								for (int j = 0; j < (bufSize - 1); j++) {
									// The LRC is the XOR of every byte before it, STX and ETX
									// included. The last byte in rec is the received LRC and is
									// left out of the sum.
									calcLRC = (byte) (calcLRC ^ rec[j]);
								} // for8

								// try8
								try {
									// send the ack back
									outputStream.write(6);
								} // try8
								catch (IOException ioe) {
								} // catch8

								// if8: if we're healthchecking
								if (m_blnHealthCheck) {
									// set healthText to blank
									String healthText = "";

									// for8: loop to trim off the data
									for (int j = 2; j < (bufSize - 2); j++) {
										// The loop starts at index 2 and stops two short of the
										// end, so STX, the symbology id, ETX and LRC are left out
										// and only the barcode characters reach the health check
										// window.
										healthText += (char) rec[j];
									} // for8

									// set the data to the health check
									myHealth.setText(healthText);
								} // if8
								else {
									// synchronize with Event Vector
									synchronized (myEventQueue) {
										// if9: if the lrc is close but not
										// in the right position
										if ((calcLRC != rec[bufSize - 1])
												&& (calcLRC == (byte) ((rec[bufSize - 1] ^ 0xF3)))) {
											// reposition the LRC byte
											rec[bufSize - 1] = calcLRC;
										} // if9

										// if9: see if the LRC byte actually
										// found the correct LRC
										if (calcLRC != rec[bufSize - 1]) {
											// set state to error
											m_intState = JPOS_S_ERROR;

											// create input error event
											ErrorEvent evt = new ErrorEvent(this,
													0, 0,
													JPOS_EL_INPUT,
													JPOS_ER_CONTINUEINPUT);

											// add the event to the Queue
											myEventQueue.add(evt);

											// if10: if there are datacounts
											// hanging around
											if (m_intDataCount > 0) {
												// input data error in front of the queue
												evt = new ErrorEvent(this,
														0, 0,
														JPOS_EL_INPUT_DATA,
														0);
												// The input-data error goes to the front of the
												// queue, so it is delivered ahead of data already
												// waiting. The continue-input error above goes at
												// the tail.
												myEventQueue.add(0, evt);

											} // if10
										} // if9

										// The frame is copied out because rec is replaced after
										// each frame while the queue still holds this copy. The
										// copy is queued even when its LRC did not match.
										byte[] temp = new byte[bufSize];

										// for9: data to temp for storage
										for (int j = 0; j < temp.length; j++) {
											// set temp to rec
											temp[j] = rec[j];
										} // for9

										// add temp to eventQueue
										myEventQueue.add(temp);

										// inc datacount
										m_intDataCount++;

										// if9: if data event is enabled
										if (m_blnDataEventEnabled) {
											// wake up eventQueue
											myEventQueue.notifyAll();
										} // if9

										// try9
										try {
											// if10: if auto disabled
											if (m_blnAutoDisable) {
												// set device to false
												setDeviceEnabled(false);

												// break out of loop
												return;
											} // if10
										} // try9
										catch (JposException e) {
										} // catch9
									} // sync Event Vector

								} // else8

								// clear out eventData
								rec = new byte[256];

								// clear eventStart
								foundStart = false;

								// clear eventStop
								foundStop = false;

								// clear found lrc
								foundLRC = false;

								// clear buffer size
								bufSize = 0;

							} // if7

						} // while7

					} // while6

				} // try5
				catch (IOException e) {
				} // catch5

				// Read errors are ignored and the partial frame is kept, so reading continues with
				// the next DATA_AVAILABLE event.
				break;

				// case6: default
			default:
			} // switch5

		} // serialEvent

	} // class IOWorker

	/**
	 * CheckHealth
	 * 
	 * Class to help the user do a healthcheck
	 */
	private class CheckHealth implements ActionListener {
		// create the frame
		private JFrame frame;

		// init jlabel for data to display
		private JLabel scanData;

		/**
		 * CheckHealth
		 * 
		 * Constructor
		 */
		public CheckHealth() {
			// set title of frame
			frame = new JFrame("Vantora Scanner Health Check");

			// wait for close
			frame.addWindowListener(new WindowAdapter() {
				public void windowClosing(WindowEvent e) {
					// handle close
					HandleClose();
				}
			});

			Border edge = BorderFactory.createRaisedBevelBorder();

			// create the top window part
			JPanel top = new JPanel(new BorderLayout());

			Box dirs = Box.createVerticalBox();

			// create directions label
			JLabel title = new JLabel("Interactive Health Check");

			// make the top label look nice
			title.setHorizontalAlignment(SwingConstants.CENTER);
			Font titleFont = title.getFont();
			title.setFont(titleFont.deriveFont(Font.BOLD, 16));

			JLabel directions = new JLabel("To perform"
					+ " an interactive health check, please");
			JLabel directions2 = new JLabel("scan"
					+ " a barcode to begin.  If the bar code does");
			JLabel directions3 = new JLabel("not appear,"
					+ " the scanner is not configured correctly.");

			// add them to the panel
			top.add(title, BorderLayout.NORTH);
			dirs.add(directions);
			dirs.add(directions2);
			dirs.add(directions3);
			top.add(dirs, BorderLayout.CENTER);

			// create the middle panel
			JLabel dataLabel = new JLabel("Scan data:");
			dataLabel.setPreferredSize(new Dimension(100, 35));

			// add space
			scanData = new JLabel("");
			scanData.setHorizontalAlignment(SwingConstants.CENTER);
			scanData.setPreferredSize(new Dimension(200, 35));

			// center panel
			Box center = Box.createHorizontalBox();
			center.add(Box.createHorizontalStrut(10));
			center.add(dataLabel);
			center.add(Box.createGlue());
			center.add(scanData);
			center.add(Box.createHorizontalStrut(10));

			// add the buttons to the frame
			// create box to center buttons
			Box bottom = Box.createHorizontalBox();

			JButton finishButton = new JButton("Exit");

			// add action handler
			finishButton.addActionListener(this);

			finishButton.setPreferredSize(new Dimension(125, 50));
			finishButton.setBorder(edge);
			bottom.add(Box.createGlue());
			bottom.add(finishButton);
			bottom.add(Box.createGlue());
			frame.getContentPane().add(top, BorderLayout.NORTH);
			frame.getContentPane().add(center, BorderLayout.CENTER);
			frame.getContentPane().add(bottom, BorderLayout.SOUTH);
			frame.pack();
			frame.setVisible(true);

		} // CheckHealth

		/**
		 * setText
		 * 
		 * @param newText New value of the text for the label
		 * 
		 * set the data text for the label
		 */
		public void setText(String newText) {

			// set the jlabel
			scanData.setText(newText);

			// set setCheckHealthText to string
			m_strCheckHealthText = newText;
		} // setText

		/**
		 * actionPerformed
		 * 
		 * handle frame event
		 * 
		 * @param e Action event
		 */
		public void actionPerformed(ActionEvent e) {
			// we're closing
			HandleClose();

		} // actionPeformed

		/**
		 * HandleClose
		 * 
		 * Handle closing
		 */
		private void HandleClose() {
			// set healthcheck to false
			m_blnHealthCheck = false;

			// Clearing the flag first makes the next frames go to the event queue instead of the
			// window.
			frame.dispose();

		} // HandleClose

	} // CheckHealth

} // class SuperScan
