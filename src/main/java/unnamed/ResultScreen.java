package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class ResultScreen extends TextPanel
{
	// Animation and scroll state
	private boolean scrollActive;
	private boolean scrollReverse;
	private int scrollOffset;
	private int viewHeight;
	private int contentHeight;
	private int stage;
	private int[] counters;
	private int stageTimer;  // ms remaining before advancing to next stage
	// Wrapped text lines
	private char[][] titleLines;
	private char[][] levelLines;
	private char[][] hintLines;
	private char[][] rowLinesB;
	private char[][] rowLinesC;
	private char[][] countA;
	private char[][] countB;
	private char[][] countC;
	private char[][] rowLinesD;
	private char[][] rowLinesE;
	private char[][] rowLinesF;
	private char[][] footerLines;

	// ---- Lifecycle ----

	public final void start()
	{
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
		stageTimer = 2000;
		scrollReverse = false;
		scrollActive = false;
		leftSoftKey = getHelpTag();
		rightSoftKey = null;
		titleLines = formatMessage(getFont(), getTextAtTag(144, texts, 2), textWidth(), null);
		char[][] levelArgs = new char[1][];
		levelArgs[0] = Integer.toString(GameScreen.getChapter() + 1).toCharArray();
		levelLines = formatMessage(getFont(), getTextAtTag(145, texts, 2), textWidth(), levelArgs);
		counters = new int[6];
		contentHeight = itemHeight() * levelLines.length;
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

	public final void stop()
	{
		rowLinesF = null;
		titleLines = null;
		levelLines = null;
		hintLines = null;
		rowLinesB = null;
		rowLinesC = null;
		rowLinesD = null;
		rowLinesE = null;
		countA = null;
		countB = null;
		countC = null;
		counters = null;
		footerLines = null;
	}

	// Advances animation state
	public final void updateTimer(int timeDelta)
	{
		stageTimer -= timeDelta;
		if(stageTimer <= 0)
		{
			advanceStage();
		}
		if(stage == 16)
		{
			if(isHeld(21) || isHeld(14))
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
				if(isHeld(22))
				{
					replaceState(3);
					return;
				}
				if(isHeld(15) && scrollActive)
				{
					scrollReverse = true;
					scrollOffset -= 15;
					if(scrollOffset <= 0)
					{
						scrollOffset = 0;
						scrollActive = false;
					}
				}
				else if(isHeld(16) && scrollReverse)
				{
					if(scrollOffset == 0)
					{
						scrollActive = true;
					}
					scrollOffset += 15;
					int maxScroll = contentHeight - viewHeight;
					if(scrollOffset >= maxScroll)
					{
						scrollOffset = contentHeight - viewHeight;
						scrollReverse = false;
					}
				}
			}
		}
		else if(isHeld(21))
		{
			int advanceCount = 16 - stage;
			for(int advIdx = 0; advIdx < advanceCount; advIdx++)
			{
				advanceStage();
			}
		}
		else if(isHeld(14))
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
			counters[0]++;
			if(counters[0] >= quickHits)
			{
				counters[0] = quickHits;
			}
			countA = buildCountLines(0);
			return;
		case 5:
			counters[1]++;
			if(counters[1] >= combo2Hits)
			{
				counters[1] = combo2Hits;
			}
			countB = buildCountLines(1);
			return;
		case 8:
			counters[2]++;
			if(counters[2] >= combo3Hits)
			{
				counters[2] = combo3Hits;
			}
			countC = buildCountLines(2);
			return;
		case 11:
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
		if(stage == 16)
		{
			return;
		}
		int lineStep = getFont().getHeight2() + 3;
		stage++;
		switch(stage)
		{
		case 1:
			hintLines = formatMessage(getFont(), getTextAtTag(146, texts, 2), textWidth(), null);
			contentHeight += lineGap() + hintLines.length * lineStep;
			stageTimer = 1000;
			break;
		case 2:
			int quickScoreTime = quickHits / 1 * 50;
			stageTimer = quickScoreTime;
			counters[0] = 0;
			break;
		case 3:
			stageTimer = 1000;
			counters[0] = quickHits;
			countA = buildCountLines(0);
			contentHeight += lineStep;
			break;
		case 4:
			rowLinesB = formatMessage(getFont(), getTextAtTag(147, texts, 2), textWidth(), null);
			stageTimer = 1000;
			contentHeight += rowLinesB.length * lineStep;
			break;
		case 5:
			int combo2Time = combo2Hits / 1 * 50;
			stageTimer = combo2Time;
			counters[1] = 0;
			break;
		case 6:
			counters[1] = combo2Hits;
			stageTimer = 1000;
			countB = buildCountLines(1);
			contentHeight += lineStep;
			break;
		case 7:
			rowLinesC = formatMessage(getFont(), getTextAtTag(148, texts, 2), textWidth(), null);
			stageTimer = 1000;
			contentHeight += rowLinesC.length * lineStep;
			break;
		case 8:
			int combo3Time = combo3Hits / 1 * 50;
			stageTimer = combo3Time;
			counters[2] = 0;
			break;
		case 9:
			counters[2] = combo3Hits;
			stageTimer = 1000;
			countC = buildCountLines(2);
			contentHeight += lineStep;
			break;
		case 10:
			rowLinesD = formatMessage(getFont(), getTextAtTag(149, texts, 2), textWidth(), null);
			stageTimer = 1000;
			contentHeight += lineGap() + rowLinesD.length * lineStep;
			break;
		case 11:
			int bonusScoreTime = basePoints / 100 * 50;
			stageTimer = bonusScoreTime;
			counters[3] = 0;
			contentHeight += lineStep;
			break;
		case 12:
			counters[3] = basePoints;
			stageTimer = 1000;
			break;
		case 13:
			rowLinesE = formatMessage(getFont(), getTextAtTag(150, texts, 2), textWidth(), null);
			stageTimer = 1000;
			contentHeight += lineGap() + rowLinesE.length * lineStep;
			rowLinesF = formatMessage(getFont(), getTextAtTag(151, texts, 2), textWidth(), null);
			stageTimer = 1000;
			contentHeight += rowLinesF.length * lineStep;
			break;
		case 14:
			int totalScoreTime = getScore() / 100 * 50;
			stageTimer = totalScoreTime;
			counters[4] = 0;
			counters[5] = sumSlots() - getScore();
			break;
		case 15:
			if(hasButcher)
			{
				footerLines = formatMessage(getFont(), getTextAtTag(153, texts, 2), textWidth(), null);
				stageTimer = 1000;
				contentHeight += lineGap() + footerLines.length * lineStep;
			}
			break;
		case 16:
			counters[4] = getScore();
			counters[5] = sumSlots();
			rightSoftKey = getExitTag();
			break;
		}
		if(contentHeight > viewHeight)
		{
			scrollActive = true;
			scrollOffset = contentHeight - viewHeight;
		}
	}

	// Draws the result panel with its scrolling score breakdown
	public final void paintResults(Graphics canvas)
	{
		canvas.setColor(0);
		canvas.fillRect(0, 0, width, height);
		if(getBackground() != null)
		{
			canvas.drawImage(getBackground(), (width - getBackground().getWidth()) / 2, (height - getBackground().getHeight()) / 2, 0x14);
		}
		int panelX = width - textWidth() >> 1;
		int lineY = 0;
		int hintPanelWidth = getFont().getStringWidth(getMoreAboveChars(), 0, getMoreAboveChars().length);
		int hintPanelX = width - hintPanelWidth >> 1;
		lineY = paintTextLines(canvas, titleLines, lineY);
		if(scrollActive)
		{
			int hintPadding = 3;
			drawBox(canvas, hintPanelX - hintPadding, lineY + hintPadding, hintPanelWidth + hintPadding * 2, getFont().getHeight2(), false);
			getFont().drawChars(canvas, getMoreAboveChars(), 0, getMoreAboveChars().length, hintPanelX, lineY + hintPadding, 0x14);
		}
		lineY += itemHeight();
		int panelW = textWidth();
		int panelH = viewHeight;
		int panelPadding = 10;
		drawBox(canvas, (width - panelW >> 1) - 15, lineY, panelW + 15 * 2, panelH + panelPadding, false);
		int clipY = lineY + 5;
		int clipH = viewHeight;
		canvas.setClip(panelX, clipY, textWidth(), clipH);
		int scrollEndY = clipY + clipH + 5;
		int drawY = clipY - scrollOffset;
		int scrollLaneX = panelX;
		int lastY = drawWrapped(canvas, getFont(), levelLines, scrollLaneX, drawY, textWidth(), 0, levelLines.length, true);
		if(hintLines != null)
		{
			lineY = lastY + lineGap();
			lastY = drawWrapped(canvas, getFont(), hintLines, scrollLaneX, lineY, textWidth(), 0, hintLines.length, false);
		}
		if(countA != null)
		{
			lastY = drawWrapped(canvas, getFont(), countA, scrollLaneX, lastY, textWidth(), 0, countA.length, false);
			char[] countBuf = Integer.toString(counters[0] * 25).toCharArray();
			getFont().drawStyledText(canvas, countBuf, 0, countBuf.length, width - scrollLaneX, lastY - 3, 0x28);
		}
		if(rowLinesB != null)
		{
			lastY = drawWrapped(canvas, getFont(), rowLinesB, scrollLaneX, lastY, textWidth(), 0, rowLinesB.length, false);
		}
		if(countB != null)
		{
			lastY = drawWrapped(canvas, getFont(), countB, scrollLaneX, lastY, textWidth(), 0, countB.length, false);
			char[] countBuf = Integer.toString(counters[1] * 15).toCharArray();
			getFont().drawStyledText(canvas, countBuf, 0, countBuf.length, width - scrollLaneX, lastY - 3, 0x28);
		}
		if(rowLinesC != null)
		{
			lastY = drawWrapped(canvas, getFont(), rowLinesC, scrollLaneX, lastY, textWidth(), 0, rowLinesC.length, false);
		}
		if(countC != null)
		{
			lastY = drawWrapped(canvas, getFont(), countC, scrollLaneX, lastY, textWidth(), 0, countC.length, false);
			char[] countBuf = Integer.toString(counters[2] * 20).toCharArray();
			getFont().drawStyledText(canvas, countBuf, 0, countBuf.length, width - scrollLaneX, lastY - 3, 0x28);
		}
		if(rowLinesD != null)
		{
			lineY = lastY + lineGap();
			lastY = drawWrapped(canvas, getFont(), rowLinesD, scrollLaneX, lineY, textWidth(), 0, rowLinesD.length, false);
			if(stage >= 11)
			{
				char[] countBuf = Integer.toString(counters[3]).toCharArray();
				getFont().drawStyledText(canvas, countBuf, 0, countBuf.length, width - scrollLaneX, lastY, 0x18);
			}
			lastY += getFont().getHeight2() + 3;
		}
		if(rowLinesE != null && rowLinesF != null)
		{
			lineY = lastY + lineGap();
			lastY = drawWrapped(canvas, getFont(), rowLinesE, scrollLaneX, lineY, textWidth(), 0, rowLinesE.length, false);
			if(stage >= 14)
			{
				char[] totalBuf = Integer.toString(counters[4]).toCharArray();
				getFont().drawStyledText(canvas, totalBuf, 0, totalBuf.length, width - scrollLaneX, lastY - 3, 0x28);
			}
			lastY = drawWrapped(canvas, getFont(), rowLinesF, scrollLaneX, lastY, textWidth(), 0, rowLinesF.length, false);
			if(stage >= 14)
			{
				char[] totalBuf = Integer.toString(counters[5]).toCharArray();
				getFont().drawStyledText(canvas, totalBuf, 0, totalBuf.length, width - scrollLaneX, lastY - 3, 0x28);
			}
		}
		if(footerLines != null)
		{
			lastY += lineGap();
			drawWrapped(canvas, getFont(), footerLines, scrollLaneX, lastY, textWidth(), 0, footerLines.length, true);
		}
		canvas.setClip(0, 0, width, height);
		if(scrollReverse)
		{
			int hintPadding = 3;
			drawBox(canvas, hintPanelX - hintPadding, scrollEndY + hintPadding, hintPanelWidth + hintPadding * 2, getFont().getHeight2(), false);
			getFont().drawChars(canvas, getMoreBelowChars(), 0, getMoreBelowChars().length, hintPanelX, scrollEndY + hintPadding, 0x14);
		}
		drawSoftKeys(canvas, (char[])leftSoftKey, (char[])rightSoftKey);
	}

	private char[][] buildCountLines(int counterIdx)
	{
		Object countText = null;
		int countValue = 0;
		switch(counterIdx)
		{
		case 0:
			countValue = 25;
			break;
		case 1:
			countValue = 15;
			break;
		case 2:
			countValue = 20;
			break;
		default:
			return null;
		}
		char[][] fmtArgs = new char[2][];
		fmtArgs[0] = Integer.toString(counters[counterIdx]).toCharArray();
		fmtArgs[1] = Integer.toString(countValue).toCharArray();
		return formatMessage(getFont(), getTextAtTag(152, texts, 2), textWidth(), fmtArgs);
	}

	private int lineGap()
	{
		return getFont().getHeight2() + 3 >> 1;
	}

	private int textWidth()
	{
		return width - 30 - 20;
	}
}
