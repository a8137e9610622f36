import javax.microedition.lcdui.Graphics;

/**
 * Graphics anchors: the corner tiles Renderer draws around a framed panel, a centred icon and a
 * mob standing on its point.
 */
public final class Anchors {
    /**
     * Corner anchors let a tile sit on its own corner at a panel's edge point.
     */
    public static final int topRight = Graphics.TOP | Graphics.RIGHT;
    public static final int bottomLeft = Graphics.BOTTOM | Graphics.LEFT;
    public static final int bottomRight = Graphics.BOTTOM | Graphics.RIGHT;
    public static final int topCenter = Graphics.TOP | Graphics.HCENTER;

    /**
     * Centres an icon on both axes at the given point.
     */
    public static final int center = Graphics.HCENTER | Graphics.VCENTER;

    // Mobs: a body stands on its point, centred.
    public static final int bottomCenter = Graphics.BOTTOM | Graphics.HCENTER;
}
