/*
 * Keeps one level's tile map and its tables of entities, and loads them by level number from a
 * binary map resource plus arrays written in the code. It moves a shared static camera after the
 * player, answers tile and entity collision queries, and queues draw calls to SpriteRenderer.
 * Calls go in this order: the constructor fixes the view size, then loadLevel clears the old
 * tables, places the camera, reads the map and fills the tables for that level. The hit methods
 * hand their results back through targetX, targetY, moveSpeedX, moveSpeedY and facingRight, and
 * they change entity states. The draw and update methods then advance those states and queue the
 * sprites.
 */
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

public final class GameLevel {
   static final int ZERO = 0;
   /**
    * View size and camera are static, so every GameLevel instance and the static drawing helpers
    * share one set of values.
    */
   static int viewWidth;
   static int viewHeight;
   static byte tileWidth;
   static byte tileHeight;
   /**
    * [0] is the map width in columns and [1] is the height in rows, both counted in tiles, as read
    * by loadMap.
    */
   int[] mapSize;
   /**
    * Holds one flag word per tile type, indexed by the low six bits of a tile byte and checked bit
    * by bit with SpriteRenderer.testBit.
    */
   short[] tileFlags;
   String[] tileNames;
   static int cameraX;
   static int cameraY;
   /**
    * targetX, targetY, facingRight and the move speeds are outputs that the hit and touch methods
    * set just before they return true.
    */
   short targetY;
   short targetX;
   boolean facingRight;
   byte moveSpeedX;
   byte moveSpeedY;
   byte spare;
   /**
    * One byte per cell, column-major (index = column * rows + row); -1 marks an empty cell.
    */
   byte[] tileMap;
   byte levelId;
   /**
    * Each entity table holds rows of shorts that start with x and y; the later values are
    * described at the methods that read them.
    */
   short[][] pickups;
   short[][] spikes;
   short[][] switches;
   short[][] movingPlatforms;
   short[][] decorations;
   short[][] gates;
   short[][] bushes;
   short[][] enemies;
   short[][] tileDirections;
   /**
    * Indexed [walker][trail slot][x, y, direction, active]; slot 0 is the head and the other slots
    * are its earlier positions.
    */
   short[][][] animatedSprites;
   short[][] creatures;
   short[][] elevators;
   byte[][] playerSprites;
   byte[][] itemSprites;
   byte[][] characterSprites;
   byte[][] doorSprites;
   /**
    * Rows of four byte values, each handed to SpriteRenderer.addImageFromBytes; drawWalkerFrame
    * picks rows 0 to 6 by part number.
    */
   public static byte[][] walkerSprites = new byte[][]{{0, 0, 22, 30}, {22, 0, 23, 30}, {45, 0, 22, 30}, {42, 38, 31, 33}, {0, 30, 21, 41}, {21, 33, 21, 38}, {42, 30, 16, 7}};
   byte[][] signSprites;
   int frameCounter;
   public static final byte SCROLL_STEP = 50;
   byte score;

   /**
    * Drops the per-level tables so that loadLevel starts from nulls; the draw and hit methods
    * treat a null table as "none on this level".
    */
   public void unload() {
      this.tileMap = null;
      this.pickups = null;
      this.spikes = null;
      this.switches = null;
      this.movingPlatforms = null;
      this.decorations = null;
      this.tileDirections = null;
      this.animatedSprites = null;
      this.gates = null;
      this.enemies = null;
      this.creatures = null;
      this.elevators = null;
      System.gc();
   }

   /**
    * Writes the static view size that drawTileMap, followPlayer and drawScrollingBackground use,
    * and resets the camera to the origin.
    */
   public GameLevel(int width, int height) {
      this.mapSize = new int[2];
      this.playerSprites = new byte[][]{{0, 0, 37, 23}, {37, 0, 35, 23}, {72, 0, 15, 15}};
      this.itemSprites = new byte[][]{{0, 0, 11, 17}, {11, 0, 6, 17}, {17, 0, 6, 17}};
      this.characterSprites = new byte[][]{{0, 0, 28, 28}, {0, 28, 28, 28}, {28, 0, 28, 28}, {28, 28, 28, 28}};
      this.doorSprites = new byte[][]{{0, 0, 8, 6}, {0, 6, 6, 4}};
      this.signSprites = new byte[][]{{0, 0, 19, 27}, {19, 0, 21, 22}, {0, 27, 27, 14}};
      this.frameCounter = 0;
      this.score = 0;
      viewWidth = width;
      viewHeight = height;
      setCamera(0, 0);
   }

   public static void setCamera(int x, int y) {
      cameraX = x;
      cameraY = y;
   }

