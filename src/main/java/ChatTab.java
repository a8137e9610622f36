import java.util.Vector;

/**
 * One chat tab of ChatTabs: its name, its kind id and the messages posted into it.
 * A message may start with a colour tag such as "c8".
 */
public final class ChatTab {
    public String name;
    public int id;
    /**
     * Kept in the order they were posted.
     */
    public Vector messages;

    public ChatTab(String name, int id) {
        this.name = name;
        this.id = id;
        this.messages = new Vector();
    }

    public final void addMessage(String text) {
        this.messages.addElement(text);
    }

    // A message from someone: "sender: text".
    public final void addTaggedMessage(String sender, String text) {
        // Sender "A" with text "hi" gives "A: hi".
        this.addMessage(sender + ": " + text);
    }
}
