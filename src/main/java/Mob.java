/*
 * Models one actor that moves in the world and attacks Player targets. update() advances a
 * per-tick state machine keyed by state and picks the frame to show in frameIndex; paint() draws
 * that frame with an HP bar, a rank label and status icons. Both read the shared template in
 * templates[templateId] and the static tables that the class initializer builds from the constants
 * array, so all of these must exist before the first Mob is made. Other code steers a mob between
 * ticks through startAttack, setRoom, setLeader, setGuard, setSkill, hurt and startDying, which
 * only set fields that the next update() acts on. Static helpers search GameState.mobs, and
 * pollServerList runs a blocking loop that fetches a server list into the MainMidlet arrays.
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
 * Instance fields hold per-object state, while the three byte tables, the constants array and the
 * Vector fields are static. They are built once when the class initializes and are shared by
 * every Mob.
 *
 * bodyWidth and bodyHeight are the body width and height. paint uses them for bar size and for the
 * placement of names and icons.
 *
 * A world actor driven one tick at a time by update(), which runs a state machine over case 1
 * through case 9 using the shared template table.
 *
 * A mob whose drawing and movement are driven by the shared template templates[templateId]. Its
 * home point and range bound how far it chases.
 *
 * An Actor that keeps its position, target, action and frame state, and draws the effect parts of
 * its current frame using the shared constants table.
 */
public final class Mob extends Actor {
    /**
     * Upper bound used by the HP bar. paint divides hp by the larger of maxHp and hp, so a mob
     * whose hp is above maxHp shows a full bar rather than one wider than its background.
     */
    public int maxHp;
    /**
     * Set by startAttack. It is cleared wherever a hit is handed to takeHit or a Missile is
     * spawned. At the start of each tick, update() delivers a hit that is still pending unless
     * state is constants[13]. If there is no target, update() just clears the flag.
     */
    public boolean hitPending;
    /**
     * Facing. paint mirrors the body by its sign, and updateMovement multiplies each step by it.
     * update(), updateSkill and the follow methods set it to constants[0] or constants[3]
     * depending on which side of the target the mob is on. updateHurt instead stores the negated
     * facing of the enemy.
     */
    public int direction = Mob.constants[0];
    /**
     * Wall-clock time at which updateMovement last switched the mob into state constants[2] by its
     * random draw. Until that happens it is zero, so the wall-clock test in case 2 then compares
     * the current time with standDelay alone.
     */
    private long standStartTime;
    /**
     * When set, case 1 reads its level to decide whether speedX grows or shrinks. When it is null,
     * case 1 reads Player.self() instead.
     */
    public static Player localPlayer;
    private static BossMarker marker;
    /**
     * Blocks position changes. updateMovement does not move a frozen mob, and followLeader,
     * followTarget and the approach, return and vertical-follow steps of case 3 all require it to
     * be false. updateSkill does not test it, so a frozen mob still steps toward a leader or
     * guard.
     */
    public boolean frozen;
    /**
     * Frame sequence read by getFrameValue. The row is templateId minus constants[4], and the
     * column is tick modulo the row length. case 1 uses it to pick the frame of a mob that is
     * reset after leaving the world bounds.
     */
    private static byte[][] frameTable;
    /**
     * The constructor appends every BossMarker it creates here. Nothing in this class removes
     * them.
     */
    public static Vector markers;
    /**
     * Copied from the constructor argument. It is cleared, together with frozen, hidden, chasing
     * and moving, on each tick that update() runs case 1.
     */
    public boolean alive;
    /**
     * Room assigned by setRoom. Whenever destination equals constants[0], case 3 reads startX and
     * startY from it and then either sets its reached flag or fires a missile at it, so it must be
     * non-null then.
     */
    private Room room;
    public int posX;
    /**
     * Time stamp taken by startDying. paint uses it to shrink templates constants[14] and
     * constants[15] while they are in state constants[0]. case 1 uses it to release those two
     * templates from state 1 once more than 1200 ms have passed.
     */
    private long deathTime;
    /**
     * Per-mob offset in wait times and step sizes (id modulo constants[43], constants[18],
     * constants[13] or constants[2]), so mobs that share a template do not move in lockstep. It is
     * also the key for findById. update() skips the death override for the id constants[3].
     */
    public short id;
    /**
     * This is filled by initConstants as the first step of the static block. Every table size,
     * index and stored value below is read from it, so nothing may touch it earlier.
     * Holds 176 entries, filled only by initConstants. Indexes 0, 1 and 2, the ones used in
     * drawing, evaluate to 1, 0 and 2.
     */
    private static int[] constants;
    /**
     * What is shown this tick. For non-animated mobs it indexes template.images and must stay
     * below images.length; otherwise update() treats the mob as unable to act and isVisible()
     * reports it hidden. For animated mobs it indexes template.records instead.
     */
    private int frameIndex;
    public int baseX;
    /**
     * The constructor fills this. Apart from that, it is read only as the first operand of the
     * gate in update(), so while it stays non-null that gate passes without evaluating the
     * template range.
     */
    private Vector messageQueue;
    public int posY;
    /**
     * Passed together with damage to takeHit and Missile.spawn on every attack.
     */
    public int mpDamage;
    public int bodyWidth;
    /**
     * Together with moving, this enables the step toward a target or room in case 3, followLeader
     * and followTarget. The step back to baseX/baseY needs both flags to be false, so a mob with
     * chasing set does not take the homeward step.
     */
    public boolean chasing;
    public static MobTemplate[] templates;
    /**
     * Player that updateSkill walks the mob toward, by one constants[45]th of the gap per tick.
     * The walk ends when the guard is close or is in state constants[18] or constants[118]. While
     * guard is set, case 3 hands control to followLeader, where the guard's position overrides the
     * leader's.
     */
    private Player guard;
    /**
     * Index into Player.bobOffsets. Movement type 4 resets it to constants[3] on ticks with
     * vertical movement, and paint applies an offset only while it is above constants[3]. paint
     * advances it only for the four templates listed there, and those are exactly the templates
     * that type 4 leaves alone.
     */
    private byte bobFrame;
    /**
     * Set to constants[45] by hurt() and decremented once per updateHurt call while the game is
     * not paused. When it is no longer positive, updateHurt ends the hurt state.
     */
    private int hurtTimer;
    /**
     * Set by startDying. While it is true, each updateMovement call forces state constants[0] and
     * throws the mob using the enemy's facing. updateHurt also reads it to choose death over
     * recovery.
     */
    public boolean dying;
    /**
     * Selects the drawing pipeline. Animated mobs draw parts from template.records and sprites,
     * cut from the single sheet images[constants[1]]. Other mobs draw the whole image
     * images[frameIndex]. The flag also changes the HP bar size, the frames that update() picks,
     * and the checks in isVisible.
     */
    public boolean animated;
    /**
     * Mob that updateSkill steers toward. The reference is cleared once the leader is close, in
     * state constants[0] or in state zero, and also when followLeader or followTarget runs off the
     * end of a skill row. While it is set, case 3 hands control to followLeader.
     */
    private Mob leader;
    /**
     * Position inside template.idleFrames for the animated part drawing. paint and paintTopEffects
     * both advance it, so if both run in the same frame it steps twice.
     */
    private int frameCursor;
    /**
     * baseX and baseY form the anchor point a mob in case 3 returns to and may not stray from
     * by more than its template's range. Case 6 uses baseY as the landing height.
     */
    public int baseY;
    /**
     * Its meaning depends on the state. In case 1 it is horizontal velocity. In case 3 it counts
     * approach ticks and is cleared when the mob gets home. startDying and updateHurt load it with
     * a facing shifted left. startAttack and setRoom clear it, so the case 3 counter starts at
     * zero.
     */
    private int speedX;
    /**
     * Index into templates. None of the accesses are range-checked, so it must be a valid index,
     * or the constructor, update() and paint throw.
     */
    public int templateId;
    /**
     * Frame sequence for state 9, read by getStateFrame with the same row and column rule as
     * frameTable.
     */
    private static byte[][] stateFrames;
    /**
     * Like direction, this default comes from the static constants array. It is valid only once
     * class initialization has completed.
     * Both field initializers index the static constants array, so it must be filled before the
     * first Mob is constructed.
     */
    private int verticalDirection = Mob.constants[0];
    /**
     * Server names taken from the comma-separated notice line in pollServerList. They are trimmed
     * and appended in order.
     */
    public static Vector serverNames;
    /**
     * Added to standStartTime before the wall-clock test in case 2.
     */
    private static long standDelay;
    /**
     * Selects the branch of the switch in update(). A value with no case there does nothing.
     * update() and isVisible() also choose between constants[0] and constants[1] depending on
     * whether this is zero.
     */
    public int state;
    /**
     * Player chosen by startAttack. Case 3 dereferences it when destination is zero, and
     * followTarget dereferences it in its attack phase, so it must be non-null then. Delivering a
     * pending hit at the start of update() sets it back to null.
     */
    private Player target;
    /**
     * Positive values draw a label from GameData.rankLabels and make update() call
     * AutoTask.release when the mob is removed. Three values enlarge the HP bar. Animated shooters
     * pass it to Missile.spawn, and findTarget and findByRank filter on it.
     */
    public short rank;
    public short mobLevel;
    /**
     * Effect id played by the follow methods and updateSkill. When there is no leader or guard, a
     * negative value makes case 3 run its own approach instead of followTarget. followLeader and
     * updateSkill replace constants[3] with constants[144] before spawning a TimedEffect, but
     * followTarget does not.
     */
    private short skillEffectId;
    public int damage;
    /**
     * Current hit points. When hp is not positive, update() forces state constants[0], except for
     * id constants[3]. case 1 restores hp from the template on reset, and hurt() does nothing
     * while hp is at or below zero.
     */
    public int hp;
    /**
     * Walk frame sequence for non-animated mobs at or above constants[4], read by getMoveFrame
     * with the row given by templateId minus constants[4].
     */
    private static byte[][] moveFrameTable;
    public int bodyHeight;
    private int animPhase;
    /**
     * Step counter for animated mobs inside idleFrames or a moveFrames row. Each user wraps it
     * against the length of its own row, so switching rows without resetting it can leave it past
     * the end of a shorter row.
     */
    private int animFrame;
    /**
     * Counter with several uses. It is the fall speed in case 1 and case 6 and the wait counter in
     * cases 2 and 4. In case 3 and the follow methods it is a phase flag: zero means approaching
     * and constants[0] means returning home. startDying, updateHurt and updateMovement load it
     * with constants[112].
     */
    private int animTimer;
    /**
     * Ticks left before case 1 may bounce off a flagged tile again. A bounce sets it to
     * constants[49], and each in-bounds tick decrements it while positive.
     */
    private int cooldown;
    /**
     * When true, update() takes the mob out of GameState.mobs once hp is not positive. This
     * happens after the switch, so the mob still finishes its current tick.
     */
    private boolean removeOnDeath;
    /**
     * Where case 3 heads. Zero means the target Player, and constants[0] means the room set by
     * setRoom. Any other value leaves the destination at constants[1], constants[1].
     */
    private int destination;
    /**
     * Together with chasing, this enables the approach step in case 3, followLeader and
     * followTarget. The return step needs it to be false.
     */
    public boolean moving;
    public boolean hidden;
    /**
     * Edge latches for movement type 4 mobs that belong to an owner. A latch is set when the mob
     * reaches baseX plus or minus range while the owner is in state constants[0] or constants[44].
     * Both latches are cleared while the owner is in any other state.
     */
    private boolean turnedAtLeft;
    private boolean turnedAtRight;
    /**
     * Player that a type 4 mob at or above constants[113] stays near. The owner's state and its
     * distance change the step size and how edges are handled. Without an owner such a mob does
     * not move.
     */
    public Player owner;
    /**
     * Player that hurt this mob. updateHurt and updateMovement read its facing and position. It is
     * cleared when the hurt timer runs out.
     */
    public Player enemy;
    /**
     * A busy or frozen mob is not moved by updateMovement and is shown at frame constants[1].
     */
    public boolean busy;
    /**
     * Skips both the movement and the frame choice in updateMovement, so frameIndex keeps its last
     * value.
     */
    public boolean disabled;
    public int amount;
    public int flags;
    /**
     * Selects the HP bar fill colour through getBarColor.
     */
    public int barType;
    /**
     * Cleared by startDying. findTarget only considers mobs whose attackTimer is positive.
     */
    public int attackTimer;
    /**
     * How a skill is shown. Zero spawns a TimedEffect. Otherwise constants[0] spawns an
     * EffectSprite when skillEffectId is above constants[3], and any other value spawns nothing.
     */
    private byte attackType;
    public boolean marked;
    public int level;
    public int speed;
    public int cellX;
    public int cellY;
    /**
     * Set after the handshake line is written. While it is false, each poll shows the connecting
     * screen first.
     */
    public static boolean handshakeSent;
    /**
     * Result of the first reply line from the server. While it is false, the handshake is sent
     * again on each new connection.
     */
    public static boolean serverAccepted;
    /**
     * Keeps pollServerList looping. It is cleared only after a server list has been parsed, saved
     * and shown.
     */
    public static boolean connecting;
    /**
     * Row of moveFrames that the follow methods play. It is copied into currentSequence at the
     * start of each attack-phase call.
     */
    private byte skillSequence;
    private int currentSequence;
    public int experience;
    private long lastTime;
    private int counter;
    public boolean removed;
    public int lastX;
    public int lastY;
    public boolean friendly;
    /**
     * showMark, showOrbit, grayName, showPulse and bombTimer are read here only by paint, where
     * each one adds icons above or around the body.
     */
    public boolean showMark;
    public boolean showOrbit;
    public boolean grayName;
    public boolean showPulse;
    public boolean bombTimer;

