import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.junit.After;
import org.junit.Test;

/**
 * The menu side from screen 1, behind the licence check: the sound question, the title, the
 * main menu's entries, options, the records page, pause and the two ways out. Keys are raw MIDP
 * codes; -20 is fire, -21/-22 the soft keys (fire and back), -1/-6 up/down, -2/-5 left/right.
 */
public class MenuTest {
	GameHarness game;
	Process server;

	@After
	public void stop() throws InterruptedException {
		if (game != null) {
			game.stop();
		}
		if (server != null) {
			server.destroy();
			server.waitFor();
		}
	}

	/** Answers the sound question and leaves the title with a key once it takes one. */
	void toMenu(int soundAnswer) {
		dialog(23);
		game.key(soundAnswer);
		game.waitFor("title", () -> game.i("screenId") == 3 && game.i("screenTicks") > 3);
		game.key('5');
		on(4);
	}

	void on(int screen) {
		// screenTicks > 0 and no dialog, so the next key is not lost in a screen change.
		game.waitFor("screen " + screen, () -> game.i("screenId") == screen && game.i("screenTicks") > 0 && !game.b("dialogOpen"));
	}

	void dialog(int id) {
		game.waitFor("dialog " + id, () -> game.b("dialogOpen") && game.i("dialogId") == id);
	}

	/** A new MIDlet on the same record store, put on screen 1 as a test does. */
	void restart() throws Exception {
		game.restart().call("setPendingScreen", 1);
	}

	@Test
	public void soundQuestionAndTitleLeadToTheMenu() throws Exception {
		game = GameHarness.startBehindCheck();
		toMenu('1');
		assertEquals(1, game.i("volumeLevel"));
		// Both start at 0; the menu's cursor and the career's hits share a value.
		assertEquals(0, game.i("hits"));
		assertEquals(0, game.i("menuTopRow"));
	}

	@Test
	public void eachMenuEntryReachesItsScreenOrDialog() throws Exception {
		game = GameHarness.startBehindCheck();
		toMenu('2');
		// '1', '1' opens the exhibition with 9 teams; '1', '2' the season with 8; '2' My League
		// with gameMode 3.
		game.keys('1', '1');
		on(50);
		assertEquals(9, game.i("teamCount"));
		game.key(-22);
		on(4);
		game.keys('1', '2');
		on(50);
		assertEquals(8, game.i("teamCount"));
		game.key(-22);
		on(4);
		game.key('2');
		on(50);
		assertEquals(3, game.i("gameMode"));
		game.key(-22);
		on(4);
		// My League loaded the career's hits, which the menu's cursor shares.
		assertEquals(game.i("menuTopRow"), game.i("hits"));
		game.key('3');
		on(10);
		game.keys(-5, -2, -2);
		assertEquals(22, game.i("pageIndex"));
		game.key(-22);
		on(4);
		for (int entry : new int[] { '4', '5', '6' }) {
			game.key(entry);
			// Entries 4, 5 and 6 open screens 8, 7 and 9.
			on(entry == '4' ? 8 : entry == '5' ? 7 : 9);
			game.key(-22);
			on(4);
		}
		game.keys('7');
		dialog(2);
		game.key('2');
		on(4);
		game.keys('8');
		dialog(24);
		game.key('2');
		on(4);
		// The list is circular: down from entry 8 is entry 1, up from entry 7 at the top is entry 6.
		game.keys(-6, -21);
		dialog(0);
		game.key(-22);
		on(4);
		game.keys(-1, -1, -21);
		dialog(2);
		game.key(-22);
		on(4);
		game.keys('1', '3');
		game.waitFor("home run derby", () -> game.i("screenId") >= 150);
		assertEquals(2, game.i("gameMode"));
	}

	@Test
	public void exhibitionOffersContinueOrNewWhenAMatchIsSaved() throws Exception {
		game = GameHarness.startBehindCheck();
		game.set("noSavedGame", false);
		// With noSavedGame false, flag 0x11 writes a saved match, which the restart reads back.
		game.call("saveGame", 0x11);
		restart();
		toMenu('2');
		game.keys('1', '1');
		dialog(1);
		game.key('1');
		// '1' in the continue-or-new dialog asks again (dialog 28); back returns to the choice.
		dialog(28);
		game.key(-22);
		dialog(1);
		game.keys('1', '1');
		on(50);
		game.key(-22);
		on(4);
		game.keys('1', '1', '2');
		game.waitFor("saved match", () -> game.i("screenId") >= 150);
		// Continuing keeps seasonMode 0.
		assertEquals(0, game.i("seasonMode"));
	}

