package com.alvono.javapos.so;

import java.util.HashMap;
import java.util.Map;

/**
 * This class is designed to act as a gate keeper for serial ports.
 * It manages opening/closing ports and routes incoming data
 * based on a starting character and a stopping character to
 * specific alvono JavaPOS services.
 * 
 */
public class ComArbiter 
{
    /** This class is used to map com port names to port device data. */
    private class SerialPortData
    {
        /** This is shared port info.
         */
        public PortInfo PortData;
        
        /** This is the com port itself.
         */
        public SuperSerialPort Comm;
    }
    
    /** This object contains a map of com port names to
     * SerialPortData objects which contain device data for
     * that com port.
     */
    Map PortData = new HashMap();
    public ComArbiter() {
    	
    }
    /** Opens a com port
     * @param ComPort Specifies the COM port to open
     * @return True if port opened successfully, or was already opened
     */
    public boolean OpenSerial(String ComPort)
    {
        // Entries are keyed by port name; a port may sit in the map unopened after
        // AddSerialDevice.
        SerialPortData thisPort = (SerialPortData)PortData.get( ComPort );
        if( thisPort == null ) // port is not already open.
        {
            // simply create a new port and put it in the map
            thisPort = new SerialPortData();
            thisPort.PortData = new PortInfo();
            thisPort.Comm = new SuperSerialPort( ComPort, thisPort.PortData );
            
            // The port is only stored once it opens, so a failed open leaves no entry behind.
            if( thisPort.Comm.Open() )
            {
                PortData.put( ComPort, thisPort );
                return true;
            }
            else
            {
                return false;
            }
        }
        else
        {
            // An existing entry, perhaps added by AddSerialDevice, is opened in place so its
            // registered devices stay attached.
            return thisPort.Comm.Open();
        }
    }
    /**
     * Close the com port, even if it's still in use.
     * This should only be used when all services
     * are completely finished with it.
     */
    public void CloseSerialPort( String ComPort )
    {
        SerialPortData thisPort = (SerialPortData)PortData.get( ComPort );
        
        if( thisPort != null )
        {
            thisPort.Comm.ClosePort();
            // Removing the entry drops every device registered on the port, so a later open starts
            // with none.
            PortData.remove( ComPort );
        }
    }
    /**
     * Unlike CloseSerialPort, the map entry and its devices are kept, so OpenSerialForRemm can
     * reopen the same port.
     */
    public void CloseSerialPortForRemm( String ComPort )
    {
        SerialPortData thisPort = (SerialPortData)PortData.get( ComPort );
        
        if( thisPort != null )
        {
            thisPort.Comm.ClosePort();
        }
    }
    public boolean OpenSerialForRemm(String ComPort)
    {
    	SerialPortData thisPort = (SerialPortData)PortData.get( ComPort );
        if( thisPort == null ) // port is not already open.
        {
            thisPort = new SerialPortData();
            thisPort.PortData = new PortInfo();
            thisPort.Comm = new SuperSerialPort( ComPort, thisPort.PortData );
            
            if( thisPort.Comm.Open() )
            {
                PortData.put( ComPort, thisPort );
                return true;
            }
            else
            {
                return false;
            }
        }
        else
        {
            return thisPort.Comm.Open();
        }
    }
    /** This method Adds a new device to the alvono
     * Java com port arbiter.  The com port itself is not opened here.
     * @param ComPort Specifies the com port to be used
     * @param StartChar Specifies the start character for data events
     * @param StopChar Specifies the stop character for data events
     * @throws ComArbiterException
     */
    public void AddSerialDevice( String ComPort, int StartChar, int StopChar, IDataEvent DataTarget ) throws ComArbiterException
    {
        // Registering a device creates the map entry without opening the port; OpenSerial later
        // reuses it.
        SerialPortData thisPort = (SerialPortData)PortData.get( ComPort );
        
        if( thisPort == null )
        {
            // simply create a new port and put it in the map
            thisPort = new SerialPortData();
            thisPort.PortData = new PortInfo();
            thisPort.Comm = new SuperSerialPort( ComPort, thisPort.PortData );
            PortData.put( ComPort, thisPort );
        }
        
        // Devices are told apart by their start and stop characters, which route incoming data to
        // DataTarget.
        thisPort.PortData.AddDevice( StartChar, StopChar, DataTarget );
    }
    
    /** This method removes a device from the com port
     * arbiter.  If the device is open, it is not closed.
     * @param ComPort Specifies the com port to use
     * @param StartChar Specifies the start character
     * @param StopChar Specifies the stop character
     * @throws ComArbiterException
     */
    public void RemoveSerialDevice( String ComPort, int StartChar, int StopChar ) throws ComArbiterException
    {
        SerialPortData thisPort = (SerialPortData)PortData.get( ComPort );
        
        if( thisPort != null )
        {
            thisPort.PortData.RemoveDevice( StartChar, StopChar );
        }
        else
        {
            // Removing from a port that has no entry fails loudly rather than being ignored.
            throw new ComArbiterException( "No devices exist for the specified com port." );
        }
    }
    
    /** This method writes data to the specified com port.
     * @param ComPort Specifies the port to write to
     * @param ToWrite Contains the data to write
     */
    public synchronized void WriteData( String ComPort, byte[] ToWrite ) throws ComArbiterException
    {
        SerialPortData thisPort = (SerialPortData)PortData.get( ComPort );
        if( thisPort != null )
        {
            thisPort.Comm.WriteData( ToWrite );
        }
        else
        {
            // Writing requires a map entry for the port; an entry that exists but is closed is
            // passed on to the port.
            throw new ComArbiterException( "Specified serial port is not in use." );
        }
    }
    
    public synchronized boolean IsSerialPortOpened( String ComPort )
    {
        SerialPortData thisPort = (SerialPortData)PortData.get( ComPort );
        
        if( thisPort == null )
        {
            return false;
        }
        
        // A port known to the map may still be closed, so the port itself is asked.
        return thisPort.Comm.IsOpened();
    }
    
    /**
     * Sets the DirectIO target for the port specified by ComPort
     * @param ComPort The port to set the DirectIO target for
     * @param directIOTarget The DirectIO target
     */
    public synchronized void SetDirectIOTarget(String ComPort, IDataEvent directIOTarget)
    {
    	SerialPortData thisPort = (SerialPortData)PortData.get( ComPort );
    	
    	if(thisPort != null )
    	{
    		thisPort.Comm.SetDirectIOTarget(directIOTarget);
    	}
    }
    
    /**
     * Removes the DirectIO target for the port specified by ComPort
     * @param ComPort The port to remove the DirectIO target for
     */
    public synchronized void RemoveDirectIOTarget(String ComPort)
    {
    	SerialPortData thisPort = (SerialPortData)PortData.get( ComPort );
    	
    	if(thisPort != null)
    	{
    		thisPort.Comm.RemoveDirectIOTarget();
    	}
    }
}
