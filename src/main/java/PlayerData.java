/**
 * A bag item.
 */
public class PlayerData {
}
