/*
 * Loads the HUD sprite sheet and draws the in-game overlay from it: an energy bar filled in
 * proportion to energy, a combo timer bar filled by comboTimer out of 10000 and, while the script
 * runs op 48, a key marker with a digit over the chosen sprite. loadHud must run before any paint
 * or update call, because every drawing method reads hudSheet and keyMarker; unloadHud drops both.
 * Bar sizes come from frame widths and heights stored in the sheet's own data table, and positions
 * are scaled to the screen width.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class HudScreen extends Camera
{
	public SpriteSheet hudSheet;
	public AnimPlayer keyMarker;

	public final void loadHud()
	{
		hudSheet = SpriteSheet.load("/HUD.uspac", "/HUD.png", null);
		keyMarker = new AnimPlayer(hudSheet, 0, true);
		new AnimPlayer(hudSheet, 8, false);
	}

	public final void unloadHud()
	{
		hudSheet = null;
		keyMarker = null;
	}

	public final void updateKeyMarker(int timeDelta)
	{
		// Advances the marker animation by a fixed step of 50 on each call.
		keyMarker.update(50);
	}

	public final int getEnergyBarHeight()
	{
		short[] hudData = hudSheet.getData();
		// Height of frame 1, the energy bar's left piece; frame entries are seven shorts long,
		// with the width at +2 and the height at +3, so +7 is frame 1.
		return hudData[SpriteSheet.frameTableOffset(hudData) + 7 + 3];
	}

	// Draws the energy bar, the combo timer bar and the target marker
	public final void paintHud(Graphics canvas)
	{
		canvas.setClip(0, 0, width, height);
		short[] hudData = hudSheet.getData();
		getTextAtTag(30, ((GameScreen)this).getMessages(), 0);
		// The side margin is width/4 - width/8, e.g. 30 on a 240-pixel screen, where hudYOffset is
		// 6; half of the margin is the bar's outer inset.
		int hudSideMargin = (width >> 2) - (width >> 3);
		int hudYOffset = Math.max(1, width / 40);
		int energyRightW = hudData[SpriteSheet.frameTableOffset(hudData) + 0 + 2];
		int energyLeftW = hudData[(SpriteSheet.frameTableOffset(hudData) + 7) + 2];
		int energyBarH = hudData[(SpriteSheet.frameTableOffset(hudData) + 7) + 3];
		int segmentW = hudData[(SpriteSheet.frameTableOffset(hudData) + 14) + 2];
		int segmentH = hudData[(SpriteSheet.frameTableOffset(hudData) + 14) + 3];
		// The bar sits hudYOffset above the bottom of the content area; barW is the x where the
		// right piece starts, not a width.
		int hudY = getContentHeight() - hudYOffset - energyBarH;
		int barX = (hudSideMargin >> 1) + energyLeftW;
		int barW = width - (hudSideMargin >> 1) - energyRightW;
		int barY = hudY + (energyBarH - segmentH >> 1);
		if(energy != 0)
		{
			// The fill spans from 3 pixels left of barX to 4 past barW and is scaled by energy as
			// a percentage, so energy 50 on a 160-pixel span gives 80 pixels.
			int barWidth = (barW + 4 - (barX - 3)) * energy / 100;
			canvas.setColor(0x5d71e);
			canvas.fillRect(barX - 3, barY, barWidth, segmentH);
		}
		hudSheet.drawFrame(canvas, 1, -1, hudSideMargin >> 1, hudY);
		// Segments are tiled across this clip, so the last one is cut off at barW.
		canvas.setClip(barX, barY, barW, segmentH);
		for(int x = barX; x < barW; x += segmentW)
		{
			hudSheet.drawFrame(canvas, 2, -1, x, barY);
		}
		canvas.setClip(0, 0, width, height);
		hudSheet.drawFrame(canvas, 0, -1, (width - (hudSideMargin >> 1)) - energyRightW, barY);
		int fillSegmentW = hudData[(SpriteSheet.frameTableOffset(hudData) + 21) + 2];
		int rightCapW = hudData[(SpriteSheet.frameTableOffset(hudData) + 63) + 2];
		int comboCapW = hudData[(SpriteSheet.frameTableOffset(hudData) + 77) + 2];
		int comboCapH = hudData[(SpriteSheet.frameTableOffset(hudData) + 77) + 3];
		int infoY = getContentHeight();
		int comboLeft = hudSideMargin + hudYOffset;
		int comboRight = width - hudSideMargin - (hudYOffset << 1) - rightCapW - comboCapW;
		hudSheet.drawFrame(canvas, 11, -1, comboLeft, infoY);
		int comboW = comboRight - comboLeft;
		canvas.setColor(0);
		canvas.fillRect(comboLeft + comboCapW, infoY, comboW - (comboCapW << 1), comboCapH);
		canvas.setColor(0xffffff);
		canvas.drawLine(comboLeft + comboCapW, infoY, comboRight - comboCapW, infoY);
		canvas.drawLine(comboLeft + comboCapW, (infoY + comboCapH) - 1, comboRight - comboCapW, (infoY + comboCapH) - 1);
		hudSheet.drawFrame(canvas, 10, -1, comboRight - comboCapW, infoY);
		if(comboTimer > 0)
		{
			// Works out to comboW * comboTimer / 10000 pixels, so 5000 on a 150-pixel bar fills
			// 75; the clip below cuts the tiled fill to that width.
			int fillW = FixedMath.intToFixed(comboW) / 10000;
			int barWidth = FixedMath.fixedToInt(fillW * comboTimer);
			canvas.setClip(comboLeft, infoY, barWidth, comboCapH);
			for(int x = comboLeft; x < comboRight; x += fillSegmentW)
			{
				hudSheet.drawFrame(canvas, 3, -1, x, infoY);
			}
			canvas.setClip(0, 0, width, height);
			hudSheet.drawFrame(canvas, 9, -1, comboRight, infoY);
		}
		if(isScriptBusy() && getCurrentOp() == 48)
		{
			int targetIdx = getShownTargetKey();
			if(targetIdx != -1)
			{
				int selected = getShownTarget();
				int targetX = toPixels(getSpriteX(selected) + (getSpriteWidth(selected) >> 1)) - getCameraX();
				int targetY = toPixels(getSpriteY(selected)) - getCameraY();
				drawTarget(canvas, targetX, targetY, targetIdx, true);
			}
		}
	}

	/** Draws the key marker with its key digit above it */
	public final void drawTarget(Graphics canvas, int x, int y, int key, boolean visible)
	{
		keyMarker.paint(canvas, x, y);
		// Frame 8 of the marker sits lower, so the digit moves down 3 pixels with it; only the
		// first character of the key's decimal text is drawn, centred above the marker
		// (TOP|HCENTER).
		int yOffset = keyMarker.frame == 8 ? 3 : 0;
		char[] letterChars = new String(new StringBuffer().append(key).toString()).toCharArray();
		getNumberFont().drawChars(canvas, letterChars, 0, 1, x + 1, ((y - getNumberFont().getHeight()) - (getNumberFont().getHeight() >> 1)) - 1 + yOffset, 16 | 1);
	}

	public abstract GraphicFont getNumberFont();

	public final AnimPlayer getKeyMarker()
	{
		return keyMarker;
	}

	public abstract int getShownTargetKey();

	public abstract int getShownTarget();
}
