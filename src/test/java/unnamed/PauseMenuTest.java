package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class PauseMenuTest extends Host {
	@Test
	public void resumeRestartAndQuit() throws Exception {
		start();
		toMainMenu();
		newGame();
		press(LSK);
		waitUntil(() -> state() == 7 && i("screenId") == 40, 3000);
		press(FIRE);
		waitUntil(() -> state() == 9, 3000);
		// hiding the game pauses it too; Restart asks, then loads the level again
		call("hideNotify");
		waitUntil(() -> state() == 7, 3000);
		call("showNotify");
		press(DOWN);
		press(FIRE);
		waitUntil(() -> i("screenId") == 2, 3000);
		Object level = get("levelData");
		press(LSK);
		waitForReload(level);
		// Quit (the last item) asks, then goes back to the main menu
		press(LSK);
		waitUntil(() -> state() == 7, 3000);
		press(UP);
		press(FIRE);
		waitUntil(() -> i("screenId") == 41, 3000);
		press(LSK);
		waitUntil(() -> state() == 5 && i("screenId") == 5, 10000);
	}
}
