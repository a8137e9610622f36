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
}
