/*
 * Runs the end-of-level score tally as seventeen stages, numbered 0 to 16. startResults lays out
 * the title and level line. updateResults counts down stageTimer and calls advanceStage, which
 * wraps each new section's text and grows contentHeight. During the counting stages updateResults
 * also raises counters toward quickHits, combo2Hits, combo3Hits, basePoints and the scores.
 * paintResults draws whichever sections exist so far inside a clipped, scrollable panel. Once
 * stage 16 is reached, the keys choose the next state or scroll the panel.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class ResultScreen extends TextPanel
{
	// Animation and scroll state
	private boolean canScrollUp;
	private boolean canScrollDown;
	private int scrollOffset;
	private int viewHeight;
	private int contentHeight;
	private int stage;
	private int[] counters;
	private int stageTimer;  // ms remaining before advancing to next stage
	// Wrapped text lines
	private char[][] titleLines;
	private char[][] levelLines;
	private char[][] quickHitLines;
	private char[][] combo2Lines;
	private char[][] combo3Lines;
	private char[][] quickHitCountLines;
	private char[][] combo2CountLines;
	private char[][] combo3CountLines;
	private char[][] bonusLines;
	private char[][] levelScoreLines;
	private char[][] totalScoreLines;
	private char[][] medalLines;

	// ---- Lifecycle ----

	public final void startResults()
	{
		// A level finished with hasButcher marks its chapter's slot flag; flag 3 is fired once all
		// nine slot flags, 0 to 8, are set.
		if(hasButcher)
		{
			setSlotFlag(GameScreen.getChapter(), true);
		}
		if(!isFlagFired(3))
		{
			boolean allCollected = true;
			for(int slotIdx = 0; slotIdx < 9; slotIdx++)
			{
				if(!getSlotFlag(slotIdx))
				{
					allCollected = false;
				}
			}
			if(allCollected)
			{
				triggerFlag(3, true);
			}
		}
		stage = 0;
		scrollOffset = 0;
		// The title and level line are shown alone for 2000 ms before the first section appears.
		stageTimer = 2000;
		canScrollDown = false;
		canScrollUp = false;
		leftSoftKey = getHelpTag();
		rightSoftKey = null;
		titleLines = formatMessage(getFont(), getTextAtTag(144, texts, 2), textWidth(), null);
		char[][] levelArgs = new char[1][];
		levelArgs[0] = Integer.toString(GameScreen.getChapter() + 1).toCharArray();
		levelLines = formatMessage(getFont(), getTextAtTag(145, texts, 2), textWidth(), levelArgs);
		counters = new int[6];
		contentHeight = itemHeight() * levelLines.length;
		// Laid out from y 0, the returned y serves as the title's height; content taller than
		// viewHeight turns scrolling on in advanceStage.
		int titleHeight = paintTextLines(null, titleLines, 0);
		viewHeight = height - titleHeight - itemHeight() - expandedItemHeight() - 3 - 10;
	}

	// The tally's soft keys: skip, and at its end the main menu
	public final void restoreSoftKeys()
	{
		leftSoftKey = getHelpTag();
		if(stage == 16)
		{
			rightSoftKey = getExitTag();
		}
	}

	public final void releaseResults()
	{
		totalScoreLines = null;
		titleLines = null;
		levelLines = null;
		quickHitLines = null;
		combo2Lines = null;
		combo3Lines = null;
		bonusLines = null;
		levelScoreLines = null;
		quickHitCountLines = null;
		combo2CountLines = null;
		combo3CountLines = null;
		counters = null;
		medalLines = null;
	}

	// Advances animation state
	public final void updateResults(int timeDelta)
	{
		// A stage ends when its timer runs out; a long frame still advances only one stage per
		// update.
		stageTimer -= timeDelta;
		if(stageTimer <= 0)
		{
			advanceStage();
		}
		if(stage == 16)
		{
			// At the end, action 21 or 14 picks the next state: 4 when isOperatorCommunity holds
			// and modified is false, otherwise 10 for any chapter but 0, 3 if modified, and 4
			// otherwise; action 22 goes to state 3.
			if(wasJustPressed(21) || wasJustPressed(14))
			{
				if(isOperatorCommunity() && !modified)
				{
					replaceState(4);
					return;
				}
				if(GameScreen.getChapter() != 0)
				{
					replaceState(10);
					return;
				}
				if(modified)
				{
					replaceState(3);
					return;
				}
				replaceState(4);
				return;
			}
			else
			{
				if(wasJustPressed(22))
				{
					replaceState(3);
					return;
				}
				// Actions 15 and 16 scroll by 15 pixels, clamped to 0 and to contentHeight -
				// viewHeight; e.g. 260 of content in a 200 view stops after four downward steps at
				// 60, which clears canScrollDown.
				if(wasJustPressed(15) && canScrollUp)
				{
					canScrollDown = true;
					scrollOffset -= 15;
					if(scrollOffset <= 0)
					{
						scrollOffset = 0;
						canScrollUp = false;
					}
				}
				else if(wasJustPressed(16) && canScrollDown)
				{
					if(scrollOffset == 0)
					{
						canScrollUp = true;
					}
					scrollOffset += 15;
					int maxScroll = contentHeight - viewHeight;
					if(scrollOffset >= maxScroll)
					{
						scrollOffset = contentHeight - viewHeight;
						canScrollDown = false;
					}
				}
			}
		}
		else if(wasJustPressed(21))
		{
			// Action 21 skips the whole tally to stage 16, while action 14 skips only to the end
			// of the current section (stage 3, 6, 9 or 12), or to 16 from stage 12 on.
			int advanceCount = 16 - stage;
			for(int advIdx = 0; advIdx < advanceCount; advIdx++)
			{
				advanceStage();
			}
		}
		else if(wasJustPressed(14))
		{
			int advanceCount = 16 - stage;
			if(stage < 3)
			{
				advanceCount = 3 - stage;
			}
			else if(stage < 6)
			{
				advanceCount = 6 - stage;
			}
			else if(stage < 9)
			{
				advanceCount = 9 - stage;
			}
			else if(stage < 12)
			{
				advanceCount = 12 - stage;
			}
			for(int advIdx = 0; advIdx < advanceCount; advIdx++)
			{
				advanceStage();
			}
		}
		switch(stage)
		{
		case 2:
			// Counting stages raise a counter by one per update and clamp it at its target,
			// rebuilding that section's count line each time so the shown number ticks up.
			counters[0]++;
			if(counters[0] >= quickHits)
			{
				counters[0] = quickHits;
			}
			quickHitCountLines = buildCountLines(0);
			return;
		case 5:
			counters[1]++;
			if(counters[1] >= combo2Hits)
			{
				counters[1] = combo2Hits;
			}
			combo2CountLines = buildCountLines(1);
			return;
		case 8:
			counters[2]++;
			if(counters[2] >= combo3Hits)
			{
				counters[2] = combo3Hits;
			}
			combo3CountLines = buildCountLines(2);
			return;
		case 11:
			// Points count up in steps of 100 per update; counters[5] climbs alongside counters[4]
			// toward the sum of the slot scores.
			counters[3] += 100;
			if(counters[3] >= basePoints)
			{
				counters[3] = basePoints;
				return;
			}
			break;
		case 14:
			int scoreVal = getScore();
			counters[4] += 100;
			if(counters[4] >= scoreVal)
			{
				counters[4] = scoreVal;
			}
			counters[5] += 100;
			if(counters[5] >= sumSlots())
			{
				counters[5] = sumSlots();
			}
			break;
		default:
			break;
		}
	}

	// Moves the tally to its next stage and lays out the text it adds
	private void advanceStage()
	{
		// Stage 16 is final, so extra calls from a skip loop do nothing.
		if(stage == 16)
		{
			return;
		}
		// Each wrapped line takes the font height plus 3 pixels; contentHeight grows by that
		// amount per line so the scroll limit matches what paintResults draws.
		int lineStep = getFont().getHeight() + 3;
		stage++;
		switch(stage)
		{
		case 1:
			quickHitLines = formatMessage(getFont(), getTextAtTag(146, texts, 2), textWidth(), null);
			contentHeight += lineGap() + quickHitLines.length * lineStep;
			stageTimer = 1000;
			break;
		case 2:
			// A counting stage lasts 50 ms per hit, e.g. 12 quick hits give 600 ms; with zero hits
			// the timer is 0 and the next update moves on.
			stageTimer = quickHits / 1 * 50;
			counters[0] = 0;
			break;
		case 3:
			stageTimer = 1000;
			counters[0] = quickHits;
			// Reaching the next stage, whether by timer or by skip, sets the counter to its full
			// value, so a skipped count still ends on the right total.
			quickHitCountLines = buildCountLines(0);
			contentHeight += lineStep;
			break;
		case 4:
			combo2Lines = formatMessage(getFont(), getTextAtTag(147, texts, 2), textWidth(), null);
			stageTimer = 1000;
			contentHeight += combo2Lines.length * lineStep;
			break;
		case 5:
			stageTimer = combo2Hits / 1 * 50;
			counters[1] = 0;
			break;
		case 6:
			counters[1] = combo2Hits;
			stageTimer = 1000;
			combo2CountLines = buildCountLines(1);
			contentHeight += lineStep;
			break;
		case 7:
			combo3Lines = formatMessage(getFont(), getTextAtTag(148, texts, 2), textWidth(), null);
			stageTimer = 1000;
			contentHeight += combo3Lines.length * lineStep;
			break;
		case 8:
			stageTimer = combo3Hits / 1 * 50;
			counters[2] = 0;
			break;
		case 9:
			counters[2] = combo3Hits;
			stageTimer = 1000;
			combo3CountLines = buildCountLines(2);
			contentHeight += lineStep;
			break;
		case 10:
			bonusLines = formatMessage(getFont(), getTextAtTag(149, texts, 2), textWidth(), null);
			stageTimer = 1000;
			contentHeight += lineGap() + bonusLines.length * lineStep;
			break;
		case 11:
			// Points stages last 50 ms per 100 points, e.g. 1500 base points give 750 ms.
			stageTimer = basePoints / 100 * 50;
			counters[3] = 0;
			contentHeight += lineStep;
			break;
		case 12:
			counters[3] = basePoints;
			stageTimer = 1000;
			break;
		case 13:
			levelScoreLines = formatMessage(getFont(), getTextAtTag(150, texts, 2), textWidth(), null);
			stageTimer = 1000;
			contentHeight += lineGap() + levelScoreLines.length * lineStep;
			totalScoreLines = formatMessage(getFont(), getTextAtTag(151, texts, 2), textWidth(), null);
			stageTimer = 1000;
			contentHeight += totalScoreLines.length * lineStep;
			break;
		case 14:
			stageTimer = getScore() / 100 * 50;
			counters[4] = 0;
			// The total starts below the final slot sum by exactly the level score, so both
			// counters reach their targets together as they climb by 100.
			counters[5] = sumSlots() - getScore();
			break;
		case 15:
			// Without hasButcher the timer is left unchanged, so when stage 15 was reached because
			// the timer ran out, the next update passes straight to 16.
			if(hasButcher)
			{
				medalLines = formatMessage(getFont(), getTextAtTag(153, texts, 2), textWidth(), null);
				stageTimer = 1000;
				contentHeight += lineGap() + medalLines.length * lineStep;
			}
			break;
		case 16:
			counters[4] = getScore();
			counters[5] = sumSlots();
			rightSoftKey = getExitTag();
			break;
		}
		// Whenever the content outgrows the view, the panel jumps to its newest lines at the
		// bottom and shows the more-above hint.
		if(contentHeight > viewHeight)
		{
			canScrollUp = true;
			scrollOffset = contentHeight - viewHeight;
		}
	}

	// Draws the result panel with its scrolling score breakdown
	public final void paintResults(Graphics g)
	{
		g.setColor(0);
		g.fillRect(0, 0, width, height);
		if(getBackground() != null)
		{
			g.drawImage(getBackground(), (width - getBackground().getWidth()) / 2, (height - getBackground().getHeight()) / 2, 0x14);
		}
		// The text column is centred, e.g. 25 pixels in on a 240-wide screen where textWidth is
		// 190; count values are drawn right-aligned at the mirrored x, width - panelX.
		int panelX = width - textWidth() >> 1;
		int lineY = 0;
		int hintPanelWidth = getFont().getStringWidth(getMoreAboveChars(), 0, getMoreAboveChars().length);
		int hintPanelX = width - hintPanelWidth >> 1;
		lineY = paintTextLines(g, titleLines, lineY);
		if(canScrollUp)
		{
			int hintPadding = 3;
			drawBox(g, hintPanelX - hintPadding, lineY + hintPadding, hintPanelWidth + hintPadding * 2, getFont().getHeight(), false);
			getFont().drawChars(g, getMoreAboveChars(), 0, getMoreAboveChars().length, hintPanelX, lineY + hintPadding, 0x14);
		}
		lineY += itemHeight();
		int panelW = textWidth();
		int panelH = viewHeight;
		int panelPadding = 10;
		drawBox(g, (width - panelW >> 1) - 15, lineY, panelW + 15 * 2, panelH + panelPadding, false);
		int clipY = lineY + 5;
		int clipH = viewHeight;
		// Clipping to the panel hides lines scrolled above or below it; drawY shifts every section
		// up by scrollOffset.
		g.setClip(panelX, clipY, textWidth(), clipH);
		int scrollEndY = clipY + clipH + 5;
		int drawY = clipY - scrollOffset;
		int scrollLaneX = panelX;
		int lastY = drawWrapped(g, getFont(), levelLines, scrollLaneX, drawY, textWidth(), 0, levelLines.length, true);
		if(quickHitLines != null)
		{
			lineY = lastY + lineGap();
			lastY = drawWrapped(g, getFont(), quickHitLines, scrollLaneX, lineY, textWidth(), 0, quickHitLines.length, false);
		}
		if(quickHitCountLines != null)
		{
			lastY = drawWrapped(g, getFont(), quickHitCountLines, scrollLaneX, lastY, textWidth(), 0, quickHitCountLines.length, false);
			// Shown points are the count times the per-hit value used in buildCountLines (25, 15
			// or 20); anchor 0x28 is BOTTOM|RIGHT, so the number sits on the count line just
			// drawn.
			char[] countBuf = Integer.toString(counters[0] * 25).toCharArray();
			getFont().drawStyledText(g, countBuf, 0, countBuf.length, width - scrollLaneX, lastY - 3, 0x28);
		}
		if(combo2Lines != null)
		{
			lastY = drawWrapped(g, getFont(), combo2Lines, scrollLaneX, lastY, textWidth(), 0, combo2Lines.length, false);
		}
		if(combo2CountLines != null)
		{
			lastY = drawWrapped(g, getFont(), combo2CountLines, scrollLaneX, lastY, textWidth(), 0, combo2CountLines.length, false);
			char[] countBuf = Integer.toString(counters[1] * 15).toCharArray();
			getFont().drawStyledText(g, countBuf, 0, countBuf.length, width - scrollLaneX, lastY - 3, 0x28);
		}
		if(combo3Lines != null)
		{
			lastY = drawWrapped(g, getFont(), combo3Lines, scrollLaneX, lastY, textWidth(), 0, combo3Lines.length, false);
		}
		if(combo3CountLines != null)
		{
			lastY = drawWrapped(g, getFont(), combo3CountLines, scrollLaneX, lastY, textWidth(), 0, combo3CountLines.length, false);
			char[] countBuf = Integer.toString(counters[2] * 20).toCharArray();
			getFont().drawStyledText(g, countBuf, 0, countBuf.length, width - scrollLaneX, lastY - 3, 0x28);
		}
		if(bonusLines != null)
		{
			lineY = lastY + lineGap();
			lastY = drawWrapped(g, getFont(), bonusLines, scrollLaneX, lineY, textWidth(), 0, bonusLines.length, false);
			// The bonus and score figures appear only from their counting stage on.
			if(stage >= 11)
			{
				char[] countBuf = Integer.toString(counters[3]).toCharArray();
				getFont().drawStyledText(g, countBuf, 0, countBuf.length, width - scrollLaneX, lastY, 0x18);
			}
			lastY += getFont().getHeight() + 3;
		}
		if(levelScoreLines != null && totalScoreLines != null)
		{
			lineY = lastY + lineGap();
			lastY = drawWrapped(g, getFont(), levelScoreLines, scrollLaneX, lineY, textWidth(), 0, levelScoreLines.length, false);
			if(stage >= 14)
			{
				char[] totalBuf = Integer.toString(counters[4]).toCharArray();
				getFont().drawStyledText(g, totalBuf, 0, totalBuf.length, width - scrollLaneX, lastY - 3, 0x28);
			}
			lastY = drawWrapped(g, getFont(), totalScoreLines, scrollLaneX, lastY, textWidth(), 0, totalScoreLines.length, false);
			if(stage >= 14)
			{
				char[] totalBuf = Integer.toString(counters[5]).toCharArray();
				getFont().drawStyledText(g, totalBuf, 0, totalBuf.length, width - scrollLaneX, lastY - 3, 0x28);
			}
		}
		if(medalLines != null)
		{
			lastY += lineGap();
			drawWrapped(g, getFont(), medalLines, scrollLaneX, lastY, textWidth(), 0, medalLines.length, true);
		}
		// The clip is reset so that the more-below hint and the soft keys can draw outside the
		// panel.
		g.setClip(0, 0, width, height);
		if(canScrollDown)
		{
			int hintPadding = 3;
			drawBox(g, hintPanelX - hintPadding, scrollEndY + hintPadding, hintPanelWidth + hintPadding * 2, getFont().getHeight(), false);
			getFont().drawChars(g, getMoreBelowChars(), 0, getMoreBelowChars().length, hintPanelX, scrollEndY + hintPadding, 0x14);
		}
		drawSoftKeys(g, (char[])leftSoftKey, (char[])rightSoftKey);
	}

	private char[][] buildCountLines(int counterIdx)
	{
		// Indexes 0 to 2 match the counters for quickHits, combo2Hits and combo3Hits; any other
		// index returns null.
		int pointsPerHit = 0;
		switch(counterIdx)
		{
		case 0:
			pointsPerHit = 25;
			break;
		case 1:
			pointsPerHit = 15;
			break;
		case 2:
			pointsPerHit = 20;
			break;
		default:
			return null;
		}
		char[][] fmtArgs = new char[2][];
		fmtArgs[0] = Integer.toString(counters[counterIdx]).toCharArray();
		fmtArgs[1] = Integer.toString(pointsPerHit).toCharArray();
		return formatMessage(getFont(), getTextAtTag(152, texts, 2), textWidth(), fmtArgs);
	}

	private int lineGap()
	{
		// Half of a line step (font height plus 3), so a 13-pixel font gives 8.
		return getFont().getHeight() + 3 >> 1;
	}

	private int textWidth()
	{
		// Leaves 25 pixels on each side, e.g. 190 on a 240-wide screen.
		return width - 30 - 20;
	}
}
