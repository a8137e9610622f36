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
    /**
     * The outer index is the gender, in genderLabels order; the inner index is the hair style,
     * four per gender.
     */
    public static String[][] hairLabels = {
            {"T\u00f3c 1", "T\u00f3c 2", "T\u00f3c 3", "T\u00f3c 4"},
            {"T\u00f3c 1", "T\u00f3c 2", "T\u00f3c 3", "T\u00f3c 4"}};
    /**
     * One label per row, so an arrow index outside 0 to 2 has no label.
     */
    public static String[] menuLabels = {"T\u00ean", "Gi\u1edbi t\u00ednh", "Ki\u1ec3u t\u00f3c"};
    // Chat tabs (ChatTabs): index 0 is the tab's name, the rest are the messages seeded into it.
    public static String[] worldTabTexts = {"Thế giới", "Tin nhắn gửi ở đây tới mọi người chơi."};
    public static String[] areaTabTexts = {"Khu vực", "Tin nhắn gửi ở đây tới người chơi cùng khu."};
    public static String[] systemTabTexts = {"Hệ thống", "Thông báo của trò chơi hiện ở đây.",
            "Tab này chỉ để đọc.", "Tin nhắn riêng mở thành một tab mới."};
    public static String[] guildTabTexts = {"Bang hội", "Tin nhắn gửi ở đây tới thành viên bang."};
    public static String privateTabNotice = "Tin nhắn riêng: chỉ hai người thấy.";

    // Mobs: the rank shown over a mob by its level (1 elite, 2 leader, 3 boss).
    public static String[] rankLabels = {"", "Tinh anh", "Th\u1ee7 l\u0129nh", "Boss"};
}
