import java.io.DataOutputStream;
import java.net.Socket;

/**
 * The connection to the game server. Each message goes out as [kind byte][int length][payload].
 */
public final class Session {
    public static Session instance = new Session();
    public Socket connection;
    private DataOutputStream output;

    public synchronized void send(ServerClient message) {
        try {
            byte[] payload = message.getBytes();
            output.writeByte(message.kind);
            output.writeInt(payload.length);
            output.write(payload);
            output.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
