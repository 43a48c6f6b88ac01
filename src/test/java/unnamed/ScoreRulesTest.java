package unnamed;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

/** How hits turn into points (ScoreTracker), on the running game while it is paused. */
public class ScoreRulesTest extends Host {
	/**
	 * The game is paused once for the class, so the loop cannot change the tracker between calls.
	 * Each test starts with resetAll.
	 */
	@BeforeClass
	public static void paused() throws Exception {
		start();
		toMainMenu();
		newGame();
		call("hideNotify");
		Thread.sleep(300);
	}

	@Test
	public void hitsCountByKindAndAQuickFollowUpEarnsABonus() throws Exception {
		call("resetAll");
		set("comboTimer", 0);
		call("recordHit", -1);
		call("recordHit", 2);
		call("recordHit", 3);
		call("commitPending");
		// a blow (25), a leap shot (15) and a roll shot (20); the two after the first come within the combo time
		assertEquals(1, i("quickHits"));
		assertEquals(1, i("combo2Hits"));
		assertEquals(1, i("combo3Hits"));
		assertEquals(15 + 10 + 20 + 10, i("basePoints"));
		// Worked: the three hits give 60 and basePoints adds 55, so the score is 115.
		assertEquals(25 + 15 + 20 + 55, (int) (Integer) call("getScore"));
	}

	@Test
	public void pointsNotBankedAreDropped() throws Exception {
		call("resetAll");
		call("addExtra");
		call("discardPending");
		call("commitPending");
		assertEquals(0, (int) (Integer) call("getScore"));
	}
}
