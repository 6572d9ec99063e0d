/*
 * Holds the game's shared data in one object. Mutable public fields for positions, counters,
 * timers and byte buffers start at zero, null or a small preset. The constructor fills many lookup
 * tables of numbers, resource folder paths and display text. Many tables run in parallel: a count
 * array sets the outer length of an image array whose rows stay null, and a path array of the same
 * length gives each row's folder. Mission data is keyed through missionTable, whose columns pick
 * rows of missionTypeNames and of tables shaped like it. The constructor must build each array
 * whose length is read before the array that reads it.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public class GameConfig {

    /**
     * Apart from lives (2), maxSlots (4) and maxWeapons (4), the int and long fields from here
     * down to elapsed keep the Java default of 0 until other code writes them.
     */
    public int posX;
    public int posY;
    public int width;
    public int height;
    public int lives = 2;
    public int maxSlots = 4;
    public int state;
    public int index;
    public int count;
    public int phase;
    public int timer;
    public int maxWeapons = 4;
    public int gunIndex;
    public int sceneId;
    public int stage;
    public int cursor;
    public int shots;
    public int mode;
    public long startTime;
    public long endTime;
    public long lastTick;
    public long elapsed;
    /**
     * Two entries, the same count as gunLevels and gunCounts set in the constructor.
     */
    public int[] weaponAmmo = new int[2];
    public long seed;
    /**
     * These three byte buffers have fixed capacities of 100, 300 and 10 bytes. Nothing here
     * resizes them, so writing past those lengths throws ArrayIndexOutOfBoundsException.
     */
    public byte[] saveBuffer = new byte[100];
    public byte[] packetBuffer = new byte[300];
    public byte[] tempBuffer = new byte[10];
    /**
     * effects and hillImages are never assigned in this class, so they stay null until other code
     * sets them.
     */
    public Sprite[] effects;
    public int scrollX;
    public int scrollY;
    public Image[] hillImages;
    public int[][] spreadPattern;
    public int[][] arcPattern;
    public int[][] fanPattern;
    public int[] spawnTypes;
    public Image[] effectImages;
    /**
     * The constructor sets these four bytes, plus hitCount and menuIndex, to 0, which is the value
     * they would hold anyway.
     */
    public byte difficulty;
    public byte weaponType;
    public byte sceneType;
    public byte playerState;
    public int hitCount;
    public int menuIndex;
    public byte[][] sceneLayouts;
    public byte[] topLayers;
    public Image[][] topHillImages;
    public String[] topPaths;
    public int[] backgroundColors;
    public byte[] npcSpawnCounts;
    public Image[][] actorAnimations;
    public String[] npcPaths;
    public int[][] npcSizes;
    public short[][] npcStats;
    public int[] npcRanges;
    public byte[] planeCounts;
    public Image[][] uiAnimations;      // 6 sprite arrays
    public String[] planePaths;
    public int[][] planeHitboxes;
    public byte[] cannonCounts;
    public Image[][] effectAnimations;       // 11 temp sprite arrays
    public String[] tempPaths;
    public int[][] tempHitboxes;
    public byte[] gunCounts;
    public Image[][] playerAnimations;        // 2 gun sprite arrays
    public String[] gunPaths;
    public byte[] saveSlots;
    public int[] gunLevels;
    public int[][] gunDamage;
    public int[][] gunPrices;
    public short[][] missionTable;
    public short[][] rewardTable;
    public String[][] missionTypeNames;
    public String[] missionNames;
    public int[][] levelUnits;
    public byte[][][] waveTables;
    public byte[] bonusTimes;
    public byte[] npcLevels;
    public String[] storyTitles;
    public String[][][] missionTexts;
    public String[] storyBodies;
    public String[][] dialogueLines;
    public String[][] chatLines;
    public String[][] tutorialLines;
    public String[][] tutorialTips;
    public String[] bombHints;
    public String[] emptyText;
    public String[] contactInfo;
    public int[] itemOffsets;
    public String[][] loadingTips;
    public String[][] weaponDescriptions;
    public int[][][] shopItems;
    public String[] shopMessages;
    public String[] introText;
    public String[] hintTexts;
    public byte[][][] shopSlots;
    public byte[][][] bonusSlots;
    public String[] purchaseNames;
    public String[] purchasePrices;
    public String[][] smsTexts;
    public String[] smsStatus;

    /**
     * Builds every table from literals and loads no resources, so each Image array created here
     * holds only null elements or null rows.
     */
    public GameConfig() {
        // Five offset pairs, none of them negative. The arc and fan patterns below swing to
        // negative x instead.
        spreadPattern = new int[][]{{16, 5}, {18, 12}, {20, 20}, {5, 16}, {12, 18}};
        // Points lie about 14 units from the origin, running from (14,0) through (0,14) to
        // (-14,0). fanPattern keeps every other one of these points.
        arcPattern = new int[][]{{14, 0}, {13, 5}, {10, 10}, {5, 13}, {0, 14}, {-5, 13}, {-10, 10}, {-13, 5}, {-14, 0}};
        fanPattern = new int[][]{{14, 0}, {10, 10}, {0, 14}, {-10, 10}, {-14, 0}};
        // Must run after the three pattern arrays because it reads their lengths. With the sizes
        // here the four entries come out as 3, 5*4 = 20, 9*2 = 18 and 5*2 = 10. Adding a point to
        // a pattern changes its entry without editing this line.
        spawnTypes = new int[]{3, spreadPattern.length * 4, arcPattern.length * 2, fanPattern.length * 2};
        // One slot, still null after construction.
        effectImages = new Image[1];
        difficulty = 0;
        weaponType = 0;
        sceneType = 0;
        playerState = 0;
        hitCount = 0;
        menuIndex = 0;
        // Three rows of two bytes. backgroundColors below also has three entries, so any index in
        // 0..2 is in range for both.
        sceneLayouts = new byte[][]{{27, 65}, {0, 29}, {1, 27}};
        topLayers = new byte[]{65, 30};
        // One null row per topLayers entry (two). topPaths gives the two matching folders in the
        // same order.
        topHillImages = new Image[topLayers.length][];
        topPaths = new String[]{"/scene/topHill/", "/scene/topFloor/"};
        backgroundColors = new int[]{2907505, 16699296, 820174};
        // Twenty-six ones. actorAnimations takes its outer length from this array, and npcPaths
        // and npcSizes also have 26 entries in the same order, so a new NPC kind needs an entry in
        // all four.
        npcSpawnCounts = new byte[]{1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1};
        actorAnimations = new Image[npcSpawnCounts.length][];
        npcPaths = new String[]{"/npc/common0/", "/npc/common1/", "/npc/common2/", "/npc/timidity0/", "/npc/timidity1/", "/npc/agility0/", "/npc/agility1/", "/npc/agility2/", "/npc/thickSkin0/", "/npc/thickSkin1/", "/npc/thickSkin2/", "/npc/miniCommon0/", "/npc/miniCommon1/", "/npc/miniCommon2/", "/npc/miniTimidity0/", "/npc/miniTimidity1/", "/npc/miniAgility0/", "/npc/miniAgility1/", "/npc/miniAgility2/", "/npc/miniThickSkin0/", "/npc/miniThickSkin1/", "/npc/miniThickSkin2/", "/npc/nearFarNpc0/", "/npc/nearFarNpc1/", "/npc/artillery/", "/npc/boss/"};
        // Indices 0 to 10 share 36 by 61 and 11 to 21 share 24 by 44. This matches the split of
        // npcPaths into full-size and "mini" folders. The last four sizes each differ.
        npcSizes = new int[][]{{36, 61}, {36, 61}, {36, 61}, {36, 61}, {36, 61}, {36, 61}, {36, 61}, {36, 61}, {36, 61}, {36, 61}, {36, 61}, {24, 44}, {24, 44}, {24, 44}, {24, 44}, {24, 44}, {24, 44}, {24, 44}, {24, 44}, {24, 44}, {24, 44}, {24, 44}, {48, 48}, {38, 64}, {36, 61}, {56, 60}};
        // Twenty-one rows, the same count as npcLevels. The second value is always 320 or 328.
        npcStats = new short[][]{{1300, 320}, {1300, 320}, {1300, 320}, {1300, 320}, {1300, 320}, {1300, 328}, {1300, 328}, {1300, 328}, {1300, 328}, {1300, 328}, {1300, 328}, {1300, 328}, {500, 320}, {1200, 320}, {1300, 320}, {1300, 320}, {600, 320}, {1300, 320}, {1300, 320}, {1300, 320}, {300, 328}};
        // Six ones sizing uiAnimations. planePaths and planeHitboxes also have six entries.
        planeCounts = new byte[]{1, 1, 1, 1, 1, 1};
        uiAnimations = new Image[planeCounts.length][];
        planePaths = new String[]{"/npc/miniPlane/", "/npc/removeBoom/boom/", "/npc/removeBoom/hand/", "/npc/inputPassword/", "/npc/gambling/a/", "/npc/gambling/b/"};
        // Only row 0 holds a pair (28, 29). Rows 1 to 5 are zero-length, so reading index 0 of
        // them throws.
        planeHitboxes = new int[][]{{28, 29}, new int[0], new int[0], new int[0], new int[0], new int[0]};
        // Eleven entries, with zeros at indices 4, 7, 8, 9 and 10. effectAnimations still gets a
        // null row for each of the 11, and tempPaths lists 11 folders in the same order.
        cannonCounts = new byte[]{1, 1, 1, 1, 0, 1, 1, 0, 0, 0, 0};
        effectAnimations = new Image[cannonCounts.length][];
        tempPaths = new String[]{"/npc/temp/cannon/", "/npc/temp/timeBoom/", "/npc/temp/prop/", "/npc/temp/ballute/", "/npc/temp/explode/", "/npc/temp/button/", "/npc/temp/girl/", "/npc/temp/hitHead/", "/npc/temp/spark/", "/npc/temp/finish/", "/npc/temp/envelop/"};
        // Nine rows, for indices 0 to 8 only. Rows 5 to 7 are empty, and row 4 begins with the
        // negative value -100.
        tempHitboxes = new int[][]{{60, 65}, {34, 17}, {34, 17}, {35, 50}, {-100, 40}, new int[0], new int[0], new int[0], {20, 20}};
        // playerAnimations gets two null rows from these two counts, while gunPaths holds a single
        // folder.
        gunCounts = new byte[]{2, 1};
        playerAnimations = new Image[gunCounts.length][];
        gunPaths = new String[]{"/gun/"};
        // Twenty zeroed bytes.
        saveSlots = new byte[20];
        gunLevels = new int[]{0, 0};
        // gunDamage and gunPrices each have 11 rows of three values. Every gunDamage row rises
        // from left to right; row 0 goes 400, 800, 1200. Rows 6, 8, 9 and 10 of gunPrices are all
        // zeros.
        gunDamage = new int[][]{{400, 800, 1200}, {600, 1000, 1400}, {600, 1000, 1400}, {600, 1000, 1400}, {500, 700, 1000}, {1200, 1600, 2000}, {300, 400, 500}, {20000, 40000, 70000}, {500, 1000, 3000}, {500, 1000, 3000}, {500, 1000, 3000}};
        gunPrices = new int[][]{{40, 80, 150}, {50, 120, 300}, {50, 120, 300}, {50, 120, 300}, {30, 50, 100}, {100, 250, 400}, {0, 0, 0}, {200, 300, 500}, {0, 0, 0}, {0, 0, 0}, {0, 0, 0}};
        // Each row begins with its own index (0 to 68), one row per missionNames entry. Column 4
        // stays within 0..3, the outer length of missionTypeNames. When column 4 is 1 to 3, column 5 is
        // always 0, because those missionTypeNames rows hold one name each. When column 4 is 0, column 5
        // runs 0..6, matching the seven names in row 0.
        missionTable = new short[][]{{0, 0, 0, 0, 0, 2, 0, 2, 19}, {1, 0, 0, 0, 3, 0, 0, 1, 20}, {2, 0, 0, 0, 2, 0, 0, 2, 16}, {3, 0, 0, 0, 0, 2, 0, 0, 1}, {4, 0, 0, 0, 0, 1, 0, 0, 0}, {5, 0, 0, 0, 0, 1, 0, 0, 3}, {6, 0, 0, 0, 0, 0, 0, 0, 2}, {7, 0, 0, 0, 0, 0, 0, 0, 3}, {8, 0, 0, 0, 0, 2, 0, 0, 4}, {9, 0, 0, 0, 0, 1, 0, 0, 2}, {10, 0, 0, 0, 0, 2, 0, 0, 4}, {11, 0, 0, 0, 0, 0, 1, 0, 4}, {12, 0, 0, 0, 0, 1, 1, 0, 3}, {13, 0, 0, 0, 0, 2, 1, 0, 2}, {14, 0, 0, 0, 0, 6, 1, 0, 4}, {15, 0, 0, 0, 3, 0, 0, 1, 20}, {16, 0, 0, 0, 0, 2, 0, 1, 5}, {17, 0, 0, 0, 0, 3, 0, 1, 9}, {18, 0, 0, 0, 0, 3, 0, 1, 8}, {19, 0, 0, 0, 0, 1, 0, 1, 6}, {20, 0, 0, 0, 0, 4, 0, 1, 10}, {21, 0, 0, 0, 0, 4, 1, 1, 10}, {22, 0, 0, 0, 0, 2, 0, 1, 11}, {23, 0, 0, 0, 0, 1, 1, 0, 4}, {24, 0, 0, 0, 0, 3, 1, 1, 7}, {25, 0, 0, 0, 2, 0, 0, 1, 20}, {26, 0, 0, 0, 2, 0, 1, 1, 20}, {27, 0, 0, 0, 0, 3, 1, 1, 9}, {28, 0, 0, 0, 0, 2, 1, 0, 4}, {29, 0, 0, 0, 0, 0, 1, 1, 6}, {30, 0, 0, 0, 0, 1, 1, 1, 7}, {31, 0, 0, 0, 0, 2, 0, 1, 11}, {32, 0, 0, 0, 3, 0, 1, 2, 16}, {33, 0, 0, 0, 1, 0, 0, 2, 16}, {34, 0, 0, 0, 0, 6, 1, 2, 13}, {35, 0, 0, 0, 0, 5, 0, 2, 12}, {36, 0, 0, 0, 0, 5, 2, 1, 6}, {37, 0, 0, 0, 0, 0, 2, 0, 4}, {38, 0, 0, 0, 0, 2, 1, 1, 9}, {39, 0, 0, 0, 0, 0, 1, 2, 14}, {40, 0, 0, 0, 0, 3, 1, 1, 9}, {41, 0, 0, 0, 0, 5, 2, 2, 12}, {42, 0, 0, 0, 0, 4, 1, 2, 15}, {43, 0, 0, 0, 2, 0, 2, 2, 16}, {44, 0, 0, 0, 1, 0, 1, 2, 16}, {45, 0, 0, 0, 0, 0, 2, 2, 14}, {46, 0, 0, 0, 0, 3, 1, 2, 17}, {47, 0, 0, 0, 0, 1, 2, 0, 4}, {48, 0, 0, 0, 0, 5, 1, 2, 13}, {49, 0, 0, 0, 0, 2, 2, 2, 18}, {50, 0, 0, 0, 1, 0, 0, 2, 16}, {51, 0, 0, 0, 0, 1, 2, 0, 4}, {52, 0, 0, 0, 0, 0, 2, 1, 7}, {53, 0, 0, 0, 0, 3, 2, 0, 3}, {54, 0, 0, 0, 0, 4, 2, 1, 10}, {55, 0, 0, 0, 1, 0, 2, 1, 20}, {56, 0, 0, 0, 0, 5, 2, 1, 6}, {57, 0, 0, 0, 0, 2, 2, 1, 8}, {58, 0, 0, 0, 0, 3, 2, 1, 11}, {59, 0, 0, 0, 1, 0, 2, 2, 16}, {60, 0, 0, 0, 0, 0, 2, 0, 4}, {61, 0, 0, 0, 0, 1, 2, 1, 8}, {62, 0, 0, 0, 0, 3, 2, 1, 11}, {63, 0, 0, 0, 2, 0, 2, 2, 16}, {64, 0, 0, 0, 1, 0, 1, 2, 16}, {65, 0, 0, 0, 0, 6, 1, 2, 17}, {66, 0, 0, 0, 0, 3, 1, 2, 18}, {67, 0, 0, 0, 1, 0, 2, 2, 16}, {68, 0, 0, 0, 0, 6, 2, 2, 19}};
        // The first column is a missionTable row index, ascending. The third column counts up
        // separately for each value of the second column: 0..20 where it is 0 (21 steps, as many
        // as storyTitles) and 0..24 where it is 1 (25 steps, as many as chatLines).
        rewardTable = new short[][]{{0, 0, 0}, {2, 1, 0}, {3, 0, 1}, {5, 1, 1}, {8, 0, 2}, {9, 1, 2}, {11, 0, 3}, {13, 1, 3}, {14, 0, 4}, {18, 1, 4}, {19, 0, 5}, {23, 1, 5}, {24, 0, 6}, {26, 0, 7}, {27, 1, 6}, {28, 0, 8}, {31, 1, 7}, {33, 0, 9}, {34, 1, 8}, {35, 1, 9}, {36, 0, 10}, {38, 1, 10}, {39, 0, 11}, {40, 1, 11}, {41, 1, 12}, {42, 0, 12}, {43, 1, 13}, {44, 1, 14}, {46, 0, 13}, {47, 1, 15}, {49, 0, 14}, {50, 1, 16}, {51, 1, 17}, {52, 0, 15}, {53, 1, 18}, {55, 1, 19}, {56, 1, 20}, {57, 0, 16}, {59, 1, 21}, {60, 0, 17}, {61, 1, 22}, {62, 0, 18}, {64, 1, 23}, {66, 0, 19}, {67, 1, 24}, {68, 0, 20}};
        // Row 0 holds seven names and rows 1 to 3 hold one name each. missionTexts and levelUnits
        // repeat this 7-1-1-1 outer shape, so a missionTable (column 4, column 5) pair that is
        // valid here is valid for them too.
        missionTypeNames = new String[][]{{"拆弹", "阻击", "剿灭", "爆破", "非死即活", "狙击", "绝杀"}, {"空战"}, {"奖励：地空对抗"}, {"奖励：抢金币"}};
        // Worked example: missionTable row 15 has column 4 = 3 and column 5 = 0. That points at
        // missionTypeNames[3][0], the gold-grab bonus type. missionNames[15] is likewise the first
        // gold-grab bonus mission.
        missionNames = new String[]{"“爆头”训练", "飞行训练", "射击训练", "新的开始", "生存或死亡1", "死亡还是生存", "千钧一发1", "千钧一发2", "大开杀戒1", "永恒的杀戮", "大开杀戒2", "千钧一发3", "线索", "大开杀戒3", "初战", "奖励：抢金币1", "大开杀戒4", "新任务：爆破", "毁灭的快感1", "生活总要继续", "新任务：顽守", "非死即活1", "大开杀戒5", "生存或死亡2", "毁灭的快感2", "地空对抗1", "地空对抗2", "毁灭的快感3", "大开杀戒6", "千钧一发4", "抵抗", "大开杀戒7", "奖励-抢金币2", "新任务：空战", "较量", "新任务：狙击", "高手对狙1", "千钧一发5", "大开杀戒8", "千钧一发6", "毁灭的快感4", "高手对狙2", "非死即活2", "地空对抗3", "空中激战1", "千钧一发7", "毁灭的快感5", "最好的防守", "高手对狙3", "大开杀戒9", "空中激战2", "最强的猛兽", "千钧一发8", "毁灭的快感6", "非死即活3", "空中激战3", "高手对狙4", "最强的猎人", "毁灭的快感7", "空中激战4", "抉择", "防守也是反击", "猎人的耐心", "王牌射击", "再会", "王牌对王牌", "引爆", "追击", "决战"};
        // One int for each missionTypeNames entry. For example, levelUnits[0][5] = 15 goes with
        // the sixth type-0 name.
        levelUnits = new int[][]{{6, 4, 8, 5, 7, 15, 16}, {11}, {4}, {4}};
        // Type 0 has seven entries and type 1 has one, each three ascending bytes, such as {12,
        // 21, 28}. Types 2 and 3 have empty arrays. Every value must stay within -128..127, or the
        // byte initializer fails to compile.
        waveTables = new byte[][][]{{{12, 21, 28}, {10, 15, 27}, {11, 18, 30}, {13, 24, 40}, {12, 18, 24}, {12, 22, 30}, {20, 30, 50}}, {{18, 30, 45}}, new byte[0][], new byte[0][]};
        // Three ascending bytes; the same byte range rule applies.
        bonusTimes = new byte[]{11, 22, 30};
        // Twenty-one bytes, the same count as npcStats and storyTitles.
        npcLevels = new byte[]{12, 15, 17, 20, 20, 23, 21, 22, 21, 21, 15, 22, 18, 20, 24, 20, 10, 28, 21, 26, 10};
        storyTitles = new String[]{"故事的开始", "线索", "无聊", "黑市", "老凯的踪迹", "猎人和猛兽", "心动", "回味", "独力", "莫名的担忧", "剧痛", "美夕", "双重身份", "决心", "在所不惜", "重逢", "谨慎", "迷茫", "复仇", "黎明前的黑暗", "终章"};
        // Each innermost pair is a short goal followed by a longer description, laid out 7-1-1-1
        // like missionTypeNames. Two goals contain a literal letter N where a number is meant, and
        // nothing in this class replaces it.
        missionTexts = new String[][][]{{{"指定位置拆除炸弹", "在倒计时结束前，找到炸弹，剪断绿色电线。"}, {"坚守阵地N秒", "倒计时结束前，务必保证自己的存活！"}, {"杀死N个敌人", "武器任选，大开杀戒。"}, {"收集密码安装炸弹", "杀敌得密码，在箭头处输入密码安装炸弹。"}, {"杀死每一个炮兵", "杀死运送炮弹的敌人，不然你将死于炮火。"}, {"杀死敌方的狙击手", "只有一次机会，务求一击必中。"}, {"杀死该目标人物", "记住那张脸，在你死掉前杀了他。"}}, {{"击毁敌方飞机", "驾驶飞机并发射炮弹，注意躲避敌人的炮弹。"}}, {{"开枪击落敌方飞机", "击落敌机，限定时间内击落越多，奖励越多！"}}, {{"限时抢金币", "驾驶飞机抢金币，躲避坠落的飞机和手雷。"}}};
        // Twenty-two entries, one more than storyTitles. The prose uses full-width commas, and an
        // ASCII comma appears only at breaks between passages. Splitting on ',' therefore cuts
        // only at those breaks. The same convention shows up in dialogueLines, chatLines,
        // introText and smsTexts.
        storyBodies = new String[]{"在一次任务中，我和队友中了敌人埋伏。队友一个接一个的死去，他们的血就溅在我的脸上……到处都是敌人，怎么杀都杀不完……只剩我在呼吸。,复仇，是我活下去的唯一理由。", "情报显示本地黑帮是被一个叫“老凯”的家伙操控，暴力，走私，贩毒，无恶不做。埋伏我们的敌人装备精良，绝非普通杂兵，一定跟老凯有关。,我要继续执行任务，也许能查到一些线索。", "搭档？搭档意味着有个人天天在你耳边聒噪，抱怨天气、工作，抱怨女朋友的妈，即使是他做错事你也要一起背黑锅……女搭档更麻烦更讨厌。,我不需要搭档！我自己可以搞定全部任务。", "警队的装备太差劲了。我需要去“黑市”升级枪械、防具，或者购买一些十分有用的装备，比方说雷达。有了好装备才能更好的完成任务。,新来的搭档，废话太多，但是我不讨厌她？", "老凯果然狡猾至极，他从来不亲自出马，也没人知道他会在哪里出现，有情报说“黑市”也是被他控制的，黑市老板美夕很有可能知道老凯的下落。,明明是个好女孩，但她应该跟我保持距离！", "黑帮，军火黑市，雇佣兵，这些都属于老凯，老凯果然很不简单。假如老凯是只猛兽，我就要成为最强的猎人，有耐心，枪法准，下手狠，才能捕获最强大的猛兽！,在任务中磨练自己！", "电影院暗下来的时候，明明看向我，眼睛里闪着初夏的阳光，温和又叫我眩晕。我的心在疼，似长久未愈的冻伤。,我爱上你了，明明。,我可以爱你么？明明。", "拥有明明的日子十分快乐，仿佛万丈光芒从天而降，仿佛天空再也不会下雨。然而天空还是会下雨，我所背负的杀戮使命也从未消失。,明明，你怎么可以让自己爱上一个复仇机器呢？", "警队里有叛徒，我要尽快查明。不管是谁，我都绝对不会放过他！上司让我不要相信任何人，但我相信明明。只是不能让她知道我正在做的事情，这是我必须独力面对的战斗，不能伤害到明明。", "明明到底去哪里了？为什么上司要让她一个去？很担心。,多想无益，我还是要完成我的任务，继续追踪老凯，消灭每一分罪恶，并终结这一切！", "明明，死了？这不是真的！这不可能！为什么死掉的是明明？,明明，对不起，是我害了你。我发誓我一定会找到老凯，亲手一刀刀活剐了他。没有人可以阻止我！", "美夕，真名不详，老凯亲信之一，代其管理整个黑市。我要逐步的接近她，查出老凯的下落。明明，若你在天有灵，指引我，庇佑我。让我为你报仇！", "我不再是正义的特警队队长，我现在是黑道上威名赫赫的杀手，我要报仇，即使要将灵魂出卖给魔鬼。明明，你会理解我的吧？", "现在，黑帮当我是卧底，警队当我是叛徒。我是什么都没关系，我只想报仇！,明明，若你在天有灵，指引我，庇佑我。,明明，我很想你。", "明明，我不知道自己到底做的对不对？为了报仇，我杀了太多人，有罪的，无辜的，都在所不惜。现在我终于要见到老凯了。,明明，我不过是个侩子手，是个复仇的机器。明明，爱我很辛苦吧？", "怎么回事？老凯身边的那个女人到底是谁？为什么长得那么像明明？只是神情冷漠，像是从来都没有见过我。老凯在一旁观察我，我不能露出破绽。但是，明明，如果真的是你，请与我相认！", "美夕不是坏人，只不过是个可怜的女人，她的经历让她不再相信任何人任何事，除了钱。,老凯仍然没有完全相信我，还在试探我，我要小心，现在我不是一个人，我要保护好明明。", "上司竟然是叛徒，人人都背叛，我还能相信谁？！,我相信明明。但是，明明，你不要一个人去做那么危险的事情。我们不做警也不做匪，远离这些仇恨和杀戮，安静平和的生活，好么？", "明明，这一次，你是真的离开了，对么？明明，你在天堂要快乐，要看着我将坏人都送下地狱。,第一个目标是上司，他罪有应得，罪恶应当由鲜血来洗刷。", "明明，我已经杀掉了上司。他说的对，我也是坏人，我配不上你。我很感激，多谢你陪我。", "我叫雷霆，这就是我的故事。", "我不再是警，也不再是匪，我害了我最爱的人，我愿尽全力清除丑恶与暴戾，以洗刷我的罪。,明明，我很想你。,明明，我们再也回不去了，对不对？"};
        // Four rows, each a speaker name followed by that speaker's text.
        dialogueLines = new String[][]{{"明明", "我爱雷霆，我不介意别人说我傻。我愿意为他做任何事，包括牺牲我的生命。,爱本来就是一种孤独的勇气，计较太多，就没有勇气做下去了。"}, {"老凯", "我对自己所做的事情十分满意，不能流芳百世，那就遗臭万年！人性本恶，我只不过撕掉了人们伪善的面具，用钱、女人以及所有能唤醒内心恶魔的东西。雷霆杀了我，我很高兴，很快他就会成为一个新的老凯！"}, {"美夕", "老凯曾说我是可以活一千年的妖精。呵，男人们杀来杀去，跟我没有任何关系，我只爱我自己和我的钱。,惟有夏明明出乎我的意料。她让我相信，这世界仍然存在美好的事情，可惜从来没有发生在我身上。"}, {"雷霆", "我不再是警察，我杀了人人称赞的上司。我再不是匪徒，我杀了黑帮头目老凯。黑白两道都要我死，这个世界并不是黑白分明的。明明已经离我远去，暴戾之血正在沸腾，我决定只为自己而活，清洗这个丑陋的世界！"}};
        // Each row is a title, a speaker and a body, in that order. Several speakers appear more
        // than once.
        chatLines = new String[][]{{"努力！", "上司", "上次的事故不是你的错，敌人好像知道我们会去那里执行任务，布下了埋伏，我会继续调查。你不要难过，谁也不想悲剧发生。你仍然是我最优秀的队员。继续剿灭黑帮，才是对死者最大的安慰。"}, {"新搭档！！！", "上司", "最近状态不错，任务都顺利完成，现在我代表警队发放美女一个作为奖励！哈哈，开个玩笑。夏明明，女，22岁，擅长情报分析，近身格斗，恩，三围是32、22、32，未婚，是你的新搭档。"}, {"报到！", "明明", "报告长官！我叫夏明明，警员编号9527，很荣幸成为您的搭档！我在警队培训的时候听说了很多您的英雄事迹，您是我的偶像，长官！长官……那个……能不能给我一张您的签名照？"}, {"约会", "明明", "长官，跟您一起执行任务的感觉实在是太棒了！您拿枪的样子帅呆了！！,厄，我是说，很高兴跟您一起执行任务。,厄，我想说，这个周末一起去看电影，好吗？"}, {"关注“老凯”", "上司", "已经查明埋伏我们的是一队雇佣兵，他们隶属于“老凯”，一个臭名昭著的恐怖分子。老凯还掌控着黑市和赌场，黑市的老板美夕是老凯的亲信。我们要周密部署，没拿到确切证据前要谨慎行动。"}, {"我喜欢你！", "明明", "你为什么躲我？我不够资格当你女朋友？你嫌我太年轻？还是太老？你嫌我腰太细？还是我胸不够大？你嫌我头发太长？嫌我不是卷发？难道是嫌我枪法不好？我喜欢你！,周末一起去看电影！"}, {"注意！", "美夕", "嘿，帅哥！欢迎光临！“黑市”这个名字太难听了，我一介弱女子不过想在江湖混口饭吃罢了，还请多多关照呀。,请问您想买什么？雷达？手雷？还是我？"}, {"告别", "明明", "我要去执行任务了，就我一个人，暂时不能见面了。上司说很危险，但是你放心吧，我一定最快速度完成任务，然后回来见你。,我会想你的！你也要想我！"}, {"坏消息", "上司", "坏消息。明明跟踪老凯的时候，被发现了，发生枪战，她的车掉下了悬崖。我很抱歉，我以为她很谨慎，比你更适合执行那个任务，没想到会这样。警队会放你假，暂时不会有新任务，好好休息。"}, {"遗书", "明明", "你看到这封信的时候，我已经死了。不要难过，因为我很开心。我知道你所经历的痛苦，很希望自己能够帮到你，哪怕只是一点点。现在我死了，我失败了，一定是我不够强大。请你不要忘了我。"}, {"生意！", "美夕", "嘿！帅哥！我注意你很久了！有没有兴趣出来喝杯茶？顺便谈谈生意？我有个朋友，有点小麻烦，想找个像你这样身手很好时间又很多的帅哥帮忙。而且，报酬多到你不会拒绝！如何？我们合作吧。"}, {"太帅了！", "美夕", "嘿！帅哥！你真棒！我果然没有看错人！你拿枪的样子真是太帅了！,整个黑道都在传，新出现了一个冷血杀手，枪法神准！我俩合作，可以赚很多很多的钱！,爱死你了！亲一个！"}, {"伟大友谊", "美夕", "嘿，帅哥，不要这么冷淡嘛。除了生意，咱俩也可以谈谈人生谈谈理想，发展一下伟大的友谊嘛，你说好吗？"}, {"叛徒！", "上司", "有人向我举报，你现在在为“美夕”做事，伤了我们不少弟兄，特警队决定开除你。我真的没想到，你会背叛警队背叛我！！！我已经签发了你的通缉令，下次见面就要拼个你死我活！"}, {"我相信你！", "美夕", "听说你以前是个警察，警察也好，杀手也好，只要你我都信仰金钱，我们就不是敌人。,我会替你向老大解释，但老大可能不信任你，也许会考验你。继续努力完成任务吧。"}, {"老大想见你！", "美夕", "明天下午4点，清水湾桥下见。老大要见你。,又：我也想见你，今晚来我家。"}, {"好消息！", "美夕", "老大对你满意极了！我从没见他如此赞赏一个人！现在老大很信任你，我们要继续合作，赚很多很多的钱，快活的过日子！,天呐！我爱死你了！"}, {"无题", "老凯", "我不瞒你，我很欣赏你。现在的你，活脱脱就是我年轻时候的翻版——心够黑，手够狠，我喜欢！跟着我好好干，我终归是有点老了，杀人的时候都有点心软了，我需要个接班人，你有没有兴趣？"}, {"紧急！！！", "明明", "雷霆！我是明明！我还活着！上司要我到老凯身边做卧底，我已经掌握了老凯的罪证，但是警队里也有老凯安排的内鬼，我暂时不能暴露身份，一定要揪出那个叛徒。雷霆，我好想你，你一定要等我！"}, {"友情提醒", "美夕", "怎么了？最近失魂落魄的。被夏明明那个小妖精勾走了魂儿？别说我没提醒你，她可是老大的女人。你趁早别打她的主意。,哼！还是钱最可靠，从不食言，从不背叛，也不会为了女人神魂颠倒。"}, {"关于女人", "老凯", "我老了，老到对女人都没有兴趣了，但你得承认，女人是比男人看着舒服。,美夕精明能干，明明青春活泼，但是做人不能太贪心，如果两个女人只有一个能活，你选美夕还是明明？"}, {"记住！", "明明", "我听到老凯给上司打电话，还约定了见面的时间地点。太可怕了，如果上司是叛徒，那我俩都很危险，我一定要尽快查清楚！,雷霆，任务很快就要结束了，我们又能在一起了，你等我。"}, {"当心！", "美夕", "夏明明死了，老大亲手杀了她。她是警察，是内鬼。你跟夏明明以前就认识吧？或许还谈了场恋爱？我通知你就是让你别冲动别做傻事。没人能在老大跟前玩花样，他能看穿你的骨头。"}, {"地狱再会！", "上司", "你是来杀我的？以正义的名义？还是以金钱的名义？你有什么资格指责我是叛徒？你也为黑帮做事收钱，你我并无差别。你杀了我，你也不可能变成英雄。我在地狱等着你！"}, {"决战！", "老凯", "没错，是我杀了夏明明。临死前她说她很爱你。你若够聪明就该明白，杀了我，她也不可能复活，你也做不成警察，我们流着同样的血，你注定是个暴徒，嗜血为乐。你若执意要杀我，那就一决胜负！"}};
        // Eight single-string prompts.
        hintTexts = new String[]{"提示：按5键开枪", "提示：按0键扔出手雷", "提示：按3键可切换枪械", "提示：按5键喷子开枪", "提示：打爆一个箱子", "提示：打爆一个油桶", "提示1：当敌人头顶的红色圆圈收缩到贴近红色圆球的时候，开枪爆头！多多练习就可掌握爆头时机。只有冲锋枪才可爆头。", "提示：开战！杀死12个敌人！"};
        // Six rows, each a heading followed by its body text.
        tutorialLines = new String[][]{{"基础训练", "按5键开枪。按3键切换枪支。按0键扔出手雷。按1键可一次性购买当前枪械的一个弹夹数量的子弹，但是价钱是黑市的2倍。如果你购买了雷达，屏幕左下方自动配备。"}, {"拆弹任务培训", "当敌人安装炸弹后，屏幕左上方的炸弹图标下会出现倒计时，务必在倒计时结束前找到炸弹，根据提示按9键进入到炸弹内部。当移动箭头指示到绿色电线时，按5键剪断，即可拆除。黑市出售的“雷达”可标记出炸弹的位置。"}, {"爆破任务培训", "杀死敌人可获得密码信息，屏幕左上方的任务图标下显示所需要的信息数量，集齐后到指定位置，记住给出的密码，密码输入正确即可引爆炸弹。如果记不住密码，黑市出售的“记录器”可帮你记住密码。"}, {"狙击任务培训", "只有杀死足够多的敌人，才能引出敌方的狙击手，地图中的白色闪光暴露了狙击手的位置，根据提示按9键开镜，耐心等待敌人的出现，你只有一发狙击子弹，务必一击毙命。屏幕上方的倒计时可以帮你把握敌人出现的时机。"}, {"关于“爆头”", "用冲锋枪瞄准敌人时，敌人头顶会出现一个红色圆圈。在圆圈收缩到贴近红色血球的一瞬间开枪，可将敌人一枪毙命，这就是反恐高手的秘密技能--“爆头”。黑市出售的冲锋枪的准星强化配件，可大幅提升“爆头”技巧。"}, {"关于“酷”状态", "当你在一次任务中累计“爆头”达到5次的时候，会有小美女出现，带你进入“酷”的状态。在“酷”的状态里，杀死任何一个敌人都可获得5倍金钱。"}};
        // Eight rows of differing lengths: 6, 2, 1, 1, 1, 1, 1 and 2 tips.
        tutorialTips = new String[][]{{"使用冲锋枪瞄准敌人的时候，敌人头顶会出现一个收缩的红色圆圈。", "当圆圈收缩至红色圆球部分时，按5键开枪，就可“爆头”。", "爆头数目每增加5个，进入“酷”状态，此时杀敌得到5倍奖励。", "爆头只是杀死敌人的一种方法，散弹枪、手雷也能杀死敌人。", "本次任务永远不收手续费，没钱的时候可以来做这个任务。", "杀死12个敌人，就可完成本次任务。"}, {"按5键发射炮弹，冷却前不能再次发射，尽力躲避敌人发射的炮弹。", "也可以撞毁敌人的飞机，只是对自己也会造成伤害。"}, {"按5键开枪，每击落一架飞机可获得30金。"}, {"操纵飞机上下左右移动接金币，躲避掉落的飞机和手雷！"}, {"当箭头指向绿色电线时，按5键剪断，务必在倒计时结束前完成。"}, {"记住密码，对应手机按键，输入相应的密码，就可安装炸弹。"}, {"当敌人出现在你的枪口下的时候，立即开枪，记住，你只有一次机会。"}, {"移动光标至需要下注的位置，按5键可逐次增加下注，每注100金。", "押“大小”和“单双”的赔率都是一赔二，押具体的点数是一赔六。"}};
        // Four lines.
        bombHints = new String[]{"杀死每一个运送炮弹的敌人！", "敌人从屏幕最右边刷出，运送炮弹到屏幕左边的迫击炮处。", "如果炮弹到达迫击炮处，即刻开炮，损失惨重！", "此类型任务推荐使用散弹枪，威力巨大，十分好用！"};
        emptyText = new String[]{""};
        contactInfo = new String[]{"开发商：星河游戏, 客服电话：,010-55501234"};
        itemOffsets = new int[]{0, 6, 12, 13, 18, 22};
        // Seven rows. Row 0 holds seven tips, the same count as the type-0 names in
        // missionTypeNames. Each of the other six rows holds one tip.
        loadingTips = new String[][]{{"防具是一定要买的，可以增加你的生命上限。任务中击中掉落的急救包，可补充200点生命。", "你可以跟敌人对射，也可以找个没有敌人的地方躲起来，坚持到底就是胜利。", "点射，扫射，爆头都可以杀死敌人，前提是要保住自己的性命。", "手雷可以一次性杀死屏幕内的全部敌人，十分厉害。", "一旦炮兵运送炮弹至炮台，对你的伤害将不可估量。", "只有杀死足够多的敌人，才能引出敌方的狙击手，远处闪光的地方就是他的藏身地。", "目标人物很难对付，推荐将散弹枪的威力升级两次，弹夹扩充至3，备足手雷和治疗包，再来挑战！"}, {"战斗直升机的炮弹是免费的。"}, {"每击落一架敌机，就可获得30金。"}, {"本次任务失败了也没有惩罚，尽情抢金币吧！"}, {"当任务图标下的倒计时出现，要迅速找到敌人安装炸弹的地方，并根据提示拆除炸弹."}, {"记不住密码的话，就去黑市买个记录器，很好用。"}, {"开镜后要耐心等待，敌人随时会出现。"}};
        // Groups of 6, 6, 1, 4, 4 and 4 strings, the same group sizes as shopItems. A
        // [group][entry] pair valid in one table is valid in the other.
        weaponDescriptions = new String[][]{{"冲锋枪，攻击力100，弹夹20，换弹3秒。", "专用子弹，穿透力强，多多益善。", "火力强化，攻击力+50。", "弹仓强化，弹夹容量+5。", "熟练强化，换弹时间减少1秒。", "准星强化，可大幅提升爆头技巧。"}, {"散弹枪，攻击力1000，弹夹2，换弹3秒。", "专用子弹，具有爆炸效果。", "火力强化，攻击力+100。", "弹仓强化，弹夹容量+1。", "熟练强化，换弹时间减少1秒。", "准星强化，攻击范围增加50%。"}, {"攻击力1000，狙击关卡专用。"}, {"战斗直升机，空战专用，每次发射1发炮弹。", "发射器，每次发射炮弹的数量+1。", "威力强化，攻击力+100。", "雇佣顶级机师，可同时发射20发炮弹。"}, {"防弹衣，生命值+500，4秒恢复1点生命。", "精炼钢板，生命值再增100。", "合金强化，恢复时间减少1秒。", "顶级护甲，可抵御一切伤害！"}, {"雷达，显示地图中的全部敌人和任务所在地。", "记录器，爆破任务专用，帮助记录密码。", "急救包，生命值较低时自动使用恢复至80%。", "手雷，超强威力，可消灭屏幕中的全部敌人。"}};
        // Each entry is four ints. In groups 0, 1, 3 and 4, the first entry ends in 0, and later
        // entries end either in 0 or in the second value of that first entry. In group 0, {10000,
        // 4, 1, 0} is followed by four entries ending in 4. No second value appears twice anywhere
        // in the table.
        shopItems = new int[][][]{{{10000, 4, 1, 0}, {5, 5, 299, 0}, {1500, 7, 8, 4}, {1500, 8, 8, 4}, {5000, 9, 2, 4}, {50000, 10, 1, 4}}, {{10000, 11, 1, 0}, {10, 12, 99, 0}, {2000, 13, 10, 11}, {1000, 14, 9, 11}, {8000, 15, 2, 11}, {50000, 16, 1, 11}}, {{50000, 33, 1, 0}}, {{10000, 21, 1, 0}, {3000, 24, 6, 21}, {5000, 25, 5, 21}, {98000, 26, 1, 21}}, {{2000, 17, 1, 0}, {2000, 18, 5, 17}, {6000, 19, 3, 17}, {98000, 20, 1, 17}}, {{6000, 30, 1, 0}, {10000, 31, 1, 0}, {500, 27, 99, 0}, {200, 29, 99, 0}}};
        // Twenty-four messages. Indices 1 and 22 hold the same text as separate strings, so
        // editing one leaves the other unchanged.
        shopMessages = new String[]{"", "金钱不足!", "物品重复!", "请先购买武器!", "请先购买防弹衣!", "购买成功!", "是否删除存档", "请先去黑市购买狙击枪", "请先去黑市购买战斗直升机", "", "", "敌人已安装炸弹", "狙击手已出现", "按1键买子弹", "", "", "治疗包已使用", "按7键买手雷", "去黑市购买各种装备！", "", "已购买无限弹！", "退出游戏？", "金钱不足!", "退出游戏并访问网络？"};
        // One string, with an ASCII comma marking its single break.
        introText = new String[]{"人的记忆具有选择性，选择记住快乐，选择忘记伤痛。但昨日枪声犹在耳边回响，记忆就像一部老电影，静静开场……,我叫雷霆，前反恐特警队队长，也许，你愿意听听我的故事。"};
        // Eleven groups of four-byte entries. Within a group, every entry shares its first value
        // (-1 in groups 3, 9 and 10). The third value stays within 0..3, and the last is 0 or -1.
        shopSlots = new byte[][][]{{{48, 10, 2, -1}, {48, 11, 3, -1}}, {{14, 1, 2, 0}, {14, 2, 3, 0}}, {{44, 17, 0, 0}, {44, 18, 1, 0}, {44, 19, 2, 0}, {44, 20, 3, 0}}, {{-1, 9, 2, -1}, {-1, 10, 3, -1}}, {{46, 11, 2, 0}, {46, 20, 3, 0}}, {{50, 10, 2, 0}, {50, 11, 3, 0}}, {{42, 10, 1, 0}, {42, 11, 0, 0}}, {{18, 4, 0, 0}, {18, 5, 1, 0}}, {{40, 10, 0, -1}, {40, 11, 1, -1}, {40, 12, 2, -1}, {40, 13, 3, -1}}, {{-1, 10, 0, -1}, {-1, 11, 1, -1}, {-1, 12, 2, -1}, {-1, 13, 3, -1}}, {{-1, 10, 0, -1}, {-1, 11, 1, -1}}};
        // One group in the same four-byte layout as shopSlots.
        bonusSlots = new byte[][][]{{{0, 6, 2, -1}, {0, 7, 3, -1}}};
        // purchaseNames and purchasePrices run in parallel, with six entries each, so index i in
        // one goes with index i in the other.
        purchaseNames = new String[]{"正版验证!", "1、十万美金!", "2、一万美金!", "无限弹药!", "反败为胜！", "10倍奖励"};
        purchasePrices = new String[]{"资费4元，2元/条，共2条", "资费4元，2元/条，共2条", "资费1元，1元/条，共1条", "资费2元，2元/条，共1条", "资费1元，1元/条，共1条", "资费2元，2元/条，共1条"};
        // Five rows of 2, 3, 2, 1 and 1 strings. The first string of each row has a heading before
        // its ASCII comma.
        smsTexts = new String[][]{{"正版验证！,发送短信即可永久开启全部游戏关卡，引爆热血枪战，演绎警匪恩怨情仇！", "正版验证，您已发送1条短信，是否继续发送短信完成开启？"}, {"金钱不足！,发送短信立刻腰缠万贯！", "购买美金，您已发送1条短信，是否继续发送短信完成购买？", "购买美金，您已发送2条短信，是否继续发送短信完成购买？"}, {"无限弹药！,发送短信即可拥有全部枪械的无限弹药，永久有效，尽享枪战！", "无限弹药，您已发送1条短信，是否继续发送短信完成开启？"}, {"任务失败！,发送短信即可通过本关，并获得相应的任务奖励！是否继续发送短信？"}, {"十倍金钱！,发送短信，杀敌可获得10倍金钱！"}};
        // Three status lines.
        smsStatus = new String[]{"发送短信中...", "发送短信失败。", "发送短信成功！"};
    }
}
