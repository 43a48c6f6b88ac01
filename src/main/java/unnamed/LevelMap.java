/*
 * Holds every placed object of a level in parallel arrays and drives those objects through
 * loading, animation, placement, update, painting, collision queries and area damage. The arrays
 * are split into one block per scene. Each block holds its actor entries, then its centre and
 * right entries, then empty spawn slots. One more slot after all blocks holds a single static
 * object. The arrays must be set up in order: allocateLayout, then readHeader for each block,
 * computeLayout, readEntries for each block, loadImages and assignSprites. Runtime placement fills
 * free spawn slots, and the abstract hooks at the end let a subclass handle hits, states and the
 * hero.
 */
package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;

/**
 * Besides its own abstract hooks, the class relies on inherited members such as bulletSheet,
 * width, toPixels, getCameraX/Y, getSceneIndex and play.
 */
public abstract class LevelMap extends TileMapRenderer {
    
    /**
     * Horizontal centre of each object in position units: getSpriteX subtracts half the width to
     * get the left edge. A value of 0 here and in posY marks a spawn slot as free.
     */
    public int[]        posX;
    
    /**
     * Bottom edge of each object: getSpriteY subtracts the height to get the top.
     */
    public int[]        posY;
    
    /**
     * Bit set per object. Bit 4 removes an object from isActive, probe and painting (type 22 is
     * still painted). Bit 2 keeps it active and marks the static slot as placed. Bit 16 makes it a
     * candidate for findNearest, and bit 64 makes it a target for damageAround. Bit 1 picks the
     * sequence for types 74 and 76.
     */
    public byte[]        flags;
    
    /**
     * Object kind per slot; almost every switch in the class branches on this byte. Spawn slots
     * stay 0 until a placement method writes a type.
     */
    public byte[]        typeCode;

    /**
     * -1 means nothing is selected. paintObject draws the hero just before the object at this
     * index, so the hero appears beneath it.
     */
    public int          selectedIndex;             
    
    /**
     * One player per slot, or null when the type has no animation. Objects of the same type whose
     * animation does not loop may share one instance (see assignSprites).
     */
    public AnimPlayer[] sprites;
    
    /**
     * Loaded by loadImages; assignSprites indexes it with the indexes array it is given, and the
     * placement methods with getImageIndices().
     */
    public SpriteSheet[]       images;
    
    /**
     * 0 means no attachment; any other value is a slot painted right after this one. placeObject
     * stores the source index here.
     */
    public int[]        attachedIndex;             

    
    /**
     * Per-scene count of actor entries; these come first in a block and are updated and painted
     * separately from the rest.
     */
    private int[]       actorCount;             
    
    /**
     * Per-scene count of right entries, stored after the centre entries.
     */
    private int[]       rightCount;            
    
    /**
     * Per-scene count of centre entries, stored right after the actors.
     */
    private int[]       centerCount;          
    
    /**
     * Per-scene number of empty slots reserved for objects placed at run time.
     */
    private int[]       spawnCount;
    
    /**
     * Index of the first spawn slot of each scene, derived by computeLayout.
     */
    private int[]       spawnStart;
    
    /**
     * Index of the first slot of each scene. readHeader writes a provisional value, and
     * computeLayout overwrites it before readEntries uses it.
     */
    private int[]       blockStart;
    
    /**
     * Slot of the last type-75 object seen by assignSprites; every visible type-77 object draws a
     * link toward it.
     */
    private int         lineSourceIndex;
    
    /**
     * Must run before readHeader, which writes into these per-scene arrays by scene index;
     * blockCount is the number of scenes.
     */
    public final void allocateLayout(int blockCount) {
        actorCount = new int[blockCount];
        rightCount = new int[blockCount];
        centerCount = new int[blockCount];
        spawnCount = new int[blockCount];
        spawnStart = new int[blockCount];
        blockStart = new int[blockCount];
    }
    
    /**
     * Lays the blocks end to end in scene order using the counts read by readHeader, then
     * allocates the per-object arrays. Example: counts (actor, centre, right, spawn) of (2,1,0,3)
     * and (1,0,2,1) give block starts 0 and 6 and spawn starts 3 and 9. The total is 10, plus the
     * extra slot, so the arrays hold 11 entries.
     */
    public final void computeLayout() {
        int i = 0;
        for (int j = 0; j < actorCount.length; j++) {
            // Spawn slots follow the actor, centre and right entries of the same block.
            spawnStart[j] = i + actorCount[j] + centerCount[j] + rightCount[j];
            i += actorCount[j] + centerCount[j] + rightCount[j] + spawnCount[j];
            blockStart[j] = spawnStart[j] - actorCount[j] - centerCount[j] - rightCount[j];
        }
        // one extra slot at the end holds the single static object
        i++;
        // New arrays start zeroed, so every spawn slot starts with position 0,0 and flags 0, which
        // is what the placement methods treat as free.
        posX = new int[i];
        posY = new int[i];
        typeCode = new byte[i];
        flags = new byte[i];
        attachedIndex = new int[i];
    }
    
    /**
     * Clears selectedIndex to -1 and drops the arrays, the players and the images, then lets the
     * subclass free its slots through releaseSlots.
     */
    public final void releaseArrays() {
        actorCount = null;
        rightCount = null;
        centerCount = null;
        blockStart = null;
        posX = null;
        posY = null;
        typeCode = null;
        flags = null;
        selectedIndex = -1;
        sprites = null;
        images = null;
        releaseSlots();
    }
    
    // Reads the four counts of one block; returns how many of them were read.
    public final int readHeader(DataInputStream dis, int j) {
        // Counts the bytes read so far, so a stream that ends early yields a smaller result
        // instead of an exception. The counts are signed bytes, so 0 to 127 per group.
        int i = 0;
        
        try {
            actorCount[j] = dis.readByte();
            i++;
            centerCount[j] = dis.readByte();
            i++;
            
            // Provisional start; computeLayout later overwrites every blockStart.
            if (j == 0) {
                blockStart[j] = 0;
            } else {
                blockStart[j] = blockStart[j - 1] + centerCount[j];
            }
            
            rightCount[j] = dis.readByte();
            i++;
            spawnCount[j] = dis.readByte();
            i++;
        } catch (Exception exception) {}
        return i;
    }
    
