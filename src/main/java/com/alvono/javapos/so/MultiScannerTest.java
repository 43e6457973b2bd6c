package com.alvono.javapos.so;

import java.util.Vector;

import jpos.JposException;
import jpos.Scanner;
import jpos.events.DataEvent;
import jpos.events.DataListener;

/**
 * Opens every logical device named on the command line, prints decoded scans for 30 seconds, then
 * closes them all.
 */
public class MultiScannerTest implements DataListener {

   /**
    * The first exception stops the opening loop. Devices already opened are still closed in the
    * finally block.
    */
   public void run(String[] deviceNames) throws JposException {

      int i;
      Vector scanners = new Vector();
      try {
         for (i = 0; i < deviceNames.length; i++)
         {
            String logicalDeviceName = deviceNames[i];

	          Scanner scanner = new Scanner();
            System.out.println("Opening device \"" + logicalDeviceName + "\", instance is " + scanner);
            scanner.open(logicalDeviceName);
            // store the device instance for later use (in this class, we use
            // the Vector "scanners" as storage for simplicity), so it is closed even when a
            // later step fails
            scanners.add(scanner);

            // Claim waits up to 2000 ms for exclusive access.
            scanner.claim(2000);
            scanner.setDeviceEnabled(true);
            scanner.setDataEventEnabled(true);
            scanner.setDecodeData(true);
           // register ourselves as Listener
            scanner.addDataListener(this);

            System.out.println("Opening device \"" + logicalDeviceName + "\" successful");
         }
         // wait for some time
         try
         { Thread.sleep(30000); }
         catch (InterruptedException ie) {}
         
        }

      catch (Exception e)
      {
          e.printStackTrace();
         }
      finally {
         // close all opened devices
         for (i = 0; i < scanners.size(); i++) {
               Scanner s = (Scanner)scanners.elementAt(i);
            // Each device is closed in its own try block, so one failure does not leave the others
            // open.
            try {
                // just to make sure -> disable data events
                s.setDataEventEnabled(false);
                // remove ourselves as DataListener
                s.removeDataListener(this);
               // disable the scanner
                s.setDeviceEnabled(false);
               // release the exclusive lock
                s.release();
               // close the scanner
                s.close();
               System.out.println("Closing instance \"" + s + "\" successful");
            }
            catch (Exception ee) {
               // errors while closing are ignored, and a device that was never set up is still
               // closed
               try { s.close(); } catch (Exception e2) { }
                  }
         }
      }
   }

   /**
    * Synchronized because events from several scanners may arrive on different threads. This keeps
    * their printed output from interleaving.
    */
   public synchronized void dataOccurred(DataEvent e) {

      Scanner scanner = null;
  try {
          System.out.println("dataOccurred on instance \"" + e.getSource() + "\"");
         scanner = (Scanner)e.getSource();

         // get the scanned data
         byte[] data = scanner.getScanData();
         // Label and type are only meaningful because decodeData was set to true when the device
         // was opened.
         byte[] label = scanner.getScanDataLabel();
         int type = scanner.getScanDataType();

         // output it
         System.out.println(" - data="+new String(data)+", label="+new String(label)+
            ", type="+type);

     }
      catch (Exception ee) {
          ee.printStackTrace();
         }
      finally {
         // re-enable for more data
         try {
             if (scanner != null)
                 scanner.setDataEventEnabled(true);
         }
         catch (Exception e2) {}
      }
   }

   public static void main(String[] args) {

       MultiScannerTest test = null;
      try {
         if (args.length == 0)
         {
             System.err.println("No device names were specified!");
         }
         else
         {
            test = new MultiScannerTest();
            test.run(args);
         }
      }
      catch (Throwable e) {
          e.printStackTrace();
         }
      // make sure all threads terminate
      System.exit(0);
   }
}
