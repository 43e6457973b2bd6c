package com.alvono.javapos.so;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Runs the device stand-in of stubs/ as its own process, driven through its standard input. */
public class StandIn implements AutoCloseable {
	/**
	 * Filled by the reader thread and searched by expect; this list type lets expect iterate while
	 * lines are still being added.
	 */
	private final Process process;
	private final PrintWriter input;
	private final List<String> lines = new CopyOnWriteArrayList<String>();

	public StandIn(String path, String mode) throws Exception {
		process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path"), "DeviceStandIn", path, mode).start();
		input = new PrintWriter(process.getOutputStream(), true);
		final BufferedReader output = new BufferedReader(new InputStreamReader(process.getInputStream()));
		// Drains the child's output so it never blocks on a full pipe, and collects each line for
		// expect.
		Thread reader = new Thread() {
			public void run() {
				try {
					for (String line; (line = output.readLine()) != null;)
						lines.add(line);
				} catch (Exception e) {
				}
			}
		};
		// Daemon, so this thread, blocked in readLine, never keeps the test JVM alive.
		reader.setDaemon(true);
		reader.start();
		// The constructor returns only once the child has printed its ready line; otherwise expect
		// throws after five seconds.
		expect("ready");
	}

	public StandIn(String path) throws Exception {
		this(path, "rs232");
	}

	public void send(String command) {
		input.println(command);
	}

	/** Sends a command that is not a bar code and waits until the stand-in has carried it out. */
	public void set(String command) throws InterruptedException {
		send(command);
		expect("done " + command);
	}

	/** Waits up to five seconds for an output line that starts with text. */
	public String expect(String text) throws InterruptedException {
		// 100 polls of 50 ms make the five seconds.
		for (int i = 0; i < 100; i++) {
			for (String line : lines)
				if (line.startsWith(text)) {
					// Taking the line out means the same text sent again must produce a new line
					// to match.
					lines.remove(line);
					return line;
				}
			Thread.sleep(50);
		}
		throw new AssertionError("stand-in never showed " + text + " in " + lines);
	}

	public void close() {
		process.destroy();
	}
}
