package unnamed;

import game.QCSMIDlet;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the real MIDlet once in MicroEmulator's headless device (records in memory) and hands
 * out its engine. Tests stop the canvas thread so that they drive update() frame by frame.
 */
public final class Host {
    private static QCSMIDlet midlet;

    public static synchronized GameEngine start() throws Exception {
        if (midlet == null) {
            System.setProperty("java.awt.headless", "true");
            Thread t = new Thread(new Runnable() {
                public void run() {
                    Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system", "game.QCSMIDlet" });
                }
            });
            t.setDaemon(true);
            t.start();
            for (int i = 0; i < 200 && MIDletBridge.getCurrentMIDlet() == null; i++) {
                Thread.sleep(50);
            }
            midlet = (QCSMIDlet) MIDletBridge.getCurrentMIDlet();
            while (midlet.canvas == null || midlet.canvas.engine == null) {
                Thread.sleep(20);
            }
            // Ends the canvas's own frame loop; the tests run the frames themselves.
            midlet.canvas.exiting = true;
            Thread.sleep(300);
        }
        return midlet.canvas.engine;
    }

    /**
     * A new engine on the running canvas, as the MIDlet makes it, with the frame loop held.
     */
    public static GameEngine fresh() throws Exception {
        GameCanvas canvas = start().canvas;
        canvas.engine = new GameEngine(canvas);
        return canvas.engine;
    }

    /**
     * A fresh engine with a new game begun, as the main menu's new game does.
     */
    public static GameEngine newGame() throws Exception {
        GameEngine engine = fresh();
        engine.newGame();
        return engine;
    }

    /**
     * Waits for SmsSender's thread to answer the purchase dialog.
     */
    public static void awaitSend(GameEngine engine) throws Exception {
        for (int i = 0; i < 600 && engine.purchase.step == 1; i++) {
            Thread.sleep(50);
        }
    }

    public static void frames(GameEngine engine, int n) {
        javax.microedition.lcdui.Graphics g = javax.microedition.lcdui.Image.createImage(240, 320).getGraphics();
        for (int i = 0; i < n; i++) {
            engine.update();
            engine.draw(g);
        }
    }

    public static void press(GameEngine engine, int key) {
        engine.keyPressed(key);
        frames(engine, 1);
        engine.keyReleased(key);
    }
}
