/*
 * Drives a player character as a tick-based state machine. handleKey and onKeyRelease turn input
 * into a queued state through changeState, and update applies that queued state at the start of
 * the next tick, then runs the current state's branch to pick an animation frame and move the
 * body. All movement goes through move, which resolves tile, ladder, pickup, switch, walker,
 * elevator and platform contacts against scene.map and may queue further states. Each tick
 * ends by computing a draw position in accumX and accumY, which render passes to drawFrame to
 * build the frame from rectangles in frameRects. setFrameSize ties each frame index to a body size
 * and per-facing draw offsets that both move and update rely on.
 */
import java.util.Vector;

public final class Player2 extends GameObject {

    /**
     * Horizontal step per tick for walking and for state 6. Direction presses and the end of a
     * walk reset it to 4, and each walking tick raises it by one until it reaches 9. It is static,
     * so every instance shares it.
     */
    public static byte moveSpeed = 4;
    public static final byte MAX_DASH = 8;
    /**
     * Scene shared by all instances and overwritten by each constructor. move, update, handleKey
     * and applyDamage reach the map and director through it, so a Player2 must be constructed
     * before any of them run.
     */
    public static GameScene scene;


    /**
     * Written by move on every horizontal step: true when dx was applied unobstructed, false when
     * the leading edge was snapped against a tile or placed against a walker.
     */
    public static boolean onGround = false;
    public static boolean paused = false;
    Vector pending = new Vector();
    short[][] frameRects;
    /**
     * The state that was current when changeState turned a request for state 9 into walking.
     */
    public static byte prevState;
    /**
     * State queued by changeState. update copies it into state (and resets stateTicks) at the start of
     * the next tick, so a request made during a tick or between ticks takes effect only on the
     * following update.
     */
    public static byte nextState;



    short slideSpeed = 4;
    /**
     * Draw position for render, rebuilt from zero on every update. It is the body position plus
     * the facing-dependent offset and drawOffsetY shift added at the end of update.
     */
    int accumX;
    int accumY;
    /**
     * Ticks left before applyDamage accepts another hit. A hit sets it to 15, and update counts it
     * down once per tick.
     */
    byte cooldown;
    byte idleTimer;
    byte jumpCount = 4;
    byte dashCount = 4;
    /**
     * When true, handleKey ignores every press; releases still reach onKeyRelease.
     */
    static boolean inputLocked = false;
    /**
     * Frame index chosen by the current state. It selects the body box in setFrameSize and the
     * part list in drawFrame.
     */
    byte bodyFrame;
    /**
     * Frame indices of the current state's animation, indexed by stateTicks.
     */
    byte[] frameSequence;
    /**
     * Reach of a strike (state 10): a box attackWidth wide beside the body on the facing side.
     * Each tick of the strike takes attackPower from an enemy inside it. attackOffset widens the
     * box at hitboxX beyond the body and the strike box; it adds nothing.
     */
    static final int attackWidth = 16;
    static final int attackOffset = 0;
    static final int attackPower = 20;
    /**
     * Left edge of the box that takes in the body and the strike box, set at the end of update.
     */
    int hitboxX;
    /**
     * Three source rectangles that drawDizziness cycles through, one for each value of
     * GameMIDlet.frameCount % 3.
     */
    byte[][] dizzyFrames = {{0, 0, 31, 21}, {31, 0, 34, 18}, {65, 0, 38, 21}};
    /**
     * Sideways step used by state 33: +6 after a right press and -6 after a left press.
     * onKeyRelease resets it to 0 in air states, and so does every changeState call that is not
     * redirected into walking.
     */
    byte drift = 0;
    /**
     * When true, render adds the drawDizziness overlay and handleKey swaps the left and right keys.
     * initState clears it.
     */
    boolean dizzy = false;
    short dizzyTimer = 0;
    /**
     * Key codes of the held left key (slot 0) and right key (slot 1), or -999 when not held.
     * onKeyRelease matches released codes against these slots.
     */
    int[] pressedKeys = {-999,-999,-999};
    /**
     * Direction of the last direction press. changeState uses it to choose walking left (0) or
     * right (1) when state 9 is requested while a key is held.
     */
    boolean movingLeft;
    /**
     * True from a direction press until the release of a recorded key. It makes state 10 and
     * changeState continue into walking instead of standing.
     */
    boolean keyHeld;
    /**
     * Set by a direction press during state 36 and cleared on release. While set, states 15 and 36
     * move 6 pixels per tick toward the facing side.
     */
    boolean boosted = false;
    short[][] collisionBoxes = {{0, 0, 16, 4}, {16, 0, 19, 32}, {36, 0, 22, 35}, {60, 0, 33, 27}, {107, 16, 5, 4}, {104, 0, 11, 15}, {0, 4, 8, 25}, {8, 4, 8, 18}, {94, 0, 10, 25}};

    /**
     * Stores the scene in the static scene field and builds the rectangle table used by
     * drawFrame. Each row holds four values, and the first byte of each drawFrame part picks a
     * row, from 0 to 79.
     */
    public Player2(GameScene gameScene) {
        scene = gameScene;
        this.frameRects = new short[][]{{0, 0, 18, 8}, {0, 8, 18, 8}, {15, 37, 18, 8}, {18, 0, 16, 18}, {34, 0, 16, 18}, {50, 0, 17, 8}, {50, 8, 17, 9}, {0, 43, 17, 8}, {67, 0, 18, 20}, {85, 0, 18, 16}, {0, 16, 15, 27}, {15, 18, 19, 19}, {34, 18, 24, 24}, {58, 20, 23, 22}, {82, 16, 20, 13}, {81, 29, 20, 16}, {39, 42, 29, 18}, {84, 45, 19, 18}, {0, 51, 8, 10}, {9, 51, 11, 9}, {0, 61, 9, 8}, {9, 60, 11, 9}, {20, 54, 11, 6}, {31, 54, 8, 8}, {68, 42, 15, 7}, {68, 49, 12, 8}, {20, 45, 18, 9}, {20, 60, 11, 7}, {0, 69, 10, 16}, {10, 69, 10, 15}, {20, 67, 10, 9}, {31, 62, 8, 16}, {39, 60, 15, 9}, {54, 60, 14, 6}, {68, 57, 8, 11}, {76, 57, 8, 11}, {88, 63, 9, 7}, {97, 63, 6, 3}, {39, 69, 15, 8}, {54, 66, 12, 13}, {68, 68, 11, 13}, {79, 68, 9, 10}, {88, 70, 10, 10}, {21, 76, 10, 9}, {31, 78, 8, 9}, {39, 77, 12, 12}, {51, 79, 11, 10}, {62, 81, 10, 6}, {72, 81, 9, 9}, {81, 78, 7, 12}, {88, 80, 11, 12}, {0, 85, 10, 10}, {10, 84, 10, 10}, {20, 85, 11, 8}, {31, 87, 8, 6}, {39, 89, 10, 4}, {6, 95, 9, 9}, {15, 94, 10, 9}, {25, 93, 9, 13}, {34, 93, 12, 9}, {103, 0, 17, 23}, {102, 23, 18, 14}, {102, 37, 18, 8}, {103, 45, 13, 23}, {99, 66, 4, 23}, {103, 68, 12, 16}, {103, 84, 17, 16}, {49, 89, 24, 9}, {73, 92, 25, 7}, {46, 98, 22, 15}, {73, 99, 21, 10}, {0, 95, 6, 23}, {6, 106, 25, 14}, {31, 111, 25, 13}, {69, 109, 26, 15}, {95, 100, 25, 15}, {34, 104, 4, 2}, {39, 103, 6, 3}, {56, 113, 9, 6}, {95, 115, 16, 8}};
    }

