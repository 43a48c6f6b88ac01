package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.app.ui.Message;

/** ANN, registered at the stand-in, plays online; ZED has 500 points there. Each test starts on the main menu. */
public class CommunityTest extends Community {
	@BeforeClass
	public static void online() throws Exception {
		startServer();
		// Reading the int reply waits until the server has handled each request before the next
		// one is sent.
		post("rival", "REGISTERUSER", "ZED", "7").readInt();
		post("rival", "addHighScore", 500, "", "").readInt();
		post("com1", "REGISTERUSER", "ANN", "1").readInt();
		launch(port, "com1");
		// Because ANN is registered, the lookup ends on screen 24 and shows her nickname.
		assertEquals(24, lookUp());
		assertEquals(Arrays.asList("Nickname: ANN", "Play offline"), rows());
		enter();
	}

	@After
	public void back() throws Exception {
		// Every test ends on some Community screen; leaving through its Back entry lets the next
		// test start on the main menu.
		leaveCommunity();
	}

	@AfterClass
	public static void down() throws Exception {
		stopServer();
	}

	@Test
	public void theScoreSentAfterALevelIsOnTheLeaderboard() throws Exception {
		playLevel();
		waitUntil(() -> state() == 9, 15000); // sent; on to level 2
		// pendingScore goes back to -1 once the score has been sent.
		assertEquals(-1, i("pendingScore"));
		int score = i("score");
		quit();
		// Entry 36 opens Community; its entry 0 is the leaderboard shown on screen 35.
		choose(36);
		choose(0);
		await(35);
		assertEquals("Top players", title());
		// ZED's 500 ranks above ANN's level 1 score, so ANN is second.
		assertEquals(Arrays.asList("1. ZED pts 500", "2. ANN pts " + score), rows());
		assertEquals("Your rank: 2", new String(((char[][]) get("details"))[0]));
	}

	@Test
	public void aRatingIsThanked() throws Exception {
		choose(36);
		choose(1);
		await(31);
		choose(2); // "8"
		await(32);
		assertEquals("", title());
		assertEquals(Arrays.asList("Thanks! You rated: 8"), rows());
	}

	@Test
	public void theRecommendedGamesAreTheOthersBestRatedFirst() throws Exception {
		choose(36);
		choose(3);
		await(38);
		assertEquals("Recommended games", title());
		assertEquals(Arrays.asList("You may also like:   Puzzle Tower,Night Racer,Space Siege"), rows());
	}

	@Test
	public void theGameLobbyLinkIsHandedToTheDevice() throws Exception {
		List<String> messages = new CopyOnWriteArrayList<>();
		// The emulator reports a platformRequest as a message; the listener collects its text.
		Message.addListener((level, title, text, e) -> messages.add(text));
		choose(36);
		choose(2);
		waitUntil(() -> !messages.isEmpty(), 5000);
		assertEquals("[MIDlet requests that the device handle the following URL: http://127.0.0.1:" + port
				+ "/lobby?game=wanted]", messages.toString());
		// Handing the link to the device leaves the game on the Community screen.
		assertEquals(36, i("screenId"));
	}
}
