/*
 * Loads a chapter through a fixed series of load events, runs and paints each frame of play,
 * carries the hero and camera from scene to scene, and builds and answers the pause menu. The
 * static chapter, checkpoint and unlocked values outlive any instance, and restart() reads the
 * checkpoint to pick the scene play begins in. Each frame, updateGame runs the script, then
 * physics, objects, bullets and the camera, all with a world delta that stops while a step prompt
 * waits. A nonzero outcome ends the level by replacing the state. sweepMove clips the hero's moves
 * against tiles and objects, one axis at a time, and then fills the contacts array.
 */
package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The play screen (state 9): loads a chapter, runs and paints it, and moves
 * between its scenes; and its pause menu (state 7). Chapter, checkpoint scene
 * and highest chapter unlocked are the saved progress.
 */
public abstract class GameScreen extends ScriptRunner {
	/**
	 * The image pack indices passed to both loadImages and assignSprites and returned by
	 * getImageIndices.
	 */
	private static final int[] PACKS = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11 };
	/**
	 * Static, so they outlive any GameScreen instance; advanceLevel moves the checkpoint on with
	 * each scene.
	 */
	private static int chapter;
	private static int checkpoint;
	private static int unlocked;
	public char[][] texts;
	public int gameMode;
	public boolean showDebug;
	public Image[] fadeImages;
	private DataInputStream levelData;
	/**
	 * 0 while playing and 1 when the level is complete; any other value makes updateGame reload
	 * through state 10.
	 */
	private int outcome;
	private int keyHint;
	private int keyHintY;
	private boolean insetView;
	private boolean flipped;
	/**
	 * 0 draws no overlay; otherwise fadeImages[fade - 1] is tiled over the screen, so the value
	 * must not exceed fadeImages.length.
	 */
	private int fade;
	private int gauge;
	/**
	 * Set to -1 on restart and on a scene change. getTileAt returns 0 for negative columns, so a
	 * trigger tile can never match -1 and always counts as newly entered.
	 */
	private int heroTileX;
	private int heroTileY;
	private boolean targeting;
	/**
	 * Once it is set, only a restart from checkpoint 0 clears it, so damage taken before a
	 * checkpoint still costs the no-damage award.
	 */
	private boolean scratched;

	public static final int getChapter() {
		return chapter;
	}

	public static final void setChapter(int value) {
		chapter = value;
	}

	public static final int getCheckpoint() {
		return checkpoint;
	}

	public static final void setCheckpoint(int value) {
		checkpoint = value;
	}

	public static final int getUnlocked() {
		return unlocked;
	}

	public static final void setUnlocked(int value) {
		unlocked = value;
	}

	public final void setShowDebug(boolean on) {
		showDebug = on;
	}

	// the load events of a chapter: map, objects, script, sprites, view and texts
	public final boolean loadStep(int event) {
		// Any exception in any event gives false. Events 10, 11 and 12 read one after another from
		// the same open levelData stream, so they must run in that order, and 12 closes it.
		try {
			switch (event) {
			case 10:
				releaseBullets();
				releaseTargets();
				releaseCamera();
				releaseHero();
				releaseArrays();
				clearCode();
				hasButcher = false;
				// Chapter 0 opens /level1.dat; loadLevel leaves the stream just past the map for
				// event 11.
				levelData = ResourceLoader.openResource("/level" + (chapter + 1) + ".dat");
				return loadLevel(levelData);
			case 11:
				// The headers of every scene must be read before computeLayout, and the entries
				// only after it.
				allocateLayout(sceneCount);
				for (int s = 0; s < sceneCount; s++) {
					readHeader(levelData, s);
				}
				computeLayout();
				for (int s = 0; s < sceneCount; s++) {
					readEntries(levelData, s);
				}
				return true;
			case 12:
				// Reads the code size, then one unsigned start offset per scene. The offsets must
				// rise with the scene, because placeTrigger looks for the last one at or below an
				// instruction.
				allocateCode(levelData.readUnsignedShort());
				instOffsets = new int[sceneCount];
				for (int s = 0; s < sceneCount; s++) {
					instOffsets[s] = levelData.readUnsignedShort();
				}
				levelData.readFully(code);
				levelData.close();
				// every enabled instruction waits on its tile
				for (int pos = 0; pos < code.length; pos += opcodeLength(code[pos])) {
					if (readField(pos, 7) != 0) {
						placeTrigger(pos);
					}
				}
				return true;
			case 13:
				loadImages(PACKS);
				assignSprites(PACKS);
				loadSprites();
				allocate();
				init();
				return true;
			default:
				loadHud();
				initCamera();
				texts = loadText(2);
				return true;
			}
		} catch (Exception e) {
			return false;
		}
	}

	// marks the tile of an instruction in the attributes of its scene
	private void placeTrigger(int pos) {
		// Finds the last scene whose start offset is at or below pos: with offsets {0, 40, 90},
		// pos 55 gives scene 1. sceneIndex is swapped in because setTileBits only touches the
		// current scene, and is restored afterward.
		int scene = 0;
		while (scene + 1 < sceneCount && instOffsets[scene + 1] <= pos) {
			scene++;
		}
		int current = sceneIndex;
		sceneIndex = scene;
		setTileBits(code[pos + 1], code[pos + 2], 1, true);
		sceneIndex = current;
	}

	// play starts (or starts again) at the checkpoint scene
	public final void restart() {
		// A restart from the first scene resets everything. A later checkpoint keeps what
		// advanceLevel committed and drops only what is still pending.
		if (checkpoint == 0) {
			resetAll();
			scratched = false;
		} else {
			discardPending();
		}
		// mapX and mapY are relative to the current origin, so after this shift the checkpoint
		// scene sits at (0, 0).
		moveOrigin(mapX[checkpoint], mapY[checkpoint]);
		sceneIndex = checkpoint;
		outcome = 0;
		gameMode = 1;
		insetView = false;
		fade = 0;
		gauge = 0;
		heroTileX = -1;
		targeting = false;
		timerRunning = true;
		resetScript();
		toStart(sceneIndex, true);
		resetState();
		setMode(0);
		setBounds(getCameraBounds(sceneIndex));
		// The camera position starts on the hero, inside the bounds just set for the scene.
		setPosX(playerX);
		setPosY(playerY);
	}

	// the next scene: positions move to its origin, the hero to the object he
	// went through or to the scene's start, and the checkpoint is saved
	public final void advanceLevel() {
		// This assumes a next scene exists, which updateGame checks before calling.
		int next = sceneIndex + 1;
		int dx = mapX[next];
		int dy = mapY[next];
		// After the shift the new scene's origin is (0, 0), and every other scene and layer is
		// moved by the same number of tiles.
		moveOrigin(dx, dy);
		sceneIndex = next;
		// the characters of the new scene take the slots over
		resetObjects();
		// If an object was selected, the hero is placed at that object's position instead of the
		// scene's start tile.
		if (selectedIndex != -1) {
			setPlayerX(posX[selectedIndex]);
			setPlayerY(posY[selectedIndex] - 22529);
		} else {
			toStart(next, false);
		}
		// Re-expresses the camera centre in the new scene's units, one tile being 40960: with dx =
		// 3, a centre at 200000 becomes 200000 - 122880 = 77120.
		setPosX(getCenterX() - dx * 40960);
		setPosY(getCenterY() - dy * 40960);
		setBounds(getCameraBounds(next));
		heroTileX = -1;
		// The pending changes become permanent before the new checkpoint is stored, so a restart
		// from it keeps them.
		commitPending();
		discardPending();
		setCheckpoint(next);
		storeProgress(-1);
	}

	// the hero stands on the start tile of the scene
	private void toStart(int scene, boolean reset) {
		// x is the middle of the start tile (startX 2 gives 2 * 40960 + 20480 = 102400). y is
		// 22529 above the tile's bottom edge, the same offset advanceLevel subtracts from an
		// object's y.
		respawnAt(startX[scene] * 40960 + 20480, (startY[scene] + 1) * 40960 - 22529, reset);
	}

	public final void updateGame(int dt) {
		// The menu opens only when no script is busy, and the return skips the rest of the frame,
		// so nothing moves on.
		if (wasJustPressed(21) && !isScriptBusy()) {
			requestMenu();
			return;
		}
		// a step prompt holds the world until its key is pressed
		int worldDt = getCurrentOp() == 88 && waitTimer == -1 ? 0 : dt;
		// Cleared each frame, so a hint shows only in frames where the script sets it again during
		// updateScript.
		keyHint = -1;
		updateScript(worldDt);
		if (curOp == -1) {
			// no instruction runs: the player has the hero
			unlockInput();
		}
		// Each request is handled once. On the last scene it ends the level with outcome 1 instead
		// of advancing.
		if (isNextScene()) {
			setNextScene(false);
			if (sceneIndex + 1 < sceneCount) {
				advanceLevel();
			} else {
				setOutcome(1);
			}
		}
		stepPhysics(worldDt);
		updateObjects(worldDt);
		updateBullets(worldDt);
		// Steps camera slot 0. The inset view also steps slot 1, then selects slot 0 again so the
		// code that follows works on the main slot.
		step(worldDt);
		if (insetView) {
			selectSlot(1);
			step(worldDt);
			selectSlot(0);
		}
		if (isBulletTime()) {
			updateSelection(worldDt);
			targeting = true;
		} else if (targeting) {
			// bullet time is over: no targets are left to aim at
			targeting = false;
			for (int i = 0; i < 5; i++) {
				setTargetDirection(8, i);
			}
			clearTargets();
			focusIndex = 0;
			focused = false;
		}
		updateKeyMarker(worldDt);
		tickTimer(worldDt);
		// The hero's tile. If it carries the trigger bit 1, the script starts there, and the last
		// argument is true only on the frame the hero entered the tile.
		int tileX = playerX / 40960;
		int tileY = playerY / 40960;
		if ((getTileAt(tileX, tileY) & 1) != 0) {
			startAtTile(sceneIndex, tileX, tileY, tileX != heroTileX || tileY != heroTileY);
		}
		heroTileX = tileX;
		heroTileY = tileY;
		scratched |= energy < 100;
		if (outcome == 1) {
			// the level ends: award 0 with the last one, award 2 when the hero took no damage in it
			triggerFlag(0, chapter == 8);
			triggerFlag(2, !scratched);
			replaceState(8);
		} else if (outcome != 0) {
			// death or failure: the chapter loads again at the checkpoint
			replaceState(10);
		}
	}

	public final void paintGame(Graphics g) {
		// The screen is cleared to black first, because paintView only fills the scene clips.
		g.setClip(0, 0, width, height);
		g.setColor(0);
		g.fillRect(0, 0, width, height);
		paintView(g);
		if (insetView) {
			selectSlot(1);
			paintView(g);
			selectSlot(0);
		}
		// paintView leaves the clip on the view, so it is reset to the whole screen before the
		// overlays; fade tiles step 120 by 160, with anchor 20 meaning top-left.
		g.setClip(0, 0, width, height);
		if (fade > 0) {
			for (int y = 0; y < height; y += 160) {
				for (int x = 0; x < width; x += 120) {
					g.drawImage(fadeImages[fade - 1], x, y, 20);
				}
			}
		}
		if (isBulletTime()) {
			paintTargets(g);
		}
		paintHud(g);
		if (keyHint != -1) {
			// The key is drawn over the hero, keyHintY pixels above segY[0], in camera-relative
			// pixels.
			drawTarget(g, toPixels(playerX) - getCameraX(), toPixels(segY[0]) - getCameraY() - keyHintY, keyHint, true);
		}
		if (getCurrentOp() == 1) {
			// the bar grows while the key is held
			g.setColor(0xffffff);
			// The bar is gauge pixels wide and 5 high; its left edge is mirrored when flipped, so
			// on a 240-wide screen it starts at 33 instead of 158.
			g.fillRect(flipped ? width - 207 : 158, getContentHeight() - 8, gauge, 5);
		}
		if (showDebug) {
			drawDebug(g);
		}
		drawSoftKeys(g, (char[]) leftSoftKey, (char[]) rightSoftKey);
	}

	// the world as the active camera slot sees it: this scene and the next one
	private void paintView(Graphics g) {
		// Draws the current scene and the next one if it exists. firstLayer has sceneCount + 1
		// entries, so getFirstLayer(s + 1) is valid for the last scene too.
		for (int s = sceneIndex; s < sceneCount && s <= sceneIndex + 1; s++) {
			clipToScene(g, s);
			for (int layer = 0; getFirstLayer(s) + layer < getFirstLayer(s + 1); layer++) {
				drawLayer(g, s, layer);
			}
			paintLayer(g, s);
		}
		g.setClip(getMarginX(), getMarginY(), getViewWidth(), getViewHeight());
		// The hero is not painted while an object is selected.
		if (!hasSelection()) {
			paintHero(g);
		}
		drawBullets(g);
	}

	public final void requestMenu() {
		pushState(7);
	}

	// the soft keys of play: the menu key
	public final void setPlaySoftKeys() {
		leftSoftKey = null;
		rightSoftKey = getMenuTag();
	}

	public final void restartChapter() {
		replaceState(10);
	}

	public final char[][] getStrings() {
		return texts;
	}

	public final void setOutcome(int result) {
		outcome = result;
	}

	public final void setGameMode(int stage) {
		gameMode = stage;
	}

	public final int getGameMode() {
		return gameMode;
	}

	// the key the player is asked to press (-1 none) and how high above the hero it shows
	public final void setKeyHint(int key) {
		keyHint = key;
	}

	public final void setKeyHintY(int y) {
		keyHintY = y;
	}

	/**
	 * True if the cell has any of the given attribute bits set; a cell outside the scene never
	 * blocks.
	 */
	public final boolean isBlocked(int x, int y, int bits) {
		return (getTileAt(x, y) & bits) != 0;
	}

	// the debug cheat #0627 hides the characters and shortens the aim
	public final boolean isCheatEnabled() {
		return cheatEnabled;
	}

	public final boolean canDropRat() {
		return true;
	}

	public final void setInputEnabled(boolean enabled) {
		if (enabled) {
			unlockInput();
		} else {
			lockInput();
		}
	}

	// a chapter with the butcher earns its medal
	public final void setHasButcher(boolean butcher) {
		hasButcher = butcher;
	}

	public final int[] getImageIndices() {
		return PACKS;
	}

	public final void setInsetView(boolean on) {
		insetView = on;
	}

	public final boolean isInsetView() {
		return insetView;
	}

	public final boolean canGrowGauge() {
		return true;
	}

	public final int getGauge() {
		return gauge;
	}

	public final void setGauge(int size) {
		gauge = size;
	}

	/**
	 * With keep true the gauge keeps its size.
	 */
	public final void clearGauge(boolean keep) {
		if (!keep) {
			gauge = 0;
		}
	}

	// screen effects of the script: a dimmed view (2, 3) or a shake (4)
	public final void applyEffect(int type, int shake, int size, int dim, int unused) {
		// A dim of 0 or less clears the overlay. The shake uses size on both axes for 1000.
		fade = dim > 0 ? dim : 0;
		if (shake == 4) {
			startShake(size, size, 1000);
		}
	}

	public final void setFlip(boolean on) {
		flipped = on;
	}

	/**
	 * The horizontal move comes first and is applied to every point. The vertical move follows
	 * only if slide is set or the horizontal move went through whole: a dx of 5000 clipped to 3000
	 * with slide false moves nothing vertically in this call.
	 */
	public final void sweepMove(int dx, int dy, int[] xs, int[] ys, boolean slide) {
		int moved = clipMove(dx, xs, ys, true);
		for (int i = 0; i < xs.length; i++) {
			xs[i] += moved;
		}
		if (slide || moved == dx) {
			int down = clipMove(dy, xs, ys, false);
			for (int i = 0; i < ys.length; i++) {
				ys[i] += down;
			}
		}
		if (getMoveMode() == 0) {
			findContacts(xs, ys, dx, dy);
		}
	}

	// the part of a move along one axis that no solid tile or object stops
	private int clipMove(int move, int[] xs, int[] ys, boolean across) {
		// Walks each point cell by cell toward its target, and the next point starts from the move
		// already shortened, so the result suits every point. A solid cell stops the move one unit
		// short of it: from 81000 with move +50000 and cell 2 solid, move becomes 81920 - 1 -
		// 81000 = 919. castRay, with bits 32, can shorten the move further, and the direction test
		// ends the walk if it turns the move around.
		for (int i = 0; i < xs.length && move != 0; i++) {
			int from = across ? xs[i] : ys[i];
			int line = cell(across ? ys[i] : xs[i]);
			int step = move > 0 ? 1 : -1;
			for (int c = cell(from); move != 0 && (move > 0) == (step > 0)
					&& (move > 0 ? c <= cell(from + move) : c >= cell(from + move)); c += step) {
				if (c != cell(from) && isSolid(across ? c : line, across ? line : c, across, move)) {
					move = move > 0 ? c * 40960 - 1 - from : (c + 1) * 40960 - from;
					break;
				}
				int x = across ? c : line;
				int y = across ? line : c;
				int lx = xs[i] - x * 40960;
				int ly = ys[i] - y * 40960;
				int hit = castRay(32, x, y, lx, ly, across ? lx + move : lx, across ? ly : ly + move, across, true);
				if (hit != -1) {
					move = hit;
				}
			}
		}
		return move;
	}

	// ladder tops carry the hero from above unless he climbs
	private boolean isSolid(int x, int y, boolean across, int move) {
		int tile = getTileAt(x, y);
		// A tile with both the 0x8000 and 1024 bits blocks the hero only when he moves down and
		// heroState is neither 1 nor 8; in other move modes only the 0x8000 bit counts.
		if ((tile & 0x8400) == 0x8400 && getMoveMode() == 0) {
			return !across && move > 0 && heroState != 1 && heroState != 8;
		}
		return (tile & 0x8000) != 0;
	}

	private static int cell(int v) {
		// Floor division, unlike plain / on negatives: -1 gives -1, -40960 gives -1, and -40961
		// gives -2.
		return v < 0 ? (v + 1) / 40960 - 1 : v / 40960;
	}

	private boolean solid(int x, int y) {
		return (getTileAt(x, y) & 0x8000) != 0;
	}

	private boolean ladder(int x, int y) {
		return (getTileAt(x, y) & 1024) != 0;
	}

	// what the hero touches after his move
	private void findContacts(int[] xs, int[] ys, int dx, int dy) {
		// Every entry is recomputed from the tile bits around the hero's cells: columns l and r,
		// rows top and b, and f, the row below his feet. Entries 15 and 16 compare findWireAt at
		// the top corners with 0 and 1.
		boolean[] c = contacts;
		int l = cell(xs[0]);
		int r = cell(xs[1]);
		int mid = cell((xs[0] + xs[1]) >> 1);
		int top = cell(ys[0]);
		int b = cell(ys[2]);
		int f = b + 1;
		// Standing needs the bottom point exactly one unit above the floor row, where clipMove
		// stops a downward move: with f = 4 that is ys[2] = 163839.
		boolean standing = (solid(l, f) || solid(r, f)) && ys[2] == f * 40960 - 1;
		c[0] = standing && (!solid(l, f) || !solid(l - 1, f));
		c[1] = standing && (!solid(r, f) || !solid(r + 1, f));
		c[2] = solid(l - 1, b - 1) && !solid(l - 1, b - 2);
		c[3] = solid(l + 1, b - 1) && !solid(l + 1, b - 2);
		c[4] = dx < 0 && standing && !solid(l, f);
		c[5] = dx > 0 && standing && !solid(r, f);
		c[6] = ladder(l, b) || ladder(r, b);
		c[7] = solid(mid, f) && !ladder(mid, f);
		c[8] = (getTileAt(mid, top) & 0x8400) == 0x8400;
		c[9] = c[10] = dy > 0 && !standing;
		c[11] = solid(l - 1, b - 1) && !solid(l - 1, b);
		c[12] = solid(r + 1, b - 1) && !solid(r + 1, b);
		c[13] = standing && !solid(l - 1, f) && solid(l - 2, f) && !solid(l - 1, b) && !solid(l - 2, b);
		c[14] = standing && !solid(r + 1, f) && solid(r + 2, f) && !solid(r + 1, b) && !solid(r + 2, b);
		c[15] = findWireAt(r, top, xs[1] - r * 40960, ys[1] - top * 40960, xs[1] - r * 40960, ys[1] - top * 40960, true) == 0;
		c[16] = findWireAt(l, top, xs[0] - l * 40960, ys[0] - top * 40960, xs[0] - l * 40960, ys[0] - top * 40960, true) == 1;
	}

	public abstract void drawSoftKeys(Graphics g, char[] left, char[] right);

    /**
     * Builds screens 2, 40, 41 and 14; for any other index the current state is returned
     * unchanged. On screen 40, the resume entry gets the value 0 and the sound entry the value 3,
     * the two values onPauseMenuSelect acts on.
     */
    public final FrameSequence buildPauseMenu(int stateIndex)
    {
        FrameSequence menu = state;

        switch(stateIndex)
        {
            case 2:
                beginState(2, -3, null, -1, 40, getStartTag(),
                           getRetryTag());
                addPendingEntry(2, 0,
                                getTextAtTag(141, getStrings(), 2),
                                null, -4);
                menu = commitState(2);
                break;

            case 40:
                beginState(40, -2,
                           getTextAtTag(2, getMessages(), 0),
                           -2, -1, getPlayTag(),
                           getExitTag());
                addPendingEntry(40, 0,
                                getTextAtTag(1, getMessages(), 0),
                                null, -1);
                addPendingEntry(40, 1,
                                getTextAtTag(140, getStrings(), 2),
                                null, 2);
                // The label follows the current soundOn, which is why toggling sound rebuilds
                // screen 40.
                addPendingEntry(40, 3, soundOn ?
                                getTextAtTag(14, getMessages(), 0) :
                                getTextAtTag(15, getMessages(), 0),
                                null, -1);
                addPendingEntry(40, 1,
                                getTextAtTag(24, getMessages(), 0),
                                null, 14);
                addPendingEntry(40, 5,
                                getTextAtTag(142, getStrings(), 2),
                                null, 41);
                menu = commitState(40);
                break;

            case 41:
                beginState(41, -3, null, -1, 40,
                           getStartTag(), getRetryTag());
                addPendingEntry(41, 0,
                                getTextAtTag(143, getStrings(), 2),
                                null, -4);
                menu = commitState(41);
                break;

            case 14:
                menu = buildSubmenu(stateIndex, 40);
                break;
        }

        return menu;
    }

    public final void resetScene()
    {
        clearState();
    }

    public final void onPauseMenuSelect(FrameSequence frames, int screenId)
    {
        // Screens 10 and 13 to 15 page through their text, and only after the last page go to the
        // exit soft key's target. On screen 40, value 0 resumes play and value 3 toggles the
        // sound.
        int cursorPos = frames.getCurrentValue();

        switch(screenId)
        {
            case 10:
            case 13:
            case 14:
            case 15:if(!isAtEnd())
                {
                    advancePage();
                    return;
                }

                setState(frames.getSoftKeyTarget(getExitTag()));
                break;

            case 40:if(cursorPos == 0)
                {
                    popState();
                    stop(0);
                    return;
                }
                if(cursorPos != 3)
                    break;

                setSoundOn(!soundOn);
                // The new sound setting is saved at once. When sound is turned on, play(0, 1)
                // follows.
                saveSettings(-1);

                if(soundOn)
                    play(0, 1);

                // rebuild the menu so the sound entry shows the new state, keeping the cursor
                int i = state.getCurrent();
                setState(40);
                state.setCurrent(i);
                return;
        }

    }

    public final void onPauseMenuAction(int screenId, Object callbackData)
    {
        // Screens 2 and 41 are confirmations: Start restarts the chapter or leaves play for state
        // 3, and any other key goes back to screen 40. On screen 40, Exit resumes play.
        switch(screenId)
        {
            case 2:
                if(callbackData == getStartTag())
                {
                    popState();
                    stop(0);
                    restartChapter();
                } else {
                    setState(40);
                }
                break;

            case 40:if(callbackData == getExitTag())
                {
                    popState();
                    stop(0);
                }
                break;

            case 41:if(callbackData == getStartTag())
                {
                    // Clears the menu state and pops twice before state 3 replaces the play state.
                    clearState();
                    pop();
                    popState();
                    replaceState(3);
                } else {
                    setState(40);
                    return;
                }
                break;
            default:
                break;
        }
    }

    public abstract FrameSequence buildSubmenu(int screenId, int returnScreen);

    public abstract void replaceState(int mode);

    public abstract void pushState(int index);

    public abstract int popState();

    public abstract Object getMenuTag();

    public abstract Object getQuitTag();

    public abstract Object getRetryTag();

    public abstract Object getHelpTag();

    public abstract Object getDeleteTag();

    public abstract Object getPlayTag();

    public abstract Object getStartTag();

    public abstract Object getSoundTag();

    public abstract Object getExitTag();

    public abstract Object getScoreTag();

    public abstract char[][] getMessages();

    public abstract char[] getMoreAboveChars();

    public abstract char[] getMoreBelowChars();
}
