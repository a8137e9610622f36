import java.util.Hashtable;
import java.util.Vector;

/**
 * A character in the world; the local player is the one this client plays.
 */
public class Player {
    /**
     * One shared instance is created at class load, so self() always returns the same object, and
     * moveTo changes it.
     */
    private static Player local = new Player();
    public int tileX;
    public int tileY;

    public static Player self() {
        return local;
    }

    // Position in pixels (tiles are 24 px), size, vitals, level, id, name and bag.
    public int posX, posY, width, height;
    public int hp, maxHp, mp, maxMp, level, id;
    public String name;
    public BagItem[] slots;
    private int destX, destY;
    private boolean walking;

    // The local player walks toward the point, a step each frame.
    public static void moveTo(int x, int y) {
        // A new call replaces any earlier destination.
        local.destX = x;
        local.destY = y;
        local.walking = true;
    }

    public void update() {
        if (walking) {
            // Facing stays unchanged when destX equals posX, so a purely vertical walk keeps the
            // last direction.
            facing = destX < posX ? -1 : destX > posX ? 1 : facing;
            // Each axis steps up to 4 px on its own, so the walk goes diagonally first, then
            // straight. For example, (0,0) to (8,20) passes (4,4), (8,8), (8,12), (8,16) and
            // reaches (8,20) in 5 frames.
            posX += Math.max(-4, Math.min(4, destX - posX));
            posY += Math.max(-4, Math.min(4, destY - posY));
            // Walking stops only on the exact destination.
            walking = posX != destX || posY != destY;
        }
        // Integer division truncates toward zero, so posX -10 gives tile 0, not -1.
        tileX = posX / 24;
        tileY = posY / 24;
    }
    // Where each part of a standing character is drawn: [pose][part: 0 head, 1 body, 2 legs] =
    // {frame index in the part, x offset, y offset above the feet}.
    public static int[][][] bodyOffsets = {{{0, -8, 44}, {0, -7, 26}, {0, -6, 12}}};

    // What this character attacks, a mob or another character, and its projectile on the way
    // there (MovingSprite), which clears itself here when it arrives; autoMove is set while the
    // character walks a path that the attack interrupted.
    public Player targetMob;
    public Player targetChar;
    public MovingSprite projectile;
    public boolean autoMove;

    // The hit itself comes from the server; nothing is left to do here.
    public void onProjectileCleared() {
    }

    // Walks on toward the point it was heading for.
    public void resumeAutoMove() {
        // The walk heads for the last destX and destY. Only the local player gets them from
        // moveTo; any other character heads for 0,0.
        walking = true;
    }

    // The state the server gives the character, its facing (1 right, -1 left), what it has
    // targeted, the rise and fall hovering mobs add to their y, and a mob's hit: hp and mp go down
    // by the damage, not below zero.
    public int state;
    public int facing = 1;
    public Mob target;
    public static int[] bobOffsets = {0, -1, -2, -3, -2, -1};

    public void takeHit(int damage, int mpDamage, boolean animated, int actionCode) {
        // Math.max keeps hp and mp from going below zero. animated and actionCode play no part
        // here.
        hp = Math.max(0, hp - damage);
        mp = Math.max(0, mp - mpDamage);
    }

    // The bot settings: revive after death (autoRevive), go back to the spot after
    // death and to restock (autoReturn), the three attack skills (-1 unset), the HP and MP
    // percentages under which a potion is drunk, and stop when the character is flagged. The
    // character: the ground item it goes for, its buffs, flagged, its exp (and the exp kept while
    // it is 0), its PK points, the quest it is on, and the cave points.
    public static boolean autoRevive;
    public static boolean autoReturn;
    public static int skillA = -1;
    public static int skillB = -1;
    public static int skillC = -1;
    public static int hpThreshold;
    public static int mpThreshold;
    public static boolean stopOnFlag;
    public static int cavePoints;
    public static Hashtable quests = new Hashtable();
    public MapItem pickTarget;
    public Vector buffs = new Vector();
    public boolean flagged;
    public long exp;
    public long expBackup;
    public int pkPoints;
    public int questKind;

    // The quest of the kind, or null.
    public static Quest getQuest(int kind) {
        // Integer keys compare by value, so a fresh Integer finds the stored entry. A stored value
        // that is not a Quest throws ClassCastException.
        return (Quest) quests.get(new Integer(kind));
    }

    // Drinks a potion of the template from the bag, if there is one (at most one a second).
    private long nextPotion;

    public void usePotion(int templateId) {
        BagItem potion = StringUtil.findItem(templateId);
        // nextPotion starts at 0, so the first potion is never held back. The one-second gap
        // starts only when a potion was found.
        if (potion != null && System.currentTimeMillis() >= nextPotion) {
            nextPotion = System.currentTimeMillis() + 1000L;
            ActionQueue.getInstance().useItem(potion.itemId);
        }
    }

    // Quest state (the quest is questKind): its step (questStep.code), the class
    // (charClass.index: 0 none, 1..6), the gender (1 or other), the money and the
    // worn items by body slot (equipped: 1 weapon, 8 and 9 the quest items' slots).
    public QuestStep questStep = new QuestStep();
    public CharClass charClass = new CharClass();
    public int gender;
    public int money;
    /**
     * Sixteen slots, indexed by body slot; an index of 16 or more throws.
     */
    public BagItem[] equipped = new BagItem[16];

    public static class QuestStep {
        public int code;
    }

    public static class CharClass {
        public int index;
    }

    // Whether the character is in the local player's view.
    public static boolean isNear(Player player) {
        // Uses pixel position, not tiles.
        return ClientUi.isOnScreen(player.posX, player.posY);
    }
}
