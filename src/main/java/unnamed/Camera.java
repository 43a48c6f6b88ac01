package unnamed;

/**
 * Game view controller. Controls the view of the game world, displaying the actor on screen
 * using a variety of techniques.
 */
public abstract class Camera extends PlatformHero {

    /** Camera mode per slot. */
    private int[] modes;
    /** Real position of the camera in the level. */
    private int[] centerX;
    /** @see centerX */
    private int[] centerY;
    /** Offset of the view's centre ahead of the hero. */
    private int[] leadX;
    /** @see leadX */
    private int[] leadY;
    /** Start position for animations. */
    private int[] fromX;
    /** @see fromX */
    private int[] fromY;
    /** Target position for animations. */
    private int[] goalX;
    /** @see goalX */
    private int[] goalY;

    /**
     * Remaining shake time, counted down by delta in step.
     */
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
    private int[] travelElapsed;
    /** State in the animation. */
    private boolean[] reached;

    /**
     * Bounds for the camera centre in world units, set by setBounds.
     */
    private int minX;
    private int minY;
    private int maxX;
    private int maxY;

    /** Index to which follow target object. */
    private int[] followIndex;

    /** Camera width. */
    private int[] viewW;
    /** Camera height. */
    private int[] viewH;

    // CAMERA MANIPULATION
    /** Left side distance from full width. */
    private int[] marginX;
    /** Top side distance from full height. */
    private int[] marginY;
    private int[] targetMarginY;
    /** Value the left margin slides towards. */
    private int[] targetMarginX;

    /** Index of the active camera slot. */
    private int slot;

    /**
     * True when the last band-following updateLayout moved the top or bottom inset.
     */
    public boolean scrolled = false;

    /** Current view layout state. */
    public int layout;
    /**
     * Insets in pixels from each screen edge; updateLayout copies left and top into the slot's
     * margins.
     */
    private int insetTop;
    private int insetBottom;
    private int insetLeft;
    private int insetRight;

    /**
     * Get the target index of the second camera slot.
     * @return the target index.
     */
    public final int getInsetFollowIndex() {
        // Always slot 1, whichever slot is active.
        return followIndex[1];
    }

    /**
     * Init camera. Set everything up for later usage.
     */
    public final void initCamera() {
        // Two slots; selectSlot ignores indexes of 2 and above, keeping them within these arrays.
        this.slot = 0;
        this.modes = new int[2];
        this.centerX = new int[2];
        this.centerY = new int[2];
        this.leadX = new int[2];
        this.leadY = new int[2];
        this.screenX = new int[2];
        this.screenY = new int[2];
        this.originX = new int[2];
        this.originY = new int[2];
        this.viewW = new int[2];
        this.viewH = new int[2];
        this.marginX = new int[2];
        this.marginY = new int[2];
        this.targetMarginX = new int[2];
        this.targetMarginY = new int[2];
        this.travelTime = new int[2];
        this.travelElapsed = new int[2];
        this.fromX = new int[2];
        this.fromY = new int[2];
        this.goalX = new int[2];
        this.goalY = new int[2];
        this.followIndex = new int[2];
        this.reached = new boolean[2];
        // resetState uses the arrays just allocated, so it must come last.
        resetState();
    }

    /**
     * Reset camera state.
     */
    public final void resetState() {
        // Layout 3 with both insets at half the play height starts the view height at 0, matching
        // that layout's targets.
        this.layout = 3;
        this.insetBottom = this.insetTop = (getPlayHeight() >> 1);
        this.insetRight = (this.insetLeft = 0);
        // Only slot 0 is reset; slot 1 keeps its values.
        selectSlot(0);
        this.viewW[this.slot] = width;
        this.viewH[this.slot] = 0;
        this.reached[this.slot] = true;
        this.shakeTime = 0;
    }

