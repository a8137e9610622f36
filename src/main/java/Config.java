/**
 * The settings of the item-use runnables (ItemUseLoop, ItemUseRepeat): how many uses at
 * most, and the time between two use requests in ms.
 */
public final class Config {
    public static int maxUses = 100;
    /**
     * Milliseconds. 100 uses at 1000 ms span at least 99 seconds from the first request to the
     * last.
     */
    public static long useInterval = 1000L;
}
