import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;

public class AutoUseItem extends AutoTask {
    @Override
    public String toString() {
        return "Auto vpsk";
    }

    private int itemSlot;
    private int slotIndex;
    public static boolean running;
    public static boolean active;
    public static boolean serverReady;
    public static boolean loginSent;
    static ListVector pendingList;
    public static boolean autoEnabled;
    public static ListVector serverNames;
    public static int targetType;

    private static boolean isNonZero(int i) {
        return i != 0;
    }

    private static boolean lessOrEqual(int i, int i1) {
        return i <= i1;
    }

    private static boolean isNull(Object o1) {
        return o1 == null;
    }

    private static boolean isPositive(int i) {
        return i > 0;
    }

    private static GameObject findBestItem() {
        GameObject best = null;
        int index = intTable[0];
        while (lessThanInt(index, World.objects.size())) {
            GameObject item;
            if (isNonZero((item = (GameObject) World.objects.elementAt(index)).status) && notEquals(
                    item.status, intTable[1]) && equalsInt(item.typeId, AutoUseItem.targetType)) {
                best = item;
            }
            ++index;
        }
        return best;
    }

    public void setSlots(int itemSlot, int slotIndex) {
        super.reset();
        this.itemSlot = itemSlot;
        areaX = MapState.mapId;
        areaY = MapState.zoneId;
        this.slotIndex = slotIndex;
    }

    private static boolean lessThanInt(int i, int i1) {
        return i < i1;
    }

    private static boolean isZero(int i) {
        return i == 0;
    }

    private static boolean equalsInt(int i, int i1) {
        return i == i1;
    }

