/**
 * A client animation (GameState.animations): its id and its frames in play order.
 */
public final class Animation {
    public int id;
    public PartFrame[] frames;

    // The animations of a data file in the parts' format (CharPart.load), by id; ids the file
    // does not name stay null.
    public static Animation[] load(String path) {
        CharPart[] parts = CharPart.load(path);
        // The result matches parts in length and index, so an animation's id is its index. frames
        // is the part's own array, not a copy.
        Animation[] animations = new Animation[parts.length];
        for (int i = 0; i < parts.length; i++) {
            if (parts[i] != null) {
                animations[i] = new Animation();
                animations[i].id = i;
                animations[i].frames = parts[i].frames;
            }
        }
        return animations;
    }
}
