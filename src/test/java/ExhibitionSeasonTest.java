import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.After;
import org.junit.Test;

/** Exhibition and season: team grid, lineups, the match hand-over, standings and playoffs. */
public class ExhibitionSeasonTest {
	static final int FIRE = -20, UP = -1;
	GameHarness game;

	@After
	public void stop() {
		if (game != null) {
			game.stop();
		}
	}

	/** From screen 1: sound off, title, main menu entry 0 (play), then the given dialog keys. */
	void play(int... dialogKeys) {
		// 49 and 50 are the MIDP codes of keys 1 and 2; at the sound dialog, 2 turns sound off.
		game.waitFor("sound dialog", () -> game.b("dialogOpen"));
		game.key(50);
		game.at(3);
		game.key(FIRE);
		game.at(4);
		game.key(49);
		game.keys(dialogKeys);
	}

	/** Team grid done: lineups and pitchers are confirmed into the match. */
	void lineupsToMatch() {
		game.at(52);
		game.keys(FIRE, FIRE);
		game.at(53);
		game.key(FIRE);
		game.at(54);
		game.key(FIRE);
		game.waitFor("match", () -> game.i("screenId") == 200 && game.i("matchState") >= 2);
	}

	/** Puts the match at two outs in the 9th, the rival 9 runs up, and plays it out by keys. */
	void finishMatch(int screen) {
		game.set("speedLevel", 0);
		game.call("setInning", 9);
		game.set("outs", 2);
		((int[]) game.get("teamRuns"))[1] = 9;
		for (int frame = 0; game.i("screenId") == 200 && frame < 1500; frame++) {
			int state = game.i("matchState");
			// Only these states end early on fire. The player takes every pitch, so the loop waits
			// out the rest, and the cap lets at fail with the screen it stopped on.
			if (state == 2 || state == 7 || state == 19) {
				game.key(FIRE);
			} else {
				game.frames(1);
			}
		}
		game.at(screen);
	}

	@Test
	public void exhibitionFromTheGridToTheCountedResultWithContinue() throws Exception {
		game = GameHarness.startBehindCheck();
		play(49);
		game.at(50);
		assertEquals(9, game.i("teamCount"));
		// This picks teams 0 and 8, as asserted below.
		game.keys(FIRE, UP, FIRE, FIRE);
		game.at(51);
		game.keys(FIRE, FIRE);
		lineupsToMatch();
		assertArrayEquals(new int[] { 0, 8 }, (int[]) game.get("sideTeams"));

		// A new MIDlet starts on the same record store, and the second entry of the play dialog
		// continues the saved match.
		game.restart();
		game.call("setPendingScreen", 1);
		play(49, 50);
		game.waitFor("continued match", () -> game.i("screenId") == 200 && game.i("matchState") >= 2);
		assertArrayEquals(new int[] { 0, 8 }, (int[]) game.get("sideTeams"));
		finishMatch(4);
		assertEquals(1, game.i("wins") + game.i("losses"));
		assertFalse("continue is gone", game.b("hasSavedMatch"));
	}

	@Test
	public void seasonMatchdayIsPlayedSavedAndContinued() throws Exception {
		game = GameHarness.startBehindCheck();
		play(50);
		game.at(50);
		assertEquals(8, game.i("teamCount"));
		game.key(FIRE);
		game.at(61);
		game.key(FIRE);
		game.at(62);
		assertArrayEquals(new int[] { 0, 1 }, (int[]) game.get("sideTeams"));
		game.key(FIRE);
		lineupsToMatch();
		finishMatch(61);
		int[][] standings = (int[][]) game.get("standings");
		// Team 0 lost to team 1; each row holds wins, then losses.
		assertArrayEquals(new int[] { 0, 1 }, standings[0]);
		assertArrayEquals(new int[] { 1, 0 }, standings[1]);
		for (int[] team : standings) {
			assertEquals("one game a team a matchday", 1, team[0] + team[1]);
		}
		int[][] saved = standings.clone();

		game.restart();
		game.call("setPendingScreen", 1);
		play(50);
		game.at(61);
		assertArrayEquals(saved, (int[][]) game.get("standings"));
	}

