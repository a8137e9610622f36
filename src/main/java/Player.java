/**
 * A character in the world; the local player is the one this client plays.
 */
public class Player {
    private static Player local = new Player();
    public int tileX;
    public int tileY;

    public static Player localPlayer() {
        return local;
    }
}
