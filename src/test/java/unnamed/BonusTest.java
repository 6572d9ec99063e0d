/*
 * Drives missions frame by frame to check what shots, enemy fire, bonuses and the clock pay or
 * cost. start puts a new game straight into a missionTable row past its loading screen and tip.
 * still pins a plane so that a shell or bullet lands where the test put it. Each test then reads
 * kills, reward, health, state and money after a set number of frames.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BonusTest {
    /** Starts missionTable row of a new game as mission select does and skips the tip. */
    private static GameEngine start(int row) throws Exception {
        GameEngine engine = Host.newGame();
        engine.missionRow = row;
        engine.showScreen(GameEngine.LOADING);
        // Thirty-one frames carry the loading screen into the mission, and the right soft key (-7)
        // then dismisses the tip.
        Host.frames(engine, 31);
        Host.press(engine, -7);
        assertEquals(1, engine.phase);
        return engine;
    }

    /** Holds a plane still where the test puts it. */
    private static Item still(Item plane, int x, int y, int health) {
        // With zero speed and isDead cleared, the plane neither moves nor drops out before the
        // next frame checks the hit.
        EnemyController.setNpcState(0, plane, 12, 100);
        plane.isDead = false;
        plane.speedX = 0;
        plane.speedY = 0;
        plane.health = health;
        plane.updatePosition(x, y);
        return plane;
    }

    @Test
    public void airCombatShellsHitPlanesEnemyBulletsHurtAndZeroHealthLoses() throws Exception {
        GameEngine engine = start(33);
        Item heli = engine.actors[0][0];
        Host.press(engine, 53);
        // After three frames the shell is clear of the helicopter; the plane goes 20 px left of
        // and 10 px above the shell's coordinates, so the next frame hits it.
        Host.frames(engine, 3);
        int[] shell = engine.bullets[0][0];
        Item plane = still(engine.actors[0][1], shell[1] - 20, shell[2] - 10, 400);
        Host.frames(engine, 1);
        assertEquals(400 - heli.contactDamage, plane.health);
        assertEquals(1, engine.kills);
        assertEquals(engine.gunPrices[0][0], engine.reward);

        // An enemy bullet (group 1) is built next to the helicopter, so the player loses the
        // plane's contactDamage on the next frame.
        engine.controller.addBullet(engine.bullets, 1, engine.controller.buildShots(heli.posX - 8, heli.posY + 10, 0, 1, 1, 0));
        Host.frames(engine, 1);
        assertEquals(engine.maxHealth - plane.contactDamage, engine.playerHealth);

        engine.playerHealth = 1;
        engine.controller.addBullet(engine.bullets, 1, engine.controller.buildShots(heli.posX - 8, heli.posY + 10, 0, 1, 1, 0));
        // With 1 health left, one more bullet ends the mission, and 45 frames reach the lost
        // summary, which pays nothing.
        Host.frames(engine, 45);
        assertEquals(GameEngine.SUMMARY_LOST, engine.state);
        assertEquals(0, engine.money);
    }

    @Test
    public void groundToAirPaysThirtyAPlaneWhenTheClockEnds() throws Exception {
        GameEngine engine = start(2);
        Player aim = engine.playerSprite;
        // The sight sits at (posX + width, posY + height); setting the plane's corner 14 px before
        // that point puts it under the sight, and health 1 lets one shot kill it.
        still(engine.actors[0][0], aim.posX + aim.width - 14, aim.posY + aim.height - 14, 1);
        Host.press(engine, 53);
        assertEquals(1, engine.kills);
        engine.timeLeft = 0;
        Host.frames(engine, 45);
        assertEquals(GameEngine.SUMMARY, engine.state);
        assertEquals(30, engine.money);
    }

    @Test
    public void groundToAirKey1BuysAClipWhenTheReserveIsEmpty() throws Exception {
        GameEngine engine = start(2);
        Player gun = engine.playerSprite;
        gun.ammo = 0;
        engine.smgAmmoStock = 0;
        engine.money = 1000;
        Host.press(engine, 49);
        // The cost is the price shopItems[0][1][0] times two clips; with a 20-round clip that is
        // 40 times that price.
        assertEquals(1000 - engine.shopItems[0][1][0] * 2 * gun.clipSize, engine.money);
        Host.frames(engine, gun.reloadTime);
        assertEquals(gun.clipSize, gun.ammo);
    }

    @Test
    public void goldCoinPaysAndAGrenadeHurts() throws Exception {
        GameEngine engine = start(1);
        Item plane = engine.actors[0][0];
        // The first field picks the bonus, 2 for the coin and 0 for the grenade, and the other
        // fields carry the plane's posX twice and its posY.
        engine.bonusData[0] = new int[] { 2, 0, 0, plane.posX, plane.posX, plane.posY };
        Host.frames(engine, 1);
        assertEquals(10, engine.reward);
        assertEquals(10, engine.spawnEntries[0][6]);

        engine.bonusData[0] = new int[] { 0, 0, 0, plane.posX, plane.posX, plane.posY };
        Host.frames(engine, 1);
        assertEquals(engine.maxHealth - GameEngine.BLAST_DAMAGE, engine.playerHealth);
        assertTrue(engine.effects[1].visible);
    }

    @Test
    public void airCombatShooterAimsAtAHelicopterRightAboveOrBelowIt() throws Exception {
        GameEngine engine = start(33);
        Item heli = engine.actors[0][0];
        Item plane = engine.actors[0][1];
        // The loop runs at most 200 frames, each resetting full health and the plane 100 px above
        // the helicopter, until the plane's speedX reaches 10.
        for (int i = 0; i < 200 && plane.speedX < 10; i++) {
            engine.playerHealth = engine.maxHealth;
            still(plane, heli.posX, heli.posY - 100, 400);
            EnemyController.setNpcState(0, plane, 2, -1);
            Host.frames(engine, 1);
            Thread.sleep(2);
        }
        assertTrue(plane.speedX >= 10);
        assertEquals(0, plane.speedY);
    }
}
