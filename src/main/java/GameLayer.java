/*
 * Keeps falling particles in tenths of a pixel around the camera, with the snow and cobay sprite
 * sheets built on first use and shared by all instances. The constructor scatters particles over
 * the view, update moves them each tick and respawns those that leave, and paint draws them
 * relative to the camera. The static connectToServer loops while loaded is true, reading a
 * line-based reply into MessageQueue, serverNames and the MainMidlet item arrays, and clears
 * loaded once the list is applied.
 */
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * Particles falling over the map: snow in three depth levels (mode 3) or the drifting "cobay"
 * sprites (mode 1).
 */
public final class GameLayer extends Effect {
	/**
	 * Only 3 and 1 are handled in paint and update; other values create particles that are never
	 * moved or drawn.
	 */
	private byte mode;
	/**
	 * Number of particles paint and update walk; it equals the number added in the constructor.
	 */
	private int count;
	public static Vector serverNames;
	private static Image snowImage;
	private static SpriteSheet snowSprite;
	private Vector particles;
	private static Image pigImage;
	private static SpriteSheet pigSprite;
	/**
	 * loaded keeps connectToServer polling, needsLogin hides the connecting screen after the first
	 * handshake, and accepted holds the server's last verdict.
	 */
	public static boolean loaded;
	public static boolean needsLogin;
	public static boolean accepted;

	static {
		new ScrollView();
		snowImage = ClientUi.loadImage("/u/tuyet.png");
		pigImage = ClientUi.loadImage("/u/cobay.png");
		serverNames = new Vector();
	}

	public GameLayer(byte mode, boolean skipBackground, int count) {
		this.mode = 0;
		this.count = 0;
		this.particles = new Vector();
		this.mode = mode;
		this.count = count;
		if (mode == 1) {
			// Mode 1 always creates, paints and updates ten particles, whatever count was passed
			this.count = count = 10;
			if (pigSprite == null) {
				pigSprite = new SpriteSheet(pigImage, 16, 10);
			}
		}
		if ((mode == 3) && (snowSprite == null)) {
			snowSprite = new SpriteSheet(snowImage, 5, 5);
		}

		for (int i = 0; i < count; i++) {
			// Positions snap to 5-pixel steps starting 20 pixels left of and above the camera,
			// then scale by 10 into tenths.
			int x = (GameState.cameraX - 20 + NetHelper.randomInt(
					(ClientUi.screenWidth + 40) / 5) * 5) * 10;
			int y = (GameState.cameraY - 20 + NetHelper.randomInt(
					ClientUi.screenHeight / 5) * 5) * 10;
			
			WeatherParticle particle = new WeatherParticle(x, y);
			if (mode == 3) {
				particle.level = NetHelper.randomInt(3);
			} else {
				particle.level = NetHelper.randomInt(4);
			}

			// A multiple of 4 on top of 16, so frameCount / 4 in paint gives four equal animation
			// phases; with 16, frames 0 to 15 map to sprite frames 0 to 3.
			particle.frameCount = 16
					+ (NetHelper.randomInt(3) << 2);
			particle.speed = NetHelper.randomRange(-1, 1);
			particle.frame = NetHelper.randomInt(particle.frameCount);
			this.particles.addElement(particle);
		}
	}

	@Override
	public final void paint(ScaledGraphics g) {
		// Undoes any translation so drawing uses screen coordinates, and the clip reaches 200
		// pixels above the screen so particles just above the top still show.
		g.translateScaled(-g.getOriginX(), -g.getOriginY());
		g.setScaledClip(0, -200, ClientUi.screenWidth, ClientUi.screenHeight + 200);
		switch (this.mode) {
		case 3:
			for (int i = 0; i < this.count; i++) {
				WeatherParticle particle = (WeatherParticle) this.particles.elementAt(i);
				// Level 0 snow keeps moving in update but is never drawn.
				if (particle.level > 0) {
					GameState.updateCamera();
					// Level 2 gives x/10 - cameraX, like world objects; level 1 gives x/10 -
					// 5*cameraX/6, so with cameraX 120 it is shifted by 100 instead of 120.
					int cameraOffset = GameState.cameraX * (2 - particle.level) * 20 / 120
							- GameState.cameraX;
					snowSprite.drawFrame(particle.level,
							particle.x / 10 + cameraOffset, particle.y / 10
									- GameState.cameraY, 2, 0, g);
				}
			}
			break;
		case 1:
			for (int pigIndex = 0; pigIndex < this.count; pigIndex++) {
				WeatherParticle particle = (WeatherParticle) this.particles.elementAt(pigIndex);
				int frameIndex = particle.frame / (particle.frameCount / 4);
				pigSprite.drawFrame(frameIndex, particle.x / 10
						- GameState.cameraX, particle.y / 10 - GameState.cameraY,
						0, 3, g);
			}
		}
	}

