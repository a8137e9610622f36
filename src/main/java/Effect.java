import java.util.Vector;

/**
 * An effect the in-game screen updates and draws each frame: the server effects in activeObjects
 * and the client animations in effects. Subclasses draw in render or in paint; render calls paint.
 */
public class Effect {
    public static Vector activeObjects = new Vector();
    public static Vector effects = new Vector();

    public void update() {
    }

    public void render(ScaledGraphics g) {
        paint(g);
    }

    public void paint(ScaledGraphics g) {
    }
}
