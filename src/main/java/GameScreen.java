/*
 * Holds the shared soft-key bar for screens and the startup loop that fetches the server list.
 * connectToServer opens a socket on each pass, sends a handshake, reads an acceptance line and
 * then a message block and server entries, and stores them in MessageQueue, serverNames and the
 * MainMidlet item arrays before activating the server screen. Each frame, handleInput checks three
 * key slots and, through isTapped, pointer taps on the three bottom slots, then dispatches the
 * matching command. render draws whichever soft keys belong to the front overlay, plus a map HUD
 * while in game state. Every number comes from the constants table, which the static initializer
 * fills before deriving the other statics.
 */
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.Random;
import java.util.Vector;

/**
 * The base of the screens: three soft keys (left, centre, right), the per-frame update and input,
 * and the render of the soft keys. The soft-key bar's size and the tap test are static.
 */
public class GameScreen {
	/**
	 * While true, connectToServer keeps looping; it is cleared only after a server list has been
	 * parsed and saved, so a failed pass simply retries.
	 */
	public static boolean serverListLoaded;
	/**
	 * Lookup table filled by initConstants; index 1 (0) doubles as false and the left slot, index
	 * 2 (1) as true and the centre slot.
	 */
	private static int[] constants;
	/**
	 * Set once the handshake has been written; after that, later passes skip the connecting
	 * dialog.
	 */
	public static boolean versionSent;

	// Polls the login server while the flag is set; the flag is cleared once the server list is loaded.
	public static void connectToServer() {
		// If the flag is false when this is called, the loop body never runs and nothing is
		// fetched.
		while (serverListLoaded) {
			try {
				if (!versionSent)
					ClientUi.showConnecting();
				// The wait comes before every attempt, including the first, so each retry is about
				// 3.1 seconds apart.
				Thread.sleep(3120L);
				String host = "203.0.113.10";
				int port = constants[20];

				// try-with-resources closes the socket at the end of every pass, whether the pass
				// succeeds or fails.
				try (Socket socket = SocketFactory.open(host, port)) {
					OutputStream os = socket.getOutputStream();
					PrintWriter out = new PrintWriter(new OutputStreamWriter(os, "UTF-8"), true);
					InputStream is = socket.getInputStream();
					BufferedReader in = new BufferedReader(new InputStreamReader(is, "UTF-8"));
					// The handshake is written only while no acceptance has been recorded.
					if (!serverAccepted) {
						out.println(Protocol.handshake);
						versionSent = true;
					}
					// Only a reply of exactly "1" after trimming counts as accepted; a null reply
					// throws and falls to the outer catch, which shows a message and retries.
					serverAccepted = in.readLine().trim().equals("1");
					if (!serverAccepted) {
						String errorMsg = in.readLine();
						ClientUi.showMessage(errorMsg);
					} else {
						String topic = in.readLine();
						// The second reply line is the count of body lines that follow; a
						// non-numeric value throws and lands in the outer catch.
						int len = Integer.parseInt(in.readLine());
						StringBuffer buf = new StringBuffer();
						for (int i = 0; i < len; ++i) {
							String line = in.readLine();
							// String.valueOf turns a missing (null) line into the text "null"
							// instead of throwing.
							buf.append(String.valueOf(line)).append("\n");
						}
						String bottom = in.readLine();
						// Topic, body and bottom line are queued as three consecutive elements, in
						// that order.
						MessageQueue.messages.addElement(topic);
						MessageQueue.messages.addElement(buf.toString());
						MessageQueue.messages.addElement(bottom);
						// The line after the message block holds the server entries; the line
						// after that holds the comma-separated names for serverNames.
						String data = in.readLine();
						String srvData = in.readLine();
						String[] split = NetHelper.split(srvData, ",");
						for (int i = 0; i < split.length; ++i) {
							serverNames.addElement(split[i].trim());
						}
						// The dialog is cleared before parsing, so a parse failure shows its
						// message with no dialog underneath.
						ClientUi.activeDialog = null;
						try {
							// each entry is "name:host:port:type"
							String[] itemsString = NetHelper.split(data, ",");
							// All five arrays get the entry count as their length, and each slot i
							// is filled from entry i.
							MainMidlet.itemNames = new String[itemsString.length];
							MainMidlet.itemHosts = new String[itemsString.length];
							MainMidlet.itemPorts = new short[itemsString.length];
							MainMidlet.itemTypes = new byte[itemsString.length];
							MainMidlet.itemIds = new int[itemsString.length];
							for (int i = 0; i < itemsString.length; ++i) {
								String item = itemsString[i].trim();
								// An entry with fewer than four fields, or a port or type that
								// does not fit a short or byte, throws here and the whole list is
								// rejected.
								String[] values = NetHelper.split(item, ":");
								MainMidlet.itemNames[i] = values[0];
								MainMidlet.itemHosts[i] = values[1];
								MainMidlet.itemPorts[i] = Short.parseShort(values[2]);
								MainMidlet.itemTypes[i] = Byte.parseByte(values[3]);
								// Ids are just the entry positions, so the first entry is 0.
								MainMidlet.itemIds[i] = i;
							}
							MainMidlet.saveServerList();
							Loader.load();
							ClientUi.refresh();
							ClientUi.serverScreen.activate();
							// Clearing the flag only after the screen is activated is what ends
							// the loop on success.
							serverListLoaded = false;
						} catch (Exception e) {
							ClientUi.showMessage("L\u1ed7i load danh s\u00e1ch server");
						}
					}
				} catch (Exception ex) {
					// Any I/O or protocol error ends this pass; the loop then retries.
					ex.printStackTrace();
					ClientUi.showMessage("Kh\u00f4ng th\u1ec3 k\u1ebft n\u1ed1i t\u1edbi server");
				}
				continue;
			} catch (Exception e) {
				// An interrupted sleep or any other error outside the socket block is swallowed,
				// and the loop continues.
				continue;
			}
		}
	}

