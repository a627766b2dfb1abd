/*
 * Runs the game's screen flow on a MIDP Canvas. A byte state machine in currentState decides, on
 * every paint, which screen is drawn, and decides, in keyPressed, what a key does in that same
 * state. stateCounter is reset by changeState and has two uses: it counts frames on timed screens
 * (logos, loading, transitions, dialog, game over) and it is the cursor on menus and help pages.
 * Most drawing queues sprites in SpriteRenderer, which flushSprites sorts by priority and draws at
 * the end of paint; a few screens draw straight onto the Graphics first, so queued sprites land on
 * top of them. Progress is the scene phase: it is saved as one byte in a record store during
 * loading and read back by the main menu's first item.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * The constructor publishes itself in the static instance field, and the screen state
 * (currentState, previousState, stateCounter) is static, so it is shared by every instance.
 */
public final class GameCanvas extends Canvas {
   public static byte globalFlag = 0;
   public static final int SCREEN_WIDTH = 240;
   public static final int SCREEN_HEIGHT = 320;
   /**
    * System face, plain style, small size; it is set on the Graphics at the start of every paint.
    */
   protected static final Font font = Font.getFont(0, 0, 8);
   /**
    * Negative values are device-specific key codes compared directly with keyPressed's argument;
    * KEY_RIGHT_ALT has the same value as KEY_RIGHT.
    */
   public static final int KEY_UP = -1;
   public static final int KEY_DOWN = -2;
   public static final int KEY_LEFT = -3;
   public static final int KEY_RIGHT = -4;
   public static final int KEY_SOFT_LEFT = -6;
   public static final int KEY_SOFT_RIGHT = -7;
   public static final int KEY_FIRE = -5;
   public static final int KEY_RIGHT_ALT = -4;
   /**
    * The digit, star and pound values are the character codes of '0' to '9', '*' and '#', the same
    * values Canvas uses for its own KEY_NUM constants.
    */
   public static final byte KEY_NUM0 = 48;
   public static final byte KEY_NUM1 = 49;
   public static final byte KEY_NUM2 = 50;
   public static final byte KEY_NUM3 = 51;
   public static final byte KEY_NUM4 = 52;
   public static final byte KEY_NUM5 = 53;
   public static final byte KEY_NUM6 = 54;
   public static final byte KEY_NUM7 = 55;
   public static final byte KEY_NUM8 = 56;
   public static final byte KEY_NUM9 = 57;
   public static final byte KEY_STAR = 42;
   public static final byte KEY_POUND = 35;
   /**
    * Values held in currentState; the three logo states are negative and the rest run from 1 to 19
    * with gaps.
    */
   protected static final byte STATE_LOGO_FIRST = -3;
   protected static final byte STATE_LOGO_SECOND = -2;
   protected static final byte STATE_LOGO_THIRD = -1;
   protected static final byte STATE_LOADING = 1;
   protected static final byte STATE_MAIN_MENU = 2;
   protected static final byte STATE_GAME_MENU = 3;
   protected static final byte STATE_SETTINGS = 4;
   protected static final byte STATE_HELP = 5;
   protected static final byte STATE_ABOUT = 6;
   protected static final byte STATE_PLAYING = 7;
   protected static final byte STATE_CONTINUE_MENU = 8;
   protected static final byte STATE_PAUSED = 9;
   protected static final byte STATE_DIALOG = 10;
   protected static final byte STATE_RESERVED_11 = 11;
   protected static final byte STATE_RESERVED_13 = 13;
   protected static final byte STATE_TRANSITION_IN = 14;
   protected static final byte STATE_TRANSITION_OUT = 15;
   protected static final byte STATE_LEVEL_INTRO = 16;
   protected static final byte STATE_SPLASH = 17;
   protected static final byte STATE_GAME_OVER = 18;
   protected static final byte STATE_SOUND_PROMPT = 19;
   /**
    * Starting here, the startup screens run second logo, third logo, sound prompt, splash, then
    * main menu, each one advanced in keyPressed.
    */
   static byte currentState = STATE_LOGO_SECOND;
   /**
    * changeState stores the state being left here; the soft-right back action in settings, help
    * and about returns to it.
    */
   static byte previousState = STATE_LOGO_FIRST;
   /**
    * Reset to 0 by every changeState. Timed screens increment it once per paint as a frame count,
    * while the menus, the continue menu and help use it as the selected item or page, so the same
    * value means different things per state.
    */
   static int stateCounter = 0;
   static boolean firstRun = true;
   /**
    * Holds the level being played; paint drives it through update and paint, and key events are
    * forwarded to it while playing.
    */
   GameScene scene;
   static GameCanvas instance;
   /**
    * Source rectangles given as x, y, width, height.
    */
   short[][] buttonRects = new short[][]{{0, 0, 40, 11}, {0, 22, 40, 11}, {0, 11, 40, 11}, {0, 33, 40, 11}, {0, 44, 40, 11}, {0, 55, 40, 11}, {0, 66, 8, 8}, {9, 66, 8, 8}, {20, 67, 6, 6}, {27, 67, 6, 6}};
   /**
    * Set by up or down presses in the menus; both flags are cleared by any key release while a
    * menu is shown.
    */
   boolean upHeld = false;
   boolean downHeld = false;
   /**
    * Seven 87 by 25 strips stacked from y 0 to 175, matching the 87 by 175 menu image; entry index
    * 1 gives the strip's first pixel row inside menuPixels.
    */
   int[][] menuItemRects = new int[][]{{0, 0, 87, 25}, {0, 25, 87, 25}, {0, 50, 87, 25}, {0, 75, 87, 25}, {0, 100, 87, 25}, {0, 125, 87, 25}, {0, 150, 87, 25}};
   /**
    * Index into the four bone-icon frames; it advances once per drawn menu frame and wraps to 0.
    */
   byte cursorFrame = 0;
   /**
    * Built once, lazily, by whichever menu is drawn first; its null check guards the one-time copy
    * into menuPixels.
    */
   static Image menuImage;
   int[] menuPixels;
   int[] wavePixels;
   /**
    * Vertical shift for each pixel column of the selected menu item, recomputed on row 0 of every
    * frame.
    */
   byte[] waveOffsets = new byte[87];
   /**
    * X runs from 0 down to -64 while Y runs from -64 up to 0, then both reset, moving the tiling
    * one pixel left and one pixel down per frame.
    */
   int bgOffsetX = 0;
   int bgOffsetY = -64;
   /**
    * Camera saved by drawScrollingBackground before it zeroes the camera; it is only updated when
    * both coordinates are nonzero.
    */
   int savedCameraX = 0;
   int savedCameraY = 0;
   // sine of 0..90 degrees in 10 degree steps, 16.16 fixed point
   private static final int[] P_TABLE = new int[]{0, 11380, 22415, 32768, 42126, 50203, 56756, 61584, 64540, 65536};
   /**
    * Incremented at the top of every paint; it sets the phase of the menu wave.
    */
   int frameCount = 0;
   /**
    * First of the two seven-character lines shown in the dialog box; the 5 or fire key advances
    * it, and it goes back to 0 when the dialog closes.
    */
   byte dialogLine;
   /**
    * Chooses the dialog text, 1 to 8; 0 gives an empty line.
    */
   byte dialogIndex;
   String[] dialogText;
   /**
    * keyPressed sets this once the last line has been shown; the next drawDialog then closes the
    * box and leaves the dialog state in that same frame.
    */
   boolean dialogClosing = false;
   byte extraByte;
   public static final int BG_IMAGE_ID = 24;
   private static final String[] ABOUT_LINES = new String[]{"示例工作室荣誉出品", "客服电话及Email：", "000-00000000", "support@mail.example", "开发:示例游戏团队"};
   static final String[] HELP_LINES = new String[]{
           "游戏描述", "耐斯是只纯种法国",
           "血统的巴吉度猎犬,", "有着迷人的身段,",
           "大大的鼻子,长长的", "耳朵拖在地上,它那",
           "忧郁的眼神征服了", "所有的人们,主人对",
           "它也是呵护有加,", "然而外表滑稽的它",
           "却总是自信满满,", "终于在它12岁那个",
           "狗年它决定外出,", "去做它想做的事情,",
           "去爱它想爱的狗吧.", "", "游戏规则", "空中按上,可以滑",
           "行,但需消耗体力.", "第1,3,6关需解",
           "救5名美眉才能过关", "", "按键说明", "游戏菜单中:",
           "左软键:确定", "右软键:取消", "游戏中:",
           "左软键:回菜单", "右软键:暂停", "方向键左右-移动",
           "方向键上-上跳", "数字1-左前跳",
           "数字3-右前跳", "数字2-上跳",
           "数字4-左走", "数字6-右走", "数字5-攻击", "对话时按数字键5", "翻页"};
   /**
    * Computed by drawHelp, so it stays 0 until help has been painted once, and the next-page bound
    * in keyPressed depends on that paint.
    */
   private int helpPageCount;
   MusicPlayer music;
   int lastKey;
   /**
    * Set by showNotify so that PLAYING is painted for one frame and then switched straight back to
    * PAUSED.
    */
   boolean pendingPause;
   RecordStore recordStore;
   byte unusedSlot;
   int viewHeight;
   /**
    * Chosen at the sound prompt and toggled in settings.
    */
   boolean soundOn;

