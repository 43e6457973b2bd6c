package com.alvono.javapos.network;

import com.alvono.javapos.so.SuperDevice17;

/**
 * Methods for communicating with the Remote MBeanServer. This MBeanDataAnalyzer will analyze 
 * the raw data coming from the scanner. It will decode first and 
 * then decide whether to pass it up to the MBean Server. 
 */
public class MbeanDataAnalyzer
{

	/**
	 * Collects a label across USB packets; null means no label is being built.
	 */
	private byte[] MBeanData;
	private byte[] MBeanDataIBMOEMUSB;
	private SuperDevice17 device;
	private boolean IsSupportRMM;
	private MBeanConnector m_mbeanConnector;
	
	
	public MbeanDataAnalyzer()
	{
		this.MBeanData = null;
		this.device = null;
		// The constructor fills it with zeros, and no other method shown here reads or writes it.
		this.MBeanDataIBMOEMUSB = new byte[64];
		this.IsSupportRMM = true;
		this.m_mbeanConnector = null;
		for (int i = 0; i < 64; i++) this.MBeanDataIBMOEMUSB[i] = 0;
	}
	
	//set MbeanConnector 
	public void SetMbeanConnector(MBeanConnector mbeanConnector)
	{
		this.m_mbeanConnector = mbeanConnector;
	}
	
	//set current device
	public void SetDevice(SuperDevice17 sdevice)
	{
		this.device = sdevice;
	}
	//set the value of MbeanDataAnalyzer#IsSupportRMM
	public void SetIsSupportRMM(boolean bIsSupportRMM)
	{
		this.IsSupportRMM = bIsSupportRMM;
	}
	
	//analyze the full usb data. success return true; failed return false
	public boolean AnalyzeFullSpeedUSBData(byte[] data)
	{
		byte[] b;
		byte[] nb;
		int  i = 0;
		
		if (this.MBeanData != null)
		{
			b = this.DecodeScanDataLabel(data);
			nb = new byte[this.MBeanData.length + b.length];
			int counter = 0;
			for (i = 0; i < this.MBeanData.length; i++) nb[counter++] = this.MBeanData[i];
			for (i = 0; i < b.length; i++) nb[counter++] = b[i];
			this.MBeanData = nb;
		}
		else
		{
		  // A label may only start with a packet whose bytes 5 to 8 hold 77, 84, 76, 71, the same
		  // marker AnalyzeRS232Data writes.
		  if (data[5] != 77 || data[6] != 84 || data[7] != 76 || data[8] != 71)
		  {
			return false;
		  } 
		  this.MBeanData = this.DecodeScanDataLabel(data);
		}
		
		// A zero in the third-to-last byte marks the final packet; only then is the label sent.
		if (data[data.length - 3] == 0)
		{
			if (this.IsSupportRMM)
			{
				this.SendToMbean();
			}
		}

		return true;

	}
	
	//analyze the RS232 data . success return true and failed return false
	public boolean AnalyzeRS232Data(byte[] data)
	{
		// Drops the two framing bytes and writes the marker over the first four slots. With 10
		// input bytes this gives 8 output bytes: marker in 0 to 3, and data[5] to data[8] copied
		// into 4 to 7.
		this.MBeanData = new byte[data.length - 2];
		this.MBeanData[0] = 77;
		this.MBeanData[1] = 84;
		this.MBeanData[2] = 76;
		this.MBeanData[3] = 71;
		for (int i = 5; i < data.length - 1; i++) this.MBeanData[i - 1] = data[i];
		
		if(this.IsSupportRMM)
		{
			this.SendToMbean();
		}
	
		return true;
	}
	

	/**
	 * Wraps the label in control characters 1 and 3 and clears the buffer, so the next packet
	 * starts a new label.
	 */
	private void SendToMbean()
	{
		String strData = "";
		strData += (char)1;
		for (int i = 0; i < this.MBeanData.length; i++) strData += (char)this.MBeanData[i];
		strData += (char)3;
		
		// Health data is also handed to the device
		if (this.MBeanData.length > 5 && this.MBeanData[4] == 69 && this.MBeanData[5] == 83)
		{
			if (this.device != null)
				this.device.setHealthText(strData);
		}
		if (this.IsSupportRMM && this.m_mbeanConnector != null)
		{
			this.m_mbeanConnector.SendData(strData);
		}
		this.MBeanData = null;

  }
	
	//method to decode scan data label
	protected byte[] DecodeScanDataLabel(byte[] scanData)
	{
		int len = 0;
		int i;
		// scanData[1] is taken as the packet length. Bytes from index 5 up to length minus 2 are
		// scanned, and only printable bytes and line feeds are kept.
		for(i = 5 ; i < scanData[1] - 2 ; i++)
		{
			if(scanData[i] > 31 || scanData[i] == 10)
			{
				len++;
			}
		}

		// An empty label when nothing printable is found, so a continuation packet adds nothing.
		if(len == 0) return new byte[0];

		byte[] label = new byte[len];
		len = 0;
		for(i = 5; i < scanData[1] - 2 ; i++)
		{
			if(scanData[i] > 31 || scanData[i] == 10)
			{
				label[len++] = scanData[i];
			}
		}

		return label;
	}
	

}
