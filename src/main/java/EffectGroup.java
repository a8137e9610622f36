import java.util.Vector;

/**
 * One step of a skill animation: its base-layer nodes and its other-layer nodes.
 */
public final class EffectGroup {
    public Vector baseNodes;
    public Vector layeredNodes;

    public EffectGroup(Vector baseNodes, Vector layeredNodes) {
        this.baseNodes = baseNodes;
        this.layeredNodes = layeredNodes;
    }
}
