/**
 * The PK settings: how many players one attack takes in.
 */
public final class BuffHarvestTask {
    public static int maxTargets = 5;
}
