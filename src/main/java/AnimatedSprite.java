import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.Vector;

public final class AnimatedSprite {
    public static boolean serverReady;
    private int posY;
    private int posX;
    public static boolean handshakeSent;
    private int kind;
    public static boolean listLoaded;
    // Numeric literals shared by the members below
    private static int[] constants;
    public static Vector messages;
    public int frame;
    private int tick;

    /**
     * Kind 0 steps frame on every call. Kinds 1 to 5 step it when tick turns even, so calls 2, 4
     * and 6 give frames 1, 2 and 3. frame is never wrapped here.
     */
    public final void advance() {
        if (this.kind == constants[1]) {
            this.tick += constants[1];
            if (this.tick % constants[2] == 0) {
                this.frame += constants[1];
            }
        }
        else if (this.kind == 0) {
            this.frame += constants[1];
        }
        else if (this.kind == constants[2]
                || this.kind == constants[3]
                || this.kind == constants[4] || this.kind == constants[5]) {
            // These kinds advance every second tick
            this.tick += constants[1];
            if (this.tick % constants[2] == 0) {
                this.frame += constants[1];
            }
        }
    }

    /**
     * Polls the server until the server list has been loaded. The reply starts with a status line;
     * on "1" it carries a notice, the server list and the message list, otherwise an error message.
     */
    public static void connectToServer() {
        // The loop runs while listLoaded is true, and only a fully applied list sets it to false,
        // so any failure retries after the pause.
        while (listLoaded) {
            try {
                if (!handshakeSent) {
                    ClientUi.showConnecting();
                }
                Thread.sleep(3120L);
                final String s = "203.0.113.10";
                final int n = constants[11];
                try (final Socket socket = SocketFactory.open(s, n)) {
                    final PrintWriter printWriter = new PrintWriter(
                            new OutputStreamWriter(socket.getOutputStream(), "UTF-8"),
                            constants[1] != 0);
                    final BufferedReader bufferedReader = new BufferedReader(
                            new InputStreamReader(socket.getInputStream(), "UTF-8"));
                    if (!serverReady) {
                        printWriter.println(Protocol.handshake);
                        handshakeSent = (constants[1] != 0);
                    }
                    // Any status other than "1" after trimming counts as not ready. A null line
                    // from a closed stream ends in the catch below.
                    serverReady = bufferedReader.readLine().trim().equals("1");
                    if (!serverReady) {
                        final String line = bufferedReader.readLine();
                        ClientUi.showMessage(line);
                    } else {
                        final String title = bufferedReader.readLine();
                        final int int1 = Integer.parseInt(bufferedReader.readLine());
                        final StringBuffer sb = new StringBuffer();
                        for (int i = constants[0]; i < int1; ++i) {
                            sb.append(bufferedReader.readLine()).append("\n");
                        }
                        final String footer = bufferedReader.readLine();
                        MessageQueue.messages.addElement(title);
                        MessageQueue.messages.addElement(sb.toString());
                        MessageQueue.messages.addElement(footer);
                        final String line2 = bufferedReader.readLine();
                        final String line3 = bufferedReader.readLine();
                        final String[] c = NetHelper.split(line3, ",");
                        for (int j = constants[0]; j < c.length; ++j) {
                            messages.addElement(c[j].trim());
                        }
                        ClientUi.activeDialog = null;
                        try {
                            // Each entry is "name:host:port:type"
                            final String[] c2 = NetHelper.split(line2, ",");
                            MainMidlet.itemNames = new String[c2.length];
                            MainMidlet.itemHosts = new String[c2.length];
                            MainMidlet.itemPorts = new short[c2.length];
                            MainMidlet.itemTypes = new byte[c2.length];
                            MainMidlet.itemIds = new int[c2.length];
                            for (int k = constants[0]; k < c2.length; ++k) {
                                // A short entry or a number out of short or byte range throws. The
                                // catch below then leaves listLoaded true and the reply is fetched
                                // again.
                                final String[] c3 = NetHelper.split(c2[k].trim(), ":");
                                MainMidlet.itemNames[k] = c3[constants[0]];
                                MainMidlet.itemHosts[k] = c3[constants[1]];
                                MainMidlet.itemPorts[k] = Short.parseShort(c3[constants[2]]);
                                MainMidlet.itemTypes[k] = Byte.parseByte(c3[constants[3]]);
                                MainMidlet.itemIds[k] = k;
                            }
                            MainMidlet.saveServerList();
                            Loader.load();
                            ClientUi.refresh();
                            ClientUi.serverScreen.activate();
                            listLoaded = (constants[0] != 0);
                        }
                        catch (Exception ex5) {
                            ClientUi.showMessage("Lỗi load danh sách server");
                        }
                    }
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                    ClientUi.showMessage("Không thể kết nối tới server");
                }
            }
            catch (Exception ex) {
                // Interrupted while waiting: try again on the next pass
            }
        }
    }

