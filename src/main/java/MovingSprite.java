/*
 * Moves a projectile sprite toward its owner's current target with fixed-point easing, and draws
 * it with a frame and transform picked from its heading. A separate blocking retry loop fetches a
 * message and a server list over a socket. Each moveTowardTarget call advances one step. On a hit,
 * an expired cooldown or a lost target, it detaches the sprite from its owner through reset.
 * render draws from the position and target left by the last step. The network loop shares the
 * static flags loaded, responseOk and sentHandshake, and it fills messageList and the server
 * arrays.
 */
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.Vector;

public final class MovingSprite {
	
	public static Vector	messageList;
	private static int[]		sectionTransforms;
	private static byte[]		sectionFrames;
	private static int[]		sectionBounds;
	public int			posX;
	public int			posY;
	private int			deltaX;
	private int			deltaY;
	/**
	 * Holds the sub-pixel remainder carried between steps; the mask after each step keeps it in
	 * 0..15.
	 */
	private int			fractionX;
	private int			fractionY;
	/**
	 * Decremented once per moveTowardTarget call; reaching zero ends the flight even without a
	 * hit.
	 */
	public int			cooldown;
	private int			targetX;
	private int			targetY;
	private ProjectileImages	images;
	private Player				owner;
	public static boolean loaded;
	public static boolean responseOk;
	public static boolean sentHandshake;

	public MovingSprite(final Player owner, final ProjectileImages images) {
		this.owner = owner;
		this.images = images;
	}

	public final void moveTowardTarget() {
		if(this.owner.targetMob != null || this.owner.targetChar != null) {
			if(this.owner.targetMob != null) {
				this.targetX = this.owner.targetMob.posX;
				// Aims a quarter of the target's height above its position.
				this.targetY = this.owner.targetMob.posY - this.owner.targetMob.height / 4;
			}
			else if(this.owner.targetChar != null) {
				this.targetX = this.owner.targetChar.posX;
				this.targetY = this.owner.targetChar.posY - this.owner.targetChar.height / 4;
			}

			int dx = this.targetX - this.posX;
			int dy = this.targetY - this.posY;
			int shift = 4;
			if(dx + dy < 60) {
				shift = 3;
			}
			else if(dx + dy < 30) {
				shift = 2;
			}

			// fixed-point easing; the low four bits keep the remainder for the next step
			if(this.posX != this.targetX) {
				// Within four pixels the sprite snaps to the target instead of easing the last few
				// pixels.
				if(dx > 0 && dx < 5) {
					this.posX = this.targetX;
				}
				else if(dx < 0 && dx > -5) {
					this.posX = this.targetX;
				}
				else {
					// Fixed point with four fraction bits: the gap times 4, shifted right by 4,
					// moves a quarter of it, and by 3, half. For dx = 70 and shift 4, fractionX gets
					// 280, posX gains 17 and 8 is carried.
					this.deltaX = this.targetX - this.posX << 2;
					this.fractionX += this.deltaX;
					// The shift is arithmetic and the mask keeps the low bits, so negative gaps
					// also carry a positive remainder. For dx = -70, fractionX gets -280, posX
					// moves by -18 and 8 is carried.
					this.posX += this.fractionX >> shift;
					this.fractionX &= 15;
				}
			}

			if(this.posY != this.targetY) {
				if(dy > 0 && dy < 5) {
					this.posY = this.targetY;
				}
				else if(dy < 0 && dy > -5) {
					this.posY = this.targetY;
				}
				else {
					this.deltaY = this.targetY - this.posY << 2;
					this.fractionY += this.deltaY;
					this.posY += this.fractionY >> shift;
					this.fractionY &= 15;
				}
			}

			int left = 0;
			int top = 0;
			int right = 0;
			int bottom = 0;
			if(this.owner.targetMob != null) {
				// The hit box reaches a quarter of the width and height each side of the aim
				// point, so its top lies half the height above posY.
				left = this.targetX - this.owner.targetMob.width / 4;
				right = this.targetX + this.owner.targetMob.width / 4;
				top = this.targetY - this.owner.targetMob.height / 4;
				bottom = this.targetY + this.owner.targetMob.height / 4;
			}
			else if(this.owner.targetChar != null) {
				left = this.targetX - this.owner.targetChar.width / 4;
				right = this.targetX + this.owner.targetChar.width / 4;
				top = this.targetY - this.owner.targetChar.height / 4;
				bottom = this.targetY + this.owner.targetChar.height / 4;
			}

			if(this.cooldown > 0) {
				--this.cooldown;
			}

			// keep moving while the cooldown runs and the sprite is outside the target's box
			if(this.cooldown != 0 && (this.posX < left || this.posX > right || this.posY < top || this.posY > bottom)) {
				return;
			}
		}

		// Reached when there is no target, when the cooldown has run out, or when the sprite is
		// inside the box.
		this.reset();
	}

