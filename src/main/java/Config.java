/**
 * The settings of the item-use runnables (ItemUseLoop, ItemUseRepeat): how many uses at
 * most, and the time between two use requests in ms.
 */
public final class Config {
    public static int maxTicks = 100;
    public static long tickInterval = 1000L;
}
