/*
 * Stress-tests a JavaPOS scanner with up to 100 cycles of open, claim, release and close, logging
 * every step. main starts a TestIBMOEMUSB thread and appends each message straight to that
 * thread's strData. The thread saves the whole accumulated text on each pass. A failed open, claim
 * or release appends a failure line, pauses 50 seconds, clears the running flag and returns. A
 * failed close does the same pause and flag clearing, then ends the JVM.
 */
package com.alvono.test;

import java.io.FileOutputStream;
import java.io.OutputStreamWriter;

import jpos.JposException;
import jpos.Scanner;

/**
 * Background thread that rewrites the log file with the whole accumulated strData every 50 seconds
 * while isRunning is set.
 */
public class TestIBMOEMUSB extends Thread{
    
    /**
     * This is the log text shared by both threads. main appends to it, and run reads it on each
     * pass.
     */
    private String strData = "";
    /**
     * Checked before each write. Once it is false, the thread leaves its loop at the next check
     * without writing again.
     */
    private boolean isRunning = true;
    
    public TestIBMOEMUSB(){
            
    }
    
    /**
     * Resets the log to an empty string rather than null, so the next pass writes an empty file.
     */
    public void setStrDataNull(){
            strData = "";
    }
    
    
    public boolean isRunning() {
            return isRunning;
    }

    public void setRunning(boolean isRunning) {
            this.isRunning = isRunning;
    }


    public void run(){
            try {
                    while(isRunning){
                            // append=false truncates the file, so each pass replaces the content
                            // with the full text instead of adding to it.
                            FileOutputStream strFile = new FileOutputStream("d://IBMOEM.txt",false);
                            OutputStreamWriter writer = new OutputStreamWriter(strFile);
                            if (strData != null){
                                    writer.write(strData);
                            }
                            writer.close();
                            strFile.close();
                            Thread.sleep(50000);
                    }
            } catch (Exception e) {
                    // Any exception, including a failed file open or an interrupted sleep, ends
                    // the loop and the thread after printing.
                    e.printStackTrace();
            }
    }
    

            

    public static void main(String[] args) {
            int i = 0;
            
            String LocalName = "MetroIBMOEMUSBScannerWin";
            
            Scanner scanner = new Scanner();
            TestIBMOEMUSB tibmu = new TestIBMOEMUSB();
            // The writer is started before the first cycle, and its first pass writes whatever
            // strData holds at that moment.
            tibmu.start();
            
            // i is incremented before use, so cycles are numbered 1 to 100.
            while (i < 100 ) {
                    i++;
                    // Each cycle starts its log with a header line such as "Enter 3 test cycle"
                    // followed by CRLF, before any device call.
                    tibmu.strData += "Enter " + i + " test cycle" + "\r\n";
                    System.out.println(tibmu.strData);
                    
                    try {
                            scanner.open(LocalName);
                            System.out.println(i+"cycle open" +"\r\n");
                            tibmu.strData += (i+"cycle open" +"\r\n");
                            Thread.sleep(500);
                    } catch (JposException e) {
                            e.printStackTrace();
                            System.err.println("fail to open " + i+" times");
                            tibmu.strData += "fail to open " + i+" times" +"\r\n";
                            try {
                            // The 50-second pause equals the writer's sleep interval, so the
                            // writer gets a pass in which it can save this failure line before the
                            // flag is cleared.
                            Thread.sleep(50000);
                            } catch (InterruptedException e1) {
                                    e1.printStackTrace();
                            }
                            
                            tibmu.setRunning(false);
                            return;
                    } catch (InterruptedException e) {
                            e.printStackTrace();
                    }
                    
                    
                    try {
                            // A timeout of 0 tries the claim without waiting.
                            scanner.claim(0);
                            System.out.println(i + "cycle claim"+ "\r\n");
                            tibmu.strData += (i+ "cycle claim"+ "\r\n");
                            Thread.sleep(500);
                            // The claimed state is printed after the 500 ms pause, as the service
                            // reports it.
                            System.out.println(i+ "cycle claim" + "\r\n" + scanner.getClaimed());
                            
                    } catch (JposException e) {
                            e.printStackTrace();
                            System.err.println("fail to claim " + i +" times");
                            tibmu.strData += "fail to claim " + i +" times" +"\r\n";
                            try {
                                    Thread.sleep(50000);
                            } catch (InterruptedException e1) {
                                    e1.printStackTrace();
                            }
                            
                            tibmu.setRunning(false);
                            return;
                    } catch (InterruptedException e) {
                            e.printStackTrace();
                    }
                    
                    try{
                            scanner.release();
                            System.out.println(i + "cycle release");
                            tibmu.strData += i + "cycle release" + "\r\n";
                            // The claimed state is printed right after release.
                            System.out.println(i + "cycle release" + "\r\n" + scanner.getClaimed());
                            Thread.sleep(500);
                    } catch (JposException e1) {
                            e1.printStackTrace();
                            System.err.println("fail to release " + i +" times"  );
                            tibmu.strData += "fail to release " + i +" times" +"\r\n";
                            try {
                                    Thread.sleep(50000);
                            } catch (InterruptedException e) {
                                    e.printStackTrace();
                            }
                            
                            tibmu.setRunning(false);
                            return;
                    } catch (InterruptedException e1) {
                            e1.printStackTrace();
                    }
                    try {
                            scanner.close();
                            System.out.println(i + "cycle close" );
                            tibmu.strData = tibmu.strData + i + "cycle close" + "\r\n";
                            // Close is followed by a longer 1500 ms pause before the next cycle
                            // opens the scanner again.
                            Thread.sleep(1500);
                    }catch (JposException e) {
                            e.printStackTrace();
                            System.err.println("fail to open " + i +" times");
                            tibmu.strData += "fail to open " + i +" times" +"\r\n";
                            try {
                            	Thread.sleep(50000);
                            } catch (InterruptedException e1) {
                                    e1.printStackTrace();
                            }
                            
                            tibmu.setRunning(false);
                            
                            // System.exit stops the JVM, including the writer thread, so no
                            // further pass saves any text.
                            System.exit(-1);

                    } catch (InterruptedException e) {
                            return;
                    }
            }
            // all cycles done: the writer stops after its current sleep
            tibmu.setRunning(false);
                    
            
    }
}