    /**
     * Dispose of heavy resources.
     */
    public final void releaseCamera() {
        // Until initCamera runs again, any slot access throws NullPointerException.
        this.modes = null;
        this.centerX = null;
        this.centerY = null;
        this.screenX = null;
        this.screenY = null;
        this.originX = null;
        this.originY = null;
        this.viewW = (this.viewH = null);
        this.marginX = (this.marginY = null);
        this.targetMarginY = (this.targetMarginX = null);
        this.travelTime = null;
        this.travelElapsed = null;
        this.fromX = (this.fromY = null);
        this.goalX = (this.goalY = null);
        this.leadX = (this.leadY = null);
        this.followIndex = null;
        this.reached = null;
    }

    /**
     * Set display mode.
     * @param mode the display mode.
     */
    public final void setMode(int mode) {
        this.modes[this.slot] = mode;
        // Only mode 8 keeps its previous lead; every other mode starts from zero.
        if (mode != 8) {
            this.leadX[this.slot] = (this.leadY[this.slot] = 0);
        }
        switch (this.modes[this.slot]) {
            case 0:
                this.layout = 0;
                break;
            case 1:
                // Snap.
                setPosX(playerX);
                setPosY(playerY);
                // With the inset view open the lead stays zero and the hero stays centred.
                if (isInsetView()) {
                    return;
                }
                // The view centre goes half a view width ahead in the facing direction, pulled
                // back by 24576 (0.6 of a 40960 tile), so the hero sits near the edge behind him.
                // Example: a 252-pixel view gives toWorld(126) = 122880, a lead of ±98304.
                this.leadX[this.slot] = ((heroFacingLeft) ? 0 - toWorld(getViewWidth() >> 1) : toWorld(getViewWidth() >> 1))
                        + ((heroFacingLeft) ? 24576 : -24576);

                break;
            case 2:
                // Animated travel to the target point.
                if (this.goalX[this.slot] == this.centerX[this.slot]
                        && this.goalY[this.slot] == this.centerY[this.slot]) {
                    this.travelTime[this.slot] = 1638400;
                    this.reached[this.slot] = true;
                    break;
                }
                this.fromX[this.slot] = this.centerX[this.slot];
                this.fromY[this.slot] = this.centerY[this.slot];
                this.reached[this.slot] = false;
                int dist = Math.max(Math.abs(this.goalX[this.slot] - this.centerX[this.slot]),
                        Math.abs(this.goalY[this.slot] - this.centerY[this.slot]));
                // Duration is 25 times the longer axis distance, but never less than 1638400 (400
                // delta units). Example: a 163840 move (four 40960 tiles) gives 4096000, that is
                // 1000 units.
                this.travelTime[this.slot] = Math.max(1638400,
                        FixedMath.multiply(dist, 102400));
                this.travelElapsed[this.slot] = 0;
                break;
            case 3:
                this.reached[this.slot] = false;
                this.fromY[this.slot] = this.centerY[this.slot];
                break;
            case 4:
            case 5:
                // Width 0 and a height of 5/16 of the screen (320 gives 80 + 20 = 100);
                // updateLayout replaces both on the next step unless the inset view is open.
                setViewWidth(0);
                setViewHeight((height >> 2)
                        + (height >> 4));
        }
    }

