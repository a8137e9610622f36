import java.util.Vector;

/**
 * The base of the auto tasks. StringUtil.startTask makes a task the current one and runs its
 * tick() on a thread of its own, at the frame rate. A task's setup method calls reset() and then
 * sets where it works: the map (mapId), the zone (zoneId) and the spot (posX, posY, in tiles), -1
 * where any will do. The helpers below send the requests (at most one a second) and walk the local player.
 * The mob the running task fights is the local player's target (its HP bar is shown); it is
 * released when it leaves the world.
 */
public abstract class AutoTask {
    // The mob template findNearestMob looks for (-1 any), and when set the mob names it keeps to.
    private static int wanted = -1;
    /**
     * The mob names findNearestMob keeps to; null means any name. It is set only by setMobFilter.
     */
    private static Vector listed;

    protected int mapId = -1;
    protected int zoneId = -1;
    protected int posX = -1;
    protected int posY = -1;
    protected String mapName;
    // The drop attack() picks up before it fights on (an item template, -1 none).
    protected int pickItem = -1;
    /**
     * The earliest time in ms at which ready() lets the next request out; 0 lets one out at once.
     */
    private long nextAction;

    protected abstract void tick();

    // Clears what the task was doing (its setup then sets its place).
    public void reset() {
        pickItem = -1;
        // Cleared so that a drop chosen earlier is not walked to after the task changes.
        Player.self().pickTarget = null;
        Player.self().target = null;
    }

    // The start hook StringUtil.startTask calls: the task chooses its mob afresh.
    public void onInit() {
        Player.self().target = null;
        // Zero so that the first request after a start is not held back by the last one.
        nextAction = 0L;
    }

    /**
     * Clears the target only when it is this mob; a mob that leaves and is not the target changes
     * nothing.
     */
    public static void release(Mob mob) {
        if (Player.self().target == mob) {
            Player.self().target = null;
        }
    }

    // Ends this task when it is the current one.
    protected void stop() {
        if (StringUtil.currentTask == this) {
            StringUtil.stopAuto();
        }
    }

    // The player is dead.
    protected boolean isPlayerDown(Player player) {
        // Any hp of 0 or below counts as down.
        return player.hp <= 0;
    }

    // After death: asks to be revived where the player fell (here) or in the village.
    protected void revive(boolean here) {
        if (ready()) {
            ActionQueue.getInstance().revive(here);
        }
    }

    // Goes to the map, then to the zone, then walks to the tile; -1 (or below) means any.
    protected void goTo(int map, int zone, int x, int y) {
        // One step per call: zone and tile wait until the map matches, and the tile waits until
        // the zone matches. Map and zone requests go through ready(); walking does not.
        if (map >= 0 && MapInfo.mapId != map) {
            if (ready()) {
                ActionQueue.getInstance().changeMap(map);
            }
        } else if (zone >= 0 && MapInfo.currentZoneId != zone) {
            if (ready()) {
                ActionQueue.getInstance().changeZone(zone);
            }
        } else if (x >= 0 && y >= 0 && (Player.self().tileX != x || Player.self().tileY != y)) {
            // Walks to the tile's centre pixel. If TILE were 24, tile 3 would give 3 * 24 + 12 =
            // 84.
            Player.moveTo(x * TileMap.TILE + TileMap.TILE / 2, y * TileMap.TILE + TileMap.TILE / 2);
        }
    }

    // The skill an attack uses: the three skill settings (-1 unset) take turns, the turn passing
    // on when attack() sends an attack; -1 when none is set.
    private int turn;
    /**
     * The turn found by chooseSkill, committed to turn only when attack() sends, so a skill chosen
     * but not sent comes up again.
     */
    private int nextTurn;

    protected int chooseSkill(int first, int second, int third) {
        int[] skills = {first, second, third};
        for (int i = 0; i < 3; i++) {
            // With turn 1 and skills {5, -1, 7}, index 1 is unset, so index 2 gives 7 and nextTurn
            // becomes 0.
            if (skills[(turn + i) % 3] >= 0) {
                nextTurn = (turn + i + 1) % 3;
                return skills[(turn + i) % 3];
            }
        }
        return -1;
    }

    // Fights a mob of the template (-1 any) with the skill: first the drop set by setPickItem if one
    // lies on the ground, else the mob chooseMob chooses: the player walks up to it (within
    // 48 px) and attacks.
    protected void attack(int mob, int skill) {
        Player me = Player.self();
        // A drop of pickItem on the ground wins over fighting. No search is made while pickItem is
        // -1.
        MapItem drop = pickItem < 0 ? null : findGroundItem(pickItem);
        if (drop != null) {
            me.pickTarget = drop;
            pickUpTarget(pickItem);
            return;
        }
        // A new mob is chosen when there is no target, when it has died or gone, or when a
        // template is wanted and it is another; && binds before ||.
        if (me.target == null || !isAlive(me.target) || mob >= 0 && me.target.templateId != mob) {
            // listedOnly is false here, so attack() takes mobs of any name.
            setMobFilter(mob, false);
            me.target = chooseMob(me, skill, mob, null, true);
        }
        Mob target = me.target;
        if (target == null) {
            return;
        }
        // Tested per axis, so "within 48 px" is a 96 px square around the player.
        if (Math.abs(target.posX - me.posX) > 48 || Math.abs(target.posY - me.posY) > 48) {
            Player.moveTo(target.posX, target.posY);
        } else if (ready()) {
            Vector mobs = new Vector();
            mobs.addElement(target);
            ActionQueue.getInstance().sendAttack(mobs, new Vector(), skill);
            // The skill turn moves on only after an attack has actually gone out.
            turn = nextTurn;
        }
    }

