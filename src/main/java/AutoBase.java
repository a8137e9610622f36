/**
 * The quest driver between AutoTask and the tasks that play the main quest chain (AutoPlayer).
 * Each tick: after death it asks to be revived here; when isChainDone says the chain is done the
 * task ends; otherwise playQuest plays the quest the player is on, given the map the task started
 * on (its village, where potions are bought) and the NPC there.
 */
public abstract class AutoBase extends AutoTask {
    protected int homeMap;
    protected byte npc;

    // Setup: the village is the map the task starts on, the NPC the first one on it.
    public void reset() {
        super.reset();
        homeMap = MapInfo.mapId;
        // With no NPC on the map the id is 0. The id is narrowed to a byte.
        npc = GameState.npcs.isEmpty() ? 0 : (byte) ((Player) GameState.npcs.elementAt(0)).id;
    }

    protected void tick() {
        Player me = Player.self();
        // Death is checked first, so a dead player is revived before the chain is tested.
        if (isPlayerDown(me)) {
            revive(true);
        } else if (isChainDone(me)) {
            StringUtil.showMessage("Xong!");
            stop();
        } else {
            playQuest(me, homeMap, npc);
        }
    }

    // Whether the chain is done.
    public abstract boolean isChainDone(Player player);

    // The quests a subclass leaves to the base: this client plays none of them.
    public void playQuest(Player player, int homeMap, byte npc) {
    }
}
