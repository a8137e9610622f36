/**
 * The PK settings: how many players one attack takes in.
 */
public final class PkSettings {
    /**
     * A plain static with no bounds check; any value set here is kept as given.
     */
    public static int maxTargets = 5;
}
