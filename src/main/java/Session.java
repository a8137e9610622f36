import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.net.Socket;

/**
 * The connection to the game server. Each message goes out as [kind byte][int length][payload].
 */
public final class Session {
    public static Session instance = new Session();
    public Socket connection;

    public synchronized void send(ServerClient message) {
        try {
            byte[] payload = message.getBytes();
            ByteArrayOutputStream frame = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(frame);
            out.writeByte(message.kind);
            out.writeInt(payload.length);
            out.write(payload);
            connection.getOutputStream().write(frame.toByteArray());
            connection.getOutputStream().flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
