import java.io.IOException;
import java.net.Socket;

/**
 * Opens sockets for the connect loops. The system property server.host, when set, replaces the
 * host the caller names.
 */
public final class SocketFactory {
    public static Socket open(String host, int port) throws IOException {
        return new Socket(System.getProperty("server.host", host), port);
    }
}
