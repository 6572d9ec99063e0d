/*
 * Drives an SMS purchase dialog. setAction opens it for one action at step 0, update polls input
 * each frame, and sendSms builds and sends the message. The sender reports back through
 * onSendResult, which moves step to 3 on success or 2 on failure. Step 1 means a message is in
 * flight, and update ignores input until the result arrives. render hands action and step to the
 * engine for drawing, while the engine's activeScreen, purchased flag, inventory and StateHolder
 * state are read and changed along the way.
 */
package unnamed;

import game.QCSMIDlet;

import javax.microedition.lcdui.Graphics;

public final class GameScreenController {
	public GameEngine engine;

    public SmsSender smsSender = null;
	public int action = -1;
	public int step  = 0;
	public boolean waiting = false;
	/**
	 * Each row pairs a two-character code placed in the message with the auth code that selects
	 * its destination address; sendSms picks the row from action.
	 */
	public String[][] smsCodes = { { "01", "YOUR_AUTH_CODE_B" }, { "02", "YOUR_AUTH_CODE_B" },
			{ "03", "YOUR_AUTH_CODE_A" }, { "04", "YOUR_AUTH_CODE_B" }, { "05", "YOUR_AUTH_CODE_A" }, { "06", "YOUR_AUTH_CODE_B" } };

	/**
	 * If SmsSender construction throws ClassNotFoundException, smsSender stays null.
	 */
	public GameScreenController(GameEngine engine) {
		this.engine = engine;
		try {
			smsSender = new SmsSender(this);
			smsSender.protocol = "sms://";
		} catch (ClassNotFoundException err) {
		}
	}

	public final void update() {
		switch (step) {
			// After a result (2 failed, 3 succeeded), only isPressed(7) is handled, closing the
			// dialog as at step 0; for action 3 a success also opens screen 22.
			case 2:
			case 3:
			if (StateHolder.getInstance(engine.context).isPressed(7)) {
				waiting = false;
				StateHolder.getInstance(engine.context).setState(1);
				
				if (action == 2) {
					if (!engine.purchased) {
						StateHolder.getInstance(engine.context).setState(2);
						return;
					}
				} else if (action == 1) {
					if (engine.screenId == 20) {
						StateHolder.getInstance(engine.context).setState(2);
						return;
					}
				} else if (action == 3) {
					if (step == 3) {
						engine.showScreen(22);
					}
				}
			}
				break;
			
			case 0:
			// Sending needs a chosen action; step becomes 1 right after the send call, so later
			// frames wait for onSendResult.
			if (StateHolder.getInstance(engine.context).isPressed(6) && action != -1) {
				sendSms();
				step = 1;
				return;
			} else {
				// isPressed(7) leaves the dialog; for some actions a dialogId is set and
				// StateHolder is switched on to state 2 instead of staying in state 1.
				if (StateHolder.getInstance(engine.context).isPressed(7)) {
					waiting = false;
					StateHolder.getInstance(engine.context).setState(1);
					if (action == 2) {
						if (!engine.purchased) {
							engine.dialogId = 13;
							StateHolder.getInstance(engine.context).setState(2);
							return;
						}
					} else if (action == 1) {
						if (engine.screenId == 20) {
							engine.dialogId = 22;
							StateHolder.getInstance(engine.context).setState(2);
							return;
						}
					} else if (action == 4) {
						if(!engine.purchased){
							engine.counters[1]++;
							engine.showScreen(39);
						}
					}
				} else if (StateHolder.getInstance(engine.context).getSelectedIndex() == 0 ) {
					// With action 1 and inventory[87] at 0, selection 0 or 1 is passed to the
					// active screen's setup, and the stage level is copied back into the engine.
					if (action == 1 && engine.inventory[87] == 0){
						engine.activeScreen.setup(1);
						engine.stageLevel = ((Stage) engine.activeScreen).level;
						return;
					}
				} else if (StateHolder.getInstance(engine.context).getSelectedIndex() == 1 ) {
					if (action == 1 && engine.inventory[87] == 0){
						engine.activeScreen.setup(2);
						engine.stageLevel = ((Stage) engine.activeScreen).level;
						return;
					}
				}
			}
			break;
			
			case 1:
			break;
			
			default:
			return;
		}
	}

	public final void  render(Graphics g) {
		engine.drawPurchase(action, step, g);
	}

	/**
	 * Restarts the dialog at step 0 for the given action and clears the engine's active screen;
	 * choiceIndex is not used.
	 */
	public final void  setAction(int action, int choiceIndex) {
		this.waiting = true;
		this.action = action;
		this.step = 0;
		engine.activeScreen = null;
		StateHolder.getInstance(engine.context).setState(2);
	}

	private void  sendSms() {
		// action maps to a smsCodes row: 0→0, 2→3, 3→4, 4→5, and 1 picks row 2 when the stage
		// level is 1, otherwise row 1; any other value keeps row 0.
		int codeIndex = 0;
		switch (action) {
			case 0:
			codeIndex = 0;
			break;
			case 1:
			if (1 == ((Stage) engine.activeScreen).level ){
				codeIndex = 2;
			}else{
				codeIndex = 1;
			}
			break;
			case 2:
			codeIndex = 3;
			break;
			case 3:
			codeIndex = 4;
			break;
			case 4:
			codeIndex = 5;
			break;
			default:
			break;
		}

		String authCodeA = "YOUR_AUTH_CODE_A";
		String authCodeB = "YOUR_AUTH_CODE_B";
		String addressA = QCSMIDlet.getCwaSms().getAddress(1);
		String addressB = QCSMIDlet.getCwaSms().getAddress(2);
		// prepare is called before getSuffix reads the suffix.
		QCSMIDlet.getCwaSms().prepare();
		String content1 = "038";
		String smsSurff = QCSMIDlet.getCwaSms().getSuffix();

        String destAdress = addressA;
		String authCode = authCodeA;

        // A row naming auth code A sends to getAddress(1), a row naming B to getAddress(2).
        if (smsCodes[codeIndex][1].equals("YOUR_AUTH_CODE_A")) {
            authCode = authCodeA;
            destAdress = addressA;
        } else if (smsCodes[codeIndex][1].equals("YOUR_AUTH_CODE_B")) {
            authCode = authCodeB;
            destAdress = addressB;
        }
		// The body is auth code, then "038", the row's code, then the suffix; for row 4 that is
		// authCodeA + "038" + "05" + suffix.
		String mesgContent = authCode + content1 + smsCodes[codeIndex][0] + smsSurff;
		
		smsSender.send(destAdress, mesgContent, null);
	}

	/**
	 * A success applies the purchase; for action 0 with inventory[85] at 1, or action 1 with
	 * inventory[87] at 1, the dialog restarts at step 0 for the same action instead of moving to
	 * the success step.
	 */
	public final void  onSendResult(boolean success) {
		if (success) {
			engine.applyPurchase(action);
			if (action == 0 && engine.inventory[85] == 1){
				setAction(action, 0);
			}else if (action == 1 && engine.inventory[87] == 1){
				setAction(action, 0);
			}else{
				step = 3;
			}
		} else {
			step = 2;
		}
	}
}
