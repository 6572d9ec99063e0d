package unnamed;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * Sends one text message through the Wireless Messaging API on its own thread and reports the
 * outcome to the purchase dialog through onSendResult.
 */
public class SmsSender implements Runnable {
    public GameScreenController controller;
    public String protocol;
    public String address;
    public String text;

    public SmsSender(GameScreenController controller) throws ClassNotFoundException {
        Class.forName("javax.wireless.messaging.MessageConnection");
        this.controller = controller;
    }

    public void send(String address, String text, Object listener) {
        this.address = address;
        this.text = text;
        new Thread(this).start();
    }

    public void run() {
        boolean sent = false;
        MessageConnection connection = null;
        try {
            connection = (MessageConnection) Connector.open(protocol + address);
            TextMessage message = (TextMessage) connection.newMessage(MessageConnection.TEXT_MESSAGE);
            message.setAddress(protocol + address);
            message.setPayloadText(text);
            connection.send(message);
            sent = true;
        } catch (Throwable e) {
            System.out.println("Send SMS Error : " + e);
        }
        try {
            if (connection != null) {
                connection.close();
            }
        } catch (Exception e) {
        }
        // The dialog moves to step 1 only after send returns; the answer must come after that.
        while (controller.step == 0) {
            Thread.yield();
        }
        controller.onSendResult(sent);
    }
}
