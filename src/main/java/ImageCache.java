import java.util.Hashtable;

/**
 * The small images the server sent, by id ("" + id), and the ids already asked for.
 */
public final class ImageCache {
    public static Hashtable images = new Hashtable();
    public static Hashtable requested = new Hashtable();
}
