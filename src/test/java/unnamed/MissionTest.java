/*
 * Plays missions from the mission select screen: starting, locked rows and their purchase dialog,
 * winning and losing, shots, grenades, headshots, reloading, training and the sequence step.
 * select marks the earlier rows done and opens the select screen. play also sets the inventory
 * entries, walks down to the row and skips loading and tip, so each test begins inside a running
 * mission.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MissionTest {
    /** A new game in mission select with the first rows done. */
    private static GameEngine select(int done) throws Exception {
        GameEngine engine = Host.newGame();
        for (int row = 0; row < done; row++) {
            engine.missionDone[row] = 1;
        }
        engine.showScreen(GameEngine.MISSION_SELECT);
        return engine;
    }

    private static GameEngine play(int row) throws Exception {
        return play(row, 0);
    }

    /**
     * Starts a mission past its loading screen and its tips with the SMG's aim upgrade (item 10)
     * owned or not; rows from 3 need the full version.
     */
    private static GameEngine play(int row, int smgAim) throws Exception {
        GameEngine engine = select(row);
        // Rows from 3 stay locked while inventory[85] is 0, as the locked-mission test shows;
        // setting 2 lets play reach them.
        engine.inventory[85] = 2;
        engine.inventory[10] = smgAim;
        engine.counters[1] = 1;
        // Each -2 moves the selection one row down, so row presses reach that row before 53 picks
        // it.
        for (int i = 0; i < row; i++) {
            Host.press(engine, -2);
        }
        Host.press(engine, 53);
        Host.frames(engine, 31);
        Host.press(engine, -7);
        return engine;
    }

    private static void aimAt(GameEngine engine, Item target) {
        // Puts the sight point (posX + width) on the target's centre column, 10 px below its top;
        // a 40 px target at x 100 with a 16 px sprite gives posX 104, so the sight is at x 120.
        engine.playerSprite.posX = target.posX + (target.width >> 1) - engine.playerSprite.width;
        engine.playerSprite.posY = target.posY + 10 - engine.playerSprite.height;
    }

    private static Item onScreenEnemy(GameEngine engine) {
        for (int k = 0; k < engine.actors[1].length; k++) {
            Item it = engine.actors[1][k];
            // The whole box must lie inside the 240 px screen width.
            if (it.health > 0 && it.posX >= 0 && it.posX <= 240 - it.width) {
                return it;
            }
        }
        throw new AssertionError("no enemy on screen");
    }

    @Test
    public void firstMissionStartsFromSelectAfterTheOffer() throws Exception {
        GameEngine engine = select(0);
        Host.press(engine, 53);
        // Action 4 is the offer shown before the first mission; the right soft key passes it, and
        // loading begins.
        assertEquals(4, engine.purchase.action);
        Host.press(engine, -7);
        assertEquals(GameEngine.LOADING, engine.state);
        Host.frames(engine, 31);
        assertEquals(GameEngine.MISSION, engine.state);
        assertEquals(0, engine.missionRow);
        assertTrue(engine.training);
    }

    @Test
    public void lockedMissionAsksForTheFullVersionAndStaysLocked() throws Exception {
        GameEngine engine = select(3);
        engine.counters[1] = 1;
        for (int i = 0; i < 3; i++) {
            Host.press(engine, -2);
        }
        Host.press(engine, 53);
        // A locked row opens the purchase dialog with action 0; -6 sends on SmsSender's thread,
        // and awaitSend waits up to 600 × 50 ms for its answer.
        assertTrue(engine.purchase.waiting);
        assertEquals(0, engine.purchase.action);
        Host.press(engine, -6);
        Host.awaitSend(engine);
        Host.press(engine, -7);
        // When the dialog closes, inventory[85] is still 0, and selecting the row asks again.
        assertEquals(0, engine.inventory[85]);
        assertEquals(GameEngine.MISSION_SELECT, engine.state);
        Host.press(engine, 53);
        assertEquals(0, engine.purchase.action);
        assertTrue(engine.purchase.waiting);
    }

    @Test
    public void wonKillMissionPaysRewardKillsAndHeadshots() throws Exception {
        GameEngine engine = play(3);
        assertEquals(2, engine.missionType);
        engine.kills = engine.targetCount - 1;
        engine.headshots = 2;
        onScreenEnemy(engine);
        Host.press(engine, 48);
        Host.frames(engine, 45);
        assertEquals(GameEngine.SUMMARY, engine.state);
        assertTrue(engine.reward > 0);
        // Pay is the reward plus 2 per kill and 10 per headshot; with 10 kills and the 2 headshots
        // that is reward + 20 + 20.
        assertEquals(engine.reward + engine.kills * 2 + engine.headshots * 10, engine.money);
        assertEquals(1, engine.missionDone[3]);
    }

    @Test
    public void zeroHealthLosesAndPaysNothing() throws Exception {
        GameEngine engine = play(3);
        engine.playerHealth = 0;
        Host.frames(engine, 45);
        assertEquals(GameEngine.SUMMARY_LOST, engine.state);
        assertEquals(0, engine.money);
        assertEquals(0, engine.missionDone[3]);
    }

    @Test
    public void shotCostsTheWeaponsDamageAndGrenadeKillsEveryoneOnScreen() throws Exception {
        GameEngine engine = play(3);
        Item target = onScreenEnemy(engine);
        int before = target.health;
        aimAt(engine, target);
        Host.press(engine, 53);
        assertEquals(before - engine.playerSprite.damage, target.health);

        Host.press(engine, 48);
        // Groups 1 and 3 are checked: every actor fully on screen has health 0 after the grenade.
        for (int group = 1; group < 4; group += 2) {
            for (int k = 0; k < engine.actors[group].length; k++) {
                Item it = engine.actors[group][k];
                if (it.posX >= 0 && it.posX <= 240 - it.width) {
                    assertEquals(0, it.health);
                }
            }
        }
        assertEquals(2, engine.inventory[29]);
    }

    /** Fires on an enemy whose ring has shrunk to 20 px (hitTimer 5); the headshots it makes. */
    private static int headshotsOnTheLargerRing(int smgAim) throws Exception {
        GameEngine engine = play(3, smgAim);
        Item target = onScreenEnemy(engine);
        aimAt(engine, target);
        target.hitTimer = 5;
        Host.press(engine, 53);
        return engine.headshots;
    }

    @Test
    public void smgAimUpgradeMakesTheLargerRingAHeadshot() throws Exception {
        // At this ring size, only the SMG aim upgrade turns the shot into a headshot.
        assertEquals(0, headshotsOnTheLargerRing(0));
        assertEquals(1, headshotsOnTheLargerRing(1));
    }

    @Test
    public void emptyClipReloadsAfterItsTime() throws Exception {
        GameEngine engine = play(3);
        engine.playerSprite.ammo = 1;
        int reserve = engine.smgAmmoStock;
        Host.press(engine, 53);
        assertEquals(0, engine.playerSprite.ammo);
        // One frame short of reloadTime the clip is still empty, and the next frame fills it from
        // the reserve; a 30-frame reload takes 29 frames, then 1.
        Host.frames(engine, engine.playerSprite.reloadTime - 1);
        assertEquals(0, engine.playerSprite.ammo);
        Host.frames(engine, 1);
        assertEquals(engine.playerSprite.clipSize, engine.playerSprite.ammo);
        assertEquals(reserve - engine.playerSprite.clipSize, engine.smgAmmoStock);
    }

    @Test
    public void trainingMarksTheCrateAndHurtsNobody() throws Exception {
        GameEngine engine = play(0);
        Item crate = engine.actors[0][0];
        // Setting the camera 100 px left of the crate's world x brings the crate into view, and
        // one frame updates its screen position before aiming.
        engine.cameras[0].posX = crate.onGroundX - 100;
        Host.frames(engine, 1);
        // The loop fires at most six shots and stops once the crate's npcState leaves 0.
        for (int i = 0; i < 6 && crate.npcState == 0; i++) {
            aimAt(engine, crate);
            Host.press(engine, 53);
        }
        assertEquals(0, engine.sequenceSlots[4]);
        Host.frames(engine, 200);
        assertEquals(engine.maxHealth, engine.playerHealth);
    }

    @Test
    public void theLastSequenceRowIsTakenOnceItsStepsCountTwo() throws Exception {
        GameEngine engine = Host.newGame();
        // With two rows and the index on the last one, counts of 2 at indexes 1 and 2 let
        // advanceSequenceStep move to index 2 and set nextPhase 10.
        engine.sequence = new int[][] { { 0, 0 }, { 2, 1 } };
        engine.sequenceIndex = 1;
        engine.sequenceCounts[1] = 2;
        engine.sequenceCounts[2] = 2;
        engine.controller.advanceSequenceStep();
        assertEquals(2, engine.sequenceIndex);
        assertEquals(10, engine.nextPhase);
    }
}
