/**
 * An item in a player's bag.
 */
public class BagItem {
    // The item's template, the id its requests name, and whether it is locked (kept out
    // of what a task throws away).
    public Template template;
    public int itemId;
    public boolean locked;

    // The upgrade level, how many the stack holds, and which need tables of
    // GameState its upgrade reads, by its template's group: 0 the first (isFirstGroup),
    // 1 the second (isSecondGroup), 2 the third (isThirdGroup).
    public int level;
    public int quantity;

    /**
     * For groups 0 to 2 exactly one check holds; any other group makes all three false.
     */
    public boolean isFirstGroup() {
        return template.group == 0;
    }

    public boolean isSecondGroup() {
        return template.group == 1;
    }

    public boolean isThirdGroup() {
        return template.group == 2;
    }
}