   /**
    * Level 0 gets every kind of table except gates, enemies and bushes, while level 6 gets only
    * its map. Any table a level does not assign stays null after unload. unload must run before
    * the new tables are assigned, or it would wipe them.
    */
   public void loadLevel(int level) {
      this.levelId = (byte)level;
      this.unload();
      this.score = 0;
      switch(this.levelId) {
      case 0:
         cameraX = 0;
         cameraY = 760;
         this.loadMap("0.dat");
         // Must run after loadMap, because it takes the tileNames array that loadMap has just
         // filled.
         SpriteRenderer.loadMapTiles(this.tileNames, 1);
         this.elevators = new short[][]{{1046, 1015, 0, 0, 0}, {260, 700, 0, 0, 0}, {1214, 1015, 0, 0, 1}};
         this.decorations = new short[][]{{27, 1038, 0}, {241, 701, 0}, {295, 269, 2}, {808, 822, 3}, {956, 918, 3}, {419, 894, 4}, {1068, 1014, 4}, {230, 151, 4}, {1064, 653, 5}, {998, 342, 5}, {1332, 126, 4}};
         this.creatures = new short[][]{{929, 922, 0, 0}, {1111, 655, 0, 0}, {168, 703, 0, 0}, {147, 415, 0, 0}, {841, 175, 0, 0}};
         this.pickups = new short[][]{{1416, 1008, -1}, {1416, 600, -1}, {432, 552, -1}, {672, 504, 1}, {1416, 432, -1}, {1416, 240, -1}, {96, 408, 1}, {48, 120, 1}};
         this.spikes = new short[][]{{1390, 120}};
         this.switches = new short[][]{{140, 151, 0, 0}, {561, 151, 1, 0}, {620, 344, 0, 0}, {1070, 344, 1, 0}};
         // Row layout is x, y, ticks done, unused, x step, y step, direction (±1), ticks per leg.
         // The first six rows have zero steps and stay put; the last row moves 3 px per tick for
         // 40 ticks.
         this.movingPlatforms = new short[][]{{625, 645, 0, 0, 0, 0, 1, 0}, {577, 669, 0, 0, 0, 0, 1, 0}, {529, 693, 0, 0, 0, 0, 1, 0}, {481, 718, 0, 0, 0, 0, 1, 0}, {433, 742, 0, 0, 0, 0, 1, 0}, {385, 766, 0, 0, 0, 0, 1, 0}, {240, 406, 0, 0, 0, 3, -1, 40}};
         break;
      case 1:
         cameraX = 0;
         cameraY = 0;
         this.loadMap("1.dat");
         SpriteRenderer.loadMapTiles(this.tileNames, 1);
         this.pickups = new short[0][];
         this.spikes = new short[][]{{216, 1630}};
         this.decorations = new short[][]{{92, 100, 3}, {187, 1636, 4}};
         break;
      case 2:
         cameraX = 0;
         cameraY = 1024;
         this.loadMap("2.dat");
         SpriteRenderer.loadMapTiles(this.tileNames, 1);
         this.gates = new short[][]{{240, 1112}};
         this.enemies = new short[][]{{358, 1132}, {1259, 1110}, {1775, 965}, {947, 893}, {529, 892}, {218, 674}, {651, 580}, {1315, 557}, {1236, 124}, {955, 290}, {745, 124}, {187, 220}};
         this.creatures = new short[][]{{1723, 1182, 0, 0}, {1757, 341, 0, 0}, {1332, 125, 0, 0}, {849, 100, 0, 0}, {318, 844, 0, 0}};
         this.decorations = new short[][]{{525, 1254, 0}, {704, 1181, 0}, {11, 916, 0}, {1660, 1181, 1}, {1670, 556, 1}, {246, 845, 2}, {698, 126, 2}, {481, 1134, 3}, {834, 1182, 4}, {1545, 964, 5}, {1544, 340, 5}, {25, 171, 5}};
         this.pickups = new short[0][];
         this.spikes = new short[0][];
         this.elevators = new short[][]{{744, 1184, 0, 0, 0}, {1581, 1184, 0, 0, 0}, {48, 920, 0, 0, 0}, {1580, 560, 0, 0, 0}, {1087, 319, 0, 0, 0}};
         break;
      case 3:
         cameraX = 0;
         cameraY = 0;
         this.loadMap("3.dat");
         SpriteRenderer.loadMapTiles(this.tileNames, 1);
         this.movingPlatforms = new short[][]{{2352, 148, 0, 0, 0, 3, -1, 48}};
         this.enemies = new short[][]{{150, 146}, {481, 149}, {879, 147}, {1170, 146}, {1440, 147}, {1834, 147}, {2148, 146}};
         break;
      case 4:
         cameraX = 0;
         cameraY = 184;
         this.loadMap("4.dat");
         SpriteRenderer.loadMapTiles(this.tileNames, 1);
         this.elevators = new short[][]{{315, 367, 0, 0, 0}};
         this.bushes = new short[][]{{107, 422}, {405, 404}, {452, 360}, {488, 305}, {548, 226}, {628, 174}, {691, 233}, {753, 204}, {800, 160}, {834, 116}, {1174, 159}, {1223, 209}, {1300, 231}, {1276, 243}, {1399, 198}, {1363, 244}, {1586, 308}, {1649, 312}, {1782, 284}, {1822, 167}, {1857, 139}};
         this.decorations = new short[][]{{311, 366, 0}, {513, 198, 4}, {1193, 75, 4}, {1885, 197, 4}};
         this.tileDirections = new short[][]{{550, 192, 0}, {742, 192, 1}, {742, 168, 2}, {672, 168, 1}, {672, 144, 0}, {720, 144, 1}, {720, 120, 0}, {888, 120, 1}, {888, 40, 2}, {550, 40, 3}, {1230, 76, 0}, {1370, 76, 3}, {1370, 96, 0}, {1428, 96, 3}, {1428, 118, 2}, {1368, 118, 3}, {1368, 140, 2}, {1304, 140, 3}, {1304, 162, 0}, {1370, 162, 3}, {1370, 186, 0}, {1428, 186, 3}, {1428, 208, 0}, {1570, 208, 3}, {1570, 300, 2}, {1230, 300, 1}};
         // Forty slots per walker, which matches the 39 that drawWalkers uses as its last trail
         // index.
         this.buildAnimFrames(new short[][]{{550, 192, 0, 0}, {1230, 76, 0, 0}}, 40);
         break;
      case 5:
         cameraX = 0;
         cameraY = 328;
         this.loadMap("5.dat");
         SpriteRenderer.loadMapTiles(this.tileNames, 1);
         this.elevators = new short[][]{{699, 295, 0, 0, 0}, {1318, 704, 0, 0, 1}, {436, 606, 0, 0, 0}, {72, 414, 0, 0, 1}, {1301, 318, 0, 0, 0}};
         this.creatures = new short[][]{{866, 435, 0, 0}, {1259, 510, 0, 0}, {1658, 702, 0, 0}, {1604, 149, 0, 0}, {182, 174, 0, 0}};
         break;
      case 6:
         cameraX = 0;
         cameraY = 112;
         this.loadMap("6.dat");
         SpriteRenderer.loadMapTiles(this.tileNames, 1);
      }

   }

