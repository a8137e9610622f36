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

    // Effects (kinds 70..79). request(type, id) asks for type 0 an effect's image, 1 an effect's
    // frame data, IMAGE an image by id; requestSkillEffect(id) a skill animation's data. Each reply
    // has the request's kind and holds the type (REQUEST only), the id and the bytes, int length first.
    public static final byte REQUEST = 70;
    public static final byte SKILL_EFFECT = 71;
    public static final byte IMAGE = 2;

    public void request(byte type, short id) {
        try {
            ServerClient message = new ServerClient(REQUEST);
            message.getDataOutput().writeByte(type);
            message.getDataOutput().writeShort(id);
            send(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void requestSkillEffect(short id) {
        try {
            ServerClient message = new ServerClient(SKILL_EFFECT);
            message.getDataOutput().writeShort(id);
            send(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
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