	/**
	 * Per-screen soft-key commands drawn by render and dispatched by handleInput when no action
	 * menu overrides them.
	 */
	public Widget centerCommand;
	public Widget leftCommand;
	public Widget rightCommand;
	private static Random random;
	public static int spacing;
	/**
	 * Slot width: 70 times ScaledGraphics.scale, e.g. 140 at scale 2.
	 */
	public static int softKeyWidth;
	/**
	 * Starts at 22; updateSoftKeyHeight replaces it with 26 on touch screens and 24 otherwise.
	 */
	public static int softKeyHeight;
	/**
	 * -1 means no slot is hovered; handleInput resets it to -1 after each dispatch.
	 */
	public static int hoveredSlot;
	public static Vector serverNames;
	public static int zeroOffset;
	public static boolean serverAccepted;

	public void update() {
	}

	/**
	 * Returns true only for a completed press and release on the command's slot; a null command is
	 * never tapped.
	 */
	public static boolean isTapped(Widget command) {
		if (isNull(command)) {
			return GameScreen.constants[1] != 0;
		}

		// A command with nonzero posX and posY uses its own tap test; if either coordinate is
		// zero, it falls back to the soft-key slots.
		if ((command.posX != 0) && (command.posY != 0)) {
			return command.isTapped();
		}

		// hoveredSlot records the hovered slot (0 left, 1 centre, 2 right) even without a
		// press. A true result needs a released press inside the slot that matches the command.
		if (ClientUi.activeDialog != null) {
			// (screenWidth - softKeyWidth) >> 1 is the centre slot's x, because shift binds looser
			// than minus. With screenWidth 240 and softKeyWidth 70 that is 85. All slots span y =
			// screenHeight - softKeyHeight - 5 with height softKeyHeight + 10; with screenHeight 320
			// and softKeyHeight 22 that is 293 and 32.
			if ((ClientUi.activeDialog.centerCommand != null) && (ClientUi.isPointerIn(ClientUi.screenWidth - softKeyWidth >> GameScreen.constants[2], ClientUi.screenHeight - softKeyHeight - GameScreen.constants[6], softKeyWidth,
					softKeyHeight + GameScreen.constants[12]))) {
				hoveredSlot = GameScreen.constants[2];
				if ((isSame(command, ClientUi.activeDialog.centerCommand)) && (ClientUi.pointerPressed) && (ClientUi.pointerReleased))
					return GameScreen.constants[2] != 0;
			}
			// The left slot starts at x 0.
			if ((ClientUi.activeDialog.leftCommand != null) && (ClientUi.isPointerIn(GameScreen.constants[1], ClientUi.screenHeight - softKeyHeight - GameScreen.constants[6], softKeyWidth, softKeyHeight + GameScreen.constants[12]))) {
				hoveredSlot = GameScreen.constants[1];
				if ((isSame(command, ClientUi.activeDialog.leftCommand)) && (ClientUi.pointerPressed) && (ClientUi.pointerReleased)) {
					return GameScreen.constants[2] != 0;
				}
			}
			// The right slot starts at screenWidth minus softKeyWidth, e.g. 240 - 70 = 170, and
			// also accepts the action menu's rightCommand.
			if ((ClientUi.activeDialog.rightCommand != null) && (ClientUi.isPointerIn(ClientUi.screenWidth - softKeyWidth, ClientUi.screenHeight - softKeyHeight - GameScreen.constants[6], softKeyWidth, softKeyHeight + GameScreen.constants[12]))) {
				hoveredSlot = GameScreen.constants[3];
				if (((isSame(command, ClientUi.activeDialog.rightCommand))
						|| (isSame(command, ActionMenu.getInstance().rightCommand))) && (ClientUi.pointerPressed) && (ClientUi.pointerReleased)) {
					return GameScreen.constants[2] != 0;
				}
			}
		} else {
			// With no dialog, leftCommand sits in the left slot, centerCommand in the centre and
			// rightCommand on the right, which matches the draw order in render.
			if (isSame(command, ClientUi.screen.leftCommand)) {
				if ((ClientUi.isPointerIn(GameScreen.constants[1],
						ClientUi.screenHeight - softKeyHeight - GameScreen.constants[6], softKeyWidth, softKeyHeight + GameScreen.constants[12]))) {
					hoveredSlot = GameScreen.constants[1];
					if ((ClientUi.pointerPressed) && (ClientUi.pointerReleased)) {
						return GameScreen.constants[2] != 0;
					}
				}
			}
			if (isSame(command, ClientUi.screen.rightCommand)) {
				if ((ClientUi.isPointerIn(ClientUi.screenWidth - softKeyWidth, ClientUi.screenHeight - softKeyHeight - GameScreen.constants[6],
						softKeyWidth, softKeyHeight + GameScreen.constants[12]))) {
					hoveredSlot = GameScreen.constants[3];
					if ((ClientUi.pointerPressed) && (ClientUi.pointerReleased)) {
						return GameScreen.constants[2] != 0;
					}
				}
			}
			// While a MessageBox has focus, a tap on the centre slot succeeds for any command
			// passed in.
			if ((isSame(command, ClientUi.screen.centerCommand)) || (MessageBox.focus != null)) {
				if ((ClientUi.isPointerIn(ClientUi.screenWidth - softKeyWidth >> GameScreen.constants[2],
						ClientUi.screenHeight - softKeyHeight - GameScreen.constants[6], softKeyWidth, softKeyHeight + GameScreen.constants[12]))) {
					hoveredSlot = GameScreen.constants[2];
					if ((ClientUi.pointerPressed) && (ClientUi.pointerReleased)) {
						return GameScreen.constants[2] != 0;
					}
				}
			}
		}
		return GameScreen.constants[1] != 0;
	}

