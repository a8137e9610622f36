/**
 * Labels and texts the screens show.
 */
public final class GameData {
    // Mobs: the rank shown over a mob by its level (1 elite, 2 leader, 3 boss).
    public static String[] labels = {"", "Tinh anh", "Th\u1ee7 l\u0129nh", "Boss"};
}
