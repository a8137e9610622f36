import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.Vector;

public class AutoPlayer extends AutoBase
{
    private static int[] classWeapons;
    
    private static int[] skillCodes;
    private static int[] constants;
    private static int[] itemCodes;
    public static boolean serverReady;
    public static boolean running;
    public static boolean handshakeSent;
    private static int[] potionCodes;
    private static int[] level20Books;
    private int state;
    private static int[] level15Books;
    private static int[] mapCodes;
    public static Vector messages;
    
    static {
        // This must run first because every table below is sized and indexed from constants.
        // Moving it later makes the first lookup throw NullPointerException.
        initConstants();
        // Every table has constants[12] = 7 entries, filled at indexes 0..6 (constants 0, 4, 10,
        // 13, 2, 8, 9 hold 0..6). Any value used to index them, such as player.charClass.index, must
        // be in 0..6 or the lookup throws. For example, classWeapons becomes {0, 94, 114, 99, 109,
        // 105, 119}. From index 1 on, potionCodes, level15Books and level20Books grow in steps
        // of 9, starting at 40, 41 and 42, and each holds -1 at index 0.
        AutoPlayer.skillCodes = new int[AutoPlayer.constants[12]];
        AutoPlayer.skillCodes[AutoPlayer.constants[0]] = AutoPlayer.constants[0];
        AutoPlayer.skillCodes[AutoPlayer.constants[4]] = AutoPlayer.constants[4];
        AutoPlayer.skillCodes[AutoPlayer.constants[10]] = AutoPlayer.constants[4];
        AutoPlayer.skillCodes[AutoPlayer.constants[13]] = AutoPlayer.constants[47];
        AutoPlayer.skillCodes[AutoPlayer.constants[2]] = AutoPlayer.constants[47];
        AutoPlayer.skillCodes[AutoPlayer.constants[8]] = AutoPlayer.constants[48];
        AutoPlayer.skillCodes[AutoPlayer.constants[9]] = AutoPlayer.constants[48];
        AutoPlayer.itemCodes = new int[AutoPlayer.constants[12]];
        AutoPlayer.itemCodes[AutoPlayer.constants[0]] = AutoPlayer.constants[0];
        AutoPlayer.itemCodes[AutoPlayer.constants[4]] = AutoPlayer.constants[5];
        AutoPlayer.itemCodes[AutoPlayer.constants[10]] = AutoPlayer.constants[5];
        AutoPlayer.itemCodes[AutoPlayer.constants[13]] = AutoPlayer.constants[30];
        AutoPlayer.itemCodes[AutoPlayer.constants[2]] = AutoPlayer.constants[30];
        AutoPlayer.itemCodes[AutoPlayer.constants[8]] = AutoPlayer.constants[49];
        AutoPlayer.itemCodes[AutoPlayer.constants[9]] = AutoPlayer.constants[49];
        AutoPlayer.mapCodes = new int[AutoPlayer.constants[12]];
        AutoPlayer.mapCodes[AutoPlayer.constants[0]] = AutoPlayer.constants[0];
        AutoPlayer.mapCodes[AutoPlayer.constants[4]] = AutoPlayer.constants[0];
        AutoPlayer.mapCodes[AutoPlayer.constants[10]] = AutoPlayer.constants[4];
        AutoPlayer.mapCodes[AutoPlayer.constants[13]] = AutoPlayer.constants[0];
        AutoPlayer.mapCodes[AutoPlayer.constants[2]] = AutoPlayer.constants[4];
        AutoPlayer.mapCodes[AutoPlayer.constants[8]] = AutoPlayer.constants[0];
        AutoPlayer.mapCodes[AutoPlayer.constants[9]] = AutoPlayer.constants[4];
        AutoPlayer.classWeapons = new int[AutoPlayer.constants[12]];
        AutoPlayer.classWeapons[AutoPlayer.constants[0]] = AutoPlayer.constants[0];
        AutoPlayer.classWeapons[AutoPlayer.constants[4]] = AutoPlayer.constants[15];
        AutoPlayer.classWeapons[AutoPlayer.constants[10]] = AutoPlayer.constants[16];
        AutoPlayer.classWeapons[AutoPlayer.constants[13]] = AutoPlayer.constants[17];
        AutoPlayer.classWeapons[AutoPlayer.constants[2]] = AutoPlayer.constants[18];
        AutoPlayer.classWeapons[AutoPlayer.constants[8]] = AutoPlayer.constants[19];
        AutoPlayer.classWeapons[AutoPlayer.constants[9]] = AutoPlayer.constants[20];
        AutoPlayer.potionCodes = new int[AutoPlayer.constants[12]];
        AutoPlayer.potionCodes[AutoPlayer.constants[0]] = AutoPlayer.constants[7];
        AutoPlayer.potionCodes[AutoPlayer.constants[4]] = AutoPlayer.constants[39];
        AutoPlayer.potionCodes[AutoPlayer.constants[10]] = AutoPlayer.constants[50];
        AutoPlayer.potionCodes[AutoPlayer.constants[13]] = AutoPlayer.constants[51];
        AutoPlayer.potionCodes[AutoPlayer.constants[2]] = AutoPlayer.constants[52];
        AutoPlayer.potionCodes[AutoPlayer.constants[8]] = AutoPlayer.constants[53];
        AutoPlayer.potionCodes[AutoPlayer.constants[9]] = AutoPlayer.constants[54];
        AutoPlayer.level15Books = new int[AutoPlayer.constants[12]];
        AutoPlayer.level15Books[AutoPlayer.constants[0]] = AutoPlayer.constants[7];
        AutoPlayer.level15Books[AutoPlayer.constants[4]] = AutoPlayer.constants[55];
        AutoPlayer.level15Books[AutoPlayer.constants[10]] = AutoPlayer.constants[35];
        AutoPlayer.level15Books[AutoPlayer.constants[13]] = AutoPlayer.constants[56];
        AutoPlayer.level15Books[AutoPlayer.constants[2]] = AutoPlayer.constants[57];
        AutoPlayer.level15Books[AutoPlayer.constants[8]] = AutoPlayer.constants[58];
        AutoPlayer.level15Books[AutoPlayer.constants[9]] = AutoPlayer.constants[59];
        AutoPlayer.level20Books = new int[AutoPlayer.constants[12]];
        AutoPlayer.level20Books[AutoPlayer.constants[0]] = AutoPlayer.constants[7];
        AutoPlayer.level20Books[AutoPlayer.constants[4]] = AutoPlayer.constants[60];
        AutoPlayer.level20Books[AutoPlayer.constants[10]] = AutoPlayer.constants[61];
        AutoPlayer.level20Books[AutoPlayer.constants[13]] = AutoPlayer.constants[62];
        AutoPlayer.level20Books[AutoPlayer.constants[2]] = AutoPlayer.constants[63];
        AutoPlayer.level20Books[AutoPlayer.constants[8]] = AutoPlayer.constants[64];
        AutoPlayer.level20Books[AutoPlayer.constants[9]] = AutoPlayer.constants[65];
        AutoPlayer.messages = new Vector();
    }
    
