package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Joins the game: holds the state every screen reads, runs one update a frame for the screen in
 * state, and hands drawing to the canvas's painter for that screen. Keys arrive through
 * keyPressed and are consumed by the next update.
 */
public class GameEngine extends GameConfig {

    // Screens (state); the purchase dialog refers to 20, 22 and 39 by number.
    public static final int SPLASH = 0;
    public static final int SPLASH_CENTER = 1;
    public static final int SPLASH_CORNER = 2;
    public static final int MUSIC_PROMPT = 3;
    public static final int MAIN_MENU = 4;
    public static final int HELP = 5;
    public static final int ABOUT = 6;
    public static final int CUTSCENE = 7;
    public static final int MISSION_SELECT = 8;
    public static final int STORY = 9;
    public static final int MISSION = 10;
    public static final int HUB = 11;
    public static final int SHOP = 20;
    public static final int SUMMARY = 22;
    public static final int SUMMARY_LOST = 23;
    public static final int DICE = 30;
    public static final int LOADING = 39;
    public static final int RESULT = 56;

    public GameCanvas canvas;
    public GameEngine context;
    public EnemyController controller;
    public GameScreenController purchase;
    public GraphicsUtil sound = new GraphicsUtil();
    public java.util.Random random = new java.util.Random();

    /** Music level for playMusic: 0 off, otherwise the volume step. */
    public int weapon;
    public int pressedKey;
    public int heldKey;
    public int screenId;
    public int dialogState = 1;
    public int dialogSelection;
    public int dialogId;
    public int menuState;
    public int returnState;

    // Images and forms.
    public Image[] images = new Image[10];
    public Image[] hudImages = new Image[6];
    public Image[] sceneImages = new Image[3];
    public short[][][] actorFrames;
    public short[][][] uiFrames;
    public short[][][] effectFrames;
    public int[] uiAnimIndex = new int[2];
    public int[] playerAnimIndex = new int[1];
    public Image[][] mapTiles = new Image[3][];
    public short[][][][] mapData = new short[3][][][];
    public int mapIndex;
    public int backgroundIndex;
    public MenuScreen currentScreen;
    public MenuScreen hudForm;
    public MenuScreen missionForm;
    public MenuScreen loadingForm;
    public MenuScreen resultForm;
    public MenuScreen tutorialForm;
    public MenuScreen popupForm;
    public MenuScreen dialogForm;
    public MenuScreen optionsForm;
    public MenuScreen infoForm;
    public MenuScreen confirmForm;
    public MenuScreen menuForm;
    public Stage activeScreen;
    public int stageLevel;
    public int[] scrollColor = new int[1];
    public int scrollStep = 2;
    public int scrollSpeed = 4;
    public int[] scrollOffsets = new int[] { 240, 240 };
    public boolean[] scrollReset = new boolean[] { true, true };
    public boolean showControlHint;
    public int hintTicks;
    public boolean showSkipHint;
    public byte[] timers = new byte[20];
    public int[] counters = new int[4];

    // Progress.
    public int money;
    public int[] inventory = new int[100];
    public boolean purchased;
    public int[] missionDone;
    public int storyCount;
    public int mailCount;
    public Mission[][] missions;
    public int missionIndex;
    public int progressType5;
    public int progressType12;
    public int popupState;
    public int popupNumber;
    public int[] resultPage = new int[2];

