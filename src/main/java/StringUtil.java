/**
 * Hands each message from the game server to the handler of its kind.
 */
public final class StringUtil {
    public static void store(byte kind, byte[] data) {
    }

    // The in-game info message: ClientUi draws it on the game canvas until the frame infoUntil
    // (60 frames, about 3 s).
    public static String info;
    public static int infoUntil;

    public static void showMessage(String text) {
        info = text;
        infoUntil = ClientUi.tick + 60;
    }
}
