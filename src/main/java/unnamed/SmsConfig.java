package unnamed;

import javax.microedition.midlet.MIDlet;

/**
 * The purchase settings from the application descriptor: SMS-Address-1 and SMS-Address-2 (the
 * destinations of the two auth codes) and SMS-Suffix (appended to each message).
 */
public class SmsConfig {
    public MIDlet midlet;
    public String suffix = "";

    public SmsConfig(MIDlet midlet) {
        this.midlet = midlet;
    }

    public String getAddress(int n) {
        String address = midlet.getAppProperty("SMS-Address-" + n);
        return address == null ? "" : address;
    }

    /**
     * Reads the suffix afresh before each message.
     */
    public void prepare() {
        String s = midlet.getAppProperty("SMS-Suffix");
        suffix = s == null ? "" : s;
    }

    public String getSuffix() {
        return suffix;
    }
}
