import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;

/** The in-match screen: each mode played to its end by keys, and the rules a match rests on. */
public class GameScreenTest {
	/**
	 * Raw key code sent as fire, the same value MenuTest names as fire.
	 */
	static final int FIRE = -20;
	GameHarness game;

	@After
	public void stop() {
		if (game != null) {
			game.stop();
		}
	}

	/** From screen 1: sound off and the title, to the main menu. */
	void mainMenu() {
		game.waitFor("sound dialog", () -> game.b("dialogOpen"));
		// Key 50 is '2', taken here as the "sound off" answer; key 49 ('1') picks the first entry
		// of whatever is open.
		game.key(50);
		game.at(3);
		game.key(FIRE);
		game.at(4);
	}

	/** Main menu entry 1 (play), the dialog keys given, and fire through the lineups to the match. */
	void play(int... dialogKeys) {
		game.at(4);
		game.key(49);
		game.keys(dialogKeys);
		// Fires only until screen 200 shows, so no press lands in the match itself. The cap of 40
		// ends a stuck lineup, and inPlay's wait then fails with its message.
		for (int i = 0; i < 40 && game.i("screenId") != 200; i++) {
			game.key(FIRE);
		}
		inPlay();
	}

	void inPlay() {
		game.waitFor("match", () -> game.i("screenId") == 200 && game.i("matchState") >= 2);
		// Speed 0 runs more screen ticks per second than speed 2 (the options test measures this),
		// which shortens every wait that follows.
		game.set("speedLevel", 0);
	}

	/** Opens the in-match menu, which stops the match so the test can set it. */
	void freeze() {
		// Key 1000 opens the menu only in these states. In state 19, or with a dialog open, it
		// would be taken by something else and the wait for busyState would time out.
		game.waitFor("a state that takes the menu", () -> game.i("matchState") > 1 && game.i("matchState") != 19
				&& !game.b("dialogOpen"));
		game.key(1000);
		// busyState 1 means the menu is up and the match is stopped, so fields set after this are
		// not overwritten by a running frame.
		game.waitFor("menu", () -> game.i("busyState") == 1);
	}

	void resume() {
		// The same key 1000 closes the menu and restarts the match.
		game.key(1000);
	}

	/** Two outs in the 9th, the home side 9 runs up: played out by keys until the screen changes. */
	void finish() {
		freeze();
		game.call("setInning", 9);
		game.set("outs", 2);
		((int[]) game.get("teamRuns"))[1 - game.i("playerHalf")] += 9;
		resume();
		playOut();
	}

	/** Plays by keys until the match hands over or opens a dialog. */
	void playOut() {
		playUntil(() -> game.i("screenId") != 200 || game.b("dialogOpen"));
	}

	/** Fire on every state that waits for it (the human pitching, results, the end). */
	void playUntil(BooleanSupplier done) {
		// The 2000-frame cap keeps a match that never ends from hanging; callers then assert on
		// the screen they expect.
		for (int frame = 0; !done.getAsBoolean() && frame < 2000; frame++) {
			int state = game.i("matchState");
			// && binds tighter than ||, so battingSide is checked only for state 4. Every other
			// state in the list waits for fire whoever bats.
			if (state == 2 || state == 7 || state == 11 || state == 19 || state == 4 && game.i("battingSide") == 1) {
				game.key(FIRE);
			} else {
				// All other states advance on their own, so a frame is run instead of a key.
				game.frames(1);
			}
		}
	}

	Object screen() throws Exception {
		// playScreen is read through reflection; applyCall and afterPlay are invoked on it.
		return GameHarness.field(game.canvas().getClass(), "playScreen").get(game.canvas());
	}

	/** Sets playCall and applies it as the end of a pitch does. */
	void call(int playCall) throws Exception {
		game.set("playCall", playCall);
		game.invoke(screen(), "applyCall");
	}

	int[][] runners() {
		return (int[][]) game.get("runners");
	}

	/**
	 * Each of the four runner rows is replaced with 9 zeros. A given base goes in column 2, and
	 * column 5 = 20 marks the row as on base. With no arguments the bases are empty.
	 */
	void bases(int... taken) {
		int[][] runners = runners();
		for (int row = 0; row < 4; row++) {
			runners[row] = new int[9];
			if (row < taken.length) {
				runners[row][2] = taken[row];
				runners[row][5] = 20;
			}
		}
	}

	/**
	 * Counts runners per base 0 to 3, from column 2 of every row whose column 5 is non-zero.
	 * Example: bases(1, 3) gives {0, 1, 0, 1}.
	 */
	int[] taken() {
		int[] bases = new int[4];
		for (int[] runner : runners()) {
			if (runner[5] != 0) {
				bases[runner[2]]++;
			}
		}
		return bases;
	}

