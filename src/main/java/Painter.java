import javax.microedition.lcdui.Image;

/**
 * Draws a small image by its id. An image the cache does not hold yet is asked of the server once
 * and drawn when it has come.
 */
public final class Painter {
    public static void drawImage(ScaledGraphics g, int imageId, int x, int y, int transform, int anchor) {
        String key = String.valueOf(imageId);
        Image image = (Image) ImageCache.images.get(key);
        if (image == null) {
            if (ImageCache.requested.get(key) == null) {
                ImageCache.requested.put(key, key);
                ActionQueue.getInstance().request((byte) 0, imageId);
            }
            return;
        }
        g.drawScaledRegion(image, 0, 0, ScaledGraphics.getScaledWidth(image), ScaledGraphics.getScaledHeight(image), transform, x, y, anchor);
    }
}
