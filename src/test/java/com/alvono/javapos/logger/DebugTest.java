/*
 * Captures a levelled logger's output in memory and checks which of four calls print at level
 * WARNING.
 */
package com.alvono.javapos.logger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

/** J15: the levelled logger prints a message at or below its level, not above. */
public class DebugTest {
	@Test
	public void printsOnlyAtOrBelowTheSetLevel() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Debug logger = Debug.getLogger("DebugTest");
		logger.setPrintStream(new PrintStream(out, true));
		logger.setLevel(DebugLevel.WARNING);
		logger.warning("DebugTest", "test", "at the level");
		logger.error("DebugTest", "test", "below the level");
		logger.info("DebugTest", "test", "above the level");
		logger.DebugOut("debug is above too");
		// With WARNING set, warning and error print but info and DebugOut don't; trimming drops
		// the final newline, so split gives exactly two lines, each tagged W- or E- and ending in
		// the three arguments joined by spaces.
		String[] lines = out.toString().trim().split("\n");
		assertEquals(2, lines.length);
		assertTrue(lines[0], lines[0].startsWith("W-") && lines[0].endsWith("DebugTest test at the level"));
		assertTrue(lines[1], lines[1].startsWith("E-") && lines[1].endsWith("below the level"));
	}
}
