/**
 * One frame of an Animation: the image drawn by id at an offset from the animation's point.
 */
public final class AnimationPart {
    public int offsetX;
    public int offsetY;
    public int imageId;
}