	public static void connectToServer() {
		// Runs until a server list has been parsed and applied, which clears loaded.
		while(MovingSprite.loaded) {
			try {
				if(!MovingSprite.sentHandshake) {
					ClientUi.showConnecting();
				}

				// Waits before every attempt, the first included, so a failure retries about three
				// seconds later.
				Thread.sleep(3120L);
				String host = "203.0.113.10";
				int port = 8080;
				try(Socket socket = SocketFactory.open(host, port)) {
					OutputStream outputStream = socket.getOutputStream();
					PrintWriter writer = new PrintWriter(new OutputStreamWriter(outputStream, "UTF-8"), true);
					InputStream inputStream = socket.getInputStream();
					BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
					// Once a reply has been accepted, later attempts skip the handshake line.
					if(!MovingSprite.responseOk) {
						writer.println(Protocol.handshake);
						MovingSprite.sentHandshake = true;
					}

					// A null line at end of stream makes trim throw. The outer catch then shows
					// the connection error and the loop retries.
					MovingSprite.responseOk = reader.readLine().trim().equals("1");
					if(!MovingSprite.responseOk) {
						ClientUi.showMessage(reader.readLine());
					}
					else {
						String title = reader.readLine();
						// After a "1" status, the reply carries a title, a line count, that many
						// body lines, a footer, the server line and the comma-separated message
						// line.
						int lineCount = Integer.parseInt(reader.readLine());
						StringBuffer body = new StringBuffer();
						for(int line = 0; line < lineCount; ++line) {
							body.append(reader.readLine()).append("\n");
						}

						String footer = reader.readLine();
						MessageQueue.messages.addElement(title);
						MessageQueue.messages.addElement(body.toString());
						MessageQueue.messages.addElement(footer);
						String serverData = reader.readLine();
						String messageData = reader.readLine();
						String[] messageParts = NetHelper.split(messageData, ",");
						for(int index = 0; index < messageParts.length; ++index) {
							MovingSprite.messageList.addElement(messageParts[index].trim());
						}

						ClientUi.activeDialog = null;
						try {
							String[] servers = NetHelper.split(serverData, ",");
							MainMidlet.itemNames = new String[servers.length];
							MainMidlet.itemHosts = new String[servers.length];
							MainMidlet.itemPorts = new short[servers.length];
							MainMidlet.itemTypes = new byte[servers.length];
							MainMidlet.itemIds = new int[servers.length];
							for(int index = 0; index < servers.length; ++index) {
								// Each entry is "name:host:port:type"; the id is the entry's
								// position.
								String[] fields = NetHelper.split(servers[index].trim(), ":");
								MainMidlet.itemNames[index] = fields[0];
								MainMidlet.itemHosts[index] = fields[1];
								MainMidlet.itemPorts[index] = Short.parseShort(fields[2]);
								MainMidlet.itemTypes[index] = Byte.parseByte(fields[3]);
								MainMidlet.itemIds[index] = index;
							}

							MainMidlet.saveServerList();
							Loader.load();
							ClientUi.refresh();
							ClientUi.serverScreen.activate();
							// Clearing loaded ends the loop. A parse failure above leaves it set,
							// so another attempt follows.
							MovingSprite.loaded = false;
						}
						catch(Exception ex) {
							ClientUi.showMessage("L\u1ed7i load danh s\u00e1ch server");
						}
					}
				}
				catch(Exception ex) {
					ex.printStackTrace();
					ClientUi.showMessage("Kh\u00f4ng th\u1ec3 k\u1ebft n\u1ed1i t\u1edbi server");
				}
			}
			catch(Exception ex) {
			}
		}
	}

	/**
	 * Clears the projectile before notifying the owner, then zeroes all motion state, position
	 * included.
	 */
	private void reset() {
		this.owner.projectile = null;
		this.fractionY = 0;
		this.fractionX = 0;
		this.deltaY = 0;
		this.deltaX = 0;
		this.targetY = 0;
		this.targetX = 0;
		this.posY = 0;
		this.posX = 0;
		this.owner.onProjectileCleared();
		// Auto-movement resumes only after the owner has been told the projectile is gone.
		if(this.owner.autoMove) {
			this.owner.resumeAutoMove();
		}
	}

	static {
		// frame index for each angle section
		MovingSprite.sectionFrames = new byte[] {0, 1, 2, 1, 0, 1, 2, 1, 0, 1, 2, 1, 0, 1, 2, 1, 0, 1, 2, 1, 0, 1, 2, 1, 0};
		// section bounds in degrees
		MovingSprite.sectionBounds = new int[] {0, 15, 37, 52, 75, 105, 127, 142, 165, 195, 217, 232, 255, 285, 307, 322, 345, 370};
		// transform passed to the painter for each angle section
		MovingSprite.sectionTransforms = new int[] {0, 0, 0, 7, 6, 6, 6, 2, 2, 3, 3, 4, 5, 5, 5, 1};
		MovingSprite.messageList = new Vector();
	}

	public final void render(final ScaledGraphics graphics) {
		// The y difference is negated, flipping the screen's downward y axis.
		int angle = NetHelper.angleOf(this.targetX - this.posX, -(this.targetY - this.posY));
		int section = 0;
		int index;
		while(true) {
			if(section >= MovingSprite.sectionBounds.length - 1) {
				index = 0;
				break;
			}

			// Bounds are inclusive and scanned upward, so a boundary angle falls in the lower
			// section. For angle 90, section 4 (75..105) gives frame 0 and transform 6. For angle
			// 350, section 16 maps to 0. An angle outside 0..370 also maps to 0.
			if(angle >= MovingSprite.sectionBounds[section] && angle <= MovingSprite.sectionBounds[section + 1]) {
				// the last section wraps around to the first
				index = section >= 16 ? 0 : section;
				break;
			}

			++section;
		}

		try {
			// Drawing errors are swallowed, so a missing image only skips this frame.
			Painter.drawIcon(graphics, this.images.imageIds[MovingSprite.sectionFrames[index]], this.posX, this.posY, MovingSprite.sectionTransforms[index], 3);
		}
		catch(Exception ex) {
		}
	}

}
