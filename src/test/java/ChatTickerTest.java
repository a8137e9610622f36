/*
 * Tests the chat tab list and the bottom notice ticker. ChatTabs is checked through its public
 * calls: the four starting tabs, posting into tabs, opening a tab for an unknown name, stepping
 * the selection and the name list. ChatTicker keeps its queue and animation in private static
 * fields (state, offset, current, pending, textWidth), which are read by reflection to follow an
 * entry through states 0, 2, 3, 4 and 5 in that order. That ticker state lives on across tests, so
 * each ticker test drains it first.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Vector;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class ChatTickerTest {
    @BeforeClass
    public static void device() {
        Device.setUp();
    }

    /**
     * Reads a private static field of ChatTicker; get(null) works because the field is static.
     */
    private static Object ticker(String name) throws Exception {
        Field field = ChatTicker.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    private static int state() throws Exception {
        return ((Integer) ticker("state")).intValue();
    }

    // Lets the ticker run until nothing is shown or queued.
    private static void drain() throws Exception {
        // Ends once the ticker is idle and shows nothing; after 5000 updates it gives up, so the
        // loop cannot run forever.
        for (int i = 0; i < 5000 && !(ChatTicker.isIdle() && ticker("current") == null); i++) {
            ChatTicker.update();
        }
    }

    // Paints a frame and counts the white (text) pixels in the ticker's strip at the bottom.
    private static int whiteInStrip() {
        Image image = Image.createImage(ClientUi.screenWidth, ClientUi.screenHeight);
        GameCanvas.instance.ui.paint(image.getGraphics());
        int[] strip = new int[ClientUi.screenWidth * 20];
        // Copies the 20 rows starting 23 above the bottom, that is rows 297 to 316 on the 320-high
        // screen.
        image.getRGB(strip, 0, ClientUi.screenWidth, 0, ClientUi.screenHeight - 23, ClientUi.screenWidth, 20);
        int white = 0;
        for (int i = 0; i < strip.length; i++) {
            // The alpha byte is masked off, so only the RGB part must be white.
            white += (strip[i] & 0xffffff) == 0xffffff ? 1 : 0;
        }
        return white;
    }

    @Test
    public void chatTabsTakeTaggedMessagesAndOpenMissingTabs() {
        // Clearing the singleton makes getInstance build it again with only the four starting
        // tabs.
        ChatTabs.clearInstance();
        ClientUi.hideNotices = false;
        ChatTabs chat = ChatTabs.getInstance();
        assertSame(chat, ChatTabs.getInstance());
        assertEquals(4, chat.tabs.size());
        // The system tab has id 3 and starts with three notice lines, each prefixed "c8".
        ChatTab system = chat.findTab(GameData.systemTabTexts[0]);
        assertEquals(3, system.id);
        assertEquals(Arrays.asList("c8" + GameData.systemTabTexts[1], "c8" + GameData.systemTabTexts[2],
                "c8" + GameData.systemTabTexts[3]), system.messages);

        chat.postMessage(GameData.worldTabTexts[0], "An", "chào cả nhà");
        assertEquals("An: chào cả nhà", chat.findTab(GameData.worldTabTexts[0]).messages.lastElement());

        // A name with no tab opens a new one, with id 2, which starts with the private notice
        // prefixed "c2" before the message.
        chat.postMessage("Bình", "Bình", "hẹn 8 giờ");
        ChatTab opened = chat.findTab("Bình");
        assertEquals(2, opened.id);
        assertEquals(5, chat.tabs.size());
        assertEquals(Arrays.asList("c2" + GameData.privateTabNotice, "Bình: hẹn 8 giờ"), opened.messages);

        // With hideNotices on, a new tab starts empty; the static flag is restored for later
        // tests.
        ClientUi.hideNotices = true;
        assertTrue(chat.addTab("Chi").messages.isEmpty());
        ClientUi.hideNotices = false;
    }

    @Test
    public void selectionStepsAndWrapsAroundTheTabs() {
        ChatTabs.clearInstance();
        ChatTabs chat = ChatTabs.getInstance();
        // The world tab is selected at first; previous from index 0 wraps to the last starting
        // tab, the guild tab, and next wraps back to 0.
        assertSame(chat.findTab(GameData.worldTabTexts[0]), chat.getSelectedTab());
        chat.selectPrevious();
        assertSame(chat.findTab(GameData.guildTabTexts[0]), chat.getSelectedTab());
        chat.selectNext();
        assertEquals(0, chat.selected);
        chat.selectTab(chat.findTab(GameData.systemTabTexts[0]));
        assertEquals(2, chat.selected);
        chat.setSelectedIndex(1);
        assertSame(chat.findTab(GameData.areaTabTexts[0]), chat.getSelectedTab());
        // selectLast picks the tab just added, after the four starting tabs.
        chat.addTab("Dũng");
        chat.selectLast();
        assertEquals("Dũng", chat.getSelectedTab().name);
        assertNull(chat.findTab("Không có"));
    }

    @Test
    public void nameListKeepsEachNameOnce() {
        // No clearInstance here, so this uses whatever instance earlier tests left.
        ChatTabs chat = ChatTabs.getInstance();
        chat.addName("An");
        chat.addName("An");
        assertEquals(1, chat.names.size());
        assertTrue(chat.containsName("An"));
        chat.removeName("An");
        assertFalse(chat.containsName("An"));
    }

    @Test
    public void noticesScrollThroughOneAfterAnotherOnTheGameScreen() throws Exception {
        // Notices from earlier tests are drained, and no message box or dialog is left over the
        // game screen.
        drain();
        GameState.getInstance().activate();
        MessageBox.focus = null;
        ClientUi.activeDialog = null;
        ChatTicker.enqueue("Chào mừng bạn đến với máy chủ");
        // The repeat is dropped and the last two share the prefix "Bạn nhận được", so three
        // entries are shown.
        ChatTicker.enqueue("Chào mừng bạn đến với máy chủ");
        ChatTicker.enqueue("Sự kiện bắt đầu lúc 20 giờ");
        ChatTicker.enqueue("Bạn nhận được 100 vàng");
        ChatTicker.enqueue("Bạn nhận được 50 bạc");
        Vector shown = new Vector();
        // Nothing has been drawn into the strip before the first frame.
        assertEquals(0, whiteInStrip());
        for (int i = 0; i < 3000 && !ChatTicker.isIdle(); i++) {
            ClientUi.frame();
            PageEntry current = (PageEntry) ticker("current");
            // Each text is recorded once, when it first reaches state 2, and the strip must then
            // hold white pixels.
            if (state() == 2 && !shown.contains(current.text)) {
                shown.addElement(current.text);
                assertTrue(whiteInStrip() > 0);
            }
        }
        assertEquals(Arrays.asList("Chào mừng bạn đến với máy chủ", "Sự kiện bắt đầu lúc 20 giờ",
                "Bạn nhận được 100 vàng, 50 bạc"), shown);
    }

    @Test
    public void queueDropsRepeatsMergesSharedPrefixesAndKeepsEleven() throws Exception {
        drain();
        Vector pending = (Vector) ticker("pending");
        ChatTicker.enqueue("Tin 1");
        ChatTicker.enqueue("Tin 2");
        // A repeat of the last pending entry is not added.
        ChatTicker.enqueue("Tin 2");
        assertEquals(2, pending.size());
        ChatTicker.enqueue("Bạn nhận được 100 vàng");
        // The shared prefix is kept once and the tails are joined with ", ", so the two notices
        // make one entry.
        ChatTicker.enqueue("Bạn nhận được 50 bạc");
        assertEquals(3, pending.size());
        assertEquals("Bạn nhận được 100 vàng, 50 bạc", ((PageEntry) pending.lastElement()).text);
        // 23 entries are offered and 11 kept, so the oldest 12 go: the three earlier ones and "0"
        // to "8".
        for (int i = 0; i < 20; i++) {
            ChatTicker.enqueue(i + " người vào bang");
        }
        assertEquals(11, pending.size());
        assertEquals("9 người vào bang", ((PageEntry) pending.firstElement()).text);
        // Drained again so later tests start with an empty queue.
        drain();
    }

    @Test
    public void tickerSlidesInHoldsScrollsOutPausesAndTakesTheNext() throws Exception {
        drain();
        ChatTicker.enqueue("Bạn nhận được 100 vàng", 5, FontSet.bold);
        // The first update takes the entry and puts it at offset 240, just off the right edge.
        ChatTicker.update();
        assertEquals(0, state());
        assertEquals(ClientUi.screenWidth, ((Integer) ticker("offset")).intValue());
        // It slides left until state 2, when it stops at offset 4.
        while (state() == 0) {
            ChatTicker.update();
        }
        assertEquals(2, state());
        assertEquals(4, ((Integer) ticker("offset")).intValue());
        ChatTicker.update();
        // While an entry holds, a notice sharing its prefix is merged into it instead of being
        // queued, and the width is measured again in the entry's bold font.
        ChatTicker.enqueue("Bạn nhận được 100 vàng");
        ChatTicker.enqueue("Bạn nhận được 50 bạc");
        assertTrue(((Vector) ticker("pending")).isEmpty());
        PageEntry shown = (PageEntry) ticker("current");
        assertEquals("Bạn nhận được 100 vàng, 50 bạc", shown.text);
        assertEquals(FontSet.bold.stringWidth(shown.text), ((Integer) ticker("textWidth")).intValue());
        // Counting the update above, the hold takes seven updates before state 3.
        for (int i = 0; i < 6; i++) {
            assertEquals(2, state());
            ChatTicker.update();
        }
        assertEquals(3, state());
        // It scrolls out until its right edge is under 2, past the left side of the screen.
        while (state() == 3) {
            ChatTicker.update();
        }
        assertTrue(((Integer) ticker("offset")).intValue() + FontSet.bold.stringWidth(shown.text) < 2);
        // Eleven updates of pause in state 4, then state 5 drops the entry and the ticker is idle.
        for (int i = 0; i < 11; i++) {
            assertEquals(4, state());
            ChatTicker.update();
        }
        assertEquals(5, state());
        ChatTicker.update();
        assertNull(ticker("current"));
        assertTrue(ChatTicker.isIdle());
    }
}
