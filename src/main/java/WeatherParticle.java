/**
 * One weather particle: position in tenths of a pixel, sideways speed, depth level and the
 * animation frame out of frameCount.
 */
public final class WeatherParticle {
    public int x;
    public int y;
    public int speed;
    public int level;
    public int frame;
    public int frameCount;

    public WeatherParticle(int x, int y) {
        // In tenths, so x = 1234 is pixel 123.4. The other fields start at 0.
        this.x = x;
        this.y = y;
    }
}