	static {
		// Must run first, because every line below reads the table.
		initConstants();
		random = new Random();
		zeroOffset = GameScreen.constants[1];
		// Line spacing is the header font's line height plus 8.
		spacing = FontSet.HEADER.lineHeight() + GameScreen.constants[21];
		softKeyWidth = GameScreen.constants[22] * ScaledGraphics.scale;
		softKeyHeight = GameScreen.constants[23];
		hoveredSlot = GameScreen.constants[9];
		serverNames = new Vector();
	}

	/**
	 * Builds the six level fonts in index order 0 to 5 and returns one picked uniformly with
	 * nextInt(6).
	 */
	private static FontSet randomFont() {
		final FontSet[] fonts = new FontSet[GameScreen.constants[0]];
		fonts[GameScreen.constants[1]] = FontSet.LEVEL_0;
		fonts[GameScreen.constants[2]] = FontSet.LEVEL_10;
		fonts[GameScreen.constants[3]] = FontSet.LEVEL_20;
		fonts[GameScreen.constants[4]] = FontSet.LEVEL_30;
		fonts[GameScreen.constants[5]] = FontSet.LEVEL_40;
		fonts[GameScreen.constants[6]] = FontSet.LEVEL_50;

		return fonts[GameScreen.random.nextInt(fonts.length)];
	}

