/*
 * Stand-in for the Wireless Messaging API (JSR 120), which no served artifact supplies: only the
 * member that SmsSender calls. The host's own WMA replaces it on a phone.
 */
package javax.wireless.messaging;

public interface Message {
    void setAddress(String address);
}
