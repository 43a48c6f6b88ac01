/*
 * Builds the front-end menu screens from numeric screen IDs and turns each screen's selections,
 * soft keys, timer ticks and time limits into moves to other screens. Every screen is built the
 * same way: beginState sets the title, the soft keys and their targets, addPendingEntry adds
 * entries that each carry a value and an optional target screen, and commitState returns the
 * finished FrameSequence, on which a tick, a time limit or the cursor may then be set. The event
 * handlers read the cursor value and call setState, replaceState or setTransition. Several screens
 * share fields such as countdown, showPrompt, selectedLevel, selectedIndex and the wait-dialog
 * pair dialogRequest and returnScreen. Screens 23 to 45 are built and handled only when
 * isOperatorCommunity() is true, and their content often branches on the community code. A local
 * score table is kept by insertScore and shown through formatEntry, and every text read from
 * labels needs an earlier init call with a step other than 2.
 */
package unnamed;

import com.ixtatec.game.Gamelet;

import javax.microedition.lcdui.Image;

/**
 * Front-end menu screen. Builds the menu state for each screen ID and routes
 * the selections, key presses, timer ticks and soft-key actions of those
 * screens to the next state.
 */
public abstract class MenuScreen extends GameScreen {
    /* ---- score table ---- */
    /** Score table paired with {@link #playerNames}. */
    public int[] scoreValues;
    /** Name table for {@link #formatEntry}. */
    public char[][] playerNames;
    /** Most recently submitted score ({@code -1} once reset). */
    public int score;
    /** Rank of the most recently inserted score, or {@code -1}. */
    public int rank;

    /* ---- menu state ---- */
    /** Localized strings for the menu, read via {@code getTextAtTag}. */
    public char[][] labels;
    /** Splash image shown until the first attract screen is built. */
    public Image licensorImage;
    /** Toggled on every timer tick of the attract screens. */
    public boolean showPrompt;
    /** The request the wait dialog waits for, by a screen id that stands for it. */
    public int dialogRequest;
    /** Screen to return to from the wait dialog. */
    private int returnScreen;
    /** Countdown ticks remaining on the sound prompt. */
    private int countdown;
    /** Rating picked on the rating screen. */
    public int selectedIndex;
    /** Formatted detail text for the community result screen. */
    public char[][] details;
    /** Set while the main menu still has to reset its transition. */
    public boolean pendingRefresh;
    /** Set while the unused loading splash (state 2) runs. */
    public boolean progressActive;

    /* ---- per-load resources ---- */
    /** Sprite sheet for the front-end screens. */
    public SpriteSheet frontendSprites;
    /** Animator over the front-end sprite sheet. */
    public AnimPlayer frontendView;
    /** Level picked in the level picker. */
    private int selectedLevel;

    /**
     * Load the front-end resources (step 2) or the menu texts and HUD
     * (any other step).
     */
    public final boolean init(int step) {
        // Step 2 loads the splash image, registers ten command codes, arms the sound countdown and
        // loads the front-end sprite sheet. Every other step only loads the menu texts and the
        // HUD, so labels is filled only by a call with a step other than 2.
        if (step == 2) {
            licensorImage = ResourceLoader.loadImage("/licensor.png");
            // The ten codes are passed on unchanged; what they mean is up to registerCommand.
            registerCommand("#6736");
            registerCommand("#0627");
            registerCommand("#7569");
            registerCommand("#7547");
            registerCommand("#9464");
            registerCommand("#3245");
            registerCommand("#0343");
            registerCommand("#0463");
            registerCommand("#7287");
            registerCommand("#8398");
            // Screen 1 shows this number, and onMenuTick(1) lowers it on each 1000 ms tick.
            // Starting from 10, the prompt therefore answers itself on the tenth tick, about ten
            // seconds later. In this code it is reset only here.
            countdown = 10;
            SpriteSheet.clearCache();
            frontendSprites = SpriteSheet.load("/frontend.uspac", "/frontend.png", null);
            frontendView = new AnimPlayer(frontendSprites, 0, true);
        } else {
            // Texts from labels are always read with segment 1, while texts from getMessages() use
            // segment 0.
            labels = loadText(1);
            loadHud();
        }
        // Both branches end here, so the result is always true.
        return true;
    }

