/*
 * Static helpers for the client: URL launch, random numbers, time and number formatting, string
 * split and replace, length-prefixed byte reads, angle maths, and a connect loop. connectLoop
 * repeats only while running is true, so a caller must set it first. Each pass handshakes with a
 * fixed server, queues the notice text it returns, and builds the server list in MainMidlet. Once
 * the list loads it clears running, which ends the loop. The flags sentConfig and serverAccepted
 * carry across passes.
 */
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.Random;
import java.util.Vector;

public final class NetHelper {
	public static void openUrl(final String url) {
		try {
			MainMidlet.instance.platformRequest(url);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The app is told to exit whether or not the platform request succeeded.
			MainMidlet.instance.notifyDestroyed();
		}
	}

	private static Random random = new Random();

	public static int randomInt(final int to) {
		return NetHelper.random.nextInt(to);
	}

	// A random number from `from` to `to`, both included.
	public static int randomRange(final int from, final int to) {
		// Example: randomRange(3, 5) calls nextInt(3), which gives 0 to 2, so the result is 3 to
		// 5.
		return from + NetHelper.random.nextInt(to - from + 1);
	}

	/**
	 * Seconds are dropped once hours appear and minutes once days appear, e.g. 75 gives "01:15",
	 * 3700 gives "1h1'", and 90000 gives "1d1h".
	 */
	public static String formatTime(int second) {
		int minute = 0;
		int hour = 0;
		int day = 0;
		if (second >= 60) {
			minute = second / 60;
			second %= 60;
		}
		if (minute >= 60) {
			hour = minute / 60;
			minute %= 60;
		}
		if (hour >= 24) {
			day = hour / 24;
			hour %= 24;
		}
		String text = "";
		if (day > 0) {
			text = day + "d" + hour + "h";
		} else if (hour > 0) {
			text = hour + "h" + minute + "'";
		} else {
			text = minute > 9 ? (minute + ":") : ("0" + minute + ":");
			text += second > 9 ? second : ("0" + second);
		}

		return text;
	}

	// Polls the server until it accepts the client and sends the server list.
	public static void connectLoop() {
		while (NetHelper.running) {
			try {
				if (!NetHelper.sentConfig) {
					ClientUi.showConnecting();
				}
				// Each attempt, including the first, waits about three seconds.
				Thread.sleep(3120L);
				String url = "203.0.113.10";
				try (Socket socket = SocketFactory.open(url, 8080)) {
					OutputStream out = socket.getOutputStream();
					PrintWriter writer = new PrintWriter(new OutputStreamWriter(out, "UTF-8"), true);
					InputStream is = socket.getInputStream();
					BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));

					// The handshake is sent only until the server accepts; sentConfig then stops
					// the connecting screen from reappearing.
					if (!NetHelper.serverAccepted) {
						writer.println(Protocol.handshake);
						NetHelper.sentConfig = true;
					}

					// A first line of "1" means accepted; otherwise the next line is shown as the
					// reason and the loop retries. A closed stream makes readLine return null, and
					// trim then throws into the catch below.
					NetHelper.serverAccepted = reader.readLine().trim().equals("1");

					if (!NetHelper.serverAccepted) {
						ClientUi.showMessage(reader.readLine());
					} else {
						// The accepted reply, in order: a title, a count n, n content lines, a
						// tip, the server string, and a comma list of client versions.
						String titleOftt = reader.readLine();
						int len = Integer.parseInt(reader.readLine());
						StringBuffer contentOftt = new StringBuffer();
						for (int i = 0; i < len; i++) {
							String line = reader.readLine();
							contentOftt.append(line).append("\n");
						}
						String tipmsg = reader.readLine();
						MessageQueue.messages.addElement(titleOftt);
						MessageQueue.messages.addElement(contentOftt.toString());
						MessageQueue.messages.addElement(tipmsg);

						String serverStr = reader.readLine();
						String[] allowClientArr = NetHelper.split(reader.readLine(), ",");

						for (int i = 0; i < allowClientArr.length; i++) {
							String ver = allowClientArr[i].trim();
							NetHelper.messages.addElement(ver);
						}

						ClientUi.activeDialog = null;

						try {
							// Each entry is name:address:port:type
							String[] servers = NetHelper.split(serverStr, ",");

							// Parallel arrays, one slot per entry; the ids are just list
							// positions. A parse error jumps to the catch with running still true,
							// so the whole exchange is retried.
							MainMidlet.itemNames = new String[servers.length];
							MainMidlet.itemHosts = new String[servers.length];
							MainMidlet.itemPorts = new short[servers.length];
							MainMidlet.itemTypes = new byte[servers.length];
							MainMidlet.itemIds = new int[servers.length];
							for (int i2 = 0; i2 < servers.length; ++i2) {
								String[] sd = NetHelper.split(servers[i2].trim(), ":");
								MainMidlet.itemNames[i2] = sd[0];
								MainMidlet.itemHosts[i2] = sd[1];
								MainMidlet.itemPorts[i2] = Short.parseShort(sd[2]);
								MainMidlet.itemTypes[i2] = Byte.parseByte(sd[3]);
								MainMidlet.itemIds[i2] = i2;
							}

							MainMidlet.saveServerList();
							Loader.load();
							ClientUi.refresh();
							ClientUi.serverScreen.activate();
							// This is the only place the loop is ended.
							NetHelper.running = false;

						} catch (Exception e) {
							ClientUi.showMessage("Lỗi load danh sách server");
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
					ClientUi.showMessage("Không thể kết nối tới server");
				}
			} catch (Exception e2) {
			}
		}
	}

