import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

/** My League (MatchCanvas, screen 100): the career played through keys, and the rules it rests on. */
public class MyLeagueTest {
	/**
	 * BACK is key 1000, the key that also opens the in-match menu.
	 */
	static final int FIRE = -20, BACK = 1000, UP = -1, RIGHT = -5;
	GameHarness game;

	@After
	public void stop() {
		if (game != null) {
			game.stop();
		}
	}

	/** Waits until page n of screen 100 takes keys. */
	void at(int page) {
		// More than six ticks and no message or dialog, so the page takes the next key.
		game.waitFor("page " + page, () -> game.i("screenId") == 100 && game.i("menuIndex") == page
				&& game.i("screenTicks") > 6 && !game.b("messageShown") && !game.b("dialogOpen"));
	}

	void page(int page) {
		// Jumps straight to the page without keys.
		game.call("setPendingMenuIndex", page);
		at(page);
	}

	/** From screen 1: sound off, the title, main menu entry 1. */
	void myLeague() {
		game.waitFor("sound dialog", () -> game.b("dialogOpen"));
		game.key(50);
		game.waitFor("title", () -> game.i("screenId") == 3 && game.i("screenTicks") > 4);
		game.key(FIRE);
		game.waitFor("main menu", () -> game.i("screenId") == 4 && game.i("screenTicks") > 2);
		game.key(50);
	}

	/** The first team, name "Ad", jersey 1, right-handed, the first look, contact build. */
	void newCareer() {
		game.waitFor("team grid", () -> game.i("screenId") == 50 && game.i("screenTicks") > 2);
		game.key(FIRE);
		at(10);
		game.keys(50, 51, FIRE, FIRE, FIRE, FIRE, 49);
		at(0);
	}

	@Test
	public void careerFromNewPlayerThroughAMatchToContinue() throws Exception {
		game = GameHarness.startBehindCheck();
		myLeague();
		newCareer();
		assertEquals("Ad", game.get("customPlayerName"));
		game.keys(RIGHT, RIGHT, FIRE, 49);
		game.waitFor("batting trained", () -> game.i("progressTicks") > 13);
		int trained = game.i("playerStat3");
		// Training raised playerStat3 above 200 while baseStat stayed at 95 or below.
		assertTrue(trained > 200 && game.i("baseStat") <= 95);
		game.key(FIRE);
		at(0);
		// Icon 4 is skipped until a match is played.
		game.keys(RIGHT, FIRE);
		at(3);
		game.keys(FIRE, FIRE, 49);
		// The wood bat leaves money at 2 and fills bonus slot 0 with level 0.
		game.waitFor("wood bat bought", () -> game.i("money") == 2 && ((int[]) game.get("bonusSlots"))[0] == 0);
		game.keys(UP, BACK);
		at(0);
		game.keys(RIGHT, RIGHT, FIRE, 49);
		at(14);
		game.key(FIRE);
		game.waitFor("match", () -> game.i("screenId") == 200);
		game.set("speedLevel", 0);
		// Up to 3000 fire presses play the match to its end.
		for (int i = 0; i < 3000 && game.i("screenId") == 200; i++) {
			game.key(FIRE);
		}
		at(12);
		assertEquals(1, game.i("roundProgress"));
		game.restart();
		game.call("setPendingScreen", 1);
		myLeague();
		at(14);
		assertEquals("Ad", game.get("customPlayerName"));
		assertEquals(trained, game.i("playerStat3"));
		assertEquals(0, ((int[]) game.get("bonusSlots"))[0]);
		assertEquals(2, game.i("money"));
	}

