/*
 * Drives the client's session code against loopback sockets. One test checks the bytes of a
 * request frame and feeds a reply back to its handler, one picks entries from the server list and
 * follows a live and a dead connection, and one checks that the connect watchdog aborts a connect
 * that hangs. All three share Session.instance, MessageBox.focus and the server list screen as
 * statics, so each test clears the message box before a step whose outcome it checks.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;

import org.junit.BeforeClass;
import org.junit.Test;

public class SessionTest {
    static InetAddress loopback;

    @BeforeClass
    public static void device() throws Exception {
        Device.setUp();
        // The server.host property points the client at loopback for every test in the class.
        System.setProperty("server.host", "127.0.0.1");
        loopback = InetAddress.getByName("127.0.0.1");
    }

    // A port from the list is a short, so the test listens below 32768.
    static ServerSocket listen() throws Exception {
        // Ports are tried upward from 20000 until a bind succeeds, and each BindException moves on
        // to the next port.
        for (int port = 20000;; port++) {
            try {
                ServerSocket server = new ServerSocket(port, 1, loopback);
                // The 5 s accept timeout makes a test fail with a SocketTimeoutException instead
                // of hanging when the client never connects.
                server.setSoTimeout(5000);
                return server;
            } catch (java.net.BindException taken) {
                // the next one
            }
        }
    }

    static void waitForMessage() throws InterruptedException {
        // The message box is raised from another thread, so this polls up to 100 times 50 ms, that
        // is 5 s, before asserting.
        for (int i = 0; i < 100 && MessageBox.focus == null; i++) {
            Thread.sleep(50);
        }
        assertNotNull(MessageBox.focus);
    }

    @Test
    public void aRequestGoesOutAndItsReplyReachesItsHandler() throws Exception {
        ServerSocket server = new ServerSocket(0, 1, loopback);
        server.setSoTimeout(5000);
        // The connection is assigned directly rather than through connect, so the request is
        // written to this socket.
        Session.instance.connection = new Socket(loopback, server.getLocalPort());
        Socket peer = server.accept();
        // Clearing the cache ensures the entry "5" checked at the end can only have come from this
        // reply.
        ImageCache.icons.clear();
        ActionQueue.getInstance().request(ActionQueue.IMAGE, (short) 5);

        DataInputStream in = new DataInputStream(peer.getInputStream());
        assertEquals(ActionQueue.REQUEST, in.readByte());
        // The length 3 counts one type byte plus the two bytes of the short id.
        assertEquals(3, in.readInt());
        assertEquals(ActionQueue.IMAGE, in.readByte());
        assertEquals(5, in.readShort());

        // The reply: the same kind, then the type, the id and the image bytes.
        byte[] png = new byte[10000];
        int length = getClass().getResourceAsStream("/x1/kt.png").read(png);
        DataOutputStream out = new DataOutputStream(peer.getOutputStream());
        out.writeByte(ActionQueue.REQUEST);
        // The length counts 1 type byte, 2 id bytes and 4 bytes of image length, that is 7, plus
        // the image bytes.
        out.writeInt(7 + length);
        out.writeByte(ActionQueue.IMAGE);
        out.writeShort(5);
        out.writeInt(length);
        out.write(png, 0, length);
        // Receive is called on the test thread, and the assertion right after it expects the image
        // to be cached by the time it returns.
        Session.receive(new DataInputStream(Session.instance.connection.getInputStream()));
        assertNotNull(((CachedImage) ImageCache.icons.get("5")).image);
        peer.close();
        server.close();
    }

    @Test
    public void choosingAServerSavesItsIndexAndConnectsThere() throws Exception {
        ServerSocket server = listen();
        ServerSocket gone = listen();
        int deadPort = gone.getLocalPort();
        // The closed listener leaves a port on which nothing listens, which is used for the second
        // list entry.
        gone.close();
        MainMidlet.itemNames = new String[] {"M\u00e1y 1", "M\u00e1y 2"};
        MainMidlet.itemHosts = new String[] {"127.0.0.1", "127.0.0.1"};
        MainMidlet.itemPorts = new short[] {(short) server.getLocalPort(), (short) deadPort};
        MainMidlet.itemTypes = new byte[] {0, 0};
        MainMidlet.itemIds = new int[] {0, 1};
        ClientUi.refresh();
        ServerListScreen screen = ServerListScreen.getInstance();
        screen.selected = 0;
        screen.activate();
        MessageBox.focus = null;
        // Any leftover message box or dialog is cleared so that the key below reaches the server
        // list.
        ClientUi.activeDialog = null;

        GameCanvas.instance.ui.onKeyPressed(-5);
        ClientUi.frame();
        Socket peer = server.accept();
        assertEquals(0, SavedServer.index());
        // The session becomes active on another thread, so this polls for up to 5 s.
        for (int i = 0; i < 100 && !Session.instance.active; i++) {
            Thread.sleep(50);
        }
        assertTrue(Session.instance.active);
        // While a session is live, ready is false; after the connection is lost it is expected to
        // be true again.
        assertFalse(Session.ready);

        // the server goes away: the reader ends and the controller shows the lost connection
        peer.close();
        waitForMessage();
        assertFalse(Session.instance.active);
        assertTrue(Session.ready);

        // the second entry, where nothing listens, ends in the same message
        MessageBox.focus = null;
        // Key -2 moves the selection to the second entry, and selecting it must save index 1 even
        // though its connect fails.
        GameCanvas.instance.ui.onKeyPressed(-2);
        ClientUi.frame();
        GameCanvas.instance.ui.onKeyPressed(-5);
        ClientUi.frame();
        assertEquals(1, SavedServer.index());
        waitForMessage();
        assertFalse(Session.instance.connecting);
        MessageBox.focus = null;
        server.close();
    }

    @Test
    public void theWatchdogDropsAConnectThatHangs() throws Exception {
        // a listener whose backlog is full leaves further connects hanging
        ServerSocket server = new ServerSocket(0, 1, loopback);
        InetSocketAddress address = new InetSocketAddress(loopback, server.getLocalPort());
        try {
            while (true) {
                // With a backlog of 1 and no accept, connects are queued until one times out after
                // 300 ms; any other exception fails the test.
                new Socket().connect(address, 300);
            }
        } catch (SocketTimeoutException full) {
            // the next connect hangs too
        }
        MessageBox.focus = null;
        Session.instance.connect("127.0.0.1", server.getLocalPort());
        // The pause gives the connect thread time to start and block.
        Thread.sleep(300);
        assertTrue(Session.instance.connecting);

        // its 20 s wait ends early on an interrupt
        Thread watchdog = new Thread(new ConnectWatchdog());
        watchdog.start();
        // Interrupting right after start ends the watchdog's wait at once, and the checks that
        // follow expect the same clean-up as a timeout: socket closed, flags reset and a message
        // shown.
        watchdog.interrupt();
        watchdog.join();
        assertFalse(Session.instance.connecting);
        assertFalse(Session.instance.active);
        assertTrue(Session.ready);
        assertTrue(Session.instance.connection.isClosed());
        assertNotNull(MessageBox.focus);
        MessageBox.focus = null;
        server.close();
    }
}