    /**
     * Build the menu {@link FrameSequence} for the given screen ID.
     */
    public final FrameSequence buildMenu(int screenId) {
        // Because result starts as the current state, any ID that no case builds returns the
        // current state unchanged. That covers 8 and 9, community screens while
        // isOperatorCommunity() is false, and unknown IDs.
        FrameSequence result = state;
        switch (screenId) {
        // The language list is built only on multi-language builds. Each entry's value is the
        // language index that onMenuSelect(0) hands to setLanguage.
        case 0:
            if (isMultiLanguage()) {
                beginState(0, -2, null, -2, -3, getPlayTag(), getExitTag());
                for (int i = 0; i < getLangCount(); ++i) {
                    addPendingEntry(0, i, getLanguageName(i), null, -1);
                }
                result = commitState(0);
            }
            break;

        case 1: {
            // This is the sound prompt, answered by the start and retry keys in onMenuAction(1).
            // It shows text 46 or 45 depending on the current sound setting, with the remaining
            // countdown as the argument.
            beginState(1, -3, null, -1, -1, getStartTag(), getRetryTag());
            char[][] args = new char[1][];
            args[0] = Integer.toString(countdown).toCharArray();
            if (soundOn) {
                addPendingEntry(1, 0, getTextAtTag(46, labels, 1), args, -1);
            } else {
                addPendingEntry(1, 0, getTextAtTag(45, labels, 1), args, -1);
            }
            result = commitState(1);
            // The 1000 ms tick drives onMenuTick(1), which counts down and rebuilds this screen so
            // that the number shown updates.
            result.setTickInterval(1000);
            break;
        }

        // The start sound plays only while licensorImage is still set, and the image is cleared
        // right after. The 600 ms rebuilds from onMenuTick(3) therefore never replay it; in this
        // code only init(2) sets the image again. Setting pendingRefresh makes the next main-menu
        // build call setTransition(0) once.
        case 3:
            if (soundOn && licensorImage != null) {
                play(0, 1);
            }
            licensorImage = null;
            pendingRefresh = true;
            beginState(3, -6, null, -3, -3, getHelpTag(), getExitTag());
            // showPrompt flips on every tick, so text 44 alternates with an empty entry and blinks
            // at the 600 ms tick rate.
            if (showPrompt) {
                addPendingEntry(3, 0, getTextAtTag(44, labels, 1), null, -1);
            } else {
                addPendingEntry(3, 0, "".toCharArray(), null, -1);
            }
            result = commitState(3);
            result.setTickInterval(600);
            // After 10000 ms, onMenuTimeout(3) moves on to the main menu 5, or to screen 10 in
            // demo mode. A selection on this screen does the same.
            result.setLimit(10000);
            break;

        case 4:
            // This second attract screen has an entry leading to 3, and its 2000 ms limit makes
            // onMenuTimeout(4) switch to screen 3. Screen 3 then waits 10000 ms before showing the
            // main menu.
            beginState(4, -7, null, -3, -3, getHelpTag(), getExitTag());
            if (showPrompt) {
                addPendingEntry(4, 0, getTextAtTag(44, labels, 1), null, 3);
            } else {
                addPendingEntry(4, 0, "".toCharArray(), null, 3);
            }
            result = commitState(4);
            result.setTickInterval(600);
            result.setLimit(2000);
            break;

        case 5: {
            // Screen 3 sets pendingRefresh and it is cleared here. As a result, setTransition(0)
            // runs once after each pass through screen 3, not on every main-menu rebuild.
            if (pendingRefresh) {
                pendingRefresh = false;
                setTransition(0);
            }
            beginState(5, -2, getTextAtTag(49, labels, 1), -2, 16, getPlayTag(), getQuitTag());
            // When a player name is stored (getPendingText is not empty), the menu gains value 0
            // (text 55) and level select (value 2, target 6), and value 1 gets confirmation screen
            // 18 as its target. With no name, value 1 has no target, and onMenuSelect(5) sends it
            // either to name entry 20 or, in the community while not modified, straight into play.
            boolean showScoreOpts = getPendingText().length != 0;
            if (showScoreOpts) {
                addPendingEntry(5, 0, getTextAtTag(55, labels, 1), null, -1);
                addPendingEntry(5, 1, getTextAtTag(97, labels, 1), null, 18);
            } else {
                addPendingEntry(5, 1, getTextAtTag(97, labels, 1), null, -1);
            }
            if (showScoreOpts) {
                addPendingEntry(5, 2, getTextAtTag(99, labels, 1), null, 6);
            }
            // The community entry, with value and target 36, appears only in the operator
            // community while modified is false. Its label is text 59 for SPR and NXT, 76 for CNG
            // and 80 for other codes, the same choice screen 36 uses for its title.
            if (isOperatorCommunity() && !modified) {
                if (getOperatorCommunity().equals("SPR") || getOperatorCommunity().equals("NXT")) {
                    addPendingEntry(5, 36, getTextAtTag(59, labels, 1), null, 36);
                } else if (getOperatorCommunity().equals("CNG")) {
                    addPendingEntry(5, 36, getTextAtTag(76, labels, 1), null, 36);
                } else {
                    addPendingEntry(5, 36, getTextAtTag(80, labels, 1), null, 36);
                }
            }
            if (offersLanguageChoice()) {
                isOperatorCommunity();
            }
            // The remaining entries lead to options 7, the local score list 10 (only outside the
            // community), submenu 12, award list 22 and quit confirmation 16.
            addPendingEntry(5, 3, getTextAtTag(54, labels, 1), null, 7);
            if (!isOperatorCommunity()) {
                addPendingEntry(5, 7, getTextAtTag(21, getMessages(), 0), null, 10);
            }
            addPendingEntry(5, 6, getTextAtTag(12, getMessages(), 0), null, 12);
            addPendingEntry(5, 10, getTextAtTag(129, labels, 1), null, 22);
            addPendingEntry(5, 9, getTextAtTag(13, getMessages(), 0), null, 16);
            result = commitState(5);
            break;
        }

        case 6: {
            beginState(6, -2, getTextAtTag(99, labels, 1), -2, 5, getPlayTag(), getExitTag());
            // Levels up to and including getUnlocked() show text 100 with their 1-based number;
            // later levels show text 101 with no number.
            int depth = getUnlocked();
            char[][] args = new char[1][];
            // There are nine level entries, with values 0 to 8.
            for (int i = 0; i < 9; ++i) {
                args[0] = Integer.toString(i + 1).toCharArray();
                if (i <= depth) {
                    addPendingEntry(6, i, getTextAtTag(100, labels, 1), args, -1);
                } else {
                    addPendingEntry(6, i, getTextAtTag(101, labels, 1), null, -1);
                }
            }
            result = commitState(6);
            // The cursor starts on the highest open level. A depth of 9 would point past the last
            // entry, so it is clamped to 8. For example, depth 3 opens values 0 to 3, labelled 1
            // to 4, with the cursor on 3, while depth 9 opens all nine and puts the cursor on 8.
            result.setCurrent(depth == 9 ? depth - 1 : depth);
            break;
        }

        case 7:
            offersLanguageChoice();
            // On the options screen, value 0 opens language list 17 when multi-language, and value
            // 1 toggles sound in onMenuSelect. Value 3 is added only when allowsExit agrees and
            // leads to screen 8.
            beginState(7, -2, getTextAtTag(54, labels, 1), -2, 5, getPlayTag(), getExitTag());
            if (offersLanguageChoice()) {
                addPendingEntry(7, 0, getTextAtTag(57, labels, 1), null, -1);
            }
            if (allowsExit(Gamelet.getInstance())) {
                addPendingEntry(7, 3, getTextAtTag(-1, labels, 1), null, 8);
            }
            // Label 14 shows while sound is on and 15 while it is off, so each toggle has to
            // rebuild the screen to swap the label.
            addPendingEntry(7, 1,
                    soundOn ? getTextAtTag(14, getMessages(), 0) : getTextAtTag(15, getMessages(), 0),
                    null, -1);
            result = commitState(7);
            break;

        // Nothing is built for these IDs; the current state is returned.
        case 8:
        case 9:
            break;

        // This is the local score list, with no left key and an exit key on the right leading to
        // main menu 5. onMenuSelect(10) pages through the list before leaving.
        case 10:
            result = buildList(10, null, -3, getExitTag(), 5);
            break;

        // The same list is shown with a help key on the left and no right key. On the last page,
        // onMenuSelect(11) resets score to -1 and continues the game.
        case 11:
            result = buildList(11, getHelpTag(), -2, null, -3);
            break;

        // Submenu 12 returns to the main menu, and its children 13 and 14 return to 12.
        case 12:
            result = buildSubmenu(screenId, 5);
            break;

        case 13:
        case 14:
            result = buildSubmenu(screenId, 12);
            break;

        // Text 52 receives the application name, version and vendor as its three arguments, and
        // the exit key goes back to 12.
        case 15: {
            char[][] args = new char[3][];
            args[0] = getAppName().toCharArray();
            args[1] = getAppVersion().toCharArray();
            args[2] = getAppVendor().toCharArray();
            result = buildEntry(15, -10, labels, 1, 52, args, 12);
            break;
        }

        case 16:
            // This is the quit confirmation; onMenuAction(16) ends the application on the start
            // key.
            beginState(16, -3, null, -1, 5, getStartTag(), getRetryTag());
            addPendingEntry(16, 0, getTextAtTag(51, labels, 1), null, -1);
            result = commitState(16);
            break;

        case 17:
            // This is the same language list as screen 0, but titled with text 57 and reached from
            // options. Language values run from 0 to getLangCount()-1, and onMenuSelect(17)
            // applies the choice and replaces the state with 11.
            if (isMultiLanguage()) {
                beginState(17, -2, getTextAtTag(57, labels, 1), -2, 7, getPlayTag(), getExitTag());
                for (int i = 0; i < getLangCount(); ++i) {
                    addPendingEntry(17, i, getLanguageName(i), null, -1);
                }
                // "Back" entry leading to screen 7.
                addPendingEntry(17, getLangCount() + 1, getTextAtTag(6, getMessages(), 0), null, 7);
                result = commitState(17);
            }
            break;

        case 18:
            // This screen is reached from main-menu value 1 when a name is stored. In the
            // community while not modified, start begins chapter 0 with the nickname; otherwise
            // start opens name entry 20. Retry returns to 5.
            beginState(18, -3, null, -1, 5, getStartTag(), getRetryTag());
            addPendingEntry(18, 0, getTextAtTag(98, labels, 1), null, -1);
            result = commitState(18);
            break;

        case 19: {
            // This level confirmation shows selectedLevel + 1, so picking value 2 shows 3. Start
            // plays that chapter from checkpoint 0, and retry goes back to level list 6.
            beginState(19, -3, null, -1, -1, getStartTag(), getRetryTag());
            char[][] args = new char[1][];
            args[0] = Integer.toString(selectedLevel + 1).toCharArray();
            addPendingEntry(19, 0, getTextAtTag(102, labels, 1), args, -1);
            result = commitState(19);
            break;
        }

        case 20: {
            // The entry shows inputBuffer with a trailing '_' unless isCursorHidden() is true, so
            // "AB" appears as "AB_". The padded copy is a new array, so inputBuffer itself is left
            // unchanged.
            char[] defDisplay = inputBuffer;
            if (!isCursorHidden()) {
                char[] padded = new char[defDisplay.length + 1];
                System.arraycopy(defDisplay, 0, padded, 0, defDisplay.length);
                padded[padded.length - 1] = '_';
                defDisplay = padded;
            }
            // With input, the left key is the help tag, which onMenuAction(20) treats as confirm,
            // and the right key deletes. With an empty buffer there is no left key, and the right
            // key exits to the main menu.
            boolean hasInput = inputBuffer.length != 0;
            beginState(20, -4, null, hasInput ? -1 : -3, -1,
                    hasInput ? getHelpTag() : null, hasInput ? getDeleteTag() : getExitTag());
            addPendingEntry(20, 0, getTextAtTag(48, labels, 1), null, -1);
            addPendingEntry(20, 1, defDisplay, null, -1);
            result = commitState(20);
            break;
        }

        case 21:
            // This screen is reached when saving settings or progress fails. Selecting it
            // continues to the nickname check or to screen 4, as a successful save would have.
            beginState(21, -3, null, -2, -3, getHelpTag(), getExitTag());
            addPendingEntry(21, 0, getTextAtTag(50, labels, 1), null, -1);
            result = commitState(21);
            break;

        default:
            // These IDs are built whether or not the operator community is active. The community
            // switch below has no case for them, so it leaves result untouched.
            switch (screenId) {
            case 22:
                // Each of the ten award titles leads, in order, to its own detail screen 46 to 55,
                // and the cursor starts on the first.
                beginState(22, -2, getTextAtTag(129, labels, 1), -2, 5, getPlayTag(), getExitTag());
                addPendingEntry(22, 0, getTitleAt(0), null, 46);
                addPendingEntry(22, 1, getTitleAt(1), null, 47);
                addPendingEntry(22, 2, getTitleAt(2), null, 48);
                addPendingEntry(22, 3, getTitleAt(3), null, 49);
                addPendingEntry(22, 4, getTitleAt(4), null, 50);
                addPendingEntry(22, 5, getTitleAt(5), null, 51);
                addPendingEntry(22, 6, getTitleAt(6), null, 52);
                addPendingEntry(22, 7, getTitleAt(7), null, 53);
                addPendingEntry(22, 8, getTitleAt(8), null, 54);
                addPendingEntry(22, 9, getTitleAt(9), null, 55);
                result = commitState(22);
                result.setCurrent(0);
                break;
            case 46:
            case 47:
            case 48:
            case 49:
            case 50:
            case 51:
            case 52:
            case 53:
            case 54:
            case 55:
                result = buildAwardDetail(screenId);
                break;
            default:
                break;
            }
            // Screens 23 to 45 are built only in the operator community; elsewhere these IDs keep
            // the current state.
            if (isOperatorCommunity()) {
                switch (screenId) {
                case 23:
                    result = buildDialog();
                    break;

                case 24:
                    beginState(24, -2, getTextAtTag(93, labels, 1), -1, -3, getPlayTag(), getExitTag());
                    // The first line is text 85, a space and getNickname(true). Value 0 keeps the
                    // nickname (modified false), and value 1, offered only when a stored nickname
                    // exists, sets modified.
                    addPendingEntry(24, 0,
                            new StringBuffer(String.valueOf(new String(getTextAtTag(85, labels, 1)))).append(" ")
                                    .append(new String(getNickname(true))).toString().toCharArray(), null, -1);
                    if (getNickname(false) != null && getNickname(false).length != 0) {
                        addPendingEntry(24, 1, getTextAtTag(94, labels, 1), null, -1);
                    }
                    result = commitState(24);
                    break;

                case 25:
                    // Value 0, whose label depends on the community code, leads to name entry 26.
                    // Value 1 (text 94) sets modified and goes to 4.
                    beginState(25, -2, getTextAtTag(92, labels, 1), -1, -3, getPlayTag(), getExitTag());
                    if (getOperatorCommunity().equals("SPR") || getOperatorCommunity().equals("NXT")) {
                        addPendingEntry(25, 0, getTextAtTag(61, labels, 1), null, -1);
                    } else if (getOperatorCommunity().equals("CNG")) {
                        addPendingEntry(25, 0, getTextAtTag(79, labels, 1), null, -1);
                    } else {
                        addPendingEntry(25, 0, getTextAtTag(81, labels, 1), null, -1);
                    }
                    addPendingEntry(25, 1, getTextAtTag(94, labels, 1), null, -1);
                    result = commitState(25);
                    break;

                case 26: {
                    char[] defValue;
                    // Codes other than CNG, SPR and NXT get a single name field titled 86, with
                    // the cursor on the first entry. Those three continue below to a name field
                    // plus a number field.
                    if (!getOperatorCommunity().equals("CNG") && !getOperatorCommunity().equals("SPR")
                            && !getOperatorCommunity().equals("NXT")) {
                        defValue = inputBuffer;
                        if (!isCursorHidden()) {
                            char[] padded = new char[defValue.length + 1];
                            System.arraycopy(defValue, 0, padded, 0, defValue.length);
                            padded[padded.length - 1] = '_';
                            defValue = padded;
                        }
                        beginState(26, -4, getTextAtTag(86, labels, 1), -1, -1,
                                inputBuffer.length != 0 ? getHelpTag() : null,
                                inputBuffer.length != 0 ? getDeleteTag() : getExitTag());
                        addPendingEntry(26, 1, getTextAtTag(87, labels, 1), null, -1);
                        addPendingEntry(26, 2, defValue, null, -1);
                        result = commitState(26);
                        result.setCurrent(0);
                        break;
                    }
                    // For CNG, SPR and NXT, the name keeps its '_' cursor while the number from
                    // numericBuffer is shown plain. Screen 27 swaps this, and onForwardPressed
                    // moves from here to 27.
                    defValue = inputBuffer;
                    if (!isCursorHidden()) {
                        char[] padded = new char[defValue.length + 1];
                        System.arraycopy(defValue, 0, padded, 0, defValue.length);
                        padded[padded.length - 1] = '_';
                        defValue = padded;
                    }
                    char[] displayed = numericBuffer;
                    beginState(26, -4, getTextAtTag(87, labels, 1), -1, -1,
                            inputBuffer.length != 0 ? getPlayTag() : null,
                            inputBuffer.length != 0 ? getDeleteTag() : getExitTag());
                    addPendingEntry(26, 1, getTextAtTag(87, labels, 1), null, -1);
                    if (defValue.length != 0) {
                        addPendingEntry(26, 2, defValue, null, -1);
                    } else {
                        addPendingEntry(26, 2, new char[0], null, -1);
                    }
                    addPendingEntry(26, 3, getTextAtTag(88, labels, 1), null, -1);
                    if (displayed.length != 0) {
                        addPendingEntry(26, 4, displayed, null, -1);
                    } else {
                        addPendingEntry(26, 4, new char[0], null, -1);
                    }
                    result = commitState(26);
                    break;
                }

                case 27: {
                    // The number entry exists only for CNG, SPR and NXT; any other code keeps the
                    // current state.
                    if (!getOperatorCommunity().equals("CNG") && !getOperatorCommunity().equals("SPR")
                            && !getOperatorCommunity().equals("NXT")) {
                        break;
                    }
                    char[] digits = numericBuffer;
                    // Here the number field always gets the '_' cursor and the name is shown
                    // plain, so the digits "12" appear as "12_".
                    char[] padded = new char[digits.length + 1];
                    System.arraycopy(digits, 0, padded, 0, digits.length);
                    padded[padded.length - 1] = '_';
                    char[] displayed = padded;
                    char[] defValue = inputBuffer;
                    beginState(27, -5, getTextAtTag(87, labels, 1), -1, -1,
                            numericBuffer.length != 0 ? getPlayTag() : null,
                            numericBuffer.length != 0 ? getDeleteTag() : getExitTag());
                    addPendingEntry(27, 1, getTextAtTag(87, labels, 1), null, -1);
                    if (defValue.length != 0) {
                        addPendingEntry(27, 2, defValue, null, -1);
                    } else {
                        addPendingEntry(27, 2, new char[0], null, -1);
                    }
                    addPendingEntry(27, 3, getTextAtTag(88, labels, 1), null, -1);
                    if (displayed.length != 0) {
                        addPendingEntry(27, 4, displayed, null, -1);
                    } else {
                        addPendingEntry(27, 4, new char[0], null, -1);
                    }
                    result = commitState(27);
                    result.setCurrent(3);
                    break;
                }

                case 28: {
                    // A registerCode from -39 to 0 inclusive selects the community text that
                    // onMenuTimeout also passes to onRegisterFailed (58, 78 or 82), with no
                    // target. Any other code shows caption with name entry 26 as the target. For
                    // example, -5 on CNG shows text 78, while -40 or 1 shows caption.
                    int target = 26;
                    char[] message = caption;
                    if (registerCode <= 0 && registerCode > -40) {
                        target = -1;
                        if (getOperatorCommunity().equals("SPR") || getOperatorCommunity().equals("NXT")) {
                            message = getTextAtTag(58, labels, 1);
                        } else if (getOperatorCommunity().equals("CNG")) {
                            message = getTextAtTag(78, labels, 1);
                        } else {
                            message = getTextAtTag(82, labels, 1);
                        }
                    }
                    // Only a help key is offered and there is no right key; onMenuSelect(28) goes
                    // to screen 4.
                    beginState(28, -3, null, -2, -3, getHelpTag(), null);
                    addPendingEntry(28, 0, message, null, target);
                    result = commitState(28);
                    break;
                }

                case 29:
                    // This screen is reached by cancelling the wait dialog. IPC shows text 18 from
                    // getMessages(), and a code outside SPR, NXT, CNG and IPC gets no entry at
                    // all. Selecting returns to returnScreen.
                    beginState(29, -3, null, -2, -3, getHelpTag(), null);
                    if (getOperatorCommunity().equals("SPR") || getOperatorCommunity().equals("NXT")) {
                        addPendingEntry(29, 0, getTextAtTag(110, labels, 1), null, -1);
                    } else if (getOperatorCommunity().equals("CNG")) {
                        addPendingEntry(29, 0, getTextAtTag(109, labels, 1), null, -1);
                    } else if (getOperatorCommunity().equals("IPC")) {
                        addPendingEntry(29, 0, getTextAtTag(18, getMessages(), 0), null, -1);
                    }
                    result = commitState(29);
                    break;

                case 30:
                    // caption is shown as it is, and selecting goes to screen 4.
                    beginState(30, -3, null, -2, -3, getHelpTag(), getExitTag());
                    addPendingEntry(30, 0, caption, null, -1);
                    result = commitState(30);
                    break;

                case 31:
                    // On this rating screen, IPC offers values 5 to 9 (texts 112 to 116). SPR and
                    // NXT offer 0 to 9 under title 63 (texts 117 to 126), and other codes offer 0
                    // to 9 under title 84 (texts 66 to 75). The rating sent is 10 - value, so
                    // value 0 sends 10, value 9 sends 1, and IPC's range sends 5 down to 1.
                    if (getOperatorCommunity().equals("IPC")) {
                        beginState(31, -2, getTextAtTag(84, labels, 1), -2, 36, getPlayTag(), getExitTag());
                        addPendingEntry(31, 5, getTextAtTag(112, labels, 1), null, -1);
                        addPendingEntry(31, 6, getTextAtTag(113, labels, 1), null, -1);
                        addPendingEntry(31, 7, getTextAtTag(114, labels, 1), null, -1);
                        addPendingEntry(31, 8, getTextAtTag(115, labels, 1), null, -1);
                        addPendingEntry(31, 9, getTextAtTag(116, labels, 1), null, -1);
                    } else if (!getOperatorCommunity().equals("SPR") && !getOperatorCommunity().equals("NXT")) {
                        beginState(31, -2, getTextAtTag(84, labels, 1), -2, 36, getPlayTag(), getExitTag());
                        addPendingEntry(31, 0, getTextAtTag(66, labels, 1), null, -1);
                        addPendingEntry(31, 1, getTextAtTag(67, labels, 1), null, -1);
                        addPendingEntry(31, 2, getTextAtTag(68, labels, 1), null, -1);
                        addPendingEntry(31, 3, getTextAtTag(69, labels, 1), null, -1);
                        addPendingEntry(31, 4, getTextAtTag(70, labels, 1), null, -1);
                        addPendingEntry(31, 5, getTextAtTag(71, labels, 1), null, -1);
                        addPendingEntry(31, 6, getTextAtTag(72, labels, 1), null, -1);
                        addPendingEntry(31, 7, getTextAtTag(73, labels, 1), null, -1);
                        addPendingEntry(31, 8, getTextAtTag(74, labels, 1), null, -1);
                        addPendingEntry(31, 9, getTextAtTag(75, labels, 1), null, -1);
                    } else {
                        beginState(31, -2, getTextAtTag(63, labels, 1), -2, 36, getPlayTag(), getExitTag());
                        addPendingEntry(31, 0, getTextAtTag(117, labels, 1), null, -1);
                        addPendingEntry(31, 1, getTextAtTag(118, labels, 1), null, -1);
                        addPendingEntry(31, 2, getTextAtTag(119, labels, 1), null, -1);
                        addPendingEntry(31, 3, getTextAtTag(120, labels, 1), null, -1);
                        addPendingEntry(31, 4, getTextAtTag(121, labels, 1), null, -1);
                        addPendingEntry(31, 5, getTextAtTag(122, labels, 1), null, -1);
                        addPendingEntry(31, 6, getTextAtTag(123, labels, 1), null, -1);
                        addPendingEntry(31, 7, getTextAtTag(124, labels, 1), null, -1);
                        addPendingEntry(31, 8, getTextAtTag(125, labels, 1), null, -1);
                        addPendingEntry(31, 9, getTextAtTag(126, labels, 1), null, -1);
                    }
                    result = commitState(31);
                    // For CNG, the cursor starts on value 5, in the middle of the ten entries.
                    if (getOperatorCommunity().equals("CNG")) {
                        result.setCurrent(5);
                    }
                    break;

                case 32: {
                    // selectedIndex, stored by onMenuSelect(31), picks the same text the rating
                    // screen showed. That text becomes the argument of text 111 on IPC or text 107
                    // on SPR and NXT; other codes show text 77 with no argument. A value outside
                    // the listed cases leaves args[0] null.
                    int selected = selectedIndex;
                    if (!getOperatorCommunity().equals("SPR") && !getOperatorCommunity().equals("NXT")) {
                        if (getOperatorCommunity().equals("IPC")) {
                            char[][] args = new char[1][];
                            switch (selected) {
                            case 5:
                                args[0] = getTextAtTag(112, labels, 1);
                                break;
                            case 6:
                                args[0] = getTextAtTag(113, labels, 1);
                                break;
                            case 7:
                                args[0] = getTextAtTag(114, labels, 1);
                                break;
                            case 8:
                                args[0] = getTextAtTag(115, labels, 1);
                                break;
                            case 9:
                                args[0] = getTextAtTag(116, labels, 1);
                                break;
                            default:
                                break;
                            }
                            // The left key is the sound tag, and the right exit key returns to
                            // rating screen 31; selecting goes to 36.
                            beginState(32, -3, null, -2, 31, getSoundTag(), getExitTag());
                            addPendingEntry(32, 0, getTextAtTag(111, labels, 1), args, -1);
                            result = commitState(32);
                            break;
                        }
                        beginState(32, -3, null, -2, 31, getSoundTag(), getExitTag());
                        addPendingEntry(32, 0, getTextAtTag(77, labels, 1), null, -1);
                        result = commitState(32);
                        break;
                    }
                    char[][] args = new char[1][];
                    switch (selected) {
                    case 0:
                        args[0] = getTextAtTag(117, labels, 1);
                        break;
                    case 1:
                        args[0] = getTextAtTag(118, labels, 1);
                        break;
                    case 2:
                        args[0] = getTextAtTag(119, labels, 1);
                        break;
                    case 3:
                        args[0] = getTextAtTag(120, labels, 1);
                        break;
                    case 4:
                        args[0] = getTextAtTag(121, labels, 1);
                        break;
                    case 5:
                        args[0] = getTextAtTag(122, labels, 1);
                        break;
                    case 6:
                        args[0] = getTextAtTag(123, labels, 1);
                        break;
                    case 7:
                        args[0] = getTextAtTag(124, labels, 1);
                        break;
                    case 8:
                        args[0] = getTextAtTag(125, labels, 1);
                        break;
                    case 9:
                        args[0] = getTextAtTag(126, labels, 1);
                        break;
                    default:
                        break;
                    }
                    beginState(32, -3, null, -2, 31, getSoundTag(), getExitTag());
                    addPendingEntry(32, 0, getTextAtTag(107, labels, 1), args, -1);
                    result = commitState(32);
                    break;
                }

                case 33:
                    // Screens 33 and 34 each show one message (texts 91 and 90) and return to 36
                    // when selected.
                    beginState(33, -3, null, -2, -3, getSoundTag(), getExitTag());
                    addPendingEntry(33, 0, getTextAtTag(91, labels, 1), null, -1);
                    result = commitState(33);
                    break;

                case 34:
                    beginState(34, -3, null, -2, -3, getHelpTag(), getExitTag());
                    addPendingEntry(34, 0, getTextAtTag(90, labels, 1), null, -1);
                    result = commitState(34);
                    break;

                case 35: {
                    // The leaderboard is titled 127 on IPC and 128 elsewhere. Rows come from
                    // leaderboard, with values and ranks starting at 1, and an empty board shows
                    // text 108 as value 0.
                    if (getOperatorCommunity().equals("IPC")) {
                        beginState(35, -9, getTextAtTag(127, labels, 1), -2, 36, null, getExitTag());
                    } else {
                        beginState(35, -9, getTextAtTag(128, labels, 1), -2, 36, null, getExitTag());
                    }
                    if (leaderboard.count != 0) {
                        int count = leaderboard.count;
                        for (int i = 0; i < count; ++i) {
                            addPendingEntry(35, i + 1,
                                    formatEntry(i + 1, leaderboard.names[i].toCharArray(), leaderboard.scores[i]),
                                    null, -1);
                        }
                    } else {
                        addPendingEntry(35, 0, getTextAtTag(108, labels, 1), null, -1);
                    }
                    // details holds the rank text, wrapped to the dialog width minus 6. A non-zero
                    // playerRank such as 12 becomes the argument "12" of text 95, and rank 0
                    // selects text 96 with no argument.
                    int w = getDialogWidth() - 6;
                    if (leaderboard.playerRank != 0) {
                        char[][] args = new char[1][];
                        args[0] = new StringBuffer().append(leaderboard.playerRank).toString().toCharArray();
                        details = formatMessage(getFont(), getTextAtTag(95, labels, 1), w, args);
                    } else {
                        details = formatMessage(getFont(), getTextAtTag(96, labels, 1), w, null);
                    }
                    result = commitState(35);
                    break;
                }

                case 36:
                    // This is the community menu, titled by the same code choice as the main-menu
                    // entry that opens it. Value 1 opens rating 31 and value 0 requests the
                    // leaderboard. Value 3 (SPR, NXT, CNG) requests recommendations, value 2 (SPR)
                    // opens the lobby address, and value 4 goes back to 5.
                    if (getOperatorCommunity().equals("SPR") || getOperatorCommunity().equals("NXT")) {
                        beginState(36, -2, getTextAtTag(59, labels, 1), -2, 5, getPlayTag(), getExitTag());
                    } else if (getOperatorCommunity().equals("CNG")) {
                        beginState(36, -2, getTextAtTag(76, labels, 1), -2, 5, getPlayTag(), getExitTag());
                    } else {
                        beginState(36, -2, getTextAtTag(80, labels, 1), -2, 5, getPlayTag(), getExitTag());
                    }
                    if (getOperatorCommunity().equals("IPC")) {
                        addPendingEntry(36, 0, getTextAtTag(89, labels, 1), null, -1);
                        addPendingEntry(36, 1, getTextAtTag(83, labels, 1), null, -1);
                    } else if (!getOperatorCommunity().equals("SPR") && !getOperatorCommunity().equals("NXT")) {
                        addPendingEntry(36, 0, getTextAtTag(21, getMessages(), 0), null, -1);
                        addPendingEntry(36, 1, getTextAtTag(63, labels, 1), null, -1);
                    } else {
                        addPendingEntry(36, 0, getTextAtTag(89, labels, 1), null, -1);
                        addPendingEntry(36, 1, getTextAtTag(63, labels, 1), null, -1);
                    }
                    if (getOperatorCommunity().equals("SPR") || getOperatorCommunity().equals("NXT")) {
                        addPendingEntry(36, 3, getTextAtTag(62, labels, 1), null, -1);
                        if (getOperatorCommunity().equals("SPR")) {
                            addPendingEntry(36, 2, getTextAtTag(60, labels, 1), null, -1);
                        }
                    } else if (getOperatorCommunity().equals("CNG")) {
                        addPendingEntry(36, 3, getTextAtTag(105, labels, 1), null, -1);
                    }
                    addPendingEntry(36, 4, getTextAtTag(6, getMessages(), 0), null, 5);
                    result = commitState(36);
                    break;

                case 37:
                    // Screens 37 to 39 exist only for SPR, NXT and CNG; other codes keep the
                    // current state. Selecting any of them returns to 36.
                    if (!getOperatorCommunity().equals("SPR") && !getOperatorCommunity().equals("NXT")
                            && !getOperatorCommunity().equals("CNG")) {
                        break;
                    }
                    beginState(37, -3, null, -2, -3, getHelpTag(), getExitTag());
                    addPendingEntry(37, 0, getTextAtTag(106, labels, 1), null, -1);
                    result = commitState(37);
                    break;

                case 38: {
                    if (!getOperatorCommunity().equals("SPR") && !getOperatorCommunity().equals("NXT")
                            && !getOperatorCommunity().equals("CNG")) {
                        break;
                    }
                    beginState(38, -3, getTextAtTag(62, labels, 1), -3, 36, null, getExitTag());
                    // The entry is text 64, a blank line, then the recommendations: a space before
                    // the first and a bare comma before each later one. For example, ["A", "B"]
                    // gives text 64 + "\n\n A,B". An empty array leaves just the text and the
                    // blank line.
                    StringBuffer sb = new StringBuffer();
                    sb.insert(0, getTextAtTag(64, labels, 1));
                    sb.append("\n\n");
                    for (int i = 0; i < recommendations.length; ++i) {
                        String opt = recommendations[i];
                        if (i == 0) {
                            sb.append(' ');
                        } else {
                            sb.append(',');
                        }
                        sb.append(opt);
                    }
                    char[] chars = new char[sb.length()];
                    sb.getChars(0, sb.length(), chars, 0);
                    addPendingEntry(38, 0, chars, null, -1);
                    result = commitState(38);
                    break;
                }

                case 39:
                    if (!getOperatorCommunity().equals("SPR") && !getOperatorCommunity().equals("NXT")
                            && !getOperatorCommunity().equals("CNG")) {
                        break;
                    }
                    beginState(39, -3, null, -3, 36, getHelpTag(), getExitTag());
                    addPendingEntry(39, 0, getTextAtTag(65, labels, 1), null, -1);
                    result = commitState(39);
                    break;

                case 43:
                    // On this score prompt, start opens the wait dialog for request 43 and submits
                    // score, and any other key continues the game.
                    beginState(43, -3, null, -1, -1, getStartTag(), getRetryTag());
                    addPendingEntry(43, 0, getTextAtTag(19, getMessages(), 0), null, -1);
                    result = commitState(43);
                    break;

                case 44:
                    // Screens 44 and 45 are paged messages with only a help key, and 45 shows
                    // caption, or text 17 when caption is null. onMenuSelect pages through them
                    // and continues the game after the last page.
                    beginState(44, -3, null, -2, -3, getHelpTag(), null);
                    addPendingEntry(44, 0, getTextAtTag(16, getMessages(), 0), null, -1);
                    result = commitState(44);
                    break;

                case 45:
                    beginState(45, -3, null, -2, -3, getHelpTag(), null);
                    if (caption == null) {
                        addPendingEntry(45, 0, getTextAtTag(17, labels, 1), null, -1);
                    } else {
                        addPendingEntry(45, 0, caption, null, -1);
                    }
                    result = commitState(45);
                    break;

                default:
                    break;
                }
            }
            break;
        }
        return result;
    }

