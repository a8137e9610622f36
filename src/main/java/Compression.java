import javax.microedition.lcdui.Image;

/**
 * Name normalising for the name lists (BlockList, PkManager, PriorityList). The lists keep names
 * as they were typed into their add forms and look a name up by compress or decompress, so both
 * give a name back unchanged: a typed name is then found by its list's lookup. decode turns stored
 * or received bytes into images.
 */
public final class Compression {
    public static String compress(String name) {
        return name;
    }

    public static String decompress(String name) {
        return name;
    }

    // PNG bytes to an Image; null when there are none or they do not decode.
    public static Image decode(byte[] data) {
        try {
            // A null array fails at data.length and is caught, so it also gives null.
            return Image.createImage(data, 0, data.length);
        } catch (Exception e) {
            return null;
        }
    }

    // Mobs: the images of template templateId (Mob.templates), from /mob/<templateId>_<n>.png; an
    // image that is missing stays null.
    public static void load(int templateId) {
        // templateId must index a non-null entry of Mob.templates; otherwise the exception reaches
        // the caller.
        MobTemplate template = Mob.templates[templateId];
        Image[] images = new Image[template.imageCount];
        for (int i = 0; i < images.length; i++) {
            images[i] = ClientUi.loadImage("/mob/" + templateId + "_" + i + ".png");
        }
        // This replaces any image array the template held before.
        template.images = images;
    }
}
