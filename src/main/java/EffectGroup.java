/**
 * One step of a skill animation: its base-layer nodes and its other-layer nodes.
 */
public final class EffectGroup {
    public MessageList baseNodes;
    public MessageList layeredNodes;

    public EffectGroup(MessageList baseNodes, MessageList layeredNodes) {
        this.baseNodes = baseNodes;
        this.layeredNodes = layeredNodes;
    }
}