    // ---------------------------------------------------------------------
    // Builders shared by several screens.
    // ---------------------------------------------------------------------

    /**
     * Build the sub-menus 12 to 14, returning to {@code selectionId}.
     */
    public final FrameSequence buildSubmenu(int screenId, int selectionId) {
        // Only IDs 12 to 14 are built. Any other ID returns null, unlike buildMenu, which keeps
        // the current state.
        FrameSequence result = null;
        switch (screenId) {
        case 12:
            // Value 1 leads to screen 14 and value 8 to screen 15, and the exit key goes back to
            // selectionId.
            beginState(screenId, -2, getTextAtTag(12, getMessages(), 0), -2, selectionId, getPlayTag(), getExitTag());
            addPendingEntry(screenId, 1, getTextAtTag(24, getMessages(), 0), null, 14);
            addPendingEntry(screenId, 8, getTextAtTag(53, labels, 1), null, 15);
            result = commitState(screenId);
            break;
        case 13: {
            result = buildEntry(screenId, -10, getMessages(), 0, -1, null, selectionId);
            break;
        }
        case 14: {
            // Screen 14 shows text 33 of getMessages(), with the menu tag as its first argument.
            result = buildItem(screenId, 33, selectionId);
            break;
        }
        default:
            break;
        }
        return result;
    }