   /**
    * Makes frameCount copies of each starting row, so the head and the whole trail begin on one
    * point. Each copy takes the first four values of its start row.
    */
   public void buildAnimFrames(short[][] starts, int frameCount) {
      this.animatedSprites = new short[starts.length][frameCount][starts[0].length];

      for(int i = 0; i < starts.length; ++i) {
         for(int j = 0; j < frameCount; ++j) {
            this.animatedSprites[i][j][0] = starts[i][0];
            this.animatedSprites[i][j][1] = starts[i][1];
            this.animatedSprites[i][j][2] = starts[i][2];
            this.animatedSprites[i][j][3] = starts[i][3];
         }
      }

   }

   /**
    * Row layout is x, y, step in the sequence, state and mirror flag. State 1, set by hitElevator,
    * plays the seven-step sequence 0-1-2-3-2-1-0, one step per call, and then goes back to state
    * 0. The loop runs from the last elevator to the first.
    */
   public void drawElevators(Graphics graphics) {
      if (this.elevators != null) {
         byte[] sequence = new byte[]{0, 1, 2, 3, 2, 1, 0};

         for(int i = this.elevators.length - 1; i >= 0; --i) {
            switch(this.elevators[i][3]) {
            case 0:
               this.drawPlayerFrame(this.elevators[i][0], this.elevators[i][1], sequence[0], this.elevators[i][4] != 0);
               break;
            case 1:
               this.drawPlayerFrame(this.elevators[i][0], this.elevators[i][1], sequence[this.elevators[i][2]], this.elevators[i][4] != 0);
               // The step counter reaches 7 after the last frame, and resetting it here lets the
               // next hit play the sequence from its start.
               if (++this.elevators[i][2] == sequence.length) {
                  this.elevators[i][2] = 0;
                  this.elevators[i][3] = 0;
               }
            }
         }

      }
   }

   private void drawPlayerFrame(int x, int y, int frame, boolean mirrored) {
      // groups of five: sprite part, x offset, y offset, mirrored x offset, flip flag
      byte[] parts = null;
      // Each frame has four groups of five bytes, drawn from playerSprites.
      switch(frame) {
      case 0:
         parts = new byte[]{0, 0, 0, 35, 0, 1, 37, -13, 0, 0, 2, 29, 0, 28, 0, 2, 0, -11, 57, 0};
         break;
      case 1:
         parts = new byte[]{0, 35, 0, 0, 1, 1, 0, -13, 37, 1, 2, 1, -35, 56, 0, 2, 29, 0, 28, 0};
         break;
      case 2:
         parts = new byte[]{0, 35, 0, 0, 1, 1, 0, -13, 37, 1, 2, 29, 0, 28, 0, 2, 1, -61, 56, 0};
         break;
      case 3:
         parts = new byte[]{0, 35, 0, 0, 1, 1, 0, -13, 37, 1, 2, 29, 0, 28, 0, 2, 1, -97, 56, 0};
      }

      for(int i = 0; i < parts.length; i += 5) {
         // When mirrored, the x offset comes from the fourth byte of the group and the flip flag
         // is inverted. For example, in frame 0 the group {1, 37, -13, 0, 0} is drawn at x+37 and
         // y-13 with transform 0, or at x+0 with transform 1 when mirrored.
         SpriteRenderer.addImageFromBytes(SpriteRenderer.SPRITE_ID_TEETERBOARD, x + parts[i + (mirrored ? 3 : 1)], y + parts[i + 2], this.playerSprites[parts[i]], SpriteRenderer.ANCHOR_BOTTOM, !mirrored ? (parts[i + 4] == 1 ? (byte)1 : (byte)0) : (parts[i + 4] == 1 ? (byte)0 : (byte)1), 20);
      }

   }

   /**
    * Row layout is x, y, side flag and pressed state. A switch that hitSwitch has pressed shows
    * frame 1 for exactly one call, moved 6 px right when the side flag is set, and then falls back
    * to frame 0.
    */
   public void drawSwitches() {
      if (this.switches != null) {
         for(int i = 0; i < this.switches.length; ++i) {
            switch(this.switches[i][3]) {
            case 0:
               this.drawDoorFrame(this.switches[i][0], this.switches[i][1], 0, this.switches[i][2] != 0);
               break;
            case 1:
               this.drawDoorFrame(this.switches[i][0] + (this.switches[i][2] == 0 ? 0 : 6), this.switches[i][1], 1, this.switches[i][2] != 0);
               this.switches[i][3] = 0;
            }
         }

      }
   }

   /**
    * Moves each active walker head 2 px per call. Direction 0 moves right, 1 moves up (y-2), 2
    * moves left and 3 moves down. The direction changes only when the head lands exactly on a
    * waypoint in tileDirections, so each leg's length must be a multiple of 2. For example,
    * starting at (550,192) going right, the head reaches the waypoint (742,192) after 96 calls and
    * turns up.
    */
   public void applyTileDirections() {
      if (this.animatedSprites != null) {
         int dx = 0;
         int dy = 0;

         for(int i = 0; i < this.animatedSprites.length; ++i) {
            // tileDirections must be non-null whenever a head is active, and loadLevel assigns it
            // only for level 4.
            if (this.animatedSprites[i][0][3] != 0) {
               for(int j = 0; j < this.tileDirections.length; ++j) {
                  if (this.animatedSprites[i][0][0] == this.tileDirections[j][0] && this.animatedSprites[i][0][1] == this.tileDirections[j][1]) {
                     this.animatedSprites[i][0][2] = this.tileDirections[j][2];
                     break;
                  }
               }

               switch(this.animatedSprites[i][0][2]) {
               case 0:
                  dx = 2;
                  dy = 0;
                  break;
               case 1:
                  dx = 0;
                  dy = -2;
                  break;
               case 2:
                  dx = -2;
                  dy = 0;
                  break;
               case 3:
                  dx = 0;
                  dy = 2;
               }

               this.animatedSprites[i][0][0] += dx;
               this.animatedSprites[i][0][1] += dy;
            }
         }

      }
   }

