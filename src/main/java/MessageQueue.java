import java.util.Vector;

/**
 * Notices from the list server, kept as triples: title, body, footer.
 */
public final class MessageQueue {
    /**
     * A raw Vector. Every connect pass that reads a notice appends another triple.
     */
    public static Vector messages = new Vector();
}
