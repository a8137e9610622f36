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

    // Kinds of the requests below.
    private static final byte CREATE_CHARACTER = 60;
    private static final byte REQUEST = 61;

    // A new character: its name, gender (0 or 1) and head part id.
    public void createCharacter(String name, int gender, int headId) {
        ServerClient message = new ServerClient(CREATE_CHARACTER);
        try {
            message.getDataOutput().writeUTF(name);
            message.getDataOutput().writeByte(gender);
            message.getDataOutput().writeShort(headId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        send(message);
    }

    // Asks for a resource by id: type 0 is an image, 1 its frame data.
    public void request(byte type, int id) {
        ServerClient message = new ServerClient(REQUEST);
        try {
            message.getDataOutput().writeByte(type);
            message.getDataOutput().writeShort(id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        send(message);
    }
}
