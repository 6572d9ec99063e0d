/*
 * Exercises the purchase flow opened from the main menu with openPurchase. It is driven by key
 * presses, by Host.awaitSend, or by calling onSendResult directly. The tests read purchase.step
 * and waiting, money, inventory slots and the menu state. A finished but unpaid send must change
 * nothing, cancelling must leave a hint, and two successful answers must grant the pack.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class PurchaseTest {
    @Test
    public void confirmingEndsUnpaidAndTheGameGoesOn() throws Exception {
        GameEngine engine = Host.newGame();
        engine.showScreen(GameEngine.MAIN_MENU);
        engine.openPurchase(1);
        Host.press(engine, -2);
        Host.press(engine, -6);
        // Once the send ends, step 2 with money and slot 87 still at 0 is the unpaid outcome.
        Host.awaitSend(engine);
        Host.frames(engine, 1);
        assertEquals(2, engine.purchase.step);
        assertEquals(2, engine.stageLevel);
        assertEquals(0, engine.money);
        assertEquals(0, engine.inventory[87]);
        Host.press(engine, -7);
        assertFalse(engine.purchase.waiting);
        assertEquals(0, engine.menuState);
        assertEquals(GameEngine.MAIN_MENU, engine.state);
    }

    @Test
    public void cancellingAmmoLeavesTheBuyHint() throws Exception {
        GameEngine engine = Host.newGame();
        engine.showScreen(GameEngine.MAIN_MENU);
        engine.openPurchase(2);
        Host.press(engine, -7);
        assertFalse(engine.purchase.waiting);
        assertEquals(15, engine.menuState);
        assertEquals(engine.shopMessages[13], engine.dialogForm.find("textbox0").text);
        Host.press(engine, -5);
        assertEquals(0, engine.menuState);
        assertEquals(GameEngine.MAIN_MENU, engine.state);
    }

    @Test
    public void paidAnswersGrantThePack() throws Exception {
        GameEngine engine = Host.newGame();
        engine.showScreen(GameEngine.MAIN_MENU);
        engine.openPurchase(1);
        Host.frames(engine, 1);
        // The first success only moves step to 0 with no money. The second, after a frame shows
        // level 1, sets step 3 and adds 100000.
        engine.purchase.onSendResult(true);
        assertEquals(0, engine.purchase.step);
        assertEquals(0, engine.money);
        Host.frames(engine, 1);
        assertEquals(1, engine.activeScreen.level);
        engine.purchase.onSendResult(true);
        assertEquals(3, engine.purchase.step);
        assertEquals(100000, engine.money);
        assertEquals(0, engine.inventory[87]);

        // Option 0 also needs two answers with a frame after each, and ends with 2 in slot 85.
        engine.openPurchase(0);
        engine.purchase.onSendResult(true);
        Host.frames(engine, 1);
        engine.purchase.onSendResult(true);
        Host.frames(engine, 1);
        assertEquals(3, engine.purchase.step);
        assertEquals(2, engine.inventory[85]);
        Host.press(engine, -7);
        assertEquals(GameEngine.MAIN_MENU, engine.state);
    }
}
