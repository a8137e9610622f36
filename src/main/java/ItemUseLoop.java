import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.Vector;

/**
 * Uses one item again and again, up to Config.maxUses times, while the game screen is up; its
 * static part fetches notices and the server list over a line-based socket protocol.
 */
public class ItemUseLoop implements Runnable {
    /**
     * Set from the first reply line of each connection; while it is false, connectToServer sends
     * the handshake before reading anything.
     */
    public static boolean serverReady;
    /**
     * Small integer table filled by initConstants and read throughout in place of literals.
     */
    private static int[] constants;
    public static boolean loaded;
    public static boolean sentHandshake;
    /**
     * Receives the trimmed entries of the comma-separated server line read last in
     * connectToServer.
     */
    public static Vector serverList;
    BagItem item;
    /**
     * Wall-clock time in milliseconds, taken when the wait after the last send ends.
     */
    private long lastUse;
    /**
     * Starts at 0 and rises by 1 per send, so at most Config.maxUses sends happen per instance.
     */
    int useCount = ItemUseLoop.constants[0];

    static {
        // Must run before any instance is built, because the useCount initializer reads
        // constants[0].
        initConstants();
        serverList = new Vector();
    }

    private static boolean isNotNull(Object o) {
        return o != null;
    }

    public ItemUseLoop(BagItem item) {
        this.item = item;
    }

    private static void initConstants() {
        constants = new int[5];
        // 0xfc ^ 0xbc is 0x40 and 0x37 ^ 0x77 is also 0x40, so masking with its complement gives
        // 0; the entries after the next are the string lengths 2 and 3.
        constants[0] = (0xfc ^ 0xbc) & ~(0x37 ^ 0x77);
        constants[1] = " ".length();
        // 0x7fb1 with the 0x6021 bits cleared is 0x1f90, which is 8080, later used as the server
        // port.
        constants[2] = ~0x6021 & 0x7fb1;
        constants[3] = "  ".length();
        constants[4] = "   ".length();
    }

    private static boolean isPositive(int i) {
		return i > 0;
	}

    /**
     * Returns once the limit is reached, the screen is no longer a GameState, or
     * StringUtil.freeSlots() is not positive; while the interval has not elapsed the loop spins
     * without sleeping.
     */
    @Override
    public void run() {
        // loop while under the use limit, the current screen is the game state and the bag has a free slot
        while (ItemUseLoop.isLess(this.useCount, Config.maxUses) && ItemUseLoop.isNonZero(ClientUi.screen instanceof GameState ? 1 : 0) && ItemUseLoop.isPositive(StringUtil.freeSlots())) {
            // once the interval has passed, use the item and wait
            if (ItemUseLoop.isNonNegative(ItemUseLoop.compareLong(System.currentTimeMillis() - this.lastUse, Config.useInterval))) {
                ActionQueue.getInstance().useItem(this.item.itemId);
                this.useCount += ItemUseLoop.constants[1];
                SocketFactory.sleep(Config.useInterval);
                // lastUse is taken after the sleep, so consecutive sends are at least twice
                // Config.useInterval apart; with lastUse starting at 0 the first send is
                // immediate.
                this.lastUse = System.currentTimeMillis();
            }
        }
    }

    private static boolean isNonNegative(int i) {
		return i >= 0;
	}

    private static boolean isZero(int i) {
		return i == 0;
	}

    private static boolean isNonZero(int i) {
		return i != 0;
	}