   /**
    * The head sprite comes from the direction and the parity of GameMIDlet.frameCount. Directions
    * 0 and 2 use frames 2/3, and direction 2 also uses transform 1. Directions 1 and 3 use frames
    * 0/1, and direction 3 also uses transform 2.
    */
   public void drawWalkers() {
      if (this.animatedSprites != null) {
         int transform = 0;
         byte frame = 0;

         for(int i = 0; i < this.animatedSprites.length; ++i) {
            switch(this.animatedSprites[i][0][2]) {
            case 0:
               frame = (byte)(GameMIDlet.frameCount % 2 + 2);
               transform = 0;
               break;
            case 1:
               frame = (byte)(GameMIDlet.frameCount % 2);
               transform = 0;
               break;
            case 2:
               frame = (byte)(GameMIDlet.frameCount % 2 + 2);
               transform = 1;
               break;
            case 3:
               frame = (byte)(GameMIDlet.frameCount % 2);
               transform = 2;
            }

            // The -13/+13 shift puts the 28-px head sprite around the head point, not at its
            // corner.
            SpriteRenderer.addImageFromBytes(SpriteRenderer.SPRITE_ID_SPIDER, this.animatedSprites[i][0][0] - 13, this.animatedSprites[i][0][1] + 13, this.characterSprites[frame], SpriteRenderer.ANCHOR_BOTTOM, (byte)transform, 20);

            // draw the trail and shift every position one slot back
            for(int j = 39; j >= 0; --j) {
               SpriteRenderer.addFilledShape(SpriteRenderer.DRAW_RECT, this.animatedSprites[i][j][0], this.animatedSprites[i][j][1], 2, 2, true, SpriteRenderer.ANCHOR_BOTTOM, 16777215, 19);
               // Walking from the back keeps each slot from being overwritten before it is copied.
               // After the loop, slot 1 holds the head's position from this call, and the next
               // applyTileDirections moves slot 0 on.
               if (j < 39) {
                  this.animatedSprites[i][j + 1][0] = this.animatedSprites[i][j][0];
                  this.animatedSprites[i][j + 1][1] = this.animatedSprites[i][j][1];
                  this.animatedSprites[i][j + 1][2] = this.animatedSprites[i][j][2];
               }
            }
         }

      }
   }

   /**
    * Uses the same five-byte groups as drawPlayerFrame, but with itemSprites. When mirrored, the
    * flip is inverted, so a group with flag 0 is drawn with transform 1.
    */
   private void drawDoorFrame(int x, int y, int frame, boolean mirrored) {
      byte[] parts = null;
      switch(frame) {
      case 0:
         parts = new byte[]{1, 11, 0, 0, 0, 0, 0, 0, 6, 0};
         break;
      case 1:
         parts = new byte[]{1, 6, 0, 0, 0, 2, 0, 0, 6, 0};
      }

      for(int i = 0; i < parts.length; i += 5) {
         SpriteRenderer.addImageFromBytes(SpriteRenderer.SPRITE_ID_SPRING, x + parts[i + (mirrored ? 3 : 1)], y + parts[i + 2], this.itemSprites[parts[i]], SpriteRenderer.ANCHOR_BOTTOM, mirrored ? (parts[i + 4] == 0 ? (byte)1 : (byte)0) : (parts[i + 4] == 0 ? (byte)0 : (byte)1), 21);
      }

   }

   /**
    * Example: the row {240,406,0,0,0,3,-1,40} moves y by -3 for 40 ticks (120 px up), then its
    * direction flips to +1 and it comes back down over the next 40.
    */
   public void updateMovingPlatforms() {
      if (this.movingPlatforms != null) {
         // [4]/[5] step per tick, [6] direction, [2] ticks done, [7] ticks before turning back
         for(int i = 0; i < this.movingPlatforms.length; ++i) {
            // The check runs before the move, so a leg lasts exactly [7] moves. With [7] = 0 the
            // direction flips only on the first call.
            if (this.movingPlatforms[i][2] == this.movingPlatforms[i][7]) {
               this.movingPlatforms[i][6] *= -1;
               this.movingPlatforms[i][2] = 0;
            }

            this.movingPlatforms[i][0] += this.movingPlatforms[i][4] * this.movingPlatforms[i][6];
            this.movingPlatforms[i][1] += this.movingPlatforms[i][5] * this.movingPlatforms[i][6];
            ++this.movingPlatforms[i][2];
         }

      }
   }

   public void drawPlatforms() {
      if (this.movingPlatforms != null) {
         for(int i = 0; i < this.movingPlatforms.length; ++i) {
            SpriteRenderer.addImageSprite(SpriteRenderer.SPRITE_ID_LEAF, this.movingPlatforms[i][0], this.movingPlatforms[i][1], SpriteRenderer.ANCHOR_BOTTOM, (byte)0, 20);
         }

      }
   }

