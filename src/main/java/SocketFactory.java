import java.io.IOException;
import java.net.Socket;

/**
 * Opens sockets for the connect loops. The system property server.host, when set, replaces the
 * host the caller names.
 */
public final class SocketFactory {
    public static Socket open(String host, int port) throws IOException {
        // MicroEmulator's class loader knows only the one-argument System.getProperty.
        String address = System.getProperty("server.host");
        return new Socket(address != null ? address : host, port);
    }
}
