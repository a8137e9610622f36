import java.util.Vector;

/**
 * One step of a skill animation: its bottom-layer nodes (layer 0) and its top-layer nodes.
 */
public final class EffectGroup {
    public Vector bottomNodes;
    public Vector topNodes;

    /**
     * Both vectors are stored as passed, so later changes the caller makes to them show here.
     */
    public EffectGroup(Vector bottomNodes, Vector topNodes) {
        this.bottomNodes = bottomNodes;
        this.topNodes = topNodes;
    }
}
