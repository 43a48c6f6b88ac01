package unnamed;

/**
 * Game view controller. Controls the view of the game world, displaying the actor on screen
 * using a variety of techniques.
 */
public abstract class Camera extends PlatformHero {

    /** Camera mode per slot. */
    private int[] modes;
    /** Real position of the camera in the level. */
    private int[] posX2;
    /** @see posX2 */
    private int[] posY2;
    /** Camera offset velocity. */
    private int[] velX2;
    /** @see velX2 */
    private int[] velY2;
    /** Start position for animations. */
    private int[] startX2;
    /** @see startX2 */
    private int[] startY2;
    /** Target position for animations. */
    private int[] targetX2;
    /** @see targetX2 */
    private int[] targetY2;

    private int shakeTime;
    /** Jittering effect. */
    private int shakeX;
    /** @see shakeX */
    private int shakeY;

    /** Current camera screen position. */
    private int[] screenX;
    /** @see screenX */
    private int[] screenY;
    /** Current camera origin position. */
    private int[] originX;
    /** @see originX  */
    private int[] originY;

    /** Animation duration. */
    private int[] travelTime;
    /** Animation elapsed time. */
    private int[] elapsed2;
    /** State in the animation. */
    private boolean[] arrived2;

    private int minX;
    private int minY;
    private int maxX;
    private int maxY;

    /** Index to which follow target object. */
    private int[] targetIndex2;

    /** Camera width. */
    private int[] viewW;
    /** Camera height. */
    private int[] viewH;

    // CAMERA MANIPULATION
    /** Left side distance from full width. */
    private int[] marginX;
    /** Top side distance from full height. */
    private int[] marginY;
    private int[] anchorX;
    /** Value the left margin slides towards. */
    private int[] anchorY;

    /** Index of the active camera slot. */
    private int slot;

    public boolean scrolled = false;

    /** Current view layout state. */
    public int state3;
    private int halfRangeX;
    private int halfRangeY;
    private int slackX;
    private int slackY;

    /**
     * Get the target index of the second camera slot.
     * @return the target index.
     */
    public final int getPlayerIndex() {
        return targetIndex2[1];
    }

    /**
     * Init camera. Set everything up for later usage.
     */
    public final void init2() {
        this.slot = 0;
        this.modes = new int[2];
        this.posX2 = new int[2];
        this.posY2 = new int[2];
        this.velX2 = new int[2];
        this.velY2 = new int[2];
        this.screenX = new int[2];
        this.screenY = new int[2];
        this.originX = new int[2];
        this.originY = new int[2];
        this.viewW = new int[2];
        this.viewH = new int[2];
        this.marginX = new int[2];
        this.marginY = new int[2];
        this.anchorY = new int[2];
        this.anchorX = new int[2];
        this.travelTime = new int[2];
        this.elapsed2 = new int[2];
        this.startX2 = new int[2];
        this.startY2 = new int[2];
        this.targetX2 = new int[2];
        this.targetY2 = new int[2];
        this.targetIndex2 = new int[2];
        this.arrived2 = new boolean[2];
        resetState();
    }

    /**
     * Reset camera state.
     */
    public final void resetState() {
        this.state3 = 3;
        this.halfRangeY = this.halfRangeX = (getLevel() >> 1);
        this.slackY = (this.slackX = 0);
        setViewMode(0);
        this.viewW[this.slot] = width;
        this.viewH[this.slot] = 0;
        this.arrived2[this.slot] = true;
        this.shakeTime = 0;
    }

    /**
     * Dispose of heavy resources.
     */
    public final void release3() {
        this.modes = null;
        this.posX2 = null;
        this.posY2 = null;
        this.screenX = null;
        this.screenY = null;
        this.originX = null;
        this.originY = null;
        this.viewW = (this.viewH = null);
        this.marginX = (this.marginY = null);
        this.anchorX = (this.anchorY = null);
        this.travelTime = null;
        this.elapsed2 = null;
        this.startX2 = (this.startY2 = null);
        this.targetX2 = (this.targetY2 = null);
        this.velX2 = (this.velY2 = null);
        this.targetIndex2 = null;
        this.arrived2 = null;
    }

