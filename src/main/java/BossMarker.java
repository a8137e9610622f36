/*
 * Places a marker at fixed coordinates and decides whether it shows, based on the camera window
 * and a shared boss mob found when the marker is built. A separate static routine fetches an
 * announcement and a server list over a line-based socket protocol. The static block fills an
 * eight-entry constants table before any instance exists, and the constructor, isVisible and
 * loadServers all index it. loadServers runs as a retry loop driven by the static flags loaded,
 * greeted and responseFlag. It writes its results into MessageQueue, serverList and the MainMidlet
 * item arrays before handing control to the server screen.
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
 * A marker at x/y over the boss (the mob of template 202), shown while it is in the camera view
 * and the boss is up; its static part loads the server list over a socket.
 */
public final class BossMarker {
    public int value;
    public int x;
    public int y;
    public byte flags;
    /**
     * Filled by initConstants: index 0 holds 0, 3 holds 1, 6 holds 2, 7 holds 3, 4 is the boss
     * template id 202 and 5 is the port 8080, while 1 and 2 serve as the visibility margin and the
     * hiding boss state.
     */
    private static int[] constants;

    /**
     * loadServers loops only while this is true and clears it after a server list is fully stored,
     * so a caller must set it before starting the loop.
     */
    public static boolean loaded;
    public static Mob boss;
    /**
     * Starts at constants[0], which is 0; this relies on the static block having filled the table
     * before any instance is created.
     */
    public int offset = BossMarker.constants[0];
    /**
     * Set once the handshake has been written; until then each attempt first shows the connecting
     * screen.
     */
    public static boolean greeted;
    /**
     * True after the server answered "1"; while it stays true, later attempts skip the handshake.
     */
    public static boolean responseFlag;
    /**
     * Holds the comma-separated strings from the last reply line; entries are only appended here,
     * so repeated successes accumulate.
     */
    public static Vector serverList;

    static {
        BossMarker.initConstants();
        BossMarker.serverList = new Vector();
    }

    private static boolean lessThan(final int a, final int b) {
        return a < b;
    }

    private static boolean isZero(final int a) {
        return a == 0;
    }

    public static void loadServers() {
        // The body repeats with a 3120 ms pause until a full list parse sets loaded to false; a
        // failed connect, a rejected reply or a bad entry all leave loaded true and try again.
        while (isNonZero(loaded ? 1 : 0)) {
            try {
                if (isZero(greeted ? 1 : 0)) {
                    ClientUi.showConnecting();
                }
                // Wait between attempts
                Thread.sleep(3120L);
                
                try {
                    final String host = "203.0.113.10";
                    final int port = BossMarker.constants[5];
                    try (final Socket socket = SocketFactory.open(host, port)) {
                        final OutputStream outputStream = socket.getOutputStream();
                        // constants[3] is 1, so the writer auto-flushes on println and the
                        // handshake reaches the socket without an explicit flush.
                        final PrintWriter writer = new PrintWriter(
                            new OutputStreamWriter(outputStream, "UTF-8"), 
                            BossMarker.constants[3] != 0
                        );
                        final InputStream inputStream = socket.getInputStream();
                        final BufferedReader reader = new BufferedReader(
                            new InputStreamReader(inputStream, "UTF-8")
                        );
                        if (isZero(responseFlag ? 1 : 0)) {
                            writer.println(Protocol.handshake);
                            greeted = (BossMarker.constants[3] != 0);
                        }
                        String response = reader.readLine();
                        // Any reply other than "1" after trimming counts as a rejection: the next
                        // line is shown as a message and the loop tries again.
                        responseFlag = response.trim().equals("1");
                        if (isZero(responseFlag ? 1 : 0)) {
                            ClientUi.showMessage(reader.readLine());
                        } else {
                            String messageTitle = reader.readLine();
                            // After acceptance the reply carries a title line, a line count, that
                            // many body lines and a footer; with count 2 and lines a and b the
                            // body becomes "a\nb\n".
                            int messageSize = Integer.parseInt(reader.readLine());
                            StringBuffer messageBuffer = new StringBuffer();
                            for (int i = BossMarker.constants[0]; lessThan(i, messageSize); ++i) {
                                messageBuffer.append(reader.readLine()).append("\n");
                            }
                            String messageFooter = reader.readLine();
                            // The three parts are queued in the order title, body, footer, so
                            // readers of the queue get them as a triple.
                            MessageQueue.messages.addElement(messageTitle);
                            MessageQueue.messages.addElement(messageBuffer.toString());
                            MessageQueue.messages.addElement(messageFooter);
                            // This entry line arrives before the comma-separated server strings
                            // but is parsed only after the dialog is cleared.
                            String listOfServers = reader.readLine();
                            String[] serverLines = NetHelper.split(reader.readLine(), ",");
                            for (int i = BossMarker.constants[0]; lessThan(i, serverLines.length); ++i) {
                                BossMarker.serverList.addElement(serverLines[i].trim());
                            }
                            ClientUi.activeDialog = null;
                            
                            try {
                                String[] serverEntries = NetHelper.split(listOfServers, ",");
                                MainMidlet.itemNames = new String[serverEntries.length];
                                MainMidlet.itemHosts = new String[serverEntries.length];
                                MainMidlet.itemPorts = new short[serverEntries.length];
                                MainMidlet.itemTypes = new byte[serverEntries.length];
                                MainMidlet.itemIds = new int[serverEntries.length];
                                
                                for (int i = BossMarker.constants[0]; lessThan(i, serverEntries.length); ) {
                                    // Each entry is name:host:port:type. For "S1:h:5:2" at index
                                    // 0 this stores name S1, host h, port 5, type 2 and id 0.
                                    String[] entryFields = NetHelper.split(serverEntries[i].trim(), ":");
                                    MainMidlet.itemNames[i] = entryFields[BossMarker.constants[0]];
                                    MainMidlet.itemHosts[i] = entryFields[BossMarker.constants[3]];
                                    MainMidlet.itemPorts[i] = Short.parseShort(entryFields[BossMarker.constants[6]]);
                                    MainMidlet.itemTypes[i] = Byte.parseByte(entryFields[BossMarker.constants[7]]);
                                    // i++ both stores the current index as the id and advances the
                                    // loop, which has no update clause of its own.
                                    MainMidlet.itemIds[i] = i++;
                                }
                                
                                MainMidlet.saveServerList();
                                Loader.load();
                                ClientUi.refresh();
                                ClientUi.serverScreen.activate();
                                // constants[0] is 0, so this sets loaded to false and ends the
                                // outer loop; it runs only after every entry has parsed.
                                loaded = (BossMarker.constants[0] != 0);
                            } catch (Exception e) {
                                // A malformed entry, such as a non-numeric port, lands here;
                                // loaded stays true, so the loop retries, and because responseFlag
                                // is already true the handshake is not resent.
                                ClientUi.showMessage("Lỗi load danh sách server");
                            }
                        }
                    }
                } catch (Exception e) {
                    // Connect and protocol failures, including a non-numeric line count, end here
                    // and the loop makes another attempt.
                    e.printStackTrace();
                    ClientUi.showMessage("Không thể kết nối tới server");
                }
            } catch (Exception e) {
                // Empty catch - just continue
            }
        }
    }