    /**
     * Build a single-entry screen whose first argument is the menu tag.
     */
    public final FrameSequence buildItem(int screenId, int textTag, int selectionId) {
        // Two argument slots are made, but only the first is set. The cast needs getMenuTag() to
        // return a char[]; anything else throws a ClassCastException.
        char[][] args = new char[2][];
        args[0] = (char[]) getMenuTag();
        return buildEntry(screenId, -10, getMessages(), 0, textTag, args, selectionId);
    }

    /**
     * Build a screen with one text entry and an exit soft key.
     */
    public final FrameSequence buildEntry(int screenId, int pageType, char[][] messages, int segment,
            int textTag, char[][] args, int exitTarget) {
        // The screen has a single entry with value 0 and no target, no left key, and an exit key
        // on the right that leads to exitTarget.
        beginState(screenId, pageType, null, -2, exitTarget, null, getExitTag());
        addPendingEntry(screenId, 0, getTextAtTag(textTag, messages, segment), args, -1);
        return commitState(screenId);
    }

    /**
     * Build the detail screen for one of the entries 46 to 55 of screen 22.
     */
    public final FrameSequence buildAwardDetail(int screenId) {
        // IDs 46 to 55 map onto award indices 0 to 9, which is screenId - 46; for example, 49
        // shows title and detail 3. The exit key returns to award list 22.
        int sk = -1;
        switch (screenId) {
        case 46: sk = 0; break;
        case 47: sk = 1; break;
        case 48: sk = 2; break;
        case 49: sk = 3; break;
        case 50: sk = 4; break;
        case 51: sk = 5; break;
        case 52: sk = 6; break;
        case 53: sk = 7; break;
        case 54: sk = 8; break;
        case 55: sk = 9; break;
        default: break;
        }
        beginState(screenId, -3, getTitleAt(sk), -1, 22, null, getExitTag());
        addPendingEntry(screenId, 0, getDetailAt(sk), null, -1);
        return commitState(screenId);
    }

