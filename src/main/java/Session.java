import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * The connection to the game server. Each message goes out as [kind byte][int length][payload];
 * a reader thread turns each incoming frame of the same shape into a Message, which hands it
 * to the handler of its kind.
 */
public final class Session {
    public static Session instance = new Session();
    // True while no session is connecting or open.
    public static boolean ready = true;
    public Socket connection;
    public boolean connecting;
    public boolean active;
    // The ClientUi controller: told when a connect fails or an open session is lost.
    public ClientUi listener;

    /**
     * Synchronized so that frames sent from different threads do not interleave on the stream.
     */
    public synchronized void send(Message message) {
        try {
            byte[] payload = message.getBytes();
            // The whole frame is built in memory, so the header and payload go out in one write.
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

    // Drops the session there is and connects to host:port on a thread of its own, which then
    // reads the frames. A ConnectWatchdog drops the connect if it still hangs after 20 s.
    // server.host, when set, replaces the host, as in SocketFactory.
    public void connect(final String host, final int port) {
        final String setting = System.getProperty("server.host");
        final Socket socket = new Socket();
        // The new socket is stored before the old one is closed, so the old reader sees it is no
        // longer current and reports nothing.
        Socket old = connection;
        connection = socket;
        ready = false;
        connecting = true;
        active = false;
        if (old != null) {
            try {
                old.close();
            } catch (IOException e) {
                // it is dropped anyway
            }
        }
        new Thread(new Runnable() {
            public void run() {
                try {
                    socket.connect(new InetSocketAddress(setting != null ? setting : host, port));
                    // Only the current socket may set the flags; a connect that has been
                    // superseded leaves them to the newer session.
                    if (connection == socket) {
                        connecting = false;
                        active = true;
                    }
                    DataInputStream in = new DataInputStream(socket.getInputStream());
                    // This loop ends only by an exception; end of stream makes readByte throw, and
                    // that ends the session.
                    while (true) {
                        receive(in);
                    }
                } catch (Exception e) {
                    // Only the end of the current session is reported; the watchdog reports its own.
                    if (connection == socket && (connecting || active)) {
                        connecting = false;
                        active = false;
                        ready = true;
                        listener.onDisconnected();
                    }
                }
            }
        }).start();
        new Thread(new ConnectWatchdog()).start();
    }

    // Reads one frame; the Message constructor hands it to StringUtil.store.
    public static Message receive(DataInputStream in) throws IOException {
        byte kind = in.readByte();
        // A negative length throws, which ends the reader like any other failure.
        byte[] data = new byte[in.readInt()];
        // readFully waits for the whole payload, so the next read starts at the next frame's kind
        // byte.
        in.readFully(data);
        return new Message(kind, data);
    }
}
