import javax.microedition.lcdui.Image;

/**
 * An image cut into equal cells, numbered left to right and then row by row.
 */
public final class SpriteSheet {
    private final Image image;
    private final int cellWidth;
    private final int cellHeight;

    public SpriteSheet(Image image, int cellWidth, int cellHeight) {
        this.image = image;
        this.cellWidth = cellWidth;
        this.cellHeight = cellHeight;
    }

    // Draws cell frame at x, y with a MIDP transform and anchor.
    public void drawFrame(int frame, int x, int y, int transform, int anchor, ScaledGraphics g) {
        // Example: a scaled width of 96 and cellWidth 24 give 4 columns, so frame 6 is column 2,
        // row 1, cut at (48, cellHeight). cellWidth must be positive.
        int columns = ScaledGraphics.getScaledWidth(image) / cellWidth;
        g.drawScaledRegion(image, frame % columns * cellWidth, frame / columns * cellHeight,
                cellWidth, cellHeight, transform, x, y, anchor);
    }
}
