/*
 * Device stand-in: a plain stand-in for the scanners and scales the services talk to, which are
 * devices and are not rebuilt here. It makes a pseudo-terminal with socat, links its application
 * side at the path given (for example /tmp/ttyScanner) and speaks the device side of the byte
 * protocols the code reads and writes. What to scan or weigh comes from standard input, a line a
 * command; what the host sends is shown as hex.
 *
 *   java -cp target/classes DeviceStandIn /tmp/ttyScanner [rs232|legacy|hid]
 *
 * rs232 frames serve POS USB as well. Commands: a bar code (sent in the current mode) | sym XX
 * (symbology: hex byte, or a letter for legacy) | f3 CODE (single-cable
 * scanner-scale frame) | split CODE (a frame in two pieces) | badlrc CODE (legacy frame with a
 * wrong LRC) | mgmt TEXT (management frame) | weight N (the weight on the scale) | unstable |
 * over | stable | quiet | answer | hex XX XX ...
 */
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

public class DeviceStandIn {
	static final String[] QUERIES = { "1", "Alvono", "2", "MS7120-SI", "3", "SI000001", "4", "FW1.00",
			"5", "2026-01-01", "6", "PCB-01", "7", "OK", "8", "STANDIN-ID", "c", "Stand-in scanner",
			"18", "Stand-in broadcast" };
	/** HID query selectors and the device query each stands for. */
	static final String[] HID_QUERIES = { "2", "1", "7", "2", "8", "3", "9", "4", "a", "6", "1", "8",
			"3", "7", "12", "18", "fe", "c" };
	final String path;
	OutputStream device;
	final String mode;
	String sym;
	String weight = "0";
	boolean unstable, over, quiet, program, settingsComing;
	String settings = "";
	final ByteArrayOutputStream received = new ByteArrayOutputStream();

	DeviceStandIn(String path, String mode) {
		this.path = path;
		this.mode = mode;
		sym = mode.equals("legacy") ? "c" : mode.equals("hid") ? "18" : "63";
	}

