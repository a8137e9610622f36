/**
 * The base of what moves in the world (Mob). Its owner reports the state it has stepped to each
 * tick (applyState, per channel: Mob reports its state 0..9 on channel 1), and draws its body
 * between two layers, paintBase under it and paintOverlay over it, which a plain actor leaves
 * empty.
 */
public class Actor {
    /**
     * One state per channel. channel must be 0 or 1, or the store throws
     * ArrayIndexOutOfBoundsException.
     */
    public final int[] states = new int[2];

    public final void applyState(byte channel, int state) {
        states[channel] = state;
    }

    public void paintBase(ScaledGraphics g, int x, int y, int anchor) {
    }

    public void paintOverlay(ScaledGraphics g, int x, int y, int anchor) {
    }
}
