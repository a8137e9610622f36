/*
 * Covers start-up. A licence server on loopback port 8080 refuses twice while the connect loop
 * keeps retrying, the splash screen hands over to the server list after a fixed number of frames,
 * and soft-key commands fire both by key and by tap on a screen and on a dialog.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.BeforeClass;
import org.junit.Test;

public class StartTest {
    @BeforeClass
    public static void device() {
        Device.setUp();
    }

    @Test
    public void licenceGateShowsTheRefusalAndTriesAgain() throws Exception {
        System.setProperty("server.host", "127.0.0.1");
        // The listener binds port 8080 on loopback, where connectLoop is expected to reach it once
        // server.host is set.
        final ServerSocket server = new ServerSocket(8080, 5, InetAddress.getByName("127.0.0.1"));
        Thread loop = new Thread(new Runnable() {
            public void run() {
                GameCanvas.connectLoop();
            }
        });
        GameCanvas.connecting = true;
        // With connecting true the loop keeps retrying, and itemNames starts as null so the test
        // can check that a refusal never fills the list.
        MainMidlet.itemNames = null;
        loop.start();
        try {
            for (int attempt = 0; attempt < 2; attempt++) {
                Socket socket = server.accept();
                BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
                // Only the first connection is checked for the handshake line.
                if (attempt == 0) {
                    assertEquals(Protocol.handshake, in.readLine());
                }
                PrintWriter out = new PrintWriter(socket.getOutputStream(), true);
                // The reply is "0" followed by one line of refusal text.
                out.println("0");
                out.println("refused " + attempt);
                // The pause gives the loop time to read the reply and raise the message box before
                // the socket closes.
                Thread.sleep(300);
                socket.close();
                assertTrue(MessageBox.focus.command != null);
            }
            // After two refusals the loop is still alive, still connecting and has no server list.
            assertTrue(loop.isAlive());
            assertTrue(GameCanvas.connecting);
            assertNull(MainMidlet.itemNames);
        } finally {
            // the loop's next pass would show a connect failure in a later test: it ends in its wait
            GameCanvas.connecting = false;
            loop.interrupt();
            // Join ensures the loop thread has ended before the listener closes and the next test
            // starts.
            loop.join();
            server.close();
        }
    }

    @Test
    public void splashLeadsToTheServerList() {
        // The tick count is reset so that frames one to six stay on the splash and the seventh
        // switches to the server list.
        SplashScreen.tickCount = 0;
        new SplashScreen().activate();
        for (int i = 0; i < 6; i++) {
            ClientUi.frame();
            assertTrue(ClientUi.screen instanceof SplashScreen);
        }
        ClientUi.frame();
        assertSame(ServerListScreen.getInstance(), ClientUi.screen);
    }

    static int fired;

    @Test
    public void softKeysFireByKeyAndByTap() {
        ActionListener counter = new ActionListener() {
            public void onAction(int actionId, Object data) {
                // The action ids 1, 10 and 100 add up distinctly, so the totals 1, 11, 111 and 211
                // show which command fired at each step.
                fired += actionId;
            }
        };
        GameScreen screen = new GameScreen();
        screen.centerCommand = new Widget("A", counter, 1, null);
        screen.rightCommand = new Widget("B", counter, 10, null);
        screen.activate();
        MessageBox.focus = null;
        ClientUi.activeDialog = null;
        fired = 0;
        GameCanvas.instance.ui.onKeyPressed(-5);
        ClientUi.frame();
        assertEquals(1, fired);
        // A tap near the bottom-right corner is expected to fire the right command, adding 10.
        GameCanvas.instance.ui.onPointerPressed(ClientUi.screenWidth - 5, ClientUi.screenHeight - 5);
        GameCanvas.instance.ui.onPointerReleased(ClientUi.screenWidth - 5, ClientUi.screenHeight - 5);
        ClientUi.frame();
        assertEquals(11, fired);

        Dialog dialog = new Dialog() { };
        dialog.leftCommand = new Widget("C", counter, 100, null);
        // While a dialog is active, key -6 and a tap near the bottom-left corner go to its left
        // command, each adding 100.
        ClientUi.activeDialog = dialog;
        GameCanvas.instance.ui.onKeyPressed(-6);
        ClientUi.frame();
        assertEquals(111, fired);
        GameCanvas.instance.ui.onPointerPressed(5, ClientUi.screenHeight - 5);
        GameCanvas.instance.ui.onPointerReleased(5, ClientUi.screenHeight - 5);
        ClientUi.frame();
        assertEquals(211, fired);
        ClientUi.activeDialog = null;
    }
}