    /**
     * Set display mode.
     * @param mode the display mode.
     */
    public final void setMode(int mode) {
        this.modes[this.slot] = mode;
        if (mode != 8) {
            this.velX2[this.slot] = (this.velY2[this.slot] = 0);
        }
        switch (this.modes[this.slot]) {
            case 0:
                this.state3 = 0;
                break;
            case 1:
                // Snap.
                setPosX(super.viewX);
                setPosY(super.viewY);
                if (isAnimating()) {
                    return;
                }
                this.velX2[this.slot] = ((super.facingLeft2) ? 0 - toWorld(getViewWidth() >> 1) : toWorld(getViewWidth() >> 1))
                        + ((super.facingLeft2) ? 24576 : -24576);

                break;
            case 2:
                // Animated travel to the target point.
                if (this.targetX2[this.slot] == this.posX2[this.slot]
                        && this.targetY2[this.slot] == this.posY2[this.slot]) {
                    this.travelTime[this.slot] = 1638400;
                    this.arrived2[this.slot] = true;
                    break;
                }
                this.startX2[this.slot] = this.posX2[this.slot];
                this.startY2[this.slot] = this.posY2[this.slot];
                this.arrived2[this.slot] = false;
                int dist = Math.max(Math.abs(this.targetX2[this.slot] - this.posX2[this.slot]),
                        Math.abs(this.targetY2[this.slot] - this.posY2[this.slot]));
                this.travelTime[this.slot] = Math.max(1638400,
                        FixedMath.multiply(dist, 102400));
                this.elapsed2[this.slot] = 0;
                break;
            case 3:
                this.arrived2[this.slot] = false;
                this.startY2[this.slot] = this.posY2[this.slot];
                int diff = Math.abs(this.targetY2[this.slot] - this.posY2[this.slot]);
                break;
            case 4:
            case 5:
                setWidth(0);
                setHeight((height >> 2)
                        + (height >> 4));
        }
    }

    public final void update() {
        step(0);
    }


