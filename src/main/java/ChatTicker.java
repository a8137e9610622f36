/*
 * Scrolls short messages across a strip near the bottom of the screen and, separately, fetches a
 * server list over a socket. Callers add text through the enqueue overloads, which first ask
 * tryMerge to fold it into the message being shown or into the last queued one. update advances a
 * small state machine once per frame and pulls entries from the pending Vector. draw paints the
 * current message at the offset that update computes, and in touch layouts it also moves the
 * shared anchor that update uses as its slide target. connectAndSync is a blocking loop that runs
 * only while running is true and fills serverNames, MessageQueue and the MainMidlet item arrays.
 */
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.Vector;

public final class ChatTicker {

    /**
     * Message being shown. It is null when the queue was empty at the last take-next step, and
     * then draw paints nothing.
     */
    private static PageEntry current;

    /**
     * Pixel width of current.text in its own font. It is measured again whenever the text changes,
     * so the scroll-out end test stays right.
     */
    private static int textWidth;

    /**
     * Frame counter for the two pause states, reset to constants[9] on each state change.
     */
    private static int frames;

    /**
     * Horizontal text position passed to drawString. A new message starts at screenWidth and moves
     * toward anchor and then past it.
     */
    private static int offset;

    private static int panelHeight;

    /**
     * Left x the text slides to, and the left edge its right end must pass before the message
     * counts as gone.
     */
    private static int anchor;

    /**
     * Current state of update's machine. It starts at constants[16], so the first update takes a
     * queued message.
     */
    private static int state;

    private static int[] constants;

    /**
     * Queue of PageEntry objects waiting to be shown, oldest first. Both enqueue overloads cap its
     * size.
     */
    private static Vector pending;

    static {
        // Must run first, because every following assignment reads from constants.
        initConstants();

        pending = new Vector();

        state = constants[16];

        anchor = constants[8];

        panelHeight = constants[14];

        serverNames = new Vector();
    }

    /**
     * Paints the background and the clipped text of current at offset. It is called each frame and
     * changes no state other than anchor in touch layouts.
     */
    public static void draw(final ScaledGraphics graphics) {
        int x = ChatTicker.anchor;
        int y = ClientUi.screenHeight - constants[0];
        int w = ClientUi.screenWidth;

        // Touch layouts pick x and width by screen width and move anchor to x + constants[8], so
        // the next update slides toward the panel's left edge.
        if (isNonZero(ClientUi.touchScreen ? 1 : 0)) {
            if (isAtLeast(ClientUi.screenWidth, constants[1])) {
                x = constants[2];
                w = ClientUi.screenWidth - constants[3];
            } else {
                x = constants[4];
                w = ClientUi.screenWidth - constants[5] - constants[6];
            }

            y = ClientUi.screenHeight - constants[7];
            ChatTicker.anchor = x + constants[8];
        }

        // This return comes after the layout step, so anchor is still updated when nothing is
        // shown.
        if (!isNotNull(ChatTicker.current)) {
            return;
        }

        // The ticker is hidden while a dialog with content is shown
        if (isNotNull(ClientUi.activeDialog) && !isNull(ClientUi.activeDialog.content)) {
            return;
        }

        // A full-screen clip is set before the background so the panel, which on touch layouts
        // starts constants[10] above y, is not cut by an earlier clip.
        graphics.setScaledClip(
                constants[9],
                constants[9],
                ClientUi.screenWidth,
                ClientUi.screenHeight
        );

        if (isNonZero(ClientUi.touchScreen ? 1 : 0)) {
            Renderer.drawPanel(
                    x,
                    y - constants[10],
                    w + constants[6],
                    ChatTicker.panelHeight + constants[11],
                    graphics
            );
        } else {
            graphics.setDrawColor(constants[9]);
            graphics.fillScaledRect(
                    x - constants[8],
                    y,
                    w + constants[8],
                    ChatTicker.panelHeight
            );
        }

        // The second clip keeps text at large or negative offsets inside the strip.
        graphics.setScaledClip(x, y, w, ChatTicker.panelHeight);
        ChatTicker.current.font.drawString(
                graphics,
                ChatTicker.current.text,
                ChatTicker.offset,
                y + constants[12],
                constants[9]
        );
    }

