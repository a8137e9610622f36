import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** Each task started as the menu would (its setup, then StringUtil.startTask) and run by the in-game screen's frames. */
public class AutoTaskTest {
    private static DataInputStream server;
    private Player me;

    /** The session writes to a local socket, so each request the tasks send can be read back. */
    @BeforeClass
    public static void device() throws Exception {
        Device.setUp();
        server = Device.gameServer();
    }

    /** In game on map 5 zone 2, the player at (120, 120) with 100 HP and MP, an empty bag of 10, skill 3 set. */
    @Before
    public void world() throws Exception {
        Device.inGame();
        Cache.state = 5;
        Cache.currentZoneId = 2;
        me = Player.self();
        me.posX = 120;
        me.posY = 120;
        Player.moveTo(120, 120);
        me.hp = me.maxHp = me.mp = me.maxMp = 100;
        me.slots = new PlayerData[10];
        Player.keyA = 3;
        Player.hpThreshold = 0;
        Player.autoRevive = Player.autoReturn = false;
        StringUtil.restock = 0;
        StringUtil.currentTask = null;
        server.skip(server.available());
    }

    @AfterClass
    public static void leave() {
        StringUtil.currentTask = null;
        GameState.mobs.removeAllElements();
    }

    private static Mob mob(int id, int template, int x, int y) {
        Mob mob = new Mob((short) id, true, false, false, false, false, template, 100, 100, 1, 0,
                (short) x, (short) y, (byte) 2, (byte) 0, false, false);
        GameState.mobs.addElement(mob);
        return mob;
    }

    private void bag(int slot, int template, int id) {
        me.slots[slot] = new PlayerData();
        me.slots[slot].stats = new Template();
        me.slots[slot].stats.id = template;
        me.slots[slot].countdown = id;
    }

    @Test
    public void fightAttacksTheMobNearestWhereThePlayerStands() throws Exception {
        mob(8, 2, 300, 300);
        mob(7, 1, 140, 125);
        AutoFight task = new AutoFight();
        task.initTarget();
        StringUtil.startTask(task);
        assertEquals("T\u1ef1 \u0111\u00e1nh", StringUtil.info);
        ClientUi.frame();
        assertEquals("94: 1 0 0 0 7 0 3", Device.request(server));
    }

    @Test
    public void huntGoesBackToRestockWhenLowOnPotionsAwayFromAVillage() throws Exception {
        mob(7, 1, 140, 125);
        bag(0, 16, 40);
        Player.autoReturn = true;
        StringUtil.restock = 10;
        AutoAttackTask task = new AutoAttackTask();
        task.setTarget(1, 5, 2);
        StringUtil.startTask(task);
        assertEquals("T\u00e0n s\u00e1t Th\u1ecf tr\u1eafng", StringUtil.info);
        ClientUi.frame();
        assertEquals("98: 0 0", Device.request(server));
        assertEquals("100: 0 0 0 16 10", Device.request(server));
        assertEquals("100: 0 0 0 17 10", Device.request(server));
        Cache.state = 0;
        Cache.currentZoneId = 0;
        StringUtil.startTask(task);
        ClientUi.frame();
        assertEquals("98: 0 5", Device.request(server));
    }

    @Test
    public void caveBotClosesDialogsAndFightsAnyMobInTheCaveForItsLevel() throws Exception {
        me.level = 35;
        Cache.state = 91;
        mob(7, 3, 140, 125);
        GameState.dialogs.addElement("a");
        GameState.dialogs.addElement("b");
        StringUtil.hangTask.begin();
        StringUtil.startTask(StringUtil.hangTask);
        assertEquals("Auto hang \u0111\u1ed9ng 35", StringUtil.info);
        ClientUi.frame();
        assertEquals("93:", Device.request(server));
        assertEquals("94: 1 0 0 0 7 0 3", Device.request(server));
        assertEquals(0, GameState.dialogs.size());
    }

