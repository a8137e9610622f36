import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Reads back, frame by frame, the requests the tasks send on the local game-server stream.
 */
public class AutoTask2Test {
    private static DataInputStream gameServer;
    /**
     * Taken once; every test changes fields of this one shared object.
     */
    private static Player me = Player.self();

    @BeforeClass
    public static void connect() throws Exception {
        Device.setUp();
        gameServer = Device.gameServer();
    }

    // The local player alive at (0, 0) with an empty bag of 40 on map 0; an empty world.
    @Before
    public void world() {
        // The chained assignment sets all four to 100.
        me.hp = me.maxHp = me.mp = me.maxMp = 100;
        me.posX = me.posY = 0;
        me.slots = new BagItem[40];
        me.equipped = new BagItem[16];
        MapInfo.mapId = 0;
        GameState.players.removeAllElements();
        GameState.items.removeAllElements();
        GameState.npcs.removeAllElements();
        GameState.trading = false;
    }

    @After
    public void clear() throws Exception {
        // Stops any running task and clears the info, so one test's message cannot pass the next
        // test's assertion.
        Device.noTask();
        StringUtil.info = null;
        me.slots = null;
    }

    private static BagItem item(int slot, int template, int type) {
        BagItem item = new BagItem();
        item.template = new Template();
        item.template.id = template;
        item.template.type = type;
        item.itemId = slot;
        // Also puts the item in the bag at that slot, which must lie inside me.slots; itemId
        // equals the slot.
        me.slots[slot] = item;
        return item;
    }

    private static Player character(int id, int x, int y) {
        Player p = new Player();
        p.id = id;
        p.posX = x;
        p.posY = y;
        return p;
    }

    // The next request ([kind][int length][payload]), past any repeats of the kind before it.
    private static DataInputStream frame(int repeated, int kind) throws Exception {
        int next;
        byte[] payload;
        do {
            // Every frame is read whole, so the stream stays at the next kind byte.
            next = gameServer.readByte();
            payload = new byte[gameServer.readInt()];
            gameServer.readFully(payload);
        } while (next == repeated);
        assertEquals(kind, next);
        return new DataInputStream(new ByteArrayInputStream(payload));
    }

    private static DataInputStream frame(int kind) throws Exception {
        // readByte gives -128 to 127, so MIN_VALUE matches no kind and nothing is skipped.
        return frame(Integer.MIN_VALUE, kind);
    }

    private static Thread run(Runnable body) {
        Thread thread = new Thread(body);
        thread.start();
        return thread;
    }

    // Quest 12 step 1 (class 1): the sword 94 (+level) and crystals of tiers 0 and 1 in the bag. A
    // level needs crystals worth firstCrystalNeeds[level] (a tier is worth firstCrystalNeeds[tier])
    // and 2 * firstMoneyNeeds[level] money, from /upgrade.txt: 10, 20, 40 and 100 for level 0.
    private static AutoPlayer upgradeQuest(int money, int level) {
        me.questKind = 12;
        me.questStep.code = 1;
        me.charClass.index = 1;
        me.money = money;
        item(0, 94, 1).level = level;
        item(1, 500, 26).template.tier = 0;
        item(2, 501, 26).template.tier = 1;
        return new AutoPlayer();
    }

    @Test
    public void questUpgradesTheClassWeapon() throws Exception {
        final AutoPlayer task = upgradeQuest(500, 0);
        MapInfo.mapId = 22;
        // The tick runs on its own thread so the test can play the server's answer while it runs;
        // tick.join then waits for it to finish.
        Thread tick = run(new Runnable() {
            public void run() {
                task.tick();
            }
        });
        DataInputStream menu = frame(ActionQueue.MENU);
        assertEquals(6, menu.readShort());
        DataInputStream upgrade = frame(ActionQueue.UPGRADE);
        assertEquals(0, upgrade.readInt()); // the sword
        assertEquals(18, upgrade.readByte());
        assertEquals(1, upgrade.readInt()); // one crystal (10) covers the need of 10
        assertEquals(-1, upgrade.readInt());
        // The server's answer: the crystal is used up and the sword is +1.
        GameState.upgradeCrystals[0] = null;
        me.slots[0].level = 1;
        tick.join();
        // UPGRADE frames sent before REMOVE are skipped; REMOVE names the sword's slot 0.
        assertEquals(0, frame(ActionQueue.UPGRADE, ActionQueue.REMOVE).readInt());
        assertNull(GameState.upgradeItem);
    }

    @Test
    public void upgradeNeedIsCheckedAgainstCrystalsAndMoney() throws Exception {
        upgradeQuest(500, 2).tick(); // crystals 10 + 20 < 40: to map 46
        assertEquals(46, frame(ActionQueue.CHANGE_MAP).readShort());
        upgradeQuest(199, 0).tick(); // money 199 < 2 * 100: to map 46
        assertEquals(46, frame(ActionQueue.CHANGE_MAP).readShort());
        upgradeQuest(200, 0).tick(); // both enough: to map 22 for the upgrade
        assertEquals(22, frame(ActionQueue.CHANGE_MAP).readShort());
        AutoPlayer task = new AutoPlayer();
        StringUtil.currentTask = task;
        me.questKind = 17; // the chain is done
        task.tick();
        assertEquals("Xong!", StringUtil.info);
        assertNull(StringUtil.currentTask);
    }

