/*
 * Appends each message plus a CR-LF to a fixed file, reopening and closing it per call; IO errors
 * are only printed.
 */
package com.alvono.javapos.so;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class Debug {

	public static void AddDebugInfo(String message) {

		try {
			File file = new File("E:\\debug.txt");
			BufferedWriter bw = new BufferedWriter(new FileWriter(file, true));
			try { bw.write(message+"\r\n"); } finally { bw.close(); }
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

}
