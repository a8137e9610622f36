import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;

/**
 * Grid cell at rowIndex/colIndex whose visibility depends on the camera and on one shared entity;
 * its static part loads the server list over a socket.
 */
public final class ServerConnector5 {
    public int value;
    public int rowIndex;
    public int colIndex;
    public byte flags;
    private static int[] constants;

    public static boolean loaded;
    public static Mob activeEntry;
    public int offset = ServerConnector5.constants[0];
    public static boolean greeted;
    public static boolean responseFlag;
    public static MessageList serverList;

    static {
        // Must run before any constructor, because the field initializer of offset and every
        // helper index read the constants array.
        ServerConnector5.initConstants();
        ServerConnector5.serverList = new MessageList();
    }

    private static boolean lessThan(final int a, final int b) {
        return a < b;
    }

    private static boolean isZero(final int a) {
        return a == 0;
    }

    /**
     * The loop runs only while loaded is true and ends when a full list has been stored, which
     * sets loaded to false. Any failure keeps loaded true, so it retries after the next pause.
     */
    public static void loadServers() {
        while (isNonZero(loaded ? 1 : 0)) {
            try {
                // The loading screen shows only until the first hello has been sent.
                if (isZero(greeted ? 1 : 0)) {
                    ClientUi.showConnecting();
                }
                // Wait between attempts
                Thread.sleep(3120L);
                
                try {
                    final String host = "203.0.113.10";
                    final int port = ServerConnector5.constants[5];
                    try (final Socket socket = SocketFactory.open(host, port)) {
                        final OutputStream outputStream = socket.getOutputStream();
                        final PrintWriter writer = new PrintWriter(
                            new OutputStreamWriter(outputStream, "UTF-8"), 
                            ServerConnector5.constants[3] != 0
                        );
                        final InputStream inputStream = socket.getInputStream();
                        final BufferedReader reader = new BufferedReader(
                            new InputStreamReader(inputStream, "UTF-8")
                        );
                        // Once the server has answered "1", later attempts skip the hello.
                        if (isZero(responseFlag ? 1 : 0)) {
                            writer.println(Protocol.handshake);
                            greeted = (ServerConnector5.constants[3] != 0);
                        }
                        // A closed stream gives null here, which throws; the outer catch shows the
                        // connect error and retries.
                        String response = reader.readLine();
                        responseFlag = response.trim().equals("1");
                        if (isZero(responseFlag ? 1 : 0)) {
                            ClientUi.showMessage(reader.readLine());
                        } else {
                            // The reply is a title, a line count, that many body lines, a footer,
                            // the server list line, then a comma list added to serverList.
                            String messageTitle = reader.readLine();
                            int messageSize = Integer.parseInt(reader.readLine());
                            StringBuffer messageBuffer = new StringBuffer();
                            for (int i = ServerConnector5.constants[0]; lessThan(i, messageSize); ++i) {
                                messageBuffer.append(reader.readLine()).append("\n");
                            }
                            String messageFooter = reader.readLine();
                            MessageQueue.messages.addElement(messageTitle);
                            MessageQueue.messages.addElement(messageBuffer.toString());
                            MessageQueue.messages.addElement(messageFooter);
                            String listOfServers = reader.readLine();
                            String[] serverLines = NetHelper.split(reader.readLine(), ",");
                            for (int i = ServerConnector5.constants[0]; lessThan(i, serverLines.length); ++i) {
                                ServerConnector5.serverList.addElement(serverLines[i].trim());
                            }
                            ClientUi.activeDialog = null;
                            
                            try {
                                String[] serverEntries = NetHelper.split(listOfServers, ",");
                                MainMidlet.itemNames = new String[serverEntries.length];
                                MainMidlet.itemValues = new String[serverEntries.length];
                                MainMidlet.itemFlags = new short[serverEntries.length];
                                MainMidlet.itemTypes = new byte[serverEntries.length];
                                MainMidlet.itemIds = new int[serverEntries.length];
                                
                                for (int i = ServerConnector5.constants[0]; lessThan(i, serverEntries.length); ) {
                                    // Each entry is name:value:flags:type. For "S1:h:5:2" at index
                                    // 0 this stores name S1, value h, flags 5, type 2 and id 0.
                                    String[] entryFields = NetHelper.split(serverEntries[i].trim(), ":");
                                    MainMidlet.itemNames[i] = entryFields[ServerConnector5.constants[0]];
                                    MainMidlet.itemValues[i] = entryFields[ServerConnector5.constants[3]];
                                    MainMidlet.itemFlags[i] = Short.parseShort(entryFields[ServerConnector5.constants[6]]);
                                    MainMidlet.itemTypes[i] = Byte.parseByte(entryFields[ServerConnector5.constants[7]]);
                                    // The i++ here is the loop's only increment, so each id equals
                                    // its index.
                                    MainMidlet.itemIds[i] = i++;
                                }
                                
                                MainMidlet.saveServerList();
                                Loader.load();
                                ClientUi.refresh();
                                ClientUi.serverScreen.activate();
                                loaded = (ServerConnector5.constants[0] != 0);
                            } catch (Exception e) {
                                // A malformed entry or number lands here; loaded stays true, so
                                // the loop tries again.
                                ClientUi.showMessage("Lỗi load danh sách server");
                            }
                        }
                    }
                } catch (Exception e) {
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
        ServerConnector5.constants = new int[8];
        ServerConnector5.constants[0] = 0;
        ServerConnector5.constants[1] = 110 + 7 - 80 + 92 ^ 22 + 149 - 134 + 122;
        ServerConnector5.constants[2] = 0x67 ^ 0x6F;
        ServerConnector5.constants[3] = " ".length();
        ServerConnector5.constants[4] = 202;
        ServerConnector5.constants[5] = 8080;
        ServerConnector5.constants[6] = "  ".length();
        ServerConnector5.constants[7] = "   ".length();
    }

    public ServerConnector5(final int rowIndex, final int colIndex) {
        this.flags = (byte)ServerConnector5.constants[0];
        this.rowIndex = rowIndex;
        this.colIndex = colIndex;
        
        // Every match overwrites activeEntry, so the last entity with actionIndex 202 wins, and it
        // is shared by all instances.
        for (int i = ServerConnector5.constants[0]; lessThan(i, GameState.mobs.size()); ++i) {
            Mob entry;
            if (isEqual((entry = (Mob) GameState.mobs.elementAt(i)).templateId, ServerConnector5.constants[4])) {
                ServerConnector5.activeEntry = entry;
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
        // Any cell outside the camera window is hidden; the bottom edge gets constants[1] of extra
        // margin.
        if (lessThan(this.rowIndex, GameState.cameraX)) {
            return ServerConnector5.constants[0] != 0;
        }
        if (greaterThan(this.rowIndex, GameState.cameraX + ClientUi.screenWidth)) {
            return ServerConnector5.constants[0] != 0;
        }
        if (lessThan(this.colIndex, GameState.cameraY)) {
            return ServerConnector5.constants[0] != 0;
        }
        if (greaterThan(this.colIndex, GameState.cameraY + ClientUi.screenHeight + ServerConnector5.constants[1])) {
            return ServerConnector5.constants[0] != 0;
        }
        int n;
        // Inside the window, the cell is hidden only when activeEntry exists and its state equals
        // 8; n is always 0 or 1.
        if (isNotNull(ServerConnector5.activeEntry) && !notEqual(ServerConnector5.activeEntry.state, ServerConnector5.constants[2])) {
            n = ServerConnector5.constants[0];
        } else {
            n = ServerConnector5.constants[3];
        }
        return (n & 0x1) != 0x0;
    }
}
