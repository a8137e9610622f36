import javax.microedition.rms.RecordStore;

/**
 * Byte records in RMS, one record store per name, and the settings read once the server list
 * has arrived.
 */
public final class Loader {
    /**
     * Reads only record 1. Returns null when the store does not exist, has no records or any RMS
     * call fails. It never creates the store.
     */
    public static byte[] load(String name) {
        try {
            RecordStore store = RecordStore.openRecordStore(name, false);
            try {
                return store.getNumRecords() > 0 ? store.getRecord(1) : null;
            } finally {
                store.closeRecordStore();
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Creates the store if needed and keeps a single record: record 1 is overwritten, not added
     * to. Errors, including null data, are printed and dropped.
     */
    public static void save(String name, byte[] data) {
        try {
            RecordStore store = RecordStore.openRecordStore(name, true);
            try {
                if (store.getNumRecords() > 0) {
                    store.setRecord(1, data, 0, data.length);
                } else {
                    store.addRecord(data, 0, data.length);
                }
            } finally {
                store.closeRecordStore();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Selects the saved server on the list screen once the list is there.
    public static void load() {
        int saved = SavedServer.index();
        // A saved index outside the current list leaves the selection unchanged.
        if (saved >= 0 && MainMidlet.itemNames != null && saved < MainMidlet.itemNames.length) {
            ServerListScreen.getInstance().selected = saved;
        }
    }
}