   /**
    * Full-screen mode is set before any painting. instance is assigned before the scene is
    * constructed, so the GameScene constructor can already reach this canvas through it.
    */
   public GameCanvas() {
      this.music = new MusicPlayer();
      this.pendingPause = false;
      this.unusedSlot = 0;
      this.viewHeight = 240;
      this.setFullScreenMode(true);
      instance = this;
      this.scene = new GameScene();
   }

   /**
    * Order matters: the counter is cleared first, and previousState takes the old state before it
    * is overwritten. Callers that need another starting counter, such as the continue menu's -1,
    * set stateCounter after this call.
    */
   public static void changeState(byte newState) {
      stateCounter = 0;
      previousState = currentState;
      currentState = newState;
   }

   /**
    * Tiles image 24 in a 9 by 11 grid of 64 pixel cells (576 by 704 pixels), so the 240 by 320
    * screen stays covered for every offset between -64 and 0. Example: 10 frames after a reset the
    * offsets are -10 and -54. After 64 frames X reaches -64 and is put back to 0, which looks
    * seamless because the pattern moves by exactly one tile.
    */
   private void drawScrollingBackground(Graphics graphics) {
      if (GameLevel.cameraX != 0 && GameLevel.cameraY != 0) {
         this.savedCameraX = GameLevel.cameraX;
         this.savedCameraY = GameLevel.cameraY;
      }

      GameLevel.setCamera(0, 0);
      graphics.translate(0, 0);

      for(int column = 0; column <= 8; ++column) {
         for(int row = 0; row <= 10; ++row) {
            graphics.drawImage(SpriteRenderer.getImage(BG_IMAGE_ID), this.bgOffsetX + 64 * column, this.bgOffsetY + 64 * row, 20);
         }
      }

      if (this.bgOffsetX <= -64) {
         this.bgOffsetX = 0;
         this.bgOffsetY = -64;
      }

      --this.bgOffsetX;
      ++this.bgOffsetY;
   }

