/*
 * Runs a second copy of the server-list retry loop, driven by its own static flags running,
 * helloSent and serverReady, and keeps the item entries of each reply in the static servers
 * vector. Each pass waits 3120 ms, opens a socket, and sends the handshake unless serverReady is
 * set. It then reads a status line and, when that line is "1", a title, a counted body, a footer,
 * a server line and an item line. The title, body and footer go to MessageQueue and the parsed
 * servers to MainMidlet's parallel arrays; only a complete parse clears running and ends the loop.
 */
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.Vector;

/**
 * Instances hold an index, a port and a level; the two-argument constructor leaves level at 0.
 */
public final class ServerEntry {
    public int index;
    public int port;
    public int level;
    /**
     * Receives the trimmed item-line entries from each successful reply; this class only appends
     * to it.
     */
    public static Vector servers;
    /**
     * Loop condition of connectLoop, which clears it only after a complete list parse.
     */
    public static boolean running;
    /**
     * Becomes true when a reply's status line is "1"; while it is set, no handshake is sent on the
     * next attempt.
     */
    public static boolean serverReady;
    /**
     * Set once a handshake has been written; from then on showConnecting is skipped.
     */
    public static boolean helloSent;
    
    /**
     * Holds the port 8080, the value 1 (used as true and as the host index), the loop start value,
     * and the port and type indices 2 and 3.
     */
    private static int[] constants;

    static {
        // Runs before the vector is created and before any connectLoop call, since every branch of
        // connectLoop reads constants.
        ServerEntry.initConstants();
        servers = new Vector();
    }

    public ServerEntry(int index, int port) {
        this.index = index;
        this.port = port;
    }

    public ServerEntry(int index, int port, int level, int extra) {
        this.index = index;
        this.port = port;
        this.level = level;
    }
    
    private static boolean lessThan(int first, int second) {
        return first < second;
    }
    
    private static boolean notNull(Object object) {
        return object != null;
    }
    
    private static boolean isZero(int value) {
        return value == 0;
    }
    
    private static boolean isNonZero(int value) {
        return value != 0;
    }

