/**
 * When the mob hunt (AutoAttackTask) hands over to the cave bot: at the hour and minute (Vietnam
 * time) when enabled, and with altEnabled at altHour:altMinute it uses the cave item.
 */
public final class Schedule {
    public static boolean enabled;
    public static int hour;
    public static int minute;
    /**
     * altEnabled has its own time and works apart from enabled.
     */
    public static boolean altEnabled;
    public static int altHour;
    public static int altMinute;
}