    /**
     * Reads the actor, centre and right entries of scene j into consecutive slots starting at
     * blockStart[j]. Each entry is a type byte, two ints for x and y, and a flags byte, 10 bytes
     * in all. Spawn slots are not read and stay zero. A read failure is swallowed, leaving the
     * remaining entries zero.
     */
    public final void readEntries(DataInputStream dis, int j) {
        try {
            int k = blockStart[j];
            
            for (int i = 0; i < actorCount[j]; i++) {
                typeCode[k] = dis.readByte();
                // Stored positions go through FixedMath.multiply with 40960, the same factor used
                // throughout the class as the side of one tile.
                posX[k] = FixedMath.multiply(dis.readInt(), 40960);
                posY[k] = FixedMath.multiply(dis.readInt(), 40960);
                flags[k] = dis.readByte();
                k++;
            }
            
            for (int i = 0; i < centerCount[j]; i++) {
                typeCode[k] = dis.readByte();
                posX[k] = FixedMath.multiply(dis.readInt(), 40960);
                posY[k] = FixedMath.multiply(dis.readInt(), 40960);
                flags[k] = dis.readByte();
                k++;
            }
            
            for (int i = 0; i < rightCount[j]; i++) {
                typeCode[k] = dis.readByte();
                posX[k] = FixedMath.multiply(dis.readInt(), 40960);
                posY[k] = FixedMath.multiply(dis.readInt(), 40960);
                flags[k] = dis.readByte();
                k++;
            }
        } catch (Exception exception) {}
    }
    
    /**
     * Puts a new object of the given type into the first free spawn slot of the scene, at the left
     * and top edges of the source object index. A slot is free when bit 4 is clear and its
     * position is 0,0. If no slot is free, nothing happens and triggerObject is not called.
     */
    public final void placeObject(int index, int type, int scene) {
        int x = getSpriteX(index),
                y = getSpriteY(index);
        
        for (int i = spawnStart[scene]; i < spawnStart[scene] + spawnCount[scene]; i++) {
            if ((flags[i] & 4) != 0 || posX[i] != 0 || posY[i] != 0) {
                continue;
            }
            posX[i] = x;
            // One unit above the source's top edge, so the position can never be the 0,0 that
            // marks a free slot when the source top is 0.
            posY[i] = y - 1;
            setFlag(i, 16, true);
            setFlag(i, 64, true);
            setFlag(i, 64, true);
            setFlag(i, 2, true);
            typeCode[i] = (byte) type;
            // Lets paintObject draw the source object right after this one.
            attachedIndex[i] = index;
            int animSeq = 0, animId = -1, loopMode = -1;
            boolean loop = false;
            
            // Only these six types get an animation here: sequence 8 of image 1, looping with mode
            // 1. The other types stay without a player and are not drawn by paintObject.
            switch (type) {
                case 60 :
                case 61 :
                case 90 :
                case 91 :
                case 19 :
                case 20 :
                    animId = 1;
                    loopMode = 1;
                    loop = true;
                    animSeq = 8;
                    break;
            }
            
            if (animId != -1) {
                sprites[i] = new AnimPlayer(images[getImageIndices()[animId]], animSeq, loop);
                sprites[i].setLoopMode(loopMode);
            }
            
            // Triggers the source object, not the new slot. For most types this requires that the
            // source already has a player.
            triggerObject(index);
            return;
        }
    }
    
    // offsetType selects one of nine anchor points inside the tile
    public final void placeAtTile(int x, int y, int type, int scene, int offsetType) {
        // For an offsetType outside 0 to 9, the matching coordinate is left at 0.
        int px = 0, py = 0;
        
        switch (offsetType) {
            case 0 :
            case 2 :
            case 5 :
            case 8 :
                // Half a tile: 20480 is 40960/2, the horizontal centre of tile x.
                px = 20480 + 40960 * x;
                break;
            case 1 :
            case 4 :
            case 7 :
                // One sixth into the tile: 40960/6 is 6826 in integer division. Example:
                // offsetType 1 at tile x=2 gives 6826 + 81920 = 88746.
                px = (40960 / 6) + 40960 * x;
                break;
            case 3 :
            case 6 :
            case 9 :
                // Five sixths into the tile: offsetType 3 at tile x=2 gives 40960 - 6826 + 81920 =
                // 116054.
                px = 40960 - (40960 / 6) + 40960 * x;
                break;
        }
        
        switch (offsetType) {
            case 0 :
            case 4 :
            case 5 :
            case 6 :
                py = 20480 + 40960 * y;
                break;
            case 1 :
            case 2 :
            case 3 :
                py = (40960 / 6) + 40960 * y;
                break;
            case 7 :
            case 8 :
            case 9 :
                py = 40960 - (40960 / 6) + 40960 * y;
                break;
        }
        
        // Same free-slot rule as placeObject. The breaks in both branches below stop the loop
        // after the first free slot, so at most one object is placed.
        for (int j = spawnStart[scene]; j < spawnStart[scene] + spawnCount[scene]; j++) {
            if ((flags[j] & 4) != 0 || posX[j] != 0 || posY[j] != 0) {
                continue;
            }
            typeCode[j] = (byte) type;
            posX[j] = px;
            posY[j] = py;
            setFlag(j, 16, true);
            // Type 124 is left without bit 64, so the probe in damageAround never returns it.
            flags[j] |= type == 124 ? 0 : 64;
            setFlag(j, 2, true);
            int animSeq = 0, animId = -1, loopMode = -1;
            boolean loop = false;
            
            switch (type) {
                case 81 :
                    animSeq = 25;
                    animId = 2;
                    break;
                case 122 :
                case 124 :
                    loopMode = 0;
                    loop = true;
                    animSeq = 1;
                    animId = -2;
                    break;
            }
            
            if (animId != -1) {
                // The marker -2 means the shared bulletSheet is used instead of an entry of
                // images; types 122 and 124 use sequence 1 of it, looping with mode 0.
                if (animId == -2) {
                    sprites[j] = new AnimPlayer(bulletSheet, animSeq, loop);
                } else {
                    sprites[j] = new AnimPlayer(images[getImageIndices()[animId]], animSeq, loop);
                }
                sprites[j].setLoopMode(loopMode);
                break;
            } else {
                break;
            }
            
        }
    }
    
    /**
     * Uses the single slot after every block. It is placed only while its bit 2 is clear, so a
     * second call while it is still placed leaves it unchanged. Type 26 gets the same animation
     * that assignSprites gives type 26: sequence 4 of image 2, looping with mode 1.
     */
    public final void placeStatic(int scene, int x, int y) {
        int i = posX.length - 1;
        
        if ((flags[i] & 2) == 0) {
            posX[i] = x;
            posY[i] = y;
            setFlag(i, 2, true);
            setFlag(i, 64, true);
            typeCode[i] = 26;
            
            sprites[i] = new AnimPlayer(images[getImageIndices()[2]], 4, true);
            sprites[i].setLoopMode(1);
        }
    }
    