    /**
     * Retries every 3120 ms until a server list parses fully and running is cleared. Items go to
     * servers, while MessageQueue and MainMidlet's list are shared with GameCanvas.connectLoop.
     */
    public static void connectLoop() {
        while (isNonZero(ServerEntry.running ? 1 : 0)) {
            try {
                if (isZero(ServerEntry.helloSent ? 1 : 0)) {
                    ClientUi.showConnecting();
                }
                Thread.sleep(3120L);
                String address = "203.0.113.10";
                // Here the port sits at index 0, unlike GameCanvas, where it is at index 1.
                int port = constants[0];
                try {
                    Socket socket = SocketFactory.open(address, port);
                    Throwable primary = null;
                    try {
                        OutputStream os = socket.getOutputStream();
                        // Auto-flush makes println send the handshake immediately, so the server
                        // receives it before the blocking readLine below.
                        PrintWriter ps = new PrintWriter(new OutputStreamWriter(os, "UTF-8"), constants[1] != 0);
                        InputStream is = socket.getInputStream();
                        BufferedReader br = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                        // The handshake is sent only while serverReady is false, so a retry after
                        // a list parse failure reconnects without it.
                        if (isZero(ServerEntry.serverReady ? 1 : 0)) {
                            ps.println(Protocol.handshake);
                            ServerEntry.helloSent = constants[1] != 0;
                        }
                        // "1" means the server list follows; otherwise the next line is a message to show
                        ServerEntry.serverReady = br.readLine().trim().equals("1");
                        if (isZero(ServerEntry.serverReady ? 1 : 0)) {
                            ClientUi.showMessage(br.readLine());
                        } else {
                            String title = br.readLine();
                            // A non-numeric count throws NumberFormatException and is reported as
                            // a connection failure. A count of 3 reads three lines, each followed
                            // by a newline in the body.
                            int lineCount = Integer.parseInt(br.readLine());
                            StringBuffer body = new StringBuffer();
                            int i = constants[2];
                            while (ServerEntry.lessThan(i, lineCount)) {
                                String line = br.readLine();
                                body.append(line).append("\n");
                                ++i;
                            }
                            String footer = br.readLine();
                            MessageQueue.messages.addElement(title);
                            MessageQueue.messages.addElement(body.toString());
                            MessageQueue.messages.addElement(footer);
                            String serverData = br.readLine();
                            String listLine = br.readLine();
                            String[] items = NetHelper.split(listLine, ",");
                            int k = constants[2];
                            while (ServerEntry.lessThan(k, items.length)) {
                                String entry = items[k].trim();
                                // Entries go to ServerEntry.servers; GameCanvas's loop fills
                                // GameCanvas.messages instead.
                                servers.addElement(entry);
                                ++k;
                            }
                            ClientUi.activeDialog = null;
                            try {
                                String[] parts;
                                // each server is written as name:host:port:type
                                String[] serverEntries = NetHelper.split(serverData, ",");
                                // Arrays are replaced before any entry is checked. If entry 1 of 3
                                // fails, index 2 keeps a null name and host and a port, type and
                                // id of 0.
                                MainMidlet.itemNames = new String[serverEntries.length];
                                MainMidlet.itemHosts = new String[serverEntries.length];
                                MainMidlet.itemPorts = new short[serverEntries.length];
                                MainMidlet.itemTypes = new byte[serverEntries.length];
                                MainMidlet.itemIds = new int[serverEntries.length];
                                int j = constants[2];
                                while (ServerEntry.lessThan(j, serverEntries.length)) {
                                    // Needs four colon-separated parts, a port that fits a short
                                    // and a type that fits a byte, or the whole list is reported
                                    // as failed.
                                    parts = NetHelper.split(serverEntries[j].trim(), ":");
                                    MainMidlet.itemNames[j] = parts[constants[2]];
                                    MainMidlet.itemHosts[j] = parts[constants[1]];
                                    MainMidlet.itemPorts[j] = Short.parseShort(parts[constants[3]]);
                                    MainMidlet.itemTypes[j] = Byte.parseByte(parts[constants[4]]);
                                    // itemIds[j] receives j before the increment, and the
                                    // increment drives the loop.
                                    MainMidlet.itemIds[j] = j++;
                                }
                                // Reached only when every entry has parsed; the new list is
                                // persisted, loaded and displayed.
                                MainMidlet.saveServerList();
                                Loader.load();
                                ClientUi.refresh();
                                ClientUi.serverScreen.activate();
                                // Writing constants[2] clears running, so the loop ends after this
                                // pass; a parse failure skips this line and the next pass retries
                                // without a handshake.
                                ServerEntry.running = constants[2] != 0;
                            } catch (Exception parseError) {
                                ClientUi.showMessage("L\u1ed7i load danh s\u00e1ch server");
                            }
                        }
                    } catch (Throwable error) {
                        // The error is recorded so a failing close in finally is attached to it as
                        // suppressed rather than hiding it.
                        primary = error;
                        throw error;
                    } finally {
                        if (ServerEntry.notNull(socket)) {
                            if (ServerEntry.notNull(primary)) {
                                try {
                                    socket.close();
                                } catch (Throwable closeError) {
                                    primary.addSuppressed(closeError);
                                }
                            } else {
                                socket.close();
                            }
                        }
                    }
                } catch (Exception connectError) {
                    // Connect errors, I/O errors, a null reply line or a bad count end up here,
                    // and the loop then waits and retries.
                    connectError.printStackTrace();
                    ClientUi.showMessage("Kh\u00f4ng th\u1ec3 k\u1ebft n\u1ed1i t\u1edbi server");
                }
            } catch (Exception ignored) {}
        }
    }
    
    /**
     * Called from the static initializer; the string lengths yield 1, 2 and 3, and index 2 holds
     * the starting value of every loop counter.
     */
    private static void initConstants() {
        ServerEntry.constants = new int[5];
        ServerEntry.constants[0] = 8080;
        ServerEntry.constants[1] = " ".length();
        ServerEntry.constants[2] = (0x2D ^ 0x5C) & ~(0xF5 ^ 0x84);
        ServerEntry.constants[3] = "  ".length();
        ServerEntry.constants[4] = "   ".length();
    }
}