	public static void updateSoftKeyHeight() {
		if (ClientUi.touchScreen) {
			GameScreen.softKeyHeight = GameScreen.constants[7];
		} else {
			GameScreen.softKeyHeight = GameScreen.constants[8];
		}
	}

	/**
	 * Empty here; activate calls it on the outgoing screen before replacing it.
	 */
	public void hide() {
	}

	/**
	 * Compares references, not equals, so only the very same command object matches.
	 */
	private static boolean isSame(final Object a, final Object b) {
		return a == b;
	}

	private static void initConstants() {
		GameScreen.constants = new int[24];
		GameScreen.constants[0] = 6;
		GameScreen.constants[1] = 0;
		GameScreen.constants[2] = 1;
		GameScreen.constants[3] = 2;
		GameScreen.constants[4] = 3;
		GameScreen.constants[5] = 4;
		GameScreen.constants[6] = 5;
		GameScreen.constants[7] = 26;
		GameScreen.constants[8] = 24;
		GameScreen.constants[9] = -1;
		GameScreen.constants[10] = 12;
		GameScreen.constants[11] = 13;
		GameScreen.constants[12] = 10;
		GameScreen.constants[13] = 20;
		GameScreen.constants[14] = 30;
		GameScreen.constants[15] = 40;
		GameScreen.constants[16] = 50;
		GameScreen.constants[17] = 60;
		GameScreen.constants[18] = 15;
		GameScreen.constants[19] = 25;
		GameScreen.constants[20] = 8080;
		GameScreen.constants[21] = 8;
		GameScreen.constants[22] = 70;
		GameScreen.constants[23] = 22;
	}

	private static boolean isNull(final Object object) {
		return object == null;
	}

	public void onKey(final int keyCode) {
	}

	/**
	 * Maps a level to its band of ten: 0-9 gives LEVEL_0, and so on up to 40-49 for LEVEL_40; 37
	 * gives LEVEL_30, while negatives and anything from 50 up give LEVEL_50.
	 */
	private static FontSet fontForLevel(final int level) {
		if (level >= 0 && level < GameScreen.constants[12]) {
			return FontSet.LEVEL_0;
		}
		if (level >= GameScreen.constants[12] && level < GameScreen.constants[13]) {
			return FontSet.LEVEL_10;
		}
		if (level >= GameScreen.constants[13] && level < GameScreen.constants[14]) {
			return FontSet.LEVEL_20;
		}
		if (level >= GameScreen.constants[14] && level < GameScreen.constants[15]) {
			return FontSet.LEVEL_30;
		}
		if (level >= GameScreen.constants[15] && level < GameScreen.constants[16]) {
			return FontSet.LEVEL_40;
		}
		FontSet f = FontSet.LEVEL_50;
		if (level >= GameScreen.constants[16] && level < GameScreen.constants[17]) {
			f = FontSet.LEVEL_50;
		}
		return f;
	}

