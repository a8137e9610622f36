import java.util.Vector;

/**
 * The local player's attack: the skill in use (its range box and cooldown bar) and the mobs and
 * characters the next attack request names.
 */
public final class Combat {
    public static Skill skill = new Skill();
    public static Vector targetMobs = new Vector();
    public static Vector targetPlayers = new Vector();

    // Drops the pending targets.
    public static void reset() {
        // Only the targets go; the skill and its state are left as they are.
        targetMobs.removeAllElements();
        targetPlayers.removeAllElements();
    }
}
