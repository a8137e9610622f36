/**
 * A mob's shot, a client effect in Effect.effects: it flies from where the mob fired to the
 * player it aims at and hits it there with the mob's damage (Player.takeHit), or flies to a room's
 * start point and marks the room reached; then it ends.
 */
public final class Missile extends Effect {
    private static final int SPEED = 8;
    private int x;
    private int y;
    private Player target;
    private Room room;
    private boolean animated;
    private int actionCode;
    private int damage;
    private int mpDamage;

    public static void spawn(int x, int y, boolean animated, short level, int actionCode, int damage, int mpDamage,
            Player target) {
        Missile missile = new Missile();
        missile.x = x;
        missile.y = y;
        missile.animated = animated;
        missile.actionCode = actionCode;
        missile.damage = damage;
        missile.mpDamage = mpDamage;
        missile.target = target;
        effects.addElement(missile);
    }

    public static void spawnToRoom(int x, int y, Room room) {
        Missile missile = new Missile();
        missile.x = x;
        missile.y = y;
        missile.room = room;
        effects.addElement(missile);
    }

    public void update() {
        // A room takes precedence over the target. Without a room, target must be non-null or
        // update throws.
        int destX = room != null ? room.startX : target.posX;
        int destY = room != null ? room.startY : target.posY - target.height / 2;
        // Arrival needs both axes within SPEED, so the last step never overshoots. For example,
        // from 20 px away the missile moves 8, then 8, and the remaining 4 counts as arrival.
        if (Math.abs(destX - x) <= SPEED && Math.abs(destY - y) <= SPEED) {
            if (room != null) {
                room.reached = true;
            } else {
                target.takeHit(damage, mpDamage, animated, actionCode);
            }
            // It is removed right after the hit, so the hit applies once.
            effects.removeElement(this);
            return;
        }
        x += Math.max(-SPEED, Math.min(SPEED, destX - x));
        y += Math.max(-SPEED, Math.min(SPEED, destY - y));
    }

    public void paint(ScaledGraphics g) {
        g.setDrawColor(0xffcc00);
        g.fillScaledRect(x - 2, y - 2, 4, 4);
    }
}
