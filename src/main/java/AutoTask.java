/**
 * The base of the auto tasks. The mob the running task fights is released when it leaves the
 * world.
 */
public class AutoTask {
    public static Mob target;

    public static void release(Mob mob) {
        if (target == mob) {
            target = null;
        }
    }
}
