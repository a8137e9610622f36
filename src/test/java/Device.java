import java.io.DataInputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.impl.DeviceImpl;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;
import org.microemu.util.MemoryRecordStoreManager;

/** Gives lcdui and RMS a headless MicroEmulator device, and the canvas and controller the MIDlet would make. */
final class Device {
    /**
     * The emulator is built once per JVM. Later calls only reset the UI statics.
     */
    private static boolean ready;

    /**
     * Synchronized, so two callers cannot both build the emulator.
     */
    static synchronized void setUp() {
        // Each test class starts from a bare UI: no screen, dialog, message, flags or taps.
        ClientUi.screen = null;
        ClientUi.activeDialog = null;
        MessageBox.focus = null;
        ClientUi.touchScreen = false;
        ClientUi.clearKeyStates();
        ClientUi.pointerDown = false;
        ClientUi.clearPointerStates();
        if (ready) {
            return;
        }
        ready = true;
        // A display with no window, so tests run headless.
        final NoUiDisplayComponent display = new NoUiDisplayComponent();
        final J2SEInputMethod input = new J2SEInputMethod();
        final J2SEFontManager fonts = new J2SEFontManager();
        EmulatorContext context = new EmulatorContext() {
            final J2SEDeviceDisplay deviceDisplay = new J2SEDeviceDisplay(this);
            public DisplayComponent getDisplayComponent() { return display; }
            public InputMethod getDeviceInputMethod() { return input; }
            public DeviceDisplay getDeviceDisplay() { return deviceDisplay; }
            public FontManager getDeviceFontManager() { return fonts; }
            // Resources come from the test classpath.
            public InputStream getResourceAsStream(String name) { return getClass().getResourceAsStream(name); }
            public boolean platformRequest(String url) { return false; }
        };
        Common common = new Common(context);
        common.initParams(new ArrayList(), new DeviceEntry("Default device", null,
                DeviceImpl.DEFAULT_LOCATION, true, false), J2SEDevice.class);
        MIDletBridge.setMicroEmulator(common);
        // RMS lives in memory, so saved records last only for this JVM and touch no disk.
        common.setRecordStoreManager(new MemoryRecordStoreManager());
        // The MIDlet constructor registers it with MicroEmulator: Display.getDisplay and images
        // by path then work; startApp is not run.
        MainMidlet.instance = new MainMidlet();
        GameCanvas.instance = new GameCanvas();
        GameCanvas.instance.setUi(new ClientUi());
        // Fixed 240x320: the tap points and pixel rows in the tests assume this size.
        ClientUi.screenWidth = 240;
        ClientUi.screenHeight = 320;
        // The server list stands as the primary and secondary screen, so going back lands there.
        ClientUi.serverScreen = ServerListScreen.getInstance();
        ClientUi.primaryScreen = ClientUi.serverScreen;
        ClientUi.secondaryScreen = ClientUi.serverScreen;
    }

    /**
     * Points the session at a local socket and returns what it writes, as the game server reads it. A
     * read gives up after 10 s (an auto trade waits 5 s before it confirms).
     */
    static DataInputStream gameServer() throws Exception {
        // Port 0 takes any free port. The backlog of 1 lets the connect below finish before
        // accept, all on one thread.
        ServerSocket listener = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        Session.instance.connection = new Socket("127.0.0.1", listener.getLocalPort());
        Socket accepted = listener.accept();
        // Only the one connection is wanted.
        listener.close();
        accepted.setSoTimeout(10000);
        return new DataInputStream(accepted.getInputStream());
    }

    /**
     * Keeps what is drawn, at its screen point: the strings; each image as "x,y,anchor"; each region
     * as "sx,sy,w,h,transform,x,y,anchor" with its image in regionImages; each filled box as "x,y,w,h".
     */
    static final class Recorder extends Graphics {
        final Vector texts = new Vector();
        final Vector images = new Vector();
        final Vector regions = new Vector();
        final Vector regionImages = new Vector();
        final Vector fills = new Vector();
        public void setClip(int x, int y, int w, int h) { }
        public void setColor(int rgb) { }
        public void setFont(Font font) { }
        public void drawRect(int x, int y, int w, int h) { }
        public void fillRect(int x, int y, int w, int h) {
            // The translation is added, so points are on the screen, while width and height stay
            // as given.
            fills.addElement((x + getTranslateX()) + "," + (y + getTranslateY()) + "," + w + "," + h);
        }
        public void drawString(String s, int x, int y, int anchor) {
            texts.addElement(s);
        }
        public void drawImage(Image image, int x, int y, int anchor) {
            images.addElement((x + getTranslateX()) + "," + (y + getTranslateY()) + "," + anchor);
        }
        public void drawRegion(Image i, int sx, int sy, int w, int h, int t, int x, int y, int anchor) {
            regions.addElement(sx + "," + sy + "," + w + "," + h + "," + t + "," + (x + getTranslateX()) + ","
                    + (y + getTranslateY()) + "," + anchor);
            regionImages.addElement(i);
        }
    }

    /** What the current screen draws. */
    static Recorder paint() {
        Recorder r = new Recorder();
        GameCanvas.instance.ui.paint(r);
        return r;
    }

    /** The next request the game server reads: kind, then the payload bytes. */
    static String request(DataInputStream server) throws Exception {
        StringBuilder s = new StringBuilder().append(server.readByte()).append(':');
        // The length prefix counts the payload bytes, for example "3: 1 0 5" for kind 3 with three
        // bytes.
        for (int n = server.readInt(); n > 0; n--) {
            s.append(' ').append(server.readByte());
        }
        return s.toString();
    }

    /** Whether no request has come in. */
    static boolean quiet(DataInputStream server) throws Exception {
        // Gives the client 50 ms to write. A request that comes later is not seen.
        Thread.sleep(50);
        return server.available() == 0;
    }

    /** No auto task: the current one is stopped and its thread has ended. */
    static void noTask() throws InterruptedException {
        StringUtil.stopAuto();
        if (StringUtil.taskThread != null) {
            // Waits at most 10 s. A thread still running after that is not reported.
            StringUtil.taskThread.join(10000);
        }
    }

    /** The in-game screen over an empty world: no message, dialog, players, mobs, items or effects. */
    static void inGame() {
        MessageBox.focus = null;
        ClientUi.activeDialog = null;
        GameState.players.removeAllElements();
        GameState.badges.removeAllElements();
        GameState.mapObjects.removeAllElements();
        GameState.mobs.removeAllElements();
        GameState.items.removeAllElements();
        GameState.dialogs.removeAllElements();
        GameState.particles.removeAllElements();
        GameState.labels.removeAllElements();
        GameState.weather = null;
        Effect.serverEffects.removeAllElements();
        Effect.effects.removeAllElements();
        // Activated after clearing, so the first paint shows an empty world.
        GameState.getInstance().activate();
    }
}