   /**
    * Draws six items 30 pixels apart. The byte list gives the menu-image strip for each position,
    * and position k is what keyPressed's main-menu case runs when stateCounter is k. The selected
    * position is drawn at once as a waved copy with drawRGB, the others are queued, and the bone
    * cursor is queued level with the selection.
    */
   private void drawMainMenu(Graphics graphics) {
      // Four source rectangles (x, y, width, height) in the bone icon, shown one per frame in
      // turn.
      byte[][] cursorFrames = new byte[][]{{0, 0, 19, 9}, {19, 0, 16, 9}, {35, 0, 10, 9}, {45, 0, 16, 9}};
      this.drawScrollingBackground(graphics);
      GameLevel.setCamera(0, 0);
      int offsetX = 32;
      int offsetY = 20;
      // First menu draw only: the menu strips are painted into a mutable 87 by 175 image and read
      // back as 15225 ARGB ints, so the wave can copy single pixels.
      if (menuImage == null) {
         this.menuPixels = new int[15225];
         menuImage = Image.createImage(87, 175);
         menuImage.getGraphics().drawImage(SpriteRenderer.getImage(SpriteRenderer.SPRITE_ID_MENU_CHAR), 0, 0, 0);
         menuImage.getRGB(this.menuPixels, 0, 87, 0, 0, 87, 175);
      }

      byte[] items = new byte[]{1, 0, 3, 4, 5, 6};

      for(int item = 0; item < items.length; ++item) {
         if (stateCounter == item) {
            // the selected item is drawn with its pixel columns shifted along a sine wave
            // A new, zeroed buffer is made every frame, so pixels the wave does not cover stay
            // fully transparent when drawn with alpha. 3306 is 38 rows of 87.
            this.wavePixels = new int[3306];

            // Copies the 25 rows of the chosen strip, moving each column down by its offset plus
            // 3.
            for(int row = 0; row < 25; ++row) {
               for(int column = 0; column < 87; ++column) {
                  if (row == 0) {
                     // The angle is (2 * frameCount + column) mod 36 in 10 degree steps, so the
                     // wave repeats every 36 columns and moves two columns per frame; shifting the
                     // 16.16 sine right by 14 gives -4 to 4. Example: frameCount 5 and column 3
                     // give 13, which is 130 degrees; 50203 >> 14 = 3, so that column is drawn 3
                     // pixels lower.
                     this.waveOffsets[column] = (byte)(sinDegrees((this.frameCount * 2 + column) % 36 * 10) >> 14);
                  }

                  // Keeps only pixels whose shifted row, offset plus row, is between -2 and 34.
                  // With offsets of -4 to 4 and rows 0 to 24, this drops just the top one or two
                  // rows of columns shifted by -3 or -4.
                  if (this.waveOffsets[column] + row > -3 && this.waveOffsets[column] + row < 35) {
                     this.wavePixels[(this.waveOffsets[column] + row + 3) * 87 + column] = this.menuPixels[(row + this.menuItemRects[items[item]][1]) * 87 + column];
                  }
               }
            }

            // Drawn straight onto the Graphics with alpha, so every sprite queued for this frame
            // appears on top of it. Only the first 35 rows of the buffer are drawn.
            graphics.drawRGB(this.wavePixels, 0, 87, 45 + offsetX, 15 + item * 30 + offsetY, 87, 35, true);
         } else {
            // Unselected items are queued at priority 2, using the same strip rectangles.
            SpriteRenderer.addImageFromInts(SpriteRenderer.SPRITE_ID_MENU_CHAR, 45 + offsetX, 15 + item * 30 + offsetY, this.menuItemRects[items[item]], SpriteRenderer.ANCHOR_TOP, (byte)0, 2);
         }
      }

      // The cursor sits 25 pixels left of the item and 5 pixels below the item's top.
      SpriteRenderer.addImageFromBytes(SpriteRenderer.SPRITE_ID_BONEICON, 20 + offsetX, 20 + stateCounter * 30 + offsetY, cursorFrames[this.cursorFrame], SpriteRenderer.ANCHOR_TOP, (byte)0, 2);
      if (++this.cursorFrame >= cursorFrames.length) {
         this.cursorFrame = 0;
      }

   }

   /**
    * Truncates the angle to a 10 degree step, then folds it into the quarter table. Steps 0 to 9
    * read directly, 10 to 18 mirrored, 19 to 27 negated, and 28 to 36 mirrored and negated. The
    * result is 16.16 fixed point, with 65536 standing for 1. Example: 200 gives step 20 and
    * -P_TABLE[2] = -22415. Steps outside 0 to 36 index outside the table, so the angle must stay
    * within 0 to 369.
    */
   private static int sinDegrees(int degrees) {
      int step = degrees / 10;
      if (step <= 9) {
         return P_TABLE[step];
      }
      if (step <= 18) {
         return P_TABLE[18 - step];
      }
      if (step <= 27) {
         return -P_TABLE[step - 18];
      }
      return -P_TABLE[36 - step];
   }

   /**
    * Uses cos x = sin(x + 90), but above 270 it subtracts 270 instead, so the sine argument stays
    * within range. Example: 300 becomes sin 30 = 32768, one half.
    */
   private static int cosDegrees(int degrees) {
      return degrees <= 270 ? sinDegrees(degrees + 90) : sinDegrees(degrees - 270);
   }

   /**
    * Same background, wave and cursor drawing as the main menu, with five positions. The byte list
    * maps position k to what keyPressed's game-menu case runs when stateCounter is k: resume,
    * settings, help, about, main menu.
    */
   private void drawGameMenu(Graphics graphics) {
      byte[][] cursorFrames = new byte[][]{{0, 0, 19, 9}, {19, 0, 16, 9}, {35, 0, 10, 9}, {45, 0, 16, 9}};
      this.drawScrollingBackground(graphics);
      int offsetX = 32;
      int offsetY = 20;
      if (menuImage == null) {
         this.menuPixels = new int[15225];
         menuImage = Image.createImage(87, 175);
         menuImage.getGraphics().drawImage(SpriteRenderer.getImage(SpriteRenderer.SPRITE_ID_MENU_CHAR), 0, 0, 0);
         menuImage.getRGB(this.menuPixels, 0, 87, 0, 0, 87, 175);
      }

      byte[] items = new byte[]{1, 3, 4, 5, 2};

      for(int item = 0; item < items.length; ++item) {
         if (stateCounter == item) {
            // the selected item is drawn with its pixel columns shifted along a sine wave
            this.wavePixels = new int[3306];

            for(int row = 0; row < 25; ++row) {
               for(int column = 0; column < 87; ++column) {
                  if (row == 0) {
                     this.waveOffsets[column] = (byte)(sinDegrees((this.frameCount * 2 + column) % 36 * 10) >> 14);
                  }

                  if (this.waveOffsets[column] + row > -3 && this.waveOffsets[column] + row < 35) {
                     this.wavePixels[(this.waveOffsets[column] + row + 3) * 87 + column] = this.menuPixels[(row + this.menuItemRects[items[item]][1]) * 87 + column];
                  }
               }
            }

            graphics.drawRGB(this.wavePixels, 0, 87, 45 + offsetX, 15 + item * 30 + offsetY, 87, 35, true);
         } else {
            SpriteRenderer.addImageFromInts(SpriteRenderer.SPRITE_ID_MENU_CHAR, 45 + offsetX, 15 + item * 30 + offsetY, this.menuItemRects[items[item]], SpriteRenderer.ANCHOR_TOP, (byte)0, 2);
         }
      }

      SpriteRenderer.addImageFromBytes(SpriteRenderer.SPRITE_ID_BONEICON, 20 + offsetX, 20 + stateCounter * 30 + offsetY, cursorFrames[this.cursorFrame], SpriteRenderer.ANCHOR_TOP, (byte)0, 2);
      if (++this.cursorFrame >= cursorFrames.length) {
         this.cursorFrame = 0;
      }

   }

