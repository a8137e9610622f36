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
}
