/*
 * Plays animated effects sent by the server, and also runs the client's start-up connection that
 * fetches messages and a server list. A sprite made by spawn joins serverEffects, and each update
 * fetches its frame data and image on demand through ActionQueue requests, asking again on a timer
 * until loadFrames and loadImage store the replies in the two static caches keyed by id. render
 * draws the current frame's parts from the shared image. The two sweep methods drop cache entries
 * whose lastUsed stamp, refreshed by update, has grown too old. runConnection loops while running
 * is set, and fills MainMidlet's server arrays from the server's reply.
 */
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * An animated effect drawn from serverEffects. Its frame data and its image are fetched separately
 * by id and kept in two Hashtables keyed by the id as a string, so every sprite with the same id
 * shares them.
 */
public final class EffectSprite extends Effect {
    /**
     * Numeric table filled by initConstants; it must be filled before anything else in the class
     * reads it.
     */
    private static int[] constants;
    /**
     * Set from the server's first reply line in runConnection; while it is false, each connection
     * pass sends the handshake first.
     */
    public static boolean ready;
    /**
     * True only for sprites spawned with a negative repeatCount; such a sprite restarts forever
     * unless it is timed.
     */
    private boolean repeatable;
    private static Hashtable imageCache;
    private int direction;
    private int baseY;
    public static Vector messages;
    /**
     * Per-id slot that update refreshes from dataCache each call, so its index is the effect id
     * and ids must lie within the array's 20 entries.
     */
    private static EffectData[] dataSlots;
    private static Hashtable dataCache;
    /**
     * Once set after a handshake, later passes of runConnection skip the connecting screen.
     */
    public static boolean resetRequested;
    public static boolean running;
    private byte repeatCount;
    private int baseX;
    private CachedImage cachedImage;
    /**
     * Absolute expiry in milliseconds, or -1 for an effect with no time limit.
     */
    private long expireTime;
    private short id;
    private int frameIndex;

    public EffectSprite() {
        // spawn overwrites both fields; a sprite built only by this constructor keeps expireTime
        // 0, which is not -1, so update treats it as timed and already expired and removes it
        // after its first pass.
        this.repeatCount = (byte) constants[0];
        this.expireTime = 0L;
    }

    static {
        // Must run first, because the array size below reads constants[3].
        initConstants();
        dataSlots = new EffectData[constants[3]];
        imageCache = new Hashtable();
        dataCache = new Hashtable();
        messages = new Vector();
    }