    /**
     * Resets per-life fields and places the body at one of seven spawn heights, all at x = -10.
     * state is set directly to 9 rather than through changeState. An id outside 0 to 6 leaves the
     * position, maxHealth and maxEnergy unchanged.
     */
    public void initState(int stateId) {
        SpriteRenderer.getImage(SpriteRenderer.SPRITE_ID_DEAD_EFFECT);
        this.state = 9;
        this.timer = 5;
        this.dizzy = false;
        this.dizzyTimer = 0;
        this.cooldown = 0;
        this.slideSpeed = 4;
        switch(stateId) {
            case 0:
                this.posX = -10;
                this.posY = 1040;
                this.maxHealth = 5;
                this.maxEnergy = 30;
                break;
            case 1:
                this.posX = -10;
                this.posY = 104;
                this.maxHealth = 5;
                this.maxEnergy = 30;
                break;
            case 2:
                this.posX = -10;
                this.posY = 1184;
                this.maxHealth = 5;
                this.maxEnergy = 30;
                break;
            case 3:
                this.posX = -10;
                this.posY = 152;
                this.maxHealth = 5;
                this.maxEnergy = 30;
                break;
            case 4:
                this.posX = -10;
                this.posY = 344;
                this.maxHealth = 5;
                this.maxEnergy = 30;
                break;
            case 5:
                this.posX = -10;
                this.posY = 488;
                this.maxHealth = 5;
                this.maxEnergy = 30;
                break;
            case 6:
                this.posX = -10;
                this.posY = 272;
                this.maxHealth = 5;
                this.maxEnergy = 30;
        }

        // health is the value applyDamage subtracts from, and update switches to state 7 once it
        // reaches zero; here it starts at 5. energy is the counter update raises by one per tick up
        // to maxEnergy, so here it starts at its cap of 30.
        this.health = this.maxHealth;
        this.energy = this.maxEnergy;
    }

    /**
     * move calls this when a downward step lands on a tile, platform or animated sprite. Only the
     * falling states 15, 6 and 33 turn into the landing state 29, so ground probes from standing
     * states pass through with no effect.
     */
    private void onBlockedMove() {
        if (this.state == 15 || this.state == 6 || this.state == 33) {
            System.out.println("aaaa");
            this.changeState((byte)29);
        }

    }

    /**
     * Moves the body by dx and dy while resolving collisions with scene.map. posY is the
     * bottom of the body and posY - height its top, so probes sit at foot height (posY - 9) and
     * just under the head (posY - height + 2). Horizontal resolution runs before vertical, and the
     * ladder test and map clamp run last on the final position. Branches that queue a state only
     * queue it, so the caller's state branch still finishes this tick.
     */
    public void move(int dx, int dy) {
        // The body box must match the frame being shown before any probe, because width and height
        // feed every test below.
        this.setFrameSize(this.bodyFrame);
        // posX + stepX is the leading edge after the step. When facingLeft it is posX + dx, the left
        // edge; otherwise width is added so the right edge is tested. Example: posX 100, width 19
        // and dx 6 facing right probe x = 125.
        int stepX = dx + (this.facingLeft?0:this.width);
        // If the head is inside a ceiling tile, push the body down so its top sits at the bottom
        // of that tile. Example with 24-pixel tiles, height 32 and posY 60: the probe at 30 falls
        // in row 1, so posY becomes 24 + 24 + 32 = 80.
        if(!scene.map.canStandAt(this.posX + this.width / 2, this.posY - this.height + 2)) {
            this.posY = (short)((this.posY - this.height + 2) / GameLevel.tileHeight * GameLevel.tileHeight + GameLevel.tileHeight + this.height);
        }

        // Clear any overlap already present on the left edge, checked at foot and head height, by
        // moving posX to the start of the next tile column.
        if(!scene.map.isPassable(this.posX, this.posY - 9)) {
            this.posX = (short)(this.posX / GameLevel.tileWidth * GameLevel.tileWidth + GameLevel.tileWidth);
        } else if(!scene.map.isPassable(this.posX, this.posY - this.height + 2)) {
            this.posX = (short)(this.posX / GameLevel.tileWidth * GameLevel.tileWidth + GameLevel.tileWidth);
        }

        // The same for the right edge: posX is set so the right edge ends one pixel before the
        // overlapped column.
        if(!scene.map.isPassable(this.posX + this.width, this.posY - 9)) {
            this.posX = (short)((this.posX + this.width) / GameLevel.tileWidth * GameLevel.tileWidth - this.width - 1);
        } else if(!scene.map.isPassable(this.posX + this.width, this.posY - this.height + 2)) {
            this.posX = (short)((this.posX + this.width) / GameLevel.tileWidth * GameLevel.tileWidth - this.width - 1);
        }

        // Blocked leading edge: the body snaps flush against the tile instead of stepping, and a
        // state 26 dash ends in state 9.
        if(!scene.map.isPassable(this.posX + stepX, this.posY - 9)) {
            onGround = false;
            if(this.state == 26) {
                this.changeState((byte)9);
            }

            // When facingLeft, posX moves to the start of the column after the blocking tile.
            // Otherwise the right edge is placed one pixel before it. Example with 24-pixel tiles
            // facing right, posX 100, width 19, dx 6: probe 125 is in column 5, so posX = 120 - 19
            // - 1 = 100 and the step is cancelled.
            if(this.facingLeft) {
                this.posX = (short)((this.posX + stepX) / GameLevel.tileWidth * GameLevel.tileWidth + GameLevel.tileWidth);
            } else {
                this.posX = (short)((this.posX + stepX) / GameLevel.tileWidth * GameLevel.tileWidth - this.width - 1);
            }
        } else if(!scene.map.isPassable(this.posX + stepX, this.posY - this.height + 2)) {
            if(this.state == 26) {
                this.changeState((byte)9);
            }

            onGround = false;
            if(this.facingLeft) {
                this.posX = (short)((this.posX + stepX) / GameLevel.tileWidth * GameLevel.tileWidth + GameLevel.tileWidth);
            } else {
                this.posX = (short)((this.posX + stepX) / GameLevel.tileWidth * GameLevel.tileWidth - this.width - 1);
            }
        } else if(scene.map.touchPickup(this.posX, this.posY, this.width, this.height)) {
            this.posX = scene.map.targetX;
            this.posY = scene.map.targetY;
            this.facingLeft = scene.map.facingRight;
            this.changeState((byte)9);
        } else if(scene.map.hitSwitch(this.posX + dx, this.posY, this.width, this.height) && this.state != 26) {
            this.facingLeft = scene.map.facingRight;
            this.changeState((byte)26);
        } else if(scene.map.hitWalker(this.posX + dx + (this.facingLeft?-this.drawOffsetLeft:-this.drawOffsetRight), this.posY, this.width + this.drawOffsetLeft + this.drawOffsetRight, this.height)) {
            onGround = false;
            this.posX = scene.map.targetX + (this.facingLeft?this.drawOffsetLeft:this.drawOffsetRight);
            if(this.state == 1 || this.state == 0) {
                this.changeState((byte)39);
            }
        } else {
            // No contact of any kind, so the step is applied as given.
            this.posX += dx;
            onGround = true;
        }

        // Positive dy moves down. Standing states call move with a small positive dy every tick,
        // so this branch is also their ground probe: if nothing holds the body, it falls and
        // switches to state 15.
        if(dy > 0) {
            // Ground under the centre of the feet snaps posY to 8 pixels into the tile row that
            // was reached; onBlockedMove then ends any fall.
            if(!scene.map.canMoveTo(this.posX + this.width / 2, this.posY + dy)) {
                this.posY = (short)((this.posY + dy) / GameLevel.tileHeight * GameLevel.tileHeight + 8);
                this.onBlockedMove();
            } else if(scene.map.hitElevator(this.posX, this.posY + dy, this.width, this.height)) {
                this.posY = scene.map.targetY;
                this.posX = scene.map.targetX;
                this.changeState((byte)37);
            } else if(scene.map.hitPlatform(this.posX + scene.map.moveSpeedX, this.posY + dy + scene.map.moveSpeedY, this.width, this.height)) {
                this.posY = scene.map.targetY;
                this.posX += scene.map.moveSpeedX;
                this.onBlockedMove();
            } else if(scene.map.hitAnimated(this.posX, this.posY + dy, this.width, this.height)) {
                this.posY = scene.map.targetY;
                this.onBlockedMove();
            } else {
                this.posY += dy;
                // Free fall. States 15, 6 and 33 keep their own animation; any other state becomes
                // state 15.
                if(this.state != 15 && this.state != 6 && this.state != 33) {
                    this.changeState((byte)15);
                }
            }
        } else if(dy < 0) {
            if(scene.map.canStandAt(this.posX + this.width / 2, this.posY + dy - this.height)) {
                this.posY += dy;
            } else {
                this.posY = (short)((this.posY + dy - this.height) / GameLevel.tileHeight * GameLevel.tileHeight + GameLevel.tileHeight + this.height);
                this.changeState((byte)15);
            }
        }

        // grab a ladder on either side while jumping or falling
        if(scene.map.isLadder(this.posX - 1, this.posY - 22)) {
            // Only the airborne states 5, 6, 33, 36 and 15 can grab. posY is set to the ladder
            // tile row start plus 31, for example 79 with 24-pixel tiles and posY 70, because (70
            // - 22) / 24 = 2 and 48 + 31 = 79. facingLeft is set toward the ladder, and posX sits one
            // pixel right of the ladder column.
            if(this.state == 5 || this.state == 6 || this.state == 33 || this.state == 36 || this.state == 15) {
                this.posY = (short)((this.posY - 22) / GameLevel.tileHeight * GameLevel.tileHeight + 31);
                this.changeState((byte)27);
                this.facingLeft = true;
                this.posX = (short)((this.posX - 1) / GameLevel.tileWidth * GameLevel.tileWidth + GameLevel.tileWidth + 1);
            }
        } else if(scene.map.isLadder(this.posX + this.width + 1, this.posY - 22) && (this.state == 5 || this.state == 6 || this.state == 33 || this.state == 36 || this.state == 15)) {
            this.posY = (short)((this.posY - 22) / GameLevel.tileHeight * GameLevel.tileHeight + 31);
            this.changeState((byte)27);
            this.facingLeft = false;
            // posX leaves the right edge two pixels short of the ladder column.
            this.posX = (short)((this.posX + this.width + 1) / GameLevel.tileWidth * GameLevel.tileWidth - this.width - 2);
        }

        // In game state 7, posX is clamped to the map width, counted at 24 pixels per map column:
        // it stays between 0 and mapSize[0] * 24 - width.
        if(GameCanvas.currentState == GameCanvas.STATE_PLAYING) {
            this.posX = (short)Math.max(0, this.posX);
            this.posX = (short)Math.min(this.posX, scene.map.mapSize[0] * 24 - this.width);
        }

    }

