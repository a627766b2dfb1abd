/*
 * Animates, moves and draws a game sprite that behaves in one of five ways, chosen by group.
 * applyConfig fills position, health, walkStep and a starting state from a short array, and builds
 * the shared pixelData rows for that group once. Each update call runs the group's state machine
 * over states 9, 10, 17, 21 and 31, using stateTicks as an index into per-tick offset and frame
 * tables. It then passes the player to that group's check (checkPounce, engage, trackTarget or
 * reactToPlayer), which may switch state. walk and setFrameSize keep width and height in step with
 * animFrame for the tile tests, and render passes animFrame to a drawFrameSetN method that queues
 * image pieces with SpriteRenderer.
 */
import javax.microedition.lcdui.Graphics;

/**
 * Enemy sprite with five variants selected by group. stateTicks counts ticks within the behaviour
 * state, and walkStep holds the walking speed.
 */
public final class CharacterSprite extends GameObject
{  
    /**
     * Static and shared by every instance; the first constructed sprite supplies it, and every
     * static helper such as drawHealthBars depends on it being set.
     */
    static GameScene scene;
    
    static byte [][] dataLo = new byte[12][];
    static byte [][] dataHi = new byte[12][];
    /**
     * Indexed by group and filled lazily by applyConfig. Each row holds four values that
     * drawFrameSetN passes to SpriteRenderer.addImageFromShorts as the source of one image piece.
     * For single-piece frames the last two values match setFrameSize, for example group 0 frame 5
     * uses row 4 {16,0,23,24}, and setFrameSize gives 23 by 24.
     */
    static short [][][] pixelData = new short[12][][];
    static byte [][] dataHi2 = new byte[12][];
    