   /**
    * Enemies and gates are only drawn, not updated; gates swap between their two doorSprites
    * frames on the parity of GameMIDlet.frameCount.
    */
   public void drawEnemies() {
      if (this.enemies != null) {
         for(int i = 0; i < this.enemies.length; ++i) {
            SpriteRenderer.addImageSprite(SpriteRenderer.SPRITE_ID_CACTI, this.enemies[i][0], this.enemies[i][1], SpriteRenderer.ANCHOR_BOTTOM, (byte)0, 15);
         }

      }
   }

   public void drawDoors() {
      if (this.gates != null) {
         for(int i = 0; i < this.gates.length; ++i) {
            SpriteRenderer.addImageFromBytes(SpriteRenderer.SPRITE_ID_BUTTERFLY, this.gates[i][0], this.gates[i][1], this.doorSprites[GameMIDlet.frameCount % 2], SpriteRenderer.ANCHOR_BOTTOM, (byte)0, 20);
         }

      }
   }

   /**
    * Advances and draws every creature. Row layout is x, y, tick counter and state. State 0 stands
    * still, and hitWalker moves it to 3. State 3 waits 10 calls, then state 1 plays the 13-frame
    * sequence. After that the creature goes to state 2, the score rises by one and a spark is
    * added. creatures must be non-null here; drawLevel calls this only on levels 0, 2 and 5, which
    * all assign it.
    */
   public void updateCreatures() {
      byte frame = 0;

      for(int i = 0; i < this.creatures.length; ++i) {
         switch(this.creatures[i][3]) {
         case 0:
            frame = 0;
            break;
         case 1: {
            byte[] sequence = new byte[]{0, 1, 2, 1, 2, 3, 4, 5, 6, 7, 6, 7, 6};
            // The counter indexes the sequence directly, so it must be below 13 when state 1
            // begins; state 3 resets it to 0 before switching.
            frame = sequence[this.creatures[i][2]];
            if (++this.creatures[i][2] >= sequence.length) {
               this.creatures[i][2] = 0;
               this.creatures[i][3] = 2;
               ++this.score;
               GameScene.addSpark(this.creatures[i][0], this.creatures[i][1], 3, 1);
            }
            break;
         }
         case 2:
            // already defeated: not drawn
            continue;
         case 3:
            frame = 0;
            if (++this.creatures[i][2] >= 10) {
               this.creatures[i][2] = 0;
               this.creatures[i][3] = 1;
            }
         }

         this.drawWalkerFrame(this.creatures[i][0], this.creatures[i][1], frame, false);
      }

   }

   /**
    * Frames 0 to 7 match the values in the creature sequence. Only frame 7 draws two parts: walker
    * sprite 5, plus sprite 6 placed at +5 x and -21 y. Mirroring picks the x offset column but
    * leaves the transform alone.
    */
   private void drawWalkerFrame(int x, int y, int frame, boolean mirrored) {
      byte[] parts = null;
      switch(frame) {
      case 0:
         parts = new byte[]{0, 0, 0, 0, 0};
         break;
      case 1:
         parts = new byte[]{1, 0, 0, 0, 0};
         break;
      case 2:
         parts = new byte[]{1, 0, 0, 0, 1};
         break;
      case 3:
         parts = new byte[]{2, 0, 0, 0, 0};
         break;
      case 4:
         parts = new byte[]{3, 0, 0, 0, 0};
         break;
      case 5:
         parts = new byte[]{4, 0, 0, 0, 0};
         break;
      case 6:
         parts = new byte[]{5, 0, 0, 0, 0};
         break;
      case 7:
         parts = new byte[]{5, 0, 0, 0, 0, 6, 5, -21, 0, 0};
      }

      for(int i = 0; i < parts.length; i += 5) {
         SpriteRenderer.addImageFromBytes(SpriteRenderer.SPRITE_ID_MM, x + parts[i + (mirrored ? 3 : 1)], y + parts[i + 2], walkerSprites[parts[i]], SpriteRenderer.ANCHOR_BOTTOM, parts[i + 4] == 1 ? (byte)1 : (byte)0, 30);
      }

   }

   /**
    * Row layout is x, y and a frame from 0 to 5.
    */
   public void drawDecorations(Graphics graphics) {
      if (this.decorations != null) {
         for(int i = 0; i < this.decorations.length; ++i) {
            // Always drawn unmirrored, so only the second byte of each group is used as the x
            // offset.
            this.drawDecorationFrame(this.decorations[i][0], this.decorations[i][1], this.decorations[i][2], false);
         }

      }
   }

   private void drawDecorationFrame(int x, int y, int frame, boolean mirrored) {
      byte[] parts = null;
      switch(frame) {
      case 0:
         parts = new byte[]{0, 2, 0, 0, 0, 1, 0, -9, 0, 0};
         break;
      case 1:
         parts = new byte[]{0, 2, 0, 0, 1, 1, 0, -8, 0, 1};
         break;
      case 2:
         parts = new byte[]{0, 6, 0, 0, 0, 1, 0, -7, 4, 3};
         break;
      case 3:
         parts = new byte[]{0, 0, 0, 6, 1, 1, 4, -6, 0, 2};
         break;
      case 4:
         parts = new byte[]{0, 3, 0, 5, 0, 2, 0, -11, 0, 0};
         break;
      case 5:
         parts = new byte[]{0, 5, 0, 3, 1, 2, 0, -9, 0, 1};
      }

      for(int i = 0; i < parts.length; i += 5) {
         // Here the fifth byte is passed through unchanged as the transform, so it can be 0 to 3
         // (frame 2 uses 3), not just a flip flag.
         SpriteRenderer.addImageFromBytes(SpriteRenderer.SPRITE_ID_MARK, x + parts[i + (mirrored ? 3 : 1)], y + parts[i + 2], this.signSprites[parts[i]], SpriteRenderer.ANCHOR_BOTTOM, parts[i + 4], 20);
      }

   }

