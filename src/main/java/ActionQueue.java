import java.util.Vector;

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

    // Auto tasks (kinds 90..109). Ids are ints, counts and options bytes, maps and zones shorts:
    // use, throw away (remove) or pick up an item; close the open dialogs; attack the mobs (their
    // ids) and the players (their ids) with a skill (-1 a plain hit); the PK mode (0 off, 3 on);
    // an NPC's menu option; revive where the player fell or in the village; go to a map or a zone
    // of the current map; buy a count of an item.
    public static final byte USE_ITEM = 90;
    public static final byte REMOVE = 91;
    public static final byte PICK_UP = 92;
    public static final byte CLOSE_DIALOGS = 93;
    public static final byte ATTACK = 94;
    public static final byte PK_STATE = 95;
    public static final byte MENU = 96;
    public static final byte REVIVE = 97;
    public static final byte CHANGE_MAP = 98;
    public static final byte CHANGE_ZONE = 99;
    public static final byte BUY = 100;

    private void sendInt(byte kind, int value) {
        ServerClient message = new ServerClient(kind);
        try {
            message.getDataOutput().writeInt(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        send(message);
    }

    public void useItem(int id) {
        sendInt(USE_ITEM, id);
    }

    public void remove(int id) {
        sendInt(REMOVE, id);
    }

    public void pickUp(int id) {
        sendInt(PICK_UP, id);
    }

    public void closeDialogs() {
        GameState.dialogs.removeAllElements();
        send(new ServerClient(CLOSE_DIALOGS));
    }

    public void sendAttack(Vector mobs, Vector players, int skill) {
        ServerClient message = new ServerClient(ATTACK);
        try {
            message.getDataOutput().writeByte(mobs.size());
            for (int i = 0; i < mobs.size(); i++) {
                message.getDataOutput().writeInt(((Mob) mobs.elementAt(i)).id);
            }
            message.getDataOutput().writeByte(players.size());
            for (int i = 0; i < players.size(); i++) {
                message.getDataOutput().writeInt(((Player) players.elementAt(i)).id);
            }
            message.getDataOutput().writeByte(skill);
        } catch (Exception e) {
            e.printStackTrace();
        }
        send(message);
    }

    public void setState(int state) {
        ServerClient message = new ServerClient(PK_STATE);
        try {
            message.getDataOutput().writeByte(state);
        } catch (Exception e) {
            e.printStackTrace();
        }
        send(message);
    }

    public void sendMenu(int npc, int menu, int option) {
        ServerClient message = new ServerClient(MENU);
        try {
            message.getDataOutput().writeShort(npc);
            message.getDataOutput().writeByte(menu);
            message.getDataOutput().writeByte(option);
        } catch (Exception e) {
            e.printStackTrace();
        }
        send(message);
    }

    public void revive(boolean here) {
        ServerClient message = new ServerClient(REVIVE);
        try {
            message.getDataOutput().writeBoolean(here);
        } catch (Exception e) {
            e.printStackTrace();
        }
        send(message);
    }

    public void changeMap(int map) {
        ServerClient message = new ServerClient(CHANGE_MAP);
        try {
            message.getDataOutput().writeShort(map);
        } catch (Exception e) {
            e.printStackTrace();
        }
        send(message);
    }

    public void changeZone(int zone) {
        ServerClient message = new ServerClient(CHANGE_ZONE);
        try {
            message.getDataOutput().writeShort(zone);
        } catch (Exception e) {
            e.printStackTrace();
        }
        send(message);
    }

    public void buy(int item, int count) {
        ServerClient message = new ServerClient(BUY);
        try {
            message.getDataOutput().writeInt(item);
            message.getDataOutput().writeByte(count);
        } catch (Exception e) {
            e.printStackTrace();
        }
        send(message);
    }
}
