import java.util.Vector;

/**
 * Sends the client's requests to the game server: each request is one Message of its own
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

    /**
     * Every request goes through the one shared Session.
     */
    private void send(Message message) {
        Session.instance.send(message);
    }

    // Kinds of the requests below.
    private static final byte CREATE_CHARACTER = 60;

    // A new character: its name, gender (0 or 1) and head part id.
    public void createCharacter(String name, int gender, int headId) {
        // Body: name as UTF (two-byte length, then the text), gender byte, head id short. A write
        // failure is only printed, and the message is still sent with whatever was written.
        Message message = new Message(CREATE_CHARACTER);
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

    /**
     * Body: type byte, id short. Unlike createCharacter, a failure here skips the send.
     */
    public void request(byte type, short id) {
        try {
            Message message = new Message(REQUEST);
            message.getDataOutput().writeByte(type);
            message.getDataOutput().writeShort(id);
            send(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void requestSkillEffect(short id) {
        try {
            Message message = new Message(SKILL_EFFECT);
            message.getDataOutput().writeShort(id);
            send(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Icons (kinds 80..89): ICON asks for the image of an icon by id (TimedLabel); the reply
    // has the same kind and holds the id and the image bytes, int length first.
    public static final byte ICON = 80;

    public void requestIcon(short id) {
        try {
            Message message = new Message(ICON);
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

    /**
     * One int body for the item requests. A failed write still sends the message.
     */
    private void sendInt(byte kind, int value) {
        Message message = new Message(kind);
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
        // The local list is cleared before the request goes out. The request has no body.
        GameState.dialogs.removeAllElements();
        send(new Message(CLOSE_DIALOGS));
    }

    public void sendAttack(Vector mobs, Vector players, int skill) {
        Message message = new Message(ATTACK);
        try {
            // Body: mob count byte, each mob id int, player count byte, each player id int, skill
            // byte. Counts go as one byte, so only their low 8 bits are sent. A skill of -1 goes
            // as byte 0xFF.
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

    public void setPkMode(int mode) {
        Message message = new Message(PK_STATE);
        try {
            message.getDataOutput().writeByte(mode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        send(message);
    }

    public void sendMenu(int npc, int menu, int option) {
        Message message = new Message(MENU);
        try {
            // npc goes as a short, menu and option as bytes. Larger values keep only their low
            // bits.
            message.getDataOutput().writeShort(npc);
            message.getDataOutput().writeByte(menu);
            message.getDataOutput().writeByte(option);
        } catch (Exception e) {
            e.printStackTrace();
        }
        send(message);
    }

    public void revive(boolean here) {
        Message message = new Message(REVIVE);
        try {
            // true revives in place, false in the village.
            message.getDataOutput().writeBoolean(here);
        } catch (Exception e) {
            e.printStackTrace();
        }
        send(message);
    }

    public void changeMap(int map) {
        Message message = new Message(CHANGE_MAP);
        try {
            message.getDataOutput().writeShort(map);
        } catch (Exception e) {
            e.printStackTrace();
        }
        send(message);
    }

    public void changeZone(int zone) {
        Message message = new Message(CHANGE_ZONE);
        try {
            message.getDataOutput().writeShort(zone);
        } catch (Exception e) {
            e.printStackTrace();
        }
        send(message);
    }

    public void buy(int item, int count) {
        Message message = new Message(BUY);
        try {
            message.getDataOutput().writeInt(item);
            message.getDataOutput().writeByte(count);
        } catch (Exception e) {
            e.printStackTrace();
        }
        send(message);
    }

    // More auto-task requests (kinds 110..139): target, trade, upgrade, shop, talk, refresh.
    // Numbers go as ints, an item as its bag index (-1 none), an item list as count and indexes.
    public static final byte SELECT_TARGET = 110;
    public static final byte REQUEST_TRADE = 111;
    public static final byte TRADE_ITEMS = 112;
    public static final byte CONFIRM_TRADE = 113;
    public static final byte UPGRADE = 115;
    public static final byte SHOP_ADD = 116;
    public static final byte TALK = 117;
    public static final byte CANCEL = 118;
    public static final byte SELECT = 119;
    public static final byte REFRESH = 120;

    /**
     * Shared body layout: each value as an int. Then, if items is non-null, a count byte and each
     * item's itemId (-1 for a null slot). Then, if flag is 0 or more, a boolean, where any
     * non-zero flag is true. Pass null items and a flag of -1 to leave those parts out. Example:
     * upgrade with item id 7, two crystals and gold writes int 7, byte 2, two ints, then true.
     */
    private void send(byte kind, int[] values, BagItem[] items, int flag) {
        try {
            Message message = new Message(kind);
            for (int i = 0; i < values.length; i++) {
                message.getDataOutput().writeInt(values[i]);
            }
            if (items != null) {
                message.getDataOutput().writeByte(items.length);
                for (int i = 0; i < items.length; i++) {
                    message.getDataOutput().writeInt(items[i] == null ? -1 : items[i].itemId);
                }
            }
            if (flag >= 0) {
                message.getDataOutput().writeBoolean(flag != 0);
            }
            send(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // A ground item by its object id.
    public void selectTarget(int objectId) {
        send(SELECT_TARGET, new int[] {objectId}, null, -1);
    }

    // Asks the player with this id to trade.
    public void requestTrade(int playerId) {
        send(REQUEST_TRADE, new int[] {playerId}, null, -1);
    }

    // Puts the items in the trade window (mode 0: one's own side).
    public void sendItems(int mode, BagItem[] items) {
        send(TRADE_ITEMS, new int[] {mode}, items, -1);
    }

    public void confirmTrade() {
        send(CONFIRM_TRADE, new int[0], null, -1);
    }

    // Upgrades the item with the crystals; gold says whether money is used too.
    public void upgrade(BagItem item, BagItem[] crystals, boolean gold) {
        // A null item goes as -1, like a null slot in the list.
        send(UPGRADE, new int[] {item == null ? -1 : item.itemId}, crystals, gold ? 1 : 0);
    }

    // Buys count of entry item of the shop's list tab (buy names an item template instead).
    public void buyFromShop(int tab, int item, int count) {
        send(SHOP_ADD, new int[] {tab, item, count}, null, -1);
    }

    // Talks to the NPC (option).
    public void talk(byte npc, int option) {
        // The byte npc is widened and sent as a full int.
        send(TALK, new int[] {npc, option}, null, -1);
    }

    // AutoPlayer's quest 11 sends it for each player on the map.
    public void cancel(int playerId) {
        send(CANCEL, new int[] {playerId}, null, -1);
    }

    // The worn item of this body type.
    public void select(int type) {
        send(SELECT, new int[] {type}, null, -1);
    }

    // Asks the server to send the player's state again.
    public void refresh() {
        send(REFRESH, new int[0], null, -1);
    }
}