    private static boolean isNonZero(final int value) {
        return value != 0;
    }
    
    /**
     * This sums GameState.firstCrystalNeeds[tier] over the crystals (type 26) of tiers up to 4 in the bag, so
     * firstCrystalNeeds needs at least 5 entries. No matching slot gives 0.
     */
    private static int crystalWorth() {
        final BagItem[] slots = Player.self().slots;
        int worth = AutoPlayer.constants[0];
        for (int i = AutoPlayer.constants[0]; isLess(i, slots.length); ++i) {
            final BagItem crystal;
            if (isNotNull(crystal = slots[i]) && isEqual(crystal.template.type, AutoPlayer.constants[1]) && isAtMost(crystal.template.tier, AutoPlayer.constants[2])) {
                worth += GameState.firstCrystalNeeds[crystal.template.tier];
            }
        }
        return worth;
    }
    
    private static boolean isGreater(final int first, final int second) {
        return first > second;
    }
    
    // Lookup table of the integer constants used throughout this class.
    private static void initConstants() {
        // Holds 66 entries, and indexes 0 to 65 are read in this class.
        AutoPlayer.constants = new int[66];
        AutoPlayer.constants[0] = 0;
        AutoPlayer.constants[1] = 26;
        AutoPlayer.constants[2] = 4;
        AutoPlayer.constants[3] = 17;
        AutoPlayer.constants[4] = 1;
        AutoPlayer.constants[5] = 9;
        AutoPlayer.constants[6] = 28;
        AutoPlayer.constants[7] = -1;
        AutoPlayer.constants[8] = 5;
        AutoPlayer.constants[9] = 6;
        AutoPlayer.constants[10] = 2;
        AutoPlayer.constants[11] = 46;
        AutoPlayer.constants[12] = 7;
        AutoPlayer.constants[13] = 3;
        AutoPlayer.constants[14] = 194;
        AutoPlayer.constants[15] = 94;
        AutoPlayer.constants[16] = 114;
        AutoPlayer.constants[17] = 99;
        AutoPlayer.constants[18] = 109;
        AutoPlayer.constants[19] = 105;
        AutoPlayer.constants[20] = 119;
        AutoPlayer.constants[21] = 174;
        AutoPlayer.constants[22] = 124;
        AutoPlayer.constants[23] = 125;
        AutoPlayer.constants[24] = 8;
        AutoPlayer.constants[25] = 22;
        AutoPlayer.constants[26] = -2;
        AutoPlayer.constants[27] = 18;
        AutoPlayer.constants[28] = 56;
        AutoPlayer.constants[29] = 73;
        AutoPlayer.constants[30] = 10;
        AutoPlayer.constants[31] = 300;
        AutoPlayer.constants[32] = 16;
        AutoPlayer.constants[33] = 974;
        AutoPlayer.constants[34] = 240;
        AutoPlayer.constants[35] = 50;
        AutoPlayer.constants[36] = 15;
        AutoPlayer.constants[37] = 29;
        AutoPlayer.constants[38] = 212;
        AutoPlayer.constants[39] = 40;
        AutoPlayer.constants[40] = 213;
        AutoPlayer.constants[41] = 63;
        AutoPlayer.constants[42] = 20;
        AutoPlayer.constants[43] = 23;
        AutoPlayer.constants[44] = 47;
        AutoPlayer.constants[45] = 24;
        AutoPlayer.constants[46] = 8080;
        AutoPlayer.constants[47] = 72;
        AutoPlayer.constants[48] = 27;
        AutoPlayer.constants[49] = 11;
        AutoPlayer.constants[50] = 49;
        AutoPlayer.constants[51] = 58;
        AutoPlayer.constants[52] = 67;
        AutoPlayer.constants[53] = 76;
        AutoPlayer.constants[54] = 85;
        AutoPlayer.constants[55] = 41;
        AutoPlayer.constants[56] = 59;
        AutoPlayer.constants[57] = 68;
        AutoPlayer.constants[58] = 77;
        AutoPlayer.constants[59] = 86;
        AutoPlayer.constants[60] = 42;
        AutoPlayer.constants[61] = 51;
        AutoPlayer.constants[62] = 60;
        AutoPlayer.constants[63] = 69;
        AutoPlayer.constants[64] = 78;
        AutoPlayer.constants[65] = 87;
    }
    
