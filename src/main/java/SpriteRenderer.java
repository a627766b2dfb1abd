/*
 * Loads and caches images, queues draw requests and replays them onto a Graphics, and offers box
 * collision tests. Base images are read lazily from /images/ by their index into imageNames; map
 * tiles live in five slots filled from files or cut from a sheet, and transformed copies sit in a
 * separate cache. The add methods write one record into the parallel arrays at nextSlot, but only
 * when isOnScreen finds it within the 240 by 320 view at GameLevel.cameraX and cameraY; recordSlot
 * then queues that slot and advances nextSlot. drawSprite later replays one slot, sending images
 * through drawImageRegion, which picks the source by index range.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class SpriteRenderer
{

    /**
     * Matches the divisor in getMapTile and the threshold in drawImageRegion: an index of 100 or
     * more names tile index%100 of map slot index/100.
     */
    public final static int MAP_GROUP_SIZE = 100;

    /**
     * Position in this array is the sprite index used throughout; getImage loads entry n from
     * /images/<name>.png.
     */
    public final static String[] imageNames = new String[]
    {
        "bg0", "bg1", "bg2", "bg3", "bone", "boneicon",
        "boss", "butterfly", "cacti", "cobweb", "cp",
        "dead_effect", "dizzy", "enemy_0", "enemy_1", "enemy_2", "enemy_3",
        "eyes", "fog", "icon", "interface", "itemNo", "leaf",
        "loading", "m2", "mark", "menu", "menu_char",
        "menu_shadow", "menubg", "menuChar", "midbg", "mm", "monternet", "music",
        "num", "open", "openchar1", "openchar2", "poison",
        "role", "sp", "spider", "spring", "teeterboard",
        "trap0", "trap1", "trap2", "box"
    };

    /**
     * Each SPRITE_ID constant equals the position of its name in imageNames, so adding or
     * reordering a name means renumbering these.
     */
    public final static byte SPRITE_ID_BG0 = 0;
    public final static byte SPRITE_ID_BG1 = 1;
    public final static byte SPRITE_ID_BG2 = 2;
    public final static byte SPRITE_ID_BG3 = 3;
    public final static byte SPRITE_ID_BONE = 4;
    public final static byte SPRITE_ID_BONEICON = 5;
    public final static byte SPRITE_ID_BOSS = 6;
    public final static byte SPRITE_ID_BUTTERFLY = 7;
    public final static byte SPRITE_ID_CACTI = 8;
    public final static byte SPRITE_ID_COBWEB = 9;
    public final static byte SPRITE_ID_CP = 10;
    public final static byte SPRITE_ID_DEAD_EFFECT = 11;
    public final static byte SPRITE_ID_DIZZY = 12;
    public final static byte SPRITE_ID_ENEMY_0 = 13;
    public final static byte SPRITE_ID_ENEMY_1 = 14;
    public final static byte SPRITE_ID_ENEMY_2 = 15;
    public final static byte SPRITE_ID_ENEMY_3 = 16;
    public final static byte SPRITE_ID_EYES = 17;
    public final static byte SPRITE_ID_FOG = 18;
    public final static byte SPRITE_ID_ICON = 19;
    public final static byte SPRITE_ID_INTERFACE = 20;
    public final static byte SPRITE_ID_ITEMNO = 21;
    public final static byte SPRITE_ID_LEAF = 22;
    public final static byte SPRITE_ID_LOADING = 23;
    public final static byte SPRITE_ID_M2 = 24;
    public final static byte SPRITE_ID_MARK = 25;
    public final static byte SPRITE_ID_MENU = 26;
    public final static byte SPRITE_ID_MENU_CHAR = 27;
    public final static byte SPRITE_ID_MENU_SHADOW = 28;
    public final static byte SPRITE_ID_MENUBG = 29;
    public final static byte SPRITE_ID_MENUCHAR = 30;
    public final static byte SPRITE_ID_MIDBG = 31;
    public final static byte SPRITE_ID_MM = 32;
    public final static byte SPRITE_ID_MONTERNET = 33;
    public final static byte SPRITE_ID_MUSIC = 34;
    public final static byte SPRITE_ID_NUM = 35;
    public final static byte SPRITE_ID_OPEN = 36;
    public final static byte SPRITE_ID_OPENCHAR1 = 37;
    public final static byte SPRITE_ID_OPENCHAR2 = 38;
    public final static byte SPRITE_ID_POISON = 39;
    public final static byte SPRITE_ID_ROLE = 40;
    public final static byte SPRITE_ID_SP = 41;
    public final static byte SPRITE_ID_SPIDER = 42;
    public final static byte SPRITE_ID_SPRING = 43;
    public final static byte SPRITE_ID_TEETERBOARD = 44;
    public final static byte SPRITE_ID_TRAP0 = 45;
    public final static byte SPRITE_ID_TRAP1 = 46;
    public final static byte SPRITE_ID_TRAP2 = 47;
    public final static byte SPRITE_ID_BOX = 48;
    /**
     * isOnScreen recognises only these two anchors; with any other anchor it returns false, so the
     * add methods drop the record.
     */
    public final static int ANCHOR_TOP = Graphics.TOP | Graphics.LEFT;
    public final static int ANCHOR_BOTTOM = Graphics.BOTTOM | Graphics.LEFT;
    /**
     * Filled lazily by getImage; clearImage sets an entry back to null.
     */
    private static Image[] imageCache = new Image[imageNames.length];
    /**
     * Holds at most one transformed copy per sprite index, read by getTransformedImage and by
     * drawImageRegion for indices of 1000 and above.
     */
    private static Image[] effectImageCache = new Image[imageNames.length];
    /**
     * Five tile slots; loadMapTiles and sliceImages replace a whole slot, and getMapTile reads
     * from it.
     */
    private static Image[][] mapTileImages = new Image[5][];

    public SpriteRenderer()
    {

    }

    /**
     * Reads spriteData as five-byte records: region index, x offset, y offset, x offset used when
     * flipped, and transform code. Each record queues that row of regions (x, y, width, height) at
     * baseX and baseY plus the offsets, anchored bottom-left, with targetGroup as the sprite
     * index. With flip set, the fourth byte replaces the second and the transform code has its low
     * bit toggled, so 0 becomes 1 and 2 becomes 3, and back.
     */
    public static void drawSpriteList(byte targetGroup, int baseX, int baseY, boolean flip,
                                      short[][] regions, byte[] spriteData, int priority)
    {
        int i;
        for (i = 0; i < spriteData.length; i += 5)
        {
            // The region index is read unsigned so a record can address up to 256 regions; a byte
            // of -1 selects row 255.
            addImageRegion(
                targetGroup,
                baseX + spriteData[i + (flip ? 3 : 1)], baseY + spriteData[i + 2],
                regions[toUnsigned(spriteData[i])][0], regions[toUnsigned(spriteData[i])][1],
                regions[toUnsigned(spriteData[i])][2], regions[toUnsigned(spriteData[i])][3],
                ANCHOR_BOTTOM,
                flip ? (byte)(spriteData[i + 4] ^ 1) : spriteData[i + 4],
                priority
            );
        }

    }

    /**
     * Maps a signed byte to 0..255: -1 gives 255, -128 gives 128, and non-negative values pass
     * through.
     */
    public static int toUnsigned(byte b)
    {
        return b < 0 ? 256 + b : b;
    }


    /**
     * Loads on first request and caches the result; if loading fails null is stored, so the next
     * call tries the file again.
     */
    public static Image getImage(int i)
    {
        Image resultImage = imageCache[i];
        if (resultImage == null)
        {
            imageCache[i] = loadImage(imageNames[i]);
            resultImage = imageCache[i];
        }
        return resultImage;
    }

    /**
     * Builds a new full-size Image with the Sprite transform applied; the source image is not
     * changed.
     */
    public static Image mirrorImage(Image sourceImage)
    {
        return Image.createImage(sourceImage, 0, 0, sourceImage.getWidth(),
                                 sourceImage.getHeight(), Sprite.TRANS_MIRROR);
    }

    public static Image mirrorRotate180Image(Image sourceImage)
    {
        return Image.createImage(sourceImage, 0, 0, sourceImage.getWidth(),
                                 sourceImage.getHeight(), Sprite.TRANS_MIRROR_ROT180);
    }

    public static Image rotate180Image(Image sourceImage)
    {
        return Image.createImage(sourceImage, 0, 0, sourceImage.getWidth(),
                                 sourceImage.getHeight(), Sprite.TRANS_ROT180);
    }

    /**
     * The transformed image is made once and kept in effectImageCache, beside the base image.
     */
    public static Image getTransformedImage(int spriteIndex, int transType)
    {
        Image baseImage = getImage(spriteIndex);
        if (effectImageCache[spriteIndex] == null)
        {
            switch (transType)
            {
            // Returns the base image without touching the cache, so a later call with another code
            // can still fill the slot.
            case 0:
                return baseImage;

            case 1:
                effectImageCache[spriteIndex] = mirrorImage(baseImage);
                break;

            case 2:
                effectImageCache[spriteIndex] = mirrorRotate180Image(baseImage);
                break;

            case 3:
                effectImageCache[spriteIndex] = rotate180Image(baseImage);
                break;
            }
        }
        return effectImageCache[spriteIndex];
    }

    /**
     * Splits the combined index by 100, so 205 reads tile 5 of slot 2; the slot must have been
     * filled beforehand.
     */
    public static Image getMapTile(int i)
    {
        int slot = i / 100;
        return mapTileImages[slot][i % 100];
    }

    public static Image[] loadMapTiles(String[] fileNames, int slotIndex)
    {
        // The whole slot is replaced, so tiles from an earlier load or slice are dropped.
        mapTileImages[slotIndex] = null;
        mapTileImages[slotIndex] = new Image[fileNames.length];
        for (int i = 0; i < fileNames.length; i++)
        {
            try
            {
                // A file that fails to load leaves null at its position while the loop goes on
                // with the rest.
                mapTileImages[slotIndex][i] =
                Image.createImage(
                "/images/map/" + fileNames[i] + ".png");
            }
            catch (IOException ioexception)
            {}
        }

        return null;
    }

    public static Image createBlankImage(int width, int height)
    {
        return Image.createImage(width, height);
    }

    /**
     * Returns null when the resource is missing or unreadable, after printing the stack trace.
     */
    public static Image loadImage(String fileName)
    {
        try
        {
            return Image.createImage(
            "/images/" + fileName + ".png");
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
        return null;
    }

    /**
     * Cuts each row of regions (x, y, width, height) out of the given sheet into the map slot,
     * tile i from row i. It then drops the sheet from imageCache so only the tiles stay in memory;
     * a later getImage for that index reloads the sheet from file.
     */
    public static void sliceImages(int spriteIndex, short regions[][], int slotIndex)
    {
        mapTileImages[slotIndex] = new Image[regions.length];
        for (int i = 0; i < regions.length; i++)
        {
            mapTileImages[slotIndex][i] =
            Image.createImage(getImage(spriteIndex), regions[i][0], regions[i][1], regions[i][2],
                              regions[i][3], 0);
        }

        clearImage(spriteIndex);
    }

    public static void clearImage(int spriteIndex)
    {
        imageCache[spriteIndex] = null;
    }

    /**
     * Drops every cached base image and map slot 1; the transformed-image cache and the other map
     * slots are kept.
     */
    public static void clearAllImages()
    {
        for (int i = 0; i < imageCache.length; i++)
        {
            clearImage(i);
        }

        mapTileImages[1] = null;
    }

    public final static int MAX_SPRITES = 300;
    /**
     * Slot the next record is written to; it wraps to 0 after MAX_SPRITES, so the 301st record
     * overwrites slot 0.
     */
    static int nextSlot = 0;
    /**
     * Stores the slot index of each recorded entry in insertion order; drawQueueLength is its fill
     * level and is never reset or wrapped in this class.
     */
    public static int drawQueue[] = new int[MAX_SPRITES];
    public static short drawQueueLength = 0;
    /**
     * One entry per slot in each parallel array, and a field's meaning depends on drawType: for
     * DRAW_LINE width and height hold the end point, and for DRAW_ARC arcWidth and arcHeight hold
     * the start angle and the arc extent.
     */
    static short[] srcX = new short[MAX_SPRITES];
    static short[] srcY = new short[MAX_SPRITES];
    static short[] srcWidth = new short[MAX_SPRITES];
    static short[] srcHeight = new short[MAX_SPRITES];
    static short[] posX = new short[MAX_SPRITES];
    static short[] posY = new short[MAX_SPRITES];
    static short[] width = new short[MAX_SPRITES];
    static short[] height = new short[MAX_SPRITES];
    static short[] arcWidth = new short[MAX_SPRITES];
    static short[] arcHeight = new short[MAX_SPRITES];
    static short[] priority = new short[MAX_SPRITES];
    static short[] spriteId = new short[MAX_SPRITES];
    static int[] anchor = new int[MAX_SPRITES];
    /**
     * Transform code for image records, passed to drawImageRegion as transType.
     */
    static byte[] layer = new byte[MAX_SPRITES];
    static boolean[] filled = new boolean[MAX_SPRITES];
    static int[] color = new int[MAX_SPRITES];
    static String[] text = new String[MAX_SPRITES];
    static byte[] drawType = new byte[MAX_SPRITES];

    public final static byte PART_15 = 15;
    public final static byte PART_14 = 14;
    public final static byte PART_13 = 13;
    public final static byte PART_12 = 12;
    public final static byte PART_11 = 11;
    public final static byte PART_10 = 10;
    public final static byte PART_9 = 9;
    public final static byte PART_8 = 8;
    public final static byte PART_7 = 7;
    public final static byte PART_6 = 6;
    /**
     * Values of drawType that drawSprite switches on.
     */
    public final static byte DRAW_IMAGE = 5;
    public final static byte DRAW_TEXT = 4;
    public final static byte DRAW_LINE = 3;
    public final static byte DRAW_ARC = 2;
    public final static byte DRAW_RECT = 1;
    public final static byte DRAW_ROUND_RECT = 0;
    public final static byte FACING_0 = 0;
    public final static byte FACING_1 = 1;
    public final static byte FACING_2 = 2;
    public final static byte FACING_3 = 3;
    public final static byte MODE_0 = 0;
    public final static byte MODE_1 = 1;
    public final static byte MODE_2 = 2;
    public final static byte MODE_3 = 3;
    public final static byte MODE_4 = 4;
    public final static byte MODE_5 = 5;

    /**
     * Replays slot i. For round rects, rects and arcs, any anchor other than top-left is taken as
     * bottom-left, so y moves up by the height: posY 200 with height 30 draws from 170.
     */
    public static void drawSprite(Graphics g, int i)
    {
        int top = posY[i];
        switch (drawType[i])
        {
        case DRAW_ROUND_RECT:
            if (anchor[i] != (Graphics.TOP | Graphics.LEFT))
            {
                top = posY[i] - height[i];
            }
            g.setColor(color[i]);
            if (filled[i])
            {
                g.fillRoundRect(posX[i], top, width[i], height[i], arcWidth[i], arcHeight[i]);
            }
            else
            {
                g.drawRoundRect(posX[i], top, width[i], height[i], arcWidth[i], arcHeight[i]);
            }
            break;

        case DRAW_RECT:
            if (anchor[i] != (Graphics.TOP | Graphics.LEFT))
            {
                top = posY[i] - height[i];
            }
            g.setColor(color[i]);
            if (filled[i])
            {
                g.fillRect(posX[i], top, width[i], height[i]);
            }
            else
            {
                g.drawRect(posX[i], top, width[i], height[i]);
            }
            break;

        case DRAW_ARC:
            if (anchor[i] != (Graphics.TOP | Graphics.LEFT))
            {
                top = posY[i] - height[i];
            }
            g.setColor(color[i]);
            if (filled[i])
            {
                g.fillArc(posX[i], top, width[i], height[i], arcWidth[i], arcHeight[i]);
            }
            else
            {
                g.drawArc(posX[i], top, width[i], height[i], arcWidth[i], arcHeight[i]);
            }
            break;

        case DRAW_LINE:
            g.setColor(color[i]);
            // drawLine takes end coordinates, so width and height here are the line's end point,
            // not a size.
            g.drawLine(posX[i], posY[i], width[i], height[i]);
            break;

        case DRAW_TEXT:
            drawText(g, text[i], posX[i], posY[i], anchor[i], color[i]);
            break;

        case DRAW_IMAGE:
            drawImageRegion(g, spriteId[i], posX[i], posY[i], srcX[i], srcY[i],
                            srcWidth[i], srcHeight[i], anchor[i], layer[i]);
            break;
        }
    }

    /**
     * Unlike the other add methods, this records text with no isOnScreen test, so text is always
     * queued.
     */
    public static void addText(byte drawType, String text_, int x, int y, int anchor_, int color_,
                               int priority_)
    {
        text[nextSlot] = text_;
        SpriteRenderer.drawType[nextSlot] = drawType;
        // Coordinates are stored as short, so values outside -32768..32767 wrap.
        posX[nextSlot] = (short)x;
        posY[nextSlot] = (short)y;
        anchor[nextSlot] = anchor_;
        color[nextSlot] = color_;
        priority[nextSlot] = (short)priority_;
        recordSlot();
    }

    /**
     * Records a shape with arc sizes and a fill flag, the fields drawSprite reads for
     * DRAW_ROUND_RECT and DRAW_ARC; nothing is stored or queued when isOnScreen rejects it.
     */
    public static void addShapeStyled(byte drawType, int x, int y, int width_, int height_,
                                      int arcWidth_, int arcHeight_, boolean filled_, int anchor_,
                                      int color_, int priority_)
    {
        if (isOnScreen(x, y, width_, height_, anchor_))
        {
            SpriteRenderer.drawType[nextSlot] = drawType;
            posX[nextSlot] = (short)x;
            posY[nextSlot] = (short)y;
            width[nextSlot] = (short)width_;
            height[nextSlot] = (short)height_;
            arcWidth[nextSlot] = (short)arcWidth_;
            arcHeight[nextSlot] = (short)arcHeight_;
            filled[nextSlot] = filled_;
            anchor[nextSlot] = anchor_;
            color[nextSlot] = color_;
            priority[nextSlot] = (short)priority_;
            recordSlot();
        }
    }

    /**
     * Same gating as addShapeStyled, but it writes no fill or arc values.
     */
    public static void addOutlineShape(byte drawType, int x, int y, int width_, int height_,
                                       int anchor_, int color_, int priority_)
    {
        if (isOnScreen(x, y, width_, height_, anchor_))
        {
            SpriteRenderer.drawType[nextSlot] = drawType;
            posX[nextSlot] = (short)x;
            posY[nextSlot] = (short)y;
            width[nextSlot] = (short)width_;
            height[nextSlot] = (short)height_;
            anchor[nextSlot] = anchor_;
            color[nextSlot] = color_;
            priority[nextSlot] = (short)priority_;
            recordSlot();
        }
    }

    /**
     * Writes the fill flag but no arc values, which is what drawSprite reads for DRAW_RECT.
     */
    public static void addFilledShape(byte drawType, int x, int y, int width_, int height_,
                                      boolean filled_, int anchor_, int color_, int priority_)
    {
        if (isOnScreen(x, y, width_, height_, anchor_))
        {
            SpriteRenderer.drawType[nextSlot] = drawType;
            posX[nextSlot] = (short)x;
            posY[nextSlot] = (short)y;
            width[nextSlot] = (short)width_;
            height[nextSlot] = (short)height_;
            anchor[nextSlot] = anchor_;
            filled[nextSlot] = filled_;
            color[nextSlot] = color_;
            priority[nextSlot] = (short)priority_;
            recordSlot();
        }
    }

    /**
     * Queues the whole image; getImage is called for the size, which loads the image on first use.
     */
    public static void addImageSprite(int spriteId_, int x, int y, int anchor_, byte layer_,
                                      int priority_)
    {
        if (isOnScreen(x, y, getImage(spriteId_).getWidth(), getImage(spriteId_).getHeight(), anchor_))
        {
            spriteId[nextSlot] = (short)spriteId_;
            posX[nextSlot] = (short)x;
            posY[nextSlot] = (short)y;
            srcX[nextSlot] = 0;
            srcY[nextSlot] = 0;
            srcWidth[nextSlot] = (short)getImage(spriteId_).getWidth();
            srcHeight[nextSlot] = (short)getImage(spriteId_).getHeight();
            anchor[nextSlot] = anchor_;
            layer[nextSlot] = layer_;
            priority[nextSlot] = (short)priority_;
            drawType[nextSlot] = DRAW_IMAGE;
            recordSlot();
        }
    }

    /**
     * Queues a sub-rectangle of the sprite; the visibility test uses the region size, not the
     * image size.
     */
    public static void addImageRegion(int spriteId_, int x, int y, int srcX_, int srcY_, int srcWidth_,
                                      int srcHeight_, int anchor_, byte layer_, int priority_)
    {
        if (isOnScreen(x, y, srcWidth_, srcHeight_, anchor_))
        {
            spriteId[nextSlot] = (short)spriteId_;
            posX[nextSlot] = (short)x;
            posY[nextSlot] = (short)y;
            srcX[nextSlot] = (short)srcX_;
            srcY[nextSlot] = (short)srcY_;
            srcWidth[nextSlot] = (short)srcWidth_;
            srcHeight[nextSlot] = (short)srcHeight_;
            anchor[nextSlot] = anchor_;
            layer[nextSlot] = layer_;
            priority[nextSlot] = (short)priority_;
            drawType[nextSlot] = DRAW_IMAGE;
            recordSlot();
        }
    }

    /**
     * data_ holds srcX, srcY, width and height in that order, the same layout the short and int
     * variants below read.
     */
    public static void addImageFromBytes(int spriteId_, int x, int y, byte data_[], int anchor_,
                                         byte layer_, int priority_)
    {
        if (isOnScreen(x, y, data_[2], data_[3], anchor_))
        {
            spriteId[nextSlot] = (short)spriteId_;
            posX[nextSlot] = (short)x;
            posY[nextSlot] = (short)y;
            srcX[nextSlot] = data_[0];
            srcY[nextSlot] = data_[1];
            srcWidth[nextSlot] = data_[2];
            srcHeight[nextSlot] = data_[3];
            anchor[nextSlot] = anchor_;
            layer[nextSlot] = layer_;
            priority[nextSlot] = (short)priority_;
            drawType[nextSlot] = DRAW_IMAGE;
            recordSlot();
        }
    }

    public static void addImageFromShorts(int spriteId_, int x, int y, short data_[], int anchor_,
                                          byte layer_, int priority_)
    {
        if (isOnScreen(x, y, data_[2], data_[3], anchor_))
        {
            spriteId[nextSlot] = (short)spriteId_;
            posX[nextSlot] = (short)x;
            posY[nextSlot] = (short)y;
            srcX[nextSlot] = data_[0];
            srcY[nextSlot] = data_[1];
            srcWidth[nextSlot] = data_[2];
            srcHeight[nextSlot] = data_[3];
            anchor[nextSlot] = anchor_;
            layer[nextSlot] = layer_;
            priority[nextSlot] = (short)priority_;
            drawType[nextSlot] = DRAW_IMAGE;
            recordSlot();
        }
    }

    public static void addImageFromInts(int spriteId_, int x, int y, int data_[], int anchor_,
                                        byte layer_, int priority_)
    {
        if (isOnScreen(x, y, data_[2], data_[3], anchor_))
        {
            spriteId[nextSlot] = (short)spriteId_;
            posX[nextSlot] = (short)x;
            posY[nextSlot] = (short)y;
            srcX[nextSlot] = (short)data_[0];
            srcY[nextSlot] = (short)data_[1];
            srcWidth[nextSlot] = (short)data_[2];
            srcHeight[nextSlot] = (short)data_[3];
            anchor[nextSlot] = anchor_;
            layer[nextSlot] = layer_;
            priority[nextSlot] = (short)priority_;
            drawType[nextSlot] = DRAW_IMAGE;
            recordSlot();
        }
    }

    /**
     * Sprite indices below 100 read base images, 100 to 999 read map tiles through getMapTile, and
     * 1000 or more read effectImageCache at index%1000, so 1017 draws the transformed copy of
     * sprite 17.
     */
    public static void drawImageRegion(Graphics g, int spriteIndex, int posX_, int posY_, int srcX_,
                                       int srcY_, int width_, int height_, int anchor_, int transType)
    {
        Image srcImage = null;
        if (spriteIndex >= 100)
        {
            if (spriteIndex < 1000)
            {
                srcImage = getMapTile(spriteIndex);
            }
            else
            {
                srcImage = effectImageCache[spriteIndex % 1000];
            }
        }
        else
        {
            srcImage = getImage(spriteIndex);
        }
        if (!isOnScreen(posX_, posY_, width_, height_, anchor_))
        {
            return;
        }
        byte transform = 0;
        // Maps the transform codes of getTransformedImage to MIDP Sprite constants: 1 gives
        // TRANS_MIRROR (2), 2 gives TRANS_MIRROR_ROT180 (1) and 3 gives TRANS_ROT180 (3); unknown
        // codes draw untransformed.
        switch (transType)
        {
        case 0:
            transform = 0;
            break;

        case 1:
            transform = 2;
            break;

        case 2:
            transform = 1;
            break;

        case 3:
            transform = 3;
            break;
        }
        // Shrinks the region to end at the image edge: for an image 64 wide with srcX 50 and width
        // 20, 14 columns are drawn.
        if (srcX_ + width_ >= srcImage.getWidth())
        {
            width_ = srcImage.getWidth() - srcX_;
        }
        if (srcY_ + height_ >= srcImage.getHeight())
        {
            height_ = srcImage.getHeight() - srcY_;
        }
        // An empty region after clamping, or a negative source origin, is skipped rather than
        // passed to drawRegion, which throws on a region outside the image.
        if (width_ <= 0 || height_ <= 0)
        {
            return;
        }
        if (srcX_ < 0 || srcY_ < 0)
        {
            return;
        }
        g.drawRegion(srcImage, srcX_, srcY_, width_, height_, transform, posX_, posY_, anchor_);
    }

    /**
     * Tests the box against a 240 by 320 view whose top-left is GameLevel.cameraX, cameraY. For
     * top-left anchors (x, y) is the box corner: with cameraX 100, x 90 and width 20, 90-100 = -10
     * > -20, so the box still shows. For bottom-left anchors y is the bottom edge, visible while
     * it lies below the view top and less than height past the view bottom.
     */
    public final static boolean isOnScreen(int x, int y, int width_, int height_, int anchor_)
    {
        switch (anchor_)
        {
        default:
            break;

        case (Graphics.TOP | Graphics.LEFT):
            if (x - GameLevel.cameraX > -width_ && x - GameLevel.cameraX < 240 && y - GameLevel.cameraY > -height_ && y - GameLevel.cameraY < 320)
            {
                return true;
            }
            break;

        case (Graphics.BOTTOM | Graphics.LEFT):
            if (x - GameLevel.cameraX > -width_ && x - GameLevel.cameraX < 240 && y - GameLevel.cameraY > 0 && y - GameLevel.cameraY < 320 + height_)
            {
                return true;
            }
            break;
        }
        return false;
    }

    // -------------------------- 碰撞检测 --------------------------
    public static boolean rectsOverlap(int ax, int ay, int aw, int ah,
                                 int bx, int by, int bw, int bh)
    {
        int aTop    = ay - ah;   // top‑left coordinates
        int bTop    = by - bh;

        // Boxes are given by their bottom-left corner, and touching edges count as overlap because
        // every test uses <=: a at x 0 with width 10 and b at x 10 overlap horizontally.
        return  ax          <= bx + bw &&
                bx          <= ax + aw &&
                aTop        <= bTop + bh &&
                bTop        <= aTop + ah;
    }

    /**
     * Returns whether bit bitIndex of value is set: value 4 gives true for bitIndex 2 and false
     * for bitIndex 1.
     */
    public static boolean testBit(short value, byte bitIndex)
    {
        return (value >> bitIndex & 1) == 1;
    }

    /**
     * Compares the two objects' boxes, with posY as the bottom edge as rectsOverlap expects.
     */
    public static boolean collides(GameObject a, GameObject b)
    {
        if (rectsOverlap(a.posX, a.posY, a.width,  a.height,
                b.posX, b.posY, b.width,  b.height))
        {
            return true;
        }
        return false;
    }


    /**
     * White text is drawn once; for any other value the color argument is not used and the text is
     * drawn twice in two fixed colours.
     */
    public static void drawText(Graphics g, String text, int posX_, int posY_, int anchor_, int color)
    {
        if (color == 0xffffff)
        {
            g.setColor(color);
            g.drawString(text, posX_, posY_, anchor_);
        }
        else
        {
            //上下两种颜色分段绘制
            g.setClip(GameLevel.cameraX, posY_, 240, 20);
            g.setColor(255, 180, 21);
            g.drawString(text, posX_, posY_, anchor_);
            // The second band starts 8 pixels lower, so the lower part of the glyphs is redrawn in
            // the second colour over the first.
            g.setClip(GameLevel.cameraX, posY_ + 8, 240, 20);
            g.setColor(217, 128, 0);
            g.drawString(text, posX_, posY_, anchor_);
            // Restores the clip to the full 240 by 320 view at the camera, so later drawing is not
            // confined to the text band.
            g.setClip(GameLevel.cameraX, GameLevel.cameraY, 240, 320);
        }
    }

    /**
     * Queues nextSlot while drawQueue has room, then advances nextSlot with wrap: at 299 it
     * records slot 299 and resets nextSlot to 0. Once 300 entries are queued, new records are
     * still written to their slot but no longer queued.
     */
    private static void recordSlot()
    {
        if (drawQueueLength < MAX_SPRITES)
        {
            drawQueue[drawQueueLength++] = nextSlot;
        }
        if (++nextSlot == MAX_SPRITES)
        {
            nextSlot = 0;
        }
    }

}
