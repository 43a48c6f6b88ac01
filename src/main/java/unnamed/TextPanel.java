/*
 * Lays out and paints menu pages on a MIDP Graphics surface, choosing the layout by the page type
 * of a FrameSequence. layoutMenu computes contentY and, for scrolling pages, calls push with a
 * top, item count and row height. drawState and paintItems then query getFirstLine, getStep,
 * getScrollOffset, isAtStart and isAtEnd to choose which lines and scroll hints to draw. Every box
 * goes through drawBox, and every height derives from the font height plus 3-pixel padding.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class TextPanel extends MenuScreen
{
    // bottom of the list area of the current page
    public int contentY;

    public TextPanel()
    {
    }

    public final void layoutMenu(FrameSequence frameseq, int prevSelected)
    {
        switch(frameseq.getPageType())
        {
        case -3: 
        case -10: 
            // Header height is lines * (fontHeight + 3), e.g. two title lines with an 11-pixel
            // font give 28, so a 208-pixel screen gets contentY = 208 - 11 - 28 = 169.
            int headerHeight = frameseq.getTitleLines() != null ? (frameseq.getTitleLines().length * getFont().getHeight() + 3 * frameseq.getTitleLines().length) + 0 : 0;
            contentY = (this.height - getFont().getHeight()) - headerHeight;
            break;

        case -5: 
        case -4: 
        case -2: 
            headerHeight = 0 + (frameseq.getTitleLines() != null ? (frameseq.getTitleLines().length * getFont().getHeight() + 3 * frameseq.getTitleLines().length) + 0 : 0);
            contentY = this.height - getFont().getHeight() - headerHeight;
            break;

        case -9: 
        case -8: 
            // Calling paintTextLines with a null Graphics only measures the header bottom; type -9
            // also keeps linesHeight(2) at the bottom for the details box drawn in paintItems,
            // while -8 measures against getContentHeight.
            headerHeight = frameseq.getTitleLines() != null ? paintTextLines(null, frameseq.getTitleLines(), 0) + (itemHeight() + 3) : 0;
            if(frameseq.getPageType() == -9)
                contentY = (this.height - headerHeight) - linesHeight(2);
            else
                contentY = getContentHeight() - headerHeight;
            break;
        }
        // The values that skip pop here, -1, -2, -4 and -5, are exactly the page types that push
        // nothing below.
        if(prevSelected != -1 && prevSelected != -2 && prevSelected != -4 && prevSelected != -5)
            pop();
        // These pages push no frame; list types -2, -4 and -5 scroll in paintItems by keeping the
        // current line near the middle.
        if(frameseq.getPageType() == -1 || frameseq.getPageType() == -2 || frameseq.getPageType() == -4 || frameseq.getPageType() == -5)
            return;
        if(frameseq.getPageType() == -8 || frameseq.getPageType() == -9)
            push(contentY, frameseq.getTotalLength(), expandedItemHeight(), 0, false);
        else
        {
            // Text pages pass a top two font heights above contentY, the height taken by the two
            // scroll hints drawn in drawState.
            int listTop = contentY - getFont().getHeight() * 2;
            push(listTop, frameseq.getTotalLength(), itemHeight(), 0, false);
        }
    }

    public final void drawState(Graphics g, FrameSequence frameseq, int menuId)
    {
        g.setClip(0, 0, width, height);
        switch(frameseq.getPageType())
        {
        case -10: 
        case -3: 
            paintBackground(g);
            int headerBottom = 0;
            if(frameseq.getTitleLines() != null)
                headerBottom = paintTextLines(g, frameseq.getTitleLines(), 0);
            int top = headerBottom;
            // Box height is all lines when they fit in one step, otherwise getStep lines, each
            // itemHeight tall minus the last 3-pixel gap; e.g. 20 lines, step 5, font 11 give 5 *
            // 14 - 3 = 67.
            int textHeight = frameseq.getEntries()[0].length <= getStep() ? frameseq.getEntries()[0].length * itemHeight() - 3 : getStep() * itemHeight() - 3;
            // The box is centred in 0 to contentY, ignoring the header height.
            int textY = (contentY - textHeight) / 2;
            drawBox(g, 0, textY - 3, width, textHeight + 6, false);
            // The clip stops one pixel short of the box bottom so wrapped text cannot overwrite
            // its bottom outline.
            g.setClip(0, textY - 3, width, textHeight + 6 - 1);
            drawWrapped(g, getFont(), frameseq.getEntries()[0], 0, textY, width, getFirstLine(), getStep(), true);
            g.setClip(0, 0, width, height);
            // Both hints use the width of the more-above text for their box and x position.
            int hintWidth = getFont().getStringWidth(getMoreAboveChars(), 0, getMoreAboveChars().length);
            int hintX = (width - hintWidth) >> 1;
            int topY = top;
            int bottomY = (contentY - getFont().getHeight()) + top;
            if(!isAtStart())
            {
                drawBox(g, hintX - 3, topY, hintWidth + 6, getFont().getHeight(), false);
                getFont().drawChars(g, getMoreAboveChars(), 0, getMoreAboveChars().length, hintX, topY, 20);
            }
            if(!isAtEnd())
            {
                drawBox(g, hintX - 3, bottomY, hintWidth + 6, getFont().getHeight() + 0, false);
                getFont().drawChars(g, getMoreBelowChars(), 0, getMoreBelowChars().length, hintX, bottomY, 20);
            }
            drawSoftKeys(g, (char[])leftSoftKey, (char[])rightSoftKey);
            break;

        case -9: 
        case -8: 
        case -5: 
        case -4: 
        case -2: 
            // boxY is declared here but also assigned by the -7 and -6 cases, because all switch
            // cases share one block scope.
            int boxY = 0;
            paintItems(g, 0, 0, contentY, width, frameseq, menuId);
            break;

        case -7: 
            g.setColor(0xffffff);
            g.fillRect(0, 0, width, height);
            // Anchor 20 is TOP | LEFT, so subtracting half the image size centres it on the
            // screen.
            g.drawImage(licensorImage, width / 2 - licensorImage.getWidth() / 2, height / 2 - licensorImage.getHeight() / 2, 20);
            if(showPrompt)
            {
                // The caption starts lines * fontHeight + 6 above the screen bottom; its box is
                // skipped when the first line is empty, but drawWrapped still runs.
                boxY = height - getFont().getHeight() * frameseq.getEntries()[0].length - 6;
                if(frameseq.getEntries()[0][0].length > 0)
                    drawBox(g, 0, boxY - 3, width, getFont().getHeight() * frameseq.getEntries()[0].length + 6, false);
                drawWrapped(g, getFont(), frameseq.getEntries()[0], 0, boxY, width, getFirstLine(), getStep(), true);
            }
            drawSoftKeys(g, (char[])leftSoftKey, (char[])rightSoftKey);
            break;

        case -6: 
            g.setColor(0);
            g.fillRect(0, 0, width, height);
            // The background is centred at the top and the overlay, if any, is placed directly
            // below it.
            g.drawImage(getBackground(), (width - getBackground().getWidth()) / 2, 0, 20);
            if(getOverlay() != null)
                g.drawImage(getOverlay(), (width - getOverlay().getWidth()) / 2, getBackground().getHeight(), 20);
            boxY = height - getFont().getHeight() * frameseq.getEntries()[0].length - 6;
            if(frameseq.getEntries()[0][0].length > 0)
                drawBox(g, 0, boxY - 3, width, getFont().getHeight() * frameseq.getEntries()[0].length + 6, false);
            drawWrapped(g, getFont(), frameseq.getEntries()[0], 0, boxY, width, getFirstLine(), getStep(), true);
            drawSoftKeys(g, (char[])leftSoftKey, (char[])rightSoftKey);
            break;
        }
    }

    public abstract Image getBackground();

    public abstract Image getOverlay();

    public abstract int getContentHeight();

    public final void paintBackground(Graphics g)
    {
        g.setColor(0);
        g.fillRect(0, 0, width, height);
        if(getOverlay() != null)
        {
            // The overlay is clipped to a band overlayRevealHeight tall centred vertically, so a
            // larger value shows more of it from the middle outwards and zero shows none.
            g.setClip(0, (height - overlayRevealHeight) >> 1, width, overlayRevealHeight);
            g.drawImage(getOverlay(), (width - getOverlay().getWidth()) / 2, (height - getOverlay().getHeight()) / 2, 20);
            g.setClip(0, 0, width, height);
        }
    }

    public final int itemHeight()
    {
        return getFont().getHeight() + 3;
    }

    public final int expandedItemHeight()
    {
        return getFont().getHeight() + 9;
    }

    /**
     * Box height for count lines with 3 pixels of padding above and below; the item loops advance
     * 3 + count lines + 6, which is linesHeight plus a 3-pixel gap.
     */
    public final int linesHeight(int count)
    {
        return count * getFont().getHeight() + 6;
    }

    public final void paintItems(Graphics g, int clipX, int clipY, int clipH, int clipW, FrameSequence frameseq, int menuId)
    {
        paintBackground(g);
        // Transition types 6, 4 and 5 draw the whole list, 1 and 2 draw a partial reveal up to
        // listRevealY, and any other value leaves just the background.
        if(transitionType == 6 || transitionType == 4 || transitionType == 5)
        {
            int headerBottom = 0;
            if(frameseq.getTitleLines() != null)
                headerBottom = paintTextLines(g, frameseq.getTitleLines(), 0);
            if(frameseq.getEntries() != null)
            {
                // Space for rows is the content height below the header less one item row, and for
                // -9 less one expanded row as well.
                int availHeight = getContentHeight() - headerBottom - itemHeight() - (frameseq.getPageType() == -9 ? expandedItemHeight() : 0);
                int hintY = headerBottom + 3;
                int y = headerBottom + itemHeight();
                int moreAbove = 0;
                int moreBelow = 0;
                int visibleCount = availHeight / expandedItemHeight();
                int total = frameseq.getTotalLength();
                int listTop = y;
                // Type -9 clips to contentY itself; other pages clip to the content height below
                // listTop less 3.
                int listHeight = frameseq.getPageType() == -9 ? contentY : getContentHeight() - (3 + listTop);
                if(frameseq.getPageType() == -8 || frameseq.getPageType() == -9)
                {
                    // Frame-based pages shift by the pixel offset of the scroll state and show
                    // each hint only when there is more to see in that direction.
                    y -= getScrollOffset();
                    if(!isAtStart())
                        moreAbove = 1;
                    if(!isAtEnd())
                        moreBelow = 1;
                } else
                if(total > visibleCount)
                {
                    int current = frameseq.getCurrentLine();
                    int currentOffset = expandedItemHeight() * current;
                    // When the list overflows, both hints are shown regardless of where the
                    // current item is.
                    moreBelow = 1;
                    moreAbove = 1;
                    // Scroll so that the current item stays near the middle of the list
                    if(currentOffset > availHeight / 2)
                    {
                        // E.g. row height 20, availHeight 100, visibleCount 5, total 12, current
                        // 8: offset 160 > 50, firstVisible 6, scroll 140 equals maxScroll 140, so
                        // y moves up 140; current 10 gives 180, capped at 140.
                        int firstVisible = current - visibleCount / 2;
                        int scroll = expandedItemHeight() * (firstVisible + 1);
                        int maxScroll = (total - visibleCount) * expandedItemHeight();
                        if(scroll < maxScroll)
                            y -= scroll;
                        else
                            y -= maxScroll;
                    }
                }
                // On -9 pages the clip loses one hint row plus 3 when the lower hint is shown, so
                // items end above it.
                if(frameseq.getPageType() == -9 && moreBelow != 0)
                    listHeight -= itemHeight() + 3;
                g.setClip(clipX, listTop, clipW, listHeight);
                int boxWidth = getDialogWidth();
                if(frameseq.getPageType() == -8)
                    boxWidth += 20;
                for(int item = 0; item < frameseq.getEntries().length; item++)
                {
                    boolean selected = frameseq.getCurrent() == item && frameseq.getPageType() == -2;
                    if(menuId == 22)
                    {
                        // Menu 22 uses a full-width box inset 10 pixels, text at x 25, and status
                        // text 26 or 27 chosen by isFlagFired for the same index.
                        drawBox(g, 10, y, width - 20, linesHeight(frameseq.getEntries()[item].length), selected);
                        y += 3;
                        char status[] = getTextAtTag(27, getMessages(), 0);
                        if(isFlagFired(item))
                            status = getTextAtTag(26, getMessages(), 0);
                        // Anchor 24 is TOP | RIGHT, so the status ends 3 pixels inside the box's
                        // right edge at width - 10.
                        getFont().drawChars(g, status, 0, status.length, (width - 10 - 3), y, 24);
                        for(int line = 0; line < frameseq.getEntries()[item].length; line++)
                        {
                            getFont().drawStringAt(g, frameseq.getEntries()[item][line], 0, frameseq.getEntries()[item][line].length, 25, y, 20);
                            y += getFont().getHeight();
                        }

                    } else
                    {
                        drawBox(g, (width - boxWidth) >> 1, y, boxWidth, linesHeight(frameseq.getEntries()[item].length), selected);
                        y += 3;
                        for(int line = 0; line < frameseq.getEntries()[item].length; line++)
                        {
                            getFont().drawStringAt(g, frameseq.getEntries()[item][line], 0, frameseq.getEntries()[item][line].length, width / 2, y, 17);
                            y += getFont().getHeight();
                        }

                        if(menuId == 6)
                        {
                            // Menu 6 draws sprite frame 8 near the box's right edge, just below
                            // the last line, for items whose slot flag is set.
                            if(getSlotFlag(item))
                                frontendSprites.drawFrame(g, 8, -1, ((width + boxWidth) >> 1) - 15, y);
                        }
                    }
                    y += 6;
                }

                g.setClip(0, 0, width, height);
                int hintWidth = getFont().getStringWidth(getMoreAboveChars(), 0, getMoreAboveChars().length);
                int hintX = (width - hintWidth) >> 1;
                int topY = hintY;
                // The lower hint sits at getContentHeight(), or for -9 one item row above listTop
                // + contentY.
                int bottomY = frameseq.getPageType() == -9 ? listTop + contentY - itemHeight() : getContentHeight();
                if(moreAbove != 0)
                {
                    drawBox(g, hintX - 3, topY, hintWidth + 6, getFont().getHeight(), false);
                    getFont().drawChars(g, getMoreAboveChars(), 0, getMoreAboveChars().length, hintX, topY, 20);
                }
                if(moreBelow != 0)
                {
                    drawBox(g, hintX - 3, bottomY, hintWidth + 6, getFont().getHeight() + 0, false);
                    getFont().drawChars(g, getMoreBelowChars(), 0, getMoreBelowChars().length, hintX, bottomY, 20);
                }
                if(frameseq.getPageType() == -9)
                {
                    // The details box is two lines tall at the screen bottom; a single line is
                    // pushed down half a font height to sit in its middle.
                    int detailsY = height - linesHeight(2);
                    drawBox(g, (width - getDialogWidth()) >> 1, detailsY, getDialogWidth(), linesHeight(2), false);
                    detailsY += 3;
                    if(details.length == 1)
                        detailsY += getFont().getHeight() >> 1;
                    for(int line = 0; line < details.length; line++)
                    {
                        getFont().drawStringAt(g, details[line], 0, details[line].length, width / 2, detailsY, 273);
                        detailsY += getFont().getHeight();
                    }

                }
            }
            drawSoftKeys(g, (char[])leftSoftKey, (char[])rightSoftKey);
        } else
        if(transitionType == 1 || transitionType == 2)
        {
            int headerBottom = paintTextLines(null, frameseq.getTitleLines(), 0);
            int headerOffset = 0;
            // Until listRevealY passes the header, the header is drawn shifted up by the
            // shortfall, e.g. listRevealY 30 and headerBottom 50 draw it 20 pixels higher.
            if(listRevealY <= headerBottom)
                headerOffset = listRevealY - headerBottom;
            if(listRevealY > headerBottom)
            {
                int y = headerBottom + itemHeight();
                int boxWidth = getDialogWidth();
                int shown = 0;
                // Count the items whose boxes fit wholly above listRevealY; each costs linesHeight
                // plus 3, e.g. 31 pixels for two lines with an 11-pixel font.
                int remaining = listRevealY - y + 3;
                for(int item = 0; item < frameseq.getEntries().length; item++)
                {
                    remaining -= linesHeight(frameseq.getEntries()[item].length) + 3;
                    if(remaining >= 0)
                        shown++;
                    else
                        break;
                }

                // The first item that does not fit is drawn with its bottom at listRevealY, so it
                // moves with the reveal edge.
                if(shown != frameseq.getEntries().length)
                {
                    int boxY = listRevealY - linesHeight(frameseq.getEntries()[shown].length);
                    drawBox(g, (width - boxWidth) >> 1, boxY, boxWidth, linesHeight(frameseq.getEntries()[shown].length), false);
                    boxY += 3;
                    for(int line = 0; line < frameseq.getEntries()[shown].length; line++)
                    {
                        getFont().drawStringAt(g, frameseq.getEntries()[shown][line], 0, frameseq.getEntries()[shown][line].length, width / 2, boxY, 17);
                        boxY += getFont().getHeight();
                    }

                }
                for(int item = 0; item < shown; item++)
                {
                    drawBox(g, (width - boxWidth) >> 1, y, boxWidth, linesHeight(frameseq.getEntries()[item].length), false);
                    y += 3;
                    for(int line = 0; line < frameseq.getEntries()[item].length; line++)
                    {
                        getFont().drawStringAt(g, frameseq.getEntries()[item][line], 0, frameseq.getEntries()[item][line].length, width / 2, y, 17);
                        y += getFont().getHeight();
                    }

                    y += 6;
                }

            }
            // Drawn last so the header stays on top of any item box that overlaps it.
            paintTextLines(g, frameseq.getTitleLines(), headerOffset);
        }
    }

    private final int getHeaderWidth()
    {
        // Three quarters of the width plus 20, e.g. 176 pixels gives 152.
        return (width * 3 >> 2) + 20;
    }

    public final int paintTextLines(Graphics g, char lines[][], int top)
    {
        // With a null Graphics only the result is computed. The box starts one row below top and
        // is lines + 1 rows tall; the return is its bottom, e.g. top 0, row 14 and two lines give
        // 56, while odd row heights lose a pixel to the halving.
        int y = top;
        y += itemHeight();
        int boxWidth = getHeaderWidth();
        int boxHeight = itemHeight() * (lines.length + 1);
        if(g != null)
            drawBox(g, (width - boxWidth) >> 1, y, boxWidth, boxHeight, false);
        y += itemHeight() >> 1;
        for(int line = 0; line < lines.length; line++)
        {
            if(g != null)
                getFont().drawStringAt(g, lines[line], 0, lines[line].length, width / 2, y, 17);
            y += itemHeight();
        }

        y += itemHeight() >> 1;
        return y;
    }

    // Black outline with white fill, corner sprites at the four corners
    public final void drawBox(Graphics g, int x, int y, int w, int h, boolean selected)
    {
        // Corner size comes from the first frame entry of the sprite data; the black rectangles
        // form a cross leaving the corners to the sprites, and the white ones, inset one pixel,
        // leave a 1-pixel outline.
        short frameData[] = frontendSprites.getData();
        int offset = SpriteSheet.frameTableOffset(frameData) + 0;
        short cornerWidth = frameData[offset + 2];
        short cornerHeight = frameData[offset + 3];
        g.setColor(0);
        g.fillRect(x, y + cornerHeight, w, h - (cornerHeight << 1));
        g.fillRect(x + cornerWidth, y, w - (cornerWidth << 1), h);
        g.setColor(0xffffff);
        g.fillRect(x + 1, y + cornerHeight, w - 2, h - (cornerHeight << 1));
        g.fillRect(x + cornerWidth, y + 1, w - (cornerWidth << 1), h - 2);
        frontendSprites.drawFrame(g, 0, -1, x, y);
        frontendSprites.drawFrame(g, 1, -1, x + w, y);
        frontendSprites.drawFrame(g, 2, -1, x, y + h);
        frontendSprites.drawFrame(g, 3, -1, x + w, y + h);
        if(selected)
        {
            // The selection marker is drawn with a full-screen clip so it can extend past the list
            // clip, then the caller's clip is restored.
            int clipX = g.getClipX();
            int clipY = g.getClipY();
            int clipWidth = g.getClipWidth();
            int clipHeight = g.getClipHeight();
            g.setClip(0, 0, width, height);
            frontendView.paint(g, x, y + (h >> 1));
            g.setClip(clipX, clipY, clipWidth, clipHeight);
        }
    }

    public final int getDialogWidth()
    {
        // Two thirds of the width plus 20, rounding down, e.g. 176 pixels gives 117 + 20 = 137;
        // dialogWidthNarrow is 30 less.
        return width * 2 / 3 + 20;
    }

    public final int dialogWidthNarrow()
    {
        return getDialogWidth() - 30;
    }

    public final char[][] wrapText(char text[], char args[][], int type, int menuId, boolean header)
    {
        // Headers wrap to the header box less 6; -2 lists wrap to width - 50 in menu 22, where
        // text starts at x 25 and status sits at the right, or else to the narrow dialog width;
        // other pages use width - 6.
        int wrapWidth = 0;
        if(header)
            wrapWidth = getHeaderWidth() - 6;
        else
        if(type == -2)
        {
            if(menuId == 22)
                wrapWidth = width - 50;
            else
                wrapWidth = dialogWidthNarrow();
        } else
        {
            wrapWidth = width - 6;
        }
        System.out.println("wrapMenuText()");
        return formatMessage(getFont(), text, wrapWidth, args);
    }

    public final int drawTextLines(Graphics g, GraphicFont font, char lines[][], int x, int y, int areaWidth, int firstLine, int maxLines, boolean centered, 
            int anchor)
    {
        int count = lines.length;
        int lineY = y;
        // Draws at most maxLines lines from firstLine, each font height + 3 apart, and returns the
        // y below the last one; zero maxLines or a firstLine past the end draw nothing and return
        // y.
        for(int line = firstLine, drawn = 0; line < count && drawn < maxLines; drawn++)
        {
            int lineX = x;
            if(centered)
                lineX += areaWidth - font.getStringWidth(lines[line], 0, lines[line].length) >> 1;
            // 0x14 is TOP | LEFT, combined with the caller's extra anchor bits.
            font.drawStringAt(g, lines[line], 0, lines[line].length, lineX, lineY, 0x14 | anchor);
            lineY += font.getHeight() + 3;
            line++;
        }

        return lineY;
    }

    public final int drawWrapped(Graphics g, GraphicFont font, char lines[][], int x, int y, int areaWidth, int firstLine, int maxLines, boolean centered)
    {
        return drawTextLines(g, font, lines, x, y, areaWidth, firstLine, maxLines, centered, 0);
    }
}
