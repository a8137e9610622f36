/**
 * A frame rectangle in an effect image.
 */
public final class FrameSprite {
    public int srcX;
    public int srcY;
    public int width;
    public int height;

    /**
     * Leaves all four values at 0 for the caller to set field by field.
     */
    public FrameSprite() {
    }

    // The first value is the frame's id, which nothing reads (EffectSprite skips that byte too).
    public FrameSprite(int id, int srcX, int srcY, int width, int height) {
        this.srcX = srcX;
        this.srcY = srcY;
        this.width = width;
        this.height = height;
    }
}
