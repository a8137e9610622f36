/*
 * Keeps the client's chat tabs in an ordered Vector with the index of the selected one, plus a
 * list of names without duplicates, all reached through one lazily built shared instance. Messages
 * reach a tab by name through postMessage, which opens a new tab when no name matches. The static
 * loadFromServer polls over a socket, reads a server list line by line, fills MainMidlet's
 * parallel arrays and the shared entries Vector, and then hands off to Loader and the UI once
 * parsing succeeds. Tab ids and most indices are read from the constants table, which the static
 * initializer fills before any instance is built.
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
 * The chat tabs: four fixed ones, a tab opened for each private conversation, the selected tab
 * and a list of unique names.
 */
public final class ChatTabs {

    /**
     * Ordered list of ChatTab objects; the position in this Vector is what selected refers to, not
     * the tab id.
     */
    public Vector tabs;
    /**
     * Shared across instances; loadFromServer appends each trimmed item of the server's
     * comma-separated line here.
     */
    public static Vector entries;
    public Vector names;
    /**
     * Index into tabs; it can hold -1 after selectTab with an unknown tab or selectPrevious on an
     * empty list.
     */
    public int selected;
    /**
     * Set from the server's first reply line being "1"; when false on the next attempt, the
     * handshake is written again.
     */
    public static boolean singleMessage;
    public static boolean failed;
    public static boolean reconnecting;
    public static boolean enabled;
    public static boolean ready;
    public static boolean loaded;
    /**
     * Once true, loadFromServer stops calling showConnecting before each attempt.
     */
    public static boolean handshakeSent;
    private static ChatTabs instance;
    /**
     * Filled by initConstants in the static block, which must run before the constructor reads any
     * index from it.
     */
    private static int[] constants;
    
    /**
     * These wrappers only apply plain comparisons; callers turn booleans into 1 or 0 with a
     * ternary before passing them in.
     */
    private static boolean isZero(int value) {
        return value == 0;
    }
    
    private static boolean isNotNull(Object object) {
        return object != null;
    }
    
    private static boolean isLessThan(int a, int b) {
        return a < b;
    }
    
    private static boolean isGreaterThan(int a, int b) {
        return a > b;
    }
    
    private static boolean isNegative(int value) {
        return value < 0;
    }
    
    private static boolean isNonZero(int value) {
        return value != 0;
    }
    
    private static boolean isNull(Object object) {
        return object == null;
    }

    /**
     * Builds the four fixed tabs with ids 0, 1, 3 and 4. Index 0 of each text array is the tab's
     * name, and the remaining indices hold the messages seeded into it.
     */
    public ChatTabs() {
        this.tabs = new Vector();
        // constants[1] is 0, so the first tab added below starts out selected.
        this.selected = constants[1];
        this.names = new Vector();
        this.tabs.addElement(new ChatTab(GameData.worldTabTexts[constants[1]], constants[1]));
        this.tabs.addElement(new ChatTab(GameData.areaTabTexts[constants[1]], constants[0]));
        this.tabs.addElement(new ChatTab(GameData.systemTabTexts[constants[1]], constants[2]));
        this.tabs.addElement(new ChatTab(GameData.guildTabTexts[constants[1]], constants[3]));
        // Lookups go by the name at index 0 of each text array; findTab returns the first match,
        // so a repeated name would seed only the earlier tab.
        ChatTab system = this.findTab(GameData.systemTabTexts[constants[1]]);
        ChatTab area = this.findTab(GameData.areaTabTexts[constants[1]]);
        ChatTab guild = this.findTab(GameData.guildTabTexts[constants[1]]);
        ChatTab world = this.findTab(GameData.worldTabTexts[constants[1]]);
        system.addMessage("c8" + GameData.systemTabTexts[constants[0]]);
        system.addMessage("c8" + GameData.systemTabTexts[constants[4]]);
        system.addMessage("c8" + GameData.systemTabTexts[constants[2]]);
        area.addMessage("c8" + GameData.areaTabTexts[constants[0]]);
        guild.addMessage("c8" + GameData.guildTabTexts[constants[0]]);
        world.addMessage("c8" + GameData.worldTabTexts[constants[0]]);
    }

