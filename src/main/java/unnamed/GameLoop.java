/*
 * Runs a fixed-rate game loop on its own thread and draws optional debug text over each paint. Key
 * presses that start with the pound key are collected and matched against registered command
 * strings. A match is handed to the loop thread through pendingCommand, which either runs one of
 * the two built-in overlay toggles or passes the string to onCommand. Each pass latches keys,
 * calls updateLogic, requests a repaint, then sleeps out the rest of getFrameInterval. paint and
 * updateLogic share frameLock, so a drawing pass never overlaps a logic step.
 */
package unnamed;

import com.ixtatec.game.Gamelet;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public abstract class GameLoop extends KeyState {
	private int frameCount;
	private long lastFrameTime;
	/**
	 * Overlay slots: 0 holds the frame rate, 1 free memory and 2 total memory; a null slot is not
	 * drawn.
	 */
	private char[][] debugLines;
	/**
	 * Index into commandList, or -1 when none; the key handler sets it and run clears it after
	 * acting, so it is volatile.
	 */
	private volatile int pendingCommand = -1;
	private int maxCommandLength = 0;
	private StringBuffer keyBuffer;
	private Vector commandList = new Vector();
	public GraphicFont font;
	private final Object frameLock = new Object();

	public GameLoop() {
		debugLines = new char[3][];
		initKeyState();
		// keypad codes toggling the frame rate and memory overlays
		registerCommand("#2005");
		registerCommand("#2006");
		running = true;
	}

	public abstract int getFrameInterval();

	public final void registerCommand(String cmd) {
		commandList.addElement(cmd);
		maxCommandLength = Math.max(cmd.length(), maxCommandLength);
	}

	public abstract void onCommand(String cmd);

	public final void onKeyDown(int id) {
		// Pound always restarts the buffer and is itself appended below, so pressing pound then 2,
		// 0, 0, 5 builds "#2005" and matches index 0.
		if (id == KEY_POUND) {
			keyBuffer = new StringBuffer();
		}
		if (keyBuffer != null) {
			// Digits are taken only while the buffer is shorter than the longest command; any
			// other key, or a digit past that length, drops the buffer.
			if ((keyBuffer.length() < maxCommandLength && id >= KEY_NUM0 && id <= KEY_NUM9)
					|| id == KEY_STAR || id == KEY_POUND) {
				keyBuffer.append((char) id);
				int idx;
				if ((idx = commandList.indexOf(keyBuffer.toString())) != -1) {
					keyBuffer = null;
					pendingCommand = idx;
				}
			} else {
				keyBuffer = null;
			}
		}
	}

	public final void paint(Graphics g) {
		synchronized (frameLock) {
			drawContent(g);
			if (debugLines[0] != null
					|| (debugLines[2] != null && font != null)) {
				g.setClip(0, 0, width, height);
				int ly = font.getHeight() + 1;
				int yPos = 0;
				for (int i = 0; i < 3; i++) {
					char[] txt;
					if ((txt = debugLines[i]) != null) {
						int tw;
						tw = font.getStringWidth(txt, 0, txt.length);
						g.setColor(16711935);
						g.fillRect(0, yPos, tw, ly);
						g.setColor(0);
						font.drawChars(g, txt, 0, txt.length, 0, yPos, 20);
					}
					yPos += ly;
				}
			}
		}
	}

	public abstract void drawContent(Graphics g);

	public final void run() {
		initKeyState();
		lastFrameTime = System.currentTimeMillis();
		long ts;
		long fpsTime = System.currentTimeMillis();
		int fpsCounter = 0;
		while (running) {
			if (pendingCommand != -1) {
				if (pendingCommand == 0) {
					debugLines[0] = debugLines[0] == null ? "N/A".toCharArray()
							: null;
				} else if (pendingCommand == 1) {
					debugLines[1] = debugLines[2] = debugLines[2] == null ? "N/A"
							.toCharArray() : null;
				} else {
					onCommand((String) commandList.elementAt(pendingCommand));
				}
				pendingCommand = -1;
			}
			latchKeyState();
			synchronized (frameLock) {
				updateLogic(getFrameInterval());
			}
			refresh();
			fpsCounter++;
			frameCount++;
			waitIfPaused();
			// The first pass sleeps at least 1 ms even when the frame is late, then the loop
			// rechecks until the interval has passed; e.g. interval 50 and elapsed 30 sleeps 20.
			boolean first = true;
			while (true) {
				ts = System.currentTimeMillis();
				long elapsed = ts - lastFrameTime;
				int sleepMs = (int) (getFrameInterval() - elapsed);
				if (first) {
					sleepMs = Math.max(1, sleepMs);
					first = false;
				}
				if (sleepMs > 0) {
					try {
						Thread.sleep(sleepMs);
					} catch (Exception e) {
					}
					continue;
				}
				break;
			}
			lastFrameTime = ts;
			char[][] dbg = debugLines;
			// The frame count is refreshed about once per second, while memory values are
			// refreshed every frame while shown.
			if (ts - fpsTime > 1000L) {
				fpsTime = ts;
				if (dbg[0] != null)
					dbg[0] = Integer.toString(fpsCounter).toCharArray();
				fpsCounter = 0;
			}
			if (dbg[2] != null) {
				dbg[2] = Integer.toString((int) Runtime.getRuntime()
						.totalMemory()).toCharArray();
				dbg[1] = Integer.toString(
						(int) Runtime.getRuntime().freeMemory()).toCharArray();
			}
		}
		// Once running turns false, finish runs and then the application is destroyed if a Gamelet
		// instance exists.
		finish();
		if (Gamelet.getInstance() != null) {
			Gamelet.getInstance().notifyDestroyed();
		}
	}

	public abstract void updateLogic(int dt);
}
