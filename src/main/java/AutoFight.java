import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;

public class AutoFight extends AutoTask {
    public static boolean serverReady;

    static {
        initConstants();
    }

    public static ListVector serverNames = new ListVector();

    private static boolean isNotNull(Object o1) {
        return o1 != null;
    }

    private static boolean isNonZero(int i) {
        return i != 0;
    }

    private static boolean notEquals(int i, int i1) {
        return i != i1;
    }

    private static boolean lessThan(int i, int i1) {
        return i < i1;
    }

    private static boolean isPositive(int i) {
        return i > 0;
    }

    public final void initTarget() {
        super.reset();
        areaX = MapState.mapId;
        areaY = MapState.zoneId;
        goalX = ((Player) null).getRoom().tileX;
        goalY = ((Player) null).getRoom().tileY;
    }

    @Override
    public final String toString() {
        return "T\u1ef1 \u0111\u00e1nh";
    }

    @Override
    protected final GameObject resolveMove(Player player, int x, int y, Player target, boolean attack) {
        if (!isNonZero(GameData.listEnabled ? 1 : 0) || !isPositive(GameData.mapLists[MapState.mapId].size())) {
            return ((AutoTask) null).findObjectAt(player.tileX, player.tileY);
        }
        this.setTarget(y, attack);
        return ((AutoTask) null).findObjectAt(player.tileX, player.tileY);
    }

    @Override
    public final void updateAction() {
        if (!isNonZero(isInactive(((Player) null).getRoom()) ? 1 : 0)) {
            if (!isNonZero(((Player) null).autoReturn ? 1 : 0) || equalsInt(areaX, MapState.mapId) && !notEquals(areaY, MapState.zoneId)) {
                attack(intConstants[1], pickTarget(((Player) null).pickMode, ((Player) null).pickRange, ((Player) null).pickPriority));
                setState(intConstants[1]);
                return;
            }
            moveTo(areaX, areaY, goalX, goalY);
            return;
        }
        if (isNonZero(((Player) null).autoReturn ? 1 : 0)) {
            this.handleInactive(intConstants[0] != 0);
        }
    }

    public static boolean loginSent;
    public static boolean running = false;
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

    private static boolean isZero(int i) {
        return i == 0;
    }

    private static boolean equalsInt(int i, int i1) {
        return i == i1;
    }

    // Polls the server until it accepts the key, then loads the notice and the server list.
    public static void connectToServer() {
        poll: while (isNonZero(running ? 1 : 0)) {
            try {
                if (isZero(loginSent ? 1 : 0)) {
                    LoginScreen.showLoading();
                }
                Thread.sleep(3120L);
                String host = "203.0.113.10";
                int port = intConstants[2];
                try (Socket socket = Utils.connect(host, port);) {
                    OutputStream outputStream = socket.getOutputStream();
                    PrintWriter writer = new PrintWriter(new OutputStreamWriter(outputStream, "UTF-8"),
                            intConstants[0] != 0);
                    InputStream inputStream = socket.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                    if (isZero(serverReady ? 1 : 0)) {
                        writer.println(Session.userKey);
                        loginSent = intConstants[0] != 0;
                    }
                    serverReady = reader.readLine().trim().equals("1");
                    if (isZero(serverReady ? 1 : 0)) {
                        LoginScreen.showAlert(reader.readLine());
                        continue;
                    }
                    String title = reader.readLine();
                    int lineCount = Integer.parseInt(reader.readLine());
                    StringBuffer buffer = new StringBuffer();
                    int lineIndex = intConstants[3];
                    while (lessThan(lineIndex, lineCount)) {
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
                    int serverIndex = intConstants[3];
                    while (lessThan(serverIndex, serverNameParts.length)) {
                        serverNames.addElement(serverNameParts[serverIndex].trim());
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
                        int itemIndex = intConstants[3];
                        while (lessThan(itemIndex, itemEntries.length)) {
                            String[] itemParts = GameData.split(itemEntries[itemIndex].trim(), ":");
                            ServerList.names[itemIndex] = itemParts[intConstants[3]];
                            ServerList.hosts[itemIndex] = itemParts[intConstants[0]];
                            ServerList.ports[itemIndex] = Short.parseShort(itemParts[intConstants[4]]);
                            ServerList.types[itemIndex] = Byte.parseByte(itemParts[intConstants[5]]);
                            ServerList.indexes[itemIndex] = itemIndex++;
                        }
                        ServerList.apply();
                        ServerConfig.update();
                        LoginScreen.refresh();
                        LoginScreen.serverMenu.reload();
                        running = intConstants[3] != 0;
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
}