    /**
     * Build a score list screen with one row per stored score.
     */
    public final FrameSequence buildList(int screenId, Object leftKey, int leftTarget, Object rightKey,
            int rightTarget) {
        // Rows get values and rank numbers from 1 to countNames(), pairing playerNames[i] with
        // scoreValues[i]; four stored names give rows 1 to 4.
        beginState(screenId, -8, getTextAtTag(21, getMessages(), 0), leftTarget, rightTarget,
                leftKey, rightKey);
        int count = countNames();
        for (int i = 0; i < count; ++i) {
            addPendingEntry(screenId, i + 1, formatEntry(i + 1, playerNames[i], scoreValues[i]), null, -1);
        }
        return commitState(screenId);
    }

    // ---------------------------------------------------------------------
    // Lifecycle
    // ---------------------------------------------------------------------

    /** Release the menu texts, HUD, background and pending state. */
    public final void release() {
        // After this the menu texts are gone, and an init call with a step other than 2 must load
        // them again before any screen that reads labels is built.
        labels = null;
        unloadHud();
        setBackground(null);
        clearState();
    }

    /**
     * A pendingScore of -1 means there is nothing to resend. Otherwise the score goes to loader
     * with an empty string and this screen, ahead of each rating, leaderboard or recommendations
     * request.
     */
    private void sendPendingScore() {
        if (pendingScore != -1) {
            loader.requestResend(pendingScore, "", this);
        }
    }

