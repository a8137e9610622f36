import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

/**
 * A mob template (Mob.templates[id]): its name, its images (a body frame each, or the sheet the
 * effect-part bodies are cut from: records of parts, each a sprite rectangle of images[0]), the
 * idle frame sequence and the move/attack frame rows of animated templates, the movement type
 * (0 stands still, 1 to 3 walk, 4 flies, 5 flies and lands), the patrol range around the home
 * point, the speed, the full hp and the action code that picks the effects of its attacks.
 */
public final class MobTemplate {
    public String name;
    public Image[] images;
    public int imageCount;
    public EffectRecord[] records;
    public FrameSprite[] sprites;
    public byte[] idleFrames;
    public byte[][] moveFrames;
    public int movementType;
    public int range;
    public short speed;
    public int hp;
    public int actionCode;

    // The templates of the data file, by id: one line per template,
    // id|name|type|range|speed|hp|actionCode|imageCount.
    public static MobTemplate[] load(String path) {
        // The array is one longer than the highest id, and ids with no line stay null.
        String[][] rows = readRows(path);
        MobTemplate[] templates = new MobTemplate[rows.length];
        for (int id = 0; id < rows.length; id++) {
            String[] fields = rows[id];
            if (fields == null) {
                continue;
            }
            MobTemplate template = new MobTemplate();
            // fields[0] is the id. A line with fewer than eight fields, or a non-numeric number
            // field, throws here, and nothing in this method catches it.
            template.name = fields[1];
            template.movementType = Integer.parseInt(fields[2]);
            template.range = Integer.parseInt(fields[3]);
            template.speed = Short.parseShort(fields[4]);
            template.hp = Integer.parseInt(fields[5]);
            template.actionCode = Integer.parseInt(fields[6]);
            template.imageCount = Integer.parseInt(fields[7]);
            templates[id] = template;
        }
        return templates;
    }

    // The lines of a data file by the id in their first field: id|field|field...; lines starting
    // with # are comments, and ids no line names stay null.
    static String[][] readRows(String path) {
        String[] lines = NetHelper.split(readText(path), "\n");
        // The array grows to id + 1 whenever a higher id appears. For example, ids 0 and 5 give
        // length 6, with 1 to 4 null. A repeated id replaces the earlier line, and a negative id
        // throws.
        String[][] rows = new String[0][];
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i].trim();
            if (line.length() == 0 || line.startsWith("#")) {
                continue;
            }
            String[] fields = NetHelper.split(line, "|");
            int id = Integer.parseInt(fields[0]);
            if (id >= rows.length) {
                String[][] grown = new String[id + 1][];
                System.arraycopy(rows, 0, grown, 0, rows.length);
                rows = grown;
            }
            rows[id] = fields;
        }
        return rows;
    }

    private static String readText(String path) {
        try {
            InputStream in = MobTemplate.class.getResourceAsStream(path);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            for (int count; (count = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, count);
            }
            in.close();
            // All bytes are gathered before decoding, so a multibyte UTF-8 character split across
            // two reads is not broken.
            return new String(out.toByteArray(), "UTF-8");
        } catch (Exception e) {
            // Any failure, including a missing resource, gives an empty text instead of an
            // exception.
            return "";
        }
    }
}
