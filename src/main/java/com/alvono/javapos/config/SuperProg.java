package com.alvono.javapos.config;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.StringTokenizer;

import javax.comm.CommPortIdentifier;
import javax.comm.SerialPort;
import javax.comm.SerialPortEvent;
import javax.comm.SerialPortEventListener;
import javax.swing.JOptionPane;

/**
 * Runs the scanner programming sequence on its own thread so the window keeps responding;
 * serialEvent collects incoming bytes into myReceiveBuf.
 */
public class SuperProg implements ActionListener,
		SerialPortEventListener, Runnable, SuperConfigConst {

	SuperConfig myMtlgConfig;
	private SerialPort mySerialPort;
	private InputStream myInputStream;
	private OutputStream myOutputStream;
	private RecBuf myReceiveBuf = new RecBuf();
	private Thread myProgThread;

	public SuperProg() {
		myMtlgConfig = null;
		mySerialPort = null;
		myInputStream = null;
		myOutputStream = null;
		myProgThread = null;
	}

	public SuperProg(SuperConfig mtlgConfig) {
		this();
		myMtlgConfig = mtlgConfig;
	}

	public void actionPerformed(ActionEvent event) {
		myProgThread = new Thread(this);
		myProgThread.start();
	}

	/**
	 * Steps: open port at 9600 8N1, enter program mode, read the current settings, patch known
	 * bytes, send them back, exit. The flags set along the way pick the error shown in finally.
	 */
	public void run() {
		ProgressBox myProgressBox = null;
		boolean blnProgramMode = false;
		boolean blnGetSettings = false;
		boolean blnSendSettings = false;
		try {
			myProgressBox = new ProgressBox(SuperConfig.aWindow,
					"Configuring Scanner",
					"Please wait while your scanner is being configured.");

			myMtlgConfig.disableButtons();

			// Open COM port and get input and output streams
			String comPort = myMtlgConfig.getComPort();
			int modelType = myMtlgConfig.getModelType();
			CommPortIdentifier portId =
					CommPortIdentifier.getPortIdentifier(comPort);
			mySerialPort = (SerialPort) portId.open("MtlgProg", 2000);
			myInputStream = mySerialPort.getInputStream();
			myOutputStream = mySerialPort.getOutputStream();
			mySerialPort.addEventListener(this);
			// Events must be on before any command is sent, or the ACK replies are never
			// collected.
			mySerialPort.notifyOnDataAvailable(true);
			mySerialPort.setSerialPortParams(9600, SerialPort.DATABITS_8,
					SerialPort.STOPBITS_1, SerialPort.PARITY_NONE);

			int retry;

			// Enter programming mode

			for (retry = 0; retry < MAXRETRY; retry++) {
				if (EnterProgramMode(modelType)) {
					break;
				}
			}

			// If program mode failed after all tries, give up
			if (retry >= MAXRETRY)
				return;

			blnProgramMode = true;

			// Upload current settings
			StringTokenizer st = new StringTokenizer(GetSettings());
			// The last token is dropped; settings must contain at least one token or this throws.
			String[] currentSettings = new String[st.countTokens() - 1];

			for (int i = 0; i < currentSettings.length; i++) {
				currentSettings[i] = st.nextToken();
			}

			// Verify correct number of settings for each model

			if (modelType == NEWMAP && currentSettings.length != 512)
				blnGetSettings = false;
			else if (modelType == SINGLELINE && currentSettings.length != 32)
				blnGetSettings = false;
			else if (modelType == OMNI && currentSettings.length != 32)
				blnGetSettings = false;
			else
				blnGetSettings = true;

			if (!blnGetSettings)
				return;

			// Change settings to new values
			if (modelType == NEWMAP) {
				// Indexes are offsets into the token array and depend on the counts checked above.
				currentSettings[75] = "CA"; // cold start
				currentSettings[78] = "02"; // sound Happy Bee
				currentSettings[79] = "85"; //sound volume
				currentSettings[155] = "50"; // Code 128 enable
				currentSettings[158] = "25"; //Interleaved 2 of 5 enable
				currentSettings[159] = "08"; //Interleaved 2of5 length
				currentSettings[160] = "98"; //Interleaved 2of5 length
				currentSettings[166] = "30"; // Standard 2 of 5 enable
				currentSettings[184] = "04"; // Code 128 length
				currentSettings[506] = "02"; //POS/ASCII
			} else if (modelType == SINGLELINE) {
				currentSettings[9] = "30"; // All Upc/Ean off
				currentSettings[10] = "D0"; //all Upc/Ean  off
				currentSettings[13] = "01"; //Upc-A enable
				currentSettings[14] = "CA"; //Code 128 on, Autodicsrimation On, Beep on Nose/Trigger
				currentSettings[16] = "0C"; //Ean-8 and Ean-13 Enable
				currentSettings[17] = "2E"; //Interleaved 2 of 5 enable, Code 39 Enable, Fnc 1 enable
				currentSettings[18] = "30"; //Interleaved 2of5 length 2
				currentSettings[19] = "82"; // Interleaved 2of5 and code 39 length 2
				currentSettings[24] = "22"; //Code 128 length set to 2, Beep on power up
			} else if (modelType == OMNI) {
				currentSettings[9] = "AB"; // All Upc/Ean on
				currentSettings[10] = "E4"; //all Upc/Ean  on
				currentSettings[14] = "CA"; //Code 128 on, Autodicsrimation On, Beep on Nose/Trigger
				currentSettings[15] = "04"; //Code 39 Disable, Code 93 disable, Fnc 1 enable
				currentSettings[17] = "2E"; //Interleaved 2 of 5 enable, Standard 2 of 5 EnableFnc 1 enable
				currentSettings[18] = "30"; //Interleaved 2of5 length 2
				currentSettings[19] = "90"; // Standard 2 of 5 length 2
			}



			// Tokens are joined without separators, e.g. "30","D0" becomes "30D0".
			String newSettings = "";
			for (int i = 0; i < currentSettings.length; i++)
				newSettings = newSettings + currentSettings[i];

			//Put new settings
			blnSendSettings = SendSettings(newSettings, modelType);

			// Exit programming mode
			ExitProgramMode();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (myProgressBox != null)
				myProgressBox.goAway();
			// Checked in order, so only the first failing stage is reported; an exception after a
			// flag is set still shows a message for the next stage.
			if (!blnProgramMode) {
				JOptionPane.showMessageDialog(SuperConfig.aWindow,
						"Unable to enter program mode.",
						"Programming Error",
						JOptionPane.ERROR_MESSAGE);
			} else if (!blnGetSettings) {
				ExitProgramMode();
				JOptionPane.showMessageDialog(SuperConfig.aWindow,
						"Error uploading current configuration.",
						"Programming Error",
						JOptionPane.ERROR_MESSAGE);
			} else if (!blnSendSettings) {
				JOptionPane.showMessageDialog(SuperConfig.aWindow,
						"Error downloading new configuration.",
						"Programming Error",
						JOptionPane.ERROR_MESSAGE);
			}
			myMtlgConfig.enableButtons();
			if (mySerialPort != null)
				mySerialPort.close();
		}
	}

	/**
	 * Sends a 200 ms break (plus "SSET" for NEWMAP) and waits up to 1.5 s for an ACK (0x06) in the
	 * receive buffer.
	 */
	private boolean EnterProgramMode(int modelType) {
		boolean retVal = false; //true if ack is returned, false otherwise

		try {
			mySerialPort.sendBreak(200);
			if (modelType == NEWMAP) {
				myOutputStream.write(NEWSETUPSTRING.getBytes());
			}
			synchronized (myReceiveBuf) {
				myReceiveBuf.wait(1500);
				// The buffer is not cleared first, so an ACK left from earlier also counts.
				retVal = (myReceiveBuf.buf.indexOf(0x06) != -1);
			}
			Thread.sleep(10);
		} catch (IOException e) {
			retVal = false;
		} catch (InterruptedException e) {
			retVal = false;
		}
		return retVal;
	}

	private void ExitProgramMode() {
		// exit programming mode
		try {
			myOutputStream.write(0x04);
		} catch (IOException e) {

		}
	}

	/**
	 * Sends ENQ (0x05) and collects the reply until NAK (0x15) or CR appears; if a 500 ms wait
	 * adds no bytes it returns an empty string.
	 */
	public String GetSettings() {
		String settings = "";
		try {
			synchronized (myReceiveBuf) {
				myReceiveBuf.buf = "";
				int lastBufSize = 0;

				myOutputStream.write(0x05);
				while (myReceiveBuf.buf.indexOf(0x15) == -1 &&
						myReceiveBuf.buf.indexOf(0x0D) == -1) {
					myReceiveBuf.wait(500);

					if (myReceiveBuf.buf.length() == lastBufSize)
						return settings;
					lastBufSize = myReceiveBuf.buf.length();
				}
				settings = myReceiveBuf.buf;
			}
		} catch (IOException e) {

		} catch (InterruptedException e) {

		}
		return settings;
	}

	/**
	 * Sends SOH (0x01), waits for ENQ, writes the settings and a CR, then treats an ACK within 2 s
	 * as success.
	 */
	public boolean SendSettings(String newSettings, int modelType) {
		boolean retVal = false;
		try {
			myOutputStream.write(0x01);

			synchronized (myReceiveBuf) {
				myReceiveBuf.wait(2000);
			}
			if (myReceiveBuf.buf.indexOf(0x05) != -1) {
				// Scanner is ready for settings
				Thread.sleep(100);
				// Write new settings one byte at a time
				if (modelType != NEWMAP) {
					for (int i = 0; i < newSettings.length(); i++) {
						myOutputStream.write(newSettings.charAt(i));
						Thread.sleep(10);
					}
				} else {
					for (int i = 0; i < newSettings.length(); i++) {
						myOutputStream.write(newSettings.charAt(i));
					}
				}
				Thread.sleep(100);
				myOutputStream.write(0x0d);
				synchronized (myReceiveBuf) {
					myReceiveBuf.wait(2000);
				}
				retVal = (myReceiveBuf.buf.indexOf(0x06) != -1);
			}
		} catch (IOException e) {

			retVal = false;
		} catch (InterruptedException e) {
			retVal = false;
		}
		return retVal;
	}

	/**
	 * Appends each chunk of up to 4096 bytes as chars to the shared buffer and wakes waiting
	 * threads.
	 */
	public void serialEvent(SerialPortEvent event) {
		switch (event.getEventType()) {
		case SerialPortEvent.DATA_AVAILABLE:
			byte[] readBuffer = new byte[4096];
			try {
				int numBytes = myInputStream.read(readBuffer);
				String rec = "";
				for (int i = 0; i < numBytes; i++)
					rec += (char) readBuffer[i];
				synchronized (myReceiveBuf) {
					// store string in myReceiveBuf.buf
					myReceiveBuf.buf += rec;
					// notify other threads that data has been updated
					myReceiveBuf.notifyAll();
				}
			} catch (IOException e) {

			}
			break;
		}
	}

	private class RecBuf {

		public String buf = new String();
	}
}