	@Override
	public final void update() {
		switch (this.mode) {
		case 3:
			for (int i = 0; i < this.count; i++) {
				WeatherParticle particle = (WeatherParticle) this.particles.elementAt(i);
				// Deeper levels fall faster: level 0 moves 0.5 pixel per tick, level 2 1.5. In the
				// next line + binds before <<, so x grows by (level + 1) * 2 tenths.
				particle.y += (particle.level + 1) * 5;
				particle.x += particle.level + 1 << 1;
				// The respawn line rises with lower levels: 90 pixels above the bottom for level
				// 0, 30 for level 2.
				if (particle.y / 10 > GameState.cameraY + ClientUi.screenHeight
						- (3 - particle.level) * 30) {
					respawn(particle);
				}

				// Parallax shift: nearer layers move more with the camera
				int offset = GameState.cameraX * (2 - particle.level) * 20 / 120;
				// Shifting by screenWidth + 20 pixels wraps the particle to the other side,
				// keeping it within 10 pixels of the view.
				if (particle.x / 10 + offset < GameState.cameraX - 10) {
					particle.x += (ClientUi.screenWidth + 20) * 10;
				}

				if (particle.x / 10 + offset > GameState.cameraX + ClientUi.screenWidth
						+ 10) {
					particle.x -= (ClientUi.screenWidth + 20) * 10;
				}
			}
			break;
		case 1:
			for (int i = 0; i < this.count; i++) {
				WeatherParticle particle = (WeatherParticle) this.particles.elementAt(i);
				// One pixel down per tick, plus speed pixels sideways, with the frame counter
				// cycling through frameCount.
				particle.y += 10;
				particle.x += particle.speed * 10;
				particle.frame += 1;
				if (particle.frame >= particle.frameCount) {
					particle.frame = 0;
				}

				// A particle is recycled when it passes its level's bottom line (40 pixels higher
				// per level below 3) or drifts more than margin past either side.
				if (particle.y / 10 > GameState.cameraY + ClientUi.screenHeight
						- (3 - particle.level) * 40
						|| particle.x / 10 < GameState.cameraX - ClientUi.margin
						|| particle.x / 10 > GameState.cameraX + ClientUi.screenWidth
								+ ClientUi.margin) {
					// Only particles below 24 pixels spawn a LandingEffect, given camera-shifted
					// coordinates and a 200-frame particle.
					if (particle.y / 10 > 24) {
						int worldX = particle.x / 10 + GameState.cameraX;
						int worldY = particle.y / 10 + GameState.cameraY;
						WeatherParticle newParticle = new WeatherParticle(worldX, worldY);
						newParticle.frameCount = 200;
						NetHelper.randomInt(4);
						new LandingEffect(this, newParticle, worldX, worldY);
					}

					respawn(particle);
				}
			}
		}
	}

	// Starts a particle again at a random place from topOffset above the view down, at a new depth
	// level.
	private void respawn(WeatherParticle particle) {
		particle.x = (GameState.cameraX - 20 + NetHelper.randomInt(
				(ClientUi.screenWidth + 40) / 5) * 5) * 10;
		// New particles start topOffset above the view so they fall in from above.
		particle.y = (GameState.cameraY - ClientUi.topOffset + NetHelper
				.randomInt(ClientUi.screenHeight / 5) * 5) * 10;
		if (this.mode == 3) {
			particle.level = NetHelper.randomInt(3);
		} else {
			particle.level = NetHelper.randomInt(4);
		}
	}

