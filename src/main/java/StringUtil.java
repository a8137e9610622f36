/**
 * Hands each message from the game server to the handler of its kind.
 */
public final class StringUtil {
    // One case per kind whose handler is in the build; a kind with no handler yet is dropped.
    public static void store(byte kind, byte[] data) {
        switch (kind) {
            default:
                break;
        }
    }
}
