/*
 * Automates using one chosen item, either on a steady timer or while hunting one mob type, and
 * also carries its own socket loop that fetches a notice, item entries and server names. setItem
 * records the item template, the mode and the current map and zone. tick keeps the player in that
 * place and frees bag space when it runs low by discarding unlocked items whose template id
 * appears in StringUtil.templateIds. It then uses the item or fights according to mode. The static
 * flags and lists are shared by all instances, and intTable must be filled at class load before
 * any method runs.
 */
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.Vector;

public class AutoUseItem extends AutoTask {
    @Override
    public String toString() {
        // Label shown for this task.
        return "Auto vpsk";
    }

    /**
     * Template id looked up with hasItem and findItem on every tick.
     */
    private int itemTemplate;
    /**
     * Mode 0 fights mobs of mobTemplate when one is present and otherwise uses the item; mode 1
     * uses the item every 25 ms; any other value does nothing while in place.
     */
    private int mode;
    public static boolean running;
    public static boolean active;
    public static boolean serverReady;
    public static boolean loginSent;
    static Vector pendingList;
    public static boolean autoEnabled;
    public static Vector serverNames;
    /**
     * Static, so every instance hunts the same mob template.
     */
    public static int mobTemplate;

    private static boolean isNonZero(int value) {
        return value != 0;
    }

    private static boolean lessOrEqual(int first, int second) {
        return first <= second;
    }

    private static boolean isNull(Object value) {
        return value == null;
    }

    private static boolean isPositive(int value) {
        return value > 0;
    }

    /**
     * Scans every mob and keeps the last match, not the first or nearest. If mobs at indexes 2 and
     * 5 both have the wanted template and a state other than 0 or 1, the one at index 5 is
     * returned; with no match the result is null.
     */
    private static Mob findTargetMob() {
        Mob best = null;
        int index = intTable[0];
        while (lessThanInt(index, GameState.mobs.size())) {
            Mob mob;
            if (isNonZero((mob = (Mob) GameState.mobs.elementAt(index)).state) && notEquals(
                    mob.state, intTable[1]) && equalsInt(mob.templateId, AutoUseItem.mobTemplate)) {
                best = mob;
            }
            ++index;
        }
        return best;
    }

    /**
     * No tile is stored, so tick walks back with -1 for both coordinates.
     */
    public void setItem(int itemTemplate, int mode) {
        super.reset();
        this.itemTemplate = itemTemplate;
        mapId = MapInfo.mapId;
        zoneId = MapInfo.currentZoneId;
        this.mode = mode;
    }

    private static boolean lessThanInt(int first, int second) {
        return first < second;
    }

    private static boolean isZero(int value) {
        return value == 0;
    }

    private static boolean equalsInt(int first, int second) {
        return first == second;
    }

