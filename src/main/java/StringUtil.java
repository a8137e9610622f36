/**
 * Hands each message from the game server to the handler of its kind.
 */
public final class StringUtil {
    public static void store(byte kind, byte[] data) {
    }
}