    // States: 0 slide in, 2 pause, 3 scroll out, 4 pause, 5 take next message
    public static void update() {
        if (isZero(ChatTicker.state)) {
            // Slide-in eases by a third of the remaining gap each frame, since constants[12] is "
            // ".length(). Example: with anchor 10 and offset 100, offset becomes 100 + (-90 / 3) =
            // 70, then 50, and so on.
            ChatTicker.offset += (ChatTicker.anchor - ChatTicker.offset) / constants[12];

            // Integer division stops moving the text once the gap is under 3, so this test ends
            // the slide and snaps offset to anchor + constants[8].
            if (isLess(ChatTicker.offset - ChatTicker.anchor, constants[12])) {
                ChatTicker.offset = ChatTicker.anchor + constants[8];
                ChatTicker.state = constants[8];
                ChatTicker.frames = constants[9];
            }
        } else if (isEqual(ChatTicker.state, constants[8])) {
            // The pause lasts until frames, counting up by constants[13], exceeds
            // current.duration.
            ChatTicker.frames += constants[13];

            if (isGreater(ChatTicker.frames, ChatTicker.current.duration)) {
                ChatTicker.state = constants[12];
                ChatTicker.frames = constants[9];
            }
        } else if (isEqual(ChatTicker.state, constants[12])) {
            // Scroll-out moves constants[15] per frame once the text's right end is left of anchor
            // + screenWidth - constants[14], and constants[8] per frame before that.
            if (isLess(
                    ChatTicker.offset + ChatTicker.textWidth,
                    ChatTicker.anchor + ClientUi.screenWidth - constants[14]
            )) {
                ChatTicker.offset -= constants[15];
            } else {
                ChatTicker.offset -= constants[8];
            }

            // The message is gone once its right end passes anchor. A fixed pause follows until
            // frames exceeds constants[6].
            if (isLess(ChatTicker.offset + ChatTicker.textWidth, ChatTicker.anchor)) {
                ChatTicker.state = constants[10];
                ChatTicker.frames = constants[9];
            }
        } else if (isEqual(ChatTicker.state, constants[10])) {
            ChatTicker.frames += constants[13];

            if (isGreater(ChatTicker.frames, constants[6])) {
                ChatTicker.state = constants[16];
                ChatTicker.frames = constants[9];
            }
        } else if (isEqual(ChatTicker.state, constants[16])) {
            if (isPositive(pending.size())) {
                PageEntry next = (PageEntry) pending.firstElement();
                pending.removeElementAt(constants[9]);

                // A queued text equal to the one just shown is dropped. The state stays at
                // take-next, so the following update tries the next entry or clears current.
                if (isNotNull(ChatTicker.current)
                        && isNonZero(next.text.equals(ChatTicker.current.text) ? 1 : 0)) {
                    return;
                }

                ChatTicker.current = next;
                // A new message gets a fresh width, starts at the right screen edge, and enters
                // state constants[9], which is slide-in.
                ChatTicker.textWidth = next.font.stringWidth(ChatTicker.current.text);
                ChatTicker.frames = constants[9];
                ChatTicker.state = constants[9];
                ChatTicker.offset = ClientUi.screenWidth;
            } else {
                // Clearing current makes draw return early until something is queued.
                ChatTicker.current = null;
            }
        }
    }

    private static boolean isZero(final int i) {
        return i == 0;
    }