   /**
    * Fills a screen-sized rectangle at the camera position. That rectangle lands on the visible
    * area when the Graphics has been translated by minus the camera, as paint does for several
    * states.
    */
   public void fillScreen(Graphics graphics, int color) {
      graphics.setColor(color);
      graphics.fillRect(GameLevel.cameraX, GameLevel.cameraY, SCREEN_WIDTH, SCREEN_HEIGHT);
   }

   /**
    * stateCounter is both the timer and the text position: the title drops 5 pixels per frame (y
    * 50 at frame 10, 125 at frame 25), and the next frame opens the main menu.
    */
   private void drawGameOver() {
      if (++stateCounter > 25) {
         changeState(STATE_MAIN_MENU);
      } else {
         SpriteRenderer.addText(SpriteRenderer.DRAW_TEXT, "游戏结束", 120, Math.min(stateCounter * 5, 160), 17, 1193046, 0);
      }

   }

   /**
    * Queues the menu background at priority 0 and the menu character above it at priority 1.
    */
   public final void drawLogo(Graphics graphics) {
      SpriteRenderer.addImageSprite(SpriteRenderer.SPRITE_ID_MENUBG, 0, 0, SpriteRenderer.ANCHOR_TOP, (byte)0, 0);
      SpriteRenderer.addImageSprite(SpriteRenderer.SPRITE_ID_MENUCHAR, 2, 5, SpriteRenderer.ANCHOR_TOP, (byte)0, 1);
   }

   /**
    * Shows the logo for the given state, centred on white, for 14 frames. On the 15th frame it
    * passes KEY_NUM0 to keyPressed, which advances the state and frees the image exactly as a real
    * key would, so any real key press skips ahead earlier.
    */
   private void drawLogoScreen(Graphics graphics, int logoState) {
      Image image = null;
      switch(logoState) {
      case STATE_LOGO_FIRST:
         image = SpriteRenderer.getImage(SpriteRenderer.SPRITE_ID_MONTERNET);
         break;
      case STATE_LOGO_SECOND:
         image = SpriteRenderer.getImage(SpriteRenderer.SPRITE_ID_SP);
         break;
      case STATE_LOGO_THIRD:
         image = SpriteRenderer.getImage(SpriteRenderer.SPRITE_ID_CP);
         break;
      default:
         break;
      }

      if (++stateCounter < 15) {
         this.fillScreen(graphics, 16777215);
         graphics.drawImage(image, 120, 160, 1 | 2);
      } else {
         this.keyPressed(KEY_NUM0);
      }

   }

   /**
    * Each frame is counted, the current state's screen is drawn, then the queued sprites are
    * flushed. States that translate by minus the camera draw at fixed positions plus
    * GameLevel.cameraX/Y. The state may change inside the switch, but the queue built this frame
    * is still flushed.
    */
   protected void paint(Graphics graphics) {
      ++this.frameCount;
      graphics.setFont(font);
      switch(currentState) {
      case STATE_LOGO_FIRST:
         this.drawLogoScreen(graphics, STATE_LOGO_FIRST);
         break;
      case STATE_LOGO_SECOND:
         this.drawLogoScreen(graphics, STATE_LOGO_SECOND);
         break;
      case STATE_LOGO_THIRD:
         this.drawLogoScreen(graphics, STATE_LOGO_THIRD);
         break;
      case STATE_LOADING:
         graphics.translate(-GameLevel.cameraX, -GameLevel.cameraY);
         this.fillScreen(graphics, 0);
         this.drawLoading(graphics);
         break;
      case STATE_MAIN_MENU:
         this.fillScreen(graphics, 0);
         this.drawMainMenu(graphics);
         break;
      case STATE_GAME_MENU:
         graphics.translate(-GameLevel.cameraX, -GameLevel.cameraY);
         this.drawGameMenu(graphics);
         break;
      case STATE_SETTINGS:
         graphics.translate(-GameLevel.cameraX, -GameLevel.cameraY);
         this.drawSettings(graphics);
         break;
      case STATE_HELP:
         graphics.translate(-GameLevel.cameraX, -GameLevel.cameraY);
         this.fillScreen(graphics, 0);
         this.drawHelp(graphics);
         break;
      case STATE_ABOUT:
         this.fillScreen(graphics, 0);
         this.drawAbout(graphics);
         break;
      case STATE_PLAYING:
         // update runs before paint, so each frame shows the scene after this step.
         this.scene.update();
         this.scene.paint(graphics, true);
         // After one full frame of the scene, this returns to PAUSED without changeState, so
         // stateCounter and previousState stay as they were.
         if (this.pendingPause) {
            currentState = STATE_PAUSED;
         }
         break;
      case STATE_CONTINUE_MENU:
         this.fillScreen(graphics, 0);
         this.drawContinueMenu();
         break;
      case STATE_PAUSED:
         // Only the label is drawn, with nothing clearing the screen first. pendingPause is
         // cleared here so the next resume does not pause again at once.
         graphics.setColor(16777215);
         graphics.drawString("暂停", 120, 160, 16 | 1);
         this.pendingPause = false;
         break;
      case STATE_DIALOG:
         // The scene is painted but not updated, so play stays frozen behind the dialog.
         this.scene.paint(graphics, true);
         this.drawDialog(graphics, GameLevel.cameraX, GameLevel.cameraY);
         break;
      case STATE_TRANSITION_IN:
         // The level is painted without being updated while the curtain opens over it.
         this.scene.paint(graphics, false);
         this.drawTransitionIn(graphics, GameLevel.cameraX, GameLevel.cameraY);
         break;
      case STATE_TRANSITION_OUT:
         this.drawTransitionOut(graphics);
         break;
      case STATE_LEVEL_INTRO:
         this.drawLevelIntro(graphics);
         break;
      case STATE_SPLASH:
         this.drawSplashScreen(graphics);
         break;
      case STATE_GAME_OVER:
         this.fillScreen(graphics, 0);
         this.drawGameOver();
         break;
      case STATE_SOUND_PROMPT:
         this.drawSoundPrompt(graphics);
         break;
      default:
         break;
      }

      this.flushSprites(graphics);
   }

