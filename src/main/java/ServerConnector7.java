/*
 * Keeps reconnecting to one host and port from connectToServer while running is set, pausing a
 * little over three seconds before each try. Each connection sends the handshake unless the last
 * reply was accepted, then reads a line-based reply in this order: an acceptance flag, a notice
 * made of a header, counted body lines and a footer, which is queued on MessageQueue, a
 * comma-separated server list and a comma-separated item list. Server entries fill the parallel
 * MainMidlet arrays before saving, loading and the server screen run, and clearing running ends
 * the loop. The static block fills constants before any method can read them.
 */
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.Vector;

public final class ServerConnector7
{
    /**
     * Becomes true once the handshake has been written; while false, each pass first shows the
     * connecting screen.
     */
    public static boolean helloSent;
    public int slot;
    public BagItem item;
    /**
     * Loop guard for connectToServer; cleared only after a server list has loaded and been
     * applied.
     */
    public static boolean running;
    public int counter;
    /**
     * Gets the trimmed names from the reply's last line on every accepted connection and is not
     * cleared in this class.
     */
    public static Vector items;
    public int index;
    public String message = "";
    /**
     * Holds whether the last reply's first line was "1"; while true, the next connection skips the
     * handshake.
     */
    public static boolean serverAccepted;
    /**
     * Entry 0 is the port, entry 1 is nonzero and used as true, entry 2 is zero and serves as the
     * loop start and as false, and entries 1 to 4 index the fields of a server entry.
     */
    private static int[] constants;

    private static boolean isZero(final int n) {
        return n == 0;
    }
    
    private static boolean isLess(final int a, final int b) {
        return a < b;
    }
    
    private static boolean isNonZero(final int n) {
        return n != 0;
    }
    
    private static boolean isNotNull(final Object o) {
        return o != null;
    }
    
