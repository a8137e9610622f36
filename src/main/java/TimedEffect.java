/*
 * Plays sprite animations as entries in the shared effects list, and runs a connection routine
 * that fetches server data. Each spawn method builds a TimedEffect, fills in its animation and its
 * position or target, and adds it to effects. update advances and removes effects, and render
 * draws the current frame. runNetworkLoop performs the handshake with one fixed server, queues the
 * messages it receives, records pending servers and fills the MainMidlet server arrays. The
 * constants table is filled by the static initializer before anything else, and every other member
 * reads from it.
 */
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.Vector;

public final class TimedEffect extends Effect {

    /**
     * Multiplier on each frame's offsetX, so 1 keeps offsets as authored and -1 mirrors them; it
     * also picks the draw transform in render.
     */
    private int direction;
    /**
     * Anchor position, overwritten from target's position on each render when a target is set.
     */
    private int baseX;
    private int baseY;
    private Animation animation;
    private int frameIndex;
    /**
     * Remaining whole cycles in loop-count mode; stored as a short, so spawn and spawnAt truncate
     * larger int counts.
     */
    private short loopsLeft;
    private Player target;
    /**
     * Absolute deadline in milliseconds since the epoch; 0 means no deadline.
     */
    private long expireTime;
    /**
     * The network loop keeps running only while this is true, and a successful server-list parse
     * sets it to false.
     */
    public static boolean loaded;
    /**
     * Set to true once the handshake line has been written; while false, each attempt first shows
     * the connecting screen.
     */
    public static boolean reconnectRequested;
    public static Vector pendingServers;
    /**
     * Result of the latest status line; when true, later attempts skip writing the handshake.
     */
    public static boolean handshakeOk;
    /**
     * Indexed values: 1, 0, 1000, 2, 3, 120, 11 and 8080, filled by initConstants.
     */
    private static int[] constants;

    @Override
    public final void update() {
        // A nonzero expireTime selects wall-clock mode, where frames loop until the deadline
        // passes; zero selects loop-count mode, where loopsLeft counts whole animation cycles.
        if (isNonZero(compareTime(this.expireTime, 0L))) {
            // Wraps to frame 0 at the end, so a timed effect repeats until its deadline regardless
            // of loopsLeft.
            this.frameIndex += constants[0];
            if (isAtLeast(this.frameIndex, this.animation.frames.length)) {
                this.frameIndex = constants[1];
            }
            if (isPositive(compareTime(System.currentTimeMillis() - this.expireTime, 0L))) {
                // Animation 120 also owns the ClientUi.effectActive flag, which is cleared when
                // that effect ends.
                if (isEqual(this.animation.id, constants[5])) {
                    ClientUi.effectActive = (constants[1] != 0);
                }
                effects.removeElement(this);
            }
        }
        else {
            this.frameIndex += constants[0];
            if (isAtLeast(this.frameIndex, this.animation.frames.length)) {
                // One loop is spent per completed cycle, so loopsLeft 3 plays the animation three
                // times; 0 or 1 plays it once.
                this.loopsLeft -= constants[0];
                if (isNotPositive(this.loopsLeft)) {
                    if (isEqual(this.animation.id, constants[5])) {
                        ClientUi.effectActive = (constants[1] != 0);
                    }
                    effects.removeElement(this);
                }
                else {
                    this.frameIndex = constants[1];
                }
            }
        }
        // Periodically drop effects bound to players that are no longer known
        if (isZero(ClientUi.tick % constants[6])) {
            // Players other than self are dropped once GameState.players no longer holds them, and
            // untargeted effects are never dropped here.
            if (isNotNull(this.target) && isNotSame(this.target, Player.self()) && isZero(GameState.players.contains(this.target) ? 1 : 0)) {
                effects.removeElement(this);
            }
        }
    }

    /**
     * Three-way sign like Long.compare; update only tests it for nonzero or positive.
     */
    private static int compareTime(long a, long b) {
        return (a < b) ? -1 : ((a == b) ? 0 : 1);
    }