   /**
    * For phases 0 to 6 the player is kept airborne and in player state 1 until its x passes 25.
    * Then the dialog numbered phase + 1 is shown, input is unlocked and the player goes to state
    * 9. STATE_LOADING and STATE_PAUSED are passed here only for those values, 1 and 9. The player
    * updates every frame and the camera's x is pinned to 0.
    */
   private void drawLevelIntro(Graphics graphics) {
      switch(this.scene.phase) {
      case 0:
      case 1:
      case 2:
      case 3:
      case 4:
      case 5:
      case 6:
         this.scene.player.onGround = false;
         if (this.scene.player.state != 1) {
            this.scene.player.changeState(STATE_LOADING);
         }

         if (this.scene.player.posX > 25) {
            this.scene.showDialog(this.scene.phase + 1);
            Player2.inputLocked = false;
            this.scene.player.changeState(STATE_PAUSED);
         }
         break;
      default:
         break;
      }

      this.scene.player.update();
      GameLevel.setCamera(0, GameLevel.cameraY);
      this.scene.paint(graphics, true);
   }

   /**
    * Three choices 20 pixels apart; the icon's y follows stateCounter (73, 93 or 113), which the
    * continue-menu keys keep within 0 to 2.
    */
   private void drawContinueMenu() {
      GameLevel.setCamera(0, 0);
      SpriteRenderer.addText(SpriteRenderer.DRAW_TEXT, "继续游戏", 120, 70, 17, 1193046, 1);
      SpriteRenderer.addText(SpriteRenderer.DRAW_TEXT, "回主菜单", 120, 90, 17, 1193046, 1);
      SpriteRenderer.addText(SpriteRenderer.DRAW_TEXT, "退出游戏", 120, 110, 17, 1193046, 1);
      SpriteRenderer.addImageRegion(SpriteRenderer.SPRITE_ID_MUSIC, 70, 73 + stateCounter * 20, 0, 0, 11, 21, SpriteRenderer.ANCHOR_TOP, (byte)0, 0);
   }

   private void drawLoading(Graphics graphics) {
      // Positions add the camera because paint translated by minus it for this state. The red bar
      // is stateCounter tenths of 240 pixels wide: 120 at step 5, full width at 10.
      SpriteRenderer.addText(SpriteRenderer.DRAW_TEXT, "加载中", 120 + GameLevel.cameraX, 160 + GameLevel.cameraY - 15, 17, 16777215, 10);
      SpriteRenderer.addFilledShape(SpriteRenderer.DRAW_RECT, 0 + GameLevel.cameraX, 160 + GameLevel.cameraY + 10, stateCounter * 240 / 10, 2, true, SpriteRenderer.ANCHOR_TOP, 16711680, 10);
      // loadStep runs before the increment, so it gets the steps 0 to 10 once each. At 11 the
      // level fades in.
      this.loadStep(stateCounter);
      if (++stateCounter >= 11) {
         changeState(STATE_TRANSITION_IN);
      }

   }

   // one loading step per frame of the loading screen
   public void loadStep(int step) {
      switch(step) {
      case 1:
         this.playMusic(-1);
         break;
      case 3:
         this.scene.initLevel();
         break;
      case 7:
         SpriteRenderer.getImage(SpriteRenderer.SPRITE_ID_INTERFACE);
         break;
      case 9:
         try {
            this.saveGame();
         } catch (Exception e) {
         }
         break;
      default:
         break;
      }

   }

   /**
    * While open, each frame queues the box, picks the text for dialogIndex and shows two
    * seven-character lines from dialogLine. When closing, it leaves the dialog in the same frame.
    * Index 8 ends the game through phase 7 and the outgoing curtain. Index 4 adds a trap effect at
    * x -200 before play resumes. The rest simply resume, with the player put in state 9.
    */
   private void drawDialog(Graphics graphics, int x, int y) {
      graphics.setFont(font);
      if (!this.dialogClosing) {
         this.drawPanel(graphics, x, y + 320, 239, stateCounter * 10);
         switch(this.dialogIndex) {
         case 0:
            this.dialogText = new String[]{""};
            break;
         case 1:
            this.dialogText = new String[]{"可恶的乌贼精抢走了漂亮的美眉们,我一定要把她们救回来"};
            break;
         case 2:
            this.dialogText = new String[]{"考验我的勇气的时候到了,为了心爱的美眉,我必须从这里跳下去"};
            break;
         case 3:
            this.dialogText = new String[]{"这么炎热的沙漠,那条可怜的老乌贼不怕给晒成鱼干吗?"};
            break;
         case 4:
            this.dialogText = new String[]{"我好像听到后面有什么东西正向这边过来..."};
            break;
         case 5:
            this.dialogText = new String[]{"就快到乌贼精的老窝了,这里的蜘蛛朋友或许能帮我到达那里"};
            break;
         case 6:
            this.dialogText = new String[]{"就是这里了,不过我得先救下其余的女孩子们"};
            break;
         case 7:
            this.dialogText = new String[]{"可恶的老乌贼,我要替那些可怜的女孩子好好的教训教训你"};
            break;
         case 8:
            this.dialogText = new String[]{"终于搞定了.救了那么多美眉,不知道有没有对我有意思的呢?!"};
            break;
         default:
            break;
         }

         // two lines of seven characters each, starting at the current line
         for(int line = this.dialogLine; line < 2 + this.dialogLine; ++line) {
            // (length + 6) / 7 is the number of seven-character lines, rounded up; on the last
            // line the rest of the text is drawn and the loop stops. Example: 26 characters make 4
            // lines, so with dialogLine 2 the box shows characters 14 to 20 and 21 to 25.
            if (line >= (this.dialogText[0].toCharArray().length + 6) / 7 - 1) {
               // The two rows sit at y + 277 and y + 296, at priority 103, above the box queued at
               // 100.
               SpriteRenderer.addText(SpriteRenderer.DRAW_TEXT, this.dialogText[0].substring(line * 7), x + 120, y + 320 - 36 + 19 * (line - this.dialogLine) - 7, 16 | 1, 16777215, 103);
               break;
            }

            SpriteRenderer.addText(SpriteRenderer.DRAW_TEXT, this.dialogText[0].substring(line * 7, line * 7 + 7), x + 120, y + 320 - 36 + 19 * (line - this.dialogLine) - 7, 16 | 1, 16777215, 103);
         }
      } else {
         // Closing runs once, because every branch below changes state, and that resets
         // stateCounter.
         this.drawPanel(graphics, x, y + 320, 239, (4 - stateCounter) * 10);
         if (this.dialogIndex == 8) {
            this.scene.phase = 7;
            changeState(STATE_TRANSITION_OUT);
         } else if (this.dialogIndex == 4) {
            this.scene.addEffect(-200, 152, SpriteRenderer.SPRITE_ID_TRAP2, false, 6, 72, 72, 0, 1, this.scene.effects);
            changeState(STATE_PLAYING);
            this.scene.player.changeState(STATE_PAUSED);
         } else {
            changeState(STATE_PLAYING);
            this.scene.player.changeState(STATE_PAUSED);
         }

         this.dialogClosing = false;
         this.dialogLine = 0;
      }

      // The cap stops the count from overflowing while a dialog stays open, and falling back to 5
      // keeps it above 4, which keyPressed needs before it advances. After a changeState above,
      // this makes the new state start at 1.
      stateCounter = stateCounter > 100 ? 5 : stateCounter + 1;
   }

