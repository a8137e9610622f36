/*
 * Connects in a retry loop to a fixed server, sends a handshake, and reads an acceptance flag. On
 * acceptance it reads an update line, a counted notice block and a link into MessageQueue, then
 * two comma-separated lists. The first fills MainMidlet's parallel item arrays, which are saved
 * and then loaded; the second is appended to serverList. Static flags carry state between passes.
 * update() separately picks a start screen once enough ticks have passed.
 */
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Vector;

public final class SplashScreen extends GameScreen {
    /**
     * connectLoop only loops while this is true, so it must be set before the call; it is cleared
     * only after a full successful load.
     */
    public static boolean running;
    public static int tickCount;
    /**
     * Set from the server's status line; while false, each pass sends the handshake again.
     */
    public static boolean accepted;
    public static Vector serverList;
    /**
     * Set once a handshake is sent, so later passes skip the connecting indicator.
     */
    public static boolean reconnectPending;

    static {
        serverList = new Vector();
    }

    public static void connectLoop() {
        while (running) {
            try {
                if (!reconnectPending) {
                    ClientUi.showConnecting();
                }
                // The pause comes before every attempt, including the first, so it also paces
                // retries.
                Thread.sleep(3120);
                String server = "203.0.113.10";
                int port = 6666;
                try (Socket connection = SocketFactory.open(server, port)) {
                    // Autoflush is on, so println sends the handshake at once, before the reply is
                    // read.
                    PrintWriter out = new PrintWriter(
                            new OutputStreamWriter(connection.getOutputStream(), StandardCharsets.UTF_8), true);
                    BufferedReader reader = new BufferedReader(
                            new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8));

                    if (accepted == false) {
                        out.println(Protocol.handshake);
                        reconnectPending = true;
                    }

                    // A closed stream makes readLine return null, and the trim then throws into
                    // the connection-failure handler below.
                    accepted = reader.readLine().trim().equals("1");
                    if (accepted == false) {
                        // rejected: show the server's reason and try again on the next pass
                        ClientUi.showMessage(reader.readLine());
                    } else {
                        String update = reader.readLine();
                        // A non-numeric count also lands in the connection-failure handler, not
                        // the parse handler.
                        int noticeLineCount = Integer.parseInt(reader.readLine());
                        StringBuffer notice = new StringBuffer();
                        for (int i = 0; i < noticeLineCount; i++) {
                            notice.append(reader.readLine()).append("\n");
                        }
                        String updateLink = reader.readLine();

                        MessageQueue.messages.addElement(update);
                        MessageQueue.messages.addElement(notice.toString());
                        MessageQueue.messages.addElement(updateLink);

                        // The item list arrives before the plain server list, so the order of
                        // these two reads must match the stream.
                        String serverListReceived = reader.readLine();
                        String[] serverListReceivedArr = NetHelper.split(reader.readLine(), ",");
                        for (int i = 0; i < serverListReceivedArr.length; i++) {
                            serverList.addElement(serverListReceivedArr[i].trim());
                        }
                        ClientUi.activeDialog = null;
                        try {
                            String[] itemList = NetHelper.split(serverListReceived, ",");
                            // All five arrays share the entry count, so index i refers to the same
                            // entry in each.
                            MainMidlet.itemNames = new String[itemList.length];
                            MainMidlet.itemHosts = new String[itemList.length];
                            MainMidlet.itemPorts = new short[itemList.length];
                            MainMidlet.itemTypes = new byte[itemList.length];
                            MainMidlet.itemIds = new int[itemList.length];

                            for (int i = 0; i < itemList.length; i++) {
                                // Each entry needs four fields, e.g. "a:b:3:1" gives name a, host
                                // b, port 3, type 1 and id i. Fewer fields or a bad number jump
                                // to the load-error message.
                                String[] item = NetHelper.split(itemList[i].trim(), ":");
                                MainMidlet.itemNames[i] = item[0];
                                MainMidlet.itemHosts[i] = item[1];
                                MainMidlet.itemPorts[i] = Short.parseShort(item[2]);
                                MainMidlet.itemTypes[i] = Byte.parseByte(item[3]);
                                MainMidlet.itemIds[i] = i;
                            }

                            MainMidlet.saveServerList();
                            Loader.load();

                            ClientUi.refresh();
                            ClientUi.primaryScreen.activate();
                            // Reached only if saving and loading succeed; a parse failure leaves
                            // running true and the loop retries.
                            running = false;
                        } catch (Exception parseException) {
                            ClientUi.showMessage("Lỗi load danh sách server");
                        }
                    }
                } catch (Exception connectException) {
                    connectException.printStackTrace();
                    ClientUi.showMessage("Không thể kết nối tới server");
                }
            } catch (Exception ignored) {
                // failures before connecting are ignored; the loop simply retries
            }
        }
    }

    @Override
    public final void update() {
        // Starting from zero, the seventh call (count 6) is the first to switch screens, and every
        // later call switches again.
        if (tickCount > 5) {
            // A non-negative saved index goes to the primary screen; otherwise the secondary one.
            if (SavedServer.index() >= 0) {
                ClientUi.refresh();
                ClientUi.primaryScreen.activate();
            } else {
                ClientUi.refresh();
                ClientUi.secondaryScreen.activate();
            }
        }
        tickCount += 1;
    }
}
