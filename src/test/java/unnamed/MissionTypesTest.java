/*
 * Plays whole missions of a new game through Host by setting engine fields, stepping frames and
 * pressing key codes, and checks how each mission type ends. start loads a missionTable row and
 * passes its tips. aim places the cross-hair on a sprite. cutWire plays the bomb mission up to the
 * cut and returns the screen that follows. Each test builds its own engine, so no state carries
 * over between tests.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MissionTypesTest {

    /** Starts missionTable row of a new game as mission select does (full version) and skips the tips. */
    private static GameEngine start(int row) throws Exception {
        GameEngine engine = Host.newGame();
        // Both values are set before LOADING is shown, so the loading step already sees them.
        engine.inventory[85] = 2;
        engine.missionRow = row;
        engine.showScreen(GameEngine.LOADING);
        // The 31 frames let loading finish before the press that skips the tips.
        Host.frames(engine, 31);
        Host.press(engine, -7);
        return engine;
    }

    /** Puts the cross-hair's point on the middle of a sprite. */
    private static void aim(GameEngine engine, Sprite s) {
        // The player sprite's full width and height are subtracted, not half of them. For example,
        // with a target at x 100 and width 40 and a player width of 16, posX = 100 + 20 - 16 =
        // 104, so posX + width lands on 120, the target's middle.
        engine.playerSprite.posX = s.posX + s.width / 2 - engine.playerSprite.width;
        engine.playerSprite.posY = s.posY + s.height / 2 - engine.playerSprite.height;
    }

    /**
     * Finds the bomb, opens the wires with 9, closes their tip with tipKey and cuts the wire under
     * the blinking marker (drawTutorialScreen's timers[1] / 4) while it is on the green wire, on
     * the last frame it stays there, or on another; the screen after.
     */
    private static int cutWire(boolean green, int tipKey) throws Exception {
        GameEngine engine = start(6);
        Host.frames(engine, 2);
        Host.press(engine, -7);
        // effects[0] is what is aimed at before pressing 9, and mode 4 is then required before
        // going on.
        aim(engine, engine.effects[0]);
        Host.press(engine, 57);
        assertEquals(4, engine.mode);
        Host.press(engine, tipKey);
        int wires = GameEngine.WIRES[engine.difficulty];
        // Steps one frame at a time until the marker's slot, timers[1] / 4 mod wires, matches
        // answerSlot only when green is wanted. For green it must also be the slot's last frame,
        // timers[1] % 4 == 3. For example, with 3 wires and answerSlot 1, a timer of 7 gives 1 % 3
        // = 1 and 7 % 4 = 3, so the loop stops.
        while ((engine.timers[1] / 4 % wires == engine.answerSlot) != green || green && engine.timers[1] % 4 != 3) {
            Host.frames(engine, 1);
        }
        Host.press(engine, 53);
        Host.frames(engine, 120);
        return engine.state;
    }

    @Test
    public void bombIsDefusedOnlyOnTheGreenWire() throws Exception {
        assertEquals(GameEngine.SUMMARY, cutWire(true, -7));
        assertEquals(GameEngine.SUMMARY_LOST, cutWire(false, -7));
    }

    @Test
    public void bombMissionWhoseWireTipWasClosedWith5ReachesItsSummary() throws Exception {
        // A wrong cut after closing the tip with 5 instead of -7 must still reach the lost
        // summary.
        assertEquals(GameEngine.SUMMARY_LOST, cutWire(false, 53));
    }

    @Test
    public void collectedPasswordEnteredAtTheArrowWins() throws Exception {
        GameEngine engine = start(17);
        // Setting piecesCollected to targetCount lets the very next frame enter phase 3.
        engine.piecesCollected = engine.targetCount;
        Host.frames(engine, 1);
        assertEquals(3, engine.phase);
        Host.frames(engine, 31);
        aim(engine, engine.effects[1]);
        Host.press(engine, 57);
        Host.press(engine, -7);
        // Each password is typed as four key codes, 48 plus each digit, in stored order.
        for (int i = 0; i < engine.passwordCount; i++) {
            for (int j = 0; j < 4; j++) {
                Host.press(engine, 48 + engine.passwordDigits[i][j]);
            }
        }
        Host.frames(engine, 60);
        assertEquals(GameEngine.SUMMARY, engine.state);
    }

    @Test
    public void carrierAtTheCannonShakesTheCameraAndCostsHealth() throws Exception {
        GameEngine engine = start(20);
        Item carrier = engine.actors[1][0];
        carrier.moveTo(engine.effects[0].onGroundX, carrier.onGroundY, engine.cameras[0]);
        boolean shook = false;
        // scrolling is OR-ed over ten frames because a short shake could be missed by a single
        // check.
        for (int i = 0; i < 10; i++) {
            Host.frames(engine, 1);
            shook |= engine.scrolling;
        }
        Host.frames(engine, 10);
        assertTrue(shook);
        assertTrue(engine.playerHealth < engine.maxHealth);
    }

    @Test
    public void sniperShotOnTheTargetWins() throws Exception {
        GameEngine engine = start(35);
        engine.inventory[33] = 1;
        engine.kills = engine.targetCount;
        Host.frames(engine, 2);
        Host.press(engine, -7);
        aim(engine, engine.effects[0]);
        Host.press(engine, 57);
        assertEquals(6, engine.mode);
        Host.press(engine, -7);
        Item sniper = engine.actors[engine.sniperGroup][0];
        // The sniper starts at a negative posX, so frames are stepped until it reaches x 0 or more
        // and can be aimed at.
        while (sniper.posX < 0) {
            Host.frames(engine, 1);
        }
        aim(engine, sniper);
        Host.press(engine, 53);
        Host.frames(engine, 60);
        assertEquals(GameEngine.SUMMARY, engine.state);
    }

    @Test
    public void killingTheBossSetsResult() throws Exception {
        GameEngine engine = start(14);
        Item boss = engine.actors[1][0];
        // With health 1, one shot with key 5 is enough, and result is read a frame later.
        boss.health = 1;
        aim(engine, boss);
        Host.press(engine, 53);
        Host.frames(engine, 1);
        assertEquals(1, engine.result);
    }

    @Test
    public void bossEndsAnOrdinaryShotWithItsMissilesAndMovesOn() throws Exception {
        GameEngine engine = start(14);
        Item boss = engine.actors[1][0];
        // The camera sits up to 100 left of the boss, clamped at 0, and readyToFire plus state 1
        // make it fire within two frames.
        engine.cameras[0].posX = Math.max(0, boss.onGroundX - 100);
        boss.readyToFire = true;
        EnemyController.setNpcState(0, boss, 1, 0);
        Host.frames(engine, 2);
        assertEquals(10, boss.npcState);
        assertEquals(11, boss.animation);
        // The loop waits at most 20 frames for state 10 to end, then expects state 0 and an active
        // missile.
        for (int i = 0; i < 20 && boss.npcState == 10; i++) {
            Host.frames(engine, 1);
        }
        assertEquals(0, boss.npcState);
        assertTrue(engine.missileItems[0].isActive);
    }
}
