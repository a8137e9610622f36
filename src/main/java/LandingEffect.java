/*
 * Each pass of connectToServer waits, opens one socket, sends the handshake only while no "1"
 * status has been seen, and reads a reply: a status line, then either an error text or a notice
 * (header, counted body lines, footer) followed by two comma lists. The notice goes to
 * MessageQueue, the second list to serverList, and the first list is split into the parallel item
 * arrays of MainMidlet before the list is saved and the server screen is shown. State lives in
 * static fields shared with other classes, and the socket is closed on every exit path.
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
 * The effect where a falling weather particle lands at x, y; it draws nothing. Its static part
 * fetches notice text and the server list over a line-based UTF-8 text protocol, filling
 * MessageQueue, serverList and the server list of MainMidlet from the reply.
 */
final class LandingEffect extends Effect {
    /**
     * Filled by initConstants from the static block: index 0 is the port, 1 is 1, 2 is 0, 3 is 2
     * and 4 is 3; the last four serve as booleans, loop starts and field indexes.
     */
    private static int[] configValues;
    public static boolean resetPending;
    public static Vector serverList;
    public static boolean responseOk;
    public static boolean listLoaded;

    static {
        // Must run before connectToServer, because every port, flag and index there is read from
        // configValues.
        initConstants();
        serverList = new Vector();
    }

