/**
 * Bytes kept by key; data stays null until they arrive.
 */
public final class CachedBytes {
    /**
     * Stays null while the bytes are still awaited.
     */
    public byte[] data;
}
