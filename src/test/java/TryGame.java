import org.microemu.MIDletBridge;

/**
 * Opens the real MIDlet in MicroEmulator's window for trying the game by hand. Once the splash
 * has loaded, it puts the game on screen 1, behind the licence check, as a test does.
 */
public class TryGame {
	public static void main(String[] args) throws Exception {
		org.microemu.app.Main.main(new String[] { "Baseball2007" });
		while (MIDletBridge.getCurrentMIDlet() == null) {
			Thread.sleep(50);
		}
		Class<?> canvas = MIDletBridge.getCurrentMIDlet().getClass().getClassLoader().loadClass("GameCanvas");
		while (canvas.getField("screenId").getInt(null) != 2 || canvas.getField("screenTicks").getInt(null) <= 2) {
			Thread.sleep(50);
		}
		canvas.getMethod("setPendingScreen", int.class).invoke(canvas.getField("driver").get(null), 1);
	}
}
