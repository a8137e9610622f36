/*
 * Defines an on-screen button and a static routine that fetches the server list. Constructors set
 * a label, an action id and optional listener, data and position. paint draws it, and handleClick
 * uses isTapped for the pointer test and dispatchAction to route the action id. connectToServer
 * loops until one exchange succeeds and shares its results through the static fields and other
 * classes' statics.
 */
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * Represents a clickable UI widget within the game's graphical interface.
 **/
public final class Widget {
    /**
     * Filled by initConstants in the static block; index 0 is zero and index 5 is one, so
     * comparisons against them yield false and true.
     */
    private static int[] constants;
    public String label;

    // Connection state and entries received from the server
    public static boolean serverReady = false;
    /**
     * Gets one trimmed entry for each comma-separated value of the item line read in
     * connectToServer.
     */
    public static Vector itemList = new Vector();

    /**
     * Defaults to zero, which handleClick treats as no position, so a widget left here never
     * reacts to taps.
     */
    public int posY = constants[0];
    public int posX = constants[0];
    public int width = GameScreen.softKeyWidth;
    public int height = GameScreen.softKeyHeight;

    public int actionId;
    public ActionListener listener;
    public Object data;
    public Image image;
    public String[] options;

    public boolean highlighted = constants[0] != 0;

    private Image normalImage;
    private Image hoverImage;
    /**
     * The loop in connectToServer runs only while this is true, so a caller must set it first; a
     * full load clears it.
     */
    public static boolean listLoaded = false;
    static {
        initConstants();
    }

    public static boolean helloSent = false;

    public Widget(String label, int actionId, Object data) {
        this.label = label;
        this.actionId = actionId;
        this.data = data;
    }

    public Widget(String label, int actionId) {
        this(label, actionId, null);
    }

    public Widget(String label, ActionListener listener, int actionId, Object data) {
        this.label = label;
        this.actionId = actionId;
        this.listener = listener;
        this.data = data;
    }

    public Widget(String label, ActionListener listener, int actionId, Object data, int x, int y) {
        this.label = label;
        this.actionId = actionId;
        this.listener = listener;
        this.data = data;
        this.posX = x;
        this.posY = y;
        this.width = GameScreen.softKeyWidth;
        this.height = GameScreen.softKeyHeight;
        this.normalImage = null;
        this.hoverImage = null;
    }

    public Widget(String label, int actionId, int x, int y) {
        this.label = label;
        this.actionId = actionId;
        this.posX = x;
        this.posY = y;
    }

    public final void paint(ScaledGraphics g) {
        if (this.image != null) {
            // Half the scaled size is added to the position, so the image is anchored at the
            // widget's centre, not its corner.
            int centerX = this.posX + ScaledGraphics.getScaledWidth(this.image) / constants[1];
            int centerY = this.posY + ScaledGraphics.getScaledHeight(this.image) / constants[1];
            g.drawScaledImage(this.image, centerX, centerY, constants[2]);
            return;
        }
        // An empty label skips the background image, but drawString still runs with the empty
        // text.
        if (!"".equals(this.label)) {
            if (this.highlighted) {
                g.drawScaledImage(GameState.buttonHighlightImage, this.posX, this.posY, constants[0]);
            } else {
                g.drawScaledImage(GameState.buttonImage, this.posX, this.posY, constants[0]);
            }
        }
        FontSet.regular.drawString(g, this.label, this.posX + constants[3], this.posY + constants[4], constants[1]);
    }
    public final void handleClick() {
        // Both coordinates must be above zero, so widgets still at the default position are
        // ignored.
        if (this.posX > constants[0] && this.posY > constants[0]) {
            if (isTapped()) {
                dispatchAction();
                // Clearing the pointer and highlight flags after dispatch keeps the button from
                // showing as pressed once its action has run.
                ClientUi.pointerDown = constants[0] != 0;
                this.highlighted = constants[0] != 0;
            }
        }
    }