	public void render(final ScaledGraphics g) {
		// Undoes any current translation so drawing starts from the screen's top-left.
		g.translateScaled(-g.getOriginX(), -g.getOriginY());
		// Clips to the full screen plus one extra row.
		g.setScaledClip(GameScreen.constants[1], GameScreen.constants[1], ClientUi.screenWidth,
				ClientUi.screenHeight + GameScreen.constants[2]);
		Renderer.drawDivider(g);
		// Priority: a focused MessageBox shows only its centre command, then an active action
		// menu, and the screen's own keys only when no dialog or menu is showing.
		if (MessageBox.focus != null) {
			Renderer.drawSoftKeys(g, null, MessageBox.focus.command, null);
		} else if (ActionMenu.getInstance().active) {
			Renderer.drawSoftKeys(g, ActionMenu.getInstance().leftCommand, ActionMenu.getInstance().centerCommand, ActionMenu.getInstance().rightCommand);
		} else if ((ClientUi.activeDialog == null)
				&& (!ClientUi.menu.visible)) {
			Renderer.drawSoftKeys(g, leftCommand, centerCommand, rightCommand);
		}
		if (ClientUi.screen instanceof GameState) {
			// Three HUD lines start at hudX + 5, at y offsets 5, 15 and 25.
			FontSet.SMALL.drawString(g, new StringBuilder().append("Map: ")
					.append(MapInfo.mapName).toString(), MapInfo.hudX
					+ GameScreen.constants[6],
					MapInfo.hudY + GameScreen.constants[6], GameScreen.constants[1],
					FontSet.LABEL);
			FontSet.SMALL.drawString(g, new StringBuilder().append("Khu: ")
					.append(MapInfo.areaName).toString(), MapInfo.hudX
					+ GameScreen.constants[6], MapInfo.hudY + GameScreen.constants[18],
					GameScreen.constants[1], FontSet.LABEL);
			FontSet.SMALL.drawString(g, new StringBuilder().append("XY: ")
					.append(Player.self().tileX).append("/")
					.append(Player.self().tileY).toString(),
					MapInfo.hudX + GameScreen.constants[6],
					MapInfo.hudY + GameScreen.constants[19], GameScreen.constants[1],
					FontSet.LABEL);
		}
	}

	public void handleInput() {
		// Key slots 5, 12 and 13 pair with centerCommand, leftCommand and rightCommand. Because of the
		// short-circuit, isTapped runs only when the slot's key is not pressed.
		if (ClientUi.keyPressed[GameScreen.constants[6]]
				|| isTapped(ClientUi.screen.centerCommand)) {
			// The key flag, the hover slot and pointerReleased are cleared before dispatch so the same
			// press is not handled twice.
			ClientUi.keyPressed[GameScreen.constants[6]] = (GameScreen.constants[1] != 0);
			GameScreen.hoveredSlot = GameScreen.constants[9];
			ClientUi.pointerReleased = (GameScreen.constants[1] != 0);
			if (centerCommand != null) {
				centerCommand.dispatchAction();
			}
		}
		// Left is checked after centre in the same frame, so both can dispatch on one call.
		if (ClientUi.keyPressed[GameScreen.constants[10]]
				|| isTapped(ClientUi.screen.leftCommand)) {
			ClientUi.keyPressed[GameScreen.constants[10]] = (GameScreen.constants[1] != 0);
			GameScreen.hoveredSlot = GameScreen.constants[9];
			ClientUi.pointerReleased = (GameScreen.constants[1] != 0);
			// While the action menu is active, the left slot dispatches the menu's
			// leftCommand instead.
			if (ActionMenu.getInstance().active) {
				if (ActionMenu.getInstance().leftCommand != null) {
					ActionMenu.getInstance().leftCommand.dispatchAction();
				}
			} else if (leftCommand != null) {
				leftCommand.dispatchAction();
			}
		}
		// Returns early unless key 13 is pressed or the right slot is tapped.
		if (!ClientUi.keyPressed[GameScreen.constants[11]]
				&& !isTapped(ClientUi.screen.rightCommand)) {
			return;
		}
		ClientUi.keyPressed[GameScreen.constants[11]] = (GameScreen.constants[1] != 0);
		GameScreen.hoveredSlot = GameScreen.constants[9];
		ClientUi.pointerReleased = (GameScreen.constants[1] != 0);
		if (ActionMenu.getInstance().active) {
			if (ActionMenu.getInstance().rightCommand != null) {
				ActionMenu.getInstance().rightCommand.dispatchAction();
				return;
			}
		} else {
			if (rightCommand != null) {
				rightCommand.dispatchAction();
				return;
			}
		}
	}

	public void activate() {
		// The overlays and state are cleared before the old screen's hide runs; if this screen is
		// already current, it hides itself.
		ClientUi.hideOverlays();
		ClientUi.clearState();
		if (ClientUi.screen != null) {
			ClientUi.screen.hide();
		}
		ClientUi.screen = this;
		// Full-screen mode is switched on every time a screen is activated.
		GameCanvas.instance.setFullScreenMode(GameScreen.constants[2] != 0);
	}
}