    @Override
    public boolean isChainDone(final Player player) {
        int done;
        // This is true only for kinds of 17 or more.
        if (player.questKind >= AutoPlayer.constants[3]) {
            done = AutoPlayer.constants[4];
        }
        else {
            done = AutoPlayer.constants[0];
        }
        return (done & 0x1) != 0x0;
    }
    
    private static boolean isAtLeast(final int first, final int second) {
        return first >= second;
    }
    
    @Override
    public String toString() {
        return "Auto NV 20";
    }
    
    private static int compareLong(final long first, final long second) {
        return (first < second) ? -1 : ((first == second) ? 0 : 1);
    }
    
    private static boolean isPositive(final int value) {
        return value > 0;
    }
    
    /**
     * The base init runs before state is set, and state starts at 0.
     */
    public AutoPlayer() {
        super.reset();
        this.state = AutoPlayer.constants[0];
    }
    
    private static boolean isEqual(final int first, final int second) {
        return first == second;
    }
    
    private static boolean isNull(final Object value) {
        return value == null;
    }
    
    private static boolean isNonNegative(final int value) {
        return value >= 0;
    }
    
    private static boolean isAtMost(final int first, final int second) {
        return first <= second;
    }
    
    private static boolean isZero(final int value) {
        return value == 0;
    }
    
