/**
 * Labels and texts the screens show.
 */
public final class GameData {
}
