import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * The in-game screen, and the images the UI draws from.
 */
public class GameState extends GameScreen3 implements GameLoop {
    private static GameState instance;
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

    // The world: the other players, the player badges (ServerSlot) and the map objects
    // (ServerLoader2); the camera keeps the local player in the middle of the view.
    public static Vector players = new Vector();
    public static Vector slots = new Vector();
    public static Vector mapObjects = new Vector();
    public static int cameraX;
    public static int cameraY;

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
        cameraX = Player.self().x - ClientUi.screenWidth / 2;
        cameraY = Player.self().y - ClientUi.screenHeight / 2;
    }

    @Override
    public void update() {
        Player.self().update();
        updateCamera();
        updateEffects();
        if (StringUtil.currentTask != null) {
            StringUtil.currentTask.tick();
        }
    }

    // The world in map coordinates, then the soft keys and the HUD (GameScreen3 resets the origin).
    @Override
    public void render(ScaledGraphics g) {
        g.translateScaled(-cameraX, -cameraY);
        for (int i = 0; i < mapObjects.size(); i++) {
            ((ServerLoader2) mapObjects.elementAt(i)).paint(g);
        }
        renderEffects(g);
        super.render(g);
    }

    // The centred dialog box of a screen, its animation counter, and the character parts by id
    // (each a list of frames: image id and offsets), read from /parts.txt.
    public static int dialogX;
    public static int dialogY;
    public static int dialogWidth;
    public static int dialogHeight;
    public static int animTick;
    public static SpriteSheet2[] sprites = SpriteSheet2.load("/parts.txt");

    public static void setDialogSize(int width, int height) {
        dialogWidth = width;
        dialogHeight = height;
    }

    // Effects: the client animations by index, the server effects (BaseScreen.activeObjects) and
    // the client animations (BaseScreen.effects), which remove themselves when done, and once a
    // minute (1200 frames) the effect data and images left unused past their delays.
    public static Animation[] animations;

    private static void updateEffects() {
        for (int i = BaseScreen.activeObjects.size() - 1; i >= 0; i--) {
            ((BaseScreen) BaseScreen.activeObjects.elementAt(i)).update();
        }
        for (int i = BaseScreen.effects.size() - 1; i >= 0; i--) {
            ((BaseScreen) BaseScreen.effects.elementAt(i)).update();
        }
        if (ClientUi.tick % 1200 == 0) {
            EffectSprite.removeExpiredData();
            EffectSprite.removeExpiredEffects();
        }
    }

    private static void renderEffects(ScaledGraphics g) {
        for (int i = 0; i < BaseScreen.activeObjects.size(); i++) {
            ((BaseScreen) BaseScreen.activeObjects.elementAt(i)).render(g);
        }
        for (int i = 0; i < BaseScreen.effects.size(); i++) {
            ((BaseScreen) BaseScreen.effects.elementAt(i)).render(g);
        }
    }

    // Auto tasks: the items on the ground (MapItem), the open dialogs, the exp each level needs,
    // and an NPC's menu option asked of the server.
    public static Vector items = new Vector();
    public static Vector dialogs = new Vector();
    public static long[] levelPoints = new long[200];

    public static void sendCommand(int npc, int menu, int option) {
        ActionQueue.getInstance().sendMenu(npc, menu, option);
    }
}
