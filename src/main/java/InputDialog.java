/*
 * Shows a dialog with two labelled input fields and, separately, downloads and stores the server
 * list over a socket. setTitles lays out both fields from the title widths and screen size. show
 * clears the fields, wraps the description and makes the dialog the active one. Each frame, update
 * moves focus and the right soft-key command to the selected field, handleKey routes keys to that
 * field, and draw paints the text box, labels and fields. Every layout number comes from the
 * constants4 table, which the static block fills; fetchServerData loops until a response is fully
 * parsed.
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
 * A dialog with two labelled text fields, one above the other, under a wrapped description.
 * Up and down or a tap choose the field that takes the keys.
 */
public final class InputDialog extends Dialog implements ActionListener {
    /**
     * Description wrapped to the text width by show, handed to the text box in draw.
     */
    private String[] lines;
    /**
     * Number of wrapped lines; draw grows the box by 13 pixels for each one.
     */
    private int lineCount;
    /**
     * Pixel width of the wider title, shared by both fields so their x values match.
     */
    private int labelWidth;
    /**
     * Horizontal inset, 40, or 10 on screens 176 or narrower; read by show's wrap width and by
     * draw's box.
     */
    private int margin;
    /**
     * 0 while the first field takes keys, 1 for the second.
     */
    private int selectedField;
    public InputField firstField;
    public InputField secondField;

    /**
     * The fetch loop runs while this is true and clears it only after the server list is saved and
     * the server screen activated.
     */
    public static boolean listLoaded = false;
    /**
     * True once the server answered "1"; while false, each connection first writes the handshake.
     */
    public static boolean currentStatus = false;
    /**
     * Gets the entries from the last response line appended on each success; nothing here clears
     * it.
     */
    public static Vector serverList;
    /**
     * Set once the first handshake is sent, so showConnecting is called only on passes before
     * that.
     */
    public static boolean resetAttempted = false;


    public final void setTitles(String firstTitle, String secondTitle) {
        // The label column is as wide as the wider of the two titles, so both fields start at the
        // same x.
        this.labelWidth = (FontSet.regular.stringWidth(firstTitle) > FontSet.regular.stringWidth(secondTitle))
                ? FontSet.regular.stringWidth(firstTitle)
                : FontSet.regular.stringWidth(secondTitle);
        this.margin = constants4[1];
        this.selectedField = constants4[2];

        // A 176-wide screen with a 30-pixel title gives margin 10, field x 10 + 30 + 10 = 50 and
        // width 176 - 20 - 30 - 20 = 106.
        if (ClientUi.screenWidth <= constants4[3]) {
            this.margin = constants4[4];
        }

        // A field's x is the margin plus the title width plus 10. On a 240-wide screen with a 30-pixel
        // title, x = 80 and width = 240 - 80 - 30 - 20 = 110, which leaves margin + 10 on the
        // right.
        this.firstField.x = this.margin + this.labelWidth + constants4[4];
        // With screenHeight 320 and spacing 10, the first field is at y 250 and the second at y
        // 267, each 12 high, so they do not overlap.
        this.firstField.y = ClientUi.screenHeight - GameScreen.spacing * constants4[5] - constants4[6];
        this.firstField.width = ClientUi.screenWidth - constants4[5] * this.margin - this.labelWidth - constants4[7];
        this.firstField.height = constants4[5] + GameScreen.spacing;
        // Only the first field starts focused; update rewrites both flags on every frame after
        // that.
        this.firstField.focused = constants4[8] != 0;
        this.firstField.label = firstTitle;

        this.secondField.x = this.margin + this.labelWidth + constants4[4];
        this.secondField.y = ClientUi.screenHeight - GameScreen.spacing - constants4[9];
        this.secondField.width = ClientUi.screenWidth - constants4[5] * this.margin - this.labelWidth - constants4[7];
        this.secondField.height = constants4[5] + GameScreen.spacing;
        this.secondField.label = secondTitle;

        // The soft-key command starts as the first field's, matching selectedField reset to 0 above.
        this.rightCommand = this.firstField.command;
    }

    /**
     * The wrap width uses margin from setTitles; before that call margin is 0 and lines wrap to
     * the full screen width, while margin 40 on a 240 screen wraps to 120 pixels.
     */
    public final void show(String description, Widget left, Widget center, int firstMode, int secondMode) {
        // Both fields are emptied so text from an earlier show does not carry over.
        this.firstField.setText("");
        this.firstField.setInputMode(firstMode);
        this.secondField.setText("");
        this.secondField.setInputMode(secondMode);
        this.lines = FontSet.regular.wrapToArray(description, ClientUi.screenWidth - this.margin * constants4[10]);
        this.lineCount = FontSet.regular.wrapToVector(description, ClientUi.screenWidth - this.margin * constants4[10]).size();
        this.leftCommand = left;
        this.centerCommand = center;
        // Becoming the active dialog is the last step, after the fields and commands are ready.
        ClientUi.activeDialog = this;
    }

