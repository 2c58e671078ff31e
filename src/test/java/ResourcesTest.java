import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.lang.invoke.MethodHandles;
import java.lang.reflect.Method;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The resources load through the game's own loaders and hold what the game reads from them. */
public class ResourcesTest {
	static GameHarness game;

	@BeforeClass
	public static void start() throws Exception {
		game = GameHarness.startBehindCheck();
		// The loaders share one buffer, so the game loop is stopped before the test calls them.
		game.set("running", false);
		game.frames(3);
	}

	@AfterClass
	public static void stop() {
		game.stop();
	}

	@Test
	public void stringsFontAndArtLoad() throws Exception {
		Object text = game.get("textTable");
		assertEquals("YES", invoke(text, "getString", 18));
		assertEquals("THE SAVED GAME WILL BE LOST. OK?", invoke(text, "getString", 242));
		for (int i = 151; i <= 160; i++) {
			String headline = (String) invoke(text, "getString", i);
			assertEquals(headline, 1, headline.split("\\$", -1).length - 1);
			assertEquals(headline, 1, headline.split("@", -1).length - 1);
		}

		Object glyphs = game.get("app.core.BitmapFont.fontImage");
		assertEquals(500, invoke(glyphs, "getWidth"));
		assertTrue(inked(glyphs, ('A' - 33) * 5) > 4);
		assertEquals(0, inked(glyphs, 99 * 5));
		// A word wider than the line, first in the text or after a line break, gets a line of its own.
		Object font = game.get("font");
		Object canvas = game.type("javax.microedition.lcdui.Image").getMethod("createImage", int.class, int.class)
				.invoke(null, 176, 204);
		invoke(font, "setGraphics", invoke(canvas, "getGraphics"));
		assertEquals(2, invoke(font, "drawAligned", "ABCDEFGHIJKLMNOP QR", 0, 0, 40, 10, 0));
		assertEquals(2, invoke(font, "drawAligned", "AB|CDEFGHIJKLMNOP", 0, 0, 40, 10, 0));

		Object sheet = call("loadSprite", "e1");
		short[] frames = (short[]) GameHarness.field(sheet.getClass(), "frameData").get(sheet);
		assertEquals(21 * 6, frames.length);
		assertTrue(frames[20 * 6] + frames[20 * 6 + 2] <= (Integer) invoke(image(sheet), "getWidth"));

		// c6 takes its palettes from c4.pal; palette 50 is the last block of that file.
		byte[] pal = new byte[4100];
		InputStream in = GameHarness.class.getResourceAsStream("/c4.pal");
		int length = in.read(pal);
		in.close();
		int block = 16 + 49 * (pal[12] & 255);
		int rgb = (pal[block] & 255) << 16 | (pal[block + 1] & 255) << 8 | pal[block + 2] & 255;
		assertEquals(16 + 50 * 7, length);
		assertEquals(rgb, pixel(image(call("loadSpriteVariant", "c6", 50))) & 0xFFFFFF);
		assertNotEquals(rgb, pixel(image(call("loadSpriteVariant", "c6", 0))) & 0xFFFFFF);
		assertNotEquals(pixel(call("loadPaletteImage", "e9", 0)), pixel(call("loadPaletteImage", "e9", 26)));
		assertEquals(55, invoke(call("loadImage", "ti1"), "getHeight"));
	}

	@Test
	public void dataTablesHoldPlayersAndASeasonSchedule() {
		assertEquals(true, call("loadDataTables"));
		int[] teams = (int[]) game.get("sideTeams");
		game.set("customRecordIndex", -1);
		for (int team = 0; team <= 8; team++) {
			teams[0] = team;
			for (int slot = 0; slot < 9; slot++) {
				int record = (Integer) call("computeNameIndex", 0, slot);
				game.set("recordIndex", record);
				call("loadPlayerRecord", record, false);
				int average = ((Number) game.get("batterAverage")).intValue();
				assertTrue(team + "/" + slot + ": " + average, record >= 48 && average >= 200 && average <= 350);
				assertTrue(((String) game.get("batterName")).length() > 2);
			}
			for (int slot = 0; slot < 4; slot++) {
				int record = (Integer) call("computeRecordIndex", 0, slot);
				game.set("recordIndex", record);
				call("loadPlayerRecord", record, true);
				assertTrue(record < 48 && ((Number) game.get("pitcherRating")).intValue() >= 150);
			}
		}

		// Seven matchdays of the other teams' games: every pair of them meets once.
		int[][] standings = (int[][]) game.get("standings");
		for (int[] row : standings) {
			row[0] = row[1] = 0;
		}
		game.set("playerTeam", 0);
		for (int day = 1; day <= 7; day++) {
			game.set("matchday", day);
			call("applyRoundResults");
		}
		assertEquals(0, standings[0][0] + standings[0][1]);
		for (int team = 1; team < 8; team++) {
			assertEquals(6, standings[team][0] + standings[team][1]);
		}

		int[] tuning = (int[]) game.get("tuningTable");
		for (int i = 345; i < 348; i++) {
			assertTrue(tuning[i] >= 152 && tuning[i] < 160);
		}
		// The table holds cosines: cosDegrees gives 100*cos and sinDegrees 100*sin, in every quadrant.
		assertEquals(-50, call("cosDegrees", -120));
		assertEquals(-50, call("sinDegrees", 210));
		for (int set = 0; set < 4; set++) {
			assertEquals(true, call("loadAnimationSet", set));
		}
	}

	/**
	 * Calls a method of the game's canvas through a method handle: Method.invoke, after 15 calls of
	 * one method, generates an accessor class that MicroEmulator's class loader cannot define.
	 */
	static Object call(String name, Object... args) {
		return invoke(game.canvas(), name, args);
	}

	static Object invoke(Object target, String name, Object... args) {
		for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
			for (Method m : c.getDeclaredMethods()) {
				if (m.getName().equals(name) && m.getParameterCount() == args.length) {
					try {
						return MethodHandles.lookup().unreflect(m).bindTo(target).invokeWithArguments(args);
					} catch (Throwable e) {
						throw new RuntimeException(e);
					}
				}
			}
		}
		throw new IllegalArgumentException(name);
	}

	static Object image(Object sheet) throws Exception {
		return GameHarness.field(sheet.getClass(), "image").get(sheet);
	}

	static int pixel(Object image) {
		int[] rgb = new int[1];
		invoke(image, "getRGB", rgb, 0, 1, 0, 0, 1, 1);
		return rgb[0];
	}

	/** Opaque pixels in the 5x10 font cell starting at x. */
	static int inked(Object glyphs, int x) {
		int[] rgb = new int[50];
		invoke(glyphs, "getRGB", rgb, 0, 5, x, 0, 5, 10);
		int n = 0;
		for (int p : rgb) {
			n += p >>> 24 != 0 ? 1 : 0;
		}
		return n;
	}
}
