import javax.microedition.lcdui.Image;

/**
 * Draws the images the game keeps by id.
 */
public final class Painter {
    // The whole image for imageId with a MIDP transform and anchor; nothing while it has not
    // arrived (ImageCache asks the server for it).
    public static void drawIcon(ScaledGraphics g, int imageId, int x, int y, int transform, int anchor) {
        // The id is cast to short, so ids above 32767 wrap; for example, 32768 becomes -32768.
        Image image = ImageCache.getImage((short) imageId).image;
        if (image != null) {
            g.drawScaledRegion(image, 0, 0, ScaledGraphics.getScaledWidth(image),
                    ScaledGraphics.getScaledHeight(image), transform, x, y, anchor);
        }
    }
}
