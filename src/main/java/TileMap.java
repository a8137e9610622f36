/**
 * The tile layer of the current map: one flag byte per 24-pixel tile, row by row (bit 2: ground a
 * falling body lands or bounces on), and the height offset of effects drawn on the ground.
 */
public final class TileMap {
    public static final int TILE = 24;
    public static int columns;
    public static int rows;
    public static byte[] flags;
    public static int groundOffset;

    // The flags of the tile under the pixel point; 0 outside the map.
    public static int getTileFlags(int x, int y) {
        // Example: (50, 30) is column 2, row 1, so flags[columns + 2].
        int column = x / TILE;
        int row = y / TILE;
        // The negative checks are needed because division truncates toward zero: x = -10 would
        // give column 0. A flag byte with bit 7 set comes back negative.
        if (flags == null || x < 0 || y < 0 || column >= columns || row >= rows) {
            return 0;
        }
        return flags[row * columns + column];
    }
}
