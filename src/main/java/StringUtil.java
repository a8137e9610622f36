import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

/**
 * Hands each message from the game server to the handler of its kind. Also the in-game info
 * message, and the auto tasks' launcher (the current task), settings and bag queries.
 */
public final class StringUtil {
    /**
     * Kinds other than REQUEST, SKILL_EFFECT and ICON are ignored. A short or bad payload is
     * printed and dropped, never thrown to the caller.
     */
    public static void store(byte kind, byte[] data) {
        // Effects: the replies to ActionQueue.request and requestSkillEffect.
        if (kind == ActionQueue.REQUEST || kind == ActionQueue.SKILL_EFFECT) {
            try {
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
                // Only REQUEST replies carry a type byte; for SKILL_EFFECT type stays -1 and the
                // type branches are not reached.
                byte type = kind == ActionQueue.REQUEST ? in.readByte() : -1;
                short id = in.readShort();
                byte[] bytes = NetHelper.readBytes(in);
                if (kind == ActionQueue.SKILL_EFFECT) {
                    ImageCache.loadSkillEffect(id, bytes);
                } else if (type == 0) {
                    EffectSprite.loadImage(id, bytes);
                } else if (type == 1) {
                    EffectSprite.loadFrames(id, bytes);
                } else if (type == ActionQueue.IMAGE) {
                    ImageCache.loadImage(id, bytes);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The reply to ActionQueue.requestIcon, kept in RMS under the icon's id too.
        if (kind == ActionQueue.ICON) {
            try {
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
                short id = in.readShort();
                byte[] bytes = NetHelper.readBytes(in);
                // Saved before loading, so the bytes stay in RMS even if loading throws.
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
        // A new message replaces the last one and restarts the 60 frames.
        infoUntil = ClientUi.tick + 60;
    }

    // The bot's attack range, which when set overrides every skill's own (Skill).
    public static boolean overrideValueSet;
    public static int overrideValue;
    public static boolean overrideOffsetSet;
    public static int overrideOffset;

    // Auto tasks. The current task, which its own thread (taskThread) ticks at the frame rate while
    // it is the current one, and the cave bot the schedule starts; the settings: pick up drops,
    // the hunt's PK mode, the items thrown away when the bag fills (templateIds), the mob lists by
    // map and whether they apply, and the potions (the two potion templates) to buy when
    // restocking (0: no restocking).
    public static AutoTask currentTask;
    public static AutoHangBot hangTask = new AutoHangBot();
    public static boolean autoPick;
    public static boolean pkMode;
    public static int[] templateIds = new int[0];
    public static boolean listEnabled;
    /**
     * 256 lists, all created empty below, so no entry is null.
     */
    public static Vector[] mapLists = new Vector[256];
    /**
     * The default potion templates, 16 and 17.
     */
    public static int[] potions = {16, 17};
    public static int restock;

    static {
        for (int i = 0; i < mapLists.length; i++) {
            mapLists[i] = new Vector();
        }
    }

    static Thread taskThread;

    public static void startTask(final AutoTask task) {
        currentTask = task;
        task.onInit();
        showMessage(task.toString());
        // taskThread is assigned before start, so the new thread finds itself in its loop check.
        taskThread = new Thread() {
            public void run() {
                // Starting another task or stopAuto ends this loop after the current tick. A tick
                // that throws is printed and the loop goes on.
                while (currentTask == task && taskThread == this) {
                    try {
                        task.tick();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // 50 ms between ticks, about 20 ticks a second.
                    SocketFactory.sleep(50L);
                }
            }
        };
        taskThread.start();
    }

    public static void stopAuto() {
        currentTask = null;
        // Clears the target too, so no mob stays selected after the task ends.
        Player.self().target = null;
    }

    // At rest: no mob, and a pause.
    public static void idle() {
        Player.self().target = null;
        SocketFactory.sleep(500L);
    }

    // The bag: the first item of the template (or null), whether there is one, the free slots, the
    // potions held, whether an item is worth picking up (it is not one thrown away), and whether
    // a stacking item goes onto one already held.
    public static BagItem findItem(int template) {
        BagItem[] slots = Player.self().slots;
        // A null bag gives null here, and 0 in the counts below.
        for (int i = 0; slots != null && i < slots.length; i++) {
            if (slots[i] != null && slots[i].template.id == template) {
                return slots[i];
            }
        }
        return null;
    }

    public static boolean hasItem(int template) {
        return findItem(template) != null;
    }

    public static int freeSlots() {
        BagItem[] slots = Player.self().slots;
        int free = 0;
        for (int i = 0; slots != null && i < slots.length; i++) {
            if (slots[i] == null) {
                free++;
            }
        }
        return free;
    }

    public static int countPotions() {
        BagItem[] slots = Player.self().slots;
        int count = 0;
        for (int i = 0; slots != null && i < slots.length; i++) {
            // Counts slots, not quantities: two slots of template 16 give 2.
            if (slots[i] != null && (slots[i].template.id == potions[0] || slots[i].template.id == potions[1])) {
                count++;
            }
        }
        return count;
    }

    public static boolean needsRestock() {
        // Any positive amount turns restocking on.
        return restock > 0;
    }

    public static boolean isUseful(Template template) {
        for (int i = 0; i < templateIds.length; i++) {
            if (templateIds[i] == template.id) {
                return false;
            }
        }
        return true;
    }

    public static boolean isCollectible(int template) {
        return hasItem(template);
    }

    // Keeps the schedule and the cave bot's pending request and exit (RMS record "auto").
    public static void saveState() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            // Record layout, 8 bytes: boolean, byte, byte, boolean, byte, byte, boolean, boolean.
            // A reader must use the same order.
            out.writeBoolean(Schedule.enabled);
            // writeByte keeps the low 8 bits, which holds hours 0 to 23 and minutes 0 to 59.
            out.writeByte(Schedule.hour);
            out.writeByte(Schedule.minute);
            out.writeBoolean(Schedule.altEnabled);
            out.writeByte(Schedule.altHour);
            out.writeByte(Schedule.altMinute);
            out.writeBoolean(AutoHangBot.requestPending);
            out.writeBoolean(AutoHangBot.quitPending);
            Loader.save("auto", bytes.toByteArray());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // How many items of the template the bag holds, and the bag index of the first
    // (-1 none).
    public static int countItems(int template) {
        BagItem[] slots = Player.self().slots;
        int count = 0;
        // Counts slots, not quantities.
        for (int i = 0; slots != null && i < slots.length; i++) {
            if (slots[i] != null && slots[i].template.id == template) {
                count++;
            }
        }
        return count;
    }

    public static int indexOf(int template) {
        BagItem item = findItem(template);
        // -1 when there is none; otherwise the first match's itemId.
        return item == null ? -1 : item.itemId;
    }
}
