import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Drives the character creation screen and the two-field input dialog through keys and taps, and
 * reads what the client sends from the socket Device.gameServer opens.
 */
public class CharCreateTest {
    /**
     * Opened once for the whole class, so each test has to read every frame it causes. Otherwise
     * the next test reads a leftover frame.
     */
    private static DataInputStream gameServer;

    @BeforeClass
    public static void connect() throws Exception {
        Device.setUp();
        gameServer = Device.gameServer();
    }

    @Before
    public void clear() {
        // touchScreen is switched on by the dialog test, so each test puts it back to key mode.
        MessageBox.focus = null;
        ClientUi.activeDialog = null;
        ClientUi.touchScreen = false;
    }

    private static void key(int code) {
        GameCanvas.instance.keyPressed(code);
        GameCanvas.instance.keyReleased(code);
        // The frame runs after both key events, so the screen acts on one key before the next
        // arrives.
        ClientUi.frame();
    }

    // Press and release in different frames, as a finger does.
    private static void tap(int x, int y) {
        GameCanvas.instance.pointerPressed(x, y);
        ClientUi.frame();
        GameCanvas.instance.pointerReleased(x, y);
        ClientUi.frame();
    }

    // One frame from the client: [kind][int length][payload].
    private static DataInputStream frame(int kind) throws Exception {
        assertEquals(kind, gameServer.readByte());
        // The whole payload is read, so the stream stays aligned on the next frame's kind byte.
        byte[] payload = new byte[gameServer.readInt()];
        gameServer.readFully(payload);
        return new DataInputStream(new ByteArrayInputStream(payload));
    }

    // Create (centre key), and the gender and head id the server is sent.
    private static String create(String name) throws Exception {
        key(-5);
        DataInputStream request = frame(60);
        assertEquals(name, request.readUTF());
        // Gives "gender/head id", for example "0/27".
        return request.readByte() + "/" + request.readShort();
    }

    private static void openScreen() {
        ClientUi.tick = 0;
        CharCreateScreen.getInstance().activate();
        tap(100, 120); // the name row
        // Empties any short name left in the field by an earlier test.
        for (int i = 0; i < 4; i++) {
            key(-7); // the name field's delete
        }
    }

    @Test
    public void createsTheCharacterWithKeysAndTapsThenGoesBack() throws Exception {
        openScreen();
        key('a');
        key('n');
        key(-2); // gender row
        key(-4); // gender 1
        key(-2); // hair row
        key(-4); // hair 1
        tap(100, 160); // gender button: back to gender 0
        tap(100, 200); // hair button: hair 2
        // With the cache empty, the paint asks for every image again, one request each, in the
        // order checked below.
        ImageCache.icons.clear();
        GameCanvas.instance.ui.paint(Image.createImage(240, 320).getGraphics());
        for (int imageId : new int[] {109, 110, 127, 989}) { // body, legs, head, row arrow
            DataInputStream request = frame(ActionQueue.REQUEST);
            assertEquals(ActionQueue.IMAGE, request.readByte());
            assertEquals(imageId, request.readShort());
        }
        // Gender 0 with the hair the button stepped to gives head 27.
        assertEquals("0/27", create("an"));
        // The left soft key leaves creation for the server list.
        key(-6);
        assertSame(ServerListScreen.getInstance(), ClientUi.screen);
    }

    @Test
    public void rowsAndChoicesWrapAround() throws Exception {
        openScreen();
        key(-1); // up from the name row wraps to the hair row
        key(-3); // left from the first hair wraps to the last
        key(-2); // down from the hair row wraps to the name row
        key(-2);
        key(-3); // left from the first gender wraps to the last
        // The last gender with the last hair.
        assertEquals("1/25", create(""));
        key(-4); // right from the last gender wraps to the first
        tap(100, 200); // the hair button steps past the last hair to the first
        // The first gender with the first hair.
        assertEquals("0/11", create(""));
    }

    @Test
    public void twoFieldDialogTypesSwitchesFocusAndFiresItsKeys() {
        // An array, so the anonymous listener can write the fired id.
        final int[] fired = new int[1];
        Widget ok = new Widget("OK", new ActionListener() {
            public void onAction(int actionId, Object data) {
                fired[0] = actionId;
            }
        }, 7, null);
        InputDialog dialog = new InputDialog();
        dialog.setTitles("T\u00e0i kho\u1ea3n", "M\u1eadt kh\u1ea9u");
        dialog.show("Nh\u1eadp t\u00e0i kho\u1ea3n v\u00e0 m\u1eadt kh\u1ea9u", ok, null, 0, 1);
        assertSame(dialog, ClientUi.activeDialog);
        key('2');
        key('2'); // multi-tap: b
        key(-2); // focus to the lower field
        key('2');
        key('2');
        // The tap below aims at firstField's x and y, so a paint comes first.
        GameCanvas.instance.ui.paint(Image.createImage(240, 320).getGraphics());
        // Touch mode lets the tap move focus back to the upper field.
        ClientUi.touchScreen = true;
        tap(dialog.firstField.x + 2, dialog.firstField.y + 2);
        ClientUi.frame();
        key('x');
        assertEquals("bx", dialog.firstField.getText());
        // The lower field keeps both presses as digits.
        assertEquals("22", dialog.secondField.getText());
        key(-7); // right soft key: the focused field's delete
        assertEquals("b", dialog.firstField.getText());
        key(-6);
        // Action id 7 is the one the OK widget was built with.
        assertEquals(7, fired[0]);
    }
}