    // ---------------------------------------------------------------------
    // Event dispatch
    // ---------------------------------------------------------------------

    /** Handle the selection of the current entry on screen {@code item}. */
    public final void onMenuSelect(FrameSequence cursor, int screenId) {
        // The cursor value is the value the selected entry was given in buildMenu. A screen with
        // no case here, or a value its case sends to break, does nothing in this method.
        int value = cursor.getCurrentValue();
        switch (screenId) {
        case 0:
            // Picking a language applies and saves it, then replaces the state with 12.
            if (isMultiLanguage()) {
                setLanguage(value);
                saveSettings(-1);
                replaceState(12);
                return;
            }
            break;
        case 3:
            // A selection on the attract screen skips it exactly as its 10000 ms limit does.
            if (isUnityDemoMode()) {
                replaceState(10);
                return;
            }
            setState(5);
            return;
        case 5:
            // Value 0 starts play through setTransition(2). Value 1 either starts play with the
            // community nickname (in the community while not modified) or opens name entry 20.
            if (value == 0) {
                setTransition(2);
                return;
            }
            if (value == 1) {
                if (isOperatorCommunity() && !modified) {
                    setPendingText(getNickname(false));
                    setTransition(2);
                    return;
                }
                setState(20);
                return;
            }
            break;
        case 6:
            // Locked levels, those above getUnlocked(), are ignored. An open level is remembered
            // in selectedLevel for confirmation screen 19, and onMenuAction(19) starts that
            // chapter.
            if (value <= getUnlocked()) {
                selectedLevel = value;
                setState(19);
                return;
            }
            break;
        case 7:
            if (isMultiLanguage() && value == 0) {
                setState(17);
                return;
            }
            // The new sound setting is saved first, and the start sound plays only when sound was
            // switched on. The cursor position is read before setState(7) rebuilds the options and
            // is restored afterwards, so the cursor stays on the sound entry whose label just
            // changed.
            if (value == 1) {
                setSoundOn(!soundOn);
                saveSettings(-1);
                if (soundOn) {
                    play(0, 1);
                }
                int currentSel = state.getCurrent();
                setState(7);
                state.setCurrent(currentSel);
                return;
            }
            break;
        case 10:
            // On a paged list, each selection shows the next page until the last one, then follows
            // the exit key's target. Screens 13 to 15 and 35 behave the same way.
            if (!isAtEnd()) {
                advancePage();
                return;
            }
            setState(cursor.getSoftKeyTarget(getExitTag()));
            return;
        case 11:
            if (!isAtEnd()) {
                advancePage();
                return;
            }
            // After the last page, score is set to -1 and the game continues.
            score = -1;
            continueGame();
            return;
        case 13:
        case 14:
        case 15:
            if (!isAtEnd()) {
                advancePage();
                return;
            }
            setState(cursor.getSoftKeyTarget(getExitTag()));
            return;
        case 17:
            // The new language is applied, screen 11 replaces this one, and then the settings are
            // saved.
            if (isMultiLanguage()) {
                setLanguage(value);
                replaceState(11);
                saveSettings(-1);
                return;
            }
            break;
        case 21:
            // This follows the same path as the end of the sound prompt. A stored nickname goes
            // straight to confirmation 24 with modified cleared; without one, the wait dialog
            // opens for a nickname request with 4 as the return screen.
            if (isOperatorCommunity()) {
                if (getNickname(false) != null && getNickname(false).length != 0) {
                    setState(24);
                    modified = false;
                    return;
                }
                showDialog(24, 4);
                loader.requestNickname(this);
                return;
            }
            setState(4);
            return;
        default:
            if (isOperatorCommunity()) {
                switch (screenId) {
                case 24:
                    // Value 0 keeps the nickname (modified false), value 1 marks it modified, and
                    // both go to 4. setScore records nothing while modified is true.
                    if (value == 0) {
                        modified = false;
                        setState(4);
                        return;
                    }
                    if (value == 1) {
                        modified = true;
                        setState(4);
                        return;
                    }
                    break;
                case 25:
                    // Value 0 opens name entry 26; any other value sets modified and goes to 4.
                    if (value == 0) {
                        setState(26);
                        return;
                    }
                    setState(4);
                    modified = true;
                    return;
                case 26:
                    // An empty name is ignored. Codes other than CNG, SPR and NXT register the
                    // name alone and wait with 4 as the return screen, while those three go on to
                    // number entry 27.
                    if (inputBuffer.length > 0) {
                        if (!getOperatorCommunity().equals("CNG") && !getOperatorCommunity().equals("SPR")
                                && !getOperatorCommunity().equals("NXT")) {
                            loader.requestRegister(new String(inputBuffer), null, this);
                            showDialog(26, 4);
                            return;
                        }
                        setState(27);
                        return;
                    }
                    break;
                case 27:
                    // Name and number are registered together, and the wait dialog keeps 27 as the
                    // return screen.
                    if (numericBuffer.length > 0) {
                        loader.requestRegister(new String(inputBuffer), new String(numericBuffer), this);
                        showDialog(27, 27);
                        return;
                    }
                    break;
                case 28:
                case 30:
                    setState(4);
                    return;
                case 29:
                    // returnScreen is the back screen recorded by the last showDialog call.
                    setState(returnScreen);
                    return;
                case 31:
                    // Any pending score is resent before the rating, and selectedIndex keeps the
                    // value for screen 32. The rating sent is 10 - value, so value 2 sends 8.
                    sendPendingScore();
                    selectedIndex = value;
                    loader.requestRating(10 - value, null, this);
                    showDialog(31, 31);
                    return;
                case 32:
                case 33:
                case 34:
                case 37:
                case 38:
                case 39:
                    setState(36);
                    return;
                case 35:
                    if (!isAtEnd()) {
                        advancePage();
                        return;
                    }
                    setState(cursor.getSoftKeyTarget(getExitTag()));
                    return;
                case 36:
                    if (value == 1) {
                        setState(31);
                        return;
                    }
                    if (value == 0) {
                        sendPendingScore();
                        // The leaderboard is requested with an empty string and 0; the wait dialog
                        // records request 35 and return screen 36.
                        loader.requestLeaderboard("", 0, this);
                        showDialog(35, 36);
                        return;
                    }
                    // For SPR, CNG and NXT, value 3 asks for recommendations and waits under
                    // request 3, with 36 as the return screen.
                    if ((getOperatorCommunity().equals("SPR") || getOperatorCommunity().equals("CNG")
                            || getOperatorCommunity().equals("NXT")) && value == 3) {
                        sendPendingScore();
                        loader.requestRecommendations(this);
                        showDialog(3, 36);
                        return;
                    }
                    if ((getOperatorCommunity().equals("SPR") || getOperatorCommunity().equals("NXT"))
                            && value == 2) {
                        // The address is the app property PCS-Game-Lobby-URI followed directly by
                        // PCS-Game-Main, with nothing between them, and it is passed to openUrl.
                        StringBuffer url = new StringBuffer();
                        url.append(Gamelet.getInstance().getAppProperty("PCS-Game-Lobby-URI"));
                        url.append(Gamelet.getInstance().getAppProperty("PCS-Game-Main"));
                        openUrl(url.toString());
                        return;
                    }
                    break;
                case 44:
                case 45:
                    // Unlike the other paged screens, the last page here continues the game
                    // instead of following the exit target; any earlier selection advances one
                    // page.
                    if (isAtEnd()) {
                        continueGame();
                        return;
                    }
                    advancePage();
                    break;
                default:
                    break;
                }
            }
            break;
        }
    }

