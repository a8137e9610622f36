/*
 * Routes key and pointer events and painting from a full-screen MIDP canvas to a ClientUi,
 * dividing pointer coordinates by the scale factor, and runs a blocking retry loop that fetches a
 * server list over a socket. connectLoop keeps going while connecting is true. Each pass waits
 * 3120 ms, connects, and sends the handshake only while connected is false. It then reads a status
 * line and, on "1", a title, a counted body, a footer, a server line and an item line. A fully
 * parsed list is stored in MainMidlet's parallel arrays, saved, loaded and shown, and it clears
 * connecting so the loop ends; a failure shows a message and the loop tries again.
 */
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Canvas that forwards input and painting to the UI controller and holds the static connection
 * state used by connectLoop. setUi must run before the first event or paint, since every
 * handler dereferences ui.
 */
public final class GameCanvas
extends Canvas {
    public ClientUi ui;
    private int baseHeight;
    private int baseWidth;
    /**
     * Divisor for pointer coordinates and the switch used by screenWidth and screenHeight; the
     * constructor sets it to 1.
     */
    private int scale;
    /**
     * Collects the trimmed entries of the item line from each successful reply; this class only
     * appends to it, so repeated successes accumulate entries.
     */
    public static Vector messages;
    public static GameCanvas instance;
    /**
     * Set once the first handshake has been written; while true, connectLoop skips
     * ClientUi.showConnecting on later passes.
     */
    public static boolean reconnect;
    /**
     * True once a reply's status line is "1"; while true, connectLoop sends no handshake on the
     * next attempt.
     */
    public static boolean connected;
    /**
     * Loop condition for connectLoop; within this class only a fully parsed server list sets it to
     * false.
     */
    public static boolean connecting;
    private static boolean ready;
    
    /**
     * Filled by initConstants with 1, the port 8080, 0, 2 and 3, which serve as the true flag, the
     * server port, the loop start and the part indices of a server entry.
     */
    private static int[] constants;

    static {
        // Must come first, because the next line and every later use of constants read the array,
        // which stays null until initConstants fills it.
        initConstants();
        ready = constants[0] != 0;
        messages = new Vector();
    }

    public final void setUi(ClientUi ui) {
        this.ui = ui;
    }

    @Override
    protected final void keyPressed(int keyCode) {
        this.ui.onKeyPressed(keyCode);
    }

    @Override
    protected final void pointerPressed(int x, int y) {
        // Integer division maps device pixels to UI units. With a scale of 2, a press at (101, 40)
        // would arrive as (50, 20); with the constructor's scale of 1, coordinates pass through
        // unchanged.
        this.ui.onPointerPressed(x / this.scale, y / this.scale);
    }

    @Override
    protected final void keyReleased(int keyCode) {
        this.ui.onKeyReleased(keyCode);
    }

    @Override
    protected final void pointerReleased(int x, int y) {
        this.ui.onPointerReleased(x / this.scale, y / this.scale);
    }

    @Override
    protected final void pointerDragged(int x, int y) {
        x /= this.scale;
        y /= this.scale;
        this.ui.onPointerDragged(x, y);
    }

    public final int screenWidth() {
        int width;
        // With scale 1 the live canvas width is reported; any other scale falls back to the stored
        // baseWidth.
        if (this.scale == constants[0]) {
            width = this.getWidth();
        } else {
            width = this.baseWidth;
        }
        return width;
    }

    public final int screenHeight() {
        int height;
        // Same rule as screenWidth, choosing between getHeight and baseHeight.
        if (this.scale == constants[0]) {
            height = this.getHeight();
        } else {
            height = this.baseHeight;
        }
        return height;
    }

    @Override
    protected final void paint(Graphics graphics) {
        this.ui.paint(graphics);
    }

    public static void connectLoop() {
        // The flag is checked only at the top of each pass, so clearing connecting elsewhere stops
        // the loop only after the current attempt finishes.
        while (isTrue(GameCanvas.connecting ? 1 : 0)) {
            try {
                if (isZero(GameCanvas.reconnect ? 1 : 0)) {
                    ClientUi.showConnecting();
                }
                // The wait precedes every attempt, including the first, and spaces out retries; an
                // InterruptedException lands in the outermost catch and the loop continues.
                Thread.sleep(3120L);
                String address = "203.0.113.10";
                int port = constants[1];
                try {
                    Socket socket = SocketFactory.open(address, port);
                    Throwable primary = null;
                    try {
                        OutputStream os = socket.getOutputStream();
                        // Auto-flush (constants[0] is 1) makes println send the handshake at once,
                        // so the server receives it before the blocking readLine below.
                        PrintWriter ps = new PrintWriter(new OutputStreamWriter(os, "UTF-8"), constants[0] != 0);
                        InputStream is = socket.getInputStream();
                        BufferedReader br = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                        // The handshake goes out only while no reply has been accepted, so a retry
                        // after a list parse failure reconnects without sending it.
                        if (isZero(GameCanvas.connected ? 1 : 0)) {
                            ps.println(Protocol.handshake);
                            GameCanvas.reconnect = constants[0] != 0;
                        }
                        // "1" means the server list follows; otherwise the next line is a message to show
                        GameCanvas.connected = br.readLine().trim().equals("1");
                        if (isZero(GameCanvas.connected ? 1 : 0)) {
                            ClientUi.showMessage(br.readLine());
                        } else {
                            String title = br.readLine();
                            // A non-numeric count throws NumberFormatException, which is reported
                            // as a connection failure, and a count of 0 or less leaves the body
                            // empty. With a count of 2 and lines a and b, the body becomes
                            // "a\nb\n".
                            int lineCount = Integer.parseInt(br.readLine());
                            StringBuffer body = new StringBuffer();
                            int i = constants[2];
                            while (lessThan(i, lineCount)) {
                                String line = br.readLine();
                                body.append(line).append("\n");
                                ++i;
                            }
                            String footer = br.readLine();
                            // Each successful reply appends three elements in the order title,
                            // body, footer, so MessageQueue.messages grows in groups of three.
                            MessageQueue.messages.addElement(title);
                            MessageQueue.messages.addElement(body.toString());
                            MessageQueue.messages.addElement(footer);
                            // The footer is followed by two more lines: the comma-separated server
                            // entries parsed below and an item list copied into
                            // GameCanvas.messages.
                            String serverData = br.readLine();
                            String listLine = br.readLine();
                            String[] items = NetHelper.split(listLine, ",");
                            int k = constants[2];
                            while (lessThan(k, items.length)) {
                                String entry = items[k].trim();
                                GameCanvas.messages.addElement(entry);
                                ++k;
                            }
                            // This is cleared as soon as a full reply has been read and before the
                            // server list is parsed, so it happens even when parsing then fails.
                            ClientUi.activeDialog = null;
                            try {
                                String[] parts;
                                // each server is written as name:host:port:type
                                String[] serverEntries = NetHelper.split(serverData, ",");
                                // Fresh arrays sized to the entry count replace the previous list
                                // before any entry is checked. For example, "A:h:5000:1" at index
                                // 0 fills name A, host h, port 5000, type 1 and id 0.
                                MainMidlet.itemNames = new String[serverEntries.length];
                                MainMidlet.itemHosts = new String[serverEntries.length];
                                MainMidlet.itemPorts = new short[serverEntries.length];
                                MainMidlet.itemTypes = new byte[serverEntries.length];
                                MainMidlet.itemIds = new int[serverEntries.length];
                                int j = constants[2];
                                while (lessThan(j, serverEntries.length)) {
                                    // Fields sit at positions 0 to 3. Fewer than four parts, a
                                    // port outside -32768..32767 such as 40000, or a type outside
                                    // -128..127 throws and shows the list error. Arrays filled
                                    // before the failure keep their values.
                                    parts = NetHelper.split(serverEntries[j].trim(), ":");
                                    MainMidlet.itemNames[j] = parts[constants[2]];
                                    MainMidlet.itemHosts[j] = parts[constants[0]];
                                    MainMidlet.itemPorts[j] = Short.parseShort(parts[constants[3]]);
                                    MainMidlet.itemTypes[j] = Byte.parseByte(parts[constants[4]]);
                                    // The index is read before the increment, so itemIds[j] equals
                                    // j, and the post-increment also advances the loop.
                                    MainMidlet.itemIds[j] = j++;
                                }
                                // These steps run only after every entry has parsed, and they
                                // persist, load and display the new list.
                                MainMidlet.saveServerList();
                                Loader.load();
                                ClientUi.refresh();
                                ClientUi.serverScreen.activate();
                                // constants[2] is 0, so connecting becomes false and the while
                                // condition ends the loop after this pass.
                                GameCanvas.connecting = constants[2] != 0;
                            } catch (Exception parseError) {
                                ClientUi.showMessage("L\u1ed7i load danh s\u00e1ch server");
                            }
                        }
                    } catch (Throwable error) {
                        primary = error;
                        // The error is recorded so the finally block can attach a close failure to
                        // it as suppressed instead of replacing it.
                        throw error;
                    } finally {
                        if (socket != null) {
                            if (primary != null) {
                                try {
                                    socket.close();
                                } catch (Throwable closeError) {
                                    primary.addSuppressed(closeError);
                                }
                            } else {
                                // On the normal path a close failure propagates to the
                                // connection-failure handler.
                                socket.close();
                            }
                        }
                    }
                } catch (Exception connectError) {
                    // This handler is reached by connect errors, I/O errors, a null reply line and
                    // a bad line count, after which the loop waits and retries; an Error is not
                    // caught here or below and leaves connectLoop.
                    connectError.printStackTrace();
                    ClientUi.showMessage("Kh\u00f4ng th\u1ec3 k\u1ebft n\u1ed1i t\u1edbi server");
                }
            } catch (Exception ignored) {}
        }
    }

    /**
     * Runs from the static initializer before any other member touches constants; the string
     * lengths give 1, 2 and 3.
     */
    private static void initConstants() {
        GameCanvas.constants = new int[5];
        GameCanvas.constants[0] = " ".length();
        GameCanvas.constants[1] = 8080;
        GameCanvas.constants[2] = 0;
        GameCanvas.constants[3] = "  ".length();
        GameCanvas.constants[4] = "   ".length();
    }

    /**
     * Fixes the scale at 1, switches to full-screen mode and gives ScaledGraphics the same scale,
     * so drawing and input use one factor.
     */
    public GameCanvas() {
        this.scale = constants[0];
        this.setFullScreenMode(constants[0] != 0);
        ScaledGraphics.scale = constants[0];
    }

    private static boolean isZero(int value) {
        return value == 0;
    }

    private static boolean isTrue(int value) {
        return value != 0;
    }

    private static boolean lessThan(int a, int b) {
        return a < b;
    }
}