    /**
     * Passes 0, so lead, travel and the shake countdown hold still, while the fixed-step chases
     * and inset slides still move.
     */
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
                // While the script runs op 13, 15, 18 or 77 the layout is frozen instead of
                // following the tile under the hero.
                if (!isScriptBusy()
                        || getCurrentOp() != 13 && getCurrentOp() != 15
                        && getCurrentOp() != 18 && getCurrentOp() != 77) {
                    selectLayoutFromTile();
                }
                followHero(delta);
                // Clamping comes before updateLayout so the insets use the clamped centre; no
                // other mode is clamped in step.
                clampToBounds();
                updateLayout();
                break;
            case 1: {
                int dx1 = playerX + this.leadX[this.slot] - this.centerX[this.slot];
                int dy1 = playerY + this.leadY[this.slot] - this.centerY[this.slot];
                // Closes about 0.3 of the gap (1228 of 4096) per call, not scaled by delta, so the
                // chase speed follows the call rate.
                this.centerX[this.slot] += FixedMath.multiply(dx1, 1228);
                this.centerY[this.slot] += FixedMath.multiply(dy1, 1228);
                updateLayout();
                break;
            }
            case 2:
                // Free camera interpolation to custom point.
                interpolateTravel(delta);
                updateLayout();
                break;
            case 3:
                moveVertically(delta);
                updateLayout();
                break;
        }
        switch (this.modes[this.slot]) {
            case 4:
            case 5:
                if (getCurrentOp() == 49) {
                    if (isInsetView()) {
                        // This makes slot 1 active and leaves it so, so the rest of this step and
                        // later calls read and write slot 1.
                        selectSlot(1);
                        if (this.layout == 8 || this.layout == 5) {
                            // The inset starts just past the right inset's edge and slides in
                            // until its left edge is 4 pixels right of width − 168, the same 168
                            // used as a side inset in updateLayout.
                            setMarginX(width - this.insetRight + 4);
                            setTargetMarginX(width - 168 + 4);
                        } else if (this.layout == 9 || this.layout == 6) {
                            // Mirror case: it starts just left of the left inset and slides until
                            // its right edge is 4 pixels left of x = 168.
                            setMarginX(this.insetLeft - getViewWidth() - 4);
                            setTargetMarginX(168 - getViewWidth() - 4);
                        }
                    }
                } else if (getTargetMarginX() != getMarginX()) {
                    // The margin slides 16 pixels per call, then 1 pixel once within 16 of the
                    // target, so it lands exactly. Example: from 40 towards 10 it goes 40, 24, 23,
                    // … 10.
                    boolean f = getTargetMarginX() < getMarginX();
                    int r = 16;
                    if (f && getMarginX() - 16 < getTargetMarginX()
                            || !f && getMarginX() + 16 > getTargetMarginX()) {
                        r = 1;
                    }
                    setMarginX(getMarginX() + ((f) ? -r : r));
                }
                // Mode 4 pins the camera to the followed object every step; index −1 follows the
                // hero.
                if (this.modes[this.slot] == 4) {
                    if (this.followIndex[this.slot] != -1) {
                        // Three anchors: the horizontal centre 20480 above the bottom when
                        // getSlotOf finds a slot; the centre of the top edge for type 35;
                        // otherwise the sprite position raised by 40960.
                        if (getSlotOf(this.followIndex[this.slot])
                                != -1) {
                            setPosX(getSpriteX(this.followIndex[this
                                                    .slot])
                                            + (getSpriteWidth(this.followIndex[this
                                                    .slot]) >> 1));
                            setPosY(getSpriteY(this.followIndex[this
                                                    .slot])
                                            + getSpriteHeight(this.followIndex[this
                                                    .slot]) - 20480);
                        } else if (getType(this.followIndex[this.slot]) == 35) {
                            setPosX(getSpriteX(this.followIndex[this
                                                    .slot])
                                            + (getSpriteWidth(this.followIndex[this
                                                    .slot]) >> 1));
                            setPosY(getSpriteY(this.followIndex[this.slot]));
                        } else {
                            setPosX(getSpriteX(this.followIndex[this.slot]));
                            setPosY(getSpriteY(this.followIndex[this
                                                    .slot])
                                            - 40960);
                        }
                    } else {
                        setPosX(playerX);
                        setPosY(playerY);
                    }
                }
                // Skipped while the inset view is open, so insets, margins and view size set
                // elsewhere stay as they are.
                if (!isInsetView()) {
                    updateLayout();
                }
                break;
            case 6:
                int focusX = playerX;
                int focusY = playerY;
                int focusId = getTargetId(focusIndex);
                if (focusId != -1) {
                    focusX = getSpriteX(getTargetId(focusIndex));
                    focusY = getSpriteY(getTargetId(focusIndex));
                }
                int vx = focusX + this.leadX[this.slot] - this.centerX[this.slot];
                int vy = focusY + this.leadY[this.slot] - this.centerY[this.slot];
                // The same chase as mode 1 at 0.2 of the gap per call, towards the focus target,
                // or the hero when getTargetId gives −1.
                this.centerX[this.slot] += FixedMath.multiply(vx, FixedMath.parseFixed("0.2"));
                this.centerY[this.slot] += FixedMath.multiply(vy, FixedMath.parseFixed("0.2"));
                updateLayout();
        }
        int shX = 0;
        int shY = 0;
        if (this.shakeTime > 0) {
            // Shake runs down only by delta, so update(), which passes 0, never ends it.
            this.shakeTime -= delta;
            if (this.shakeX != 0) {
                // Java's remainder keeps the dividend's sign, so the offset falls on either side
                // of zero and is smaller in size than shakeX; a zero factor is skipped to avoid
                // division by zero.
                shX = getRandom().nextInt() % this.shakeX;
            }
            if (this.shakeY != 0) {
                shY = getRandom().nextInt() % this.shakeY;
            }
        }
        // Modes 0, 3 and 8 place the view by the full width and play height plus the margin; the
        // others centre on the view's own size.
        if (this.modes[this.slot] != 0 && this.modes[this.slot] != 8
                && this.modes[this.slot] != 3) {
            this.screenX[this.slot] = toPixels(this.centerX[this.slot] + shX) - (
                    this.viewW[this.slot] >> 1);
            this.screenY[this.slot] = toPixels(this.centerY[this.slot] + shY) - (
                    this.viewH[this.slot] >> 1);
        } else {
            this.screenX[this.slot] = toPixels(this.centerX[this.slot] + shX)
                    - (width >> 1) + this.marginX[this.slot];
            this.screenY[this.slot] = toPixels(this.centerY[this.slot] + shY)
                    - (getPlayHeight() >> 1) + this.marginY[this.slot];
        }
        // The origin is the screen position less the margin.
        this.originX[this.slot] = this.screenX[this.slot] - this.marginX[this.slot];
        this.originY[this.slot] = this.screenY[this.slot] - this.marginY[this.slot];
    }

    /**
     * Follow the player with a velocity-based lead offset.
     *
     * @param delta the delta time.
     */
    private final void followHero(int delta) {
        int maxSpeed = 51200;
        // 51200 per 1000 delta units; delta 20 gives 1024.
        int speed = maxSpeed * delta / 1000;
        if (velX > 102400) {
            // Lead grows only while under 102400, so one step can carry it up to one speed past
            // that limit.
            if (this.leadX[this.slot] < 102400) {
                this.leadX[this.slot] += speed;
            }
        } else if (velX < -102400) {
            if (this.leadX[this.slot] > -102400) {
                this.leadX[this.slot] -= speed;
            }
        } else if (this.leadX[this.slot] > 0) {
            this.leadX[this.slot] -= Math.min(speed, this.leadX[this.slot]);
        } else if (this.leadX[this.slot] < 0) {
            this.leadX[this.slot] -= Math.max(-speed, this.leadX[this.slot]);
        }
        if (velY > 102400) {
            if (this.leadY[this.slot] < 102400) {
                this.leadY[this.slot] += speed;
            }
        } else if (velY < -102400) {
            if (this.leadY[this.slot] > -102400) {
                this.leadY[this.slot] -= speed;
            }
        } else if (this.leadY[this.slot] > 0) {
            this.leadY[this.slot] -= Math.min(speed, this.leadY[this.slot]);
        } else if (this.leadY[this.slot] < 0) {
            this.leadY[this.slot] -= Math.max(-speed, this.leadY[this.slot]);
        }
        // The same 0.3-of-the-gap chase as mode 1, towards the hero plus lead.
        int dx = playerX + this.leadX[this.slot] - this.centerX[this.slot];
        int dy = playerY + this.leadY[this.slot] - this.centerY[this.slot];
        this.centerX[this.slot] += FixedMath.multiply(dx, 1228);
        this.centerY[this.slot] += FixedMath.multiply(dy, 1228);
    }

    /**
     * Set the boundaries for the state.
     *
     * @param values the boundaries.
     */
    public final void setBounds(int[] values) {
        // values needs at least four entries: minX, minY, maxX, maxY, in world units.
        this.minX = values[0];
        this.minY = values[1];
        this.maxX = values[2];
        this.maxY = values[3];
    }

    /**
     * Clamp camera position to map bounds.
     */
    public final void clampToBounds() {
        if (this.centerX[this.slot] < this.minX) {
            this.centerX[this.slot] = this.minX;
        } else if (this.centerX[this.slot] > this.maxX) {
            this.centerX[this.slot] = this.maxX;
        }
        if (this.centerY[this.slot] < this.minY) {
            this.centerY[this.slot] = this.minY;
        } else if (this.centerY[this.slot] > this.maxY) {
            this.centerY[this.slot] = this.maxY;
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
        // Moves at most 16 per call and never overshoots; an equal value comes back unchanged.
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
    private final void updateLayout() {
        // reset0 eases the top and bottom insets back to zero, reset1 the left and right ones.
        boolean reset0 = false;
        boolean reset1 = false;
        switch (this.layout) {
            case 0:
                reset1 = true;
                reset0 = true;
                break;
            case 1: {
                if (this.insetLeft != 0 || this.insetRight != 0) {
                    reset1 = true;
                }
                // Layout 1 keeps a band about 147 pixels high and shifts it by the hero's offset
                // from the centre; the offset cancels in the height. Example: play height 300
                // gives 76 + r and 76 − r, a height of 148.
                int r0 = toPixels(playerY - getCenterY());
                int rh0 = approach(this.insetTop,
                        (getPlayHeight() - 147 >> 1) + r0);
                int rv0 = approach(this.insetBottom,
                        (getPlayHeight() - 147 >> 1) - r0);
                // scrolled is set only by layouts that move top and bottom with the hero; the
                // others leave its last value.
                this.scrolled = (rh0 != this.insetTop || rv0 != this.insetBottom);
                this.insetTop = rh0;
                this.insetBottom = rv0;
                break;
            }
            case 2: {
                if (this.insetTop != 0 || this.insetBottom != 0) {
                    reset0 = true;
                }
                int rx = toPixels(playerX - getCenterX());
                // Layout 2 does the same horizontally with a band of about 126 pixels.
                this.insetLeft = approach(this.insetLeft, (width - 126 >> 1) + rx);
                this.insetRight = approach(this.insetRight, (width - 126 >> 1) - rx);
                break;
            }
            case 3:
                // The two targets add up to the play height, so the view height closes to 0.
                // Example: 301 gives 151 and 150.
                this.insetTop = approach(this.insetTop, getPlayHeight() + 1 >> 1);
                this.insetBottom = approach(this.insetBottom, getPlayHeight() >> 1);
                break;
            case 4: {
                // The side insets move only once top and bottom are back at zero.
                if (this.insetTop == 0 && this.insetBottom == 0) {
                    int rx = toPixels(playerX - getCenterX());
                    int mid = width - 84 >> 1;
                    this.insetLeft = approach(this.insetLeft, mid + rx);
                    this.insetRight = approach(this.insetRight, mid - rx);
                    break;
                }
                reset0 = true;
                break;
            }
            default: {
                int parY = getGameMode() == 2
                        ? (getPlayHeight() >> 4)
                        : (getPlayHeight() - 147 >> 1);
                int perX = getGameMode() == 2
                        ? (getPlayHeight() >> 1) + (getPlayHeight() >> 3)
                        : (getPlayHeight() - 147 >> 1);
                switch (this.layout) {
                    case 7: {
                        if (this.insetLeft != 0 || this.insetRight != 0) {
                            reset1 = true;
                        }
                        int r1 = toPixels(playerY - getCenterY());
                        // Insets of a/2 + a/8 each, with a = play height − 147. Example: play
                        // height 307 gives 100 each, a height of 107.
                        int rh1 = approach(this.insetTop,
                                (getPlayHeight() - 147 >> 1)
                                        + (getPlayHeight() - 147 >> 3)
                                        + r1);
                        int rv1 = approach(this.insetBottom,
                                (getPlayHeight() - 147 >> 1)
                                        + (getPlayHeight() - 147 >> 3)
                                        - r1);
                        this.scrolled = (rh1 != this.insetTop || rv1 != this.insetBottom);
                        this.insetTop = rh1;
                        this.insetBottom = rv1;
                        break;
                    }
                    case 8:
                    case 9: {
                        int ar0 = toPixels(
                                playerY - getCenterY() + this.leadY[this.slot]);
                        int r2 = toPixels(playerX - getCenterX());
                        // Layouts 8 and 9 add the lead-adjusted offset to the bottom inset, where
                        // 5 and 6 add it to the top, so the same offset moves their bands in
                        // opposite directions.
                        int rv2 = approach(this.insetBottom, parY + ar0);
                        int rh2 = approach(this.insetTop, perX - ar0);
                        this.scrolled = rh2 != this.insetTop || rv2 != this.insetBottom;
                        this.insetTop = rh2;
                        this.insetBottom = rv2;
                        // Layout 8 narrows from the right, 9 from the left, both towards 168 less
                        // the hero's horizontal offset.
                        if (this.layout == 8) {
                            this.insetRight = approach(this.insetRight, 168 - r2);
                            break;
                        }
                        this.insetLeft = approach(this.insetLeft, 168 - r2);
                        break;
                    }
                    case 5:
                    case 6: {
                        int ar1 = toPixels(
                                playerY - getCenterY() + this.leadY[this.slot]);
                        int r3 = toPixels(playerX - getCenterX());
                        int rh3 = approach(this.insetTop, parY + ar1);
                        int rv3 = approach(this.insetBottom, perX - ar1);
                        this.scrolled = rh3 != this.insetTop || rv3 != this.insetBottom;
                        this.insetTop = rh3;
                        this.insetBottom = rv3;
                        if (this.layout == 5) {
                            // In game mode 2 the side inset aims at 168, otherwise at 0, less the
                            // hero's horizontal offset.
                            this.insetRight = approach(this.insetRight,
                                    ((getGameMode() == 2) ? 168 : 0) - r3);
                            break;
                        }
                        this.insetLeft = approach(this.insetLeft,
                                ((getGameMode() == 2) ? 168 : 0) - r3);
                        break;
                    }
                    case 10: {
                        if (this.insetLeft != 0 || this.insetRight != 0) {
                            reset1 = true;
                        }
                        int r4 = toPixels(playerY - getCenterY());
                        // Insets of a/4 each, with a = play height − 147. Example: a = 160 gives
                        // 40 each, a height of 227.
                        int rh4 = approach(this.insetTop,
                                (getPlayHeight() - 147 >> 2) + r4);
                        int rv4 = approach(this.insetBottom,
                                (getPlayHeight() - 147 >> 2) - r4);
                        this.scrolled = rh4 != this.insetTop || rv4 != this.insetBottom;
                        this.insetTop = rh4;
                        this.insetBottom = rv4;
                        break;
                    }
                    default:
                        break;
                }
                break;
            }
        }
        // Resets run after the layout's own targets, at the same 16 pixels per call.
        if (reset0) {
            this.insetTop = approach(this.insetTop, 0);
            this.insetBottom = approach(this.insetBottom, 0);
        }
        if (reset1) {
            this.insetLeft = approach(this.insetLeft, 0);
            this.insetRight = approach(this.insetRight, 0);
        }
        // Margins are the left and top insets; the view size is what the insets leave of width and
        // play height.
        this.marginX[this.slot] = this.insetLeft;
        this.marginY[this.slot] = this.insetTop;
        this.viewW[this.slot] = width - this.insetLeft - this.insetRight;
        this.viewH[this.slot] = getPlayHeight() - this.insetTop
                - this.insetBottom;
    }

    /**
     * Select the view layout state from the current tile.
     */
    public final void selectLayoutFromTile() {
        // Tiles are 40960 world units square; flag 32 wins over 16, and a tile with neither
        // selects layout 0.
        int tile = getTileAt(playerX / 40960, playerY / 40960);
        int s = 0;
        if ((tile & 32) == 32) {
            s = 1;
        } else if ((tile & 16) == 16) {
            s = 2;
        }
        this.layout = s;
    }

    /**
     * Test whether animation is finished or not.
     * @return whether the animation has finished.
     */
    public final boolean isArrived() {
        return this.reached[this.slot];
    }

    /**
     * Ease the camera from the start position to the target position.
     * @param delta the delta time.
     */
    private final void interpolateTravel(int delta) {
        // delta is shifted into the same fixed-point scale as travelTime, so a travel of 1638400
        // lasts 400 delta units. update() passes 0, so it never advances a travel.
        this.travelElapsed[this.slot] += delta << 12;
        int t = FixedMath.divide(this.travelElapsed[this.slot], this.travelTime[this.slot]);
        // Once the ratio reaches 4096 (one), the camera lands exactly on the goal, so rounding in
        // the easing never leaves it short.
        if (t >= 4096) {
            this.centerX[this.slot] = this.goalX[this.slot];
            this.centerY[this.slot] = this.goalY[this.slot];
            this.reached[this.slot] = true;
            return;
        }
        // Ease in and out: the first half follows 2t², the second 1 − 2(1 − t)², and both give one
        // half at the midpoint. Example: t = 1024 (a quarter) gives e = 512, one eighth of the
        // way.
        int e = t;
        if (e < 2048) {
            e = e << 1;
            e = FixedMath.multiply(e, e) >> 1;
        } else {
            e = 4096 - e << 1;
            e = FixedMath.multiply(e, e) >> 1;
            e = 4096 - e;
        }
        this.centerX[this.slot] = this.fromX[this.slot]
                + FixedMath.multiply(e, this.goalX[this.slot] - this.fromX[this.slot]);
        this.centerY[this.slot] = this.fromY[this.slot]
                + FixedMath.multiply(e, this.goalY[this.slot] - this.fromY[this.slot]);
    }

    /**
     * Move camera when in vertical mode.
     * @param delta the delta time.
     */
    private final void moveVertically(int delta) {
        // Fixed steps per call, not scaled by delta: 8192, then 4096 within 40960 of the goal and
        // 2048 within 20480; the result is clamped onto the goal.
        int diff = Math.abs(this.centerY[this.slot] - this.goalY[this.slot]);
        int speed = 8192;
        if (diff < 20480) {
            speed = 2048;
        } else if (diff < 40960) {
            speed = 4096;
        }
        if (this.centerY[this.slot] != this.goalY[this.slot]) {
            if (this.centerY[this.slot] < this.goalY[this.slot]) {
                this.centerY[this.slot] += speed;
                if (this.centerY[this.slot] > this.goalY[this.slot]) {
                    this.centerY[this.slot] = this.goalY[this.slot];
                }
            } else {
                this.centerY[this.slot] -= speed;
                if (this.centerY[this.slot] < this.goalY[this.slot]) {
                    this.centerY[this.slot] = this.goalY[this.slot];
                }
            }
        }
        // Arrival is set only here in mode 3; setMode 3 clears it.
        if (this.centerY[this.slot] == this.goalY[this.slot]) {
            this.reached[this.slot] = true;
        }
    }

    /**
     * Convert a world coordinate to screen pixels.
     * @param px the world coordinate.
     * @return the screen pixels.
     */
    public final int toPixels(int px) {
        // 40960 world units map to 42 pixels. Example: toPixels(40960) = 42, toPixels(20480) = 21.
        return FixedMath.fixedToInt(FixedMath.divide(px, 40960) * 42);
    }

    /**
     * Convert screen pixels to a world coordinate.
     * @param px screen pixels.
     * @return the world coordinate.
     */
    public final int toWorld(int px) {
        // Inverse of toPixels: toWorld(42) = 40960, toWorld(21) = 20480.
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
    public final int getScreenY() {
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
    public final int getCenterX() {
        return this.centerX[this.slot];
    }

    /**
     * Set camera X coordinate.
     * @param x the X coordinate.
     */
    public final void setPosX(int x) {
        this.centerX[this.slot] = x;
    }

    /**
     * Get camera Y coordinate.
     * @return the Y coordinate.
     */
    public final int getCenterY() {
        return this.centerY[this.slot];
    }

    /**
     * Set camera Y coordinate.
     * @param y the Y coordinate.
     */
    public final void setPosY(int y) {
        this.centerY[this.slot] = y;
    }

    /**
     * Set animation target X coordinate.
     * @param tx the X coordinate.
     * @param clamp boolean if they should be clamped
     */
    public final void setTargetX(int tx, boolean clamp) {
        this.goalX[this.slot] = tx;
        // Uses the bounds from setBounds, the same ones clampToBounds applies.
        if (clamp) {
            if (this.goalX[this.slot] < this.minX) {
                this.goalX[this.slot] = this.minX;
            } else if (this.goalX[this.slot] > this.maxX) {
                this.goalX[this.slot] = this.maxX;
            }
        }
    }

    /**
     * Set animation target Y coordinate.
     * @param ty the Y coordinate.
     * @param clamp boolean if they should be clamped
     */
    public final void setTargetY(int ty, boolean clamp) {
        this.goalY[this.slot] = ty;
        if (clamp) {
            if (this.goalY[this.slot] < this.minY) {
                this.goalY[this.slot] = this.minY;
            } else if (this.goalY[this.slot] > this.maxY) {
                this.goalY[this.slot] = this.maxY;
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
    public final void setViewWidth(int w) {
        this.viewW[this.slot] = w;
    }

    /**
     * Set camera visible height.
     * @param h the height.
     */
    public final void setViewHeight(int h) {
        this.viewH[this.slot] = h;
    }

    /**
     * Get the left margin of the view on the screen.
     * @return the left margin.
     */
    public final int getMarginX() {
        return this.marginX[this.slot];
    }

    /**
     * Set the left margin of the view on the screen.
     * @param w the margin.
     */
    public final void setMarginX(int w) {
        this.marginX[this.slot] = w;
    }

    /**
     * Get the top margin of the view on the screen.
     * @return the top margin.
     */
    public final int getMarginY() {
        return this.marginY[this.slot];
    }

    /**
     * Set the top margin of the view on the screen.
     * @param h the margin.
     */
    public final void setMarginY(int h) {
        this.marginY[this.slot] = h;
    }

    /**
     * Get the value the left margin slides towards.
     * @return the value.
     */
    public final int getTargetMarginX() {
        return this.targetMarginX[this.slot];
    }

    /**
     * Set the value the left margin slides towards.
     * @param w the value.
     */
    public final void setTargetMarginX(int w) {
        this.targetMarginX[this.slot] = w;
    }

    /**
     * Set the value the top margin slides towards.
     * @param h the value.
     */
    public final void setTargetMarginY(int h) {
        this.targetMarginY[this.slot] = h;
    }

    /**
     * Select the active camera slot.
     * @param mode the slot index; values of 2 and above are ignored.
     */
    public final void selectSlot(int mode) {
        if (mode < 2) {
            this.slot = mode;
        }
    }

    /**
     * Set the player index from which the camera will follow.
     *
     * @param targetIndex -1: the hero, other: that object.
     */
    public final void setTargetIndex(int targetIndex) {
        this.followIndex[this.slot] = targetIndex;
    }

    /**
     * Apply effect to the camera view. Shake duration in milliseconds.
     * @param x the X factor.
     * @param y the Y factor.
     * @param time the efffect duration.
     */
    public final void startShake(int x, int y, int time) {
        this.shakeX = x;
        this.shakeY = y;
        this.shakeTime = time;
    }

    /**
     * Whether a script instruction holds the game.
     * @return whether it is busy.
     */
    public abstract boolean isScriptBusy();

    /**
     * Open or close the inset view.
     * @param active whether it is open.
     */
    public abstract void setInsetView(boolean active);

    /**
     * Whether the inset view is open.
     * @return whether it is open.
     */
    public abstract boolean isInsetView();
}