   /**
    * Closes a curtain of black 24 pixel cells, with odd rows offset by half a cell. Each rectangle
    * is 2 * counter wide and starts 12 - counter into its cell, so it grows from the centre: at
    * counter 6 it covers the middle 12 pixels, and at 12 the whole cell. After that, phase 7 leads
    * to game over, zero health to the continue menu, and anything else to loading.
    */
   private void drawTransitionOut(Graphics graphics) {
      GameLevel.setCamera(0, 0);
      if (stateCounter <= 12) {
         for(int row = 0; row < 14; ++row) {
            for(int column = 0; column < 12; ++column) {
               SpriteRenderer.addFilledShape(SpriteRenderer.DRAW_RECT, column * 24 - row % 2 * 24 / 2 + (12 - stateCounter), row * 24, stateCounter * 2, 24, true, SpriteRenderer.ANCHOR_TOP, 0, 200);
            }
         }
      } else if (this.scene.phase == 7) {
         changeState(STATE_GAME_OVER);
      } else if (this.scene.player.health <= 0) {
         changeState(STATE_CONTINUE_MENU);
         // Set to -1 so the increment below leaves the continue menu's selection at 0.
         stateCounter = -1;
      } else {
         changeState(STATE_LOADING);
      }

      ++stateCounter;
   }

   /**
    * The reverse of drawTransitionOut, drawn over the level at the camera position: each rectangle
    * is 24 - 2 * counter wide and starts counter into its cell. It shrinks to the centre and
    * vanishes at 12, after which the level intro runs.
    */
   private void drawTransitionIn(Graphics graphics, int x, int y) {
      if (stateCounter <= 12) {
         for(int row = 0; row < 14; ++row) {
            for(int column = 0; column < 12; ++column) {
               SpriteRenderer.addFilledShape(SpriteRenderer.DRAW_RECT, x + column * 24 - row % 2 * 24 / 2 + stateCounter, y + row * 24, 24 - stateCounter * 2, 24, true, SpriteRenderer.ANCHOR_TOP, 0, 200);
            }
         }
      } else {
         changeState(STATE_LEVEL_INTRO);
      }

      ++stateCounter;
   }

   private void drawAbout(Graphics graphics) {
      SpriteRenderer.addText(SpriteRenderer.DRAW_TEXT, "关      于", 120, 20, 16 | 1, 1193046, 1);
      graphics.setFont(font);

      for(int i = 0; i < ABOUT_LINES.length; ++i) {
         SpriteRenderer.addText(SpriteRenderer.DRAW_TEXT, ABOUT_LINES[i], 120, 45 + i * 18, 16 | 1, 1193046, 1);
      }

   }

   /**
    * Pages hold 8 lines; 39 lines make (39 - 1) / 8 + 1 = 5 pages, the last holding 7. An
    * out-of-range page is wrapped back by adding the page count and taking the remainder, so -1
    * becomes 4. Each arrow shows only when a page exists in its direction.
    */
   private void drawHelp(Graphics graphics) {
      int linesPerPage = 8;
      this.helpPageCount = (HELP_LINES.length - 1) / linesPerPage + 1;
      if (stateCounter >= this.helpPageCount || stateCounter < 0) {
         stateCounter = (stateCounter + this.helpPageCount) % this.helpPageCount;
      }

      int firstLine = stateCounter * linesPerPage;
      SpriteRenderer.addText(SpriteRenderer.DRAW_TEXT, "游戏帮助", 121 + GameLevel.cameraX, 20 + GameLevel.cameraY, 17, 15790335, 111);

      for(int i = 0; i < linesPerPage && firstLine + i < HELP_LINES.length; ++i) {
         SpriteRenderer.addText(SpriteRenderer.DRAW_TEXT, HELP_LINES[firstLine + i], GameLevel.cameraX + 120, 55 + i * 30 + GameLevel.cameraY, 17, 15790335, 111);
      }

      if (stateCounter != 0) {
         SpriteRenderer.addText(SpriteRenderer.DRAW_TEXT, "<<", 119 + GameLevel.cameraX, 280 + GameLevel.cameraY, 24, 15790335, 111);
      }

      if (stateCounter != this.helpPageCount - 1) {
         SpriteRenderer.addText(SpriteRenderer.DRAW_TEXT, ">>", 121 + GameLevel.cameraX, 280 + GameLevel.cameraY, SpriteRenderer.ANCHOR_TOP, 15790335, 111);
      }

   }

   // -1 stops the music, any other value plays that track
   public void playMusic(int track) {
      // Sound off skips everything, including a stop request.
      if (!this.soundOn) {
         return;
      }
      if (track == -1) {
         MusicPlayer.stopTrack();
         return;
      }
      MusicPlayer.playTrack(track);
   }

