import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.Vector;

/**
 * The image ids a projectile (MovingSprite) is drawn with, one per frame type: flat, slanted and
 * diagonal. Its static part also runs the login-server exchange: it sends a handshake, reads the
 * accept flag, notice text and server list, and fills the server list and login screen from them.
 */
public final class ProjectileImages
{
    /**
     * constants[0] is the length of a three-space string, so every instance gets three ids;
     * instances are only created after the static block has filled constants.
     */
    public int[] imageIds = new int[ProjectileImages.constants[0]];
    /**
     * True once a reply's first line was "1", and false after any other reply. While it is true no
     * handshake is sent.
     */
    public static boolean initialized;
    /**
     * Set once a handshake has been sent and never cleared here. From then on the connecting
     * screen is not shown again.
     */
    public static boolean reconnecting;
    /**
     * connectToServer loops only while this is true, so it must be set before the call or the
     * method returns at once.
     */
    public static boolean serverListLoaded;
    /**
     * Holds the trimmed names from each accepted reply's comma list, in arrival order, with
     * repeats kept.
     */
    public static Vector serverList;
    /**
     * Filled by initConstants at the start of the static block. Every table size, array index and
     * the port below read from it.
     */
    private static int[] constants;
    
    static {
        // Must stay first in the static block, because every table size and index below is read
        // from constants.
        initConstants();
        // The same frame tables as MovingSprite's sectionFrames, sectionBounds and sectionTransforms;
        // nothing keeps them.
        final byte[] sectionFrames = new byte[ProjectileImages.constants[5]];
        // An index outside a table's length would throw here and fail class initialization, so
        // sizes and indices must agree.
        sectionFrames[ProjectileImages.constants[3]] = (byte)ProjectileImages.constants[3];
        sectionFrames[ProjectileImages.constants[2]] = (byte)ProjectileImages.constants[2];
        sectionFrames[ProjectileImages.constants[4]] = (byte)ProjectileImages.constants[4];
        sectionFrames[ProjectileImages.constants[0]] = (byte)ProjectileImages.constants[2];
        sectionFrames[ProjectileImages.constants[6]] = (byte)ProjectileImages.constants[3];
        sectionFrames[ProjectileImages.constants[7]] = (byte)ProjectileImages.constants[2];
        sectionFrames[ProjectileImages.constants[8]] = (byte)ProjectileImages.constants[4];
        sectionFrames[ProjectileImages.constants[9]] = (byte)ProjectileImages.constants[2];
        sectionFrames[ProjectileImages.constants[10]] = (byte)ProjectileImages.constants[3];
        sectionFrames[ProjectileImages.constants[11]] = (byte)ProjectileImages.constants[2];
        sectionFrames[ProjectileImages.constants[12]] = (byte)ProjectileImages.constants[4];
        sectionFrames[ProjectileImages.constants[13]] = (byte)ProjectileImages.constants[2];
        sectionFrames[ProjectileImages.constants[14]] = (byte)ProjectileImages.constants[3];
        sectionFrames[ProjectileImages.constants[15]] = (byte)ProjectileImages.constants[2];
        sectionFrames[ProjectileImages.constants[16]] = (byte)ProjectileImages.constants[4];
        sectionFrames[ProjectileImages.constants[17]] = (byte)ProjectileImages.constants[2];
        sectionFrames[ProjectileImages.constants[18]] = (byte)ProjectileImages.constants[3];
        sectionFrames[ProjectileImages.constants[19]] = (byte)ProjectileImages.constants[2];
        sectionFrames[ProjectileImages.constants[20]] = (byte)ProjectileImages.constants[4];
        sectionFrames[ProjectileImages.constants[21]] = (byte)ProjectileImages.constants[2];
        sectionFrames[ProjectileImages.constants[22]] = (byte)ProjectileImages.constants[3];
        sectionFrames[ProjectileImages.constants[23]] = (byte)ProjectileImages.constants[2];
        sectionFrames[ProjectileImages.constants[24]] = (byte)ProjectileImages.constants[4];
        sectionFrames[ProjectileImages.constants[25]] = (byte)ProjectileImages.constants[2];
        sectionFrames[ProjectileImages.constants[26]] = (byte)ProjectileImages.constants[3];
        final int[] sectionBounds = new int[ProjectileImages.constants[20]];
        sectionBounds[ProjectileImages.constants[3]] = ProjectileImages.constants[3];
        sectionBounds[ProjectileImages.constants[2]] = ProjectileImages.constants[17];
        sectionBounds[ProjectileImages.constants[4]] = ProjectileImages.constants[27];
        sectionBounds[ProjectileImages.constants[0]] = ProjectileImages.constants[28];
        sectionBounds[ProjectileImages.constants[6]] = ProjectileImages.constants[29];
        sectionBounds[ProjectileImages.constants[7]] = ProjectileImages.constants[30];
        sectionBounds[ProjectileImages.constants[8]] = ProjectileImages.constants[31];
        sectionBounds[ProjectileImages.constants[9]] = ProjectileImages.constants[32];
        sectionBounds[ProjectileImages.constants[10]] = ProjectileImages.constants[33];
        sectionBounds[ProjectileImages.constants[11]] = ProjectileImages.constants[34];
        sectionBounds[ProjectileImages.constants[12]] = ProjectileImages.constants[35];
        sectionBounds[ProjectileImages.constants[13]] = ProjectileImages.constants[36];
        sectionBounds[ProjectileImages.constants[14]] = ProjectileImages.constants[37];
        sectionBounds[ProjectileImages.constants[15]] = ProjectileImages.constants[38];
        sectionBounds[ProjectileImages.constants[16]] = ProjectileImages.constants[39];
        sectionBounds[ProjectileImages.constants[17]] = ProjectileImages.constants[40];
        sectionBounds[ProjectileImages.constants[18]] = ProjectileImages.constants[41];
        sectionBounds[ProjectileImages.constants[19]] = ProjectileImages.constants[42];
        final int[] sectionTransforms = new int[ProjectileImages.constants[18]];
        sectionTransforms[ProjectileImages.constants[3]] = ProjectileImages.constants[3];
        sectionTransforms[ProjectileImages.constants[2]] = ProjectileImages.constants[3];
        sectionTransforms[ProjectileImages.constants[4]] = ProjectileImages.constants[3];
        sectionTransforms[ProjectileImages.constants[0]] = ProjectileImages.constants[9];
        sectionTransforms[ProjectileImages.constants[6]] = ProjectileImages.constants[8];
        sectionTransforms[ProjectileImages.constants[7]] = ProjectileImages.constants[8];
        sectionTransforms[ProjectileImages.constants[8]] = ProjectileImages.constants[8];
        sectionTransforms[ProjectileImages.constants[9]] = ProjectileImages.constants[4];
        sectionTransforms[ProjectileImages.constants[10]] = ProjectileImages.constants[4];
        sectionTransforms[ProjectileImages.constants[11]] = ProjectileImages.constants[0];
        sectionTransforms[ProjectileImages.constants[12]] = ProjectileImages.constants[0];
        sectionTransforms[ProjectileImages.constants[13]] = ProjectileImages.constants[6];
        sectionTransforms[ProjectileImages.constants[14]] = ProjectileImages.constants[7];
        sectionTransforms[ProjectileImages.constants[15]] = ProjectileImages.constants[7];
        sectionTransforms[ProjectileImages.constants[16]] = ProjectileImages.constants[7];
        sectionTransforms[ProjectileImages.constants[17]] = ProjectileImages.constants[2];
        // Created once during class initialization. connectToServer only appends to it and never
        // clears it.
        ProjectileImages.serverList = new Vector();
    }
    