   /**
    * Picks a background image and a parallax percentage for each level, then queues that level's
    * entities. Since updateCreatures both advances and draws, creature animations advance once per
    * call of this method.
    */
   public void drawLevel(Graphics graphics) {
      switch(this.levelId) {
      case 0:
         drawScrollingBackground(0, cameraY, 50, 0);
         this.drawSwitches();
         this.drawPlatforms();
         this.drawDecorations(graphics);
         this.updateCreatures();
         break;
      case 1:
         drawScrollingBackground(0, cameraY, 0, 0);
         this.drawDecorations(graphics);
         break;
      case 2:
         drawScrollingBackground(1, cameraY, 50, 0);
         this.drawDoors();
         this.drawDecorations(graphics);
         this.updateCreatures();
         this.drawEnemies();
         break;
      case 3:
         drawScrollingBackground(2, cameraY, 50, 0);
         this.drawDecorations(graphics);
         this.drawPlatforms();
         this.drawEnemies();
         break;
      case 4:
         drawScrollingBackground(3, cameraY, 100, 0);
         this.drawDecorations(graphics);
         this.drawBushes();
         this.drawWalkers();
         break;
      case 5:
         drawScrollingBackground(3, cameraY, 100, 0);
         this.updateCreatures();
         break;
      case 6:
         drawScrollingBackground(3, cameraY, 100, 0);
      }

   }

   /**
    * Example: with 24-px tiles, 50 rows and the camera at (100,60), firstTile = 4 * 50 + 2 = 202.
    * The loops then visit two more columns and rows than fit in the view, to cover partly visible
    * tiles.
    */
   public void drawTileMap() {
      // the map is stored column by column
      int firstTile = cameraX / tileWidth * this.mapSize[1] + cameraY / tileHeight;
      int columns = viewWidth / tileWidth + 2;
      int rows = viewHeight / tileHeight + 2;

      for(int col = 0; col < columns; ++col) {
         int columnStart = firstTile + col * this.mapSize[1];

         for(int index = columnStart; index < columnStart + rows; ++index) {
            if (index < this.tileMap.length && index >= 0 && this.tileMap[index] != -1) {
               int tileIndex = getTileIndex(this.tileMap[index]);
               // Position comes from the index itself, so a cell the row loop reaches past the
               // bottom of a column is still drawn at its own map location.
               int drawX = index / this.mapSize[1] * tileWidth;
               int drawY = index % this.mapSize[1] * tileHeight;
               int transform = 0;
               switch(getTileType(this.tileMap[index])) {
               case 0:
                  transform = 0;
                  break;
               case 1:
                  transform = 1;
                  break;
               case 2:
                  transform = 2;
                  break;
               case 3:
                  transform = 3;
               }

               // Tile images are looked up at 100 plus the tile's low six bits, and bits 6-7
               // become the transform.
               SpriteRenderer.addImageRegion(100 + tileIndex, drawX, drawY, 0, 0, tileWidth, tileHeight, SpriteRenderer.ANCHOR_TOP, (byte)transform, 10);
            }
         }
      }

   }

   /**
    * Background and entities are queued first, then the tile map if one is loaded.
    */
   public void render(Graphics graphics) {
      this.drawLevel(graphics);
      if (this.tileMap != null) {
         this.drawTileMap();
      }

      this.drawOverlay();
   }

   public void drawOverlay() {
      switch(this.levelId) {
      }

   }

   /**
    * The horizontal camera moves only while the player is on the ground or in state 9. It aims to
    * keep the player 75 px from the edge they face: the left edge when facing right, and
    * viewWidth-75 px from the camera when facing left. Within 50 px it snaps to that point,
    * otherwise it steps 50 px toward it. Example: with viewWidth 240, facing left, player at 400
    * and camera at 100, the gap is 135, so the camera steps to 150, then 200, and then snaps to
    * 235.
    */
   public void followPlayer(Player2 player, int playerX, int playerY, boolean facingLeft) {
      int margin = 75;
      int verticalOffset;
      switch(this.levelId) {
      case 1:
         verticalOffset = 120;
         break;
      default:
         verticalOffset = 160;
      }

      if (Player2.onGround || player.state == 9) {
         if (facingLeft) {
            if (Math.abs(playerX - (cameraX + viewWidth - margin)) <= 50) {
               cameraX = playerX - (viewWidth - margin);
            } else if (playerX - cameraX < viewWidth - margin) {
               cameraX -= 50;
            }

            if (playerX - cameraX > viewWidth - margin) {
               cameraX += 50;
            }
         } else if (Math.abs(playerX - (cameraX + margin)) <= 50) {
            cameraX = playerX - margin;
         } else {
            if (playerX - cameraX > margin) {
               cameraX += 50;
            }

            if (playerX - cameraX < margin) {
               cameraX -= 50;
            }
         }

         // Clamped to the map's pixel width minus the view, and the value is cut to short range.
         cameraX = (short)Math.max(cameraX, 0);
         cameraX = (short)Math.min(cameraX, this.mapSize[0] * tileWidth - viewWidth);
      }

      // Vertically the aim is to keep the player verticalOffset px below the top of the view, in
      // the same way. Example: playerY 900, cameraY 600, offset 160 gives a gap of 140, so the
      // camera steps to 650. At 700 the gap is 40, so it snaps to 740.
      if (Math.abs(playerY - cameraY - verticalOffset) > 50) {
         if (playerY - cameraY - verticalOffset >= 50) {
            cameraY += 50;
         } else {
            cameraY -= 50;
         }
      } else {
         cameraY = (short)(playerY - verticalOffset);
      }

      cameraY = (short)Math.max(cameraY, 0);
      cameraY = (short)Math.min(cameraY, this.mapSize[1] * tileHeight - viewHeight);
   }

