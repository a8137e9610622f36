import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

/**
 * Hands each message from the game server to the handler of its kind.
 */
public final class StringUtil {
    public static void store(byte kind, byte[] data) {
        // Effects: the replies to ActionQueue.request and requestSkillEffect.
        if (kind == ActionQueue.REQUEST || kind == ActionQueue.SKILL_EFFECT) {
            try {
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
                byte type = kind == ActionQueue.REQUEST ? in.readByte() : -1;
                short id = in.readShort();
                byte[] bytes = NetHelper.readBytes(in);
                if (kind == ActionQueue.SKILL_EFFECT) {
                    ImageCache.loadSkillEffect(id, bytes);
                } else if (type == 0) {
                    EffectSprite.loadEffect(id, bytes);
                } else if (type == 1) {
                    EffectSprite.loadFrames(id, bytes);
                } else if (type == ActionQueue.IMAGE) {
                    ImageCache.loadImage(id, bytes);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Effects II: the reply to ActionQueue.requestIcon, kept in RMS under the icon's id too.
        if (kind == ActionQueue.ICON) {
            try {
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
                short id = in.readShort();
                byte[] bytes = NetHelper.readBytes(in);
                Loader.save(String.valueOf(id), bytes);
                ImageCache.loadImage(id, bytes);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // The in-game info message: ClientUi draws it on the game canvas until the frame infoUntil
    // (60 frames, about 3 s).
    public static String info;
    public static int infoUntil;

    public static void showMessage(String text) {
        info = text;
        infoUntil = ClientUi.tick + 60;
    }

    // The bot's attack range, which when set overrides every skill's own (ServerLoader3).
    public static boolean overrideValueSet;
    public static int overrideValue;
    public static boolean overrideOffsetSet;
    public static int overrideOffset;
}