	@Test
	public void optionsChangeAndLastAfterARestart() throws Exception {
		game = GameHarness.startBehindCheck();
		// Career fields are saved first so the two resets below can be seen to clear them after
		// the restart.
		game.set("seasonStage", 1);
		game.set("playerTeam", 2);
		game.set("hasCustomPlayer", true);
		game.call("saveGame", 0x1100);
		toMenu('2');
		game.key('4');
		on(8);
		game.keys('1', '2', '6');
		assertEquals(2, game.i("optionRow"));
		assertEquals(1, game.i("volumeLevel"));
		assertEquals(2, game.i("speedLevel"));
		int slow = ticksIn(1500);
		game.keys(-2, -2);
		assertEquals(0, game.i("speedLevel"));
		// Speed 0 must run over 1.5 times the ticks of speed 2 in the same 1.5 seconds.
		assertTrue(ticksIn(1500) > 3 * slow / 2);
		game.key('3');
		// Keys '3' and '4' each open a confirm pair (6 then 7, 18 then 19). Fire closes the
		// second, and the restart shows that both resets were saved.
		dialog(6);
		game.key('1');
		dialog(7);
		game.key(-20);
		on(8);
		game.key('4');
		dialog(18);
		game.key('1');
		dialog(19);
		game.key(-20);
		on(8);
		game.key('5');
		on(4);
		restart();
		assertEquals(1, game.i("volumeLevel"));
		assertEquals(0, game.i("speedLevel"));
		assertEquals(0, game.i("seasonStage"));
		assertFalse(game.b("hasCustomPlayer"));
	}

	/**
	 * Counts screen ticks over wall-clock time, so a busy machine lowers both measurements.
	 */
	int ticksIn(int millis) throws InterruptedException {
		int start = game.i("screenTicks");
		Thread.sleep(millis);
		return game.i("screenTicks") - start;
	}

	@Test
	public void recordsPageShowsWhatTheSaveHolds() throws Exception {
		game = GameHarness.startBehindCheck();
		int[] records = { 7, 3, 12, 25, 4, 340 };
		String[] names = { "wins", "losses", "titles", "derbyRecord", "rankingValue", "bestScore" };
		for (int i = 0; i < names.length; i++) {
			game.set(names[i], records[i]);
		}
		game.set("saveVersion", (byte) 1);
		game.set("saveName", "Ann");
		// Flag 0x11000 writes the records with save version 1 and a name; the restart reads each
		// one back.
		game.call("saveGame", 0x11000);
		restart();
		for (int i = 0; i < names.length; i++) {
			assertEquals(names[i], records[i], game.i(names[i]));
		}
		server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/ScoreServer.java").start();
		// Blocks until the score server prints its ready line.
		new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
		game.set("version", "1.0.0");
		toMenu('2');
		game.key('5');
		dialog(4);
		game.key('2');
		dialog(5);
		game.key('1');
		on(6);
		assertEquals(1, game.i("rankingCategory"));
		// The own row's first season column: 12 titles draw a second digit left of the first.
		int x = game.i("midX") + 86, y = game.i("midY") + 117;
		int[] pixel = new int[1];
		game.invoke(game.get("backBuffer"), "getRGB", pixel, 0, 1, x, y, 1, 1);
		// Alpha is masked off before the colour is compared.
		assertNotEquals(0xFFDB00, pixel[0] & 0xFFFFFF);
	}

	@Test
	public void pauseAndResumeWithKey0() throws Exception {
		game = GameHarness.startBehindCheck();
		dialog(23);
		// Pausing while the sound dialog is up leaves paused false.
		game.invoke(game.midlet, "pauseApp");
		assertFalse(game.b("paused"));
		toMenu('2');
		game.key('4');
		on(8);
		game.invoke(game.midlet, "pauseApp");
		assertTrue(game.b("paused"));
		// While paused, '3' opens no dialog; only '0' resumes.
		game.keys('3');
		game.frames(3);
		assertFalse(game.b("dialogOpen"));
		game.key('0');
		assertFalse(game.b("paused"));
		// After hideNotify the ticks stand still until '0'.
		game.call("hideNotify");
		int ticks = game.i("screenTicks");
		game.frames(3);
		assertEquals(ticks, game.i("screenTicks"));
		game.key('0');
		game.waitFor("running", () -> game.i("screenTicks") > ticks);
	}

	@Test
	public void moreGamesAndExitEndTheMidlet() throws Exception {
		game = GameHarness.startBehindCheck();
		toMenu('2');
		game.key('7');
		dialog(2);
		game.key('1');
		game.waitFor("more games ends the MIDlet", () -> !game.b("initialized"));
		restart();
		toMenu('2');
		game.key('8');
		dialog(24);
		game.key('1');
		game.waitFor("outro", () -> game.i("screenId") == 250);
		long outro = System.currentTimeMillis();
		game.waitFor("exit ends the MIDlet", () -> !game.b("initialized"));
		// The outro runs more than 2.5 seconds before the MIDlet ends.
		assertTrue(System.currentTimeMillis() - outro > 2500);
	}
}