     /**
      * Shakes the screen, calls play(4, 3) and sends 8 damage to the static slot through hitObject
      * without turning it.
      */
     public final void detonateStatic(int scene) {
        // FixedMath.multiply of two in fixed form with 600 gives the shake extent on both axes.
        int tileSide = FixedMath.multiply(FixedMath.intToFixed(2), 600);
        startShake(tileSide, tileSide, FixedMath.fixedToInt((FixedMath.intToFixed(1)) * 600));
        play(4, 3);
        
        hitObject(posX.length - 1, 8, false, false);
    }
    
    /**
     * A null array leaves the images loaded before unchanged. Each entry i loads the pack and
     * image paths at position indexes[i].
     */
    public final void loadImages(int[] indexes) {
        if (indexes != null) {
            this.images = new SpriteSheet[indexes.length];
            
            for (int i = 0; i < images.length; i++) {
                images[i] = SpriteSheet.load(ResourcePaths.packPaths[indexes[i]],
                        ResourcePaths.spriteImagePaths[indexes[i]], null);
            }
        }
    }
    
    /**
     * Gives every slot a player that matches its type and sets extra flag bits for some types. It
     * must follow computeLayout and loadImages. At the end it asks the subclass to reserve update
     * slots for the largest scene.
     */
    public final void assignSprites(int[] indexes) {
        // Sized for all slots, including spawn slots and the static slot. Spawn slots have type 0,
        // which no case matches, so they stay null here.
        sprites = new AnimPlayer[typeCode.length];
        
        int i = 0;
        
        for (int j = 0; j < sprites.length; j++) {
            int loopMode = -1, animId = -1, animSeq = 0;
            boolean loop = false;
            // Reset per object; only types 21 and 120 set it to 1, which makes the object trigger
            // once its player exists.
            i = 0;
            
            switch (typeCode[j]) {
                case 1 :
                    animSeq = 7;
                    animId = 6;
                    break;
                case 2 :
                    animSeq = 3;
                    animId = 6;
                    break;
                case 3 :
                    loop = true;
                    animSeq = 0;
                    animId = 6;
                    break;
                case 4 :
                    loop = true;
                    animSeq = 1;
                    animId = 6;
                    break;
                // Falls through into case 5: type 21 uses the same animation as type 5 and
                // additionally triggers at once.
                case 21 :
                    i = 1;
                case 5 :
                    loop = true;
                    animSeq = 2;
                    animId = 6;
                    break;
                case 8 :
                    animSeq = 16;
                    animId = 6;
                    break;
                case 19 :
                case 20 :
                case 60 :
                case 61 :
                case 90 :
                case 91 :
                    loop = true;
                    loopMode = 1;
                    animSeq = 1;
                    animId = 1;
                    flags[j] |= 16;
                    flags[j] |= 64;
                    flags[j] |= 32;
                    break;
                case 35 :
                    loop = true;
                    animSeq = 3;
                    animId = 6;
                    break;
                case 110 :
                    animSeq = 28;
                    animId = 6;
                    break;
                // The remaining types run through a chain of switches and ifs. Only the break in
                // the type-82 check leaves this chain early; every other type reaches the final
                // break. The values tested never overlap, so at most one branch sets the
                // animation.
                default :
                    switch (typeCode[j]) {
                        case 41 :
                            animSeq = 19;
                            animId = 8;
                            break;
                        case 50 :
                            animSeq = 13;
                            animId = 8;
                            break;
                        case 52 :
                        case 56 :
                        case 63 :
                            animSeq = 21;
                            animId = 8;
                            flags[j] |= 32;
                            // Narrows the shared case: 52 uses sequence 15, 56 uses 18, and 63
                            // keeps 21. All three get bit 32.
                            if (typeCode[j] == 52) {
                                animSeq = 15;
                                animId = 8;
                                flags[j] |= 32;
                                break;
                            }
                            if (typeCode[j] == 56) {
                                animSeq = 18;
                                animId = 8;
                                flags[j] |= 32;
                            }
                            break;
                        case 55 :
                            animSeq = 17;
                            animId = 8;
                            break;
                        case 98 :
                            animSeq = 26;
                            animId = 8;
                            break;
                        default :
                            switch (typeCode[j]) {
                                case 42 :
                                    animSeq = 6;
                                    animId = 8;
                                    break;
                                case 43 :
                                    animSeq = 0;
                                    animId = 8;
                                    break;
                                case 44 :
                                    animSeq = 1;
                                    animId = 8;
                                    break;
                                case 45 :
                                    animSeq = 2;
                                    animId = 8;
                                    break;
                                case 46 :
                                    animSeq = 3;
                                    animId = 8;
                                    break;
                                case 47 :
                                    animSeq = 7;
                                    animId = 8;
                                    break;
                                case 48 :
                                    animSeq = 8;
                                    animId = 8;
                                    break;
                                case 51 :
                                    animSeq = 14;
                                    animId = 8;
                                    break;
                                case 54 :
                                    animSeq = 16;
                                    animId = 8;
                                    break;
                                case 62 :
                                    loop = true;
                                    animSeq = 0;
                                    animId = 8;
                                    loopMode = 1;
                                    break;
                            }
                            break;
                    }
                    
                    switch (typeCode[j]) {
                        case 59 :
                            animSeq = 1;
                            animId = 9;
                            break;
                        case 78 :
                            flags[j] |= 16;
                            animSeq = 3;
                            animId = 9;
                            break;
                        case 102 :
                            animSeq = 5;
                            animId = 9;
                            break;
                        case 103 :
                            animSeq = 11;
                            animId = 9;
                            break;
                        case 105 :
                            animSeq = 4;
                            animId = 9;
                            break;
                        case 116 :
                            animSeq = 12;
                            animId = 9;
                            flags[j] |= 32;
                            break;
                        case 117 :
                            animSeq = 6;
                            animId = 9;
                            break;
                        // Type 120 falls into type 118's looping sequence 0 of image 9 and also
                        // triggers once created.
                        case 120 :
                            i = 1;
                        case 118 :
                            loop = true;
                            animSeq = 0;
                            animId = 9;
                            break;
                    }
                    
                    switch (typeCode[j]) {
                        case 9 :
                            animSeq = 15;
                            animId = 6;
                            break;
                        case 10 :
                            animSeq = 19;
                            animId = 6;
                            break;
                        case 11 :
                            animSeq = 12;
                            animId = 6;
                            break;
                        case 12 :
                            animSeq = 14;
                            animId = 6;
                            break;
                        case 13 :
                            animSeq = 21;
                            animId = 6;
                            break;
                        case 14 :
                            animSeq = 13;
                            animId = 6;
                            break;
                        case 15 :
                            animSeq = 20;
                            animId = 6;
                            break;
                        case 16 :
                            animSeq = 18;
                            animId = 6;
                            break;
                        case 17 :
                            animSeq = 17;
                            animId = 6;
                            break;
                    }
                    
                    if (typeCode[j] == 73) {
                        animSeq = 37;
                        animId = 2;
                        flags[j] |= 128;
                    }
                    
                    if (typeCode[j] == 100 ||  typeCode[j] == 126) {
                        loop = true;
                        loopMode = 1;
                        animSeq = typeCode[j] == 126 ?  0 : 1;
                        animId = 11;
                    }
                    
                    if (typeCode[j] == 88) {
                        flags[j] |= 32;
                        flags[j] |= 16;
                        flags[j] |= 64;
                        loop = false;
                        animSeq = 38;
                        animId = 2;
                    }
                    
                    if (typeCode[j] == 33) {
                        animSeq = 23;
                        animId = 6;
                        flags[j] |= 32;
                        flags[j] |= 16;
                    }
                    
                    if (typeCode[j] == 28 || typeCode[j] == 85 || typeCode[j] == 125) {
                        loop = true;
                        loopMode = 1;
                        animSeq = 0;
                        animId = 3;
                        
                        if (typeCode[j] == 28) {
                            flags[j] |= 16;
                        }
                    }
                    
                    if (typeCode[j] == 76) {
                        loop = true;
                        loopMode = 1;
                        // With bit 1 set, type 76 starts on sequence 1, otherwise on 0; type 74
                        // below uses the opposite mapping.
                        animSeq = (flags[j] & 1) != 0 ? 1 : 0;
                        animId = 4;
                    }
                    
                    if (typeCode[j] == 74) {
                        loop = true;
                        loopMode = 1;
                        animSeq = (flags[j] & 1) != 0 ? 0 : 1;
                        animId = 5;
                    }
                    
                    if (typeCode[j] == 75) {
                        loop = true;
                        loopMode = 1;
                        animSeq = 4;
                        animId = 5;
                        // When several type-75 objects exist, the one with the highest index wins,
                        // because each overwrites this field.
                        lineSourceIndex = j;
                    }
                    if (typeCode[j] == 77) {
                        flags[j] |= 16;
                    }
                    
                    if (typeCode[j] == 26) {
                        loop = true;
                        loopMode = 1;
                        animSeq = 4;
                        animId = 2;
                        flags[j] |= 64;
                    }
                    
                    switch (typeCode[j]) {
                        // Type 22 reports itself through setHasButcher(true) and then falls into
                        // type 18's settings, using loop mode 0 where type 18 uses 1.
                        case 22 :
                            flags[j] |= 64;
                            setHasButcher(true);
                        case 18 :
                            loop = true;
                            loopMode = typeCode[j] == 22 ? 0 : 1;
                            animSeq = 0;
                            animId = 0;
                            break;
                        case 24 :
                            // Type 24 only gets bit 8 and keeps animId -1, so it gets no player.
                            flags[j] |= 8;
                            break;
                    }
                    
                    if (typeCode[j] == 82) {
                        loop = true;
                        animSeq = 1;
                        animId = 10;
                        flags[j] |= 16;
                        // Leaves the type switch at once; the type-83 check below is skipped.
                        break;
                    }
                    
                    if (typeCode[j] == 83) {
                        animSeq = 0;
                        animId = 10;
                    }
                    break;
            }
            
           if (animId != -1) {
               // animId indexes the caller's array, and the resulting value indexes images.
               int id = indexes[animId];
               if (!loop) {
                   // non-looping objects of the same type share one player
                for (int k = 0; k < j; k++) {
                    if (typeCode[j] == typeCode[k]) {
                         sprites[j] = sprites[k];
                         break;
                    }
                 }
              }
                if (sprites[j] == null) {
                    sprites[j] = new AnimPlayer(images[id], animSeq, loop);
                }
                sprites[j].setLoopMode(loopMode);
                if (i != 0) {
                     triggerObject(j);
                }
             }
           }
        
        i = 0;
        
        // Finds the largest actor plus spawn count over all scenes. updateObjects numbers the
        // actors, then the spawns and then the static slot from 0. Example: counts of 5 and 2 give
        // allocateSlots(6).
        for (int j = 0; j < actorCount.length; j++) {
            if (i < actorCount[j] + spawnCount[j]) {
                i = actorCount[j] + spawnCount[j];
            }
        }
        allocateSlots(i + 1);
    }
    