	public static void sendSms(String command, short port) {
		Sms.send(command, "sms://" + port, new Widget("", ClientUi.getScreen(), 88827, null),
				new Widget("", ClientUi.getScreen(), 88828, null));
	}

	public static String[] split(String text, String separator) {
		Vector parts = new Vector();
		// Empty pieces are kept: "a,,b" gives ["a", "", "b"], a trailing separator gives a final
		// "", and text with no separator gives a single element.
		int pos = text.indexOf(separator);
		while (pos >= 0) {
			parts.addElement(text.substring(0, pos));
			text = text.substring(pos + separator.length());
			pos = text.indexOf(separator);
		}
		parts.addElement(text);
		String[] result = new String[parts.size()];
		if (parts.size() > 0) {
			for (int i = 0; i < parts.size(); ++i) {
				result[i] = (String) parts.elementAt(i);
			}
		}
		return result;
	}

	public static String formatNumber(String number) {
		String result = "";
		String prefix = "";
		if (number.equals("")) {
			return result;
		}
		if (number.charAt(0) == '-') {
			prefix = "-";
			number = number.substring(1);
		}
		// Digits are counted from the right and a dot is put before every third one; for example,
		// "-1234567" gives "-1.234.567".
		for (int i = number.length() - 1; i >= 0; --i) {
			if ((number.length() - 1 - i) % 3 == 0 && (number.length() - 1 - i) > 0) {
				result = number.charAt(i) + "." + result;
			} else {
				result = number.charAt(i) + result;
			}
		}
		return prefix + result;
	}

	public static byte[] readBytes(DataInputStream in) {
		try {
			// The four-byte length prefix is read first and readFully blocks for exactly that many
			// bytes; any failure returns null.
			int length = in.readInt();
			byte[] bytes = new byte[length];
			in.readFully(bytes);
			return bytes;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static byte[] readBytes(Message message) {
		try {
			// Same length-prefixed layout, read from the message's data input, with null returned
			// on any failure.
			int length = message.getDataInput().readInt();
			byte[] bytes = new byte[length];
			message.getDataInput().read(bytes);
			return bytes;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String replace(String original, String from, String to) {
		String result;
		StringBuffer replaced = new StringBuffer();
		int pos = 0;
		result = original;
		// Matches are replaced left to right without overlap, e.g. replacing "aa" with "b" in
		// "aaa" gives "ba".
		while ((pos = result.indexOf(from)) != -1) {
			replaced.append(result.substring(0, pos) + to);
			result = result.substring(pos + from.length());
		}
		replaced.append(result);
		result = replaced.toString();
		return result;
	}

	public static boolean sentConfig;
	public static boolean running;
	public static boolean serverAccepted;
	public static Vector messages;
	static {
		NetHelper.messages = new Vector();
	}

	public static int abs(int value) {
		// Integer.MIN_VALUE has no positive counterpart, so negating it leaves it unchanged.
		return value < 0 ? -value : value;
	}

	// The direction of (dx, dy) in whole degrees, 0 to 359, counter-clockwise from the x axis
	// with y pointing up.
	public static int angleOf(int dx, int dy) {
		// atan2 gives -180 to 180 degrees, and negatives are shifted up by 360; for example, (0,
		// -1) gives -90, which becomes 270.
		int angle = (int) Math.round(Math.toDegrees(Math.atan2(dy, dx)));
		return angle < 0 ? angle + 360 : angle % 360;
	}
}
