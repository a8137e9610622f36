/**
 * The menu panel over the in-game screen (an NPC's shop or upgrade): open, close, and redraw
 * after its contents change.
 */
public final class ScreenController {
    public static void open() {
        ClientUi.menu.visible = true;
        ActionMenu.getInstance().active = true;
    }

    /**
     * Nothing here clears menu.visible or active directly; that is left to hideOverlays.
     */
    public static void close() {
        ClientUi.hideOverlays();
    }

    public static void refresh() {
        GameCanvas.instance.repaint();
    }
}