    // Builds the static lookup tables.
    static {
        initConstants();
        markers = new Vector();
        // The outer length is constants[148]. Any slot not assigned below stays null, and
        // getMoveFrame, which catches nothing, would throw for a template mapped to such a slot.
        byte[][] moveRows = new byte[Mob.constants[148]][];
        // Each row follows the same steps: allocate a row of a given length, fill chosen
        // positions, then store the row in its outer slot. Every inner index must be smaller than the
        // row length. For example, data2 has length constants[45] and is written at index
        // constants[13], so constants[45] must exceed constants[13].
        byte[] data2 = new byte[Mob.constants[45]];
        data2[Mob.constants[1]] = (byte) Mob.constants[13];
        data2[Mob.constants[0]] = (byte) Mob.constants[45];
        data2[Mob.constants[2]] = (byte) Mob.constants[18];
        data2[Mob.constants[13]] = (byte) Mob.constants[44];
        moveRows[Mob.constants[1]] = data2;
        // A row allocated with no stores holds only zero bytes. Its length still must be non-zero,
        // because getMoveFrame takes tick modulo the row length.
        moveRows[Mob.constants[0]] = new byte[Mob.constants[0]];
        // Each row is a fresh array, so later code that changes one row affects no other, even
        // where two rows hold the same values.
        byte[] data3 = new byte[Mob.constants[9]];
        data3[Mob.constants[1]] = (byte) Mob.constants[2];
        data3[Mob.constants[0]] = (byte) Mob.constants[2];
        data3[Mob.constants[2]] = (byte) Mob.constants[2];
        data3[Mob.constants[13]] = (byte) Mob.constants[2];
        data3[Mob.constants[45]] = (byte) Mob.constants[13];
        data3[Mob.constants[18]] = (byte) Mob.constants[13];
        data3[Mob.constants[44]] = (byte) Mob.constants[13];
        data3[Mob.constants[46]] = (byte) Mob.constants[13];
        moveRows[Mob.constants[2]] = data3;
        byte[] data4 = new byte[Mob.constants[2]];
        data4[Mob.constants[1]] = (byte) Mob.constants[1];
        data4[Mob.constants[0]] = (byte) Mob.constants[0];
        moveRows[Mob.constants[13]] = data4;
        byte[] data5 = new byte[Mob.constants[2]];
        data5[Mob.constants[1]] = (byte) Mob.constants[1];
        data5[Mob.constants[0]] = (byte) Mob.constants[0];
        moveRows[Mob.constants[45]] = data5;
        byte[] data6 = new byte[Mob.constants[13]];
        data6[Mob.constants[1]] = (byte) Mob.constants[13];
        data6[Mob.constants[0]] = (byte) Mob.constants[45];
        data6[Mob.constants[2]] = (byte) Mob.constants[18];
        moveRows[Mob.constants[18]] = data6;
        moveRows[Mob.constants[44]] = new byte[Mob.constants[0]];
        byte[] data7 = new byte[Mob.constants[44]];
        data7[Mob.constants[1]] = (byte) Mob.constants[13];
        data7[Mob.constants[0]] = (byte) Mob.constants[13];
        data7[Mob.constants[2]] = (byte) Mob.constants[45];
        data7[Mob.constants[13]] = (byte) Mob.constants[45];
        data7[Mob.constants[45]] = (byte) Mob.constants[18];
        data7[Mob.constants[18]] = (byte) Mob.constants[18];
        moveRows[Mob.constants[46]] = data7;
        moveRows[Mob.constants[9]] = new byte[Mob.constants[0]];
        byte[] data8 = new byte[Mob.constants[13]];
        data8[Mob.constants[1]] = (byte) Mob.constants[13];
        data8[Mob.constants[0]] = (byte) Mob.constants[45];
        data8[Mob.constants[2]] = (byte) Mob.constants[18];
        moveRows[Mob.constants[17]] = data8;
        byte[] data9 = new byte[Mob.constants[18]];
        data9[Mob.constants[1]] = (byte) Mob.constants[1];
        data9[Mob.constants[0]] = (byte) Mob.constants[0];
        data9[Mob.constants[2]] = (byte) Mob.constants[2];
        data9[Mob.constants[13]] = (byte) Mob.constants[13];
        data9[Mob.constants[45]] = (byte) Mob.constants[45];
        moveRows[Mob.constants[43]] = data9;
        byte[] data10 = new byte[Mob.constants[13]];
        data10[Mob.constants[1]] = (byte) Mob.constants[13];
        data10[Mob.constants[0]] = (byte) Mob.constants[45];
        data10[Mob.constants[2]] = (byte) Mob.constants[18];
        moveRows[Mob.constants[140]] = data10;
        byte[] data11 = new byte[Mob.constants[13]];
        data11[Mob.constants[1]] = (byte) Mob.constants[45];
        data11[Mob.constants[0]] = (byte) Mob.constants[18];
        data11[Mob.constants[2]] = (byte) Mob.constants[44];
        moveRows[Mob.constants[54]] = data11;
        moveRows[Mob.constants[111]] = new byte[Mob.constants[0]];
        byte[] data12 = new byte[Mob.constants[2]];
        data12[Mob.constants[1]] = (byte) Mob.constants[1];
        data12[Mob.constants[0]] = (byte) Mob.constants[0];
        moveRows[Mob.constants[118]] = data12;
        byte[] data13 = new byte[Mob.constants[2]];
        data13[Mob.constants[1]] = (byte) Mob.constants[1];
        data13[Mob.constants[0]] = (byte) Mob.constants[0];
        moveRows[Mob.constants[53]] = data13;
        byte[] data14 = new byte[Mob.constants[44]];
        data14[Mob.constants[1]] = (byte) Mob.constants[13];
        data14[Mob.constants[0]] = (byte) Mob.constants[13];
        data14[Mob.constants[2]] = (byte) Mob.constants[45];
        data14[Mob.constants[13]] = (byte) Mob.constants[45];
        data14[Mob.constants[45]] = (byte) Mob.constants[18];
        data14[Mob.constants[18]] = (byte) Mob.constants[18];
        moveRows[Mob.constants[49]] = data14;
        byte[] data15 = new byte[Mob.constants[13]];
        data15[Mob.constants[1]] = (byte) Mob.constants[1];
        data15[Mob.constants[0]] = (byte) Mob.constants[0];
        data15[Mob.constants[2]] = (byte) Mob.constants[2];
        moveRows[Mob.constants[149]] = data15;
        byte[] data16 = new byte[Mob.constants[13]];
        data16[Mob.constants[1]] = (byte) Mob.constants[1];
        data16[Mob.constants[0]] = (byte) Mob.constants[0];
        data16[Mob.constants[2]] = (byte) Mob.constants[2];
        moveRows[Mob.constants[150]] = data16;
        byte[] data17 = new byte[Mob.constants[45]];
        data17[Mob.constants[1]] = (byte) Mob.constants[18];
        data17[Mob.constants[0]] = (byte) Mob.constants[44];
        data17[Mob.constants[2]] = (byte) Mob.constants[46];
        data17[Mob.constants[13]] = (byte) Mob.constants[9];
        moveRows[Mob.constants[151]] = data17;
        byte[] data18 = new byte[Mob.constants[13]];
        data18[Mob.constants[1]] = (byte) Mob.constants[1];
        data18[Mob.constants[0]] = (byte) Mob.constants[0];
        data18[Mob.constants[2]] = (byte) Mob.constants[2];
        moveRows[Mob.constants[52]] = data18;
        byte[] data19 = new byte[Mob.constants[13]];
        data19[Mob.constants[1]] = (byte) Mob.constants[1];
        data19[Mob.constants[0]] = (byte) Mob.constants[0];
        data19[Mob.constants[2]] = (byte) Mob.constants[2];
        moveRows[Mob.constants[152]] = data19;
        byte[] data20 = new byte[Mob.constants[13]];
        data20[Mob.constants[1]] = (byte) Mob.constants[1];
        data20[Mob.constants[0]] = (byte) Mob.constants[0];
        data20[Mob.constants[2]] = (byte) Mob.constants[2];
        moveRows[Mob.constants[129]] = data20;
        byte[] data21 = new byte[Mob.constants[45]];
        data21[Mob.constants[1]] = (byte) Mob.constants[13];
        data21[Mob.constants[0]] = (byte) Mob.constants[45];
        data21[Mob.constants[2]] = (byte) Mob.constants[18];
        data21[Mob.constants[13]] = (byte) Mob.constants[44];
        moveRows[Mob.constants[153]] = data21;
        byte[] data22 = new byte[Mob.constants[13]];
        data22[Mob.constants[1]] = (byte) Mob.constants[1];
        data22[Mob.constants[0]] = (byte) Mob.constants[0];
        data22[Mob.constants[2]] = (byte) Mob.constants[2];
        moveRows[Mob.constants[47]] = data22;
        byte[] data23 = new byte[Mob.constants[45]];
        data23[Mob.constants[1]] = (byte) Mob.constants[1];
        data23[Mob.constants[0]] = (byte) Mob.constants[0];
        data23[Mob.constants[2]] = (byte) Mob.constants[2];
        data23[Mob.constants[13]] = (byte) Mob.constants[13];
        moveRows[Mob.constants[154]] = data23;
        byte[] data24 = new byte[Mob.constants[13]];
        data24[Mob.constants[1]] = (byte) Mob.constants[1];
        data24[Mob.constants[0]] = (byte) Mob.constants[0];
        data24[Mob.constants[2]] = (byte) Mob.constants[2];
        moveRows[Mob.constants[126]] = data24;
        byte[] data25 = new byte[Mob.constants[13]];
        data25[Mob.constants[1]] = (byte) Mob.constants[1];
        data25[Mob.constants[0]] = (byte) Mob.constants[0];
        data25[Mob.constants[2]] = (byte) Mob.constants[2];
        moveRows[Mob.constants[155]] = data25;
        byte[] data26 = new byte[Mob.constants[13]];
        data26[Mob.constants[1]] = (byte) Mob.constants[1];
        data26[Mob.constants[0]] = (byte) Mob.constants[0];
        data26[Mob.constants[2]] = (byte) Mob.constants[2];
        moveRows[Mob.constants[128]] = data26;
        byte[] data27 = new byte[Mob.constants[13]];
        data27[Mob.constants[1]] = (byte) Mob.constants[1];
        data27[Mob.constants[0]] = (byte) Mob.constants[0];
        data27[Mob.constants[2]] = (byte) Mob.constants[2];
        moveRows[Mob.constants[156]] = data27;
        moveRows[Mob.constants[98]] = new byte[Mob.constants[0]];
        moveRows[Mob.constants[157]] = new byte[Mob.constants[0]];
        moveRows[Mob.constants[158]] = new byte[Mob.constants[0]];
        moveRows[Mob.constants[125]] = new byte[Mob.constants[0]];
        byte[] data28 = new byte[Mob.constants[13]];
        data28[Mob.constants[1]] = (byte) Mob.constants[1];
        data28[Mob.constants[0]] = (byte) Mob.constants[0];
        data28[Mob.constants[2]] = (byte) Mob.constants[2];
        moveRows[Mob.constants[159]] = data28;
        moveRows[Mob.constants[160]] = new byte[Mob.constants[0]];
        moveRows[Mob.constants[161]] = new byte[Mob.constants[0]];
        // From this row on, each stored value is written into two slots, so getMoveFrame returns
        // that value for two of the tick remainders.
        byte[] data29 = new byte[Mob.constants[44]];
        data29[Mob.constants[1]] = (byte) Mob.constants[1];
        data29[Mob.constants[0]] = (byte) Mob.constants[1];
        data29[Mob.constants[2]] = (byte) Mob.constants[0];
        data29[Mob.constants[13]] = (byte) Mob.constants[0];
        data29[Mob.constants[45]] = (byte) Mob.constants[2];
        data29[Mob.constants[18]] = (byte) Mob.constants[2];
        moveRows[Mob.constants[162]] = data29;
        byte[] data30 = new byte[Mob.constants[43]];
        data30[Mob.constants[1]] = (byte) Mob.constants[1];
        data30[Mob.constants[0]] = (byte) Mob.constants[1];
        data30[Mob.constants[2]] = (byte) Mob.constants[0];
        data30[Mob.constants[13]] = (byte) Mob.constants[0];
        data30[Mob.constants[45]] = (byte) Mob.constants[2];
        data30[Mob.constants[18]] = (byte) Mob.constants[2];
        data30[Mob.constants[44]] = (byte) Mob.constants[13];
        data30[Mob.constants[46]] = (byte) Mob.constants[13];
        data30[Mob.constants[9]] = (byte) Mob.constants[45];
        data30[Mob.constants[17]] = (byte) Mob.constants[45];
        moveRows[Mob.constants[163]] = data30;
        byte[] data31 = new byte[Mob.constants[9]];
        data31[Mob.constants[1]] = (byte) Mob.constants[1];
        data31[Mob.constants[0]] = (byte) Mob.constants[1];
        data31[Mob.constants[2]] = (byte) Mob.constants[0];
        data31[Mob.constants[13]] = (byte) Mob.constants[0];
        data31[Mob.constants[45]] = (byte) Mob.constants[2];
        data31[Mob.constants[18]] = (byte) Mob.constants[2];
        data31[Mob.constants[44]] = (byte) Mob.constants[13];
        data31[Mob.constants[46]] = (byte) Mob.constants[13];
        moveRows[Mob.constants[164]] = data31;
        byte[] data32 = new byte[Mob.constants[9]];
        data32[Mob.constants[1]] = (byte) Mob.constants[1];
        data32[Mob.constants[0]] = (byte) Mob.constants[1];
        data32[Mob.constants[2]] = (byte) Mob.constants[0];
        data32[Mob.constants[13]] = (byte) Mob.constants[0];
        data32[Mob.constants[45]] = (byte) Mob.constants[2];
        data32[Mob.constants[18]] = (byte) Mob.constants[2];
        data32[Mob.constants[44]] = (byte) Mob.constants[13];
        data32[Mob.constants[46]] = (byte) Mob.constants[13];
        moveRows[Mob.constants[63]] = data32;
        byte[] data33 = new byte[Mob.constants[9]];
        data33[Mob.constants[1]] = (byte) Mob.constants[1];
        data33[Mob.constants[0]] = (byte) Mob.constants[1];
        data33[Mob.constants[2]] = (byte) Mob.constants[0];
        data33[Mob.constants[13]] = (byte) Mob.constants[0];
        data33[Mob.constants[45]] = (byte) Mob.constants[2];
        data33[Mob.constants[18]] = (byte) Mob.constants[2];
        data33[Mob.constants[44]] = (byte) Mob.constants[13];
        data33[Mob.constants[46]] = (byte) Mob.constants[13];
        moveRows[Mob.constants[165]] = data33;
        byte[] data34 = new byte[Mob.constants[9]];
        data34[Mob.constants[1]] = (byte) Mob.constants[1];
        data34[Mob.constants[0]] = (byte) Mob.constants[1];
        data34[Mob.constants[2]] = (byte) Mob.constants[0];
        data34[Mob.constants[13]] = (byte) Mob.constants[0];
        data34[Mob.constants[45]] = (byte) Mob.constants[2];
        data34[Mob.constants[18]] = (byte) Mob.constants[2];
        data34[Mob.constants[44]] = (byte) Mob.constants[13];
        data34[Mob.constants[46]] = (byte) Mob.constants[13];
        moveRows[Mob.constants[166]] = data34;
        byte[] data35 = new byte[Mob.constants[9]];
        data35[Mob.constants[1]] = (byte) Mob.constants[1];
        data35[Mob.constants[0]] = (byte) Mob.constants[1];
        data35[Mob.constants[2]] = (byte) Mob.constants[0];
        data35[Mob.constants[13]] = (byte) Mob.constants[0];
        data35[Mob.constants[45]] = (byte) Mob.constants[2];
        data35[Mob.constants[18]] = (byte) Mob.constants[2];
        data35[Mob.constants[44]] = (byte) Mob.constants[13];
        data35[Mob.constants[46]] = (byte) Mob.constants[13];
        moveRows[Mob.constants[167]] = data35;
        byte[] data36 = new byte[Mob.constants[9]];
        data36[Mob.constants[1]] = (byte) Mob.constants[1];
        data36[Mob.constants[0]] = (byte) Mob.constants[1];
        data36[Mob.constants[2]] = (byte) Mob.constants[0];
        data36[Mob.constants[13]] = (byte) Mob.constants[0];
        data36[Mob.constants[45]] = (byte) Mob.constants[2];
        data36[Mob.constants[18]] = (byte) Mob.constants[2];
        data36[Mob.constants[44]] = (byte) Mob.constants[13];
        data36[Mob.constants[46]] = (byte) Mob.constants[13];
        moveRows[Mob.constants[168]] = data36;
        byte[] data37 = new byte[Mob.constants[9]];
        data37[Mob.constants[1]] = (byte) Mob.constants[1];
        data37[Mob.constants[0]] = (byte) Mob.constants[1];
        data37[Mob.constants[2]] = (byte) Mob.constants[0];
        data37[Mob.constants[13]] = (byte) Mob.constants[0];
        data37[Mob.constants[45]] = (byte) Mob.constants[2];
        data37[Mob.constants[18]] = (byte) Mob.constants[2];
        data37[Mob.constants[44]] = (byte) Mob.constants[13];
        data37[Mob.constants[46]] = (byte) Mob.constants[13];
        moveRows[Mob.constants[169]] = data37;
        byte[] data38 = new byte[Mob.constants[9]];
        data38[Mob.constants[1]] = (byte) Mob.constants[1];
        data38[Mob.constants[0]] = (byte) Mob.constants[1];
        data38[Mob.constants[2]] = (byte) Mob.constants[0];
        data38[Mob.constants[13]] = (byte) Mob.constants[0];
        data38[Mob.constants[45]] = (byte) Mob.constants[2];
        data38[Mob.constants[18]] = (byte) Mob.constants[2];
        data38[Mob.constants[44]] = (byte) Mob.constants[13];
        data38[Mob.constants[46]] = (byte) Mob.constants[13];
        moveRows[Mob.constants[170]] = data38;
        byte[] data39 = new byte[Mob.constants[9]];
        data39[Mob.constants[1]] = (byte) Mob.constants[1];
        data39[Mob.constants[0]] = (byte) Mob.constants[1];
        data39[Mob.constants[2]] = (byte) Mob.constants[0];
        data39[Mob.constants[13]] = (byte) Mob.constants[0];
        data39[Mob.constants[45]] = (byte) Mob.constants[2];
        data39[Mob.constants[18]] = (byte) Mob.constants[2];
        data39[Mob.constants[44]] = (byte) Mob.constants[13];
        data39[Mob.constants[46]] = (byte) Mob.constants[13];
        moveRows[Mob.constants[171]] = data39;
        byte[] data40 = new byte[Mob.constants[9]];
        data40[Mob.constants[1]] = (byte) Mob.constants[1];
        data40[Mob.constants[0]] = (byte) Mob.constants[1];
        data40[Mob.constants[2]] = (byte) Mob.constants[0];
        data40[Mob.constants[13]] = (byte) Mob.constants[0];
        data40[Mob.constants[45]] = (byte) Mob.constants[2];
        data40[Mob.constants[18]] = (byte) Mob.constants[2];
        data40[Mob.constants[44]] = (byte) Mob.constants[13];
        data40[Mob.constants[46]] = (byte) Mob.constants[13];
        moveRows[Mob.constants[51]] = data40;
        byte[] data41 = new byte[Mob.constants[9]];
        data41[Mob.constants[1]] = (byte) Mob.constants[1];
        data41[Mob.constants[0]] = (byte) Mob.constants[1];
        data41[Mob.constants[2]] = (byte) Mob.constants[0];
        data41[Mob.constants[13]] = (byte) Mob.constants[0];
        data41[Mob.constants[45]] = (byte) Mob.constants[2];
        data41[Mob.constants[18]] = (byte) Mob.constants[2];
        data41[Mob.constants[44]] = (byte) Mob.constants[13];
        data41[Mob.constants[46]] = (byte) Mob.constants[13];
        moveRows[Mob.constants[172]] = data41;
        byte[] data42 = new byte[Mob.constants[9]];
        data42[Mob.constants[1]] = (byte) Mob.constants[1];
        data42[Mob.constants[0]] = (byte) Mob.constants[1];
        data42[Mob.constants[2]] = (byte) Mob.constants[0];
        data42[Mob.constants[13]] = (byte) Mob.constants[0];
        data42[Mob.constants[45]] = (byte) Mob.constants[2];
        data42[Mob.constants[18]] = (byte) Mob.constants[2];
        data42[Mob.constants[44]] = (byte) Mob.constants[13];
        data42[Mob.constants[46]] = (byte) Mob.constants[13];
        moveRows[Mob.constants[173]] = data42;
        byte[] data43 = new byte[Mob.constants[2]];
        data43[Mob.constants[1]] = (byte) Mob.constants[1];
        data43[Mob.constants[0]] = (byte) Mob.constants[0];
        moveRows[Mob.constants[174]] = data43;
        // constants[175] is used here as an index into moveFrameTable. It is also the outer length of
        // frameTable and stateFrames. This store succeeds only because moveFrameTable was sized with
        // constants[148], which is larger.
        byte[] data44 = new byte[Mob.constants[2]];
        // This last row is stored at slot constants[175]. The two tables that follow are only
        // constants[175] long, so they use slots up to constants[174].
        data44[Mob.constants[1]] = (byte) Mob.constants[1];
        data44[Mob.constants[0]] = (byte) Mob.constants[0];
        moveRows[Mob.constants[175]] = data44;
        // The static field is published only after every row is stored. No code sees moveFrameTable partly
        // built, unless a store above throws, in which case the field stays null and class
        // initialization fails.
        moveFrameTable = moveRows;
        // frameTable is sized constants[175]. The highest slot it writes is constants[174], so
        // constants[175] must exceed constants[174]. Indexing it with constants[175], as moveFrameTable
        // does, would throw.
        byte[][] frameRows = new byte[Mob.constants[175]][];
        // Every row stored in frameTable, except the last one at constants[174], is filled by the
        // same eight stores. getFrameValue therefore returns the same sequence for each of those
        // templates.
        byte[] data46 = new byte[Mob.constants[9]];
        data46[Mob.constants[1]] = (byte) Mob.constants[1];
        data46[Mob.constants[0]] = (byte) Mob.constants[1];
        data46[Mob.constants[2]] = (byte) Mob.constants[0];
        data46[Mob.constants[13]] = (byte) Mob.constants[0];
        data46[Mob.constants[45]] = (byte) Mob.constants[2];
        data46[Mob.constants[18]] = (byte) Mob.constants[2];
        data46[Mob.constants[44]] = (byte) Mob.constants[13];
        data46[Mob.constants[46]] = (byte) Mob.constants[13];
        // Slot order here mirrors the moveFrameTable build: constants[1], [0], [2], [13], [45], [18] and
        // so on. The two tables can therefore be compared row by row using the same outer index.
        frameRows[Mob.constants[1]] = data46;
        byte[] data47 = new byte[Mob.constants[9]];
        data47[Mob.constants[1]] = (byte) Mob.constants[1];
        data47[Mob.constants[0]] = (byte) Mob.constants[1];
        data47[Mob.constants[2]] = (byte) Mob.constants[0];
        data47[Mob.constants[13]] = (byte) Mob.constants[0];
        data47[Mob.constants[45]] = (byte) Mob.constants[2];
        data47[Mob.constants[18]] = (byte) Mob.constants[2];
        data47[Mob.constants[44]] = (byte) Mob.constants[13];
        data47[Mob.constants[46]] = (byte) Mob.constants[13];
        frameRows[Mob.constants[0]] = data47;
        byte[] data48 = new byte[Mob.constants[9]];
        data48[Mob.constants[1]] = (byte) Mob.constants[1];
        data48[Mob.constants[0]] = (byte) Mob.constants[1];
        data48[Mob.constants[2]] = (byte) Mob.constants[0];
        data48[Mob.constants[13]] = (byte) Mob.constants[0];
        data48[Mob.constants[45]] = (byte) Mob.constants[2];
        data48[Mob.constants[18]] = (byte) Mob.constants[2];
        data48[Mob.constants[44]] = (byte) Mob.constants[13];
        data48[Mob.constants[46]] = (byte) Mob.constants[13];
        frameRows[Mob.constants[2]] = data48;
        byte[] data49 = new byte[Mob.constants[9]];
        data49[Mob.constants[1]] = (byte) Mob.constants[1];
        data49[Mob.constants[0]] = (byte) Mob.constants[1];
        data49[Mob.constants[2]] = (byte) Mob.constants[0];
        data49[Mob.constants[13]] = (byte) Mob.constants[0];
        data49[Mob.constants[45]] = (byte) Mob.constants[2];
        data49[Mob.constants[18]] = (byte) Mob.constants[2];
        data49[Mob.constants[44]] = (byte) Mob.constants[13];
        data49[Mob.constants[46]] = (byte) Mob.constants[13];
        frameRows[Mob.constants[13]] = data49;
        byte[] data50 = new byte[Mob.constants[9]];
        data50[Mob.constants[1]] = (byte) Mob.constants[1];
        data50[Mob.constants[0]] = (byte) Mob.constants[1];
        data50[Mob.constants[2]] = (byte) Mob.constants[0];
        data50[Mob.constants[13]] = (byte) Mob.constants[0];
        data50[Mob.constants[45]] = (byte) Mob.constants[2];
        data50[Mob.constants[18]] = (byte) Mob.constants[2];
        data50[Mob.constants[44]] = (byte) Mob.constants[13];
        data50[Mob.constants[46]] = (byte) Mob.constants[13];
        frameRows[Mob.constants[45]] = data50;
        byte[] data51 = new byte[Mob.constants[9]];
        data51[Mob.constants[1]] = (byte) Mob.constants[1];
        data51[Mob.constants[0]] = (byte) Mob.constants[1];
        data51[Mob.constants[2]] = (byte) Mob.constants[0];
        data51[Mob.constants[13]] = (byte) Mob.constants[0];
        data51[Mob.constants[45]] = (byte) Mob.constants[2];
        data51[Mob.constants[18]] = (byte) Mob.constants[2];
        data51[Mob.constants[44]] = (byte) Mob.constants[13];
        data51[Mob.constants[46]] = (byte) Mob.constants[13];
        frameRows[Mob.constants[18]] = data51;
        byte[] data52 = new byte[Mob.constants[9]];
        data52[Mob.constants[1]] = (byte) Mob.constants[1];
        data52[Mob.constants[0]] = (byte) Mob.constants[1];
        data52[Mob.constants[2]] = (byte) Mob.constants[0];
        data52[Mob.constants[13]] = (byte) Mob.constants[0];
        data52[Mob.constants[45]] = (byte) Mob.constants[2];
        data52[Mob.constants[18]] = (byte) Mob.constants[2];
        data52[Mob.constants[44]] = (byte) Mob.constants[13];
        data52[Mob.constants[46]] = (byte) Mob.constants[13];
        frameRows[Mob.constants[44]] = data52;
        byte[] data53 = new byte[Mob.constants[9]];
        data53[Mob.constants[1]] = (byte) Mob.constants[1];
        data53[Mob.constants[0]] = (byte) Mob.constants[1];
        data53[Mob.constants[2]] = (byte) Mob.constants[0];
        data53[Mob.constants[13]] = (byte) Mob.constants[0];
        data53[Mob.constants[45]] = (byte) Mob.constants[2];
        data53[Mob.constants[18]] = (byte) Mob.constants[2];
        data53[Mob.constants[44]] = (byte) Mob.constants[13];
        data53[Mob.constants[46]] = (byte) Mob.constants[13];
        frameRows[Mob.constants[46]] = data53;
        byte[] data54 = new byte[Mob.constants[9]];
        data54[Mob.constants[1]] = (byte) Mob.constants[1];
        data54[Mob.constants[0]] = (byte) Mob.constants[1];
        data54[Mob.constants[2]] = (byte) Mob.constants[0];
        data54[Mob.constants[13]] = (byte) Mob.constants[0];
        data54[Mob.constants[45]] = (byte) Mob.constants[2];
        data54[Mob.constants[18]] = (byte) Mob.constants[2];
        data54[Mob.constants[44]] = (byte) Mob.constants[13];
        data54[Mob.constants[46]] = (byte) Mob.constants[13];
        frameRows[Mob.constants[9]] = data54;
        byte[] data55 = new byte[Mob.constants[9]];
        data55[Mob.constants[1]] = (byte) Mob.constants[1];
        data55[Mob.constants[0]] = (byte) Mob.constants[1];
        data55[Mob.constants[2]] = (byte) Mob.constants[0];
        data55[Mob.constants[13]] = (byte) Mob.constants[0];
        data55[Mob.constants[45]] = (byte) Mob.constants[2];
        data55[Mob.constants[18]] = (byte) Mob.constants[2];
        data55[Mob.constants[44]] = (byte) Mob.constants[13];
        data55[Mob.constants[46]] = (byte) Mob.constants[13];
        frameRows[Mob.constants[17]] = data55;
        byte[] data56 = new byte[Mob.constants[9]];
        data56[Mob.constants[1]] = (byte) Mob.constants[1];
        data56[Mob.constants[0]] = (byte) Mob.constants[1];
        data56[Mob.constants[2]] = (byte) Mob.constants[0];
        data56[Mob.constants[13]] = (byte) Mob.constants[0];
        data56[Mob.constants[45]] = (byte) Mob.constants[2];
        data56[Mob.constants[18]] = (byte) Mob.constants[2];
        data56[Mob.constants[44]] = (byte) Mob.constants[13];
        data56[Mob.constants[46]] = (byte) Mob.constants[13];
        frameRows[Mob.constants[43]] = data56;
        byte[] data57 = new byte[Mob.constants[9]];
        data57[Mob.constants[1]] = (byte) Mob.constants[1];
        data57[Mob.constants[0]] = (byte) Mob.constants[1];
        data57[Mob.constants[2]] = (byte) Mob.constants[0];
        data57[Mob.constants[13]] = (byte) Mob.constants[0];
        data57[Mob.constants[45]] = (byte) Mob.constants[2];
        data57[Mob.constants[18]] = (byte) Mob.constants[2];
        data57[Mob.constants[44]] = (byte) Mob.constants[13];
        data57[Mob.constants[46]] = (byte) Mob.constants[13];
        frameRows[Mob.constants[140]] = data57;
        byte[] data58 = new byte[Mob.constants[9]];
        data58[Mob.constants[1]] = (byte) Mob.constants[1];
        data58[Mob.constants[0]] = (byte) Mob.constants[1];
        data58[Mob.constants[2]] = (byte) Mob.constants[0];
        data58[Mob.constants[13]] = (byte) Mob.constants[0];
        data58[Mob.constants[45]] = (byte) Mob.constants[2];
        data58[Mob.constants[18]] = (byte) Mob.constants[2];
        data58[Mob.constants[44]] = (byte) Mob.constants[13];
        data58[Mob.constants[46]] = (byte) Mob.constants[13];
        frameRows[Mob.constants[54]] = data58;
        byte[] data59 = new byte[Mob.constants[9]];
        data59[Mob.constants[1]] = (byte) Mob.constants[1];
        data59[Mob.constants[0]] = (byte) Mob.constants[1];
        data59[Mob.constants[2]] = (byte) Mob.constants[0];
        data59[Mob.constants[13]] = (byte) Mob.constants[0];
        data59[Mob.constants[45]] = (byte) Mob.constants[2];
        data59[Mob.constants[18]] = (byte) Mob.constants[2];
        data59[Mob.constants[44]] = (byte) Mob.constants[13];
        data59[Mob.constants[46]] = (byte) Mob.constants[13];
        frameRows[Mob.constants[111]] = data59;
        byte[] data60 = new byte[Mob.constants[9]];
        data60[Mob.constants[1]] = (byte) Mob.constants[1];
        data60[Mob.constants[0]] = (byte) Mob.constants[1];
        data60[Mob.constants[2]] = (byte) Mob.constants[0];
        data60[Mob.constants[13]] = (byte) Mob.constants[0];
        data60[Mob.constants[45]] = (byte) Mob.constants[2];
        data60[Mob.constants[18]] = (byte) Mob.constants[2];
        data60[Mob.constants[44]] = (byte) Mob.constants[13];
        data60[Mob.constants[46]] = (byte) Mob.constants[13];
        frameRows[Mob.constants[118]] = data60;
        byte[] data61 = new byte[Mob.constants[9]];
        data61[Mob.constants[1]] = (byte) Mob.constants[1];
        data61[Mob.constants[0]] = (byte) Mob.constants[1];
        data61[Mob.constants[2]] = (byte) Mob.constants[0];
        data61[Mob.constants[13]] = (byte) Mob.constants[0];
        data61[Mob.constants[45]] = (byte) Mob.constants[2];
        data61[Mob.constants[18]] = (byte) Mob.constants[2];
        data61[Mob.constants[44]] = (byte) Mob.constants[13];
        data61[Mob.constants[46]] = (byte) Mob.constants[13];
        frameRows[Mob.constants[53]] = data61;
        byte[] data62 = new byte[Mob.constants[9]];
        data62[Mob.constants[1]] = (byte) Mob.constants[1];
        data62[Mob.constants[0]] = (byte) Mob.constants[1];
        data62[Mob.constants[2]] = (byte) Mob.constants[0];
        data62[Mob.constants[13]] = (byte) Mob.constants[0];
        data62[Mob.constants[45]] = (byte) Mob.constants[2];
        data62[Mob.constants[18]] = (byte) Mob.constants[2];
        data62[Mob.constants[44]] = (byte) Mob.constants[13];
        data62[Mob.constants[46]] = (byte) Mob.constants[13];
        frameRows[Mob.constants[49]] = data62;
        byte[] data63 = new byte[Mob.constants[9]];
        data63[Mob.constants[1]] = (byte) Mob.constants[1];
        data63[Mob.constants[0]] = (byte) Mob.constants[1];
        data63[Mob.constants[2]] = (byte) Mob.constants[0];
        data63[Mob.constants[13]] = (byte) Mob.constants[0];
        data63[Mob.constants[45]] = (byte) Mob.constants[2];
        data63[Mob.constants[18]] = (byte) Mob.constants[2];
        data63[Mob.constants[44]] = (byte) Mob.constants[13];
        data63[Mob.constants[46]] = (byte) Mob.constants[13];
        frameRows[Mob.constants[149]] = data63;
        byte[] data64 = new byte[Mob.constants[9]];
        data64[Mob.constants[1]] = (byte) Mob.constants[1];
        data64[Mob.constants[0]] = (byte) Mob.constants[1];
        data64[Mob.constants[2]] = (byte) Mob.constants[0];
        data64[Mob.constants[13]] = (byte) Mob.constants[0];
        data64[Mob.constants[45]] = (byte) Mob.constants[2];
        data64[Mob.constants[18]] = (byte) Mob.constants[2];
        data64[Mob.constants[44]] = (byte) Mob.constants[13];
        data64[Mob.constants[46]] = (byte) Mob.constants[13];
        frameRows[Mob.constants[150]] = data64;
        byte[] data65 = new byte[Mob.constants[9]];
        data65[Mob.constants[1]] = (byte) Mob.constants[1];
        data65[Mob.constants[0]] = (byte) Mob.constants[1];
        data65[Mob.constants[2]] = (byte) Mob.constants[0];
        data65[Mob.constants[13]] = (byte) Mob.constants[0];
        data65[Mob.constants[45]] = (byte) Mob.constants[2];
        data65[Mob.constants[18]] = (byte) Mob.constants[2];
        data65[Mob.constants[44]] = (byte) Mob.constants[13];
        data65[Mob.constants[46]] = (byte) Mob.constants[13];
        frameRows[Mob.constants[151]] = data65;
        byte[] data66 = new byte[Mob.constants[9]];
        data66[Mob.constants[1]] = (byte) Mob.constants[1];
        data66[Mob.constants[0]] = (byte) Mob.constants[1];
        data66[Mob.constants[2]] = (byte) Mob.constants[0];
        data66[Mob.constants[13]] = (byte) Mob.constants[0];
        data66[Mob.constants[45]] = (byte) Mob.constants[2];
        data66[Mob.constants[18]] = (byte) Mob.constants[2];
        data66[Mob.constants[44]] = (byte) Mob.constants[13];
        data66[Mob.constants[46]] = (byte) Mob.constants[13];
        frameRows[Mob.constants[52]] = data66;
        byte[] data67 = new byte[Mob.constants[9]];
        data67[Mob.constants[1]] = (byte) Mob.constants[1];
        data67[Mob.constants[0]] = (byte) Mob.constants[1];
        data67[Mob.constants[2]] = (byte) Mob.constants[0];
        data67[Mob.constants[13]] = (byte) Mob.constants[0];
        data67[Mob.constants[45]] = (byte) Mob.constants[2];
        data67[Mob.constants[18]] = (byte) Mob.constants[2];
        data67[Mob.constants[44]] = (byte) Mob.constants[13];
        data67[Mob.constants[46]] = (byte) Mob.constants[13];
        frameRows[Mob.constants[152]] = data67;
        byte[] data68 = new byte[Mob.constants[9]];
        data68[Mob.constants[1]] = (byte) Mob.constants[1];
        data68[Mob.constants[0]] = (byte) Mob.constants[1];
        data68[Mob.constants[2]] = (byte) Mob.constants[0];
        data68[Mob.constants[13]] = (byte) Mob.constants[0];
        data68[Mob.constants[45]] = (byte) Mob.constants[2];
        data68[Mob.constants[18]] = (byte) Mob.constants[2];
        data68[Mob.constants[44]] = (byte) Mob.constants[13];
        data68[Mob.constants[46]] = (byte) Mob.constants[13];
        frameRows[Mob.constants[129]] = data68;
        byte[] data69 = new byte[Mob.constants[9]];
        data69[Mob.constants[1]] = (byte) Mob.constants[1];
        data69[Mob.constants[0]] = (byte) Mob.constants[1];
        data69[Mob.constants[2]] = (byte) Mob.constants[0];
        data69[Mob.constants[13]] = (byte) Mob.constants[0];
        data69[Mob.constants[45]] = (byte) Mob.constants[2];
        data69[Mob.constants[18]] = (byte) Mob.constants[2];
        data69[Mob.constants[44]] = (byte) Mob.constants[13];
        data69[Mob.constants[46]] = (byte) Mob.constants[13];
        frameRows[Mob.constants[153]] = data69;
        byte[] data70 = new byte[Mob.constants[9]];
        data70[Mob.constants[1]] = (byte) Mob.constants[1];
        data70[Mob.constants[0]] = (byte) Mob.constants[1];
        data70[Mob.constants[2]] = (byte) Mob.constants[0];
        data70[Mob.constants[13]] = (byte) Mob.constants[0];
        data70[Mob.constants[45]] = (byte) Mob.constants[2];
        data70[Mob.constants[18]] = (byte) Mob.constants[2];
        data70[Mob.constants[44]] = (byte) Mob.constants[13];
        data70[Mob.constants[46]] = (byte) Mob.constants[13];
        frameRows[Mob.constants[47]] = data70;
        byte[] data71 = new byte[Mob.constants[9]];
        data71[Mob.constants[1]] = (byte) Mob.constants[1];
        data71[Mob.constants[0]] = (byte) Mob.constants[1];
        data71[Mob.constants[2]] = (byte) Mob.constants[0];
        data71[Mob.constants[13]] = (byte) Mob.constants[0];
        data71[Mob.constants[45]] = (byte) Mob.constants[2];
        data71[Mob.constants[18]] = (byte) Mob.constants[2];
        data71[Mob.constants[44]] = (byte) Mob.constants[13];
        data71[Mob.constants[46]] = (byte) Mob.constants[13];
        frameRows[Mob.constants[154]] = data71;
        byte[] data72 = new byte[Mob.constants[9]];
        data72[Mob.constants[1]] = (byte) Mob.constants[1];
        data72[Mob.constants[0]] = (byte) Mob.constants[1];
        data72[Mob.constants[2]] = (byte) Mob.constants[0];
        data72[Mob.constants[13]] = (byte) Mob.constants[0];
        data72[Mob.constants[45]] = (byte) Mob.constants[2];
        data72[Mob.constants[18]] = (byte) Mob.constants[2];
        data72[Mob.constants[44]] = (byte) Mob.constants[13];
        data72[Mob.constants[46]] = (byte) Mob.constants[13];
        frameRows[Mob.constants[126]] = data72;
        byte[] data73 = new byte[Mob.constants[9]];
        data73[Mob.constants[1]] = (byte) Mob.constants[1];
        data73[Mob.constants[0]] = (byte) Mob.constants[1];
        data73[Mob.constants[2]] = (byte) Mob.constants[0];
        data73[Mob.constants[13]] = (byte) Mob.constants[0];
        data73[Mob.constants[45]] = (byte) Mob.constants[2];
        data73[Mob.constants[18]] = (byte) Mob.constants[2];
        data73[Mob.constants[44]] = (byte) Mob.constants[13];
        data73[Mob.constants[46]] = (byte) Mob.constants[13];
        frameRows[Mob.constants[155]] = data73;
        byte[] data74 = new byte[Mob.constants[9]];
        data74[Mob.constants[1]] = (byte) Mob.constants[1];
        data74[Mob.constants[0]] = (byte) Mob.constants[1];
        data74[Mob.constants[2]] = (byte) Mob.constants[0];
        data74[Mob.constants[13]] = (byte) Mob.constants[0];
        data74[Mob.constants[45]] = (byte) Mob.constants[2];
        data74[Mob.constants[18]] = (byte) Mob.constants[2];
        data74[Mob.constants[44]] = (byte) Mob.constants[13];
        data74[Mob.constants[46]] = (byte) Mob.constants[13];
        frameRows[Mob.constants[128]] = data74;
        byte[] data75 = new byte[Mob.constants[9]];
        data75[Mob.constants[1]] = (byte) Mob.constants[1];
        data75[Mob.constants[0]] = (byte) Mob.constants[1];
        data75[Mob.constants[2]] = (byte) Mob.constants[0];
        data75[Mob.constants[13]] = (byte) Mob.constants[0];
        data75[Mob.constants[45]] = (byte) Mob.constants[2];
        data75[Mob.constants[18]] = (byte) Mob.constants[2];
        data75[Mob.constants[44]] = (byte) Mob.constants[13];
        data75[Mob.constants[46]] = (byte) Mob.constants[13];
        frameRows[Mob.constants[156]] = data75;
        byte[] data76 = new byte[Mob.constants[9]];
        data76[Mob.constants[1]] = (byte) Mob.constants[1];
        data76[Mob.constants[0]] = (byte) Mob.constants[1];
        data76[Mob.constants[2]] = (byte) Mob.constants[0];
        data76[Mob.constants[13]] = (byte) Mob.constants[0];
        data76[Mob.constants[45]] = (byte) Mob.constants[2];
        data76[Mob.constants[18]] = (byte) Mob.constants[2];
        data76[Mob.constants[44]] = (byte) Mob.constants[13];
        data76[Mob.constants[46]] = (byte) Mob.constants[13];
        frameRows[Mob.constants[98]] = data76;
        byte[] data77 = new byte[Mob.constants[9]];
        data77[Mob.constants[1]] = (byte) Mob.constants[1];
        data77[Mob.constants[0]] = (byte) Mob.constants[1];
        data77[Mob.constants[2]] = (byte) Mob.constants[0];
        data77[Mob.constants[13]] = (byte) Mob.constants[0];
        data77[Mob.constants[45]] = (byte) Mob.constants[2];
        data77[Mob.constants[18]] = (byte) Mob.constants[2];
        data77[Mob.constants[44]] = (byte) Mob.constants[13];
        data77[Mob.constants[46]] = (byte) Mob.constants[13];
        frameRows[Mob.constants[157]] = data77;
        byte[] data78 = new byte[Mob.constants[9]];
        data78[Mob.constants[1]] = (byte) Mob.constants[1];
        data78[Mob.constants[0]] = (byte) Mob.constants[1];
        data78[Mob.constants[2]] = (byte) Mob.constants[0];
        data78[Mob.constants[13]] = (byte) Mob.constants[0];
        data78[Mob.constants[45]] = (byte) Mob.constants[2];
        data78[Mob.constants[18]] = (byte) Mob.constants[2];
        data78[Mob.constants[44]] = (byte) Mob.constants[13];
        data78[Mob.constants[46]] = (byte) Mob.constants[13];
        frameRows[Mob.constants[158]] = data78;
        byte[] data79 = new byte[Mob.constants[9]];
        data79[Mob.constants[1]] = (byte) Mob.constants[1];
        data79[Mob.constants[0]] = (byte) Mob.constants[1];
        data79[Mob.constants[2]] = (byte) Mob.constants[0];
        data79[Mob.constants[13]] = (byte) Mob.constants[0];
        data79[Mob.constants[45]] = (byte) Mob.constants[2];
        data79[Mob.constants[18]] = (byte) Mob.constants[2];
        data79[Mob.constants[44]] = (byte) Mob.constants[13];
        data79[Mob.constants[46]] = (byte) Mob.constants[13];
        frameRows[Mob.constants[125]] = data79;
        byte[] data80 = new byte[Mob.constants[9]];
        data80[Mob.constants[1]] = (byte) Mob.constants[1];
        data80[Mob.constants[0]] = (byte) Mob.constants[1];
        data80[Mob.constants[2]] = (byte) Mob.constants[0];
        data80[Mob.constants[13]] = (byte) Mob.constants[0];
        data80[Mob.constants[45]] = (byte) Mob.constants[2];
        data80[Mob.constants[18]] = (byte) Mob.constants[2];
        data80[Mob.constants[44]] = (byte) Mob.constants[13];
        data80[Mob.constants[46]] = (byte) Mob.constants[13];
        frameRows[Mob.constants[159]] = data80;
        byte[] data81 = new byte[Mob.constants[9]];
        data81[Mob.constants[1]] = (byte) Mob.constants[1];
        data81[Mob.constants[0]] = (byte) Mob.constants[1];
        data81[Mob.constants[2]] = (byte) Mob.constants[0];
        data81[Mob.constants[13]] = (byte) Mob.constants[0];
        data81[Mob.constants[45]] = (byte) Mob.constants[2];
        data81[Mob.constants[18]] = (byte) Mob.constants[2];
        data81[Mob.constants[44]] = (byte) Mob.constants[13];
        data81[Mob.constants[46]] = (byte) Mob.constants[13];
        frameRows[Mob.constants[160]] = data81;
        byte[] data82 = new byte[Mob.constants[9]];
        data82[Mob.constants[1]] = (byte) Mob.constants[1];
        data82[Mob.constants[0]] = (byte) Mob.constants[1];
        data82[Mob.constants[2]] = (byte) Mob.constants[0];
        data82[Mob.constants[13]] = (byte) Mob.constants[0];
        data82[Mob.constants[45]] = (byte) Mob.constants[2];
        data82[Mob.constants[18]] = (byte) Mob.constants[2];
        data82[Mob.constants[44]] = (byte) Mob.constants[13];
        data82[Mob.constants[46]] = (byte) Mob.constants[13];
        frameRows[Mob.constants[161]] = data82;
        byte[] data83 = new byte[Mob.constants[9]];
        data83[Mob.constants[1]] = (byte) Mob.constants[1];
        data83[Mob.constants[0]] = (byte) Mob.constants[1];
        data83[Mob.constants[2]] = (byte) Mob.constants[0];
        data83[Mob.constants[13]] = (byte) Mob.constants[0];
        data83[Mob.constants[45]] = (byte) Mob.constants[2];
        data83[Mob.constants[18]] = (byte) Mob.constants[2];
        data83[Mob.constants[44]] = (byte) Mob.constants[13];
        data83[Mob.constants[46]] = (byte) Mob.constants[13];
        frameRows[Mob.constants[162]] = data83;
        byte[] data84 = new byte[Mob.constants[9]];
        data84[Mob.constants[1]] = (byte) Mob.constants[1];
        data84[Mob.constants[0]] = (byte) Mob.constants[1];
        data84[Mob.constants[2]] = (byte) Mob.constants[0];
        data84[Mob.constants[13]] = (byte) Mob.constants[0];
        data84[Mob.constants[45]] = (byte) Mob.constants[2];
        data84[Mob.constants[18]] = (byte) Mob.constants[2];
        data84[Mob.constants[44]] = (byte) Mob.constants[13];
        data84[Mob.constants[46]] = (byte) Mob.constants[13];
        frameRows[Mob.constants[163]] = data84;
        byte[] data85 = new byte[Mob.constants[9]];
        data85[Mob.constants[1]] = (byte) Mob.constants[1];
        data85[Mob.constants[0]] = (byte) Mob.constants[1];
        data85[Mob.constants[2]] = (byte) Mob.constants[0];
        data85[Mob.constants[13]] = (byte) Mob.constants[0];
        data85[Mob.constants[45]] = (byte) Mob.constants[2];
        data85[Mob.constants[18]] = (byte) Mob.constants[2];
        data85[Mob.constants[44]] = (byte) Mob.constants[13];
        data85[Mob.constants[46]] = (byte) Mob.constants[13];
        frameRows[Mob.constants[164]] = data85;
        byte[] data86 = new byte[Mob.constants[9]];
        data86[Mob.constants[1]] = (byte) Mob.constants[1];
        data86[Mob.constants[0]] = (byte) Mob.constants[1];
        data86[Mob.constants[2]] = (byte) Mob.constants[0];
        data86[Mob.constants[13]] = (byte) Mob.constants[0];
        data86[Mob.constants[45]] = (byte) Mob.constants[2];
        data86[Mob.constants[18]] = (byte) Mob.constants[2];
        data86[Mob.constants[44]] = (byte) Mob.constants[13];
        data86[Mob.constants[46]] = (byte) Mob.constants[13];
        frameRows[Mob.constants[63]] = data86;
        byte[] data87 = new byte[Mob.constants[9]];
        data87[Mob.constants[1]] = (byte) Mob.constants[1];
        data87[Mob.constants[0]] = (byte) Mob.constants[1];
        data87[Mob.constants[2]] = (byte) Mob.constants[0];
        data87[Mob.constants[13]] = (byte) Mob.constants[0];
        data87[Mob.constants[45]] = (byte) Mob.constants[2];
        data87[Mob.constants[18]] = (byte) Mob.constants[2];
        data87[Mob.constants[44]] = (byte) Mob.constants[13];
        data87[Mob.constants[46]] = (byte) Mob.constants[13];
        frameRows[Mob.constants[165]] = data87;
        byte[] data88 = new byte[Mob.constants[9]];
        data88[Mob.constants[1]] = (byte) Mob.constants[1];
        data88[Mob.constants[0]] = (byte) Mob.constants[1];
        data88[Mob.constants[2]] = (byte) Mob.constants[0];
        data88[Mob.constants[13]] = (byte) Mob.constants[0];
        data88[Mob.constants[45]] = (byte) Mob.constants[2];
        data88[Mob.constants[18]] = (byte) Mob.constants[2];
        data88[Mob.constants[44]] = (byte) Mob.constants[13];
        data88[Mob.constants[46]] = (byte) Mob.constants[13];
        frameRows[Mob.constants[166]] = data88;
        byte[] data89 = new byte[Mob.constants[9]];
        data89[Mob.constants[1]] = (byte) Mob.constants[1];
        data89[Mob.constants[0]] = (byte) Mob.constants[1];
        data89[Mob.constants[2]] = (byte) Mob.constants[0];
        data89[Mob.constants[13]] = (byte) Mob.constants[0];
        data89[Mob.constants[45]] = (byte) Mob.constants[2];
        data89[Mob.constants[18]] = (byte) Mob.constants[2];
        data89[Mob.constants[44]] = (byte) Mob.constants[13];
        data89[Mob.constants[46]] = (byte) Mob.constants[13];
        frameRows[Mob.constants[167]] = data89;
        byte[] data90 = new byte[Mob.constants[9]];
        data90[Mob.constants[1]] = (byte) Mob.constants[1];
        data90[Mob.constants[0]] = (byte) Mob.constants[1];
        data90[Mob.constants[2]] = (byte) Mob.constants[0];
        data90[Mob.constants[13]] = (byte) Mob.constants[0];
        data90[Mob.constants[45]] = (byte) Mob.constants[2];
        data90[Mob.constants[18]] = (byte) Mob.constants[2];
        data90[Mob.constants[44]] = (byte) Mob.constants[13];
        data90[Mob.constants[46]] = (byte) Mob.constants[13];
        frameRows[Mob.constants[168]] = data90;
        byte[] data91 = new byte[Mob.constants[9]];
        data91[Mob.constants[1]] = (byte) Mob.constants[1];
        data91[Mob.constants[0]] = (byte) Mob.constants[1];
        data91[Mob.constants[2]] = (byte) Mob.constants[0];
        data91[Mob.constants[13]] = (byte) Mob.constants[0];
        data91[Mob.constants[45]] = (byte) Mob.constants[2];
        data91[Mob.constants[18]] = (byte) Mob.constants[2];
        data91[Mob.constants[44]] = (byte) Mob.constants[13];
        data91[Mob.constants[46]] = (byte) Mob.constants[13];
        frameRows[Mob.constants[169]] = data91;
        byte[] data92 = new byte[Mob.constants[9]];
        data92[Mob.constants[1]] = (byte) Mob.constants[1];
        data92[Mob.constants[0]] = (byte) Mob.constants[1];
        data92[Mob.constants[2]] = (byte) Mob.constants[0];
        data92[Mob.constants[13]] = (byte) Mob.constants[0];
        data92[Mob.constants[45]] = (byte) Mob.constants[2];
        data92[Mob.constants[18]] = (byte) Mob.constants[2];
        data92[Mob.constants[44]] = (byte) Mob.constants[13];
        data92[Mob.constants[46]] = (byte) Mob.constants[13];
        frameRows[Mob.constants[170]] = data92;
        byte[] data93 = new byte[Mob.constants[9]];
        data93[Mob.constants[1]] = (byte) Mob.constants[1];
        data93[Mob.constants[0]] = (byte) Mob.constants[1];
        data93[Mob.constants[2]] = (byte) Mob.constants[0];
        data93[Mob.constants[13]] = (byte) Mob.constants[0];
        data93[Mob.constants[45]] = (byte) Mob.constants[2];
        data93[Mob.constants[18]] = (byte) Mob.constants[2];
        data93[Mob.constants[44]] = (byte) Mob.constants[13];
        data93[Mob.constants[46]] = (byte) Mob.constants[13];
        frameRows[Mob.constants[171]] = data93;
        byte[] data94 = new byte[Mob.constants[9]];
        data94[Mob.constants[1]] = (byte) Mob.constants[1];
        data94[Mob.constants[0]] = (byte) Mob.constants[1];
        data94[Mob.constants[2]] = (byte) Mob.constants[0];
        data94[Mob.constants[13]] = (byte) Mob.constants[0];
        data94[Mob.constants[45]] = (byte) Mob.constants[2];
        data94[Mob.constants[18]] = (byte) Mob.constants[2];
        data94[Mob.constants[44]] = (byte) Mob.constants[13];
        data94[Mob.constants[46]] = (byte) Mob.constants[13];
        frameRows[Mob.constants[51]] = data94;
        byte[] data95 = new byte[Mob.constants[9]];
        data95[Mob.constants[1]] = (byte) Mob.constants[1];
        data95[Mob.constants[0]] = (byte) Mob.constants[1];
        data95[Mob.constants[2]] = (byte) Mob.constants[0];
        data95[Mob.constants[13]] = (byte) Mob.constants[0];
        data95[Mob.constants[45]] = (byte) Mob.constants[2];
        data95[Mob.constants[18]] = (byte) Mob.constants[2];
        data95[Mob.constants[44]] = (byte) Mob.constants[13];
        data95[Mob.constants[46]] = (byte) Mob.constants[13];
        frameRows[Mob.constants[172]] = data95;
        byte[] data96 = new byte[Mob.constants[9]];
        data96[Mob.constants[1]] = (byte) Mob.constants[1];
        data96[Mob.constants[0]] = (byte) Mob.constants[1];
        data96[Mob.constants[2]] = (byte) Mob.constants[0];
        data96[Mob.constants[13]] = (byte) Mob.constants[0];
        data96[Mob.constants[45]] = (byte) Mob.constants[2];
        data96[Mob.constants[18]] = (byte) Mob.constants[2];
        data96[Mob.constants[44]] = (byte) Mob.constants[13];
        data96[Mob.constants[46]] = (byte) Mob.constants[13];
        frameRows[Mob.constants[173]] = data96;
        // The final slot gets a row with no stores, so getFrameValue returns its zero byte for a
        // template mapped there.
        frameRows[Mob.constants[174]] = new byte[Mob.constants[0]];
        // Like moveFrameTable, the field is assigned only after the build completes. Until then it is
        // null, and a failure above leaves it null with the class unusable.
        frameTable = frameRows;
        // stateFrames uses the same outer length and the same slot order as frameTable, but most
        // of its rows are short.
        byte[][] stateRows = new byte[Mob.constants[175]][];
        // A five-store row. Rows constants[1], constants[46], constants[9], constants[17] and
        // constants[140] get identical contents.
        byte[] data98 = new byte[Mob.constants[18]];
        data98[Mob.constants[1]] = (byte) Mob.constants[18];
        data98[Mob.constants[0]] = (byte) Mob.constants[45];
        data98[Mob.constants[2]] = (byte) Mob.constants[13];
        data98[Mob.constants[13]] = (byte) Mob.constants[2];
        data98[Mob.constants[45]] = (byte) Mob.constants[0];
        stateRows[Mob.constants[1]] = data98;
        // These rows have length constants[1]. If that length is zero, the modulo in getStateFrame
        // throws, the exception is caught, and such templates get constants[1] back.
        stateRows[Mob.constants[0]] = new byte[Mob.constants[1]];
        stateRows[Mob.constants[2]] = new byte[Mob.constants[1]];
        stateRows[Mob.constants[13]] = new byte[Mob.constants[1]];
        stateRows[Mob.constants[45]] = new byte[Mob.constants[1]];
        stateRows[Mob.constants[18]] = new byte[Mob.constants[1]];
        stateRows[Mob.constants[44]] = new byte[Mob.constants[1]];
        byte[] data99 = new byte[Mob.constants[18]];
        data99[Mob.constants[1]] = (byte) Mob.constants[18];
        data99[Mob.constants[0]] = (byte) Mob.constants[45];
        data99[Mob.constants[2]] = (byte) Mob.constants[13];
        data99[Mob.constants[13]] = (byte) Mob.constants[2];
        data99[Mob.constants[45]] = (byte) Mob.constants[0];
        stateRows[Mob.constants[46]] = data99;
        byte[] data100 = new byte[Mob.constants[18]];
        data100[Mob.constants[1]] = (byte) Mob.constants[18];
        data100[Mob.constants[0]] = (byte) Mob.constants[45];
        data100[Mob.constants[2]] = (byte) Mob.constants[13];
        data100[Mob.constants[13]] = (byte) Mob.constants[2];
        data100[Mob.constants[45]] = (byte) Mob.constants[0];
        stateRows[Mob.constants[9]] = data100;
        byte[] data101 = new byte[Mob.constants[18]];
        data101[Mob.constants[1]] = (byte) Mob.constants[18];
        data101[Mob.constants[0]] = (byte) Mob.constants[45];
        data101[Mob.constants[2]] = (byte) Mob.constants[13];
        data101[Mob.constants[13]] = (byte) Mob.constants[2];
        data101[Mob.constants[45]] = (byte) Mob.constants[0];
        stateRows[Mob.constants[17]] = data101;
        stateRows[Mob.constants[43]] = new byte[Mob.constants[1]];
        byte[] data102 = new byte[Mob.constants[18]];
        data102[Mob.constants[1]] = (byte) Mob.constants[18];
        data102[Mob.constants[0]] = (byte) Mob.constants[45];
        data102[Mob.constants[2]] = (byte) Mob.constants[13];
        data102[Mob.constants[13]] = (byte) Mob.constants[2];
        data102[Mob.constants[45]] = (byte) Mob.constants[0];
        stateRows[Mob.constants[140]] = data102;
        stateRows[Mob.constants[54]] = new byte[Mob.constants[1]];
        stateRows[Mob.constants[111]] = new byte[Mob.constants[1]];
        stateRows[Mob.constants[118]] = new byte[Mob.constants[1]];
        stateRows[Mob.constants[53]] = new byte[Mob.constants[1]];
        stateRows[Mob.constants[49]] = new byte[Mob.constants[1]];
        stateRows[Mob.constants[149]] = new byte[Mob.constants[1]];
        stateRows[Mob.constants[150]] = new byte[Mob.constants[1]];
        stateRows[Mob.constants[151]] = new byte[Mob.constants[1]];
        stateRows[Mob.constants[52]] = new byte[Mob.constants[1]];
        stateRows[Mob.constants[152]] = new byte[Mob.constants[1]];
        stateRows[Mob.constants[129]] = new byte[Mob.constants[1]];
        stateRows[Mob.constants[153]] = new byte[Mob.constants[1]];
        stateRows[Mob.constants[47]] = new byte[Mob.constants[1]];
        stateRows[Mob.constants[154]] = new byte[Mob.constants[1]];
        stateRows[Mob.constants[126]] = new byte[Mob.constants[1]];
        stateRows[Mob.constants[155]] = new byte[Mob.constants[1]];
        stateRows[Mob.constants[128]] = new byte[Mob.constants[1]];
        stateRows[Mob.constants[156]] = new byte[Mob.constants[1]];
        stateRows[Mob.constants[98]] = new byte[Mob.constants[1]];
        stateRows[Mob.constants[157]] = new byte[Mob.constants[1]];
        stateRows[Mob.constants[158]] = new byte[Mob.constants[1]];
        stateRows[Mob.constants[125]] = new byte[Mob.constants[1]];
        stateRows[Mob.constants[159]] = new byte[Mob.constants[1]];
        stateRows[Mob.constants[160]] = new byte[Mob.constants[1]];
        stateRows[Mob.constants[161]] = new byte[Mob.constants[1]];
        stateRows[Mob.constants[162]] = new byte[Mob.constants[1]];
        stateRows[Mob.constants[163]] = new byte[Mob.constants[1]];
        stateRows[Mob.constants[164]] = new byte[Mob.constants[1]];
        stateRows[Mob.constants[63]] = new byte[Mob.constants[1]];
        // From constants[165] onward, stateFrames switches to the same eight-entry paired rows
        // that frameTable uses. Each row is again a distinct array of length constants[9].
        byte[] data103 = new byte[Mob.constants[9]];
        // Like frameTable, every row from here to constants[173] is the same eight-store row, and
        // constants[174] gets an empty row.
        data103[Mob.constants[1]] = (byte) Mob.constants[1];
        data103[Mob.constants[0]] = (byte) Mob.constants[1];
        data103[Mob.constants[2]] = (byte) Mob.constants[0];
        data103[Mob.constants[13]] = (byte) Mob.constants[0];
        data103[Mob.constants[45]] = (byte) Mob.constants[2];
        data103[Mob.constants[18]] = (byte) Mob.constants[2];
        data103[Mob.constants[44]] = (byte) Mob.constants[13];
        data103[Mob.constants[46]] = (byte) Mob.constants[13];
        stateRows[Mob.constants[165]] = data103;
        byte[] data104 = new byte[Mob.constants[9]];
        data104[Mob.constants[1]] = (byte) Mob.constants[1];
        data104[Mob.constants[0]] = (byte) Mob.constants[1];
        data104[Mob.constants[2]] = (byte) Mob.constants[0];
        data104[Mob.constants[13]] = (byte) Mob.constants[0];
        data104[Mob.constants[45]] = (byte) Mob.constants[2];
        data104[Mob.constants[18]] = (byte) Mob.constants[2];
        data104[Mob.constants[44]] = (byte) Mob.constants[13];
        data104[Mob.constants[46]] = (byte) Mob.constants[13];
        stateRows[Mob.constants[166]] = data104;
        byte[] data105 = new byte[Mob.constants[9]];
        data105[Mob.constants[1]] = (byte) Mob.constants[1];
        data105[Mob.constants[0]] = (byte) Mob.constants[1];
        data105[Mob.constants[2]] = (byte) Mob.constants[0];
        data105[Mob.constants[13]] = (byte) Mob.constants[0];
        data105[Mob.constants[45]] = (byte) Mob.constants[2];
        data105[Mob.constants[18]] = (byte) Mob.constants[2];
        data105[Mob.constants[44]] = (byte) Mob.constants[13];
        data105[Mob.constants[46]] = (byte) Mob.constants[13];
        stateRows[Mob.constants[167]] = data105;
        byte[] data106 = new byte[Mob.constants[9]];
        data106[Mob.constants[1]] = (byte) Mob.constants[1];
        data106[Mob.constants[0]] = (byte) Mob.constants[1];
        data106[Mob.constants[2]] = (byte) Mob.constants[0];
        data106[Mob.constants[13]] = (byte) Mob.constants[0];
        data106[Mob.constants[45]] = (byte) Mob.constants[2];
        data106[Mob.constants[18]] = (byte) Mob.constants[2];
        data106[Mob.constants[44]] = (byte) Mob.constants[13];
        data106[Mob.constants[46]] = (byte) Mob.constants[13];
        stateRows[Mob.constants[168]] = data106;
        byte[] data107 = new byte[Mob.constants[9]];
        data107[Mob.constants[1]] = (byte) Mob.constants[1];
        data107[Mob.constants[0]] = (byte) Mob.constants[1];
        data107[Mob.constants[2]] = (byte) Mob.constants[0];
        data107[Mob.constants[13]] = (byte) Mob.constants[0];
        data107[Mob.constants[45]] = (byte) Mob.constants[2];
        data107[Mob.constants[18]] = (byte) Mob.constants[2];
        data107[Mob.constants[44]] = (byte) Mob.constants[13];
        data107[Mob.constants[46]] = (byte) Mob.constants[13];
        stateRows[Mob.constants[169]] = data107;
        byte[] data108 = new byte[Mob.constants[9]];
        data108[Mob.constants[1]] = (byte) Mob.constants[1];
        data108[Mob.constants[0]] = (byte) Mob.constants[1];
        data108[Mob.constants[2]] = (byte) Mob.constants[0];
        data108[Mob.constants[13]] = (byte) Mob.constants[0];
        data108[Mob.constants[45]] = (byte) Mob.constants[2];
        data108[Mob.constants[18]] = (byte) Mob.constants[2];
        data108[Mob.constants[44]] = (byte) Mob.constants[13];
        data108[Mob.constants[46]] = (byte) Mob.constants[13];
        stateRows[Mob.constants[170]] = data108;
        byte[] data109 = new byte[Mob.constants[9]];
        data109[Mob.constants[1]] = (byte) Mob.constants[1];
        data109[Mob.constants[0]] = (byte) Mob.constants[1];
        data109[Mob.constants[2]] = (byte) Mob.constants[0];
        data109[Mob.constants[13]] = (byte) Mob.constants[0];
        data109[Mob.constants[45]] = (byte) Mob.constants[2];
        data109[Mob.constants[18]] = (byte) Mob.constants[2];
        data109[Mob.constants[44]] = (byte) Mob.constants[13];
        data109[Mob.constants[46]] = (byte) Mob.constants[13];
        stateRows[Mob.constants[171]] = data109;
        byte[] data110 = new byte[Mob.constants[9]];
        data110[Mob.constants[1]] = (byte) Mob.constants[1];
        data110[Mob.constants[0]] = (byte) Mob.constants[1];
        data110[Mob.constants[2]] = (byte) Mob.constants[0];
        data110[Mob.constants[13]] = (byte) Mob.constants[0];
        data110[Mob.constants[45]] = (byte) Mob.constants[2];
        data110[Mob.constants[18]] = (byte) Mob.constants[2];
        data110[Mob.constants[44]] = (byte) Mob.constants[13];
        data110[Mob.constants[46]] = (byte) Mob.constants[13];
        stateRows[Mob.constants[51]] = data110;
        byte[] data111 = new byte[Mob.constants[9]];
        data111[Mob.constants[1]] = (byte) Mob.constants[1];
        data111[Mob.constants[0]] = (byte) Mob.constants[1];
        data111[Mob.constants[2]] = (byte) Mob.constants[0];
        data111[Mob.constants[13]] = (byte) Mob.constants[0];
        data111[Mob.constants[45]] = (byte) Mob.constants[2];
        data111[Mob.constants[18]] = (byte) Mob.constants[2];
        data111[Mob.constants[44]] = (byte) Mob.constants[13];
        data111[Mob.constants[46]] = (byte) Mob.constants[13];
        stateRows[Mob.constants[172]] = data111;
        byte[] data112 = new byte[Mob.constants[9]];
        data112[Mob.constants[1]] = (byte) Mob.constants[1];
        data112[Mob.constants[0]] = (byte) Mob.constants[1];
        data112[Mob.constants[2]] = (byte) Mob.constants[0];
        data112[Mob.constants[13]] = (byte) Mob.constants[0];
        data112[Mob.constants[45]] = (byte) Mob.constants[2];
        data112[Mob.constants[18]] = (byte) Mob.constants[2];
        data112[Mob.constants[44]] = (byte) Mob.constants[13];
        data112[Mob.constants[46]] = (byte) Mob.constants[13];
        stateRows[Mob.constants[173]] = data112;
        stateRows[Mob.constants[174]] = new byte[Mob.constants[0]];
        stateFrames = stateRows;
        serverNames = new Vector();
        // The templates come from the data file in the resources.
        templates = MobTemplate.load("/mob/templates.txt");
    }