    private static boolean greaterThan(final int a, final int b) {
        return a > b;
    }

    private static void initConstants() {
        BossMarker.constants = new int[8];
        BossMarker.constants[0] = 0;
        BossMarker.constants[1] = 110 + 7 - 80 + 92 ^ 22 + 149 - 134 + 122;
        BossMarker.constants[2] = 0x67 ^ 0x6F;
        BossMarker.constants[3] = " ".length();
        BossMarker.constants[4] = 202;
        BossMarker.constants[5] = 8080;
        BossMarker.constants[6] = "  ".length();
        BossMarker.constants[7] = "   ".length();
    }

    public BossMarker(final int x, final int y) {
        // Every new marker starts with flags 0.
        this.flags = (byte)BossMarker.constants[0];
        this.x = x;
        this.y = y;
        
        // Every match overwrites boss, so the last mob with templateId 202 wins, and it is
        // shared by all instances.
        for (int i = BossMarker.constants[0]; lessThan(i, GameState.mobs.size()); ++i) {
            Mob mob;
            if (isEqual((mob = (Mob) GameState.mobs.elementAt(i)).templateId, BossMarker.constants[4])) {
                BossMarker.boss = mob;
            }
        }
    }

    private static boolean isNonZero(final int a) {
        return a != 0;
    }

    private static boolean isEqual(final int a, final int b) {
        return a == b;
    }

    private static boolean notEqual(final int a, final int b) {
        return a != b;
    }

    private static boolean isNotNull(final Object o) {
        return o != null;
    }

    public final boolean isVisible() {
        // A marker outside the camera window is hidden; the bottom edge gets constants[1] of extra
        // margin.
        if (lessThan(this.x, GameState.cameraX)) {
            return BossMarker.constants[0] != 0;
        }
        // The bounds are inclusive: with cameraX 100 and screenWidth 240, any x from 100 through
        // 340 passes the horizontal checks.
        if (greaterThan(this.x, GameState.cameraX + ClientUi.screenWidth)) {
            return BossMarker.constants[0] != 0;
        }
        if (lessThan(this.y, GameState.cameraY)) {
            return BossMarker.constants[0] != 0;
        }
        if (greaterThan(this.y, GameState.cameraY + ClientUi.screenHeight + BossMarker.constants[1])) {
            return BossMarker.constants[0] != 0;
        }
        int visible;
        // Inside the window, the marker is hidden only when the boss exists and its state equals
        // 8; visible is always 0 or 1.
        if (isNotNull(BossMarker.boss) && !notEqual(BossMarker.boss.state, BossMarker.constants[2])) {
            visible = BossMarker.constants[0];
        } else {
            visible = BossMarker.constants[3];
        }
        return (visible & 0x1) != 0x0;
    }
}
