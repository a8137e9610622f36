/**
 * The template of an item (or of a buff): its id, its type (19: a drop the boss rooms leave) and
 * whether it stacks onto the same item in the bag (stackable).
 */
public final class Template {
    /**
     * All fields start at 0 or false, so a new template does not stack.
     */
    public int id;
    public int type;
    public boolean stackable;

    // A crystal's tier (type 26), and the upgrade group of a piece of gear (see
    // BagItem.isFirstGroup).
    public int tier;
    public int group;
}
