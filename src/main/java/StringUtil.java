/**
 * Hands each message from the game server to the handler of its kind.
 */
public final class StringUtil {
    public static void store(byte kind, byte[] data) {
    }

    // The bot's attack range, which when set overrides every skill's own (ServerLoader3).
    public static boolean overrideValueSet;
    public static int overrideValue;
    public static boolean overrideOffsetSet;
    public static int overrideOffset;
}
