/*
 * Logs one message at each of the seven java.util.logging levels, from severe down to finest.
 */
package com.alvono.test;

import java.util.logging.Logger;

public class LoggingTest {

	private static String name = LoggingTest.class.getName();
	
	private static Logger log;
	
	static {
		// The second argument names a resource bundle, and getLogger throws
		// MissingResourceException if it cannot be found.
		log = Logger.getLogger( name, "com.alvono.test/LoggingTest" );
	}
	
	public void sub() {
		// Under the default logging configuration, only severe, warning and info reach the
		// console.
		log.severe( "severe level" );
		log.warning( "warning level" );
		log.info( "info level" );
		log.config( "config level" );
		log.fine( "fine level" );
		log.finer( "finer level" );
		log.finest( "finest level" );		
	}
	
	public static void main(String[] args) {
		LoggingTest logWorld = new LoggingTest();
		logWorld.sub();
	}
}
