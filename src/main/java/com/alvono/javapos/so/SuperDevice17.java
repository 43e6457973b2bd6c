/*
 * Holds the state of a point-of-sale device service in one bit-flag word, m_DeviceStatus, and
 * implements the claim, release, close and event-masking calls that read and change it. claim
 * needs the opened bit, waits on the class-wide m_ClaimedSet until no instance holds the same
 * claim name, then opens the transport chosen by m_rs232, m_posusb or m_fullusb, tested in that
 * order. With m_bIsSupportRMM set, claim connects the MBean connector before the transport and
 * starts the JPOS server after it; release stops the server before disconnecting. close calls
 * release first when still claimed, then shuts the event queue.
 */
package com.alvono.javapos.so;

import com.alvono.javapos.IJCLProps;
import com.alvono.javapos.network.MBeanConnector;
import com.alvono.javapos.network.MbeanDataAnalyzer;
import com.alvono.javapos.network.SuperJPOSServer;
import com.alvono.javapos.usb.Logger;
import com.alvono.javapos.usb.SuperUSBBean;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import jpos.JposConst;
import jpos.JposException;
import jpos.config.JposEntry;
import jpos.events.JposEvent;
import jpos.loader.JposServiceInstance;
import jpos.services.EventCallbacks;

public class SuperDevice17 implements IJposEvent, IDataEvent, IDeviceStatus,
    SOInfo, JposServiceInstance, JposConst, JPosCommands,IJCLProps {
    boolean m_StatusMode = false;
	/**
	 * Static, so all instances share one arbiter, and the serial port that claim opens is closed
	 * through the same object in release.
	 */
	static ComArbiter           m_ComArbiter /** The ComArbiter instance */                           = new ComArbiter();
	int                         m_State;
	public int                m_DeviceStatus;                    /** Bit flags: 1=Opened, 2=Claimed, 4=Enabled, 8=DataEventEnabled, 16=AutoDisable, 128=FreezeEvents */
	String            m_CheckHealthText;
	String            m_DeviceDescription;
	String            m_DeviceName;
	EventQueue        m_DeviceEvents /** The EventQueue for data or errors events to be called asynchronously */;
	String            m_ClaimName                                                           ;
	EventCallbacks    m_Callbacks                                                           ;
	JposEntry         m_JposEntry                                                           ;

	String                m_ModelName;
	String                m_SerialNumber;
	String                m_Interface      = "RS232";
	String                m_InstallationDate;
	
	/**
	 * Only the first of these flags that is set, in the order rs232, posusb, fullusb, decides the
	 * transport in claim and release; rs232 starts true.
	 */
	boolean m_rs232 = true;
	boolean m_posusb = false;
	boolean m_fullusb = false;
	SuperUSBBean m_usbBean = null;  
		
	String			m_SerialPort;
  /**
   * Claim names held by instances in this process; it is also the monitor that claim waits on and
   * release notifies, and claim only adds a name while holding this lock after finding it absent.
   */
  static Set 								m_ClaimedSet = Collections.synchronizedSet(new HashSet());

    int m_iScanCount = 0;
    int m_iGoodScanCount = 0;
    int m_iBadScanCount = 0;
    
    boolean m_bIsSupportRMM = true;
    boolean m_bIsStartServer = true; //allow disabling JPOSServer, default to true here
    boolean m_bIsStartMbeanConnection = true; //allow disabling MbeanConnection, default to true
    
    /** super jpos server */
    SuperJPOSServer jServer = null;
    MBeanConnector m_mbeanConnector = null;
    
    /**
     * Read by startServer and startMBeanConnector at claim time, so a different port must be set
     * before claim.
     */
    int m_iJServerPort = 10089;
    int m_iMBeanServerPort = 10088;
    MbeanDataAnalyzer m_mbeanDataAnalyzer = new MbeanDataAnalyzer();
    
	/**
	 * Leaves jServer null when the server is disabled; closeServer tolerates that.
	 */
	private void startServer(){
		if(m_bIsStartServer){
			/** super jpos server code */
			jServer = new SuperJPOSServer(m_iJServerPort);
			jServer.start();
		}
	}
	
	/**
	 * Creates the connector and links it to the data analyzer only once, then sets the port and
	 * connects on every call; the release notice is sent only when the server will also be
	 * started.
	 */
	private void startMBeanConnector(){  //Connect() before startServer();	
		if(m_mbeanConnector == null){
			m_mbeanConnector = new MBeanConnector();
			m_mbeanDataAnalyzer.SetMbeanConnector(m_mbeanConnector);
		}
		m_mbeanConnector.SetMBeanPort(m_iMBeanServerPort);
		m_mbeanConnector.ConnectMBeanServer();	
		
		if(m_bIsStartServer)
		{
			m_mbeanConnector.DtMBeanOIRelease();
		}
	}
	
	/**
	 * Nulling jServer makes the next claim build a fresh server.
	 */
	private void closeServer(){
		if(m_bIsStartServer){
			/** super jpos server code */
			if(jServer != null){
				jServer.close();
			}
			jServer = null;
		}
	}
	/**
	 * The connector object is kept after disconnecting, so the next startMBeanConnector reuses it
	 * and its analyzer link.
	 */
	private void closeMBeanConnector(){
		if(m_mbeanConnector != null){  //DisConnect() after closeServer(). 
			if(m_bIsStartServer){
				m_mbeanConnector.NotifyMBeanServerDestroy();
			}
			m_mbeanConnector.DisConnectMBeanServer();
		}
	}
	
    public void checkHealth( int Level ) throws JposException{
    }

    public void setHealthText( String strHealthText ) {
    	m_CheckHealthText = strHealthText;
    } 

    /**
     * Checks run in order, so a closed device reports JPOS_E_CLOSED before a bad timeout is
     * reported as JPOS_E_ILLEGAL.
     */
    public void claim( int Timeout )
    throws JposException
    {
        if( (m_DeviceStatus & DeviceOpened) == 0 )
          throw new JposException( JPOS_E_CLOSED, "Service not opened" );

        // JPOS_FOREVER is -1 in JavaPOS, so every negative timeout other than -1 is rejected.
        if( Timeout < JPOS_FOREVER )
          throw new JposException( JPOS_E_ILLEGAL, "An invalid timeout parameter was specified." );

        // An instance that holds the claim already claims again at once.
        if( (m_DeviceStatus & DeviceClaimed) != 0 )
          return;

        // The whole claim, transport opening included, runs under the set's lock, so a release by
        // another instance waits until this claim finishes.
        synchronized( m_ClaimedSet )
        {
          if( m_ClaimedSet.contains( m_ClaimName ) )
          {
            try
            {
              // Waits once for a notifyAll from release. The +1 stops a timeout of 0 from becoming
              // wait(0), which would block indefinitely. Without a limit it waits until this name
              // is released.
              if( Timeout != JPOS_FOREVER )
                m_ClaimedSet.wait( Timeout + 1 );
              else
                while( m_ClaimedSet.contains( m_ClaimName ) )
                  m_ClaimedSet.wait();
            }
            catch( java.lang.InterruptedException e )
            {
              // The interrupt is kept; a name still claimed gives the timeout below.
              Thread.currentThread().interrupt();
            }
          }

          // Rechecked after waiting, because a timed wait can end by timeout, interrupt or the
          // release of a different name; in each case a name still present gives the timeout
          // error. For example Timeout 500 waits at most 501 ms.
          if( m_ClaimedSet.contains( m_ClaimName ) )
            throw new JposException( JPOS_E_TIMEOUT, "Timeout while attempting to claim the device." );
          
          // The connector is started before any transport opens, so every failing branch below
          // closes it again before throwing.
          if(m_bIsSupportRMM){
		    startMBeanConnector();
	      }
          
        	// A failed serial open leaves the name out of the set; on success the name and the
        	// claimed bit are set before the server starts.
        	if(m_rs232){
        	      if(m_ComArbiter.OpenSerial( m_SerialPort ) == false)
        	      {
                    if(m_bIsSupportRMM) closeMBeanConnector();
                    m_DeviceStatus &= ~DeviceClaimed;
                    throw new JposException( JPOS_E_NOTCLAIMED, "Not claim the device." );
        	      }
                  m_ClaimedSet.add( m_ClaimName );
                  m_DeviceStatus |= DeviceClaimed;
                  if(m_bIsSupportRMM){
                	  startServer();
        	      }
           }//rs232
        	else if( m_posusb ){
            	// Reuses a USB bean that is already open. If opening fails, claim throws and the
            	// device stays unclaimed.
            	if( m_usbBean != null && (m_usbBean.IsOpened() || m_usbBean.Open()) ){
            		if(m_bIsSupportRMM){
            			startServer();
                    }
            		m_ClaimedSet.add( m_ClaimName );
            		m_DeviceStatus |= DeviceClaimed;
            	}
            	else {
            		if(m_bIsSupportRMM) closeMBeanConnector();
            		throw new JposException( JPOS_E_NOTCLAIMED, "Not claim the device." );
            	}
            }//posusb
            else if( m_fullusb ){
	            // A null bean or a false return from Open both end the claim with
	            // JPOS_E_NOTCLAIMED.
	            if( !(m_usbBean != null && m_usbBean.Open()) ){
	                if(m_bIsSupportRMM) closeMBeanConnector();
	                m_DeviceStatus &= ~DeviceClaimed;
	                throw new JposException( JPOS_E_NOTCLAIMED, "Not claim the device." );
	            }
                m_ClaimedSet.add( m_ClaimName );
                m_DeviceStatus |= DeviceClaimed;
                if(m_bIsSupportRMM){
          	      startServer();
              }
           }//fullusb
            else {
                 // No transport is selected, so claim fails and the claimed bit stays clear.
                 Logger.PrintDebugInfo("Fail claiming the device.");
                 if(m_bIsSupportRMM) closeMBeanConnector();
                 m_DeviceStatus &= ~DeviceClaimed;
                 throw new JposException( JPOS_E_NOTCLAIMED, "Not claim the device." );
            }//no rs232, no posusb, no fullusb  
         					
				}
			}

    /**
     * release calls this with false before freeing the claim; here it changes no state.
     */
    public void setDeviceEnabled( boolean Enable ) throws JposException{
    }

    /**
     * Steps are ordered: disable the device and mask all events so nothing new is delivered, drop
     * the name and wake waiting claimers, clear the queue and claimed bit, close the transport,
     * then stop the server before the connector.
     */
    public void release()
    throws JposException
        {
      //If the Service is enabled, the device is disabled by this method.
      //If the Service is not claimed, this method throws an exception.
      if( (m_DeviceStatus & DeviceClaimed) == 0 )
        throw new JposException( JPOS_E_NOTCLAIMED, "Service not claimed" );

       try
          {
          // Errors from disabling are swallowed so the claim is still freed.
          setDeviceEnabled( false );
        }
          catch(JposException e)
          {}

          try
          {
          m_DeviceEvents.SetAllowableEvents( 0 );
        }
          catch(EventQueueException e)
          {}

        // notifyAll wakes every waiting claim, including those for other names; each then rechecks
        // its own name.
        synchronized( m_ClaimedSet )
          {
          m_ClaimedSet.remove( m_ClaimName );
          m_ClaimedSet.notifyAll();
        }

         m_DeviceEvents.ClearQueue();
         m_DeviceStatus &= ~DeviceClaimed;
         
       // Serial closes the port through the shared arbiter; posusb only releases the bean, leaving
       // it open until close, while fullusb closes it here.
       if(m_rs232)
       {
    	   	m_ComArbiter.CloseSerialPort(m_SerialPort);
    	}
       else if(m_usbBean != null)
       {
    	   if(m_posusb)
           {
    		   m_usbBean.Release();
    	   }
    	   else
           {
    		   m_usbBean.Close();
            } 
          }       			

	  if(m_bIsSupportRMM)
	   {
	       closeServer();
	       closeMBeanConnector();
	   }
        }

    public void clearInput() throws JposException  //clear data event members in queue
    {

      //This method clears data and error event members from the event queue

      if( (m_DeviceStatus & DeviceClaimed) == 0 )
       throw new JposException( JPOS_E_NOTCLAIMED,  "The service is not claimed." );


      // The data and error masks select those events, so other queued events stay.
      m_DeviceEvents.ClearQueue( MetroDataEvent ); // data events
      m_DeviceEvents.ClearQueue( MetroErrorEvent ); // error events

      return;
    }         

    /**
     * After this m_DeviceEvents is null, so getDataCount, setDataEventEnabled and setFreezeEvents
     * need the device opened again first.
     */
    public void close()
    throws JposException{
       if( (m_DeviceStatus & DeviceOpened) == 0 )
        throw new JposException( JPOS_E_CLOSED, "The device is already closed." );

       //If the Service is claimed, this method calls release first.
       if( (m_DeviceStatus & DeviceClaimed) != 0 )
        release();
       
       // A posusb bean was only released by release, so close is where it is finally closed.
       if(m_usbBean != null && m_posusb)
       {
    	   m_usbBean.Close();
       }


       m_State = JPOS_S_CLOSED;
       m_DeviceEvents.CloseQueue();
       m_DeviceEvents = null;
       m_DeviceStatus &= ~DeviceOpened;
    }
    
    /**
     * setDataEventEnabled uses this to keep data events out of the queue mask while frozen.
     */
    public boolean AreEventsFrozen(){
    	if((m_DeviceStatus & EventsFrozen) != 0)
      	  return true;
      	else
      	  return false;
    }

     public void deleteInstance() throws JposException{}
     
     public void directIO( int Command, int[] data, Object object )
 	throws JposException{}

     public boolean getAutoDisable() throws JposException{
     	return (m_DeviceStatus & AutoDisable ) != 0;
     }

     public int getCapPowerReporting() throws JposException{
       return JPOS_PR_NONE;
    }

    public String getCheckHealthText()
     throws JposException{
    	return m_CheckHealthText;
	}

    public boolean getClaimed()
     throws JposException{
        return (m_DeviceStatus & DeviceClaimed) != 0;
    }

    public int getDataCount() throws JposException{
        // Counts only queued events matching the data mask, not error or DirectIO events.
        return m_DeviceEvents.GetEventCount( MetroDataEvent );
    }

    public boolean getDataEventEnabled() throws JposException{
        return (m_DeviceStatus & DataEventEnabled) != 0;
    }

    /**
     * Unlike the other status getters, this one throws when the device is not claimed.
     */
    public boolean getDeviceEnabled() throws JposException{
        if( (m_DeviceStatus & DeviceClaimed) == 0 )
          throw new JposException( JPOS_E_NOTCLAIMED );
        return (m_DeviceStatus & DeviceEnabled) != 0;
    }

    public String getDeviceServiceDescription()
     throws JposException{
        return SOInfo.Service_Description_v17;
    }

    /**
     * Always reports 1.7.1, that is 1000000 + 7000 + 1 = 1007001, whatever the transport.
     */
    public int getDeviceServiceVersion()
     throws JposException{
        return SOInfo.Scanner_Version_v17;
    }

    public boolean getFreezeEvents()
    throws JposException{
    	if((m_DeviceStatus & EventsFrozen) != 0)
    	  return true;
    	else
    	  return false;
    }

    public String getPhysicalDeviceDescription()
     throws JposException{
    	return m_DeviceDescription;
    }

    public String getPhysicalDeviceName() 	    	
     throws JposException{
    	return m_DeviceName;
    }

    public int getPowerNotify()  	   	  
    throws JposException {
        return JPOS_PN_DISABLED;
    }

    public int getPowerState()  	   
    throws JposException {
    		return JPOS_PS_UNKNOWN;
    }

    public int getState() 
    throws JposException{
      return m_State;
    }

    public void setAutoDisable( boolean param )  
     throws JposException{
    	if(param ==  true){
        	  m_DeviceStatus |= AutoDisable;
	      }
    	else{
    		  m_DeviceStatus &= ~AutoDisable;
    	}
    }

    /**
     * The status bit always follows param; enabling adds the data bit to the queue mask only when
     * not frozen, and a later unfreeze adds it from the status bit. Disabling clears the mask bit
     * either way, and queue errors are ignored.
     */
    public void setDataEventEnabled(boolean param)
     throws JposException{
    	try{
	         if( param == true ){
	             m_DeviceStatus |= DataEventEnabled;

	             if(!this.AreEventsFrozen())
	              	m_DeviceEvents.SetEnabledEvents( (m_DeviceEvents.GetEnabledEvents() | MetroDataEvent) );
	         }
	         else{
	         	 m_DeviceStatus &= ~DataEventEnabled;

	         	 m_DeviceEvents.SetEnabledEvents( (m_DeviceEvents.GetEnabledEvents() & ~MetroDataEvent) );
	         }
     	}catch( EventQueueException e ){}
    }

    /**
     * Example: an opened device with data events disabled unfreezes to MetroDirectIOEvent |
     * MetroErrorEvent, and enabling data events later adds MetroDataEvent.
     */
    public void setFreezeEvents(boolean param)
     throws JposException{
    	if( param == true )
        	  m_DeviceStatus |= EventsFrozen;
    	else
      	  m_DeviceStatus &= ~EventsFrozen;

    	try{
        if( this.AreEventsFrozen() ){
            m_DeviceEvents.SetEnabledEvents( 0 );
        }
      else{
          // DirectIO and error events while opened, data events when enabled
          int EventMask = ((m_DeviceStatus & DeviceOpened) != 0) ? MetroDirectIOEvent | MetroErrorEvent : 0;
          EventMask |= ((m_DeviceStatus & DataEventEnabled) != 0) ? MetroDataEvent : 0;

          m_DeviceEvents.SetEnabledEvents( EventMask );
      }
    	}catch( EventQueueException e ){}

    }

    /**
     * Only 0 is accepted, matching getCapPowerReporting's JPOS_PR_NONE.
     */
    public void setPowerNotify(int param)
     throws JposException{
    	if ( param != 0 )
             throw new JposException( JPOS_E_ILLEGAL,
                                   "Invalid property value specified." );
    }

    public void setJposEntry(JposEntry jposEntry){
    	m_JposEntry = jposEntry;
    }

    public void NewJposEvent(JposEvent evt) {
    }

    /**
     * Receives framed bytes in the IDataEvent role; in this class they are dropped.
     */
    public void NewData(byte[] data) {
    }
    
}