   /**
    * Uses the same state switch as paint, handling one key per call. Menus use stateCounter as the
    * cursor, wrap it at both ends and play track 6 on each move. Confirm is soft left, fire or 5,
    * and soft right goes back where that is offered.
    */
   public void keyPressed(int keyCode) {
      this.lastKey = keyCode;
      switch(currentState) {
      case STATE_LOGO_FIRST:
         SpriteRenderer.clearImage(SpriteRenderer.SPRITE_ID_MONTERNET);
         changeState(STATE_LOGO_SECOND);
         break;
      case STATE_LOGO_SECOND:
         SpriteRenderer.clearImage(SpriteRenderer.SPRITE_ID_SP);
         changeState(STATE_LOGO_THIRD);
         break;
      case STATE_LOGO_THIRD:
         SpriteRenderer.clearImage(SpriteRenderer.SPRITE_ID_CP);
         changeState(STATE_SOUND_PROMPT);
         break;
      case STATE_MAIN_MENU:
         switch(keyCode) {
         case KEY_SOFT_LEFT:
         case KEY_FIRE:
         case KEY_NUM5:
            // Position 0 reads the saved phase and position 1 restarts from phase 0; both go
            // through the loading screen.
            switch(stateCounter) {
            case 0:
               SpriteRenderer.clearImage(SpriteRenderer.SPRITE_ID_MENUBG);
               // With no saved record the phase is left unchanged.
               this.loadGame();
               changeState(STATE_LOADING);
               break;
            case 1:
               this.scene.phase = 0;
               changeState(STATE_LOADING);
               break;
            case 2:
               changeState(STATE_SETTINGS);
               break;
            case 3:
               changeState(STATE_HELP);
               stateCounter = 0;
               break;
            case 4:
               changeState(STATE_ABOUT);
               break;
            case 5:
               GameMIDlet.shutdown();
               break;
            default:
               break;
            }
            break;
         case KEY_DOWN:
         case KEY_NUM8:
            this.playMusic(6);
            this.downHeld = true;
            if (stateCounter < 5) {
               ++stateCounter;
               break;
            }
            stateCounter = 0;
            break;
         case KEY_UP:
         case KEY_NUM2:
            this.playMusic(6);
            if (stateCounter > 0) {
               --stateCounter;
               break;
            }
            stateCounter = 5;
            break;
         default:
            break;
         }
         break;
      case STATE_GAME_MENU:
         switch(keyCode) {
         case KEY_SOFT_LEFT:
         case KEY_FIRE:
         case KEY_NUM5:
            switch(stateCounter) {
            case 0:
               changeState(STATE_PLAYING);
               break;
            case 1:
               changeState(STATE_SETTINGS);
               break;
            case 2:
               changeState(STATE_HELP);
               break;
            case 3:
               changeState(STATE_ABOUT);
               break;
            case 4:
               changeState(STATE_MAIN_MENU);
               GameLevel.setCamera(0, 0);
               break;
            default:
               break;
            }
            break;
         case KEY_DOWN:
         case KEY_NUM8:
            this.playMusic(6);
            this.downHeld = true;
            if (stateCounter < 4) {
               ++stateCounter;
               break;
            }
            stateCounter = 0;
            break;
         case KEY_UP:
         case KEY_NUM2:
            this.playMusic(6);
            this.upHeld = true;
            if (stateCounter > 0) {
               --stateCounter;
               break;
            }
            stateCounter = 4;
            break;
         default:
            break;
         }
         break;
      case STATE_SETTINGS:
         switch(keyCode) {
         case KEY_SOFT_RIGHT:
            // Returns to whichever screen opened settings; changeState clears the counter, so that
            // menu's cursor starts at its first item.
            changeState(previousState);
            break;
         case KEY_SOFT_LEFT:
         case KEY_FIRE:
         case KEY_NUM5:
            this.soundOn = !this.soundOn;
            break;
         default:
            break;
         }
         break;
      case STATE_HELP:
         switch(keyCode) {
         case KEY_SOFT_RIGHT:
            stateCounter = 0;
            changeState(previousState);
            break;
         case KEY_RIGHT:
         case KEY_NUM6:
            // The keys stop at the first and last page, while drawHelp wraps an out-of-range page.
            if (stateCounter < this.helpPageCount - 1) {
               ++stateCounter;
            }
            break;
         case KEY_LEFT:
         case KEY_NUM4:
            if (stateCounter > 0) {
               --stateCounter;
            }
            break;
         default:
            break;
         }
         break;
      case STATE_ABOUT:
         switch(keyCode) {
         case KEY_SOFT_RIGHT:
            changeState(previousState);
            break;
         default:
            break;
         }
         break;
      case STATE_PLAYING:
         // The scene sees every key, soft keys included, before the soft keys switch state.
         this.scene.handleKey(keyCode);
         switch(keyCode) {
         case KEY_SOFT_RIGHT:
            changeState(STATE_PAUSED);
            break;
         case KEY_SOFT_LEFT:
            changeState(STATE_GAME_MENU);
            break;
         default:
            break;
         }
         break;
      case STATE_CONTINUE_MENU:
         switch(keyCode) {
         case KEY_SOFT_LEFT:
         case KEY_FIRE:
         case KEY_NUM5:
            switch(stateCounter) {
            case 0:
               changeState(STATE_LOADING);
               break;
            case 1:
               changeState(STATE_MAIN_MENU);
               break;
            case 2:
               GameMIDlet.shutdown();
               break;
            default:
               break;
            }
            break;
         case KEY_DOWN:
         case KEY_NUM8:
            // The cursor wraps within 0 to 2 in both directions.
            stateCounter = stateCounter + 1 >= 3 ? 0 : stateCounter + 1;
            break;
         case KEY_UP:
         case KEY_NUM2:
            stateCounter = stateCounter - 1 <= -1 ? 2 : stateCounter - 1;
            break;
         default:
            break;
         }
         break;
      case STATE_PAUSED:
         switch(keyCode) {
         case KEY_SOFT_RIGHT:
            changeState(STATE_PLAYING);
            break;
         default:
            break;
         }
         break;
      case STATE_DIALOG:
         switch(keyCode) {
         case KEY_FIRE:
         case KEY_NUM5:
            // Ignored while closing and during the first five frames of the dialog, so the text
            // cannot be skipped as soon as the box appears.
            if (!this.dialogClosing && stateCounter > 4) {
               // Advances until the last line is the top one shown; the press after that starts
               // closing, with the counter reset for the closing frame.
               if (this.dialogLine < (this.dialogText[0].toCharArray().length + 6) / 7 - 1) {
                  ++this.dialogLine;
               } else {
                  this.dialogClosing = true;
                  stateCounter = 0;
               }
            }
            break;
         default:
            break;
         }
         break;
      case STATE_SOUND_PROMPT:
         switch(keyCode) {
         // Soft right turns sound off. Soft left, fire or 5 turns it on and starts track 0. Either
         // way the splash screen follows.
         case KEY_SOFT_RIGHT:
            this.soundOn = false;
            changeState(STATE_SPLASH);
            break;
         case KEY_SOFT_LEFT:
         case KEY_FIRE:
         case KEY_NUM5:
            this.soundOn = true;
            this.playMusic(0);
            changeState(STATE_SPLASH);
            break;
         default:
            break;
         }
         break;
      default:
         break;
      }

   }

   public void keyReleased(int keyCode) {
      // Only play and the two menus react to releases.
      if (currentState == STATE_PLAYING) {
         this.scene.handleKeyRelease(keyCode);
      } else if (currentState == STATE_MAIN_MENU || currentState == STATE_GAME_MENU) {
         this.upHeld = false;
         this.downHeld = false;
      }

   }

