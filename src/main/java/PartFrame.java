/**
 * One frame of a character part: the image drawn and its offsets from the part's position.
 */
public final class PartFrame {
    public int imageId;
    public int offsetX;
    public int offsetY;
}
