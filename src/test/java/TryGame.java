/**
 * Opens the real MIDlet in MicroEmulator's window for trying the game by hand. Once the splash
 * has loaded, it puts the game on screen 1, behind the licence check, as a test does.
 */
public class TryGame {
	public static void main(String[] args) throws Exception {
		org.microemu.app.Main.main(new String[] { "--usesystemclassloader", "Baseball2007" });
		while (GameCanvas.screenId != 2 || GameCanvas.screenTicks <= 2) {
			Thread.sleep(50);
		}
		GameCanvas.driver.setPendingScreen(1);
	}
}
