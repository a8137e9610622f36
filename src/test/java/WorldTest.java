/*
 * Checks what the game view draws and how the player moves. The tests cover the HUD texts, walking
 * to a point with the camera following, map objects drawn from the image cache and anchored to
 * their tile, and how badges find, refresh and drop their owning player. Device.inGame runs before
 * every test, and each test reads GameState and the drawing recorder returned by Device.paint.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class WorldTest {
    @BeforeClass
    public static void device() {
        Device.setUp();
    }

    @Before
    public void inGame() {
        Device.inGame();
    }

    /**
     * A frame runs right after the position is set, so that derived values such as tile and camera
     * are updated before anything is checked or painted.
     */
    private static void standAt(int x, int y) {
        Player.self().posX = x;
        Player.self().posY = y;
        ClientUi.frame();
    }

    @Test
    public void hudShowsMapZoneAndTileOnlyInGame() {
        MapInfo.mapName = "L\u00e0ng Aru";
        MapInfo.areaName = "2";
        standAt(60, 51);
        Device.Recorder r = Device.paint();
        assertTrue(r.texts.contains("Map: L\u00e0ng Aru"));
        assertTrue(r.texts.contains("Khu: 2"));
        // XY shows tile coordinates, not pixels: the position 60,51 gives 2/2.
        assertTrue(r.texts.contains("XY: 2/2"));

        // Once a plain GameScreen is active, the HUD lines are no longer drawn.
        new GameScreen().activate();
        assertFalse(Device.paint().texts.contains("Khu: 2"));
    }

    @Test
    public void walkingReachesThePointAndStops() {
        standAt(10, 10);
        Player.moveTo(58, 30);
        for (int frame = 0; frame < 11; frame++) {
            ClientUi.frame();
        }
        // X advances 4 per frame here: 10 plus 11 times 4 is 54, which lies in tile 2; the next
        // frame covers the last 4 pixels.
        assertEquals(54, Player.self().posX);
        assertEquals(2, Player.self().tileX);
        ClientUi.frame();
        // After arriving, the player stays put over ten more frames.
        for (int frame = 0; frame < 10; frame++) {
            ClientUi.frame();
            assertEquals(58, Player.self().posX);
            assertEquals(30, Player.self().posY);
        }
        assertEquals(1, Player.self().tileY);
        // The camera is expected to keep the player at the centre of the screen.
        assertEquals(58 - ClientUi.screenWidth / 2, GameState.cameraX);
        assertEquals(30 - ClientUi.screenHeight / 2, GameState.cameraY);
    }

    @Test
    public void mapObjectStandsOnItsTileFromTheImageCache() {
        MapInfo.imageCache.put("7", Image.createImage(8, 8));
        MapObject object = new MapObject(2, 1);
        object.imageId = 7;
        MapObject unknown = new MapObject(3, 1);
        unknown.imageId = 8;
        GameState.mapObjects.addElement(object);
        GameState.mapObjects.addElement(unknown);
        int s = ScaledGraphics.scale;
        standAt(ClientUi.screenWidth / 2 + 30, ClientUi.screenHeight / 2);
        // The expected point is the object's anchor minus the camera offset of 30 on x, times the
        // scale, anchored bottom-centre so the object stands on its tile.
        String onScreen = (60 - 30) * s + "," + 51 * s + "," + (Graphics.BOTTOM | Graphics.HCENTER);
        Device.Recorder r = Device.paint();
        assertTrue(r.images.contains(onScreen));
        // Image id 8 is not in the cache, so only one image is drawn.
        assertEquals(1, r.images.size());

        ClientUi.hideImages = true;
        try {
            assertFalse(Device.paint().images.contains(onScreen));
        } finally {
            // The flag is restored in finally so later tests still draw images.
            ClientUi.hideImages = false;
        }
    }

    @Test
    public void badgeOwnerResolvedRefreshedAndCleared() {
        Player other = new Player();
        other.id = 5;
        GameState.players.addElement(other);
        Player.self().id = 9;
        PlayerBadge badge = new PlayerBadge(5, (byte) 1, "A", true);
        PlayerBadge mine = new PlayerBadge(9, (byte) 2, "B", true);
        GameState.badges.addElement(badge);
        GameState.badges.addElement(mine);
        // Owners are already set right after construction, found by id among the players or as
        // Player.self.
        assertSame(other, badge.owner);
        assertSame(Player.self(), mine.owner);

        Player back = new Player();
        back.id = 5;
        GameState.players.removeAllElements();
        GameState.players.addElement(back);
        // After the player list is replaced, refreshOwners must point the badge at the new player
        // with id 5.
        PlayerBadge.refreshOwners();
        assertSame(back, badge.owner);
        assertSame(Player.self(), mine.owner);

        // clearOwner(5) drops only the owner of the badge with id 5; the badge for Player.self
        // keeps its owner.
        PlayerBadge.clearOwner(5);
        assertNull(badge.owner);
        assertSame(Player.self(), mine.owner);
    }
}