    // The mission being played.
    public int missionRow;
    public int missionType;
    public int stageNumber;
    public int targetCount;
    public int timeLeft;
    public int kills;
    public int secondaryKills;
    public int headshots;
    public int reward;
    public int result;
    public int playerHealth;
    public int maxHealth;
    public int charge;
    public boolean damageFlash;
    public boolean whiteFlash;
    public boolean radarVisible = true;
    public boolean superMode;
    public boolean bonusMode;
    public int bonusCount;
    public boolean autoScroll;
    public boolean hitThisFrame;
    public boolean playerHit;
    public boolean pickupTaken;
    public boolean scrolling;
    public boolean pendingSpawn;
    public boolean[] spawnDone = new boolean[1];
    public int spawnCount;
    public int maxSpawn = 3;
    public int levelOffset;
    public int shotsLeft;
    public int bulletSpeed = -8;
    public int sprayRadius = 15;
    public int screenCenterY = 10;
    public int primaryEffectValue = 100;
    public int secondaryEffectValue = 1000;
    public byte[] pairBytes = new byte[20];
    public int[][] sequence = new int[0][2];
    public int[] sequenceCounts = new int[20];
    public int sequenceIndex;
    public int lastSequence;
    public int nextPhase;
    public int[] sequenceSlots = new int[8];
    public int currentSlot;
    public String[] hintTexts;
    public int tutorialPage;
    public int tutorialStep;
    public Camera[] cameras = new Camera[1];
    public Player playerSprite;
    public Item[][] actors = new Item[4][0];
    public int[][][] actorKinds = new int[4][0][1];
    public Item[] bulletItems = new Item[0];
    public Item[] missileItems = new Item[0];
    public Sprite[] pickups = new Sprite[0];
    public Sprite[] projectiles = new Sprite[0];
    public Sprite[] explosions = new Sprite[0];
    public int[][] spawnEntries = new int[10][7];
    public int[][][] bullets = new int[2][0][7];
    public int[][] bonusData = new int[0][6];
    public int[][][] bulletHoles = new int[2][20][2];
    public int[] holeCursors = new int[2];
    public int[][][] obstacleHitRects = new int[2][0][4];
    public int[][] hits = new int[20][2];
    public boolean secondEffectPlaying;
    public boolean thirdEffectPlaying;

    // Minigames and dice.
    public int helpLayer;
    public int[] slotOffsets = new int[] { 20, 48, 76, 104, 132, 160, 188 };
    public int cursorSlot;
    public int answerSlot;
    public int answerState;
    public int passwordCount;
    public int passwordLevel;
    public int[][] passwordDigits = new int[4][4];
    public boolean keypadCursorVisible;
    public int keypadIndex;
    public int[][] keypadPositions = new int[][] { { 85, 200 }, { 45, 80 }, { 85, 80 }, { 125, 80 }, { 45, 120 }, { 85, 120 },
            { 125, 120 }, { 45, 160 }, { 85, 160 }, { 125, 160 } };
    public boolean highlightVisible = true;
    public int highlightIndex;
    public int[][] highlightRects = new int[0][4];
    public int[] prizes = new int[0];
    public int[][] prizePositions = new int[0][2];
    public int roundCost;
    public int roundIncome;

    public GameEngine(GameCanvas canvas) {
        this.canvas = canvas;
        this.context = this;
        controller = new EnemyController(this);
        purchase = new GameScreenController(this);
        effects = new Sprite[11];
        for (int i = 0; i < effects.length; i++) {
            effects[i] = new Sprite(0, 0);
            effects[i].visible = false;
        }
        cameras[0] = new Camera(240);
        playerSprite = new Player(0, 0);
        actorFrames = new short[actorAnimations.length][][];
        uiFrames = new short[uiAnimations.length][][];
        effectFrames = new short[effectAnimations.length][][];
        for (int i = 0; i < playerAnimations.length; i++) {
            playerAnimations[i] = new Image[gunCounts[i]];
            GraphicsUtil.loadImageRange(0, gunCounts[i], playerAnimations[i], gunPaths[0] + i + "/");
        }
        GraphicsUtil.loadImageRange(0, 4, images, "/splash/");
        GraphicsUtil.loadImageRange(0, hudImages.length, hudImages, "/hud/");
        showScreen(SPLASH);
    }

    /**
     * Loads one animation set once: the frame table dir/frames.bin (rows of image indexes, one row
     * an animation) and the images dir/N.png it names. kind 0 is the NPCs (npcPaths), 1 the UI
     * sprites (planePaths), 2 the effects (tempPaths).
     */
    public void loadAnimation(int kind, int index) {
        Image[][] images = kind == 0 ? actorAnimations : kind == 1 ? uiAnimations : effectAnimations;
        short[][][] frames = kind == 0 ? actorFrames : kind == 1 ? uiFrames : effectFrames;
        String path = (kind == 0 ? npcPaths : kind == 1 ? planePaths : tempPaths)[index];
        if (images[index] != null) {
            return;
        }
        frames[index] = GraphicsUtil.readShortArray2D(path + "frames.bin");
        int count = 0;
        for (int i = 0; i < frames[index].length; i++) {
            for (int j = 0; j < frames[index][i].length; j++) {
                count = Math.max(count, frames[index][i][j] + 1);
            }
        }
        images[index] = new Image[count];
        GraphicsUtil.loadImageRange(0, count, images[index], path);
    }

