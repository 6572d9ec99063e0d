/*
 * Checks the launch sequence from a fresh engine. Three presses of 5, or 60 frames, pass the
 * splash to the music prompt. There -7 gives music level 0 and -6 gives level 3, and both lead to
 * the main menu.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StartTest {
    @Test
    public void splashesThenMusicPromptThenMainMenu() throws Exception {
        GameEngine engine = Host.fresh();
        assertEquals(GameEngine.SPLASH, engine.state);
        Host.press(engine, 53);
        Host.press(engine, 53);
        Host.press(engine, 53);
        assertEquals(GameEngine.MUSIC_PROMPT, engine.state);
        Host.press(engine, -7);
        assertEquals(GameEngine.MAIN_MENU, engine.state);
        assertEquals(0, engine.musicLevel);

        engine = Host.fresh();
        Host.frames(engine, 60);
        assertEquals(GameEngine.MUSIC_PROMPT, engine.state);
        Host.press(engine, -6);
        assertEquals(GameEngine.MAIN_MENU, engine.state);
        assertEquals(3, engine.musicLevel);
    }
}