    /**
     * Update operation to update state each frame.
     *
     * @param delta the delta time.
     */
    public final void step(int delta) {
        switch (this.modes[this.slot]) {
            case 0:
                if (!isGrounded()
                        || getCurrentOp() != 13 && getCurrentOp() != 15
                        && getCurrentOp() != 18 && getCurrentOp() != 77) {
                    selectModeFromTile();
                }
                resumeAnim(delta);
                clampToBounds();
                computeLayout2();
                break;
            case 1: {
                int dx1 = super.viewX + this.velX2[this.slot] - this.posX2[this.slot];
                int dy1 = super.viewY + this.velY2[this.slot] - this.posY2[this.slot];
                this.posX2[this.slot] += FixedMath.multiply(dx1, 1228);
                this.posY2[this.slot] += FixedMath.multiply(dy1, 1228);
                computeLayout2();
                break;
            }
            case 2:
                // Free camera interpolation to custom point.
                interpolateTravel(delta);
                computeLayout2();
                break;
            case 3:
                moveVertically(delta);
                computeLayout2();
                break;
        }
        switch (this.modes[this.slot]) {
            case 4:
            case 5:
                if (getCurrentOp() == 49) {
                    if (isAnimating()) {
                        setViewMode(1);
                        if (this.state3 == 8 || this.state3 == 5) {
                            setMarginX(width - this.slackY + 4);
                            setAnchorY(width - 168 + 4);
                        } else if (this.state3 == 9 || this.state3 == 6) {
                            setMarginX(this.slackX - getViewWidth() - 4);
                            setAnchorY(168 - getViewWidth() - 4);
                        }
                    }
                } else if (getAnchorY() != getMarginX()) {
                    boolean f = getAnchorY() < getMarginX();
                    int r = 16;
                    if (f && getMarginX() - 16 < getAnchorY()
                            || !f && getMarginX() + 16 > getAnchorY()) {
                        r = 1;
                    }
                    setMarginX(getMarginX() + ((f) ? -r : r));
                }
                if (this.modes[this.slot] == 4) {
                    if (this.targetIndex2[this.slot] != -1) {
                        if (getImageSlot(this.targetIndex2[this.slot])
                                != -1) {
                            setPosX(((LevelMap) this)
                                            .getSpriteX(this.targetIndex2[this
                                                    .slot])
                                            + (((LevelMap) this)
                                            .getSpriteWidth(this.targetIndex2[this
                                                    .slot]) >> 1));
                            setPosY(((LevelMap) this)
                                            .getSpriteY(this.targetIndex2[this
                                                    .slot])
                                            + ((LevelMap) this)
                                            .getSpriteHeight(this.targetIndex2[this
                                                    .slot]) - 20480);
                        } else if (((LevelMap) this)
                                .getType(this.targetIndex2[this.slot]) == 35) {
                            setPosX(((LevelMap) this)
                                            .getSpriteX(this.targetIndex2[this
                                                    .slot])
                                            + (((LevelMap) this)
                                            .getSpriteWidth(this.targetIndex2[this
                                                    .slot]) >> 1));
                            setPosY(((LevelMap) this)
                                    .getSpriteY(this.targetIndex2[this.slot]));
                        } else {
                            setPosX(((LevelMap) this)
                                    .getSpriteX(this.targetIndex2[this.slot]));
                            setPosY(((LevelMap) this)
                                            .getSpriteY(this.targetIndex2[this
                                                    .slot])
                                            - 40960);
                        }
                    } else {
                        setPosX(super.viewX);
                        setPosY(super.viewY);
                    }
                }
                if (!isAnimating()) {
                    computeLayout2();
                }
                break;
            case 6:
                int dx2 = super.viewX;
                int dy = super.viewY;
                int ty = toIndex(focusIndex);
                if (ty != -1) {
                    dx2 = getSpriteX(
                            toIndex(focusIndex));
                    dy = getSpriteY(
                            toIndex(focusIndex));
                }
                int vx = dx2 + this.velX2[this.slot] - this.posX2[this.slot];
                int vy = dy + this.velY2[this.slot] - this.posY2[this.slot];
                this.posX2[this.slot] += FixedMath.multiply(vx, FixedMath.parseFixed("0.2"));
                this.posY2[this.slot] += FixedMath.multiply(vy, FixedMath.parseFixed("0.2"));
                computeLayout2();
        }
        int shX = 0;
        int shY = 0;
        if (this.shakeTime > 0) {
            this.shakeTime -= delta;
            if (this.shakeX != 0) {
                shX = getRandom().nextInt() % this.shakeX;
            }
            if (this.shakeY != 0) {
                shY = getRandom().nextInt() % this.shakeY;
            }
        }
        if (this.modes[this.slot] != 0 && this.modes[this.slot] != 8
                && this.modes[this.slot] != 3) {
            this.screenX[this.slot] = toScreenX(this.posX2[this.slot] + shX) - (
                    this.viewW[this.slot] >> 1);
            this.screenY[this.slot] = toScreenX(this.posY2[this.slot] + shY) - (
                    this.viewH[this.slot] >> 1);
        } else {
            this.screenX[this.slot] = toScreenX(this.posX2[this.slot] + shX)
                    - (width >> 1) + this.marginX[this.slot];
            this.screenY[this.slot] = toScreenX(this.posY2[this.slot] + shY)
                    - (getLevel() >> 1) + this.marginY[this.slot];
        }
        this.originX[this.slot] = this.screenX[this.slot] - this.marginX[this.slot];
        this.originY[this.slot] = this.screenY[this.slot] - this.marginY[this.slot];
    }

