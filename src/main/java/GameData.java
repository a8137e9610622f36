/**
 * Labels and texts the screens show.
 */
public final class GameData {
    // Chat tabs (ServerMenu): index 0 is the tab's name, the rest are the messages seeded into it.
    public static String[] firstItemTexts = {"Thế giới", "Tin nhắn gửi ở đây tới mọi người chơi."};
    public static String[] secondItemTexts = {"Khu vực", "Tin nhắn gửi ở đây tới người chơi cùng khu."};
    public static String[] thirdItemTexts = {"Hệ thống", "Thông báo của trò chơi hiện ở đây.",
            "Tab này chỉ để đọc.", "Tin nhắn riêng mở thành một tab mới."};
    public static String[] fourthItemTexts = {"Bang hội", "Tin nhắn gửi ở đây tới thành viên bang."};
    public static String newItemNotice = "Tin nhắn riêng: chỉ hai người thấy.";
}
