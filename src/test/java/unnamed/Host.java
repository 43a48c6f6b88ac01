package unnamed;

import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the MIDlet in MicroEmulator's headless mode, as the host does (its classes loaded by the
 * MIDlet class loader), and plays it by keys; the game's members are reached by name.
 */
public class Host {
	/**
	 * These are MicroEmulator's codes for the game and soft keys. Digits and '#' are pressed as
	 * their characters.
	 */
	public static final int FIRE = -5, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, LSK = -6, RSK = -7;
	public static Object game;

	public static void start(String... extra) throws Exception {
		// The device size and the MIDlet class come first, and extra options follow them.
		String[] args = new String[4 + extra.length];
		args[0] = "--resizableDevice";
		args[1] = "240";
		args[2] = "320";
		args[3] = "com.ixtatec.wanted.M";
		System.arraycopy(extra, 0, args, 4, extra.length);
		Headless.main(args);
		// main may return before the MIDlet is set, so this polls for it.
		waitUntil(() -> MIDletBridge.getCurrentMIDlet() != null, 10000);
		// Gamelet is loaded through the MIDlet's class loader, because the screen lives in that
		// loader's copy of the class.
		ClassLoader loader = MIDletBridge.getCurrentMIDlet().getClass().getClassLoader();
		game = loader.loadClass("com.ixtatec.game.Gamelet").getMethod("getScreen").invoke(null);
	}

	public static Object call(String name, Object... args) throws Exception {
		// The first match by name and argument count wins, searching from the subclass up.
		// Overloads with the same count are not told apart.
		for (Class<?> c = game.getClass(); c != null; c = c.getSuperclass()) {
			for (Method m : c.getDeclaredMethods()) {
				if (m.getName().equals(name) && m.getParameterCount() == args.length) {
					m.setAccessible(true);
					return m.invoke(game, args);
				}
			}
		}
		throw new NoSuchMethodException(name);
	}

	private static Field field(String name) throws Exception {
		for (Class<?> c = game.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f;
			} catch (NoSuchFieldException e) {
			}
		}
		throw new NoSuchFieldException(name);
	}

	public static Object get(String name) throws Exception {
		return field(name).get(game);
	}

	public static void set(String name, Object value) throws Exception {
		field(name).set(game, value);
	}

	public static int i(String name) throws Exception {
		return ((Number) get(name)).intValue();
	}

	public static int state() throws Exception {
		return (Integer) call("getState");
	}

	/** The entries of the menu page shown, each entry's wrapped lines joined by a space. */
	public static List<String> rows() throws Exception {
		Object page = get("state");
		List<String> rows = new ArrayList<>();
		for (char[][] entry : (char[][][]) page.getClass().getMethod("getEntries").invoke(page)) {
			rows.add(join(entry));
		}
		return rows;
	}

	/** The title lines of the menu page shown, joined by a space; "" when it has none. */
	public static String title() throws Exception {
		Object page = get("state");
		char[][] title = (char[][]) page.getClass().getMethod("getTitleLines").invoke(page);
		return title == null ? "" : join(title);
	}

	private static String join(char[][] lines) {
		StringBuilder sb = new StringBuilder();
		for (int n = 0; n < lines.length; n++) {
			sb.append(n > 0 ? " " : "").append(lines[n]);
		}
		return sb.toString();
	}

	public interface Check {
		boolean ok() throws Exception;
	}

	public static void waitUntil(Check condition, long ms) throws Exception {
		long end = System.currentTimeMillis() + ms;
		while (!condition.ok()) {
			// The condition is checked before each sleep, so one already true returns at once.
			// Past the deadline the test fails.
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	/** Shows the hidden game again and waits until its loop is past the pause, which clears the keys. */
	public static void show() throws Exception {
		call("showNotify");
		// AudioBase is loaded through the game's class loader. A state of 0 means not paused.
		Field paused = Class.forName("unnamed.AudioBase", false, game.getClass().getClassLoader()).getDeclaredField("state");
		paused.setAccessible(true);
		waitUntil(() -> paused.getInt(game) == 0, 3000);
	}

	public static void hold(int key, long ms) throws Exception {
		call("keyPressed", key);
		Thread.sleep(ms);
		call("keyReleased", key);
		// The pause after the release lets the loop see the key come up before the next press.
		Thread.sleep(120);
	}

	public static void press(int key) throws Exception {
		hold(key, 120);
	}

	/** Start-up as a first-time user: English, no sound, past the splashes to the main menu. */
	public static void toMainMenu() throws Exception {
		waitUntil(() -> state() == 5 && i("screenId") == 0, 20000);
		press(FIRE);
		waitUntil(() -> i("screenId") == 1, 5000);
		press(RSK);
		waitUntil(() -> i("screenId") == 4, 5000);
		press(FIRE);
		waitUntil(() -> i("screenId") == 3, 5000);
		press(FIRE);
		waitUntil(() -> i("screenId") == 5 && i("transitionType") == 6, 5000);
	}

	/** Main menu -> New game -> name "A" -> play starts in level 1 with the view open. */
	public static void newGame() throws Exception {
		press(FIRE);
		waitUntil(() -> i("screenId") == 20, 5000);
		// '2' types A. Waiting over 1000 ms lets TextEditor take the letter.
		press('2');
		Thread.sleep(1100);
		press(LSK);
		// A view height of 320 means play has the whole screen.
		waitUntil(() -> state() == 9 && (Integer) call("getViewHeight") == 320, 15000);
	}

	/** Waits until the level has been loaded again and play goes on. */
	public static void waitForReload(Object levelData) throws Exception {
		// Levels are compared by reference, since a reloaded level is a new object.
		waitUntil(() -> get("levelData") != levelData && state() == 9, 15000);
	}

	/** Types a code such as "#9464". */
	public static void cheat(String code) throws Exception {
		for (char c : code.toCharArray()) {
			press(c);
		}
	}
}