   /**
    * An empty cell or a tile with flag bit 10 gives true. tileMap must be loaded, because unlike
    * canMoveTo there is no null check.
    */
   public boolean canStandAt(int x, int y) {
      return this.tileAt(x, y) == -1 || SpriteRenderer.testBit(this.tileFlags[getTileIndex(this.tileAt(x, y))], (byte)10);
   }

   /**
    * Only level 0 tests pickups. The player box is just the right half of the given rectangle,
    * checked against a 24×24 box at each pickup.
    */
   public final boolean touchPickup(int x, int y, int width, int height) {
      switch(this.levelId) {
      case 0:
         for(int i = 0; i < this.pickups.length; ++i) {
            if (SpriteRenderer.rectsOverlap(x + width / 2, y, width / 2, height, this.pickups[i][0], this.pickups[i][1], 24, 24)) {
               // pickups come in pairs; the target is the other one of the pair
               this.targetX = (short)(this.pickups[i / 2 * 4 + 1 - i][0] + this.pickups[i / 2 * 4 + 1 - i][2] * 24);
               this.targetY = (short)(this.pickups[i / 2 * 4 + 1 - i][1] + 8);
               this.facingRight = this.pickups[i / 2 * 4 + 1 - i][2] != 1;
               return true;
            }
         }
      }

      return false;
   }

   /**
    * spikes must be non-null here; loadLevel assigns it only for levels 0, 1 and 2. The same
    * right-half player box is tested against 24×24 boxes.
    */
   public final boolean touchesHazard(int x, int y, int width, int height) {
      for(int i = 0; i < this.spikes.length; ++i) {
         if (SpriteRenderer.rectsOverlap(x + width / 2, y, width / 2, height, this.spikes[i][0], this.spikes[i][1], 24, 24)) {
            return true;
         }
      }

      return false;
   }

   /**
    * Only creatures in state 0 or 3 can be hit, tested against a 22×30 box, and the first match in
    * table order wins.
    */
   public final boolean hitWalker(int x, int y, int width, int height) {
      if (this.creatures == null) {
         return false;
      } else {
         int index;
         for(index = 0; index < this.creatures.length; ++index) {
            if ((this.creatures[index][3] == 0 || this.creatures[index][3] == 3) && SpriteRenderer.rectsOverlap(x, y, width, height, this.creatures[index][0], this.creatures[index][1], 22, 30)) {
               break;
            }
         }

         if (index == this.creatures.length) {
            return false;
         } else {
            // If the player's centre is right of the creature's centre (x+11), targetX is set 18
            // px right of the creature, otherwise width-4 px to its left. Example: a creature at
            // 100 with a player of width 20 centred at 120 gives targetX = 118.
            this.targetX = (short)(this.creatures[index][0] + (x + width / 2 > this.creatures[index][0] + 11 ? 18 : -width + 4));
            if (this.creatures[index][3] == 0) {
               this.creatures[index][3] = 3;
            }

            return true;
         }
      }
   }

   /**
    * The player box is cut to 10 px high and tested against a 20×10 box 25 px above the elevator.
    * That box sits 52 px to the right unless the mirror flag [4] is set. A hit puts the elevator
    * into state 1, which starts its animation in drawElevators.
    */
   public boolean hitElevator(int x, int y, int width, int height) {
      if (this.elevators != null) {
         for(int i = 0; i < this.elevators.length; ++i) {
            if (SpriteRenderer.rectsOverlap(x, y, width, 10, this.elevators[i][0] + (this.elevators[i][4] == 0 ? 52 : 0), this.elevators[i][1] - 25, 20, 10)) {
               this.targetY = (short)(this.elevators[i][1] - 32);
               this.targetX = (short)(this.elevators[i][0] + (this.elevators[i][4] == 0 ? 52 : 0));
               this.elevators[i][3] = 1;
               return true;
            }
         }

         return false;
      } else {
         return false;
      }
   }

   /**
    * A 5-px-high player strip is tested against the platform's 48×10 box. targetY is set 10 px
    * above it.
    */
   public boolean hitPlatform(int x, int y, int width, int height) {
      if (this.movingPlatforms != null) {
         for(int i = 0; i < this.movingPlatforms.length; ++i) {
            if (SpriteRenderer.rectsOverlap(x, y, width, 5, this.movingPlatforms[i][0], this.movingPlatforms[i][1], 48, 10)) {
               this.targetY = (short)(this.movingPlatforms[i][1] - 10);
               // The speeds come from the steps [4] and [5] times the direction.
               this.moveSpeedX = (byte)(this.movingPlatforms[i][4] * this.movingPlatforms[i][6]);
               this.moveSpeedY = (byte)(this.movingPlatforms[i][5] * this.movingPlatforms[i][6]);
               return true;
            }
         }

         return false;
      } else {
         return false;
      }
   }

   /**
    * Tests every trail slot, not only the head, with a 2×10 box. Only slots recorded while moving
    * horizontally (direction 0 or 2) count.
    */
   public boolean hitAnimated(int x, int y, int width, int height) {
      if (this.animatedSprites != null) {
         for(int i = 0; i < this.animatedSprites.length; ++i) {
            for(int j = 0; j < this.animatedSprites[i].length; ++j) {
               if (SpriteRenderer.rectsOverlap(x, y, width, 5, this.animatedSprites[i][j][0], this.animatedSprites[i][j][1], 2, 10) && (this.animatedSprites[i][j][2] == 0 || this.animatedSprites[i][j][2] == 2)) {
                  this.targetY = (short)(this.animatedSprites[i][j][1] - 2);
                  return true;
               }
            }
         }

         return false;
      } else {
         return false;
      }
   }

