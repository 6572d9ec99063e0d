/*
 * Creates the GameCanvas in the constructor and makes it the current display, then builds the
 * SmsConfig kept in a static field so purchase code can reach it through getCwaSms.
 */
package game;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.GameCanvas;
import unnamed.SmsConfig;

public class QCSMIDlet
	extends MIDlet {
    public GameCanvas canvas;

    public static SmsConfig cwasms;

	public QCSMIDlet() {
		if(canvas == null) {
			 canvas = new GameCanvas(this);
			 Display.getDisplay(this).setCurrent(canvas);
		}
		cwasms = new SmsConfig(this);
	}

	public void startApp() {
	
	}
	
	public void pauseApp() {
	}
	
	public void destroyApp(boolean unconditional) {
		notifyDestroyed();
	}

	public static SmsConfig getCwaSms(){
		return cwasms;
	}
}
