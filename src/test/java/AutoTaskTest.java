/*
 * Drives the auto-play tasks against a real local socket and checks each request they send,
 * rendered by Device.request as "kind: payload bytes". The socket is opened once for the class.
 * Before each test the world is reset to one known state, any running task is stopped, and unread
 * bytes are dropped, so a test reads only its own requests. A test either starts its task on the
 * task thread with StringUtil.startTask and reads requests as they arrive, or sets
 * StringUtil.currentTask and calls tick itself so each step is fixed.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Each task set up as the menu would (its setup call), then started with StringUtil.startTask, whose
 * thread ticks it, or made the current task and ticked by the test.
 */
public class AutoTaskTest {
    /**
     * Shared by every test; a read blocks for at most the 10 s socket timeout, so an expected
     * request that never comes fails the test instead of hanging it.
     */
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
        MapInfo.mapId = 5;
        MapInfo.currentZoneId = 2;
        me = Player.self();
        me.posX = 120;
        me.posY = 120;
        Player.moveTo(120, 120);
        me.hp = me.maxHp = me.mp = me.maxMp = 100;
        me.slots = new BagItem[10];
        // Only skill slot A is set, and no HP threshold, revive, return, restock or schedule is
        // on, so just the settings a test changes take effect.
        Player.skillA = 3;
        Player.skillB = Player.skillC = -1;
        Player.hpThreshold = 0;
        Player.autoRevive = Player.autoReturn = false;
        StringUtil.restock = 0;
        Schedule.enabled = false;
        // The old task's thread must have ended before the skip, or it could still write after the
        // skip and its bytes would be read by the next test.
        Device.noTask();
        server.skip(server.available());
    }

    @AfterClass
    public static void leave() throws Exception {
        // Mobs are static, so they are emptied here and later test classes do not find them.
        Device.noTask();
        GameState.mobs.removeAllElements();
    }

    /**
     * Every mob gets 100 of 100 HP and the same fixed flags; it is added to GameState.mobs, where
     * the tasks look for targets.
     */
    private static Mob mob(int id, int template, int x, int y) {
        Mob mob = new Mob((short) id, true, false, false, false, false, template, 100, 100, 1, 0,
                (short) x, (short) y, (byte) 2, (byte) 0, false, false);
        GameState.mobs.addElement(mob);
        return mob;
    }

    /**
     * world() gives the bag 10 slots, so slot must be 0 to 9.
     */
    private void bag(int slot, int template, int id) {
        me.slots[slot] = new BagItem();
        me.slots[slot].template = new Template();
        me.slots[slot].template.id = template;
        me.slots[slot].itemId = id;
    }

    @Test
    public void fightAttacksTheMobNearestWhereThePlayerStandsWithTheSkillsInTurn() throws Exception {
        // A far mob is added first, so choosing the rabbit shows the nearest is picked, not the
        // first in the list: (140, 125) is 20 and 5 away from (120, 120).
        mob(8, 2, 300, 300);
        Mob rabbit = mob(7, 1, 140, 125);
        Player.skillB = 4;
        AutoFight task = new AutoFight();
        task.setup();
        StringUtil.startTask(task);
        assertEquals("T\u1ef1 \u0111\u00e1nh", StringUtil.info);
        // With skillB 4 and skillC -1, the last byte goes 3, 4, 3 as the task takes the set skills
        // in turn on mob 7.
        assertEquals("94: 1 0 0 0 7 0 3", Device.request(server));
        assertEquals("94: 1 0 0 0 7 0 4", Device.request(server));
        assertEquals("94: 1 0 0 0 7 0 3", Device.request(server));
        assertSame(rabbit, me.target); // the mob whose HP bar is drawn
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
        // With autoReturn on and restock at 10, the first request asks for map 0.
        assertEquals("98: 0 0", Device.request(server));
        assertTrue(Device.quiet(server)); // nothing is bought until the player is in the village
        // Setting mapId simulates arrival; 10 of template 16 and 10 of template 17 are then
        // bought, and the task heads back to map 5, where setTarget put the hunt.
        MapInfo.mapId = 0;
        assertEquals("100: 0 0 0 16 10", Device.request(server));
        assertEquals("100: 0 0 0 17 10", Device.request(server));
        assertEquals("98: 0 5", Device.request(server));
    }

    @Test
    public void scheduleHandsOverToTheCaveBotThatClosesDialogsGoesToTheCaveForItsLevelAndFights() throws Exception {
        me.level = 35;
        mob(7, 3, 140, 125);
        // The two dialogs must be gone after the hand-over; the empty "93:" request comes before
        // the travel request.
        GameState.dialogs.addElement("a");
        GameState.dialogs.addElement("b");
        AutoAttackTask task = new AutoAttackTask();
        task.setTarget(1, 5, 2);
        StringUtil.currentTask = task;
        Schedule.enabled = true;
        // The schedule time is set to now, so this tick finds it due.
        Schedule.hour = AutoHangBot.calendarField(java.util.Calendar.HOUR_OF_DAY);
        Schedule.minute = AutoHangBot.calendarField(java.util.Calendar.MINUTE);
        task.tick();
        assertSame(StringUtil.hangTask, StringUtil.currentTask);
        assertEquals("Auto hang \u0111\u1ed9ng 35", StringUtil.info);
        // Level 35 leads to the cave on map 91; setting mapId to 91 then lets the cave bot attack
        // mob 7.
        assertEquals("93:", Device.request(server));
        assertEquals("98: 0 91", Device.request(server));
        assertEquals(0, GameState.dialogs.size());
        MapInfo.mapId = 91;
        assertEquals("94: 1 0 0 0 7 0 3", Device.request(server));
    }

    @Test
    public void taThuFightsTheQuestMobDrinksUnderTheThresholdAndEndsAtTheCount() throws Exception {
        // The quest wants 3 kills of mob template 1 on map 5.
        Quest quest = new Quest();
        quest.target = 1;
        quest.mapId = 5;
        quest.required = 3;
        Player.quests.put(new Integer(1), quest);
        MapInfo.currentZoneId = 5;
        // HP 40 is under the threshold of 50, so after the attack the task uses item 33 from slot
        // 0.
        Player.hpThreshold = 50;
        me.hp = 40;
        bag(0, 17, 33);
        mob(7, 1, 140, 125);
        AutoTaThuTask task = new AutoTaThuTask();
        task.setup();
        StringUtil.startTask(task);
        assertEquals("94: 1 0 0 0 7 0 8", Device.request(server));
        assertEquals("90: 0 0 0 33", Device.request(server));
        // Reaching the required count ends the task on its own thread; join waits for that thread
        // for up to 5 s.
        quest.killed = 3;
        StringUtil.taskThread.join(5000);
        assertEquals("Xong T\u00e0 Th\u00fa", StringUtil.info);
        assertNull(StringUtil.currentTask);
        // Player.quests is static, so the quest is removed for the tests that follow.
        Player.quests.clear();
    }

    @Test
    public void taThuAsksTheQuestNpcAgainWhileItsQuestHasNotCome() throws Exception {
        // Map 1 with no quest in Player.quests: one tick asks the quest NPC again.
        MapInfo.mapId = 1;
        AutoTaThuTask task = new AutoTaThuTask();
        task.onInit();
        StringUtil.currentTask = task;
        task.tick();
        assertEquals("96: 0 25 2 0", Device.request(server));
    }

    @Test
    public void eventItemSummonsItsMobThrowsAwayListedItemsWhenTheBagFillsAndStopsWhenItRunsOut() throws Exception {
        AutoUseItem.mobTemplate = 2;
        bag(0, 300, 44);
        AutoUseItem task = new AutoUseItem();
        // The task uses item template 300; slot 0 holds it as item 44, so the first tick sends its
        // use.
        task.setItem(300, 0);
        StringUtil.currentTask = task;
        task.tick();
        assertEquals("90: 0 0 0 44", Device.request(server));
        // Template 9 is put on the discard list and five such items fill slots 1 to 5; one tick
        // discards all five, in slot order, ids 51 to 55.
        StringUtil.templateIds = new int[] {9};
        for (int i = 1; i < 6; i++) {
            bag(i, 9, 50 + i);
        }
        task.tick();
        for (int i = 1; i < 6; i++) {
            assertEquals("91: 0 0 0 " + (50 + i), Device.request(server));
        }
        // With the list and the bag both empty there is nothing left to use, so the task ends
        // itself and clears currentTask.
        StringUtil.templateIds = new int[0];
        me.slots = new BagItem[10];
        task.tick();
        assertEquals("\u0110\u00e3 h\u1ebft v\u1eadt ph\u1ea9m c\u1ea7n s\u1eed d\u1ee5ng", StringUtil.info);
        assertNull(StringUtil.currentTask);
    }

    @Test
    public void pkAttacksPlayersInRangeAtTheSpotUntilTheExpRuleEndsIt() throws Exception {
        // The spot is the player's own map, zone and point, so the task starts attacking without
        // travelling.
        PkSpot.mapId = 5;
        PkSpot.pkZone = 2;
        PkSpot.x = 120;
        PkSpot.y = 120;
        me.level = 1; // needs 400 exp (/exp.txt)
        me.exp = 40;
        Player other = new Player();
        other.id = 9;
        other.hp = 50;
        // Player 9 stands 20 right of and 20 above the player.
        other.posX = 140;
        other.posY = 100;
        GameState.players.addElement(other);
        AutoPkTask task = new AutoPkTask();
        task.setup();
        StringUtil.currentTask = task;
        task.tick();
        assertEquals("94: 0 1 0 0 0 9 2", Device.request(server));
        // 500 exp passes the 400 needed, so the next tick sends "95: 0" and ends the task.
        me.exp = 500;
        task.tick();
        assertEquals("95: 0", Device.request(server));
        assertEquals("\u0110\u00e3 pk xong!!", StringUtil.info);
        assertNull(StringUtil.currentTask);
    }

    @Test
    public void aDeadPlayerIsRevivedOnlyWhenTheSettingSaysSo() throws Exception {
        // A dead player with autoRevive off gets no request at all; with it on, one revive request
        // is sent and the task stays current.
        me.hp = 0;
        AutoAttackTask task = new AutoAttackTask();
        task.setTarget(1, 5, 2);
        StringUtil.currentTask = task;
        task.tick();
        assertTrue(Device.quiet(server));
        Player.autoRevive = true;
        task.tick();
        assertEquals("97: 1", Device.request(server));
        assertSame(task, StringUtil.currentTask);
    }

    @Test
    public void goToGoesToTheMapThenTheZoneThenWalksToTheTile() throws Exception {
        AutoFight task = new AutoFight();
        // Map first: while on map 5 only the map request for 6 is sent.
        task.goTo(6, 3, 7, 5);
        assertEquals("98: 0 6", Device.request(server));
        MapInfo.mapId = 6;
        task.onInit();
        task.goTo(6, 3, 7, 5);
        assertEquals("99: 0 3", Device.request(server));
        MapInfo.currentZoneId = 3;
        // The zone is already 3 and -2 is passed, so no zone request is sent and the player only
        // walks.
        task.goTo(6, -2, 7, 5);
        assertTrue(Device.quiet(server));
        // Twenty updates are enough for the walk to end on tile (7, 5).
        for (int i = 0; i < 20; i++) {
            me.update();
        }
        assertEquals(7, me.tileX);
        assertEquals(5, me.tileY);
    }
}
