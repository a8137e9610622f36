import java.io.IOException;
import java.net.Socket;

/**
 * Opens sockets for the connect loops. The system property server.host, when set, replaces the
 * host the caller names. It also holds small helpers of the auto tasks: a wait, the exit, and
 * lookups of a player and of a ground item.
 */
public final class SocketFactory {
    /**
     * Only the host is replaced by server.host; the port always comes from the caller.
     */
    public static Socket open(String host, int port) throws IOException {
        // MicroEmulator's class loader only maps the one-argument getProperty.
        String setting = System.getProperty("server.host");
        return new Socket(setting != null ? setting : host, port);
    }

    // Waits a moment; an interrupt only ends the wait early.
    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
        }
    }

    // Ends the program.
    public static void quit() {
        MainMidlet.instance.notifyDestroyed();
    }

    // The player on the map with this name, or null.
    public static Player findPlayer(String name) {
        // Names are compared exactly, case included, and the first match wins. A null name throws.
        for (int i = 0; i < GameState.players.size(); i++) {
            Player player = (Player) GameState.players.elementAt(i);
            if (name.equals(player.name)) {
                return player;
            }
        }
        return null;
    }

    // Whether an item of the template lies on the ground.
    public static boolean isItemOnGround(int template) {
        // Only says whether one exists; use AutoTask.findGroundItem for the item itself.
        return AutoTask.findGroundItem(template) != null;
    }
}