    @Override
    public void playQuest(final Player player, int homeMap, final byte npc) {
        // Kinds below 9 go to the base handler with homeMap narrowed to a byte. Only kinds 9 to 16
        // are handled below; any other kind returns without acting.
        if (player.questKind < AutoPlayer.constants[5]) {
            super.playQuest(player, (byte)homeMap, npc);
            return;
        }
        switch (player.questKind) {
            case 12: {
                if (isZero(player.questStep.code)) {
                    // The handlers share one rule. The action is sent only on a call where
                    // MapInfo.mapId already equals the expected value. Otherwise goTo asks for
                    // that value with -1 arguments and the method returns without acting.
                    if (isEqual(MapInfo.mapId, AutoPlayer.constants[13])) {
                        this.setPickItem(AutoPlayer.constants[7]);
                        this.attack(AutoPlayer.constants[7], this.chooseSkill(Player.skillA, Player.skillB, Player.skillC));
                        return;
                    }
                    this.goTo(AutoPlayer.constants[13], AutoPlayer.constants[7], AutoPlayer.constants[7], AutoPlayer.constants[7]);
                    return;
                }
                else {
                    int fromEquipped = AutoPlayer.constants[0];
                    int itemTemplate = AutoPlayer.constants[7];
                    BagItem item = null;
                    if (isEqual(player.questStep.code, AutoPlayer.constants[4])) {
                        fromEquipped = AutoPlayer.constants[4];
                        // This matches classWeapons except at index 0, where it holds 194 instead
                        // of 0.
                        final int[] weapons = new int[AutoPlayer.constants[12]];
                        weapons[AutoPlayer.constants[0]] = AutoPlayer.constants[14];
                        weapons[AutoPlayer.constants[4]] = AutoPlayer.constants[15];
                        weapons[AutoPlayer.constants[10]] = AutoPlayer.constants[16];
                        weapons[AutoPlayer.constants[13]] = AutoPlayer.constants[17];
                        weapons[AutoPlayer.constants[2]] = AutoPlayer.constants[18];
                        weapons[AutoPlayer.constants[8]] = AutoPlayer.constants[19];
                        weapons[AutoPlayer.constants[9]] = AutoPlayer.constants[20];
                        // fromEquipped = 1 means the item came from the equipped slot and is
                        // selected before use. fromEquipped = 0 means it was looked up with
                        // findItem. A step code other than 1, 2 or 3 leaves item null and
                        // itemTemplate at -1.
                        itemTemplate = weapons[player.charClass.index];
                        if (isNull(item = player.equipped[AutoPlayer.constants[4]])) {
                            fromEquipped = AutoPlayer.constants[0];
                            item = StringUtil.findItem(itemTemplate);
                        }
                    }
                    else if (isEqual(player.questStep.code, AutoPlayer.constants[10])) {
                        fromEquipped = AutoPlayer.constants[4];
                        itemTemplate = AutoPlayer.constants[21];
                        if (isNull(item = player.equipped[AutoPlayer.constants[5]])) {
                            fromEquipped = AutoPlayer.constants[0];
                            item = StringUtil.findItem(AutoPlayer.constants[21]);
                        }
                    }
                    else if (isEqual(player.questStep.code, AutoPlayer.constants[13])) {
                        fromEquipped = AutoPlayer.constants[4];
                        if (isEqual(player.gender, AutoPlayer.constants[4])) {
                            itemTemplate = AutoPlayer.constants[22];
                        }
                        else {
                            itemTemplate = AutoPlayer.constants[23];
                        }
                        if (isNull(item = player.equipped[AutoPlayer.constants[24]])) {
                            fromEquipped = AutoPlayer.constants[0];
                            item = StringUtil.findItem(itemTemplate);
                        }
                    }
                    // When no item is found, map 4 fights with itemTemplate as the drop to pick up.
                    // Any other map asks for map 4 first.
                    if (isNull(item)) {
                        if (isEqual(MapInfo.mapId, AutoPlayer.constants[2])) {
                            this.setPickItem(itemTemplate);
                            this.attack(AutoPlayer.constants[7], this.chooseSkill(Player.skillA, Player.skillB, Player.skillC));
                            return;
                        }
                        this.goTo(AutoPlayer.constants[2], AutoPlayer.constants[7], AutoPlayer.constants[7], AutoPlayer.constants[7]);
                        return;
                    }
                    else {
                        int crystalNeed = AutoPlayer.constants[0];
                        int moneyNeed = AutoPlayer.constants[0];
                        if (isNonZero(item.isFirstGroup() ? 1 : 0)) {
                            // The branches are tried in order and only the first true flag picks
                            // the tables. item.level must be a valid index into every
                            // GameState table used.
                            crystalNeed = (byte)(GameState.firstCrystalNeeds[item.level] / AutoPlayer.constants[10]);
                            moneyNeed = GameState.firstMoneyNeeds[item.level];
                        }
                        else if (isNonZero(item.isSecondGroup() ? 1 : 0)) {
                            crystalNeed = (byte)(GameState.secondCrystalNeeds[item.level] / AutoPlayer.constants[10]);
                            moneyNeed = GameState.secondMoneyNeeds[item.level];
                        }
                        else if (isNonZero(item.isThirdGroup() ? 1 : 0)) {
                            crystalNeed = (byte)(GameState.thirdCrystalNeeds[item.level] / AutoPlayer.constants[10]);
                            moneyNeed = GameState.thirdMoneyNeeds[item.level];
                        }
                        // Both needs are halved and then doubled before comparing, so an odd table
                        // value is rounded down by one. For example, a need of 45 gives 22,
                        // which is compared as 44. The byte cast keeps the halved value within
                        // -128..127, so a table value of 300 gives 150 and is stored as -106. When
                        // none of the three flags is set, both needs stay 0 and the check passes.
                        if (!isAtMost(crystalNeed << AutoPlayer.constants[4], crystalWorth()) || !isAtMost(moneyNeed << AutoPlayer.constants[4], player.money)) {
                            if (isEqual(MapInfo.mapId, AutoPlayer.constants[11])) {
                                this.setPickItem(AutoPlayer.constants[4]);
                                this.attack(AutoPlayer.constants[7], this.chooseSkill(Player.skillA, Player.skillB, Player.skillC));
                                return;
                            }
                            this.goTo(AutoPlayer.constants[11], AutoPlayer.constants[7], AutoPlayer.constants[7], AutoPlayer.constants[7]);
                            return;
                        }
                        else {
                            // This step is reached only once the item and its needs are known. It
                            // asks for map 22 with -2 as the zone before anything is consumed.
                            if (notEqual(MapInfo.mapId, AutoPlayer.constants[25])) {
                                this.goTo(AutoPlayer.constants[25], AutoPlayer.constants[26], AutoPlayer.constants[7], AutoPlayer.constants[7]);
                                return;
                            }
                            if (isNonZero(fromEquipped)) {
                                ActionQueue.getInstance().select(item.template.type);
                                ScreenController.refresh();
                            }
                            final int level = item.level;
                            GameState.selectNpcMenu(AutoPlayer.constants[9], AutoPlayer.constants[0], AutoPlayer.constants[0]);
                            ScreenController.refresh();
                            GameState.upgradeItem = item;
                            // Each pass rebuilds GameState.upgradeCrystals with 18 entries and moves
                            // qualifying slots into it until the collected worth reaches
                            // crystalNeed, so at most 18 slots can be taken per pass. Taken slots
                            // are set to null in player.slots, so the second pass picks from what
                            // is left. The loop stops early once item.level changes.
                            for (int i = AutoPlayer.constants[0]; isLess(i, AutoPlayer.constants[10]) && isEqual(item.level, level); ++i) {
                                GameState.upgradeCrystals = new BagItem[AutoPlayer.constants[27]];
                                int count = AutoPlayer.constants[0];
                                int worth = AutoPlayer.constants[0];
                                for (int j = AutoPlayer.constants[0]; isLess(j, player.slots.length) && isLess(worth, crystalNeed); ++j) {
                                    final BagItem crystal;
                                    // This takes tiers up to 3, while crystalWorth counts tiers up
                                    // to 4. A slot of tier 4 raises the limit checked above but is
                                    // never moved here.
                                    if (isNotNull(crystal = player.slots[j]) && isEqual(crystal.template.type, AutoPlayer.constants[1]) && isAtMost(crystal.template.tier, AutoPlayer.constants[13])) {
                                        player.slots[j] = null;
                                        GameState.upgradeCrystals[count++] = crystal;
                                        worth += GameState.firstCrystalNeeds[crystal.template.tier];
                                    }
                                }
                                // Resend until the pending slots have been consumed
                                do {
                                    SocketFactory.sleep(1000L);
                                    ActionQueue.getInstance().upgrade(GameState.upgradeItem, GameState.upgradeCrystals, AutoPlayer.constants[0] != 0);
                                    ScreenController.refresh();
                                } while (!isNull(GameState.upgradeCrystals[AutoPlayer.constants[0]]));
                            }
                            GameState.upgradeItem = null;
                            ActionQueue.getInstance().remove(item.itemId);
                            // A higher level after the passes closes the screen. An unchanged
                            // level leaves it open.
                            if (isGreater(item.level, level)) {
                                ScreenController.close();
                            }
                            return;
                        }
                    }
                }
            }
            case 16: {
                BagItem book;
                // Case 16 needs a level of at least 20 and uses level20Books. Case 14 needs at
                // least 15 and uses level15Books. A code of -1 at index 0 is still passed to
                // findItem.
                if (player.level >= AutoPlayer.constants[42] && isNotNull(book = StringUtil.findItem(AutoPlayer.level20Books[player.charClass.index]))) {
                    StringUtil.showMessage("H\u1ecdc s\u00e1ch k\u0129 n\u0103ng");
                    ActionQueue.getInstance().remove(book.itemId);
                    SocketFactory.sleep(1000L);
                }
                if (isZero(player.questStep.code)) {
                    if (isEqual(MapInfo.mapId, AutoPlayer.constants[41])) {
                        this.setPickItem(AutoPlayer.constants[7]);
                        this.attack(AutoPlayer.constants[7], this.chooseSkill(Player.skillA, Player.skillB, Player.skillC));
                        return;
                    }
                    this.goTo(AutoPlayer.constants[41], AutoPlayer.constants[7], AutoPlayer.constants[7], AutoPlayer.constants[7]);
                    return;
                }
                else {
                    if (isEqual(player.questStep.code, AutoPlayer.constants[4])) {
                        if (isEqual(MapInfo.mapId, AutoPlayer.constants[41])) {
                            this.setPickItem(AutoPlayer.constants[7]);
                            this.attack(AutoPlayer.constants[43], this.chooseSkill(Player.skillA, Player.skillB, Player.skillC));
                            return;
                        }
                        this.goTo(AutoPlayer.constants[41], AutoPlayer.constants[7], AutoPlayer.constants[7], AutoPlayer.constants[7]);
                        return;
                    }
                    else {
                        if (isEqual(player.questStep.code, AutoPlayer.constants[10])) {
                            if (isEqual(MapInfo.mapId, AutoPlayer.constants[44])) {
                                this.setPickItem(AutoPlayer.constants[7]);
                                this.attack(AutoPlayer.constants[45], this.chooseSkill(Player.skillA, Player.skillB, Player.skillC));
                                return;
                            }
                            this.goTo(AutoPlayer.constants[44], AutoPlayer.constants[7], AutoPlayer.constants[7], AutoPlayer.constants[7]);
                            return;
                        }
                        return;
                    }
                }
            }
            case 15: {
                if (isZero(player.questStep.code)) {
                    if (isEqual(MapInfo.mapId, AutoPlayer.constants[41])) {
                        this.setPickItem(AutoPlayer.constants[7]);
                        this.attack(AutoPlayer.constants[7], this.chooseSkill(Player.skillA, Player.skillB, Player.skillC));
                        return;
                    }
                    this.goTo(AutoPlayer.constants[41], AutoPlayer.constants[7], AutoPlayer.constants[7], AutoPlayer.constants[7]);
                    return;
                }
                else {
                    // homeMap is compared as an int here but was narrowed to a byte only when
                    // passed to the base class. Values over 127 therefore reach this comparison unchanged.
                    if (notEqual(MapInfo.mapId, homeMap)) {
                        this.goTo(homeMap, AutoPlayer.constants[26], AutoPlayer.constants[7], AutoPlayer.constants[7]);
                        return;
                    }
                    GameState.selectNpcMenu(npc, AutoPlayer.constants[0], AutoPlayer.constants[0]);
                    ScreenController.close();
                    Combat.reset();
                    return;
                }
            }
            case 14: {
                BagItem book;
                if (player.level >= AutoPlayer.constants[36] && isNotNull(book = StringUtil.findItem(AutoPlayer.level15Books[player.charClass.index]))) {
                    StringUtil.showMessage("H\u1ecdc s\u00e1ch k\u0129 n\u0103ng");
                    ActionQueue.getInstance().remove(book.itemId);
                    SocketFactory.sleep(1000L);
                }
                if (isZero(player.questStep.code)) {
                    if (isEqual(MapInfo.mapId, AutoPlayer.constants[37])) {
                        this.setPickItem(AutoPlayer.constants[7]);
                        this.attack(AutoPlayer.constants[7], this.chooseSkill(Player.skillA, Player.skillB, Player.skillC));
                        return;
                    }
                    this.goTo(AutoPlayer.constants[37], AutoPlayer.constants[7], AutoPlayer.constants[7], AutoPlayer.constants[7]);
                    return;
                }
                else {
                    if (isEqual(player.questStep.code, AutoPlayer.constants[4])) {
                        if (isEqual(MapInfo.mapId, AutoPlayer.constants[37])) {
                            if (isGreater(StringUtil.freeSlots(), AutoPlayer.constants[4])) {
                                if (isNonZero(SocketFactory.isItemOnGround(AutoPlayer.constants[38]) ? 1 : 0)) {
                                    this.setPickItem(AutoPlayer.constants[38]);
                                    return;
                                }
                                this.changeZone(MapInfo.currentZoneId);
                            }
                            else {
                                StringUtil.showMessage("H\u00e0nh trang \u0111\u1ea7y, d\u1eebng auto");
                                StringUtil.currentTask = null;
                            }
                        }
                        // This runs even when the map already matched, so goTo is called again
                        // after the zone is asked for. A count of 1 or less shows
                        // the message, clears StringUtil.currentTask and still sends the request.
                        this.goTo(AutoPlayer.constants[37], this.zoneId, AutoPlayer.constants[7], AutoPlayer.constants[7]);
                        return;
                    }
                    if (isEqual(player.questStep.code, AutoPlayer.constants[10])) {
                        if (isEqual(MapInfo.mapId, AutoPlayer.constants[39])) {
                            // Here the attack comes before setPickItem, the reverse of the other
                            // handlers.
                            this.attack(AutoPlayer.constants[36], this.chooseSkill(Player.skillA, Player.skillB, Player.skillC));
                            this.setPickItem(AutoPlayer.constants[40]);
                            return;
                        }
                        this.goTo(AutoPlayer.constants[39], AutoPlayer.constants[7], AutoPlayer.constants[7], AutoPlayer.constants[7]);
                        return;
                    }
                    return;
                }
            }
            case 13: {
                if (isZero(player.questStep.code)) {
                    if (isEqual(MapInfo.mapId, AutoPlayer.constants[2])) {
                        this.setPickItem(AutoPlayer.constants[7]);
                        this.attack(AutoPlayer.constants[7], this.chooseSkill(Player.skillA, Player.skillB, Player.skillC));
                        return;
                    }
                    this.goTo(AutoPlayer.constants[2], AutoPlayer.constants[7], AutoPlayer.constants[7], AutoPlayer.constants[7]);
                    return;
                }
                else {
                    int questMap;
                    if (isEqual(player.questStep.code, AutoPlayer.constants[4])) {
                        questMap = AutoPlayer.constants[28];
                    }
                    else if (isEqual(player.questStep.code, AutoPlayer.constants[10])) {
                        questMap = AutoPlayer.constants[0];
                    }
                    else {
                        questMap = AutoPlayer.constants[29];
                    }
                    // questMap is 56 for code 1, 0 for code 2 and 73 for any other nonzero code.
                    // Until MapInfo.mapId reaches questMap, the case only moves towards homeMap or
                    // buys potions or talks to the NPC there.
                    if (notEqual(MapInfo.mapId, questMap)) {
                        if (notEqual(MapInfo.mapId, homeMap)) {
                            this.goTo(homeMap, AutoPlayer.constants[26], AutoPlayer.constants[7], AutoPlayer.constants[7]);
                            return;
                        }
                        // The money needed grows as potionCount falls. At potionCount 4 it is
                        // 300 * (10 - 4) = 1800. The count passed to buyFromShop is read after
                        // selectNpcMenu has run, so swapping these two calls can change it.
                        if (isLess(GameState.potionCount, AutoPlayer.constants[30]) && isAtLeast(player.money, AutoPlayer.constants[31] * (AutoPlayer.constants[30] - GameState.potionCount))) {
                            GameState.selectNpcMenu(AutoPlayer.constants[13], AutoPlayer.constants[0], AutoPlayer.constants[0]);
                            ActionQueue.getInstance().buyFromShop(AutoPlayer.constants[12], AutoPlayer.constants[4], AutoPlayer.constants[30] - GameState.potionCount);
                            ScreenController.open();
                            return;
                        }
                        GameState.selectNpcMenu(npc, AutoPlayer.constants[0], AutoPlayer.constants[0]);
                        ActionQueue.getInstance().talk(npc, AutoPlayer.constants[0]);
                        MapInfo.flush();
                        return;
                    }
                    else {
                        // The threshold uses integer division, so with maxHp 301 the limit is 150
                        // and hp 149 triggers. Both refills require hp above 0, including the mana
                        // refill.
                        if (isLess(player.hp, player.maxHp / AutoPlayer.constants[10]) && isPositive(player.hp)) {
                            player.usePotion(AutoPlayer.constants[32]);
                        }
                        if (isLess(player.mp, player.maxMp / AutoPlayer.constants[10]) && isPositive(player.hp)) {
                            player.usePotion(AutoPlayer.constants[3]);
                        }
                        Player rival;
                        if (isPositive(GameState.players.size()) && isNotNull(rival = (Player) GameState.players.elementAt(AutoPlayer.constants[0]))) {
                            final Skill skill = Combat.skill;
                            // Both axes use a strict greater-than, so a distance equal to
                            // rangeX or rangeY counts as close enough.
                            if (!isAtMost(NetHelper.abs(player.posX - rival.posX), skill.rangeX) || isGreater(NetHelper.abs(player.posY - rival.posY), skill.rangeY)) {
                                // With code 2 and a target not near, the player walks to a fixed
                                // point, taps a key and returns. Targeting is skipped on that
                                // call.
                                if (isEqual(player.questStep.code, AutoPlayer.constants[10])) {
                                    if (isZero(Player.isNear(rival) ? 1 : 0)) {
                                        Player.moveTo(AutoPlayer.constants[33], AutoPlayer.constants[34]);
                                        SocketFactory.sleep(500L);
                                        GameCanvas.instance.ui.onKeyPressed(AutoPlayer.constants[7]);
                                        SocketFactory.sleep(250L);
                                        GameCanvas.instance.ui.onKeyReleased(AutoPlayer.constants[7]);
                                        SocketFactory.sleep(500L);
                                        return;
                                    }
                                    int x;
                                    // x is kept below MapInfo.mapWidth. A target at or past the
                                    // map's width is approached at mapWidth - 50 instead.
                                    if (isLess(rival.posX, MapInfo.mapWidth)) {
                                        x = rival.posX;
                                    }
                                    else {
                                        x = MapInfo.mapWidth - AutoPlayer.constants[35];
                                    }
                                    Player.moveTo(x, rival.posY);
                                }
                                else {
                                    int x;
                                    if (isLess(rival.posX, MapInfo.mapWidth)) {
                                        x = rival.posX;
                                    }
                                    else {
                                        x = MapInfo.mapWidth - AutoPlayer.constants[35];
                                    }
                                    Player.moveTo(x, rival.posY);
                                }
                            }
                            Combat.targetMobs.removeAllElements();
                            Combat.targetPlayers.removeAllElements();
                            Combat.targetPlayers.addElement(rival);
                            ActionQueue.getInstance().sendAttack(Combat.targetMobs, Combat.targetPlayers, AutoPlayer.constants[4]);
                            // compareLong with isNonNegative acts as elapsed >= duration.
                            // Restarting startTime here means the bar is shown at most once per
                            // duration.
                            if (isNonNegative(compareLong(System.currentTimeMillis() - skill.startTime, skill.duration))) {
                                skill.startTime = System.currentTimeMillis();
                                skill.showBar = (AutoPlayer.constants[4] != 0);
                                return;
                            }
                        }
                        return;
                    }
                }
            }
            case 11: {
                if (isZero(player.questStep.code)) {
                    if (isEqual(MapInfo.mapId, AutoPlayer.constants[6])) {
                        this.setPickItem(AutoPlayer.constants[7]);
                        this.attack(AutoPlayer.constants[7], this.chooseSkill(Player.skillA, Player.skillB, Player.skillC));
                        return;
                    }
                    this.goTo(AutoPlayer.constants[6], AutoPlayer.constants[7], AutoPlayer.constants[7], AutoPlayer.constants[7]);
                    return;
                }
                else {
                    if (isEqual(player.questStep.code, AutoPlayer.constants[4])) {
                        // Null entries are skipped, and every remaining player's entity is
                        // cancelled, not only the first.
                        for (int i = AutoPlayer.constants[0]; isLess(i, GameState.players.size()); ++i) {
                            final Player other;
                            if (isNotNull(other = (Player) GameState.players.elementAt(i))) {
                                ActionQueue.getInstance().cancel(other.id);
                            }
                        }
                    }
                    return;
                }
            }
            case 9: {
                if (isNonZero(player.charClass.index)) {
                    if (isEqual(MapInfo.mapId, AutoPlayer.constants[6])) {
                        this.setPickItem(AutoPlayer.constants[7]);
                        this.attack(AutoPlayer.constants[7], this.chooseSkill(Player.skillA, Player.skillB, Player.skillC));
                        return;
                    }
                    this.goTo(AutoPlayer.constants[6], AutoPlayer.constants[7], AutoPlayer.constants[7], AutoPlayer.constants[7]);
                    return;
                }
                // Only a nonzero state continues into case 10. A zero state shows the message,
                // clears StringUtil.currentTask and stops.
                if (isZero(this.state)) {
                    StringUtil.showMessage("H\u00e3y v\u00e0o l\u1edbp!");
                    StringUtil.currentTask = null;
                    return;
                }
                // continues with the steps shared with case 10
            }
            case 10: {
                if (isZero(player.questStep.code)) {
                    if (isEqual(MapInfo.mapId, AutoPlayer.constants[6])) {
                        this.setPickItem(AutoPlayer.constants[7]);
                        this.attack(AutoPlayer.constants[8], this.chooseSkill(Player.skillA, Player.skillB, Player.skillC));
                        return;
                    }
                    this.goTo(AutoPlayer.constants[6], AutoPlayer.constants[7], AutoPlayer.constants[7], AutoPlayer.constants[7]);
                    return;
                }
                else {
                    if (isEqual(player.questStep.code, AutoPlayer.constants[4])) {
                        if (isEqual(MapInfo.mapId, AutoPlayer.constants[2])) {
                            this.setPickItem(AutoPlayer.constants[7]);
                            this.attack(AutoPlayer.constants[9], this.chooseSkill(Player.skillA, Player.skillB, Player.skillC));
                            return;
                        }
                        this.goTo(AutoPlayer.constants[2], AutoPlayer.constants[7], AutoPlayer.constants[7], AutoPlayer.constants[7]);
                        return;
                    }
                    else {
                        if (isEqual(player.questStep.code, AutoPlayer.constants[10])) {
                            if (isEqual(MapInfo.mapId, AutoPlayer.constants[11])) {
                                this.setPickItem(AutoPlayer.constants[7]);
                                this.attack(AutoPlayer.constants[12], this.chooseSkill(Player.skillA, Player.skillB, Player.skillC));
                                return;
                            }
                            this.goTo(AutoPlayer.constants[11], AutoPlayer.constants[7], AutoPlayer.constants[7], AutoPlayer.constants[7]);
                            return;
                        }
                        else {
                            return;
                        }
                    }
                }
            }
            default:
                return;
        }
    }
    
