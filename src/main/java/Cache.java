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
}
