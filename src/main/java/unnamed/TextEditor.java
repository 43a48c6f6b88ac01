/*
 * Collects keypad text in two buffers: a name typed by multi-tap and a digit-only code.
 * handleTextInput is fed the elapsed time each frame. It either starts a letter, steps the letter
 * still being chosen, or after 1000 without a press lets that letter stand. handleNumericInput
 * appends one digit per frame. Every change to a buffer reports to the subclass through
 * onTextChanged. initKeypad must run first, because both buffers start null.
 */
package unnamed;

/**
 * Keypad text entry: multi-tap letters for the player name and digits for
 * the code. A key pressed again within a second steps through its letters.
 */
public abstract class TextEditor extends ComponentBase {
	/**
	 * Each entry lists the characters its key steps through, ending with the digit itself; key 1,
	 * for example, gives '.', '-', '1'.
	 */
	private static final String[] KEY_LETTERS = { " 0", ".-1", "ABC2", "DEF3",
			"GHI4", "JKL5", "MNO6", "PQRS7", "TUV8", "WXYZ9" };
	public char[] inputBuffer;
	public char[] numericBuffer;
	public int maxTextLength;
	/**
	 * -1 when no letter is being chosen, otherwise the key whose letter is the last character of
	 * inputBuffer.
	 */
	private int pendingKey;
	private int pendingLetter;
	/**
	 * Time passed since the last digit key, in the units of dt; it is compared with 1000.
	 */
	private int pendingTime;

	public final void initKeypad() {
		inputBuffer = new char[0];
		numericBuffer = new char[0];
		pendingKey = -1;
	}

	public final void handleTextInput(int dt) {
		pendingTime += dt;
		for (int key = 0; key <= 9; key++) {
			if (wasJustPressed(key)) {
				// Pressing 2 three times within the window gives 'A', then 'B', then 'C'. The
				// fifth press wraps back to 'A' through the modulo on the entry's length of four.
				if (key == pendingKey && pendingTime < 1000) {
					pendingLetter = (pendingLetter + 1) % KEY_LETTERS[key].length();
					// The last character is overwritten because the pending letter is always the
					// one appended last; deleteChar clears pendingKey so an earlier character is
					// never replaced.
					inputBuffer[inputBuffer.length - 1] = KEY_LETTERS[key].charAt(pendingLetter);
				} else if (inputBuffer.length < maxTextLength) {
					pendingKey = key;
					pendingLetter = 0;
					inputBuffer = append(inputBuffer, KEY_LETTERS[key].charAt(0));
				}
				pendingTime = 0;
				onTextChanged();
				return;
			}
		}
		// Key 16 is only checked on frames where no digit key was pressed.
		if (wasJustPressed(16)) {
			onForwardPressed();
		} else if (pendingKey != -1 && pendingTime >= 1000) {
			// the letter is taken: the cursor moves on
			pendingKey = -1;
			onTextChanged();
		}
	}

	public final void handleNumericInput(int dt) {
		for (int key = 0; key <= 9; key++) {
			if (wasJustPressed(key) && numericBuffer.length < maxTextLength) {
				numericBuffer = append(numericBuffer, (char) ('0' + key));
				onTextChanged();
				return;
			}
		}
		if (wasJustPressed(15)) {
			onBackPressed();
		}
	}

	// no cursor while a letter is still being chosen or the name is full
	public final boolean isCursorHidden() {
		return pendingKey != -1 || inputBuffer.length >= maxTextLength;
	}

	public final void deleteChar() {
		inputBuffer = shorten(inputBuffer);
		pendingKey = -1;
		onTextChanged();
	}

	public final void deleteDigit() {
		numericBuffer = shorten(numericBuffer);
		onTextChanged();
	}

	private static char[] append(char[] text, char c) {
		char[] longer = new char[text.length + 1];
		System.arraycopy(text, 0, longer, 0, text.length);
		longer[text.length] = c;
		return longer;
	}

	private static char[] shorten(char[] text) {
		// Math.max keeps an empty buffer empty instead of asking for a negative length.
		char[] shorter = new char[Math.max(0, text.length - 1)];
		System.arraycopy(text, 0, shorter, 0, shorter.length);
		return shorter;
	}

	public abstract void onTextChanged();

	public abstract void onForwardPressed();

	public abstract void onBackPressed();
}