    @Test
    public void nv53SelectsTheQuestItemsAtTheWaypoint() throws Exception {
        AutoNv53Task task = new AutoNv53Task();
        task.setup();
        StringUtil.currentTask = task;
        MapInfo.mapId = 42;
        me.posX = 535;
        me.posY = 528;
        MapItem drop = new MapItem();
        drop.template = new Template();
        drop.template.id = 347;
        drop.x = 503;
        drop.y = 528;
        drop.objectId = 77;
        GameState.items.addElement(drop);
        task.tick();
        assertEquals(77, frame(ActionQueue.SELECT_TARGET).readInt());
        assertSame(drop, me.pickTarget);
        // 99 items of template 347 in a 100-slot bag end the task on the next tick.
        me.slots = new BagItem[100];
        for (int i = 0; i < 99; i++) {
            item(i, 347, 0);
        }
        task.tick();
        assertEquals("Xong!", StringUtil.info);
        assertNull(StringUtil.currentTask);
    }

    @Test
    public void nv55UsesItsItemAtTheSpot() throws Exception {
        AutoNv55Task task = new AutoNv55Task();
        task.setup();
        MapInfo.mapId = 24;
        me.posX = 365;
        me.posY = 335;
        item(3, 219, 0);
        task.tick();
        assertEquals(3, frame(ActionQueue.USE_ITEM).readInt());
    }

    @Test
    public void quest49AsksTheNpcAndStopsWhenTheBagIsFull() throws Exception {
        AutoNv49Task task = new AutoNv49Task();
        task.setup();
        StringUtil.currentTask = task;
        task.tick(); // neither 266 nor 267: NPC 20's menu, on the screen and to the server
        assertEquals(20, frame(ActionQueue.MENU).readShort());
        assertEquals(20, frame(ActionQueue.MENU).readShort());
        // A one-slot bag holding one item is full, which stops the task.
        me.slots = new BagItem[1];
        item(0, 1, 0);
        task.tick();
        assertNull(StringUtil.currentTask);
    }

    @Test
    public void quest49UsesItsItemNextToTheNpcWhileTheFramesGoOn() throws Exception {
        Device.inGame();
        Player.moveTo(0, 0);
        GameState.npcs.addElement(character(20, 24, -148));
        item(3, 266, 0);
        AutoNv49Task task = new AutoNv49Task();
        task.setup();
        StringUtil.startTask(task);
        for (int i = 0; i < 12; i++) { // the frame loop, for 600 ms
            ClientUi.frame();
            Thread.sleep(50);
        }
        assertEquals(3, frame(ActionQueue.USE_ITEM).readInt());
        assertEquals(24, me.posX); // 168 px below the NPC
        assertEquals(20, me.posY);
    }

    @Test
    public void traderPutsInTwelveAtATimeWhileTheFramesGoOn() throws Exception {
        Device.inGame();
        for (int i = 0; i < 30; i++) {
            item(i, 5, 0);
        }
        StringUtil.startTask(new AutoTrader("B", 5));
        // Checked before B is added, so the task must wait for B to appear.
        assertTrue(Device.quiet(gameServer)); // B is not on the map: nothing is sent
        Player b = character(9, 30, 30);
        b.name = "B";
        GameState.players.addElement(b);
        assertEquals(9, frame(ActionQueue.REQUEST_TRADE).readInt());
        GameState.trading = true;
        DataInputStream items = frame(ActionQueue.TRADE_ITEMS);
        assertEquals(0, items.readInt());
        // 12 of the 30 items go into the first round.
        assertEquals(12, items.readByte());
        long start = System.currentTimeMillis();
        ClientUi.frame(); // the trade waits on the task's thread, not in the frame
        assertTrue(System.currentTimeMillis() - start < 1000);
        // Only the kind is checked; the payload is discarded.
        frame(ActionQueue.CONFIRM_TRADE);
        GameState.trading = false;
        assertEquals(9, frame(ActionQueue.REQUEST_TRADE).readInt()); // the next twelve
        // 30 - 12 = 18 left after the first round.
        assertEquals(18, StringUtil.countItems(5));
        // A fresh, empty bag leaves nothing to trade, so the task ends.
        me.slots = new BagItem[40];
        // join(5000) bounds the wait; the asserts below fail if the thread has not finished by
        // then.
        StringUtil.taskThread.join(5000);
        assertEquals("\u0110\u00e3 giao d\u1ecbch h\u1ebft vp", StringUtil.info);
        assertNull(StringUtil.currentTask);
    }

    @Test
    public void collectorOpensTheStorageAndTakesItsType() throws Exception {
        GameState.npcs.addElement(character(5, 10, 10));
        item(0, 100, 3);
        item(1, 101, 7);
        new ItemCollectorTask(7).tick();
        assertEquals(4, GameState.getInstance().mode);
        // Slot 1 holds the type-7 item, so it is the one taken; slot 0, type 3, is left.
        assertEquals(1, frame(ActionQueue.PICK_UP).readInt());
    }

    @Test
    public void repeatersStopAtTheirCounts() throws Exception {
        // No delay keeps the repeats fast.
        GameState.delay = 0;
        GameState.maxRepeats = 1;
        new RepeatingSleepTask(10).run(); // the check comes before the count: maxRepeats + 2 passes
        for (int i = 0; i < 3; i++) {
            assertEquals(30, frame(ActionQueue.MENU).readShort());
            frame(ActionQueue.REFRESH);
        }
        ClientUi.screen = GameState.getInstance();
        Config.maxUses = 2;
        Config.useInterval = 1;
        BagItem potion = item(4, 16, 16);
        new ItemUseLoop(potion).run();
        potion.quantity = 3;
        new ItemUseRepeat(potion).run();
        // The two runs send five USE_ITEM frames in all, each naming itemId 4.
        for (int i = 0; i < 5; i++) {
            assertEquals(4, frame(ActionQueue.USE_ITEM).readInt());
        }
        // Nothing else was sent after those five.
        assertEquals(0, gameServer.available());
        ClientUi.screen = null;
    }
}
