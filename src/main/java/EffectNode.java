/**
 * One part of a skill animation group: frame frameIndex drawn at offsetX, offsetY, mirrored when
 * flip is 1; layer 0 is the bottom layer.
 */
public final class EffectNode {
    public short offsetX;
    public short offsetY;
    public byte frameIndex;
    public byte flip;
    public byte layer;

    /**
     * flip and layer start at 0, so a new node is unmirrored and on the bottom layer.
     */
    public EffectNode(short offsetX, short offsetY, byte frameIndex) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.frameIndex = frameIndex;
    }
}