    /**
     * Index of the current frame. update picks it, setFrameSize turns it into width and height,
     * and render hands it to drawFrameSetN.
     */
    byte animFrame, joyX;
    /**
     * Groups 1 and 4 store their frame tables here. Groups 0 and 2 declare local int arrays of the
     * same name in update, which hide this field.
     */
    byte[] animFrames;
    boolean walking;
    /**
     * Cleared by applyConfig and set by takeDamage.
     */
    boolean wasHit;
    public CharacterSprite(GameScene gameScene)
    {
		// Only the first call stores its argument, so later instances ignore the scene they are
		// given.
		if( scene == null )
			scene = gameScene;
    }
    /**
     * Red bar 40 px wide, with a yellow overlay scaled to health. For example, health 3 of maxHealth
     * 6 gives 40*3/6 = 20 px. Integer division truncates, and maxHealth must be nonzero.
     */
    public static final void drawHealthBars(GameObject sprite)
    {
        // Both bars share origin, height and anchor, at the camera x and 200 px below the camera
        // y, anchored by their bottom-left corner. Only the width of the second bar depends on
        // health.
        SpriteRenderer.addFilledShape(SpriteRenderer.DRAW_RECT, scene.map.cameraX, scene.map.cameraY+200, 40, 5, true, 
			Graphics.BOTTOM | Graphics.LEFT, 0xff0000, (byte)60);
        SpriteRenderer.addFilledShape(SpriteRenderer.DRAW_RECT, scene.map.cameraX, scene.map.cameraY+200, 40*sprite.health/sprite.maxHealth, 5, true, 
         Graphics.BOTTOM | Graphics.LEFT, 0xffff00, (byte)61);
    }              
    /**
     * Layout of d: d[0]=x, d[1]=y, d[2]=group (0..4), d[3]=facing (0 means facingLeft is true),
     * d[4]=max health. Any other group leaves pixelData unset and the sprite unconfigured.
     */
    public void applyConfig(short [] d)
    {
        //x, y, type, facing, max health
        posX     = d[0];
        posY     = d[1];
        group    = (byte)d[2];
        if( d[3] == 0 )
            facingLeft = true;
        else
            facingLeft = false;
        maxHealth     = d[4];
        // id is copied from x, so two sprites configured at the same x get the same id.
        id       = (short)posX;
        wasHit = false;
        // Each case fetches the group's images, fills pixelData[group] if it is still empty, sets
        // health to maxHealth, and sets walkStep, timer and the starting state.
        switch(group)
        {
            case 0:
                {
                    // The returned image is discarded; the call is made only for whatever
                    // SpriteRenderer does when asked for it.
                    SpriteRenderer.getImage(SpriteRenderer.SPRITE_ID_ENEMY_0); //harvester
                    // The null test builds the table once per group, so every later sprite of the
                    // same group reuses the same rows.
                    if( pixelData[group] == null )
                        pixelData[group] = new short[][]{
                            {0,0,16,16},
                            {0,16,16,16},
                            {0,32,16,12},
                            {61,25,19,19},
                            {16,0,23,24},
                            {39,0,23,26},
                            {16,24,23,26},
                            {39,26,22,24},
                            {62,0,15,25},
                        };
					// Start at full health.
					health = maxHealth;
                    // walkStep is the step size handed to walk in the roaming states.
                    walkStep = 6;
                    timer = 5;
					// State 9 is the idle or patrol state that the group's player check watches in
					// order to start a chase or an attack.
					state = 9;
                }
                break;
            case 1:
                {
                    SpriteRenderer.getImage(SpriteRenderer.SPRITE_ID_ENEMY_1); //spike
                    SpriteRenderer.getImage(SpriteRenderer.SPRITE_ID_POISON); 
                    if( pixelData[group] == null )
                        pixelData[group] = new short[][]{
                            {0,0,28,19},
                            {32,50,4,9},
                            {37,50,12,9},
                            {51,50,6,4},
                            {28,0,33,21},
                            {28,21,15,13},
                            {43,21,17,14},
                            {0,32,32,26},
                            {0,19,24,13},
                            {32,42,22,8},
                            {32,38,22,4},
                            {40,35,10,3},
                        };
					health = maxHealth;
                    walkStep = 6;
                    timer = 5;
                    state = 9;
                }
                break;             
            case 2:
                {
                    SpriteRenderer.getImage(SpriteRenderer.SPRITE_ID_ENEMY_2); //defense bot 
                    if( pixelData[group] == null )
                        pixelData[group] = new short[][]{
                            {0,0,8,19},
                            {8,0,11,19},
                            {19,0,17,17},
                            {36,0,8,17},            
                            {0,19,19,14},
                            {19,28,13,8},
                            {32,28,8,5},
                            {44,13,16,12},
                            {50,25,10,11},
                            {41,28,7,4},
                            {44,0,15,13},
                            {19,17,24,11},
                        };
                    health = maxHealth;
                    // The defense bot moves 4 px per tick instead of 6.
                    walkStep = 4;
                    timer = 10;    
                    // update has no branch for state 9 in group 2, so this sprite stays put until
                    // trackTarget sees the player within 150 px on both axes and sets state 21.
                    state = 9;
                }
                break;
            case 3:
                {
                    SpriteRenderer.getImage(SpriteRenderer.SPRITE_ID_ENEMY_3); //drone bot
                    if( pixelData[group] == null )
                        pixelData[group] = new short[][]{
                            {0,0,26,7},
                            {26,0,19,7},
                            {45,0,26,7},
                            {0,7,21,12},
                            {21,7,19,12},
                            {40,7,24,12},
                            {64,7,7,10},    
                            {0,21,8,10},
                            {8,19,20,12},
                            {28,19,28,12},
                            {57,19,14,12},
                        };
                    health = maxHealth;
                    walkStep = 6;
                    timer = 5;                 
                    // The drone bot starts in its back-and-forth state and moves from its first
                    // update.
                    state = 21;
                }
                break;
            case 4:
                {
                    SpriteRenderer.getImage(SpriteRenderer.SPRITE_ID_BOSS); //smal robot1
                    if( pixelData[group] == null )
                        pixelData[group] = new short[][]{
                            {0,0,23,14},  
                            {0,14,20,4},
                            {0,18,19,4},
                            {23,0,44,23},
                            {67,0,44,25},
                            {0,22,22,45},   
                            {22,23,22,42},  
                            {44,25,32,24},        
                            {76,25,36,23},
                            {44,49,42,13},
                            {0,80,23,8},
                            {0,67,23,8},
                            {23,67,21,21},
                            {44,62,44,23},
                            {88,48,30,40},  
                        };
                    health = maxHealth;
                    walkStep = 6;
                    timer = 5;
                    state = 9;
                }
                break;
        }
    }
	public void setState( byte newState )
	{
		// Restarts the tick counter, so table-driven states begin at index 0. Skipping this reset
		// would index past the end of the shorter tables.
		stateTicks = 0;
		state = newState;		
	}
	/**
	 * Moves sprite horizontally by dx. dy is not used. The probe x is the left edge when facingLeft
	 * and the right edge otherwise, so it always tests the side it is moving toward.
	 */
	public void walk( GameObject sprite, int dx, int dy)
	{
		// The width used in the probe must match the current frame, so the size is refreshed
		// before the test.
		setFrameSize( animFrame );
        // With dx 0, as the idle states call it, the probe still tests the leading edge, so a
        // blocked edge snaps the sprite and turns it even while it stands still.
        int probeX = dx + (sprite.facingLeft==true? 0: sprite.width);
		// Moves only when map.canMoveTo one pixel below posY returns false and map.isPassable nine
		// pixels above posY returns true at the probe column. Any other result takes the blocked
		// branch.
		if( scene.map.canMoveTo(sprite.posX + probeX, sprite.posY+1) == false && scene.map.isPassable(sprite.posX + probeX, sprite.posY-9) )
		{
			sprite.posX+= dx;
		}
		else
		{
			// blocked: snap to the tile edge and turn around
			if( sprite.facingLeft == true )
			{
				// Moves to the right edge of the tile holding the probe. For example, with
				// tileWidth 16, posX 40 and dx -6, probe x is 34, 34/16 = 2, and posX becomes
				// 2*16+16 = 48.
				sprite.posX = (short)((((sprite.posX+probeX)/scene.map.tileWidth)*scene.map.tileWidth) + scene.map.tileWidth);
			}
			else
			{
				// Puts the right edge against the left edge of the probe's tile. For example, with
				// tileWidth 16, posX 100, width 29 and dx 6, probe x is 135, 135/16 = 8, and posX
				// becomes 128-29 = 99.
				sprite.posX = (short)(((sprite.posX+probeX)/scene.map.tileWidth)*scene.map.tileWidth - width);				
			}
			// Turning here means the next walk call probes the opposite side.
			sprite.facingLeft = !sprite.facingLeft;
		}
	}
    public void setFrameSize(int index)
    {
        // An index the group does not list leaves width and height as they were.
        switch(group)
        {
            case 0:
                switch(index)
                {
                    case 0:
                        width = 29;
                        height = 26;
                        break;
                    case 1:
                        width = 26;
                        height = 26;
                        break;
                    case 2:
                        width = 24;
                        height = 26;
                        break;
                    case 3:
                        width = 29;
                        height = 25;
                        break;
                    case 4:
                        width = 26;
                        height = 24;
                        break;
                    case 5:
                        width = 23;
                        height = 24;
                        break;
                    case 6:        
                        width = 23;
                        height = 26;       
                        break;
                    case 7:
                        width = 23;
                        height = 26;
                        break;
                    case 8:
                        width = 22;
                        height = 24;
                        break;
                }
                break;       
            case 1:
                switch(index)
                {
                    case 0:
                        width = 28;
                        height = 42;
                        break;
                    case 1:
                        width = 30;
                        height = 42;
                        break;
                    case 2:
                        width = 32;
                        height = 38;
                        break;
                    case 3:
                        width = 41;
                        height = 34;
                        break;                 
                }
                break;  
            case 2:
                switch(index)
                {
                    case 0:
                        width = 37;
                        height = 28;
                        break;
                    case 1:
                        width = 44;
                        height = 25;
                        break;
                    case 2:
                        width = 30;
                        height = 28;
                        break;
                    case 3:
                        width = 38;
                        height = 24;
                        break;                               
                }
                break;  
            case 3:
                switch(index)
                {
                    case 0:              
                        width = 31;
                        height = 40;
                        break;
                    case 1:
                        width = 29;
                        height = 39;
                        break;
                    case 2:
                        width = 26;
                        height = 59;
                        break;
                    case 3:
                        width = 31;
                        height = 40;
                        break;
                    case 4:
                        width = 25;
                        height = 39;
                        break;
                    case 5:
                        width = 35;
                        height = 27;
                        break;
                }
                break;
            case 4:
                switch(index)
                {
                    case 0:
                        width = 44;
                        height = 41;
                        break;
                    case 1:
                        width = 44;
                        height = 43;
                        break;
                    case 2:
                        width = 32;
                        height = 47;
                        break;
                    case 3:
                        width = 32;
                        height = 45;
                        break;
                    case 4:
                        width = 72;
                        height = 31;
                        break;
                    case 5:
                        width = 44;
                        height = 41;
                        break; 
                    case 6:
                        width = 36;
                        height = 41;
                        break; 
                    case 7:
                        width = 30;
                        height = 40;
                        break;
                }
                break; 
        }        
    }
    /**
     * Only acts in state 31, and only on the fourth tick of this sprite. It then switches to state
     * 10 if target is within
 70 px horizontally and 30 px vertically and lies on the side the sprite
     * faces.
     */
    public void checkPounce(GameObject sprite, GameObject target )
    {
        // Distances are measured horizontally between the two centres and vertically between the
        // raw posY values.
        int spriteX = sprite.posX+( sprite.width/2);
        int targetX= target.posX+( target.width/2); 
        int spriteY = sprite.posY;
        int targetY= target.posY;
        switch(sprite.state)
        {
            case 31:
				// update calls this after its own increment, so stateTicks is 4 just after the
				// table entry at index 3 was applied. For example, with the sprite centre at 100,
				// the target centre at 60 and a y gap of 10, the sprite pounces if it faces left.
				// setState then drops the rest of the state 31 sequence.
				if( stateTicks == 4 && Math.abs(spriteX-targetX) < 70 && Math.abs(spriteY-targetY) < 30 )
				{
					if( (spriteX > targetX && sprite.facingLeft == true)||( (spriteX < targetX && sprite.facingLeft == false)) )
						setState((byte)10);
				}
				break;
		}
	}    
    /**
     * Used by group 1. It only acts in state 9, where it turns toward a near target and starts the
     * spin attack, state 10.
     */
    public void engage(GameObject sprite, GameObject target )
    {
        int spriteX = sprite.posX+( sprite.width/2);
        int targetX= target.posX+( target.width/2); 
        int spriteY = sprite.posY;
        int targetY= target.posY;       
		switch(sprite.state)
		{
			case 9: //patrolling
				// The range is wider than checkPounce's: under 100 px between centres horizontally
				// and under 30 px vertically.
				if( Math.abs(spriteX-targetX) < 100 && Math.abs(spriteY-targetY) < 30 )
				{
					if( spriteX < targetX ) //target is to the right, but facing to the left
					{
						if( sprite.facingLeft == true )
						{
							// The 13 px shift happens only when the facing actually changes.
							// Turning right moves the sprite 13 px left, and turning left moves it
							// 13 px right.
							sprite.posX -= 13;
							sprite.facingLeft = false;
						}
					}
					else
					{ 
						if( sprite.facingLeft == false )
						{
							sprite.posX+= 13;
							sprite.facingLeft = true;
						}						
					}
					// Same effect as setState(10), written out on the passed sprite.
					sprite.stateTicks = 0;
					sprite.state = 10;               
				}  
		}                
    }
    /**
     * Used by group 2. Patrol becomes chase within 150 px on both axes, and during the chase the
     * sprite re-aims at the target.
     */
    public void trackTarget(GameObject sprite, GameObject target )
    {
        int spriteX = sprite.posX+( sprite.width/2);
        int targetX= target.posX+( target.width/2); 
        int spriteY = sprite.posY;
        int targetY= target.posY;
		switch(sprite.state)
		{
			case 9: //patrol
				if( Math.abs(spriteX-targetX) < 150 && Math.abs(spriteY-targetY) < 150 )
				{										
					sprite.stateTicks = 0;
					sprite.state = 21;                    
				}            
				break;
			case 21: //roam tracking
				// Group 2's chase wraps stateTicks from 4 back to 0, so this re-aim runs once in
				// every four updates.
				if( stateTicks == 1 )
				{
					if( spriteX < targetX )
						sprite.facingLeft = false; //right
					else
						sprite.facingLeft = true;  //left
				}
				break;
		}
    }	
    /**
     * Used by group 4. From patrol it starts roaming unless the target is close and in front;
     * while roaming it starts the wait before an attack when the target is close; after a hit it
     * turns to face the target.
     */
    public void reactToPlayer(GameObject sprite, GameObject target )
    {
        int spriteX = sprite.posX+( sprite.width/2);
        int targetX= target.posX+( target.width/2); 
        int spriteY = sprite.posY;
        int targetY= target.posY;       
		switch(sprite.state)
		{
			case 9: //patrol
				// The sprite leaves state 9 when the target is more than 70 px away horizontally,
				// more than 30 px away vertically, or behind it. Only a close target in front
				// keeps it still.
				if( Math.abs(spriteX-targetX) > 70 || Math.abs(spriteY-targetY) > 30 ||                    
					( (spriteX > targetX && sprite.facingLeft == false)||( (spriteX < targetX && sprite.facingLeft == true)) ) )
					{
						sprite.stateTicks = 0;
						sprite.state = 21;                    
					}
				break;
			case 17: //being attacked
				// stateTicks is 1 right after the first update in state 17, so the sprite turns
				// toward the target once per hit.
				if( stateTicks == 1 )
				{
					if( spriteX < targetX )
						sprite.facingLeft = false; //right
					else
						sprite.facingLeft = true;  //left
				}
				break;
			case 21: //roam tracking
				//if tracking player, check if within pounce range
				// and if he faces the player, if so set state to pounce
				if( Math.abs(spriteX-targetX) < 50 && Math.abs(spriteY-targetY) < 50 )
				{ 
					// The roaming-to-wait threshold is 50 px on both axes, tighter horizontally
					// than patrol's 70.
					if( (spriteX > targetX && sprite.facingLeft == true) || (spriteX < targetX && sprite.facingLeft == false))
					{
						sprite.stateTicks = 0;
						sprite.state = 31;                    
					}                
				}            
				break;
		}		
	}
    public void update()
    {
		// A dead sprite of any group but 3 stops changing, while group 3 keeps moving. render
		// hides all dead sprites.
		if( health <= 0 && group != 3 )
			return;
        switch( group )
        {
            case 0:
                switch( state )
                {
                    // Group 0 cycle: state 9 for 20 ticks, then state 31 for 7 ticks and back to
                    // 9. checkPounce can send it from 31 into the 8-tick pounce, state 10, which
                    // ends in the 20-tick roam, state 21, which returns to 31.
                    case 9: //still
                        {
                            int[] animFrames = {1};
							animFrame = (byte)animFrames[0];							
							// With dx 0 this only runs the edge test, which snaps the sprite and
							// turns it if the edge is blocked.
							walk(this, 0, 5);                
							if( (++stateTicks) >= 20 )
								setState((byte)31);
                        }
                        break;
					case 10:
						{
                            // Per-tick offsets for the pounce, indexed by stateTicks. All tables
                            // here must match animFrames in length, because stateTicks runs from 0 to
                            // length-1 and then the state changes.
                            int[] animFrameX = {0, -3,0,3,3,-2,-1,2};
							// Facing left, the x offsets add up to 2 and the y offsets to 0. For
							// example, y goes 0, 0, -10, -19, -16, -11, -6, 0, so the sprite rises
							// 19 px and lands at its starting height.
							int[] animFrameX2= {0, 0,0,0,0,2, 1 ,-1};
							int[] animFrameY = {0, 0,-10,-9,3,5,5,6};
							if( facingLeft == true )
								posX += animFrameX[stateTicks];
							else
								posX += animFrameX2[stateTicks];
							posY += animFrameY[stateTicks];
							int[] animFrames = {1,0,3,4,5,6,7,8};
							animFrame = (byte)animFrames[stateTicks];
							setFrameSize( animFrame );
							// The test comes after the increment, so the last index used is
							// length-1 = 7 before the change to state 21.
							if( ++stateTicks == animFrames.length )
								setState((byte)21);
							
						}
						break;						
                    case 21: //slow roaming
                        {
							int[] animFrames = {6,7,8};
							// Cycles 6,7,8 using stateTicks, so a new state starts on frame 6.
							animFrame = (byte)animFrames[(stateTicks)%animFrames.length];
							if( facingLeft == true )
								walk(this, -walkStep, 0);                
							else
                                walk(this, walkStep, 0);
							// At 6 px per tick that is at most 120 px of travel, less if walk is
							// blocked and turns the sprite.
							if( (++stateTicks) == 20 )
							{
								setState((byte)31);
								// The facing is flipped after setState, so state 31 starts facing
								// the other way.
								facingLeft = !facingLeft;
								
							}                            
                        }
                        break;
					case 31:
						{
                            // Facing left, these offsets add up to 0, so the sequence leaves x
                            // where it began.
                            int[] animFrameX = {0, 2,0,-2,-3,0,3};
							int[] animFrameX2= {0, 0,0,0,0,0,0};
							if( facingLeft == true )
								posX += animFrameX[stateTicks];
							else
								posX += animFrameX2[stateTicks];
							int[] animFrames = {1,2,2,1,0,0,1};
							animFrame = (byte)animFrames[stateTicks];
							if( facingLeft == true )
								walk(this, 0, 0);
							else
								walk(this,0, 0);
							// After 7 updates, with indexes 0 to 6, control returns to state 9.
							if( ++stateTicks == animFrames.length )
								setState((byte)9);							
						}
						
						break;
                    default:
                        
                        break;

                }
                // Runs after the state step each update, so it sees the updated stateTicks.
                checkPounce( this, scene.player );
                break;
            case 1:
                switch( state )
                {
                    case 9: //still
                        {
                            // A 10-entry cycle indexed by stateTicks%10, so this state never ends
                            // by itself; engage ends it.
                            animFrames = new byte[]{0,0,0,0, 1,1,1,1,1, 0};
                            animFrame = animFrames[ (stateTicks)%10 ];      
							// Either table shifts x by 1 at index 4 and back at index 9, a shiver
							// that adds up to 0 per cycle.
							int[] animFrameX = {0, 0,0,0,-1, 0,0,0,0, 1};
							int[] animFrameX2= {0, 0,0,0,1, 0,0,0,0, -1};
							if( facingLeft )
								posX += animFrameX[stateTicks%10];
							else
								posX += animFrameX2[stateTicks%10];
                            stateTicks++;
                        }
                        break;
					case 10: //spin attack
						{
                            // Both tables add up to 0. Facing left the jump is -16 at index 7 and
                            // +17 at index 10; facing right it is -2-1+7-4. The attack therefore
                            // leaves x unchanged.
                            int[] animFrameX = {0, 0,-1,0,0,0,0,-16,0,0,17};
							int[] animFrameX2= {0, -2,-1,0,0,0,0,7,0,0,-4};
							if( facingLeft == true )
								posX += animFrameX[stateTicks] ;
							else
								posX += animFrameX2[stateTicks];                            						
							int[] animFrames = {0,1,2,2,2,2,2,3,3,3,0};
							animFrame = (byte)animFrames[stateTicks];
							// Index 7 is where the jump offset applies. The poison effect spawns
							// 28 px left of posX when facing left, or 41 px right when facing
							// right, at 11 px above posY.
							if( stateTicks == 7 )
							{
								scene.addEffect( posX+ (facingLeft==true ? -28: 41), posY-11 ,SpriteRenderer.SPRITE_ID_POISON, !facingLeft, facingLeft == true ? 0: 0, 20, 15, 0, 0, scene.effects );
							}
							if( ++stateTicks == animFrames.length )
								setState((byte)31);
                            // walk runs after any switch to state 31, so the frame size comes from
                            // the frame just chosen.
                            walk(this, 0, 0);
						}
						break;      
                    // Lasts 30 updates, with the frame held at 0, before patrol resumes.
                    case 31: //cooldown after the attack
                        {
                            animFrame = 0;
                            walk(this, 0, 5);                            
                            stateTicks++;
							if( stateTicks >= 30 )
								setState((byte)9);
                        }
                        break;
                }
				// engage only acts in state 9, so an attack cannot restart during the attack or
				// the cooldown.
				engage( this, scene.player );
				break;
			case 2: //defense bot
                switch( state )
                {
					case 21: //chase
                        {
							// Facing right, the lunge offsets add -2+8-5 = 1 px per four-tick
							// cycle on top of walkStep each tick.
							int[] animFrameX = {0,-2,8,-5};
							int[] animFrameX2= {0,0,0,0};
							// When facingLeft, only the zero table applies. The lunge offsets apply
							// only when facing the other way.
							if( facingLeft == true )
								posX += animFrameX2[stateTicks];
							else
								posX += animFrameX[stateTicks];
                            int[] animFrames = {0,1,2,3};
							animFrame = (byte)animFrames[stateTicks];
							setFrameSize( animFrame );
							// Group 2 never calls walk, so its movement is not checked against the
							// tile map.
							posX += facingLeft==true?-walkStep:walkStep;
							// Steers vertically toward the player's centre at walkStep speed. It
							// never stops, so it oscillates by walkStep px once level with the
							// player.
							posY += posY < scene.player.posY+scene.player.height/2?walkStep : -walkStep;
							// The wrap to 0 keeps the index within the four-entry tables.
							++stateTicks;
							if( stateTicks >= 4 )
								stateTicks = 0;
                        }
                        break;
					default:
						break;				
                }  
				// Only patrol and chase react. Any other state ignores the player.
				trackTarget( this, scene.player );                        
				break;
			// Group 3 calls no player check; it only leaves state 21 through state 17 after a hit
			// and returns to 21.
			case 3: //drone bot
                switch( state )
                {
					// Frame 2 is held for four updates, until stateTicks reaches 4, then the
					// back-and-forth resumes.
					case 17:
						stateTicks++;
						animFrame = (byte)2;
						setFrameSize( animFrame );
						if( stateTicks > 3 )
							setState((byte)21);
						break;
					case 21: //chase
						{
							int[] animFrames = {0,1};
							// The frame follows the global GameMIDlet.frameCount, not stateTicks,
							// so all drone bots share the same two-frame flicker.
							animFrame = (byte)((GameMIDlet.frameCount)%animFrames.length);
							setFrameSize( animFrame );
							// Moves without walk, so no tile test applies.
							posX += facingLeft==true?-walkStep:walkStep;
							// The direction reverses every 40 updates, which covers 240 px at
							// walkStep 6.
							if( (++stateTicks) == 40 )
							{
								stateTicks = 0;
								facingLeft = !facingLeft;
							}
						}
					// Case 21 has no break and falls into default, which only breaks.
					default:
						break;				
                }                
				break;
            case 4:
                switch( state )
                {
                    case 9: //still
                        {
                            // Idle frame cycle with index stateTicks%4. reactToPlayer decides when
                            // the sprite leaves this state.
                            animFrames = new byte[]{1,1,0,0};
                            animFrame = animFrames[(stateTicks)%4];
                            walk(this, 0, 5);
                            stateTicks++; 
                        }
                        break;
					case 10: //spin attack
						{
                            // Sums to 0 when facingLeft and to 0 when not (5-1+5-9 = 0), so the attack
                            // leaves x unchanged.
                            int[] animFrameX = {0, 7,1,0,-45,37};
							int[] animFrameX2= {0,  5,-1,0,5,-9};
							if( facingLeft == true )
								posX += animFrameX[stateTicks] ;
							else
								posX += animFrameX2[stateTicks];                            
							animFrames = new byte[]{1,2,3,3,4,1};
							animFrame = animFrames[stateTicks];
							// The frame chosen above is kept, so setFrameSize after setState still
							// sizes the last attack frame.
							if( ++stateTicks == animFrames.length )
								setState((byte)9);
							setFrameSize( animFrame );
						}
						break;
                    case 17: //taking damage
                        {
                            // takeDamage sets state 17. Frame 7 is held for 6 updates, and then
                            // the sprite counter-attacks in state 10.
                            animFrame = 7;
                            walk(this, 0, 5);
                            stateTicks++; 
							if( stateTicks >= 6 )
								setState( (byte)10 );
						}
                        break;
                    case 21: //roaming towards the player
                        {
                            int[] animFrameX = {0, 0,-1,0,1,0,3,0};
							int[] animFrameX2= {0, 0,1,0,-1,0,5,0};
							// When facingLeft the sign of each table is opposite to the walk
							// direction, so the bob is relative to the heading.
							if( facingLeft == true )
								posX += animFrameX2[stateTicks%8];
							else
								posX += animFrameX[stateTicks%8];

                            // Eight-tick cycle with index stateTicks%8. Frames 5 and 6 alternate
                            // with 1, and the x bob adds up to 3 facing right and to 5 facing left
                            // per cycle.
                            animFrames = new byte[]{1,1,5,5,1,1,6,6};
                            animFrame = animFrames[(stateTicks)%8];
                            if( facingLeft == true )                       
                                walk(this, -walkStep, 5);                
                            else
                                walk(this, walkStep, 5);
                            // Roaming never ends here. reactToPlayer moves the sprite to state 31,
                            // and walk turns it at blocked edges.
                            stateTicks++; 
                        }
                        break;
                    case 31: //waiting before the attack
                        {
                            animFrames = new byte[]{1,1,0,0};
                            animFrame = animFrames[(stateTicks)%4];
                            walk(this, 0, 5);
                            stateTicks++; 
							// The test is after the increment and uses greater-than, so the wait
							// lasts 11 updates before the attack.
							if( stateTicks > 10 )
								setState((byte)10);	 
                        }
                        break;
                }
				// Runs after the state step, so state changes made here take effect on the next
				// update.
				reactToPlayer( this, scene.player );
                break;            
        }
    }
    public void render()
    {	
		// Dead sprites are not drawn, even group 3, which keeps updating.
		if( health <= 0 )
			return;
        switch( group )
        {
            case 0:
                drawFrameSet0(posX, posY, animFrame, facingLeft);
                break;
            case 1:
                drawFrameSet1(posX, posY, animFrame, facingLeft);
                break;
            case 2:
                drawFrameSet2(posX, posY, animFrame, facingLeft);
                break;
            case 3:
                drawFrameSet3(posX, posY, animFrame, facingLeft);
                break;
            case 4:
                drawFrameSet4(posX, posY, animFrame, facingLeft);
                break;
            default:
                break;
        } 
    }
    /**
     * data holds 5-byte records: the pixelData[0] row, the x offset used when flipped, the y
     * offset, the x offset used when not flipped, and a byte that inverts the transform byte. For
     * example, frame 4 unflipped draws row 7 at (posX, posY) and row 0 at (posX+10, posY-4);
     * flipped, row 7 moves to posX+4 and row 0 to posX.
     */
    private void drawFrameSet0(int posX, int posY, int index, boolean flip)
    {
        byte [] data = null;
        switch(index)
        {
            case 0:
                data = new byte[] 
                {
                    8,14,-1,0,0, 
                    2,5,0,8,0,
                    0,0,-9,13,0,
                };
                break;
            case 1:
                data = new byte[] 
                {
                    8,11,-1,0,0, 
                    2,2,0,8,0,
                    1,0,-9,10,0,
                };
                break;
            case 2:
                data = new byte[] 
                {
                    8,9,-1,0,0, 
                    2,0,0,8,0,
                    0,0,-9,8,1,
                };
                break;
            case 3:
                data = new byte[] 
                {
                    8,14,0,0,0, 
                    3,4,0,6,0,
                    0,0,-7,13,0,
                };
                break;
            case 4:
                data = new byte[] 
                {
                    7,4,0,0,0, 
                    0,0,-4,10,0,
                };
                break;
            case 5:
                data = new byte[] 
                {
                    4,0,0,0,0, 
                };
                break;
            case 6:
                data = new byte[] 
                {
                  6,0,0,0,0,  
                    
                };
                break;
            case 7:
                data = new byte[] 
                {
                  5,0,0,0,0,  
                    
                };
                break;
            case 8:
                data = new byte[] 
                {
                  7,0,0,0,0,  
                    
                };
                break;
        }           
        for( int i=0; i < data.length; i+= 5)
        {
            // Each piece is anchored by its bottom-left corner. Unflipped, a zero fifth byte gives
            // transform byte 1; flipped, it gives 0. A nonzero fifth byte swaps the two.
            SpriteRenderer.addImageFromShorts(SpriteRenderer.SPRITE_ID_ENEMY_0, posX+data[i+3+ (flip==false ? 0: -2)], posY+data[i+2],
                    pixelData[0][data[i]], Graphics.BOTTOM | Graphics.LEFT, 
                    flip == false ? ( data[i+4] == 0 ? (byte)1: (byte)0): (data[i+4] == 0 ? (byte)0: (byte)1),
                    (byte)20); 
        }                       
    }  
	
