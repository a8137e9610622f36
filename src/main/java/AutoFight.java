/*
 * Runs an automated fighting task and, separately, a static loop that fetches a notice, item
 * entries and server names over a socket. setup records the player's current map, zone and tile as
 * a home point. tick then fights and picks up items while the player stays there, walks back when
 * autoReturn is on and the player has left, and revives a downed player. connectToServer shares
 * the static flags running, loginSent and serverReady across its retries, and every method relies
 * on intConstants having been filled at class load.
 */
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.Vector;

public class AutoFight extends AutoTask {
    /**
     * Set from the first reply line of each connection; once true, later connections skip sending
     * the handshake.
     */
    public static boolean serverReady;

    static {
        // Runs at class load, so intConstants is filled before tick, chooseMob or connectToServer
        // can read it.
        initConstants();
    }

    /**
     * Filled from the comma-separated server-name line. Each pass that reaches that line appends
     * to it without clearing, so a retry after an item-list failure adds the names again.
     */
    public static Vector serverNames = new Vector();

    /**
     * Small predicates; the class routes its comparisons through them, turning booleans into 1 or
     * 0 first.
     */
    private static boolean isNotNull(Object value) {
        return value != null;
    }

    private static boolean isNonZero(int value) {
        return value != 0;
    }

    private static boolean notEquals(int first, int second) {
        return first != second;
    }

    private static boolean lessThan(int first, int second) {
        return first < second;
    }

    private static boolean isPositive(int value) {
        return value > 0;
    }

    /**
     * Resets the base task, then stores the map, zone and tile that tick treats as home; call it
     * before the task starts ticking.
     */
    public final void setup() {
        super.reset();
        mapId = MapInfo.mapId;
        zoneId = MapInfo.currentZoneId;
        posX = Player.self().tileX;
        posY = Player.self().tileY;
    }

    @Override
    public final String toString() {
        return "T\u1ef1 \u0111\u00e1nh";
    }

    @Override
    protected final Mob chooseMob(Player player, int skill, int mob, Player other, boolean listedOnly) {
        // When per-map listing is off, or this map's list is empty, the nearest mob of any kind is
        // taken. Otherwise setMobFilter runs first, so findNearestMob only sees allowed targets.
        // mapLists is indexed by the current mapId, so that id must be within its range.
        if (!isNonZero(StringUtil.listEnabled ? 1 : 0) || !isPositive(StringUtil.mapLists[MapInfo.mapId].size())) {
            return findNearestMob(player.tileX, player.tileY);
        }
        this.setMobFilter(mob, listedOnly);
        return findNearestMob(player.tileX, player.tileY);
    }

    @Override
    public final void tick() {
        // The outer branch covers a player who is not down; a downed player falls through to the
        // revive step below.
        if (!isNonZero(isPlayerDown(Player.self()) ? 1 : 0)) {
            // Stays and fights when autoReturn is off, or when both map and zone still match the
            // saved home. For example, home in zone 3 and the player now in zone 5 of the same map
            // gives goTo back to the saved tile.
            if (!isNonZero(Player.autoReturn ? 1 : 0) || equalsInt(mapId, MapInfo.mapId) && !notEquals(zoneId, MapInfo.currentZoneId)) {
                // Both attack and setPickItem get -1, derived from the negated length of a
                // one-character string.
                attack(intConstants[1], chooseSkill(Player.skillA, Player.skillB, Player.skillC));
                setPickItem(intConstants[1]);
                return;
            }
            goTo(mapId, zoneId, posX, posY);
            return;
        }
        if (isNonZero(Player.autoReturn ? 1 : 0)) {
            // Revives only when autoReturn is on, so a downed player with it off is left as is.
            this.revive(intConstants[0] != 0);
        }
    }

    public static boolean loginSent;
    /**
     * Condition of the connectToServer loop; it must be set before that loop is entered.
     */
    public static boolean running = false;
    /**
     * Entries 0, 4 and 5 hold 1, 2 and 3 from string lengths, and entry 1 holds -1. Entry 2 is the
     * port, and entry 3 is the index each parse loop starts from.
     */
    private static int[] intConstants;

    private static void initConstants() {
        intConstants = new int[6];
        intConstants[0] = " ".length();
        intConstants[1] = -" ".length();
        intConstants[2] = -(~0x118a & 0x71ae) & (~0x40 & 0x7ff3);
        intConstants[3] = (175 + 198 - 240 + 113 ^ 78 + 39 - 65 + 96)
                & (175 + 109 - 193 + 121 ^ 82 + 46 - -14 + 40 ^ -" ".length());
        intConstants[4] = "  ".length();
        intConstants[5] = "   ".length();
    }

    private static boolean isZero(int value) {
        return value == 0;
    }

    private static boolean equalsInt(int first, int second) {
        return first == second;
    }

