/**
 * One notice of the ChatTicker: its text, the font it is drawn in and how many frames it
 * stays still before it scrolls out.
 */
public final class PageEntry {
    public String text;
    public FontSet font;
    public int duration;

    public PageEntry(String text) {
        // Uses the regular font and stays still for 40 frames.
        this(text, FontSet.regular, 40);
    }

    public PageEntry(String text, FontSet font, int duration) {
        this.text = text;
        this.font = font;
        this.duration = duration;
    }
}
