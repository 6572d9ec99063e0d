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
                canvas.drawStageC(g);
                g.setColor(16777215);
                GraphicsUtil.drawScrollableText(tutorialLines[currentScreen.selectedIndex], 0, 2, 20, 70, 200, 200, scrollColor,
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
                    playTrack(0);
                    if (missionDone != null) {
                        save();
                    }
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
     * Starts a new game or goes on with the saved one. A new game over a save asks first; continue
     * without a save starts a new game.
     */
    public void startGame(boolean fresh) {
        if (!fresh && load()) {
            showScreen(HUB);
        } else if (fresh && GraphicsUtil.openDatabase(SAVE_NAME)) {
            GraphicsUtil.closeDatabase();
            openConfirm(6);
        } else {
            newGame();
        }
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
     * menu (menuState 1) resumes and the new-mail envelope (9) closes with either of them.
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
            case 6:
                if (yes) {
                    newGame();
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

    /** The record store that holds the progress. */
    public static final String SAVE_NAME = "qcsSave";
    /** The hub's entries, in the order updateStory opens them. */
    public String[] hubEntries = { "执行任务", "黑市", "赌场", "故事与邮件", "主菜单" };
    public int[] hubScreens = { MISSION_SELECT, SHOP, DICE, STORY, MAIN_MENU };
    /** The lines the hub or story list shows. */
    public String[] listEntries;
    /** The screen a cutscene leads to when it ends. */
    public int cutsceneReturn = HUB;
    /** A chapter (and after the last mission the closing words) waiting for the hub, or null. */
    public String pendingScene;
    /** A new mail (chatLines[mailCount - 1]) waiting for the hub to show its envelope. */
    public boolean newMail;

    public void openStory(int id) {
        if (id == CUTSCENE) {
            showSkipHint = true;
        } else if (id == STORY) {
            currentScreen = MenuScreen.load("story");
            listEntries = new String[storyCount + mailCount];
            for (int i = 0; i < listEntries.length; i++) {
                listEntries[i] = i < storyCount ? storyTitles[i] : "邮件：" + chatLines[i - storyCount][0];
            }
        } else {
            currentScreen = MenuScreen.load("hub");
            listEntries = hubEntries;
            resultPage[0] = 0;
            resultPage[1] = 1;
            if (pendingScene != null) {
                String text = pendingScene;
                pendingScene = null;
                playScene(text, HUB);
            } else if (newMail) {
                newMail = false;
                loadAnimation(2, 10);
                // drawOverlay draws the envelope whether visible or not; hidden, the mission
                // painters that read effects[0] skip it.
                effects[0] = new Sprite(60, 40);
                effects[0].updatePosition(90, 110);
                effects[0].visible = false;
                infoForm = MenuScreen.load("info");
                infoForm.find("textbox0").setText(chatLines[mailCount - 1][0]);
                menuState = 9;
            }
        }
    }

    /**
     * Cutscene: 5 turns the page, 0 skips. Hub and story list: 2/8 move, 5 opens, the right soft
     * key goes back.
     */
    public void updateStory(int key) {
        if (state == CUTSCENE) {
            if (key == 48) {
                effects[0].finished = true;
            } else if (isSelect(key)) {
                ((CutsceneSprite) effects[0]).next();
            }
            if (effects[0].finished) {
                effects[0].visible = false;
                showScreen(cutsceneReturn);
            }
            return;
        }
        int count = listEntries.length;
        int i = currentScreen.selectedIndex;
        if (count > 0 && (isUp(key) || isDown(key))) {
            currentScreen.selectedIndex = (i + (isUp(key) ? -1 : 1) + count) % count;
        } else if (key == -7) {
            showScreen(state == HUB ? MAIN_MENU : HUB);
        } else if (!isSelect(key) || i >= count) {
            return;
        } else if (state == HUB) {
            showScreen(hubScreens[i]);
        } else if (i < storyCount) {
            playScene(storyTitles[i] + "," + storyBodies[i], STORY);
        } else {
            String[] mail = chatLines[i - storyCount];
            playScene(mail[0] + "（" + mail[1] + "）," + mail[2], STORY);
        }
    }

    public void drawStory(Graphics g) {
        if (state == CUTSCENE) {
            canvas.drawSkipHint(g);
            return;
        }
        int first = Math.max(0, currentScreen.selectedIndex - 7);
        for (int i = 0; i < 8; i++) {
            int n = first + i;
            currentScreen.find("item" + i).setText(n >= listEntries.length || menuState > 0 ? null
                    : (n == currentScreen.selectedIndex ? "> " : "  ") + listEntries[n]);
        }
        if (state == HUB) {
            canvas.drawScoreOnly(g);
        } else {
            canvas.drawStageB(g);
        }
    }

    /**
     * Plays a text page by page in the cutscene screen, then opens back.
     */
    public void playScene(String text, int back) {
        cutsceneReturn = back;
        effects[0] = new CutsceneSprite(text);
        showScreen(CUTSCENE);
    }

    /**
     * A new game: fresh progress, saved over the old, then the intro.
     */
    public void newGame() {
        money = 0;
        inventory = new int[100];
        missionDone = new int[itemTable.length];
        storyCount = 0;
        mailCount = 0;
        purchased = false;
        pendingScene = null;
        newMail = false;
        save();
        playScene(introText[0], HUB);
    }

    /**
     * Writes the progress to the record store as four-byte values: money, music level, chapters,
     * mails, the paid flag, then the inventory and each mission's completion count.
     */
    public void save() {
        int[] head = { money, weapon, storyCount, mailCount, purchased ? 1 : 0 };
        byte[] data = new byte[4 * (head.length + inventory.length + missionDone.length)];
        for (int i = 0; i < data.length / 4; i++) {
            int j = i - head.length - inventory.length;
            int value = j >= 0 ? missionDone[j] : i >= head.length ? inventory[i - head.length] : head[i];
            System.arraycopy(GraphicsUtil.intToBytes(value), 0, data, i * 4, 4);
        }
        GraphicsUtil.saveRecord(SAVE_NAME, data, !GraphicsUtil.openDatabase(SAVE_NAME));
    }

    /**
     * Reads the progress that save wrote; false when there is no save.
     */
    public boolean load() {
        if (!GraphicsUtil.openDatabase(SAVE_NAME)) {
            return false;
        }
        byte[] data = GraphicsUtil.loadRecord(null);
        int[] head = new int[5];
        missionDone = new int[itemTable.length];
        for (int i = 0; i < data.length / 4; i++) {
            int j = i - head.length - inventory.length;
            int value = GraphicsUtil.bytesToInt(data, i * 4);
            if (j >= 0) {
                missionDone[j] = value;
            } else if (i >= head.length) {
                inventory[i - head.length] = value;
            } else {
                head[i] = value;
            }
        }
        money = head[0];
        weapon = head[1];
        storyCount = head[2];
        mailCount = head[3];
        purchased = head[4] == 1;
        return true;
    }

    /**
     * Called when a mission (itemTable row) is won; first is true the first time. The first win
     * of a rewardTable row unlocks its chapter or mail, shown when the hub opens; the last
     * mission adds the closing words after its chapter.
     */
    public void onMissionDone(int row, boolean first) {
        for (int i = 0; first && i < rewardTable.length; i++) {
            int n = rewardTable[i][2];
            if (rewardTable[i][0] == row && rewardTable[i][1] == 0) {
                storyCount = Math.max(storyCount, n + 1);
                pendingScene = storyTitles[n] + "," + storyBodies[n];
            } else if (rewardTable[i][0] == row) {
                mailCount = Math.max(mailCount, n + 1);
                newMail = true;
            }
        }
        if (first && row == itemTable.length - 1) {
            for (int i = 0; i < dialogueLines.length; i++) {
                pendingScene += "," + dialogueLines[i][0] + "：" + dialogueLines[i][1];
            }
        }
        save();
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