    /**
     * A sprite the size of its first frame, showing animation 0.
     */
    public Item newSprite(int kind, int index) {
        loadAnimation(kind, index);
        Image first = (kind == 0 ? actorAnimations : kind == 1 ? uiAnimations : effectAnimations)[index][0];
        return new Item(first.getWidth(), first.getHeight());
    }

    /**
     * Opens a screen: loads its form and resets the frame count that timed screens use.
     */
    public void showScreen(int id) {
        state = id;
        screenId = id;
        timer = 0;
        phase = 0;
        switch (id) {
            case MAIN_MENU:
                currentScreen = MenuScreen.load("mainMenu");
                break;
            case HELP:
                currentScreen = MenuScreen.load("help");
                canvas.frameIndex[0] = 0;
                break;
            case ABOUT:
                currentScreen = MenuScreen.load("about");
                currentScreen.find("textbox0").setText(contactInfo[0]);
                break;
            case CUTSCENE:
            case STORY:
            case HUB:
                openStory(id);
                break;
            case SHOP:
                openShop();
                break;
            case DICE:
                openDice();
                break;
            case MISSION_SELECT:
            case LOADING:
            case MISSION:
            case SUMMARY:
            case SUMMARY_LOST:
            case RESULT:
                openMission(id);
                break;
            default:
                break;
        }
        int track = trackFor(id);
        if (track >= 0 && track != GraphicsUtil.currentMusic) {
            playTrack(track);
        }
    }

    public void playTrack(int track) {
        sound.playMusic(track, -1, weapon);
    }

    public void update() {
        timer++;
        for (int i = 0; i < timers.length; i++) {
            timers[i]++;
        }
        int key = pressedKey;
        if (purchase.waiting) {
            updatePurchase(key);
        } else if (menuState > 0) {
            updateOverlay(key);
        } else {
            switch (state) {
                case SPLASH:
                case SPLASH_CENTER:
                case SPLASH_CORNER:
                    if (timer > 15 || key != 0) {
                        showScreen(state + 1);
                    }
                    break;
                case MUSIC_PROMPT:
                    if (key == -6 || key == -7) {
                        weapon = key == -6 ? 3 : 0;
                        showScreen(MAIN_MENU);
                    }
                    break;
                case MAIN_MENU:
                    updateMainMenu(key);
                    break;
                case HELP:
                    if (isUp(key) || isDown(key)) {
                        currentScreen.selectedIndex = (currentScreen.selectedIndex + (isUp(key) ? -1 : 1) + tutorialLines.length)
                                % tutorialLines.length;
                        canvas.frameIndex[0] = 0;
                    } else if (key == -7) {
                        showScreen(MAIN_MENU);
                    }
                    break;
                case ABOUT:
                    if (key == -7) {
                        showScreen(MAIN_MENU);
                    }
                    break;
                case CUTSCENE:
                case STORY:
                case HUB:
                    updateStory(key);
                    break;
                case SHOP:
                    updateShop(key);
                    break;
                case DICE:
                    updateDice(key);
                    break;
                case MISSION_SELECT:
                case LOADING:
                case MISSION:
                case SUMMARY:
                case SUMMARY_LOST:
                case RESULT:
                    updateMission(key);
                    break;
                default:
                    break;
            }
        }
        if (pressedKey == key) {
            pressedKey = 0;
        }
    }

    public void draw(Graphics g) {
        switch (state) {
            case SPLASH:
                canvas.drawSplash(images, g);
                break;
            case SPLASH_CENTER:
                canvas.drawCenteredImage(images, g);
                break;
            case SPLASH_CORNER:
                canvas.drawCornerImage(g);
                break;
            case MUSIC_PROMPT:
                canvas.drawMusicPrompt(g);
                break;
            case MAIN_MENU:
                canvas.drawSelectedItem(g);
                break;
            case HELP:
                canvas.drawSelectedItemGray(g);
                g.setColor(16777215);
                GraphicsUtil.drawScrollableText(tutorialLines[currentScreen.selectedIndex], 1, 2, 20, 70, 200, 200, scrollColor,
                        scrollStep, 20, g, null, canvas.frameIndex);
                break;
            case ABOUT:
                canvas.drawPanelBlue(g);
                break;
            case CUTSCENE:
            case STORY:
            case HUB:
                drawStory(g);
                break;
            case SHOP:
                canvas.drawLevelInfo(g);
                break;
            case DICE:
                canvas.drawRoundSummary(g);
                break;
            case MISSION_SELECT:
            case LOADING:
            case MISSION:
            case SUMMARY:
            case SUMMARY_LOST:
            case RESULT:
                drawMission(g);
                break;
            default:
                break;
        }
        if (menuState > 0) {
            canvas.drawOverlay(g);
        }
        if (purchase.waiting) {
            purchase.render(g);
        }
    }

