package com.alvono.test;

import static org.junit.Assert.assertEquals;

import java.util.logging.Logger;

import org.junit.Test;

/** J15: LoggingTest creates its logger with the resource bundle it names. */
public class LoggingTestTest {
	@Test
	public void createsItsLoggerWithItsBundle() {
		// sub must run first so the named logger exists with its bundle; getLogger then returns
		// that same logger.
		new LoggingTest().sub();
		Logger log = Logger.getLogger(LoggingTest.class.getName());
		assertEquals("Severe level message", log.getResourceBundle().getString("severe level"));
	}
}
