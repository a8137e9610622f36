/*
 * Runs two client background tasks that share static state. As a Runnable, it repeatedly enqueues
 * use of one bag item through ActionQueue at the configured interval. Its static connectToServer
 * method retries a line-based UTF-8 socket exchange until it gets a ready reply. It then queues
 * the server's messages, fills the MainMidlet server arrays and activates the server screen. The
 * running, serverReady and handshakeSent flags carry state between retries.
 */
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.Vector;

public class ItemUseRepeat implements Runnable
{
    /**
     * Holds the values used for loop starts, array indices and the port (8080), and a nonzero
     * entry read as true: index 0 is 0, 2 is 1, and 2 to 4 also serve as part indices.
     */
    private static final int[] CONSTANTS;
    /**
     * connectToServer keeps retrying while this is true and clears it only after the server list
     * loads without error.
     */
    public static boolean running;
    /**
     * Set from each reply's first line; once true, later attempts skip sending the handshake.
     */
    public static boolean serverReady;
    /**
     * Once true, later attempts no longer show the connecting screen.
     */
    public static boolean handshakeSent;
    /**
     * Names from the reply are appended on each ready reply and never cleared here.
     */
    public static Vector serverNames;
    private BagItem item;
    /**
     * Wall-clock time of the last enqueue; starts at 0.
     */
    private long lastUse;

    static {
        CONSTANTS = new int[5];
        ItemUseRepeat.CONSTANTS[0] = 0;
        ItemUseRepeat.CONSTANTS[1] = 8080;
        ItemUseRepeat.CONSTANTS[2] = 1;
        ItemUseRepeat.CONSTANTS[3] = 2;
        ItemUseRepeat.CONSTANTS[4] = 3;
        ItemUseRepeat.serverNames = new Vector();
    }
    
    @Override
    public final void run() {
        try {
            int uses = ItemUseRepeat.CONSTANTS[0];
            // Uses the item while the game state is active, until its quantity of uses is done
            do {
                // Stops quietly once the screen is no longer the game state, even mid-count.
                if (!(ClientUi.screen instanceof GameState)) {
                    return;
                }
                // lastUse starts at 0, so the first check passes at once.
                if (compareLong(System.currentTimeMillis() - this.lastUse, Config.useInterval) >= 0) {
                    ActionQueue.getInstance().useItem(this.item.itemId);
                    // Sleeps a full interval after each enqueue, so lastUse marks the end of that
                    // pause, and the next check waits a further interval.
                    Thread.sleep(Config.useInterval);
                    this.lastUse = System.currentTimeMillis();
                    // uses starts at 0, so a quantity of 0 or less still enqueues once. A
                    // quantity of 3 stops after three enqueues.
                    if (++uses >= this.item.quantity) {
                        break;
                    }
                }
            } while (StringUtil.freeSlots() > 0);
        }
        catch (InterruptedException ex) {}
    }
    
    /**
     * Orders two longs as -1, 0 or 1, like Long.compare; for example, elapsed 500 against interval
     * 1000 gives -1, so no use yet.
     */
    private static int compareLong(final long a, final long b) {
        if (a < b) {
            return -1;
        }
        if (a == b) {
            return 0;
        }
        return 1;
    }
    
