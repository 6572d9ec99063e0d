/*
 * Tests the shop and dice screens on a new game whose money is set directly. Each outcome is
 * checked through money, inventory and the message shown in textbox0. dice passes the tip with one
 * press of 5, and betOnBig replaces the random source so the rolled face is fixed.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.Random;

import org.junit.Test;

public class ShopTest {
    private static GameEngine shop(int money) throws Exception {
        GameEngine engine = Host.newGame();
        engine.money = money;
        // Slot 4 is emptied so a purchase shows up as a change from 0 to 1.
        engine.inventory[4] = 0;
        engine.showScreen(GameEngine.SHOP);
        return engine;
    }

    private static void buy(GameEngine engine) {
        // Two presses of key 5 complete a purchase of the selected item.
        Host.press(engine, 53);
        Host.press(engine, 53);
    }

    @Test
    public void buyingTakesThePriceAndAddsTheItem() throws Exception {
        GameEngine engine = shop(12000);
        buy(engine);
        // Going from 12000 to 2000 means the item costs 10000, which is why 9999 is one short.
        assertEquals(2000, engine.money);
        assertEquals(1, engine.inventory[4]);
        assertEquals(engine.shopMessages[5], engine.menuForm.find("textbox0").text);
    }

    @Test
    public void tooLittleMoneyChangesNothing() throws Exception {
        GameEngine engine = shop(9999);
        buy(engine);
        assertEquals(9999, engine.money);
        assertEquals(0, engine.inventory[4]);
        assertEquals(engine.shopMessages[1], engine.menuForm.find("textbox0").text);
    }

    @Test
    public void upgradeBeforeItsWeaponIsRefused() throws Exception {
        GameEngine engine = shop(100000);
        // Two -2 presses move the selection to the item in slot 7.
        Host.press(engine, -2);
        Host.press(engine, -2);
        buy(engine);
        assertEquals(100000, engine.money);
        assertEquals(0, engine.inventory[7]);
        assertEquals(engine.shopMessages[3], engine.menuForm.find("textbox0").text);
    }

    /** The dice table past its tip, with the given money. */
    private static GameEngine dice(int money) throws Exception {
        GameEngine engine = Host.newGame();
        engine.money = money;
        engine.showScreen(GameEngine.DICE);
        Host.press(engine, 53);
        return engine;
    }

    /** Bets 100 on 大, rolls the face the random source yields and returns the money after. */
    private static int betOnBig(final int face) throws Exception {
        GameEngine engine = dice(1000);
        engine.random = new Random() {
            // Every nextInt call returns face - 1, whatever its bound, so the roll is fixed.
            public int nextInt(int n) {
                return face - 1;
            }
        };
        Host.press(engine, 53);
        Host.press(engine, 48);
        Host.frames(engine, 60);
        assertEquals(2, engine.phase);
        return engine.money;
    }

    @Test
    public void diceBetOnBigPaysDoubleOrIsLost() throws Exception {
        // Starting from 1000, a roll of 5 returns the 100 stake plus 100 for 1100, and a roll of 3
        // loses it for 900.
        assertEquals(1100, betOnBig(5));
        assertEquals(900, betOnBig(3));
    }

    @Test
    public void betNeedsTheMoney() throws Exception {
        GameEngine engine = dice(99);
        Host.press(engine, 53);
        // With 99 the 100 bet is refused, so roundCost stays 0, and after 25 frames the menu is
        // back in state 0.
        assertEquals(0, engine.roundCost);
        assertEquals(engine.shopMessages[1], engine.menuForm.find("textbox0").text);
        Host.frames(engine, 25);
        assertEquals(0, engine.menuState);
    }
}
