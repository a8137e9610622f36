import java.io.IOException;
import java.net.Socket;

/**
 * Opens sockets for the connect loops. The system property server.host, when set, replaces the
 * host the caller names.
 */
public final class SocketFactory {
    public static Socket open(String host, int port) throws IOException {
        // MicroEmulator's class loader only maps the one-argument getProperty.
        String setting = System.getProperty("server.host");
        return new Socket(setting != null ? setting : host, port);
    }

    // Auto tasks: wait a moment; end the program.
    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
        }
    }

    public static void quit() {
        MainMidlet.instance.notifyDestroyed();
    }

    // Auto tasks II: the player on the map with this name, or null; whether an item of the
    // template lies on the ground.
    public static Player findPlayer(String name) {
        for (int i = 0; i < GameState.players.size(); i++) {
            Player player = (Player) GameState.players.elementAt(i);
            if (name.equals(player.name)) {
                return player;
            }
        }
        return null;
    }

    public static boolean check(int template) {
        return AutoTask.findGroundItem(template) != null;
    }
}
