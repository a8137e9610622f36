import java.util.Vector;

/**
 * An effect the in-game screen updates and draws each frame: the server effects in serverEffects
 * and the client animations in effects. Subclasses draw in render or in paint; render calls paint.
 */
public class Effect {
    public static Vector serverEffects = new Vector();
    public static Vector effects = new Vector();

    /**
     * Empty by default, so an effect that does not override this never changes.
     */
    public void update() {
    }

    public void render(ScaledGraphics g) {
        paint(g);
    }

    /**
     * Empty here, so an effect that overrides neither render nor paint draws nothing.
     */
    public void paint(ScaledGraphics g) {
    }
}
