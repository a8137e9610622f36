/**
 * A place a mob is sent to (Mob.setRoom): it goes to the start point and, once there, marks the
 * room reached.
 */
public final class Room {
    public int startX;
    public int startY;
    /**
     * Stays false until the mob has arrived at startX, startY.
     */
    public boolean reached;
}
