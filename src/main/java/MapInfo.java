import java.util.Hashtable;

/**
 * The current map: its names and where the HUD shows them.
 */
public final class MapInfo {
    /**
     * These names start empty, not null.
     */
    public static String mapName = "";
    public static String areaName = "";
    public static int hudX;
    public static int hudY;

    // The map's images by id, as the map objects look them up.
    public static Hashtable imageCache = new Hashtable();

    // For mobs: whether the tile under the point has all the flag bits (TileMap), and the top of the
    // tile row a y lies in.
    public static boolean hasTileFlags(int x, int y, int flag) {
        // Every bit of flag must be set, so a flag of 0 is always true.
        return (TileMap.getTileFlags(x, y) & flag) == flag;
    }

    public static int tileTop(int y) {
        // Rounds down to a multiple of TILE for non-negative y; with a tile of 24, y = 50 gives
        // 48. Negative y rounds toward zero.
        return y / TileMap.TILE * TileMap.TILE;
    }

    // The current map's id and zone; the village maps (potion shops); the map
    // where the quest NPC of AutoTaThuTask stands; the map names by id.
    public static int mapId;
    public static int currentZoneId;
    public static int[] villages = {0, 56, 73};
    public static Hashtable mapNames = new Hashtable();

    public static boolean isVillage(int map) {
        for (int i = 0; i < villages.length; i++) {
            if (villages[i] == map) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasQuestNpc(int map) {
        return map == 1;
    }

    public static String getMapName(int map) {
        // An unknown map id gives "" rather than null.
        String name = (String) mapNames.get(new Integer(map));
        return name != null ? name : "";
    }

    // The map's width in px (the quest fight keeps 50 px inside it), and leaving the
    // map: its images are dropped.
    public static int mapWidth = 1000;

    public static void flush() {
        imageCache.clear();
    }
}
