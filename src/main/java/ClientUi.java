import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The UI controller the canvas forwards to. It holds the screen, the dialog, the per-frame key
 * and pointer state, and runs the frame loop that updates and repaints them.
 */
public class ClientUi implements ActionListener, Runnable {
    public static GameScreen screen;
    public static GameScreen serverScreen;
    public static GameScreen primaryScreen;
    public static GameScreen secondaryScreen;
    public static Dialog activeDialog;
    public static Message serverClient;
    public static ActionMenu menu = new ActionMenu();
    public static int screenWidth;
    public static int screenHeight;
    public static boolean touchScreen;
    public static Image[] tiles;
    public static int tileWidth;
    public static int tileHeight;
    public static int tick;
    public static boolean[] keyPressed;
    public static boolean[] keyHeld;
    public static boolean pointerPressed;
    public static boolean pointerReleased;
    public static boolean pointerDown;
    public static int pointerX;
    public static int pointerY;
    private static ClientUi instance;
    private static int[] constants;

    static {
        initConstants();
        // Both arrays get 14 slots (constants[0]), indices 0 to 13. slotOf returns at most 13, so
        // any slot it gives fits.
        keyPressed = new boolean[constants[0]];
        keyHeld = new boolean[constants[0]];
    }

    public ClientUi() {
        instance = this;
        Session.instance.listener = this;
        tiles = new Image[] {loadImage("/x1/tile0.png"), loadImage("/x1/tile1.png")};
        // With a missing first tile the size falls back to 0 rather than throwing.
        tileWidth = tiles[0] == null ? 0 : tiles[0].getWidth();
        tileHeight = tiles[0] == null ? 0 : tiles[0].getHeight();
    }

    public static ActionListener getScreen() {
        return instance;
    }

    public static Image loadImage(String path) {
        try {
            // Any failure, from a missing resource to bad image data, gives null, so callers must
            // check the result.
            return Image.createImage(path);
        } catch (Exception e) {
            return null;
        }
    }

    public static void showMessage(String text) {
        // The OK widget carries action 1001 (constants[1]), and onAction handles it by clearing
        // the focus. A new box replaces one already shown.
        MessageBox.focus = new MessageBox(text, new Widget("OK", instance, constants[1], null));
    }

    public static void showConnecting() {
        activeDialog = new MessageBox("\u0110ang k\u1ebft n\u1ed1i...", null);
    }

    // Brings the server-list screen up to date with the list that has just been stored.
    public static void refresh() {
        ServerListScreen.getInstance().hasItems = MainMidlet.itemNames != null && MainMidlet.itemNames.length > 0;
    }

    public static void hideOverlays() {
        menu.visible = false;
        ActionMenu.getInstance().active = false;
    }

    public static void clearState() {
        clearKeyStates();
        clearPointerStates();
    }

    public static void clearKeyStates() {
        for (int i = 0; i < keyPressed.length; i++) {
            keyPressed[i] = false;
        }
    }

    // A press stays pending while the pointer is held, so a tap may span frames.
    public static void clearPointerStates() {
        pointerPressed = pointerPressed && pointerDown;
        pointerReleased = false;
    }

    public static boolean isPointerIn(int x, int y, int width, int height) {
        // Right and bottom edges are exclusive: x 10 with width 5 covers 10 to 14.
        return pointerX >= x && pointerX < x + width && pointerY >= y && pointerY < y + height;
    }

    @Override
    public void onAction(int actionId, Object data) {
        if (actionId == constants[1]) {
            MessageBox.focus = null;
        } else if (actionId == constants[13]) {
            showMessage("\u0110\u00e3 g\u1eedi tin nh\u1eafn");
        } else if (actionId == constants[14]) {
            showMessage("G\u1eedi tin nh\u1eafn th\u1ea5t b\u1ea1i");
        }
    }

    public final void onKeyPressed(int keyCode) {
        // The message box takes keys ahead of the dialog. While either is up, keys never reach the
        // screen or this method's slot table; the dialog's handleKey sets the slots itself.
        Dialog dialog = MessageBox.focus != null ? MessageBox.focus : activeDialog;
        if (dialog != null) {
            dialog.handleKey(keyCode);
            return;
        }
        int slot = slotOf(keyCode);
        if (slot >= 0) {
            keyHeld[slot] = true;
            keyPressed[slot] = true;
        }
        if (screen != null) {
            screen.onKey(keyCode);
        }
    }

    public final void onKeyReleased(int keyCode) {
        int slot = slotOf(keyCode);
        // Only the held flag is cleared, so a press released before the next frame is still seen
        // through keyPressed.
        if (slot >= 0) {
            keyHeld[slot] = false;
        }
    }

    public final void onPointerPressed(int x, int y) {
        pointerX = x;
        pointerY = y;
        pointerDown = true;
        pointerPressed = true;
    }

    public final void onPointerReleased(int x, int y) {
        pointerX = x;
        pointerY = y;
        pointerDown = false;
        pointerReleased = true;
    }

    public final void onPointerDragged(int x, int y) {
        pointerX = x;
        pointerY = y;
    }

