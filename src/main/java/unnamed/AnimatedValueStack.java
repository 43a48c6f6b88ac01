/*
 * Keeps a stack of up to five scroll states for list or text views and moves the top one with key
 * presses. push opens a state from view and line metrics, and update uses the inherited key checks
 * to move it by a line or a page. The getters turn its first visible line into a pixel offset.
 * reset must run first; it leaves the stack empty at depth -1.
 */
package unnamed;

public abstract class AnimatedValueStack extends TextEditor {
	
	/**
	 * Five frames of eight shorts: 0 first line, 1 lines per view, 2 last allowed first line, 3
	 * line height, 4 line count, 5 previous first line, 6 alternate-key flag, 7 page-jump flag.
	 */
	private short[] entries;
	private int depth;

	public final void reset() {
		this.depth = -1;
		this.entries = new short[40];
	}

	public final void push(int viewHeight, int lineCount, int lineHeight, int horizontalKeys, boolean canJump) {
		// Depth stops at 4, so a sixth push overwrites the top frame. Example: viewHeight 100,
		// lineHeight 20 and lineCount 12 give step 5 and limit 7.
		int level = this.depth = Math.min(this.depth + 1, 4);
		int step;
		if (lineHeight != 0) {
			step = (short) (viewHeight / lineHeight);
            this.entries[1 + (level * 8)] = (short) step;
            this.entries[2 + (level * 8)] = (short) (lineCount - step);
		} else {
            this.entries[2 + (level * 8)] = 0;
            this.entries[1 + (level * 8)] = 0;
		}
        this.entries[3 + (level * 8)] = (short) lineHeight;
        this.entries[4 + (level * 8)] = (short) lineCount;
        this.entries[0 + (level * 8)] = 0;
        this.entries[5 + (level * 8)] = 0;
        this.entries[7 + (level * 8)] = (short) (canJump ? 1 : 0);
        this.entries[6 + (level * 8)] = (short) horizontalKeys;
	}

	public final void pop() {
		// Stops at 0, so pop never empties the stack; only reset does.
		this.depth = Math.max(this.depth - 1, 0);
	}

	public final void update(int i) {
		if (this.depth != -1) {
			int j = this.depth * 8;
			boolean alternateKeys = entries[j + 6] == 1;
			short position = entries[0 + j];
			short limit = entries[2 + j];
			short previous = entries[5 + j];
            short total = entries[4 + j];
			short step = entries[1 + j];
			boolean canJump = entries[7 + j] == 1;
			if (wasJustPressed(alternateKeys ? 18 : 16)) {
				previous = position;
				if (position < limit) {
					position = (short) Math.min(position + 1, limit);
				}
			} else if (wasJustPressed(alternateKeys ? 17 : 15)) {
				previous = position;
				position = (short) Math.max(position - 1, 0);
			} else if (canJump && wasJustPressed(14)) {
				previous = position;
				// A page jump moves by step lines but never past the last line.
				if (position < total - step) {
					position = (short) Math.min(position + step, total - 1);
				}
			}
			entries[5 + j] = previous;
			entries[0 + j] = position;
		}
	}

	public final boolean isAtEnd() {
		if (this.depth != -1) {
			boolean finished = false;
			int i = this.depth * 8;
			if (this.entries[0 + i] >= this.entries[4 + i]
					- this.entries[1 + i]) {
				finished = true;
			}
			return finished;
		} else {
			return true;
		}
	}

	public final boolean isAtStart() {
		if (this.depth != -1) {
			if (this.entries[0 + (this.depth * 8)] == 0) {
				return true;
			}
		} else {
			return true;
		}
		return false;
	}

	public final void advancePage() {
		// Requires a pushed frame; at depth -1 the index here is negative.
		int i = this.depth * 8;
		short position = this.entries[0 + i];
        short total = this.entries[4 + i];
		short step = this.entries[1 + i];
		short previous = position;
		if (position < total - step) {
			position = (short) Math.min(position + step, total - 1);
		}
		entries[5 + i] = previous;
		entries[0 + i] = position;
	}

	public final int getScrollOffset() {
		int i = this.depth * 8;
		return this.entries[0 + i] * entries[3 + i];
	}

	public final int getStep() {
		int i = this.depth * 8;
		return this.entries[1 + i];
	}

	public final int getFirstLine() {
		int i = this.depth * 8;
		return entries[0 + i];
	}

}
