/**
 * One frame of a character part or of a client animation (Animation): the image drawn and its
 * offsets from the part's or the animation's point.
 */
public final class PartFrame {
    public int imageId;
    public int offsetX;
    public int offsetY;
}