    public abstract void allocateSlots(int paramInt);
    
    /**
     * Types 77 and 75 need no player. For every other type, sprites[index] must not be null. The
     * new loop mode depends on the current one: mode 0 becomes 3 and any other becomes 0 for the
     * listed toggle types. Type 35 goes from -1 to 1 and otherwise to -1. Every other type gets
     * -1.
     */
    public final void triggerObject(int index) {
        if (typeCode[index] == 77) {
            setFlag(index, 4, true);
            return;
        }
        if (typeCode[index] == 75) {
            setObjectState(index, 22);
            return;
        }
        int i = sprites[index].loopMode;
        int j = -1;
        
        switch (typeCode[index]) {
            case 118 :
            case 120 :
            case 82 :
            case 21 :
            case 6 :
            case 5 :
            case 3 :
                if (i == 0) {
                    j = 3;
                } else {
                    j = 0;
                }
                break;
            
            case 4 :
                // Type 4 behaves like the toggle types but also calls play(6, 1).
                play(6, 1);
                if (i == 0) {
                    j = 3;
                } else {
                    j = 0;
                }
                break;
                
            case 35 :
                if (i == -1) { 
                    j = 1;
                }
                break;
        } 
        sprites[index].setLoopMode(j);
    }
    
    public final int getSpriteFrame(int index) {
        return sprites[index].frame;
    }
    
    /**
     * Runs in two passes for the current scene. First the subclass updates actors and spawn slots
     * with consecutive slot numbers, and the static slot too when placed. Then every active player
     * in the block advances by frameTime, and a few types react to their animation state.
     */
    public final void updateObjects(int frameTime) {
        int i = getSceneIndex();
        int j = getCount(i);
        int k = 0;
        for (int m = blockStart[i]; m < blockStart[i] + actorCount[i]; m++) {
            updateActor(frameTime, m, k);
            k++;
        }
        
        for (int m = spawnStart[i]; m < spawnStart[i] + spawnCount[i]; m++) {
            updateActor(frameTime, m, k);
            k++;
        }
        
        // The static slot lies outside every block, so its player is advanced here rather than in
        // the loop below.
        if ((flags[flags.length - 1] & 0x2) != 0) {
            updateActor(frameTime, flags.length - 1, k);
            sprites[flags.length - 1].update(frameTime);
        }
        
        for (int m = blockStart[i]; m < blockStart[i] + j; m++) {
            if (sprites[m] != null) {
                if (isActive(m)) {
                    sprites[m].update(frameTime);
                    
                    // A finished type-82 animation removes the object by setting bit 4.
                    if (typeCode[m] == 82 && sprites[m].finished) {
                        setFlag(m, 4, true);
                    }
                    
                    // Type 122 deals 15 damage around itself on every frame until its animation
                    // ends, then removes itself.
                    if (typeCode[m] == 122) {
                        if (sprites[m].finished) {
                            setFlag(m, 4, true);
                        } else {
                            damageAround(m, 15);
                        }
                    }
                    
                    // Type 35 deals 100 damage around itself while its loop mode is not -1.
                    // Otherwise its frame is held at 24.
                    if (typeCode[m] == 35) {
                        if (sprites[m].loopMode != -1) {
                            damageAround(m, 100);
                        } else {
                            sprites[m].frame = 24;
                        }
                    }
                }
            }
        }
    }
             