    // Returns true when the text is a duplicate or was appended to a message sharing its prefix
    private static boolean tryMerge(final String text) {
        if (isNotNull(ChatTicker.current) && isNotNull(ChatTicker.current.text)
                && isNonZero(text.equals(ChatTicker.current.text) ? 1 : 0)) {
            return constants[13] != 0;
        }

        if (isPositive(pending.size())
                && isNonZero(text.equals(((PageEntry) pending.lastElement()).text) ? 1 : 0)) {
            return constants[13] != 0;
        }

        // Texts shorter than constants[11] are never merged, which also keeps the prefix substring
        // calls below within range.
        if (isLess(text.length(), constants[11])) {
            return constants[9] != 0;
        }

        // Merging into the shown message happens only while state is below constants[12], that is
        // while it slides in or pauses, never while it scrolls out.
        if (isNotNull(ChatTicker.current) && isNotNull(ChatTicker.current.text)
                && isLess(ChatTicker.state, constants[12])
                && isAtLeast(ChatTicker.current.text.length(), constants[11])) {
            final String incomingPrefix = text.substring(constants[9], constants[11]);
            final String currentPrefix = ChatTicker.current.text.substring(constants[9], constants[11]);

            if (isNonZero(incomingPrefix.equals(currentPrefix) ? 1 : 0)) {
                // Scanning starts at constants[18], not at the end of the compared prefix. It
                // stops at the first differing char or at a char within
                // constants[19]..constants[20], and delta is the rest of text from there.
                int matchIdx = constants[18];

                // Skip the common non-digit part
                while (isLess(matchIdx, text.length())
                        && isLess(matchIdx, ChatTicker.current.text.length())
                        && (
                        !isAtLeast(text.charAt(matchIdx), constants[19])
                                || isGreater(text.charAt(matchIdx), constants[20])
                )
                        && isEqual(text.charAt(matchIdx), ChatTicker.current.text.charAt(matchIdx))) {
                    ++matchIdx;
                }

                String delta = text.substring(matchIdx, text.length());
                PageEntry page = ChatTicker.current;
                // Appends the differing tail, for example "..., " plus the new value, instead of
                // queueing a second message, and measures the longer text again.
                page.text = page.text + ", " + delta;
                ChatTicker.textWidth = page.font.stringWidth(page.text);

                // Restarts the pause so the extended text stays on screen for a full duration. A
                // text still sliding in is put at the anchor, where the slide would have ended.
                ChatTicker.offset = ChatTicker.anchor + constants[8];
                ChatTicker.state = constants[8];
                ChatTicker.frames = constants[9];
                return constants[13] != 0;
            }
        }

        // Otherwise the same prefix test and scan run against the newest queued entry. Its text is
        // extended in place, and its width is measured only when update takes it.
        if (isPositive(pending.size())) {
            final String pendingText = ((PageEntry) pending.lastElement()).text;

            if (isAtLeast(pendingText.length(), constants[11])) {
                final String incomingPrefix = text.substring(constants[9], constants[11]);
                final String pendingPrefix = pendingText.substring(constants[9], constants[11]);

                if (isNonZero(incomingPrefix.equals(pendingPrefix) ? 1 : 0)) {
                    int matchIdx = constants[18];

                    while (isLess(matchIdx, text.length())
                            && isLess(matchIdx, pendingText.length())
                            && (
                            !isAtLeast(text.charAt(matchIdx), constants[19])
                                    || isGreater(text.charAt(matchIdx), constants[20])
                    )
                            && isEqual(text.charAt(matchIdx), pendingText.charAt(matchIdx))) {
                        ++matchIdx;
                    }

                    String delta = text.substring(matchIdx, text.length());
                    PageEntry last = (PageEntry) pending.lastElement();
                    last.text = pendingText + ", " + delta;
                    return constants[13] != 0;
                }
            }
        }

        // false tells enqueue to queue the text as a new entry.
        return constants[9] != 0;
    }

    private static boolean isGreater(int a, int b) {
        return a > b;
    }

    private static boolean isLess(int a, int b) {
        return a < b;
    }

    private static boolean isNonZero(final int i) {
        return i != 0;
    }

