import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * The in-game screen, and the images the UI draws from.
 */
public class GameState extends GameScreen implements ActionListener {
    /**
     * Made on the first getInstance call and reused after that.
     */
    private static GameState instance;
    /**
     * Loaded when the class initialises, so the first use of GameState reads all these files.
     */
    public static Image spriteSheet = ClientUi.loadImage("/x1/button.png");
    public static Image arrowSelected = ClientUi.loadImage("/x1/arrow1.png");
    public static Image arrowNormal = ClientUi.loadImage("/x1/arrow0.png");
    public static Image buttonImage = ClientUi.loadImage("/x1/btn0.png");
    public static Image buttonHighlightImage = ClientUi.loadImage("/x1/btn1.png");

    public static GameState getInstance() {
        if (instance == null) {
            instance = new GameState();
        }
        return instance;
    }

    @Override
    public void onAction(int actionId, Object data) {
    }

    // The world: the other players, the player badges (PlayerBadge) and the map objects
    // (MapObject); the camera keeps the local player in the middle of the view.
    public static Vector players = new Vector();
    public static Vector badges = new Vector();
    public static Vector mapObjects = new Vector();
    public static int cameraX;
    public static int cameraY;

    /**
     * Looks only in players, not at Player.self(); returns the first match by id, or null.
     */
    public static Player findPlayer(int id) {
        for (int i = 0; i < players.size(); i++) {
            Player player = (Player) players.elementAt(i);
            if (player.id == id) {
                return player;
            }
        }
        return null;
    }

    public static void updateCamera() {
        // Centres the local player: at 500, 400 on a 240 by 320 screen the camera is 380, 240.
        cameraX = Player.self().posX - ClientUi.screenWidth / 2;
        cameraY = Player.self().posY - ClientUi.screenHeight / 2;
    }

    @Override
    public void update() {
        // The player moves before the camera follows, and the camera is set before mobs and
        // effects step.
        Player.self().update();
        updateCamera();
        updateMobs();
        updateEffects();
        updateParticles();
    }

    // The world in map coordinates, then the soft keys and the HUD (GameScreen resets the origin).
    @Override
    public void render(ScaledGraphics g) {
        // Shifts the origin so the world draws in map coordinates, bottom to top: objects, mobs,
        // effects, particles.
        g.translateScaled(-cameraX, -cameraY);
        for (int i = 0; i < mapObjects.size(); i++) {
            ((MapObject) mapObjects.elementAt(i)).paint(g);
        }
        renderMobs(g);
        renderEffects(g);
        renderParticles(g);
        super.render(g);
    }

    // The centred dialog box of a screen, its animation counter, and the character parts by id
    // (each a list of frames: image id and offsets), read from /parts.txt.
    public static int dialogX;
    public static int dialogY;
    public static int dialogWidth;
    public static int dialogHeight;
    public static int animTick;
    public static CharPart[] parts = CharPart.load("/parts.txt");

    public static void setDialogSize(int width, int height) {
        dialogWidth = width;
        dialogHeight = height;
    }

    // The client animations by index (read from /animations.txt), the server effects
    // (Effect.serverEffects) and the client animations (Effect.effects), which remove
    // themselves when done, and once a minute (1200 frames) the effect data and images left unused
    // past their delays.
    public static Animation[] animations = Animation.load("/animations.txt");

    private static void updateEffects() {
        // Walked from the end, so an effect that removes itself does not make the loop skip the
        // next one.
        for (int i = Effect.serverEffects.size() - 1; i >= 0; i--) {
            ((Effect) Effect.serverEffects.elementAt(i)).update();
        }
        for (int i = Effect.effects.size() - 1; i >= 0; i--) {
            ((Effect) Effect.effects.elementAt(i)).update();
        }
        // Also true at tick 0.
        if (ClientUi.tick % 1200 == 0) {
            EffectSprite.removeExpiredData();
            EffectSprite.removeExpiredImages();
        }
    }

    private static void renderEffects(ScaledGraphics g) {
        for (int i = 0; i < Effect.serverEffects.size(); i++) {
            ((Effect) Effect.serverEffects.elementAt(i)).render(g);
        }
        for (int i = 0; i < Effect.effects.size(); i++) {
            ((Effect) Effect.effects.elementAt(i)).render(g);
        }
    }

    // The sheets of the small strip animations (AnimatedSprite); the weather (snow or
    // falling cobay, a GameLayer); the orbs and sparkles (Particle) in particles and each character's
    // projectile in flight (Player.projectile), which end themselves; the buff lines (TimedLabel) down
    // the right edge, dropped once expired.
    public static Image particleSheet = ClientUi.loadImage("/x1/particle.png");
    public static Image explosionSheet = ClientUi.loadImage("/x1/explosion.png");
    public static Image flameSheet = ClientUi.loadImage("/x1/flame.png");
    public static Image starSheet = ClientUi.loadImage("/x1/star.png");
    public static Image glowSheet = ClientUi.loadImage("/x1/glow.png");
    public static Image bubbleSheet = ClientUi.loadImage("/x1/bubble.png");
    public static GameLayer weather;
    public static Vector particles = new Vector();
    public static Vector labels = new Vector();