    public static void connectToServer() {
        while (ItemUseRepeat.running) {
            try {
                if (!ItemUseRepeat.handshakeSent) {
                    ClientUi.showConnecting();
                }
                // Waits 3120 ms before every attempt, including the first and each retry.
                Thread.sleep(3120L);
                final String host = "203.0.113.10";
                final int tangdiem = ItemUseRepeat.CONSTANTS[1];
                try {
                    final Socket connection = SocketFactory.open(host, tangdiem);
                    Throwable t = null;
                    try {
                        final OutputStream outputStream = connection.getOutputStream();
                        // Autoflush is on because CONSTANTS[2] is 1, so println sends the
                        // handshake at once.
                        final PrintWriter writer = new PrintWriter(new OutputStreamWriter(outputStream, "UTF-8"), ItemUseRepeat.CONSTANTS[2] != 0);
                        final InputStream inputStream = connection.getInputStream();
                        final BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                        if (!ItemUseRepeat.serverReady) {
                            writer.println(Protocol.handshake);
                            ItemUseRepeat.handshakeSent = (ItemUseRepeat.CONSTANTS[2] != 0);
                        }
                        final BufferedReader bufferedReader = reader;
                        final String line = bufferedReader.readLine();
                        // A closed stream gives a null line and a NullPointerException here, which
                        // reaches the outer catch as a connection failure and leads to another
                        // retry.
                        final String s = line.trim();
                        ItemUseRepeat.serverReady = s.equals("1");
                        if (!ItemUseRepeat.serverReady) {
                            // On a not-ready reply, the second line is shown as the message, and
                            // the loop retries after the next delay.
                            ClientUi.showMessage(reader.readLine());
                        }
                        else {
                            final String atMsg = reader.readLine();
                            // The third line gives how many following lines form one multi-line
                            // message; a non-number throws and ends this attempt.
                            final int atSize = Integer.parseInt(reader.readLine());
                            final StringBuffer sb = new StringBuffer();
                            for (int i = ItemUseRepeat.CONSTANTS[0]; i < atSize; ++i) {
                                sb.append(reader.readLine()).append("\n");
                            }
                            final String storeMsg = reader.readLine();
                            MessageQueue.messages.addElement(atMsg);
                            MessageQueue.messages.addElement(sb.toString());
                            MessageQueue.messages.addElement(storeMsg);
                            // The first of these two lines is kept for the server list, and the
                            // second holds the comma-separated names.
                            final String serverListStr = reader.readLine();
                            final String[] names = NetHelper.split(reader.readLine(), ",");
                            for (int j = ItemUseRepeat.CONSTANTS[0]; j < names.length; ++j) {
                                ItemUseRepeat.serverNames.addElement(names[j].trim());
                            }
                            ClientUi.activeDialog = null;
                            try {
                                // Each entry has the form name:host:port:type
                                final String[] servers = NetHelper.split(serverListStr, ",");
                                // The five arrays are replaced together and share one index. For
                                // example, "A:h:5000:1,B:g:5001:2" gives names A and B, ports 5000
                                // and 5001, types 1 and 2, and ids 0 and 1.
                                MainMidlet.itemNames = new String[servers.length];
                                MainMidlet.itemHosts = new String[servers.length];
                                MainMidlet.itemPorts = new short[servers.length];
                                MainMidlet.itemTypes = new byte[servers.length];
                                MainMidlet.itemIds = new int[servers.length];
                                for (int k = ItemUseRepeat.CONSTANTS[0]; k < servers.length; ++k) {
                                    final String[] parts = NetHelper.split(servers[k].trim(), ":");
                                    MainMidlet.itemNames[k] = parts[ItemUseRepeat.CONSTANTS[0]];
                                    MainMidlet.itemHosts[k] = parts[ItemUseRepeat.CONSTANTS[2]];
                                    // A port above 32767, or an entry with fewer than four parts,
                                    // throws here. The error message is then shown and running
                                    // stays true, so the loop tries again.
                                    MainMidlet.itemPorts[k] = Short.parseShort(parts[ItemUseRepeat.CONSTANTS[3]]);
                                    MainMidlet.itemTypes[k] = Byte.parseByte(parts[ItemUseRepeat.CONSTANTS[4]]);
                                    MainMidlet.itemIds[k] = k;
                                }
                                MainMidlet.saveServerList();
                                Loader.load();
                                ClientUi.refresh();
                                ClientUi.serverScreen.activate();
                                // CONSTANTS[0] is 0, so this sets false and ends the retry loop.
                                ItemUseRepeat.running = (ItemUseRepeat.CONSTANTS[0] != 0);
                            }
                            catch (Exception e) {
                                ClientUi.showMessage("L\u1ed7i load danh s\u00e1ch server");
                            }
                        }
                    }
                    catch (Throwable t2) {
                        t = t2;
                        // Rethrown so the outer catch reports it. The finally block first closes
                        // the socket and attaches any close failure as suppressed.
                        throw t2;
                    }
                    finally {
                        if (connection != null) {
                            if (t != null) {
                                try {
                                    connection.close();
                                }
                                catch (Throwable exception) {
                                    t.addSuppressed(exception);
                                }
                            }
                            else {
                                connection.close();
                            }
                        }
                    }
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                    ClientUi.showMessage("Kh\u00f4ng th\u1ec3 k\u1ebft n\u1ed1i t\u1edbi server");
                }
            }
            catch (Exception ex2) {
                // Failures outside the socket block, such as an interrupted sleep, just start the
                // next attempt.
                continue;
            }
        }
    }
    
    /**
     * lastUse stays 0, so the first use is not delayed.
     */
    ItemUseRepeat(final BagItem item) {
        this.item = item;
    }
}