    // Key slots: 2 up, 4 left, 5 fire, 6 right, 8 down, 12 left soft key, 13 right soft key.
    private static int slotOf(int keyCode) {
        // i takes 2, 4, 6, 8 and 10, one pair each. Either code of a pair gives the digit's value
        // as the slot, e.g. -3 or '4' gives '4' - '0' = 4.
        for (int i = 2; i < 12; i += 2) {
            if (keyCode == constants[i] || keyCode == constants[i + 1]) {
                return constants[i + 1] - '0';
            }
        }
        // Each soft key has two codes, and 10 is a second code for the fire slot 5.
        switch (keyCode) {
            case -6:
            case -21:
                return 12;
            case -7:
            case -22:
                return 13;
            case 10:
                return 5;
            default:
                return -1;
        }
    }

    public final void paint(Graphics graphics) {
        ScaledGraphics g = new ScaledGraphics(graphics);
        // The canvas Graphics is unscaled, so the screen size is multiplied by the scale: 240 by
        // 320 at scale 2 clears 480 by 640.
        graphics.setClip(0, 0, screenWidth * ScaledGraphics.scale, screenHeight * ScaledGraphics.scale);
        graphics.setColor(0);
        graphics.fillRect(0, 0, screenWidth * ScaledGraphics.scale, screenHeight * ScaledGraphics.scale);
        // Layers paint in this order, each over the last: screen, chat ticker, dialog, message
        // box, info text.
        if (screen != null) {
            screen.render(g);
        }
        if (screen instanceof GameState) {
            ChatTicker.draw(g);
        }
        if (activeDialog != null) {
            activeDialog.draw(g);
        }
        if (MessageBox.focus != null) {
            MessageBox.focus.draw(g);
        }
        if (StringUtil.info != null) {
            FontSet.bold.drawString(g, StringUtil.info, screenWidth / 2, screenHeight / 4, 2, FontSet.LABEL);
        }
    }

    // One frame: the screen's update, then the message box, else the dialog, else the screen's
    // soft keys take the input (a screen's handleInput clears it last).
    public static void frame() {
        // tick counts frames, and StringUtil.infoUntil is compared against it.
        tick++;
        if (screen != null) {
            screen.update();
        }
        if (MessageBox.focus != null) {
            MessageBox.focus.update();
        } else if (activeDialog != null) {
            activeDialog.update();
        } else if (screen != null) {
            screen.handleInput();
        }
        if (screen instanceof GameState) {
            ChatTicker.update();
        }
        // Pointer flags are cleared here only after a release. Until then a press stays visible to
        // later frames.
        if (pointerReleased) {
            clearPointerStates();
        }
        // infoUntil is a frame count. At 50 ms a frame, a value 40 ticks ahead keeps the text up
        // about 2 seconds.
        if (StringUtil.info != null && tick >= StringUtil.infoUntil) {
            StringUtil.info = null;
        }
    }

    @Override
    public void run() {
        // An exception in one frame is printed and the loop goes on; this loop never returns.
        while (true) {
            try {
                frame();
                GameCanvas.instance.repaint();
                GameCanvas.instance.serviceRepaints();
                // The pause is fixed and comes after the frame's work. A frame therefore takes at
                // least 50 ms, so 20 frames a second is the top rate.
                Thread.sleep(constants[12]);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // When set, a new chat tab opens without its notice.
    public static boolean hideNotices;
    // The game session ended: a connect that failed or hung, or an open session that was lost.
    public void onDisconnected() {
        showMessage("M\u1ea5t k\u1ebft n\u1ed1i t\u1edbi server");
    }

    private static void initConstants() {
        // 0 key slots; 1 the message box's OK action; then pairs of key codes whose second entry
        // is the digit key of the slot; 12 the frame time in ms (about 20 frames a second); 13 and 14
        // the outcomes of an SMS purchase (NetHelper.sendSms): sent, failed.
        constants = new int[15];
        constants[0] = 14;
        constants[1] = 1001;
        constants[2] = -1;
        constants[3] = '2';
        constants[4] = -2;
        constants[5] = '8';
        constants[6] = -3;
        constants[7] = '4';
        constants[8] = -4;
        constants[9] = '6';
        constants[10] = -5;
        constants[11] = '5';
        constants[12] = 50;
        constants[13] = 88827;
        constants[14] = 88828;
    }

    // Map objects skip their images while this is set.
    public static boolean hideImages;
    // Draws the boxes of a dialog with its text.
    public static Renderer dialogPainter = new Renderer();

    // Clears the whole screen to the background colour.
    public static void drawBackground(ScaledGraphics g) {
        // Resetting the origin first makes the clip and fill cover the full screen, whatever
        // translation earlier drawing left.
        g.translateScaled(-g.getOriginX(), -g.getOriginY());
        g.setScaledClip(0, 0, screenWidth, screenHeight);
        g.setDrawColor(0x1c3a4e);
        g.fillScaledRect(0, 0, screenWidth, screenHeight);
    }

    // Effects: set while the animation with id 120 plays; whether a map point is in the view.
    public static boolean effectActive;

    public static boolean isOnScreen(int x, int y) {
        // These are map coordinates. The view spans screenWidth by screenHeight from the camera,
        // with right and bottom edges excluded.
        return x >= GameState.cameraX && x < GameState.cameraX + screenWidth
                && y >= GameState.cameraY && y < GameState.cameraY + screenHeight;
    }

    // Weather: how far past either side of the view a particle may drift before it starts again,
    // and how far above the view's top it may start again (GameLayer clips 200 px above the top).
    public static int margin = 20;
    public static int topOffset = 200;
}