    /**
     * Follow the player with a velocity-based lead offset.
     *
     * @param delta the delta time.
     */
    private final void resumeAnim(int delta) {
        int maxSpeed = 51200;
        int speed = maxSpeed * delta / 1000;
        if (super.velX > 102400) {
            if (this.velX2[this.slot] < 102400) {
                this.velX2[this.slot] += speed;
            }
        } else if (super.velX < -102400) {
            if (this.velX2[this.slot] > -102400) {
                this.velX2[this.slot] -= speed;
            }
        } else if (this.velX2[this.slot] > 0) {
            this.velX2[this.slot] -= Math.min(speed, this.velX2[this.slot]);
        } else if (this.velX2[this.slot] < 0) {
            this.velX2[this.slot] -= Math.max(-speed, this.velX2[this.slot]);
        }
        if (super.velY > 102400) {
            if (this.velY2[this.slot] < 102400) {
                this.velY2[this.slot] += speed;
            }
        } else if (super.velY < -102400) {
            if (this.velY2[this.slot] > -102400) {
                this.velY2[this.slot] -= speed;
            }
        } else if (this.velY2[this.slot] > 0) {
            this.velY2[this.slot] -= Math.min(speed, this.velY2[this.slot]);
        } else if (this.velY2[this.slot] < 0) {
            this.velY2[this.slot] -= Math.max(-speed, this.velY2[this.slot]);
        }
        int dx = super.viewX + this.velX2[this.slot] - this.posX2[this.slot];
        int dy = super.viewY + this.velY2[this.slot] - this.posY2[this.slot];
        this.posX2[this.slot] += FixedMath.multiply(dx, 1228);
        this.posY2[this.slot] += FixedMath.multiply(dy, 1228);
    }

    /**
     * Set the boundaries for the state.
     *
     * @param values the boundaries.
     */
    public final void setBounds(int[] values) {
        this.minX = values[0];
        this.minY = values[1];
        this.maxX = values[2];
        this.maxY = values[3];
    }

    /**
     * Clamp camera position to map bounds.
     */
    public final void clampToBounds() {
        if (this.posX2[this.slot] < this.minX) {
            this.posX2[this.slot] = this.minX;
        } else if (this.posX2[this.slot] > this.maxX) {
            this.posX2[this.slot] = this.maxX;
        }
        if (this.posY2[this.slot] < this.minY) {
            this.posY2[this.slot] = this.minY;
        } else if (this.posY2[this.slot] > this.maxY) {
            this.posY2[this.slot] = this.maxY;
        }
    }

    /**
     * Step a value towards a goal by at most 16.
     *
     * @param value     the current value.
     * @param goalValue the desired value.
     * @return the smoothened value.
     */
    private final int approach(int value, int goalValue) {
        int target = value;
        if (target != goalValue) {
            if (target < goalValue) {
                target += 16;
                if (target > goalValue) {
                    target = goalValue;
                }
            } else if (target > goalValue) {
                target -= 16;
                if (target < goalValue) {
                    target = goalValue;
                }
            }
        }
        return target;
    }