    @Override
    public final void render(final ScaledGraphics scaledGraphics) {
        if (isNotNull(this.target)) {
            // Copying the target's position on each frame makes the effect follow a moving player.
            this.baseX = this.target.posX;
            this.baseY = this.target.posY;
        }
        // With direction -1, a frame offsetX of 4 at baseX 100 lands at x 96.
        final int x = this.baseX + this.animation.frames[this.frameIndex].offsetX * this.direction;
        final int y = this.baseY + this.animation.frames[this.frameIndex].offsetY;
        // Off-screen frames are skipped, but update still advances them.
        if (isNonZero(ClientUi.isOnScreen(x, y) ? 1 : 0)) {
            final int imageId = this.animation.frames[this.frameIndex].imageId;
            int transform;
            // Direction 1 draws with transform 0 and any other direction mirrored (2); the anchor
            // is always 3.
            if (isEqual(this.direction, constants[0])) {
                transform = constants[1];
            }
            else {
                transform = constants[3];
            }
            Painter.drawIcon(scaledGraphics, imageId, x, y, transform, constants[4]);
        }
    }

    private static boolean isNotPositive(final int value) {
        return value <= 0;
    }

    /**
     * Uses the target's position when drawn, and baseX and baseY stay 0 without a target.
     */
    public static void spawnTimed(final int animationId, final Player target, final int seconds) {
        final TimedEffect timedEffect = new TimedEffect();
        timedEffect.animation = GameState.animations[animationId];
        timedEffect.target = target;
        // 5 seconds gives an expiry 5000 ms from now.
        timedEffect.expireTime = System.currentTimeMillis() + seconds * constants[2];
        effects.addElement(timedEffect);
    }

    private static boolean isLess(final int left, final int right) {
        return left < right;
    }

    private static boolean isNotNull(final Object o) {
        return o != null;
    }

    private static boolean isPositive(final int value) {
        return value > 0;
    }

    /**
     * Loop-count mode following target; loops 0 or 1 plays once.
     */
    public static void spawn(final int animationId, final Player target, final int loops) {
        final TimedEffect timedEffect = new TimedEffect();
        timedEffect.animation = GameState.animations[animationId];
        timedEffect.target = target;
        timedEffect.loopsLeft = (short)loops;
        effects.addElement(timedEffect);
    }

    // Polls the server until the server list has been loaded
    public static void runNetworkLoop() {
        while (isNonZero(TimedEffect.loaded ? 1 : 0)) {
            try {
                if (isZero(reconnectRequested ? 1 : 0)) {
                    ClientUi.showConnecting();
                }
                // Every attempt, including the first, waits 3120 ms before connecting.
                Thread.sleep(3120L);
                final String s = "203.0.113.10";
                final int n = constants[7];
                // try-with-resources closes the socket after each attempt, so each pass opens a
                // new connection.
                try (Socket socket = SocketFactory.open(s, n)) {
                    final OutputStream outputStream = socket.getOutputStream();
                    // Autoflush is on, so println sends the handshake without an explicit flush.
                    final PrintWriter printWriter = new PrintWriter(new OutputStreamWriter(outputStream, "UTF-8"), constants[0] != 0);
                    final InputStream inputStream = socket.getInputStream();
                    final BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                    if (isZero(handshakeOk ? 1 : 0)) {
                        printWriter.println(Protocol.handshake);
                        TimedEffect.reconnectRequested = (constants[0] != 0);
                    }
                    // A missing status line makes readLine return null and trim throw, which lands
                    // in the connection-error handler below.
                    TimedEffect.handshakeOk = bufferedReader.readLine().trim().equals("1");
                    if (isZero(TimedEffect.handshakeOk ? 1 : 0)) {
                        // On failure the server sends one explanatory line, which is shown to the
                        // user; the loop then retries.
                        ClientUi.showMessage(bufferedReader.readLine());
                    }
                    else {
                        // Reply layout after "1": a line, a count n, n lines joined with newlines,
                        // a line, the server-list line, then a comma-separated pending list.
                        final String line = bufferedReader.readLine();
                        final int int1 = Integer.parseInt(bufferedReader.readLine());
                        final StringBuffer sb = new StringBuffer();
                        for (int i = constants[1]; isLess(i, int1); ++i) {
                            sb.append(bufferedReader.readLine()).append("\n");
                        }
                        final String line2 = bufferedReader.readLine();
                        // The three message parts are queued in the order received.
                        MessageQueue.messages.addElement(line);
                        MessageQueue.messages.addElement(sb.toString());
                        MessageQueue.messages.addElement(line2);
                        final String line3 = bufferedReader.readLine();
                        final String[] a = NetHelper.split(bufferedReader.readLine(), ",");
                        for (int j = constants[1]; isLess(j, a.length); ++j) {
                            // Pending entries are added before the server list is parsed, so they
                            // stay even if parsing fails.
                            TimedEffect.pendingServers.addElement(a[j].trim());
                        }
                        ClientUi.activeDialog = null;
                        try {
                            // Each entry is "name:host:port:type"
                            final String[] a2 = NetHelper.split(line3, ",");
                            MainMidlet.itemNames = new String[a2.length];
                            MainMidlet.itemHosts = new String[a2.length];
                            MainMidlet.itemPorts = new short[a2.length];
                            MainMidlet.itemTypes = new byte[a2.length];
                            MainMidlet.itemIds = new int[a2.length];
                            for (int l = constants[1]; isLess(l, a2.length); ++l) {
                                final String[] a3 = NetHelper.split(a2[l].trim(), ":");
                                MainMidlet.itemNames[l] = a3[constants[1]];
                                MainMidlet.itemHosts[l] = a3[constants[0]];
                                // Port and type come from indices 2 and 3; too few fields, or a
                                // non-numeric port or type, throws into the handler below and
                                // leaves the arrays partly filled.
                                MainMidlet.itemPorts[l] = Short.parseShort(a3[constants[3]]);
                                MainMidlet.itemTypes[l] = Byte.parseByte(a3[constants[4]]);
                                // Ids are the list positions 0 to n-1.
                                MainMidlet.itemIds[l] = l;
                            }
                            // Saving, loading and the UI refresh run only after every entry has
                            // parsed.
                            MainMidlet.saveServerList();
                            Loader.load();
                            ClientUi.refresh();
                            ClientUi.serverScreen.activate();
                            // Setting loaded to false ends the while loop.
                            TimedEffect.loaded = (constants[1] != 0);
                        }
                        catch (Exception ex) {
                            ClientUi.showMessage("L\u1ed7i load danh s\u00e1ch server");
                        }
                    }
                }
                catch (Exception ex2) {
                    ex2.printStackTrace();
                    ClientUi.showMessage("Kh\u00f4ng th\u1ec3 k\u1ebft n\u1ed1i t\u1edbi server");
                }
            }
            catch (Exception ex) {
                // retried on the next pass
            }
        }
    }