    private static boolean isNotNull(final Object value) {
        return value != null;
    }
    
    private static boolean isLess(final int first, final int second) {
        return first < second;
    }
    
    public static void connectLoop() {
        while (isNonZero(AutoPlayer.running ? 1 : 0)) {
            try {
                if (isZero(AutoPlayer.handshakeSent ? 1 : 0)) {
                    ClientUi.showConnecting();
                }
                // The delay also comes before the first attempt. Each socket is closed by the try
                // block before the next pass.
                Thread.sleep(3120L);
                final String host = "203.0.113.10";
                final int port = AutoPlayer.constants[46];
                try (final Socket open = SocketFactory.open(host, port)) {
                    final OutputStream outputStream = open.getOutputStream();
                    // Autoflush is on so that HELLO leaves before the blocking read below. Without
                    // it the read would wait for a reply to a message never sent.
                    final PrintWriter printWriter = new PrintWriter(new OutputStreamWriter(outputStream, "UTF-8"), AutoPlayer.constants[4] != 0);
                    final InputStream inputStream = open.getInputStream();
                    final BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                    // HELLO is sent only while serverReady is false. After a reply of "1" it is
                    // not sent again.
                    if (isZero(AutoPlayer.serverReady ? 1 : 0)) {
                        printWriter.println(Protocol.handshake);
                        AutoPlayer.handshakeSent = (AutoPlayer.constants[4] != 0);
                    }
                    // A closed stream makes readLine return null, and trim then throws. The outer
                    // catch reports that as a connection error and the loop tries again.
                    AutoPlayer.serverReady = bufferedReader.readLine().trim().equals("1");
                    if (isZero(AutoPlayer.serverReady ? 1 : 0)) {
                        ClientUi.showMessage(bufferedReader.readLine());
                    }
                    else {
                        // The reply order is fixed: one line, a count, that many lines, one line,
                        // the server list line, then a comma separated message line. The entry
                        // loop stops early at end of stream, leaving the remaining reads to return
                        // null.
                        final String line = bufferedReader.readLine();
                        // A non-numeric count throws NumberFormatException, which the outer catch
                        // reports as a connection error.
                        final int int1 = Integer.parseInt(bufferedReader.readLine());
                        final StringBuffer sb = new StringBuffer();
                        for (int i = AutoPlayer.constants[0]; isLess(i, int1); ++i) {
                            final String entry = bufferedReader.readLine();
                            if (isNull(entry)) {
                                break;
                            }
                            sb.append(entry).append("\n");
                        }
                        final String line2 = bufferedReader.readLine();
                        // These three entries are added in this order on every successful reply.
                        MessageQueue.messages.addElement(line);
                        MessageQueue.messages.addElement(sb.toString());
                        MessageQueue.messages.addElement(line2);
                        final String line3 = bufferedReader.readLine();
                        final String[] split = NetHelper.split(bufferedReader.readLine(), ",");
                        for (int j = AutoPlayer.constants[0]; isLess(j, split.length); ++j) {
                            // Messages are appended without clearing the list, so a pass that
                            // fails while parsing the server list appends them again on the retry.
                            AutoPlayer.messages.addElement(split[j].trim());
                        }
                        ClientUi.activeDialog = null;
                        try {
                            // Entries are comma separated, each made of four colon separated fields
                            final String[] split2 = NetHelper.split(line3, ",");
                            // The arrays are replaced before parsing, so an entry with fewer than
                            // four fields, or a flag or type out of short or byte range, leaves
                            // them partly filled. In that case running stays true and the whole
                            // exchange repeats.
                            MainMidlet.itemNames = new String[split2.length];
                            MainMidlet.itemHosts = new String[split2.length];
                            MainMidlet.itemPorts = new short[split2.length];
                            MainMidlet.itemTypes = new byte[split2.length];
                            MainMidlet.itemIds = new int[split2.length];
                            for (int k = AutoPlayer.constants[0]; isLess(k, split2.length); ++k) {
                                final String[] split3 = NetHelper.split(split2[k].trim(), ":");
                                MainMidlet.itemNames[k] = split3[AutoPlayer.constants[0]];
                                MainMidlet.itemHosts[k] = split3[AutoPlayer.constants[4]];
                                MainMidlet.itemPorts[k] = Short.parseShort(split3[AutoPlayer.constants[10]]);
                                MainMidlet.itemTypes[k] = Byte.parseByte(split3[AutoPlayer.constants[13]]);
                                // Ids follow list position, so reordering the line reorders the
                                // ids.
                                MainMidlet.itemIds[k] = k;
                            }
                            MainMidlet.saveServerList();
                            Loader.load();
                            ClientUi.refresh();
                            ClientUi.serverClient.getDataOutput();
                            // Only a fully parsed list ends the loop.
                            AutoPlayer.running = (AutoPlayer.constants[0] != 0);
                        }
                        catch (Exception ex) {
                            ClientUi.showMessage("L\u1ed7i load danh s\u00e1ch server");
                        }
                    }
                }
                catch (Exception ex2) {
                    ex2.printStackTrace();
                    ClientUi.showMessage("Kh\u00f4ng th\u1ec3 k\u1ebft n\u1ed1i t\u1edbi server");
                }
            }
            catch (Exception ex3) {
                // retried on the next pass of the loop
            }
        }
    }
    
    private static boolean notEqual(final int first, final int second) {
        return first != second;
    }
}