    /**
     * The checks run in this order: bit 4 means never active, bit 2 means always active. Otherwise
     * an object is active when its top-left corner is within 245760 units (six tiles) of the
     * player on both axes. It is also active when it is the inset follow target, or, in game mode
     * 2, near the centre of the second slot.
     */
    public final boolean isActive(int index) {
        if ((flags[index] & 0x4) == 4) {
            return false;
        }
        if ((flags[index] & 0x2) == 2) {
            return true;
        }
        
        int i = Math.abs(getPlayerX() - getSpriteX(index));
        int j = Math.abs(getPlayerY() - getSpriteY(index));
        
        if ((i <= 245760) && (j <= 245760)) {
            return true;
        }
        
        if (index == getInsetFollowIndex()) {
            return true;
        }
        if (getGameMode() == 2) {
            selectSlot(1);
            int k = Math.abs(getCenterX() - getSpriteX(index));
            int l = Math.abs(getCenterY() - getSpriteY(index));
            // Switches back to slot 0 so that later calls see the first slot again.
            selectSlot(0);
            
            if ((k <= 245760) && (l <= 245760)) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Restarts the object's player on a new sequence but keeps its current loop mode; for a shared
     * player this changes every object using it.
     */
    public final void setAnimation(int index, int sequence) {
        sprites[index].setSequence(sequence, sprites[index].loopMode, 0, true);
    }
    
    public final void setFrame(int index, int value) {
        sprites[index].frame = value;
    }
    
    /**
     * Draws the centre and right entries of the scene first, then the actors and spawns unless
     * isCheatEnabled is true, and finally the placed static object. What is drawn later appears on
     * top.
     */
    public final void paintLayer(Graphics graphics, int scene) {
        int total = getCount(scene);
        
        for (int i = blockStart[scene] + actorCount[scene]; i < blockStart[scene] + total - spawnCount[scene]; i++) {
            paintObject(graphics, i, scene);
        }
        
        if (!isCheatEnabled()) {
            paintActors(graphics, scene);
        }
        if ((flags[flags.length - 1] & 0x2) != 0) {
            paintObject(graphics, flags.length - 1, scene);
        }
    }
    
    /**
     * Draws the spawn slots from last to first and then the actors in order, so the actors appear
     * over the placed objects.
     */
    public final void paintActors(Graphics graphics, int scene) {
        int total = getCount(scene);
        
        for (int i = blockStart[scene] + total - 1; i >= spawnStart[scene]; i--) {
            paintObject(graphics, i, scene);
        }
        
        for (int i = blockStart[scene]; i < blockStart[scene] + actorCount[scene]; i++) {
            paintObject(graphics, i, scene);
        }
    }
    
    /**
     * An object with a player is drawn unless bit 4 is set, except that type 22 is drawn even with
     * bit 4. An object without a player may still be drawn as a diagonal wire (types 31, 106, 92,
     * 108) or as a link line (type 77).
     */
    private final void paintObject(Graphics graphics, int index, int scene) {
        AnimPlayer player;
        
        if ((player = sprites[index]) != null &&
                ((flags[index] & 4) != 4 || typeCode[index] == 22)) {
            // Screen position: the scene's offset, which is getSceneX times 42, plus the object's
            // position in pixels, minus the camera.
            int i = getSceneX(scene) * 42 + toPixels(posX[index]) - getCameraX();
            int j = getSceneY(scene) * 42 + toPixels(posY[index]) - getCameraY();
            int k = 0;
            
            if (typeCode[index] == 60 || typeCode[index] == 61 || typeCode[index] == 90 || typeCode[index] == 91 || 
                    typeCode[index] == 19 || typeCode[index] == 20 || typeCode[index] == 125 || 
                    typeCode[index] == 26 || typeCode[index] == 18 || typeCode[index] == 74 ||
                    typeCode[index] == 28 || typeCode[index] == 76) {
                // These types are drawn 14 pixels lower than their stored position.
                k = 14;
            }
            
            if (index == selectedIndex) {
                paintHero(graphics);
            }
            
            // health bar above the object
            if (typeCode[index] == 22 && (getObjectState(index) == 11 || 
                    getObjectState(index) == 9 || 
                    getObjectState(index) == 32)) {
                int w, h;
                // The bar is toPixels(20480) plus 5 pixels wide and sits that height above the
                // object's top, 5 pixels tall.
                w = h = toPixels(20480) + 5;
                // The green fill is w divided by 130 in FixedMath, times getHealthOf, converted
                // back to pixels; the white outline always spans the full width w.
                int barX = toPixels(posX[index]) - (w >> 1) - getCameraX(),
                    barY = toPixels(getSpriteY(index)) - getCameraY(),
                    pointWidth,
                    fillWidth = FixedMath.fixedToInt((pointWidth = FixedMath.divide(FixedMath.intToFixed(w), FixedMath.intToFixed(130))) * getHealthOf(index));
                graphics.setColor(0x008000);
                graphics.fillRect(barX + 1, barY - h + 1, fillWidth, 5);
                graphics.setColor(0xffffff);
                graphics.drawRect(barX, barY - h, w, 5);
            }
            
            short[] data;
            // Each frame record holds 7 shorts starting at the sheet's frame table. Entry 2 halved
            // gives the half width and entry 3 the height above the anchor; together they form the
            // rectangle tested against the play area.
            int i2 = SpriteSheet.frameTableOffset(data = player.sprite.getData()) + 7 * player.frame,
                j2 = data[i2 + 2] >> 1;
            
            if (RectCollision.rectsOverlap(i - j2, j + k - data[i2 + 3], i + j2, j + k, 0, 
                    0, width, getPlayHeight())) {
                player.paint(graphics, i, j + k);
                
                if ((typeCode[index] == 60 || typeCode[index] == 61 || typeCode[index] == 90 || typeCode[index] == 91 || 
                        typeCode[index] == 19 || typeCode[index] == 20 ||
                        typeCode[index] == 22 || typeCode[index] == 28) && 
                        !isMarked(index)) {
                    // The first time one of these types appears on screen, markSeen is called;
                    // isMarked keeps it to once.
                    markSeen(index);
                }
            }
            
            if (attachedIndex[index] != 0) {
                // Draws the attached object right after this one, even if it belongs to another
                // part of the block. Index 0 cannot be attached, since 0 means none.
                paintObject(graphics, attachedIndex[index], scene);
            }
        } else if (typeCode[index] == 31 || 
                typeCode[index] == 106 || 
                typeCode[index] == 92 || 
                typeCode[index] == 108) {
            boolean descendsRight = typeCode[index] == 31 || typeCode[index] == 106;
            
            // The position is rounded down to the tile corner (x / 40960 * 40960), so the wire
            // spans exactly one tile.
            drawWire(graphics, 
                    getSceneX(scene) * 42 + toPixels(posX[index] / 40960 * 40960) - getCameraX(),
                    getSceneY(scene) * 42 + toPixels(posY[index] / 40960 * 40960) - getCameraY(), 
                    descendsRight);
        } else if (typeCode[index] == 77 && (flags[index] & 4) == 0) {
            drawLink(graphics, index, lineSourceIndex);
        }
    }
    
    /**
     * Draws a two-pixel line: light grey, then dark grey one pixel lower. It runs from the mirror
     * image of the target point, reflected through fromIndex's top-left corner, to the target. The
     * line is therefore twice the distance between the two points, centred on fromIndex. The
     * target point is the horizontal centre of toIndex and a quarter of its width below its top.
     * Any negative index draws nothing.
     */
    public final void drawLink(Graphics g, int fromIndex, int toIndex) {
        if ((fromIndex < 0) || (toIndex < 0)) {
            return;
        }
        int i = toPixels(getSpriteX(fromIndex)) - getCameraX(),
                j = toPixels(getSpriteY(fromIndex)) - getCameraY(),
                k = toPixels(getSpriteX(toIndex) + (getSpriteWidth(toIndex) >> 1)) - getCameraX(),
                l = toPixels(getSpriteY(toIndex) + (getSpriteWidth(toIndex) >> 2)) - getCameraY();
        g.setColor(0xc0c0c0);
        g.drawLine(i - (k - i), j - (l - j), k, l);
        g.setColor(0x808080);
        g.drawLine(i - (k - i), j - (l - j) + 1, k, l + 1);
    }
    
    /**
     * Draws one tile diagonal from the corner (i, j): top-left to bottom-right when descendsRight,
     * otherwise top-right to bottom-left. A darker copy is drawn one pixel lower.
     */
    public final void drawWire(Graphics g, int i, int j, boolean descendsRight) {
        g.setColor(0xc0c0c0);
        int k = i + toPixels(40960),
                l = j + toPixels(40960);
        g.drawLine(descendsRight ? i : k, j, descendsRight ? k : i, l);
        g.setColor(0x808080);
        g.drawLine(descendsRight ? i : k, j + 1, descendsRight ? k : i, l + 1);
    }
    
    public final boolean hasSelection() {
        if (selectedIndex != -1) {
            return true;
        }
        return false;
    }
    
    /**
     * Looks for an object of the solid types (33, 63, 116, 56, 52) whose box overlaps tile (x, y).
     * The first one found decides the result: the segment from (x1, y1) to (x2, y2), given
     * relative to the tile, is tested against that object's box moved into tile coordinates. If no
     * solid object overlaps the tile, the result is false.
     */
    public final boolean containsSolidAt(int x, int y, int x1, int y1, int x2, int y2, boolean fixed) {
        int i = x * 40960,
                j = y * 40960;
        
        int m = getSceneIndex();
        int n = getCount(m);
        for (int k = blockStart[m]; k < blockStart[m] + n; k++) {
            if (typeCode[k] == 33 || typeCode[k] == 63 || typeCode[k] == 116 || typeCode[k] == 56 || typeCode[k] == 52) {
                if (RectCollision.rectsOverlap(getSpriteX(k), getSpriteY(k),
                        getSpriteX(k) + getSpriteWidth(k), getSpriteY(k) + getSpriteHeight(k), i, j, i + 40960, j + 40960)) {
                    int l = getSpriteX(k) - x * 40960,
                            i1 = getSpriteY(k) - y * 40960;
                    return RectCollision.rectsOverlap(x1 < x2 ? x1 : x2, 
                            y1 < y2 ? y1 : y2, 
                            x1 > x2 ? x1 : x2, 
                            y1 > y2 ? y1 : y2, 
                            l, i1, 
                            l + getSpriteWidth(k), 
                            i1 + getSpriteHeight(k));
                }
            }
        }
        return false;
    }
    
    /**
     * Returns 0 for a type-31 wire and 1 for a type-92 wire whose position falls in tile (x, y),
     * provided the segment box overlaps the tile square. Returns -1 when there is none. These
     * types have width and height 0, so their left and top equal their stored position.
     */
    public final int findWireAt(int x, int y, int x1, int y1, int x2, int y2, boolean fixed) {
        int m = getSceneIndex();
        int n = getCount(m);
        
        for (int k = blockStart[m]; k < blockStart[m] + n; k++ ) {
            if (typeCode[k] == 31 || typeCode[k] == 92) {
                int i = getSpriteX(k) / 40960,
                        j = getSpriteY(k) / 40960;
                if (i == x && j == y && RectCollision.rectsOverlap(
                        x1 < x2 ? x1 : x2, 
                        y1 < y2 ? y1 : y2, 
                        x1 > x2 ? x1 : x2, 
                        y1 > y2 ? y1 : y2, 
                        0, 
                        0, 40960, 40960)) {
                    return typeCode[k] == 31 ? 0 : 1;
                }
            }
        }
        return -1;
    }
    
    /**
     * Returns how far a move of (x1, y1) to (x2, y2) inside tile (x, y) can go along one axis
     * before touching a blocking object with a matching flag. The result is -1 when nothing
     * shortens the move. Example: horizontal from 1000 to 9000, with a box whose left edge is 5000
     * in tile coordinates: 5000 - 1000 - 1 = 3999, which is below 8000, so the result is 3999.
     */
    public final int castRay(int mask, int x, int y, int x1, int y1, int x2, int y2, boolean horizontal, boolean fixed) {
        int i = horizontal ? x2 - x1 : y2 - y1;
        boolean forward = i > 0;
        int m = i, k = -1;
        
        // findObjectAt resumes from k + 1, so each overlapping object in the tile is visited once.
        while ((k = findObjectAt(mask, x, y, k + 1)) != -1) {
            int i1 = getSpriteX(k) - x * 40960,
                j1 = getSpriteY(k) - y * 40960;
            
            if (RectCollision.rectsOverlap(
                    x1 < x2 ? x1 : x2, 
                    y1 < y2 ? y1 : y2, 
                    x1 > x2 ? x1 : x2, 
                    y1 > y2 ? y1 : y2, 
                    i1, j1, 
                    i1 + getSpriteWidth(k), 
                    j1 + getSpriteHeight(k))) {
                // These six types never block. While getMoveMode is 0, touching them calls
                // markHit.
                if (typeCode[k] == 60 ||
                        typeCode[k] == 61 ||
                        typeCode[k] == 90 ||
                        typeCode[k] == 91 || 
                        typeCode[k] == 19 ||
                        typeCode[k] == 20) {
                    if (getMoveMode() == 0) {
                        markHit(k);
                    }
                } else {
                    if (horizontal) {
                        // Moving left, the distance runs to one unit past the object's right edge
                        // and is negative, so max keeps the nearest blocker.
                        int i2 = x1 < x2 ? i1 - x1 - 1 : -x1 + (i1 + getSpriteWidth(k)) + 1;
                        m = forward ? Math.min(i2, m) : Math.max(i2, m);
                    }
                    else {
                        int i3 = y1 < y2 ? j1 - y1 - 1 : -y1 + (j1 + getSpriteHeight(k)) + 1;
                        m = forward ? Math.min(i3, m) : Math.max(i3, m);
                    }
                }
            }
        }
        if (m == i) {
            return -1;
        }
        return m;
    }
    
    public final int findObjectAt(int mask, int tileX, int tileY, int first) {
        return probe(mask, tileX * 40960, tileY * 40960, 40960, 40960, -1, first);
    }
    
    /**
     * Returns the first slot in the current scene's block, from index first on, that has a mask
     * bit set, does not have bit 4, is not ignore, and whose box overlaps the rectangle. When the
     * block has no match, the static slot is tried, but only while it is placed and its state is
     * not 6. Passing the last result plus one as first therefore walks through every match exactly
     * once. After the static slot is returned, first equals the array length and the walk ends.
     */
    public final int probe(int mask, int x, int y, int w, int h, int ignore, int first) {
        int i = getSceneIndex();
        int j = getCount(i);
        
        int k;
        
        for (int m = k = Math.max(first, blockStart[i]); m < blockStart[i] + j; m++ ) {
            if (m != ignore) {
                if ((flags[m] & mask) != 0) {
                    if ((flags[m] & 4) != 4) {
                        if (RectCollision.rectsOverlap(getSpriteX(m), getSpriteY(m), getSpriteX(m) + getSpriteWidth(m),
                                getSpriteY(m) + getSpriteHeight(m), x, y, x + w, y + h)) {
                            return m;
                        }
                    }
                }
            }
        }
        // the last slot holds the static object
        if (flags.length - 1 != ignore && first < flags.length) {
            if ((flags[flags.length - 1] & mask) != 0) {
                if ((flags[flags.length - 1] & 2) == 2) {
                    if (getObjectState(flags.length - 1) != 6) if (RectCollision.rectsOverlap(getSpriteX(flags.length - 1),
                            getSpriteY(flags.length - 1), getSpriteX(flags.length - 1) + getSpriteWidth(flags.length - 1),
                                   getSpriteY(flags.length - 1) + getSpriteHeight(flags.length - 1),
                                   x, y, x + w, y + h)) return flags.length - 1;
                }
            }
        }
        return -1;
    }
    
     /**
      * Activates the object in the direction opposite to where the hero faces. Success calls
      * recordHit(-1) and addExtra.
      */
     public final void activateObject(int index) {
        if (tryActivate(index, !isHeroFacingLeft())) {
            recordHit(-1);
            addExtra();
        }
    }

    /**
     * A bullet of -1 is recorded as kind 1; any other bullet is recorded by its getKind.
     */
    public final void onHit(int target, int bullet, boolean movingRight) {
        if (tryActivate(target, movingRight)) {
            recordHit(bullet == -1 ? 1 : getKind(bullet));
            addExtra();
        }
    }

    /**
     * Damageable types take 20 damage through hitObject and turn, except type 28, which takes the
     * damage without turning; the result is whatever hitObject returns. The solid types that
     * containsSolidAt tests are never activated. Every other type is triggered, loses bits 32, 16
     * and 64 so that findNearest and damageAround no longer pick it, and is released as a target.
     */
    public final boolean tryActivate(int index, boolean faceLeft) {
        if (typeCode[index] == 60 || typeCode[index] == 61 ||
                typeCode[index] == 90 || typeCode[index] == 91 ||
                typeCode[index] == 88 || typeCode[index] == 19 ||
                typeCode[index] == 20 || typeCode[index] == 28) return hitObject(index, 20, typeCode[index] != 28, faceLeft);
        if (typeCode[index] != 33 && typeCode[index] != 52 &&
                typeCode[index] != 56 && typeCode[index] != 63 &&
                typeCode[index] != 116) {
            triggerObject(index);
            setFlag(index, 32, false);
            setFlag(index, 16, false);
            setFlag(index, 64, false);
            releaseTarget(index);
            return true;
        }
        return false;
    }
    
    public final void setFlag(int index, int mask, boolean on) {
        if (on) {
            flags[index] |= mask;
        } else {
            // XOR with 0xffffffff inverts the mask, so only the given bits are cleared and the
            // others in the byte are kept.
            flags[index] &= (mask ^ 0xffffffff);
        }
    }
    
    /**
     * Left edge from the centre. Example: type 26, 32768 wide, at posX 100000, gives 100000 -
     * 16384 = 83616.
     */
    public final int getSpriteX(int index) {
        return posX[index] - getSpriteWidth(index) / 2;
    }
    
    /**
     * Inverse of getSpriteX; for a type with width 0, left edge and centre are the same.
     */
    public final void setLeft(int index, int value) {
        posX[index] = value + getSpriteWidth(index) / 2;
    }

    public final void setTop(int index, int value) {
        posY[index] = value + getSpriteHeight(index);
    }

    public final int getSpriteY(int index) {
        return posY[index] - getSpriteHeight(index);
    }
    
    /**
     * Box width in position units; 40960 is one full tile. Types not listed here return 0, which
     * makes getSpriteX equal to posX.
     */
    public final int getSpriteWidth(int index) {
        switch (typeCode[index]) {
            case 60 :
            case 61 :
            case 90 :
            case 91 :
            case 19 :
            case 20 :
                return 24576;
        }
        
        if (typeCode[index] == 122) {
            return 40960;
        }
        
        if (typeCode[index] == 63 ||
                typeCode[index] == 116 ||
                typeCode[index] == 33 ||
                typeCode[index] == 56 ||
                typeCode[index] == 52) {
            return 27303;
        }
        if (typeCode[index] == 18 || typeCode[index] == 22
                || typeCode[index] == 24 ||  typeCode[index] == 75
                || typeCode[index] == 82) {
            return 24576;
        }
        if (typeCode[index] == 26) {
            return 32768;
        }
        if (typeCode[index] == 125) {
            return 24576;
        }
        if (typeCode[index] == 28) { 
            return 24576;
        }
        if (typeCode[index] == 35) {
            return 73728;
        }
        if (typeCode[index] == 77) {
            return 5120;
        }
        if (typeCode[index] == 73) {
            return 20480;
        }
        if (typeCode[index] == 81) {
            return 32768;
        }
        
        if (typeCode[index] == 88) {
            return 32768;
        }
        return 0;
    }
    
    /**
     * Box height in position units. Unlisted types return 0, so their top equals their stored
     * bottom.
     */
    public final int getSpriteHeight(int index) {
        switch (typeCode[index]) {
            case 60 :
            case 61 :
            case 90 :
            case 91 :
            case 19 :
            case 20 :
                return 45056;
        }
        
        if (typeCode[index] == 6) {
            return 40960;
        }
        
        if (typeCode[index] == 63 ||
                typeCode[index] == 116 ||
                typeCode[index] == 33 ||
                typeCode[index] == 56 ||
                typeCode[index] == 52) {
            return 37888;
        }
        
        if (typeCode[index] == 18 || typeCode[index] == 22 
                || typeCode[index] == 24 || typeCode[index] == 82) {
            return 45056;
        }
        if (typeCode[index] == 26) {
            return 12288;
        }
        if (typeCode[index] == 125) {
            return 45056;
        }
        if (typeCode[index] == 28) {
            return 45056;
        }
        if (typeCode[index] == 75) {
            return 56320;
        }
        if (typeCode[index] == 35) {
            return 2048;
        }
        if (typeCode[index] == 77) {
            return 5120;
        }
        if (typeCode[index] == 73) {
            return 16384;
        }
        if (typeCode[index] == 81) {
            return 27303;
        }
        
        if (typeCode[index] == 88) {
            return 27303;
        }
        return 0;
    }
    
    public final int getType(int index) {
        return typeCode[index];
    }
    
    /**
     * Only the loaded actor, centre and right entries of the current scene are searched, never
     * spawn slots, and only those with bit 16. The distance is taken to each object's top-left
     * corner. On a tie the lower index wins, and -1 means none was found.
     */
    public final int findNearest(int x, int y, int ignore) {
        int i = -1;

        long best = Long.MAX_VALUE;

        int j = actorCount[getSceneIndex()] + centerCount[getSceneIndex()] + rightCount[getSceneIndex()];

        for (int k = blockStart[getSceneIndex()]; k < blockStart[getSceneIndex()] + j; k++) {
            if (k == ignore) {
                continue;
            }

            if ((flags[k] & 16) != 0) {
                // Differences are widened to long, because squaring position units can exceed the
                // int range.
                long dx = x - getSpriteX(k);

                long dy = y - getSpriteY(k);

                long dist;

                // squared distance
                if ((dist = dx * dx + dy * dy) < best) {
                    best = dist;
                    i = k;
                }
            }
        }
        return i;
    }
    
    public final int getCount(int scene) {
        return actorCount[scene] + centerCount[scene] + rightCount[scene] + spawnCount[scene];
    }
    
    /**
     * Damages everything with bit 64 that overlaps the object's box grown by 8192 on every side.
     * Type 22 takes the damage only in states 11 or 32 and earns nothing. Other targets turn away
     * from the source, and each kill calls addExtra, plus recordHit(5) when the amount is 8. The
     * hero is hit too if the hero still has health and the hero's box overlaps the area.
     */
    public final void damageAround(int index, int amount) {
        // Each later probe starts at i + 1 and ignores the source, so every target is hit once per
        // call.
        for (int i = probe(64, getSpriteX(index) - 8192,
      getSpriteY(index) - 8192, 
      getSpriteWidth(index) + 16384,
      getSpriteHeight(index) + 16384, index, 0); i != -1; 
      i = probe(64, getSpriteX(index) - 8192, 
      getSpriteY(index) - 8192, 
      getSpriteWidth(index) + 16384,
      getSpriteHeight(index) + 16384, index, i + 1)) {
            if (i != index) {
                if (typeCode[i] == 22) {
                    if (getStates()[getSlotOf(i)] == 11 || getStates()[getSlotOf(i)] == 32) {
                        hitObject(i, amount, false, false);
                    }
                } else {
                    
                    boolean killed = hitObject(i, amount, true, getSpriteX(index) < getSpriteX(i));
                    
                    if (killed) {
                        if (amount == 8) {
                            recordHit(5);
                        }
                        addExtra();
                    }
    
                }
            }
        }
        
        // The hero's box is 24576 wide and 45056 tall, matching the size of the six damageable
        // character types. It is taken from the first entry of the bounds arrays.
        if (getHealth() > 0 && RectCollision.rectsOverlap(getBoundsX()[0], 
                getBoundsY()[0],
                getBoundsX()[0] + 24576,
                getBoundsY()[0] + 45056, 
                getSpriteX(index) - 8192,
                getSpriteY(index) - 8192, 
                getSpriteX(index) + getSpriteWidth(index) + 16384, 
                getSpriteY(index) + getSpriteHeight(index) + 16384)) {
            setHealth(getHealth() - amount);
            // The amount picks which counter is bumped: 100 also calls play(8, 1) and
            // countWireTouch, and 8 calls countBlastSurvived.
            if (amount == 100) {
                play(8, 1);
                countWireTouch();
            } else if (amount == 8) {
                countBlastSurvived();
            }
        }
    }
    
    public abstract boolean isHeroFacingLeft();
    public abstract void setHasButcher(boolean butcher);
    public abstract void startShake(int x, int y, int time);
    public abstract boolean isCheatEnabled();
    public abstract boolean hitObject(int index, int damage, boolean turn, boolean faceLeft);
    public abstract void releaseSlots();
    public abstract void releaseTarget(int index);
    public abstract void updateActor(int frameTime, int index, int slot);
    public abstract void setObjectState(int index, int state);
    public abstract void markHit(int index);
    public abstract void markSeen(int index);
    public abstract int getHealthOf(int index);
    public abstract boolean isMarked(int index);
    public abstract int[] getImageIndices();
    public abstract int getInsetFollowIndex();
    public abstract int getCenterX();
    public abstract int getCenterY();
    public abstract void selectSlot(int mode);
    public abstract int[] getBoundsX();
    public abstract int[] getBoundsY();
    public abstract int getSlotOf(int index);
    public abstract int[] getStates();
}
