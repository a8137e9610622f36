/**
 * Sends a text message on its own thread and reports to one of the two widgets.
 */
public final class Sms {
    /**
     * Returns at once; the sending runs on the new thread.
     */
    public static void send(String payload, String address, Widget onSuccess, Widget onFailure) {
        new Thread(new SmsSender(address, payload, address, onSuccess, onFailure)).start();
    }
}
