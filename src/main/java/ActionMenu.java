/**
 * A popup menu over the current screen. While it is active its three commands take the soft
 * keys; visible says whether it is drawn.
 */
public final class ActionMenu {
    /**
     * One shared menu, made on first use.
     */
    private static ActionMenu instance;
    public boolean active;
    public boolean visible;
    public Widget leftCommand;
    public Widget centerCommand;
    public Widget rightCommand;

    public static ActionMenu getInstance() {
        if (instance == null) {
            instance = new ActionMenu();
        }
        return instance;
    }
}
