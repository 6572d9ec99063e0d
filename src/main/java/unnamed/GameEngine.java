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
    public int musicLevel;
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
    public int[] scrollOffset = new int[1];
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
    public int smgAmmoStock;
    public int shotgunAmmoStock;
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
    public boolean training;
    public boolean[] spawnDone = new boolean[1];
    public int piecesCollected;
    public int piecesNeeded = 3;
    public int levelOffset;
    public int shotsLeft;
    public int bulletSpeed = 8;
    public int sprayRadius = 15;
    public int fallSpeed = 10;
    public int smgBaseDamage = 100;
    public int shotgunBaseDamage = 1000;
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
    public Item[] drops = new Item[0];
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
    public int sniperGroup;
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
        Image[][] animations = kind == 0 ? actorAnimations : kind == 1 ? uiAnimations : effectAnimations;
        short[][][] frames = kind == 0 ? actorFrames : kind == 1 ? uiFrames : effectFrames;
        String path = (kind == 0 ? npcPaths : kind == 1 ? planePaths : tempPaths)[index];
        if (animations[index] != null) {
            return;
        }
        frames[index] = GraphicsUtil.readShortArray2D(path + "frames.bin");
        int count = 0;
        for (int i = 0; i < frames[index].length; i++) {
            for (int j = 0; j < frames[index][i].length; j++) {
                count = Math.max(count, frames[index][i][j] + 1);
            }
        }
        animations[index] = new Image[count];
        GraphicsUtil.loadImageRange(0, count, animations[index], path);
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
                String[] lines = new CutsceneSprite(contactInfo[0]).script;
                for (int i = 0; i < lines.length; i++) {
                    currentScreen.find("textbox" + i).setText(lines[i].trim());
                }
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
        sound.playMusic(track, -1, musicLevel);
    }

    public void update() {
        timer++;
        int key = pressedKey;
        if (purchase.waiting || dialogState == 2) {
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
                        musicLevel = key == -6 ? 3 : 0;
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
                canvas.drawHelp(g);
                g.setColor(16777215);
                GraphicsUtil.drawScrollableText(tutorialLines[currentScreen.selectedIndex], 0, 2, 20, 70, 200, 200, scrollOffset,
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
                canvas.drawShop(g);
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
                    musicLevel = musicLevel == 0 ? 3 : 0;
                    playTrack(trackFor(MAIN_MENU));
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
                    canvas.exiting = true;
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

    // ---- Hub, story, mails and the save ----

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
        int selected = currentScreen.selectedIndex;
        if (count > 0 && (isUp(key) || isDown(key))) {
            currentScreen.selectedIndex = (selected + (isUp(key) ? -1 : 1) + count) % count;
        } else if (key == -7) {
            showScreen(state == HUB ? MAIN_MENU : HUB);
        } else if (!isSelect(key) || selected >= count) {
            return;
        } else if (state == HUB) {
            showScreen(hubScreens[selected]);
        } else if (selected < storyCount) {
            playScene(storyTitles[selected] + "," + storyBodies[selected], STORY);
        } else {
            String[] mail = chatLines[selected - storyCount];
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
            int entry = first + i;
            currentScreen.find("item" + i).setText(entry >= listEntries.length || menuState > 0 ? null
                    : (entry == currentScreen.selectedIndex ? "> " : "  ") + listEntries[entry]);
        }
        if (state == HUB) {
            canvas.drawHub(g);
        } else {
            canvas.drawStoryScreen(g);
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
        int[] paid = { inventory[85], inventory[86], inventory[89] };
        inventory = new int[100];
        inventory[85] = paid[0];
        inventory[86] = paid[1];
        inventory[89] = paid[2];
        inventory[4] = 1;
        inventory[11] = 1;
        inventory[29] = 3;
        smgAmmoStock = 200;
        shotgunAmmoStock = 20;
        missionDone = new int[missionTable.length];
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
        int[] head = { money, musicLevel, storyCount, mailCount, purchased ? 1 : 0, smgAmmoStock, shotgunAmmoStock };
        byte[] data = new byte[4 * (head.length + inventory.length + missionDone.length)];
        for (int i = 0; i < data.length / 4; i++) {
            int mission = i - head.length - inventory.length;
            int value = mission >= 0 ? missionDone[mission] : i >= head.length ? inventory[i - head.length] : head[i];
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
        int[] head = new int[7];
        missionDone = new int[missionTable.length];
        for (int i = 0; i < data.length / 4; i++) {
            int mission = i - head.length - inventory.length;
            int value = GraphicsUtil.bytesToInt(data, i * 4);
            if (mission >= 0) {
                missionDone[mission] = value;
            } else if (i >= head.length) {
                inventory[i - head.length] = value;
            } else {
                head[i] = value;
            }
        }
        money = head[0];
        musicLevel = head[1];
        storyCount = head[2];
        mailCount = head[3];
        purchased = head[4] == 1;
        smgAmmoStock = head[5];
        shotgunAmmoStock = head[6];
        return true;
    }

    /**
     * Called when a mission (missionTable row) is won; first is true the first time. The first win
     * of a rewardTable row unlocks its chapter or mail, shown when the hub opens; the last
     * mission adds the closing words after its chapter.
     */
    public void onMissionDone(int row, boolean first) {
        for (int i = 0; first && i < rewardTable.length; i++) {
            int unlocked = rewardTable[i][2];
            if (rewardTable[i][0] == row && rewardTable[i][1] == 0) {
                storyCount = Math.max(storyCount, unlocked + 1);
                pendingScene = storyTitles[unlocked] + "," + storyBodies[unlocked];
            } else if (rewardTable[i][0] == row) {
                mailCount = Math.max(mailCount, unlocked + 1);
                newMail = true;
            }
        }
        if (first && row == missionTable.length - 1) {
            for (int i = 0; i < dialogueLines.length; i++) {
                pendingScene += "," + dialogueLines[i][0] + "：" + dialogueLines[i][1];
            }
        }
        save();
    }

    // ---- Black market and dice ----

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
     * counted in smgAmmoStock/shotgunAmmoStock.
     */
    public void buy(Mission entry, int required) {
        int held = entry.type == 5 ? smgAmmoStock : entry.type == 12 ? shotgunAmmoStock : inventory[entry.type];
        int message = held >= entry.target ? 2 : required > 0 && inventory[required] == 0 ? (required == 17 ? 4 : 3)
                : money < entry.number ? 1 : 5;
        if (message == 5) {
            money -= entry.number;
            if (entry.type == 5) {
                smgAmmoStock++;
            } else if (entry.type == 12) {
                shotgunAmmoStock++;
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
            GraphicsUtil.drawScrollableText(tutorialTips[7], 0, 2, 10, 170, 220, 110, scrollOffset, scrollStep, 20, g, null, new int[1]);
        }
    }

    // ---- Purchases and music ----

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
     * the lost mission, 4 ten-fold money), unpaid, with the first money pack (十万) selected and
     * the message the dialog leaves when the player goes back (13 按1键买子弹, 22 金钱不足!).
     */
    public void openPurchase(int action) {
        purchase.setAction(action, 0);
        dialogId = action == 2 ? 13 : 22;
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
        if (purchase.waiting) {
            if (purchase.action == 1 && activeScreen == null) {
                activeScreen = new Stage();
                activeScreen.setup(stageLevel);
            }
            if (purchase.action == 1 && inventory[87] == 0 && (isUp(key) || isDown(key))) {
                dialogSelection = 1 - dialogSelection;
            }
            purchase.update();
        }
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

    // ---- Mission select, missions and results ----

    /** Missions 0 to 2, the trainings, are open before the full version (inventory[85] = 2 sends). */
    public static final int TRIAL_ROWS = 3;
    /** Animation bases by NPC kind for near enemies (npcPaths); far enemies use the mini sets. */
    public static final int[] NEAR_BASE = { 0, 3, 3, 3, 5, 8, 24, 25 };
    public static final int[] FAR_BASE = { 11, 14, 14, 14, 16, 19 };
    public static final int[][] KIND_MIX = { { 0, 0, 1, 2, 3 }, { 0, 1, 2, 3, 4 }, { 0, 1, 3, 4, 5 } };
    public int selectRow;
    public boolean won;
    public int endTimer;
    public int reloadTimer;
    public int regenTimer;
    public int coolTimer;
    public boolean[] tipsSeen = new boolean[8];
    public short[][][] holeShapes = new short[2][][];

    public void openMission(int id) {
        switch (id) {
            case MISSION_SELECT:
                currentScreen = MenuScreen.load("missionSelect");
                selectRow = lastOpenRow();
                refreshSelect();
                break;
            case LOADING:
                loadingForm = MenuScreen.load("loading");
                timers[0] = 0;
                break;
            case SUMMARY:
            case SUMMARY_LOST:
                won = id == SUMMARY;
                currentScreen = MenuScreen.load("summary" + (mode > 3 ? 0 : mode));
                currentScreen.find("title").setText(won ? "任务完成" : "任务失败");
                currentScreen.find("ok").setText(won ? "继续" : purchaseNames[4]);
                currentScreen.find("back").setText(won ? "" : "返回");
                if (won) {
                    money += missionPay();
                    missionDone[missionRow]++;
                    onMissionDone(missionRow, missionDone[missionRow] == 1);
                    save();
                }
                break;
            case RESULT:
                resultForm = MenuScreen.load("result");
                break;
            default:
                break;
        }
    }

    /**
     * What a won mission pays, as the summary shows it: reward, the target bonus and the kill and
     * headshot bonuses (ten-fold with inventory[89]) for shooting; 30 a plane in the ground-to-air
     * bonus; the reward alone in the other bonus modes.
     */
    public int missionPay() {
        int times = inventory[89] > 0 ? 10 : 1;
        switch (mode) {
            case 1:
            case 3:
                return reward;
            case 2:
                return kills * 30;
            default:
                return reward + (missionType == 6 ? difficulty == 0 ? 1000 : difficulty * 5000 : 0) + kills * 2 * times
                        + headshots * 10 * times;
        }
    }

    /**
     * The last mission that is open: the first one, and each one whose predecessor is done.
     */
    public int lastOpenRow() {
        int row = 0;
        while (row + 1 < missionTable.length && missionDone[row] > 0) {
            row++;
        }
        return row;
    }

    /**
     * Fills mission select: five rows around the selection, the selected mission's title (its
     * 'N' replaced by the goal) and description.
     */
    public void refreshSelect() {
        int first = Math.max(0, Math.min(selectRow - 2, lastOpenRow() - 4));
        for (int i = 0; i < 5; i++) {
            int row = first + i;
            currentScreen.find("row" + i).setText(row > lastOpenRow() ? "" : (row == selectRow ? "> " : "  ") + (row + 1) + " "
                    + missionNames[row] + (missionDone[row] > 0 ? " √" : row >= TRIAL_ROWS && inventory[85] < 2 ? " (锁)" : ""));
        }
        String[] text = missionTexts[missionTable[selectRow][4]][missionTable[selectRow][5]];
        int goal = goalOf(selectRow);
        int at = text[0].indexOf('N');
        currentScreen.find("title").setText(at < 0 ? text[0] : text[0].substring(0, at) + goal + text[0].substring(at + 1));
        currentScreen.find("textbox0").setText(text[1]);
    }

    /**
     * A mission's goal: seconds to hold or the bomb clock, kills, password kills, the kills that
     * bring out the sniper or boss, by difficulty (waveTables); the bonus pages run bonusTimes
     * seconds.
     */
    public int goalOf(int row) {
        int page = missionTable[row][4];
        return page >= 2 ? bonusTimes[missionTable[row][6]] : waveTables[page][missionTable[row][5]][missionTable[row][6]];
    }

    public void updateMission(int key) {
        switch (state) {
            case MISSION_SELECT:
                if (isUp(key) || isDown(key)) {
                    selectRow = Math.max(0, Math.min(lastOpenRow(), selectRow + (isUp(key) ? -1 : 1)));
                    refreshSelect();
                } else if (isSelect(key)) {
                    chooseMission(selectRow);
                } else if (key == -7) {
                    showScreen(HUB);
                }
                break;
            case LOADING:
                timers[0]++;
                if (timers[0] == 2) {
                    prepareMission();
                } else if (timers[0] >= 30) {
                    showScreen(MISSION);
                    phase = tipsSeen[tipRow()] ? 1 : 0;
                    tutorialPage = 0;
                    showTip();
                }
                break;
            case MISSION:
                if (phase == 0) {
                    if (key == -7 || isSelect(key) && ++tutorialPage >= tutorialTips[tipRow()].length) {
                        tipsSeen[tipRow()] = true;
                        phase = 1;
                    } else if (isSelect(key)) {
                        showTip();
                    }
                } else if (phase == 4) {
                    timers[0]--;
                } else if (mode == 0) {
                    updateShooting(key);
                } else if (mode >= 4) {
                    updateMinigame(key);
                } else {
                    updateBonus(key);
                }
                break;
            case SUMMARY:
                if (isSelect(key) || key == -7) {
                    showScreen(RESULT);
                }
                break;
            case SUMMARY_LOST:
                if (isSelect(key)) {
                    openPurchase(3);
                } else if (key == -7) {
                    showScreen(MISSION_SELECT);
                }
                break;
            case RESULT:
                if (isSelect(key) || key == -7) {
                    showScreen(MISSION_SELECT);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Starts a mission from mission select, unless the trial lock or a missing helicopter stops
     * it; the first start of a session offers ten-fold money.
     */
    public void chooseMission(int row) {
        if (row >= TRIAL_ROWS && inventory[85] < 2) {
            openPurchase(0);
            return;
        }
        if (missionTable[row][4] == 1 && inventory[21] == 0) {
            dialogId = 8;
            dialogState = 2;
            return;
        }
        missionRow = row;
        if (!purchased && inventory[89] == 0 && counters[1] == 0) {
            openPurchase(4);
        } else {
            showScreen(LOADING);
        }
    }

    /** The tutorialTips row of the mission kind: 0 shooting, 1 air, 2 ground-to-air, 3 gold. */
    public int tipRow() {
        return mode;
    }

    public void showTip() {
        tutorialForm = MenuScreen.load("tutorial");
        tutorialStep = tutorialPage == 0 ? 0 : 1;
        if (tutorialPage < tutorialTips[tipRow()].length) {
            tutorialForm.find("textbox0").setText(tutorialTips[tipRow()][tutorialPage]);
        }
    }

    /**
     * Sets the mission of missionRow up: its page is the mode, its type, difficulty, scene and
     * NPC row come from missionTable.
     */
    public void prepareMission() {
        short[] row = missionTable[missionRow];
        mode = row[4];
        missionType = mode == 0 ? row[5] : 0;
        difficulty = (byte) row[6];
        mapIndex = row[7];
        backgroundIndex = row[7];
        stageNumber = missionRow + 1;
        kills = 0;
        secondaryKills = 0;
        headshots = 0;
        reward = 0;
        result = 0;
        charge = 0;
        endTimer = 0;
        coolTimer = 0;
        reloadTimer = 0;
        bonusCount = 0;
        autoScroll = false;
        bonusMode = false;
        superMode = false;
        whiteFlash = false;
        damageFlash = false;
        GraphicsUtil.loadImageRange(0, 10, images, "/mission/");
        hudForm = MenuScreen.load("hud" + mode);
        for (int i = 0; i < effects.length; i++) {
            effects[i] = newSprite(2, i == 1 || i == 2 || i == 3 ? 4 : i == 10 || i == 7 ? 6 : i == 8 ? 7 : i);
            effects[i].visible = false;
        }
        if (mapTiles[mapIndex] == null) {
            mapTiles[mapIndex] = new Image[4];
            GraphicsUtil.loadImageRange(0, 4, mapTiles[mapIndex], "/scene/" + mapIndex + "/");
            mapData[mapIndex] = GraphicsUtil.readShortArray3D("/scene/map" + mapIndex + ".bin");
        }
        cameras[0] = new Camera(npcStats[row[8]][0]);
        for (int set = 0; set < 2; set++) {
            holeShapes[set] = mapData[mapIndex][3 + set];
            cameras[0].collisionRects[set] = new int[holeShapes[set].length][4];
            for (int i = 0; i < holeShapes[set].length; i++) {
                for (int j = 0; j < 4; j++) {
                    cameras[0].collisionRects[set][i][j] = holeShapes[set][i][j];
                }
            }
        }
        obstacleHitRects = new int[2][Math.max(holeShapes[0].length, holeShapes[1].length)][4];
        GraphicsUtil.fillInts2D(hits, -1);
        GraphicsUtil.fillInts3D(bulletHoles, -1);
        GraphicsUtil.fillInts2D(spawnEntries, -1);
        bullets = new int[2][20][7];
        GraphicsUtil.fillInts3D(bullets, -1);
        playerSprite = new Player(8, 8);
        playerSprite.updatePosition(112, 152);
        playerSprite.weaponType = inventory[4] > 0 || inventory[11] == 0 ? 0 : 1;
        controller.applyWeaponUpgrades(0);
        controller.applyWeaponUpgrades(1);
        weaponAmmo[0] = Math.min(playerSprite.weaponClip[0], smgAmmoStock);
        weaponAmmo[1] = Math.min(playerSprite.weaponClip[1], shotgunAmmoStock);
        smgAmmoStock -= weaponAmmo[0];
        shotgunAmmoStock -= weaponAmmo[1];
        playerSprite.ammo = weaponAmmo[playerSprite.weaponType];
        playerSprite.aimState = playerSprite.weaponType;
        maxHealth = 1000 + (inventory[17] > 0 ? 500 + 100 * inventory[18] : 0);
        playerHealth = maxHealth;
        timeLeft = goalOf(missionRow);
        targetCount = timeLeft;
        training = missionRow == 0;
        GraphicsUtil.fillInts(sequenceSlots, -1);
        currentSlot = 0;
        if (mode == 0) {
            prepareShooting();
            prepareType();
        } else {
            prepareBonus();
        }
    }

    /**
     * The NPC groups of a shooting mission: 0 near crates, 1 near enemies, 2 far barrels, 3 far
     * enemies, spread over the level; in type 6 the boss is actors[1][0].
     */
    public void prepareShooting() {
        int width = cameras[0].levelWidth;
        actors = new Item[][] { new Item[2], new Item[levelUnits[0][missionType]], new Item[2], new Item[3] };
        actorKinds = new int[4][][];
        for (int group = 0; group < 4; group++) {
            actorKinds[group] = new int[actors[group].length][1];
            for (int k = 0; k < actors[group].length; k++) {
                int kind = group == 0 ? 9 : group == 2 ? 10 : KIND_MIX[difficulty][(k + missionRow) % 5];
                if (missionType == 6 && group == 1 && k == 0) {
                    kind = 7;
                }
                int base = group == 0 ? 22 : group == 2 ? 23 : group == 1 ? NEAR_BASE[kind] : FAR_BASE[kind];
                int drawn = base + (kind > 5 || group % 2 == 0 ? 0 : difficulty - (kind >= 1 && kind <= 3 && difficulty == 2 ? 1 : 0));
                loadAnimation(0, drawn);
                Item npc = new Item(npcSizes[drawn][0], npcSizes[drawn][1]);
                npc.kind = kind;
                npc.team = group;
                npc.actorIndex = group == 0 ? 1 : group == 2 ? 4 : kind == 7 ? 12 : 0;
                npc.maxHealth = gunDamage[kind][difficulty];
                npc.health = npc.maxHealth;
                npc.contactDamage = 20 + 20 * difficulty;
                npc.energy = npc.contactDamage;
                npc.showHealth = group % 2 == 1;
                npc.hitTimer = 10;
                int ground = group == 0 ? 300 : group == 1 ? 262 : group == 2 ? 215 : 200;
                npc.baseX = (k * 2 + 1) * (width - npc.width) / (actors[group].length * 2) + (group == 3 ? 60 : 0);
                npc.baseY = ground - npc.height;
                npc.setRange(0, -1000, width - npc.width, 1000);
                if (group == 3) {
                    npc.leftLimit = Math.max(0, npc.baseX - 80);
                    npc.rightLimit = Math.min(width - npc.width, npc.baseX + 80);
                }
                npc.moveTo(npc.baseX, npc.baseY, cameras[0]);
                EnemyController.setNpcState(0, npc, 0, 5);
                actors[group][k] = npc;
                actorKinds[group][k][0] = base;
            }
        }
        drops = new Item[6];
        missileItems = new Item[3];
        for (int i = 0; i < drops.length; i++) {
            drops[i] = newSprite(2, 2);
            drops[i].layer = i % 2 == 0 ? 1 : 3;
        }
        for (int i = 0; i < missileItems.length; i++) {
            missileItems[i] = newSprite(2, 4);
        }
        showControlHint = true;
        hintTicks = 0;
        scrollReset[1] = true;
    }

    public void selectWeapon(int type) {
        weaponAmmo[playerSprite.weaponType] = playerSprite.ammo;
        playerSprite.weaponType = type;
        controller.applyWeaponUpgrades(type);
        playerSprite.ammo = weaponAmmo[type];
        playerSprite.aimState = type;
    }

    /**
     * Moves the cross-hair 8 px a frame with the held key, inside the screen; returns the x it
     * aims at.
     */
    public int moveCrosshair() {
        int step = isLeft(heldKey) || isUp(heldKey) ? -8 : 8;
        if (isLeft(heldKey) || isRight(heldKey)) {
            playerSprite.posX = Math.max(-playerSprite.width, Math.min(240 - playerSprite.width, playerSprite.posX + step));
        } else if (isUp(heldKey) || isDown(heldKey)) {
            playerSprite.posY = Math.max(-playerSprite.height, Math.min(320 - playerSprite.height, playerSprite.posY + step));
        }
        return playerSprite.posX + playerSprite.width;
    }

    /**
     * One frame of a shooting mission: keys, NPCs, drops, damage, and the end.
     */
    public void updateShooting(int key) {
        timers[8]++;
        // The control hint moves scrollSpeed px every three frames, the pace its lifetime counts.
        if (showControlHint && timer % 3 == 0) {
            scrollOffsets[1] -= scrollSpeed;
        }
        int edge = moveCrosshair();
        if (isLeft(heldKey) && edge <= 20 || isRight(heldKey) && edge >= 220) {
            cameras[0].posX = Math.max(0, Math.min(cameras[0].levelWidth - 240, cameras[0].posX + (edge <= 20 ? -8 : 8)));
        }
        if (finishing()) {
            return;
        }
        tickReload();
        switch (key) {
            case 53:
            case -5:
                fire();
                break;
            case 51:
                if (inventory[playerSprite.weaponType == 0 ? 11 : 4] > 0 && reloadTimer == 0) {
                    selectWeapon(1 - playerSprite.weaponType);
                    markStep(2);
                }
                break;
            case 48:
                if (inventory[29] > 0) {
                    inventory[29]--;
                    autoScroll = true;
                    whiteFlash = true;
                    markStep(1);
                } else {
                    dialogId = 17;
                    dialogState = 2;
                }
                break;
            case 49:
                buyClip();
                break;
            case 55:
                if (money >= shopItems[5][3][0]) {
                    money -= shopItems[5][3][0];
                    inventory[29]++;
                } else {
                    openPurchase(1);
                }
                break;
            default:
                break;
        }
        updateNpcs();
        effects[8].visible &= !effects[8].finished;
        if (key != 48) {
            autoScroll = false;
            whiteFlash = false;
        }
        if (hitThisFrame) {
            hitThisFrame = false;
            damageFlash = true;
            timers[13] = 6;
        }
        if (inventory[17] > 0 && playerHealth > 0 && ++regenTimer >= (4 - inventory[19]) * 10) {
            regenTimer = 0;
            playerHealth = Math.min(maxHealth, playerHealth + 1);
        }
        if (inventory[27] > 0 && playerHealth > 0 && playerHealth < maxHealth / 5) {
            inventory[27]--;
            playerHealth = maxHealth * 8 / 10;
            dialogId = 16;
            dialogState = 2;
        }
        if (coolTimer > 0 && --coolTimer == 0) {
            bonusMode = false;
            superMode = false;
            effects[6].visible = false;
        }
        if (training && currentSlot == 7 && timer % 30 == 0) {
            markStep(7);
        }
        updateType(key);
        checkEnd();
    }

    /**
     * Fires the weapon in hand: every target under the cross-hair, front to back (near crates,
     * front cover, near enemies, back walls, far barrels, far enemies), then the hits are applied.
     * The SMG tests the enemies itself, and a shot while an enemy's ring meets the ball is a
     * headshot.
     */
    public void fire() {
        boolean unlimited = inventory[86] > 0 || superMode;
        if (reloadTimer > 0 || playerSprite.ammo <= 0 && !unlimited) {
            return;
        }
        if (!unlimited) {
            playerSprite.ammo--;
        }
        markStep(playerSprite.weaponType == 0 ? 0 : 3);
        // The shotgun's aim upgrade makes its spray half as large again.
        sprayRadius = 15 * (2 + playerSprite.weaponAim[1]) / 2;
        int x = playerSprite.posX + playerSprite.width;
        int y = playerSprite.posY + playerSprite.height;
        int[] order = { 0, -3, 1, -2, 2, 3 };
        for (int o = 0; o < order.length; o++) {
            int group = order[o];
            int count = group < 0 ? cameras[0].collisionRects[group == -3 ? 0 : 1].length : actors[group].length;
            for (int slot = 0; slot < count; slot++) {
                if (group >= 0 && (actors[group][slot].isDead || actors[group][slot].health <= 0)) {
                    continue;
                }
                if (group % 2 != 0 && group > 0 && playerSprite.weaponType == 0) {
                    Item enemy = actors[group][slot];
                    if (GraphicsUtil.rectsOverlap(x - 5, y - 5, 10, 10, enemy.posX, enemy.posY, enemy.width, enemy.height)) {
                        EnemyController.addHit(hits, group, slot);
                        if (enemy.hitTimer * 4 <= (playerSprite.powered || superMode ? 20 : 16) && !(missionType == 6 && group == 1 && slot == 0)) {
                            enemy.health = 0;
                            headshot(enemy);
                        }
                    }
                } else {
                    controller.checkHit(actors, hits, group, slot);
                }
            }
        }
        for (int i = 0; i < hits.length && hits[i][0] != -1; i++) {
            if (hits[i][0] < 0) {
                EnemyController.recordPoints(holeCursors, bulletHoles, holeShapes[hits[i][0] == -3 ? 0 : 1][hits[i][1]], hits[i][0] == -3 ? 0 : 1,
                        new int[][] { { x + cameras[0].posX, y + cameras[0].posY } }, 1);
                break;
            }
        }
        controller.applyHits(hits);
        for (int i = 0; i < drops.length; i++) {
            Item drop = drops[i];
            if (drop.isActive && GraphicsUtil.rectsOverlap(x - 5, y - 5, 10, 10, drop.posX, drop.posY, drop.width, drop.height)) {
                drop.actorIndex = drop.animation;
                drop.isCollidable = true;
            }
        }
        for (int i = 0; i < actors[0].length; i++) {
            Item crate = actors[0][i];
            if (crate.npcState == 13 && !crate.isDead && GraphicsUtil.rectsOverlap(x - 5, y - 5, 10, 10, crate.posX, crate.posY, crate.width, crate.height)) {
                crate.isCollidable = true;
                playerHealth = Math.min(maxHealth, playerHealth + 200);
            }
        }
        if (playerSprite.ammo <= 0 && !unlimited) {
            reload();
        }
    }

    /**
     * Counts a reload down; at its end the clip fills from the weapon's stock.
     */
    public void tickReload() {
        if (reloadTimer > 0 && --reloadTimer == 0) {
            int need = playerSprite.clipSize - playerSprite.ammo;
            int got = inventory[86] > 0 ? need : Math.min(need, playerSprite.weaponType == 0 ? smgAmmoStock : shotgunAmmoStock);
            playerSprite.ammo += got;
            if (inventory[86] == 0 && playerSprite.weaponType == 0) {
                smgAmmoStock -= got;
            } else if (inventory[86] == 0) {
                shotgunAmmoStock -= got;
            }
            playerSprite.aimState = playerSprite.weaponType;
        }
    }

    public void reload() {
        if ((playerSprite.weaponType == 0 ? smgAmmoStock : shotgunAmmoStock) > 0 || inventory[86] > 0) {
            reloadTimer = Math.max(1, playerSprite.reloadTime);
            playerSprite.aimState = 2;
        } else {
            openPurchase(2);
        }
    }

    /**
     * Key 1: a clip for the weapon in hand at twice the black-market price a round.
     */
    public void buyClip() {
        int[] entry = shopItems[playerSprite.weaponType == 0 ? 0 : 1][1];
        int cost = entry[0] * 2 * playerSprite.clipSize;
        if (money < cost) {
            dialogId = 22;
            dialogState = 2;
            return;
        }
        money -= cost;
        if (playerSprite.weaponType == 0) {
            smgAmmoStock += playerSprite.clipSize;
        } else {
            shotgunAmmoStock += playerSprite.clipSize;
        }
        if (playerSprite.ammo == 0 && reloadTimer == 0) {
            reload();
        }
    }

    public void headshot(Item enemy) {
        headshots++;
        markStep(6);
        effects[8].style = 0;
        popupNumber = headshots;
        effects[8].showAt(enemy.posX + (enemy.width >> 1), enemy.posY);
        if (headshots % 5 == 0) {
            bonusMode = true;
            superMode = true;
            coolTimer = 100;
            effects[6].visible = true;
            effects[6].updatePosition(0, 120);
        }
    }

    /**
     * Marks a training step done as EnemyController.updateLevelFlags rules it.
     */
    public void markStep(int slot) {
        if (training) {
            controller.updateLevelFlags(slot);
        }
    }

    /**
     * Runs each NPC through the EnemyController update of its kind and pays its bounty when it
     * dies; a hit that does not kill makes it flinch.
     */
    public void updateNpcs() {
        for (int group = 0; group < 4; group++) {
            for (int k = 0; k < actors[group].length; k++) {
                Item npc = actors[group][k];
                boolean alive = npc.npcState != 9 && npc.npcState != 13;
                if (npc.damaged && npc.health > 0 && group % 2 == 1) {
                    npc.movePhase = 1;
                }
                npc.damaged = false;
                updateNpc(actors[group], k);
                if (alive && (npc.npcState == 9 || npc.npcState == 13)) {
                    reward += gunPrices[npc.kind][difficulty] * (bonusMode ? 5 : 1);
                    if (npc.kind == 7) {
                        result = 1;
                    }
                }
                if (group % 2 == 1) {
                    boolean aimed = playerSprite.weaponType == 0 && npc.health > 0 && GraphicsUtil.rectsOverlap(playerSprite.posX + playerSprite.width - 5,
                            playerSprite.posY + playerSprite.height - 5, 10, 10, npc.posX, npc.posY, npc.width, npc.height);
                    npc.hitTimer = aimed ? (npc.hitTimer <= 1 ? 10 : npc.hitTimer - 1) : 10;
                }
            }
        }
        controller.updateDrops(drops);
        controller.updateMissiles(missileItems);
        for (int i = 0; i < drops.length; i++) {
            drops[i].visible = drops[i].isActive;
            drops[i].isCollidable &= drops[i].isActive;
        }
        for (int i = 0; i < missileItems.length; i++) {
            missileItems[i].visible = missileItems[i].isActive;
        }
        EnemyController.updateEntries(spawnEntries);
        controller.advanceSequence();
        cameras[0].posX += cameras[0].shakeSpeed;
    }

    public void updateNpc(Item[] items, int k) {
        switch (items[k].kind) {
            case 0:
            case 6:
                controller.updateEnemy(items, k);
                break;
            case 1:
            case 2:
            case 3:
                controller.updateTurret(items, k);
                break;
            case 4:
                controller.updateWalker(items, k);
                break;
            case 5:
                controller.updateBoss(items, k);
                break;
            case 7:
                controller.updateFlyer(items, k);
                break;
            default:
                controller.updateSpawner(items, k);
                break;
        }
    }

    /**
     * Zero health loses; type 1 is won when the clock runs out, type 2 and the training at
     * targetCount kills, type 6 when the boss is down. The finish effect shows, then the
     * transition leads to the summary.
     */
    public void checkEnd() {
        if (missionType == 1 && timer % 10 == 0 && timeLeft > 0) {
            timeLeft--;
        }
        boolean lost = playerHealth <= 0;
        boolean win = !training && (missionType == 1 && timeLeft <= 0 || missionType == 2 && kills >= targetCount || missionType == 6 && result == 1);
        if (lost || win) {
            endMission(win && !lost);
        }
    }

    /**
     * Counts the finish effect down; when it is over the transition starts. True while it runs.
     */
    public boolean finishing() {
        if (endTimer > 0 && --endTimer == 0) {
            phase = 4;
            timers[0] = 19;
        }
        return endTimer > 0 || phase == 4;
    }

    /**
     * Shows the finish effect and plays the summary's jingle; the transition to the summary
     * follows.
     */
    public void endMission(boolean win) {
        won = win;
        controller.playTrack(trackFor(win ? SUMMARY : SUMMARY_LOST), 1);
        endTimer = 20;
        effects[9].updatePosition(20, 130);
        effects[9].visible = true;
    }

    public void drawMission(Graphics g) {
        switch (state) {
            case MISSION_SELECT:
                canvas.drawMissionSelect(g);
                break;
            case LOADING:
                canvas.drawLoading(g);
                break;
            case MISSION:
                if (mode == 0) {
                    canvas.drawGameplay(g);
                    if (training && phase == 1) {
                        MenuScreen hint = new MenuScreen(null, 10, 40, 220, 80, hintTexts[currentSlot]);
                        hint.color = 16776960;
                        hint.paint(g, 0, 0);
                    }
                } else if (mode >= 4) {
                    drawMinigame(g);
                } else {
                    drawBonus(g);
                }
                break;
            case SUMMARY:
                canvas.drawSummary(g);
                break;
            case SUMMARY_LOST:
                canvas.drawSummaryLost(g);
                break;
            case RESULT:
                canvas.drawResultScreen(g);
                break;
            default:
                break;
        }
    }

    /**
     * The end of the transition: the summary of a won or lost mission.
     */
    public void finishTransition() {
        weaponAmmo[playerSprite.weaponType] = playerSprite.ammo;
        smgAmmoStock += weaponAmmo[0];
        shotgunAmmoStock += weaponAmmo[1];
        showScreen(won ? SUMMARY : SUMMARY_LOST);
    }

    public void advanceSequence() {
    }

    // ---- Bomb, password, artillery, sniper and target missions ----

    /** Wires in the wire minigame by difficulty; seconds the scope stays up for its one shot. */
    public static final int[] WIRES = { 3, 4, 7 };
    public static final int SCOPE_TIME = 10;
    /** Frames since a minigame screen opened; the frame the scope's target shows. */
    public int minigameFrames;
    public int appearFrame;

    /**
     * Sets up what the mission type adds to a shooting mission: the bomb (0), the password pieces
     * and the arrow where they are entered (3), the cannon and its carriers (4), the sniper's
     * spark (5). Each target has a world position, the bomb within half its clock's reach of the
     * start; the bomb, arrow and spark show later.
     */
    public void prepareType() {
        piecesCollected = 0;
        controller.setPairBytes(6, 0, 10);
        sniperGroup = 1 + 2 * GraphicsUtil.randomPositiveInt(2);
        if (missionType == 0 || missionType == 4 || missionType == 5) {
            effects[0] = newSprite(2, missionType == 0 ? 1 : missionType == 4 ? 0 : 8);
            effects[0].visible = missionType == 4;
        } else if (missionType == 3) {
            passwordCount = difficulty == 0 ? 1 : 2;
            targetCount = passwordCount * 4;
            piecesNeeded = targetCount;
            GraphicsUtil.fillInts2D(passwordDigits, -1);
            for (int i = 0; i < targetCount; i++) {
                passwordDigits[i / 4][i % 4] = GraphicsUtil.randomPositiveInt(10);
            }
            uiAnimIndex[0] = 3;
            effects[1] = newSprite(1, 3);
            effects[1].setAnimation(2, 0);
            effects[1].visible = false;
        }
        Sprite mark = effects[missionType == 3 ? 1 : 0];
        mark.onGroundX = missionType == 4 ? 10 : 120 + GraphicsUtil.randomPositiveInt(Math.min(cameras[0].levelWidth - 240 - mark.width, timeLeft * 40));
        mark.onGroundY = 262 - mark.height - (missionType == 5 && sniperGroup == 3 ? 60 : 0);
        for (int k = 0; missionType == 4 && k < actors[1].length; k++) {
            loadAnimation(0, 24);
            actors[1][k].kind = 6;
            actors[1][k].maxHealth = gunDamage[6][difficulty];
            actors[1][k].health = actors[1][k].maxHealth;
            actorKinds[1][k][0] = 24;
        }
    }

    /**
     * One frame of what the mission type adds; it ends the mission through endMission. A missile
     * hits once its explosion has played.
     */
    public void updateType(int key) {
        if ((missionType == 0 || missionType == 4) && timer % 10 == 0 && timeLeft > 0) {
            timeLeft--;
        }
        for (int i = 0; i < missileItems.length; i++) {
            missileItems[i].isCollidable = missileItems[i].isActive && missileItems[i].finished;
        }
        switch (missionType) {
            case 0:
            case 5:
                Sprite mark = effects[0];
                if (!mark.visible && (missionType == 0 || kills >= targetCount)) {
                    mark.visible = true;
                    dialogId = missionType == 0 ? 11 : 12;
                    dialogState = 2;
                }
                place(mark);
                effects[5].visible = aimed(mark);
                effects[5].updatePosition(mark.posX + (mark.width - effects[5].width >> 1), mark.posY - effects[5].height);
                if (effects[5].visible && key == 57) {
                    if (missionType == 0) {
                        openWires();
                    } else if (inventory[33] > 0) {
                        openScope();
                    } else {
                        dialogId = 7;
                        dialogState = 2;
                    }
                }
                if (missionType == 0 && timeLeft <= 0) {
                    endMission(false);
                }
                break;
            case 3:
                place(effects[1]);
                if (aimed(effects[1]) && key == 57) {
                    openKeypad();
                } else if (secondaryKills < targetCount) {
                    secondaryKills = Math.min(piecesCollected, targetCount);
                    if (secondaryKills == targetCount) {
                        effects[1].visible = true;
                        mode = 5;
                        phase = 3;
                        minigameFrames = 0;
                        GraphicsUtil.loadImageRange(0, 3, images, "/password/");
                    }
                }
                break;
            case 4:
                updateCarriers();
                if (timeLeft <= 0) {
                    endMission(true);
                }
                break;
            case 6:
                Item boss = actors[1][0];
                boss.showBar = boss.npcState == 15;
                boss.isCollidable = boss.npcState == 10 && boss.finished;
                break;
            default:
                break;
        }
    }

    /**
     * Carriers walk left to the cannon; one that reaches it in view fires (EnemyController starts
     * the shake and the missile) and the next frame a new one sets out from the right end.
     */
    public void updateCarriers() {
        Sprite cannon = effects[0];
        place(cannon);
        for (int k = 0; k < actors[1].length; k++) {
            Item carrier = actors[1][k];
            if (carrier.isCollidable) {
                carrier.isCollidable = false;
                carrier.actorIndex = 0;
                carrier.health = carrier.maxHealth;
                carrier.moveTo(cameras[0].levelWidth - carrier.width, carrier.baseY, cameras[0]);
            } else if (carrier.health > 0 && carrier.npcState != 9 && carrier.onGroundX <= cannon.onGroundX + cannon.width && carrier.posX >= 0
                    && carrier.posX <= 240 - carrier.width) {
                carrier.actorIndex = 9;
                carrier.isCollidable = true;
            } else if (carrier.npcState == 5) {
                carrier.npcState = 4;
                carrier.keyState = 4;
                carrier.setAnimation(carrier.speedX >= 4 ? 4 : 2, 0);
            }
        }
    }

    /** Puts an effect on screen at its world position. */
    public void place(Sprite sprite) {
        sprite.updatePosition(sprite.onGroundX - cameras[0].posX, sprite.onGroundY - cameras[0].posY);
    }

    /** Whether the cross-hair's point is on a shown sprite. */
    public boolean aimed(Sprite target) {
        return target.visible && GraphicsUtil.rectsOverlap(playerSprite.posX + playerSprite.width - 5, playerSprite.posY + playerSprite.height - 5, 10, 10,
                target.posX, target.posY, target.width, target.height);
    }

    /**
     * Opens a minigame screen (mode 4 wires, 5 keypad, 6 scope) with its images, the finish
     * effect in effects[0], and its tips the first time.
     */
    public void openMinigame(int minigameMode, int imageCount, String path) {
        mode = minigameMode;
        GraphicsUtil.loadImageRange(0, imageCount, images, path);
        effects[0] = newSprite(2, 9);
        effects[0].updatePosition(20, 130);
        effects[0].visible = false;
        minigameFrames = 0;
        phase = tipsSeen[mode] ? 1 : 0;
        tutorialPage = 0;
        showTip();
    }

    /**
     * The wires: actors[0] holds the bomb, the hand, the arrow and the wire (boom and hand sets);
     * the green wire is a random one of the difficulty's wires.
     */
    public void openWires() {
        openMinigame(4, 2, "/bomb/");
        uiAnimIndex[0] = 1;
        uiAnimIndex[1] = 2;
        actors[0] = new Item[] { newSprite(1, 1), newSprite(1, 2), newSprite(1, 1), newSprite(1, 1) };
        actors[0][0].updatePosition(20, 40);
        actors[0][1].updatePosition(-100, 0);
        actors[0][1].visible = false;
        actors[0][2].setAnimation(1, 0);
        actors[0][3].setAnimation(2, 0);
        answerSlot = GraphicsUtil.randomPositiveInt(WIRES[difficulty]);
        cursorSlot = 0;
        timers[1] = 0;
    }

    /** The keypad: actors[0] holds the pad and its key cursor (inputPassword set). */
    public void openKeypad() {
        openMinigame(5, 3, "/password/");
        actors[0] = new Item[] { newSprite(1, 3), newSprite(1, 3) };
        actors[0][0].updatePosition(20, 10);
        actors[0][1].setAnimation(1, 0);
        keypadCursorVisible = false;
        passwordLevel = 0;
    }

    /** The scope: the sniper is actors[sniperGroup][0], out of sight until appearFrame. */
    public void openScope() {
        openMinigame(6, 2, "/scope/");
        actors[sniperGroup] = new Item[] { newSprite(0, sniperGroup == 1 ? 2 : 13) };
        actors[sniperGroup][0].updatePosition(-240, 0);
        timeLeft = SCOPE_TIME;
        appearFrame = 10 + GraphicsUtil.randomPositiveInt(SCOPE_TIME * 10 - 40);
    }

    /**
     * Modes 4 (wires), 5 (keypad) and 6 (scope); in mode 5, phase 3 shows the collected password
     * for three seconds and goes back to the shooting. The clock runs in phase 1; the finish
     * effect shows before the transition.
     */
    public void updateMinigame(int key) {
        minigameFrames++;
        timers[0]++;
        if (finishing()) {
            return;
        }
        if (phase == 3) {
            if (minigameFrames > 30) {
                mode = 0;
                phase = 1;
                GraphicsUtil.loadImageRange(0, 10, images, "/mission/");
            }
            return;
        }
        if (phase == 1 && timer % 10 == 0 && timeLeft > 0) {
            timeLeft--;
        }
        if (mode == 4) {
            updateWires(key);
        } else if (mode == 5) {
            updateKeypad(key);
        } else {
            updateScope(key);
        }
    }

    /**
     * The arrow steps over the wires; 5 cuts the one under it as the hand's animation plays. The
     * green wire stops the clock (answerState 0, won); another one makes it run out fast
     * (answerState 1) and the bomb goes off (answerState 2), as it does when the clock runs out.
     */
    public void updateWires(int key) {
        Item hand = actors[0][1];
        if (timeLeft <= 0) {
            phase = 2;
            answerState = 2;
            finishMinigame(false);
        } else if (phase == 1 && hand.visible && hand.finished) {
            phase = 2;
            answerState = cursorSlot == answerSlot ? 0 : 1;
            if (answerState == 0) {
                finishMinigame(true);
            }
        } else if (phase == 1 && !hand.visible && (key == 53 || key == -5)) {
            hand.visible = true;
            hand.updatePosition(actors[0][0].posX + slotOffsets[wireIndex(cursorSlot)], actors[0][0].posY + 134);
            hand.setAnimation(0, 2);
        } else if (phase == 1 && !hand.visible) {
            timers[1]++;
            cursorSlot = timers[1] / 4 % WIRES[difficulty];
        }
    }

    /** The slotOffsets entry of a wire: the odd slots, the even slots or all seven by difficulty. */
    public int wireIndex(int slot) {
        return difficulty == 0 ? slot * 2 + 1 : difficulty == 1 ? slot * 2 : slot;
    }

    /**
     * A digit key enters its digit and shows the key cursor on it; four digits are checked
     * against the password of passwordLevel: the last right one plants the bomb, a wrong one or
     * the clock loses.
     */
    public void updateKeypad(int key) {
        int[] input = passwordDigits[passwordLevel + (passwordCount == 1 ? 1 : 2)];
        if (timeLeft <= 0) {
            finishMinigame(false);
        } else if (key >= 48 && key <= 57) {
            keypadIndex = key - 48;
            keypadCursorVisible = true;
            int entered = 0;
            while (input[entered] >= 0) {
                entered++;
            }
            input[entered] = keypadIndex;
            if (entered == 3) {
                boolean right = true;
                for (int j = 0; j < 4; j++) {
                    right &= input[j] == passwordDigits[passwordLevel][j];
                }
                if (!right || passwordLevel + 1 == passwordCount) {
                    finishMinigame(right);
                } else {
                    passwordLevel++;
                }
            }
        }
    }

    /**
     * The cross-hair moves as in the shooting; the sniper shows at appearFrame somewhere in the
     * scope; the one shot (5) wins if it is on him, and the clock running out loses.
     */
    public void updateScope(int key) {
        moveCrosshair();
        Item sniper = actors[sniperGroup][0];
        if (minigameFrames == appearFrame) {
            sniper.updatePosition(20 + GraphicsUtil.randomPositiveInt(200 - sniper.width), 60 + GraphicsUtil.randomPositiveInt(200 - sniper.height));
        }
        if (key == 53 || key == -5) {
            boolean hit = aimed(sniper);
            if (hit) {
                kills++;
                sniper.setAnimation(6, 2);
            }
            finishMinigame(hit);
        } else if (timeLeft <= 0) {
            finishMinigame(false);
        }
    }

    /** Plays the end jingle and shows the finish effect; the transition to the summary follows. */
    public void finishMinigame(boolean win) {
        won = win;
        controller.playTrack(trackFor(win ? SUMMARY : SUMMARY_LOST), 1);
        effects[0].visible = true;
        endTimer = 20;
    }

    /**
     * The minigame screens; tips show as the wire tutorial (mode 4) or the shooting's tip page.
     * The wire art has no colours yet, so the green wire is drawn over its wire.
     */
    public void drawMinigame(Graphics g) {
        if (phase == 0 && mode != 4) {
            canvas.drawGameplay(g);
        } else if (mode == 4) {
            canvas.drawTutorialScreen(g);
        } else if (mode == 5) {
            canvas.drawPasswordScreen(g);
        } else {
            canvas.drawScope(g);
        }
        if (state == MISSION && mode == 4 && phase == 0) {
            new MenuScreen(null, 12, 168, 216, 110, tutorialTips[4][tutorialPage]).paint(g, 0, 0);
        } else if (mode == 4 && phase == 1) {
            g.setColor(65280);
            g.fillRect(actors[0][0].posX + slotOffsets[wireIndex(answerSlot)], actors[0][0].posY + 150, 13, 40);
        }
    }

    // ---- Air combat, ground-to-air and grab-the-gold ----

    /** Frames the helicopter's gun cools down after a shot (tutorialTips[1][0]). */
    public static final int COOLDOWN = 10;
    /** What a falling plane or grenade takes off the plane in grab-the-gold, as a barrel's blast. */
    public static final int BLAST_DAMAGE = 200;
    /** Frames until the helicopter may fire again. */
    public int cooldown;
    /** Frames the grab-the-gold explosion (effects[1]) stays on screen. */
    public int blastTimer;

    /**
     * Sets up modes 1 (air combat), 2 (ground-to-air) and 3 (grab the gold). actors[0] holds the
     * miniPlane sprites: in mode 1 the helicopter then levelUnits[1][0] enemy planes, in mode 2
     * levelUnits[2][0] crossing planes, in mode 3 the player's plane then the falling plane that
     * drawGoldGrab draws for bonusData type 1. The planes are armoured and priced as the common
     * enemy (gunDamage / gunPrices row 0) and wait off screen, one after another, to enter.
     */
    public void prepareBonus() {
        loadAnimation(1, 0);
        uiAnimIndex[0] = 0;
        GraphicsUtil.loadImageRange(0, 2, images, "/mission/bonus/");
        GraphicsUtil.loadImageRange(0, 1, sceneImages, "/scene/bonus/");
        Item[] planes = new Item[mode == 3 ? 2 : levelUnits[mode][0] + (mode == 1 ? 1 : 0)];
        for (int k = 0; k < planes.length; k++) {
            planes[k] = newSprite(1, 0);
            planes[k].maxHealth = gunDamage[0][difficulty];
            planes[k].health = planes[k].maxHealth;
            planes[k].contactDamage = 20 + 20 * difficulty;
            planes[k].energy = planes[k].contactDamage;
            planes[k].isDead = true;
            planes[k].setAnimation(5, 0);
            planes[k].updatePosition(-80, -80);
            EnemyController.setNpcState(0, planes[k], 9, k * 5);
        }
        actors = new Item[][] { planes, new Item[0], new Item[0], new Item[0] };
        if (mode != 2) {
            // The helicopter's shells hit for 1000, +100 a power upgrade (weaponDescriptions[3][2]).
            planes[0].contactDamage = 1000 + 100 * inventory[25];
            planes[0].setAnimation(0, 0);
            planes[0].updatePosition(mode == 1 ? 190 : 106, mode == 1 ? 150 : 260);
        }
        if (mode == 1) {
            for (int i = 0; i < 4; i++) {
                effects[i] = newSprite(1, 0);
                effects[i].setAnimation(i < 2 ? 9 + i : 11, 0);
            }
        } else if (mode == 3) {
            effects[0] = newSprite(2, 2);
            effects[0].setAnimation(2, 0);
        }
        effects[mode == 1 ? 4 : mode == 2 ? 0 : 2] = effects[9];
        // The ground-to-air camera pans over leftLimit..leftLimit + 320, as scrollWithPlayer bounds it.
        cameras[0].levelWidth = mode == 2 ? 240 + 320 : cameras[0].levelWidth;
        cameras[0].posX = mode == 2 ? 160 : 0;
        bonusData = new int[mode == 3 ? levelUnits[3][0] : 0][6];
        for (int i = 0; i < bonusData.length; i++) {
            controller.initSparkle(i);
            bonusData[i][5] -= 80 * i;
        }
        cooldown = 0;
        blastTimer = 0;
    }

    /**
     * One frame of a bonus mode: 2/4/6/8 fly the plane (modes 1, 3) or move the cross-hair, which
     * pans the camera at the screen's side (mode 2); 5 fires, and in mode 2 key 1 buys a clip. Air
     * combat is won at targetCount kills, the other two when the clock runs out; zero health
     * loses.
     */
    public void updateBonus(int key) {
        if (finishing()) {
            return;
        }
        // The helicopter keeps right of the enemies' firing band.
        Sprite steered = mode == 2 ? playerSprite : actors[0][0];
        int x = steered.posX + (isLeft(heldKey) ? -8 : isRight(heldKey) ? 8 : 0);
        int y = steered.posY + (isUp(heldKey) ? -8 : isDown(heldKey) ? 8 : 0);
        steered.updatePosition(Math.max(mode == 1 ? 120 : 0, Math.min(240 - steered.width, x)), Math.max(0, Math.min(320 - steered.height, y)));
        if (mode == 2 && x != steered.posX) {
            cameras[0].scrollDirection = x < steered.posX ? 4 : 6;
            cameras[0].scrollSpeedX = 8;
            for (int k = 0; k < actors[0].length; k++) {
                controller.scrollWithPlayer(actors[0][k]);
            }
            cameras[0].posX = Math.max(cameras[0].leftLimit, Math.min(cameras[0].leftLimit + 320, cameras[0].posX + (x < steered.posX ? -8 : 8)));
        } else if (mode != 2) {
            cameras[0].posX = (cameras[0].posX + 238) % 240;
        }
        boolean fire = key == 53 || key == -5;
        int killsBefore = kills;
        if (mode == 1 && cooldown > 0) {
            cooldown--;
        } else if (mode == 1 && fire) {
            // One shell and one more a launcher (inventory[24]); the top pilot fires the 20-shell spread.
            Item heli = actors[0][0];
            controller.addBullet(bullets, 0, inventory[26] > 0 ? controller.buildShots(heli.posX, heli.posY + (heli.height >> 1), 1, spawnTypes[1], 0, 0)
                    : controller.buildShots(heli.posX, heli.posY + (heli.height >> 1), 0, 1 + inventory[24], 0, 0));
            cooldown = COOLDOWN;
        } else if (mode == 2 && fire) {
            fire();
        } else if (mode == 2 && key == 49) {
            buyClip();
        }
        // The charge bar shows how far a reload has come.
        tickReload();
        charge = reloadTimer > 0 ? (playerSprite.reloadTime - reloadTimer) * playerSprite.maxCharge / playerSprite.reloadTime : 0;
        if (mode == 3) {
            updateGold();
        } else {
            for (int k = mode == 1 ? 1 : 0; k < actors[0].length; k++) {
                Item plane = actors[0][k];
                if (mode == 1) {
                    controller.updateShooter(actors[0], k);
                } else {
                    controller.updateCrossingPlane(actors[0], k);
                }
                plane.updatePosition(plane.posX + plane.speedX, plane.posY + plane.speedY);
            }
        }
        if (mode == 1) {
            controller.updateBullets(bullets);
            reward += (kills - killsBefore) * gunPrices[0][difficulty];
        }
        if (mode > 1 && timer % 10 == 0 && timeLeft > 0) {
            timeLeft--;
            timers[4] = 0;
        }
        boolean lost = playerHealth <= 0;
        boolean win = mode == 1 ? kills >= targetCount : timeLeft <= 0;
        if (lost || win) {
            endMission(win && !lost);
        }
    }

    /**
     * Grab the gold: the objects fall; a coin (type 2) that meets the plane pays 10 (the bonus
     * coin's drop value, ten-fold with inventory[89]) with a floating number, a falling plane
     * (type 1) or grenade (type 0) explodes and hurts. A caught object and one that left the
     * screen start again at the top.
     */
    public void updateGold() {
        Item plane = actors[0][0];
        for (int i = 0; i < bonusData.length; i++) {
            int[] falling = bonusData[i];
            falling[5] += falling[2];
            int w = falling[0] == 2 ? effects[0].width : falling[0] == 1 ? actors[0][1].width : sceneImages[falling[0]].getWidth();
            int h = falling[0] == 2 ? effects[0].height : falling[0] == 1 ? actors[0][1].height : sceneImages[falling[0]].getHeight();
            boolean caught = GraphicsUtil.rectsOverlap(falling[4], falling[5], w, h, plane.posX, plane.posY, plane.width, plane.height);
            if (caught && falling[0] == 2) {
                int value = 10 * (inventory[89] > 0 ? 10 : 1);
                reward += value;
                EnemyController.addEntryAt(spawnEntries, value, falling[4], falling[5]);
            } else if (caught) {
                playerHealth = Math.max(0, playerHealth - BLAST_DAMAGE);
                effects[1].showAt(falling[4] + (w >> 1), falling[5] + (h >> 1));
                blastTimer = 5;
            }
            if (caught || falling[5] > 320) {
                controller.initSparkle(i);
            }
        }
        if (blastTimer > 0) {
            blastTimer--;
        }
        effects[1].visible = blastTimer > 0;
        EnemyController.updateEntries(spawnEntries);
    }

    /** Phase 0 shows the tip in tutorialForm; play is drawn by the mode's painter. */
    public void drawBonus(Graphics g) {
        if (phase == 0) {
            g.setColor(0);
            g.fillRect(0, 0, 240, 320);
            tutorialForm.paint(g, 0, 0);
        } else if (mode == 1) {
            canvas.drawAirCombat(g);
        } else if (mode == 2) {
            canvas.drawGroundToAir(g);
        } else {
            canvas.drawGoldGrab(g);
        }
    }
}
