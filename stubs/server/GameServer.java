/*
 * Stand-in for the game server (plain): listens on 127.0.0.1:7777 (or the port given), accepts the
 * client's sessions and prints one line per request frame [kind byte][int length][payload]: kind,
 * length and the payload bytes in hex. It answers nothing.
 * Run: java stubs/server/GameServer.java [port]
 */
import java.io.DataInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class GameServer {
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 7777;
        try (ServerSocket server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"))) {
            System.out.println("game server stand-in on 127.0.0.1:" + port);
            while (true) {
                final Socket socket = server.accept();
                new Thread(new Runnable() {
                    public void run() {
                        String who = socket.getRemoteSocketAddress().toString();
                        System.out.println(who + " connected");
                        try (Socket s = socket) {
                            DataInputStream in = new DataInputStream(s.getInputStream());
                            while (true) {
                                int kind = in.readByte();
                                int length = in.readInt();
                                byte[] payload = new byte[length];
                                in.readFully(payload);
                                StringBuilder hex = new StringBuilder();
                                for (byte b : payload) {
                                    hex.append(String.format("%02x", b & 0xff));
                                }
                                System.out.println(who + " kind=" + kind + " length=" + length + " payload=" + hex);
                            }
                        } catch (Exception e) {
                            System.out.println(who + " closed");
                        }
                    }
                }).start();
            }
        }
    }
}
