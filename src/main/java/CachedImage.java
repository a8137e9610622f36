import javax.microedition.lcdui.Image;

/**
 * An image kept by id: null until it has been loaded or has arrived; requestTime is when it was
 * asked for and lastUsed when it was last drawn.
 */
public final class CachedImage {
    public Image image;
    public long requestTime;
    public long lastUsed;
}
