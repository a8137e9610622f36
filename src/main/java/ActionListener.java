/**
 * Receives the action of a Widget: its action id and its data.
 */
public interface ActionListener {
    /**
     * Called with the Widget's action id and whatever data it carries.
     */
    void onAction(int actionId, Object data);
}