    /**
     * Creates a mob at (posX, posY), and that point also becomes its anchor baseX/baseY.
     * templateId must index templates, because the image check below reads templates[templateId]
     * without a bounds test. The state argument is ignored for the five templates tested below.
     */
    public Mob(short id, boolean alive, boolean frozen, boolean hidden, boolean chasing, boolean moving, int templateId, int hp, int maxHp, int mobLevel, int experience, short posX, short posY, byte state, byte rank, boolean animated, boolean removeOnDeath) {
        // The field initializers, including direction and verticalDirection from constants[0],
        // have already run by this point. The lines below give the counters their starting values
        // before the arguments are copied.
        this.messageQueue = new Vector();
        this.lastTime = 0L;
        this.animFrame = constants[1];
        this.hitPending = constants[0] != 0;
        this.removed = constants[1] != 0;
        // bobFrame starts at constants[3], the value for which paint adds no bob offset.
        this.bobFrame = (byte) constants[3];
        this.counter = constants[1];
        this.alive = alive;
        this.frozen = frozen;
        this.hidden = hidden;
        this.chasing = chasing;
        this.moving = moving;
        this.hp = hp;
        this.id = id;
        this.templateId = templateId;
        this.maxHp = maxHp;
        // mobLevel is narrowed to short, so a value above 32767 wraps around.
        this.mobLevel = (short) mobLevel;
        this.posX = posX;
        this.baseX = posX;
        this.posY = posY;
        this.baseY = posY;
        // Templates constants[4], constants[5], constants[6], constants[7] and constants[8] ignore
        // the requested state and start in state constants[9].
        if (notEquals(templateId, constants[4]) && notEquals(templateId, constants[5])
                && notEquals(templateId, constants[6]) && notEquals(templateId, constants[7])
                && notEquals(templateId, constants[8])) {
            this.state = state;
        } else {
            this.state = constants[9];
        }
        this.experience = experience;
        this.rank = rank;
        this.animated = animated;
        if (isEqual(templateId, constants[8])) {
            // This template also registers a marker above its base. The static marker and
            // BossMarker.boss always point to the most recently built one, while markers keeps
            // every marker added.
            marker = new BossMarker(this.baseX, this.baseY - constants[10]);
            markers.addElement(marker);
            BossMarker.boss = this;
        }
        // images doubles as a loaded marker. The first mob of a template replaces null with an
        // array of length constants[1] and then calls Compression.load. Later constructors for
        // that template skip the load while images stays non-null.
        if (isNull(templates[templateId].images)) {
            templates[templateId].images = new Image[constants[1]];
            Compression.load(templateId);
        }
        // standDelay is static, so every new mob re-rolls one shared value.
        standDelay = NetHelper.randomRange(constants[11], constants[12]);
        // Copied last. update() reads it only after the switch, together with a non-positive hp.
        this.removeOnDeath = removeOnDeath;
    }

