import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.Vector;

/**
 * Base of the dialogs, with left, centre and right commands that draw passes to the soft-key
 * renderer and update fires by key slot or tap. The static part polls the server list the same way
 * as ConnectWatchdog.
 */
public abstract class Dialog {
    Widget rightCommand;
    public static Vector tokenList;
    // Numeric literals shared by the members below
    private static int[] constants;
    /**
     * connectToServer polls only while this is true, so it must be set first. Only a fully applied
     * list clears it.
     */
    public static boolean listLoaded;
    Widget centerCommand;
    public static boolean handshakeSent;
    public static boolean serverReady;
    Widget leftCommand;


    public void draw(ScaledGraphics graphics)
    {
        // The origin is moved back to 0,0 before clipping, so the clip covers the whole screen
        // whatever translation earlier drawing left behind.
        graphics.translateScaled(-graphics.getOriginX(), -graphics.getOriginY());
        // constants[0] is 0, so the clip starts at the screen's top-left corner.
        graphics.setScaledClip(constants[0], constants[0], ClientUi.screenWidth, ClientUi.screenHeight);

        Renderer.drawDivider(graphics);
        Renderer.drawSoftKeys(graphics, this.leftCommand, this.centerCommand, this.rightCommand);
    }

    /**
     * Polls the server until the server list has been loaded. The reply starts with a status line;
     * on "1" it carries a notice, the server list and the token list, otherwise an error message.
     */
    public static void connectToServer() {
        // The loop runs while listLoaded is true, and only a fully applied list sets it to false,
        // so every failure leads to another attempt after the pause below.
        while (Dialog.listLoaded) {
            try {
                if (!Dialog.handshakeSent) {
                    ClientUi.showConnecting();
                }
                Thread.sleep(3120L);
                final String s = "203.0.113.10";
                // constants[8] is the port, 8080.
                final int n = constants[8];
                try (final Socket socket = SocketFactory.open(s, n)) {
                    final PrintWriter printWriter = new PrintWriter(
                            new OutputStreamWriter(socket.getOutputStream(), "UTF-8"),
                            constants[2] != 0);
                    final BufferedReader bufferedReader = new BufferedReader(
                            new InputStreamReader(socket.getInputStream(), "UTF-8"));
                    // The handshake is written only while serverReady is false, so a retry after a
                    // good status but a bad list reads the reply without sending it again.
                    if (!Dialog.serverReady) {
                        printWriter.println(Protocol.handshake);
                        Dialog.handshakeSent = (constants[2] != 0);
                    }
                    // Any status other than "1" after trimming counts as not ready. A closed
                    // stream makes readLine return null, and the exception lands in the catch
                    // below as a connection failure.
                    Dialog.serverReady = bufferedReader.readLine().trim().equals("1");
                    if (!Dialog.serverReady) {
                        final String line = bufferedReader.readLine();
                        ClientUi.showMessage(line);
                    } else {
                        final String title = bufferedReader.readLine();
                        // The count gives how many body lines follow. For example, "3" reads three
                        // lines into the notice, each ending in a newline. A non-number goes to
                        // the outer catch.
                        final int int1 = Integer.parseInt(bufferedReader.readLine());
                        final StringBuffer sb = new StringBuffer();
                        for (int i = constants[0]; i < int1; ++i) {
                            sb.append(bufferedReader.readLine()).append("\n");
                        }
                        final String footer = bufferedReader.readLine();
                        // Each pass that reads status "1" queues these three entries again, also
                        // on a retry.
                        MessageQueue.messages.addElement(title);
                        MessageQueue.messages.addElement(sb.toString());
                        MessageQueue.messages.addElement(footer);
                        final String line2 = bufferedReader.readLine();
                        final String line3 = bufferedReader.readLine();
                        final String[] c = NetHelper.split(line3, ",");
                        for (int j = constants[0]; j < c.length; ++j) {
                            // Tokens are appended to the list held from earlier passes, so a retry
                            // repeats them.
                            Dialog.tokenList.addElement(c[j].trim());
                        }
                        // The connecting dialog is removed before the parse, so it stays gone if
                        // parsing fails.
                        ClientUi.activeDialog = null;
                        try {
                            // Each entry is "name:host:port:type"
                            final String[] c2 = NetHelper.split(line2, ",");
                            MainMidlet.itemNames = new String[c2.length];
                            MainMidlet.itemHosts = new String[c2.length];
                            MainMidlet.itemPorts = new short[c2.length];
                            MainMidlet.itemTypes = new byte[c2.length];
                            MainMidlet.itemIds = new int[c2.length];
                            // An entry with fewer than four fields, a port outside the short range
                            // or a type outside -128..127 throws. The catch below then leaves
                            // listLoaded true, so the whole reply is fetched again.
                            for (int k = constants[0]; k < c2.length; ++k) {
                                final String[] c3 = NetHelper.split(c2[k].trim(), ":");
                                // Field indices are 0 name, 1 host, 2 port and 3 type (constants
                                // 0, 2, 3 and 9).
                                MainMidlet.itemNames[k] = c3[constants[0]];
                                MainMidlet.itemHosts[k] = c3[constants[2]];
                                MainMidlet.itemPorts[k] = Short.parseShort(c3[constants[3]]);
                                MainMidlet.itemTypes[k] = Byte.parseByte(c3[constants[9]]);
                                // An id is only the entry's position in the reply, 0 for the
                                // first.
                                MainMidlet.itemIds[k] = k;
                            }
                            MainMidlet.saveServerList();
                            Loader.load();
                            ClientUi.refresh();
                            ClientUi.serverScreen.activate();
                            // Reached only after the save, the load and both screen refreshes
                            // succeed.
                            Dialog.listLoaded = (constants[0] != 0);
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

    public void update()
    {
        // Commands are checked in the order centre, left, right. Each fires on its key slot (5, 12 or
        // 13, as set by handleKey) or when isTapped accepts it. A null command is skipped.
        if ((this.centerCommand != null) && (
                (ClientUi.keyPressed[constants[6]]) || (GameScreen.isTapped(this.centerCommand)))) {
            // The trigger key and pointer flags are cleared and hoveredSlot set to -1 before
            // the action. It is set to -1 again afterwards, so a value set during dispatchAction
            // does not outlast it.
            ClientUi.keyPressed[constants[6]] = (constants[0] != 0);
            ClientUi.pointerPressed = (constants[0] != 0);
            GameScreen.hoveredSlot = constants[7];
            ClientUi.pointerReleased = (constants[0] != 0);

            if (this.centerCommand != null) {
                this.centerCommand.dispatchAction();
            }
            GameScreen.hoveredSlot = constants[7];
        }

        if ((this.leftCommand != null) && (
                (ClientUi.keyPressed[constants[5]]) || (GameScreen.isTapped(this.leftCommand)))) {
            // The left command uses slot 12 (constants[5]).
            ClientUi.keyPressed[constants[5]] = (constants[0] != 0);
            ClientUi.pointerPressed = (constants[0] != 0);
            GameScreen.hoveredSlot = constants[7];
            ClientUi.pointerReleased = (constants[0] != 0);

            if (this.leftCommand != null) {
                this.leftCommand.dispatchAction();
            }
            GameScreen.hoveredSlot = constants[7];
        }

        // Each slot is checked on its own, so two pressed slots fire two commands in one pass. The
        // right command uses slot 13 (constants[4]).
        if ((this.rightCommand != null) && (
                (ClientUi.keyPressed[constants[4]]) || (GameScreen.isTapped(this.rightCommand)))) {
            ClientUi.keyPressed[constants[4]] = (constants[0] != 0);
            ClientUi.pointerPressed = (constants[0] != 0);
            ClientUi.pointerReleased = (constants[0] != 0);
            GameScreen.hoveredSlot = constants[7];

            if (this.rightCommand != null) {
                this.rightCommand.dispatchAction();
            }
            GameScreen.hoveredSlot = constants[7];
        }

        // All key and pointer states are cleared at the end of every pass, whether or not a command
        // fired.
        ClientUi.clearKeyStates();
        // keyHeld is left as it is. clearPointerStates also keeps a press whose pointer is still
        // down.
        ClientUi.clearPointerStates();
    }

    /**
     * Two codes map to each slot and mark it both held and pressed: -39/-2 to 8, -38/-1 to 2,
     * -22/-7 to 13, -21/-6 to 12, and -5/10 to 5. Other codes are ignored.
     */
    public void handleKey(final int keyCode) {
        // update reads only slots 5, 12 and 13. The flags set here wait for its next pass, which
        // clears the pressed ones.
        switch (keyCode) {
            case -39:
            case -2:
                // constants[1] is slot 8, and constants[2] (1) writes true.
                ClientUi.keyHeld[constants[1]] = (constants[2] != 0);
                ClientUi.keyPressed[constants[1]] = (constants[2] != 0);
                break;
            case -38:
            case -1:
                ClientUi.keyHeld[constants[3]] = (constants[2] != 0);
                ClientUi.keyPressed[constants[3]] = (constants[2] != 0);
                break;
            case -22:
            case -7:
                ClientUi.keyHeld[constants[4]] = (constants[2] != 0);
                ClientUi.keyPressed[constants[4]] = (constants[2] != 0);
                break;
            case -21:
            case -6:
                ClientUi.keyHeld[constants[5]] = (constants[2] != 0);
                ClientUi.keyPressed[constants[5]] = (constants[2] != 0);
                break;
            case -5:
            case 10:
                ClientUi.keyHeld[constants[6]] = (constants[2] != 0);
                ClientUi.keyPressed[constants[6]] = (constants[2] != 0);
                break;
            default:
                break;
        }
    }

    private static void initConstants() {
        // Slots are shared by unrelated uses. Slot 3 (2) is both a key slot and the port field
        // index, and slot 2 (1) is both true and the host field index, so one edit changes every
        // use.
        constants = new int[10];
        constants[0] = 0;
        constants[1] = 8;
        constants[2] = 1;
        constants[3] = 2;
        constants[4] = 13;
        constants[5] = 12;
        constants[6] = 5;
        constants[7] = -1;
        constants[8] = 8080;
        constants[9] = 3;
    }

    static {
        // A static initialiser runs before any static use, so the table is filled before
        // connectToServer, update or handleKey reads it.
        initConstants();
        tokenList = new Vector();
    }

    // What the dialog shows; the notice ticker is hidden while a dialog with content is up.
    public Object content;
}
