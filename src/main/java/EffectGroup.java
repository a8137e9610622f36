/**
 * One step of a skill animation: its bottom-layer nodes (layer 0) and its top-layer nodes.
 */
public final class EffectGroup {
    public MessageList bottomNodes;
    public MessageList topNodes;

    public EffectGroup(MessageList bottomNodes, MessageList topNodes) {
        this.bottomNodes = bottomNodes;
        this.topNodes = topNodes;
    }
}