    // Polls the server until the server list has been loaded
    public static void connectAndSync() {
        // The loop runs only while running is true, so a caller must set it first. It becomes
        // false only after the item list has been parsed and saved.
        while (isNonZero(ChatTicker.running ? 1 : 0)) {
            try {
                if (isZero(sentHello ? 1 : 0)) {
                    ClientUi.showConnecting();
                }

                // Every attempt, the first included, waits 3120 ms. An interrupt lands in the
                // outer catch, and the loop goes on.
                Thread.sleep(3120L);

                String host = "203.0.113.10";
                int port = constants[21];

                try (Socket socket = SocketFactory.open(host, port)) {
                    OutputStream out = socket.getOutputStream();
                    // The second argument is constants[13] != 0, which turns on autoflush so that
                    // println sends the handshake at once.
                    PrintWriter writer = new PrintWriter(
                            new OutputStreamWriter(out, "UTF-8"),
                            constants[13] != 0
                    );

                    InputStream in = socket.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));

                    // The handshake is sent only while serverFlag is false, that is before the
                    // first reply of "1".
                    if (isZero(ChatTicker.serverFlag ? 1 : 0)) {
                        writer.println(Protocol.handshake);
                        sentHello = constants[13] != 0;
                    }

                    // After a flag other than "1" the server sends one message line. After "1" it
                    // sends a title, a line count, that many body lines, a third line, the item
                    // payload and a comma-separated server list. A null line throws here, and the
                    // inner catch reports it.
                    ChatTicker.serverFlag = reader.readLine().trim().equals("1");

                    if (isZero(ChatTicker.serverFlag ? 1 : 0)) {
                        ClientUi.showMessage(reader.readLine());
                    } else {
                        final String titleLine = reader.readLine();
                        final int lineCount = Integer.parseInt(reader.readLine());
                        final StringBuffer body = new StringBuffer();

                        for (int i = constants[9]; isLess(i, lineCount); ++i) {
                            body.append(reader.readLine()).append("\n");
                        }

                        final String thirdLine = reader.readLine();
                        // The three values are pushed in the order title, body, third line, so
                        // each successful reply adds three entries to MessageQueue.messages.
                        MessageQueue.messages.addElement(titleLine);
                        MessageQueue.messages.addElement(body.toString());
                        MessageQueue.messages.addElement(thirdLine);

                        String itemPayload = reader.readLine();
                        final String serverListLine = reader.readLine();
                        final String[] servers = NetHelper.split(serverListLine, ",");

                        // Trimmed names are appended on each successful pass; serverNames is not
                        // cleared first.
                        for (int i = constants[9]; isLess(i, servers.length); ++i) {
                            ChatTicker.serverNames.addElement(servers[i].trim());
                        }

                        ClientUi.activeDialog = null;

                        try {
                            final String[] liveEntries = NetHelper.split(itemPayload, ",");
                            MainMidlet.itemNames = new String[liveEntries.length];
                            MainMidlet.itemHosts = new String[liveEntries.length];
                            MainMidlet.itemPorts = new short[liveEntries.length];
                            MainMidlet.itemTypes = new byte[liveEntries.length];
                            MainMidlet.itemIds = new int[liveEntries.length];

                            int i = constants[9];
                            while (isLess(i, liveEntries.length)) {
                                // Each item is "name:host:port:type". A missing part or a bad
                                // number aborts the whole list and leaves running true, so the
                                // loop retries.
                                final String[] parts = NetHelper.split(liveEntries[i].trim(), ":");
                                MainMidlet.itemNames[i] = parts[constants[9]];
                                MainMidlet.itemHosts[i] = parts[constants[13]];
                                MainMidlet.itemPorts[i] = Short.parseShort(parts[constants[8]]);
                                MainMidlet.itemTypes[i] = Byte.parseByte(parts[constants[12]]);
                                // i++ stores the index before incrementing and also advances the
                                // loop, so itemIds holds 0, 1, 2 and so on, and the loop has no
                                // other increment.
                                MainMidlet.itemIds[i] = i++;
                            }

                            // Reached only when every entry has parsed, so saveServerList sees
                            // fully filled arrays.
                            MainMidlet.saveServerList();
                            Loader.load();
                            ClientUi.refresh();
                            ClientUi.serverScreen.activate();
                            ChatTicker.running = constants[9] != 0;
                        } catch (Exception e) {
                            ClientUi.showMessage("Lỗi load danh sách server");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ClientUi.showMessage("Không thể kết nối tới server");
                }
            } catch (Exception ignored) {
            }
        }
    }

