import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A font with its colour. Text is placed in logical coordinates: align 0 is left, 1 right and
 * 2 centred; the style LABEL draws a dark shadow under the text first.
 */
public final class FontSet {
    /**
     * Any other textStyle, including the 0 the shorter drawString passes, draws the text with no
     * shadow.
     */
    public static final int LABEL = 1;
    public static final FontSet regular = new FontSet(Font.STYLE_PLAIN, Font.SIZE_SMALL, 0xffffff);
    public static final FontSet bold = new FontSet(Font.STYLE_BOLD, Font.SIZE_SMALL, 0xffffff);
    public static final FontSet HEADER = new FontSet(Font.STYLE_BOLD, Font.SIZE_MEDIUM, 0xffff00);
    public static final FontSet SMALL = new FontSet(Font.STYLE_PLAIN, Font.SIZE_SMALL, 0xffffff);
    /**
     * The LEVEL fonts differ only in colour; GameScreen.fontForLevel gives one per ten levels.
     */
    public static final FontSet LEVEL_0 = new FontSet(Font.STYLE_PLAIN, Font.SIZE_SMALL, 0xffffff);
    public static final FontSet LEVEL_10 = new FontSet(Font.STYLE_PLAIN, Font.SIZE_SMALL, 0x00ff00);
    public static final FontSet LEVEL_20 = new FontSet(Font.STYLE_PLAIN, Font.SIZE_SMALL, 0x00ffff);
    public static final FontSet LEVEL_30 = new FontSet(Font.STYLE_PLAIN, Font.SIZE_SMALL, 0xffff00);
    public static final FontSet LEVEL_40 = new FontSet(Font.STYLE_PLAIN, Font.SIZE_SMALL, 0xff8000);
    public static final FontSet LEVEL_50 = new FontSet(Font.STYLE_PLAIN, Font.SIZE_SMALL, 0xff0000);

    private final int style;
    private final int size;
    private final int color;
    private Font font;

    private FontSet(int style, int size, int color) {
        this.style = style;
        this.size = size;
        this.color = color;
    }

    // The lcdui font needs the device, so it is made on first use.
    private Font font() {
        if (font == null) {
            font = Font.getFont(Font.FACE_SYSTEM, style, size);
        }
        return font;
    }

    public int lineHeight() {
        // Device pixels over scale, rounded down: a 25-pixel font at scale 2 gives 12 logical
        // pixels.
        return font().getHeight() / ScaledGraphics.scale;
    }

    public int stringWidth(String text) {
        return font().stringWidth(text) / ScaledGraphics.scale;
    }

    public void drawString(ScaledGraphics g, String text, int x, int y, int align) {
        drawString(g, text, x, y, align, 0);
    }

    public void drawString(ScaledGraphics g, String text, int x, int y, int align, int textStyle) {
        // Any align other than 1 or 2 anchors left; y is always the text's top edge.
        int anchor = Graphics.TOP | (align == 1 ? Graphics.RIGHT : align == 2 ? Graphics.HCENTER : Graphics.LEFT);
        Graphics graphics = g.graphics;
        graphics.setFont(font());
        if (textStyle == LABEL) {
            graphics.setColor(0);
            // The one-pixel offset is added after scaling, so the shadow stays one device pixel
            // away at any scale.
            graphics.drawString(text, x * ScaledGraphics.scale + 1, y * ScaledGraphics.scale + 1, anchor);
        }
        graphics.setColor(color);
        graphics.drawString(text, x * ScaledGraphics.scale, y * ScaledGraphics.scale, anchor);
    }

    // Breaks text into lines no wider than width, at spaces where it can.
    public Vector wrapToVector(String text, int width) {
        Vector lines = new Vector();
        String line = "";
        String[] words = NetHelper.split(text, " ");
        for (int i = 0; i < words.length; i++) {
            String next = line.length() == 0 ? words[i] : line + " " + words[i];
            // A break needs a word already on the line, so a single word wider than width keeps a
            // line of its own.
            if (line.length() > 0 && stringWidth(next) > width) {
                lines.addElement(line);
                line = words[i];
            } else {
                line = next;
            }
        }
        // The last line is always added, so the result has at least one entry.
        lines.addElement(line);
        return lines;
    }

    public String[] wrapToArray(String text, int width) {
        Vector lines = wrapToVector(text, width);
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }

    // Buff lines (TimedLabel): the text in white over its black shadow.
    public static final FontSet normal = new FontSet(Font.STYLE_PLAIN, Font.SIZE_SMALL, 0xffffff);
    public static final FontSet shadow = new FontSet(Font.STYLE_PLAIN, Font.SIZE_SMALL, 0x000000);

    // Mobs: the rank labels over elite and leader mobs (primary) and bosses (secondary).
    public static final FontSet primary = new FontSet(Font.STYLE_BOLD, Font.SIZE_SMALL, 0xffff00);
    public static final FontSet secondary = new FontSet(Font.STYLE_BOLD, Font.SIZE_SMALL, 0xff3030);
}
