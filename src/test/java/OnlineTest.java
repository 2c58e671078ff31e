import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;

/** Score upload and ranking (main menu entry 4) against stubs/ScoreServer.java, and the reply framing. */
public class OnlineTest {
	GameHarness game;
	Process server;

	@After
	public void stop() {
		if (game != null) {
			game.stop();
		}
		if (server != null) {
			server.destroy();
		}
	}

	/** Starts the score stand-in on the port the game calls, 11014. */
	void startServer() throws Exception {
		server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/ScoreServer.java").start();
		assertEquals("score server stand-in on port 11014",
				new BufferedReader(new InputStreamReader(server.getInputStream())).readLine());
	}

	/**
	 * Starts a game on a record store of its own and goes from the sound dialog and the title to
	 * main menu entry 4. A MIDlet started by class name has no MIDlet-Version, so it is set as the
	 * jar's manifest gives it.
	 */
	void menuEntry4() throws Exception {
		if (game != null) {
			game.stop();
		}
		game = GameHarness.startBehindCheck();
		game.set("version", "1.0.0");
		game.key('2');
		game.waitFor("title", () -> game.i("screenId") == 3 && game.i("screenTicks") > 3);
		game.key(-20);
		game.waitFor("main menu", () -> game.i("screenId") == 4 && game.i("screenTicks") > 0);
		game.key('5');
	}

	/** Types a name (multi-tap; '>' moves on), confirms it as a player with these records, and returns uploadState. */
	int upload(String taps, int titles, int wins, int losses) {
		game.waitFor("name entry", () -> game.i("screenId") == 7 && game.i("screenTicks") > 0);
		for (char tap : taps.toCharArray()) {
			game.key(tap == '>' ? -5 : tap);
		}
		game.set("titles", titles);
		game.set("wins", wins);
		game.set("losses", losses);
		game.key(-21);
		game.waitFor("upload", () -> game.i("uploadState") == 0 || game.i("uploadState") == 3);
		return game.i("uploadState");
	}

	@Test
	public void uploadShowsEachOutcome() throws Exception {
		menuEntry4();
		game.waitFor("name entry", () -> game.i("screenId") == 7 && game.i("screenTicks") > 0);
		game.key(-22); // back on an empty name leaves
		game.waitFor("back on an empty name", () -> game.i("screenId") == 4 && game.i("screenTicks") > 0);
		game.key('5');
		assertEquals(0, upload("266>66", 0, 0, 0)); // "Ann", with no server
		assertEquals(1, game.i("uploadStatus"));
		startServer();
		game.key(-21); // the name is kept for another try
		game.waitFor("accepted", () -> game.i("uploadState") == 3);
		assertEquals(1, game.i("saveVersion"));
		assertEquals("Ann", game.get("saveName"));
		game.waitFor("category dialog", () -> game.b("dialogOpen") && game.i("dialogId") == 4);
	}

	@Test
	public void uploadedPlayersComeBackRanked() throws Exception {
		startServer();
		menuEntry4();
		assertEquals(3, upload("266>66", 2, 7, 3));
		menuEntry4(); // a second player: the held name is refused, then "Bob" is taken
		assertEquals(0, upload("266>66", 1, 3, 5));
		assertEquals(2, game.i("uploadStatus"));
		game.keys(-22, -22, -22);
		assertEquals(3, upload("2266622", 1, 3, 5));
		game.keys('2', '1'); // season ranking (titles, then win percentage); connect
		game.waitFor("ranking", () -> game.i("screenId") == 6 && game.i("screenTicks") > 0);
		assertEquals(2, game.i("rankCount"));
		assertArrayEquals(new String[] { "Ann", "Bob" }, Arrays.copyOf((String[]) game.get("rankNames"), 2));
		int[][] values = (int[][]) game.get("rankValues");
		assertArrayEquals(new int[][] { { 1, 2, 70 }, { 2, 1, 37 } }, Arrays.copyOf(values, 2));
		assertEquals(2, game.i("myRank"));
		game.keys(-6, -6, -1);
		assertEquals(1, game.i("rankingPage"));
		game.key(-22);
		game.waitFor("menu", () -> game.i("screenId") == 4 && game.i("screenTicks") > 0);
		server.destroy(); // no server: dialog 11 leads back to the menu
		server.waitFor();
		game.keys('5', -20, '1');
		game.waitFor("no server dialog", () -> game.b("dialogOpen") && game.i("dialogId") == 11);
		game.key(-20);
		game.waitFor("menu", () -> game.i("screenId") == 4 && !game.b("dialogOpen"));
	}

	/** A login reply is taken only whole, as code 257 with status 1, in the bytes of one read. */
	@Test
	public void malformedRepliesAreRefused() throws Exception {
		game = GameHarness.start();
		byte[][] replies = { { 5, 0, 1, 1, 1 }, { 5 }, { 9, 0, 1, 1, 1 }, { 5, 0, 3, 1, 1 }, { 5, 0, 1, 1, 0 } };
		try (ServerSocket peer = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
			for (byte[] reply : replies) {
				new Thread(() -> {
					try (Socket socket = peer.accept()) {
						socket.getInputStream().read(new byte[64]);
						socket.getOutputStream().write(reply);
						socket.getInputStream().read();
					} catch (Exception e) {
						;
					}
				}).start();
				Object client = game.type("ServerConnection").getDeclaredConstructor().newInstance();
				assertEquals(reply == replies[0],
						game.invoke(client, "connect", "Ann", 5, "1.0.0", "scores.example", peer.getLocalPort()));
				game.invoke(client, "disconnect");
			}
		}
	}
}
