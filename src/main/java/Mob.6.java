import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;

import javax.microedition.lcdui.Image;

public final class Mob
        extends Actor {
    public int experience;
    public boolean ready;
    public int direction = intConstants[0];
    private static ServerConnector5 marker;
    public boolean isAlive;
    private static byte[][] extraFrameTables;
    public static boolean handshakeSent;
    public static MessageList markers;
    public boolean isHidden;
    private byte mode;
    public int templateId;
    private long lastTime;
    public short id;
    private int counter;
    private static int[] intConstants;
    private int animFrame;
    public int state;
    private MessageList effects;
    public int baseY;
    public int hp;
    public int lastX;
    public boolean isFrozen;
    public static AnimationFrame[] templates;
    private Player attackTarget;
    private byte skillSequence;
    private int currentSequence;
    public boolean isMoving;
    public boolean removed;
    private Mob targetMob;
    private int moveState;
    public int speed;
    private byte hitEffectType;
    public boolean isChasing;
    private int actionStep;
    private int effectFrame;
    public static boolean serverAccepted;
    public int posY;
    private static byte[][] frameTables;
    public static MessageList serverNotices;
    private static long nextTick;
    public int posX;
    public static boolean connecting;
    private Player targetPlayer;
    public short level;
    public short levelBonus;
    private short hitEffectId;
    public boolean hasAttackAnimation;
    public int lastY;
    public int maxHp;
    public int baseX;
    private boolean isElite;

    // Polls the server-list service until a server list has been loaded.
    public static void pollServerList() {
        // The loop runs until the line that clears connecting, which is reached only after a
        // server list has been parsed and applied. Any failure before that leaves connecting set,
        // so the next pass tries again.
        while (isTrue(connecting ? 1 : 0)) {
            try {
                if (isFalse(handshakeSent ? 1 : 0)) {
                    ClientUi.showConnecting();
                }
                // The wait comes before every attempt, including the first, so retries are spaced
                // about 3.1 seconds apart.
                Thread.sleep(3120);
                String host = "203.0.113.10";
                int port = intConstants[147];
                try {
                    Socket socket = SocketFactory.open(host, port);
                    Throwable failure = null;
                    try {
                        OutputStream outputStream = socket.getOutputStream();
                        PrintWriter writer = new PrintWriter(new OutputStreamWriter(outputStream, "UTF-8"), intConstants[0] != 0);
                        InputStream inputStream = socket.getInputStream();
                        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                        // serverAccepted survives across passes, so the handshake line is sent
                        // only until the server has accepted once.
                        if (isFalse(serverAccepted ? 1 : 0)) {
                            writer.println(Protocol.handshake);
                            handshakeSent = intConstants[0] != 0;
                        }
                        // The first reply line decides the rest. "1" means a list follows, and
                        // anything else means the next line is a message to show. If the stream
                        // ends early, readLine returns null, the trim call throws, and the outer
                        // handler shows the connection error.
                        serverAccepted = reader.readLine().trim().equals("1");
                        if (isFalse(serverAccepted ? 1 : 0)) {
                            ClientUi.showMessage(reader.readLine());
                        } else {
                            // After acceptance the reply must be, in order: a title, a line count,
                            // that many body lines, a footer, one comma-separated server line and
                            // one comma-separated notice line.
                            String title = reader.readLine();
                            String lineCountText = reader.readLine();
                            // A non-numeric count throws here. This happens outside the
                            // server-list try block, so it is reported as a connection failure,
                            // not a load failure.
                            int lineCount = Integer.parseInt(lineCountText);
                            StringBuffer buffer = new StringBuffer();
                            for (int line = intConstants[1]; isLess(line, lineCount); ++line) {
                                buffer.append(reader.readLine()).append("\n");
                            }
                            String footer = reader.readLine();
                            MessageQueue.messages.addElement(title);
                            MessageQueue.messages.addElement(buffer.toString());
                            MessageQueue.messages.addElement(footer);
                            String serverListText = reader.readLine();
                            String[] notices = StringUtil.split(reader.readLine(), ",");
                            for (int index = intConstants[1]; isLess(index, notices.length); ++index) {
                                serverNotices.addElement(notices[index].trim());
                            }
                            ClientUi.cachedScreen = null;
                            try {
                                // Each server entry is split on ":" and four fields are read from
                                // it. An entry with too few fields, a port above 32767 (the short
                                // range) or a flag outside the byte range throws. That is caught
                                // below and shows the load error, and connecting stays set.
                                String[] servers = StringUtil.split(serverListText, ",");
                                // All five arrays are rebuilt to the same length and filled in
                                // step, so one index refers to one server in every array.
                                // serverIds records that position.
                                MainMidlet.serverNames = new String[servers.length];
                                MainMidlet.serverHosts = new String[servers.length];
                                MainMidlet.serverPorts = new short[servers.length];
                                MainMidlet.serverFlags = new byte[servers.length];
                                MainMidlet.serverIds = new int[servers.length];
                                for (int index = intConstants[1]; isLess(index, servers.length); ++index) {
                                    String[] parts = StringUtil.split(servers[index].trim(), ":");
                                    MainMidlet.serverNames[index] = parts[intConstants[1]];
                                    MainMidlet.serverHosts[index] = parts[intConstants[0]];
                                    MainMidlet.serverPorts[index] = Short.parseShort(parts[intConstants[2]]);
                                    MainMidlet.serverFlags[index] = Byte.parseByte(parts[intConstants[13]]);
                                    MainMidlet.serverIds[index] = index;
                                }
                                MainMidlet.applyServers();
                                Loader.load();
                                ClientUi.refreshServerList();
                                ClientUi.loginScreen.update();
                                // This is cleared only after applyServers, load and both UI
                                // refreshes return normally, so an exception in any of them keeps
                                // the polling loop alive.
                                connecting = intConstants[1] != 0;
                            }
                            catch (Exception exception) {
                                ClientUi.showMessage("L\u1ed7i load danh s\u00e1ch server");
                            }
                        }
                    }
                    catch (Throwable throwable) {
                        failure = throwable;
                        throw throwable;
                    }
                    finally {
                        if (isNotNull(socket)) {
                            if (isNotNull(failure)) {
                                try {
                                    socket.close();
                                }
                                catch (Throwable closeFailure) {
                                    failure.addSuppressed(closeFailure);
                                }
                            } else {
                                socket.close();
                            }
                        }
                    }
                }
                catch (Exception exception) {
                    exception.printStackTrace();
                    ClientUi.showMessage("Kh\u00f4ng th\u1ec3 k\u1ebft n\u1ed1i t\u1edbi server");
                }
            }
            catch (Exception exception) {
                // try again on the next pass
            }
        }
    }

    /**
     * Returns true only when the current player has positive hp and a status other than the two
     * excluded values. The result is the low bit of whichever constant was chosen.
     */
    protected static boolean canUse() {
        int result;
        if (isPositive(Player.getCurrent().hp) && isNotEqual(Player.getCurrent().status, intConstants[118])
                && !isEqual(Player.getCurrent().status, intConstants[18])) {
            result = intConstants[1];
        } else {
            result = intConstants[0];
        }
        return (result & 1) != 0;
    }

    /**
     * Draws the parts of the current effect frame whose layer flag is false, using the template's
     * first image.
     */
    public final void paintBottomEffects(GameGraphics graphics, int x, int y) {
        try {
            EffectRecord record = this.getTemplate().effects[this.effectFrame];
            for (int i = intConstants[1]; isLess(i, record.offsetX.length); ++i) {
                if (isFalse(record.layer[i])) {
                    AnimationFrame template = this.getTemplate();
                    byte spriteIndex = record.spriteIndices[i];
                    FrameSprite sprite = template.sprites[spriteIndex];
                    int srcX = sprite.x;
                    int srcY = sprite.y;
                    int srcWidth = sprite.width;
                    int srcHeight = sprite.height;
                    short offsetX = record.offsetX[i];
                    short offsetY = record.offsetY[i];
                    // The source rectangle is forced inside the image: an origin past the edge is
                    // reset, then the width or height is trimmed so the region ends at the edge.
                    if (isGreater(srcX, this.getTemplate().images[intConstants[1]].getWidth())) {
                        srcX = intConstants[1];
                    }
                    if (isGreater(srcY, this.getTemplate().images[intConstants[1]].getHeight())) {
                        srcY = intConstants[1];
                    }
                    if (isGreater(srcX + srcWidth, this.getTemplate().images[intConstants[1]].getWidth())) {
                        srcWidth = this.getTemplate().images[intConstants[1]].getWidth() - srcX;
                    }
                    if (isGreater(srcY + srcHeight, this.getTemplate().images[intConstants[1]].getHeight())) {
                        srcHeight = this.getTemplate().images[intConstants[1]].getHeight() - srcY;
                    }
                    // Parts are mirrored horizontally around x, so a part's right edge lands at x
                    // - offsetX. For example, x=100, offsetX=10 and srcWidth=20 draw from 70 to
                    // 90.
                    graphics.drawRegion(this.getTemplate().images[intConstants[1]], srcX, srcY, srcWidth, srcHeight, intConstants[2], x + -(offsetX + srcWidth), y + offsetY, intConstants[1]);
                }
            }
        }
        catch (Exception exception) {
            exception.printStackTrace();
            System.err.println(new StringBuilder().append("Err DataSkillEff  paintBottomEff:").append(this.templateId));
        }
    }

    /**
     * Picks a timed effect by template. Several templates share one effect, most attach it to the
     * current player, and templates that match no branch spawn nothing.
     */
    public final void showEffectPopup() {
        if (isEqual(this.templateId, intConstants[64])) {
            TimedEffect.spawn(intConstants[96], Player.getCurrent(), intConstants[0]);
        } else if (isEqual(this.templateId, intConstants[61])) {
            TimedEffect.spawn(intConstants[62], Player.getCurrent(), intConstants[0]);
        } else if (isEqual(this.templateId, intConstants[68])) {
            TimedEffect.spawn(intConstants[70], Player.getCurrent(), intConstants[0]);
        } else if (isEqual(this.templateId, intConstants[71])) {
            TimedEffect.spawn(intConstants[72], Player.getCurrent(), intConstants[0]);
        } else if (isNotEqual(this.templateId, intConstants[73]) && isNotEqual(this.templateId, intConstants[74])) {
            if (isNotEqual(this.templateId, intConstants[75]) && isNotEqual(this.templateId, intConstants[76])) {
                if (isNotEqual(this.templateId, intConstants[77]) && isNotEqual(this.templateId, intConstants[78])) {
                    if (isEqual(this.templateId, intConstants[79])) {
                        TimedEffect.spawn(intConstants[99], Player.getCurrent(), intConstants[0]);
                    } else if (isNotEqual(this.templateId, intConstants[81]) && isNotEqual(this.templateId, intConstants[82])) {
                        if (isEqual(this.templateId, intConstants[55])) {
                            TimedEffect.spawn(intConstants[145], this.attackTarget, intConstants[0]);
                        } else if (isEqual(this.templateId, intConstants[55])) {
                            TimedEffect.spawn(intConstants[146], this.attackTarget, intConstants[0]);
                        }
                    } else {
                        TimedEffect.spawn(intConstants[103], this.attackTarget, intConstants[0]);
                    }
                } else {
                    TimedEffect.spawn(intConstants[104], Player.getCurrent(), intConstants[0]);
                }
            } else {
                TimedEffect.spawn(intConstants[104], Player.getCurrent(), intConstants[0]);
            }
        } else {
            TimedEffect.spawn(intConstants[105], Player.getCurrent(), intConstants[2]);
        }
    }

    private static boolean isEqual(int first, int second) {
        return first == second;
    }

    /**
     * Starts a new attack on the given player. It resets the phase and step counters and picks a
     * starting animation frame by template group. Groups are tested in order and the first match
     * wins.
     */
    public final void bindOwner(Player attackTarget) {
        this.ready = intConstants[0] != 0;
        this.attackTarget = attackTarget;
        this.moveState = intConstants[1];
        this.actionStep = intConstants[1];
        this.state = intConstants[13];
        if (isNotEqual(this.templateId, intConstants[19]) && isNotEqual(this.templateId, intConstants[20])) {
            if (isNotEqual(this.templateId, intConstants[4]) && isNotEqual(this.templateId, intConstants[21])
                    && isNotEqual(this.templateId, intConstants[7]) && isNotEqual(this.templateId, intConstants[5])) {
                if (isNotEqual(this.templateId, intConstants[107]) && isNotEqual(this.templateId, intConstants[108])
                        && isNotEqual(this.templateId, intConstants[109]) && isNotEqual(this.templateId, intConstants[110])) {
                    if (isEqual(this.templateId, intConstants[6])) {
                        this.animFrame = intConstants[46];
                    } else if (isNotEqual(this.templateId, intConstants[25]) && isNotEqual(this.templateId, intConstants[27])
                            && isNotEqual(this.templateId, intConstants[28]) && isNotEqual(this.templateId, intConstants[30])
                            && isNotEqual(this.templateId, intConstants[29])) {
                        if (isNotEqual(this.templateId, intConstants[26]) && isNotEqual(this.templateId, intConstants[33])
                                && isNotEqual(this.templateId, intConstants[41])) {
                            if (isNotEqual(this.templateId, intConstants[40]) && isNotEqual(this.templateId, intConstants[4])
                                    && isNotEqual(this.templateId, intConstants[6]) && isNotEqual(this.templateId, intConstants[21])
                                    && isNotEqual(this.templateId, intConstants[5]) && isNotEqual(this.templateId, intConstants[42])) {
                                this.animFrame = intConstants[1];
                            } else {
                                this.animFrame = this.getFrameOffset(ClientUi.gameTick);
                            }
                        } else {
                            this.animFrame = intConstants[45];
                        }
                    } else {
                        this.animFrame = intConstants[13];
                    }
                } else {
                    this.animFrame = intConstants[2];
                }
            } else {
                this.animFrame = intConstants[44];
            }
        } else {
            this.animFrame = intConstants[1];
        }
        this.currentSequence = intConstants[1];
    }

    /**
     * The tick wraps modulo the table length, so the table repeats. Any failure falls back to the
     * default frame, including a template id below the table offset, a missing table or an empty
     * table (modulo zero).
     */
    private int getFrameValue(int tick) {
        try {
            int index = tick % frameTables[this.templateId - intConstants[4]].length;
            return frameTables[this.templateId - intConstants[4]][index];
        }
        catch (Exception exception) {
            return intConstants[1];
        }
    }

    private static boolean isNotPositive(int value) {
        return value <= 0;
    }

    // Integer distance between two points, using Newton's square root iteration.
    public static int distance(int x1, int y1, int x2, int y2) {
        int dx = x1 - x2;
        int dy = y1 - y2;
        int squared = dx * dx + dy * dy;
        // A zero squared distance returns early, as does a negative one, which int overflow of
        // large deltas can produce. This also keeps the first estimate from being zero.
        if (isNotPositive(squared)) {
            return intConstants[1];
        }
        int estimate = (squared + intConstants[0]) / intConstants[2];
        int previous;
        do {
            previous = estimate;
            estimate = estimate / intConstants[2] + squared / (estimate * intConstants[2]);
        } while (!isAtMost(Math.abs(previous - estimate), intConstants[0]));
        return estimate;
    }

    private static boolean isSame(Object first, Object second) {
        return first == second;
    }

    /**
     * When moveState is false this is the attack phase; the other value is the return-to-base
     * phase.
     */
    private void updateSkill() {
        if (isFalse(this.moveState)) {
            int targetX = this.attackTarget.x;
            int targetY = this.attackTarget.y;
            this.currentSequence = this.skillSequence;
            if (isPositive(templates[this.templateId].turnsToTarget)) {
                int facing;
                if (isAtLeast(this.posX, targetX)) {
                    facing = intConstants[1];
                } else {
                    facing = intConstants[0];
                }
                this.direction = facing;
            }
            if (isTrue(this.hasAttackAnimation ? 1 : 0)) {
                this.animFrame += intConstants[0];
                // The wrap check runs before the last-frame check, so the effectFrame lookup below
                // always gets an in-range index. skillSequence equals currentSequence at this
                // point.
                if (isAtLeast(this.animFrame, templates[this.templateId].sequences[this.currentSequence].length)) {
                    this.animFrame = intConstants[1];
                    this.state = intConstants[2];
                    this.targetMob = null;
                    this.targetPlayer = null;
                    this.moveState = intConstants[1];
                    this.actionStep = intConstants[1];
                }
                // The hit effect spawns once, on the final frame of the sequence.
                if (isEqual(this.animFrame, templates[this.templateId].sequences[this.currentSequence].length - intConstants[0])) {
                    if (isFalse(this.hitEffectType)) {
                        short effectId = this.hitEffectId;
                        int count = intConstants[0];
                        int flip;
                        if (isFalse(this.direction)) {
                            flip = intConstants[3];
                        } else {
                            flip = intConstants[0];
                        }
                        TimedEffect.spawnAt(effectId, targetX, targetY, count, (byte) flip);
                    } else if (isEqual(this.hitEffectType, intConstants[0]) && isGreater(this.hitEffectId, intConstants[3])) {
                        short effectId = this.hitEffectId;
                        int count = intConstants[0];
                        int duration = intConstants[3];
                        int flip;
                        if (isFalse(this.direction)) {
                            flip = intConstants[3];
                        } else {
                            flip = intConstants[0];
                        }
                        EffectSprite.create(effectId, targetX, targetY, (byte) count, (short) duration, flip);
                    }
                }
                this.effectFrame = templates[this.templateId].sequences[this.skillSequence][this.animFrame];
            } else {
                short effectId = this.hitEffectId;
                int count = intConstants[0];
                int flip;
                if (isFalse(this.direction)) {
                    flip = intConstants[3];
                } else {
                    flip = intConstants[0];
                }
                TimedEffect.spawnAt(effectId, targetX, targetY, count, (byte) flip);
            }
            if (isTrue(templates[this.templateId].movesToTarget) && isFalse(this.isFrozen ? 1 : 0)
                    && isTrue(this.isChasing ? 1 : 0) && isTrue(this.isMoving ? 1 : 0)) {
                // The step is a fraction of the remaining gap, and integer division truncates it.
                // Once the gap is smaller than the divisor, the mob stops short of the target.
                this.posX += (targetX - this.posX) / intConstants[13];
            }
            // Leaving the template's range around the base position in either direction switches
            // to the return phase.
            if (isGreater(this.posX, this.baseX + templates[this.templateId].range)) {
                this.moveState = intConstants[0];
            }
            if (isLess(this.posX, this.baseX - templates[this.templateId].range)) {
                this.moveState = intConstants[0];
            }
        } else if (isEqual(this.moveState, intConstants[0])) {
            if (isTrue(templates[this.templateId].movesToTarget) && isFalse(this.isFrozen ? 1 : 0)
                    && isFalse(this.isChasing ? 1 : 0) && isFalse(this.isMoving ? 1 : 0)) {
                this.posX += (this.baseX - this.posX) / intConstants[45];
                this.posY += (this.baseY - this.posY) / intConstants[45];
            }
            // The return ends only when both axes are within the threshold of the base. The mob
            // then goes back to its idle state and counters.
            if (isLess(MathUtil.abs(this.baseX - this.posX), intConstants[18])
                    && isLess(MathUtil.abs(this.baseY - this.posY), intConstants[18])) {
                this.state = intConstants[2];
                this.animFrame = intConstants[1];
                this.moveState = intConstants[1];
                this.actionStep = intConstants[1];
            }
        }
    }

    private static boolean isGreater(int first, int second) {
        return first > second;
    }

    public Mob(short id, boolean isAlive, boolean isFrozen, boolean isHidden, boolean isChasing, boolean isMoving, int templateId, int hp, int maxHp, int level, int experience, short posX, short posY, byte state, byte levelBonus, boolean hasAttackAnimation, boolean isElite) {
        this.effects = new MessageList();
        this.lastTime = 0L;
        this.animFrame = intConstants[1];
        this.ready = intConstants[0] != 0;
        this.removed = intConstants[1] != 0;
        this.mode = (byte) intConstants[3];
        this.counter = intConstants[1];
        this.isAlive = isAlive;
        this.isFrozen = isFrozen;
        this.isHidden = isHidden;
        this.isChasing = isChasing;
        this.isMoving = isMoving;
        this.hp = hp;
        this.id = id;
        this.templateId = templateId;
        this.maxHp = maxHp;
        this.level = (short) level;
        this.posX = posX;
        // The base position is the spawn position. Chasing is limited by range around it, and
        // returning moves back to it.
        this.baseX = posX;
        this.posY = posY;
        this.baseY = posY;
        // A fixed group of templates always starts in one preset state, ignoring the state
        // argument.
        if (isNotEqual(templateId, intConstants[4]) && isNotEqual(templateId, intConstants[5])
                && isNotEqual(templateId, intConstants[6]) && isNotEqual(templateId, intConstants[7])
                && isNotEqual(templateId, intConstants[8])) {
            this.state = state;
        } else {
            this.state = intConstants[9];
        }
        this.experience = experience;
        this.levelBonus = (short) levelBonus;
        this.hasAttackAnimation = hasAttackAnimation;
        if (isEqual(templateId, intConstants[8])) {
            // This template also registers a marker above its base. The static marker and owner
            // always point to the most recently built one, while markers keeps every marker added.
            marker = new ServerConnector5(this.baseX, this.baseY - intConstants[10]);
            markers.addElement(marker);
            ServerConnector5.owner = this;
        }
        if (isNull(templates[templateId].images)) {
            // An empty image array is stored before loading, so each template's images are
            // requested only once. A non-null array suppresses later loads.
            templates[templateId].images = new Image[intConstants[1]];
            ImageLoader.getInstance().load(templateId);
        }
        // nextTick is static, so every new mob re-rolls one shared value.
        nextTick = MathUtil.random(intConstants[11], intConstants[12]);
        this.isElite = isElite;
    }
}
