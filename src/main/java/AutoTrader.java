/*
 * Runs an automated task that hands items of one template to a named player, plus a static loop
 * that fetches a server list. On each tick, tick() first revives a downed player. While a matching
 * item remains, it walks to the target, requests a trade at most every five seconds once within
 * range, and offers up to 12 items when a trade opens. runConnectionLoop() retries a socket
 * exchange until a server list is parsed into MainMidlet's arrays and saved. The shared static
 * flags serverReady, sentHandshake and running carry its state across retries.
 */
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.Vector;

public class AutoTrader extends AutoTask {
	private String targetName;
	/**
	 * Milliseconds of the last trade request; it starts at 0, so the first request in range is
	 * sent at once.
	 */
	private long lastTradeTime;

	@Override
	public String toString() {
		return "Auto giao dịch: " + this.itemTemplate + "/" + this.targetName;
	}

	private int itemTemplate;

	public AutoTrader(String targetName, int itemTemplate) {
		super.reset();
		this.targetName = targetName;
		this.itemTemplate = itemTemplate;

	}

	@Override
	protected void tick() {
		if (isPlayerDown(Player.self())) {
			this.revive(false);

		} else if (StringUtil.hasItem(this.itemTemplate)) {
			Player target = SocketFactory.findPlayer(this.targetName);

			if (target != null) {
				// Range is a square of 50 on each axis: dx 40 with dy 60 still moves the player
				// rather than trading.
				if (Math.abs(target.posX - Player.self().posX) <= 50 && Math.abs(target.posY - Player.self().posY) <= 50) {
					if (System.currentTimeMillis() - this.lastTradeTime >= 5000L) {
						ActionQueue.getInstance().requestTrade(target.id);
						this.lastTradeTime = System.currentTimeMillis();
					}
				} else {
					Player.moveTo(target.posX, target.posY);
				}
			}

			if (GameState.trading) {
				// Capped at 12 to fit findItems' fixed array; for example, 20 items give 12 and 7
				// give 7. findItems skips locked items, so fewer may be selected.
				int count = StringUtil.countItems(this.itemTemplate) >= 12 ? 12 : StringUtil.countItems(this.itemTemplate);
				GameState.getTrade().tradeMode = 0;
				BagItem[] selected = this.findItems(count, this.itemTemplate);
				GameState.tradeItems = selected;
				ActionQueue.getInstance().sendItems(0, GameState.tradeItems);
				GameState.getTrade().tradeStatus = 1;
				long waitStart = System.currentTimeMillis();

				// give the other side up to five seconds before confirming
				while (System.currentTimeMillis() - waitStart < 5000L) {
					SocketFactory.sleep(100L);
					if (!GameState.trading) {
						// If the other side closes the trade during the wait, nothing is confirmed
						// or removed.
						return;
					}
				}

				ActionQueue.getInstance().confirmTrade();
				GameState.getTrade().tradeStatus = 1;

				// drop the traded items from the own inventory
				for (int i = 0; i < 12; ++i) {
					if (selected[i] != null) {
						Player.self().slots[selected[i].itemId] = null;
					}
				}

				// Blocks this tick until the trade closes, so no new request starts mid-trade.
				while (GameState.trading) {
					SocketFactory.sleep(200L);
				}
			}

		} else {
			StringUtil.showMessage("Đã giao dịch hết vp");
			StringUtil.currentTask = null;
		}
	}

	/**
	 * Once a handshake has been sent, later retries skip the connecting screen.
	 */
	public static boolean sentHandshake;