    private static boolean isNotNull(final Object obj) {
        return obj != null;
    }

    private static boolean isEqual(int a, int b) {
        return a == b;
    }

    /**
     * Queues text with its own duration and font unless tryMerge folded it in. When the queue
     * already holds more than constants[6] entries the oldest is dropped first, so after the add
     * it holds at most constants[6] + 1.
     */
    public static void enqueue(final String text, final int duration, final FontSet font) {
        if (isZero(tryMerge(text) ? 1 : 0)) {
            // On a screen exactly constants[17] wide, the anchor is forced to constants[13].
            if (isEqual(ClientUi.screenWidth, constants[17])) {
                ChatTicker.anchor = constants[13];
            }

            if (isGreater(pending.size(), constants[6])) {
                pending.removeElementAt(constants[9]);
            }

            pending.addElement(new PageEntry(text, font, duration));
        }
    }

    private static boolean isPositive(int i) {
        return i > 0;
    }

    /**
     * True only when the machine waits to take a message and none is queued. current may still be
     * set here, because the take-next state clears it only on the next update.
     */
    public static boolean isIdle() {
        return (isEqual(ChatTicker.state, constants[16])
                && isZero(pending.size())) ? 1 != 0 : (constants[9] != 0);
    }

    private static boolean isNull(Object obj) {
        return obj == null;
    }

    /**
     * Same steps as the three-argument overload, but the entry is built with PageEntry's
     * one-argument constructor.
     */
    public static void enqueue(final String text) {
        if (isZero(tryMerge(text) ? 1 : 0)) {
            if (isEqual(ClientUi.screenWidth, constants[17])) {
                ChatTicker.anchor = constants[13];
            }

            if (isGreater(pending.size(), constants[6])) {
                pending.removeElementAt(constants[9]);
            }

            pending.addElement(new PageEntry(text));
        }
    }

    /**
     * Fills the 22 shared values used throughout. Each one is computed once here, and none is
     * reassigned elsewhere in this class.
     */
    private static void initConstants() {
        constants = new int[22];
        constants[0] = 28 ^ 11;
        constants[1] = ~23056 & 23506;
        constants[2] = 83 + 127 - 153 + 73;
        constants[3] = -(~17427 & 23671) & (~17024 & 23527);
        constants[4] = 3 ^ 83;
        constants[5] = 94 + 71 - 35 + 30;
        constants[6] = 135 ^ 141;
        constants[7] = (26 + 120 - 127 + 168 ^ 117 + 19 - 59 + 58);
        constants[8] = "  ".length();
        constants[9] = (40 ^ 120) & ~(251 ^ 171);
        constants[10] = 199 ^ 195;
        constants[11] = (30 + 37 - 49 + 126 ^ 25 + 37 - -85 + 5);
        constants[12] = "   ".length();
        constants[13] = " ".length();
        constants[14] = 139 ^ 159;
        constants[15] = 165 ^ 141 ^ (10 ^ 36);
        constants[16] = 39 ^ 93 ^ (9 + 85 - 34 + 67);
        constants[17] = 49 + 6 - 49 + 122;
        constants[18] = 193 ^ 198;
        constants[19] = 105 ^ 39 ^ (46 ^ 80);
        constants[20] = 90 ^ 99;
        constants[21] = ~16489 & 24569;
    }

    /**
     * Server names from the reply's last line, filled by connectAndSync.
     */
    public static Vector serverNames;

    /**
     * Set once the handshake has been written. While it is false, each attempt first shows the
     * connecting screen.
     */
    public static boolean sentHello;

    private static boolean isAtLeast(int a, int b) {
        return a >= b;
    }

    /**
     * True after the server answered "1". It also stops the handshake from being sent on later
     * attempts.
     */
    public static boolean serverFlag = false;

    /**
     * Controls connectAndSync's loop. The loop clears it after a fully parsed list.
     */
    public static boolean running = false;
}
