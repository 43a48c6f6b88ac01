package unnamed;

import static org.junit.Assert.assertTrue;

import java.util.function.BooleanSupplier;

import org.microemu.app.Headless;

import com.ixtatec.game.Gamelet;

/** Starts the MIDlet in MicroEmulator's headless mode and plays it by keys. */
public class Host {
	public static final int FIRE = -5, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, LSK = -6, RSK = -7;
	public static MainGameCanvas game;

	public static MainGameCanvas start(String... extra) throws Exception {
		String[] args = new String[5 + extra.length];
		args[0] = "--usesystemclassloader";
		args[1] = "--resizableDevice";
		args[2] = "240";
		args[3] = "320";
		args[4] = "com.ixtatec.wanted.M";
		System.arraycopy(extra, 0, args, 5, extra.length);
		Headless.main(args);
		waitUntil(() -> Gamelet.getScreen() != null, 10000);
		return game = (MainGameCanvas) Gamelet.getScreen();
	}

	public static void waitUntil(BooleanSupplier condition, long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	public static void hold(int key, long ms) throws InterruptedException {
		game.keyPressed(key);
		Thread.sleep(ms);
		game.keyReleased(key);
		Thread.sleep(120);
	}

	public static void press(int key) throws InterruptedException {
		hold(key, 120);
	}
}
