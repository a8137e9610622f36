import java.util.Hashtable;

/**
 * Objects kept by string key.
 */
public final class ObjectCache {
    /**
     * Hashtable rejects null, so a null key or value throws NullPointerException.
     */
    private final Hashtable table = new Hashtable();

    public Object lookup(String key) {
        return table.get(key);
    }

    public void store(String key, Object value) {
        table.put(key, value);
    }
}