	/** Page 12 rates the match from matchRating; page 13 picks the ending from the score. */
	@Test
	public void ratingHeadlineAndEnding() throws Exception {
		game = GameHarness.startBehindCheck();
		myLeague();
		newCareer();
		game.set("score", 10);
		game.set("baseStat", 98);
		((int[]) game.get("teamRuns"))[0] = 3;
		// {matchRating, stars, score after}
		int[][] cases = { { 1, 0, 9 }, { 2, 1, 10 }, { 3, 2, 12 }, { 9, 3, 15 } };
		for (int[] c : cases) {
			game.set("matchRating", c[0]);
			page(12);
			assertEquals(c[1], game.i("starRating"));
			assertEquals(c[2], game.i("score"));
			page(1);
		}
		// baseStat went from 98 to 100 over the four visits.
		assertEquals(100, game.i("baseStat"));
		assertEquals(4, game.i("roundProgress"));
		Object league = GameHarness.field(game.canvas().getClass(), "leagueScreen").get(game.canvas());
		String headline = (String) game.invoke(league, "buildHeadline", 1, 2, 1, "Ad", 1);
		assertTrue(headline, headline.contains("Ad") && headline.contains("HAWKS") && headline.indexOf('$') < 0);
		// An even count is saved at the menu, and continuing goes back to it.
		game.set("roundProgress", 2);
		game.call("saveGame", 4096);
		game.restart();
		game.call("setPendingScreen", 1);
		myLeague();
		at(0);
		// Boundaries: 450 gives ending 0, 451 to 800 ending 1, and 801 ending 2.
		int[][] endings = { { 450, 0 }, { 451, 1 }, { 800, 1 }, { 801, 2 } };
		for (int[] e : endings) {
			game.set("score", e[0]);
			page(13);
			assertEquals(e[1], game.i("endingType"));
			page(1);
		}
	}

	/** The shop buys the level on the cursor only when the money covers it; work and contracts pay. */
	@Test
	public void purchasesActivitiesAndContracts() throws Exception {
		game = GameHarness.startBehindCheck();
		myLeague();
		newCareer();
		int speed = game.i("speedLevel");
		game.set("money", 19);
		game.keys(RIGHT, RIGHT, RIGHT, FIRE);
		at(3);
		game.keys(FIRE, RIGHT, FIRE, 49);
		game.waitFor("too little money", () -> game.i("dialogId") == 20);
		// At 19 the alloy bat is refused and nothing changes; at exactly 20 it is bought, leaving
		// 0.
		assertEquals(19, game.i("money"));
		assertEquals(-1, ((int[]) game.get("bonusSlots"))[0]);
		game.key(FIRE);
		game.set("money", 20);
		game.keys(FIRE, 49);
		game.waitFor("alloy bat bought", () -> ((int[]) game.get("bonusSlots"))[0] == 1);
		assertEquals(0, game.i("money"));
		game.keys(UP, BACK);
		at(0);
		assertEquals(speed, game.i("speedLevel"));
		// {activity, score, money after, morale after}, from money 0 and morale 50, as icon 4 opens them
		game.set("menuCursor", 4);
		// From money 0 and morale 50: activity 5 gives 1 and 52; 6 with score 450 gives 2 and 35;
		// 7 with 451 gives 3 and 35.
		int[][] jobs = { { 5, 0, 1, 52 }, { 6, 450, 2, 35 }, { 7, 451, 3, 35 } };
		for (int[] j : jobs) {
			game.set("money", 0);
			game.set("baseStat", 50);
			game.set("activityType", j[0]);
			game.set("score", j[1]);
			game.set("progressTicks", 0);
			page(9);
			game.waitFor("activity", () -> game.i("progressTicks") > 13);
			assertEquals(j[2], game.i("money"));
			assertEquals(j[3], game.i("baseStat"));
		}
		// Score 150 pays from the row 17/15/13; round stats below the tier asked pay 80% of 13.
		game.set("score", 150);
		game.set("money", 0);
		game.set("roundProgress", 35);
		page(11);
		game.keys(FIRE, 49);
		game.waitFor("contract", () -> game.b("rewardClaimed"));
		// The contract pays 10, moves round to 2 and resets roundProgress to 0.
		assertEquals(10, game.i("money"));
		assertEquals(2, game.i("round"));
		assertEquals(0, game.i("roundProgress"));
		game.set("roundHomeRuns", 10);
		page(1);
		page(11);
		game.keys(FIRE, 49);
		game.waitFor("contract", () -> game.b("rewardClaimed"));
		// With roundHomeRuns 10 the same contract pays 27, with rewardType 1.
		assertEquals(27, game.i("money"));
		assertEquals(1, game.i("rewardType"));
	}
}
