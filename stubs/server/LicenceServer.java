/*
 * Stand-in for the licence/list server: listens on 127.0.0.1:8080, reads the client's hello line
 * if one comes, answers "0" and a refusal message (one line each) and closes. It never answers "1".
 * Run: java stubs/server/LicenceServer.java
 */
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public class LicenceServer {
    public static void main(String[] args) throws Exception {
        try (ServerSocket server = new ServerSocket(8080, 50, InetAddress.getByName("127.0.0.1"))) {
            while (true) {
                try (Socket socket = server.accept()) {
                    socket.setSoTimeout(1000);
                    BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                    String hello = null;
                    try {
                        hello = in.readLine();
                    } catch (Exception noHello) {
                        // a retry after an accepted reply sends no hello
                    }
                    System.out.println("hello: " + hello);
                    PrintWriter out = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8), true);
                    out.println("0");
                    out.println("B\u1ea3n n\u00e0y ch\u01b0a \u0111\u01b0\u1ee3c c\u1ea5p ph\u00e9p.");
                } catch (Exception e) {
                    System.out.println("connection failed: " + e);
                }
            }
        }
    }
}
