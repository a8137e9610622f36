/**
 * A client animation (GameState.animations): its id and its frames in play order.
 */
public final class Animation {
    public int id;
    public AnimationPart[] frames;
}
