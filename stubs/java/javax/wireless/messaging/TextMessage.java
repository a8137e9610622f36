/*
 * Stand-in for the Wireless Messaging API type (JSR 120): only what SmsSender calls, no
 * implementation.
 */
package javax.wireless.messaging;

public interface TextMessage extends Message {
    void setPayloadText(String text);
}
