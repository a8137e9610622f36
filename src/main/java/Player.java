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

    // Where each part of a standing character is drawn: [pose][part: 0 head, 1 body, 2 legs] =
    // {frame index in the part, x offset, y offset above the feet}.
    public static int[][][] bodyOffsets = {{{0, -8, 44}, {0, -7, 26}, {0, -6, 12}}};
}
