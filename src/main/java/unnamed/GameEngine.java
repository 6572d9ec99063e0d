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
    public int tutorialPage;
    public int tutorialStep;
    public Camera[] cameras = new Camera[1];
    public Player playerSprite;
    public Item[][] actors = new Item[4][0];
    public int[][][] actorKinds = new int[4][0][1];
    public Item[] bulletItems = new Item[0];
    public Item[] missileItems = new Item[0];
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
        int key = pressedKey;
        if (purchase.waiting) {
            purchase.update();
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
                drawDice(g);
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
                    playTrack(0);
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

    /** The die of the dice round, 1 to 6. */
    public int diceRoll;
    /** Set when the black market said 金钱不足: the money purchase is offered once it is read. */
    public boolean offerMoney;
    /** Where the dice sprites actors[0][i] stand: x, y, animation row (set a rows 0-5 the faces). */
    public static final int[][] DICE_SPOTS = { { 70, 120, 0 }, { 85, 60, 1 }, { 108, 94, 0 }, { 20, 50, 0 }, { 20, 80, 6 },
            { 20, 110, 8 }, { 0, 0, 0 }, { 176, 50, 11 }, { 176, 90, 10 } };

    /**
     * The black market: one page per shopItems row, its entries as Missions (price, item id,
     * maximum).
     */
    public void openShop() {
        currentScreen = MenuScreen.load("shop");
        missionForm = MenuScreen.load("shopList");
        popupForm = MenuScreen.load("shopPopup");
        missions = new Mission[shopItems.length][];
        for (int i = 0; i < shopItems.length; i++) {
            missions[i] = new Mission[shopItems[i].length];
            for (int j = 0; j < shopItems[i].length; j++) {
                missions[i][j] = new Mission(shopItems[i][j][0], shopItems[i][j][1], shopItems[i][j][2]);
            }
        }
        missionIndex = 0;
        popupState = 0;
        showEntries();
    }

    /**
     * The dice table: background and digits from /gamble/, the gambling sprites (set b the cup,
     * set a the die, the 大小/单双 signs and the labels), ten betting areas (大, 小, 单, 双,
     * points 1-6) and no bets.
     */
    public void openDice() {
        GraphicsUtil.loadImageRange(0, 2, images, "/gamble/");
        uiAnimIndex[0] = 4;
        uiAnimIndex[1] = 5;
        actors[0] = new Item[9];
        for (int i = 0; i < 9; i++) {
            actors[0][i] = newSprite(1, i < 2 ? 5 : 4);
            actors[0][i].updatePosition(DICE_SPOTS[i][0], DICE_SPOTS[i][1]);
            actors[0][i].setAnimation(DICE_SPOTS[i][2], 0);
        }
        highlightRects = new int[10][];
        prizePositions = new int[10][];
        for (int i = 0; i < 10; i++) {
            highlightRects[i] = i < 4 ? new int[] { 8 + 58 * i, 160, 52, 40 } : new int[] { 8 + 38 * (i - 4), 210, 34, 40 };
            prizePositions[i] = new int[] { highlightRects[i][0] + 4, highlightRects[i][1] + 22 };
        }
        prizes = new int[10];
        highlightIndex = 0;
        roundCost = 0;
        roundIncome = 0;
    }

    /**
     * Black-market keys: up/down choose the entry, left/right the page, 5 asks to buy (popupState
     * 1) and 5 again buys; the right soft key cancels the question or leaves.
     */
    public void updateShop(int key) {
        int page = currentScreen.selectedIndex;
        int count = missions[page].length;
        if (offerMoney) {
            offerMoney = false;
            openPurchase(1);
        } else if (popupState == 1) {
            popupState = isSelect(key) || key == -7 ? 0 : 1;
            if (isSelect(key)) {
                buy(missions[page][missionIndex], shopItems[page][missionIndex][3]);
            }
        } else if (isUp(key) || isDown(key)) {
            missionIndex = (missionIndex + (isUp(key) ? count - 1 : 1)) % count;
        } else if (isLeft(key) || isRight(key)) {
            currentScreen.selectedIndex = (page + (isLeft(key) ? missions.length - 1 : 1)) % missions.length;
            missionIndex = 0;
        } else if (isSelect(key)) {
            popupState = 1;
        } else if (key == -7) {
            showScreen(HUB);
            return;
        }
        showEntries();
    }

    /**
     * The descriptions of the three entries drawn from missionIndex on.
     */
    public void showEntries() {
        int page = currentScreen.selectedIndex;
        for (int i = 0; i < 3; i++) {
            missionForm.find("label" + (3 + 3 * i)).setText(missionIndex + i < missions[page].length
                    ? weaponDescriptions[page][missionIndex + i] : "");
        }
    }

    /**
     * Buys an entry that needs the item required (0 none) first, or says why not: 2 the most is
     * owned, 3 the weapon or 4 the vest is missing, 1 not enough money. Ammo (ids 5 and 12) is
     * counted in progressType5/progressType12.
     */
    public void buy(Mission entry, int required) {
        int held = entry.type == 5 ? progressType5 : entry.type == 12 ? progressType12 : inventory[entry.type];
        int message = held >= entry.target ? 2 : required > 0 && inventory[required] == 0 ? (required == 17 ? 4 : 3)
                : money < entry.number ? 1 : 5;
        if (message == 5) {
            money -= entry.number;
            if (entry.type == 5) {
                progressType5++;
            } else if (entry.type == 12) {
                progressType12++;
            } else {
                inventory[entry.type]++;
            }
            save();
        }
        offerMoney = message == 1;
        notice(message);
    }

    /**
     * Shows shopMessages[message] in menuForm (menuState message) until a key closes it; on the
     * dice table drawRoundSummary also closes it after timers[19] frames.
     */
    public void notice(int message) {
        menuForm = MenuScreen.load("shopNotice");
        menuForm.find("textbox0").setText(shopMessages[message]);
        menuState = message;
        timers[9] = 0;
        timers[19] = 20;
    }

    /**
     * Dice phases: 0 the tip, 3 betting (arrows move the highlight, 5 bets 100 there, 0 rolls,
     * the right soft key leaves), 1 the cup shakes and opens, 2 the sum of the round (0 goes on).
     * 大 is 4-6, 小 1-3; 大小 and 单双 pay twice the bet, the point six times.
     */
    public void updateDice(int key) {
        timers[1]++;
        switch (phase) {
            case 0:
                phase = isSelect(key) || key == 48 ? 3 : 0;
                break;
            case 1:
                actors[0][1].updatePosition(timers[1] < 40 ? 82 + timers[1] % 3 * 3 : 85, timers[1] < 40 ? 60 : 10);
                if (timers[1] >= 55) {
                    roundIncome = 6 * prizes[3 + diceRoll] + 2 * (prizes[diceRoll > 3 ? 0 : 1] + prizes[diceRoll % 2 == 1 ? 2 : 3]);
                    money += (roundIncome - roundCost) * 100;
                    actors[0][3].setAnimation(diceRoll - 1, 0);
                    actors[0][4].setAnimation(diceRoll > 3 ? 6 : 7, 0);
                    actors[0][5].setAnimation(diceRoll % 2 == 1 ? 8 : 9, 0);
                    save();
                    phase = 2;
                }
                break;
            case 2:
                if (key == 48) {
                    prizes = new int[10];
                    roundCost = 0;
                    roundIncome = 0;
                    phase = 3;
                }
                break;
            default:
                if (isUp(key) || isDown(key)) {
                    highlightIndex = highlightIndex < 4 ? highlightIndex + 4 : Math.min(highlightIndex - 4, 3);
                } else if (isLeft(key) || isRight(key)) {
                    highlightIndex = (highlightIndex + (isLeft(key) ? 9 : 1)) % 10;
                } else if (isSelect(key) && money < (roundCost + 1) * 100) {
                    notice(1);
                } else if (isSelect(key)) {
                    prizes[highlightIndex]++;
                    roundCost++;
                } else if (key == 48 && roundCost > 0) {
                    diceRoll = random.nextInt(6) + 1;
                    actors[0][2].setAnimation(diceRoll - 1, 0);
                    timers[1] = 0;
                    phase = 1;
                } else if (key == -7) {
                    showScreen(HUB);
                }
                break;
        }
    }

    /**
     * Counts the frames of a notice (timers[9], which drawRoundSummary holds against timers[19])
     * and draws under drawRoundSummary's tip frame (phase 0) the table and the tip.
     */
    public void drawDice(Graphics g) {
        timers[9]++;
        if (phase == 0) {
            g.drawImage(images[0], 0, 0, 20);
            g.setColor(16777215);
            GraphicsUtil.drawScrollableText(tutorialTips[7], 0, 2, 10, 170, 220, 110, scrollColor, scrollStep, 20, g, null, new int[1]);
        }
    }

    // ---- Purchases and music (issue 8) ----

    public void applyPurchase(int action) {
    }

    public void drawPurchase(int action, int step, Graphics g) {
    }

    /**
     * Opens the purchase dialog for an action (0 full version, 1 money, 2 unlimited ammo, 3 win
     * the lost mission, 4 ten-fold money).
     */
    public void openPurchase(int action) {
    }

    /**
     * The music track of a screen, or -1 to keep what plays.
     */
    public int trackFor(int screen) {
        return screen == MAIN_MENU ? 0 : -1;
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
