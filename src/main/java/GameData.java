/**
 * Labels and texts the screens show.
 */
public final class GameData {

    // Character creation: the name field, the soft keys, the gender row, the hair row (per gender)
    // and the three rows the arrows move between.
    public static String charNameLabel = "T\u00ean nh\u00e2n v\u1eadt";
    public static String createLabel = "T\u1ea1o";
    public static String backLabel = "Quay l\u1ea1i";
    public static String[] genderLabels = {"Nam", "N\u1eef"};
    public static String[][] hairLabels = {
            {"T\u00f3c 1", "T\u00f3c 2", "T\u00f3c 3", "T\u00f3c 4"},
            {"T\u00f3c 1", "T\u00f3c 2", "T\u00f3c 3", "T\u00f3c 4"}};
    public static String[] menuLabels = {"T\u00ean", "Gi\u1edbi t\u00ednh", "Ki\u1ec3u t\u00f3c"};
}