	@Test
	public void exhibitionQuitFromTheMenuContinuesAtTheHalfAndEndsCounted() throws Exception {
		game = GameHarness.startBehindCheck();
		mainMenu();
		play(49);
		freeze();
		((int[]) game.get("teamRuns"))[0] = 3;
		game.set("outs", 2);
		resume();
		// the half ends and the next one is saved as it starts; then menu, "to main menu", yes
		playUntil(() -> game.i("halfInning") == 1 && game.i("matchState") >= 3);
		freeze();
		int runs = ((int[]) game.get("teamRuns"))[0]; // 3, or more if a hit scored before the third out
		// 50 picks "to main menu" and 49 the yes, as the comment above the playUntil says.
		game.keys(50, 49);
		game.at(4);
		assertTrue("a match to continue", game.b("hasSavedMatch"));
		// 49 picks the exhibition. 50 then picks the saved match in the continue-or-new dialog, as
		// MenuTest's keys '1', '1', '2' do.
		play(49, 50);
		assertEquals(1, game.i("inning"));
		assertEquals(1, game.i("halfInning"));
		assertEquals(runs, ((int[]) game.get("teamRuns"))[0]);
		finish();
		game.at(4);
		// Exactly one result is counted. After the restart it is still one, so the count was
		// saved.
		assertEquals(1, game.i("wins") + game.i("losses"));
		assertFalse("continue is gone", game.b("hasSavedMatch"));
		game.restart();
		assertEquals(1, game.i("wins") + game.i("losses"));
	}

	@Test
	public void lastRegularSeasonMatchHandsOverToThePlayoffs() throws Exception {
		game = GameHarness.startBehindCheck();
		mainMenu();
		play(50);
		freeze();
		((int[][]) game.get("standings"))[game.i("playerTeam")] = new int[] { 30, 4 };
		resume();
		finish();
		game.at(63);
		assertEquals(2, game.i("seasonStage"));
		game.restart();
		// The new MIDlet is put on screen 1; 49 then 50 continue the season and land on 63 again,
		// so stage 2 was saved.
		game.call("setPendingScreen", 1);
		mainMenu();
		game.key(49);
		game.key(50);
		game.at(63);
	}

	@Test
	public void derbyEndsWhenTheLivesRunOutWithRetryOrQuit() throws Exception {
		game = GameHarness.startBehindCheck();
		mainMenu();
		// '1' then '3' is the home run derby, as in MenuTest.
		game.keys(49, 51);
		inPlay();
		freeze();
		((byte[]) game.get("livesLeft"))[0] = 2;
		((int[]) game.get("derbyScores"))[0] = 3;
		resume();
		// an early swing misses and costs a life
		for (int frame = 0; !game.b("dialogOpen") && frame < 1000; frame++) {
			game.key(FIRE);
		}
		// Dialog 8 is the derby's end; the score of 3 became the record.
		assertEquals(8, game.i("dialogId"));
		assertEquals(3, game.i("derbyRecord"));
		game.key(49);
		game.waitFor("retry", () -> game.i("matchState") == 4);
		// A retry starts again at 30 lives.
		assertEquals(30, ((byte[]) game.get("livesLeft"))[0]);
		freeze();
		((byte[]) game.get("livesLeft"))[0] = 1;
		resume();
		for (int frame = 0; !game.b("dialogOpen") && frame < 1000; frame++) {
			game.key(FIRE);
		}
		game.key(50);
		game.at(4);
		assertFalse("the derby dialog is closed", game.b("dialogOpen"));
		game.restart();
		assertEquals(3, game.i("derbyRecord"));
	}

	@Test
	public void myLeagueMatchReturnsToTheRoundResult() throws Exception {
		game = GameHarness.startBehindCheck();
		mainMenu();
		// A My League career is written with save flag 4096, the flag MyLeagueTest also uses; main
		// menu entry 2 then opens it at page 14.
		game.set("hasCustomPlayer", true);
		game.set("customPlayerTeam", 2);
		game.set("playerSlot", 3);
		game.set("roundProgress", 1);
		game.call("saveGame", 4096);
		game.key(50);
		game.at(100);
		assertEquals(14, game.i("menuIndex"));
		game.key(FIRE);
		inPlay();
		finish();
		game.waitFor("round result", () -> game.i("screenId") == 100 && game.i("menuIndex") == 12);
		// The match moves roundProgress from 1 to 2, and the restart shows that this was saved.
		assertEquals(2, game.i("roundProgress"));
		game.restart();
		assertEquals(2, game.i("roundProgress"));
	}

	@Test
	public void matchEndsOnWalkOffAfterTheTopOfTheNinthAndByMercyButNotOnATie() throws Exception {
		game = GameHarness.startBehindCheck();
		mainMenu();
		play(49);
		freeze();
		Object screen = screen();
		int[] runs = (int[]) game.get("teamRuns");
		int away = game.i("playerHalf");
		int home = 1 - away;
		// {inning, half, outs, away runs, home runs, state after the pitch}
		int[][] cases = { { 9, 1, 1, 3, 4, 19 }, { 9, 0, 3, 2, 3, 19 }, { 7, 1, 0, 0, 10, 19 }, { 8, 1, 0, 0, 9, 4 },
				{ 9, 1, 3, 3, 3, 2 } };
		for (int[] c : cases) {
			game.call("setInning", c[0]);
			game.set("halfInning", c[1]);
			game.set("battingSide", c[1] == 0 ? away : home);
			game.set("outs", c[2]);
			runs[away] = c[3];
			runs[home] = c[4];
			game.set("needNextBatter", false);
			// Cleared before each case so the value left by the one before cannot pass the assert.
			game.set("pendingMatchState", 0);
			game.invoke(screen, "afterPlay");
			assertEquals(c[5], game.i("pendingMatchState"));
		}
		// setInning runs at the top of each case, so only the last case, the tie, moves the
		// inning.
		assertEquals("a tie goes on to the 10th", 10, game.i("inning"));
		assertEquals(0, game.i("halfInning"));
	}