   /**
    * Only level 0 checks switches. A hit records the switch's side in facingRight and marks it
    * pressed for drawSwitches.
    */
   public final boolean hitSwitch(int x, int y, int width, int height) {
      if (this.switches != null) {
         switch(this.levelId) {
         case 0:
            for(int i = 0; i < this.switches.length; ++i) {
               if (SpriteRenderer.rectsOverlap(x, y, width, height, this.switches[i][0], this.switches[i][1], 17, 17)) {
                  this.facingRight = this.switches[i][2] != 0;
                  this.switches[i][3] = 1;
                  return true;
               }
            }
         }
      }

      return false;
   }

   /**
    * Returns true when no map is loaded, when the cell is empty, or when the tile has flag bit 11.
    */
   public final boolean canMoveTo(int x, int y) {
      if (this.tileMap == null) {
         return true;
      } else {
         return this.tileAt(x, y) == -1 || SpriteRenderer.testBit(this.tileFlags[getTileIndex(this.tileAt(x, y))], (byte)11);
      }
   }

   /**
    * Unlike the other tile tests, an empty cell or a missing map gives false; otherwise the answer
    * is flag bit 3.
    */
   public boolean isLadder(int x, int y) {
      if (this.tileMap == null) {
         return false;
      } else if (this.tileAt(x, y) == -1) {
         return false;
      } else {
         return SpriteRenderer.testBit(this.tileFlags[getTileIndex(this.tileAt(x, y))], (byte)3);
      }
   }

   /**
    * Empty cells, a missing map or flag bit 12 give true.
    */
   public boolean isPassable(int x, int y) {
      if (this.tileMap == null) {
         return true;
      } else {
         return this.tileAt(x, y) == -1 || SpriteRenderer.testBit(this.tileFlags[getTileIndex(this.tileAt(x, y))], (byte)12);
      }
   }

   /**
    * Converts pixels to a column-major index. Example: (100,60) with 24-px tiles and 50 rows gives
    * 4 * 50 + 2 = 202. An index outside the map reads as -1, the same as an empty cell.
    */
   private byte tileAt(int x, int y) {
      int index = x / tileWidth * this.mapSize[1] + y / tileHeight;
      return index >= 0 && index < this.tileMap.length ? this.tileMap[index] : -1;
   }

   // bits 6-7 of a tile byte
   public static int getTileType(int tile) {
      return tile >> 6 & 3;
   }

   public static int getTileFlag(int tile) {
      // Shifts left by one and then right by seven, which isolates bit 6 of the tile value.
      return tile << 1 >> 7 & 1;
   }

   // low six bits of a tile byte
   public static int getTileIndex(int tile) {
      return tile & 63;
   }

   /**
    * Example: byte -1 becomes 255; bytes from 0 to 127 are returned unchanged.
    */
   static int toUnsigned(byte value) {
      int result = value;
      if (value < 0) {
         result = value + 256;
      }

      return result;
   }

   /**
    * Draws enough copies of the image side by side to cover the view plus two. Their x start comes
    * from the camera scaled by parallaxPercent and then pushed right a whole image width at a
    * time.
    */
   public static void drawScrollingBackground(int imageId, int y, int parallaxPercent, int layer) {
      int width = SpriteRenderer.getImage(imageId).getWidth();
      int height = SpriteRenderer.getImage(imageId).getHeight();
      int count = viewWidth / width + 2;

      // start at the last image edge left of the camera
      int offset;
      // Example: cameraX 500, parallax 50 and width 176 start offset at 250. One step takes it to
      // 426, which is within one width of the camera. With 100 the offset equals cameraX from the
      // start.
      for(offset = cameraX * parallaxPercent * 10 / 1000; cameraX - offset >= width; offset += width) {
      }

      for(int i = 0; i < count; ++i) {
         SpriteRenderer.addImageRegion(imageId, offset + i * width, y, 0, 0, width, height, SpriteRenderer.ANCHOR_TOP, (byte)0, layer);
      }

   }

   /**
    * bushes must be non-null; drawLevel calls this only on level 4, which assigns it.
    */
   public void drawBushes() {
      for(int i = 0; i < this.bushes.length; ++i) {
         SpriteRenderer.addImageSprite(SpriteRenderer.SPRITE_ID_COBWEB, this.bushes[i][0], this.bushes[i][1], SpriteRenderer.ANCHOR_BOTTOM, (byte)0, 10);
      }

   }

   /**
    * The format is: unsigned byte columns, unsigned byte rows, signed byte tile width, signed byte
    * tile height, then columns*rows tile bytes in column-major order. A short count follows, then
    * count entries of a length byte, that many name bytes and a short flag word.
    */
   public void loadMap(String fileName) {
      this.tileMap = null;
      this.tileFlags = null;
      DataInputStream stream = new DataInputStream(this.getClass().getResourceAsStream(fileName));

      try {
         this.mapSize[0] = toUnsigned(stream.readByte());
         this.mapSize[1] = toUnsigned(stream.readByte());
         tileWidth = stream.readByte();
         tileHeight = stream.readByte();
         this.tileMap = new byte[this.mapSize[0] * this.mapSize[1]];
         stream.readFully(this.tileMap);
         short count = stream.readShort();
         this.tileNames = new String[count];
         this.tileFlags = new short[count];

         for(int i = 0; i < count; ++i) {
            byte[] nameBytes = new byte[stream.readByte()];
            stream.readFully(nameBytes);
            // Builds the name with the platform's default character encoding.
            this.tileNames[i] = new String(nameBytes);
            this.tileFlags[i] = stream.readShort();
         }
      } catch (IOException e) {
         // The error is printed and not rethrown, so loadLevel goes on with whatever was read
         // before the failure.
         e.printStackTrace();
      } finally {
         try {
            stream.close();
         } catch (IOException e) {
         }
      }

   }
}
