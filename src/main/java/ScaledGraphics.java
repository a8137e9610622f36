/*
 * Wraps an LCDUI Graphics so callers draw in logical units: each drawing call multiplies
 * coordinates and sizes by the shared static scale, and the getters divide back by it. The class
 * also holds static client state for fetching a server list. connectToServer loops while connected
 * is true. Each pass sleeps, opens a socket and may send a handshake; on a "1" reply it fills
 * MessageQueue.messages, the static list and the MainMidlet item arrays, then hands off to Loader
 * and ClientUi. The static initializer fills constants, sets scale and creates list, so it must
 * run before any of this.
 */
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ScaledGraphics {
    /**
     * Factor applied to every coordinate and size. It is set from constants[3], which is "
     * ".length(). It must not be zero, because getScaledWidth, getScaledHeight, getOriginX and
     * getOriginY divide by it.
     */
    public static int scale;
    /**
     * Raw Vector created in the static initializer; connectToServer appends each trimmed entry of
     * the server's comma-separated item line to it without clearing it first.
     */
    public static Vector list;
    /**
     * connectToServer keeps retrying while this is true; a successful load assigns it constants[0]
     * != 0, and the loop test reads it before every attempt.
     */
    public static boolean connected;
    /**
     * Assigned constants[3] != 0 each time the handshake is sent; while it is false, every loop
     * pass shows the connecting screen before waiting.
     */
    public static boolean identified;
    /**
     * Integer table filled by initConstants and used for array indexes, the port, the autoflush
     * flag, the scale and the characters of label.
     */
    private static int[] constants;
    /**
     * Built once in the static initializer from a char array whose indexes and character codes all
     * come from constants.
     */
    public static String label;
    /**
     * Overwritten by the first line of every reply, true only when that line trims to "1"; while
     * it is true the handshake is not resent.
     */
    public static boolean serverReady;
    /**
     * Every instance method dereferences this, so it must be set before any drawing call.
     */
    public Graphics graphics;

    /**
     * With scale 2, the call (1, 2, 10, 5) clips to (2, 4, 20, 10) in device pixels.
     */
    public final void setScaledClip(int x, int y, int width, int height) {
        graphics.setClip(x * scale, y * scale, width * scale, height * scale);
    }

    /**
     * Integer division truncates: a 7-pixel-tall image at scale 2 reports a height of 3.
     */
    public static int getScaledHeight(Image image) {
        return image.getHeight() / scale;
    }

    public final void drawScaledRect(int x, int y, int width, int height) {
        graphics.drawRect(x * scale, y * scale, width * scale, height * scale);
    }

    /**
     * Only the bounding box is scaled; the start and arc angles are degrees and pass through
     * unchanged.
     */
    public final void drawScaledArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
        graphics.drawArc(x * scale, y * scale, width * scale, height * scale, startAngle, arcAngle);
    }

    /**
     * The corner arc sizes are scaled with the box, so the rounding keeps its proportion at any
     * scale.
     */
    public final void fillScaledRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
        graphics.fillRoundRect(x * scale, y * scale, width * scale, height * scale, arcWidth * scale, arcHeight * scale);
    }

    public final void drawScaledRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
        graphics.drawRoundRect(x * scale, y * scale, width * scale, height * scale, arcWidth * scale, arcHeight * scale);
    }

    public ScaledGraphics(Graphics graphics) {
        this.graphics = graphics;
    }

    /**
     * Leaves graphics null; it must be assigned before any drawing method runs, or those methods
     * throw NullPointerException.
     */
    public ScaledGraphics() {}

    /**
     * The colour is passed unchanged, since it is not a coordinate.
     */
    public final void setDrawColor(int color) {
        graphics.setColor(color);
    }

    /**
     * Graphics.translate adds to the current offset, so logical offsets accumulate across calls
     * and getOriginX and getOriginY read them back in logical units.
     */
    public final void translateScaled(int x, int y) {
        graphics.translate(x * scale, y * scale);
    }

    /**
     * Truncating division, as in getScaledHeight: a 9-pixel-wide image at scale 2 reports 4.
     */
    public static int getScaledWidth(Image image) {
        return image.getWidth() / scale;
    }

    /**
     * Source coordinates are scaled too, so the image is expected to be stored at the scaled
     * resolution. The transform and the anchor are not scaled.
     */
    public final void drawScaledRegion(Image image, int srcX, int srcY, int width, int height, int transform, int x, int y, int anchor) {
        graphics.drawRegion(image, srcX * scale, srcY * scale, width * scale, height * scale, transform, x * scale, y * scale, anchor);
    }

    public final void fillScaledRect(int x, int y, int width, int height) {
        graphics.fillRect(x * scale, y * scale, width * scale, height * scale);
    }

    /**
     * The anchor is passed through unscaled.
     */
    public final void drawScaledImage(Image image, int x, int y, int anchor) {
        graphics.drawImage(image, x * scale, y * scale, anchor);
    }

    public final int getOriginY() {
        // A device offset that is not a multiple of scale is truncated; for example, 5 at scale 2
        // gives 2.
        return graphics.getTranslateY() / scale;
    }

    public final void drawScaledLine(int x1, int y1, int x2, int y2) {
        graphics.drawLine(x1 * scale, y1 * scale, x2 * scale, y2 * scale);
    }

    public final int getOriginX() {
        // Horizontal counterpart of getOriginY, with the same truncation.
        return graphics.getTranslateX() / scale;
    }

    /*
     * Retries until the server list has been loaded: the server answers "1" followed by a
     * notice (title, line count, lines, footer), the server list and a comma-separated list
     * of items; any other answer is followed by a message line that is shown to the user.
     */
    public static void connectToServer() {
        // Each pass waits, tries one connection, and then either loads the list or shows a
        // message. The loop ends only when connected becomes false, which the code here does after
        // a full successful load.
        while (ScaledGraphics.connected) {
            try {
                // ClientUi.showConnecting runs only before the identity has been sent at least once.
                if (!ScaledGraphics.identified) {
                    ClientUi.showConnecting();
                }
                // A fixed delay comes before every attempt, including the first, so retries never
                // run faster than about three seconds apart.
                Thread.sleep(3120L);
                try {
                    // The port comes from constants[2]; the socket is closed in the finally block
                    // below, whether or not reading succeeds.
                    Socket socket = SocketFactory.open("203.0.113.10", constants[2]);
                    Throwable throwable = null;
                    try {
                        OutputStream outputStream = socket.getOutputStream();
                        // Autoflush follows constants[3] != 0; with autoflush on, println sends
                        // the handshake at once instead of leaving it buffered.
                        PrintWriter printWriter = new PrintWriter(new OutputStreamWriter(outputStream, "UTF-8"), constants[3] != 0);
                        InputStream inputStream = socket.getInputStream();
                        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                        // The handshake goes out on each attempt until the server has answered "1"
                        // once; identified then stops the connecting screen from being shown
                        // again.
                        if (!ScaledGraphics.serverReady) {
                            printWriter.println(Protocol.handshake);
                            identified = constants[3] != 0;
                        }
                        // readLine returns null at end of stream, so a connection closed before
                        // the reply throws NullPointerException here, which is handled as a
                        // connection failure.
                        ScaledGraphics.serverReady = bufferedReader.readLine().trim().equals("1");
                        if (ScaledGraphics.serverReady) {
                            String title = bufferedReader.readLine();
                            // This parse sits outside the load-error try, so a non-numeric count
                            // is reported as a connection failure, not as a list-load error.
                            int lineCount = Integer.parseInt(bufferedReader.readLine());
                            StringBuffer body = new StringBuffer();
                            // Starts at constants[0] and stops below lineCount; every line read
                            // gets a trailing "\n", so a non-empty body ends with a newline.
                            for (int i = constants[0]; i < lineCount; ++i) {
                                body.append(bufferedReader.readLine()).append("\n");
                            }
                            String footer = bufferedReader.readLine();
                            // Title, body and footer are queued as three consecutive elements, in
                            // that order.
                            MessageQueue.messages.addElement(title);
                            MessageQueue.messages.addElement(body.toString());
                            MessageQueue.messages.addElement(footer);
                            // The server line is read here but parsed only after the item line,
                            // inside the load-error try.
                            String serverLine = bufferedReader.readLine();
                            String[] stringArray = NetHelper.split(bufferedReader.readLine(), ",");
                            for (int i = constants[0]; i < stringArray.length; ++i) {
                                list.addElement(stringArray[i].trim());
                            }
                            ClientUi.activeDialog = null;
                            try {
                                int n;
                                String[] stringArray2 = NetHelper.split(serverLine, ",");
                                // The five arrays are parallel: index n in each describes the same
                                // entry, and itemIds[n] is simply n.
                                MainMidlet.itemNames = new String[stringArray2.length];
                                MainMidlet.itemHosts = new String[stringArray2.length];
                                MainMidlet.itemPorts = new short[stringArray2.length];
                                MainMidlet.itemTypes = new byte[stringArray2.length];
                                MainMidlet.itemIds = new int[stringArray2.length];
                                for (n = constants[0]; n < stringArray2.length; ++n) {
                                    // Each comma-separated entry is split on ":". Fields one to
                                    // three, from constants[3], [4] and [5], are the host, port
                                    // and type.
                                    String[] stringArray3 = NetHelper.split(stringArray2[n].trim(), ":");
                                    // Field constants[0] is the name; an entry with too few fields
                                    // throws ArrayIndexOutOfBoundsException into the load-error
                                    // catch.
                                    MainMidlet.itemNames[n] = stringArray3[constants[0]];
                                    MainMidlet.itemHosts[n] = stringArray3[constants[3]];
                                    // Short.parseShort rejects ports above 32767 and
                                    // Byte.parseByte rejects types outside -128..127. Either
                                    // failure lands in the load-error catch with serverReady
                                    // already true, after the MainMidlet item arrays have been replaced
                                    // and only partly filled.
                                    MainMidlet.itemPorts[n] = Short.parseShort(stringArray3[constants[4]]);
                                    MainMidlet.itemTypes[n] = Byte.parseByte(stringArray3[constants[5]]);
                                    MainMidlet.itemIds[n] = n;
                                }
                                // These steps run only after every entry has parsed; an exception
                                // from saving, loading, refreshing or activating the screen also
                                // ends in the load-error message.
                                MainMidlet.saveServerList();
                                Loader.load();
                                ClientUi.refresh();
                                ClientUi.serverScreen.activate();
                                // The while test reads connected, so this ends the loop once this
                                // attempt closes its socket.
                                ScaledGraphics.connected = constants[0] != 0;
                            }
                            catch (Exception exception) {
                                // After a load error, connected stays true, so the loop retries;
                                // serverReady is still true, so the next attempt skips the
                                // handshake.
                                ClientUi.showMessage("L\u1ed7i load danh s\u00e1ch server");
                            }
                        }
                        else {
                            // On any reply other than "1", the next line is shown as is;
                            // serverReady stays false, so the handshake is resent next time.
                            ClientUi.showMessage(bufferedReader.readLine());
                        }
                    }
                    catch (Throwable n) {
                        // Keeps the failure so the finally block can attach a close error to it as
                        // suppressed instead of losing the original.
                        throwable = n;
                        throw n;
                    }
                    finally {
                        if (socket != null) {
                            if (throwable != null) {
                                try {
                                    socket.close();
                                }
                                catch (Throwable throwable2) {
                                    throwable.addSuppressed(throwable2);
                                }
                            }
                            else {
                                // On the success path, a close failure propagates to the
                                // connection-failure handler below.
                                socket.close();
                            }
                        }
                    }
                }
                catch (Exception exception) {
                    // Failures from opening, reading, parsing the count or closing all land here,
                    // and the loop continues after the next delay.
                    exception.printStackTrace();
                    ClientUi.showMessage("Kh\u00f4ng th\u1ec3 k\u1ebft n\u1ed1i t\u1edbi server");
                }
            }
            catch (Exception exception) {
                // failures before the connection attempt are retried silently
            }
        }
    }

    static {
        // Every line below reads the table, so initConstants must run first.
        ScaledGraphics.initConstants();
        ScaledGraphics.scale = constants[3];
        // Each assignment takes its index from one constants entry and its character code from
        // another; label is the finished array.
        char[] chars = new char[constants[6]];
        chars[constants[0]] = (char) constants[7];
        chars[constants[3]] = (char) constants[8];
        chars[constants[4]] = (char) constants[8];
        chars[constants[5]] = (char) constants[9];
        chars[constants[10]] = (char) constants[11];
        chars[constants[12]] = (char) constants[13];
        chars[constants[14]] = (char) constants[13];
        chars[constants[15]] = (char) constants[16];
        chars[constants[17]] = (char) constants[16];
        chars[constants[18]] = (char) constants[19];
        chars[constants[20]] = (char) constants[21];
        chars[constants[22]] = (char) constants[16];
        chars[constants[23]] = (char) constants[24];
        chars[constants[25]] = (char) constants[26];
        chars[constants[27]] = (char) constants[28];
        chars[constants[29]] = (char) constants[30];
        chars[constants[31]] = (char) constants[32];
        chars[constants[33]] = (char) constants[8];
        chars[constants[34]] = (char) constants[35];
        chars[constants[36]] = (char) constants[37];
        chars[constants[38]] = (char) constants[28];
        chars[constants[39]] = (char) constants[30];
        chars[constants[40]] = (char) constants[41];
        chars[constants[42]] = (char) constants[21];
        chars[constants[43]] = (char) constants[26];
        chars[constants[44]] = (char) constants[45];
        chars[constants[46]] = (char) constants[32];
        chars[constants[47]] = (char) constants[48];
        chars[constants[49]] = (char) constants[13];
        chars[constants[50]] = (char) constants[51];
        chars[constants[52]] = (char) constants[9];
        chars[constants[53]] = (char) constants[41];
        chars[constants[54]] = (char) constants[55];
        chars[constants[56]] = (char) constants[16];
        chars[constants[57]] = (char) constants[35];
        chars[constants[58]] = (char) constants[59];
        chars[constants[60]] = (char) constants[26];
        chars[constants[61]] = (char) constants[8];
        chars[constants[62]] = (char) constants[59];
        chars[constants[63]] = (char) constants[8];
        ScaledGraphics.label = new String(chars);
        // connectToServer appends to list, so it depends on this initializer having run.
        list = new Vector();
    }

    /**
     * Fills all 64 entries from constant expressions; no other code shown writes the table.
     */
    private static void initConstants() {
        ScaledGraphics.constants = new int[64];
        ScaledGraphics.constants[0] = (0x7D ^ 0x38 ^ (0x36 ^ 0x4F)) & (100 + 54 - 50 + 38 ^ 148 + 30 - 137 + 137 ^ -" ".length());
        ScaledGraphics.constants[1] = ~0x4281 & 0x43E9;
        ScaledGraphics.constants[2] = -(~0x3320 & 0x732A) & (~0x64 & 0x5FFD);
        // Entries 3, 4 and 5 are the lengths 1, 2 and 3; they serve as the field indexes for host,
        // port and type, and entry 3 also sets scale.
        ScaledGraphics.constants[3] = " ".length();
        ScaledGraphics.constants[4] = "  ".length();
        ScaledGraphics.constants[5] = "   ".length();
        ScaledGraphics.constants[6] = 0xA0 ^ 0x88;
        ScaledGraphics.constants[7] = 0xA6 ^ 0x83 ^ (0x5C ^ 0x11);
        ScaledGraphics.constants[8] = 1 + 38 - -11 + 197 ^ 89 + 72 - 81 + 51;
        ScaledGraphics.constants[9] = 0x55 ^ 0x25;
        ScaledGraphics.constants[10] = 0xD ^ 0x66 ^ (0x13 ^ 0x7C);
        ScaledGraphics.constants[11] = 0xBA ^ 0x80;
        ScaledGraphics.constants[12] = 110 + 93 - 158 + 92 ^ 95 + 30 - 37 + 52;
        ScaledGraphics.constants[13] = 0xB ^ 0x24;
        ScaledGraphics.constants[14] = 0x12 ^ 0x67 ^ (0xD9 ^ 0xAA);
        ScaledGraphics.constants[15] = 0x6B ^ 0x6C;
        ScaledGraphics.constants[16] = 0x3F ^ 0x7F ^ (0x11 ^ 0x37);
        ScaledGraphics.constants[17] = 0x59 ^ 0x51;
        ScaledGraphics.constants[18] = 0x36 ^ 0x5B ^ (0x47 ^ 0x23);
        ScaledGraphics.constants[19] = 103 + 64 - 6 + 54 ^ 176 + 129 - 268 + 142;
        ScaledGraphics.constants[20] = 22 + 120 - 76 + 80 ^ 124 + 2 - 62 + 88;
        ScaledGraphics.constants[21] = 44 + 121 - 103 + 96 ^ 119 + 39 - 90 + 102;
        ScaledGraphics.constants[22] = 0xD ^ 0x6;
        ScaledGraphics.constants[23] = 0x1B ^ 0x53 ^ (0x38 ^ 0x7C);
        ScaledGraphics.constants[24] = 0x22 ^ 0x4E;
        ScaledGraphics.constants[25] = 0x52 ^ 0x4A ^ (0x82 ^ 0x97);
        ScaledGraphics.constants[26] = 0x5 ^ 0x3 ^ (0x23 ^ 0xB);
        ScaledGraphics.constants[27] = 0x71 ^ 0x7F;
        ScaledGraphics.constants[28] = 0x5F ^ 0x4A ^ (0x3A ^ 0x41);
        ScaledGraphics.constants[29] = 0x37 ^ 0xB ^ (0x12 ^ 0x21);
        ScaledGraphics.constants[30] = 0x23 ^ 0x50;
        ScaledGraphics.constants[31] = 0x9B ^ 0x8B;
        ScaledGraphics.constants[32] = 0x12 ^ 0x7D;
        ScaledGraphics.constants[33] = 0x69 ^ 0x6F ^ (0x43 ^ 0x54);
        ScaledGraphics.constants[34] = 91 + 77 - 49 + 13 ^ 47 + 85 - 68 + 86;
        ScaledGraphics.constants[35] = 0xEB ^ 0x82;
        ScaledGraphics.constants[36] = 0x90 ^ 0x83;
        ScaledGraphics.constants[37] = 0xFF ^ 0x9A;
        ScaledGraphics.constants[38] = 31 + 163 - 180 + 165 ^ 166 + 138 - 204 + 67;
        ScaledGraphics.constants[39] = 0x2A ^ 0x3F;
        ScaledGraphics.constants[40] = 0x69 ^ 0x6F ^ (0x5F ^ 0x4F);
        ScaledGraphics.constants[41] = 19 + 34 - 19 + 144 ^ 109 + 59 - 165 + 193;
        ScaledGraphics.constants[42] = 0x3B ^ 0x2C;
        ScaledGraphics.constants[43] = 12 + 72 - 66 + 109 ^ 0xA6 ^ 0xC1;
        ScaledGraphics.constants[44] = 0x37 ^ 0x15 ^ (0x8F ^ 0xB4);
        ScaledGraphics.constants[45] = 0xC3 ^ 0xA0;
        ScaledGraphics.constants[46] = 0xF ^ 0x15;
        ScaledGraphics.constants[47] = 0x6F ^ 0x2A ^ (0x24 ^ 0x7A);
        ScaledGraphics.constants[48] = 0xD8 ^ 0xB5;
        ScaledGraphics.constants[49] = 0x96 ^ 0x8A;
        ScaledGraphics.constants[50] = 0x3E ^ 0x23;
        ScaledGraphics.constants[51] = 0xE8 ^ 0xB5 ^ (0x2E ^ 0x6);
        ScaledGraphics.constants[52] = 0x34 ^ 0x71 ^ (0x53 ^ 0x8);
        ScaledGraphics.constants[53] = 0xBE ^ 0xA1;
        ScaledGraphics.constants[54] = 0x6A ^ 0x5E ^ (0x5D ^ 0x49);
        ScaledGraphics.constants[55] = 0x7F ^ 0x48;
        ScaledGraphics.constants[56] = 86 + 125 - 131 + 105 ^ 108 + 24 - 1 + 21;
        ScaledGraphics.constants[57] = 0x46 ^ 0x64;
        ScaledGraphics.constants[58] = 210 + 102 - 181 + 98 ^ 104 + 153 - 114 + 55;
        ScaledGraphics.constants[59] = 153 + 192 - 294 + 177 ^ 130 + 144 - 194 + 76;
        ScaledGraphics.constants[60] = 0xA ^ 0x2E;
        ScaledGraphics.constants[61] = 0x92 ^ 0xB7;
        ScaledGraphics.constants[62] = 169 + 52 - 212 + 164 ^ 88 + 81 - 159 + 129;
        ScaledGraphics.constants[63] = 191 + 83 - 262 + 215 ^ 16 + 83 - 89 + 186;
    }

}