    /**
     * Repeats attempts while loaded is true; each waits 3120 ms, then reads in order the ready
     * flag, notice top, notice line count, that many body lines, notice bottom, the item list and
     * the server list.
     */
    public static void connectToServer() {
        while (ItemUseLoop.isNonZero(loaded ? 1 : 0)) {
            try {
                if (ItemUseLoop.isZero(sentHandshake ? 1 : 0)) {
                    ClientUi.showConnecting();
                }
                Thread.sleep(3120);
                String host = "203.0.113.10";
                int port = ItemUseLoop.constants[2];

                try (Socket socket = SocketFactory.open(host, port)) {
                    OutputStream os = socket.getOutputStream();
                    // Auto-flush is on because constants[1] is 1, so println sends the handshake
                    // at once.
                    PrintWriter writer = new PrintWriter(new OutputStreamWriter(os, "UTF-8"), constants[1] != 0);
                    InputStream is = socket.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));

                    if (ItemUseLoop.isZero(serverReady ? 1 : 0)) {
                        writer.println(Protocol.handshake);
                        sentHandshake = ItemUseLoop.constants[1] != 0;
                    }

                    String ready = reader.readLine();
                    // Any reply other than "1" after trimming is a refusal: the next line is shown
                    // and continue closes this socket and starts a new attempt. A closed stream
                    // gives null here, which throws into the outer catch.
                    serverReady = ready.trim().equals("1");
                    if (ItemUseLoop.isZero(serverReady ? 1 : 0)) {
                        ClientUi.showMessage(reader.readLine());
                        continue;
                    }

                    String msgTop = reader.readLine();
                    // A non-numeric count throws, is handled by the outer catch as a connection
                    // failure, and the attempt is repeated.
                    int msgLines = Integer.parseInt(reader.readLine());
                    StringBuffer msgBody = new StringBuffer();
                    int m = constants[0];
                    while (ItemUseLoop.isLess(m, msgLines)) {
                        msgBody.append(reader.readLine()).append("\n");
                        m++;
                    }
                    String msgBottom = reader.readLine();

                    // Adds three entries per successful read, top, body and bottom in that order;
                    // the body ends each line with a newline.
                    MessageQueue.messages.addElement(msgTop);
                    MessageQueue.messages.addElement(msgBody.toString());
                    MessageQueue.messages.addElement(msgBottom);

                    String list = reader.readLine();
                    String servers = reader.readLine();
                    String[] serverArr = NetHelper.split(servers, ",");

                    int s = ItemUseLoop.constants[0];
                    while (ItemUseLoop.isLess(s, serverArr.length)) {
                        ItemUseLoop.serverList.addElement(serverArr[s].trim());
                        s++;
                    }
                    ClientUi.activeDialog = null;

                    try {
                        String[] items = NetHelper.split(list, ",");
                        MainMidlet.itemNames = new String[items.length];
                        MainMidlet.itemHosts = new String[items.length];
                        MainMidlet.itemPorts = new short[items.length];
                        MainMidlet.itemTypes = new byte[items.length];
                        MainMidlet.itemIds = new int[items.length];

                        for (int i = ItemUseLoop.constants[0]; ItemUseLoop.isLess(i, items.length); ++i) {
                            // Each entry holds colon-separated fields: name at 0, host at 1, port
                            // at 3 and type at 4; field 2 is not read. For "a:h:x:443:1" the port
                            // is 443 and the type 1. Too few fields or out-of-range numbers throw
                            // and show the list error instead.
                            String[] temp = NetHelper.split(items[i].trim(), ":");
                            MainMidlet.itemNames[i] = temp[ItemUseLoop.constants[0]];
                            MainMidlet.itemHosts[i] = temp[ItemUseLoop.constants[1]];
                            MainMidlet.itemPorts[i] = Short.parseShort(temp[ItemUseLoop.constants[3]]);
                            MainMidlet.itemTypes[i] = Byte.parseByte(temp[ItemUseLoop.constants[4]]);
                            // Ids are list positions, so the first entry gets 0.
                            MainMidlet.itemIds[i] = i;
                        }

                        MainMidlet.saveServerList();
                        Loader.load();
                        ClientUi.refresh();
                        ClientUi.serverScreen.activate();
                        // constants[0] is 0, so loaded becomes false; together with the break this
                        // ends the retry loop after a full load.
                        loaded = ItemUseLoop.constants[0] != 0;
                        break;
                    } catch (Exception e) {
                        ClientUi.showMessage("L\u1ed7i load danh s\u00e1ch server");
                    }

                } catch (Exception e) {
                    // Reached on socket, read or parse failures outside the item-list block; the
                    // outer loop then tries again.
                    e.printStackTrace();
                    ClientUi.showMessage("Kh\u00f4ng th\u1ec3 k\u1ebft n\u1ed1i t\u1edbi server");
                }
            } catch (Exception ignored) {
            }
        }
    }

    private static int compareLong(long a, long b) {
		// Returns -1, 0 or 1; run only tests for non-negative, meaning the elapsed time is at
		// least the interval.
		return a < b ? -1 : a == b ? 0 : 1;
	}

    private static boolean isLess(int a, int b) {
		return a < b;
	}
}