    // Polls the server until it accepts the key, then loads the notice and the server list.
    public static void runConnection() {
        poll: while (isNonZero(running ? 1 : 0)) {
            try {
                if (isZero(loginSent ? 1 : 0)) {
                    LoginScreen.showLoading();
                }
                Thread.sleep(3120L);
                String host = "203.0.113.10";
                int port = intTable[4];
                try (Socket socket = Utils.connect(host, port);) {
                    OutputStream outputStream = socket.getOutputStream();
                    PrintWriter writer = new PrintWriter(new OutputStreamWriter(outputStream, "UTF-8"),
                            intTable[1] != 0);
                    InputStream inputStream = socket.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                    if (isZero(serverReady ? 1 : 0)) {
                        writer.println(Session.userKey);
                        loginSent = intTable[1] != 0;
                    }
                    serverReady = reader.readLine().trim().equals("1");
                    if (isZero(serverReady ? 1 : 0)) {
                        LoginScreen.showAlert(reader.readLine());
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
                    NoticeBoard.messages.addElement(title);
                    NoticeBoard.messages.addElement(buffer.toString());
                    NoticeBoard.messages.addElement(footer);
                    String itemData = reader.readLine();
                    String serverNameLine = reader.readLine();
                    String[] serverNameParts = GameData.split(serverNameLine, ",");
                    int serverIndex = intTable[0];
                    while (lessThanInt(serverIndex, serverNameParts.length)) {
                        AutoUseItem.serverNames.addElement(serverNameParts[serverIndex].trim());
                        ++serverIndex;
                    }
                    LoginScreen.currentServer = null;
                    try {
                        String[] itemEntries = GameData.split(itemData, ",");
                        ServerList.names = new String[itemEntries.length];
                        ServerList.hosts = new String[itemEntries.length];
                        ServerList.ports = new short[itemEntries.length];
                        ServerList.types = new byte[itemEntries.length];
                        ServerList.indexes = new int[itemEntries.length];
                        int itemIndex = intTable[0];
                        while (lessThanInt(itemIndex, itemEntries.length)) {
                            String[] itemParts = GameData.split(itemEntries[itemIndex].trim(), ":");
                            ServerList.names[itemIndex] = itemParts[intTable[0]];
                            ServerList.hosts[itemIndex] = itemParts[intTable[1]];
                            ServerList.ports[itemIndex] = Short.parseShort(itemParts[intTable[5]]);
                            ServerList.types[itemIndex] = Byte.parseByte(itemParts[intTable[6]]);
                            ServerList.indexes[itemIndex] = itemIndex++;
                        }
                        ServerList.apply();
                        ServerConfig.update();
                        LoginScreen.refresh();
                        LoginScreen.serverMenu.reload();
                        running = intTable[0] != 0;
                    } catch (Exception ex) {
                        LoginScreen.showAlert("L\u1ed7i load danh s\u00e1ch server");
                        continue poll;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    LoginScreen.showAlert("Kh\u00f4ng th\u1ec3 k\u1ebft n\u1ed1i t\u1edbi server");
                }
            } catch (Exception ex) {
                continue;
            }
        }
    }

    private static boolean notEquals(int i, int i1) {
        return i != i1;
    }

    private static boolean isNotNull(Object o1) {
        return o1 != null;
    }

    @Override
    protected void updateAction() {
        if (!isNonZero(isInactive(((Player) null).getRoom()) ? 1 : 0)) {
            if (isNonZero(((Player) null).getRoom().flagged ? 1 : 0)
                    && isNonZero(((Player) null).stopOnFlag ? 1 : 0)) {
                this.stop();
                return;
            }
            if (equalsInt(areaX, MapState.mapId)) {
                if (equalsInt(areaY, MapState.zoneId)) {
                    if (lessOrEqual(GameData.getItemCount(),
                            intTable[2])) {
                        if (isNonZero(hasUsableItem() ? 1 : 0)) {
                            this.useSkillItems();
                            Utils.sleep(200L);
                        }
                        return;
                    }
                    if (isZero(slotIndex)) {
                        if (isNonZero(GameData.hasItemAt(itemSlot) ? 1 : 0)) {
                            if (isNull(findBestItem())) {
                                GameService.getInstance().useItem(GameData.getItemAt(itemSlot).itemId);
                                Utils.sleep(300L);
                            } else {
                                attack(AutoUseItem.targetType,
                                        pickTarget(((Player) null).pickMode, ((Player) null).pickRange, ((Player) null).pickPriority));
                            }
                        } else {
                            GameData.showMessage("\u0110\u00e3 h\u1ebft v\u1eadt ph\u1ea9m c\u1ea7n s\u1eed d\u1ee5ng");
                            GameData.pendingMessage = null;
                        }
                    }
                    if (equalsInt(slotIndex, intTable[1])) {
                        if (isNonZero(GameData.hasItemAt(itemSlot) ? 1 : 0)) {
                            GameService.getInstance().useItem(GameData.getItemAt(itemSlot).itemId);
                            Utils.sleep(25L);
                            return;
                        }
                        GameData.showMessage("\u0110\u00e3 h\u1ebft v\u1eadt ph\u1ea9m c\u1ea7n s\u1eed d\u1ee5ng");
                        GameData.pendingMessage = null;
                        return;
                    }
                    return;
                }
            }
            this.moveTo(areaX, areaY, intTable[3], intTable[3]);
            return;
        }
        if (!isNonZero(((Player) null).autoReturn ? 1 : 0)) return;
        this.handleInactive(intTable[0] != 0);
    }

    boolean hasUsableItem() {
        Player player = ((Player) null).getRoom();
        int i = intTable[0];
        while (lessThanInt(i, player.playerData.length)) {
            PlayerSlot playerData = player.playerData[i];
            int j = intTable[0];
            while (lessThanInt(j, GameData.templateIds.length)) {
                if (isNotNull(playerData) && isPositive(GameData.templateIds[j])
                        && equalsInt(playerData.stats.templateId, GameData.templateIds[j])
                        && isZero(playerData.dirty ? 1 : 0)) {
                    return intTable[1] != 0;
                }
                ++j;
            }
            ++i;
        }
        return intTable[0] != 0;
    }

    private static int[] intTable;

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
        AutoUseItem.initTable();
        AutoUseItem.pendingList = new ListVector();
        AutoUseItem.serverNames = new ListVector();
    }

    void useSkillItems() {
        Player player = ((Player) null).getRoom();
        int i = intTable[0];
        while (lessThanInt(i, player.playerData.length)) {
            PlayerSlot playerData = player.playerData[i];
            int j = intTable[0];
            while (lessThanInt(j, GameData.templateIds.length)) {
                if (isNotNull(playerData) && isPositive(GameData.templateIds[j])
                        && equalsInt(playerData.stats.templateId, GameData.templateIds[j])
                        && isZero(playerData.dirty ? 1 : 0)) {
                    GameService.getInstance().useSkill(playerData.countdown);
                    Utils.sleep(50L);
                }
                ++j;
            }
            ++i;
        }
    }
}
