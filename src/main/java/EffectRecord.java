/**
 * One step of a server effect: each part draws frame frameIndexes[i] at offsetX[i], offsetY[i].
 */
public final class EffectRecord {
    public short[] offsetX;
    public short[] offsetY;
    public byte[] frameIndexes;
}
