/**
 * Abstract base for game entities that holds shared public state and leaves per-frame behaviour to
 * subclasses through update and render. The state is a state code, position, size, drawing
 * offsets, health and energy with their maxima, timers, facing and a byte payload. Other code
 * reads and writes these fields directly, and SpriteRenderer.collides compares posX, posY, width
 * and height of two objects.
 */
public abstract class GameObject
{
    public final static byte STATE_0 = 0;
    public final static byte STATE_1 = 1;
    public final static byte STATE_5 = 5;
    public final static byte STATE_6 = 6;
    public final static byte STATE_7 = 7;
    public final static byte STATE_9 = 9;
    public final static byte STATE_10 = 10;
    public final static byte STATE_11 = 11;
    public final static byte STATE_12 = 12;
    public final static byte STATE_13 = 13;
    public final static byte STATE_14 = 14;
    public final static byte STATE_15 = 15;
    public final static byte STATE_17 = 17;
    public final static byte STATE_18 = 18;
    public final static byte STATE_19 = 19;
    public final static byte STATE_20A = 20;
    /**
     * Shares the value 20 with STATE_20A, so both names test equal and cannot both appear as case
     * labels in one switch.
     */
    public final static byte STATE_20B = STATE_20A;
    public final static byte STATE_21 = 21;
    public final static byte STATE_22 = 22;
    public final static byte STATE_23 = 23;
    public final static byte STATE_24 = 24;
    public final static byte STATE_25 = 25;
    public final static byte STATE_26 = 26;
    public final static byte STATE_27 = 27;
    public final static byte STATE_28 = 28;
    public final static byte STATE_29 = 29;
    public final static byte STATE_30 = 30;
    public final static byte STATE_31 = 31;
    public final static byte STATE_32 = 32;
    public final static byte STATE_33 = 33;
    public final static byte STATE_34 = 34;
    public final static byte STATE_35 = 35;
    public final static byte STATE_36 = 36;
    public final static byte STATE_37 = 37;
    public final static byte STATE_38 = 38;
    public final static byte STATE_39 = 39;
    public byte state;
    /**
     * SpriteRenderer.rectsOverlap treats posY as the bottom edge of the box, so its top is posY
     * minus height.
     */
    public int posX;
    public int posY;
    public int width;
    public int height;
    public int drawOffsetRight;
    public int drawOffsetLeft;
    public int drawOffsetY;
    public short health;
    public short energy;
    public short maxHealth;
    public short maxEnergy;
    public short timer;
    public short delay;
    public boolean facingLeft;
    public byte walkStep;
    public int stateTicks;
    public byte payload[];
    public short id;
    public byte group;
    public abstract void update();
    public abstract void render();
}
