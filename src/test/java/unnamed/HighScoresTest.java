package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

public class HighScoresTest extends Host {
	@Test
	public void theHighScoresMenuListsTheDefaultTableAndFireLeavesIt() throws Exception {
		start();
		toMainMenu();
		// The third main-menu entry is High scores.
		press(DOWN);
		press(DOWN);
		press(FIRE);
		waitUntil(() -> i("screenId") == 10, 3000);
		// This is the default table with nothing saved. CCC appears twice.
		assertEquals(Arrays.asList("1. AAA pts 7000", "2. BBB pts 6000", "3. CCC pts 5000", "4. DDDD pts 4000", "5. EEE pts 3000",
				"6. FFF pts 2500", "7. CCC pts 2000", "8. GGGG pts 1500", "9. HHHHH pts 900", "10. IIIII pts 500"), rows());
		// the ten rows fit on one page, so the first FIRE is already the last page
		press(FIRE);
		waitUntil(() -> i("screenId") == 5, 3000);
		assertEquals("New game", rows().get(0));
	}
}