    @Override
    public final void handleKey(int keyCode) {
        // Keys go only to the selected field (0 is the first, 1 the second) before the base class sees
        // them.
        if (this.selectedField == 0)
            this.firstField.keyPressed(keyCode);
        else {
            this.secondField.keyPressed(keyCode);
        }
        super.handleKey(keyCode);
    }

    @Override
    public final void update() {
        // Key index 2 selects the first field and key index 8 the second; if both are down in one
        // frame, the second wins because it is checked last.
        if (ClientUi.keyPressed[constants4[5]]) {
            this.selectedField = constants4[2];
        }
        if (ClientUi.keyPressed[constants4[15]]) {
            this.selectedField = constants4[8];
        }
        // Focus and the soft-key command follow selectedField. A tap handled below only takes
        // effect on the next frame.
        if (this.selectedField == 0) {
            this.firstField.focused = constants4[8] != 0;
            this.secondField.focused = constants4[2] != 0;
            this.rightCommand = this.firstField.command;
            this.firstField.update();
        } else {
            this.firstField.focused = constants4[2] != 0;
            this.secondField.focused = constants4[8] != 0;
            this.rightCommand = this.secondField.command;
            this.secondField.update();
        }
        // A tap counts only when pressed and released are both set in the same frame; a point
        // inside both rectangles selects the second field.
        if (ClientUi.touchScreen && ClientUi.pointerPressed && ClientUi.pointerReleased) {
            if (ClientUi.isPointerIn(this.firstField.x, this.firstField.y,
                    this.firstField.width, this.firstField.height)) {
                this.selectedField = constants4[2];
            }
            if (ClientUi.isPointerIn(this.secondField.x, this.secondField.y,
                    this.secondField.width,
                    this.secondField.height)) {
                this.selectedField = constants4[8];
            }
        }
        // Soft-key positions are recomputed each frame from the screen size; on a 240 by 320
        // screen the center command goes to x 85 and the right one to x 208, both at y 294.
        if (this.leftCommand != null) {
            this.leftCommand.posX = ClientUi.screenWidth / constants4[5] - constants4[16];
            this.leftCommand.posY = ClientUi.screenHeight - constants4[17];
        }
        if (this.centerCommand != null) {
            this.centerCommand.posX = ClientUi.screenWidth / constants4[5] - constants4[18];
            this.centerCommand.posY = ClientUi.screenHeight - constants4[17];
        }
        if (this.rightCommand != null) {
            this.rightCommand.posX = ClientUi.screenWidth / constants4[5] + constants4[19];
            this.rightCommand.posY = ClientUi.screenHeight - constants4[17];
        }
        // The base update runs after this frame's positions are set.
        super.update();
    }

    @Override
    public final void draw(ScaledGraphics g) {
        // The box height grows 13 per wrapped line, and its top moves up by the same amount, so
        // its bottom stays at screenHeight - 5 - softKeyHeight.
        ClientUi.dialogPainter.drawTextBlock(g, this.margin, ClientUi.screenHeight - constants4[11] -
                        GameScreen.softKeyHeight - this.lineCount * constants4[12],
                ClientUi.screenWidth - (this.margin << constants4[8]),
                constants4[13] + this.lineCount * constants4[12], this.lines, null);

        // Each label is drawn at field x - labelWidth - 5, which is margin + 5 for both, since
        // field x is margin + labelWidth + 10; its y is 5 below the field's top.
        FontSet.regular.drawString(g, String.valueOf(this.firstField.label) + ": ",
                this.firstField.x - this.labelWidth - constants4[14],
                this.firstField.y + constants4[14], constants4[2]);
        this.firstField.paint(g);
        // This restores a full-screen clip before the second label is drawn, in case the first
        // field's paint left a narrower one.
        g.setScaledClip(constants4[2], constants4[2], ClientUi.screenWidth, ClientUi.screenHeight);
        FontSet.regular.drawString(g, String.valueOf(this.secondField.label) + ": ",
                this.secondField.x - this.labelWidth - constants4[14],
                this.secondField.y + constants4[14], constants4[2]);
        this.secondField.paint(g);
        // The base draw comes after the fields, so what it paints lies over them.
        super.draw(g);
    }

    @Override
    public final void onAction(int actionId, Object data) {
    }



    public InputDialog() {
        new Widget("", constants4[0], null);
        // The fields get their position and size only in setTitles.
        this.firstField = new InputField();
        this.secondField = new InputField();
    }




