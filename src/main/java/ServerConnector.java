import java.util.Vector;

/**
 * One chat tab of ServerMenu: its name (host), its kind id and the messages posted into it.
 * A message may start with a colour tag such as "c8".
 */
public final class ServerConnector {
    public String host;
    public int id;
    public Vector messages;

    public ServerConnector(String name, int id) {
        this.host = name;
        this.id = id;
        this.messages = new Vector();
    }

    public final void sendMessage(String text) {
        this.messages.addElement(text);
    }

    // A message from someone: "tag: text".
    public final void sendTaggedMessage(String tag, String text) {
        this.sendMessage(tag + ": " + text);
    }
}