    public final ChatTab addTab(String name) {
        // Tabs added at runtime all get id 2.
        ChatTab tab = new ChatTab(name, constants[4]);
        // The private-tab notice is seeded only while ClientUi.hideNotices is false.
        if (isZero(ClientUi.hideNotices ? 1 : 0)) {
            tab.addMessage("c2" + GameData.privateTabNotice);
        }
        this.tabs.addElement(tab);
        return tab;
    }

    public final void addName(String name) {
        // Linear scan with equals; a name already present returns early, so the list keeps one
        // copy of each name.
        for (int i = constants[1]; isLessThan(i, this.names.size()); ++i) {
            if (isNonZero(((String) this.names.elementAt(i)).equals(name) ? 1 : 0)) {
                return;
            }
        }
        this.names.addElement(name);
    }

    public final void removeName(String name) {
        // Only the first equal entry is removed, which is enough because addName keeps no
        // duplicates.
        for (int i = constants[1]; isLessThan(i, this.names.size()); ++i) {
            if (isNonZero(((String) this.names.elementAt(i)).equals(name) ? 1 : 0)) {
                this.names.removeElementAt(i);
                break;
            }
        }
    }

    public final boolean containsName(String name) {
        for (int i = constants[1]; isLessThan(i, this.names.size()); ++i) {
            if (isNonZero(((String) this.names.elementAt(i)).equals(name) ? 1 : 0)) {
                // constants[0] is 1, so this returns true; the fallback below uses constants[1],
                // which is 0, so it returns false.
                return constants[0] != 0;
            }
        }
        return constants[1] != 0;
    }

    public final void postMessage(String name, String sender, String text) {
        // Creates the tab on first use, so a message is never dropped for an unknown tab.
        ChatTab tab = this.findTab(name);
        if (isNull(tab)) {
            tab = this.addTab(name);
        }
        tab.addTaggedMessage(sender, text);
    }

    public final ChatTab findTab(String name) {
        // Matching is exact and case-sensitive through String.equals, and the first tab in list
        // order wins.
        for (int i = constants[1]; isLessThan(i, this.tabs.size()); ++i) {
            ChatTab tab = (ChatTab) this.tabs.elementAt(i);
            if (isNonZero(tab.name.equals(name) ? 1 : 0)) {
                return tab;
            }
        }
        return null;
    }

    public final ChatTab getSelectedTab() {
        // Vector.elementAt throws ArrayIndexOutOfBoundsException when selected is -1 or past the
        // end.
        return (ChatTab) this.tabs.elementAt(this.selected);
    }

    public final void selectTab(ChatTab tab) {
        // indexOf gives -1 for a tab that is not in the list, which makes getSelectedTab throw
        // afterwards.
        this.selected = this.tabs.indexOf(tab);
    }

    public final void selectNext() {
        // Steps forward by one and wraps to 0 once past the last index; with 5 tabs, index 4
        // becomes 0.
        this.selected += constants[0];
        if (isGreaterThan(this.selected, this.tabs.size() - constants[0])) {
            this.selected = constants[1];
        }
    }

    public final void selectPrevious() {
        this.selected -= constants[0];
        if (isNegative(this.selected)) {
            // Before the first index, the selection wraps to the last. With no tabs this yields
            // -1.
            this.selected = this.tabs.size() - constants[0];
        }
    }

    public final void selectLast() {
        // Used after addTab to jump to the newly appended tab, which always sits at the end.
        this.selected = this.tabs.size() - constants[0];
    }

    public final void setSelectedIndex(int index) {
        this.selected = index;
    }

    /**
     * Lazily creates the one shared set of tabs. After clearInstance, the next call builds a fresh one
     * and seeds its messages again.
     */
    public static ChatTabs getInstance() {
        if (isNull(instance)) {
            instance = new ChatTabs();
            return instance;
        }
        return instance;
    }

    public static void clearInstance() {
        instance = null;
    }

    // Initialize constants and the shared entry list
    static {
        // initConstants must come first so that any later static or instance code can read the
        // table.
        initConstants();
        entries = new Vector();
    }

    private static void initConstants() {
        constants = new int[6];
        constants[0] = " ".length();
        constants[1] = (0xB5 ^ 0x84) & ~(0x4F ^ 0x7E);
        constants[2] = "   ".length();
        constants[3] = 0x26 ^ 0x22;
        constants[4] = "  ".length();
        constants[5] = ~0x206F & 0x3FFF;
    }

