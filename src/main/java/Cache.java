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

    // Auto tasks II: the map's width in px (the quest fight keeps 50 px inside it), and leaving the
    // map: its images are dropped.
    public static int limit = 1000;

    public static void flush() {
        imageCache.clear();
    }
}