    /** Handle the time limit of screen {@code screenId}. */
    public final void onMenuTimeout(int screenId) {
        // Only the attract screens 3 and 4 and the wait dialog 23 react to their time limits;
        // every other ID is ignored.
        switch (screenId) {
        case 3:
            if (isUnityDemoMode()) {
                replaceState(10);
                return;
            }
            setState(5);
            return;
        case 4:
            setState(3);
            return;
        default:
            if (isOperatorCommunity()) {
                switch (screenId) {
                case 23:
                    // Cancel the pending request and report it as that request's failure.
                    reloadLoader();
                    // dialogRequest decides which failure callback receives -1: leaderboard (35),
                    // recommendations (3), nickname (24), registration (26 or 27), rating (31) or
                    // score (43). Any other request ends after the loader reload alone.
                    switch (dialogRequest) {
                    case 35:
                        onLeaderboardFailed(-1);
                        return;
                    case 3:
                        onRecommendationsFailed(-1);
                        return;
                    case 24:
                        onNicknameFailed(-1, -1);
                        break;
                    case 26:
                    case 27: {
                        // A registration failure carries the same community text that screen 28
                        // shows: 58 for SPR and NXT, 78 for CNG, and 82 otherwise.
                        int tag = 82;
                        if (getOperatorCommunity().equals("SPR") || getOperatorCommunity().equals("NXT")) {
                            tag = 58;
                        } else if (getOperatorCommunity().equals("CNG")) {
                            tag = 78;
                        }
                        onRegisterFailed(-1, new String(getTextAtTag(tag, labels, 1)), -1);
                        return;
                    }
                    case 31:
                        onRateFailed(-1);
                        return;
                    case 43:
                        onScoreFailed(-1);
                        return;
                    default:
                        break;
                    }
                    break;
                default:
                    break;
                }
            }
            return;
        }
    }

    /** Timer tick for the attract screens (3, 4) and the sound prompt (1). */
    public final void onMenuTick(int id) {
        // On screens 4 and 3, each tick flips showPrompt and rebuilds the screen, which makes the
        // prompt blink.
        if (id == 4) {
            showPrompt = !showPrompt;
            buildMenu(id);
            return;
        }
        if (id == 3) {
            showPrompt = !showPrompt;
            buildMenu(id);
            return;
        }
        if (id == 1) {
            // The count drops by one per 1000 ms tick, so from 10 the tenth tick reaches 0. A
            // value below zero is treated like zero.
            countdown--;
            if (countdown <= 0) {
                // Reaching zero keeps the current sound setting and calls saveSettings. If that
                // fails, screen 21 is shown; if it succeeds, the flow continues to the nickname
                // check in the community or to screen 4.
                if (!saveSettings(-1)) {
                    setState(21);
                    return;
                }
                if (isOperatorCommunity()) {
                    if (getNickname(false) != null && getNickname(false).length != 0) {
                        setState(24);
                        modified = false;
                        return;
                    }
                    showDialog(24, 4);
                    loader.requestNickname(this);
                    return;
                }
                setState(4);
                return;
            }
            // A tick that has not reached zero only rebuilds the prompt so it shows the new count.
            buildMenu(id);
        }
    }

    /** Handle the soft key {@code skinaction} on screen {@code item}. */
    public final void onMenuAction(FrameSequence cursor, int item, Object softKey) {
        switch (item) {
        case 1: {
            // Start turns sound on and retry turns it off; any other key keeps the setting.
            // storeProgress runs first, and saveSettings runs only if it succeeds, so both must
            // return true to continue; either failure leads to screen 21.
            if (softKey == getStartTag()) {
                setSoundOn(true);
            } else if (softKey == getRetryTag()) {
                setSoundOn(false);
            }
            if (storeProgress(-1) && saveSettings(-1)) {
                if (isOperatorCommunity()) {
                    if (getNickname(false) != null && getNickname(false).length != 0) {
                        setState(24);
                        modified = false;
                        return;
                    }
                    showDialog(24, 4);
                    loader.requestNickname(this);
                    return;
                }
                setState(4);
                return;
            }
            setState(21);
            return;
        }
        // Screen 8, reached from options value 3, goes back to options on any soft key, and screen
        // 9 ignores soft keys.
        case 8:
            setState(7);
            return;
        case 9:
            return;
        case 16:
            if (softKey == getStartTag()) {
                // Start ends the application through destroyApp(true); other keys do nothing here.
                Gamelet.getInstance().destroyApp(true);
                return;
            }
            break;
        case 18:
            if (softKey == getStartTag()) {
                // In the community while not modified, start begins chapter 0 with the stored
                // nickname as the player name; otherwise it asks for a name on screen 20. Retry
                // returns to the main menu.
                if (isOperatorCommunity() && !modified) {
                    setPendingText(getNickname(false));
                    setChapter(0);
                    setCheckpoint(0);
                    replaceState(10);
                    return;
                }
                setState(20);
                return;
            }
            if (softKey == getRetryTag()) {
                setState(5);
                return;
            }
            break;
        case 19:
            if (softKey == getStartTag()) {
                // Start plays the picked level from checkpoint 0, and retry returns to the level
                // list.
                setChapter(selectedLevel);
                setCheckpoint(0);
                replaceState(10);
                return;
            }
            if (softKey == getRetryTag()) {
                setState(6);
                return;
            }
            break;
        case 20:
            // The help key confirms the name. With a non-empty buffer it resets the chapter, the
            // checkpoint and all nine slots to 0, stores the name and starts play. With an empty
            // buffer it does nothing, and buildMenu offers no left key in that case anyway.
            if (softKey == getHelpTag()) {
                if (inputBuffer.length > 0) {
                    setChapter(0);
                    setCheckpoint(0);
                    for (int i = 0; i < 9; ++i) {
                        setSlot(i, 0);
                    }
                    setPendingText(inputBuffer);
                    replaceState(10);
                    return;
                }
                break;
            }
            if (softKey == getDeleteTag()) {
                deleteChar();
                return;
            }
            if (softKey == getExitTag()) {
                setState(5);
                return;
            }
            break;
        default:
            if (isOperatorCommunity()) {
                switch (item) {
                case 23:
                    // The wait dialog's only soft key is the score tag. Pressing it cancels the
                    // request by reloading the loader and shows screen 29, whose selection returns
                    // to the screen recorded by showDialog.
                    if (softKey == getScoreTag()) {
                        reloadLoader();
                        setState(29);
                        return;
                    }
                    break;
                case 24: {
                    // Any soft key on screen 24 acts on the selected value exactly as a selection
                    // would.
                    int value = cursor.getCurrentValue();
                    if (value == 0) {
                        modified = false;
                        setState(4);
                        return;
                    }
                    if (value == 1) {
                        modified = true;
                        setState(4);
                        return;
                    }
                    break;
                }
                case 25:
                    // Only the play key acts here, following the same value rules as
                    // onMenuSelect(25).
                    if (softKey == getPlayTag()) {
                        int value = cursor.getCurrentValue();
                        if (value == 0) {
                            setState(26);
                            return;
                        }
                        modified = true;
                        setState(4);
                        return;
                    }
                    break;
                case 26:
                    // The play key follows the same code split as a selection on 26. The delete
                    // key calls deleteChar, and exit goes back to screen 25.
                    if (softKey == getPlayTag()) {
                        if (!getOperatorCommunity().equals("CNG") && !getOperatorCommunity().equals("SPR")
                                && !getOperatorCommunity().equals("NXT")) {
                            loader.requestRegister(new String(inputBuffer), null, this);
                            showDialog(26, 4);
                            return;
                        }
                        setState(27);
                        return;
                    }
                    if (softKey == getDeleteTag()) {
                        deleteChar();
                        return;
                    }
                    if (softKey == getExitTag()) {
                        setState(25);
                        return;
                    }
                    break;
                case 27:
                    if (softKey == getPlayTag()) {
                        // Play registers the name and number together, delete calls deleteDigit,
                        // and exit goes back to name entry 26.
                        loader.requestRegister(new String(inputBuffer), new String(numericBuffer), this);
                        showDialog(27, 27);
                        return;
                    }
                    if (softKey == getDeleteTag()) {
                        deleteDigit();
                        return;
                    }
                    if (softKey == getExitTag()) {
                        setState(26);
                        return;
                    }
                    break;
                case 31:
                    if (softKey == getPlayTag()) {
                        // Play sends 10 minus the highlighted value as the rating, after resending
                        // any pending score; any other key goes back to 36.
                        int value = cursor.getCurrentValue();
                        sendPendingScore();
                        loader.requestRating(10 - value, null, this);
                        showDialog(31, 31);
                        return;
                    }
                    setState(36);
                    return;
                case 43:
                    if (softKey == getStartTag()) {
                        // The wait dialog is set up for request 43, with the main menu as the
                        // return screen, before score is submitted. Any other key continues the
                        // game.
                        showDialog(43, 5);
                        submitScore(score);
                        return;
                    }
                    continueGame();
                    break;
                default:
                    break;
                }
            }
            break;
        }
    }