    /**
     * Draws image 12 with its corner 5 pixels left of posX at the top of the body. The source
     * rectangle comes from dizzyFrames and advances with the global frame counter.
     */
    private void drawDizziness() {
        SpriteRenderer.addImageFromBytes(SpriteRenderer.SPRITE_ID_DIZZY, this.posX - 5, this.posY - this.height, this.dizzyFrames[GameMIDlet.frameCount % 3], SpriteRenderer.ANCHOR_BOTTOM, (byte)0, 31);
    }

    /**
     * Draws the overlay first and the body on top of it, at the accumX, accumY position computed
     * by the last update, mirrored when facingLeft.
     */
    public void render() {
        if(this.dizzy) {
            this.drawDizziness();
        }

        this.drawFrame(this.accumX, this.accumY, this.bodyFrame, this.facingLeft, 30);
    }

    /**
     * Runs one tick: mark nearby animated sprites, refill energy, apply the queued state, check for
     * death, then run the current state's branch. Each branch sets bodyFrame and adds posX and posY
     * into accumX and accumY after moving, which is why both are zeroed first. stateTicks counts
     * ticks within the current state and indexes that state's tables.
     */
    public void update() {
        // In scene phase 4, each animated sprite whose flag [0][3] is still 0 is set to 1 once the
        // body overlaps a 100 by 20 box that starts 50 pixels left of the sprite's x.
        if(scene.phase == 4) {
            for(int i = 0; i < scene.map.animatedSprites.length; ++i) {
                if(scene.map.animatedSprites[i][0][3] == 0 && SpriteRenderer.rectsOverlap(this.posX, this.posY, this.width, this.height, scene.map.animatedSprites[i][0][0] - 50, scene.map.animatedSprites[i][0][1], 100, 20)) {
                    scene.map.animatedSprites[i][0][3] = 1;
                }
            }
        }

        // energy regains one per tick, up to maxEnergy. State 33 spends it, and the up key needs more
        // than 2 of it to enter state 33.
        ++this.energy;
        if(this.energy > this.maxEnergy) {
            this.energy = this.maxEnergy;
        }

        // The queued state is applied here, not in changeState, so state stays fixed for a whole
        // tick. stateTicks restarts at 0 for the new state.
        if(nextState != this.state) {
            this.stateTicks = 0;
            this.state = nextState;
        }

        this.accumX = 0;
        this.accumY = 0;
        if(this.cooldown > 0) {
            --this.cooldown;
        }

        // Death check: health at or below zero, or posY within 10 pixels of the map bottom (24
        // pixels per map row), forces state 7. The state check keeps state 7 from restarting on
        // every tick.
        if(this.state != 7 && (this.health <= 0 || this.posY > scene.map.mapSize[1] * 24 - 10)) {
            this.health = 0;
            this.changeState((byte)7);
        }

        switch(this.state) {
            // Walking left: frames 5 to 8 repeat through stateTicks % 4 while the step grows. With
            // moveSpeed reset to 4 by the key press, the steps are 4, 5, 6, 7, 8 and then 9 on
            // every later tick. A dy of 5 probes for ground each tick.
            case 0:
                this.frameSequence = new byte[]{5, 6, 7, 8};
                this.bodyFrame = this.frameSequence[this.stateTicks % 4];
                this.move(-moveSpeed, 5);
                this.accumX += this.posX;
                this.accumY += this.posY;
                ++this.stateTicks;
                if(moveSpeed < 9) {
                    ++moveSpeed;
                }
                break;
            // Walking right, the mirror of state 0 with a positive step.
            case 1:
                this.frameSequence = new byte[]{5, 6, 7, 8};
                this.bodyFrame = this.frameSequence[this.stateTicks % 4];
                this.move(moveSpeed, 5);
                this.accumX += this.posX;
                this.accumY += this.posY;
                ++this.stateTicks;
                if(moveSpeed < 9) {
                    ++moveSpeed;
                }
                break;
            case 2:
            case 3:
            case 4:
            default:
                break;
            // Jump with a sideways push. Over six ticks the body rises 0, 14, 12, 10, 9 and 8
            // pixels (53 in all) and moves 6 pixels per tick toward the facing side (30 in all),
            // then descends in state 6. A ceiling, ladder or other contact inside move can queue a
            // different state first.
            case 5: {
                this.frameSequence = new byte[]{11, 16, 16, 16, 16, 17};
                this.bodyFrame = this.frameSequence[this.stateTicks];
                byte[] stepX = {0, 6, 6, 6, 6, 6};
                byte[] stepY = {0, -14, -12, -10, -9, -8};
                this.move(this.facingLeft?-stepX[this.stateTicks]:stepX[this.stateTicks], stepY[this.stateTicks]);
                this.accumX += this.posX;
                this.accumY += this.posY;
                ++this.stateTicks;
                System.out.println("aaaaa");
                if(this.stateTicks >= this.frameSequence.length) {
                    this.changeState((byte)6);
                }
                break;
            }
            // Descent after state 5: the body drops 8, 9 and then 10 pixels per tick with the
            // walking step sideways. After six ticks it continues as the plain fall of state 15,
            // unless a landing has already queued state 29.
            case 6: {
                this.frameSequence = new byte[]{18, 19, 19, 19, 19, 19};
                this.bodyFrame = this.frameSequence[this.stateTicks];
                byte[] stepY = {8, 9, 10, 10, 10, 10};
                this.move(this.facingLeft?-moveSpeed:moveSpeed, stepY[this.stateTicks]);
                System.out.println("x=" + this.posX);
                this.accumX += this.posX;
                this.accumY += this.posY;
                ++this.stateTicks;
                if(this.stateTicks >= this.frameSequence.length) {
                    this.changeState((byte)15);
                }
                break;
            }
            // Death sequence: director image 5 is cleared on the first tick, and frames 36 to 41
            // play in place with no collision. After the sixth frame the code calls the static
            // GameCanvas.changeState rather than this object's changeState, so the queued player
            // state is left untouched.
            case 7: {
                if(this.stateTicks == 0) {
                    SpriteRenderer.clearImage(SpriteRenderer.SPRITE_ID_BONEICON);
                }

                this.frameSequence = new byte[]{36, 37, 38, 39, 40, 41};
                this.bodyFrame = this.frameSequence[this.stateTicks];
                this.setFrameSize(this.bodyFrame);
                this.accumX += this.posX;
                this.accumY += this.posY;
                ++this.stateTicks;
                if(this.stateTicks >= this.frameSequence.length) {
                    GameCanvas.changeState(GameCanvas.STATE_TRANSITION_OUT);
                }
                break;
            }
            // Standing: a 32-tick loop over frames 0, 1 and 2 that wraps stateTicks back to 0, with a
            // ground probe on every tick.
            case 9:
                this.frameSequence = new byte[]{0, 0, 0, 1, 1, 1, 1, 1, 1, 1, 2, 1, 2, 1, 1, 1, 1, 1, 1, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
                this.bodyFrame = this.frameSequence[this.stateTicks];
                this.move(0, 5);
                this.accumX += this.posX;
                this.accumY += this.posY;
                ++this.stateTicks;
                if(this.stateTicks >= this.frameSequence.length) {
                    this.stateTicks = 0;
                }
                break;
            // Fire action: frames 0, 32 to 35 and 0 play over six ticks in place. At the end the
            // body walks toward its facing if a direction key is still held, and otherwise returns
            // to state 9.
            case 10:
                this.frameSequence = new byte[]{0, 32, 33, 34, 35, 0};
                this.bodyFrame = this.frameSequence[this.stateTicks];
                this.move(0, 5);
                this.accumX += this.posX;
                this.accumY += this.posY;
                ++this.stateTicks;
                if(this.stateTicks >= this.frameSequence.length) {
                    if(this.keyHeld) {
                        if(this.facingLeft) {
                            this.changeState((byte)0);
                        } else {
                            System.out.println("r");
                            this.changeState((byte)1);
                        }
                    } else {
                        this.changeState((byte)9);
                    }
                }
                break;
            // Falling: frame 19, 8 pixels down per tick, with a 6-pixel sideways step only while
            // boosted. There is no timer; the state ends when move lands the body (state 29) or
            // grabs a ladder (state 27).
            case 15:
                this.bodyFrame = 19;
                if(this.facingLeft) {
                    this.move(this.boosted?-6:0, 8);
                } else {
                    this.move(this.boosted?6:0, 8);
                }

                this.accumX += this.posX;
                this.accumY += this.posY;
                break;
            // Hit reaction queued by applyDamage: four ticks of frame 9 in place with the ground
            // probe, then state 9.
            case 17:
                this.bodyFrame = 9;
                this.move(0, 5);
                this.accumX += this.posX;
                this.accumY += this.posY;
                ++this.stateTicks;
                if(this.stateTicks >= 4) {
                    this.changeState((byte)9);
                }
                break;
            // Climbing over a ladder top with no collision checks. At tick 2 the body rises 23
            // pixels, and at tick 4 it shifts 19 pixels (left when facingLeft). After ten ticks it
            // plays state 31.
            case 20: {
                this.frameSequence = new byte[]{29, 29, 30, 30, 31, 31, 31, 0, 0, 0};
                this.bodyFrame = this.frameSequence[this.stateTicks];
                this.setFrameSize(this.bodyFrame);
                byte[] shiftRight = {0, 0, 0, 0, 19, 0, 0, 0, 0, 0};
                byte[] shiftLeft = {0, 0, 0, 0, -19, 0, 0, 0, 0, 0};
                byte[] shiftY = {0, 0, -23, 0, 0, 0, 0, 0, 0, 0};
                this.posY = (short)(this.posY + shiftY[this.stateTicks]);
                this.posX = (short)(this.posX + (this.facingLeft?shiftLeft[this.stateTicks]:shiftRight[this.stateTicks]));
                this.accumX += this.posX;
                this.accumY += this.posY;
                ++this.stateTicks;
                if(this.stateTicks >= this.frameSequence.length) {
                    this.changeState((byte)31);
                }
                break;
            }
            // Dash: 40 pixels per tick toward the facing side for nine ticks, up to 360 pixels,
            // then state 15. A blocked step inside move ends it early with state 9.
            case 26:
                this.bodyFrame = 9;
                this.move(this.facingLeft?-40:40, 0);
                this.accumX += this.posX;
                this.accumY += this.posY;
                ++this.stateTicks;
                if(this.stateTicks == 9) {
                    this.changeState((byte)15);
                }
                break;
            // Hanging on a ladder. There is no move call, so no gravity applies. Frames play from
            // index 0 to 8 once, then stateTicks jumps back to 6 so that frames 26, 27 and 28 repeat
            // until a key press leaves the state.
            case 27:
                this.frameSequence = new byte[]{24, 24, 24, 25, 25, 25, 26, 27, 28};
                this.bodyFrame = this.frameSequence[this.stateTicks];
                this.setFrameSize(this.bodyFrame);
                this.accumX += this.posX;
                this.accumY += this.posY;
                ++this.stateTicks;
                if(this.stateTicks == this.frameSequence.length) {
                    this.stateTicks = 6;
                }
                break;
            // Landing after a fall: two ticks of frame 11, then state 9.
            case 29:
                this.bodyFrame = 11;
                this.move(0, 5);
                this.accumX += this.posX;
                this.accumY += this.posY;
                ++this.stateTicks;
                if(this.stateTicks >= 2) {
                    this.changeState((byte)9);
                }
                break;
            // A 19-tick sequence in place with the ground probe, then state 9. States 20, 32 and
            // 39 lead into it.
            case 31:
                this.frameSequence = new byte[]{0, 0, 0, 1, 1, 1, 3, 4, 3, 4, 3, 4, 3, 4, 3, 4, 1, 1, 1};
                this.bodyFrame = this.frameSequence[this.stateTicks];
                this.move(0, 5);
                this.accumX += this.posX;
                this.accumY += this.posY;
                ++this.stateTicks;
                if(this.stateTicks >= this.frameSequence.length) {
                    this.changeState((byte)9);
                }
                break;
            // Skid after releasing a walk longer than 8 ticks. The step comes from slide,
            // decreasing 8, 6, 4, 2, 1, 0, 0 (21 pixels in all) toward the facing side. accumX is
            // zero on entry, so it briefly holds the step passed to move before being reset to the
            // new position. After seven ticks the state becomes 31.
            case 32: {
                this.frameSequence = new byte[]{9, 9, 10, 10, 9, 11, 0};
                this.bodyFrame = this.frameSequence[this.stateTicks];
                byte[] slide = {8, 6, 4, 2, 1, 0, 0};
                this.accumX += this.facingLeft?-slide[this.stateTicks]:slide[this.stateTicks];
                this.move(this.accumX, 5);
                this.accumX = this.posX;
                this.accumY = this.posY;
                if(this.stateTicks == 1) {
                    // On the second tick a spark is added: at the right edge when facingLeft, 18
                    // pixels left of posX otherwise. The last argument is 0 when facingLeft and 1
                    // otherwise.
                    GameScene.addSpark(this.facingLeft?this.posX + this.width:this.posX - 18, this.posY, 0, this.facingLeft?0:1);
                }

                ++this.stateTicks;
                if(this.stateTicks >= this.frameSequence.length) {
                    this.changeState((byte)31);
                }
                break;
            }
            // Frames 20 to 23 loop while the body moves by drift sideways and 4 pixels down. energy
            // rises by one at the top of update and drops by two here, a net loss of one per tick,
            // so from the cap of 30 it reads 28, 27, 26 and so on. At 0 the state becomes 15 and
            // energy is pinned at 0, so it must refill before the up key can start the state again.
            case 33:
                this.frameSequence = new byte[]{20, 21, 22, 23};
                this.bodyFrame = this.frameSequence[this.stateTicks];
                this.move(this.drift, 4);
                this.accumX += this.posX;
                this.accumY += this.posY;
                ++this.stateTicks;
                if(this.stateTicks >= this.frameSequence.length) {
                    this.stateTicks = 0;
                }

                this.energy -= 2;
                if(this.energy <= 0) {
                    this.changeState((byte)15);
                    this.energy = 0;
                }
                break;
            // Loops the twelve-entry sequence three times (36 ticks) in place, then state 35.
            case 34:
                this.frameSequence = new byte[]{46, 46, 47, 47, 48, 48, 49, 49, 48, 48, 47, 47};
                this.bodyFrame = this.frameSequence[this.stateTicks % 12];
                this.setFrameSize(this.bodyFrame);
                this.accumX += this.posX;
                this.accumY += this.posY;
                ++this.stateTicks;
                if(this.stateTicks >= 36) {
                    this.changeState((byte)35);
                }
                break;
            // Nine frames in place, then state 9.
            case 35:
                this.frameSequence = new byte[]{36, 46, 36, 46, 36, 46, 31, 17, 0};
                this.bodyFrame = this.frameSequence[this.stateTicks];
                this.setFrameSize(this.bodyFrame);
                this.accumX += this.posX;
                this.accumY += this.posY;
                ++this.stateTicks;
                if(this.stateTicks >= this.frameSequence.length) {
                    this.changeState((byte)9);
                }
                break;
            // Straight jump from the up key. The body rises 53 pixels over six ticks and moves
            // sideways 6 pixels per tick only while boosted. After the seventh tick it becomes
            // state 15.
            case 36: {
                this.frameSequence = new byte[]{11, 16, 16, 16, 16, 17, 18};
                this.bodyFrame = this.frameSequence[this.stateTicks];
                byte[] stepY = {0, -14, -12, -10, -9, -8, 0};
                if(this.facingLeft) {
                    this.move(this.boosted?-6:0, stepY[this.stateTicks]);
                } else {
                    this.move(this.boosted?6:0, stepY[this.stateTicks]);
                }

                this.accumX += this.posX;
                this.accumY += this.posY;
                ++this.stateTicks;
                if(this.stateTicks >= this.frameSequence.length) {
                    this.changeState((byte)15);
                }
                break;
            }
            // Entering an elevator: the body drops 23 pixels on the first tick and rises 23 on the
            // last, a net shift of zero, then state 38.
            case 37: {
                this.frameSequence = new byte[]{11, 11, 0, 0, 0, 0};
                this.bodyFrame = this.frameSequence[this.stateTicks];
                this.setFrameSize(this.bodyFrame);
                byte[] shiftY = {23, 0, 0, 0, 0, -23};
                this.posY = (short)(this.posY + shiftY[this.stateTicks]);
                this.accumX += this.posX;
                this.accumY += this.posY;
                ++this.stateTicks;
                if(this.stateTicks == this.frameSequence.length) {
                    this.changeState((byte)38);
                }
                break;
            }
            // Lift: frame 42, moving 20 pixels up per tick for ten ticks (up to 200 pixels), then
            // state 15. A ceiling inside move ends it early, also with state 15.
            case 38:
                this.bodyFrame = 42;
                this.move(0, -20);
                this.accumX += this.posX;
                this.accumY += this.posY;
                ++this.stateTicks;
                if(this.stateTicks == 10) {
                    this.changeState((byte)15);
                }
                break;
            // After walking into a walker: eight ticks moving 3 pixels per tick toward the facing
            // side, then state 31.
            case 39:
                this.frameSequence = new byte[]{13, 14, 15, 12, 13, 14, 15, 12};
                this.bodyFrame = this.frameSequence[this.stateTicks];
                this.move(this.facingLeft?-3:3, 5);
                this.accumX += this.posX;
                this.accumY += this.posY;
                ++this.stateTicks;
                if(this.stateTicks >= this.frameSequence.length) {
                    this.changeState((byte)31);
                }
        }

        // Shifts the draw position by the offset that setFrameSize chose: drawOffsetLeft when
        // facingLeft, drawOffsetRight otherwise, plus drawOffsetY downward. Example with frame 9
        // (drawOffsetRight 11, drawOffsetLeft 8): the frame is drawn 11 pixels left of posX when
        // facing right and 8 pixels left when facing left.
        this.accumX += this.facingLeft?-this.drawOffsetLeft:-this.drawOffsetRight;
        this.accumY += this.drawOffsetY;
        this.hitboxX = this.facingLeft ? this.posX - attackOffset - attackWidth : this.posX;
    }

    /**
     * Turns a key press into a queued state. Each action accepts a negative code and a digit
     * character: '2', '4', '5', '6' and '8' are 50, 52, 53, 54 and 56, and '1' and '3' (49 and 51)
     * act as diagonal jumps. State changes happen only from the states each case lists.
     */
    public void handleKey(int keyCode) {
        if(inputLocked){
            return;
        }
        // left and right are swapped while the effect is shown; the slots keep the pressed code
        int pressedCode = keyCode;
        if(this.dizzy){
            // Both codes for each direction, the arrow and the digit, are swapped.
            switch(keyCode) {
                case GameCanvas.KEY_RIGHT:
                case GameCanvas.KEY_NUM6:
                    keyCode = GameCanvas.KEY_LEFT;
                break;
                case GameCanvas.KEY_LEFT:
                case GameCanvas.KEY_NUM4:
                    keyCode = GameCanvas.KEY_RIGHT;
                break;
            }
        }

        switch(keyCode) {
            // Fire works only from standing, state 31 or walking. It starts state 10 and clears
            // director image 2.
            case GameCanvas.KEY_FIRE:
            case GameCanvas.KEY_NUM5:
                if(this.state != 9 && this.state != 31 && this.state != 1 && this.state != 0) {
                    return;
                }

                this.changeState((byte)10);
                SpriteRenderer.clearImage(SpriteRenderer.SPRITE_ID_BG2);
                break;
            // Right records its code in slot 1 so onKeyRelease can match it. It resets the walking
            // speed and sets drift even when the state does not change.
            case GameCanvas.KEY_RIGHT:
            case GameCanvas.KEY_NUM6:
                moveSpeed = 4;
                this.drift = 6;
                pressedKeys[1] = pressedCode;
                this.keyHeld = true;
                this.movingLeft = false;
                switch(this.state){
                    case 9:
                    case 31:
                        this.facingLeft = false;
                        this.changeState((byte)1);
                    break;
                    case 15:
                    case 33:
                        this.facingLeft = false;
                        this.drift = 6;
                    break;
                    // On a ladder, facingLeft is true when the ladder was grabbed on the left.
                    // Pressing right then jumps away with state 5, while pressing right toward a
                    // ladder on the right climbs over it with state 20.
                    case 27:
                        if(this.facingLeft){
                            this.facingLeft = false;
                            this.changeState((byte)5);
                        }else{
                            this.changeState((byte)20);
                        }
                    break;
                    // During an up-jump, a direction press turns on boosted, which gives states 36
                    // and 15 a 6-pixel sideways step.
                    case 36:
                        this.boosted = true;
                        this.facingLeft = false;
                        this.drift = 6;
                    break;
                }
                break;
            // Left mirrors right: it uses slot 0, sets drift to -6 and sets facingLeft to true.
            case GameCanvas.KEY_LEFT:
            case GameCanvas.KEY_NUM4:
                this.drift = -6;
                moveSpeed = 4;
                pressedKeys[0] = pressedCode;
                this.keyHeld = true;
                this.movingLeft = true;
                switch(this.state){
                    case 9:
                    case 31:
                        this.facingLeft = true;
                        this.changeState((byte)0);
                    break;
                    case 15:
                    case 33:
                        this.facingLeft = true;
                        this.drift = -6;
                    break;
                    case 27:
                        if(this.facingLeft){
                            this.changeState((byte)20);
                        }else{
                            this.facingLeft = true;
                            this.changeState((byte)5);
                        }
                    break;
                    case 36:
                        this.boosted = true;
                        this.facingLeft = true;
                        this.drift = -6;
                    break;
                }
                break;
            // Down drops from a ladder or ends state 33; both lead into the fall of state 15.
            case GameCanvas.KEY_DOWN:
            case GameCanvas.KEY_NUM8:
                if(this.state == 27) {
                    this.changeState((byte)15);
                } else if(this.state == 33) {
                    this.changeState((byte)15);
                }
                break;
            // Up climbs over from a ladder and starts the straight jump 36 from standing or state
            // 31. In the air (states 5, 6, 15, 36) it starts state 33, but only while energy is
            // above 2.
            case GameCanvas.KEY_UP:
            case GameCanvas.KEY_NUM2:
                if(this.state == 27) {
                    this.changeState((byte)20);
                } else if(this.state != 9 && this.state != 31) {
                    if((this.state == 5 || this.state == 6 || this.state == 15 || this.state == 36) && this.energy > 2) {
                        this.changeState((byte)33);
                    }
                } else {
                    this.changeState((byte)36);
                }
                break;
            // '1' jumps toward the left. From standing it sets facingLeft and starts state 5. On a
            // ladder it jumps off when facingLeft is false and climbs over (state 20) when it is
            // true. '3' mirrors this toward the right.
            case GameCanvas.KEY_NUM1:
                switch(this.state){
                    case 9:
                    case 31:
                        this.facingLeft = true;
                        this.changeState((byte)5);
                    break;
                    case 27:
                        if(!this.facingLeft){
                            this.facingLeft = true;
                            this.changeState((byte)5);
                        }else{
                            this.changeState((byte)20);
                        }
                    break;
                }
                break;
            case GameCanvas.KEY_NUM3:
                switch(this.state){
                    case 9:
                    case 31:
                        this.facingLeft = false;
                        this.changeState((byte)5);
                    break;
                    case 27:
                        if(this.facingLeft){
                            this.facingLeft = false;
                            this.changeState((byte)5);
                        }else{
                            this.changeState((byte)20);
                        }
                    break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Clears whichever direction slot matches the released code. Then, for any released key, it
     * ends walking: a walk longer than 8 ticks skids in state 32, a shorter one stops in state 9,
     * and moveSpeed returns to 4. In states 33, 36 and 15 the release stops drift instead.
     */
    public void onKeyRelease(int keyCode) {
        if(pressedKeys[0] == keyCode) {
            this.keyHeld = false;
            pressedKeys[0] = -999;
            this.boosted = false;
            System.out.println("left");
        }

        if(pressedKeys[1] == keyCode) {
            System.out.println("right");
            this.keyHeld = false;
            pressedKeys[1] = -999;
            this.boosted = false;
        }

        if (this.state == 0 || this.state == 1) {
            if (this.stateTicks > 8) {
                this.changeState((byte) 32);
            } else {
                this.changeState((byte) 9);
            }
            moveSpeed = 4;
        } else if (this.state == 33 || this.state == 36 || this.state == 15) {
            this.drift = 0;
        }
    }

    /**
     * Sets the body box for a frame index. width and height feed move's collision tests,
     * drawOffsetRight and drawOffsetLeft are draw offsets for the two facings, and drawOffsetY is
     * a downward draw shift. All three offsets are zeroed first but width and height are not, so an index
     * with no case (43 to 45, or above 49) keeps the previous size with zero offsets.
     */
    public void setFrameSize(int frameIndex) {
        this.drawOffsetRight = this.drawOffsetLeft = this.drawOffsetY = 0;
        switch(frameIndex) {
            case 0:
                this.width = 19;
                this.height = 32;
                this.drawOffsetRight = 4;
                this.drawOffsetLeft = 1;
                break;
            case 1:
                this.width = 19;
                this.height = 33;
                this.drawOffsetRight = 4;
                this.drawOffsetLeft = 1;
                break;
            case 2:
                this.width = 19;
                this.height = 33;
                this.drawOffsetRight = 4;
                this.drawOffsetLeft = 1;
                break;
            case 3:
                this.width = 19;
                this.height = 32;
                this.drawOffsetRight = 4;
                this.drawOffsetLeft = 1;
                break;
            case 4:
                this.width = 19;
                this.height = 30;
                this.drawOffsetRight = 4;
                this.drawOffsetLeft = 1;
                break;
            case 5:
                this.width = 19;
                this.height = 28;
                this.drawOffsetRight = 2;
                this.drawOffsetLeft = 14;
                break;
            case 6:
                this.width = 19;
                this.height = 29;
                this.drawOffsetRight = 2;
                this.drawOffsetLeft = 13;
                break;
            case 7:
                this.width = 19;
                this.height = 28;
                this.drawOffsetRight = 2;
                this.drawOffsetLeft = 14;
                break;
            case 8:
                this.width = 19;
                this.height = 28;
                this.drawOffsetRight = 2;
                this.drawOffsetLeft = 13;
                break;
            case 9:
                this.width = 19;
                this.height = 31;
                this.drawOffsetRight = 11;
                this.drawOffsetLeft = 8;
                break;
            case 10:
                this.width = 19;
                this.height = 31;
                this.drawOffsetRight = 16;
                this.drawOffsetLeft = 3;
                break;
            case 11:
                this.width = 19;
                this.height = 29;
                this.drawOffsetRight = 3;
                this.drawOffsetLeft = 14;
                break;
            case 12:
                this.width = 19;
                this.height = 26;
                this.drawOffsetRight = 15;
                this.drawOffsetLeft = 7;
                break;
            case 13:
                this.width = 19;
                this.height = 27;
                this.drawOffsetRight = 20;
                this.drawOffsetLeft = 2;
                break;
            case 14:
                this.width = 19;
                this.height = 27;
                this.drawOffsetRight = 13;
                this.drawOffsetLeft = 3;
                break;
            case 15:
                this.width = 19;
                this.height = 27;
                this.drawOffsetRight = 20;
                this.drawOffsetLeft = 6;
                break;
            case 16:
                this.width = 19;
                this.height = 35;
                this.drawOffsetRight = 8;
                this.drawOffsetLeft = 2;
                break;
            case 17:
                this.width = 19;
                this.height = 26;
                this.drawOffsetRight = 4;
                this.drawOffsetLeft = 1;
                break;
            case 18:
                this.width = 19;
                this.height = 29;
                this.drawOffsetRight = 18;
                this.drawOffsetLeft = 16;
                break;
            case 19:
                this.width = 19;
                this.height = 38;
                this.drawOffsetRight = 10;
                this.drawOffsetLeft = 6;
                break;
            case 20:
                this.width = 19;
                this.height = 29;
                this.drawOffsetRight = 6;
                this.drawOffsetLeft = 10;
                break;
            case 21:
                this.width = 19;
                this.height = 29;
                this.drawOffsetRight = 9;
                this.drawOffsetLeft = 16;
                break;
            case 22:
                this.width = 19;
                this.height = 29;
                this.drawOffsetRight = 10;
                this.drawOffsetLeft = 15;
                break;
            case 23:
                this.width = 19;
                this.height = 29;
                this.drawOffsetRight = 4;
                this.drawOffsetLeft = 9;
                break;
            case 24:
                this.width = 19;
                this.height = 29;
                this.drawOffsetRight = 0;
                this.drawOffsetLeft = 6;
                this.drawOffsetY = 2;
                break;
            case 25:
                this.width = 19;
                this.height = 30;
                this.drawOffsetRight = -2;
                this.drawOffsetLeft = 6;
                this.drawOffsetY = 2;
                break;
            case 26:
                this.width = 19;
                this.height = 32;
                this.drawOffsetRight = 4;
                this.drawOffsetLeft = 8;
                this.drawOffsetY = 1;
                break;
            case 27:
                this.width = 19;
                this.height = 31;
                this.drawOffsetRight = 7;
                this.drawOffsetLeft = 7;
                break;
            case 28:
                this.width = 19;
                this.height = 32;
                this.drawOffsetRight = 0;
                this.drawOffsetLeft = 5;
                this.drawOffsetY = 1;
                break;
            case 29:
                this.width = 19;
                this.height = 32;
                this.drawOffsetRight = 11;
                this.drawOffsetLeft = 5;
                this.drawOffsetY = 1;
                break;
            case 30:
                this.width = 19;
                this.height = 22;
                this.drawOffsetRight = 14;
                this.drawOffsetLeft = 5;
                this.drawOffsetY = 10;
                break;
            case 31:
                this.width = 19;
                this.height = 18;
                this.drawOffsetRight = 5;
                this.drawOffsetLeft = 12;
                this.drawOffsetY = 7;
                break;
            case 32:
                this.width = 19;
                this.height = 44;
                this.drawOffsetRight = 11;
                this.drawOffsetLeft = -1;
                break;
            case 33:
                this.width = 19;
                this.height = 22;
                this.drawOffsetRight = 4;
                this.drawOffsetLeft = 23;
                break;
            case 34:
                this.width = 19;
                this.height = 24;
                this.drawOffsetRight = 4;
                this.drawOffsetLeft = 18;
                break;
            case 35:
                this.width = 19;
                this.height = 23;
                this.drawOffsetRight = 4;
                this.drawOffsetLeft = 17;
                break;
            case 36:
                this.width = 18;
                this.height = 19;
                this.drawOffsetY = 9;
                this.drawOffsetRight = 0;
                this.drawOffsetLeft = 17;
                break;
            case 37:
                this.width = 18;
                this.height = 19;
                this.drawOffsetY = 9;
                this.drawOffsetRight = 0;
                this.drawOffsetLeft = 17;
                break;
            case 38:
                this.width = 18;
                this.height = 19;
                this.drawOffsetY = 9;
                this.drawOffsetRight = 0;
                this.drawOffsetLeft = 17;
                break;
            case 39:
                this.width = 18;
                this.height = 19;
                this.drawOffsetY = 9;
                this.drawOffsetRight = 0;
                this.drawOffsetLeft = 17;
                break;
            case 40:
                this.width = 18;
                this.height = 19;
                this.drawOffsetY = 9;
                this.drawOffsetRight = 0;
                this.drawOffsetLeft = 17;
                break;
            case 41:
                this.width = 18;
                this.height = 19;
                this.drawOffsetY = 9;
                this.drawOffsetRight = 0;
                this.drawOffsetLeft = 17;
                break;
            case 42:
                this.width = 19;
                this.height = 38;
                this.drawOffsetRight = 2;
                this.drawOffsetLeft = 3;
                break;
            case 46:
                this.width = 18;
                this.height = 19;
                this.drawOffsetY = 9;
                this.drawOffsetRight = 0;
                this.drawOffsetLeft = 17;
                break;
            case 47:
                this.width = 18;
                this.height = 19;
                this.drawOffsetY = 9;
                this.drawOffsetRight = 0;
                this.drawOffsetLeft = 17;
                break;
            case 48:
                this.width = 18;
                this.height = 19;
                this.drawOffsetY = 9;
                this.drawOffsetRight = 0;
                this.drawOffsetLeft = 17;
                break;
            case 49:
                this.width = 18;
                this.height = 19;
                this.drawOffsetY = 9;
                this.drawOffsetRight = 0;
                this.drawOffsetLeft = 17;
        }

    }

    /**
     * Picks the part list for a frame and hands it, with frameRects, to
     * SpriteRenderer.drawSpriteList at the given position and mirror flag. Every list is five
     * bytes per part, so its length is a multiple of five. Frames 36 to 39 share their lists with
     * 46 to 49, and an index with no case leaves parts null.
     */
    public void drawFrame(int x, int y, int frameIndex, boolean mirror, int layer) {
        // each part: rect index, x offset, y offset, extra offset, transform
        byte[] parts = null;
        switch(frameIndex) {
            case 0:
                parts = new byte[]{0, 5, -24, 1, 0, 1, 5, -16, 1, 0, 64, 3, -7, 17, 0, 47, 14, -12, 0, 0, 23, 8, -10, 8, 0, 34, 4, 0, 12, 0, 48, 13, -2, 2, 0, 57, 0, -8, 14, 0};
                break;
            case 1:
                parts = new byte[]{64, 3, -7, 17, 0, 48, 13, -2, 2, 0, 64, 18, -7, 2, 1, 47, 14, -12, 0, 0, 23, 8, -10, 8, 0, 57, 0, -8, 14, 0, 5, 5, -25, 2, 0, 6, 5, -16, 2, 0, 34, 4, 0, 12, 0};
                break;
            case 2:
                parts = new byte[]{64, 3, -7, 17, 0, 48, 13, -2, 2, 0, 64, 18, -7, 2, 1, 47, 14, -12, 0, 0, 23, 8, -10, 8, 0, 57, 0, -8, 14, 0, 6, 5, -16, 2, 0, 34, 4, 0, 12, 0, 7, 5, -25, 2, 0};
                break;
            case 3:
                parts = new byte[]{48, 13, -2, 2, 0, 64, 18, -7, 2, 1, 47, 14, -12, 0, 0, 23, 8, -10, 8, 0, 57, 0, -8, 14, 0, 34, 4, 0, 12, 0, 10, 6, -5, 3, 0, 64, 3, -6, 17, 0};
                break;
            case 4:
                parts = new byte[]{47, 14, -12, 0, 0, 23, 8, -10, 8, 0, 34, 4, 0, 12, 0, 57, 0, -9, 14, 0, 64, 18, -5, 2, 1, 47, 14, -13, 0, 0, 48, 13, -2, 2, 0, 10, 6, -3, 3, 0, 64, 3, -4, 17, 0};
                break;
            case 5:
                parts = new byte[]{19, 11, -8, 13, 0, 32, 6, -17, 14, 0, 3, 19, -11, 0, 0, 68, 5, -27, 5, 0, 72, 0, 0, 10, 0};
                break;
            case 6:
                parts = new byte[]{32, 5, -17, 14, 0, 74, 0, 0, 8, 0, 18, 14, -7, 12, 0, 3, 18, -12, 0, 0, 67, 5, -28, 5, 0};
                break;
            case 7:
                parts = new byte[]{73, 0, 0, 10, 0, 19, 11, -8, 13, 0, 32, 6, -17, 14, 0, 3, 19, -11, 0, 0, 68, 5, -27, 5, 0};
                break;
            case 8:
                parts = new byte[]{75, 0, 0, 9, 0, 18, 14, -7, 12, 0, 32, 5, -17, 14, 0, 3, 18, -12, 0, 0, 67, 5, -28, 5, 0};
                break;
            case 9:
                parts = new byte[]{22, 10, -10, 17, 0, 57, 0, -6, 28, 0, 32, 15, -16, 8, 1, 67, 1, -29, 13, 1, 67, 14, -25, 0, 1, 11, 0, -15, 19, 0, 41, 20, -1, 9, 0, 41, 17, 0, 12, 0};
                break;
            case 10:
                parts = new byte[]{24, 9, -9, 14, 0, 30, 2, -7, 26, 0, 47, 15, -15, 13, 0, 68, 13, -26, 0, 1, 68, 0, -28, 13, 1, 11, 0, -15, 19, 0, 59, 23, -1, 3, 0, 59, 20, 0, 6, 0};
                break;
            case 11:
                parts = new byte[]{21, 5, -10, 20, 0, 32, 0, -19, 21, 0, 32, 21, -18, 0, 1, 4, 15, -11, 5, 0, 62, 8, -25, 10, 1, 35, 3, 0, 25, 0, 48, 11, -2, 16, 0};
                break;
            case 12:
                parts = new byte[]{64, 30, -1, 7, 1, 25, 9, -4, 20, 0, 11, 15, -7, 7, 0, 26, 18, -6, 5, 0, 45, 0, 0, 29, 0, 76, 37, -10, 0, 1, 76, 6, -16, 31, 0};
                break;
            case 13:
                parts = new byte[]{64, 35, -2, 2, 1, 25, 14, -5, 15, 0, 11, 20, -8, 2, 0, 26, 23, -7, 0, 0, 37, 9, -5, 26, 0, 36, 0, -1, 32, 0, 42, 14, 0, 17, 0};
                break;
            case 14:
                parts = new byte[]{64, 28, -2, 3, 1, 25, 7, -5, 16, 0, 11, 13, -8, 3, 0, 26, 16, -7, 1, 0, 44, 0, -5, 27, 0, 46, 3, 0, 21, 0, 76, 31, -25, 0, 1, 76, 9, -25, 22, 0};
                break;
            case 15:
                parts = new byte[]{64, 35, -2, 6, 1, 25, 14, -5, 19, 0, 11, 20, -8, 6, 0, 26, 23, -7, 4, 0, 55, 14, -1, 21, 0, 38, 0, 0, 30, 0, 76, 13, -21, 28, 0, 76, 41, -19, 0, 1};
                break;
            case 16:
                parts = new byte[]{23, 13, -12, 8, 0, 33, 0, -17, 15, 0, 64, 6, -10, 19, 0, 47, 19, -18, 0, 0, 9, 8, -19, 3, 0, 58, 8, 0, 12, 0, 53, 18, -9, 0, 0};
                break;
            case 17:
                parts = new byte[]{47, 14, -8, 0, 0, 2, 4, -10, 2, 0, 71, 0, -1, 18, 0, 23, 9, -3, 7, 0, 53, 12, 0, 1, 0, 43, 5, 0, 9, 0, 30, 3, -3, 11, 0, 0, 4, -18, 2, 0};
                break;
            case 18:
                parts = new byte[]{21, 16, -11, 26, 0, 47, 25, -11, 18, 0, 2, 20, -13, 15, 0, 57, 9, -9, 34, 0, 50, 23, 0, 19, 0, 50, 16, 0, 26, 0, 67, 0, -27, 29, 0, 67, 29, -25, 0, 1, 0, 20, -21, 15, 0};
                break;
            case 19:
                parts = new byte[]{64, 22, -30, 9, 3, 64, 9, -32, 22, 2, 20, 12, -12, 14, 0, 32, 0, -19, 20, 0, 32, 20, -19, 0, 1, 8, 11, -18, 6, 0, 50, 18, -1, 6, 0, 40, 12, 0, 12, 0};
                break;
            case 20:
                parts = new byte[]{21, 9, -11, 15, 0, 47, 18, -11, 7, 0, 2, 13, -13, 4, 0, 57, 2, -9, 23, 0, 50, 16, 0, 8, 0, 50, 9, 0, 15, 0, 0, 13, -21, 4, 0, 66, 0, -16, 18, 0, 65, 23, -16, 0, 0};
                break;
            case 21:
                parts = new byte[]{21, 12, -11, 21, 0, 47, 21, -11, 13, 0, 2, 16, -13, 10, 0, 57, 5, -9, 29, 0, 50, 19, 0, 14, 0, 50, 12, 0, 21, 0, 0, 16, -21, 10, 0, 70, 0, -24, 23, 0, 62, 26, -26, 0, 0};
                break;
            case 22:
                parts = new byte[]{21, 13, -11, 20, 0, 47, 22, -11, 12, 0, 2, 17, -13, 9, 0, 57, 6, -9, 28, 0, 50, 20, 0, 13, 0, 50, 13, 0, 20, 0, 0, 17, -21, 9, 0, 69, 0, -28, 22, 0, 61, 26, -28, 0, 0};
                break;
            case 23:
                parts = new byte[]{21, 7, -11, 14, 0, 47, 16, -11, 6, 0, 2, 11, -13, 3, 0, 57, 0, -9, 22, 0, 50, 14, 0, 7, 0, 50, 7, 0, 14, 0, 0, 11, -21, 3, 0, 63, 19, -28, 0, 0, 60, 3, -28, 12, 0};
                break;
            case 24:
                parts = new byte[]{29, 14, -16, 1, 0, 48, 16, -1, 0, 0, 48, 13, 0, 3, 0, 64, 0, -6, 21, 0, 23, 10, -9, 7, 0, 1, 2, -15, 5, 0, 0, 2, -23, 5, 0, 64, 0, -6, 21, 0, 29, 12, -14, 3, 0};
                break;
            case 25:
                parts = new byte[]{6, 0, -15, 6, 0, 64, 13, -6, 6, 1, 23, 8, -9, 7, 0, 29, 12, -16, 1, 0, 48, 14, -1, 0, 0, 48, 11, 0, 3, 0, 64, 0, -3, 19, 0, 6, 0, -15, 6, 1, 5, 0, -24, 6, 1, 29, 10, -14, 3, 0};
                break;
            case 26:
                parts = new byte[]{64, 4, -4, 23, 0, 29, 18, -15, 3, 0, 11, 4, -14, 8, 1, 23, 16, -9, 7, 0, 29, 16, -13, 5, 0, 49, 14, 0, 10, 0, 54, 23, -5, 0, 0, 76, 20, -32, 7, 1, 76, 0, -30, 27, 0};
                break;
            case 27:
                parts = new byte[]{64, 7, -2, 22, 0, 29, 21, -14, 2, 0, 11, 7, -12, 7, 1, 56, 13, 0, 11, 0, 23, 19, -7, 6, 0, 29, 19, -12, 4, 0, 51, 23, -7, 0, 0, 76, 0, -20, 29, 0, 76, 28, -24, 1, 1};
                break;
            case 28:
                parts = new byte[]{64, 0, -4, 20, 0, 29, 14, -15, 0, 0, 11, 0, -14, 5, 1, 23, 12, -9, 4, 0, 29, 12, -13, 2, 0, 49, 16, 0, 1, 0, 27, 8, -8, 5, 0};
                break;
            case 29:
                parts = new byte[]{64, 8, -4, 23, 0, 23, 20, -9, 7, 0, 49, 24, 0, 4, 0, 27, 16, -8, 8, 0, 39, 23, -16, 0, 0, 11, 8, -14, 8, 1, 39, 21, -14, 2, 0, 76, 0, -20, 31, 0, 76, 31, -21, 0, 1};
                break;
            case 30:
                parts = new byte[]{64, 7, -3, 27, 0, 11, 7, -13, 12, 1, 33, 24, -13, 0, 1, 22, 17, -8, 10, 0, 56, 15, 0, 14, 0, 51, 25, -7, 3, 0, 33, 21, -11, 3, 1, 76, 0, -18, 34, 0, 76, 29, -21, 5, 1, 76, 1, -6, 33, 0, 76, 32, -7, 2, 1};
                break;
            case 31:
                parts = new byte[]{25, 3, -9, 21, 0, 9, 10, -9, 8, 0, 64, 8, 0, 24, 0, 52, 0, -7, 26, 0, 33, 22, -9, 0, 1, 33, 13, -7, 9, 1};
                break;
            case 32:
                parts = new byte[]{47, 17, -12, 2, 0, 22, 11, -10, 7, 0, 15, 1, -15, 8, 0, 57, 2, -6, 17, 0, 14, 2, -31, 7, 0, 64, 0, -13, 25, 0, 34, 11, 0, 10, 0, 48, 20, -2, 0, 0};
                break;
            case 33:
                parts = new byte[]{45, 11, -1, 23, 0, 25, 8, -5, 26, 0, 46, 4, 0, 31, 0, 16, 17, -4, 0, 0, 67, 2, -21, 20, 0, 32, 0, -12, 31, 0};
                break;
            case 34:
                parts = new byte[]{45, 11, -1, 18, 0, 25, 8, -5, 21, 0, 46, 4, 0, 26, 0, 32, 0, -12, 26, 0, 12, 17, 0, 0, 0, 68, 0, -23, 16, 0};
                break;
            case 35:
                parts = new byte[]{45, 11, -1, 17, 0, 25, 8, -5, 20, 0, 46, 4, 0, 25, 0, 32, 0, -12, 25, 0, 13, 17, -1, 0, 0, 67, 1, -22, 15, 0};
                break;
            case 36:
            case 46:
                parts = new byte[]{25, 3, -9, 21, 0, 64, 8, 0, 24, 0, 33, 22, -9, 0, 1, 17, 10, -10, 7, 0, 64, 8, 0, 24, 0, 52, 0, -7, 26, 0};
                break;
            case 37:
            case 47:
                parts = new byte[]{25, 3, -9, 21, 0, 64, 8, 0, 24, 0, 33, 22, -9, 0, 1, 17, 10, -10, 7, 0, 64, 8, 0, 24, 0, 52, 0, -7, 26, 0, 77, 19, -10, 11, 0};
                break;
            case 38:
            case 48:
                parts = new byte[]{25, 3, -9, 21, 0, 64, 8, 0, 24, 0, 33, 22, -9, 0, 1, 17, 10, -10, 7, 0, 64, 8, 0, 24, 0, 52, 0, -7, 26, 0, 78, 19, -7, 8, 0};
                break;
            case 39:
            case 49:
                parts = new byte[]{25, 3, -9, 21, 0, 64, 8, 0, 24, 0, 33, 22, -9, 0, 1, 17, 10, -10, 7, 0, 64, 8, 0, 24, 0, 52, 0, -7, 26, 0, 79, 17, -5, 3, 0};
                break;
            case 40:
                parts = new byte[]{25, 3, -9, 21, 0, 64, 8, 0, 24, 0, 33, 22, -9, 0, 1, 17, 10, -10, 7, 0, 64, 8, 0, 24, 0, 52, 0, -7, 26, 0, 31, 2, -15, 26, 0};
                break;
            case 41:
                parts = new byte[]{25, 3, -9, 21, 0, 64, 8, 0, 24, 0, 33, 22, -9, 0, 1, 17, 10, -10, 7, 0, 64, 8, 0, 24, 0, 52, 0, -7, 26, 0, 28, 7, -16, 19, 0};
                break;
            case 42:
                parts = new byte[]{23, 7, -12, 9, 0, 58, 2, 0, 13, 0, 57, 14, -10, 0, 1, 28, 0, -9, 14, 3, 64, 0, -10, 20, 0, 64, 17, -9, 3, 1, 11, 2, -19, 3, 0, 49, 10, -2, 7, 0};
        }

        SpriteRenderer.drawSpriteList(SpriteRenderer.SPRITE_ID_ROLE, x, y, mirror, this.frameRects, parts, 21);
        // Frames 46 to 49 add image 17 above the body, 10 pixels in from x when mirrored and 13
        // otherwise, so it follows the facing.
        if(frameIndex > 45 && frameIndex < 50) {
            SpriteRenderer.addImageSprite(SpriteRenderer.SPRITE_ID_EYES, x + (mirror?10:13), y - 17, SpriteRenderer.ANCHOR_BOTTOM, mirror?(byte)1:(byte)0, 22);
        }

    }



    /**
     * Queues a state for the next update and restarts stateTicks. A request for state 9 while a
     * direction key is held, from any non-walking state, becomes walking toward the last pressed
     * direction instead; it records the current state in prevState and keeps drift.
     */
    public void changeState(byte state) {
        // while a direction key is held, returning to idle resumes walking instead
        if(state == 9 && this.state!=0 && this.state!=1 && this.keyHeld){
            // facingLeft follows movingLeft, so walking resumes toward the held key whatever the
            // facing was before.
            this.facingLeft = this.movingLeft;
            this.stateTicks = 0;
            prevState = this.state;
            if(this.facingLeft) {
                nextState = 0;
            } else {
                nextState = 1;
            }
        } else {

            this.stateTicks = 0;
            nextState = state;
            // drift is cleared on every other request, so an air drift from a held key does not
            // carry into the next state; a new direction press sets it again.
            drift = 0;
            System.out.println("end222=" + nextState);
        }
    }

    /**
     * Takes a hit only when cooldown is 0. health drops by amount, further hits are ignored for the
     * next 15 updates, state 17 is queued and director image 3 is cleared. Example: health 5 from
     * initState with amount 2 leaves 3, and update's death check fires once health reaches 0.
     */
    public void applyDamage(int amount) {
        if (this.cooldown == 0) {
            this.health -= amount;
            this.cooldown = 15;
            this.changeState((byte)17);
            SpriteRenderer.clearImage(SpriteRenderer.SPRITE_ID_BG3);
        }

    }
}