    @Test
    public void taThuFightsTheQuestMobDrinksUnderTheThresholdAndEndsAtTheCount() throws Exception {
        Zone quest = new Zone();
        quest.target = 1;
        quest.mapId = 5;
        quest.required = 3;
        Player.zones.put(new Integer(1), quest);
        Cache.currentZoneId = 5;
        Player.hpThreshold = 50;
        me.hp = 40;
        bag(0, 17, 33);
        mob(7, 1, 140, 125);
        AutoTask3 task = new AutoTask3();
        task.refresh();
        StringUtil.startTask(task);
        ClientUi.frame();
        assertEquals("94: 1 0 0 0 7 0 8", Device.request(server));
        assertEquals("90: 0 0 0 33", Device.request(server));
        quest.killed = 3;
        ClientUi.frame();
        assertEquals("Xong T\u00e0 Th\u00fa", StringUtil.info);
        assertNull(StringUtil.currentTask);
        Player.zones.clear();
    }

    @Test
    public void eventItemSummonsItsMobThrowsAwayListedItemsWhenTheBagFillsAndStopsWhenItRunsOut() throws Exception {
        AutoUseItem.targetType = 2;
        bag(0, 300, 44);
        AutoUseItem task = new AutoUseItem();
        task.setSlots(300, 0);
        StringUtil.startTask(task);
        ClientUi.frame();
        assertEquals("90: 0 0 0 44", Device.request(server));
        StringUtil.templateIds = new int[] {9};
        for (int i = 1; i < 6; i++) {
            bag(i, 9, 50 + i);
        }
        ClientUi.frame();
        for (int i = 1; i < 6; i++) {
            assertEquals("91: 0 0 0 " + (50 + i), Device.request(server));
        }
        StringUtil.templateIds = new int[0];
        me.slots = new PlayerData[10];
        ClientUi.frame();
        assertEquals("\u0110\u00e3 h\u1ebft v\u1eadt ph\u1ea9m c\u1ea7n s\u1eed d\u1ee5ng", StringUtil.info);
        assertNull(StringUtil.currentTask);
    }

    @Test
    public void pkAttacksPlayersInRangeAtTheSpotUntilTheExpRuleEndsIt() throws Exception {
        Cursor.mapId = 5;
        Cursor.pkZone = 2;
        Cursor.x = 120;
        Cursor.y = 120;
        me.level = 1; // needs 400 exp (/exp.txt)
        me.exp = 40;
        Player other = new Player();
        other.id = 9;
        other.hp = 50;
        other.posX = 140;
        other.posY = 100;
        GameState.players.addElement(other);
        AutoPk2 task = new AutoPk2();
        task.loadSettings();
        StringUtil.startTask(task);
        ClientUi.frame();
        assertEquals("94: 0 1 0 0 0 9 2", Device.request(server));
        me.exp = 500;
        ClientUi.frame();
        assertEquals("95: 0", Device.request(server));
        assertEquals("\u0110\u00e3 pk xong!!", StringUtil.info);
        assertNull(StringUtil.currentTask);
    }

    @Test
    public void aDeadPlayerIsRevivedOnlyWhenTheSettingSaysSo() throws Exception {
        me.hp = 0;
        AutoAttackTask task = new AutoAttackTask();
        task.setTarget(1, 5, 2);
        StringUtil.startTask(task);
        ClientUi.frame();
        assertTrue(Device.quiet(server));
        Player.autoRevive = true;
        ClientUi.frame();
        assertEquals("97: 1", Device.request(server));
        assertSame(task, StringUtil.currentTask);
    }

    @Test
    public void moveToGoesToTheMapThenTheZoneThenWalksToTheTile() throws Exception {
        AutoFight task = new AutoFight();
        task.sendAction(6, 3, 7, 5);
        assertEquals("98: 0 6", Device.request(server));
        Cache.state = 6;
        task.onInit();
        task.sendAction(6, 3, 7, 5);
        assertEquals("99: 0 3", Device.request(server));
        Cache.currentZoneId = 3;
        task.sendAction(6, -2, 7, 5);
        assertTrue(Device.quiet(server));
        for (int i = 0; i < 20; i++) {
            me.update();
        }
        assertEquals(7, me.tileX);
        assertEquals(5, me.tileY);
    }
}
