/*
 * Runs one playable level: the map, the player, the enemies, the coins, the moving traps and the
 * lists of effects, shots and sparks, with phase choosing which of the seven level layouts is
 * loaded. initLevel clears the sprites and lists and then loads the map, the player and this
 * scene's data for the current phase. Each tick, update checks collisions, moves enemies, effects
 * and shots, steps the player and the camera, and finally lets updateStage test the phase's exit
 * condition. paint translates the graphics by the camera and hands the map, the player, the
 * movers, the coins, the elevators, the HUD, the enemies, the sparks and the effects to
 * SpriteRenderer. Several paint methods also advance animation counters in coinData, movingData,
 * sparks and effects, so those animations step once per paint rather than once per update.
 */
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class GameScene {

    /**
     * Taken from GameCanvas.instance in the constructor, so that instance must exist before a
     * scene is built; it is used only to play music and to set the dialog index.
     */
    GameCanvas director;
    /**
     * Supplies the camera position, the view size, the score, the hazard test and the map size
     * that the HUD, the spawning and the phase tests read.
     */
    GameLevel map;
    Player2 player;
    CharacterSprite[] enemies;

    /**
     * Enemy rows for the level being loaded; loadLevel turns each row into a CharacterSprite and
     * then sets this back to null, so it holds data only while loadLevel runs.
     */
    short levelData[][];
    /**
     * Rows of {x, y, spin step 0..3, collected flag}. paintCoins advances the spin step and
     * collectCoins sets the flag, so both paths share and change the same array.
     */
    short coinData[][];
    /**
     * Reset to 0 by initLevel; each time it reaches a multiple of 5, collectCoins raises the
     * player's health by one.
     */
    short coinsCollected;
    /**
     * int[9] records built by addEffect; updateEffects moves or removes them, paintEffects draws
     * and advances them, and checkCollisions tests them against the player.
     */
    Vector effects;
    /**
     * Same int[9] layout as effects; collectCoins adds one per coin, updateEffects moves them and
     * paintEffects draws them last.
     */
    Vector shots;
    /**
     * Level index 0..6, passed by initLevel to map.loadLevel, player.initState and loadLevel;
     * updateStage moves it forward one step at a time.
     */
    byte phase = 0;
    static Random random = new Random();
    /**
     * Mover rows of {x, y, frame step, pause counter, hit width, hit height, kind}: kind 0 is a
     * still trap and kind 1 an animated one whose hit size paintMovers rewrites on each frame.
     */
    short movingData[][];
    /**
     * Source rectangles {x, y, width, height} in the mover image, one per animation frame 0..4;
     * the first byte of each drawMoverFrame record picks a row.
     */
    byte frameTable[][] = {{0, 0, 18, 8}, {0, 0, 18, 19}, {0, 0, 18, 32}, {18, 0, 20, 31}, {0, 32, 32, 19}};
    
    byte mode;
    /**
     * Rectangles {x, y, width, height} in the interface image. Row 0 is the panel, row 1 the
     * energy bar source, rows 2..6 one piece per health point, and rows 7, 8 and 9 the pieces
     * drawHud switches on player.state and the frame count.
     */
    short hudIcons[][] = {{0, 0, 65, 25}, {65, 0, 38, 10}, {0, 25, 9, 14}, {9, 25, 11, 11}, {20, 25, 9, 9}, {30, 25, 9, 7},
        {39, 25, 8, 5}, {30, 32, 18, 6}, {65, 10, 20, 25}, {85, 10, 20, 29}};

    /**
     * Frame rectangles for spark type 0, read by paintSparks.
     */
    public short textFrames[][] = {{0, 0, 28, 24}, {28, 0, 16, 24}, {44, 0, 18, 22}};

    public static final byte STATE_READY = 0;
    public static final byte STATE_RUNNING = 1;
    public static final byte STATE_WON = 3;
    public static final byte STATE_FAILED = 2;
    public static final byte STATE_OVER = 4;

    /**
     * Static so that addSpark can be called without a scene reference; each entry is {x, y, frame
     * step, type, facingRight}, and initLevel empties it.
     */
    public static Vector sparks = new Vector();

    /**
     * Coin frames: the spin cycle in paintCoins uses rows 0, 2, 1, 2, and shots always use row 0.
     */
    byte coinFrames[][] = {{0, 0, 19, 9}, {19, 0, 10, 9}, {29, 0, 16, 9}};

    /**
     * Frames for behaviour 0 effects; paintEffects maps steps 0..3 to rows 0, 1, 2, 2.
     */
    byte enemyFrames[][] = {{21, 0, 28, 14}, {0, 0, 21, 23}, {22, 14, 17, 14}};

    public GameScene() {
        director = GameCanvas.instance;
        map = new GameLevel(240, 320);
        // Player2 gets this scene, which gives it access to the shared state here.
        player = new Player2(this);
    }

    public void handleKeyRelease(int keyCode) {
        // Key input is forwarded unchanged; the scene keeps no key state of its own.
        player.onKeyRelease(keyCode);
    }

    public void handleKey(int keyCode) {
        player.handleKey(keyCode);
    }

    /**
     * Level layouts: levelData rows are enemy configs {x, y, group, facing, max health}, coinData
     * rows are {x, y, spin step, collected}, movingData rows are described in paintMovers.
     */
    public void loadLevel(int id) {
    
        // These three images are requested for every level before the switch, while each case
        // requests only its own extra images; initLevel clears all images first, so every load
        // asks for its images again.
        SpriteRenderer.getImage(SpriteRenderer.SPRITE_ID_MARK);
        SpriteRenderer.getImage(SpriteRenderer.SPRITE_ID_BONE);
        SpriteRenderer.getImage(SpriteRenderer.SPRITE_ID_MM);

        // Cleared before the switch, so an id that matches no case leaves enemies null, and
        // updateEnemies, paintEnemies and checkEnemyHits then skip them.
        enemies = null;
        levelData = null;
        switch (id) {
            case 0:
                SpriteRenderer.getImage(SpriteRenderer.SPRITE_ID_LEAF);
                SpriteRenderer.getImage(SpriteRenderer.SPRITE_ID_SPRING);
                SpriteRenderer.getImage(SpriteRenderer.SPRITE_ID_TEETERBOARD);
                // Level 0 uses enemy groups 0 and 1, all facing 0 with 5 health.
                levelData = new short[][]{
                    {235, 966, 0, 0, 5},
                    {415, 894, 0, 0, 5},
                    {1363, 1013, 0, 0, 5},
                    {1212, 655, 0, 0, 5},
                    {829, 510, 0, 0, 5},
                    {1293, 510, 0, 0, 5},
                    {450, 269, 0, 0, 5},
                    {938, 173, 0, 0, 5},
                    {632, 820, 1, 0, 5},
                    {1003, 1012, 1, 0, 5},
                    {953, 509, 1, 0, 5},
                    {1238, 246, 1, 0, 5},
                    {617, 127, 1, 0, 5},
                    {1228, 126, 1, 0, 5},};
                // An empty array rather than null, so paintMovers and checkCollisions loop zero
                // times instead of failing.
                movingData = new short[][]{};

                coinData = new short[][]{
                    {161, 959, 0, 0},
                    {178, 959, 2, 0},
                    {198, 959, 0, 0},
                    {297, 888, 2, 0},
                    {316, 888, 0, 0},
                    {337, 888, 0, 0},
                    {699, 808, 0, 0},
                    {716, 808, 0, 0},
                    {734, 808, 0, 0},
                    {749, 808, 0, 0},
                    {765, 808, 0, 0},
                    {1234, 1003, 0, 0},
                    {1252, 1003, 0, 0},
                    {1269, 1003, 0, 0},
                    {1284, 1003, 0, 0},
                    {1137, 641, 0, 0},
                    {1154, 641, 0, 0},
                    {1172, 641, 0, 0},
                    {1190, 641, 0, 0},
                    {887, 692, 0, 0},
                    {905, 692, 0, 0},
                    {924, 692, 0, 0},
                    {1213, 498, 0, 0},
                    {1230, 498, 0, 0},
                    {895, 498, 0, 0},
                    {878, 498, 0, 0},
                    {836, 338, 0, 0},
                    {854, 338, 0, 0},
                    {874, 338, 0, 0},
                    {892, 338, 0, 0},
                    {911, 338, 0, 0},
                    {820, 338, 0, 0},
                    {308, 139, 0, 0},
                    {328, 139, 0, 0},
                    {352, 139, 0, 0},
                    {376, 139, 0, 0},
                    {398, 139, 0, 0},
                    {415, 139, 0, 0},
                    {853, 162, 0, 0},
                    {895, 162, 0, 0},};
                break;

            case 1:
                SpriteRenderer.getImage(SpriteRenderer.SPRITE_ID_TRAP0);
                // An empty array gives a zero-length enemies array, not null, so the failure
                // message is not printed for a level with no enemies.
                levelData = new short[][]{};

                // Kind 0 traps only: each is drawn in place and keeps the 18x48 hit box given
                // here, since paintMovers rewrites the hit size only for kind 1.
                movingData = new short[][]{
                    {149, 456, 0, 0, 18, 48, 0},
                    {39, 645, 0, 0, 18, 48, 0},
                    {152, 804, 0, 0, 18, 48, 0},
                    {99, 1081, 0, 0, 18, 48, 0},
                    {174, 1255, 0, 0, 18, 48, 0},
                    {60, 1352, 0, 0, 18, 48, 0},
                    {150, 1461, 0, 0, 18, 48, 0},
                    {222, 1427, 0, 0, 18, 48, 0},
                    {10, 1274, 0, 0, 18, 48, 0},
                    {7, 927, 0, 0, 18, 48, 0},
                    {222, 746, 0, 0, 18, 48, 0},
                    {120, 391, 0, 0, 18, 48, 0},
                    {131, 1337, 0, 0, 18, 48, 0},
                    {79, 1224, 0, 0, 18, 48, 0},
                    {67, 693, 0, 0, 18, 48, 0},
                    {101, 731, 0, 0, 18, 48, 0},
                    {131, 767, 0, 0, 18, 48, 0},
                    {222, 898, 0, 0, 18, 48, 0},
                    {207, 1194, 0, 0, 18, 48, 0},
                    {126, 1255, 0, 0, 18, 48, 0},
                    {100, 1433, 0, 0, 18, 48, 0},
                    {222, 511, 0, 0, 18, 48, 0},
                    {182, 581, 0, 0, 18, 48, 0},
                    {153, 643, 0, 0, 18, 48, 0},};

                coinData = new short[][]{
                    {128, 160, 0, 0},
                    {128, 193, 0, 0},
                    {128, 224, 0, 0},
                    {127, 250, 0, 0},
                    {128, 278, 0, 0},
                    {127, 306, 0, 0},
                    {199, 393, 0, 0},
                    {198, 426, 0, 0},
                    {197, 464, 0, 0},
                    {197, 496, 0, 0},
                    {103, 555, 0, 0},
                    {103, 579, 0, 0},
                    {102, 607, 0, 0},
                    {102, 636, 0, 0},
                    {144, 687, 0, 0},
                    {167, 727, 0, 0},
                    {189, 765, 0, 0},
                    {203, 796, 0, 0},
                    {68, 886, 0, 0},
                    {69, 916, 0, 0},
                    {103, 945, 0, 0},
                    {128, 975, 0, 0},
                    {126, 1016, 0, 0},
                    {136, 1110, 0, 0},
                    {135, 1141, 0, 0},
                    {135, 1171, 0, 0},
                    {100, 1275, 0, 0},
                    {160, 1276, 0, 0},
                    {221, 1275, 0, 0},
                    {51, 1277, 0, 0},
                    {190, 1356, 0, 0},
                    {26, 1366, 0, 0},
                    {39, 1469, 0, 0},
                    {196, 1478, 0, 0},};
                break;

            case 2:
                SpriteRenderer.getImage(SpriteRenderer.SPRITE_ID_TRAP1);
                SpriteRenderer.getImage(SpriteRenderer.SPRITE_ID_TEETERBOARD);
                SpriteRenderer.getImage(SpriteRenderer.SPRITE_ID_CACTI);
                levelData = new short[][]{
                    {429, 1134, 0, 0, 5},
                    {1560, 963, 0, 0, 5},
                    {1078, 892, 0, 0, 5},
                    {479, 845, 0, 0, 5},
                    {471, 653, 0, 0, 5},
                    {1141, 583, 0, 0, 5},
                    {1269, 318, 0, 0, 5},
                    {670, 242, 0, 0, 5},
                    {1428, 125, 0, 0, 5},
                    {1080, 76, 0, 0, 5},};
                // Kind 1 movers: paintMovers animates them and overwrites the 18x48 in columns 4
                // and 5 with the current frame's hit size.
                movingData = new short[][]{
                    {368, 1254, 0, 0, 18, 48, 1},
                    {1159, 1086, 0, 0, 18, 48, 1},
                    {1768, 966, 0, 0, 18, 48, 1},
                    {626, 894, 0, 0, 18, 48, 1},
                    {718, 583, 0, 0, 18, 48, 1},
                    {747, 126, 0, 0, 18, 48, 1},};

                coinData = new short[][]{
                    {104, 1173, 0, 0},
                    {132, 1173, 0, 0},
                    {163, 1174, 0, 0},
                    {298, 1237, 0, 0},
                    {325, 1238, 0, 0},
                    {354, 1237, 0, 0},
                    {318, 1118, 0, 0},
                    {342, 1119, 0, 0},
                    {366, 1120, 0, 0},
                    {789, 1036, 0, 0},
                    {791, 1010, 0, 0},
                    {792, 982, 0, 0},
                    {1126, 1073, 0, 0},
                    {1163, 1073, 0, 0},
                    {1204, 1075, 0, 0},
                    {1646, 1076, 0, 0},
                    {1646, 1039, 0, 0},
                    {1646, 1003, 0, 0},
                    {1521, 948, 0, 0},
                    {1494, 947, 0, 0},
                    {1460, 949, 0, 0},
                    {1260, 899, 0, 0},
                    {1236, 900, 0, 0},
                    {1208, 900, 0, 0},
                    {1020, 878, 0, 0},
                    {997, 880, 0, 0},
                    {704, 874, 0, 0},
                    {682, 875, 0, 0},
                    {656, 875, 0, 0},
                    {95, 719, 0, 0},
                    {95, 743, 0, 0},
                    {96, 770, 0, 0},
                    {95, 791, 0, 0},
                    {342, 635, 0, 0},
                    {368, 636, 0, 0},
                    {400, 636, 0, 0},
                    {830, 588, 0, 0},
                    {861, 590, 0, 0},
                    {1060, 562, 0, 0},
                    {1095, 564, 0, 0},
                    {1645, 468, 0, 0},
                    {1645, 422, 0, 0},
                    {1646, 371, 0, 0},
                    {1475, 322, 0, 0},
                    {1447, 322, 0, 0},
                    {1236, 299, 0, 0},
                    {1209, 300, 0, 0},
                    {1180, 300, 0, 0},
                    {1042, 64, 0, 0},
                    {1015, 65, 0, 0},
                    {920, 257, 0, 0},
                    {896, 256, 0, 0},
                    {873, 256, 0, 0},
                    {559, 228, 0, 0},
                    {538, 227, 0, 0},
                    {323, 205, 0, 0},
                    {299, 204, 0, 0},
                    {270, 205, 0, 0},};
                break;

            case 3:
                SpriteRenderer.getImage(SpriteRenderer.SPRITE_ID_TRAP1);
                SpriteRenderer.getImage(SpriteRenderer.SPRITE_ID_CACTI);
                SpriteRenderer.getImage(SpriteRenderer.SPRITE_ID_TRAP2);
                levelData = new short[][]{};
                movingData = new short[][]{
                    {294, 151, 0, 0, 18, 48, 1},
                    {604, 150, 0, 0, 18, 48, 1},
                    {701, 150, 0, 0, 18, 48, 1},
                    {1055, 150, 0, 0, 18, 48, 1},
                    {1251, 148, 0, 0, 18, 48, 1},
                    {1593, 150, 0, 0, 18, 48, 1},
                    {1721, 150, 0, 0, 18, 48, 1},
                    {1871, 149, 0, 0, 18, 48, 1},
                    {2165, 149, 0, 0, 18, 48, 1},
                    {2314, 148, 0, 0, 18, 48, 1},};

                coinData = new short[][]{
                    {240, 139, 0, 0},
                    {260, 139, 0, 0},
                    {279, 139, 0, 0},
                    {346, 112, 0, 0},
                    {364, 115, 0, 0},
                    {386, 114, 0, 0},
                    {469, 130, 0, 0},
                    {490, 133, 0, 0},
                    {516, 134, 0, 0},
                    {539, 134, 0, 0},
                    {749, 131, 0, 0},
                    {779, 131, 0, 0},
                    {804, 114, 0, 0},
                    {825, 114, 0, 0},
                    {848, 115, 0, 0},
                    {868, 135, 0, 0},
                    {891, 137, 0, 0},
                    {1066, 131, 0, 0},
                    {1093, 133, 0, 0},
                    {1116, 133, 0, 0},
                    {1356, 116, 0, 0},
                    {1377, 117, 0, 0},
                    {1405, 118, 0, 0},
                    {1429, 118, 0, 0},
                    {1641, 128, 0, 0},
                    {1670, 131, 0, 0},
                    {1698, 130, 0, 0},
                    {1714, 130, 0, 0},
                    {1880, 111, 0, 0},
                    {1912, 112, 0, 0},
                    {1936, 112, 0, 0},
                    {1956, 112, 0, 0},
                    {1978, 112, 0, 0},
                    {2071, 132, 0, 0},
                    {2100, 133, 0, 0},
                    {2129, 132, 0, 0},};
                break;

            case 4:
                SpriteRenderer.getImage(SpriteRenderer.SPRITE_ID_TEETERBOARD);
                SpriteRenderer.getImage(SpriteRenderer.SPRITE_ID_SPIDER);
                // Group 2 enemies, two of them with facing 1.
                levelData = new short[][]{
                    {245, 312, 2, 1, 5},
                    {650, 169, 2, 0, 5},
                    {1056, 57, 2, 0, 5},
                    {1477, 181, 2, 1, 5}
                };

                movingData = new short[][]{};

                coinData = new short[][]{
                    {370, 226, 0, 0},
                    {369, 253, 0, 0},
                    {370, 281, 0, 0},
                    {192, 382, 0, 0},
                    {226, 377, 0, 0},
                    {826, 85, 0, 0},
                    {800, 85, 0, 0},
                    {779, 113, 0, 0},
                    {753, 159, 0, 0},
                    {731, 157, 0, 0},
                    {995, 108, 0, 0},
                    {973, 109, 0, 0},
                    {1024, 111, 0, 0},
                    {1140, 54, 0, 0},
                    {1164, 54, 0, 0},
                    {1283, 61, 0, 0},
                    {1351, 59, 0, 0},
                    {1282, 112, 0, 0},
                    {1354, 115, 0, 0},
                    {1284, 86, 0, 0},
                    {1310, 62, 0, 0},
                    {1333, 62, 0, 0},
                    {1309, 87, 0, 0},
                    {1333, 87, 0, 0},
                    {1353, 87, 0, 0},
                    {1309, 113, 0, 0},
                    {1334, 115, 0, 0},
                    {1380, 135, 0, 0},
                    {1404, 135, 0, 0},
                    {1429, 135, 0, 0},
                    {1426, 181, 0, 0},
                    {1424, 234, 0, 0},
                    {1457, 230, 0, 0},
                    {1481, 234, 0, 0},
                    {1482, 205, 0, 0},
                    {1480, 182, 0, 0},
                    {1455, 185, 0, 0},
                    {1457, 203, 0, 0},
                    {1424, 205, 0, 0},
                    {1637, 188, 0, 0},
                    {1665, 186, 0, 0},
                    {1690, 191, 0, 0},
                };
                break;

            case 5:
                SpriteRenderer.getImage(SpriteRenderer.SPRITE_ID_TEETERBOARD);
                // Twelve group 2 enemies with 5 health and five tougher group 3 enemies with 25
                // health.
                levelData = new short[][]{
                    {323, 509, 2, 0, 5},
                    {604, 512, 2, 0, 5},
                    {879, 594, 2, 0, 5},
                    {1170, 595, 2, 0, 5},
                    {1448, 613, 2, 0, 5},
                    {1551, 432, 2, 0, 5},
                    {1303, 374, 2, 0, 5},
                    {1027, 322, 2, 0, 5},
                    {818, 280, 2, 0, 5},
                    {522, 257, 2, 0, 5},
                    {253, 251, 2, 0, 5},
                    {435, 710, 2, 0, 5},
                    {223, 401, 3, 0, 25},
                    {646, 378, 3, 0, 25},
                    {965, 256, 3, 0, 25},
                    {1436, 328, 3, 0, 25},
                    {692, 610, 3, 0, 25},};
                coinData = new short[][]{
                    {627, 109, 0, 0},
                    {1619, 131, 0, 0},
                    {1595, 131, 0, 0},
                    {1565, 131, 0, 0},
                    {1457, 81, 0, 0},
                    {1424, 80, 0, 0},
                    {1397, 81, 0, 0},
                    {1260, 108, 0, 0},
                    {1236, 109, 0, 0},
                    {1138, 87, 0, 0},
                    {1065, 108, 0, 0},
                    {609, 108, 0, 0},
                    {587, 109, 0, 0},
                    {566, 110, 0, 0},
                    {151, 255, 0, 0},
                    {179, 257, 0, 0},
                    {155, 399, 0, 0},
                    {181, 399, 0, 0},
                    {207, 399, 0, 0},
                    {298, 279, 0, 0},
                    {322, 279, 0, 0},
                    {342, 280, 0, 0},
                    {354, 418, 0, 0},
                    {371, 419, 0, 0},
                    {397, 415, 0, 0},
                    {583, 376, 0, 0},
                    {618, 376, 0, 0},
                    {643, 376, 0, 0},
                    {801, 399, 0, 0},
                    {829, 401, 0, 0},
                    {859, 396, 0, 0},
                    {1114, 253, 0, 0},
                    {1138, 253, 0, 0},
                    {1164, 252, 0, 0},
                    {1131, 447, 0, 0},
                    {1113, 660, 0, 0},
                    {1088, 661, 0, 0},
                    {1064, 661, 0, 0},
                    {779, 634, 0, 0},
                    {806, 632, 0, 0},
                    {325, 567, 0, 0},};
                movingData = new short[][]{};
                break;
            case 6:
                // A single group 4 enemy with 300 health; updateStage's phase 6 test reads
                // enemies[0] and depends on this single row.
                levelData = new short[][]{
                    {407, 242, 4, 0, 300},};

                movingData = new short[][]{};
                coinData = new short[][]{};
            // Case 6 has no break, but it falls only into default, which just breaks, so nothing
            // more runs.
            default:
                break;

        }

        // One CharacterSprite per row, in row order, each configured from its row.
        if (levelData != null) {
            enemies = new CharacterSprite[levelData.length];
            for (int i = 0; i < levelData.length; i++) {
                enemies[i] = new CharacterSprite(this);
                enemies[i].applyConfig(levelData[i]);
            }

        } else {
            // Reached only when id matched no case. movingData and coinData then keep whatever
            // arrays the previous level left in them.
            System.out.println("Load Enemy Data Fail");
        }
        // The rows are no longer needed once applyConfig has copied them into the enemies.
        levelData = null;

    }

    /**
     * Does nothing when enemies is null; a zero-length array also leaves the loop empty.
     */
    public void updateEnemies() {
        if (enemies != null) {
            for (int i = 0; i < enemies.length; i++) {
                enemies[i].update();
            }
        }
    }

    /**
     * Calls render on each enemy in array order; the Graphics argument is not passed on.
     */
    public void paintEnemies(Graphics g) {
        if (enemies != null) {
            for (int i = 0; i < enemies.length; i++) {
                enemies[i].render();

            }
        }
    }

    /**
     * Walks the rows backwards. Kind 0 is drawn with no state change, while kind 1 advances its
     * frame step, position and hit box here, so checkCollisions always tests the box of the frame
     * painted last.
     */
    public void paintMovers(Graphics g) {
        for (int i = movingData.length - 1; i >= 0; i--) {
            switch (movingData[i][6]) {
                case 0:
                    SpriteRenderer.addImageSprite(SpriteRenderer.SPRITE_ID_TRAP0, movingData[i][0], movingData[i][1], SpriteRenderer.ANCHOR_BOTTOM, (byte) 2, 15);

                    break;
                case 1:
                    // The frame sequence rises 0..4 and falls back to 0; stepX moves x by -8,
                    // -12, +12, +8 over frames 3 to 6, which sums to zero so the mover ends each
                    // cycle where it began.
                    byte[] frameSequence = {0, 1, 2, 3, 4, 3, 2, 1, 0};
                    byte[] stepX = {0, 0, 0, -8, -12, 12, 8, 0, 0};

                    // after a full cycle the mover rests for a while (index 3 counts the pause)
                    if (movingData[i][2] == frameSequence.length) {
                        movingData[i][2] = 0;
                        movingData[i][3] = 1;
                    }

                    // Moved before drawing, so the frame drawn shows the new x; for example at
                    // step 4, x drops by 12.
                    movingData[i][0] += stepX[movingData[i][2]];


                    drawMoverFrame(movingData[i][0], movingData[i][1], frameSequence[movingData[i][2]], false);

                    // hit box size for the current frame
                    switch (frameSequence[movingData[i][2]]) {
                        case 0:
                            movingData[i][4] = 24;
                            movingData[i][5] = 8;
                            break;

                        case 1:
                            movingData[i][4] = 24;
                            movingData[i][5] = 19;
                            break;
                        case 2:
                            movingData[i][4] = 24;
                            movingData[i][5] = 32;
                            break;
                        case 3:
                            movingData[i][4] = 40;
                            movingData[i][5] = 31;
                            break;
                        case 4:
                            movingData[i][4] = 64;
                            movingData[i][5] = 19;
                            break;
                    }

                    // While paused, the counter climbs from 1 and resets to 0 when it reaches 20,
                    // so frame 0 is held for 19 paints; the frame step moves only when the counter
                    // is 0, and checkCollisions ignores paused movers.
                    if (movingData[i][3] != 0) {

                        if ((++movingData[i][3]) == 20) {
                            movingData[i][3] = 0;
                        }
                    } else {
                        movingData[i][2]++;
                    }

                    break;
            }

        }

    }
    
    /**
     * Each case builds two 5-byte records for the same frame: one drawn unflipped and one drawn
     * mirrored, 6 pixels apart for frames 0 to 2, 20 for frame 3 and 32 for frame 4. With flip
     * set, the two x offsets swap.
     */
    private void drawMoverFrame(int x, int y, int frame, boolean flip) {
        byte parts[] = null;
        switch (frame) {
            default:
                break;

            case 0:
                parts = (new byte[]{
                    0, 0, 0, 6, 0, 0, 6, 0, 0, 1
                });
                break;

            case 1:
                parts = (new byte[]{
                    1, 0, 0, 6, 0, 1, 6, 0, 0, 1
                });
                break;

            case 2:
                parts = (new byte[]{
                    2, 0, 0, 6, 0, 2, 6, 0, 0, 1
                });
                break;

            case 3:
                parts = (new byte[]{
                    3, 0, 0, 20, 0, 3, 20, 0, 0, 1
                });
                break;

            case 4:
                parts = (new byte[]{
                    4, 0, 0, 32, 0, 4, 32, 0, 0, 1
                });
                break;
        }

        // parts stays null for any frame outside 0..4, and this loop would then throw, so callers
        // must pass a frame from frameSequence.
        for (int l = 0; l < parts.length; l+=5) {
            // Each 5-byte record is {frame index, x offset, y offset, mirrored x offset, flip
            // flag}; flip picks the mirrored x offset at index 3 instead of index 1.
            SpriteRenderer.addImageFromBytes(SpriteRenderer.SPRITE_ID_TRAP1, x + parts[l+( flip ? 3 : 1)], y + parts[l + 2], frameTable[parts[l]], SpriteRenderer.ANCHOR_BOTTOM, (byte) (parts[l + 4]==1 ? 1 : 0), 30);
        }

    }

    /**
     * The translate comes first so that every later position is in world coordinates, and the HUD
     * is passed the camera corner so it lands at the screen's top left. The player is drawn only
     * when isReady is set.
     */
    public void paint(Graphics g, boolean isReady) {
        g.translate(-map.cameraX, -map.cameraY);

        // An empty hook; nothing runs here.
        onShow();
        map.render(g);
        
        if(isReady){
            player.render();
        }
        paintMovers(g);
        paintCoins(g);
        map.drawElevators(g);
        drawHud(g, map.cameraX, map.cameraY);
        paintEnemies(g);
        // Sparks and effects are drawn only in the playing state, and because their paint methods
        // advance their frame steps, their animations hold still in any other state.
        if (GameCanvas.currentState == GameCanvas.STATE_PLAYING) {
            paintSparks(g);
            paintEffects();
        }
    }
    

    /**
     * Each phase has one exit test. When it passes, the phase moves up by one, a transition-out
     * state starts and music track 1 plays; nothing here reloads the level.
     */
    public void updateStage() {
        switch (phase) {
            case 0:
                // Phase 0 needs both a hazard touch and a score of exactly 5; phase 1 needs only
                // the hazard touch.
                if (map.touchesHazard(player.posX, player.posY, player.width, player.height) && map.score == 5) {
                    phase = 1;
                    GameCanvas.changeState(GameCanvas.STATE_TRANSITION_OUT);
                    director.playMusic(1);

                }
                break;
            case 1:

                if (map.touchesHazard(player.posX, player.posY, player.width, player.height)) {

                    phase = 2;
                    GameCanvas.changeState(GameCanvas.STATE_TRANSITION_OUT);
                    director.playMusic(1);

                }
                break;
            case 2:

                // The player must reach the top-left corner, with x below 10 and y below 190,
                // while the score is 5.
                if (player.posX < 10 && player.posY < 190 && map.score == 5) {

                    phase = 3;
                    director.playMusic(1);
                    GameCanvas.changeState(GameCanvas.STATE_TRANSITION_OUT);

                }
                break;
            case 3:

                // The exit is the top of the map's right end; for example, with 100 tiles of 24
                // pixels, x must pass 2340 while y is below 10.
                if (player.posX > map.mapSize[0] * map.tileWidth - 60 && player.posY < 10) {

                    phase = 4;
                    director.playMusic(1);
                    GameCanvas.changeState(GameCanvas.STATE_TRANSITION_OUT);

                }
                break;
            case 4:

                // A fixed world position: x past 1890 and y above 210.
                if (player.posX > 1890 && player.posY < 210) {

                    phase = 5;
                    director.playMusic(1);
                    GameCanvas.changeState(GameCanvas.STATE_TRANSITION_OUT);

                }
                break;

            case 5:

                // Here reaching a score of 5 alone ends the phase, wherever the player stands.
                if (map.score == 5) {

                    phase = 6;
                    director.playMusic(1);
                    GameCanvas.changeState(GameCanvas.STATE_TRANSITION_OUT);

                }
                break;

            // Phase 6 never changes phase itself; it opens dialog 8 instead, and does so again on
            // every update while the boss's health stays at 0 or below.
            case 6:

                // Phase 6 loads a single enemy, so enemies[0] is the only one; when its health
                // drops to 0 or below the game moves on.
                if (enemies[0].health <= 0) {
                    showDialog(8);
                }
                break;

            default:
                break;
        }




    }

    /**
     * Collisions are checked before enemies and effects move, so each hit uses last tick's
     * positions. The player moves after the platforms and the tile directions, and the camera and
     * the phase test run last on the new player position.
     */
    public void update() {
        // Countdown for the dizziness set by a behaviour 0 effect; the flag clears exactly when the
        // counter reaches 0.
        if (player.dizzyTimer > 0) {
            player.dizzyTimer--;
            if (player.dizzyTimer == 0) {
                player.dizzy = false;
            }
        }

        updateEntities();
        updateEnemies();
        updateEffects();
        
        // Falling objects are spawned only in phase 1.
        if (phase == 1) {
            fireShot();
        }
        map.updateMovingPlatforms();
        map.applyTileDirections();

        player.update();

        // The camera follows the player's horizontal centre and top edge, along with the facing
        // direction.
        map.followPlayer(player, player.posX + (player.width / 2), player.posY, player.facingLeft);
        updateStage();

    }

    /**
     * Writes the state directly rather than through changeState, and resets the state counter so
     * the dialog starts from its first frame.
     */
    public void showDialog(int dialog) {
        GameCanvas.stateCounter = 0;
        GameCanvas.currentState = GameCanvas.STATE_DIALOG;
        director.dialogIndex = (byte) dialog;
    }

    public void onShow() {
    }

    /**
     * Spawns on every 30th frame. The x wraps across the view: with frameCount 270 and viewWidth
     * 240, it spawns 30 pixels right of the camera's left edge at the view's top. The speed of 15
     * is later added to y, so the object falls 15 pixels per update.
     */
    private void fireShot() {
        if (GameMIDlet.frameCount % 30 == 0) {
            int spawnX = map.cameraX + (GameMIDlet.frameCount % map.viewWidth);
            int spawnY = map.cameraY;
            // behaviour 10: falls from the top of the view
            addEffect(spawnX, spawnY, SpriteRenderer.SPRITE_ID_TRAP0, false, 15, 18, 48, 0, 10, effects);
        }
    }

    /**
     * Effects are checked first, newest first, and only the first overlap counts, through the
     * returns. Movers are tested only when their pause counter is 0, using the hit box from the
     * last paint, and they deal 1 damage.
     */
    private void checkCollisions() {
        for (int i = effects.size() - 1; i >= 0; i--) {
            int effect[] = (int[]) effects.elementAt(i);
            if (SpriteRenderer.rectsOverlap(player.posX, player.posY, player.width, player.height, effect[0], effect[1], effect[5], effect[6])) {
                // Behaviour 0 makes the hero dizzy for 50 frames; update counts that down and
                // clears the flag when it reaches 0.
                if (effect[8] == 0) {
                    player.dizzy = true;
                    player.dizzyTimer = 50; // dizzy for 50 frames
                } else if (effect[8] == 10) {
                    player.applyDamage(1);
                } else {
                    player.applyDamage(5);
                }
                return; // at most one hit per update
            }
        }
        for (int i = movingData.length - 1; i >= 0; i--) {
            if (movingData[i][3] == 0 && SpriteRenderer.rectsOverlap(player.posX, player.posY, player.width, player.height, movingData[i][0], movingData[i][1], movingData[i][4], movingData[i][5])) {
                player.applyDamage(1);
                return;
            }
        }
    }

    /**
     * Every living enemy in the widened box is handled in the same update, with no early return,
     * so touching several enemies can cost several points of health at once.
     */
    private void checkEnemyHits() {
        if (enemies != null) {
            for (int i = 0; i < enemies.length; i++) {
                // The test box starts at hitboxX and is widened by the attack reach, so enemies in
                // striking range are checked even if they do not touch the body; dead enemies
                // (health 0 or less) are skipped.
                if (enemies[i].health > 0 && SpriteRenderer.rectsOverlap(player.hitboxX, player.posY, player.width + player.attackOffset + player.attackWidth, player.height, enemies[i].posX, enemies[i].posY, enemies[i].width, enemies[i].height)) {

                    // In player state 10, group 0 enemies in state 21 and group 4 enemies in state
                    // 10 still hurt the player. Any other enemy is damaged only if it overlaps a
                    // strip attackWidth wide on the facing side: facing right with posX 100, width
                    // 20 and attackWidth 30, the strip runs from 120 to 150.
                    if (player.state == 10) {
                        if (enemies[i].group == 0 && enemies[i].state == 21) {
                            player.applyDamage(1);
                        } else if (enemies[i].group == 4 && enemies[i].state == 10) {
                            player.applyDamage(1);
                        } else if (SpriteRenderer.rectsOverlap(player.posX + (player.facingLeft ? -player.attackWidth : player.width), player.posY, player.attackWidth, player.height, enemies[i].posX, enemies[i].posY, enemies[i].width, enemies[i].height)) {
                            enemies[i].takeDamage(player.attackPower);
                        }
                    } else {
                        // Outside state 10, any contact with a living enemy costs one health
                        // point.
                        player.applyDamage(1);
                    }

                }
            }
        }


    }

    /**
     * Hits are settled before coins are collected, so the heart from a fifth coin comes after any
     * damage taken in the same update.
     */
    public void updateEntities() {
        checkEnemyHits();
        checkCollisions();
        collectCoins();
    }

    /**
     * left and top are the camera corner, which cancels the translate in paint. With viewWidth
     * 240, the item icon sits at left+196, the separator region at left+215 and the score digits
     * from left+224, one pixel apart.
     */
    final void drawHud(Graphics g, int left, int top) {
        SpriteRenderer.addImageSprite(SpriteRenderer.SPRITE_ID_ITEMNO, left + map.viewWidth - 44, top, SpriteRenderer.ANCHOR_TOP, (byte) 0, 100);
        SpriteRenderer.addImageRegion(SpriteRenderer.SPRITE_ID_NUM, left + map.viewWidth - 25, top + 9, 80, 0, 8, 12, SpriteRenderer.ANCHOR_TOP, (byte) 0, 100);
        drawNumber(g, SpriteRenderer.SPRITE_ID_NUM, map.score, left + map.viewWidth - 16, top + 9, 1);
        SpriteRenderer.addImageFromShorts(SpriteRenderer.SPRITE_ID_INTERFACE, left, top, hudIcons[0], SpriteRenderer.ANCHOR_TOP, (byte) 0, 99);
        // energy bar, scaled to 38 pixels
        SpriteRenderer.addImageRegion(SpriteRenderer.SPRITE_ID_INTERFACE, left + 23, top + 8, hudIcons[1][0], hudIcons[1][1], player.energy * 38 / player.maxEnergy, 10, SpriteRenderer.ANCHOR_TOP, (byte) 0, 100);
        // One piece per health point, each with its own rectangle and position, so health 3 shows
        // pieces 2, 3 and 4; values above 5 look the same as 5.
        if (player.health > 0) {
            SpriteRenderer.addImageFromShorts(SpriteRenderer.SPRITE_ID_INTERFACE, left + 20, top + 4, hudIcons[2], SpriteRenderer.ANCHOR_TOP, (byte) 0, 100);
        }
        if (player.health > 1) {
            SpriteRenderer.addImageFromShorts(SpriteRenderer.SPRITE_ID_INTERFACE, left + 27, top + 2, hudIcons[3], SpriteRenderer.ANCHOR_TOP, (byte) 0, 100);
        }
        if (player.health > 2) {
            SpriteRenderer.addImageFromShorts(SpriteRenderer.SPRITE_ID_INTERFACE, left + 37, top + 1, hudIcons[4], SpriteRenderer.ANCHOR_TOP, (byte) 0, 100);
        }
        if (player.health > 3) {
            SpriteRenderer.addImageFromShorts(SpriteRenderer.SPRITE_ID_INTERFACE, left + 47, top + 1, hudIcons[5], SpriteRenderer.ANCHOR_TOP, (byte) 0, 100);
        }
        if (player.health > 4) {
            SpriteRenderer.addImageFromShorts(SpriteRenderer.SPRITE_ID_INTERFACE, left + 56, top + 2, hudIcons[6], SpriteRenderer.ANCHOR_TOP, (byte) 0, 100);
        }

        // Player state 17 shows rectangle 9 alone. Otherwise rectangle 8 is drawn, with rectangle
        // 7 laid over it on frames where frameCount is a multiple of 15, which is one frame in
        // fifteen.
        if (player.state != 17) {
            SpriteRenderer.addImageFromShorts(SpriteRenderer.SPRITE_ID_INTERFACE, left, top + 2, hudIcons[8], SpriteRenderer.ANCHOR_TOP, (byte) 0, 100);
            if (GameMIDlet.frameCount % 15 == 0) {
                SpriteRenderer.addImageFromShorts(SpriteRenderer.SPRITE_ID_INTERFACE, left, top + 2, hudIcons[7], SpriteRenderer.ANCHOR_TOP, (byte) 0, 101);
            }
        } else {
            SpriteRenderer.addImageFromShorts(SpriteRenderer.SPRITE_ID_INTERFACE, left, top, hudIcons[9], SpriteRenderer.ANCHOR_TOP, (byte) 0, 100);
        }
    }

    /**
     * Must run after phase is set; it rebuilds every per-level list and counter, but phase itself
     * is left as it is.
     */
    public void initLevel() {
        // sparks is static, so sparks from the previous level would otherwise carry over.
        sparks.removeAllElements();
        SpriteRenderer.clearAllImages();
        coinsCollected = 0;
        effects = new Vector();
        shots = new Vector();
        map.loadLevel(phase);
        player.initState(phase);
        // The scene's loadLevel runs after SpriteRenderer.clearAllImages so the images it requests
        // stay loaded.
        loadLevel(phase);

    }

    /**
     * Walks backwards so removing element i does not skip the next spark. Type 0 uses image 18 and
     * the text frames; type 3 uses image 11 and four inline rectangles.
     */
    public void paintSparks(Graphics g) {
        for (int i = sparks.size() - 1; i >= 0; i--) {
            int spark[] = (int[]) sparks.elementAt(i);
            int image = -1;
            byte frameSequence[] = null;
            short frameRects[][] = null;
            byte stepXRight[] = null;
            byte stepY[] = null;
            byte stepXLeft[] = null;
            switch (spark[3]) {
                case 0:
                    frameRects = textFrames;
                    frameSequence = new byte[]{0, 1, 2};
                    stepXRight = new byte[]{0, 7, -2};
                    stepY = new byte[]{0, 0, -3};
                    image = 18;
                    stepXLeft = new byte[]{0, 5, 0};
                    break;
                case 3:
                    frameRects = new short[][]{{0, 0, 26, 23}, {26, 0, 34, 34}, {0, 34, 29, 24}, {33, 37, 17, 16}};
                    frameSequence = new byte[]{0, 1, 2, 3};
                    stepXRight = new byte[]{0, -4, 2, 6};
                    stepY = new byte[]{0, 4, -3, -3};
                    image = 11;
                    stepXLeft = new byte[]{0, -4, 3, 6};
                    break;
                
                default:
                    break;
            }
            // spark[0] and spark[1] are moved in place before drawing; with facingRight 1 the x
            // step comes from stepXRight, otherwise from stepXLeft, and the sprite is flipped only
            // when it is not 1.
            SpriteRenderer.addImageFromShorts(image, spark[0] += spark[4] == 1 ? stepXRight[spark[2]] : stepXLeft[spark[2]], spark[1] += stepY[spark[2]], frameRects[frameSequence[spark[2]]], SpriteRenderer.ANCHOR_BOTTOM, (byte) (spark[4] == 1 ? 0 : 1), 50);
            // The spark is removed once its step reaches the sequence length. A type 0 spark
            // facing right moves x by 0, 7 and −2 and y by 0, 0 and −3, then is gone after three
            // paints.
            if (++spark[2] == frameSequence.length) {
                sparks.removeElementAt(i);
            }
        }
    }

    public static void addSpark(int x, int y, int type, int facingRight) {
        // Spark layout: {x, y, frame step, type, facingRight}; the step starts at 0.
        sparks.addElement(new int[]{x, y, 0, type, facingRight});
    }

    /**
     * Record layout: {x, y, image, direction ±1, speed, width, height, frame step, behaviour}. The
     * speed is added to x for behaviour 1 and shots, and to y for behaviour 10; width and height
     * form the box that checkCollisions tests.
     */
    public void addEffect(int x, int y, int image, boolean faceLeft, int speedX, int width, int height, int frameStep, int behavior, Vector list) {
        int effect[] = new int[9];
        effect[0] = x;
        effect[1] = y;
        effect[2] = image;
        effect[3] = faceLeft ? -1 : 1;
        effect[4] = speedX;
        effect[5] = width;
        effect[6] = height;
        effect[7] = frameStep;
        effect[8] = behavior;
        list.addElement(effect);
    }

    /**
     * Advances every uncollected coin's spin once per paint, so a full turn takes four paints;
     * collected coins are skipped and keep their last step.
     */
    public void paintCoins(Graphics g) {
        if (coinData == null) {
            return;
        }
        byte spinFrames[] = {0, 2, 1, 2};
        byte spinShiftX[] = {0, 0, 4, 0};
        // Steps 0 to 3 draw frames 0, 2, 1 and 2. Step 2 is moved 4 pixels right and step 3 is
        // drawn flipped, so the two halves of the turn mirror each other.
        for (int i = 0; i < coinData.length; i++) {
            if (coinData[i][3] == 0) {
                // coinData[i][3]: 0 while the coin is still there, 1 once collected
                SpriteRenderer.addImageFromBytes(SpriteRenderer.SPRITE_ID_BONE, coinData[i][0] + spinShiftX[coinData[i][2]], coinData[i][1], coinFrames[spinFrames[coinData[i][2]]], SpriteRenderer.ANCHOR_BOTTOM, (byte) (coinData[i][2] == 3 ? 1 : 0), 21);
                if (++coinData[i][2] == 4) {
                    coinData[i][2] = 0;
                }
            }
        }
    }

    public void collectCoins() {
        if (coinData == null) {
            return;
        }
        for (int i = 0; i < coinData.length; i++) {
            if (coinData[i][3] == 0) {
                // Each coin is tested as a 24x24 box from its own x and y, regardless of the frame
                // drawn.
                if (SpriteRenderer.rectsOverlap(player.posX, player.posY, player.width, player.height, coinData[i][0], coinData[i][1], 24, 24)) {
                    coinData[i][3] = 1;
                    coinsCollected++;
                    // every fifth coin gives a heart, up to five
                    if (coinsCollected % 5 == 0) {
                        player.health++;
                        if (player.health > 5) {
                            player.health = 5;
                        }
                    }
                    // The pickup flies the opposite way to the player's facing, at 30 pixels per
                    // update in x, and rises 30 pixels per update in updateEffects; it goes to
                    // shots, not effects, so checkCollisions never tests it.
                    addEffect(coinData[i][0], coinData[i][1], SpriteRenderer.SPRITE_ID_BONE, player.facingLeft, player.facingLeft ? 30 : -30, 20, 9, 0, 0, shots);
                }
            }
        }
    }

    /**
     * Reads effects front to back with the count taken first; nothing is removed here, since
     * removal happens only in updateEffects.
     */
    public void paintEffects() {
        byte frameIndices[];
        byte stepXRight[];
        int effect[];

        int count = effects.size();
        for (int i = 0; i < count; i++) {
            effect = (int[]) effects.elementAt(i);

            // Behaviour 0 steps through four frames: facing right it moves x by 0, −12, −2 and −5
            // for −19 in all, and y by 0, 0, −8 and −2 for −10 in all.
            switch (effect[8]) {
                case 0:
                    frameIndices = new byte[]{0, 1, 2, 2};
                    stepXRight = new byte[]{0, -12, -2, -5};

                    byte stepXLeft[] = {0, 17, 7, 5};
                    byte stepY[] = {0, 0, -8, -2};

                    // effect[7] is both the frame index and the step index; it is only valid 0..3,
                    // relying on updateEffects to remove the effect at 4 before the next paint.
                    effect[0] += effect[3] == 1 ? stepXRight[effect[7]] : stepXLeft[effect[7]];
                    effect[1] += stepY[effect[7]];

                    // Flip is off when effect[3] is 1, i.e. the effect was added facing right.
                    SpriteRenderer.addImageFromBytes(effect[2], effect[0], effect[1], enemyFrames[frameIndices[effect[7]]], SpriteRenderer.ANCHOR_BOTTOM, (byte) (effect[3] == 1 ? 0 : 1), 50);
                    effect[7]++;
                    break;
                case 1:
                    // Behaviour 1 alternates between two 72x72 frames by frameCount parity, at
                    // source x 0 or 72.
                    SpriteRenderer.addImageRegion(effect[2], effect[0], effect[1], (GameMIDlet.frameCount % 2) * 72, 0, 72, 72, SpriteRenderer.ANCHOR_BOTTOM, (byte) 0, 15);
                    break;
                case 2:
                    // Behaviour 2 borrows a frame rectangle from CharacterSprite.pixelData and
                    // flips it when the effect faces left.
                    SpriteRenderer.addImageFromShorts(effect[2], effect[0], effect[1], CharacterSprite.pixelData[1][5], SpriteRenderer.ANCHOR_BOTTOM, (byte) (effect[3] == 1 ? 0 : 1), 50);
                    break;
                case 10:
                    // Behaviour 10 draws its whole image with no animation.
                    SpriteRenderer.addImageSprite(effect[2], effect[0], effect[1], SpriteRenderer.ANCHOR_BOTTOM, (byte) 0, 50);
                    break;
            }

        }

        // Shots all use coin frame 0 and are flipped when their direction is not 1.
        for (int i = shots.size() - 1; i >= 0; i--) {
            int shot[] = (int[]) shots.elementAt(i);
            SpriteRenderer.addImageFromBytes(shot[2], shot[0], shot[1], coinFrames[0], SpriteRenderer.ANCHOR_BOTTOM, (byte) (shot[3] == 1 ? 0 : 1), 100);
        }
    }

    /**
     * Walks backwards because effects and shots are removed by value inside the loop.
     */
    public void updateEffects() {
        int size = effects.size();

        for (int i = size - 1; i >= 0; i--) {
            int effect[] = (int[]) effects.elementAt(i);

            switch (effect[8]) {
                case 0:
                    // Step 4 is reached only after paintEffects has drawn steps 0 to 3, so a
                    // behaviour 0 effect lasts four paints.
                    if (effect[7] == 4) {
                        effects.removeElement(effect);
                    }
                    break;
                case 1:
                    // Behaviour 1 only slides along x and is never removed here.
                    effect[0] += effect[4];
                    break;
                case 10:
                    // With cameraY 100 and viewHeight 320, a falling object is removed once its y
                    // passes 470, 50 pixels below the view.
                    effect[1] += effect[4];
                    if (effect[1] > map.cameraY + map.viewHeight + 50) {
                        effects.removeElement(effect);
                    }
            }
        }
        // move shots and drop those outside the view

        int len = shots.size();
        for (int i = len - 1; i >= 0; i--) {
            int effect[] = (int[]) shots.elementAt(i);
            // A shot keeps moving only while its x is inside the view.
            if (effect[0] >= map.cameraX && effect[0] <=  map.cameraX + map.viewWidth ) {
                effect[0] += effect[4];
                effect[1] -= 30;
            } else {
                shots.removeElement(effect);
            }
        }
    }

    /**
     * The do-while always stores at least one digit, so 0 draws as "0". Digits are stored least
     * significant first, so 305 becomes {5, 0, 3}, and the loop draws them back to front as 3, 0,
     * 5; ten slots hold any non-negative int.
     */
    public static void drawNumber(Graphics graphics, byte image, int number, int x, int y, int gap) {
        int digitCount = 0;
        int digits[] = new int[10];
        do {
            digits[digitCount] = number % 10;
            number /= 10;
            digitCount++;
        } while (number > 0);
        // With an 88-pixel strip each glyph is 8 pixels wide, and digit 3 is taken from source x
        // 24.
        int glyphWidth = SpriteRenderer.getImage(image).getWidth() / 11; //11: number of glyphs in the strip
        int height = SpriteRenderer.getImage(image).getHeight();
        for (int i = digitCount - 1; i >= 0; i--) {
            SpriteRenderer.addImageRegion(image, x, y, digits[i] * glyphWidth, 0, glyphWidth, height, SpriteRenderer.ANCHOR_TOP, (byte) 0, 100);
            // Each glyph advances by its width plus the gap, so gap 1 leaves one pixel
            // between digits.
            x += gap + glyphWidth;
        }
    }
}
