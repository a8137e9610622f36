/**
 * The template of a skill as its box shows it: the id of its icon image.
 */
public final class IconHolder {
    /**
     * ImageCache.getImage takes a short, so passing this id needs a narrowing cast.
     */
    public int icon;
}
