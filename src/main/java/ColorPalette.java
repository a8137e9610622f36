import javax.microedition.lcdui.Graphics;

/**
 * Anchors of the corner tiles Renderer draws around a framed panel.
 */
public final class ColorPalette {
    public static final int accentColor = Graphics.TOP | Graphics.RIGHT;
    public static final int shadowColor = Graphics.BOTTOM | Graphics.LEFT;
    public static final int glowColor = Graphics.BOTTOM | Graphics.RIGHT;
    public static final int iconColor = Graphics.TOP | Graphics.HCENTER;

    public static final int anchor = Graphics.HCENTER | Graphics.VCENTER;

    // Mobs: a body stands on its point, centred.
    public static final int drawMode = Graphics.BOTTOM | Graphics.HCENTER;
}