    // Polls the server until it accepts the key, then loads the notice and the server list.
    public static void connectToServer() {
        poll: while (isNonZero(running ? 1 : 0)) {
            try {
                // The connecting screen is shown only until a handshake has been sent once.
                if (isZero(loginSent ? 1 : 0)) {
                    ClientUi.showConnecting();
                }
                // Every pass, including each retry, waits 3120 ms first, so a refusing or
                // unreachable server is polled at that pace.
                Thread.sleep(3120L);
                String host = "203.0.113.10";
                int port = intConstants[2];
                try (Socket socket = SocketFactory.open(host, port);) {
                    OutputStream outputStream = socket.getOutputStream();
                    // Autoflush is on, so println sends the handshake at once instead of buffering
                    // it.
                    PrintWriter writer = new PrintWriter(new OutputStreamWriter(outputStream, "UTF-8"),
                            intConstants[0] != 0);
                    InputStream inputStream = socket.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                    if (isZero(serverReady ? 1 : 0)) {
                        writer.println(Protocol.handshake);
                        loginSent = intConstants[0] != 0;
                    }
                    // A closed stream makes readLine return null, and trim then throws. The inner
                    // catch shows the connection error, and the loop retries.
                    serverReady = reader.readLine().trim().equals("1");
                    if (isZero(serverReady ? 1 : 0)) {
                        ClientUi.showMessage(reader.readLine());
                        // Shows the server's reason line, then retries the whole pass with a new
                        // socket.
                        continue;
                    }
                    String title = reader.readLine();
                    // Gives the number of body lines that follow. For example, "3" reads three
                    // lines and joins each with a newline. A non-numeric value throws and is
                    // handled as a connection error.
                    int lineCount = Integer.parseInt(reader.readLine());
                    StringBuffer buffer = new StringBuffer();
                    int lineIndex = intConstants[3];
                    while (lessThan(lineIndex, lineCount)) {
                        buffer.append(reader.readLine()).append("\n");
                        ++lineIndex;
                    }
                    String footer = reader.readLine();
                    // Title, body and footer are queued before the item list is parsed, so a parse
                    // failure leaves them queued and the next pass queues another set.
                    MessageQueue.messages.addElement(title);
                    MessageQueue.messages.addElement(buffer.toString());
                    MessageQueue.messages.addElement(footer);
                    String itemData = reader.readLine();
                    String serverNameLine = reader.readLine();
                    String[] serverNameParts = NetHelper.split(serverNameLine, ",");
                    int serverIndex = intConstants[3];
                    while (lessThan(serverIndex, serverNameParts.length)) {
                        serverNames.addElement(serverNameParts[serverIndex].trim());
                        ++serverIndex;
                    }
                    ClientUi.activeDialog = null;
                    try {
                        String[] itemEntries = NetHelper.split(itemData, ",");
                        MainMidlet.itemNames = new String[itemEntries.length];
                        MainMidlet.itemHosts = new String[itemEntries.length];
                        MainMidlet.itemPorts = new short[itemEntries.length];
                        MainMidlet.itemTypes = new byte[itemEntries.length];
                        MainMidlet.itemIds = new int[itemEntries.length];
                        int itemIndex = intConstants[3];
                        while (lessThan(itemIndex, itemEntries.length)) {
                            // Each comma-separated entry is split on colons. The host comes from
                            // the second field, the port from the third field as a short, and the
                            // type from the fourth field as a byte. A port above 32767, a
                            // non-number or too few fields throws into the catch below.
                            String[] itemParts = NetHelper.split(itemEntries[itemIndex].trim(), ":");
                            MainMidlet.itemNames[itemIndex] = itemParts[intConstants[3]];
                            MainMidlet.itemHosts[itemIndex] = itemParts[intConstants[0]];
                            MainMidlet.itemPorts[itemIndex] = Short.parseShort(itemParts[intConstants[4]]);
                            MainMidlet.itemTypes[itemIndex] = Byte.parseByte(itemParts[intConstants[5]]);
                            // Stores the current index as the id, then advances the loop counter
                            // in the same expression.
                            MainMidlet.itemIds[itemIndex] = itemIndex++;
                        }
                        // Saving and screen changes happen only after every entry has parsed.
                        MainMidlet.saveServerList();
                        Loader.load();
                        ClientUi.refresh();
                        ClientUi.serverScreen.activate();
                        running = intConstants[3] != 0;
                    } catch (Exception ex) {
                        ClientUi.showMessage("L\u1ed7i load danh s\u00e1ch server");
                        // Leaves the resource block, which closes the socket, and restarts polling
                        // after the list error message.
                        continue poll;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    ClientUi.showMessage("Kh\u00f4ng th\u1ec3 k\u1ebft n\u1ed1i t\u1edbi server");
                }
            } catch (Exception ex) {
                // Catches an interrupted sleep or a failure in the connecting screen, and retries
                // silently.
                continue;
            }
        }
    }
}