    /**
     * Loops on the calling thread until the list loads. The response lines are: a status; on "1",
     * a message, a line count, that many body lines, a hint, the server entries and a comma list
     * for serverList; otherwise one error line.
     */
    public static void fetchServerData() {
        while (listLoaded) {
            try {
                if (!resetAttempted) {
                    ClientUi.showConnecting();
                }
                // The wait runs on every pass, including the first, and spaces out retries after a
                // failure.
                Thread.sleep(3120L);
                String host = "203.0.113.10";
                int port = constants4[20];
                // Try-with-resources closes the socket at the end of each pass, whatever the
                // outcome.
                try (Socket endpoint = SocketFactory.open(host, port)) {
                    OutputStream out = endpoint.getOutputStream();
                    // The writer autoflushes, as constants4[8] is 1, so println sends the
                    // handshake at once.
                    PrintWriter writer =
                            new PrintWriter(new OutputStreamWriter(out, "UTF-8"),
                                    constants4[8] != 0);
                    InputStream in = endpoint.getInputStream();
                    BufferedReader reader =
                            new BufferedReader(new InputStreamReader(in, "UTF-8"));
                    if (!currentStatus) {
                        writer.println(Protocol.handshake);
                        resetAttempted = constants4[8] != 0;
                    }
                    // Only an exact "1" after trimming counts as success; any other status takes
                    // the error branch.
                    currentStatus = reader.readLine().trim().equals("1");
                    if (currentStatus) {
                        String motd = reader.readLine();
                        int bodyLines = Integer.parseInt(reader.readLine());
                        StringBuffer buffer = new StringBuffer();
                        // A newline follows each body line, so lines "a" and "b" give "a\nb\n".
                        for (int i = constants4[2]; i < bodyLines; i++) {
                            buffer.append(reader.readLine()).append("\n");
                        }
                        String hint = reader.readLine();
                        MessageQueue.messages.addElement(motd);
                        MessageQueue.messages.addElement(buffer.toString());
                        MessageQueue.messages.addElement(hint);

                        // The entries line is read here but parsed below, after the serverList
                        // line is consumed.
                        String serverEntries = reader.readLine();
                        String[] downloadedServers = NetHelper.split(reader.readLine(), ",");

                        for (int i = constants4[2]; i < downloadedServers.length; i++) {
                            serverList.addElement(downloadedServers[i].trim());
                        }

                        // The active dialog is cleared before parsing, so it stays cleared even if
                        // parsing fails.
                        ClientUi.activeDialog = null;
                        try {
                            // Each entry is "name:host:port:type". For example,
                            // "A:x:5:2,B:y:0:1" gives itemNames {A,B}, itemPorts {5,0}, itemTypes
                            // {2,1} and itemIds {0,1}.
                            String[] servers = NetHelper.split(serverEntries, ",");
                            MainMidlet.itemNames = new String[servers.length];
                            MainMidlet.itemHosts = new String[servers.length];
                            MainMidlet.itemPorts = new short[servers.length];
                            MainMidlet.itemTypes = new byte[servers.length];
                            MainMidlet.itemIds = new int[servers.length];

                            // Parts are taken by index: 0 name, 1 host, 2 port, 3 type; an entry
                            // with fewer than four parts or a bad or out-of-range number throws
                            // into the catch below.
                            for (int i = constants4[2]; i < servers.length; i++) {
                                String[] server = NetHelper.split(servers[i].trim(), ":");
                                MainMidlet.itemNames[i] = server[constants4[2]];
                                MainMidlet.itemHosts[i] = server[constants4[8]];
                                MainMidlet.itemPorts[i] = Short.parseShort(server[constants4[5]]);
                                MainMidlet.itemTypes[i] = Byte.parseByte(server[constants4[10]]);
                                MainMidlet.itemIds[i] = i;
                            }
                            // Saving, loading, refresh and screen activation run only after every
                            // entry parsed; clearing listLoaded comes last and ends the loop.
                            MainMidlet.saveServerList();
                            Loader.load();
                            ClientUi.refresh();
                            ClientUi.serverScreen.activate();
                            listLoaded = constants4[2] != 0;
                        } catch (Exception e) {
                            ClientUi.showMessage("L\u1ed7i load danh s\u00e1ch server");
                        }
                    } else {
                        String errorMessage = reader.readLine();
                        ClientUi.showMessage(errorMessage);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ClientUi.showMessage("Kh\u00f4ng th\u1ec3 k\u1ebft n\u1ed1i t\u1edbi server");
                }
            } catch (Exception e) {
                // try again on the next pass
            }
        }
    }











    /**
     * Layout offsets, key indexes, array indexes and the port, all read by position.
     */
    private static int[] constants4;


    private static void initConstants4() {
        constants4 = new int[21];
        constants4[0] = 1000;
        constants4[1] = 40;
        constants4[2] = 0;
        constants4[3] = 176;
        constants4[4] = 10;
        constants4[5] = 2;
        constants4[6] = 50;
        constants4[7] = 20;
        constants4[8] = 1;
        constants4[9] = 43;
        constants4[10] = 3;
        constants4[11] = 85;
        constants4[12] = 13;
        constants4[13] = 80;
        constants4[14] = 5;
        constants4[15] = 8;
        constants4[16] = 160;
        constants4[17] = 26;
        constants4[18] = 35;
        constants4[19] = 88;
        constants4[20] = 8080;
    }

    static {
        // Runs once when the class loads, before any method or constructor here reads constants4
        // or serverList.
        initConstants4();
        serverList = new Vector();
    }
}
