package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** BOB, registered at the stand-in, goes online; then the server stops. Each test starts on the main menu. */
public class ServerLostTest extends Community {
	@BeforeClass
	public static void online() throws Exception {
		startServer();
		// BOB is registered for player lost1 before launch, so the lookup finds him and the game
		// goes online.
		post("lost1", "REGISTERUSER", "BOB", "1").readInt();
		launch(port, "lost1");
		assertEquals(24, lookUp());
		enter();
		// The server stops only after the game is online, so the tests meet a lost server rather
		// than an absent one.
		stopServer();
	}

	@AfterClass
	public static void down() throws Exception {
		stopServer(); // in case the set-up failed before
	}

	@Test
	public void theLeaderboardIsUnavailable() throws Exception {
		choose(36);
		choose(0);
		await(34);
		assertEquals("", title());
		assertEquals(Arrays.asList("Leaderboard unavailable."), rows());
		leaveCommunity();
	}

	@Test
	public void theScoreOfALevelIsKeptToBeSentLater() throws Exception {
		// -1 means no score is waiting to be sent.
		assertEquals(-1, i("pendingScore"));
		playLevel();
		await(44);
		assertEquals("", title());
		assertEquals(Arrays.asList("Your score could not be sent. It will be sent later."), rows());
		assertEquals(i("score"), i("pendingScore"));
		press(FIRE);
		// Ends on the main menu, where each test of this class expects to start.
		quit();
	}
}
