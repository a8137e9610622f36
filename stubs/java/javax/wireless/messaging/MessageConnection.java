/*
 * Stand-in for the Wireless Messaging API type (JSR 120): only what SmsSender calls, no
 * implementation.
 */
package javax.wireless.messaging;

import java.io.IOException;

import javax.microedition.io.Connection;

public interface MessageConnection extends Connection {
    Message newMessage(String type);

    void send(Message message) throws IOException;
}