	@Test
	public void fourBallsWalkThreeStrikesOutAndAFoulIsNoThirdStrike() throws Exception {
		game = GameHarness.startBehindCheck();
		mainMenu();
		play(49);
		freeze();
		bases();
		game.set("outs", 0);
		game.set("strikes", 1);
		game.set("balls", 3);
		// Ball four turns playCall 0 into 8 and puts the batter on first.
		call(0);
		assertEquals("walk", 8, game.i("playCall"));
		assertArrayEquals(new int[] { 0, 1, 0, 0 }, taken());
		assertEquals(0, game.i("balls") + game.i("strikes"));
		assertTrue(game.b("needNextBatter"));
		game.set("strikes", 2);
		// With two strikes, call 2 leaves the count at 2 (the foul); call 1 is the third strike
		// and becomes 9.
		call(2);
		assertEquals(2, game.i("strikes"));
		call(1);
		assertEquals("strikeout", 9, game.i("playCall"));
		assertEquals(1, game.i("outs"));
		assertEquals(0, game.i("strikes"));
	}

	@Test
	public void runnersAdvanceByWalksAndHitsAndScoreInTheirInning() throws Throwable {
		game = GameHarness.startBehindCheck();
		mainMenu();
		play(49);
		freeze();
		int side = game.i("battingSide");
		int[] runs = (int[]) game.get("teamRuns");
		// Runs start at 0 here so the asserts below read absolute totals.
		runs[side] = 0;
		((int[][]) game.get("inningRuns"))[side][0] = 0;
		// bases loaded: a walk forces one run in
		bases(1, 2, 3);
		game.set("balls", 3);
		call(0);
		assertArrayEquals(new int[] { 0, 1, 1, 1 }, taken());
		assertEquals(1, runs[side]);
		// runners on first and third: a single moves them to second, and home
		bases(1, 3);
		// Worked: runners on 1 and 3 with a single give {0, 1, 1, 0} and one run, 1 to 2.
		call(4);
		assertArrayEquals(new int[] { 0, 1, 1, 0 }, taken());
		assertEquals(2, runs[side]);
		// a double scores the runner on second; a home run clears the bases
		call(5);
		assertArrayEquals(new int[] { 0, 0, 1, 1 }, taken());
		assertEquals(3, runs[side]);
		// The two runners from the double plus the batter score, 3 to 6.
		call(7);
		assertArrayEquals(new int[] { 0, 0, 0, 0 }, taken());
		assertEquals(6, runs[side]);
		assertEquals(6, ((int[][]) game.get("inningRuns"))[side][0]);
		// the computer's at-bats in My League put each runner on its base's spot on the field
		int[] field = (int[]) game.get("tuningTable");
		MethodHandle stepPitch = MethodHandles.lookup().unreflect(game.type("GameCanvas").getMethod("stepPitch"))
				.bindTo(game.canvas());
		game.set("playerSlot", -1);
		bases(1);
		// Outs are reset before every pitch so the half cannot end before row 1 takes a runner;
		// the loop stops after 500 pitches.
		for (int i = 0; i < 500 && runners()[1][5] == 0; i++) {
			game.set("outs", 0);
			stepPitch.invoke();
		}
		for (int[] runner : runners()) {
			if (runner[5] != 0) {
				assertEquals(100 * field[123 + 2 * runner[2]], runner[0]);
				assertEquals(100 * field[124 + 2 * runner[2]], runner[1]);
			}
		}
	}

	@Test
	public void derbyHomeRunScoresAndEveryOtherSwingCostsALife() throws Exception {
		game = GameHarness.startBehindCheck();
		mainMenu();
		game.keys(49, 51);
		inPlay();
		freeze();
		Object screen = screen();
		byte[] lives = (byte[]) game.get("livesLeft");
		lives[0] = 2;
		// A ball (0) costs no life and a home run (7) scores 1. Call 3 costs a life, and afterPlay
		// with lives left gives state 3. The last life lost gives 19, the end.
		call(0);
		call(7);
		assertEquals(2, lives[0]);
		assertEquals(1, ((int[]) game.get("derbyScores"))[0]);
		call(3);
		assertEquals(1, lives[0]);
		game.invoke(screen, "afterPlay");
		assertEquals(3, game.i("pendingMatchState"));
		call(1);
		assertEquals(0, lives[0]);
		game.invoke(screen, "afterPlay");
		assertEquals(19, game.i("pendingMatchState"));
	}
}
