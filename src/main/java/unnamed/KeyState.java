package unnamed;

/**
 * Per-action bit flags: 1 pressed, 2 released, 4 already seen by a latch. Key events write live
 * under lock, and each frame reads the latched copy.
 */
public abstract class KeyState extends SoundPlayer 
{
	private int[] live;
	private int[] latched;
	private Object lock;

	// ---- Initialization ----
	// Allocate key state arrays and synchronization lock
	public final void initKeyState()
	{
		live = new int[23];
		latched = new int[23];
		lock = new Object();
	}

	// ---- Key Query ----
	// Returns true if the action is down and not yet consumed; bit 0x8000000 selects the live state
	public final boolean wasJustPressed(int action)
	{
		boolean held = false;
		boolean fromLive = (action & 0x8000000) != 0;
		// Clearing bit 0x8000000 leaves the action index.
		int index = action & 0xF7FFFFFF;
		int[] states = fromLive ? live : latched;
		if(fromLive)
		{
			// A live query first checks the latched state, because the index no longer has the
			// live bit.
			held = wasJustPressed(index);
			if(held)
			{
				return held;
			}
		}
		// The action is down and has not yet been latched (bit 4 clear).
		held = (states[index] & 1) != 0 && (states[index] & 4) == 0;
		int parentAction = index;
		if(!held && (parentAction = aliasOf(index)) != -1)
		{
			// Falls back to the alias and keeps the live bit.
			held = wasJustPressed(parentAction | action & 0x8000000);
		}
		if(fromLive && held)
		{
			// Setting bit 2 makes the next latch clear this press, e.g. 1 becomes 3 and then 0, so
			// the press is used only once.
			live[parentAction] |= 2;
		}
		return held;
	}

	public abstract int aliasOf(int childAction);

	// Returns true while the action is down in this frame's latched state
	public final boolean isDown(int action)
	{
		int parentAction;
		// A value of 7 (pressed, released and latched) counts as up.
		boolean pressedFlag = latched[action] != 7 && ((latched[action] & 4) != 0 || (latched[action] & 1) != 0);
		if(!pressedFlag && (parentAction = aliasOf(action)) != -1)
		{
			pressedFlag = isDown(parentAction);
		}
		return pressedFlag;
	}

	// Returns true if action was released (bit 1 set)
	public final boolean wasReleased(int action)
	{
		int parentAction;
		boolean releasedFlag = (latched[action] & 2) != 0;
		if(!releasedFlag && (parentAction = aliasOf(action)) != -1)
		{
			releasedFlag = wasReleased(parentAction);
		}
		return releasedFlag;
	}

	// ---- Internal Helpers ----
	// Converts key code to action index (0-22)
	private final int keyToAction(int keyCode)
	{
		int action;
		if(keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9)
		{
			action = keyCode - KEY_NUM0;
		}
		else
		{
			switch(keyCode)
			{
			case -5:
				action = 14;
				break;
			case -2:
				action = 16;
				break;
			case -1:
				action = 15;
				break;
			case -6:
				action = 21;
				break;
			case -7:
				action = 22;
				break;
			case KEY_STAR:
				action = 10;
				break;
			case KEY_POUND:
				action = 11;
				break;
			case -8:
				action = 19;
				break;
			case -3:
				action = 17;
				break;
			case -4:
				action = 18;
				break;
			case -11:
				action = 20;
				break;
			default:
				// Unmapped keys give -1 and are ignored by setKeyState.
				action = -1;
				break;
			}
		}
		return action;
	}

	// Called with the raw key code before a key press is recorded
	public abstract void onKeyDown(int keyCode);

	// ---- Event Handlers ----
	public final void keyPressed(int keyCode)
	{
		onKeyDown(keyCode);
		System.currentTimeMillis();
		setKeyState(keyCode, 1);
	}

	public final void keyReleased(int keyCode)
	{
		setKeyState(keyCode, 2);
	}

	private void setKeyState(int keyCode, int state)
	{
		int action = keyToAction(keyCode);
		synchronized(lock)
		{
			if(action != -1)
			{
				if(state == 1)
				{
					// A new press overwrites the value with 1, dropping old release and seen bits;
					// a release only adds bit 2.
					live[action] = state;
				}
				else
				{
					live[action] |= state;
				}
			}
		}
	}

	// Zero out current key state
	public final void onPauseTask()
	{
		// Only live is cleared; latched keeps the last frame until the next latch.
		for(int i = 0; i < 23; i++)
		{
			live[i] = 0;
		}
	}

	// Copy pressed to previous and update one-shot flags
	public final void latchKeyState()
	{
		synchronized(lock)
		{
			System.arraycopy(live, 0, latched, 0, 23);
			for(int i = 0; i < 23; i++)
			{
				// Value 3 is copied to latched before it is cleared, so a tap shorter than one
				// frame still shows for one frame. Any other held key gets bit 4.
				if(live[i] == 7 || live[i] == 3)
				{
					live[i] = 0;
				}
				else if(live[i] != 0)
				{
					live[i] |= 4;
				}
			}
		}
	}
}