    // The hook that chooses the mob attack() fights: by default the one nearest the player.
    protected Mob chooseMob(Player player, int skill, int mob, Player other, boolean listedOnly) {
        // The default ignores skill, mob, other and listedOnly and uses the filter setMobFilter
        // left behind.
        return findNearestMob(player.tileX, player.tileY);
    }

    // What findNearestMob looks for: the mob template (-1 any), and only the names in the map's mob
    // list (StringUtil.mapLists) when listedOnly.
    protected void setMobFilter(int mob, boolean listedOnly) {
        wanted = mob;
        // The list is taken for the map current now; a later map change does not update it.
        listed = listedOnly ? StringUtil.mapLists[MapInfo.mapId] : null;
    }

    // The live mob nearest to the tile that setMobFilter's choice allows, or null.
    public static Mob findNearestMob(int tileX, int tileY) {
        Mob best = null;
        int bestDistance = Integer.MAX_VALUE;
        for (int i = 0; i < GameState.mobs.size(); i++) {
            Mob mob = (Mob) GameState.mobs.elementAt(i);
            // A Manhattan distance in pixels from the centre of the given tile.
            int distance = Math.abs(mob.posX - tileX * TileMap.TILE - TileMap.TILE / 2)
                    + Math.abs(mob.posY - tileY * TileMap.TILE - TileMap.TILE / 2);
            // The comparison is strict, so on a tie the mob earlier in GameState.mobs stays.
            if (isAlive(mob) && (wanted < 0 || mob.templateId == wanted) && distance < bestDistance
                    && (listed == null || listed.contains(Mob.templates[mob.templateId].name))) {
                best = mob;
                bestDistance = distance;
            }
        }
        return best;
    }

    private static boolean isAlive(Mob mob) {
        // States 0 and 1 count as not alive whatever the hp. A mob no longer in GameState.mobs is
        // not alive either.
        return mob.state != 0 && mob.state != 1 && mob.hp > 0 && GameState.mobs.contains(mob);
    }

    // The drop to collect while fighting (an item template, -1 none).
    protected void setPickItem(int item) {
        pickItem = item;
    }

    // Goes for the player's pickTarget when its template is item (-1 any): walks up to it (within
    // 24 px) and picks it up.
    protected void pickUpTarget(int item) {
        Player me = Player.self();
        MapItem drop = me.pickTarget;
        if (drop == null || item >= 0 && drop.template.id != item) {
            return;
        }
        // Tested per axis: a 48 px square around the player.
        if (Math.abs(drop.x - me.posX) > 24 || Math.abs(drop.y - me.posY) > 24) {
            Player.moveTo(drop.x, drop.y);
        } else if (ready()) {
            ActionQueue.getInstance().pickUp(drop.objectId);
            // Cleared once the request is sent. If the drop is still there, attack() finds it
            // again through findGroundItem.
            me.pickTarget = null;
        }
    }

    // The nearest ground item worth picking up that the bag can take, or null.
    protected MapItem findDropItem() {
        MapItem best = null;
        int bestDistance = Integer.MAX_VALUE;
        for (int i = 0; i < GameState.items.size(); i++) {
            MapItem item = (MapItem) GameState.items.elementAt(i);
            // Measured from the player's pixel position, not from a tile.
            int distance = Math.abs(item.x - Player.self().posX) + Math.abs(item.y - Player.self().posY);
            if (StringUtil.isUseful(item.template) && distance < bestDistance
                    && (StringUtil.freeSlots() > 0 || item.template.stackable && StringUtil.isCollectible(item.template.id))) {
                best = item;
                bestDistance = distance;
            }
        }
        return best;
    }

    // The nearest ground item of the template, or null.
    static MapItem findGroundItem(int template) {
        MapItem best = null;
        for (int i = 0; i < GameState.items.size(); i++) {
            MapItem item = (MapItem) GameState.items.elementAt(i);
            // Only the horizontal distance is compared; on a tie the earlier item stays.
            if (item.template.id == template && (best == null
                    || Math.abs(item.x - Player.self().posX) < Math.abs(best.x - Player.self().posX))) {
                best = item;
            }
        }
        return best;
    }

    // Low on potions away from a village: goes to the village, waits there (while the task runs)
    // and buys the restock of each potion.
    protected void retreat() {
        // One ready() covers the map request and all the buys, so the buys go out without the
        // one-second gap.
        if (ready()) {
            ActionQueue.getInstance().changeMap(MapInfo.villages[0]);
            // Blocks the task thread in 100 ms steps. It ends only when the map matches or another
            // task (or none) becomes current.
            while (MapInfo.mapId != MapInfo.villages[0]) {
                if (StringUtil.currentTask != this) {
                    return;
                }
                SocketFactory.sleep(100L);
            }
            for (int i = 0; i < StringUtil.potions.length; i++) {
                // Each potion is bought in the amount StringUtil.restock.
                ActionQueue.getInstance().buy(StringUtil.potions[i], StringUtil.restock);
            }
        }
    }

    // Lets a request go out at most once a second.
    private boolean ready() {
        long now = System.currentTimeMillis();
        // A refused request is not queued; the caller tries again on a later tick.
        if (now < nextAction) {
            return false;
        }
        nextAction = now + 1000L;
        return true;
    }

    // Asks to move to the zone of the map.
    protected void changeZone(int zone) {
        if (ready()) {
            ActionQueue.getInstance().changeZone(zone);
        }
    }
}