	public static void main(String[] args) throws Exception {
		DeviceStandIn standIn = new DeviceStandIn(args[0], args.length > 1 ? args[1] : "rs232");
		standIn.start();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null;)
			standIn.command(line.trim());
		System.exit(0);
	}

	/** Starts socat and keeps the application side open, so the link outlives each close. */
	void start() throws Exception {
		Files.deleteIfExists(Paths.get(path));
		final Process socat = new ProcessBuilder("socat", "pty,raw,echo=0,link=" + path, "stdio")
				.redirectError(ProcessBuilder.Redirect.INHERIT).start();
		Runtime.getRuntime().addShutdownHook(new Thread() {
			public void run() {
				socat.destroy();
				try {
					socat.waitFor();
				} catch (InterruptedException e) {
				}
			}
		});
		device = socat.getOutputStream();
		final InputStream fromHost = socat.getInputStream();
		while (!Files.exists(Paths.get(path)))
			Thread.sleep(20);
		new FileInputStream(path);
		Thread reader = new Thread() {
			public void run() {
				byte[] buf = new byte[4096];
				try {
					for (int n; (n = fromHost.read(buf)) > 0;)
						received(buf, n);
				} catch (Exception e) {
				}
				System.exit(0);
			}
		};
		reader.setDaemon(true);
		reader.start();
		System.out.println("ready " + path);
	}

	synchronized void command(String line) throws Exception {
		String word = line.split(" ")[0], arg = line.substring(word.length()).trim();
		if (line.isEmpty())
			return;
		else if (word.equals("sym"))
			sym = arg;
		else if (word.equals("f3"))
			send(frame(new byte[] { (byte) 0xF3, (byte) Integer.parseInt(sym, 16), 0 }, arg, 0xF1));
		else if (word.equals("split") && mode.equals("hid"))
			hid(arg, true);
		else if (word.equals("split")) {
			byte[] frame = scan(arg);
			int half = frame.length / 2;
			send(java.util.Arrays.copyOfRange(frame, 0, half));
			Thread.sleep(20);
			send(java.util.Arrays.copyOfRange(frame, half, frame.length));
		} else if (word.equals("badlrc")) {
			byte[] frame = scan(arg);
			frame[frame.length - 1] ^= 0x55;
			send(frame);
		} else if (word.equals("mgmt"))
			send(frame(new byte[] { 1, 'M', 'T', 'L', 'G' }, arg, 3));
		else if (word.equals("weight"))
			weight = arg;
		else if (word.equals("unstable") || word.equals("over") || word.equals("stable")) {
			unstable = word.equals("unstable");
			over = word.equals("over");
		} else if (word.equals("quiet") || word.equals("answer"))
			quiet = word.equals("quiet");
		else if (word.equals("hex")) {
			String[] hex = arg.split("\\s+");
			byte[] bytes = new byte[hex.length];
			for (int i = 0; i < hex.length; i++)
				bytes[i] = (byte) Integer.parseInt(hex[i], 16);
			send(bytes);
		} else if (mode.equals("hid")) {
			hid(line, false);
			return;
		} else {
			send(scan(line));
			return;
		}
		System.out.println("done " + line);
	}

	/** A bar code as the current mode frames it. */
	byte[] scan(String code) {
		if (mode.equals("legacy")) {
			byte[] frame = frame(new byte[] { 2, (byte) sym.charAt(0) }, code, 3);
			byte lrc = 0;
			for (byte b : frame)
				lrc ^= b;
			byte[] withLrc = java.util.Arrays.copyOf(frame, frame.length + 1);
			withLrc[frame.length] = lrc;
			return withLrc;
		}
		return frame(new byte[] { 2, (byte) Integer.parseInt(sym, 16) }, code, 3);
	}

	/**
	 * A bar code as HID packets: header, label, then type 00, the symbology and 0B; a first packet
	 * of two ends 01 00 0B instead. Byte 1 holds the length of the whole message.
	 */
	void hid(String code, boolean split) throws Exception {
		int half = split ? code.length() / 2 : 0;
		byte[] head = { 2, (byte) (code.length() + 7), 0, 0, 0 };
		if (split)
			packet(frame(head, code.substring(0, half), 1), 0);
		packet(frame(head, code.substring(half), 0), Integer.parseInt(sym, 16));
	}

	void packet(byte[] start, int increase) throws Exception {
		byte[] packet = java.util.Arrays.copyOf(start, start.length + 2);
		packet[start.length] = (byte) increase;
		packet[start.length + 1] = 0x0B;
		send(packet);
		Thread.sleep(50);
	}

	static byte[] frame(byte[] head, String text, int tail) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(head, 0, head.length);
		out.write(text.getBytes(), 0, text.length());
		out.write(tail);
		return out.toByteArray();
	}

	synchronized void send(byte[] bytes) throws Exception {
		System.out.println("-> " + hex(bytes, bytes.length));
		device.write(bytes);
		device.flush();
	}

	synchronized void received(byte[] buf, int n) throws Exception {
		System.out.println("<- " + hex(buf, n));
		received.write(buf, 0, n);
		byte[] b = received.toByteArray();
		int used = 0;
		while (used < b.length && !quiet) {
			int end = used;
			if (program)
				end = programMode(b, used);
			else if (b[used] == 1 && used + 1 == b.length)
				break;
			else if (b[used] == 1 && b[used + 1] == 0x75) {
				while (end < b.length && b[end] != 3)
					end++;
				if (end == b.length)
					break;
				answer(new String(b, used + 2, end - used - 2));
			} else if (b[used] == (byte) 0xF8) {
				while (end < b.length && b[end] != (byte) 0xF1)
					end++;
				if (end == b.length)
					break;
				weigh(b[used + 1]);
			} else if (b[used] == 0x30) {
				if (used + 2 >= b.length)
					break;
				end = used + 2;
				answerHid(Integer.toHexString(b[end] & 0xFF));
			} else if (new String(b, used, b.length - used).startsWith("SSET")) {
				program = true;
				end = used + 3;
				send(new byte[] { 6 });
			}
			if (end < 0)
				break;
			used = end + 1;
		}
		received.reset();
		if (!quiet)
			received.write(b, used, b.length - used);
	}

	/** A device query: the reply carries the text the stand-in holds for it. */
	void answer(String query) throws Exception {
		for (int i = 0; i < QUERIES.length; i += 2)
			if (query.equals(QUERIES[i])) {
				send(frame(new byte[] { 1, 0x75 }, QUERIES[i + 1], 3));
				return;
			}
		System.out.println("accepted " + query);
	}

	/** A HID query: the reply carries the same text in F7 x x x x <text> F1. */
	void answerHid(String selector) throws Exception {
		for (int i = 0; i < HID_QUERIES.length; i += 2)
			if (selector.equals(HID_QUERIES[i]))
				for (int j = 0; j < QUERIES.length; j += 2)
					if (QUERIES[j].equals(HID_QUERIES[i + 1])) {
						send(frame(new byte[] { (byte) 0xF7, 0, 0, 0, 0 }, QUERIES[j + 1], 0xF1));
						return;
					}
		System.out.println("accepted " + selector);
	}

	/** Scale: 1 weight in lb, 2 metric, 3 zero. */
	void weigh(byte request) throws Exception {
		if (request == 3) {
			weight = "0";
			return;
		}
		boolean metric = request == 2;
		long value = Math.round(Double.parseDouble(weight) * (metric ? 1000 : 100));
		int status1 = (metric ? 2 : 0) | (unstable ? 4 : 0);
		int status2 = (value == 0 ? 8 : 0) | (over ? 4 : 0);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(0xF8);
		for (int status : new int[] { 0, status1, status2 }) {
			out.write('0' + status / 10);
			out.write('0' + status % 10);
		}
		String digits = String.format(metric ? "%05d" : "%04d", value);
		for (char c : digits.toCharArray())
			out.write(c - '0');
		out.write(0xF1);
		send(out.toByteArray());
	}

	/** Programming mode: ENQ reads the settings, SOH writes them (up to CR), EOT leaves. */
	int programMode(byte[] b, int at) throws Exception {
		if (settingsComing) {
			int end = at;
			while (end < b.length && b[end] != 0x0D)
				end++;
			settings += new String(b, at, end - at);
			if (end == b.length)
				return end - 1;
			settingsComing = false;
			System.out.println("settings " + settings);
			send(new byte[] { 6 });
			return end;
		}
		if (b[at] == 5) {
			StringBuilder table = new StringBuilder();
			for (int i = 0; i <= 512; i++)
				table.append(String.format("%02X ", i % 256));
			send(frame(new byte[0], table.toString(), 0x0D));
		} else if (b[at] == 1) {
			settingsComing = true;
			settings = "";
			send(new byte[] { 5 });
		} else if (b[at] == 4)
			program = false;
		return at;
	}

	static String hex(byte[] b, int n) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < n; i++)
			s.append(String.format("%02X ", b[i]));
		return s.toString().trim();
	}
}
