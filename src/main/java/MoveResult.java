/**
 * What a scroll view's pointer frame gave: the cell touched (-1 for none), whether it was
 * tapped or long-pressed, and whether the pointer is still held on the view.
 */
public final class MoveResult {
    public int index;
    /**
     * Tap and long press both set this, with no field to tell them apart.
     */
    public boolean clicked;
    public boolean active;
}