	public static void connectToServer() {
		// Every failure is caught inside the loop, so it retries after the 3120 ms sleep until
		// loaded is cleared.
		while (loaded) {
			try {
				if (!needsLogin) {
					ClientUi.showConnecting();
				}
				Thread.sleep(3120L);
				String host = "203.0.113.10";

				int port = 8080;
				try (Socket socket = SocketFactory.open(host, port)) {
					OutputStream os = socket.getOutputStream();

					PrintWriter writer = new PrintWriter(
							new OutputStreamWriter(os, "UTF-8"), true);
					InputStream is = socket.getInputStream();
					
					BufferedReader breader = new BufferedReader(
							new InputStreamReader(is, "UTF-8"));
					
					// The handshake is sent only while not yet accepted; needsLogin then stops
					// later attempts from reopening the connecting screen.
					if (!accepted) {
						writer.println(Protocol.handshake);
						needsLogin = true;
					}

					// Reply order: a "1" verdict, then announcement, line count, that many lines,
					// warning, item list and server list. A closed stream makes readLine return
					// null, and the outer catch reports it.
					accepted = breader.readLine().trim().equals("1");
					if (!accepted) {
						String firstMessage = breader.readLine();
						ClientUi.showMessage(firstMessage);
					} else {
						String announcement = breader.readLine();

						String countStr = breader.readLine();

						// A non-numeric count throws NumberFormatException, handled by the outer
						// catch.
						int announcementCount = Integer.parseInt(countStr);

						StringBuffer announcementBuffer = new StringBuffer();
						for (int j = 0; j < announcementCount; j++) {
							announcementBuffer.append(breader.readLine()).append(
									"\n");
						}

						String warning = breader.readLine();

						MessageQueue.messages.addElement(announcement);

						MessageQueue.messages.addElement(announcementBuffer
							.toString());

						MessageQueue.messages.addElement(warning);

						String parsedItems = breader.readLine();

						String serverList = breader.readLine();

						// Names are appended to serverNames, which is never cleared here.
						String[] servers = NetHelper.split(serverList, ",");
						for (int i = 0; i < servers.length; i++) {
							serverNames.addElement(servers[i].trim());
						}

						ClientUi.activeDialog = null;
						try {

							String[] itemPairs = NetHelper.split(parsedItems, ",");

							// Five parallel arrays share one index; itemIds simply records that
							// index.
							MainMidlet.itemNames = new String[itemPairs.length];
							MainMidlet.itemHosts = new String[itemPairs.length];
							MainMidlet.itemPorts = new short[itemPairs.length];
							MainMidlet.itemTypes = new byte[itemPairs.length];
							MainMidlet.itemIds = new int[itemPairs.length];

							// Each item must have the form name:host:port:type. A missing part
							// or a number out of short or byte range throws, and the catch below
							// shows the error, so loaded stays true and the request is retried.
							for (int i = 0; i < itemPairs.length; i++) {
								String[] parts = NetHelper.split(
										itemPairs[i].trim(), ":");

								MainMidlet.itemNames[i] = parts[0];
								MainMidlet.itemHosts[i] = parts[1];

								MainMidlet.itemPorts[i] = Short
										.parseShort(parts[2]);

								MainMidlet.itemTypes[i] = Byte.parseByte(parts[3]);
								MainMidlet.itemIds[i] = i;
							}
							// Order matters: the list is saved and Loader runs before the UI is
							// refreshed and the server screen shown.
							MainMidlet.saveServerList();

							Loader.load();

							ClientUi.refresh();

							ClientUi.serverScreen.activate();

							// Stop polling once the server list has been applied
							loaded = false;
						} catch (Exception ex) {
							ClientUi.showMessage("L\u1ed7i load danh s\u00e1ch server");
						}
					}
				} catch (Exception ex) {
					ex.printStackTrace();
					ClientUi.showMessage("Kh\u00f4ng th\u1ec3 k\u1ebft n\u1ed1i t\u1edbi server");
				}
			} catch (Exception ignored) {
			}
		}
	}
}
