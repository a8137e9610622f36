/*
 * Stand-in for the Wireless Messaging API type (JSR 120): only what SmsSender calls, no
 * implementation. MicroEmulator has no sms: connection, so an SMS purchase always fails (unpaid).
 */
package javax.wireless.messaging;

public interface Message {
    void setAddress(String address);
}
