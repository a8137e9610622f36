/*
 * Tests how effects are fetched, painted and removed, using a fake device. A test spawns an effect
 * and runs frames with ClientUi.frame. It then reads the requests the client wrote from the server
 * stream, feeds replies by building Message objects, and checks the regions the recorder painted.
 * The png image and the server stream are set once per class. Each test starts in game with the
 * player at (120, 160) and an emptied stream, so Device.request only sees that test's requests.
 * reply lays out a reply's bytes, and bytes packs a mix of byte and short values for the frame and
 * skill data.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.util.Vector;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class EffectsTest {
    /**
     * Image bytes from the resource, used as the body of every image reply and as the stored image
     * in the second test.
     */
    private static byte[] png;
    private static DataInputStream server;

    /** The session writes to a local socket, so each request the client sends can be read back. */
    @BeforeClass
    public static void device() throws Exception {
        Device.setUp();
        InputStream in = EffectsTest.class.getResourceAsStream("/x1/button.png");
        // The array is sized by in.available() and then filled by readFully.
        png = new byte[in.available()];
        new DataInputStream(in).readFully(png);
        server = Device.gameServer();
    }

    @Before
    public void inGame() throws Exception {
        Device.inGame();
        Player.self().posX = 120;
        Player.self().posY = 160;
        Player.moveTo(120, 160);
        // Drops whatever earlier tests or the setup wrote, so the first request a test reads is
        // its own.
        server.skip(server.available());
    }

    /** A reply as the session hands it on: [type] id, then the int-length bytes. */
    private static void reply(byte kind, int type, int id, byte[] body) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // A negative type leaves the type byte out, as the skill replies need (they pass -1).
        if (type >= 0) {
            out.writeByte(type);
        }
        out.writeShort(id);
        out.writeInt(body.length);
        out.write(body);
        // The Message is not kept; building it is what delivers the reply.
        new Message(kind, bytes.toByteArray());
    }

    /**
     * Writes each value as one byte, except at the indexes listed in shortsAt, which are written
     * as two-byte shorts. shortsAt must be ascending because k only moves forward. Example:
     * shortsAt {1} with values 5, 300, 7 gives 05 01 2C 07.
     */
    private static byte[] bytes(int[] shortsAt, int... values) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        for (int i = 0, k = 0; i < values.length; i++) {
            if (k < shortsAt.length && shortsAt[k] == i) {
                out.writeShort(values[i]);
                k++;
            } else {
                out.writeByte(values[i]);
            }
        }
        return bytes.toByteArray();
    }

    // 2 frames [skip, x, y, w, h]; 2 records of parts (dx, dy, frame); sequence 0, 1, 1.
    private static byte[] frameData() throws Exception {
        // Index 0 is the frame count, then two frames of five bytes. Short 2 is the record count.
        // Record 0 has one part (5, -4, frame 0) and record 1 has two parts, (-3, 2, frame 1) and
        // (7, 0, frame 0). Last comes the short count 3 and the sequence 0, 1, 1.
        return bytes(new int[] {11, 13, 14, 17, 18, 20, 21, 23, 24, 25, 26},
                2, 0, 0, 0, 10, 12, 1, 10, 20, 8, 6, 2, 1, 5, -4, 0, 2, -3, 2, 1, 7, 0, 0, 3, 0, 1, 1);
    }

    @Test
    public void serverEffectAsksForItsDataAndImagePlaysAndGoes() throws Exception {
        EffectSprite.spawn((short) 3, 100, 200, (byte) 2, (short) 0, 1);
        ClientUi.frame();
        // The first frame asks for the frame data (the 1 before the id). Only after that reply
        // arrives does the client ask for the image (the 0 in the next request).
        assertEquals("70: 1 0 3", Device.request(server));
        reply(ActionQueue.REQUEST, 1, 3, frameData());
        ClientUi.frame();
        assertEquals("70: 0 0 3", Device.request(server));
        // Nothing is drawn while the image is still missing.
        assertTrue(Device.paint().regions.isEmpty());
        reply(ActionQueue.REQUEST, 0, 3, png);
        // The image reply is stored under "effauto 3", the same key the next test fills with
        // Loader.save.
        assertNotNull(Loader.load("effauto 3"));

        ClientUi.frame();
        Vector drawn = Device.paint().regions;
        assertEquals(2, drawn.size());
        // The x values 97 and 107 are the spawn x 100 plus the dx values -3 and 7 of the two-part
        // record.
        assertTrue(drawn.contains("10,20,8,6,0,97,201,20"));
        assertTrue(drawn.contains("0,0,10,12,0,107,199,20"));
        for (int frame = 0; frame < 4; frame++) {
            ClientUi.frame();
        }
        // After five frames of painting the effect is still listed, and the sixth frame removes
        // it.
        assertEquals(1, Effect.serverEffects.size());
        ClientUi.frame();
        assertTrue(Effect.serverEffects.isEmpty());
    }

    @Test
    public void storedImageNeedsNoRequestAndUsedDataOutlivesTheSweep() throws Exception {
        Loader.save("effauto 4", png);
        EffectSprite.spawn((short) 4, 50, 60, (byte) 1, (short) 0, -1);
        ClientUi.frame();
        assertEquals("70: 1 0 4", Device.request(server));
        reply(ActionQueue.REQUEST, 1, 4, frameData());
        ClientUi.frame();
        assertTrue(Device.paint().regions.contains("10,20,8,6,2,53,61,24"));
        // Because the image was already stored, the data reply leads to no image request.
        assertTrue(Device.quiet(server));

        // Clears the effects, then sweeps. Data and an image that were just used must survive,
        // since the new spawn paints both regions at once and sends nothing.
        Effect.serverEffects.removeAllElements();
        EffectSprite.removeExpiredData();
        EffectSprite.removeExpiredImages();
        EffectSprite.spawn((short) 4, 50, 60, (byte) 1, (short) 0, -1);
        ClientUi.frame();
        assertEquals(2, Device.paint().regions.size());
        assertTrue(Device.quiet(server));
    }

    @Test
    public void frameReplyAfterTheSweepIsKept() throws Exception {
        EffectSprite.spawn((short) 6, 50, 60, (byte) 1, (short) 0, -1);
        ClientUi.frame();
        assertEquals("70: 1 0 6", Device.request(server));
        // The sweep runs while the data request is still open. The late reply must still be kept
        // and lead on to the image request.
        EffectSprite.removeExpiredData();
        reply(ActionQueue.REQUEST, 1, 6, frameData());
        ClientUi.frame();
        assertEquals("70: 0 0 6", Device.request(server));
    }

    @Test
    public void clientAnimationsFollowTheirTargetAndEndAfterTheirCycles() throws Exception {
        // Delivers the image first, so the animations paint from the first frame.
        reply(ActionQueue.REQUEST, ActionQueue.IMAGE, 500, png); // the image of animation 0
        TimedEffect.spawn(0, Player.self(), 2);
        TimedEffect.spawnAt(0, 50, 60, 1, (byte) -1);
        ClientUi.frame();
        // The position changes after the frame but before the paint. The attached animation is
        // then drawn from the new x 130 (at 134), while the one placed at (50, 60) is drawn at 46.
        Player.self().posX = 130;
        Vector drawn = Device.paint().regions;
        assertTrue(drawn.contains("0,0,29,162,0,134,159,3"));
        assertTrue(drawn.contains("0,0,29,162,2,46,59,3"));
        ClientUi.frame();
        ClientUi.frame();
        // The animation spawned with 1 has ended after three frames, and the one spawned with 2
        // has ended after six.
        assertEquals(1, Effect.effects.size());
        for (int frame = 0; frame < 3; frame++) {
            ClientUi.frame();
        }
        assertTrue(Effect.effects.isEmpty());
    }

    @Test
    public void animationIsDroppedWhenItsTargetLeavesTheWorld() throws Exception {
        Player other = new Player();
        GameState.players.addElement(other);
        TimedEffect.spawn(0, other, 100);
        ClientUi.tick = 10;
        ClientUi.frame();
        assertEquals(1, Effect.effects.size());
        GameState.players.removeElement(other);
        // The target is removed and the tick moved on before the next frame, and that frame drops
        // the animation.
        ClientUi.tick = 21;
        ClientUi.frame();
        assertTrue(Effect.effects.isEmpty());
    }

    // 2 frames; group 0: a bottom node and a flipped top node, group 1: a bottom node; play 0, 1.
    private static SkillEffect skill(long deadline, int duration) throws Exception {
        // Building the effect is what sends its data request. The request and both replies only
        // happen while id 900 is not yet in ImageCache.icons, so only the first call in a run
        // feeds them.
        SkillEffect skill = new SkillEffect((short) 900, deadline, duration, false);
        if (ImageCache.icons.get("900") == null) {
            assertEquals("71: 3 -124", Device.request(server));
            // Type -1 leaves out the type byte. Shorts mark the counts and offsets, the rest are
            // single bytes.
            reply(ActionQueue.SKILL_EFFECT, -1, 900, bytes(new int[] {11, 13, 14, 18, 19, 24, 25, 30, 31},
                    2, 0, 0, 0, 10, 12, 1, 10, 20, 8, 6, 2, 2, 5, -4, 0, 0, 0, -2, 3, 1, 1, 1,
                    1, 1, 1, 1, 0, 0, 2, 0, 1, 0, 0, 0, 0));
            reply(ActionQueue.REQUEST, ActionQueue.IMAGE, 900, png);
        }
        bottomLayer(skill); // the first paint after the data has arrived reads it
        return skill;
    }

    /**
     * Paints only the bottom layer at (100, 100) into a fresh recorder and returns what it drew.
     */
    private static Vector bottomLayer(SkillEffect skill) {
        Device.Recorder r = new Device.Recorder();
        skill.paintBottom(new ScaledGraphics(r), 100, 100);
        return r.regions;
    }

    @Test
    public void skillAnimationLayersAndDirections() throws Exception {
        SkillEffect skill = skill(0L, 0);
        // A second effect with the same id finds the data cached and sends no request.
        new SkillEffect((short) 900, 0L, 0, false);
        assertTrue(Device.quiet(server));
        assertTrue(bottomLayer(skill).contains("0,0,10,12,0,105,96,0"));
        Device.Recorder r = new Device.Recorder();
        skill.paintTop(new ScaledGraphics(r), 100, 100);
        skill.paintTopAt(new ScaledGraphics(r), 100, 100, 0, 2);
        skill.paintBottomAt(new ScaledGraphics(r), 100, 100, 1, 6);
        assertEquals("[10,20,8,6,2,98,103,0, 10,20,8,6,0,94,103,0, 10,20,8,6,2,91,101,0]",
                r.regions.toString());
    }

    @Test
    public void skillAnimationModes() throws Exception {
        // Deadline 0: the effect counts as looped once the two-step play sequence has been
        // advanced through.
        SkillEffect loop = skill(0L, 0);
        loop.advance();
        assertTrue(bottomLayer(loop).contains("10,20,8,6,0,101,101,0"));
        assertFalse(loop.looped);
        loop.advance();
        assertTrue(loop.looped);

        // A future deadline keeps the effect from reporting a loop until the deadline has passed.
        SkillEffect timed = skill(100000L, 0);
        timed.advance();
        timed.advance();
        assertFalse(timed.looped);
        timed.deadline = System.currentTimeMillis() - 1;
        timed.advance();
        assertTrue(timed.looped);

        // Deadline -1 with duration 30: after the sequence ends, nothing is painted until at least
        // 30 ms have passed. The 40 ms sleep covers that, and one region shows again.
        SkillEffect pausing = skill(-1L, 30);
        pausing.advance();
        pausing.advance();
        assertTrue(bottomLayer(pausing).isEmpty());
        pausing.advance();
        assertTrue(bottomLayer(pausing).isEmpty());
        Thread.sleep(40);
        pausing.advance();
        assertEquals(1, bottomLayer(pausing).size());
    }
}