    /**
     * Same as n == 0. The callers turn a boolean into 1 or 0 before testing it.
     */
    private static boolean isZero(final int n) {
        return n == 0;
    }
    
    /**
     * Same as n != 0, with booleans passed as 1 or 0.
     */
    private static boolean isNonZero(final int n) {
        return n != 0;
    }
    
    /**
     * Same as a < b. It is the bound test of every loop in connectToServer.
     */
    private static boolean isLess(final int a, final int b) {
        return a < b;
    }
    
    /**
     * Same as o != null. It is used for the socket and the stored throwable in the finally block.
     */
    private static boolean isNotNull(final Object o) {
        return o != null;
    }
    
    /**
     * Entries 0, 2 and 4 are string lengths 3, 1 and 2; connectToServer uses them as field indices
     * when splitting a server entry (1 host, 2 port, 3 type).
     */
    private static void initConstants() {
        (ProjectileImages.constants = new int[43])[0] = "   ".length();
        // connectToServer uses this entry as the port it connects to.
        ProjectileImages.constants[1] = -(7 ^ 0x4F) & (~0x2008 & 0x3FDF);
        ProjectileImages.constants[2] = " ".length();
        // Every loop in connectToServer starts at this entry, and serverListLoaded takes its
        // non-zero test once a full list is applied.
        ProjectileImages.constants[3] = (0x60 ^ 0x59 ^ (0x90 ^ 0xBC)) & (0x49 ^ 0x56 ^ (0x3D ^ 0x37) ^ -" ".length());
        ProjectileImages.constants[4] = "  ".length();
        ProjectileImages.constants[5] = 0x5F ^ 0x52 ^ (0x4C ^ 0x58);
        ProjectileImages.constants[6] = 0x57 ^ 0x53;
        ProjectileImages.constants[7] = 0x2D ^ 0x28;
        ProjectileImages.constants[8] = 0x25 ^ 0x49 ^ (0x28 ^ 0x42);
        ProjectileImages.constants[9] = 0x3C ^ 0x49 ^ (0xC4 ^ 0xB6);
        ProjectileImages.constants[10] = 74 + 164 - 68 + 15 ^ 17 + 73 - 42 + 129;
        ProjectileImages.constants[11] = 0x50 ^ 0x59;
        ProjectileImages.constants[12] = 0 ^ 0xA;
        ProjectileImages.constants[13] = 0x97 ^ 0x8B ^ (0xA7 ^ 0xB0);
        ProjectileImages.constants[14] = 43 + 110 - 13 + 2 ^ 12 + 54 - 62 + 126;
        ProjectileImages.constants[15] = 0x1D ^ 0x10;
        ProjectileImages.constants[16] = 0x6C ^ 0x62;
        ProjectileImages.constants[17] = 0xEB ^ 0xC0 ^ (0xB9 ^ 0x9D);
        ProjectileImages.constants[18] = 0xC ^ 0x62 ^ (0x55 ^ 0x2B);
        ProjectileImages.constants[19] = 0x61 ^ 0x70;
        ProjectileImages.constants[20] = 0x3B ^ 0x29;
        ProjectileImages.constants[21] = 0xD3 ^ 0xC0;
        ProjectileImages.constants[22] = 0x3A ^ 0x41 ^ (0xF3 ^ 0x9C);
        ProjectileImages.constants[23] = 3 + 90 - -6 + 71 ^ 161 + 154 - 175 + 51;
        ProjectileImages.constants[24] = 0x11 ^ 7;
        ProjectileImages.constants[25] = 0x70 ^ 0x36 ^ (0x56 ^ 7);
        ProjectileImages.constants[26] = 0x91 ^ 0x89;
        ProjectileImages.constants[27] = 0x4B ^ 0x6E;
        ProjectileImages.constants[28] = 0xE ^ 0x6F ^ (0x39 ^ 0x6C);
        ProjectileImages.constants[29] = 0x78 ^ 0x33;
        ProjectileImages.constants[30] = 0x3C ^ 4 ^ (0xC7 ^ 0x96);
        ProjectileImages.constants[31] = 67 + 98 - 86 + 48;
        ProjectileImages.constants[32] = (0x33 ^ 0x45) + (0x77 ^ 0x79) - (0x54 ^ 0x59) + (0xBD ^ 0xAA);
        ProjectileImages.constants[33] = 101 + 50 - -8 + 6;
        ProjectileImages.constants[34] = 77 + 182 - 200 + 136;
        ProjectileImages.constants[35] = 4 + 94 - -6 + 113;
        ProjectileImages.constants[36] = 56 + 44 - 34 + 166;
        ProjectileImages.constants[37] = (0x43 ^ 0x5B) + (0xF6 ^ 0xAA) - -(0x6F ^ 0x2A) + (0x60 ^ 0x26);
        ProjectileImages.constants[38] = -(~0x4828 & 0x4E69) & (~0x3082 & 0x37DF);
        ProjectileImages.constants[39] = -(~0xAB6 & 0x3EBF) & (~0 & 0x353B);
        ProjectileImages.constants[40] = ~0x58A8 & 0x59EA;
        ProjectileImages.constants[41] = ~0x5E00 & 0x5F59;
        ProjectileImages.constants[42] = -(~0x1909 & 0x5B8F) & (~0x3400 & 0x77F7);
    }
    