    /**
     * Open the wait dialog (screen 23), remembering the request it waits
     * for and the screen to go back to.
     */
    public final void showDialog(int request, int backScreen) {
        // dialogRequest tells onMenuTimeout which failure callback to fire if the 60-second limit
        // runs out, and returnScreen is where screen 29 goes after a cancel.
        dialogRequest = request;
        returnScreen = backScreen;
        setState(23);
    }

    /** Build the wait dialog, which times out after 60 seconds. */
    public final FrameSequence buildDialog() {
        // There is no left key; the right key is the score tag, which onMenuAction(23) treats as
        // cancel.
        beginState(23, -3, null, -3, -1, null, getScoreTag());
        addPendingEntry(23, 0, getTextAtTag(20, getMessages(), 0), null, -1);
        FrameSequence result = commitState(23);
        // After 60000 ms, onMenuTimeout(23) reloads the loader and reports the request as failed.
        result.setLimit(60000);
        return result;
    }

    /** Rebuild the current screen. */
    public final void onTextChanged() {
        // Rebuilding the current screen lets entry screens such as 20, 26 and 27 show the current
        // buffers.
        setState(screenId);
    }

    /** Move from the name entry (26) to the code entry (27) on CNG, SPR and NXT. */
    public final void onForwardPressed() {
        // Only the two-field registration for CNG, SPR and NXT has a number entry, so forward does
        // nothing on any other code or screen.
        if (screenId == 26 && (getOperatorCommunity().equals("CNG")
                || getOperatorCommunity().equals("SPR") || getOperatorCommunity().equals("NXT"))) {
            setState(27);
        }
    }

    /** Move from the code entry (27) back to the name entry (26) on CNG, SPR and NXT. */
    public final void onBackPressed() {
        if (screenId == 27 && (getOperatorCommunity().equals("CNG")
                || getOperatorCommunity().equals("SPR") || getOperatorCommunity().equals("NXT"))) {
            setState(26);
        }
    }

    // ---------------------------------------------------------------------
    // Score submission
    // ---------------------------------------------------------------------

    /**
     * Record a finished run. Outside the operator community the score is
     * inserted into the local table under {@code name} ("DEFAULT" if empty).
     */
    public final void setScore(char[] name, int points) {
        // While modified is true nothing is recorded, and score keeps its old value. In the
        // community only score is set, and screen 43 later submits it.
        if (!modified) {
            if (isOperatorCommunity()) {
                score = points;
                return;
            }
            // A null or empty name is stored as "DEFAULT".
            if (name == null || name.length == 0) {
                name = "DEFAULT".toCharArray();
            }
            rank = insertScore(name, points);
            score = points;
            // storeProgress is called only when the score made it into the table.
            if (rank != -1) {
                storeProgress(-1);
            }
        }
    }

    /**
     * Insert {@code points} into the score table. Returns the 1-based rank
     * of the inserted entry, or {@code -1} if the score didn't make it.
     */
    public final int insertScore(char[] name, int points) {
        int rank = -1;
        int i = 0;
        // Scores are kept in descending order, and the loop skips every slot whose score is
        // greater than or equal, so a tie lands below the older entries. For example, [500, 300,
        // 300, 100] with 300 passes slots 0 to 2, lands at index 3 with rank 4, and pushes 100 off
        // the end. A score not above any entry, or an empty table, returns -1.
        while (i < scoreValues.length) {
            if (points <= scoreValues[i]) {
                ++i;
                continue;
            }
            // shift the tail down one slot.
            System.arraycopy(playerNames, i, playerNames, i + 1, playerNames.length - i - 1);
            System.arraycopy(scoreValues, i, scoreValues, i + 1, scoreValues.length - i - 1);
            playerNames[i] = name;
            scoreValues[i] = points;
            rank = i + 1;
            break;
        }
        return rank;
    }

    // ---------------------------------------------------------------------
    // Helpers for table rendering
    // ---------------------------------------------------------------------

    /**
     * Build a score row: rank, rank label, name cut to 6 characters,
     * points label and points.
     */
    private char[] formatEntry(int rank, char[] name, int points) {
        // The rank and rank label are joined without a space, then the name cut to six characters,
        // the points label and the points follow, each after a single space. For example, rank 2,
        // "PLAYERONE" and 750 give "2" + text 104 + " PLAYER" + text 25 + " " + text 103 + " 750".
        StringBuffer sb = new StringBuffer();
        sb.append(rank);
        sb.append(getTextAtTag(104, labels, 1));
        sb.append(" ");
        sb.append(truncateName(name, 6));
        sb.append(" ");
        sb.append(getTextAtTag(103, labels, 1));
        sb.append(" ");
        sb.append(points);
        return sb.toString().toCharArray();
    }

    /**
     * Truncate a name to {@code keep} chars, appending the localized
     * ellipsis text when it was cut.
     */
    private char[] truncateName(char[] value, int keep) {
        StringBuffer sb = new StringBuffer();
        // A name longer than keep becomes its first keep characters plus text 25 of getMessages(),
        // so with keep 6 a nine-character name becomes six characters and the suffix. An empty
        // name gives an empty result.
        if (value.length > keep) {
            sb.append(value, 0, keep);
            sb.append(getTextAtTag(25, getMessages(), 0));
        } else if (value.length > 0) {
            sb.append(value, 0, value.length);
        }
        return sb.toString().toCharArray();
    }

    /** Number of non-null names in the first ten table slots. */
    public final int countNames() {
        int i = 0;
        // The count stops at the first null or at 10, whichever comes first, so playerNames needs
        // ten slots or a null within its length.
        while (i < 10 && playerNames[i] != null) {
            ++i;
        }
        return i;
    }

    // ---------------------------------------------------------------------
    // Accessors
    // ---------------------------------------------------------------------

    public final char[][] getLabels() {
        return labels;
    }

    /**
     * This returns the request ID stored by the last showDialog call, which is also what
     * onMenuTimeout switches on.
     */
    public final int getDialogRequest() {
        return dialogRequest;
    }

    public final SpriteSheet getResources() {
        return frontendSprites;
    }

    public final AnimPlayer getAnimator() {
        return frontendView;
    }

    // ---------------------------------------------------------------------
    // Abstract hooks
    // ---------------------------------------------------------------------

    /** First argument of the text on screen 15. */
    public abstract String getAppName();

    /** Second argument of the text on screen 15. */
    public abstract String getAppVersion();

    /** Third argument of the text on screen 15. */
    public abstract String getAppVendor();

    /** Set the player name. */
    public abstract void setPendingText(char[] name);

    /** Get the player name. */
    public abstract char[] getPendingText();

    public abstract Image getBackground();

    /**
     * release() calls this with null.
     */
    public abstract void setBackground(Image img);

    public abstract Image getOverlay();

    /** Used to compute the wrap width of the community result text. */
    public abstract int getDialogWidth();
}
