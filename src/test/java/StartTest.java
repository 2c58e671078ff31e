import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;

public class StartTest {
	GameHarness game;

	@After
	public void stop() {
		if (game != null) {
			game.stop();
		}
	}

	@Test
	public void midletStartsAndLeavesTheSplash() throws Exception {
		game = GameHarness.start();
		game.waitFor("leaving the splash", () -> game.i("screenId") != 2);
		assertEquals(true, game.b("started"));
	}
}