    private static boolean isEqual(final int left, final int right) {
        return left == right;
    }

    private static boolean isZero(final int value) {
        return value == 0;
    }

    /**
     * Defaults give direction 1, a single play and loop-count mode.
     */
    public TimedEffect() {
        this.direction = TimedEffect.constants[0];
        this.loopsLeft = (short)TimedEffect.constants[1];
        this.expireTime = 0L;
    }

    /**
     * Only this spawn method sets direction, so mirrored effects must be fixed-position.
     */
    public static void spawnAt(final int animationId, final int x, final int y, final int loops, final byte direction) {
        final TimedEffect timedEffect = new TimedEffect();
        timedEffect.animation = GameState.animations[animationId];
        timedEffect.baseX = x;
        timedEffect.baseY = y;
        timedEffect.loopsLeft = (short)loops;
        timedEffect.direction = direction;
        effects.addElement(timedEffect);
    }

    private static boolean isNonZero(final int value) {
        return value != 0;
    }

    /**
     * Fixed position with default direction 1; no target, so it is never pruned.
     */
    public static void spawnAtPos(final int animationId, final int x, final int y, final int loops) {
        final TimedEffect timedEffect = new TimedEffect();
        timedEffect.animation = GameState.animations[animationId];
        timedEffect.baseX = x;
        timedEffect.baseY = y;
        timedEffect.loopsLeft = (short)loops;
        effects.addElement(timedEffect);
    }

    private static void initConstants() {
        (TimedEffect.constants = new int[8])[0] = 1;
        TimedEffect.constants[1] = 0;
        TimedEffect.constants[2] = 1000;
        TimedEffect.constants[3] = 2;
        TimedEffect.constants[4] = 3;
        TimedEffect.constants[5] = 120;
        TimedEffect.constants[6] = 11;
        TimedEffect.constants[7] = 8080;
    }

    static {
        // Must run first, because pendingServers setup, constructors and update all read
        // constants.
        initConstants();
        TimedEffect.pendingServers = new Vector();
    }

    private static boolean isAtLeast(final int left, final int right) {
        return left >= right;
    }

    private static boolean isNotSame(final Object first, final Object second) {
        return first != second;
    }
}