    @Override
    public void update() {
        try {
            // The slot is re-read from the cache on every call, so a reply stored by loadFrames or
            // an entry dropped by a sweep is picked up on the next update.
            dataSlots[this.id] = (EffectData) dataCache
                    .get(String.valueOf(this.id));

            if (isNull(dataSlots[this.id])) {
                // An empty placeholder marks a request as outstanding; caching it before the
                // request means other updates for the same id wait instead of requesting again.
                dataSlots[this.id] = new EffectData();
                dataCache.put(String.valueOf(this.id),
                        dataSlots[this.id]);
                this.currentSlot().requestTime = System
                        .currentTimeMillis();
                ActionQueue.getInstance().request((byte) constants[1],
                        this.id);
            } else if (isNull(this.currentSlot().sequence)) {
                // Example: requested at 10000 ms and now 13001 gives 3001, which is over 3000, so
                // it asks again; at exactly 13000 compareTime returns 0 and nothing is sent.
                long elapsed = System.currentTimeMillis()
                        - this.currentSlot().requestTime;

                // Ask the server again if the frame data has not arrived yet
                if (isPositive(compareTime(elapsed, 3000L))) {
                    this.currentSlot().requestTime = System
                            .currentTimeMillis();
                    ActionQueue.getInstance().request((byte) constants[1],
                            this.id);
                }
            }

            if (isNotNull(this.currentSlot().sequence)) {
                this.cachedImage = (CachedImage) imageCache
                        .get(String.valueOf(this.id));

                if (isNull(this.cachedImage)) {
                    this.cachedImage = new CachedImage();
                    imageCache.put(String.valueOf(this.id),
                            this.cachedImage);
                    // Bytes saved locally by loadImage under the same "effauto " key are tried
                    // first; the server is asked only when decoding them yields null.
                    this.cachedImage.image = Compression
                            .decode(Loader
                                    .load(String
                                            .valueOf(new StringBuilder()
                                                    .append("effauto ")
                                                    .append(this.id))));

                    if (isNull(this.cachedImage.image)) {
                        this.cachedImage.requestTime = System
                                .currentTimeMillis();
                        ActionQueue.getInstance().request((byte) constants[0],
                                this.id);
                    }
                } else if (isNull(this.cachedImage.image)) {
                    long waitTime = System.currentTimeMillis()
                            - this.cachedImage.requestTime;

                    // Images get a 6000 ms wait before re-requesting, twice the wait used for
                    // frame data.
                    if (isPositive(compareTime(waitTime, 6000L))) {
                        this.cachedImage.requestTime = System
                                .currentTimeMillis();
                        ActionQueue.getInstance().request((byte) constants[0],
                                this.id);
                    }
                }
            }

            if (isNotNull(this.cachedImage)
                    && isNotNull(this.cachedImage.image)
                    && isNotNull(this.currentSlot().sequence)) {
                // One frame per update; reaching the sequence length means one full pass has
                // finished.
                this.frameIndex += constants[1];
                if (isAtLeast(this.frameIndex,
                        this.currentSlot().sequence.length)) {
                    // A timed effect loops until it expires; otherwise it plays repeatCount times
                    if (isNonZero(compareTime(this.expireTime,
                            -1L))) {
                        // Expiry is checked before repeatable, so a timed effect ignores
                        // repeatCount. Example: expireTime 50000 with now 50200 gives -200 and
                        // removal, while now 49000 gives 1000 and a restart.
                        if (isNonPositive(compareTime(
                                this.expireTime
                                        - System.currentTimeMillis(),
                                0L))) {
                            serverEffects.removeElement(this);
                        } else {
                            this.frameIndex = constants[0];
                        }
                    } else if (isZero(this.repeatable ? 1 : 0)) {
                        // Example: a repeatCount of 3 leaves serverEffects at the end of the third
                        // pass.
                        this.repeatCount -= constants[1];
                        if (isNonPositive(this.repeatCount)) {
                            serverEffects.removeElement(this);
                        } else {
                            this.frameIndex = constants[0];
                        }
                    } else {
                        // A repeatable effect restarts forever and never leaves serverEffects on
                        // its own.
                        this.frameIndex = constants[0];
                    }
                }
                // These stamps keep the entries alive against removeExpiredImages and
                // removeExpiredData.
                this.cachedImage.lastUsed = System.currentTimeMillis();
                this.currentSlot().lastUsed = System.currentTimeMillis();
            }
        } catch (Exception exception) {
            // Any exception, such as an id outside dataSlots, skips this frame and is retried on
            // the next update.
            System.out.println(String.valueOf(new StringBuilder()
                    .append("Err update effauto:")
                    .append(exception.toString())));
        }
    }

    private static boolean isPositive(int value) {
        return value > 0;
    }

    private static boolean isNull(Object obj) {
        return obj == null;
    }

    private static boolean isNegative(int value) {
        return value < 0;
    }

    private static boolean isNonPositive(int value) {
        return value <= 0;
    }

    /**
     * Fills the table that the static block and every method read for indexes, request codes and
     * drawing arguments.
     */
    private static void initConstants() {
        constants = new int[8];
        constants[0] = 1
                & (51 + 246 - 245 ^ 190 + 226 - 277 ^ 206 + 92 - 169);
        constants[1] = 1;
        constants[2] = 1000;
        constants[3] = 20;
        constants[4] = 2;
        constants[5] = 24;
        constants[6] = 8080;
        constants[7] = 3;
    }

    /**
     * Fills the placeholder that update cached for effectId, or its place when a sweep has dropped
     * it. A reply that arrives after the sequence is set is ignored, and so is one that doesn't
     * parse, which update then asks for again.
     */
    public static void loadFrames(short effectId, byte[] data) {
        // Reads the cache rather than dataSlots, since a slot may still hold an entry that a sweep
        // has removed.
        EffectData cached = (EffectData) dataCache.get(String.valueOf(effectId));
        if (isNull(cached) || isNull(cached.sequence)) {
            EffectData effectData = parseFrames(effectId,
                    data);

            // A null parse leaves the placeholder empty, so update's 3000 ms retry asks for it
            // again.
            if (isNotNull(effectData)) {
                dataCache.put(String.valueOf(effectId),
                        effectData);
            }
        }
    }

