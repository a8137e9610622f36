/**
 * A quest the character has taken (Player.getQuest): the mob template to kill, the map it lives
 * on, and how many are killed out of how many required.
 */
public final class Quest {
    /**
     * Refers to a mob template, not to one single mob.
     */
    public int target;
    public int mapId;
    public int killed;
    public int required;
}
