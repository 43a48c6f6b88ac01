/*
 * Keeps up to five target slots, each holding an object id whose entry in flags is tested, plus a
 * direction and a keypad digit. updateSelection picks the focused slot from held keys.
 * paintTargets draws a key marker over each shown target and a charge reticle over the focused
 * one, and directionTo gives an eight-way heading towards it. Empty slots hold -1, and a slot
 * counts only while its object has flag bit 0x10 set. init must run before the other slot methods.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class TargetSelector extends ObjectTable {
	private int[] targetIds;
	private int[] targetDirections;
	private int[] targetKeys;
	public int focusIndex;
	private SpriteSheet selectorImage;
	public boolean focused;
	public boolean soloSelected;

	/**
	 * The new arrays start at 0, not -1, so clearTargets must run before the slots read as empty.
	 */
	public final void init() {
		focused = false;
		targetIds = new int[5];
		targetDirections = new int[5];
		targetKeys = new int[5];
		selectorImage = SpriteSheet.load("/target.uspac", "/target.png", null);
	}

	public final void clearTargets() {
		for (int i = 0; i < 5; i++) {
			targetIds[i] = -1;
		}
	}

	/**
	 * After this, only init makes the slot methods usable again.
	 */
	public final void releaseTargets() {
		targetIds = null;
		targetDirections = null;
		targetKeys = null;
		selectorImage = null;
	}

	public final void updateSelection(int d) {
		int found = 0;
		int lastFound = -1;
		focused = false;
		for (int i = 0; i < 5; i++) {
			if (targetIds[i] == -1)
				continue;
			if ((flags[targetIds[i]] & 0x10) == 0)
				continue;
			// Any held key focuses its slot; with several held, the last one in slot order wins.
			if (isDown(digitToAction(targetKeys[i]))) {
				focusIndex = i;
				focused = true;
			}
			lastFound = i;
			found++;
		}
		// a single visible target is selected automatically
		if (found == 1) {
			soloSelected = true;
			focusIndex = lastFound;
			focused = true;
		}
	}

	/**
	 * Maps keypad digits 1 to 9 to the action codes that isDown tests; any other value gives -1.
	 */
	public final int digitToAction(int key) {
		switch (key) {
		case 1:
			return 1;
		case 2:
			return 15;
		case 3:
			return 3;
		case 4:
			return 17;
		case 5:
			return 14;
		case 6:
			return 18;
		case 7:
			return 7;
		case 8:
			return 16;
		case 9:
			return 9;
		default:
			return -1;
		}
	}

	/**
	 * Clears every slot that holds this object id, so duplicates are all released.
	 */
	public final void releaseTarget(int index) {
		for (int i = 0; i < 5; i++) {
			if (targetIds[i] == index) {
				targetIds[i] = -1;
			}
		}
	}

	public final void paintTargets(Graphics g) {
		short[] tbl = getKeyMarker().sprite.getData();
		// The marker size is read at offset 35 past the sprite data's frame table, and the two
		// values there are halved to give the clamping margins.
		int idx = SpriteSheet.frameTableOffset(tbl) + 7 * 5;
		int halfW = tbl[idx + 2] >> 1;
		int halfH = tbl[idx + 3] >> 1;
		for (int i = 0; i < 5; i++) {
			if (targetIds[i] == -1)
				continue;
			if ((flags[targetIds[i]] & 0x10) == 0)
				continue;
			int sx = toPixels(getSpriteX(getTargetId(i))
					+ (getSpriteWidth(getTargetId(i)) >> 1))
					- getCameraX();
			int sy = toPixels(getSpriteY(getTargetId(i))) - getCameraY();
			// keep the marker inside the visible area
			sx = Math.max(Math.min(sx, width - halfW), halfW);
			// The vertical bound is the play height, not the canvas height; horizontally, with
			// width 240 and halfW 10, sx -5 becomes 10 and 250 becomes 230.
			sy = Math.max(Math.min(sy, getPlayHeight() - halfH), halfH);
			// The info flag is false only while the current op is 90 and no charge has built up.
			boolean visible = getCurrentOp() != 90 || getChargeTime() != 0;
			drawTarget(g, sx, sy, getTargetKey(i), visible);
		}
		if (focused && getTargetId(focusIndex) != -1) {
			int elapsed = Math.min(getChargeTime(), getDuration());
			// scale shrinks linearly from toPixels(0x1e000) at zero charge to 0 at full duration;
			// e.g. charge 500 of 1000 gives toPixels(0xF000).
			int scale = toPixels(0x1e000 * (getDuration() - elapsed)
					/ getDuration());
			int cx = toPixels(getSpriteX(targetIds[focusIndex])
					+ getSpriteWidth(targetIds[focusIndex]) / 2)
					- getCameraX();
			int cy = toPixels(getSpriteY(targetIds[focusIndex])
					+ getSpriteHeight(targetIds[focusIndex]) / 2)
					- getCameraY();
			if (elapsed == getDuration()) {
				// Once charge reaches the duration, frames 4 and 5 alternate every 150 units of
				// extra charge; charge 1160 with duration 1000 gives f 160, so frame 5.
				int f = (getChargeTime() - getDuration()) % 300;
				int frameIdx = f < 150 ? 4 : 5;
				selectorImage.drawFrame(g, frameIdx, -1, cx, cy);
			} else if (elapsed != 0) {
				// corners close in on the target as the charge grows
				selectorImage.drawFrame(g, 0, -1, cx - scale, cy - scale);
				selectorImage.drawFrame(g, 1, -1, cx + scale, cy - scale);
				selectorImage.drawFrame(g, 2, -1, cx - scale, cy + scale);
				selectorImage.drawFrame(g, 3, -1, cx + scale, cy + scale);
			}
		}
	}

	// returns one of eight directions (0 = up, clockwise) towards the focused target
	public final int directionTo(int ox, int oy) {
		int dx = getSpriteX(targetIds[focusIndex])
				+ getSpriteWidth(targetIds[focusIndex]) / 2 - ox;
		int dy = getSpriteY(targetIds[focusIndex])
				+ getSpriteHeight(targetIds[focusIndex]) / 2 - oy;
		// Offsets are in world units from (ox, oy) to the focused target's centre. Each side is
		// split into three bands by the slope thresholds 2048 and 8192. When dx is 0, dy > 0 gives
		// 4 and anything else, including dy 0, gives 0.
		int dir = 0;
		if (dx > 0) {
			if (dy >= 0) {
				int slope = FixedMath.divide(dy, dx);
				if (slope > 8192) {
					dir = 4;
				} else if (slope >= 2048) {
					dir = 3;
				} else {
					dir = 2;
				}
			} else {
				int slope = FixedMath.divide(dy, dx);
				if (slope > -2048) {
					dir = 2;
				} else if (slope > -8192) {
					dir = 1;
				} else {
					dir = 0;
				}
			}
		} else if (dx < 0) {
			if (dy <= 0) {
				int slope = FixedMath.divide(dy, dx);
				if (slope >= 8192) {
					dir = 0;
				} else if (slope >= 2048) {
					dir = 7;
				} else {
					dir = 6;
				}
			} else {
				int slope = FixedMath.divide(dy, dx);
				if (slope > -2048) {
					dir = 6;
				} else if (slope > -8192) {
					dir = 5;
				} else {
					dir = 4;
				}
			}
		} else {
			if (dy > 0) {
				dir = 4;
			} else {
				dir = 0;
			}
		}
		return dir;
	}

	public final int getTargetId(int i) {
		return targetIds[i];
	}

	public final void setTargetId(int id, int i) {
		targetIds[i] = id;
	}

	public abstract int toPixels(int worldVal);

	public abstract int getCameraX();

	public abstract int getCameraY();

	public final int getTargetDirection(int i) {
		return targetDirections[i];
	}

	public final void setTargetDirection(int direction, int i) {
		targetDirections[i] = direction;
	}

	public final int getTargetKey(int i) {
		return targetKeys[i];
	}

	public final void setTargetKey(int key, int i) {
		targetKeys[i] = key;
	}

	public abstract int getChargeTime();

	public abstract int getDuration();

	public final int getFocusIndex() {
		return focusIndex;
	}

	public abstract boolean isBulletTime();

	public abstract void drawTarget(Graphics g, int sx, int sy, int key,
			boolean showInfo);

	public abstract AnimPlayer getKeyMarker();
}