	/** Sets a season match of team 0 against opponent and has it end won or lost. */
	void result(int opponent, boolean won) {
		((int[]) game.get("sideTeams"))[1] = opponent;
		((int[]) game.get("teamRuns"))[0] = won ? 1 : 0;
		game.call("resolveWinner");
	}

	/** A season of team 0 on the standings given as wins, and losses up to 34 games. */
	int[][] season(int... wins) throws Exception {
		game = GameHarness.startBehindCheck();
		game.set("seasonMode", 1);
		game.set("seasonStage", 1);
		int[][] standings = (int[][]) game.get("standings");
		for (int t = 0; t < 8; t++) {
			standings[t][0] = wins[t];
			// Every team has played 34 games.
			standings[t][1] = 34 - wins[t];
		}
		return standings;
	}

	@Test
	public void rankingByWinsWithSharedRanks() throws Exception {
		season(3, 5, 5, 0, 1, 7, 2, 2);
		game.call("rankTeams");
		int[][] rank = (int[][]) game.get("rankTable");
		// Rows are rank and team, best first. Tied teams share a rank in team order, and the next
		// rank follows on by one. Column 2 of a team's own row holds its rank.
		int[][] expected = { { 1, 5 }, { 2, 1 }, { 2, 2 }, { 3, 0 }, { 4, 6 }, { 4, 7 }, { 5, 4 }, { 6, 3 } };
		for (int i = 0; i < 8; i++) {
			assertEquals(expected[i][0], rank[i][0]);
			assertEquals(expected[i][1], rank[i][1]);
			assertEquals(expected[i][0], rank[expected[i][1]][2]);
		}
	}

	@Test
	public void playoffsFromTheLastMatchdayToTheTitle() throws Exception {
		int[][] standings = season(20, 30, 25, 18, 5, 4, 3, 2);
		// the 35th game (matchday 7, against team 7) ends the regular season; seeds 1, 2, 0, 3
		result(7, true);
		// The win makes 21 and 14, and team 7's loss makes 33. The other games are decided too, so
		// every team ends on 35.
		assertArrayEquals(new int[] { 21, 14 }, standings[0]);
		assertEquals(33, standings[7][1]);
		for (int[] team : standings) {
			assertEquals("the other games are decided", 35, team[0] + team[1]);
		}
		assertEquals(2, game.i("seasonStage"));
		assertEquals(0, game.i("playoffRound"));
		int[][] bracket = (int[][]) game.get("playoffBracket");
		// Each row holds a team and a flag that it is still in.
		assertArrayEquals(new int[][] { { 1, 1 }, { 2, 1 }, { 0, 1 }, { 3, 1 } }, bracket);

		// round 0 needs 2 wins: seed 3 is out, round 1 against seed 1 needs 3
		result(3, false);
		result(3, true);
		result(3, true);
		assertEquals(1, game.i("playoffRound"));
		assertEquals(0, bracket[3][1]);
		for (int i = 0; i < 3; i++) {
			result(1, true);
		}
		assertEquals(2, game.i("playoffRound"));
		assertEquals(0, bracket[1][1]);
		assertEquals(1, bracket[0][1]);
		// the final needs 4 wins, and 3 losses do not end it
		int titles = game.i("titles");
		for (int i = 0; i < 7; i++) {
			result(0, i >= 3);
			assertEquals(i < 6 ? 2 : 4, game.i("seasonStage"));
		}
		assertEquals(3, game.i("playoffRound"));
		assertEquals(titles + 1, game.i("titles"));

		// outside the top four the season ends at once; in a series, round+2 losses end it
		game.set("seasonStage", 1);
		standings[0] = new int[] { 0, 34 };
		result(7, true);
		assertEquals(3, game.i("seasonStage"));
		assertEquals(-1, game.i("playoffRound"));
		game.set("seasonStage", 2);
		game.set("playoffRound", 1);
		game.set("playoffLosses", 2);
		result(1, false);
		assertEquals(3, game.i("seasonStage"));
	}
}
