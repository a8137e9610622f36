/**
 * A character in the world; the local player is the one this client plays.
 */
public class Player {
    private static Player local = new Player();
    public int tileX;
    public int tileY;

    public static Player localPlayer() {
        return local;
    }

    // Position in pixels (tiles are 24 px), size, vitals, level, id, name and bag.
    public int x, y, width, height;
    public int hp, maxHp, mp, maxMp, level, id;
    public String name;
    public PlayerData[] slots;
    private int destX, destY;
    private boolean walking;

    // The local player walks toward the point, a step each frame.
    public static void moveTo(int x, int y) {
        local.destX = x;
        local.destY = y;
        local.walking = true;
    }

    public void update() {
        if (walking) {
            facing = destX < x ? -1 : destX > x ? 1 : facing;
            x += Math.max(-4, Math.min(4, destX - x));
            y += Math.max(-4, Math.min(4, destY - y));
            walking = x != destX || y != destY;
        }
        tileX = x / 24;
        tileY = y / 24;
    }

    // Mobs: the state the server gives the character, its facing (1 right, -1 left), what it has
    // targeted, the rise and fall hovering mobs add to their y, and a mob's hit: hp and mp go down
    // by the damage, not below zero.
    public int state;
    public int facing = 1;
    public Object target;
    public static int[] bobOffsets = {0, -1, -2, -3, -2, -1};

    public void attack(int damage, int mpDamage, boolean animated, int actionCode) {
        hp = Math.max(0, hp - damage);
        mp = Math.max(0, mp - mpDamage);
    }
}
