import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet. It holds the server list the list server sends (name, host, port, type and id of
 * each entry) and starts the canvas, the frame loop, the splash and the one connect loop.
 */
public class MainMidlet extends MIDlet {
    public static MainMidlet instance;
    // One entry per server, by position.
    public static String[] itemNames;
    public static String[] itemHosts;
    public static short[] itemPorts;
    public static byte[] itemTypes;
    public static int[] itemIds;
    private boolean started;

    @Override
    protected void startApp() {
        // Guards against a second startApp, which would build another canvas and start the threads
        // twice.
        if (started) {
            return;
        }
        started = true;
        instance = this;
        GameCanvas.instance = new GameCanvas();
        ClientUi ui = new ClientUi();
        GameCanvas.instance.setUi(ui);
        // Screen size and touch support are read from the canvas just created, before any screen
        // is set up.
        ClientUi.screenWidth = GameCanvas.instance.screenWidth();
        ClientUi.screenHeight = GameCanvas.instance.screenHeight();
        ClientUi.touchScreen = GameCanvas.instance.hasPointerEvents();
        GameScreen.updateSoftKeyHeight();
        // All three screen slots point at the server list until something else replaces them.
        ClientUi.serverScreen = ServerListScreen.getInstance();
        ClientUi.primaryScreen = ClientUi.serverScreen;
        ClientUi.secondaryScreen = ClientUi.serverScreen;
        new Thread(ui).start();
        Display.getDisplay(this).setCurrent(GameCanvas.instance);
        new SplashScreen().activate();
        // Set before the connect thread starts, so the flag is already true when connectLoop runs.
        GameCanvas.connecting = true;
        new Thread(new Runnable() {
            public void run() {
                GameCanvas.connectLoop();
            }
        }).start();
    }

    @Override
    protected void pauseApp() {
    }

    @Override
    protected void destroyApp(boolean unconditional) {
    }

    // Keeps the list in the record store "servers".
    public static void saveServerList() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            // Layout: an int count, then for each entry a UTF name, UTF host, short port, byte
            // type and int id. A reader has to use the same order. A null array throws here and is
            // only printed.
            out.writeInt(itemNames.length);
            for (int i = 0; i < itemNames.length; i++) {
                out.writeUTF(itemNames[i]);
                out.writeUTF(itemHosts[i]);
                out.writeShort(itemPorts[i]);
                out.writeByte(itemTypes[i]);
                out.writeInt(itemIds[i]);
            }
            Loader.save("servers", bytes.toByteArray());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // The game server's protocol version; at 1 the effect images it sends are not kept in RMS.
    public static int protocolVersion;
}