    private static void updateParticles() {
        if (weather != null) {
            weather.update();
        }
        for (int i = particles.size() - 1; i >= 0; i--) {
            ((Particle) particles.elementAt(i)).update();
        }
        // i starts at -1 so the local player, who is not in players, gets its projectile stepped
        // first.
        for (int i = -1; i < players.size(); i++) {
            Player player = i < 0 ? Player.self() : (Player) players.elementAt(i);
            if (player.projectile != null) {
                player.projectile.moveTowardTarget();
            }
        }
        // Walked from the end, so removing an expired label keeps the rest in reach.
        for (int i = labels.size() - 1; i >= 0; i--) {
            TimedLabel label = (TimedLabel) labels.elementAt(i);
            label.update();
            if (label.expired) {
                labels.removeElementAt(i);
            }
        }
    }

    private static void renderParticles(ScaledGraphics g) {
        for (int i = 0; i < particles.size(); i++) {
            ((Particle) particles.elementAt(i)).draw(g);
        }
        for (int i = -1; i < players.size(); i++) {
            Player player = i < 0 ? Player.self() : (Player) players.elementAt(i);
            if (player.projectile != null) {
                player.projectile.render(g);
            }
        }
        // Weather is drawn over particles and projectiles but under the buff lines.
        if (weather != null) {
            weather.paint(g);
        }
        // Back to screen coordinates for the buff lines: the third (i 2) goes at x screenWidth -
        // 4, y 80.
        g.translateScaled(-g.getOriginX(), -g.getOriginY());
        for (int i = 0; i < labels.size(); i++) {
            ((TimedLabel) labels.elementAt(i)).draw(g, ClientUi.screenWidth - 4, 40 + i * 20);
        }
    }

    // The world's mobs, stepped and drawn each frame (a mob may take itself off the list
    // while it steps); the world's bounds in tiles, past which a flung mob is reset; the flags the
    // hits of some mobs on the local player set; and the pause that stops mobs' walk and hurt steps.
    public static Vector mobs = new Vector();
    public static int maxRow;
    public static int minColumn;
    public static int maxColumn;
    public static int effectFlagA;
    public static int effectFlagB;
    public static boolean paused;

    private static void updateMobs() {
        // Walked from the end, because a mob may take itself off the list while it steps.
        for (int i = mobs.size() - 1; i >= 0; i--) {
            ((Mob) mobs.elementAt(i)).update();
        }
    }

    private static void renderMobs(ScaledGraphics g) {
        for (int i = 0; i < mobs.size(); i++) {
            ((Mob) mobs.elementAt(i)).paint(g);
        }
    }

    // The items on the ground (MapItem), the open dialogs, the exp each level needs
    // (read from /exp.txt), and an NPC's menu option asked of the server.
    public static Vector items = new Vector();
    public static Vector dialogs = new Vector();
    /**
     * Room for 200 levels: an /exp.txt with more rows throws during class initialisation, and
     * levels with no row stay 0.
     */
    public static long[] levelPoints = new long[200];

    static {
        // Row i gives level i's exp from its second field; values are parsed as int, so each fits
        // the int range.
        int[] exp = column(MobTemplate.readRows("/exp.txt"), 1);
        for (int i = 0; i < exp.length; i++) {
            levelPoints[i] = exp[i];
        }
    }

    // A field of a data table in the templates' format (MobTemplate.readRows), as numbers by id.
    private static int[] column(String[][] rows, int field) {
        int[] values = new int[rows.length];
        for (int i = 0; i < rows.length; i++) {
            // A non-numeric field throws NumberFormatException; inside a static initialiser that
            // fails the whole class.
            values[i] = Integer.parseInt(rows[i][field]);
        }
        return values;
    }

    public static void selectNpcMenu(int npc, int menu, int option) {
        // menuNpc is set before the request is sent.
        menuNpc = npc;
        ActionQueue.getInstance().sendMenu(npc, menu, option);
    }

    // Upgrade: the needs per upgrade level of the three item groups (crystal value
    // and money; firstCrystalNeeds also holds each crystal tier's
    // value; read from /upgrade.txt), the item being upgraded and its crystals (18 places), and
    // the count the potion step tops up to 10. Trade: whether one is open, this side's items, and
    // the open trade.
    private static String[][] needs = MobTemplate.readRows("/upgrade.txt");
    public static int[] firstCrystalNeeds = column(needs, 1);
    public static int[] firstMoneyNeeds = column(needs, 2);
    public static int[] secondCrystalNeeds = column(needs, 3);
    public static int[] secondMoneyNeeds = column(needs, 4);
    public static int[] thirdCrystalNeeds = column(needs, 5);
    public static int[] thirdMoneyNeeds = column(needs, 6);
    public static BagItem upgradeItem;
    public static BagItem[] upgradeCrystals;
    public static int potionCount;
    public static boolean trading;
    public static BagItem[] tradeItems;
    /**
     * One Trade for the class, created at initialisation; getTrade hands out this same object.
     */
    private static Trade trade = new Trade();

    public static Trade getTrade() {
        return trade;
    }

    // The NPCs on the map (Player: id, posX, posY); the NPC whose menu selectNpcMenu last chose (0
    // none); the screen's mode (4 the storage).
    public static Vector npcs = new Vector();
    public static int menuNpc;
    public int mode;

    public static Player findNpc(int id) {
        for (int i = 0; i < npcs.size(); i++) {
            Player npc = (Player) npcs.elementAt(i);
            if (npc.id == id) {
                return npc;
            }
        }
        return null;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    // RepeatingSleepTask: ms between passes, and the pass count past which it stops.
    public static long delay = 1000L;
    public static int maxRepeats = 10;
}
