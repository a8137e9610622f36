/**
 * An item in a player's bag.
 */
public class PlayerData {
    // Auto tasks: the item's template, the id its requests name, and whether it is locked (kept out
    // of what a task throws away).
    public Template stats;
    public int countdown;
    public boolean dirty;
}
