package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;

/** The online (SPR) build of the game against the stand-in server, stubs/HighScoreServer.java, on a free port. */
public class Community extends Host {
	static Process server;
	static int port;

	static int freePort() throws Exception {
		// The socket closes on return, and only the port number is passed on to the server
		// process.
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	static void startServer() throws Exception {
		port = freePort();
		server = new ProcessBuilder("java", "stubs/HighScoreServer.java", "" + port).inheritIO().start();
		// A connection that is accepted means the server listens. 30 s leaves time to compile the
		// single-file source at launch.
		waitUntil(() -> {
			try (Socket s = new Socket("127.0.0.1", port)) {
				return true;
			} catch (Exception e) {
				return false;
			}
		}, 30000);
	}

	static void stopServer() throws Exception {
		// waitFor makes the process end before another class starts a server of its own.
		server.destroy();
		server.waitFor();
	}

	/** A request to the stand-in from another client: Strings are sent as UTF, Integers as int. */
	static DataInputStream post(String player, Object... fields) throws Exception {
		// Fields go out in order with no separators, so the server must read the same types in the
		// same order.
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/").openConnection();
		c.setDoOutput(true);
		// The header names the client, as the Community-Player property does for the game.
		c.setRequestProperty("X-Player", player);
		try (DataOutputStream out = new DataOutputStream(c.getOutputStream())) {
			for (Object f : fields) {
				if (f instanceof String) {
					out.writeUTF((String) f);
				} else {
					out.writeInt((Integer) f);
				}
			}
		}
		// getInputStream sends the request. Callers read the int reply before going on.
		return new DataInputStream(c.getInputStream());
	}

	/** Starts the game with online.jad's properties, the server at this port, as this player, with empty record stores. */
	static void launch(int serverPort, String player) throws Exception {
		File jad = File.createTempFile("online", ".jad");
		jad.deleteOnExit();
		// Both replaced strings must match online.jad exactly, or the game uses port 8088 as
		// player1.
		String props = new String(Files.readAllBytes(new File("online.jad").toPath()), "UTF-8")
				.replace("http://localhost:8088/", "http://127.0.0.1:" + serverPort + "/")
				.replace("Community-Player: player1", "Community-Player: " + player);
		Files.write(jad.toPath(), props.getBytes("UTF-8"));
		// Memory record stores are empty on each launch, so nothing from an earlier run is found.
		start("--rms", "memory", "--propertiesjad", jad.getPath());
	}

	/** Answers the sound question (off); returns the screen the nickname lookup ends on. */
	static int lookUp() throws Exception {
		waitUntil(() -> state() == 5 && i("screenId") == 1, 20000);
		press(RSK);
		// Screens 1 and 23 are passed over. The first other screen is the lookup's result.
		waitUntil(() -> i("screenId") != 1 && i("screenId") != 23, 15000);
		return i("screenId");
	}

	/** From screen 24, 29 or 30 past the attract screens to the main menu. */
	static void enter() throws Exception {
		// Each FIRE is checked against the screen it leads to, in this order.
		for (int screen : new int[] { 4, 3, 5 }) {
			press(FIRE);
			await(screen);
		}
		// Transition type 6 marks the main menu as settled, as in toMainMenu.
		waitUntil(() -> i("transitionType") == 6, 5000);
	}

	static void await(int screen) throws Exception {
		waitUntil(() -> i("screenId") == screen, 15000);
	}

	/** Moves the cursor down to the entry with this id and selects it. */
	static void choose(int id) throws Exception {
		Object s = get("state");
		// The entry is found by its value, not its position. More than 12 steps down means the
		// page has no such id.
		for (int n = 0; (Integer) s.getClass().getMethod("getCurrentValue").invoke(s) != id; n++) {
			if (n > 12) {
				throw new AssertionError("no entry " + id + " on " + title() + " " + rows());
			}
			press(DOWN);
		}
		press(FIRE);
	}

	/** From a Community screen (its results lead back to it) by its Back entry to the main menu. */
	static void leaveCommunity() throws Exception {
		// At most five FIRE presses lead back to screen 36 before its Back entry, id 4, is chosen.
		for (int n = 0; i("screenId") != 36 && n < 5; n++) {
			press(FIRE);
		}
		choose(4);
		await(5);
	}

	/** Main menu -> New game; completes level 1 with the cheat #9464 and moves on from its results. */
	static void playLevel() throws Exception {
		choose(1);
		waitUntil(() -> state() == 9 && i("gameMode") == 1, 20000);
		cheat("#9464");
		waitUntil(() -> state() == 8, 10000);
		press(LSK); // the tally ends
		press(LSK); // on: the score is sent
	}

	/** In play: the in-game menu's quit entry, confirmed, back to the main menu. */
	static void quit() throws Exception {
		waitUntil(() -> state() == 9 && i("gameMode") == 1, 20000);
		press(LSK);
		// Screen 40 is the in-game menu and 41 its quit confirmation.
		waitUntil(() -> state() == 7 && i("screenId") == 40, 5000);
		choose(5);
		await(41);
		press(LSK);
		waitUntil(() -> state() == 5 && i("screenId") == 5 && i("transitionType") == 6, 20000);
	}
}