   /**
    * Queued at priority 100, below the dialog text at 103, and anchored by its bottom edge at y.
    */
   public void drawPanel(Graphics graphics, int x, int y, int width, int height) {
      SpriteRenderer.addImageSprite(SpriteRenderer.SPRITE_ID_BOX, x, y, SpriteRenderer.ANCHOR_BOTTOM, (byte)0, 100);
   }

   /**
    * Draws the frame's queue in ascending priority and then empties it, so a sprite stays visible
    * only if it is queued again every frame.
    */
   private void flushSprites(Graphics graphics) {
      this.sortSprites();

      for(int i = 0; i < SpriteRenderer.drawQueueLength; ++i) {
         SpriteRenderer.drawSprite(graphics, SpriteRenderer.drawQueue[i]);
      }

      SpriteRenderer.drawQueueLength = 0;
   }

   // insertion sort of the queued sprites by their draw order
   private void sortSprites() {
      for(int i = 1; i < SpriteRenderer.drawQueueLength; ++i) {
         // Strict less-than keeps sprites of equal priority in queue order, and higher priorities
         // end up later, drawn on top. Example: priorities 2, 0, 1 are drawn as 0, 1, 2.
         if (SpriteRenderer.priority[SpriteRenderer.drawQueue[i]] < SpriteRenderer.priority[SpriteRenderer.drawQueue[i - 1]]) {
            int sprite = SpriteRenderer.drawQueue[i];
            int position = i - 1;

            // Shifts larger entries right by one until the sprite's slot is found; the body runs
            // at least once because the check above already found one larger entry.
            do {
               SpriteRenderer.drawQueue[position + 1] = SpriteRenderer.drawQueue[position];
            } while(--position >= 0 && SpriteRenderer.priority[sprite] < SpriteRenderer.priority[SpriteRenderer.drawQueue[position]]);

            SpriteRenderer.drawQueue[position + 1] = sprite;
         }
      }

   }

   /**
    * On becoming visible while paused, play runs for one frame so the scene is painted behind the
    * pause label, then paint switches back to PAUSED through pendingPause.
    */
   public void showNotify() {
      if (currentState == STATE_PAUSED) {
         changeState(STATE_PLAYING);
         this.pendingPause = true;
         this.repaint();
      }

   }

   public void hideNotify() {
      // Only play is paused; every other screen keeps its state while hidden.
      if (currentState == STATE_PLAYING) {
         changeState(STATE_PAUSED);
      }

   }

   /**
    * Opens the store named kbz, creating it when absent. A failure is printed and leaves the
    * recordStore field as it was.
    */
   private void openRecordStore() {
      try {
         this.recordStore = RecordStore.openRecordStore("kbz", true);
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Stores the scene phase as one byte in record 1. setRecord throws when that record does not
    * exist, and the catch adds the record instead; in a new store it gets ID 1, since record IDs
    * start at 1.
    */
   public void saveGame() throws Exception {
      this.openRecordStore();
      ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
      DataOutputStream dataStream = new DataOutputStream(byteStream);
      dataStream.writeByte(this.scene.phase);
      byte[] data = byteStream.toByteArray();
      byteStream.close();
      dataStream.close();

      try {
         this.recordStore.setRecord(1, data, 0, data.length);
      } catch (Exception e) {
         this.recordStore.addRecord(data, 0, data.length);
      }

      this.recordStore.closeRecordStore();
   }

   /**
    * Reads the phase byte back from record 1. With no records the phase is left as it is and true
    * is returned, while any exception returns false.
    */
   public boolean loadGame() {
      this.openRecordStore();

      try {
         if (this.recordStore.getNumRecords() < 1) {
            this.recordStore.closeRecordStore();
            return true;
         }

         ByteArrayInputStream byteStream = new ByteArrayInputStream(this.recordStore.getRecord(1));
         DataInputStream dataStream = new DataInputStream(byteStream);
         this.scene.phase = dataStream.readByte();
         byteStream.close();
         dataStream.close();
         this.recordStore.closeRecordStore();
         return true;
      } catch (Exception e) {
         e.printStackTrace();
         return false;
      }
   }

   /**
    * Shows the full-screen image for 20 frames, then stops the music started at the sound prompt
    * and opens the main menu.
    */
   public void drawSplashScreen(Graphics graphics) {
      graphics.translate(0, 0);
      GameLevel.setCamera(0, 0);
      graphics.drawImage(SpriteRenderer.getImage(SpriteRenderer.SPRITE_ID_OPEN), 0, 0, 20);
      if (++stateCounter >= 20) {
         this.playMusic(-1);
         changeState(STATE_MAIN_MENU);
      }

   }

   /**
    * The one setting is sound, shown as 开 or 关 beside its label. The back hint is anchored by its
    * bottom-right corner at the screen's corner.
    */
   private void drawSettings(Graphics graphics) {
      this.fillScreen(graphics, 0);
      SpriteRenderer.addText(SpriteRenderer.DRAW_TEXT, "游戏设置", 121 + GameLevel.cameraX, 30 + GameLevel.cameraY, 17, 15790335, 1);
      SpriteRenderer.addText(SpriteRenderer.DRAW_TEXT, "声音", 70 + GameLevel.cameraX, 90 + GameLevel.cameraY, 16 | 1, 16777215, 1);
      SpriteRenderer.addText(SpriteRenderer.DRAW_TEXT, this.soundOn ? "开" : "关", 110 + GameLevel.cameraX, 90 + GameLevel.cameraY, 16 | 1, 16777215, 1);
      SpriteRenderer.addText(SpriteRenderer.DRAW_TEXT, "返回", 239 + GameLevel.cameraX, 319 + GameLevel.cameraY, 40, 15790335, 111);
   }

   /**
    * The question is centred, with yes at the bottom left and no at the bottom right, matching the
    * soft keys that keyPressed's sound-prompt case reads.
    */
   public void drawSoundPrompt(Graphics graphics) {
      this.fillScreen(graphics, 0);
      SpriteRenderer.addText(SpriteRenderer.DRAW_TEXT, "是否开启音乐", 120, 160, 33, 16777215, 50);
      SpriteRenderer.addText(SpriteRenderer.DRAW_TEXT, "是", 10, 305, 33, 16777215, 50);
      SpriteRenderer.addText(SpriteRenderer.DRAW_TEXT, "否", 230, 305, 33, 16777215, 50);
   }
}