    /**
     * Keeps connecting to the server while listLoaded is set. The server answers either
     * with an error message or with the announcement, the item list and the server list.
     */
    public static void connectToServer() {

        while (listLoaded) {
            try {
                if (helloSent == false) {
                    ClientUi.showConnecting();
                }

                // Waits 3120 ms (5200 - 2080) before every attempt, including the first, and paces
                // retries after failures.
                Thread.sleep(5200 - 2080);

                String address = "203.0.113.10";
                int port = constants[6];
                // try-with-resources closes the socket on every path, including the continue after
                // an error reply.
                try (Socket socket = SocketFactory.open(address, port)) {
                    OutputStream outputStream = socket.getOutputStream();
                    // The second argument is true, so println flushes at once and the handshake is
                    // sent before the blocking read.
                    PrintWriter writer = new PrintWriter(new OutputStreamWriter(outputStream, "UTF-8"), constants[5] != 0);
                    InputStream inputStream = socket.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));

                    // The handshake is written only while no "1" status has been seen; helloSent
                    // then hides the connecting screen on later rounds.
                    if (serverReady == false) {
                        writer.println(Protocol.handshake);
                        helloSent = constants[5] != 0;
                    }

                    // A closed stream makes readLine return null, and the trim then throws; the
                    // inner catch reports this as a connection failure.
                    String status = reader.readLine().trim();
                    serverReady = status.equals("1");

                    if (serverReady == false) {
                        String errorMsg = reader.readLine();
                        ClientUi.showMessage(errorMsg);
                        // An error reply ends this attempt; the socket closes and the loop sleeps
                        // and tries again.
                        continue;
                    }

                    String messageBody = reader.readLine();
                    // The server sends a line count followed by that many lines, which are joined
                    // with newlines into one message.
                    int messageLines = Integer.parseInt(reader.readLine());
                    StringBuffer messageBuilder = new StringBuffer();

                    for (int i = constants[0]; i < messageLines; i++) {
                        messageBuilder.append(reader.readLine()).append("\n");
                    }

                    String discount = reader.readLine();
                    // Three entries are queued in a fixed order: the first line, the joined block,
                    // then the discount line.
                    MessageQueue.messages.addElement(messageBody);
                    MessageQueue.messages.addElement(messageBuilder.toString());
                    MessageQueue.messages.addElement(discount);

                    String manSrc = reader.readLine();
                    String itemCsv = reader.readLine();
                    String[] items = NetHelper.split(itemCsv, ",");

                    for (int i = constants[0]; i < items.length; i++) {
                        itemList.addElement(items[i].trim());
                    }

                    ClientUi.activeDialog = null;

                    try {
                        // Each server entry holds four colon-separated fields
                        String[] itemEntries = NetHelper.split(manSrc, ",");
                        MainMidlet.itemNames = new String[itemEntries.length];
                        MainMidlet.itemHosts = new String[itemEntries.length];
                        MainMidlet.itemPorts = new short[itemEntries.length];
                        MainMidlet.itemTypes = new byte[itemEntries.length];
                        MainMidlet.itemIds = new int[itemEntries.length];

                        // Each entry is split on colons into name, host, port and type. For
                        // example, "A:h:8080:1" gives the name "A", host "h", port 8080 and type
                        // 1, and the entry's index becomes its id.
                        for (int j = constants[0]; j < itemEntries.length; j++) {
                            String[] fields = NetHelper.split(itemEntries[j].trim(), ":");
                            MainMidlet.itemNames[j] = fields[constants[0]];
                            MainMidlet.itemHosts[j] = fields[constants[5]];
                            // parseShort throws for ports above 32767, and the list error message
                            // is shown.
                            MainMidlet.itemPorts[j] = Short.parseShort(fields[constants[1]]);
                            MainMidlet.itemTypes[j] = Byte.parseByte(fields[constants[2]]);
                            MainMidlet.itemIds[j] = j;
                        }

                        MainMidlet.saveServerList();
                        Loader.load();
                        ClientUi.refresh();
                        ClientUi.serverScreen.activate();

                        // Clearing the flag ends the outer loop only after the list has been saved
                        // and the server screen opened.
                        listLoaded = (constants[0] != 0);
                    } catch (Exception e) {
                        ClientUi.showMessage("Lỗi load danh sách server");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    ClientUi.showMessage("Không thể kết nối tới server");
                }

            } catch (Exception e) {
                // Catches failures from the sleep or the connecting screen and goes straight to
                // the next round.
                continue;
            }
        }
    }



    public final void dispatchAction() {
        // Ids of zero or less do nothing; otherwise the widget's own listener takes the action, or
        // GameState does when no listener is set.
        if (this.actionId > constants[0]) {
            if (this.listener != null) {
                this.listener.onAction(this.actionId, this.data);
                return;
            }
            GameState.getInstance().onAction(this.actionId, this.data);
        }
    }

    public final boolean isTapped() {
        // Resets the highlight on each call, so it stays on only while the pointer is down inside
        // the area.
        this.highlighted = constants[0] != 0;
        // The hit area is larger than the widget by constants[2] on the left and top and by
        // constants[4] in width and height. With 3 and 6, that is 3 pixels on each side.
        if (ClientUi.isPointerIn(
                this.posX - constants[2],
                this.posY - constants[2],
                this.width + constants[4],
                this.height + constants[4]
        )) {
            if (ClientUi.pointerDown) {
                this.highlighted = constants[5] != 0;
            }
            // A tap counts only when both the pressed and released flags are set.
            if (ClientUi.pointerReleased && ClientUi.pointerPressed) {
                return constants[5] != 0;
            }
        }
        return constants[0] != 0;
    }
    private static void initConstants() {
        constants = new int[7];
        constants[0] = (0x69 ^ 0x6f) & ~(0x77 ^ 0x71);
        constants[1] = 0b10;
        constants[2] = 0b11;
        constants[3] = (0x46 ^ 0x62);
        constants[4] = (0x60 ^ 0x66);
        constants[5] = 0b1;
        constants[6] = 8080;
    }


}
