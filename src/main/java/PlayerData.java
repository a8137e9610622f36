/**
 * An item in a player's bag.
 */
public class PlayerData {
    // The item's template, the id its requests name, and whether it is locked (kept out
    // of what a task throws away).
    public Template stats;
    public int countdown;
    public boolean dirty;

    // The upgrade level, how many the stack holds, and which need tables of
    // GameState its upgrade reads, by its template's group: 0 weights and heights (isReady),
    // 1 costs and levels (isLocked), 2 sums and caps (isFirstTier).
    public int index;
    public int repeatCount;

    public boolean isReady() {
        return stats.group == 0;
    }

    public boolean isLocked() {
        return stats.group == 1;
    }

    public boolean isFirstTier() {
        return stats.group == 2;
    }
}
