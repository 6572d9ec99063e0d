/*
 * Stand-in for the Wireless Messaging API (JSR 120), which no served artifact supplies: only the
 * members that SmsSender calls. Connector.open("sms://...") finds no such connection in
 * MicroEmulator, so every send fails there.
 */
package javax.wireless.messaging;

import java.io.IOException;

import javax.microedition.io.Connection;

public interface MessageConnection extends Connection {
    String TEXT_MESSAGE = "text";

    Message newMessage(String type);

    void send(Message message) throws IOException;
}
