/*
 * Tests drawing and timing on the game screen: weather layers, orb particles, projectile sprites,
 * timed buff labels and their icons, the touch scroll view and the skill cooldown box. Images are
 * put into ImageCache under chosen ids, as a server reply would hand them in; since every id gets
 * the same PNG, draws are matched by image identity. Drawing goes through ScaledGraphics into
 * Device.Recorder, whose region strings give each draw's transform and screen point. Each test
 * starts on an empty in-game screen.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Vector;

import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class Effects2Test {
    @BeforeClass
    public static void device() {
        Device.setUp();
    }

    @Before
    public void inGame() {
        // The self Player outlives each test, so a projectile left by an earlier test is cleared
        // here.
        Player.self().projectile = null;
        Device.inGame();
    }

    /**
     * Reads the resource a byte at a time until read returns -1.
     */
    private static byte[] png(String path) throws Exception {
        InputStream in = Effects2Test.class.getResourceAsStream(path);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int b = in.read(); b >= 0; b = in.read()) {
            out.write(b);
        }
        return out.toByteArray();
    }

    // An image by id, as the server's reply to its request hands it in.
    private static Image arrived(int id) throws Exception {
        // Each call decodes the PNG again, so each id gets its own Image object.
        ImageCache.loadImage((short) id, png("/x1/star.png"));
        return ImageCache.getImage((short) id).image;
    }

    /**
     * A stand-alone player 20 wide and 40 high at the given point.
     */
    private static Player at(int x, int y) {
        Player p = new Player();
        p.posX = x;
        p.posY = y;
        p.width = 20;
        p.height = 40;
        return p;
    }

    @Test
    public void flakeLeavingTheViewStartsAgainAtTheTop() throws Exception {
        GameState.cameraX = 0;
        GameState.cameraY = 0;
        // One flake is made; the particle list is private, so it is read by reflection.
        GameLayer snow = new GameLayer((byte) 3, false, 1);
        Field f = GameLayer.class.getDeclaredField("particles");
        f.setAccessible(true);
        WeatherParticle flake = (WeatherParticle) ((Vector) f.get(snow)).elementAt(0);
        // Positions are kept in tenths of a pixel: at level 2 one update moves y from 2000 to 2015
        // and x from 1000 to 1006, that is 1.5 px down and 0.6 px right.
        flake.level = 2;
        flake.x = 1000;
        flake.y = 2000;
        snow.update();
        assertEquals(2015, flake.y);
        assertEquals(1006, flake.x);

        flake.level = 2;
        // The flake is put 30 px above the bottom so the update takes it out of view; it must come
        // back inside the view's rows, from -topOffset up to screenHeight - topOffset.
        flake.y = (ClientUi.screenHeight - 30) * 10;
        snow.update();
        assertTrue(flake.y / 10 >= -ClientUi.topOffset);
        assertTrue(flake.y / 10 < ClientUi.screenHeight - ClientUi.topOffset);
    }

    @Test
    public void snowFarFromTheOriginIsDrawnAcrossTheScreen() {
        // The player is put at x 1200, so the camera is far from the origin.
        Player.self().posX = 1080 + ClientUi.screenWidth / 2;
        GameState.updateCamera();
        GameLayer snow = new GameLayer((byte) 3, false, 26);
        snow.update();
        Device.Recorder r = new Device.Recorder();
        snow.paint(new ScaledGraphics(r));
        assertFalse(r.regions.isEmpty());
        for (int i = 0; i < r.regions.size(); i++) {
            // Field 5 of a region string is its screen x; every flake must lie within 10 px of the
            // 240 px screen.
            int x = Integer.parseInt(((String) r.regions.elementAt(i)).split(",")[5]);
            assertTrue(x + " in view", x >= -10 && x <= ClientUi.screenWidth + 10);
        }
    }

    @Test
    public void pigLayerPaintsItsTenPigsWhateverTheCount() {
        // Type 1 draws 10 regions although the count passed is 26.
        GameLayer pigs = new GameLayer((byte) 1, false, 26);
        Device.Recorder r = new Device.Recorder();
        pigs.paint(new ScaledGraphics(r));
        assertEquals(10, r.regions.size());
    }

    @Test
    public void orbRisesFliesToThePlayerAndEnds() throws Exception {
        Player.self().posX = 120;
        Player.self().posY = 160;
        // Orb images 1433 and 1434 are put in the cache first, so the orb can be found among drawn
        // regions.
        arrived(1433);
        arrived(1434);
        // The orb starts at (300, 300) and flies to the player at (120, 160); exactly one orb
        // image is drawn after the first frame.
        Particle orb = new Particle(300, 300, Player.self());
        GameState.particles.addElement(orb);
        ClientUi.frame();
        assertEquals(1, orbs());
        int frames = 1;
        while (GameState.particles.contains(orb) && frames < 200) {
            ClientUi.frame();
            frames++;
        }
        assertFalse(GameState.particles.contains(orb));
        // It must land after more than 10 frames and fewer than 100; none is drawn once it has
        // gone.
        assertTrue(frames > 10 && frames < 100);
        assertEquals(0, orbs());
    }

    private static int orbs() {
        Vector drawn = Device.paint().regionImages;
        return Collections.frequency(drawn, ImageCache.getImage((short) 1433).image)
                + Collections.frequency(drawn, ImageCache.getImage((short) 1434).image);
    }

    private static Device.Recorder arrow(MovingSprite shot, Player owner, int dx, int dy) {
        // The target is put at the wanted offset from the shot, and the shot aims at it; it is
        // then moved back to (100, 100), so draws differ only by direction.
        owner.targetChar = at(shot.posX + dx, shot.posY + dy + 10);
        shot.cooldown = 100;
        shot.moveTowardTarget();
        shot.posX = 100;
        shot.posY = 100;
        Device.Recorder r = new Device.Recorder();
        shot.render(new ScaledGraphics(r));
        return r;
    }

    @Test
    public void projectileDrawnInItsDirectionUntilItArrives() throws Exception {
        ProjectileImages arrows = new ProjectileImages();
        arrows.imageIds = new int[] {601, 602, 603};
        Image flat = arrived(601), slant = arrived(602), diagonal = arrived(603);
        Player owner = at(0, 0);
        MovingSprite shot = new MovingSprite(owner, arrows);
        shot.posX = 100;
        shot.posY = 100;
        // MIDP transforms: 0 none, 6 rotated 270, 2 mirrored, 5 rotated 90.
        Image[] images = {flat, slant, diagonal, flat, flat, diagonal};
        String[] transforms = {"0", "0", "0", "6", "2", "5"};
        // Right gives the flat image; up-right at about 22 degrees the slanted one; 45 degrees
        // up-right the diagonal; straight up the flat one turned 270; left the flat one mirrored;
        // down-right the diagonal turned 90.
        int[][] aims = {{400, 0}, {400, -166}, {300, -300}, {0, -400}, {-400, 0}, {300, 300}};
        for (int i = 0; i < aims.length; i++) {
            Device.Recorder drawn = arrow(shot, owner, aims[i][0], aims[i][1]);
            assertSame("aim " + i, images[i], drawn.regionImages.elementAt(0));
            // Field 4 of a region string is the MIDP transform.
            assertEquals("aim " + i, transforms[i], ((String) drawn.regions.elementAt(0)).split(",")[4]);
        }

        Player.self().posX = 50;
        Player.self().posY = 50;
        // A real flight: from (50, 30) toward a target at (150, 90); the frame loop clears the
        // player's projectile when it arrives, and that must take fewer than 30 frames.
        Player.self().targetChar = at(150, 90);
        shot = new MovingSprite(Player.self(), arrows);
        shot.posX = 50;
        shot.posY = 30;
        shot.cooldown = 60;
        Player.self().projectile = shot;
        int frames = 0;
        while (Player.self().projectile != null && frames < 60) {
            ClientUi.frame();
            frames++;
        }
        assertNull(Player.self().projectile);
        assertTrue(frames < 30);
    }

    // The whole seconds left are the given ones, or one fewer once a millisecond has passed.
    private static boolean shows(String now, String later) {
        Vector texts = Device.paint().texts;
        return texts.contains(now) || texts.contains(later);
    }

    @Test
    public void buffLineCountsDownAndExpires() {
        // 3725 seconds is 1 h 2 min 5 s and shows as "1:2"; 126 seconds shows as "2:6" and 9
        // seconds as "9", so the two largest units are shown without padding.
        TimedLabel buff = new TimedLabel((short) 3, (short) -1, 3725, "Ph\u00f9 h\u1ed9", (byte) 1);
        GameState.labels.addElement(buff);
        ClientUi.frame();
        assertTrue(Device.paint().texts.contains("Ph\u00f9 h\u1ed9 : 1:2"));
        buff = new TimedLabel((short) 3, (short) -1, 126, "Ph\u00f9 h\u1ed9", (byte) 1);
        GameState.labels.setElementAt(buff, 0);
        assertTrue(shows("Ph\u00f9 h\u1ed9 : 2:6", "Ph\u00f9 h\u1ed9 : 2:5"));
        GameState.labels.setElementAt(new TimedLabel((short) 3, (short) -1, 9, "X", (byte) 1), 0);
        assertTrue(shows("X : 9", "X : 8"));

        // A label at 0 is not drawn; the next frame marks it expired and removes it.
        TimedLabel over = new TimedLabel((short) 3, (short) -1, 0, "X", (byte) 1);
        GameState.labels.setElementAt(over, 0);
        assertFalse(Device.paint().texts.contains("X : 0"));
        ClientUi.frame();
        assertTrue(over.expired);
        assertEquals(0, GameState.labels.size());
    }

    @Test
    public void buffIconFromRmsElseAskedForAndKept() throws Exception {
        // The icon is found in RMS under "77", so it is drawn with no request: requestTime stays
        // 0.
        Loader.save("77", png("/x1/star.png"));
        TimedLabel buff = new TimedLabel((short) 77, (short) 0, 60, "Ph\u00f9 h\u1ed9", (byte) 1);
        GameState.labels.addElement(buff);
        assertTrue(shows(" : 1:0", " : 59"));
        CachedImage icon = (CachedImage) ImageCache.icons.get("77");
        assertTrue(icon.image != null);
        assertEquals(0, icon.requestTime);

        TimedLabel missing = new TimedLabel((short) 78, (short) 0, 60, "Y", (byte) 1);
        Device.Recorder none = new Device.Recorder();
        // Icon 78 is neither cached nor saved, so nothing is drawn and a request time is set.
        missing.draw(new ScaledGraphics(none), 200, 40);
        assertTrue(none.texts.isEmpty());
        assertTrue(((CachedImage) ImageCache.icons.get("78")).requestTime > 0);

        // The icon reply holds the id as a short, the length as an int, then the PNG bytes;
        // handling it caches the icon and saves it in RMS.
        ByteArrayOutputStream reply = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(reply);
        byte[] image = png("/x1/star.png");
        out.writeShort(78);
        out.writeInt(image.length);
        out.write(image);
        new Message(ActionQueue.ICON, reply.toByteArray());
        missing.draw(new ScaledGraphics(none), 200, 40);
        assertTrue(none.texts.contains(" : 59") || none.texts.contains(" : 1:0"));
        assertEquals(image.length, Loader.load("78").length);
    }

    /**
     * Sets the pointer state the view reads and runs one frame of it.
     */
    private static MoveResult pointer(ScrollView view, boolean down, int y, boolean released) {
        ClientUi.pointerDown = down;
        ClientUi.pointerX = 10;
        ClientUi.pointerY = y;
        ClientUi.pointerReleased = released;
        return view.nextFrame();
    }

    @Test
    public void scrollViewDragFlingTapAndLongPress() {
        ScrollView view = new ScrollView();
        view.configure(10, 40, 0, 0, 240, 200, true, 1);
        // Dragging from 150 to 110 moves posY to 40 in two 20 px steps; during a drag no row is
        // picked, so the index is -1.
        pointer(view, true, 150, false);
        pointer(view, true, 130, false);
        MoveResult drag = pointer(view, true, 110, false);
        assertEquals(40, view.posY);
        assertTrue(drag.active);
        assertEquals(-1, drag.index);

        // Releasing while still moving is a fling, not a click: the view keeps scrolling, 10 on
        // the next update and past 80 within 30.
        MoveResult fling = pointer(view, false, 90, true);
        assertFalse(fling.clicked);
        assertFalse(fling.active);
        view.update();
        assertEquals(50, view.posY);
        for (int i = 0; i < 30; i++) {
            view.update();
        }
        assertTrue(view.posY > 80);

        view.reset();
        view.configure(10, 40, 0, 0, 240, 200, true, 1);
        pointer(view, true, 90, false);
        // Moving 2 px between press and release counts as a tap; y 92 hits index 2 and y 130 index
        // 3 in this setup.
        MoveResult tap = pointer(view, false, 92, true);
        assertTrue(tap.clicked);
        assertEquals(2, tap.index);

        pointer(view, true, 130, false);
        // Held still, no click comes for seven frames; the eighth reports index 3, and the release
        // clicks it.
        for (int i = 0; i < 6; i++) {
            assertFalse(pointer(view, true, 130, false).clicked);
        }
        MoveResult held = pointer(view, true, 130, false);
        assertEquals(3, held.index);
        MoveResult longPress = pointer(view, false, 130, true);
        assertTrue(longPress.clicked);
        assertEquals(3, longPress.index);

        // Asked for 360, the view settles at 200.
        view.scrollTo(360);
        for (int i = 0; i < 40; i++) {
            view.update();
        }
        assertEquals(200, view.posY);

        // a tap while the view eases back from past the top still lets it reach the top
        view.reset();
        view.configure(10, 40, 0, 0, 240, 200, true, 1);
        // Pulling down from 50 to 130 takes the view past the top, so posY is below 0 after one
        // update.
        pointer(view, true, 50, false);
        pointer(view, true, 90, false);
        pointer(view, false, 130, true);
        view.update();
        assertTrue(view.posY < 0);
        pointer(view, true, 100, false);
        assertTrue(pointer(view, false, 100, true).clicked);
        for (int i = 0; i < 40; i++) {
            view.update();
        }
        assertEquals(0, view.posY);
    }

    @Test
    public void skillBoxCooldownAndRangeOverride() {
        Skill skill = new Skill();
        skill.template = new IconHolder();
        skill.rangeX = 60;
        skill.offset = 30;
        skill.duration = 1000;
        skill.startTime = System.currentTimeMillis() - 500;
        assertTrue(skill.isRunning());
        Device.Recorder r = new Device.Recorder();
        // Half of the 1000 ms has passed, so the box at (100, 100) is 18 wide from x 91 and about
        // half filled: 9 or 8 high, as the time moves on.
        skill.drawProgress(100, 100, new ScaledGraphics(r));
        assertTrue(r.fills.contains("91,100,18,9") || r.fills.contains("91,101,18,8"));
        // 1100 ms have now passed, more than the duration.
        skill.startTime -= 600;
        assertFalse(skill.isRunning());

        assertEquals(60, skill.getRangeX());
        assertEquals(30, skill.getOffset());
        // The overrides replace the skill's own range and offset while their flags are set.
        StringUtil.overrideValueSet = true;
        StringUtil.overrideValue = 200;
        StringUtil.overrideOffsetSet = true;
        StringUtil.overrideOffset = 80;
        try {
            assertEquals(200, skill.getRangeX());
            assertEquals(80, skill.getOffset());
        } finally {
            // The flags are static, so they are cleared even when an assertion fails.
            StringUtil.overrideValueSet = false;
            StringUtil.overrideOffsetSet = false;
        }
    }
}
