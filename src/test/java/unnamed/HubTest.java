/*
 * Walks the main menu and hub with key presses: help, the exit question, pausing while the canvas
 * is hidden, saving and continuing, and how finished missions unlock cutscenes and mail. menu
 * deletes any save first, so each test begins as a first run.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class HubTest {
    /** A new engine on the main menu with no save in the store. */
    private static GameEngine menu() throws Exception {
        GameEngine engine = Host.fresh();
        try {
            // Deleting throws when there is no save yet, and that case is ignored.
            RecordStore.deleteRecordStore(GameEngine.SAVE_NAME);
        } catch (Exception e) {
            // no save yet
        }
        engine.showScreen(GameEngine.MAIN_MENU);
        return engine;
    }

    @Test
    public void helpShowsTheFirstTopicAndBackReturns() throws Exception {
        GameEngine engine = menu();
        // Two presses of -2 move the selection to help, which 53 (the 5 key) opens.
        Host.press(engine, -2);
        Host.press(engine, -2);
        Host.press(engine, 53);
        assertEquals(GameEngine.HELP, engine.state);
        assertEquals(0, engine.currentScreen.selectedIndex);
        Host.press(engine, -7);
        assertEquals(GameEngine.MAIN_MENU, engine.state);
    }

    @Test
    public void exitAsksAndYesEndsTheLoop() throws Exception {
        GameEngine engine = menu();
        Host.press(engine, -1);
        Host.press(engine, 53);
        // menuState 21 is the exit question; the right soft key (-7) answers no and leaves the
        // main menu in place.
        assertEquals(21, engine.menuState);
        Host.press(engine, -7);
        assertEquals(0, engine.menuState);
        assertEquals(GameEngine.MAIN_MENU, engine.state);
        Host.press(engine, 53);
        // Host.start set exiting to stop the canvas loop, so it is cleared here to see the left
        // soft key set it again.
        engine.canvas.exiting = false;
        Host.press(engine, -6);
        assertTrue(engine.canvas.exiting);
    }

    @Test
    public void hidingPausesAMissionUntilResumed() throws Exception {
        GameEngine engine = menu();
        engine.state = GameEngine.MISSION;
        engine.canvas.hideNotify();
        assertEquals(1, engine.menuState);
        // A key press and a single update, with no draw or release, are enough to leave the pause.
        engine.keyPressed(-6);
        engine.update();
        assertEquals(0, engine.menuState);
        assertEquals(GameEngine.MISSION, engine.state);
    }

    @Test
    public void continueRestoresTheSaveAndNewGameClearsIt() throws Exception {
        GameEngine engine = menu();
        Host.press(engine, 53);
        assertEquals(GameEngine.CUTSCENE, engine.state);
        engine.money = 1234;
        engine.inventory[30] = 1;
        engine.missionDone[3] = 2;
        engine.save();

        // A second engine on the same record store shows that continue reads the save and not
        // fields left in memory.
        engine = Host.fresh();
        engine.showScreen(GameEngine.MAIN_MENU);
        Host.press(engine, -2);
        Host.press(engine, 53);
        assertEquals(GameEngine.HUB, engine.state);
        assertEquals(1234, engine.money);
        assertEquals(1, engine.inventory[30]);
        assertEquals(2, engine.missionDone[3]);

        Host.press(engine, -7);
        Host.press(engine, 53);
        // menuState 6 asks before a new game clears the save; -6 confirms, and load() then reads
        // the cleared values.
        assertEquals(6, engine.menuState);
        Host.press(engine, -6);
        engine.load();
        assertEquals(0, engine.money);
        assertEquals(0, engine.inventory[30]);
        assertEquals(0, engine.missionDone[3]);
    }

    @Test
    public void missionsUnlockChapterAndMailAndZeroSkips() throws Exception {
        GameEngine engine = menu();
        Host.press(engine, 53);
        Host.press(engine, 48);
        assertEquals(GameEngine.HUB, engine.state);

        // Once mission row 0 is done, showing the hub plays the first story title's cutscene; 48
        // (the 0 key) skips it.
        engine.onMissionDone(0, true);
        engine.showScreen(GameEngine.HUB);
        assertEquals(GameEngine.CUTSCENE, engine.state);
        assertEquals(engine.storyTitles[0], ((CutsceneSprite) engine.effects[0]).script[0]);
        Host.press(engine, 48);
        engine.onMissionDone(2, true);
        assertEquals(1, engine.mailCount);
        assertTrue(engine.newMail);
        engine.showScreen(GameEngine.STORY);
        Host.press(engine, -2);
        Host.press(engine, 53);
        assertEquals(GameEngine.CUTSCENE, engine.state);
        assertTrue(((CutsceneSprite) engine.effects[0]).script[0].startsWith(engine.chatLines[0][0]));
    }
}