    // Draws the mob: its body, HP bar, name and status effects.
    public final void paint(ScaledGraphics g) {
        // Nothing is drawn unless isVisible() returns true.
        if (isNonZero(this.isVisible() ? 1 : 0)) {
            // y is a local copy, so the bob offset and the raised bar move only the drawing, not
            // posY.
            int y = this.posY;
            // !notEquals is an equality test, so this holds when templateId is any of
            // constants[114], constants[115], constants[116] or constants[117].
            if (!notEquals(this.templateId, constants[114]) || !notEquals(this.templateId, constants[115])
                    || !notEquals(this.templateId, constants[116]) || isEqual(this.templateId, constants[117])) {
                // bobFrame advances only for these four templateId values. It wraps to constants[1]
                // once it is above bobOffsets.length minus constants[0].
                this.bobFrame += constants[0];
                if (isGreater(this.bobFrame, Player.bobOffsets.length - constants[0])) {
                    this.bobFrame = (byte) constants[1];
                }
            }
            // The bob offset applies only while bobFrame is above constants[3]. Lower frames
            // draw at posY.
            if (isGreater(this.bobFrame, constants[3])) {
                y += Player.bobOffsets[this.bobFrame];
            }
            // templateId indexes templates directly, so it must be a valid index into Mob.templates.
            MobTemplate template = Mob.templates[this.templateId];
            if (isFalse(this.animated ? 1 : 0)) {
                // The size is read from the first image only while still zero, and is then kept.
                // Animated mobs instead get constants[63] on every paint.
                if (isFalse(this.bodyWidth)) {
                    // For a static mob the size comes from images[constants[1]], not from the
                    // image being drawn. A mob whose frames differ in size keeps the size of that
                    // first image.
                    this.bodyWidth = ScaledGraphics.getScaledWidth(template.images[constants[1]]);
                }
                if (isFalse(this.bodyHeight)) {
                    this.bodyHeight = ScaledGraphics.getScaledHeight(template.images[constants[1]]);
                }
            } else {
                this.bodyWidth = constants[63];
                this.bodyHeight = constants[63];
            }
            // paintBase draws before the body and paintOverlay draws after it, both at the bobbed
            // y.
            this.paintBase(g, this.posX, y, constants[1]);
            // This try covers only the body and the overlay. If the body fails, paintOverlay is
            // skipped for this frame, but the HP bar, label and icons below are still drawn.
            try {
                // The flip follows the sign of direction. templateId constants[119] always uses the
                // transform of a positive direction.
                int transform = isPositive(this.direction) ? constants[1] : constants[2];
                if (isEqual(this.templateId, constants[119])) {
                    transform = constants[1];
                }
                // The timed shrinking branch is taken only when templateId is constants[14] or
                // constants[15] and state equals constants[0].
                if (notEquals(this.templateId, constants[14]) && !isEqual(this.templateId, constants[15])
                        || !isEqual(this.state, constants[0])) {
                    if (isNonZero(this.animated ? 1 : 0)) {
                        // An animated mob whose template has no records draws no body.
                        if (isNotNull(this.getTemplate().records)) {
                            // Below constants[113], frameIndex is used as it stands and is not
                            // advanced here.
                            if (isLess(this.templateId, constants[113])) {
                                // Here frameIndex must index records. This branch applies no wrap,
                                // so keeping it in range is up to update(), and an out-of-range
                                // value throws into the outer catch.
                                EffectRecord record = this.getTemplate().records[this.frameIndex];
                                // Draws the body from its parts.
                                for (int part = constants[1]; isLess(part, record.offsetX.length); part++) {
                                    // Each part names a sprite, whose source rectangle is cut from
                                    // the single sheet images[constants[1]].
                                    FrameSprite sprite = this.getTemplate().sprites[record.frameIndexes[part]];
                                    if (isPositive(this.direction)) {
                                        g.drawScaledRegion(this.getTemplate().images[constants[1]], sprite.srcX, sprite.srcY,
                                                sprite.width, sprite.height, constants[1], this.posX + record.offsetX[part],
                                                y + record.offsetY[part] - constants[0], constants[52]);
                                    } else {
                                        // A non-positive direction negates offsetX and swaps both
                                        // the transform and the anchor.
                                        g.drawScaledRegion(this.getTemplate().images[constants[1]], sprite.srcX, sprite.srcY,
                                                sprite.width, sprite.height, constants[2], this.posX - record.offsetX[part],
                                                y + record.offsetY[part] - constants[0], constants[47]);
                                    }
                                }
                            } else {
                                try {
                                    // The sequence steps only when tick is a multiple of
                                    // constants[2] and state is not constants[13]. frameCursor
                                    // wraps to constants[1] past the last entry, and frameIndex
                                    // is always re-read from idleFrames in this branch.
                                    if (isFalse(ClientUi.tick % constants[2]) && notEquals(this.state, constants[13])) {
                                        this.frameCursor += constants[0];
                                        if (isGreater(this.frameCursor, this.getTemplate().idleFrames.length - constants[0])) {
                                            this.frameCursor = constants[1];
                                        }
                                        this.frameIndex = this.getTemplate().idleFrames[this.frameCursor];
                                    }
                                    // frameIndex indexes records here, not images, and it was
                                    // either just re-read from idleFrames or kept from the
                                    // previous frame.
                                    EffectRecord record = this.getTemplate().records[this.frameIndex];
                                    for (int part = constants[1]; isLess(part, record.offsetX.length); part++) {
                                        // This loop draws only parts whose layer is non-zero.
                                        // paintBottomEffects, called after it, draws the parts
                                        // whose layer is zero.
                                        if (isNonZero(record.layer[part])) {
                                            FrameSprite sprite = this.getTemplate().sprites[record.frameIndexes[part]];
                                            int sx = sprite.srcX;
                                            int sy = sprite.srcY;
                                            int sw = sprite.width;
                                            int sh = sprite.height;
                                            int dx = record.offsetX[part];
                                            short dy = record.offsetY[part];
                                            // Keeps the source region inside the image.
                                            if (isGreater(sx, this.getTemplate().images[constants[1]].getWidth())) {
                                                sx = constants[1];
                                            }
                                            if (isGreater(sy, this.getTemplate().images[constants[1]].getHeight())) {
                                                sy = constants[1];
                                            }
                                            if (isGreater(sx + sw, this.getTemplate().images[constants[1]].getWidth())) {
                                                sw = this.getTemplate().images[constants[1]].getWidth() - sx;
                                            }
                                            if (isGreater(sy + sh, this.getTemplate().images[constants[1]].getHeight())) {
                                                sh = this.getTemplate().images[constants[1]].getHeight() - sy;
                                            }
                                            // A flip flag equal to constants[0] selects transform
                                            // constants[2]. Any other flag draws the part
                                            // unflipped.
                                            int flip = isEqual(record.flipFlags[part], constants[0]) ? constants[2] : constants[1];
                                            // When direction equals constants[0], each part's
                                            // own flip flag is inverted and dx is moved by sw, so
                                            // the part stays attached to the mirrored body.
                                            if (isEqual(this.direction, constants[0])) {
                                                if (isEqual(flip, constants[2])) {
                                                    flip = constants[1];
                                                    dx += sw;
                                                } else {
                                                    flip = constants[2];
                                                    dx = -(dx + sw);
                                                }
                                            }
                                            // Unlike the branch above, this draws at posY rather
                                            // than the bobbed y, so bob offsets do not move these
                                            // parts.
                                            g.drawScaledRegion(this.getTemplate().images[constants[1]], sx, sy, sw, sh, flip,
                                                    this.posX + dx, this.posY + dy, constants[1]);
                                        }
                                    }
                                } catch (Exception e) {
                                    // A bad frame logs its templateId and is skipped, and
                                    // paintBottomEffects below still runs.
                                    e.printStackTrace();
                                    System.err.println(new StringBuilder().append("Err paintTopMobNew:").append(this.templateId)
                                            .toString());
                                }
                                // This runs after the catch, so the lower layer is still attempted
                                // when the upper layer failed partway.
                                this.paintBottomEffects(g);
                            }
                        }
                    } else if (isEqual(this.templateId, constants[4]) && notEquals(this.state, constants[9])) {
                        // This branch and the final else below both draw the whole image
                        // images[frameIndex] at the bobbed position, anchored bottom centre, with
                        // the transform chosen above.
                        g.drawScaledRegion(template.images[this.frameIndex], constants[1], constants[1],
                                ScaledGraphics.getScaledWidth(template.images[this.frameIndex]),
                                ScaledGraphics.getScaledHeight(template.images[this.frameIndex]),
                                transform, this.posX, y, Anchors.bottomCenter);
                    } else {
                        g.drawScaledRegion(template.images[this.frameIndex], constants[1], constants[1],
                                ScaledGraphics.getScaledWidth(template.images[this.frameIndex]),
                                ScaledGraphics.getScaledHeight(template.images[this.frameIndex]),
                                transform, this.posX, y, Anchors.bottomCenter);
                    }
                } else {
                    // Shortens the drawn height as time passes.
                    long sinceDeath = System.currentTimeMillis() - this.deathTime;
                    // The body shrinks in steps with time since deathTime. It is full height
                    // under 400 ms, constants[13]/constants[18] of it under 800 ms, and
                    // height divided by constants[13] under 1200 ms. After 1200 ms nothing is
                    // drawn.
                    if (isNegative(compareLongs(sinceDeath, 400L))) {
                        g.drawScaledRegion(template.images[this.frameIndex], constants[1], constants[1],
                                ScaledGraphics.getScaledWidth(template.images[this.frameIndex]),
                                ScaledGraphics.getScaledHeight(template.images[this.frameIndex]),
                                transform, this.posX, y, Anchors.bottomCenter);
                    } else if (isNegative(compareLongs(sinceDeath, 800L))) {
                        // For example, 600 ms after startDying this branch draws the first
                        // constants[13]/constants[18] of the image height. From 800 to 1200 ms it
                        // draws height divided by constants[13].
                        g.drawScaledRegion(template.images[this.frameIndex], constants[1], constants[1],
                                ScaledGraphics.getScaledWidth(template.images[this.frameIndex]),
                                constants[13] * ScaledGraphics.getScaledHeight(template.images[this.frameIndex]) / constants[18],
                                transform, this.posX, y, Anchors.bottomCenter);
                    } else if (isNegative(compareLongs(sinceDeath, 1200L))) {
                        g.drawScaledRegion(template.images[this.frameIndex], constants[1], constants[1],
                                ScaledGraphics.getScaledWidth(template.images[this.frameIndex]),
                                ScaledGraphics.getScaledHeight(template.images[this.frameIndex]) / constants[13],
                                transform, this.posX, y, Anchors.bottomCenter);
                    }

                    // The icon is chosen by tick modulo constants[9]. Other phases draw none.
                    if (isLess(ClientUi.tick % constants[9], constants[2])) {
                        // The three icons are drawn at the feet (y) while the shrinking body is
                        // shown.
                        Painter.drawIcon(g, constants[120], this.posX, y, constants[1],
                                Anchors.bottomCenter);
                    } else if (isLess(ClientUi.tick % constants[9], constants[45])) {
                        Painter.drawIcon(g, constants[121], this.posX, y, constants[1],
                                Anchors.bottomCenter);
                    } else if (isLess(ClientUi.tick % constants[9], constants[44])) {
                        Painter.drawIcon(g, constants[122], this.posX, y, constants[1],
                                Anchors.bottomCenter);
                    }
                }

                // Drawn after the body so the overlay sits on top of it. It is skipped if any
                // earlier line in this try threw.
                this.paintOverlay(g, this.posX, y, constants[1]);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // yTop starts at the bobbed y and is raised only for two templates. The block that
            // follows runs only when the current player's target is this mob and its state is not
            // constants[0].
            int yTop = y;

            // HP bar (filled by percent) and the name line.
            if (isNotNull(Player.self().target)
                    && isNonZero(Player.self().target.equals(this) ? 1 : 0)
                    && notEquals(this.state, constants[0])) {
                if (isNonZero(this.animated ? 1 : 0)) {
                    int denom;
                    if (isLess(denom = this.maxHp, this.hp)) {
                        denom = this.hp;
                    }
                    // The divisor is the larger of maxHp and hp, so percent stays
                    // within 0..100, and the 100L keeps the product in long so hp * 100
                    // cannot overflow int. Example: maxHp 200, hp 50 gives 25;
                    // maxHp 40, hp 50 gives 100. A zero divisor would throw out of
                    // paint, since this runs outside the try.
                    int percent = (int) (this.hp * 100L / denom);
                    // width starts from bodyWidth, which this paint call has already set from the
                    // image or from constants[63].
                    int width = this.bodyWidth;
                    int height = constants[45];
                    // A rank of constants[0], constants[2] or constants[13], or any animated
                    // mob, gets the taller bar and half again its width. Inside this animated
                    // branch the condition always holds.
                    if (!notEquals(this.rank, constants[0]) || !notEquals(this.rank, constants[2])
                            || !notEquals(this.rank, constants[13]) || isNonZero(this.animated ? 1 : 0)) {
                        height = constants[44];
                        // width / constants[2] is integer division, so an odd width loses its
                        // remainder before being added.
                        width += width / constants[2];
                    }
                    // The background and the outline use this width, while fillWidth scales it by
                    // percent.
                    width += 2;
                    int fillWidth;
                    // fillWidth is floored at constants[2], so a target at 0 percent still shows a
                    // minimum fill.
                    if (isLess(fillWidth = width * percent / constants[10], constants[2])) {
                        fillWidth = constants[2];
                    }
                    // These two templateId values raise the bar and name by constants[52].
                    if (!notEquals(this.templateId, constants[73]) || isEqual(this.templateId, constants[79])) {
                        // Only yTop moves. The rank labels for an untargeted mob, further down,
                        // still use y.
                        yTop = y - constants[52];
                    }
                    // The bar is drawn in three passes: the full width in constants[123], the
                    // fill width in the colour from getBarColor, then an outline in
                    // constants[1].
                    if (notEquals(this.templateId, constants[57]) && notEquals(this.templateId, constants[85])) {
                        // The bar starts at posX minus half its width minus constants[0], and its
                        // top sits constants[54] above the top of the body.
                        g.setDrawColor(constants[123]);
                        g.fillScaledRect(this.posX - width / constants[2] - constants[0],
                                yTop - this.bodyHeight - constants[54], width, height);
                        // The fill colour comes from barType through getBarColor.
                        g.setDrawColor(this.getBarColor());
                        g.fillScaledRect(this.posX - width / constants[2] - constants[0],
                                yTop - this.bodyHeight - constants[54], fillWidth, height);
                        g.setDrawColor(constants[1]);
                        g.drawScaledRect(this.posX - width / constants[2] - constants[0],
                                yTop - this.bodyHeight - constants[54], width, height);
                    } else {
                        // templateId constants[57] and constants[85] show an icon instead of the
                        // bar.
                        Painter.drawIcon(g, constants[124], this.posX, yTop - this.bodyHeight,
                                constants[1], constants[125]);
                    }

                } else {
                    // Same percent rule as the animated branch above, including what happens when
                    // the divisor is zero.
                    int denom;
                    if (isLess(denom = this.maxHp, this.hp)) {
                        denom = this.hp;
                    }
                    int percent = (int) (this.hp * 100L / denom);

                    int width = this.bodyWidth;
                    // Non-animated mobs with templateId above constants[56] get a bar half of bodyWidth
                    // wide.
                    if (isGreater(this.templateId, constants[56])) {
                        width = this.bodyWidth / constants[2];
                    }

                    int height = constants[45];
                    // animated is false in this branch, so only the three rank values make the bar
                    // taller and wider.
                    if (!notEquals(this.rank, constants[0]) || !notEquals(this.rank, constants[2])
                            || !notEquals(this.rank, constants[13]) || isNonZero(this.animated ? 1 : 0)) {
                        height = constants[44];
                        width += width / constants[2];
                    }
                    width += 2;
                    int fillWidth;
                    if (isLess(fillWidth = width * percent / constants[10], constants[2])) {
                        fillWidth = constants[2];
                    }
                    if (!notEquals(this.templateId, constants[73]) || isEqual(this.templateId, constants[79])) {
                        yTop = y - constants[52];
                    }
                    if (notEquals(this.templateId, constants[57]) && notEquals(this.templateId, constants[85])) {
                        g.setDrawColor(constants[123]);
                        g.fillScaledRect(this.posX - width / constants[2] - constants[0],
                                yTop - this.bodyHeight - constants[54], width, height);
                        g.setDrawColor(this.getBarColor());
                        g.fillScaledRect(this.posX - width / constants[2] - constants[0],
                                yTop - this.bodyHeight - constants[54], fillWidth, height);
                        g.setDrawColor(constants[1]);
                        g.drawScaledRect(this.posX - width / constants[2] - constants[0],
                                yTop - this.bodyHeight - constants[54], width, height);
                    } else {
                        Painter.drawIcon(g, constants[124], this.posX, yTop - this.bodyHeight,
                                constants[1], constants[125]);
                    }

                }

                // rank selects the label from GameData.rankLabels. Only constants[0],
                // constants[2] and constants[13] draw one, the last in the secondary font.
                // The showMark icon sits at a different height depending on whether a name was
                // drawn.
                if (isPositive(this.rank)) {
                    if (isEqual(this.rank, constants[0])) {
                        FontSet.primary.drawString(g, GameData.rankLabels[this.rank], this.posX,
                                yTop - this.bodyHeight - constants[126], constants[2], FontSet.LABEL);
                    } else if (isEqual(this.rank, constants[2])) {
                        FontSet.primary.drawString(g, GameData.rankLabels[this.rank], this.posX,
                                yTop - this.bodyHeight - constants[126], constants[2], FontSet.LABEL);
                    } else if (isEqual(this.rank, constants[13])) {
                        FontSet.secondary.drawString(g, GameData.rankLabels[this.rank], this.posX,
                                yTop - this.bodyHeight - constants[126], constants[2], FontSet.LABEL);
                    }
                    if (isNonZero(this.showMark ? 1 : 0)) {
                        Painter.drawIcon(g, constants[127], this.posX, yTop - this.bodyHeight - constants[128],
                                constants[1], constants[125]);
                    }
                } else if (isNonZero(this.showMark ? 1 : 0)) {
                    // Without a rank, a targeted mob's mark is placed constants[53] above the body
                    // instead of the constants[128] used when a label is drawn.
                    Painter.drawIcon(g, constants[127], this.posX, yTop - this.bodyHeight - constants[53],
                            constants[1], constants[125]);
                }

            } else if (isPositive(this.rank)) {
                // A ranked mob that is not the current target still shows its label, placed
                // constants[52] above the body instead of constants[126], because yTop does not
                // apply here.
                if (isEqual(this.rank, constants[0])) {
                    FontSet.primary.drawString(g, GameData.rankLabels[this.rank], this.posX,
                            y - this.bodyHeight - constants[52], constants[2], FontSet.LABEL);
                } else if (isEqual(this.rank, constants[2])) {
                    FontSet.primary.drawString(g, GameData.rankLabels[this.rank], this.posX,
                            y - this.bodyHeight - constants[52], constants[2], FontSet.LABEL);
                } else if (isEqual(this.rank, constants[13])) {
                    FontSet.secondary.drawString(g, GameData.rankLabels[this.rank], this.posX,
                            y - this.bodyHeight - constants[52], constants[2], FontSet.LABEL);
                }
                if (isNonZero(this.showMark ? 1 : 0)) {
                    Painter.drawIcon(g, constants[127], this.posX, y - this.bodyHeight - constants[129],
                            constants[1], constants[125]);
                }
            } else if (isNonZero(this.showMark ? 1 : 0)) {
                // An unranked, untargeted mob with showMark gets its mark constants[18] above the
                // body.
                Painter.drawIcon(g, constants[127], this.posX, y - this.bodyHeight - constants[18],
                        constants[1], constants[125]);
            }

            // Alternates between two icons depending on whether tick is a multiple of
            // constants[2].
            if (isNonZero(this.grayName ? 1 : 0)) {
                if (isFalse(ClientUi.tick % constants[2])) {
                    Painter.drawIcon(g, constants[130], this.posX, y - this.bodyHeight / constants[2],
                            constants[1], constants[13]);
                } else {
                    Painter.drawIcon(g, constants[131], this.posX, y - this.bodyHeight / constants[2],
                            constants[1], constants[13]);
                }
            }
            // bombTimer draws its icon at the feet (y) rather than above the head.
            if (isNonZero(this.bombTimer ? 1 : 0)) {
                Painter.drawIcon(g, constants[132], this.posX, y, constants[1],
                        constants[125]);
            }
            if (isNonZero(this.showPulse ? 1 : 0)) {
                int phase;
                // The pulse picks one of three icons from tick modulo constants[44]. Phases
                // matching none of the tested values draw nothing.
                if (isNonZero(phase = ClientUi.tick % constants[44]) && notEquals(phase, constants[0])) {
                    if (notEquals(phase, constants[2]) && notEquals(phase, constants[13])) {
                        if (!notEquals(phase, constants[45]) || isEqual(phase, constants[18])) {
                            Painter.drawIcon(g, constants[133], this.posX, y - this.bodyHeight - constants[18],
                                    constants[1], constants[13]);
                        }
                    } else {
                        Painter.drawIcon(g, constants[134], this.posX, y - this.bodyHeight - constants[18],
                                constants[1], constants[13]);
                    }
                } else {
                    Painter.drawIcon(g, constants[135], this.posX, y - this.bodyHeight - constants[18],
                            constants[1], constants[13]);
                }
            }
            // Draws effects around the body in turn, frame by frame.
            if (isNonZero(this.showOrbit ? 1 : 0)) {
                int phase;
                // Cycles icons constants[136]..constants[139] at four points. The left one
                // sits bodyHeight/constants[45] below the top, the right one at the top, the
                // left one at the feet, and the right one bodyHeight/constants[45] above the
                // feet. Phases of tick modulo constants[49] outside the listed values draw
                // nothing.
                if (isFalse(phase = ClientUi.tick % constants[49])) {
                    Painter.drawIcon(g, constants[136], this.posX - this.bodyWidth / constants[2],
                            y - this.bodyHeight + this.bodyHeight / constants[45], constants[1], constants[13]);
                } else if (isEqual(phase, constants[0])) {
                    Painter.drawIcon(g, constants[137], this.posX - this.bodyWidth / constants[2],
                            y - this.bodyHeight + this.bodyHeight / constants[45], constants[1], constants[13]);
                } else if (isEqual(phase, constants[2])) {
                    Painter.drawIcon(g, constants[138], this.posX - this.bodyWidth / constants[2],
                            y - this.bodyHeight + this.bodyHeight / constants[45], constants[1], constants[13]);
                } else if (isEqual(phase, constants[13])) {
                    Painter.drawIcon(g, constants[139], this.posX - this.bodyWidth / constants[2],
                            y - this.bodyHeight + this.bodyHeight / constants[45], constants[1], constants[13]);
                } else if (isEqual(phase, constants[45])) {
                    Painter.drawIcon(g, constants[136], this.posX + this.bodyWidth / constants[2],
                            y - this.bodyHeight, constants[1], constants[13]);
                } else if (isEqual(phase, constants[18])) {
                    Painter.drawIcon(g, constants[137], this.posX + this.bodyWidth / constants[2],
                            y - this.bodyHeight, constants[1], constants[13]);
                } else if (isEqual(phase, constants[44])) {
                    Painter.drawIcon(g, constants[138], this.posX + this.bodyWidth / constants[2],
                            y - this.bodyHeight, constants[1], constants[13]);
                } else if (isEqual(phase, constants[46])) {
                    Painter.drawIcon(g, constants[139], this.posX + this.bodyWidth / constants[2],
                            y - this.bodyHeight, constants[1], constants[13]);
                } else if (isEqual(phase, constants[9])) {
                    Painter.drawIcon(g, constants[136], this.posX - this.bodyWidth / constants[2],
                            y, constants[1], constants[13]);
                } else if (isEqual(phase, constants[17])) {
                    Painter.drawIcon(g, constants[137], this.posX - this.bodyWidth / constants[2],
                            y, constants[1], constants[13]);
                } else if (isEqual(phase, constants[43])) {
                    Painter.drawIcon(g, constants[138], this.posX - this.bodyWidth / constants[2],
                            y, constants[1], constants[13]);
                } else if (isEqual(phase, constants[140])) {
                    Painter.drawIcon(g, constants[139], this.posX - this.bodyWidth / constants[2],
                            y, constants[1], constants[13]);
                } else if (isEqual(phase, constants[54])) {
                    Painter.drawIcon(g, constants[136], this.posX + this.bodyWidth / constants[2],
                            y - this.bodyHeight / constants[45], constants[1], constants[13]);
                } else if (isEqual(phase, constants[111])) {
                    Painter.drawIcon(g, constants[137], this.posX + this.bodyWidth / constants[2],
                            y - this.bodyHeight / constants[45], constants[1], constants[13]);
                } else if (isEqual(phase, constants[118])) {
                    Painter.drawIcon(g, constants[138], this.posX + this.bodyWidth / constants[2],
                            y - this.bodyHeight / constants[45], constants[1], constants[13]);
                } else if (isEqual(phase, constants[53])) {
                    Painter.drawIcon(g, constants[139], this.posX + this.bodyWidth / constants[2],
                            y - this.bodyHeight / constants[45], constants[1], constants[13]);
                }
            }
        }
    }

   /**
    * One simulation step. It decides whether the mob may act, forces some template states,
    * delivers a hit left pending by startAttack, runs the state switch, then runs updateSkill, the
    * death removal and applyState. Only the out-of-bounds reset in case 1 returns early and skips
    * those last three steps.
    */
   public final void update() {
      // the mob only acts while its template and current frame exist
      int canAct;
      checkFrame: {
         // templateId is not range-checked, so a value outside templates throws
         // ArrayIndexOutOfBoundsException before any state logic runs.
         if(isNull(templates[this.templateId])) {
            canAct = constants[1];
         } else if(isNull(templates[this.templateId].images)) {
            canAct = constants[1];
         } else {
            // Only non-animated mobs are checked against images, because only they use frameIndex
            // as an index into images.
            if(isFalse(this.animated?1:0)) {
               if(isAtLeast(this.frameIndex, templates[this.templateId].images.length)) {
                  canAct = constants[1];
                  break checkFrame;
               }

               if(isNull(templates[this.templateId].images[this.frameIndex])) {
                  canAct = constants[1];
                  break checkFrame;
               }
            }

            // With a valid template and frame, canAct then depends only on whether state is zero.
            canAct = isNonZero(this.state)?constants[0]:constants[1];
         }
      }

      if(isNonZero(canAct)) {
         // With no target, templates constants[4], constants[5] and constants[6] are forced into
         // state constants[9]. This happens before the switch, which sees the new state on the
         // same tick.
         if(isNull(this.target) && (!notEquals(this.templateId, constants[4]) || !notEquals(this.templateId, constants[5]) || isEqual(this.templateId, constants[6]))) {
            this.state = constants[9];
         }

         // For any mob built by the constructor, messageQueue is non-null, so this gate passes
         // without reading the template range.
         if(!isNull(this.messageQueue) || isFalse(templates[this.templateId].range)) {
            // A pending hit is delivered before the state step, except in state constants[13].
            // Dropping target afterwards means a later tick cannot deliver it again, and every
            // attack below clears hitPending the same way.
            if(notEquals(this.state, constants[13]) && isNonZero(this.hitPending?1:0)) {
               if(isNotNull(this.target)) {
                  this.target.takeHit(this.damage, this.mpDamage, this.animated, this.getTemplate().actionCode);
                  this.target = null;
               }

               this.hitPending = constants[1] != 0;
            }

            // A non-positive hp overrides whatever state the mob was in, unless id equals
            // constants[3]. The same hp test at the end of update() removes the mob once
            // removeOnDeath is set.
            if(isNotPositive(this.hp) && notEquals(this.id, constants[3])) {
               this.state = constants[0];
            }

            states:
            switch(this.state) {
            // State 1 has two behaviours. Templates constants[14] and constants[15] wait on
            // deathTime. All other templates fly along speedX and animTimer until they bounce or
            // leave the world bounds.
            case 1:
               // These five flags are cleared on every tick in this state, so anything that sets
               // them in the meantime is undone on the next tick.
               this.alive = constants[1] != 0;
               this.frozen = constants[1] != 0;
               this.hidden = constants[1] != 0;
               this.chasing = constants[1] != 0;
               this.moving = constants[1] != 0;
               if(notEquals(this.templateId, constants[14]) && notEquals(this.templateId, constants[15])) {
                  // thrown: falls faster each tick and drifts sideways until it leaves the level
                  this.animTimer += constants[0];
                  // animTimer grows by constants[0] each tick and is added to posY, which gives an
                  // accelerating fall. A bounce below replaces it.
                  this.posY += this.animTimer;
                  // speedX is the horizontal speed. Above view level constants[16] it grows in
                  // its current direction every constants[17]th tick. Otherwise it shrinks toward
                  // zero every constants[2]th tick. Speeds between constants[3] and constants[0]
                  // inclusive are left alone in both cases.
                  if(isNotNull(localPlayer)) {
                     // localPlayer was already checked above, so this inner test always passes
                     // here.
                     if(isNotNull(localPlayer)) {
                        if(isGreater(localPlayer.level, constants[16])) {
                           if(isFalse(ClientUi.tick % constants[17])) {
                              if(isGreater(this.speedX, constants[0])) {
                                 this.speedX += constants[18];
                              } else if(isLess(this.speedX, constants[3])) {
                                 this.speedX -= constants[18];
                              }
                           }
                        } else if(isFalse(ClientUi.tick % constants[2])) {
                           if(isGreater(this.speedX, constants[0])) {
                              this.speedX -= constants[0];
                           } else if(isLess(this.speedX, constants[3])) {
                              this.speedX += constants[0];
                           }
                        }
                     }
                  } else if(isNotNull(Player.self())) {
                     if(isGreater(Player.self().level, constants[16])) {
                        if(isFalse(ClientUi.tick % constants[17])) {
                           if(isGreater(this.speedX, constants[0])) {
                              this.speedX += constants[18];
                           } else if(isLess(this.speedX, constants[3])) {
                              this.speedX -= constants[18];
                           }
                        }
                     } else if(isFalse(ClientUi.tick % constants[2])) {
                        if(isGreater(this.speedX, constants[0])) {
                           this.speedX -= constants[0];
                        } else if(isLess(this.speedX, constants[3])) {
                           this.speedX += constants[0];
                        }
                     }
                  }

                  // The horizontal drift is applied after the speed change, so a speedX changed on
                  // this tick already takes effect.
                  this.posX += this.speedX;
                  int frame;
                  // The first matching templateId sets the frame. The walk and approach chains
                  // in case 2 and case 3 list many of the same indices, so a new template usually
                  // has to be added to all three.
                  if(notEquals(this.templateId, constants[19]) && notEquals(this.templateId, constants[20])) {
                     if(notEquals(this.templateId, constants[4]) && notEquals(this.templateId, constants[21]) && notEquals(this.templateId, constants[7]) && notEquals(this.templateId, constants[5]) && notEquals(this.templateId, constants[22]) && notEquals(this.templateId, constants[23])) {
                        if(notEquals(this.templateId, constants[24]) && notEquals(this.templateId, constants[25]) && notEquals(this.templateId, constants[26]) && notEquals(this.templateId, constants[27]) && notEquals(this.templateId, constants[28]) && notEquals(this.templateId, constants[29]) && notEquals(this.templateId, constants[30])) {
                           if(notEquals(this.templateId, constants[31]) && notEquals(this.templateId, constants[32])) {
                              if(isEqual(this.templateId, constants[6])) {
                                 frame = constants[9];
                              } else if(notEquals(this.templateId, constants[33]) && notEquals(this.templateId, constants[34]) && notEquals(this.templateId, constants[35]) && notEquals(this.templateId, constants[36]) && notEquals(this.templateId, constants[37]) && notEquals(this.templateId, constants[38]) && notEquals(this.templateId, constants[39])) {
                                 if(isEqual(this.templateId, constants[40])) {
                                    frame = constants[17];
                                 } else if(isEqual(this.templateId, constants[41])) {
                                    frame = constants[18];
                                 } else if(isEqual(this.templateId, constants[42])) {
                                    frame = constants[43];
                                 } else {
                                    frame = isNonZero(this.animated?1:0)?constants[43]:constants[2];
                                 }
                              } else {
                                 frame = constants[13];
                              }
                           } else {
                              frame = constants[44];
                           }
                        } else {
                           frame = constants[45];
                        }
                     } else {
                        frame = constants[46];
                     }
                  } else {
                     frame = constants[44];
                  }

                  // The frame here depends only on the template, not on the tick, so a thrown mob
                  // shows one fixed frame while it flies.
                  this.frameIndex = frame;
                  // The world limits are GameState rows and columns multiplied by constants[47],
                  // which puts them in the units of posX and posY. The top is not tested, so only
                  // falling below maxRow or moving sideways out of the columns ends the flight.
                  if(isAtMost(this.posY, GameState.maxRow * constants[47]) && isAtLeast(this.posX, GameState.minColumn * constants[47]) && !isGreater(this.posX, GameState.maxColumn * constants[47])) {
                     // A tile with flag bit constants[2] turns the fall around. A fast fall, with
                     // animTimer above constants[45], is replaced by constants[48], and a slower
                     // one is negated. cooldown then blocks another bounce for constants[49]
                     // ticks.
                     if(isFalse(this.cooldown) && isEqual(TileMap.getTileFlags(this.posX, this.posY) & constants[2], constants[2])) {
                        this.animTimer = isGreater(this.animTimer, constants[45])?constants[48]:-this.animTimer;
                        this.cooldown = constants[49];
                     }

                     if(isPositive(this.cooldown)) {
                        this.cooldown -= constants[0];
                     }
                     // Breaks out of the state switch, so updateSkill, the removal check and
                     // applyState still run on this tick.
                     break;
                  }

                  // The mob has left the scaled world bounds. It is reset to position
                  // constants[1], gets its hp back from the template and drops to state
                  // constants[1]. The return skips updateSkill, the removal check and applyState
                  // for this tick.
                  this.animTimer = constants[1];
                  this.speedX = constants[1];
                  this.posX = this.posY = constants[1];
                  this.hp = this.getTemplate().hp;
                  this.state = constants[1];
                  if(isLess(this.templateId, constants[4])) {
                     this.frameIndex = constants[1];
                  } else {
                     // Templates at or above constants[4] take their reset frame from frameTable
                     // by tick. getFrameValue returns constants[1] for a template outside that
                     // table.
                     this.frameIndex = this.getFrameValue(ClientUi.tick);
                  }

                  this.animPhase = constants[1];
                  return;
               }

               // Only templates constants[14] and constants[15] get here. They leave the state after
               // more than 1200 wall-clock milliseconds since deathTime, independent of the
               // tick rate.
               if(isPositive(compareLongs(System.currentTimeMillis() - this.deathTime, 1200L))) {
                  // The mob goes back to state constants[1]. Nothing here resets its position, hp
                  // or frame.
                  this.state = constants[1];
               }
               break;
            case 2: {
               this.animPhase = constants[1];
               // Animated templates above constants[20] idle through idleFrames and leave the
               // switch without reaching the movement-type switch.
               if(isNonZero(this.animated?1:0) && isGreater(this.templateId, constants[20])) {
                  // Without idleFrames nothing happens in this state, not even the counter, so
                  // such a mob stays here until other code changes its state.
                  if(isNotNull(templates[this.templateId].idleFrames)) {
                     this.animTimer += constants[0];
                     if(isFalse(ClientUi.tick % constants[2])) {
                        this.animFrame += constants[0];
                     }

                     if(isAtLeast(this.animFrame, templates[this.templateId].idleFrames.length)) {
                        this.animFrame = constants[1];
                     }

                     // animFrame is wrapped just above, so this index is within idleFrames.
                     this.frameIndex = templates[this.templateId].idleFrames[this.animFrame];
                     // id staggers the wait per mob. With c = constants[43], an id of c + 2
                     // leaves after more than c + 2 ticks. A negative id gives a negative
                     // remainder in Java and a shorter wait. The wall-clock test also holds the
                     // mob until standStartTime + standDelay.
                     if(isGreater(this.animTimer, constants[43] + this.id % constants[43]) && isNonNegative(compareLongs(System.currentTimeMillis() - (this.standStartTime + standDelay), 0L))) {
                        // Both parts of the test must hold. A mob whose tick count is met still
                        // waits for the wall-clock delay, and the reverse is true as well.
                        this.state = constants[18];
                        this.animTimer = constants[1];
                     }
                  }
                  break;
               }

               // Every other mob waits according to its template's movement type. Types with no
               // case here do nothing and remain in this state.
               switch(templates[this.templateId].movementType) {
               case 0:
               case 1:
               case 2:
               case 3:
                  // Frame choice for types 0 to 3. Templates constants[19] and constants[20], and
                  // those in the second list, show constants[0]. Template constants[4] shows
                  // constants[44], constants[42] shows constants[45], and the rest show
                  // constants[1].
                  if(notEquals(this.templateId, constants[19]) && notEquals(this.templateId, constants[20])) {
                     if(notEquals(this.templateId, constants[31]) && notEquals(this.templateId, constants[6]) && notEquals(this.templateId, constants[21]) && notEquals(this.templateId, constants[7]) && notEquals(this.templateId, constants[5]) && notEquals(this.templateId, constants[22]) && notEquals(this.templateId, constants[25]) && notEquals(this.templateId, constants[26]) && notEquals(this.templateId, constants[32]) && notEquals(this.templateId, constants[27])) {
                        if(notEquals(this.templateId, constants[4]) && notEquals(this.templateId, constants[5])) {
                           if(isEqual(this.templateId, constants[42])) {
                              this.frameIndex = constants[45];
                           } else {
                              this.frameIndex = constants[1];
                           }
                        } else {
                           this.frameIndex = constants[44];
                        }
                     } else {
                        this.frameIndex = constants[0];
                     }
                  } else {
                     this.frameIndex = constants[0];
                  }

                  // Unlike the animated path above, animTimer is not reset when the mob leaves, so
                  // the next state starts with this count.
                  this.animTimer += constants[0];
                  if(isGreater(this.animTimer, constants[43] + this.id % constants[43]) && isNonNegative(compareLongs(System.currentTimeMillis() - (this.standStartTime + standDelay), 0L))) {
                     this.state = constants[18];
                  }

                  // Animated mobs that get here have templateId at most constants[20]. Their frame
                  // flips between constants[1] and constants[0] by tick, replacing the choice
                  // above.
                  if(isNonZero(this.animated?1:0)) {
                     this.frameIndex = isGreater(ClientUi.tick % constants[50], constants[0])?constants[1]:constants[0];
                  }
                  break states;
               case 4:
               case 5:
                  if(isFalse(this.animated?1:0)) {
                     if(isLess(this.templateId, constants[4])) {
                        this.frameIndex = isGreater(ClientUi.tick % constants[45], constants[0])?constants[1]:constants[0];
                     } else {
                        this.frameIndex = this.getMoveFrame(ClientUi.tick);
                     }
                  } else {
                     // animFrame is not wrapped here, so it must already lie inside idleFrames.
                     // This path serves animated templates at most constants[20], and update() has
                     // no catch around it.
                     this.frameIndex = templates[this.templateId].idleFrames[this.animFrame];
                  }

                  this.animTimer += constants[0];
                  // There is no base wait, only id % constants[13]. A negative id gives a
                  // negative threshold, so the mob leaves on its first tick here.
                  if(isGreater(this.animTimer, this.id % constants[13])) {
                     this.state = constants[18];
                  }
                  break;
               default:
                  break;
               }
               break;
            }
            case 3: {
               // With a leader or guard set, the mob only follows its leader. Without either, a
               // non-negative skillEffectId hands control to followTarget().
               if(isNull(this.leader) && isNull(this.guard)) {
                  if(isNegative(this.skillEffectId)) {
                     if(isNonZero(this.animated?1:0) && isGreater(this.templateId, constants[20])) {
                        // An animated template without moveFrames does nothing in this state and
                        // stays in it.
                        if(isNotNull(templates[this.templateId].moveFrames)) {
                           // animTimer is the phase flag. False means approaching the destination,
                           // and constants[0] means returning to the anchor point baseX/baseY.
                           if(isFalse(this.animTimer)) {
                              int destX = constants[1];
                              int destY = constants[1];
                              // destination picks where to go: false means the target's position
                              // and constants[0] means the room start. target or room must
                              // therefore be non-null for the matching value. Any other value
                              // leaves both coordinates at constants[1].
                              if(isFalse(this.destination)) {
                                 destX = this.target.posX;
                                 destY = this.target.posY;
                              } else if(isEqual(this.destination, constants[0])) {
                                 destX = this.room.startX;
                                 destY = this.room.startY;
                              }

                              // The frame advances on every constants[2]th tick during the
                              // approach.
                              if(isFalse(ClientUi.tick % constants[2])) {
                                 this.animFrame += constants[0];
                              }

                              // While the mob is still far away on both axes it plays row
                              // constants[0]. Once it is close on either axis it plays row
                              // constants[1]. Running off the end of whichever row is playing ends
                              // the approach and starts the return phase, so this animated
                              // approach never calls takeHit itself.
                              if(isAtLeast(NetHelper.abs(destX - this.posX), constants[51]) && isAtLeast(NetHelper.abs(destY - this.posY), constants[43])) {
                                 if(isAtLeast(this.animFrame, templates[this.templateId].moveFrames[constants[0]].length)) {
                                    this.animTimer = constants[0];
                                    this.animFrame = constants[1];
                                 }

                                 this.frameIndex = templates[this.templateId].moveFrames[constants[0]][this.animFrame];
                                 break;
                              }

                              if(isAtLeast(this.animFrame, templates[this.templateId].moveFrames[constants[1]].length)) {
                                 this.animTimer = constants[0];
                                 this.animFrame = constants[1];
                              }

                              this.frameIndex = templates[this.templateId].moveFrames[constants[1]][this.animFrame];
                              break;
                           }

                           // Return phase for the animated path. It is the same step and arrival
                           // test used by the non-animated path further down.
                           if(isEqual(this.animTimer, constants[0])) {
                              if(isNonZero(templates[this.templateId].movementType) && isFalse(this.frozen?1:0) && isFalse(this.chasing?1:0) && isFalse(this.moving?1:0)) {
                                 this.posX += (this.baseX - this.posX) / constants[45];
                                 this.posY += (this.baseY - this.posY) / constants[45];
                              }

                              // Arrival is tested even when the move above was skipped because the
                              // mob is frozen, chasing or moving.
                              if(isLess(NetHelper.abs(this.baseX - this.posX), constants[18]) && isLess(NetHelper.abs(this.baseY - this.posY), constants[18])) {
                                 this.state = constants[2];
                                 this.animFrame = constants[1];
                                 this.animTimer = constants[1];
                                 this.speedX = constants[1];
                              }
                           }
                        }
                        break;
                     }

                     // Non-animated mobs, and animated ones at most constants[20]. The frame
                     // picked here by template is the resting frame for this tick, and the
                     // approach below may replace it.
                     int frame;
                     if(notEquals(this.templateId, constants[19]) && notEquals(this.templateId, constants[20])) {
                        if(notEquals(this.templateId, constants[21]) && notEquals(this.templateId, constants[7]) && notEquals(this.templateId, constants[5])) {
                           if(isEqual(this.templateId, constants[6])) {
                              frame = constants[46];
                           } else if(notEquals(this.templateId, constants[22]) && notEquals(this.templateId, constants[25]) && notEquals(this.templateId, constants[26]) && notEquals(this.templateId, constants[32]) && notEquals(this.templateId, constants[31]) && notEquals(this.templateId, constants[28]) && notEquals(this.templateId, constants[29]) && notEquals(this.templateId, constants[30]) && notEquals(this.templateId, constants[8])) {
                              if(isEqual(this.templateId, constants[41])) {
                                 frame = constants[45];
                              } else if(notEquals(this.templateId, constants[40]) && notEquals(this.templateId, constants[4]) && notEquals(this.templateId, constants[6]) && notEquals(this.templateId, constants[21]) && notEquals(this.templateId, constants[5]) && notEquals(this.templateId, constants[42])) {
                                 // Templates in no list alternate between constants[0] and another
                                 // frame. That other frame is constants[13] for movement type
                                 // constants[18] and constants[1] otherwise.
                                 if(isGreater(ClientUi.tick % constants[45], constants[0])) {
                                    frame = isEqual(templates[this.templateId].movementType, constants[18])?constants[13]:constants[1];
                                 } else {
                                    frame = constants[0];
                                 }
                              } else {
                                 // Templates constants[40], constants[4], constants[5] and
                                 // constants[42] take their frame from the getCycleFrame sequence
                                 // instead.
                                 frame = this.getCycleFrame(ClientUi.tick);
                              }
                           } else {
                              frame = constants[13];
                           }
                        } else {
                           frame = constants[44];
                        }
                     } else {
                        frame = constants[44];
                     }

                     this.frameIndex = frame;
                     if(isFalse(this.animTimer)) {
                        // approach the target or room, then hit or shoot once in reach
                        int destX = constants[1];
                        int destY = constants[1];
                        if(isFalse(this.destination)) {
                           destX = this.target.posX;
                           destY = this.target.posY;
                        } else if(isEqual(this.destination, constants[0])) {
                           destX = this.room.startX;
                           destY = this.room.startY;
                        }

                        // The horizontal gap is compared against constants[47] and the vertical one against
                        // constants[18]. A movement type that isFalse accepts always switches to
                        // the walk frame.
                        if(!isAtLeast(NetHelper.abs(destX - this.posX), constants[47]) || !isAtLeast(NetHelper.abs(destY - this.posY), constants[18]) || isFalse(templates[this.templateId].movementType)) {
                           // pickFrame is a labelled block, so the two early exits can skip the
                           // shared default of constants[13].
                           int walkFrame;
                           pickFrame: {
                              if(notEquals(this.templateId, constants[4]) && notEquals(this.templateId, constants[21]) && notEquals(this.templateId, constants[7]) && notEquals(this.templateId, constants[5])) {
                                 if(isEqual(this.templateId, constants[6])) {
                                    walkFrame = constants[46];
                                 } else {
                                    if(notEquals(this.templateId, constants[22]) && notEquals(this.templateId, constants[25]) && notEquals(this.templateId, constants[26]) && notEquals(this.templateId, constants[32]) && notEquals(this.templateId, constants[31]) && notEquals(this.templateId, constants[8])) {
                                       if(!notEquals(this.templateId, constants[40]) || !notEquals(this.templateId, constants[4]) || !notEquals(this.templateId, constants[5]) || isEqual(this.templateId, constants[42])) {
                                          walkFrame = this.getCycleFrame(ClientUi.tick);
                                          break pickFrame;
                                       }

                                       // A template with exactly constants[13] images uses frame
                                       // constants[1], because index constants[13] would be past
                                       // the end of its images array.
                                       if(isEqual(templates[this.templateId].images.length, constants[13])) {
                                          walkFrame = constants[1];
                                          break pickFrame;
                                       }
                                    }

                                    walkFrame = constants[13];
                                 }
                              } else {
                                 walkFrame = constants[44];
                              }
                           }

                           this.frameIndex = walkFrame;
                        }

                        if(isNonZero(this.animated?1:0) && (!isAtLeast(NetHelper.abs(destX - this.posX), constants[51]) || !isAtLeast(NetHelper.abs(destY - this.posY), constants[43]) || isFalse(templates[this.templateId].movementType))) {
                           // Same guard on image count for animated mobs that are close on either
                           // axis, or whose movement type is zero.
                           this.frameIndex = isEqual(templates[this.templateId].images.length, constants[13])?constants[1]:constants[13];
                        }

                        // Animated mobs here have templateId at most constants[20]. Their frame
                        // comes from moveFrames, which replaces both choices above, so moveFrames
                        // must be non-null for them.
                        if(isNonZero(this.animated?1:0)) {
                           this.animFrame += constants[0];
                           if(isAtLeast(NetHelper.abs(destX - this.posX), constants[51]) && isAtLeast(NetHelper.abs(destY - this.posY), constants[43])) {
                              if(isAtLeast(this.animFrame, templates[this.templateId].moveFrames[constants[0]].length)) {
                                 this.animFrame = constants[1];
                              }

                              this.frameIndex = templates[this.templateId].moveFrames[constants[0]][this.animFrame];
                           } else {
                              if(isAtLeast(this.animFrame, templates[this.templateId].moveFrames[constants[1]].length)) {
                                 this.animFrame = constants[1];
                              }

                              this.frameIndex = templates[this.templateId].moveFrames[constants[1]][this.animFrame];
                           }
                        }

                        // These three frame values end the approach at once, so the templates that
                        // the chains map to them strike on their first pass.
                        if(!notEquals(this.frameIndex, constants[13]) || !notEquals(this.frameIndex, constants[44]) || isEqual(this.frameIndex, constants[46])) {
                           // Ending the approach here sends the mob down the strike branch below
                           // on this same pass.
                           this.animTimer = constants[0];
                        }

                        // Closes one constants[13]th of the horizontal gap each tick. Integer
                        // division makes the step zero once the gap is smaller than constants[13].
                        if(isNonZero(templates[this.templateId].movementType) && isFalse(this.frozen?1:0) && isNonZero(this.chasing?1:0) && isNonZero(this.moving?1:0)) {
                           this.posX += (destX - this.posX) / constants[13];
                        }

                        // The mob may not drift more than the template's range from baseX on
                        // either side. Crossing that line ends the approach.
                        if(isGreater(this.posX, this.baseX + templates[this.templateId].range)) {
                           this.animTimer = constants[0];
                        }

                        if(isLess(this.posX, this.baseX - templates[this.templateId].range)) {
                           this.animTimer = constants[0];
                        }

                        // Vertical following only applies to movement types constants[45] and
                        // constants[18], and never while frozen.
                        if((!notEquals(templates[this.templateId].movementType, constants[45]) || isEqual(templates[this.templateId].movementType, constants[18])) && isFalse(this.frozen?1:0)) {
                           this.posY += (destY - this.posY) / constants[52];
                        }

                        // speedX counts approach ticks here, and arrival at the anchor point
                        // resets it. It acts as a timeout through the test below.
                        this.speedX += constants[0];
                        // Because && binds tighter than ||, this is five separate triggers. The
                        // first is an animated mob within constants[51] horizontally and under
                        // constants[53] vertically. The second is being under constants[54] on
                        // both axes. The third is speedX having counted more than constants[54]
                        // approach ticks. The fourth is the phase already having ended. The fifth
                        // is an action code of constants[55] or constants[56] showing index length
                        // - constants[2] of the moveFrames[constants[1]] row.
                        if(isNonZero(this.animated?1:0) && isLess(NetHelper.abs(destX - this.posX), constants[51]) && !isAtLeast(NetHelper.abs(destY - this.posY), constants[53]) || isLess(NetHelper.abs(destX - this.posX), constants[54]) && !isAtLeast(NetHelper.abs(destY - this.posY), constants[54]) || !isAtMost(this.speedX, constants[54]) || !notEquals(this.animTimer, constants[0]) || isNotNull(templates) && isNotNull(templates[this.templateId].moveFrames) && isEqual(this.animFrame, templates[this.templateId].moveFrames[constants[1]].length - constants[2]) && (!notEquals(this.getTemplate().actionCode, constants[55]) || isEqual(this.getTemplate().actionCode, constants[56]))) {
                           // Reaching here ends the approach before the strike, so the next tick
                           // starts the return home.
                           this.animTimer = constants[0];
                           // Destination zero means the target Player, which must be non-null from
                           // this point on.
                           if(isFalse(this.destination)) {
                              // This is a close-range strike: takeHit() runs first, then the
                              // effects for the template's action code.
                              if(isNonZero(this.animated?1:0) && isLess(NetHelper.abs(destX - this.posX), constants[51]) && isLess(NetHelper.abs(destY - this.posY), constants[53])) {
                                 this.target.takeHit(this.damage, this.mpDamage, this.animated, this.getTemplate().actionCode);
                                 this.hitPending = constants[1] != 0;
                                 // Each action code picks a visual. Most codes use spawnAtPos when
                                 // the target is to the right of the mob, and spawnAt with
                                 // constants[3] when it is to the left.
                                 if(isEqual(this.getTemplate().actionCode, constants[20])) {
                                    if(isGreater(this.target.posX, this.posX)) {
                                       TimedEffect.spawnAtPos(constants[57], this.posX, this.posY, constants[0]);
                                    } else {
                                       TimedEffect.spawnAt(constants[57], this.posX, this.posY, constants[0], (byte)constants[3]);
                                    }
                                 } else if(isEqual(this.getTemplate().actionCode, constants[19])) {
                                    if(isGreater(this.target.posX, this.posX)) {
                                       TimedEffect.spawnAtPos(constants[58], this.posX, this.posY, constants[0]);
                                    } else {
                                       TimedEffect.spawnAt(constants[58], this.posX, this.posY, constants[0], (byte)constants[3]);
                                    }
                                 } else if(isEqual(this.getTemplate().actionCode, constants[59])) {
                                    TimedEffect.spawn(constants[60], this.target, constants[13]);
                                 } else if(isEqual(this.getTemplate().actionCode, constants[61])) {
                                    // World effect flags are only touched when the victim is the
                                    // player returned by Player.self(). In this branch
                                    // effectFlagB is set whatever the victim.
                                    if(isSame(this.target, Player.self())) {
                                       GameState.effectFlagA = constants[0];
                                    }

                                    GameState.effectFlagB = constants[1];
                                    // These three effects are spaced constants[63] apart around
                                    // the target. Their height comes from this mob's baseY plus
                                    // TileMap.groundOffset, not from the target's posY.
                                    TimedEffect.spawnAtPos(constants[62], this.target.posX, this.baseY + TileMap.groundOffset, constants[2]);
                                    TimedEffect.spawnAtPos(constants[62], this.target.posX - constants[63], this.baseY + TileMap.groundOffset, constants[2]);
                                    TimedEffect.spawnAtPos(constants[62], this.target.posX + constants[63], this.baseY + TileMap.groundOffset, constants[2]);
                                 } else if(isEqual(this.getTemplate().actionCode, constants[64])) {
                                    if(isSame(this.target, Player.self())) {
                                       GameState.effectFlagA = constants[0];
                                       GameState.effectFlagB = constants[1];
                                    }

                                    if(isGreater(this.target.posX, this.posX)) {
                                       TimedEffect.spawnAtPos(constants[65], this.posX, this.posY - this.bodyHeight / constants[2] + constants[18], constants[0]);
                                    } else {
                                       TimedEffect.spawnAtPos(constants[66], this.posX, this.posY - this.bodyHeight / constants[2] + constants[18], constants[0]);
                                    }

                                    // Three effects spread across the target at its mid-height,
                                    // which is posY minus half of its height.
                                    TimedEffect.spawnAtPos(constants[67], this.target.posX, this.target.posY - this.target.height / constants[2], constants[2]);
                                    TimedEffect.spawnAtPos(constants[67], this.target.posX - constants[63], this.target.posY - this.target.height / constants[2], constants[2]);
                                    TimedEffect.spawnAtPos(constants[67], this.target.posX + constants[63], this.target.posY - this.target.height / constants[2], constants[2]);
                                 } else if(isEqual(this.getTemplate().actionCode, constants[68])) {
                                    if(isGreater(this.target.posX, this.posX)) {
                                       TimedEffect.spawnAtPos(constants[69], this.posX + this.bodyWidth / constants[2], this.posY - this.bodyHeight / constants[2] - constants[18], constants[0]);
                                    } else {
                                       TimedEffect.spawnAt(constants[69], this.posX - this.bodyWidth / constants[2], this.posY - this.bodyHeight / constants[2] - constants[18], constants[0], (byte)constants[3]);
                                    }

                                    TimedEffect.spawn(constants[70], this.target, constants[2]);
                                 } else if(isEqual(this.getTemplate().actionCode, constants[71])) {
                                    if(isSame(this.target, Player.self())) {
                                       GameState.effectFlagA = constants[0];
                                       GameState.effectFlagB = constants[1];
                                    }

                                    TimedEffect.spawn(constants[72], this.target, constants[2]);
                                 } else if(notEquals(this.getTemplate().actionCode, constants[73]) && notEquals(this.getTemplate().actionCode, constants[74])) {
                                    if(notEquals(this.getTemplate().actionCode, constants[75]) && notEquals(this.getTemplate().actionCode, constants[76])) {
                                       if(notEquals(this.getTemplate().actionCode, constants[77]) && notEquals(this.getTemplate().actionCode, constants[78])) {
                                          if(isEqual(this.getTemplate().actionCode, constants[79])) {
                                             if(isGreater(this.target.posX, this.posX)) {
                                                TimedEffect.spawnAtPos(constants[80], this.posX + this.bodyWidth / constants[2], this.posY - constants[18], constants[0]);
                                             } else {
                                                TimedEffect.spawnAt(constants[80], this.posX - this.bodyWidth / constants[2], this.posY - constants[18], constants[0], (byte)constants[3]);
                                             }

                                             TimedEffect.spawn(constants[72], this.target, constants[0]);
                                          } else if(notEquals(this.getTemplate().actionCode, constants[81]) && notEquals(this.getTemplate().actionCode, constants[82])) {
                                             if(isEqual(this.getTemplate().actionCode, constants[56])) {
                                                if(isGreater(this.target.posX, this.posX)) {
                                                   TimedEffect.spawnAtPos(constants[83], this.posX + this.bodyWidth / constants[2], this.posY, constants[0]);
                                                } else {
                                                   TimedEffect.spawnAt(constants[83], this.posX - this.bodyWidth / constants[2], this.posY, constants[0], (byte)constants[3]);
                                                }
                                             } else if(isEqual(this.getTemplate().actionCode, constants[55])) {
                                                if(isGreater(this.target.posX, this.posX)) {
                                                   TimedEffect.spawnAtPos(constants[58], this.posX + this.bodyWidth / constants[2], this.posY, constants[0]);
                                                } else {
                                                   TimedEffect.spawnAt(constants[58], this.posX - this.bodyWidth / constants[2], this.posY, constants[0], (byte)constants[3]);
                                                }
                                             } else if(isEqual(this.getTemplate().actionCode, constants[84])) {
                                                if(isGreater(this.target.posX, this.posX)) {
                                                   TimedEffect.spawnAtPos(constants[85], this.posX + this.bodyWidth / constants[2], this.posY, constants[0]);
                                                } else {
                                                   TimedEffect.spawnAt(constants[85], this.posX - this.bodyWidth / constants[2], this.posY, constants[0], (byte)constants[3]);
                                                }
                                             } else if(isEqual(this.getTemplate().actionCode, constants[86])) {
                                                if(isGreater(this.target.posX, this.posX)) {
                                                   TimedEffect.spawnAtPos(constants[77], this.posX + this.bodyWidth / constants[2], this.posY, constants[0]);
                                                } else {
                                                   TimedEffect.spawnAt(constants[77], this.posX - this.bodyWidth / constants[2], this.posY, constants[0], (byte)constants[3]);
                                                }
                                             } else if(isEqual(this.getTemplate().actionCode, constants[87])) {
                                                if(isGreater(this.target.posX, this.posX)) {
                                                   TimedEffect.spawnAtPos(constants[57], this.posX + this.bodyWidth / constants[2], this.posY, constants[0]);
                                                } else {
                                                   TimedEffect.spawnAt(constants[57], this.posX - this.bodyWidth / constants[2], this.posY, constants[0], (byte)constants[3]);
                                                }
                                             } else if(isEqual(this.getTemplate().actionCode, constants[88])) {
                                                if(isGreater(this.target.posX, this.posX)) {
                                                   TimedEffect.spawnAtPos(constants[77], this.posX + this.bodyWidth / constants[2], this.posY, constants[0]);
                                                } else {
                                                   TimedEffect.spawnAt(constants[77], this.posX - this.bodyWidth / constants[2], this.posY, constants[0], (byte)constants[3]);
                                                }
                                             } else if(isEqual(this.getTemplate().actionCode, constants[89])) {
                                                if(isGreater(this.target.posX, this.posX)) {
                                                   // Codes constants[89] and constants[92] also spawn a
                                                   // second effect at the target's position, passing
                                                   // constants[0] or constants[3] according to the side
                                                   // the target is on.
                                                   TimedEffect.spawnAtPos(constants[90], this.posX + this.bodyWidth / constants[2], this.posY, constants[0]);
                                                   TimedEffect.spawnAtPos(constants[91], this.target.posX, this.target.posY, constants[0]);
                                                } else {
                                                   TimedEffect.spawnAt(constants[90], this.posX - this.bodyWidth / constants[2], this.posY, constants[0], (byte)constants[3]);
                                                   TimedEffect.spawnAtPos(constants[91], this.target.posX, this.target.posY, constants[3]);
                                                }
                                             } else if(isEqual(this.getTemplate().actionCode, constants[92])) {
                                                if(isGreater(this.target.posX, this.posX)) {
                                                   TimedEffect.spawnAtPos(constants[90], this.posX + this.bodyWidth / constants[2], this.posY, constants[0]);
                                                   TimedEffect.spawnAtPos(constants[31], this.target.posX, this.target.posY, constants[0]);
                                                } else {
                                                   TimedEffect.spawnAt(constants[90], this.posX - this.bodyWidth / constants[2], this.posY, constants[0], (byte)constants[3]);
                                                   TimedEffect.spawnAtPos(constants[31], this.target.posX, this.target.posY, constants[3]);
                                                }
                                             }
                                          } else {
                                             if(isGreater(this.target.posX, this.posX)) {
                                                TimedEffect.spawnAtPos(constants[83], this.posX + this.bodyWidth / constants[2], this.posY, constants[0]);
                                             } else {
                                                TimedEffect.spawnAt(constants[83], this.posX - this.bodyWidth / constants[2], this.posY, constants[0], (byte)constants[3]);
                                             }

                                             TimedEffect.spawn(constants[70], this.target, constants[0]);
                                          }
                                       } else {
                                          if(isSame(this.target, Player.self())) {
                                             GameState.effectFlagA = constants[0];
                                             GameState.effectFlagB = constants[1];
                                          }

                                          TimedEffect.spawn(constants[93], this.target, constants[2]);
                                          // Four effects at offsets of constants[63] and
                                          // constants[52] around the target, plus one on the
                                          // target itself.
                                          TimedEffect.spawnAtPos(constants[94], this.target.posX - constants[63], this.target.posY - constants[63], constants[0]);
                                          TimedEffect.spawnAtPos(constants[94], this.target.posX + constants[63], this.target.posY - constants[63], constants[0]);
                                          TimedEffect.spawnAtPos(constants[94], this.target.posX - constants[52], this.target.posY, constants[2]);
                                          TimedEffect.spawnAtPos(constants[94], this.target.posX + constants[52], this.target.posY, constants[2]);
                                       }
                                    } else {
                                       if(isGreater(this.target.posX, this.posX)) {
                                          TimedEffect.spawnAtPos(constants[58], this.posX + this.bodyWidth / constants[2], this.posY, constants[0]);
                                       } else {
                                          TimedEffect.spawnAt(constants[58], this.posX - this.bodyWidth / constants[2], this.posY, constants[0], (byte)constants[3]);
                                       }

                                       // direction is passed as the byte argument, so this effect
                                       // follows the facing stored on the previous pass.
                                       TimedEffect.spawnAt(constants[95], this.posX, this.posY, constants[0], (byte)this.direction);
                                       TimedEffect.spawn(constants[72], this.target, constants[0]);
                                    }
                                 } else {
                                    if(isSame(this.target, Player.self())) {
                                       GameState.effectFlagA = constants[0];
                                       GameState.effectFlagB = constants[1];
                                    }

                                    TimedEffect.spawn(constants[93], this.target, constants[2]);
                                    TimedEffect.spawnAtPos(constants[94], this.target.posX - constants[63], this.target.posY - constants[63], constants[0]);
                                    TimedEffect.spawnAtPos(constants[94], this.target.posX + constants[63], this.target.posY - constants[63], constants[0]);
                                    TimedEffect.spawnAtPos(constants[94], this.target.posX - constants[52], this.target.posY, constants[2]);
                                    TimedEffect.spawnAtPos(constants[94], this.target.posX + constants[52], this.target.posY, constants[2]);
                                 }
                              } else if(!isLess(NetHelper.abs(destX - this.posX), constants[47]) || isAtLeast(NetHelper.abs(destY - this.posY), constants[53])) {
                                 if(isNonZero(this.animated?1:0)) {
                                    if(isEqual(this.getTemplate().actionCode, constants[20])) {
                                       if(isGreater(this.target.posX, this.posX)) {
                                          TimedEffect.spawnAtPos(constants[24], this.target.posX, this.target.posY, constants[0]);
                                       } else {
                                          TimedEffect.spawnAt(constants[24], this.target.posX, this.target.posY, constants[0], (byte)constants[3]);
                                       }
                                    } else if(isEqual(this.getTemplate().actionCode, constants[19])) {
                                       if(isGreater(this.target.posX, this.posX)) {
                                          TimedEffect.spawnAtPos(constants[5], this.target.posX, this.target.posY, constants[0]);
                                       } else {
                                          TimedEffect.spawnAt(constants[5], this.target.posX, this.target.posY, constants[0], (byte)constants[3]);
                                       }
                                    } else if(notEquals(this.getTemplate().actionCode, constants[59]) && notEquals(this.getTemplate().actionCode, constants[61])) {
                                       if(isEqual(this.getTemplate().actionCode, constants[64])) {
                                          TimedEffect.spawn(constants[96], this.target, constants[2]);
                                          this.hitPending = constants[1] != 0;
                                          this.target.takeHit(this.damage, this.mpDamage, this.animated, this.getTemplate().actionCode);
                                       } else if(isEqual(this.getTemplate().actionCode, constants[68])) {
                                          if(isSame(this.target, Player.self())) {
                                             GameState.effectFlagA = constants[0];
                                             GameState.effectFlagB = constants[1];
                                          }

                                          TimedEffect.spawn(constants[97], this.target, constants[2]);
                                          this.hitPending = constants[1] != 0;
                                          this.target.takeHit(this.damage, this.mpDamage, this.animated, this.getTemplate().actionCode);
                                       } else if(isEqual(this.getTemplate().actionCode, constants[71])) {
                                          // The x offset is (direction - constants[0]) *
                                          // constants[98]. A mob facing constants[0] fires from
                                          // its own posX, and one facing constants[3] is shifted
                                          // by (constants[3] - constants[0]) * constants[98].
                                          Missile.spawn(this.posX + (this.direction - constants[0]) * constants[98], this.posY - constants[98], this.animated, this.rank, this.getTemplate().actionCode, this.damage, this.mpDamage, this.target);
                                       } else if(notEquals(this.getTemplate().actionCode, constants[73]) && notEquals(this.getTemplate().actionCode, constants[74])) {
                                          if(notEquals(this.getTemplate().actionCode, constants[75]) && notEquals(this.getTemplate().actionCode, constants[76])) {
                                             if(notEquals(this.getTemplate().actionCode, constants[77]) && notEquals(this.getTemplate().actionCode, constants[78])) {
                                                if(isEqual(this.getTemplate().actionCode, constants[79])) {
                                                   TimedEffect.spawn(constants[99], this.target, constants[2]);
                                                   this.hitPending = constants[1] != 0;
                                                   this.target.takeHit(this.damage, this.mpDamage, this.animated, this.getTemplate().actionCode);
                                                } else if(notEquals(this.getTemplate().actionCode, constants[81]) && notEquals(this.getTemplate().actionCode, constants[82])) {
                                                   if(isEqual(this.getTemplate().actionCode, constants[56])) {
                                                      // Three copies of one effect, constants[18] to each
                                                      // side of the target and one on it, followed by the
                                                      // hit.
                                                      TimedEffect.spawnAtPos(constants[93], this.target.posX + constants[18], this.target.posY, constants[0]);
                                                      TimedEffect.spawnAtPos(constants[93], this.target.posX - constants[18], this.target.posY, constants[0]);
                                                      TimedEffect.spawn(constants[93], this.target, constants[0]);
                                                      this.hitPending = constants[1] != 0;
                                                      this.target.takeHit(this.damage, this.mpDamage, this.animated, this.getTemplate().actionCode);
                                                   } else if(isEqual(this.getTemplate().actionCode, constants[55])) {
                                                      TimedEffect.spawnAtPos(constants[100], this.target.posX + constants[18], this.target.posY, constants[0]);
                                                      TimedEffect.spawnAtPos(constants[100], this.target.posX - constants[18], this.target.posY, constants[0]);
                                                      TimedEffect.spawn(constants[100], this.target, constants[0]);
                                                      this.hitPending = constants[1] != 0;
                                                      this.target.takeHit(this.damage, this.mpDamage, this.animated, this.getTemplate().actionCode);
                                                   } else if(isEqual(this.getTemplate().actionCode, constants[84])) {
                                                      TimedEffect.spawnAtPos(constants[57], this.target.posX + constants[18], this.target.posY, constants[0]);
                                                      TimedEffect.spawnAtPos(constants[57], this.target.posX - constants[18], this.target.posY, constants[0]);
                                                      TimedEffect.spawn(constants[57], this.target, constants[0]);
                                                      this.hitPending = constants[1] != 0;
                                                      this.target.takeHit(this.damage, this.mpDamage, this.animated, this.getTemplate().actionCode);
                                                   } else if(isEqual(this.getTemplate().actionCode, constants[86])) {
                                                      TimedEffect.spawnAtPos(constants[85], this.target.posX + constants[18], this.target.posY, constants[0]);
                                                      TimedEffect.spawnAtPos(constants[85], this.target.posX - constants[18], this.target.posY, constants[0]);
                                                      TimedEffect.spawn(constants[85], this.target, constants[0]);
                                                      this.hitPending = constants[1] != 0;
                                                      this.target.takeHit(this.damage, this.mpDamage, this.animated, this.getTemplate().actionCode);
                                                   } else if(isEqual(this.getTemplate().actionCode, constants[87])) {
                                                      TimedEffect.spawnAtPos(constants[77], this.target.posX + constants[18], this.target.posY, constants[0]);
                                                      TimedEffect.spawnAtPos(constants[77], this.target.posX - constants[18], this.target.posY, constants[0]);
                                                      TimedEffect.spawn(constants[77], this.target, constants[0]);
                                                      this.hitPending = constants[1] != 0;
                                                      this.target.takeHit(this.damage, this.mpDamage, this.animated, this.getTemplate().actionCode);
                                                   } else if(isEqual(this.getTemplate().actionCode, constants[88])) {
                                                      TimedEffect.spawnAtPos(constants[58], this.target.posX + constants[18], this.target.posY, constants[0]);
                                                      TimedEffect.spawnAtPos(constants[58], this.target.posX - constants[18], this.target.posY, constants[0]);
                                                      TimedEffect.spawn(constants[58], this.target, constants[0]);
                                                      this.hitPending = constants[1] != 0;
                                                      this.target.takeHit(this.damage, this.mpDamage, this.animated, this.getTemplate().actionCode);
                                                   } else if(isEqual(this.getTemplate().actionCode, constants[89])) {
                                                      TimedEffect.spawnAtPos(constants[101], this.target.posX + constants[18], this.target.posY, constants[0]);
                                                      TimedEffect.spawnAtPos(constants[101], this.target.posX - constants[18], this.target.posY, constants[0]);
                                                      TimedEffect.spawn(constants[101], this.target, constants[0]);
                                                      TimedEffect.spawn(constants[91], this.target, constants[0]);
                                                      this.hitPending = constants[1] != 0;
                                                      this.target.takeHit(this.damage, this.mpDamage, this.animated, this.getTemplate().actionCode);
                                                   } else if(isEqual(this.getTemplate().actionCode, constants[92])) {
                                                      TimedEffect.spawnAtPos(constants[102], this.target.posX + constants[18], this.target.posY, constants[0]);
                                                      TimedEffect.spawnAtPos(constants[102], this.target.posX - constants[18], this.target.posY, constants[0]);
                                                      TimedEffect.spawn(constants[102], this.target, constants[0]);
                                                      TimedEffect.spawn(constants[31], this.target, constants[0]);
                                                      this.hitPending = constants[1] != 0;
                                                      this.target.takeHit(this.damage, this.mpDamage, this.animated, this.getTemplate().actionCode);
                                                   }
                                                } else {
                                                   TimedEffect.spawn(constants[103], this.target, constants[0]);
                                                   this.hitPending = constants[1] != 0;
                                                   this.target.takeHit(this.damage, this.mpDamage, this.animated, this.getTemplate().actionCode);
                                                }
                                             } else {
                                                // Codes constants[77] and constants[78] fire a
                                                // Missile offset by the facing times constants[53]
                                                // instead of hitting directly.
                                                Missile.spawn(this.posX + (this.direction - constants[0]) * constants[53], this.posY - constants[52], this.animated, this.rank, this.getTemplate().actionCode, this.damage, this.mpDamage, this.target);
                                             }
                                          } else {
                                             if(isSame(this.target, Player.self())) {
                                                GameState.effectFlagA = constants[0];
                                                GameState.effectFlagB = constants[1];
                                             }

                                             TimedEffect.spawn(constants[104], this.target, constants[0]);
                                             this.hitPending = constants[1] != 0;
                                             this.target.takeHit(this.damage, this.mpDamage, this.animated, this.getTemplate().actionCode);
                                          }
                                       } else {
                                          if(isSame(this.target, Player.self())) {
                                             GameState.effectFlagA = constants[0];
                                             GameState.effectFlagB = constants[1];
                                          }

                                          TimedEffect.spawn(constants[105], this.target, constants[2]);
                                          TimedEffect.spawnAtPos(constants[106], this.target.posX - constants[52], this.target.posY, constants[2]);
                                          TimedEffect.spawnAtPos(constants[106], this.target.posX + constants[52], this.target.posY, constants[2]);
                                          this.hitPending = constants[1] != 0;
                                          this.target.takeHit(this.damage, this.mpDamage, this.animated, this.getTemplate().actionCode);
                                       }
                                    } else {
                                       Missile.spawn(this.posX + (this.direction - constants[0]) * constants[53], this.posY - constants[52], this.animated, this.rank, this.getTemplate().actionCode, this.damage, this.mpDamage, this.target);
                                    }
                                 } else {
                                    // Non-animated shooters fire from constants[18] left of posX
                                    // with a vertical offset of direction * constants[43], and
                                    // pass mobLevel where animated ones pass rank.
                                    Missile.spawn(this.posX - constants[18], this.posY + this.direction * constants[43], this.animated, this.mobLevel, this.getTemplate().actionCode, this.damage, this.mpDamage, this.target);
                                 }

                                 // Cleared whichever branch above ran, so a hit or shot is never
                                 // handed over again on the next tick.
                                 this.hitPending = constants[1] != 0;
                              } else {
                                 // Neither the animated close strike nor the out-of-reach case
                                 // applied, so the hit lands at once with no effect.
                                 this.target.takeHit(this.damage, this.mpDamage, this.animated, this.getTemplate().actionCode);
                                 this.hitPending = constants[1] != 0;
                              }
                           } else if(!notEquals(this.destination, constants[0])) {
                              // Reaching the room within constants[47] horizontally and
                              // constants[53] vertically sets reached. Otherwise a room missile is
                              // fired, lifted a further constants[52] for animated mobs.
                              if(isLess(NetHelper.abs(destX - this.posX), constants[47]) && isLess(NetHelper.abs(destY - this.posY), constants[53])) {
                                 this.room.reached = constants[0] != 0;
                              } else if(isNonZero(this.animated?1:0)) {
                                 Missile.spawnToRoom(this.posX - constants[18], this.posY + this.direction * constants[43] - constants[52], this.room);
                              } else {
                                 Missile.spawnToRoom(this.posX - constants[18], this.posY + this.direction * constants[43], this.room);
                              }

                              this.hitPending = constants[1] != 0;
                           }
                        }

                        // The facing is updated last, from the final posX, so any Missile.spawn
                        // above was offset by the facing from the previous tick.
                        this.direction = isLess(this.posX, destX)?constants[0]:constants[3];
                        break;
                     }

                     // This is the return phase, shared with the animated path above. Once the mob
                     // is within constants[18] of baseX/baseY on both axes it moves to state
                     // constants[2] and clears its counters.
                     if(isEqual(this.animTimer, constants[0])) {
                        // Return step for the non-animated path. It takes one constants[45]th of
                        // the distance home on each axis.
                        if(isNonZero(templates[this.templateId].movementType) && isFalse(this.frozen?1:0) && isFalse(this.chasing?1:0) && isFalse(this.moving?1:0)) {
                           this.posX += (this.baseX - this.posX) / constants[45];
                           this.posY += (this.baseY - this.posY) / constants[45];
                        }

                        if(isLess(NetHelper.abs(this.baseX - this.posX), constants[18]) && isLess(NetHelper.abs(this.baseY - this.posY), constants[18])) {
                           this.state = constants[2];
                           this.animTimer = constants[1];
                           this.speedX = constants[1];
                        }
                     }
                     break;
                  }

                  this.followTarget();
                  break;
               }

               this.followLeader();
               break;
            }
            case 4:
               this.animPhase = constants[1];
               this.frameIndex = constants[1];
               this.animTimer += constants[0];
               // The wait is constants[63] plus id % constants[18]. On leaving, the mob is
               // lifted by constants[2] before switching state.
               if(isGreater(this.animTimer, constants[63] + this.id % constants[18])) {
                  this.posY -= constants[2];
                  this.state = constants[18];
                  this.animTimer = constants[1];
               }
               break;
            // Animated mobs step through idleFrames on every constants[45]th tick. If the template
            // has no idleFrames, the resulting exception is caught and only the frame step is
            // lost. The movement itself happens in updateMovement.
            case 5: {
               try {
                  if(isFalse(ClientUi.tick % constants[45]) && isNonZero(this.animated?1:0)) {
                     this.animFrame += constants[0];
                     if(isGreater(this.animFrame, templates[this.templateId].idleFrames.length - constants[0])) {
                        this.animFrame = constants[1];
                     }
                  }
               } catch (Exception ignored) {
                  // the template may have no idle frames
               }

               this.animPhase = constants[1];
               this.updateMovement();
               break;
            }
            case 6:
               this.animPhase = constants[1];
               this.animTimer += constants[0];
               this.posY += this.animTimer;
               // The mob falls with growing speed but is clamped to baseY, so it never ends a
               // tick below its landing point.
               if(isAtLeast(this.posY, this.baseY)) {
                  // Clamping to baseY means a fast fall cannot skip past the landing height
                  // between ticks.
                  this.posY = this.baseY;
                  this.animTimer = constants[1];
                  this.state = constants[18];
               }
               break;
            // Hurt state: updateHurt picks the frame and ends the state once hurtTimer runs out.
            case 7: {
               this.updateHurt();
               break;
            }
            // A held pose. The frame is pinned to constants[1], and nothing in this method moves
            // the mob out of this state.
            case 8: {
               this.frameIndex = constants[1];
               break;
            }
            // The frame comes from stateFrames by tick. Only code outside this switch moves the
            // mob out of this state: startAttack, setRoom, hurt, startDying, updateSkill or the hp
            // check above.
            case 9:
               this.frameIndex = this.getStateFrame(ClientUi.tick);
               if(isEqual(this.frameIndex, constants[0])) {
                  this.state = constants[9];
               }
               break;
            default:
               break;
            }

            // updateSkill runs after the switch, so a step toward a leader or guard is added on
            // top of whatever the case did this tick.
            this.updateSkill();
            // Removal does not end this call, and applyState below still runs for a mob just taken
            // off the mob list.
            if(isNonZero(this.removeOnDeath?1:0) && isNotPositive(this.hp)) {
               // Only this list entry is removed. The mob's own fields are left as they are.
               GameState.mobs.removeElement(this);
               if(isPositive(this.rank)) {
                  AutoTask.release(this);
               }
            }

            // Hands the final state of this tick to applyState, with constants[0] as the first
            // argument.
            this.applyState((byte)constants[0], this.state);
         }
      }
   }

    /**
     * These one-line helpers each wrap a single operator, and the class uses them in place of the
     * operators. !notEquals(a, b) therefore reads as a == b, and !isAtLeast(a, b) as a < b.
     */
    private static boolean notEquals(int first, int second) {
        return first != second;
    }

    private static boolean isNonNegative(int value) {
        return value >= 0;
    }

    /**
     * Scans from the end of the list, so if several mobs share id the one latest in the list is
     * returned. Null entries are skipped, and null is returned when nothing matches.
     */
    public static Mob findById(int id) {
        int index = GameState.mobs.size() - constants[0];
        while (isNonNegative(index)) {
            Mob mob;
            if (isNotNull(mob = (Mob) GameState.mobs.elementAt(index)) && isEqual(mob.id, id)) {
                return mob;
            }
            index--;
        }
        return null;
    }

    private static boolean isNonZero(int value) {
        return value != 0;
    }

    // Frame of the looping cycle for the current template, by step
    private int getCycleFrame(int tick) {
        // Steps past the listed cases, and any templateId not listed, fall through to
        // constants[1]. Templates constants[4] and constants[7] share one sequence, and
        // constants[5] and constants[6] share another.
        int step = tick % constants[18];
        if (isEqual(templateId, constants[24])) {
            switch (step) {
                case 0:
                    return constants[18];
                case 1:
                    return constants[44];
                case 2:
                    return constants[46];
                case 3:
                    return constants[9];
                default:
                    break;
            }
        } else if (isEqual(templateId, constants[4])) {
            switch (step) {
                case 0:
                    return constants[0];
                case 1:
                    return constants[2];
                case 2:
                    return constants[13];
                case 3:
                    return constants[45];
                case 4:
                    return constants[18];
                default:
                    break;
            }
        } else if (isEqual(templateId, constants[5])) {
            switch (step) {
                case 0:
                    return constants[1];
                case 1:
                    return constants[2];
                case 2:
                    return constants[13];
                case 3:
                    return constants[45];
                case 4:
                    return constants[18];
                default:
                    break;
            }
        } else if (isEqual(templateId, constants[6])) {
            switch (step) {
                case 0:
                    return constants[1];
                case 1:
                    return constants[2];
                case 2:
                    return constants[13];
                case 3:
                    return constants[45];
                case 4:
                    return constants[18];
                default:
                    break;
            }
        } else if (isEqual(templateId, constants[21])) {
            switch (step) {
                case 0:
                    return constants[2];
                case 1:
                    return constants[13];
                case 2:
                    return constants[45];
                case 3:
                    return constants[18];
                case 4:
                    return constants[44];
                default:
                    break;
            }
        } else if (isEqual(templateId, constants[7])) {
            switch (step) {
                case 0:
                    return constants[0];
                case 1:
                    return constants[2];
                case 2:
                    return constants[13];
                case 3:
                    return constants[45];
                case 4:
                    return constants[18];
                default:
                    break;
            }
        } else if (isEqual(templateId, constants[42])) {
            switch (step) {
                case 0:
                    return constants[18];
                case 1:
                    return constants[44];
                case 2:
                    return constants[46];
                case 3:
                    return constants[9];
                case 4:
                    return constants[17];
                default:
                    break;
            }
        }
        return constants[1];
    }

    private static boolean isNegative(int value) {
        return value < 0;
    }

    private static boolean isLess(int first, int second) {
        return first < second;
    }

    private static boolean isPositive(int value) {
        return value > 0;
    }

    /**
     * Draws the parts of the current effect frame whose layer flag is set (paintBottomEffects
     * draws the others), mirrored about x. frameCursor advances only on frames where the tick is
     * a multiple of constants[2] and state is not constants[13]. It wraps to constants[1] after
     * the last idle frame.
     */
    public final void paintTopEffects(ScaledGraphics graphics, int x, int y) {
        // This try covers both the frame step and the drawing, so a failure in either skips the
        // rest of this call.
        try {
            if (isFalse(ClientUi.tick % constants[2]) && notEquals(state, constants[13])) {
                frameCursor += constants[0];
                if (isGreater(frameCursor, getTemplate().idleFrames.length - constants[0])) {
                    frameCursor = constants[1];
                }
                frameIndex = getTemplate().idleFrames[frameCursor];
            }
            // frameIndex must index records. A bad index is caught below, and nothing more is
            // drawn on this call.
            EffectRecord record = getTemplate().records[frameIndex];
            int part = constants[1];
            while (isLess(part, record.offsetX.length)) {
                if (isNonZero(record.layer[part])) {
                    FrameSprite sprite = getTemplate().sprites[record.frameIndexes[part]];
                    int srcX = sprite.srcX;
                    int srcY = sprite.srcY;
                    int width = sprite.width;
                    int height = sprite.height;
                    short drawOffsetX = record.offsetX[part];
                    short drawOffsetY = record.offsetY[part];
                    // Clamps against images[constants[1]]. A source start past the sheet edge is
                    // reset to constants[1], and a region running past the edge is trimmed so it
                    // ends at the edge.
                    if (isGreater(srcX, getTemplate().images[constants[1]].getWidth())) {
                        srcX = constants[1];
                    }
                    if (isGreater(srcY, getTemplate().images[constants[1]].getHeight())) {
                        srcY = constants[1];
                    }
                    if (isGreater(srcX + width, getTemplate().images[constants[1]].getWidth())) {
                        width = getTemplate().images[constants[1]].getWidth() - srcX;
                    }
                    if (isGreater(srcY + height, getTemplate().images[constants[1]].getHeight())) {
                        height = getTemplate().images[constants[1]].getHeight() - srcY;
                    }
                    // x is reduced by offset plus width, so the part is placed to the left of the
                    // anchor and mirrored against offsetX.
                    graphics.drawScaledRegion(getTemplate().images[constants[1]], srcX, srcY, width, height, constants[2], x + -(drawOffsetX + width), y + drawOffsetY, constants[1]);
                }
                // The part index advances whether or not the part was drawn, so parts with a zero
                // layer are skipped, not retried.
                part++;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // paint's animated branch prints the same text, so a log line alone does not show
            // which of the two failed.
            System.err.println("Err paintTopMobNew:" + templateId);
        }
    }

    /**
     * Keeps the last mob in list order whose state is neither zero nor constants[0], whose
     * attackTimer is positive and whose rank is not constants[13]. Null when no mob matches.
     */
    public static Mob findTarget() {
        Mob found = null;
        int i = constants[1];
        while (isLess(i, GameState.mobs.size())) {
            // The whole list is scanned and the last match wins. Each element is cast and
            // dereferenced, so the list must hold only non-null Mob entries.
            if (isNonZero(((Mob) GameState.mobs.elementAt(i)).state) && notEquals(((Mob) GameState.mobs.elementAt(i)).state, constants[0])
                    && isPositive(((Mob) GameState.mobs.elementAt(i)).attackTimer) && notEquals(((Mob) GameState.mobs.elementAt(i)).rank, constants[13])) {
                found = (Mob) GameState.mobs.elementAt(i);
            }
            i++;
        }
        // Only non-animated results are passed to TargetHandler.select. An animated match is still
        // returned to the caller.
        if (isNotNull(found) && isFalse(found.animated ? 1 : 0) && notEquals(found.rank, constants[13])) {
            TargetHandler.select(found);
        }
        return found;
    }

    private static boolean isAtLeast(int first, int second) {
        return first >= second;
    }

    private static boolean isNull(Object value) {
        return value == null;
    }

    /**
     * Same backward scan as findById, by rank, and a match also requires animated to be false.
     */
    public static Mob findByRank(int rank) {
        int index = GameState.mobs.size() - constants[0];
        while (isNonNegative(index)) {
            Mob mob;
            if (isNotNull(mob = (Mob) GameState.mobs.elementAt(index)) && isEqual(mob.rank, rank)
                    && isFalse(mob.animated ? 1 : 0)) {
                return mob;
            }
            index--;
        }
        return null;
    }

    /**
     * Unchecked lookup. Every caller depends on templateId being a valid index into templates.
     */
    public final MobTemplate getTemplate() {
        return templates[templateId];
    }

    /**
     * barType at or below constants[0] maps to constants[141], constants[2] maps to
     * constants[142] and constants[13] maps to constants[143]. Every other value also maps to
     * constants[141].
     */
    public final int getBarColor() {
        // Any value at or below constants[0], including negative ones, takes the first colour.
        if (isAtMost(barType, constants[0])) {
            return constants[141];
        }
        if (isEqual(barType, constants[2])) {
            return constants[142];
        }
        int color;
        if (isEqual(barType, constants[13])) {
            color = constants[143];
        } else {
            color = constants[141];
        }
        return color;
    }

    /**
     * attackTimer and deathTime are set in both branches. With an enemy only dying changes;
     * otherwise state, animTimer and animPhase are reset as well, and speedX is set
     * from direction shifted left by constants[2].
     */
    public final void startDying() {
        // attackTimer is cleared first, so findTarget stops considering this mob in either branch.
        attackTimer = constants[1];
        deathTime = System.currentTimeMillis();
        // When an enemy is set, only dying changes here. updateMovement then forces the death
        // state and throws the mob using enemy.facing. Without an enemy, the mob is thrown here
        // from its own direction.
        if (isNotNull(enemy)) {
            dying = constants[0] != 0;
        } else {
            dying = constants[0] != 0;
            attackTimer = constants[1];
            state = constants[0];
            animTimer = constants[112];
            // Shifts the negated facing left by constants[2] bits, so speedX has the opposite sign
            // to direction, or is zero when direction is zero.
            speedX = -direction << constants[2];
            animPhase = constants[1];
        }
    }

    /**
     * Rows are picked by templateId minus constants[4], and tick wraps by the row length. A negative
     * tick gives a negative remainder, and an index outside the table gives an exception. Any such
     * exception is caught and returns constants[1].
     */
    private int getStateFrame(int tick) {
        // Any exception is caught, including a null row, a negative row index, an index past the
        // end and a zero-length row.
        try {
            int index = tick % stateFrames[templateId - constants[4]].length;
            return stateFrames[templateId - constants[4]][index];
        } catch (Exception ex) {
            return constants[1];
        }
    }

    /**
     * Returns -1, 0 or 1 like a comparator, and callers test the sign with isNegative, isPositive
     * or isNonNegative.
     */
    private static int compareLongs(long first, long second) {
        return first < second ? -1 : first == second ? 0 : 1;
    }

    /**
     * Unlike getStateFrame nothing is caught here, and the modulo runs before the exclusion check.
     * So every templateId that reaches this method needs a row, even the excluded templates, and
     * tick must be non-negative.
     */
    private int getMoveFrame(int tick) {
        // A row length of zero or a null row throws here before the exclusion check runs.
        int index = tick % moveFrameTable[templateId - constants[4]].length;
        int frame;
        if (notEquals(templateId, constants[84]) && notEquals(templateId, constants[86]) && notEquals(templateId, constants[87])
                && notEquals(templateId, constants[88]) && notEquals(templateId, constants[89]) && notEquals(templateId, constants[92])) {
            frame = moveFrameTable[templateId - constants[4]][index];
        } else {
            frame = constants[1];
        }
        return frame;
    }

    /**
     * animTimer zero is the chase phase, which steps toward the target and animates. animTimer
     * constants[0] is the return phase, which steps back to baseX/baseY.
     */
    private void followLeader() {
        if (isFalse(animTimer)) {
            // If neither leader nor guard is set, the target point stays at constants[1],
            // constants[1]. A guard that is set replaces the leader's position, because it is read
            // second.
            int targetX = constants[1];
            int targetY = constants[1];
            if (isNotNull(leader)) {
                targetX = leader.posX;
                targetY = leader.posY;
            }
            if (isNotNull(guard)) {
                targetX = guard.posX;
                targetY = guard.posY;
            }
            // The row to play is copied in each call, so a setSkill call between ticks changes the
            // row partway through the skill.
            currentSequence = skillSequence;
            int newFacing;
            // The mob faces constants[1] when it is at or beyond the target point in x, and
            // constants[0] otherwise.
            if (isAtLeast(posX, targetX)) {
                newFacing = constants[1];
            } else {
                newFacing = constants[0];
            }
            direction = newFacing;
            if (isNonZero(animated ? 1 : 0)) {
                animFrame += constants[0];
                // Running off the end of the skill row finishes the skill. The mob returns to
                // state constants[2] and drops both leader and guard.
                if (isAtLeast(animFrame, templates[templateId].moveFrames[currentSequence].length)) {
                    animFrame = constants[1];
                    state = constants[2];
                    leader = null;
                    guard = null;
                    animTimer = constants[1];
                    speedX = constants[1];
                }
                // The effect fires on the second-to-last frame of the action
                if (isEqual(animFrame, templates[templateId].moveFrames[currentSequence].length - constants[2])) {
                    if (isFalse(attackType)) {
                        int effectId;
                        // A skillEffectId equal to constants[3] is replaced by the fixed effect id
                        // constants[144]. The spawned effect is flipped with constants[3] when
                        // direction is zero, and with constants[0] otherwise.
                        if (isEqual(this.skillEffectId, constants[3])) {
                            effectId = constants[144];
                        } else {
                            effectId = this.skillEffectId;
                        }
                        int flip;
                        if (isFalse(direction)) {
                            flip = constants[3];
                        } else {
                            flip = constants[0];
                        }
                        TimedEffect.spawnAt(effectId, targetX, targetY, constants[0], (byte) flip);
                    } else if (isEqual(attackType, constants[0]) && isGreater(this.skillEffectId, constants[3])) {
                        int flip;
                        if (isFalse(direction)) {
                            flip = constants[3];
                        } else {
                            flip = constants[0];
                        }
                        EffectSprite.spawn(this.skillEffectId, targetX, targetY, (byte) constants[0], (short) constants[3], flip);
                    }
                }
                // This indexes by skillSequence, the same value copied into currentSequence above, so both
                // reads use the same row.
                frameIndex = templates[templateId].moveFrames[skillSequence][animFrame];
            }
            // The chase step needs chasing and moving both set. It closes one constants[13]th of
            // the horizontal gap per call.
            if (isNonZero(templates[templateId].movementType) && isFalse(frozen ? 1 : 0) && isNonZero(chasing ? 1 : 0) && isNonZero(moving ? 1 : 0)) {
                posX += (targetX - posX) / constants[13];
            }
            // Leaving baseX plus or minus the template range on either side switches to the return
            // phase on the next call.
            if (isGreater(posX, baseX + templates[templateId].range)) {
                animTimer = constants[0];
            }
            if (isLess(posX, baseX - templates[templateId].range)) {
                animTimer = constants[0];
                return;
            }
        } else if (isEqual(animTimer, constants[0])) {
            // The return-home step needs chasing and moving to be false, the reverse of the
            // chase step above, and it divides by constants[45] on both axes.
            if (isNonZero(templates[templateId].movementType) && isFalse(frozen ? 1 : 0) && isFalse(chasing ? 1 : 0) && isFalse(moving ? 1 : 0)) {
                posX += (baseX - posX) / constants[45];
                posY += (baseY - posY) / constants[45];
            }
            // Once within constants[18] of home on both axes, the mob goes back to state
            // constants[2] with the chase phase and sway cleared.
            if (isLess(NetHelper.abs(baseX - posX), constants[18]) && isLess(NetHelper.abs(baseY - posY), constants[18])) {
                state = constants[2];
                animFrame = constants[1];
                animTimer = constants[1];
                speedX = constants[1];
            }
        }
    }

    public final boolean isVisible() {
        // Culls mobs outside the camera rectangle, with constants[98] of extra room below the
        // screen. It then rejects non-animated mobs whose frame image is missing.
        if (isLess(posX, GameState.cameraX)) {
            return constants[1] != 0;
        }
        if (isGreater(posX, GameState.cameraX + ClientUi.screenWidth)) {
            return constants[1] != 0;
        }
        if (isLess(posY, GameState.cameraY)) {
            return constants[1] != 0;
        }
        if (isGreater(posY, GameState.cameraY + ClientUi.screenHeight + constants[98])) {
            return constants[1] != 0;
        }
        if (isNull(templates[templateId])) {
            return constants[1] != 0;
        }
        if (isFalse(animated ? 1 : 0)) {
            if (isAtLeast(frameIndex, templates[templateId].images.length)) {
                return constants[1] != 0;
            }
            if (isNull(templates[templateId].images[frameIndex])) {
                return constants[1] != 0;
            }
            // For templates constants[5], constants[6] and constants[8], state constants[9] hides
            // a non-animated mob. Template constants[21] is hidden on frame constants[0] and on
            // frame zero.
            if (notEquals(templateId, constants[5]) && notEquals(templateId, constants[6]) && notEquals(templateId, constants[8])) {
                if (isEqual(templateId, constants[21]) && (!notEquals(frameIndex, constants[0]) || isFalse(frameIndex))) {
                    return constants[1] != 0;
                }
            } else if (isEqual(state, constants[9])) {
                return constants[1] != 0;
            }
        }
        int result;
        if (isNonZero(state)) {
            result = constants[0];
        } else {
            result = constants[1];
        }
        // Only the low bit of the chosen constant decides the result: constants[0] when state
        // is non-zero, constants[1] otherwise.
        return (result & 1) != 0;
    }

    /**
     * Walks the mob one constants[45]th of the gap toward its leader and then toward its guard. On
     * arrival it spawns the skill effect and clears that reference. Animated mobs do not move here
     * and only switch state to constants[13].
     */
    private void updateSkill() {
        if (isNotNull(leader)) {
            // While animated, no move happens: state becomes constants[13]. In the guard
            // branch the method also returns at once.
            if (isNonZero(animated ? 1 : 0)) {
                state = constants[13];
            } else {
                // dx and dy are taken before this tick's step, so the arrival test below uses the
                // gap as it was before the move.
                int dx = leader.posX - posX;
                int dy = leader.posY - posY;
                posX += dx / constants[45];
                posY += dy / constants[45];
                int newFacing;
                if (isAtLeast(posX, leader.posX)) {
                    newFacing = constants[1];
                } else {
                    newFacing = constants[0];
                }
                direction = newFacing;
                // The leader counts as reached when it is in state constants[0], in state zero, or
                // within constants[52] on both axes.
                if (!notEquals(leader.state, constants[0]) || !isNonZero(leader.state)
                        || isLess(NetHelper.abs(dx), constants[52]) && isLess(NetHelper.abs(dy), constants[52])) {
                    if (isFalse(attackType)) {
                        int effectId;
                        if (isEqual(this.skillEffectId, constants[3])) {
                            effectId = constants[144];
                        } else {
                            effectId = this.skillEffectId;
                        }
                        int flip;
                        if (isFalse(direction)) {
                            flip = constants[3];
                        } else {
                            flip = constants[0];
                        }
                        TimedEffect.spawnAt(effectId, leader.posX, leader.posY, constants[0], (byte) flip);
                    } else if (isEqual(attackType, constants[0]) && isGreater(this.skillEffectId, constants[3])) {
                        int flip;
                        if (isFalse(direction)) {
                            flip = constants[3];
                        } else {
                            flip = constants[0];
                        }
                        EffectSprite.spawn(this.skillEffectId, leader.posX, leader.posY, (byte) constants[0], (short) constants[3], flip);
                    }
                    // Clearing leader ends the walk, so the effect fires only once.
                    leader = null;
                }
            }
        }
        if (isNotNull(guard)) {
            if (isNonZero(animated ? 1 : 0)) {
                state = constants[13];
                return;
            }
            // Same walk as for the leader, run in the same call. A mob with both set moves toward
            // each one in turn.
            int dx = guard.posX - posX;
            int dy = guard.posY - posY;
            posX += dx / constants[45];
            posY += dy / constants[45];
            int newFacing;
            if (isAtLeast(posX, guard.posX)) {
                newFacing = constants[1];
            } else {
                newFacing = constants[0];
            }
            direction = newFacing;
            // The guard ends the approach when its state is constants[18] or constants[118]; the
            // leader's state checks do not apply here.
            if (!notEquals(guard.state, constants[18]) || !notEquals(guard.state, constants[118])
                    || isLess(NetHelper.abs(dx), constants[52]) && isLess(NetHelper.abs(dy), constants[52])) {
                if (isFalse(attackType)) {
                    int effectId;
                    if (isEqual(this.skillEffectId, constants[3])) {
                        effectId = constants[144];
                    } else {
                        effectId = this.skillEffectId;
                    }
                    int flip;
                    if (isFalse(direction)) {
                        flip = constants[3];
                    } else {
                        flip = constants[0];
                    }
                    TimedEffect.spawnAt(effectId, guard.posX, guard.posY, constants[0], (byte) flip);
                } else if (isEqual(attackType, constants[0]) && isGreater(this.skillEffectId, constants[3])) {
                    int flip;
                    if (isFalse(direction)) {
                        flip = constants[3];
                    } else {
                        flip = constants[0];
                    }
                    EffectSprite.spawn(this.skillEffectId, guard.posX, guard.posY, (byte) constants[0], (short) constants[3], flip);
                }
                guard = null;
            }
        }
    }

  /**
   * A non-null leader makes case 3 call followLeader and makes updateSkill walk toward it.
   */
  public final void setLeader(Mob leader) {
    this.leader = leader;
  }

  /**
   * Same role as setLeader, for a Player. When both are set, followLeader uses the guard's
   * position.
   */
  public final void setGuard(Player guard) {
    this.guard = guard;
  }

  private static boolean isFalse(int value) {
    return value == 0;
  }

  /**
   * Starts the hurt state only while hp is positive. At zero or below, state is left alone, so the
   * death handling in update() applies.
   */
  public final void hurt() {
    if (isPositive(this.hp)) {
      this.hurtTimer = constants[45];
      this.state = constants[46];
    }
  }

  // Picks the hurt frame from the template and counts down the hurt timer.
  private void updateHurt() {
    // Nothing in this method runs while the game is paused, so the hurt timer does not count
    // down then.
    if (isFalse(GameState.paused ? 1 : 0)) {
      // Base frame. Animated mobs pick by action code, and non-animated mobs use constants[2].
      int frame;
      if (isNonZero(this.animated ? 1 : 0)) {
        if (isEqual(this.getTemplate().actionCode, constants[92])) {
          frame = constants[17];
        } else if (isEqual(this.getTemplate().actionCode, constants[89])) {
          frame = constants[17];
        } else if (isEqual(this.getTemplate().actionCode, constants[71])) {
          frame = constants[45];
        } else if (isEqual(this.getTemplate().actionCode, constants[79])) {
          frame = constants[54];
        } else {
          frame = constants[43];
        }
      } else {
        frame = constants[2];
      }
      // Holds the frame picked from the animated flag; the action code checks below then replace it
      // for many codes.
      this.frameIndex = frame;
      // Action codes constants[19] and constants[20] take constants[13]. Each later test gives a
      // fixed frame to its own list of codes, and a code found in no list keeps the base frame.
      if (notEquals(this.getTemplate().actionCode, constants[19])
          && notEquals(this.getTemplate().actionCode, constants[20])) {
        if (isEqual(this.getTemplate().actionCode, constants[75])) {
          this.frameIndex = constants[111];
        } else if (notEquals(this.getTemplate().actionCode, constants[107])
            && notEquals(this.getTemplate().actionCode, constants[33])
            && notEquals(this.getTemplate().actionCode, constants[108])
            && notEquals(this.getTemplate().actionCode, constants[109])
            && notEquals(this.getTemplate().actionCode, constants[110])) {
          if (notEquals(this.getTemplate().actionCode, constants[4])
              && notEquals(this.getTemplate().actionCode, constants[21])
              && notEquals(this.getTemplate().actionCode, constants[7])
              && notEquals(this.getTemplate().actionCode, constants[5])
              && notEquals(this.getTemplate().actionCode, constants[22])) {
            if (notEquals(this.getTemplate().actionCode, constants[31])
                && notEquals(this.getTemplate().actionCode, constants[32])) {
              if (notEquals(this.getTemplate().actionCode, constants[25])
                  && notEquals(this.getTemplate().actionCode, constants[24])
                  && notEquals(this.getTemplate().actionCode, constants[27])
                  && notEquals(this.getTemplate().actionCode, constants[8])) {
                if (isEqual(this.getTemplate().actionCode, constants[42])) {
                  this.frameIndex = constants[43];
                } else if (isEqual(this.getTemplate().actionCode, constants[26])) {
                  this.frameIndex = constants[18];
                } else if (isEqual(this.getTemplate().actionCode, constants[6])) {
                  this.frameIndex = constants[9];
                }
              } else {
                this.frameIndex = constants[45];
              }
            } else {
              this.frameIndex = constants[44];
            }
          } else {
            this.frameIndex = constants[46];
          }
        } else {
          this.frameIndex = constants[13];
        }
      } else {
        this.frameIndex = constants[13];
      }
      // The countdown runs only while the game is not paused, because the whole method is inside
      // that test.
      this.hurtTimer -= constants[0];
      if (isPositive(this.hurtTimer)) {
        if (isNonZero(templates[this.templateId].movementType)
            && isGreater(this.posX, this.baseX - templates[this.templateId].range)) {
          // nothing to do while the timer runs
        }
      } else {
        // && binds tighter than ||, so this branch runs when the enemy is set and the mob is
        // dying, or whenever hp is zero.
        if (isNotNull(this.enemy) && !isFalse(this.dying ? 1 : 0)
            || !isNonZero(this.hp)) {
          // This reads enemy.facing, so enemy must be set whenever this branch runs, including
          // when it is entered only because hp is zero.
          this.state = constants[0];
          this.speedX = this.enemy.facing << constants[13];
          this.animTimer = constants[112];
          this.animPhase = constants[1];
        } else {
          // Recovery. The mob returns to state constants[18], or to constants[2] while it is still
          // within constants[47] of the enemy, and it faces opposite to the enemy's facing.
          this.state = constants[18];
          if (isNotNull(this.enemy)) {
            this.direction = -this.enemy.facing;
            if (isLess(NetHelper.abs(this.posX - this.enemy.posX), constants[47])) {
              this.state = constants[2];
            }
          }
          // The chained assignment clears animPhase, speedX and animTimer in a single statement.
          this.animPhase = this.speedX = this.animTimer = constants[1];
          this.hurtTimer = constants[1];
        }
        // enemy is cleared in both branches, so the next hurt needs a new enemy for the facing
        // logic.
        this.enemy = null;
      }
    }
  }

  /**
   * Stores the skill that followTarget, followLeader and updateSkill play. A non-negative effectId
   * makes case 3 use followTarget when no leader or guard is set.
   */
  public final void setSkill(short effectId, byte sequence, byte attackType) {
    this.skillEffectId = effectId;
    this.skillSequence = sequence;
    this.attackType = attackType;
  }

  /**
   * Sends the mob to the room: its phase and approach counter are cleared, it goes to state
   * constants[13] and the room becomes its destination.
   */
  public final void setRoom(Room room) {
    // Sets the fields that case 3 reads on its next tick. target and hitPending are left
    // unchanged.
    this.room = room;
    this.animTimer = constants[1];
    this.speedX = constants[1];
    this.state = constants[13];
    this.destination = constants[0];
  }

  // Moves the mob by its template's movement type and picks the frame to show.
  private void updateMovement() {
    // Every step below is inside this try. A null enemy, a missing template field or a bad frame
    // index ends the step with nothing else done.
    try {
      if (isFalse(GameState.paused ? 1 : 0)) {
         if (isNonZero(this.dying ? 1 : 0)) {
            this.state = constants[0];
            // This reads the enemy's facing, so a dying mob needs an enemy set. If it throws,
            // the catch below skips the rest of this step.
            this.speedX = this.enemy.facing << constants[13];
            // Loading animTimer with constants[112] gives the thrown mob its starting vertical
            // speed for case 1.
            this.animTimer = constants[112];
            this.animPhase = constants[1];
         }

         // A disabled mob skips movement and frame choice altogether, so frameIndex keeps its
         // previous value.
         if (isFalse(this.disabled ? 1 : 0)) {
            // A frozen or busy mob does not move; the else branch only sets its frame.
            if (isFalse(this.frozen ? 1 : 0) && isFalse(this.busy ? 1 : 0)) {
               int step;
               switch (templates[this.templateId].movementType) {
                  // Type 0 does not move. Template constants[21] is switched to state
                  // constants[17], and every type 0 mob shows frame constants[1].
                  case 0:
                     if (isEqual(this.templateId, constants[21])) {
                        this.state = constants[17];
                     }

                     this.frameIndex = constants[1];
                     return;
                  case 1:
                  case 2:
                  case 3:
                     // Step from the template speed. A speed of constants[0] moves only on ticks
                     // where tick modulo constants[2] differs from constants[0]. Speeds above
                     // constants[2] add the per-id offset. Any other non-zero speed loses
                     // constants[0] on alternating ticks.
                     if (isEqual(step = templates[this.templateId].speed, constants[0])) {
                        if (isEqual(ClientUi.tick % constants[2], constants[0])) {
                           return;
                        }
                     } else if (isGreater(step, constants[2])) {
                        step = (byte) (step + this.id % constants[2]);
                     } else if (isEqual(ClientUi.tick % constants[2], constants[0])
                           && isNonZero(templates[this.templateId].speed)) {
                        step = (byte) (step - constants[0]);
                     }

                     // The step is signed by direction, so a direction of zero leaves posX
                     // unchanged.
                     this.posX += step * this.direction;
                     // Drawing a value that hits exactly range / constants[13] starts a random
                     // state change and records the time it began in standStartTime.
                     if (isEqual(NetHelper.randomRange(constants[1], templates[this.templateId].range),
                           templates[this.templateId].range / constants[13])) {
                        // The random draw is made on every moving tick, so a wider range makes
                        // this stop rarer.
                        this.state = constants[2];
                        this.standStartTime = System.currentTimeMillis();
                     }

                     // Passing either edge of baseX plus or minus range turns the mob around.
                     // direction becomes constants[3] at the upper edge and constants[0] at the
                     // lower edge.
                     if (isGreater(this.posX, this.baseX + templates[this.templateId].range)) {
                        this.direction = constants[3];
                        // This is true when templateId equals constants[4] or constants[7]. Only those
                        // types change state at an edge; animTimer is cleared only for them in
                        // this case.
                        if (!notEquals(this.templateId, constants[4]) || isEqual(this.templateId, constants[7])) {
                           this.state = constants[17];
                           this.animTimer = constants[1];
                        }
                     } else if (isLess(this.posX, this.baseX - templates[this.templateId].range)) {
                        this.direction = constants[0];
                        if (!notEquals(this.templateId, constants[4]) || isEqual(this.templateId, constants[7])) {
                           this.state = constants[17];
                           this.animTimer = constants[1];
                        }
                     }

                     // Non-animated templates below constants[4] alternate between two frames.
                     // Higher templates use moveFrameTable through getMoveFrame.
                     if (isFalse(this.animated ? 1 : 0)) {
                        if (isLess(this.templateId, constants[4])) {
                           int frame;
                           if (isGreater(ClientUi.tick % constants[45], constants[0])) {
                              frame = constants[1];
                           } else {
                              frame = constants[0];
                           }
                           this.frameIndex = frame;
                           return;
                        }

                        this.frameIndex = this.getMoveFrame(ClientUi.tick);
                        return;
                     }

                     // An animated mob shows the frame for animFrame from the type's table.
                     // animFrame must stay inside that table, or the step is dropped by the catch.
                     this.frameIndex = templates[this.templateId].idleFrames[this.animFrame];
                     return;
                  case 4:
                     // Free wandering, without an owner.
                     if (isLess(this.templateId, constants[113])) {
                        // Adding id modulo constants[2] to the step makes mobs of one template
                        // drift apart.
                        step = (byte) (templates[this.templateId].speed + this.id % constants[2]);
                        this.posX += step * this.direction;
                        // Vertical movement happens only on some ticks and never for the four
                        // listed type ids. bobFrame is set only when it does.
                        if (isGreater(ClientUi.tick % constants[43], constants[2])
                              && notEquals(this.templateId, constants[114]) && notEquals(this.templateId, constants[115])
                              && notEquals(this.templateId, constants[116]) && notEquals(this.templateId, constants[117])) {
                           this.bobFrame = (byte) constants[3];
                           this.posY += step * this.verticalDirection;
                        }

                        if (isGreater(this.posX, this.baseX + templates[this.templateId].range)) {
                           this.direction = constants[3];
                           if (!notEquals(this.templateId, constants[5]) || isEqual(this.templateId, constants[6])) {
                              this.state = constants[17];
                           }

                           this.animTimer = constants[1];
                        } else if (isLess(this.posX, this.baseX - templates[this.templateId].range)) {
                           this.direction = constants[0];
                           if (!notEquals(this.templateId, constants[5]) || isEqual(this.templateId, constants[6])) {
                              this.state = constants[17];
                           }

                           this.animTimer = constants[1];
                        }

                        // Vertical bounce. Beyond baseY + constants[47], verticalDirection becomes
                        // constants[3]. Below baseY minus (constants[52] plus tick modulo
                        // constants[43]), it becomes constants[0], so that second limit shifts
                        // from tick to tick.
                        if (isGreater(this.posY, this.baseY + constants[47])) {
                           this.verticalDirection = constants[3];
                        } else if (isLess(this.posY, this.baseY - (constants[52] + ClientUi.tick % constants[43]))) {
                           this.verticalDirection = constants[0];
                        }

                        if (isNonZero(this.animated ? 1 : 0)) {
                           this.frameIndex = templates[this.templateId].idleFrames[this.animFrame];
                           return;
                        }

                        if (isLess(this.templateId, constants[4])) {
                           int frame;
                           if (isGreater(ClientUi.tick % constants[45], constants[0])) {
                              frame = constants[1];
                           } else {
                              frame = constants[0];
                           }
                           this.frameIndex = frame;
                           return;
                        }

                        this.frameIndex = this.getMoveFrame(ClientUi.tick);
                        return;
                     }

                     // This branch runs when the type id is at or above constants[113] and
                     // owner is set. Its movement is tied to that player.
                     if (isNotNull(this.owner)) {
                        // verticalStep starts from the same speed, but it does not get the
                        // catch-up bonus below.
                        step = templates[this.templateId].speed;
                        short verticalStep = templates[this.templateId].speed;
                        // While the owner is in a state other than constants[0] and constants[44]
                        // and farther away than range, measured by distance, the step grows by
                        // constants[2] so the mob catches up.
                        if (notEquals(this.owner.state, constants[0])
                              && notEquals(this.owner.state, constants[44])
                              && isGreater(
                                    distance(this.posX, this.posY, this.owner.posX, this.owner.posY),
                                    templates[this.templateId].range)) {
                           step = (byte) (templates[this.templateId].speed + constants[2]);
                        }

                        step = (byte) (step + this.id % constants[2]);
                        verticalStep = (byte) (verticalStep + this.id % constants[2]);
                        // While the owner is in such a state, the latches are cleared and the
                        // usual edge turns apply. Otherwise, reaching an edge sets a latch
                        // instead, and the latch keeps steering the mob until the owner's state
                        // changes.
                        if (notEquals(this.owner.state, constants[0])
                              && notEquals(this.owner.state, constants[44])) {
                           this.turnedAtLeft = constants[1] != 0;
                           this.turnedAtRight = constants[1] != 0;
                           if (isAtMost(this.posX, this.baseX + templates[this.templateId].range)) {
                              if (isLess(this.posX, this.baseX - templates[this.templateId].range)) {
                                 this.direction = constants[0];
                                 if (!notEquals(this.templateId, constants[5]) || isEqual(this.templateId, constants[6])) {
                                    this.state = constants[17];
                                 }

                                 this.animTimer = constants[1];
                              }
                           } else {
                              this.direction = constants[3];
                              if (!notEquals(this.templateId, constants[5]) || isEqual(this.templateId, constants[6])) {
                                 this.state = constants[17];
                              }

                              this.animTimer = constants[1];
                           }
                        } else if (isAtLeast(this.posX - this.baseX, templates[this.templateId].range)) {
                           this.turnedAtRight = constants[0] != 0;
                           this.turnedAtLeft = constants[1] != 0;
                        } else if (isAtLeast(this.baseX - this.posX, templates[this.templateId].range)) {
                           this.turnedAtLeft = constants[0] != 0;
                           this.turnedAtRight = constants[1] != 0;
                        }

                        // A mob that turned at the right edge heads left, and one that turned at the
                        // left edge heads right; turnedAtLeft is applied last, so if both are set it
                        // decides the direction.
                        if (isNonZero(this.turnedAtRight ? 1 : 0)) {
                           this.direction = constants[3];
                        }

                        if (isNonZero(this.turnedAtLeft ? 1 : 0)) {
                           this.direction = constants[0];
                        }

                        this.posX += step * this.direction;
                        if (isGreater(ClientUi.tick % constants[43], constants[2])
                              && notEquals(this.templateId, constants[114]) && notEquals(this.templateId, constants[115])
                              && notEquals(this.templateId, constants[116]) && notEquals(this.templateId, constants[117])) {
                           this.bobFrame = (byte) constants[3];
                           this.posY += verticalStep * this.verticalDirection;
                        }

                        if (isGreater(this.posY, this.baseY + constants[47])) {
                           this.verticalDirection = constants[3];
                        } else if (isLess(this.posY, this.baseY - (constants[52] + ClientUi.tick % constants[43]))) {
                           this.verticalDirection = constants[0];
                        }

                        if (isFalse(this.animated ? 1 : 0)) {
                           if (isLess(this.templateId, constants[4])) {
                              int frame;
                              if (isGreater(ClientUi.tick % constants[45], constants[0])) {
                                 frame = constants[1];
                              } else {
                                 frame = constants[0];
                              }
                              this.frameIndex = frame;
                              return;
                           }

                           this.frameIndex = this.getMoveFrame(ClientUi.tick);
                           return;
                        }
                     }
                     // An owner-bound animated mob keeps its previous frame. A type 4 mob at or
                     // above constants[113] without an owner reaches here without moving at all.
                     return;
                  case 5:
                     // Type 5 moves horizontally every tick and vertically only on some ticks,
                     // with a step that depends on both tick and id.
                     step = (byte) (templates[this.templateId].speed + this.id % constants[2]);
                     this.posX += step * this.direction;
                     // Adding (tick + id) modulo constants[2] varies the vertical step from tick
                     // to tick and from mob to mob.
                     step = (byte) (step + (ClientUi.tick + this.id) % constants[2]);
                     if (isGreater(ClientUi.tick % constants[43], constants[2])) {
                        this.posY += step * this.verticalDirection;
                     }

                     if (isGreater(this.posX, this.baseX + templates[this.templateId].range)) {
                        this.direction = constants[3];
                        // The edges also switch state: to constants[2] for most templates, and to
                        // constants[17] for constants[5] and constants[6].
                        if (notEquals(this.templateId, constants[5]) && notEquals(this.templateId, constants[6])) {
                           this.state = constants[2];
                        } else {
                           this.state = constants[17];
                        }

                        this.animTimer = constants[1];
                     } else if (isLess(this.posX, this.baseX - templates[this.templateId].range)) {
                        this.direction = constants[0];
                        if (notEquals(this.templateId, constants[5]) && notEquals(this.templateId, constants[6])) {
                           this.state = constants[2];
                        } else {
                           this.state = constants[17];
                        }

                        this.animTimer = constants[1];
                     }

                     if (isGreater(this.posY, this.baseY + constants[47])) {
                        this.verticalDirection = constants[3];
                     } else if (isLess(this.posY, this.baseY - (constants[52] + ClientUi.tick % constants[43]))) {
                        this.verticalDirection = constants[0];
                     }

                     // On ground (the tile flags of constants[2]) the mob always turns upward. On
                     // ticks past constants[18] in the constants[43] cycle, the y position is also
                     // snapped by MapInfo.tileTop and the state changes.
                     if (isNonZero(MapInfo.hasTileFlags(this.posX, this.posY, constants[2]) ? 1 : 0)) {
                        if (isGreater(ClientUi.tick % constants[43], constants[18])) {
                           this.posY = MapInfo.tileTop(this.posY);
                           // The snap and the state change happen only on the later ticks of the
                           // constants[43] cycle. On other ticks, only the vertical direction
                           // flips.
                           this.state = constants[45];
                           this.animTimer = constants[1];
                        }

                        this.verticalDirection = constants[3];
                     }

                     if (isFalse(this.animated ? 1 : 0)) {
                        if (isLess(this.templateId, constants[4])) {
                           int frame;
                           if (isGreater(ClientUi.tick % constants[45], constants[0])) {
                              // Below constants[4], this type alternates between frames
                              // constants[13] and constants[0], unlike types 1 to 4.
                              frame = constants[13];
                           } else {
                              frame = constants[0];
                           }
                           this.frameIndex = frame;
                           return;
                        }

                        this.frameIndex = this.getMoveFrame(ClientUi.tick);
                        return;
                     }

                     // Animated type 5 mobs use idleFrames[animFrame], which case 5 keeps wrapped.
                     this.frameIndex = templates[this.templateId].idleFrames[this.animFrame];
                     break;
                  default:
                     break;
               }
            } else {
               this.frameIndex = constants[1];
            }
         }
      }
    } catch (Exception ex) {
      // any failure just skips this movement step
      return;
    }
  }

  private static boolean isNotNull(Object value) {
    return value != null;
  }

    // Polls the server-list service until a server list has been loaded.
    public static void pollServerList() {
        // Local alias of the constants array. The part indexing further down reads constants
        // directly, which is the same array unless initConstants runs again.
        final int[] intConstants = constants;
        while (isNonZero(connecting ? 1 : 0)) {
            try {
                // Until the first handshake has gone out, every pass puts the connecting screen up
                // before sleeping.
                if (isFalse(handshakeSent ? 1 : 0)) {
                    ClientUi.showConnecting();
                }
                // The delay also comes before the first attempt, so nothing is sent until 3120 ms
                // after the call starts.
                Thread.sleep(3120);
                String host = "203.0.113.10";
                // Host and port are fixed in the code, and the port is constants[147].
                int port = intConstants[147];
                try {
                    Socket socket = SocketFactory.open(host, port);
                    Throwable failure = null;
                    try {
                        OutputStream outputStream = socket.getOutputStream();
                        // The second argument turns on auto-flush when constants[0] is non-zero,
                        // and println relies on that to send the handshake at once.
                        PrintWriter writer = new PrintWriter(new OutputStreamWriter(outputStream, "UTF-8"), intConstants[0] != 0);
                        InputStream inputStream = socket.getInputStream();
                        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                        // The handshake is written only until the server has accepted once. After
                        // that, each new connection just reads the reply.
                        if (isFalse(serverAccepted ? 1 : 0)) {
                            writer.println(Protocol.handshake);
                            handshakeSent = intConstants[0] != 0;
                        }
                        // The first reply line decides acceptance: it must trim to the string 1.
                        // If the stream has ended, readLine returns null, trim throws, and the
                        // outer catch reports the failure.
                        serverAccepted = reader.readLine().trim().equals("1");
                        if (isFalse(serverAccepted ? 1 : 0)) {
                            // On refusal, the second line is shown to the user and the loop goes
                            // round again.
                            ClientUi.showMessage(reader.readLine());
                        } else {
                            // On acceptance, the reply continues in a fixed order: a title line, a
                            // count, that many body lines, a footer, the server list line and a
                            // comma-separated notice line. A count that is not a number throws,
                            // and the outer catch reports it.
                            String title = reader.readLine();
                            String lineCountText = reader.readLine();
                            int lineCount = Integer.parseInt(lineCountText);
                            StringBuffer buffer = new StringBuffer();
                            // Body lines are joined with a newline after each one, including the
                            // last.
                            for (int line = intConstants[1]; isLess(line, lineCount); ++line) {
                                buffer.append(reader.readLine()).append("\n");
                            }
                            String footer = reader.readLine();
                            // Title, body and footer are queued as three separate messages, in
                            // that order.
                            MessageQueue.messages.addElement(title);
                            MessageQueue.messages.addElement(buffer.toString());
                            MessageQueue.messages.addElement(footer);
                            String serverListText = reader.readLine();
                            // Notices are appended to serverNames without clearing it first.
                            String[] notices = NetHelper.split(reader.readLine(), ",");
                            for (int index = intConstants[1]; isLess(index, notices.length); ++index) {
                                serverNames.addElement(notices[index].trim());
                            }
                            // The dialog is dismissed before the list is parsed, so a parse error
                            // shows its message without the connecting dialog behind it.
                            ClientUi.activeDialog = null;
                            try {
                                String[] servers = NetHelper.split(serverListText, ",");
                                // All five arrays are rebuilt to the same length and filled in
                                // step, so one index refers to one server in every array.
                                // itemIds records that position.
                                MainMidlet.itemNames = new String[servers.length];
                                MainMidlet.itemHosts = new String[servers.length];
                                MainMidlet.itemPorts = new short[servers.length];
                                MainMidlet.itemTypes = new byte[servers.length];
                                MainMidlet.itemIds = new int[servers.length];
                                for (int index = intConstants[1]; isLess(index, servers.length); ++index) {
                                    // Each server entry is split on the colon and its parts are
                                    // read by the indexes shown. An entry with too few parts, or
                                    // with a port or type that does not parse, throws into the
                                    // catch below. That catch shows an error while connecting
                                    // stays true, so the whole fetch is repeated.
                                    String[] parts = NetHelper.split(servers[index].trim(), ":");
                                    MainMidlet.itemNames[index] = parts[constants[1]];
                                    MainMidlet.itemHosts[index] = parts[constants[0]];
                                    MainMidlet.itemPorts[index] = Short.parseShort(parts[constants[2]]);
                                    MainMidlet.itemTypes[index] = Byte.parseByte(parts[constants[13]]);
                                    MainMidlet.itemIds[index] = index;
                                }
                                // Saving runs only after all five arrays are filled, so a partly
                                // parsed list is never saved.
                                MainMidlet.saveServerList();
                                Loader.load();
                                ClientUi.refresh();
                                ClientUi.serverScreen.activate();
                                // This is cleared only after saveServerList, load and both UI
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
                        // Records the failure so the finally block can attach any close error to
                        // it as suppressed, then rethrows it to the outer catch.
                        failure = throwable;
                        throw throwable;
                    }
                    finally {
                        // The socket is closed on every path out of the try, success or failure.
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
                    // A failed connection is printed and reported to the user. An exception from
                    // the sleep or the connecting screen is caught by the outermost catch without
                    // a message. In both cases the loop retries while connecting is still true.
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
     * Returns false when the current player has positive hp and a status other than the two
     * excluded values, and true otherwise. The result is the low bit of whichever constant was
     * chosen.
     */
    protected static boolean canUse() {
        // Player.self() is called three times here and must return a non-null player each time.
        int result;
        if (isPositive(Player.self().hp) && notEquals(Player.self().state, constants[118])
                && !isEqual(Player.self().state, constants[18])) {
            result = constants[1];
        } else {
            result = constants[0];
        }
        return (result & 1) != 0;
    }

    /**
     * Draws the parts whose layer flag is zero at (x, y), mirrored the same way as
     * paintTopEffects: each part is moved left of x by its offset plus width, with transform
     * constants[2]. Unlike paintTopEffects, it does not advance frameCursor, so it shows whatever
     * frame was last chosen.
     */
    public final void paintBottomEffects(ScaledGraphics graphics, int x, int y) {
        try {
            // A frameIndex outside records is caught below, and nothing is drawn.
            EffectRecord record = this.getTemplate().records[this.frameIndex];
            for (int i = constants[1]; isLess(i, record.offsetX.length); ++i) {
                if (isFalse(record.layer[i])) {
                    FrameSprite sprite = this.getTemplate().sprites[record.frameIndexes[i]];
                    int srcX = sprite.srcX;
                    int srcY = sprite.srcY;
                    int srcWidth = sprite.width;
                    int srcHeight = sprite.height;
                    short offsetX = record.offsetX[i];
                    short offsetY = record.offsetY[i];
                    if (isGreater(srcX, this.getTemplate().images[constants[1]].getWidth())) {
                        srcX = constants[1];
                    }
                    if (isGreater(srcY, this.getTemplate().images[constants[1]].getHeight())) {
                        srcY = constants[1];
                    }
                    if (isGreater(srcX + srcWidth, this.getTemplate().images[constants[1]].getWidth())) {
                        srcWidth = this.getTemplate().images[constants[1]].getWidth() - srcX;
                    }
                    if (isGreater(srcY + srcHeight, this.getTemplate().images[constants[1]].getHeight())) {
                        srcHeight = this.getTemplate().images[constants[1]].getHeight() - srcY;
                    }
                    graphics.drawScaledRegion(this.getTemplate().images[constants[1]], srcX, srcY, srcWidth, srcHeight, constants[2], x + -(offsetX + srcWidth), y + offsetY, constants[1]);
                }
            }
        }
        catch (Exception exception) {
            exception.printStackTrace();
            // The StringBuilder itself is printed, which calls its toString.
            System.err.println(new StringBuilder().append("Err DataSkillEff  paintBottomEff:").append(this.templateId));
        }
    }

    /**
     * Shows the effect of this mob's hit, picked by template. Several templates share one effect,
     * most attach it to the current player, and templates that match no branch spawn nothing.
     */
    public final void showHitEffect() {
        // The branch is chosen by templateId, not by actionCode, even though many of the compared
        // values also appear as action codes in update().
        if (isEqual(this.templateId, constants[64])) {
            TimedEffect.spawn(constants[96], Player.self(), constants[0]);
        } else if (isEqual(this.templateId, constants[61])) {
            TimedEffect.spawn(constants[62], Player.self(), constants[0]);
        } else if (isEqual(this.templateId, constants[68])) {
            TimedEffect.spawn(constants[70], Player.self(), constants[0]);
        } else if (isEqual(this.templateId, constants[71])) {
            TimedEffect.spawn(constants[72], Player.self(), constants[0]);
        } else if (notEquals(this.templateId, constants[73]) && notEquals(this.templateId, constants[74])) {
            if (notEquals(this.templateId, constants[75]) && notEquals(this.templateId, constants[76])) {
                if (notEquals(this.templateId, constants[77]) && notEquals(this.templateId, constants[78])) {
                    if (isEqual(this.templateId, constants[79])) {
                        TimedEffect.spawn(constants[99], Player.self(), constants[0]);
                    } else if (notEquals(this.templateId, constants[81]) && notEquals(this.templateId, constants[82])) {
                        if (isEqual(this.templateId, constants[55])) {
                            // Templates constants[55] and constants[56], and the pair
                            // constants[81] and constants[82], attach their effect to this mob's
                            // target rather than to Player.self().
                            TimedEffect.spawn(constants[145], this.target, constants[0]);
                        } else if (isEqual(this.templateId, constants[56])) {
                            TimedEffect.spawn(constants[146], this.target, constants[0]);
                        }
                    } else {
                        TimedEffect.spawn(constants[103], this.target, constants[0]);
                    }
                } else {
                    TimedEffect.spawn(constants[104], Player.self(), constants[0]);
                }
            } else {
                TimedEffect.spawn(constants[104], Player.self(), constants[0]);
            }
        } else {
            TimedEffect.spawn(constants[105], Player.self(), constants[2]);
        }
    }

    private static boolean isEqual(int first, int second) {
        return first == second;
    }

    /**
     * Begins an attack on target. It marks the hit as pending, clears the phase flag and the
     * approach counter, and switches to state constants[13]. destination is not changed, so a mob
     * previously sent to a room by setRoom keeps heading for that room.
     */
    public final void startAttack(Player target) {
        this.hitPending = constants[0] != 0;
        this.target = target;
        this.animTimer = constants[1];
        this.speedX = constants[1];
        this.state = constants[13];
        // The starting animFrame depends on the template. Templates in no list start at
        // constants[1], and those in the last list start on the cycle frame for the current tick.
        if (notEquals(this.templateId, constants[19]) && notEquals(this.templateId, constants[20])) {
            if (notEquals(this.templateId, constants[4]) && notEquals(this.templateId, constants[21])
                    && notEquals(this.templateId, constants[7]) && notEquals(this.templateId, constants[5])) {
                if (notEquals(this.templateId, constants[107]) && notEquals(this.templateId, constants[108])
                        && notEquals(this.templateId, constants[109]) && notEquals(this.templateId, constants[110])) {
                    if (isEqual(this.templateId, constants[6])) {
                        this.animFrame = constants[46];
                    } else if (notEquals(this.templateId, constants[25]) && notEquals(this.templateId, constants[27])
                            && notEquals(this.templateId, constants[28]) && notEquals(this.templateId, constants[30])
                            && notEquals(this.templateId, constants[29])) {
                        if (notEquals(this.templateId, constants[26]) && notEquals(this.templateId, constants[33])
                                && notEquals(this.templateId, constants[41])) {
                            if (notEquals(this.templateId, constants[40]) && notEquals(this.templateId, constants[4])
                                    && notEquals(this.templateId, constants[6]) && notEquals(this.templateId, constants[21])
                                    && notEquals(this.templateId, constants[5]) && notEquals(this.templateId, constants[42])) {
                                this.animFrame = constants[1];
                            } else {
                                this.animFrame = this.getCycleFrame(ClientUi.tick);
                            }
                        } else {
                            this.animFrame = constants[45];
                        }
                    } else {
                        this.animFrame = constants[13];
                    }
                } else {
                    this.animFrame = constants[2];
                }
            } else {
                this.animFrame = constants[44];
            }
        } else {
            this.animFrame = constants[1];
        }
        // currentSequence is reset here, but followLeader and followTarget copy skillSequence over
        // it on their next call.
        this.currentSequence = constants[1];
    }

    /**
     * Same lookup and the same catch-all fallback as getStateFrame, applied to frameTable.
     */
    private int getFrameValue(int tick) {
        try {
            int index = tick % frameTable[this.templateId - constants[4]].length;
            return frameTable[this.templateId - constants[4]][index];
        }
        catch (Exception exception) {
            return constants[1];
        }
    }

    private static boolean isNotPositive(int value) {
        return value <= 0;
    }

    // Integer distance between two points, using Newton's square root iteration.
    public static int distance(int x1, int y1, int x2, int y2) {
        // dx * dx overflows int once the gap on one axis is above 46340, and the result is then
        // wrong.
        int dx = x1 - x2;
        int dy = y1 - y2;
        int squared = dx * dx + dy * dy;
        // Equal points return constants[1], and so does any overflowed sum that comes out
        // non-positive.
        if (isNotPositive(squared)) {
            return constants[1];
        }
        // The starting guess is (squared + constants[0]) / constants[2]. Each pass adds estimate /
        // constants[2] and squared / (estimate * constants[2]). The loop ends once two successive
        // estimates differ by at most constants[0].
        int estimate = (squared + constants[0]) / constants[2];
        int previous;
        do {
            previous = estimate;
            estimate = estimate / constants[2] + squared / (estimate * constants[2]);
        } while (!isAtMost(Math.abs(previous - estimate), constants[0]));
        return estimate;
    }

    private static boolean isSame(Object first, Object second) {
        return first == second;
    }

    /**
     * When animTimer is false this is the attack phase; the other value is the return-to-base
     * phase.
     */
    private void followTarget() {
        if (isFalse(this.animTimer)) {
            // target must be non-null here, because this method does not check it.
            int targetX = this.target.posX;
            int targetY = this.target.posY;
            this.currentSequence = this.skillSequence;
            // The facing changes only for positive movement types. Other types keep their previous
            // facing for the effect flip below.
            if (isPositive(templates[this.templateId].movementType)) {
                int facing;
                if (isAtLeast(this.posX, targetX)) {
                    facing = constants[1];
                } else {
                    facing = constants[0];
                }
                this.direction = facing;
            }
            if (isNonZero(this.animated ? 1 : 0)) {
                this.animFrame += constants[0];
                // The wrap check runs before the last-frame check, so the frameIndex lookup below
                // always gets an in-range index. skillSequence equals currentSequence at this
                // point.
                if (isAtLeast(this.animFrame, templates[this.templateId].moveFrames[this.currentSequence].length)) {
                    // Wrapping also ends the skill: the mob goes back to state constants[2] and
                    // drops both leader and guard.
                    this.animFrame = constants[1];
                    this.state = constants[2];
                    this.leader = null;
                    this.guard = null;
                    this.animTimer = constants[1];
                    this.speedX = constants[1];
                }
                // The effect fires on the last frame of the row (length minus constants[0]),
                // whereas followLeader fires at length minus constants[2].
                if (isEqual(this.animFrame, templates[this.templateId].moveFrames[this.currentSequence].length - constants[0])) {
                    if (isFalse(this.attackType)) {
                        int flip;
                        if (isFalse(this.direction)) {
                            flip = constants[3];
                        } else {
                            flip = constants[0];
                        }
                        // Unlike followLeader and updateSkill, a skillEffectId of constants[3] is
                        // passed here unchanged.
                        TimedEffect.spawnAt(this.skillEffectId, targetX, targetY, constants[0], (byte) flip);
                    } else if (isEqual(this.attackType, constants[0]) && isGreater(this.skillEffectId, constants[3])) {
                        int flip;
                        if (isFalse(this.direction)) {
                            flip = constants[3];
                        } else {
                            flip = constants[0];
                        }
                        EffectSprite.spawn(this.skillEffectId, targetX, targetY, (byte) constants[0], (short) constants[3], flip);
                    }
                }
                this.frameIndex = templates[this.templateId].moveFrames[this.skillSequence][this.animFrame];
            } else {
                int flip;
                if (isFalse(this.direction)) {
                    flip = constants[3];
                } else {
                    flip = constants[0];
                }
                // A non-animated mob spawns this effect on every call during the attack phase, so
                // it repeats each tick until the mob leaves its range and starts home.
                TimedEffect.spawnAt(this.skillEffectId, targetX, targetY, constants[0], (byte) flip);
            }
            if (isNonZero(templates[this.templateId].movementType) && isFalse(this.frozen ? 1 : 0)
                    && isNonZero(this.chasing ? 1 : 0) && isNonZero(this.moving ? 1 : 0)) {
                // Only the horizontal gap closes during the attack, by one constants[13]th per
                // call.
                this.posX += (targetX - this.posX) / constants[13];
            }
            if (isGreater(this.posX, this.baseX + templates[this.templateId].range)) {
                this.animTimer = constants[0];
            }
            if (isLess(this.posX, this.baseX - templates[this.templateId].range)) {
                this.animTimer = constants[0];
            }
        } else if (isEqual(this.animTimer, constants[0])) {
            if (isNonZero(templates[this.templateId].movementType) && isFalse(this.frozen ? 1 : 0)
                    && isFalse(this.chasing ? 1 : 0) && isFalse(this.moving ? 1 : 0)) {
                this.posX += (this.baseX - this.posX) / constants[45];
                this.posY += (this.baseY - this.posY) / constants[45];
            }
            if (isLess(NetHelper.abs(this.baseX - this.posX), constants[18])
                    && isLess(NetHelper.abs(this.baseY - this.posY), constants[18])) {
                this.state = constants[2];
                this.animFrame = constants[1];
                this.animTimer = constants[1];
                this.speedX = constants[1];
            }
        }
    }

    private static boolean isGreater(int first, int second) {
        return first > second;
    }

	/**
	 * Draws each part of the current frame's effect record whose layer flag is false, offset from
	 * posX/posY. Any exception is printed along with templateId, and the remaining parts are
	 * skipped for this call.
	 */
	private void paintBottomEffects(final ScaledGraphics sg) {
		try {
			// A frameIndex outside records, or a null record, throws here and lands in the
			// catch, so nothing is drawn.
			final EffectRecord effectRecord = this.getTemplate().records[this.frameIndex];
			int i = Mob.constants[1];
			// The part count comes from offsetX. layer, frameIndexes, offsetY and
			// flipFlags must be at least as long, or the loop stops early in the catch.
			while (isLess(i, effectRecord.offsetX.length)) {
				// Parts with a non-zero layer are left to the drawing loop in paint.
				if (isFalse(effectRecord.layer[i])) {
					final FrameSprite frameSprite = this.getTemplate().sprites[effectRecord.frameIndexes[i]];
					int srcX = frameSprite.srcX;
					int srcY = frameSprite.srcY;
					int srcWidth = frameSprite.width;
					int srcHeight = frameSprite.height;
					int drawX = effectRecord.offsetX[i];
					final short drawY = effectRecord.offsetY[i];
					// Clamp the source region to the bounds of the sheet image
					if (isGreater(srcX, this.getTemplate().images[Mob.constants[1]].getWidth())) {
						srcX = Mob.constants[1];
					}
					if (isGreater(srcY, this.getTemplate().images[Mob.constants[1]].getHeight())) {
						srcY = Mob.constants[1];
					}
					if (isGreater(srcX + srcWidth, this.getTemplate().images[Mob.constants[1]].getWidth())) {
						srcWidth = this.getTemplate().images[Mob.constants[1]].getWidth() - srcX;
					}
					if (isGreater(srcY + srcHeight, this.getTemplate().images[Mob.constants[1]].getHeight())) {
						srcHeight = this.getTemplate().images[Mob.constants[1]].getHeight() - srcY;
					}
					int transform;
					if (isEqual(effectRecord.flipFlags[i], Mob.constants[0])) {
						transform = Mob.constants[2];
					}
					else {
						transform = Mob.constants[1];
					}
					// Mirror the effect when the actor faces the other way
					if (isEqual(this.direction, Mob.constants[0])) {
						if (isEqual(transform, Mob.constants[2])) {
							transform = Mob.constants[1];
							drawX += srcWidth;
						}
						else {
							transform = Mob.constants[2];
							drawX = -(drawX + srcWidth);
						}
					}
					// Drawn at posY without the bob offset, which matches the upper parts drawn in
					// paint.
					sg.drawScaledRegion(this.getTemplate().images[Mob.constants[1]], srcX, srcY, srcWidth, srcHeight, transform, this.posX + drawX, this.posY + drawY, Mob.constants[1]);
				}
				++i;
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
			System.err.println(new StringBuilder().append("Err DataSkillEff  paintBottomEff:").append(this.templateId));
		}
	}

	private static boolean isAtMost(final int first, final int second) {
		return first <= second;
	}
	
	/**
	 * Allocates a new 176-entry array each time it is called and replaces the old one. Instances,
	 * through the direction initializer, and paintBottomEffects both read indexes 0 to 2, so this
	 * must run first.
	 */
	private static void initConstants() {
		// Every entry is computed from literals, so repeated calls give the same values in a new
		// array. Any code still holding the old array keeps reading it.
		Mob.constants = new int[176];
		// Entries 0 to 3 are the small values the class uses as boolean results, loop starts,
		// transforms and the two facing values.
		Mob.constants[0] = " ".length();
		Mob.constants[1] = (0x49 ^ 0x28) & ~(0x56 ^ 0x37);
		Mob.constants[2] = "  ".length();
		Mob.constants[3] = -" ".length();
		// Most entries from here through the forties are compared with templateId or actionCode in
		// update(), paint, updateHurt, startAttack and showHitEffect. Several also serve as frame
		// indexes or effect ids, so a single entry can have more than one role.
		Mob.constants[4] = 110 + 108 - 123 + 73;
		Mob.constants[5] = 7 + 56 - -59 + 22 + (0x73 ^ 0x21) - (107 + 174 - 158 + 74) + (147 + 27 - 24 + 0);
		Mob.constants[6] = (0x12 ^ 0x49) + (0x71 ^ 0x11) - (0xb5 ^ 0x96) + (0x36 ^ 0x21);
		Mob.constants[7] = 132 + 102 - 164 + 107;
		Mob.constants[8] = (0x40 ^ 0x7c) + (0x3d ^ 0x5f) - (0x7d ^ 5) + (15 + 14 - -99 + 36);
		Mob.constants[9] = 0x83 ^ 0x9b ^ (0x84 ^ 0x94);
		Mob.constants[10] = 0xc8 ^ 0xb3 ^ (0x47 ^ 0x58);
		Mob.constants[11] = -(~0x5ca & 0x75eb) & (~0x80f & 0x7fff);
		Mob.constants[12] = -(~0x100 & 0x5351) & (~0 & 0x5ffc);
		Mob.constants[13] = "   ".length();
		Mob.constants[14] = 0x36 ^ 0x54;
		Mob.constants[15] = 0xcd ^ 0xbc ^ (9 ^ 0x1b);
		Mob.constants[16] = 0x19 ^ 0x51;
		Mob.constants[17] = "  ".length() ^ (0xa1 ^ 0xaa);
		Mob.constants[18] = 0x47 ^ 0x39 ^ (0x7a ^ 1);
		Mob.constants[19] = (0xce ^ 0xaa) + (0xb8 ^ 0xc5) - (0x19 ^ 0x30) + (0x97 ^ 0x8e);
		Mob.constants[20] = 119 + 107 - 210 + 145 + (0xe4 ^ 0xa4) - (20 + 66 - 41 + 171) + (84 + 12 - -55 + 50);
		Mob.constants[21] = 47 + 153 - 56 + 32;
		Mob.constants[22] = 145 + 176 - 319 + 178;
		Mob.constants[23] = (0x4d ^ 0x6e) + (58 + 118 - 35 + 36) - (0x65 ^ 0x20) + (0xa5 ^ 0x95);
		Mob.constants[24] = 149 + 104 - 168 + 93;
		Mob.constants[25] = 80 + 180 - 182 + 103;
		Mob.constants[26] = 19 + 53 - -22 + 89;
		Mob.constants[27] = 165 + 75 - 115 + 60;
		Mob.constants[28] = (0xa2 ^ 0xad) + (89 + 75 - 109 + 113) - (109 + 88 - 160 + 101) + (59 + 11 - 44 + 117);
		Mob.constants[29] = 178 + 125 - 153 + 42;
		Mob.constants[30] = 35 + 87 - 50 + 122;
		Mob.constants[31] = 43 + 5 - 0 + 116 + (0x39 ^ 0x22) - (76 + 38 - 58 + 84) + (0x6e ^ 0x14);
		Mob.constants[32] = 58 + 170 - 182 + 138;
		Mob.constants[33] = 165 + 27 - 117 + 95;
		Mob.constants[34] = (0x8a ^ 0xb7) + (0x85 ^ 0xb1) - (0x7f ^ 0x2d) + (136 + 56 - 168 + 140);
		Mob.constants[35] = 15 + 189 - 122 + 114;
		Mob.constants[36] = "   ".length() + (0x7a ^ 0x7c) - -(0x12 ^ 0x61) + (0xf7 ^ 0xbe);
		Mob.constants[37] = 183 + 132 - 180 + 51;
		Mob.constants[38] = (0x1e ^ 0x73) + (60 + 110 - 142 + 123) - (40 + 81 - 72 + 150) + (15 + 16 - 4 + 101);
		Mob.constants[39] = 38 + 158 - 171 + 165;
		Mob.constants[40] = 177 + 46 - 72 + 36;
		Mob.constants[41] = 26 + 70 - 68 + 165;
		Mob.constants[42] = (0x95 ^ 0xc2) + (0x43 ^ 0x28) - (127 + 24 - 107 + 89) + (7 ^ 0x76);
		Mob.constants[43] = 0x57 ^ 0x5d;
		Mob.constants[44] = 0x5b ^ 0x5d;
		Mob.constants[45] = 0x61 ^ 0x1d ^ (0xe1 ^ 0x99);
		Mob.constants[46] = 0x66 ^ 0x4b ^ (0xaa ^ 0x80);
		Mob.constants[47] = 0x58 ^ 0x44 ^ (0x98 ^ 0x9c);
		Mob.constants[48] = -(9 ^ 0xd);
		Mob.constants[49] = 108 + 52 - 82 + 96 ^ 88 + 11 - -50 + 41;
		Mob.constants[50] = 0x6b ^ 0xe;
		Mob.constants[51] = 0x8b ^ 0xbb;
		Mob.constants[52] = 0xe ^ 0x1a;
		Mob.constants[53] = 0x76 ^ 0x79;
		Mob.constants[54] = 0x48 ^ 0x78 ^ (0x85 ^ 0xb9);
		Mob.constants[55] = 105 + 13 - 64 + 108 + (0xbf ^ 0xa6) - (0x3c ^ 0x75) + (0x5c ^ 0x68);
		Mob.constants[56] = 115 + 154 - 200 + 98;
		Mob.constants[57] = 131 + 61 - 191 + 134 + (0x4f ^ 0x68) - (0xe2 ^ 0xa5) + (0x9a ^ 0xbd);
		Mob.constants[58] = 0 + 159 - 57 + 106 ^ 66 + 31 - -8 + 83;
		Mob.constants[59] = 0x36 ^ 0x72 ^ (0xb4 ^ 0x82);
		Mob.constants[60] = 0x1f ^ 0x50;
		Mob.constants[61] = 0x1d ^ 0x33 ^ (0x20 ^ 0x7d);
		Mob.constants[62] = 0xdf ^ 0x8e;
		Mob.constants[63] = 0 + 124 - 79 + 82 ^ (0x33 ^ 0x64);
		Mob.constants[64] = 0x5f ^ 0x2b;
		Mob.constants[65] = 0x76 ^ 0x20;
		Mob.constants[66] = 47 + 30 - -30 + 92 ^ 68 + 27 - -13 + 51;
		Mob.constants[67] = 0x87 ^ 0x9a ^ (0xf2 ^ 0xb8);
		Mob.constants[68] = (0x57 ^ 0x47) + (0xb ^ 0x4d) - (0x36 ^ 2) + (0xcd ^ 0xa5);
		Mob.constants[69] = 0x49 ^ 0x10;
		Mob.constants[70] = 179 + 33 - 70 + 100 ^ 25 + 32 - -85 + 26;
		Mob.constants[71] = 109 + 133 - 127 + 24;
		Mob.constants[72] = 0xf2 ^ 0xa9;
		Mob.constants[73] = 36 + 99 - 102 + 107;
		Mob.constants[74] = 40 + 110 - 44 + 55;
		Mob.constants[75] = 36 + 70 - 90 + 125;
		Mob.constants[76] = (0x8d ^ 0xb7) + " ".length() - -(0xb2 ^ 0x8e) + (0x82 ^ 0xa9);
		Mob.constants[77] = 116 + 63 - 89 + 54;
		Mob.constants[78] = 79 + 159 - 217 + 142;
		Mob.constants[79] = 42 + 48 - -20 + 50;
		Mob.constants[80] = 0xc1 ^ 0xb4 ^ (0x83 ^ 0x8d);
		Mob.constants[81] = (0x59 ^ 0x29) + (5 ^ 0x31) - (0x2d ^ 0x6d) + (0xd8 ^ 0x98);
		Mob.constants[82] = 4 + 133 - -3 + 0 + (0x67 ^ 0x42) - (19 + 64 - -1 + 47) + (0xb6 ^ 0xc1);
		Mob.constants[83] = 94 + 115 - 136 + 165 ^ 119 + 29 - 124 + 123;
		Mob.constants[84] = 159 + 109 - 205 + 135;
		Mob.constants[85] = 24 + 118 - 114 + 115;
		Mob.constants[86] = 52 + 37 - 86 + 196;
		Mob.constants[87] = 15 + 80 - -97 + 8;
		Mob.constants[88] = 186 + 75 - 153 + 93;
		Mob.constants[89] = ((0x18 ^ 0x28) & ~(0x7e ^ 0x4e)) + (0xb8 ^ 0xbf) - -(0x3a ^ 0x13) + (133 + 74 - 95 + 43);
		Mob.constants[90] = 153 + 63 - 183 + 126;
		Mob.constants[91] = (0x4e ^ 0x2c) + (0x93 ^ 0x8c) - (0x26 ^ 0x2e) + (0x5e ^ 0x7d);
		Mob.constants[92] = 57 + 38 - 51 + 160;
		Mob.constants[93] = 0x4d ^ 0x3d;
		Mob.constants[94] = 0xe3 ^ 0x8e;
		Mob.constants[95] = 32 + 65 - 83 + 177 ^ 117 + 151 - 131 + 60;
		Mob.constants[96] = 0x5a ^ 0x11 ^ (0xaf ^ 0xb0);
		Mob.constants[97] = 70 + 65 - -17 + 75 ^ 159 + 40 - 116 + 93;
		Mob.constants[98] = 0x80 ^ 0x9e;
		Mob.constants[99] = 0xa3 ^ 0x84 ^ (0xd ^ 0x56);
		Mob.constants[100] = 0x52 ^ 0xe;
		Mob.constants[101] = 77 + 7 - 79 + 144;
		Mob.constants[102] = (0xe2 ^ 0xc0) + (0x89 ^ 0xad) - -(0 ^ 0x1c) + (0x1b ^ 0x2c);
		Mob.constants[103] = 139 + 86 - 66 + 89 ^ 69 + 129 - 70 + 6;
		Mob.constants[104] = 0x68 ^ 0x11;
		Mob.constants[105] = 0xa7 ^ 0xba ^ (0x3e ^ 0x4d);
		Mob.constants[106] = 159 + 104 - 216 + 175 ^ 167 + 132 - 172 + 55;
		Mob.constants[107] = (0xfb ^ 0xa4) + (0x66 ^ 0x2b) - (101 + 24 - 25 + 65) + (88 + 6 - -23 + 45);
		Mob.constants[108] = (0x31 ^ 0x2a) + (0x43 ^ 0x1f) - -(3 ^ 0x23) + (0xa8 ^ 0xbc);
		Mob.constants[109] = 138 + 122 - 238 + 150;
		Mob.constants[110] = 41 + 35 - 49 + 126 + (0x4e ^ 0xa) - (63 + 156 - 50 + 41) + (136 + 26 - 134 + 143);
		Mob.constants[111] = 0xa5 ^ 0xa8;
		Mob.constants[112] = -(0x3e ^ 0x3b);
		Mob.constants[113] = 160 + 1 - 29 + 104;
		Mob.constants[114] = (0x34 ^ 0x4f) + (0x38 ^ 0x73) - (0x71 ^ 0x63) + (0xa8 ^ 0xb1);
		Mob.constants[115] = 177 + 205 - 361 + 185;
		Mob.constants[116] = 75 + 137 - 160 + 90 + (8 ^ 0x44) - (0xd5 ^ 0xbf) + (0xcd ^ 0x92);
		Mob.constants[117] = 138 + 97 - 125 + 98;
		Mob.constants[118] = 0x10 ^ 0x4d ^ (0x50 ^ 3);
		Mob.constants[119] = 174 + 27 - 146 + 164;
		// Entries 120 to 122, 124, 127 and 130 to 139 are icon ids that paint passes to
		// Painter.drawIcon.
		Mob.constants[120] = ~0x5e06 & 0x5fcf;
		Mob.constants[121] = -(~0x50c9 & 0x5cff) & (~0x4200 & 0x4fff);
		Mob.constants[122] = -(~0x86a & 0x7e7f) & (~0x20 & 0x77ff);
		// Entry 123 is the HP bar background colour, and entries 141 to 143 are the fill colours
		// returned by getBarColor.
		Mob.constants[123] = ~0 & 0xffffff;
		Mob.constants[124] = ~0x1003 & 0x13df;
		// Entry 125 is the anchor argument for most icons and for the templates drawn with an icon
		// instead of a bar.
		Mob.constants[125] = 0x6e ^ 0x4f;
		Mob.constants[126] = 0x17 ^ 0xd;
		Mob.constants[127] = -(~0xf8c & 0x5f9e) & (~0x2400 & 0x75ff);
		Mob.constants[128] = 0x6d ^ 0x71;
		Mob.constants[129] = 49 + 91 - 88 + 116 ^ 86 + 108 - 63 + 59;
		Mob.constants[130] = ~0x4841 & 0x4c7b;
		Mob.constants[131] = -(~0x6f8 & 0x67f9) & (~0x1a83 & 0x7fbf);
		Mob.constants[132] = ~0x8dc & 0x9fe;
		Mob.constants[133] = ~0x5007 & 0x53ef;
		Mob.constants[134] = -(~0x3054 & 0x7c55) & (~0x2018 & 0x6fff);
		Mob.constants[135] = ~0x6c08 & 0x6fee;
		Mob.constants[136] = ~0x3802 & 0x3bf7;
		Mob.constants[137] = -(~0x254 & 0x1255) & (~0x4000 & 0x53f6);
		Mob.constants[138] = -(~0x1f4 & 0x31fd) & (~0 & 0x33ff);
		Mob.constants[139] = -(~0x22ea & 0x72ef) & (~0x2000 & 0x73fc);
		Mob.constants[140] = 0x57 ^ 0x5c;
		Mob.constants[141] = -(~0x2055 & 0x6adf) & (~0x3020 & 0xff7aa9);
		Mob.constants[142] = ~0x200 & 0x82ff;
		Mob.constants[143] = ~0x621c & 0x71f77f;
		Mob.constants[144] = 0xb5 ^ 0x8e;
		Mob.constants[145] = 0x52 ^ 0x31 ^ (0x83 ^ 0x87);
		Mob.constants[146] = 0xae ^ 0xc7;
		// Entry 147 is the port that pollServerList connects to.
		Mob.constants[147] = -(~0x43d1 & 0x63df) & (~0x4062 & 0x7fff);
		// Entry 148 sizes moveFrameTable. Entries 149 to 175 are outer slot indexes for the three
		// frame tables, and entry 175 also sizes frameTable and stateFrames.
		Mob.constants[148] = 0xa8 ^ 0x9d;
		Mob.constants[149] = 0x36 ^ 0x7f ^ (0xd4 ^ 0x8c);
		Mob.constants[150] = 0xe ^ 9 ^ (0x67 ^ 0x72);
		Mob.constants[151] = 23 + 50 - -60 + 6 ^ 29 + 94 - -6 + 23;
		Mob.constants[152] = 0xec ^ 0x87 ^ (0xfc ^ 0x82);
		Mob.constants[153] = 0x36 ^ 0x1b ^ (0x24 ^ 0x1e);
		Mob.constants[154] = 2 ^ 0x1b;
		Mob.constants[155] = 0x94 ^ 0x8a ^ (0x15 ^ 0x10);
		Mob.constants[156] = 0xde ^ 0x81 ^ (0x42 ^ 0);
		Mob.constants[157] = 0xe8 ^ 0x98 ^ (0x67 ^ 8);
		Mob.constants[158] = 91 + 58 - 74 + 96 ^ 8 + 1 - 1 + 131;
		Mob.constants[159] = 0x8a ^ 0x97 ^ (0xbb ^ 0x84);
		Mob.constants[160] = 0xa5 ^ 0x86;
		Mob.constants[161] = 0x2f ^ 0xb;
		Mob.constants[162] = 0xaf ^ 0x8a;
		Mob.constants[163] = 60 + 121 - 174 + 120 ^ (0xde ^ 0x87);
		Mob.constants[164] = 0x11 ^ 0x36;
		Mob.constants[165] = 0x34 ^ 0x1d;
		Mob.constants[166] = 0x5e ^ 0x61 ^ (0x75 ^ 0x60);
		Mob.constants[167] = 114 + 29 - 98 + 91 ^ 129 + 101 - 99 + 32;
		Mob.constants[168] = 0xf ^ 0x2b ^ (0x3f ^ 0x37);
		Mob.constants[169] = 0x7c ^ 6 ^ (0x3d ^ 0x6a);
		Mob.constants[170] = 0x61 ^ 0x4f;
		Mob.constants[171] = 0x42 ^ 0x6d;
		Mob.constants[172] = 4 ^ 0x35;
		Mob.constants[173] = 0x90 ^ 0x87 ^ (9 ^ 0x2c);
		Mob.constants[174] = 0xb2 ^ 0x81;
		Mob.constants[175] = 0x3b ^ 0x45 ^ (0xc5 ^ 0x8f);
	}
}