    /**
     * Retries while serverListLoaded is true, waiting 3120 ms before every attempt, the first
     * included. Each accepted connection ends by setting serverListLoaded from constants[3] != 0,
     * which is the only exit from the loop.
     */
    public static void connectToServer() {
        // Each pass makes at most one connection. A failure anywhere in it leaves serverListLoaded
        // unchanged, so the next pass tries again.
        while (isNonZero(ProjectileImages.serverListLoaded ? 1 : 0)) {
            try {
                // The waiting screen shows only until a handshake has been sent, because that step
                // sets reconnecting.
                if (isZero(ProjectileImages.reconnecting ? 1 : 0)) {
                    ClientUi.showConnecting();
                }
                // An interrupted sleep throws InterruptedException, which the outermost catch
                // swallows, so the loop carries on.
                Thread.sleep(3120L);
                final String s = "203.0.113.10";
                final int n = ProjectileImages.constants[1];
                try {
                    // A failure to open ends in the catch at the bottom of the loop body, which
                    // prints it and shows the connection-error message.
                    final Socket socket = SocketFactory.open(s, n);
                    // Holds the throwable from the body so that the finally block can attach a
                    // close failure to it as suppressed instead of replacing it.
                    Throwable t4 = null;
                    try {

                        final OutputStream outputStream;
                        // Autoflush is on, since constants[2] is 1, so println sends the handshake
                        // at once with no explicit flush. Both directions use UTF-8.
                        final PrintWriter printWriter = new PrintWriter(new OutputStreamWriter(outputStream = socket.getOutputStream(), "UTF-8"), ProjectileImages.constants[2] != 0);
                        final InputStream inputStream;
                        // Both streams belong to the socket. Only socket.close in the finally
                        // block releases them.
                        final BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream = socket.getInputStream(), "UTF-8"));
                        // Once the server has accepted the client, initialized stays true and
                        // later connections skip the handshake.
                        if (isZero(ProjectileImages.initialized ? 1 : 0)) {
                            printWriter.println(Protocol.handshake);
                            // constants[2] is 1, so this always sets reconnecting to true.
                            ProjectileImages.reconnecting = (ProjectileImages.constants[2] != 0);
                        }
                        // The first reply line is "1" when the server accepts the client; otherwise the next line is a message to show
                        ProjectileImages.initialized = bufferedReader.readLine().trim().equals("1");
                        // If the stream closes before the first line, readLine returns null and
                        // trim throws, which reaches the connection-error message.
                        if (isZero(ProjectileImages.initialized ? 1 : 0)) {
                            ClientUi.showMessage(bufferedReader.readLine());
                        }
                        else {
                            // After the "1" line the reply is: a title line, a count N, N body
                            // lines, a footer line, the server entry line, and a comma list line.
                            final String line = bufferedReader.readLine();
                            // A count that is not an integer throws NumberFormatException, which
                            // reaches the connection-error message. A count of zero or less gives
                            // an empty body.
                            final int int1 = Integer.parseInt(bufferedReader.readLine());
                            final StringBuffer sb = new StringBuffer();
                            for (int n2 = ProjectileImages.constants[3]; isLess(n2, int1); ++n2) {
                                // Each body line gets its own trailing newline, so a non-empty
                                // body always ends with "\n".
                                sb.append(bufferedReader.readLine()).append("\n");
                            }
                            // Nothing is queued until the footer has been read, so a read error in
                            // the title, count or body leaves the queue untouched.
                            final String line2 = bufferedReader.readLine();
                            // Every accepted connection appends this title, body and footer triple
                            // again in the same order.
                            MessageQueue.messages.addElement(line);
                            MessageQueue.messages.addElement(sb.toString());
                            MessageQueue.messages.addElement(line2);
                            // The server entry line is read here but parsed only after the names
                            // below are stored, so a bad entry never removes them.
                            final String line3 = bufferedReader.readLine();
                            // serverList is never cleared here, so each accepted connection
                            // appends its names to the earlier ones.
                            final String[] a = NetHelper.split(bufferedReader.readLine(), ",");
                            for (int n3 = ProjectileImages.constants[3]; isLess(n3, a.length); ++n3) {
                                ProjectileImages.serverList.addElement(a[n3].trim());
                            }
                            // This is cleared before the entries are parsed, so it stays cleared
                            // even when the parse below fails.
                            ClientUi.activeDialog = null;
                            // A parse failure from here on shows the server-list message and is
                            // not rethrown, so the socket still closes through the normal path.
                            try {
                                // Each server entry has the form name:host:port:type
                                final String[] a2 = NetHelper.split(line3, ",");
                                // The five arrays are replaced before parsing starts. If an entry
                                // fails partway, they stay at the new length with the remaining
                                // slots unset, and the save is skipped.
                                MainMidlet.itemNames = new String[a2.length];
                                MainMidlet.itemHosts = new String[a2.length];
                                MainMidlet.itemPorts = new short[a2.length];
                                MainMidlet.itemTypes = new byte[a2.length];
                                MainMidlet.itemIds = new int[a2.length];
                                for (int n4 = ProjectileImages.constants[3]; isLess(n4, a2.length); ++n4) {
                                    // A colon inside a field shifts every field after it.
                                    final String[] a3 = NetHelper.split(a2[n4].trim(), ":");
                                    MainMidlet.itemNames[n4] = a3[ProjectileImages.constants[3]];
                                    MainMidlet.itemHosts[n4] = a3[ProjectileImages.constants[2]];
                                    // Ports above 32767 and types outside -128..127 throw
                                    // NumberFormatException. An entry with fewer than four fields
                                    // throws an index exception. Both end in the catch below.
                                    MainMidlet.itemPorts[n4] = Short.parseShort(a3[ProjectileImages.constants[4]]);
                                    MainMidlet.itemTypes[n4] = Byte.parseByte(a3[ProjectileImages.constants[0]]);
                                    // ids record each entry's position in the list as received,
                                    // before the save runs.
                                    MainMidlet.itemIds[n4] = n4;
                                }
                                // The save and the screen refreshes run only after every entry
                                // has parsed.
                                MainMidlet.saveServerList();
                                Loader.load();
                                ClientUi.refresh();
                                ClientUi.serverScreen.activate();
                                ProjectileImages.serverListLoaded = (ProjectileImages.constants[3] != 0);
                            }
                            catch (Exception ex3) {
                                ClientUi.showMessage("L\u1ed7i load danh s\u00e1ch server");
                            }
                        }
                    }
                    catch (Throwable t5) {
                        t4 = t5;
                        // The failure is rethrown after it is recorded, so the finally block
                        // closes the socket and the catch below still sees it.
                        throw t5;
                    }
                    finally {
                        if (isNotNull(socket)) {
                            if (isNotNull(t4)) {
                                try {
                                    // A close failure on this path is attached to the body's
                                    // throwable and never masks it.
                                    socket.close();
                                }
                                catch (Throwable t6) {
                                    t4.addSuppressed(t6);
                                }
                            }
                            else {
                                // On the normal path a close failure is not caught here. It
                                // reaches the catch below even after a list was applied, when
                                // serverListLoaded has already been cleared.
                                socket.close();
                            }
                        }
                    }
                }
                catch (Exception ex4) {
                    // Any failure to connect or read is printed and shown to the user; the loop
                    // tries again after the next pause.
                    ex4.printStackTrace();
                    // The same message also covers a bad count, a closed stream and a failed
                    // close, not only a failed connection.
                    ClientUi.showMessage("Kh\u00f4ng th\u1ec3 k\u1ebft n\u1ed1i t\u1edbi server");
                }
            }
            catch (Exception ex) {}
        }
    }
}