    public final void draw(final ScaledGraphics scaledGraphics) {
        if (this.kind == 0) {
            // The offset is frame times the cell size, 3 here, so frame 4 starts at 12. Kinds 0
            // and 1 draw at posX, posY, while kinds 2 to 5 add 20 and 4.
            scaledGraphics.drawScaledRegion(GameState.particleSheet, constants[0], this.frame * constants[3],
                    constants[3], constants[3], constants[0], this.posX, this.posY, constants[0]);
        }
        else if (this.kind == constants[1]) {
            scaledGraphics.drawScaledRegion(GameState.explosionSheet, constants[0], this.frame * constants[6],
                    constants[6], constants[6], constants[0], this.posX, this.posY, constants[7]);
        }
        else if (this.kind == constants[2]) {
            // The size arguments differ, 14 then 15, while the offset steps by 15.
            scaledGraphics.drawScaledRegion(GameState.flameSheet, constants[0], this.frame * constants[8],
                    constants[9], constants[8], constants[0], this.posX + constants[6], this.posY
                            + constants[4], constants[6]);
        }
        else if (this.kind == constants[3]) {
            // Shifting by constants[3] (3) multiplies by 8, the cell size in constants[10], so
            // frame 2 gives 16. Editing constants[3], which is also a kind id and kind 0's cell
            // size, changes this offset.
            scaledGraphics.drawScaledRegion(GameState.starSheet, constants[0], this.frame << constants[3],
                    constants[10], constants[10], constants[0], this.posX + constants[6],
                    this.posY + constants[4], constants[6]);
        }
        else if (this.kind == constants[4]) {
            scaledGraphics.drawScaledRegion(GameState.glowSheet, constants[0], this.frame << constants[3],
                    constants[10], constants[10], constants[0], this.posX + constants[6],
                    this.posY + constants[4], constants[6]);
        }
        else if (this.kind == constants[5]) {
            // Cells here are 14 by 14, so frame 3 starts at 42.
            scaledGraphics.drawScaledRegion(GameState.bubbleSheet, constants[0], this.frame * constants[9],
                    constants[9], constants[9], constants[0], this.posX + constants[6], this.posY
                            + constants[4], constants[6]);
        }
    }

    /**
     * frame and tick start at 0. A kind outside 0 to 5 never advances or draws.
     */
    public AnimatedSprite(final int posX, final int posY, final int kind) {
        this.frame = constants[0];
        this.tick = constants[0];
        this.posX = posX;
        this.posY = posY;
        this.kind = kind;
    }

    /**
     * Values double as kind ids, step sizes, cell sizes and field indexes, so editing one changes
     * every use. Slot 11 holds the port.
     */
    private static void initConstants() {
        constants = new int[12];
        constants[0] = 0;
        constants[1] = 1;
        constants[2] = 2;
        constants[3] = 3;
        constants[4] = 4;
        constants[5] = 5;
        constants[6] = 20;
        constants[7] = 33;
        constants[8] = 15;
        constants[9] = 14;
        constants[10] = 8;
        constants[11] = 8080;
    }

    static {
        initConstants();
        messages = new Vector();
    }
}
