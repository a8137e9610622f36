/**
 * One step of a server effect: each part draws frame frameIndexes[i] at offsetX[i], offsetY[i].
 */
public final class EffectRecord {
    /**
     * Part i reads index i of offsetX, offsetY and frameIndexes, so the three arrays need matching
     * lengths.
     */
    public short[] offsetX;
    public short[] offsetY;
    public byte[] frameIndexes;

    // Mobs: a mob's effect-part body also keeps, per part, its layer (0 the bottom pass, else the
    // top) and whether the part is stored mirrored (1).
    public byte[] layer;
    public byte[] flipFlags;
}
