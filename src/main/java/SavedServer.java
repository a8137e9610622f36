/**
 * The server chosen last time, kept in RMS.
 */
public final class SavedServer {
    // The saved server index, or -1 when none has been chosen.
    public static int index() {
        byte[] data = Loader.load("server");
        // Big-endian. Fewer than four bytes, as when nothing was saved, read as -1.
        return data == null || data.length < 4 ? -1
                : (data[0] & 0xff) << 24 | (data[1] & 0xff) << 16 | (data[2] & 0xff) << 8 | (data[3] & 0xff);
    }

    public static void save(int index) {
        // Example: 258 is stored as 0, 0, 1, 2. Saving -1 reads back as none.
        Loader.save("server", new byte[] {(byte) (index >> 24), (byte) (index >> 16), (byte) (index >> 8), (byte) index});
    }
}
