import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * A character part (a head, a body or legs): its frames, each an image id with the offsets it is
 * drawn at. The table of parts is a resource with one part a line: "id: imageId,offsetX,offsetY"
 * and further frames after ";"; lines starting with # are comments.
 */
public final class CharPart {
    public PartFrame[] frames;

    // The parts by id; ids the table does not name stay null.
    public static CharPart[] load(String path) {
        try {
            InputStream in = CharPart.class.getResourceAsStream(path);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            int b;
            // A missing resource gives null here; the NullPointerException is caught and an empty
            // table is returned.
            while ((b = in.read()) != -1) {
                bytes.write(b);
            }
            in.close();
            // The trim drops a trailing newline, so there is no empty last line. A blank line in
            // the middle fails parseInt.
            String[] lines = NetHelper.split(new String(bytes.toByteArray(), "UTF-8").trim(), "\n");
            int count = 0;
            for (int i = 0; i < lines.length; i++) {
                if (lines[i].startsWith("#")) {
                    continue;
                }
                // The first pass sizes the table to the highest id plus 1; ids 0 and 4 give 5
                // slots.
                count = Math.max(count, Integer.parseInt(NetHelper.split(lines[i], ":")[0].trim()) + 1);
            }
            CharPart[] parts = new CharPart[count];
            for (int i = 0; i < lines.length; i++) {
                if (lines[i].startsWith("#")) {
                    continue;
                }
                String[] idAndFrames = NetHelper.split(lines[i], ":");
                String[] frames = NetHelper.split(idAndFrames[1].trim(), ";");
                CharPart part = new CharPart();
                part.frames = new PartFrame[frames.length];
                for (int k = 0; k < frames.length; k++) {
                    String[] values = NetHelper.split(frames[k].trim(), ",");
                    part.frames[k] = new PartFrame();
                    part.frames[k].imageId = Integer.parseInt(values[0].trim());
                    part.frames[k].offsetX = Integer.parseInt(values[1].trim());
                    part.frames[k].offsetY = Integer.parseInt(values[2].trim());
                }
                // A repeated id keeps the later line.
                parts[Integer.parseInt(idAndFrames[0].trim())] = part;
            }
            return parts;
        } catch (Exception e) {
            e.printStackTrace();
            // Any malformed line empties the whole table rather than leaving part of it.
            return new CharPart[0];
        }
    }
}
