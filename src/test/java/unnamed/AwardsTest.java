/*
 * Opens the awards list from the main menu and checks its ten titles. It then opens the detail of
 * the second award and checks that this award is not earned yet. Typing a code there sets all nine
 * level medal slots, and two presses of RSK lead back to the main menu.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class AwardsTest extends Host {
	@Test
	public void theAwardsListOpensAnUnearnedAwardsDetailAndTheMedalCheatSetsAllLevelMedals() throws Exception {
		start();
		toMainMenu();
		// Four DOWN presses move from New game past Options, High scores and Help to Awards.
		for (int k = 0; k < 4; k++) press(DOWN);
		press(FIRE);
		waitUntil(() -> i("screenId") == 22, 3000);
		assertEquals("[Wanted, First kill, Assassin, All medals, Close quarters, Bomber, Kicker, Rat catcher, Blast proof, Live wire]",
				rows().toString());
		assertFalse((Boolean) call("isFlagFired", 1));
		press(DOWN);
		press(FIRE);
		waitUntil(() -> i("screenId") == 47, 3000);
		assertEquals("[Make your first kill.]", rows().toString());
		// typed on the detail page, where its 2 and 8 only scroll
		for (char c : "#7287".toCharArray()) press(c);
		// Index 8 is the last of the nine slots, so the wait ends once the code has filled the
		// array.
		waitUntil(() -> ((boolean[]) get("slotFlags"))[8], 2000);
		assertArrayEquals(new boolean[] { true, true, true, true, true, true, true, true, true }, (boolean[]) get("slotFlags"));
		press(RSK);
		waitUntil(() -> i("screenId") == 22, 3000);
		press(RSK);
		waitUntil(() -> i("screenId") == 5, 3000);
	}
}