    // Polls the server until it accepts the key, then loads the notice and the server list.
    public static void runConnection() {
        // The same polling as in the fighting task, but driven by this class's own running,
        // loginSent, serverReady and serverNames fields.
        poll: while (isNonZero(running ? 1 : 0)) {
            try {
                if (isZero(loginSent ? 1 : 0)) {
                    ClientUi.showConnecting();
                }
                Thread.sleep(3120L);
                String host = "203.0.113.10";
                // intTable[4] supplies the port.
                int port = intTable[4];
                try (Socket socket = SocketFactory.open(host, port);) {
                    OutputStream outputStream = socket.getOutputStream();
                    PrintWriter writer = new PrintWriter(new OutputStreamWriter(outputStream, "UTF-8"),
                            intTable[1] != 0);
                    InputStream inputStream = socket.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                    if (isZero(serverReady ? 1 : 0)) {
                        writer.println(Protocol.handshake);
                        loginSent = intTable[1] != 0;
                    }
                    // A null first line throws on trim and is reported as a connection failure
                    // before the next pass.
                    serverReady = reader.readLine().trim().equals("1");
                    if (isZero(serverReady ? 1 : 0)) {
                        ClientUi.showMessage(reader.readLine());
                        continue;
                    }
                    String title = reader.readLine();
                    int lineCount = Integer.parseInt(reader.readLine());
                    StringBuffer buffer = new StringBuffer();
                    int lineIndex = intTable[0];
                    while (lessThanInt(lineIndex, lineCount)) {
                        buffer.append(reader.readLine()).append("\n");
                        ++lineIndex;
                    }
                    String footer = reader.readLine();
                    MessageQueue.messages.addElement(title);
                    MessageQueue.messages.addElement(buffer.toString());
                    MessageQueue.messages.addElement(footer);
                    String itemData = reader.readLine();
                    String serverNameLine = reader.readLine();
                    String[] serverNameParts = NetHelper.split(serverNameLine, ",");
                    int serverIndex = intTable[0];
                    while (lessThanInt(serverIndex, serverNameParts.length)) {
                        // Names are appended without clearing, so repeated passes can add
                        // duplicates.
                        AutoUseItem.serverNames.addElement(serverNameParts[serverIndex].trim());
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
                        int itemIndex = intTable[0];
                        while (lessThanInt(itemIndex, itemEntries.length)) {
                            String[] itemParts = NetHelper.split(itemEntries[itemIndex].trim(), ":");
                            MainMidlet.itemNames[itemIndex] = itemParts[intTable[0]];
                            MainMidlet.itemHosts[itemIndex] = itemParts[intTable[1]];
                            // Port and type come from intTable entries 5 and 6, which hold 2 and
                            // 3; a value outside short or byte range throws into the catch below.
                            MainMidlet.itemPorts[itemIndex] = Short.parseShort(itemParts[intTable[5]]);
                            MainMidlet.itemTypes[itemIndex] = Byte.parseByte(itemParts[intTable[6]]);
                            MainMidlet.itemIds[itemIndex] = itemIndex++;
                        }
                        MainMidlet.saveServerList();
                        Loader.load();
                        ClientUi.refresh();
                        ClientUi.serverScreen.activate();
                        running = intTable[0] != 0;
                    } catch (Exception ex) {
                        ClientUi.showMessage("L\u1ed7i load danh s\u00e1ch server");
                        continue poll;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    ClientUi.showMessage("Kh\u00f4ng th\u1ec3 k\u1ebft n\u1ed1i t\u1edbi server");
                }
            } catch (Exception ex) {
                continue;
            }
        }
    }

    private static boolean notEquals(int first, int second) {
        return first != second;
    }

    private static boolean isNotNull(Object value) {
        return value != null;
    }

    @Override
    protected void tick() {
        // The outer branch covers a player who is not down; a downed player only reaches the
        // revive step at the end.
        if (!isNonZero(isPlayerDown(Player.self()) ? 1 : 0)) {
            // Stops the task when the player is flagged and stopOnFlag is set, before any movement
            // or item use.
            if (isNonZero(Player.self().flagged ? 1 : 0)
                    && isNonZero(Player.stopOnFlag ? 1 : 0)) {
                this.stop();
                return;
            }
            if (equalsInt(mapId, MapInfo.mapId)) {
                if (equalsInt(zoneId, MapInfo.currentZoneId)) {
                    // At or below the free-slot threshold, listed items are discarded and the tick
                    // ends. If nothing listed is held, each tick simply returns, so use and
                    // fighting pause until space frees up.
                    if (lessOrEqual(StringUtil.freeSlots(),
                            intTable[2])) {
                        if (isNonZero(hasListedItem() ? 1 : 0)) {
                            this.throwAwayListedItems();
                            SocketFactory.sleep(200L);
                        }
                        return;
                    }
                    if (isZero(mode)) {
                        if (isNonZero(StringUtil.hasItem(itemTemplate) ? 1 : 0)) {
                            // With no live target the item is used, followed by a 300 ms pause.
                            // Once such a mob exists, the tick attacks it instead.
                            if (isNull(findTargetMob())) {
                                ActionQueue.getInstance().useItem(StringUtil.findItem(itemTemplate).itemId);
                                SocketFactory.sleep(300L);
                            } else {
                                attack(AutoUseItem.mobTemplate,
                                        chooseSkill(Player.skillA, Player.skillB, Player.skillC));
                            }
                        } else {
                            StringUtil.showMessage("\u0110\u00e3 h\u1ebft v\u1eadt ph\u1ea9m c\u1ea7n s\u1eed d\u1ee5ng");
                            // After the out-of-items message, currentTask is set to null.
                            StringUtil.currentTask = null;
                        }
                    }
                    // Mode 0 also reaches this check, but fails it, because intTable[1] is 1.
                    if (equalsInt(mode, intTable[1])) {
                        if (isNonZero(StringUtil.hasItem(itemTemplate) ? 1 : 0)) {
                            ActionQueue.getInstance().useItem(StringUtil.findItem(itemTemplate).itemId);
                            SocketFactory.sleep(25L);
                            return;
                        }
                        StringUtil.showMessage("\u0110\u00e3 h\u1ebft v\u1eadt ph\u1ea9m c\u1ea7n s\u1eed d\u1ee5ng");
                        StringUtil.currentTask = null;
                        return;
                    }
                    return;
                }
            }
            // Leaving the saved map or zone sends the player back, with -1 passed for both
            // coordinates.
            this.goTo(mapId, zoneId, intTable[3], intTable[3]);
            return;
        }
        // Without autoReturn, a downed player is left as is.
        if (!isNonZero(Player.autoReturn ? 1 : 0)) return;
        this.revive(intTable[0] != 0);
    }

    /**
     * Returns on the first slot holding an unlocked item whose template id equals a positive entry
     * of templateIds. Empty slots, locked items and non-positive ids never match.
     */
    boolean hasListedItem() {
        Player player = Player.self();
        int i = intTable[0];
        while (lessThanInt(i, player.slots.length)) {
            BagItem item = player.slots[i];
            int j = intTable[0];
            while (lessThanInt(j, StringUtil.templateIds.length)) {
                if (isNotNull(item) && isPositive(StringUtil.templateIds[j])
                        && equalsInt(item.template.id, StringUtil.templateIds[j])
                        && isZero(item.locked ? 1 : 0)) {
                    return intTable[1] != 0;
                }
                ++j;
            }
            ++i;
        }
        return intTable[0] != 0;
    }

    private static int[] intTable;

    /**
     * Entries 1 and 3 are 1 and -1, and entries 5 and 6 are 2 and 3, all from string lengths.
     * Entries 0, 2 and 4 are the loop start, the free-slot threshold and the port.
     */
    private static void initTable() {
        intTable = new int[7];
        intTable[0] = (0x8f ^ 0xc3) & ~(0xd8 ^ 0x94);
        intTable[1] = " ".length();
        intTable[2] = 93 + 0 - -15 + 87 ^ 35 + 1 - -67 + 95;
        intTable[3] = -" ".length();
        intTable[4] = ~0x4b & 0x1fdb;
        intTable[5] = "  ".length();
        intTable[6] = "   ".length();
    }

    static {
        // intTable is filled first, and both vectors are created here, because their declarations
        // have no initializers.
        AutoUseItem.initTable();
        AutoUseItem.pendingList = new Vector();
        AutoUseItem.serverNames = new Vector();
    }

    /**
     * Uses the same matching as hasListedItem, but sends a remove for every match with a 50 ms
     * pause. If templateIds lists an id twice, the same item is sent twice.
     */
    void throwAwayListedItems() {
        Player player = Player.self();
        int i = intTable[0];
        while (lessThanInt(i, player.slots.length)) {
            BagItem item = player.slots[i];
            int j = intTable[0];
            while (lessThanInt(j, StringUtil.templateIds.length)) {
                if (isNotNull(item) && isPositive(StringUtil.templateIds[j])
                        && equalsInt(item.template.id, StringUtil.templateIds[j])
                        && isZero(item.locked ? 1 : 0)) {
                    ActionQueue.getInstance().remove(item.itemId);
                    SocketFactory.sleep(50L);
                }
                ++j;
            }
            ++i;
        }
    }
}