    private static boolean isNotEqual(int first, int second) {
        return first != second;
    }

    /**
     * Drops frame data unused for more than ten minutes; a sprite still showing that id gets a
     * fresh empty placeholder and a new request on its next update. Any exception silently ends
     * the sweep.
     */
    public static void removeExpiredData() {
        try {
            Enumeration keys;
            String key;
            EffectData entry;

            for (keys = dataCache.keys(); isNonZero(keys
                    .hasMoreElements() ? 1 : 0);) {
                key = (String) keys.nextElement();
                entry = (EffectData) dataCache.get(key);

                // Example: lastUsed 1000 and now 601001 gives 600001, which is over 600000, so the
                // entry goes.
                if (isPositive(compareTime(System.currentTimeMillis()
                        - entry.lastUsed, 600000L))) {
                    dataCache.remove(key);
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Returns whatever the last update stored for this id, so render depends on update having run
     * first.
     */
    private EffectData currentSlot() {
        return dataSlots[this.id];
    }

    /**
     * Creates a sprite at x,y and adds it to serverEffects, where update and render drive it from
     * then on.
     */
    public static void spawn(short effectId, int x,
            int y, byte repeatCount, short duration, int direction) {
        EffectSprite sprite = new EffectSprite();

        sprite.id = effectId;
        sprite.baseX = x;
        sprite.baseY = y;
        sprite.repeatCount = repeatCount;

        // A negative repeatCount turns the sprite repeatable instead of counting passes.
        if (isNegative(sprite.repeatCount)) {
            sprite.repeatable = constants[1] != 0;
        } else {
            sprite.repeatable = constants[0] != 0;
        }

        // duration is given in seconds
        if (isPositive(duration)) {
            // Example: a duration of 5 expires 5000 ms from now; the largest short, 32767, gives
            // 32767000, which still fits in an int.
            sprite.expireTime = System.currentTimeMillis()
                    + duration * constants[2];
        } else {
            sprite.expireTime = -1L;
        }

        sprite.direction = direction;
        serverEffects.addElement(sprite);
    }

    private static boolean isNotNull(Object obj) {
        return obj != null;
    }

    /**
     * Images are held for only one minute unused; after removal, update creates a new entry and
     * tries local storage before asking the server.
     */
    public static void removeExpiredImages() {
        try {
            Enumeration keys;
            String key;
            CachedImage cached;

            for (keys = imageCache.keys(); isNonZero(keys
                    .hasMoreElements() ? 1 : 0);) {
                key = (String) keys.nextElement();
                cached = (CachedImage) imageCache
                        .get(key);

                if (isPositive(compareTime(System.currentTimeMillis()
                        - cached.lastUsed, 60000L))) {
                    imageCache.remove(key);
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Returns -1, 0 or 1 like a three-way compare, e.g. compareTime(3001, 3000) is 1 and
     * compareTime(-1, -1) is 0.
     */
    private static int compareTime(long first, long second) {
        byte result = -1;

        if (first == second)
            result = 0;

        if (first > second)
            result = 1;

        return result;
    }

    private static boolean isZero(int value) {
        return value == 0;
    }

    private static boolean isNonZero(int value) {
        return value != 0;
    }

    @Override
    public void render(ScaledGraphics graphics) {
        // Nothing is drawn until the image and frame data for this id have both arrived.
        if (!isNotNull(this.cachedImage) || !isNotNull(this.cachedImage.image)
                || !isNotNull(this.currentSlot().sequence)) {
            return;
        }

        // sequence maps the frame index to a record, and the record lists the parts drawn together
        // in that frame.
        EffectRecord record = this.currentSlot().records[this
                .currentSlot().sequence[this.frameIndex]];

        for (int i = constants[0]; isLess(i,
                record.offsetX.length); i++) {
            FrameSprite frame = this.currentSlot().frames[record.frameIndexes[i]];

            // A non-positive direction draws the effect mirrored
            if (isPositive(this.direction)) {
                // Example: baseX 100 and offsetX 12 draw at 112 here, while the mirrored branch
                // below draws at 88 and passes different final arguments.
                graphics.drawScaledRegion(this.cachedImage.image,
                        frame.srcX, frame.srcY,
                        frame.width, frame.height,
                        constants[0], this.baseX + record.offsetX[i],
                        this.baseY + record.offsetY[i]
                                - constants[1], constants[3]);
            } else {
                graphics.drawScaledRegion(this.cachedImage.image,
                        frame.srcX, frame.srcY,
                        frame.width, frame.height,
                        constants[4], this.baseX - record.offsetX[i],
                        this.baseY + record.offsetY[i]
                                - constants[1], constants[5]);
            }
        }
    }

    /**
     * Creates the entry when none exists, so the image is already in place when update next looks,
     * and replaces any image decoded before.
     */
    public static void loadImage(short effectId, byte[] data) {
        CachedImage cached;

        if (isNull(cached = (CachedImage) imageCache
                .get(String.valueOf(effectId)))) {
            cached = new CachedImage();
            imageCache.put(String.valueOf(effectId),
                    cached);
        }

        cached.image = Compression.decode(data);

        // Saves the raw bytes under the key update loads from, unless protocolVersion equals
        // constants[1], which is 1.
        if (isNotEqual(MainMidlet.protocolVersion, constants[1])) {
            Loader.save(String.valueOf(new StringBuilder()
                    .append("effauto ").append(effectId)), data);
        }
    }

    /**
     * Each failed pass shows a message and tries again after the pause; the loop ends only when
     * running is cleared.
     */
    public static void runConnection() {
        while (isNonZero(running ? 1 : 0)) {
            try {
                if (isZero(resetRequested ? 1 : 0)) {
                    ClientUi.showConnecting();
                }
                // The pause comes before every attempt, including retries after a failure.
                Thread.sleep(3120L);
                String host = "203.0.113.10";
                int port = constants[6];

                // try-with-resources closes the socket at the end of each pass, including after
                // continue.
                try (Socket socket = SocketFactory.open(host, port)) {
                    OutputStream output = socket
                            .getOutputStream();
                    // Autoflush is on, so println sends the handshake at once.
                    PrintWriter writer = new PrintWriter(
                            new OutputStreamWriter(output, "UTF-8"),
                            constants[1] != 0);

                    InputStream input = socket
                            .getInputStream();
                    BufferedReader reader = new BufferedReader(
                            new InputStreamReader(input, "UTF-8"));

                    if (isZero(ready ? 1 : 0)) {
                        writer.println(Protocol.handshake);
                        resetRequested = constants[1] != 0;
                    }

                    // "1" means the server accepted the client; otherwise the next line is a message to show
                    ready = reader.readLine().trim()
                            .equals("1");

                    if (isZero(ready ? 1 : 0)) {
                        ClientUi.showMessage(reader
                                .readLine());
                        // Starts a new pass on a new socket, and since ready is false the
                        // handshake is sent again.
                        continue;
                    }

                    // After "1" the reply is a title, a line count, that many body lines, a
                    // footer, the server list line, and a comma-separated message line.
                    String title = reader.readLine();

                    // A non-number here, or a null readLine at end of stream, throws and lands in
                    // the outer handler as a connection failure.
                    int lineCount = Integer.parseInt(reader.readLine());
                    StringBuffer body = new StringBuffer();

                    for (int k = constants[0]; isLess(k,
                            lineCount); k++) {
                        // Example: a count of 2 with lines a and b builds the body "a\nb\n".
                        body.append(reader.readLine())
                                .append("\n");
                    }

                    String footer = reader.readLine();
                    // The three parts are added in order, title first.
                    MessageQueue.messages.addElement(title);
                    MessageQueue.messages.addElement(body.toString());
                    MessageQueue.messages.addElement(footer);

                    String serverList = reader.readLine();

                    String[] messageParts = NetHelper
                            .split(reader.readLine(), ",");

                    for (int k = constants[0]; isLess(k,
                            messageParts.length); k++) {
                        messages.addElement(messageParts[k].trim());
                    }
                    ClientUi.activeDialog = null;

                    try {
                        // Entries are comma separated, each as name:host:port:type
                        String[] entries = NetHelper
                                .split(serverList, ",");

                        // The arrays are sized before any entry is parsed, so a failing entry
                        // leaves them partly filled.
                        MainMidlet.itemNames = new String[entries.length];
                        MainMidlet.itemHosts = new String[entries.length];
                        MainMidlet.itemPorts = new short[entries.length];
                        MainMidlet.itemTypes = new byte[entries.length];
                        MainMidlet.itemIds = new int[entries.length];

                        // Port and type come from fields 2 and 3. The id is the entry's position
                        // in the list.
                        for (int m = constants[0]; isLess(m,
                                entries.length); m++) {
                            // Example: entry "A:h:5000:1" gives name A, host h, port 5000 and type
                            // 1; a port above 32767 fails parseShort.
                            String[] fields = NetHelper
                                    .split(entries[m].trim(),
                                            ":");

                            MainMidlet.itemNames[m] = fields[constants[0]];
                            MainMidlet.itemHosts[m] = fields[constants[1]];
                            MainMidlet.itemPorts[m] = Short
                                    .parseShort(fields[constants[4]]);
                            MainMidlet.itemTypes[m] = Byte
                                    .parseByte(fields[constants[7]]);
                            MainMidlet.itemIds[m] = m;
                        }
                        // Runs only after every entry has parsed.
                        MainMidlet.saveServerList();
                        Loader.load();
                        ClientUi.refresh();
                        ClientUi.serverScreen.activate();
                        running = constants[0] != 0;
                    } catch (Exception parseError) {
                        // The running flag is left unchanged here, so the loop connects again
                        // after its pause.
                        ClientUi.showMessage("Lỗi load danh sách server");
                    }
                } catch (Exception connectError) {
                    connectError.printStackTrace();
                    ClientUi.showMessage("Không thể kết nối tới server");
                }

            } catch (Exception ignored) {
            }
        }
    }

    private static boolean isAtLeast(int first, int second) {
        return first >= second;
    }

    private static boolean isLess(int first, int second) {
        return first < second;
    }

    /**
     * Reads big-endian data: a byte frame count, then per frame one skipped byte and unsigned
     * srcX, srcY, width and height; a short record count, then per record a byte part count and
     * per part two short offsets and a byte frame index; then a short sequence length and its
     * shorts.
     */
    private static EffectData parseFrames(short effectId,
            byte[] data) {
        try {
            EffectData effectData = new EffectData();

            DataInputStream in = new DataInputStream(
                    new ByteArrayInputStream(data));

            // Counts are signed, so a count byte above 127 gives a negative size, which throws and
            // makes the method return null.
            effectData.frames = new FrameSprite[in
                    .readByte()];

            int i;
            for (i = constants[0]; isLess(i,
                    effectData.frames.length); i++) {
                effectData.frames[i] = new FrameSprite();
                in.readByte();
                effectData.frames[i].srcX = in
                        .readUnsignedByte();
                effectData.frames[i].srcY = in
                        .readUnsignedByte();
                effectData.frames[i].width = in
                        .readUnsignedByte();
                effectData.frames[i].height = in
                        .readUnsignedByte();
            }

            effectData.records = new EffectRecord[in
                    .readShort()];

            for (i = constants[0]; isLess(i,
                    effectData.records.length); i++) {
                effectData.records[i] = new EffectRecord();
                byte partCount = in.readByte();

                effectData.records[i].offsetX = new short[partCount];
                effectData.records[i].offsetY = new short[partCount];
                effectData.records[i].frameIndexes = new byte[partCount];

                for (int j = constants[0]; isLess(j,
                        partCount); j++) {
                    effectData.records[i].offsetX[j] = in
                            .readShort();
                    effectData.records[i].offsetY[j] = in
                            .readShort();
                    // These indexes select entries of frames when render draws the part.
                    effectData.records[i].frameIndexes[j] = in
                            .readByte();
                }
            }
            effectData.sequence = new short[in.readShort()];

            for (int k = constants[0]; isLess(k, effectData.sequence.length); k++) {
                effectData.sequence[k] = in
                        .readShort();
            }
            return effectData;
        } catch (Exception ignored) {
        }
        // Truncated or malformed data ends up here, and the caller keeps its placeholder.
        return null;
    }
}
