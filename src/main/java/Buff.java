/**
 * A buff on the character (Player.buffs): its template, and how long it lasts from when it began
 * (seconds).
 */
public final class Buff {
    public Template template;
    public int duration;
    public int startTime;
}