    public static void loadFromServer() {
        // Repeats attempts while loaded is true; only a fully parsed server list sets it false and
        // ends the loop.
        while (isNonZero(loaded ? 1 : 0)) {
            try {
                if (isZero(handshakeSent ? 1 : 0)) {
                    ClientUi.showConnecting();
                }
                // Each attempt, including the first, waits 3120 ms before connecting.
                Thread.sleep(3120L);
                String host = "203.0.113.10";
                int port = constants[5];
                try (Socket socket = SocketFactory.open(host, port)) {
                    OutputStream out = socket.getOutputStream();
                    // The second argument is true, so println flushes the handshake at once.
                    PrintWriter writer = new PrintWriter(new OutputStreamWriter(out, "UTF-8"), constants[0] != 0);
                    InputStream in = socket.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
                    if (isZero(singleMessage ? 1 : 0)) {
                        writer.println(Protocol.handshake);
                        handshakeSent = (constants[0] != 0);
                    }
                    // readLine returns null when the stream closes, and the exception from trim
                    // lands in the catch below, so the loop tries again.
                    singleMessage = reader.readLine().trim().equals("1");
                    if (isZero(singleMessage ? 1 : 0)) {
                        String serverData = reader.readLine();
                        ClientUi.showMessage(serverData);
                    } else {
                        // In list mode the reply is: an id line, a count N, N server lines, one
                        // more line, a comma-separated valid list and a comma-separated entry
                        // list.
                        String pid = reader.readLine();
                        int serverCount = Integer.parseInt(reader.readLine());
                        StringBuffer serverListBuf = new StringBuffer();
                        // Each server line is kept with a trailing newline, so N lines become one
                        // string holding N newline-ended rows.
                        for (int i = constants[1]; isLessThan(i, serverCount); ++i) {
                            serverListBuf.append(reader.readLine()).append("\n");
                        }
                        String someEntry = reader.readLine();
                        MessageQueue.messages.addElement(pid);
                        MessageQueue.messages.addElement(serverListBuf.toString());
                        MessageQueue.messages.addElement(someEntry);
                        String valid = reader.readLine();
                        // Each comma-separated item is trimmed before it is added to entries.
                        String[] invalid = NetHelper.split(reader.readLine(), ",");
                        for (int i = constants[1]; isLessThan(i, invalid.length); ++i) {
                            entries.addElement(invalid[i].trim());
                        }
                        ClientUi.activeDialog = null;
                        try {
                            // The valid line is comma-separated entries of the form
                            // name:host:port:type; for example "A:h:1234:1" gives name A, host h,
                            // port 1234 and type 1.
                            String[] validents = NetHelper.split(valid, ",");
                            MainMidlet.itemNames = new String[validents.length];
                            MainMidlet.itemHosts = new String[validents.length];
                            MainMidlet.itemPorts = new short[validents.length];
                            MainMidlet.itemTypes = new byte[validents.length];
                            MainMidlet.itemIds = new int[validents.length];
                            for (int i = constants[1]; isLessThan(i, validents.length); ++i) {
                                String entry = validents[i].trim();
                                String[] parts = NetHelper.split(entry, ":");
                                MainMidlet.itemNames[i] = parts[constants[1]];
                                MainMidlet.itemHosts[i] = parts[constants[0]];
                                // Short.parseShort throws for a port above 32767 or for a
                                // non-number, which falls to the catch below and leaves loaded
                                // true for another attempt.
                                MainMidlet.itemPorts[i] = Short.parseShort(parts[constants[4]]);
                                MainMidlet.itemTypes[i] = Byte.parseByte(parts[constants[2]]);
                                // The id is just the entry's position in the valid list.
                                MainMidlet.itemIds[i] = i;
                            }
                            // Saving and the UI hand-off run only after every entry has parsed, so
                            // a bad entry skips all of them.
                            MainMidlet.saveServerList();
                            Loader.load();
                            ClientUi.refresh();
                            ClientUi.serverScreen.activate();
                            loaded = constants[1] != 0;
                        } catch (Exception ex) {
                            ClientUi.showMessage("Lỗi load danh sách server");
                        }
                    }
                } catch (Exception ex) {
                    // Connection and read failures show a message and the loop keeps polling.
                    ex.printStackTrace();
                    ClientUi.showMessage("Không thể kết nối tới server");
                }
            } catch (Exception ex) {
                // ignore and poll again
            }
        }
    }
}