    public void keyPressed(int code) {
        pressedKey = code;
        heldKey = code;
    }

    public void keyReleased(int code) {
        if (heldKey == code) {
            heldKey = 0;
        }
    }

    public static boolean isUp(int key) {
        return key == -1 || key == 50;
    }

    public static boolean isDown(int key) {
        return key == -2 || key == 56;
    }

    public static boolean isLeft(int key) {
        return key == -3 || key == 52;
    }

    public static boolean isRight(int key) {
        return key == -4 || key == 54;
    }

    public static boolean isSelect(int key) {
        return key == -5 || key == 53 || key == -6;
    }

    /**
     * Main menu pages, in order: new game, continue, help, about, music, exit.
     */
    public void updateMainMenu(int key) {
        int count = currentScreen.pages.length;
        if (isUp(key) || isDown(key)) {
            currentScreen.selectedIndex = (currentScreen.selectedIndex + (isUp(key) ? -1 : 1) + count) % count;
        } else if (isSelect(key)) {
            switch (currentScreen.selectedIndex) {
                case 0:
                case 1:
                    startGame(currentScreen.selectedIndex == 0);
                    break;
                case 2:
                    showScreen(HELP);
                    break;
                case 3:
                    showScreen(ABOUT);
                    break;
                case 4:
                    weapon = weapon == 0 ? 3 : 0;
                    playTrack(trackFor(MAIN_MENU));
                    break;
                case 5:
                    openConfirm(21);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Starts a new game or goes on with the saved one.
     */
    public void startGame(boolean fresh) {
    }

    /**
     * A question in confirmForm: menuState names it (21 exit, 6 delete the save).
     */
    public void openConfirm(int question) {
        returnState = state;
        confirmForm = MenuScreen.load("confirm");
        confirmForm.find("textbox0").setText(shopMessages[question]);
        menuState = question;
    }

    /**
     * Keys while an overlay is up: the confirm questions answer with the soft keys, the pause
     * menu (menuState 1) resumes with either of them.
     */
    public void updateOverlay(int key) {
        if (key != -6 && key != -7 && !isSelect(key)) {
            return;
        }
        int question = menuState;
        menuState = 0;
        boolean yes = key != -7;
        switch (question) {
            case 21:
                if (yes) {
                    canvas.running = true;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Called when the canvas is hidden: a running mission stops behind the pause menu.
     */
    public void pause() {
        if (state == MISSION && menuState == 0) {
            menuForm = MenuScreen.load("pause");
            menuState = 1;
        }
    }

    // ---- Hub, story, mails and the save (issues 3, 4, 5) ----

    public void openStory(int id) {
    }

    public void updateStory(int key) {
    }

    public void drawStory(Graphics g) {
    }

    /**
     * Writes the progress to the record store.
     */
    public void save() {
    }

    /**
     * Called when a mission (itemTable row) is won; first is true the first time.
     */
    public void onMissionDone(int row, boolean first) {
    }

    // ---- Black market and dice (issue 10) ----

    public void openShop() {
    }

    public void openDice() {
    }

    public void updateShop(int key) {
    }

    public void updateDice(int key) {
    }

    // ---- Purchases and music (issue 8) ----

    /** The purchase dialog's layout: title, text, the two money packs, price, status, soft keys. */
    public MenuScreen purchaseForm = MenuScreen.load("purchase");

    /**
     * Grants what a paid answer buys. The full version (action 0) and the 十万 pack take two
     * messages: inventory[85] / inventory[87] count the first one so that the dialog asks again;
     * inventory[85] at 2 is the full version, inventory[87] goes back to 0 with the money.
     * purchased is set when the action is complete.
     */
    public void applyPurchase(int action) {
        switch (action) {
            case 0:
                inventory[85]++;
                break;
            case 1:
                if (stageLevel == 1 && ++inventory[87] == 1) {
                    break;
                }
                inventory[87] = 0;
                money += stageLevel == 1 ? 100000 : 10000;
                break;
            case 2:
                inventory[86] = 1;
                break;
            case 4:
                inventory[89] = 1;
                break;
            default:
                break;
        }
        purchased = action == 0 ? inventory[85] == 2 : action != 1 || inventory[87] == 0;
        save();
    }

    /**
     * Draws the dialog on a dark panel: the offer of smsTexts[action], entry 1 while the first of
     * two messages is paid (its ',' segments are title and text), the packs of action 1 with the selected one
     * marked, the price, and from step 1 the send status smsStatus[step - 1].
     */
    public void drawPurchase(int action, int step, Graphics g) {
        int sent = action == 0 && inventory[85] == 1 || action == 1 && inventory[87] == 1 ? 1 : 0;
        int item = action == 0 ? 0 : action == 1 ? stageLevel : action + 1;
        String text = smsTexts[action][sent];
        int comma = text.indexOf(',');
        purchaseForm.find("title").setText(comma < 0 ? purchaseNames[item] : text.substring(0, comma));
        purchaseForm.find("textbox0").setText(text.substring(comma + 1));
        for (int i = 0; i < 2; i++) {
            MenuScreen pack = purchaseForm.find("pack" + i);
            pack.setText(action == 1 && sent == 0 ? purchaseNames[i + 1] : null);
            pack.color = i == dialogSelection ? 15972160 : 16777215;
        }
        purchaseForm.find("price").setText(purchasePrices[item]);
        purchaseForm.find("status").setText(step > 0 ? smsStatus[step - 1] : null);
        purchaseForm.find("yes").setText(step == 0 ? "确定" : null);
        purchaseForm.find("no").setText(step != 1 ? "返回" : null);
        g.setColor(2105376);
        g.fillRect(0, 0, 240, 320);
        purchaseForm.paint(g, 0, 0);
    }

    /**
     * Opens the purchase dialog for an action (0 full version, 1 money, 2 unlimited ammo, 3 win
     * the lost mission, 4 ten-fold money), unpaid, with the first money pack (十万) selected.
     */
    public void openPurchase(int action) {
        purchase.setAction(action, 0);
        activeScreen = new Stage();
        purchased = false;
        dialogSelection = 0;
        stageLevel = 1;
    }

    /**
     * Runs the dialog for one frame. For the money packs up/down choose the pack until the first
     * message is sent, and activeScreen holds the chosen one (setAction clears it when the dialog
     * asks again). A message the dialog leaves behind (dialogState 2, shopMessages[dialogId])
     * shows in dialogForm until a key closes it.
     */
    public void updatePurchase(int key) {
        if (purchase.action == 1 && activeScreen == null) {
            activeScreen = new Stage();
            activeScreen.setup(stageLevel);
        }
        if (purchase.action == 1 && inventory[87] == 0 && (isUp(key) || isDown(key))) {
            dialogSelection = 1 - dialogSelection;
        }
        purchase.update();
        if (!purchase.waiting && dialogState == 2) {
            dialogState = 1;
            dialogForm = MenuScreen.load("message");
            dialogForm.find("textbox0").setText(shopMessages[dialogId]);
            menuState = 15;
        }
    }

    /**
     * The music track of a screen (/music/N.mid), or -1 to keep what plays: 1 the title menu,
     * 2 the story, 3 the hub and its shops, 4 shooting missions (modes 0, 4-6), 5 air combat,
     * 6 the bonus missions, 7 a won and 8 a lost summary. None is 0: GraphicsUtil.currentMusic
     * starts at 0, so showScreen would never start a track 0.
     */
    public int trackFor(int screen) {
        switch (screen) {
            case MAIN_MENU:
                return 1;
            case CUTSCENE:
            case STORY:
                return 2;
            case HUB:
            case MISSION_SELECT:
            case SHOP:
            case DICE:
                return 3;
            case MISSION:
                return mode == 1 ? 5 : mode == 2 || mode == 3 ? 6 : 4;
            case SUMMARY:
                return 7;
            case SUMMARY_LOST:
                return 8;
            default:
                return -1;
        }
    }

    // ---- Mission select, missions and results (issues 9, 11, 6, 7) ----

    public void openMission(int id) {
    }

    public void updateMission(int key) {
    }

    public void drawMission(Graphics g) {
    }

    public void finishTransition() {
    }

    public void advanceSequence() {
    }
}
