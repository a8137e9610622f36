/**
 * Where the PK task (AutoPkTask) works: the map, the zone it fights in, the zone it rests in, and the
 * spot (px; -1 until set, then the spot the player stood on).
 */
public final class PkSpot {
    public static int mapId;
    public static int pkZone;
    public static int restZone;
    /**
     * -1 marks the spot as unset.
     */
    public static int x = -1;
    public static int y = -1;
}
