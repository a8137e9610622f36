/**
 * Chooses what the local player has targeted (the mob whose HP bar is shown).
 */
public final class TargetHandler {
    public static void select(Mob mob) {
        // Null clears the target; stopAuto and idle set the field directly.
        Player.self().target = mob;
    }
}
