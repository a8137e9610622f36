/*
 * Tests mob behaviour by running frames and reading each mob's numeric state, position and the
 * player's hp and mp. Every test starts in game on a 30 by 20 tile world, with the local player at
 * (100, 100), hp 500, mp 50 and no target. mob builds a mob as the server would announce it and
 * adds it to GameState.mobs, where frames move it and the static finders search it. The tests
 * treat state 2 as standing and 5 as walking, as their names say.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class MobTest {
    private Player me;

    @BeforeClass
    public static void device() {
        Device.setUp();
    }

    /** In game, the local player at (100, 100), a world 30 tiles wide and 20 high. */
    @Before
    public void inGame() {
        GameState.maxRow = 20;
        GameState.maxColumn = 30;
        Device.inGame();
        me = Player.self();
        me.posX = 100;
        me.posY = 100;
        me.hp = 500;
        me.mp = 50;
        me.target = null;
    }

    /** A mob as the server announces it: alive, chasing flags as given, hp 100 of 100, standing. */
    private static Mob mob(int id, int template, int x, int y, boolean chasing) {
        // x and y are cast to short, so they must fit in the short range.
        Mob mob = new Mob((short) id, true, false, false, chasing, chasing, template, 100, 100, 1, 0,
                (short) x, (short) y, (byte) 2, (byte) 0, false, false);
        // Without this the frame loop would not update the mob and the finders would not see it.
        GameState.mobs.addElement(mob);
        return mob;
    }

    private static void frames(int n) {
        for (int i = 0; i < n; i++) {
            ClientUi.frame();
        }
    }

    @Test
    public void standsThenWalksWithinItsRangeAndStandsAgain() {
        Mob rabbit = mob(1, 1, 100, 100, false);
        frames(10);
        assertEquals(2, rabbit.state);
        // Each step of the walk may end it at random, so the walk is looked for over many frames.
        boolean walked = false;
        boolean stoodAgain = false;
        // Stops at the first return to state 2 after a walk, giving up after 400 frames.
        for (int i = 0; i < 400 && !stoodAgain; i++) {
            ClientUi.frame();
            // The home x is 100. A walk may pass the range by at most one step of speed, with 1
            // pixel of slack.
            assertTrue(Math.abs(rabbit.posX - 100) <= Mob.templates[1].range + Mob.templates[1].speed + 1);
            walked = walked || rabbit.state == 5;
            stoodAgain = walked && rabbit.state == 2;
        }
        assertTrue(stoodAgain);
    }

    @Test
    public void approachesAndStrikesACloseTarget() {
        Mob rabbit = mob(1, 1, 120, 100, true);
        rabbit.damage = 30;
        rabbit.mpDamage = 5;
        rabbit.setSkill((short) -1, (byte) 0, (byte) 0);
        rabbit.startAttack(me);
        assertEquals(3, rabbit.state);
        frames(3);
        assertTrue(rabbit.posX < 120);
        // The damage values go straight onto the player: 500 - 30 = 470 hp and 50 - 5 = 45 mp.
        assertEquals(470, me.hp);
        assertEquals(45, me.mp);
        // The mob starts right of the player (120 against 100), so it faces -1 as it closes in.
        assertEquals(-1, rabbit.direction);
    }

    @Test
    public void shootsAnAlignedTargetOutOfReachThenStandsAtHome() {
        Mob snail = mob(2, 2, 160, 100, false);
        snail.damage = 20;
        snail.setSkill((short) -1, (byte) 0, (byte) 0);
        snail.startAttack(me);
        ClientUi.frame();
        // The target is 60 pixels away on the same row. The first frame adds one effect as the
        // shot, and the mob stays at x 160.
        assertEquals(1, Effect.effects.size());
        frames(10);
        assertEquals(160, snail.posX);
        // 500 - 20 = 480: the shot lands once and its effect has ended by the eleventh frame.
        assertEquals(480, me.hp);
        assertEquals(0, Effect.effects.size());
        assertEquals(2, snail.state);
    }

    @Test
    public void hurtThenTurnsToTheEnemyOrWalks() {
        Mob rabbit = mob(1, 1, 110, 100, false);
        // With no enemy the mob stays in state 7 for three frames, then walks.
        rabbit.hurt();
        frames(3);
        assertEquals(7, rabbit.state);
        frames(1);
        assertEquals(5, rabbit.state);

        rabbit.enemy = me;
        rabbit.hurt();
        frames(4);
        assertEquals(2, rabbit.state);
        // With an enemy it stands after four frames and faces opposite to the player's facing.
        assertEquals(-me.facing, rabbit.direction);
    }

    @Test
    public void diesIsFlungOutAndComesBack() {
        Mob bat = mob(3, 3, 100, 100, false);
        bat.hp = 0;
        ClientUi.frame();
        assertEquals(1, bat.state);
        // Waits up to 100 frames for state 1 to end. The mob is then reset to full template hp and
        // hidden.
        for (int i = 0; i < 100 && bat.state == 1; i++) {
            ClientUi.frame();
        }
        assertEquals(0, bat.state);
        assertEquals(Mob.templates[3].hp, bat.hp);
        assertFalse(bat.isVisible());

        // The server brings it back: it drops from above its home point and walks off.
        bat.posX = bat.baseX;
        bat.posY = bat.baseY - 40;
        bat.state = 6;
        // Falls from 40 above home back to y 100, then walks off (state 5).
        for (int i = 0; i < 20 && bat.state == 6; i++) {
            ClientUi.frame();
        }
        assertEquals(100, bat.posY);
        assertEquals(5, bat.state);
    }

    @Test
    public void findersTakeTheLastMatchOrNothing() {
        Mob first = mob(7, 1, 100, 100, false);
        Mob second = mob(7, 2, 100, 100, false);
        Mob elite = mob(8, 1, 100, 100, false);
        elite.rank = 2;
        // The first two mobs share id 7, and the one added last wins. The rank lookup works the
        // same way.
        assertSame(second, Mob.findById(7));
        assertNull(Mob.findById(9));
        assertSame(elite, Mob.findByRank(2));
        assertNull(Mob.findByRank(3));

        // With no attackTimer set no mob is returned. Once one is set, that mob is returned and
        // also becomes the player's target.
        assertNull(Mob.findTarget());
        first.attackTimer = 5;
        assertSame(first, Mob.findTarget());
        assertSame(first, me.target);
    }

    /** The widths of the boxes the screen fills. */
    private static Vector fillWidths() {
        // Each fill record is comma separated, and field 2 is its width.
        Vector fills = Device.paint().fills, widths = new Vector();
        for (int i = 0; i < fills.size(); i++) {
            widths.addElement(((String) fills.elementAt(i)).split(",")[2]);
        }
        return widths;
    }

    @Test
    public void hpBarOfTheTargetShowsTheHpFraction() {
        Mob rabbit = mob(1, 1, 100, 100, false);
        rabbit.maxHp = 200;
        rabbit.hp = 50;
        ClientUi.frame();
        Vector plain = fillWidths();
        me.target = rabbit;
        // Setting the target and painting again, with no frame in between, adds two boxes.
        Vector targeted = fillWidths();

        int s = ScaledGraphics.scale;
        // The bar is the template image width plus 2, and the filled part is width times 50/200,
        // with a floor of 2. Example: an image 30 wide gives 32 and 8, each multiplied by the
        // scale.
        int width = ScaledGraphics.getScaledWidth(Mob.templates[1].images[0]) + 2;
        assertEquals(plain.size() + 2, targeted.size());
        assertTrue(targeted.contains("" + width * s));
        assertTrue(targeted.contains("" + Math.max(2, width / 4) * s));
    }

    @Test
    public void bossMarkerShowsOnlyInViewOnceTheBossIsUp() {
        // Template 202 registers itself as BossMarker.boss, starts in state 8 and adds a marker.
        Mob boss = mob(9, 202, 100, 160, false);
        assertSame(boss, BossMarker.boss);
        assertEquals(8, boss.state);
        BossMarker marker = (BossMarker) Mob.markers.lastElement();
        GameState.updateCamera();
        assertFalse(marker.isVisible());
        boss.state = 2;
        assertTrue(marker.isVisible());
        // Moving the player away and moving the camera takes the boss out of view, which hides the
        // marker.
        me.posX = 1000;
        GameState.updateCamera();
        assertFalse(marker.isVisible());
    }
}
