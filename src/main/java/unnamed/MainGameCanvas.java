/*
 * Drives the game's top level as a stack of numeric states. Each tick, updateLogic first drains a
 * queue of numbered load events for up to 100 ms, then advances the current state; drawContent
 * paints the loading layouts or hands off to the menu, results or game painters. Every state
 * change goes through replaceState, pushState or popState, and each of these calls onStateChanged,
 * which queues the load events a state needs and picks its menu page. Loading states wait until
 * getProgress returns -4096, which happens after the queue has emptied and a later tick has
 * cleared eventTotal. Progress and settings are stored as fixed-order binary records, and touches
 * are turned into key codes.
 */
package unnamed;

import com.ixtatec.game.Gamelet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MainGameCanvas extends ResultScreen
{
    /**
     * When true, updateLogic leaves the queue untouched and clears eventTotal on every tick, so
     * getProgress reports -4096.
     */
    private boolean eventQueueHalted;
    /**
     * Ring buffer of pending load event ids. enqueueEvent allocates it with 10 slots when the
     * queue is empty and grows it by 10 when it is full; it is set to null once the last event has
     * been processed.
     */
    private int[] eventQueue;
    /**
     * queueHead is the index of the next event to load and queueCount is how many are still
     * waiting, so the tail slot is (queueHead + queueCount) % length.
     */
    private int queueHead;
    private int queueCount;
    /**
     * Ticks spent in state 14; it is compared before the increment, so the next logo loads on the
     * 31st tick and the count restarts.
     */
    private int idleTicks;
    /**
     * Number of events enqueued since the queue last emptied; it is the denominator of
     * getProgress, and updateLogic resets it to zero on the first tick that finds nothing queued.
     */
    private int eventTotal;
    /**
     * When nonzero, the 20.12 lower bound into which getProgress scales the event fraction; with a
     * base of 2048, half the events done reports 3072.
     */
    private int eventProgressBase;
    /**
     * While set, getProgress returns eventProgressBase unchanged; every enqueueEvent clears it.
     */
    private boolean progressLocked;
    /**
     * Holds up to ten states, and stateStackTop indexes the current one. A new int array is
     * zero-filled, so the game starts in state 0, whose first update loads the first logo.
     */
    private int[] stateStack = new int[10];
    private int stateStackTop;
    public char[][] textTable;
    public GraphicFont font;
    private GraphicFont numberFont;
    public Image logoImage;
    public Object playTag;
    public Object deleteTag;
    public Object helpTag;
    public Object startTag;
    public Object exitTag;
    public Object retryTag;
    public Object menuTag;
    public Object quitTag;
    public Object soundTag;
    public Object scoreTag;
    public char[] moreAboveText;
    public char[] moreBelowText;
    public char[] pendingText;
    /**
     * Milliseconds accumulated in state 2, which must exceed 2000 before that splash closes on its
     * own.
     */
    private int elapsedMillis;
    /**
     * Menu screen id saved when onInterrupt pushes the pause splash; menu states 5 and 6 restore
     * it when the splash is popped.
     */
    private int savedScreenId;
    public Image splashImage;
    public Image menuBackImage;
    private Random random;
    /**
     * Set to the Graphics passed to the most recent drawContent call.
     */
    public static Graphics currentGraphics;
    /**
     * Set when the pause menu is asked for while a chapter loads in state 10; when that load
     * finishes and state 9 begins, the menu is pushed on top of it.
     */
    private boolean menuAfterLoad;
    
    /**
     * Reads in exactly the order writeProgress writes: chapter, checkpoint, nine slot values, five
     * hit and point counters, the level flag, nine slot flags, ten flag pairs, six counters, the
     * unlocked chapter, the pending text, a counted list of name and score pairs, the nickname and
     * the pending score. A change to either method must be mirrored in the other, or stored
     * records are misread.
     */
    public final void readProgress(final DataInputStream is) throws IOException {
        GameScreen.setChapter(is.readInt());
        GameScreen.setCheckpoint(is.readInt());
        for (int i = 0; i < 9; ++i) {
            setSlot(i, is.readInt());
        }
        quickHits = is.readInt();
        combo2Hits = is.readInt();
        combo3Hits = is.readInt();
        basePoints = is.readInt();
        extraPoints = is.readInt();
        levelFlag = is.readBoolean();
        for (int i = 0; i < 9; ++i) {
            setSlotFlag(i, is.readBoolean());
        }
        for (int i = 0; i < 10; ++i) {
            // Each of the ten flags is stored as a pair: whether it has fired, then its value.
            triggerFlag(i, is.readBoolean());
            setFlagValue(i, is.readBoolean());
        }
        kickCount = is.readInt();
        bombKillCount = is.readInt();
        ratKillCount = is.readInt();
        closeKillCount = is.readInt();
        wireTouchCount = is.readInt();
        blastSurvivedCount = is.readInt();
        GameScreen.setUnlocked(is.readInt());
        this.pendingText = is.readUTF().toCharArray();
        // The score table is sized by the stored count rather than the ten entries event 1
        // allocates, so a stored count of zero reads back as empty arrays.
        final int count = is.readInt();
        playerNames = new char[count][];
        scoreValues = new int[count];
        for (int i = 0; i < count; ++i) {
            playerNames[i] = is.readUTF().toCharArray();
            scoreValues[i] = is.readInt();
        }
        nickname = is.readUTF().toCharArray();
        pendingScore = is.readInt();
    }
    
    /**
     * Settings record holds the sound flag and then the language index, the same order
     * writeSettings uses.
     */
    public final void readSettings(final DataInputStream dataInputStream) throws IOException {
        setSoundOn(dataInputStream.readBoolean());
        setLanguage(dataInputStream.readInt());
    }
    
    /**
     * Delegates to saveProgress; the callers in this class always pass -1 as the slot.
     */
    public final boolean storeProgress(final int slot) {
        return saveProgress(slot);
    }
    
    /**
     * Counterpart of readProgress; writing any field out of that order shifts every later field
     * when the record is read back.
     */
    public final void writeProgress(final DataOutputStream os) throws IOException {
        os.writeInt(GameScreen.getChapter());
        os.writeInt(GameScreen.getCheckpoint());
        for (int i = 0; i < 9; ++i) {
            os.writeInt(getSlot(i));
        }
        os.writeInt(quickHits);
        os.writeInt(combo2Hits);
        os.writeInt(combo3Hits);
        os.writeInt(basePoints);
        os.writeInt(extraPoints);
        os.writeBoolean(levelFlag);
        for (int i = 0; i < 9; ++i) {
            os.writeBoolean(getSlotFlag(i));
        }
        for (int i = 0; i < 10; ++i) {
            os.writeBoolean(isFlagFired(i));
            os.writeBoolean(getFlagValue(i));
        }
        os.writeInt(kickCount);
        os.writeInt(bombKillCount);
        os.writeInt(ratKillCount);
        os.writeInt(closeKillCount);
        os.writeInt(wireTouchCount);
        os.writeInt(blastSurvivedCount);
        os.writeInt(GameScreen.getUnlocked());
        os.writeUTF(new String(this.pendingText));
        // A null score table is written as a count of zero with no entries.
        os.writeInt((scoreValues == null) ? 0 : scoreValues.length);
        for (int i = 0; i < ((scoreValues == null) ? 0 : scoreValues.length); ++i) {
            os.writeUTF(new String(playerNames[i]));
            os.writeInt(scoreValues[i]);
        }
        os.writeUTF(new String(getNickname(false)));
        os.writeInt(pendingScore);
    }
    
    public final void writeSettings(final DataOutputStream dataOutputStream) throws IOException {
        dataOutputStream.writeBoolean(soundOn);
        dataOutputStream.writeInt(languageIndex);
    }
    
    /**
     * Called once per frame with the elapsed time. The queue is worked first, so a state that
     * waits on getProgress sees this tick's loads. Any exception, including a failed load,
     * silently ends the whole tick.
     */
    public final void updateLogic(final int elapsed) {
        try {
            if (!this.eventQueueHalted && this.queueCount > 0) {
                // Work through queued load events for at most 100 ms per tick
                final long startMillis = System.currentTimeMillis();
                do {
                    // A failed load throws before queueHead moves, so after the catch below
                    // swallows it, the same event is retried on the next tick.
                    if (!this.loadResources(this.eventQueue[this.queueHead])) {
                        throw new IllegalArgumentException(new StringBuffer().append("Unable to load event id = ").append(this.eventQueue[this.queueHead]).toString());
                    }
                    // Moves the head around the ring; with 10 slots, a head of 9 wraps to 0.
                    this.queueHead = (this.queueHead + 1) % this.eventQueue.length;
                    // When the last event completes the buffer is released, but eventTotal stays
                    // set for the rest of this tick. getProgress therefore reports the full 4096
                    // once, until the else branch on a later tick clears it.
                    if (--this.queueCount <= 0) {
                        this.queueCount = 0;
                        this.eventQueue = null;
                        break;
                    }
                } while (System.currentTimeMillis() - startMillis < 100L);
            }
            else {
                // With nothing to load, clearing eventTotal makes getProgress return -4096, the
                // signal the loading states below wait for.
                this.eventTotal = 0;
            }
            switch (this.getState()) {
                // Logo hold: after 30 ticks it loads the second logo and starts the main load in
                // state 1.
                case 14: {
                    if (this.idleTicks++ >= 30) {
                        this.idleTicks = 0;
                        this.logoImage = null;
                        this.logoImage = ResourceLoader.loadImage("/iplay.png");
                        this.replaceState(1);
                        break;
                    }
                    break;
                }
                // Loading states each wait for their queue to finish and then move on: 1, 3, 11
                // and 12 go to menu state 5, 4 goes to 6, and 10 goes to gameplay state 9.
                case 1:
                case 3:
                case 11: {
                    if (this.getProgress() == -4096) {
                        this.replaceState(5);
                        break;
                    }
                    break;
                }
                case 4: {
                    if (this.getProgress() == -4096) {
                        this.replaceState(6);
                        break;
                    }
                    break;
                }
                case 12: {
                    if (this.getProgress() == -4096) {
                        this.replaceState(5);
                        break;
                    }
                    break;
                }
                case 10: {
                    if (this.getProgress() == -4096) {
                        this.replaceState(9);
                        break;
                    }
                    break;
                }
                // Start state. Nothing is queued yet, so getProgress is already -4096 and the
                // switch to state 14 happens on the first tick, right after the first logo loads.
                case 0: {
                    if (this.logoImage == null) {
                        this.logoImage = ResourceLoader.loadImage("/tom.png");
                    }
                    if (this.getProgress() == -4096) {
                        this.replaceState(14);
                        break;
                    }
                    break;
                }
                // Pause splash: it closes once elapsedMillis passes 2000 or action 14 was just
                // pressed, but only while no load is running.
                case 2: {
                    this.elapsedMillis += elapsed;
                    progressActive = true;
                    if (this.getProgress() == -4096 && (this.elapsedMillis > 2000 || wasJustPressed(14))) {
                        this.logoImage = null;
                        this.replaceState(5);
                        break;
                    }
                    break;
                }
                // The menu-driven states share one update; state 8 runs updateResults and state 9
                // runs updateGame.
                case 5:
                case 6:
                case 7:
                case 13: {
                    updateMenu(elapsed);
                    break;
                }
                case 8: {
                    updateResults(elapsed);
                    break;
                }
                case 9: {
                    updateGame(elapsed);
                    break;
                }
            }
        }
        catch (Exception ex) { }
    }
    
    /**
     * States 1 to 4 and 10 to 12 share one loading layout, which draws the progress bar and
     * returns; the other states delegate to their painters. Any exception silently ends the frame.
     */
    public final void drawContent(final Graphics graphics) {
        try {
            MainGameCanvas.currentGraphics = graphics;
            int progress = 0;
            graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
            switch (this.getState()) {
                case 14: {
                    // White fill (0xFFFFFF) with the logo centred. Anchor 20 is TOP|LEFT, so the
                    // image's top-left corner is moved back by half its size.
                    graphics.setColor(16777215);
                    graphics.fillRect(0, 0, width, height);
                    if (this.logoImage != null) {
                        graphics.drawImage(this.logoImage, width / 2 - this.logoImage.getWidth() / 2, height / 2 - this.logoImage.getHeight() / 2, 20);
                        break;
                    }
                    break;
                }
                // State 0 draws nothing; it normally leaves on its first update.
                case 0: {
                    break;
                }
                case 1:
                case 2:
                case 3:
                case 4:
                case 10:
                case 11:
                case 12: {
                    final int state = this.getState();
                    // Here state 2 gets no background, state 1 gets a white one with the logo, and
                    // the other states get black.
                    if (state != 2 && state != 1) {
                        graphics.setColor(0);
                        graphics.fillRect(0, 0, width, height);
                    }
                    else if (state == 1) {
                        graphics.setColor(16777215);
                        graphics.fillRect(0, 0, width, height);
                        if (this.logoImage != null) {
                            graphics.drawImage(this.logoImage, width / 2 - this.logoImage.getWidth() / 2, height / 2 - this.logoImage.getHeight() / 2, 20);
                        }
                    }
                    progress = this.getProgress();
                    // With no load running there is no bar to draw.
                    if (progress == -4096) {
                        break;
                    }
                    // Layout values are in percent of the screen height
                    final int scaledHeight = height * 1000 / 100;
                    // This is 85 percent of the height: with height 320, scaledHeight is 3200 and
                    // captionY is 272.
                    final int captionY = scaledHeight * 85 / 1000;
                    if (state != 1) {
                        char[] segment = null;
                        // State 10 uses caption text 22 and the other loading states use text 23;
                        // state 1 draws no caption.
                        if (state == 10) {
                            segment = getTextAtTag(22, this.textTable, 0);
                        }
                        else {
                            segment = getTextAtTag(23, this.textTable, 0);
                        }
                        // The caption box spans the full width and starts one text line above
                        // captionY. The text is centred horizontally, with its top one font height
                        // above captionY.
                        drawBox(graphics, 0, captionY - linesHeight(1), width, expandedItemHeight(), false);
                        graphics.setColor(0);
                        this.font.drawStringAt(graphics, segment, 0, segment.length, width / 2 - this.font.getStringWidth(segment, 0, segment.length) / 2, captionY - this.font.getHeight(), 20);
                    }
                    // The bar runs from 15 to 85 percent of the width, is 4 percent of the height
                    // tall, and starts 3 pixels below captionY. At 240 by 320 that gives x 36,
                    // width 168 and height 12.
                    final int scaledWidth = width * 1000 / 100;
                    final int barY = captionY + 3;
                    final int barX = scaledWidth * 15 / 1000;
                    final int barWidth = scaledWidth * 70 / 1000;
                    final int barHeight = scaledHeight * 4 / 1000 + 0;
                    // The outline is black on state 1's white background and white on the black
                    // backgrounds.
                    if (state == 1) {
                        graphics.setColor(0);
                    }
                    else {
                        graphics.setColor(16777215);
                    }
                    graphics.drawRect(barX, barY, barWidth, barHeight);
                    // drawRect covers width + 1 pixels, so starting 2 in and using barWidth - 3
                    // leaves a one-pixel gap inside the outline on every side.
                    final int fillY = barY + 2;
                    final int fillX = barX + 2;
                    final int fillWidth = barWidth - 3;
                    final int fillHeight = barHeight - 3;
                    graphics.setColor(11206665);
                    // fillWidth is raised to 20.12, scaled by progress and truncated back; at
                    // progress 2048 (one half), a 165-pixel track fills 82 pixels.
                    graphics.fillRect(fillX, fillY, FixedMath.multiply(fillWidth << 12, progress) >> 12, fillHeight);
                    return;
                }
                case 8: {
                    paintResults(graphics);
                    break;
                }
                case 5:
                case 6:
                case 7:
                case 13: {
                    render(graphics);
                    break;
                }
                case 9: {
                    paintGame(graphics);
                    break;
                }
            }
        }
        catch (Exception ex) {}
    }
    
    /**
     * During gameplay or chapter loading this defers to requestMenu. Otherwise it saves the menu
     * screen and pushes the pause splash, unless the current state is 7, 14, 1 or the splash (13)
     * itself.
     */
    public final void onInterrupt() {
        final int state = this.getState();
        switch (state) {
            case 10:
            case 9: {
                requestMenu();
                break;
            }
            default: {
                if (state == 7 || state == 14 || state == 1 || state == 13) {
                    break;
                }
                // States 5 and 6 read this back when the splash is popped.
                this.savedScreenId = screenId;
                this.pushState(13);
                break;
            }
        }
    }
    
    /**
     * Saves both settings and progress, each with slot -1, when the task stops.
     */
    public final void onStopTask() {
        saveSettings(-1);
        this.storeProgress(-1);
    }
    
    /**
     * Milliseconds requested between frames.
     */
    public final int getFrameInterval() {
        return 50;
    }
    
    /**
     * Handles typed codes. The first five apply in any state; the rest apply only in state 9 and
     * are split by gameMode. A code that matches nothing does nothing.
     */
    public final void onCommand(final String code) {
        // This is the one code registered in this class, by event 1; it clears the nickname and
        // saves progress at once.
        if (code.equals("#3000")) {
            nickname = null;
            this.storeProgress(-1);
            return;
        }
        if (code == "#0627") {
            cheatEnabled = !cheatEnabled;
            return;
        }
        if (code == "#7569") {
            setShowDebug(!showDebug);
            return;
        }
        if (code == "#6736") {
            // Sets unlocked to 8, the highest index of the nine chapters that the results tally
            // cycles through.
            GameScreen.setUnlocked(8);
            return;
        }
        if (code == "#7287") {
            // Sets all nine slot flags.
            for (int i = 0; i < 9; ++i) {
                setSlotFlag(i, true);
            }
            return;
        }
        // Mode 1 codes force an outcome, skip a scene, empty health or call toggleGodMode.
        if (this.getState() == 9 && gameMode == 1) {
            if (code == "#3245") {
                setOutcome(2);
                return;
            }
            if (code == "#7547") {
                // Ignored while heroState is 6. Otherwise it steps to the next scene, or on the
                // last scene ends with outcome 1, the same outcome that code #9464 sets.
                if (heroState == 6) {
                    return;
                }
                if (sceneIndex + 1 < sceneCount) {
                    setNextScene(false);
                    advanceLevel();
                }
                else {
                    setOutcome(1);
                }
                return;
            }
            else {
                if (code == "#9464") {
                    setOutcome(1);
                    return;
                }
                if (code == "#0343") {
                    setHealth(0);
                    return;
                }
                if (code == "#0463") {
                    toggleGodMode();
                    return;
                }
            }
        }
        else if (this.getState() == 9 && gameMode == 2 && curOp == 1 && code == "#8398") {
            setNextScene(true);
        }
    }
    
    /**
     * Swaps the top state without changing the depth. The stack is updated before onStateChanged
     * runs, so getState inside the callback already returns newState.
     */
    public final void replaceState(final int newState) {
        final int oldState = this.stateStack[this.stateStackTop];
        this.stateStack[this.stateStackTop] = newState;
        this.onStateChanged(oldState, newState);
    }
    
    /**
     * Chapter 0 takes state 3, which resets, reloads and then opens menu state 5; any other
     * chapter takes the chapter load in state 10, which leads to gameplay.
     */
    public final void continueGame() {
        if (GameScreen.getChapter() == 0) {
            this.replaceState(3);
        }
        else {
            this.replaceState(10);
        }
    }
    
    /**
     * Grows the stack by one and passes the covered state to onStateChanged as oldState; popState
     * later uncovers that state.
     */
    public final void pushState(final int newState) {
        final int oldState = this.stateStack[this.stateStackTop];
        ++this.stateStackTop;
        this.stateStack[this.stateStackTop] = newState;
        this.onStateChanged(oldState, newState);
    }
    
    /**
     * Arguments are evaluated left to right: the first reads the top, and the second reads the
     * entry below it after the decrement. The callback therefore already sees the uncovered state
     * as current, and that state is returned.
     */
    public final int popState() {
        this.onStateChanged(this.stateStack[this.stateStackTop], this.stateStack[--this.stateStackTop]);
        return this.stateStack[this.stateStackTop];
    }
    
    public final int getState() {
        return this.stateStack[this.stateStackTop];
    }
    
    /**
     * Acts on each transition by its new state. Loading states queue the events they need, and
     * menu states choose a page with setState based on the state they came from. Some cases call
     * popState or pushState themselves, so this method can run again before it returns.
     */
    public final void onStateChanged(final int oldState, final int newState) {
        System.out.println(new StringBuffer().append("oldState=").append(oldState).append(" newState=").append(newState).toString());
        switch (newState) {
            // Main load. Text (0) is queued before the tag lookups (8) that read textTable. Event
            // 1 resets the slot arrays, pendingText and the score table, so it is queued before
            // loadSettings (7) and loadProgress (6) run.
            case 1: {
                if (isOperatorCommunity()) {
                    this.enqueueEvent(5);
                }
                this.enqueueEvent(9);
                this.enqueueEvent(1);
                this.enqueueEvent(2);
                this.enqueueEvent(7);
                this.enqueueEvent(6);
                this.enqueueEvent(0);
                this.enqueueEvent(8);
                this.enqueueEvent(3);
                this.enqueueEvent(4);
                break;
            }
            // Both reload text, tags and init step 4; when they finish, 11 opens menu page 7 and
            // 12 opens page 1.
            case 11:
            case 12: {
                this.enqueueEvent(0);
                this.enqueueEvent(8);
                this.enqueueEvent(4);
                break;
            }
            case 2: {
                leftSoftKey = null;
                rightSoftKey = null;
                break;
            }
            // Resets the session and releases results, and calls stopCurrent when coming from
            // gameplay or the pause menu. It then queues init step 4.
            case 3: {
                reset();
                resetScene();
                releaseResults();
                if (oldState == 9 || oldState == 7) {
                    stopCurrent();
                }
                leftSoftKey = null;
                rightSoftKey = null;
                this.enqueueEvent(4);
                break;
            }
            case 4: {
                leftSoftKey = null;
                rightSoftKey = null;
                this.enqueueEvent(4);
                break;
            }
            // Page choice by the state left: from 2 the current page stays; from 6 page 5 opens;
            // from 3 play(0, 1) runs and page 5 opens. From 1, page 0 opens when a language is
            // still needed and page 1 otherwise; 11 opens page 7, 12 opens page 1, and 13 restores
            // the saved page.
            case 5: {
                if (oldState == 2) {
                    break;
                }
                if (oldState == 6) {
                    setState(5);
                    break;
                }
                if (oldState == 3) {
                    play(0, 1);
                    setState(5);
                    break;
                }
                if (oldState == 1) {
                    this.logoImage = null;
                    // With no language chosen and no choice offered, language 0 is set, so the
                    // next test fails and page 1 opens instead of page 0.
                    if (isMultiLanguage() && languageIndex == -1 && !offersLanguageChoice()) {
                        setLanguage(0);
                    }
                    if (isMultiLanguage() && languageIndex == -1) {
                        setState(0);
                        break;
                    }
                    setState(1);
                    break;
                }
                else {
                    if (oldState == 11) {
                        setState(7);
                        break;
                    }
                    if (oldState == 12) {
                        setState(1);
                        break;
                    }
                    if (oldState == 13) {
                        System.out.println("oldState");
                        setState(this.savedScreenId);
                        break;
                    }
                    break;
                }
            }
            // Entered after state 4's load. For an operator community with an unmodified score,
            // two specific community codes show dialog 43 and submit the score at once, and any
            // other community opens page 43. In every other case page 11 opens.
            case 6: {
                if (oldState == 13) {
                    // back from the pause splash to its page: the score is not submitted again
                    setState(this.savedScreenId);
                    break;
                }
                if (isOperatorCommunity() && !modified) {
                    if (getOperatorCommunity().equals("SPR") || getOperatorCommunity().equals("NXT")) {
                        showDialog(43, 5);
                        submitScore(score);
                        break;
                    }
                    setState(43);
                    break;
                }
                else {
                    setState(11);
                    break;
                }
            }
            // Pause splash: opens page 2, the single-entry page that createState builds for state
            // 13.
            case 13: {
                System.out.println("GameState.PAUSE_SPLASH");
                setState(2);
                break;
            }
            // Coming from the chapter load, the menu is popped at once and remembered in
            // menuAfterLoad. Coming from gameplay, it calls stopCurrent and opens page 40. From
            // any other state nothing changes.
            case 7: {
                if (oldState != 9 && oldState != 10) {
                    break;
                }
                if (oldState == 10) {
                    this.menuAfterLoad = true;
                    this.popState();
                    break;
                }
                if (oldState == 9) {
                    stopCurrent();
                }
                setState(40);
                break;
            }
            // Entered fresh, it clears the previous chapter and queues events 10 to 14. Returning
            // from a deferred pause menu (7), it keeps the queue that is already running.
            case 10: {
                if (oldState != 7) {
                    clearState();
                    pop();
                    release();
                    releaseResults();
                    this.enqueueEvent(10);
                    this.enqueueEvent(11);
                    this.enqueueEvent(12);
                    this.enqueueEvent(13);
                    this.enqueueEvent(14);
                }
                stop(0);
                leftSoftKey = null;
                rightSoftKey = null;
                break;
            }
            case 9: {
                if (oldState == 10 && this.menuAfterLoad) {
                    System.out.println(new StringBuffer().append("GameState.GAME=").append(this.menuAfterLoad).toString());
                    this.menuAfterLoad = false;
                    // the chapter starts under the menu that was asked for while it loaded
                    restart();
                    this.pushState(7);
                    return;
                }
                setPlaySoftKeys();
                // the key that closed the menu does not act in play
                onPauseTask();
                // Only a finished chapter load restarts play; coming back from the pause menu
                // resumes instead.
                if (oldState == 10) {
                    restart();
                    break;
                }
                break;
            }
            // Results tally for a finished chapter.
            case 8: {
                if (oldState == 13) {
                    // the splash took the tally's soft keys
                    restoreSoftKeys();
                    break;
                }
                // the menu labels, released for play, are back for a pause splash over the tally
                labels = loadText(1);
                startResults();
                commitPending();
                // Keeps the best score for each chapter slot.
                if (getSlot(GameScreen.getChapter()) < getScore()) {
                    setSlot(GameScreen.getChapter(), getScore());
                }
                // Chapters run 0 to 8: finishing chapter 8 wraps to 0 and marks the last one done,
                // while finishing chapter 3 moves to 4.
                final boolean lastLevelDone = GameScreen.getChapter() + 1 >= 9;
                if (lastLevelDone) {
                    GameScreen.setChapter(0);
                }
                else {
                    GameScreen.setChapter(GameScreen.getChapter() + 1);
                }
                GameScreen.setCheckpoint(0);
                // Raises unlocked to the chapter just reached; it never lowers it.
                if (GameScreen.getChapter() > GameScreen.getUnlocked()) {
                    GameScreen.setUnlocked(GameScreen.getChapter());
                }
                // For operator communities, an unmodified run posts the sum of all slots under the
                // nickname. Otherwise that sum is recorded under pendingText, and only after the
                // last chapter. In both cases pendingText is cleared once the last chapter is
                // done.
                if (isOperatorCommunity()) {
                    if (!modified) {
                        setScore(getNickname(false), sumSlots());
                    }
                    if (lastLevelDone) {
                        this.pendingText = new char[0];
                    }
                }
                else if (lastLevelDone) {
                    setScore(this.pendingText, sumSlots());
                    this.pendingText = new char[0];
                }
                // Saved after the chapter advance, so a restart resumes at the next chapter.
                this.storeProgress(-1);
                break;
            }
        }
    }
    
    /**
     * Appends one event id. The first id after the queue empties starts a fresh 10-slot buffer and
     * resets eventTotal, so progress counts only the current batch.
     */
    public final void enqueueEvent(final int eventId) {
        this.progressLocked = false;
        if (this.queueCount == 0) {
            this.eventQueue = new int[10];
            this.queueHead = 0;
            this.eventTotal = 0;
        }
        int length = this.eventQueue.length;
        if (this.queueCount == length) {
            // Grow the ring buffer, unrolling it so the head lands at index 0
            final int tailCount = length - this.queueHead;
            // Example: 10 full slots with head 7 move slots 7 to 9 to 0 to 2 and slots 0 to 6 to 3
            // to 9; the new id then lands at index 10 of the 20-slot array.
            final int[] grown = new int[length + 10];
            System.arraycopy(this.eventQueue, this.queueHead, grown, 0, tailCount);
            System.arraycopy(this.eventQueue, 0, grown, tailCount, this.queueHead);
            this.eventQueue = grown;
            this.queueHead = 0;
            length += 10;
        }
        // The tail index wraps: with head 8, count 3 and length 10, the id is stored in slot 1.
        this.eventQueue[(this.queueHead + this.queueCount) % length] = eventId;
        ++this.queueCount;
        // eventTotal counts every id enqueued in this batch, repeats included.
        ++this.eventTotal;
    }
    
    /**
     * Returns load progress in 20.12 fixed point, where 4096 means complete, or -4096 when no
     * batch is active.
     */
    public final int getProgress() {
        if (this.eventTotal == 0) {
            return -4096;
        }
        // Fraction of processed events in 20.12 fixed point
        final int fraction = FixedMath.divide(this.eventTotal - this.queueCount << 12, this.eventTotal << 12);
        // Example: 10 events with 4 still queued gives 6/10, about 2458.
        if (this.eventProgressBase == 0) {
            return fraction;
        }
        if (this.progressLocked) {
            return this.eventProgressBase;
        }
        // Maps the fraction into the range from eventProgressBase up to 4096: a base of 1024 and a
        // fraction of 2048 give 1024 + 3072/2 = 2560.
        return this.eventProgressBase + FixedMath.multiply(4096 - this.eventProgressBase, fraction);
    }
    
    /**
     * Runs one load event and returns false only when a delegated init or loadStep fails. Ids
     * without a case, other than 5, do nothing and succeed.
     */
    public final boolean loadResources(final int eventId) {
        boolean loaded = true;
        switch (eventId) {
            default: {
                if (eventId == 5) {
                    activate();
                    break;
                }
                break;
            }
            case 8: {
                // Reads the soft key and scroll-marker labels from textTable, which event 0 must
                // have filled first; several of these tags share the same text entry.
                this.playTag = getTextAtTag(26, this.textTable, 0);
                this.deleteTag = getTextAtTag(29, this.textTable, 0);
                this.helpTag = getTextAtTag(26, this.textTable, 0);
                this.startTag = getTextAtTag(26, this.textTable, 0);
                this.exitTag = getTextAtTag(27, this.textTable, 0);
                this.retryTag = getTextAtTag(27, this.textTable, 0);
                this.menuTag = getTextAtTag(30, this.textTable, 0);
                this.quitTag = getTextAtTag(28, this.textTable, 0);
                this.soundTag = getTextAtTag(26, this.textTable, 0);
                this.scoreTag = getTextAtTag(27, this.textTable, 0);
                this.moreAboveText = getTextAtTag(31, this.textTable, 0);
                this.moreBelowText = getTextAtTag(32, this.textTable, 0);
                break;
            }
            case 0: {
                this.textTable = loadText(0);
                break;
            }
            case 6: {
                loadProgress();
                break;
            }
            case 7: {
                loadSettings();
                break;
            }
            case 2:
            case 4: {
                loaded = init(eventId);
                break;
            }
            case 3: {
                // Pairs of path and MIME type give 13 sounds, each stored at index i/2. An entry
                // with an empty path is skipped, as is any sound already loaded, so running this
                // event again loads only what is missing.
                final String[] soundFiles = { "/menu.mid", "audio/midi", "/btime.amr", "audio/amr", "/btimerev.amr", "audio/amr", "/lift.amr", "audio/amr", "/explosion.amr", "audio/amr", "/shot.mid", "audio/midi", "/switch.amr", "audio/amr", "/fall.amr", "audio/amr", "/electrical.amr", "audio/amr", "/muzak.mid", "audio/midi", "", "audio/midi", "/slash.mid", "audio/midi", "/squeak.amr", "audio/amr" };
                initSounds(soundFiles.length / 2, soundFiles.length / 2);
                for (int i = 0; i < soundFiles.length; i += 2) {
                    if (soundFiles[i] != "" && !isLoaded(i / 2)) {
                        loadResource(soundFiles[i], soundFiles[i + 1], i / 2);
                    }
                }
                break;
            }
            // Chapter load steps queued by state 10.
            case 10:
            case 11:
            case 12:
            case 13:
            case 14: {
                loaded = loadStep(eventId);
                break;
            }
            case 1: {
                // Sets up core objects and defaults; the events queued after it in state 1 load
                // settings and progress on top of these.
                this.random = new Random(System.currentTimeMillis());
                this.splashImage = ResourceLoader.loadImage("/splash.png");
                this.menuBackImage = ResourceLoader.loadImage("/menuBack.png");
                loadLevel(null);
                final Image[] fadeImages = new Image[3];
                for (int j = 0; j < fadeImages.length; ++j) {
                    // Three 120 by 160 images whose colour has (j+1)*128/3 in the top byte: 42, 85
                    // and 128.
                    fadeImages[j] = SpriteSheet.createSolidImage((j + 1) * 128 / fadeImages.length << 24, 120, 160);
                }
                this.fadeImages = fadeImages;
                initState();
                this.pendingText = new char[0];
                slotValues = new int[9];
                slotFlags = new boolean[9];
                initFlags();
                // Defaults: sound off, language -1 (none chosen, which state 5 checks), and both
                // pending scores at -1.
                setSoundOn(false);
                registerCommand("#3000");
                pendingScore = -1;
                nextScore = -1;
                setLanguage(-1);
                initKeypad();
                maxTextLength = 8;
                playerNames = new char[10][];
                scoreValues = new int[10];
                // Seeds ten placeholder scores, from 7000 down to 500, when countNames finds no
                // names.
                if (countNames() == 0) {
                    insertScore("AAA".toCharArray(), 7000);
                    insertScore("BBB".toCharArray(), 6000);
                    insertScore("CCC".toCharArray(), 5000);
                    insertScore("DDDD".toCharArray(), 4000);
                    insertScore("EEE".toCharArray(), 3000);
                    insertScore("FFF".toCharArray(), 2500);
                    insertScore("CCC".toCharArray(), 2000);
                    insertScore("GGGG".toCharArray(), 1500);
                    insertScore("HHHHH".toCharArray(), 900);
                    insertScore("IIIII".toCharArray(), 500);
                    break;
                }
                break;
            }
            case 9: {
                loadLanguages();
                this.loadFonts();
                // Assigns one font object both to the field declared in GameLoop and to this
                // class's field of the same name, which hides it.
                this.font = (((GameLoop)this).font = new GraphicFont(72));
                this.numberFont = new GraphicFont(73);
                break;
            }
        }
        return loaded;
    }
    
    /**
     * Builds the page for screenId from the current state. States 1 and 3 to 6 get the menu, 7 and
     * 10 the pause menu, and 13 a one-entry splash page. Each result is passed to layoutMenu with
     * the current page type.
     */
    public final FrameSequence createState(final int screenId, final int previousScreenId) {
        FrameSequence frameSequence = null;
        final int gameState = this.getState();
        final int stateId = this.state.getPageType();
        if (gameState == 1 || gameState == 3 || gameState == 4 || gameState == 5 || gameState == 6) {
            frameSequence = buildMenu(screenId);
        }
        else if (gameState == 7 || gameState == 10) {
            frameSequence = buildPauseMenu(screenId);
        }
        else if (gameState == 13) {
            beginState(2, -3, getTextAtTag(2, this.textTable, 0), -3, -3, null, null);
            addPendingEntry(2, 0, getTextAtTag(44, labels, 1), null, -1);
            frameSequence = commitState(2);
        }
        layoutMenu(frameSequence, stateId);
        return frameSequence;
    }
    
    /**
     * Routes a chosen entry to the current state's handler. In the pause splash, any entry pops
     * back to the state beneath, which restores its page through onStateChanged.
     */
    public final void onEntryChosen(final FrameSequence frameSequence, final int screen) {
        final int state = this.getState();
        if (state == 5 || state == 6) {
            onMenuSelect(frameSequence, screen);
        }
        else if (state == 7) {
            onPauseMenuSelect(frameSequence, screen);
        }
        else if (state == 13) {
            System.out.println("menuItemPressed=");
            this.popState();
            // After the pop, play(0, 1) runs unless the restored screen is 4 or 1.
            if (screenId != 4 && screenId != 1) {
                play(0, 1);
            }
        }
    }
    
    /**
     * Timeouts, and animation ticks below, are forwarded only in menu states 5 and 6.
     */
    public final void onScreenTimeout(final FrameSequence frameSequence, final int screen) {
        final int state = this.getState();
        if (state == 5 || state == 6) {
            onMenuTimeout(screen);
        }
    }
    
    public final void onAnimTick(final FrameSequence frameSequence, final int screen) {
        final int state = this.getState();
        if (state == 5 || state == 6) {
            onMenuTick(screen);
        }
    }
    
    /**
     * Soft keys go to the main menu handler in states 5 and 6 and to the pause handler in state 7.
     */
    public final void onSoftKey(final FrameSequence frameSequence, final int screen, final Object value) {
        final int state = this.getState();
        if (state == 5 || state == 6) {
            onMenuAction(frameSequence, screen, value);
        }
        else if (state == 7) {
            onPauseMenuAction(screen, value);
        }
    }
    
    /**
     * Maps font ids 72 and 73 to their resource paths; event 9 calls this before creating the
     * GraphicFont objects for those ids.
     */
    public final void loadFonts() {
        System.out.println(new StringBuffer().append("toFixedPoint( '2' )=").append(FixedMath.parseFixed("2")).toString());
        GraphicFont.registerOverload(new int[] { 72 }, "/PROPORTIONAL_PLAIN_LARGE");
        GraphicFont.registerOverload(new int[] { 73 }, "/PROPORTIONAL_NUMBERS_LARGE");
    }
    
    /**
     * Translates action 14 to 5, 15 to 2, 16 to 8, 17 to 4 and 18 to 6, and any other action to
     * -1. On screens 20, 26 and 27 of state 5, no action is translated.
     */
    public final int aliasOf(final int action) {
        int alias = -1;
        final int state = this.getState();
        if (state != 5 || (state == 5 && screenId != 20 && screenId != 27 && screenId != 26)) {
            switch (action) {
                case 14: {
                    alias = 5;
                    break;
                }
                case 18: {
                    alias = 6;
                    break;
                }
                case 17: {
                    alias = 4;
                    break;
                }
                case 16: {
                    alias = 8;
                    break;
                }
                case 15: {
                    alias = 2;
                    break;
                }
            }
        }
        return alias;
    }
    
    /**
     * Every character draws the same frame 6 of hudSheet, centred on a box whose width and height
     * are read from the frame table entry 42 shorts in.
     */
    public final void drawGlyph(final Graphics graphics, final GraphicFont graphicFont, final char ch, final int x, final int y) {
        final short[] data;
        final int offset = SpriteSheet.frameTableOffset(data = hudSheet.getData()) + 42;
        final int glyphWidth = data[offset + 2];
        final int glyphHeight = data[offset + 3];
        hudSheet.drawFrame(graphics, 6, -1, x + (glyphWidth >> 1), y + (glyphHeight >> 1));
    }
    
    /**
     * Reads the same width field that drawGlyph uses, so every character advances by the same
     * amount.
     */
    public final int getGlyphWidth(final char ch) {
        final short[] data = hudSheet.getData();
        return data[SpriteSheet.frameTableOffset(data) + 42 + 2];
    }
    
    /**
     * Top of the soft key strip: one font line plus one pixel above the bottom of the screen.
     */
    public final int getContentHeight() {
        return height - this.font.getHeight() - 1;
    }
    
    /**
     * Each soft key box is a quarter of the width and hangs half off-screen. At width 240 the left
     * box starts at -30 with its label centred at 15, and the right box starts at 210 with its
     * label centred at 225; anchor 17 is TOP|HCENTER.
     */
    public final void drawSoftKeys(final Graphics graphics, char[] leftText, char[] rightText) {
        final int y = this.getContentHeight();
        // During gameplay the soft key labels are shown on opposite sides
        if (this.getState() == 9) {
            final char[] swap = leftText;
            leftText = rightText;
            rightText = swap;
        }
        graphics.setColor(16777215);
        if (leftText != null) {
            drawBox(graphics, -width >> 3, y, width >> 2, expandedItemHeight() - 9, false);
            this.font.drawChars(graphics, leftText, 0, leftText.length, width >> 4, y + 3, 17);
        }
        if (rightText != null) {
            drawBox(graphics, width - (width >> 2) + (width >> 3), y, width >> 2, expandedItemHeight(), false);
            this.font.drawChars(graphics, rightText, 0, rightText.length, width - (width >> 4), y + 3, 17);
        }
    }
    
    /**
     * Reads the MIDlet-Version attribute from the application descriptor, falling back to ?.?.?
     * when it is absent.
     */
    public final String getAppVersion() {
        String s;
        if ((s = Gamelet.getInstance().getAppProperty("MIDlet-Version")) == null) {
            s = "?.?.?";
        }
        return s;
    }
    
    /**
     * Same pattern for MIDlet-Vendor, and below for MIDlet-Name, with ?? as the fallback.
     */
    public final String getAppVendor() {
        String s;
        if ((s = Gamelet.getInstance().getAppProperty("MIDlet-Vendor")) == null) {
            s = "??";
        }
        return s;
    }
    
    public final String getAppName() {
        String s;
        if ((s = Gamelet.getInstance().getAppProperty("MIDlet-Name")) == null) {
            s = "??";
        }
        return s;
    }
    
    public final char[][] getMessages() {
        return this.textTable;
    }
    
    public final GraphicFont getFont() {
        return this.font;
    }
    
    public final GraphicFont getNumberFont() {
        return this.numberFont;
    }
    
    /**
     * The tag getters return the labels that event 8 loaded; they are null until that event has
     * run.
     */
    public final Object getDeleteTag() {
        return this.deleteTag;
    }
    
    public final Object getRetryTag() {
        return this.retryTag;
    }
    
    public final Object getExitTag() {
        return this.exitTag;
    }
    
    public final Object getPlayTag() {
        return this.playTag;
    }
    
    public final Object getHelpTag() {
        return this.helpTag;
    }
    
    public final Object getStartTag() {
        return this.startTag;
    }
    
    public final Object getMenuTag() {
        return this.menuTag;
    }
    
    public final char[] getPendingText() {
        return this.pendingText;
    }
    
    public final void setPendingText(final char[] pendingText) {
        this.pendingText = pendingText;
    }
    
    public final Object getQuitTag() {
        return this.quitTag;
    }
    
    public final Object getSoundTag() {
        return this.soundTag;
    }
    
    public final Object getScoreTag() {
        return this.scoreTag;
    }
    
    public final char[] getMoreBelowChars() {
        return this.moreBelowText;
    }
    
    public final char[] getMoreAboveChars() {
        return this.moreAboveText;
    }
    
    /**
     * The background is the splash image loaded by event 1; setBackground can replace it.
     */
    public final Image getBackground() {
        return this.splashImage;
    }
    
    public final void setBackground(final Image splashImage) {
        this.splashImage = splashImage;
    }
    
    public final Image getOverlay() {
        return this.menuBackImage;
    }
    
    public final Random getRandom() {
        return this.random;
    }
    
    /**
     * A 20-pixel square in each bottom corner presses key -6 on the left or -7 on the right.
     */
    public final void pointerPressed(final int x, final int y) {
        if (x >= 0 && x <= 20 && y <= this.getHeight() && y >= this.getHeight() - 20) {
            keyPressed(-6);
        }
        else if (x >= this.getWidth() - 20 && x <= this.getWidth() && y <= this.getHeight() && y >= this.getHeight() - 20) {
            keyPressed(-7);
        }
        // Map touches on the on-screen keypad to number key codes
        if (this.getState() == 5 && state.getPageType() == -4) {
            if (x >= 20 && x <= 80 && y >= 100 && y <= 120) {
                keyPressed(KEY_NUM1);
            }
            else if (x >= 90 && x <= 150 && y >= 100 && y <= 120) {
                keyPressed(KEY_NUM2);
            }
            else if (x >= 160 && x <= 220 && y >= 100 && y <= 120) {
                keyPressed(KEY_NUM3);
            }
            else if (x >= 20 && x <= 80 && y >= 130 && y <= 150) {
                keyPressed(KEY_NUM4);
            }
            else if (x >= 90 && x <= 150 && y >= 130 && y <= 150) {
                keyPressed(KEY_NUM5);
            }
            else if (x >= 160 && x <= 220 && y >= 130 && y <= 150) {
                keyPressed(KEY_NUM6);
            }
            else if (x >= 20 && x <= 80 && y >= 160 && y <= 180) {
                keyPressed(KEY_NUM7);
            }
            else if (x >= 90 && x <= 150 && y >= 160 && y <= 180) {
                keyPressed(KEY_NUM8);
            }
            else if (x >= 160 && x <= 220 && y >= 160 && y <= 180) {
                keyPressed(KEY_NUM9);
            }
            else if (x >= 20 && x <= 80 && y >= 190 && y <= 210) {
                keyPressed(KEY_STAR);
            }
            else if (x >= 90 && x <= 150 && y >= 190 && y <= 210) {
                keyPressed(KEY_NUM0);
            }
            else if (x >= 160 && x <= 220 && y >= 190 && y <= 210) {
                keyPressed(KEY_POUND);
            }
        }
    }
    
    /**
     * Mirrors pointerPressed with keyReleased, so a touch lifted inside the box it pressed
     * releases that same key; lifting elsewhere releases a different key or none.
     */
    public final void pointerReleased(final int x, final int y) {
        if (x >= 0 && x <= 20 && y <= this.getHeight() && y >= this.getHeight() - 20) {
            keyReleased(-6);
        }
        else if (x >= this.getWidth() - 20 && x <= this.getWidth() && y <= this.getHeight() && y >= this.getHeight() - 20) {
            keyReleased(-7);
        }
        if (this.getState() == 5 && state.getPageType() == -4) {
            if (x >= 20 && x <= 80 && y >= 100 && y <= 120) {
                keyReleased(KEY_NUM1);
            }
            else if (x >= 90 && x <= 150 && y >= 100 && y <= 120) {
                keyReleased(KEY_NUM2);
            }
            else if (x >= 160 && x <= 220 && y >= 100 && y <= 120) {
                keyReleased(KEY_NUM3);
            }
            else if (x >= 20 && x <= 80 && y >= 130 && y <= 150) {
                keyReleased(KEY_NUM4);
            }
            else if (x >= 90 && x <= 150 && y >= 130 && y <= 150) {
                keyReleased(KEY_NUM5);
            }
            else if (x >= 160 && x <= 220 && y >= 130 && y <= 150) {
                keyReleased(KEY_NUM6);
            }
            else if (x >= 20 && x <= 80 && y >= 160 && y <= 180) {
                keyReleased(KEY_NUM7);
            }
            else if (x >= 90 && x <= 150 && y >= 160 && y <= 180) {
                keyReleased(KEY_NUM8);
            }
            else if (x >= 160 && x <= 220 && y >= 160 && y <= 180) {
                keyReleased(KEY_NUM9);
            }
            else if (x >= 20 && x <= 80 && y >= 190 && y <= 210) {
                keyReleased(KEY_STAR);
            }
            else if (x >= 90 && x <= 150 && y >= 190 && y <= 210) {
                keyReleased(KEY_NUM0);
            }
            else if (x >= 160 && x <= 220 && y >= 190 && y <= 210) {
                keyReleased(KEY_POUND);
            }
        }
    }
}
