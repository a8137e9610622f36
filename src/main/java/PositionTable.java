/**
 * When the mob hunt (AutoAttackTask) hands over to the cave bot: at the hour spotX and minute
 * spotY (Vietnam time) when enabled, and with altEnabled at altX:altY it uses the cave item.
 */
public final class PositionTable {
    public static boolean enabled;
    public static int spotX;
    public static int spotY;
    public static boolean altEnabled;
    public static int altX;
    public static int altY;
}