	public static Vector entries = new Vector();
	public static boolean serverReady;
	public static boolean running;
	/**
	 * Repeats every 3.12 s until running is cleared, which happens only after a fully parsed list.
	 * Any connection or parse failure shows a message and retries.
	 */
	public static void runConnectionLoop() {
		while (running) {

			try {
				if (!sentHandshake) {
					ClientUi.showConnecting();
				}

				Thread.sleep(3120L);
				String host = "203.0.113.10";
				int port = 8080;

				try (Socket socket = SocketFactory.open(host, port)) {
					OutputStream outputStream = socket.getOutputStream();
					PrintWriter output = new PrintWriter(new OutputStreamWriter(outputStream, "UTF-8"), true);
					InputStream inputStream = socket.getInputStream();
					BufferedReader input = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
					// serverReady survives across passes, so the handshake is only sent while the
					// server has not answered "1".
					if (!serverReady) {
						output.println(Protocol.handshake);
						sentHandshake = true;
					}

					// "1" means the server list follows, anything else is followed by a message
					serverReady = input.readLine().trim().equals("1");
					String serverInfo;
					if (!serverReady) {
						serverInfo = input.readLine();
						ClientUi.showMessage(serverInfo);
					} else {
						serverInfo = input.readLine();
						// A non-numeric line count throws and is reported by the outer catch as a
						// connection failure.
						int motdLines = Integer.parseInt(input.readLine());
						StringBuffer motd = new StringBuffer();
						int motdIdx = 0;

						while (motdIdx < motdLines) {
							String line = input.readLine();
							motd.append(line).append("\n");
							++motdIdx;
						}

						String endMessage = input.readLine();
						MessageQueue.messages.addElement(serverInfo);
						MessageQueue.messages.addElement(motd.toString());
						MessageQueue.messages.addElement(endMessage);
						// Both of these lines are read before either is parsed, matching the fixed
						// order the server sends them in.
						String dominantInfo = input.readLine();
						String listinfo = input.readLine();
						String[] serverNames = NetHelper.split(listinfo, ",");

						for (int i = 0; i < serverNames.length; ++i) {
							entries.addElement(serverNames[i].trim());
						}

						ClientUi.activeDialog = null;

						try {
							// each entry is name:host:port:type
							String[] infoServersParts = NetHelper.split(dominantInfo, ",");
							MainMidlet.itemNames = new String[infoServersParts.length];
							MainMidlet.itemHosts = new String[infoServersParts.length];
							MainMidlet.itemPorts = new short[infoServersParts.length];
							MainMidlet.itemTypes = new byte[infoServersParts.length];
							MainMidlet.itemIds = new int[infoServersParts.length];

							// The update step stores j as the id before incrementing, giving ids
							// 0..n-1. An entry "A:h:80:1" gives name A, host h, port 80 and type
							// 1; a port above 32767 makes parseShort throw.
							for (int j = 0; j < infoServersParts.length; MainMidlet.itemIds[j] = j++) {
								String[] ptm = NetHelper.split(infoServersParts[j].trim(), ":");
								MainMidlet.itemNames[j] = ptm[0];
								MainMidlet.itemHosts[j] = ptm[1];
								MainMidlet.itemPorts[j] = Short.parseShort(ptm[2]);
								MainMidlet.itemTypes[j] = Byte.parseByte(ptm[3]);
							}

							MainMidlet.saveServerList();
							Loader.load();
							ClientUi.refresh();
							ClientUi.serverScreen.activate();
							running = false;
						} catch (Exception e) {
							ClientUi.showMessage("L\u1ed7i load danh s\u00e1ch server");
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					ClientUi.showMessage("Không thể kết nối tới server");
				}
			} catch (Exception ignored) {
				// retry on the next pass
			}
		}

	}

	/**
	 * Returns up to count unlocked items whose template id equals template, in inventory order,
	 * in a 12-slot array padded with nulls. count must not exceed 12.
	 */
	public BagItem[] findItems(int count, int template) {
		BagItem[] items = Player.self().slots;
		BagItem[] trade = new BagItem[12];
		int index = 0;

		for (int i = 0; i < items.length; ++i) {
			// Once count reaches 0, later matches are skipped, so index never exceeds the
			// requested count.
			if (items[i] != null && items[i].template.id == template && !items[i].locked && count > 0) {
				trade[index++] = items[i];
				--count;
			}
		}

		return trade;
	}
}