    /**
     * Controls the camera view state: updates margins and visible size for the current layout.
     */
    private final void computeLayout2() {
        // reset0 eases the vertical ranges back to zero, reset1 the horizontal slacks.
        boolean reset0 = false;
        boolean reset1 = false;
        switch (this.state3) {
            case 0:
                reset1 = true;
                reset0 = true;
                break;
            case 1: {
                if (this.slackX != 0 || this.slackY != 0) {
                    reset1 = true;
                }
                int r0 = toScreenX(super.viewY - getCursorY());
                int rh0 = approach(this.halfRangeX,
                        (getLevel() - 147 >> 1) + r0);
                int rv0 = approach(this.halfRangeY,
                        (getLevel() - 147 >> 1) - r0);
                this.scrolled = (rh0 != this.halfRangeX || rv0 != this.halfRangeY);
                this.halfRangeX = rh0;
                this.halfRangeY = rv0;
                break;
            }
            case 2: {
                if (this.halfRangeX != 0 || this.halfRangeY != 0) {
                    reset0 = true;
                }
                int rx = toScreenX(super.viewX - getCursorX());
                int sx = approach(this.slackX, (width - 126 >> 1) + rx);
                int sy = approach(this.slackY, (width - 126 >> 1) - rx);
                this.slackX = sx;
                this.slackY = sy;
                break;
            }
            case 3:
                this.halfRangeX = approach(this.halfRangeX, getLevel() + 1 >> 1);
                this.halfRangeY = approach(this.halfRangeY, getLevel() >> 1);
                break;
            case 4: {
                if (this.halfRangeX == 0 && this.halfRangeY == 0) {
                    int rx = toScreenX(super.viewX - getCursorX());
                    int mid = width - 84 >> 1;
                    this.slackX = approach(this.slackX, mid + rx);
                    this.slackY = approach(this.slackY, mid - rx);
                    break;
                }
                reset0 = true;
                break;
            }
            default: {
                int parY = getPhase() == 2
                        ? (getLevel() >> 4)
                        : (getLevel() - 147 >> 1);
                int perX = getPhase() == 2
                        ? (getLevel() >> 1) + (
                        getLevel() >> 3)
                        : (getLevel() - 147 >> 1);
                switch (this.state3) {
                    case 7: {
                        if (this.slackX != 0 || this.slackY != 0) {
                            reset1 = true;
                        }
                        int r1 = toScreenX(super.viewY - getCursorY());
                        int rh1 = approach(this.halfRangeX,
                                (getLevel() - 147 >> 1)
                                        + (getLevel() - 147 >> 3)
                                        + r1);
                        int rv1 = approach(this.halfRangeY,
                                (getLevel() - 147 >> 1)
                                        + (getLevel() - 147 >> 3)
                                        - r1);
                        this.scrolled = (rh1 != this.halfRangeX || rv1 != this.halfRangeY);
                        this.halfRangeX = rh1;
                        this.halfRangeY = rv1;
                        break;
                    }
                    case 8:
                    case 9: {
                        int ar0 = toScreenX(
                                super.viewY - getCursorY() + this.velY2[this.slot]);
                        int r2 = toScreenX(super.viewX - getCursorX());
                        int rv2 = approach(this.halfRangeY, parY + ar0);
                        int rh2 = approach(this.halfRangeX, perX - ar0);
                        this.scrolled = rh2 != this.halfRangeX || rv2 != this.halfRangeY;
                        this.halfRangeX = rh2;
                        this.halfRangeY = rv2;
                        if (this.state3 == 8) {
                            this.slackY = approach(this.slackY, 168 - r2);
                            break;
                        }
                        this.slackX = approach(this.slackX, 168 - r2);
                        break;
                    }
                    case 5:
                    case 6: {
                        int ar1 = toScreenX(
                                super.viewY - getCursorY() + this.velY2[this.slot]);
                        int r3 = toScreenX(super.viewX - getCursorX());
                        int rh3 = approach(this.halfRangeX, parY + ar1);
                        int rv3 = approach(this.halfRangeY, perX - ar1);
                        this.scrolled = rh3 != this.halfRangeX || rv3 != this.halfRangeY;
                        this.halfRangeX = rh3;
                        this.halfRangeY = rv3;
                        if (this.state3 == 5) {
                            this.slackY = approach(this.slackY,
                                    ((getPhase() == 2) ? 168 : 0) - r3);
                            break;
                        }
                        this.slackX = approach(this.slackX,
                                ((getPhase() == 2) ? 168 : 0) - r3);
                        break;
                    }
                    case 10: {
                        if (this.slackX != 0 || this.slackY != 0) {
                            reset1 = true;
                        }
                        int r4 = toScreenX(super.viewY - getCursorY());
                        int rh4 = approach(this.halfRangeX,
                                (getLevel() - 147 >> 2) + r4);
                        int rv4 = approach(this.halfRangeY,
                                (getLevel() - 147 >> 2) - r4);
                        this.scrolled = rh4 != this.halfRangeX || rv4 != this.halfRangeY;
                        this.halfRangeX = rh4;
                        this.halfRangeY = rv4;
                        break;
                    }
                    default:
                        break;
                }
                break;
            }
        }
        if (reset0) {
            this.halfRangeX = approach(this.halfRangeX, 0);
            this.halfRangeY = approach(this.halfRangeY, 0);
        }
        if (reset1) {
            this.slackX = approach(this.slackX, 0);
            this.slackY = approach(this.slackY, 0);
        }
        this.marginX[this.slot] = this.slackX;
        this.marginY[this.slot] = this.halfRangeX;
        this.viewW[this.slot] = width - this.slackX - this.slackY;
        this.viewH[this.slot] = getLevel() - this.halfRangeX
                - this.halfRangeY;
    }

