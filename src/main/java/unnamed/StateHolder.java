package unnamed;

/**
 * The purchase dialog's view of the engine: the keys of this frame (6 the left soft key, 7 the
 * right one), the dialog state (1 back to the screen that asked, 2 a dialog over it) and the
 * entry selected in the dialog.
 */
public class StateHolder {
    private static StateHolder instance;
    public GameEngine engine;

    public static StateHolder getInstance(GameEngine engine) {
        if (instance == null || instance.engine != engine) {
            instance = new StateHolder();
            instance.engine = engine;
        }
        return instance;
    }

    public boolean isPressed(int key) {
        return engine.pressedKey == (key == 6 ? -6 : key == 7 ? -7 : key);
    }

    public void setState(int state) {
        engine.dialogState = state;
    }

    public int getSelectedIndex() {
        return engine.dialogSelection;
    }
}