    public static void connectToServer() {
        // The loop runs only while listLoaded is true; a successful load sets it to
        // configValues[2] != 0, which is false, so the loop ends after that pass.
        while (isNonZero(listLoaded ? 1 : 0)) {
            l2: {
                try {
                    if (isZero(resetPending ? 1 : 0)) {
                        ClientUi.showConnecting();
                    }
                    // Every attempt, including the first, waits 3120 ms before connecting; an
                    // interrupt here is swallowed by the outermost catch and the loop re-checks
                    // listLoaded.
                    Thread.sleep(3120L);
                    String host = "203.0.113.10";
                    int port = configValues[0];
                    l3: {
                        try {
                            Socket socket = SocketFactory.open(host, port);
                            Throwable e = null;
                            l4: {
                                try {
                                    try {
                                        OutputStream outputStream = socket.getOutputStream();
                                        PrintWriter writer = new PrintWriter(new OutputStreamWriter(outputStream,
                                                "UTF-8"), configValues[1] != 0);
                                        InputStream inputStream = socket.getInputStream();
                                        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream,
                                                "UTF-8"));
                                        // The request goes out only until a "1" status arrives;
                                        // sending it sets resetPending, so
                                        // ClientUi.showConnecting is skipped on later passes.
                                        if (isZero(responseOk ? 1 : 0)) {
                                            writer.println(Protocol.handshake);
                                            // configValues[1] != 0 is true, so resetPending
                                            // becomes true.
                                            resetPending = configValues[1] != 0;
                                        }
                                        // status line: "1" means the notice and server lists follow, otherwise an error message
                                        responseOk = reader.readLine().trim().equals("1");
                                        if (isZero(responseOk ? 1 : 0)) {
                                            ClientUi.showMessage(reader.readLine());
                                        } else {
                                            String header = reader.readLine();
                                            String countText = reader.readLine();
                                            // A non-numeric count throws NumberFormatException,
                                            // handled the same way as a dropped connection.
                                            int lineCount = Integer.parseInt(countText);
                                            StringBuffer buffer = new StringBuffer();
                                            int line = configValues[2];
                                            // Reads exactly lineCount lines, each ending with
                                            // "\n"; a count of "3" gives three lines, while 0 or a
                                            // negative count gives an empty body.
                                            while (isLess(line, lineCount)) {
                                                buffer.append(reader.readLine()).append("\n");
                                                line++;
                                            }
                                            String footer = reader.readLine();
                                            // The three notice parts are queued in order header,
                                            // body, footer, so readers of MessageQueue can take
                                            // them as a triple.
                                            MessageQueue.messages.addElement(header);
                                            MessageQueue.messages.addElement(buffer.toString());
                                            MessageQueue.messages.addElement(footer);
                                            String serverSpec = reader.readLine();
                                            // Each comma-separated entry is trimmed and appended;
                                            // serverList is never cleared here, so entries from
                                            // any earlier pass stay.
                                            String[] entries = NetHelper.split(reader.readLine(), ",");
                                            int index = configValues[2];
                                            while (isLess(index, entries.length)) {
                                                serverList.addElement(entries[index].trim());
                                                index++;
                                            }
                                            ClientUi.activeDialog = null;
                                            try {
                                                // each server entry is "name:host:port:type"
                                                String[] servers = NetHelper.split(serverSpec, ",");
                                                // All five arrays get the same length, so index i in
                                                // each describes the same server.
                                                MainMidlet.itemNames = new String[servers.length];
                                                MainMidlet.itemHosts = new String[servers.length];
                                                MainMidlet.itemPorts = new short[servers.length];
                                                MainMidlet.itemTypes = new byte[servers.length];
                                                MainMidlet.itemIds = new int[servers.length];
                                                int serverIndex = configValues[2];
                                                while (isLess(serverIndex, servers.length)) {
                                                    // With configValues[2..4] being 0, 2 and 3 and
                                                    // configValues[1] being 1, fields 0 to 3 become
                                                    // name, host, port and type; an entry such as
                                                    // "A:h:5000:1" fills all four.
                                                    String[] fields = NetHelper.split(servers[serverIndex].trim(), ":");
                                                    MainMidlet.itemNames[serverIndex] = fields[configValues[2]];
                                                    MainMidlet.itemHosts[serverIndex] = fields[configValues[1]];
                                                    MainMidlet.itemPorts[serverIndex] = Short.parseShort(fields[configValues[3]]);
                                                    MainMidlet.itemTypes[serverIndex] = Byte.parseByte(fields[configValues[4]]);
                                                    // The index is stored before the increment, so
                                                    // itemIds[i] equals i.
                                                    MainMidlet.itemIds[serverIndex] = serverIndex++;
                                                }
                                                // These calls run only after every entry parsed, so
                                                // a bad entry skips saving and leaves the screen
                                                // unchanged.
                                                MainMidlet.saveServerList();
                                                Loader.load();
                                                ClientUi.refresh();
                                                ClientUi.serverScreen.activate();
                                                listLoaded = configValues[2] != 0;
                                            } catch (Exception listException) {
                                                ClientUi.showMessage("Lỗi load danh sách server");
                                                // A short entry (index out of bounds) or a bad
                                                // number ends up here; breaking to l4 skips the rest
                                                // of the block but still reaches the socket close
                                                // below.
                                                break l4;
                                            }
                                        }
                                    } catch (Throwable e1) {
                                        // Recording the throwable lets the close below attach any
                                        // close failure to it as suppressed, so the first error is
                                        // the one rethrown.
                                        e = e1;
                                        throw e1;
                                    }
                                } catch (Throwable e1) {
                                    if (isNotNull(socket)) {
                                        if (isNotNull(e)) {
                                            try {
                                                socket.close();
                                            } catch (Throwable e2) {
                                                e.addSuppressed(e2);
                                            }
                                        } else {
                                            socket.close();
                                        }
                                    }
                                    throw e1;
                                }
                            }
                            // Normal and break-l4 exits close the socket here; e is still null on
                            // these paths, so a close failure propagates to the connection catch.
                            if (isNotNull(socket)) {
                                if (isNotNull(e)) {
                                    try {
                                        socket.close();
                                    } catch (Throwable e1) {
                                        e.addSuppressed(e1);
                                    }
                                } else {
                                    socket.close();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Covers failed connects, unreadable replies and close errors; break
                            // l2 ends this pass and the while loop decides whether to try again.
                            ClientUi.showMessage("Không thể kết nối tới server");
                            break l2;
                        }
                    }
                } catch (Exception e) {
                    // retry on the next pass
                }
            }
        }
    }

    private static void initConstants() {
        configValues = new int[5];
        // Computed from constants; only used as the port in connectToServer.
        configValues[0] = ~0x63 & 0x1ff3;
        configValues[1] = " ".length();
        // Any value ANDed with its own complement is 0, so this is 0.
        configValues[2] = (0x42 ^ 0x10) & ~(0x25 ^ 0x77);
        configValues[3] = "  ".length();
        configValues[4] = "   ".length();
    }

    /**
     * Booleans reach these helpers as 1 or 0, so isZero(flag ? 1 : 0) is true exactly when flag is
     * false, and isNonZero the reverse.
     */
    private static boolean isZero(int i) {
        return i == 0;
    }

    private static boolean isLess(int a, int b) {
        return a < b;
    }

    /**
     * Ignores all four arguments and keeps no per-instance state.
     */
    LandingEffect(GameLayer gameLayer, WeatherParticle particle, int x, int y) {}

    private static boolean isNonZero(int i) {
        return i != 0;
    }

    private static boolean isNotNull(Object o) {
        return o != null;
    }
}
