/**
 * An item in a player's bag.
 */
public class PlayerData {
}
