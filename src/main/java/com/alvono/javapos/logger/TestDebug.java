/*
 * Exercises two loggers by hand. The default logger writes to standard error, and one named
 * "logger" writes to TestDebug.log in append mode, or to standard output if that file cannot be
 * opened. Messages are logged at ALL and WARNING levels, and then the default logger is lowered to
 * WARNING, so its DEBUG messages stop printing.
 */
package com.alvono.javapos.logger;

import java.io.FileOutputStream;
import java.io.PrintStream;

public class TestDebug
{
	public static void main(String[] argv) {
		
		FileOutputStream logFile = null;
		PrintStream p=System.out;
		

		try {
			logFile = new FileOutputStream("TestDebug.log",true);	
		
			// Autoflush is on, so each println reaches the file immediately.
			p = new PrintStream(logFile, true);
		
			}
		catch (Exception e ) { //just log to screen, not file.
		}	
		
		Debug log = Debug.getLogger();
		Debug logger = Debug.getLogger("logger");
		
		logger.setPrintStream(p);
		
		log.setLevel(DebugLevel.ALL);
		logger.setLevel(DebugLevel.WARNING);
		
		log.DebugOut("We be a log!");
		logger.DebugOut("We be a logger!");
		
		log.DebugOut("I be saying I a logger!");
		logger.warning("TestDebug","main","This is a warning");
		
		// LevelTest 2
		// TODO: verify the output file
		// Only warning output should be on file.
		
		log.setLevel(DebugLevel.WARNING);		
		log.DebugOut("We should not show up.");		
		logger.DebugOut("We should not be loggered");
		log.DebugOut("I said, no output!");
		logger.warning("TestDebug","main","This is a warning with a WARNGING level.");
		
	}
}
