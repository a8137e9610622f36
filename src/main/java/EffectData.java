/**
 * One server effect's frame data: the frame rectangles, the records (parts placed at offsets) and
 * the play order of the records, with the time it was asked for and last drawn.
 */
public final class EffectData {
    public FrameSprite[] frames;
    public EffectRecord[] records;
    /**
     * Entries index records in play order, so each must be below records.length.
     */
    public short[] sequence;
    public long requestTime;
    public long lastUsed;
}
