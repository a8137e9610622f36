/**
 * The open trade (GameState.getTrade()): its mode (0: this side puts items in) and status (1: this
 * side has put its items in or confirmed).
 */
public final class Trade {
    /**
     * Both start at 0: the mode in which this side puts items in.
     */
    public int tradeMode;
    public int tradeStatus;
}
