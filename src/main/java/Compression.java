import javax.microedition.lcdui.Image;

/**
 * Turns stored or received bytes into images.
 */
public final class Compression {
    // PNG bytes to an Image; null when there are none or they do not decode.
    public static Image decode(byte[] data) {
        try {
            return Image.createImage(data, 0, data.length);
        } catch (Exception e) {
            return null;
        }
    }
}
