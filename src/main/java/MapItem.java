/**
 * An item lying on the ground (GameState.items): its template, where it lies (px) and the id a
 * pick-up request names.
 */
public final class MapItem {
    public Template template;
    public int x;
    public int y;
    /**
     * The id a pick-up request sends, separate from the template.
     */
    public int objectId;

    // Not shown, so not to be picked up.
    public boolean hidden;
}
