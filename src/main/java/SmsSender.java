/*
 * Builds a text message from the stored payload, sends it through a connection opened on the
 * stored address, then fires one of two widget actions.
 */
import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

// Sends the payload as a text SMS and reports the outcome to one of the callbacks.
final class SmsSender implements Runnable {
  private final String address;
  
  private final String payload;
  
  /**
   * Used only in the log line, never in sending.
   */
  private final String recipient;
  
  private final Widget onSuccess;
  
  private final Widget onFailure;
  
  SmsSender(String address, String payload, String recipient, Widget onSuccess, Widget onFailure) {
    this.address = address;
    this.payload = payload;
    this.recipient = recipient;
    this.onSuccess = onSuccess;
    this.onFailure = onFailure;
  }
  
  @Override
  public final void run() {
    try {
      Object object = null;
      // The same address serves as the connection string and, below, as the message destination.
      MessageConnection messageConnection = (MessageConnection)Connector.open(this.address);
      TextMessage textMessage = (TextMessage)messageConnection.newMessage("text");
      textMessage.setAddress(this.address);
      textMessage.setPayloadText(this.payload);
      messageConnection.send(textMessage);
      System.out.println("SMS data: " + this.payload + ", to: " + this.recipient);
      // Reached only after send returns without throwing.
      this.onSuccess.dispatchAction();
    } catch (Exception exception) {
      // Any exception from open, newMessage or send ends here.
      this.onFailure.dispatchAction();
    } 
  }
}