	/**
	 * At 0 health or below the sprite spawns sparks and stops updating.
	 * Otherwise it enters hit state 17.
	 */
	public void takeDamage(int amount)
	{
		// health can go below zero; any value at or below 0 counts as dead for update and render.
		wasHit = true;
		health -= amount;
		if( health <= 0 )
		{
			// Both branches of the condition give width/4, so the spark appears a quarter width
			// right of posX whichever way the sprite faces.
			scene.addSpark( posX+(facingLeft==true ? width/4: width/4), posY, 3, 1);
		}
		else			
			setState((byte)17);
		
	}
    /**
     * Same 5-byte record layout and x-column choice as drawFrameSet0, using pixelData[1]. The
     * transform byte depends only on flip.
     */
    private void drawFrameSet1(int posX, int posY, int index, boolean flip)
    {
        byte [] data = null;
        switch(index)
        {
            case 0:
                data = new byte[] 
                {
                    0,0,-23,
                    0,0,1,

                    0,-14,24,
                    0,3,18,

                    -19,4,0,
                    2,15,-10,

                    1,0,5,
                    3,-14,10,

                    0,11,8,
                    -12,10,0,

                    10,0,-8,
                    6,0,9,
                    0,0,6,0,


                };
                break;
            case 1:
                data = new byte[] 
                {
                    0,2,-23,
                    0,0,1,
                    2,-14,24,
                    0,3,20,   
                    
                    -19,4,0,
                    2,17,-10,
                    
                    1,0,11,
                    8,-12,12,     
                    
                    0,10,0,
                    -8,8,0,
                    9,0,0,
                    
                    8,0,6,
                    4,-14,9,
                    0,   
                };
                break;
            case 2:
                data = new byte[] 
                {
                    11,10,-12,
                    12,0,10,            
                    
                    1,-8,9,
                    0,9,1,
                    0,9,0,
                    
                    7,0,-13,
                    0,0,
                };
                break;
            case 3:
                data = new byte[] 
                {
                    8,17,0,
                    0,0,4,
                    
                    0,-13,8,
                    0,
                };
                break;            
            default:
                break;
        }           
        for( int i=0; i < data.length; i+= 5)
        {
            // The transform byte is 0 when flipped and 1 otherwise, for every piece.
            SpriteRenderer.addImageFromShorts(SpriteRenderer.SPRITE_ID_ENEMY_1, posX+data[i+3 + (flip==false ? 0: -2)] , posY+data[i+2],
                    pixelData[1][data[i]], Graphics.BOTTOM | Graphics.LEFT, 
                    flip == true ? (byte)0 : (byte)1,
                    (byte)20); 
        }                        
    }  
    /**
     * Records index pixelData[2]. Here the column choice is reversed from set 0: data[i+3] is used
     * when flipped and data[i+1] when not, and the transform byte is 1 when flipped and 0
     * otherwise.
     */
    private void drawFrameSet2(int posX, int posY, int index, boolean flip)
    {
        byte [] data = null;
        switch(index)
        {
            case 0:
                data = new byte[] 
                {
                    11,6,0,
                    7,0,10,
                    
                    15,-11,7,
                    0,2,0,
                    
                    -11, 20, 0,
                    0,29,-9,
                    0,0,
                    
                };
                break;
            case 1:
                data = new byte[] 
                {
                    11,8,0,
                    12,0,10,
                    
                    17,-11,12,
                    0,4,0,
                    
                    -11,25,0,
                    6,31,-10,
                    5,0,
                    
                    5,31,-15,
                    0,0,
                
                };
                break;
            case 2:
                data = new byte[] 
                {
                    11,0,-4,
                    6,0,10,
                    
                    9,-15, 6,
                    0,9,15,
                    
                    -14,8,0,
                    1,0,0,
                    
                    19,0,3,
                    22,-1,0,
                    
                    0,

                };
                break;
            case 3:
                data = new byte[] 
                {
                    
                    11,5,0,
                    9,0,10,
                    
                    14,-11,9,
                    0,7,0,
                    
                    -8,22,0,
                    8,28,-8,
                    
                    0,0,
 
                };
                break;
            default:
                break;
        }           
        for( int i=0; i < data.length; i+= 5)
        {
            SpriteRenderer.addImageFromShorts(SpriteRenderer.SPRITE_ID_ENEMY_2, posX+data[i+3+( flip==true ? 0: -2 )], posY+data[i+2],
                    pixelData[2][data[i]], Graphics.BOTTOM | Graphics.LEFT,
                    flip == false ? (byte)0 : (byte)1,
                    (byte)20); 
        }              
        
    }   
    /**
     * Same record layout and reversed x-column choice as drawFrameSet2, using pixelData[3].
     * setFrameSize gives group 3 frames 0 to 5, while this switch lists frames 0 to 2.
     */
    private void drawFrameSet3(int posX, int posY, int index, boolean flip)
    {
        byte [] data = null;
        switch(index)
        {
            case 0:
                data = new byte[] 
                {
                    0,10,-24,
                    0,0,3,
                    
                    8,-12,7,
                    0,8,8,
                    
                    0,8,0,
                    7,0,-3,                    
                    28,0,
                };
                break;
            case 1:
                data = new byte[] 
                {
                    1,13,-24,
                    0,0,4,
                    
                    10,-12,3,
                    0,9,0,
                    
                    0,4,0,
                };
                break;
            case 2:
                data = new byte[] 
                {
                    2,10,-24,
                    0,0,5,
                    
                    8,-12,4,
                    0,10,8,
                    
                    0,14,0,
                    7,0,-3,
                    
                    28,0,
                    
                    6,22,-2,
                    7,0,
                 
                };
                break;
            default:
                break;
        }           
        for( int i=0; i < data.length; i+= 5)
        {
            SpriteRenderer.addImageFromShorts(SpriteRenderer.SPRITE_ID_ENEMY_3, posX+data[i+3+ (flip==true ? 0: -2)], posY+data[i+2],
                    pixelData[3][data[i]], Graphics.BOTTOM | Graphics.LEFT, 
                    flip == false ? (byte)0 : (byte)1,
                    (byte)20); 
        }                       
        
    }     
    /**
     * Same record layout, x-column choice and per-piece transform toggle as drawFrameSet0, using
     * pixelData[4].
     */
    private void drawFrameSet4(int posX, int posY, int index, boolean flip)
    {
        byte [] data = null;
        switch( index )
        {
            case 0:
                data = new byte[] 
                {
                    0,10,-27,
                    11,0,2,

                    13,-23,12,    
                    0,3,0,
                    
                    0,0,0,        
                };
                break;
            case 1:
                data = new byte[] 
                {
                    0,7,-29,
                    14,0,10,
                    
                    7,-29,14,
                    0,2,10,
                    
                    -25,15,0,    
                    4,0,0,
                    
                    0,0,
                };
                break;
            case 2:
                data = new byte[] 
                {
                    7,0,0, 
                    0,0,5,
                    
                    0,-2,10,
                    0,       
                    
                };
                break;
            case 3:
                data = new byte[] 
                {
                    7,0,0, 
                    0,0,6,
                    
                    
                    5,-3,5,
                    0,
                    
                };
                break;
            case 4:
                data = new byte[] 
                {
                    9,0,-18,    
                    30,0,11,
                    
                    28,-13,21,
                    0,12,51,
                    
                    0,    
                    0,
                    
                    0,
                };
                break;         
            case 5:
                data = new byte[] 
                {
                    0,8,-27,
                    13,0,1,
                    
                    11,-23,13,    
                    0,13,0,
                    
                    0,    
                    0,
                    
                    0,
                };
                break;   
            case 6:
                data = new byte[] 
                {
                    0,4,-27,
                    9,0,2,
                    
                    7,-23,10,    
                    0,8,0,
                    
                    0,    
                    0,
                    
                    0,
                };
                break;
            case 7:
                // The single piece for the hit frame uses row 14, {88,48,30,40}, whose last two
                // values match the 30 by 40 size that setFrameSize gives frame 7.
                data = new byte[] 
                {
                    14,0,0,0,0,
                };
                break;       
        }       
        for( int i=0; i < data.length; i+= 5)
        {
            // As in set 0, a nonzero fifth byte inverts the transform byte that flip would
            // otherwise choose.
            SpriteRenderer.addImageFromShorts(SpriteRenderer.SPRITE_ID_BOSS, posX+data[i+3+ (flip==false ? 0: -2)], posY+data[i+2],
                    pixelData[4][data[i]], Graphics.BOTTOM | Graphics.LEFT,
                    flip == false ? ( data[i+4] == 0 ? (byte)1: (byte)0): (data[i+4] == 0 ? (byte)0: (byte)1),
                    (byte)20);
        }          
    }
	
}
