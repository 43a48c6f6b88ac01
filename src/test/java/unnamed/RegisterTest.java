/*
 * Registers a nickname through screens 25 to 30, with startServer before each test and stopServer
 * after it. A name that another player already holds is refused with the server's own text. Typing
 * more letters onto it then gives a free name, which is welcomed, saved at the end of record "a"
 * and reported back by LookupUserProp for this player.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class RegisterTest extends Community {
	@Before
	public void up() throws Exception {
		startServer();
	}

	@After
	public void down() throws Exception {
		stopServer();
	}

	@Test
	public void aTakenNicknameIsRefusedWithTheServersTextThenAFreeOneIsRegistered() throws Exception {
		// The player "other" takes WES first, so reg1's request for the same name is refused as
		// taken.
		post("other", "REGISTERUSER", "WES", "1").readInt();
		launch(port, "reg1");
		assertEquals(25, lookUp());
		assertEquals("Not registered", title());
		assertEquals(Arrays.asList("Register", "Play offline"), rows());
		choose(0);
		await(26);
		type("WES");
		press(FIRE);
		await(27);
		// The 1 and 2 keys are entered on screen 27 before FIRE sends the request.
		press('1');
		press('2');
		press(FIRE);
		await(28);
		assertEquals("", title());
		assertEquals(Arrays.asList("WES is taken. Choose another nickname."), rows());
		press(FIRE);
		await(26);
		// Screen 26 still holds WES after the refusal, so typing T appends to it and WEST is the
		// name sent.
		type("T");
		press(FIRE);
		await(27);
		press(FIRE);
		await(30);
		assertEquals("", title());
		assertEquals(Arrays.asList("Welcome, WEST!"), rows());
		assertEquals("WEST", new String((char[]) get("nickname")));
		// the saved record "a" ends with the nickname (UTF) and pendingScore -1
		assertTrue(new String((byte[]) call("readRecord", "a"), "ISO-8859-1").endsWith("\0\4WEST\u00ff\u00ff\u00ff\u00ff"));
		DataInputStream known = post("reg1", "LookupUserProp", "nickname");
		assertEquals(1, known.readInt());
		assertEquals("WEST", known.readUTF());
	}

	/**
	 * Index k holds the letters of digit key k followed by the digit itself. A character's place
	 * in its string is how many extra presses it needs.
	 */
	private static final String[] KEYS = { " 0", ".-1", "ABC2", "DEF3", "GHI4", "JKL5", "MNO6", "PQRS7", "TUV8", "WXYZ9" };

	/** Multi-tap: a letter's key pressed as often as its place on the key; the letter is taken after 1 s. */
	static void type(String name) throws Exception {
		for (char c : name.toCharArray()) {
			for (int k = 0; k < 10; k++) {
				// indexOf gives -1 on every key that lacks the letter, so the loop runs zero times
				// there. For W, found at index 0 of key 9, 9 is pressed once. For E, at index 1 of
				// key 3, 3 is pressed twice.
				for (int n = 0; n <= KEYS[k].indexOf(c); n++) {
					press('0' + k);
				}
			}
			// Waiting past the 1 s timeout commits the letter, so a following letter on the same
			// key starts anew instead of cycling on.
			Thread.sleep(1100);
		}
	}
}
