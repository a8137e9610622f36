import java.io.InputStream;
import java.util.ArrayList;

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
    private static boolean ready;

    static synchronized void setUp() {
        // Each test class starts from a bare UI: no screen, dialog, message, flags or taps.
        ClientUi.screen = null;
        ClientUi.activeDialog = null;
        MessageBox.focus = null;
        ClientUi.isWide = false;
        ClientUi.clearKeyStates();
        ClientUi.pointerDown = false;
        ClientUi.clearPointerStates();
        if (ready) {
            return;
        }
        ready = true;
        final NoUiDisplayComponent display = new NoUiDisplayComponent();
        final J2SEInputMethod input = new J2SEInputMethod();
        final J2SEFontManager fonts = new J2SEFontManager();
        EmulatorContext context = new EmulatorContext() {
            final J2SEDeviceDisplay deviceDisplay = new J2SEDeviceDisplay(this);
            public DisplayComponent getDisplayComponent() { return display; }
            public InputMethod getDeviceInputMethod() { return input; }
            public DeviceDisplay getDeviceDisplay() { return deviceDisplay; }
            public FontManager getDeviceFontManager() { return fonts; }
            public InputStream getResourceAsStream(String name) { return getClass().getResourceAsStream(name); }
            public boolean platformRequest(String url) { return false; }
        };
        Common common = new Common(context);
        common.initParams(new ArrayList(), new DeviceEntry("Default device", null,
                DeviceImpl.DEFAULT_LOCATION, true, false), J2SEDevice.class);
        MIDletBridge.setMicroEmulator(common);
        common.setRecordStoreManager(new MemoryRecordStoreManager());
        // The MIDlet constructor registers it with MicroEmulator: Display.getDisplay and images
        // by path then work; startApp is not run.
        MainMidlet.instance = new MainMidlet();
        GameCanvas.instance = new GameCanvas();
        GameCanvas.instance.setScreen(new ClientUi());
        ClientUi.screenWidth = 240;
        ClientUi.screenHeight = 320;
        ClientUi.serverScreen = ServerListScreen.randomDirection();
        ClientUi.primaryScreen = ClientUi.serverScreen;
        ClientUi.secondaryScreen = ClientUi.serverScreen;
    }
}