    /**
     * Select the view layout state from the current tile.
     */
    public final void selectModeFromTile() {
        int tile = ((TileMapRenderer) this)
                .getTileAt(super.viewX / 40960, super.viewY / 40960);
        int s = 0;
        if ((tile & 32) == 32) {
            s = 1;
        } else if ((tile & 16) == 16) {
            s = 2;
        }
        this.state3 = s;
    }

    /**
     * Test whether animation is finished or not.
     * @return whether the animation has finished.
     */
    public final boolean isArrived() {
        return this.arrived2[this.slot];
    }

    /**
     * Ease the camera from the start position to the target position.
     * @param delta the delta time.
     */
    private final void interpolateTravel(int delta) {
        this.elapsed2[this.slot] += delta << 12;
        int t = FixedMath.divide(this.elapsed2[this.slot], this.travelTime[this.slot]);
        if (t >= 4096) {
            this.posX2[this.slot] = this.targetX2[this.slot];
            this.posY2[this.slot] = this.targetY2[this.slot];
            this.arrived2[this.slot] = true;
            return;
        }
        int e = t;
        if (e < 2048) {
            e = e << 1;
            e = FixedMath.multiply(e, e) >> 1;
        } else {
            e = 4096 - e << 1;
            e = FixedMath.multiply(e, e) >> 1;
            e = 4096 - e;
        }
        this.posX2[this.slot] = this.startX2[this.slot]
                + FixedMath.multiply(e, this.targetX2[this.slot] - this.startX2[this.slot]);
        this.posY2[this.slot] = this.startY2[this.slot]
                + FixedMath.multiply(e, this.targetY2[this.slot] - this.startY2[this.slot]);
    }

    /**
     * Move camera when in vertical mode.
     * @param delta the delta time.
     */
    private final void moveVertically(int delta) {
        int diff = Math.abs(this.posY2[this.slot] - this.targetY2[this.slot]);
        int speed = 8192;
        if (diff < 20480) {
            speed = 2048;
        } else if (diff < 40960) {
            speed = 4096;
        }
        if (this.posY2[this.slot] != this.targetY2[this.slot]) {
            if (this.posY2[this.slot] < this.targetY2[this.slot]) {
                this.posY2[this.slot] += speed;
                if (this.posY2[this.slot] > this.targetY2[this.slot]) {
                    this.posY2[this.slot] = this.targetY2[this.slot];
                }
            } else {
                this.posY2[this.slot] -= speed;
                if (this.posY2[this.slot] < this.targetY2[this.slot]) {
                    this.posY2[this.slot] = this.targetY2[this.slot];
                }
            }
        }
        if (this.posY2[this.slot] == this.targetY2[this.slot]) {
            this.arrived2[this.slot] = true;
        }
    }

    /**
     * Convert a world coordinate to screen pixels.
     * @param px the world coordinate.
     * @return the screen pixels.
     */
    public final int toScreenX(int px) {
        return FixedMath.fixedToInt(FixedMath.divide(px, 40960) * 42);
    }

    /**
     * Convert screen pixels to a world coordinate.
     * @param px screen pixels.
     * @return the world coordinate.
     */
    public final int toWorld(int px) {
        return FixedMath.multiply(
                FixedMath.divide(FixedMath.intToFixed(px), FixedMath.intToFixed(42)), 40960);
    }

    /**
     * Get X coordinate for screen movement.
     * @return the coordinate.
     */
    public final int getScreenX() {
        return this.screenX[this.slot];
    }

    /**
     * Get Y coordinate for screen movement.
     * @return the coordinate.
     */
    public final int getHeightOffset() {
        return this.screenY[this.slot];
    }

    /**
     * Get origin X coordinate.
     * @return the coordinate.
     */
    public final int getCameraX() {
        return this.originX[this.slot];
    }

    /**
     * Get origin Y coordinate.
     * @return the coordinate.
     */
    public final int getCameraY() {
        return this.originY[this.slot];
    }

    /**
     * Get camera X coordinate.
     * @return the coordinate.
     */
    public final int getCursorX() {
        return this.posX2[this.slot];
    }

    /**
     * Set camera X coordinate.
     * @param x the X coordinate.
     */
    public final void setPosX(int x) {
        this.posX2[this.slot] = x;
    }

