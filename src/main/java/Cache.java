import java.util.Hashtable;

/**
 * The current map: its names and where the HUD shows them.
 */
public final class Cache {
    public static String mapName = "";
    public static String areaName = "";
    public static int hudX;
    public static int hudY;

    // The map's images by id, as the map objects look them up.
    public static Hashtable imageCache = new Hashtable();

    // Mobs: whether the tile under the point has all the flag bits (TileMap), and the top of the
    // tile row a y lies in.
    public static boolean isBlocked(int x, int y, int flag) {
        return (TileMap.getTileFlags(x, y) & flag) == flag;
    }

    public static int adjustY(int y) {
        return y / TileMap.TILE * TileMap.TILE;
    }

    // Auto tasks II: the map's width in px (the quest fight keeps 50 px inside it), and leaving the
    // map: its images are dropped.
    public static int limit = 1000;

    public static void flush() {
        imageCache.clear();
    }
}