    public static void connectToServer() {
        // A rejected reply or any exception leads to another attempt after the delay.
        while (isNonZero(ServerConnector7.running ? 1 : 0)) {
            try {
                if (isZero(ServerConnector7.helloSent ? 1 : 0)) {
                    ClientUi.showConnecting();
                }
                Thread.sleep(3120L);
                final String host = "203.0.113.10";
                final int port = ServerConnector7.constants[0];
                connection: {
                    try {
                        final Socket socket = SocketFactory.open(host, port);
                        Throwable primaryError = null;
                        try {
                            try {
                                final OutputStream outputStream = socket.getOutputStream();
                                // The flag is constants[1] != 0, which is true, so println flushes
                                // the handshake at once.
                                final PrintWriter printWriter = new PrintWriter(new OutputStreamWriter(outputStream, "UTF-8"), ServerConnector7.constants[1] != 0);
                                final InputStream inputStream = socket.getInputStream();
                                final BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                                if (isZero(ServerConnector7.serverAccepted ? 1 : 0)) {
                                    printWriter.println(Protocol.handshake);
                                    ServerConnector7.helloSent = (ServerConnector7.constants[1] != 0);
                                }
                                // The server answers "1" when the client is accepted; otherwise the next line is a message to show.
                                ServerConnector7.serverAccepted = bufferedReader.readLine().trim().equals("1");
                                // If readLine returns null at end of stream, trim throws
                                // NullPointerException, which the catch below reports as a
                                // connection failure. A rejection closes the socket in finally and
                                // leaves serverAccepted false, so the retry sends the handshake
                                // again.
                                if (isZero(ServerConnector7.serverAccepted ? 1 : 0)) {
                                    ClientUi.showMessage(bufferedReader.readLine());
                                    break connection;
                                }
                                final String noticeHeader = bufferedReader.readLine();
                                // A non-numeric count throws NumberFormatException; a count of 3
                                // appends three lines, each ending in a newline, and zero gives an
                                // empty body.
                                final int lineCount = Integer.parseInt(bufferedReader.readLine());
                                final StringBuffer noticeBody = new StringBuffer();
                                for (int i = ServerConnector7.constants[2]; isLess(i, lineCount); ++i) {
                                    noticeBody.append(bufferedReader.readLine()).append("\n");
                                }
                                final String noticeFooter = bufferedReader.readLine();
                                MessageQueue.messages.addElement(noticeHeader);
                                MessageQueue.messages.addElement(noticeBody.toString());
                                MessageQueue.messages.addElement(noticeFooter);
                                // Read before the item line but parsed afterwards, inside its own
                                // try, so a bad entry shows the list-loading message instead of
                                // the connection one.
                                final String serverListLine = bufferedReader.readLine();
                                final String[] itemNames = NetHelper.split(bufferedReader.readLine(), ",");
                                for (int n2 = ServerConnector7.constants[2]; isLess(n2, itemNames.length); ++n2) {
                                    ServerConnector7.items.addElement(itemNames[n2].trim());
                                }
                                ClientUi.activeDialog = null;
                                try {
                                    final String[] servers = NetHelper.split(serverListLine, ",");
                                    MainMidlet.itemNames = new String[servers.length];
                                    MainMidlet.itemHosts = new String[servers.length];
                                    MainMidlet.itemPorts = new short[servers.length];
                                    MainMidlet.itemTypes = new byte[servers.length];
                                    MainMidlet.itemIds = new int[servers.length];
                                    // Each server entry holds four ':'-separated fields.
                                    for (int j = ServerConnector7.constants[2]; isLess(j, servers.length); ++j) {
                                        // For "A:h:12:3" this stores name A, host h, port 12 and
                                        // type 3. Fewer than four fields or a port outside short
                                        // range throws, and the catch below handles it.
                                        final String[] parts = NetHelper.split(servers[j].trim(), ":");
                                        MainMidlet.itemNames[j] = parts[ServerConnector7.constants[2]];
                                        MainMidlet.itemHosts[j] = parts[ServerConnector7.constants[1]];
                                        MainMidlet.itemPorts[j] = Short.parseShort(parts[ServerConnector7.constants[3]]);
                                        MainMidlet.itemTypes[j] = Byte.parseByte(parts[ServerConnector7.constants[4]]);
                                        MainMidlet.itemIds[j] = j;
                                    }
                                    // These steps run only once the arrays are complete. Because
                                    // running is cleared after them, a failure leaves the loop
                                    // running with serverAccepted true, so the next pass skips the
                                    // handshake.
                                    MainMidlet.saveServerList();
                                    Loader.load();
                                    ClientUi.refresh();
                                    ClientUi.serverScreen.activate();
                                    ServerConnector7.running = (ServerConnector7.constants[2] != 0);
                                }
                                catch (Exception loadError) {
                                    ClientUi.showMessage("L\u1ed7i load danh s\u00e1ch server");
                                }
                            }
                            catch (Throwable error) {
                                // Kept so the finally block can attach a close failure as
                                // suppressed instead of losing this error.
                                primaryError = error;
                                throw error;
                            }
                        }
                        finally {
                            if (isNotNull(socket)) {
                                if (isNotNull(primaryError)) {
                                    try {
                                        socket.close();
                                    }
                                    catch (Throwable closeError) {
                                        primaryError.addSuppressed(closeError);
                                    }
                                }
                                else {
                                    // With no earlier error, a close failure propagates to the
                                    // catch below.
                                    socket.close();
                                }
                            }
                        }
                    }
                    catch (Exception connectError) {
                        // Covers failures in opening, reading and parsing outside the list block;
                        // the loop then tries again.
                        connectError.printStackTrace();
                        ClientUi.showMessage("Kh\u00f4ng th\u1ec3 k\u1ebft n\u1ed1i t\u1edbi server");
                    }
                }
            }
            catch (Exception ex) {
                // Any other exception, such as an interrupted sleep, moves straight to the next
                // pass.
                continue;
            }
        }
    }
    
    static {
        // Must run first, since connectToServer reads the port and loop bounds from constants.
        initConstants();
        ServerConnector7.items = new Vector();
    }
    
    /**
     * Each entry comes from masking or XOR of literals; for example 0x9D ^ 0x9C gives 1 and
     * 0xFFFFFF8F & 0x70 gives 0.
     */
    private static void initConstants() {
        (ServerConnector7.constants = new int[5])[0] = (0xFFFFFFD2 & 0x1FBD);
        ServerConnector7.constants[1] = (0x9D ^ 0x9C);
        ServerConnector7.constants[2] = (0xFFFFFF8F & 0x70);
        ServerConnector7.constants[3] = (0x9D ^ 0x9F);
        ServerConnector7.constants[4] = (0x99 ^ 0x9A);
    }
}
