import java.util.Hashtable;

/**
 * The images the game draws by id, asked of the server the first time they are wanted, and the
 * skill animation data by skill id.
 */
public final class ImageCache {
    /**
     * Keys are String.valueOf(id) and values are CachedImage. getImage and loadImage must build
     * the key the same way or they would miss each other's entries.
     */
    public static Hashtable icons = new Hashtable();
    public static ObjectCache dataCache = new ObjectCache();

    // The entry for the id; its image is null until the server's reply has arrived.
    public static CachedImage getImage(short id) {
        CachedImage cached = (CachedImage) icons.get(String.valueOf(id));
        // Only the first miss sends a request. Later calls get the same pending entry, so one id
        // is requested once.
        if (cached == null) {
            cached = new CachedImage();
            icons.put(String.valueOf(id), cached);
            ActionQueue.getInstance().request(ActionQueue.IMAGE, id);
        }
        return cached;
    }

    // The reply to request(IMAGE, id).
    public static void loadImage(short id, byte[] data) {
        CachedImage cached = (CachedImage) icons.get(String.valueOf(id));
        // A reply for an id never asked for still gets an entry.
        if (cached == null) {
            cached = new CachedImage();
            icons.put(String.valueOf(id), cached);
        }
        // The existing entry object is kept, so anyone already holding it from getImage sees the
        // image once it is filled in.
        cached.image = Compression.decode(data);
    }

    // The reply to requestSkillEffect(id): SkillEffect reads it under the key String.valueOf(id).
    public static void loadSkillEffect(short id, byte[] data) {
        CachedBytes cached = new CachedBytes();
        cached.data = data;
        dataCache.store(String.valueOf(id), cached);
    }
}