    /**
     * Get camera Y coordinate.
     * @return the Y coordinate.
     */
    public final int getCursorY() {
        return this.posY2[this.slot];
    }

    /**
     * Set camera Y coordinate.
     * @param y the Y coordinate.
     */
    public final void setPosY(int y) {
        this.posY2[this.slot] = y;
    }

    /**
     * Set animation target X coordinate.
     * @param tx the X coordinate.
     * @param clamp boolean if they should be clamped
     */
    public final void setTargetX(int tx, boolean clamp) {
        this.targetX2[this.slot] = tx;
        if (clamp) {
            if (this.targetX2[this.slot] < this.minX) {
                this.targetX2[this.slot] = this.minX;
            } else if (this.targetX2[this.slot] > this.maxX) {
                this.targetX2[this.slot] = this.maxX;
            }
        }
    }

    /**
     * Set animation target Y coordinate.
     * @param ty the Y coordinate.
     * @param clamp boolean if they should be clamped
     */
    public final void setTargetY(int ty, boolean clamp) {
        this.targetY2[this.slot] = ty;
        if (clamp) {
            if (this.targetY2[this.slot] < this.minY) {
                this.targetY2[this.slot] = this.minY;
            } else if (this.targetY2[this.slot] > this.maxY) {
                this.targetY2[this.slot] = this.maxY;
            }
        }
    }

    /**
     * Get camera visible width.
     * @return the width.
     */
    public final int getViewWidth() {
        return this.viewW[this.slot];
    }

    /**
     * Get camera visible height.
     * @return the height.
     */
    public final int getViewHeight() {
        return this.viewH[this.slot];
    }

    /**
     * Set camera visible width.
     * @param w the width.
     */
    public final void setWidth(int w) {
        this.viewW[this.slot] = w;
    }

    /**
     * Set camera visible height.
     * @param h the height.
     */
    public final void setHeight(int h) {
        this.viewH[this.slot] = h;
    }

    /**
     * Get distance layout width.
     * @return the distance layout width.
     */
    public final int getMarginX() {
        return this.marginX[this.slot];
    }

    /**
     * Set distance layout width.
     * @param w the width.
     */
    public final void setMarginX(int w) {
        this.marginX[this.slot] = w;
    }

    /**
     * Get distance layout height.
     * @return the distance layout horizontal split.
     */
    public final int getMarginY() {
        return this.marginY[this.slot];
    }

    /**
     * Set distance layout height.
     * @param h the height.
     */
    public final void setMarginY(int h) {
        this.marginY[this.slot] = h;
    }

    /**
     * Get the anchor Y value.
     * @return the anchor Y value.
     */
    public final int getAnchorY() {
        return this.anchorY[this.slot];
    }

    /**
     * Set the anchor Y value.
     * @param w the value.
     */
    public final void setAnchorY(int w) {
        this.anchorY[this.slot] = w;
    }

    /**
     * Set the anchor X value.
     * @param h the value.
     */
    public final void setAnchorX(int h) {
        this.anchorX[this.slot] = h;
    }

    /**
     * Select the active camera slot.
     * @param mode the slot index; values of 2 and above are ignored.
     */
    public final void setViewMode(int mode) {
        if (mode < 2) {
            this.slot = mode;
        }
    }

    /**
     * Set the player index from which the camera will follow.
     *
     * @param targetIndex -1: no target, other: draw player X or other object.
     */
    public final void setTargetIndex(int targetIndex) {
        this.targetIndex2[this.slot] = targetIndex;
    }

    /**
     * Apply effect to the camera view. Shake duration in milliseconds.
     * @param x the X factor.
     * @param y the Y factor.
     * @param time the efffect duration.
     */
    public final void addEffect(int x, int y, int time) {
        this.shakeX = x;
        this.shakeY = y;
        this.shakeTime = time;
    }

    /**
     * Ground check.
     * @return Whether touch ground or not.
     */
    public abstract boolean isGrounded();

    /**
     * Set active state.
     * @param active the active flag.
     */
    public abstract void setActive(boolean active);

    /**
     * Animation check.
     * @return whether is animating or not.
     */
    public abstract boolean isAnimating();
}
