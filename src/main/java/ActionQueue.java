/**
 * Sends the client's requests to the game server: each request is one ServerClient of its own
 * kind, written through the session.
 */
public final class ActionQueue {
    private static ActionQueue instance;

    public static ActionQueue getInstance() {
        if (instance == null) {
            instance = new ActionQueue();
        }
        return instance;
    }

    private void send(ServerClient message) {
        Session.instance.send(message);
    }

    // Effects II (kinds 80..89): ICON asks for the image of an icon by id (TimedLabel); the reply
    // has the same kind and holds the id and the image bytes, int length first.
    public static final byte ICON = 80;

    public void requestIcon(short id) {
        try {
            ServerClient message = new ServerClient(ICON);
            message.getDataOutput().writeShort(id);
            send(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
